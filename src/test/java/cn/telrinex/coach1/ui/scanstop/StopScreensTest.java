/*
 * Drives the stop's secondary screens through Robolectric, each test starting from a prepared scan
 * screen (from ready() or open()), acting there, and then building the screen that action
 * launched. It checks both the new screen's widgets and the records kept in server.state or
 * returned by ticket(). The screens fill in after the click, so every assertion waits behind an
 * await() on a visible count or text. A dialog opened by a click is reached through nextDialog(),
 * given the dialog that was latest before the click, or through
 * ShadowAlertDialog.getLatestAlertDialog().
 */
package cn.telrinex.coach1.ui.scanstop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SlidingDrawer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.telrinex.coach1.R;
import cn.telrinex.coach1.ui.scanstop.bean.GateInfoAppVO;
import cn.telrinex.coach1.ui.scanstop.bean.TransshipInfoAppVO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The stop's other screens, opened from ScanstopActivity: gate, standby runs, transfer report, statistics. */
public class StopScreensTest extends ScanstopTestBase {

    @Test
    public void gateListUndoesAScanAndDeletesASystemOutTicket() {
        ScanstopActivity scan = ready();
        // One ordinary scan plus one system-out ticket give the gate list two entries, which is
        // why the total awaited below starts with "总计: 2" (Total: 2).
        scan(scan, "80010001");
        scanSystemOut(scan, "X5001");
        scan.findViewById(R.id.gateInfo).performClick();
        GateInfoActivity gate = started(scan, GateInfoActivity.class);
        await(() -> text(gate, R.id.totalCount).startsWith("总计: 2"));
        assertEquals("08:00", text(gate, R.id.time));
        ListView list = (ListView) gate.findViewById(R.id.currentListView);
        assertEquals("80010001", ((GateInfoAppVO) list.getAdapter().getItem(0)).getTicketNo());

        // Clicking the first row and pressing the neutral button undoes that scan: the total drops
        // to 1 and the ticket's checked field is cleared.
        shadowOf(list).performItemClick(0);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
        await(() -> text(gate, R.id.totalCount).startsWith("总计: 1"));
        assertNull(ticket("80010001").get("checked"));

        // After the undo only X5001 is left, so row 0 is now the system-out ticket; the positive
        // button deletes it outright, so ticket() finds nothing.
        shadowOf(list).performItemClick(0);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        await(() -> text(gate, R.id.totalCount).startsWith("总计: 0"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(ticket("X5001"));
    }

    @Test
    public void aTicketUndoneAfterAnotherRouteIsPickedEmptiesTheGateList() {
        ScanstopActivity scan = ready();
        scan(scan, "80010001");
        scan.findViewById(R.id.gateInfo).performClick();
        GateInfoActivity gate = started(scan, GateInfoActivity.class);
        await(() -> text(gate, R.id.totalCount).startsWith("总计: 1"));
        // Another route is picked before the undo; the await expects the ticket still to be
        // unchecked and the total label to be blank rather than showing a count.
        pick(gate, R.id.route, 1);
        shadowOf((ListView) gate.findViewById(R.id.currentListView)).performItemClick(0);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
        await(() -> ticket("80010001").get("checked") == null && text(gate, R.id.totalCount).isEmpty());
    }

    @Test
    public void opensAStandbyRunThatThenShowsAmongTheTimes() {
        ScanstopActivity scan = ready();
        menu(scan, "开放备用班次");
        // The menu entry starts OpenLaActivity for a result, so the captured request is kept to
        // hand the result back to the scan screen later.
        ShadowActivity.IntentForResult request = shadowOf(scan).getNextStartedActivityForResult();
        OpenLaActivity open = Robolectric.buildActivity(OpenLaActivity.class, request.intent).setup().get();
        await(() -> text(open, R.id.stopInfoEnd).equals("旺角"));
        // Time index 1 on this route is the 18:00 run, and after OK the server records its opened
        // run with a number ending in 11S1800.
        pick(open, R.id.rel_time, 1);
        assertEquals("18:00", text(open, R.id.reachTime));
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        open.findViewById(R.id.ok).performClick();
        assertEquals("操作成功完成", shadowOf(nextDialog(before)).getMessage().toString());
        assertTrue(server.state.getJSONArray("scanOpened").getString(0).endsWith("11S1800"));

        open.finish();
        // Passing the open screen's result code back makes the scan screen reload its times; a tag
        // on reachTime marks that reload as done, after which index 3 is the new 18:00 run.
        shadowOf(scan).receiveResult(request.intent, shadowOf(open).getResultCode(), null);
        await(() -> scan.findViewById(R.id.reachTime).getTag() != null);
        pick(scan, R.id.rel_time, 3);
        assertEquals("18:00", text(scan, R.id.reachTime));
    }

    @Test
    public void transferReportListsWaitingPassengersAndRecordsAManualTransfer() {
        ScanstopActivity scan = ready();
        scan(scan, "80010002");
        scan(scan, "80010001");
        menu(scan, "查看报表");
        TransshipInfoActivity report = started(scan, TransshipInfoActivity.class);
        ListView list = (ListView) report.findViewById(R.id.currentListView);
        // the latest run is chosen; the earlier run's passenger to the airport still waits to change
        await(() -> text(report, R.id.time).equals("14:50") && list.getAdapter().getItem(0) != null);
        TransshipInfoAppVO waiting = (TransshipInfoAppVO) list.getAdapter().getItem(0);
        assertEquals("80010002", waiting.getTicketNo());
        assertEquals("08:50", waiting.getReachTime());
        // Only the earlier run's passenger is still waiting, so the list holds that single row.
        assertEquals(1, list.getAdapter().getCount());
        // The per-run summary sits inside the sliding drawer's ScrollView; its line reads one
        // passenger to transfer and none transferred yet.
        ScrollView summary = (ScrollView) ((SlidingDrawer) report.findViewById(R.id.drawer)).getContent();
        assertContains("11A0800 08:50 转乘1人 已转乘0人", allText(summary));

        // A row click asks for confirmation ("是否确定转乘?"); the positive button sets transshipped and
        // adds a history entry whose third item is named "转乘".
        shadowOf(list).performItemClick(0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否确定转乘?", shadowOf(confirm).getMessage().toString());
        press(confirm, DialogInterface.BUTTON_POSITIVE);
        await(() -> ticket("80010002").getBooleanValue("transshipped"));
        assertEquals("转乘", ticket("80010002").getJSONArray("history").getJSONObject(2).getString("operateName"));
    }

    @Test
    public void stopStatisticsCountTheScansAndAnAdditionalCoachIsRecorded() {
        ScanstopActivity scan = ready();
        scan(scan, "80010001");
        scan.findViewById(R.id.vievCount).performClick();
        StopInfoActivity stats = started(scan, StopInfoActivity.class);
        // Each destination's pair adds up to the total: 1+1+1 = 3 in the first place and 1+0+0 = 1
        // in the second.
        await(() -> text(stats, R.id.totalStopInfoCount).equals("总计: 3 , 1"));
        assertContains("08:00 深圳湾 旺角:1 , 1 香港机场:1 , 0 福田:1 , 0", allText(stats.findViewById(R.id.totalStopInfo)));

        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // Adding a coach takes two dialogs: the form's own submit button, then a confirmation
        // whose positive button records the coach under scanAdditional.
        stats.findViewById(R.id.addAdditional).performClick();
        AlertDialog add = nextDialog(before);
        shadowOf(add).getView().findViewById(R.id.submit).performClick();
        AlertDialog confirm = nextDialog(add);
        press(confirm, DialogInterface.BUTTON_POSITIVE);
        await(() -> text(stats, R.id.totalStopDiffInfoCount).equals("总计: 1 , 0"));
        assertEquals("201", server.state.getJSONArray("scanAdditional").getJSONObject(0).getString("endStop"));
        assertContains("08:00 加班1", allText(stats.findViewById(R.id.totalStopDiffInfoLayout)));
        assertContains("11A0800 深圳-香港香港机场1", allText(stats.findViewById(R.id.additionalLayout)));

        // its report opens on this run (the run's LA_No reaches it under the blank extra key)
        stats.findViewById(R.id.gotoViewFrom).performClick();
        TransshipInfoActivity report = started(stats, TransshipInfoActivity.class);
        await(() -> text(report, R.id.time).equals("08:50"));
    }

    @Test
    public void aRouteWithoutStandbyRunsOpensOneAtATypedTime() {
        // This test starts from open() rather than ready(), and route index 2 is first confirmed
        // to show 09:00 before the standby menu is used.
        ScanstopActivity scan = open();
        pick(scan, R.id.rel_route, 2);
        await(() -> "09:00".equals(text(scan, R.id.reachTime)));
        menu(scan, "开放备用班次");
        ShadowActivity.IntentForResult request = shadowOf(scan).getNextStartedActivityForResult();
        OpenLaActivity open = Robolectric.buildActivity(OpenLaActivity.class, request.intent).setup().get();
        await(() -> text(open, R.id.stopInfoEnd).equals("香港机场"));
        // On this route the time picker reveals a free-entry field instead, and the typed "1130"
        // comes back on the scan screen as 11:30.
        open.findViewById(R.id.rel_time).performClick();
        await(() -> open.findViewById(R.id.inputTimeLayout).getVisibility() == android.view.View.VISIBLE);
        ((android.widget.EditText) open.findViewById(R.id.inputTime)).setText("1130");
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        open.findViewById(R.id.ok).performClick();
        assertEquals("操作成功完成", shadowOf(nextDialog(before)).getMessage().toString());

        // Unlike the earlier standby test, the open screen is not finished before its result code
        // is delivered.
        shadowOf(scan).receiveResult(request.intent, shadowOf(open).getResultCode(), null);
        await(() -> scan.findViewById(R.id.reachTime).getTag() != null);
        pick(scan, R.id.rel_time, 2);
        assertEquals("11:30", text(scan, R.id.reachTime));
    }
}
