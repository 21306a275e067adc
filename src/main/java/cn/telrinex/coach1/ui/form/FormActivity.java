/*
 * Report criteria screen with begin and end date fields, both defaulting to today in yyyy-MM-dd
 * format. Each date can be changed through a picker dialog that is created on first use. Three
 * buttons open report screens, passing both dates and the logged-in user id as extras; a fourth
 * opens a screen without extras. Because each picker is created once and then reused, its starting
 * date is the field value at the first click.
 */
package cn.telrinex.coach1.ui.form;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import cn.telrinex.coach1.R;
import cn.telrinex.coach1.app.App;
import cn.telrinex.coach1.base.BaseActivity;
import cn.telrinex.dialog.DatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Suppresses the lint warning about SimpleDateFormat being created without an explicit locale.
 */
@SuppressLint("SimpleDateFormat")
public class FormActivity extends BaseActivity implements View.OnClickListener {
	private TextView titleView;
	private TextView beginDateView;
	private TextView endDateView;
	private DatePickerDialog beginDatePicker;
	private DatePickerDialog endDatePicker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so it is already set when the base class's onCreate
		// runs.
		layoutResId = R.layout.activity_form;
		super.onCreate(savedInstanceState);
		
		titleView = (TextView)findViewById(R.id.title);
		beginDateView = (TextView)findViewById(R.id.beginDateValue);
		endDateView = (TextView)findViewById(R.id.endDateValue);
		
		titleView.setText("报表明细");
		// Both fields start at today, so an untouched form asks for a single-day range.
		String curDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date()); 
		beginDateView.setText(curDate);
		endDateView.setText(curDate);
		
		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.beginDateSelect).setOnClickListener(this);
		findViewById(R.id.endDateSelect).setOnClickListener(this);
		findViewById(R.id.btnSaleCommit).setOnClickListener(this);
		findViewById(R.id.btnPrintCommit).setOnClickListener(this);
		findViewById(R.id.btnScanCount).setOnClickListener(this);
		findViewById(R.id.btnScanCount2).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.beginDateSelect:
					// Built only on the first click. Later edits to the field text do not reset
					// the dialog's starting date.
					if(beginDatePicker == null){
						Calendar cal = Calendar.getInstance();
						SimpleDateFormat  df = new SimpleDateFormat("yyyy-MM-dd"); 
						try {
							// If the text does not parse, the exception is caught and cal keeps
							// the current time.
							cal.setTime(df.parse(beginDateView.getText().toString()));
						} catch (ParseException e) {
							e.printStackTrace();
						}  
						beginDatePicker = new DatePickerDialog(this, new cn.telrinex.dialog.DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(Calendar c) {
								// Writes the date in the same yyyy-MM-dd pattern, so it parses
								// back correctly.
								beginDateView.setText(DateFormat.format("yyyy-MM-dd", c).toString());
								beginDatePicker.dismiss();
							}
						}, cal, null ,new Date(new Date().getTime()+86400000));
					}
					beginDatePicker.show();
				break;
				
			case R.id.endDateSelect:
					if(endDatePicker == null){
						// Mirrors the begin-date case: built once, and parse failures fall back to
						// the current time.
						Calendar cal = Calendar.getInstance();
						SimpleDateFormat  df = new SimpleDateFormat("yyyy-MM-dd"); 
						try {
							cal.setTime(df.parse(endDateView.getText().toString()));
						} catch (ParseException e) {
							e.printStackTrace();
						}  
						endDatePicker = new DatePickerDialog(this, new cn.telrinex.dialog.DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(Calendar c) {
								endDateView.setText(DateFormat.format("yyyy-MM-dd", c).toString());
								endDatePicker.dismiss();
							}
						}, cal, null,new Date(new Date().getTime()+86400000));
					}
					endDatePicker.show();
					
				break;
			case R.id.btnSaleCommit:
					Intent i = new Intent(FormActivity.this, FormSaleActivity.class);
					i.putExtra("beginDate", beginDateView.getText());
					i.putExtra("endDate", endDateView.getText());
					// All three report buttons send the same three extras, which the report
					// screens read back with getStringExtra.
					i.putExtra("userCode", App.getLoginUserId());
					startActivity(i);
				break;
			case R.id.btnPrintCommit:
					Intent j = new Intent(FormActivity.this, FormPrintActivity.class);
					j.putExtra("beginDate", beginDateView.getText());
					j.putExtra("endDate", endDateView.getText());
					j.putExtra("userCode", App.getLoginUserId());
					startActivity(j);
				break;
			case R.id.btnScanCount:
				Intent toFormScanActivity = new Intent(FormActivity.this, FormScanCountActivity.class);
				toFormScanActivity.putExtra("beginDate", beginDateView.getText());
				toFormScanActivity.putExtra("endDate", endDateView.getText());
				toFormScanActivity.putExtra("userCode", App.getLoginUserId());
				startActivity(toFormScanActivity);
				break;
			case R.id.btnScanCount2:
				// Opens this screen with no dates or user id attached.
				startActivity(new Intent(this,FromNoTransshipMainActivity.class));
				break;
			case R.id.btn_left:
					finish();
				break;
		default:
			break;
		}
	}
}
