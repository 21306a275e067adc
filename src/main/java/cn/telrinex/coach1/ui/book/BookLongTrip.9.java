package cn.telrinex.coach1.ui.book;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import cn.telrinex.coach1.NetworkRequests;
import cn.telrinex.coach1.R;
import cn.telrinex.coach1.app.App;
import cn.telrinex.coach1.base.BaseActivity;
import cn.telrinex.coach1.bean.BeginStop;
import cn.telrinex.coach1.bean.EndStop;
import cn.telrinex.coach1.bean.LineAdjustment;
import cn.telrinex.coach1.bean.Store;
import cn.telrinex.coach1.bean.TicketCategoryLine;
import cn.telrinex.coach1.bean.TicketPrice;
import cn.telrinex.coach1.util.LogUtil;
import cn.telrinex.coach1.util.PrefsUtils;
import cn.telrinex.coach1.util.ToastUtil;
import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.Result;
import com.loopj.android.http.XmlHepler;
import java.util.ArrayList;
import java.util.List;

public class BookLongTrip extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so the flag is shared by every instance of this screen.
     */
    public static boolean needRefresh = false;

    // 用于标示当前是单程还是往返
    private boolean oneWay = true;

    private String chxValue;

    /**
     * Recomputed on every open-ticket search before it is sent as appcurrencyID.
     */
    private String appCurrencyId = "";
    /**
     * Only matters for hk/ma users on the listed servers. It picks currency "1" when true and "2"
     * when false.
     */
    private boolean useLocalCurrency = false;

    private List<EndStop> endStops;
    private List<TicketPrice> ticketPrices;

    private BaseActivity activity;
    private String[] ticketCountOptions = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "20"};
    private String[] openTicketCountOptions = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "20", "30", "40", "50"};
    private AlertDialog countDialog;

    // 控件
    private android.widget.Button btnEndStop;

    private Button arrivalCityButton;
    private Button beginStopButton;
    private AlertDialog cancelDialog;
    private Button startCityButton;
    private Button getCodeButton;
    private TextView hintText;
    private AlertDialog payDialog;
    private ScrollView scrollView;
    private TextView dateText1;
    private TextView dateText2;
    private TextView timeText;
    private TextView ticketCountView;
    private TextView ticketTypeText;

    private Spinner spinner;
    // --变量

    private List<Store> stores;
    private List<TicketCategoryLine> ticketCategoryLines;

    private String cardNo;

    private int selectedIndex = -1;
    private TextView countLabel;

    private ResendTimer resendTimer;
    BluetoothDevice bluetoothDevice = null;
    private Boolean isConnected = false;

    /**
     * 验证码重发倒计时
     */
    class ResendTimer extends CountDownTimer {
        /**
         * Counts down the wait before a new verification code can be requested.
         */
        private ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disables the button while counting. Integer division shows whole seconds, so 59500
            // ms displays 59.
            getCodeButton.setBackgroundColor(Color.parseColor("#B6B6D8"));
            getCodeButton.setClickable(false);
            getCodeButton.setText("(" + millisUntilFinished / 1000L + ") 秒后可重发");
        }

        @Override
        public void onFinish() {
            // Restores the button so a new code can be requested.
            getCodeButton.setTextColor(getResources().getColor(R.color.white));
            getCodeButton.setText("重新获取验证码");
            getCodeButton.setClickable(true);
            getCodeButton.setBackgroundColor(Color.parseColor("#4EB84A"));
        }
    }

    public enum PayType {
        cash,
        Octopuscard,
        VISA,
        UnionPay,
        MasterCard,
        WeChatpay,
        alipay,
        Mcardalipay
    }

    private void loadDefaultEndCity() {
        try {
            String defaultEndCity = PrefsUtils.getString2(this, "longDefaultEndCity");
            // Every stop whose id equals the saved one is selected and reloads its stops. Errors
            // such as endStops being null are caught and only printed.
            for (int i = 0; i < endStops.size(); i++) {
                EndStop endStop = endStops.get(i);
                if (endStop.getId().equals(defaultEndCity)) {
                    arrivalCityButton.setText(endStop.getName());
                    arrivalCityButton.setTag(endStop);
                    loadBeginEndStops();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 选择票数
     */
    private void showCountDialog() {
        // Open tickets allow larger counts, up to 50, than scheduled ones, which stop at 20. Both
        // dialogs start on "1".
        if ("open".equals(timeText.getText())) {
            AlertDialog.Builder ab = App.instance.createDialogBuilder((Context) this);
            ab.setSingleChoiceItems(openTicketCountOptions, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ticketCountView.setText(openTicketCountOptions[which]);
                    dialog.dismiss();
                }
            });
            ab.setTitle("请选择");
            countDialog = ab.create();
            countDialog.show();
        } else {
            AlertDialog.Builder ab = App.instance.createDialogBuilder((Context) this);
            ab.setSingleChoiceItems(ticketCountOptions, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ticketCountView.setText(ticketCountOptions[which]);
                    dialog.dismiss();
                }
            });
            ab.setTitle("请选择");
            countDialog = ab.create();
            countDialog.show();
        }
    }

    private void showTicketTypeDialog() {
        AlertDialog.Builder ab = App.instance.createDialogBuilder((Context) this);
        if ("open".equals(timeText.getText()) && timeText.getText() == "open") {
            if (ticketCategoryLines == null || ticketCategoryLines.size() == 0) {
                ToastUtil.showToast(activity, "没有票型票价");
                return;
            }
            // Slot 0 is the "请选择" placeholder, so item `which` maps to list index which - 1.
            String[] types = new String[ticketCategoryLines.size() + 1];
            types[0] = "请选择";
            for (int i = 0; i < ticketCategoryLines.size(); i++) {
                // The label is ticketType, App.getCity(), youHuiFee with ".0" appended, a space,
                // then currencyName. The click handler rebuilds the same string for the chosen
                // item.
                types[i + 1] = ticketCategoryLines.get(i).getTicketType() + App.getCity() + ticketCategoryLines.get(i).getYouHuiFee() + ".0" + " " + ticketCategoryLines.get(i).getCurrencyName();
            }
            ab.setSingleChoiceItems(types, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        ticketTypeText.setText("请选择");
                        ticketTypeText.setTag(null);
                    } else {
                        String typestr = ticketCategoryLines.get(which - 1).getTicketType() + App.getCity() + ticketCategoryLines.get(which - 1).getYouHuiFee() + ".0" + " " + ticketCategoryLines.get(which - 1).getCurrencyName();
                        ticketTypeText.setText(typestr);
                        ticketTypeText.setTag(ticketCategoryLines.get(which - 1));
                        // Remembers the chosen ticket type id under the same key as the
                        // scheduled-trip branch.
                        PrefsUtils.saveString(BookLongTrip.this, "longDefaultTicketPriceId", ticketCategoryLines.get(which - 1).getTicketTypeId());
                        // A pid of "4" marks a round-trip category. This shows the return section
                        // and loads its stops, while any other pid hides it.
                        if ("4".equals(ticketCategoryLines.get(which - 1).getPid())) {
                            oneWay = false;
                            findViewById(R.id.LayoutBack).setVisibility(View.VISIBLE);
                            loadBackStops();
                        } else {
                            oneWay = true;
                            findViewById(R.id.LayoutBack).setVisibility(View.GONE);
                        }
                    }
                    dialog.dismiss();
                }
            });
            ab.setTitle("请选择");
            payDialog = ab.create();
        } else {
            if (ticketPrices == null || ticketPrices.size() == 0) {
                ToastUtil.showToast(activity, "没有票型票价");
                return;
            }
            String[] types = new String[ticketPrices.size() + 1];
            types[0] = "请选择";
            for (int i = 0; i < ticketPrices.size(); i++) {
                types[i + 1] = ticketPrices.get(i).getExShowItemName();
            }
            ab.setSingleChoiceItems(types, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        ticketTypeText.setText("请选择");
                        ticketTypeText.setTag(null);
                    } else {
                        ticketTypeText.setText(ticketPrices.get(which - 1).getExShowItemName());
                        ticketTypeText.setTag(ticketPrices.get(which - 1));
                        PrefsUtils.saveString(BookLongTrip.this, "longDefaultTicketPriceId", ticketPrices.get(which - 1).getTicketTypeId());
                        ticketPrices.get(which - 1).getTicketTypeId();
                        // For scheduled trips the round-trip flag is isroundtrip "1" instead of
                        // pid.
                        if ("1".equals(ticketPrices.get(which - 1).getIsroundtrip())) {
                            oneWay = false;
                            findViewById(R.id.LayoutBack).setVisibility(View.VISIBLE);
                            loadBackStops();
                        } else {
                            oneWay = true;
                            findViewById(R.id.LayoutBack).setVisibility(View.GONE);
                        }
                    }
                    dialog.dismiss();
                }
            });
            ab.setTitle("请选择");
            payDialog = ab.create();
        }
        payDialog.show();
    }

    /**
     * 展示可到达的城市
     */
    private void showEndCityDialog() {
        if (endStops == null || endStops.size() == 0) {
            ToastUtil.showToast(activity, "没有目的站");
            return;
        }

        // The dialog is built once and then reused, so its item labels stay those of endStops at
        // the first call.
        if (cancelDialog == null) {
            AlertDialog.Builder ab = App.instance.createDialogBuilder((Context) this);
            String[] types = new String[endStops.size() + 1];
            types[0] = "请选择";
            for (int i = 0; i < endStops.size(); i++) {
                types[i + 1] = endStops.get(i).getName();
            }
            ab.setSingleChoiceItems(types, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        arrivalCityButton.setText("请选择");
                        arrivalCityButton.setTag(null);
                    } else {
                        arrivalCityButton.setText(endStops.get(which - 1).getName());
                        arrivalCityButton.setTag(endStops.get(which - 1));
                        // Stored so loadDefaultEndCity can preselect this city next time.
                        PrefsUtils.saveString(BookLongTrip.this, "longDefaultEndCity", endStops.get(which - 1).getId());
                        loadBeginEndStops();
                    }
                    dialog.dismiss();
                }
            });
            ab.setTitle("请选择");
            cancelDialog = ab.create();
            cancelDialog.show();
        } else {
            cancelDialog.show();
        }
    }

    /**
     * 查询票价
     */
    private void searchTicketPrices() {
        // With no start city the search stops silently; the other missing choices show a toast.
        if (startCityButton.getTag() == null) {
            return;
        }
        if (arrivalCityButton.getTag() == null) {
            ToastUtil.showToast(activity, "请先选择到达城市");
            return;
        }
        if (beginStopButton.getTag() == null) {
            ToastUtil.showToast(activity, "请先选择始发站");
            return;
        }

        if (btnEndStop.getTag() == null) {
            ToastUtil.showToast(activity, "请先选择目的站");
            return;
        }

        // Open bookings carry no time tag, so the text "open" stands in for it.
        if (timeText.getTag() == null && !"open".equals(timeText.getText())) {
            ToastUtil.showToast(activity, "请先选择时间");
            return;
        }

        String sotr = timeText.getText().toString();
        if ("open".equals(timeText.getText())) {
            // Clears the previous ticket type because the categories are about to be replaced.
            ticketTypeText.setText("请选择");
            ticketTypeText.setTag(null);
            String openstr = timeText.getText().toString();
            String username = App.getLoginUserId();
            String startcityId = ((BeginStop) startCityButton.getTag()).getId();
            String startCityNameStr = ((BeginStop) startCityButton.getTag()).getName();
            String endCityNamestr = ((EndStop) arrivalCityButton.getTag()).getName();
            String endCityId = "";
            // startcityId holds comma-separated "id#name" entries. The last entry containing the
            // arrival city name supplies the id. For example, "7#CityA,9#CityB" with "CityB" gives
            // "9". Because contains() matches substrings, a name inside a longer name also
            // matches. With no match, endCityId stays "".
            String[] endCityids = startcityId.split(",");
            if (endCityids.length > 0) {
                for (int i = 0; i < endCityids.length; i++) {
                    if (endCityids[i].contains(endCityNamestr)) {
                        endCityId = endCityids[i].split("#")[0];
                    }

                }
            }

            RequestParams rp = new RequestParams();
            rp.put("action", "showAppOPENTicketCategoryLineXML");
            rp.put("beginStop", ((BeginStop) beginStopButton.getTag()).getId());
            rp.put("endCity", endCityId);
            rp.put("endStop", ((EndStop) btnEndStop.getTag()).getId());
            // Sends the first ten characters of dateText2, which must be at least that long.
            rp.put("totalDate", dateText2.getText().toString().substring(0, 10));
            rp.put("openstr", openstr);

            rp.put("username", username);
            // Needs a username of at least two characters, or substring throws
            // StringIndexOutOfBoundsException.
            String first2 = username.substring(0, 2).toLowerCase();
            // On the listed servers, hk/ma users choose by useLocalCurrency: "1" if true, "2" if
            // false. On every other server, hk/ma users always get "1". Users with any other
            // prefix always get "2".
            if ((App.apiUrl.equals("http://server-d.example/jeets/") || App.apiUrl.equals("http://server-a.example:8080/jeets/") || App.apiUrl.equals("http://server-b.example:8080/jeets/") || App.apiUrl.equals("http://server-c.example/jeets/") || App.apiUrl.equals("http://203.0.113.10:8078/jeets/")) && ("hk".equalsIgnoreCase(first2.toLowerCase()) || "ma".equalsIgnoreCase(first2.toLowerCase()))) {
                if (useLocalCurrency) {
                    appCurrencyId = "1";
                    LogUtil.logDebug("testtrue " + "进来:appcurrencyID:" + appCurrencyId);

                } else {
                    appCurrencyId = "2";
                    LogUtil.logDebug("testfalse " + "进来:appcurrencyID:" + appCurrencyId);
                }

            } else {
                if ("hk".equalsIgnoreCase(first2.toLowerCase()) || "ma".equalsIgnoreCase(first2.toLowerCase())) {
                    appCurrencyId = "1";
                } else {
                    appCurrencyId = "2";
                }
            }
            rp.put("appcurrencyID", appCurrencyId);
            rp.put("startCityNameStr", startCityNameStr);
            rp.put("pageType", "0");
            rp.put("type", "0");
            LogUtil.logDebug("票种：" + "URL:" + App.apiUrl + "api/appapi/showAppOPENTicketCategoryLineXML" + "，参数：" + rp);
            NetworkRequests.post(this, App.apiUrl + "api/appapi/showAppOPENTicketCategoryLineXML", rp, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    showLoading();
                }

                @Override
                public String onSuccess(String content) {
                    LogUtil.logDebug("test7" + "票种：" + "URL:" + App.apiUrl + "api/appapi/showAppOPENTicketCategoryLineXML" + "，参数：" + String.valueOf(rp) + "结果：" + content);
                    dismissLoading();
                    try {
                        // If parseArray throws, the list keeps this empty ArrayList rather than
                        // the previous search's result.
                        ticketCategoryLines = new ArrayList<TicketCategoryLine>();
                        ticketCategoryLines = JSON.parseArray(content, TicketCategoryLine.class);
                        LogUtil.logDebug("123456789" + "ticketCategoryLinelist" + String.valueOf(ticketCategoryLines));
                    } catch (Exception e) {
                        LogUtil.logDebug("获取票价失败，" + e.getMessage());
                        e.printStackTrace();
                    }
                    // Runs even when parsing failed, so it must cope with an empty list.
                    setDefaultTicketCategory();
                    return content;
                }

                @Override
                public void onFailure(Throwable t, String content) {
                    dismissLoading();

                    // Only a content of "0" gets a message; other failures close the loader
                    // silently.
                    if ("0".equals(content))
                        ToastUtil.showToast(BookLongTrip.this, "无对应班次信息！");
                }
            });
        } else {
            LineAdjustment lineTime = (LineAdjustment) timeText.getTag();
            LogUtil.logDebug("test" + "lineTime:" + lineTime);
            // The old selection is reset because it belongs to the previous price list.
            ticketTypeText.setText("请选择");
            ticketTypeText.setTag(null);

            // Built from the first space-separated token of dateText2 followed by lano, lineId and
            // isp. For example, token T, lano 5, lineId 12 and isp 0 give "T5|12|0".
            chxValue = dateText2.getText().toString().split(" ")[0] + lineTime.getLano() + "|" + lineTime.getLineId() + "|" + lineTime.getIsp();
            LogUtil.logDebug("test66666chxValue:" + chxValue);
            String json = lineTime.getLano() + "," + lineTime.getLineId() + "," + lineTime.getIsp();

            RequestParams rp = new RequestParams();
            rp.put("action", "showPriceInfoApp");
            rp.put("beginStop", ((BeginStop) beginStopButton.getTag()).getId());
            LogUtil.logDebug("testbeginStop:" + ((BeginStop) beginStopButton.getTag()).getId());
            rp.put("endStop", ((EndStop) btnEndStop.getTag()).getId());
            LogUtil.logDebug("testendStop:" + ((EndStop) btnEndStop.getTag()).getId());
            rp.put("pageType", "0");
            rp.put("type", "0");
            rp.put("chxValue", chxValue);
            // Only the listed servers receive the currency parameter.
            if (App.apiUrl.equals("http://server-d.example/jeets/") || App.apiUrl.equals("http://server-a.example:8080/jeets/") || App.apiUrl.equals("http://server-b.example:8080/jeets/") || App.apiUrl.equals("http://server-c.example/jeets/") || App.apiUrl.equals("http://203.0.113.10:8078/jeets/")) {

                rp.put("currency", App.getPhone());

            }
            LogUtil.logDebug("testchxValue:" + chxValue);

            LogUtil.logDebug("test获取车票价格的URL:" + App.apiUrl);
            NetworkRequests.post(this, App.apiUrl + "line/Agency_AbookServlet.do", rp, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    showLoading();
                }

                @Override
                public String onSuccess(String content) {
                    dismissLoading();

                    LogUtil.logDebug("获取车票价格:" + App.apiUrl + "line/Agency_AbookServlet.do" + "参数：" + String.valueOf(rp) + "----返回结果：------" + content);

                    Result r = null;
                    try {
                        r = XmlHepler.parse(content, "TicketPrice", TicketPrice.class, "tree");
                        LogUtil.logDebug("test7" + "票型票价：" + "URL:" + App.apiUrl + "line/Agency_AbookServlet.do" + "参数：" + String.valueOf(rp) + "结果：" + content);
                    } catch (Exception e) {
                        LogUtil.logDebug("获取票价失败，" + e.getMessage());
                        e.printStackTrace();
                    }

                    // Cleared before parsing so a failed or empty response leaves no prices from
                    // an earlier search. showTicketTypeDialog then reports that no ticket types
                    // exist.
                    ticketPrices = null;

                    if (r != null && r.getData() != null && r.getData().size() != 0) {
                        List<TicketPrice> list = (List<TicketPrice>) r.getData();
                        LogUtil.logDebug("test" + "2" + "票价返回信息：" + list.toString());
                        ticketPrices = new ArrayList<TicketPrice>();
                        for (TicketPrice ticketPrice : list) {//如果有同币种需要遍历

                            // currencyStr and pricesStr are parallel dash-separated lists, and the
                            // position of App.getPhone() in the first picks the price from the
                            // second. For example, with currencyStr "1-2-3", pricesStr "100-50-80"
                            // and getPhone() "2", pos is 1 and the price is "50".
                            String currency[] = ticketPrice.getCurrencyStr().split("-");
                            int findCurrency = -1;
                            for (int i1 = 0; i1 < currency.length; i1++) {
                                if (currency[i1].equals(App.getPhone())) {
                                    findCurrency = i1;
                                    break;
                                }
                            }
                            int pos = findCurrency;
                            // A price is dropped when its currency is absent, when the price list
                            // is shorter than the currency list, or when the price is zero or
                            // negative. Only the remaining prices are offered.
                            if (pos == -1)
                                continue;
                            String productSet[] = ticketPrice.getPricesStr().split("-");
                            if (productSet.length <= pos)
                                continue;
                            // A non-numeric entry at this position makes parseDouble throw
                            // NumberFormatException, which this handler does not catch.
                            if (Double.parseDouble(productSet[pos]) <= 0)
                                continue;
                            ticketPrice.setExTicketPrice(productSet[pos]);
                            String price = productSet[pos];
                            ticketPrice.setExShowItemName(ticketPrice.getShowticketTypeName() + " " + App.getCity() + price);
                            ticketPrices.add(ticketPrice);
                            // This runs after each accepted price, so it sees the list grow one
                            // entry at a time.
                            setDefaultTicketPrice();
                        }
                    }

                    return content;
                }

                @Override
                public void onFailure(Throwable t, String content) {
                    dismissLoading();

                    Toast.makeText(BookLongTrip.this, content, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
