/*
 * Shows a list of transfer records fetched from a server, filtered by a direction, route, next
 * stop and transfer time that the user picks from single-choice dialogs. Startup runs a chain of
 * callbacks: loadDirection gets the default route's direction, then loadRoutes, then
 * selectDefaultRoute, then loadLineAdjustments, then selectDefaultLineAdjustment, and finally
 * loadTransshipInfo fills the list. Each filter button's tag holds its current choice, and
 * changing an earlier filter clears every later one and its cached list. Tapping a record still in
 * status 0 asks for confirmation, posts a transfer and reloads the list.
 */
package cn.telrinex.coach1.ui.scanstop;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SlidingDrawer;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrinex.coach1.R;
import cn.telrinex.coach1.app.App;
import cn.telrinex.coach1.base.BaseActivity;
import cn.telrinex.coach1.ui.scanstop.adapter.TransshipAdapter;
import cn.telrinex.coach1.ui.scanstop.helper.DateRequestParams;
import cn.telrinex.coach1.ui.scanstop.helper.ScanStopHelper;
import cn.telrinex.coach1.ui.scanstop.bean.Func_node;
import cn.telrinex.coach1.ui.scanstop.bean.LineAdjustment;
import cn.telrinex.coach1.ui.scanstop.bean.Route;
import cn.telrinex.coach1.ui.scanstop.bean.TransshipInfoAppVO;
import cn.telrinex.coach1.util.LogUtil;
import cn.telrinex.coach1.util.PermissionUtils;
import cn.telrinex.coach1.util.RouteConfig;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The view tags are the shared state that loadTransshipInfo reads. The direction tag is an Integer
 * index, the route tag a Route, the end stop tag a Func_node and the time tag a LineAdjustment. A
 * null tag means nothing is chosen.
 */
public class TransshipInfoActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    private Spinner statusSpinner;// 状态筛选
    private Button directionButton, routeButton, endStopButton, timeButton;
    private SlidingDrawer drawer;
    private TextView drawerHandle;
    private CheckBox timePreviousBox, showBindingBox;
    private ViewGroup additionalLayout;
    private ScrollView scrollContent;
    private TransshipAdapter transshipAdapter;
    private Button rightButton;

    /**
     * Still null when the first adapter is built in onCreate. Each server reply replaces it,
     * together with a new adapter.
     */
    private List<TransshipInfoAppVO> transshipInfos;
    private List<String> collectSummaries;

    /**
     * Each index is the checked row of its dialog, and -1 means no row is checked. The route
     * dialog shows it shifted by one, because its row 0 is the clearing entry.
     */
    private int directionIndex = -1, routeIndex = -1, endStopIndex = -1, timeIndex = -1;
    // 下拉对话框的数据相关
    private List<Route> routes;// 路线
    private List<Func_node> endStops;// 下站
    /**
     * Keys are transfer time strings in ascending String order. Null means the list must be
     * fetched again, and an empty map means the server returned no usable times.
     */
    private Map<String, LineAdjustment> lineAdjustmentMap;// 换乘时间
    private List<LineAdjustment> lineAdjustments;

    /**
     * Read from the Intent in onCreate. buildLineAdjustmentMap can overwrite defaultRouteLaNo when
     * an entry for that code is replaced by another with the same time.
     */
    private String defaultRouteId, defaultRouteLaNo, defaultTransshipTime;// 默认路线Id，线路换乘代号，换乘时间

    private String[] directionNames = { "", "" }; // 方向
    /**
     * Make sure the defaults are applied only once. After firstTimeLoad is cleared, a reload of
     * the times selects the latest one instead.
     */
    private boolean firstRouteLoad = true, firstTimeLoad = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate so it is already in place while the base class's onCreate
        // runs; the views looked up below come from this layout.
        layoutResId = R.layout.activity_transship;

        super.onCreate(savedInstanceState);

        // 设置控件
        listView = (ListView) findViewById(R.id.currentListView);
        statusSpinner = (Spinner) findViewById(R.id.statusSpinner);

        directionButton = (Button) findViewById(R.id.direction);
        timeButton = (Button) findViewById(R.id.time);
        routeButton = (Button) findViewById(R.id.route);
        endStopButton = (Button) findViewById(R.id.endStop);
        drawer = (SlidingDrawer) findViewById(R.id.drawer);
        timePreviousBox = (CheckBox) findViewById(R.id.timePrevious);
        showBindingBox = (CheckBox) findViewById(R.id.showBinding);
        // Starts checked. It is enabled here only when the Intent's timePrevious extra is exactly
        // "false", and that case also unchecks timePrevious.
        showBindingBox.setChecked(true);
        additionalLayout = (ViewGroup) findViewById(R.id.additionalLayout);

        final String[] statusItems = { "", "", "" };

        statusSpinner.setVisibility(View.VISIBLE);
        statusSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,
            statusItems));

        // Maps the chosen row to adapter filter codes 3, 1 or 2. The reply handler in
        // loadTransshipInfo also calls this listener by hand, so the filter carries over to each
        // new adapter.
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if ("".equals(statusItems[arg2])) {
                    transshipAdapter.filterByStatus(3);
                } else if ("".equals(statusItems[arg2])) {
                    transshipAdapter.filterByStatus(1);
                } else if ("".equals(statusItems[arg2])) {
                    transshipAdapter.filterByStatus(2);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        directionButton.setOnClickListener(this);
        routeButton.setOnClickListener(this);
        endStopButton.setOnClickListener(this);
        timeButton.setOnClickListener(this);

        String previous = getIntent().getStringExtra("timePrevious");

        if (previous != null && previous.equals("false")) {
            timePreviousBox.setChecked(false);
            showBindingBox.setEnabled(true);
        }

        // The two boxes exclude each other, as ticking one unchecks the other. Unchecking the
        // other box fires that box's listener too, and that listener also calls loadTransshipInfo.
        timePreviousBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (timePreviousBox.isChecked()) {
                    showBindingBox.setChecked(false);
                }

                if (timeButton.getTag() != null) {
                    LogUtil.logDebug("111111111111111");
                }
                // loadTransshipInfo does nothing until a transfer time is on timeButton's tag.
                loadTransshipInfo();
            }

        });
        showBindingBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (showBindingBox.isChecked()) {
                    timePreviousBox.setChecked(false);
                }

                if (timeButton.getTag() != null) {
                    LogUtil.logDebug("2222222222222");
                }
                loadTransshipInfo();

            }
        });

        findViewById(R.id.btn_left).setOnClickListener(this);
        rightButton = (Button) findViewById(R.id.btn_right);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("");
        rightButton.setOnClickListener(this);

        // Built with the still-null list so the ListView has an adapter before the first reply.
        // Each reply swaps in a new one.
        transshipAdapter = new TransshipAdapter(this, transshipInfos);
        listView.setAdapter(transshipAdapter);

        defaultRouteId = getIntent().getStringExtra("defaultRouteId");
        defaultRouteLaNo = getIntent().getStringExtra("defaultRouteLaNo");
        defaultTransshipTime = getIntent().getStringExtra("defaultLaTransshipTime");

        // Direction 0 is the fallback. When there is no default route ID, loadDirection sends no
        // request and the tag stays 0 with no button text.
        directionButton.setTag(0);
        LogUtil.logDebug("333333333333333");
        loadDirection();

        // scrollContent is the drawer body that loadTransshipInfo refills with the summary text
        // after each reply.
        drawerHandle = (TextView) drawer.getHandle();
        scrollContent = (ScrollView) drawer.getContent();

    }

    /**
     * Asks the server for the default route's direction. The reply is parsed as a plain integer
     * and used as an index into the two-entry directionNames, so "1" selects entry 1 and tag 1. A
     * non-numeric reply throws NumberFormatException, and any value outside 0 to 1 throws when the
     * array is indexed.
     */
    private void loadDirection() {

        if (defaultRouteId != null && !defaultRouteId.equals("")) {
            String url = App.apiUrl + "line/ScanStopJsonServlet.do";
            DateRequestParams params = new DateRequestParams();
            params.put("action", "getDirectionByRouteId");
            params.put("routeid", defaultRouteId);

            ScanStopHelper.requestData(this, url, params, new ScanStopHelper.ResponseCallback() {

                @Override
                public void onResult(String result) {
                    directionIndex = Integer.parseInt(result);
                    directionButton.setText(directionNames[directionIndex]);
                    directionButton.setTag(directionIndex);

                    LogUtil.logDebug("4444444444444444");
                    // Continues the startup chain. firstRouteLoad is still true here, so the
                    // routes reply selects the default route.
                    loadRoutes();
                }
            });
        }
    }

    /**
     * Builds the query from the current tags and checkbox states. On reply it rebuilds the list
     * adapter, the summary drawer, the differences panel and the title counter.
     */
    private void loadTransshipInfo() {

        if (timeButton.getTag() != null) {
            String url = App.apiUrl + "line/ScanStopJsonServlet.do";

            DateRequestParams params = new DateRequestParams();
            params.put("action", "getTransshipInfo");
            // The chosen time's LA_No is the one parameter that is always sent. Route, end stop
            // and direction are added only when their tags are set.
            params.put("", ((LineAdjustment) timeButton.getTag()).getLA_No());

            if (routeButton.getTag() != null) {
                params.put("routeId", ((Route) routeButton.getTag()).getRouteID());
            }

            if (endStopButton.getTag() != null) {
                params.put("endStop", ((Func_node) endStopButton.getTag()).getFN_ID());
            }
            if (directionButton.getTag() != null) {
                params.put("direction", "" + directionButton.getTag());
            }
            params.put("timePrevious", "" + timePreviousBox.isChecked());
            params.put("showBinding", "" + showBindingBox.isChecked());
            // 是否要限定路线终点
            LogUtil.logDebug("test77TicketSale_Config.getShortRoute()"+RouteConfig.getShortRoute());
            // True only when the direction tag is 0, a route is chosen and its ID is one of the
            // slash-separated short-route IDs. For example, config "R1/R7" with route R7 and
            // direction 0 gives true.
            boolean isLimitRouteEndStop = false;
            if ("0".equals(directionButton.getTag().toString())
                && null != routeButton.getTag()
                && ScanStopHelper.containsItem(RouteConfig.getShortRoute().split("/"),
                    ((Route) routeButton.getTag()).getRouteID())) {
                isLimitRouteEndStop = true;
            }
            params.put("isLimitRouteEndStop", String.valueOf(isLimitRouteEndStop));

            LogUtil.logDebug("loadTransshipInfoData():参数：" + params + ""+url);
            // A final copy is needed so the anonymous callback can read it.
            final boolean limitRouteEndStop = isLimitRouteEndStop;
            ScanStopHelper.requestData(this, url, params, new ScanStopHelper.ResponseCallback() {

                @Override
                public void onResult(String result) {
                    LogUtil.logDebug("test7得到的内容：" + result);
                    // The reply is a JSON object with arrays under "transships", "collect" and
                    // "diffAddResult".
                    JSONObject jsonObject = JSONObject.parseObject(result);

                    transshipInfos = JSONArray.parseArray(jsonObject.getString("transships"),
                        TransshipInfoAppVO.class);
                    LogUtil.logDebug("" + String.valueOf(transshipInfos));
                    collectSummaries = JSONArray.parseArray(jsonObject.getString("collect"), String.class);
                    // A fresh adapter replaces the old one on each load, which resets its status
                    // filter. The spinner listener call that follows reapplies the current
                    // selection.
                    transshipAdapter = new TransshipAdapter(TransshipInfoActivity.this, transshipInfos);
                    listView.setAdapter(transshipAdapter);
                    // 保持所选的状态过滤
                    statusSpinner.getOnItemSelectedListener().onItemSelected(statusSpinner, null,
                        statusSpinner.getSelectedItemPosition(), 0);

                    // The tap handler is attached only after the first successful load.
                    listView.setOnItemClickListener(itemClickListener);

                    // 填充summaries
                    String collectContent = "";
                    // The summaries are joined into a single string that Html.fromHtml renders in
                    // one TextView.
                    for (String str : collectSummaries) {
                        collectContent += "" + str + "";
                    }

                    // Old content is removed first so repeated loads do not stack TextViews in the
                    // drawer.
                    scrollContent.removeAllViews();
                    TextView tv = new TextView(TransshipInfoActivity.this);
                    tv.setText(Html.fromHtml(collectContent));
                    scrollContent.addView(tv);

                    // 填充differences
                    additionalLayout.removeAllViews();
                    List<String> diffAddResult = JSONArray.parseArray(
                        jsonObject.getString("diffAddResult"), String.class);

                    // Each entry is split on "_" and must have at least seven fields (expected
                    // bus, expected stop, bus, stop, green mark, blue mark, comment), or the
                    // indexing throws ArrayIndexOutOfBoundsException. For example,
                    // "A_S1_B_S2_g_b_c" renders the g mark in green and the b mark in blue.
                    if (diffAddResult.size() != 0) {
                        String diffContent = "";

                        for (String i : diffAddResult) {

                            String[] oneDiffAddResult = i.split("_");
                            String expectedBusName = oneDiffAddResult[0];
                            String expectedStop = oneDiffAddResult[1];
                            String busName = oneDiffAddResult[2];
                            String stop = oneDiffAddResult[3];
                            String greenSymbol = oneDiffAddResult[4];
                            String blueSymbol = oneDiffAddResult[5];
                            String comment = oneDiffAddResult[6];

                            diffContent += "" + expectedBusName + " " + expectedStop + ""
                                + stop
                                + (greenSymbol == null ? "" : "<font color='#008800'>" + greenSymbol
                                    + "</font>") + ","
                                + (blueSymbol == null ? "" : "<font color='#0000ff'>" + blueSymbol
                                    + "</font>") + "" + comment + "";

                        }
                        final TextView tv2 = new TextView(TransshipInfoActivity.this);
                        tv2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                        tv2.setText(Html.fromHtml(diffContent));
                        additionalLayout.addView(tv2);

                        // With differences, the panel fills the width at a fixed height of 150
                        // pixels. Without them, the 0 by 0 params below collapse it.
                        additionalLayout.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT, 150));
                    } else {
                        additionalLayout.setLayoutParams(new LinearLayout.LayoutParams(
                            0, 0));
                    }
                    // 设置已完成已定达量的提示

                    TextView title = ((TextView) findViewById(R.id.title));
                    // Counts only when the route end stop is limited. Status 1 counts as reached
                    // and every other status as still to reach, so statuses 1, 0 and 2 give one
                    // reached and two to reach.
                    if (limitRouteEndStop) {
                        int gotoReached = 0;
                        int gotoReach = 0;
                        for (Iterator it = transshipInfos.iterator(); it.hasNext();) {
                            TransshipInfoAppVO transshipInfo = (TransshipInfoAppVO) it.next();
                            if (transshipInfo.getStatus() == 1) {
                                gotoReached++;
                            } else {
                                gotoReach++;
                            }
                        }
                        title.setText("" + gotoReach + ""
                            + gotoReached);
                    } else {
                        // Without the limit, the title loses any earlier count.
                        title.setText("");
                    }
                }
            });
        }

    }

    private ListView.OnItemClickListener itemClickListener = new ListView.OnItemClickListener() {
        
        // 点击执行转乘
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 没有点击即扫描权限时给出提示
            if(!PermissionUtils.hasViewPermission(TransshipInfoActivity.this, "@manualTransship")){
                Toast.makeText(TransshipInfoActivity.this, "没有点击即扫描权限",Toast.LENGTH_SHORT).show();
                return;
            }
            final String url = App.apiUrl + "line/ScanStopJsonServlet.do";
            
            final TransshipInfoAppVO item = (TransshipInfoAppVO) transshipAdapter.getItem(position);
            
            if (item == null) {
                return;
            }
            // 判断如果已经扫描过，就是无效扫描，不给予任何操作了。
            if(item.getStatus() == 0){
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(TransshipInfoActivity.this);
                dialogBuilder.setTitle("").setMessage("是否确定转乘?")
                .setPositiveButton("", new DialogInterface.OnClickListener() {
    
                    @Override

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
    
                        DateRequestParams params = new DateRequestParams();
                        params.put("ticketno", item.getTicketNo());
                        params.put("direction", directionButton.getTag()
                            .toString());
                        params.put("action", "doTransship");
    
                        
                        ScanStopHelper.requestData(TransshipInfoActivity.this, url, params,
                            new ScanStopHelper.ResponseCallback() {
    
                                @Override
                                public void onResult(String result) {
                                    // Success is judged from the reply's first character alone. An
                                    // empty reply throws StringIndexOutOfBoundsException before
                                    // either alert is shown.
                                    if (String.valueOf(result.charAt(0)).equalsIgnoreCase("")) {
                                        ScanStopHelper.showAlert(TransshipInfoActivity.this,"");
                                        loadTransshipInfo();
                                    } else {
                                        ScanStopHelper.showAlert(TransshipInfoActivity.this,"");
                                    }
                                }
    
                           });
                        }
                    })
                .setNegativeButton("", null).show();
            }else{
                ScanStopHelper.showAlert(TransshipInfoActivity.this, "");
            }
        }
    };

    @Override
    public void onClick(View v) {
        // btn_right reloads the list with the current filters, and btn_left closes the screen.
        switch (v.getId()) {

            case R.id.direction:
                showDirectionDialog();
                break;
            case R.id.route:
                showRouteDialog();
                break;
            case R.id.endStop:
                showEndStopDialog();
                break;
            case R.id.time:
                showTimeDialog();
                break;
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right:
                loadTransshipInfo();
                break;
        }
    }

    /**
     * 路线
     */
    private void showRouteDialog() {
        // Routes are fetched per direction, so a direction must be chosen first.
        if (directionButton.getTag() == null) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            return;
        }
        // With no cached list, loadRoutes fetches one. Because its caller is this method, its
        // reply opens this dialog again.
        if (routes == null) {
            loadRoutes();
        } else if (routes.size() == 0 || routes.get(0) == null) {
            Toast.makeText(this, "没有查询到路线", Toast.LENGTH_SHORT).show();
        } else {
            AlertDialog.Builder builder = App.instance.createDialogBuilder((Context) this);
            // Row 0 clears the route, so route i is shown at row i + 1. For example, routeIndex 2
            // checks row 3, and routeIndex -1 checks row 0.
            String[] items = new String[routes.size() + 1];
            items[0] = "";
            for (int i = 0; i < routes.size(); i++) {
                items[i + 1] = routes.get(i).getRouteCode() + "_" + routes.get(i).getRouteName();
            }
            builder.setSingleChoiceItems(items, routeIndex + 1, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        routeButton.setText("");
                        routeButton.setTag(null);
                        routeIndex = -1;
                    } else {
                        Route route = routes.get(which - 1);
                        routeButton.setText(route.getRouteCode() + "_" + route.getRouteName());
                        routeButton.setTag(route);
                        routeIndex = which - 1;
                    }

                    // End stops and times depend on the route, so both are cleared. A null list
                    // makes the next opening of their dialogs fetch again.
                    endStops = null;//endStop需要重新装载
                    endStopIndex = -1;
                    endStopButton.setTag(null);
                    endStopButton.setText("");

                    lineAdjustmentMap = null;//换乘时间需要重新装载
                    timeIndex = -1;
                    timeButton.setTag(null);
                    timeButton.setText("");

                    dialog.dismiss();
                    // Clearing the route reloads nothing. The end stop and time lists stay null
                    // until their dialogs are opened.
                    if (which != 0) {//如果真的选择了路线，则重新装载下站和换乘时间
                        loadEndStops();
                        loadLineAdjustments();
                    }

                }
            });
            builder.setTitle("");
            builder.create().show();
        }
    }

    /**
     * 下站
     */
    private void showEndStopDialog() {
        // Like the route dialog, a null list is fetched first, and the reply reopens this dialog.
        if (endStops == null) {
            loadEndStops();
        } else if (endStops.size() == 0 || endStops.get(0) == null) {
            Toast.makeText(this, "没有查询到下站", Toast.LENGTH_SHORT).show();
        } else {
            AlertDialog.Builder builder = App.instance.createDialogBuilder((Context) this);
            String[] items = new String[endStops.size()];
            for (int i = 0; i < endStops.size(); i++) {
                items[i] = endStops.get(i).getFN_Name();
            }
            builder.setSingleChoiceItems(items, endStopIndex, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    Func_node endStop = endStops.get(which);
                    endStopButton.setText(endStop.getFN_Name());
                    endStopButton.setTag(endStop);
                    endStopIndex = which;

                    // The times depend on the end stop, so they are cleared and fetched again.
                    // Once firstTimeLoad is false, that reply selects the latest time and reloads
                    // the list.
                    timeButton.setTag(null);
                    timeButton.setText("");
                    timeIndex = -1;
                    lineAdjustmentMap = null;
                    loadLineAdjustments();

                    dialog.dismiss();

                }
            });
            builder.setTitle("");
            builder.create().show();
        }
    }

    private void loadRoutes() {
        // 查看调用方法是不是showRouteDialog，如果是则直接显示dialog
        boolean flag = new Throwable().getStackTrace()[1].getMethodName().equals("showRouteDialog");
        String url = App.apiUrl + "line/ScanStopJsonServlet.do";
        DateRequestParams params = new DateRequestParams();
        params.put("action", "getRouteByDirection");
        params.put("direction", String.valueOf(directionButton.getTag()));

        ScanStopHelper.requestData(this, url, params, new ScanStopHelper.ResponseCallback() {

            @Override
            public void onResult(String result) {
                routes = ScanStopHelper.decodeList(result, Route.class);
                // A new route list invalidates the chosen time, so the time tag and text are
                // cleared.
                timeIndex = -1;

                timeButton.setTag(null);
                timeButton.setText("");

                if (flag) {
                    LogUtil.logDebug("");
                    showRouteDialog();
                } else if (firstRouteLoad) {
                    firstRouteLoad = false;
                    LogUtil.logDebug("");
                    selectDefaultRoute();
                }
            }
        });
    }

    /**
     * Does nothing when the list is empty or its first element is null. The loop does not stop at
     * a match, so every route whose ID equals defaultRouteId is selected in turn and each one
     * starts a load of line adjustments.
     */
    protected void selectDefaultRoute() {
        if (routes != null && routes.size() > 0 && routes.get(0) != null) {
            for (int i = 0; i < routes.size(); i++) {
                Route route = routes.get(i);
                if (route.getRouteID().equals(defaultRouteId)) {
                    routeButton.setText(route.getRouteCode() + "_" + route.getRouteName());
                    routeButton.setTag(route);
                    routeIndex = i;

                    LogUtil.logDebug("");
                    loadLineAdjustments();
                }
            }
        }

    }

    /**
     * The route ID is sent only when a route is chosen. The direction tag is read with toString,
     * so it must not be null here.
     */
    private void loadEndStops() {
        Route route = (Route) routeButton.getTag();
        // Same caller check as in loadRoutes: only a call from showEndStopDialog makes the reply
        // reopen that dialog.
        boolean flag = new Throwable().getStackTrace()[1].getMethodName().equals("showEndStopDialog");
        String url = App.apiUrl + "line/ScanStopJsonServlet.do";
        DateRequestParams params = new DateRequestParams();
        params.put("action", "getEndStopByRoute");
        if (route != null) {
            params.put("routeid", route.getRouteID());
        }
        params.put("direction", directionButton.getTag().toString());

        ScanStopHelper.requestData(this, url, params, new ScanStopHelper.ResponseCallback() {

            @Override
            public void onResult(String result) {
                endStops = ScanStopHelper.decodeList(result, Func_node.class);
                if (flag) {
                    showEndStopDialog();
                }
            }
        });
    }

    /**
     * 换乘时间
     */
    private void showTimeDialog() {
        // A null map is fetched first, and the reply reopens this dialog. An empty map only shows
        // a toast.
        if (lineAdjustmentMap == null) {
            loadLineAdjustments();
        } else if (lineAdjustmentMap.size() == 0) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
        } else {
            AlertDialog.Builder builder = App.instance.createDialogBuilder((Context) this);
            final String[] items = new String[lineAdjustmentMap.size()];
            // The key array comes from the LinkedHashMap built by buildLineAdjustmentMap, so row i
            // is the i-th time in sorted order.
            for (int i = 0; i < lineAdjustmentMap.size(); i++) {
                items[i] = lineAdjustmentMap.keySet().toArray(new String[0])[i];
            }
            builder.setSingleChoiceItems(items, timeIndex, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    // The row's key is looked up in the map, so the tag is the LineAdjustment that
                    // won that time slot.
                    timeButton.setTag(lineAdjustmentMap.get(lineAdjustmentMap
                        .keySet().toArray(new String[0])[which]));
                    timeButton.setText(items[which]);
                    timeIndex = which;

                    dialog.dismiss();
                    loadTransshipInfo();
                }
            });
            builder.setTitle("");
            builder.create().show();
        }

    }

    /**
     * Asks for the line adjustments of the current direction, adding route and end stop when set,
     * and builds the time map from the reply. A reply for showTimeDialog reopens the dialog.
     * Otherwise the first reply applies the defaults and later replies select the latest time.
     */
    protected void loadLineAdjustments() {
        boolean flag = new Throwable().getStackTrace()[1].getMethodName().equals("showTimeDialog");
        String url = App.apiUrl + "line/ScanStopJsonServlet.do";
        DateRequestParams params = new DateRequestParams();
        params.put("direction", String.valueOf(directionButton.getTag()));
        params.put("action", "getscanline");

        if (routeButton.getTag() != null) {
            params.put("routeId", ((Route) routeButton.getTag()).getRouteID());
        }
        if (endStopButton.getTag() != null) {
            params.put("endStop", ((Func_node) endStopButton.getTag()).getFN_ID());
        }

        ScanStopHelper.requestData(this, url, params, new ScanStopHelper.ResponseCallback() {

            @Override
            public void onResult(String result) {
                lineAdjustments = JSONArray.parseArray(result, LineAdjustment.class);
                lineAdjustmentMap = buildLineAdjustmentMap(lineAdjustments);
                if (flag) {
                    LogUtil.logDebug("");
                    showTimeDialog();
                } else if (firstTimeLoad) {
                    firstTimeLoad = false;
                    LogUtil.logDebug("");
                    selectDefaultLineAdjustment();
                } else {
                    LogUtil.logDebug("");
                    selectLastLineAdjustment();
                }
            }
        });
    }

    /**
     * Picks the last key, which is the largest time in String order. For example, keys "08:00" and
     * "09:30" select "09:30" with timeIndex 1. It then reloads the list, and returns early when
     * the map is null or empty.
     */
    protected void selectLastLineAdjustment() {
        if (lineAdjustmentMap == null || lineAdjustmentMap.size() == 0) {
            return;
        }

        timeButton.setTag(lineAdjustmentMap.get(lineAdjustmentMap.keySet().toArray(new String[0])[lineAdjustmentMap.size() - 1]));
        timeButton.setText(lineAdjustmentMap.keySet().toArray(new String[0])[lineAdjustmentMap.size() - 1]);
        timeIndex = lineAdjustmentMap.size() - 1;
        loadTransshipInfo();
    }

    /**
     * When defaultTransshipTime is set, matches it against findTransshipTime of each entry.
     * Otherwise it matches defaultRouteLaNo against LA_No. The first match in time order wins and
     * loads the list, and no match leaves the time unset.
     */
    protected void selectDefaultLineAdjustment() {
        LogUtil.logDebug("这里没来吗。。。。；");

        // && binds tighter than ||, so this is true when there is a non-blank default code or any
        // default time.
        if (defaultRouteLaNo != null && defaultRouteLaNo.trim().length() > 0 || defaultTransshipTime != null) {
            for (int i = 0; i < lineAdjustmentMap.size(); i++) {
                LogUtil.logDebug("这里没来吗。。。1111");
                LineAdjustment timeObj = lineAdjustmentMap.get(lineAdjustmentMap.keySet().toArray(new String[0])[i]);
                if (defaultTransshipTime == null && timeObj.getLA_No().equals(defaultRouteLaNo) || defaultTransshipTime != null && defaultTransshipTime.equals(ScanStopHelper.findTransshipTime(timeObj))) {
                    LogUtil.logDebug("这里没来吗。。。2222");

                    final String filter = lineAdjustmentMap.keySet().toArray(new String[0])[i];
                    timeButton.setTag(timeObj);
                    timeButton.setText(filter);
                    timeIndex = i;

                    LogUtil.logDebug("");
                    loadTransshipInfo();
                    break;
                }
            }
        } else {
            LogUtil.logDebug("");
            selectLastLineAdjustment();
        }

    }

    /**
     * 方向
     */
    private void showDirectionDialog() {
        // The dialog has no clearing row. Choosing a direction drops the cached routes, end stops
        // and times, then fetches routes and line adjustments for that direction.
        AlertDialog.Builder builder = App.instance.createDialogBuilder((Context) this);
        builder.setSingleChoiceItems(directionNames, directionIndex, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                directionButton.setText(directionNames[which]);
                directionButton.setTag(which);
                directionIndex = which;

                routes = null; // routes需要重新装载
                routeIndex = -1;
                routeButton.setTag(null);
                routeButton.setText("");

                endStops = null;
                endStopIndex = -1;
                endStopButton.setTag(null);
                endStopButton.setText("");

                lineAdjustmentMap = null;
                timeIndex = -1;
                timeButton.setTag(null);
                timeButton.setText("");

                dialog.dismiss();

                loadRoutes();
                loadLineAdjustments();
            }
        });
        builder.setTitle("");
        builder.create().show();
    }

    /**
     * 根据lineAdjustments，创建LA_Time对lineAdjustment的map，只取换乘站上的时间，最后按时间排好序。
     *
     * @param lineAdjustments 线路调整列表
     * @return 按时间排序的map，lineAdjustments为null时返回null
     */
    public Map<String, LineAdjustment> buildLineAdjustmentMap(List<LineAdjustment> lineAdjustments) {
        // For each adjustment, LA_Stop and LA_Time are dash-separated lists with matching
        // positions. A stop listed in the slash-separated transfer-stop config adds its time as a
        // key. For example, stops "S1-S2-S3", times "08:00-08:20-08:45" and config "S2/S9" give
        // the key "08:20". A time list shorter than the stop list throws
        // ArrayIndexOutOfBoundsException.
        if (lineAdjustments == null) {
            return null;
        }
        Map<String, LineAdjustment> timeMap = new LinkedHashMap<String, LineAdjustment>();
        for (LineAdjustment lineAdjustment : lineAdjustments) {
            String[] lineAdjs = lineAdjustment.getLA_Stop().split("-");
            String[] times = lineAdjustment.getLA_Time().split("-");
            for (int i = 0; i < lineAdjs.length; i++) {
                String stopId = lineAdjs[i];
                LogUtil.logDebug("test77TicketSale_Config.getTransshipStop()"+RouteConfig.getTransshipStop());
                // The config is read and split again for every stop.
                String[] limitLineAdjustmentStops = RouteConfig.getTransshipStop().split("/");
                for (String limitLineAdjustmentStop : limitLineAdjustmentStops) {
                    if (limitLineAdjustmentStop.equals(stopId)) {
                        // 如果按key查找不为null，并且其线路换乘代号和默认线路换乘代号相同，更新默认线路换乘代号。
                        if (timeMap.get(times[i]) != null
                            && defaultRouteLaNo != null
                            && timeMap.get(times[i]).getLA_No().equals(defaultRouteLaNo)) {
                            // A later adjustment with the same time replaces the earlier one. If
                            // the replaced one carried the default code, the default moves to the
                            // new entry so selectDefaultLineAdjustment can still find it.
                            defaultRouteLaNo = lineAdjustment.getLA_No();
                        }
                        timeMap.put(times[i], lineAdjustment);
                        // Stops after the first matching config entry, so duplicate config entries
                        // add the time only once.
                        break;
                    }
                }
            }
        }

        // 对map的key排序
        List<String> timeList = new ArrayList<String>(timeMap.keySet());
        // Natural String order is character by character, so "9:00" sorts after "10:00".
        Collections.sort(timeList);
        Map<String, LineAdjustment> orderTimeMap = new LinkedHashMap<String, LineAdjustment>();
        for (String hsql : timeList) {
            orderTimeMap.put(hsql, timeMap.get(hsql));
        }
        return orderTimeMap;
    }
}
