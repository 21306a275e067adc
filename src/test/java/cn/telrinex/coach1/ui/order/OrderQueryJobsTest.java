/*
 * Robolectric tests of the OrderQuery screen and the screens it opens. They cover searching by
 * phone, order number, ticket number and name, narrowing by date and stop, setting departures,
 * printing, changing print status, and the OrderQueryInfo detail screen. Most tests log in through
 * open, then drive the screen through static helpers such as search, check, pickDate, openStops
 * and awaitDialog, several of which AdditionalTicketTest also uses. Results are read from the
 * adapter, toasts and dialogs and compared with the JSON state of the test server. App's static
 * values and static fields of OrderQuery and SelStopActivity are reset before and after every
 * test.
 */
package cn.telrinex.coach1.ui.order;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import cn.telrinex.coach1.AppTestBase;
import cn.telrinex.coach1.R;
import cn.telrinex.coach1.app.App;
import cn.telrinex.coach1.bean.CNHKBusOrder;
import cn.telrinex.calendar.CalendarAdapter;
import cn.telrinex.coach1.ui.MainActivity;

import static cn.telrinex.coach1.ui.book.BookLongTripOpenTest.pressHome;
import static cn.telrinex.coach1.ui.book.BookLongTripOpenTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderQueryJobsTest extends AppTestBase {

    /** OrderQuery keeps its query and printer in App's static slots; each test starts and leaves them clear. */
    @Before
    @After
    public void clearQueryState() {
        clearAppState();
    }

    /**
     * Resets App's values through its setters, and OrderQuery.dateValue and
     * SelStopActivity.stopNodes through reflection. Because setAccessible is used, the fields'
     * access level does not matter.
     */
    static void clearAppState() {
        App.setServerTime(null);
        App.setOrderId(null);
        App.setName("");
        App.setEmail("");
        App.setAvatar(null);
        App.setPushToken(null);
        App.setAccountName(null);
        App.setDeviceModel(null);
        setStatic(OrderQuery.class, "dateValue", "");
        setStatic(SelStopActivity.class, "stopNodes", null);
    }

    /**
     * The null receiver works only for a static field. A missing name or a refused write becomes
     * an AssertionError, so the test fails at once.
     */
    static void setStatic(Class<?> cls, String name, Object value) {
        try {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static OrderQuery open() {
        // Launches the app, logs in as zhangsan, taps 查询订单 on the home screen and builds
        // OrderQuery from the intent that tap produced.
        return Robolectric.buildActivity(OrderQuery.class, pressHome(login(launch(), "zhangsan", "123456"), "查询订单")).setup().get();
    }

    /** Types the key, presses 查询 and returns the e-ticket numbers of the rows shown. */
    static List<String> search(OrderQuery query, String key) {
        // The old adapter object is kept so the wait ends when OrderQuery assigns a new one or
        // shows a toast. The toast reset keeps an earlier toast from ending the wait too soon.
        OrderQueryAdapter before = query.orderAdapter;
        ShadowToast.reset();
        ((EditText) query.findViewById(R.id.txtQueryKey)).setText(key);
        query.findViewById(R.id.btn_search).performClick();
        await(() -> query.orderAdapter != before || ShadowToast.getLatestToast() != null);
        return rows(query);
    }

    static List<String> rows(OrderQuery query) {
        List<String> nos = new ArrayList<>();
        // A null adapter, as before any search, gives an empty list. Otherwise each item is read
        // as a CNHKBusOrder and its e-ticket number is collected in adapter order.
        for (int i = 0; query.orderAdapter != null && i < query.orderAdapter.getCount(); i++) {
            nos.add(((CNHKBusOrder) query.orderAdapter.getItem(i)).getSecond_Line_ETicketNo());
        }
        return nos;
    }

    @Test
    public void findsOrdersByPhoneOrderNumberTicketNumberAndName() {
        OrderQuery query = open();
        assertEquals(List.of(), search(query, "13000000000"));
        // A phone number with no orders yields no rows and the no-record toast.
        assertEquals("查无记录，无满足条件的查询结果。", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("7100000001", "7100000002", "7100000004"), search(query, "13812345678"));
        assertEquals("共3", ((TextView) query.findViewById(R.id.itemCount)).getText().toString());
        // An order number yields all three tickets of that order.
        assertEquals(List.of("7100000005", "7100000006", "7100000007"), search(query, "1000000000000004"));
        assertEquals(List.of("7100000003"), search(query, "7100000003"));
        assertEquals(List.of("7100000010", "7100000011"), search(query, "林嘉欣"));
        // a key without orders leaves none of the last search's on screen
        assertEquals(List.of(), search(query, "13000000000"));
        assertEquals("共0", ((TextView) query.findViewById(R.id.itemCount)).getText().toString());
    }

    /** Picks the day in OrderQuery's date dialog. */
    static void pickDate(OrderQuery query, LocalDate day) {
        query.findViewById(R.id.dateselect).performClick();
        // The dialog is shown through the main looper, so the looper is idled before the latest
        // dialog is read.
        ShadowLooper.idleMainLooper();
        ViewPager pager = (ViewPager) ShadowDialog.getLatestDialog().findViewById(cn.telrinex.calendar.R.id.tViewPager);
        // Every page of the calendar pager is scanned. A cell matches only when both the page's
        // display month and the cell's own month equal the wanted month, so a neighbouring month's
        // days on the same grid are skipped. Calendar months count from zero, so March is 3 in
        // LocalDate but 2 here.
        for (int g = 0; g < pager.getChildCount(); g++) {
            GridView grid = (GridView) pager.getChildAt(g);
            CalendarAdapter adapter = (CalendarAdapter) grid.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                Calendar c = Calendar.getInstance();
                c.setTime((Date) adapter.getItem(i));
                if (adapter.getDisplayMonth().get(Calendar.MONTH) == day.getMonthValue() - 1 && c.get(Calendar.MONTH) == day.getMonthValue() - 1
                        && c.get(Calendar.DAY_OF_MONTH) == day.getDayOfMonth()) {
                    adapter.getView(i, null, grid).performClick();
                    return;
                }
            }
        }
        // No created page holds the day, so the test fails and reports that day.
        throw new AssertionError(day);
    }

    /** Opens SelStopActivity from OrderQuery, waiting for its stop list. */
    static SelStopActivity openStops(OrderQuery query) {
        query.findViewById(R.id.selstop).performClick();
        // Built from the intent recorded by the click, like the other started screens.
        SelStopActivity stops = Robolectric.buildActivity(SelStopActivity.class, started(query, SelStopActivity.class)).setup().get();
        // Waits for the loading dialog to close, which covers the stop-list request.
        await(() -> !stops.getLoadingDialog().isShowing());
        return stops;
    }

    @Test
    public void theDateAndTheStopsPickedNarrowTheResult() {
        OrderQuery query = open();
        pickDate(query, LocalDate.now().plusDays(1));
        // Tomorrow's date narrows this phone's three tickets to two.
        assertEquals(List.of("7100000001", "7100000002"), search(query, "13812345678"));
        // Clearing here lets the stop filter alone decide the next search; its result, 7100000004,
        // lies outside the date-narrowed pair.
        query.findViewById(R.id.clear).performClick();

        SelStopActivity stops = openStops(query);
        stops.findViewById(R.id.rel_stopInfoBegin).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("深圳湾口岸", shadowOf(picker).getItems()[2].toString());
        // Item 2 of the boarding-stop picker is chosen; pressing ok then sets SelStopActivity's
        // result.
        shadowOf(picker).clickOnItem(2);
        stops.findViewById(R.id.ok).performClick();
        // Robolectric does not deliver activity results by itself, so the result code and intent
        // are handed to OrderQuery through receiveResult.
        shadowOf(query).receiveResult(new Intent(query, SelStopActivity.class), shadowOf(stops).getResultCode(), shadowOf(stops).getResultIntent());
        assertEquals("上:深圳湾口岸", ((TextView) query.findViewById(R.id.selstop)).getText().toString());
        assertEquals(List.of("7100000004"), search(query, "13812345678"));
    }

    @Test
    public void aStopPickerTappedWithoutItsListAsksForItAgain() {
        OrderQuery query = open();
        // Removing bookStops from the server state makes the first stop request fail with a toast
        // beginning 出现错误. The list is put back before the next tap.
        Object stopList = server.state.remove("bookStops");
        SelStopActivity stops = openStops(query);
        assertEquals(true, ShadowToast.getTextOfLatestToast().startsWith("出现错误"));
        server.state.put("bookStops", stopList);
        // With no list loaded, the first tap on the alighting-stop field starts a reload. Only the
        // second tap, after loading ends, opens the 选择下站 dialog.
        stops.findViewById(R.id.rel_stopInfoEnd).performClick();
        await(() -> !stops.getLoadingDialog().isShowing());
        stops.findViewById(R.id.rel_stopInfoEnd).performClick();
        assertEquals("选择下站", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void theOrderQueryStartsWithoutBluetooth() {
        MainActivity home = login(launch(), "zhangsan", "123456");
        // Bluetooth is marked unsupported only after login, and finally restores it even if the
        // search fails.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        try {
            OrderQuery query = Robolectric.buildActivity(OrderQuery.class, pressHome(home, "查询订单")).setup().get();
            assertEquals(List.of("7100000005", "7100000006", "7100000007"), search(query, "黄志强"));
        } finally {
            ShadowBluetoothAdapter.setIsBluetoothSupported(true);
        }
    }

    /** Ticks the row's check box. */
    static void check(OrderQuery query, int row) {
        // Clicks checkBox1 in a fresh row view that the adapter builds with the order list as
        // parent.
        query.orderAdapter.getView(row, null, (ListView) query.findViewById(R.id.orderListview)).findViewById(R.id.checkBox1).performClick();
    }

    static AlertDialog awaitDialog(String title) {
        // Keeps awaiting until the latest AlertDialog exists and its title equals the given text.
        // String.valueOf turns a null title into "null" instead of throwing.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static AlertDialog awaitDialogWith(int viewId) {
        // Identifies the dialog by a view it contains rather than by its title.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().findViewById(viewId) != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void setsTheDepartureOfTheSelectedOrders() {
        OrderQuery query = open();
        search(query, "黄志强");
        check(query, 0);
        check(query, 2);
        query.findViewById(R.id.selectTime).performClick();
        // Rows 0 and 2 of this name are refused together with a toast saying the orders are not at
        // the same stop.
        await(() -> "订单不是同一个站点，请重新选择！".equals(ShadowToast.getTextOfLatestToast()));

        // A new search gives a new adapter before rows 0 and 1 are ticked.
        search(query, "黄志强");
        check(query, 0);
        check(query, 1);
        query.findViewById(R.id.selectTime).performClick();
        AlertDialog times = awaitDialog(query.getString(R.string.tag_gotime));
        // Item 1 of the departure list is 09:30 with 38 seats on sale.
        assertEquals("09:30,可售38", shadowOf(times).getItems()[1].toString());
        shadowOf(times).clickOnItem(1);
        ShadowToast.reset();
        awaitDialog("确定班次时间？").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(() -> "修改班次时间成功".equals(ShadowToast.getTextOfLatestToast()));
        // The expected laId is 88 followed by today's ISO date with the dashes removed, and it is
        // stored on the second ticket of order 3.
        String laId = "88" + LocalDate.now().toString().replace("-", "");
        assertEquals(laId, server.state.getJSONArray("bookOrders").getJSONObject(3).getJSONArray("tickets").getJSONObject(1).getString("laId"));
        await(() -> "09:30".equals(((CNHKBusOrder) query.orderAdapter.getItem(0)).getSecond_Line_Time()));

        // the departures offered for the next orders are those loaded for them
        check(query, 2);
        query.findViewById(R.id.selectTime).performClick();
        times = awaitDialog(query.getString(R.string.tag_gotime));
        assertEquals("09:50,可售36", shadowOf(times).getItems()[1].toString());
    }

    @Test
    public void printsTheSelectedOrdersFromTheServersPrintInfo() {
        pair("T10 BT Printer");
        OrderQuery query = open();
        // The title2 label reading 打印机已连接 marks the printer as connected before anything is
        // printed.
        await(() -> "打印机已连接".equals(text(query, R.id.title2)));
        search(query, "13812345678");
        check(query, 0);
        check(query, 1);
        query.findViewById(R.id.printTicket).performClick();
        AlertDialog dialog = awaitDialogWith(R.id.tv_ticket_content);
        String tickets = ((TextView) dialog.findViewById(R.id.tv_ticket_content)).getText().toString();
        assertTrue(tickets, tickets.contains("7100000001") && tickets.contains("7100000002") && tickets.contains("皇岗口岸"));
        // The negative button confirms. Both tickets must then be marked printed on the server and
        // appear as QR lines in the printer log.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(() -> printed("7100000001") && printed("7100000002"));
        String log = printerLog();
        assertTrue(log, log.contains("[QR] 7100000001") && log.contains("[QR] 7100000002") && log.contains("上车点：皇岗口岸"));

        // 整单: one row of a main order loads all its tickets and prints them
        search(query, "黄志强");
        check(query, 0);
        query.findViewById(R.id.printOrderTicket).performClick();
        // The latest dialog is read afresh on each check, because the order's tickets are loaded
        // before the dialog shows.
        await(() -> {
            TextView content = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_ticket_content);
            return content != null && content.getText().toString().contains("7100000005")
                    && content.getText().toString().contains("7100000007");
        });
    }

    /** Whether the server holds the e-ticket as printed. */
    boolean printed(String ticketNo) {
        // Scans every order's tickets for the number and returns whether its printed field equals
        // "1". A missing field or any other value counts as not printed, and an unknown number
        // fails the test.
        for (Object o : server.state.getJSONArray("bookOrders")) {
            for (Object t : ((JSONObject) o).getJSONArray("tickets")) {
                if (ticketNo.equals(((JSONObject) t).getString("no"))) return "1".equals(((JSONObject) t).getString("printed"));
            }
        }
        throw new AssertionError(ticketNo);
    }

    @Test
    public void unpaidOrPrintedOrdersAreNotPrinted() {
        OrderQuery query = open();
        search(query, "李小明");
        check(query, 0);
        // Ticking an unpaid row is refused at once with a toast, and nothing is added to
        // checkedItems.
        assertEquals("未支付订单", ShadowToast.getTextOfLatestToast());
        assertTrue(query.orderAdapter.checkedItems.isEmpty());
        search(query, "13812345678");
        // Row 2 of this phone is already printed, so printing stops with a toast before any dialog
        // appears.
        check(query, 2);
        query.findViewById(R.id.printTicket).performClick();
        assertEquals("部分订单已出票，请选择未出票订单！", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the row's 修改出票状态 dialog, picks the reason and confirms it. */
    static void changePrintStatus(OrderQuery query, int row, int reason) {
        query.orderAdapter.getView(row, null, (ListView) query.findViewById(R.id.orderListview)).findViewById(R.id.tv_caozuo).performClick();
        AlertDialog dialog = awaitDialog("修改出票状态");
        ((Spinner) dialog.findViewById(R.id.changeTicke)).setSelection(reason);
        ShadowLooper.idleMainLooper();
        ShadowToast.reset();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        // Whatever the reply, the loading dialog must be closed after settle; the refused and
        // failed cases below rely on this check.
        assertFalse(query.getLoadingDialog().isShowing());
    }

    @Test
    public void changesThePrintStatusOfAPrintedTicket() {
        OrderQuery query = open();
        search(query, "13812345678");
        assertEquals("1", ((CNHKBusOrder) query.orderAdapter.getItem(2)).getIsTicketing());
        // Reason 1 is stored as the ticket's remark 打印的票不清晰成废纸, and printed returns to "0". The
        // row's flag is polled because the list refreshes only after the reply.
        changePrintStatus(query, 2, 1);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        JSONObject ticket = server.state.getJSONArray("bookOrders").getJSONObject(2).getJSONArray("tickets").getJSONObject(0);
        assertEquals("0", ticket.getString("printed"));
        assertEquals("打印的票不清晰成废纸", ticket.getString("remark"));
        await(() -> "0".equals(((CNHKBusOrder) query.orderAdapter.getItem(2)).getIsTicketing()));
    }

    @Test
    public void aRefusedOrFailedStatusChangeClosesTheLoading() {
        OrderQuery query = open();
        search(query, "13812345678");
        JSONObject ticket = server.state.getJSONArray("bookOrders").getJSONObject(2).getJSONArray("tickets").getJSONObject(0);
        // Changing the ticket number held by the server makes it refuse the change, so printed
        // stays "1".
        ticket.put("no", "7199999999");
        changePrintStatus(query, 2, 0);
        assertEquals("1", ticket.getString("printed"));
        // With the server stopped, the request fails and the 修改失败 toast must appear.
        server.stop();
        changePrintStatus(query, 2, 0);
        assertEquals("修改失败", ShadowToast.getTextOfLatestToast());
    }

    /** Taps the row and opens the OrderQueryInfo it starts. */
    static OrderQueryInfo openRow(OrderQuery query, int row) {
        query.orderAdapter.getView(row, null, (ListView) query.findViewById(R.id.orderListview)).performClick();
        // Built from the intent that the row tap recorded on query.
        return Robolectric.buildActivity(OrderQueryInfo.class, started(query, OrderQueryInfo.class)).setup().get();
    }

    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void anOrderOpenedFromItsRowPrints() {
        pair("T10 BT Printer");
        OrderQuery query = open();
        await(() -> "打印机已连接".equals(text(query, R.id.title2)));
        search(query, "7100000001");
        OrderQueryInfo info = openRow(query, 0);
        assertEquals("票号：7100000001", text(info, R.id.tv_oi_ETicketNo));
        assertEquals("已付", text(info, R.id.mainOrder_IsSuccess));
        // The detail screen shows the ticket number, the paid state and the 09:30 departure.
        assertEquals("开车时间：09:30", text(info, R.id.tv_oi_startTime));
        info.findViewById(R.id.btn_print).performClick();
        AlertDialog dialog = awaitDialogWith(R.id.tv_ticket_content);
        String tickets = ((TextView) dialog.findViewById(R.id.tv_ticket_content)).getText().toString();
        // Only the opened ticket is in the dialog and gets printed; 7100000002 from the same
        // search stays unprinted.
        assertTrue(tickets, tickets.contains("7100000001") && !tickets.contains("7100000002"));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(() -> printed("7100000001"));
        assertTrue(printerLog().contains("[QR] 7100000001") && !printerLog().contains("7100000002"));
        assertFalse(printed("7100000002"));
        settle();
        started(info, OrderQuery.class);
    }

    @Test
    public void anOrderWithoutDepartureAsksForOneFirst() {
        OrderQuery query = open();
        search(query, "7100000005");
        OrderQueryInfo info = openRow(query, 0);
        // Without a departure, the print button reads 选择班次 and opens the departure list, where
        // item 2 is chosen.
        assertEquals("选择班次", text(info, R.id.btn_print));
        info.findViewById(R.id.btn_print).performClick();
        AlertDialog times = awaitDialog(info.getString(R.string.tag_gotime));
        shadowOf(times).clickOnItem(2);
        ShadowToast.reset();
        awaitDialog("确定班次时间？").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(() -> "修改班次时间成功".equals(ShadowToast.getTextOfLatestToast()));
        // The laId is 89 followed by today's ISO date without dashes, on the first ticket of order
        // 3.
        assertEquals("89" + LocalDate.now().toString().replace("-", ""),
                server.state.getJSONArray("bookOrders").getJSONObject(3).getJSONArray("tickets").getJSONObject(0).getString("laId"));
        started(info, OrderQuery.class);
        // After the departure is set, the detail screen goes on to OrderQuery and is finishing.
        assertTrue(info.isFinishing());
    }

    @Test
    public void anUnpaidOrderIsNotPrintedFromItsScreen() {
        OrderQuery query = open();
        search(query, "7100000003");
        OrderQueryInfo info = openRow(query, 0);
        info.findViewById(R.id.btn_print).performClick();
        // Printing an unpaid order from its detail screen only shows the 订单未支付！ toast.
        assertEquals("订单未支付！", ShadowToast.getTextOfLatestToast());
    }
}
