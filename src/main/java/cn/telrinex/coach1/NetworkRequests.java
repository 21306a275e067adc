package cn.telrinex.coach1;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * The one entry for the app's requests, over one shared client that keeps the session cookie.
 */
public class NetworkRequests {

    static final AsyncHttpClient client = new AsyncHttpClient();

    public static void post(Context context, String url, RequestParams params, AsyncHttpResponseHandler handler) {
        client.post(context, url, params, handler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        client.post(null, url, params, handler);
    }

    public static void postUrl(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        client.post(null, url, params, handler);
    }

    public static void get(Context context, String url, AsyncHttpResponseHandler handler) {
        client.get(context, url, handler);
    }
}
