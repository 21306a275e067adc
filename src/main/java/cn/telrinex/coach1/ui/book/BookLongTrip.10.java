package cn.telrinex.coach1.ui.book;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import cn.telrinex.coach1.NetworkRequests;
import cn.telrinex.coach1.R;
import cn.telrinex.coach1.app.App;
import cn.telrinex.coach1.base.BaseActivity;
import cn.telrinex.coach1.bean.BeginStop;
import cn.telrinex.coach1.bean.EndStop;
import cn.telrinex.coach1.bean.TicketCategoryLine;
import cn.telrinex.coach1.bean.TicketPrice;
import cn.telrinex.coach1.util.LogUtil;
import cn.telrinex.coach1.util.PrefsUtils;
import cn.telrinex.coach1.util.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.Result;
import com.loopj.android.http.XmlHepler;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Booking screen for a long trip. A ticket type whose data marks it as a round trip shows the
 * return block (LayoutBack) and loads the return dates and stops; otherwise the block stays hidden
 * and oneWay stays true.
 */
public class BookLongTrip extends BaseActivity implements View.OnClickListener {

	/**
	 * Static, so the value is shared by every instance of this screen and survives after it
	 * closes.
	 */
	public static boolean printerConnected=false;
	private TextView countLabel;
	private LinearLayout giftLayout;
	private LinearLayout giftSpinnerLayout;
	private Button endCityButton;
	private Button startCityButton;
	private Button btnBeginStop;
	private Button btnEndStop;
	private Button btnBackBeginStop;
	private Button btnBackEndStop;
	private int routeId;
	private List<TicketPrice> ticketPrices;
	private List<TicketCategoryLine> ticketCategoryLines;
	private BaseActivity activity;
	private TextView dateText2;
	private TextView ticketTypeText;
	private TextView counTicketText;
	private TextView backDateText2;
	private TextView fromToText;
	private TextView backFromToText;
	private AlertDialog beginStopDialog;
	private AlertDialog endStopDialog;
	private AlertDialog backBeginStopDialog;
	private AlertDialog backEndStopDialog;
	private List<BeginStop> beginStops2;

	private List<BeginStop> backBeginStops;

	private List<EndStop> endStops2;
	private List<EndStop> backEndStops;
	private String detailText17;
	private String detailText18;
	private String detailText19;
	private String detailText20;
	private String detailText21;
	private String detailText22;
	private String detailText23;
	private String detailText24;
	private String detailText25;
	private String detailText26;
	private String detailText27;
	private String detailText28;
	private String detailText29;
	private String detailText30;
	private String detailText31;
	private String detailText32;
	private String detailText1;
	private String detailText2;
	private String detailText3;
	private String detailText4;
	private String detailText5;
	private String detailText6;
	private String detailText7;
	private String detailText8;
	private String detailText9;
	private String detailText10;
	private String detailText11;
	private String detailText12;
	private String detailText13;
	private String detailText14;
	private String detailText15;
	private String detailText16;
	private String cardNo;
	private String couponPriceValue = "0";
	BluetoothDevice bluetoothDevice=null;
	private int selectedIndex = -1;
	/**
	 * Starts true and is changed only by the two default-ticket methods when a stored default
	 * ticket type matches.
	 */
	private boolean oneWay = true;

	public enum PayType {
		 cash,Octopuscard,VISA,UnionPay,MasterCard,WeChatpay,alipay,Mcardalipay
	}

	/**
	 * Picks the ticket price whose type id equals the stored "longDefaultTicketPriceId". If
	 * nothing matches, the label, tag and oneWay are left as they were.
	 */
	protected void setDefaultTicketPrice() {
		try {
			String defaultId = PrefsUtils.getString2(this,
					"longDefaultTicketPriceId");
			if (ticketPrices != null) {
				for (int i = 0; i < ticketPrices.size(); i++) {
					TicketPrice ticketPrice = ticketPrices.get(i);
					if (ticketPrice.getTicketTypeId().equals(defaultId)) {
						ticketTypeText.setText(ticketPrice.getExShowItemName());
						ticketTypeText.setTag(ticketPrice);
						// A ticket price marks a round trip with "1"; a ticket category uses a Pid
						// of "4" instead.
						String isroundtrip = ticketPrice.getIsroundtrip();
						if ("1".equals(isroundtrip)) {
							oneWay =false;
							findViewById(R.id.LayoutBack).setVisibility(
									View.VISIBLE);
							initReturnDate();
						} else {
							oneWay = true;
							findViewById(R.id.LayoutBack).setVisibility(
									View.GONE);
						}
						// The first matching price wins.
						break;
					}
				}
			}
		} catch (Exception e) {
			counTicketText.setText("1");
			counTicketText.setTag(1);
			e.printStackTrace();
		}
	}

	/**
	 * Reads the same preference key as setDefaultTicketPrice, so one stored id drives both lists.
	 */
	protected void setDefaultTicketCategory() {
		try {
			String defaultId = PrefsUtils.getString2(this,
					"longDefaultTicketPriceId");
			if (ticketCategoryLines != null) {
				for (int i = 0; i < ticketCategoryLines.size(); i++) {
					TicketCategoryLine ticketCategoryLine = ticketCategoryLines
							.get(i);
					if (ticketCategoryLine.getTicketTypeId().equals(defaultId)) {
						// The label is type, city and discount fee run together plus ".0". For
						// example, a fee of "30" shows as "30.0" at the end.
						ticketTypeText
								.setText(ticketCategoryLine.getTicketType()
										+  App.getCity()
										+ ticketCategoryLine.getYouHuiFee()
										+ ".0");
						ticketTypeText.setTag(ticketCategoryLine);
						counTicketText.setText("1");
						counTicketText.setTag(1);
						String isroundtrip = ticketCategoryLine.getPid();
						if ("4".equals(isroundtrip)) {
							oneWay =false;
							findViewById(R.id.LayoutBack).setVisibility(
									View.VISIBLE);
							initReturnDate();
						} else {
							oneWay = true;
							findViewById(R.id.LayoutBack).setVisibility(
									View.GONE);
						}
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dates are compared as "yyyy-MM-dd" strings. This ordering works only because both sides are
	 * zero-padded and the same width. A saved date is used only if it is strictly after today;
	 * otherwise the label keeps its current text.
	 */
	private void initDepartDate() {
		try {
			String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
					.format(new Date());
			
			//判断出发时间大于今天
			String bookDefaultDate = PrefsUtils.getString2(this,
					"bookDefaultDate");
			if (bookDefaultDate!=null) 
			 {
				// Keeps only the date part of a saved "date time" value.
				String marketDate = bookDefaultDate.split(" ")[0];
				if (currentDate.compareTo(marketDate)<0) {
					dateText2.setText(bookDefaultDate);
				}
			}
			loadBackStops();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This runs after the departure label is set, because the saved return date is applied only if
	 * it is strictly later than the departure date on screen.
	 */
	private void initReturnDate() {
		try {
			//判断返回时间大于出发  时间
			String marketDate = dateText2.getText().toString().split(" ")[0];
			String bookDefaultBackDate = PrefsUtils.getString2(this,
					"bookDefaultBackDate");
			if (bookDefaultBackDate!=null) {
				String backDate = bookDefaultBackDate.split(" ")[0];
				if (marketDate.compareTo(backDate)<0) {
					backDateText2.setText(bookDefaultBackDate);
				}
			}
			loadBackStops();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing until an arrival city is chosen. When it runs, it expects both outbound stops
	 * to be selected, because their tags are cast and dereferenced.
	 */
	private void loadBackStops() {
		if (endCityButton.getTag() != null) {
			// 重置回程车次
			resetReturnLine();
			// 重置回程标志
			backBeginStops = null;
			backEndStops = null;
			backEndStopDialog = null;
			btnBackEndStop.setTag(null);
			btnBackEndStop.setText("请选择");
			backBeginStopDialog = null;
			btnBackBeginStop.setTag(null);
			btnBackBeginStop.setText("请选择");

			EndStop rideCity = (EndStop) endCityButton.getTag();
			RequestParams params = new RequestParams();
			params.put("action", "showBackStops");
			// The route id sent is the part of the city id before the first "_".
			params.put("routeId", rideCity.getId().split("_")[0]);
			params.put("selBeginStops", ((BeginStop) btnBeginStop.getTag())
					.getId());
			params.put("selEndStops", ((EndStop) btnEndStop.getTag()).getId());
			params.put("proxyCode",App.getToken());
			NetworkRequests.post(this, App.apiUrl
					+ "line/Agency_AbookServlet.do", params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
						}

						@Override
						public String onSuccess(String arg) {
							// If parsing fails, both lists stay null. applyDefaultBackStops then
							// throws inside its own try when a default is stored, and
							// loadLineDetail is skipped.
							Result<BeginStop> beginStopsResult = null;
							Result<EndStop> endStopsResult = null;
							LogUtil.logDebug("获取回程站点:"+App.apiUrl
									+ "line/Agency_AbookServlet.do参数：" + params+"----返回结果：------"+ arg);
							try {
								beginStopsResult = XmlHepler.parse(arg,"BeginStop", BeginStop.class, "stop");
								endStopsResult = XmlHepler.parse(arg,"EndStop", EndStop.class, "stop");
							} catch (IOException e) {
								LogUtil.logDebug("获取回程站点失败，" +e.getMessage());
								e.printStackTrace();
							}
							if (beginStopsResult != null&& beginStopsResult.getData() != null) {
								backBeginStops = beginStopsResult.getData();
							}
							if (endStopsResult != null) {
								if (endStopsResult.getData() != null) {
									backEndStops = endStopsResult.getData();
								}
							}
							applyDefaultBackStops();
							return arg;
						}

						@Override
						public void onFailure(Throwable error, String msg) {
							dismissLoading();
							Toast.makeText(BookLongTrip.this, msg,Toast.LENGTH_LONG).show();
							LogUtil.logDebug("获取回程站点，" + msg);
						}
					});
		}
	}

	/**
	 * Restores the saved return stops by id. The loops have no break, so the last matching stop
	 * wins. This method needs both return lists to be loaded.
	 */
	protected void applyDefaultBackStops() {
		try {
			String longDefaultBackBeginNode = PrefsUtils.getString2(this,
					"longDefaultBackBeginNode");
			String longDefaultBackEndNode = PrefsUtils.getString2(this,
					"longDefaultBackEndNode");
			if (longDefaultBackBeginNode != null) {
				for (int i = 0; i < backBeginStops.size(); i++) {
					BeginStop beginStop = backBeginStops.get(i);
					if (beginStop.getId().equals(longDefaultBackBeginNode)) {
						btnBackBeginStop.setText(beginStop.getName());
						btnBackBeginStop.setTag(beginStop);
					}
				}
			}
			if (longDefaultBackEndNode != null) {
				for (int j = 0; j < backEndStops.size(); j++) {
					EndStop endStop = backEndStops.get(j);
					if (endStop.getId().equals(longDefaultBackEndNode)) {
						btnBackEndStop.setText(endStop.getName());
						btnBackEndStop.setTag(endStop);
					}
				}
			}
			// The line detail loads only after the defaults are applied, so it sees the restored
			// return stops.
			loadLineDetail();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A missing arrival city returns without a toast, unlike the other two checks. The request
	 * also casts the end-stop tag, so an end stop must already be chosen.
	 */
	private void loadBackRoute() {
		if (startCityButton.getTag() == null) {
			ToastUtil.showToast(activity, "请先选择出发城市");
			return;
		} else if (endCityButton.getTag() == null) {
			return;
		} else if (btnBeginStop.getTag() == null) {
			ToastUtil.showToast(activity, "请先选择始发站");
			return;
		}

		EndStop rideCity = (EndStop) endCityButton.getTag();
		RequestParams params = new RequestParams();
		params.put("action", "showbackroute");
		// This request sends the full city id; the stop requests send only the part before "_".
		params.put("routeId", rideCity.getId());
		// Takes the first 10 characters ("yyyy-MM-dd") of the return date label, so the label must
		// hold at least that many.
		params.put("totalDate", backDateText2.getText().toString()
				.substring(0, 10));
		params.put("selBeginStops", ((BeginStop) btnBeginStop.getTag())
				.getId());
		params.put("selEndStops", ((EndStop) btnEndStop.getTag()).getId());
		NetworkRequests.post(this, App.apiUrl
				+ "line/Agency_AbookServlet.do", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
					}

					@Override
					public String onSuccess(String arg) {
						LogUtil.logDebug("res:"+arg);
						LogUtil.logDebug("获取回程线路ID" +App.apiUrl
								+ "line/Agency_AbookServlet.do参数：" + params+"----返回结果：------"+ arg);
						// A blank reply leaves routeId unchanged. Any other reply must be a plain
						// integer, or parseInt throws inside the callback.
						if (arg != null && !"".equals(arg.trim())) {
							routeId = Integer.parseInt(arg);
						}
						return arg;
					}

					@Override
					public void onFailure(Throwable error, String msg) {
						dismissLoading();
						Toast.makeText(activity, msg,Toast.LENGTH_LONG).show();
						LogUtil.logDebug("获取回程线路，" + msg);
					}
				});
	}

	/**
	 * Loads the outbound stop lists for the chosen route. Any earlier stop choice is cleared once
	 * the reply parses.
	 */
	private void loadBeginEndStops() {
		if (startCityButton.getTag() == null) {
			ToastUtil.showToast(activity, "请先选择出发城市");
			return;
		} else if (endCityButton.getTag() == null) {
			ToastUtil.showToast(activity, "请选择到达城市");
			return;
		}

		EndStop rideCity = (EndStop) endCityButton.getTag();
		RequestParams params = new RequestParams();
		params.put("action", "showStops");
		params.put("routeId", rideCity.getId().split("_")[0]);
		params.put("proxyCode",App.getToken());
		NetworkRequests.post(this, App.apiUrl
				+ "line/Shuttle_BookSeatServlet.do", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						showLoading();
					}

					@Override
					public String onSuccess(String arg) {
						dismissLoading();
						LogUtil.logDebug("获取始发站。目的地列表:"+App.apiUrl
								+ "line/Shuttle_BookSeatServlet.do参数：" + params+"----返回结果：------"+ arg);
						LogUtil.logDebug("test7获取始发站,目的地列表：接口："+App.apiUrl
								+ "line/Shuttle_BookSeatServlet.do结果："+arg	+"参数：" + params);
						Result<BeginStop> beginStopsResult = null;
						Result<EndStop> endStopsResult = null;
						try {
							beginStopsResult = XmlHepler.parse(arg,
									"BeginStop", BeginStop.class, "stop");
							 LogUtil.logDebug("test7获取始发站所有列表：接口："+App.apiUrl+ "line/Shuttle_BookSeatServlet.do结果："+beginStopsResult.toString()+"参数："+ params);
							endStopsResult = XmlHepler.parse(arg, "EndStop",
									EndStop.class, "stop");
							 LogUtil.logDebug("test7获取目的站所有列表：接口："+App.apiUrl+ "line/Shuttle_BookSeatServlet.do结果："+endStopsResult.toString()+"参数："+ params);
							if (beginStopsResult != null && beginStopsResult.getData() != null) {
								beginStops2 = beginStopsResult.getData();
							}
							if (endStopsResult != null) {
								if (endStopsResult.getData() != null) {
									endStops2 = endStopsResult.getData();
								}
							}
							// The outbound selections are reset only when parsing succeeds. After
							// an IOException the old choices stay, and the defaults are still
							// applied.
							endStopDialog = null;
							btnEndStop.setTag(null);
							btnEndStop.setText("请选择");
							beginStopDialog = null;
							btnBeginStop.setTag(null);
							btnBeginStop.setText("请选择");
						} catch (IOException e) {
							LogUtil.logDebug("获取出发/目的站失败，" +e.getMessage());
							e.printStackTrace();
						}
						applyDefaultStops();
						return arg;
					}

					@Override
					public void onFailure(Throwable error, String msg) {
						dismissLoading();
						Toast.makeText(BookLongTrip.this, msg,
								Toast.LENGTH_LONG).show();
						LogUtil.logDebug("获取回程线路，" + msg);
					}
				});
	}

	/**
	 * The index is a ticket count from "1" to "8". For ticket k, fields k, k+8, k+16 and k+24 must
	 * be non-empty. For example, "2" checks 1, 9, 17, 25, 2, 10, 18 and 26. Any other index
	 * returns true without checks, and every field checked must be non-null.
	 */
	@SuppressLint("NewApi")
	private boolean validateTicketInput(String index) {
		if ("1".equals(index)) {
			// 验证票号输入
			if (detailText1.isEmpty() || detailText9.isEmpty()
					|| detailText17.isEmpty() || detailText25.isEmpty()) {
				ToastUtil.showToast(activity, "票号或票价不能为空");
				// Only counts "1" and "2" dismiss the loading indicator on failure. Larger counts
				// only show the toast.
				activity.dismissLoading();
				return false;
			}
		} else if ("2".equals(index)) {
			// 验证票号输入
			if (detailText1.isEmpty() || detailText9.isEmpty()
					|| detailText17.isEmpty() || detailText25.isEmpty()
					|| detailText2.isEmpty() || detailText10.isEmpty()
					|| detailText18.isEmpty() || detailText26.isEmpty()) {
				Toast.makeText(activity, "票号或票价不能为空", Toast.LENGTH_SHORT)
						.show();
				activity.dismissLoading();
				return false;
			}
		} else if ("3".equals(index)) {
			// 验证票号输入
			if (detailText1.isEmpty() || detailText9.isEmpty()
					|| detailText17.isEmpty() || detailText25.isEmpty()
					|| detailText2.isEmpty() || detailText10.isEmpty()
					|| detailText18.isEmpty() || detailText26.isEmpty()
					|| detailText3.isEmpty() || detailText11.isEmpty()
					|| detailText19.isEmpty() || detailText27.isEmpty()) {
				Toast.makeText(activity, "票号或票价不能为空", Toast.LENGTH_SHORT)
						.show();
				return false;
			}
		} else if ("4".equals(index)) {
			// 验证票号输入
			if (detailText1.isEmpty() || detailText9.isEmpty()
					|| detailText17.isEmpty() || detailText25.isEmpty()
					|| detailText2.isEmpty() || detailText10.isEmpty()
					|| detailText18.isEmpty() || detailText26.isEmpty()
					|| detailText3.isEmpty() || detailText11.isEmpty()
					|| detailText19.isEmpty() || detailText27.isEmpty()
					|| detailText4.isEmpty() || detailText12.isEmpty()
					|| detailText20.isEmpty() || detailText28.isEmpty()) {
				Toast.makeText(activity, "票号不能为空", Toast.LENGTH_SHORT).show();
				return false;
			}
		} else if ("5".equals(index)) {
			// 验证票号输入
			if (detailText1.isEmpty() || detailText9.isEmpty()
					|| detailText17.isEmpty() || detailText25.isEmpty()
					|| detailText2.isEmpty() || detailText10.isEmpty()
					|| detailText18.isEmpty() || detailText26.isEmpty()
					|| detailText3.isEmpty() || detailText11.isEmpty()
					|| detailText19.isEmpty() || detailText27.isEmpty()
					|| detailText4.isEmpty() || detailText12.isEmpty()
					|| detailText20.isEmpty() || detailText28.isEmpty()
					|| detailText5.isEmpty() || detailText13.isEmpty()
					|| detailText21.isEmpty() || detailText29.isEmpty()) {
				Toast.makeText(activity, "票号不能为空", Toast.LENGTH_SHORT).show();
				return false;
			}
		} else if ("6".equals(index)) {
			// 验证票号输入
			if (detailText1.isEmpty() || detailText9.isEmpty()
					|| detailText17.isEmpty() || detailText25.isEmpty()
					|| detailText2.isEmpty() || detailText10.isEmpty()
					|| detailText18.isEmpty() || detailText26.isEmpty()
					|| detailText3.isEmpty() || detailText11.isEmpty()
					|| detailText19.isEmpty() || detailText27.isEmpty()
					|| detailText4.isEmpty() || detailText12.isEmpty()
					|| detailText20.isEmpty() || detailText28.isEmpty()
					|| detailText5.isEmpty() || detailText13.isEmpty()
					|| detailText21.isEmpty() || detailText29.isEmpty()
					|| detailText6.isEmpty() || detailText14.isEmpty()
					|| detailText22.isEmpty() || detailText30.isEmpty()) {
				Toast.makeText(activity, "票号不能为空", Toast.LENGTH_SHORT).show();
				return false;
			}
		} else if ("7".equals(index)) {
			// 验证票号输入
			if (detailText1.isEmpty() || detailText9.isEmpty()
					|| detailText17.isEmpty() || detailText25.isEmpty()
					|| detailText2.isEmpty() || detailText10.isEmpty()
					|| detailText18.isEmpty() || detailText26.isEmpty()
					|| detailText3.isEmpty() || detailText11.isEmpty()
					|| detailText19.isEmpty() || detailText27.isEmpty()
					|| detailText4.isEmpty() || detailText12.isEmpty()
					|| detailText20.isEmpty() || detailText28.isEmpty()
					|| detailText5.isEmpty() || detailText13.isEmpty()
					|| detailText21.isEmpty() || detailText29.isEmpty()
					|| detailText6.isEmpty() || detailText14.isEmpty()
					|| detailText22.isEmpty() || detailText30.isEmpty()
					|| detailText7.isEmpty() || detailText15.isEmpty()
					|| detailText23.isEmpty() || detailText31.isEmpty()) {
				Toast.makeText(activity, "票号或票价不能为空", Toast.LENGTH_SHORT)
						.show();
				return false;
			}
		} else if ("8".equals(index)) {
			// 验证票号输入
			if (detailText1.isEmpty() || detailText9.isEmpty()
					|| detailText17.isEmpty() || detailText25.isEmpty()
					|| detailText2.isEmpty() || detailText10.isEmpty()
					|| detailText18.isEmpty() || detailText26.isEmpty()
					|| detailText3.isEmpty() || detailText11.isEmpty()
					|| detailText19.isEmpty() || detailText27.isEmpty()
					|| detailText4.isEmpty() || detailText12.isEmpty()
					|| detailText20.isEmpty() || detailText28.isEmpty()
					|| detailText5.isEmpty() || detailText13.isEmpty()
					|| detailText21.isEmpty() || detailText29.isEmpty()
					|| detailText6.isEmpty() || detailText14.isEmpty()
					|| detailText22.isEmpty() || detailText30.isEmpty()
					|| detailText7.isEmpty() || detailText15.isEmpty()
					|| detailText23.isEmpty() || detailText31.isEmpty()
					|| detailText8.isEmpty() || detailText16.isEmpty()
					|| detailText24.isEmpty() || detailText32.isEmpty()) {
				Toast.makeText(activity, "票号或票价不能为空", Toast.LENGTH_SHORT)
						.show();
				return false;
			}
		}
		return true;
	}

}
