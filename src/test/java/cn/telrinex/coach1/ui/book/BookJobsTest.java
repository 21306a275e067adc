package cn.telrinex.coach1.ui.book;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.util.GregorianCalendar;

import cn.telrinex.calendar.CalendarView;
import cn.telrinex.coach1.AppTestBase;
import cn.telrinex.coach1.R;
import cn.telrinex.coach1.ui.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BookJobsTest extends AppTestBase {

    static final LocalDate DAY = LocalDate.now().plusDays(1);

    /** The booking screen as the home screen's 流动订票 button opens it, its pay types loaded. */
    static BookLongTrip open(MainActivity home) {
        Intent intent = BookLongTripOpenTest.pressHome(home, "流动订票");
        BookLongTrip book = Robolectric.buildActivity(BookLongTrip.class, intent).setup().get();
        await(() -> "现金".equals(text(book, R.id.tvGetPayType)));
        return book;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks the selector and, once its list holds an item starting with this text, picks it. */
    static void choose(Activity a, int id, String item) {
        await(() -> {
            a.findViewById(id).performClick();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            if (d == null || !d.isShowing() || d.getListView() == null) return false;
            ListAdapter items = d.getListView().getAdapter();
            for (int i = 0; i < items.getCount(); i++) {
                if (String.valueOf(items.getItem(i)).startsWith(item)) {
                    shadowOf(d).clickOnItem(i);
                    return true;
                }
            }
            d.dismiss();
            return false;
        });
    }

    /** Picks the day on the calendar dialog the date row opens. */
    static void chooseDate(Activity a, int id, LocalDate day) {
        a.findViewById(id).performClick();
        calendar(ShadowDialog.getLatestDialog().getWindow().getDecorView()).getOnDateSelectListener()
                .onDateSelected(new GregorianCalendar(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth()));
    }

    private static CalendarView calendar(View view) {
        if (view instanceof CalendarView) return (CalendarView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CalendarView found = calendar(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** 深圳 皇岗口岸 → 香港 旺角 tomorrow at 09:30 (run 88), as a user picks it: the times load once both stops are set. */
    static void chooseTrip(BookLongTrip book) {
        choose(book, R.id.startCity, "深圳");
        choose(book, R.id.endCity, "香港");
        chooseDate(book, R.id.dateselect, DAY);
        choose(book, R.id.btnStartNode, "皇岗口岸");
        choose(book, R.id.btnEndNode, "旺角");
        choose(book, R.id.timeselect, "09:30");
    }

    JSONObject run(String lineId, LocalDate day) {
        for (Object o : server.state.getJSONArray("bookRunDays")) {
            JSONObject run = (JSONObject) o;
            if (run.getString("laId").equals(lineId + day.toString().replace("-", ""))) return run;
        }
        throw new AssertionError(lineId);
    }

    JSONArray orders() {
        return server.state.getJSONArray("bookOrders");
    }

    void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theTripIsChosenFromTheServersTimesAndRestoredOnTheNextOpening() {
        MainActivity home = login(launch(), "zhangsan", "123456");
        BookLongTrip book = open(home);
        chooseTrip(book);
        assertEquals(DAY.toString(), text(book, R.id.datevalue).substring(0, 10));
        assertEquals("09:30,可售33", text(book, R.id.timevalue));

        BookLongTrip again = open(home);
        await(() -> "09:30,可售33".equals(text(again, R.id.timevalue)));
        assertEquals("深圳", text(again, R.id.startCity));
        assertEquals("香港", text(again, R.id.endCity));
        assertEquals("皇岗口岸", text(again, R.id.btnStartNode));
        assertEquals("旺角", text(again, R.id.btnEndNode));
        assertEquals(DAY.toString(), text(again, R.id.datevalue).substring(0, 10));
    }

    @Test
    public void aScheduledTicketPaidInCashBecomesAnOrderAndTakesItsSeats() {
        BookLongTrip book = open(login(launch(), "zhangsan", "123456"));
        chooseTrip(book);
        choose(book, R.id.rlTicketType, "成人票 ￥100");
        choose(book, R.id.rlTicketCount, "2");
        int before = orders().size();
        book.findViewById(R.id.btnTKCommit).performClick();
        await(() -> orders().size() == before + 1);
        JSONObject order = orders().getJSONObject(before);
        assertEquals(2, order.getJSONArray("tickets").size());
        assertEquals("2", order.getString("payType"));
        assertEquals(31, 40 - run("88", DAY).getJSONArray("taken").size());
    }

    @Test
    public void missingChoicesAreRefusedInTheirOrderAndTooFewSeatsByTheServer() {
        BookLongTrip book = open(login(launch(), "zhangsan", "123456"));
        String[][] steps = {{"请先选择出发城市", "startCity", "深圳"}, {"请先选择到达城市", "endCity", "香港"},
                {"请先选择始发站", "btnStartNode", "皇岗口岸"}, {"请先选择目的地", "btnEndNode", "旺角"},
                {"请先选择时间", "timeselect", "14:00,可售2"}, {"请选择票型票价", "rlTicketType", "成人票"},
                {null, "rlTicketCount", "3"}};
        for (String[] step : steps) {
            if (step[0] != null) {
                book.findViewById(R.id.btnTKCommit).performClick();
                assertEquals(step[0], ShadowToast.getTextOfLatestToast());
            }
            choose(book, book.getResources().getIdentifier(step[1], "id", book.getPackageName()), step[2]);
        }
        int before = orders().size();
        book.findViewById(R.id.btnTKCommit).performClick();
        await(() -> ShadowToast.showedToast("5-余位不足3!"));
        assertEquals(before, orders().size());
    }

    @Test
    public void anOpenTicketIssuesAnOpenOrderFromItsCategories() {
        BookLongTrip book = open(login(launch(), "zhangsan", "123456"));
        choose(book, R.id.startCity, "深圳");
        choose(book, R.id.endCity, "香港");
        choose(book, R.id.btnStartNode, "皇岗口岸");
        choose(book, R.id.btnEndNode, "旺角");
        choose(book, R.id.timeselect, "open");
        choose(book, R.id.rlTicketType, "成人OPEN票￥110.0 人民币");
        choose(book, R.id.rlTicketCount, "3");
        int before = orders().size();
        book.findViewById(R.id.btnTKCommit).performClick();
        await(() -> orders().size() == before + 1);
        JSONArray tickets = orders().getJSONObject(before).getJSONArray("tickets");
        assertEquals(3, tickets.size());
        assertEquals("", tickets.getJSONObject(0).getString("laId"));
        assertEquals("201", tickets.getJSONObject(0).getString("end"));
    }

    @Test
    public void aRoundTripLoadsTheReturnLegAndIssuesBothLegs() {
        BookLongTrip book = open(login(launch(), "zhangsan", "123456"));
        chooseTrip(book);
        choose(book, R.id.rlTicketType, "往返票 ￥180");
        assertEquals(View.VISIBLE, book.findViewById(R.id.LayoutBack).getVisibility());
        chooseDate(book, R.id.dateselectBack, DAY.plusDays(1));
        choose(book, R.id.btnStartNodeBack, "旺角");
        choose(book, R.id.btnEndNodeBack, "皇岗口岸");
        choose(book, R.id.timeselectBack, "17:00,可售40");
        int before = orders().size();
        book.findViewById(R.id.btnTKCommit).performClick();
        await(() -> orders().size() == before + 1);
        JSONArray tickets = orders().getJSONObject(before).getJSONArray("tickets");
        assertEquals(2, tickets.size());
        assertEquals("88" + DAY.toString().replace("-", ""), tickets.getJSONObject(0).getString("laId"));
        assertEquals("90" + DAY.plusDays(1).toString().replace("-", ""), tickets.getJSONObject(1).getString("laId"));
        assertEquals("201", tickets.getJSONObject(1).getString("begin"));
    }

    @Test
    public void chosenSeatsGoWithTheOrderAndATakenSeatIsRefused() throws Exception {
        BookLongTrip book = open(login(launch(), "zhangsan", "123456"));
        chooseTrip(book);
        choose(book, R.id.rlTicketType, "成人票");
        book.findViewById(R.id.rlSelectSeaat).performClick();
        Intent pick = BookLongTripOpenTest.started(book, BookSeatActivity.class);
        BookSeatActivity seats = Robolectric.buildActivity(BookSeatActivity.class, pick).setup().get();
        WebView web = (WebView) seats.findViewById(R.id.seat);
        await(() -> shadowOf(web).getLastLoadDataWithBaseURL().data.contains("seatbcno"));
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("abbr=\"0\" seatbcno=\"88" + DAY.toString().replace("-", "") + "\">5<"));
        assertTrue(page.contains("onclick=\"select(this)\"  seatbcno=\"88" + DAY.toString().replace("-", "") + "\">10<"));
        // the page's script calls the bridge for each seat tapped
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        Method select = bridge.getClass().getMethod("select", String.class, String.class);
        select.setAccessible(true);
        select.invoke(bridge, "10", "");
        select.invoke(bridge, "11", "");
        shadowOf(Looper.getMainLooper()).idle();
        seats.findViewById(R.id.btn).performClick();
        Intent result = shadowOf(seats).getResultIntent();
        assertEquals(3, shadowOf(seats).getResultCode());

        shadowOf(book).receiveResult(pick, 3, result);
        assertEquals("已选位", text(book, R.id.tvGetSeat));
        assertEquals("2", text(book, R.id.tvTicketCount));
        int before = orders().size();
        book.findViewById(R.id.btnTKCommit).performClick();
        await(() -> orders().size() == before + 1);
        JSONArray tickets = orders().getJSONObject(before).getJSONArray("tickets");
        assertEquals("10", tickets.getJSONObject(0).getString("seat"));
        assertEquals("11", tickets.getJSONObject(1).getString("seat"));

        shadowOf(book).receiveResult(pick, 3, result);
        book.findViewById(R.id.btnTKCommit).performClick();
        awaitToast("座位10已占用,不同重复使用同一班次的同一座位！");
        assertEquals(before + 1, orders().size());
    }
}
