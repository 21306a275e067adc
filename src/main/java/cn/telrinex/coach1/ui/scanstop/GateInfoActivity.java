/*
 * Builds a screen that lists gate transfer records, filtered by direction, route, next stop and
 * transfer time, all fetched from the same scan-stop servlet. The four selector buttons hold the
 * current choice in their view tags: an Integer direction, a Route, a Func_node and a time String.
 * Every request builder reads its parameters from those tags. A choice clears the tags and lists
 * below it and starts the next load, along the chain direction, routes, next stops, transfer
 * times, gate records. Intent extras drive a one-time automatic pass down the same chain. Tapping
 * a record offers a scan restore or, for some tickets, a delete.
 */
package cn.telrinex.coach1.ui.scanstop;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrinex.coach1.R;
import cn.telrinex.coach1.app.App;
import cn.telrinex.coach1.base.BaseActivity;
import cn.telrinex.coach1.ui.scanstop.adapter.GateAdapter;
import cn.telrinex.coach1.ui.scanstop.helper.DateRequestParams;
import cn.telrinex.coach1.ui.scanstop.helper.ScanStopHelper;
import cn.telrinex.coach1.ui.scanstop.bean.Func_node;
import cn.telrinex.coach1.ui.scanstop.bean.GateInfoAppVO;
import cn.telrinex.coach1.ui.scanstop.bean.Route;
import cn.telrinex.coach1.util.PermissionUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Screen controller; it also serves as the click listener for the four selector buttons and the
 * back button.
 */
public class GateInfoActivity extends BaseActivity implements View.OnClickListener
{
    private Button timeButton;
    /**
     * Routes for the current direction; null means not loaded yet, and the route dialog then
     * requests them instead of opening.
     */
    private List<Route> routes;
    private Button routeButton;
    private Button endStopButton;
    private Button directionButton;
    /**
     * Next stops for the current route; null means not loaded, an empty list or a null first entry
     * makes the dialog show a "nothing found" toast.
     */
    private List<Func_node> endStops;
    /**
     * Rows from the most recent gate info response, shared by the adapter and the item click
     * guard.
     */
    private List<GateInfoAppVO> gateInfos;
    /**
     * Transfer times, kept de-duplicated and in ascending string order after each load; null means
     * not loaded.
     */
    private List<String> changeTimes;
    private ListView listView; 
    private TextView totalText;
    private GateAdapter adapter;

    /**
     * Intent extra "d"; when present it must parse to 0 or 1, since it indexes directionNames.
     */
    private String directionExtra;
    private String defaultRouteId;
    private String defaultEndStop;
    private String defaultTime;

    /**
     * Checked positions for the single-choice dialogs; -1 shows no item checked.
     */
    private int directionIndex = -1;
    /**
     * Index into routes, not into the dialog rows; the dialog adds a placeholder row, so it checks
     * routeIndex + 1.
     */
    private int routeIndex = -1;
    private int endStopIndex = -1;
    private int timeIndex = -1;

    /**
     * The position of a name here is the value stored in the direction tag and sent as the
     * "direction" parameter.
     */
    private String[] directionNames = new String[]
    { "南行", "北行" };

    /**
     * One-shot flags: each is cleared the first time its selectDefault method runs, so only the
     * first load after start-up applies the intent defaults.
     */
    private boolean routeAutoSelect = true;

    private boolean endStopAutoSelect = true;

    private boolean timeAutoSelect = true;
    
    /**
     * Handles taps on gate rows; the listener is attached only after a gate info response has
     * arrived.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent,
                View v, int position, long id)
        {
            // Taps are ignored while no rows are loaded, so no dialog is built for an empty list.
            if (gateInfos == null
                    || gateInfos.size() == 0)
                return;
            // the adapter shows pending rows first, so the row's own item is taken
            final GateInfoAppVO gateInfo = (GateInfoAppVO) adapter
                    .getItem(position);
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    GateInfoActivity.this)
                    .setTitle("提示")
                    .setMessage(
                            Html.fromHtml("票号为"
                                    + gateInfo.getTicketNo()
                                    + "<p>请选择操作</p>"))
                    .setNegativeButton("取消", null);
            // Only non-numeric ticket numbers can be deleted
            try
            {
                // Only success matters: a ticket number such as "12345" parses and gets no delete
                // button, while "A123", or a digit string beyond int range such as "99999999999",
                // throws and gets one.
                Integer.parseInt(gateInfo.getTicketNo());
            }
            catch (NumberFormatException e)
            {
                builder.setPositiveButton(
                        Html.fromHtml("<font color='red'>删除</font>"),
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int which)
                            {
                                deleteTicket(gateInfo);
                            }
                        });
            }
            // Restore is offered for every ticket, whatever its format.
            builder.setNeutralButton("扫错还原",
                    new DialogInterface.OnClickListener()
            {
                
                @Override
                public void onClick(
                        DialogInterface dialog,
                        int which)
                {
                    // The direction tag is an Integer 0 or 1 and is sent as its string form.
                    cancelTicket(directionButton.getTag().toString(),gateInfo.getTicketNo());
                }
            });
            builder.show();
        }
    };
    
    /**
     * Binds the views, wires the click handlers and reads the intent defaults, which may start the
     * automatic selection chain.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Assigned before super.onCreate; the findViewById calls that follow need the layout to
        // exist once that call returns.
        layoutResId = R.layout.activity_gate_info;
        super.onCreate(savedInstanceState);
        listView = (ListView) findViewById(R.id.currentListView);
        directionButton = (Button) findViewById(R.id.direction);
        timeButton = (Button) findViewById(R.id.time);
        routeButton = (Button) findViewById(R.id.route);
        endStopButton = (Button) findViewById(R.id.endStop);
        totalText = (TextView) findViewById(R.id.totalCount);
        String[] statusNames = new String[]
                { "全部", "未转乘", "已转乘" };

        directionButton.setOnClickListener(this);
        routeButton.setOnClickListener(this);
        endStopButton.setOnClickListener(this);
        timeButton.setOnClickListener(this);
        findViewById(R.id.btn_left).setOnClickListener(this);

        adapter = new GateAdapter(this, gateInfos);
        listView.setAdapter(adapter);

        // Direction defaults to 0 so the route check and the request parameters have a value even
        // without the "d" extra; its text and directionIndex stay unset, so the dialog shows
        // nothing checked.
        directionButton.setTag(0);

        // All four extras may be null; a null default only means that step of the automatic chain
        // finds no match.
        directionExtra = getIntent().getStringExtra(
                "d");
        defaultRouteId = getIntent().getStringExtra(
                "defaultRouteId");
        defaultEndStop = getIntent().getStringExtra(
                "defaultEndStop");
        defaultTime = getIntent().getStringExtra(
                "defaultTime");
        // Starts the automatic chain only when "d" was supplied; otherwise the user drives every
        // step.
        applyDefaultDirection();
        
    }

    /**
     * Sets the direction from the extra, then loads routes. Because the caller is not
     * showRouteDialog, the response goes to selectDefaultRoute while routeAutoSelect is still
     * true.
     */
    private void applyDefaultDirection()
    {
        if (directionExtra != null)
        {
            directionIndex = Integer.parseInt(directionExtra);
            directionButton.setText(directionNames[directionIndex]);
            directionButton.setTag(directionIndex);
            loadRoutes();
        }
    }
    
    /**
     * Needs a selected time. When none is set, for example after a route or end stop change before
     * a ticket action reload, the list is cleared and nothing is requested.
     */
    private void loadGateInfo()
    {
        final String url = App.apiUrl
                + "line/ScanStopJsonServlet.do";
        DateRequestParams params = new DateRequestParams();
        params.put("action", "getGateChangeInfo");
        // The old rows and total are cleared before the time check, so a missing time still leaves
        // an empty list rather than stale rows.
        clearGateList();
        totalText.setText("");
        if (timeButton.getTag() == null)
            return;
        params.put("time", timeButton.getTag().toString());
        // Route, next stop and direction are optional filters; an unset tag just omits its
        // parameter.
        if (routeButton.getTag() != null)
            params.put("routeId", ((Route) routeButton
                    .getTag()).getRouteID());
        if (endStopButton.getTag() != null)
            params.put("endStop",
                    ((Func_node) endStopButton.getTag())
                            .getFN_ID());
        if (directionButton.getTag() != null)
            params.put("direction",
                    directionButton.getTag() + "");
        ScanStopHelper.requestData(this, url, params,
                new ScanStopHelper.ResponseCallback()
                {
                    @Override
                    public void onResult(
                            String responseString)
                    {
                        JSONObject obj = JSONObject
                                .parseObject(responseString);
                        // The "data" field of the response object holds the array of records; the
                        // rest of the object supplies the second total line.
                        gateInfos = JSONArray
                                .parseArray(
                                        obj.getString("data"),
                                        GateInfoAppVO.class);
                        // The adapter is rebuilt on the same gateInfos list; the item click
                        // listener takes each row's entry from the adapter.
                        adapter = new GateAdapter(
                                GateInfoActivity.this,
                                gateInfos);
                        listView.setAdapter(adapter);
                        listView.setOnItemClickListener(itemClickListener);
                        // Total text is the row count followed, on a new line, by the response's
                        // "lpnumber" string, for example 5 rows and "3" give "总计: 5" then "3".
                        int totalCount = gateInfos.size();
                        String total = "\n"
                                + obj.getString("lpnumber");
                        for (GateInfoAppVO ti : gateInfos)
                        {
                            if (ti.getLpNumber() != null
                                    && ti.getLpNumber()
                                            .trim()
                                            .length() > 0)
                            {
                                break;
                            }
                        }
                        totalText.setText("总计: "
                                + totalCount + total);
                    }
                });
    }
    
    public void cancelTicket(String direction,String ticketNo)
    {
        boolean hasPermission = PermissionUtils.hasViewPermission(this,
                "@cancelTicket");
        if (!hasPermission)
        {
            Toast.makeText(this, "无权限", Toast.LENGTH_SHORT).show();
            return;
        }
        final String url = App.apiUrl
                + "line/ScanStopJsonServlet.do";
        DateRequestParams params = new DateRequestParams();
        params.put("action", "cancelTicket");
        params.put("ticketNo", ticketNo);
        params.put("direction", direction);
        ScanStopHelper.requestData(this, url, params,
                new ScanStopHelper.ResponseCallback()
                {
                    @Override
                    public void onResult(
                            String responseString)
                    {
                        // The server reply is shown as-is. The list is then reloaded with the
                        // current selections, which gives an empty list if no time is set.
                        Toast.makeText(GateInfoActivity.this, responseString, Toast.LENGTH_LONG).show();
                        loadGateInfo();
                    }
                });        
    }

    /**
     * Swaps in an adapter over a fresh empty list; gateInfos itself is left unchanged.
     */
    private void clearGateList()
    {
        adapter = new GateAdapter(GateInfoActivity.this,
                new ArrayList<GateInfoAppVO>());
        listView.setAdapter(adapter);
    }

    /**
     * Dispatches the selector buttons to their dialogs; btn_left closes the screen.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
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
        }
    }

    /**
     * Opens the route picker once routes for the current direction are known. The first call with
     * no routes only starts loadRoutes, and that load reopens this dialog.
     */
    private void showRouteDialog()
    {
        if (directionButton.getTag() == null)
        {
            Toast.makeText(this, "请选择方向",
                    Toast.LENGTH_SHORT).show();
        }
        else if (routes == null)
        {
            // loadRoutes detects this method as its caller and calls showRouteDialog again when
            // the data arrives.
            loadRoutes();
        }
        else if (routes.size() == 0
                || routes.get(0) == null)
        {
            Toast.makeText(this, "没有查询到路线",
                    Toast.LENGTH_SHORT).show();
        }
        else
        {
            AlertDialog.Builder builder = App.instance
                    .createDialogBuilder(this);
            // Row 0 is the "please choose" placeholder, so routes shift down by one: with 3 routes
            // there are 4 rows, and row 2 shows routes.get(1).
            String[] routeNames = new String[routes.size() + 1];
            int i = 0;
            routeNames[i++] = "请选择";
            for (; i < routeNames.length; i++)
                routeNames[i] = routes.get(i - 1)
                        .getRouteCode()
                        + "_"
                        + routes.get(i - 1).getRouteName();
            // routeIndex + 1 maps the stored route index to its dialog row; -1 becomes 0, so the
            // placeholder is checked when no route is chosen.
            builder.setSingleChoiceItems(routeNames,
                    routeIndex + 1,
                    new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(
                                DialogInterface dialog,
                                int which)
                        {
                            // Choosing the placeholder clears the route filter instead of picking
                            // a route.
                            if (which == 0)
                            {
                                routeButton.setText("选择路线");
                                routeButton.setTag(null);
                                routeIndex = -1;
                            }
                            else
                            {
                                Route route = routes
                                        .get(which - 1);
                                routeButton
                                        .setText(route
                                                .getRouteCode()
                                                + "_"
                                                + route.getRouteName());
                                routeButton
                                        .setTag(route);
                                routeIndex = which - 1;
                            }
                            // Next stops and times depend on the route, so they are always reset,
                            // even when the same route is picked again.
                            endStops = null;
                            endStopIndex = -1;
                            endStopButton.setTag(null);
                            endStopButton.setText("选择下站");
                            changeTimes = null;
                            timeIndex = -1;
                            timeButton.setTag(null);
                            timeButton.setText("转乘时间");
                            dialog.dismiss();
                            // After the placeholder nothing is reloaded. Both loads run from
                            // onClick, so neither reopens a dialog; their responses go to the
                            // auto-select steps only while those flags are still set.
                            if (which != 0)
                            {
                                loadEndStops();
                                loadChangeTimes();
                            }
                        }
                    });
            builder.setTitle("选择路线");
            builder.create().show();
        }
    }

    /**
     * Opens the next-stop picker. With nothing loaded it only starts loadEndStops, which reopens
     * this dialog when its data arrives.
     */
    private void showEndStopDialog()
    {
        if (endStops == null)
        {
            loadEndStops();
        }
        else if (endStops.size() == 0
                || endStops.get(0) == null)
        {
            Toast.makeText(this, "没有查询到下站",
                    Toast.LENGTH_SHORT).show();
        }
        else
        {
            AlertDialog.Builder builder = App.instance
                    .createDialogBuilder(this);
            // Unlike the route list there is no placeholder row, so a next stop cannot be cleared
            // here; only a route or direction change clears it.
            String[] endStopNames = new String[endStops.size()];
            for (int i = 0; i < endStopNames.length; i++)
                endStopNames[i] = endStops.get(i)
                        .getFN_Name();
            // endStopIndex indexes the rows directly; -1 leaves nothing checked.
            builder.setSingleChoiceItems(endStopNames,
                    endStopIndex,
                    new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(
                                DialogInterface dialog,
                                int which)
                        {
                            // The chosen node becomes the tag, and its FN_ID is what the time and
                            // gate requests send.
                            Func_node node = endStops
                                    .get(which);
                            endStopButton.setText(node
                                    .getFN_Name());
                            endStopButton.setTag(node);
                            endStopIndex = which;
                            // Times depend on the next stop, so the time choice is reset and the
                            // times reloaded; the gate list is left as it was until a time is
                            // chosen.
                            timeButton.setTag(null);
                            timeButton.setText("转乘时间");
                            timeIndex = -1;
                            changeTimes = null;
                            loadChangeTimes();
                            dialog.dismiss();
                        }
                    });
            builder.setTitle("下站");
            builder.create().show();
        }
    }

    /**
     * Requests the routes for the current direction tag. The response resets the time choice and
     * then either reopens the route dialog or runs the one-shot default route selection.
     */
    private void loadRoutes()
    {
        // When called from the route dialog, reopen it once the data has arrived
        StackTraceElement[] st = new Throwable()
                .getStackTrace();
        // Element 0 of the stack trace is this method, so element 1 is the direct caller. A call
        // from an anonymous dialog listener reports "onClick" and counts as not from the dialog.
        final boolean fromRouteDialog = st[1]
                .getMethodName().equals(
                        "showRouteDialog");

        final String url = App.apiUrl
                + "line/ScanStopJsonServlet.do";
        DateRequestParams params = new DateRequestParams();
        params.put("action", "getRouteByDirection");
        // String.valueOf turns a null tag into "null" instead of throwing.
        params.put("direction",
                String.valueOf(directionButton.getTag()));
        params.put("is2Route", "true");
        ScanStopHelper.requestData(this, url, params,
                new ScanStopHelper.ResponseCallback()
                {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onResult(
                            String responseString)
                    {
                        routes = (List<Route>) ScanStopHelper
                                .decodeList(
                                        responseString,
                                        Route.class);
                        // Fields are read only when the response arrives, so a selection made
                        // while the request was in flight is overwritten here.
                        timeIndex = -1;
                        timeButton.setTag(null);
                        timeButton.setText("转乘时间");
                        // A reopened dialog takes priority; auto-selection is skipped, and
                        // routeAutoSelect stays true for a later load.
                        if (fromRouteDialog)
                        {
                            showRouteDialog();
                        }
                        else if (routeAutoSelect)
                            selectDefaultRoute();
                    }
                });
    }

    /**
     * Picks the route whose ID equals the defaultRouteId extra and loads its next stops. Each
     * match sets the button and starts a load, and a null default matches nothing.
     */
    protected void selectDefaultRoute()
    {
        // Cleared before the search, so even a failed match ends automatic route selection for
        // good.
        routeAutoSelect = false;
        for (int i = 0; i < routes.size(); i++)
        {
            Route r = routes.get(i);
            if (r.getRouteID().equals(defaultRouteId))
            {
                routeButton
                        .setText(r.getRouteCode()
                                + "_"
                                + r.getRouteName());
                routeButton.setTag(r);
                routeIndex = i;
                loadEndStops();
            }
        }
    }

    /**
     * Requests the next stops for the chosen route and direction. A null route just omits
     * "routeid", but the direction tag must be set, because toString() is called on it.
     */
    private void loadEndStops()
    {
        Route route = (Route) routeButton.getTag();
        StackTraceElement[] st = new Throwable()
                .getStackTrace();
        // Same caller check as loadRoutes; only a call straight from showEndStopDialog reopens
        // that dialog.
        final boolean fromEndStopDialog = st[1]
                .getMethodName().equals(
                        "showEndStopDialog");
        final String url = App.apiUrl
                + "line/ScanStopJsonServlet.do";
        DateRequestParams params = new DateRequestParams();
        params.put("action", "getEndStopByRoute");
        if (route != null)
            params.put("routeid", route.getRouteID());
        params.put("direction", directionButton.getTag()
                .toString());
        ScanStopHelper.requestData(this, url, params,
                new ScanStopHelper.ResponseCallback()
                {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onResult(
                            String responseString)
                    {
                        endStops = (List<Func_node>) ScanStopHelper
                                .decodeList(
                                        responseString,
                                        Func_node.class);
                        // When the call did not come from the dialog and endStopAutoSelect is
                        // still true, the one-shot step runs.
                        if (fromEndStopDialog)
                            showEndStopDialog();
                        else if (endStopAutoSelect)
                            selectDefaultEndStop();
                    }
                });
    }

    /**
     * Selects no next stop: it only clears its flag and, when a default time was given, loads the
     * times so selectDefaultTime can match it. defaultEndStop is not read.
     */
    protected void selectDefaultEndStop()
    {
        endStopAutoSelect = false;
        if (defaultTime != null)
            loadChangeTimes();
    }

    /**
     * Opens the time picker; null triggers a load that reopens this dialog, and an empty result
     * shows an alert instead.
     */
    private void showTimeDialog()
    {
        if (changeTimes == null)
        {
            loadChangeTimes();
        }
        else if (changeTimes.size() == 0)
        {
            // An empty time list means no scans for these filters, so the old gate rows are
            // cleared as well.
            ScanStopHelper.showAlert(this, "没有扫描记录");
            clearGateList();
        }
        else
        {
            AlertDialog.Builder builder = App.instance
                    .createDialogBuilder(this);
            final String[] times = new String[changeTimes
                    .size()];
            for (int i = 0; i < times.length; i++)
                times[i] = changeTimes.get(i);
            // timeIndex indexes changeTimes directly; -1 leaves nothing checked.
            builder.setSingleChoiceItems(times,
                    timeIndex,
                    new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(
                                DialogInterface dialog,
                                int which)
                        {
                            // Selecting a time is what finally loads the gate records; the time
                            // string itself is the tag sent as "time".
                            try
                            {
                                timeButton
                                        .setTag(changeTimes
                                                .get(which));
                                timeButton
                                        .setText(times[which]);
                                timeIndex = which;
                                dialog.dismiss();

                                loadGateInfo();
                            }
                            catch (Exception e)
                            {
                                // Any failure while applying the choice is reported, and the times
                                // are fetched again so the list can be rebuilt.
                                Toast.makeText(
                                        GateInfoActivity.this,
                                        "数据错误",
                                        Toast.LENGTH_LONG)
                                        .show();
                                loadChangeTimes();
                            }
                        }
                    });
            builder.setTitle("转乘时间");
            builder.create().show();
        }
    }

    /**
     * Requests transfer times for the direction plus whichever route and next stop are set. The
     * result is de-duplicated and sorted, then either reopens the time dialog or runs the one-shot
     * default time match.
     */
    protected void loadChangeTimes()
    {
        StackTraceElement[] st = new Throwable()
                .getStackTrace();
        // Only a direct call from showTimeDialog reopens the dialog; calls from dialog listeners
        // or the selectDefault methods do not.
        final boolean fromTimeDialog = st[1]
                .getMethodName().equals(
                        "showTimeDialog");
        final String url = App.apiUrl
                + "line/ScanStopJsonServlet.do";
        DateRequestParams params = new DateRequestParams();
        params.put("direction",
                String.valueOf(directionButton.getTag()));
        params.put("action", "getChangeTimes");
        // Route and next stop are optional, so after a direction change the times cover the whole
        // direction.
        if (routeButton.getTag() != null)
            params.put("routeId", ((Route) routeButton
                    .getTag()).getRouteID());
        if (endStopButton.getTag() != null)
            params.put("endStop",
                    ((Func_node) endStopButton.getTag())
                            .getFN_ID());
        ScanStopHelper.requestData(this, url, params,
                new ScanStopHelper.ResponseCallback()
                {
                    @Override
                    public void onResult(
                            String responseString)
                    {
                        changeTimes = JSONArray
                                .parseArray(
                                        responseString,
                                        String.class);
                        // Remove duplicates and sort
                        TreeSet<String> treeSet = new TreeSet<String>(
                                changeTimes);
                        // TreeSet keeps one copy of each string in natural order, e.g. ["10:30",
                        // "08:15", "10:30"] becomes ["08:15", "10:30"].
                        changeTimes = new ArrayList<String>(
                                treeSet);
                        if (fromTimeDialog)
                            showTimeDialog();
                        else if (timeAutoSelect)
                            selectDefaultTime();
                    }
                });

    }
    
    /**
     * Finds the first time equal to the defaultTime extra, selects it and loads the gate records;
     * with no match or no default, nothing is selected.
     */
    protected void selectDefaultTime()
    {
        timeAutoSelect = false;
        if (defaultTime != null)
            for (int i = 0; i < changeTimes.size(); i++)
            {
                if (changeTimes.get(i).equals(
                        defaultTime))
                {
                    timeButton.setTag(changeTimes
                            .get(i));
                    timeButton.setText(changeTimes
                            .get(i));
                    timeIndex = i;
                    loadGateInfo();
                    // Stops at the first match, so only one gate info request is made.
                    return;
                }

            }
    }

    /**
     * Opens the direction picker. The dialog's two rows come from directionNames, and their index
     * becomes the direction tag.
     */
    private void showDirectionDialog()
    {
        AlertDialog.Builder builder = App.instance
                .createDialogBuilder(GateInfoActivity.this);
        // directionIndex starts at -1 even though the tag defaults to 0, so nothing is checked
        // until a choice or the "d" extra sets it.
        builder.setSingleChoiceItems(directionNames,
                directionIndex,
                new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(
                            DialogInterface dialog,
                            int which)
                    {
                        directionButton
                                .setText(directionNames[which]);
                        directionButton
                                .setTag(which);
                        directionIndex = which;
                        // Every downstream choice depends on direction, so routes, next stops and
                        // times are all reset before reloading.
                        routes = null;
                        routeIndex = -1;
                        routeButton.setTag(null);
                        routeButton.setText("选择路线");
                        endStops = null;
                        endStopIndex = -1;
                        endStopButton.setTag(null);
                        endStopButton.setText("选择下站");
                        changeTimes = null;
                        timeIndex = -1;
                        timeButton.setTag(null);
                        timeButton.setText("转乘时间");
                        dialog.dismiss();
                        // Routes and times load in parallel for the new direction; the times
                        // request carries no route or next stop because both tags were just
                        // cleared.
                        loadRoutes();
                        loadChangeTimes();
                    }
                });
        builder.setTitle("选择方向");
        builder.create().show();
    }
    
    public void deleteTicket(final GateInfoAppVO gateInfo)
    {
        boolean hasPermission = PermissionUtils.hasViewPermission(
                this, "@delSystemoutTicket");
        if (!hasPermission)
        {
            Toast.makeText(this, "无权限", Toast.LENGTH_SHORT)
                    .show();
        }
        else
        {
            DateRequestParams params = new DateRequestParams();
            params.put("action", "delOutSystemTicket");
            // This action uses the lower-case key "ticketno", unlike "ticketNo" in cancelTicket.
            params.put("ticketno", gateInfo.getTicketNo());
            String url = App.apiUrl
                    + "line/ScanStopJsonServlet.do";
            ScanStopHelper.requestData(this, url, params,
                    new ScanStopHelper.ResponseCallback()
                    {
                        @Override
                        public void onResult(
                                String responseString)
                        {
                            // Only a trimmed reply of exactly "1" counts as success and reloads
                            // the list; any other reply reports failure and keeps the current
                            // rows.
                            if ("1".equals(responseString.trim()))
                            {
                                Toast.makeText(
                                        GateInfoActivity.this,
                                        "删除成功",
                                        Toast.LENGTH_SHORT)
                                        .show();
                                loadGateInfo();
                            }
                            else
                                Toast.makeText(
                                        GateInfoActivity.this,
                                        "删除失败",
                                        Toast.LENGTH_SHORT)
                                        .show();
                        }
                    });
        }
    }

}
