package cn.telrinex.coach1.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.telrinex.coach1.bean.Permissions;
import cn.telrinex.coach1.util.LogUtil;

/**
 * The application: the back end's address, the screens that are open, and the values the screens
 * hand to each other (the names of the slots are the ones the screens use).
 */
public class App extends Application {

    public static App instance;

    /**
     * Always "http://host[:port]/jeets/": setApiUrl adds the scheme and the trailing slash. It starts
     * at the first server Login offers.
     */
    public static String apiUrl = "http://api-mainland.example:8080/jeets/";
    public static String baseUrl = apiUrl;

    private static Permissions permissions;
    private static String userId;
    private static String sessionId;
    private static String phone;
    private static String city;
    private static String serverTime;
    private static String orderId;
    private static String address;
    private static String name = "";
    private static String email = "";
    private static String avatar;
    private static String pushToken;
    private static String accountName;
    private static String deviceModel;
    private static String nickname;
    private static String token;
    private static HashMap<String, String> headers = new HashMap<String, String>();

    private final List<Activity> activities = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    /** A null url keeps the current one. */
    public static void setApiUrl(String url) {
        if (url == null) return;
        if (!url.startsWith("http://") && !url.startsWith("https://")) url = "http://" + url;
        if (!url.endsWith("/")) url = url + "/";
        apiUrl = url;
        baseUrl = url;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishActivitiesExcept(Class<?> cls) {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (activity.getClass() != cls) activity.finish();
        }
    }

    public AlertDialog.Builder createDialogBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }

    public static void setDebugMode(boolean debug) {
        LogUtil.debugEnabled = debug;
    }

    public static Permissions getPermissions() { return permissions; }

    /** The login name (named apart from ContextWrapper's own getUserId()). */
    public static String getLoginUserId() { return userId; }

    public static void setUserId(String userId) { App.userId = userId; }

    /** The settlement month (yyyy-MM) of the login reply. */
    public static String getSessionId() { return sessionId; }

    public static void setSessionId(String sessionId) { App.sessionId = sessionId; }

    /** The currency id: "1" HKD, "2" RMB. */
    public static String getPhone() { return phone; }

    public static void setPhone(String phone) { App.phone = phone; }

    /** The currency symbol. */
    public static String getCity() { return city; }

    public static void setCity(String city) { App.city = city; }

    /** The paired printer's Bluetooth address. */
    public static String getServerTime() { return serverTime; }

    public static void setServerTime(String serverTime) { App.serverTime = serverTime; }

    /** The paired printer's Bluetooth name. */
    public static String getOrderId() { return orderId; }

    public static void setOrderId(String orderId) { App.orderId = orderId; }

    /** The store id the user logged in with. */
    public static String getAddress() { return address; }

    public static void setAddress(String address) { App.address = address; }

    public static String getName() { return name; }

    public static void setName(String name) { App.name = name; }

    public static String getEmail() { return email; }

    public static void setEmail(String email) { App.email = email; }

    public static String getAvatar() { return avatar; }

    public static void setAvatar(String avatar) { App.avatar = avatar; }

    public static String getPushToken() { return pushToken; }

    public static void setPushToken(String pushToken) { App.pushToken = pushToken; }

    public static String getAccountName() { return accountName; }

    public static void setAccountName(String accountName) { App.accountName = accountName; }

    public static String getDeviceModel() { return deviceModel; }

    public static void setDeviceModel(String deviceModel) { App.deviceModel = deviceModel; }

    public static String getNickname() { return nickname; }

    public static void setNickname(String nickname) { App.nickname = nickname; }

    public static String getToken() { return token; }

    public static HashMap<String, String> getHeaders() { return headers; }

    public static void setHeaders(HashMap<String, String> headers) { App.headers = headers; }
}
