/*
 * Shows how many transfers were scanned at the island for one bus date and lets the user cancel
 * single transfers. Starting from the date and route in the intent, it first fetches the list of
 * run times; only if that list comes back does it load the detail, which fills the total, a plate
 * summary and a list of transferred tickets. Picking a time or a route in a dialog, or pressing
 * refresh, loads the detail again with the current choice. Cancelling a ticket posts a request
 * and, on the server's success text, drops that row and reloads. The fields plates, times, forms
 * and adapter are replaced by each response and read by the dialogs and click handlers.
 */
package cn.telrinex.coach1.ui.islandscan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.telrinex.coach1.NetworkRequests;
import cn.telrinex.coach1.R;
import cn.telrinex.coach1.app.App;
import cn.telrinex.coach1.base.BaseActivity;
import cn.telrinex.coach1.ui.islandscan.bean.IslandFormsBean;
import cn.telrinex.coach1.ui.scanstop.helper.DateRequestParams;
import cn.telrinex.coach1.ui.scanstop.helper.ScanStopHelper;
import cn.telrinex.coach1.util.LogUtil;
import cn.telrinex.coach1.util.PrefsUtils;
import cn.telrinex.coach1.util.ToastUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;

public class IslandScantransCount extends BaseActivity implements AdapterView.OnItemClickListener, IslandFormsAdapter.IslandItemClickListener{

    @BindView(R.id.btn_left)
    Button btnLeft;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.btn_right)
    Button btnRight;
    @BindView(R.id.headcontent)
    RelativeLayout headcontent;
    @BindView(R.id.time_change)
    Button timeChange;
    @BindView(R.id.changCount_route)
    Button changCountRoute;
    @BindView(R.id.tv_change_sum)
    TextView tvChangeSum;
    @BindView(R.id.tv_change_plate)
    TextView tvChangePlate;
    @BindView(R.id.gotoViewFrom1)
    Button gotoViewFrom1;
    @BindView(R.id.changeListView)
    ListView changeListView;

    /**
     * Values copied from the launching intent; busDate and routeDirection are reused by every
     * request this screen sends.
     */
    private String stopTime;
    private String routeDirection;
    private String busDate;
    /**
     * Replaced on each successful detail load; both click handlers index into it by row position.
     */
    private List<IslandFormsBean> forms;
    private IslandFormsAdapter adapter;

    //路线选择
    private String[] routeNames = {"人工岛往珠海", "珠海往人工岛"};
    /**
     * Preselected row of the route dialog, always 0 or 1 as an index into routeNames.
     */
    private int routeIndex = 0;
    /**
     * Preselected row of the time dialog; it starts at 0 even when a saved default time is shown
     * on the button.
     */
    private int timeIndex = 0;
    //车牌列表
    private List<String> plates = new ArrayList<>();
    /**
     * Starts empty, so the time dialog shows a no-runs toast until loadTimes succeeds.
     */
    private List<String> times = new ArrayList<>();
    //当前路线
    private String currentDirection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate, because Android reads it when the window and
        // its views are created.
        setTheme(R.style.AppTheme);
        layoutResId = R.layout.slandscantranscount;
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        stopTime = getIntent().getStringExtra("stopTime");
        routeDirection = getIntent().getStringExtra("routeDirection");
        busDate = getIntent().getStringExtra("busDate");
        // Requests send currentDirection, which the route dialog replaces. The forms screen
        // keeps using the intent value.
        currentDirection = routeDirection;
        title.setText("人工岛已换乘统计");
        btnRight.setText("刷新");
        btnRight.setVisibility(View.VISIBLE);
        // Asynchronous: the first detail load is started from its success callback, so no detail
        // request is sent until the run times have arrived.
        loadTimes();
        // A saved route only changes the button label and the dialog preselection;
        // currentDirection keeps the intent value until the user picks a route. Any non-empty
        // saved value other than the first route name selects index 1.
        if (PrefsUtils.getString2(this, "islandscanstopDefaultRoute") != null) {
            String islandscanstopDefaultRoute = PrefsUtils.getString2(this, "islandscanstopDefaultRoute");
            if (!islandscanstopDefaultRoute.equals("")){
                changCountRoute.setText(islandscanstopDefaultRoute);
                if ("人工岛往珠海".equals(islandscanstopDefaultRoute)) {
                    routeIndex = 0;
                }else{
                    routeIndex = 1;
                }
            }
        }
        // The saved time becomes the button text, and loadDetail sends that text as stopTime.
        if (PrefsUtils.getString2(this, "IslandDefaultTime") != null) {
            String timeDefalult = PrefsUtils.getString2(this, "IslandDefaultTime");
            timeChange.setText(timeDefalult);
        }
    }

    private void loadDetail() {
        LogUtil.logDebug("test777transshipInfos:" + forms);
        final DateRequestParams params = new DateRequestParams();
        // stopTime comes from the button text, so it reflects the last picked or saved time rather
        // than the stopTime read from the intent.
        params.put("stopTime", timeChange.getText().toString());
        params.put("routeDirection", currentDirection);
        params.put("busDate", busDate);
        params.put("checkType", "1");
        LogUtil.logDebug("test77"+App.apiUrl + "api/appapi/checkDetail?" + params);
        NetworkRequests.postUrl(App.apiUrl + "api/appapi/checkDetail", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                LogUtil.logDebug(content);
                Toast.makeText(IslandScantransCount.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                // The server answers with this exact plain text on failure, so it is checked
                // before anything is parsed as JSON.
                if ("查看明细异常".equals(content)){
                    ToastUtil.showToast(IslandScantransCount.this, "查看明细异常");
                } else {
                JSONObject rsObj = JSONObject.parseObject(content);
                String scanCount = rsObj.getString("scanCount");
                String changeScanDrivers = rsObj.getString("changeScanDrivers");
                LogUtil.logDebug("test7这个得到的是：" + changeScanDrivers);
                    // Strips the first and last character of the JSON array text; for example
                    // ["X_Y_2","Z_W_1"] becomes "X_Y_2","Z_W_1", and the replace and split below
                    // turn that into the list [X_Y_2, Z_W_1].
                    String substring = changeScanDrivers.substring(1, changeScanDrivers.length() - 1);

                // Exceptions from parsing the plate text are only printed, so the ticket list
                // below is still built even when the plate summary fails.
                try {
                    tvChangeSum.setText("总计：" + scanCount);
                    // With no plates the summary text is cleared, but the plates list keeps its
                    // previous contents.
                    if (!substring.equals("")) {
                        List<String> strsList = Arrays.asList(substring.replace("\"", "").split(","));
                        plates = new ArrayList<>(strsList);
                        LogUtil.logDebug("test7" + String.valueOf(plates));
                        showPlates();
                    }else{
                        tvChangePlate.setText("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtil.logDebug("test777rsObj:" + rsObj);
                //获取已更改列表
                forms = JSONArray.parseArray(rsObj.getString("scanDetail"), IslandFormsBean.class);
                adapter = new IslandFormsAdapter(IslandScantransCount.this, forms);
                adapter.setItemClickListener(IslandScantransCount.this);
                changeListView.setAdapter(adapter);
                changeListView.setOnItemClickListener(itemClickListener);
                }
            }
        });
    }
    /**
     * Turns each plate entry into one line; for example X_Y_2 becomes the plate label, then X, Y
     * and 2 separated by two spaces, then the count suffix and a newline.
     */
    private void showPlates() {
        if (plates.size() != 0) {
            String cs = "";
            for (String p : plates) {
                String[] strs = p.split("_");
                LogUtil.logDebug("test7备注返回内容："+strs);
                // Each entry needs at least three underscore-separated parts; with fewer the array
                // access throws, and that exception ends up in loadDetail's catch.
                cs = cs + "车牌:" + strs[0] + "  " + strs[1] + "  " + strs[2] + "人\n";
            }
            tvChangePlate.setText(cs);
        }
    }
    @OnClick({R.id.btn_left, R.id.btn_right,R.id.time_change, R.id.changCount_route, R.id.gotoViewFrom1})
    public void onViewClicked(View view) {
        // Refresh and the two picker dialogs all funnel into loadDetail, so every query uses the
        // same parameter set.
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right:
                loadDetail();
                break;
            case R.id.time_change:
                showTimePicker();
                break;
            case R.id.changCount_route:
                showRouteDialog();
                break;
            case R.id.gotoViewFrom1:
                Intent intent = new Intent(IslandScantransCount.this, IslandChangeForms.class);
                // The forms screen receives the intent's routeDirection under the key operator,
                // not the route picked in the dialog.
                intent.putExtra("operator",routeDirection);
                startActivity(intent);
                break;
        }
    }
    private void showTimePicker() {
        // The time dialog lists the run times from loadTimes; if none arrived it only shows a
        // no-runs toast.
        if (times.size() != 0) {
            AlertDialog.Builder builder = App.instance.createDialogBuilder(this);
            final String[] timeArray = times.toArray(new String[times.size()]);
            builder.setSingleChoiceItems(timeArray, timeIndex, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    timeChange.setText(timeArray[which]);
                    // The chosen index is kept both as the button tag and in timeIndex, which
                    // preselects that row the next time the dialog opens.
                    timeChange.setTag(which);
                    timeIndex = which;
                    //点击后更新
                    loadDetail();
                    dialog.dismiss();
                }
            });
            builder.setTitle("选择时间");
            builder.create().show();
        } else {
            ToastUtil.showToast(IslandScantransCount.this, "没有班次");
        }
    }
    private void showRouteDialog() {
        AlertDialog.Builder builder = App.instance.createDialogBuilder(this);
        // Dialog row 0 sends direction 1 and row 1 sends direction 0, so the order of routeNames
        // must match this mapping.
        builder.setSingleChoiceItems(routeNames, routeIndex, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                changCountRoute.setText(routeNames[which]);
                changCountRoute.setTag("1");
                if (which == 0) {
                    currentDirection = "1";
                } else {
                    currentDirection = "0";
                }
                routeIndex = which;
                //点击后更新
                loadDetail();
                dialog.dismiss();
            }
        });
        builder.setTitle("选择路线");
        builder.create().show();
    }

    /**
     * 取消换乘
     */
    public void cancelChange(final IslandFormsBean form) {
        // The cancel request uses currentDirection, so it targets the route picked in the dialog
        // rather than the one from the intent.
        DateRequestParams params = new DateRequestParams();
        params.put("date", busDate);
        params.put("direction", currentDirection);
        params.put("ticketNo", form.getEticketNo());
        LogUtil.logDebug("test7取消换乘数据：" + App.apiUrl + "api/appapi/bridgeCancelScan?" + params);
        ScanStopHelper.requestData(this, App.apiUrl + "api/appapi/bridgeCancelScan", params,
                new ScanStopHelper.ResponseCallback() {


            @Override
            public void onResult(String response) {

                LogUtil.logDebug("test7取消换乘结果：" + response);
                // Only this exact trimmed text counts as success; any other reply is shown to the
                // user as is and the list stays unchanged.
                if ("T-取消成功".equals(response.trim())) {
                    Toast.makeText(IslandScantransCount.this, "取消成功", Toast.LENGTH_SHORT).show();
                    // The local removal updates the list at once; loadDetail then replaces forms
                    // and the adapter with fresh server data.
                    forms.remove(form);
                    adapter.notifyDataSetChanged();
                    loadDetail();
                } else {
                    Toast.makeText(IslandScantransCount.this, response, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Row taps go through this listener, which loadDetail attaches after building the adapter.
     */
    AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener(){

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Guards against a tap before the first load or after an empty result, where
            // get(position) would fail.
            if (forms == null || forms.size() == 0) {
                return;
            }
            final IslandFormsBean form = forms.get(position);
            final AlertDialog.Builder builder = new AlertDialog.Builder(IslandScantransCount.this)
                    .setTitle("提示").setMessage(Html.fromHtml("票号为"+form.getEticketNo()+"<p>请选择操作</p>"))
                    .setNegativeButton("取消", null);
            try {
                int i = Integer.parseInt("");
            } catch (NumberFormatException e) {
                builder.setPositiveButton(Html.fromHtml("<font color='red'>取消换乘</font>"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelChange(form);
                    }
                });
            }
            // Cancelling is only started from the positive button; the negative button just closes
            // the dialog.
            builder.show();
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void itemClick(View v) {
        // Expects the clicked view's tag to hold an Integer row index; any other tag makes this
        // cast fail.
        final int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.phone:
                // Only the button with id phone is handled; it asks for confirmation and then
                // calls cancelChange for the row at the tagged position.
                final IslandFormsBean form = forms.get(position);
                final AlertDialog.Builder builder = new AlertDialog.Builder(IslandScantransCount.this)
                        .setTitle("提示").setMessage(Html.fromHtml("是否取消车票" + form.getEticketNo() + "的换乘？"))
                        .setNegativeButton("取消", null);
                try {
                    int i = Integer.parseInt("");
                } catch (NumberFormatException e) {
                    builder.setPositiveButton(Html.fromHtml("<font color='red'>确定</font>"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The row is removed locally only after a successful cancel, which
                            // then reloads the whole list through loadDetail.
                            cancelChange(form);
                        }
                    });
                }
                builder.show();
                break;
        }
    }
    /**
     * Fetches the run times for the intent's date and route; the reply is an array text such as
     * ["08:00","09:30"], which the success callback turns into the list [08:00, 09:30].
     */
    private void loadTimes() {
            final DateRequestParams params = new DateRequestParams();
            params.put("busDate", busDate);
            params.put("routeDirection", routeDirection);
        LogUtil.logDebug("班次时间：" + params);
        NetworkRequests.postUrl(App.apiUrl + "api/appapi/isLandScanLine", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
            @Override
            public void onFailure(Throwable error, String content) {
                LogUtil.logDebug(content);
                Toast.makeText(IslandScantransCount.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                // A reply with no body means no runs: the user sees a toast and no detail load is
                // started.
                if (!content.equals("")){
                    //有班次信息
                    LogUtil.logDebug("test12345" + content);
                    String tim = content.replace("\"", "");
                    String substringTime = tim.substring(1, tim.length() - 1);
                    List<String> strsTimeList = Arrays.asList(substringTime.split(","));
                    // Arrays.asList gives a fixed-size list, so times can be read and converted to
                    // an array but not added to or removed from.
                    times = strsTimeList;
                    // The first detail load starts here, once the times are known.
                    loadDetail();
                }else {
                    ToastUtil.showToast(IslandScantransCount.this, "没有班次");
                }
            }
        });
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
