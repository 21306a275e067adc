package cn.telrinex.coach1.ui.book;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import cn.telrinex.coach1.R;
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
import cn.telrinex.coach1.util.LogUtil;
import cn.telrinex.coach1.util.PrinterState;
import cn.telrinex.dialog.CustomDialog;
import cn.telrinex.dialog.DatePickerDialog;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

public class BookLongTrip extends BaseActivity implements View.OnClickListener {

    public static BluetoothAdapter bluetoothAdapter;
    private static final DateFormat dateTimeFormat = DateFormat.getDateTimeInstance();
    /**
     * Static, so the last connection state survives across instances of this activity.
     */
    public static boolean printerConnected = false;

    private List<LineAdjustment> onlineLineAdjustmentList;
    private List<LineAdjustment> departTimeLines;
    private Button getCodeButton;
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
    private int routeId;
    private Button startCityButton;
    private Button arrivalCityButton;
    private Button beginStopButton;
    private Button btnEndStop;
    private Button backBeginStopButton;
    private Button backEndStopButton;
    private List<EndStop> allEndStops;
    private List<TicketPrice> ticketPrices;
    private List<TicketCategoryLine> ticketCategoryLines;
    private boolean loadingFlag;
    private BaseActivity activity;
    private CheckBox changeCheckBox;
    private Spinner changeTicketSpinner;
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
    private List<BeginStop> beginStops;
    private List<BeginStop> beginStops2;
    private List<BeginStop> backBeginStops;
    private List<EndStop> endStops;
    private List<EndStop> endStops2;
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
    private int selectedPosition;
    private ScrollView goScroll;
    private ScrollView backScroll;
    private ScrollView allScroll;
    private RadioGroup modeGroup;
    private RadioButton modeButton1;
    private RadioButton modeButton2;
    @BindView(R.id.edt_yh)
    EditText edtYh;
    private MyBroadcastReceiver broadcastReceiver;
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
     * These arrays start with one entry rather than being empty.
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
    public Boolean isPrinting = false;
    BluetoothDevice bluetoothDevice = null;
    private Boolean codeSending = false;
    /**
     * The index fields start at -1, which is before any valid list position.
     */
    private int selectedIndex = -1;
    /**
     * The counts jump from 10 to 20; largeTicketCountOptions extends the same sequence to 50.
     */
    private String[] ticketCountOptions = "1,2,3,4,5,6,7,8,9,10,20".split(",");
    private String[] largeTicketCountOptions = "1,2,3,4,5,6,7,8,9,10,20,30,40,50".split(",");
    private String[] currencyOptions = "人民币,港币".split(",");
    private BookTickePrint ticketPrinter = null;
    /**
     * The default "cash" equals the name of PayType.cash.
     */
    private String payType = "cash";
    private String appCurrencyId = "";
    private int payTypeIndex = -1;
    private String payTypeText = "";
    private boolean flagAN = false;
    private boolean firstLoad = true;
    private String[] proxyNames = {""};
    List<ChangTickeProxy> proxyList = null;
    private String[] changeTicketNames = {""};
    private int selectedTimeIndex = -1;
    private int selectedBeginIndex = -1;
    private int selectedEndIndex = -1;
    private String lastEndStopId = "";
    /**
     * No Looper is passed, so this Handler binds to the thread that builds the activity, the main
     * thread, which is why handleMessage can touch title2 directly.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only 101 marks the printer connected; 102, 103 and 104 all clear both flags and show
            // the not-connected text. Other codes are ignored.
            switch (msg.what) {
                case 101:
                    printerConnected = true;
                    // PrinterState.printerOpened mirrors the static printerConnected, so the two
                    // must be changed together.
                    PrinterState.printerOpened = printerConnected;
                    title2.setVisibility(View.VISIBLE);
                    title2.setTextColor(getResources().getColor(R.color.green));
                    title2.setText("打印机已连接");
                    PrinterState.printerReady = true;
                    LogUtil.logDebug("打印机连接成功！");
                    break;
                case 102:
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

        // These two calls run before setTheme and super.onCreate, so they cannot rely on any view
        // or ButterKnife-bound field.
        loadPayTypes();
        findBluetoothPrinter();
        // setTheme has to come before the content view is created to take effect, so it stays
        // ahead of super.onCreate.
        this.setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
        this.layoutResId = R.layout.book_long_trip;
        super.onCreate(bundle);
        // startService on a service that is already running only delivers another start request,
        // so recreating this activity does not start a second instance.
        Intent intent = new Intent(this, HorizonService.class);
        startService(intent);
        //广播注册
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.efeifeih.hg");
        broadcastReceiver = new MyBroadcastReceiver();
        // The receiver is registered without a Handler, so onMessage runs on the main thread only
        // after onCreate returns. By then ButterKnife.bind has filled title2, even though the
        // listener is attached before bind.
        registerReceiver(broadcastReceiver, intentFilter);
        //广播注册后的接收器
        broadcastReceiver.setListener(new MyBroadcastReceiver.OnMessageListener() {
            @Override
            public void onMessage(String str) {
                LogUtil.logDebug("广播返回的信息：str:" + str);
                // Both "0" and "-128" count as connected; any other string, including null, shows
                // not connected.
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

        // Fields marked @BindView, such as title2 and rlSelectSeaat, stay null until this call, so
        // nothing above it may use them.
        ButterKnife.bind(this);
        activity = this;
        // 60 000 ms total with a tick every 1 000 ms gives the 60-second resend countdown.
        resendTimer = new ResendCodeTimer(60 * 1000, 1000);

        ((TextView) findViewById(R.id.title)).setText("流动订票");
        findViewById(R.id.timeselect).setOnClickListener(this);

        //非指定服务器时显示订票选座，否则按账号前缀决定币种
        if (!(App.apiUrl.equals("http://server-a.example/jeets/") || App.apiUrl.equals("http://server-b.example:8080/jeets/")
                || App.apiUrl.equals("http://server-c.example:8080/jeets/") || App.apiUrl.equals("http://server-d.example/jeets/") || App.apiUrl.equals("http://203.0.113.10:8078/jeets/"))) {
            findViewById(R.id.ll_ticke).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_change).setVisibility(View.GONE);
            rlSelectSeaat.setVisibility(View.VISIBLE);
            // btnTKCommit is wired only here, btnTKCommit3 only in the other branch, and
            // btnTKCommit2 in both.
            findViewById(R.id.btnTKCommit).setOnClickListener(this);
            findViewById(R.id.btnTKCommit2).setOnClickListener(this);
        } else {
            findViewById(R.id.ll_ticke).setVisibility(View.GONE);
            String userId = App.getLoginUserId();
            // Only the first two characters of the user id are compared, case-insensitively,
            // against "hk" and "ma".
            String a = userId.substring(0, 2).toLowerCase();
            if ("hk".equalsIgnoreCase(a.toLowerCase()) || "ma".equalsIgnoreCase(a.toLowerCase())) {
                findViewById(R.id.currency).setVisibility(View.VISIBLE);
                findViewById(R.id.currency).setOnClickListener(this);
            } else {
                // Accounts without an hk or ma prefix get currency id "2" and the "￥" symbol
                // without being asked. The id goes through App.setPhone and the symbol through
                // App.setCity.
                appCurrencyId = "2";
                flagAN = false;
                App.setPhone("2");
                App.setCity("￥");
            }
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

        dateText = (TextView) findViewById(R.id.datevalue);
        dateText.setText(getCurrentDate());
        returnDateView = (TextView) findViewById(R.id.datevalueBack);
        returnDateView.setText(getCurrentDate());
        timeText = (TextView) findViewById(R.id.timevalue);
        timeText.setText("请选择");
        currencyText = (TextView) findViewById(R.id.currencyvalue);
        currencyText.setText("请选择");
        returnTimeView = (TextView) findViewById(R.id.timevalueBack);
        returnTimeView.setText("请选择");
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
        ticketCountView.setText("1");
        // The tag holds the count as an Integer alongside the text "1", so both must be updated
        // together.
        ticketCountView.setTag(Integer.valueOf(1));

        // Runs after dateText and returnDateView are found and given today's date.
        initDepartDate();

        loadRoutes();

        ticketPrinter = new BookTickePrint(this);
        String userId1 = App.getLoginUserId();
        String a;
        // A user id shorter than two characters falls back to an empty prefix here, which matches
        // neither "hk" nor "ma".
        try {
            a = userId1.substring(0, 2).toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
            a = "";
        }

        // Only hk or ma accounts on the listed servers get this call. Index 1 in currencyOptions
        // is "港币".
        if ((App.apiUrl.equals("http://server-a.example/jeets/") || App.apiUrl.equals("http://server-b.example:8080/jeets/") || App.apiUrl.equals("http://server-c.example:8080/jeets/") || App.apiUrl.equals("http://203.0.113.10:8078/jeets/") || App.apiUrl.equals("http://server-d.example/jeets/")) && ("hk".equalsIgnoreCase(a.toLowerCase()) || "ma".equalsIgnoreCase(a.toLowerCase()))) {
            onCurrencySelected(1);
        }

    }

    /**
     * getCodeButton must be assigned before start() is called, because onTick and onFinish both
     * use it.
     */
    class ResendCodeTimer extends CountDownTimer {
        private ResendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUnitFinished) {
            getCodeButton.setBackgroundColor(Color.parseColor("#B6B6D8"));
            getCodeButton.setClickable(false);
            // Integer division drops the remainder; the first tick at about 59 999 ms shows 59,
            // not 60.
            getCodeButton.setText("(" + millisUnitFinished / 1000 + ") 秒后可重发");
        }

        @Override
        public void onFinish() {
            getCodeButton.setTextColor(getResources().getColor(R.color.white));
            getCodeButton.setText("重新获取验证码");
            // onFinish makes the button clickable again and restores the text and colours that
            // onTick changed.
            getCodeButton.setClickable(true);
            getCodeButton.setBackgroundColor(Color.parseColor("#4EB84A"));
        }
    }

    /**
     * The constant names are case-sensitive, so "cash" and "Octopuscard" must be matched exactly
     * as written.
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

}
