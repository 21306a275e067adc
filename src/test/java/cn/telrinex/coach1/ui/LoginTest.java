/*
 * Robolectric tests of the Login screen that need no server reply: its title, version and server
 * labels, restoring and clearing a remembered login, the empty-field checks, and recording a
 * bonded Bluetooth printer into App at launch.
 */
package cn.telrinex.coach1.ui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashSet;

import cn.telrinex.coach1.AppTestBase;
import cn.telrinex.coach1.R;
import cn.telrinex.coach1.app.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    @Test
    public void opensWithTitleAndVersion() {
        Login login = launch();
        assertEquals("登录", ((TextView) login.findViewById(R.id.title)).getText().toString());
        assertEquals("当前版本：V1.0", ((TextView) login.findViewById(R.id.tvVersionInfo)).getText().toString());
        assertEquals("内地服务器", ((TextView) login.findViewById(R.id.serverAddress)).getText().toString());
    }

    @Test
    public void restoresARememberedLoginAndUntickingClearsIt() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("saveUserNamePwd", Context.MODE_PRIVATE);
        // commit writes at once, so the remembered values are there before launch reads them.
        prefs.edit().putString("isMemory", "yes").putString("name", "zhangsan").putString("password", "123456").commit();
        Login login = launch();
        assertEquals("zhangsan", ((EditText) login.findViewById(R.id.edt_tti_name)).getText().toString());
        assertEquals("123456", ((EditText) login.findViewById(R.id.edt_tti_num)).getText().toString());
        CheckBox remember = (CheckBox) login.findViewById(R.id.checkBox1);
        assertTrue(remember.isChecked());

        // Unticking sets isMemory to no and removes the password key altogether instead of
        // blanking it.
        remember.performClick();
        assertEquals("no", prefs.getString("isMemory", ""));
        assertFalse(prefs.contains("password"));
    }

    @Test
    public void refusesAnEmptyNameThenAnEmptyPassword() {
        Login login = launch();
        Button ok = (Button) login.findViewById(R.id.btn_tti_ok);
        // The name is checked before the password, so an empty form only reports the name.
        ok.performClick();
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        // Runs queued main-thread work so that the second toast is the one read next.
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) login.findViewById(R.id.edt_tti_name)).setText("zhangsan");
        ok.performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordsAPairedPrinterAndNothingWithoutOne() {
        // Reset first so that the nulls asserted after launch come from this launch, with no
        // bonded device present.
        App.setServerTime(null);
        App.setOrderId(null);
        launch();
        assertNull(App.getServerTime());
        assertNull(App.getOrderId());

        // With one bonded device, launch stores its address in App.getServerTime and its name in
        // App.getOrderId.
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("AK912");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<BluetoothDevice>(Collections.singleton(printer)));
        launch();
        assertEquals("00:11:22:33:44:55", App.getServerTime());
        assertEquals("AK912", App.getOrderId());
    }
}
