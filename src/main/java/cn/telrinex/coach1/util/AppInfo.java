/*
 * Returns this app's versionName from the PackageManager through one eager singleton; if the
 * package lookup fails, it returns an empty string instead of throwing.
 */
package cn.telrinex.coach1.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed app's own version.
 */
public class AppInfo {

    private static final AppInfo instance = new AppInfo();

    public static AppInfo getInstance() {
        return instance;
    }

    public String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
