package com.printer.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.util.Log;

/**
 * Stand-in for a Bluetooth printer of the printer SDK. A device is not rebuilt here: it connects to
 * the paired device it is given (telling the handler 101 connected or 102 failed), is ready while
 * that device stays paired, and printing writes each line of the page to the log (tag "printer").
 * a_4 is the printer last made.
 */
public class e {

    public static e a_4;

    private BluetoothDevice device;
    private Handler handler;
    private boolean connected;

    /** A printer on this device; its state goes to the handler. */
    public static e a(BluetoothDevice device, Handler handler) {
        e printer = new e();
        printer.device = device;
        printer.handler = handler;
        a_4 = printer;
        return printer;
    }

    /** Connects to the device when it is paired. */
    public boolean a() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        connected = device != null && adapter != null && adapter.getBondedDevices().contains(device);
        if (handler != null) handler.sendEmptyMessage(connected ? 101 : 102);
        return connected;
    }

    /** State: 0 connected, -1 not. */
    public int d() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return connected && adapter != null && adapter.getBondedDevices().contains(device) ? 0 : -1;
    }

    public int getStatus() {
        return d();
    }

    public void b() {
    }

    public void c() {
    }

    public void a(int feed, int cut) {
    }

    public void a(String text) {
        if (d() == 0) Log.i("printer", text);
    }

    public void a(String page, d.a cut, int copies, boolean wait) {
        if (d() != 0) return;
        for (String line : page.split("\n")) {
            Log.i("printer", line);
        }
    }
}
