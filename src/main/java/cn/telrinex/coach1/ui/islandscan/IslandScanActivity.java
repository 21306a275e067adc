/*
 * Runs a bridge ticket-scanning screen. The user picks a date, one of two directions and a
 * departure time, then submits ticket numbers that are typed or scanned into a field, and can also
 * record a vehicle departure with a plate number and a time. The route and time pickers write
 * their choice into the label text and tag, and the tag doubles as the "picked" mark that ticket
 * and departure submissions check before sending. Changing the date or route reloads the time list
 * from the server. That reply restores a saved default time and then refreshes the scanned-count
 * display. Each scan result adds a timed notice to a flipper and plays a sound.
 */
package cn.telrinex.coach1.ui.islandscan;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.telrinex.coach1.NetworkRequests;
import cn.telrinex.coach1.R;
import cn.telrinex.coach1.app.App;
import cn.telrinex.coach1.base.BaseActivity;
import cn.telrinex.coach1.ui.Login;
import cn.telrinex.coach1.ui.scanstop.SearchTicketActivity;
import cn.telrinex.coach1.ui.scanstop.bean.LineAdjustment;
import cn.telrinex.coach1.ui.scanstop.helper.DateRequestParams;
import cn.telrinex.coach1.ui.scanstop.helper.ScanStopHelper;
import cn.telrinex.coach1.util.LogUtil;
import cn.telrinex.coach1.util.PrefsUtils;
import cn.telrinex.coach1.util.ToastUtil;
import cn.telrinex.dialog.DatePickerDialog;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;

/**
 * 港珠澳大桥扫描
 */
public class IslandScanActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.btn_left)
    Button btnLeft;
    @BindView(R.id.btn_right)
    Button btnRight;
    @BindView(R.id.dateValue)
    TextView dateValue;
    @BindView(R.id.dateSelect)
    RelativeLayout dateSelect;
    @BindView(R.id.route_island)
    TextView routeIsland;
    @BindView(R.id.island_route)
    RelativeLayout islandRoute;
    @BindView(R.id.Time_island)
    TextView timeIsland;
    @BindView(R.id.island_time)
    RelativeLayout islandTime;
    @BindView(R.id.island_ticket)
    EditText islandTicket;
    @BindView(R.id.island_scan)
    Button islandScan;
    @BindView(R.id.island_go)
    Button islandGo;
    @BindView(R.id.islandscan_notice)
    ViewFlipper islandscanNotice;
    @BindView(R.id.island_tv_scanNum)
    TextView islandTvScanNum;
    @BindView(R.id.ll_island_number)
    Button llIslandNumber;
    @BindView(R.id.ll_island_ischangNumber)
    Button llIslandIschangNumber;
    @BindView(R.id.ll_island_timeCount)
    Button llIslandTimeCount;

    /**
     * Index preselected in the route dialog; it is kept equal to the integer stored as the route
     * label's tag.
     */
    private int routeIndex = 0;
    /**
     * Index preselected in the time dialog; it falls back to 0 when the saved default time is not
     * in the newly loaded list.
     */
    private int timeIndex = 0;
    /**
     * Date in yyyy-MM-dd form, set to today in initViews and replaced by the date picker; it is
     * sent as "date" or "busDate" in every request.
     */
    private String selectedDate;
    /**
     * Taken from the server in loadScannedCount and incremented locally after each successful
     * scan, so the display updates without another request.
     */
    private int scanCount = 0;
    /**
     * Replaced by a new list on each successful load and cleared when a load starts, so the time
     * dialog reports no trips until the reply arrives.
     */
    private List<String> timeList = new ArrayList<>();
    /**
     * Built once on first use from the date shown in the label; later opens reuse the same dialog.
     */
    private DatePickerDialog datePicker;
    /**
     * This field and the four below it belong to the departure dialog. They are set each time
     * showDriveDialog runs, and the ones submitDrive checks are set back to null after a
     * submission.
     */
    private Spinner timeSpinner;
    private EditText plateNumberInput;
    private TextView stopInfoView;
    private EditText driveTimeInput;
    private AlertDialog driveDialog;
    private List<LineAdjustment> lineAdjustments;

    /**
     * Order matters: the chosen index becomes the direction value sent to the server, and
     * restoreDefaultRoute maps the second name to 1.
     */
    private String[] routeNames = {"珠海往人工岛", "人工岛往珠海"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        // Assigned before super.onCreate so the layout id is already in place when the base class
        // runs.
        layoutResId = R.layout.islandscan;
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initViews();
        // Restoring the saved route before loading times makes the first time request carry that
        // direction instead of the default "0".
        restoreDefaultRoute();
        loadTimeList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the count each time the screen comes back to the front, for example after
        // returning from one of the statistics screens.
        loadScannedCount();
    }

    /**
     * Asks the server how many people are scanned for the current date, direction and time label.
     * A reply starting with 'T' is split on '-' and its second piece is the count, so "T-12" shows
     * 12. The session-timeout reply sends the user to login and closes this screen, and any other
     * reply is ignored.
     */
    private void loadScannedCount() {
        DateRequestParams params = new DateRequestParams();
        params.put("date", selectedDate);
        params.put("direction", routeIsland.getTag().toString());
        params.put("lineTime", timeIsland.getText().toString());

        NetworkRequests.postUrl(App.apiUrl + "api/appapi/bridgeNotDrivePerson", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(Throwable error, String content) {
                Toast.makeText(IslandScanActivity.this, content, Toast.LENGTH_SHORT).show();
            }

            @Override
            @SuppressWarnings("all")
            public void onSuccess(int statusCode, Header[] h, String c) {
                LogUtil.logDebug("test7扫描人数的数据" + c);
                try {
                    // An empty or unparsable reply throws here or at parseInt and ends in the
                    // catch below, leaving the count unchanged.
                    if (c.charAt(0) == 'T') {
                        String[] infos = c.split("-");
                        scanCount = Integer.parseInt(infos[1]);
                        islandTvScanNum.setText(scanCount + "");
                    } else if ("连接超时或服务器已重启,请重新登录！".equals(c)) {
                        Intent intent = new Intent(IslandScanActivity.this, Login.class);
                        startActivity(intent);
                        ToastUtil.showToast(App.getAppContext(), "系统重启，请重新登录");
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initViews() {
        title.setText("港珠澳大桥扫描");
        btnRight.setText("更多");
        btnRight.setVisibility(View.VISIBLE);

        // Today's date in the device's default locale; the label adds the "today" suffix, which
        // showDatePicker must tolerate when it parses the label.
        selectedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());

        String dt = selectedDate + "（今天）";
        dateValue.setText(dt);

        // The flipper only advances when appendNotice calls showNext; the slide animations play on
        // each such step.
        islandscanNotice.setFlipInterval(100);
        islandscanNotice.setInAnimation(this, android.R.anim.slide_in_left);
        islandscanNotice.setOutAnimation(this, android.R.anim.slide_out_right);

        // Enter submits the ticket. Back, Menu, Delete, digits and letters pass through to the
        // field, while the key-down of any other key is consumed, so punctuation sent by a
        // keyboard or scanner never reaches the text.
        islandTicket.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean ignoreEvent = false;
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // enter pressed => do custom work
                    submitTicket();
                    return true;
                }
                // Let these keys through to the input field
                if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_DEL
                        // digit keys
                        || (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9)
                        // letter keys
                        || (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z))
                    ignoreEvent = true;

                if (!ignoreEvent && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                } else return false;
            }
        });
        // Handles scanners that type the ticket and end it with a line break: the break is
        // stripped and the ticket is submitted. Other input has every non-alphanumeric character
        // removed, so "AB-12" becomes "AB12". The setText call fires this watcher again, but the
        // stripped text has nothing left to remove, so it stops there.
        islandTicket.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String editText = islandTicket.getText().toString();
                if (editText.indexOf('\r') >= 0 || editText.indexOf('\n') >= 0) {
                    // remove linebreak
                    String inputStripped = editText.replace("\r","").replace("\n","");
                    islandTicket.setText(inputStripped);
                    // submit the now valid ticket
                    submitTicket();
                }
                else {
                    // remove invalid characters
                    String inputStripped = editText.replaceAll("[^A-Za-z0-9]", "");
                    if (inputStripped.length() != editText.length()) {
                        islandTicket.setText(inputStripped);
                        islandTicket.setSelection(start);  // Set the cursor back on track
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
    }

    /**
     * One handler for all bound clicks, dispatched on the view id.
     */
    @OnClick({R.id.dateSelect,  R.id.btn_left, R.id.btn_right, R.id.island_route, R.id.island_time, R.id.island_scan,R.id.island_go, R.id.ll_island_number,R.id.ll_island_ischangNumber,R.id.ll_island_timeCount})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.dateSelect:
                showDatePicker();
                break;
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right:
                showPopupMenu();
                break;
            case R.id.island_route:
                showRouteDialog();
                break;
            case R.id.island_time:
                showTimeDialog();
                break;
            case R.id.island_scan:
                submitTicket();
                break;
            case R.id.island_go:
                showDriveDialog();
                break;
            case R.id.ll_island_number:
                // The person-list screen needs a chosen time, so an empty time label stops here;
                // otherwise the date, time and direction are passed on.
                String stopTime = timeIsland.getText().toString();
                if (stopTime.equals("")){
                    ToastUtil.showToast(this, "请选择班次时间");
                } else {
                    Intent intent = new Intent(this, IslandNumberInfoActivity.class);
                    intent.putExtra("busDate", selectedDate);
                    intent.putExtra("stopTime", stopTime);
                    intent.putExtra("routeDirection", routeIsland.getTag().toString());
                    startActivity(intent);
                }
                break;
            case R.id.ll_island_ischangNumber:
                if (timeIsland.getText().toString().equals("")){
                    ToastUtil.showToast(this, "请选择班次时间");
                } else {

                    Intent intent1 = new Intent(this, IslandScantransCount.class);
                    intent1.putExtra("busDate", selectedDate);
                    intent1.putExtra("stopTime",  timeIsland.getText().toString());
                    intent1.putExtra("routeDirection", routeIsland.getTag().toString());
                    LogUtil.logDebug("已换乘统计传入参数："+selectedDate+"--"+timeIsland.getText().toString()+"--"+routeIsland.getTag().toString());
                    startActivity(intent1);
                }
                break;
            // Unlike the two cases above, this screen opens without a time check and receives only
            // the time label.
            case R.id.ll_island_timeCount:

                Intent intent2 = new Intent(this, IslandTimeCount.class);
                intent2.putExtra("stopTime", timeIsland.getText().toString());
                startActivity(intent2);

                break;
        }
    }
    @SuppressWarnings("all")
    private void showDatePicker() {
        // The session id is read as a settlement month in yyyy-MM form, and minDate becomes the
        // first day of the next month. Month 12 of year Y gives (Y+1)-01-01, and month 05 gives
        // Y-6-01 with no zero padding.
        String settlementMonth = App.getSessionId();//yyyy-MM
        LogUtil.logDebug("test777settlementMonth:" + settlementMonth);
        String minDate;
        if ("12".equals(settlementMonth.split("-")[1])) minDate = (Integer.parseInt(settlementMonth.split("-")[0])+1) + "-01-01";
        else minDate = settlementMonth.split("-")[0] + "-" + (Integer.parseInt(settlementMonth.split("-")[1]) + 1) + "-01";
        LogUtil.logDebug("test777minDate:" + minDate);
        if (datePicker == null) {
            Calendar current;
            current = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                LogUtil.logDebug("test777dateValue:" + dateValue);
                // SimpleDateFormat.parse(String) reads from the start and ignores trailing text,
                // so the "today" suffix in the label does not stop the parse; if parsing fails,
                // the calendar stays at now.
                current.setTime(simpleDateFormat.parse(dateValue.getText().toString()));
                LogUtil.logDebug("test777cal:" + current);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(Calendar arg) {
                        // The label gets the "today" suffix only when the picked day equals today;
                        // selectedDate is always the bare date.
                        String selectDate = DateFormat.format("yyyy-MM-dd", arg).toString();
                        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                        if (selectDate.equals(today)) {
                            dateValue.setText(selectDate + "（今天）");
                            selectedDate = selectDate;
                        } else {
                            dateValue.setText(selectDate);
                            selectedDate = selectDate;
                        }
                        // The time list is reloaded only once a direction is known, since the
                        // route tag supplies that request's direction.
                        if(routeIsland.getTag()!=null){
                            loadTimeList();
                        }
                        datePicker.dismiss();
                    }
                }, current, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        datePicker.show();
    }

    private void showRouteDialog() {
        // The chosen index is stored as the label's tag and later sent as the direction. The time
        // list and count are both reloaded, and the route name is saved so restoreDefaultRoute can
        // pick it up on the next launch.
        AlertDialog.Builder primaryProvinceDialogBuilder = App.instance.createDialogBuilder(this);
        primaryProvinceDialogBuilder.setSingleChoiceItems(routeNames, routeIndex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String item = routeNames[which];
                routeIsland.setText(item);
                routeIndex = which;
                routeIsland.setTag(which);
                loadTimeList();
                // This count request runs right after loadTimeList has cleared the time label, so
                // it goes out with an empty time; the time-list reply triggers another count
                // request if a saved time is restored.
                loadScannedCount();
                PrefsUtils.saveString(IslandScanActivity.this, "islandscanstopDefaultRoute", item);
                dialog.dismiss();
            }
        });
        primaryProvinceDialogBuilder.setTitle("选择路线");
        primaryProvinceDialogBuilder.create().show();

    }

    private void showTimeDialog() {
        try {
            // The dialog is shown only when at least one time has been loaded; otherwise the user
            // is told there are no trips.
            if (timeList.size() != 0) {
                AlertDialog.Builder primaryProvinceDialogBuilder = App.instance.createDialogBuilder(this);
                final String[] times = timeList.toArray(new String[timeList.size()]);
                primaryProvinceDialogBuilder.setSingleChoiceItems(times, timeIndex, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        timeIsland.setText(times[which]);
                        // The tag "1" is the mark that submitTicket and showDriveDialog check
                        // before accepting a submission.
                        timeIsland.setTag("1");
                        timeIndex = which;
                        loadScannedCount();
                        // Saved so the next time-list load can reselect this time automatically.
                        PrefsUtils.saveString(IslandScanActivity.this, "IslandDefaultTime", times[which] + "");
                        dialog.dismiss();
                    }
                });
                primaryProvinceDialogBuilder.setTitle("选择时间");
                primaryProvinceDialogBuilder.create().show();
            } else ToastUtil.showToast(this, "没有班次");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the departure times for the selected date and direction. The reply is treated as a
     * bracketed, quoted list, so ["08:00","09:30"] becomes the two entries 08:00 and 09:30. If the
     * saved default time is among them, it is shown, marked as picked and used to load the count.
     */
    private void loadTimeList() {
        timeList.clear();
        // Clears the old time and its picked mark so a time from the previous date or route is
        // neither shown nor sent while the request runs.
        timeIsland.setText("");
        timeIsland.setTag(null);

        final DateRequestParams params = new DateRequestParams();
        params.put("busDate", selectedDate);
        // With no route chosen yet, direction "0" (the first route) is requested.
        if (routeIsland.getTag() != null) {
            params.put("routeDirection", routeIsland.getTag().toString());
        } else {
            params.put("routeDirection", "0");
        }

        LogUtil.logDebug("班次时间：" + params);
        NetworkRequests.postUrl(App.apiUrl + "api/appapi/isLandScanLine", params, new AsyncHttpResponseHandler() {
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
                Toast.makeText(IslandScanActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                if (!"".equals(response)) {
                    LogUtil.logDebug("test7班次接口：" + App.apiUrl + "api/appapi/isLandScanLine?" + params + "返回内容：" + response);
                    // strip the quotes and brackets of the returned list
                    response = response.replace("\"", "");
                    // Quotes were removed above, so cutting the first and last characters drops
                    // the brackets and the rest splits on commas.
                    String[] times = response.substring(1, response.length() - 1).split(",");
                    List<String> timess = Arrays.asList(times);
                    //create a new Arraylist object
                    timeList = new ArrayList<String>(timess);
                    // With no saved default, the label stays empty and untagged, so the user must
                    // pick a time before scanning.
                    if (PrefsUtils.getString2(IslandScanActivity.this, "IslandDefaultTime") == null) {
                        timeIsland.setText("");
                        timeIndex = 0;
                    } else {
                        String defaultTime = PrefsUtils.getString2(IslandScanActivity.this, "IslandDefaultTime");
                        if (!"".equals(timeList)) {
                            if (timeList.contains(defaultTime)) {
                                timeIsland.setText(defaultTime);
                                int count = timeList.indexOf(defaultTime);
                                timeIndex = count;
                                timeIsland.setTag("1");
                                loadScannedCount();
                            } else {
                                // The saved time is not offered for this date or route, so the
                                // label stays empty and untagged and the count is requested with
                                // an empty time.
                                timeIndex = 0;
                                loadScannedCount();
                            }
                        }
                    }
                } else {
                    // An empty reply leaves the label cleared and untagged, so scans and
                    // departures stay blocked.
                    ToastUtil.showToast(IslandScanActivity.this, "没有班次");
                    timeIsland.setTag(null);
                    timeIsland.setText("");
                }
            }
        });
    }

    /**
     * Sends the ticket in the input field for the chosen direction, time and date. A reply
     * starting with 'T' counts as a successful scan: it adds a notice, plays the success sound and
     * increments the local count. Any other reply or a network failure plays the error sound and
     * shows the message as a notice.
     */
    private void submitTicket() {
        if (islandTicket.getText()==null || "".equals(islandTicket.getText().toString().trim())){
            ToastUtil.showToast(this,"请输入票号");
            return;
        } else {
            // Selecting the whole text lets the next scan or keystroke replace the old ticket
            // number instead of appending to it.
            islandTicket.requestFocus();
            islandTicket.setSelection(0,islandTicket.getText().length());

            final DateRequestParams params = new DateRequestParams();
            params.put("ticketNo", islandTicket.getText().toString());
            // Both the route tag and the time tag must be set; the checks run in that order, so
            // only the first missing choice is reported.
            if(routeIsland.getTag()==null){
                Toast.makeText(this, "请选择路线", Toast.LENGTH_SHORT).show();
            }else{
                params.put("direction", routeIsland.getTag().toString());
                if (timeIsland.getTag() == null) {
                    Toast.makeText(this, "请选择时间", Toast.LENGTH_SHORT).show();
                } else {
                    params.put("lineTime", timeIsland.getText().toString());
                    params.put("date", selectedDate);

                    NetworkRequests.post(this, App.apiUrl + "api/appapi/bridgeScan", params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            // The loading dialog cannot be cancelled, so the user waits for the
                            // reply before scanning again.
                            showLoadingDialog("提交中");
                            getLoadingDialog().setCancelable(false);
                        }

                        @Override
                        public void onFinish() {
                            // Focus and full selection are restored after every reply, success or
                            // failure, so the field is ready for the next scan.
                            islandTicket.requestFocus();
                            islandTicket.setSelection(0,islandTicket.getText().length());
                        }

                        @Override
                        @SuppressWarnings("all")
                        public String onSuccess(String c) {
                            dismissLoading();
                            LogUtil.logDebug("test7扫描接口：" + App.apiUrl + "api/appapi/bridgeScan?" + params + "返回结果：" + c);
                            // The length check keeps an empty reply from throwing at charAt; such
                            // a reply goes to the error branch.
                            if (c.length() > 0 && c.charAt(0) == 'T') {
                                appendNotice("扫描结果:" + c);
                                playSuccessSound();
                                ++scanCount;
                                refreshScanCount();
                            } else {
                                playErrorSound();
                                appendNotice("扫描结果: " + c);
                            }
                            return c;
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            dismissLoading();
                            playErrorSound();
                            appendNotice("扫描结果: " + content);
                        }
                    });
                }

            }
        }

    }

    /**
     * Shows the in-memory count, which the next loadScannedCount call replaces with the server's
     * figure.
     */
    private void refreshScanCount() {
        islandTvScanNum.setText(scanCount + "");
    }

    private void playSuccessSound() {
        MediaPlayer m = MediaPlayer.create(this, R.raw.check_success);
        startAndRelease(m);
    }

    private void playErrorSound() {
        MediaPlayer m = MediaPlayer.create(this, R.raw.check_error);
        startAndRelease(m);
    }

    /**
     * Each sound gets its own player that releases itself when playback ends, so quick consecutive
     * scans can overlap without sharing a player.
     */
    private void startAndRelease(MediaPlayer m) {
        m.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        m.start();
    }

    /**
     * Prefixes the message with the current HH:mm:ss time and shows it as the newest page. Once an
     * eleventh child is added, the oldest is removed, so at most ten notices are kept.
     */
    public void appendNotice(String info) {
        // Add new TextView to the ViewFlipper and remove the first one if neccessary
        TextView t = new TextView(this);
        t.setLayoutParams(new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT));
        t.setGravity(Gravity.CENTER);
        // The tag keeps the message without the time prefix.
        t.setTag(info);
        t.setText(new SimpleDateFormat("HH:mm:ss ").format(new Date()) + info);
        t.setTextSize(15);

        islandscanNotice.addView(t);
        islandscanNotice.showNext();
        if (islandscanNotice.getChildCount() > 10)
            islandscanNotice.removeViewAt(0);
    }

    /**
     * Any Throwable while building or showing the popup falls back to the activity's options menu.
     */
    @SuppressLint("NewApi")
    public void showPopupMenu() {
        try {
            PopupMenu pop = new PopupMenu(this, findViewById(R.id.btn_right));
            Menu menu = pop.getMenu();
            addMenuItems(menu);
            // menu的item点击事件
            pop.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return onMenuItemSelected(item);
                }
            });

            pop.show();
        } catch (Throwable e) {
            openOptionsMenu();
            e.printStackTrace();
        }
    }

    private void addMenuItems(Menu menu) {
        menu.add("查询车票");
    }

    /**
     * Matches on the item title, because the item is added by title alone in addMenuItems. The
     * ticket number currently in the field is handed to the search screen, and the method returns
     * true for every item.
     */
    private boolean onMenuItemSelected(MenuItem menuItem) {
        if ("查询车票".equals(menuItem.getTitle())) {

            Intent intent = new Intent(this, SearchTicketActivity.class);
            intent.putExtra("ticketNo", islandTicket.getText().toString());
            this.startActivity(intent);
        }
        return true;
    }
    /**
     * Builds the departure dialog, but only after a route and a time are picked. The plate and
     * time fields submit on Enter, or on a line break typed into them, and the positive button
     * submits as well. The time field is prefilled with the current time as HHmm, so 14:05 becomes
     * "1405", which satisfies the four-character check in submitDrive.
     */
    private void showDriveDialog() {
        if (routeIsland.getTag()==null) {
            Toast.makeText(this, "请选择路线", Toast.LENGTH_SHORT).show();
            return;
        } else if (timeIsland.getTag() == null) {
            Toast.makeText(this, "请选择时间", Toast.LENGTH_SHORT).show();
            return;
        }

        View dialogContent = LayoutInflater.from(this).inflate(R.layout.dialog_drive, null);
        timeSpinner = (Spinner) dialogContent.findViewById(R.id.time);
        plateNumberInput = (EditText) dialogContent.findViewById(R.id.lpnumber);
        stopInfoView = (TextView) dialogContent.findViewById(R.id.stopInfo);
        driveTimeInput = (EditText) dialogContent.findViewById(R.id.driveTime);
        View.OnKeyListener keyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // enter pressed => do custom work
                    submitDrive();
                    return true;
                }
                return false;

            }
        };
        plateNumberInput.setOnKeyListener(keyListener);
        driveTimeInput.setOnKeyListener(keyListener);
        driveTimeInput.setText(new SimpleDateFormat("HHmm").format(new Date()));

        TextWatcher watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both fields share one watcher, so the changed field is found by comparing the
                // Editable it was given with the plate field's own Editable.
                EditText field = s == plateNumberInput.getText() ? plateNumberInput : driveTimeInput;
                String editText = field.getText().toString();
                if (editText.indexOf('\r') >= 0 || editText.indexOf('\n') >= 0) {

                    // remove linebreak
                    String ticketNo = editText.replace("\r","").replace("\n","");

                    field.setText(ticketNo);

                    // submit the drive
                    submitDrive();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        };

        plateNumberInput.addTextChangedListener(watcher);
        driveTimeInput.addTextChangedListener(watcher);

        // Reset on every opening so submitDrive's null check passes for a fresh dialog; the
        // spinner is bound to a new, empty time list.
        lineAdjustments = new ArrayList<>();
        List<String> timeAdjustments = new ArrayList<>();

        ArrayAdapter<String> timeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, timeAdjustments);
        timeSpinner.setAdapter(timeAdapter);
        timeSpinner.setSelection(0);

        // The title shows the chosen departure time so the user can confirm which trip is being
        // dispatched.
        driveDialog = App.instance.createDialogBuilder(this).setTitle("开车    " + timeIsland.getText())
                .setPositiveButton("开车 ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int i) {
                        submitDrive();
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
                }).setView(dialogContent).create();

        driveDialog.show();

    }
    /**
     * Sends a departure for the entered plate and four-character time together with the date, time
     * label and direction. The fields are nulled and the dialog is dismissed right after the
     * request is queued, without waiting for the reply. A second trigger from the same dialog,
     * such as Enter followed by the button, therefore hits the null check and reports a data error
     * instead of sending twice.
     */
    private void submitDrive() {
        if (timeSpinner == null || plateNumberInput == null || lineAdjustments == null || driveDialog == null) {
            Toast.makeText(this, "数据异常", Toast.LENGTH_SHORT).show();
            return;
        }
        String license = plateNumberInput.getText().toString();
        if (license == null || license.trim().length() == 0) {
            Toast.makeText(this, "请输入车牌号", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the length is checked, so any four characters are accepted as the departure time.
        if (driveTimeInput.getText().length() != 4) {
            Toast.makeText(this, "请输入4位数时间", Toast.LENGTH_SHORT).show();
            return;
        } else {
            final String url = App.apiUrl + "api/appapi/bridgeDrive";

            final DateRequestParams params = new DateRequestParams();
            params.put("lpnumber", license);
            params.put("date", selectedDate);
            params.put("lineTime", timeIsland.getText().toString());
            params.put("driveTime",driveTimeInput.getText().toString());
            params.put("direction",routeIsland.getTag().toString());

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
                    Toast.makeText(IslandScanActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    LogUtil.logDebug("test7开车接口：" + url + "?" + params + "返回信息：" + response);
                    LogUtil.logDebug(response);
                    if (response == null || response.trim().length() == 0) {
                        Toast.makeText(IslandScanActivity.this, "服务器出错", Toast.LENGTH_SHORT).show();
                    } else {
                        // Only this exact reply counts as success and refreshes the scanned count.
                        // Replies starting with 'F' are shown as a dialog title, and any other
                        // text only reaches the log.
                        if ("T-开车成功".equals(response)) {
                            loadScannedCount();//刷新
                            new AlertDialog.Builder(IslandScanActivity.this)
                                    .setTitle("开车成功").setPositiveButton("关闭", null).show();
                        } else if (response.charAt(0) == 'F') {
                            new AlertDialog.Builder(IslandScanActivity.this)
                                    .setTitle(response).setPositiveButton("关闭", null).show();
                        }
                    }
                }
            });
            timeSpinner = null;
            plateNumberInput = null;
            lineAdjustments = null;
            driveDialog.dismiss();
            driveDialog = null;
        }

    }
    /**
     * Reads the saved route name. The second route name maps to index 1 and any other non-empty
     * name to 0. A saved empty string leaves the label and tag unset, so loadTimeList falls back
     * to "0" and submissions ask for a route. With nothing saved, the first route is used.
     */
    private void restoreDefaultRoute() {
        if (PrefsUtils.getString2(this, "islandscanstopDefaultRoute") != null) {
            String defaultRoute = PrefsUtils.getString2(this, "islandscanstopDefaultRoute");
            if (!"".equals(defaultRoute)) {
                routeIsland.setText(defaultRoute);
                if ("人工岛往珠海".equals(defaultRoute)) {
                    routeIndex = 1;
                    routeIsland.setTag(1);
                } else {
                    routeIndex = 0;
                    routeIsland.setTag(0);
                }
            }


        } else {
            routeIsland.setText("珠海往人工岛");
            routeIndex = 0;
            routeIsland.setTag(0);
        }
    }


}
