/*
 * Home screen whose buttons open activities named by each button's tag. On creation it sets its
 * title and fires the RouteConfig requests. Schedule buttons first query the schedule service for
 * its lines. They then pass the first line's stations to the tagged screen or, for EditSch, list
 * every line in a dialog and open EditSch with the line picked. A failed query only shows the
 * server's message.
 */
package cn.telrinex.coach1.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.SoapResponseHandler;

import java.util.LinkedHashMap;
import java.util.List;

import cn.telrinex.coach1.NetworkRequests;
import cn.telrinex.coach1.R;
import cn.telrinex.coach1.app.App;
import cn.telrinex.coach1.base.BaseActivity;
import cn.telrinex.coach1.bean.LineInfo;
import cn.telrinex.coach1.ui.schedule.EditSch;
import cn.telrinex.coach1.util.RouteConfig;

/**
 * The home screen Login opens: one button for each screen that nothing else starts.
 */
public class MainActivity extends BaseActivity {

    /**
     * Set at construction, so the inherited layout id is already in place when super.onCreate
     * runs.
     */
    public MainActivity() {
        layoutResId = R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("首页");
        // the route and stop lists the scanning screens read from RouteConfig
        RouteConfig.requestShortRoute();
        RouteConfig.requestTransshipStop();
        RouteConfig.requestRouteNotShowAtManager();
        RouteConfig.requestRouteSort();
        RouteConfig.requestShortJourney();
        RouteConfig.requestHkToSzLongRoute();
        RouteConfig.requestScanRouteLink();
        RouteConfig.requestScanDetection();
        RouteConfig.requestShortJou();
    }

    /** A home button: opens the screen its tag names. */
    public void open(View button) {
        // The tag must be a String class name of an activity in this app's package; a tag of any
        // other type throws ClassCastException.
        startActivity(new Intent().setClassName(this, (String) button.getTag()));
    }

    /**
     * A schedule button: loads the lines from the schedule service, then opens EditSch with the
     * line the user picks, or the tagged screen with the trips ("id-begin-end,...") a line lists.
     */
    public void openSchedule(final View button) {
        // TKQueryLine is sent with no arguments, and the handler parses the reply rows as
        // LineInfo.
        NetworkRequests.callSoap(this, "TKQueryLine", new LinkedHashMap<String, Object>(),
                new SoapResponseHandler<LineInfo>(LineInfo.class) {
                    @Override
                    public void onSuccess(int errCode, String errMsg, final List<LineInfo> lines) {
                        // Any tag other than EditSch's class name opens that screen with the first
                        // line's stations, or with an empty string when no line came back.
                        if (!EditSch.class.getName().equals(button.getTag())) {
                            String stations = lines.isEmpty() ? "" : lines.get(0).getStations();
                            startActivity(new Intent().setClassName(MainActivity.this, (String) button.getTag())
                                    .putExtra("stations", stations));
                            return;
                        }
                        String[] names = new String[lines.size()];
                        // Labels are built in the list's order, so the dialog's index which picks
                        // the matching LineInfo.
                        for (int i = 0; i < names.length; i++) {
                            LineInfo line = lines.get(i);
                            names[i] = line.getLineDate() + " " + line.getLineTime() + " " + line.getLineBc() + " "
                                    + line.getBeginStationName() + " 往 " + line.getEndStationName();
                        }
                        App.instance.createDialogBuilder(MainActivity.this).setTitle("选择班次")
                                .setItems(names, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The chosen LineInfo itself goes in the extra, so
                                        // LineInfo must be Serializable or Parcelable for putExtra
                                        // to accept it.
                                        startActivity(new Intent(MainActivity.this, EditSch.class)
                                                .putExtra("lineSchInfo", lines.get(which)));
                                    }
                                }).show();
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        // Shows the server's message, and no screen opens.
                        Toast.makeText(MainActivity.this, errMsg, Toast.LENGTH_LONG).show();
                    }
                });
    }
}
