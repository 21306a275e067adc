/*
 * Saves an HTTP response body to a file and reports the outcome through handler messages.
 * sendResponseMessage first gates the response: it needs exactly one Content-Type header, a value
 * matching one of the allowed patterns, and a status below 300. It then streams the entity to path
 * plus fileName through write2SDFromInput. Progress, cancellation, success and failure travel as
 * messages with codes 4, 5, 0 and 1, and handleMessage turns each into its overridable callback,
 * handing any other code to the superclass.
 */
package com.loopj.android.http;

import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

/**
 * Used to intercept and handle the responses from requests made using
 * {@link com.loopj.android.http.AsyncHttpClient}, with the added bonus of having a special
 * callback for when a file is received.
 */
public class FileHttpResponseHandler extends AsyncHttpResponseHandler {

    /**
     * The three-argument constructor replaces this list for its own instance only.
     */
    private String[] mAllowedContentTypes = new String[]{"application/vnd.android.package-archive"};
    /**
     * Each read fills at most 4096 bytes, and one progress message is posted per read.
     */
    private int FILESIZE = 4 * 1024;// 缓冲区大小
    /**
     * Joined to fileName with no separator, so path should end with one: "/sdcard/dl/" plus
     * "app.apk" gives "/sdcard/dl/app.apk".
     */
    private String path = "";//保存的目录
    private String fileName = "";//保存的文件名

    public FileHttpResponseHandler(String path, String fileName) {
        this.path = path;
        this.fileName = fileName;
    }

    public FileHttpResponseHandler(String path, String fileName, String[] allowedContentTypes) {
        this(path, fileName);
        this.mAllowedContentTypes = allowedContentTypes;
    }

    /**
     * Fired when a file has been successfully received from the server
     */
    public void onSuccess(byte[] file) {
    }


    /**
     * Drops the status code and forwards only the body to onSuccess(byte[]).
     */
    public void onSuccess(int statusCode, byte[] responseBody) {
        onSuccess(responseBody);
    }

    @Deprecated
    public void onFailure(Throwable e, byte[] errorResponse) {
        onFailure(e);
    }

    /**
     * 刷新下载进度
     *
     * @param total   文件总大小
     * @param current 已下载大小
     */
    public void refreshDownProgress(int total, int current) {
    }


    //----------------------------------start Messages ---------------------------------------------

    protected void sendSuccessMessage(int statusCode, byte[] file) {
        // Code 0 carries the status boxed as an Integer plus the body, unpacked in that order by
        // handleMessage.
        sendMessage(obtainMessage(0, new Object[]{statusCode, file}));
    }

    @Override
    protected void sendFailureMessage(Throwable e, byte[] responseBody) {
        sendMessage(obtainMessage(1, new Object[]{e, responseBody}));
    }

    /**
     * 发送下载过程中的状态
     *
     * @param total   文件总大小
     * @param current 已下载大小
     */
    protected void sendDowningMessage(int total, int current) {
        // Code 4 boxes both ints; total is the declared length and may be -1 when the server sent
        // none.
        sendMessage(obtainMessage(4, new Object[]{total, current}));
    }

    /**
     * 取消下载消息
     */
    protected void sendCancelDownLoadMessage() {
        sendMessage(obtainMessage(5, null));
    }

    protected void handleSuccessMessage(int statusCode, byte[] responseBody) {
        onSuccess(statusCode, responseBody);
    }

    protected void handleFailureMessage(Throwable e, byte[] responseBody) {
        onFailure(e, responseBody);
    }

    protected void handleDowningMessage(int total, int current) {
        refreshDownProgress(total, current);
    }

    /**
     * Left empty, so a cancel produces no callback unless a subclass overrides this.
     */
    protected void handleCancelDownLoadMessage() {

    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                Object[] response = (Object[]) msg.obj;
                handleSuccessMessage(((Integer) response[0]).intValue(), (byte[]) response[1]);
                break;
            case 1:
                response = (Object[]) msg.obj;
                handleFailureMessage((Throwable) response[0], (byte[]) response[1]);
                break;
            case 4:
                response = (Object[]) msg.obj;
                handleDowningMessage(((Integer) response[0]).intValue(), ((Integer) response[1]).intValue());
                break;
            case 5:
                handleCancelDownLoadMessage();
                break;
            default:
                super.handleMessage(msg);
        }
    }

    //----------------------------------end-----------------------------------------------------

    @Override
    public void sendResponseMessage(HttpResponse response) {
        StatusLine status = response.getStatusLine();
        Header contentTypeHeaders[] = response.getHeaders("Content-Type");
        // This check runs before the status check, so even an error response with zero or several
        // Content-Type headers is reported with this message.
        if (contentTypeHeaders.length != 1) {
            //malformed/ambiguous HTTP Header, ABORT!
            sendFailureMessage(new HttpResponseException(status.getStatusCode(), "None, or more than one, Content-Type Header found!"), (byte[]) null);
            return;
        }
        Header contentTypeHeader = contentTypeHeaders[0];
        // 拦截Content-Type不在允许列表中的响应
        boolean foundAllowedContentType = false;
        for (String anAllowedContentType : mAllowedContentTypes) {
            // Pattern.matches needs the whole value to match and treats each entry as a regex:
            // "text/plain" fails against "text/plain; charset=utf-8" unless the entry adds ".*",
            // and the dots in the default entry match any character.
            if (Pattern.matches(anAllowedContentType, contentTypeHeader.getValue())) {
                foundAllowedContentType = true;
                break;
            }
        }
        if (!foundAllowedContentType) {
            //Content-Type not in allowed list, ABORT!
            sendFailureMessage(new HttpResponseException(status.getStatusCode(), "Content-Type not allowed!"), (byte[]) null);
            return;
        }
        // Reached only after the content type passes, so a rejected type hides the status code's
        // reason phrase.
        if (status.getStatusCode() >= 300) {
            sendFailureMessage(new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()), (byte[]) null);
        } else {
            try {
                HttpEntity entity = response.getEntity();
                if (entity == null) {
                    // A missing entity ends here without any success or failure message.
                    return;
                }
                InputStream instream = entity.getContent();
                try {
                    long contentLength = entity.getContentLength();
                    // A length of -1, meaning unknown, survives the cast unchanged and selects the
                    // read-to-end success rule.
                    write2SDFromInput(status, instream, (int) contentLength);
                } finally {
                    // Runs even when writing fails; write2SDFromInput catches its own errors, so
                    // the IOException below comes from getContent or close.
                    instream.close();
                }
            } catch (IOException e) {
                sendFailureMessage(e, (byte[]) null);
            }
        }
    }

    /**
     * 下载保存文件,成功后有发送消息提示
     *
     * @param statusLine    响应状态
     * @param input         响应内容
     * @param contentLength 内容长度
     */
    public void write2SDFromInput(StatusLine statusLine, InputStream input, int contentLength) {
        FileOutputStream fos = null;
        int count = 0;
        boolean completed = false;
        try {
            File file = new File(this.path);
            if (!file.exists()) {
                // The result of mkdirs is not checked; if the directory is still absent, opening
                // the stream throws and the catch reports failure.
                file.mkdirs();
            }
            // Append is false, so an existing file of that name is overwritten from the start.
            fos = new FileOutputStream(this.path + this.fileName, false);
            byte buffer[] = new byte[FILESIZE];
            int numread = 0;
            //将获取的内容写入缓冲区
            while ((numread = input.read(buffer)) != -1) {
                fos.write(buffer, 0, numread);
                count += numread;
                //发送下载状态
                sendDowningMessage(contentLength, count);
                //取消下载操作
                if (Thread.currentThread().isInterrupted()) {
                    sendCancelDownLoadMessage();
                    // If the interrupt is seen after the last chunk, count already equals the
                    // declared length, so the success message is still sent after this cancel.
                    break;
                }
            }
            fos.flush();
            // True only when the loop ended at end of stream; a cancel break leaves numread
            // positive.
            completed = numread == -1;
        } catch (Exception e) {
            sendFailureMessage(e, (byte[]) null);
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                    // Success is reported when the bytes written equal the declared length, or when
                    // the length is unknown (-1) and the stream was read to its end. A cancelled or
                    // short download gets no success message. The body passed with success is null.
                    if (contentLength == count || (contentLength < 0 && completed)) {
                        sendSuccessMessage(statusLine.getStatusCode(), null);
                    }
                }
            } catch (IOException e) {
                // A failing close is reported as a failure, and the success check, which follows
                // close, is skipped.
                sendFailureMessage(e, (byte[]) null);
            }
        }
    }

}
