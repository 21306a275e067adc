/*
 * Tests the report screens reached from FormActivity, each of which loads server figures for
 * chosen dates into a WebView as HTML. The date range is picked in the form's pickers, each report
 * button is pressed in turn, and the page is checked for titles, order or ticket numbers and
 * totals. One test covers FormPrintActivity on its own: without dates it closes at once, and with
 * dates a cancelled load closes it and a failure that arrives later shows nothing. Another covers
 * the not-transferred report, which takes one day and an hour range.
 */
package cn.telrinex.coach1.ui.form;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cn.telrinex.coach1.AppTestBase;
import cn.telrinex.coach1.R;
import cn.telrinex.coach1.server.StandInServer;
import cn.telrinex.coach1.ui.MainActivity;

import static cn.telrinex.coach1.ui.schedule.ScheduleTest.click;
import static cn.telrinex.coach1.ui.schedule.ScheduleTest.next;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FormTest extends AppTestBase {

    /** Opens the date picker behind this view and picks the day in its calendar. */
    private static void pick(Activity screen, int picker, int day) {
        // Every pick falls in December 2026 and only the day varies, so days 1 and 3 give the
        // range 2026-12-01 to 2026-12-03.
        pickDate(screen.getWindow().getDecorView(), picker, new GregorianCalendar(2026, Calendar.DECEMBER, day));
    }

    private static String page(Activity report) {
        WebView web = (WebView) report.findViewById(R.id.formWebView);
        // Waits until the report has loaded data into the WebView, then returns that HTML.
        await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    private static void assertShows(String page, String... parts) {
        // The failure message carries both the missing part and the whole page.
        for (String part : parts) assertTrue(part + " in " + page, page.contains(part));
    }

    @Test
    public void eachReportShowsTheUsersFiguresForTheChosenDates() {
        MainActivity main = login(launch(), "zhangsan", "123456");
        click(main, FormActivity.class);
        FormActivity form = next(main, FormActivity.class);
        pick(form, R.id.beginDateSelect, 1);
        pick(form, R.id.endDateSelect, 3);

        form.findViewById(R.id.btnSaleCommit).performClick();
        // The sale report names the user and the range, and totals two orders of three tickets
        // with an amount of 480.
        assertShows(page(next(form, FormSaleActivity.class)), "操作员售出订单记录", "zhangsan 2026-12-01 至 2026-12-03",
                "D20261201001", "D20261203002", "共 2 单 3 张，金额 480");
        form.findViewById(R.id.btnPrintCommit).performClick();
        assertShows(page(next(form, FormPrintActivity.class)), "柜台订单记录", "E2026120100102", "E2026120300201", "共 3 张，金额 480");
        form.findViewById(R.id.btnScanCount).performClick();
        assertShows(page(next(form, FormScanCountActivity.class)), "<td>2026-12-02</td><td>2</td>", "<td>2026-12-03</td><td>1</td>", "共 3 张");
    }

    @Test
    public void theCounterReportSendsNothingWithoutDatesAndDropsALateFailure() {
        // Started with no date extras, the screen finishes at once and shows no dialog.
        FormPrintActivity undated = Robolectric.buildActivity(FormPrintActivity.class).setup().get();
        assertTrue(undated.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());

        // its loading cancelled, the screen closes before the failure comes
        CountDownLatch held = new CountDownLatch(1);
        // The counter report's request blocks for up to five seconds on the latch, then fails with
        // status 500.
        server.on("servlet/CurrenterSaleServlet.do", request -> {
            held.await(5, TimeUnit.SECONDS);
            return StandInServer.Reply.status(500, "down");
        });
        Intent dated = new Intent(RuntimeEnvironment.getApplication(), FormPrintActivity.class)
                .putExtra("beginDate", "2026-12-01").putExtra("endDate", "2026-12-03");
        FormPrintActivity report = Robolectric.buildActivity(FormPrintActivity.class, dated).setup().get();
        // Cancelling the loading dialog and running the main looper closes the screen while the
        // request is still held.
        report.getLoadingDialog().cancel();
        ShadowLooper.idleMainLooper();
        assertTrue(report.isFinishing());
        // Releasing the latch lets the 500 arrive after the screen has closed, and no alert may
        // appear for it.
        held.countDown();
        settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theNotTransferredReportTakesTheDayAndHours() {
        MainActivity main = login(launch(), "zhangsan", "123456");
        click(main, FormActivity.class);
        FormActivity form = next(main, FormActivity.class);
        form.findViewById(R.id.btnScanCount2).performClick();
        FromNoTransshipMainActivity choose = next(form, FromNoTransshipMainActivity.class);
        pick(choose, R.id.dateSelect, 2);
        ((Spinner) choose.findViewById(R.id.txttimestart)).setSelection(8);
        ((Spinner) choose.findViewById(R.id.txttimestop)).setSelection(9);
        // The spinners were set to indexes 8 and 9, which the page shows as 08:00 - 09:00.
        choose.findViewById(R.id.select).performClick();
        String page = page(next(choose, FromNoTransshipActivity.class));
        assertShows(page, "2026-12-02 08:00 - 09:00", "E2026120100101", "共 1 人未转乘");
        // Tickets outside the chosen day or hours are left off the page.
        assertTrue(!page.contains("E2026120100102") && !page.contains("E2026120300301"));
    }
}
