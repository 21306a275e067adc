/*
 * Robolectric tests for the screens ScanstopActivity starts: the seat map, ticket search, scan
 * counts and the route report. Each screen is built by started() from the intent the activity last
 * started, so its extras carry over. Web-based screens are read through the HTML last passed to
 * loadDataWithBaseURL, and the seat page's script bridge is called by reflection to stand in for
 * clicks inside the page. Assertions compare that HTML, dialogs and toasts with server.state.
 */
package cn.telrinex.coach1.ui.scanstop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.telrinex.coach1.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The screens ScanstopActivity opens: seats, ticket search, scan counts and the route report. */
public class ScanstopScreensTest extends ScanstopTestBase {

    private static String page(WebView web) {
        // Returns an empty string until the first page load, so the contains checks inside await
        // can poll without a null check.
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /** Calls the seat page's script bridge, as the page's own script would. */
    private static Object bridge(WebView web, String method, String... args) throws Exception {
        // The bridge is registered under the name "android"; the method is looked up by argument
        // count, two Strings or one.
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        Method m = bridge.getClass().getDeclaredMethod(method, args.length == 2 ? new Class<?>[] { String.class, String.class } : new Class<?>[] { String.class });
        // setAccessible lets a non-public bridge method be invoked, and the args array is spread
        // as the method's arguments.
        m.setAccessible(true);
        return m.invoke(bridge, (Object[]) args);
    }

    @Test
    public void seatMapReleasesSelectedThenAllReservedSeatsAndScansASeatsTicket() throws Exception {
        ScanstopActivity scan = ready();
        scan.findViewById(R.id.vievScan).performClick();
        ScanstopSeatActivity seats = started(scan, ScanstopSeatActivity.class);
        WebView web = (WebView) seats.findViewById(R.id.seat);
        await(() -> page(web).contains("<table"));
        // Group 1 captures each abbr="3" seat's seatbcno and group 2 its seat number; here two
        // seats match, giving "7,8,".
        Matcher reserved = Pattern.compile("abbr=\"3\"[^>]*seatbcno=\"(\\w+)\">(\\d+)<").matcher(page(web));
        StringBuilder ids = new StringBuilder(), bcNos = new StringBuilder();
        while (reserved.find()) {
            ids.append(reserved.group(2)).append(',');
            bcNos.append(reserved.group(1)).append(',');
        }
        assertEquals("7,8,", ids.toString());

        // Selecting seat 7 with its bcNo and releasing it leaves only "8" in the run's reserved
        // list on the server.
        bridge(web, "select", "7", bcNos.toString().split(",")[0]);
        seats.findViewById(R.id.handRelease).performClick();
        await(() -> "释放座位成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[\"8\"]", server.state.getJSONArray("scanRuns").getJSONObject(0).getString("reserved"));
        // The page is reloaded after the release, so seat 7 no longer appears as an abbr="3" cell.
        await(() -> !page(web).contains("abbr=\"3\" onclick=\"select(this)\" seatbcno=\"" + bcNos.toString().split(",")[0] + "\">7<"));

        // setAllId hands the remaining seat and a bcNo to the page's release-all list, after which
        // the server's reserved array is empty.
        bridge(web, "setAllId", "8,", bcNos.toString().split(",")[0] + ",");
        seats.findViewById(R.id.releaseAll).performClick();
        await(() -> server.state.getJSONArray("scanRuns").getJSONObject(0).getJSONArray("reserved").isEmpty());

        seats.findViewById(R.id.showSingleDetails).performClick();
        ListView details = (ListView) seats.findViewById(R.id.singleDetails);
        await(() -> details.getAdapter() != null && details.getAdapter().getCount() > 0);
        // Row views exist only after populateItems, so getChildAt(0) would otherwise be null.
        shadowOf(details).populateItems();
        View row = details.getChildAt(0);
        assertEquals("80010001", text(row, R.id.ticketNo));
        details.performItemClick(row, 0, 0);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        press(ask, DialogInterface.BUTTON_POSITIVE);
        // From this list the scan result is shown as a toast rather than in the scan log.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("扫描结果"));
        assertContains("T-检票成功 80010001", ShadowToast.getTextOfLatestToast());
        assertNotNull(ticket("80010001").get("checked"));
    }

    @Test
    public void searchesATicketWithItsHistoryAndSaysWhenNoneIsFound() {
        ScanstopActivity scan = ready();
        scan(scan, "80010001");
        menu(scan, "查询车票");
        SearchTicketActivity search = started(scan, SearchTicketActivity.class);
        // it searches at once by old ticket number, which this ticket has none of
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("没有找到车票 80010001"));

        ((Spinner) search.findViewById(R.id.ticketType)).setSelection(1);
        search.findViewById(R.id.select).performClick();
        View info = search.findViewById(R.id.baseInfo);
        await(() -> allText(info).contains("已检票"));
        assertContains("上站: 深圳湾  下站: 旺角  开车时间: 08:00  座位号: 1", allText(info));
        assertContains("所属代理: P001 [机场柜台]", allText(info));
        // The history toggle is the last child of the info panel; clicking it appends the sale and
        // check records.
        View showHistory = ((android.view.ViewGroup) info).getChildAt(((android.view.ViewGroup) info).getChildCount() - 1);
        showHistory.performClick();
        assertContains("操作类型: 售票", allText(info));
        assertContains("操作类型: 检票  操作员: zhangsan", allText(info));
    }

    @Test
    public void scanCountsAndTheRouteReportShowWhatWasScanned() {
        ScanstopActivity scan = ready();
        scan(scan, "80010001");
        menu(scan, "查看扫描统计");
        TransshipCountActivity count = started(scan, TransshipCountActivity.class);
        AlertDialog select = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's route starts as the placeholder "请选择" until the route list loads.
        await(() -> !text(shadowOf(select).getView(), R.id.route).equals("请选择"));
        assertEquals("SZ-HK_深圳-香港", text(shadowOf(select).getView(), R.id.route));
        shadowOf(select).getView().findViewById(R.id.rel_time).performClick();
        AlertDialog times = nextDialog(select);
        shadowOf(times).clickOnItem(1);
        press(select, DialogInterface.BUTTON_POSITIVE);
        WebView countPage = (WebView) count.findViewById(R.id.formWebView);
        await(() -> page(countPage).contains("深圳湾"));
        // The row for 深圳湾 shows 3, 1 and 0, the 1 being the single scan made above.
        assertContains("<td>深圳湾</td><td>3</td><td>1</td><td>0</td>", page(countPage));
        // the route cleared again takes its time with it, so 确定 asks for a time
        count.findViewById(R.id.btn_right).performClick();
        AlertDialog again = nextDialog(select);
        shadowOf(again).getView().findViewById(R.id.rel_route).performClick();
        AlertDialog routes = nextDialog(again);
        shadowOf(routes).clickOnItem(0);
        // The route list is dismissed in code before the outer dialog's button is pressed.
        routes.dismiss();
        press(again, DialogInterface.BUTTON_POSITIVE);
        assertEquals("请选择班次", ShadowToast.getTextOfLatestToast());

        scan.findViewById(R.id.vievForms).performClick();
        ScanstopFormsActivity forms = started(scan, ScanstopFormsActivity.class);
        pick(forms, R.id.rel_route, 1);
        forms.findViewById(R.id.commit).performClick();
        ScanstopFormsResultActivity result = started(forms, ScanstopFormsResultActivity.class);
        WebView report = (WebView) result.findViewById(R.id.formWebView);
        await(() -> page(report).contains("<table"));
        // The report row for run 11A0800 at 08:00 shows 4, 1 and 3.
        assertContains("11A0800</td><td>08:00</td><td>4</td><td>1</td><td>3</td>", page(report));
    }

    @Test
    public void theMenuKeyOpensTheScanCountWhichAsksForItsOwnDate() {
        ScanstopActivity scan = ready();
        RoboMenu keys = new RoboMenu(scan);
        // The options menu's first item is the scan count, and onMenuItemSelected with the options
        // panel feature runs the same handler as a key press.
        scan.onCreateOptionsMenu(keys);
        assertEquals("查看扫描统计", keys.getItem(0).getTitle());
        scan.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, keys.getItem(0));
        TransshipCountActivity count = started(scan, TransshipCountActivity.class);
        AlertDialog select = ShadowAlertDialog.getLatestAlertDialog();
        await(() -> !text(shadowOf(select).getView(), R.id.route).equals("请选择"));

        // tomorrow on the date picker drops today's runs: the time list loads that day's
        Calendar tomorrow = Calendar.getInstance();
        // Choosing tomorrow makes the time list load that day's runs, so item 1 is a run on the
        // next day.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(shadowOf(select).getView(), R.id.dateSelect, tomorrow);
        shadowOf(select).getView().findViewById(R.id.rel_time).performClick();
        shadowOf(nextDialog(select)).clickOnItem(1);
        press(select, DialogInterface.BUTTON_POSITIVE);
        WebView countPage = (WebView) count.findViewById(R.id.formWebView);
        await(() -> page(countPage).contains("<table"));
        // The page heading joins the chosen day as yyyyMMdd with the run code.
        assertContains("<p>" + new SimpleDateFormat("yyyyMMdd").format(tomorrow.getTime()) + "11A0800</p>", page(countPage));
    }
}
