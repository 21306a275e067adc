/*
 * Lets the user pick a boarding stop and an alighting stop from a list fetched from the server,
 * then returns both choices to the caller. The list lives in a static field, so it is fetched once
 * and reused by later instances. A failed fetch leaves it null, and the next picker tap fetches
 * again. Incoming extras pre-fill the two text views, whose tags hold the chosen stop IDs.
 * confirmSelection reads those tags back into the launching intent and hands that intent to
 * setResult.
 */
package cn.telrinex.coach1.ui.order;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrinex.coach1.NetworkRequests;
import cn.telrinex.coach1.R;
import cn.telrinex.coach1.app.App;
import cn.telrinex.coach1.base.BaseActivity;
import cn.telrinex.coach1.ui.scanstop.bean.Func_node;
import cn.telrinex.coach1.util.LogUtil;

import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 选择上下车站点
 */
public class SelStopActivity extends BaseActivity implements View.OnClickListener {

    private TextView beginStopView;
    private TextView endStopView;

    /**
     * Positions in the picker list: 0 is the leading "全部" (all) entry and n picks stopNodes[n-1].
     * They start at 0 on each new screen and are not derived from the incoming extras.
     */
    private int beginSelectedIndex;
    private int endSelectedIndex;
    /**
     * Shared by all instances. Null means either not loaded yet or the last response could not be
     * parsed.
     */
    private static List<Func_node> stopNodes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        layoutResId = R.layout.activity_selstop;
        super.onCreate(savedInstanceState);

        findViewById(R.id.rel_stopInfoBegin).setOnClickListener(this);
        findViewById(R.id.rel_stopInfoEnd).setOnClickListener(this);
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        beginStopView = (TextView) findViewById(R.id.stopInfoBegin);
        endStopView = (TextView) findViewById(R.id.stopInfoEnd);

        String beginStopId = getIntent().getStringExtra("beginStopId");
        String beginStopName = getIntent().getStringExtra("beginStopName");
        String endStopId = getIntent().getStringExtra("endStopId");
        String endStopName = getIntent().getStringExtra("endStopName");
        if (beginStopId != null && beginStopName != null) {
            beginStopView.setTag(beginStopId);
            beginStopView.setText(beginStopName);
        }
        if (endStopId != null && endStopName != null) {
            endStopView.setTag(endStopId);
            endStopView.setText(endStopName);
        }
        // Fetch only when no earlier instance has already loaded the list.
        if (stopNodes == null) {
            loadStops();
        }
    }

    private void loadStops() {
        showLoading();
        // Cancelling the loading dialog finishes the activity instead of leaving it open without a
        // list.
        getLoadingDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        String url = App.apiUrl + "servlet/ShowOrderServlet.do";
        RequestParams params = new RequestParams();
        params.put("action", "getFNListJson");
        NetworkRequests.postUrl(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String respAsString) {
                try {
                    // A parse exception and a null result are handled the same way: stopNodes
                    // stays null and the raw response is shown and logged.
                    stopNodes = JSONArray.parseArray(respAsString, Func_node.class);
                } catch (RuntimeException e) {
                    stopNodes = null;
                }
                if (stopNodes == null) {
                    Toast.makeText(SelStopActivity.this, "出现错误 " + respAsString, Toast.LENGTH_SHORT).show();
                    LogUtil.logInfo("出现错误 " + respAsString);
                }
            }

            @Override
            public void onFailure(Throwable e, String errMsg) {
                Toast.makeText(SelStopActivity.this, "出现错误 " + errMsg, Toast.LENGTH_SHORT).show();
                LogUtil.logInfo("出现错误 " + errMsg);
            }

            @Override
            public void onFinish() {
                // Runs after either outcome, so the loading dialog closes on both success and
                // failure.
                dismissLoading();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_stopInfoBegin:
                showBeginStopPicker();
                break;
            case R.id.rel_stopInfoEnd:
                showEndStopPicker();
                break;
            case R.id.ok:
                confirmSelection();
                break;
            case R.id.close:
                // Clearing both tags makes confirmSelection report both stops as unset (0).
                beginStopView.setTag(null);
                endStopView.setTag(null);
                confirmSelection();
                break;
            case R.id.btn_left:
                finish();
                break;
        }
    }

    private void confirmSelection() {
        // The launching intent is reused as the result, so any extras not written here go back to
        // the caller as they came in.
        Intent intent = getIntent();
        if (beginStopView.getTag() == null) {
            // An unset stop comes back as the int 0 for both id and name, while a chosen stop
            // comes back as strings.
            intent.putExtra("beginStopId", 0);
            intent.putExtra("beginStopName", 0);
        } else {
            intent.putExtra("beginStopId", (String) beginStopView.getTag());
            // getText returns a CharSequence, so the name is stored as one.
            intent.putExtra("beginStopName", beginStopView.getText());
        }

        if (endStopView.getTag() == null) {
            intent.putExtra("endStopId", 0);
            intent.putExtra("endStopName", 0);
        } else {
            intent.putExtra("endStopId", (String) endStopView.getTag());
            intent.putExtra("endStopName", endStopView.getText());
        }

        // The result code is this class's hashCode, and the caller must compare against the same
        // value.
        setResult(SelStopActivity.class.hashCode(), intent);
        finish();
    }

    private void showBeginStopPicker() {
        // No list yet (its request failed): ask for it again instead of opening the picker.
        if (stopNodes == null) {
            loadStops();
            return;
        }
        // The array has one more slot than stopNodes: slot 0 is "全部" and slot i+1 is stop i. For
        // example, stops A and B give {全部, A, B}.
        AlertDialog.Builder builder = App.instance.createDialogBuilder((Context) this);
        String[] stops = new String[stopNodes.size() + 1];
        stops[0] = "全部";
        for (int i = 0; i < stopNodes.size(); i++) {
            stops[i + 1] = stopNodes.get(i).getFN_Name();
        }
        builder.setSingleChoiceItems(stops, beginSelectedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Choosing 全部 clears the tag, so confirmSelection returns 0 for this stop.
                if (which == 0) {
                    beginStopView.setText("全部");
                    beginStopView.setTag(null);
                } else {
                    beginStopView.setText(stopNodes.get(which - 1).getFN_Name());
                    beginStopView.setTag(stopNodes.get(which - 1).getFN_ID());
                }
                // Remembered so the picker reopens with the same item marked.
                beginSelectedIndex = which;
                dialog.dismiss();
            }
        });
        builder.setTitle("选择上站");
        builder.create().show();
    }

    private void showEndStopPicker() {
        // Same retry rule as the boarding picker.
        if (stopNodes == null) {
            loadStops();
            return;
        }
        AlertDialog.Builder builder = App.instance.createDialogBuilder((Context) this);
        String[] stops = new String[stopNodes.size() + 1];
        stops[0] = "全部";
        for (int i = 0; i < stopNodes.size(); i++) {
            stops[i + 1] = stopNodes.get(i).getFN_Name();
        }
        builder.setSingleChoiceItems(stops, endSelectedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    endStopView.setText("全部");
                    endStopView.setTag(null);
                } else {
                    endStopView.setText(stopNodes.get(which - 1).getFN_Name());
                    endStopView.setTag(stopNodes.get(which - 1).getFN_ID());
                }
                endSelectedIndex = which;
                dialog.dismiss();
            }
        });
        builder.setTitle("选择下站");
        builder.create().show();
    }
}
