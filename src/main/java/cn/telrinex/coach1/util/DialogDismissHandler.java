package cn.telrinex.coach1.util;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

/**
 * Takes the place of an alert dialog's button handler: it runs the button's listener but leaves
 * the dialog open, so the screen decides when it closes.
 */
public class DialogDismissHandler extends Handler {

    private final Dialog dialog;

    public DialogDismissHandler(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == DialogInterface.BUTTON_POSITIVE || msg.what == DialogInterface.BUTTON_NEGATIVE
                || msg.what == DialogInterface.BUTTON_NEUTRAL) {
            ((DialogInterface.OnClickListener) msg.obj).onClick(dialog, msg.what);
        }
    }
}
