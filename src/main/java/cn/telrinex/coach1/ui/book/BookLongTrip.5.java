package cn.telrinex.coach1.ui.book;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import cn.telrinex.coach1.R;
import cn.telrinex.coach1.app.App;
import cn.telrinex.coach1.NetworkRequests;
import cn.telrinex.coach1.base.BaseActivity;
import cn.telrinex.coach1.bean.ChangTickeProxy;
import cn.telrinex.coach1.bean.MenberMoneyBean;
import cn.telrinex.coach1.util.LogUtil;
import cn.telrinex.coach1.util.PrefsUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BookLongTrip extends BaseActivity implements View.OnClickListener {
	/**
	 * These fields are static, so they are shared by every instance of this activity.
	 */
	public static BluetoothAdapter mBluetoothAdapter;
	public static boolean isConnected = false;
	private Spinner spinner;
	private TextView hintText;
	private TextView dateText;
	private BaseActivity activity;
	private CheckBox changeCheckBox;
	private Spinner changeTicketSpinner;
	private List<ChangTickeProxy> changeTicketProxies;// 根据乘车证号查出来的信息提取出来
	private Button backEndStopButton;
	private TextView currencyText;// 创建Textview对象用来显示香港币，人民币
	private EditText goEdit1;
	private EditText goEdit2;
	private EditText goEdit3;
	private EditText goEdit4;
	private EditText goEdit5;
	private EditText goEdit6;
	private EditText goEdit7;
	private EditText goEdit8;
	private LinearLayout backRow1, backRow2, backRow3, backRow4, backRow5, backRow6, backRow7, backRow8;
	private EditText priceEdit1;
	private EditText priceEdit2;
	private EditText priceEdit3;
	private EditText priceEdit4;
	private EditText priceEdit5;
	private EditText priceEdit6;
	private EditText priceEdit7;
	private EditText priceEdit8;
	private int selectedPosition;
	private ScrollView goScroll;// 创建ScrollView对象
	private ScrollView allScroll;
	private ScrollView scrollView;
	private RadioGroup modeGroup;
	private RadioButton modeButton1;
	private RadioButton modeButton2;// 创建按钮对象
	private TextView messageText;
	private List<MenberMoneyBean> memberMoneyList;
	private String cardNo;
	private String[] primaryItems = { "" };
	private String[] secondaryItems = { "" };
	BluetoothDevice bluetoothDevice = null;
	private String[] currencyNames = "人民币,港币".split(",");
	private int currencyIndex = -1;
	private boolean hkdSelected = false;
	List<ChangTickeProxy> changeTicketList = null;
	private String[] changeTicketItems = { "" };
	private int couponIndex = -1;
	private int customerIndex = -1;

	class ResendCodeTimer extends CountDownTimer {
		private ResendCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getCodeButton.setBackgroundColor(Color.parseColor("#B6B6D8"));
			getCodeButton.setClickable(false);
			// Integer division truncates the remaining time, so 59500 ms shows as 59.
			getCodeButton.setText("(" + millisUntilFinished / 1000 + ") 秒后可重发");
		}

		@Override
		public void onFinish() {
			getCodeButton.setTextColor(getResources().getColor(R.color.white));
			getCodeButton.setText("重新获取验证码");
			getCodeButton.setClickable(true);
			getCodeButton.setBackgroundColor(Color.parseColor("#4EB84A"));
		}
	}

	public enum PayType {
		/**
		 * 现金
		 */
		cash,
		/**
		 * 八达通卡
		 */
		Octopuscard,
		/**
		 * visa
		 */
		VISA,
		/**
		 * 银联
		 */
		UnionPay,
		/**
		 * mastercard
		 */
		MasterCard,
		/**
		 * 微信
		 */
		WeChatpay,
		/**
		 * 支付宝
		 */
		 alipay,
         Mcardalipay
	}

	// 换票资料录入对话框：单程票或双程票
	public void showChangeDialog(boolean isChange, final String ticketType) {
		if (isChange) {
			final View view = LayoutInflater.from(activity).inflate(R.layout.book_ticket_change, null);
			final AlertDialog.Builder builder = App.instance.createDialogBuilder((Context) activity);
			builder.setView(view);
			builder.setTitle("换票资料录入(单程票)");
            // The list is loaded again whenever the checkbox is ticked.
            loadChangeTickets();
			final TextView tv = (TextView) view.findViewById(R.id.tv);
			changeCheckBox = (CheckBox) view.findViewById(R.id.checkBox1);
			changeTicketSpinner = (Spinner) view.findViewById(R.id.changeTicke);
			changeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						changeTicketSpinner.setEnabled(true);
						loadChangeTickets();
					} else {
						changeTicketSpinner.setEnabled(false);
						fillRouteSpinner();
						// Unticking drops the loaded proxies, so an index taken from the spinner
						// no longer matches any entry.
						changeTicketProxies.clear();
					}
				}
			});
			if (changeCheckBox.isChecked()) {
				changeTicketSpinner.setEnabled(true);
			} else {
				changeTicketSpinner.setEnabled(false);
			}
			changeTicketSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Position 0 is the blank first entry in changeTicketItems, so -1 means no
					// customer chosen. Position 3 maps to changeTicketProxies index 2.
					customerIndex = position - 1;
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
			backRow1 = (LinearLayout) view.findViewById(R.id.ll11);
			backRow2 = (LinearLayout) view.findViewById(R.id.ll22);
			backRow3 = (LinearLayout) view.findViewById(R.id.ll33);
			backRow4 = (LinearLayout) view.findViewById(R.id.ll44);
			backRow5 = (LinearLayout) view.findViewById(R.id.ll55);
			backRow6 = (LinearLayout) view.findViewById(R.id.ll66);
			backRow7 = (LinearLayout) view.findViewById(R.id.ll77);
			backRow8 = (LinearLayout) view.findViewById(R.id.ll88);
			goEdit1 = (EditText) view.findViewById(R.id.edtgo_1_go);
			goEdit2 = (EditText) view.findViewById(R.id.edtgo_2_go);
			goEdit3 = (EditText) view.findViewById(R.id.edtgo_3_go);
			goEdit4 = (EditText) view.findViewById(R.id.edtgo_4_go);
			goEdit5 = (EditText) view.findViewById(R.id.edtgo_5_go);
			goEdit6 = (EditText) view.findViewById(R.id.edtgo_6_go);
			goEdit7 = (EditText) view.findViewById(R.id.edtgo_7_go);
			goEdit8 = (EditText) view.findViewById(R.id.edtgo_8_go);
			priceEdit1 = (EditText) view.findViewById(R.id.edtgo_1_price);
			priceEdit2 = (EditText) view.findViewById(R.id.edtgo_2_price);
			priceEdit3 = (EditText) view.findViewById(R.id.edtgo_3_price);
			priceEdit4 = (EditText) view.findViewById(R.id.edtgo_4_price);
			priceEdit5 = (EditText) view.findViewById(R.id.edtgo_5_price);
			priceEdit6 = (EditText) view.findViewById(R.id.edtgo_6_price);
			priceEdit7 = (EditText) view.findViewById(R.id.edtgo_7_price);
			priceEdit8 = (EditText) view.findViewById(R.id.edtgo_8_price);

			goScroll = (ScrollView) view.findViewById(R.id.scro_go);

			// Only values "1" to "8" show rows, one per row pair; any other value leaves every
			// back row as laid out.
			switch (ticketType) {

			case "1":
				showBackRows(ticketType);
				break;
			case "2":
				showBackRows(ticketType);
				break;
			case "3":
				showBackRows(ticketType);
				break;
			case "4":
				showBackRows(ticketType);
				break;
			case "5":
				showBackRows(ticketType);
				break;
			case "6":
				showBackRows(ticketType);
				break;
			case "7":
				showBackRows(ticketType);
				break;
			case "8":
				showBackRows(ticketType);
				break;
			}
			builder.setNegativeButton("打印新票", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					readSingleTripFields();
					if (isTicketInfoComplete(ticketType)) {
						String number = buildPayload(ticketType, 1);
						// The single-trip path always submits with position -1, while the payload
						// is built with 1.
						selectedPosition = -1;
						submitTicket(number, selectedPosition, 1);
					}
				}
			});
			builder.setPositiveButton("取消换票", new DialogInterface.OnClickListener() {
				// 取消
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// This dialog is closed through the reflected mShowing flag, not dismiss(),
					// and its proxies are not cleared.
					setDialogShowing(dialog, true);

				}
			});

			builder.show();
		} else {
			final View view = LayoutInflater.from(activity).inflate(R.layout.book_ticket_change2, null);
			final AlertDialog.Builder builder = App.instance.createDialogBuilder((Context) activity);
			builder.setView(view);
            loadChangeTickets();
			changeCheckBox = (CheckBox) view.findViewById(R.id.checkBox1);
			changeTicketSpinner = (Spinner) view.findViewById(R.id.changeTicke);
			changeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						changeTicketSpinner.setEnabled(true);
						loadChangeTickets();
					} else {
						changeTicketSpinner.setEnabled(false);
					}
				}
			});
			if (changeCheckBox.isChecked()) {
				changeTicketSpinner.setEnabled(true);
			} else {
				changeTicketSpinner.setEnabled(false);
			}
			changeTicketSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				   // Same offset as in the single-trip dialog: the blank entry at position 0 gives
				   // -1.
				   couponIndex = position - 1;
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
			bindViews(view);
			showGoRows(ticketType);
			((GradientDrawable) modeButton1.getBackground()).setColor(Color.BLUE);
			((GradientDrawable) modeButton2.getBackground()).setColor(Color.GRAY);
			// This matches the default checked button and the colours set just above, before any
			// user change.
			selectedPosition=0;
			modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					switch (checkedId) {
					case R.id.rb:
						selectedPosition=0;
						scrollView.setVisibility(View.GONE);
						goScroll.setVisibility(View.GONE);
						allScroll.setVisibility(View.VISIBLE);
						showGoRows(ticketType);
						((GradientDrawable) modeButton1.getBackground()).setColor(Color.BLUE);
						((GradientDrawable) modeButton2.getBackground()).setColor(Color.GRAY);
						break;
					case R.id.rb1:
						selectedPosition=1;
						scrollView.setVisibility(View.GONE);
						allScroll.setVisibility(View.GONE);
						goScroll.setVisibility(View.VISIBLE);
						showBackRows(ticketType);
						((GradientDrawable) modeButton2.getBackground()).setColor(Color.BLUE);
						((GradientDrawable) modeButton1.getBackground()).setColor(Color.GRAY);
						break;
					}

				}
			});

			builder.setTitle("换票资料录入(双程票)");
			builder.setNegativeButton("打印新票", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					readAllDetailFields();
					// Position 0 validates the full-detail fields. Position 1 (去程) uses the
					// completeness check instead.
					if (selectedPosition == 0) {
						if (validateTicketInput(ticketType)) {
							String payload = buildPayload(ticketType, selectedPosition);
							submitTicket(payload, selectedPosition, 1);
						}
					}
					if (selectedPosition == 1) {//去程
						LogUtil.logDebug("test666去程。。。。");
						if (isTicketInfoComplete(ticketType)) {
							String payload = buildPayload(ticketType, selectedPosition);
							submitTicket(payload, selectedPosition, 1);
						}
					}
				}
			});
			builder.setPositiveButton("取消换票", new DialogInterface.OnClickListener() {
				// 取消
				@Override
				public void onClick(DialogInterface dialog, int which) {
					((GradientDrawable) modeButton1.getBackground()).setColor(Color.BLUE);

					dialog.dismiss();
					// Unlike the single-trip cancel, this path clears the loaded proxies.
					changeTicketProxies.clear();
				}
			});
			builder.show();
		}
	}

	private void loadChangeTickets() {
		RequestParams params = new RequestParams();
	    // A new list replaces the old one on every call, so results from an earlier load are
	    // dropped before the request starts. The dialogs call this while being built, so the
	    // clear() calls in their listeners always have a list.
	    changeTicketProxies = new ArrayList<ChangTickeProxy>();
		// The spinner is only touched in the success callback, so changeTicketSpinner must be
		// assigned before the response arrives.
		NetworkRequests.post(this, App.apiUrl + "api/appapi/forTickets", params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				showLoading();
			}
			@Override
			public String onSuccess(String content) {
				dismissLoading();
				JSONArray array = JSONArray.parseArray(content);
				if (array != null) {
					for (int i = 0; i < array.size(); i++) {
						ChangTickeProxy changTickeProxy = JSONObject.toJavaObject((JSONObject) array.get(i), ChangTickeProxy.class);
						changeTicketProxies.add(changTickeProxy);
					}
				}
				// An empty or null response leaves the spinner's previous adapter in place.
				if (changeTicketProxies != null && changeTicketProxies.size() > 0) {
					// The array is one longer than the list so that slot 0 stays blank. Listeners
					// subtract 1 from the selected position to reach the proxy.
					changeTicketItems = new String[changeTicketProxies.size() + 1];
					changeTicketItems[0] = "";
					for (int i = 0; i < changeTicketProxies.size(); i++) {
						changeTicketItems[i + 1] = changeTicketProxies.get(i).getCustomerCode() + "【" + changeTicketProxies.get(i).getCustomerName() + "】" + "【换票证代号："
								+ changeTicketProxies.get(i).getCustomerSysoutcode() + "】";
					}
					 ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, changeTicketItems);
					changeTicketSpinner.setAdapter(adapter);
				}
				// This parses the same response a second time into a separate list, and does so
				// even when it is empty.
				changeTicketList = JSON.parseArray(content, ChangTickeProxy.class);
				return content;
			}

			@Override
			public void onFailure(Throwable error, String content) {
				dismissLoading();
			}
		});
	}

	// 通过反射修改对话框的 mShowing 标志
	public void setDialogShowing(DialogInterface dialog,boolean bool) {
		try {
			// The field is looked up on the direct superclass first and then one level higher,
			// because which class declares mShowing depends on the dialog's class hierarchy. Any
			// failure on both levels is swallowed, so this call may change nothing.
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, bool);
		} catch (Exception e1) {
			try {
				Field field1 = dialog.getClass().getSuperclass().getSuperclass().getDeclaredField("mShowing");
				field1.setAccessible(true);
				field1.set(dialog, bool);
			} catch (Exception e2) {

			}
		}
	}

	private void showCurrencyDialog() {
		AlertDialog.Builder builder = App.instance.createDialogBuilder((Context) BookLongTrip.this);
		// currencyIndex starts at -1, so no item is preselected until a choice has been made.
		builder.setSingleChoiceItems(currencyNames, currencyIndex, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
				currencyText.setText("人民币");
				currencyIndex = 0;
				currencyText.setTag(1);
				// RMB is paired with "2" and "￥", HKD with "1" and "$". Keep both branches and
				// onCurrencySelected in step.
				App.setPhone("2");
				hkdSelected = false;
				App.setCity("￥");
				searchTicketPrices();
				// Here the preference is saved after the price search. The HKD branch saves it
				// before the search.
				PrefsUtils.saveString(BookLongTrip.this, "Defaultcurrencyvalue", currencyText.getText().toString());
			}
			if (which == 1) {
				currencyIndex = 1;
				currencyText.setText("港币");
				currencyText.setTag(1);
				App.setPhone("1");
				hkdSelected = true;
				App.setCity("$");
				PrefsUtils.saveString(BookLongTrip.this, "Defaultcurrencyvalue", currencyText.getText().toString());
				searchTicketPrices();
			}
			dialog.dismiss();
			}
		});
		// This saves the label shown before the user picks. The click handler saves it again with
		// the new choice.
		PrefsUtils.saveString(this, "Defaultcurrencyvalue", currencyText.getText().toString());
		currencyText.setTag(null);
		builder.setTitle("请选择");
		builder.create().show();
	}

	/**
	 * Every call switches the state to HKD, whatever currencyType is. The value only picks the
	 * follow-up: 2 submits the query, anything else searches prices.
	 */
	public void onCurrencySelected(int currencyType) {
		currencyText.setText("港币");
		App.setPhone("1");
		hkdSelected = true;
		currencyIndex = 1;
		App.setCity("$");
		if (Integer.toString(currencyType).equals("2")) {
			LogUtil.logDebug("test7777是否走这里00000000000");
			submitTicketQuery();
		} else {
			searchTicketPrices();
		}
	}

	private String getCurrentDate(){
		// There are two spaces before the day-of-week abbreviation, and that name follows the
		// device locale.
		CharSequence sysTime=android.text.format.DateFormat.format("yyyy-MM-dd  EEE", Calendar.getInstance());
		return	sysTime.toString();
	}
	
}
