package cn.telrinex.coach1.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

/**
 * A choice dialog for the print loops: retry (1) or stop (0). Called from a worker thread it
 * shows the dialog on the screen's thread and waits for the answer; on the main thread it cannot
 * wait and answers 0 at once.
 */
public class MessageDialog {

    private final Activity activity;

    public MessageDialog(Activity activity) {
        this.activity = activity;
    }

    public int showRetryDialog(final String message, final String title) {
        final int[] choice = {0};
        final CountDownLatch answered = new CountDownLatch(1);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false)
                        .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                choice[0] = 1;
                                answered.countDown();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                answered.countDown();
                            }
                        }).show();
            }
        });
        if (Looper.myLooper() == Looper.getMainLooper()) return 0;
        try {
            answered.await();
        } catch (InterruptedException e) {
            return 0;
        }
        return choice[0];
    }

    public int showModal(String message, String title) {
        return showRetryDialog(message, title);
    }
}
