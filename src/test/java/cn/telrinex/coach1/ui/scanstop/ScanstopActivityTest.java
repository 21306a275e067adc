package cn.telrinex.coach1.ui.scanstop;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;

import cn.telrinex.coach1.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ScanstopActivityTest extends ScanstopTestBase {

    @Test
    public void loadsRouteStopsAndTimeAndRestoresThemOnTheNextOpen() {
        ScanstopActivity scan = ready();
        assertEquals("深圳-香港", text(scan, R.id.route));
        assertEquals("深圳湾", text(scan, R.id.stopInfoBegin));
        assertEquals("旺角", text(scan, R.id.stopInfoEnd));
        assertEquals("08:00", text(scan, R.id.reachTime));
        assertContains("11A0800", text(scan, R.id.lineNo));
        scan.finish();

        // the server's default changes; the saved choices still win
        server.state.getJSONArray("scanUsers").getJSONObject(0).put("defaultStop", "102");
        ScanstopActivity again = open();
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
        assertEquals(scan.findViewById(R.id.reachTime).getTag() == null ? null : "11A0800",
                server.state.getJSONArray("scanTickets").getJSONObject(0).getJSONObject("checked").getString("bcNo").substring(8));

        scan(scan, "80010001");
        assertContains("F-该票已扫描", lastLog(scan));
        assertEquals(R.raw.check_error, lastSound());
        scan(scan, "99999999");
        assertContains("F-票号不存在", lastLog(scan));
        assertEquals(R.raw.check_error, lastSound());
    }
}
