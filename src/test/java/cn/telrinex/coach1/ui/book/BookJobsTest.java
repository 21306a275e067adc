/*
 * Robolectric tests of the BookLongTrip screen end to end against the server's state: choosing a
 * trip, cash, open and round-trip tickets, seats picked through the seat page's script bridge,
 * coupons, exchanges, member cards read over NFC, and Hong Kong dollar prices. Static helpers
 * drive the screen as a user would, by clicking a selector and picking from the list it opens,
 * picking calendar days and selecting spinner rows. Each booking test records how many orders
 * server.state holds, submits, and waits for exactly one more. It then reads that new order back
 * from the state to check what the screen sent.
 */
package cn.telrinex.coach1.ui.book;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.os.Parcelable;
import android.webkit.WebView;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.time.LocalDate;
import java.util.GregorianCalendar;

import cn.telrinex.coach1.AppTestBase;
import cn.telrinex.coach1.R;
import cn.telrinex.coach1.ui.Login;
import cn.telrinex.coach1.ui.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BookJobsTest extends AppTestBase {

    /**
     * Tomorrow, fixed when the class loads; run ids are a line id followed by this date without
     * dashes.
     */
    static final LocalDate DAY = LocalDate.now().plusDays(1);

    /** The booking screen as the home screen's 流动订票 button opens it, its pay types loaded. */
    static BookLongTrip open(MainActivity home) {
        // pressHome gives the intent that the home button starts; the screen counts as open once
        // the pay type shows 现金, meaning the server's pay types have arrived.
        Intent intent = BookLongTripOpenTest.pressHome(home, "流动订票");
        BookLongTrip book = Robolectric.buildActivity(BookLongTrip.class, intent).setup().get();
        await(() -> "现金".equals(text(book, R.id.tvGetPayType)));
        return book;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Clicks the selector and, once its list holds an item starting with this text, picks it. */
    static void choose(Activity a, int id, String item) {
        // The whole click-and-look is retried inside await. If no list dialog is showing, or none
        // of its items starts with the text yet, the dialog is dismissed and clicked again, so
        // lists filled by a later server reply are picked once they arrive. Matching is by prefix
        // of String.valueOf(item), so the first item starting with the text wins, e.g. "2" would
        // also match "20".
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
            // Closes the unmatched dialog so that the retry's click opens a fresh one with the
            // current items.
            d.dismiss();
            return false;
        });
    }

    /** Picks the day on the calendar dialog the date row opens. */
    static void chooseDate(Activity a, int id, LocalDate day) {
        // GregorianCalendar counts months from 0, hence getMonthValue() - 1; pickDate gets the
        // window's root view and the date row's id.
        pickDate(a.getWindow().getDecorView(), id, new GregorianCalendar(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth()));
    }

    /** 深圳 皇岗口岸 → 香港 旺角 tomorrow at 09:30 (run 88), as a user picks it: the times load once both stops are set. */
    static void chooseTrip(BookLongTrip book) {
        // Cities, then date, then stops, then time: the times list is filled only once both stops
        // are set, and choose keeps retrying until 09:30 is listed.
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

    /**
     * Matches on the cradNo field, spelled as the server's state has it; an unknown card fails the
     * test.
     */
    JSONObject member(String card) {
        for (Object o : server.state.getJSONArray("bookMembers")) {
            if (((JSONObject) o).getString("cradNo").equals(card)) return (JSONObject) o;
        }
        throw new AssertionError(card);
    }

    /**
     * Read again on every call, so sizes taken before and after a submit show the order it added.
     */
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

        // A second screen opened from the same home restores the last trip; the time is awaited
        // because it reloads from the server.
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
        // The count taken before submitting lets the wait look for one new order, which then sits
        // at index before.
        int before = orders().size();
        book.findViewById(R.id.btnTKCommit).performClick();
        await(() -> orders().size() == before + 1);
        JSONObject order = orders().getJSONObject(before);
        assertEquals(2, order.getJSONArray("tickets").size());
        assertEquals("2", order.getString("payType"));
        // Before booking, the run showed 可售33 of 40, so 7 seats were taken; with the 2 just
        // booked, taken holds 9 and 31 remain free.
        assertEquals(31, 40 - run("88", DAY).getJSONArray("taken").size());
    }

    @Test
    public void missingChoicesAreRefusedInTheirOrderAndTooFewSeatsByTheServer() {
        BookLongTrip book = open(login(launch(), "zhangsan", "123456"));
        // Each row holds the toast expected while that choice is still missing, the view id name,
        // and the item to pick. The last row has no toast because it is the final choice. 14:00
        // shows only 2 seats for sale, so asking for 3 passes the screen's checks and is refused
        // by the server.
        String[][] steps = {{"请先选择出发城市", "startCity", "深圳"}, {"请先选择到达城市", "endCity", "香港"},
                {"请先选择始发站", "btnStartNode", "皇岗口岸"}, {"请先选择目的地", "btnEndNode", "旺角"},
                {"请先选择时间", "timeselect", "14:00,可售2"}, {"请选择票型票价", "rlTicketType", "成人票"},
                {null, "rlTicketCount", "3"}};
        for (String[] step : steps) {
            if (step[0] != null) {
                book.findViewById(R.id.btnTKCommit).performClick();
                assertEquals(step[0], ShadowToast.getTextOfLatestToast());
            }
            // getIdentifier turns the id name into its R.id value at run time.
            choose(book, book.getResources().getIdentifier(step[1], "id", book.getPackageName()), step[2]);
        }
        int before = orders().size();
        book.findViewById(R.id.btnTKCommit).performClick();
        // showedToast looks through every toast shown, not just the latest; the server's refusal
        // is shown with a trailing '!'.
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
        // the run times arrive after the stops are chosen: open is chosen once they are in
        await(() -> {
            book.findViewById(R.id.timeselect).performClick();
            AlertDialog times = ShadowAlertDialog.getLatestAlertDialog();
            times.dismiss();
            return times.getListView().getAdapter().getCount() > 2;
        });
        choose(book, R.id.timeselect, "open");
        choose(book, R.id.rlTicketType, "成人OPEN票￥110.0 人民币");
        choose(book, R.id.rlTicketCount, "3");
        int before = orders().size();
        book.findViewById(R.id.btnTKCommit).performClick();
        await(() -> orders().size() == before + 1);
        JSONArray tickets = orders().getJSONObject(before).getJSONArray("tickets");
        assertEquals(3, tickets.size());
        // An open ticket carries an empty laId but keeps its end stop, 201.
        assertEquals("", tickets.getJSONObject(0).getString("laId"));
        assertEquals("201", tickets.getJSONObject(0).getString("end"));
    }

    @Test
    public void aRoundTripLoadsTheReturnLegAndIssuesBothLegs() {
        BookLongTrip book = open(login(launch(), "zhangsan", "123456"));
        chooseTrip(book);
        choose(book, R.id.rlTicketType, "往返票 ￥180");
        // The round-trip type shows the return block, whose date, stops and time are set next.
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
        // The legs come in order: run 88 tomorrow, then the return on run 90 the next day,
        // beginning at stop 201.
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
        // The seat row starts BookSeatActivity for a result; the seat screen is built from that
        // same intent.
        Intent pick = BookLongTripOpenTest.started(book, BookSeatActivity.class);
        BookSeatActivity seats = Robolectric.buildActivity(BookSeatActivity.class, pick).setup().get();
        WebView web = (WebView) seats.findViewById(R.id.seat);
        // The seat page is loaded into the WebView as data after a server reply, and it is ready
        // once it mentions seatbcno.
        await(() -> shadowOf(web).getLastLoadDataWithBaseURL().data.contains("seatbcno"));
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // Seat 5 is written with abbr="0", while seat 10 carries the select(this) onclick handler.
        assertTrue(page.contains("abbr=\"0\" seatbcno=\"88" + DAY.toString().replace("-", "") + "\">5<"));
        assertTrue(page.contains("onclick=\"select(this)\"  seatbcno=\"88" + DAY.toString().replace("-", "") + "\">10<"));
        // the page's script calls the bridge for each seat tapped
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        // The bridge registered as android is found on the WebView, and its select method is
        // invoked by reflection the way the page's script calls it, with the seat number and an
        // empty second argument.
        Method select = bridge.getClass().getMethod("select", String.class, String.class);
        select.setAccessible(true);
        select.invoke(bridge, "10", "");
        select.invoke(bridge, "11", "");
        // Runs the main-thread work from the two select calls before the confirm button reads the
        // choice.
        shadowOf(Looper.getMainLooper()).idle();
        seats.findViewById(R.id.btn).performClick();
        Intent result = shadowOf(seats).getResultIntent();
        // The seat screen answers with result code 3, which the booking screen is then given along
        // with the same intent.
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

        // Giving back the same result sends seats 10 and 11 again, now taken, so the server
        // refuses and the order count stays the same.
        shadowOf(book).receiveResult(pick, 3, result);
        book.findViewById(R.id.btnTKCommit).performClick();
        awaitToast("座位10已占用,不同重复使用同一班次的同一座位！");
        assertEquals(before + 1, orders().size());
    }

    /** Picks a spinner item as the user does; the screen's listener runs. */
    static void spin(Spinner spinner, int position) {
        // setSelection alone leaves the selection listener queued; idling the main looper runs it.
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void couponsAreThoseOfTheStoreAndTheClubNeedsItsCode() {
        Login login = launch();
        // Logs in as the store user: focus moves out of the name field to load the store, whose
        // name must show before login is pressed.
        login.findViewById(R.id.edt_tti_name).requestFocus();
        ((EditText) login.findViewById(R.id.edt_tti_name)).setText("mendian");
        ((EditText) login.findViewById(R.id.edt_tti_num)).setText("123456");
        login.findViewById(R.id.edt_tti_num).requestFocus();
        await(() -> "旺角门市".contentEquals(((TextView) login.findViewById(R.id.store)).getText()));
        login.findViewById(R.id.btn_tti_ok).performClick();
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        BookLongTrip book = open(Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get());
        chooseTrip(book);
        Spinner coupons = (Spinner) book.findViewById(R.id.youhhuiTicke);
        await(() -> coupons.getAdapter() != null);
        assertEquals(View.VISIBLE, book.findViewById(R.id.youhui).getVisibility());
        // Three entries, where item 1 is THE CLUB and item 2 is the store's own 旺角门市优惠.
        assertEquals(3, coupons.getAdapter().getCount());
        assertEquals("THE CLUB", coupons.getAdapter().getItem(1));
        assertEquals("旺角门市优惠", coupons.getAdapter().getItem(2));
        spin(coupons, 1);
        // a coupon chosen before the ticket type: the missing type is told, nothing is sent
        book.findViewById(R.id.btnTKCommit).performClick();
        assertEquals("请选择票型票价", ShadowToast.getTextOfLatestToast());
        choose(book, R.id.rlTicketType, "成人票");
        book.findViewById(R.id.btnTKCommit).performClick();
        assertEquals("请填写优惠验证号码", ShadowToast.getTextOfLatestToast());
        EditText code = (EditText) book.findViewById(R.id.edt_yh);
        // TC02001 lies above the range, TC00000 below it and TX00012 has the wrong prefix; each
        // one gets the same range toast.
        for (String wrong : new String[]{"TC02001", "TC00000", "TX00012"}) {
            code.setText(wrong);
            book.findViewById(R.id.btnTKCommit).performClick();
            assertEquals("验证填入号码必须是TC00001-TC02000 之内", ShadowToast.getTextOfLatestToast());
        }
        int before = orders().size();
        // TC02000, the top of the range, is accepted, and the order records the coupon, its code
        // and a total of 80.
        code.setText("TC02000");
        book.findViewById(R.id.btnTKCommit).performClick();
        await(() -> orders().size() == before + 1);
        assertEquals("THE CLUB", orders().getJSONObject(before).getString("coupon"));
        assertEquals("TC02000", orders().getJSONObject(before).getString("couponCode"));
        assertEquals("80", orders().getJSONObject(before).getString("total"));
    }

    /** Opens the exchange dialog (换票), ticks 换票 once the agents are in and picks the agent at this position. */
    static AlertDialog exchangeDialog(BookLongTrip book, int agent) {
        // The agent spinner is filled once, then ticking 换票 replaces its adapter, so the second
        // wait compares against the first adapter object; item 1 is checked before the agent at
        // the given position is picked.
        book.findViewById(R.id.btnTKCommit2).performClick();
        AlertDialog exchange = ShadowAlertDialog.getLatestAlertDialog();
        Spinner agents = (Spinner) exchange.findViewById(R.id.changeTicke);
        await(() -> agents.getAdapter() != null);
        Object loaded = agents.getAdapter();
        ((CheckBox) exchange.findViewById(R.id.checkBox1)).setChecked(true);
        await(() -> agents.getAdapter() != loaded);
        assertEquals("AG01【港九旅行社】【换票证代号：HK01】", agents.getAdapter().getItem(1));
        spin(agents, agent);
        return exchange;
    }

    /**
     * Takes alternating view id names and texts, resolved through the dialog's context, so an odd
     * count throws at idsAndTexts[i + 1].
     */
    static void type(Dialog d, String... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) d.findViewById(d.getContext().getResources().getIdentifier(idsAndTexts[i], "id", d.getContext().getPackageName())))
                    .setText(idsAndTexts[i + 1]);
        }
    }

    @Test
    public void anExchangeSendsTheOldTicketsToTheAgentsAccount() {
        BookLongTrip book = open(login(launch(), "zhangsan", "123456"));
        chooseTrip(book);
        choose(book, R.id.rlTicketType, "成人票");
        choose(book, R.id.rlTicketCount, "2");
        AlertDialog exchange = exchangeDialog(book, 1);
        // Only row 1 is filled while 2 tickets are chosen, so the dialog refuses and shows a
        // toast.
        type(exchange, "edtgo_1_go", "8800001", "edtgo_1_price", "100");
        exchange.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("票号或票价不能为空"));

        // A fresh dialog with agent 2 is recorded as agent 502; agent 1 gives 501 in the
        // round-trip test below.
        exchange = exchangeDialog(book, 2);
        type(exchange, "edtgo_1_go", "8800001", "edtgo_1_price", "100", "edtgo_2_go", "8800002", "edtgo_2_price", "50");
        int before = orders().size();
        exchange.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(() -> orders().size() == before + 1);
        JSONObject order = orders().getJSONObject(before);
        assertEquals("502", order.getString("agent"));
        // Ticket numbers and prices are kept in the order of their rows.
        assertEquals(Arrays.asList("8800001", "8800002"), order.getJSONArray("exchanged"));
        assertEquals(Arrays.asList("100", "50"), order.getJSONArray("exchangedPrices"));
    }

    @Test
    public void aRoundTripExchangeSendsEachRowsOwnReturnPrice() {
        BookLongTrip book = open(login(launch(), "zhangsan", "123456"));
        chooseTrip(book);
        choose(book, R.id.rlTicketType, "往返票");
        chooseDate(book, R.id.dateselectBack, DAY);
        choose(book, R.id.btnStartNodeBack, "旺角");
        choose(book, R.id.btnEndNodeBack, "皇岗口岸");
        choose(book, R.id.timeselectBack, "17:00");
        choose(book, R.id.rlTicketCount, "2");
        AlertDialog exchange = exchangeDialog(book, 1);
        // Each round-trip row has a go field and a back field, each with its own price, and the
        // prices arrive as go then back for row 1, then for row 2.
        type(exchange, "edt_1_go", "8800011", "edt_1_price", "90", "edt_1_back", "8800012", "edt_1_price_back", "80",
                "edt_2_go", "8800013", "edt_2_price", "70", "edt_2_back", "8800014", "edt_2_price_back", "60");
        int before = orders().size();
        exchange.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(() -> orders().size() == before + 1);
        JSONObject order = orders().getJSONObject(before);
        assertEquals("501", order.getString("agent"));
        assertEquals(Arrays.asList("90", "80", "70", "60"), order.getJSONArray("exchangedPrices"));
        // Two passengers with two legs each make four tickets.
        assertEquals(4, order.getJSONArray("tickets").size());
    }

    @Test
    public void aMemberCardTappedOnTheReaderPaysWithTheMembersDiscountAndGift() {
        BookLongTrip book = open(login(launch(), "zhangsan", "123456"));
        chooseTrip(book);
        choose(book, R.id.rlTicketType, "成人票");
        choose(book, R.id.rlgetPayTypeList, "会员卡");
        // The card number travels as an NDEF text record; the intent is first resolved through the
        // package manager to check that BookLongTrip is the activity that receives such a tap.
        NdefMessage card = new NdefMessage(NdefRecord.createTextRecord("en", "88001234"));
        Intent tap = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType("text/plain").setPackage(book.getPackageName())
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[]{card});
        assertEquals(BookLongTrip.class.getName(),
                book.getPackageManager().queryIntentActivities(tap, 0).get(0).activityInfo.name);
        // onNewIntent is called directly, as for a screen already on top; the member dialog fills
        // after a server lookup, so both the view and the card number are awaited.
        book.onNewIntent(tap);
        await(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.member_id) != null
                && "88001234".equals(text(ShadowAlertDialog.getLatestAlertDialog(), R.id.member_id)));
        AlertDialog member = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("李四", text(member, R.id.member_name));
        assertEquals("0.9", text(member, R.id.member_discount));
        assertEquals("￥1000", text(member, R.id.member_balance));
        Spinner gifts = (Spinner) member.findViewById(R.id.gift);
        assertEquals("生日礼券", gifts.getAdapter().getItem(1));
        spin(gifts, 1);
        int before = orders().size();
        member.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> orders().size() == before + 1);
        assertEquals("88001234", orders().getJSONObject(before).getString("member"));
        // A member-card payment is recorded with pay type 94, and afterwards the member's
        // chargeAmount in the server's state reads 930.
        assertEquals("94", orders().getJSONObject(before).getString("payType"));
        assertEquals("930", member("88001234").getString("chargeAmount"));
    }

    @Test
    public void aHongKongUserSeesAndPaysInHongKongDollars() {
        BookLongTrip book = open(login(launch(), "HK0001", "123456"));
        chooseTrip(book);
        // For HK0001 the adult fare shows as $120, and the order records currency 1 and a ticket
        // price of 120.
        choose(book, R.id.rlTicketType, "成人票 $120");
        int before = orders().size();
        book.findViewById(R.id.btnTKCommit).performClick();
        await(() -> orders().size() == before + 1);
        assertEquals("1", orders().getJSONObject(before).getString("currency"));
        assertEquals("120", orders().getJSONObject(before).getJSONArray("tickets").getJSONObject(0).getString("price"));
    }
}
