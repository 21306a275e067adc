/*
 * Lets the user define a new schedule run and submit it over SOAP. onCreate wires the two close
 * buttons, fills the route spinner from the "stations" intent extra through loadStations, and
 * sends confirm clicks to onClick. onClick reads the run number, departure time, selected route
 * and seat count, and stops at the first failed check with a toast. Otherwise it sends these
 * values, the login user id and today's date through NetworkRequests.callSoap, whose handler shows
 * and hides the loading indicator and reports the reply.
 */
package cn.telrinex.coach1.ui.schedule;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrinex.coach1.NetworkRequests;
import cn.telrinex.coach1.R;
import cn.telrinex.coach1.app.App;
import cn.telrinex.coach1.base.BaseActivity;
import cn.telrinex.coach1.bean.Result;
import cn.telrinex.coach1.ui.LineItem;
import cn.telrinex.coach1.util.NumberChecker;

import com.loopj.android.http.SoapResponseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class AddSch extends BaseActivity implements OnClickListener {
	private Spinner stationSpinner;
	private ArrayAdapter<LineItem> adapter;
		
	public AddSch() {
		// layoutResId is inherited from BaseActivity; setting it in the constructor puts it in
		// place before onCreate runs.
		this.layoutResId = R.layout.add_sch;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView)findViewById(R.id.title)).setText("新增班次");
		findViewById(R.id.btn_left).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_tti_cancel).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		this.loadStations();
		findViewById(R.id.btn_tti_ok).setOnClickListener(this);
	}
	/**
	 * Each comma-separated entry of the extra needs at least three dash-separated parts: id, begin
	 * and end. For example "5-A-B" becomes an item with id "5" and label "A 往 B". A null or empty
	 * extra leaves the spinner with no adapter.
	 */
	private void loadStations() {
		String stations = (String) getIntent().getSerializableExtra("stations");
		
		List<LineItem> stationList   = new ArrayList<LineItem>();
		//加载站点
		if (stations != null && !"".equals(stations)) {
			for (String station:stations.split(",")) {
				LineItem item = new LineItem();
				item.setId(station.split("-")[0]);
				item.setName(station.split("-")[1]+" 往 "+station.split("-")[2]);
				stationList.add(item);
			}
			
			stationSpinner = (Spinner) findViewById(R.id.spinner2);
			 adapter=new ArrayAdapter<LineItem>(AddSch.this, android.R.layout.simple_spinner_item, stationList);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			stationSpinner.setAdapter(adapter);
			stationSpinner.setOnFocusChangeListener(new OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					v.setVisibility(View.VISIBLE);
				}
			});
		}		
	}	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_tti_ok:
			String lineNo=((TextView)findViewById(R.id.LineBc)).getText().toString();
			String lineTime=((TextView)findViewById(R.id.lineTime)).getText().toString();
			// This is null when the spinner has no adapter or no items, which happens when
			// loadStations found no stations.
			LineItem e=((LineItem)((Spinner) findViewById(R.id.spinner2)).getSelectedItem());
			
			if (e==null) {
				Toast.makeText(this, "获取路线行程失败", Toast.LENGTH_LONG).show();
				break;
			}
			String beginEndStation=((LineItem)((Spinner) findViewById(R.id.spinner2)).getSelectedItem()).getId();
			String busNo=((TextView)findViewById(R.id.seatCount)).getText().toString();
			
			if ("".equals(lineNo)) {
				Toast.makeText(this, "请输入班次号", Toast.LENGTH_LONG).show();
				break;
			}
			// The time must be exactly five characters, contain a colon and be all digits once
			// colons are removed. For example "08:30" passes, "8:30" fails on length and "08300"
			// fails for lacking a colon.
			if ("".equals(lineTime)||NumberChecker.isNotNumeric(lineTime.replaceAll(":",""))||lineTime.indexOf(":") < 0 || lineTime.length() != 5) {
				Toast.makeText(this, "发班时间格式不正确(HH:mm)", Toast.LENGTH_LONG).show();
				break;
			}
			// The seat count field must be non-empty and numeric before anything is sent.
			if ("".equals(busNo)||NumberChecker.isNotNumeric(busNo)) {
				Toast.makeText(this, "请输入发班时间", Toast.LENGTH_LONG).show();
				break;
			}
					
			// LinkedHashMap keeps insertion order, so the arguments reach callSoap in sequence
			// from arg0 to arg10. Blank strings fill the positions this screen does not set.
			LinkedHashMap<String,Object> params = new LinkedHashMap<String,Object>();
			params.put("arg0", lineNo);
			params.put("arg1", lineTime);
			params.put("arg2", beginEndStation);
			params.put("arg3", "");
			params.put("arg4", "");
			params.put("arg5", "");
			params.put("arg6", busNo);
			params.put("arg7", "");
			params.put("arg8", "");
			params.put("arg9", App.getLoginUserId());
			// This is today's date on the device in its default time zone, formatted as
			// year-month-day separated by dashes.
			params.put("arg10", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			NetworkRequests.callSoap(this,
					"TKAddLine ", params, 
					new SoapResponseHandler<Result>(Result.class) {
						// The loading indicator shown here is dismissed by whichever of the two
						// callbacks below runs. The screen stays open after either outcome and
						// only toasts the server's message or response text.
						public void onStart() {
							showLoading();
						};
						public void onSuccess(int statusCode, String message,
								List<Result> t) {
							dismissLoading();
							Toast.makeText(AddSch.this, message, Toast.LENGTH_LONG).show();
						};
						public void onFailure(int statusCode, String response) {
							dismissLoading();
							Toast.makeText(AddSch.this, response, Toast.LENGTH_LONG).show();
						};
					});
			break;

		default:
			break;
		}
	}

}
