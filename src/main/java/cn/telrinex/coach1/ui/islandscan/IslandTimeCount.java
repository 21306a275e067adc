/*
 * Lets the user choose a date, a travel direction and an hour range, then opens
 * IslandTimeCountForms with those choices as intent extras. onCreate binds the views, puts today's
 * date in the header and presets both hour spinners from the current hour. The date picker and the
 * direction radio group update selectedDate and direction, which the search button reads when it
 * builds the intent. The right header button resets the spinners to the current hour.
 */
package cn.telrinex.coach1.ui.islandscan;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.telrinex.coach1.R;
import cn.telrinex.coach1.base.BaseActivity;
import cn.telrinex.dialog.DatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class IslandTimeCount extends BaseActivity {
  @BindView(R.id.btn_left)
  Button btnLeft;
  @BindView(R.id.btn_right)
  Button btnRight;
  @BindView(R.id.title)
  TextView title;
  @BindView(R.id.headcontent)
  RelativeLayout headcontent;
  @BindView(R.id.img2)
  ImageView img2;
  @BindView(R.id.tag2)
  TextView tag2;
  @BindView(R.id.dateValue1)
  TextView dateValue1;
  @BindView(R.id.dateSelect1)
  RelativeLayout dateSelect1;
  @BindView(R.id.Northbound)
  RadioButton northBound;
  @BindView(R.id.Southbound)
  RadioButton Southbound;
  @BindView(R.id.rg)
  RadioGroup rg;
  @BindView(R.id.txttimestart1)
  Spinner txttimestart1;
  @BindView(R.id.txttimestop1)
  Spinner txttimestop1;
  @BindView(R.id.select1)
  Button select1;
  private DatePickerDialog datePicker;
  private String selectedDate;
  private String stopTime;
  /**
   * Set to "1" by the Northbound button and "0" by Southbound. It starts as "1", so "1" is sent if
   * the radio selection never changes.
   */
  private String direction="1";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    this.setTheme(R.style.AppTheme);
    layoutResId = R.layout.islandtimecount;
    super.onCreate(savedInstanceState);
    // Passed on unchanged as the forms screen's "beginTime" extra.
    stopTime = getIntent().getStringExtra("stopTime");
    // Views must be bound before initHeader and initTimeSpinners run, because both write to them.
    ButterKnife.bind(this);
    initHeader();
    initTimeSpinners();

    rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == northBound.getId()) {
          direction="1";
        } else if (checkedId == Southbound.getId()) {
          direction="0";
        }
      }
    });
  }

  private void initTimeSpinners() {
    ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
            R.array.allTime, android.R.layout.simple_spinner_dropdown_item);
    txttimestart1.setAdapter(adapter);
    txttimestop1.setAdapter(adapter);

    // The hour of day is used directly as a spinner index: at 14:05 the start spinner selects
    // index 14 and the stop spinner index 15. "HH" yields 0 to 23, so the stop index is the hour
    // plus one.
    Integer nowHour = Integer.parseInt(new SimpleDateFormat("HH").format(new Date()));
    txttimestart1.setSelection(nowHour);
    txttimestop1.setSelection(nowHour < 24 ? nowHour + 1 : 24);
  }

  private void initHeader() {
    // selectedDate holds the bare yyyy-MM-dd string; the "（今天）" suffix is added only to the label.
    selectedDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    String dateStr = selectedDate + "（今天）";
    dateValue1.setText(dateStr);
    title.setText("人工岛时段统计");
    btnRight.setVisibility(View.VISIBLE);
  }

  private void showDatePicker() {
    // The dialog is built once and reused, so later openings keep its state rather than re-reading
    // the label.
    if (datePicker == null) {
      Calendar calendar = Calendar.getInstance();
      SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
      try {
        // The label may end in "（今天）"; DateFormat.parse(String) reads only the leading date and
        // ignores trailing text, so this parse still succeeds.
        calendar.setTime(formatter.parse(dateValue1.getText().toString()));
      } catch (ParseException e) {
        e.printStackTrace();
      }
      datePicker = new DatePickerDialog(IslandTimeCount.this, new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(Calendar dateTextView) {
          String str = DateFormat.format("yyyy-MM-dd", dateTextView).toString();
          IslandTimeCount.this.selectedDate = str;
          // The picked date and today's date are compared as formatted strings to decide whether
          // to add the suffix.
          if (str.equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()))) {
            str += "（今天）";
            dateValue1.setText(str);
          } else {
            dateValue1.setText(str);
          }
          datePicker.dismiss();
        }
      }, calendar, null, null);
    }
    datePicker.show();
  }

  @OnClick({R.id.btn_left, R.id.btn_right, R.id.dateSelect1, R.id.select1})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.btn_left:
        finish();
        break;
      case R.id.btn_right:
        initTimeSpinners();
        break;
      case R.id.dateSelect1:
        showDatePicker();
        break;
      case R.id.select1:
        // getSelectedItem returns the adapter entry, so the extras carry the displayed text, not
        // spinner indexes.
        String originTime=txttimestart1.getSelectedItem().toString();
        String destinationTime=txttimestop1.getSelectedItem().toString();
        Intent intent = new Intent(this,IslandTimeCountForms.class);
        intent.putExtra("date", selectedDate);
        intent.putExtra("beginTime", stopTime);
        intent.putExtra("direction", direction);
        intent.putExtra("originTime", originTime);
        intent.putExtra("destinationTime", destinationTime);
        startActivity(intent);
        break;
    }
  }

}
