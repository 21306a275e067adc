package cn.telrinex.coach1.ui.book;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import cn.telrinex.coach1.app.App;
import cn.telrinex.coach1.NetworkRequests;
import cn.telrinex.coach1.base.BaseActivity;
import cn.telrinex.coach1.bean.BeginStop;
import cn.telrinex.coach1.bean.EndStop;
import cn.telrinex.coach1.bean.LineAdjustment;
import cn.telrinex.coach1.bean.Store;
import cn.telrinex.coach1.bean.TicketCategoryLine;
import cn.telrinex.coach1.bean.TicketPrice;
import cn.telrinex.coach1.bean.YouHuibean;
import cn.telrinex.coach1.util.PrinterState;
import cn.telrinex.coach1.util.LogUtil;
import cn.telrinex.coach1.util.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.Result;
import com.loopj.android.http.XmlHepler;
import com.printer.sdk.e;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import zpSDK.zpSDK.zpSDK_2;

/**
 * Booking screen for long trips: it loads pay types, finds and connects a paired Bluetooth
 * printer, and queries ticket categories or prices for the chosen trip.
 */
public class BookLongTrip extends BaseActivity implements View.OnClickListener{

    // 支付方式：
    public enum PayType {
        cash, // 现金
        Octopuscard, // 八達通卡
        VISA,
        UnionPay,
        MasterCard,
        WeChatpay,
        alipay , //支付宝
        Mcardalipay    //M-card 支付宝

    }

    private String printerModel = null;// 打印机型号
    private List<Store> stores;
    /**
     * Index of the default pay type. loadPayTypes sets it to the cash entry's position.
     */
    private int indexJ = 0; // 支付方式默认选中项
    /**
     * Starts as one empty entry until loadPayTypes fills it, one name per entry of stores.
     */
    private String[] arrayP = new String[] {""};  // 支付方式列表
    private List<YouHuibean> couponList = new ArrayList<YouHuibean>();
    private List<TicketPrice> ticketPrices;
    private List<TicketCategoryLine> ticketCategoryLines;
    private String[] arrayV = new String[] {""}; // 优惠券列表
    private String cardNo;
    private AlertDialog errorDialog;

    private NfcAdapter nfcAdapter;

    public Boolean printerFlag = false;

    private MyBroadcastReceiver broadcastReceiver;

    private String chxValue;

    private BaseActivity activity;

    private ScrollView scrollView;

    BluetoothDevice bluetoothDevice = null;
    /**
     * Static, so the adapter and connection flag are shared by every instance of this class.
     */
    public static BluetoothAdapter bluetoothAdapter;
    public static boolean printerConnected = false;

    private Button startCityButton;
    private Button arrivalCityButton;
    private Button beginStopButton;
    private Button backBeginStopButton;
    private Button btnEndStop;
    private Button backEndStopButton;
    private TextView ticketTypeText;
    private TextView timeText;
    private TextView dateText2;
    @BindView(cn.telrinex.coach1.R.id.tvGetPayType)
    TextView tvGetPayType;
    private TextView hintText;
    private String appCurrencyId="";
    private boolean flagAN=false;

    /**
     * Picks the first paired device whose name is on the accepted printer list.
     */
    public void findBluetoothPrinter() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {

            ToastUtil.showToast(this, "没有找到蓝牙适配器");
        } else {
            // The enable request is only started; scanning continues at once without waiting for
            // its result.
            if (!bluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 2);
            }
            String btName = null;

            if (bluetoothAdapter != null) {
                Set<BluetoothDevice> device = bluetoothAdapter.getBondedDevices();// 已经配对过的蓝牙设备集合

                for (BluetoothDevice bd : device) {
                    // Reset for each device. A name without "_" makes substring(0, -1) throw, and
                    // a null name throws too, so btName stays "". Only underscored names give a
                    // prefix, e.g. "CS2_01" gives "CS2".
                    btName = "";
                    try {
                        // 取名称中"_"之前的部分
                        btName = bd.getName().substring(0, bd.getName().indexOf("_"));
                    } catch (Exception e2) {

                        e2.printStackTrace();
                    }

                    if (bd.getName() != null) {
                        // Only exact full names match. The loop stops at the first match, so the
                        // iteration order of the bonded set decides which printer is kept when
                        // several are paired.
                        if ("AK912".equals(bd.getName()) || "HDT312A".equals(bd.getName())||"ACT-58LY".equals(bd.getName())||"T12 BT Printer".equals(bd.getName())||"T10 BT Printer".equals(bd.getName())) {
                            // The address stored here is read back by connectPrinter through
                            // App.getServerTime() as the device to connect to. If nothing matches,
                            // neither value is changed.
                            App.setServerTime(bd.getAddress());
                            App.setOrderId(bd.getName());
                            LogUtil.logDebug("test6666" + bd.getName());
                            break;
                        }

                        // For "Printer" this also clears PrinterState.printer, as onDestroy does
                        // for this model.
                        if ("Printer".equals(bd.getName())) {
                            App.setServerTime(bd.getAddress());
                            App.setOrderId(bd.getName());
                            LogUtil.logDebug("test6666" + bd.getName());
                            if (bd.getName().equals("Printer")) {
                                PrinterState.printer = null;
                            }
                            break;
                        }

                        // CS2 devices match on the part of the name before "_", not the full name.
                        if ("CS2".equals(btName)) {
                            App.setServerTime(bd.getAddress());
                            App.setOrderId(bd.getName());
                            LogUtil.logDebug("test6666" + bd.getName());

                            break;
                        }
                    }
                }
            }
        }
    }

    class ResendCodeTimer extends CountDownTimer {
        /**
         * @param millisInFuture    表示以毫秒为单位 倒计时的总数
         *                          <p>
         *                          例如 millisInFuture=1000 表示1秒
         * @param countDownInterval 表示 间隔 多少毫秒 调用一次 onTick
         *                          <p>
         *                          例如: countDownInterval =1000 ; 表示每1000毫秒调用一次onTick()
         */
        private ResendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //设置倒计时期间按钮颜色
            getCodeButton.setBackgroundColor(Color.parseColor("#B6B6D8"));
            //设置倒计时期间，按钮不可用
            getCodeButton.setClickable(false);
            //设置倒计时期间，显示倒计时秒数
            getCodeButton.setText("(" + (millisUntilFinished / 1000) + ") 秒后可重发");
        }

        /**
         * Restores the clickable state and colours that onTick changed.
         */
        @Override
        public void onFinish() {
            // 设置重新计时按钮字体颜色
            getCodeButton.setTextColor(getResources().getColor(cn.telrinex.coach1.R.color.white));
            //设置计时完成后按钮文字
            getCodeButton.setText("重新获取验证码");
            //设置计时完成后，按钮可用
            getCodeButton.setClickable(true);
            //设置按钮可获取验证码颜色
            getCodeButton.setBackgroundColor(Color.parseColor("#4EB84A"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.logDebug("jasononDestroy()运行---");
        // Unregistering a receiver that was never registered throws IllegalArgumentException.
        unregisterReceiver(broadcastReceiver);
        // Clears the busy flag set by connectPrinter, so a later connectPrinter call can connect
        // again.
        PrinterState.printerBusy = false;
        printerFlag = false;
        arrayV = null;
        couponList.clear(); //清除以前缓存的优惠券
        // Only these two models drop the shared printer instance; the others keep
        // PrinterState.printer.
        if ("Printer".equals(printerModel) || "HDT312A".equals(printerModel)) {

            PrinterState.printer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.logDebug("jasononPause()运行-----");
        // Foreground NFC dispatch must be disabled before onPause returns. The null check covers
        // devices without NFC.
        if (nfcAdapter != null) {

            nfcAdapter.disableForegroundDispatch(this);
            nfcAdapter.disableForegroundNdefPush(this);
        }
    }

    // 获取支付方式列表
    private void loadPayTypes() {
        RequestParams params = new RequestParams();
        NetworkRequests.post(BookLongTrip.this, App.apiUrl + "api/restful/getPayTypeList2", params,
                new AsyncHttpResponseHandler() {
                    public void onStart() {
                        showLoading();
                    }

                    // 成功返回
                    public String onSuccess(String content) {
                        LogUtil.logDebug("获取支付类型:" + App.apiUrl + "api/restful/getPayTypeList2" + "参数："
                                + String.valueOf(params) + "----返回结果：------" + content);
                        dismissLoading();

                        // 解析数据
                        try {

                            LogUtil.logDebug("test7777" + "返回的内容：" + content);
                            JSONObject jsonBus = JSONObject.parseObject(content);
                            JSONArray array = (JSONArray) jsonBus.get("payTypeList");
                            if (array != null) {
                                stores = new ArrayList<Store>();
                                for (int i = 0; i < array.size(); i++) {
                                    Store tempStore = JSONObject
                                            .toJavaObject((JSONObject) array.get(i), Store.class);
                                    // Cash, in either the traditional or simplified spelling, goes
                                    // to the front. If several entries are cash, the last one read
                                    // ends up first.
                                    if ("現金".equals(tempStore.getName())||"现金".equals(tempStore.getName())) {
                                        stores.add(0, tempStore);
                                    } else {
                                        stores.add(tempStore);
                                    }
                                }
                            } else {
                                // A reply without payTypeList sets stores to null but keeps the
                                // old arrayP. A parse exception can leave stores partly filled.
                                stores = null;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        LogUtil.logDebug("得到的list:" + String.valueOf(stores));
                        // Example: the reply [VISA, 现金, 支付宝] is stored as [现金, VISA, 支付宝], indexJ
                        // becomes 0, and the label shows 现金 with its id as the tag. With no cash
                        // entry, the label uses the previous indexJ.
                        if (stores != null && stores.size() > 0) {
                            arrayP = new String[stores.size()];
                            for (int i = 0; i < stores.size(); i++) {
                                arrayP[i] = stores.get(i).getName();
                                if ("現金".equals(stores.get(i).getName())||"现金".equals(stores.get(i).getName())) {
                                    tvGetPayType.setText(stores.get(i).getName());
                                    tvGetPayType.setTag(stores.get(i).getId());
                                    indexJ = i;

                                } else {
                                    tvGetPayType.setText(arrayP[indexJ]);
                                    tvGetPayType.setTag(stores.get(indexJ).getId());
                                }
                            }
                        }

                        // The handler returns the raw reply unchanged.
                        return content;
                    }

                    // 错误返回
                    public void onFailure(Throwable arg0, String text) {
                        dismissLoading();
                        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
                        LogUtil.logDebug("获取支付方式失败返回的内容：" + text);

                    }

                });

    }

    // 选择支付方式
    private void showPayTypeDialog() {
        AlertDialog.Builder builder = App.instance.createDialogBuilder((Context) this);
        // arrayP and stores are index-aligned, so "which" indexes both. Choosing does not update
        // indexJ, so the dialog reopens with the default still checked.
        builder.setSingleChoiceItems(arrayP, indexJ,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // When stores is null, arrayP is the single empty entry. Choosing it
                        // blanks the label, and the exception from stores leaves the tag
                        // unchanged.
                        try {
                            tvGetPayType.setText(arrayP[which]);
                            tvGetPayType.setTag(stores.get(which).getId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                });
        builder.setTitle("支付方式");
        errorDialog = builder.create();
        errorDialog.show();
    }

    /**
     * 连接打印机
     */
    private void connectPrinter() {
        String btName = null;
        BluetoothDevice device = null;
        try {
            // 获取已保存地址对应的蓝牙设备
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // getRemoteDevice throws IllegalArgumentException for a malformed address. This is
            // caught, btName stays null, and no connection is tried.
            device = bluetoothAdapter.getRemoteDevice(App.getServerTime());
            btName = device.getName();
            PrinterState.deviceNameKey = btName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        //只连接指定型号的打印机
        if ((btName != null && "T10 BT Printer".equals(btName)) || (btName != null && "ACT-58LY".equals(btName)) ||
                (btName != null && "T12 BT Printer".equals(btName)) || (btName != null && "Printer".equals(btName)) ||
                (btName != null && "HDT312A".equals(btName))) {
            // "Printer" and "HDT312A" connect only when PrinterState.printerBusy is false. When
            // busy, the else-if below does not match these names either, so nothing happens.
            if ((btName != null && "Printer".equals(btName) && !PrinterState.printerBusy) || (btName != null && "HDT312A".equals(btName) && !PrinterState.printerBusy)) {
                try {
                    printerFlag = zpSDK_2.a(bluetoothAdapter, device);
                    LogUtil.logDebug("123456sign:" + printerFlag);
                    if (printerFlag) {
                        zpSDK_2.b();
                        zpSDK_2.b(1000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // printerBusy mirrors the connect result and stays true until onDestroy clears it.
                PrinterState.printerBusy = printerFlag;
            } else if ((btName != null && "T10 BT Printer".equals(btName)) ||
                    (btName != null && "ACT-58LY".equals(btName)) || (btName != null && "T12 BT Printer".equals(btName))) {
                try {
                    PrinterState.printer = e.a(device, messageHandler);
                    PrinterState.printer.a();
                    // The status is stored as a string.
                    PrinterState.connectStateKey = Integer.toString(PrinterState.printer.d()); //连接后返回的状态
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }

    }

    // 查询所选班次的票种或票价
    private void submitTicketQuery() {
        // Checks run in order: start city, arrival city, begin stop, end stop, time. A missing
        // start city returns with no message.
        if (startCityButton.getTag() == null) {

        } else {
            if (arrivalCityButton.getTag() == null) {
                ToastUtil.showToast(activity, "请先选择到达城市");
            } else {
                if (beginStopButton.getTag() == null) {
                    ToastUtil.showToast(activity, "请先选择始发站");

                } else if (btnEndStop.getTag() == null) {
                    ToastUtil.showToast(activity, "请先选择目的站");
                } else {
                    // "open" selects the open-ticket query. Any other time needs a LineAdjustment
                    // in the tag.
                    if ("open".equals(timeText.getText()) || timeText.getTag() != null) {
                        timeText.getText().toString();
                        if ("open".equals(timeText.getText())) {//open班次
                            ticketTypeText.setText("请选择");
                            ticketTypeText.setTag(null);
                            String lineTime = null;
                            lineTime = timeText.getText().toString();
                            String phoneNumber = App.getLoginUserId();
                            getCurrentDate();
                            final String beginStopId = ((BeginStop) startCityButton.getTag()).getId();
                            final String beginStopQueryId = ((BeginStop) beginStopButton.getTag()).getId();
                            final String beginCityName = ((BeginStop) startCityButton.getTag()).getName();
                            final String endCityName = ((EndStop) arrivalCityButton.getTag()).getName();
                            String endCityQueryId = "";

                            // 逗号分隔的各项中，找到含到达城市名的一项，取"#"前的部分
                            String[] ss = beginStopId.split(",");
                            if (ss.length > 0) {
                                for (int i = 0; i < ss.length; i++) {
                                    if (ss[i].contains(endCityName)) {
                                        endCityQueryId = ss[i].split("#")[0];
                                    }
                                }
                            }

                            final String endCityId = endCityQueryId;
                            final String endStopQueryId = ((EndStop) btnEndStop.getTag()).getId();

                            RequestParams params = new RequestParams();
                            params.put("action", "showAppOPENTicketCategoryLineXML");
                            params.put("beginStop", beginStopQueryId); // 始发站id
                            params.put("endCity", endCityId); // 到达城市id
                            params.put("endStop", endStopQueryId); // 目的站id
                            // Sends the first 10 characters, the yyyy-MM-dd part. Text shorter
                            // than 10 characters throws StringIndexOutOfBoundsException.
                            params.put("totalDate", dateText2.getText().toString().substring(0, 10));
                            params.put("openstr", lineTime); // 班次时间
                            params.put("username", phoneNumber);

                            // Takes the first two letters of the username, so a username shorter
                            // than two characters throws here.
                            String applcationName = phoneNumber.substring(0, 2).toLowerCase();
                            // On the listed servers, "hk"/"ma" users get currency "1" only when
                            // flagAN is true. On any other server they always get "1". All other
                            // users get "2".
                            if (App.apiUrl.equals("http://booking-a.example/svc/") || App.apiUrl.equals("http://booking-b.example:8080/svc/") || App.apiUrl.equals("http://booking-c.example:8080/svc/") || App.apiUrl.equals("http://booking-d.example/svc/") || App.apiUrl.equals("http://203.0.113.10:8078/svc/")) {
                                if ("hk".equalsIgnoreCase(applcationName.toLowerCase()) || "ma".equalsIgnoreCase(applcationName.toLowerCase())) {//判断是否是港澳用户
                                    if (flagAN) {
                                        appCurrencyId = "1";
                                        LogUtil.logDebug("testtrue "+"进来:appcurrencyID:"+appCurrencyId);
                                    } else {
                                        appCurrencyId = "2";
                                        LogUtil.logDebug("testfalse "+"进来:appcurrencyID:"+appCurrencyId);
                                    }

                                } else {
                                    appCurrencyId = "2";
                                }

                            } else {
                                if ("hk".equalsIgnoreCase(applcationName.toLowerCase()) || "ma".equalsIgnoreCase(applcationName.toLowerCase())) {
                                    appCurrencyId = "1";
                                } else {
                                    appCurrencyId = "2";
                                }
                            }

                            params.put("appcurrencyID", appCurrencyId); // 货币ID

                            // 始发城市名字
                            params.put("startCityNameStr", beginCityName);
                            params.put("pageType", "0");
                            params.put("type", "0");
                            LogUtil.logDebug("票种：URL:" + App.apiUrl + "api/appapi/showAppOPENTicketCategoryLineXML" + "，参数：" + params);

                            NetworkRequests.post(BookLongTrip.this,
                                    App.apiUrl + "api/appapi/showAppOPENTicketCategoryLineXML", params,
                                    new AsyncHttpResponseHandler() {

                                        // 成功返回
                                        public String onSuccess(String content) {
                                            LogUtil.logDebug("获取票价:" + App.apiUrl + "参数：" + String.valueOf(params) + "----返回结果：------" + content);
                                            LogUtil.logDebug("test7" + "票种：URL:" + App.apiUrl + "api/appapi/showAppOPENTicketCategoryLineXML"
                                                    + "，参数：" + String.valueOf(params) + "结果：" + content);
                                            try {
                                                // The empty list is assigned before parsing, so a
                                                // parse failure leaves an empty list rather than
                                                // stale lines. setDefaultTicketCategory runs either
                                                // way.
                                                ticketCategoryLines = new ArrayList<>();
                                                ticketCategoryLines = JSON.parseArray(content, TicketCategoryLine.class);
                                                LogUtil.logDebug("123456789ticketCategoryLinelist" + String.valueOf(ticketCategoryLines));
                                            } catch (Exception e) {
                                                LogUtil.logDebug("获取票价失败，" + e.getMessage());
                                                e.printStackTrace();

                                            }
                                            setDefaultTicketCategory();

                                            return content;
                                        }

                                        // 错误返回
                                        public void onFailure(Throwable arg0, String text) {
                                            // Only the failure text "0" produces a message; any
                                            // other failure is silent.
                                            if ("0".equals(text)) {
                                                ToastUtil.showToast(BookLongTrip.this, "无对应班次信息！");
                                            }
                                            return;
                                        }

                                    });
                        } else {
                            LineAdjustment lineTime = (LineAdjustment) timeText.getTag();
                            LogUtil.logDebug("testlineTime:" + lineTime);
                            ticketTypeText.setText("请选择");
                            ticketTypeText.setTag(null);

                            // Keeps the part of the date text before the first space.
                            String totalDate = dateText2.getText().toString().split(" ")[0];

                            // The date is joined straight to lano with no separator, then
                            // "|lineId|isp". Example: "yyyy-MM-dd" + "7" + "|88|1" gives
                            // "yyyy-MM-dd7|88|1".
                            chxValue = totalDate + lineTime.getLano() + "|" + lineTime.getLineId() + "|" + lineTime.getIsp();
                            LogUtil.logDebug("test66666chxValue:" + chxValue);

                            String lineInfo = lineTime.getLano() + "," + lineTime.getLineId() + "," + lineTime.getIsp();

                            RequestParams params = new RequestParams();
                            params.put("action", "showPriceInfoApp");
                            params.put("beginStop", ((BeginStop) beginStopButton.getTag()).getId());
                            LogUtil.logDebug("testbeginStop:" + ((BeginStop) beginStopButton.getTag()).getId());
                            params.put("endStop", ((EndStop) btnEndStop.getTag()).getId());
                            LogUtil.logDebug("testendStop:" + ((EndStop) btnEndStop.getTag()).getId());

                            params.put("pageType", "0");
                            params.put("type", "0");

                            params.put("chxValue", chxValue);
                            // The currency parameter is sent only to the listed servers. The same
                            // App.getPhone() value later selects the price column.
                            if (App.apiUrl.equals("http://booking-a.example/svc/") || App.apiUrl.equals("http://booking-b.example:8080/svc/") || App.apiUrl.equals("http://booking-c.example:8080/svc/") || App.apiUrl.equals("http://booking-d.example/svc/") || App.apiUrl.equals("http://203.0.113.10:8078/svc/")) {
                                params.put("currency", App.getPhone());
                            }

                            LogUtil.logDebug("testchxValue:" + chxValue);

                            LogUtil.logDebug("test获取车票价格的URL:" + App.apiUrl);
                            NetworkRequests.post(BookLongTrip.this, App.apiUrl + "line/Agency_AbookServlet.do", params,
                                    new AsyncHttpResponseHandler() {

                                        public void onStart() {
                                            showLoading();
                                        }

                                        // 成功返回
                                        public String onSuccess(String content) {
                                            LogUtil.logDebug("获取票型票价:" + App.apiUrl + "参数：" + String.valueOf(params) + "----返回结果：------"
                                                    + content);
                                            Result result = null;
                                            try {
                                                result = XmlHepler.parse(content, "TicketPrice", TicketPrice.class, "tree");
                                                LogUtil.logDebug("test7" + "票型票价：URL:" + App.apiUrl + "line/Agency_AbookServlet.do" + "参数："
                                                        + String.valueOf(params) + "结果：" + content);

                                            } catch (Exception e) {
                                                LogUtil.logDebug("获取票价失败，" + e.getMessage());
                                                e.printStackTrace();
                                            }

                                            // Reset to null first, so an empty or unparsable reply
                                            // drops the prices from an earlier query; the list is
                                            // then null, not empty.
                                            ticketPrices = null;
                                            if (result != null && result.getData() != null && result.getData().size() != 0) {

                                                List<TicketPrice> list = result.getData();
                                                LogUtil.logDebug("test2" + "票价返回信息：" + list.toString());
                                                // 显示
                                                ticketPrices = new ArrayList<TicketPrice>();
                                                // currencyStr and pricesStr are parallel "-"
                                                // separated lists. The position of App.getPhone() in
                                                // currencyStr picks the price at the same position.
                                                // Example: currencyStr "1-2", pricesStr "50-45",
                                                // App.getPhone() "2" gives flag 1 and price "45". An
                                                // entry is skipped if its currency is not found, the
                                                // price list is too short, or the price is zero or
                                                // less.
                                                for (TicketPrice ticketPrice : list) {
                                                    String[] twenty = ticketPrice.getCurrencyStr().split("-");
                                                    int flag = -1;
                                                    for (int dd = 0; dd < twenty.length; dd++) {
                                                        if (twenty[dd].equals(App.getPhone())) {
                                                            flag = dd;
                                                            break;
                                                        }
                                                    }

                                                    if (flag != -1) {//找到对应币种的价格
                                                        String[] thirty = ticketPrice.getPricesStr().split("-");
                                                        if (thirty.length > flag) {
                                                            if (Double.parseDouble(thirty[flag]) <= 0) {
                                                                continue;
                                                            }
                                                            ticketPrice.setExTicketPrice(thirty[flag]);
                                                            ticketPrice.setExShowItemName(ticketPrice.getShowticketTypeName() + " " + App.getCity() + thirty[flag]);//显示价格

                                                            ticketPrices.add(ticketPrice);
                                                            // This runs again after every accepted price, each
                                                            // time with the list built so far, not once at the
                                                            // end.
                                                            setDefaultTicketPrice();
                                                        }
                                                    }

                                                }

                                            }
                                            return content;
                                        }

                                        // 错误返回
                                        public void onFailure(Throwable arg0, String text) {
                                            Toast.makeText(BookLongTrip.this, text, Toast.LENGTH_LONG).show();
                                            return;
                                        }

                                    });

                        }

                    } else {
                        ToastUtil.showToast(activity, "请先选择时间");

                    }

                }
            }
        }
    }


}
