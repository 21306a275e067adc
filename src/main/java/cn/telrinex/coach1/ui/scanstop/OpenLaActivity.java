/*
 * Lets the user open a standby trip by picking a route, a boarding stop and an alighting stop,
 * then either choosing one of the server's listed trips or typing a four-digit time. Routes, stops
 * and trip options are each fetched through ScanStopHelper.requestData and cached in list fields,
 * and setting a list back to null makes the next dialog request fetch it again. Each load callback
 * checks lastClickedId: if the user tapped that row while its data was missing, the matching
 * dialog opens once the data arrives; otherwise the defaults passed in the Intent are tried. Every
 * selection is kept both as a 1-based dialog index and as the chosen bean in the row view's tag,
 * and the tags are what loading and submission read.
 */
package cn.telrinex.coach1.ui.scanstop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrinex.coach1.R;
import cn.telrinex.coach1.app.App;
import cn.telrinex.coach1.base.BaseActivity;
import cn.telrinex.coach1.ui.scanstop.helper.DateRequestParams;
import cn.telrinex.coach1.ui.scanstop.helper.ScanStopHelper;
import cn.telrinex.coach1.ui.scanstop.bean.Func_node;
import cn.telrinex.coach1.ui.scanstop.bean.LineAdjustment;
import cn.telrinex.coach1.ui.scanstop.bean.Route;
import cn.telrinex.coach1.util.ListSorter;
import cn.telrinex.coach1.util.LogUtil;
import cn.telrinex.coach1.util.ToastUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Each dialog puts a "请选择" placeholder at position 0, so routeIndex, beginStopIndex, endStopIndex
 * and timeIndex are 1-based into their lists: index 3 means list.get(2). The route and stop
 * indices start at -1, which leaves no item checked in setSingleChoiceItems and is the only value
 * that lets selectDefaultRoute and selectDefaultStops apply the Intent defaults.
 */
public class OpenLaActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 输入时间布局容器
     */
    private ViewGroup inputTimeLayout;

    /**
     * 时间选择布局容器
     */
    private ViewGroup timeSelectLayout;

    /**
     * 输入时间
     */
    private EditText inputTimeEdit;

    /**
     * 是否直接输入时间。
     */
    private boolean manualTimeInput;

    /**
     * 标题TextView
     */
    private TextView titleView;

    /**
     * 路线TextView
     */
    private TextView routeView;

    /**
     * 上站TextView
     */
    private TextView beginStopView;

    /**
     * 下站TextView
     */
    private TextView endStopView;

    /**
     * 达到时间TextView
     */
    private TextView reachTimeView;

    /**
     * 路线列表
     */
    private List<Route> routes = null;

    /**
     * 上站列表
     */
    private List<Func_node> beginStops = null;

    /**
     * 下站列表
     */
    private List<Func_node> endStops = null;

    /**
     * 备车时间列表，初始化为null表示还没从服务器中加载时间
     */
    private List<LineAdjustment> lineAdjustments = null;

    /**
     * 路线列表当前选中项
     */
    private int routeIndex = -1;

    /**
     * 上站列表当前选中项
     */
    private int beginStopIndex = -1;

    /**
     * 下站列表当前选中项
     */
    private int endStopIndex = -1;

    /**
     * 备车时间列表当前选中项
     */
    private int timeIndex;

    /**
     * 默认起点站编号,直接传入到此变量
     */
    private String defaultBeginStop;

    /**
     * 默认路线编号,直接传入到此变量
     */
    private String defaultRoute;

    /**
     * 默认终点站编号,直接传入到此变量
     */
    private String defaultEndStop;
    /**
     * 上次点击的ID
     */
    private int lastClickedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        layoutResId = R.layout.activity_open_la_activity;
        super.onCreate(savedInstanceState);
        initViews();
        titleView.setText("开放备用班次");
        // lastClickedId is still 0 here, so the route callback goes to selectDefaultRoute rather
        // than opening the route dialog.
        loadRoutes();
    }

    /**
     * 初始化各个View对象
     */
    private void initViews() {
        findViewById(R.id.rel_route).setOnClickListener(this);
        findViewById(R.id.rel_stopInfoBegin).setOnClickListener(this);
        findViewById(R.id.rel_stopInfoEnd).setOnClickListener(this);
        findViewById(R.id.rel_time).setOnClickListener(this);
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        inputTimeLayout = (ViewGroup) findViewById(R.id.inputTimeLayout);
        timeSelectLayout = (ViewGroup) findViewById(R.id.rel_time);
        inputTimeEdit = (EditText) findViewById(R.id.inputTime);
        titleView = (TextView) findViewById(R.id.title);
        routeView = (TextView) findViewById(R.id.route);
        beginStopView = (TextView) findViewById(R.id.stopInfoBegin);
        endStopView = (TextView) findViewById(R.id.stopInfoEnd);
        reachTimeView = (TextView) findViewById(R.id.reachTime);
        // Extras are read by these exact keys, including "defalltBeginStop"; an absent extra
        // leaves its field null, which turns off that default selection.
        defaultBeginStop = this.getIntent().getStringExtra("defalltBeginStop");
        defaultRoute = this.getIntent().getStringExtra("defaultRoute");
        defaultEndStop = this.getIntent().getStringExtra("defaultEndStop");
        // The result code is set up front to this class's hashCode, so the caller receives that
        // code however the activity finishes.
        setResult(OpenLaActivity.class.hashCode());
    }

    /**
     * 默认选择路线。如果defaultRoute参数不为null，则会选择默认路线
     */
    private void selectDefaultRoute() {
        // Returns early if a route is already chosen, routes has not loaded, or no default route
        // ID was passed. A route matches only when getRouteID equals defaultRoute exactly; on the
        // first match it fills routeView, stores index i + 1 (the fifth route in the list gives 5)
        // and loads that route's stops.
        if (routeIndex != -1 || routes == null || defaultRoute == null) return;
        for (int i = 0; i < routes.size(); i++) {
            final Route r = routes.get(i);
            if (!r.getRouteID().equals(defaultRoute)) continue;
            routeView.setText(r.getRouteCode() + "_" + r.getRouteName());
            routeView.setTag(r);
            routeIndex = i + 1;
            loadStopInfo();
            break;
        }
    }

    /**
     * 加载（上站、下站）信息列表
     */
    private void loadStopInfo() {
        // With no route in routeView's tag there is nothing to request.
        if (routeView.getTag() == null) return;
        // Both lists are cleared before the request so that, until the response arrives, tapping a
        // stop row calls loadStopInfo again instead of showing the previous route's stops.
        beginStops = null;
        endStops = null;
        showLoading();
        // The route ID goes in the URL query with defaultStation fixed at 0, and no extra params
        // are sent.
        ScanStopHelper.requestData(
                this,
                App.apiUrl + "line/ScanStopJsonServlet.do?action=getstopinfo&routeid="
                        + ((Route) routeView.getTag()).getRouteID()
                        + "&defaultStation=" + "0",
                null,
                new ScanStopHelper.ResponseCallback() {
                    @Override
                    public void onResult(String result) {
                        // The response is read as a map whose "befnMap" entry holds boarding stops
                        // and whose "fnMap" entry holds alighting stops, each grouped by line ID.
                        Map<String, Map<String, List<Func_node>>> jsonResult = ScanStopHelper.decodeWithReference(result,
                                new TypeReference<Map<String, Map<String, List<Func_node>>>>() {
                                });
                        /*
                         * 处理上站
                         */
                        Map<String, List<Func_node>> theBeginNodes = (Map<String, List<Func_node>>) jsonResult.get("befnMap");
                        List<Func_node> nodes;
                        beginStops = new ArrayList<Func_node>();
                        // Each line's stops are sorted ascending by getFN_Sort and appended, so
                        // the list is ordered within each line while the lines follow the map's
                        // key iteration order; a line with two stops and one with three give five
                        // entries.
                        if (theBeginNodes != null && theBeginNodes.size() > 0) {
                            for (String lineId : theBeginNodes.keySet()) {
                                nodes = theBeginNodes.get(lineId);
                                if (nodes != null && nodes.size() > 0) {
                                    ListSorter<Func_node> listSorter = new ListSorter<Func_node>();
                                    listSorter.sortByField(nodes, "getFN_Sort", "asc");
                                    Func_node node;
                                    for (int i = 0; i < nodes.size(); i++) {
                                        node = nodes.get(i);
                                        beginStops.add(node);
                                    }
                                }
                            }
                        }
                        /*
                         * 处理下站
                         */
                        endStops = new ArrayList<Func_node>();
                        Map<String, List<Func_node>> fnMap = (Map<String, List<Func_node>>) jsonResult.get("fnMap");
                        if (fnMap != null && fnMap.size() > 0) {
                            for (String lineId : fnMap.keySet()) {
                                nodes = fnMap.get(lineId);
                                if (nodes != null && nodes.size() > 0) {
                                    ListSorter<Func_node> listSorter = new ListSorter<Func_node>();
                                    listSorter.sortByField(nodes, "getFN_Sort", "asc");
                                    Func_node node;
                                    for (int i = 0; i < nodes.size(); i++) {
                                        node = nodes.get(i);
                                        endStops.add(node);
                                    }
                                }
                            }
                        }
                        if (beginStops == null || endStops == null) {
                            Toast.makeText(OpenLaActivity.this, "发生错误", Toast.LENGTH_LONG).show();
                            LogUtil.logWarn(result);
                        } else {
                            // If a stop row triggered this load, that row's dialog opens now that
                            // the data exists. Any other lastClickedId, including the route row,
                            // applies the default stops instead.
                            if (lastClickedId == R.id.rel_stopInfoBegin) {
                                showBeginStopDialog();
                            } else if (lastClickedId == R.id.rel_stopInfoEnd) {
                                showEndStopDialog();
                            } else {
                                //选择默认站
                                selectDefaultStops();
                            }
                        }
                    }
                }
        );
    }
    /*
     * 选择上下站
     */

    private void selectDefaultStops() {
        Func_node currentNode = null;
        // The boarding default applies only while beginStopIndex is -1; picking a route in the
        // dialog sets it to 0, so the Intent default is not used after that. A stop matches when
        // its FN_ID ends with defaultBeginStop, and the first match in list order wins.
        if (beginStopIndex == -1 && beginStops != null && defaultBeginStop != null) {
            for (int i = 0; i < beginStops.size(); i++) {
                currentNode = beginStops.get(i);
                if (currentNode.getFN_ID().endsWith(defaultBeginStop)) {
                    beginStopView.setText(currentNode.getFN_Name());
                    beginStopView.setTag(currentNode);
                    beginStopIndex = i + 1;
                    break;
                }
            }
        }
        // Same suffix match for the alighting stop, under the same -1 condition on endStopIndex.
        if (endStopIndex == -1 && endStops != null && defaultEndStop != null) {
            for (int i = 0; i < endStops.size(); i++) {
                currentNode = endStops.get(i);
                if (currentNode.getFN_ID().endsWith(defaultEndStop)) {
                    endStopView.setText(currentNode.getFN_Name());
                    endStopView.setTag(currentNode);
                    endStopIndex = i + 1;
                    break;
                }
            }
        } else {
            // When the Intent default does not apply, including after a route pick has set
            // endStopIndex to 0, a route whose alighting list has exactly one stop gets it
            // selected with index 1; with two or more stops nothing is chosen.
            if (endStops != null && endStops.size() == 1) {
                currentNode = endStops.get(0);
                endStopView.setText(currentNode.getFN_Name());
                endStopView.setTag(currentNode);
                endStopIndex = 1;
            }
        }
        // Trip options are requested only when both stop tags are set, which loadTimeOptions needs
        // for its casts.
        if (beginStopView.getTag() != null && endStopView.getTag() != null) {
            loadTimeOptions();
        }
    }

    /**
     * 显示下站列表对话框
     */
    private void showEndStopDialog() {
        // With no route there are no stops to list. If endStops is missing it is loaded first, and
        // the load callback reopens this dialog because onClick recorded rel_stopInfoEnd in
        // lastClickedId.
        if (routeView.getTag() == null) {
            ToastUtil.showToast(this, "请选择路线");
            return;
        }
        if (endStops == null) {
            loadStopInfo();
        } else {
            AlertDialog.Builder dialog = App.instance.createDialogBuilder(this);
            // The array is one longer than the list so position 0 can hold the placeholder; 4
            // stops give 5 items.
            String[] stopInfos = new String[endStops.size() + 1];
            stopInfos[0] = "请选择";
            for (int i = 0; i < endStops.size(); i++) {
                Func_node stop = endStops.get(i);
                stopInfos[i + 1] = stop.getFN_Name();
            }
            dialog.setSingleChoiceItems(stopInfos, endStopIndex,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Picking the placeholder clears the tag, which the other checks in
                            // this class treat as no alighting stop chosen.
                            if (which == 0) {
                                endStopView.setText("请选择");
                                endStopView.setTag(null);
                            } else {
                                // which - 1 maps the dialog position back to the list index.
                                Func_node stop = endStops.get(which - 1);
                                endStopView.setText(stop.getFN_Name());
                                endStopView.setTag(stop);
                                // Trip options depend on both stops, so they are requested only if
                                // the boarding stop is also set.
                                if (beginStopView.getTag() != null) {
                                    loadTimeOptions();
                                }
                            }
                            // Any change of stop invalidates the chosen trip and the cached trip
                            // list, so the time row returns to the placeholder and timeIndex to 0.
                            endStopIndex = which;
                            reachTimeView.setTag(null);
                            reachTimeView.setText("请选择");
                            timeIndex = 0;
                            lineAdjustments = null;
                            dialog.dismiss();
                        }
                    });
            dialog.setTitle("下站");
            dialog.create().show();
        }
    }

    /**
     * 显示上站列表
     */
    private void showBeginStopDialog() {
        // Mirror of showEndStopDialog for boarding stops, with the same loading path, placeholder
        // handling and resets of the trip selection.
        if (routeView.getTag() == null) {
            ToastUtil.showToast(this, "请选择路线");
            return;
        }
        if (beginStops == null) {
            loadStopInfo();
        } else {
            AlertDialog.Builder dialog = App.instance.createDialogBuilder(this);
            String[] stopInfos = new String[beginStops.size() + 1];
            stopInfos[0] = "请选择";
            for (int i = 0; i < beginStops.size(); i++) {
                Func_node stop = beginStops.get(i);
                stopInfos[i + 1] = stop.getFN_Name();
            }
            dialog.setSingleChoiceItems(stopInfos, beginStopIndex,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int which) {
                            if (which == 0) {
                                beginStopView.setText("请选择");
                                beginStopView.setTag(null);
                            } else {
                                Func_node stop = beginStops.get(which - 1);
                                beginStopView.setText(stop.getFN_Name());
                                beginStopView.setTag(stop);
                                // Trip options are requested only when the alighting stop is
                                // already set.
                                if (endStopView.getTag() != null) {
                                    loadTimeOptions();
                                }
                            }
                            beginStopIndex = which;
                            reachTimeView.setTag(null);
                            reachTimeView.setText("请选择");
                            timeIndex = 0;
                            lineAdjustments = null;
                            di.dismiss();
                        }
                    });
            dialog.setTitle("上站");
            dialog.create().show();
        }
    }

    /**
     * 加载备用班次时间列表
     */
    private void loadTimeOptions() {
        // routeView, beginStopView and endStopView must all hold their beans in their tags, or the
        // casts and getters below fail on null. Callers check both stop tags before calling, and a
        // stop tag can only be set after a route was chosen.
        DateRequestParams params = new DateRequestParams();
        params.put("action", "getCanOpenLas");
        params.put("routeId", ((Route) routeView.getTag()).getRouteID());
        params.put("totalDate", ScanStopHelper.getDate());
        params.put("beginStop", ((Func_node) beginStopView.getTag()).getFN_ID());
        params.put("endStop", ((Func_node) endStopView.getTag()).getFN_ID());
        String url = App.apiUrl + "line/ScanStopJsonServlet.do";
        Log.d("url", url + "?" + params);
        ScanStopHelper.requestData(
                this,
                url,
                params,
                new ScanStopHelper.ResponseCallback() {
                    @Override
                    public void onResult(final String result) {
                        // A body of exactly "all" switches to manual time entry: the selection row
                        // is hidden, the input row shown, and the time text and tag cleared.
                        if ("all".equals(result)) {
                            LogUtil.logDebug("test返回的信息：" + result);
                            manualTimeInput = true;
                            inputTimeLayout.setVisibility(View.VISIBLE);
                            timeSelectLayout.setVisibility(View.GONE);
                            reachTimeView.setText("清选择");
                            reachTimeView.setTag(null);
                            inputTimeEdit.setText("");
                        } else {
                            // Any other body switches back to list selection and is parsed as a
                            // JSON array of LineAdjustment.
                            manualTimeInput = false;
                            inputTimeLayout.setVisibility(View.GONE);
                            timeSelectLayout.setVisibility(View.VISIBLE);
                            reachTimeView.setText("清选择");
                            reachTimeView.setTag(null);
                            inputTimeEdit.setText("");
                            lineAdjustments = JSONArray.parseArray(result, LineAdjustment.class);
                            // A null parse result is reported as an error. Otherwise the list is
                            // cached and, if the time row triggered this load, the dialog opens
                            // with it.
                            if (lineAdjustments == null) {
                                ToastUtil.showToast(OpenLaActivity.this, "发生错误");
                                LogUtil.logWarn(result);
                            } else if (lastClickedId == R.id.rel_time) {
                                showTimeDialog();
                            }
                        }
                    }
                }
        );
    }

    /**
     * 显示时间对话框
     */
    private void showTimeDialog() {
        // Until trip options are loaded the dialog cannot open: the user is told which stop is
        // missing, or, with both stops set, the options are requested.
        Object currentValue = beginStopView.getTag();
        Object endStopValue = endStopView.getTag();
        if (lineAdjustments == null) {
            if (currentValue == null) {
                ToastUtil.showToast(this, "请选择上站");
            } else if (endStopValue == null) {
                ToastUtil.showToast(this, "请选择下站");
            } else {
                loadTimeOptions();
            }
            return;
        }
        // An empty list from the server means no trip is available, and no dialog is shown.
        if (lineAdjustments.size() == 0) {
            ToastUtil.showToast(this, "没有班次");
            return;
        }
        // Labels are computed for the boarding stop: each item is ScanStopHelper.findAdjustedTime
        // for that trip and the boarding stop's FN_ID, shown in red through Html.fromHtml.
        final String stationId = ((Func_node) currentValue).getFN_ID();
        AlertDialog.Builder dialog = App.instance.createDialogBuilder(this);
        CharSequence[] list = new CharSequence[lineAdjustments.size() + 1];
        list[0] = "请选择";
        for (int i = 0; i < lineAdjustments.size(); i++) {
            list[i + 1] = Html.fromHtml("<font color='red'>" +
                    ScanStopHelper.findAdjustedTime(lineAdjustments.get(i), stationId) +
                    "</font>&nbsp;");
        }
        // timeIndex is 0 after every reset, so the placeholder is checked until a trip is picked.
        dialog.setSingleChoiceItems(list, timeIndex,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            reachTimeView.setText("请选择");
                            reachTimeView.setTag(null);
                        } else {
                            // The chosen LineAdjustment is kept in reachTimeView's tag, which
                            // submitTime sends.
                            LineAdjustment adjustment = lineAdjustments.get(which - 1);
                            String time = ScanStopHelper.findAdjustedTime(adjustment, stationId);
                            reachTimeView.setText(time);
                            reachTimeView.setTag(adjustment);
                        }
                        timeIndex = which;
                        dialog.dismiss();
                    }
                });
        dialog.setTitle("时间");
        dialog.create().show();
    }

    /**
     * 加载路线
     */
    private void loadRoutes() {
        showLoading();
        ScanStopHelper.requestData(
                this,
                App.apiUrl + "line/ScanStopJsonServlet.do?action=getLine",
                null,
                new ScanStopHelper.ResponseCallback() {
                    @Override
                    public void onResult(String json) {
                        // A null from decodeList is treated as a failed request. Otherwise the
                        // dialog opens if the user tapped the route row, and the Intent default
                        // route is tried if not.
                        routes = ScanStopHelper.decodeList(json, Route.class);
                        if (routes == null) {
                            ToastUtil.showToast(OpenLaActivity.this, "发生错误");
                            LogUtil.logWarn(json);
                        } else if (lastClickedId == R.id.rel_route) {
                            showRouteDialog();
                        } else {
                            selectDefaultRoute();
                        }
                    }
                }
        );
    }

    /**
     * 显示路线选择对话框
     */
    private void showRouteDialog() {
        // With no routes yet it starts the load and returns; the callback reopens this dialog
        // because lastClickedId is rel_route.
        if (routes == null) {
            loadRoutes();
            return;
        }
        AlertDialog.Builder dialog = App.instance.createDialogBuilder(this);
        String[] routeNames = new String[routes.size() + 1];
        routeNames[0] = "请选择";
        for (int i = 0; i < routes.size(); i++) {
            Route route = routes.get(i);
            routeNames[i + 1] = route.getRouteCode() + "_" + routes.get(i).getRouteName();
        }
        // routeIndex starts at -1, so no item is checked on the first open.
        dialog.setSingleChoiceItems(routeNames, routeIndex,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            routeView.setText("请选择");
                            routeView.setTag(null);
                        } else {
                            Route route = routes.get(which - 1);
                            routeView.setText(route.getRouteCode() + "_" + route.getRouteName());
                            routeView.setTag(route);
                        }
                        // A new route, or the placeholder, invalidates everything that depends on
                        // it: both stop lists and selections, the trip time and its list are
                        // cleared. The stop indices go to 0, which also stops the Intent stop
                        // defaults from being applied again.
                        routeIndex = which;
                        //清除上站、下站与时间数据
                        beginStops = null;
                        endStops = null;
                        beginStopView.setText("请选择");
                        beginStopView.setTag(null);
                        beginStopIndex = 0;
                        endStopView.setText("请选择");
                        endStopView.setTag(null);
                        endStopIndex = 0;
                        reachTimeView.setText("请选择");
                        reachTimeView.setTag(null);
                        lineAdjustments = null;
                        timeIndex = 0;
                        //加载上站、下站信息
                        loadStopInfo();
                        dialog.dismiss();
                    }
                });
        dialog.setTitle("选择路线");
        dialog.create().show();
    }

    @Override
    public void onClick(View v) {
        // Recorded before dispatch because the show methods may start a load whose callback reads
        // it to decide whether to open a dialog. Tapping submit, close or back also records its
        // ID, so a load still running will not open a dialog.
        lastClickedId = v.getId();
        switch (v.getId()) {
            //选择路线
            case R.id.rel_route:
                showRouteDialog();
                lastClickedId = v.getId();
                break;
            //选择上站
            case R.id.rel_stopInfoBegin:
                showBeginStopDialog();
                lastClickedId = v.getId();
                break;
            //选择下站
            case R.id.rel_stopInfoEnd:
                showEndStopDialog();
                lastClickedId = v.getId();
                break;
            //选择时间
            case R.id.rel_time:
                showTimeDialog();
                lastClickedId = v.getId();
                break;
            //提交开放的备用班次
            case R.id.ok:
                submitTime();
                break;
            //关闭
            case R.id.close:
                finish();
                break;
            //返回
            case R.id.btn_left:
                finish();
                break;
            default:
        }
    }


    /**
     * 提交表单，开放备用班次
     */
    private void submitTime() {
        // In manual mode the typed time is sent with action changeBcTime to ScanStopJsonServlet.
        // Otherwise the trip chosen from the list is sent to LineAdjustmentServlet.
        if (manualTimeInput) {
            String time = inputTimeEdit.getText().toString();
            // The text must be exactly four characters. It is split after the second one, so
            // "0830" is sent as "08:30".
            if (time.length() != 4) {
                ToastUtil.showToast(this, "请输入正确4位数时间");
            } else if (routeView.getTag() == null || beginStopView.getTag() == null
                    || endStopView.getTag() == null) {
                ToastUtil.showToast(this, "请选择路线、上站和下站");
            } else {
                String url = App.apiUrl + "line/ScanStopJsonServlet.do";
                DateRequestParams params = new DateRequestParams();
                params.put("action", "changeBcTime");
                params.put("routeId", ((Route) routeView.getTag()).getRouteID());
                params.put("totalDate", ScanStopHelper.getDate());
                params.put("beginStop", ((Func_node) beginStopView.getTag()).getFN_ID());
                params.put("endStop", ((Func_node) endStopView.getTag()).getFN_ID());
                params.put("time", time.substring(0, 2) + ":" + time.substring(2));
                ScanStopHelper.requestData(
                        this,
                        url,
                        params,
                        new ScanStopHelper.ResponseCallback() {
                            @Override
                            public void onResult(String result) {
                                // Success is a body equal to "T" ignoring case; the input field is
                                // cleared only then.
                                if (result.equalsIgnoreCase("T")) {
                                    ScanStopHelper.showAlert(OpenLaActivity.this, "操作成功完成");
                                    inputTimeEdit.setText("");
                                } else {
                                    ScanStopHelper.showAlert(OpenLaActivity.this, "操作失败");
                                }
                            }
                        }
                );
            }
        } else {
            LineAdjustment adjustment;
            try {
                // Only the time dialog sets this tag, so null means no trip has been chosen.
                adjustment = (LineAdjustment) reachTimeView.getTag();
                if (adjustment == null) {
                    ScanStopHelper.showAlert(OpenLaActivity.this, "请选择时间");
                    return;
                }

                // The trip is identified by LA_No, Line_ID, IsSpecial and LA_ID joined by '|' in
                // that order, with rdStatus fixed at "1".
                String chxValue = adjustment.getLA_No() +//序号
                        "|" + adjustment.getLine_ID() +//路线编号
                        "|" + adjustment.getIsSpecial() +//是否特殊
                        "|" + adjustment.getLA_ID();//ID
                String url = App.apiUrl + "line/LineAdjustmentServlet.do";
                DateRequestParams params = new DateRequestParams();
                params.put("action", "modifyStatue");
                params.put("chxValue", chxValue);
                params.put("rdStatus", "1");
                ScanStopHelper.requestData(
                        this,
                        url,
                        params,
                        new ScanStopHelper.ResponseCallback() {
                            @Override
                            public void onResult(String result) {
                                // Here only an exact "T" counts as success. Clearing the tag and
                                // lineAdjustments makes the next tap on the time row fetch fresh
                                // options.
                                if (result.equals("T")) {
                                    ScanStopHelper.showAlert(OpenLaActivity.this, "操作成功完成");
                                    reachTimeView.setText("请选择时间");
                                    reachTimeView.setTag(null);
                                    lineAdjustments = null;
                                } else {
                                    ScanStopHelper.showAlert(OpenLaActivity.this, "操作失败");
                                }
                            }
                        }
                );
            } catch (Exception e) {
                // An exception while building or sending this request is only printed, and the
                // user sees no message.
                e.printStackTrace();
            }

        }
    }
}
