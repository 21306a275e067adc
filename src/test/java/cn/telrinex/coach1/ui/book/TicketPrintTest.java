/*
 * Exercises ticket printing after an order is issued from the 流动订票 booking screen, under
 * Robolectric with the server and printer that AppTestBase provides. A test pairs a printer by
 * name or pairs none, logs in, opens BookLongTrip and issues an order with the same HTTP call the
 * screen makes. It then opens the print dialog through BookTickePrint and presses one of its
 * buttons. Outcomes are read from the server's order records, the printer log, toasts and dialogs.
 * The printer-status service is driven by hand through poll, which keeps one service instance and
 * a running start id in fields across calls; with an HDT312A printer two rounds are needed before
 * printing, because the first connects it and the second sees it connected.
 */
package cn.telrinex.coach1.ui.book;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.telrinex.coach1.AppTestBase;
import cn.telrinex.coach1.NetworkRequests;
import cn.telrinex.coach1.R;
import cn.telrinex.coach1.app.App;
import cn.telrinex.coach1.ui.MainActivity;
import cn.telrinex.coach1.ui.order.OrderQuery;
import cn.telrinex.coach1.util.PrinterState;

import static cn.telrinex.coach1.ui.book.BookLongTripOpenTest.pressHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TicketPrintTest extends AppTestBase {

    /**
     * The application every shadow here comes from; broadcasts, started services and alarms are
     * all read from its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created on the first poll and reused afterwards, so every start in a test reaches the same
     * instance.
     */
    private HorizonService service;
    /**
     * Start id handed to onStartCommand, raised by one per start across all polls of a test.
     */
    private int starts;

    /**
     * Builds and sets up BookLongTrip from the intent that pressHome yields for the home screen's
     * 流动订票 entry.
     */
    private BookLongTrip openBooking(MainActivity home) {
        return Robolectric.buildActivity(BookLongTrip.class, pressHome(home, "流动订票")).setup().get();
    }

    /**
     * One round of the printer-status service as the host runs it: the alarms it set fire (their
     * receivers start it again) and it handles each start on its worker thread, broadcasting the state.
     */
    private void poll() {
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Fires every alarm scheduled so far; a copy is iterated because firing can change the
        // scheduled list.
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) alarms.fireAlarm(alarm);
        await(() -> true);
        // The service is set up only here, after the first alarms have fired.
        if (service == null) service = Robolectric.setupService(HorizonService.class);
        // The broadcast count and start id before this round's starts, used to work out how many
        // broadcasts to wait for.
        int sent = broadcasts(), before = starts;
        Intent start;
        // Drains the queue of started services; each must target HorizonService and is fed to the
        // one instance with the next start id.
        while ((start = shadowOf(app).getNextStartedService()) != null) {
            assertEquals(HorizonService.class.getName(), start.getComponent().getClassName());
            service.onStartCommand(start, 0, ++starts);
        }
        // Each start is expected to broadcast once: with 4 broadcasts already sent and two starts
        // this round, the wait is for 6, and for three alarms to be scheduled again.
        int expected = sent + starts - before;
        await(() -> broadcasts() == expected && alarms.getScheduledAlarms().size() == 3);
    }

    private int broadcasts() {
        // Counts every broadcast with this action sent during the test, not just the ones from
        // this round.
        return (int) shadowOf(app).getBroadcastIntents().stream().filter(i -> "android.efeifeih.hg".equals(i.getAction())).count();
    }

    private static String status(android.app.Activity screen) {
        // The title2 text holds the printer status line, such as 打印机已连接 or 打印机未连接.
        return ((TextView) screen.findViewById(R.id.title2)).getText().toString();
    }

    /** Issues adult tickets on tomorrow's 09:30 run 皇岗口岸 → 旺角 through the call 流动订票 makes; the reply is the order number. */
    private static String issue(BookLongTrip book, int count) {
        // Tomorrow in ISO form, e.g. 2026-12-02, which selLineInfo also carries with the dashes
        // removed, as 20261202.
        String date = LocalDate.now().plusDays(1).toString();
        RequestParams params = new RequestParams();
        String[] pairs = {"action", "takeapporder", "payType", "2", "totalDate", date, "goRouteId", "5_1", "realBuyNum", "" + count,
                "currency", App.getPhone(), "realBackRouteId", "0", "selBeginStops", "101", "selEndStops", "201",
                "selLineInfo", "粤Z1234港|SH01|88" + date.replace("-", "") + "|88|1|0|1|0|38", "ticketTypes", "100_1_成人票_1_普通_0_0", "seatNo", ""};
        // Keys and values alternate, so i steps over the even indexes and i + 1 holds the value.
        for (int i = 0; i < pairs.length; i += 2) params.put(pairs[i], pairs[i + 1]);
        // A one-element array lets the anonymous handler store the reply, and the test waits for
        // it before returning.
        String[] reply = new String[1];
        NetworkRequests.post(book, App.apiUrl + "api/appapi/takeapporder", params, new AsyncHttpResponseHandler() {
            @Override
            public String onSuccess(String content) {
                return reply[0] = content;
            }
        });
        await(() -> reply[0] != null);
        return reply[0];
    }

    /** Prints as 流动订票 does after an issue (cash, scheduled run) and returns the print dialog. */
    private static AlertDialog printDialog(BookTickePrint printer) {
        // An empty type is the cash case the javadoc names.
        return printDialog(printer, "");
    }

    private static AlertDialog printDialog(BookTickePrint printer, String type) {
        // The dialog shown before printing, kept so the wait below only returns a dialog opened by
        // this startPayment call.
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        printer.startPayment(type, "09:30");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != shown);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private JSONObject order(String orderNo) {
        // Looks the order up by its no field in the server's bookOrders; an unknown number fails
        // the test.
        for (Object o : server.state.getJSONArray("bookOrders")) {
            if (orderNo.equals(((JSONObject) o).getString("no"))) return (JSONObject) o;
        }
        throw new AssertionError("no order " + orderNo);
    }

    private JSONArray tickets(String orderNo) {
        return order(orderNo).getJSONArray("tickets");
    }

    private boolean printed(String orderNo) {
        // True only when every ticket of the order has printed set to "1"; an order with no
        // tickets counts as printed.
        return tickets(orderNo).stream().allMatch(t -> "1".equals(((JSONObject) t).getString("printed")));
    }

    @Test
    public void aZpPrinterPrintsTheIssuedTicketsAndTheServerMarksThemPrinted() {
        pair("HDT312A");
        BookLongTrip book = openBooking(login(launch(), "zhangsan", "123456"));
        // Two rounds: the first connects the HDT312A and the second sees it connected.
        poll();
        poll();
        String orderNo = issue(book, 2);
        AlertDialog dialog = printDialog(new BookTickePrint(book));
        String list = ((TextView) dialog.findViewById(R.id.tv_ticket_content)).getText().toString();
        JSONArray tickets = tickets(orderNo);
        for (Object t : tickets) assertTrue(list.contains(((JSONObject) t).getString("no")));
        // The list holds one line per ticket, two here.
        assertEquals(2, list.split("\n").length);
        assertTrue(shadowOf(dialog).getCustomTitleView() instanceof TextView);
        assertTrue(((TextView) shadowOf(dialog).getCustomTitleView()).getText().toString().startsWith("2200.0人民币"));

        // The negative button is the one that prints; the test then waits for the server to mark
        // the tickets printed.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> printed(orderNo));
        String log = printerLog();
        String date = LocalDate.now().plusDays(1).toString();
        for (Object o : tickets) {
            JSONObject t = (JSONObject) o;
            // Each ticket appears in the log as a QR barcode of its number and as the run time
            // directly followed by its seat.
            assertTrue(log.contains("[BARCODE2D_QRCODE] " + t.getString("no")));
            assertTrue(log.contains("09:30" + t.getString("seat")));
        }
        assertTrue(log.contains(date));
        assertTrue(log.contains("皇岗口岸") && log.contains("旺角") && log.contains("人民币 100"));
    }

    @Test
    public void aT10PrinterPrintsThroughTheTicketLayout() {
        pair("T10 BT Printer");
        MainActivity home = login(launch(), "zhangsan", "123456");
        // 查询订单 connects a printer of this kind
        OrderQuery query = Robolectric.buildActivity(OrderQuery.class, pressHome(home, "查询订单")).setup().get();
        // Waits for the order query screen to report the T10 printer connected before booking
        // starts.
        await(() -> "打印机已连接".equals(status(query)));
        BookLongTrip book = openBooking(home);
        // One round is enough here because the printer is already connected.
        poll();
        assertEquals("打印机已连接", status(book));
        String orderNo = issue(book, 1);
        printDialog(new BookTickePrint(book)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> printed(orderNo));
        JSONObject t = tickets(orderNo).getJSONObject(0);
        String log = printerLog();
        assertTrue(log.contains("[QR] " + t.getString("no")));
        assertTrue(log.contains("乘车日期：" + LocalDate.now().plusDays(1)));
        assertTrue(log.contains("时间：09:30  座位号：" + t.getString("seat")));
        assertTrue(log.contains("上车点：皇岗口岸") && log.contains("目的地：旺角") && log.contains("人民币 100"));
        // the status service asks this printer itself
        pair();
        // With nothing paired, one round is enough for the status line to read 打印机未连接.
        poll();
        assertEquals("打印机未连接", status(book));
    }

    @Test
    public void withNoPrinterPairedPrintingIsRefused() {
        BookLongTrip book = openBooking(login(launch(), "zhangsan", "123456"));
        String orderNo = issue(book, 1);
        printDialog(new BookTickePrint(book)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> "没有匹配可用的打印机".equals(ShadowToast.getTextOfLatestToast()));
        // The print is refused before anything is sent: nothing is printed, printState stays null
        // and the printer log stays empty.
        assertFalse(printed(orderNo));
        assertEquals(null, tickets(orderNo).getJSONObject(0).getString("printState"));
        assertEquals("", printerLog());
    }

    @Test
    public void aCs2PrinterTheServiceDoesNotWatchIsRefused() {
        pair("CS2_7453");
        BookLongTrip book = openBooking(login(launch(), "zhangsan", "123456"));
        String orderNo = issue(book, 1);
        printDialog(new BookTickePrint(book)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // A paired CS2 printer is turned down with its own message, and nothing reaches the
        // printer.
        await(() -> "打印机已断开，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, tickets(orderNo).getJSONObject(0).getString("printState"));
        assertEquals("", printerLog());
    }

    @Test
    public void aPrinterGoneSinceItWasSeenIsRefused() {
        pair("HDT312A");
        BookLongTrip book = openBooking(login(launch(), "zhangsan", "123456"));
        poll();
        poll();
        String orderNo = issue(book, 1);
        AlertDialog dialog = printDialog(new BookTickePrint(book));
        // The printer is unpaired while the dialog is open, so the check made on the click finds
        // it gone.
        pair();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> "打印机未连接".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(printed(orderNo));
        assertEquals(null, tickets(orderNo).getJSONObject(0).getString("printState"));
        assertEquals("", printerLog());
    }

    @Test
    public void theStatusServiceShowsThePrinterConnectedAndGone() {
        pair("HDT312A");
        BookLongTrip book = openBooking(login(launch(), "zhangsan", "123456"));
        poll();
        // the first round finds the printer unconnected and connects it
        assertEquals("打印机未连接", status(book));
        poll();
        assertEquals("打印机已连接", status(book));
        assertTrue(PrinterState.printerReady);
        pair();
        // After unpairing, one round is enough to report the printer gone and to clear
        // printerReady.
        poll();
        assertEquals("打印机未连接", status(book));
        assertFalse(PrinterState.printerReady);
    }

    @Test
    public void aPrinterLostWhilePrintingIsReportedAndOfferedARetry() {
        pair("HDT312A");
        BookLongTrip book = openBooking(login(launch(), "zhangsan", "123456"));
        poll();
        poll();
        String orderNo = issue(book, 1);
        AlertDialog dialog = printDialog(new BookTickePrint(book));
        // the printer goes after the check, before the server answers that printing may start
        synchronized (server) {
            // While the test holds the server object's monitor, the click runs and the main looper
            // idles so its work starts; the printer is unpaired before the monitor is released.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            pair();
        }
        // The server records the failure as printError on the ticket, and the app shows the same
        // text in a new dialog.
        await(() -> tickets(orderNo).getJSONObject(0).getString("printError") != null);
        assertEquals("打印机未连接", tickets(orderNo).getJSONObject(0).getString("printError"));
        assertEquals("打印机未连接", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(printed(orderNo));
        assertEquals("", printerLog());
    }

    @Test
    public void aRefusedPrintOfferedAgainListsEachTicketOnce() {
        BookLongTrip book = openBooking(login(launch(), "zhangsan", "123456"));
        issue(book, 1);
        BookTickePrint printer = new BookTickePrint(book);
        // No printer is paired, so each negative click is refused and the same BookTickePrint
        // offers the dialog again; every offer must still list the single ticket once.
        for (int i = 0; i < 2; i++) {
            AlertDialog dialog = printDialog(printer, "1");
            assertEquals(1, ((TextView) dialog.findViewById(R.id.tv_ticket_content)).getText().toString().split("\n").length);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }
    }

    @Test
    public void cancellingThePrintDialogCancelsTheOrderAndFreesItsSeat() {
        BookLongTrip book = openBooking(login(launch(), "zhangsan", "123456"));
        String orderNo = issue(book, 1);
        // The seat is read before cancelling so it can be looked for afterwards.
        String seat = tickets(orderNo).getJSONObject(0).getString("seat");
        // The positive button cancels the order instead of printing it.
        printDialog(new BookTickePrint(book)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> ("订单" + orderNo + "已取消").equals(ShadowToast.getTextOfLatestToast()));
        // Status "3" is what the server stores for the cancelled order.
        assertEquals("3", order(orderNo).getString("status"));
        String laId = tickets(orderNo).getJSONObject(0).getString("laId");
        // Every run day with the ticket's laId must no longer list the seat as taken.
        for (Object run : server.state.getJSONArray("bookRunDays")) {
            if (laId.equals(((JSONObject) run).getString("laId"))) assertFalse(((JSONObject) run).getJSONArray("taken").contains(seat));
        }
    }
}
