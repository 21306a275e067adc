/*
 * Turns the worker thread's outcome into messages and replays them as callbacks. The send methods
 * pack the values into a Message, sendMessage posts it to the Handler bound at construction, and
 * handleMessage unpacks it and calls onStart, onSuccess, onFailure or onFinish. Subclasses
 * override the callback overloads; each wider onSuccess or onFailure overload forwards to the
 * narrower one, so an override at any level receives the result.
 */
package com.loopj.android.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.util.EntityUtils;

/**
 * Receives the reply of a request made with {@link AsyncHttpClient}. The callbacks run on the
 * thread that created the handler (the main thread for the screens). A reply with a status of 300
 * or more goes to onFailure with its body.
 */
public class AsyncHttpResponseHandler {

    protected static final int SUCCESS_MESSAGE = 0;
    protected static final int FAILURE_MESSAGE = 1;
    protected static final int START_MESSAGE = 2;
    protected static final int FINISH_MESSAGE = 3;

    private Handler handler;

    public AsyncHttpResponseHandler() {
        // The Handler binds to the constructing thread's Looper; on a thread without one the
        // handler stays null, and sendMessage then runs the callbacks directly on whatever thread
        // sends them, which for AsyncHttpClient is the pool thread.
        if (Looper.myLooper() != null) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    AsyncHttpResponseHandler.this.handleMessage(msg);
                }
            };
        }
    }

    public void onStart() {
    }

    public void onFinish() {
    }

    public String onSuccess(String content) {
        return content;
    }

    public void onSuccess(int statusCode, String content) {
        onSuccess(content);
    }

    public void onSuccess(int statusCode, Header[] headers, String content) {
        onSuccess(statusCode, content);
    }

    public void onFailure(Throwable error) {
    }

    public void onFailure(Throwable error, String content) {
        onFailure(error);
    }

    protected void sendSuccessMessage(int statusCode, Header[] headers, String responseBody) {
        // The array order (status, headers, body) must match the casts in handleMessage.
        sendMessage(obtainMessage(SUCCESS_MESSAGE, new Object[]{statusCode, headers, responseBody}));
    }

    protected void sendFailureMessage(Throwable e, String responseBody) {
        sendMessage(obtainMessage(FAILURE_MESSAGE, new Object[]{e, responseBody}));
    }

    protected void sendFailureMessage(Throwable e, byte[] responseBody) {
        // Bytes become text with the platform's default charset here, unlike the UTF-8 reading in
        // sendResponseMessage.
        sendFailureMessage(e, responseBody == null ? null : new String(responseBody));
    }

    protected void sendStartMessage() {
        sendMessage(obtainMessage(START_MESSAGE, null));
    }

    protected void sendFinishMessage() {
        sendMessage(obtainMessage(FINISH_MESSAGE, null));
    }

    protected void handleSuccessMessage(int statusCode, Header[] headers, String responseBody) {
        onSuccess(statusCode, headers, responseBody);
    }

    protected void handleFailureMessage(Throwable e, String responseBody) {
        onFailure(e, responseBody);
    }

    protected void handleMessage(Message msg) {
        Object[] response;
        switch (msg.what) {
            case SUCCESS_MESSAGE:
                response = (Object[]) msg.obj;
                handleSuccessMessage((Integer) response[0], (Header[]) response[1], (String) response[2]);
                break;
            case FAILURE_MESSAGE:
                response = (Object[]) msg.obj;
                handleFailureMessage((Throwable) response[0], (String) response[1]);
                break;
            case START_MESSAGE:
                onStart();
                break;
            case FINISH_MESSAGE:
                onFinish();
                break;
        }
    }

    protected void sendMessage(Message msg) {
        if (handler != null) {
            handler.sendMessage(msg);
        } else {
            handleMessage(msg);
        }
    }

    protected Message obtainMessage(int responseMessage, Object response) {
        // Message.obtain takes a recycled Message from the global pool when one is free.
        Message msg = Message.obtain();
        msg.what = responseMessage;
        msg.obj = response;
        return msg;
    }

    void sendResponseMessage(HttpResponse response) {
        StatusLine status = response.getStatusLine();
        String responseBody = null;
        try {
            HttpEntity entity = response.getEntity();
            // A reply without an entity leaves the body null, and that null still reaches
            // onSuccess or onFailure.
            if (entity != null) responseBody = EntityUtils.toString(entity, "UTF-8");
        } catch (IOException e) {
            // A body that cannot be read becomes a failure with no body, and the status is never
            // checked.
            sendFailureMessage(e, (String) null);
            return;
        }
        // Redirect and error codes fail: a 404 reply becomes HttpResponseException(404, reason
        // phrase) with its body text, while a 200 or a 204 reaches onSuccess with all the headers.
        if (status.getStatusCode() >= 300) {
            sendFailureMessage(new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()), responseBody);
        } else {
            sendSuccessMessage(status.getStatusCode(), response.getAllHeaders(), responseBody);
        }
    }
}
