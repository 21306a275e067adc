/*
 * Tests the bridge scan screen and the count, detail, transfer and report screens it opens, under
 * Robolectric against the server AppTestBase provides. A test logs in, opens the scan screen from
 * the home button tagged with its class name, picks a route and a departure time from list dialogs
 * through choose, and scans a ticket by typing its number and pressing Enter through wedge.
 * Results are checked in the scrolling notices, counters, toasts, dialogs, the sound last started,
 * and the server's bridgeScans and bridgeRemarks records. setUp runs before each test so that
 * every media player the screens create is recorded in sounds, which lastSound reads. Later
 * screens are built through next from the intent the previous screen started.
 */
package cn.telrinex.coach1.ui.islandscan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.RadioButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;


import cn.telrinex.coach1.AppTestBase;
import cn.telrinex.coach1.R;
import cn.telrinex.coach1.server.StandInServer;
import cn.telrinex.coach1.ui.Login;
import cn.telrinex.coach1.ui.MainActivity;
import cn.telrinex.coach1.ui.scanstop.helper.ScanStopHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IslandScanTest extends AppTestBase {

    /**
     * Shadows of the media players created during the test, in creation order; the last one is the
     * sound lastSound checks.
     */
    private final List<ShadowMediaPlayer> sounds = new ArrayList<>();

    @Before
    public void setUp() {
        // DateRequestParams carry the stop-scan screen's date once that screen has run
        ScanStopHelper.setDate(null);
        // Every data source gets an empty MediaInfo, so the players the screen creates can be
        // prepared and started.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Records each new player's shadow as it is created.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
    }

    /** Logs in and opens the bridge scan from the home screen's button. */
    private IslandScanActivity open() {
        MainActivity main = login(launch(), "zhangsan", "123456");
        // The home screen's button is found by its tag, which equals the scan activity's class
        // name.
        main.getWindow().getDecorView().findViewWithTag(IslandScanActivity.class.getName()).performClick();
        return next(main, IslandScanActivity.class);
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Builds and sets up the screen from the intent the previous screen started last.
        return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Opens the list dialog behind the view and picks the item. */
    static void choose(View view, String item) {
        // Pending work is settled and the dialog record reset first, so the latest dialog is the
        // one this click opens.
        settle();
        ShadowAlertDialog.reset();
        view.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        // Items are matched by their text; when none matches, the test fails and names the item.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(list.getAdapter().getItem(i).toString())) {
                shadowOf(dialog).clickOnItem(i);
                settle();
                return;
            }
        }
        throw new AssertionError(item + " not offered");
    }

    private IslandScanActivity openAt(String route, String time) {
        IslandScanActivity scan = open();
        choose(scan.findViewById(R.id.island_route), route);
        choose(scan.findViewById(R.id.island_time), time);
        return scan;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int children(Activity screen, int id) {
        return ((ViewGroup) screen.findViewById(id)).getChildCount();
    }

    private static String lastNotice(IslandScanActivity scan) {
        ViewFlipper notice = (ViewFlipper) scan.findViewById(R.id.islandscan_notice);
        // The newest notice is the flipper's last child; with none yet the result is empty.
        return notice.getChildCount() == 0 ? "" : ((TextView) notice.getChildAt(notice.getChildCount() - 1)).getText().toString();
    }

    /** The raw sound the screen last started. */
    private int lastSound(Activity screen) {
        // The last player created must have been started; its source is compared with the
        // package's two raw resource URIs, and any other source gives 0.
        ShadowMediaPlayer sound = sounds.get(sounds.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, sound.getState());
        String prefix = "android.resource://" + screen.getPackageName() + "/";
        return sound.getDataSource().equals(DataSource.toDataSource(prefix + R.raw.check_success)) ? R.raw.check_success
                : sound.getDataSource().equals(DataSource.toDataSource(prefix + R.raw.check_error)) ? R.raw.check_error : 0;
    }

    private static void wedge(IslandScanActivity scan, String ticketNo) {
        EditText ticket = (EditText) scan.findViewById(R.id.island_ticket);
        ticket.setText(ticketNo);
        // Only the key-down of Enter is sent, and that is what submits the number.
        ticket.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    private List<JSONObject> scans() {
        // The server's scan records; two exist before a test scans, so a new scan lands at index
        // 2.
        return server.state.getJSONArray("bridgeScans").toJavaList(JSONObject.class);
    }

    @Test
    public void scansATicketOntoTheChosenDeparture() {
        IslandScanActivity scan = openAt("珠海往人工岛", "09:30");
        // The 09:30 departure starts with one scanned passenger, and the scan makes it two.
        await(() -> text(scan, R.id.island_tv_scanNum).equals("1"));

        wedge(scan, "B1003");
        await(() -> lastNotice(scan).contains("扫描结果:T-扫描成功 拱北口岸-东涌"));
        assertEquals("2", text(scan, R.id.island_tv_scanNum));
        // The new record is saved against the chosen departure.
        assertEquals("09:30", scans().get(2).getString("lineTime"));
        assertEquals(R.raw.check_success, lastSound(scan));
    }

    @Test
    public void anotherDateBringsItsOwnTimes() {
        IslandScanActivity scan = open();
        settle();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Picking tomorrow shows that date and offers a single time for it.
        pickDate(scan.getWindow().getDecorView(), R.id.dateSelect, tomorrow);
        String date = new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime());
        assertEquals(date, text(scan, R.id.dateValue));
        settle();
        // This click only opens the list to count its items; choose opens it again to pick.
        scan.findViewById(R.id.island_time).performClick();
        assertEquals(1, ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount());
        choose(scan.findViewById(R.id.island_time), "08:00");
        wedge(scan, "B3001");
        await(() -> lastNotice(scan).contains("扫描结果:T-扫描成功"));
        // The scan is saved with the picked date, not today's.
        assertEquals(date, scans().get(2).getString("date"));
    }

    @Test
    public void refusesWhatCannotBeScanned() {
        IslandScanActivity scan = open();
        // An empty number is refused before the time is checked, and a number without a time is
        // refused next.
        wedge(scan, "");
        assertEquals("请输入票号", ShadowToast.getTextOfLatestToast());
        wedge(scan, "B1003");
        assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());

        choose(scan.findViewById(R.id.island_time), "09:30");
        wedge(scan, "X999");
        // An unknown ticket ends with a failure notice and the error sound.
        await(() -> lastNotice(scan).endsWith("扫描结果: F-无此车票"));
        assertEquals(R.raw.check_error, lastSound(scan));
        // the scanner's line break submits too, and a ticket scans once
        ((EditText) scan.findViewById(R.id.island_ticket)).setText("B1002\n");
        // B1002 was already scanned at 09:30, so no record is added, and the field keeps the
        // number without its line break.
        await(() -> lastNotice(scan).endsWith("扫描结果: F-车票已扫描 09:30"));
        assertEquals("B1002", text(scan, R.id.island_ticket));
        assertEquals(2, scans().size());
    }

    @Test
    public void anotherRouteDropsTheChosenTime() {
        IslandScanActivity scan = openAt("珠海往人工岛", "09:30");
        choose(scan.findViewById(R.id.island_route), "人工岛往珠海");
        choose(scan.findViewById(R.id.island_time), "16:30");
        // Back on the first route its count reads 0, and the time picked on the other route no
        // longer applies.
        choose(scan.findViewById(R.id.island_route), "珠海往人工岛");
        await(() -> text(scan, R.id.island_tv_scanNum).equals("0"));
        // 16:30 is not a time of this route: nothing is sent without a new pick
        wedge(scan, "B1003");
        assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordsADepartureAndShowsARefusal() {
        IslandScanActivity scan = openAt("珠海往人工岛", "09:30");
        await(() -> text(scan, R.id.island_tv_scanNum).equals("1"));
        drive(scan, "粤C88888");
        // Driving the departure opens a 开车成功 dialog; the plate is written to an existing scan
        // record and the count drops to 0.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("开车成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals("粤C88888", scans().get(1).getString("plate"));
        await(() -> text(scan, R.id.island_tv_scanNum).equals("0"));

        // A second drive finds no passengers waiting, and the server's refusal becomes the dialog
        // title.
        drive(scan, "粤C88888");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("F-没有待开车的乘客", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    private static void drive(IslandScanActivity scan, String plate) {
        scan.findViewById(R.id.island_go).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.lpnumber)).setText(plate);
        // Cleared before confirming, so the awaits only see the dialog that the answer opens.
        ShadowAlertDialog.reset();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void driveDialogChecksItsFieldsAndTakesTheScannersLineBreak() {
        IslandScanActivity scan = openAt("珠海往人工岛", "09:30");
        scan.findViewById(R.id.island_go).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText plate = dialog.findViewById(R.id.lpnumber);
        // Enter with no plate is refused first, and a plate with a three-digit time is refused
        // next.
        plate.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.driveTime)).setText("930");
        plate.setText("粤C88888");
        plate.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("请输入4位数时间", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.driveTime)).setText("0940");
        // A four-digit time and a plate ending in a line break submit without the Enter key.
        plate.setText("粤C88888\n");
        await(() -> "0940".equals(scans().get(1).getString("driveTime")));
        assertEquals("粤C88888", scans().get(1).getString("plate"));
    }

    @Test
    public void headCountsPerDepartureAndARemark() {
        IslandScanActivity scan = openAt("珠海往人工岛", "09:30");
        scan.findViewById(R.id.ll_island_number).performClick();
        IslandNumberInfoActivity counts = next(scan, IslandNumberInfoActivity.class);
        // The head counts fill totalStopInfo with three children once they arrive.
        await(() -> children(counts, R.id.totalStopInfo) == 3);
        assertEquals("2,11)", text(counts, R.id.stopInfoLabel3));
        assertEquals("粤C12345 0935 1人", text(counts, R.id.stopInfoLabel2).trim());
        // The second child is the 09:30 departure's row, with its plate, drive time and counts.
        View departure = ((ViewGroup) counts.findViewById(R.id.totalStopInfo)).getChildAt(1);
        assertEquals("09:30 粤C12345_0935_1", ((TextView) departure.findViewById(R.id.textView1)).getText().toString());
        assertEquals("共: 2 , 1", ((TextView) departure.findViewById(R.id.textView3)).getText().toString());

        // The remark dialog's submit opens a confirm dialog, which appears once the main looper
        // runs.
        counts.findViewById(R.id.gotoViewFrom).performClick();
        AlertDialog remark = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) remark.findViewById(R.id.additionalText)).setText("自行车2辆");
        remark.findViewById(R.id.submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the confirm dialog's labels are blank in the code: its hidden positive button still sends
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> server.state.getJSONArray("bridgeRemarks").size() == 1);
        assertEquals("自行车2辆", server.state.getJSONArray("bridgeRemarks").getJSONObject(0).getString("text"));

        // Refreshing reloads the remarks, and the one just sent appears in additionalLayout.
        counts.findViewById(R.id.btn_right).performClick();
        await(() -> children(counts, R.id.additionalLayout) == 1);
        TextView remarks = (TextView) ((ViewGroup) counts.findViewById(R.id.additionalLayout)).getChildAt(0);
        assertEquals("1,自行车2辆（实载2）", remarks.getText().toString());

        // the head count sent as two entries, which the list's text joins with ", "
        server.on("api/appapi/ckeckPeopleCounting", request -> StandInServer.Reply.json(JSONObject.parseObject(
                "{changeScanInfo:[], scanInfo:{}, scanRemark:[], allScanCount:['3','1']}")));
        // With the reply overridden, refreshing shows the new head count in stopInfoLabel3.
        counts.findViewById(R.id.btn_right).performClick();
        await(() -> "3,12)".equals(text(counts, R.id.stopInfoLabel3)));
    }

    /** The detail list of the 09:30 departure, from its head counts. */
    private IslandForms openDetail() {
        // Reaches the detail list through the head count screen's addAdditional button.
        IslandScanActivity scan = openAt("珠海往人工岛", "09:30");
        scan.findViewById(R.id.ll_island_number).performClick();
        IslandNumberInfoActivity counts = next(scan, IslandNumberInfoActivity.class);
        settle();
        counts.findViewById(R.id.addAdditional).performClick();
        IslandForms forms = next(counts, IslandForms.class);
        settle();
        return forms;
    }

    @Test
    public void detailListShowsTheTicketsWithStopsAndPhone() {
        IslandForms forms = openDetail();
        // All four tickets of the departure are listed; the first row shows its two stops and its
        // ticket number.
        assertEquals("4", text(forms, R.id.sum));
        ListView list = (ListView) forms.findViewById(R.id.currentListView);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("拱北口岸 香港机场 B1001", rowText(row));
        // B1001 has a transfer record and shows in green, while the untransferred B1003 below
        // shows in red.
        assertEquals(0xFF009900, ((TextView) row.findViewById(R.id.getticketnos)).getCurrentTextColor());

        choose(forms.findViewById(R.id.type), "未换乘");
        assertEquals("2", text(forms, R.id.sum));
        row = list.getAdapter().getView(0, null, list);
        assertEquals("拱北口岸 东涌 B1003", rowText(row));
        assertEquals(0xFFFF0000, ((TextView) row.findViewById(R.id.getticketnos)).getCurrentTextColor());
        // A row without a phone number gets the white call icon and only a toast; a row with a
        // number gets the green icon and a confirm dialog before dialling.
        assertEquals(R.drawable.call_white, shadowOf(((ImageView) row.findViewById(R.id.phone)).getDrawable()).getCreatedFromResId());
        row.findViewById(R.id.phone).performClick();
        assertEquals("没有号码", ShadowToast.getTextOfLatestToast());
        row = list.getAdapter().getView(1, null, list);
        assertEquals(R.drawable.call_green, shadowOf(((ImageView) row.findViewById(R.id.phone)).getDrawable()).getCreatedFromResId());
        row.findViewById(R.id.phone).performClick();
        assertEquals("将拨打: 13800000004", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // 刷新 after a scan was cancelled on the server lists its ticket among the untransferred
        server.state.getJSONArray("bridgeScans").remove(0);
        // With the first scan record removed on the server, the refresh counts three untransferred
        // tickets.
        forms.findViewById(R.id.btn_right).performClick();
        settle();
        assertEquals("3", text(forms, R.id.sum));
    }

    @Test
    public void detailListLetsGoOfItsLoadingWhenTheServerIsGone() {
        IslandForms forms = openDetail();
        // With the server stopped, the filter change reports a network failure and the loading
        // dialog is closed, not left open.
        server.stop();
        choose(forms.findViewById(R.id.type), "已换乘");
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
        assertFalse(forms.getLoadingDialog().isShowing());
    }

    private static String rowText(View row) {
        // Joins the row's two stops and its ticket number with spaces; callers split on spaces to
        // get the number.
        return ((TextView) row.findViewById(R.id.getDownStart)).getText() + " " + ((TextView) row.findViewById(R.id.getDownStop)).getText()
                + " " + ((TextView) row.findViewById(R.id.getticketnos)).getText();
    }

    private IslandScantransCount openTransfers() {
        IslandScanActivity scan = openAt("珠海往人工岛", "09:30");
        scan.findViewById(R.id.ll_island_ischangNumber).performClick();
        IslandScantransCount transfers = next(scan, IslandScantransCount.class);
        settle();
        return transfers;
    }

    @Test
    public void transfersListedAndOneCancelled() {
        IslandScantransCount transfers = openTransfers();
        assertEquals("总计：2", text(transfers, R.id.tv_change_sum));
        assertEquals("车牌:粤C12345  0935  1人\n", text(transfers, R.id.tv_change_plate));
        ListView list = (ListView) transfers.findViewById(R.id.changeListView);
        assertEquals(2, list.getAdapter().getCount());

        // a cancel the server refuses leaves the row in the list
        Object first = server.state.getJSONArray("bridgeScans").remove(0);
        // The first record has just been removed so the server refuses this cancel; it goes back
        // at index 0 afterwards, which restores the order.
        list.getAdapter().getView(0, null, list).findViewById(R.id.phone).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("F-没有此换乘记录", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getCount());
        server.state.getJSONArray("bridgeScans").add(0, first);

        // Cancelling asks for confirmation naming the ticket; once it is done the row is dropped,
        // and the totals and records shrink to one.
        list.getAdapter().getView(0, null, list).findViewById(R.id.phone).performClick();
        assertEquals("是否取消车票B1001的换乘？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // the row leaves the list once the cancel is done, and the next row is the next ticket
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("B1002", rowText(list.getAdapter().getView(0, null, list)).split(" ")[2]);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals("总计：1", text(transfers, R.id.tv_change_sum));
        assertEquals(1, scans().size());
        assertEquals("B1002", scans().get(0).getString("ticketNo"));

        // a transfer of the route switched to in the screen's own dialog is cancelled on that route
        JSONObject other = (JSONObject) server.state.getJSONArray("bridgeScans").getJSONObject(0).clone();
        // The copy of the remaining record gets another ticket and direction "1", which places it
        // on the other route.
        other.put("ticketNo", "B2001");
        other.put("direction", "1");
        server.state.getJSONArray("bridgeScans").add(other);
        // Switching the route in the screen lists only that copy, and cancelling it removes it
        // from the server.
        choose(transfers.findViewById(R.id.changCount_route), "人工岛往珠海");
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).findViewById(R.id.phone).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper runs before settling so the cancel started from the dialog completes.
        shadowOf(Looper.getMainLooper()).idle();
        settle();
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, scans().size());
    }

    @Test
    public void todaysTransferTotals() {
        IslandScantransCount transfers = openTransfers();
        transfers.findViewById(R.id.gotoViewFrom1).performClick();
        IslandChangeForms report = next(transfers, IslandChangeForms.class);
        settle();
        // The day's report lists the route and, for 09:30, the counts 2 and 1 in one row.
        String html = shadowOf((WebView) report.findViewById(R.id.formWebView1)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("珠海往人工岛"));
        assertTrue(html, html.contains("<tr><td>09:30</td><td>2</td><td>1</td></tr>"));
    }

    @Test
    public void timeSlotCount() {
        IslandScanActivity scan = openAt("珠海往人工岛", "09:30");
        // Scanning B1003 first adds to the 09:30 departure before the count is requested.
        wedge(scan, "B1003");
        settle();
        scan.findViewById(R.id.ll_island_timeCount).performClick();
        IslandTimeCount pick = next(scan, IslandTimeCount.class);
        ((RadioButton) pick.findViewById(R.id.Southbound)).setChecked(true);
        ((Spinner) pick.findViewById(R.id.txttimestart1)).setSelection(9);
        ((Spinner) pick.findViewById(R.id.txttimestop1)).setSelection(10);
        // Southbound with the hour spinners at 9 and 10 asks for 09:00-10:00, where the 09:30 row
        // shows 3 and 1.
        pick.findViewById(R.id.select1).performClick();
        IslandTimeCountForms report = next(pick, IslandTimeCountForms.class);
        settle();
        String html = shadowOf((WebView) report.findViewById(R.id.formWebView1)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("09:00-10:00"));
        assertTrue(html, html.contains("<tr><td>09:30</td><td>3</td><td>1</td></tr>"));
    }

    @Test
    public void aGoneSessionLeadsBackToLogin() throws Exception {
        IslandScanActivity scan = openAt("珠海往人工岛", "09:30");
        // the server restarts: the app's session is no longer known
        int port = server.port();
        server.stop();
        server = new StandInServer(port);
        // The next request, sent by changing the route, sends the user to Login with a toast and
        // closes the scan screen.
        choose(scan.findViewById(R.id.island_route), "人工岛往珠海");
        assertEquals(Login.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
        assertEquals("系统重启，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(scan.isFinishing());
    }
}
