/*
 * Lets the user pick a date, a route and a departure time in a reusable selection dialog, then
 * fetches an HTML report for that route and time from the server and shows it in a WebView.
 * Routes, and the times for the chosen route and date, are fetched through
 * ScanStopHelper.requestData and cached in fields. The dialog's TextViews hold the current choices
 * as tags: a Route on routeText and a LineAdjustment on timeText. Picking a new date or route
 * clears the time choice and its cached list, so a report can only be requested for a time that
 * belongs to the current route and date. Which list dialog a finished request opens is decided by
 * clickedViewId.
 */
package cn.telrinex.coach1.ui.scanstop;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrinex.coach1.R;
import cn.telrinex.coach1.app.App;
import cn.telrinex.coach1.base.BaseActivity;
import cn.telrinex.coach1.ui.scanstop.bean.LineAdjustment;
import cn.telrinex.coach1.ui.scanstop.bean.Route;
import cn.telrinex.coach1.ui.scanstop.helper.DateRequestParams;
import cn.telrinex.coach1.ui.scanstop.helper.ScanStopHelper;
import cn.telrinex.coach1.ui.scanstop.helper.ScanStopHelper.ResponseCallback;
import cn.telrinex.coach1.util.LogUtil;
import cn.telrinex.dialog.DatePickerDialog;

import com.alibaba.fastjson.JSONArray;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TransshipCountActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    private Button rightButton;

    private LayoutInflater inflater;
    private LinearLayout selectDialogView;
    private DatePickerDialog datePickerDialog;
    private TextView dateText;
    private TextView routeText;
    private TextView timeText;

    /**
     * Cleared once a report has been loaded into the WebView. Until then, cancelling the selection
     * dialog closes the whole screen; afterwards it only closes the dialog.
     */
    private boolean canFinish = true;

    private String defaultRouteId;

    /**
     * Route list from the server, null until the first successful fetch.
     */
    private List<Route> routes = null;
    /**
     * Times for the currently chosen route and date. It is set back to null whenever either
     * changes, so showTimeDialog refetches instead of offering stale entries.
     */
    private List<LineAdjustment> lineAdjustments;

    /**
     * Records the last route or time row the user tapped, and request callbacks compare against it
     * to decide whether to open the matching list. It starts at 0, which matches neither row, so
     * the startup route fetch only preselects a route.
     */
    protected int clickedViewId;
    /**
     * Checked positions in the list dialogs, which put a placeholder at position 0, so route i
     * sits at i + 1. A value of -1 leaves no item checked.
     */
    private int selectedRouteIndex = -1;
    private int selectedTimeIndex = -1;
    /**
     * Guards the one-time preselection of the first route after the startup fetch.
     */
    private boolean firstLoad = true;

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        layoutResId = R.layout.activity_scanstop_transship_count;
        super.onCreate(savedInstanceState);

        webView = (WebView) findViewById(R.id.formWebView);
        rightButton = (Button) findViewById(R.id.btn_right);

        findViewById(R.id.btn_right).setOnClickListener(this);
        findViewById(R.id.btn_left).setOnClickListener(this);

        inflater = LayoutInflater.from(this);
        // Inflated once with no parent and reused for every showing of the selection dialog, so
        // its TextViews keep the user's choices between showings.
        selectDialogView = (LinearLayout) inflater.inflate(R.layout.dialog_scanstop_transship_count_select, null);
        selectDialogView.findViewById(R.id.dateSelect).setOnClickListener(this);
        selectDialogView.findViewById(R.id.rel_route).setOnClickListener(this);
        selectDialogView.findViewById(R.id.rel_time).setOnClickListener(this);

        dateText = (TextView) selectDialogView.findViewById(R.id.dateValue);
        routeText = (TextView) selectDialogView.findViewById(R.id.route);
        timeText = (TextView) selectDialogView.findViewById(R.id.time);

        initWebView();

        rightButton.setText("选择");
        rightButton.setVisibility(View.VISIBLE);

        // The date defaults to today in yyyy-MM-dd, the same format that showDatePicker parses and
        // loadScanLines sends.
        dateText.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()));
        defaultRouteId = getIntent().getStringExtra("defaultRouteId");
        loadDefaultRoute();
        showSelectDialog();
    }

    private void loadDefaultRoute() {
        // Routes are fetched at startup only when the intent carries a non-empty defaultRouteId;
        // the loadRoutes callback then preselects the first route in the list.
        if ((defaultRouteId != null) && !defaultRouteId.equals("")) {
            loadRoutes();
        }
    }

    private void showSelectDialog() {
        FrameLayout parent = (FrameLayout) selectDialogView.getParent();

        // Detach the view from a previously shown dialog; there is no parent on the first show
        try {
            parent.removeView(selectDialogView);
        } catch (NullPointerException e) {

        }

        new AlertDialog.Builder(this).setTitle("请选择").setView(selectDialogView).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the time tag is checked. It can be set only while a route is set, because
                // picking or clearing a route and changing the date all clear it, so
                // loadChangeInfo can read both tags.
                if (timeText.getTag() == null) {
                    Toast.makeText(TransshipCountActivity.this, "请选择班次", Toast.LENGTH_SHORT).show();
                    ScanStopHelper.markDialogHidden(dialog);
                } else {
                    loadChangeInfo();
                    ScanStopHelper.markDialogShowing(dialog);
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ScanStopHelper.markDialogShowing(dialog);
                // Before any report is shown there is nothing to stay for, so dismissing the
                // dialog leaves the screen.
                if (canFinish) {
                    finish();
                }
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ScanStopHelper.markDialogShowing(dialog);
                if (canFinish) {
                    finish();
                }
            }
        }).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void loadChangeInfo() {
        String url = App.apiUrl + "line/ScanStopJsonServlet.do";

        DateRequestParams requestParams = new DateRequestParams();
        requestParams.put("action", "getChangeInfo");
        // Both tags are cast without null checks; this runs only after the positive button has
        // found a time tag, which implies a route tag as well.
        requestParams.put("laNo", ((LineAdjustment) timeText.getTag()).getLA_No());
        requestParams.put("routeId", ((Route) routeText.getTag()).getRouteID());

        ScanStopHelper.requestData(this, url, requestParams, new ResponseCallback() {
            @Override
            public void onResult(String result) {
                // From here on, cancelling the selection dialog keeps the report visible instead
                // of finishing the screen.
                canFinish = false;
                // The response body is rendered directly as UTF-8 HTML with no base URL.
                webView.loadDataWithBaseURL(null, result, "text/html", "utf-8", null);
            }
        });
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView() {
        webView = (WebView) findViewById(R.id.formWebView);

        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // JsBridge declares no methods of its own, so the object exposed to page scripts under the
        // name android carries none.
        webView.addJavascriptInterface(new JsBridge(), "android");

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Only three densities set a default zoom: 120 dpi maps to CLOSE, 160 to MEDIUM and 240 to
        // FAR. Any other density, such as 320 or 480, keeps the WebView default.
        int densityDpi = dm.densityDpi;
        if (densityDpi == 120) {
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (densityDpi == 160) {
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (densityDpi == 240) {
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links are loaded in this same WebView; returning true stops the system from
                // opening them elsewhere.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Load failures are reported as a short toast carrying the WebView's error
                // description.
                Toast.makeText(TransshipCountActivity.this, "网络连接失败 !" + description, Toast.LENGTH_SHORT).show();
            }
        });

    }

    private final class JsBridge {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dateSelect:
                showDatePicker();
                break;

            case R.id.rel_route:
                // Recorded before the request so that its callback opens the route list rather
                // than only caching the routes.
                clickedViewId = R.id.rel_route;
                loadRoutes();
                break;

            case R.id.rel_time:
                // Recorded so that if showTimeDialog has to fetch the times first, the
                // loadScanLines callback opens the time list once they arrive.
                clickedViewId = R.id.rel_time;
                showTimeDialog();
                break;

            case R.id.btn_left:
                finish();
                break;

            case R.id.btn_right:
                showSelectDialog();
                break;
        }
    }

    private void showDatePicker() {
        // The picker is built once and later taps reuse it, so its starting date comes from the
        // field text at the first tap only.
        if (datePickerDialog == null) {
            Calendar nowCalendar = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            try {
                // If the text fails to parse, the stack trace is printed and the picker starts at
                // the current date.
                nowCalendar.setTime(simpleDateFormat.parse(dateText.getText().toString()));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            datePickerDialog = new DatePickerDialog(TransshipCountActivity.this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(Calendar origin) {
                    dateText.setText(DateFormat.format("yyyy-MM-dd", origin).toString());
                    // 重置时间: the times were loaded for the old date
                    timeText.setText("请选择");
                    timeText.setTag(null);
                    // Nulling the cached list forces the next tap on the time row to fetch again,
                    // and a selectedTimeIndex of 0 checks the placeholder.
                    lineAdjustments = null;
                    selectedTimeIndex = 0;
                    datePickerDialog.dismiss();
                }
            }, nowCalendar, null, null);
        }
        datePickerDialog.show();
    }

    private void loadRoutes() {
        showLoading();
        ScanStopHelper.requestData(this, App.apiUrl + "line/ScanStopJsonServlet.do?action=getLine", null, new ResponseCallback() {
            @Override
            public void onResult(String result) {
                // A null from decodeList is treated as a failed request: a toast is shown, the raw
                // text is logged, and routes stays null.
                routes = ScanStopHelper.decodeList(result, Route.class);
                if (routes == null) {
                    Toast.makeText(TransshipCountActivity.this, "发生错误", Toast.LENGTH_LONG).show();
                    LogUtil.logWarn(result);
                } else if (clickedViewId == R.id.rel_route) {
                    showRouteDialog();
                } else if (firstLoad) {
                    firstLoad = false;
                    // An empty route list leaves everything unselected, and firstLoad is already
                    // false, so no second preselection happens.
                    if (0 < routes.size()) {
                        Route route = routes.get(0);
                        routeText.setText(route.getRouteCode() + "_" + route.getRouteName());
                        routeText.setTag(route);
                        // The value is 1, not 0, because the list dialog puts the placeholder at
                        // position 0 and shows route 0 at position 1.
                        selectedRouteIndex = 1;

                        // 重置时间
                        timeText.setText("请选择");
                        timeText.setTag(null);
                        lineAdjustments = null;
                        selectedTimeIndex = 0;

                        // Caches the times for this route and the date in the field. No dialog
                        // opens unless the time row was the last row tapped.
                        loadScanLines();
                    }
                }
            }
        });
    }

    private void showRouteDialog() {
        if (routes == null) {
            loadRoutes();
        } else {
            AlertDialog.Builder builder = App.instance.createDialogBuilder((Context) this);

            // For example, routes A and B give the labels placeholder, A, B; tapping position 2
            // selects routes.get(1) and stores 2 as selectedRouteIndex.
            String[] array = new String[routes.size() + 1];
            array[0] = "请选择";
            for (int i = 0; i < routes.size(); i++) {
                array[i + 1] = routes.get(i).getRouteCode() + "_" + routes.get(i).getRouteName();
            }

            builder.setSingleChoiceItems(array, selectedRouteIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Clearing the route, and the time picked for it, leaves the dialog open and
                    // keeps the previous selectedRouteIndex.
                    if (which == 0) {
                        routeText.setText("请选择");
                        routeText.setTag(null);
                        timeText.setText("请选择");
                        timeText.setTag(null);
                    } else {
                        Route route = routes.get(which - 1);
                        routeText.setText(route.getRouteCode() + "_" + route.getRouteName());
                        routeText.setTag(route);
                        selectedRouteIndex = which;
                        // 重置时间
                        timeText.setText("请选择");
                        timeText.setTag(null);
                        // The cached times belonged to the previous route.
                        lineAdjustments = null;
                        selectedTimeIndex = 0;
                        // clickedViewId is still the route row here, so the fetched times are
                        // cached without opening the time list.
                        loadScanLines();
                        dialog.dismiss();
                    }
                }
            });
            builder.setTitle("选择路线");
            builder.create().show();
        }
    }

    private void loadScanLines() {
        DateRequestParams requestParams = new DateRequestParams();
        requestParams.put("action", "getscanline");

        // Callers reach this only with a Route tag set: after preselecting or picking a route, or
        // from showTimeDialog once it has checked the tag.
        requestParams.put("routeId", ((Route) routeText.getTag()).getRouteID());
        requestParams.put("date", dateText.getText().toString());

        String url = App.apiUrl + "line/ScanStopJsonServlet.do";

        Log.d("url", url + "?" + requestParams);

        ScanStopHelper.requestData(this, url, requestParams, new ResponseCallback() {
            @Override
            public void onResult(String result) {
                // A null result is treated as a failed request. A toast is shown, the raw text is
                // logged, and lineAdjustments stays null so the next tap on the time row requests
                // again.
                lineAdjustments = JSONArray.parseArray(result, LineAdjustment.class);
                if (lineAdjustments == null) {
                    Toast.makeText(TransshipCountActivity.this, "发生错误", Toast.LENGTH_LONG).show();
                    LogUtil.logWarn(result);
                } else {
                    // Only a fetch triggered from the time row opens the list; fetches that follow
                    // a route change just fill the cache.
                    if (clickedViewId == R.id.rel_time) {
                        showTimeDialog();
                    }
                }
            }
        });
    }

    private void showTimeDialog() {
        // The checks run in order: no route chosen, times not yet fetched (fetch them, then reopen
        // through clickedViewId), an empty list or null first entry (no times), and otherwise show
        // the list.
        if (routeText.getTag() == null) {
            Toast.makeText(TransshipCountActivity.this, "请选择路线", Toast.LENGTH_SHORT).show();
        } else if (lineAdjustments == null) {
            loadScanLines();
        } else if ((lineAdjustments.size() == 0) || (lineAdjustments.get(0) == null)) {
            Toast.makeText(TransshipCountActivity.this, "没有班次", Toast.LENGTH_SHORT).show();
        } else {
            AlertDialog.Builder builder = App.instance.createDialogBuilder((Context) this);

            String[] array = new String[lineAdjustments.size() + 1];
            array[0] = "请选择";
            for (int i = 0; i < lineAdjustments.size(); i++) {
                // Each label is the part of LA_Time before the first hyphen, then a space and
                // LA_Spare3; an LA_Time of 08:00-09:30, for example, shows as 08:00 followed by
                // LA_Spare3.
                array[i + 1] = lineAdjustments.get(i).getLA_Time().split("-")[0] + " " + lineAdjustments.get(i).getLA_Spare3();
            }

            builder.setSingleChoiceItems(array, selectedTimeIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Choosing the placeholder clears the time. Unlike the route list, this dialog
                    // still closes and remembers position 0.
                    if (which == 0) {
                        timeText.setText("请选择");
                        timeText.setTag(null);
                    } else {
                        LineAdjustment lineAdjustment = lineAdjustments.get(which - 1);

                        String time = lineAdjustment.getLA_Time().split("-")[0];

                        timeText.setText(time + " " + lineAdjustment.getLA_Spare3());
                        // The tag holds the whole LineAdjustment, whose LA_No loadChangeInfo sends
                        // later.
                        timeText.setTag(lineAdjustment);
                    }
                    selectedTimeIndex = which;
                    dialog.dismiss();
                }
            });
            builder.setTitle("时间");
            builder.create().show();
        }
    }

}
