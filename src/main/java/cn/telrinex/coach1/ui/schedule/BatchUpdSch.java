/*
 * Sends new price values for one selected route in a single SOAP request. onCreate fills the route
 * spinner from the "stations" intent extra, wires two close buttons and two expand/collapse
 * sections, and routes confirm clicks to onClick. onClick needs a selected route and three numeric
 * fields read from the LineBc, EditText03 and lineTime views, and it stops at the first failure
 * with a toast. Otherwise it sends those fields with the route id and the login user id, and the
 * response handler manages the loading indicator and shows the reply.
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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class BatchUpdSch extends BaseActivity implements OnClickListener {
	private Spinner stationSpinner;
	private ArrayAdapter<LineItem> adapter;

	public BatchUpdSch() {
		// layoutResId is inherited from BaseActivity; assigning it in the constructor means it is
		// set before onCreate runs.
		this.layoutResId = R.layout.batch_upd_sch_price;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Entries use the id-begin-end form parsed in loadStations. Without them the spinner stays
		// empty and onClick reports that no route could be found.
		this.loadStations();

		((TextView) findViewById(R.id.title)).setText("批量修改班次");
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
		// and any other state, VISIBLE or INVISIBLE, becomes GONE with the down icon.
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

		// This is the same toggle for the second section, driven by its own button and layout. It
		// works independently of the first section.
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

	/**
	 * Each comma-separated entry must have at least three dash-separated parts. For example
	 * "12-A-B" yields id "12" and label "A 往 B". A null or empty extra skips the whole block, so
	 * the spinner never gets an adapter.
	 */
	private void loadStations() {
		String stations = (String) getIntent().getSerializableExtra("stations");

		List<LineItem> stationList = new ArrayList<LineItem>();
		// 加载站点
		if (stations != null && !"".equals(stations)) {
			for (String station : stations.split(",")) {
				LineItem item = new LineItem();
				item.setId(station.split("-")[0]);
				item.setName(station.split("-")[1] + " 往 " + station.split("-")[2]);
				stationList.add(item);
			}

			stationSpinner = (Spinner) findViewById(R.id.spinner2);
			adapter = new ArrayAdapter<LineItem>(BatchUpdSch.this,
					android.R.layout.simple_spinner_item, stationList);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			stationSpinner.setAdapter(adapter);
			// Any focus change, whether gained or lost, forces the spinner back to visible.
			stationSpinner.setOnFocusChangeListener(new OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					v.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	public void onClick(View v) {
		LinkedHashMap<String, Object> params;
		switch (v.getId()) {
		case R.id.btn_tti_ok:
			String lineBc = ((TextView) findViewById(R.id.LineBc)).getText()
					.toString();

			// A null selection means the spinner has no items, so there is no route id to send.
			LineItem e=((LineItem)((Spinner) findViewById(R.id.spinner2)).getSelectedItem());

			if (e == null) {
				Toast.makeText(this, "获取不到行程信息", Toast.LENGTH_LONG).show();
				break;
			}
			String onlinePrice = ((TextView) findViewById(R.id.EditText03))
					.getText().toString();
			String beginEndStation = ((LineItem)((Spinner) findViewById(R.id.spinner2))
					.getSelectedItem()).getId();
			String lineTime = ((TextView) findViewById(R.id.lineTime))
					.getText().toString();


			// The checks run in this order and only the first failure is reported. A bad online
			// price is shown even if the other two fields are also bad. Each field must be
			// non-empty and pass NumberChecker.
			if ("".equals(onlinePrice) || NumberChecker.isNotNumeric(onlinePrice)) {
				Toast.makeText(this, "网购价格式不正确", Toast.LENGTH_LONG).show();
				break;
			}
			if ("".equals(lineBc) || NumberChecker.isNotNumeric(lineBc)) {
				Toast.makeText(this, "原票价格式不正确", Toast.LENGTH_LONG).show();
				break;
			}
			if ("".equals(lineTime) || NumberChecker.isNotNumeric(lineTime)) {
				Toast.makeText(this, "代理价格式不正确", Toast.LENGTH_LONG).show();
				break;
			}
			// Insertion order fixes the argument positions: route id, the LineBc value, the online
			// price, the lineTime value, the user id, then two blanks.
			params = new LinkedHashMap<String, Object>();
			params.put("arg0", beginEndStation);
			params.put("arg1", lineBc);
			params.put("arg2", onlinePrice);
			params.put("arg3", lineTime);
			params.put("arg4", App.getLoginUserId());
			params.put("arg5", "");
			params.put("arg6", "");
			NetworkRequests.callSoap(this, "TKUpdateLinePrice ",
					params, new SoapResponseHandler<Result>(Result.class) {
						// Both terminal callbacks dismiss the indicator shown here and toast the
						// server text. The activity is not closed, so the user can submit again.
						public void onStart() {
							showLoading();
						};

						public void onSuccess(int statusCode, String message,
								List<Result> t) {
							dismissLoading();
							Toast.makeText(BatchUpdSch.this, message,
									Toast.LENGTH_LONG).show();
						};

						public void onFailure(int statusCode, String response) {
							dismissLoading();
							Toast.makeText(BatchUpdSch.this, response,
									Toast.LENGTH_LONG).show();
						};
					});
			break;

		default:
			break;
		}
	}

}
