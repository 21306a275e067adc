/*
 * For each intent, this service resolves a Bluetooth device from the string that
 * App.getServerTime() returns. If a printer object exists, it reads the printer's status.
 * Otherwise, when printing is enabled and the order-id prefix is not "CS2", it tries a connection
 * through zpSDK_2. It then broadcasts the outcome and schedules one-shot alarm broadcasts to three
 * AlarmReceiver classes, set 3 seconds ahead. State is shared with other code through the static
 * fields of PrinterState.
 */
package cn.telrinex.coach1.ui.book;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;

import cn.telrinex.coach1.app.App;
import cn.telrinex.coach1.ui.order.AdditionalTicket;
import cn.telrinex.coach1.ui.order.OrderQuery;
import cn.telrinex.coach1.util.LogUtil;
import cn.telrinex.coach1.util.PrinterState;

import zpSDK.zpSDK.zpSDK_2;

public class HorizonService extends IntentService {
    /**
     * On a device without Bluetooth, getDefaultAdapter returns null, and the lookup in
     * onHandleIntent then throws inside its try block.
     */
    public static BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    BluetoothDevice device = null;
    private String resultText;
    /**
     * Stays -1 unless the connect branch runs. The field keeps its value between intents handled
     * by the same instance.
     */
    private int resultCode=-1;
    private ResultCallback callback;

    public interface ResultCallback {
        void onResult(String result);
    }

    public HorizonService() {
        // The name passed to IntentService becomes part of the worker thread's name.
        super("SOME NAME");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // If the address lookup throws, device keeps the value it had before, which may be null.
        try {
            device = bluetoothAdapter.getRemoteDevice(App.getServerTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(PrinterState.printer!=null) {
            try {
                // If getStatus throws, connectStateKey keeps its old value, and the callback below
                // still receives it.
                resultText = Integer.toString(PrinterState.printer.getStatus());
                PrinterState.connectStateKey=resultText;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (callback != null) {
                callback.onResult(PrinterState.connectStateKey);
            }
        }else {
            try {
                if (PrinterState.enabled) {
                    String cardCertificates="";
                    try {
                        // Takes the text before the first "_", so "CS2_17" gives "CS2" and the
                        // connect step is skipped. With no "_", substring throws, cardCertificates
                        // stays "" and a connection is attempted.
                        cardCertificates = App.getOrderId().substring(0, App.getOrderId().indexOf("_"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(!cardCertificates.equals("CS2")) {
                        zpSDK_2.b();
                        resultCode = zpSDK_2.b(1000);
                        LogUtil.logDebug("123456111111111111111111111111bb:" + resultCode + "---" + zpSDK_2.a_4);
                        // Only a -1 result from b(1000) leads to the call to a() with the adapter
                        // and the resolved device.
                        if (resultCode == -1) {
                            zpSDK_2.a(bluetoothAdapter, device);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // In this branch "msg" is broadcast as null, which is why MyBroadcastReceiver reads
            // "msg2" when there is no printer.
            resultText=null;
        }
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
            long timeInterval = 3000;
            // Trigger time is the current elapsed time plus 3000 ms. For example, an elapsed time
            // of 100000 gives 103000. ELAPSED_REALTIME_WAKEUP wakes the device when the alarm
            // fires.
            long firstTime = SystemClock.elapsedRealtime();
            firstTime += timeInterval;
        if (PrinterState.enabled) {
            Intent intents = new Intent();
            intents.setAction("android.efeifeih.hg");
            intents.putExtra("msg", resultText);
            // resultCode is sent as text, for example "-1" when no connect attempt changed it.
            intents.putExtra("msg2", Integer.toString(resultCode));
            LogUtil.logDebug("123456这里的内容是msgNumBer："+resultCode);
            LogUtil.logDebug("123456msg："+resultText);
            this.sendBroadcast(intents);
        }
        Intent i = new Intent(this, BookLongTrip.AlarmReceiver.class);

        i.putExtra("msg", 1);

            Intent i2 = new Intent(this, OrderQuery.AlarmReceiver.class);
            i2.putExtra("msg", 1);
            Intent i3 = new Intent(this, AdditionalTicket.AlarmReceiver.class);
            i3.putExtra("msg", 1);

        // All three use request code 0 and flags 0. They stay separate PendingIntents only because
        // each targets a different receiver class.
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, i2, 0);
        PendingIntent pi2 = PendingIntent.getBroadcast(this, 0, i, 0);
        PendingIntent pi3 = PendingIntent.getBroadcast(this, 0, i3, 0);
        LogUtil.logDebug("这里的数据是多少--------------------------------------"+PrinterState.enabled);
        // set() schedules one-shot alarms, and nothing in this method repeats them.
        if(PrinterState.enabled) {
            am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, pi2);
            am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, pi);
            am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, pi3);
        }

    }
}
