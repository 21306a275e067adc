/*
 * Collects a route and a date and opens ScanstopFormsResultActivity with the route ID under
 * "torouteid" and the date text under "todate". The date row starts at the current date as
 * yyyy-MM-dd and is changed through a DatePickerDialog that is built once and reused. Routes are
 * fetched only when the route row is first tapped, and the load callback then opens the route
 * dialog because onClick recorded that row in lastClickedId. The chosen Route is kept in
 * routeView's tag, which submitForm reads.
 */
package cn.telrinex.coach1.ui.scanstop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrinex.coach1.R;
import cn.telrinex.coach1.app.App;
import cn.telrinex.coach1.base.BaseActivity;
import cn.telrinex.coach1.ui.scanstop.bean.Route;
import cn.telrinex.coach1.ui.scanstop.helper.ScanStopHelper;
import cn.telrinex.coach1.util.LogUtil;
import cn.telrinex.dialog.DatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ScanstopFormsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 路线选择Dialog可选项列表
	 */
	private List<Route> routes;

	/**
	 * 路线列表当前选中项
	 */
	private int routeIndex;

	/**
	 * 查询的日期
	 */
	private TextView dateView;

	/**
	 * 标题
	 */
	private TextView titleView;

	/**
	 * 路线
	 */
	private TextView routeView;

	/**
	 * 日期选择Dailog
	 */
	private DatePickerDialog datePickerDialog;

	/**
	 * 上次点击的按钮ID，用于自动选择对话框
	 */
	private int lastClickedId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		layoutResId = R.layout.activity_scanstop_forms;
		super.onCreate(savedInstanceState);
		routeView = (TextView) findViewById(R.id.route);
		titleView = (TextView) findViewById(R.id.title);
		dateView = (TextView) findViewById(R.id.dateValue);
		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.dateSelect).setOnClickListener(this);
		findViewById(R.id.commit).setOnClickListener(this);
		findViewById(R.id.rel_route).setOnClickListener(this);
		dateView.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// 日期
			case R.id.dateSelect:
				showDatePicker();
				break;
			// 路线
			case R.id.rel_route:
				// Only the route row is recorded, because it is the only row whose dialog waits
				// for a load.
				lastClickedId = R.id.rel_route;
				showRouteDialog();
				break;
			case R.id.commit:
				submitForm();
				break;
			// 返回
			case R.id.btn_left:
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * 提交表单
	 */
	private void submitForm() {
		if (routeView.getTag() == null) {
			Toast.makeText(this, "请选择路线", Toast.LENGTH_SHORT).show();
			return;
		}
		if (dateView.getText() == null || dateView.getText().equals("")) {
			Toast.makeText(this, "请选择日期", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(this, ScanstopFormsResultActivity.class);
		intent.putExtra("torouteid", ((Route) routeView.getTag()).getRouteID());
		// getText returns a CharSequence, so the extra is stored as a CharSequence rather than a
		// String.
		intent.putExtra("todate", dateView.getText());
		startActivity(intent);
	}

	/**
	 * 显示日期对话框
	 */
	private void showDatePicker() {
		// The dialog is created on first use only, starting from the date shown in dateView; if
		// that text fails to parse, the calendar keeps the current time. Later taps reuse the same
		// dialog.
		if (datePickerDialog == null) {
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd");
			try {
				cal.setTime(simpleDateFormat.parse(dateView.getText()
						.toString()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			datePickerDialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(Calendar newDate) {
							dateView.setText(DateFormat.format("yyyy-MM-dd", newDate).toString());
							datePickerDialog.dismiss();
						}
					}, cal, null, null);
		}
		datePickerDialog.show();
	}

	/**
	 * 显示路线列表Dailog
	 */
	private void showRouteDialog() {
		if (routes == null) {
			loadRoutes();
			return;
		}
		AlertDialog.Builder dialog = App.instance.createDialogBuilder(this);
		String[] routeNames = new String[routes.size() + 1];
		routeNames[0] = "请选择";
		for (int i = 0; i < routes.size(); i++) {
			Route lineData = routes.get(i);
			routeNames[i + 1] = lineData.getRouteCode() + "_" + routes.get(i).getRouteName();
		}
		// routeIndex defaults to 0, so the placeholder is checked on first open. Indices are
		// 1-based into routes because position 0 is the placeholder.
		dialog.setSingleChoiceItems(routeNames, routeIndex, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					routeView.setText("请选择");
					routeView.setTag(null);
				} else {
					Route route = routes.get(which - 1);
					routeView.setText(route.getRouteCode() + "_" + route.getRouteName());
					routeView.setTag(route);
				}
				routeIndex = which;
				dialog.dismiss();
			}
		});
		dialog.setTitle("选择路线");
		dialog.create().show();
	}

	/**
	 * 加载路线列表
	 */
	private void loadRoutes() {
		showLoading();
		ScanStopHelper.requestData(
				this,
				App.apiUrl + "line/ScanStopJsonServlet.do?action=getLine",
				null,
				new ScanStopHelper.ResponseCallback() {
					@Override
					public void onResult(String json) {
						routes = ScanStopHelper.decodeList(json, Route.class);
						// A failed decode is reported and leaves routes null, so the next tap on
						// the route row requests them again.
						if (routes == null) {
							Toast.makeText(ScanstopFormsActivity.this, "发生错误", Toast.LENGTH_LONG).show();
							LogUtil.logWarn(json);
							return;
						}
						if (lastClickedId == R.id.rel_route) {
							showRouteDialog();
						}
					}
				}
		);
	}
}
