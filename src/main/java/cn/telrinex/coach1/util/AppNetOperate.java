package cn.telrinex.coach1.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The state of the phone's network.
 */
public class AppNetOperate {

    private static final AppNetOperate instance = new AppNetOperate();

    public static AppNetOperate getInstance() {
        return instance;
    }

    /** True when the mobile network goes through the cmwap access point (which needs its proxy). */
    public boolean isCmwap(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE
                && "cmwap".equalsIgnoreCase(info.getExtraInfo());
    }
}
