package cn.telrinex.coach1.ui.book;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import cn.telrinex.coach1.R;
import cn.telrinex.coach1.app.App;
import cn.telrinex.coach1.base.BaseActivity;
import cn.telrinex.coach1.bean.LineAdjustment;
import cn.telrinex.coach1.bean.Store;
import cn.telrinex.coach1.util.PrinterState;
import cn.telrinex.coach1.util.LogUtil;
import cn.telrinex.coach1.util.ToastUtil;
import java.util.List;

import zpSDK.zpSDK.zpSDK_2;

// Booking screen for long-distance trips: click handling and the checks made before a ticket is committed.
public class BookLongTrip extends BaseActivity implements View.OnClickListener {

    public static BluetoothAdapter bluetoothAdapter;
    private String printerModel = null;
    private int selectedIndex = 0;
    private String[] items = {""};
    private String discountValue = "0";
    private String lineId = "";
    private String beginStopId = "";
    private String defaultTime = "";
    private String returnTime = "";
    private String returnStopId = "";
    BluetoothDevice bluetoothDevice = null;
    private Boolean printing = false;
    private String payMethod = "cash";
    private boolean oneWay = true;
    private String chxValue;
    private String responseText;
    private NfcAdapter nfcAdapter;
    private List<LineAdjustment> departTimeLines;
    private List<Store> stores;
    private ResendCodeTimer resendTimer;
    private BaseActivity activity;
    private TextView titleText;
    private TextView ticketTypeText;
    private TextView ticketCountView;
    private Button startCityButton;
    private Button arrivalCityButton;
    private Button beginStopButton;
    private Button btnEndStop;
    private boolean loadingFlag;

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

    /**
     * Counts down before a verification code can be requested again. The button stays disabled and
     * grey for the whole countdown, and is re-enabled in green only in onFinish.
     */
    class ResendCodeTimer extends CountDownTimer {

        private ResendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeButton.setBackgroundColor(Color.parseColor("#B6B6D8"));
            getCodeButton.setClickable(false);
            // Integer division truncates the seconds. For example, 59,500 ms left shows "(59)".
            // The label reaches "(0)" only if a tick falls in the last second.
            getCodeButton.setText("(" + millisUntilFinished / 1000 + ") 秒后可重发");
        }

        @Override
        public void onFinish() {
            // Reverses every change onTick made: text colour, label, clickability and background.
            getCodeButton.setTextColor(BookLongTrip.this.getResources().getColor(R.color.white));
            getCodeButton.setText("重新获取验证码");
            getCodeButton.setClickable(true);
            getCodeButton.setBackgroundColor(Color.parseColor("#4EB84A"));
        }
    }

    /**
     * ButterKnife fills these views once the activity is bound. They must stay non-private so the
     * generated binder can assign them.
     */
    @BindView(R.id.tvGetPayType)
    TextView tvGetPayType;
    @BindView(R.id.tvGetSeat)
    TextView tvGetSeat;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnTKCommit:
                // A membership-card payment only shows a not-yet-available notice here. Any other
                // payment submits straight away and keeps whatever payMethod was already set.
                if ("会员卡".equals(tvGetPayType.getText().toString())){
                    ToastUtil.showToast(activity,"会员卡购票功能还在开发中");
                }else{
                submitTicket("", 11, 0);
            }
                break;
            case R.id.btnTKCommit3:
                // bb stays 0 when printerModel names neither model, or when either call throws.
                // Both cases therefore still pass the bb == 0 test below. The return value of
                // b(1000) is checked only for the two named models.
                int bb=0;
                try {
                    // If printerModel is null, equals throws. The catch below absorbs it, so bb is
                    // left at 0.
                    if (printerModel.equals("Printer")||printerModel.equals("HDT312A")){
                        zpSDK_2.b();
                        bb=zpSDK_2.b(1000);
                    }

                }catch (Exception e) {
                    e.printStackTrace();
                }

                LogUtil.logDebug("12345678这里的bb是什么？"+bb);
                // Any exception here, such as an order id with no underscore, is only logged. The
                // printer check still runs.
                try {
                    App.getOrderId().substring(0, App.getOrderId().indexOf("_"));
                }catch (Exception e) {
                    e.printStackTrace();
                }
                // Go on only if the printer is ready (or one of these servers is used) and the zp printer opened without error
                if ((PrinterState.printerReady||App.apiUrl.equals("http://dev-server.example/jeets/")||App.apiUrl.equals("http://203.0.113.44:8078/jeets/")||App.apiUrl.equals("http://test-server.example/jeets/")||App.apiUrl.equals("http://coach-service.example:8080/jeets/"))&&bb==0) {
                    try{
                        // A failure here is only logged. It never blocks the ticket commit that
                        // follows.
                        PrinterState.connectStateKey=Integer.toString(PrinterState.printer.d());

                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                   if ("会员卡".equals(tvGetPayType.getText().toString())){
                       ToastUtil.showToast(activity,"会员卡购票功能还在开发中");
                   }else{
                       // On the print-and-commit path, payment is forced to cash before
                       // submitting, whatever method was chosen earlier.
                       payMethod = "cash";
                       submitTicket("", 11, 0);
                   }
                }else {
                    // Shown when the readiness test fails or when bb is non-zero. No ticket is
                    // submitted.
                    ToastUtil.showToast(App.getAppContext(),"打印机没有连接上，请重新登录");
                }
                break;
            case R.id.btnTKCommit2:
                 // The ticket-exchange path refuses membership-card payment outright. Only other
                 // payment types reach the pre-commit checks.
                 if ("会员卡".equals(tvGetPayType.getText().toString())){
                    ToastUtil.showToast(activity,"换票暂不支持会员卡支付方式，请选择现金支付方式进行换票");
                }else{
                     checkTicketBeforeCommit();
                }
                break;

            case R.id.btn_left:
                finish();
                break;
            case R.id.currency:
                showCurrencyDialog();
                break;
            // Every selector below follows the same rule. Once a seat is marked as chosen,
            // changing any trip detail asks for confirmation first. Confirming resets the seat
            // label to "not selected" before the picker opens, so a seat can never stay attached
            // to changed trip details. Cancelling leaves both the seat and the current selection
            // untouched.
            case R.id.dateselect:
                if ("已选位".equals(tvGetSeat.getText().toString())){
                    new AlertDialog.Builder(this).setTitle("提示").setMessage("当前已选座位，如要切换日期，需要重新去选位")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            tvGetSeat.setText("未选位");
                            showDepartDatePicker();
                        }
                    }).create().show();
                }else{
                    showDepartDatePicker();
                }
                break;
            case R.id.timeselect:
                if ("已选位".equals(tvGetSeat.getText().toString())){
                    new AlertDialog.Builder(this).setTitle("提示").setMessage("当前已选座位，如要切换时间，需要重新去选位")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            tvGetSeat.setText("未选位");
                            showDepartTimeDialog();
                        }
                    }).create().show();
                }else{
                    showDepartTimeDialog();
                }
                break;
            case R.id.rlTicketType:
                if ("已选位".equals(tvGetSeat.getText().toString())){
                    new AlertDialog.Builder(this).setTitle("提示").setMessage("当前已选座位，如要切换票型，需要重新去选位")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            tvGetSeat.setText("未选位");
                            showTicketTypeDialog();
                        }
                    }).create().show();
                }else{
                    showTicketTypeDialog();
                }
                break;
            case R.id.rlTicketCount:
                if ("已选位".equals(tvGetSeat.getText().toString())){
                    new AlertDialog.Builder(this).setTitle("提示").setMessage("当前已选座位，如要切换票数，需要重新去选位")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            tvGetSeat.setText("未选位");
                            showCountDialog();
                        }
                    }).create().show();
                }else{
                    showCountDialog();
                }
                break;
            case R.id.btnStartNode:
                if ("已选位".equals(tvGetSeat.getText().toString())){
                    new AlertDialog.Builder(this).setTitle("提示").setMessage("当前已选座位，如要切换始发站，需要重新去选位")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            tvGetSeat.setText("未选位");
                            showBeginStopDialog();
                        }
                    }).create().show();
                }else{
                    showBeginStopDialog();
                }
                break;
            case R.id.btnEndNode:
                if ("已选位".equals(tvGetSeat.getText().toString())){
                    new AlertDialog.Builder(this).setTitle("提示").setMessage("当前已选座位，如要切换目的地，需要重新去选位")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            tvGetSeat.setText("未选位");
                            showEndStopDialog();
                        }
                    }).create().show();
                }else{
                    showEndStopDialog();
                }
                break;
            case R.id.dateselectBack:
                if ("已选位".equals(tvGetSeat.getText().toString())){
                    new AlertDialog.Builder(this).setTitle("提示").setMessage("当前已选座位，如要切换回程日期，需要重新去选位")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            tvGetSeat.setText("未选位");
                            showReturnDatePicker();
                        }
                    }).create().show();
                }else{
                    showReturnDatePicker();
                }
                break;
            case R.id.timeselectBack:
                if ("已选位".equals(tvGetSeat.getText().toString())){
                    new AlertDialog.Builder(this).setTitle("提示").setMessage("当前已选座位，如要切换回程时间，需要重新去选位")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            tvGetSeat.setText("未选位");
                            showReturnTimeDialog();
                        }
                    }).create().show();
                }else{
                    showReturnTimeDialog();
                }
                break;
            case R.id.btnStartNodeBack:
                if ("已选位".equals(tvGetSeat.getText().toString())){
                    new AlertDialog.Builder(this).setTitle("提示").setMessage("当前已选座位，如要切换回程始发站，需要重新去选位")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            tvGetSeat.setText("未选位");
                            showReturnBeginStopDialog();
                        }
                    }).create().show();
                }else{
                    showReturnBeginStopDialog();
                }
                break;
            case R.id.btnEndNodeBack:
                if ("已选位".equals(tvGetSeat.getText().toString())){
                    new AlertDialog.Builder(this).setTitle("提示").setMessage("当前已选座位，如要切换回程目的地，需要重新去选位")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            tvGetSeat.setText("未选位");
                            showReturnEndStopDialog();
                        }
                    }).create().show();
                }else{
                    showReturnEndStopDialog();
                }
                break;
            // Only the displayed city texts are exchanged, and loadingFlag is inverted. Unlike the
            // other selectors, this one has no seat-selection confirmation.
            case R.id.swapbtn:
                String temp = startCityButton.getText().toString();
                startCityButton.setText(arrivalCityButton.getText());
                arrivalCityButton.setText(temp);
                // Each press flips the flag, so two presses restore its earlier value.
                loadingFlag = !loadingFlag ? true : false;
                break;
            case R.id.startCity:
                if ("已选位".equals(tvGetSeat.getText().toString())){
                    new AlertDialog.Builder(this).setTitle("提示").setMessage("当前已选座位，如要切换开始城市，需要重新去选位")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            tvGetSeat.setText("未选位");
                            showStartCityDialog();
                        }
                    }).create().show();
                }else{
                    showStartCityDialog();
                }
                break;
            case R.id.endCity:
                if ("已选位".equals(tvGetSeat.getText().toString())){
                    new AlertDialog.Builder(this).setTitle("提示").setMessage("当前已选座位，如要切换到达城市，需要重新去选位")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            tvGetSeat.setText("未选位");
                            showEndCityDialog();
                        }
                    }).create().show();
                }else{
                    showEndCityDialog();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Checks the selections in form order and stops at the first one missing, so the user is told
     * about one gap at a time. Cities, stops and ticket type count as chosen only when their view
     * carries a tag. Ticket count and payment type only need non-empty text.
     */
    private void checkTicketBeforeCommit() {
        // A missing start city returns silently, with no toast, unlike every later check.
        if (startCityButton.getTag() == null) {
            return;
        } else if (arrivalCityButton.getTag() == null) {
            ToastUtil.showToast(this, "请先选择到达城市");
            return;
        } else if (beginStopButton.getTag() == null) {
            ToastUtil.showToast(this, "请先选择始发站");
            return;
        } else if (btnEndStop.getTag() == null) {
            ToastUtil.showToast(this, "请先选择目的站");
            return;
        } else if (ticketTypeText.getTag() == null) {
            ToastUtil.showToast(this, "请选择票型票价");
            return;
        } else if (ticketCountView.getText() == null || "".equals(ticketCountView.getText())) {
            ToastUtil.showToast(this, "请选择票数");
            return;
        } else if (tvGetPayType.getText() == null || "".equals(tvGetPayType.getText())) {
            ToastUtil.showToast(this, "请选择支付方式");
            return;
        }
        // Reached only when every check above passes. The one-way flag and the displayed ticket
        // count are handed on for the exchange confirmation.
        showChangeDialog(oneWay, ticketCountView.getText().toString());
    }
}
