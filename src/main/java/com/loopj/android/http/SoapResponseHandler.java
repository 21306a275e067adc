package com.loopj.android.http;

import android.os.Message;

import java.io.IOException;
import java.util.List;

import org.a.a.h;

/**
 * Used to intercept and handle the responses from requests made using
 * {@link com.loopj.android.http.AsyncSoapClient}. The
 * {@link #onSuccess(int, String, java.util.List)} method is designed to be
 * anonymously overridden with your own response handling code.
 * <p>
 * Additionally, you can override the {@link #onFailure(int, String)},
 * {@link #onStart()}, and {@link #onFinish()} methods as required. These are
 * usually a good place to set view visibility state and hide or show progress
 * indicators.
 * <p>
 * For example:
 * <p>
 * <pre>
 * AsyncSoapClient client = new AsyncSoapClient(soapUrl, targetNamespace);
 * client.call("apiname", properties, new SoapResponseHandler&lt;Item&gt;(Item.class) {
 * &#064;Override
 * public void onSuccess(int errCode, String errMsg, List&lt;Item&gt; data) {
 * // handle the parsed rows
 * }
 * });
 * </pre>
 */
public class SoapResponseHandler<E> extends AsyncHttpResponseHandler {


    /**
     * The row type is passed to XmlHepler.parse together with the element name "row".
     */
    private Class<?> classtype = null;

    public SoapResponseHandler(Class<?> classtype) {
        this.classtype = classtype;
    }


    public void onSuccess(int errCode,String errMsg,List<E> data) {
    }

    /**
     * This overload drops the throwable. Override it instead of the two-argument version to
     * receive it.
     */
    public void onFailure(Throwable resolver, int errCode, String errMsg) {
        onFailure(errCode, errMsg);
    }

    public void onFailure(int errCode, String errMsg) {
    }

    /**
     * Called from SoapRequest on the pool thread. Results reach the callbacks only through the
     * messages sent here.
     */
    void sendResponseMessage(int statusCode, List headers, h response) {
        String fields = response.a_(0).toString();
        System.out.println(fields);
        try {
            Result<E> tmp = XmlHepler.parse(fields, "row", classtype);
            // An errCode of 0 means success. Any other code goes to onFailure with a null
            // throwable.
            if (tmp.getErrCode() == 0) {
                sendSuccessMessage(tmp.getErrCode(),tmp.getErrmsg(),tmp.getData());
            }else {
				sendFailureMessage(null, tmp.getErrCode(), tmp.getErrmsg());
			}
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException while parsing is reported as code 11 with an empty message.
            sendFailureMessage(e, 11, "");
        }
    }

    /**
     * 解析异常时返回的情况
     *
     * @param resolver 异常
     * @param errCode  错误码
     * @param errMsg   错误信息
     */
    protected void sendFailureMessage(Throwable resolver,int errCode,String errMsg) {
        // The payload order is {throwable, code, message}. Case 1 of handleMessage reads it in the
        // same order, and the throwable may be null.
        sendMessage(obtainMessage(1, new Object[]{resolver,errCode,
                errMsg}));
    }


    @Override
    protected void handleMessage(Message msg) {
        // Codes 2 and 3 trigger onStart and onFinish. Any other code is ignored and, unlike in
        // FileHttpResponseHandler, does not reach the superclass.
        switch (msg.what) {
            case 0:
                Object[] response = (Object[]) msg.obj;
                handleSuccessMessage((Integer)response[0],(String) response[1], (List<E>) response[2]);
                break;
            case 1:
                response = (Object[]) msg.obj;
                handleFailureMessage((Throwable) response[0],(Integer)response[1], (String) response[2]);
                break;
            case 2:
                onStart();
                break;
            case 3:
                onFinish();
                break;
        }
    }



    protected void sendSuccessMessage(int errCode,String errMsg,List<E> data) {
        sendMessage(obtainMessage(0, new Object[]{errCode,errMsg,data}));
    }

    protected void handleSuccessMessage(int errCode,String errMsg,List<E> data) {
        onSuccess(errCode,errMsg,data);
    }

    protected void handleFailureMessage(Throwable resolver,int errCode,String errMsg) {
        onFailure(resolver,errCode,errMsg);
    }

}
