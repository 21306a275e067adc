/*
 * Robolectric tests that drive ScanstopActivity through the helpers of ScanstopTestBase. ready()
 * or open() logs in and opens the screen, and pick, scan, menu and press stand in for taps and
 * scanner input. Each test then checks both the screen (scan log, sounds, toasts and dialogs) and
 * the fake server's JSON in server.state, such as a ticket's "checked" entry, scanUsers and
 * scanDrives. Server replies arrive asynchronously, so await polls a condition before each
 * assertion that depends on them.
 */
package cn.telrinex.coach1.ui.scanstop;

import android.app.AlertDialog;
import android.content.DialogInterface;

import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.telrinex.coach1.R;
import cn.telrinex.coach1.ui.scanstop.bean.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScanstopActivityTest extends ScanstopTestBase {

    @Test
    public void loadsRouteStopsAndTimeAndRestoresThemOnTheNextOpen() {
        // ready() has already picked end stop item 1 and time item 1, so route, stops and run are
        // all filled in here.
        ScanstopActivity scan = ready();
        assertEquals("深圳-香港", text(scan, R.id.route));
        assertEquals("深圳湾", text(scan, R.id.stopInfoBegin));
        assertEquals("旺角", text(scan, R.id.stopInfoEnd));
        assertEquals("08:00", text(scan, R.id.reachTime));
        // assertContains rather than assertEquals, so the field may show more text around the run
        // code.
        assertContains("11A0800", text(scan, R.id.lineNo));
        // Begin-stop item 2 is what gets saved as the default, so the first scan user's
        // defaultStop on the server becomes "102".
        pick(scan, R.id.rel_stopInfoBegin, 2);
        scan.findViewById(R.id.setDefaultStop).performClick();
        await(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("102", server.state.getJSONArray("scanUsers").getJSONObject(0).getString("defaultStop"));
        // Switching back to item 1 before finishing makes the locally kept choice differ from the
        // server default, which is what the reopen below checks.
        pick(scan, R.id.rel_stopInfoBegin, 1);
        scan.finish();

        // the server's default stop is now 福田; the saved choices still win
        ScanstopActivity again = open();
        // open() only waits for the begin stop, so the run has to be loaded here before the time
        // can be compared.
        await(() -> again.findViewById(R.id.reachTime).getTag() != null);
        assertEquals("深圳湾", text(again, R.id.stopInfoBegin));
        assertEquals("旺角", text(again, R.id.stopInfoEnd));
        assertEquals("08:00", text(again, R.id.reachTime));
    }

    @Test
    public void scansATicketInThenRefusesItAgainAndAnUnknownOne() {
        ScanstopActivity scan = ready();
        scan(scan, "80010001");
        assertContains("T-检票成功 80010001", lastLog(scan));
        assertEquals(R.raw.check_success, lastSound());
        // A successful scan adds a "checked" object to the server's ticket record, and its bcNo
        // carries the current run's code.
        assertContains("11A0800", ticket("80010001").getJSONObject("checked").getString("bcNo"));

        // The second scan of the same number is refused and plays the error sound, as does a
        // number the server does not know.
        scan(scan, "80010001");
        assertContains("F-该票已扫描", lastLog(scan));
        assertEquals(R.raw.check_error, lastSound());
        scan(scan, "99999999");
        assertContains("F-票号不存在", lastLog(scan));
        assertEquals(R.raw.check_error, lastSound());
    }

    @Test
    public void aTicketOfAnotherRunOrRouteIsConfirmedThenScannedToTheCurrentRun() {
        ScanstopActivity scan = ready();
        scan(scan, "80010003");
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("班次不符，确定是否继续扫描?", shadowOf(prompt).getTitle());
        // In this prompt the negative button is the one that carries on with the scan.
        press(prompt, DialogInterface.BUTTON_NEGATIVE);
        await(() -> lastLog(scan).startsWith("扫瞄结果"));
        assertContains("T-检票成功 80010003", lastLog(scan));
        // After continuing, the ticket's run on the server is rewritten to 1101.
        assertEquals(1101, (int) ticket("80010003").getInteger("run"));

        scan(scan, "80010004");
        prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("线路不符，确定是否继续扫描?", shadowOf(prompt).getTitle());
        press(prompt, DialogInterface.BUTTON_NEGATIVE);
        // Waits for this ticket's own log line, since the last line may still belong to the
        // previous scan.
        await(() -> lastLog(scan).contains("80010004"));
        assertContains("T-检票成功", lastLog(scan));
        // The ticket's begin stop is rewritten to "101", the same stop id that keys drives in
        // scanDrives.
        assertEquals("101", ticket("80010004").getString("beginStop"));
    }

    @Test
    public void scansASystemOutTicketWithAgentTypeAndPrice() {
        ScanstopActivity scan = ready();
        // scanSystemOut ticks the checkbox, checks the loaded type and price, picks agent row 1
        // and scans, so the record's owner is that agent's code, P002.
        scanSystemOut(scan, "X5001");
        assertContains("D-系统外票登记成功 X5001", lastLog(scan));
        assertEquals(R.raw.check_success, lastSound());
        assertEquals("P002", ticket("X5001").getString("owner"));
        assertEquals("成人单程", ticket("X5001").getString("ticketType"));
    }

    @Test
    public void drivesOffWithPlateAndFourDigitTimeOnlyOnce() {
        ScanstopActivity scan = ready();
        scan(scan, "80010001");
        AlertDialog drive = driveDialog(scan);
        EditText plate = (EditText) shadowOf(drive).getView().findViewById(R.id.lpnumber);
        EditText time = (EditText) shadowOf(drive).getView().findViewById(R.id.driveTime);
        // The time is set before the plate, so the first press shows that a missing plate is
        // reported before a 3-digit time.
        time.setText("805");
        press(drive, DialogInterface.BUTTON_POSITIVE);
        assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());
        plate.setText("粤B12345");
        press(drive, DialogInterface.BUTTON_POSITIVE);
        assertEquals("请输入4位数时间", ShadowToast.getTextOfLatestToast());
        time.setText("0805");
        press(drive, DialogInterface.BUTTON_POSITIVE);
        AlertDialog done = nextDialog(drive);
        assertEquals("开车成功", shadowOf(done).getTitle());
        // The summary counts three expected passengers and the one ticket scanned above.
        assertContains("深圳湾 08:00 应到3人 已扫描1人", allText(shadowOf(done).getView()));
        // Drives are keyed by run code plus "@" plus the begin stop id, and the time is stored as
        // "0805" reformatted to "08:05".
        assertEquals("08:05", server.state.getJSONObject("scanDrives").getJSONObject(
                ticket("80010001").getJSONObject("checked").getString("bcNo") + "@101").getString("time"));

        // A second drive for the same run only gets a plate; the server's refusal comes back as a
        // toast, so it is awaited.
        drive = driveDialog(scan);
        ((EditText) shadowOf(drive).getView().findViewById(R.id.lpnumber)).setText("粤B12345");
        press(drive, DialogInterface.BUTTON_POSITIVE);
        await(() -> "错误:车辆已开出".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Keeps the previously latest dialog so that nextDialog returns the newly opened one, then
     * waits for the asynchronously loaded summary to fill in.
     */
    private static AlertDialog driveDialog(ScanstopActivity scan) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        scan.findViewById(R.id.drive).performClick();
        AlertDialog drive = nextDialog(before);
        TextView summary = (TextView) shadowOf(drive).getView().findViewById(R.id.stopInfo);
        await(() -> summary.getText().toString().contains("应到"));
        return drive;
    }

    @Test
    public void undoesAScanAndTheLastAirportScan() {
        ScanstopActivity scan = ready();
        // The airport ticket is scanned first, so "扫错更正" acts on the later scan, 80010001, while
        // the airport-ticket item still finds 80010002.
        scan(scan, "80010002");
        scan(scan, "80010001");
        menu(scan, "扫错更正");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        press(confirm, DialogInterface.BUTTON_POSITIVE);
        await(() -> "扫错更正成功 80010001".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ticket("80010001").get("checked"));

        menu(scan, "更正最近扫描的机场票");
        // The airport undo reports its result in a new alert that follows the earlier confirm
        // dialog.
        AlertDialog alert = nextDialog(confirm);
        assertEquals("已更正机场票 80010002", shadowOf(alert).getMessage().toString());
        assertNull(ticket("80010002").get("checked"));
    }

    @Test
    public void savesTheDefaultRoutesOnTheServer() {
        // open() is enough here because saving routes needs no stop or run.
        ScanstopActivity scan = open();
        menu(scan, "设置默认路线");
        AlertDialog choice = nextDialog(null);
        shadowOf(choice).clickOnItem(2);
        press(choice, DialogInterface.BUTTON_POSITIVE);
        await(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        // Ticking item 2 stores the route list as the JSON string ["12"] on the first scan user.
        assertEquals("[\"12\"]", server.state.getJSONArray("scanUsers").getJSONObject(0).getString("routes"));

        // the choice shows ticked when the dialog opens again
        menu(scan, "设置默认路线");
        AlertDialog again = nextDialog(choice);
        // Reopening the dialog ticks the saved item and leaves the others unticked.
        assertTrue(again.getListView().isItemChecked(2));
        assertFalse(again.getListView().isItemChecked(1));
    }

    @Test
    public void onTheShortRouteATicketOfAnotherRouteChangesAfterItsEndStopIsSettled() {
        ScanstopActivity scan = open();
        // Route item 2 is a short route starting at a transfer stop, so its run time and begin
        // stop differ from the default route.
        pick(scan, R.id.rel_route, 2);
        await(() -> "09:00".equals(text(scan, R.id.reachTime)));
        assertEquals("人工岛", text(scan, R.id.stopInfoBegin));
        // a short route from a transfer stop offers its end stops as radio buttons
        assertEquals(View.VISIBLE, scan.findViewById(R.id.radio_stopInfoEnd).getVisibility());

        // 80010005 belongs to this route and scans plainly.
        scan(scan, "80010005");
        assertContains("T-检票成功 80010005", lastLog(scan));

        // A long-route ticket whose end stop this run lacks prompts first; the positive answer
        // scans it as a transfer.
        scan(scan, "80010001");
        AlertDialog binding = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该班次没有  旺角 ，是否扫描到原班次上?", shadowOf(binding).getTitle());
        press(binding, DialogInterface.BUTTON_POSITIVE);
        await(() -> lastLog(scan).contains("80010001"));
        assertContains("A-转乘成功", lastLog(scan));

        // For this ticket the screen asks for the long route's end stop; accepting the preselected
        // choice stores "201" as the ticket's end stop.
        scan(scan, "80010007");
        AlertDialog endStop = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("选择长线下站", shadowOf(endStop).getTitle());
        press(endStop, DialogInterface.BUTTON_POSITIVE);
        await(() -> lastLog(scan).contains("80010007"));
        assertContains("A-转乘成功", lastLog(scan));
        assertEquals("201", ticket("80010007").getString("endStop"));
    }

    @Test
    public void theTicketFieldKeepsLettersAndDigitsAndALineEndScans() {
        ScanstopActivity scan = ready();
        EditText ticket = (EditText) scan.findViewById(R.id.ticket);
        // The field drops the hyphen on input, keeping only letters and digits.
        ticket.setText("8001-0006");
        assertEquals("80010006", ticket.getText().toString());
        // A trailing carriage return triggers the scan without an Enter key event, and the field
        // ends up holding the number without it.
        ticket.setText("80010006\r");
        await(() -> lastLog(scan).contains("80010006"));
        assertEquals("80010006", ticket.getText().toString());
        assertContains("T-检票成功", lastLog(scan));
    }

    @Test
    public void agentsLoadPageByPageAndTheFooterRowPicksNothing() {
        ScanstopActivity scan = open();
        scan.findViewById(R.id.selProxy).performClick();
        SelProxyActivity agents = Robolectric.buildActivity(SelProxyActivity.class,
                shadowOf(scan).getNextStartedActivityForResult().intent).setup().get();
        ListView list = (ListView) agents.findViewById(R.id.proxyList);
        await(() -> list.getAdapter() != null);
        // Four rows on the first page; row 3 is the footer, and clicking it leaves the picker
        // open.
        assertEquals(4, list.getAdapter().getCount());
        shadowOf(list).performItemClick(3);
        assertFalse(agents.isFinishing());

        // populateItems creates the row views so that the idle scroll event is handled as reaching
        // the list's end, which loads the next page and brings the count to six.
        shadowOf(list).populateItems();
        agents.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> list.getAdapter().getCount() == 6);
        assertEquals("尖沙咀旅游", ((Proxy) list.getAdapter().getItem(4)).getCustomerName());
    }
}
