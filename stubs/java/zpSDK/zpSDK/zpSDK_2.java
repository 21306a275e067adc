package zpSDK.zpSDK;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

/**
 * Stand-in for the zpSDK label printer (static API) on Bluetooth. It connects to the paired device
 * it is given and stays ready while that device is paired; each page's texts and QR codes are
 * written to the log (tag "printer") when printed.
 */
public class zpSDK_2 {

    /** Kinds of code the printer draws. */
    public enum a {
        BARCODE2D_QRCODE
    }

    /** The last status text. */
    public static String a_4 = "";

    /** Continuous-print flag. */
    public static boolean b;

    private static BluetoothAdapter adapter;
    private static BluetoothDevice device;
    private static final StringBuilder page = new StringBuilder();

    /** Connects to the paired device. */
    public static boolean a(BluetoothAdapter bluetooth, BluetoothDevice printer) {
        adapter = bluetooth;
        device = printer;
        device = ready() ? printer : null;
        return device != null;
    }

    /** Whether the connected device is still paired; a_4 tells the state. */
    private static boolean ready() {
        boolean ready = device != null && adapter != null && adapter.getBondedDevices().contains(device);
        a_4 = ready ? "" : "打印机未连接";
        return ready;
    }

    public static void b() {
    }

    /** Status: 0 ready, -1 not connected. */
    public static int b(int timeoutMs) {
        return ready() ? 0 : -1;
    }

    /** Opens a page of the given size (mm). */
    public static boolean a(double width, double height) {
        page.setLength(0);
        return true;
    }

    /** Starts a new page. */
    public static void a() {
        page.setLength(0);
    }

    public static void a(double x, double y, String text, String font, double size, int rotate,
                         boolean bold, boolean underline, boolean reverse) {
        page.append(x).append(',').append(y).append(' ').append(text).append('\n');
    }

    public static void a(double x, double y, String data, a kind, int version, int size, int rotate) {
        page.append(x).append(',').append(y).append(" [").append(kind).append("] ").append(data).append('\n');
    }

    public static void a(boolean rotate) {
    }

    /** Prints the page. */
    public static void a(int feed) {
        if (!ready()) return;
        for (String line : page.toString().split("\n")) {
            Log.i("printer", line);
        }
        page.setLength(0);
    }
}
