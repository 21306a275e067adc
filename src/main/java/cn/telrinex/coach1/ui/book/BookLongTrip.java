/*
 * Sells tickets for bus routes. The operator picks a start city, arrival city, boarding and
 * alighting stops, a departure time or "open", a ticket type and a count; the activity posts the
 * order and, on success, hands it to a BookTickePrint helper for payment and printing. Each choice
 * is kept as the chosen bean in the tag of the view that shows it, and each choice starts the next
 * server load (routes, end cities, stops, run times, prices), restoring earlier picks saved
 * through PrefsUtils. The validators check those tags for null before any request is built.
 * Round-trip types add a second chain of return stops, return route id and return times;
 * change-ticket dialogs gather up to eight rows of ticket numbers and prices into a "#"- and
 * ","-joined payload; an NFC tap loads member-card data; printer state is shared through static
 * PrinterState fields.
 */
package cn.telrinex.coach1.ui.book;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import cn.telrinex.coach1.NetworkRequests;
import cn.telrinex.coach1.R;
import cn.telrinex.coach1.SoapRequests;
import cn.telrinex.coach1.adapter.SpinnerAdapter;
import cn.telrinex.coach1.app.App;
import cn.telrinex.coach1.base.BaseActivity;
import cn.telrinex.coach1.bean.BeginStop;
import cn.telrinex.coach1.bean.ChangTickeProxy;
import cn.telrinex.coach1.bean.EndStop;
import cn.telrinex.coach1.bean.LineAdjustment;
import cn.telrinex.coach1.bean.MenberMoneyBean;
import cn.telrinex.coach1.bean.Store;
import cn.telrinex.coach1.bean.TicketCategoryLine;
import cn.telrinex.coach1.bean.TicketPrice;
import cn.telrinex.coach1.bean.YouHuibean;
import cn.telrinex.coach1.nfc.ParsedRecord;
import cn.telrinex.coach1.nfc.RecordParser;
import cn.telrinex.coach1.ui.order.OrderList;
import cn.telrinex.coach1.util.DialogDismissHandler;
import cn.telrinex.coach1.util.LogUtil;
import cn.telrinex.coach1.util.PrefsUtils;
import cn.telrinex.coach1.util.PrinterState;
import cn.telrinex.coach1.util.ToastUtil;
import cn.telrinex.dialog.CustomDialog;
import cn.telrinex.dialog.DatePickerDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.Result;
import com.loopj.android.http.XmlHepler;
import com.printer.sdk.e;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;
import zpSDK.zpSDK.zpSDK_2;

/**
 * Activity that owns every selection, request and dialog of the booking screen; the state between
 * steps lives in its fields and in view tags, so methods must run in the order the selection chain
 * sets.
 */
public class BookLongTrip extends BaseActivity implements View.OnClickListener {

    /**
     * Shared across instances; findBluetoothPrinter, connectPrinter2 and connectPrinter all
     * reassign it from BluetoothAdapter.getDefaultAdapter().
     */
    public static BluetoothAdapter bluetoothAdapter;
    /**
     * Formats the read time in handleNdefMessages.
     */
    private static final DateFormat dateTimeFormat = DateFormat.getDateTimeInstance();
    /**
     * Written only by messageHandler: true after message 101, false after 102, 103 or 104.
     */
    public static boolean printerConnected = false;

    /**
     * Return-trip run times from loadLineDetail; resetReturnTime sets it to null, and
     * showReturnTimeDialog refuses to open while it is null or empty.
     */
    private List<LineAdjustment> onlineLineAdjustmentList;
    /**
     * Outbound run times from loadLineInfoOnline; when null or empty, the time dialog offers only
     * "请选择" and "open".
     */
    private List<LineAdjustment> departTimeLines;
    private Button getCodeButton;
    /**
     * Sixty-second countdown created in onCreate that relabels getCodeButton every second.
     */
    private ResendCodeTimer resendTimer;
    private String smsCode;
    private Spinner spinner;
    private LinearLayout giftLayout;
    private LinearLayout giftSpinnerLayout;
    private TextView memberIdText;
    private TextView cardNoText;
    private TextView countLabel;
    private TextView returnLabel;
    private TextView infoLabel;
    /**
     * Return route id parsed from the loadBackRoute reply; buildOrderParams rejects a round-trip
     * order while it is zero or less, and loadLineDetail sends it as text.
     */
    private int routeId;
    private Button startCityButton;
    private Button arrivalCityButton;
    private Button beginStopButton;
    private Button btnEndStop;
    private Button backBeginStopButton;
    private Button backEndStopButton;
    /**
     * Return alighting stops parsed by loadBackStops; showReturnEndStopDialog reads only this
     * list.
     */
    private List<EndStop> backEndStops;
    /**
     * Prices for a scheduled run, kept only for entries priced in the current currency; set to
     * null before each reload, so "no prices" and "not loaded" look the same.
     */
    private List<TicketPrice> ticketPrices;
    /**
     * Ticket categories for "open" tickets, parsed from JSON by searchTicketPrices or
     * submitTicketQuery; submitTicket posts an open sale only when this list is non-empty.
     */
    private List<TicketCategoryLine> ticketCategoryLines;
    /**
     * Flipped by the swap button and not read by any other code in this class.
     */
    private boolean loadingFlag;
    private BaseActivity activity;
    private CheckBox changeCheckBox;
    private Spinner changeTicketSpinner;
    /**
     * Change-ticket customers from loadChangeTickets; customerIndex points into it, and it stays
     * null until a change dialog has been opened once.
     */
    private List<ChangTickeProxy> changeTicketProxies;
    private LinearLayout goRow1;
    private LinearLayout goRow2;
    private LinearLayout goRow3;
    private TextView dateText;
    private TextView timeText;
    private TextView ticketTypeText;
    private TextView ticketCountView;
    private TextView currencyText;
    private TextView returnTimeView;
    private TextView returnDateView;
    private DatePickerDialog datePickerDialog;
    private DatePickerDialog datePickerDialog2;
    private AlertDialog confirmDialog;
    private AlertDialog cancelDialog;
    private AlertDialog timePickerDialog;
    private AlertDialog timePickerDialog2;
    private AlertDialog numberPickerDialog;
    private AlertDialog countDialog;
    private AlertDialog errorDialog;
    private AlertDialog beginStopDialog;
    private AlertDialog endStopDialog;
    private AlertDialog backBeginStopDialog;
    private AlertDialog backEndStopDialog;
    /**
     * Start cities built by loadRoutes; each id is the comma list of end-city entries that
     * loadEndStops splits.
     */
    private List<BeginStop> beginStops;
    /**
     * Outbound boarding stops from loadBeginEndStops, listed by showBeginStopDialog and matched by
     * applyDefaultStops.
     */
    private List<BeginStop> beginStops2;
    /**
     * Return boarding stops from loadBackStops.
     */
    private List<BeginStop> backBeginStops;
    /**
     * Arrival cities: first filled by loadRoutes from the first route entry, then rebuilt by
     * loadEndStops for the chosen start city.
     */
    private List<EndStop> endStops;
    /**
     * Outbound alighting stops from loadBeginEndStops.
     */
    private List<EndStop> endStops2;
    /**
     * Inputs of the double-trip change dialog; bindViews binds only numbers 1-8 (outbound ticket
     * numbers) and 17-24 (outbound prices), and the other numbers stay unbound.
     */
    private EditText detailEdit1;
    private EditText detailEdit2;
    private EditText detailEdit3;
    private EditText detailEdit4;
    private EditText detailEdit5;
    private EditText detailEdit6;
    private EditText detailEdit7;
    private EditText detailEdit8;
    private EditText detailEdit9;
    private EditText detailEdit10;
    private EditText detailEdit11;
    private EditText detailEdit12;
    private EditText detailEdit13;
    private EditText detailEdit14;
    private EditText detailEdit15;
    private EditText detailEdit16;
    private EditText detailEdit17;
    private EditText detailEdit18;
    private EditText detailEdit19;
    private EditText detailEdit20;
    private EditText detailEdit21;
    private EditText detailEdit22;
    private EditText detailEdit23;
    private EditText detailEdit24;
    private EditText detailEdit25;
    private EditText detailEdit26;
    private EditText detailEdit27;
    private EditText detailEdit28;
    private EditText detailEdit29;
    private EditText detailEdit30;
    private EditText detailEdit31;
    private EditText detailEdit32;
    private EditText detailEdit33;
    private EditText detailEdit34;
    private EditText detailEdit35;
    private EditText detailEdit36;
    private EditText detailEdit37;
    private EditText detailEdit38;
    private EditText detailEdit39;
    private EditText detailEdit40;
    private EditText detailEdit41;
    private EditText detailEdit42;
    private EditText detailEdit43;
    private EditText detailEdit44;
    private EditText detailEdit45;
    private EditText detailEdit46;
    private EditText detailEdit47;
    private EditText detailEdit48;
    private LinearLayout goRow4;
    private LinearLayout goRow5;
    private LinearLayout goRow6;
    private LinearLayout goRow7;
    private LinearLayout goRow8;
    private LinearLayout backRow1;
    private LinearLayout backRow2;
    private LinearLayout backRow3;
    private LinearLayout backRow4;
    private LinearLayout backRow5;
    private LinearLayout backRow6;
    private LinearLayout backRow7;
    private LinearLayout backRow8;
    /**
     * Text copies of the double-trip dialog inputs made by readAllDetailFields: 1-8 outbound
     * numbers, 9-16 return numbers, 17-24 outbound prices, 25-32 return prices; buildPayload and
     * validateTicketInput read them in that layout.
     */
    private String detailText1;
    private String detailText2;
    private String detailText3;
    private String detailText4;
    private String detailText5;
    private String detailText6;
    private String detailText7;
    private String detailText8;
    private String detailText9;
    private String detailText10;
    private String detailText11;
    private String detailText12;
    private String detailText13;
    private String detailText14;
    private String detailText15;
    private String detailText16;
    private String detailText17;
    private String detailText18;
    private String detailText19;
    private String detailText20;
    private String detailText21;
    private String detailText22;
    private String detailText23;
    private String detailText24;
    private String detailText25;
    private String detailText26;
    private String detailText27;
    private String detailText28;
    private String detailText29;
    private String detailText30;
    private String detailText31;
    private String detailText32;
    private String detailText33;
    private String detailText34;
    private String detailText35;
    private String detailText36;
    private String detailText37;
    private String detailText38;
    private String detailText39;
    private String detailText40;
    private String detailText41;
    private String detailText42;
    private String detailText43;
    private String detailText44;
    private String detailText45;
    private String detailText46;
    private String detailText47;
    private String detailText48;
    /**
     * Tab of the change dialog: 0 for the first tab of the double-trip dialog, 1 for the second,
     * and -1 for the single-trip dialog; it is passed to submitTicket as tripType.
     */
    private int selectedPosition;
    private ScrollView goScroll;
    private ScrollView backScroll;
    private ScrollView allScroll;
    private RadioGroup modeGroup;
    private RadioButton modeButton1;
    private RadioButton modeButton2;
    @BindView(R.id.edt_yh)
    EditText edtYh;
    /**
     * Receives the custom printer-status broadcast registered in onCreate and unregistered in
     * onDestroy.
     */
    private MyBroadcastReceiver broadcastReceiver;
    /**
     * Checked in onPause before foreground dispatch is disabled.
     */
    private NfcAdapter nfcAdapter;
    @BindView(R.id.youhui)
    LinearLayout llYouhui;
    private TextView hintText;
    private CustomDialog customDialog;
    private List<Store> stores;
    private List<MenberMoneyBean> memberMoneyList;
    @BindView(R.id.rlSelectSeaat)
    RelativeLayout rlSelectSeaat;
    @BindView(R.id.rlgetPayTypeList)
    RelativeLayout rlgetPayTypeList;
    private String selectedId;
    private String selectedName;
    @BindView(R.id.title2)
    TextView title2;
    @BindView(R.id.tvGetPayType)
    TextView tvGetPayType;
    @BindView(R.id.tvGetSeat)
    TextView tvGetSeat;
    @BindView(R.id.youhhuiTicke)
    Spinner youhhuiTicke;
    private String cachedResult = null;
    private int requestCount = 0;
    /**
     * Placeholder arrays start with one empty entry so adapters built from them never see a
     * zero-length array.
     */
    private String[] storeNames = {""};
    private String[] memberMoneyNames = {""};
    private List<YouHuibean> discounts = new ArrayList<>();
    private String[] discountNames = {""};
    private String goPrice = "0";
    private String backPrice = "0";
    private String discountPrice = "0";
    private String totalPrice = "0";
    private String payTypeId = "";
    private String payTypeName = "";
    private String seatIds = "";
    private String seatNames = "";
    private String discountId = "";
    /**
     * Public flag reachable from outside the activity.
     */
    public Boolean isPrinting = false;
    BluetoothDevice bluetoothDevice = null;
    private Boolean codeSending = false;
    /**
     * Position in memberMoneyList of the chosen member gift: spinner position minus one, so -1
     * means the header row or no choice.
     */
    private int selectedIndex = -1;
    /**
     * Count choices for scheduled runs; showCountDialog uses them when the time is not "open".
     */
    private String[] ticketCountOptions = "1,2,3,4,5,6,7,8,9,10,20".split(",");
    private String[] largeTicketCountOptions = "1,2,3,4,5,6,7,8,9,10,20,30,40,50".split(",");
    /**
     * Display names of the two currencies offered.
     */
    private String[] currencyOptions = "人民币,港币".split(",");
    /**
     * Created in onCreate; submitPayment passes each successful order to it.
     */
    private BookTickePrint ticketPrinter = null;
    private String payType = "cash";
    /**
     * Currency id sent with open-ticket queries: "1" or "2", chosen from the user-id prefix and
     * hkdSelected.
     */
    private String appCurrencyId = "";
    private int payTypeIndex = -1;
    private String payTypeText = "";
    /**
     * True after the second currency is chosen; searchTicketPrices and submitTicketQuery read it
     * on the listed hosts.
     */
    private boolean hkdSelected = false;
    private boolean firstLoad = true;
    private String[] proxyNames = {""};
    List<ChangTickeProxy> proxyList = null;
    private String[] changeTicketNames = {""};
    /**
     * Selection indexes with -1 meaning nothing chosen.
     */
    private int selectedTimeIndex = -1;
    private int selectedBeginIndex = -1;
    private int selectedEndIndex = -1;
    /**
     * Route id used by the last loadCoupons call; the stop dialogs compare it with the current
     * arrival city before fetching coupons again.
     */
    private String lastEndStopId = "";
    /**
     * Handler created on the main thread, so the printer messages it gets can update title2;
     * connectPrinter hands it to e.a with the device.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Code 101 marks the printer connected; 102, 103 and 104 all mark it disconnected and
            // differ only in the log text.
            switch (msg.what) {
                case 101:
                    // Both the local static flag and PrinterState.printerOpened follow this
                    // message, and printerReady is what the commit button checks.
                    printerConnected = true;
                    PrinterState.printerOpened = printerConnected;
                    title2.setVisibility(View.VISIBLE);
                    title2.setTextColor(getResources().getColor(R.color.green));
                    title2.setText("打印机已连接");
                    PrinterState.printerReady = true;
                    LogUtil.logDebug("打印机连接成功！");
                    break;
                case 102:
                    // Failure, close and the last code all lead to the same not-connected state,
                    // so only the logged text tells them apart.
                    printerConnected = false;
                    PrinterState.printerOpened = printerConnected;
                    title2.setVisibility(View.VISIBLE);
                    title2.setText("打印机未连接");
                    PrinterState.printerReady = false;
                    LogUtil.logDebug("打印机连接失败！");
                    break;
                case 103:
                    printerConnected = false;
                    PrinterState.printerOpened = printerConnected;
                    title2.setVisibility(View.VISIBLE);
                    title2.setText("打印机未连接");
                    PrinterState.printerReady = false;
                    LogUtil.logDebug("打印机连接关闭！");
                    break;
                case 104:
                    printerConnected = false;
                    PrinterState.printerOpened = printerConnected;
                    title2.setVisibility(View.VISIBLE);
                    title2.setText("打印机未连接");
                    PrinterState.printerReady = false;
                    LogUtil.logDebug("打印机连接关闭！");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {

        // Started before the layout exists; its reply handler writes tvGetPayType, which
        // ButterKnife.bind assigns later in this method.
        loadPayTypes();
        // Scans bonded devices first, so App.getServerTime() holds a printer address before
        // onResume tries to connect.
        findBluetoothPrinter();
        this.setTheme(R.style.AppTheme);
        // The layout id is set before super.onCreate is called.
        this.layoutResId = R.layout.book_long_trip;
        super.onCreate(bundle);
        // Starts HorizonService; AlarmReceiver at the end of this class starts the same service
        // again when it receives a broadcast.
        Intent intent = new Intent(this, HorizonService.class);
        startService(intent);
        //广播注册
        IntentFilter intentFilter = new IntentFilter();
        // Only broadcasts with this action reach MyBroadcastReceiver; the listener below turns its
        // status string into the printer label.
        intentFilter.addAction("android.efeifeih.hg");
        broadcastReceiver = new MyBroadcastReceiver();
        registerReceiver(broadcastReceiver, intentFilter);
        //广播注册后的接收器
        broadcastReceiver.setListener(new MyBroadcastReceiver.OnMessageListener() {
            @Override
            public void onMessage(String str) {
                LogUtil.logDebug("广播返回的信息：str:" + str);
                // "0" and "-128" both count as a connected printer; every other status marks it
                // not connected and turns the label red.
                if ("0".equals(str)) {//连接成功
                    title2.setTextColor(getResources().getColor(R.color.green));
                    title2.setText("打印机已连接");
                    PrinterState.printerReady = true;
                } else if ("-128".equals(str)) {
                    title2.setTextColor(getResources().getColor(R.color.green));
                    title2.setText("打印机已连接");
                    PrinterState.printerReady = true;
                } else {
                    title2.setTextColor(getResources().getColor(R.color.red));
                    title2.setText("打印机未连接");
                    PrinterState.printerReady = false;
                }
            }
        });

        // Binds the @BindView fields; code that runs before this line must not touch edtYh,
        // title2, tvGetPayType or the spinner.
        ButterKnife.bind(this);
        activity = this;
        // 60 × 1000 ms total, ticking every 1000 ms, so the label counts down from 60 seconds.
        resendTimer = new ResendCodeTimer(60 * 1000, 1000);

        ((TextView) findViewById(R.id.title)).setText("流动订票");
        findViewById(R.id.timeselect).setOnClickListener(this);

        //非指定服务器时显示订票选座，否则按账号前缀决定币种
        if (!(App.apiUrl.equals("http://server-a.example/jeets/") || App.apiUrl.equals("http://server-b.example:8080/jeets/")
                || App.apiUrl.equals("http://server-c.example:8080/jeets/") || App.apiUrl.equals("http://server-d.example/jeets/") || App.apiUrl.equals("http://203.0.113.10:8078/jeets/"))) {
            // Hosts outside the listed set show ticket selection, the seat row and the btnTKCommit
            // button; the listed hosts take the else branch, which hides ticket selection and sets
            // the currency from the login id.
            findViewById(R.id.ll_ticke).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_change).setVisibility(View.GONE);
            rlSelectSeaat.setVisibility(View.VISIBLE);
            findViewById(R.id.btnTKCommit).setOnClickListener(this);
            findViewById(R.id.btnTKCommit2).setOnClickListener(this);
        } else {
            // The first two characters of the login id decide the currency; an id shorter than two
            // characters makes substring throw here, because this call has no catch.
            findViewById(R.id.ll_ticke).setVisibility(View.GONE);
            String userId = App.getLoginUserId();
            String a = userId.substring(0, 2).toLowerCase();
            if ("hk".equalsIgnoreCase(a.toLowerCase()) || "ma".equalsIgnoreCase(a.toLowerCase())) {
                // Accounts starting with "hk" or "ma", in any case, may pick a currency, so the
                // currency row is shown and clickable.
                findViewById(R.id.currency).setVisibility(View.VISIBLE);
                findViewById(R.id.currency).setOnClickListener(this);
            } else {
                // All other accounts are fixed to currency "2" with the "￥" symbol, which the
                // price filters and order requests read through App.getPhone() and App.getCity().
                appCurrencyId = "2";
                hkdSelected = false;
                App.setPhone("2");
                App.setCity("￥");
            }
            // On the listed hosts the sale button is btnTKCommit3, which checks the printer before
            // submitting.
            findViewById(R.id.btnTKCommit3).setOnClickListener(this);
            findViewById(R.id.btnTKCommit2).setOnClickListener(this);
        }

        findViewById(R.id.timeselectBack).setOnClickListener(this);
        findViewById(R.id.swapbtn).setOnClickListener(this);
        findViewById(R.id.rlTicketCount).setOnClickListener(this);
        findViewById(R.id.rlTicketType).setOnClickListener(this);
        findViewById(R.id.dateselect).setOnClickListener(this);
        findViewById(R.id.dateselectBack).setOnClickListener(this);
        findViewById(R.id.btn_left).setOnClickListener(this);

        // Dates are shown as "yyyy-MM-dd  EEE"; later code sends the first ten characters or the
        // first space-separated token, which are both the yyyy-MM-dd part.
        dateText = (TextView) findViewById(R.id.datevalue);
        dateText.setText(getCurrentDate());
        returnDateView = (TextView) findViewById(R.id.datevalueBack);
        returnDateView.setText(getCurrentDate());
        // "请选择" with a null tag means no choice; the validators read the tag, not the text.
        timeText = (TextView) findViewById(R.id.timevalue);
        timeText.setText("请选择");
        currencyText = (TextView) findViewById(R.id.currencyvalue);
        currencyText.setText("请选择");
        returnTimeView = (TextView) findViewById(R.id.timevalueBack);
        returnTimeView.setText("请选择");
        // Each selection button carries its chosen bean (BeginStop or EndStop) in its tag, which
        // later requests cast and read.
        startCityButton = (Button) findViewById(R.id.startCity);
        startCityButton.setOnClickListener(this);
        startCityButton.setText("请选择");
        arrivalCityButton = (Button) findViewById(R.id.endCity);
        arrivalCityButton.setOnClickListener(this);
        arrivalCityButton.setText("请选择");
        beginStopButton = (Button) findViewById(R.id.btnStartNode);
        beginStopButton.setOnClickListener(this);
        beginStopButton.setText("请选择");
        backBeginStopButton = (Button) findViewById(R.id.btnStartNodeBack);
        backBeginStopButton.setOnClickListener(this);
        backBeginStopButton.setText("请选择");
        btnEndStop = (Button) findViewById(R.id.btnEndNode);
        btnEndStop.setOnClickListener(this);
        btnEndStop.setText("请选择");
        backEndStopButton = (Button) findViewById(R.id.btnEndNodeBack);
        backEndStopButton.setOnClickListener(this);
        backEndStopButton.setText("请选择");
        ticketTypeText = (TextView) findViewById(R.id.tvTicketType);
        ticketTypeText.setText("请选择");
        ticketCountView = (TextView) findViewById(R.id.tvTicketCount);
        // The count starts at 1; submit reads the text, so the text is the value that matters.
        ticketCountView.setText("1");
        ticketCountView.setTag(Integer.valueOf(1));

        // May replace the date with a saved later date before the routes arrive.
        initDepartDate();

        // First link of the selection chain: routes lead to start cities, then end cities, then
        // stops.
        loadRoutes();

        ticketPrinter = new BookTickePrint(this);
        String userId1 = App.getLoginUserId();
        String a;
        // Unlike the earlier branch, this read is guarded: a short or missing id gives an empty
        // prefix and skips the currency default below.
        try {
            a = userId1.substring(0, 2).toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
            a = "";
        }

        // On the listed hosts, hk or ma accounts start in the second currency;
        // onCurrencySelected(1) also calls searchTicketPrices, which returns at once while no
        // start city is chosen.
        if ((App.apiUrl.equals("http://server-a.example/jeets/") || App.apiUrl.equals("http://server-b.example:8080/jeets/") || App.apiUrl.equals("http://server-c.example:8080/jeets/") || App.apiUrl.equals("http://203.0.113.10:8078/jeets/") || App.apiUrl.equals("http://server-d.example/jeets/")) && ("hk".equalsIgnoreCase(a.toLowerCase()) || "ma".equalsIgnoreCase(a.toLowerCase()))) {
            onCurrencySelected(1);
        }

    }

    /**
     * Countdown that locks getCodeButton while it runs and unlocks it when done; it needs
     * getCodeButton to be set before start() is called.
     */
    class ResendCodeTimer extends CountDownTimer {
        private ResendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUnitFinished) {
            // Each tick greys the button, makes it unclickable and shows the seconds left, e.g.
            // 45000 ms left shows "(45) 秒后可重发".
            getCodeButton.setBackgroundColor(Color.parseColor("#B6B6D8"));
            getCodeButton.setClickable(false);
            getCodeButton.setText("(" + millisUnitFinished / 1000 + ") 秒后可重发");
        }

        @Override
        public void onFinish() {
            // At the end the button becomes clickable again with a green background and the resend
            // text.
            getCodeButton.setTextColor(getResources().getColor(R.color.white));
            getCodeButton.setText("重新获取验证码");
            getCodeButton.setClickable(true);
            getCodeButton.setBackgroundColor(Color.parseColor("#4EB84A"));
        }
    }

    /**
     * Payment methods; getPayType maps payMethod to a constant with valueOf, so payMethod must
     * hold one of these exact names or valueOf throws IllegalArgumentException.
     */
    public enum PayType {
        cash,
        Octopuscard,
        VISA,
        UnionPay,
        MasterCard,
        WeChatpay,
        alipay,
        Mcardalipay
    }

    /**
     * Run key for the chosen outbound run, built by searchTicketPrices or submitTicketQuery and
     * passed to BookSeatActivity.
     */
    private String chxValue;
    private TextView labelText;
    private TextView messageText;
    private CustomDialog cardDialog;
    private String cardNo;

    /**
     * Pay-type names from loadPayTypes, index-aligned with stores; while it holds its single
     * placeholder, tapping the row reloads the list instead of opening the dialog.
     */
    private String[] arrayP = {""};
    /**
     * Holds the "data" extra returned by BookSeatActivity; submitTicket sends it as seatNo, and
     * submitPayment and refreshEndStopInfo clear it.
     */
    private String lineId = "";
    /**
     * Holds the "ticketStrGo" result, shown as the outbound seats of a round trip.
     */
    private String beginStopId = "";
    /**
     * Holds the "tickeStrBack" result; when empty, the round-trip prompt shows only the outbound
     * seats.
     */
    private String backSeatInfo = "";
    /**
     * Holds the "ticketCount" result, which replaces the shown ticket count when it is non-empty
     * and not "0".
     */
    private String returnTime = "";

    /**
     * True unless the chosen ticket type is a round trip (isroundtrip "1" for scheduled runs, pid
     * "4" for open categories); it decides which change dialog opens and which seat extras are
     * sent.
     */
    private boolean oneWay = true;

    /**
     * Handles the pay-type row and the seat row, both bound through ButterKnife.
     */
    @OnClick({R.id.rlgetPayTypeList, R.id.rlSelectSeaat})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rlgetPayTypeList:
                // arrayP starts as a single empty entry, so a length of 1 is read as "not loaded
                // yet" and triggers loadPayTypes(); any list with exactly one entry is reloaded
                // the same way.
                if (arrayP != null && arrayP.length != 1) {
                    // The cached list is shown with the cash entry pre-checked through indexJ.
                    showPayTypeDialog();
                } else {

                    // A list that is not loaded is fetched again; the operator must tap again once
                    // it arrives.
                    loadPayTypes();
                }

                break;
            // The seat row label is the state: empty or "未选位" opens seat selection, "已选位" first
            // shows the chosen seats with a choice to pick again.
            case R.id.rlSelectSeaat:
                if ("".equals(tvGetSeat.getText().toString()) || "未选位".equals(tvGetSeat.getText().toString())) {
                    openSeatSelection();
                } else if ("已选位".equals(tvGetSeat.getText().toString())) {
                    // One-way tickets show lineId; round trips show the outbound seats and, when
                    // present, the return seats.
                    if (oneWay) {
                        AlertDialog alert = new AlertDialog.Builder(BookLongTrip.this).setTitle("提示").setMessage("去程已选座位：" + lineId).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).setPositiveButton("重新选位", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                tvGetSeat.setText("未选位");
                                openSeatSelection();
                            }
                        }).create();
                        alert.show();
                    } else {
                        // A round trip whose return seats are empty shows only the outbound seats.
                        if (backSeatInfo == null || "".equals(backSeatInfo)) {
                            AlertDialog alert = new AlertDialog.Builder(BookLongTrip.this).setTitle("提示").setMessage("去程已选座位：" + beginStopId).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).setPositiveButton("重新选位", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    tvGetSeat.setText("未选位");
                                    openSeatSelection();
                                }
                            }).create();
                            alert.show();
                        } else {
                            AlertDialog alert = new AlertDialog.Builder(BookLongTrip.this).setTitle("提示").setMessage("去程已选座位：" + beginStopId + "回程已选座位：" + backSeatInfo).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).setPositiveButton("重新选位", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    tvGetSeat.setText("未选位");
                                    openSeatSelection();
                                }
                            }).create();
                            alert.show();
                        }
                    }
                }
                break;
        }
    }

    private void openSeatSelection() {
        // Choosing "open" sets the time tag to null, so this check blocks open tickets as well as
        // an unchosen time.
        if ((timeText.getTag() == null)) {
            ToastUtil.showToast(this, "open票不能选座");
            return;
        }
        // Missing start or arrival city both show the boarding-stop hint; the stop tags are cast
        // below without a further null check.
        if (startCityButton.getTag() == null|| arrivalCityButton.getTag() == null) {
            ToastUtil.showToast(this, "请先选择始发站");
            return;
        }
        if (arrivalCityButton.getTag() == null) {
            ToastUtil.showToast(this, "请先选择目的站");
            return;
        }
        if (timeText.getTag() == null && !"open".equals(timeText.getText())) {
            ToastUtil.showToast(this, "请先选择时间");
            return;
        }
        if (ticketTypeText.getTag() == null) {
            ToastUtil.showToast(this, "请选择票型票价");
            return;
        }
        // BookSeatActivity gets chxValue, the ticket count and the boarding stop for every trip,
        // plus the alighting stop, and a havaBack flag: "0" one-way, "1" round trip with return
        // data, "2" round trip without it.
        Intent intent = new Intent(this, BookSeatActivity.class);
        // May be null; it is read only inside the branch that has checked returnTimeView's tag.
        LineAdjustment adjustment = (LineAdjustment) returnTimeView.getTag();
        if (!oneWay) {

            // The return extras are added only when the boarding stop, alighting stop and return
            // time tags are all set.
            if (((beginStopButton.getTag() == null) || (btnEndStop.getTag() == null) | (returnTimeView.getTag() == null)) == false) {
                // Same layout as chxValue but for the return date and run: first date token, then
                // lano, "|", lineId, "|", isp; e.g. token T with lano 5, lineId 12 and isp 0 gives
                // "T5|12|0".
                String backChxValue = returnDateView.getText().toString().split(" ")[0] + adjustment.getLano() + "|" + adjustment.getLineId() + "|" + adjustment.getIsp();
                intent.putExtra("havaBack", "1");
                intent.putExtra("chxValueback", backChxValue);
                intent.putExtra("beginStopback", ((BeginStop) backBeginStopButton.getTag()).getId());
                intent.putExtra("endStopBack", ((EndStop) backEndStopButton.getTag()).getId());
                intent.putExtra("endStop", ((EndStop) btnEndStop.getTag()).getId());
            } else {
                intent.putExtra("havaBack", "2");
                intent.putExtra("endStop", ((EndStop) btnEndStop.getTag()).getId());
            }
        } else {
            // A one-way trip also passes the seats already chosen, so the seat screen can start
            // from them.
            intent.putExtra("seatNoGo", lineId);
            intent.putExtra("havaBack", "0");
            intent.putExtra("endStop", ((EndStop) btnEndStop.getTag()).getId());
        }

        intent.putExtra("chxValue", chxValue);
        intent.putExtra("ticketCount", ticketCountView.getText().toString());
        intent.putExtra("beginStop", ((BeginStop) beginStopButton.getTag()).getId());
        // Request code 11; onActivityResult reads the seat and count extras without checking the
        // code.
        startActivityForResult(intent, 11);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results for every request code pass here, including the Bluetooth-enable request 2.
        super.onActivityResult(requestCode, resultCode, data);
        // With null data the first getStringExtra throws, the catch logs it, and all four fields
        // keep their earlier values.
        try {
            lineId = data.getStringExtra("data");
            returnTime = data.getStringExtra("ticketCount");
            beginStopId = data.getStringExtra("ticketStrGo");
            backSeatInfo = data.getStringExtra("tickeStrBack");
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.logDebug("test777ticketStrGo:" + beginStopId + "tickeStrBack:" + backSeatInfo + "str:" + lineId);
        LogUtil.logDebug("test790ticketCountStr:" + returnTime);
        // A returned count of null, "" or "0" leaves the current count unchanged.
        if (returnTime != null && !"".equals(returnTime) && !"0".equals(returnTime)) {
            ticketCountView.setText(returnTime);
        }
        // Marks seats chosen only for a real seat string; other selection changes reset the label
        // to "未选位".
        if (lineId != null && !"".equals(lineId) && !"0".equals(lineId)) {
            tvGetSeat.setText("已选位");
        }

        LogUtil.logDebug("12345678requestCode:" + requestCode + "resultCode:" + resultCode + "data:" + data);
    }

    @Override
    public void onRightClick(View view) {

    }

    @Override
    public void onLeftClick(View view) {
        // The left title action opens the order list, while the btn_left view closes the activity
        // in onClick.
        startActivity(new Intent(this, OrderList.class));
    }

    /**
     * Name of the Bluetooth device at the saved address, set in connectPrinter2; it selects the
     * zpSDK_2 path on the commit button and in onDestroy.
     */
    private String printerModel = null;

    @Override
    protected void onResume()
    {
        // Runs on each return to the screen, so a printer dropped while away is reconnected.
        super.onResume();
        // App.getOrderId() holds the bonded printer's name set by findBluetoothPrinter; the part
        // before "_" is compared with "CS2".
        String prefix ="";
        try {
            // A name without "_" makes indexOf return -1, substring throws, and prefix stays "",
            // which still leads to connecting.
            prefix =App.getOrderId().substring(0,App.getOrderId().indexOf("_"));
        }catch (Exception e){
            e.printStackTrace();
        }

        // Connecting is skipped only when the prefix is exactly "CS2".
        if(prefix.equals("") || !prefix.equals("CS2")){
            connectPrinter2();
        }

    }

    private void connectPrinter2() {
        // Raised before any connection attempt.
        PrinterState.enabled = true;
        // The bonded list is scanned again only when Bluetooth is already on.
        if(bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            findBluetoothPrinter();

        }
        LogUtil.logDebug("traceonResume()运行-----");
        try {
            // The device is looked up by the address stored in App.getServerTime(); a missing or
            // malformed address throws, the catch logs it, and printerModel keeps its earlier
            // value.
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            bluetoothDevice = bluetoothAdapter.getRemoteDevice(App.getServerTime());
            printerModel = bluetoothDevice.getName();
            PrinterState.deviceNameKey=printerModel;
        } catch (Exception e){
            e.printStackTrace();
        }

        // The label and the connection attempt below run only on the listed hosts.
        if(App.apiUrl.equals("http://test-a.example/app/") || App.apiUrl.equals("http://test-b.example:8080/app/")|| App.apiUrl.equals("http://test-c.example:8080/app/")|| App.apiUrl.equals("http://test-d.example/app/") || App.apiUrl.equals("http://203.0.113.10:8078/app/")) {
            title2.setVisibility(View.VISIBLE);


            // An opened printer object or a busy flag from an earlier connection counts as ready
            // without reconnecting.
            if((PrinterState.printerOpened && PrinterState.printer != null) || PrinterState.printerBusy ) {
                title2.setTextColor(getResources().getColor(R.color.green));
                title2.setText	(	"打印机已连接"		);
                PrinterState.printerReady = true;
            }

            // && binds tighter than ||, so this connects when connectStateKey is not "0", or when
            // the printer is not busy and printerModel is one of the two named models.
            if(!"0".equals(PrinterState.connectStateKey) || !PrinterState.printerBusy && "Printer".equals(printerModel)
                    || !"0".equals(PrinterState.connectStateKey) || !PrinterState.printerBusy && "HDT312A".equals(printerModel)) {
                // connectPrinter runs on a new thread so the connection attempt stays off the main
                // thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                            connectPrinter();
                    }
                }
                ).start();
            }
        }

    }
    private String[] items = {""};
    private String discountValue = "0";
    private String defaultTime = "";
    private String returnStopId = "";
    private Boolean printing = false;
    private String payMethod = "cash";
    private String responseText;
    private TextView titleText;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Normal sale: a member-card payment only shows a notice; any other payment submits
            // with tripType 11 (is_changeTicket "0" with seatNo) and an empty payload.
            case R.id.btnTKCommit:
                if ("会员卡".equals(tvGetPayType.getText().toString())){
                    ToastUtil.showToast(activity,"会员卡购票功能还在开发中");
                }else{
                submitTicket("", 11, 0);
            }
                break;
            case R.id.btnTKCommit3:
                // Holds the result of zpSDK_2.b(1000); it starts at 0 and keeps 0 if the call is
                // skipped or throws.
                int bb=0;
                try {
                    // printerModel may still be null, which throws here; the catch keeps bb at 0.
                    if (printerModel.equals("Printer")||printerModel.equals("HDT312A")){
                        zpSDK_2.b();
                        bb=zpSDK_2.b(1000);
                    }

                }catch (Exception e) {
                    e.printStackTrace();
                }

                LogUtil.logDebug("12345678这里的bb是什么？"+bb);
                try {
                    App.getOrderId().substring(0, App.getOrderId().indexOf("_"));
                }catch (Exception e) {
                    e.printStackTrace();
                }
                // Go on only if the printer is ready (or one of these servers is used) and the zp printer opened without error
                if ((PrinterState.printerReady||App.apiUrl.equals("http://dev-server.example/jeets/")||App.apiUrl.equals("http://203.0.113.44:8078/jeets/")||App.apiUrl.equals("http://test-server.example/jeets/")||App.apiUrl.equals("http://coach-service.example:8080/jeets/"))&&bb==0) {
                    // The status of PrinterState.printer is stored as text for connectPrinter2's
                    // check; a null printer throws and is only logged.
                    try{
                        PrinterState.connectStateKey=Integer.toString(PrinterState.printer.d());

                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                   if ("会员卡".equals(tvGetPayType.getText().toString())){
                       ToastUtil.showToast(activity,"会员卡购票功能还在开发中");
                   }else{
                       // Resets payMethod so submitPayment takes the cash case for this sale.
                       payMethod = "cash";
                       submitTicket("", 11, 0);
                   }
                }else {
                    // Shown when the printer is not ready on a non-listed host, or when bb is not
                    // 0.
                    ToastUtil.showToast(App.getAppContext(),"打印机没有连接上，请重新登录");
                }
                break;
            case R.id.btnTKCommit2:
                 // Ticket changes refuse member-card payment; checkTicketBeforeCommit opens the
                 // change dialog only after every selection is present.
                 if ("会员卡".equals(tvGetPayType.getText().toString())){
                    ToastUtil.showToast(activity,"换票暂不支持会员卡支付方式，请选择现金支付方式进行换票");
                }else{
                     checkTicketBeforeCommit();
                }
                break;

            case R.id.btn_left:
                finish();
                break;
            case R.id.currency:
                showCurrencyDialog();
                break;
            // Each selection below follows one pattern: when seats are chosen ("已选位"), a confirm
            // dialog sets the label to "未选位" before opening the picker, since the seats belong to
            // the old selection.
            case R.id.dateselect:
                if ("已选位".equals(tvGetSeat.getText().toString())){
                    new AlertDialog.Builder(this).setTitle("提示").setMessage("当前已选座位，如要切换日期，需要重新去选位")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            tvGetSeat.setText("未选位");
                            showDepartDatePicker();
                        }
                    }).create().show();
                }else{
                    showDepartDatePicker();
                }
                break;
            case R.id.timeselect:
                if ("已选位".equals(tvGetSeat.getText().toString())){
                    new AlertDialog.Builder(this).setTitle("提示").setMessage("当前已选座位，如要切换时间，需要重新去选位")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            tvGetSeat.setText("未选位");
                            showDepartTimeDialog();
                        }
                    }).create().show();
                }else{
                    showDepartTimeDialog();
                }
                break;
            case R.id.rlTicketType:
                if ("已选位".equals(tvGetSeat.getText().toString())){
                    new AlertDialog.Builder(this).setTitle("提示").setMessage("当前已选座位，如要切换票型，需要重新去选位")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            tvGetSeat.setText("未选位");
                            showTicketTypeDialog();
                        }
                    }).create().show();
                }else{
                    showTicketTypeDialog();
                }
                break;
            case R.id.rlTicketCount:
                if ("已选位".equals(tvGetSeat.getText().toString())){
                    new AlertDialog.Builder(this).setTitle("提示").setMessage("当前已选座位，如要切换票数，需要重新去选位")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            tvGetSeat.setText("未选位");
                            showCountDialog();
                        }
                    }).create().show();
                }else{
                    showCountDialog();
                }
                break;
            case R.id.btnStartNode:
                if ("已选位".equals(tvGetSeat.getText().toString())){
                    new AlertDialog.Builder(this).setTitle("提示").setMessage("当前已选座位，如要切换始发站，需要重新去选位")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            tvGetSeat.setText("未选位");
                            showBeginStopDialog();
                        }
                    }).create().show();
                }else{
                    showBeginStopDialog();
                }
                break;
            case R.id.btnEndNode:
                if ("已选位".equals(tvGetSeat.getText().toString())){
                    new AlertDialog.Builder(this).setTitle("提示").setMessage("当前已选座位，如要切换目的地，需要重新去选位")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            tvGetSeat.setText("未选位");
                            showEndStopDialog();
                        }
                    }).create().show();
                }else{
                    showEndStopDialog();
                }
                break;
            case R.id.dateselectBack:
                if ("已选位".equals(tvGetSeat.getText().toString())){
                    new AlertDialog.Builder(this).setTitle("提示").setMessage("当前已选座位，如要切换回程日期，需要重新去选位")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            tvGetSeat.setText("未选位");
                            showReturnDatePicker();
                        }
                    }).create().show();
                }else{
                    showReturnDatePicker();
                }
                break;
            case R.id.timeselectBack:
                if ("已选位".equals(tvGetSeat.getText().toString())){
                    new AlertDialog.Builder(this).setTitle("提示").setMessage("当前已选座位，如要切换回程时间，需要重新去选位")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            tvGetSeat.setText("未选位");
                            showReturnTimeDialog();
                        }
                    }).create().show();
                }else{
                    showReturnTimeDialog();
                }
                break;
            case R.id.btnStartNodeBack:
                if ("已选位".equals(tvGetSeat.getText().toString())){
                    new AlertDialog.Builder(this).setTitle("提示").setMessage("当前已选座位，如要切换回程始发站，需要重新去选位")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            tvGetSeat.setText("未选位");
                            showReturnBeginStopDialog();
                        }
                    }).create().show();
                }else{
                    showReturnBeginStopDialog();
                }
                break;
            case R.id.btnEndNodeBack:
                if ("已选位".equals(tvGetSeat.getText().toString())){
                    new AlertDialog.Builder(this).setTitle("提示").setMessage("当前已选座位，如要切换回程目的地，需要重新去选位")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            tvGetSeat.setText("未选位");
                            showReturnEndStopDialog();
                        }
                    }).create().show();
                }else{
                    showReturnEndStopDialog();
                }
                break;
            case R.id.swapbtn:
                // Only the button texts swap; their tags keep the beans they held, so later
                // requests still use the original start and arrival cities.
                String temp = startCityButton.getText().toString();
                startCityButton.setText(arrivalCityButton.getText());
                arrivalCityButton.setText(temp);
                // Flips loadingFlag.
                loadingFlag = !loadingFlag ? true : false;
                break;
            case R.id.startCity:
                if ("已选位".equals(tvGetSeat.getText().toString())){
                    new AlertDialog.Builder(this).setTitle("提示").setMessage("当前已选座位，如要切换开始城市，需要重新去选位")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            tvGetSeat.setText("未选位");
                            showStartCityDialog();
                        }
                    }).create().show();
                }else{
                    showStartCityDialog();
                }
                break;
            case R.id.endCity:
                if ("已选位".equals(tvGetSeat.getText().toString())){
                    new AlertDialog.Builder(this).setTitle("提示").setMessage("当前已选座位，如要切换到达城市，需要重新去选位")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            tvGetSeat.setText("未选位");
                            showEndCityDialog();
                        }
                    }).create().show();
                }else{
                    showEndCityDialog();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Checks every selection, the count and the pay type in order, stopping at the first missing
     * one; only a missing start city returns without a toast.
     */
    private void checkTicketBeforeCommit() {
        if (startCityButton.getTag() == null) {
            return;
        } else if (arrivalCityButton.getTag() == null) {
            ToastUtil.showToast(this, "请先选择到达城市");
            return;
        } else if (beginStopButton.getTag() == null) {
            ToastUtil.showToast(this, "请先选择始发站");
            return;
        } else if (btnEndStop.getTag() == null) {
            ToastUtil.showToast(this, "请先选择目的站");
            return;
        } else if (ticketTypeText.getTag() == null) {
            ToastUtil.showToast(this, "请选择票型票价");
            return;
        } else if (ticketCountView.getText() == null || "".equals(ticketCountView.getText())) {
            ToastUtil.showToast(this, "请选择票数");
            return;
        } else if (tvGetPayType.getText() == null || "".equals(tvGetPayType.getText())) {
            ToastUtil.showToast(this, "请选择支付方式");
            return;
        }
        // oneWay goes in as isChange, so a one-way ticket opens the single-trip dialog; the count
        // text is the row count, so counts 1-8 show that many rows and 10 or 20 show none.
        showChangeDialog(oneWay, ticketCountView.getText().toString());
    }

    /**
     * Return ticket-number inputs of the double-trip dialog; readAllDetailFields copies them into
     * detailText9-16.
     */
    private EditText backEdit1;

    private EditText backEdit2;

    private EditText backEdit3;

    private EditText backEdit4;

    private EditText backEdit5;

    private EditText backEdit6;

    private EditText backEdit7;

    private EditText backEdit8;
    /**
     * Return price inputs of the double-trip dialog; read into detailText25-32.
     */
    private EditText backPrice1;

    private EditText backPrice2;

    private EditText backPrice3;

    private EditText backPrice4;

    private EditText backPrice5;

    private EditText backPrice6;

    private EditText backPrice7;

    private EditText backPrice8;

    /**
     * Ticket-number inputs used by both change dialogs; their text goes into backCode1-8.
     */
    private EditText goEdit1;

    private EditText goEdit2;

    private EditText goEdit3;

    private EditText goEdit4;

    private EditText goEdit5;

    private EditText goEdit6;

    private EditText goEdit7;

    private EditText goEdit8;

    /**
     * Price inputs used by both change dialogs; their text goes into backName1-8.
     */
    private EditText goPriceEdit1;

    private EditText goPriceEdit2;

    private EditText goPriceEdit3;

    private EditText goPriceEdit4;

    private EditText goPriceEdit5;

    private EditText goPriceEdit6;

    private EditText goPriceEdit7;

    private EditText goPriceEdit8;
    /**
     * The scro_back view, hidden in bindViews and in both tab branches.
     */
    private ScrollView scrollView;
    /**
     * Price texts read from goPriceEdit1-8; buildPayload pairs backCode i with backName i.
     */
    private String backName1;
    private String backName2;
    private String backName3;
    private String backName4;
    private String backName5;
    private String backName6;
    private String backName7;
    private String backName8;

    /**
     * Ticket-number texts read from goEdit1-8.
     */
    private String backCode1;

    private String backCode2;

    private String backCode3;

    private String backCode4;

    private String backCode5;

    private String backCode6;

    private String backCode7;

    private String backCode8;
    private String[] defaultOptions = {""};
    /**
     * One blank entry; fillRouteSpinner uses it to empty the change-ticket spinner.
     */
    private String[] changeTicketOptions = {""};

    // 显示去程行
    private void showGoRows(String rows) {
        // Shows rows 1 to n cumulatively for "1"-"8"; any other value, such as "10", changes
        // nothing, and rows already shown are never hidden.
        switch (rows) {
            case "1":
                goRow1.setVisibility(View.VISIBLE);
                break;
            case "2":
                goRow1.setVisibility(View.VISIBLE);
                goRow2.setVisibility(View.VISIBLE);
                break;
            case "3":
                goRow1.setVisibility(View.VISIBLE);
                goRow2.setVisibility(View.VISIBLE);
                goRow3.setVisibility(View.VISIBLE);
                break;
            case "4":
                goRow1.setVisibility(View.VISIBLE);
                goRow2.setVisibility(View.VISIBLE);
                goRow3.setVisibility(View.VISIBLE);
                goRow4.setVisibility(View.VISIBLE);
                break;
            case "5":
                goRow1.setVisibility(View.VISIBLE);
                goRow2.setVisibility(View.VISIBLE);
                goRow3.setVisibility(View.VISIBLE);
                goRow4.setVisibility(View.VISIBLE);
                goRow5.setVisibility(View.VISIBLE);
                break;
            case "6":
                goRow1.setVisibility(View.VISIBLE);
                goRow2.setVisibility(View.VISIBLE);
                goRow3.setVisibility(View.VISIBLE);
                goRow4.setVisibility(View.VISIBLE);
                goRow5.setVisibility(View.VISIBLE);
                goRow6.setVisibility(View.VISIBLE);
                break;
            case "7":
                goRow1.setVisibility(View.VISIBLE);
                goRow2.setVisibility(View.VISIBLE);
                goRow3.setVisibility(View.VISIBLE);
                goRow4.setVisibility(View.VISIBLE);
                goRow5.setVisibility(View.VISIBLE);
                goRow6.setVisibility(View.VISIBLE);
                goRow7.setVisibility(View.VISIBLE);
                break;
            case "8":
                goRow1.setVisibility(View.VISIBLE);
                goRow2.setVisibility(View.VISIBLE);
                goRow3.setVisibility(View.VISIBLE);
                goRow4.setVisibility(View.VISIBLE);
                goRow5.setVisibility(View.VISIBLE);
                goRow6.setVisibility(View.VISIBLE);
                goRow7.setVisibility(View.VISIBLE);
                goRow8.setVisibility(View.VISIBLE);
                break;

        }
    }

    // 显示返程行
    private void showBackRows(String rows) {
        // Same cumulative rule as showGoRows for the return rows, e.g. "3" shows rows 1, 2 and 3.
        switch (rows) {
            case "1":
                backRow1.setVisibility(View.VISIBLE);
                break;
            case "2":
                backRow1.setVisibility(View.VISIBLE);
                backRow2.setVisibility(View.VISIBLE);
                break;
            case "3":
                backRow1.setVisibility(View.VISIBLE);
                backRow2.setVisibility(View.VISIBLE);
                backRow3.setVisibility(View.VISIBLE);
                break;
            case "4":
                backRow1.setVisibility(View.VISIBLE);
                backRow2.setVisibility(View.VISIBLE);
                backRow3.setVisibility(View.VISIBLE);
                backRow4.setVisibility(View.VISIBLE);
                break;
            case "5":
                backRow1.setVisibility(View.VISIBLE);
                backRow2.setVisibility(View.VISIBLE);
                backRow3.setVisibility(View.VISIBLE);
                backRow4.setVisibility(View.VISIBLE);
                backRow5.setVisibility(View.VISIBLE);
                break;
            case "6":
                backRow1.setVisibility(View.VISIBLE);
                backRow2.setVisibility(View.VISIBLE);
                backRow3.setVisibility(View.VISIBLE);
                backRow4.setVisibility(View.VISIBLE);
                backRow5.setVisibility(View.VISIBLE);
                backRow6.setVisibility(View.VISIBLE);
                break;
            case "7":
                backRow1.setVisibility(View.VISIBLE);
                backRow2.setVisibility(View.VISIBLE);
                backRow3.setVisibility(View.VISIBLE);
                backRow4.setVisibility(View.VISIBLE);
                backRow5.setVisibility(View.VISIBLE);
                backRow6.setVisibility(View.VISIBLE);
                backRow7.setVisibility(View.VISIBLE);
                break;
            case "8":
                backRow1.setVisibility(View.VISIBLE);
                backRow2.setVisibility(View.VISIBLE);
                backRow3.setVisibility(View.VISIBLE);
                backRow4.setVisibility(View.VISIBLE);
                backRow5.setVisibility(View.VISIBLE);
                backRow6.setVisibility(View.VISIBLE);
                backRow7.setVisibility(View.VISIBLE);
                backRow8.setVisibility(View.VISIBLE);
                break;

        }
    }

    // 按行数拼接票行数据，行之间用 "#" 分隔，字段之间用 "," 分隔
    protected String buildPayload(String rows, int dailyNumber) {
        // Stays null for dailyNumber other than 0 or 1, or for a row count outside "1"-"8".
        String expansion = null;
        // dailyNumber 0 (double-trip first tab) gives two pairs per row: outbound number with
        // outbound price, then return number with return price; e.g. rows "1" with A, 10, B, 20
        // gives "A,10#B,20".
        if (dailyNumber == 0) {
            if ("1".equals(rows)) {
                expansion = detailText1 + "," + detailText17 + "#" + detailText9 + ","
                        + detailText25;
            } else if ("2".equals(rows)) {
                expansion = detailText1 + "," + detailText17 + "#" + detailText9 + "," + detailText25
                        + "#" + detailText2 + "," + detailText18 + "#" + detailText10 + ","
                        + detailText26;
            } else if ("3".equals(rows)) {
                expansion = detailText1 + "," + detailText17 + "#" + detailText9 + "," + detailText25
                        + "#" + detailText2 + "," + detailText18 + "#" + detailText10 + ","
                        + detailText26 + "#" + detailText3 + "," + detailText19 + "#" + detailText11
                        + "," + detailText27;

            } else if ("4".equals(rows)) {
                expansion = detailText1 + "," + detailText17 + "#" + detailText9 + "," + detailText25
                        + "#" + detailText2 + "," + detailText18 + "#" + detailText10 + ","
                        + detailText26 + "#" + detailText3 + "," + detailText19 + "#" + detailText11
                        + "," + detailText27 + "#" + detailText4 + "," + detailText20 + "#"
                        + detailText12 + "," + detailText28;
            } else if ("5".equals(rows)) {
                expansion = detailText1 + "," + detailText17 + "#" + detailText9 + "," + detailText25
                        + "#" + detailText2 + "," + detailText18 + "#" + detailText10 + ","
                        + detailText26 + "#" + detailText3 + "," + detailText19 + "#" + detailText11
                        + "," + detailText27 + "#" + detailText4 + "," + detailText20 + "#"
                        + detailText12 + "," + detailText28 + "#" + detailText5 + "," + detailText21
                        + "#" + detailText13 + "," + detailText29;
            } else if ("6".equals(rows)) {
                expansion = detailText1 + "," + detailText17 + "#" + detailText9 + "," + detailText25
                        + "#" + detailText2 + "," + detailText18 + "#" + detailText10 + ","
                        + detailText26 + "#" + detailText3 + "," + detailText19 + "#" + detailText11
                        + "," + detailText27 + "#" + detailText4 + "," + detailText20 + "#"
                        + detailText12 + "," + detailText28 + "#" + detailText5 + "," + detailText21
                        + "#" + detailText13 + "," + detailText29 + "#" + detailText6 + ","
                        + detailText22 + "#" + detailText14 + "," + detailText30;
            } else if ("7".equals(rows)) {
                expansion = detailText1 + "," + detailText17 + "#" + detailText9 + "," + detailText25
                        + "#" + detailText2 + "," + detailText18 + "#" + detailText10 + ","
                        + detailText26 + "#" + detailText3 + "," + detailText19 + "#" + detailText11
                        + "," + detailText27 + "#" + detailText4 + "," + detailText20 + "#"
                        + detailText12 + "," + detailText28 + "#" + detailText5 + "," + detailText21
                        + "#" + detailText13 + "," + detailText29 + "#" + detailText6 + ","
                        + detailText22 + "#" + detailText14 + "," + detailText30 + "#" + detailText7
                        + "," + detailText23 + "#" + detailText15 + "," + detailText31;
            } else if ("8".equals(rows)) {
                expansion = detailText1 + "," + detailText17 + "#" + detailText9 + "," + detailText25
                        + "#" + detailText2 + "," + detailText18 + "#" + detailText10 + ","
                        + detailText26 + "#" + detailText3 + "," + detailText19 + "#" + detailText11
                        + "," + detailText27 + "#" + detailText4 + "," + detailText20 + "#"
                        + detailText12 + "," + detailText28 + "#" + detailText5 + "," + detailText21
                        + "#" + detailText13 + "," + detailText29 + "#" + detailText6 + ","
                        + detailText22 + "#" + detailText14 + "," + detailText30 + "#" + detailText7
                        + "," + detailText23 + "#" + detailText15 + "," + detailText31 + "#"
                        + detailText8 + "," + detailText24 + "#" + detailText16 + "," + detailText32;
            }

        } else if (dailyNumber == 1) {
            // dailyNumber 1 gives one number,price pair per row from goEdit and goPriceEdit; e.g.
            // rows "2" with numbers T1, T2 and prices 50, 60 gives "T1,50#T2,60".
            if ("1".equals(rows)) {
                expansion = backCode1 + "," + backName1;

            } else if ("2".equals(rows)) {
                expansion = backCode1 + "," + backName1  + "#"
                        + backCode2 + "," + backName2 ;

            } else if ("3".equals(rows)) {
                expansion = backCode1 + "," + backName1  + "#"
                        + backCode2 + "," + backName2 + "#"
                        + backCode3 + "," + backName3 ;

            } else if ("4".equals(rows)) {
                expansion = backCode1 + "," + backName1  + "#"
                        + backCode2 + "," + backName2 + "#"
                        + backCode3 + "," + backName3  + "#"
                        + backCode4 + "," + backName4 ;
            } else if ("5".equals(rows)) {
                expansion = backCode1 + "," + backName1  + "#"
                        + backCode2 + "," + backName2 + "#"
                        + backCode3 + "," + backName3  + "#"
                        + backCode4 + "," + backName4  + "#"
                        + backCode5 + "," + backName5 ;
            } else if ("6".equals(rows)) {
                expansion = backCode1 + "," + backName1 + "#"
                        + backCode2 + "," + backName2  + "#"
                        + backCode3 + "," + backName3  + "#"
                        + backCode4 + "," + backName4  + "#"
                        + backCode5 + "," + backName5  + "#"
                        + backCode6 + "," + backName6 ;
            } else if ("7".equals(rows)) {
                expansion = backCode1 + "," + backName1  + "#"
                        + backCode2 + "," + backName2  + "#"
                        + backCode3 + "," + backName3  + "#"
                        + backCode4 + "," + backName4  + "#"
                        + backCode5 + "," + backName5  + "#"
                        + backCode6 + "," + backName6  + "#"
                        + backCode7 + "," + backName7 ;
            } else if ("8".equals(rows)) {
                expansion = backCode1 + "," + backName1 + "#"
                        + backCode2 + "," + backName2 + "#"
                        + backCode3 + "," + backName3 + "#"
                        + backCode4 + "," + backName4 + "#"
                        + backCode5 + "," + backName5 + "#"
                        + backCode6 + "," + backName6 + "#"
                        + backCode7 + "," + backName7 + "#"
                        + backCode8 + "," + backName8;
            }
        }
        // Empty inputs still appear as empty text between the separators, so validation must run
        // before this.
        return expansion;
    }

    /**
     * Binds the double-trip dialog's views to fields; it must run before readAllDetailFields,
     * which reads every one of them, and it replaces views held from any earlier dialog.
     */
    private void bindViews(View view) {
        modeButton1 = (RadioButton) view.findViewById(R.id.rb);
        modeButton2 = (RadioButton) view.findViewById(R.id.rb1);
        goRow1 = (LinearLayout) view.findViewById(R.id.ll1);
        goRow2 = (LinearLayout) view.findViewById(R.id.ll2);
        goRow3 = (LinearLayout) view.findViewById(R.id.ll3);
        goRow4 = (LinearLayout) view.findViewById(R.id.ll4);
        goRow5 = (LinearLayout) view.findViewById(R.id.ll5);
        goRow6 = (LinearLayout) view.findViewById(R.id.ll6);
        goRow7 = (LinearLayout) view.findViewById(R.id.ll7);
        goRow8 = (LinearLayout) view.findViewById(R.id.ll8);
        // Outbound number inputs map to detailEdit1-8 and return number inputs to backEdit1-8.
        detailEdit1 = (EditText) view.findViewById(R.id.edt_1_go);
        detailEdit2 = (EditText) view.findViewById(R.id.edt_2_go);
        detailEdit3 = (EditText) view.findViewById(R.id.edt_3_go);
        detailEdit4 = (EditText) view.findViewById(R.id.edt_4_go);
        detailEdit5 = (EditText) view.findViewById(R.id.edt_5_go);
        detailEdit6 = (EditText) view.findViewById(R.id.edt_6_go);
        detailEdit7 = (EditText) view.findViewById(R.id.edt_7_go);
        detailEdit8 = (EditText) view.findViewById(R.id.edt_8_go);
        backEdit1 = (EditText) view.findViewById(R.id.edt_1_back);
        backEdit2 = (EditText) view.findViewById(R.id.edt_2_back);
        backEdit3 = (EditText) view.findViewById(R.id.edt_3_back);
        backEdit4 = (EditText) view.findViewById(R.id.edt_4_back);
        backEdit5 = (EditText) view.findViewById(R.id.edt_5_back);
        backEdit6 = (EditText) view.findViewById(R.id.edt_6_back);
        backEdit7 = (EditText) view.findViewById(R.id.edt_7_back);
        backEdit8 = (EditText) view.findViewById(R.id.edt_8_back);
        // Outbound price inputs take detailEdit17-24, so buildPayload's numbering matches row i
        // with detailText(16+i).
        detailEdit17 = (EditText) view.findViewById(R.id.edt_1_price);
        detailEdit18 = (EditText) view.findViewById(R.id.edt_2_price);
        detailEdit19 = (EditText) view.findViewById(R.id.edt_3_price);
        detailEdit20 = (EditText) view.findViewById(R.id.edt_4_price);
        detailEdit21 = (EditText) view.findViewById(R.id.edt_5_price);
        detailEdit22 = (EditText) view.findViewById(R.id.edt_6_price);
        detailEdit23 = (EditText) view.findViewById(R.id.edt_7_price);
        detailEdit24 = (EditText) view.findViewById(R.id.edt_8_price);
        backPrice1 = (EditText) view.findViewById(R.id.edt_1_price_back);
        backPrice2 = (EditText) view.findViewById(R.id.edt_2_price_back);
        backPrice3 = (EditText) view.findViewById(R.id.edt_3_price_back);
        backPrice4 = (EditText) view.findViewById(R.id.edt_4_price_back);
        backPrice5 = (EditText) view.findViewById(R.id.edt_5_price_back);
        backPrice6 = (EditText) view.findViewById(R.id.edt_6_price_back);
        backPrice7 = (EditText) view.findViewById(R.id.edt_7_price_back);
        backPrice8 = (EditText) view.findViewById(R.id.edt_8_price_back);
        allScroll = (ScrollView) view.findViewById(R.id.scro_all);
        backRow1 = (LinearLayout) view.findViewById(R.id.ll11);
        backRow2 = (LinearLayout) view.findViewById(R.id.ll22);
        backRow3 = (LinearLayout) view.findViewById(R.id.ll33);
        backRow4 = (LinearLayout) view.findViewById(R.id.ll44);
        backRow5 = (LinearLayout) view.findViewById(R.id.ll55);
        backRow6 = (LinearLayout) view.findViewById(R.id.ll66);
        backRow7 = (LinearLayout) view.findViewById(R.id.ll77);
        backRow8 = (LinearLayout) view.findViewById(R.id.ll88);
        // The second-tab inputs also fill goEdit and goPriceEdit, the fields readTicketFields and
        // isTicketInfoComplete read.
        goEdit1 = (EditText) view.findViewById(R.id.edtgo_1_go);
        goEdit2 = (EditText) view.findViewById(R.id.edtgo_2_go);
        goEdit3 = (EditText) view.findViewById(R.id.edtgo_3_go);
        goEdit4 = (EditText) view.findViewById(R.id.edtgo_4_go);
        goEdit5 = (EditText) view.findViewById(R.id.edtgo_5_go);
        goEdit6 = (EditText) view.findViewById(R.id.edtgo_6_go);
        goEdit7 = (EditText) view.findViewById(R.id.edtgo_7_go);
        goEdit8 = (EditText) view.findViewById(R.id.edtgo_8_go);
        goPriceEdit1 = (EditText) view.findViewById(R.id.edtgo_1_price);
        goPriceEdit2 = (EditText) view.findViewById(R.id.edtgo_2_price);
        goPriceEdit3 = (EditText) view.findViewById(R.id.edtgo_3_price);
        goPriceEdit4 = (EditText) view.findViewById(R.id.edtgo_4_price);
        goPriceEdit5 = (EditText) view.findViewById(R.id.edtgo_5_price);
        goPriceEdit6 = (EditText) view.findViewById(R.id.edtgo_6_price);
        goPriceEdit7 = (EditText) view.findViewById(R.id.edtgo_7_price);
        goPriceEdit8 = (EditText) view.findViewById(R.id.edtgo_8_price);
        goScroll = (ScrollView) view.findViewById(R.id.scro_go);
        scrollView = (ScrollView) view.findViewById(R.id.scro_back);
        modeGroup = (RadioGroup) view.findViewById(R.id.rg);
        // Checks id 0 rather than either button id.
        modeGroup.check(0);
        // Starts on the first tab: the combined scroll is visible, the other two are hidden.
        scrollView.setVisibility(View.GONE);
        goScroll.setVisibility(View.GONE);
        allScroll.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the change-ticket spinner with the single blank entry when the checkbox is cleared.
     */
    private void fillRouteSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, changeTicketOptions);
        changeTicketSpinner.setAdapter(adapter);
    }
	public static BluetoothAdapter mBluetoothAdapter;
	public static boolean isConnected = false;
	private String[] primaryItems = { "" };
	private String[] secondaryItems = { "" };
	private String[] currencyNames = "人民币,港币".split(",");
	/**
	 * Checked item in the currency dialog; onCurrencySelected sets it to 1.
	 */
	private int currencyIndex = -1;
	/**
	 * Second parse of the change-ticket reply kept as a list.
	 */
	List<ChangTickeProxy> changeTicketList = null;
	private String[] changeTicketItems = { "" };
	/**
	 * Chosen coupon as spinner position minus one; -1 means the header row or no coupon, and
	 * submit reads couponList at this index.
	 */
	private int couponIndex = -1;
	/**
	 * Chosen change-ticket customer as spinner position minus one; -1 sends no customerId.
	 */
	private int customerIndex = -1;

	// 换票资料录入对话框：单程票或双程票
	public void showChangeDialog(boolean isChange, final String ticketType) {
		// true opens the single-trip layout, whose numbers come from goEdit and goPriceEdit; false
		// opens the two-tab double-trip layout.
		if (isChange) {
			final View view = LayoutInflater.from(activity).inflate(R.layout.book_ticket_change, null);
			final AlertDialog.Builder builder = App.instance.createDialogBuilder((Context) activity);
			builder.setView(view);
			builder.setTitle("换票资料录入(单程票)");
            // Starts the customer list request; its reply fills changeTicketSpinner, which is
            // assigned a few lines below.
            loadChangeTickets();
			final TextView tv = (TextView) view.findViewById(R.id.tv);
			changeCheckBox = (CheckBox) view.findViewById(R.id.checkBox1);
			changeTicketSpinner = (Spinner) view.findViewById(R.id.changeTicke);
			changeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Checking the box enables the spinner and fetches the list again; clearing it
					// disables the spinner, blanks its items and empties the list, so submitTicket
					// sends no customerId.
					if (isChecked) {
						changeTicketSpinner.setEnabled(true);
						loadChangeTickets();
					} else {
						changeTicketSpinner.setEnabled(false);
						fillRouteSpinner();
						changeTicketProxies.clear();
					}
				}
			});
			// The spinner starts enabled or disabled to match the box as inflated.
			if (changeCheckBox.isChecked()) {
				changeTicketSpinner.setEnabled(true);
			} else {
				changeTicketSpinner.setEnabled(false);
			}
			changeTicketSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Position 0 is the blank first item, so it maps to -1.
					customerIndex = position - 1;
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
			// Rebinds the return rows and inputs to this dialog's views, replacing any held from
			// an earlier dialog.
			backRow1 = (LinearLayout) view.findViewById(R.id.ll11);
			backRow2 = (LinearLayout) view.findViewById(R.id.ll22);
			backRow3 = (LinearLayout) view.findViewById(R.id.ll33);
			backRow4 = (LinearLayout) view.findViewById(R.id.ll44);
			backRow5 = (LinearLayout) view.findViewById(R.id.ll55);
			backRow6 = (LinearLayout) view.findViewById(R.id.ll66);
			backRow7 = (LinearLayout) view.findViewById(R.id.ll77);
			backRow8 = (LinearLayout) view.findViewById(R.id.ll88);
			goEdit1 = (EditText) view.findViewById(R.id.edtgo_1_go);
			goEdit2 = (EditText) view.findViewById(R.id.edtgo_2_go);
			goEdit3 = (EditText) view.findViewById(R.id.edtgo_3_go);
			goEdit4 = (EditText) view.findViewById(R.id.edtgo_4_go);
			goEdit5 = (EditText) view.findViewById(R.id.edtgo_5_go);
			goEdit6 = (EditText) view.findViewById(R.id.edtgo_6_go);
			goEdit7 = (EditText) view.findViewById(R.id.edtgo_7_go);
			goEdit8 = (EditText) view.findViewById(R.id.edtgo_8_go);
			goPriceEdit1 = (EditText) view.findViewById(R.id.edtgo_1_price);
			goPriceEdit2 = (EditText) view.findViewById(R.id.edtgo_2_price);
			goPriceEdit3 = (EditText) view.findViewById(R.id.edtgo_3_price);
			goPriceEdit4 = (EditText) view.findViewById(R.id.edtgo_4_price);
			goPriceEdit5 = (EditText) view.findViewById(R.id.edtgo_5_price);
			goPriceEdit6 = (EditText) view.findViewById(R.id.edtgo_6_price);
			goPriceEdit7 = (EditText) view.findViewById(R.id.edtgo_7_price);
			goPriceEdit8 = (EditText) view.findViewById(R.id.edtgo_8_price);

			goScroll = (ScrollView) view.findViewById(R.id.scro_go);

			// Every case makes the same call; a count outside "1"-"8" shows no rows.
			switch (ticketType) {

			case "1":
				showBackRows(ticketType);
				break;
			case "2":
				showBackRows(ticketType);
				break;
			case "3":
				showBackRows(ticketType);
				break;
			case "4":
				showBackRows(ticketType);
				break;
			case "5":
				showBackRows(ticketType);
				break;
			case "6":
				showBackRows(ticketType);
				break;
			case "7":
				showBackRows(ticketType);
				break;
			case "8":
				showBackRows(ticketType);
				break;
			}
			builder.setNegativeButton("打印新票", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Reads goEdit and goPriceEdit into backCode and backName;
					// isTicketInfoComplete then needs the first n of each non-empty.
					readTicketFields();
					if (isTicketInfoComplete(ticketType)) {
						String number = buildPayload(ticketType, 1);
						// -1 marks a single-trip change; submitTicket then sends is_Roundtrip ""
						// with the payload as ticketInfo.
						selectedPosition = -1;
						submitTicket(number, selectedPosition, 1);
					}
				}
			});
			builder.setPositiveButton("取消换票", new DialogInterface.OnClickListener() {
				// 取消
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Setting the dialog's mShowing flag to true lets the dismissal after the
					// click go ahead.
					setDialogShowing(dialog, true);

				}
			});

			builder.show();
		} else {
			final View view = LayoutInflater.from(activity).inflate(R.layout.book_ticket_change2, null);
			final AlertDialog.Builder builder = App.instance.createDialogBuilder((Context) activity);
			builder.setView(view);
            // Starts the customer list request; the spinner it fills is assigned just below.
            loadChangeTickets();
			changeCheckBox = (CheckBox) view.findViewById(R.id.checkBox1);
			changeTicketSpinner = (Spinner) view.findViewById(R.id.changeTicke);
			changeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						changeTicketSpinner.setEnabled(true);
						loadChangeTickets();
					} else {
						// Unlike the single-trip dialog, clearing the box only disables the
						// spinner, so items loaded earlier stay in changeTicketProxies.
						changeTicketSpinner.setEnabled(false);
					}
				}
			});
			if (changeCheckBox.isChecked()) {
				changeTicketSpinner.setEnabled(true);
			} else {
				changeTicketSpinner.setEnabled(false);
			}
			changeTicketSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				   // Position 0 is the blank first item, so it maps to -1.
				   customerIndex = position - 1;
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
			// Binds every input first, since the tab listener and the print button read them.
			bindViews(view);
			showGoRows(ticketType);
			((GradientDrawable) modeButton1.getBackground()).setColor(Color.BLUE);
			((GradientDrawable) modeButton2.getBackground()).setColor(Color.GRAY);
			// Starts on the first tab, matching bindViews's visible scroll.
			selectedPosition=0;
			modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// rb selects tab 0 with the combined scroll; rb1 selects tab 1 with the
					// scro_go scroll and the return rows; the colours mark the active button.
					switch (checkedId) {
					case R.id.rb:
						selectedPosition=0;
						scrollView.setVisibility(View.GONE);
						goScroll.setVisibility(View.GONE);
						allScroll.setVisibility(View.VISIBLE);
						showGoRows(ticketType);
						((GradientDrawable) modeButton1.getBackground()).setColor(Color.BLUE);
						((GradientDrawable) modeButton2.getBackground()).setColor(Color.GRAY);
						break;
					case R.id.rb1:
						selectedPosition=1;
						scrollView.setVisibility(View.GONE);
						allScroll.setVisibility(View.GONE);
						goScroll.setVisibility(View.VISIBLE);
						showBackRows(ticketType);
						((GradientDrawable) modeButton2.getBackground()).setColor(Color.BLUE);
						((GradientDrawable) modeButton1.getBackground()).setColor(Color.GRAY);
						break;
					}

				}
			});

			builder.setTitle("换票资料录入(双程票)");
			builder.setNegativeButton("打印新票", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Reads all 64 inputs regardless of tab; the tab then picks the validator,
					// payload layout and tripType.
					readAllDetailFields();
					// Tab 0 needs all four fields per row and builds the two-pair payload, then
					// submits with tripType 0 (is_Roundtrip "").
					if (selectedPosition == 0) {
						if (validateTicketInput(ticketType)) {
							String payload = buildPayload(ticketType, selectedPosition);
							submitTicket(payload, selectedPosition, 1);
						}
					}
					if (selectedPosition == 1) {//去程
						LogUtil.logDebug("test666去程。。。。");
						if (isTicketInfoComplete(ticketType)) {
							String payload = buildPayload(ticketType, selectedPosition);
							submitTicket(payload, selectedPosition, 1);
						}
					}
				}
			});
			builder.setPositiveButton("取消换票", new DialogInterface.OnClickListener() {
				// 取消
				@Override
				public void onClick(DialogInterface dialog, int which) {
					((GradientDrawable) modeButton1.getBackground()).setColor(Color.BLUE);

					// Dismisses the dialog and empties the customer list so later sales send no
					// customerId.
					dialog.dismiss();
					changeTicketProxies.clear();
				}
			});
			builder.show();
		}
	}

	/**
	 * Replaces changeTicketProxies with a new empty list at once, then fills it from the JSON
	 * reply.
	 */
	private void loadChangeTickets() {
		RequestParams params = new RequestParams();
	    changeTicketProxies = new ArrayList<ChangTickeProxy>();
		// Posts with no parameters; the reply is a JSON array of change-ticket customers.
		NetworkRequests.post(this, App.apiUrl + "api/appapi/forTickets", params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				showLoading();
			}
			@Override
			public String onSuccess(String content) {
				dismissLoading();
				// A reply that parses to null leaves the list empty and the spinner unchanged.
				JSONArray array = JSONArray.parseArray(content);
				if (array != null) {
					for (int i = 0; i < array.size(); i++) {
						ChangTickeProxy changTickeProxy = JSONObject.toJavaObject((JSONObject) array.get(i), ChangTickeProxy.class);
						changeTicketProxies.add(changTickeProxy);
					}
				}
				if (changeTicketProxies != null && changeTicketProxies.size() > 0) {
					// Item 0 stays blank so spinner position minus one indexes the list, e.g.
					// three customers give four items.
					changeTicketItems = new String[changeTicketProxies.size() + 1];
					changeTicketItems[0] = "";
					for (int i = 0; i < changeTicketProxies.size(); i++) {
						// Each label is code【name】【换票证代号：sysout code】.
						changeTicketItems[i + 1] = changeTicketProxies.get(i).getCustomerCode() + "【" + changeTicketProxies.get(i).getCustomerName() + "】" + "【换票证代号："
								+ changeTicketProxies.get(i).getCustomerSysoutcode() + "】";
					}
					 ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, changeTicketItems);
					changeTicketSpinner.setAdapter(adapter);
				}
				// The same reply parsed again into changeTicketList.
				changeTicketList = JSON.parseArray(content, ChangTickeProxy.class);
				return content;
			}

			@Override
			public void onFailure(Throwable error, String content) {
				dismissLoading();
			}
		});
	}

	// 通过反射修改对话框的 mShowing 标志
	public void setDialogShowing(DialogInterface dialog,boolean bool) {
		try {
			// Looks for mShowing on the dialog's superclass first, then one level higher; if both
			// fail the dialog is left as is.
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, bool);
		} catch (Exception e1) {
			try {
				Field field1 = dialog.getClass().getSuperclass().getSuperclass().getDeclaredField("mShowing");
				field1.setAccessible(true);
				field1.set(dialog, bool);
			} catch (Exception e2) {

			}
		}
	}

	private void showCurrencyDialog() {
		AlertDialog.Builder builder = App.instance.createDialogBuilder((Context) BookLongTrip.this);
		// Item 0 is "人民币" with currency id "2" and "￥"; item 1 is "港币" with currency id "1" and
		// "$"; both fetch prices again and save the shown name.
		builder.setSingleChoiceItems(currencyNames, currencyIndex, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
				currencyText.setText("人民币");
				currencyIndex = 0;
				// Tag 1 marks that a currency was picked in this dialog.
				currencyText.setTag(1);
				// App.setPhone holds the currency id that price filters and order requests read
				// through App.getPhone().
				App.setPhone("2");
				hkdSelected = false;
				App.setCity("￥");
				searchTicketPrices();
				PrefsUtils.saveString(BookLongTrip.this, "Defaultcurrencyvalue", currencyText.getText().toString());
			}
			if (which == 1) {
				currencyIndex = 1;
				currencyText.setText("港币");
				currencyText.setTag(1);
				App.setPhone("1");
				hkdSelected = true;
				App.setCity("$");
				PrefsUtils.saveString(BookLongTrip.this, "Defaultcurrencyvalue", currencyText.getText().toString());
				searchTicketPrices();
			}
			dialog.dismiss();
			}
		});
		// Saves the name shown before the choice and clears the tag; a pick sets both again.
		PrefsUtils.saveString(this, "Defaultcurrencyvalue", currencyText.getText().toString());
		currencyText.setTag(null);
		builder.setTitle("请选择");
		builder.create().show();
	}

	public void onCurrencySelected(int currencyType) {
		currencyText.setText("港币");
		App.setPhone("1");
		hkdSelected = true;
		currencyIndex = 1;
		App.setCity("$");
		// Always switches to the second currency; 2 then refetches through submitTicketQuery and
		// any other value through searchTicketPrices.
		if (Integer.toString(currencyType).equals("2")) {
			LogUtil.logDebug("test7777是否走这里00000000000");
			submitTicketQuery();
		} else {
			searchTicketPrices();
		}
	}

	private String getCurrentDate(){
		// Two spaces separate the date from the weekday, and callers take the first ten characters
		// or the first space token.
		CharSequence sysTime=android.text.format.DateFormat.format("yyyy-MM-dd  EEE", Calendar.getInstance());
		return	sysTime.toString();
	}
    private AlertDialog departTimeDialog;
    private AlertDialog returnTimeDialog;
    private AlertDialog payDialog;

    /**
     * The member's depositRate from the member-card reply; sent as clubCardDiscount.
     */
    private String clubCardDiscount;

		/**
		 * Coupons for the current route from loadCoupons; the coupon spinner shows their names
		 * after a header row.
		 */
		private List<YouHuibean> couponList=new ArrayList<YouHuibean>();
		private String[] couponNames={""};
		private String couponPriceValue="0";
		private String defaultPrice="0";
		private String concessionCount="0";
	/**
	 * First argument to startPayment for cash sales; submitTicket sets it to "1" or "2" for some
	 * change sales, and the cash case resets it to "".
	 */
	private String pendingOrderNo = "";
  private void submitPayment() {
      // The order is placed, so the chosen seats are cleared before payment.
      lineId = "";
      tvGetSeat.setText("未选位");

      // Open tickets pass "open," plus the category pid to startPayment, e.g. pid 3 gives
      // "open,3"; other times pass the time text only.
      boolean isOpenTurn = "open".equals(timeText.getText());
      switch (getPayType()) {
          // Only cash passes pendingOrderNo and wraps the call in a try; every other constant
          // passes its own name, except the last, which passes "card".
          case cash:
            LogUtil.logWarn("开始现金售票");
            if (isOpenTurn) {
              try {
                // The tag is a TicketCategoryLine here because open ticket types are chosen from
                // ticketCategoryLines.
                ticketPrinter.startPayment(pendingOrderNo, timeText.getText()
                    .toString()
                    + ","
                    + ((TicketCategoryLine) ticketTypeText.getTag())
                    .getPid().toString());
							} catch (Exception e) {
								e.printStackTrace();
							}
              pendingOrderNo = "";
            } else {
              ticketPrinter.startPayment(pendingOrderNo, timeText.getText().toString());
              pendingOrderNo = "";
            }
            break;

        case alipay:
            if (isOpenTurn) {
                ticketPrinter.startPayment("alipay",
                        timeText.getText().toString()
                                + ","
                                + ((TicketCategoryLine) ticketTypeText.getTag())
                                .getPid().toString());
            } else {
                ticketPrinter.startPayment("alipay", timeText.getText().toString());
            }
            break;
        case Octopuscard:
            if (isOpenTurn) {
                ticketPrinter.startPayment("Octopuscard",
                        timeText.getText().toString()
                                + ","
                                + ((TicketCategoryLine) ticketTypeText.getTag())
                                .getPid().toString());
            } else {
                ticketPrinter.startPayment("Octopuscard", timeText.getText().toString());
            }
            break;

        case UnionPay:
            if (isOpenTurn) {
                ticketPrinter.startPayment("UnionPay",
                        timeText.getText().toString()
                                + ","
                                + ((TicketCategoryLine) ticketTypeText.getTag())
                                .getPid().toString());
            } else {
                ticketPrinter.startPayment("UnionPay", timeText.getText().toString());
            }
            break;
        case VISA:
            if (isOpenTurn) {
                ticketPrinter.startPayment("VISA",
                        timeText.getText().toString()
                                + ","
                                + ((TicketCategoryLine) ticketTypeText.getTag())
                                .getPid().toString());
            } else {
                ticketPrinter.startPayment("VISA", timeText.getText().toString());
            }
            break;
        case MasterCard:
            if (isOpenTurn) {
                ticketPrinter.startPayment("MasterCard",
                        timeText.getText().toString()
                                + ","
                                + ((TicketCategoryLine) ticketTypeText.getTag())
                                .getPid().toString());
            } else {
                ticketPrinter.startPayment("MasterCard", timeText.getText().toString());
            }
            break;

        case WeChatpay:
            if (isOpenTurn) {
                ticketPrinter.startPayment("WeChatpay",
                        timeText.getText().toString()
                                + ","
                                + ((TicketCategoryLine) ticketTypeText.getTag())
                                .getPid().toString());
            } else {
                ticketPrinter.startPayment("WeChatpay", timeText.getText().toString());
            }
            break;

        case Mcardalipay:
                if (isOpenTurn) {
                    ticketPrinter.startPayment("card",
                            timeText.getText().toString()
                                    + ","
                                    + ((TicketCategoryLine) ticketTypeText.getTag())
                                    .getPid().toString());
                } else {
                    ticketPrinter.startPayment("card", timeText.getText().toString());
                }
                break;
        default:
                break;
        }
    }

    // 打包设置的参数
    private RequestParams buildOrderParams() {
        // Returns null after a toast for the first missing choice, and submitTicket stops on null.
        RequestParams params = null;

        if (startCityButton.getTag() == null) {
            Toast.makeText(this, "请先选择出发城市", Toast.LENGTH_LONG).show();
            return params;
        }
        if (arrivalCityButton.getTag() == null) {
            ToastUtil.showToast(this, "请先选择到达城市");
            return params;
        }
        if (beginStopButton.getTag() == null) {
            ToastUtil.showToast(activity, "请先选择始发站");
            return params;
        }
        if (btnEndStop.getTag() == null) {
            ToastUtil.showToast(activity, "请先选择目的地");
            return params;
        }
        if (timeText.getTag() == null && !"open".equals(timeText.getText())) {
            ToastUtil.showToast(activity, "请先选择时间");
            return params;
        }
        if (ticketTypeText.getTag() == null) {
            ToastUtil.showToast(activity, "请选择票型票价");
            return params;
        }
        if (tvGetPayType.getText() == null || "".equals(tvGetPayType.getText())) {
            ToastUtil.showToast(this, "请选择支付方式");
            return params;
        }
        if (ticketCountView.getText() == null || "".equals(ticketCountView.getText())) {
            ToastUtil.showToast(activity, "请选择票数");
            return params;
        }

        // The arrival city's id is the route id sent as goRouteId.
        EndStop endStop = (EndStop) arrivalCityButton.getTag();
        System.out.println("");
        // Only the scheduled branch calls this, so the time tag holds the chosen LineAdjustment.
        LineAdjustment line = (LineAdjustment) timeText.getTag();
        // Nine run fields joined by "|": lano, times, laId, lineId, isp, isUsercou,
        // ticketCategoryIds, costStop, canSaleCount.
        String strSelLineInfo = line.getLano() + "|" +
                line.getTimes() + "|" + line.getLaId() +
                "|" + line.getLineId() + "|" + line.getIsp() + "|" + line.getIsUsercou() +
                "|" + line.getTicketCategoryIds() + "|" + line.getCostStop() + "|" + line.getCanSaleCount()
        ;
        TicketPrice ticketPrice = (TicketPrice) ticketTypeText.getTag();
        // Seventeen price fields joined by "_", in the order the server reads them; adding or
        // moving one shifts every later field.
        String strTicketTypeInfo = ticketPrice.getPricesStr() +
                "_" + ticketPrice.getTicketTypeId() +
                "_" + ticketPrice.getTicketTypeName() +
                "_" + ticketPrice.getTicketCategoryId() +
                "_" + ticketPrice.getTicketCategoryName() +
                "_" + ticketPrice.getIsroundtrip() + "_" +
                ticketPrice.getFee() + "_" +
                ticketPrice.getDatePre() + "_" +
                ticketPrice.getBeginStopPre() + "_" +
                ticketPrice.getEndStopPre() + "_" +
                ticketPrice.getProxyPre() + "_" +
                ticketPrice.getTuiPre() + "_" +
                ticketPrice.getLineTimePre() + "_" +
                ticketPrice.getYuSeatPre() + "_" +
                ticketPrice.getProxyDIsCountPre() + "_" +
                ticketPrice.getYufuPre() + "_" +
                ticketPrice.getYouhuidiscount()
        ;
        params = new RequestParams();

        // The pay-type tag holds the Store id set by loadPayTypes or showPayTypeDialog.
        params.put("payType", tvGetPayType.getTag().toString());
        LogUtil.logDebug("test7777" + tvGetPayType.getTag().toString());
        params.put("action", "takeapporder");

        // The first ten characters are the yyyy-MM-dd part of the shown date.
        params.put("totalDate", dateText.getText().toString().substring(0, 10));
        params.put("goRouteId", endStop.getId());
        params.put("realBuyNum", ticketCountView.getText().toString());
        params.put("currency", App.getPhone());
        // Return fields start as "0" or blank and are replaced below only for round-trip types.
        params.put("realBackRouteId", "0");

        // Passenger name and phone are always sent empty.
        String passName = "", passPhone = "";
        params.put("passName", passName);
        params.put("passPhone", passPhone);

        params.put("selBeginStops", ((BeginStop) beginStopButton.getTag()).getId());
        params.put("selEndStops", ((EndStop) btnEndStop.getTag()).getId());
        params.put("selLineInfo", strSelLineInfo);
        params.put("back_on_statiion", "");
        params.put("back_off_statiion", "");
        params.put("back_selectRunTime", "");
        params.put("ticketTypes", strTicketTypeInfo);
				params.put("bookDateBack", "");

				// hk and ma accounts get the HK coupon amount unless the currency text is "人民币";
				// every other account gets the RMB amount; the chosen amount is also copied into
				// PrinterState.offStatus.
				if (couponIndex != -1) {
					LogUtil.logDebug("67890whichYh："+couponIndex);
					// A login id shorter than two characters throws here.
					String prefix = App.getLoginUserId().substring(0, 2).toLowerCase();
					if ("hk".equalsIgnoreCase(prefix.toLowerCase())|| "ma".equalsIgnoreCase(prefix.toLowerCase())){
						if (currencyText.getText().toString().equals("人民币")){
							params.put("cuponPrice", couponList.get(couponIndex).getStpMoneyCh());
							couponPriceValue = couponList.get(couponIndex).getStpMoneyCh();
							PrinterState.offStatus=couponPriceValue;

						}else {
							params.put("cuponPrice", couponList.get(couponIndex).getStpMoneyHk());
							couponPriceValue = couponList.get(couponIndex).getStpMoneyHk();
							PrinterState.offStatus=couponPriceValue;
						}
					}else{
						params.put("cuponPrice", couponList.get(couponIndex).getStpMoneyCh());
						couponPriceValue = couponList.get(couponIndex).getStpMoneyCh();
						PrinterState.offStatus=couponPriceValue;
					}
					params.put("cuponNum", "1");
					params.put("cuponName", couponList.get(couponIndex).getStpName());
				}

				// A chosen member gift adds its gift id.
				if (selectedIndex != -1) {
					params.put("gitID",
									memberMoneyList.get(selectedIndex).getGiftId());
					LogUtil.logDebug("12345678获取会员卡优惠券："+memberMoneyList.get(selectedIndex).getGiftId());
				}
        // Round-trip types need the return route id from loadBackRoute; zero or less stops the
        // order with a toast.
        if ("1".equals(ticketPrice.getIsroundtrip())) {
          if (routeId <= 0) {
            Toast.makeText(this, "回程线路ID为空", Toast.LENGTH_LONG).show();
            return null;
          }
          params.put("realBackRouteId", String.valueOf(routeId));

          String back_on_statiion = "0";
          String back_off_statiion = "0";
          // Return stations stay "0" unless both the stop and the return time are chosen.
          if (backBeginStopButton.getTag() != null && returnTimeView.getTag() != null) {
            back_on_statiion = ((BeginStop) backBeginStopButton.getTag()).getId();
          }
          if (backEndStopButton.getTag() != null && returnTimeView.getTag() != null) {
            back_off_statiion = ((EndStop) backEndStopButton.getTag()).getId();
          }
          String back_selectRunTime = "0";
          String bookDateBack = "";
          // Without a return time, back_selectRunTime stays "0" and bookDateBack stays "".
          if (returnTimeView.getTag() != null) {
            LineAdjustment lineTag = (LineAdjustment) returnTimeView.getTag();

            // Same nine-field "|" layout as selLineInfo, built from the return run.
            back_selectRunTime = lineTag.getLano() +
                    "|" + lineTag.getTimes() + "|" + lineTag.getLaId() +
                    "|" + lineTag.getLineId() +
                    "|" + lineTag.getIsp() +
                    "|" + lineTag.getIsUsercou() +
                    "|" + lineTag.getTicketCategoryIds() +
                    "|" + lineTag.getCostStop() +
                    "|" + lineTag.getCanSaleCount();

            // Both dates are parsed from their first ten characters; a parse failure stops the
            // order with a toast.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date backDate;
            try {
              backDate = sdf.parse(returnDateView.getText().toString().substring(0, 10));
            } catch (ParseException e) {
              e.printStackTrace();
              Toast.makeText(this, "回程日期转换错误", Toast.LENGTH_LONG).show();
              return null;
            }
            Date departDate;
            try {
              departDate = sdf.parse(dateText.getText().toString().substring(0, 10));
            } catch (ParseException e) {
              e.printStackTrace();
              Toast.makeText(this, "去程日期转换错误", Toast.LENGTH_LONG).show();
              return null;
            }
            // An outbound date after the return date is rejected; the same day passes.
            if (departDate.after(backDate)) {
              Toast.makeText(this, "回程日期不能大于去程日期", Toast.LENGTH_LONG).show();
              return null;
            }
            bookDateBack = returnDateView.getText().toString().substring(0, 10);
          }

          params.put("bookDateBack", bookDateBack);
          params.put("back_on_statiion", back_on_statiion);
          params.put("back_off_statiion", back_off_statiion);
          params.put("back_selectRunTime", back_selectRunTime);
        }

        return params;
    }

    private PayType getPayType() {
      // Relies on payMethod holding an exact PayType name.
      return PayType.valueOf(payMethod);
    }

    // 清空回程时间选择
    private void resetReturnTime() {
        // Dropping the cached dialog and the list makes the next return-time dialog rebuild from
        // fresh data.
        returnTimeView.setText("请选择");
        returnTimeView.setTag(null);
        returnTimeDialog = null;
        onlineLineAdjustmentList = null;
    }

    // 清空去程时间选择
    private void resetDepartTime() {
        // Clears the run, the cached time dialog and the list, so stale runs cannot be picked
        // after the stops or date change.
        timeText.setText("请选择");
        timeText.setTag(null);
        departTimeDialog = null;
        departTimeLines = null;
    }

    // 清空票型票价选择
    // 目的站改了：为旧目的站选的座位不再有效
    private void refreshEndStopInfo() {
        // Clears the seat data that submitTicket would send as seatNo.
        lineId = "";
        tvGetSeat.setText("未选位");
    }

    /**
     * Clears the ticket type, its cached dialog and the price list; loadLineInfoOnline calls it
     * before loading new runs.
     */
    private void resetTicketType() {
        ticketTypeText.setText("请选择");
        ticketTypeText.setTag(null);
        payDialog = null;
        ticketPrices = null;
    }
    private TextView infoText;

    /**
     * Set to true for change sales so the member-card block of the open branch is skipped, and
     * reset to false after each use.
     */
    private Boolean flagJ = false;
    /**
     * Index of the cash entry in arrayP; the pay-type dialog opens with it checked.
     */
    private int indexJ = 0;

    /**
     * tripType 11 is a normal sale, -1 a single-trip change, 0 the first double-trip tab, 1 the
     * second tab, and 2 is also handled by the scheduled branch; ticketInfo carries the change
     * payload or the member phone.
     */
    private void submitTicket(String ticketInfo, int tripType, int flag) {

        // "open" takes the open-ticket request; any other time text goes through buildOrderParams
        // and the order request.
        if ("open".equals(timeText.getText())) {
            //open票出票

            if (startCityButton.getTag() == null || arrivalCityButton.getTag() == null) {
                // Missing start or arrival city both show the boarding-stop hint.
                ToastUtil.showToast(this, "请先选择始发站");

            } else if (arrivalCityButton.getTag() == null) {
                ToastUtil.showToast(this, "请先选择目的站");
            } else if (timeText.getTag() == null && !"open".equals(timeText.getText())) {
                ToastUtil.showToast(this, "请先选择时间");
            } else if (ticketTypeText.getTag() == null) {
                ToastUtil.showToast(this, "请选择票型票价");

            } else if (ticketCountView.getText() == null || "".equals(ticketCountView.getText())) {
                ToastUtil.showToast(this, "请选择票数");
            } else if (tvGetPayType.getText() == null || "".equals(tvGetPayType.getText())) {
                ToastUtil.showToast(this, "请选择支付方式");
            } else {

                // Starts from the coupon and gift fields, then adds the sale fields below.
                RequestParams params = buildCouponParams();
                LogUtil.logDebug("67890得到的参数："+params);
                if (couponIndex != -1) {
                    // The coupon with this name needs a code from TC00001 to TC02000, checked by
                    // string parts.
                    if (couponList.get(couponIndex).getStpName().equals("THE CLUB")) {
                        // THE CLUB codes must lie within TC00001-TC02000
                        if ("".equals(edtYh.getText().toString())) {
                            // An empty code is refused before any parsing.
                            ToastUtil.showToast(this, "请填写优惠验证号码");
                            return;
                        }
                        // Exactly seven characters: three for the "TC0" prefix and four digits.
                        if (edtYh.getText().toString().length() != 7) {
                            Toast.makeText(this, "验证填入号码必须是TC00001-TC02000 之内", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // digits are characters 3-6 and lastThree characters 4-6; e.g. "TC01999"
                        // gives digits "1999" and lastThree "999".
                        String digits = edtYh.getText().toString().substring(3);
                        String lastThree = edtYh.getText().toString().substring(4);
                        String prefix = edtYh.getText().toString().substring(0, 3);
                        LogUtil.logDebug("test123456这里是11==============" + prefix + "-----" + digits);
                        // isDigits also accepts "", but the length check above makes digits four
                        // characters.
                        boolean isNumeric = isDigits(digits);
                        int parseInt;
                        // Only the first of the four digits is parsed; it is the thousands digit
                        // of the code.
                        if (isNumeric) {
                            String firstDigit = digits.substring(0, 1);
                            digits.substring(2, 3);
                            parseInt = Integer.parseInt(firstDigit);
                        } else {
                            parseInt = 0;
                        }
                        // A leading 2 is allowed only for 2000: "TC02000" passes, "TC02001" is
                        // refused.
                        if (parseInt == 2 && !lastThree.equals("000")) {
                            Toast.makeText(this, "验证填入号码必须是TC00001-TC02000 之内", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Refuses a wrong prefix, non-digits, a thousands digit above 2, or
                        // "0000"; e.g. "TC03000" fails on 3 > 2 and "TC00000" on "0000".
                        if (!"TC0".equals(prefix) || !isNumeric || digits.length() != 4 || parseInt > 2 || "0000".equals(digits)) {
                            Toast.makeText(this, "验证填入号码必须是TC00001-TC02000 之内", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        params.put("employeeNumber", edtYh.getText().toString());
                        LogUtil.logDebug("test123456这里是11==============" + prefix + "-----" + digits);
                    } else {
                        // Any other coupon sends the code as typed, even when empty.
                        params.put("employeeNumber", edtYh.getText().toString());
                    }
                }

                // With no open categories loaded nothing is posted and no toast is shown.
                if (ticketCategoryLines != null && ticketCategoryLines.size() > 0) {

                    // pid "3" and "4" choose the action value; the URL below is fixed and only
                    // this parameter varies.
                    if ("3".equals(((TicketCategoryLine) ticketTypeText.getTag()).getPid())) {

                        params.put("action", "TakeSingleDanAPPOPENTicket");


                    } else if ("4".equals(((TicketCategoryLine) ticketTypeText.getTag()).getPid())) {

                        params.put("action", "TakeSingleShuangAPPOPENTicket");


                    }

                    // Only a normal sale marks is_changeTicket "0"; every change marks "1" and
                    // raises flagJ to skip the member block.
                    if (tripType == 11) {
                        params.put("is_changeTicket", "0");
                    } else {
                        params.put("is_changeTicket", "1");
                        flagJ = true;
                    }


                    // tripType -1 and 0 come only from the change dialogs, which create
                    // changeTicketProxies first, so the list is not null here.
                    if (tripType == -1) {
                        params.put("is_Roundtrip", "");
                        if (!changeTicketProxies.isEmpty() && customerIndex != -1) {
                            params.put("customerId", changeTicketProxies.get(customerIndex).getCustomerId());
                        }
                        params.put("ticketInfo", ticketInfo);
                    }

                    if (tripType == 0) {
                        if (!changeTicketProxies.isEmpty() && customerIndex != -1) {
                            params.put("customerId", changeTicketProxies.get(customerIndex).getCustomerId());
                        }
                        params.put("is_Roundtrip", "");
                        params.put("ticketInfo", ticketInfo);
                    }

                    // The second double-trip tab marks is_Roundtrip "0" and sets pendingOrderNo to
                    // "1" for the cash payment.
                    if (tripType == 1) {
                        pendingOrderNo = "1";
                        if (!changeTicketProxies.isEmpty() && customerIndex != -1) {
                            params.put("customerId", changeTicketProxies.get(customerIndex).getCustomerId());
                        }
                        params.put("is_Roundtrip", "0");
                        params.put("ticketInfo", ticketInfo);
                    }

                    // Member payment on a normal sale sends the member phone, card number,
                    // discount and pay pattern "94".
                    if ("会员卡".equals(tvGetPayType.getText().toString()) && !flagJ) {
                        params.put("telPhoneAndCradKey", ticketInfo);
                        params.put("paymentpattern", "94");
                        params.put("type", "1");
                        params.put("employeeNumber", cardNo);
                        params.put("clubCardDiscount", clubCardDiscount);
                        // A chosen gift adds its money and an id/money/name/type record and copies
                        // amount, discount and type into PrinterState; otherwise the gift fields
                        // are empty and only the discount is copied.
                        if (memberMoneyList != null) {
                            if (selectedIndex != -1) {
                                params.put("clubCardMoney", memberMoneyList.get(selectedIndex).getMemberGiftmoney());
                                params.put("memberGift", memberMoneyList.get(selectedIndex).getId() + "/" + memberMoneyList.get(selectedIndex).getMemberGiftmoney() + "/" + memberMoneyList.get(selectedIndex).getPresentName() + "/" + memberMoneyList.get(selectedIndex).getGiftType());
                                defaultPrice = memberMoneyList.get(selectedIndex).getMemberGiftmoney();
                                concessionCount = clubCardDiscount;
                                discountValue = memberMoneyList.get(selectedIndex).getGiftType();
                                PrinterState.resultCodeI = defaultPrice;
                                PrinterState.resultCodeJ = concessionCount;
                                PrinterState.resultCodeK = discountValue;
                            } else {
                                params.put("clubCardMoney", "");
                                params.put("memberGift", "");
                                PrinterState.resultCodeJ = clubCardDiscount;
                            }
                        } else {
                            params.put("clubCardMoney", "");
                            params.put("memberGift", "");
                            PrinterState.resultCodeJ = clubCardDiscount;
                        }
                    } else {
                        // Any other payment sends the chosen Store id.
                        params.put("paymentpattern", tvGetPayType.getTag().toString());
                        LogUtil.logDebug("test7777"+tvGetPayType.getTag().toString());
                    }
                    // Cleared so the next sale starts as a normal sale.
                    flagJ = false;
                    params.put("isopen", timeText.getText().toString());
                    params.put("currencyId", App.getPhone());
                    params.put("ticketCount", ticketCountView.getText().toString());
                    // The price sent is the category's youHuiFee.
                    params.put("Ticketprice", ((TicketCategoryLine) ticketTypeText.getTag()).getYouHuiFee());
                    params.put("ticketCategoryLineID", ((TicketCategoryLine) ticketTypeText.getTag()).getID());
                    // App.getToken() is sent as proxyCode with every sale.
                    params.put("proxyCode", App.getToken());

                    LogUtil.logDebug("123456789(TicketCategoryLine) ticketPrice.getTag():" + ((TicketCategoryLine) ticketTypeText.getTag()));
                    LogUtil.logDebug("123456789(TicketCategoryLine) ticketPrice.getTag():" + ((TicketCategoryLine) ticketTypeText.getTag()).getID());
                    NetworkRequests.post(this, App.apiUrl + "api/appapi/" + "TakeSingleDanAPPOPENTicket", params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            showLoadingDialog("正在出票");
                        }

                        @Override
                        public String onSuccess(String content) {
                            LogUtil.logDebug("Open票出票:" + App.apiUrl+ "参数：" + params + "----返回结果：------" + content);
                            LogUtil.logDebug("test12Open票出票接口："+App.apiUrl+"api/appapi/"+ "TakeSingleDanAPPOPENTicket，参数："+params+"返回结果："+content);
                            LogUtil.logDebug("test14这里出票的数据是什么？" + content);
                            // Replies are plain text; "重新登录" anywhere, known error strings and a
                            // first "-" field of "5", "F" or "0" are failures, and anything else
                            // is a successful sale.
                            dismissLoading();
                            if (content.indexOf("重新登录") != -1) {
                                Toast.makeText(BookLongTrip.this, content, Toast.LENGTH_LONG).show();
                            } else {
                                if ("-5,该现金券已使用，不可重复使用！".equals(content)) {
                                    Toast.makeText(BookLongTrip.this, content, Toast.LENGTH_LONG).show();
                                } else if ("0".equals(content)) {
                                    Toast.makeText(BookLongTrip.this, "出票失败", Toast.LENGTH_LONG).show();
                                } else if ("-1 会员没有存款记录，会员无对应币种存款!".equals(content)) {
                                    Toast.makeText(BookLongTrip.this, "会员无对应币种存款!", Toast.LENGTH_LONG).show();
                                } else if ("-1 会员余额不足，请充值后再购票!".equals(content)) {
                                    Toast.makeText(BookLongTrip.this, "会员余额不足，请充值后再购票!", Toast.LENGTH_LONG).show();
                                } else if ("java.lang.RuntimeException: F-代理餘額不足或账户不存在，不能继续！".equals(content)) {
                                    Toast.makeText(BookLongTrip.this, "F-代理餘額不足或账户不存在，不能继续!", Toast.LENGTH_LONG).show();
                                } else if ("java.lang.RuntimeException: F-该票号已存在，不能继续！".equals(content)) {
                                    Toast.makeText(BookLongTrip.this, "F-该票号已存在，不能继续！", Toast.LENGTH_LONG).show();
                                } else if ("F-该票号已存在，不能继续！".equals(content)) {
                                    Toast.makeText(BookLongTrip.this, "F-该票号已存在，不能继续！", Toast.LENGTH_LONG).show();
                                } else {
                                    // E.g. "5-余位不足3" splits to "5", a failure; a reply whose first
                                    // field is anything else counts as success.
                                    String[] str = content.split("-");
                                    if ("5".equals(str[0]) || "F".equals(str[0]) || "0".equals(str[0])) {
                                        Toast.makeText(BookLongTrip.this, content, Toast.LENGTH_LONG).show();
                                    } else if ("F-销售单程OPEN票失败,总部或办事处不可做销售操作！".equals(str)) {
                                        Toast.makeText(BookLongTrip.this, content, Toast.LENGTH_LONG).show();
                                    } else {
                                        //出票成功
                                        submitPayment();
                                        // After success the coupon, code and count go back to
                                        // their defaults for the next sale.
                                        youhhuiTicke.setSelection(0);
                                        edtYh.setText("");
                                        ticketCountView.setText("1");
                                        ticketCountView.setTag(1);
                                        // getLoginUserId must hold at least two characters here. The
                                        // currency step only runs for the listed API hosts when
                                        // the user id starts with "hk" or "ma", ignoring case.
                                        String apiUrl = App.getLoginUserId().substring(0, 2).toLowerCase();
                                        String str2 = "ma";
                                        if ((App.apiUrl.equals("http://dev.example/jeets/")
                                                || App.apiUrl.equals("http://app1.example:8080/jeets/")
                                                || App.apiUrl.equals("http://app2.example:8080/jeets/")
                                                || App.apiUrl.equals("http://203.0.113.10:8078/jeets/")
                                                || App.apiUrl.equals("http://tunnel.example/jeets/")) &&
                                                ("hk".equalsIgnoreCase(apiUrl.toLowerCase()) || str2.equalsIgnoreCase(apiUrl.toLowerCase()))) {
                                            // hk or ma accounts on the listed hosts fall back to
                                            // the second currency and reload prices.
                                            onCurrencySelected(1);
                                        }

                                    }


                                }
                            }

                            return content;
                        }

                        @Override
                        public void onFailure(Throwable throwable, String content) {
                            dismissLoading();
                            // Network or server failures show the reply text.
                            Toast.makeText(BookLongTrip.this, "取票失败，" + content, Toast.LENGTH_LONG).show();
                            LogUtil.logDebug("取票失败，" + content);
                        }
                    });

                }
            }
        } else {
            //不是open票出票
            LogUtil.logDebug("test7不是open票出票");
            RequestParams params = buildOrderParams();
            // A null means a toast was already shown.
            if (params == null) return;
            // Same coupon code rules as the open branch.
            if (couponIndex != -1) {
                if (couponList.get(couponIndex).getStpName().equals("THE CLUB")) {
                    // THE CLUB codes must lie within TC00001-TC02000
                    if ("".equals(edtYh.getText().toString())) {
                        ToastUtil.showToast(this, "请填写优惠验证号码");
                        return;
                    }
                    if (edtYh.getText().toString().length() != 7) {
                        Toast.makeText(this, "验证填入号码必须是TC00001-TC02000 之内", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String digits = edtYh.getText().toString().substring(3);
                    String lastThree = edtYh.getText().toString().substring(4);
                    String prefix = edtYh.getText().toString().substring(0, 3);
                    LogUtil.logDebug("test123456这里是11==============" + prefix + "-----" + digits);
                    boolean isNumeric = isDigits(digits);
                    int parseInt;
                    if (isNumeric) {
                        String firstDigit = digits.substring(0, 1);
                        digits.substring(2, 3);
                        parseInt = Integer.parseInt(firstDigit);
                    } else {
                        parseInt = 0;
                    }
                    if (parseInt == 2 && !lastThree.equals("000")) {
                        Toast.makeText(this, "验证填入号码必须是TC00001-TC02000 之内", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!"TC0".equals(prefix) || !isNumeric || digits.length() != 4 || parseInt > 2 || "0000".equals(digits)) {
                        Toast.makeText(this, "验证填入号码必须是TC00001-TC02000 之内", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    params.put("employeeNumber", edtYh.getText().toString());
                    LogUtil.logDebug("test123456这里是11==============" + prefix + "-----" + digits);
                } else {
                    params.put("employeeNumber", edtYh.getText().toString());
                }
            }
            // Unlike the open branch this has no flagJ check, so member fields are added for
            // change sales too.
            if ("会员卡".equals(tvGetPayType.getText().toString())) {

                params.put("telPhoneAndCradKey", ticketInfo);
                params.put("type", "1");
                params.put("employeeNumber", cardNo);
                params.put("clubCardDiscount", clubCardDiscount);
                // A chosen gift copies its amount, discount and type into PrinterState; otherwise
                // only the discount.
                if (memberMoneyList != null && selectedIndex != -1) {
                    params.put("clubCardMoney", memberMoneyList.get(selectedIndex).getMemberGiftmoney());
                    params.put("memberGift", memberMoneyList.get(selectedIndex).getId() + "/" + memberMoneyList.get(selectedIndex).getMemberGiftmoney() + "/" + memberMoneyList.get(selectedIndex).getPresentName() + "/" + memberMoneyList.get(selectedIndex).getGiftType());
                    defaultPrice = memberMoneyList.get(selectedIndex).getMemberGiftmoney();
                    concessionCount = clubCardDiscount;
                    discountValue = memberMoneyList.get(selectedIndex).getGiftType();
                    PrinterState.resultCodeI = defaultPrice;
                    PrinterState.resultCodeJ = concessionCount;
                    PrinterState.resultCodeK = discountValue;
                } else {
                    params.put("clubCardMoney", "");
                    params.put("memberGift", "");
                    PrinterState.resultCodeJ = clubCardDiscount;
                }
            }


            // A null changeTicketProxies, before any change dialog has opened, throws at the
            // customer step; the catch ends the block, after a normal sale has already set its
            // fields.
            try {
                // Normal sales send the chosen seats and mark is_changeTicket "0"; change sales
                // mark "1".
                if (tripType == 11) {
                    params.put("seatNo", lineId);
                    params.put("is_changeTicket", "0");
                } else {
                    params.put("is_changeTicket", "1");
                    flagJ = true;
                }
                if (!changeTicketProxies.isEmpty() && customerIndex != -1) {
                    params.put("customerId", changeTicketProxies.get(customerIndex).getCustomerId());
                }
                if (tripType == -1) {
                    params.put("is_Roundtrip", "");
                    params.put("ticketInfo", ticketInfo);
                }
                if (tripType == 0) {
                    params.put("is_Roundtrip", "");
                    params.put("ticketInfo", ticketInfo);
                }
                // tripType 1 sends is_Roundtrip "0" and 2 sends "1"; each sets pendingOrderNo for
                // the cash payment.
                if (tripType == 1) {
                    pendingOrderNo = "1";
                    params.put("is_Roundtrip", "0");
                    params.put("ticketInfo", ticketInfo);
                }
                if (tripType == 2) {
                    pendingOrderNo = "2";
                    params.put("is_Roundtrip", "1");
                    params.put("ticketInfo", ticketInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared so the next sale starts as a normal sale.
            flagJ = false;


            if (params != null) {
                // seatNo is set from lineId for every tripType here, replacing any value set
                // above.
                params.put("seatNo", lineId);
                LogUtil.logDebug("test790非open票的出票参数："+params);
                params.put("proxyCode", App.getToken());
                NetworkRequests.post(this, App.apiUrl + "api/appapi/" + "takeapporder", params,
                        new AsyncHttpResponseHandler() {

                            @Override
                            public void onStart() {
                                showLoadingDialog("正在出票");
                            }

                            @Override
                            public String onSuccess(String content) {
                                LogUtil.logDebug("非票出票:" + App.apiUrl + "参数：" + params + "----返回结果：------" + content);
                                dismissLoading();
                                // Same reply rules as the open sale: "重新登录", "0", or a first "-"
                                // field of "5", "F" or "0" is a failure.
                                if (content.indexOf("重新登录") != -1) {
                                    Toast.makeText(BookLongTrip.this, content, Toast.LENGTH_LONG).show();
                                } else if ("0".equals(content)) {
                                    Toast.makeText(BookLongTrip.this, "出票失败", Toast.LENGTH_LONG).show();
                                } else {
                                    String[] msg = content.split("-");

                                    if ("5".equals(msg[0]) || "F".equals(msg[0]) || "0".equals(msg[0])) {
                                        Toast.makeText(BookLongTrip.this, content, Toast.LENGTH_LONG).show();
                                    } else {
                                        // After success the coupon, code and count reset.
                                        submitPayment();
                                        youhhuiTicke.setSelection(0);
                                        edtYh.setText("");
                                        ticketCountView.setText("1");
                                        ticketCountView.setTag(1);
                                        String apiUrl = App.getLoginUserId().substring(0, 2).toLowerCase();
                                        String str2 = "ma";
                                        if ((App.apiUrl.equals("http://dev.example/jeets/")
                                                || App.apiUrl.equals("http://app1.example:8080/jeets/")
                                                || App.apiUrl.equals("http://app2.example:8080/jeets/")
                                                || App.apiUrl.equals("http://203.0.113.10:8078/jeets/")
                                                || App.apiUrl.equals("http://tunnel.example/jeets/")) &&
                                                ("hk".equalsIgnoreCase(apiUrl.toLowerCase()) || str2.equalsIgnoreCase(apiUrl.toLowerCase()))) {
                                            // Passes 2, so the refresh goes through
                                            // submitTicketQuery rather than searchTicketPrices.
                                            onCurrencySelected(2);
                                        }


                                    }

                                }

                                return content;
                            }

                            @Override
                            public void onFailure(Throwable throwable, String content) {
                                dismissLoading();
                                LogUtil.logDebug("非Open出票onFailure:" + App.apiUrl + "参数：" + params + "----返回结果：------" + content);
                                // Known replies get their own toast, then the raw reply is always
                                // shown too.
                                if ("0".equals(content)) {
                                    Toast.makeText(BookLongTrip.this,
                                            "取票失败，暂时没有该班次的票", Toast.LENGTH_LONG)
                                            .show();
                                }
                                if ("-1,会员没有存款记录，会员无对应币种存款!".equals(content)) {
                                    Toast.makeText(BookLongTrip.this,
                                            "会员没有存款记录，会员无对应币种存款!",
                                            Toast.LENGTH_LONG).show();
                                }
                                if ("-1,会员余额不足，请充值后再购票!".equals(content)) {
                                    Toast.makeText(BookLongTrip.this,
                                            "会员余额不足，请充值后再购票!", Toast.LENGTH_LONG)
                                            .show();
                                }
                                if ("-1,代理信息不匹配，不能繼續".equals(content)) {
                                    Toast.makeText(BookLongTrip.this,
                                            "代理信息不匹配，不能繼續!", Toast.LENGTH_LONG)
                                            .show();
                                }
                                if ("-1, 会员已禁用!".equals(content)) {
                                    Toast.makeText(BookLongTrip.this,
                                            "该会员已禁用!", Toast.LENGTH_LONG)
                                            .show();
                                }
                                if ("5-余位不足1".equals(content)) {
                                    Toast.makeText(BookLongTrip.this,
                                            "5-余位不足1!", Toast.LENGTH_LONG)
                                            .show();
                                }
                                if ("5-余位不足2".equals(content)) {
                                    Toast.makeText(BookLongTrip.this,
                                            "5-余位不足2!", Toast.LENGTH_LONG)
                                            .show();
                                }
                                if ("5-余位不足3".equals(content)) {
                                    Toast.makeText(BookLongTrip.this,
                                            "5-余位不足3!", Toast.LENGTH_LONG)
                                            .show();
                                }
                                if ("5-余位不足4".equals(content)) {
                                    Toast.makeText(BookLongTrip.this,
                                            "5-余位不足4!", Toast.LENGTH_LONG)
                                            .show();
                                }
                                if ("5-余位不足5".equals(content)) {
                                    Toast.makeText(BookLongTrip.this,
                                            "5-余位不足5!", Toast.LENGTH_LONG)
                                            .show();
                                }
                                if ("5-余位不足6".equals(content)) {
                                    Toast.makeText(BookLongTrip.this,
                                            "5-余位不足6!", Toast.LENGTH_LONG)
                                            .show();
                                }
                                if ("5-余位不足7".equals(content)) {
                                    Toast.makeText(BookLongTrip.this,
                                            "5-余位不足7!", Toast.LENGTH_LONG)
                                            .show();
                                }

                                // The seat-taken text must start after index 1 of the reply to
                                // match.
                                if (content.indexOf("已占用,不同重复使用同一班次的同一座位！") > 1) {
                                    LogUtil.logDebug("test7取票失败，" + content);
                                    ToastUtil.showToast(BookLongTrip.this,
                                            "存在已售座位，请重新选位！");
                                }
                                ToastUtil.showToast(BookLongTrip.this, content);
                                LogUtil.logDebug("test7取票失败，" + content);
                            }
                        }

                );
            }
        }
    }

    private AlertDialog startCityDialog;
    private TextView dateLabel;
    private TextView returnDateLabel;
    private DatePickerDialog departDatePicker;
    private DatePickerDialog loadingDialog2;
    private String url;

    // 手动选择回程日期
    private void showReturnDatePicker() {

        // The picker is built once, starting from the outbound date; if that text does not parse,
        // it starts from now.
        if (departDatePicker == null) {
            final Calendar c = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  EEE");
            try {
                c.setTime(sdf.parse(dateText.getText().toString()));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            departDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(Calendar calendar) {
                    // The chosen date is saved as the default return date, then the return route
                    // is fetched again for that date.
                    returnDateView.setText(android.text.format.DateFormat.format("yyyy-MM-dd  EEE", calendar).toString());
                    PrefsUtils.saveString(BookLongTrip.this, "bookDefaultBackDate", returnDateView.getText().toString());
                    loadBackRoute();

                    departDatePicker.dismiss();
                }
            }, c, new Date(), null);

        }
        // Later calls show the cached picker.
        departDatePicker.show();
    }

    private void showDepartDatePicker() {
        // Built once; it starts from the shown outbound date, or from now if that text does not
        // parse.
        if (loadingDialog2 == null) {
            final Calendar c = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  EEE");
            try {
                c.setTime(sdf.parse(dateText.getText().toString()));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            loadingDialog2 = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(Calendar calendar) {
                    // Saving the date lets initDepartDate restore it when it is still in the
                    // future.
                    dateText.setText(android.text.format.DateFormat.format("yyyy-MM-dd  EEE", calendar).toString());
                    PrefsUtils.saveString(BookLongTrip.this, "bookDefaultDate", dateText.getText().toString());
                    // A new date invalidates the runs, so times and ticket types are reloaded.
                    loadLineInfoOnline();
                    loadingDialog2.dismiss();
                }
            }, c, new Date(), null);

        }
        loadingDialog2.show();
    }

    public void showReturnTimeDialog() {
        // Return stops are needed unless the outbound time is "open".
        if (backBeginStopButton.getTag() == null && !"open".equals(timeText.getText())) {
            ToastUtil.showToast(this, "请先选择回程始发站");
            return;
        }
        if (backEndStopButton.getTag() == null && !"open".equals(timeText.getText())) {
            ToastUtil.showToast(this, "请先选择回程目的地");
            return;
        }
        // The return times come from loadLineDetail, which needs both return stops chosen first.
        if (onlineLineAdjustmentList == null || onlineLineAdjustmentList.size() == 0) {
            ToastUtil.showToast(this, "没有回程时间");
            return;
        }
        // 手动选择时间

        if (returnTimeDialog == null) {
            AlertDialog.Builder dialog = App.instance.createDialogBuilder(this);
            // Item 0 is "请选择", so item j maps to list entry j-1; e.g. three runs give four items.
            String[] returnTime = new String[onlineLineAdjustmentList.size() + 1];
            returnTime[0] = "请选择";
            for (int j = 0; j < onlineLineAdjustmentList.size(); j++) {
                returnTime[j + 1] = onlineLineAdjustmentList.get(j).getStopTime() + ",可售" + onlineLineAdjustmentList.get(j).getCanSaleCount();

            }
            dialog.setSingleChoiceItems(returnTime, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int j) {
                    // Any change of return time drops chosen seats.
                    if (j == 0) {
                        returnTimeView.setText("请选择");
                        returnTimeView.setTag(null);
                        if ("已选位".equals(tvGetSeat.getText().toString())) {
                            tvGetSeat.setText("未选位");
                        }
                    } else {
                        returnTimeView.setText(onlineLineAdjustmentList.get(j - 1).getStopTime()
                                + ",可售"
                                + onlineLineAdjustmentList.get(j - 1).getCanSaleCount());
                        if ("已选位".equals(tvGetSeat.getText().toString())) {
                            tvGetSeat.setText("未选位");
                        }
                        returnTimeView.setTag(onlineLineAdjustmentList.get(j - 1));
                        // Saves the chosen return run's stop time as a default.
                        PrefsUtils.saveString(BookLongTrip.this, "longDefaultBackTime", onlineLineAdjustmentList.get(j - 1).getStopTime());
                    }
                    dialog.dismiss();
                }
            });
            dialog.setTitle(R.string.tag_gotime);
            returnTimeDialog = dialog.create();
        }
        returnTimeDialog.show();

    }

    public void showDepartTimeDialog() {
        // Without runs only "请选择" and "open" are offered, and this dialog is rebuilt on every
        // call.
        if (departTimeLines == null || departTimeLines.size() == 0) {
            final AlertDialog.Builder dialog = App.instance.createDialogBuilder(this);
            String[] someTime = {"请选择", "open"};
            dialog.setSingleChoiceItems(someTime, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int j) {
                    if (j == 0) {
                        timeText.setText("请选择");
                        timeText.setTag(null);
                    } else {
                        // "open" keeps a null tag, which the validators accept only together with
                        // the "open" text.
                        timeText.setText("open");
                        timeText.setTag(null);
                        searchTicketPrices();
                    }
                    dialog.dismiss();
                }
            });
            dialog.setTitle(R.string.tag_gotime);
            departTimeDialog = dialog.create();
            departTimeDialog.show();
        } else {
            if (departTimeDialog == null) {
                AlertDialog.Builder dialog = App.instance.createDialogBuilder(this);
                // Two fixed items come first, so item j maps to run j-2; e.g. three runs make five
                // items and item 4 is the third run.
                String[] timeArray = new String[departTimeLines.size() + 2];
                timeArray[0] = "请选择";
                timeArray[1] = "open";

                for (int j = 1; j <= departTimeLines.size(); j++) {
                    timeArray[j + 1] = departTimeLines.get(j - 1).getStopTime() + ",可售" + departTimeLines.get(j - 1).getCanSaleCount();

                }
                dialog.setSingleChoiceItems(timeArray, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int j) {
                        if (j == 0) {
                            timeText.setText("请选择");
                            timeText.setTag(null);
                        } else if (j == 1) {
                            timeText.setText("open");
                            timeText.setTag(null);
                            searchTicketPrices();
                        } else {
                            // defaultTime keeps the chosen stop time for this session.
                            defaultTime = departTimeLines.get(j - 2).getStopTime();
                            timeText.setText(departTimeLines.get(j - 2).getStopTime() + ",可售"
                                    + departTimeLines.get(j - 2).getCanSaleCount());

                            timeText.setTag(departTimeLines.get(j - 2));
                            // 票数达到 10 张及以上时重置为 1
                            if (Integer.parseInt(ticketCountView.getText().toString()) > 10 || Integer.parseInt(ticketCountView.getText().toString()) == 10) {
                                ticketCountView.setText("1");
                                ticketCountView.setTag(Integer.valueOf(1));
                            }
                            // Saves the stop time that selectDefaultStopTime matches after the
                            // next run load.
                            PrefsUtils.saveString(BookLongTrip.this, "longDefaultTime", departTimeLines.get(j - 2).getStopTime());
                            searchTicketPrices();
                        }

                        dialog.dismiss();
                    }
                });
                dialog.setTitle(R.string.tag_gotime);
                departTimeDialog = dialog.create();
                departTimeDialog.show();
            } else {
                // The cached dialog is reused until loadLineInfoOnline or resetDepartTime clears
                // it.
                departTimeDialog.show();
            }
        }

    }

    // 回程起发站
    private void showReturnBeginStopDialog() {
        // Return stops load after a round-trip type is chosen; before that this list is empty.
        if (backBeginStops == null || backBeginStops.size() == 0) {
            Toast.makeText(this, "没有回程始发站", Toast.LENGTH_LONG).show();
            return;
        }

        // The dialog is cached; loadBackStops sets it to null when the list changes.
        if (backBeginStopDialog == null) {

            AlertDialog.Builder cityDialog = App.instance.createDialogBuilder(this);
            String[] titles = new String[backBeginStops.size() + 1];
            titles[0] = "请选择";
            for (int i = 0; i < backBeginStops.size(); i++) {
                titles[i + 1] = backBeginStops.get(i).getName();
            }

            cityDialog.setSingleChoiceItems(titles, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Clearing the return stop also clears the return time chosen for it.
                    if (which == 0) {
                        backBeginStopButton.setText("请选择");
                        backBeginStopButton.setTag(null);

                        returnTimeView.setText("请选择");
                        returnTimeView.setTag(null);

                    } else {
                        backBeginStopButton.setText(backBeginStops.get(which - 1).getName());
                        backBeginStopButton.setTag(backBeginStops.get(which - 1));
                        PrefsUtils.saveString(BookLongTrip.this, "longDefaultBackBeginNode", backBeginStops.get(which - 1).getId());
                        // A new return stop means a new return route and new return times.
                        loadBackRoute();
                    }
                    dialog.dismiss();
                }
            });
            cityDialog.setTitle("请选择");
            backBeginStopDialog = cityDialog.create();
        }
        backBeginStopDialog.show();
    }

    // 去程始发站
    private void showBeginStopDialog() {

        // Any exception here, such as a missing arrival-city tag, is caught and only logged.
        try {
            if (beginStops2 == null || beginStops2.size() == 0) {
                ToastUtil.showToast(activity, "没有始发站");
                return;
            }
            // Cached until loadBeginEndStops clears it for a new stop list.
            if (beginStopDialog == null) {

                AlertDialog.Builder cityDialog = App.instance.createDialogBuilder(this);
                String[] titles = new String[beginStops2.size() + 1];
                titles[0] = "请选择";
                for (int i = 0; i < beginStops2.size(); i++) {
                    titles[i + 1] = beginStops2.get(i).getName();
                }

                cityDialog.setSingleChoiceItems(titles, 0, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            beginStopButton.setText("请选择");
                            beginStopButton.setTag(null);
                        } else {
                            beginStopButton.setText(beginStops2.get(which - 1).getName());
                            beginStopButton.setTag(beginStops2.get(which - 1));
                            // The arrival city's id is the route id used for coupons.
                            EndStop endStop = (EndStop) arrivalCityButton.getTag();
                            LogUtil.logDebug("67890路线ID:" + endStop.getId());
                            if (btnEndStop.getTag() != null) {
                                // Coupons are fetched again only when both stops are chosen and
                                // the route differs from the one used by the last coupon load.
                                if (lastEndStopId != endStop.getId()) {
                                    couponNames = null;
                                    couponList.clear();
                                    loadCoupons();
                                }
                            }

                            PrefsUtils.saveString(BookLongTrip.this, "longDefaultBeginNode", beginStops2.get(which - 1).getId());
                            // A new boarding stop needs new run times.
                            loadLineInfoOnline();

                        }
                        dialog.dismiss();
                    }
                });
                cityDialog.setTitle("请选择");
                beginStopDialog = cityDialog.create();
                beginStopDialog.show();
            } else {
                beginStopDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 回程目的站
    private void showReturnEndStopDialog() {
        // Return end stops come from backEndStops, not from the outbound end-stop lists.
        if (backEndStops == null || backEndStops.size() == 0) {
            // Return alighting stops come from loadBackStops only.
            Toast.makeText(this, "没有回程目的站", Toast.LENGTH_LONG).show();
            return;
        }

        // Cached until loadBackStops sets it to null.
        if (backEndStopDialog == null) {

            AlertDialog.Builder cityDialog = App.instance.createDialogBuilder(this);
            String[] titles = new String[backEndStops.size() + 1];
            titles[0] = "请选择";
            for (int i = 0; i < backEndStops.size(); i++) {
                titles[i + 1] = backEndStops.get(i).getName();
            }

            cityDialog.setSingleChoiceItems(titles, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Clearing the return stop also clears the return time.
                    if (which == 0) {
                        backEndStopButton.setText("请选择");
                        backEndStopButton.setTag(null);

                        returnTimeView.setText("请选择");
                        returnTimeView.setTag(null);
                    } else {
                        backEndStopButton.setText(backEndStops.get(which - 1).getName());
                        backEndStopButton.setTag(backEndStops.get(which - 1));
                        PrefsUtils.saveString(BookLongTrip.this, "longDefaultBackEndNode", backEndStops.get(which - 1).getId());
                        // A new return stop fetches the return route and then the return times.
                        loadBackRoute();
                    }
                    dialog.dismiss();
                }
            });
            cityDialog.setTitle("请选择");
            backEndStopDialog = cityDialog.create();
        }
        backEndStopDialog.show();
    }

    // 去程目的站
    private void showEndStopDialog() {
        // Filled by loadBeginEndStops for the chosen arrival city.
        if (endStops2 == null || endStops2.size() == 0) {
            Toast.makeText(this, "没有目的站", Toast.LENGTH_LONG).show();
            return;
        }

        if (endStopDialog == null) {

            AlertDialog.Builder cityDialog = App.instance.createDialogBuilder(this);
            String[] titles = new String[endStops2.size() + 1];
            titles[0] = "请选择";
            for (int i = 0; i < endStops2.size(); i++) {
                titles[i + 1] = endStops2.get(i).getName();
            }

            cityDialog.setSingleChoiceItems(titles, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        btnEndStop.setText("请选择");
                        btnEndStop.setTag(null);
                    } else {
                        btnEndStop.setText(endStops2.get(which - 1).getName());
                        btnEndStop.setTag(endStops2.get(which - 1));
                        // Same coupon check as the boarding-stop dialog.
                        EndStop endStop = (EndStop) arrivalCityButton.getTag();
                        LogUtil.logDebug("67890路线ID:" + endStop.getId());
                        if (beginStopButton.getTag() != null) {
                            if (lastEndStopId != endStop.getId()) {
                                couponNames = null;
                                couponList.clear();
                                loadCoupons();
                            }
                        }

                        PrefsUtils.saveString(BookLongTrip.this, "longDefaultEndNode",
                                endStops2.get(which - 1).getId());
                        // A new alighting stop needs new run times.
                        loadLineInfoOnline();
                        // The seats were chosen for the old alighting stop, so they are cleared.
                        refreshEndStopInfo();
                    }

                    dialog.dismiss();
                }
            });
            cityDialog.setTitle("请选择");
            endStopDialog = cityDialog.create();
            endStopDialog.show();
        } else {
            endStopDialog.show();
        }
    }

    private void showStartCityDialog() {
        // Start cities come from loadRoutes.
        if (beginStops == null || beginStops.size() == 0) {
            ToastUtil.showToast(activity, "没有出发城市");
            return;
        }
        // Built once and reused; loadRoutes does not clear it.
        if (startCityDialog == null) {
            AlertDialog.Builder cityDialog = App.instance.createDialogBuilder(this);
            String[] titles = new String[beginStops.size() + 1];
            titles[0] = "请选择";
            for (int i = 0; i < beginStops.size(); i++) {
                titles[i + 1] = beginStops.get(i).getName();
            }

            cityDialog.setSingleChoiceItems(titles, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        startCityButton.setText("请选择");
                        startCityButton.setTag(null);
                    } else {
                        startCityButton.setText(beginStops.get(which - 1).getName());
                        startCityButton.setTag(beginStops.get(which - 1));

                        // Saved id is matched by applyDefaultStartCity on the next launch.
                        PrefsUtils.saveString(BookLongTrip.this, "longDefaultStartCity", beginStops.get(which - 1).getId());
                        // A new start city rebuilds the arrival-city list.
                        loadEndStops();
                    }
                    dialog.dismiss();
                }
            });
            cityDialog.setTitle(R.string.home_startcity);
            startCityDialog = cityDialog.create();
            startCityDialog.show();
        } else {
            startCityDialog.show();
        }

    }

    private void loadEndStops() {
        // The start city's id is the comma-separated list of its end cities, built by loadRoutes.
        String endStopIds = ((BeginStop) startCityButton.getTag()).getId();
        // 以逗号分隔的各项，每项以 # 分隔：第 2 段为 id，第 3 段为名称
        String[] endStopIds_Array = endStopIds.split(",");
        // The list object is kept and refilled, so existing references see the new items.
        if (endStops == null) {
            endStops = new ArrayList<>();
        }
        endStops.clear();
        for (String endStopId : endStopIds_Array) {
            EndStop endStop = new EndStop();
            String[] endStopId_Array = endStopId.split("#");
            // An item with fewer than three "#" parts throws here; e.g. "A#B#C" gives id "B" and
            // name "C".
            endStop.setId(endStopId_Array[1]);
            endStop.setName(endStopId_Array[2]);
            endStops.add(endStop);
        }
        // cancelDialog is the cached arrival-city dialog; clearing it makes the next one list the
        // new cities.
        cancelDialog = null;

        // The old arrival city does not belong to the new start city.
        arrivalCityButton.setTag(null);
        arrivalCityButton.setText("请选择");
        // Picks the saved arrival city again if the new list has it.
        loadDefaultEndCity();

    }

    public static boolean needRefresh = false;
    /**
     * Count choices offered when the time is "open", up to 50.
     */
    private String[] openTicketCountOptions = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "20", "30", "40", "50"};
    private TextView dateText1;

    private void loadDefaultEndCity() {
        try {
            // Compared with each arrival-city id; a missing saved value matches none.
            String defaultEndCity = PrefsUtils.getString2(this, "longDefaultEndCity");
            for (int i = 0; i < endStops.size(); i++) {
                EndStop endStop = endStops.get(i);
                if (endStop.getId().equals(defaultEndCity)) {
                    arrivalCityButton.setText(endStop.getName());
                    arrivalCityButton.setTag(endStop);
                    // A match sets the arrival city and loads its stops.
                    loadBeginEndStops();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 选择票数
     */
    private void showCountDialog() {
        // Open tickets offer counts up to 50; scheduled runs up to 20.
        if ("open".equals(timeText.getText())) {
            AlertDialog.Builder ab = App.instance.createDialogBuilder((Context) this);
            ab.setSingleChoiceItems(openTicketCountOptions, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Only the text is updated; submit and seat selection read the text.
                    ticketCountView.setText(openTicketCountOptions[which]);
                    dialog.dismiss();
                }
            });
            ab.setTitle("请选择");
            countDialog = ab.create();
            countDialog.show();
        } else {
            AlertDialog.Builder ab = App.instance.createDialogBuilder((Context) this);
            ab.setSingleChoiceItems(ticketCountOptions, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ticketCountView.setText(ticketCountOptions[which]);
                    dialog.dismiss();
                }
            });
            ab.setTitle("请选择");
            countDialog = ab.create();
            countDialog.show();
        }
    }

    private void showTicketTypeDialog() {
        AlertDialog.Builder ab = App.instance.createDialogBuilder((Context) this);
        // The open branch needs both the equals test and the == test to pass; otherwise the
        // scheduled-run prices are listed.
        if ("open".equals(timeText.getText()) && timeText.getText() == "open") {
            // Open categories load after "open" is chosen as the time.
            if (ticketCategoryLines == null || ticketCategoryLines.size() == 0) {
                ToastUtil.showToast(activity, "没有票型票价");
                return;
            }
            String[] types = new String[ticketCategoryLines.size() + 1];
            types[0] = "请选择";
            for (int i = 0; i < ticketCategoryLines.size(); i++) {
                // Labels are type, currency symbol, youHuiFee, ".0" and currency name; e.g. fee 80
                // with "$" gives "…$80.0 …".
                types[i + 1] = ticketCategoryLines.get(i).getTicketType() + App.getCity() + ticketCategoryLines.get(i).getYouHuiFee() + ".0" + " " + ticketCategoryLines.get(i).getCurrencyName();
            }
            ab.setSingleChoiceItems(types, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        ticketTypeText.setText("请选择");
                        ticketTypeText.setTag(null);
                    } else {
                        String typestr = ticketCategoryLines.get(which - 1).getTicketType() + App.getCity() + ticketCategoryLines.get(which - 1).getYouHuiFee() + ".0" + " " + ticketCategoryLines.get(which - 1).getCurrencyName();
                        ticketTypeText.setText(typestr);
                        ticketTypeText.setTag(ticketCategoryLines.get(which - 1));
                        // The same preference key holds open and scheduled choices, so a saved
                        // type can match either list.
                        PrefsUtils.saveString(BookLongTrip.this, "longDefaultTicketPriceId", ticketCategoryLines.get(which - 1).getTicketTypeId());
                        // pid "4" is the round-trip open category: the return section is shown and
                        // its stops loaded.
                        if ("4".equals(ticketCategoryLines.get(which - 1).getPid())) {
                            oneWay = false;
                            findViewById(R.id.LayoutBack).setVisibility(View.VISIBLE);
                            loadBackStops();
                        } else {
                            oneWay = true;
                            findViewById(R.id.LayoutBack).setVisibility(View.GONE);
                        }
                    }
                    dialog.dismiss();
                }
            });
            ab.setTitle("请选择");
            // The dialog is rebuilt on each call, so it always lists the current data.
            payDialog = ab.create();
        } else {
            if (ticketPrices == null || ticketPrices.size() == 0) {
                ToastUtil.showToast(activity, "没有票型票价");
                return;
            }
            String[] types = new String[ticketPrices.size() + 1];
            types[0] = "请选择";
            for (int i = 0; i < ticketPrices.size(); i++) {
                // exShowItemName was built by the price filter with the price in the current
                // currency.
                types[i + 1] = ticketPrices.get(i).getExShowItemName();
            }
            ab.setSingleChoiceItems(types, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        ticketTypeText.setText("请选择");
                        ticketTypeText.setTag(null);
                    } else {
                        ticketTypeText.setText(ticketPrices.get(which - 1).getExShowItemName());
                        ticketTypeText.setTag(ticketPrices.get(which - 1));
                        PrefsUtils.saveString(BookLongTrip.this, "longDefaultTicketPriceId", ticketPrices.get(which - 1).getTicketTypeId());
                        ticketPrices.get(which - 1).getTicketTypeId();
                        // isroundtrip "1" shows the return section and loads return stops; any
                        // other value hides it.
                        if ("1".equals(ticketPrices.get(which - 1).getIsroundtrip())) {
                            oneWay = false;
                            findViewById(R.id.LayoutBack).setVisibility(View.VISIBLE);
                            loadBackStops();
                        } else {
                            oneWay = true;
                            findViewById(R.id.LayoutBack).setVisibility(View.GONE);
                        }
                    }
                    dialog.dismiss();
                }
            });
            ab.setTitle("请选择");
            payDialog = ab.create();
        }
        payDialog.show();
    }

    /**
     * 展示可到达的城市
     */
    private void showEndCityDialog() {
        // Arrival cities come from loadRoutes, then loadEndStops.
        if (endStops == null || endStops.size() == 0) {
            ToastUtil.showToast(activity, "没有目的站");
            return;
        }

        // Cached until loadEndStops clears it.
        if (cancelDialog == null) {
            AlertDialog.Builder ab = App.instance.createDialogBuilder((Context) this);
            String[] types = new String[endStops.size() + 1];
            types[0] = "请选择";
            for (int i = 0; i < endStops.size(); i++) {
                types[i + 1] = endStops.get(i).getName();
            }
            ab.setSingleChoiceItems(types, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        arrivalCityButton.setText("请选择");
                        arrivalCityButton.setTag(null);
                    } else {
                        arrivalCityButton.setText(endStops.get(which - 1).getName());
                        arrivalCityButton.setTag(endStops.get(which - 1));
                        // Saved id is matched by loadDefaultEndCity later.
                        PrefsUtils.saveString(BookLongTrip.this, "longDefaultEndCity", endStops.get(which - 1).getId());
                        // A new arrival city needs new boarding and alighting stops.
                        loadBeginEndStops();
                    }
                    dialog.dismiss();
                }
            });
            ab.setTitle("请选择");
            cancelDialog = ab.create();
            cancelDialog.show();
        } else {
            cancelDialog.show();
        }
    }

    /**
     * 查询票价
     */
    private void searchTicketPrices() {
        // Returns without a toast when no start city is chosen, as at startup.
        if (startCityButton.getTag() == null) {
            return;
        }
        if (arrivalCityButton.getTag() == null) {
            ToastUtil.showToast(activity, "请先选择到达城市");
            return;
        }
        if (beginStopButton.getTag() == null) {
            ToastUtil.showToast(activity, "请先选择始发站");
            return;
        }

        if (btnEndStop.getTag() == null) {
            ToastUtil.showToast(activity, "请先选择目的站");
            return;
        }

        // "open" is accepted without a run; any other time needs a chosen run tag.
        if (timeText.getTag() == null && !"open".equals(timeText.getText())) {
            ToastUtil.showToast(activity, "请先选择时间");
            return;
        }

        String sotr = timeText.getText().toString();
        // "open" asks for ticket categories; scheduled runs ask for prices.
        if ("open".equals(timeText.getText())) {
            // The old ticket type does not apply to the new query.
            ticketTypeText.setText("请选择");
            ticketTypeText.setTag(null);
            String openstr = timeText.getText().toString();
            String username = App.getLoginUserId();
            String startcityId = ((BeginStop) startCityButton.getTag()).getId();
            String startCityNameStr = ((BeginStop) startCityButton.getTag()).getName();
            String endCityNamestr = ((EndStop) arrivalCityButton.getTag()).getName();
            String endCityId = "";
            // The start city id lists end-city items; the one whose text contains the arrival city
            // name gives its first "#" part, and if several match the last wins.
            String[] endCityids = startcityId.split(",");
            if (endCityids.length > 0) {
                for (int i = 0; i < endCityids.length; i++) {
                    if (endCityids[i].contains(endCityNamestr)) {
                        endCityId = endCityids[i].split("#")[0];
                    }

                }
            }

            RequestParams rp = new RequestParams();
            rp.put("action", "showAppOPENTicketCategoryLineXML");
            rp.put("beginStop", ((BeginStop) beginStopButton.getTag()).getId());
            rp.put("endCity", endCityId);
            rp.put("endStop", ((EndStop) btnEndStop.getTag()).getId());
            // Sends the first ten characters of dateText, which must be at least that long.
            rp.put("totalDate", dateText.getText().toString().substring(0, 10));
            rp.put("openstr", openstr);

            rp.put("username", username);
            String first2 = username.substring(0, 2).toLowerCase();
            // On the listed servers, hk/ma users choose by hkdSelected: "1" if true, "2" if
            // false. On every other server, hk/ma users always get "1". Users with any other
            // prefix always get "2".
            if ((App.apiUrl.equals("http://server-d.example/jeets/") || App.apiUrl.equals("http://server-a.example:8080/jeets/") || App.apiUrl.equals("http://server-b.example:8080/jeets/") || App.apiUrl.equals("http://server-c.example/jeets/") || App.apiUrl.equals("http://203.0.113.10:8078/jeets/")) && ("hk".equalsIgnoreCase(first2.toLowerCase()) || "ma".equalsIgnoreCase(first2.toLowerCase()))) {
                // hkdSelected decides the currency only on the listed hosts.
                if (hkdSelected) {
                    appCurrencyId = "1";
                    LogUtil.logDebug("testtrue " + "进来:appcurrencyID:" + appCurrencyId);

                } else {
                    appCurrencyId = "2";
                    LogUtil.logDebug("testfalse " + "进来:appcurrencyID:" + appCurrencyId);
                }

            } else {
                if ("hk".equalsIgnoreCase(first2.toLowerCase()) || "ma".equalsIgnoreCase(first2.toLowerCase())) {
                    appCurrencyId = "1";
                } else {
                    appCurrencyId = "2";
                }
            }
            rp.put("appcurrencyID", appCurrencyId);
            rp.put("startCityNameStr", startCityNameStr);
            rp.put("pageType", "0");
            rp.put("type", "0");
            LogUtil.logDebug("票种：" + "URL:" + App.apiUrl + "api/appapi/showAppOPENTicketCategoryLineXML" + "，参数：" + rp);
            // The reply is a JSON array of ticket categories.
            NetworkRequests.post(this, App.apiUrl + "api/appapi/showAppOPENTicketCategoryLineXML", rp, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    showLoading();
                }

                @Override
                public String onSuccess(String content) {
                    LogUtil.logDebug("test7" + "票种：" + "URL:" + App.apiUrl + "api/appapi/showAppOPENTicketCategoryLineXML" + "，参数：" + String.valueOf(rp) + "结果：" + content);
                    dismissLoading();
                    try {
                        // If parsing throws, the empty list assigned here remains.
                        ticketCategoryLines = new ArrayList<TicketCategoryLine>();
                        ticketCategoryLines = JSON.parseArray(content, TicketCategoryLine.class);
                        LogUtil.logDebug("123456789" + "ticketCategoryLinelist" + String.valueOf(ticketCategoryLines));
                    } catch (Exception e) {
                        LogUtil.logDebug("获取票价失败，" + e.getMessage());
                        e.printStackTrace();
                    }
                    // Re-selects the saved ticket type, if present.
                    setDefaultTicketCategory();
                    return content;
                }

                @Override
                public void onFailure(Throwable t, String content) {
                    dismissLoading();

                    // Only the "0" reply gets a message.
                    if ("0".equals(content))
                        ToastUtil.showToast(BookLongTrip.this, "无对应班次信息！");
                }
            });
        } else {
            // Scheduled runs carry the chosen LineAdjustment in the time tag.
            LineAdjustment lineTime = (LineAdjustment) timeText.getTag();
            LogUtil.logDebug("test" + "lineTime:" + lineTime);
            // The old ticket type does not apply to the new run.
            ticketTypeText.setText("请选择");
            ticketTypeText.setTag(null);

            // Built from the first space-separated token of dateText followed by lano, lineId and
            // isp. For example, token T, lano 5, lineId 12 and isp 0 give "T5|12|0".
            chxValue = dateText.getText().toString().split(" ")[0] + lineTime.getLano() + "|" + lineTime.getLineId() + "|" + lineTime.getIsp();
            LogUtil.logDebug("test66666chxValue:" + chxValue);
            String json = lineTime.getLano() + "," + lineTime.getLineId() + "," + lineTime.getIsp();

            RequestParams rp = new RequestParams();
            rp.put("action", "showPriceInfoApp");
            rp.put("beginStop", ((BeginStop) beginStopButton.getTag()).getId());
            LogUtil.logDebug("testbeginStop:" + ((BeginStop) beginStopButton.getTag()).getId());
            rp.put("endStop", ((EndStop) btnEndStop.getTag()).getId());
            LogUtil.logDebug("testendStop:" + ((EndStop) btnEndStop.getTag()).getId());
            rp.put("pageType", "0");
            rp.put("type", "0");
            rp.put("chxValue", chxValue);
            // Only the listed hosts receive the currency id.
            if (App.apiUrl.equals("http://server-d.example/jeets/") || App.apiUrl.equals("http://server-a.example:8080/jeets/") || App.apiUrl.equals("http://server-b.example:8080/jeets/") || App.apiUrl.equals("http://server-c.example/jeets/") || App.apiUrl.equals("http://203.0.113.10:8078/jeets/")) {

                rp.put("currency", App.getPhone());

            }
            LogUtil.logDebug("testchxValue:" + chxValue);

            LogUtil.logDebug("test获取车票价格的URL:" + App.apiUrl);
            // The reply is XML parsed as TicketPrice items.
            NetworkRequests.post(this, App.apiUrl + "line/Agency_AbookServlet.do", rp, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    showLoading();
                }

                @Override
                public String onSuccess(String content) {
                    dismissLoading();

                    LogUtil.logDebug("获取车票价格:" + App.apiUrl + "line/Agency_AbookServlet.do" + "参数：" + String.valueOf(rp) + "----返回结果：------" + content);

                    Result r = null;
                    try {
                        // A parse failure leaves r null and the price list empty.
                        r = XmlHepler.parse(content, "TicketPrice", TicketPrice.class, "tree");
                        LogUtil.logDebug("test7" + "票型票价：" + "URL:" + App.apiUrl + "line/Agency_AbookServlet.do" + "参数：" + String.valueOf(rp) + "结果：" + content);
                    } catch (Exception e) {
                        LogUtil.logDebug("获取票价失败，" + e.getMessage());
                        e.printStackTrace();
                    }

                    // Cleared first, so a failed parse leaves no stale prices.
                    ticketPrices = null;

                    if (r != null && r.getData() != null && r.getData().size() != 0) {
                        List<TicketPrice> list = (List<TicketPrice>) r.getData();
                        LogUtil.logDebug("test" + "2" + "票价返回信息：" + list.toString());
                        ticketPrices = new ArrayList<TicketPrice>();
                        for (TicketPrice ticketPrice : list) {//如果有同币种需要遍历

                            // currencyStr and pricesStr are parallel "-" lists; e.g. currencies
                            // "2-1", prices "80-90" and currency id "1" pick index 1 and price 90.
                            String currency[] = ticketPrice.getCurrencyStr().split("-");
                            int findCurrency = -1;
                            for (int i1 = 0; i1 < currency.length; i1++) {
                                if (currency[i1].equals(App.getPhone())) {
                                    findCurrency = i1;
                                    break;
                                }
                            }
                            int pos = findCurrency;
                            // Prices without the current currency are skipped.
                            if (pos == -1)
                                continue;
                            String productSet[] = ticketPrice.getPricesStr().split("-");
                            // A price list shorter than the currency list is skipped.
                            if (productSet.length <= pos)
                                continue;
                            // Zero or negative prices are not offered.
                            if (Double.parseDouble(productSet[pos]) <= 0)
                                continue;
                            ticketPrice.setExTicketPrice(productSet[pos]);
                            String price = productSet[pos];
                            // The label joins the type name, currency symbol and price, e.g.
                            // "Adult $90".
                            ticketPrice.setExShowItemName(ticketPrice.getShowticketTypeName() + " " + App.getCity() + price);
                            ticketPrices.add(ticketPrice);
                            // Runs after each added price, so a saved type is selected as soon as
                            // it appears.
                            setDefaultTicketPrice();
                        }
                    }

                    return content;
                }

                @Override
                public void onFailure(Throwable t, String content) {
                    dismissLoading();

                    // Failure shows the raw reply.
                    Toast.makeText(BookLongTrip.this, content, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
	private TextView fromToText;
	private TextView backFromToText;

	protected void setDefaultTicketPrice() {
		try {
			// Id saved by the ticket-type dialogs.
			String defaultId = PrefsUtils.getString2(this,
					"longDefaultTicketPriceId");
			if (ticketPrices != null) {
				for (int i = 0; i < ticketPrices.size(); i++) {
					TicketPrice ticketPrice = ticketPrices.get(i);
					// The first matching price wins and the loop ends.
					if (ticketPrice.getTicketTypeId().equals(defaultId)) {
						ticketTypeText.setText(ticketPrice.getExShowItemName());
						ticketTypeText.setTag(ticketPrice);
						String isroundtrip = ticketPrice.getIsroundtrip();
						// isroundtrip "1" shows the return section and restores its date.
						if ("1".equals(isroundtrip)) {
							oneWay =false;
							findViewById(R.id.LayoutBack).setVisibility(
									View.VISIBLE);
							initReturnDate();
						} else {
							oneWay = true;
							findViewById(R.id.LayoutBack).setVisibility(
									View.GONE);
						}
						break;
					}
				}
			}
		} catch (Exception e) {
			// A missing id or view throws; the catch resets the count to 1.
			ticketCountView.setText("1");
			ticketCountView.setTag(1);
			e.printStackTrace();
		}
	}

	protected void setDefaultTicketCategory() {
		try {
			String defaultId = PrefsUtils.getString2(this,
					"longDefaultTicketPriceId");
			if (ticketCategoryLines != null) {
				for (int i = 0; i < ticketCategoryLines.size(); i++) {
					TicketCategoryLine ticketCategoryLine = ticketCategoryLines
							.get(i);
					// The first matching category wins.
					if (ticketCategoryLine.getTicketTypeId().equals(defaultId)) {
						// The label here lacks the currency name that the dialog adds.
						ticketTypeText
								.setText(ticketCategoryLine.getTicketType()
										+  App.getCity()
										+ ticketCategoryLine.getYouHuiFee()
										+ ".0");
						ticketTypeText.setTag(ticketCategoryLine);
						// Picking an open category resets the count to 1.
						ticketCountView.setText("1");
						ticketCountView.setTag(1);
						String isroundtrip = ticketCategoryLine.getPid();
						// pid "4" is the round-trip open category.
						if ("4".equals(isroundtrip)) {
							oneWay =false;
							findViewById(R.id.LayoutBack).setVisibility(
									View.VISIBLE);
							initReturnDate();
						} else {
							oneWay = true;
							findViewById(R.id.LayoutBack).setVisibility(
									View.GONE);
						}
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initDepartDate() {
		try {
			// yyyy-MM-dd strings compare the same as dates, so compareTo orders them by time.
			String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
					.format(new Date());
			
			//判断出发时间大于今天
			String bookDefaultDate = PrefsUtils.getString2(this,
					"bookDefaultDate");
			// A saved date is restored only when it is after today.
			if (bookDefaultDate!=null) 
			 {
				// The first token of the saved text is its date part.
				String marketDate = bookDefaultDate.split(" ")[0];
				if (currentDate.compareTo(marketDate)<0) {
					dateText.setText(bookDefaultDate);
				}
			}
			// Does nothing at startup, since no arrival city is chosen yet.
			loadBackStops();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initReturnDate() {
		try {
			//判断返回时间大于出发  时间
			String marketDate = dateText.getText().toString().split(" ")[0];
			// Id-less date text saved by showReturnDatePicker.
			String bookDefaultBackDate = PrefsUtils.getString2(this,
					"bookDefaultBackDate");
			if (bookDefaultBackDate!=null) {
				String backDate = bookDefaultBackDate.split(" ")[0];
				// A saved return date is restored only when it is after the outbound date.
				if (marketDate.compareTo(backDate)<0) {
					returnDateView.setText(bookDefaultBackDate);
				}
			}
			// Reloads return stops for the restored date.
			loadBackStops();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadBackStops() {
		// Without an arrival city there is no route to ask about.
		if (arrivalCityButton.getTag() != null) {
			// 重置回程车次
			resetReturnTime();
			// 重置回程标志
			backBeginStops = null;
			// The old return stops and their cached dialogs are cleared, so nothing from the
			// previous route can be picked.
			backEndStops = null;
			backEndStopDialog = null;
			backEndStopButton.setTag(null);
			backEndStopButton.setText("请选择");
			backBeginStopDialog = null;
			backBeginStopButton.setTag(null);
			backBeginStopButton.setText("请选择");

			EndStop rideCity = (EndStop) arrivalCityButton.getTag();
			RequestParams params = new RequestParams();
			params.put("action", "showBackStops");
			// Only the part before "_" of the arrival city's id is sent as routeId.
			params.put("routeId", rideCity.getId().split("_")[0]);
			// The outbound stop tags must be set, as they are cast here.
			params.put("selBeginStops", ((BeginStop) beginStopButton.getTag())
					.getId());
			params.put("selEndStops", ((EndStop) btnEndStop.getTag()).getId());
			params.put("proxyCode",App.getToken());
			NetworkRequests.post(this, App.apiUrl
					+ "line/Agency_AbookServlet.do", params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
						}

						@Override
						public String onSuccess(String arg) {
							Result<BeginStop> beginStopsResult = null;
							Result<EndStop> endStopsResult = null;
							LogUtil.logDebug("获取回程站点:"+App.apiUrl
									+ "line/Agency_AbookServlet.do参数：" + params+"----返回结果：------"+ arg);
							try {
								// Begin and end stops are parsed from the same reply under "stop".
								beginStopsResult = XmlHepler.parse(arg,"BeginStop", BeginStop.class, "stop");
								endStopsResult = XmlHepler.parse(arg,"EndStop", EndStop.class, "stop");
							} catch (IOException e) {
								LogUtil.logDebug("获取回程站点失败，" +e.getMessage());
								e.printStackTrace();
							}
							// A failed parse keeps the lists null.
							if (beginStopsResult != null&& beginStopsResult.getData() != null) {
								backBeginStops = beginStopsResult.getData();
							}
							if (endStopsResult != null) {
								if (endStopsResult.getData() != null) {
									backEndStops = endStopsResult.getData();
								}
							}
							// Restores saved return stops, then return times.
							applyDefaultBackStops();
							return arg;
						}

						@Override
						public void onFailure(Throwable error, String msg) {
							dismissLoading();
							Toast.makeText(BookLongTrip.this, msg,Toast.LENGTH_LONG).show();
							LogUtil.logDebug("获取回程站点，" + msg);
						}
					});
		}
	}

	protected void applyDefaultBackStops() {
		try {
			String longDefaultBackBeginNode = PrefsUtils.getString2(this,
					"longDefaultBackBeginNode");
			String longDefaultBackEndNode = PrefsUtils.getString2(this,
					"longDefaultBackEndNode");
			// A null return-stop list throws here; the catch skips the restore and the time load.
			if (longDefaultBackBeginNode != null) {
				for (int i = 0; i < backBeginStops.size(); i++) {
					BeginStop beginStop = backBeginStops.get(i);
					if (beginStop.getId().equals(longDefaultBackBeginNode)) {
						backBeginStopButton.setText(beginStop.getName());
						backBeginStopButton.setTag(beginStop);
					}
				}
			}
			if (longDefaultBackEndNode != null) {
				for (int j = 0; j < backEndStops.size(); j++) {
					EndStop endStop = backEndStops.get(j);
					if (endStop.getId().equals(longDefaultBackEndNode)) {
						backEndStopButton.setText(endStop.getName());
						backEndStopButton.setTag(endStop);
					}
				}
			}
			// Return times need both return stops, which this call checks.
			loadLineDetail();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadBackRoute() {
		// Missing start city or boarding stop shows a toast; a missing arrival city returns
		// silently.
		if (startCityButton.getTag() == null) {
			ToastUtil.showToast(activity, "请先选择出发城市");
			return;
		} else if (arrivalCityButton.getTag() == null) {
			return;
		} else if (beginStopButton.getTag() == null) {
			ToastUtil.showToast(activity, "请先选择始发站");
			return;
		}

		EndStop rideCity = (EndStop) arrivalCityButton.getTag();
		RequestParams params = new RequestParams();
		params.put("action", "showbackroute");
		// The full arrival-city id is sent here, unlike loadBackStops, which sends only the part
		// before "_".
		params.put("routeId", rideCity.getId());
		// First ten characters of the return date.
		params.put("totalDate", returnDateView.getText().toString()
				.substring(0, 10));
		params.put("selBeginStops", ((BeginStop) beginStopButton.getTag())
				.getId());
		params.put("selEndStops", ((EndStop) btnEndStop.getTag()).getId());
		// The reply is the return route id as plain text.
		NetworkRequests.post(this, App.apiUrl
				+ "line/Agency_AbookServlet.do", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
					}

					@Override
					public String onSuccess(String arg) {
						LogUtil.logDebug("res:"+arg);
						LogUtil.logDebug("获取回程线路ID" +App.apiUrl
								+ "line/Agency_AbookServlet.do参数：" + params+"----返回结果：------"+ arg);
						// A blank reply leaves routeId unchanged. Any other reply must be a plain
						// integer, or parseInt throws inside the callback. The return times
						// depend on the return route, stops and date, so they are loaded again.
						if (arg != null && !"".equals(arg.trim())) {
							routeId = Integer.parseInt(arg);
						}
						// Return times depend on the return route, stops and date.
						loadLineDetail();
						return arg;
					}

					@Override
					public void onFailure(Throwable error, String msg) {
						dismissLoading();
						Toast.makeText(activity, msg,Toast.LENGTH_LONG).show();
						LogUtil.logDebug("获取回程线路，" + msg);
					}
				});
	}

	/**
	 * Fetches the boarding and alighting stops of the chosen route.
	 */
	private void loadBeginEndStops() {
		if (startCityButton.getTag() == null) {
			ToastUtil.showToast(activity, "请先选择出发城市");
			return;
		} else if (arrivalCityButton.getTag() == null) {
			ToastUtil.showToast(activity, "请选择到达城市");
			return;
		}

		EndStop rideCity = (EndStop) arrivalCityButton.getTag();
		RequestParams params = new RequestParams();
		params.put("action", "showStops");
		// Only the part before "_" of the arrival city's id is sent.
		params.put("routeId", rideCity.getId().split("_")[0]);
		params.put("proxyCode",App.getToken());
		NetworkRequests.post(this, App.apiUrl
				+ "line/Shuttle_BookSeatServlet.do", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						showLoading();
					}

					@Override
					public String onSuccess(String arg) {
						dismissLoading();
						LogUtil.logDebug("获取始发站。目的地列表:"+App.apiUrl
								+ "line/Shuttle_BookSeatServlet.do参数：" + params+"----返回结果：------"+ arg);
						LogUtil.logDebug("test7获取始发站,目的地列表：接口："+App.apiUrl
								+ "line/Shuttle_BookSeatServlet.do结果："+arg	+"参数：" + params);
						Result<BeginStop> beginStopsResult = null;
						Result<EndStop> endStopsResult = null;
						try {
							// Parses both stop lists from one reply; an IOException skips the
							// reset below too.
							beginStopsResult = XmlHepler.parse(arg,
									"BeginStop", BeginStop.class, "stop");
							 LogUtil.logDebug("test7获取始发站所有列表：接口："+App.apiUrl+ "line/Shuttle_BookSeatServlet.do结果："+beginStopsResult.toString()+"参数："+ params);
							endStopsResult = XmlHepler.parse(arg, "EndStop",
									EndStop.class, "stop");
							 LogUtil.logDebug("test7获取目的站所有列表：接口："+App.apiUrl+ "line/Shuttle_BookSeatServlet.do结果："+endStopsResult.toString()+"参数："+ params);
							// Only non-null data replaces the lists, so a reply with no stops
							// leaves the previous lists.
							if (beginStopsResult != null && beginStopsResult.getData() != null) {
								beginStops2 = beginStopsResult.getData();
							}
							if (endStopsResult != null) {
								if (endStopsResult.getData() != null) {
									endStops2 = endStopsResult.getData();
								}
							}
							// Stops from another route must not remain chosen.
							endStopDialog = null;
							btnEndStop.setTag(null);
							btnEndStop.setText("请选择");
							beginStopDialog = null;
							beginStopButton.setTag(null);
							beginStopButton.setText("请选择");
						} catch (IOException e) {
							LogUtil.logDebug("获取出发/目的站失败，" +e.getMessage());
							e.printStackTrace();
						}
						// Restores saved stops and starts run, return and coupon loads.
						applyDefaultStops();
						return arg;
					}

					@Override
					public void onFailure(Throwable error, String msg) {
						dismissLoading();
						Toast.makeText(BookLongTrip.this, msg,
								Toast.LENGTH_LONG).show();
						LogUtil.logDebug("获取回程线路，" + msg);
					}
				});
	}

	@SuppressLint("NewApi")
	private boolean validateTicketInput(String index) {
		// n rows need all four fields non-empty: outbound number and price, return number and
		// price; e.g. "1" checks detailText1, 9, 17 and 25.
		if ("1".equals(index)) {
			// 验证票号输入
			if (detailText1.isEmpty() || detailText9.isEmpty()
					|| detailText17.isEmpty() || detailText25.isEmpty()) {
				// Row counts 1 and 2 also dismiss the loading dialog.
				ToastUtil.showToast(activity, "票号或票价不能为空");
				activity.dismissLoading();
				return false;
			}
		} else if ("2".equals(index)) {
			// 验证票号输入
			if (detailText1.isEmpty() || detailText9.isEmpty()
					|| detailText17.isEmpty() || detailText25.isEmpty()
					|| detailText2.isEmpty() || detailText10.isEmpty()
					|| detailText18.isEmpty() || detailText26.isEmpty()) {
				Toast.makeText(activity, "票号或票价不能为空", Toast.LENGTH_SHORT)
						.show();
				activity.dismissLoading();
				return false;
			}
		} else if ("3".equals(index)) {
			// 验证票号输入
			if (detailText1.isEmpty() || detailText9.isEmpty()
					|| detailText17.isEmpty() || detailText25.isEmpty()
					|| detailText2.isEmpty() || detailText10.isEmpty()
					|| detailText18.isEmpty() || detailText26.isEmpty()
					|| detailText3.isEmpty() || detailText11.isEmpty()
					|| detailText19.isEmpty() || detailText27.isEmpty()) {
				Toast.makeText(activity, "票号或票价不能为空", Toast.LENGTH_SHORT)
						.show();
				return false;
			}
		} else if ("4".equals(index)) {
			// 验证票号输入
			if (detailText1.isEmpty() || detailText9.isEmpty()
					|| detailText17.isEmpty() || detailText25.isEmpty()
					|| detailText2.isEmpty() || detailText10.isEmpty()
					|| detailText18.isEmpty() || detailText26.isEmpty()
					|| detailText3.isEmpty() || detailText11.isEmpty()
					|| detailText19.isEmpty() || detailText27.isEmpty()
					|| detailText4.isEmpty() || detailText12.isEmpty()
					|| detailText20.isEmpty() || detailText28.isEmpty()) {
				Toast.makeText(activity, "票号不能为空", Toast.LENGTH_SHORT).show();
				return false;
			}
		} else if ("5".equals(index)) {
			// 验证票号输入
			if (detailText1.isEmpty() || detailText9.isEmpty()
					|| detailText17.isEmpty() || detailText25.isEmpty()
					|| detailText2.isEmpty() || detailText10.isEmpty()
					|| detailText18.isEmpty() || detailText26.isEmpty()
					|| detailText3.isEmpty() || detailText11.isEmpty()
					|| detailText19.isEmpty() || detailText27.isEmpty()
					|| detailText4.isEmpty() || detailText12.isEmpty()
					|| detailText20.isEmpty() || detailText28.isEmpty()
					|| detailText5.isEmpty() || detailText13.isEmpty()
					|| detailText21.isEmpty() || detailText29.isEmpty()) {
				Toast.makeText(activity, "票号不能为空", Toast.LENGTH_SHORT).show();
				return false;
			}
		} else if ("6".equals(index)) {
			// 验证票号输入
			if (detailText1.isEmpty() || detailText9.isEmpty()
					|| detailText17.isEmpty() || detailText25.isEmpty()
					|| detailText2.isEmpty() || detailText10.isEmpty()
					|| detailText18.isEmpty() || detailText26.isEmpty()
					|| detailText3.isEmpty() || detailText11.isEmpty()
					|| detailText19.isEmpty() || detailText27.isEmpty()
					|| detailText4.isEmpty() || detailText12.isEmpty()
					|| detailText20.isEmpty() || detailText28.isEmpty()
					|| detailText5.isEmpty() || detailText13.isEmpty()
					|| detailText21.isEmpty() || detailText29.isEmpty()
					|| detailText6.isEmpty() || detailText14.isEmpty()
					|| detailText22.isEmpty() || detailText30.isEmpty()) {
				Toast.makeText(activity, "票号不能为空", Toast.LENGTH_SHORT).show();
				return false;
			}
		} else if ("7".equals(index)) {
			// 验证票号输入
			if (detailText1.isEmpty() || detailText9.isEmpty()
					|| detailText17.isEmpty() || detailText25.isEmpty()
					|| detailText2.isEmpty() || detailText10.isEmpty()
					|| detailText18.isEmpty() || detailText26.isEmpty()
					|| detailText3.isEmpty() || detailText11.isEmpty()
					|| detailText19.isEmpty() || detailText27.isEmpty()
					|| detailText4.isEmpty() || detailText12.isEmpty()
					|| detailText20.isEmpty() || detailText28.isEmpty()
					|| detailText5.isEmpty() || detailText13.isEmpty()
					|| detailText21.isEmpty() || detailText29.isEmpty()
					|| detailText6.isEmpty() || detailText14.isEmpty()
					|| detailText22.isEmpty() || detailText30.isEmpty()
					|| detailText7.isEmpty() || detailText15.isEmpty()
					|| detailText23.isEmpty() || detailText31.isEmpty()) {
				Toast.makeText(activity, "票号或票价不能为空", Toast.LENGTH_SHORT)
						.show();
				return false;
			}
		} else if ("8".equals(index)) {
			// 验证票号输入
			if (detailText1.isEmpty() || detailText9.isEmpty()
					|| detailText17.isEmpty() || detailText25.isEmpty()
					|| detailText2.isEmpty() || detailText10.isEmpty()
					|| detailText18.isEmpty() || detailText26.isEmpty()
					|| detailText3.isEmpty() || detailText11.isEmpty()
					|| detailText19.isEmpty() || detailText27.isEmpty()
					|| detailText4.isEmpty() || detailText12.isEmpty()
					|| detailText20.isEmpty() || detailText28.isEmpty()
					|| detailText5.isEmpty() || detailText13.isEmpty()
					|| detailText21.isEmpty() || detailText29.isEmpty()
					|| detailText6.isEmpty() || detailText14.isEmpty()
					|| detailText22.isEmpty() || detailText30.isEmpty()
					|| detailText7.isEmpty() || detailText15.isEmpty()
					|| detailText23.isEmpty() || detailText31.isEmpty()
					|| detailText8.isEmpty() || detailText16.isEmpty()
					|| detailText24.isEmpty() || detailText32.isEmpty()) {
				Toast.makeText(activity, "票号或票价不能为空", Toast.LENGTH_SHORT)
						.show();
				return false;
			}
		}
		// Counts outside "1"-"8" pass.
		return true;
	}
    private TextView returnTimeText;

    /**
     * 检查票号/票价是否完整
     */
    @SuppressLint("NewApi")
    private boolean isTicketInfoComplete(String str1) {
        // Rows 1 to n need number and price; e.g. "2" needs backCode1, backName1, backCode2 and
        // backName2.
        boolean flag = false;
        // The fields must be read first, by readTicketFields or readAllDetailFields.
        if (("1".equals(str1)) && ((backCode1.isEmpty()) || (backName1.isEmpty()))) {
            Toast.makeText(activity, "票号或票价不能为空", Toast.LENGTH_SHORT).show();
        } else if (("2".equals(str1)) && ((backCode1.isEmpty()) || (backName1.isEmpty()) || (backCode2.isEmpty()) || (backName2.isEmpty()))) {
            Toast.makeText(activity, "票号或票价不能为空", Toast.LENGTH_SHORT).show();
        } else if (("3".equals(str1)) && ((backCode1.isEmpty()) || (backName1.isEmpty()) || (backCode2.isEmpty()) || (backName2.isEmpty()) || (backCode3.isEmpty()) || (backName3.isEmpty()))) {
            Toast.makeText(activity, "票号或票价不能为空", Toast.LENGTH_SHORT).show();
        } else if (("4".equals(str1)) && ((backCode1.isEmpty()) || (backName1.isEmpty()) || (backCode2.isEmpty()) || (backName2.isEmpty()) || (backCode3.isEmpty()) || (backName3.isEmpty()) || (backCode4.isEmpty()) || (backName4.isEmpty()))) {
            Toast.makeText(activity, "票号或票价不能为空", Toast.LENGTH_SHORT).show();
        } else if (("5".equals(str1)) && ((backCode1.isEmpty()) || (backName1.isEmpty()) || (backCode2.isEmpty()) || (backName2.isEmpty()) || (backCode3.isEmpty()) || (backName3.isEmpty()) || (backCode4.isEmpty()) || (backName4.isEmpty()) || (backCode5.isEmpty()) || (backName5.isEmpty()))) {
            Toast.makeText(activity, "票号或票价不能为空", Toast.LENGTH_SHORT).show();
        } else if (("6".equals(str1)) && ((backCode1.isEmpty()) || (backName1.isEmpty()) || (backCode2.isEmpty()) || (backName2.isEmpty()) || (backCode3.isEmpty()) || (backName3.isEmpty()) || (backCode4.isEmpty()) || (backName4.isEmpty()) || (backCode5.isEmpty()) || (backName5.isEmpty()) || (backCode6.isEmpty()) || (backName6.isEmpty()))) {
            Toast.makeText(activity, "票号或票价不能为空", Toast.LENGTH_SHORT).show();
        } else if (("7".equals(str1)) && ((backCode1.isEmpty()) || (backName1.isEmpty()) || (backCode2.isEmpty()) || (backName2.isEmpty()) || (backCode3.isEmpty()) || (backName3.isEmpty()) || (backCode4.isEmpty()) || (backName4.isEmpty()) || (backCode5.isEmpty()) || (backName5.isEmpty()) || (backCode6.isEmpty()) || (backName6.isEmpty()) || (backCode7.isEmpty()) || (backName7.isEmpty()))) {
            Toast.makeText(activity, "票号或票价不能为空", Toast.LENGTH_SHORT).show();
        } else if (("8".equals(str1)) && ((backCode1.isEmpty()) || (backName1.isEmpty()) || (backCode2.isEmpty()) || (backName2.isEmpty()) || (backCode3.isEmpty()) || (backName3.isEmpty()) || (backCode4.isEmpty()) || (backName4.isEmpty()) || (backCode5.isEmpty()) || (backName5.isEmpty()) || (backCode6.isEmpty()) || (backName6.isEmpty()) || (backCode7.isEmpty()) || (backName7.isEmpty()) || (backCode8.isEmpty()) || (backName8.isEmpty()))) {
            Toast.makeText(activity, "票号或票价不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // Counts outside "1"-"8" pass.
            flag = true;
        }
        return flag;
    }

    /**
     * 读取票号、票价输入框
     */
    private void readTicketFields() {
        // Only the single-trip inputs are read here.
        this.backCode1 = this.goEdit1.getText().toString();
        this.backCode2 = this.goEdit2.getText().toString();
        this.backCode3 = this.goEdit3.getText().toString();
        this.backCode4 = this.goEdit4.getText().toString();
        this.backCode5 = this.goEdit5.getText().toString();
        this.backCode6 = this.goEdit6.getText().toString();
        this.backCode7 = this.goEdit7.getText().toString();
        this.backCode8 = this.goEdit8.getText().toString();
        this.backName1 = this.goPriceEdit1.getText().toString();
        this.backName2 = this.goPriceEdit2.getText().toString();
        this.backName3 = this.goPriceEdit3.getText().toString();
        this.backName4 = this.goPriceEdit4.getText().toString();
        this.backName5 = this.goPriceEdit5.getText().toString();
        this.backName6 = this.goPriceEdit6.getText().toString();
        this.backName7 = this.goPriceEdit7.getText().toString();
        this.backName8 = this.goPriceEdit8.getText().toString();
    }

    /**
     * 读取全部输入框
     */
    private void readAllDetailFields() {
        // Outbound numbers.
        detailText1 = detailEdit1.getText().toString();
        detailText2 = detailEdit2.getText().toString();
        detailText3 = detailEdit3.getText().toString();
        detailText4 = detailEdit4.getText().toString();
        detailText5 = detailEdit5.getText().toString();
        detailText6 = detailEdit6.getText().toString();
        detailText7 = detailEdit7.getText().toString();
        detailText8 = detailEdit8.getText().toString();

        // Return numbers go into 9-16.
        detailText9 = backEdit1.getText().toString();
        detailText10 = backEdit2.getText().toString();
        detailText11 = backEdit3.getText().toString();
        detailText12 = backEdit4.getText().toString();
        detailText13 = backEdit5.getText().toString();
        detailText14 = backEdit6.getText().toString();
        detailText15 = backEdit7.getText().toString();
        detailText16 = backEdit8.getText().toString();

        // Outbound prices go into 17-24.
        detailText17 = detailEdit17.getText().toString();
        detailText18 = detailEdit18.getText().toString();
        detailText19 = detailEdit19.getText().toString();
        detailText20 = detailEdit20.getText().toString();
        detailText21 = detailEdit21.getText().toString();
        detailText22 = detailEdit22.getText().toString();
        detailText23 = detailEdit23.getText().toString();
        detailText24 = detailEdit24.getText().toString();

        // Return prices go into 25-32.
        detailText25 = backPrice1.getText().toString();
        detailText26 = backPrice2.getText().toString();
        detailText27 = backPrice3.getText().toString();
        detailText28 = backPrice4.getText().toString();
        detailText29 = backPrice5.getText().toString();
        detailText30 = backPrice6.getText().toString();
        detailText31 = backPrice7.getText().toString();
        detailText32 = backPrice8.getText().toString();

        // The second-tab inputs go into backCode and backName.
        backCode1 = goEdit1.getText().toString();
        backCode2 = goEdit2.getText().toString();
        backCode3 = goEdit3.getText().toString();
        backCode4 = goEdit4.getText().toString();
        backCode5 = goEdit5.getText().toString();
        backCode6 = goEdit6.getText().toString();
        backCode7 = goEdit7.getText().toString();
        backCode8 = goEdit8.getText().toString();

        backName1 = goPriceEdit1.getText().toString();
        backName2 = goPriceEdit2.getText().toString();
        backName3 = goPriceEdit3.getText().toString();
        backName4 = goPriceEdit4.getText().toString();
        backName5 = goPriceEdit5.getText().toString();
        backName6 = goPriceEdit6.getText().toString();
        backName7 = goPriceEdit7.getText().toString();
        backName8 = goPriceEdit8.getText().toString();
    }

    /**
     * 获取回程线路时间
     */
    private void loadLineDetail() {
        // Both return stops are needed; otherwise no request is made.
        if ((backBeginStopButton.getTag() == null) || (backEndStopButton.getTag() == null)) {
            return;
        }
        // Clears the old return time first.
        resetReturnTime();
        RequestParams params = new RequestParams();
        params.put("action", "showLineInfo");
        // routeId is sent as text; it is 0 until loadBackRoute has parsed a reply.
        params.put("routeId", "" + routeId);
        params.put("beginStop", ((BeginStop) backBeginStopButton.getTag()).getId());
        params.put("endStop", ((EndStop) backEndStopButton.getTag()).getId());
        // First ten characters of the return date.
        params.put("totalDate", (returnDateView.getText().toString()).substring(0, 10));
        NetworkRequests.post(BookLongTrip.this, App.apiUrl + "api/appapi/showLineInfoOnlineProxy", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public String onSuccess(String content) {
                LogUtil.logDebug("获取回程时间:" + App.apiUrl + "参数：" + params + "----返回结果：------"
                        + content);
                Result result = null;
                try {
                    // The reply is XML parsed as lineAdjustment items.
                    result = XmlHepler.parse(content, "lineAdjustment", LineAdjustment.class, "tree");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A failed parse keeps the list null, so the return-time dialog shows "没有回程时间".
                if (result != null && result.getData() != null) {
                    onlineLineAdjustmentList = result.getData();
                }
                return content;
            }

            @Override
            public void onFailure(Throwable arg0, String msg) {
                dismissLoading();
                Toast.makeText(BookLongTrip.this, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 获取发车时间
     */
    private void loadLineInfoOnline() {
        // All four selections must be set, or nothing is loaded.
        if (startCityButton.getTag() == null || arrivalCityButton.getTag() == null
                || beginStopButton.getTag() == null || btnEndStop.getTag() == null) {
            return;
        }
        // Clears the old run and ticket type first.
        resetDepartTime();
        resetTicketType();
        RequestParams params = new RequestParams();
        params.put("action", "showLineInfoOnlineProxy");
        // The full arrival-city id is sent as routeId.
        params.put("routeId", ((EndStop) arrivalCityButton.getTag()).getId());
        params.put("beginStop", ((BeginStop) beginStopButton.getTag()).getId());
        params.put("endStop", ((EndStop) btnEndStop.getTag()).getId());
        // First ten characters of the outbound date.
        params.put("totalDate", (dateText.getText().toString()).substring(0, 10));
        LogUtil.logDebug("12345678路线：" + App.apiUrl + "params：" + params);
        NetworkRequests.post(BookLongTrip.this, App.apiUrl + "api/appapi/showLineInfoOnlineProxy", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public String onSuccess(String content) {
                LogUtil.logDebug("获取线路时间" + App.apiUrl + "参数：" + params + "----返回结果：------"
                        + content);
                dismissLoading();
                Result result = null;
                try {
                    result = XmlHepler.parse(content, "lineAdjustment", LineAdjustment.class, "tree");
                } catch (IOException e) {
                    LogUtil.logDebug("获取线路时间失败，" + e.getMessage());
                    e.printStackTrace();
                }
                if (result != null && result.getData() != null) {
                    // A failed parse keeps the previous list.
                    departTimeLines = result.getData();
                }
                // Clears the time choice and its cached dialog after the load.
                timeText.setText("请选择");
                timeText.setTag(null);
                departTimeDialog = null;
                // 默认选中的
                selectDefaultStopTime();
                return content;
            }

            @Override
            public void onFailure(Throwable arg0, String msg) {
                dismissLoading();
                LogUtil.logDebug("获取线路时间失败，" + msg);
            }

        });

    }

    /**
     * 选中默认发车时间
     */
    protected void selectDefaultStopTime() {
        try {
            // Stop time saved by the time dialog.
            defaultTime = PrefsUtils.getString2(this, "longDefaultTime");
            if (departTimeLines == null)
                return;
            for (int i = 0; i < departTimeLines.size(); i++) {
                LineAdjustment t = departTimeLines.get(i);
                // The first run whose stop time matches is selected and its prices loaded.
                if (t.getStopTime().equals(defaultTime)) {
                    timeText.setText(t.getStopTime() + ",可售" + t.getCanSaleCount());
                    timeText.setTag(t);
                    searchTicketPrices();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取路线
     */
    private void loadRoutes() {
        // Cancelling the loading dialog cancels pending SoapRequests for this activity.
        getLoadingDialog().setOnCancelListener(
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface arg0) {
                        SoapRequests.cancelRequests(BookLongTrip.this, true);
                    }
                });
        RequestParams params = new RequestParams();
        // The reply is JSON; a nonzero errCode shows errmsg, otherwise errmsg carries the route
        // data.
        params.put("action", "APPGetRoute");
        params.put("proxyCode", App.getToken());
        LogUtil.logDebug("获取路线：" + App.apiUrl + "/APPAPI/SyntInquiry/agency/agency_abook.jsp参数：" + params);
        NetworkRequests.post(BookLongTrip.this, App.apiUrl + "/APPAPI/SyntInquiry/agency/agency_abook.jsp", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public String onSuccess(String content) {
                LogUtil.logDebug("获取路线：" + App.apiUrl + "/APPAPI/SyntInquiry/agency/agency_abook.jsp"
                        + "参数：" + params + "----返回结果：------" + content);
                dismissLoading();
                Result result = JSON.parseObject(content, Result.class);
                if (result.getErrCode() != 0) {
                    Toast.makeText(BookLongTrip.this, result.getErrmsg(), Toast.LENGTH_LONG).show();
                    return content;
                }
                // 整理代码名称
                String strs[] = result.getErrmsg().split("&");
                // The list object is kept and refilled.
                if (beginStops == null) {
                    beginStops = new ArrayList<>();
                }
                beginStops.clear();
                // Each "&" entry is "prefix/name|end-city list"; e.g. "X/Alpha|a#12#B" gives name
                // "Alpha" and id "a#12#B".
                for (String s : strs) {
                    BeginStop s2 = new BeginStop();
                    s2.setName(s.split("\\|")[0].split("/")[1]);
                    s2.setId(s.split("\\|")[1]);
                    beginStops.add(s2);
                }
                // 整理名称
                if (endStops == null) {
                    endStops = new ArrayList<>();
                }
                endStops.clear();
                // The first entry's end-city list fills the arrival cities until a start city is
                // chosen.
                String str2s[] = result.getErrmsg().split("&");
                String str3s[] = str2s[0].split("\\|")[1].split(",");
                for (String s : str3s) {
                    EndStop s2 = new EndStop();
                    // Each "#" item gives id from part 1 and name from part 2.
                    s2.setName(s.split("#")[2]);
                    s2.setId(s.split("#")[1]);
                    endStops.add(s2);
                }
                // 选择默认城市
                applyDefaultStartCity();
                return content;
            }

            @Override
            public void onFailure(Throwable arg0, String msg) {
                dismissLoading();
                Toast.makeText(BookLongTrip.this, msg, Toast.LENGTH_LONG).show();
                LogUtil.logDebug(msg);
            }

        });
    }

    /**
     * Restores the saved start city and loads its end cities.
     */
    protected void applyDefaultStartCity() {
        try {
            String cityId = PrefsUtils.getString2(this,
                    "longDefaultStartCity");
            for (int i = 0; i < beginStops.size(); i++) {
                BeginStop city = beginStops.get(i);
                // The last matching id wins.
                if (city.getId().equals(cityId)) {
                    startCityButton.setText(city.getName());
                    startCityButton.setTag(city);
                }
            }
            // With no match the start tag is null, so this call throws and the catch resets the
            // count.
            loadEndStops();
        } catch (Exception e) {
            ticketCountView.setText("1");
            ticketCountView.setTag(1);
            e.printStackTrace();
        }
    }

    /**
     * Restores saved stops, then loads runs and, when both stops are set, the return route and
     * coupons.
     */
    private void applyDefaultStops() {
        try {
            String beginstop = PrefsUtils.getString2(this,
                    "longDefaultBeginNode");
            String endstop = PrefsUtils.getString2(this,
                    "longDefaultEndNode");
            // The last matching stop wins.
            if (beginStops2 != null) {
                for (int i = 0; i < beginStops2.size(); i++) {
                    BeginStop beginStop = beginStops2.get(i);
                    if (beginStop.getId().equals(beginstop)) {
                        beginStopButton.setText(beginStop.getName());
                        beginStopButton.setTag(beginStop);
                    }
                }
            }
            if (endStops2 != null) {
                for (int i = 0; i < endStops2.size(); i++) {
                    EndStop endStop = endStops2.get(i);
                    if (endStop.getId().equals(endstop)) {
                        btnEndStop.setText(endStop.getName());
                        btnEndStop.setTag(endStop);
                    }
                }
            }
            // Returns early unless all four selections are set.
            loadLineInfoOnline();
            if (beginStopButton.getTag() != null
                    && btnEndStop.getTag() != null) {
                // Both stops chosen: load the return route and coupons for this route.
                loadBackRoute();
                couponNames = null;
                couponList.clear();
                loadCoupons();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the boolean returned by zpSDK_2.a in connectPrinter, copied to
     * PrinterState.printerBusy.
     */
    public Boolean printerFlag = false;

    /**
     * Finds the first bonded device whose name is on the printer list and saves its address and
     * name through App.
     */
    public void findBluetoothPrinter() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A device without Bluetooth gets a toast and no scan.
        if (bluetoothAdapter == null) {

            ToastUtil.showToast(this, "没有找到蓝牙适配器");
        } else {
            if (!bluetoothAdapter.isEnabled()) {
                // Asks to turn Bluetooth on with request code 2; the bonded set below is empty
                // while the adapter is off.
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 2);
            }
            String btName = null;

            if (bluetoothAdapter != null) {
                // Only bonded devices are checked.
                Set<BluetoothDevice> device = bluetoothAdapter.getBondedDevices();// 已经配对过的蓝牙设备集合

                for (BluetoothDevice bd : device) {
                    // The part of the name before "_"; a name without "_" throws and leaves "".
                    btName = "";
                    try {
                        // 取名称中"_"之前的部分
                        btName = bd.getName().substring(0, bd.getName().indexOf("_"));
                    } catch (Exception e2) {

                        e2.printStackTrace();
                    }

                    if (bd.getName() != null) {
                        // A listed model name saves the address as App.setServerTime and the name
                        // as App.setOrderId.
                        if ("AK912".equals(bd.getName()) || "HDT312A".equals(bd.getName())||"ACT-58LY".equals(bd.getName())||"T12 BT Printer".equals(bd.getName())||"T10 BT Printer".equals(bd.getName())) {
                            App.setServerTime(bd.getAddress());
                            App.setOrderId(bd.getName());
                            LogUtil.logDebug("test6666" + bd.getName());
                            break;
                        }

                        // A "Printer" match also clears PrinterState.printer so a new one is
                        // created.
                        if ("Printer".equals(bd.getName())) {
                            App.setServerTime(bd.getAddress());
                            App.setOrderId(bd.getName());
                            LogUtil.logDebug("test6666" + bd.getName());
                            if (bd.getName().equals("Printer")) {
                                PrinterState.printer = null;
                            }
                            break;
                        }

                        // A name prefix of "CS2" is also saved; onResume then skips connecting.
                        if ("CS2".equals(btName)) {
                            App.setServerTime(bd.getAddress());
                            App.setOrderId(bd.getName());
                            LogUtil.logDebug("test6666" + bd.getName());

                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.logDebug("jasononDestroy()运行---");
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(broadcastReceiver);
        // Resets the printer flags and clears the coupon cache.
        PrinterState.printerBusy = false;
        printerFlag = false;
        couponNames = null;
        couponList.clear(); //清除以前缓存的优惠券
        // The two zpSDK_2 models drop the shared printer object.
        if ("Printer".equals(printerModel) || "HDT312A".equals(printerModel)) {

            PrinterState.printer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.logDebug("jasononPause()运行-----");
        // Runs only when the NFC adapter field is set.
        if (nfcAdapter != null) {

            nfcAdapter.disableForegroundDispatch(this);
            nfcAdapter.disableForegroundNdefPush(this);
        }
    }

    // 获取支付方式列表
    private void loadPayTypes() {
        RequestParams params = new RequestParams();
        // The reply is JSON with a "payTypeList" array of Store items.
        NetworkRequests.post(BookLongTrip.this, App.apiUrl + "api/restful/getPayTypeList2", params,
                new AsyncHttpResponseHandler() {
                    public void onStart() {
                        showLoading();
                    }

                    // 成功返回
                    public String onSuccess(String content) {
                        LogUtil.logDebug("获取支付类型:" + App.apiUrl + "api/restful/getPayTypeList2" + "参数："
                                + String.valueOf(params) + "----返回结果：------" + content);
                        dismissLoading();

                        // 解析数据
                        try {

                            LogUtil.logDebug("test7777" + "返回的内容：" + content);
                            JSONObject jsonBus = JSONObject.parseObject(content);
                            JSONArray array = (JSONArray) jsonBus.get("payTypeList");
                            if (array != null) {
                                stores = new ArrayList<Store>();
                                for (int i = 0; i < array.size(); i++) {
                                    Store tempStore = JSONObject
                                            .toJavaObject((JSONObject) array.get(i), Store.class);
                                    // Cash, in either spelling, is inserted at the front so it
                                    // becomes the default.
                                    if ("現金".equals(tempStore.getName())||"现金".equals(tempStore.getName())) {
                                        stores.add(0, tempStore);
                                    } else {
                                        stores.add(tempStore);
                                    }
                                }
                            } else {
                                // A reply without the array clears the list; a parse failure keeps
                                // the old list.
                                stores = null;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        LogUtil.logDebug("得到的list:" + String.valueOf(stores));
                        // Names are copied in the same order as stores, so indexes match.
                        if (stores != null && stores.size() > 0) {
                            arrayP = new String[stores.size()];
                            for (int i = 0; i < stores.size(); i++) {
                                arrayP[i] = stores.get(i).getName();
                                // Each cash entry sets indexJ; every other entry sets the label to
                                // the entry at indexJ, so the label ends on the cash entry or on
                                // the first entry when there is no cash.
                                if ("現金".equals(stores.get(i).getName())||"现金".equals(stores.get(i).getName())) {
                                    tvGetPayType.setText(stores.get(i).getName());
                                    tvGetPayType.setTag(stores.get(i).getId());
                                    indexJ = i;

                                } else {
                                    tvGetPayType.setText(arrayP[indexJ]);
                                    tvGetPayType.setTag(stores.get(indexJ).getId());
                                }
                            }
                        }

                        return content;
                    }

                    // 错误返回
                    public void onFailure(Throwable arg0, String text) {
                        dismissLoading();
                        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
                        LogUtil.logDebug("获取支付方式失败返回的内容：" + text);

                    }

                });

    }

    // 选择支付方式
    private void showPayTypeDialog() {
        AlertDialog.Builder builder = App.instance.createDialogBuilder((Context) this);
        // Opens with the cash entry checked.
        builder.setSingleChoiceItems(arrayP, indexJ,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            tvGetPayType.setText(arrayP[which]);
                            // stores and arrayP share indexes.
                            tvGetPayType.setTag(stores.get(which).getId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                        // Member card needs a card tap next.
                        if ("会员卡".equals(arrayP[which])) {
                            showCardDialog();
                        }
                    }
                });
        builder.setTitle("支付方式");
        errorDialog = builder.create();
        errorDialog.show();
    }

    // 会员卡：提示刷卡，读到的卡号放在 hintText（handleNdefMessages）
    private void showCardDialog() {
        // handleNdefMessages writes the read card text here.
        hintText = new TextView(this);
        hintText.setHint("请将会员卡贴近读卡区");
        // The dialog is closed by handleNdefMessages after a tag is read.
        cardDialog = new CustomDialog.CustomDialogBuilder(this).setTitle("会员卡").setContentView(hintText)
                .setNegativeButton("取消", null).create();
        cardDialog.show();
    }

    /**
     * 连接打印机
     */
    private void connectPrinter() {
        String btName = null;
        BluetoothDevice device = null;
        // A bad or missing saved address throws, leaving btName null.
        try {
            // 获取已保存地址对应的蓝牙设备
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            device = bluetoothAdapter.getRemoteDevice(App.getServerTime());
            btName = device.getName();
            PrinterState.deviceNameKey = btName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        //只连接指定型号的打印机
        if ((btName != null && "T10 BT Printer".equals(btName)) || (btName != null && "ACT-58LY".equals(btName)) ||
                (btName != null && "T12 BT Printer".equals(btName)) || (btName != null && "Printer".equals(btName)) ||
                (btName != null && "HDT312A".equals(btName))) {
            // The two zpSDK_2 models connect only when not already busy.
            if ((btName != null && "Printer".equals(btName) && !PrinterState.printerBusy) || (btName != null && "HDT312A".equals(btName) && !PrinterState.printerBusy)) {
                try {
                    // When zpSDK_2.a returns true, the two b calls follow.
                    printerFlag = zpSDK_2.a(bluetoothAdapter, device);
                    LogUtil.logDebug("123456sign:" + printerFlag);
                    if (printerFlag) {
                        zpSDK_2.b();
                        zpSDK_2.b(1000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // The result is kept as the busy flag.
                PrinterState.printerBusy = printerFlag;
            } else if ((btName != null && "T10 BT Printer".equals(btName)) ||
                    (btName != null && "ACT-58LY".equals(btName)) || (btName != null && "T12 BT Printer".equals(btName))) {
                try {
                    // Other listed models create PrinterState.printer with messageHandler.
                    PrinterState.printer = e.a(device, messageHandler);
                    PrinterState.printer.a();
                    // Its status code is stored for connectPrinter2's check.
                    PrinterState.connectStateKey = Integer.toString(PrinterState.printer.d()); //连接后返回的状态
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }

    }

    // 查询所选班次的票种或票价
    private void submitTicketQuery() {
        // Returns silently without a start city.
        if (startCityButton.getTag() == null) {

        } else {
            if (arrivalCityButton.getTag() == null) {
                ToastUtil.showToast(activity, "请先选择到达城市");
            } else {
                if (beginStopButton.getTag() == null) {
                    ToastUtil.showToast(activity, "请先选择始发站");

                } else if (btnEndStop.getTag() == null) {
                    ToastUtil.showToast(activity, "请先选择目的站");
                } else {
                    // "open" or a chosen run is needed.
                    if ("open".equals(timeText.getText()) || timeText.getTag() != null) {
                        timeText.getText().toString();
                        if ("open".equals(timeText.getText())) {//open班次
                            ticketTypeText.setText("请选择");
                            ticketTypeText.setTag(null);
                            String lineTime = null;
                            lineTime = timeText.getText().toString();
                            String phoneNumber = App.getLoginUserId();
                            getCurrentDate();
                            // The start city id lists the end-city items.
                            final String beginStopId = ((BeginStop) startCityButton.getTag()).getId();
                            final String beginStopQueryId = ((BeginStop) beginStopButton.getTag()).getId();
                            final String beginCityName = ((BeginStop) startCityButton.getTag()).getName();
                            final String endCityName = ((EndStop) arrivalCityButton.getTag()).getName();
                            String endCityQueryId = "";

                            // 逗号分隔的各项中，找到含到达城市名的一项，取"#"前的部分
                            String[] ss = beginStopId.split(",");
                            // The last item containing the arrival city name wins; its first "#"
                            // part is sent as endCity.
                            if (ss.length > 0) {
                                for (int i = 0; i < ss.length; i++) {
                                    if (ss[i].contains(endCityName)) {
                                        endCityQueryId = ss[i].split("#")[0];
                                    }
                                }
                            }

                            final String endCityId = endCityQueryId;
                            final String endStopQueryId = ((EndStop) btnEndStop.getTag()).getId();

                            RequestParams params = new RequestParams();
                            params.put("action", "showAppOPENTicketCategoryLineXML");
                            params.put("beginStop", beginStopQueryId); // 始发站id
                            params.put("endCity", endCityId); // 到达城市id
                            params.put("endStop", endStopQueryId); // 目的站id
                            params.put("totalDate", dateText.getText().toString().substring(0, 10));
                            params.put("openstr", lineTime); // 班次时间
                            params.put("username", phoneNumber);

                            // A login id shorter than two characters throws here.
                            String applcationName = phoneNumber.substring(0, 2).toLowerCase();
                            // On the listed servers, "hk"/"ma" users get currency "1" only when
                            // hkdSelected is true. On any other server they always get "1". All other
                            // users get "2".
                            if (App.apiUrl.equals("http://booking-a.example/svc/") || App.apiUrl.equals("http://booking-b.example:8080/svc/") || App.apiUrl.equals("http://booking-c.example:8080/svc/") || App.apiUrl.equals("http://booking-d.example/svc/") || App.apiUrl.equals("http://203.0.113.10:8078/svc/")) {
                                // On the listed hosts only hk or ma with hkdSelected get "1".
                                if ("hk".equalsIgnoreCase(applcationName.toLowerCase()) || "ma".equalsIgnoreCase(applcationName.toLowerCase())) {//判断是否是港澳用户
                                    if (hkdSelected) {
                                        appCurrencyId = "1";
                                        LogUtil.logDebug("testtrue "+"进来:appcurrencyID:"+appCurrencyId);
                                    } else {
                                        appCurrencyId = "2";
                                        LogUtil.logDebug("testfalse "+"进来:appcurrencyID:"+appCurrencyId);
                                    }

                                } else {
                                    appCurrencyId = "2";
                                }

                            } else {
                                if ("hk".equalsIgnoreCase(applcationName.toLowerCase()) || "ma".equalsIgnoreCase(applcationName.toLowerCase())) {
                                    appCurrencyId = "1";
                                } else {
                                    appCurrencyId = "2";
                                }
                            }

                            params.put("appcurrencyID", appCurrencyId); // 货币ID

                            // 始发城市名字
                            params.put("startCityNameStr", beginCityName);
                            params.put("pageType", "0");
                            params.put("type", "0");
                            LogUtil.logDebug("票种：URL:" + App.apiUrl + "api/appapi/showAppOPENTicketCategoryLineXML" + "，参数：" + params);

                            // This request has no loading dialog.
                            NetworkRequests.post(BookLongTrip.this,
                                    App.apiUrl + "api/appapi/showAppOPENTicketCategoryLineXML", params,
                                    new AsyncHttpResponseHandler() {

                                        // 成功返回
                                        public String onSuccess(String content) {
                                            LogUtil.logDebug("获取票价:" + App.apiUrl + "参数：" + String.valueOf(params) + "----返回结果：------" + content);
                                            LogUtil.logDebug("test7" + "票种：URL:" + App.apiUrl + "api/appapi/showAppOPENTicketCategoryLineXML"
                                                    + "，参数：" + String.valueOf(params) + "结果：" + content);
                                            try {
                                                // A parse failure leaves the empty list.
                                                ticketCategoryLines = new ArrayList<>();
                                                ticketCategoryLines = JSON.parseArray(content, TicketCategoryLine.class);
                                                LogUtil.logDebug("123456789ticketCategoryLinelist" + String.valueOf(ticketCategoryLines));
                                            } catch (Exception e) {
                                                LogUtil.logDebug("获取票价失败，" + e.getMessage());
                                                e.printStackTrace();

                                            }
                                            // Reapplies the saved ticket type.
                                            setDefaultTicketCategory();

                                            return content;
                                        }

                                        // 错误返回
                                        public void onFailure(Throwable arg0, String text) {
                                            // Only "0" gets a message.
                                            if ("0".equals(text)) {
                                                ToastUtil.showToast(BookLongTrip.this, "无对应班次信息！");
                                            }
                                            return;
                                        }

                                    });
                        } else {
                            LineAdjustment lineTime = (LineAdjustment) timeText.getTag();
                            LogUtil.logDebug("testlineTime:" + lineTime);
                            ticketTypeText.setText("请选择");
                            ticketTypeText.setTag(null);

                            String totalDate = dateText.getText().toString().split(" ")[0];

                            // Same run key as searchTicketPrices.
                            chxValue = totalDate + lineTime.getLano() + "|" + lineTime.getLineId() + "|" + lineTime.getIsp();
                            LogUtil.logDebug("test66666chxValue:" + chxValue);

                            String lineInfo = lineTime.getLano() + "," + lineTime.getLineId() + "," + lineTime.getIsp();

                            RequestParams params = new RequestParams();
                            params.put("action", "showPriceInfoApp");
                            params.put("beginStop", ((BeginStop) beginStopButton.getTag()).getId());
                            LogUtil.logDebug("testbeginStop:" + ((BeginStop) beginStopButton.getTag()).getId());
                            params.put("endStop", ((EndStop) btnEndStop.getTag()).getId());
                            LogUtil.logDebug("testendStop:" + ((EndStop) btnEndStop.getTag()).getId());

                            params.put("pageType", "0");
                            params.put("type", "0");

                            params.put("chxValue", chxValue);
                            // Only the listed hosts receive the currency.
                            if (App.apiUrl.equals("http://booking-a.example/svc/") || App.apiUrl.equals("http://booking-b.example:8080/svc/") || App.apiUrl.equals("http://booking-c.example:8080/svc/") || App.apiUrl.equals("http://booking-d.example/svc/") || App.apiUrl.equals("http://203.0.113.10:8078/svc/")) {
                                params.put("currency", App.getPhone());
                            }

                            LogUtil.logDebug("testchxValue:" + chxValue);

                            LogUtil.logDebug("test获取车票价格的URL:" + App.apiUrl);
                            NetworkRequests.post(BookLongTrip.this, App.apiUrl + "line/Agency_AbookServlet.do", params,
                                    new AsyncHttpResponseHandler() {

                                        public void onStart() {
                                            showLoading();
                                        }

                                        // 成功返回
                                        public String onSuccess(String content) {
                                            LogUtil.logDebug("获取票型票价:" + App.apiUrl + "参数：" + String.valueOf(params) + "----返回结果：------"
                                                    + content);
                                            dismissLoading();
                                            Result result = null;
                                            try {
                                                result = XmlHepler.parse(content, "TicketPrice", TicketPrice.class, "tree");
                                                LogUtil.logDebug("test7" + "票型票价：URL:" + App.apiUrl + "line/Agency_AbookServlet.do" + "参数："
                                                        + String.valueOf(params) + "结果：" + content);

                                            } catch (Exception e) {
                                                LogUtil.logDebug("获取票价失败，" + e.getMessage());
                                                e.printStackTrace();
                                            }

                                            // Cleared before parsing, so a failed parse leaves no
                                            // stale prices.
                                            ticketPrices = null;
                                            if (result != null && result.getData() != null && result.getData().size() != 0) {

                                                List<TicketPrice> list = result.getData();
                                                LogUtil.logDebug("test2" + "票价返回信息：" + list.toString());
                                                // 显示
                                                ticketPrices = new ArrayList<TicketPrice>();
                                                for (TicketPrice ticketPrice : list) {
                                                    // Parallel "-" lists, as in searchTicketPrices.
                                                    String[] twenty = ticketPrice.getCurrencyStr().split("-");
                                                    int flag = -1;
                                                    for (int dd = 0; dd < twenty.length; dd++) {
                                                        if (twenty[dd].equals(App.getPhone())) {
                                                            flag = dd;
                                                            break;
                                                        }
                                                    }

                                                    if (flag != -1) {//找到对应币种的价格
                                                        String[] thirty = ticketPrice.getPricesStr().split("-");
                                                        if (thirty.length > flag) {
                                                            // Zero or negative prices are skipped.
                                                            if (Double.parseDouble(thirty[flag]) <= 0) {
                                                                continue;
                                                            }
                                                            ticketPrice.setExTicketPrice(thirty[flag]);
                                                            ticketPrice.setExShowItemName(ticketPrice.getShowticketTypeName() + " " + App.getCity() + thirty[flag]);//显示价格

                                                            ticketPrices.add(ticketPrice);
                                                            // Runs after each added price.
                                                            setDefaultTicketPrice();
                                                        }
                                                    }

                                                }

                                            }
                                            return content;
                                        }

                                        // 错误返回
                                        public void onFailure(Throwable arg0, String text) {
                                            dismissLoading();
                                            Toast.makeText(BookLongTrip.this, text, Toast.LENGTH_LONG).show();
                                            return;
                                        }

                                    });

                        }

                    } else {
                        ToastUtil.showToast(activity, "请先选择时间");

                    }

                }
            }
        }
    }

    public void loadCoupons() {
        final RequestParams params = new RequestParams();
        // Without an arrival city only a toast is shown; the listener below is still set.
        if(arrivalCityButton.getTag()==null){
            ToastUtil.showToast(this, "请选择路线");
        }else {
            // The old coupon choice and spinner belong to the previous route, so both are reset.
            couponIndex = -1;
            // Clearing the adapter removes stale coupons until the reply arrives.
            youhhuiTicke.setAdapter(null);
            EndStop endCityEndStop = (EndStop) arrivalCityButton.getTag();
            // Kept so the stop dialogs can tell whether the route changed.
            lastEndStopId = endCityEndStop.getId();
            params.put("routeId",lastEndStopId);
            params.put("proxyCode", App.getToken());
            LogUtil.logDebug("test666endCityEndStop.getId():"+endCityEndStop.getId());
            LogUtil.logDebug("67890"+App.apiUrl + "api/appapi/backCoupon参数：" + params );
            NetworkRequests.post(this, App.apiUrl + "api/appapi/backCoupon", params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    showLoading();
                }

                @Override
                public String onSuccess(String res) {
                    dismissLoading();
                    LogUtil.logDebug("获取优惠列表:" + App.apiUrl + "api/appapi/backCoupon" + "参数：" + params.toString()
                            + "----返回结果：------" + res);
                    LogUtil.logDebug("67890" + App.apiUrl + "api/appapi/backCoupon参数：" + res);
                    try {
                        // A reply other than the text "null" shows the coupon row.
                        if (!res.equals("null")) {
                            llYouhui.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    JSONArray array = JSONArray.parseArray(res);
                    // The cache is cleared before refilling.
                    if (!couponList.isEmpty() || (couponNames != null)) {
                        couponList.clear();
                        couponNames = null;
                    }
                    if (array != null && couponList.isEmpty()) {
                        for (int i = 0; i < array.size(); i++) {
                            YouHuibean huibean = JSONObject.toJavaObject((JSONObject) array.get(i), YouHuibean.class);
                            // With an address set, only coupons listing it or with empty store_ids
                            // are kept.
                            if (!App.getAddress().equals("")) {
                                if (huibean.getStore_ids().contains(App.getAddress()) || huibean.getStore_ids().isEmpty()) {
                                    couponList.add(huibean);
                                }
                            } else {
                                LogUtil.logDebug("67890personList"+String.valueOf(couponList));
                                couponList.add(huibean);
                            }
                        }
                    }
                    // Item 0 is the header, so spinner position minus one indexes couponList.
                    if (couponList != null && couponList.size() > 0) {
                        couponNames = new String[couponList.size() + 1];
                        couponNames[0] = "---选择优惠类别---";
                        for (int i = 0; i < couponList.size(); i++) {
                            couponNames[i + 1] = couponList.get(i).getStpName();
                        }
                        SpinnerAdapter adapter = new SpinnerAdapter(activity, couponNames);
                        youhhuiTicke.setAdapter(adapter);
                    }
                    return res;
                }

                @Override
                public void onFailure(Throwable arg0, String arg1) {
                    dismissLoading();
                    LogUtil.logDebug(arg1);
                }
            });
        }

        // Position 0, the header, maps to -1.
        youhhuiTicke.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                couponIndex = arg2 - 1;
                LogUtil.logDebug("test67890" + couponIndex);

            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Builds the base params with coupon and gift fields for the open sale.
     */
    private RequestParams buildCouponParams() {
        RequestParams params = new RequestParams();
        // No coupon chosen adds no coupon fields.
        if (couponIndex != -1) {
            LogUtil.logDebug("67890whichYh：" + couponIndex);
            // A login id shorter than two characters throws here.
            String prefix = App.getLoginUserId().substring(0, 2).toLowerCase();
            // Hong Kong and Macau accounts may pay in HK dollars
            if (!"hk".equalsIgnoreCase(prefix.toLowerCase()) && !"ma".equalsIgnoreCase(prefix.toLowerCase())) {
                params.put("cuponPrice", couponList.get(couponIndex).getStpMoneyCh());
                couponPriceValue = couponList.get(couponIndex).getStpMoneyCh();
                LogUtil.logDebug("123456789---------------------------------" + couponList.get(couponIndex).getStpMoneyCh());
                // The amount is copied into PrinterState.couponPrice.
                PrinterState.couponPrice = couponPriceValue;
            } else if (currencyText.getText().toString().equals("人民币")) {
                params.put("cuponPrice", couponList.get(couponIndex).getStpMoneyCh());
                LogUtil.logDebug("123456789---------------------------------" + couponList.get(couponIndex).getStpMoneyCh());
                couponPriceValue = couponList.get(couponIndex).getStpMoneyCh();
                PrinterState.couponPrice = couponPriceValue;
            } else {
                params.put("cuponPrice", couponList.get(couponIndex).getStpMoneyHk());
                couponPriceValue = couponList.get(couponIndex).getStpMoneyHk();
                PrinterState.couponPrice = couponPriceValue;
            }
            // One coupon per order.
            params.put("cuponNum", "1");
            params.put("cuponName", couponList.get(couponIndex).getStpName());
        }
        // A chosen gift adds its id.
        if (selectedIndex != -1) {
            params.put("gitID", memberMoneyList.get(selectedIndex).getGiftId());
            LogUtil.logDebug("12345678获取会员卡优惠券：" + memberMoneyList.get(selectedIndex).getGiftId());
        }
        return params;
    }
    private LinearLayout llgift1;
    private LinearLayout llgift2;
    private TextView memberIntegralText;
    private TextView memberDiscountText;

    /**
     * Shows member details and gifts; confirming submits a normal sale with the member phone as
     * ticketInfo.
     */
    private void showMemberCardDialog(final String phone) {
        View reasonView = LayoutInflater.from(activity).inflate(R.layout.nocardalipay, null);
        CustomDialog.CustomDialogBuilder customBuilder = new CustomDialog.CustomDialogBuilder(this);
        customBuilder.setTitle("会员卡认证");
        customBuilder.setContentView(reasonView);
        customBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                submitTicket(phone, 11, 0);
                dialog.dismiss();
            }
        });

        customBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancelling also closes the card prompt.
                cardDialog.dismiss();
            }
        });
        CustomDialog customDialog = customBuilder.create();
        // Replace the alert controller's internal handler via reflection
        try {
            Field field = customDialog.getClass().getDeclaredField("mAlert");
            field.setAccessible(true);
            Object hIATAlerController = field.get(customDialog);
            Field field1 = hIATAlerController.getClass().getDeclaredField("mHandler");
            field1.setAccessible(true);
            field1.set(hIATAlerController, new DialogDismissHandler(customDialog));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // parseMemberInfo calls this method before writing memberIdText, countLabel and the
        // others, so they are bound here first.
        spinner = (Spinner) reasonView.findViewById(R.id.gift);
        llgift1 = (LinearLayout) reasonView.findViewById(R.id.ll_gift);
        llgift2 = (LinearLayout) reasonView.findViewById(R.id.ll_gift_spinner);
        memberIdText = (TextView) reasonView.findViewById(R.id.member_id);
        countLabel = (TextView) reasonView.findViewById(R.id.member_name);
        memberIntegralText = (TextView) reasonView.findViewById(R.id.member_integral);
        memberDiscountText = (TextView) reasonView.findViewById(R.id.member_discount);
        dateLabel = (TextView) reasonView.findViewById(R.id.member_balance);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // Position 0 is the header, so it maps to -1.
                selectedIndex = arg2 - 1;
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        customDialog.show();
    }

    private String[] giftNames = { "" };

    /**
     * Sends the card text and route to getMember and fills the member dialog from the reply.
     */
    private void loadMemberCard(String cardNumber) {
        final RequestParams params = new RequestParams();
        // Spaces are removed from the card text.
        params.put("phone", cardNumber.replace(" ", "").trim());
        params.put("type", "2");
        String endCityId = ((EndStop) arrivalCityButton.getTag()).getId();
        params.put("routeId", endCityId);
        // Open tickets send empty stations.
        String date = "open";
        if (!date.equals(timeText.getText())) {
            // One-way trips, or round trips without a return time, send outbound stops only.
            if (oneWay || returnTimeView.getTag() == null) {
                BeginStop beginCityBeginStop = (BeginStop) beginStopButton.getTag();
                String beginCityStopId = beginCityBeginStop.getId();
                EndStop endCityEndStop = (EndStop) btnEndStop.getTag();
                String endCityStopId = endCityEndStop.getId();
                params.put("upperStation", beginCityStopId);
                params.put("lowerStation", endCityStopId);
            } else {
                BeginStop beginCityBeginStop = (BeginStop) beginStopButton.getTag();
                BeginStop backBeginStop = (BeginStop) backBeginStopButton.getTag();
                // Round trips join outbound and return ids with ","; e.g. "11" and "21" give
                // "11,21".
                String beginCityStopId = beginCityBeginStop.getId() + "," + backBeginStop.getId();
                EndStop endCityEndStop = (EndStop) btnEndStop.getTag();
                EndStop backEndStop = (EndStop) backEndStopButton.getTag();
                String endCityStopId = endCityEndStop.getId() + "," + backEndStop.getId();
                params.put("upperStation", beginCityStopId);
                params.put("lowerStation", endCityStopId);
            }
        } else {
            params.put("upperStation", "");
            params.put("lowerStation", "");
        }
        // First ten characters of the outbound date.
        params.put("busBeginDate", dateText.getText().toString().substring(0, 10));
        LogUtil.logDebug("12345678参数：" + params);
        NetworkRequests.post(this, App.apiUrl + "api/appapi/getMember", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                showLoadingDialog("正在读卡中");
            }

            @Override
            public String onSuccess(String res) {
                dismissLoading();
                LogUtil.logDebug("获取会员卡信息" + App.apiUrl + "参数：" + params.toString() + "----返回结果：------" + res);
                try {
                    LogUtil.logDebug("12345678参数：" + params.toString() + "res:" + res);
                    // Fills member details and returns the gift array.
                    JSONArray array = parseMemberInfo(res);
                    if (array != null && array.size() != 0) {
                        llgift2.setVisibility(View.VISIBLE);
                        memberMoneyList = new ArrayList<MenberMoneyBean>();
                        for (int i = 0; i < array.size(); i++) {
                            MenberMoneyBean moneyBean = JSONObject.toJavaObject((JSONObject) array.get(i), MenberMoneyBean.class);
                            memberMoneyList.add(moneyBean);
                            LogUtil.logDebug("12345678" + String.valueOf(memberMoneyList));
                        }
                    } else {
                        // No gifts hides the gift row and clears the list.
                        llgift2.setVisibility(View.GONE);
                        memberMoneyList = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (memberMoneyList != null && memberMoneyList.size() > 0) {
                    giftNames = new String[memberMoneyList.size() + 1];
                    // Item 0 is the header.
                    giftNames[0] = "---点击选择会员卡优惠券---";
                    for (int i = 0; i < memberMoneyList.size(); i++) {
                        giftNames[i + 1] = memberMoneyList.get(i).getPresentName();
                    }
                    SpinnerAdapter adapter = new SpinnerAdapter(BookLongTrip.this, giftNames);
                    spinner.setAdapter(adapter);
                }
                return res;
            }

            private JSONArray parseMemberInfo(String res) {
                JSONObject json = JSONObject.parseObject(res);
                String code = json.getString("code");
                String msg = json.getString("msg");
                // "-9999" shows the server message.
                if ("-9999".equals(code)) {
                    ToastUtil.showToast(BookLongTrip.this, msg);
                }
                String currencyIdInfo = json.getString("currencyId");
                JSONObject hyInfo = json.getJSONObject("hyInfo");
                String telPhone = hyInfo.getString("telPhone");

                // The member's currency id is copied into PrinterState.resultCodeL.
                PrinterState.resultCodeL = currencyIdInfo;

                App.setNickname(telPhone);
                // "0000" opens the member dialog before its views are filled below.
                if ("0000".equals(code)) {
                    showMemberCardDialog(telPhone);
                }
                // Card number and depositRate are kept for the sale.
                cardNo = hyInfo.getString("cradNo");
                String creadUserName = hyInfo.getString("creadUserName");
                String chargeAmount = hyInfo.getString("chargeAmount");
                String integral = hyInfo.getString("integral");
                clubCardDiscount = hyInfo.getString("depositRate");
                memberIdText.setText(cardNo);

                // Currency "1" shows "$", any other "￥".
                if ("1".equals(currencyIdInfo)) {
                    String appendCurrency = "$" + chargeAmount;
                    dateLabel.setText(appendCurrency);
                } else {
                    String appendCurrency = "\uffe5" + chargeAmount;
                    dateLabel.setText(appendCurrency);
                }
                countLabel.setText(creadUserName);
                memberDiscountText.setText(clubCardDiscount);
                memberIntegralText.setText(integral);

                // The gift list.
                JSONArray array = (JSONArray) hyInfo.get("redempList");
                return array;
            }

            @Override
            public void onFailure(Throwable arg0, String arg1) {
                dismissLoading();
                Toast.makeText(activity, arg1, Toast.LENGTH_LONG).show();
                LogUtil.logDebug(arg1);
                LogUtil.logDebug("12345678arg1:" + arg1+"arg0:"+arg0);
            }
        });
    }

    /**
     * "[0-9]*" also matches an empty string.
     */
    public boolean isDigits(String str) {
        return Pattern.compile("[0-9]*").matcher(str).matches();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The activity keeps its original intent; the new one is handled directly.
        setIntent(getIntent());
        handleNfcIntent(intent);
    }

    /**
     * Reads card text from the first message only; hintText and cardDialog must exist, set by
     * showCardDialog.
     */
    private void handleNdefMessages(NdefMessage[] messages) {
        if (messages == null || messages.length == 0) {
            return;
        }
        Date now = new Date();
        // Only the first message is parsed.
        List<ParsedRecord> records = RecordParser.parse(messages[0]);
        final int size = records.size();
        for (int i = 0; i < size; i++) {
            TextView timeView = new TextView(this);
            timeView.setText(dateTimeFormat.format(now));
            ParsedRecord record = records.get(i);
            hintText.setText(record.getText());
            // Non-empty text closes the prompt, loads the member and clears the hint.
            if (!hintText.getText().toString().equals("")) {
                cardDialog.dismiss();
                LogUtil.logDebug("12345678promt.getText().toString():" + hintText.getText().toString());
                loadMemberCard(hintText.getText().toString());
                hintText.setText("");
            }
        }
    }

    private String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        // Each byte gives two lowercase hex digits, with a space after every byte except the
        // first; e.g. {0x0A, 0xFF, 0x01} gives "0aff 01 ".
        for (int i = 0; i <= bytes.length - 1; ++i) {
            int b = bytes[i] & 0xFF;
            if (b < 0x10)
                sb.append('0');
            sb.append(Integer.toHexString(b));
            // The first byte has no space after it.
            if (i > 0) {
                sb.append(" ");
            }
        }
        return sb.toString();
    }

    /**
     * The tag's id in hex.
     */
    private String tagIdToHex(Parcelable p) {
        return "" + bytesToHex(((Tag) p).getId());
    }

    private void handleNfcIntent(Intent intent) {
        String action = intent.getAction();
        // Handles the three NFC discovery actions.
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action) || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
            Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            NdefMessage[] msgs;
            // NDEF messages are used as given.
            if (rawMsgs != null) {
                msgs = new NdefMessage[rawMsgs.length];
                for (int i = 0; i < rawMsgs.length; i++) {
                    msgs[i] = (NdefMessage) rawMsgs[i];
                }
            } else {
                // Unknown tag type
                byte[] empty = new byte[] {};
                // Without NDEF data, a record is built from the tag id and its hex text.
                byte[] id = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
                Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                byte[] payload = tagIdToHex(tag).getBytes();
                NdefRecord record = new NdefRecord(NdefRecord.TNF_UNKNOWN, empty, id, payload);
                NdefMessage msg = new NdefMessage(new NdefRecord[] { record });
                msgs = new NdefMessage[] { msg };
            }
            // Both paths end here.
            handleNdefMessages(msgs);
        }
    }

    /**
     * Starts HorizonService whenever it receives a broadcast.
     */
    public static class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            context.startService(new Intent(context, HorizonService.class));
        }
    }
}
