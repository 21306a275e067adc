/*
 * Robolectric test that starts OrderInfo directly with an OrderBean extra in status "0". It checks
 * the order-number label, the countdown text and the visible pay button, then expects a click on
 * pay to log an onFailure message beginning 未支付.
 */
package cn.telrinex.coach1.ui.order;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import cn.telrinex.coach1.AppTestBase;
import cn.telrinex.coach1.R;
import cn.telrinex.coach1.bean.OrderBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class OrderInfoTest extends AppTestBase {

    @Test
    public void anUnpaidOrderCountsDownAndItsPaymentFailsWhileBillingAnswersUnpaid() {
        OrderBean order = new OrderBean();
        order.setOrderNo("1000000000000002");
        order.setOrderStatus("0");
        order.setStartStation("皇岗口岸");
        order.setEndStation("旺角");
        order.setTotal("100");
        // outTime is in seconds, 600 ahead of now. By the time the screen renders, a little under
        // 600 s remain, which should read as 9 whole minutes.
        order.setOutTime(System.currentTimeMillis() / 1000 + 600);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderInfo.class).putExtra("OrderBean", order);
        OrderInfo info = Robolectric.buildActivity(OrderInfo.class, intent).setup().get();

        assertEquals("订单号：1000000000000002", ((TextView) info.findViewById(R.id.tv_oi_orderId)).getText().toString());
        assertTrue(((TextView) info.findViewById(R.id.tv_oi_warn)).getText().toString().startsWith("倒计时9分"));
        View pay = info.findViewById(R.id.btn_oi_pay);
        assertEquals(View.VISIBLE, pay.getVisibility());
        pay.performClick();
        // The failure is read from the log tagged onFailure rather than from the screen.
        assertTrue(ShadowLog.getLogsForTag("onFailure").stream().anyMatch(l -> l.msg.startsWith("未支付")));
    }
}
