package cn.telrinex.coach1.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.telrinex.coach1.R;
import cn.telrinex.coach1.base.BaseActivity;
import cn.telrinex.coach1.util.RouteConfig;

/**
 * The home screen Login opens: one button for each screen that nothing else starts.
 */
public class MainActivity extends BaseActivity {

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
        startActivity(new Intent().setClassName(this, (String) button.getTag()));
    }
}
