package cn.telrinex.pay.helper;

import android.app.Activity;

/**
 * Stand-in for the payment helper (billing). It answers unpaid (onFailure) unless a test's own
 * call has set it paid.
 */
public class PayHelper {

    public interface PayCallback {
        void onSuccess(String result);

        void onFailure(String result);
    }

    private static boolean paid;

    private String orderNo;
    private PayCallback callback;

    /** For tests only: whether the next payments go through. */
    public static void setPaid(boolean paid) {
        PayHelper.paid = paid;
    }

    public void preparePay(Activity activity, String orderNo, String subject, String body, String totalFee,
                           PayCallback callback) {
        this.orderNo = orderNo;
        this.callback = callback;
    }

    public void pay() {
        if (callback == null) return;
        if (paid) {
            callback.onSuccess(orderNo);
        } else {
            callback.onFailure("未支付");
        }
    }

    public void release() {
        callback = null;
    }
}
