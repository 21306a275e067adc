/*
 * Shows the details of one bus ticket order passed in through the launching Intent and lets staff
 * print a paper ticket for it over Bluetooth. onCreate fills the labels through showOrderInfo, and
 * the print button later reads those same labels back to decide whether printing is allowed. If
 * the order already has a departure time, loadTicketPrintView posts to the server and then starts
 * printing. Otherwise loadLineInfo fetches the available departures, showTimeChoiceDialog and
 * confirmDepartureTime let the user pick one, and submitLineTime sends the choice and returns to
 * OrderQuery. Requests run asynchronously, with the loading indicator shown in onStart and
 * dismissed in each callback.
 */
package cn.telrinex.coach1.ui.order;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrinex.coach1.NetworkRequests;
import cn.telrinex.coach1.R;
import cn.telrinex.coach1.app.App;
import cn.telrinex.coach1.base.BaseActivity;
import cn.telrinex.coach1.bean.CNHKBusOrder;
import cn.telrinex.coach1.bean.LineAdjustment;
import cn.telrinex.coach1.bean.OrderQueryInfoBean;
import cn.telrinex.coach1.ui.book.BookTickePrint;
import cn.telrinex.coach1.util.LogUtil;
import cn.telrinex.coach1.util.ToastUtil;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.Result;
import com.loopj.android.http.XmlHepler;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;

/**
 * Activity that handles its own button clicks; onClick dispatches on the two registered view ids.
 */
public class OrderQueryInfo extends BaseActivity implements View.OnClickListener{

	/**
	 * Read from the Intent in onCreate and used by nearly every method without a null check, so
	 * the activity needs the "orderquerybean" extra to work.
	 */
	private CNHKBusOrder order=null;
	private OrderQueryInfoBean orderInfoBean=null;
	/**
	 * Static and public, and reassigned on every connectPrinter call, so it holds whichever
	 * adapter was fetched last.
	 */
	public static BluetoothAdapter bluetoothAdapter = null;
	private BookTickePrint ticketPrinter;
	/**
	 * Departure choices from the last showLineInfo response; dialog item i + 1 maps to element i.
	 */
	private List<LineAdjustment> lineAdjustments;
	/**
	 * Cached choice dialog; a non-null value is shown again instead of being rebuilt.
	 */
	private AlertDialog lineDialog;
	/**
	 * Set when a departure is picked and sent as "selbcinfo" by submitLineTime.
	 */
	String selectedLineInfo;
	
	{layoutResId = R.layout.order_query_info;}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_query_info);
		((TextView) findViewById(R.id.title)).setText("订单信息");
		findViewById(R.id.btn_print).setOnClickListener(this);
		findViewById(R.id.btn_left).setOnClickListener(this);
		
		order = (CNHKBusOrder) getIntent().getSerializableExtra("orderquerybean");
		ticketPrinter = new BookTickePrint(this);
		// Must run after setContentView, because it writes into the inflated views and relabels
		// the print button.
		showOrderInfo();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case (R.id.btn_left):
				goBack();
				break;
			case (R.id.btn_print):
				// Payment and ticketing state are taken from the label text that showOrderInfo
				// wrote, so changing those label strings changes this check too.
				if ("已付".equals(((TextView) findViewById(R.id.mainOrder_IsSuccess)).getText().toString()))
				{
					if ("未出票".equals(((TextView) findViewById(R.id.isTicketing)).getText().toString())
							&& !(Long.parseLong(order.getSecond_Line_ETicketNo()) > 6900000000L
									&& Long.parseLong(order.getSecond_Line_ETicketNo()) < 6999999999L))
					{
						LogUtil.logDebug("test66orderQueryBean.getSecond_Line_ETicketNo():"+order.getSecond_Line_ETicketNo());
						// connectPrinter returns without waiting for Bluetooth to be enabled, and
						// printTicket runs right after it either way.
						connectPrinter();
						printTicket();
					}else {
						LogUtil.logDebug("test66orderQueryBean.getSecond_Line_ETicketNo():"+order.getSecond_Line_ETicketNo());
						Toast.makeText(OrderQueryInfo.this, "订单已出票！", Toast.LENGTH_SHORT).show();
					}
				} else {
					ToastUtil.showToast(OrderQueryInfo.this, "订单未支付！");
				}
				break;
		}
	}

	public void goBack()
	{
		finish();
	}

	//打印纸质票
	public void printTicket()
	{
		// A non-empty departure time means the seat is fixed and printing can go ahead; null or ""
		// sends the user through departure selection first.
		if (order.getSecond_Start_Time() != null && !order.getSecond_Start_Time().equals("")) {
			loadTicketPrintView();
		} else{
			loadLineInfo();
		}
	}

	//取线路选择信息
	public void loadLineInfo() {
		RequestParams params = new RequestParams();
		// The order is identified by its e-ticket number together with its boarding station id.
		params.put("orderTicketNo", order.getSecond_Line_ETicketNo());
		params.put("ETicketStopId", order.getSecond_Line_BeginStation_ID());
		params.put("action", "showLineInfo");
		NetworkRequests.post(OrderQueryInfo.this, App.apiUrl + "api/appapi/showLineInfo", params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				showLoading();
			}

			@Override
			public String onSuccess(String content) {
				LogUtil.logDebug("test7" + content);
				dismissLoading();
				try {
					// If the parse yields no data, lineAdjustments is cleared, which the dialog
					// reports as sold out. On IOException no dialog is shown.
					Result result = XmlHepler.parse(content, "lineAdjustment", LineAdjustment.class, "tree");
					if (result != null && result.getData() != null) {
						lineAdjustments = result.getData();
					} else {
						lineAdjustments = null;
					}
					lineDialog = null;
					showTimeChoiceDialog();
				} catch (IOException e) {
					LogUtil.logDebug("获取线路时间失败，" + e.getMessage());
					Toast.makeText(OrderQueryInfo.this, "获取线路时间失败", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
				return content;
			}

			@Override
			public void onFailure(Throwable error, String content) {
				dismissLoading();
				Toast.makeText(OrderQueryInfo.this, content, Toast.LENGTH_LONG).show();
				LogUtil.logDebug("获取线路时间失败，" + content);
			}
		});
	}

	/**
	 * Lists one item per departure, with a "please choose" placeholder at index 0. For example,
	 * two departures give three items, and picking item 2 selects lineAdjustments.get(1).
	 */
	public void showTimeChoiceDialog() {
		if (lineAdjustments == null || lineAdjustments.size() == 0) {
			Toast.makeText(this, "今日班次已售完", Toast.LENGTH_LONG).show();
			return;
		}
		// The dialog is built once per load; the load clears it after reloading lineAdjustments,
		// so its items always match the current list.
		if (lineDialog == null) {
			AlertDialog.Builder builder = App.instance.createDialogBuilder((Context) this);
			String[] items = new String[lineAdjustments.size() + 1];
			items[0] = "请选择";
			for (int i = 0; i < lineAdjustments.size(); i++) {
				items[i + 1] = lineAdjustments.get(i).getBeginTime() + ",可售" + lineAdjustments.get(i).getCanSaleCount();
			}
			builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (which == 0) {
						Toast.makeText(OrderQueryInfo.this, "请选择班次时间", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(OrderQueryInfo.this, lineAdjustments.get(which - 1).getBeginTime(), Toast.LENGTH_LONG).show();
						LineAdjustment line = lineAdjustments.get(which - 1);
						// Builds date + lano with no separator, then "|" laId "|" beginTime, e.g.
						// a date, lano "A1", id "7" and time "09:30" give date + "A1|7|09:30".
						selectedLineInfo = line.getBeginDate() + line.getLano() + "|" + line.getLaId() + "|" + line.getBeginTime();
						confirmDepartureTime(line.getBeginTime());
					}
				}
			});
			builder.setTitle(R.string.tag_gotime);
			lineDialog = builder.create();
			lineDialog.show();
		} else {
			lineDialog.show();
		}
	}

	public void confirmDepartureTime(final String time) {
		LayoutInflater inflater = LayoutInflater.from(OrderQueryInfo.this);
		View layout = inflater.inflate(R.layout.book_ticket_print, null);
		AlertDialog.Builder builder = App.instance.createDialogBuilder((Context) OrderQueryInfo.this);
		builder.setView(layout);
		builder.setTitle("确定班次时间？");
		TextView tv = (TextView) layout.findViewById(R.id.tv_ticket_content);
		tv.setText("票号" + order.getSecond_Line_ETicketNo() + "所选班次时间是" + time);
		// The button labelled confirm is attached as the negative button and submits the choice;
		// the one labelled cancel is the positive button.
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				submitLineTime();
			}
		});
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Writes true into the dialog's mShowing field before the dialog handles the
				// click.
				setDialogShowing(dialog, true);
			}
		});
		builder.show();
	}

	/**
	 * Posts the chosen departure for this ticket. Success and failure both open OrderQuery and
	 * finish this screen, so the user never returns here after submitting.
	 */
	public void submitLineTime() {
		RequestParams params = new RequestParams();
		params.put("action", "demSelLine");
		params.put("orderTicketNo", order.getSecond_Line_ETicketNo());
		params.put("selbcinfo", selectedLineInfo);
		NetworkRequests.post(OrderQueryInfo.this, App.apiUrl + "api/appapi/demSelLine", params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				showLoading();
			}

			@Override
			public String onSuccess(String content) {
				LogUtil.logDebug("test7" + content);
				dismissLoading();
				Toast.makeText(OrderQueryInfo.this, "修改班次时间成功", Toast.LENGTH_SHORT).show();
				Intent goBackToOrderQuery = new Intent(OrderQueryInfo.this, OrderQuery.class);
				startActivity(goBackToOrderQuery);
				finish();
				return content;
			}

			@Override
			public void onFailure(Throwable error, String content) {
				dismissLoading();
				Toast.makeText(OrderQueryInfo.this, content, Toast.LENGTH_LONG).show();
				Intent goBackToOrderQuery = new Intent(OrderQueryInfo.this, OrderQuery.class);
				startActivity(goBackToOrderQuery);
				finish();
			}
		});
	}

	/**
	 * Sets the private mShowing field through reflection, first on the dialog's superclass and
	 * then, if that fails, on the class above it. A failure in both places is silently ignored.
	 */
	public void setDialogShowing(DialogInterface dialog, boolean isShowing) {
		try {
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			// 通过反射设置父类中的mShowing字段
			field.set(dialog, isShowing);
		} catch (Exception e) {
			try {
				Field field = dialog.getClass().getSuperclass().getSuperclass().getDeclaredField("mShowing");
				field.setAccessible(true);
				// 父类中没有时，设置上一级父类中的mShowing字段
				field.set(dialog, isShowing);
			} catch (Exception e1) {
			}
		}
	}

	/**
	 * The response body is only logged and not parsed; any successful reply leads straight to
	 * printOrderQuery, while a failure shows the server text.
	 */
	public void loadTicketPrintView(){
		RequestParams params = new RequestParams();
		params.put("action", "ticketPrintView");
		params.put("app", "true");
		params.put("sno", order.getSecond_Line_ETicketNo());
		NetworkRequests.post(OrderQueryInfo.this, App.apiUrl + "api/appapi/ticketPrintView", params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				showLoading();
			}

			@Override
			public String onSuccess(String content) {
				LogUtil.logDebug("test7" + content);
				dismissLoading();
				LogUtil.logDebug("test7URL:" + App.apiUrl + "sno:" + order.getSecond_Line_ETicketNo());
				printOrderQuery();
				return content;
			}

			@Override
			public void onFailure(Throwable error, String content) {
				dismissLoading();
				Toast.makeText(OrderQueryInfo.this, content, Toast.LENGTH_LONG).show();
				LogUtil.logDebug("查询订单失败，" + content);
			}
		});
	}

	//订单信息
	public void showOrderInfo(){
		((TextView) findViewById(R.id.tv_oi_startStation)).setText("乘车站点：" + order.getSecond_Line_BeginStation());
		((TextView) findViewById(R.id.tv_oi_endStation)).setText("到达站点：" + order.getSecond_Line_EngStation());
		((TextView) findViewById(R.id.tv_oi_startDate)).setText("开车日期：" + order.getSecond_SiteDate());
		((TextView) findViewById(R.id.tv_oi_startTime)).setText("开车时间：" + order.getSecond_Start_Time());
		((TextView) findViewById(R.id.tv_oi_ticketType)).setText("车票类型：" + order.getTicketTypeName());
		((TextView) findViewById(R.id.tv_oi_ETicketNo)).setText("票号：" + order.getSecond_Line_ETicketNo());
		((TextView) findViewById(R.id.tv_oi_name)).setText("取票人姓名：" + order.getPassenger_Name());
		((TextView) findViewById(R.id.tv_oi_phone)).setText("联系人电话：" + order.getPassenger_Phone());
		((TextView) findViewById(R.id.spare3)).setText(order.getSpare3());

		// Maps the numeric payment status to a label; codes other than 0 to 4 leave the layout's
		// default text, and the print check then treats the order as unpaid.
		String isSuccess = order.getMainOrder_IsSuccess();
		LogUtil.logDebug("test7支付状态：" + isSuccess);
		if (isSuccess.equals("1")) {
			((TextView) findViewById(R.id.mainOrder_IsSuccess)).setText("已付");
		} else if (isSuccess.equals("2")) {
			((TextView) findViewById(R.id.mainOrder_IsSuccess)).setText("未付");
		} else if (isSuccess.equals("3")) {
			((TextView) findViewById(R.id.mainOrder_IsSuccess)).setText("取消");
		} else if (isSuccess.equals("4")) {
			((TextView) findViewById(R.id.mainOrder_IsSuccess)).setText("已退");
		} else if (isSuccess.equals("0")) {
			((TextView) findViewById(R.id.mainOrder_IsSuccess)).setText("待付");
		}

		// When the order is issued but the status is not "1", the ticketing label keeps its layout
		// default, which never equals "未出票".
		if (order.getIsTicketing().equals("0")) {
			((TextView) findViewById(R.id.isTicketing)).setText("未出票");
		} else {
			if (isSuccess.equals("1")) {
				((TextView) findViewById(R.id.isTicketing)).setText("已出");
			}
		}

		String payType = order.getMainOrder_PayType();
		LogUtil.logDebug("test7支付方式：" + payType);
		// Codes 94 and 70 are checked separately from the chain that starts at 82; codes not
		// listed leave the pay-type label unchanged.
		if (payType.equals("94")) {
			((TextView) findViewById(R.id.mainOrder_PayType)).setText("会员卡");
		}
		if (payType.equals("70")) {
			((TextView) findViewById(R.id.mainOrder_PayType)).setText("Bus-HK-VISA");
		}
		if (payType.equals("82")) {
			((TextView) findViewById(R.id.mainOrder_PayType)).setText("预付费");
		} else if (payType.equals("81")) {
			((TextView) findViewById(R.id.mainOrder_PayType)).setText("库存");
		} else if (payType.equals("80")) {
			((TextView) findViewById(R.id.mainOrder_PayType)).setText("代理销售");
		} else if (payType.equals("76")) {
			((TextView) findViewById(R.id.mainOrder_PayType)).setText("接口库存");
		} else if (payType.equals("75")) {
			((TextView) findViewById(R.id.mainOrder_PayType)).setText("EPS");
		} else if (payType.equals("74")) {
			((TextView) findViewById(R.id.mainOrder_PayType)).setText("信用卡");
		} else if (payType.equals("46")) {
			((TextView) findViewById(R.id.mainOrder_PayType)).setText("E-paylink");
		} else if (payType.equals("45")) {
			((TextView) findViewById(R.id.mainOrder_PayType)).setText("支付宝");
		} else if (payType.equals("3")) {
			((TextView) findViewById(R.id.mainOrder_PayType)).setText("八達通");
		} else if (payType.equals("2")) {
			((TextView) findViewById(R.id.mainOrder_PayType)).setText("現金");
		} else if (payType.equals("89")) {
			((TextView) findViewById(R.id.mainOrder_PayType)).setText("微信支付");
		}

		// Same empty-time test as printTicket, so the button text matches the path a click will
		// take.
		if (order.getSecond_Start_Time() == null || order.getSecond_Start_Time().equals("")) {
			((Button) findViewById(R.id.btn_print)).setText("选择班次");
		}
	}
	/*订单录入打印*/
	private void printOrderQuery() {
		// Hands printing to BookTickePrint with the "orderQuery" mode and an empty second
		// argument.
		ticketPrinter.startPayment("orderQuery", "");
	}
	/**
	 * Looks for a paired device with one of the listed names and passes the address of the first
	 * match to App.setServerTime. If none match, nothing is stored.
	 */
	public void connectPrinter()
	{
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// If the adapter is null, then Bluetooth is not supported
		if (bluetoothAdapter == null) {
			Toast.makeText(this, "没有找到蓝牙适配器", Toast.LENGTH_LONG).show();
			return;
		}
		// If BT is not on, request that it be enabled.
		if (!bluetoothAdapter.isEnabled()) {
			Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			// The enable request is asynchronous, so the paired-device scan below runs with
			// Bluetooth in its current state.
			startActivityForResult(enableIntent, 2);
		}
		
		//查找配对设备
		Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
		if (pairedDevices != null && pairedDevices.size() > 0)
		{
			for (BluetoothDevice device : pairedDevices)
			{
				// Names must match exactly, including case; devices without a name are skipped.
				if (device.getName() != null && (device.getName().equals("AK912") || device.getName().equals("HDT312A") || device.getName().equals("ACT-58LY") || device.getName().equals("T10 BT Printer") || device.getName().equals("Printer")))
				{
					App.setServerTime(device.getAddress()); 
				     break;
				}
			}
		}
	    
	}	
}
