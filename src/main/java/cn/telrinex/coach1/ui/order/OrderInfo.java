/*
 * Shows one order passed in as the serializable "OrderBean" extra. The activity finishes when that
 * extra is absent. onCreate reads the extra, loads the status names array, binds the views and
 * then fills them; bindViews must come before loadOrder. For status "0" it starts a countdown that
 * reposts itself every second on handler2 and shows a pay button that runs PayHelper's preparePay
 * and then pay. onDestroy releases the pay helper and removes the pending countdown.
 */
package cn.telrinex.coach1.ui.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.telrinex.coach1.R;
import cn.telrinex.coach1.base.BaseActivity;
import cn.telrinex.coach1.bean.OrderBean;
import cn.telrinex.pay.helper.PayHelper;

import java.util.Date;

public class OrderInfo extends BaseActivity {

    private TextView orderIdText, warnText;
    private TextView startStationText, endStationText, startDateText, startTimeText;
    private TextView typeText, priceText, nameText, certNoText, phoneText, countText, totalFeeText;
    private TextView statusText, hintText;
    private TextView payTypeText;
    private Button payButton;

    private OrderBean order;
    private String[] statusNames;

    private PayHelper payHelper = new PayHelper();

    public OrderInfo() {
        layoutResId = R.layout.order_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("订单信息");

        if (getIntent() != null) {
            // getSerializableExtra yields null when the extra is missing. loadOrder then calls
            // finish.
            order = (OrderBean) getIntent().getSerializableExtra("OrderBean");
        }
        statusNames = getResources().getStringArray(R.array.orderStatus);
        bindViews();
        loadOrder();
    }

    public void bindViews() {
        this.orderIdText = (TextView) findViewById(R.id.tv_oi_orderId);
        this.warnText = (TextView) findViewById(R.id.tv_oi_warn);
        this.startStationText = (TextView) findViewById(R.id.tv_oi_startStation);
        this.endStationText = (TextView) findViewById(R.id.tv_oi_endStation);
        this.startDateText = (TextView) findViewById(R.id.tv_oi_startDate);
        this.startTimeText = (TextView) findViewById(R.id.tv_oi_startTime);
        this.typeText = (TextView) findViewById(R.id.tv_oi_type);
        this.priceText = (TextView) findViewById(R.id.tv_oi_price);
        this.nameText = (TextView) findViewById(R.id.tv_oi_name);
        this.certNoText = (TextView) findViewById(R.id.tv_oi_num);
        this.phoneText = (TextView) findViewById(R.id.tv_oi_phone);
        this.countText = (TextView) findViewById(R.id.tv_oi_count);
        this.totalFeeText = (TextView) findViewById(R.id.tv_oi_totalFee);
        this.statusText = (TextView) findViewById(R.id.tv_oi_oderStatus);
        this.hintText = (TextView) findViewById(R.id.ordertishe);
        this.payTypeText=(TextView) findViewById(R.id.tv_payType);//支付方式
        this.payButton = (Button) findViewById(R.id.btn_oi_pay);
    }

    public void loadOrder() {
        if (order != null) {
            orderIdText.setText("订单号：" + order.getOrderNo());
            // The status string is parsed and used as an index into statusNames, except for 1,
            // which shows "成功" here. For example, "2" shows statusNames[2]. A non-numeric status
            // throws NumberFormatException, and an index outside the array throws
            // ArrayIndexOutOfBoundsException.
            hintText.setText("订单状态:" + (Integer.valueOf(order.getOrderStatus())==1?"成功":statusNames[Integer.valueOf(order.getOrderStatus())]));
            startStationText.setText("乘车站点：" + order.getStartStation());
            endStationText.setText("到达站点：" + order.getEndStation());
            startDateText.setText("出发日期：" + order.getSchDate());
            startTimeText.setText("出发时间：" + order.getSchTime());
            typeText.setText("车辆档次：" + order.getLineVehi());
            priceText.setText("车票单价：" +order.getPrice() + "元");
            totalFeeText.setText(order.getTotal() + "元");
            nameText.setText("取票人姓名：" + order.getCustName());
            certNoText.setText("取票人身份证号码：" + order.getCustCerNo());
            phoneText.setText("联系电话：" + order.getCustTel());
            countText.setText(String.valueOf(order.getTakeNum()));
            payTypeText.setText(order.getPayType());//支付方式
            statusText.setText(statusNames[Integer.valueOf(order.getOrderStatus())]);
            //倒计时待支付
            if(order.getOrderStatus().equals("0")){
                // post queues the first countdown run on handler2 right away, and each run then
                // schedules the next.
                handler2.post(countdownTask);
                payButton.setVisibility(View.VISIBLE);
                //支付按钮点击事件
                payButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {//支付
                        // The order number, the fixed label, the "start--end" route and the total
                        // are passed to preparePay before pay() is called.
                        payHelper.preparePay(OrderInfo.this, order.getOrderNo(), "订票通",
                                order.getStartStation() + "--" + order.getEndStation(),
                                order.getTotal(), new PayHelper.PayCallback() {
                            @Override
                            public void onSuccess(String s) {showLoading();
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {}
                                }, 3000);
                            }

                            @Override
                            public void onFailure(String msg) {
                                // Payment failure is only logged. The button stays visible, so the
                                // user can try again.
                                Log.d("onFailure", msg +".........");
                            }
                        });
                        payHelper.pay();
                    }
                });
            }else{payButton.setVisibility(View.GONE);}
        } else {
            finish();
        }
    }

    private Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // handler2 is created with the activity, so these updates run on the main thread.
            // what==1 marks the order as expired and hides the pay button; what==0 only updates
            // the text.
            warnText.setVisibility(View.VISIBLE);
            warnText.setText(msg.obj.toString());
            // 未过期才显示付款按钮
            if (msg.what == 1) {
                payButton.setVisibility(View.GONE);
            }
        }
    };

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            Date endDate = new Date();
            // outTime is read as seconds since the epoch and converted to milliseconds.
            endDate.setTime((long) order.getOutTime() * 1000);
            Date curDate = new Date();
            Message msg = new Message();
            if (endDate.getTime() > curDate.getTime()) {
                msg.what = 0;// 未过期
                long time = endDate.getTime() - curDate.getTime();
                // The remaining milliseconds split into minutes and seconds. For example, 125000
                // ms gives 125 s, which shows as 2分5秒.
                int second = (int) (time / 1000 % 60);
                msg.obj = "倒计时" + ((int) (time / 1000 / 60)) + "分" + second
                        + "秒,过期将取消座位";
                // The task reposts itself only while time remains, so the countdown stops after it
                // sends the expired message.
                handler2.postDelayed(this, 1000l);
            } else {
                // 过期后
                msg.what = 1;
                msg.obj = "已过期，请重新订票";
            }
            handler2.sendMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        payHelper.release();
        // Removes the next scheduled countdown run so that it does not fire after the activity is
        // gone.
        handler2.removeCallbacks(countdownTask);
    }
}
