/*
 * Searches ticket orders by phone, order number, ticket number or passenger name, optionally
 * narrowed by boarding stop, alighting stop and date, and then prints tickets, assigns a departure
 * time to selected orders or changes an order's ticketing status. queryOrders builds the search
 * from the text box, the stop values kept in App and the date view, posts it to the order servlet
 * and rebuilds the list adapter. Printing, time assignment and status changes read the adapter's
 * selection through getSelectedOrderInfo, and each successful change ends by calling queryOrders
 * again. Bluetooth discovery stores the chosen printer's address through App.setServerTime, and
 * connection state is shared with other screens through static fields of PrinterState. The query
 * key, stops and date are saved to preferences in onDestroy and restored in onCreate before the
 * first query.
 */
package cn.telrinex.coach1.ui.order;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.telrinex.coach1.R;
import cn.telrinex.coach1.app.App;
import cn.telrinex.coach1.NetworkRequests;
import cn.telrinex.coach1.base.BaseActivity;
import cn.telrinex.coach1.bean.CNHKBusOrder;
import cn.telrinex.coach1.bean.LineAdjustment;
import cn.telrinex.coach1.ui.MainActivity;
import cn.telrinex.coach1.ui.book.BookTickePrint;
import cn.telrinex.coach1.ui.book.HorizonService;
import cn.telrinex.coach1.ui.book.MyBroadcastReceiver;
import cn.telrinex.coach1.util.PrinterState;
import cn.telrinex.coach1.util.LogUtil;
import cn.telrinex.coach1.util.ToastUtil;
import cn.telrinex.coach1.util.PrefsUtils;
import cn.telrinex.dialog.DatePickerDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.Result;
import com.loopj.android.http.XmlHepler;
import com.printer.sdk.e;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.http.Header;

import zpSDK.zpSDK.zpSDK_2;

/**
 * Acts as the click listener for its own buttons and as the row listener of OrderQueryAdapter,
 * whose checkedItems map is the selection every action reads.
 */
public class OrderQuery extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, OrderQueryAdapter.ItemClickListener {

	private EditText queryInput;
	private DatePickerDialog calendarDialog;
	OrderQueryAdapter orderAdapter;
	/**
	 * Filled from SelStopActivity's answer and mirrored into App: begin id as Avatar, begin name
	 * as PushToken, end id as AccountName and end name as DeviceModel. queryOrders reads the App
	 * copies, not these fields.
	 */
	private String beginStopId, beginStopName, endStopId, endStopName;
	private TextView stopSelectView, dateView, countView;
	private ListView orderListView;
	private String eticketNo;
	private final static int REQUEST_enablePrinter = 2;
	private Spinner ticketTypeSpinner;
	/**
	 * Row position taken from the tapped view's tag in itemClick and read by updateTicketStatus
	 * once the dialog is confirmed.
	 */
	private int clickedPosition;
	/**
	 * Index into ticketTypes chosen in the spinner; updateTicketStatus sends the text at this
	 * index.
	 */
	private int selectedTypeIndex;
	private AlertDialog.Builder confirmBuilder;
	/**
	 * Departures from the last showLineInfo reply; it is null when the reply had no data, which
	 * showLineTimeDialog reports as sold out.
	 */
	private List<LineAdjustment> lineAdjustments;
	private AlertDialog lineTimeDialog;
	/**
	 * Chosen departure encoded as beginDate and lano run together, then |laId|beginTime;
	 * updateLineTime sends it as selbcinfo.
	 */
	String selectedLineInfo;
	/**
	 * Static, and reassigned by selectBondedPrinter, findPrinterDevice, initPrinter and
	 * connectPrinterDevice, the last one on a background thread.
	 */
	public static BluetoothAdapter bluetoothAdapter;
	private MyBroadcastReceiver receiver; // 注册广播接收
	/**
	 * Static, so every instance shares it; messageHandler sets it and copies it into
	 * PrinterState.printerOpened.
	 */
	public static boolean printerConnected = false;
	@BindView(R.id.addAdditional)
	Button addAdditional;
	@BindView(R.id.title2)
	TextView title2;

	/**
	 * Static, so the chosen date outlives this activity and seeds dateView when the screen is
	 * opened again in the same process; clearDate and the date picker keep it in step with the
	 * view.
	 */
	private static String dateValue = "";
	/**
	 * Reasons offered when changing ticketing status; the server receives the chosen text, not its
	 * index.
	 */
	private String[] ticketTypes = { "打印机不出票", "打印的票不清晰成废纸", "网络问题导致无法出票",
			"系统无法打票", "其他" };
	public Boolean printConnected = false;
	BluetoothDevice printerDevice = null;
	/**
	 * Reads the what code of each message: 101 marks the printer connected, while 102, 103 and 104
	 * mark it disconnected. Each case updates the static flag, PrinterState and the title2 label.
	 * This handler is the one passed to e.a in connectPrinterDevice.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				// 打印机连接成功
				printerConnected = true;
				PrinterState.printerOpened = printerConnected;
				title2.setVisibility(View.VISIBLE);
				title2.setTextColor(getResources().getColor(R.color.green));
				title2.setText("打印机已连接");
				PrinterState.printerReady = true;
				LogUtil.logDebug("test77打印机连接成功！");
				break;
			case 102:
				printerConnected = false;
				PrinterState.printerOpened = printerConnected;
				title2.setVisibility(View.VISIBLE);
				title2.setTextColor(getResources().getColor(R.color.red));
				title2.setText("打印机无连接");
				PrinterState.printerReady = false;
				break;
			case 103:
				printerConnected = false;
				PrinterState.printerOpened = printerConnected;
				title2.setVisibility(View.VISIBLE);
				title2.setTextColor(getResources().getColor(R.color.red));
				title2.setText("打印机无连接");
				PrinterState.printerReady = false;
				LogUtil.logDebug("test77打印机连接关闭！");
				break;
			case 104:
				printerConnected = false;
				PrinterState.printerOpened = printerConnected;
				title2.setVisibility(View.VISIBLE);
				title2.setTextColor(getResources().getColor(R.color.red));
				title2.setText("打印机无连接");
				PrinterState.printerReady = false;
				LogUtil.logDebug("test77打印机连接关闭！");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The order of steps matters. selectBondedPrinter runs first because it stores the device name
	 * that the prefix check below reads. restoreSavedState runs after queryInput and dateView are
	 * found and before the first query, so that query sees the saved key and date.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_query);

		ButterKnife.bind(this);

		// 查找配对蓝牙打印机
		selectBondedPrinter();

		// Takes the part of the stored device name before the first underscore, so CS2_7453 gives
		// CS2 and initPrinter is skipped. A name without an underscore makes substring(0, -1)
		// throw, and a missing name throws as well; both leave the kind empty, so initPrinter
		// runs.
		String printerKind = "";
		try {

			printerKind = App.getOrderId().substring(0,
					App.getOrderId().indexOf("_"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (printerKind.equals("") || !printerKind.equals("CS2")) {
			initPrinter();
		}

		LogUtil.logDebug("oncreat创建");
		// 启动服务
		Intent broadcastIntent = new Intent(this, HorizonService.class);
		// The receiver registered next only handles intents with the android.efeifeih.hg action.
		startService(broadcastIntent);

		// 监听广播得到打印机状态
		IntentFilter mItFilter = new IntentFilter();
		mItFilter.addAction("android.efeifeih.hg");
		receiver = new MyBroadcastReceiver();
		registerReceiver(receiver, mItFilter);
		// A message of "0" or "-128" counts as connected and any other value as not connected.
		// Only the label and PrinterState.printerReady change here; printerConnected is left
		// alone.
		receiver.setListener(new MyBroadcastReceiver.OnMessageListener() {
			@Override
			public void onMessage(String message) {
				LogUtil.logDebug("123456这里得到的回调是：" + message);
				if ("0".equals(message)) {
					title2.setTextColor(getResources().getColor(R.color.green));
					title2.setText("打印机已连接");
					PrinterState.printerReady = true;
				} else if ("-128".equals(message)) {
					title2.setTextColor(getResources().getColor(R.color.green));
					title2.setText("打印机已连接");
					PrinterState.printerReady = true;
				} else {
					title2.setTextColor(getResources().getColor(R.color.red));
					title2.setText("打印机未连接");
					PrinterState.printerReady = false;
				}
			}
		});

		((TextView) this.findViewById(R.id.title)).setText("查询订单");
		queryInput = (EditText) this.findViewById(R.id.txtQueryKey);
		// App.getName holds the last query key, which queryOrders and restoreSavedState set.
		if (!App.getName().equals("")) {
			queryInput.setText(App.getName());
		}
		stopSelectView = (TextView) findViewById(R.id.selstop);

		findViewById(R.id.btn_search).setOnClickListener(this);
		findViewById(R.id.printTicket).setOnClickListener(this);
		findViewById(R.id.printOrderTicket).setOnClickListener(this);
		findViewById(R.id.selectTime).setOnClickListener(this);
		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.tag2).setOnClickListener(this);
		findViewById(R.id.clear).setOnClickListener(this);
		findViewById(R.id.selstop1).setOnClickListener(this);
		findViewById(R.id.select).setOnClickListener(this);
		findViewById(R.id.dateselect).setOnClickListener(this);
		stopSelectView.setOnClickListener(this);
		countView = (TextView) this.findViewById(R.id.itemCount);

		orderListView = (ListView) this.findViewById(R.id.orderListview);

		// One print helper per screen, set to one copy; printOrderTicketView starts it once the
		// server has answered the print view request.
		ticketPrinter = new BookTickePrint(this);
		ticketPrinter.setCopyCount(1);

		String stopNames = "";

		// Builds the stop label from the names kept in App, so begin A and end B give 上:A  下:B.
		// With neither name set, the layout's own text stays.
		if (null != App.getPushToken() && !App.getPushToken().equals("")) {
			stopNames = "上:" + App.getPushToken();
		}
		if (null != App.getDeviceModel() && !App.getDeviceModel().equals("")) {
			stopNames += "  下:" + App.getDeviceModel();
		}

		if (!stopNames.equals("")) {
			stopSelectView.setText(stopNames);
		}

		dateView = (TextView) this.findViewById(R.id.datevalue);
		// Shows the date kept in the static dateValue; restoreSavedState may replace it with the
		// saved one.
		dateView.setText(dateValue);

		restoreSavedState();

		// onResume follows onCreate, so a fresh start sends this enter query and then an
		// inputQuery one as well.
		queryOrders("enter");
		setupInputListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.logDebug("onResume创建");
		// Refreshes every time the screen comes back to the front, for example after
		// AdditionalTicket or the stop picker, using whatever text is now in the box.
		queryOrders("inputQuery");
	}

	/**
	 * Gives two ways to submit the key: the Enter key, and a carriage return or line feed arriving
	 * inside the text itself.
	 */
	private void setupInputListeners() {
		queryInput.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// If the event is a key-down event on the "enter" button
				if ((KeyEvent.KEYCODE_ENTER == keyCode)
						&& (event.getAction() == KeyEvent.ACTION_DOWN)) {

					queryOrders("inputQuery");
					return true;
				} else {
					// 拦截除返回、菜单、删除、数字和字母以外的按键
					if (keyCode != KeyEvent.KEYCODE_BACK
							&& keyCode != KeyEvent.KEYCODE_MENU
							&& keyCode != KeyEvent.KEYCODE_DEL
							&& (keyCode < KeyEvent.KEYCODE_0 || keyCode > KeyEvent.KEYCODE_9)
							&& (keyCode < KeyEvent.KEYCODE_A || keyCode > KeyEvent.KEYCODE_Z)
							&& event.getAction() == KeyEvent.ACTION_DOWN) {
						// Consuming the key-down drops the key, so only digits, letters, delete,
						// back and menu reach the box. Key-up events fall through to false.
						return true;
					}
					return false;
				}
			}
		});

		queryInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String txt = queryInput.getText().toString();
				// Characters 13 and 10 are carriage return and line feed. Calling setText with the
				// stripped text re-enters this watcher, but that text has no line break, so the
				// second pass does nothing and only one query is sent.
				if (txt.indexOf(13) >= 0 || txt.indexOf(10) >= 0) {
					txt = txt.replace("\r", "");
					txt = txt.replace("\n", "");
					queryInput.setText(txt);
					queryOrders("inputQuery");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Marks printing enabled, resolves the saved printer address to a name, and shows the
	 * connected label when PrinterState already holds an open printer or a busy connection. When
	 * the check below allows it, connectPrinterDevice runs on a new thread.
	 */
	private void initPrinter() {

		PrinterState.enabled = true;

		// Reads the static adapter, which onCreate has already set through selectBondedPrinter
		// (null on a device without Bluetooth).
		if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
			// 查找并连接蓝牙打印机
			findPrinterDevice();
		}
		LogUtil.logDebug("jasononResume()运行-----");

		try {
			// App.getServerTime holds the address stored by findPrinterDevice or
			// selectBondedPrinter. An unusable address makes getRemoteDevice throw; the exception
			// is caught and printerName keeps its earlier value.
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			printerDevice = bluetoothAdapter.getRemoteDevice(App
					.getServerTime());
			printerName = printerDevice.getName();
			PrinterState.deviceNameKey = printerName;

		} catch (Exception e) {
			e.printStackTrace();
		}
		title2.setVisibility(View.VISIBLE);

		if ((PrinterState.printerOpened && PrinterState.printer != null)
				|| PrinterState.printerBusy) {
			title2.setTextColor(getResources().getColor(R.color.green));
			title2.setText("打印机已连接");
			PrinterState.printerReady = true;
		}

		// A connection starts when connectStateKey is anything but "0", including null, or when
		// nothing is busy and the printer is named Printer or HDT312A. For example, an idle
		// HDT312A with key "0" still connects.
		if (!"0".equals(PrinterState.connectStateKey)
				|| (!PrinterState.printerBusy && "Printer".equals(printerName))
				|| !"0".equals(PrinterState.connectStateKey)
				|| (!PrinterState.printerBusy && "HDT312A".equals(printerName))
				|| !"0".equals(PrinterState.connectStateKey)) {
			// 连接蓝牙打印机
			new Thread(new Runnable() {
				@Override
				public void run() {
					connectPrinterDevice();
				}
			}).start();
		}
	}

	/**
	 * 查找蓝牙打印机
	 */
	public void findPrinterDevice() {
		// 初始化蓝牙适配器
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// 如果没有找到蓝牙适配器，提示并返回
		if (bluetoothAdapter == null) {
			// 如果不支持蓝牙
			ToastUtil.showToast(this, "没有找到蓝牙适配器");
			return;
		}
		// 判断蓝牙是否开启
		if (!bluetoothAdapter.isEnabled()) {
			// 如果蓝牙未开启, 请求打开蓝牙.
			Intent enableBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			// Asking for Bluetooth does not stop the method; the bonded list below is read right
			// away, before the user answers.
			startActivityForResult(enableBtIntent, REQUEST_enablePrinter);
		}
		if (bluetoothAdapter != null) {
			// Takes the first bonded device whose name is on the list, so when two known printers
			// are paired the set's iteration order decides. The winner's address becomes the saved
			// printer address.
			Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
			if (devices != null && devices.size() > 0) {
				for (BluetoothDevice device : devices) {
					if (device.getName() != null
							&& ("AK912".equals(device.getName())
									|| ("HDT312A".equals(device.getName()))
									|| ("ACT-58LY".equals(device.getName()))
									|| ("T12 BT Printer".equals(device
											.getName()))
									|| ("T10 BT Printer".equals(device
											.getName()))
									|| ("Printer".equals(device.getName())) 
									|| ("CS2_7453".equals(device.getName())))) {
						App.setServerTime(device.getAddress());
						if ("Printer".equals(device.getName())) {
							// A device named Printer goes through zpSDK_2 in connectPrinterDevice
							// rather than through PrinterState.printer, so that object is cleared.
							PrinterState.printer = null;
						}
						break;
					}
				}
			}
		}
	}

	/**
	 * 连接蓝牙打印机
	 */
	private void connectPrinterDevice() {
		// Re-reads the saved address on this thread. When that fails, deviceName stays null and
		// neither branch below runs.
		BluetoothDevice bluetoothDevice = null;
		String deviceName = null;
		try {
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

			bluetoothDevice = bluetoothAdapter.getRemoteDevice(App
					.getServerTime());
			deviceName = bluetoothDevice.getName();
			PrinterState.deviceNameKey = deviceName;

		} catch (Exception e) {
			e.printStackTrace();
		}
		if ((deviceName != null && "T10 BT Printer".equals(deviceName))
				|| (deviceName != null && "ACT-58LY".equals(deviceName))
				|| (deviceName != null && "T12 BT Printer".equals(deviceName))
				|| (deviceName != null && "Printer".equals(deviceName))
				|| (deviceName != null && "HDT312A".equals(deviceName))) {
			// Printer and HDT312A are handled only while no connection is marked busy. A busy
			// device with one of these names matches neither branch, and nothing happens.
			if (((deviceName != null && "Printer".equals(deviceName)) && !PrinterState.printerBusy)
					|| (deviceName != null && "HDT312A".equals(deviceName))
					&& !PrinterState.printerBusy) {

				try {
					// The result of zpSDK_2.a becomes printConnected, and b() and b(1000) are
					// called only when it is true.
					printConnected = zpSDK_2.a(bluetoothAdapter,
							bluetoothDevice);
					LogUtil.logDebug("123456sign:" + printConnected);
					if (printConnected) {
						zpSDK_2.b();
						zpSDK_2.b(1000);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// printerBusy takes printConnected even when a call above throws; in that case it
				// keeps the value from before the attempt.
				PrinterState.printerBusy = printConnected;

			} else if ((deviceName != null && "T10 BT Printer"
					.equals(deviceName))
					|| (deviceName != null && "ACT-58LY".equals(deviceName))
					|| (deviceName != null && "T12 BT Printer"
							.equals(deviceName))) {

				try {
					// T10, ACT-58LY and T12 devices go through e.a with messageHandler. The value
					// of d() is kept as text in PrinterState.connectStateKey, which initPrinter
					// compares with "0" on the next start.
					PrinterState.printer = e.a(
							bluetoothDevice, messageHandler);
					PrinterState.printer.a();
					PrinterState.connectStateKey = Integer
							.toString(PrinterState.printer.d());

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Clears the static copy as well; otherwise the next opening of the screen would show the old
	 * date again.
	 */
	private void clearDate() {
		dateView.setText("");
		dateValue = "";
	}

	/**
	 * Needs exactly one selected row. Slot 0 ends every ticket number with a comma, so one number
	 * has one comma: 123, has equal first and last comma positions, while 123,456, gives 3 and 7
	 * and is refused. The refresh then reloads that row's whole main order and prints it inside
	 * queryOrders.
	 */
	public void printOrderTicket() {

		if (orderAdapter == null) {
			ToastUtil.showToast(this, "无订单");
			return;
		}
		String selectedInfo[] = getSelectedOrderInfo();
		if (!selectedInfo[0].equals("")) {
			if (selectedInfo[0].indexOf(",") != selectedInfo[0].lastIndexOf(",")) {
				ToastUtil.showToast(this, "只能选择一条记录！");
				return;
			}

			// 先刷新
			queryOrders("orderTicketQuery");

		} else {
			ToastUtil.showToast(this, "请选择一条记录！");
		}

	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.btn_search:
			queryOrders("inputQuery");
			break;
		case R.id.btn_left:
			goToMainActivity();
			break;
		case R.id.selstop1:
		case R.id.selstop:
			// Passes the current stops to the picker; its answer comes back in onActivityResult
			// with request code 0.
			Intent intent = new Intent(this, SelStopActivity.class);
			intent.putExtra("beginStopId", beginStopId);
			intent.putExtra("beginStopName", beginStopName);
			intent.putExtra("endStopId", endStopId);
			intent.putExtra("endStopName", endStopName);
			startActivityForResult(intent, 0);
			break;
		case R.id.clear:
			clearDate();
			break;
		// Printing rescans the bonded printers first, so the saved address matches the currently
		// paired device.
		case R.id.printTicket:

			// 重新查找打印机
			selectBondedPrinter();

			// 打印订单
			printTicket();
			break;
		case R.id.printOrderTicket:
			printOrderTicket();
			break;
		case R.id.selectTime:
			// 选该班次
			checkStopConsistency();
			break;
		case R.id.tag2:
		case R.id.dateselect:
			showDatePicker();
			break;
		case R.id.select:
			selectAll();
			break;
		}

	}

	/**
	 * Reads the adapter from the list view. It is null after a search with no results, and then
	 * nothing happens.
	 */
	private void selectAll() {
		OrderQueryAdapter list = (OrderQueryAdapter) orderListView.getAdapter();
		if (list != null) {
			list.toggleSelectAll();
		}

	}

	/**
	 * The dialog is built once, starting on the day parsed from the view text in the yyyy-MM-dd
	 * EEE form the dialog writes. Empty or other text fails to parse and leaves the current date.
	 * Later calls show the same instance.
	 */
	private void showDatePicker() {

		if (calendarDialog == null) {
			Calendar c = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  EEE");
			try {
				c.setTime(sdf.parse(dateView.getText().toString()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			calendarDialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(Calendar date) {
							// Writes the same two-space pattern that the parser above expects and
							// that queryOrders cuts to its first ten characters.
							dateView.setText(DateFormat.format(
									"yyyy-MM-dd  EEE", date).toString());
							dateValue = dateView.getText().toString();
							calendarDialog.dismiss();
						}
					}, c, null, null);
		}
		calendarDialog.show();
	}

	/**
	 * Only a result code equal to SelStopActivity's class hash code is handled, so the Bluetooth
	 * enable request and other results pass through. Each returned stop is copied into App, where
	 * queryOrders and the next onCreate read it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == SelStopActivity.class.hashCode()) {
			if (data == null) {
				LogUtil.logError("无返回");
			}
			beginStopId = data.getStringExtra("beginStopId");
			App.setAvatar(beginStopId);
			beginStopName = data.getStringExtra("beginStopName");
			App.setPushToken(beginStopName);
			endStopId = data.getStringExtra("endStopId");
			App.setAccountName(endStopId);
			endStopName = data.getStringExtra("endStopName");
			App.setDeviceModel(endStopName);
			String stopNames = "";
			// A part is added only for a name that is set, so an end name X alone gives "  下:X",
			// and no names give 请选择.
			if (!("".equals(beginStopName)) && beginStopName != null) {
				stopNames = "上:" + beginStopName;
			}
			if (!("".equals(endStopName)) && endStopName != null) {
				stopNames += "  下:" + endStopName;
			}
			if (!stopNames.equals("")) {
				stopSelectView.setText(stopNames);
			} else {
				stopSelectView.setText("请选择");
			}
		}

	}

	// 跳转到首页
	public void goToMainActivity() {
		startActivity(new Intent(this, MainActivity.class));
	}

	/**
	 * Stores the five-slot selection in the selectedInfo field, which fetchLineTimes reads later,
	 * so this must run before it. The selection is accepted only when no selected row has a
	 * departure time yet (slot 3 empty) and every price is the same.
	 */
	public void checkStopConsistency() {

		if (orderAdapter == null) {
			ToastUtil.showToast(this, "无订单");
			return;
		}
		selectedInfo = getSelectedOrderInfo();
		if (selectedInfo != null && selectedInfo.length != 0
				&& !selectedInfo[0].equals("")) {

			if (selectedInfo[3].equals("")) {
				// Drops the trailing comma before splitting, so 30,30,25, becomes 30, 30 and 25.
				// The third entry differs from the first, and the selection is refused.
				String[] priceList = selectedInfo[2].substring(0,
						selectedInfo[2].length() - 1).split(","); // 判断是否同一标价
				for (int i = 0; i < priceList.length; i++) {
					if (!priceList[0].equals(priceList[i])) {
						Toast.makeText(this, "订单不是同一个标价，请重新选择！",
								Toast.LENGTH_LONG).show();
						return;
					}
				}
			} else {
				Toast.makeText(this, "部分订单已经有班次，请重新选择！",
						Toast.LENGTH_LONG).show();
				return;
			}

			RequestParams params = new RequestParams();
			params.put("orderTicketNo", selectedInfo[0]);
			params.put("action", "checkStop");

			// The server answers with the text false when the selected orders do not share one
			// stop; any other text goes on to the departure list.
			NetworkRequests.post(this, App.baseUrl
					+ "servlet/ShowOrderServlet.do", params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							showLoading();
						}

						@Override
						public String onSuccess(String content) {
							dismissLoading();

							if (content.equals("false")) {
								Toast.makeText(OrderQuery.this,
										"订单不是同一个站点，请重新选择！",
										Toast.LENGTH_LONG).show();
							} else {
								fetchLineTimes();
							}

							return content;
						}

						@Override
						public void onFailure(Throwable t, String strMsg) {
							dismissLoading();
							Toast.makeText(OrderQuery.this, strMsg,
									Toast.LENGTH_LONG).show();
						}
					});
		} else {
			Toast.makeText(this, "请选择一条记录！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Posts slot 0 of the selectedInfo field left by checkStopConsistency, then shows the
	 * departures from the reply.
	 */
	public void fetchLineTimes() {
		RequestParams params = new RequestParams();
		params.put("orderTicketNo", selectedInfo[0]);
		params.put("action", "showLineInfo");

		NetworkRequests.post(this, App.baseUrl
				+ "api/appapi/showLineInfo", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						showLoading();
					}

					@Override
					public String onSuccess(String content) {
						dismissLoading();
						try {
							// The XML is parsed into LineAdjustment items using the lineAdjustment
							// and tree names. An IOException shows a toast, opens no dialog and
							// leaves lineAdjustments as it was.
							Result finalResult = XmlHepler.parse(content,
									"lineAdjustment", LineAdjustment.class,
									"tree");
							if (finalResult != null
									&& finalResult.getData() != null) {
								lineAdjustments = finalResult.getData();
							} else {
								lineAdjustments = null;
							}

							lineTimeDialog = null;
							showLineTimeDialog();

						} catch (IOException e) {
							LogUtil.logDebug("获取线路时间失败，" + e.getMessage());
							Toast.makeText(OrderQuery.this, "获取线路时间失败",
									Toast.LENGTH_LONG).show();
							e.printStackTrace();
						}
						return content;
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						dismissLoading();
						Toast.makeText(OrderQuery.this, strMsg,
								Toast.LENGTH_LONG).show();
						LogUtil.logDebug("获取线路时间失败，" + strMsg);
					}
				});
	}

	/**
	 * A missing or empty list ends with a sold-out toast and no dialog.
	 */
	public void showLineTimeDialog() {
		if (lineAdjustments == null || lineAdjustments.size() == 0) {
			Toast.makeText(this, "今日班次已售完", Toast.LENGTH_LONG).show();
			return;
		}
		// The dialog is built once per load; fetchLineTimes clears it after reloading
		// lineAdjustments, so the items always match the list.
		if (lineTimeDialog == null) {
			AlertDialog.Builder builder = App.instance
					.createDialogBuilder(this);

			// Slot 0 is the 请选择 prompt, so the list has one more row than lineAdjustments. For
			// example, two departures give three rows, and picking row 2 reads
			// lineAdjustments.get(1).
			String items[] = new String[lineAdjustments.size() + 1];
			items[0] = "请选择";
			for (int i = 0; i < lineAdjustments.size(); i++) {
				items[i + 1] = lineAdjustments.get(i).getBeginTime() + ",可售"
						+ lineAdjustments.get(i).getCanSaleCount();
			}

			builder.setSingleChoiceItems(items, 0,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Picking the prompt only shows a hint and leaves the dialog open.
							if (which == 0) {
								Toast.makeText(OrderQuery.this, "请选择班次时间",
										Toast.LENGTH_LONG).show();
							} else {
								LineAdjustment selectedItem = lineAdjustments
										.get(which - 1);
								selectedLineInfo = selectedItem.getBeginDate()
										+ selectedItem.getLano()
										+ "|"
										+ selectedItem.getLaId()
										+ "|"
										+ selectedItem.getBeginTime();
								confirmLineTime(selectedItem.getBeginTime());
								dialog.dismiss();
							}
						}
					});
			builder.setTitle(R.string.tag_gotime);
			lineTimeDialog = builder.create();
			lineTimeDialog.show();
		} else {
			lineTimeDialog.show();
		}
	}

	/**
	 * The button labelled 确定 is set as the negative button and runs updateLineTime; 取消 is the
	 * positive button and only calls setDialogShowing.
	 */
	public void confirmLineTime(String time) {

		View view = LayoutInflater.from(this).inflate(
				R.layout.book_ticket_print, null);

		// A new builder each time, so every confirmation carries the time just picked.
		confirmBuilder = App.instance.createDialogBuilder(this);

		confirmBuilder.setView(view);
		confirmBuilder.setTitle("确定班次时间？");

		TextView msgView = (TextView) view.findViewById(R.id.tv_ticket_content);
		msgView.setText("所选班次时间是" + time);

		confirmBuilder.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						updateLineTime(dialog);
					}
				});
		confirmBuilder.setPositiveButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						setDialogShowing(dialog, true);
					}
				});
		confirmBuilder.show();
	}

	/**
	 * Reads the selection again when the user confirms, instead of using the selectedInfo field,
	 * and sends the departure encoded in selectedLineInfo.
	 */
	public void updateLineTime(final DialogInterface dialog) {
		RequestParams params = new RequestParams();
		params.put("action", "demSelLine");

		String selectedInfo[] = getSelectedOrderInfo();

		params.put("orderTicketNo", selectedInfo[0]);
		params.put("selbcinfo", selectedLineInfo);

		NetworkRequests.post(this, App.baseUrl
				+ "api/appapi/demSelLine", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						showLoading();
					}

					@Override
					public String onSuccess(String content) {
						dismissLoading();
						Toast.makeText(OrderQuery.this, "修改班次时间成功",
								Toast.LENGTH_SHORT).show();
						queryOrders("inputQuery");

						return content;
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						dismissLoading();
						Toast.makeText(OrderQuery.this, strMsg,
								Toast.LENGTH_LONG).show();
						// On failure, after the error toast, a new OrderQuery is started on top of
						// this one.
						Intent browserIntent = new Intent(OrderQuery.this,
								OrderQuery.class);
						startActivity(browserIntent);
					}
				});
	}

	/**
	 * Walks every adapter row and treats any position present in checkedItems as selected. Slots 0
	 * and 2 hold ticket numbers and prices, each followed by a comma. Slot 1 holds the
	 * MainOrder_No of the last selected row, slot 3 the last non-empty line time, and slot 4 holds
	 * isTicheting when any selected row is ticketed outside the range checked below. orderAdapter
	 * must already be set.
	 */
	public String[] getSelectedOrderInfo() {

		HashMap<Integer, Boolean> selectedPositions = orderAdapter.checkedItems;

		String result[] = { "", "", "", "", "" };

		String eticketNos = "";
		String cmbPrices = "";
		String passengerPhone = "";
		String beginTime = "";

		for (int i = 0; i < orderAdapter.getCount(); i++) {
			if (selectedPositions.get(i) != null) {
				CNHKBusOrder item = (CNHKBusOrder) orderAdapter.getItem(i);
				// This assigns the eticketNo field, so it still holds the last selected ticket
				// number after the loop.
				eticketNo = item.getSecond_Line_ETicketNo();
				passengerPhone = item.getMainOrder_No();
				String cmbPrice = item.getSecond_RealOriginPrice();
				if (!item.getSecond_Line_Time().equals("")) {
					beginTime = item.getSecond_Line_Time();
				}
				// Ticketed rows whose number lies strictly between 6900000000 and 6999999999 do
				// not mark the selection. For example, 6912345678 passes, while 12345678901 with
				// IsTicketing 1 sets slot 4.
				if (Integer.valueOf(item.getIsTicketing()) == 1) {
					if (!(Long.parseLong(eticketNo) > 6900000000L && Long
							.parseLong(eticketNo) < 6999999999L)) {
						result[4] = "isTicheting";
					}
				}

				eticketNos = eticketNos + eticketNo + ",";
				cmbPrices = cmbPrices + cmbPrice + ",";
			}
		}

		result[0] = eticketNos;
		result[1] = passengerPhone;
		result[2] = cmbPrices;
		result[3] = beginTime;
		return result;
	}

	/**
	 * Refuses an empty selection and one that contains an already-ticketed row. Otherwise it sends
	 * the comma-joined numbers as sno to ticketPrintView; any successful answer starts the print
	 * helper, and the answer text is only logged.
	 */
	public void printTicket() {
		if (orderAdapter == null) {
			ToastUtil.showToast(this, "无订单");
			return;
		}
		// 获得选中的电子客票号
		String selectedInfo[] = getSelectedOrderInfo();
		if (selectedInfo[0].equals("")) {
			Toast.makeText(this, "请选择一条记录！", Toast.LENGTH_LONG).show();
			return;
		}
		if (selectedInfo[4].equals("isTicheting")) {
			Toast.makeText(this, "部分订单已出票，请选择未出票订单！",
					Toast.LENGTH_LONG).show();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("action", "ticketPrintView");
		params.put("app", "true");
		params.put("sno", selectedInfo[0]);

		LogUtil.logDebug("test7接口："
				+ App.baseUrl
				+ "api/appapi/ticketPrintView?"
				+ params);
		NetworkRequests.post(this, App.baseUrl
				+ "api/appapi/ticketPrintView", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						showLoading();
					}

					@Override
					public String onSuccess(String content) {
						dismissLoading();
						LogUtil.logDebug("test7参数：" + params + "结果：" + content);

						printOrderTicketView();
						return content;
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						dismissLoading();
						Toast.makeText(OrderQuery.this, strMsg,
								Toast.LENGTH_LONG).show();
						LogUtil.logDebug("查询订单失败，" + strMsg);
					}
				});
	}

	// 收到广播时启动 HorizonService
	public static class AlarmReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every intent delivered here starts the service; its action and extras are not read.
			Intent stickyIntent = new Intent(context, HorizonService.class);
			context.startService(stickyIntent);
		}
	}

	/**
	 * Sets BaseActivity's layout id field; onCreate still calls setContentView with the same
	 * layout.
	 */
	public OrderQuery() {
		this.layoutResId = R.layout.order_query;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LogUtil.logDebug("test777点击了1111");
	}

	/**
	 * The adapter puts the row position in the view's tag. The position is kept in
	 * clickedPosition, and updateTicketStatus looks the row up only when 确定 is pressed; 取消 does
	 * nothing.
	 */
	@Override
	public void itemClick(View view) {
		clickedPosition = (Integer) view.getTag();
		LogUtil.logDebug("test777点击了22222");
		View ticketView = LayoutInflater.from(OrderQuery.this).inflate(
				R.layout.ticketype_change, null);
		AlertDialog.Builder builder = App.instance
				.createDialogBuilder(this);
		builder.setView(ticketView);
		builder.setTitle("修改出票状态");
		ticketTypeSpinner = (Spinner) ticketView
				.findViewById(R.id.changeTicke);
		TextView type = (TextView) ticketView.findViewById(R.id.type);

		ArrayAdapter adapter = new ArrayAdapter<String>(OrderQuery.this,
				android.R.layout.simple_spinner_item, ticketTypes);
		ticketTypeSpinner.setAdapter(adapter);

		ticketTypeSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> view, View view1,
							int position, long id) {
						// selectedTypeIndex is a field shared by all these dialogs and changes
						// only through this callback.
						selectedTypeIndex = position;

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						// 未选中
					}
				});

		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				updateTicketStatus();
			}
		});
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.show();
	}


	@OnClick(R.id.addAdditional)
	public void onViewClicked() {
		startActivity(new Intent(this, AdditionalTicket.class));
	}

	/**
	 * Saves the key, stops and date under the o-prefixed keys that restoreSavedState reads. The
	 * stops come from the fields, so they are whatever SelStopActivity last returned or
	 * restoreSavedState loaded.
	 */
	@Override
	protected void onDestroy() {
		PrefsUtils.saveString(OrderQuery.this, "oQueryKey", App.getName());
		PrefsUtils.saveString(OrderQuery.this, "oBeginStopId", beginStopId);
		PrefsUtils.saveString(OrderQuery.this, "oBeginStopName", beginStopName);
		PrefsUtils.saveString(OrderQuery.this, "oEndStopId", endStopId);
		PrefsUtils.saveString(OrderQuery.this, "oEndStopName", endStopName);
		PrefsUtils.saveString(OrderQuery.this, "oDatevalue", dateView.getText()
				.toString());
		super.onDestroy();

		// Removes the receiver registered in onCreate. The printerBusy reset below lets the next
		// screen connect a Printer or HDT312A device, which connectPrinterDevice skips while that
		// flag is set.
		unregisterReceiver(receiver);
		LogUtil.logDebug("这里执行了。。。。。。");
		// 页面关闭时，设置打印机的繁忙状态为false
		PrinterState.printerBusy = false;
		printConnected = false;
		if ("Printer".equals(printerName)) {
			PrinterState.printer = null;
		}
	}

	/**
	 * Each read passes the current value as its default, and only non-null results are applied.
	 * Stop id and name are applied as a pair, so a saved id without a name changes neither. Stops
	 * go to the fields only, not to App.
	 */
	protected void restoreSavedState() {

		try {
			String queryKey = PrefsUtils.getString2(OrderQuery.this,
					"oQueryKey", App.getName());
			String bsid = PrefsUtils.getString2(OrderQuery.this,
					"oBeginStopId", beginStopId);
			String bsname = PrefsUtils.getString2(OrderQuery.this,
					"oBeginStopName", beginStopName);
			String esid = PrefsUtils.getString2(OrderQuery.this, "oEndStopId",
					endStopId);
			String esname = PrefsUtils.getString2(OrderQuery.this,
					"oEndStopName", endStopName);
			String datevalue = PrefsUtils.getString2(OrderQuery.this,
					"oDatevalue", dateView.getText().toString());

			if (queryKey != null) {
				// Setting App.setName lets the enter query in onCreate find the key.
				App.setName(queryKey);
				queryInput.setText(queryKey);
			}
			if (bsid != null && bsname != null) {
				beginStopId = bsid;
				beginStopName = bsname;
			}
			if (esid != null && esname != null) {
				endStopId = esid;
				endStopName = esname;
			}
			if (datevalue != null) {
				dateView.setText(datevalue);
			}
		} catch (Exception e) {
			ToastUtil.showToast(this, "自动加载数据失败，请手动选择");
			e.printStackTrace();
		}
	}

	/**
	 * Set only in queryOrders' selected-order branch and read in its success callback.
	 */
	private boolean pendingPrint = false;

	/**
	 * direction chooses where the search comes from. inputQuery uses the text box, and enter uses
	 * the key and main order number kept in App. Any other value, such as orderTicketQuery,
	 * reloads the main order of the selected row for whole-order printing.
	 */
	public void queryOrders(String direction) {

		queryInput.requestFocus();
		// Selecting all the text lets the next key typed or entered replace it.
		queryInput.setSelection(0, queryInput.getText().length());

		// Reset on every call; only the selected-order branch sets it back, so only that reload
		// selects all rows and prints them.
		pendingPrint = false;
		// 获取查询条件
		String key = queryInput.getText() + "";
		RequestParams params = new RequestParams();
		// 判断输入是否是手机号
		String regPhone = "^(0?1[3458]\\d{9})||((010|02\\d|0[3-9]\\d{2})?-?\\d{6,8})||([2-9]\\d{7})$";
		String eticketNo = "^\\d{11,14}$";
		String payAlyNo = "^\\d{16,}$";
		String otherNo = "^\\d{15,15}$";
		String wenchuanNo = "^\\d{0,10}$";

		Pattern phoneMatcher = Pattern.compile(regPhone);
		Pattern eNoMatcher = Pattern.compile(eticketNo);
		Pattern aliNoMatcher = Pattern.compile(payAlyNo);
		Pattern otherNoMatcher = Pattern.compile(otherNo);
		Pattern wenchuanNoMatcher = Pattern.compile(wenchuanNo);

		// 按上下车站点查询
		if (App.getAvatar() != null) {
			params.put("Second_Line_BeginStation_ID", App.getAvatar());
		}
		if (App.getAccountName() != null) {
			params.put("Second_Line_EngStation_ID", App.getAccountName());
		}
		if (direction.equals("inputQuery")) {
			App.setName(key);
			// Clears the kept main order number, so a later enter query does not reuse it. With an
			// empty key and no begin stop, no request is sent and the list keeps its earlier rows.
			App.setEmail("");
			if (("".equals(key.trim()) && (App.getAvatar() == null || App
					.getAvatar() != null && App.getAvatar().trim().equals(""))))
				return;
			else if (key != null && !"".equals(key.trim())) {
				if (phoneMatcher.matcher(key).matches()
						|| eNoMatcher.matcher(key).matches()) {
					params.put("Passenger_Phone", key);
				} else if (aliNoMatcher.matcher(key).matches()) {
					params.put("MainOrder_No", key);
				} else if (wenchuanNoMatcher.matcher(key).matches()) {
					params.put("txtSecond_Line_ETicketNo", key);
				} else if (otherNoMatcher.matcher(key).matches()) {
					params.put("txtSecond_Line_ETicketNo", key);
				} else {
					params.put("Passenger_Name", key);
				}

				// The empty date is overwritten below when the date view has text.
				params.put("Second_Line_Date", "");
			}

		} else if (direction.equals("enter")) {
			// Returns without a request when there is neither a saved key nor a begin stop.
			if ((App.getName() == null || App.getName() != null
					&& "".equals(App.getName().trim()))
					&& (App.getAvatar() == null || App.getAvatar() != null
							&& App.getAvatar().trim().equals("")))
				return;
			else {
				// 是否传入默认参数
				String username = App.getName();
				if (!username.equals("")) {
					if (phoneMatcher.matcher(username).matches()
							|| eNoMatcher.matcher(username).matches()) {
						params.put("Passenger_Phone", username);
					} else if (aliNoMatcher.matcher(username).matches()) {
						params.put("MainOrder_No", username);
					} else if (wenchuanNoMatcher.matcher(username).matches()) {
						params.put("txtSecond_Line_ETicketNo", username);
					} else if (otherNoMatcher.matcher(username).matches()) {
						params.put("txtSecond_Line_ETicketNo", username);
					} else {
						params.put("Passenger_Name", username);
					}
					params.put("Second_Line_Date", "");

				}

				if (!App.getEmail().equals("")) {
					params.put("MainOrder_No", App.getEmail());

				}
			}
		} else {
			// Clears the saved key and keeps the main order number in App, so a later enter query,
			// for example from onCreate, reloads the same order.
			String selectedItem[] = getSelectedOrderInfo();
			params.put("MainOrder_No", selectedItem[1]);
			App.setName("");
			App.setEmail(selectedItem[1]);
			params.put("Second_Line_Date", "");
			pendingPrint = true;

		}

		if (!"".equals(dateView.getText().toString())) {
			// Keeps the yyyy-MM-dd part of the yyyy-MM-dd  EEE text in the date view.
			params.put("Second_Line_Date", dateView.getText().toString()
					.substring(0, 10));
		}
		// MainOrder_IsSuccess 1, IsTicketing -1 and pageNo 1 go with every search, so only the
		// first page is fetched.
		params.put("action", "getTicketCertificatePageList");
		params.put("MainOrder_IsSuccess", "1");
		params.put("IsTicketing", "-1");
		params.put("app", "true");
		params.put("pageNo", "1");

		LogUtil.logDebug("test6666URL"
				+ App.baseUrl
				+ "servlet/ShowOrderServlet.do参数:"
				+ params);

		try {
			NetworkRequests.post(this, App.baseUrl
					+ "servlet/ShowOrderServlet.do", params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							showLoading();
						}

						@Override
						public String onSuccess(String content) {
							dismissLoading();
							LogUtil.logDebug("tet6666得到的内容：" + content);
							LogUtil.logDebug("test6666URL"
									+ App.baseUrl
									+ "servlet/ShowOrderServlet.do"
									+ "参数:" + params);
							if (content == null) {
								ToastUtil.showToast(OrderQuery.this, "查询失败，请刷新页面！");
								return content;
							} else if (content.indexOf("重新登录") != -1) {
								Toast.makeText(OrderQuery.this,
										"查询失败，" + content, Toast.LENGTH_SHORT)
										.show();
								return content;
							} else {
								Result finalResult = JSON.parseObject(content,
										Result.class);
								// errCode 0 means success, and the data is then parsed as a
								// CNHKBusOrder array.
								if (finalResult.getErrCode() != 0) {
									Toast.makeText(
											OrderQuery.this,
											"查询失败，"
													+ finalResult.getErrmsg(),
											Toast.LENGTH_SHORT).show();
								} else {
									ArrayList<CNHKBusOrder> orders = (ArrayList<CNHKBusOrder>) JSON
											.parseArray(finalResult.getData()
													.toString(),
													CNHKBusOrder.class);
									// An empty result shows a toast and clears the previous list,
									// selection and count.
									if (orders == null || orders.size() == 0) {
										ToastUtil.showToast(OrderQuery.this,
												"查无记录，无满足条件的查询结果。");
										orderAdapter = null;
										orderListView.setAdapter(null);
										countView.setText("共0");
									} else {
										// A new adapter each time drops any earlier selection. In
										// the selected-order reload every row is selected and
										// printed at once.
										orderAdapter = new OrderQueryAdapter(
												orderListView.getContext(),
												orders);
										// 直接selectall
										if (pendingPrint)
											orderAdapter.toggleSelectAll();
										orderAdapter.setItemClickListener(OrderQuery.this);

										orderListView.setAdapter(orderAdapter);
										// 整单打印
										if (pendingPrint)
											printTicket();
										if (orders != null
												&& orders.size() != 0) {
											countView.setText("共"
													+ orders.size());
										}

									}
								}
							}
							return content;
						}

						@Override
						public void onFailure(Throwable t, String strMsg) {
							dismissLoading();
							Toast.makeText(OrderQuery.this, strMsg,
									Toast.LENGTH_LONG).show();
							LogUtil.logDebug("查询订单失败，" + strMsg);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private BookTickePrint ticketPrinter = null;

	private void printOrderTicketView() {
		ticketPrinter.startPayment("orderQuery", "");
	}

	/**
	 * Writes the private mShowing field by reflection, first on the dialog class's parent and then
	 * on its grandparent. If neither has the field, the call does nothing.
	 */
	public void setDialogShowing(DialogInterface dialog, boolean shown) {
		try {
			// mShowing is the name of the field we want to modify
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, shown);
		} catch (Exception e) {
			try {
				Field field = dialog.getClass().getSuperclass().getSuperclass()
						.getDeclaredField("mShowing");
				field.setAccessible(true);
				field.set(dialog, shown);
			} catch (Exception ee) {
			}
		}
	}

	private String printerName = null;
	/**
	 * Starts with three empty slots. checkStopConsistency replaces it with the five-slot array
	 * from getSelectedOrderInfo before fetchLineTimes reads slot 0.
	 */
	String[] selectedInfo = { "", "", "" };

	/**
	 * Stores the address and name of the first matching bonded device in App through setServerTime
	 * and setOrderId; when nothing matches, both keep their earlier values. Any name whose part
	 * before the first underscore is CS2 also matches.
	 */
	public void selectBondedPrinter() {
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// 如果没有找到蓝牙适配器，提示
		if (bluetoothAdapter == null) {
			// 如果不支持蓝牙
			Toast.makeText(this, "没有找到蓝牙适配器",
					Toast.LENGTH_LONG).show();

		} else {

			// 判断蓝牙是否开启
			if (!bluetoothAdapter.isEnabled()) {
				// 如果蓝牙未开启, 请求打开蓝牙.
				Intent enableBtIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				// As in findPrinterDevice, the bonded list is read without waiting for the answer
				// to the enable request.
				startActivityForResult(enableBtIntent, REQUEST_enablePrinter);
			}

		}

		if (bluetoothAdapter != null) {

			String printerKind = "";
			Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();

			for (BluetoothDevice device : devices) {
				// Reset for each device, so a CS2 prefix from an earlier device cannot match a
				// later one. Names without an underscore, and null names, throw and leave it
				// empty.
				printerKind = "";
				try {

					printerKind = device.getName().substring(0,
							device.getName().indexOf("_"));
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (device.getName() != null
						&& ("AK912".equals(device.getName())
								|| ("HDT312A".equals(device.getName()))
								|| ("ACT-58LY".equals(device.getName()))
								|| ("T10 BT Printer".equals(device.getName()))
								|| ("Printer".equals(device.getName()))
								|| ("CS2".equals(printerKind)) || ("CS2_7453"
									.equals(device.getName())))) {
					App.setServerTime(device.getAddress());
					App.setOrderId(device.getName());
					break;
				}
			}
		}
	}

	// 修改出票状态按钮
	private void updateTicketStatus() {
		eticketNo = ((CNHKBusOrder) orderAdapter.getItem(clickedPosition))
				.getSecond_Line_ETicketNo();
		RequestParams params = new RequestParams();
		params.put("eticketno", eticketNo);
		// Sends the reason text itself; for example, index 4 sends 其他.
		params.put("updateRemark", ticketTypes[selectedTypeIndex]);

		LogUtil.logDebug("test777参数：" + params);
		NetworkRequests.post(App.baseUrl
				+ "api/appapi/updateOutTicketStatus",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						showLoadingDialog("正在修改出票状态");
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onSuccess(int i, Header[] headers, String response) {
						dismissLoading();
						try {
							JSONObject obj = JSONObject.parseObject(response);
							LogUtil.logDebug("test777已经拿到数据---------------------------------------"
									+ response);

							// errorCode "0" counts as success and reloads the list. Any other
							// code, or a reply that cannot be parsed, shows 修改失败.
							if ("0".equals(obj.getString("errorCode"))) {
								ToastUtil.showToast(OrderQuery.this, "修改成功");
								queryOrders("inputQuery");
							} else {
								Toast.makeText(OrderQuery.this, "修改失败",
										Toast.LENGTH_SHORT).show();
							}

						}
						catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(OrderQuery.this, "修改失败",
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure(Throwable throwable, String response) {
						dismissLoading();
						LogUtil.logDebug(response);
						LogUtil.logDebug("test777URL"
								+ App.baseUrl
								+ "api/appapi/updateOutTicketStatus?"
								+ params);
						LogUtil.logDebug("test777失败返回内容：" + response
								+ "URL"
								+ App.baseUrl
								+ "api/appapi/updateOutTicketStatus");
						Toast.makeText(OrderQuery.this, "修改失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}


}
