/*
 * Robolectric tests of the Login screen against the server of AppTestBase: picking a store for a
 * store account, password checks, the values App holds after login, the update download handed to
 * the installer, and MainActivity finishing when the login screen comes back. launch, login, await
 * and server come from AppTestBase. Each step that depends on a server reply is waited for with
 * await rather than asserted at once, and server.state is edited before launch to change what the
 * update check returns.
 */
package cn.telrinex.coach1.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import cn.telrinex.coach1.AppTestBase;
import cn.telrinex.coach1.R;
import cn.telrinex.coach1.app.App;
import cn.telrinex.coach1.util.StorageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginServerTest extends AppTestBase {

    /**
     * Fills both fields without clicking anything; tests that need the store lookup move focus
     * themselves.
     */
    private static void type(Login login, String name, String password) {
        ((EditText) login.findViewById(R.id.edt_tti_name)).setText(name);
        ((EditText) login.findViewById(R.id.edt_tti_num)).setText(password);
    }

    @Test
    public void aStoreUserPicksAStoreFromTheServer() {
        Login login = launch();
        EditText name = (EditText) login.findViewById(R.id.edt_tti_name);
        // Focus starts in the name field and, once the name is typed, moves to the password field;
        // the store name is then awaited, since it arrives from the server.
        name.requestFocus();
        type(login, "mendian", "123456");
        login.findViewById(R.id.edt_tti_num).requestFocus();
        TextView store = (TextView) login.findViewById(R.id.store);
        await(() -> "旺角门市".contentEquals(store.getText()));
        assertTrue(store.isEnabled());

        store.performClick();
        // The picker lists two stores; picking index 1 replaces the first store's name on the row.
        AlertDialog stores = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, stores.getListView().getAdapter().getCount());
        shadowOf(stores).clickOnItem(1);
        assertEquals("尖沙咀门市", store.getText().toString());
        login.findViewById(R.id.btn_tti_ok).performClick();
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        // The chosen store's code, S002, ends up in App.getAddress after login.
        assertEquals("S002", App.getAddress());
    }

    @Test
    public void aStoreUserWithoutAStoreIsRefusedAndAskedForOne() {
        // Focus never leaves the name field here, so no store is chosen; the login is refused and
        // the store row stays enabled for a choice.
        Login login = launch();
        type(login, "mendian", "123456");
        login.findViewById(R.id.btn_tti_ok).performClick();
        await(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login.findViewById(R.id.store).isEnabled());
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void logsInWithTheRightPasswordOnly() {
        Login login = launch();
        ((CheckBox) login.findViewById(R.id.checkBox1)).setChecked(true);
        type(login, "zhangsan", "wrong");
        login.findViewById(R.id.btn_tti_ok).performClick();
        await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).peekNextStartedActivity());

        type(login, "zhangsan", "123456");
        // Runs the work queued by the failed attempt before the second click.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        login.findViewById(R.id.btn_tti_ok).performClick();
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity consumes the intent, unlike the peek used while waiting.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The login reply fills App: for this user getPhone holds "2" and getCity holds "￥",
        // against "1" and "$" for HK0001 below.
        assertEquals("zhangsan", App.getLoginUserId());
        assertEquals("2", App.getPhone());
        assertEquals("￥", App.getCity());
        assertEquals("2026-12", App.getSessionId());
        assertEquals("123456", login.getSharedPreferences("saveUserNamePwd", 0).getString("password", null));
    }

    @Test
    public void anHkUserPaysInHkDollars() {
        login(launch(), "HK0001", "123456");
        assertEquals("1", App.getPhone());
        assertEquals("$", App.getCity());
    }

    /**
     * Returns whichever dialog is latest once any exists; at launch that is the update prompt.
     */
    private static AlertDialog updateDialog() {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void downloadsANewVersionAndHandsItToTheInstaller() throws Exception {
        Login login = launch();
        AlertDialog dialog = updateDialog();
        // The text is built from the server's app entry: the version line and the change line,
        // each ending in a newline.
        assertEquals("最新版本：1.1\n更新内容：修正打印格式\n",
                ((TextView) dialog.findViewById(R.id.tv_update_content)).getText().toString());

        // the download waits for the storage permission, whose answer comes to the screen
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the click's permission request happen before it is read back.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        // Consumed here so that the later wait does not mistake the permission screen for the
        // installer intent.
        shadowOf(login).getNextStartedActivity(); // the system's permission screen
        // The grant is made in the shadow application first so that the app's permission check
        // passes, then the answer is delivered with the request's own code and permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        login.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent install = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is offered through the app's FileProvider authority with the package-archive
        // MIME type.
        assertEquals("cn.telrinex.coach1.fileprovider", install.getData().getAuthority());
        // The download is saved as update/c.apk under the download dir and holds exactly the bytes
        // the server sent.
        File apk = new File(StorageManager.getInstance().getDownloadDir() + "/update/c.apk");
        assertEquals("coach1 1.1 package", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void aFailedDownloadSaysSo() {
        // The grant comes before launch so the download starts straight from the dialog, and
        // pointing the app entry at gone.apk makes it fail.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server.state.getJSONObject("app").put("file", "gone.apk");
        Login login = launch();
        updateDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> "出错".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void theSameVersionShowsNoUpdate() throws Exception {
        // With version 1.0, matching the running V1.0, no dialog should appear; the sleep gives
        // the check time to answer, because there is no event to await when nothing is meant to
        // show.
        server.state.getJSONObject("app").put("version", "1.0");
        launch();
        Thread.sleep(500);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backToLoginClosesTheOtherScreens() {
        // setup drives the login screen to resumed, and login then reaches MainActivity from it.
        ActivityController<Login> controller = Robolectric.buildActivity(Login.class).setup();
        MainActivity main = login(controller.get(), "zhangsan", "123456");
        assertFalse(main.isFinishing());
        // A full stop and restart of the login screen must finish the MainActivity it started.
        controller.pause().stop().restart().start().resume();
        assertTrue(main.isFinishing());
    }
}
