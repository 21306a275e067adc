package zpSDK.zpSDK;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the zpSDK label printer (instance API) on Bluetooth. It connects to the paired device
 * with the given address and is ready while that device stays paired; each page's texts and QR
 * codes are written to the log (tag "printer").
 */
public class b {

    private BluetoothDevice device;
    private final StringBuilder page = new StringBuilder();

    public b(Context context) {
    }

    /** Connects to the paired device with this address. */
    public boolean a(String address) {
        device = null;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || address == null) return false;
        for (BluetoothDevice d : adapter.getBondedDevices()) {
            if (address.equals(d.getAddress())) device = d;
        }
        return device != null;
    }

    /** Opens a page of the given size (dots). */
    public void b(int width, int height) {
        page.setLength(0);
    }

    public void a(int x, int y, String text, int size, int rotate, int style, boolean underline, boolean reverse) {
        page.append(x).append(',').append(y).append(' ').append(text).append('\n');
    }

    public void a(int x, int y, String data, int type, int size, int rotate) {
        page.append(x).append(',').append(y).append(" [QR] ").append(data).append('\n');
    }

    /** Prints the page. */
    public void a(int copies, int feed) {
        if (c() != 0) return;
        for (String line : page.toString().split("\n")) {
            Log.i("printer", line);
        }
        page.setLength(0);
    }

    public void b() {
    }

    /** Status: 0 ready, -1 connection error. */
    public int c() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return device != null && adapter != null && adapter.getBondedDevices().contains(device) ? 0 : -1;
    }

    /** Closes the connection. */
    public void a() {
        device = null;
    }
}
