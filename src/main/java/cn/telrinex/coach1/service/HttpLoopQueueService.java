/*
 * Runs a background queue of HTTP POST tasks as a bound Android service. onCreate starts a
 * HandlerThread, and its Handler runs sendPendingTasks for any message it receives. That pass does
 * one of two things. When the queue is empty and no client is bound, it stops the service.
 * Otherwise it posts each queued PostTask through NetworkRequests.postUrl and removes a task once
 * its request succeeds. The binding callbacks keep bindCount, which sendPendingTasks reads, and
 * onDestroy cancels the timer and quits the handler's looper.
 */
package cn.telrinex.coach1.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import cn.telrinex.coach1.NetworkRequests;
import cn.telrinex.coach1.util.LogUtil;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.Timer;

public class HttpLoopQueueService extends Service {
    // Binder given to clients
    private final IBinder binder = new LocalBinder();

    /**
     * Class used for the client Binder.
     */
    public class LocalBinder extends Binder {

    }

    /**
     * One queued POST: the target URL and its parameters. Equality and hash use both fields, so
     * pendingTasks.remove(task) drops the first task equal to it. Both fields must be non-null, or
     * equals and hashCode throw.
     */
    private static class PostTask implements Serializable, Cloneable{
        private String url;
        private RequestParams params;

        @Override
        public String toString() {
            return "PostTask{" +
                    "url='" + url + '\'' +
                    ", params=" + params +
                    '}';
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            PostTask postTask = (PostTask) o;

            if (!params.equals(postTask.params)) return false;
            return url.equals(postTask.url);

        }

        @Override
        public int hashCode() {
            int result = url.hashCode();
            result = 31 * result + params.hashCode();
            return result;
        }

        public String getUrl() {
            return url;
        }

        public RequestParams getParams() {
            return params;
        }
    }

    private final LinkedList<PostTask> pendingTasks = new LinkedList<>();
    private final Timer timer = new Timer();

    private volatile boolean running = false;
    private Handler serviceHandler;
    private Thread workerThread;
    /**
     * Raised by onBind and onRebind, lowered by onUnbind. sendPendingTasks stops the service only
     * when this is zero or less and the queue is empty.
     */
    private int bindCount = 0;

    @Override
    public IBinder onBind(Intent intent) {
        bindCount++;
        LogUtil.logWarn("onBind:" + bindCount);
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HandlerThread thread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        Looper looper = thread.getLooper();
        // Every message, whatever its content, triggers one pass over the queue on the background
        // thread rather than the main thread.
        serviceHandler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                sendPendingTasks();
            }
        };
    }

    @Override
    public void onDestroy() {
        LogUtil.logWarn("销毁服务");
        workerThread = null;
        timer.cancel();
        // Quitting the looper ends the HandlerThread started in onCreate; messages still waiting
        // on it are not handled.
        serviceHandler.getLooper().quit();
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        bindCount++;
        LogUtil.logWarn("onRebind:" + bindCount);
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        bindCount--;
        LogUtil.logWarn("onUnbind:" + bindCount);
        return super.onUnbind(intent);
    }

    /**
     * Locks both the service and the queue, so two passes never overlap and other holders of the
     * queue's lock cannot change it mid-iteration.
     */
    private synchronized void sendPendingTasks() {
        synchronized (pendingTasks) {
            if (pendingTasks.size() == 0 && bindCount <= 0) {
                LogUtil.logWarn("停止服务");
                stopSelf();
            } else {
                // Every pending task is sent again on each pass. A task leaves the queue only in
                // onSuccess, so a failed one is logged and stays for the next pass.
                for (final PostTask task : pendingTasks) {
                    LogUtil.logWarn("开始发送:" + task);
                    NetworkRequests.postUrl(task.getUrl(), task.getParams(),
                            new AsyncHttpResponseHandler() {

                                @Override
                                public String onSuccess(String response) {
                                    pendingTasks.remove(task);
                                    LogUtil.logWarn("发送成功:" + String.valueOf(task));
                                    return response;
                                }

                                @Override
                                public void onFailure(Throwable error, String content) {
                                    LogUtil.logWarn("发送失败:" + error);
                                }

                            });
                }
            }
        }
    }

}
