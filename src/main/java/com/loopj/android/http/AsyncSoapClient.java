/*
 * Issues SOAP calls asynchronously on the inherited thread pool. Every call overload funnels into
 * doRequest, which derives the SOAP action from the namespace and method name, copies the caller's
 * properties into a request object placed in an envelope, and submits a SoapRequest. That
 * SoapRequest carries the client's single transport together with the headers, output file and
 * handler. When a Context is supplied, the returned Future is also recorded weakly under that
 * context in the inherited requestMap.
 */
package com.loopj.android.http;

import android.content.Context;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.a.a.h;
import org.a.a.j;
import org.a.b.a;

/**
 * 创建SoapClient
 */
public class AsyncSoapClient extends AsyncHttpClient {

    private final String SOAPURL;
    private final String TARGETNAMESPACE;
    private final a transport;

    public AsyncSoapClient(String SOAPURL, String TARGETNAMESPACE) {
        this.SOAPURL = SOAPURL;
        this.TARGETNAMESPACE = TARGETNAMESPACE;
        // Built once from the URL; every request this client submits reuses this same transport
        // object.
        transport = new a(this.SOAPURL);
    }

    /**
     * Without a Context the submitted future is not tracked anywhere.
     */
    public void call(String methodname, Map<String, Object> properties,
                     SoapResponseHandler responsehandler) {

        doRequest(methodname, properties, null, null, responsehandler, null);
    }

    public void call(Context context, String methodname,
                     Map<String, Object> properties, SoapResponseHandler responsehandler) {
        doRequest(methodname, properties, null, null, responsehandler, context);

    }


    public void call(Context context, String methodname, Map<String, Object> properties, List headers, File outputFile, SoapResponseHandler responsehandler) {
        doRequest(methodname, properties, headers, outputFile, responsehandler, context);

    }

    private void doRequest(String methodname, Map<String, Object> properties,
                           List header, File outputFile, SoapResponseHandler responsehandler,
                           Context context) {

        // Plain concatenation with no separator: namespace "urn:svc/" and method "GetItems" give
        // the action "urn:svc/GetItems", so any separator must already end the namespace.
        final StringBuilder soapAction = new StringBuilder(TARGETNAMESPACE)
                .append(methodname);
        final h request = new h(TARGETNAMESPACE, methodname);
        if (properties != null) {
            for (Map.Entry<String, Object> item : properties.entrySet()) {
                request.b(item.getKey(), item.getValue());
            }
            // The caller's map is emptied once copied, so it cannot be reused for a second call,
            // and an unmodifiable map makes clear throw.
            properties.clear();
        }
        final j envelope = new j(100);
        envelope.b = request;
        envelope.p = true;
        envelope.a(request);

        final Future<?> request1 = threadPool.submit(new SoapRequest(transport,
                soapAction.toString(), envelope, header, outputFile,
                responsehandler));

        if (context != null) {
            List<WeakReference<Future<?>>> requestList = requestMap.get(context);
            if (requestList == null) {
                requestList = new LinkedList<WeakReference<Future<?>>>();
                requestMap.put(context, requestList);
            }

            requestList.add(new WeakReference<Future<?>>(request1));
        }

    }


}
