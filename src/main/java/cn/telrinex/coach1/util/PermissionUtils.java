/*
 * Decides, from the Permissions object held by App, whether a view in an activity may be used. For
 * a Button or CheckBox without permission it hides and disables the view and hands back a
 * substitute instance. A static map from each R.id value to its field name, built once when the
 * class loads, lets permission lists name views by resource name. Access is granted when the
 * activity's class name is a core activity, the view's name is a core view, or the name appears in
 * the list stored under the activity's class name.
 */
package cn.telrinex.coach1.util;

import android.view.View;

import cn.telrinex.coach1.R;
import cn.telrinex.coach1.app.App;
import cn.telrinex.coach1.base.BaseActivity;
import cn.telrinex.coach1.bean.Permissions;
import cn.telrinex.coach1.bean.ProxyInvalidButton;
import cn.telrinex.coach1.bean.ProxyInvalidCheckBox;
import cn.telrinex.coach1.ui.scanstop.helper.ScanStopHelper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *
 * 此工具类适用于对activity中view的权限过滤
 *
 */
public final class PermissionUtils {

    /**
     * Keyed by the int id value and filled only by loadViewIdNames, so a lookup for an id not
     * declared in R.id gives null.
     */
    private static Map<Integer, String> viewIdNames;

    static {
        loadViewIdNames();
    }


    /**
     *
     * 加载所有viewId对应的name
     *
     */
    public static synchronized void loadViewIdNames(){
        // The null check makes the load run only once, and synchronized keeps concurrent callers
        // from both building it; a field that cannot be read as an Integer is printed and skipped.
        if (viewIdNames == null) {
            viewIdNames = new HashMap<>();
            Field[] fields = R.id.class.getDeclaredFields();
            for (Field field : fields) {
                try {
                    // R.id fields are static, so the object passed to get is ignored.
                    Integer filedVal = (Integer) field.get(R.id.class);
                    viewIdNames.put(filedVal, field.getName());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            System.out.println(viewIdNames);
        }
    }

    /**
     *
     * 查看符合权限的key值是否在Permission对象中存在
     *
     * @param permissionkey 权限key值
     */
    public static boolean containsPermissionKey(String permissionkey){
        // Only the keys of the permissions map are compared, and a null map gives false.
        Permissions permissions = App.getPermissions();
        if(permissions.getPermissions() != null){
            for(String key : permissions.getPermissions().keySet()){
                    if(permissionkey.equals(key)){
                        return true;
                    }
            }
        }
        return false;
    }

    /**
     *
     * 创建权限控制的view
     * 点击后无反应的button或checkbox
     *
     * @param activity 需要设置权限的activity
     * @param viewId 需要设置权限的view的id
     *
     * @return 点击后无反应的button或checkbox
     *
     */
    public static View guardView(BaseActivity activity, int viewId) {
        // Matching uses the exact runtime class name, so subclasses of Button or CheckBox, like
        // any other view, are returned unchanged without a permission check.
        String[] types = new String[] { "android.widget.Button",
                "android.widget.CheckBox" };
        Permissions permissions = App.getPermissions();
        View resultView = activity.findViewByIdRaw(viewId);
        boolean hasPermission = false;
        if (resultView != null
                && ScanStopHelper.containsItem(types, resultView.getClass().getName())) {
            // Checks run in the order core activity, core view, then the per-activity list, and
            // the first match grants access.
            if(ScanStopHelper.containsItem(permissions.getCoreActivitys(),activity.getClass().getName())){
                hasPermission = true;
            }else if(ScanStopHelper.containsItem(permissions.getCoreView(),viewIdNames.get(viewId))){
                hasPermission = true;
            }else {
                // The list is looked up by the activity's fully qualified class name and compared
                // with the view's R.id field name, so a view declared as R.id.x matches the entry
                // "x".
                List<String> viewNameList = permissions.getPermissions() != null
                        ? permissions.getPermissions().get(activity.getClass().getName()) : null;
                if (permissions.getPermissions() != null && viewNameList != null) {
                    for (String viewName : viewNameList) {
                        if (viewName.equals(viewIdNames.get(viewId))) {
                            hasPermission = true;
                            break;
                        }
                    }
                }
            }
            // The original view is hidden while keeping its layout space, and the caller receives
            // a new proxy built on the activity instead, so code using the returned view does not
            // act on the real one.
            if (!hasPermission) {
                if (resultView != null) {
                    resultView.setVisibility(View.INVISIBLE);
                    resultView.setEnabled(false);
                }
                if (resultView.getClass().getName()
                        .equals("android.widget.Button")) {
                    resultView = new ProxyInvalidButton(activity);
                } else {
                    resultView = new ProxyInvalidCheckBox(activity);
                }
            }
        }
        return resultView;
    }

    /**
     *
     * 判断view是否有权限，符合权限返回true，否则返回false
     *
     * @param activity 需要设置权限的activity
     * @param viewName 需要设置权限的view的name
     *
     * @return true 符合权限；false 不符合权限
     */
    public static boolean hasViewPermission(BaseActivity activity, String viewName) {
        // Unlike guardView, a null Permissions object allows everything, while a present object
        // with no list for this activity denies.
        Permissions permissions = App.getPermissions();
        if(permissions != null){
            List<String> viewNameList = permissions.getPermissions() != null
                    ? permissions.getPermissions().get(activity.getClass().getName()) : null;
            if (viewNameList != null) {
                for (String name : viewNameList) {
                    if (viewName.equals(name)) {
                        return true;
                    }
                }
            }
            return false;
        }else{
            return true;
        }
    }

}
