package cn.telrinex.coach1;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.AsyncSoapClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SoapResponseHandler;

import java.util.LinkedHashMap;

import cn.telrinex.coach1.app.App;

/**
 * The one entry for the app's requests, over one shared client that keeps the session cookie.
 */
public class NetworkRequests {

    static final AsyncHttpClient client = new AsyncHttpClient();

    /** The schedule service's namespace: AsyncSoapClient appends the method name to it. */
    static final String SOAP_NAMESPACE = "http://service.jeets/";

    /** The SOAP client for the server at App.apiUrl, made again when that address changes. */
    static AsyncSoapClient soapClient;
    private static String soapUrl;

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

    /** Calls a method of the schedule service (SOAP, under App.apiUrl) with its arguments in order. */
    public static synchronized void callSoap(Context context, String method, LinkedHashMap<String, Object> params,
                                             SoapResponseHandler handler) {
        String url = App.apiUrl + "services/ScheduleService";
        if (!url.equals(soapUrl)) {
            soapClient = new AsyncSoapClient(url, SOAP_NAMESPACE);
            soapUrl = url;
        }
        soapClient.call(context, method, params, handler);
    }
}
