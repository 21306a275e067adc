/*
 * Runs each request on a cached pool thread through one shared HttpClient with a pooling
 * connection manager, so connections and cookies carry over between requests. sendRequest reports
 * to the handler in a fixed order: start, then a response or a failure, then finish. It records
 * the Future under the caller's Context so that cancelRequests can cancel all of that Context's
 * outstanding work at once.
 */
package com.loopj.android.http;

import android.content.Context;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

/**
 * Sends requests on a thread pool over one Apache HttpClient, which keeps the cookies the server
 * sets; each reply goes to its handler, which calls back on the thread that created it.
 */
public class AsyncHttpClient {

    private final DefaultHttpClient httpClient = new DefaultHttpClient(new PoolingClientConnectionManager());
    protected final ExecutorService threadPool = Executors.newCachedThreadPool();
    /**
     * Weak keys let a Context's entry disappear once the Context is collected; the futures are
     * held weakly too, so this map does not keep a finished request alive.
     */
    protected final Map<Context, List<WeakReference<Future<?>>>> requestMap =
            new WeakHashMap<Context, List<WeakReference<Future<?>>>>();

    public HttpClient getHttpClient() {
        return httpClient;
    }

    public void get(Context context, String url, AsyncHttpResponseHandler responseHandler) {
        sendRequest(context, new HttpGet(url), responseHandler);
    }

    public void post(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        HttpPost post = new HttpPost(url);
        if (params != null) post.setEntity(params.getEntity());
        sendRequest(context, post, responseHandler);
    }

    /** Cancels the requests sent for this context that have not finished. */
    public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
        // Removing the list means a second call for the same context does nothing, and requests
        // sent afterwards start a new list.
        List<WeakReference<Future<?>>> requestList = requestMap.remove(context);
        if (requestList == null) return;
        for (WeakReference<Future<?>> ref : requestList) {
            Future<?> future = ref.get();
            if (future != null) future.cancel(mayInterruptIfRunning);
        }
    }

    /**
     * A null context sends the request untracked, so cancelRequests can never reach it.
     */
    private void sendRequest(Context context, final HttpUriRequest request, final AsyncHttpResponseHandler handler) {
        Future<?> future = threadPool.submit(new Runnable() {
            @Override
            public void run() {
                handler.sendStartMessage();
                try {
                    HttpResponse response = httpClient.execute(request);
                    // When cancel(true) interrupted this thread during execute, the reply is
                    // dropped and the request aborted instead of reported; a failure is likewise
                    // suppressed below.
                    if (!Thread.currentThread().isInterrupted()) handler.sendResponseMessage(response);
                    else request.abort();
                } catch (IOException e) {
                    if (!Thread.currentThread().isInterrupted()) handler.sendFailureMessage(e, (byte[]) null);
                }
                // Finish is sent after a success and after an IOException, so onFinish follows
                // either outcome.
                handler.sendFinishMessage();
            }
        });
        if (context != null) {
            synchronized (requestMap) {
                List<WeakReference<Future<?>>> requestList = requestMap.get(context);
                if (requestList == null) {
                    requestList = new LinkedList<WeakReference<Future<?>>>();
                    requestMap.put(context, requestList);
                }
                requestList.add(new WeakReference<Future<?>>(future));
            }
        }
    }
}
