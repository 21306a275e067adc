package cn.telrinex.coach1;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.HashSet;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import com.loopj.android.http.AsyncHttpClient;

import butterknife.internal.DebouncingOnClickListener;
import cn.telrinex.calendar.CalendarView;
import cn.telrinex.coach1.app.App;
import cn.telrinex.coach1.server.StandInServer;
import cn.telrinex.coach1.ui.Login;
import cn.telrinex.coach1.ui.MainActivity;
import cn.telrinex.coach1.ui.book.HorizonService;
import cn.telrinex.coach1.util.PrinterState;
import zpSDK.zpSDK.zpSDK_2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets a fresh stand-in server and the app pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        // ButterKnife's click debouncer keeps a static flag that Robolectric's paused looper may leave off
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        server = new StandInServer(0);
        App.setApiUrl(server.apiAddress());
    }

    @After
    public void stopServer() {
        settle();
        server.stop();
    }

    @Before
    @After
    public void noPrinter() {
        // the app keeps its printer in static fields, which outlive a test
        PrinterState.printer = null;
        PrinterState.printerOpened = PrinterState.printerBusy = PrinterState.printerReady = false;
        PrinterState.enabled = true;
        PrinterState.connectStateKey = "connectState";
        PrinterState.deviceNameKey = "deviceName";
        App.setServerTime(null);
        App.setOrderId(null);
        HorizonService.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        zpSDK_2.a(null, null);
        ShadowLog.clear();
    }

    /** Pairs printers with these names at one address (the app's own getRemoteDevice finds the name); Login records it. */
    protected static void pair(String... names) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        HashSet<BluetoothDevice> devices = new HashSet<>();
        for (String name : names) {
            BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
            shadowOf(device).setName(name);
            devices.add(device);
        }
        shadowOf(adapter).setBondedDevices(devices);
    }

    /** What the printers printed (their stand-ins log each line under the tag "printer"). */
    protected static String printerLog() {
        return ShadowLog.getLogsForTag("printer").stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    /**
     * Waits until no request is on its way and every reply has been handled: the screens send
     * several at once, and a late reply must not reach the next test.
     */
    protected static void settle() {
        await(() -> {
            try {
                Thread.sleep(100);
                for (String name : new String[]{"client", "soapClient"}) {
                    Field client = NetworkRequests.class.getDeclaredField(name);
                    Field threads = AsyncHttpClient.class.getDeclaredField("threadPool");
                    client.setAccessible(true);
                    threads.setAccessible(true);
                    Object instance = client.get(null);
                    if (instance != null && ((ThreadPoolExecutor) threads.get(instance)).getActiveCount() > 0) return false;
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return shadowOf(Looper.getMainLooper()).isIdle();
        });
    }

    /** Opens the screen the launcher opens (the manifest's MAIN/LAUNCHER activity), Bluetooth on. */
    protected static Login launch() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(Login.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Login.class, intent).setup().get();
    }

    /** Logs in on the launcher's Login screen and opens the home screen it starts. */
    protected static MainActivity login(Login login, String name, String password) {
        ((EditText) login.findViewById(R.id.edt_tti_name)).setText(name);
        ((EditText) login.findViewById(R.id.edt_tti_num)).setText(password);
        login.findViewById(R.id.btn_tti_ok).performClick();
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /** Runs the main looper until the condition holds: the replies arrive from worker threads. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** Taps the view that opens the calendar dialog and picks the day there, as a tap on that day does. */
    protected static void pickDate(View root, int picker, Calendar day) {
        root.findViewById(picker).performClick();
        calendar(ShadowDialog.getLatestDialog().getWindow().getDecorView()).getOnDateSelectListener().onDateSelected(day);
    }

    private static CalendarView calendar(View view) {
        if (view instanceof CalendarView) return (CalendarView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CalendarView found = calendar(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
