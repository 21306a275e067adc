/*
 * Shows people-counting scan data for one stop time, route direction and bus date, all three taken
 * from the launching intent and sent with every request. loadScanInfo posts them to the server,
 * parses the JSON reply into the shared list and map fields, then calls showScanSummary and, when
 * scanInfo and scanRemarks are set, renderStopInfo to rebuild the views. The additional dialog
 * collects a count and a text. Its submit goes through showConfirmDialog to submitRemark, which
 * posts them and reloads the data when the reply is empty.
 */
package cn.telrinex.coach1.ui.islandscan;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.telrinex.coach1.NetworkRequests;
import cn.telrinex.coach1.R;
import cn.telrinex.coach1.app.App;
import cn.telrinex.coach1.base.BaseActivity;
import cn.telrinex.coach1.ui.scanstop.helper.DateRequestParams;
import cn.telrinex.coach1.ui.scanstop.helper.ScanStopHelper;
import cn.telrinex.coach1.ui.scanstop.layout.LineBreakLayout;
import cn.telrinex.coach1.ui.scanstop.view.NumberPicker;
import cn.telrinex.coach1.util.LogUtil;
import cn.telrinex.coach1.util.ToastUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class IslandNumberInfoActivity extends BaseActivity {

    /**
     * Read once in onCreate from intent extras, then sent with both requests and passed on to
     * IslandForms.
     */
    private String routeDirection;
    private String busDate;
    /**
     * Keyed by an id; each inner map may hold a "bcInfo" entry, and every other entry must be a
     * comma pair of integers such as "3,2". Replaced on each successful load.
     */
    private Map<String, Map<String, String>> scanInfo;
    /**
     * Each entry is split on "_" and must have at least three parts.
     */
    private List<String> changeScanInfo;
    /**
     * Each entry is split on "_" and must have at least three parts; an empty list skips the
     * remarks block.
     */
    private List<String> scanRemarks;
    /**
     * The first two entries must parse as integers for showScanSummary.
     */
    private List<String> allScanCount;
    private String driversInfo;
    @BindView(R.id.title)
    TextView title;
    private String stopTime;
    /**
     * Replaced, together with the pickers, spinner and text field, each time showAdditionalDialog
     * runs. submitRemark reads countPicker and additionalText, so the dialog must have been shown
     * first.
     */
    private ViewGroup additionalDialogView;
    @BindView(R.id.stopInfoLabel2)
    TextView stopInfoLabel2;
    @BindView(R.id.stopInfoLabel3)
    TextView stopInfoLabel3;//总人数
    @BindView(R.id.stopInfoLabel)
    TextView stopInfoLabel;
    @BindView(R.id.totalStopInfo)
    LinearLayout totalStopInfo;
    @BindView(R.id.totalStopInfoCount)
    TextView totalStopInfoCount;
    @BindView(R.id.gotoViewFrom)
    Button gotoViewFrom;
    @BindView(R.id.addAdditional)
    Button addAdditional;
    @BindView(R.id.additionalLayout)
    ViewGroup additionalLayout;
    private NumberPicker stepPicker;

    private NumberPicker countPicker;
    private Spinner bcSpinner;
    private EditText additionalText;
    @BindView(R.id.btn_left)
    Button btnLeft;
    @BindView(R.id.btn_right)
    Button btnRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme and layout id are set before super.onCreate, and ButterKnife.bind comes after
        // it, because binding needs the layout's views to exist.
        setTheme(R.style.AppTheme);
        layoutResId = R.layout.numberinfo;
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        this.stopTime = getIntent().getStringExtra("stopTime");
        this.routeDirection = getIntent().getStringExtra("routeDirection");
        this.busDate = getIntent().getStringExtra("busDate");

        // Concatenating with "" turns a missing extra into the text "null" rather than passing
        // null.
        title.setText(stopTime + "");
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText("");
        String html = "";
        stopInfoLabel.setText(Html.fromHtml(html));
        // Starts the first fetch; the refresh button and a successful remark submit call the same
        // method again.
        loadScanInfo();
    }

    /**
     * Runs inside the try block in onSuccess, so a malformed list, a null list or a missing number
     * throws into that catch instead of crashing.
     */
    private void showScanSummary() {
        String html = "";
        String info2 = changeScanInfo.toString();
        // Strips the brackets that List.toString adds, e.g. [12, 5] becomes "12, 5".
        info2 = info2.substring(1, info2.length() - 1);
        String info3 = allScanCount.toString();
        info3 = info3.substring(1, info3.length() - 1);
        // An empty list leaves stopInfoLabel2 showing whatever the previous load put there.
        if (changeScanInfo.size() != 0) {
            for (String scanText : changeScanInfo) {
                String[] texts = scanText.split("_");
                LogUtil.logDebug(texts + "");
                // An entry "A_B_C" is shown as "A B C" followed by the suffix; fewer than three
                // parts throws ArrayIndexOutOfBoundsException.
                html += " <span style=\"font-size:12px\"> <font  color='#0000ff'>" + (texts[0] + " " + texts[1] + " " + texts[2] + "人") + "</font> </span>";
            }

            stopInfoLabel2.setText(Html.fromHtml(html));
        }
        // Splits on a comma plus optional spaces to undo the ", " separator from toString. An
        // empty list leaves "", whose single empty piece fails parseInt.
        String[] strings = info3.split(",\\s*");
        // The difference is clamped at zero: 12 and 5 give 7, while 5 and 12 give 0.
        int lCount = Integer.parseInt(strings[0]) - Integer.parseInt(strings[1]);
        lCount = lCount < 0 ? 0 : lCount;
        stopInfoLabel3.setText(Html.fromHtml("<span><font color='#FF00FF'>" + (strings[0]) + "</font>,<font color='#0000ff'>" + strings[1] + "" + lCount + ")</font>"));
    }

    /**
     * Both containers are cleared first, so a reload replaces the earlier rows instead of
     * appending to them.
     */
    private void renderStopInfo() {
        totalStopInfo.removeAllViews();
        additionalLayout.removeAllViews();
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // Keys are sorted in natural String order, so "10" comes before "9".
        List<String> bcIds = new ArrayList<>(scanInfo.keySet());
        // 按键排序
        Collections.sort(bcIds);
        int stopTotal = 0;
        int count = 0;
        for (String bcId : bcIds) {
            ViewGroup stopInfoItemView = (ViewGroup) layoutInflater.inflate(R.layout.view_stop_info_endstopinfo_item, null);
            TextView numLabelView = (TextView) stopInfoItemView.findViewById(R.id.textView1);
            LineBreakLayout htmlValues = (LineBreakLayout) stopInfoItemView.findViewById(R.id.textView2);
            TextView htmlTitle = (TextView) stopInfoItemView.findViewById(R.id.textView3);
            numLabelView.setTextColor(Color.BLACK);
            numLabelView.setTextSize(15);
            String html = bcId + "";
            Map<String, String> bcs = scanInfo.get(bcId);
            List<TextView> textViews = new ArrayList<>();
            int lCount = 0;
            int lCount1 = 0;
            // The "bcInfo" entry goes into the header text; every other entry becomes its own
            // TextView and adds to the two per-id totals.
            for (String key : bcs.keySet()) {
                LogUtil.logDebug(key + "");
                if (key.equals("bcInfo")) {
                    LogUtil.logDebug("test666" + bcs.get(key));
                    String sartct = "<span><font color='#FF00FF'>" + bcs.get(key) + "</font><font color='#0000ff'></font>";
                    html += ("" + sartct + "");
                    LogUtil.logDebug("test666" + bcs.get(key));
                } else {
                    // The value needs a comma: "3,2" shows 3 and 2, adds 3 to lCount and adds 2 to
                    // lCount1. This method runs outside the try in onSuccess, so a value without a
                    // comma or with a non-integer throws.
                    String multil = "" + " <span> " + key + ":<font color='#FF00FF'>" + bcs.get(key).split(",")[0] + "</font> , <font color='#333333'>" + bcs.get(key).split(",")[1] + "" + "";
                    TextView textView = new TextView(this);
                    textView.setTextColor(Color.BLACK);
                    textView.setTextSize(15);
                    textView.setText(Html.fromHtml(multil));
                    LogUtil.logDebug("test77" + "Html.fromHtml(htmlText):" + Html.fromHtml(multil));
                    textViews.add(textView);
                    lCount = lCount + (Integer.parseInt(bcs.get(key).split(",")[0]));
                    lCount1 = lCount1 + (Integer.parseInt(bcs.get(key).split(",")[1]));
                }
            }

            LogUtil.logDebug(html + "");
            numLabelView.setText(Html.fromHtml(html));
            // Per-id totals, e.g. entries "3,2" and "4,1" show 7 and 3.
            htmlTitle.setText(Html.fromHtml("共: <font color='#FF00FF'>" + lCount + "</font> , <font color='#333333'>" + lCount1 + "</font>"));
            LogUtil.logDebug(textViews + "");
            htmlValues.addViews(textViews);
            // 添加布局
            totalStopInfo.addView(stopInfoItemView);

            // Running totals across all ids: stopTotal sums the second numbers and count sums the
            // first.
            stopTotal += lCount1;
            // 总数计数器
            count += lCount;
        }

        if (scanRemarks.size() != 0) {
            String html = "";
            for (String scanData : scanRemarks) {
                // Each remark needs at least three "_" parts: items 0 and 1 are shown in colour,
                // and item 2 is appended as plain text.
                String[] items = scanData.split("_");
                LogUtil.logDebug(items + "");
                String bicycleCount = items[0];
                String carCount = items[1];
                String realLoad = items[2];
                String html2 = "";
                html += "" + html2 + "" + (bicycleCount == null ? "" : "<font color='#FF00FF'>" + (bicycleCount) + "</font>") + "," + (carCount == null ? "" : "<font color='#0000ff'>" + carCount + "</font>") + "" + realLoad + "";
            }
            TextView textView = new TextView(this);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setText(Html.fromHtml(html));
            additionalLayout.addView(textView);
            // Once any remark exists, the remarks container is given a fixed height of 150 pixels.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 150);
            additionalLayout.setLayoutParams(layoutParams);
        }
    }

    public void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The negative button has no listener, so it only closes the dialog; only the positive
        // button sends the remark.
        builder.setTitle("").setMessage(Html.fromHtml("")).setPositiveButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                submitRemark();
            }
        }).setNegativeButton("", null).show();
    }

    public void submitRemark() {
        String sUrl = App.apiUrl + "api/appapi/addRemark";
        DateRequestParams params = new DateRequestParams();
        params.put("stopTime", stopTime);
        params.put("busDate", busDate);
        params.put("routeDirection", routeDirection);
        // The count comes from the picker and the text from the field of the most recently built
        // additional dialog.
        params.put("count",countPicker.getCurrent()+"");
        params.put("additionalText",additionalText.getText().toString()+"");
        LogUtil.logDebug(sUrl + "?" + params);
        ScanStopHelper.requestData(this, sUrl, params, new ScanStopHelper.ResponseCallback() {
            @Override
            public void onResult(String result) {
                // An empty reply counts as success and triggers a reload; any other reply only
                // shows an alert.
                if ("".equals(result)) {
                    // 刷新数据
                    ScanStopHelper.showAlert(IslandNumberInfoActivity.this, "");
                    loadScanInfo();
                } else {
                    ScanStopHelper.showAlert(IslandNumberInfoActivity.this, "");
                }
            }
        });
    }

    private void loadScanInfo() {
        // 加入加载动画
        getLoadingDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // 返回
                finish();
            }
        });
        final DateRequestParams params = new DateRequestParams();
        params.put("stopTime", stopTime);
        params.put("routeDirection", routeDirection);
        params.put("busDate", busDate);

        NetworkRequests.postUrl(App.apiUrl + "api/appapi/ckeckPeopleCounting", params,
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
                        Toast.makeText(IslandNumberInfoActivity.this, "", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String content) {
                        LogUtil.logDebug(App.apiUrl + "api/appapi/ckeckPeopleCounting?" + params + "" + content);
                        LogUtil.logDebug("test1234" + content);
                        // An empty body shows a toast and leaves every field as it was.
                        if (!"".equals(content)) {
                            // 显示数据
                            try {
                                // Fields are assigned in order, so a parse failure part way
                                // through keeps the earlier load's values for the later fields.
                                // The exception is only printed.
                                JSONObject jsonObject = JSONObject.parseObject(content);
                                changeScanInfo = JSONArray.parseArray(jsonObject.getString("changeScanInfo"), String.class);
                                LogUtil.logDebug(String.valueOf(changeScanInfo));
                                scanInfo = JSONObject.parseObject(jsonObject.getString("scanInfo"), new TypeReference<Map<String, Map<String, String>>>() {
                                });
                                LogUtil.logDebug(String.valueOf(scanInfo));
                                scanRemarks = JSONArray.parseArray(jsonObject.getString("scanRemark"), String.class);
                                LogUtil.logDebug(String.valueOf(scanRemarks));
                                driversInfo = JSONObject.parseObject(jsonObject.getString("driversInfo"), String.class);
                                allScanCount = JSONArray.parseArray(jsonObject.getString("allScanCount"), String.class);
                                LogUtil.logDebug(driversInfo + String.valueOf(allScanCount));
                                showScanSummary();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // This runs even when showScanSummary threw, as long as both fields
                            // are non-null, possibly from an earlier load.
                            if (scanInfo != null && scanRemarks != null) {
                                renderStopInfo();
                            }
                        } else {
                            ToastUtil.showToast(IslandNumberInfoActivity.this, "没有扫描数据");
                        }

                    }
                });

    }

    @OnClick({R.id.gotoViewFrom, R.id.addAdditional,R.id.btn_left,R.id.btn_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_left://返回
                finish();
                break;
            case R.id.btn_right://刷新
                loadScanInfo();
                break;
            case R.id.gotoViewFrom:
                showAdditionalDialog();
                break;
            case R.id.addAdditional:
                // Passes the same three keys this screen was started with.
                Intent intent = new Intent(this, IslandForms.class);
                intent.putExtra("busDate", busDate);
                intent.putExtra("stopTime", stopTime);
                intent.putExtra("routeDirection", routeDirection);
                startActivity(intent);
                break;
        }
    }

    private void showAdditionalDialog() {
        // A new view is inflated on every call, so the picker and text fields always point at the
        // latest dialog.
        additionalDialogView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.dialog_stopinf_additional2, null);
        bcSpinner =  additionalDialogView.findViewById(R.id.selBc);
        countPicker =  additionalDialogView.findViewById(R.id.num_picker_step1);
        stepPicker =  additionalDialogView.findViewById(R.id.num_picker_step2);
        additionalText =  additionalDialogView.findViewById(R.id.additionalText);

        final AlertDialog dialog = new AlertDialog.Builder(this).setView(additionalDialogView).show();
        Display display = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // Stretches the dialog to the full display width; this must happen after show(), once the
        // window exists.
        p.width = (int) (display.getWidth());
        dialog.getWindow().setAttributes(p);

        // 确定按钮点击事件
        additionalDialogView.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    dialog.dismiss();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                // The Handler is created on the main thread, so handleMessage runs on a later pass
                // of its loop, after the dismiss has been handled.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // Empty text shows a toast instead of the confirmation, so no request is
                        // sent.
                        if (!additionalText.getText().toString().equals("")) {
                            showConfirmDialog();
                        } else {
                            ToastUtil.showToast(IslandNumberInfoActivity.this, "");
                        }
                    }

                }.sendEmptyMessage(0);
            }
        });

        // 取消
        additionalDialogView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });


    }


}
