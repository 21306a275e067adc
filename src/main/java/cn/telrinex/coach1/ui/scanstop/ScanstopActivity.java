/*
 * Drives the ticket-scanning screen at a stop: the operator picks a date, route, begin stop, end
 * stop and run, then scans ticket numbers that are posted with those choices to the server. Each
 * choice is kept as the tag of the view that shows it, and every dialog that changes one clears
 * the choices downstream of it. Loaders call ScanStopHelper.requestData or NetworkRequests and, in
 * the callback, either reopen the dialog named by clickedViewId or fill in defaults saved in
 * preferences. The two-letter prefs keys scanstopDefaultRoute, scanstopDefaultBeginStop,
 * scanstopDefaultEndStop and scanstopDefaultTime carry choices across launches. Scan replies set
 * the sound, append a line to the notice flipper and may open follow-up dialogs whose confirm
 * calls scanTicket again with reqTime "second". The same screen also hosts the drive (departure)
 * dialog, the system-out ticket form and the default-route multi-choice.
 */
package cn.telrinex.coach1.ui.scanstop;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.telrinex.coach1.R;
import cn.telrinex.coach1.app.App;
import cn.telrinex.coach1.NetworkRequests;
import cn.telrinex.coach1.base.BaseActivity;
import cn.telrinex.coach1.ui.scanstop.helper.DateRequestParams;
import cn.telrinex.coach1.ui.scanstop.helper.ScanStopHelper;
import cn.telrinex.coach1.ui.scanstop.helper.ScanStopHelper.ResponseCallback;
import cn.telrinex.coach1.ui.scanstop.bean.Func_node;
import cn.telrinex.coach1.ui.scanstop.bean.LineAdjustment;
import cn.telrinex.coach1.ui.scanstop.bean.Route;
import cn.telrinex.coach1.ui.scanstop.bean.SystemOutLineAdjuestmentInfoVO;
import cn.telrinex.coach1.ui.scanstop.bean.Ticketprice2;
import cn.telrinex.coach1.util.LogUtil;
import cn.telrinex.coach1.util.ToastUtil;
import cn.telrinex.coach1.util.PermissionUtils;
import cn.telrinex.coach1.util.PrefsUtils;
import cn.telrinex.coach1.util.ListSorter;
import cn.telrinex.coach1.util.RouteConfig;
import cn.telrinex.dialog.DatePickerDialog;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 车票扫码
 */
@SuppressLint({"HandlerLeak", "SimpleDateFormat"})
public class ScanstopActivity extends BaseActivity implements OnClickListener {
    // Built on the first showDatePicker call and reused afterwards, so its starting date is read
    // from dateValueView only that once.
    private DatePickerDialog datePicker;
    // Set from the default-proxy resource or from the SelProxyActivity result, and sent as
    // "currency" by the system-out scan.
    private String defaultProxyCurrency;
    // Its checked state is sent as "autoEnlargeCar" with every scan that gets past the selection
    // checks in scanTicket.
    private CheckBox autoEnlargeCarCheckBox;
    // Null until loadRoutes gets a reply; showRouteDialog starts a load instead of opening while
    // it is null. Dialog rows are offset by one because row 0 is the "请选择" entry.
    private List<Route> routes = null;
    // Fetched with isSearch "1" only for the default-route multi-choice, and kept apart from
    // routes so the main route dialog is not affected.
    private List<Route> allRoutes = null;
    // loadStops sets both stop lists to null before its request and rebuilds them in the callback,
    // so null means no load has finished for the current route.
    private List<Func_node> beginStops = null;
    private List<Func_node> endStops = null;
    // Runs for the current route, stops and date; null means not loaded yet and an empty list
    // means the server returned none. The route and stop dialogs set it back to null.
    private List<LineAdjustment> lineAdjustments = null;
    /**
     * 0为未选择
     */
    private int routeIndex = -1;

    /**
     * 0为未选择
     */
    private int beginStopIndex = -1;

    /**
     * 0为未选择
     */
    private int endStopIndex = -1;

    /**
     * 扫描提醒滚动文字
     */
    private ViewFlipper noticeFlipper;
    /**
     * 时间index
     */
    private int timeIndex;
    /**
     * 标题
     */
    private TextView titleView;

    /**
     * 路线
     */
    private TextView routeView;
    /**
     * 上站
     */
    private TextView beginStopView;
    /**
     * 下站
     */
    private TextView endStopView;
    /**
     * 下站单选框
     */
    private RadioGroup endStopRadioGroup;
    /**
     * 系统外下站 button
     */
    private Button endStopButton;
    /**
     * 下站选择区域
     */
    private RelativeLayout endStopLayout;
    /**
     * 时间
     */
    private TextView reachTimeView;
    /**
     * 时间下 班次编码
     */
    private TextView lineNoView;
    /**
     * 日期
     */
    private TextView dateValueView;
    /**
     * 提示声, 成功
     */
    private MediaPlayer successPlayer;
    /**
     * 提示声, 失败
     */
    private MediaPlayer errorPlayer;

    // Scan input; the key listener and text watcher below keep it to letters and digits and fire
    // scanTicket on Enter or an embedded line break. After each scan its whole text is selected so
    // the next scan replaces it.
    private EditText ticketEdit;
    // When checked, scanTicket sends every scan as reqTime "second", which also keeps any pending
    // long end stop in endStopSpinner's tag.
    private CheckBox silentScanCheckBox;
    // Switches scanTicket to the doSystemOutScan branch and toggles systemTicketLayout; checking
    // it also starts loadSystemOutInfo.
    private CheckBox systemTicketCheckBox;
    // Stays null until a shortScan reply inflates the binding dialog; scanTicket unchecks it at
    // the start of every "first" scan so a choice only applies to its own follow-up.
    private CheckBox shortLaCheckBox;
    private LinearLayout systemTicketLayout;
    // Its tag holds the SystemOutLineAdjuestmentInfoVO chosen for a system-out ticket, or null
    // when none is chosen or the main route stands in.
    private Button systemOutRouteButton;
    // Its tag holds the proxy id as a Long, set from resources or from the SelProxyActivity
    // result.
    private Button proxyButton;
    //移行票张数
    private EditText sysoutNumberEdit;
    // Its tag holds the chosen Ticketprice2; system-out scans stop with a prompt while it is null.
    private Button ticketTypeButton;
    // Filled with the fee of the chosen ticket type and sent as "piaomianPrice"; an empty value
    // blocks a system-out scan.
    private EditText ticketPriceEdit;
    // Same view as sysoutNumberEdit because both look up R.id.size.
    private EditText sizeEdit;
    private EditText ticketForEdit;
    // Shows LA_Spare of the chosen run and is blanked whenever the run is cleared.
    private TextView targetStopsView;

    // Row of the ticket-type dialog: 0 is "请选择", i + 1 maps to ticketPrices[i], and
    // resetSelections sets -1.
    private int ticketTypeIndex;
    // Null means prices are not loaded for the current system-out route, end stop or run; changing
    // any of those sets it back to null.
    private List<Ticketprice2> ticketPrices;
    // Lives in endStopDialogView; its tag carries the long end-stop id picked in showEndStopPicker
    // into the next "second" scan, which sends it once and clears it.
    private Spinner endStopSpinner;
    // Inflated once with no parent and reused by every showEndStopPicker call, which first
    // detaches it from the dialog it was last shown in.
    private View endStopDialogView;
    // Starts at "0" and is sent trimmed as "finalPrice" by the system-out scan.
    private EditText finalPriceEdit;
    // The title bar's right button, relabelled here to open the popup menu built by showMoreMenu.
    private Button moreButton;


    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        layoutResId = R.layout.activity_scanstop;
        super.onCreate(savedInstanceState);
        // initViews runs before anything below because every later step reads fields it assigns.
        initViews();
        // Today's date as yyyy-MM-dd becomes the shared date that loadLineAdjustments,
        // loadTicketPrices and openStopInfo send, and is shown in dateValueView.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = sdf.format(new Date());
        ScanStopHelper.setDate(currentDate);
        dateValueView.setText(currentDate);
        finalPriceEdit.setText("0");
        titleView.setText("扫描");
        systemOutRouteButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        moreButton.setText("更多");
        moreButton.setVisibility(View.VISIBLE);
        // Filters hardware keys reaching the ticket field; returning true consumes a key so the
        // EditText never sees it.
        ticketEdit.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = true;
                // Enter on key-down starts a first-attempt scan and leaves handled true, so no
                // newline reaches the text.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) { // 回车键
                    scanTicket("first");
                } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU
                        || keyCode == KeyEvent.KEYCODE_DEL || (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9)
                        || (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) || event.getAction() != KeyEvent.ACTION_DOWN) {
                    // Back, menu, delete, digits, letters and every non-key-down event pass
                    // through; any other key-down stays consumed, which keeps symbols out of the
                    // field.
                    handled = false;
                }
                return handled;
            }
        });

        ticketEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field rather than s; the setText calls below re-enter this watcher,
                // and the nested call sees already-cleaned text so it does not loop.
                String text = ticketEdit.getText().toString();
                // A line break in the text ends a scan, e.g. input typed or pasted as "AB12\n":
                // the break is removed, the field becomes "AB12" and scanTicket runs.
                if (text.indexOf('\r') >= 0 || text.indexOf('\n') >= 0) {
                    text = text.replace("\r", "").replace("\n", "");

                    ticketEdit.setText(text);
                    scanTicket("first");
                } else {
                    // Drops everything but ASCII letters and digits, e.g. "AB-12 3" becomes
                    // "AB123"; setText only happens when something was removed, and the cursor
                    // goes back to the edit start.
                    String replacedText = text.replaceAll("[^A-Za-z0-9]", "");

                    if (replacedText.length() != text.length()) {
                        ticketEdit.setText(replacedText);
                        ticketEdit.setSelection(start);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        systemTicketCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box clears the ticket type and copies the main route and end stop
                // names onto the system-out buttons with null tags, so they stand in until
                // system-out data arrives.
                if (isChecked) {
                    ticketTypeButton.setTag(null);
                    ticketTypeButton.setText("点击选择");
                    ticketPrices = null;

                    Route route = (Route) routeView.getTag();
                    if (route != null) {
                        systemOutRouteButton.setText(route.getRouteName());
                        systemOutRouteButton.setTag(null);
                        // Index 0 with a null tag is what scanTicket and loadTicketPrices read as
                        // "use the main route, run and end stop", letting validation pass without
                        // a separate choice.
                        systemOutRouteIndex = 0;
                    }

                    Func_node endStop = (Func_node) endStopView.getTag();
                    if (endStop != null) {
                        endStopButton.setText(endStop.getFN_Name());
                        endStopButton.setTag(null);
                        systemOutEndStopIndex = 0;
                    }

                    // Fetches system-out routes; since this caller is neither dialog method, the
                    // reply applies the matching route and end stop and then loads prices.
                    loadSystemOutInfo();
                }
                // Unchecking only hides the layout; the system-out selections stay until
                // resetSelections or a new run clears them.
                systemTicketLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });


        sysoutNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Empty or non-numeric text throws NumberFormatException, which is ignored so
                    // the field may be cleared while typing.
                    int sysoutNumber = Integer.parseInt(sysoutNumberEdit.getText().toString());
                    // Values above 20 are clamped, e.g. typing "25" shows a toast and becomes "20"
                    // with all text selected so the next digit replaces it.
                    if (sysoutNumber > 20) {
                        Toast.makeText(ScanstopActivity.this, "最多20张", Toast.LENGTH_SHORT).show();
                        sysoutNumberEdit.setText("20");
                        sysoutNumberEdit.setSelection(0, sysoutNumberEdit.getText().length());
                        sysoutNumberEdit.forceLayout();
                    }
                } catch (NumberFormatException e) {
                    //ignored
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // Only when the route label contains 机场 or 機場 after its first character is the proxy
        // preset from the default_proxy resources, giving a system-out scan a proxy without
        // opening SelProxyActivity.
        if (routeView.getText().toString().indexOf("机场") > 0 || routeView.getText().toString().indexOf("機場") > 0) {
            proxyButton.setTag(Long.parseLong(getString(R.string.default_proxy_id)));
            proxyButton.setText(getString(R.string.default_proxy_name));
            defaultProxyCurrency = getString(R.string.default_proxy_currency);
            defaultProxyNo = getString(R.string.default_proxy_no);

        }

        // Both loads are asynchronous; selectDefaultRoute runs after each and acts only once
        // routes and defaultRouteId both exist, so whichever reply arrives second applies the
        // default route.
        initDefaults();
        loadRoutes();
    }

    private void initViews() {
        // Every clickable part of the screen is routed to onClick, which records the view id in
        // clickedViewId before dispatching.
        findViewById(R.id.setDefaultStop).setOnClickListener(this);
        findViewById(R.id.rel_route).setOnClickListener(this);
        findViewById(R.id.rel_stopInfoBegin).setOnClickListener(this);
        findViewById(R.id.rel_stopInfoEnd).setOnClickListener(this);
        findViewById(R.id.rel_time).setOnClickListener(this);
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.scan).setOnClickListener(this);
        findViewById(R.id.vievScan).setOnClickListener(this);
        findViewById(R.id.selProxy).setOnClickListener(this);
        findViewById(R.id.vievCount).setOnClickListener(this);
        findViewById(R.id.ticktstype).setOnClickListener(this);
        findViewById(R.id.vievForms).setOnClickListener(this);
        findViewById(R.id.drive).setOnClickListener(this);
        findViewById(R.id.systemOutEndStop).setOnClickListener(this);
        findViewById(R.id.gateInfo).setOnClickListener(this);
        findViewById(R.id.dateSelect).setOnClickListener(this);

        endStopLayout = (RelativeLayout) findViewById(R.id.rel_stopInfoEnd);
        endStopRadioGroup = (RadioGroup) findViewById(R.id.radio_stopInfoEnd);
        silentScanCheckBox = (CheckBox) findViewById(R.id.isSilentScan);
        titleView = (TextView) findViewById(R.id.title);
        routeView = (TextView) findViewById(R.id.route);
        beginStopView = (TextView) findViewById(R.id.stopInfoBegin);
        endStopView = (TextView) findViewById(R.id.stopInfoEnd);
        reachTimeView = (TextView) findViewById(R.id.reachTime);
        lineNoView = (TextView) findViewById(R.id.lineNo);
        systemTicketCheckBox = (CheckBox) findViewById(R.id.isScanSystemTicket);
        ticketEdit = (EditText) findViewById(R.id.ticket);
        systemTicketLayout = (LinearLayout) findViewById(R.id.isScanSystemTicketView);
        moreButton = (Button) findViewById(R.id.btn_right);
        autoEnlargeCarCheckBox = (CheckBox) findViewById(R.id.autoEnlargeCar);
        endStopButton = (Button) findViewById(R.id.systemOutEndStop);
        proxyButton = (Button) findViewById(R.id.selProxy);
        ticketTypeButton = (Button) findViewById(R.id.ticktstype);
        ticketPriceEdit = (EditText) findViewById(R.id.prick);
        finalPriceEdit = (EditText) findViewById(R.id.prick2);
        ticketForEdit = (EditText) findViewById(R.id.ticktsFor);
        sizeEdit = (EditText) findViewById(R.id.size);
        targetStopsView = (TextView) findViewById(R.id.targetStops);
        systemOutRouteButton = (Button) findViewById(R.id.systemOutRoute);
        noticeFlipper = (ViewFlipper) findViewById(R.id.notice);
        // The flipper scrolls scan results appended by appendScanLog; a 100 ms interval with
        // left-in and right-out slides.
        noticeFlipper.setFlipInterval(100);
        noticeFlipper.setInAnimation(this, android.R.anim.slide_in_left);
        noticeFlipper.setOutAnimation(this, android.R.anim.slide_out_right);
        dateValueView = (TextView) findViewById(R.id.dateValue);
        // Inflated with a null parent and kept for reuse; endStopSpinner is looked up inside it,
        // not in the activity layout.
        endStopDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_sel_endstop, null);
        endStopSpinner = (Spinner) endStopDialogView.findViewById(R.id.endStop);

        //移行票张数
        sysoutNumberEdit = (EditText) findViewById(R.id.size);

    }

    @SuppressLint("NewApi")
    public void showMoreMenu() {
        try {
            // Anchored to the right title button and filled by addMenuItems, so it shows the same
            // entries and goes through handleMenuItem like the options menu.
            PopupMenu popupMenu = new PopupMenu(this, findViewById(R.id.btn_right));
            addMenuItems(popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return handleMenuItem(item);
                }
            });
            popupMenu.show();
        } catch (Throwable e) {
            // Any Throwable while building or showing the popup, such as on API levels without
            // PopupMenu, falls back to the options menu built by onCreateOptionsMenu.
            openOptionsMenu();
            e.printStackTrace();
        }
    }

    public void resetSelections() {
        // Returns the system-out route, system-out end stop and ticket type to their unchosen
        // state with -1 indices and null tags and lists; the route, begin-stop, end-stop and time
        // dialogs call it before applying a new choice.
        systemOutRouteButton.setText("请选择");
        systemOutRouteButton.setTag(null);
        systemOutEndStopIndex = -1;
        endStopButton.setText("请选择");
        endStopButton.setTag(null);
        systemOutRouteIndex = -1;
        systemOutInfos = null;
        ticketPrices = null;
        ticketTypeIndex = -1;
        ticketTypeButton.setTag(null);
        ticketTypeButton.setText("请选择");
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void loadSystemOutInfo() {

        // Element 1 of the new Throwable's stack trace is the method that called this one; its
        // name decides what the reply does, so renaming either dialog method changes this
        // behaviour.
        final String callerName = new Throwable().getStackTrace()[1].getMethodName();
        // A run must be chosen first because its LA_No is sent as bcNo; the main end stop's FN_ID
        // is also read, so it must be set too.
        if (reachTimeView.getTag() == null) {
            Toast.makeText(this, "请选择时间", Toast.LENGTH_SHORT).show();
        } else {
            String url = App.apiUrl + "line/ScanStopJsonServlet.do";
            DateRequestParams params = new DateRequestParams();
            params.put("bcNo", ((LineAdjustment) reachTimeView.getTag()).getLA_No());
            params.put("action", "getSystemOutLineAdjuestmentInfo");
            params.put("endStop", ((Func_node) endStopView.getTag()).getFN_ID());

            ScanStopHelper.requestData(this, url, params, new ResponseCallback() {
                @Override
                public void onResult(String response) {

                    // The reply is parsed as a JSON array of system-out route infos, and both
                    // system-out indices restart at 0.
                    List<SystemOutLineAdjuestmentInfoVO> newList = JSONArray.parseArray(response, SystemOutLineAdjuestmentInfoVO.class);
                    systemOutInfos = newList;
                    systemOutRouteIndex = 0;
                    systemOutEndStopIndex = 0;
                    // When a dialog triggered the load, it is reopened now that data exists;
                    // otherwise the route matching the current run is applied and prices are
                    // loaded.
                    if (callerName.equals("showSystemOutRouteDialog")) {
                        showSystemOutRouteDialog();
                    } else if (callerName.equals("showSystemOutEndStopDialog")) {
                        showSystemOutEndStopDialog();
                    } else {

                        applySystemOutRoute();
                        loadTicketPrices();
                    }
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    protected void applySystemOutRoute() {
        //查找原先选择的班次在新的内容中是否存在
        LineAdjustment RouteLineAdjustment = (LineAdjustment) reachTimeView.getTag();
        if (systemOutInfos.size() != 1) {
            for (SystemOutLineAdjuestmentInfoVO systemOutLineAdjuestmentInfoVO : systemOutInfos) {
                if (systemOutLineAdjuestmentInfoVO.getLaNo().equals(RouteLineAdjustment.getLA_No())) {
                    systemOutRouteButton.setText(systemOutLineAdjuestmentInfoVO.getRouteName());
                    systemOutRouteButton.setTag(systemOutLineAdjuestmentInfoVO);
                    systemOutRouteIndex = systemOutInfos.indexOf(systemOutLineAdjuestmentInfoVO);
                    break;
                }
            }
        } else {
            // A single info is taken directly; systemOutRouteIndex stays at the 0 set when the
            // list was loaded.
            SystemOutLineAdjuestmentInfoVO systemOutLineAdjuestmentInfoVO = systemOutInfos.get(0);
            systemOutRouteButton.setText(systemOutLineAdjuestmentInfoVO.getRouteName());
            systemOutRouteButton.setTag(systemOutLineAdjuestmentInfoVO);
        }
        // The end stop depends on the route just chosen, so it is re-matched after the route in
        // every case.
        applySystemOutEndStop();
    }

    @SuppressWarnings("unchecked")
    private void applySystemOutEndStop() {
        // Reads the main end stop; its FN_ID is the key looked for among the system-out route's
        // end stops.
        Func_node endStopVO = (Func_node) endStopView.getTag();
        if (systemOutRouteButton.getTag() != null) {
            Map<String, String> endStops = ((SystemOutLineAdjuestmentInfoVO) systemOutRouteButton.getTag()).getEndStops();

            // A route with one end stop uses it outright, storing the map key as the tag and the
            // value as the label.
            if (endStops.size() == 1) {
                endStopButton.setText(endStops.values().iterator().next());
                endStopButton.setTag(endStops.keySet().iterator().next());
            } else {
                // Keys come from the same keySet order that showSystemOutEndStopDialog lists, so
                // systemOutEndStopIndex lines up with the dialog row, e.g. keys [A, B, C] with
                // main FN_ID B gives index 1.
                String[] keys = endStops.keySet().toArray(new String[0]);
                for (int i = 0; i < endStops.size(); i++) {
                    String key = keys[i];

                    if (key.equals(endStopVO.getFN_ID())) {
                        endStopButton.setText(endStops.get(key));

                        endStopButton.setTag(key);
                        systemOutEndStopIndex = i;
                        break;
                    }
                }
            }
        }
        // Prices are reloaded here only when a price list is already held; a null ticketPrices
        // means no list is held and none is fetched here.
        if (systemOutRouteButton.getTag() != null && endStopButton != null && ticketPrices != null) {
            loadTicketPrices();
        }
    }

    private void showSystemOutRouteDialog() {
        // With no data yet, loadSystemOutInfo sees this method as its caller and reopens the
        // dialog when the reply arrives.
        if (systemOutInfos == null) {
            loadSystemOutInfo();
            return;
        }
        Route route = (Route) routeView.getTag();
        Func_node endStop = (Func_node) endStopView.getTag();

        AlertDialog.Builder builder = App.instance.createDialogBuilder(this);

        String[] items = new String[systemOutInfos.size()];
        for (int i = 0; i < systemOutInfos.size(); i++) {
            items[i] = systemOutInfos.get(i).getRouteName();
        }
        // Picking a route clears the system-out end stop and the ticket type, because both belong
        // to the previous route, then applySystemOutEndStop tries to match the main end stop in
        // the new route.
        builder.setSingleChoiceItems(items, systemOutRouteIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SystemOutLineAdjuestmentInfoVO systemOutLineAdjuestmentInfoVO = systemOutInfos.get(which);
                systemOutRouteButton.setText(systemOutLineAdjuestmentInfoVO.getRouteName());
                systemOutRouteButton.setTag(systemOutLineAdjuestmentInfoVO);

                //清空移行票下站选择
                endStopButton.setText("点击选择下站");
                endStopButton.setTag(null);

                systemOutRouteIndex = which;

                //清空票面
                ticketTypeButton.setTag(null);
                ticketTypeButton.setText("点击选择");
                ticketPrices = null;

                dialog.dismiss();
                applySystemOutEndStop();
            }
        });
        builder.setTitle("选择路线");
        builder.create().show();
    }

    @SuppressWarnings("unchecked")
    private void showSystemOutEndStopDialog() {

        // Same load-then-reopen path as the route dialog, with loadSystemOutInfo recognising this
        // method as caller.
        if (systemOutInfos == null) {
            loadSystemOutInfo();
            return;
        }
        // Passes only when a route tag exists, because the cast below needs it.
        if (systemOutRouteButton.getTag() == null) {
            Toast.makeText(this, "请选择路线", Toast.LENGTH_SHORT).show();
            return;
        }

        AlertDialog.Builder builder = App.instance.createDialogBuilder(this);
        Map<String, String> endStops = ((SystemOutLineAdjuestmentInfoVO) systemOutRouteButton.getTag()).getEndStops();
        String[] items = new String[endStops.size()];

        // Rows follow keySet order; the click handler reads keySet again from the same tag, so row
        // which maps to the same key as long as the map is unchanged.
        Object[] keys = endStops.keySet().toArray();
        for (int i = 0; i < endStops.size(); i++) {
            items[i] = endStops.get(keys[i]);
        }

        builder.setSingleChoiceItems(items, systemOutEndStopIndex, new DialogInterface.OnClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Map<String, String> endStops = ((SystemOutLineAdjuestmentInfoVO) systemOutRouteButton.getTag()).getEndStops();
                Object[] keys = endStops.keySet().toArray();
                // The tag holds the end-stop key, which loadTicketPrices and scanTicket send as
                // the system-out end stop.
                endStopButton.setTag(keys[which]);
                endStopButton.setText(endStops.get(keys[which]));
                systemOutEndStopIndex = which;

                //清空票面以及票面信息
                ticketTypeButton.setTag(null);
                ticketPrices = null;
                ticketTypeButton.setText("点击选择");
                dialog.dismiss();
                // Prices depend on the end stop, so the cleared list is fetched again for the new
                // one.
                loadTicketPrices();
            }
        });
        builder.setTitle("选择路线");
        builder.create().show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The options menu uses the same items as the popup, so both reach handleMenuItem.
        addMenuItems(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return handleMenuItem(item);
    }

    private void addMenuItems(Menu menu) {
        // handleMenuItem matches these titles as strings, so a title changed here must be changed
        // there too.
        menu.add("查看扫描统计");
        menu.add("查看报表");
        menu.add("扫错更正");
        menu.add("更正最近扫描的机场票");
        menu.add("开放备用班次");
        menu.add("查询车票");
        menu.add("设置默认路线");
    }

    /**
     * 扫错更正：还原当前票号的车票
     */
    public void refundTicket() {
        // Checks run in order: permission for @cancelTicket, a non-blank ticket number, then a
        // chosen route; each failure shows a toast and sends nothing.
        if (!PermissionUtils.hasViewPermission(this, "@cancelTicket")) {
            Toast.makeText(this, "无权限", Toast.LENGTH_SHORT).show();
            return;
        }
        // 判断是否已选择相关的其他控制
        if (ticketEdit.getText() == null || ticketEdit.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "请选择票号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (routeView.getTag() == null) {
            Toast.makeText(this, "请选择路线", Toast.LENGTH_SHORT).show();
            return;
        } else {
            App.instance.createDialogBuilder(this).setTitle("提示").setMessage("你确定要还原此票吗").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Route and ticket number are read when 确定 is pressed, not when the dialog
                    // opened, so edits made meanwhile are used.
                    String routeId = ((Route) routeView.getTag()).getRouteID();
                    String ticketNo = ticketEdit.getText().toString().trim();
                    final String url = App.apiUrl + "line/ScanStopJsonServlet.do";
                    final DateRequestParams params = new DateRequestParams();
                    params.put("action", "cancelTicket");
                    params.put("ticketNo", ticketNo);
                    params.put("routeId", routeId);
                    LogUtil.logDebug("test" + url + "?" + params);
                    ScanStopHelper.requestData(ScanstopActivity.this, url, params, new ResponseCallback() {
                        public void onResult(String result) {
                            // The server's reply text is shown as is in a long toast, whatever it
                            // says.
                            Toast.makeText(ScanstopActivity.this, result, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }).setNeutralButton("取消", null).show();
        }
    }

    private boolean handleMenuItem(MenuItem item) {
        // Dispatch is by title text; every branch falls through to return true, so the menu item
        // always counts as handled.
        if (item.getTitle().equals("查看报表")) {
            openTransshipInfo();
        } else if (item.getTitle().equals("扫错更正")) {
            refundTicket();
        } else if (item.getTitle().equals("设置默认上站")) {
            setDefaultStop();
        } else if (item.getTitle().equals("查看扫描统计")) {
            Intent intent = new Intent(this, TransshipCountActivity.class);
            if (routeView.getTag() != null) {
                intent.putExtra("defaultRouteId", ((Route) routeView.getTag()).getRouteID());
            }
            startActivity(intent);
        } else if (item.getTitle().equals("开放备用班次")) {
            // Passes the current route and stops as defaults; OpenLaActivity's result is
            // recognised in onActivityResult by its resultCode.
            Intent intent = new Intent(this, OpenLaActivity.class);
            if (routeView.getTag() != null) {
                intent.putExtra("defaultRoute", ((Route) routeView.getTag()).getRouteID());
            }
            if (beginStopView.getTag() != null) {
                intent.putExtra("defalltBeginStop", ((Func_node) beginStopView.getTag()).getFN_ID());
            }
            if (endStopView.getTag() != null) {
                intent.putExtra("defaultEndStop", ((Func_node) endStopView.getTag()).getFN_ID());
            }
            startActivityForResult(intent, 0);
            // The run is cleared right away so no scan uses it before onActivityResult reloads
            // runs.
            reachTimeView.setText("请选择");
            reachTimeView.setTag(null);
        } else if (item.getTitle().equals("更正最近扫描的机场票")) {
            cancelLastTicket();
        } else if (item.getTitle().equals("查询车票")) {
            Intent intent = new Intent(this, SearchTicketActivity.class);
            intent.putExtra("ticketNo", ticketEdit.getText().toString());
            startActivity(intent);
        } else if (item.getTitle().equals("设置默认路线")) {
            loadAllRoutes();
        }
        return true;
    }

    private void saveDefaultRoutes(final String routeIds) {
        // routeIds is a comma-terminated id list built by showRouteMultiChoice, e.g. "12,34,"; the
        // split keeps the trailing empty entry.
        String[] selRoutes = routeIds.split(",", -1);
        LogUtil.logDebug("test123456" + selRoutes.toString());
        boolean isDefaultRoute = false;
        for (int i = 0; i < selRoutes.length; i++) {
            LogUtil.logDebug("test123456" + selRoutes[i] + "defaultRoute:" + defaultRouteId);
            // If the current default is among the chosen ids it is saved again; a null
            // defaultRouteId throws inside the try, is printed, and leaves isDefaultRoute false.
            try {
                if (defaultRouteId.equals(selRoutes[i])) {

                    isDefaultRoute = true;
                    defaultRouteId = selRoutes[i];
                    PrefsUtils.saveString(ScanstopActivity.this, "scanstopDefaultRoute", defaultRouteId);
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
        if (!"".equals(routeIds)) {
            // Otherwise the first chosen id becomes the default, e.g. "12,34," saves "12".
            String defaultRouteStr = routeIds.substring(0, routeIds.indexOf(","));
            if (!isDefaultRoute) {
                PrefsUtils.saveString(ScanstopActivity.this, "scanstopDefaultRoute", defaultRouteStr);
            }
        }
        final DateRequestParams params = new DateRequestParams();
        String routeId = routeIds;
        if (!"".equals(routeIds)) {
            // Removes only the last comma, e.g. "12,34," becomes "12,34"; an empty routeIds is
            // sent as an empty searchRrouteId.
            routeId = routeIds.substring(0, routeIds.lastIndexOf(",")) + routeIds.substring(routeIds.lastIndexOf(",") + 1, routeIds.length());
        }
        routeId = routeId.replace(" ", "");
        params.put("searchRrouteId", routeId.trim());
        LogUtil.logDebug("testr1234" + routeId);

        NetworkRequests.postUrl(App.apiUrl + "sys/sysuser/updateSysRoute", params, new AsyncHttpResponseHandler() {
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
                Toast.makeText(ScanstopActivity.this, content, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String content) {
                JSONObject jo = JSONObject.parseObject(content);
                String errCode = jo.getString("errCode");
                LogUtil.logDebug("参数：" + params + "----");
                // errCode "0000" means success: the route label and index go back to unchosen (-1)
                // and the default is re-read, so loadRoutes' callback applies the new default
                // through selectDefaultRoute.
                if ("0000".equals(errCode)) {
                    ToastUtil.showToast(ScanstopActivity.this, "设置成功");
                    routeView.setText("");
                    routeIndex = -1;
                    defaultRouteId = PrefsUtils.getString2(ScanstopActivity.this, "scanstopDefaultRoute");

                    loadRoutes();
                    beginStopView.setText("请选择");
                    beginStopView.setTag(null);
                    // Indices are set to 0 rather than -1, so selectDefaultStops later picks a
                    // begin stop only when the route has exactly one.
                    beginStopIndex = 0;
                    endStopView.setText("请选择");
                    endStopView.setTag(null);
                    endStopIndex = 0;
                    reachTimeView.setText("请选择");
                    reachTimeView.setTag(null);
                    timeIndex = 0;
                } else {
                    ToastUtil.showToast(ScanstopActivity.this, content);
                }
                LogUtil.logDebug("test7默认路线返回信息：" + content);

            }

        });
    }

    private void cancelLastTicket() {
        try {
            // A missing begin stop makes getFN_ID throw; the catch prints it and no request is
            // sent.
            Func_node beginStop = (Func_node) beginStopView.getTag();

            final String url = App.apiUrl + "line/ScanStopJsonServlet.do";

            final DateRequestParams params = new DateRequestParams();
            params.put("action", "cancelLastJCTicket");
            // Sends the date shown in dateValueView, not the shared ScanStopHelper date, along
            // with the begin stop's FN_ID.
            params.put("date", dateValueView.getText().toString());
            params.put("beginStop", beginStop.getFN_ID());

            ScanStopHelper.requestData(ScanstopActivity.this, url, params, new ResponseCallback() {
                public void onResult(String result) {
                    ScanStopHelper.showAlert(ScanstopActivity.this, result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Route id to select automatically, from preferences or from the getDefaultInfo reply.
    private String defaultRouteId;
    // Begin-stop FN_ID to select automatically once stops load.
    private String defaultBeginStopId;
    // Proxy number sent as "proxyId"; while null, a system-out scan stops with a prompt to choose
    // a proxy.
    private String defaultProxyNo;

    /**
     * 初始化默认值
     */
    private void initDefaults() {
        // Saved values are used only when both the begin stop and the route are in preferences;
        // otherwise the server is asked for both.
        if (PrefsUtils.getString2(this, "scanstopDefaultBeginStop") != null
                && PrefsUtils.getString2(this, "scanstopDefaultRoute") != null) {
            defaultBeginStopId = PrefsUtils.getString2(this, "scanstopDefaultBeginStop");
            defaultRouteId = PrefsUtils.getString2(this, "scanstopDefaultRoute");
            selectDefaultRoute();
        } else {
            String url = App.apiUrl + "line/ScanStopJsonServlet.do?action=getDefaultInfo";
            LogUtil.logDebug(url);

            ScanStopHelper.requestData(ScanstopActivity.this, url, null, new ResponseCallback() {
                @Override
                public void onResult(String result) {
                    // The reply is expected as "route-beginStop", e.g. "7-42" gives route "7" and
                    // begin stop "42"; null, empty or dash-free replies only show a toast.
                    if (result == null || result.equals("") || result.split("-").length <= 1) {
                        Toast.makeText(ScanstopActivity.this, "加载默认站点失败，请手动选择。", Toast.LENGTH_SHORT).show();
                    } else {

                        defaultBeginStopId = result.split("-")[1];
                        defaultRouteId = result.split("-")[0];
                        PrefsUtils.saveString(ScanstopActivity.this, "scanstopDefaultBeginStop", defaultBeginStopId);
                        PrefsUtils.saveString(ScanstopActivity.this, "scanstopDefaultRoute", defaultRouteId);
                    }
                    // Called on both outcomes; without a default route id it returns at its guard
                    // and leaves the route unchosen.
                    selectDefaultRoute();
                }
            });
        }
    }

    /**
     * 选择默认路线
     */
    private void selectDefaultRoute() {
        // 如果没有选中过其他路线 & 已读取路线列表 & 已取得默认路线Id
        if (!(routeIndex == -1 && routes != null && defaultRouteId != null)) {
            // Routes loaded and defaultRouteId set are both required, and a route chosen by hand
            // (routeIndex not -1) is never overridden.
            return;
        }
        // The matching route takes index i + 1 to line up with the dialog's offset rows; no match
        // leaves the route unchosen and no stops are loaded.
        for (int i = 0; i < routes.size(); i++) {
            Route route = routes.get(i);
            if (route.getRouteID().equals(defaultRouteId)) {
                routeView.setText(route.getRouteName());
                routeView.setTag(route);
                routeIndex = i + 1;
                // 加载上下站信息
                loadStops();
                break;
            }
        }
    }

    /**
     * 选择默认站
     */
    private void selectDefaultStops() {
        // A route with exactly one begin stop selects it regardless of earlier choices; otherwise
        // defaultBeginStopId is applied only while beginStopIndex is still -1.
        if (beginStops != null && beginStops.size() == 1) {
            Func_node beginStop = beginStops.get(0);
            beginStopView.setText(beginStop.getFN_Name());
            beginStopView.setTag(beginStop);
            beginStopIndex = 1;
        } else if (beginStopIndex == -1 && beginStops != null && defaultBeginStopId != null) {
            for (int i = 0; i < beginStops.size(); i++) {
                Func_node beginStop = beginStops.get(i);
                if (beginStop.getFN_ID().equals(defaultBeginStopId)) {
                    beginStopView.setText(beginStop.getFN_Name());
                    beginStopView.setTag(beginStop);
                    beginStopIndex = i + 1;
                    break;
                }
            }
        }
        // The end stop follows the same one-stop rule; otherwise the saved scanstopDefaultEndStop
        // is applied, with no check of endStopIndex.
        if (endStops != null && endStops.size() == 1) {
            Func_node endStop = endStops.get(0);
            endStopView.setText(endStop.getFN_Name());
            endStopView.setTag(endStop);
            endStopIndex = 1;
        } else if (PrefsUtils.getString2(this, "scanstopDefaultEndStop") != null && endStops != null) {
            String defaultEndStopId = PrefsUtils.getString2(this, "scanstopDefaultEndStop");
            for (int i = 0; i < endStops.size(); i++) {
                Func_node endstop = endStops.get(i);
                if (endstop.getFN_ID().equals(defaultEndStopId)) {
                    endStopView.setText(endstop.getFN_Name());
                    endStopView.setTag(endstop);
                    endStopIndex = i + 1;
                    break;
                }
            }
        }
        // Shows either the end-stop row or the radio group for the chosen route and begin stop,
        // then loads runs once both stops are set.
        updateTransshipView();
        if (beginStopView.getTag() != null && endStopView.getTag() != null) {
            loadLineAdjustments();
        }
    }

    @SuppressWarnings("deprecation")
    private void showRouteDialog() {
        // With no routes, loadRoutes runs and, since clickedViewId is rel_route, reopens this
        // dialog when the reply arrives.
        if (routes == null) {
            loadRoutes();
            return;
        }

        AlertDialog.Builder builder = App.instance.createDialogBuilder(this);

        String[] items = new String[routes.size() + 1];
        items[0] = "请选择";
        for (int i = 0; i < routes.size(); i++) {
            items[i + 1] = routes.get(i).getRouteName();
        }

        // Row 0 is "请选择"; routeIndex is passed as the checked row, so -1 shows nothing checked.
        builder.setSingleChoiceItems(items, routeIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clears system-out and ticket-type choices first, since they belong to the old
                // route.
                resetSelections();
                if (which == 0) {
                    routeView.setText("请选择");
                    routeView.setTag(null);
                } else {
                    Route route = routes.get(which - 1);

                    routeView.setText(route.getRouteName());
                    routeView.setTag(route);

                    // 保存选择值
                    PrefsUtils.saveString(ScanstopActivity.this, "scanstopDefaultRoute", route.getRouteID());

                }
                // Everything downstream of the route goes back to 0-based unchosen, including
                // stops, run, ticket type and both stop lists, so no value from the old route can
                // reach a scan.
                routeIndex = which;
                beginStops = null;
                endStops = null;
                beginStopView.setText("请选择");
                beginStopView.setTag(null);
                beginStopIndex = 0;
                endStopView.setText("请选择");
                endStopView.setTag(null);
                endStopIndex = 0;
                reachTimeView.setText("请选择");
                reachTimeView.setTag(null);
                lineAdjustments = null;
                targetStopsView.setText("");
                timeIndex = 0;
                ticketTypeButton.setTag(null);
                ticketTypeButton.setText("选择票种");
                ticketTypeIndex = 0;
                lineNoView.setText("");

                // clickedViewId is rel_route here, so the stops reply goes to selectDefaultStops
                // rather than opening a stop dialog.
                loadStops();

                dialog.dismiss();
            }
        });
        builder.setTitle("选择路线");
        builder.create().show();
    }

    @SuppressWarnings("deprecation")
    private void showBeginStopDialog() {
        // Stops depend on a route, so none is shown without one; a null list starts loadStops,
        // whose reply reopens this dialog via clickedViewId.
        if (routeView.getTag() == null) {
            ToastUtil.showToast(this, "请选择路线");
            return;
        }
        if (beginStops == null) {
            loadStops();
            return;
        }

        AlertDialog.Builder builder = App.instance.createDialogBuilder(this);

        String[] items = new String[beginStops.size() + 1];
        items[0] = "请选择";
        for (int i = 0; i < beginStops.size(); i++) {
            items[i + 1] = beginStops.get(i).getFN_Name();
        }

        builder.setSingleChoiceItems(items, beginStopIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // System-out and ticket-type choices are cleared before the begin stop changes.
                resetSelections();
                if (which == 0) {
                    beginStopView.setText("请选择");
                    beginStopView.setTag(null);
                } else {
                    Func_node beginStop = beginStops.get(which - 1);

                    beginStopView.setText(beginStop.getFN_Name());
                    beginStopView.setTag(beginStop);

                    // 保存选择值
                    PrefsUtils.saveString(ScanstopActivity.this, "scanstopDefaultBeginStop", beginStop.getFN_ID());

                    // The begin stop decides whether the end stop shows as a row or as radio
                    // buttons, so that view is rebuilt before runs load.
                    updateTransshipView();
                    if (endStopView.getTag() != null) {
                        loadLineAdjustments();
                    }
                }

                // These resets run after loadLineAdjustments has started; its reply arrives later
                // through the callback and sets lineAdjustments again.
                beginStopIndex = which;
                reachTimeView.setTag(null);
                reachTimeView.setText("请选择");
                targetStopsView.setText("");
                timeIndex = 0;
                ticketTypeButton.setTag(null);
                ticketTypeButton.setText("选择票种");
                ticketTypeIndex = 0;
                lineAdjustments = null;
                lineNoView.setText("");
                dialog.dismiss();
            }
        });
        builder.setTitle("上站");
        builder.create().show();
    }

    private void updateTransshipView() {
        // Uses the tags of the route and begin stop, so either one unchosen falls to the plain
        // end-stop row.
        Route route = (Route) routeView.getTag();
        Func_node beginStop = (Func_node) beginStopView.getTag();
        LogUtil.logDebug("test77TicketSale_Config.getShortRoute():" + RouteConfig.getShortRoute());

        LogUtil.logDebug("test77TicketSale_Config.getTransshipStop()" + RouteConfig.getTransshipStop());


        // The radio group replaces the end-stop row only for a route with direction "0" whose id
        // is in the '/'-separated short-route list and a begin stop in the '/'-separated
        // transship-stop list, e.g. list "3/5" with route id "5".
        if (route != null && route.getRouteDirection().equals("0")
                && ScanStopHelper.containsItem(RouteConfig.getShortRoute().split("/"), route.getRouteID())
                && beginStop != null
                && ScanStopHelper.containsItem(RouteConfig.getTransshipStop().split("/"), beginStop.getFN_ID())
                ) {
            endStopLayout.setVisibility(View.GONE);
            endStopRadioGroup.setVisibility(View.VISIBLE);
            showEndStopRadio();
        } else {
            endStopLayout.setVisibility(View.VISIBLE);
            endStopRadioGroup.setVisibility(View.GONE);
            // Removing the radio buttons keeps a hidden group from holding a stale end stop.
            endStopRadioGroup.removeAllViews();
        }
    }

    /**
     * 设置下站
     *
     * @param endStop
     */
    public void setEndStop(Func_node endStop) {
        // Called when an end-stop radio button is checked; it mirrors the end-stop dialog's resets
        // but skips resetSelections and leaves endStopIndex unchanged.
        endStopView.setText(endStop.getFN_Name());
        endStopView.setTag(endStop);

        // 保存选择值
        PrefsUtils.saveString(this, "scanstopDefaultEndStop", endStop.getFN_ID());
        // 重置
        reachTimeView.setTag(null);
        reachTimeView.setText("请选择");
        targetStopsView.setText("");

        timeIndex = 0;
        ticketTypeButton.setTag(null);
        ticketTypeButton.setText("选择票种");
        ticketTypeIndex = 0;
        lineAdjustments = null;
        lineNoView.setText("");
        endStopButton.setTag(null);


        // Clearing clickedViewId makes the runs reply auto-select a default run instead of opening
        // the time or drive dialog.
        clickedViewId = 0;

        // 加载时间
        if (beginStopView.getTag() != null) {
            loadLineAdjustments();
        }
    }

    private void showEndStopRadio() {
        // Rebuilt from scratch each time, so radio buttons never pile up across begin-stop
        // changes.
        endStopRadioGroup.removeAllViews();
        endStopRadioGroup.clearCheck();
        RadioButton rb;

        // RadioButton监听
        OnCheckedChangeListener checkListener = new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Func_node stop = (Func_node) buttonView.getTag();
                    setEndStop(stop);
                }
            }
        };

        // A plain label is the group's first child, ahead of the radio buttons.
        TextView tv = new TextView(this);
        tv.setText("  选择下站: ");
        tv.setTextSize(14);
        endStopRadioGroup.addView(tv);

        // The end stop already chosen wins over the saved one; with neither, no button starts
        // checked.
        String defaultEndStopFnId = null;
        if (endStopView.getTag() != null) {
            defaultEndStopFnId = ((Func_node) endStopView.getTag()).getFN_ID();
        } else if (PrefsUtils.getString2(this, "scanstopDefaultEndStop") != null) {
            defaultEndStopFnId = PrefsUtils.getString2(this, "scanstopDefaultEndStop");
        }

        for (Func_node stop : endStops) {
            rb = new RadioButton(this);
            endStopRadioGroup.addView(rb);
            rb.setText(stop.getFN_Name());
            rb.setTag(stop);
            rb.setOnCheckedChangeListener(checkListener);
            // The id is the stop's hashCode so RadioGroup.check can target the button for the
            // default stop.
            rb.setId(stop.hashCode());
            if (stop.getFN_ID().equals(defaultEndStopFnId)) {
                rb.setSelected(true);
                // Checking the default fires checkListener, which calls setEndStop and so reloads
                // runs for that stop.
                endStopRadioGroup.check(stop.hashCode());
            }
        }
    }

    /**
     * 显示下站选择
     */
    @SuppressWarnings("deprecation")
    private void showEndStopDialog() {
        // Needs a route; a null endStops list starts loadStops, whose reply reopens this dialog
        // because clickedViewId is rel_stopInfoEnd.
        if (routeView.getTag() == null) {
            ToastUtil.showToast(this, "请选择路线");
            return;
        }
        if (endStops == null) {
            loadStops();
            return;
        }
        AlertDialog.Builder builder = App.instance.createDialogBuilder(this);
        String[] items = new String[endStops.size() + 1];
        items[0] = "请选择";
        for (int i = 0; i < endStops.size(); i++) {
            items[i + 1] = endStops.get(i).getFN_Name();
        }
        builder.setSingleChoiceItems(items, endStopIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // System-out and ticket-type choices are cleared before the end stop changes.
                resetSelections();
                if (which == 0) {
                    endStopView.setText("请选择");
                    endStopView.setTag(null);
                } else {
                    Func_node stop = endStops.get(which - 1);

                    endStopView.setText(stop.getFN_Name());
                    endStopView.setTag(stop);

                    // 保存选择值
                    PrefsUtils.saveString(ScanstopActivity.this, "scanstopDefaultEndStop", stop.getFN_ID());

                    // Runs are loaded only when a begin stop is also set, since the request sends
                    // both stop ids.
                    if (beginStopView.getTag() != null) {
                        loadLineAdjustments();
                    }
                }

                // As in the begin-stop dialog, these resets happen after the runs request has
                // started and are overwritten by its reply.
                endStopIndex = which;
                reachTimeView.setTag(null);
                reachTimeView.setText("请选择");
                targetStopsView.setText("");
                timeIndex = 0;
                ticketTypeButton.setTag(null);
                ticketTypeButton.setText("选择票种");
                ticketTypeIndex = 0;
                lineAdjustments = null;
                lineNoView.setText("");
                dialog.dismiss();
                endStopButton.setTag(null);
            }
        });
        builder.setTitle("下站");
        builder.create().show();
    }

    private void loadStops() {
        // Without a route there is nothing to ask for, so nothing is loaded and nothing is reset.
        if (routeView.getTag() == null)
            return;

        // Nulling both lists first lets the stop dialogs see that a load is in progress.
        beginStops = null;
        endStops = null;
        showLoading();

        final String url = App.apiUrl + "line/ScanStopJsonServlet.do?action=getstopinfo&routeid=" + ((Route) routeView.getTag()).getRouteID() + "&defaultStation=0";
        LogUtil.logDebug("test666路径：" + url);
        ScanStopHelper.requestData(ScanstopActivity.this, url, null, new ResponseCallback() {
            @Override
            public void onResult(String result) {
                // The reply is a map with "befnMap" for begin stops and "fnMap" for end stops,
                // each mapping keys to lists of Func_node.
                Map<String, Map<String, List<Func_node>>> map = ScanStopHelper.decodeWithReference(result, new TypeReference<Map<String, Map<String, List<Func_node>>>>() {
                });

                Map<String, List<Func_node>> brfnMap = map.get("befnMap");
                LogUtil.logDebug("12345678返回的东西：" + url + "brfnMap:" + brfnMap);
                beginStops = new ArrayList<Func_node>();
                if (brfnMap != null && brfnMap.size() > 0) {
                    Iterator<String> iterator = brfnMap.keySet().iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        List<Func_node> funList = brfnMap.get(key);
                        LogUtil.logDebug("test666funList:" + funList);
                        if (funList != null && funList.size() > 0) {
                            // Each list is sorted ascending by getFN_Sort and appended, so stops
                            // run in order inside each list while lists follow the map's key
                            // order.
                            new ListSorter<Func_node>().sortByField(funList, "getFN_Sort", "asc"); // 按站点顺序排序

                            for (int i = 0; i < funList.size(); i++) {
                                Func_node node = funList.get(i);
                                beginStops.add(node);
                            }
                        }
                    }
                }

                endStops = new ArrayList<Func_node>();
                Map<String, List<Func_node>> fnMap = map.get("fnMap");
                if (fnMap != null && fnMap.size() > 0) {
                    Iterator<String> iterator = fnMap.keySet().iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        List<Func_node> stopList = fnMap.get(key);
                        if (stopList != null && stopList.size() > 0) {
                            new ListSorter<Func_node>().sortByField(stopList, "getFN_Sort", "asc"); // 按站点顺序排序

                            for (int i = 0; i < stopList.size(); i++) {
                                Func_node node = stopList.get(i);
                                endStops.add(node);
                            }
                        }
                    }
                }
                if (null == beginStops || null == endStops) {
                    Toast.makeText(ScanstopActivity.this, "发生错误", Toast.LENGTH_LONG).show();
                    LogUtil.logWarn(result);
                } else {
                    // The click that started this load decides what follows: the begin or end
                    // dialog reopens, and any other source applies default stops.
                    if (clickedViewId == R.id.rel_stopInfoBegin) {
                        showBeginStopDialog();
                    } else if (clickedViewId == R.id.rel_stopInfoEnd) {
                        showEndStopDialog();
                    } else {
                        selectDefaultStops();
                    }
                }
            }
        });
    }

    private void loadRoutes(){
        showLoading();

        DateRequestParams params = new DateRequestParams();
        // isSearch "0" asks for the routes used by the main route dialog; loadAllRoutes sends "1".
        params.put("isSearch", "0");
        ScanStopHelper.requestData(ScanstopActivity.this, App.apiUrl + "line/ScanStopJsonServlet.do?action=getLine", params, new ResponseCallback() {
            @Override
            public void onResult(String result) {
                routes = ScanStopHelper.decodeList(result, Route.class);
                LogUtil.logDebug("扫描路线信息:" + App.apiUrl + "line/Agency_AbookServlet.do" + "参数：" + "----" + "返回结果：" + "------" + routes);
                // A reply that does not decode leaves routes null, so the next route click tries
                // again.
                if (null == routes) {
                    Toast.makeText(ScanstopActivity.this, "发生错误", Toast.LENGTH_LONG).show();
                    LogUtil.logWarn(result);

                } else if (clickedViewId == R.id.rel_route) {
                    // 获取到路线
                    showRouteDialog();
                } else {
                    // Without a route click, the reply applies the saved default route.
                    selectDefaultRoute();
                }
            }
        });
    }

    /**
     * 显示时间选择对话框
     */
    @SuppressWarnings({"deprecation", "rawtypes"})
    private void showTimeDialog() {
        // A missing run list prompts for whichever stop is missing, or loads runs, whose reply
        // reopens this dialog because clickedViewId is rel_time.
        Object beginStop = beginStopView.getTag();
        Object endStop = endStopView.getTag();
        if (lineAdjustments == null) {
            if (beginStop == null) {
                ToastUtil.showToast(this, "请选择上站");

            } else if (endStop == null) {
                ToastUtil.showToast(this, "请选择下站");
            } else {
                loadLineAdjustments();
            }

            return;
        } else if (lineAdjustments.size() == 0) {
            ToastUtil.showToast(this, "没有班次");
            return;
        }

        try {
            final String beginStopId = ((Func_node) beginStop).getFN_ID();
            AlertDialog.Builder builder = App.instance.createDialogBuilder(this);
            // Row 0 is "请选择" and row i + 1 shows run i.
            CharSequence[] items = new CharSequence[lineAdjustments.size() + 1];
            items[0] = "请选择";

            for (int i = 0; i < lineAdjustments.size(); i++) {

                String isTransshipTime = lineAdjustments.get(i).getLA_Spare();
                LogUtil.logDebug("test77TicketSale_Config.getTransshipStop()" + RouteConfig.getTransshipStop());
                if (((Route) routeView.getTag()).getRouteID().equals(getString(R.string.HK_TO_SZ_ROUTE_ID))
                        && ScanStopHelper.containsItem(RouteConfig.getTransshipStop().split("/"), beginStopId)) {
                    isTransshipTime = lineAdjustments.get(i).getLA_No().substring(10);
                }
                // The label is the run's time for the begin stop in red, followed by LA_No from
                // character 10 on, e.g. a 14-character LA_No contributes its last four characters.
                isTransshipTime = lineAdjustments.get(i).getLA_No().substring(10);
                items[i + 1] = Html.fromHtml("<font color='red'>" + ScanStopHelper.findAdjustedTime(lineAdjustments.get(i), beginStopId) + "</font>" + "&nbsp;" + isTransshipTime);
            }

            builder.setSingleChoiceItems(items, timeIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Choosing a run clears system-out and ticket-type choices before the run is
                    // applied.
                    resetSelections();
                    if (which == 0) {
                        reachTimeView.setText("请选择");
                        reachTimeView.setTag(null);
                        targetStopsView.setText("");
                    } else {
                        LineAdjustment lineAdjustment = lineAdjustments.get(which - 1);

                        // The shown time comes from the run and the begin stop, so the same run
                        // can display different times at different stops.
                        String plannedTime = ScanStopHelper.findAdjustedTime(lineAdjustment, beginStopId);

                        reachTimeView.setText(plannedTime);
                        reachTimeView.setTag(lineAdjustment);

                        lineNoView.setText(lineAdjustment.getLA_No());

                        targetStopsView.setText(lineAdjustment.getLA_Spare());
                        // 保存当前选择的时间id到preference
                        PrefsUtils.saveString(ScanstopActivity.this, "scanstopDefaultTime",
                                lineAdjustment.getLA_ID() + "");
                    }

                    timeIndex = which;
                    ticketTypeButton.setTag(null);

                    // System-out data depends on the run, so it is dropped and fetched again when
                    // the system-out box is checked.
                    systemOutRouteButton.setTag(null);

                    systemOutInfos = null;
                    systemOutRouteIndex = -1;

                    dialog.dismiss();
                    if (systemTicketCheckBox.isChecked()) {
                        loadSystemOutInfo();
                    }
                }
            });
            builder.setTitle("时间");
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取时间
     */
    @SuppressWarnings({"deprecation", "unchecked", "rawtypes"})
    private void loadLineAdjustments() {
        // A missing route or stop tag throws while the params are built; the catch prints it and
        // no request is sent.
        try {
            final DateRequestParams params = new DateRequestParams();
            params.put("action", "getscanline");
            params.put("routeId", ((Route) routeView.getTag()).getRouteID());
            // Sends the shared ScanStopHelper date, set in onCreate and by the date picker.
            params.put("totalDate", ScanStopHelper.getDate());
            params.put("beginStop", ((Func_node) beginStopView.getTag()).getFN_ID());
            params.put("endStop", ((Func_node) endStopView.getTag()).getFN_ID());

            final String url = App.apiUrl + "line/ScanStopJsonServlet.do";
            Log.d("url", url + "?" + params);
            ScanStopHelper.requestData(ScanstopActivity.this, url, params, new ResponseCallback() {
                @Override
                public void onResult(String result) {
                    LogUtil.logDebug("test77url:" + url + "params:" + params + "返回结果：" + result);
                    // The reply is parsed as a JSON array of runs; a reply that cannot be parsed
                    // leaves null and shows an error toast.
                    lineAdjustments = JSONArray.parseArray(result, LineAdjustment.class);
                    if (null == lineAdjustments) {
                        Toast.makeText(ScanstopActivity.this, "发生错误", Toast.LENGTH_LONG).show();
                        LogUtil.logWarn(result);
                    } else {
                        // The time and drive dialogs reopen when they started the load; any other
                        // source picks a default run.
                        if (clickedViewId == R.id.rel_time) {
                            showTimeDialog();
                        } else if (clickedViewId == R.id.drive) {
                            showDriveDialog();
                        } else {
                            selectDefaultTime();
                        }

                        // With the system-out box checked, system-out routes are refreshed for the
                        // new runs.
                        if (systemTicketCheckBox.isChecked()) {
                            loadSystemOutInfo();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 选择默认时间
    protected void selectDefaultTime() {
        // The current time as HHmm is compared with each run's LA_Spare2 with its colon removed,
        // both as integers.
        LineAdjustment selectedAdjustment = null;
        SimpleDateFormat sdf = new SimpleDateFormat("HHmm");
        String currentTime = sdf.format(new Date());
        // An empty run list leaves the run unchosen.
        if (lineAdjustments.size() > 0) {

            // The run saved by the time dialog wins when its LA_ID is still in the list; its time
            // is shown for the begin stop.
            if (PrefsUtils.getString2(this, "scanstopDefaultTime") != null) {
                String defaultLineAdjustmentTime = PrefsUtils.getString2(this, "scanstopDefaultTime");
                for (int i = 0; i < lineAdjustments.size(); i++) {
                    LineAdjustment adjustment = lineAdjustments.get(i);
                    if (adjustment.getLA_ID().toString().equals(defaultLineAdjustmentTime)) {
                        selectedAdjustment = adjustment;
                        timeIndex = i + 1;
                        reachTimeView.setText(ScanStopHelper.findAdjustedTime(selectedAdjustment, ((Func_node) beginStopView.getTag()).getFN_ID()));
                        reachTimeView.setTag(selectedAdjustment);

                        lineNoView.setText(selectedAdjustment.getLA_No());

                        targetStopsView.setText(selectedAdjustment.getLA_Spare());
                        return;
                    }
                }
            }

            // 选择当前时间之后最近的班次
            String closelyTime = "";
            // Among runs at or after now, the earliest is picked, e.g. now 0815 with runs 08:00,
            // 08:30 and 09:00 picks 08:30 and timeIndex 2.
            for (int i = 0; i < lineAdjustments.size(); i++) {
                LineAdjustment adjustment = lineAdjustments.get(i);
                if (null != adjustment.getLA_Spare2()
                        && Integer.parseInt(adjustment.getLA_Spare2().replace(":", "")) >= Integer.parseInt(currentTime)
                        && (selectedAdjustment == null || Integer.parseInt(selectedAdjustment.getLA_Spare2().replace(":", "")) > Integer.parseInt(adjustment.getLA_Spare2().replace(":",
                        "")))) {
                    closelyTime = adjustment.getLA_Spare2();
                    timeIndex = i + 1;
                    selectedAdjustment = adjustment;
                }
            }
            // Here the label shows LA_Spare2 itself, not the begin-stop time that the restore path
            // shows.
            if (!"".equals(closelyTime)) {
                reachTimeView.setText(closelyTime);
                reachTimeView.setTag(selectedAdjustment);

                lineNoView.setText(selectedAdjustment.getLA_No());

                targetStopsView.setText(selectedAdjustment.getLA_Spare());
            } else {
                // 没有之后的班次时选择最晚的班次
                for (int i = 0; i < lineAdjustments.size(); i++) {
                    LineAdjustment adjustment = lineAdjustments.get(i);
                    if (null != adjustment.getLA_Spare2() && (selectedAdjustment == null || Integer.parseInt(selectedAdjustment.getLA_Spare2().replace(":", "")) < Integer
                            .parseInt(adjustment.getLA_Spare2().replace(":", "")))) {
                        closelyTime = adjustment.getLA_Spare2();
                        timeIndex = i + 1;
                        selectedAdjustment = adjustment;
                    }
                }
                reachTimeView.setText(closelyTime);
                reachTimeView.setTag(selectedAdjustment);

                lineNoView.setText(selectedAdjustment.getLA_No());
                targetStopsView.setText(selectedAdjustment.getLA_Spare());
            }
        }
    }

    private void setDefaultStop() {
        // A begin stop must be chosen; the route tag is read alongside it.
        if (beginStopView.getTag() == null) {
            ToastUtil.showToast(this, "请选择上站");
            return;
        }

        final Func_node beginStop = (Func_node) beginStopView.getTag();
        final Route route = (Route) routeView.getTag();

        final String url = App.apiUrl + "comm/System_User_Servlet.do";

        final DateRequestParams params = new DateRequestParams();
        params.put("action", "setDefaultStop");
        params.put("routeId", route.getRouteID());
        params.put("stationID", beginStop.getFN_ID());

        ScanStopHelper.requestData(ScanstopActivity.this, url, params, new ResponseCallback() {
            @Override
            public void onResult(String result) {
                // A reply of "T" means success; any other reply is shown from its third character
                // on, e.g. "F:busy" shows "busy".
                if (result.trim().equals("T"))
                    ToastUtil.showToast(ScanstopActivity.this, "设置成功");
                else
                    Toast.makeText(ScanstopActivity.this, result.substring(2), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Last clicked view id; async loaders read it to decide whether to reopen a dialog or apply
    // defaults, and setEndStop resets it to 0.
    private int clickedViewId;

    @Override
    public void onClick(View v) {
        // Stored before dispatch so that loads started inside the show methods see which row was
        // clicked.
        clickedViewId = v.getId();
        switch (v.getId()) {
            case R.id.dateSelect: // 选择日期
                showDatePicker();
                break;
            case R.id.rel_route:// 选择路线
                showRouteDialog();
                clickedViewId = v.getId();
                break;
            case R.id.rel_stopInfoBegin:// 选择上站
                showBeginStopDialog();
                clickedViewId = v.getId();
                break;
            case R.id.rel_stopInfoEnd:// 选择下站
                showEndStopDialog();
                clickedViewId = v.getId();
                break;
            case R.id.rel_time: // 选择时间
                showTimeDialog();
                clickedViewId = v.getId();
                break;
            case R.id.systemOutRoute: // 选择系统外路线
                showSystemOutRouteDialog();
                break;
            case R.id.systemOutEndStop: // 选择系统外下站
                showSystemOutEndStopDialog();
                break;
            case R.id.selProxy: // 选择代理
                // SelProxyActivity's result is recognised in onActivityResult by its resultCode,
                // not by this request code.
                startActivityForResult(new Intent(this, SelProxyActivity.class), 0);
                break;
            case R.id.ticktstype: // 选择票种
                // Set so that, if prices must load first, loadTicketPrices opens the type dialog
                // afterwards.
                clickedViewId = R.id.ticktstype;
                showTicketTypeDialog();
                break;
            case R.id.scan:
                scanTicket("first");
                break;
            case R.id.vievScan: // open seat activity
                openSeatActivity();
                break;
            case R.id.vievCount: // open stop info activity
                openStopInfo();
                break;
            case R.id.vievForms: // open the route/date report
                startActivity(new Intent(this, ScanstopFormsActivity.class));
                break;
            case R.id.setDefaultStop:
                setDefaultStop();
                break;
            case R.id.drive: // open drive window
                // Set so that a runs load started by showDriveDialog reopens the drive dialog.
                clickedViewId = R.id.drive;
                showDriveDialog();
                break;
            case R.id.gateInfo:
                Intent intent = new Intent(this, GateInfoActivity.class);
                // The gate screen gets the route, its direction, the end stop and the run's
                // transship time as defaults whenever each is set.
                if (routeView.getTag() != null) {
                    intent.putExtra("defaultRouteId", ((Route) routeView.getTag()).getRouteID());
                    intent.putExtra("d", ((Route) routeView.getTag()).getRouteDirection());
                }
                if (endStopView.getTag() != null) {
                    intent.putExtra("defaultEndStop", ((Func_node) endStopView.getTag()).getFN_ID());
                }
                if (reachTimeView.getTag() != null) {
                    intent.putExtra("defaultTime", ScanStopHelper.findTransshipTime((LineAdjustment) reachTimeView.getTag()));
                }

                startActivity(intent);
                break;
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right:
                showMoreMenu();
                break;
            default:
                break;
        }
    }

    private void showDriveDialog() {
        Object beginStop = beginStopView.getTag();
        Object endStop = endStopView.getTag();
        // Same gating as the time dialog; a load started here reopens the drive dialog because
        // clickedViewId is drive.
        if (lineAdjustments == null) {
            if (beginStop == null) {
                ToastUtil.showToast(this, "请选择上站");

            } else if (endStop == null) {
                ToastUtil.showToast(this, "请选择下站");
            } else {
                loadLineAdjustments();
            }

            return;
        } else if (lineAdjustments.size() == 0 || lineAdjustments.get(0) == null) {
            showAlert("没有班次");
            return;
        }

        // A fresh dialog view is inflated each time and its widgets replace the drive fields that
        // doDrive reads.
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_drive, null);
        driveTimeSpinner = (Spinner) v.findViewById(R.id.time);
        lpNumberEdit = (EditText) v.findViewById(R.id.lpnumber);
        driveStopInfoView = (TextView) v.findViewById(R.id.stopInfo);
        driveTimeEdit = (EditText) v.findViewById(R.id.driveTime);
        OnKeyListener onKeyListener = new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on key-down in either field submits the drive; other keys are left to the
                // EditText.
                boolean handled = false;
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) { // 回车键
                    doDrive();
                    handled = true;
                }
                return handled;
            }
        };
        lpNumberEdit.setOnKeyListener(onKeyListener);
        driveTimeEdit.setOnKeyListener(onKeyListener);

        // The departure time is prefilled with the current time as HHmm, which meets doDrive's
        // four-character rule.
        SimpleDateFormat sdf = new SimpleDateFormat("HHmm");
        String currentTime = sdf.format(new Date());
        driveTimeEdit.setText(currentTime);

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                // A line break in either field submits; s is compared with the plate field's
                // Editable to decide which field gets the stripped text.
                if (text.indexOf('\r') >= 0 || text.indexOf('\n') >= 0) {
                    text = text.replace("\r", "").replace("\n", "");

                    (s == lpNumberEdit.getText() ? lpNumberEdit : driveTimeEdit).setText(text);

                    doDrive();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        lpNumberEdit.addTextChangedListener(textWatcher);
        driveTimeEdit.addTextChangedListener(textWatcher);

        driveLineAdjustments = new ArrayList<LineAdjustment>();
        List<String> items = new ArrayList<String>();
        LineAdjustment lineAdjustment;

        // The dialog offers only the run already chosen, so without one it returns before building
        // the dialog.
        if (reachTimeView.getTag() == null) {
            ToastUtil.showToast(this, "请选择时间");
            return;
        }
        lineAdjustment = (LineAdjustment) reachTimeView.getTag();
        driveLineAdjustments.add(lineAdjustment);
        items.add(reachTimeView.getText().toString());

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, items);
        driveTimeSpinner.setAdapter(adapter);
        driveTimeSpinner.setSelection(0);
        driveTimeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Selecting a run posts getStopQWInfo with its LA_No, begin-stop time and begin stop,
            // and shows the reply text inside the dialog.
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                driveStopInfoView.setText("载入扫描统计...");
                LineAdjustment lineAdjustment = driveLineAdjustments.get(position);

                final String url = App.apiUrl + "line/ScanStopJsonServlet.do";
                DateRequestParams params = new DateRequestParams();
                params.put("action", "getStopQWInfo");
                params.put("bcNo", lineAdjustment.getLA_No());
                params.put("time",
                        ScanStopHelper.findAdjustedTime(lineAdjustment, ((Func_node) beginStopView.getTag()).getFN_ID()));
                params.put("beginStop", ((Func_node) beginStopView.getTag()).getFN_ID());
                NetworkRequests.postUrl(url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int arg0, Header[] arg1, String content) {
                        driveStopInfoView.setText(content == null ? "" : content);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        driveStopInfoView.setText("网络出现问题.");
                    }

                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // 开车 calls doDrive; 取消 and cancel both hand the dialog to
        // ScanStopHelper.markDialogShowing.
        driveDialog = App.instance.createDialogBuilder(this).setTitle("开车" + "    " + reachTimeView.getText()).setPositiveButton("开车 ", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                doDrive();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ScanStopHelper.markDialogShowing(dialog);
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ScanStopHelper.markDialogShowing(dialog);
            }
        }).setView(v).create();

        driveDialog.show();
    }

    private void openTransshipInfo() {
        Intent intent = new Intent(this, TransshipInfoActivity.class);
        // Passes the route, plus the run's transship time when the route has direction "0" and is
        // in the short-route list.
        Route route = (Route) routeView.getTag();
        LineAdjustment lineAdjustment = (LineAdjustment) reachTimeView.getTag();
        if (route != null) {
            intent.putExtra("defaultRouteId", route.getRouteID());
            LogUtil.logDebug("test77TicketSale_Config.getShortRoute()" + RouteConfig.getShortRoute());
            if (lineAdjustment != null && "0".equals(route.getRouteDirection())
                    && ScanStopHelper.containsItem(RouteConfig.getShortRoute().split("/"), route.getRouteID())) {
                intent.putExtra("defaultLaTransshipTime", ScanStopHelper.findTransshipTime(lineAdjustment));
            }
        }
        startActivity(intent);
    }

    private void openSeatActivity() {
        // A run can only be chosen once route and both stops are set, and the route and stop
        // dialogs clear the run when they clear those, so their tags are read here without checks.
        if (reachTimeView.getTag() == null) {
            ToastUtil.showToast(this, "请选择时间");
            return;
        }
        LineAdjustment la = ((LineAdjustment) reachTimeView.getTag());
        Intent intent = new Intent(this, ScanstopSeatActivity.class);

        intent.putExtra("routeId", ((Route) routeView.getTag()).getRouteID());
        intent.putExtra("LA_No", la.getLA_No());
        intent.putExtra("ISP", la.getIsSpecial() + "");
        intent.putExtra("Line_ID", la.getLine_ID() + "");
        intent.putExtra("beginStop", ((Func_node) beginStopView.getTag()).getFN_ID());
        intent.putExtra("endStop", ((Func_node) endStopView.getTag()).getFN_ID());
        intent.putExtra("time", reachTimeView.getText());
        intent.putExtra("beginStopName", beginStopView.getText().toString());
        intent.putExtra("la", la);
        startActivity(intent);
    }

    private void openStopInfo() {
        if (reachTimeView.getTag() == null) {
            ToastUtil.showToast(this, "请选择时间");
            return;
        }
        LineAdjustment la = (LineAdjustment) reachTimeView.getTag();
        Intent intent = new Intent(this, StopInfoActivity.class);

        // chxValue joins LA_No, Line_ID and isSpecial with '|'.
        intent.putExtra("chxValue", la.getLA_No() + "|" + la.getLine_ID() + "|" + la.getIsSpecial());
        intent.putExtra("LineID", la.getLine_ID());
        intent.putExtra("LineAdjustmentID", la.getLA_ID());
        intent.putExtra("beginDate", ScanStopHelper.getDate());
        intent.putExtra("", la.getLA_No());
        intent.putExtra("time", reachTimeView.getText());
        intent.putExtra("beginStopName", beginStopView.getText().toString());
        intent.putExtra("routeId", ((Route) routeView.getTag()).getRouteID());
        intent.putExtra("beginStopId", ((Func_node) beginStopView.getTag()).getFN_ID());
        intent.putExtra("transshipTime", ScanStopHelper.findTransshipTime(la));
        LogUtil.logDebug("test123" + la);
        startActivity(intent);
    }

    private void doDrive() {
        // The drive fields are nulled after every drive, so a stray Enter from a closed dialog
        // ends here with a toast.
        if (driveTimeSpinner == null || lpNumberEdit == null || driveLineAdjustments == null || driveDialog == null) {
            Toast.makeText(this, "数据异常", Toast.LENGTH_SHORT).show();
            return;
        }
        String lpNumber = lpNumberEdit.getText().toString();
        if (lpNumber == null || lpNumber.trim().length() == 0) {
            ToastUtil.showToast(this, "请输入车牌号");
            return;
        }
        // The time must be exactly four characters, the HHmm form prefilled by showDriveDialog.
        if (driveTimeEdit.getText().length() != 4) {
            ToastUtil.showToast(this, "请输入4位数时间");
            return;
        }
        // The spinner position indexes driveLineAdjustments, which holds one run per spinner row.
        LineAdjustment lineAdjustment = driveLineAdjustments.get(driveTimeSpinner.getSelectedItemPosition());
        LogUtil.logDebug(lineAdjustment.getLA_BeginDate() + "\n" + lpNumber);

        final String url = App.apiUrl + "line/ScanStopJsonServlet.do";

        final DateRequestParams params = new DateRequestParams();
        params.put("action", "doDrive");
        params.put("bcNo", lineAdjustment.getLA_No());
        params.put("lpnumber", lpNumber);

        params.put("beginStop", ((Func_node) beginStopView.getTag()).getFN_ID());
        params.put("endStop", ((Func_node) endStopView.getTag()).getFN_ID());
        params.put("time", driveTimeEdit.getText().toString());
        NetworkRequests.postUrl(url, params, new AsyncHttpResponseHandler() {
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
                Toast.makeText(ScanstopActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String content) {
                LogUtil.logDebug("test7开车接口：" + url + "参数：" + params + "返回信息：" + content);
                LogUtil.logDebug(content);
                if (content == null || content.trim().length() == 0) {
                    Toast.makeText(ScanstopActivity.this, "服务器出错", Toast.LENGTH_SHORT).show();
                } else if (content.charAt(0) == '0') {
                    String words = content.length() > 2 ? content.substring(2, content.length()) : "";
                    System.out.println(words);
                    TextView tv = new TextView(ScanstopActivity.this);
                    tv.setText(words);
                    new AlertDialog.Builder(ScanstopActivity.this).setTitle("开车成功").setView(tv).setPositiveButton("关闭", null)
                            .show();
                } else if (content.charAt(0) == '1') {
                    Toast.makeText(ScanstopActivity.this, "错误:车辆已开出", Toast.LENGTH_SHORT).show();
                } else if (content.charAt(0) == '2') {
                    Toast.makeText(ScanstopActivity.this, "服务器保存失败", Toast.LENGTH_SHORT).show();
                }

            }

        });
        // Fields are cleared and the dialog dismissed as soon as the request is posted, before any
        // reply arrives.
        driveTimeSpinner = null;
        lpNumberEdit = null;
        driveLineAdjustments = null;
        driveDialog.dismiss();
        driveDialog = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Passes every key straight to the base class.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Child activities are told apart by resultCode equal to their class's hashCode, since
        // both are started with request code 0.
        if (resultCode == OpenLaActivity.class.hashCode()) {
            reachTimeView.setTag(null);
            reachTimeView.setText("请选择");
            // After backup runs are opened the run list is reloaded; its reply picks a default run
            // unless clickedViewId still names the time or drive row.
            timeIndex = -1;
            loadLineAdjustments();
        } else if (resultCode == SelProxyActivity.class.hashCode() && data != null) {
            // The proxy id falls back to -1 when the extra is missing; the number and currency
            // used by system-out scans are taken from the same result.
            proxyButton.setTag(data.getLongExtra("selProxyId", -1L));
            proxyButton.setText(data.getStringExtra("selProxyName"));
            defaultProxyCurrency = data.getStringExtra("selProxyCurrency");
            defaultProxyNo = data.getStringExtra("selProxyNo");
        }
    }

    // Drive dialog state set by showDriveDialog and nulled by doDrive.
    private AlertDialog driveDialog;

    private Spinner driveTimeSpinner;

    // Runs offered by the drive spinner, in spinner order.
    private List<LineAdjustment> driveLineAdjustments;

    private EditText lpNumberEdit;

    private TextView driveStopInfoView;

    private EditText driveTimeEdit;

    // Holds the inflated binding dialog view whose checkbox becomes shortLaCheckBox.
    private View shortScanBindingView;
    // Row of the system-out end-stop dialog in the route's keySet order.
    private int systemOutEndStopIndex;

    // -1 means nothing loaded or chosen; 0 is set after each load and when the first route row is
    // picked, and scanTicket and loadTicketPrices then use the main route, run and end stop.
    private int systemOutRouteIndex = -1;

    // System-out routes for the current run; null until loaded and set back to null when the run
    // or the main selections change.
    private List<SystemOutLineAdjuestmentInfoVO> systemOutInfos = null;

    // Each stop is an [id, name] pair; names fill the spinner and the id of the picked row is sent
    // as longEndStop on the rescan.
    private void showEndStopPicker(final List<String[]> stops, String title, int newIndex) {
        FrameLayout parent = (FrameLayout) endStopDialogView.getParent();
        try {
            // The reused view can belong to only one parent, so it is detached from the last
            // dialog; the first time it has no parent and the NullPointerException is ignored.
            parent.removeView(endStopDialogView);
        } catch (NullPointerException e) {
        }

        String[] selStops = new String[stops.size()];
        for (int i = 0; i < stops.size(); i++) {
            selStops[i] = stops.get(i)[1];
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, selStops);
        endStopSpinner.setAdapter(adapter);
        // newIndex comes from the reply, such as the last stop or an index sent by the server.
        endStopSpinner.setSelection(newIndex);

        App.instance.createDialogBuilder(this).setTitle(title).setView(endStopDialogView).setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The chosen id waits in the spinner's tag; the "second" scan sends it and clears
                // it, while 取消 or cancel clear it without a scan.
                endStopSpinner.setTag(stops.get(endStopSpinner.getSelectedItemPosition())[0]);
                scanTicket("second");
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                endStopSpinner.setTag(null);
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                endStopSpinner.setTag(null);
            }
        }).show();
    }

    private void scanTicket(String reqTime) {
        // Silent mode sends every scan as "second", so follow-up state left from an earlier reply
        // is kept.
        if (silentScanCheckBox.isChecked()) {
            reqTime = "second";
        }
        // A "first" scan clears the short-run checkbox and the pending long end stop so they apply
        // only to the follow-up that set them.
        if (!reqTime.equals("second")) {
            if (shortLaCheckBox != null) {
                shortLaCheckBox.setChecked(false);
            }
            if (endStopSpinner != null) {
                endStopSpinner.setTag(null);
            }
        }
        // Focus returns and the whole ticket number is selected so the next scan overwrites it,
        // even when validation stops below.
        ticketEdit.requestFocus();
        ticketEdit.setSelection(0, ticketEdit.getText().length());

        final DateRequestParams params = new DateRequestParams();
        // Checks run in order: ticket number, route, begin stop, end stop, then run; the first
        // missing one shows a prompt and nothing is sent.
        if (ticketEdit.getText() == null || ticketEdit.getText().toString().trim().equals("")) {
            ToastUtil.showToast(this, "请输入票号");
            return;
        }

        params.put("ticketNo", ticketEdit.getText().toString());

        if (routeView.getTag() == null) {
            ToastUtil.showToast(this, "请选择路线");
            return;
        } else {
            params.put("RouteID", ((Route) routeView.getTag()).getRouteID());
        }
        if (beginStopView.getTag() == null) {
            ToastUtil.showToast(this, "请选择上站");
            return;
        } else {
            params.put("beginStop", ((Func_node) beginStopView.getTag()).getFN_ID());
        }
        if (endStopView.getTag() == null) {
            ToastUtil.showToast(this, "请选择下站");

            return;
        } else {
            params.put("endStop", ((Func_node) endStopView.getTag()).getFN_ID());
        }

        params.put("reqTime", reqTime);
        if (reachTimeView.getTag() == null) {
            ToastUtil.showToast(this, "请选择时间");
            return;
        } else {
            LineAdjustment la = ((LineAdjustment) reachTimeView.getTag());
            params.put("lineTime", la.getLA_No());
            // Logs LA_No from character 10 on and the Line_ID; this reads LA_No, so it relies on
            // the run being set as checked above.
            LogUtil.logInfo(" / / / / /" + la.getLA_No().substring(10) + "|" + la.getLine_ID() + "|1/ ...,,,...............");
            params.put("endStop", ((Func_node) endStopView.getTag()).getFN_ID());
            params.put("autoEnlargeCar", String.valueOf(autoEnlargeCarCheckBox.isChecked()));

            // The long end stop is sent only on a "second" attempt and cleared once used.
            if (endStopSpinner.getTag() != null && reqTime.equals("second")) {
                params.put("longEndStop", endStopSpinner.getTag().toString());
                endStopSpinner.setTag(null);
            }

            // A checked system-out box sends doSystemOutScan; otherwise a book-ticket scan is sent
            // to shortScan or transferCheckTicket.
            if (systemTicketCheckBox.isChecked()) {
                // Scan system out ticket
                if (systemTicketCheckBox.isChecked()) {
                    // System-out scans need a proxy, a ticket type and a price, plus a system-out
                    // end stop and route unless systemOutRouteIndex is 0.
                    if (defaultProxyNo == null) {
                        ToastUtil.showToast(this, "请选择代理");
                        return;
                    }
                    if (ticketTypeButton.getTag() == null) {
                        ToastUtil.showToast(this, "请选择票种");
                        return;
                    }
                    if (ticketPriceEdit.getText().toString().equals("")) {
                        ToastUtil.showToast(this, "请输入票面价");
                        return;
                    }

                    if (endStopButton.getTag() == null && systemOutRouteIndex != 0) {
                        ToastUtil.showToast(this, "请选择系统外下站");
                        return;
                    }

                    if (systemOutRouteButton.getTag() == null && systemOutRouteIndex != 0) {
                        ToastUtil.showToast(this, "请选择系统外路线");
                        return;
                    }
                    System.out.println();
                    params.put("currency", defaultProxyCurrency);
                    params.put("action", "doSystemOutScan");
                    params.put("la", la.getLA_No());
                    params.put("proxyId", defaultProxyNo);
                    Ticketprice2 priceVO = (Ticketprice2) ticketTypeButton.getTag();
                    // selPrice joins category name, category id, ticket type, type id, an empty
                    // field and the round-trip flag with '/', e.g. "A/1/B/2//0".
                    params.put("selPrice", priceVO.getTicketCategoryName() + "/" + priceVO.getTicketCategoryId() + "/" + priceVO.getTicketType()
                            + "/" + priceVO.getTicketTypeId() + "//" + priceVO.getPJisRoundtrip());
                    params.put("piaomianPrice", ticketPriceEdit.getText().toString().trim());
                    params.put("finalPrice", finalPriceEdit.getText().toString().trim());
                    params.put("ticketFor", ticketForEdit.getText().toString().trim());
                    // The trimmed ticket number replaces the untrimmed one put earlier under the
                    // same key.
                    params.put("ticketNo", ticketEdit.getText().toString().trim());

                    //移程票张数
                    params.put("sysoutNumber", sysoutNumberEdit.getText().toString());

                    // Index 0 sends the main route, run and end stop as the system-out ones; any
                    // other index sends the chosen system-out route's values.
                    if (systemOutRouteIndex != 0) {
                        params.put("systemOutRouteId", ((SystemOutLineAdjuestmentInfoVO) systemOutRouteButton.getTag()).getRouteId());
                        params.put("systemOutLaNo", ((SystemOutLineAdjuestmentInfoVO) systemOutRouteButton.getTag()).getLaNo());
                        params.put("systemOutEndStop", endStopButton.getTag().toString());
                    } else {
                        params.put("systemOutRouteId", ((Route) routeView.getTag()).getRouteID());
                        params.put("systemOutLaNo", ((LineAdjustment) reachTimeView.getTag()).getLA_No());
                        params.put("systemOutEndStop", ((Func_node) endStopView.getTag()).getFN_ID());
                    }
                    LogUtil.logDebug("test1234系统外扫描参数params：" + params + "URL:" + App.apiUrl + "api/appapi/doSystemOutScan");
                    NetworkRequests.postUrl(App.apiUrl + "api/appapi/doSystemOutScan", params, new AsyncHttpResponseHandler() {

                        @Override
                        public String onSuccess(String content) {
                            String responseBody = content;
                            LogUtil.logDebug("test1234扫瞄结果2：" + responseBody + "参数：" + String.valueOf(params));
                            dismissLoading();
                            LogUtil.logDebug("扫瞄结果：" + responseBody);
                            // A null or blank reply, or one longer than two characters starting
                            // with '.', is logged as a parameter error with the error sound.
                            if (responseBody == null || responseBody.trim().equals("") || responseBody.length() > 2 && responseBody.charAt(0) == '.') {
                                LogUtil.logDebug(responseBody);
                                appendScanLog("参数错误 " + (responseBody == null ? "" : responseBody));
                                playErrorSound();
                            } else {
                                // Replies starting with ChangeRoute or ChangeTime before the first
                                // '-' ask for confirmation, and confirming rescans with "second".
                                if (responseBody.split("-")[0].equals("ChangeRoute")) {
                                    showConfirmDialog(ScanstopActivity.this, "线路不符，确定是否继续扫描?",
                                            "确定”, 扫入现在取位路线班次; “取消”, 取消当前操作，待用户重新选择路线");
                                } else if (responseBody.split("-")[0].equals("ChangeTime")) {
                                    showConfirmDialog(ScanstopActivity.this, "班次不符，确定是否继续扫描?",
                                            "确定”, 扫入现在取位班次; “取消”, 取消当前操作，待用户重新选择班次");
                                } else {
                                    appendScanLog("扫瞄结果：" + responseBody);
                                    // Only replies starting with T, A or D count as success;
                                    // success also puts the ticket count back to 1.
                                    if (!responseBody.startsWith("T") && !responseBody.startsWith("A") && !responseBody.startsWith("D")) {
                                        playErrorSound();
                                    } else {
                                        playSuccessSound();
                                        sysoutNumberEdit.setText("1");
                                    }
                                }
                            }
                            return content;
                        }

                        @Override
                        public void onStart() {
                            showLoading();
                            // The loading dialog cannot be cancelled, so only one scan request is
                            // in flight from this screen.
                            getLoadingDialog().setCancelable(false);
                        }

                        @Override
                        public void onFinish() {
                            // After any outcome, focus and a full selection go back to the ticket
                            // field for the next scan.
                            ticketEdit.requestFocus();
                            ticketEdit.setSelection(0, ticketEdit.getText().length());
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            dismissLoading();
                            LogUtil.logWarn(content);
                            appendScanLog("网络出现错误");
                            playErrorSound();
                        }
                    });
                }
            } else {
                // Scan book ticket
                if (ScanStopHelper.matchesRoute((LineAdjustment) reachTimeView.getTag()) && !getString(R.string.HK_TO_SZ_ROUTE_ID).equals(((Route) routeView.getTag()).getRouteID())) {
                    // Runs that ScanStopHelper.matchesRoute accepts, other than the
                    // HK_TO_SZ_ROUTE_ID route, go to shortScan with the run's LA_No as bcno.
                    params.put("action", "shortScan");
                    params.put("bcno", la.getLA_No());
                    if (shortLaCheckBox != null) {
                        // isScanShortLa is sent only after a binding dialog has created the
                        // checkbox; a "first" scan unchecks it before reaching here.
                        params.put("isScanShortLa", "" + shortLaCheckBox.isChecked());
                    }

                    NetworkRequests.postUrl(App.apiUrl + "api/appapi/shortScan", params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                            LogUtil.logDebug("test1234扫瞄结果2：" + responseBody + "参数：" + String.valueOf(params));
                            dismissLoading();

                            if (responseBody == null || responseBody.trim().equals("") || responseBody.length() > 2 && responseBody.charAt(0) == '.') {
                                LogUtil.logDebug(responseBody);
                                appendScanLog("参数错误 " + (responseBody == null ? "" : responseBody));
                                playErrorSound();
                            } else {
                                // notFetchBit only adds a log line, with no sound.
                                if (responseBody.indexOf("notFetchBit") >= 0) {
                                    // 该票未取位
                                    appendScanLog("该票未取位");
                                } else if (responseBody.indexOf("notFindBinding") >= 0 || responseBody.indexOf("notFindLong") >= 0) {
                                    // For notFindBinding or notFindLong, the text after the first
                                    // '-' names what the run lacks; confirming rescans with
                                    // "second", keeping the checkbox state since only "first"
                                    // scans uncheck it.
                                    shortScanBindingView = LayoutInflater.from(ScanstopActivity.this).inflate(R.layout.dialog_scanstop_notfindbinding, null);
                                    shortLaCheckBox = (CheckBox) shortScanBindingView.findViewById(R.id.isScanShortLa);
                                    new AlertDialog.Builder(ScanstopActivity.this).setTitle("该班次没有  " + responseBody.split("-")[1] + " ，是否扫描到原班次上?")
                                            .setView(shortScanBindingView)
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    scanTicket("second");
                                                }
                                            }).setNegativeButton("取消", null).show();
                                } else if (responseBody.indexOf("notTake") >= 0) {
                                    // notTake carries a JSON list of [id, name] pairs after the
                                    // first '-', and the last stop is preselected.
                                    List<String[]> stops = JSONObject.parseObject(responseBody.substring(responseBody.indexOf("-") + 1), new TypeReference<List<String[]>>() {
                                    });
                                    showEndStopPicker(stops, "选择长线下站", stops.size() - 1);
                                } else if (responseBody.split("-").length > 0 && responseBody.split("-")[0].equals("ChangeTime")) {
                                    // "ChangeTime-index-json" preselects the given index in the
                                    // stop list; a bare ChangeTime asks for a plain confirmation.
                                    if (responseBody.split("-").length > 2) {

                                        List<String[]> stops11 = JSONObject.parseObject(responseBody.split("-")[2], new TypeReference<List<String[]>>() {
                                        });
                                        showEndStopPicker(stops11, "班次不符，选择下站扫到当前班次", Integer.parseInt(responseBody.split("-")[1]));
                                    } else {
                                        showConfirmDialog(ScanstopActivity.this, "班次不符，确定是否继续扫描?", "确定”, 扫入现在取位班次; “取消”, 取消当前操作，待用户重新选择班次");
                                    }
                                } else if (responseBody.split("-").length > 0 && responseBody.split("-")[0].equals("ChangeRoute")) {
                                    showConfirmDialog(ScanstopActivity.this, "线路不符，确定是否继续扫描?", "确定”, 扫入现在取位路线班次; “取消”, 取消当前操作，待用户重新选择路线");
                                } else if (!responseBody.startsWith("T") && !responseBody.startsWith("A") && !responseBody.startsWith("D")) {
                                    appendScanLog("扫瞄结果：" + responseBody);
                                    playErrorSound();
                                } else {
                                    appendScanLog("扫瞄结果：" + responseBody);
                                    playSuccessSound();
                                }
                            }
                        }

                        @Override
                        public void onStart() {
                            showLoading();
                            getLoadingDialog().setCancelable(false);
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            dismissLoading();
                            LogUtil.logWarn(content);
                            appendScanLog("网络出现错误");
                            playErrorSound();
                        }

                        @Override
                        public void onFinish() {
                            ticketEdit.requestFocus();
                            ticketEdit.setSelection(0, ticketEdit.getText().length());
                        }
                    });
                } else {
                    // Any other run goes to transferCheckTicket, whose replies use the same
                    // ChangeRoute and ChangeTime prefixes.
                    params.put("action", "transferCheckTicket");
                    NetworkRequests.post(this, App.apiUrl + "/api/appapi/transferCheckTicket", params, new AsyncHttpResponseHandler() {

                        @Override
                        public void onStart() {
                            showLoadingDialog("提交中");
                            getLoadingDialog().setCancelable(false);
                        }

                        @Override
                        public String onSuccess(String result) {

                            dismissLoading();
                            LogUtil.logDebug("test1234扫瞄结果：" + result + "参数：" + App.apiUrl + "/api/appapi/transferCheckTicket" + "参数：" + String.valueOf(params));
                            if (result.split("-")[0].equals("ChangeRoute")) {
                                showConfirmDialog(ScanstopActivity.this, "线路不符，确定是否继续扫描?",
                                        "确定”, 扫入现在取位路线班次; “取消”, 取消当前操作，待用户重新选择路线");
                            } else if (result.split("-")[0].equals("ChangeTime")) {
                                showConfirmDialog(ScanstopActivity.this, "班次不符，确定是否继续扫描?",
                                        "确定”, 扫入现在取位班次; “取消”, 取消当前操作，待用户重新选择班次");
                            } else if (result.split("-")[0].equals("ChangeTimeReselectEndstop")) {
                                // ChangeTimeReselectEndstop carries a JSON stop list as its third
                                // '-' part; the row whose id equals the main end stop is
                                // preselected, or row 0 when none matches.
                                List<String[]> allEndstops11 = JSONObject.parseObject(result.split("-")[2], new TypeReference<List<String[]>>() {
                                });
                                int selIndex = 0;
                                for (int i = 0; i < allEndstops11.size(); i++) {
                                    String[] stop = allEndstops11.get(i);
                                    if (stop[0].equals(((Func_node) endStopView.getTag()).getFN_ID())) {
                                        selIndex = i;
                                        break;
                                    }
                                }
                                showEndStopPicker(allEndstops11, "跨班次", selIndex);
                            } else {
                                appendScanLog("扫瞄结果：" + result);
                                // An empty reply or one not starting with T, A or D plays the
                                // error sound after being logged.
                                if (result.length() > 0 && (result.charAt(0) == 'T' || result.charAt(0) == 'A' || result.charAt(0) == 'D')) {
                                    playSuccessSound();
                                } else {
                                    playErrorSound();
                                }
                            }
                            return result;
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            dismissLoading();
                            LogUtil.logDebug("扫瞄失败：" + content);
                            playErrorSound();
                            appendScanLog("扫瞄失败：" + content);
                        }

                        @Override
                        public void onFinish() {
                            ticketEdit.requestFocus();
                            ticketEdit.setSelection(0, ticketEdit.getText().length());
                        }
                    });
                }
            }
        }
    }

    public void showConfirmDialog(Context context, String title, String message) {
        // The message goes into the custom layout's text view while the title holds the question.
        View v = LayoutInflater.from(context).inflate(R.layout.book_ticket_print, null);//自定义布局
        AlertDialog.Builder builder = App.instance.createDialogBuilder(context);
        builder.setView(v);
        builder.setTitle(title);

        TextView tv_ticket_prefix = ((TextView) v.findViewById(R.id.tv_ticket_content));
        tv_ticket_prefix.setText(message);

        // The button labelled 确定 is registered as the negative button and rescans with "second";
        // the one labelled 取消 is the positive button.
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 再次执行一次扫码
                scanTicket("second");
            }
        });
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                setDialogShowing(dialog, true);
            }
        });
        builder.show();
    }

    public void setDialogShowing(DialogInterface dialog, boolean showing) {
        // 通过反射的方式修改标志位，那样系统就不会关闭dialog了
        try {
            // The mShowing flag is looked for on the dialog's superclass, then its grandparent; if
            // neither has it, both exceptions are ignored and nothing changes.
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, showing);
        } catch (Exception e) {
            try {
                Field field = dialog.getClass().getSuperclass().getSuperclass().getDeclaredField("mShowing");
                field.setAccessible(true);
                field.set(dialog, showing);
            } catch (Exception e1) {

            }
        }

    }

    /**
     * 显示票种选择对话框
     */
    @SuppressLint("ResourceAsColor")
    @SuppressWarnings("deprecation")
    private void showTicketTypeDialog() {
        // Needs a run; a null price list starts loadTicketPrices, which reopens this dialog
        // because clickedViewId is ticktstype, and an empty list shows a toast.
        if (reachTimeView.getTag() == null) {
            ToastUtil.showToast(this, "请选择时间");
            return;
        } else if (ticketPrices == null) {
            loadTicketPrices();
            return;
        } else if (ticketPrices.size() == 0) {
            ToastUtil.showToast(this, "没有票价");
            return;
        }

        AlertDialog.Builder builder = App.instance.createDialogBuilder(this);

        String[] items = new String[ticketPrices.size() + 1];
        items[0] = "请选择";
        for (int i = 0; i < ticketPrices.size(); i++) {
            items[i + 1] = ticketPrices.get(i).getTicketType();
        }

        builder.setSingleChoiceItems(items, ticketTypeIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Row 0 clears the type and the price field; any other row sets the type and fills
                // its fee.
                if (which == 0) {
                    ticketTypeButton.setText("选择票种类");
                    ticketTypeButton.setTag(null);
                    ticketPriceEdit.setText("");
                } else {
                    Ticketprice2 priceVO = ticketPrices.get(which - 1);

                    ticketTypeButton.setText(priceVO.getTicketType());
                    ticketTypeButton.setTag(priceVO);

                    ticketPriceEdit.setText(String.valueOf(priceVO.getFee()));
                }

                ticketTypeIndex = which;

                dialog.dismiss();
            }
        });
        builder.setTitle("选择路线");
        builder.create().show();
    }

    public void loadTicketPrices() {
        // Without a run this returns silently; without a system-out end stop it prompts unless
        // systemOutRouteIndex is 0.
        if (reachTimeView.getTag() == null) {
            return;
        }
        if (endStopButton.getTag() == null && systemOutRouteIndex != 0) {
            ToastUtil.showToast(this, "请选择长线下站");
            return;
        }

        DateRequestParams params = new DateRequestParams();
        params.put("action", "SHOWPRICEINFO");
        params.put("beginStop", ((Func_node) beginStopView.getTag()).getFN_ID());

        // Index 0 prices the main run and end stop, e.g. LA_No "X9" and Line_ID 4 give chxValue
        // "-/-/-/-/-/X9|4|1/-"; otherwise the system-out route's values are used.
        if (systemOutRouteIndex == 0) {
            LineAdjustment la = (LineAdjustment) reachTimeView.getTag();
            params.put("endStop", ((Func_node) endStopView.getTag()).getFN_ID());
            params.put("chxValue", "-/-/-/-/-/" + la.getLA_No() + "|" + la.getLine_ID() + "|1/-");
            params.put("bcNo", la.getLA_No());
        } else {
            SystemOutLineAdjuestmentInfoVO vo = (SystemOutLineAdjuestmentInfoVO) systemOutRouteButton.getTag();
            params.put("chxValue", "-/-/-/-/-/" + vo.getLaNo() + "|" + vo.getLineId() + "|1/-");
            params.put("endStop", endStopButton.getTag() + "");
            params.put("bcNo", vo.getLaNo());
        }

        params.put("beginDate", ScanStopHelper.getDate());
        params.put("isApp", "true");
        String url = App.apiUrl + "line/ScanStopJsonServlet.do";
        LogUtil.logDebug("loadPriceInfo");
        LogUtil.logDebug("1234567890" + url + "?" + params);
        ScanStopHelper.requestData(this, url, params, new ResponseCallback() {
            @Override
            public void onResult(String ticketTypeJson) {

                // A reply that does not decode leaves ticketPrices null, so the next type click
                // tries again.
                ticketPrices = ScanStopHelper.decodeList(ticketTypeJson, Ticketprice2.class);
                LogUtil.logDebug("1234567890" + "ticketsTypes" + ticketPrices);

                if (ticketPrices == null) {
                    Toast.makeText(ScanstopActivity.this, "网络错误！", Toast.LENGTH_SHORT).show();
                    dismissLoading();
                } else {
                    List<String> ticketTypes = new ArrayList<String>(ticketPrices.size());

                    for (Ticketprice2 priceVO : ticketPrices) {
                        ticketTypes.add(priceVO.getTicketType());
                    }

                    // A default type is applied on every load; the dialog opens only when the type
                    // row was the last click.
                    selectDefaultTicketType();

                    if (R.id.ticktstype == clickedViewId) {
                        showTicketTypeDialog();
                    }
                }
            }
        });
    }

    private void selectDefaultTicketType() {
        // An empty or missing list leaves the current type untouched.
        if (ticketPrices == null || ticketPrices.size() == 0) {
            return;
        }

        Ticketprice2 selectedPriceVO = ticketPrices.get(0);
        for (int i = 0; i < ticketPrices.size(); i++) {
            Ticketprice2 priceVO = ticketPrices.get(i);

            // indexOf gives -1 when 成人单程 is absent, so a later type replaces the pick only when
            // the substring appears further in, e.g. types ["儿童", "成人单程"] give -1 then 0, picking
            // the second with ticketTypeIndex 2.
            if (priceVO.getTicketType().indexOf("成人单程") > selectedPriceVO.getTicketType().indexOf("成人单程")) {
                selectedPriceVO = priceVO;

                ticketTypeIndex = i + 1;
            }
        }

        ticketTypeButton.setText(selectedPriceVO.getTicketType());
        ticketTypeButton.setTag(selectedPriceVO);
        ticketPriceEdit.setText(String.valueOf(selectedPriceVO.getFee()));
    }

    private void showAlert(String msg) {
        new AlertDialog.Builder(this).setTitle("提示").setMessage(msg).setPositiveButton("确定", null).show();
    }

    private void playSuccessSound() {
        // The previous player is released and a new one created on each play, so back-to-back
        // scans restart the sound.
        if (successPlayer != null) {
            successPlayer.release();
        }
        successPlayer = MediaPlayer.create(this, R.raw.check_success);
        successPlayer.start();
    }

    private void playErrorSound() {
        if (errorPlayer != null) {
            errorPlayer.release();
        }
        errorPlayer = MediaPlayer.create(this, R.raw.check_error);
        errorPlayer.start();
    }

    public void appendScanLog(String msg) {
        // Each result becomes a centred line prefixed with HH:mm:ss, while the tag keeps the
        // message without the time.
        TextView tv = new TextView(this);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        tv.setLayoutParams(lp);
        tv.setGravity(Gravity.CENTER);

        tv.setTag(msg);
        msg = new SimpleDateFormat("HH:mm:ss ").format(new Date()) + msg;
        tv.setText(msg);
        tv.setTextSize(15);
        noticeFlipper.addView(tv);
        noticeFlipper.showNext();

        int childCount = noticeFlipper.getChildCount();
        // Once an eleventh line is added the oldest is removed, so at most ten lines remain.
        if (childCount > 10) {
            noticeFlipper.removeViewAt(0);
        }
    }

    private void showDatePicker() {
        // The picker starts from the date shown; a text that cannot be parsed leaves the calendar
        // at the current time.
        if (datePicker == null) {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                LogUtil.logDebug("test777dateValue:" + dateValueView);
                cal.setTime(sdf.parse(dateValueView.getText().toString()));
                LogUtil.logDebug("test777cal:" + cal);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(Calendar cal) {

                        // A new date replaces the shared date and clears the run, and runs reload
                        // only when route and both stops are set.
                        String time = DateFormat.format("yyyy-MM-dd", cal).toString();
                        dateValueView.setText(time);
                        ScanStopHelper.setDate(time);
                        reachTimeView.setTag(null);
                        reachTimeView.setText("请选择");
                        if ((null != routeView.getTag()) && (null != beginStopView.getTag()) && (null != endStopView.getTag())) {
                            loadLineAdjustments();
                        }
                        datePicker.dismiss();
                    }
                }, cal, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        datePicker.show();
    }

    // Row index in the multi-choice (1-based, row 0 is the all-routes row) to route name,
    // remembered between openings.
    private Map<Integer, String> selectedRouteMap = new HashMap<Integer, String>();

    public void showRouteMultiChoice() {

        // Row 0 is the all-routes row, which has no id, and row i + 1 is allRoutes[i].
        final String[] selRoutesNoDefault = new String[allRoutes.size() + 1];
        final boolean[] selRoutesNoB = new boolean[allRoutes.size() + 1];
        for (int i = 0; i < allRoutes.size(); i++) {
            selRoutesNoDefault[0] = "----全部路线----";
            selRoutesNoDefault[i + 1] = allRoutes.get(i).getRouteName();
            // A row starts checked only if the same name was checked at the same index last time.
            if (selectedRouteMap.containsKey(i + 1) && (selectedRouteMap.get(i + 1)).equals(selRoutesNoDefault[i + 1])) {
                selRoutesNoB[i + 1] = true;
            }
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("请选择路线");
        alertDialog.setCancelable(false);
        alertDialog.setMultiChoiceItems(selRoutesNoDefault, selRoutesNoB, new DialogInterface.OnMultiChoiceClickListener() {
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                selRoutesNoB[which] = isChecked;
            }
        });
        // The listener writes into the same array, so this sees every check made in the dialog.
        final boolean[] selected = selRoutesNoB;
        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            StringBuffer buffer = new StringBuffer();
            StringBuffer bufferRouteId = new StringBuffer();

            public void onClick(DialogInterface dialog, int which) {
                for (int i = 0; i < selected.length; i++) {
                    if (selected[i]) {
                        buffer.append(selRoutesNoDefault[i] + "  ");
                        // The all-routes row adds no id, so checking only that row sends an empty
                        // list to saveDefaultRoutes.
                        if (i == 0) {
                            bufferRouteId.append("");
                        } else {
                            bufferRouteId.append(allRoutes.get(i - 1).getRouteID() + ",");
                            selectedRouteMap.put(i, selRoutesNoDefault[i]);
                        }
                    } else if (selectedRouteMap.containsKey(i)) {
                        selectedRouteMap.remove(i);
                    }
                }
                // Any checked row counts, including row 0; with none checked only a prompt is
                // shown and nothing is saved.
                if (buffer.length() > 0) {
                    String routeIds = bufferRouteId.toString();
                    LogUtil.logDebug("test123456" + routeIds);
                    saveDefaultRoutes(routeIds);
                } else {
                    String routeIds = bufferRouteId.toString();
                    buffer.delete(0, buffer.length());
                    LogUtil.logDebug("test1234561" + routeIds);
                    ToastUtil.showToast(ScanstopActivity.this, "请选择路线");
                }
            }
        });
        alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.create().show();
    }

    private void loadAllRoutes(){
        showLoading();

        DateRequestParams params = new DateRequestParams();
        // isSearch "1" asks for the wider route list used only for choosing defaults; the result
        // opens the multi-choice.
        params.put("isSearch", "1");
        ScanStopHelper.requestData(ScanstopActivity.this, App.apiUrl + "line/ScanStopJsonServlet.do?action=getLine", params, new ResponseCallback() {
            @Override
            public void onResult(String result) {
                allRoutes = ScanStopHelper.decodeList(result, Route.class);
                LogUtil.logDebug("扫描路线信息:" + App.apiUrl + "line/Agency_AbookServlet.do" + "参数：" + "----" + "返回结果：" + "------" + routes);
                if (null == allRoutes) {
                    Toast.makeText(ScanstopActivity.this, "发生错误", Toast.LENGTH_LONG).show();
                    LogUtil.logWarn(result);
                } else {
                    showRouteMultiChoice();
                }
            }
        });
    }
}
