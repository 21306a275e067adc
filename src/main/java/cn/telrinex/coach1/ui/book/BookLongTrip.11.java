package cn.telrinex.coach1.ui.book;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrinex.coach1.SoapRequests;
import cn.telrinex.coach1.NetworkRequests;
import cn.telrinex.coach1.app.App;
import cn.telrinex.coach1.base.BaseActivity;
import cn.telrinex.coach1.bean.BeginStop;
import cn.telrinex.coach1.bean.EndStop;
import cn.telrinex.coach1.bean.LineAdjustment;
import cn.telrinex.coach1.bean.YouHuibean;
import cn.telrinex.coach1.util.LogUtil;
import cn.telrinex.coach1.util.PrefsUtils;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.Result;
import com.loopj.android.http.XmlHepler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BookLongTrip extends BaseActivity implements View.OnClickListener {

    private BaseActivity activity;
    private Button startCityButton;
    private Button arrivalCityButton;
    private Button beginStopButton;
    private Button btnEndStop;
    /**
     * 回程上车站
     */
    private Button backBeginStopButton;
    /**
     * 回程下车站
     */
    private Button backEndStopButton;

    private Spinner spinner;

    private TextView memberIdText;
    private TextView dateText;
    /**
     * 回程日期
     */
    private TextView returnDateView;
    private TextView dateLabel;
    /**
     * 发车日期
     */
    private TextView dateText2;
    /**
     * 发车时间
     */
    private TextView timeText;
    /**
     * 票数
     */
    private TextView ticketCountView;
    private TextView returnTimeText;
    /**
     * 发车时间对话框
     */
    private AlertDialog departTimeDialog;
    private EditText detailEdit1;
    private EditText detailEdit2;
    private EditText detailEdit3;
    private EditText detailEdit4;
    private EditText detailEdit5;
    private EditText detailEdit6;
    private EditText detailEdit7;
    private EditText detailEdit8;
    private EditText backEdit1;
    private EditText backEdit2;
    private EditText backEdit3;
    private EditText backEdit4;
    private EditText backEdit5;
    private EditText backEdit6;
    private EditText backEdit7;
    private EditText backEdit8;
    private EditText detailEdit17;
    private EditText detailEdit18;
    private EditText detailEdit19;
    private EditText detailEdit20;
    private EditText detailEdit21;
    private EditText detailEdit22;
    private EditText detailEdit23;
    private EditText detailEdit24;

    private EditText backPrice1;
    private EditText backPrice2;
    private EditText backPrice3;
    private EditText backPrice4;
    private EditText backPrice5;
    private EditText backPrice6;
    private EditText backPrice7;
    private EditText backPrice8;
    private EditText backCodeEdit1, backCodeEdit2, backCodeEdit3, backCodeEdit4, backCodeEdit5, backCodeEdit6, backCodeEdit7, backCodeEdit8;
    private EditText backNameEdit1, backNameEdit2, backNameEdit3, backNameEdit4, backNameEdit5, backNameEdit6, backNameEdit7, backNameEdit8;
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
    private String backCode1;
    private String backCode2;
    private String backCode3;
    private String backCode4;
    private String backCode5;
    private String backCode6;
    private String backCode7;
    private String backCode8;
    private String backName1;
    private String backName2;
    private String backName3;
    private String backName4;
    private String backName5;
    private String backName6;
    private String backName7;
    private String backName8;
    private List<BeginStop> beginStops;
    private List<BeginStop> beginStops2;
    private List<EndStop> endStops;
    private List<EndStop> endStops2;
    private List<LineAdjustment> onlineLineAdjustmentList;
    private List<LineAdjustment> departTimeLines;
    private int routeId;
    private String cardNo;

    /**
     * Static, so the value is shared by every instance and outlives this activity.
     */
    public static boolean printerConnected = false;

    private NfcAdapter nfcAdapter;

    /**
     * 检查票号/票价是否完整
     */
    @SuppressLint("NewApi")
    private boolean isTicketInfoComplete(String str1) {
        boolean flag = false;
        // The count arrives as a string, "1" to "8", and for count N only the first N number/price
        // pairs must be non-empty; "3" checks pairs 1 to 3. Any other value, including null or
        // "9", skips every branch and returns true. The backCode and backName fields must already
        // be filled by readTicketFields or readAllDetailFields, because isEmpty is called on them
        // directly.
        if (("1".equals(str1)) && ((backCode1.isEmpty()) || (backName1.isEmpty()))) {
            Toast.makeText(activity, "票号或票价不能为空", Toast.LENGTH_SHORT).show();
        } else if (("2".equals(str1)) && ((backCode1.isEmpty()) || (backName1.isEmpty()) || (backCode2.isEmpty()) || (backName2.isEmpty()))) {
            Toast.makeText(activity, "票号或票价不能为空", Toast.LENGTH_SHORT).show();
        } else if (("3".equals(str1)) && ((backCode1.isEmpty()) || (backName1.isEmpty()) || (backCode2.isEmpty()) || (backName2.isEmpty()) || (backCode3.isEmpty()) || (backName3.isEmpty()))) {
            Toast.makeText(activity, "票号或票价不能为空", Toast.LENGTH_SHORT).show();
        } else if (("4".equals(str1)) && ((backCode1.isEmpty()) || (backName1.isEmpty()) || (backCode2.isEmpty()) || (backName2.isEmpty()) || (backCode3.isEmpty()) || (backName3.isEmpty()) || (backCode4.isEmpty()) || (backName4.isEmpty()))) {
            Toast.makeText(activity, "票号或票价不能为空", Toast.LENGTH_SHORT).show();
        } else if (("5".equals(str1)) && ((backCode1.isEmpty()) || (backName1.isEmpty()) || (backCode2.isEmpty()) || (backName2.isEmpty()) || (backCode3.isEmpty()) || (backName3.isEmpty()) || (backCode4.isEmpty()) || (backName4.isEmpty()) || (backCode5.isEmpty()) || (backName5.isEmpty()))) {
            Toast.makeText(activity, "票号或票价不能为空", Toast.LENGTH_SHORT).show();
        } else if (("6".equals(str1)) && ((backCode1.isEmpty()) || (backName1.isEmpty()) || (backCode2.isEmpty()) || (backName2.isEmpty()) || (backCode3.isEmpty()) || (backName3.isEmpty()) || (backCode4.isEmpty()) || (backName4.isEmpty()) || (backCode5.isEmpty()) || (backName5.isEmpty()) || (backCode6.isEmpty()) || (backName6.isEmpty()))) {
            Toast.makeText(activity, "票号或票价不能为空", Toast.LENGTH_SHORT).show();
        } else if (("7".equals(str1)) && ((backCode1.isEmpty()) || (backName1.isEmpty()) || (backCode2.isEmpty()) || (backName2.isEmpty()) || (backCode3.isEmpty()) || (backName3.isEmpty()) || (backCode4.isEmpty()) || (backName4.isEmpty()) || (backCode5.isEmpty()) || (backName5.isEmpty()) || (backCode6.isEmpty()) || (backName6.isEmpty()) || (backCode7.isEmpty()) || (backName7.isEmpty()))) {
            Toast.makeText(activity, "票号或票价不能为空", Toast.LENGTH_SHORT).show();
        } else if (("8".equals(str1)) && ((backCode1.isEmpty()) || (backName1.isEmpty()) || (backCode2.isEmpty()) || (backName2.isEmpty()) || (backCode3.isEmpty()) || (backName3.isEmpty()) || (backCode4.isEmpty()) || (backName4.isEmpty()) || (backCode5.isEmpty()) || (backName5.isEmpty()) || (backCode6.isEmpty()) || (backName6.isEmpty()) || (backCode7.isEmpty()) || (backName7.isEmpty()) || (backCode8.isEmpty()) || (backName8.isEmpty()))) {
            Toast.makeText(activity, "票号或票价不能为空", Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * 读取票号、票价输入框
     */
    private void readTicketFields() {
        this.backCode1 = this.backCodeEdit1.getText().toString();
        this.backCode2 = this.backCodeEdit2.getText().toString();
        this.backCode3 = this.backCodeEdit3.getText().toString();
        this.backCode4 = this.backCodeEdit4.getText().toString();
        this.backCode5 = this.backCodeEdit5.getText().toString();
        this.backCode6 = this.backCodeEdit6.getText().toString();
        this.backCode7 = this.backCodeEdit7.getText().toString();
        this.backCode8 = this.backCodeEdit8.getText().toString();
        this.backName1 = this.backNameEdit1.getText().toString();
        this.backName2 = this.backNameEdit2.getText().toString();
        this.backName3 = this.backNameEdit3.getText().toString();
        this.backName4 = this.backNameEdit4.getText().toString();
        this.backName5 = this.backNameEdit5.getText().toString();
        this.backName6 = this.backNameEdit6.getText().toString();
        this.backName7 = this.backNameEdit7.getText().toString();
        this.backName8 = this.backNameEdit8.getText().toString();
    }

    /**
     * 读取全部输入框
     */
    private void readAllDetailFields() {
        // detailText1 to 8 come from detailEdit1 to 8, and 9 to 16 come from backEdit1 to 8.
        // detailText17 to 24 come from detailEdit17 to 24, and 25 to 32 come from backPrice1 to 8.
        detailText1 = detailEdit1.getText().toString();
        detailText2 = detailEdit2.getText().toString();
        detailText3 = detailEdit3.getText().toString();
        detailText4 = detailEdit4.getText().toString();
        detailText5 = detailEdit5.getText().toString();
        detailText6 = detailEdit6.getText().toString();
        detailText7 = detailEdit7.getText().toString();
        detailText8 = detailEdit8.getText().toString();

        detailText9 = backEdit1.getText().toString();
        detailText10 = backEdit2.getText().toString();
        detailText11 = backEdit3.getText().toString();
        detailText12 = backEdit4.getText().toString();
        detailText13 = backEdit5.getText().toString();
        detailText14 = backEdit6.getText().toString();
        detailText15 = backEdit7.getText().toString();
        detailText16 = backEdit8.getText().toString();

        detailText17 = detailEdit17.getText().toString();
        detailText18 = detailEdit18.getText().toString();
        detailText19 = detailEdit19.getText().toString();
        detailText20 = detailEdit20.getText().toString();
        detailText21 = detailEdit21.getText().toString();
        detailText22 = detailEdit22.getText().toString();
        detailText23 = detailEdit23.getText().toString();
        detailText24 = detailEdit24.getText().toString();

        detailText25 = backPrice1.getText().toString();
        detailText26 = backPrice2.getText().toString();
        detailText27 = backPrice3.getText().toString();
        detailText28 = backPrice4.getText().toString();
        detailText29 = backPrice5.getText().toString();
        detailText30 = backPrice6.getText().toString();
        detailText31 = backPrice7.getText().toString();
        detailText32 = backPrice8.getText().toString();

        // The number and price fields are refreshed the same way readTicketFields does it, so
        // isTicketInfoComplete can follow either method.
        backCode1 = backCodeEdit1.getText().toString();
        backCode2 = backCodeEdit2.getText().toString();
        backCode3 = backCodeEdit3.getText().toString();
        backCode4 = backCodeEdit4.getText().toString();
        backCode5 = backCodeEdit5.getText().toString();
        backCode6 = backCodeEdit6.getText().toString();
        backCode7 = backCodeEdit7.getText().toString();
        backCode8 = backCodeEdit8.getText().toString();

        backName1 = backNameEdit1.getText().toString();
        backName2 = backNameEdit2.getText().toString();
        backName3 = backNameEdit3.getText().toString();
        backName4 = backNameEdit4.getText().toString();
        backName5 = backNameEdit5.getText().toString();
        backName6 = backNameEdit6.getText().toString();
        backName7 = backNameEdit7.getText().toString();
        backName8 = backNameEdit8.getText().toString();
    }

    /**
     * 获取回程线路时间
     */
    private void loadLineDetail() {
        // Nothing is requested or reset until both return stops have been chosen.
        if ((backBeginStopButton.getTag() == null) || (backEndStopButton.getTag() == null)) {
            return;
        }
        // The return line is reset before the request is sent, so a failed or empty reply does not
        // leave data from an earlier stop pair.
        resetReturnLine();
        RequestParams params = new RequestParams();
        params.put("action", "showLineInfo");
        params.put("routeId", "" + routeId);
        params.put("beginStop", ((BeginStop) backBeginStopButton.getTag()).getId());
        params.put("endStop", ((EndStop) backEndStopButton.getTag()).getId());
        // Only the first ten characters of the return date text are sent; a shorter text makes
        // substring throw.
        params.put("totalDate", (returnDateView.getText().toString()).substring(0, 10));
        // This uses the same endpoint as the departure lookup but sends action "showLineInfo" and
        // the routeId field. onStart shows no loading dialog, but onFailure still dismisses one.
        NetworkRequests.post(BookLongTrip.this, App.apiUrl + "api/appapi/showLineInfoOnlineProxy", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public String onSuccess(String content) {
                LogUtil.logDebug("获取回程时间:" + App.apiUrl + "参数：" + params + "----返回结果：------"
                        + content);
                Result result = null;
                try {
                    result = XmlHepler.parse(content, "lineAdjustment", LineAdjustment.class, "tree");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // On a parse failure or empty data, onlineLineAdjustmentList keeps its previous
                // value.
                if (result != null && result.getData() != null) {
                    onlineLineAdjustmentList = result.getData();
                }
                return content;
            }

            @Override
            public void onFailure(Throwable arg0, String msg) {
                dismissLoading();
                Toast.makeText(BookLongTrip.this, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 获取发车时间
     */
    private void loadLineInfoOnline() {
        if (startCityButton.getTag() == null || arrivalCityButton.getTag() == null
                || beginStopButton.getTag() == null || btnEndStop.getTag() == null) {
            return;
        }
        resetDepartTime();
        resetTicketPrice();
        RequestParams params = new RequestParams();
        params.put("action", "showLineInfoOnlineProxy");
        // The route id is read from the arrival city button's tag, which holds an EndStop, not
        // from the routeId field.
        params.put("routeId", ((EndStop) arrivalCityButton.getTag()).getId());
        params.put("beginStop", ((BeginStop) beginStopButton.getTag()).getId());
        params.put("endStop", ((EndStop) btnEndStop.getTag()).getId());
        // Only the first ten characters of the shown date are sent; a shorter text makes substring
        // throw.
        params.put("totalDate", (dateText2.getText().toString()).substring(0, 10));
        LogUtil.logDebug("12345678路线：" + App.apiUrl + "params：" + params);
        NetworkRequests.post(BookLongTrip.this, App.apiUrl + "api/appapi/showLineInfoOnlineProxy", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public String onSuccess(String content) {
                LogUtil.logDebug("获取线路时间" + App.apiUrl + "参数：" + params + "----返回结果：------"
                        + content);
                dismissLoading();
                Result result = null;
                try {
                    result = XmlHepler.parse(content, "lineAdjustment", LineAdjustment.class, "tree");
                } catch (IOException e) {
                    LogUtil.logDebug("获取线路时间失败，" + e.getMessage());
                    e.printStackTrace();
                }
                // If parsing fails or returns no data, departTimeLines keeps its previous list.
                if (result != null && result.getData() != null) {
                    departTimeLines = result.getData();
                }
                // The time choice is cleared and the dialog dropped so it is rebuilt from the new
                // list the next time it is opened.
                timeText.setText("请选择");
                timeText.setTag(null);
                departTimeDialog = null;
                // 默认选中的
                selectDefaultStopTime();
                return content;
            }

            @Override
            public void onFailure(Throwable arg0, String msg) {
                dismissLoading();
                LogUtil.logDebug("获取线路时间失败，" + msg);
            }

        });

    }

    /**
     * 选中默认发车时间
     */
    protected void selectDefaultStopTime() {
        try {
            // The first departure whose stop time equals the saved "longDefaultTime" is selected,
            // and a price search starts for it. If nothing matches, the text stays "请选择" with a
            // null tag. Any exception, such as a null stop time, is printed and ignored.
            defaultTime = PrefsUtils.getString2(this, "longDefaultTime");
            if (departTimeLines == null)
                return;
            for (int i = 0; i < departTimeLines.size(); i++) {
                LineAdjustment t = departTimeLines.get(i);
                if (t.getStopTime().equals(defaultTime)) {
                    timeText.setText(t.getStopTime() + ",可售" + t.getCanSaleCount());
                    timeText.setTag(t);
                    searchTicketPrices();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取路线
     */
    private void loadRoutes() {
        // Cancelling the loading dialog cancels this activity's SoapRequests.
        getLoadingDialog().setOnCancelListener(
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface arg0) {
                        SoapRequests.cancelRequests(BookLongTrip.this, true);
                    }
                });
        RequestParams params = new RequestParams();
        params.put("action", "APPGetRoute");
        params.put("proxyCode", App.getToken());
        LogUtil.logDebug("获取路线：" + App.apiUrl + "/APPAPI/SyntInquiry/agency/agency_abook.jsp参数：" + params);
        NetworkRequests.post(BookLongTrip.this, App.apiUrl + "/APPAPI/SyntInquiry/agency/agency_abook.jsp", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public String onSuccess(String content) {
                LogUtil.logDebug("获取路线：" + App.apiUrl + "/APPAPI/SyntInquiry/agency/agency_abook.jsp"
                        + "参数：" + params + "----返回结果：------" + content);
                dismissLoading();
                Result result = JSON.parseObject(content, Result.class);
                // A non-zero errCode shows errmsg as a toast and returns with both stop lists as
                // they were.
                if (result.getErrCode() != 0) {
                    Toast.makeText(BookLongTrip.this, result.getErrmsg(), Toast.LENGTH_LONG).show();
                    return content;
                }
                // 整理代码名称
                String strs[] = result.getErrmsg().split("&");
                // The lists are cleared and refilled in place, so any code already holding them
                // sees the new contents.
                if (beginStops == null) {
                    beginStops = new ArrayList<>();
                }
                beginStops.clear();
                for (String s : strs) {
                    BeginStop s2 = new BeginStop();
                    s2.setName(s.split("\\|")[0].split("/")[1]);
                    s2.setId(s.split("\\|")[1]);
                    beginStops.add(s2);
                }
                // 整理名称
                if (endStops == null) {
                    endStops = new ArrayList<>();
                }
                endStops.clear();
                // End stops come only from the first record. Its part after the first "|" is split
                // on ",", and each entry is split on "#", with field 1 as the id and field 2 as
                // the name. For example, "a#5#Bar" gives id "5" and name "Bar".
                String str2s[] = result.getErrmsg().split("&");
                String str3s[] = str2s[0].split("\\|")[1].split(",");
                for (String s : str3s) {
                    EndStop s2 = new EndStop();
                    s2.setName(s.split("#")[2]);
                    s2.setId(s.split("#")[1]);
                    endStops.add(s2);
                }
                // 选择默认城市
                applyDefaultStartCity();
                return content;
            }

            @Override
            public void onFailure(Throwable arg0, String msg) {
                dismissLoading();
                Toast.makeText(BookLongTrip.this, msg, Toast.LENGTH_LONG).show();
                LogUtil.logDebug(msg);
            }

        });
    }

    /**
     * The saved start city is matched by id, and the last match wins. loadEndStops runs whether or
     * not a city matched. If anything throws, the ticket count falls back to 1 in both its text
     * and its tag.
     */
    protected void applyDefaultStartCity() {
        try {
            String cityId = PrefsUtils.getString2(this,
                    "longDefaultStartCity");
            for (int i = 0; i < beginStops.size(); i++) {
                BeginStop city = beginStops.get(i);
                if (city.getId().equals(cityId)) {
                    startCityButton.setText(city.getName());
                    startCityButton.setTag(city);
                }
            }
            loadEndStops();
        } catch (Exception e) {
            ticketCountView.setText("1");
            ticketCountView.setTag(1);
            e.printStackTrace();
        }
    }

    /**
     * The saved boarding and alighting stops are matched by id against beginStops2 and endStops2,
     * and a null list is skipped.
     */
    private void applyDefaultStops() {
        try {
            String beginstop = PrefsUtils.getString2(this,
                    "longDefaultBeginNode");
            String endstop = PrefsUtils.getString2(this,
                    "longDefaultEndNode");
            if (beginStops2 != null) {
                for (int i = 0; i < beginStops2.size(); i++) {
                    BeginStop beginStop = beginStops2.get(i);
                    if (beginStop.getId().equals(beginstop)) {
                        beginStopButton.setText(beginStop.getName());
                        beginStopButton.setTag(beginStop);
                    }
                }
            }
            if (endStops2 != null) {
                for (int i = 0; i < endStops2.size(); i++) {
                    EndStop endStop = endStops2.get(i);
                    if (endStop.getId().equals(endstop)) {
                        btnEndStop.setText(endStop.getName());
                        btnEndStop.setTag(endStop);
                    }
                }
            }
            // loadLineInfoOnline returns on its own if the city or stop tags are missing, so it is
            // called here without a check.
            loadLineInfoOnline();
            if (beginStopButton.getTag() != null
                    && btnEndStop.getTag() != null) {
                // The return route and coupons are loaded only when both outbound stops are set.
                // The coupon state is cleared first so that loadCoupons starts empty.
                loadBackRoute();
                arrayV = null;
                couponList.clear();
                loadCoupons();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts down before the verification-code button can be used again. While ticking the button
     * is disabled, and onFinish re-enables it.
     */
    class ResendCodeTimer extends CountDownTimer {
        private ResendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getCodeButton.setTextColor(getResources().getColor(cn.telrinex.coach1.R.color.white));
            getCodeButton.setText("重新获取验证码");
            getCodeButton.setClickable(true);
            getCodeButton.setBackgroundColor(Color.parseColor("#4EB84A"));
        }

        @Override
        public void onTick(long arg0) {
            getCodeButton.setBackgroundColor(Color.parseColor("#B6B6D8"));
            getCodeButton.setClickable(false);
            // Integer division rounds the remaining milliseconds down, so 59500 shows 59.
            getCodeButton.setText("(" + arg0 / 1000 + ") 秒后可重发");
        }

    }

    /**
     * 支付类型
     */
    public enum PayType {cash, Octopuscard, VISA, UnionPay, MasterCard, WeChatpay, alipay, Mcardalipay}

    private int indexJ = 0;
    private List<YouHuibean> couponList = new ArrayList<YouHuibean>();

    /**
     * This starts as one empty-string element and is set to null before coupons are reloaded.
     */
    private String[] arrayV = {""};
    /**
     * Amounts and counts are held as strings that start at "0".
     */
    private String couponPriceValue = "0";
    private String defaultPrice = "0";
    private String concessionCount = "0";
    /**
     * This is overwritten from "longDefaultTime" every time selectDefaultStopTime runs.
     */
    private String defaultTime = "";

}
