package cn.telrinex.coach1.ui.book;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import cn.telrinex.coach1.R;
import cn.telrinex.coach1.app.App;
import cn.telrinex.coach1.base.BaseActivity;
import cn.telrinex.coach1.bean.BeginStop;
import cn.telrinex.coach1.bean.EndStop;
import cn.telrinex.coach1.bean.LineAdjustment;
import cn.telrinex.coach1.ui.order.OrderList;
import cn.telrinex.coach1.util.LogUtil;
import cn.telrinex.coach1.util.PrinterState;
import cn.telrinex.coach1.util.ToastUtil;
import cn.telrinex.dialog.CustomDialog;

public class BookLongTrip extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.rlgetPayTypeList)
    RelativeLayout rlgetPayTypeList;
    @BindView(R.id.title2)
    TextView title2;

    private String chxValue;
    private TextView labelText;
    private Button startCityButton;
    private Button arrivalCityButton;
    private Button beginStopButton;
    private Button btnEndStop;
    private Button backBeginStopButton;
    private Button backEndStopButton;
    private TextView timeText;
    private TextView ticketTypeText;
    private TextView ticketCountView;
    private TextView returnTimeView;
    private TextView returnDateView;
    private TextView messageText;
    @BindView(R.id.tvGetSeat)
    TextView tvGetSeat;
    @BindView(R.id.rlSelectSeaat)
    RelativeLayout rlSelectSeaat;
    private CustomDialog cardDialog;
    private String cardNo;

    private String[] payTypes = {""};
    private String lineId = "";
    private String beginStopId = "";
    private String backSeatInfo = "";
    private String returnTime = "";
    BluetoothDevice bluetoothDevice = null;

    private boolean oneWay = true;

    class ResendCodeTimer extends CountDownTimer {

        private ResendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Integer division truncates, e.g. 59,500 ms shows "(59)". The button stays unclickable
         * until onFinish.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            getCodeButton
                    .setBackgroundColor(Color.parseColor("#B6B6D8"));
            getCodeButton.setClickable(false);
            getCodeButton.setText("(" + millisUntilFinished / 1000
                    + ") 秒后可重发");
        }

        @Override
        public void onFinish() {
            getCodeButton.setTextColor(getResources().getColor(R.color.white));
            getCodeButton.setText("重新获取验证码");
            getCodeButton.setClickable(true);
            getCodeButton.setBackgroundColor(Color.parseColor("#4EB84A"));
        }
    }

    @OnClick({R.id.rlgetPayTypeList, R.id.rlSelectSeaat})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rlgetPayTypeList:
                // payTypes starts as a single empty entry, so a length of 1 is read as "not loaded
                // yet" and triggers loadPayTypes(); any list with exactly one entry is reloaded
                // the same way.
                if (payTypes != null && payTypes.length != 1) {
                    showPayTypeDialog();
                } else {

                    loadPayTypes();
                }

                break;
            case R.id.rlSelectSeaat:
                // The seat label is the selection state. Empty or "未选位" opens selection directly,
                // "已选位" asks first, and any other text does nothing.
                if ("".equals(tvGetSeat.getText().toString()) || "未选位".equals(tvGetSeat.getText().toString())) {
                    openSeatSelection();
                } else if ("已选位".equals(tvGetSeat.getText().toString())) {
                    if (oneWay) {
                        AlertDialog alert = new AlertDialog.Builder(BookLongTrip.this).setTitle("提示").setMessage("去程已选座位：" + lineId).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).setPositiveButton("重新选位", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                tvGetSeat.setText("未选位");
                                openSeatSelection();
                            }
                        }).create();
                        alert.show();
                    } else {
                        if (backSeatInfo == null || "".equals(backSeatInfo)) {
                            AlertDialog alert = new AlertDialog.Builder(BookLongTrip.this).setTitle("提示").setMessage("去程已选座位：" + beginStopId).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).setPositiveButton("重新选位", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    tvGetSeat.setText("未选位");
                                    openSeatSelection();
                                }
                            }).create();
                            alert.show();
                        } else {
                            AlertDialog alert = new AlertDialog.Builder(BookLongTrip.this).setTitle("提示").setMessage("去程已选座位：" + beginStopId + "回程已选座位：" + backSeatInfo).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).setPositiveButton("重新选位", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    tvGetSeat.setText("未选位");
                                    openSeatSelection();
                                }
                            }).create();
                            alert.show();
                        }
                    }
                }
                break;
        }
    }

    private void openSeatSelection() {
        // A null time tag marks an open ticket, which has no fixed departure, so seat selection is
        // refused.
        if ((timeText.getTag() == null)) {
            ToastUtil.showToast(this, "open票不能选座");
            return;
        }
        if (startCityButton.getTag() == null|| arrivalCityButton.getTag() == null) {
            ToastUtil.showToast(this, "请先选择始发站");
            return;
        }
        if (arrivalCityButton.getTag() == null) {
            ToastUtil.showToast(this, "请先选择目的站");
            return;
        }
        if (timeText.getTag() == null && !"open".equals(timeText.getText())) {
            ToastUtil.showToast(this, "请先选择时间");
            return;
        }
        if (ticketTypeText.getTag() == null) {
            ToastUtil.showToast(this, "请选择票型票价");
            return;
        }
        Intent intent = new Intent(this, BookSeatActivity.class);
        LineAdjustment adjustment = (LineAdjustment) returnTimeView.getTag();
        if (!oneWay) {

            // havaBack is "1" when the begin stop, end stop and return time are all chosen, "2"
            // for a round trip missing any of them, and "0" for one-way.
            if (((beginStopButton.getTag() == null) || (btnEndStop.getTag() == null) | (returnTimeView.getTag() == null)) == false) {
                // Return-trip key: the date part before the first space, then lano, lineId and isp
                // joined by "|". E.g. date "D T", lano "L", lineId "7", isp "1" gives "DL|7|1".
                String backChxValue = returnDateView.getText().toString().split(" ")[0] + adjustment.getLano() + "|" + adjustment.getLineId() + "|" + adjustment.getIsp();
                intent.putExtra("havaBack", "1");
                intent.putExtra("chxValueback", backChxValue);
                // Button tags must hold BeginStop/EndStop objects; any other type throws
                // ClassCastException here.
                intent.putExtra("beginStopback", ((BeginStop) backBeginStopButton.getTag()).getId());
                intent.putExtra("endStopBack", ((EndStop) backEndStopButton.getTag()).getId());
                intent.putExtra("endStop", ((EndStop) btnEndStop.getTag()).getId());
            } else {
                intent.putExtra("havaBack", "2");
                intent.putExtra("endStop", ((EndStop) btnEndStop.getTag()).getId());
            }
        } else {
            intent.putExtra("seatNoGo", lineId);
            intent.putExtra("havaBack", "0");
            intent.putExtra("endStop", ((EndStop) btnEndStop.getTag()).getId());
        }

        intent.putExtra("chxValue", chxValue);
        intent.putExtra("ticketCount", ticketCountView.getText().toString());
        intent.putExtra("beginStop", ((BeginStop) beginStopButton.getTag()).getId());
        // Request code 11 identifies the seat screen; the reply is read in onActivityResult.
        startActivityForResult(intent, 11);
    }

    /**
     * No requestCode or resultCode check, so every returned result is handled. A null data (e.g.
     * back pressed) throws on the first read and is caught, leaving all four fields at their
     * previous values.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        try {
            lineId = data.getStringExtra("data");
            returnTime = data.getStringExtra("ticketCount");
            beginStopId = data.getStringExtra("ticketStrGo");
            backSeatInfo = data.getStringExtra("tickeStrBack");
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.logDebug("test777ticketStrGo:" + beginStopId + "tickeStrBack:" + backSeatInfo + "str:" + lineId);
        LogUtil.logDebug("test790ticketCountStr:" + returnTime);
        // The ticket count shown is replaced only by a non-empty value other than "0".
        if (returnTime != null && !"".equals(returnTime) && !"0".equals(returnTime)) {
            ticketCountView.setText(returnTime);
        }
        // The label is only ever set to "已选位" here. It goes back to "未选位" only when re-selection
        // is chosen in the dialog.
        if (lineId != null && !"".equals(lineId) && !"0".equals(lineId)) {
            tvGetSeat.setText("已选位");
        }

        LogUtil.logDebug("12345678requestCode:" + requestCode + "resultCode:" + resultCode + "data:" + data);
    }

    @Override
    public void onRightClick(View view) {

    }

    @Override
    public void onLeftClick(View view) {
        startActivity(new Intent(this, OrderList.class));
    }

    /**
     * Static, so the value is shared by every instance of this screen.
     */
    public static boolean printerConnected = false;

    private String printerModel = null;

    public static BluetoothAdapter bluetoothAdapter;

    @Override
    protected void onResume()
    {
        super.onResume();
        String prefix ="";
        try {
            // Prefix is the order id up to the first "_", e.g. "CS2_123" gives "CS2". With no "_"
            // or a null id the call throws, prefix stays "" and the printer is connected.
            prefix =App.getOrderId().substring(0,App.getOrderId().indexOf("_"));
        }catch (Exception e){
            e.printStackTrace();
        }

        if(prefix.equals("") || !prefix.equals("CS2")){
            connectPrinter2();
        }

    }

    private void connectPrinter2() {
        // Set before the adapter check, so it is true even when no printer is found.
        PrinterState.enabled = true;
        if(bluetoothAdapter.isEnabled()) {
            findBluetoothPrinter();

        }
        LogUtil.logDebug("traceonResume()运行-----");
        try {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // The string from App.getServerTime() is passed as the Bluetooth hardware address. An
            // invalid address throws and is caught, so printerModel and deviceNameKey keep their
            // old values.
            bluetoothDevice = bluetoothAdapter.getRemoteDevice(App.getServerTime());
            printerModel = bluetoothDevice.getName();
            PrinterState.deviceNameKey=printerModel;
        } catch (Exception e){
            e.printStackTrace();
        }

        // The status label and the connect attempt happen only for the listed API base URLs.
        if(App.apiUrl.equals("http://test-a.example/app/") || App.apiUrl.equals("http://test-b.example:8080/app/")|| App.apiUrl.equals("http://test-c.example:8080/app/")|| App.apiUrl.equals("http://test-d.example/app/") || App.apiUrl.equals("http://203.0.113.10:8078/app/")) {
            title2.setVisibility(View.VISIBLE);


            // Opened with a printer instance, or busy, both count as connected and mark the
            // printer ready.
            if((PrinterState.printerOpened && PrinterState.printer != null) || PrinterState.printerBusy ) {
                title2.setTextColor(getResources().getColor(R.color.green));
                title2.setText	(	"打印机已连接"		);
                PrinterState.printerReady = true;
            }

            // && binds tighter than ||, so this is true when connectStateKey is not "0", or when
            // not busy and the model is "Printer" or "HDT312A".
            if(!"0".equals(PrinterState.connectStateKey) || !PrinterState.printerBusy && "Printer".equals(printerModel)
                    || !"0".equals(PrinterState.connectStateKey) || !PrinterState.printerBusy && "HDT312A".equals(printerModel)) {
                // connectPrinter() runs on a new thread so the connection attempt does not block
                // the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                            connectPrinter();
                    }
                }
                ).start();
            }
        }

    }

    public enum PayType {
        cash, Octopuscard, VISA, UnionPay, MasterCard, WeChatpay, alipay, Mcardalipay
    }
}
