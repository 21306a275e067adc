/*
 * Shows a list of scan details for one bus date and route, filtered by departure time and transfer
 * status. onCreate reads the stopTime, routeDirection and busDate extras, then loadTimeSlots
 * fetches the available times and, on success, starts the first loadCheckDetail. The time and type
 * buttons hold the current filters: a pick in their dialogs updates the button text, tag and
 * stored index, then reloads the list. The refresh button reloads with the current filters, and
 * each successful detail load replaces both the total and the list adapter.
 */
package cn.telrinex.coach1.ui.islandscan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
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
import cn.telrinex.coach1.ui.islandscan.adapter.ScanDetailAdapter;
import cn.telrinex.coach1.ui.islandscan.bean.IslandFormsBean;
import cn.telrinex.coach1.ui.scanstop.helper.DateRequestParams;
import cn.telrinex.coach1.util.LogUtil;
import cn.telrinex.coach1.util.ToastUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;

public class IslandForms extends BaseActivity {
    @BindView(R.id.btn_left)
    Button btnLeft;
    @BindView(R.id.btn_right)
    Button btnRight;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.headcontent)
    RelativeLayout headcontent;
    @BindView(R.id.time)
    Button time;
    @BindView(R.id.type)
    Button type;
    @BindView(R.id.sum)
    TextView sum;
    @BindView(R.id.currentListView)
    ListView currentListView;
    private String stopTime;
    private String routeDirection;
    private String busDate;
    private List<IslandFormsBean> scanDetails;
    /**
     * Checked positions for the two choice dialogs; selectedTimeIndex stays 0 unless the stopTime
     * extra is found among the fetched time slots.
     */
    private int selectedTimeIndex = 0;
    private int selectedTypeIndex = 0;
    /**
     * Starts empty so showTimeDialog refuses to open until loadTimeSlots succeeds; after that it
     * holds the fixed-size list from Arrays.asList.
     */
    private List<String> timeSlots = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        layoutResId = R.layout.islandforms;
        super.onCreate(savedInstanceState);
        stopTime = getIntent().getStringExtra("stopTime");
        routeDirection = getIntent().getStringExtra("routeDirection");
        busDate = getIntent().getStringExtra("busDate");
        ButterKnife.bind(this);
        // The type tag starts as the string "0" (all statuses), matching position 0 of the type
        // dialog, so the first detail request has a checkType before the user picks one.
        type.setTag("0");
        type.setText("全部");
        this.time.setText(stopTime);
        initHeader();
        loadTimeSlots();// 默认时间选择时间列表
    }

    private void loadCheckDetail() {
        DateRequestParams p = new DateRequestParams();
        // The time filter is read from the button's text, not its tag, so the stopTime extra is
        // sent until a slot is chosen.
        p.put("stopTime", this.time.getText().toString());
        p.put("routeDirection", this.routeDirection);
        p.put("busDate", busDate);
        // After a dialog pick the tag is an Integer 0, 1 or 2, whose toString gives the same codes
        // as the initial string tag.
        p.put("checkType", type.getTag().toString());// 默认传递 0 ，表示查询全部状态，1表示只查询已换乘，2表示只查询未换成
        LogUtil.logDebug("test77" + App.apiUrl + "api/appapi/checkDetail?" + p);
        NetworkRequests.postUrl(App.apiUrl + "api/appapi/checkDetail", p, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                showLoadingDialog("正在加载数据");
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                LogUtil.logDebug(content);
                Toast.makeText(IslandForms.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                try {
                    JSONObject rsObj = JSONObject.parseObject(content);
                    LogUtil.logDebug("test777已经拿到数据---------------------------------------");
                    // scanCount is shown as returned; scanDetail is parsed into IslandFormsBean
                    // objects, and on every load a fresh adapter replaces the previous list.
                    String scanCount = rsObj.getString("scanCount");
                    sum.setText(scanCount);
                    LogUtil.logDebug("test777rsObj:" + rsObj);
                    String scanDetail = rsObj.getString("scanDetail");
                    scanDetails = JSONArray.parseArray(scanDetail, IslandFormsBean.class);
                    currentListView.setAdapter(new ScanDetailAdapter(IslandForms.this, scanDetails));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(IslandForms.this, "数据解析失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initHeader() {
        title.setText("明细报表");
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText("刷新");
    }

    @OnClick({R.id.btn_left, R.id.btn_right, R.id.time, R.id.type})
    public void onViewClicked(View view) {
        switch (view.getId()) {
        case R.id.btn_left:
            finish();
            break;
        case R.id.btn_right:
            // Refresh reruns the detail query with the time and type currently shown on the
            // buttons.
            loadCheckDetail();
            break;
        case R.id.time:
            showTimeDialog();
            break;
        case R.id.type:
            showTypeDialog();
            break;
        default:
            break;
        }
    }

    private void showTimeDialog() {
        // With no time slots loaded, a toast is shown instead of an empty dialog.
        if (timeSlots.size() != 0) {
            AlertDialog.Builder builder = App.instance.createDialogBuilder(this);
            final String[] _temp = timeSlots.toArray(new String[timeSlots.size()]);
            builder.setSingleChoiceItems(_temp, selectedTimeIndex,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            time.setText(_temp[which]);
                            // Storing the index keeps the dialog's checked item in step the next
                            // time it opens; the request itself reads the new button text.
                            time.setTag(which);
                            selectedTimeIndex = which;
                            loadCheckDetail();
                            dialog.dismiss();
                        }
                    });
            builder.setTitle("选择时间");
            builder.create().show();
        } else {
            ToastUtil.showToast(this, "没有班次");
        }
    }

    private void showTypeDialog() {
        AlertDialog.Builder builder = App.instance.createDialogBuilder(this);
        // Positions 0, 1 and 2 double as the checkType codes that loadCheckDetail sends through
        // the tag.
        final String _temp[] = {"全部", "已换乘", "未换乘"};
        builder.setSingleChoiceItems(_temp, selectedTypeIndex,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        type.setText(_temp[which]);
                        type.setTag(which);
                        selectedTypeIndex = which;
                        loadCheckDetail();
                        dialog.dismiss();
                    }
                });
        builder.setTitle("选择路线");
        builder.create().show();
    }

    private void loadTimeSlots() {
        DateRequestParams p = new DateRequestParams();
        p.put("busDate", busDate);
        // routeDirection is left out of the request only when it equals the empty string.
        if (!"".equals(routeDirection)) {
            p.put("routeDirection", routeDirection);
        }
        LogUtil.logDebug("班次时间：" + p);
        NetworkRequests.postUrl(App.apiUrl + "api/appapi/isLandScanLine", p,
                new AsyncHttpResponseHandler() {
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
                        Toast.makeText(IslandForms.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String content) {
                        if (!"".equals(content)) {
                            LogUtil.logDebug("test12345" + content);
                            // The string array is parsed by hand. For ["08:00","09:30"], removing
                            // the quotes gives [08:00,09:30], dropping the first and last
                            // characters gives 08:00,09:30, and splitting on commas gives two
                            // slots. A body of [] yields one empty slot, because splitting an
                            // empty string returns a single empty element.
                            String str = content.replace("\"", "");
                            String substring = str.substring(1, str.length() - 1);
                            String[] strings = substring.split(",");
                            timeSlots = Arrays.asList(strings);
                            // The detail load starts before selectedTimeIndex is adjusted; it
                            // reads only the time button's text, not the index.
                            loadCheckDetail();
                            // If stopTime is not one of the slots, the time dialog opens with the
                            // first slot checked.
                            if (timeSlots.contains(stopTime)) {
                                int selectedIndex = timeSlots.indexOf(stopTime);
                                selectedTimeIndex = selectedIndex;
                            }
                        } else {
                            ToastUtil.showToast(IslandForms.this, "没有班次");
                        }
                    }
                });
    }
}
