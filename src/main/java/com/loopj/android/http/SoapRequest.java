/*
 * Runs one SOAP exchange on a pool thread and reports it to the handler. run posts start, lets
 * makeRequestWithRetries attempt makeRequest up to twice, then posts finish. An exception that
 * escapes is reported as failure code 11 with its message, unless the thread was interrupted.
 * makeRequest hands the action, envelope, headers and output file to the transport and, when not
 * interrupted, passes the returned list and the envelope's a field to the handler under status
 * 200.
 */
package com.loopj.android.http;

import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.a.a.h;
import org.a.b.a;
import org.a.b_2;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 创建SoapRequest
 */
public class SoapRequest implements Runnable {

    private final a transport;
    private final String soapAction;
    private final b_2 envelope;
    private final SoapResponseHandler responsehandler;

    private final List headers;
    private final File outputFile;

    public SoapRequest(a transport, String soapAction,
                       b_2 envelope, List header, File outputFile, SoapResponseHandler responsehandler) {
        this.transport = transport;
        this.soapAction = soapAction;
        this.envelope = envelope;
        this.headers = header;
        this.outputFile = outputFile;
        this.responsehandler = responsehandler;
    }

    @Override
    public void run() {
        try {
            if (responsehandler != null)
                responsehandler.sendStartMessage();

            makeRequestWithRetries();

            if (responsehandler != null) {
                responsehandler.sendFinishMessage();
            }
        } catch (Exception e) {
            // Finish is skipped on this path, so a failed call gets a failure message but no
            // finish, and an interrupted one gets neither.
            if (!Thread.currentThread().isInterrupted()) {
                if (responsehandler != null) {
                    responsehandler.sendFailureMessage(e, 11,
                            e.getMessage());
                }
            }
        }

    }

    // 最多请求两次，每次失败后等待1.5秒
    private void makeRequestWithRetries() throws Exception {
        Exception lastError = null;
        boolean retry = true;
        int executionCount = 0;
        while (retry) {
            try {
                // When already interrupted the attempt is skipped and the method returns normally,
                // so run still posts finish without any response.
                if (!Thread.currentThread().isInterrupted())
                    makeRequest();
                return;
            } catch (IOException e) {
                lastError = new Exception("网络异常,请检查网络设置", e);
                e.printStackTrace();
            } catch (XmlPullParserException e1) {
                lastError = new Exception("数据格式转换错误", e1);
                e1.printStackTrace();
            }
            ++executionCount;
            if (lastError != null) {
                SystemClock.sleep(1500);
            }
            // The pause also follows the second failure, so a failing call waits about 3 s in
            // total. The thrown exception describes the last failure and keeps its cause.
            if (executionCount > 1) {
                retry = false;
            }
        }
        throw lastError;
    }

    private void makeRequest() throws IOException, XmlPullParserException {

        transport.d = true;

        List responseheader = transport.a(soapAction, envelope, headers,outputFile);

        Log.d("requestDump", transport.e);

        if (!Thread.currentThread().isInterrupted()) {
            // Status is always reported as 200; a cast failure here is not retried and reaches
            // run's catch.
            responsehandler.sendResponseMessage(200, responseheader,(h) this.envelope.a);
        }

    }

}
