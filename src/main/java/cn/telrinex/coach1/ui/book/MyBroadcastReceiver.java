/*
 * Forwards one string extra from each broadcast to a registered listener. It uses "msg" when a
 * printer object exists and "msg2" otherwise, matching the extras HorizonService sends.
 * setListener must be called before any broadcast arrives, because the listener is called without
 * a null check.
 */
package cn.telrinex.coach1.ui.book;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.telrinex.coach1.util.PrinterState;

public class MyBroadcastReceiver extends BroadcastReceiver {
    private String msg;
    OnMessageListener listener;
    public Boolean enabled=false;
    @Override
    public void onReceive(Context context, Intent intent) {
        if(PrinterState.printer!=null) {
            msg = intent.getStringExtra("msg");
        }else {
            msg = intent.getStringExtra("msg2");
        }
        listener.onMessage(msg);
    }

    public void setListener(OnMessageListener listener)
    {
        this.listener = listener;
    }

    public interface OnMessageListener
    {
        public void onMessage(String msg);
    }

}
