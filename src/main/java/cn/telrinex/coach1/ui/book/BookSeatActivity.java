/*
 * Runs the seat-picking screen for a coach trip. It posts trip parameters from the launching
 * Intent to the getSeatForCheckTicket API, decodes the returned HTML, and injects scripts and
 * onclick handlers that call SeatJsBridge through the name "android". The page is then shown in a
 * WebView. When hasBack is "1", the return-leg map is requested only after the outbound map
 * succeeds and is shown in seat1. Bridge calls change the selection lists and post messages to
 * messageHandler, which refreshes the text and count views. The btn button packs the chosen seats
 * into a result Intent with code 3 and finishes.
 */
package cn.telrinex.coach1.ui.book;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.telrinex.coach1.NetworkRequests;
import cn.telrinex.coach1.R;
import cn.telrinex.coach1.app.App;
import cn.telrinex.coach1.base.BaseActivity;
import cn.telrinex.coach1.ui.scanstop.helper.DateRequestParams;
import cn.telrinex.coach1.ui.scanstop.helper.ScanStopHelper;
import cn.telrinex.coach1.util.LogUtil;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

public class BookSeatActivity extends BaseActivity implements View.OnClickListener {
	private TextView titleView;
	@BindView(R.id.btn)
	Button btn;
	private WebView seatWebView;
	private TextView selectIdsView;
	@BindView(R.id.seat_lineNo)
	TextView seatLineNo;
	@BindView(R.id.seat_lineNo1)
	TextView seatLineNo1;
	private String seatNo;
	private String chxValue;
	private String beginStop;
	private String endStop;
	private String allSeatIds;
	private String allSeatBcnos;
	private Button btnRight;
	/**
	 * Read from the "havaBack" extra. onViewClicked branches on the values "0", "1" and "2".
	 */
	private String hasBack;// 是否是往返标记
	private String backChxValue, endStoBack, beginStoBack;
	@BindView(R.id.seat1)
	WebView seat1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any Throwable from setTheme is swallowed, so the screen still opens with whatever theme
		// is already set.
		try {
			setTheme(R.style.AppTheme);
		} catch (Throwable e) {

		}
		super.layoutResId = R.layout.activity_book_seat;
		super.onCreate(savedInstanceState);
		// Fills the @BindView fields (btn, seat1, llBack, the count views and others) and wires
		// onViewClicked to btn. These fields are null before this line.
		ButterKnife.bind(this);


		seatWebView = (WebView) findViewById(R.id.seat);
		selectIdsView = (TextView) findViewById(R.id.selectIds);

		btnRight = (Button) findViewById(R.id.btn_right);
		btnRight.setOnClickListener(this);
		btnRight.setText("刷新");
		btnRight.setVisibility(View.VISIBLE);

		seatNo = getIntent().getStringExtra("seatNoGo");
		chxValue = getIntent().getStringExtra("chxValue");
		beginStop = getIntent().getStringExtra("beginStop");
		endStop = getIntent().getStringExtra("endStop");

		// 判断是否是往返
		endStoBack = getIntent().getStringExtra("endStopBack");
		hasBack = getIntent().getStringExtra("havaBack");
		backChxValue = getIntent().getStringExtra("chxValueback");

		beginStoBack = getIntent().getStringExtra("beginStopback");
		// On a round trip, btn stays hidden until the outbound map has loaded (see loadGoSeatMap).
		// The label is the text before the first "|", so "A12|x" shows "A12". A value with no "|",
		// or null (which String.valueOf turns into "null"), makes indexOf return -1 and substring
		// throw.
		if ("1".equals(hasBack)) {
			btn.setVisibility(View.GONE);
			String sname = String.valueOf(backChxValue);
			int indexl = sname.indexOf("|", 0);
			String seatNoll = sname.substring(0, indexl);
			seatLineNo1.setText(seatNoll);
		}

		// The same "|" rule applies to the outbound value, and it runs for every trip type.
		String sname = String.valueOf(chxValue);
		int indexl = sname.indexOf("|", 0);
		String seatNoll = sname.substring(0, indexl);

		seatLineNo.setText(seatNoll);


		this.titleView = (TextView) findViewById(R.id.title);
		titleView.setText("选座");

		// loadGoSeatMap resets this list to null right away. The bridge recreates it on the first
		// tap.
		goSelectedSeats = new ArrayList();
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		this.seatWebView.getSettings().setLoadWithOverviewMode(true);
		this.seatWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		this.seatWebView.loadDataWithBaseURL(null, "载入中，请稍后。", "text/html", "utf-8", null);
		// The page scripts call the bridge through the name "android". Each WebView gets its own
		// bridge, but both bridges write the same activity fields.
		this.seatWebView.addJavascriptInterface(new SeatJsBridge(), "android");
		this.seatWebView.getSettings().setJavaScriptEnabled(true);

		seat1.getSettings().setLoadWithOverviewMode(true);
		seat1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		seat1.loadDataWithBaseURL(null, "载入中，请稍后。", "text/html", "utf-8", null);
		seat1.addJavascriptInterface(new SeatJsBridge(), "android");
		seat1.getSettings().setJavaScriptEnabled(true);

		// Only the outbound map is requested here. The return map is chained from its success.
		loadGoSeatMap();
	}

	/**
	 * Clears the return-leg selection and its text, then requests the same endpoint with the
	 * return-leg stops and value.
	 */
	private void loadBackSeatMap() {
		// While this is null, messages with what == 2 are skipped until select1 creates a new
		// list.
		this.backSelectedSeats = null;
		selectIds1View.setText("");
		String url = App.apiUrl + "api/appapi/getSeatForCheckTicket";
		DateRequestParams params = new DateRequestParams();
		params.add("action", "getSeatForCheckTicket");
		params.add("chxValue", backChxValue);
		params.add("beginStop", beginStoBack);
		params.add("endStop", endStoBack);

		LogUtil.logDebug("回程选座：" + url + "参数：" + params);

		NetworkRequests.postUrl(url, params, new AsyncHttpResponseHandler() {
			@Override
			public String onSuccess(String response) {
				if (response != null && !response.equals("")) {
					// A response that starts with '.' is an error: the rest follows the failure
					// text, so ".x" is shown as the message plus "x".
					if (response.charAt(0) == '.') {
						seat1.loadDataWithBaseURL(null, "载入失败，请刷新"
								+ response.substring(1), "text/html", "utf-8", null);
					} else {
						String c = ScanStopHelper.decodeString(response);
						// Each rewrite is a plain String.replace, so it affects every occurrence
						// of the tag or attribute.
						c = c.replace("<table", "<table  width=\"100%\"  ");

						// Only cells with abbr="6" become clickable. The injected select1 paints
						// the cell '#0A0A0A' when the bridge returns true and '#AEFFF9' when it
						// returns false.
						c = c.replace("abbr=\"6\"",
								"abbr=\"6\" onclick=\"select1(this)\" ");
						// On load, setAllId gathers the innerHTML and seatbcno of every td whose
						// abbr is '0'. Each value is followed by a comma, so cells "3" and "4"
						// give "3,4,".
						c = c.replace("<body",
								"<body onload='setAllId() ' ");

						// The script is placed before </head>, so select1 and setAllId exist
						// before the body's onload handler runs.
						c = c.replace(
								"</head>",
								"<script>function select1(obj){var id=obj.innerHTML;var bcstr=obj.getAttribute('seatbcno');if(android.select1(id,bcstr)){obj.style.background='#0A0A0A'}else{obj.style.background='#AEFFF9'}}function setAllId(){var idstr='';var bcstr='';var tds=document.getElementsByTagName('td');for(var i=0;i<tds.length;i++){var td=tds[i];if(td.getAttribute('abbr')=='0'||td.getAttribute('abbr')=='0'){bcstr+=td.getAttribute('seatbcno');idstr+=td.innerHTML;idstr+=',';bcstr+=',';}};android.setAllId(idstr,bcstr);};</script></head>");
						seat1.loadDataWithBaseURL(null, c, "text/html", "utf-8", null);
					}
				} else {
					seat1.loadDataWithBaseURL(null, "载入失败，请刷新", "text/html", "utf-8", null);
				}
				return response;
			}

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				seat1.loadDataWithBaseURL(null, "载入失败，请刷新 " + arg1, "text/html", "utf-8", null);
			}
		});
	}


	/**
	 * Mirrors loadBackSeatMap for the outbound leg. It shows the map in seatWebView and its cells
	 * call select rather than select1.
	 */
	private void loadGoSeatMap() {
		this.goSelectedSeats = null;
		selectIdsView.setText("");
		String url = App.apiUrl + "api/appapi/getSeatForCheckTicket";
		DateRequestParams params = new DateRequestParams();
		params.add("action", "getSeatForCheckTicket");
		params.add("chxValue", chxValue);
		params.add("beginStop", beginStop);
		params.add("endStop", endStop);

		LogUtil.logDebug("去程选座：" + url + "参数：" + params);

		NetworkRequests.postUrl(url, params, new AsyncHttpResponseHandler() {
			@Override
			public String onSuccess(String response) {
				LogUtil.logDebug("test777返回的内容：" + response);
				if (response != null && !response.equals("")) {
					if (response.charAt(0) == '.') {
						seatWebView.loadDataWithBaseURL(null, "载入失败 ,请刷新"
								+ response.substring(1), "text/html", "utf-8", null);
					} else {
						String c = ScanStopHelper.decodeString(response);
						c = c.replace("<table", "<table  width=\"100%\"  ");

						c = c.replace("abbr=\"6\"", "abbr=\"6\"  onclick=\"select(this)\" ");
						c = c.replace("<body", "<body onload='setAllId() ' ");

						c = c.replace("</head>", "<script>function select(obj){var id=obj.innerHTML;var bcstr=obj.getAttribute('seatbcno');if(android.select(id,bcstr)){obj.style.background='#0A0A0A'}else{obj.style.background='#AEFFF9'}}function setAllId(){var idstr='';var bcstr='';var tds=document.getElementsByTagName('td');for(var i=0;i<tds.length;i++){var td=tds[i];if(td.getAttribute('abbr')=='0'||td.getAttribute('abbr')=='0'){bcstr+=td.getAttribute('seatbcno');idstr+=td.innerHTML;idstr+=',';bcstr+=',';}};android.setAllId(idstr,bcstr);};</script></head>");
						seatWebView.loadDataWithBaseURL(null, c, "text/html", "utf-8", null);

						// The second request starts only after outbound success, so a failed
						// outbound load leaves the return section and btn hidden.
						if ("1".equals(hasBack)) {
							llBack.setVisibility(View.VISIBLE);
							btn.setVisibility(View.VISIBLE);
							loadBackSeatMap();
						}
					}
				} else {
					seatWebView.loadDataWithBaseURL(null, "载入失败，请刷新", "text/html", "utf-8", null);
				}
				return response;
			}

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				seatWebView.loadDataWithBaseURL(null, "载入失败，请刷新" + arg1, "text/html", "utf-8", null);
			}
		});
	}

	private List goTicketList = new ArrayList();
	/**
	 * Created during construction on the main thread, so messages from the bridge thread are
	 * handled where views may be touched. A what value of 1 means outbound and 2 means return.
	 */
	private Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// Every update appends a snapshot of the joined outbound seats to
					// goTicketList. A reload may clear goSelectedSeats before message 1 is
					// handled; the update is skipped in that case.
					if (goSelectedSeats == null) {
						break;
					}
					selectIdsView.setText(joinGoSeats());
					// For a selection ["3","5"], ticketGo becomes "3,5". An empty list gives "".
					ticketGo = joinGoSeats();
					goTicketList.add(ticketGo);
					ticketCountSum2.setText(goSelectedSeats.size() + "");
					break;
				case 2:
					if (backSelectedSeats == null) {
						break;
					}
					selectIds1View.setText(joinBackSeats());
					// ticketBack is kept in step with the return list the same way ticketGo is for
					// the outbound list.
					ticketBack = joinBackSeats();
					ticketCountSum3.setText(backSelectedSeats.size() + "");
					break;
			}
		}
	};
	private String ticketGo;
	private List<String> backSelectedSeats;
	private List<String> goSelectedSeats;
	@BindView(R.id.selectIds1)
	TextView selectIds1View;
	private String ticketBack;
	private List<String> goSeatBcnos;
	private List<String> backSeatBcnos;
	@BindView(R.id.ticketCountSum2)
	TextView ticketCountSum2;
	@BindView(R.id.ticketCountSum3)
	TextView ticketCountSum3;
	@BindView(R.id.ll_back)
	LinearLayout llBack;

	@OnClick({R.id.btn})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.btn:
				String ticketStr = "";
				// For hasBack "2", ticketStr pairs each outbound seat with 8888 and ends each pair
				// with '#', so ["3","5"] gives "3,8888#5,8888#".
				if ("2".equals(hasBack)) {
					if (goSelectedSeats != null) {
						for (int j = 0; j < goSelectedSeats.size(); j++) {
							String goSeatNo = goSelectedSeats.get(j);
							ticketStr = ticketStr + goSeatNo + "," + 8888 + "#";
						}
					}
					LogUtil.logDebug("test777ticketStrGo:" + ticketGo);
					Intent intent2 = new Intent();
					intent2.putExtra("data", ticketGo+","+ ticketBack);
					intent2.putExtra("ticketStrGo", ticketGo);
					intent2.putExtra("data", ticketStr);

					intent2.putExtra("ticketCount", ticketCountSum2.getText().toString());
					// Result code 3 is used by every path that returns seats.
					setResult(3, intent2);
					finish();
				} else if ("0".equals(hasBack)) {
					// 处理只有去程的情况
					Intent it3 = new Intent();

					// For hasBack "0", "data" is ticketGo, plus ","+ticketBack when ticketBack is
					// also set. If ticketGo is null, no "data" extra is added.
					if (ticketGo != null && ticketBack != null) {
						it3.putExtra("data", ticketGo + "," + ticketBack);
					} else {
						if (ticketGo != null && ticketBack == null) {
							it3.putExtra("data", ticketGo);
						}
					}

					it3.putExtra("ticketCount", ticketCountSum2.getText().toString());
					setResult(3, it3);
					finish();
				}

				// For a round trip, both lists and both joined strings must exist and the two
				// lists must have the same size. Otherwise a dialog shows the two counts and the
				// screen stays open.
				if ("1".equals(hasBack)) {
					if (goSelectedSeats != null && backSelectedSeats != null) {

						if (ticketGo != null && ticketBack != null
								&& goSelectedSeats.size() == backSelectedSeats.size()) {
							String d = "";
							if ("1".equals(hasBack)) {
								if (goSelectedSeats != null
										&& backSelectedSeats != null) {
									int goSeatMax = goSelectedSeats.size();
									for (int i = 0; i < goSeatMax; i++) {
										String goSeatNo = goSelectedSeats
												.get(i);
										String backSeatNo = backSelectedSeats
												.get(i);
										// The i-th outbound seat is paired with the i-th return
										// seat, so go ["3","5"] and back ["7","9"] give
										// "3,7#5,9#".
										d = d + goSeatNo + "," + backSeatNo + "#";
									}
								}

							} else if ("2".equals(hasBack)) {
								if (goSelectedSeats != null) {
									int goSeatMax = goSelectedSeats.size();
									for (int i = 0; i < goSeatMax; i++) {
										String goSeatNo = goSelectedSeats
												.get(i);
										d = d + goSeatNo + "," + 8888 + "#";// 回程座位号统一使用8888
									}
								}
							}
							Intent intent = new Intent();
							if (ticketGo != null && ticketBack != null
									&& "1".equals(hasBack)) {
								intent.putExtra("data", d);
								intent.putExtra("ticketStrGo", ticketGo);
								intent.putExtra("tickeStrBack", ticketBack);
							} else if (ticketGo != null && ticketBack == null) {
								intent.putExtra("data", ticketGo);
							}
							intent.putExtra("ticketCount", ticketCountSum2
									.getText().toString());

							setResult(3, intent);
							finish();
						} else {

							new AlertDialog.Builder(this)
									.setTitle("提示")
									.setMessage(
											"去程和回程位置个数要一致！当前去程已选座位："
													+ ticketCountSum2.getText()
													.toString()
													+ "个，回程已选座位："
													+ ticketCountSum3.getText()
													.toString() + "个")
									.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface arg0,
														int arg1) {

												}
											})
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface arg0,
														int arg1) {

												}
											}).create().show();

						}
					} else {
						// Since && binds tighter than ||, this finishes without a result only when
						// nothing was picked: both null, or one null and the other "". Any other
						// case shows the mismatch dialog.
						if (ticketGo == null && ticketBack == null || ticketGo == null
								&& "".equals(ticketBack) || "".equals(ticketGo)
								&& ticketBack == null) {
							finish();
						} else {
							LogUtil.logDebug("ticketStrGo:" + ticketGo + "tickeStrBack:"
									+ ticketBack);
							new AlertDialog.Builder(this).setTitle("提示")
									.setMessage("去程座位数和回程座位数个数要一致！")
									.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface arg0, int arg1) {
												}
											})
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface arg0, int arg1) {
												}
											}).create().show();
						}
					}

				}

				// The "0" and "2" branches already called finish(); they reach this break because
				// the "1" check does not match.
				break;
		}
	}

	/**
	 * Joins the outbound seats with commas and drops the trailing one. An empty list gives "". The
	 * caller must make sure the list is not null.
	 */
	private String joinGoSeats() {
		String seats;
		if (goSelectedSeats.size() == 0) {
			seats = "";
		} else {
			StringBuffer stringBuffer = new StringBuffer();
			for (int i = 0; i < goSelectedSeats.size(); i++) {
				stringBuffer.append(((String) goSelectedSeats.get(i)) + ",");
			}
			seats = stringBuffer.deleteCharAt(stringBuffer.length() - 1).toString();
		}

		return seats;
	}

	/**
	 * Same joining rule as joinGoSeats, applied to the return-leg list.
	 */
	private String joinBackSeats() {
		String seats;
		if (backSelectedSeats.size() == 0) {
			seats = "";
		} else {
			StringBuffer stringBuffer = new StringBuffer();
			for (int i = 0; i < backSelectedSeats.size(); i++) {
				stringBuffer.append(((String) backSelectedSeats.get(i)) + ",");
			}
			seats = stringBuffer.deleteCharAt(stringBuffer.length() - 1).toString();
		}

		return seats;
	}

	/**
	 * WebView runs these methods on a background thread. They change the lists here and leave
	 * every view update to messageHandler.
	 */
	private final class SeatJsBridge {
		@JavascriptInterface
		public boolean delect(String seatid, String seatbcno) {
			boolean b = false;
			if (goSelectedSeats == null) {
				goSelectedSeats = new ArrayList<String>();
				goSeatBcnos = new ArrayList<String>();

				LogUtil.logDebug("test7选中的位置："
						+ String.valueOf(goSeatBcnos) + "selectdIds:"
						+ String.valueOf(goSelectedSeats));
			}
			seatid = seatid.trim();
			int index = -1;
			for (int i = 0; i < goSelectedSeats.size(); i++) {
				if (goSelectedSeats.get(i).equals(seatid)) {
					index = i;
					break;
				}
			}
			if (index == -1 && goSelectedSeats.size() < 49) {

				b = true;

			}

			messageHandler.sendEmptyMessage(1);
			return b;

		}

		@JavascriptInterface
		public boolean select(String seatid, String seatbcno) {
			boolean b = false;
			if (goSelectedSeats == null) {
				goSelectedSeats = new ArrayList<String>();
				goSeatBcnos = new ArrayList<String>();

				LogUtil.logDebug("test7选中的位置："
						+ String.valueOf(goSeatBcnos) + "selectdIds:"
						+ String.valueOf(goSelectedSeats));
			}
			String seatname = seatid.trim();
			int index = -1;
			for (int i = 0; i < goSelectedSeats.size(); i++) {
				if (goSelectedSeats.get(i).equals(seatname)) {
					index = i;
					break;
				}
			}
			if (index == -1 && goSelectedSeats.size() < 49) {
				goSelectedSeats.add(seatname);
				// goSeatBcnos is kept index-aligned with goSelectedSeats, so remove(index) below
				// drops the matching bcno.
				goSeatBcnos.add(seatbcno);

				LogUtil.logDebug("test7座位：" + goSeatBcnos.toString() + "ID:"
						+ String.valueOf(goSelectedSeats));
				b = true;

			} else if (index != -1) {
				goSelectedSeats.remove(index);
				goSeatBcnos.remove(index);
			}

			messageHandler.sendEmptyMessage(1);
			return b;
		}

		@JavascriptInterface
		public boolean delec(String seatid, String seatbcno) {
			boolean b = false;
			if (goSelectedSeats == null) {
				goSelectedSeats = new ArrayList<String>();
				goSeatBcnos = new ArrayList<String>();

				LogUtil.logDebug("test7选中的位置："
						+ String.valueOf(goSeatBcnos) + "selectdIds:"
						+ String.valueOf(goSelectedSeats));
			}
			seatid = seatid.trim();
			int index = -1;
			for (int i = 0; i < goSelectedSeats.size(); i++) {
				if (goSelectedSeats.get(i).equals(seatid)) {
					index = i;
					break;
				}
			}
			if (index == -1 && goSelectedSeats.size() < 49) {

				b = true;

			}

			messageHandler.sendEmptyMessage(1);
			return b;

		}

		@JavascriptInterface
		public boolean select1(String seatid, String seatbcno) {
			boolean b = false;
			if (backSelectedSeats == null) {
				backSelectedSeats = new ArrayList<String>();
				backSeatBcnos = new ArrayList<String>();

				LogUtil.logDebug("test7选中的位置2："
						+ String.valueOf(backSeatBcnos) + "selectdIds:"
						+ String.valueOf(backSelectedSeats));
			}
			String seatname = seatid.trim();
			int index = -1;
			for (int i = 0; i < backSelectedSeats.size(); i++) {
				if (backSelectedSeats.get(i).equals(seatname)) {
					index = i;
					break;
				}
			}
			if (index == -1 && backSelectedSeats.size() < 49) {
				backSelectedSeats.add(seatname);
				backSeatBcnos.add(seatbcno);

				b = true;

			} else if (index != -1) {
				backSelectedSeats.remove(index);
				backSeatBcnos.remove(index);
			}

			messageHandler.sendEmptyMessage(2);
			return b;
		}

		@JavascriptInterface
		public void alertDialog(String mess) {
			AlertDialog.Builder builder = new AlertDialog.Builder(BookSeatActivity.this);
			builder.setMessage(mess).setTitle("提示").setPositiveButton("确定", null)
					.show();
		}

		@JavascriptInterface
		public void setAllId(String str, String bcstr) {
			allSeatIds = str;
			allSeatBcnos = bcstr;

			LogUtil.logDebug(str);
		}

	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

			case R.id.btn_right:

				// Reloading nulls the outbound list and clears its text. On a round trip, the
				// return map is reloaded after the outbound map succeeds. The two counts reset to
				// "0" at once, without waiting for the responses.
				loadGoSeatMap();

				ticketCountSum2.setText("0");
				ticketCountSum3.setText("0");
				break;
		}
	}

}
