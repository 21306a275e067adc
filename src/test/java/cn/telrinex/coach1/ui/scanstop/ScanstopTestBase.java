package cn.telrinex.coach1.ui.scanstop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;

import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

import cn.telrinex.coach1.AppTestBase;
import cn.telrinex.coach1.R;
import cn.telrinex.coach1.ui.MainActivity;
import cn.telrinex.coach1.util.RouteConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opens ScanstopActivity from the home screen's 扫描 button and picks from its dialogs. */
public abstract class ScanstopTestBase extends AppTestBase {

    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void sounds() {
        // the check sounds are R.raw resources: the host's MediaPlayer takes any source, and the
        // players are kept to tell which sound played
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(200, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** R.raw id of the last sound started. */
    protected int lastSound() {
        ShadowMediaPlayer last = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, last.getState());
        return last.getSourceResId();
    }

    /** Logs in, waits for RouteConfig's lists and taps 扫描; the server's default route and stop show. */
    protected ScanstopActivity open() {
        MainActivity main = login(launch(), "zhangsan", "123456");
        await(() -> RouteConfig.getShortRoute() != null && RouteConfig.getTransshipStop() != null);
        main.getWindow().getDecorView().findViewWithTag(ScanstopActivity.class.getName()).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ScanstopActivity scan = Robolectric.buildActivity(ScanstopActivity.class, intent).setup().get();
        await(() -> scan.findViewById(R.id.stopInfoBegin).getTag() != null);
        return scan;
    }

    /** Open, then end stop 旺角 and the 08:00 run (11A0800). */
    protected ScanstopActivity ready() {
        ScanstopActivity scan = open();
        pick(scan, R.id.rel_stopInfoEnd, 1);
        await(() -> scan.findViewById(R.id.reachTime).getTag() != null);
        pick(scan, R.id.rel_time, 1);
        return scan;
    }

    /** Taps a row and picks an item of the single-choice dialog it opens. */
    protected static void pick(Activity activity, int rowId, int item) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        activity.findViewById(rowId).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** Waits for a new dialog to show and returns it. */
    protected static AlertDialog nextDialog(AlertDialog before) {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps 更多 and the item of its menu with this title. */
    protected static void menu(ScanstopActivity scan, String title) {
        scan.findViewById(R.id.btn_right).performClick();
        android.widget.PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            if (popup.getMenu().getItem(i).getTitle().equals(title)) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** Builds the screen the activity started last, with the extras it passed. */
    protected static <T extends Activity> T started(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Presses a dialog button; its listener runs from the main looper. */
    protected static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** All the text a view tree shows, joined by spaces. */
    protected static String allText(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + " ";
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) text.append(allText(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    /** The last line of the scan log. */
    protected static String lastLog(ScanstopActivity scan) {
        ViewFlipper log = (ViewFlipper) scan.findViewById(R.id.notice);
        return log.getChildCount() == 0 ? "" : (String) log.getChildAt(log.getChildCount() - 1).getTag();
    }

    /** Types a number into the ticket field as the keyboard-wedge scanner does, ending with Enter. */
    protected static void scan(ScanstopActivity scan, String ticketNo) {
        int lines = ((ViewFlipper) scan.findViewById(R.id.notice)).getChildCount();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        TextView ticket = (TextView) scan.findViewById(R.id.ticket);
        ticket.setText(ticketNo);
        ticket.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        await(() -> ((ViewFlipper) scan.findViewById(R.id.notice)).getChildCount() > lines
                || (ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
    }

    /** Ticks 系统外票, checks the loaded type and price, picks agent 旺角旅行社 and scans the number. */
    protected static void scanSystemOut(ScanstopActivity scan, String ticketNo) {
        ((CheckBox) scan.findViewById(R.id.isScanSystemTicket)).setChecked(true);
        await(() -> text(scan, R.id.ticktstype).equals("成人单程"));
        assertEquals("100.0", text(scan, R.id.prick));

        scan.findViewById(R.id.selProxy).performClick();
        ShadowActivity.IntentForResult request = shadowOf(scan).getNextStartedActivityForResult();
        SelProxyActivity agents = Robolectric.buildActivity(SelProxyActivity.class, request.intent).setup().get();
        ListView list = (ListView) agents.findViewById(R.id.proxyList);
        await(() -> list.getAdapter() != null);
        shadowOf(list).performItemClick(1);
        assertTrue(agents.isFinishing());
        shadowOf(scan).receiveResult(request.intent, shadowOf(agents).getResultCode(), shadowOf(agents).getResultIntent());
        assertEquals("旺角旅行社", text(scan, R.id.selProxy));

        scan(scan, ticketNo);
    }

    protected JSONObject ticket(String no) {
        for (Object t : server.state.getJSONArray("scanTickets")) {
            if (((JSONObject) t).getString("ticketNo").equals(no)) return (JSONObject) t;
        }
        return null;
    }

    protected static void assertContains(String part, String text) {
        assertTrue("expected \"" + part + "\" in \"" + text + "\"", text.contains(part));
    }
}
