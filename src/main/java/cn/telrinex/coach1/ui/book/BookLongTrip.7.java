package cn.telrinex.coach1.ui.book;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import cn.telrinex.coach1.NetworkRequests;
import cn.telrinex.coach1.app.App;
import cn.telrinex.coach1.base.BaseActivity;
import cn.telrinex.coach1.bean.ChangTickeProxy;
import cn.telrinex.coach1.bean.MenberMoneyBean;
import cn.telrinex.coach1.bean.TicketCategoryLine;
import cn.telrinex.coach1.bean.YouHuibean;
import cn.telrinex.coach1.util.LogUtil;
import cn.telrinex.coach1.util.PrinterState;
import cn.telrinex.coach1.util.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import java.util.ArrayList;
import java.util.List;

/**
 * This activity issues long-trip tickets. Open tickets post to TakeSingleDanAPPOPENTicket and
 * dated tickets post to takeapporder.
 */
public class BookLongTrip extends BaseActivity implements View.OnClickListener {

    @BindView(cn.telrinex.coach1.R.id.edt_yh)
    EditText edtYh;

    private Button startCityButton;
    private Button arrivalCityButton;

    private TextView timeText;
    private TextView ticketTypeText;
    private TextView ticketCountView;
    private TextView hintText;
    private TextView infoText;

    private String lineId = "";
    private String defaultPrice = "0";
    private String concessionCount = "0";
    private String discountValue = "0";

    private Boolean flagJ = false;

    private List<TicketCategoryLine> ticketCategoryLines;

    public static boolean printerConnected = false;
    @BindView(cn.telrinex.coach1.R.id.tvGetPayType)
    TextView tvGetPayType;

    private List<MenberMoneyBean> memberMoneyList;
    private List<ChangTickeProxy> changeTicketProxies;
    /**
     * An index of -1 means no member gift is selected.
     */
    private int selectedIndex = -1;
    private String pendingOrderNo = "";
    private String cardNo;
    public enum PayType {
        cash, Octopuscard, VISA, UnionPay, MasterCard, WeChatpay, alipay, Mcardalipay
    }
    @BindView(cn.telrinex.coach1.R.id.youhhuiTicke)
    Spinner youhhuiTicke;
    private int indexJ = 0;
    private List<YouHuibean> couponList = new ArrayList<>();
    /**
     * An index of -1 means no coupon is selected, and it then also blocks sending customerId.
     */
    private int couponIndex = -1;
    private int customerIndex = -1;

    /**
     * This is sent as clubCardDiscount and copied to PrinterState.resultCodeJ when paying by
     * member card.
     */
    private String clubCardDiscount;

    /**
     * This sends one ticket order built from the on-screen selections. ticketInfo travels as the
     * ticketInfo parameter, and also as telPhoneAndCradKey when the payment is by member card.
     */
    private void submitTicket(String ticketInfo, int tripType, int flag) {

        // A time text of "open" selects the open-ticket flow, which first checks that every field
        // is filled in. The dated flow below skips those checks.
        if ("open".equals(timeText.getText())) {
            //open票出票

            if (startCityButton.getTag() == null || arrivalCityButton.getTag() == null) {
                ToastUtil.showToast(this, "请先选择始发站");

            } else if (arrivalCityButton.getTag() == null) {
                ToastUtil.showToast(this, "请先选择目的站");
            } else if (timeText.getTag() == null && !"open".equals(timeText.getText())) {
                ToastUtil.showToast(this, "请先选择时间");
            } else if (ticketTypeText.getTag() == null) {
                ToastUtil.showToast(this, "请选择票型票价");

            } else if (ticketCountView.getText() == null || "".equals(ticketCountView.getText())) {
                ToastUtil.showToast(this, "请选择票数");
            } else if (tvGetPayType.getText() == null || "".equals(tvGetPayType.getText())) {
                ToastUtil.showToast(this, "请选择支付方式");
            } else {

                RequestParams params = buildCouponParams();
                LogUtil.logDebug("67890得到的参数："+params);
                if (couponIndex != -1) {
                    if (couponList.get(couponIndex).getStpName().equals("THE CLUB")) {
                        // THE CLUB codes must lie within TC00001-TC02000
                        if ("".equals(edtYh.getText().toString())) {
                            // An empty code or one that is not exactly 7 characters long stops the
                            // submission before any substring is taken.
                            ToastUtil.showToast(this, "请填写优惠验证号码");
                            return;
                        }
                        if (edtYh.getText().toString().length() != 7) {
                            Toast.makeText(this, "验证填入号码必须是TC00001-TC02000 之内", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Example: "TC01999" gives prefix "TC0", digits "1999" and lastThree
                        // "999". The first of the four digits may be 0, 1 or 2, so the accepted
                        // codes run from TC00001 to TC02000.
                        String digits = edtYh.getText().toString().substring(3);
                        String lastThree = edtYh.getText().toString().substring(4);
                        String prefix = edtYh.getText().toString().substring(0, 3);
                        LogUtil.logDebug("test123456这里是11==============" + prefix + "-----" + digits);
                        boolean isNumeric = isDigits(digits);
                        int parseInt;
                        if (isNumeric) {
                            String firstDigit = digits.substring(0, 1);
                            digits.substring(2, 3);
                            parseInt = Integer.parseInt(firstDigit);
                        } else {
                            // When digits fails isDigits, parseInt stays 0 so Integer.parseInt
                            // never runs on a non-digit. The check below then rejects the code
                            // through !isNumeric.
                            parseInt = 0;
                        }
                        // A leading 2 is accepted only as TC02000. For example, "TC02001" has
                        // lastThree "001" and is rejected here.
                        if (parseInt == 2 && !lastThree.equals("000")) {
                            Toast.makeText(this, "验证填入号码必须是TC00001-TC02000 之内", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // This check also rejects "TC00000" through the "0000" test, and any
                        // prefix other than "TC0".
                        if (!"TC0".equals(prefix) || !isNumeric || digits.length() != 4 || parseInt > 2 || "0000".equals(digits)) {
                            Toast.makeText(this, "验证填入号码必须是TC00001-TC02000 之内", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        params.put("employeeNumber", edtYh.getText().toString());
                        LogUtil.logDebug("test123456这里是11==============" + prefix + "-----" + digits);
                    } else {
                        params.put("employeeNumber", edtYh.getText().toString());
                    }
                }

                // When no ticket categories are loaded, nothing is sent and no message is shown.
                if (ticketCategoryLines != null && ticketCategoryLines.size() > 0) {

                    // The tag of ticketTypeText must be a TicketCategoryLine. pid "3" sends the
                    // single open action and "4" sends the Shuang action. Any other pid sends no
                    // action parameter.
                    if ("3".equals(((TicketCategoryLine) ticketTypeText.getTag()).getPid())) {

                        params.put("action", "TakeSingleDanAPPOPENTicket");


                    } else if ("4".equals(((TicketCategoryLine) ticketTypeText.getTag()).getPid())) {

                        params.put("action", "TakeSingleShuangAPPOPENTicket");


                    }

                    // tripType 11 sends is_changeTicket "0". Every other value sends "1".
                    if (tripType == 11) {
                        params.put("is_changeTicket", "0");
                    } else {
                        params.put("is_changeTicket", "1");
                        // flagJ is true whenever tripType is not 11. The member-card branch below
                        // reads it, so in the open path member-card parameters are only sent for
                        // tripType 11.
                        flagJ = true;
                    }


                    if (tripType == -1) {
                        params.put("is_Roundtrip", "");
                        if (!changeTicketProxies.isEmpty() && couponIndex != -1) {
                            params.put("customerId", changeTicketProxies.get(customerIndex).getCustomerId());
                        }
                        params.put("ticketInfo", ticketInfo);
                    }

                    if (tripType == 0) {
                        if (!changeTicketProxies.isEmpty() && couponIndex != -1) {
                            params.put("customerId", changeTicketProxies.get(customerIndex).getCustomerId());
                        }
                        params.put("is_Roundtrip", "");
                        params.put("ticketInfo", ticketInfo);
                    }

                    // tripType 1 marks the outbound leg of a round trip. It sends is_Roundtrip "0"
                    // and sets pendingOrderNo to "1".
                    if (tripType == 1) {
                        pendingOrderNo = "1";
                        if (!changeTicketProxies.isEmpty() && couponIndex != -1) {
                            params.put("customerId", changeTicketProxies.get(customerIndex).getCustomerId());
                        }
                        params.put("is_Roundtrip", "0");
                        params.put("ticketInfo", ticketInfo);
                    }

                    // Member-card payment sends paymentpattern "94". Every other payment type
                    // sends the tag of tvGetPayType, which must be non-null here.
                    if ("会员卡".equals(tvGetPayType.getText().toString()) && !flagJ) {
                        params.put("telPhoneAndCradKey", ticketInfo);
                        params.put("paymentpattern", "94");
                        params.put("type", "1");
                        // This put comes after any coupon code stored under employeeNumber, so for
                        // member-card payment the card number takes that key.
                        params.put("employeeNumber", cardNo);
                        params.put("clubCardDiscount", clubCardDiscount);
                        if (memberMoneyList != null) {
                            if (selectedIndex != -1) {
                                params.put("clubCardMoney", memberMoneyList.get(selectedIndex).getMemberGiftmoney());
                                // memberGift is id/money/presentName/giftType joined by "/". For
                                // example, id 12, money "50", name "X" and type "1" give
                                // "12/50/X/1".
                                params.put("memberGift", memberMoneyList.get(selectedIndex).getId() + "/" + memberMoneyList.get(selectedIndex).getMemberGiftmoney() + "/" + memberMoneyList.get(selectedIndex).getPresentName() + "/" + memberMoneyList.get(selectedIndex).getGiftType());
                                defaultPrice = memberMoneyList.get(selectedIndex).getMemberGiftmoney();
                                concessionCount = clubCardDiscount;
                                discountValue = memberMoneyList.get(selectedIndex).getGiftType();
                                // All three printer values are set only when a gift is selected.
                                // Otherwise only resultCodeJ changes, and resultCodeI and
                                // resultCodeK keep their earlier values.
                                PrinterState.resultCodeI = defaultPrice;
                                PrinterState.resultCodeJ = concessionCount;
                                PrinterState.resultCodeK = discountValue;
                            } else {
                                params.put("clubCardMoney", "");
                                params.put("memberGift", "");
                                PrinterState.resultCodeJ = clubCardDiscount;
                            }
                        } else {
                            params.put("clubCardMoney", "");
                            params.put("memberGift", "");
                            PrinterState.resultCodeJ = clubCardDiscount;
                        }
                    } else {
                        params.put("paymentpattern", tvGetPayType.getTag().toString());
                        LogUtil.logDebug("test7777"+tvGetPayType.getTag().toString());
                    }
                    // flagJ is reset after each use so the next submission starts from false.
                    flagJ = false;
                    params.put("isopen", timeText.getText().toString());
                    params.put("currencyId", App.getPhone());
                    params.put("ticketCount", ticketCountView.getText().toString());
                    params.put("Ticketprice", ((TicketCategoryLine) ticketTypeText.getTag()).getYouHuiFee());
                    params.put("ticketCategoryLineID", ((TicketCategoryLine) ticketTypeText.getTag()).getID());
                    params.put("proxyCode", App.getToken());

                    LogUtil.logDebug("123456789(TicketCategoryLine) ticketPrice.getTag():" + ((TicketCategoryLine) ticketTypeText.getTag()));
                    LogUtil.logDebug("123456789(TicketCategoryLine) ticketPrice.getTag():" + ((TicketCategoryLine) ticketTypeText.getTag()).getID());
                    NetworkRequests.post(this, App.apiUrl + "api/appapi/" + "TakeSingleDanAPPOPENTicket", params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            showLoadingDialog("正在出票");
                        }

                        @Override
                        public String onSuccess(String content) {
                            LogUtil.logDebug("Open票出票:" + App.apiUrl+ "参数：" + params + "----返回结果：------" + content);
                            LogUtil.logDebug("test12Open票出票接口："+App.apiUrl+"api/appapi/"+ "TakeSingleDanAPPOPENTicket，参数："+params+"返回结果："+content);
                            LogUtil.logDebug("test14这里出票的数据是什么？" + content);
                            dismissLoading();
                            // Any reply containing "重新登录" is shown as-is and skips all other
                            // handling.
                            if (content.indexOf("重新登录") != -1) {
                                Toast.makeText(BookLongTrip.this, content, Toast.LENGTH_LONG).show();
                            } else {
                                // The exact-match replies must be tested before the split below.
                                // "-5,..." and "-1 ..." split to an empty first part, and
                                // "java.lang.RuntimeException: F-..." splits to
                                // "java.lang.RuntimeException: F". None of these equal "5", "F" or
                                // "0", so without these checks they would be treated as a
                                // successful issue.
                                if ("-5,该现金券已使用，不可重复使用！".equals(content)) {
                                    Toast.makeText(BookLongTrip.this, content, Toast.LENGTH_LONG).show();
                                } else if ("0".equals(content)) {
                                    Toast.makeText(BookLongTrip.this, "出票失败", Toast.LENGTH_LONG).show();
                                } else if ("-1 会员没有存款记录，会员无对应币种存款!".equals(content)) {
                                    Toast.makeText(BookLongTrip.this, "会员无对应币种存款!", Toast.LENGTH_LONG).show();
                                } else if ("-1 会员余额不足，请充值后再购票!".equals(content)) {
                                    Toast.makeText(BookLongTrip.this, "会员余额不足，请充值后再购票!", Toast.LENGTH_LONG).show();
                                } else if ("java.lang.RuntimeException: F-代理餘額不足或账户不存在，不能继续！".equals(content)) {
                                    Toast.makeText(BookLongTrip.this, "F-代理餘額不足或账户不存在，不能继续!", Toast.LENGTH_LONG).show();
                                } else if ("java.lang.RuntimeException: F-该票号已存在，不能继续！".equals(content)) {
                                    Toast.makeText(BookLongTrip.this, "F-该票号已存在，不能继续！", Toast.LENGTH_LONG).show();
                                } else if ("F-该票号已存在，不能继续！".equals(content)) {
                                    Toast.makeText(BookLongTrip.this, "F-该票号已存在，不能继续！", Toast.LENGTH_LONG).show();
                                } else {
                                    // Any reply whose first "-" segment is not "5", "F" or "0"
                                    // counts as an issued ticket. An empty reply also counts as
                                    // issued, because its first part is "".
                                    String[] str = content.split("-");
                                    if ("5".equals(str[0]) || "F".equals(str[0]) || "0".equals(str[0])) {
                                        Toast.makeText(BookLongTrip.this, content, Toast.LENGTH_LONG).show();
                                    } else if ("F-销售单程OPEN票失败,总部或办事处不可做销售操作！".equals(str)) {
                                        Toast.makeText(BookLongTrip.this, content, Toast.LENGTH_LONG).show();
                                    } else {
                                        //出票成功
                                        submitPayment();
                                        // After a successful issue, the form is reset: the first
                                        // coupon is selected, the code is cleared, and the count
                                        // goes back to 1, with the tag holding Integer 1.
                                        youhhuiTicke.setSelection(0);
                                        edtYh.setText("");
                                        ticketCountView.setText("1");
                                        ticketCountView.setTag(1);
                                        // getLoginUserId must hold at least two characters here. The
                                        // currency step only runs for the listed API hosts when
                                        // the user id starts with "hk" or "ma", ignoring case.
                                        String apiUrl = App.getLoginUserId().substring(0, 2).toLowerCase();
                                        String str2 = "ma";
                                        if ((App.apiUrl.equals("http://dev.example/jeets/")
                                                || App.apiUrl.equals("http://app1.example:8080/jeets/")
                                                || App.apiUrl.equals("http://app2.example:8080/jeets/")
                                                || App.apiUrl.equals("http://203.0.113.10:8078/jeets/")
                                                || App.apiUrl.equals("http://tunnel.example/jeets/")) &&
                                                ("hk".equalsIgnoreCase(apiUrl.toLowerCase()) || str2.equalsIgnoreCase(apiUrl.toLowerCase()))) {
                                            // The open path passes 1 here and the dated path
                                            // passes 2.
                                            onCurrencySelected(1);
                                        }

                                    }


                                }
                            }

                            return content;
                        }

                        @Override
                        public void onFailure(Throwable throwable, String content) {
                            dismissLoading();
                            Toast.makeText(BookLongTrip.this, "取票失败，" + content, Toast.LENGTH_LONG).show();
                            LogUtil.logDebug("取票失败，" + content);
                        }
                    });

                }
            }
        } else {
            //不是open票出票
            LogUtil.logDebug("test7不是open票出票");
            RequestParams params = buildOrderParams();
            if (couponIndex != -1) {
                if (couponList.get(couponIndex).getStpName().equals("THE CLUB")) {
                    // THE CLUB codes must lie within TC00001-TC02000
                    if ("".equals(edtYh.getText().toString())) {
                        ToastUtil.showToast(this, "请填写优惠验证号码");
                        return;
                    }
                    if (edtYh.getText().toString().length() != 7) {
                        Toast.makeText(this, "验证填入号码必须是TC00001-TC02000 之内", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Same TC00001-TC02000 rule as the open-ticket path. For example, "TC02000"
                    // passes and "TC02001" fails the lastThree check.
                    String digits = edtYh.getText().toString().substring(3);
                    String lastThree = edtYh.getText().toString().substring(4);
                    String prefix = edtYh.getText().toString().substring(0, 3);
                    LogUtil.logDebug("test123456这里是11==============" + prefix + "-----" + digits);
                    boolean isNumeric = isDigits(digits);
                    int parseInt;
                    if (isNumeric) {
                        String firstDigit = digits.substring(0, 1);
                        digits.substring(2, 3);
                        parseInt = Integer.parseInt(firstDigit);
                    } else {
                        parseInt = 0;
                    }
                    if (parseInt == 2 && !lastThree.equals("000")) {
                        Toast.makeText(this, "验证填入号码必须是TC00001-TC02000 之内", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!"TC0".equals(prefix) || !isNumeric || digits.length() != 4 || parseInt > 2 || "0000".equals(digits)) {
                        Toast.makeText(this, "验证填入号码必须是TC00001-TC02000 之内", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    params.put("employeeNumber", edtYh.getText().toString());
                    LogUtil.logDebug("test123456这里是11==============" + prefix + "-----" + digits);
                } else {
                    params.put("employeeNumber", edtYh.getText().toString());
                }
            }
            if ("会员卡".equals(tvGetPayType.getText().toString())) {

                params.put("telPhoneAndCradKey", ticketInfo);
                params.put("type", "1");
                // As in the open path, cardNo replaces any coupon code already put under
                // employeeNumber.
                params.put("employeeNumber", cardNo);
                params.put("clubCardDiscount", clubCardDiscount);
                if (memberMoneyList != null && selectedIndex != -1) {
                    params.put("clubCardMoney", memberMoneyList.get(selectedIndex).getMemberGiftmoney());
                    params.put("memberGift", memberMoneyList.get(selectedIndex).getId() + "/" + memberMoneyList.get(selectedIndex).getMemberGiftmoney() + "/" + memberMoneyList.get(selectedIndex).getPresentName() + "/" + memberMoneyList.get(selectedIndex).getGiftType());
                    defaultPrice = memberMoneyList.get(selectedIndex).getMemberGiftmoney();
                    concessionCount = clubCardDiscount;
                    discountValue = memberMoneyList.get(selectedIndex).getGiftType();
                    PrinterState.resultCodeI = defaultPrice;
                    PrinterState.resultCodeJ = concessionCount;
                    PrinterState.resultCodeK = discountValue;
                } else {
                    params.put("clubCardMoney", "");
                    params.put("memberGift", "");
                    // With no gift selected, only resultCodeJ is updated for the printer.
                    PrinterState.resultCodeJ = clubCardDiscount;
                }
            }


            // If building these parameters throws, the exception is only printed. The request
            // below still goes out with whatever was put so far.
            try {
                if (tripType == 11) {
                    params.put("seatNo", lineId);
                    params.put("is_changeTicket", "0");
                } else {
                    params.put("is_changeTicket", "1");
                    flagJ = true;
                }
                if (!changeTicketProxies.isEmpty() && couponIndex != -1) {
                    params.put("customerId", changeTicketProxies.get(customerIndex).getCustomerId());
                }
                if (tripType == -1) {
                    params.put("is_Roundtrip", "");
                    params.put("ticketInfo", ticketInfo);
                }
                if (tripType == 0) {
                    params.put("is_Roundtrip", "");
                    params.put("ticketInfo", ticketInfo);
                }
                if (tripType == 1) {
                    pendingOrderNo = "1";
                    params.put("is_Roundtrip", "0");
                    params.put("ticketInfo", ticketInfo);
                }
                // Only the dated path handles tripType 2, which marks the return leg with
                // is_Roundtrip "1" and pendingOrderNo "2".
                if (tripType == 2) {
                    pendingOrderNo = "2";
                    params.put("is_Roundtrip", "1");
                    params.put("ticketInfo", ticketInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            flagJ = false;


            if (params != null) {
                // seatNo is sent for every trip type here, not only for tripType 11.
                params.put("seatNo", lineId);
                LogUtil.logDebug("test790非open票的出票参数："+params);
                params.put("proxyCode", App.getToken());
                NetworkRequests.post(this, App.apiUrl + "api/appapi/" + "takeapporder", params,
                        new AsyncHttpResponseHandler() {

                            @Override
                            public void onStart() {
                                showLoadingDialog("正在出票");
                            }

                            @Override
                            public String onSuccess(String content) {
                                LogUtil.logDebug("非票出票:" + App.apiUrl + "参数：" + params + "----返回结果：------" + content);
                                dismissLoading();
                                if (content.indexOf("重新登录") != -1) {
                                    Toast.makeText(BookLongTrip.this, content, Toast.LENGTH_LONG).show();
                                } else if ("0".equals(content)) {
                                    Toast.makeText(BookLongTrip.this, "出票失败", Toast.LENGTH_LONG).show();
                                } else {
                                    String[] msg = content.split("-");

                                    // A first segment of "5", "F" or "0" is shown as an error.
                                    // Anything else counts as issued.
                                    if ("5".equals(msg[0]) || "F".equals(msg[0]) || "0".equals(msg[0])) {
                                        Toast.makeText(BookLongTrip.this, content, Toast.LENGTH_LONG).show();
                                    } else {
                                        submitPayment();
                                        youhhuiTicke.setSelection(0);
                                        edtYh.setText("");
                                        ticketCountView.setText("1");
                                        ticketCountView.setTag(1);
                                        String apiUrl = App.getLoginUserId().substring(0, 2).toLowerCase();
                                        String str2 = "ma";
                                        if ((App.apiUrl.equals("http://dev.example/jeets/")
                                                || App.apiUrl.equals("http://app1.example:8080/jeets/")
                                                || App.apiUrl.equals("http://app2.example:8080/jeets/")
                                                || App.apiUrl.equals("http://203.0.113.10:8078/jeets/")
                                                || App.apiUrl.equals("http://tunnel.example/jeets/")) &&
                                                ("hk".equalsIgnoreCase(apiUrl.toLowerCase()) || str2.equalsIgnoreCase(apiUrl.toLowerCase()))) {
                                            onCurrencySelected(2);
                                        }


                                    }

                                }

                                return content;
                            }

                            @Override
                            public void onFailure(Throwable throwable, String content) {
                                dismissLoading();
                                LogUtil.logDebug("非Open出票onFailure:" + App.apiUrl + "参数：" + params + "----返回结果：------" + content);
                                if ("0".equals(content)) {
                                    Toast.makeText(BookLongTrip.this,
                                            "取票失败，暂时没有该班次的票", Toast.LENGTH_LONG)
                                            .show();
                                }
                                if ("-1,会员没有存款记录，会员无对应币种存款!".equals(content)) {
                                    Toast.makeText(BookLongTrip.this,
                                            "会员没有存款记录，会员无对应币种存款!",
                                            Toast.LENGTH_LONG).show();
                                }
                                if ("-1,会员余额不足，请充值后再购票!".equals(content)) {
                                    Toast.makeText(BookLongTrip.this,
                                            "会员余额不足，请充值后再购票!", Toast.LENGTH_LONG)
                                            .show();
                                }
                                if ("-1,代理信息不匹配，不能繼續".equals(content)) {
                                    Toast.makeText(BookLongTrip.this,
                                            "代理信息不匹配，不能繼續!", Toast.LENGTH_LONG)
                                            .show();
                                }
                                if ("-1, 会员已禁用!".equals(content)) {
                                    Toast.makeText(BookLongTrip.this,
                                            "该会员已禁用!", Toast.LENGTH_LONG)
                                            .show();
                                }
                                // Each seat-shortage reply from 1 to 7 is shown with "!" appended.
                                // Other counts fall through to the raw message only.
                                if ("5-余位不足1".equals(content)) {
                                    Toast.makeText(BookLongTrip.this,
                                            "5-余位不足1!", Toast.LENGTH_LONG)
                                            .show();
                                }
                                if ("5-余位不足2".equals(content)) {
                                    Toast.makeText(BookLongTrip.this,
                                            "5-余位不足2!", Toast.LENGTH_LONG)
                                            .show();
                                }
                                if ("5-余位不足3".equals(content)) {
                                    Toast.makeText(BookLongTrip.this,
                                            "5-余位不足3!", Toast.LENGTH_LONG)
                                            .show();
                                }
                                if ("5-余位不足4".equals(content)) {
                                    Toast.makeText(BookLongTrip.this,
                                            "5-余位不足4!", Toast.LENGTH_LONG)
                                            .show();
                                }
                                if ("5-余位不足5".equals(content)) {
                                    Toast.makeText(BookLongTrip.this,
                                            "5-余位不足5!", Toast.LENGTH_LONG)
                                            .show();
                                }
                                if ("5-余位不足6".equals(content)) {
                                    Toast.makeText(BookLongTrip.this,
                                            "5-余位不足6!", Toast.LENGTH_LONG)
                                            .show();
                                }
                                if ("5-余位不足7".equals(content)) {
                                    Toast.makeText(BookLongTrip.this,
                                            "5-余位不足7!", Toast.LENGTH_LONG)
                                            .show();
                                }

                                if (content.indexOf("已占用,不同重复使用同一班次的同一座位！") > 1) {
                                    LogUtil.logDebug("test7取票失败，" + content);
                                    ToastUtil.showToast(BookLongTrip.this,
                                            "存在已售座位，请重新选位！");
                                }
                                // The raw reply is always shown last. A known failure therefore
                                // shows its own message and then the raw text.
                                ToastUtil.showToast(BookLongTrip.this, content);
                                LogUtil.logDebug("test7取票失败，" + content);
                            }
                        }

                );
            }
        }
    }


    /**
     * This counts down before the verification code can be requested again.
     */
    class ResendCodeTimer extends CountDownTimer {
        private ResendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeButton.setBackgroundColor(Color.parseColor("#B6B6D8"));
            // The button stays unclickable for the whole countdown, and onFinish makes it
            // clickable again.
            getCodeButton.setClickable(false);
            // The seconds are whole, by integer division. For example, 59500 ms shows "(59)
            // 秒后可重发".
            getCodeButton.setText("(" + millisUntilFinished / 1000L + ") 秒后可重发");
        }

        @Override
        public void onFinish() {
            getCodeButton.setTextColor(getResources().getColor(cn.telrinex.coach1.R.color.white));
            getCodeButton.setText("重新获取验证码");
            getCodeButton.setClickable(true);
            getCodeButton.setBackgroundColor(Color.parseColor("#4EB84A"));
        }
    }


}
