/*
 * Static helpers built around one shared date value that outgoing requests carry; until setDate is
 * called, requests carry a null date. The decoders share one pipeline: Base64 decode, gunzip byte
 * by byte, build a UTF-8 string, then optionally parse it with fastjson. requestData posts through
 * NetworkRequests, drives the activity's loading indicator, and hands a non-blank body to a
 * ResponseCallback. The time and route lookups split the dash-separated LineAdjustment fields and
 * match them against the slash-separated stop lists from RouteConfig.
 */
package cn.telrinex.coach1.ui.scanstop.helper;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import cn.telrinex.coach1.NetworkRequests;
import cn.telrinex.coach1.base.BaseActivity;
import cn.telrinex.coach1.ui.scanstop.bean.LineAdjustment;
import cn.telrinex.coach1.util.LogUtil;
import cn.telrinex.coach1.util.RouteConfig;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;

@SuppressLint("NewApi")
public final class ScanStopHelper {

    /**
     * Process-wide and unsynchronised. requestData reads it on each call and DateRequestParams at
     * construction, so a change affects only later requests.
     */
    private static String date = null;

    public static String getDate() {
        return date;
    }

    public static void setDate(String date) {
        ScanStopHelper.date = date;
    }

    /**
     * The button's null listener means pressing it only closes the dialog.
     */
    public static void showAlert(Context context, String message) {
        new AlertDialog.Builder(context).setTitle("提示").setMessage(message)
                .setPositiveButton("确定", null).show();
    }

    /**
     * Returns null, not an empty list, when the payload is not valid GZIP, because the IOException
     * is caught. Base64.decode runs before the try, so malformed Base64 throws
     * IllegalArgumentException to the caller.
     */
    public static <T> List<T> decodeList(String zipData, Class<T> targetClass) {
        long t1 = new Date().getTime();

        // base64 to byte[]
        byte[] zipByte = Base64.decode(zipData, Base64.DEFAULT);
        // GZIP解压
        ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(zipByte);
        String data = "";
        List<Byte> bytes = new ArrayList<Byte>();
        List<T> list = null;
        try {
            GZIPInputStream gzipInputStream = new GZIPInputStream(arrayInputStream);
            try {
                int b;
                // read() returns one byte as 0 to 255, or -1 at end of stream, so the >= 0 test
                // stops exactly at the end. Bytes are boxed into the list and copied to an array
                // below because new String needs a byte[].
                while ((b = gzipInputStream.read()) >= 0) {
                    // The cast maps 0 to 255 back to signed bytes without losing bits; for
                    // example, 200 becomes -56, which UTF-8 decoding reads as the same raw byte.
                    bytes.add((byte) b);
                }
            } finally {
                gzipInputStream.close();
            }
            byte[] array = new byte[bytes.size()];
            for (int i = 0; i < array.length; i++) {
                array[i] = bytes.get(i);
            }
            data = new String(array, "UTF-8");
            // A JSON syntax error is not an IOException, so it is not caught here and propagates
            // out before the log line runs.
            list = JSONObject.parseArray(data, targetClass);
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.gc();
        long t2 = new Date().getTime();
        // Logs the decoded character count, the Base64 length and the elapsed milliseconds. After
        // a caught IOException, data is still "", so the count shows 0.
        LogUtil.logDebug("data: " + data.length() + ",zipData:" + zipData.length() + ",time:" + (t2 - t1)
                + "ms");
        return list;
    }

    /**
     * Same pipeline as decodeList, but parses a single JSON object into targetClass; returns null
     * if decompression fails.
     */
    public static <T> T decodeObject(String zipData, Class<T> targetClass) {
        long t1 = new Date().getTime();

        // base64 to byte[]
        byte[] zipByte = Base64.decode(zipData, Base64.DEFAULT);
        // GZIP解压
        ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(zipByte);
        String data = "";
        List<Byte> bytes = new ArrayList<Byte>();
        T t = null;
        try {
            GZIPInputStream gzipInputStream = new GZIPInputStream(arrayInputStream);
            try {
                int b;
                while ((b = gzipInputStream.read()) >= 0) {
                    bytes.add((byte) b);
                }
            } finally {
                gzipInputStream.close();
            }
            byte[] array = new byte[bytes.size()];
            for (int i = 0; i < array.length; i++) {
                array[i] = bytes.get(i);
            }
            data = new String(array, "UTF-8");
            t = JSONObject.parseObject(data, targetClass);
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.gc();
        long t2 = new Date().getTime();
        LogUtil.logDebug("data: " + data.length() + ",zipData:" + zipData.length() + ",time:" + (t2 - t1)
                + "ms");
        return t;
    }

    /**
     * A fastjson TypeReference lets generic targets, such as a list of beans, keep their element
     * type, and any Feature flags go to the parser. The return is a plain Object, so callers cast
     * it or use decodeWithReference.
     */
    public static Object decodeWithFeatures(String zipData, TypeReference<?> targetClass, Feature... features) {
        long t1 = new Date().getTime();

        // base64 to byte[]
        byte[] zipByte = Base64.decode(zipData, Base64.DEFAULT);
        // GZIP解压
        ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(zipByte);
        String data = "";
        List<Byte> bytes = new ArrayList<Byte>();
        Object t = null;
        try {
            GZIPInputStream gzipInputStream = new GZIPInputStream(arrayInputStream);
            try {
                int b;
                while ((b = gzipInputStream.read()) >= 0) {
                    bytes.add((byte) b);
                }
            } finally {
                gzipInputStream.close();
            }
            byte[] array = new byte[bytes.size()];
            for (int i = 0; i < array.length; i++) {
                array[i] = bytes.get(i);
            }
            data = new String(array, "UTF-8");
            t = JSONObject.parseObject(data, targetClass, features);
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.gc();
        long t2 = new Date().getTime();
        LogUtil.logDebug("data: " + data.length() + ",zipData:" + zipData.length() + ",time:" + (t2 - t1)
                + "ms");
        return t;
    }

    /**
     * Same steps as decodeWithFeatures, with the result typed by the reference.
     */
    @SuppressWarnings("unchecked")
    public static <T> T decodeWithReference(String zipData, TypeReference<T> reference) {
        // Because of erasure this cast is not checked at runtime; a type mismatch surfaces later
        // as a ClassCastException where the value is used.
        return (T) decodeWithFeatures(zipData, reference);
    }

    /**
     * Stops after the UTF-8 step. On an IOException it returns "" rather than null, so callers
     * cannot tell a failure from an empty payload.
     */
    public static String decodeString(String zipData) {
        long t1 = new Date().getTime();

        // base64 to byte[]
        byte[] zipByte = Base64.decode(zipData, Base64.DEFAULT);
        // GZIP解压
        ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(zipByte);
        String data = "";
        List<Byte> bytes = new ArrayList<Byte>();
        try {
            GZIPInputStream gzipInputStream = new GZIPInputStream(arrayInputStream);
            try {
                int b;
                while ((b = gzipInputStream.read()) >= 0) {
                    bytes.add((byte) b);
                }
            } finally {
                gzipInputStream.close();
            }
            byte[] array = new byte[bytes.size()];
            for (int i = 0; i < array.length; i++) {
                array[i] = bytes.get(i);
            }
            data = new String(array, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.gc();
        long t2 = new Date().getTime();
        LogUtil.logDebug("data: " + data.length() + ",zipData:" + zipData.length() + ",time:" + (t2 - t1)
                + "ms");
        return data;
    }

    /**
     * Sends "date" with the current shared value unless the caller already put one. Shows loading on start and dismisses it on finish, whatever the outcome.
     */
    public static void requestData(final BaseActivity activity, String url, RequestParams params,
                                   final ResponseCallback callback) {

        // Logs before the null check, so a null params logs the bare URL.
        Log.d("url",url + (params == null ? "" : "?" + params.toString()));
        if (params == null) {
            params = new RequestParams();
        }
        // has() keeps a date the caller already supplied, such as the one in DateRequestParams,
        // instead of overwriting it.
        if (!params.has("date")) {
            params.put("date", getDate());
        }

        NetworkRequests.postUrl(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                activity.showLoading();
            }

            @Override
            public void onFinish() {
                activity.dismissLoading();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String json) {
                // Accepts only a non-blank body that does not start with '.' when it is longer
                // than two characters. For example, ".abc" is rejected, while "." or ".." passes
                // to the callback.
                if (json != null && !json.trim().equals("") && !(json.length() > 2 && json.charAt(0) == '.')) {
                    // Any Throwable from the callback, parse errors included, is caught and shown
                    // as a short toast instead of escaping to the HTTP library.
                    try {
                        callback.onResult(json);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        LogUtil.logDebug("数据错误走这里");
                        Toast.makeText(activity, "数据错误", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The Throwable is created only to print a stack trace with the status code
                    // and body; it is never thrown.
                    new Throwable(statusCode + "-" + json).printStackTrace();
                    LogUtil.logDebug("参数错误走这里");
                    Toast.makeText(activity, "参数错误 " + (json == null ? "" : json), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // Only the content is logged, not the error; the user sees a generic network
                // toast, and onFinish still dismisses the loading indicator.
                LogUtil.logWarn(content);
                Toast.makeText(activity, "网络出现错误", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Looks up mShowing only on the immediate superclass of the dialog's runtime class. Any other
     * class layout raises NoSuchFieldException, which is caught and only printed, leaving the
     * dialog untouched.
     */
    public static void markDialogShowing(DialogInterface dialog) {
        try {
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            // 将mShowing变量设为true，表示对话框仍在显示
            field.set(dialog, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same reflective lookup as markDialogShowing, writing false instead; failures are printed and
     * ignored.
     */
    public static void markDialogHidden(DialogInterface dialog) {
        try {
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            // 将mShowing变量设为false，表示对话框已关闭
            field.set(dialog, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 根据始发站或者终点站的站序，来取到对应的发车时间
     * */
    public static String findAdjustedTime(LineAdjustment lineAdjustment, String searchedStation){
        // The two strings are joined with nothing between them before splitting on '-'. So "A-B"
        // and "C" give [A, BC], while "A-B-" and "C" give [A, B, C]. The matched position then
        // indexes the '-'-split LA_Time.
        String[] beginEndStop = (lineAdjustment.getLA_BeginStops() + lineAdjustment.getLA_EndStops()).split("-");
        int index = 0;
        for (index = 0; index < beginEndStop.length; ++index) {
            String stop = beginEndStop[index];
            if (stop.equals(searchedStation)) {
                break;
            }
        }
        // 未找到时取第一个时间
        if (index == beginEndStop.length) {
            index = 0;
        }
        // LA_Time needs at least as many '-'-separated entries as the matched position reaches.
        // Stops [A, B, C] with times "08:00-09:00" and station C ask for index 2, which throws
        // ArrayIndexOutOfBoundsException.
        return lineAdjustment.getLA_Time().split("-")[index];
    }

    /**
     * 但新的调站信息里有多个联运站的时候，需要根据初始站名判断使用哪一个联运站来获取发车时间
     * */
    public static String findTransshipTime(LineAdjustment lineAdjustment){
        // Only LA_BeginStops is searched. The first begin stop listed in the transship config
        // picks the time at the same position.
        final String[] times = lineAdjustment.getLA_Time().split("-");
        final String[] transshipStops = lineAdjustment.getLA_BeginStops().split("-");
        return pickTimeByStop(times, transshipStops);
    }

    /**
     * 提取按站名提取合适合适的时间
     * */
    private static String pickTimeByStop(String[] times, String[] sampleStation){
        // The config is re-read and re-split on every pass. For example, times [08:00, 09:30] with
        // stops [X, Y] and a config of "Y/Z" return 09:30.
        int index = 0;
        for (index = 0; index < sampleStation.length; ++index) {
            final String stop = sampleStation[index];
            LogUtil.logDebug("test77TicketSale_Config.getTransshipStop()" + RouteConfig.getTransshipStop());
            if (containsItem(RouteConfig.getTransshipStop().split("/"), stop)) {
                break;
            }
        }
        // 未找到时取第一个时间
        if (index == sampleStation.length) {
            index = 0;
        }
        return times[index];
    }
    /**
     * 指定的item是否存在于集合
     * */
    public static boolean containsItem(String[] container, String queryItem){
        // A linear, case-sensitive equals. A null queryItem returns false, but a null element in
        // the container throws NullPointerException.
        boolean ret = false;
        for (int i = 0; i < container.length; i++) {
            String stopName = container[i];
            if (stopName.equals(queryItem)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * 判断是否是联运的首末站
     * */
    public static boolean matchesRouteEnds(String[] firstStop, String[] lastStop){
        // True when the first element of firstStop or the last element of lastStop equals any
        // '/'-separated config entry; middle stops are ignored. An empty array or a null config
        // throws inside the try and is caught, leaving false.
        boolean ret = false;
        LogUtil.logDebug("test77TicketSale_Config.getTransshipStop()" + RouteConfig.getTransshipStop());
        try {
            for (String shortRoute : RouteConfig.getTransshipStop().split("/")) {
                if (firstStop[0].equals(shortRoute) // 第一站是联运站
                        || lastStop[lastStop.length - 1].equals(shortRoute)) // 最后一站是联运站
                {
                    ret = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
    /**
     * 判断是否是走联运
     * */
    public static boolean matchesRoute(LineAdjustment adjust) {
        final String[] firstStop = adjust.getLA_BeginStops().split("-");
        // split drops trailing empty strings, so "A-B-" yields [A, B] and the last stop checked is
        // B.
        final String[] lastStop = adjust.getLA_EndStops().split("-");
        return matchesRouteEnds(firstStop, lastStop);
    }

    public static boolean isShortRoute(int routeID){
        LogUtil.logDebug("test77TicketSale_Config.getShortRoute()" + RouteConfig.getShortRoute());
        // The id is compared as decimal text, so 7 matches an entry "7" but not "07" or " 7".
        return containsItem(RouteConfig.getShortRoute().split("/"), routeID + "");
    }


    /**
     * Receives the raw body from requestData only after the blank and leading-dot checks pass;
     * anything it throws becomes a toast.
     */
    public interface ResponseCallback {
        void onResult(String json);
    }

    /**
     * Sets the layout height to the sum of every item's measured height plus the dividers between
     * items. measure(0, 0) passes UNSPECIFIED in both directions, so items whose height depends on
     * width may measure differently from how they are laid out.
     */
    public static void fixListViewHeight(ListView listView) {

        // 如果没有设置数据适配器，则ListView没有子项，返回。
        if (listView == null) return;
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int index = 0, len = listAdapter.getCount(); index < len; index++) {
            // No convertView is passed, so every item is built anew, and the cost grows with the
            // item count.
            View listViewItem = listAdapter.getView(index, null, listView);
            // 计算子项View 的宽高
            listViewItem.measure(0, 0);
            // 计算所有子项的高度和
            totalHeight += listViewItem.getMeasuredHeight();
        }

        // Requires the ListView to already have layout params; null here would throw on the next
        // assignment.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
