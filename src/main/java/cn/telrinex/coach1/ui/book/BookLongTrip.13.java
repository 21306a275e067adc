package cn.telrinex.coach1.ui.book;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.telrinex.coach1.NetworkRequests;
import cn.telrinex.coach1.R;
import cn.telrinex.coach1.adapter.SpinnerAdapter;
import cn.telrinex.coach1.app.App;
import cn.telrinex.coach1.base.BaseActivity;
import cn.telrinex.coach1.bean.BeginStop;
import cn.telrinex.coach1.bean.EndStop;
import cn.telrinex.coach1.bean.MenberMoneyBean;
import cn.telrinex.coach1.bean.Store;
import cn.telrinex.coach1.bean.YouHuibean;
import cn.telrinex.coach1.nfc.ParsedRecord;
import cn.telrinex.coach1.nfc.RecordParser;
import cn.telrinex.coach1.util.DialogDismissHandler;
import cn.telrinex.coach1.util.LogUtil;
import cn.telrinex.coach1.util.PrinterState;
import cn.telrinex.coach1.util.ToastUtil;
import cn.telrinex.dialog.CustomDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class BookLongTrip extends BaseActivity implements View.OnClickListener {
    public enum PayType {
        cash, Octopuscard, VISA, UnionPay, MasterCard, WeChatpay, alipay,Mcardalipay
    }
    private NfcAdapter nfcAdapter;
    private static final DateFormat dateTimeFormat = SimpleDateFormat.getDateTimeInstance();
    private CustomDialog cardDialog;
    @BindView(R.id.youhui)
    LinearLayout llYouhui;
    private TextView hintText;
    private List<MenberMoneyBean> memberMoneyList;

    private String[] couponNames = { "" };
    private List<YouHuibean> couponList = new ArrayList<YouHuibean>();
    private Spinner spinner;
    private int couponIndex = -1;
    private String lastEndStopId = "";

    /**
     * Without a chosen arrival city only a toast is shown and no request is sent. The selection
     * listener below is attached either way.
     */
    public void loadCoupons() {
        final RequestParams params = new RequestParams();
        if(arrivalCityButton.getTag()==null){
            ToastUtil.showToast(this, "请选择路线");
        }else {
            EndStop endCityEndStop = (EndStop) arrivalCityButton.getTag();
            lastEndStopId = endCityEndStop.getId();
            params.put("routeId",lastEndStopId);
            params.put("proxyCode", App.getToken());
            LogUtil.logDebug("test666endCityEndStop.getId():"+endCityEndStop.getId());
            LogUtil.logDebug("67890"+App.apiUrl + "api/appapi/backCoupon参数：" + params );
            NetworkRequests.post(this, App.apiUrl + "api/appapi/backCoupon", params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    showLoading();
                }

                @Override
                public String onSuccess(String res) {
                    dismissLoading();
                    LogUtil.logDebug("获取优惠列表:" + App.apiUrl + "api/appapi/backCoupon" + "参数：" + params.toString()
                            + "----返回结果：------" + res);
                    LogUtil.logDebug("67890" + App.apiUrl + "api/appapi/backCoupon参数：" + res);
                    try {
                        // The coupon row is shown for any body except the literal text null. That
                        // body parses to a null array and leaves the list empty.
                        if (!res.equals("null")) {
                            llYouhui.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    JSONArray array = JSONArray.parseArray(res);
                    // Drops the previous route's coupons so the list is rebuilt only from this
                    // response.
                    if (!couponList.isEmpty() || (couponNames != null)) {
                        couponList.clear();
                        couponNames = null;
                    }
                    if (array != null && couponList.isEmpty()) {
                        for (int i = 0; i < array.size(); i++) {
                            YouHuibean huibean = JSONObject.toJavaObject((JSONObject) array.get(i), YouHuibean.class);
                            // With a store address set, keep only coupons whose store ids include
                            // it or are empty. With no address, every coupon is kept.
                            if (!App.getAddress().equals("")) {
                                if (huibean.getStore_ids().contains(App.getAddress()) || huibean.getStore_ids().isEmpty()) {
                                    couponList.add(huibean);
                                }
                            } else {
                                LogUtil.logDebug("67890personList"+String.valueOf(couponList));
                                couponList.add(huibean);
                            }
                        }
                    }
                    if (couponList != null && couponList.size() > 0) {
                        // One slot more than the coupons, because index 0 holds the prompt text
                        // that the selection listener subtracts back out.
                        couponNames = new String[couponList.size() + 1];
                        couponNames[0] = "---选择优惠类别---";
                        for (int i = 0; i < couponList.size(); i++) {
                            couponNames[i + 1] = couponList.get(i).getStpName();
                        }
                        SpinnerAdapter adapter = new SpinnerAdapter(activity, couponNames);
                        youhhuiTicke.setAdapter(adapter);
                    }
                    return res;
                }

                @Override
                public void onFailure(Throwable arg0, String arg1) {
                    dismissLoading();
                    LogUtil.logDebug(arg1);
                }
            });
        }

        youhhuiTicke.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // Position 0 is the placeholder header, so -1 means no coupon. Position 1 maps to
                // couponList index 0.
                couponIndex = arg2 - 1;
                LogUtil.logDebug("test67890" + couponIndex);

            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Coupon fields are added only when a coupon is selected, and the gift id only when a member
     * gift is selected. Otherwise the params are empty.
     */
    private RequestParams buildCouponParams() {
        RequestParams params = new RequestParams();
        if (couponIndex != -1) {
            LogUtil.logDebug("67890whichYh：" + couponIndex);
            // Requires a user id of at least two characters; a shorter one throws from substring.
            String prefix = App.getLoginUserId().substring(0, 2).toLowerCase();
            // Hong Kong and Macau accounts may pay in HK dollars
            if (!"hk".equalsIgnoreCase(prefix.toLowerCase()) && !"ma".equalsIgnoreCase(prefix.toLowerCase())) {
                params.put("cuponPrice", couponList.get(couponIndex).getStpMoneyCh());
                // couponPriceValue and PrinterState.couponPrice are set with the same value that
                // is sent, so the printed coupon amount matches the request.
                couponPriceValue = couponList.get(couponIndex).getStpMoneyCh();
                LogUtil.logDebug("123456789---------------------------------" + couponList.get(couponIndex).getStpMoneyCh());
                PrinterState.couponPrice = couponPriceValue;
            } else if (currencyText.getText().toString().equals("人民币")) {
                params.put("cuponPrice", couponList.get(couponIndex).getStpMoneyCh());
                LogUtil.logDebug("123456789---------------------------------" + couponList.get(couponIndex).getStpMoneyCh());
                couponPriceValue = couponList.get(couponIndex).getStpMoneyCh();
                PrinterState.couponPrice = couponPriceValue;
            } else {
                params.put("cuponPrice", couponList.get(couponIndex).getStpMoneyHk());
                couponPriceValue = couponList.get(couponIndex).getStpMoneyHk();
                PrinterState.couponPrice = couponPriceValue;
            }
            // A booking always applies exactly one coupon.
            params.put("cuponNum", "1");
            params.put("cuponName", couponList.get(couponIndex).getStpName());
        }
        // Set from the member card gift spinner; -1 means no gift was picked.
        if (selectedIndex != -1) {
            params.put("gitID", memberMoneyList.get(selectedIndex).getGiftId());
            LogUtil.logDebug("12345678获取会员卡优惠券：" + memberMoneyList.get(selectedIndex).getGiftId());
        }
        return params;
    }

    private String cardNo;
    private LinearLayout llgift1;
    private LinearLayout llgift2;
    private TextView memberIdText;
    private TextView countLabel;
    private TextView memberIntegralText;
    private TextView dateText;
    private TextView dateLabel;
    private String clubCardDiscount;

    private void showMemberCardDialog(final String phone) {
        View reasonView = LayoutInflater.from(activity).inflate(R.layout.nocardalipay, null);
        CustomDialog.CustomDialogBuilder customBuilder = new CustomDialog.CustomDialogBuilder(this);
        customBuilder.setTitle("会员卡认证");
        customBuilder.setContentView(reasonView);
        customBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                submitTicket(phone, 11, 0);
                dialog.dismiss();
            }
        });

        customBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancelling also closes the card prompt dialog, ending the member card flow.
                cardDialog.dismiss();
            }
        });
        CustomDialog customDialog = customBuilder.create();
        // Replace the alert controller's internal handler via reflection
        try {
            Field field = customDialog.getClass().getDeclaredField("mAlert");
            field.setAccessible(true);
            Object hIATAlerController = field.get(customDialog);
            Field field1 = hIATAlerController.getClass().getDeclaredField("mHandler");
            field1.setAccessible(true);
            field1.set(hIATAlerController, new DialogDismissHandler(customDialog));
        } catch (Exception e) {
            e.printStackTrace();
        }
        spinner = (Spinner) reasonView.findViewById(R.id.gift);
        llgift1 = (LinearLayout) reasonView.findViewById(R.id.ll_gift);
        llgift2 = (LinearLayout) reasonView.findViewById(R.id.ll_gift_spinner);
        memberIdText = (TextView) reasonView.findViewById(R.id.member_id);
        countLabel = (TextView) reasonView.findViewById(R.id.member_name);
        memberIntegralText = (TextView) reasonView.findViewById(R.id.member_integral);
        dateText = (TextView) reasonView.findViewById(R.id.member_discount);
        dateLabel = (TextView) reasonView.findViewById(R.id.member_balance);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // Same mapping as the coupon spinner: position 0 is the prompt, giving -1 (no
                // gift), and position n maps to memberMoneyList index n-1.
                selectedIndex = arg2 - 1;
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        customDialog.show();
    }

    private String[] giftNames = { "" };

    private void loadMemberCard(String cardNumber) {
        final RequestParams params = new RequestParams();
        // Spaces are stripped so a card number read with separators is sent as one token.
        params.put("phone", cardNumber.replace(" ", "").trim());
        params.put("type", "2");
        // Requires a route to be chosen; a missing arrival city tag fails the cast dereference.
        String endCityId = ((EndStop) arrivalCityButton.getTag()).getId();
        params.put("routeId", endCityId);
        String date = "open";
        // When the time shows open, the stations are sent empty.
        if (!date.equals(timeText.getText())) {
            if (oneWay || returnTimeView.getTag() == null) {
                BeginStop beginCityBeginStop = (BeginStop) beginStopButton.getTag();
                String beginCityStopId = beginCityBeginStop.getId();
                EndStop endCityEndStop = (EndStop) btnEndStop.getTag();
                String endCityStopId = endCityEndStop.getId();
                params.put("upperStation", beginCityStopId);
                params.put("lowerStation", endCityStopId);
            } else {
                BeginStop beginCityBeginStop = (BeginStop) beginStopButton.getTag();
                BeginStop backBeginStop = (BeginStop) backBeginStopButton.getTag();
                // Round trips send outbound and return station ids joined by a comma, e.g.
                // "12,34".
                String beginCityStopId = beginCityBeginStop.getId() + "," + backBeginStop.getId();
                EndStop endCityEndStop = (EndStop) btnEndStop.getTag();
                EndStop backEndStop = (EndStop) backEndStopButton.getTag();
                String endCityStopId = endCityEndStop.getId() + "," + backEndStop.getId();
                params.put("upperStation", beginCityStopId);
                params.put("lowerStation", endCityStopId);
            }
        } else {
            params.put("upperStation", "");
            params.put("lowerStation", "");
        }
        // Sends only the first ten characters of the date text, so that text must be at least ten
        // characters long.
        params.put("busBeginDate", dateText2.getText().toString().substring(0, 10));
        LogUtil.logDebug("12345678参数：" + params);
        NetworkRequests.post(this, App.apiUrl + "api/appapi/getMember", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                showLoadingDialog("正在读卡中");
            }

            @Override
            public String onSuccess(String res) {
                dismissLoading();
                LogUtil.logDebug("获取会员卡信息" + App.apiUrl + "参数：" + params.toString() + "----返回结果：------" + res);
                try {
                    LogUtil.logDebug("12345678参数：" + params.toString() + "res:" + res);
                    // parseMemberInfo runs inside this try, so a missing hyInfo or a null view
                    // ends up in the catch instead of escaping the callback.
                    JSONArray array = parseMemberInfo(res);
                    if (array != null && array.size() != 0) {
                        llgift2.setVisibility(View.VISIBLE);
                        memberMoneyList = new ArrayList<MenberMoneyBean>();
                        for (int i = 0; i < array.size(); i++) {
                            MenberMoneyBean moneyBean = JSONObject.toJavaObject((JSONObject) array.get(i), MenberMoneyBean.class);
                            memberMoneyList.add(moneyBean);
                            LogUtil.logDebug("12345678" + String.valueOf(memberMoneyList));
                        }
                    } else {
                        llgift2.setVisibility(View.GONE);
                        memberMoneyList = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The gift adapter is only replaced when gifts were returned.
                if (memberMoneyList != null && memberMoneyList.size() > 0) {
                    giftNames = new String[memberMoneyList.size() + 1];
                    giftNames[0] = "---点击选择会员卡优惠券---";
                    for (int i = 0; i < memberMoneyList.size(); i++) {
                        giftNames[i + 1] = memberMoneyList.get(i).getPresentName();
                    }
                    SpinnerAdapter adapter = new SpinnerAdapter(BookLongTrip.this, giftNames);
                    spinner.setAdapter(adapter);
                }
                return res;
            }

            private JSONArray parseMemberInfo(String res) {
                JSONObject json = JSONObject.parseObject(res);
                String code = json.getString("code");
                String msg = json.getString("msg");
                // A -9999 code only shows the server message; parsing continues, and only 0000
                // opens the member dialog.
                if ("-9999".equals(code)) {
                    ToastUtil.showToast(BookLongTrip.this, msg);
                }
                String currencyIdInfo = json.getString("currencyId");
                JSONObject hyInfo = json.getJSONObject("hyInfo");
                String telPhone = hyInfo.getString("telPhone");

                PrinterState.resultCodeL = currencyIdInfo;

                App.setNickname(telPhone);
                if ("0000".equals(code)) {
                    // The dialog has to exist before the text fields below are filled, because
                    // showMemberCardDialog is what assigns memberIdText, dateLabel and the other
                    // member views.
                    showMemberCardDialog(telPhone);
                }
                cardNo = hyInfo.getString("cradNo");
                String creadUserName = hyInfo.getString("creadUserName");
                String chargeAmount = hyInfo.getString("chargeAmount");
                String integral = hyInfo.getString("integral");
                clubCardDiscount = hyInfo.getString("depositRate");
                memberIdText.setText(cardNo);

                // currencyId 1 shows the balance with a dollar sign; any other value shows the
                // fullwidth yen sign.
                if ("1".equals(currencyIdInfo)) {
                    String appendCurrency = "$" + chargeAmount;
                    dateLabel.setText(appendCurrency);
                } else {
                    String appendCurrency = "\uffe5" + chargeAmount;
                    dateLabel.setText(appendCurrency);
                }
                countLabel.setText(creadUserName);
                dateText.setText(clubCardDiscount);
                memberIntegralText.setText(integral);

                // A missing redempList returns null, which hides the gift spinner and clears
                // memberMoneyList.
                JSONArray array = (JSONArray) hyInfo.get("redempList");
                return array;
            }

            @Override
            public void onFailure(Throwable arg0, String arg1) {
                dismissLoading();
                Toast.makeText(activity, arg1, Toast.LENGTH_LONG).show();
                LogUtil.logDebug(arg1);
                LogUtil.logDebug("12345678arg1:" + arg1+"arg0:"+arg0);
            }
        });
    }

    private List<Store> stores;
    private TextView currencyText;
    private TextView dateText2;
    private TextView timeText;
    private EditText detailEdit6;
    private TextView returnTimeView;

    private BaseActivity activity;

    private Button beginStopButton;
    private Button arrivalCityButton;
    private Button backBeginStopButton;
    private Button btnEndStop;
    private Button backEndStopButton;
    @BindView(R.id.youhhuiTicke)
    Spinner youhhuiTicke;
    private ScrollView scrollView;
    private String couponPriceValue = "0";
    private Button getCodeButton;

    private int selectedIndex = -1;
    public static BluetoothAdapter bluetoothAdapter;
    public static boolean printerConnected = false;
    private boolean oneWay = true;

    /**
     * Disables the resend button while counting down and re-enables it on finish.
     */
    class ResendCodeTimer extends CountDownTimer {
        private ResendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getCodeButton.setTextColor(getResources().getColor(R.color.white));
            getCodeButton.setText("重新获取验证码");
            getCodeButton.setClickable(true);
            getCodeButton.setBackgroundColor(Color.parseColor("#4EB84A"));

        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeButton.setBackgroundColor(Color.parseColor("#B6B6D8"));
            getCodeButton.setClickable(false);
            // Whole seconds by integer division, e.g. 59999 ms shows 59.
            getCodeButton.setText("(" + millisUntilFinished / 1000 + ") 秒后可重发");
        }
    }

    /**
     * The pattern allows zero digits, so an empty string returns true.
     */
    public boolean isDigits(String str) {
        return Pattern.compile("[0-9]*").matcher(str).matches();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The stored intent stays the one the activity was started with. The new tag intent is
        // handled directly.
        setIntent(getIntent());
        handleNfcIntent(intent);
    }

    /**
     * Only the first NDEF message is parsed. Each non-empty record text is treated as a card
     * number.
     */
    private void handleNdefMessages(NdefMessage[] messages) {
        if (messages == null || messages.length == 0) {
            return;
        }
        Date now = new Date();
        List<ParsedRecord> records = RecordParser.parse(messages[0]);
        final int size = records.size();
        for (int i = 0; i < size; i++) {
            TextView timeView = new TextView(this);
            timeView.setText(dateTimeFormat.format(now));
            ParsedRecord record = records.get(i);
            hintText.setText(record.getText());
            if (!hintText.getText().toString().equals("")) {
                // Closes the card prompt dialog before the member lookup starts.
                cardDialog.dismiss();
                LogUtil.logDebug("12345678promt.getText().toString():" + hintText.getText().toString());
                loadMemberCard(hintText.getText().toString());
                // Cleared so the next record is judged on its own text.
                hintText.setText("");
            }
        }
    }

    private String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i <= bytes.length - 1; ++i) {
            // Masks off sign extension, so a byte of -1 becomes 0xff and not a negative int.
            int b = bytes[i] & 0xFF;
            // Pads single hex digits, e.g. 0x0a becomes "0a" instead of "a".
            if (b < 0x10)
                sb.append('0');
            sb.append(Integer.toHexString(b));
            if (i > 0) {
                sb.append(" ");
            }
        }
        return sb.toString();
    }

    private String tagIdToHex(Parcelable p) {
        return "" + bytesToHex(((Tag) p).getId());
    }

    private void handleNfcIntent(Intent intent) {
        String action = intent.getAction();
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action) || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
            Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            NdefMessage[] msgs;
            if (rawMsgs != null) {
                msgs = new NdefMessage[rawMsgs.length];
                for (int i = 0; i < rawMsgs.length; i++) {
                    msgs[i] = (NdefMessage) rawMsgs[i];
                }
            } else {
                // Unknown tag type
                byte[] empty = new byte[] {};
                byte[] id = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
                Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                // Tags that carry no NDEF data still yield a card number: the tag id as hex text
                // becomes the record payload. This assumes the intent carries EXTRA_TAG.
                byte[] payload = tagIdToHex(tag).getBytes();
                // TNF_UNKNOWN records must carry an empty type, so the type is the empty array.
                // The tag's own id is reused as the record id.
                NdefRecord record = new NdefRecord(NdefRecord.TNF_UNKNOWN, empty, id, payload);
                NdefMessage msg = new NdefMessage(new NdefRecord[] { record });
                msgs = new NdefMessage[] { msg };
            }
            handleNdefMessages(msgs);
        }
    }

    /**
     * Starts HorizonService on every broadcast it receives; the intent contents are ignored.
     */
    public static class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            context.startService(new Intent(context, HorizonService.class));
        }
    }

}
