package cn.telrinex.coach1;

import android.content.Context;

/**
 * Cancels what a screen has sent through NetworkRequests, over HTTP and to the schedule service.
 */
public class SoapRequests {

    public static void cancelRequests(Context context, boolean mayInterruptIfRunning) {
        NetworkRequests.client.cancelRequests(context, mayInterruptIfRunning);
        if (NetworkRequests.soapClient != null) {
            NetworkRequests.soapClient.cancelRequests(context, mayInterruptIfRunning);
        }
    }
}
