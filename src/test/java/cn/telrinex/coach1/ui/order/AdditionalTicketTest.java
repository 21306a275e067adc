/*
 * Robolectric tests of the AdditionalTicket screen, opened from OrderQuery's add-additional
 * button. Each test looks a ticket number up, ticks surcharge rows in the outbound or return list,
 * and then either prints or uses the bind dialog, checking the printed text, the screen's status
 * label and the surcharges array in the server state. open builds on OrderQueryJobsTest.open, so
 * every test logs in first. lookUp and choose are static helpers that drive the screen. App state
 * is cleared before and after each test, so one test's static values cannot leak into the next.
 */
package cn.telrinex.coach1.ui.order;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.telrinex.coach1.AppTestBase;
import cn.telrinex.coach1.R;

import static cn.telrinex.coach1.ui.book.BookLongTripOpenTest.started;
import static cn.telrinex.coach1.ui.order.OrderQueryJobsTest.awaitDialog;
import static cn.telrinex.coach1.ui.order.OrderQueryJobsTest.awaitDialogWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AdditionalTicketTest extends AppTestBase {

    @Before
    @After
    public void clearAppState() {
        // Reuses the order-query reset, which also blanks OrderQuery's static date and
        // SelStopActivity's static stop list by reflection.
        OrderQueryJobsTest.clearAppState();
    }

    static AdditionalTicket open() {
        OrderQuery query = OrderQueryJobsTest.open();
        query.findViewById(R.id.addAdditional).performClick();
        // Robolectric does not launch activities by itself, so the screen is built from the intent
        // that started(...) yields for the click on query.
        return Robolectric.buildActivity(AdditionalTicket.class, started(query, AdditionalTicket.class)).setup().get();
    }

    /** Looks the ticket number up and waits for the reply. */
    static void lookUp(AdditionalTicket screen, String ticketNo) {
        ShadowToast.reset();
        ListView tickets = (ListView) screen.findViewById(R.id.listview3);
        // The old adapter object is compared by reference: the wait ends when the list gets a
        // different adapter or any toast appears. The reset above keeps an earlier toast from
        // ending the wait at once.
        Object before = tickets.getAdapter();
        ((EditText) screen.findViewById(R.id.txtQueryKey)).setText(ticketNo);
        screen.findViewById(R.id.btn_search).performClick();
        await(() -> tickets.getAdapter() != before || ShadowToast.getLatestToast() != null);
    }

    /** Ticks the surcharge row of the leg's list (listview_go or listview_back). */
    static void choose(AdditionalTicket screen, int list, int row) {
        ListView view = (ListView) screen.findViewById(list);
        // The adapter builds a fresh row view with the list as parent, and the first CheckBox
        // found in it is clicked. A row with no CheckBox makes checkBox return null, and the click
        // then throws.
        checkBox(view.getAdapter().getView(row, null, view)).performClick();
    }

    /**
     * Depth-first search: returns v when it is a CheckBox, otherwise the first match among its
     * children in order, otherwise null. A leaf that is not a ViewGroup fails the loop test
     * straight away and yields null.
     */
    private static View checkBox(View v) {
        if (v instanceof CheckBox) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = checkBox(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    JSONObject ticket(int order, int ticket) {
        // Reads tickets[ticket] of bookOrders[order] from the server state; for example, ticket(4,
        // 0) is the first ticket of the fifth order.
        return server.state.getJSONArray("bookOrders").getJSONObject(order).getJSONArray("tickets").getJSONObject(ticket);
    }

    @Test
    public void printsTheChosenSurchargeAndBindsIt() {
        // The printer is paired before the screen opens, so the printer-tagged log can be checked
        // at the end.
        pair("CS2_7453");
        AdditionalTicket screen = open();
        lookUp(screen, "7100000008");
        assertEquals(2, ((ListView) screen.findViewById(R.id.listview3)).getAdapter().getCount());
        assertEquals(2, ((ListView) screen.findViewById(R.id.listview_go)).getAdapter().getCount());
        choose(screen, R.id.listview_go, 0);
        screen.findViewById(R.id.printTicket2).performClick();
        AlertDialog print = awaitDialogWith(R.id.tv_ticket_content);
        String text = ((TextView) print.findViewById(R.id.tv_ticket_content)).getText().toString();
        // The print text must carry the surcharge fare, the surcharge number and the ticket number
        // it goes with.
        assertTrue(text, text.contains("票价:12.00HKD") && text.contains("8100000001(附加票号)") && text.contains("7100000008(车票号)"));
        print.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The status label is polled because it changes only after the print reply. The surcharge
        // number must then be bound to the first ticket of order 4.
        await(() -> "车票已打印附加票".equals(((TextView) screen.findViewById(R.id.tv_go)).getText().toString()));
        assertEquals(List.of("8100000001"), ticket(4, 0).getJSONArray("surcharges"));
        assertTrue(ShadowLog.getLogsForTag("printer").stream().anyMatch(l -> l.msg.contains("8100000001(附加票号)")));
    }

    @Test
    public void bindsASurchargeNumberToATicket() {
        AdditionalTicket screen = open();
        lookUp(screen, "7100000001");
        ListView tickets = (ListView) screen.findViewById(R.id.listview3);
        tickets.getAdapter().getView(0, null, tickets).findViewById(R.id.im_bd).performClick();
        AlertDialog bind = awaitDialog("绑定附加票");
        ((EditText) bind.findViewById(R.id.edt_ticketNo)).setText("8200000001");
        ShadowToast.reset();
        // In these dialogs the negative button is the one that confirms.
        bind.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of("8200000001"), ticket(0, 0).getJSONArray("surcharges"));
        await(() -> "车票已打印附加票".equals(((TextView) screen.findViewById(R.id.tv_go)).getText().toString()));
    }

    @Test
    public void anUnknownTicketIsRefused() {
        AdditionalTicket screen = open();
        lookUp(screen, "7199999999");
        assertEquals("查询失败，没有此车票", ShadowToast.getTextOfLatestToast());
        // An unknown number gives the failure toast and leaves the ticket list invisible.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.listview3).getVisibility());
    }

    @Test
    public void aReturnSurchargeChosenForOneTicketDoesNotGoWithTheNext() {
        AdditionalTicket screen = open();
        lookUp(screen, "7100000008");
        // A return-leg surcharge is ticked for the first ticket, then a second lookup switches
        // tickets. The print must show only 7100000001 with its outbound fare and must not contain
        // 7100000009.
        choose(screen, R.id.listview_back, 0);
        lookUp(screen, "7100000001");
        choose(screen, R.id.listview_go, 0);
        screen.findViewById(R.id.printTicket2).performClick();
        String text = ((TextView) awaitDialogWith(R.id.tv_ticket_content).findViewById(R.id.tv_ticket_content)).getText().toString();
        assertTrue(text, text.contains("票价:10.00RMB") && text.contains("7100000001(车票号)") && !text.contains("7100000009"));
    }
}
