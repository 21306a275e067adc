/*
 * Fetches per-section count pairs for one line, begin stop, date and time from the scan-stop
 * servlet, shows them as rows of green and blue numbers with subtotals, and lets the user submit
 * an additional record. onCreate reads the intent extras, wires the buttons and calls
 * loadStopInfo. loadStopInfo parses the JSON response into the map and list fields, then
 * renderStopInfo rebuilds every row from those fields. showAdditionalDialog builds its spinners
 * from endStopInfo and stores the dialog widgets in fields. confirmAdditional and submitAdditional
 * read those fields, so they only work after the dialog has been opened, and a successful submit
 * calls loadStopInfo again to redraw the screen.
 */
package cn.telrinex.coach1.ui.scanstop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.telrinex.coach1.R;
import cn.telrinex.coach1.app.App;
import cn.telrinex.coach1.base.BaseActivity;
import cn.telrinex.coach1.ui.scanstop.helper.DateRequestParams;
import cn.telrinex.coach1.ui.scanstop.helper.ScanStopHelper;
import cn.telrinex.coach1.ui.scanstop.layout.LineBreakLayout;
import cn.telrinex.coach1.ui.scanstop.view.NumberPicker;
import cn.telrinex.coach1.util.LogUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Activity whose screen state lives in fields that loadStopInfo replaces on every response and
 * renderStopInfo reads back. The dialog widget fields are reassigned each time the additional
 * dialog opens.
 */
public class StopInfoActivity extends BaseActivity{

    private LinearLayout totalStopInfoLayout;
    private LinearLayout totalStopDiffInfoLayout;
    private TextView stopInfoLabel;
    private TextView diffInfoLabel;
    private TextView beginStopTotalValue;
    private TextView endStopTotalValue;
    private TextView totalStopInfoCount;
    private TextView totalStopDiffInfoCount;
    private Button gotoViewFromButton;
    private Button rightButton;
    private TextView titleView;
    /**
     * lineId and lineAdjustmentId hold the integer intent extras as decimal strings so they can be
     * passed directly as request parameters.
     */
    private String lineId;
    private String lineAdjustmentId;
    private String beginDate;
    private String chxValue;
    private String beginStopId;
    /**
     * Assigned from the response's data array as raw maps, with no element type checks because of
     * the unchecked cast.
     */
    private List<Map<String, Integer>> stopData;
    /**
     * Section key to a map of stop name to a "first,second" count string, for example "3,5". It
     * feeds the first group of rows and its grand total.
     */
    private Map<String, Map<String, String>> totalData;
    private String routeId;
    /**
     * Same shape as totalData, but keys starting with '_' hold row metadata, and other keys have
     * the form name_suffix. It feeds the third group of rows.
     */
    private Map<String, Map<String, String>> totalDiffData;
    /**
     * Underscore-separated entries. Field 1 labels the class spinner, field 3 is a dash-separated
     * list shown in the end-stop spinner, and field 2 is a parallel dash-separated list whose item
     * at the same position is sent to the server. Field 0 is also sent.
     */
    private List<String> endStopInfo;
    /**
     * Entries with at least seven underscore-separated fields, rendered as text lines in
     * additionalLayout.
     */
    private List<String> diffAddResult;
    private String time;
    private String transshipTime;
    private String beginStopName;
    private String routeLaNo;
    /**
     * The picker, spinner and text fields below are set by showAdditionalDialog and read later by
     * confirmAdditional and submitAdditional.
     */
    private NumberPicker countPicker;
    private Spinner bcSpinner;
    private EditText additionalText;
    private Spinner endStopSpinner;
    private NumberPicker stepPicker;
    private ViewGroup additionalDialogView;
    private ViewGroup additionalLayout;
    /**
     * Same shape as totalData. Its rows go into the same container as the totalDiffData rows and
     * are placed before them.
     */
    private Map<String, Map<String, String>> totalTransData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already in place when the base class's
        // onCreate runs.
        layoutResId = R.layout.activity_stop_info;
        super.onCreate(savedInstanceState);
        setTitle("");
        totalStopInfoLayout = (LinearLayout) findViewById(R.id.totalStopInfo);
        totalStopDiffInfoLayout = (LinearLayout) findViewById(R.id.totalStopDiffInfoLayout);
        stopInfoLabel = (TextView) findViewById(R.id.stopInfoLabel);
        diffInfoLabel = (TextView) findViewById(R.id.diffInfoLabel);
        beginStopTotalValue = (TextView) findViewById(R.id.beginStopTotalValue);
        endStopTotalValue = (TextView) findViewById(R.id.endStopTotalValue);
        rightButton = (Button) findViewById(R.id.btn_right);
        titleView = (TextView) findViewById(R.id.title);
        totalStopInfoCount = (TextView) findViewById(R.id.totalStopInfoCount);
        totalStopDiffInfoCount = (TextView) findViewById(R.id.totalStopDiffInfoCount);
        gotoViewFromButton = (Button) findViewById(R.id.gotoViewFrom);
        additionalLayout = (ViewGroup) findViewById(R.id.additionalLayout);
        stopInfoLabel.setText(Html.fromHtml(""));
        diffInfoLabel.setText(Html.fromHtml(""));
        findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });;
        // A missing extra falls back to 0, so the parameter becomes the string "0" and not null.
        lineId = "" + getIntent().getIntExtra("LineID", 0);
        lineAdjustmentId = "" + getIntent().getIntExtra("LineAdjustmentID", 0);
        routeLaNo = getIntent().getStringExtra("");
        beginDate = getIntent().getStringExtra("beginDate");
        chxValue = getIntent().getStringExtra("chxValue");
        routeId = getIntent().getStringExtra("routeId");
        time = getIntent().getStringExtra("time");
        beginStopName = getIntent().getStringExtra("beginStopName");
        beginStopId = getIntent().getStringExtra("beginStopId");
        transshipTime = getIntent().getStringExtra("transshipTime");
        findViewById(R.id.addAdditional).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAdditionalDialog();
            }
        });
        // The right button repeats the same request, which rebuilds every row from scratch.
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("");
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadStopInfo();
            }
        });
        // Opens the transship screen for the same route. timePrevious is passed as the string
        // "false", not as a boolean extra.
        gotoViewFromButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StopInfoActivity.this, TransshipInfoActivity.class);
                intent.putExtra("defaultRouteLaNo", routeLaNo);
                intent.putExtra("defaultRouteId", routeId);
                intent.putExtra("timePrevious", "false");
                startActivity(intent);
            }
        });
        // The title uses two spaces between the parts. renderStopInfo builds its highlight key
        // from the same parts with a single space.
        titleView.setText(beginStopName + "  " + time);
        // First load. Until its response arrives, endStopInfo is null and the additional dialog
        // refuses to open.
        loadStopInfo();
    }

    /**
     * Does nothing when no end-stop entries have loaded yet or the server returned none, because
     * both spinners index into endStopInfo.
     */
    private void showAdditionalDialog() {
        if (endStopInfo == null || endStopInfo.size() == 0) {
            return;
        }
        // Inflates a fresh dialog layout on every call and overwrites the widget fields, so
        // confirmAdditional always reads the widgets of the most recently opened dialog.
        additionalDialogView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.dialog_stopinf_additional, null);
        bcSpinner = (Spinner) additionalDialogView.findViewById(R.id.selBc);
        endStopSpinner = (Spinner) additionalDialogView.findViewById(R.id.selEndStop);
        countPicker = (NumberPicker) additionalDialogView.findViewById(R.id.num_picker_step1);
        stepPicker = (NumberPicker) additionalDialogView.findViewById(R.id.num_picker_step2);
        additionalText = (EditText) additionalDialogView.findViewById(R.id.additionalText);

        List<String> bcInfoList = new ArrayList<String>();
        // The class spinner's position i matches endStopInfo index i. For example, the entry
        // "7_B2_x-y_X-Y" adds the label "B2". confirmAdditional and submitAdditional depend on
        // this matching order.
        for (String endStopInfo2 : endStopInfo) {
            bcInfoList.add(endStopInfo2.split("_")[1]);
        }
        bcSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, bcInfoList));
        // Each class selection rebuilds the end-stop spinner from that entry's field 3.
        bcSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner is first cleared with an empty adapter, so it never shows the
                // previous class's stops while the new list is built.
                endStopSpinner.setAdapter(new ArrayAdapter<String>(StopInfoActivity.this, android.R.layout.simple_spinner_dropdown_item, new String[]{}));
                String endStopInfo3 = StopInfoActivity.this.endStopInfo.get(position);
                String[] endStopInfoSplits = endStopInfo3.split("_");
                List<String> endStopInfoList = new ArrayList<String>();
                // For "X-Y", the dash split gives the items X and Y, in the same order as field
                // 2's value list used by submitAdditional.
                for (String string : endStopInfoSplits[3].split("-")) {
                    endStopInfoList.add(string);
                }
                endStopSpinner.setAdapter(new ArrayAdapter<String>(StopInfoActivity.this, android.R.layout.simple_spinner_dropdown_item, endStopInfoList));
                endStopSpinner.setTag(position);

                // With more than one end stop, the second item is chosen by default. For example,
                // "X-Y" selects Y at position 1. The tag set a few lines earlier is overwritten
                // here with the selected position.
                if (endStopInfoList.size() > 1) {
                    endStopSpinner.setSelection(1);
                    endStopSpinner.setTag(1);
                } else {
                    endStopSpinner.setSelection(0);
                    endStopSpinner.setTag(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // show() creates and displays the dialog. The width is adjusted after that, using the
        // window returned by the shown dialog.
        final AlertDialog dialog =
                new AlertDialog.Builder(this).setView(additionalDialogView).show();

        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // Stretches the dialog to the full display width instead of the default dialog width.
        layoutParams.width = display.getWidth();
        dialog.getWindow().setAttributes(layoutParams);
        additionalDialogView.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A failure while dismissing is only printed, so the confirmation step still runs.
                try {
                    dialog.dismiss();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                // A Handler created here binds to the UI thread's looper. The queued message makes
                // confirmAdditional run in a later message, after this click handler has returned.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        confirmAdditional();
                    }
                }.sendEmptyMessage(0);
            }
        });
        additionalDialogView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the shared loading dialog. Cancelling it closes the whole activity, not just the
     * request.
     */
    private void loadStopInfo() {
        showLoading();
        getLoadingDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        // The action parameter selects the servlet operation. submitAdditional posts to the same
        // URL with a different action.
        final DateRequestParams params = new DateRequestParams();
        params.put("LineID", lineId);
        params.put("LineAdjustmentID", lineAdjustmentId);
        params.put("beginDate", beginDate);
        params.put("chxValue", chxValue);
        params.put("LineIsSpecial", "1");
        params.put("action", "getQWAndScanInfo");
        params.put("time", time);
        params.put("beginStop", beginStopId);
        final String url = App.apiUrl + "line/ScanStopJsonServlet.do";
        LogUtil.logDebug("url: " + url + "?" + params);

        ScanStopHelper.requestData(this, url, params, new ScanStopHelper.ResponseCallback() {

            // Every step inside the try, including renderStopInfo, shares one catch. Any malformed
            // field, bad count string or rendering exception ends in a single alert.
            @SuppressWarnings("unchecked")
            @Override
            public void onResult(String jsonString) {
                try {
                    LogUtil.logDebug("" + url + "params:" + params + "" + jsonString);
                    LogUtil.logDebug("" + url + "?" + params);
                    JSONObject joData = JSONObject.parseObject(jsonString);
                    // The raw List cast puts whatever element maps fastjson produced into the
                    // field without type checks.
                    stopData = (List) JSONArray.parseArray(joData.getString("data"), Map.class);
                    LogUtil.logDebug("" + stopData);
                    // The anonymous TypeReference keeps the nested generic type, so values are
                    // parsed as Map<String, Map<String, String>> and not as plain JSON objects.
                    totalData = JSONObject.parseObject(joData.getString("totalData"),
                            new TypeReference<Map<String, Map<String, String>>>() { });
                    LogUtil.logDebug("" + totalData);
                    totalDiffData = JSONObject.parseObject(joData.getString("totalDiffData"),
                            new TypeReference<Map<String, Map<String, String>>>() { });
                    LogUtil.logDebug("" + totalDiffData);
                    endStopInfo = JSONArray.parseArray(joData.getString("endStopInfo"), String.class);
                    LogUtil.logDebug("" + endStopInfo);
                    totalTransData = JSONObject.parseObject(joData.getString("totalTransData"),
                            new TypeReference<Map<String, Map<String, String>>>() { });
                    LogUtil.logDebug("" + totalTransData);
                    LogUtil.logDebug("" + endStopInfo);
                    diffAddResult = JSONArray.parseArray(joData.getString("diffAddResult"), String.class);
                    LogUtil.logDebug("" + diffAddResult);
                    // Runs only after every field has been assigned. If parsing fails partway
                    // through, the fields assigned before the failure already hold the new values
                    // while the old views stay on screen.
                    renderStopInfo();
                } catch (Throwable e) {
                    ScanStopHelper.showAlert(StopInfoActivity.this, "");
                    e.printStackTrace();
                }
            }
        });
    }

    @SuppressWarnings("deprecation")
    private void renderStopInfo() {
        // All three containers are cleared first, so a reload replaces the rows instead of adding
        // to them.
        totalStopInfoLayout.removeAllViews();
        totalStopDiffInfoLayout.removeAllViews();
        additionalLayout.removeAllViews();
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        int sumStep1 = 0;
        int sumStep2 = 0;
        List<String> keyList = new ArrayList<String>(totalData.keySet());
        // Keys are sorted as strings, so "10:00 A" comes before "9:05 B" because '1' is less than
        // '9'.
        Collections.sort(keyList);
        for (String iterable_element : keyList) {
            // A row is highlighted when its key equals the time, one space, and the begin stop
            // name, for example "08:30 Central".
            boolean isBeginMark = iterable_element.equals(time + " " + beginStopName);;
            ViewGroup view = (ViewGroup) layoutInflater.inflate(R.layout.view_stop_info_endstopinfo_item, null);
            TextView textView1 = (TextView) view.findViewById(R.id.textView1);
            LineBreakLayout textView3 = (LineBreakLayout) view.findViewById(R.id.textView2);
            TextView textView2 = (TextView) view.findViewById(R.id.textView3);
            textView1.setTextColor(Color.BLACK);
            String message = iterable_element + "";
            Map<String, String> stopInfoMap = totalData.get(iterable_element);
            List<View> views = new ArrayList<View>();
            int sectionSumStep1 = 0;
            int sectionSumStep2 = 0;
            // Each count string is split on the comma. For "3,5", 3 is shown in green and added to
            // sectionSumStep1, and 5 is shown in blue and added to sectionSumStep2. A non-numeric
            // part or a missing comma throws into loadStopInfo's catch.
            for (String key : stopInfoMap.keySet()) {
                if (key.equals("")) {
                    message += "" + stopInfoMap.get(key);
                } else {
                    String html = " <span> " + key + ":<font color='#008800'>" + stopInfoMap.get(key).split(",")[0]
                            + "</font> , <font color='#0000ff'>" + stopInfoMap.get(key).split(",")[1] + "";
                    TextView stopInfoNameInSection = new TextView(this);
                    stopInfoNameInSection.setTextColor(Color.BLACK);
                    stopInfoNameInSection.setText(Html.fromHtml(html));
                    views.add(stopInfoNameInSection);
                    sectionSumStep1 += Integer.parseInt(stopInfoMap.get(key).split(",")[0]);
                    sectionSumStep2 += Integer.parseInt(stopInfoMap.get(key).split(",")[1]);
                }
            }
            textView1.setText(message);
            // The row's stop entries are handed over as one list, so the layout can wrap them
            // across lines.
            textView3.addViews(views);
            // The section subtotal line uses the same green and blue order as the individual
            // entries.
            textView2.setText(Html.fromHtml("\u5171: <font color='#008800'>" + sectionSumStep1 + "</font> , <font color='#0000ff'>"
                    + sectionSumStep2 + "</font>"));
            totalStopInfoLayout.addView(view);
            if (isBeginMark) {
                // The background is set after the view is added. It only marks the matching row
                // and does not affect the totals.
                view.setBackgroundColor(new Color().LTGRAY);
            }
            sumStep2 += sectionSumStep2;
            sumStep1 += sectionSumStep1;
        }
        // This grand total covers only the first group.
        totalStopInfoCount.setText(Html.fromHtml("\u603b\u8ba1: <font color='#008800'>" + sumStep1 + "</font> , <font color='#0000ff'>" + sumStep2
                + "</font>"));

        // These two totals are shared by the second and third groups. The count under the second
        // container therefore sums the totalTransData rows and the totalDiffData rows together.
        int totalSumStep1 = 0;
        int totalSumStep2 = 0;
        keyList = new ArrayList<String>(totalTransData.keySet());
        Collections.sort(keyList);
        // Same row building as the first group, but drawn from totalTransData into the second
        // container.
        for (String iterable_element : keyList) {
            LogUtil.logDebug(iterable_element + "time" + time + "beginStopName" + beginStopName);
            boolean isBeginMark = iterable_element.equals(time + " " + beginStopName);
            ViewGroup view = (ViewGroup) layoutInflater.inflate(R.layout.view_stop_info_endstopinfo_item, null);
            TextView textView1 = (TextView) view.findViewById(R.id.textView1);
            LineBreakLayout textView3 = (LineBreakLayout) view.findViewById(R.id.textView2);
            TextView textView2 = (TextView) view.findViewById(R.id.textView3);
            textView1.setTextColor(Color.BLACK);
            String message = iterable_element + "";
            Map<String, String> stopInfoMap = totalTransData.get(iterable_element);
            List<View> views = new ArrayList<View>();
            int sectionSumStep1 = 0;
            int sectionSumStep2 = 0;
            for (String key : stopInfoMap.keySet()) {
                if (key.equals("")) {
                    message += "" + stopInfoMap.get(key);
                } else {
                    String html = " <span> " + key + ":<font color='#008800'>" + stopInfoMap.get(key).split(",")[0]
                            + "</font> , <font color='#0000ff'>" + stopInfoMap.get(key).split(",")[1] + "";
                    TextView stopInfoNameInSection = new TextView(this);
                    stopInfoNameInSection.setTextColor(Color.BLACK);
                    stopInfoNameInSection.setText(Html.fromHtml(html));
                    views.add(stopInfoNameInSection);
                    sectionSumStep1 += Integer.parseInt(stopInfoMap.get(key).split(",")[0]);
                    sectionSumStep2 += Integer.parseInt(stopInfoMap.get(key).split(",")[1]);
                }
            }
            textView1.setText(message);
            textView3.addViews(views);
            textView2.setText(Html.fromHtml("\u5171: <font color='#008800'>" + sectionSumStep1 + "</font> , <font color='#0000ff'>"
                    + sectionSumStep2 + "</font>"));
            totalStopDiffInfoLayout.addView(view);
            if (isBeginMark) {
                view.setBackgroundColor(new Color().LTGRAY);
            }
            totalSumStep2 += sectionSumStep2;
            totalSumStep1 += sectionSumStep1;
        }

        List<String> diffList = new ArrayList<String>(totalDiffData.keySet());
        Collections.sort(diffList);
        for (String iterable_element : diffList) {
            LogUtil.logDebug(iterable_element + "time" + time + "beginStopName" + beginStopName);
            boolean isBeginMark = iterable_element.equals(time + " " + beginStopName);
            ViewGroup view = (ViewGroup) layoutInflater.inflate(R.layout.view_stop_info_endstopinfo_item, null);
            TextView textView1 = (TextView) view.findViewById(R.id.textView1);
            LineBreakLayout textView3 = (LineBreakLayout) view.findViewById(R.id.textView2);
            TextView textView2 = (TextView) view.findViewById(R.id.textView3);
            textView1.setTextColor(Color.BLACK);
            String message = iterable_element + "";
            Map<String, String> stopInfoMap = totalDiffData.get(iterable_element);
            List<View> views = new ArrayList<View>();
            int sectionSumStep1 = 0;
            int sectionSumStep2 = 0;
            // Reads each stop entry's tag value straight from the map with get, so it does not
            // matter whether _bcinfo comes before or after the stop keys in the iteration.
            for (String key : stopInfoMap.keySet()) {
                // keys starting with '_' carry row metadata instead of stop counts
                if (key.charAt(0) == '_') {
                    // A value of "4,6" becomes a green 4 and a blue 6 appended to the heading. A
                    // value that does not split into exactly two parts is appended as it is.
                    if (key.equals("_lpnumber")) {
                        String tLpnumber = stopInfoMap.get(key);
                        String[] tLpnumbers = tLpnumber.split(",");
                        if (tLpnumber != null && tLpnumbers.length == 2) {
                            tLpnumber = "<font color='#008800'>" + tLpnumbers[0] + "</font> , <font color='#0000ff'>" + tLpnumbers[1] + "<font/>";
                        }
                        message += "" + tLpnumber;
                    } else if (key.equals("_bcinfo")) {
                        // The row view stores the section's _bcinfo value as its tag.
                        view.setTag(stopInfoMap.get(key));
                    }
                } else {
                    // Only the part before the first underscore is displayed. For the key
                    // "Central_12", the label is Central.
                    String html = " <span> " + key.split("_")[0] + ":<font color='#008800'>" + stopInfoMap.get(key).split(",")[0]
                            + "</font> , <font color='#0000ff'>" + stopInfoMap.get(key).split(",")[1] + "";
                    TextView stopInfoNameInSection = new TextView(this);
                    stopInfoNameInSection.setTextColor(Color.BLACK);
                    stopInfoNameInSection.setText(Html.fromHtml(html));
                    LogUtil.logDebug("" + stopInfoMap.get("_bcinfo"));
                    // The tag combines _bcinfo and the key's suffix, for example "B2_12". A key
                    // without an underscore throws ArrayIndexOutOfBoundsException here. That is
                    // caught, and the entry is still shown, just without a tag.
                    try {
                        LogUtil.logDebug("" + key.split("_")[1]);
                        stopInfoNameInSection.setTag(stopInfoMap.get("_bcinfo") + "_" + key.split("_")[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    views.add(stopInfoNameInSection);
                    sectionSumStep1 += Integer.parseInt(stopInfoMap.get(key).split(",")[0]);
                    sectionSumStep2 += Integer.parseInt(stopInfoMap.get(key).split(",")[1]);
                }
            }
            // This heading is parsed as HTML, unlike the other two groups, because the _lpnumber
            // branch adds font markup to it.
            textView1.setText(Html.fromHtml(message));
            textView3.addViews(views);
            textView2.setText(Html.fromHtml("\u5171: <font color='#008800'>" + sectionSumStep1 + "</font>" + "," + "<font color='#0000ff'>"
                    + sectionSumStep2 + "</font>"));
            totalStopDiffInfoLayout.addView(view);
            if (isBeginMark) {
                view.setBackgroundColor(new Color().LTGRAY);
            }
            totalSumStep1 += sectionSumStep1;
            totalSumStep2 += sectionSumStep2;
        }
        // The diff grand total covers everything summed since the second group started.
        totalStopDiffInfoCount.setText(Html.fromHtml("\u603b\u8ba1: <font color='#008800'>" + totalSumStep1 + "</font> , <font color='#0000ff'>"
                + totalSumStep2 + "<font>"));
        // Each entry must have at least seven underscore fields, or the array indexing throws into
        // loadStopInfo's catch. Fields 2 and 5 onward are placed by position, so their order in
        // the server string matters.
        if (diffAddResult.size() != 0) {
            String additionalInfo = "";
            for (String info : diffAddResult) {
                String[] infos = info.split("_");
                String bcNumber = infos[0];
                String line = infos[1];
                String nextTime7 = infos[2];
                String statusText = infos[3];
                String isAfterAdd = infos[4];
                String updateDate = infos[5];
                String user = infos[6];
                additionalInfo += "" + bcNumber + " " + line + "" + statusText
                        + (isAfterAdd == null ? "" : ("<font color='#008800'>" + isAfterAdd + "</font>")) + "," + (updateDate == null ? "" : ("<font color='#0000ff'>" + updateDate + "</font>")) + "" + user + "";
            }
            TextView view = new TextView(this);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setText(Html.fromHtml(additionalInfo));
            additionalLayout.addView(view);
            // Once any additional info exists, the container is fixed at 150 pixels high, however
            // many lines were appended.
            additionalLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 150));
        }
    }

    public void confirmAdditional() {
        // The class spinner position indexes endStopInfo directly. This relies on the entry order
        // that showAdditionalDialog used to build the spinner.
        String[] selectedEndStopInfo = endStopInfo.get(bcSpinner.getSelectedItemPosition()).split("_");
        // The end-stop position picks the display label from field 3, while submitAdditional later
        // sends field 2's item at the same position.
        String[] endStopInfos = selectedEndStopInfo[3].split("-");
        new AlertDialog.Builder(this)
                .setTitle("")
                .setMessage(
                        Html.fromHtml("<p>" + "\u60a8\u5c06\u8981\u5bf9<font color='#ff8800'> " + selectedEndStopInfo[1] + ""
                                + endStopInfos[endStopSpinner.getSelectedItemPosition()] + ""))
                .setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button submits. The negative button has no listener,
                        // so the record is not sent.
                        submitAdditional();
                    }
                })
                .setNegativeButton("", null)
                .show();
    }

    public void submitAdditional() {
        final String url = App.apiUrl + "line/ScanStopJsonServlet.do";
        DateRequestParams params = new DateRequestParams();
        // The indexes are re-read from the spinners at submit time, after the confirmation dialog
        // has closed.
        String[] selectedEndStopInfo2 = endStopInfo.get(bcSpinner.getSelectedItemPosition()).split("_");
        // For the entry "7_B2_x-y_X-Y" with Y selected, the user saw Y but the endStop sent is y.
        String[] endStopInfos2 = selectedEndStopInfo2[2].split("-");
        params.put("beginDate", beginDate);
        params.put("chxValue", chxValue);
        params.put("", selectedEndStopInfo2[0]);
        params.put("transshipTime", transshipTime);
        params.put("time", time);
        params.put("action", "differentlinecheckAdditional");
        // Only countPicker's value is sent. stepPicker is bound in the dialog but not read here.
        params.put("count", "" + countPicker.getCurrent());
        params.put("additionalText", additionalText.getText().toString());
        params.put("endStop", endStopInfos2[endStopSpinner.getSelectedItemPosition()]);
        params.put("beginStop", beginStopId);
        LogUtil.logDebug("" + params);
        ScanStopHelper.requestData(this, url, params, new ScanStopHelper.ResponseCallback() {

            @Override
            public void onResult(String jsonString) {
                // Success is recognised only when the whole response body equals "success". A
                // success triggers loadStopInfo, which redraws every group including the new
                // additional info.
                if ("success".equals(jsonString)) {
                    ScanStopHelper.showAlert(StopInfoActivity.this, "");
                    loadStopInfo();
                } else {
                    ScanStopHelper.showAlert(StopInfoActivity.this, "");
                }
            }
        });
    }
}
