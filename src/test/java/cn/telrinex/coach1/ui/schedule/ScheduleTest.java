/*
 * Exercises the schedule screens (add a run, edit a picked run, change the prices of a whole trip)
 * and the records they leave in server.state's schedLines. A test reaches a screen either from the
 * logged-in main screen through click() and next(), or by building the activity directly with a
 * stations extra. It then types into the fields and presses OK through ok(), which returns the
 * toast that resulted. The toast and the changed line records, found by lineId through line(), are
 * what get asserted.
 */
package cn.telrinex.coach1.ui.schedule;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import cn.telrinex.coach1.AppTestBase;
import cn.telrinex.coach1.R;
import cn.telrinex.coach1.app.App;
import cn.telrinex.coach1.ui.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ScheduleTest extends AppTestBase {

    /** Builds the screen the activity started last. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        // The start may come after the click returns, so this waits until an intent is queued.
        // getNextStartedActivity then consumes it, and the component check fails if a different
        // screen was started.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Clicks the home button that opens this screen. */
    public static void click(MainActivity main, Class<?> screen) {
        // Clearing earlier started intents and dialogs means next() and getLatestAlertDialog only
        // see what this click produces.
        shadowOf(main).clearNextStartedActivities();
        ShadowAlertDialog.reset();
        // Home buttons are found by a tag equal to the screen's class name.
        main.getWindow().getDecorView().findViewWithTag(screen.getName()).performClick();
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static String ok(Activity screen) {
        // Without the reset an earlier toast would satisfy the wait at once and be returned
        // instead of the one this press produces.
        ShadowToast.reset();
        screen.findViewById(R.id.btn_tti_ok).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Returns null when no line has that id, so a missing record shows up as a
     * NullPointerException in the caller.
     */
    private JSONObject line(String id) {
        for (Object line : server.state.getJSONArray("schedLines")) {
            if (((JSONObject) line).getString("lineId").equals(id)) return (JSONObject) line;
        }
        return null;
    }

    @Test
    public void addsARunOnTheChosenTrip() {
        MainActivity main = login(launch(), "zhangsan", "123456");
        click(main, AddSch.class);
        AddSch add = next(main, AddSch.class);
        Spinner trips = (Spinner) add.findViewById(R.id.spinner2);
        // Trip index 1 is Shenzhen to Hong Kong, which is saved on the new line as routeId 2.
        assertEquals("深圳 往 香港", trips.getAdapter().getItem(1).toString());
        trips.setSelection(1);
        type(add, R.id.LineBc, "SZ1800");
        type(add, R.id.lineTime, "18:00");
        type(add, R.id.seatCount, "40");
        // The success toast carries today's date in yyyy-MM-dd form, so the expected text is built
        // from the device clock.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals("新增班次成功：" + today + " 18:00 SZ1800", ok(add));
        JSONObject run = line("104");
        assertEquals("SZ1800 18:00 2 40 zhangsan", String.join(" ", run.getString("lineBc"), run.getString("lineTime"),
                run.getString("routeId"), run.getString("seats"), run.getString("operator")));
    }

    @Test
    public void addRefusesBadInputAndShowsTheServersRefusal() {
        // The user id is set directly instead of logging in, so the new run's operator field has a
        // value.
        App.setUserId("zhangsan");
        AddSch add = Robolectric.buildActivity(AddSch.class, new Intent().putExtra("stations", "1-广州-香港")).setup().get();
        type(add, R.id.lineTime, "08:30");
        type(add, R.id.seatCount, "40");
        // Each refusal names only the first field that fails, in this order: missing run number,
        // then a time not in HH:mm form, then a non-numeric seat count.
        assertEquals("请输入班次号", ok(add));
        type(add, R.id.LineBc, "GZ0800");
        type(add, R.id.lineTime, "8:30");
        assertEquals("发班时间格式不正确(HH:mm)", ok(add));
        type(add, R.id.lineTime, "08:30");
        type(add, R.id.seatCount, "四十");
        assertEquals("请输入发班时间", ok(add));
        type(add, R.id.seatCount, "40");
        // The count is still 3, so none of the refused attempts reached the server.
        assertEquals(3, server.state.getJSONArray("schedLines").size());
        assertEquals("新增班次成功：" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 08:30 GZ0800", ok(add));
        // Submitting the same run number again is refused by the server.
        assertEquals("班次号已存在", ok(add));

        // With no stations extra the screen has no trip, and OK reports that fetching the route
        // trips failed.
        AddSch noTrips = Robolectric.buildActivity(AddSch.class).setup().get();
        assertEquals("获取路线行程失败", ok(noTrips));
    }

    @Test
    public void changesThePickedRun() {
        MainActivity main = login(launch(), "zhangsan", "123456");
        click(main, EditSch.class);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The edit button first shows a list of runs; item 1 is SZ0930, stored as lineId 102.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        EditSch edit = next(main, EditSch.class);
        assertEquals("SZ0930", ((TextView) edit.findViewById(R.id.EditText02)).getText().toString());
        assertEquals("深圳", ((TextView) edit.findViewById(R.id.schName)).getText().toString());
        type(edit, R.id.EditText01, "10:00");
        type(edit, R.id.reserved, "28");
        type(edit, R.id.EditText05, "105");
        assertEquals("修改班次成功：SZ0930", ok(edit));
        JSONObject run = line("102");
        // Only time, seats and online price were typed; price 120 and proxy price 100 stay as they
        // were.
        assertEquals("10:00 28 120 105 100", String.join(" ", run.getString("lineTime"), run.getString("seats"),
                run.getString("price"), run.getString("onLinePrice"), run.getString("proxyPrice")));
    }

    @Test
    public void changesThePricesOfEveryRunOnTheTrip() {
        MainActivity main = login(launch(), "zhangsan", "123456");
        click(main, BatchUpdSch.class);
        BatchUpdSch batch = next(main, BatchUpdSch.class);
        // Going by the record asserted below, LineBc carries the price, EditText03 the online
        // price and lineTime the proxy price.
        type(batch, R.id.LineBc, "200");
        type(batch, R.id.EditText03, "190");
        type(batch, R.id.lineTime, "185");
        assertEquals("已修改 2 个班次的票价", ok(batch));
        for (String id : new String[]{"101", "103"}) {
            assertEquals("200 190 185", line(id).getString("price") + " " + line(id).getString("onLinePrice") + " " + line(id).getString("proxyPrice"));
        }
        // Runs 101 and 103 are changed, while 102 keeps its price of 120.
        assertEquals("120", line("102").getString("price"));
    }

    @Test
    public void batchRefusesPricesThatAreNotWholeNumbers() {
        BatchUpdSch batch = Robolectric.buildActivity(BatchUpdSch.class, new Intent().putExtra("stations", "1-广州-香港")).setup().get();
        // The online price is checked first and must be a whole number, so 19.5 is refused; then
        // the empty original price, then the proxy price "x".
        type(batch, R.id.EditText03, "19.5");
        assertEquals("网购价格式不正确", ok(batch));
        type(batch, R.id.EditText03, "190");
        assertEquals("原票价格式不正确", ok(batch));
        type(batch, R.id.LineBc, "200");
        type(batch, R.id.lineTime, "x");
        assertEquals("代理价格式不正确", ok(batch));
        // Run 101 still has its price of 180, so no refused batch was written.
        assertEquals("180", line("101").getString("price"));
    }
}
