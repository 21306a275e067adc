/*
 * Runs ticket printing for an order on a Bluetooth printer and keeps the server informed at each
 * stage. fetchPrintInfo loads the tickets, and showPrintDialog shows their total and a discount
 * split. Its print button leads to printToBluetooth, which checks the connection and then starts
 * either requestMemberPayment or updateOrderBeforePrint. A successful pre-print response calls
 * printTicketList, which prints each ticket and reports it through updateOrderAfterPrint.
 * Cancelling, or failing to connect, ends in cancelOrder. The steps share state through instance
 * fields (tickets, pageSource, exchangeRate, payableSum, printStep) and through static
 * PrinterState and App values, so each step depends on an earlier one having set them.
 */
package cn.telrinex.coach1.ui.book;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrinex.coach1.NetworkRequests;
import cn.telrinex.coach1.R;
import cn.telrinex.coach1.app.App;
import cn.telrinex.coach1.base.BaseActivity;
import cn.telrinex.coach1.bean.EftResult;
import cn.telrinex.coach1.bean.TicketPrint;
import cn.telrinex.coach1.ui.MessageDialog;
import cn.telrinex.coach1.ui.order.OrderQuery;
import cn.telrinex.coach1.ui.order.OrderQueryInfo;
import cn.telrinex.coach1.util.LogUtil;
import cn.telrinex.coach1.util.Md5Signer;
import cn.telrinex.coach1.util.PrintCallback;
import cn.telrinex.coach1.util.PrinterState;
import cn.telrinex.coach1.util.TicketPrinter;
import cn.telrinex.coach1.util.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.c.a.c;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.Result;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

import zpSDK.zpSDK.b;
import zpSDK.zpSDK.zpSDK_2;

/**
 * Although this class extends BaseActivity, it is built around another BaseActivity passed to the
 * constructor. Every dialog, toast, loading indicator and network post uses that passed activity,
 * not this instance.
 */
@SuppressLint("NewApi")
public class BookTickePrint extends BaseActivity implements View.OnClickListener {
	/**
	 * Copied from the isOpen argument of fetchPrintInfo, but only when that call shows the dialog.
	 * cancelOrder sends it as the "isopen" parameter.
	 */
	String openFlag;
	/**
	 * Set to the payType given to fetchPrintInfo. The layout code compares it to "orderQuery" to
	 * decide whether to send the extra column, and a successful after-print response resets it to
	 * "".
	 */
	private String pageSource;
	/**
	 * Assigned only in the card branch of showPrintDialog. requestMemberPayment sends it as
	 * yingshouPriceSum, so that branch must have run first.
	 */
	private double payableSum;
	private BaseActivity activity;
	private BookLongTrip.PayType longTripState;
	/**
	 * Created in printToBluetooth for non-card payments when the order id has no prefix.
	 * printTicketsWithDevice reads it and does not create it, so that creation must come first.
	 */
	private b printer;
	/**
	 * Filled by checkPrinterConnection from the remote device's name. The dialog's print button
	 * reads it to decide whether to run the probe thread.
	 */
	private String printerName;
	/**
	 * Same value as pageSource. The cancel button skips cancelOrder when it equals "orderQuery".
	 */
	private String pageSourceType;
	/**
	 * Null until fetchPrintInfo succeeds. It may end up pointing at filteredTickets, in which case
	 * clearing one list clears the other.
	 */
	List<TicketPrint> tickets = null;
	/**
	 * A single list reused across fetches and cleared at the start of each filter pass. It keeps
	 * only tickets whose trip info is empty.
	 */
	List<TicketPrint> filteredTickets = new ArrayList<TicketPrint>();
	/**
	 * Holds the flag passed to updateOrderAfterPrint: the ticket's 1-based position, or "" for the
	 * last ticket. Responses read the value from the most recent call, so with several tickets in
	 * flight it reflects the latest one issued.
	 */
	private String resultMessage = "";
	/**
	 * The rate string stored by fetchExchangeRate. It is parsed in the card branches that convert
	 * amounts, so those branches need startPayment to have fetched it first.
	 */
	private String exchangeRate = "";
	/**
	 * Checked after each ticket in printTicketsWithDevice. A nonzero value takes the
	 * report-and-retry path; -1 and 1 select the message text.
	 */
	private int printErrorCode = 0;
	/**
	 * Supplies showRetryDialog, whose int return value decides whether a failed ticket is printed
	 * again (1) or printing stops (any other value).
	 */
	MessageDialog printHelper;
	private boolean printHeaderFlag = false;
	private boolean printFooterFlag = false;
	/**
	 * Static and assigned in checkPrinterConnection. printToBluetooth and printTicketList read it
	 * directly, so a connection check must run before either of them.
	 */
	public static BluetoothAdapter bluetoothAdapter;
	/**
	 * Used for two things. In the dialog it counts presses of the print button, and only the press
	 * made while it is 0 starts printing. In printTicketsWithDevice it is the running vertical
	 * position, so after printing it holds that last position.
	 */
	private int printStep = 0;
	private int copyCount = 0;

	/**
	 * Static, so every instance sees the connection state that the handler last recorded.
	 */
	public static boolean printerConnected = false;

	/**
	 * Receives what-codes from the printer object created in checkPrinterConnection, which is
	 * given this handler. Code 101 marks the printer connected; 102, 103 and 104 mark it
	 * disconnected, and only 102 also shows a toast. Each case copies the flag into
	 * PrinterState.printerOpened, which printTicketList checks.
	 */
	Handler printHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				printerConnected = true;
				PrinterState.printerOpened = printerConnected;
				break;
			case 102:
				printerConnected = false;
				PrinterState.printerOpened = printerConnected;
				Toast.makeText(activity, "", Toast.LENGTH_LONG).show();
				break;
			case 103:
				printerConnected = false;
				PrinterState.printerOpened = printerConnected;
				break;
			case 104:
				printerConnected = false;
				PrinterState.printerOpened = printerConnected;
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Only stores the host activity and creates the retry helper. No printer connection or ticket
	 * data is set up here.
	 */
	public BookTickePrint(BaseActivity activity) {
		this.activity = activity;
		IntentFilter intent = new IntentFilter();
		intent.addAction("");
		printHelper = new MessageDialog(this.activity);
	}

	public void setCopyCount(int ccount) {
		copyCount = ccount;
	}

	/**
	 * 
	 * @param payType
	 *            支付方式
	 */
	public void showPrintDialog(final String payType) {
		// The method needs tickets to be non-empty, because the title uses tickets.get(0) for the
		// currency. The dialog layout shows one line per ticket.
		LayoutInflater inflater = LayoutInflater.from(activity);
		View layout = inflater.inflate(R.layout.book_ticket_print, null);
		AlertDialog.Builder builder = App.instance.createDialogBuilder((Context) activity);

		builder.setView(layout);
		// Kept false while the dialog is open. The cancel button turns it back on, and the print
		// paths switch it as they print.
		PrinterState.enabled = false;
		TextView longOrderTextView = (TextView) layout
				.findViewById(R.id.tv_ticket_content);
		StringBuilder content = new StringBuilder();
		// Reset on each new dialog so that the first press of the print button starts a print run.
		printStep = 0;
		// 订单总计
		double ysSum = 0, yingshou = 0;
		double hyys = 0, tripPrice = 0;
		StringBuilder title = new StringBuilder();
		DecimalFormat decimalFormat = new DecimalFormat("#.00");
		String currencyInfo = null;
		LogUtil.logDebug("test14\u6253\u5370\u7684\u4fe1\u606f\uff1a" + tickets);
		// Each price is parsed with Double.parseDouble, so a non-numeric price throws here before
		// the dialog appears.
		for (TicketPrint model : tickets) {
			ysSum += Double.parseDouble(model.getPrice());
			// yingshou keeps the first nonzero price. For prices 30, 30 and 45, ysSum ends at 105
			// and yingshou at 30. A first price of 0 lets the next price take its place.
			yingshou = yingshou != 0 ? yingshou : yingshou
					+ Double.parseDouble(model.getPrice());
			// After the loop, currencyInfo holds the last ticket's currency, which is used in the
			// discount line.
			currencyInfo = model.getCurrencyInfo();
			content.append(model.getBeginSite())
					.append("")
					.append(model.getEndSite())
					.append("")
					.append(model.getBeginSiteDate())
					.append(" ")
					.append(model.getSiteTime() == null ? "" : model
							.getSiteTime()).append(" ")
					.append(model.getTicketTypeName()).append(" ")
					.append(model.getPrice())
					.append("(")
					.append(model.getCurrencyInfo())
					.append("")
					.append(model.getETicketNo())
					.append("")
					.append(model.getCaBinName()).append("\n");
		}
		String htmlString = null;
		/* 查询会员优惠信息 */
		if ("card".equals(payType)) {
			if ("3".equals(PrinterState.resultCodeK)) {
				tripPrice = ysSum - ysSum / tickets.size();
				hyys = (Double.parseDouble(PrinterState.resultCodeJ)) / 10
						* tripPrice;
				hyys = ysSum / tickets.size() + hyys;
				tripPrice = ysSum - hyys;
			} else {
				// This branch applies the factor to the whole sum and adds I. For ysSum = 100, J =
				// 9 and I = 5, this gives hyys = 95 and tripPrice = 5.
				hyys = (Double.parseDouble(PrinterState.resultCodeJ) / 10)
						* ysSum;
				hyys = hyys
						+ Double.parseDouble(PrinterState.resultCodeI);
				tripPrice = ysSum
						- ((Double.parseDouble(PrinterState.resultCodeJ) / 10))
						* ysSum;
				tripPrice = tripPrice
						- Double.parseDouble(PrinterState.resultCodeI);
			}
			// Comparing App.getPhone() with resultCodeL selects the currency handling. If they are
			// equal, amounts stay in the ticket currency. If resultCodeL is "1", amounts are
			// divided by the exchange rate; otherwise they are multiplied by it.
			if (App.getPhone().equals(PrinterState.resultCodeL)) {
				// 将HTML字符串转换为Spannable对象，
				htmlString = " <span style=\"font-size:1px\"> "
						+ "\u4f18\u60e0"
						+ ":<font  color='#0000ff'>"
						+ hyys
						+ currencyInfo
						+ ""
						+ ""
						+ tripPrice
						+ currencyInfo
						+ "</font> "
						+ "</span>";
				title.append(
						""
								+ tickets.size()
								+ ""
								+ ysSum
								+ " "
								+ tickets.get(0).getCurrencyInfo()
								+ ")\n"
								+ Html.fromHtml(htmlString));
				// Only this card sub-branch stores payableSum without rounding.
				payableSum = tripPrice;
			} else {
				if ("1".equals(PrinterState.resultCodeL)) {
					htmlString = " <span style=\"font-size:1px\"> "
							+ "\u4f1a\u5458\u4f18\u60e0:"
							+ "<font  color='#0000ff'>"
							+ (decimalFormat.format(tripPrice
									/ Double.parseDouble(exchangeRate)))
							+ ""
							+ (decimalFormat.format(hyys
									/ Double.parseDouble(exchangeRate)))
							+ "HKD</font> " + "</span>";
					title.append(""
							+ tickets.size()
							+ ""
							+ ysSum
							+ " "
							+ tickets.get(0).getCurrencyInfo()
							+ ")\n"
							+ Html.fromHtml(htmlString));
					// The amount is rounded through the "#.00" format and parsed back, which uses
					// DecimalFormat's default half-even rounding. For example, 100 / 0.9 =
					// 111.111… becomes 111.11.
					payableSum = Double.parseDouble(decimalFormat
							.format(tripPrice
									/ Double.parseDouble(exchangeRate)));
				} else {
					htmlString = " <span style=\"font-size:1px\"> "
							+ "\u4f18\u60e0:"
							+ "<font  color='#0000ff'>"
							+ (decimalFormat.format(Double.parseDouble(exchangeRate)
									* tripPrice))
							+ ""
							+ (decimalFormat.format(Double.parseDouble(exchangeRate)
									* hyys))
							+ "RMB</font> " + "</span>";
					title.append(""
							+ tickets.size()
							+ ""
							+ ysSum
							+ " "
							+ tickets.get(0).getCurrencyInfo()
							+ ")\n"
							+ Html.fromHtml(htmlString));
					// Same round trip, but multiplying by the rate. For example, 12.345 * 1 gives
					// the text "12.34" under half-even rounding of the binary double, so
					// payableSum tracks the formatted text.
					payableSum = Double.parseDouble(decimalFormat
							.format(tripPrice
									* Double.parseDouble(exchangeRate)));
				}
			}
		} else {
			// Without a card, offStatus and onStatus define the discount. off stays 0 if offStatus
			// does not parse. In that case the last branch parses it again, the exception is
			// caught there, tripPrice becomes 0 and hyys stays 0.
			double off = 0f;
			try {
				off = Double.parseDouble(PrinterState.offStatus);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// The exact string "1" puts the whole sum in hyys and sets tripPrice to 0. This is
			// checked before the numeric range, which excludes 1 in any case.
			if ("1".equals(PrinterState.offStatus)) {
				tripPrice = 0;
				hyys = ysSum;
			} else if (off > 0 && off < 1) {
				try {
					hyys = Double.parseDouble(PrinterState.offStatus)
							* yingshou
							* Integer.parseInt(PrinterState.onStatus);
					tripPrice = ysSum
							- (yingshou
									* Double.parseDouble(PrinterState.offStatus) * Integer
										.parseInt(PrinterState.onStatus));
				} catch (NumberFormatException e) {
					e.printStackTrace();
					tripPrice = 0;
				}
			} else {
				try {
					hyys = Double.parseDouble(PrinterState.offStatus)
							* Integer.parseInt(PrinterState.onStatus);
					tripPrice = ysSum
							- Double.parseDouble(PrinterState.offStatus)
							* Integer.parseInt(PrinterState.onStatus);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					tripPrice = 0;
				}
			}
			htmlString = " <span style=\"font-size:1px\"> "
					+ "\u4f18\u60e0:"
					+ "<font  color='#0000ff'>"
					+ hyys
					+ currencyInfo
					+ ""
					+ (tripPrice < 0 ? 0 : tripPrice) + currencyInfo
					+ "</font> " + "</span>";
			title.append(""
					+ tickets.size()
					+ ""
					+ ysSum
					+ " "
					+ tickets.get(0).getCurrencyInfo()
					+ ")\n"
					+ Html.fromHtml(htmlString));
		}

		// The dialog title is this TextView, built from the same pieces as the title text plus the
		// discount line from whichever branch ran.
		TextView tv = new TextView(activity);
		tv.setTextSize(20);
		tv.setText(""
				+ tickets.size()
				+ ""
				+ ysSum
				+ tickets.get(0).getCurrencyInfo()
				+ ")\n"
				+ Html.fromHtml(htmlString));
		builder.setCustomTitle(tv);
		longOrderTextView.setText(content.toString());
		// Captured as a final copy of hyys so the print button's listener can see it after this
		// method returns.
		final double tripPriceTemp = hyys;
		// The negative button starts printing. It first resets every discount code so that the
		// next dialog starts from defaults.
		builder.setNegativeButton("", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, int which) {
				PrinterState.offStatus = "0";
				PrinterState.onStatus = "0";
				PrinterState.resultCodeK = "";
				PrinterState.resultCodeI = "0";
				PrinterState.resultCodeJ = "0";

				LogUtil.logDebug("test777" + "BookLongTrip.isConnected：" + BookLongTrip.isConnected);
				LogUtil.logDebug("" + tripPriceTemp);
				// Only a positive hyys makes the c.a call with the host activity, and it happens
				// before the printer probe.
				if (tripPriceTemp > 0) {
					LogUtil.logDebug("" + tripPriceTemp);
					c.a(activity, "");
				}
				// A one-element array lets the probe thread hand back its result. It stays 0 when
				// the probe does not run or throws, and a null printerName also throws into the
				// catch.
				final int[] temp = new int[1];
				try {
					if (printerName.equals("Printer") || printerName.equals("")) {
						// The probe runs only for the generic or empty printer name. join() blocks
						// the UI thread until it finishes, so temp[0] is set before it is read
						// below.
						Thread probe = new Thread(new Runnable() {
							@Override
							public void run() {
								zpSDK_2.b();
								temp[0] = zpSDK_2.b(1000);
							}
						});
						probe.start();
						probe.join();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The order-id prefix is the part before the first "_", so "AB_123" gives "AB". An
				// id without "_" makes substring throw, which is caught and leaves the prefix "".
				String flag = "";
				try {
					flag = App.getOrderId().substring(0,
							App.getOrderId().indexOf("_"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// With no prefix, printing starts without the probe or ready checks. With a
				// prefix, the probe must have returned 0 and PrinterState.printerReady must be
				// true; otherwise the toast is shown and printStep is left unchanged.
				if (flag.equals("")) {
					if (printStep == 0) {
						// Marks the dialog as showing through setDialogShowing before the loading
						// indicator appears. After this handler returns, the dialog closes as
						// usual.
						setDialogShowing(dialog, true);
						activity.showLoadingDialog("\u51fa\u7968\u4e2d\uff0c\u8bf7\u7a0d\u540e\uff01");
						printToBluetooth(payType);
					}
					// Every accepted press increments the counter, so a second tap while printing
					// is already under way does not start another run.
					printStep += 1;
				} else {
					if (temp[0] == 0) {
						if (PrinterState.printerReady) {
							if (printStep == 0) {
								setDialogShowing(dialog, true);
								activity.showLoadingDialog("\u51fa\u7968\u4e2d\uff0c\u8bf7\u7a0d\u540e\uff01");
								printToBluetooth(payType);
							}
							printStep += 1;
						} else {
							ToastUtil.showToast(App.getAppContext(),
									"\u6253\u5370\u673a\u5df2\u65ad\u5f00\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
						}
					} else {
						ToastUtil.showToast(App.getAppContext(),
								"\u6253\u5370\u673a\u5df2\u65ad\u5f00\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
					}
				}
			}
		});

		// The positive button cancels. It resets the same discount codes and turns
		// PrinterState.enabled back on.
		builder.setPositiveButton("", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				PrinterState.offStatus = "0";
				PrinterState.onStatus = "0";
				PrinterState.offStatus = "0";
				PrinterState.onStatus = "0";
				PrinterState.resultCodeK = "";
				PrinterState.resultCodeI = "0";
				PrinterState.resultCodeJ = "0";
				PrinterState.enabled = true;
				// When the dialog did not come from the order query, the order is cancelled.
				// cancelOrder reads the main order id before returning, so clearing the tickets
				// right after it does not change the request it sends.
				if (pageSourceType == null
						|| !"orderQuery".equals(pageSourceType)) {
					if ("card".equals(payType)) {
						cancelOrder(null, null);
						tickets.clear();
					} else {
						cancelOrder(null, null);
						tickets.clear();
					}
				}
				tickets.clear();
				setDialogShowing(dialog, true);
			}
		});

		// The dialog is not cancelable, so only its two buttons can close it.
		builder.setCancelable(false);
		builder.show();

	}

	/**
	 * Charges the member for payableSum. Only a "SUCCESS" code in the JSON response leads on to
	 * updateOrderBeforePrint, with no EFT result. Any other code is only logged, and the loading
	 * indicator is already dismissed.
	 */
	private void requestMemberPayment(final String orderId,
			final String printUser, final String phone,
			final String eticketNo) {
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("eticketno", eticketNo);
		params.put("yingshouPriceSum", payableSum + "");
		params.put("linebcno", "1");
		params.put("currencyType", "1");
		params.put("settleType", "1");
		LogUtil.logDebug("" + App.apiUrl + "api/restful//Spendmoney"
				+ params);
		NetworkRequests.post(activity, App.apiUrl
				+ "api/restful//Spendmoney", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						activity.showLoadingDialog("");
					}

					@Override
					public void onSuccess(int statusCode, Header[] header,
							String res) {
						activity.dismissLoading();
						JSONObject result = JSONObject.parseObject(res);
						String memberPayState = result.getString("code");
						// 消费成功
						if ("SUCCESS".equals(memberPayState)) {
							ToastUtil.showToast(activity, "\u4f1a\u5458\u6d88\u8d39\u6210\u529f");
							updateOrderBeforePrint(orderId, eticketNo,
									printUser, null);
						}
						LogUtil.logDebug(res);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						activity.dismissLoading();
						LogUtil.logError(content);
						ToastUtil.showToast(activity, content);
						LogUtil.logDebug("" + content);
					}
				});
	}

	/**
	 * Fetches the rate needed by the card branches that convert currency. The loading indicator
	 * stays up on success because fetchPrintInfo dismisses it once its own response arrives. The
	 * response code is read but not checked before the rate is stored.
	 */
	private void fetchExchangeRate(final String source, final String payType) {
		RequestParams params = new RequestParams();
		NetworkRequests.post(activity, App.apiUrl
				+ "api/restful/getExchangeRate", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						activity.showLoadingDialog("\u6b63\u5728\u83b7\u53d6\u6e2f\u5e01\u6c47\u7387");
					}

					@Override
					public void onSuccess(int statusCode, Header[] header,
							String res) {
						LogUtil.logDebug("" + res);
						com.alibaba.fastjson.JSONObject result = JSONObject
								.parseObject(res);
						String code = result.getString("code");
						String rate = result.getJSONObject("exchange")
								.getString("exchangerate");
						exchangeRate = rate;
						LogUtil.logDebug("12345678" + rate);
						// The original ticket type goes on as payType and the caller's flag as
						// isOpen, with no callback, so the print dialog is shown.
						fetchPrintInfo(source, null, payType);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						activity.dismissLoading();
						LogUtil.logError(content);
						ToastUtil.showToast(activity, content);
						LogUtil.logDebug("" + content);
					}
				});
	}

	/**
	 * The value from App.getServerTime() is used as the printer's Bluetooth address, both for the
	 * connection check and for the device lookup. Any failed check dismisses the loading indicator
	 * and stops here.
	 */
	public void printToBluetooth(final String payType) {
		LogUtil.logDebug("test6666" + "App.getPrinterBluetoothAddr():" + App.getServerTime());
		if (!checkPrinterConnection(App.getServerTime())) {
			LogUtil.logDebug("\u8fd9\u91cc\u6765\u4e86\uff1f\uff1f");
			activity.dismissLoading();
			return;
		}
		BluetoothDevice t10 = null;
		try {
			t10 = bluetoothAdapter.getRemoteDevice(App.getServerTime());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		LogUtil.logDebug("test6666" + "App.getPrinterBluetoothAddr():" + App.getServerTime());
		// Printing continues if the device name is one of the three listed names. Because the
		// condition short-circuits, zpSDK_2.a(56.0, 198.0) is evaluated only when none of the
		// names match.
		if ("T10 BT Printer".equals(t10.getName())
				|| "ACT-58LY".equals(t10.getName())
				|| "T12 BT Printer".equals(t10.getName())
				|| zpSDK_2.a(56.0, 198.0)) {
			String mainorderid = null;
			String usersid = null;
			StringBuffer erweieTicketNo = new StringBuffer();
			// Keeps the last ticket's order id and user, and joins the e-ticket numbers with "/".
			// For example, "E1" and "E2" become "E1/E2" once the trailing slash is removed below.
			for (int i = 0; i < tickets.size(); i++) {
				TicketPrint model = tickets.get(i);
				LogUtil.logDebug("" + model);
				mainorderid = model.getMainOrderID();
				usersid = model.getUserName();
				String selPayType = model.getSelPayType();
				String selChangeTicket = model.getIsChangeTicket();
				LogUtil.logDebug("test7" + selPayType);
				LogUtil.logDebug("test7" + selChangeTicket);
				erweieTicketNo.append(model.getETicketNo()).append("/");// 如果是多张票，用/号隔开
			}
			if (erweieTicketNo.length() > 0) {
				erweieTicketNo.deleteCharAt(erweieTicketNo.length() - 1);
			}
			// Card payments go through requestMemberPayment first, which passes App.getNickname()
			// as the phone. Its success response then reaches updateOrderBeforePrint.
			if (payType.equals("card")) {
				requestMemberPayment(mainorderid, usersid, App.getNickname(),
						erweieTicketNo.toString());
			} else {
				String flag = "";
				try {
					flag = App.getOrderId().substring(0,
							App.getOrderId().indexOf("_"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// With no order-id prefix, a new printer object is created for the address and its
				// result must be true. On false, the loading indicator closes, a toast appears,
				// the order is cancelled and the ticket list is emptied.
				if ("".equals(flag)) {
					printer = new b(activity);
					try {
						if (printer == null) {
							printer = new b(activity);
						}
						if (printer.a(App.getServerTime())) {
							updateOrderBeforePrint(mainorderid, erweieTicketNo
									.toString(), usersid, null);
						} else {
							activity.dismissLoading();
							Toast.makeText(activity, "\u6253\u5370\u673a\u6ca1\u8fde\u63a5\u4e0a,\u8bf7\u91cd\u65b0\u767b\u5f55",
									0).show();
							cancelOrder(null, null);
							tickets.clear();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					updateOrderBeforePrint(mainorderid, erweieTicketNo
							.toString(), usersid, null);
				}
			}
		} else {
			// An unrecognised device shows a toast and cancels the order, leaving the tickets in
			// place.
			Toast.makeText(activity, "\u521b\u5efa\u6253\u5370\u9875\u9762\u5931\u8d25", 1).show();
			cancelOrder(null, null);
		}
	}

	/**
	 * Prints every ticket in the list after the pre-print update. The first path is used when
	 * PrinterState.printerOpened is true and the stored device name is neither generic nor empty;
	 * it renders through TicketPrinter. Otherwise the zpSDK_2 layout is used, with per-ticket
	 * status checks and a retry prompt.
	 */
	public void printTicketList(PrintCallback<TicketPrint, Void> callback,
                                EftResult result) {
		BluetoothDevice t10 = null;
		try {
			t10 = bluetoothAdapter.getRemoteDevice(App.getServerTime());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// For device names other than the three listed ones, zpSDK_2.a() is called and zpSDK_2.b
		// is cleared once before any ticket is handled.
		if (!"T10 BT Printer".equals(PrinterState.deviceNameKey)
				&& !"ACT-58LY".equals(PrinterState.deviceNameKey)
				&& !"T12 BT Printer".equals(PrinterState.deviceNameKey)) {
			zpSDK_2.a();
			zpSDK_2.b = false;
		}
		boolean[] flags = new boolean[tickets.size()];
		if ((PrinterState.printerOpened)
				&& !"Printer".equals(PrinterState.deviceNameKey)
				&& !"".equals(PrinterState.deviceNameKey)) {
			LogUtil.logDebug("test\u73af\u5c9b\u6253\u5370\u673a\u8fdb\u6765");
			for (int i = 0; i < tickets.size(); i++) {
				TicketPrint model = tickets.get(i);
				// The server is told that this ticket is starting before any of its content is
				// sent.
				notifyPrintBegin(model.getETicketNo());
				String printTime = model.getPrintTime();
				// A print time in the form YYYY-MM-DD hh:mm:ss loses its dashes, is cut at the
				// last colon to drop the seconds, and loses its colons and spaces, giving
				// YYYYMMDDhhmm. A dash at index 0 skips this. A value with a dash but no colon
				// makes substring throw.
				if (printTime != null && printTime.indexOf("-") > 0) {
					printTime = printTime.replaceAll("-", "");
					printTime = printTime.substring(0, printTime
							.lastIndexOf(":")).replaceAll(":", "").replaceAll(
							" ", "");
				}
				// Only an isMidStop of "1" turns off the extra section; any other value, including
				// null, keeps it.
				boolean isHaveChange = "1".equals(model.getIsMidStop()) ? false
						: true;
				LogUtil.logDebug("test7"
						+ "isHaveChange:-------------------------------------------------------------"
						+ model.getIsMidStop());
				// App.getPhone() selects the layout: "2" gives the full layout with the ticket
				// index, and "1" gives the compact one. type is 1 for two of the listed names. A
				// null device throws inside the try, leaving type at 0.
				if ("2".equals(App.getPhone())) {
					PrinterState.enabled = false;
					int type = 0;
					try {
						if ("T10 BT Printer".equals(t10.getName())
								|| "ACT-58LY".equals(t10.getName())) {
							type = 1;
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					new TicketPrinter().printTicket(App.getAppContext()
							.getResources(), com.printer.sdk.e.a_4,
							printHeaderFlag, printFooterFlag, model, printTime,
							isHaveChange, i, pageSource, type);
					PrinterState.printer.a(0, 0);

				}
				if ("1".equals(App.getPhone())) {
					int type = 0;
					try {
						if ("T10 BT Printer".equals(t10.getName())
								|| "ACT-58LY".equals(t10.getName())) {
							type = 1;
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					PrinterState.enabled = false;
					PrinterState.printer.b();
					new TicketPrinter().printTicketCompact(App.getAppContext()
							.getResources(), com.printer.sdk.e.a_4,
							printHeaderFlag, printFooterFlag, model, printTime,
							isHaveChange, pageSource, type);
					PrinterState.printer.a(0, 3);
				}

				// Both layouts end with the same calls on PrinterState.printer and two CRLF
				// strings per ticket.
				PrinterState.printer.c();

				PrinterState.printer.a("\r\n");
				PrinterState.printer.a("\r\n");
				// num is the 1-based position, except that the last ticket gets "". For three
				// tickets this gives "1", "2", "". updateOrderAfterPrint uses the empty value to
				// recognise the last ticket.
				String num = (i + 1) + "";
				if ((i + 1) == tickets.size()) {
					num = "";
				}
				LogUtil.logDebug("123456\u7b2c" + num + "");
				LogUtil.logDebug("123456" + "model.getRoundtripInfo()"
						+ model.getRoundtripInfo() + ""
						+ model.getTripInfo());
				// Only tickets whose round-trip info is "0" or whose trip info is empty are
				// reported. The App headers map records each one under the key order id + e-ticket
				// number, and a matching response removes that entry.
				if ("0".equals(model.getRoundtripInfo())
						|| "".equals(model.getTripInfo())) {
					LogUtil.logDebug("123456\u53d1\u9001\u4ea4\u6613\uff0c\u4fee\u6539\u51fa\u7968\u72b6\u6001");
					updateOrderAfterPrint(model.getMainOrderID(), model
							.getETicketNo(), model.getUserName(), num, result);
					HashMap<String, String> headers = App.getHeaders();
					headers.put(model.getMainOrderID() + model.getETicketNo(),
							model.getMainOrderID() + "," + model.getETicketNo()
									+ "," + model.getUserName());
					App.setHeaders(headers);
					PrinterState.enabled = true;
				}
				LogUtil.logDebug("");
			}
		} else {
			LogUtil.logDebug("test14\u5176\u4ed6\u6253\u5370\u673a\u8fdb\u6765\u3002\u3002");
			String flag = "";
			try {
				flag = App.getOrderId().substring(0,
						App.getOrderId().indexOf("_"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Only the else branch runs, so every ticket goes through the zpSDK_2 layout below.
			if (!flag.equals("") && flag.equals("")) {
				printTicketsWithDevice(tickets, null, t10, callback, result);

			} else {
				// Each pass sends one ticket and waits for its status. The first argument of each
				// call is x and the second is y: the "2" layout uses fixed y values, while the "1"
				// layout derives the first block from starty.
				for (int i = 0; i < tickets.size(); i++) {
					TicketPrint model = tickets.get(i);
					LogUtil.logDebug("testmodel：" + model);
					notifyPrintBegin(model.getETicketNo());
					zpSDK_2.a();
					zpSDK_2.b = false;
					String printTime = model.getPrintTime();
					if (printTime != null && printTime.indexOf("-") > 0) {
						printTime = printTime.replaceAll("-", "");
						printTime = printTime.substring(0,
								printTime.lastIndexOf(":")).replaceAll(":", "")
								.replaceAll(" ", "");
					}
					// 判断是否为中间站
					LogUtil.logDebug("test77" + model.getIsMidStop());
					boolean isHaveChange = "1".equals(model.getIsMidStop()) ? false
							: true;
					LogUtil.logDebug("test14"
							+ "isHaveChange:" + model.getIsMidStop());
					// starty begins at 4 and grows by 4 per row. It produces y = 4, 8, 12, 16, 20,
					// 24 (QR code at 22), 28 and 32, then 35 for the trip line, which are the same
					// values the "2" layout writes as literals.
					int starty = 4;
					if ("2".equals(App.getPhone())) {
						LogUtil.logDebug("testApp.getCurrencyId():" + App.getPhone());
						zpSDK_2.a(0.0, 4, model.getStartCity() + ""
								+ model.getCaBinName(), "", 3.5, 0, false,
								false, false);
						zpSDK_2.a(0.0, 8, "" + model.getBeginSiteDate(), "",
								3.5, 0, false, false, false);
						zpSDK_2.a(0.0, 12, "" + model.getSiteTime() + ""
								+ model.getNo(), "", 3.5, 0, false, false,
								false);
						zpSDK_2.a(0.0, 16, "" + model.getBeginSite(), "",
								3.5, 0, false, false, false);
						zpSDK_2.a(0.0, 20, "" + model.getEndSite(), "", 3.5, 0,
								false, false, false);
						zpSDK_2.a(0.0, 24, "", "", 3.5, 0, false, false,
								false);
						zpSDK_2.a(10.0, 22, model.getETicketNo(),
								zpSDK_2.a.BARCODE2D_QRCODE, 3, 3, 0);
						LogUtil.logDebug("test777"
								+ Md5Signer.buildSignedKey(""));
						zpSDK_2.a(22.0, 24, model.getETicketNo(), "",
								3.5, 0, false, false, false);
						zpSDK_2.a(22.0, 28, model
								.getTicketTypeName(), "", 3.5, 0, false,
								false, false);
						zpSDK_2.a(22.0, 32, model.getCurrencyInfo()
								+ " " + model.getPrice(), "", 3.5, 0,
								false, false, false);
						zpSDK_2.a(0.0, 35, ""
								+ model.getTripInfo() + " "
								+ App.getLoginUserId() + "" + printTime + ""
								+ model.getEffTime(), "", 2.0, 0, false, false,
								false);
						String selPayType = model.getSelPayType();
						String selChangeTicket = model.getIsChangeTicket();
						LogUtil.logDebug("" + selPayType);
						LogUtil.logDebug("" + selChangeTicket);
						try {
							// These calls are sent only for the order-query source or a change
							// ticket. A null pageSource or a null change flag throws inside the
							// try and skips them.
							if (pageSource.equals("orderQuery")
									|| selChangeTicket.equals("1")) {
								zpSDK_2.a(45.0, 60, "", "", 3.5, 0, false,
										false, false);
								zpSDK_2.a(45.0, 64.0, "", "", 3.5, 0,
										false, false, false);
								zpSDK_2.a(45.0, 68.0, "", "", 3.5, 0,
										false, false, false);
								zpSDK_2.a(45.0, 72.0, "", "", 3.5, 0,
										false, false, false);
								zpSDK_2.a(45.0, 76.0, "", "", 3.5, 0,
										false, false, false);
								zpSDK_2.a(45.0, 80.0, "", "", 3.5, 0,
										false, false, false);
								zpSDK_2.a(45.0, 84.0, "", "", 3.5, 0,
										false, false, false);
								zpSDK_2.a(45.0, 88.0, "", "", 3.5, 0,
										false, false, false);
								zpSDK_2.a(45.0, 92.0, "", "", 3.5, 0,
										false, false, false);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						zpSDK_2.a(0.0, 52.0, "", "",
								3.0, 0, false, false, false);
						zpSDK_2.a(0.0, 55.0, "", "",
								3.0, 0, false, false, false);
						zpSDK_2.a(0.0, 58.0,
								"\u670d\u52a1\u70ed\u7ebf:(\u793a\u4f8b\u5ba2\u8fd0)(852)5550 0100", "",
								3.0, 0, false, false, false);
						zpSDK_2.a(0.0, 61.0, "", "",
								3.0, 0, false, false, false);
						zpSDK_2.a(0.0, 64, "", "", 3.5, 0, false, false,
								false);
						zpSDK_2.a(0.0, 68, "" + model.getBeginSiteDate(), "",
								3.5, 0, false, false, false);
						zpSDK_2.a(0.0, 72, "" + model.getSiteTime() + ""
								+ model.getNo(), "", 3.5, 0, false, false,
								false);
						zpSDK_2.a(0.0, 76, "" + model.getBeginSite(), "",
								3.5, 0, false, false, false);
						zpSDK_2.a(0.0, 80, "" + model.getEndSite(), "", 3.5, 0,
								false, false, false);
						zpSDK_2.a(0.0, 84, "", "", 3.5, 0, false, false,
								false);
						zpSDK_2.a(10.0, 82, model.getETicketNo(),
								zpSDK_2.a.BARCODE2D_QRCODE, 3, 3, 0);
						zpSDK_2.a(22.0, 84, model.getETicketNo(), "",
								3.5, 0, false, false, false);
						zpSDK_2.a(22.0, 88, model
								.getTicketTypeName(), "", 3.5, 0, false,
								false, false);
						zpSDK_2.a(22.0, 92, model.getCurrencyInfo()
								+ " " + model.getPrice(), "", 3.5, 0,
								false, false, false);
						zpSDK_2.a(0.0, 95, ""
								+ model.getTripInfo() + " "
								+ App.getLoginUserId() + "" + printTime + ""
								+ model.getEffTime(), "", 2.0, 0, false, false,
								false);
						zpSDK_2.a(0.0, 103, "\u9999\u6e2f\u53ca\u5927\u6865\u6bb5", "", 2.5, 0, false,
								false, false);
						zpSDK_2.a(0.0, 106, "\u4e0d\u6309\u5ea7\u4f4d\u4e58\u8f66 ", "", 2.5, 0, false,
								false, false);
						// The extra section, from y 117 to 148, is sent only when isHaveChange is
						// true, and it is the only part that uses the mid-stop value "2".
						if (isHaveChange) {
							zpSDK_2.a(0.0, 117,
									"" + model.getCaBinName(),
									"", 3.5, 0, false, false, false);
							zpSDK_2.a(0.0, 121, ""
									+ model.getBeginSiteDate(), "",
									3.5, 0, false, false, false);
							zpSDK_2.a(0.0, 125, ""
									+ model.getSiteTime() + ""
									+ model.getNo(), "", 3.5, 0, false,
									false, false);
							if ("2".equals(model.getIsMidStop())) {
								zpSDK_2.a(0.0, 129, "\u4e0a\u8eca\u9ede\uff1a\u9999\u6e2f\u4eba\u5de5\u5c9b",
										"", 3.5, 0, false, false,
										false);
							} else {
								zpSDK_2.a(0.0, 129, ""
										+ model.getBeginSite(), "",
										3.5, 0, false, false, false);
							}
							zpSDK_2.a(0.0, 133,
									"" + model.getEndSite(), "",
									3.5, 0, false, false, false);
							zpSDK_2.a(0.0, 137, "", "", 3.5, 0,
									false, false, false);
							zpSDK_2.a(10.0, 135, model.getETicketNo(),
									zpSDK_2.a.BARCODE2D_QRCODE, 3, 3, 0);
							zpSDK_2.a(22.0, 137, model.getETicketNo(),
									"", 3.5, 0, false, false, false);
							zpSDK_2.a(22.0, 141, model
									.getTicketTypeName(), "", 3.5, 0,
									false, false, false);
							zpSDK_2.a(22.0, 145, model.getCurrencyInfo()
									+ " " + model.getPrice(), "", 3.5, 0,
									false, false, false);
							zpSDK_2.a(0.0, 148, ""
									+ model.getTripInfo() + " "
									+ App.getLoginUserId() + "" + printTime + ""
									+ model.getEffTime(), "", 2.0, 0, false,
									false, false);

						}
						zpSDK_2.a(0.0, 162, "" + model.getCaBinName(), "",
								3.5, 0, false, false, false);
						zpSDK_2.a(0.0, 166, "" + model.getBeginSiteDate(), "",
								3.5, 0, false, false, false);
						zpSDK_2.a(0.0, 170, "" + model.getSiteTime() + ""
								+ model.getNo(), "", 3.5, 0, false, false,
								false);
						zpSDK_2.a(0.0, 174, "" + model.getBeginSite(), "",
								3.5, 0, false, false, false);
						zpSDK_2.a(0.0, 178, "" + model.getEndSite(), "",
								3.5, 0, false, false, false);
						zpSDK_2.a(0.0, 182, "" + model.getETicketNo(), "",
								3.5, 0, false, false, false);
						zpSDK_2.a(0.0, 186, model.getTicketTypeName()
								+ " " + model.getCurrencyInfo() + " "
								+ model.getPrice(), "", 3.5, 0, false,
								false, false);
						zpSDK_2.a(0.0, 189, ""
								+ model.getTripInfo() + " " + App
										.getLoginUserId() + "" + printTime, "", 2.0, 0,
								false, false, false);
					}
					LogUtil.logDebug("testApp.getCurrencyId():" + App.getPhone());
					// If App.getPhone() is neither "1" nor "2", no fields are sent, but the page
					// is still finished and its status is still checked.
					if ("1".equals(App.getPhone())) {
						zpSDK_2.a(0.0, starty, model.getStartCity() + ""
								+ model.getCaBinName(), "", 3.5, 0, false,
								false, false);
						starty += 4;
						zpSDK_2.a(0.0, starty, "" + model.getBeginSiteDate(),
								"", 3.5, 0, false, false, false);
						starty += 4;
						zpSDK_2.a(0.0, starty, "" + model.getSiteTime() + ""
								+ model.getNo(), "", 3.5, 0, false, false,
								false);
						starty += 4;
						zpSDK_2.a(0.0, starty, "" + model.getBeginSite(),
								"", 3.5, 0, false, false, false);
						starty += 4;
						zpSDK_2.a(0.0, starty, "" + model.getEndSite(), "",
								3.5, 0, false, false, false);
						starty += 4;
						zpSDK_2.a(0.0, starty, "", "", 3.5, 0, false,
								false, false);
						zpSDK_2.a(10.0, starty - 2, model.getETicketNo(),
								zpSDK_2.a.BARCODE2D_QRCODE, 3, 3, 0);
						zpSDK_2.a(22.0, starty, model.getETicketNo(), "",
								3.5, 0, false, false, false);
						starty += 4;
						zpSDK_2.a(22.0, starty, model.getTicketTypeName(), "",
								3.5, 0, false, false, false);
						starty += 4;
						zpSDK_2.a(22.0, starty, model.getCurrencyInfo()
								+ " " + model.getPrice(), "", 3.5, 0,
								false, false, false);
						zpSDK_2.a(0.0, starty + 3, ""
								+ model.getTripInfo() + " " + App.getLoginUserId()
								+ "" + printTime + "" + model.getEffTime(),
								"", 2.0, 0, false, false, false);
						String selPayType = model.getSelPayType();
						String selChangeTicket = model.getIsChangeTicket();
						try {
							if (pageSource.equals("orderQuery")
									|| selChangeTicket.equals("1")) {
								zpSDK_2.a(45.0, 60, "", "", 3.5, 0, false,
										false, false);
								zpSDK_2.a(45.0, 64.0, "", "", 3.5, 0,
										false, false, false);
								zpSDK_2.a(45.0, 68.0, "", "", 3.5, 0,
										false, false, false);
								zpSDK_2.a(45.0, 72.0, "", "", 3.5, 0,
										false, false, false);
								zpSDK_2.a(45.0, 76.0, "", "", 3.5, 0,
										false, false, false);
								zpSDK_2.a(45.0, 80.0, "", "", 3.5, 0,
										false, false, false);
								zpSDK_2.a(45.0, 84.0, "", "", 3.5, 0,
										false, false, false);
								zpSDK_2.a(45.0, 88.0, "", "", 3.5, 0,
										false, false, false);
								zpSDK_2.a(45.0, 92.0, "", "", 3.5, 0,
										false, false, false);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						zpSDK_2.a(0.0, 52.0, "", "",
								3.0, 0, false, false, false);
						zpSDK_2.a(0.0, 55.0, "", "",
								3.0, 0, false, false, false);
						zpSDK_2.a(0.0, 58.0,
								"\u670d\u52d9\u71b1\u7dda: (\u793a\u4f8b\u5ba2\u8fd0)(852)5550 0100", "",
								3.0, 0, false, false, false);
						zpSDK_2.a(0.0, 61.0, "", "",
								3.0, 0, false, false, false);
						zpSDK_2.a(0.0, 64, "", "", 3.5, 0, false, false,
								false);
						zpSDK_2.a(0.0, 68, "" + model.getBeginSiteDate(), "",
								3.5, 0, false, false, false);
						zpSDK_2.a(0.0, 72, "" + model.getSiteTime() + ""
								+ model.getNo(), "", 3.5, 0, false, false,
								false);
						zpSDK_2.a(0.0, 76, "" + model.getBeginSite(), "",
								3.5, 0, false, false, false);
						zpSDK_2.a(0.0, 80, "" + model.getEndSite(), "", 3.5, 0,
								false, false, false);
						zpSDK_2.a(0.0, 84, "", "", 3.5, 0, false, false,
								false);
						zpSDK_2.a(10.0, 82, model.getETicketNo(),
								zpSDK_2.a.BARCODE2D_QRCODE, 3, 3, 0);
						zpSDK_2.a(22.0, 84, model.getETicketNo(), "",
								3.5, 0, false, false, false);
						zpSDK_2.a(22.0, 88, model
								.getTicketTypeName(), "", 3.5, 0, false,
								false, false);
						zpSDK_2.a(22.0, 92, model.getCurrencyInfo()
								+ " " + model.getPrice(), "", 3.5, 0,
								false, false, false);
						zpSDK_2.a(0.0, 95, ""
								+ model.getTripInfo() + " "
								+ App.getLoginUserId() + "" + printTime + ""
								+ model.getEffTime(), "", 2.0, 0, false, false,
								false);
						zpSDK_2.a(0.0, 103, "\u9999\u6e2f\u53ca\u5927\u6865\u6bb5", "", 2.5, 0, false,
								false, false);
						zpSDK_2.a(0.0, 106, "\u4e0d\u6309\u5ea7\u4f4d\u4e58\u8f66 ", "", 2.5, 0, false,
								false, false);
						if (isHaveChange) {
							zpSDK_2.a(0.0, 117,
									"" + model.getCaBinName(),
									"", 3.5, 0, false, false, false);
							zpSDK_2.a(0.0, 121, ""
									+ model.getBeginSiteDate(), "",
									3.5, 0, false, false, false);
							zpSDK_2.a(0.0, 125, ""
									+ model.getSiteTime() + ""
									+ model.getNo(), "", 3.5, 0, false,
									false, false);
							if ("2".equals(model.getIsMidStop())) {
								zpSDK_2.a(0.0, 129, "\u4e0a\u8eca\u9ede\uff1a\u9999\u6e2f\u4eba\u5de5\u5c9b",
										"", 3.5, 0, false, false,
										false);
							} else {
								zpSDK_2.a(0.0, 129, ""
										+ model.getBeginSite(), "",
										3.5, 0, false, false, false);
							}
							zpSDK_2.a(0.0, 133,
									"" + model.getEndSite(), "",
									3.5, 0, false, false, false);
							zpSDK_2.a(0.0, 137, "", "", 3.5, 0,
									false, false, false);
							zpSDK_2.a(10.0, 135, model.getETicketNo(),
									zpSDK_2.a.BARCODE2D_QRCODE, 3, 3, 0);
							zpSDK_2.a(22.0, 137, model.getETicketNo(),
									"", 3.5, 0, false, false, false);
							zpSDK_2.a(22.0, 141, model
									.getTicketTypeName(), "", 3.5, 0,
									false, false, false);
							zpSDK_2.a(22.0, 145, model.getCurrencyInfo()
									+ " " + model.getPrice(), "", 3.5, 0,
									false, false, false);
							zpSDK_2.a(0.0, 148, ""
									+ model.getTripInfo() + " "
									+ App.getLoginUserId() + "" + printTime + ""
									+ model.getEffTime(), "", 2.0, 0, false,
									false, false);

						}
						zpSDK_2.a(0.0, 162, "" + model.getCaBinName(), "",
								3.5, 0, false, false, false);
						zpSDK_2.a(0.0, 166, "" + model.getBeginSiteDate(), "",
								3.5, 0, false, false, false);
						zpSDK_2.a(0.0, 170, "" + model.getSiteTime() + ""
								+ model.getNo(), "", 3.5, 0, false, false,
								false);
						zpSDK_2.a(0.0, 174, "" + model.getBeginSite(), "",
								3.5, 0, false, false, false);
						zpSDK_2.a(0.0, 178, "" + model.getEndSite(), "",
								3.5, 0, false, false, false);
						zpSDK_2.a(0.0, 182, "" + model.getETicketNo(), "",
								3.5, 0, false, false, false);
						zpSDK_2.a(0.0, 186, model.getTicketTypeName()
								+ " " + model.getCurrencyInfo() + " "
								+ model.getPrice(), "", 3.5, 0, false,
								false, false);
						zpSDK_2.a(0.0, 189, ""
								+ model.getTripInfo() + " " + App
										.getLoginUserId() + "" + printTime, "", 2.0, 0,
								false, false, false);

					}
					try {
						zpSDK_2.a(false);
						zpSDK_2.b();
					} catch (Exception e) {
						e.printStackTrace();
					}

					// The argument is 10 for the empty or generic device name and 7 for any other
					// name. The name is read from t10, which was looked up at the start of the
					// method.
					if (t10.getName() != null
							&& (("".equals(t10.getName()) || "Printer".equals(t10
									.getName())))) {
						LogUtil.logDebug("test" + "是AK912、Printer的进来。");
						zpSDK_2.a(10);
					} else {
						LogUtil.logDebug("test" + "其他的进来。");
						try {
							zpSDK_2.a(7);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					int result2 = 0;

					try {
						// Waits up to the given argument for a status; if this throws, result2
						// stays 0. The values 0 and -128 both count as a printed ticket.
						result2 = zpSDK_2.b(8000);
						LogUtil.logDebug("" + result2);
					} catch (Exception e) {
						e.printStackTrace();
					}
					LogUtil.logDebug("" + result2);
					LogUtil.logDebug("test111" + zpSDK_2.a_4);
					// 本次打印出错
					if (result2 != 0 && result2 != -128) {
						activity.dismissLoading();
						reportPrintError(model.getETicketNo(), zpSDK_2.a_4);

						LogUtil.logDebug("test" + zpSDK_2.a_4);

						if ("".equals(zpSDK_2.a_4.trim())) {
							zpSDK_2.a_4 = "";
						}
						int choose = printHelper.showRetryDialog(zpSDK_2.a_4, "");
						if (choose != 1) {
							activity.dismissLoading();
							if (callback != null) {
								callback.onResult(model);
							}
							break;
						}
						i--;
					} else {
						// This is the same last-ticket numbering and reporting rule as the first
						// path, applied only after a successful status.
						String num = (i + 1) + "";
						if ((i + 1) == tickets.size()) {
							num = "";
						}
						if ("0".equals(model.getRoundtripInfo())
								|| "".equals(model.getTripInfo())) {
							// 打印成功后同步发送给后台数据
							updateOrderAfterPrint(model.getMainOrderID(), model
									.getETicketNo(), model.getUserName(), num,
									result);
							HashMap<String, String> headers = App.getHeaders();
							headers.put(model.getMainOrderID()
									+ model.getETicketNo(), model
									.getMainOrderID()
									+ ","
									+ model.getETicketNo()
									+ ","
									+ model.getUserName());
							App.setHeaders(headers);
						}
					}
				}
			}
			PrinterState.enabled = true;
		}
		// The list is emptied unless the device is one of the three listed names. When
		// PrinterState.printer exists, the list is emptied in either case.
		if (!"T10 BT Printer".equals(t10.getName())
				&& !"ACT-58LY".equals(t10.getName())
				&& !"T12 BT Printer".equals(t10.getName())) {
			tickets.clear();
		}
		if (PrinterState.printer != null) {
			tickets.clear();
		}
		activity.dismissLoading();
	}

	/**
	 * 上报打印失败信息
	 * 
	 * @param erWeiTicketNo
	 * @param error
	 */
	public void reportPrintError(String erWeiTicketNo, String error) {
		// The error for one ticket is sent with "-" appended to the ticket number. Any exception
		// while building or posting the request is swallowed, and the response is only logged.
		try {
			RequestParams params = new RequestParams();
			params.put("action", "appPrintInfo");
			params.put("errormsg", error);
			params.put("eticketno", erWeiTicketNo + "-");
			NetworkRequests.post(activity, App.apiUrl
					+ "/servlet/SearchResultServlet.do", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] header,
								String res) {
							LogUtil.logDebug("" + res);
							LogUtil.logDebug(res);

						}

						@Override
						public void onFailure(Throwable error, String content) {
							LogUtil.logError(content);
							LogUtil.logDebug("" + content);
						}
					});
		} catch (Exception e) {
		}
	}

	/**
	 * 出票前通知
	 * 
	 * @param mainOrderId
	 * @param printUser
	 */
	public void updateOrderBeforePrint(final String mainOrderId,
			final String erWeiTicketNo, final String printUser,
			EftResult result) {
		// Sends the pre-print update. The ticket numbers get a trailing "/", so "E1/E2" becomes
		// "E1/E2/". The main order id is cut at its first "/" and its dashes become commas, so
		// "A-B/C" becomes "A,B". The EFT result is sent as JSON under an empty key.
		try {
			final RequestParams params = new RequestParams();// 组拼请求参数
			params.put("action", "updateOrderSecondBeforePrint");
			params.put("printUser", printUser);
			params.put("type", "1");
			params.put("", JSONObject.toJSONString(result));
			params.put("printTime", "");
			params.put("ticketNos", erWeiTicketNo + "/");
			// 为是否是手机端
			params.put("appisFlag", "1");
			// returnString joins the order id and the ticket numbers with the ",,,..." separator.
			params.put("returnString", mainOrderId + ",,,..."
					+ erWeiTicketNo);
			params.put("mainorderID", mainOrderId.split("/")[0].replaceAll("-",
					","));
			NetworkRequests.post(activity, App.apiUrl
					+ "/servlet/SearchResultServlet.do", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							LogUtil.logDebug("test3"
									+ "\u8fd9\u91cc\u8fdb\u6765\u6ca1\u3002\u3002");
						}

						@Override
						public String onSuccess(String res) {
							LogUtil.logDebug("test3"
									+ "\uff1a\u6253\u5370\u51fa\u7968\u524d\u63d0\u4ea4,\u76f4\u63a5\u8c03\u7528\u6210\u529f\u8fd4\u56de\u7ed3\u679c"
									+ App.apiUrl
									+ "/servlet/SearchResultServlet.do?"
									+ String.valueOf(params));
							// A response of "0" or "" stops the run with a toast. Any other
							// response starts printTicketList with no callback or EFT result, and
							// the loading indicator stays up while printing.
							if (!"0".equals(res)) {
								if (!""
										.equals(res)) {
									printTicketList(null, null);
								} else {
									Toast.makeText(activity,
											"", 0)
											.show();
									activity.dismissLoading();
								}
							} else {
								Toast.makeText(activity, "", 0).show();
								activity.dismissLoading();
							}
							return res;

						}

						@Override
						public void onFailure(Throwable error, String content) {
							activity.dismissLoading();
							// One exact failure message gets its own long toast. Every other
							// failure shows its content in a short toast.
							if (content != null
									&& "\u7f51\u7edc\u9519\u8bef,\u65e0\u6cd5\u89e3\u6790\u4e3b\u673a".equals(content)) {
								Toast.makeText(activity, "\u65e0\u6cd5\u5f00\u59cb\u6253\u5370\uff0c\u7f51\u7edc\u4e0d\u7a33\u5b9a\u3002", 1)
										.show();
							} else {
								Toast.makeText(activity, "" + content, 0).show();
							}
						}
					});
		} catch (Exception e) {
		}
	}

	/**
	 * 出票后通知
	 * 
	 * @param mainOrderId
	 * @param printUser
	 */
	public void updateOrderAfterPrint(final String mainOrderId,
			final String erWeiTicketNo, final String printUser,
			final String flag, EftResult result) {
		// Stored before the request so the response handler can show it and can tell whether this
		// was the last ticket.
		resultMessage = flag;
		try {
			final RequestParams params = new RequestParams();// 组拼请求参数
			// Uses the same action and parameters as the pre-print update, except that no "type"
			// is sent.
			params.put("action", "updateOrderSecondBeforePrint");
			params.put("printUser", printUser);
			params.put("", JSONObject.toJSONString(result));
			params.put("printTime", "");
			params.put("ticketNos", erWeiTicketNo + "/");
			// 为是否是手机端
			params.put("appisFlag", "1");
			params.put("returnString", mainOrderId + ",,,..."
					+ erWeiTicketNo);
			params.put("mainorderID", mainOrderId.split("/")[0].replaceAll("-",
					","));
			NetworkRequests.post(activity, App.apiUrl
					+ "/servlet/SearchResultServlet.do", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
						}

						@Override
						public String onSuccess(String res) {
							LogUtil.logDebug("\u76f4\u63a5\u8c03\u7528\u6210\u529f\u8fd4\u56de\u7ed3\u679c\uff1a" + res);
							activity.dismissLoading();
							// The separator must appear after index 0. String.split treats
							// ",,,..." as a regular expression, so each dot matches any character;
							// a literal ",,,..." still splits into the order id and the ticket
							// number, which together form the key removed from App headers.
							if (res != null && res.indexOf(",,,...") > 0) {
								String[] result = res.split(",,,...");
								if (App.getHeaders().containsKey(
										result[0] + result[1])) {
									App.getHeaders().remove(
											result[0] + result[1]);
								}
								Toast.makeText(activity,
										"" + resultMessage + "", 0).show();
								pageSource = "";
							}
							// From OrderQueryInfo, the app always moves to OrderQuery. From
							// OrderQuery, it moves only when resultMessage is "", meaning the last
							// ticket. From BookLongTrip, and from any other activity, it stays
							// where it is.
							Intent jump = null;
							if (activity instanceof OrderQueryInfo) {
								jump = new Intent(activity, OrderQuery.class);
							} else if (activity instanceof BookLongTrip) {
							} else if (activity instanceof OrderQuery) {
								if (resultMessage != null
										&& resultMessage.equals("")) {
									jump = new Intent(activity, OrderQuery.class);
								}
							}
							if (jump != null) {
								activity.startActivity(jump);
							}
							return res;
						}

						@Override
						public void onFailure(Throwable error, String content) {
							activity.dismissLoading();
							if (content != null
									&& content.equals("\u7f51\u7edc\u9519\u8bef,\u65e0\u6cd5\u89e3\u6790\u4e3b\u673a")) {
								Toast.makeText(activity, "\u6253\u5370\u5b8c\u6210\uff0c\u7f51\u7edc\u4e0d\u7a33\u5b9a\u3002", 1)
										.show();
							} else {
								Toast.makeText(activity, "" + content, 0)
										.show();
							}
						}
					});
		} catch (Exception e) {
		}
	}

	/**
	 * Fire-and-forget notice that one ticket is starting. The ticket number gets a trailing "-",
	 * errors are swallowed, and the response is only logged.
	 */
	public void notifyPrintBegin(final String erWeiTicketNo) {
		try {
			RequestParams params = new RequestParams();
			params.put("action", "beginPrint");
			params.put("eticketno", erWeiTicketNo + "-");
			NetworkRequests.post(activity, App.apiUrl
					+ "/servlet/SearchResultServlet.do", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] header,
								String res) {
							LogUtil.logDebug(res);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							LogUtil.logError(content);
						}
					});
		} catch (Exception e) {
		}
	}

	public void cancelOrder(PrintCallback<TicketPrint, Void> callback,
			EftResult result) {
		// The callback receives the first ticket before the list is checked, so a caller that
		// passes a callback needs a non-empty list.
		if (callback != null) {
			callback.onResult(tickets.get(0));
		}
		if (tickets == null || tickets.size() == 0) {
			return;
		}
		// The order id is cut at its first ","; an empty id sends nothing. On success the list is
		// emptied and any non-empty response text is shown.
		String mainOrderID = tickets.get(0).getMainOrderID();
		if (!"".equals(mainOrderID)) {
			final RequestParams params = new RequestParams();
			params.put("action", "cancelOrderShuttle");
			params.put("orderId", mainOrderID.split(",")[0]);
			params.put("appisFlag", "1");
			if (openFlag != "") {
				params.put("isopen", openFlag);
			}
			params.put("", JSONObject.toJSONString(result));
			LogUtil.logDebug("" + App.apiUrl
					+ "/servlet/SearchResultServlet.do\u53c2\u6570\uff1a" + params);
			NetworkRequests.post(activity, App.apiUrl
					+ "/servlet/SearchResultServlet.do", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							activity.showLoadingDialog("");
						}

						@Override
						public String onSuccess(String res) {
							activity.dismissLoading();
							LogUtil.logDebug("test7"
									+ "\u53d6\u6d88\u6253\u5370\u8fd9\u91cc\u8d70\u4e86\u5417\uff1f");
							tickets.clear();
							LogUtil.logDebug("" + App.apiUrl
									+ "/servlet/SearchResultServlet.do\u53c2\u6570\uff1a"
									+ String.valueOf(params) + ""
									+ res);
							if (!"".equals(res)) {
								Toast.makeText(activity, "" + res, 0)
										.show();
							}
							return res;
						}

						@Override
						public void onFailure(Throwable error, String content) {
							activity.dismissLoading();
							Toast.makeText(activity, "", 0).show();
							LogUtil.logDebug("" + content);
						}
					});
		}
	}

	/**
	 * 设置dialog是否关闭
	 * 
	 * @param dialog
	 * @param show
	 */
	public void setDialogShowing(DialogInterface dialog, boolean show) {
		// Writes mShowing through reflection, first on the dialog's superclass and then on the
		// class above it, which covers AlertDialog and one further subclass level. If both lookups
		// fail, the error is silently ignored and the dialog is unchanged.
		try {
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, show);
		} catch (Exception e) {
			try {
				Field field = dialog.getClass().getSuperclass().getSuperclass()
						.getDeclaredField("mShowing");
				field.setAccessible(true);
				field.set(dialog, show);
			} catch (Exception e2) {
			}
		}
	}

	/**
	 * Card payments whose resultCodeL differs from App.getPhone() need the exchange rate first, so
	 * they go through fetchExchangeRate, which then calls fetchPrintInfo. All other payments call
	 * fetchPrintInfo directly. In both cases the flag arrives as isOpen.
	 */
	public void startPayment(String ticketTpye, String flag) {
		LogUtil.logDebug("ticketTpyeticketTpye" + ticketTpye);
		if (ticketTpye.equals("card")) {
			if (!App.getPhone().equals(PrinterState.resultCodeL)) {
				fetchExchangeRate(ticketTpye, flag);
				return;
			}
		}
		fetchPrintInfo(ticketTpye, null, flag);
	}

	/**
	 * No view ids are handled; every click falls through to the default case.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * 获取打印信息
	 * 
	 * @param payType
	 *            支付方式
	 * @param callback
	 * @param isOpen
	 */
	public void fetchPrintInfo(final String payType,
			final PrintCallback<List<TicketPrint>, ?> callback,
			final String isOpen) {

		longTripState = longTripState;
		// Both source fields take payType. pageSourceType guards the cancel button, and pageSource
		// drives the extra layout column.
		pageSourceType = payType;
		pageSource = payType;
		LogUtil.logDebug("" + longTripState);
		LogUtil.logDebug("" + payType + "isOpen:"
				+ isOpen);
		final RequestParams params = new RequestParams();
		params.put("action", "getPrintInfo");
		try {
			NetworkRequests.post(activity, App.apiUrl
					+ "APPAPI/SyntInquiry/printTicketSI.jsp", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							activity.showLoadingDialog("");
							LogUtil.logDebug("" + App.apiUrl
									+ "APPAPI/SyntInquiry/printTicketSI.jsp，参数："
									+ String.valueOf(params));
						}

						@Override
						public String onSuccess(String res) {
							LogUtil.logDebug("" + App.apiUrl
									+ "APPAPI/SyntInquiry/printTicketSI.jsp，参数："
									+ String.valueOf(params));
							activity.dismissLoading();
							LogUtil.logDebug("test12\u5f97\u5230\u7684\u6253\u5370\u6570\u636eres\uff1a" + res);
							Result result = JSON.parseObject(res, Result.class);
							// A nonzero errCode only shows errmsg, leaving tickets as they were.
							// Otherwise the data is parsed as a list of TicketPrint.
							if (result.getErrCode() != 0) {
								Toast.makeText(activity, "" + result.getErrmsg(), 0).show();
								//失败
							} else {
                                Object data = result.getData();
                                String ticketsString = data.toString();
                                LogUtil.logDebug("test7\u5f97\u5230\u7684\u6253\u5370\u6570\u636e\uff1a" + ticketsString);
                                tickets = JSON.parseArray(ticketsString, TicketPrint.class);
                                LogUtil.logDebug("test666\u6240\u6709:" + tickets);
                                LogUtil.logDebug("" + payType);
                                filteredTickets.clear();
                                // For payType "1" or "2", only tickets with empty trip info are
                                // kept. If none qualify, the full list stays. For example, with
                                // three tickets of which one has empty trip info, only that ticket
                                // remains.
                                if ("1".equals(payType)) {
                                    for (TicketPrint ticketPrintModel : tickets) {
                                        if ("".equals(ticketPrintModel.getTripInfo())) {
                                            filteredTickets.add(ticketPrintModel);
                                            LogUtil.logDebug("" + filteredTickets);
                                        }
                                    }
                                } else if ("2".equals(payType)) {
                                    for (TicketPrint ticketPrintModel : tickets) {
                                        if ("".equals(ticketPrintModel.getTripInfo())) {
                                            filteredTickets.add(ticketPrintModel);
                                            LogUtil.logDebug("" + filteredTickets);

                                        }
                                    }

                                }
                                LogUtil.logDebug("" + filteredTickets);
                                tickets = filteredTickets.isEmpty() ? tickets : filteredTickets;
                                LogUtil.logDebug("test7\u6700\u7ec8\u7684\u6253\u5370\u6570\u636elist:"
                                        + tickets.toString());

                                // Without a callback, the flag is stored and the confirm dialog is
                                // shown. With a callback, the list goes to the caller, the dialog
                                // is skipped and openFlag is left as it was.
                                if (callback == null) {
                                    openFlag = isOpen;
                                    showPrintDialog(payType);
                                } else {
                                    callback.onResult(filteredTickets.isEmpty() ? tickets : filteredTickets);
                                }
                                //成功
                            }
                            return res;
                        }

						@Override
						public void onFailure(Throwable error, String content) {
							activity.dismissLoading();
							Toast.makeText(activity, "", 0)
									.show();
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 检测打印机连接是否正常
	 * 
	 * @param addr
	 * @return
	 */
	public boolean checkPrinterConnection(String addr) {
		// Returns false with a toast for a null or empty address. getRemoteDevice throws for a
		// malformed address, and this method does not catch that.
		boolean connected = false;
		if (addr != null && !"".equals(addr)) {
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			BluetoothDevice t10 = bluetoothAdapter.getRemoteDevice(addr);
			printerName = t10.getName();
			// When App.apiUrl is none of the listed base URLs, PrinterState.printerReady must be
			// true and zpSDK_2.a(adapter, device) must return true. Otherwise a toast is shown,
			// using the exception message or zpSDK_2.a_4, and false is returned.
			if (!App.apiUrl.equals("http://dev1.example/jeets/")
					&& !App.apiUrl.equals("")
					&& !App.apiUrl.equals("")
					&& !App.apiUrl.equals("http://dev2.example/jeets/")
					&& !App.apiUrl.equals("http://203.0.113.10:8078/jeets/")) {
				if (!PrinterState.printerReady) {
					return connected;
				}
				if (addr == "" || addr == null) {
					Toast.makeText(activity, "\u6ca1\u6709\u9009\u62e9\u6253\u5370\u673a", Toast.LENGTH_LONG).show();
					return connected;
				}
				if (t10 == null) {
					Toast.makeText(activity, "", Toast.LENGTH_LONG).show();
					return connected;
				}
				Boolean sign = false;
				try {
					sign = zpSDK_2.a(bluetoothAdapter, t10);
					LogUtil.logDebug("sign:" + sign);
				} catch (Exception e) {
					Toast.makeText(activity, "" + e.getMessage(), 1).show();
					return connected;
				}
				if (!sign) {
					Toast.makeText(activity, "" + zpSDK_2.a_4, 1).show();
					return connected;
				}
			} else if (!"0".equals(PrinterState.connectStateKey)
					&& !PrinterState.printerBusy
					&& PrinterState.printer != null) {
				PrinterState.printer = com.printer.sdk.e.a(t10, printHandler);
				LogUtil.logDebug("" + PrinterState.printer.a());
				int result = PrinterState.printer.d();
				PrinterState.connectStateKey = Integer.toString(result);
				LogUtil.logDebug("" + result);
				if (result != 0) {
					ToastUtil.showToast(activity, "");
					return connected;
				}
				return true;
			}
			// Reached when the SDK check passed, or for a listed URL that skipped reconnecting.
			// Either way the printer counts as connected.
			connected = true;
		} else {
			ToastUtil.showToast(activity,
					"\u6ca1\u6709\u5339\u914d\u53ef\u7528\u7684\u6253\u5370\u673a");
		}

		return connected;
	}

	private void printTicketsWithDevice(List<TicketPrint> tickets,
                                        TicketPrint ticket,
                                        BluetoothDevice t10,
                                        PrintCallback<TicketPrint, Void> callback, EftResult result) {

		// Lays out each ticket on the printer object from printToBluetooth, using printStep as the
		// y position. printer.b(456, 1584) is called with fixed values for each ticket.
		for (int i = 0; i < tickets.size(); i++) {
			TicketPrint model = tickets.get(i);
			LogUtil.logDebug("testmodel：" + model);
			notifyPrintBegin(model.getETicketNo());
			String printTime = model.getPrintTime();
			if (printTime != null && printTime.indexOf("-") > 0) {
				printTime = printTime.replaceAll("-", "");
				printTime = printTime.substring(0, printTime.lastIndexOf(":"))
						.replaceAll(":", "").replaceAll(" ", "");
			}
			// 判断是否为中间站
			boolean isHaveChange = "1".equals(model.getIsMidStop()) ? false
					: true;
			printer.b(456, 1584);
			if ("2".equals(App.getPhone())) {
				// The first block starts at 20 and steps by 25 to 145. The QR code goes at 153 and
				// the number at 155, then type, price and trip info at 185, 225 and 265.
				printStep = 20;
				Log.d("test999", "开始乘车联：" + printStep);
				printer.a(0, printStep,
						model.getStartCity() + "" + model.getCaBinName(), 2, 0,
						0, false, false);
				printStep += 25;
				printer.a(0, printStep, "" + model.getBeginSiteDate(), 2, 0, 0,
						false, false);
				printStep += 25;
				printer.a(0, printStep,
						"" + model.getSiteTime() + "" + model.getNo(), 2, 0, 0,
						false, false);
				printStep += 25;
				printer.a(0, printStep, "" + model.getBeginSite(), 2, 0, 0, false,
						false);
				printStep += 25;
				printer.a(0, printStep, "" + model.getEndSite(), 2, 0, 0, false,
						false);
				printStep += 25;
				printer.a(0, printStep, "", 2, 0, 0, false, false);
				printer.a(80, printStep + 8, model.getETicketNo(), 0, 4, 0);
				LogUtil.logDebug("test777" + Md5Signer.buildSignedKey(""));
				printer.a(200, printStep + 10, model.getETicketNo(), 2, 0, 0, false,
						false);
				printStep += 40;
				printer.a(200, printStep, model.getTicketTypeName(), 2, 0, 0, false,
						false);
				printStep += 40;
				printer.a(200, printStep, model.getCurrencyInfo() + " "
						+ model.getPrice(), 2, 0, 0, false, false);
				printStep += 40;
				printer.a(0, printStep,
						"" + model.getTripInfo() + " " + App.getLoginUserId() + ""
								+ printTime + "" + model.getEffTime(), 1, 0, 0,
						false, false);
				// The optional column at x 350 runs from 450 to 770 in steps of 40.
				printStep = 450;
				String selPayType = model.getSelPayType();
				String selChangeTicket = model.getIsChangeTicket();
				LogUtil.logDebug("" + selPayType);
				LogUtil.logDebug("" + selChangeTicket);
				try {
					if (pageSource.equals("orderQuery")
							|| selChangeTicket.equals("1")) {
						printer.a(350, printStep, "", 3, 0, 0, false, false);
						printStep += 40;
						printer.a(350, printStep, "", 3, 0, 0, false, false);
						printStep += 40;
						printer.a(350, printStep, "", 3, 0, 0, false, false);
						printStep += 40;
						printer.a(350, printStep, "", 3, 0, 0, false, false);
						printStep += 40;
						printer.a(350, printStep, "", 3, 0, 0, false, false);
						printStep += 40;
						printer.a(350, printStep, "", 3, 0, 0, false, false);
						printStep += 40;
						printer.a(350, printStep, "", 3, 0, 0, false, false);
						printStep += 40;
						printer.a(350, printStep, "", 3, 0, 0, false, false);
						printStep += 40;
						printer.a(350, printStep, "", 3, 0, 0, false, false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The second block restarts at 400 and steps by 30. In this layout the QR code
				// lands at 678 and the last two lines at 820 and 850.
				printStep = 400;
				printer.a(0, printStep, "", 2, 0, 0, false, false);
				printStep += 30;
				printer.a(0, printStep, "", 2, 0, 0, false, false);
				printStep += 30;
				printer.a(0, printStep, "\u670d\u52a1\u70ed\u7ebf:(\u793a\u4f8b\u5ba2\u8fd0)(852)55500100", 2, 0, 0, false, false);
				printStep += 30;
				printer.a(0, printStep, "", 2, 0, 0, false, false);
				Log.d("test999", "" + printStep);
				printStep += 30;
				printer.a(0, printStep, "", 2, 0, 0, false, false);
				printStep += 30;
				printer.a(0, printStep, "" + model.getBeginSiteDate(), 2, 0, 0,
						false, false);
				printStep += 30;
				printer.a(0, printStep,
						"" + model.getSiteTime() + "" + model.getNo(), 2, 0, 0,
						false, false);
				printStep += 30;
				printer.a(0, printStep, "" + model.getBeginSite(), 2, 0, 0, false,
						false);
				printStep += 30;
				printer.a(0, printStep, "" + model.getEndSite(), 2, 0, 0, false,
						false);
				printStep += 30;
				printer.a(0, printStep, "", 2, 0, 0, false, false);
				printer.a(80, printStep + 8, model.getETicketNo(), 0, 4, 0);
				LogUtil.logDebug("test777" + Md5Signer.buildSignedKey(""));
				printer.a(200, printStep + 10, model.getETicketNo(), 2, 0, 0, false,
						false);
				printStep += 40;
				printer.a(200, printStep, model.getTicketTypeName(), 2, 0, 0, false,
						false);
				printStep += 40;
				printer.a(200, printStep, model.getCurrencyInfo() + " "
						+ model.getPrice(), 2, 0, 0, false, false);
				printStep += 40;
				printer.a(0, printStep,
						"" + model.getTripInfo() + " " + App.getLoginUserId() + ""
								+ printTime + "" + model.getEffTime(), 1, 0, 0,
						false, false);
				printStep += 30;
				printer.a(0, printStep, "\u9999\u6e2f\u53ca\u5927\u6865\u6bb5", 2, 0, 0, false, false);
				printStep += 30;
				printer.a(0, printStep, "不按座位乘车 ", 2, 0, 0, false, false);
				// The extra section starts at 920, and the final block always starts at 1250,
				// whatever the sections above used.
				printStep = 920;
				LogUtil.logDebug("test123" + "isHaveChange:" + isHaveChange);
				if (isHaveChange) {
					Log.d("test999", "" + printStep);
					printer.a(0, printStep, "" + model.getCaBinName(), 2,
							0, 0, false, false);
					printStep += 30;
					printer.a(0, printStep, "" + model.getBeginSiteDate(), 2,
							0, 0, false, false);
					printStep += 30;
					printer.a(0, printStep, "" + model.getSiteTime() + ""
							+ model.getNo(), 2, 0, 0, false, false);
					if ("2".equals(model.getIsMidStop())) {
						printStep += 30;
						printer.a(0, printStep, "\u4e0a\u8eca\u9ede\uff1a\u9999\u6e2f\u4eba\u5de5\u5c9b", 2, 0, 0,
								false, false);
					} else {
						printStep += 30;
						printer.a(0, printStep, "" + model.getBeginSite(), 2,
								0, 0, false, false);
					}
					printStep += 30;
					printer.a(0, printStep, "" + model.getEndSite(), 2, 0, 0,
							false, false);
					printStep += 30;
					printer.a(0, printStep, "", 2, 0, 0, false, false);
					printer.a(80, printStep + 8, model.getETicketNo(), 0, 4, 0);
					printer.a(200, printStep + 10, model.getETicketNo(), 2,
							0, 0, false, false);
					printStep += 40;
					printer.a(200, printStep, model.getTicketTypeName(), 2, 0, 0,
							false, false);
					printStep += 40;
					printer.a(200, printStep, model.getCurrencyInfo() + " "
							+ model.getPrice(), 2, 0, 0, false, false);
					printStep += 40;
					printer.a(0, printStep,
							"" + model.getTripInfo() + " " + App.getLoginUserId()
									+ "" + printTime + "" + model.getEffTime(),
							1, 0, 0, false, false);
				}
				printStep = 1250;
				Log.d("test999", "" + printStep);
				printer.a(0, printStep, "" + model.getCaBinName(), 2, 0,
						0, false, false);
				printStep += 30;
				printer.a(0, printStep, "" + model.getBeginSiteDate(), 2, 0,
						0, false, false);
				printStep += 30;
				printer.a(0, printStep,
						"" + model.getSiteTime() + "" + model.getNo(), 2, 0, 0,
						false, false);
				printStep += 30;
				printer.a(0, printStep, "" + model.getBeginSite(), 2, 0, 0, false,
						false);
				printStep += 30;
				printer.a(0, printStep, "" + model.getEndSite(), 2, 0, 0, false,
						false);
				printStep += 30;
				printer.a(0, printStep, "" + model.getETicketNo(), 2, 0, 0, false,
						false);
				printStep += 30;
				printer.a(0, printStep, model.getTicketTypeName() + " "
						+ model.getCurrencyInfo() + " " + model.getPrice(), 2,
						0, 0, false, false);
				printStep += 30;
				printer.a(
						0,
						printStep,
						"" + model.getTripInfo() + " " + App.getLoginUserId() + ""
								+ printTime, 1, 0, 0, false, false);
				LogUtil.logDebug("" + printStep);

			}

			if ("1".equals(App.getPhone())) {
				printStep = 20;
				printer.a(0, printStep,
						model.getStartCity() + "" + model.getCaBinName(), 2, 0,
						0, false, false);
				printStep += 25;
				printer.a(0, printStep, "" + model.getBeginSiteDate(), 2, 0, 0,
						false, false);
				printStep += 25;
				printer.a(0, printStep,
						"" + model.getSiteTime() + "" + model.getNo(), 2, 0, 0,
						false, false);
				printStep += 25;
				printer.a(0, printStep, "" + model.getBeginSite(), 2, 0, 0, false,
						false);
				printStep += 25;
				printer.a(0, printStep, "" + model.getEndSite(), 2, 0, 0, false,
						false);
				printStep += 25;
				printer.a(0, printStep, "", 2, 0, 0, false, false);
				printer.a(80, printStep + 8, model.getETicketNo(), 0, 4, 0);
				LogUtil.logDebug("test777" + Md5Signer.buildSignedKey(""));
				printer.a(200, printStep + 10, model.getETicketNo(), 2, 0, 0, false,
						false);
				printStep += 40;
				printer.a(200, printStep, model.getTicketTypeName(), 2, 0, 0, false,
						false);
				printStep += 40;
				printer.a(200, printStep, model.getCurrencyInfo() + " "
						+ model.getPrice(), 2, 0, 0, false, false);
				printStep += 40;
				printer.a(0, printStep,
						"" + model.getTripInfo() + " " + App.getLoginUserId() + ""
								+ printTime + "" + model.getEffTime(), 1, 0, 0,
						false, false);
				LogUtil.logDebug("test123" + printStep);
				printStep = 450;
				String selPayType = model.getSelPayType();
				String selChangeTicket = model.getIsChangeTicket();
				LogUtil.logDebug("" + selPayType);
				LogUtil.logDebug("" + selChangeTicket);
				try {
					if (pageSource.equals("orderQuery")
							|| selChangeTicket.equals("1")) {
						printer.a(350, printStep, "", 3, 0, 0, false, false);
						printStep += 40;
						printer.a(350, printStep, "", 3, 0, 0, false, false);
						printStep += 40;
						printer.a(350, printStep, "", 3, 0, 0, false, false);
						printStep += 40;
						printer.a(350, printStep, "", 3, 0, 0, false, false);
						printStep += 40;
						printer.a(350, printStep, "", 3, 0, 0, false, false);
						printStep += 40;
						printer.a(350, printStep, "", 3, 0, 0, false, false);
						printStep += 40;
						printer.a(350, printStep, "", 3, 0, 0, false, false);
						printStep += 40;
						printer.a(350, printStep, "", 3, 0, 0, false, false);
						printStep += 40;
						printer.a(350, printStep, "", 3, 0, 0, false, false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				printStep = 400;
				printer.a(0, printStep, "", 2, 0, 0, false, false);
				printStep += 30;
				printer.a(0, printStep, "", 2, 0, 0, false, false);
				printStep += 30;
				printer.a(0, printStep, "\u670d\u52a1\u70ed\u7ebf:(\u793a\u4f8b\u5ba2\u8fd0)(852)55500100", 2, 0, 0, false, false);
				printStep += 30;
				printer.a(0, printStep, "", 2, 0, 0, false, false);
				printStep += 30;
				printer.a(0, printStep, "", 2, 0, 0, false, false);
				printStep += 30;
				printer.a(0, printStep, "" + model.getBeginSiteDate(), 2, 0, 0,
						false, false);
				// In the "1" layout, the step before the time row here is 25, not 30, so the rows
				// below it sit 5 higher than in the "2" layout.
				printStep += 25;
				printer.a(0, printStep,
						"" + model.getSiteTime() + "" + model.getNo(), 2, 0, 0,
						false, false);
				printStep += 30;
				printer.a(0, printStep, "" + model.getBeginSite(), 2, 0, 0, false,
						false);
				printStep += 30;
				printer.a(0, printStep, "" + model.getEndSite(), 2, 0, 0, false,
						false);
				printStep += 30;
				printer.a(0, printStep, "", 2, 0, 0, false, false);
				printer.a(80, printStep + 8, model.getETicketNo(), 0, 4, 0);
				printer.a(200, printStep + 10, model.getETicketNo(), 2, 0, 0, false,
						false);
				printStep += 40;
				printer.a(200, printStep, model.getTicketTypeName(), 2, 0, 0, false,
						false);
				printStep += 40;
				printer.a(200, printStep, model.getCurrencyInfo() + " "
						+ model.getPrice(), 2, 0, 0, false, false);
				printStep += 40;
				printer.a(0, printStep,
						"" + model.getTripInfo() + " " + App.getLoginUserId() + ""
								+ printTime + "" + model.getEffTime(), 1, 0, 0,
						false, false);
				printStep += 30;
				printer.a(0, printStep, "\u9999\u6e2f\u53ca\u5927\u6865\u6bb5", 2, 0, 0, false, false);
				printStep += 30;
				printer.a(0, printStep, "不按座位乘车 ", 2, 0, 0, false, false);
				printStep = 920;
				LogUtil.logDebug("test123" + "isHaveChange:" + isHaveChange);
				if (isHaveChange) {
					printer.a(0, printStep, "" + model.getCaBinName(), 2,
							0, 0, false, false);
					printStep += 30;
					printer.a(0, printStep, "" + model.getBeginSiteDate(), 2,
							0, 0, false, false);
					printStep += 30;
					printer.a(0, printStep, "" + model.getSiteTime() + ""
							+ model.getNo(), 2, 0, 0, false, false);
					if ("2".equals(model.getIsMidStop())) {
						printStep += 30;
						printer.a(0, printStep, "\u4e0a\u8eca\u9ede\uff1a\u9999\u6e2f\u4eba\u5de5\u5c9b", 2, 0, 0,
								false, false);
					} else {
						printStep += 30;
						printer.a(0, printStep, "" + model.getBeginSite(), 2,
								0, 0, false, false);
					}
					printStep += 30;
					printer.a(0, printStep, "" + model.getEndSite(), 2, 0, 0,
							false, false);
					printStep += 30;
					printer.a(0, printStep, "", 2, 0, 0, false, false);
					printer.a(80, printStep + 8, model.getETicketNo(), 0, 4, 0);
					printer.a(200, printStep + 10, model.getETicketNo(), 2,
							0, 0, false, false);
					printStep += 40;
					printer.a(200, printStep, model.getTicketTypeName(), 2, 0, 0,
							false, false);
					printStep += 40;
					printer.a(200, printStep, model.getCurrencyInfo() + " "
							+ model.getPrice(), 2, 0, 0, false, false);
					printStep += 40;
					printer.a(0, printStep,
							"" + model.getTripInfo() + " " + App.getLoginUserId()
									+ "" + printTime + "" + model.getEffTime(),
							1, 0, 0, false, false);

				}
				printStep = 1250;
				printer.a(0, printStep, "" + model.getCaBinName(), 2, 0,
						0, false, false);
				printStep += 30;
				printer.a(0, printStep, "" + model.getBeginSiteDate(), 2, 0,
						0, false, false);
				printStep += 30;
				printer.a(0, printStep,
						"" + model.getSiteTime() + "" + model.getNo(), 2, 0, 0,
						false, false);
				printStep += 30;
				printer.a(0, printStep, "" + model.getBeginSite(), 2, 0, 0, false,
						false);
				printStep += 30;
				printer.a(0, printStep, "" + model.getEndSite(), 2, 0, 0, false,
						false);
				printStep += 30;
				printer.a(0, printStep, "" + model.getETicketNo(), 2, 0, 0, false,
						false);
				printStep += 30;
				printer.a(0, printStep, model.getTicketTypeName() + " "
						+ model.getCurrencyInfo() + " " + model.getPrice(), 2,
						0, 0, false, false);
				printStep += 30;
				printer.a(
						0,
						printStep,
						"" + model.getTripInfo() + " " + App.getLoginUserId() + ""
								+ printTime, 1, 0, 0, false, false);
			}
			// Each ticket ends with these three calls. An exception here is printed and does not
			// stop the loop.
			try {
				printer.a(0, 3);
				printer.b();
				printer.c();
			} catch (Exception e) {
				e.printStackTrace();
			}
			String errorMessage = "";
			// 本次打印出错
			if (0 != printErrorCode) {
				activity.dismissLoading();
				if (printErrorCode == -1) {
					errorMessage = "";
				} else if (printErrorCode == 1) {
					errorMessage = "";
				}
				reportPrintError(model.getETicketNo(), errorMessage);
				int choose = printHelper.showRetryDialog(errorMessage, "");
				if (choose != 1) {
					activity.dismissLoading();
					if (callback != null) {
						callback.onResult(model);
					}
					break;
				}
				i--;
			} else {
				// Same last-ticket numbering and reporting rule as in printTicketList, applied
				// after each successful ticket.
				String num = (i + 1) + "";
				if ((i + 1) == tickets.size()) {
					num = "";
				}
				Log.d("test998", "" + i + "" + num);

				if ("0".equals(model.getRoundtripInfo())
						|| "".equals(model.getTripInfo())) {
					Log.d("test999", "" + i + "" + num);
					// 打印成功后同步发送给后台数据
					updateOrderAfterPrint(model.getMainOrderID(), model
							.getETicketNo(), model.getUserName(), num, result);
					HashMap<String, String> headers = App.getHeaders();
					headers.put(model.getMainOrderID() + model.getETicketNo(),
							model.getMainOrderID() + "," + model.getETicketNo()
									+ "," + model.getUserName());
					App.setHeaders(headers);
				}
			}
		}
		// Called once after the loop, including when a declined retry breaks out early.
		printer.a();
	}
}
