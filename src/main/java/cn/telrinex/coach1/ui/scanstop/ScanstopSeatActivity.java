/*
 * Shows the seat map of one journey in a WebView and lets the user release held seats and trigger
 * manual ticket scans. loadSeats fetches the seat HTML, injects a script and onclick handlers, and
 * loads it. The page calls back through the JsBridge registered as "android": setAllId reports
 * every held seat, and select toggles one seat in the index-aligned selectedSeats and
 * selectedBcNos lists. The release buttons post these values and reload the map. The details panel
 * lists items from showDetail; tapping an eligible item confirms, posts a scan, then refreshes the
 * map and the list.
 */
package cn.telrinex.coach1.ui.scanstop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrinex.coach1.NetworkRequests;
import cn.telrinex.coach1.R;
import cn.telrinex.coach1.app.App;
import cn.telrinex.coach1.base.BaseActivity;
import cn.telrinex.coach1.ui.scanstop.adapter.SingleDetailsAdapter;
import cn.telrinex.coach1.ui.scanstop.bean.LineAdjustment;
import cn.telrinex.coach1.ui.scanstop.bean.SingleDetailsVO;
import cn.telrinex.coach1.ui.scanstop.helper.DateRequestParams;
import cn.telrinex.coach1.ui.scanstop.helper.ScanStopHelper;
import cn.telrinex.coach1.util.LogUtil;
import cn.telrinex.coach1.util.PermissionUtils;
import cn.telrinex.coach1.util.RouteConfig;

import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 详细信息（座位图）
 * 
 */
public class ScanstopSeatActivity extends BaseActivity implements
		View.OnClickListener {

	private String laNo;
	private String lineId;
	private String isp;
	private String beginStop;
	private String endStop;
	private WebView seatWebView;
	/**
	 * Built in onCreate as laNo, lineId and isp joined by "|" (laNo "12", lineId "5", isp "0" give
	 * "12|5|0"), and sent as chxValue with the seat, release and detail requests.
	 */
	private String chxValue;
	/**
	 * Seat ids toggled in the page, index-aligned with selectedBcNos; loadSeats sets it to null to
	 * drop the selection, and the next select() creates both lists anew.
	 */
	private List<String> selectedSeats;
	private TextView selectIdsView;
	private Button rightButton;
	/**
	 * Comma-terminated ids of every cell with abbr 3 or 4, filled by the page's setAllId after
	 * load; null or empty means there is nothing to release.
	 */
	private String yuliuSeat;
	private LineAdjustment lineAdjustment;
	/**
	 * Journey name, line id and special flag from the "la" extra joined by "|", sent only to
	 * showDetail.
	 */
	private String bcInfo;
	private String routeId;
	/**
	 * Comma-terminated seatbcno values in the same order as yuliuSeat.
	 */
	private String bcNos;
	private TextView titleView;
	private String time;
	private String beginStopName;
	private View singleDetailsView;
	private List<String> selectedBcNos;
	/**
	 * True when beginStop is one of the "/"-separated entries of RouteConfig.getTransshipStop();
	 * it lets riding tickets be scanned and makes scans start at this activity's beginStop.
	 */
	private boolean transshipStop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		layoutResId = R.layout.activity_scanstop_seat;
		super.onCreate(savedInstanceState);
		seatWebView = (WebView) findViewById(R.id.seat);
		selectIdsView = (TextView) findViewById(R.id.selectIds);
		findViewById(R.id.handRelease).setOnClickListener(this);
		findViewById(R.id.releaseAll).setOnClickListener(this);
		singleDetailsView = findViewById(R.id.singleDetailsView);
		rightButton = (Button) findViewById(R.id.btn_right);
		rightButton.setOnClickListener(this);
		rightButton.setText("刷新");
		rightButton.setVisibility(View.VISIBLE);
		laNo = getIntent().getStringExtra("LA_No");
		lineId = getIntent().getStringExtra("Line_ID");
		beginStop = getIntent().getStringExtra("beginStop");
		endStop = getIntent().getStringExtra("endStop");
		isp = getIntent().getStringExtra("ISP");
		routeId = getIntent().getStringExtra("routeId");
		time = getIntent().getStringExtra("time");
		beginStopName = getIntent().getStringExtra("beginStopName");
		// The extra is used right away to build bcInfo, so the activity must be started with "la"
		// set.
		lineAdjustment = (LineAdjustment) getIntent().getSerializableExtra(
				"la");
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(beginStopName+"  "+time);
		transshipStop = ScanStopHelper.containsItem(RouteConfig.getTransshipStop().split("/"),
				beginStop);
		LogUtil.logDebug("test77TicketSale_Config.getTransshipStop()"
				+ RouteConfig.getTransshipStop());
		chxValue = laNo + "|" + lineId + "|" + isp;
		bcInfo = lineAdjustment.getJourneyName() + "|"
				+ lineAdjustment.getLine_ID() + "|"
				+ lineAdjustment.getIsSpecial();
		selectedSeats = new ArrayList<String>();
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		seatWebView.getSettings().setLoadWithOverviewMode(true);
		seatWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// Placeholder text shown until loadSeats replaces it with the seat map or an error.
		seatWebView.loadDataWithBaseURL(null, "载入中，请稍后。", "text/html", "utf-8",
				null);
		// Registered before JavaScript is enabled and before loadSeats runs, because the injected
		// script calls android.select and android.setAllId.
		seatWebView.addJavascriptInterface(new JsBridge(), "android");
		seatWebView.getSettings().setJavaScriptEnabled(true);
		findViewById(R.id.showSingleDetails).setOnClickListener(this);
		loadSeats();
	}

	final private class JsBridge {

		/**
		 * 页面加载完成调用
		 */
		@JavascriptInterface
		public void setAllId(String idstr,String bcstr) {
			yuliuSeat = idstr;
			bcNos= bcstr;
			LogUtil.logDebug(idstr);
		}

		@JavascriptInterface
		public void alertDialog(String alert) {
			new AlertDialog.Builder(ScanstopSeatActivity.this).setMessage(alert)
					.setTitle("提示").setPositiveButton("确定", null).show();
		}

		/**
		 * 单击选中、取消座位调用
		 */
		@JavascriptInterface
		public boolean select(String id, String bcno) {
			boolean hasSelect;
			int position;
			synchronized (ScanstopSeatActivity.this) {
				if (selectedSeats == null) {
					selectedSeats = new ArrayList<String>();
					selectedBcNos = new ArrayList<String>();
				}
				id = id.trim();
				position = -1;
				for (int i = 0; i < selectedSeats.size(); i++) {
					if (selectedSeats.get(i).equals(id)) {
						position = i;
						break;
					}
				}
				if (position == -1) {
					selectedSeats.add(id);
					selectedBcNos.add(bcno);
					hasSelect = true;
				} else {
					selectedSeats.remove(position);
					selectedBcNos.remove(position);
					hasSelect = false;
				}
			}
			// JavaScript interface methods run on a WebView background thread, so the label update
			// is posted to the handler rather than made here.
			handler3.sendEmptyMessage(1);
			return hasSelect;
		}
	}

	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper;
	 * message 1 redraws the selected-seat label, skipped when loadSeats has just cleared the list.
	 */
	private Handler handler3 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				synchronized (ScanstopSeatActivity.this) {
					if (selectedSeats != null) {
						selectIdsView.setText(buildSelectedSeats());
					}
				}
				break;
			}
		}
	};

	private void loadSeats() {
		synchronized (this) {
			// Drops the current selection under the same lock the bridge uses; the cleared label
			// matches it.
			selectedSeats = null;
		}
		selectIdsView.setText("");
		String url = App.apiUrl + "api/appapi/getSeatForCheckTicket";
		DateRequestParams params = new DateRequestParams();
		params.add("action", "getSeatForCheckTicket");
		params.add("chxValue", chxValue);
		params.add("beginStop", beginStop);
		params.add("endStop", endStop);
		Log.d("url", url + "?" + params);
		NetworkRequests.postUrl(url, params, new AsyncHttpResponseHandler() {

			@Override
			public String onSuccess(String content) {
				// An empty or null body is shown as a load failure in the WebView itself.
				if (content == null || content.equals("")) {
					// 载入失败
					seatWebView.loadDataWithBaseURL(null, "载入失败", "text/html",
							"utf-8", null);
				} else {
					// 错误，出现在content开头
					if (content.charAt(0) == '.') {
						// A leading '.' marks a server error message; the text after the dot is
						// shown.
						seatWebView.loadDataWithBaseURL(null,
								"载入失败 " + content.substring(1), "text/html",
								"utf-8", null);
						// 正常返回
					} else {
						String html = ScanStopHelper.decodeString(content);
						// 使表格的宽跟随手机宽度
						html = html.replace("<table",
								"<table  width=\"100%\" ");
						// Only cells with abbr="3" or abbr="4" become clickable and count as held
						// seats; every "<table" is also widened to 100% so the map follows the
						// screen width.
						html = html.replace("abbr=\"3\"",
								"abbr=\"3\" onclick=\"select(this)\" ");
						html = html.replace("abbr=\"4\"",
								"abbr=\"4\" onclick=\"select(this)\" ");
						// Running setAllId on body load means yuliuSeat and bcNos are refreshed
						// each time a new map is loaded.
						html = html.replace(
								"<body",
								"<body onload='setAllId()'");
						// select(obj) sends the cell text and its seatbcno attribute to the bridge
						// and colours the cell from the returned flag; setAllId walks every td,
						// appending each selectable cell's text and seatbcno followed by a comma.
						String jsACS = "<script>"
								+ "function select(obj){"
								+ "var id=obj.innerHTML;"
								+ "var bcstr=obj.getAttribute('seatbcno');"
								+ "if(android.select(id,bcstr)){"
								+ "obj.style.color='#ff0000'"
								+ "}else{"
								+ "obj.style.color='#000000'}}"
								+ "function setAllId(){"
								+ "var idstr='';" 
								+ "var bcstr='';"
								+ "var tds=document.getElementsByTagName('td');" 
								+ "for(var i=0;i<tds.length;i++){"
								+ "var td=tds[i];" 
								+ "if(td.getAttribute('abbr')=='3'||td.getAttribute('abbr')=='4'){" 
								+ "bcstr+=td.getAttribute('seatbcno');" 
								+ "idstr+=td.innerHTML;" 
								+ "idstr+=',';" 
								+ "bcstr+=',';}}" 
								+ ";android.setAllId(idstr,bcstr);};" + "</script>";
						// Put before </head> so both functions exist before body onload fires; a
						// page without "</head>" gets no script and its seats do nothing when
						// clicked.
						html = html.replace("</head>",
								jsACS + "</head>");
						seatWebView.loadDataWithBaseURL(null, html,
								"text/html", "utf-8", null);
					}
				}
				return content;
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// 载入失败
				seatWebView.loadDataWithBaseURL(null, "载入失败 " + content,
						"text/html", "utf-8", null);
			}
		});
	}

	/**
	 * Joins the ids with commas and drops the trailing one: ["7","8"] gives "7,8", an empty list
	 * gives "". The list must be non-null, and callers hold the activity lock.
	 */
	private String buildSelectedSeats() {
		String selectedSeatIds = "";
		if (selectedSeats.size() == 0) {
			selectedSeatIds = "";
		} else {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < selectedSeats.size(); i++) {
				sb.append(selectedSeats.get(i) + ",");
			}
			sb = sb.deleteCharAt(sb.length() - 1);
			selectedSeatIds = sb.toString();
		}
		return selectedSeatIds;
	}

	/**
	 * Same join for selectedBcNos, in the same order as buildSelectedSeats so ids and bcno values
	 * pair up.
	 */
	private String buildSelectedBcNos() {
		String selectedSeatIds = "";
		if (selectedBcNos.size() == 0) {
			selectedSeatIds = "";
		} else {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < selectedBcNos.size(); i++) {
				sb.append(selectedBcNos.get(i) + ",");
			}
			sb = sb.deleteCharAt(sb.length() - 1);
			selectedSeatIds = sb.toString();
		}
		return selectedSeatIds;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.handRelease:
			releaseSelectedSeats();
			break;
		case R.id.releaseAll:
			releaseAllSeats();
			break;
		case R.id.showSingleDetails:
			// Showing the panel and loading its list happen together; refresh reloads the list
			// only while the panel is visible.
			singleDetailsView.setVisibility(View.VISIBLE);
			showSingleDetails();
			break;
		case R.id.btn_right:
			// Refresh clears the selection because loadSeats resets it.
			loadSeats();
			if(singleDetailsView.getVisibility()==View.VISIBLE){
				showSingleDetails();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 释放所有预留座
	 */
	public void releaseAllSeats() {
		// yuliuSeat stays null until the page's setAllId has run at least once.
		if (yuliuSeat == null || yuliuSeat.equals("")) {
			Toast.makeText(ScanstopSeatActivity.this, "没有可以释放的座位",
					Toast.LENGTH_LONG).show();
			return;
		}
		showLoading();
		String url = App.apiUrl + "line/ScanStopJsonServlet.do";
		DateRequestParams params = new DateRequestParams();
		params.add("action", "handReleaseSeat");
		params.add("chxValue", chxValue);
		// Sends the comma-terminated strings from setAllId, so every held seat is released, not
		// just the selected ones.
		params.add("yuliuSeat", yuliuSeat);
		params.add("beginStop", beginStop);
		params.add("bcNos", bcNos);
		params.add("routeId", routeId);
		params.add("beginStop", beginStop);
		LogUtil.logDebug(url + "?" + params);
		NetworkRequests.postUrl(url, params,
				new com.loopj.android.http.AsyncHttpResponseHandler() {

					@Override
					public String onSuccess(String content) {
						LogUtil.logDebug(content);
						if (content == null || content.equals("")) {
							// 载入失败
							seatWebView.loadDataWithBaseURL(null, "载入失败",
									"text/html", "utf-8", null);
						} else {
							// 错误，出现在content开头
							if (content.charAt(0) == '.') {
								seatWebView.loadDataWithBaseURL(null,
										"载入失败 " + content.substring(1),
										"text/html", "utf-8", null);
								// 正常返回
							} else {
								// Splits once at the first '-': "A-..." is success, otherwise the
								// text after the dash is shown, or the whole reply if there is
								// none ("X-no seat" shows "no seat").
								String[] parts = content.split("-", 2);
								if ("A".equals(parts[0])) {
									Toast.makeText(ScanstopSeatActivity.this,
											"释放座位成功!", Toast.LENGTH_LONG)
											.show();
								} else {
									Toast.makeText(ScanstopSeatActivity.this,
											parts.length > 1 ? parts[1] : content,
											Toast.LENGTH_LONG).show();
								}
								// Reloading shows the freed seats and refreshes yuliuSeat through
								// the page's onload.
								loadSeats();
							}
						}
						return content;
					}

					@Override
					public void onFailure(Throwable error, String content) {
						LogUtil.logDebug(content);
						Toast.makeText(ScanstopSeatActivity.this,
								"释放座位失败!" + error.getMessage(),
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onFinish() {
						// onFinish closes the loading dialog whichever way the request ended.
						dismissLoading();
					}
				});

	}

	/**
	 * 显示单项信息
	 */
	public void showSingleDetails() {
		final ListView listView = (ListView) findViewById(R.id.singleDetails);
		String url = App.apiUrl + "/api/appapi/showDetail";
		DateRequestParams params = new DateRequestParams();
		params.add("bcInfo", bcInfo);
		params.add("action", "showDetail");
		params.add("beginStop", beginStop);
		params.add("chxValue", chxValue);
		ScanStopHelper.requestData(this, url, params, new ScanStopHelper.ResponseCallback() {

			@Override
			public void onResult(String result) {
				// The reply must be a JSON array of SingleDetailsVO objects; the list height is
				// fixed after the adapter is set so all rows show.
				List<SingleDetailsVO> singleDetailsList = JSONArray
						.parseArray(result, SingleDetailsVO.class);
				SingleDetailsAdapter singleDetailsAdapter = new SingleDetailsAdapter(
						ScanstopSeatActivity.this, singleDetailsList);
				listView.setAdapter(singleDetailsAdapter);
				ScanStopHelper.fixListViewHeight(listView);
			}
		});
		// The listener is set on each call; setting it again replaces the previous one.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				// The item is read from the row view's tag, not from the position.
				final SingleDetailsVO tag = (SingleDetailsVO) view.getTag();
				// Rows without a tag or ticket number are ignored, riding tickets are scannable
				// only at a transship stop, and transfer tickets never are.
				if (tag==null||tag.getTicketNo().length() == 0) {
					return;
				}
				if (tag.getScanStatus() == SingleDetailsVO.ScanStatus.Ride && !transshipStop) {
					return;
				}
				if (tag.getScanStatus() == SingleDetailsVO.ScanStatus.Transfer) {
					return;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(
						ScanstopSeatActivity.this);
				builder.setTitle("温馨提示").setMessage("进行扫描?")
						.setPositiveButton("是", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								scanTicket(tag);
							}
						}).setNegativeButton("否", null).show();
			}
		});
	}

	/**
	 * 释放所选座位
	 */
	public void releaseSelectedSeats() {
		// The list is null right after a reload until the user selects a seat.
		if (selectedSeats == null || selectedSeats.size() == 0) {
			Toast.makeText(ScanstopSeatActivity.this, "请选择座位",
					Toast.LENGTH_LONG).show();
			return;
		}
		showLoading();
		String url = App.apiUrl + "line/ScanStopJsonServlet.do";
		DateRequestParams params = new DateRequestParams();
		params.add("action", "handReleaseSeat");
		params.add("chxValue", chxValue);
		// The lock stops the bridge changing the lists between the two joins, so ids and bcno
		// values stay paired.
		synchronized (this) {
			params.add("yuliuSeat", buildSelectedSeats());
			params.add("bcNos", buildSelectedBcNos());
		}
		params.add("beginStop", beginStop);
		params.add("routeId", routeId);
		LogUtil.logDebug(url + "?" + params);
		NetworkRequests.postUrl(url, params,
				new com.loopj.android.http.AsyncHttpResponseHandler() {

					@Override
					public String onSuccess(String content) {
						LogUtil.logDebug(content);
						if (content == null || "".equals(content)) {
							// 载入失败
							seatWebView.loadDataWithBaseURL(null, "载入失败",
									"text/html", "utf-8", null);
						} else {
							// 错误，出现在content开头
							if (content.charAt(0) == '.') {
								seatWebView.loadDataWithBaseURL(null,
										"载入失败 " + content.substring(1),
										"text/html", "utf-8", null);
								// 正常返回
							} else {
								String[] parts = content.split("-", 2);
								if ("A".equals(parts[0])) {
									Toast.makeText(ScanstopSeatActivity.this,
											"释放座位成功!", Toast.LENGTH_LONG)
											.show();
								} else {
									Toast.makeText(ScanstopSeatActivity.this,
											parts.length > 1 ? parts[1] : content,
											Toast.LENGTH_LONG).show();
								}
								loadSeats();
							}
						}
						return content;
					}

					@Override
					public void onFailure(Throwable error, String content) {
						LogUtil.logDebug(content);
						Toast.makeText(ScanstopSeatActivity.this,
								"释放座位失败!" + error.getMessage(),
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onFinish() {
						dismissLoading();
					}
				});

	}
	
	/**
	 * 手动扫描
	 */
	private void scanTicket(final SingleDetailsVO tag) {
		// Scanning needs the "@manualTransship" view permission; without it only a toast is shown.
		if (!PermissionUtils.hasViewPermission(ScanstopSeatActivity.this,
				"@manualTransship")) {
			Toast.makeText(this, "没有点击即扫描权限",Toast.LENGTH_SHORT).show();
			return;
		}
		String url;
		DateRequestParams params;
		params = new DateRequestParams();
		params.put("RouteID", tag.getRouteId());
		// At a transship stop the scan starts at this activity's beginStop, otherwise at the
		// ticket's own stop; an empty ticket end stop falls back to the activity's endStop.
		params.put("beginStop", transshipStop ? beginStop : tag
				.getBeginStopId());
		params.put("endStop", tag.getEndStopId().equals("") ? endStop : tag
				.getEndStopId());
		params.put("reqTime", "second");
		params.put("bcno", tag.getBcNo());
		params.put("ticketNo", tag.getTicketNo());
		//副线扫描
		if (ScanStopHelper.isShortRoute(Integer.parseInt(tag.getRouteId()))) {
			params.put("action", "shortScan");
			params.put("isScanShortLa", "true");
			url = App.apiUrl + "api/appapi/shortScan";
			NetworkRequests.postUrl(url, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, String arg1) {
							Toast.makeText(ScanstopSeatActivity.this,
									"扫描结果：" + arg1,Toast.LENGTH_LONG).show();
							loadSeats();
							showSingleDetails();
						}

						@Override
						public void onFailure(Throwable error, String content) {
							Toast.makeText(ScanstopSeatActivity.this,
									"扫描失败：网络错误",Toast.LENGTH_LONG).show();
						}

						@Override
						public void onStart() {
							showLoading();
							// The dialog cannot be cancelled, so the user waits for the scan
							// result.
							getLoadingDialog().setCancelable(false);
						}
						
						@Override
						public void onFinish() {
							dismissLoading();
						}
					});
		} else {
			// Routes that are not short routes go to transferCheckTicket.
			params.put("action", "transferCheckTicket");
			url = App.apiUrl + "/api/appapi/transferCheckTicket";
			NetworkRequests.post(ScanstopSeatActivity.this, url,params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							showLoadingDialog("提交中");
							getLoadingDialog().setCancelable(false);
						}

						@Override
						public String onSuccess(String content) {
							Toast.makeText(ScanstopSeatActivity.this,
									"扫描结果：" + content,Toast.LENGTH_LONG).show();
							// Both the seat map and the detail list are reloaded so the scanned
							// ticket's new state shows in each.
							loadSeats();
							showSingleDetails();
							return content;
						}

						@Override
						public void onFailure(Throwable error, String content) {
							Toast.makeText(ScanstopSeatActivity.this,
									"扫描失败：网络错误",Toast.LENGTH_LONG).show();
						}

						@Override
						public void onFinish() {
							dismissLoading();
						}
					});
		}
	}
}
