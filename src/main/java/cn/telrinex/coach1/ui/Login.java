/*
 * Drives the login screen. It restores remembered credentials and the chosen server, asks the
 * server whether the typed user must pick a store, loads that store list, and posts the login.
 * When the reply's first field is T, it stores session values in App and opens MainActivity.
 * ButterKnife binds the views in onCreate before initViews reads them. Shared fields carry state
 * between the asynchronous callbacks: checkCustomerType and loadStores set storeRequired and
 * stores, the store spinner sets selectedStoreIndex, and login reads all three. It also records
 * one paired Bluetooth device from a fixed name list and starts an update check.
 */
package cn.telrinex.coach1.ui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.telrinex.coach1.NetworkRequests;
import cn.telrinex.coach1.R;
import cn.telrinex.coach1.app.App;
import cn.telrinex.coach1.base.BaseActivity;
import cn.telrinex.coach1.bean.Store;
import cn.telrinex.coach1.ui.View.Nicespinner.NiceSpinner;
import cn.telrinex.coach1.util.AppInfo;
import cn.telrinex.coach1.util.LogUtil;
import cn.telrinex.coach1.util.ToastUtil;
import cn.telrinex.coach1.util.check.CheckUpdate;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class Login extends BaseActivity {


    @BindView(R.id.edt_tti_name)
    EditText editusername;
    /**
     * Set only by onViewClicked just before login, and read by login and its success callback; it
     * holds the raw text, not trimmed.
     */
    private String userName;
    @BindView(R.id.edt_tti_num)
    EditText tvpass;
    @BindView(R.id.checkBox1)
    CheckBox isRementUser;
    @BindView(R.id.serverAddress)
    NiceSpinner serverAddress;
    @BindView(R.id.store)
    NiceSpinner storeAddress;
    @BindView(R.id.tvVersionInfo)
    TextView tvVersionInfo;
    /**
     * Static, so the last restored or cleared values outlive this activity instance.
     */
    static String savedUserName, savedPassword;
    @BindView(R.id.btn_tti_ok)
    Button btnTtiOk;
    @BindView(R.id.title)
    TextView title;

    /**
     * 保存用户设置信息的节点名称，此节点数据存放在该路径下：/data/data/包名/shared_prefrs
     */
    private String prefsName = "saveUserNamePwd";
    private SharedPreferences prefs = null;

    /**
     * Filled by checkBluetooth; stays null on devices without a Bluetooth adapter, so readers must
     * check it.
     */
    public static BluetoothAdapter bluetoothAdapter;

    private String serverName;
    private String serverUrl;
    private boolean storeRequired;
    private List<Store> stores;
    /**
     * Holds one blank entry until loadStores replaces it with store names in the same order as
     * stores, so a spinner index is also an index into stores.
     */
    private String[] storeNames = {""};
    /**
     * The one-blank-entry list that resetStoreAdapter shows while no store list applies.
     */
    private String[] defaultStoreNames = {""};
    /**
     * Set by the store spinner listener. login reads stores at this index, so it must be within
     * the range of stores whenever storeRequired is true.
     */
    private int selectedStoreIndex = 0;
    private CheckUpdate updateChecker;

    public Login() {
        layoutResId = R.layout.login;
    }

    /**
     * 初始化
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        // Binding must come before initViews and the calls below, which all use the bound fields.
        ButterKnife.bind(this);
        initViews();
        checkBluetooth();
        checkUpdate();
        serverAddress.setTextColor(Color.RED);
        storeAddress.setTextColor(Color.RED);
    }

    /**
     * 初始化Views
     */
    private void initViews() {
        // 获取保存的帐户登陆信息
        prefs = this.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // The fields are filled only when the last save set isMemory to yes; a saved name without
        // that flag is not shown.
        if ("yes".equals(prefs.getString("isMemory", "no"))) {
            savedUserName = prefs.getString("name", "");
            savedPassword = prefs.getString("password", "");
            editusername.setText(savedUserName);
            tvpass.setText(savedPassword);
            isRementUser.setChecked(true);
        } else {
            isRementUser.setChecked(false);
        }

        serverAddress.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Cleared first, so a name matching neither case hands null to App.setApiUrl
                // instead of the previous URL.
                serverUrl = null;
                try {
                    // If the view is not a TextView, the cast fails, the error is printed, and
                    // serverName keeps its previous value.
                    serverName = ((TextView) view).getText().toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // A null serverName throws here. The catch then skips the URL update and the
                    // store checks, while the name is still saved below.
                    switch (serverName) {
                        case "内地服务器":
                            serverUrl = "api-mainland.example:8080/jeets";
                            break;
                        case "香港服务器":
                            serverUrl = "api-hk.example:8080/jeets";
                            break;
                    }
                    App.setApiUrl(serverUrl);

                    // Runs after App.setApiUrl: the customer type is checked again for this
                    // server, and the store spinner goes back to its blank entry.
                    checkCustomerType();
                    resetStoreAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // initViews and onResume read this saved name back to restore the server choice.
                editor.putString("serverAddress", serverName);
                editor.apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        ArrayAdapter serverAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.serverAddress));
        serverAdapter.setDropDownViewResource(
                android.R.layout.simple_dropdown_item_1line);
        serverAddress.setAdapter(serverAdapter);
        // Restores the URL from the saved server name. On a first run the name is empty and no
        // case matches, so serverUrl is passed as it stands, which is null unless it was set
        // earlier.
        String address = prefs.getString("serverAddress", "");
        try {
            switch (address) {
                case "内地服务器":
                    serverUrl = "api-mainland.example:8080/jeets";
                    break;
                case "香港服务器":
                    serverUrl = "api-hk.example:8080/jeets";
                    break;
            }
            App.setApiUrl(serverUrl);
        } catch (Exception e) {
            e.printStackTrace();
            // If setting the saved URL throws, the first entry of the serverAddress2 array is used
            // instead.
            App.setApiUrl(getResources().getStringArray(R.array.serverAddress2)[0]);
        }

        // Checks at start-up for a name restored from preferences; an empty name sends no request.
        checkCustomerType();
        editusername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Checks again each time the name field loses focus, since the store requirement
                // depends on the user.
                if (!b) {
                    checkCustomerType();
                }
            }
        });

        // Stays disabled until a customer-type check or a login failure marks the user as needing
        // a store.
        storeAddress.setEnabled(false);
        storeAddress.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedStoreIndex = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        ArrayAdapter storeAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, storeNames);
        storeAddress.setAdapter(storeAdapter);

        isRementUser.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Unchecking acts at once: the saved password and both fields are cleared then,
                // not at the next login.
                if (!b) {
                    clearSavedLogin();
                }
            }
        });
        title.setText("登录");
        String versionMeassage = "当前版本：V" + AppInfo.getInstance().getVersionName(this);
        tvVersionInfo.setText(versionMeassage);
    }

    /**
     * Swaps in the blank list without touching stores or selectedStoreIndex.
     */
    private void resetStoreAdapter() {
        ArrayAdapter storeAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, defaultStoreNames);
        storeAddress.setAdapter(storeAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Index 1 is used for the second server name and 0 for anything else, including no saved
        // name. This relies on the same order in R.array.serverAddress.
        int selectedItem = 0;
        String address = prefs.getString("serverAddress", "");
        switch (address) {
            case "香港服务器":
                selectedItem = 1;
                break;
            case "内地服务器":
            default:
                break;
        }
        serverAddress.setSelectedIndex(selectedItem);
        // Passes this class to App.finishActivitiesExcept; any Throwable is only logged, so
        // resuming still completes.
        try {
            ((App) getApplication()).finishActivitiesExcept(getClass());
        } catch (Throwable t) {
            LogUtil.logError(t.toString());
        }
    }

    /**
     * 清除登录时保存的用户名和密码
     */
    public void clearSavedLogin() {
        // 用户名
        savedUserName = "";
        // 用户密码
        savedPassword = "";
        // The name stays stored in preferences. Only the password is removed and the remember flag
        // set to no, so initViews will not refill the fields.
        tvpass.setText("");
        editusername.setText("");

        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("password");
        editor.putString("isMemory", "no");
        editor.apply();
    }

    public void checkBluetooth() {

        // 获取此设备默认的蓝牙适配器
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // 如果这个设备上没有蓝牙适配器，这说明这个设备上没有蓝牙硬件
        if (bluetoothAdapter == null) {
            Toast.makeText(this, "没有找到蓝牙适配器", Toast.LENGTH_LONG).show();
        } else {
            // 判断此设备上是否启用蓝牙
            if (!bluetoothAdapter.isEnabled()) { // 请求启用蓝牙
                // Asks the user to turn Bluetooth on with request code 2. The bonded-device scan
                // below runs at once, without waiting for the answer.
                Intent intent = new Intent(
                        "android.bluetooth.adapter.action.REQUEST_ENABLE");
                startActivityForResult(intent, 2);
            }


            // 获取已经绑定的设备
            Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
            if (devices != null && devices.size() > 0) {


                for (BluetoothDevice bluetoothDevice : devices) {
                    // 遍历以连接的设备并找到适配的设备和地址。
                    LogUtil.logDebug("test2" + bluetoothDevice.getName());
                    // Takes the prefix before the first underscore: CS2_7453L gives CS2. For a
                    // name without an underscore, indexOf returns -1 and substring throws; a null
                    // name throws too. Both are caught and leave the empty string.
                    String substring = "";
                    try {
                        substring = bluetoothDevice.getName().substring(0, bluetoothDevice.getName().indexOf("_"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogUtil.logDebug("test6666" + substring + " device.getName():" + bluetoothDevice.getName());
                    // Matches a device whose full name is in the fixed list, or whose prefix is
                    // CS2. Only the first match is recorded, its address through App.setServerTime
                    // and its name through App.setOrderId, and then the loop stops.
                    if ((bluetoothDevice.getName() != null && "AK912".equals(bluetoothDevice.getName())) || "HDT312A".equals(bluetoothDevice.getName())
                            || "Printer".equals(bluetoothDevice.getName()) || "ACT-58LY".equals(bluetoothDevice.getName())
                            || "T12 BT Printer".equals(bluetoothDevice.getName())
                            || "T10 BT Printer".equals(bluetoothDevice.getName())
                            || "CS2".equals(substring)
                            || "CS2_7453L".equals(bluetoothDevice.getName())) {
                        App.setServerTime(bluetoothDevice.getAddress());
                        App.setOrderId(bluetoothDevice.getName());
                        LogUtil.logDebug("test889登录得到的名字：" + bluetoothDevice.getName());
                        break;
                    }
                }
            }
        }
    }

    public void checkUpdate() {
        // Kept in a field because onRequestPermissionsResult forwards to this same checker.
        updateChecker = new CheckUpdate(Login.this);
        updateChecker.checkUpdate();
    }

    /** The update's storage permission is asked for on this screen, so its answer is handed on. */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        updateChecker.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * When checked, it saves the name, the password and isMemory yes. When unchecked, it still
     * saves the name but removes the password and sets isMemory to no.
     */
    public void saveLoginInfo() {
        if (isRementUser.isChecked()) {

            // prefs is normally set by initViews; this reload covers a call before that.
            if (prefs == null) {
                prefs = this.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            }

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("name", editusername.getText().toString());
            editor.putString("password", tvpass.getText().toString());
            editor.putString("isMemory", "yes");
            editor.apply();
        } else {
            if (!isRementUser.isChecked()) {
                if (prefs == null) {
                    prefs = this.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                }
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("name", editusername.getText().toString());
                editor.remove("password");
                editor.putString("isMemory", "no");
                editor.apply();
            }

        }
    }

    public void login(String psd) {

        // Checks run in order: empty name, empty password, then the store rules. Each failure
        // shows a message and stops the attempt.
        if ("".equals(userName)) {
            ToastUtil.showToast(Login.this, "用户名不能为空");
            return;
        } else if ("".equals(psd)) {
            ToastUtil.showToast(Login.this, "密码不能为空");
            return;
        }
        if (storeRequired) {
            if (selectedStoreIndex < 0) {
                ToastUtil.showToast(Login.this, "门市不能为空，请选择门市");
                return;
            } else if (stores == null || stores.isEmpty()) {
                ToastUtil.showToast(Login.this, "门市列表数据为空，获取门市数据后，请选择门市");
                loadStores();
                checkCustomerType();
                return;
            }
        }

        RequestParams params = new RequestParams();
        // Name and password travel as one comma-joined value; for example, u1 and p1 become u1,p1.
        params.put("User", userName + "," + psd);
        params.put("isAutoLogin", "0");
        params.put("isRemeberUserName", "0");
        params.put("Code", "8888");
        // Cleared first, so a store id from an earlier attempt is not kept when no store is
        // required.
        App.setAddress("");
        if (storeRequired) {
            params.put("storeid", stores.get(selectedStoreIndex).getId());
            App.setAddress(stores.get(selectedStoreIndex).getId());
        }

        NetworkRequests.post(this, App.apiUrl + "/APPAPI/AdminUser/AdminUser_Ajax.jsp", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                showLoadingDialog("正在登陆中");
            }

            @Override
            public String onSuccess(String response) {
                dismissLoading();
                // 请求参数含有密码，不写入日志
                LogUtil.logDebug("登录接口：" + App.apiUrl + "/APPAPI/AdminUser/AdminUser_Ajax.jsp" + "----返回结果：------" + response);

                com.c.a.c.a(userName);

                // The reply is comma-separated. Field 0 is the flag, field 1 the message, and on
                // success field 7 the session id. A reply therefore needs at least two fields, and
                // eight when the flag is T.
                String[] results = response.split(",");

                String flag = results[0];
                String message = results[1];

                if (!"T".equals(flag)) {
                    Toast.makeText(Login.this, message, Toast.LENGTH_LONG).show();
                } else {
                    ToastUtil.showToast(Login.this, "登录成功");
                    saveLoginInfo();
                    // 登陆成功后直接跳转主页面
                    Intent mainIntent;

                    // The intent's context comes from the login button view, which belongs to this
                    // activity.
                    mainIntent = new Intent(findViewById(R.id.btn_tti_ok).getContext(), MainActivity.class);
                    App.setDebugMode(true);

                    App.setUserId(userName);

                    // Default values. A user name starting with HK or MA in any case switches to
                    // the dollar sign and 1; for example, hk01 upper-cases to HK01 and matches.
                    String phone = "2";
                    String presentCity = "￥";
                    if (userName.toUpperCase().indexOf("HK") == 0 || userName.toUpperCase().indexOf("MA") == 0) {
                        presentCity = "$";
                        phone = "1";
                    }

                    App.setPhone(phone);
                    App.setCity(presentCity);

                    String sessionId = results[7];
                    LogUtil.logDebug("这里是：settlementMonth:" + sessionId);
                    App.setSessionId(sessionId);

                    startActivity(mainIntent);
                }
                // The flag is returned whether or not the login succeeded.
                return flag;
            }

            @Override
            public void onFailure(Throwable error, String arg1) {
                dismissLoading();
                LogUtil.logDebug("登录失败:" + error + "arg1:" + arg1);
                Toast.makeText(Login.this, "登录失败", Toast.LENGTH_LONG).show();
                if (null != arg1) {
                    // A failure text asking for a store location marks the user as needing one and
                    // enables the store spinner for the next try.
                    if (arg1.contains("请选择门市地点") && !storeRequired) {
                        storeRequired = true;
                        storeAddress.setEnabled(true);
                    }
                }
            }

        });
    }

    /**
     * 获取门市列表
     */
    public void loadStores() {
        // Reads the trimmed name straight from the view, not from userName.
        String userName = ((EditText) findViewById(R.id.edt_tti_name)).getText().toString().trim();
        RequestParams params = new RequestParams();
        params.put("loginFlag", "loginCheck");
        params.put("username", userName);

        NetworkRequests.post(this, App.apiUrl + "sys/sysuser/login", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                showLoadingDialog("正在获取门市");
            }

            @Override
            public String onSuccess(String response) {
                dismissLoading();
                LogUtil.logDebug("获取门市列表：" + App.apiUrl + "sys/sysuser/login?" + String.valueOf(params) + "----返回结果：------" + response);

                try {
                    // Each element of the store array becomes a Store. With no store array, stores
                    // is set to null; an exception leaves stores as the parsing had left it.
                    JSONObject jo = JSONObject.parseObject(response);
                    JSONArray tempArray = (JSONArray) jo.get("store");
                    if (tempArray != null) {
                        stores = new ArrayList<>();
                        for (int i = 0; i < tempArray.size(); i++) {
                            Store store = JSONObject.toJavaObject((JSONObject) tempArray.get(i), Store.class);
                            stores.add(store);
                        }
                    } else {
                        stores = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only a non-empty list replaces the spinner's entries; otherwise the previous
                // entries stay.
                if (stores != null && stores.size() > 0) {

                    storeNames = new String[stores.size()];
                    for (int i = 0; i < stores.size(); i++) {
                        storeNames[i] = stores.get(i).getName();
                    }
                    ArrayAdapter adapter = new ArrayAdapter(Login.this, android.R.layout.simple_spinner_item, storeNames);
                    storeAddress.setAdapter(adapter);
                    // A single store is selected automatically when a store is required.
                    if (stores.size() == 1 && storeRequired) {
                        storeAddress.setSelectedIndex(0);
                    }
                }

                return response;
            }

            @Override
            public void onFailure(Throwable error, String arg1) {
                dismissLoading();
            }

        });
    }

    public void checkCustomerType() {
        String name = ((EditText) findViewById(R.id.edt_tti_name)).getText().toString().trim();
        // An empty name sends nothing and leaves storeRequired and the spinner as they were.
        if (!TextUtils.isEmpty(name)) {
            // Reset before the request, so a previous user's store requirement does not carry over
            // while the reply is awaited.
            storeRequired = false;
            storeAddress.setEnabled(false);
            RequestParams params = new RequestParams();
            params.put("loginFlag", "loginCheck");
            params.put("username", name);

            NetworkRequests.post(this, App.apiUrl + "sys/sysuser/login", params, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    showLoading();
                }

                @Override
                public String onSuccess(String response) {
                    LogUtil.logDebug("检查登录会员是否需要选择门市：" + App.apiUrl + "sys/sysuser/login?" + String.valueOf(params) + "----返回结果：------" + response);
                    dismissLoading();
                    // An empty reply changes nothing, leaving storeRequired false and the spinner
                    // disabled.
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject jo = JSONObject.parseObject(response);
                        try {
                            // Type 5 means a store must be chosen. A missing customerType gives
                            // null, which parseInt rejects with NumberFormatException, so it falls
                            // back to the blank store list like any other type.
                            String cstType = (String) jo.get("customerType");
                            Integer type = Integer.parseInt(cstType);
                            // 客户类型为5时需要选择门市
                            if (type == 5) {
                                storeRequired = true;
                                storeAddress.setEnabled(true);
                                loadStores();
                            } else {
                                resetStoreAdapter();
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            resetStoreAdapter();
                        }
                    }
                    return response;
                }

                @Override
                public void onFailure(Throwable error, String arg1) {
                    dismissLoading();
                }

            });
        }
    }

    // 登陆按钮的点击事件
    @OnClick(R.id.btn_tti_ok)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_tti_ok:
                // Concatenating with an empty string turns the field's text into a String, which
                // is stored in userName for login and its callbacks.
                userName = "" + ((EditText) findViewById(R.id.edt_tti_name)).getText();
                String password = ""
                        + ((TextView) findViewById(R.id.edt_tti_num)).getText();
                login(password);
                break;
        }

    }
}
