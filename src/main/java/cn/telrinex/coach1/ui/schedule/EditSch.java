/*
 * Edits one existing schedule entry that arrives as the "lineSchInfo" intent extra. onCreate keeps
 * that LineInfo and copies its run number, time, station names, seat count and three prices into
 * the form. It also wires the close buttons, two expand/collapse sections and the confirm button.
 * onClick validates the edited fields in a fixed order and stops at the first failure with a
 * toast. It then submits them over SOAP with the original time, line id and line date taken from
 * the stored LineInfo, so the request carries both the old and the new departure time.
 */
package cn.telrinex.coach1.ui.schedule;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrinex.coach1.NetworkRequests;
import cn.telrinex.coach1.R;
import cn.telrinex.coach1.app.App;
import cn.telrinex.coach1.base.BaseActivity;
import cn.telrinex.coach1.bean.LineInfo;
import cn.telrinex.coach1.bean.Result;
import cn.telrinex.coach1.util.NumberChecker;

import com.loopj.android.http.SoapResponseHandler;

import java.util.LinkedHashMap;
import java.util.List;

public class EditSch extends BaseActivity implements OnClickListener {
	/**
	 * This is set once in onCreate from the intent. onClick later reads its original time, line id
	 * and line date, none of which the form can change.
	 */
	private LineInfo lineInfo;
	public EditSch() {
		this.layoutResId = R.layout.edit_sch;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.title)).setText("修改班次");
		// The caller must put a LineInfo under this key, because every field below is read from it
		// directly.
		lineInfo=(LineInfo)getIntent().getSerializableExtra("lineSchInfo");
		((TextView)findViewById(R.id.EditText02)).setText(lineInfo.getLineBc());
		((TextView)findViewById(R.id.EditText01)).setText(lineInfo.getLineTime());
		((TextView)findViewById(R.id.schName)).setText(lineInfo.getBeginStationName());
		((TextView)findViewById(R.id.startTiem)).setText(lineInfo.getEndStationName());
		((TextView)findViewById(R.id.reserved)).setText(lineInfo.getSeatCount());	
		((TextView)findViewById(R.id.EditText04)).setText(lineInfo.getLineStationPrice());
		((TextView)findViewById(R.id.EditText05)).setText(lineInfo.getOnLinePrice());
		((TextView)findViewById(R.id.EditText03)).setText(lineInfo.getLineProxyPrice());
		
		findViewById(R.id.btn_left).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_tti_cancel).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
		// This toggles the first collapsible section. GONE becomes VISIBLE with the pack-up icon,
		// and any other state becomes GONE with the down icon.
		findViewById(R.id.im_control1).setOnClickListener(
				new OnClickListener() {

					public void onClick(View v) {
						if (findViewById(R.id.visibil_layout1).getVisibility() == View.GONE) {
							findViewById(R.id.visibil_layout1).setVisibility(
									View.VISIBLE);
							findViewById(R.id.im_control1)
									.setBackgroundResource(R.drawable.btn_pack_up);

						} else {
							findViewById(R.id.visibil_layout1).setVisibility(
									View.GONE);
							findViewById(R.id.im_control1).setBackgroundResource(
									R.drawable.btn_down);
						}
					}
				});

		// This is the same toggle for the second section, with its own button and layout.
		findViewById(R.id.im_control2).setOnClickListener(
				new OnClickListener() {

					public void onClick(View v) {
						if (findViewById(R.id.visibil_layout2).getVisibility() == View.GONE) {
							findViewById(R.id.visibil_layout2).setVisibility(
									View.VISIBLE);
							findViewById(R.id.im_control2)
									.setBackgroundResource(R.drawable.btn_pack_up);

						} else {
							findViewById(R.id.visibil_layout2).setVisibility(
									View.GONE);
							findViewById(R.id.im_control2).setBackgroundResource(
									R.drawable.btn_down);
						}
					}
				});
		findViewById(R.id.btn_tti_ok).setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_tti_ok:
			String lineNo=((TextView)findViewById(R.id.EditText02)).getText().toString();
			String lineTime=((TextView)findViewById(R.id.EditText01)).getText().toString();
			// This view was filled with lineInfo's seat count in onCreate and is checked below as
			// a numeric ticket count.
			String busNo=((TextView)findViewById(R.id.reserved)).getText().toString();
			
			String orderPrice=((TextView)findViewById(R.id.EditText04)).getText().toString();
			String webAgent=((TextView)findViewById(R.id.EditText05)).getText().toString();
			String agent=((TextView)findViewById(R.id.EditText03)).getText().toString();
			
			// The checks run in this order and only the first failure is reported. The run number
			// only has to be non-empty, the seat count and the three prices must be numeric, and
			// the time is checked after the online price.
			if (lineNo==null||"".equals(lineNo)) {
				Toast.makeText(this, "请输入正确的班次号", Toast.LENGTH_LONG).show();
				break;
			}
			if (busNo==null||"".equals(busNo)||NumberChecker.isNotNumeric(busNo)) {
				Toast.makeText(this, "剩余票数格式不正确", Toast.LENGTH_LONG).show();
				break;
			}
			if (orderPrice==null||"".equals(orderPrice)||NumberChecker.isNotNumeric(orderPrice)) {
				Toast.makeText(this, "原票价格式不正确", Toast.LENGTH_LONG).show();
				break;
			}
			
			if (webAgent==null||"".equals(webAgent)||NumberChecker.isNotNumeric(webAgent)) {
				Toast.makeText(this, "网购价格式不正确", Toast.LENGTH_LONG).show();
				break;
			}
			// The time needs five characters, a colon and digits once colons are removed. For
			// example "14:05" passes, while "1405" fails for lacking a colon.
			if ("".equals(lineTime)||NumberChecker.isNotNumeric(lineTime.replaceAll(":",""))||lineTime.indexOf(":") < 0 || lineTime.length() != 5) {
				Toast.makeText(this, "请输入正确的班次时间", Toast.LENGTH_LONG).show();
				break;
			}
			if (agent==null||"".equals(agent)||NumberChecker.isNotNumeric(agent)) {
				Toast.makeText(this, "代理价格式不正确", Toast.LENGTH_LONG).show();
				break;
			}
			
			// arg1 is the edited time and arg2 the time first loaded into the form, so both reach
			// the server. arg3 and arg11 also come from lineInfo rather than the form. Insertion
			// order in the LinkedHashMap keeps the positions from arg0 to arg11.
			LinkedHashMap<String,Object> params = new LinkedHashMap<String,Object>();
			
			params.put("arg0", lineNo);
			params.put("arg1", lineTime);
			params.put("arg2", lineInfo.getLineTime());
			params.put("arg3", lineInfo.getLineId());
			params.put("arg4", orderPrice);
			params.put("arg5", webAgent);
			params.put("arg6", agent);
			params.put("arg7", busNo);
			
			params.put("arg8", "");
			params.put("arg9", "");
			
			params.put("arg10", App.getLoginUserId());
			
			params.put("arg11", lineInfo.getLineDate());
			NetworkRequests.callSoap(this,
					"TKModifyLine ", params, 
					new SoapResponseHandler<Result>(Result.class) {
						// Both terminal callbacks dismiss the indicator shown here and toast the
						// server text. The activity stays open afterward.
						public void onStart() {
							showLoading();
						};
						public void onSuccess(int statusCode, String message,
								List<Result> t) {
							dismissLoading();
							Toast.makeText(EditSch.this, message, Toast.LENGTH_LONG).show();
						};
						public void onFailure(int statusCode, String response) {
							dismissLoading();
							Toast.makeText(EditSch.this, response, Toast.LENGTH_LONG).show();
						};
					});
			break;

		default:
			break;
		}
	}

}
