/*
 * Lets the user pick a day and an hour range, then opens FromNoTransshipActivity with them.
 * onCreate fills the date label with today's date in yyyy-MM-dd form, gives both spinners the same
 * adapter built from R.array.allTime, and preselects them from the current hour. Tapping the date
 * row opens a DatePickerDialog that writes the chosen day back into the label. The select button
 * reads the label and both spinner items and passes them on as intent extras.
 */
package cn.telrinex.coach1.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrinex.coach1.R;
import cn.telrinex.coach1.app.App;
import cn.telrinex.coach1.base.BaseActivity;
import cn.telrinex.dialog.DatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FromNoTransshipMainActivity extends BaseActivity implements View.OnClickListener {

	/** 确认选中日期 **/
	private Button selectButton;
	/** 结束时间 **/
	private Spinner stopTimeSpinner;
	/** 开始时间 **/
	private Spinner startTimeSpinner;
	/** 日期组合控件 **/
	private View dateSelectView;
	/** 显示日期文本 **/
	private TextView dateValueView;

	private Button backButton;

	private DatePickerDialog datePicker;
	private TextView titleView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		layoutResId = R.layout.activity_form_no_transship_main;
		super.onCreate(savedInstanceState);
		initViews();
		titleView.setText("\u5173\u53e3\u672a\u8f6c\u4e58\u62a5\u8868");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// 得到当前日期
		String dateStr = format.format(new Date());
		dateValueView.setText(dateStr);
		ArrayAdapter<CharSequence> timeAdapter = ArrayAdapter.createFromResource(FromNoTransshipMainActivity.this,
				R.array.allTime, android.R.layout.simple_spinner_dropdown_item);
		startTimeSpinner.setAdapter(timeAdapter);
		// Both spinners share one adapter, so they offer the same list of times.
		stopTimeSpinner.setAdapter(timeAdapter);
		// 得到系统时间的HH
		SimpleDateFormat sdf = new SimpleDateFormat("HH");
		String Hour = sdf.format(new Date());
		// "HH" gives 0 to 23, and that number is used directly as a spinner position. At 14:05 the
		// start is position 14 and the stop is position 15. At 23:40 the stop becomes position 24.
		int curTime = Integer.parseInt(Hour);

		// 设置默认开始时间为系统当前小时
		startTimeSpinner.setSelection(curTime);
		// 设置结束时间为下一小时，最多24点
		if (curTime < 24) {
			stopTimeSpinner.setSelection(curTime + 1);
		} else {
			stopTimeSpinner.setSelection(24);
		}
	}

	private void initViews() {

		titleView = (TextView) findViewById(R.id.title);
		backButton = (Button) findViewById(R.id.btn_left);
		dateSelectView = findViewById(R.id.dateSelect);
		dateValueView = (TextView) findViewById(R.id.dateValue);
		startTimeSpinner = (Spinner) findViewById(R.id.txttimestart);
		stopTimeSpinner = (Spinner) findViewById(R.id.txttimestop);
		selectButton = (Button) findViewById(R.id.select);

		backButton.setOnClickListener(this);
		dateSelectView.setOnClickListener(this);
		selectButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dateSelect:
			showDatePicker();
			break;
		case R.id.select:
			openReport();
			break;
		case R.id.btn_left:
			// There is no break after finish(), so control falls into default, which only breaks.
			finish();
		default:
			break;
		}

	}

	private void openReport() {
		String date = (String) dateValueView.getText();
		String startTime = (String) startTimeSpinner.getSelectedItem().toString();
		String endTime = (String) stopTimeSpinner.getSelectedItem().toString();

		// The label is filled in onCreate, so this guard only stops the launch if the text is
		// blank.
		if (date == null || date.trim().length() == 0) {
			Toast.makeText(this, "\u8acb\u9078\u64c7\u65e5\u671f", Toast.LENGTH_SHORT).show();
			return;
		}
		// The extra keys date, beginTime and endTime must match the keys FromNoTransshipActivity
		// reads in its onCreate.
		Intent i = new Intent(this, FromNoTransshipActivity.class);
		i.putExtra("date", date);
		i.putExtra("beginTime", startTime);
		i.putExtra("endTime", endTime);
		startActivity(i);
	}

	private void showDatePicker() {
		String datenow = App.getSessionId();
		// 得到下个月的时间
		if (datenow.split("-")[1].equals("12")) {
			int year = Integer.parseInt(datenow.split("-")[0]);
			datenow = (year + 1) + "-01-01";
		} else {
			String year = datenow.split("-")[0];
			int month = Integer.parseInt(datenow.split("-")[1]);
			datenow = year + "-" + (month + 1) + "-01";
		}
		// The dialog is built on the first tap and then reused, so its starting date comes from
		// the label at that first opening only.
		if (datePicker == null) {

			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				// If the label does not parse as yyyy-MM-dd, the exception is printed and the
				// calendar stays at the current time.
				calendar.setTime(sdf.parse(dateValueView.getText().toString()));
			} catch (ParseException e) {
				e.printStackTrace();
			}

			datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(Calendar selectedDate) {
					// The selected date is written in the same yyyy-MM-dd pattern that onCreate
					// uses and that the parser above expects.
					String dateStr = DateFormat.format("yyyy-MM-dd", selectedDate).toString();
					dateValueView.setText(dateStr);
					datePicker.dismiss();
				}
			}, calendar, null, null);
		}
		datePicker.show();
	}

}
