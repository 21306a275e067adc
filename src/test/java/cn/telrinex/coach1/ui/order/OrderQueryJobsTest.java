package cn.telrinex.coach1.ui.order;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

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
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class OrderQueryJobsTest extends AppTestBase {

    @Before
    public void clearQueryState() {
        App.setName("");
        App.setEmail("");
        App.setAvatar(null);
        App.setPushToken(null);
        App.setAccountName(null);
        App.setDeviceModel(null);
        setStatic(OrderQuery.class, "dateValue", "");
        setStatic(SelStopActivity.class, "stopNodes", null);
    }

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
        return Robolectric.buildActivity(OrderQuery.class, pressHome(login(launch(), "zhangsan", "123456"), "查询订单")).setup().get();
    }

    /** Types the key, presses 查询 and returns the e-ticket numbers of the rows shown. */
    static List<String> search(OrderQuery query, String key) {
        OrderQueryAdapter before = query.orderAdapter;
        ShadowToast.reset();
        ((EditText) query.findViewById(R.id.txtQueryKey)).setText(key);
        query.findViewById(R.id.btn_search).performClick();
        await(() -> query.orderAdapter != before || ShadowToast.getLatestToast() != null);
        return rows(query);
    }

    static List<String> rows(OrderQuery query) {
        List<String> nos = new ArrayList<>();
        for (int i = 0; query.orderAdapter != null && i < query.orderAdapter.getCount(); i++) {
            nos.add(((CNHKBusOrder) query.orderAdapter.getItem(i)).getSecond_Line_ETicketNo());
        }
        return nos;
    }

    @Test
    public void findsOrdersByPhoneOrderNumberTicketNumberAndName() {
        OrderQuery query = open();
        assertEquals(List.of(), search(query, "13000000000"));
        assertEquals("查无记录，无满足条件的查询结果。", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("7100000001", "7100000002", "7100000004"), search(query, "13812345678"));
        assertEquals("共3", ((TextView) query.findViewById(R.id.itemCount)).getText().toString());
        assertEquals(List.of("7100000005", "7100000006", "7100000007"), search(query, "1000000000000004"));
        assertEquals(List.of("7100000003"), search(query, "7100000003"));
        assertEquals(List.of("7100000010", "7100000011"), search(query, "林嘉欣"));
    }

    /** Picks the day in OrderQuery's date dialog. */
    static void pickDate(OrderQuery query, LocalDate day) {
        query.findViewById(R.id.dateselect).performClick();
        ShadowLooper.idleMainLooper();
        ViewPager pager = (ViewPager) ShadowDialog.getLatestDialog().findViewById(cn.telrinex.calendar.R.id.tViewPager);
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
        throw new AssertionError(day);
    }

    /** Opens SelStopActivity from OrderQuery, waiting for its stop list. */
    static SelStopActivity openStops(OrderQuery query) {
        query.findViewById(R.id.selstop).performClick();
        SelStopActivity stops = Robolectric.buildActivity(SelStopActivity.class, started(query, SelStopActivity.class)).setup().get();
        await(() -> !stops.getLoadingDialog().isShowing());
        return stops;
    }

    @Test
    public void theDateAndTheStopsPickedNarrowTheResult() {
        OrderQuery query = open();
        pickDate(query, LocalDate.now().plusDays(1));
        assertEquals(List.of("7100000001", "7100000002"), search(query, "13812345678"));
        query.findViewById(R.id.clear).performClick();

        SelStopActivity stops = openStops(query);
        stops.findViewById(R.id.rel_stopInfoBegin).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("深圳湾口岸", shadowOf(picker).getItems()[2].toString());
        shadowOf(picker).clickOnItem(2);
        stops.findViewById(R.id.ok).performClick();
        shadowOf(query).receiveResult(new Intent(query, SelStopActivity.class), shadowOf(stops).getResultCode(), shadowOf(stops).getResultIntent());
        assertEquals("上:深圳湾口岸", ((TextView) query.findViewById(R.id.selstop)).getText().toString());
        assertEquals(List.of("7100000004"), search(query, "13812345678"));
    }

    @Test
    public void aStopPickerTappedWithoutItsListAsksForItAgain() {
        OrderQuery query = open();
        Object stopList = server.state.remove("bookStops");
        SelStopActivity stops = openStops(query);
        assertEquals(true, ShadowToast.getTextOfLatestToast().startsWith("出现错误"));
        server.state.put("bookStops", stopList);
        stops.findViewById(R.id.rel_stopInfoEnd).performClick();
        await(() -> !stops.getLoadingDialog().isShowing());
        stops.findViewById(R.id.rel_stopInfoEnd).performClick();
        assertEquals("选择下站", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void theOrderQueryStartsWithoutBluetooth() {
        MainActivity home = login(launch(), "zhangsan", "123456");
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        try {
            OrderQuery query = Robolectric.buildActivity(OrderQuery.class, pressHome(home, "查询订单")).setup().get();
            assertEquals(List.of("7100000005", "7100000006", "7100000007"), search(query, "黄志强"));
        } finally {
            ShadowBluetoothAdapter.setIsBluetoothSupported(true);
        }
    }
}
