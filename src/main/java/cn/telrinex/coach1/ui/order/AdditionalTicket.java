/*
 * Looks up a coach ticket by number, shows the outbound and return surcharge options the server
 * returns, asks the server to issue surcharge tickets for the chosen options, prints them on a
 * Bluetooth printer and then reloads the query. Input from a scanner, the keyboard or the search
 * button reaches queryTicket, whose response fills the list views and the go/back id, name and
 * price fields. Callbacks from the two trip adapters change those fields, and the print button
 * sends them through printSurcharge, showPrintDialog and one of two background print loops, which
 * finish with prePrint. Printer state is shared through the static btAdapter, the static
 * PrinterState fields and the device address kept through App.setServerTime and App.getServerTime.
 * A broadcast listener and printerHandler keep the title2 label in step with the connection, and
 * the print dialog reads that label.
 */
package cn.telrinex.coach1.ui.order;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.telrinex.coach1.NetworkRequests;
import cn.telrinex.coach1.R;
import cn.telrinex.coach1.app.App;
import cn.telrinex.coach1.base.BaseActivity;
import cn.telrinex.coach1.ui.MessageDialog;
import cn.telrinex.coach1.ui.book.HorizonService;
import cn.telrinex.coach1.ui.book.MyBroadcastReceiver;
import cn.telrinex.coach1.ui.order.adapter.GoTripAdapter;
import cn.telrinex.coach1.ui.order.adapter.ReturnTripAdapter;
import cn.telrinex.coach1.ui.order.bean.Result;
import cn.telrinex.coach1.ui.order.bean.Result2;
import cn.telrinex.coach1.ui.order.bean.returnTripBean;
import cn.telrinex.coach1.ui.order.bean.ticketBdBean;
import cn.telrinex.coach1.ui.order.bean.ticketBean;
import cn.telrinex.coach1.ui.order.bean.ticketPrintBean;
import cn.telrinex.coach1.util.EditTextWithDel;
import cn.telrinex.coach1.util.LogUtil;
import cn.telrinex.coach1.util.PrinterState;
import cn.telrinex.coach1.util.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.printer.sdk.e;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import zpSDK.zpSDK.zpSDK_2;

/**
 * Serves as the callback target of its own adapters: GoTripAdapter and ReturnTripAdapter report
 * taps and check changes through itemClick_go, itemClick_back, onItemCheck and onItemCheck2, and
 * ticketAdapter reports a tap through itemClick_ticket. Every view these callbacks receive carries
 * its row position as an Integer tag.
 */
public class AdditionalTicket extends BaseActivity implements
        ReturnTripAdapter.ItemClickBackListener, ReturnTripAdapter.CheckedListener,
        GoTripAdapter.ItemClickGoListener, GoTripAdapter.CheckedListener, ticketAdapter.TicketItemClickListener {
    /**
     * Static, so one adapter reference is shared by all instances; findBondedPrinter,
     * resumePrinter and connectDevice each reassign it from BluetoothAdapter.getDefaultAdapter,
     * and printTicketsOnDevice uses it to resolve the stored printer address.
     */
    public static BluetoothAdapter btAdapter;
    /**
     * Set to true by printerHandler on message 101 and to false on messages 102, 103 and 104,
     * together with PrinterState.printerOpened.
     */
    public static boolean connectPrinter = false;

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.title2)
    TextView title2;
    @BindView(R.id.txtQueryKey)
    EditTextWithDel txtQueryKey;
    @BindView(R.id.btn_search)
    Button btnSearch;
    @BindView(R.id.spinner_bz)
    Spinner spinnerBz;
    @BindView(R.id.printTicket2)
    Button printTicket2;
    @BindView(R.id.listview3)
    ListView listview3;
    @BindView(R.id.tv_back)
    TextView tv_back;
    @BindView(R.id.listview_back)
    ListView listview_back;
    @BindView(R.id.tv_go)
    TextView tv_go;
    @BindView(R.id.listview_go)
    ListView listview_go;
    @BindView(R.id.btn_left)
    Button btnLeft;

    /**
     * Rebuilt on every successful query; itemClick_ticket uses it to turn a tapped row position
     * back into its ticketBean.
     */
    private ticketAdapter ticketListAdapter;
    /**
     * Registered in onCreate and unregistered in onDestroy; its listener rewrites title2 and
     * PrinterState.printerReady for each message string it delivers.
     */
    private MyBroadcastReceiver receiver;

    /**
     * ticketBeans, goTrips, backTrips and ticketBds come from the query response; printTickets
     * comes from the print response and drives showPrintDialog and both print loops.
     */
    private ArrayList<ticketBean> ticketBeans;
    private ArrayList<returnTripBean> goTrips, backTrips;
    private ArrayList<ticketPrintBean> printTickets;
    private ArrayList<ticketBdBean> ticketBds;
    /**
     * Its showModal result decides a print retry: 1 reprints the same ticket, any other value
     * stops the loop.
     */
    MessageDialog messageDialog;
    FragmentManager fragmentManager;
    private GoTripAdapter goTripAdapter;
    private ReturnTripAdapter backTripAdapter;
    List<Fragment> fragmentList = new ArrayList<>();
    List<Fragment> fragmentListBack = new ArrayList<>();
    /**
     * Raw JSON text of the four lists in the query response, kept as strings so each can be parsed
     * into its own bean list.
     */
    private String ticketsJson, tripPriceJson, returnPriceJson, ticketBdJson;

    /**
     * Per-currency prices of the chosen outbound surcharge (Ch for currency index 2, Hk for 1, Am
     * for 3). printSurcharge rejects the exact string "0.0000" as a price that is not set; an
     * empty string means nothing is chosen.
     */
    private String goPriceCh = "";
    private String goPriceHk = "";
    private String goPriceAm = "";
    /**
     * The same three prices for the chosen return surcharge, checked and used by printSurcharge in
     * the same way.
     */
    private String backPriceCh = "";
    private String backPriceHk ="";
    private String backPriceAm = "";
    /**
     * Ids of the outbound and return tickets from the last query. An empty id means that direction
     * cannot take a surcharge, so printSurcharge refuses to run when both are empty.
     */
    private String goTicketId = "";
    private String backTicketId = "";
    /**
     * Currency id of the outbound ticket; queryByTicketNo also uses it as the spinner position,
     * and printSurcharge sends it as currencyId.
     */
    private String currencyId = "";
    /**
     * Holds only the chosen surcharge name; printSurcharge appends "-" and the price for the
     * selected currency. An empty value means no surcharge is chosen for that direction.
     */
    private String goTicketNamePrice = "";
    private String backTicketNamePrice = "";
    /**
     * Taken from ticketBds at the same list index as the matching ticketBean, so the two response
     * lists are read as if aligned.
     */
    private String goTicketEticketNo;
    private String backTicketEticketNo;
    private String backCurrencyId;
    /**
     * Row positions taken from the tag of the last tapped view in the outbound and return lists.
     */
    private int goPosition;
    private int backPosition;
    /**
     * Result of the zpSDK_2 connect call in connectDevice; it is copied into
     * PrinterState.printerBusy after each attempt.
     */
    public Boolean printerSigned = false;

    /**
     * Assigned each time the bind dialog is built, so bindTicket always reads the field of the
     * latest dialog.
     */
    private EditText ticketNoEdit;
    /**
     * Spinner position matching currencyNames: 0 is the placeholder, 1 HKD, 2 RMB and 3 MOP, as
     * mapped in showPrintDialog and in the price choice of printSurcharge.
     */
    private int currencyIndex;
    private String printerName = null;
    private BluetoothDevice printerDevice = null;
    /**
     * Index 0 is a dash placeholder, so a fresh spinner counts as no currency chosen and
     * printSurcharge asks for one.
     */
    private String[] currencyNames = {"-----", "港币", "人民币", "澳门币"};
    /**
     * goTicketName and backTicketName are written by onItemCheck and onItemCheck2 and used in the
     * "price not set" toasts. currencyCode is set by showPrintDialog and read by
     * printTicketsOnPrinter.
     */
    String goTicketName = "";
    String backTicketName = "";
    String currencyCode = "";
    /**
     * Overwritten with printJob.c() after each page in printTicketsOnPrinter.
     */
    private int printStatus = 0;//(1:打印机缺纸;-1:连接异常;0:正常)
    /**
     * Created on the print thread in the CS2 branch of showPrintDialog; printTicketsOnPrinter uses
     * it without a null check, so it must be built before that loop runs.
     */
    private zpSDK.zpSDK.b printJob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme must come before any view is created, and layoutResId, a field of BaseActivity,
        // is assigned before super.onCreate runs; ButterKnife.bind runs after it, when the layout
        // views exist.
        setTheme(R.style.AppTheme);
        layoutResId = R.layout.additionalticket;
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        title.setText("附加票查询");
        //查询可以连接的蓝牙适配器
        findBondedPrinter();
        // Starts HorizonService and registers the receiver for a custom action; the message string
        // it hands over decides what title2 shows.
        startService(new Intent(this, HorizonService.class));
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("android.efeifeih.hg");
        receiver = new MyBroadcastReceiver();
        registerReceiver(receiver, intentfilter);
        receiver.setListener(new MyBroadcastReceiver.OnMessageListener() {
            @Override
            public void onMessage(String str) {
                LogUtil.logDebug("广播返回的信息：str:" + str);
                // "0" and "-128" both count as a connected printer, the same two values
                // printTicketsOnDevice accepts as a successful print; any other string, null
                // included, shows the printer as not connected.
                if ("0".equals(str)) {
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
        // fragmentManager and messageDialog are created once here; messageDialog is later shown
        // from the print threads.
        fragmentManager = getSupportFragmentManager();
        messageDialog = new MessageDialog(AdditionalTicket.this);
        String printerflag = "";
        // Takes the order id prefix before the first "_": "CS2_123" gives "CS2". With no "_"
        // indexOf returns -1 and substring throws, so the flag stays "", and the same holds if
        // getOrderId fails.
        try {
            printerflag = App.getOrderId().substring(0, App.getOrderId().indexOf("_"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any prefix other than CS2, including the empty one from a failed parse, reconnects the
        // Bluetooth printer now; CS2 devices connect only when the user prints.
        if (printerflag.equals("") || !printerflag.equals("CS2")) {
            resumePrinter();
        }

        //初始化支付币种
        ArrayAdapter<String> currencyAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, currencyNames);
        // The spinner listener keeps currencyIndex equal to the chosen position; queryByTicketNo
        // also moves the spinner and sets currencyIndex directly.
        spinnerBz.setAdapter(currencyAdapter);
        spinnerBz.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                currencyIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Installs the key filter and text watcher on the query field after the views are bound.
        setupInputListeners();
    }

    private void setupInputListeners() {
        //扫码枪输入监听(输入按回车键后自动查询)
        txtQueryKey.setOnKeyListener(new View.OnKeyListener() {
            // Handles Enter from a keyboard or scanner and blocks every key outside the allowed
            // set before it reaches the field.
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //enter(66)
                if ((66 == keyCode) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // Enter (66) on key down starts the query and returns true, so the field never
                    // receives the newline.
                    queryTicket();
                    return true;//enter键事件到此结束处理
                }
                //拦截返回、菜单、删除、数字、字母以外的按键
                boolean bRet = false;
                // Android key codes: 4 back, 82 menu, 67 delete, 7 to 16 the digits 0 to 9, 29 to
                // 54 the letters A to Z. Any other code is marked for blocking; for example space
                // (62) falls in no range, so bRet becomes true.
                if (keyCode != 4 && keyCode != 82 && keyCode != 67 &&
                        (keyCode < 7 || keyCode > 16) &&
                        (keyCode < 29 || keyCode > 54))
                    bRet = true;

                // Only key-down events are consumed; a blocked key's up event returns false and
                // passes on.
                bRet = bRet && (event.getAction() == KeyEvent.ACTION_DOWN);

                return bRet;
            }
        });
        txtQueryKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //限制仅输入字母、数字(过滤特殊字符)；扫码枪会自动添加回车、换行字符，需要过滤掉；
                String strTemp = txtQueryKey.getText().toString();
                // Without CR or LF, every non-alphanumeric character is stripped: "AB-12" becomes
                // "AB12". setText calls this watcher again, but the filtered text has nothing left
                // to strip, so the second pass changes nothing; the cursor goes back to start,
                // where the edit began.
                if (strTemp.indexOf('\r') < 0 && strTemp.indexOf('\n') < 0) {
                    String filtered = strTemp.replaceAll("[^A-Za-z0-9]", "");
                    if (filtered.length() != strTemp.length()) {
                        txtQueryKey.setText(filtered);
                        txtQueryKey.setSelection(start);
                    }
                } else {
                    // A scanner that appends CR or LF gets those characters removed and the query
                    // starts at once. The setText re-enters the watcher with text that has no CR
                    // or LF, so the second pass goes through the filter branch instead of querying
                    // again.
                    txtQueryKey.setText(strTemp.replace("\r", "").replace("\n", ""));
                    queryTicket();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate so the activity is not kept by the
        // broadcast system after destruction.
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * One ButterKnife handler for the three buttons, dispatched on the clicked view's id.
     */
    @OnClick({R.id.btn_search, R.id.printTicket2, R.id.btn_left})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_search:
                queryTicket();
                break;
            case R.id.printTicket2:
                printSurcharge();
                break;
            case R.id.btn_left:
                openOrderQuery();
                break;
        }
    }

    /**
     * Checks that a query found a ticket and a surcharge is chosen, then posts the selection to
     * the server, which returns the surcharge tickets to print.
     */
    private void printSurcharge() {
        // Both ids are empty after an empty or failed query and after every direction is ruled out
        // by its priceUp code.
        if ("".equals(goTicketId) && "".equals(backTicketId)) {
            ToastUtil.showToast(AdditionalTicket.this, "请先输入票号查询");
            return;
        }
        // A direction counts as chosen only while its name field is non-empty; the check callbacks
        // fill and clear these fields.
        if ("".equals(goTicketNamePrice) && "".equals(backTicketNamePrice)) {
            ToastUtil.showToast(AdditionalTicket.this, "请选择需要打印的附加票");
            return;
        }
        RequestParams params = new RequestParams();
        // Each chosen direction needs a currency other than the placeholder, and its price in that
        // currency must not be exactly "0.0000". For example, currencyIndex 2 with goPriceCh
        // "0.0000" shows the toast and sends nothing. An empty price string passes this check.
        if (!"".equals(goTicketNamePrice)) {
            if(currencyIndex == 0){
                Toast.makeText(AdditionalTicket.this, "请选择支付币种", Toast.LENGTH_SHORT).show();
                return;
            }
            if((currencyIndex == 1) && goPriceHk.equals("0.0000")){
                Toast.makeText(AdditionalTicket.this, goTicketName+"此币种价格没有设置", Toast.LENGTH_SHORT).show();
                return;
            }
            if((currencyIndex == 2) && goPriceCh.equals("0.0000")){
                Toast.makeText(AdditionalTicket.this, goTicketName+"此币种价格没有设置", Toast.LENGTH_SHORT).show();
                return;
            }
            if((currencyIndex == 3) && goPriceAm.equals("0.0000")){
                Toast.makeText(AdditionalTicket.this, goTicketName+"此币种价格没有设置", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (!"".equals(backTicketNamePrice)) {
            if(currencyIndex == 0){
                Toast.makeText(AdditionalTicket.this, "请选择支付币种", Toast.LENGTH_SHORT).show();
                return;
            }
            if((currencyIndex == 1) && backPriceHk.equals("0.0000")){
                Toast.makeText(AdditionalTicket.this, backTicketName+"此币种价格没有设置", Toast.LENGTH_SHORT).show();
                return;
            }
            if((currencyIndex == 2) && backPriceCh.equals("0.0000")){
                Toast.makeText(AdditionalTicket.this, backTicketName+"此币种价格没有设置", Toast.LENGTH_SHORT).show();
                return;
            }
            if((currencyIndex == 3) && backPriceAm.equals("0.0000")){
                Toast.makeText(AdditionalTicket.this, backTicketName+"此币种价格没有设置", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Builds "name-price" for each chosen direction, joined with "/" when both are chosen, and
        // the ticket ids joined with ",". For example, go "A" at HKD "20.0000" and back "B" at
        // "30.0000" with currencyIndex 1 give "A-20.0000/B-30.0000" and ticketIds "goId,backId".
        if ("".equals(goTicketNamePrice) && !"".equals(backTicketNamePrice)) {//只选择了返程的附加费
            if(currencyIndex == 1){
                params.put("specialTicketNamePrice", backTicketNamePrice + "-" + backPriceHk);//附加费名称-价格
            }else if(currencyIndex == 2){
                params.put("specialTicketNamePrice", backTicketNamePrice + "-" + backPriceCh);//附加费名称-价格
            }else if(currencyIndex == 3){
                params.put("specialTicketNamePrice", backTicketNamePrice + "-" + backPriceAm);//附加费名称-价格
            }
            params.put("ticketIds", backTicketId);//车票ID
        } else if ("".equals(backTicketNamePrice) && !"".equals(goTicketNamePrice)) {//只选择了去程的附加费
            if(currencyIndex == 1){
                params.put("specialTicketNamePrice", goTicketNamePrice + "-" + goPriceHk);//附加费名称-价格
            }else if(currencyIndex == 2){
                params.put("specialTicketNamePrice", goTicketNamePrice + "-" + goPriceCh);//附加费名称-价格
            }else if(currencyIndex == 3){
                params.put("specialTicketNamePrice", goTicketNamePrice + "-" + goPriceAm);//附加费名称-价格
            }
            params.put("ticketIds", goTicketId);//车票ID
        } else if (!"".equals(backTicketNamePrice) && !"".equals(goTicketNamePrice)) {//去返程的附加费都选择了
            if(currencyIndex == 1){
                params.put("specialTicketNamePrice", goTicketNamePrice + "-" + goPriceHk + "/" + backTicketNamePrice + "-" + backPriceHk);//去程附加费名称-价格/返程附加费名称-价格
            }else if(currencyIndex == 2){
                params.put("specialTicketNamePrice", goTicketNamePrice + "-" + goPriceCh + "/" + backTicketNamePrice + "-" + backPriceCh);//去程附加费名称-价格/返程附加费名称-价格
            }else if(currencyIndex == 3){
                params.put("specialTicketNamePrice", goTicketNamePrice + "-" + goPriceAm + "/" + backTicketNamePrice + "-" + backPriceAm);//去程附加费名称-价格/返程附加费名称-价格
            }
            params.put("ticketIds", goTicketId + "," + backTicketId);//去程车票ID,返程车票ID
        }
        // currencyId is the outbound ticket's currency from the query, not the spinner position;
        // it is empty when the query found no outbound ticket.
        params.put("currencyId", currencyId);//车票币种
        params.put("isPc", "0");//是否是PC端生成的附加票(0:代表APP生成，1：代表PC生成)
        LogUtil.logDebug("打印接口：参数：" + params);
        NetworkRequests.post(this,App.apiUrl + "api/appapi/surchargeTicketPrint", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public String onSuccess(String string) {
                dismissLoading();
                // Result2 carries an int error code. A non-zero code also clears both ids and
                // names, so another print needs a new query first.
                Result2 result = JSON.parseObject(string, Result2.class);
                if (result.getErrorCode() != 0) {
                    Toast.makeText(AdditionalTicket.this, "打印失败，" + result.getErrorMsg(), Toast.LENGTH_SHORT).show();
                    goTicketNamePrice = "";
                    backTicketNamePrice = "";
                    goTicketId = "";
                    backTicketId = "";
                } else {
                    // On success the returned stock list becomes printTickets, and the
                    // confirmation dialog shows them before anything prints.
                    String list = result.getTicketapplaystockList().toString();
                    printTickets = (ArrayList<ticketPrintBean>) JSON.parseArray(list, ticketPrintBean.class);
                    LogUtil.logDebug("test1234567"+String.valueOf(printTickets));
                    showPrintDialog();
                }
                return string;
            }

            @Override
            public void onFailure(Throwable error, String msg) {
                // A transport failure only hides the loading view and shows the message; the
                // chosen fields stay as they are.
                dismissLoading();
                Toast.makeText(AdditionalTicket.this, msg, Toast.LENGTH_LONG).show();
                LogUtil.logDebug("获取线路时间失败，" + msg);
            }
        });
    }

    /**
     * Opens the order query screen; this activity stays on the back stack.
     */
    public void openOrderQuery() {
        Intent intent = new Intent(AdditionalTicket.this, OrderQuery.class);
        startActivity(intent);
    }

    /**
     * Reads the query field and starts a lookup unless it is empty.
     */
    private void queryTicket() {
        String vTicketNo = txtQueryKey.getText().toString();
        if ("".equals(vTicketNo)) {
            Toast.makeText(AdditionalTicket.this, "请输入票号查询条件", Toast.LENGTH_SHORT).show();
        } else {
            //输入框选择全部文字
            txtQueryKey.requestFocus();
            // Selecting the whole text makes the next scan or keystroke replace the previous
            // ticket number instead of appending to it.
            txtQueryKey.setSelection(0, txtQueryKey.getText().length());

            queryByTicketNo(vTicketNo);
        }
    }

    //查询附加票(票号)
    private void queryByTicketNo(String ticketNo) {
        // Nothing chosen for an earlier ticket goes with this one's request.
        goTicketId = backTicketId = currencyId = "";
        // Names and all six prices are reset to empty strings, so nothing counts as chosen until a
        // trip row callback fills them.
        goTicketNamePrice = backTicketNamePrice = "";
        goPriceCh = goPriceHk = goPriceAm = backPriceCh = backPriceHk = backPriceAm = "";
        // The ticket number is the only request parameter.
        RequestParams params = new RequestParams();
        params.put("ticketNo", ticketNo);
        NetworkRequests.post(this,App.apiUrl + "api/appapi/querySurchargeTicket", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public String onSuccess(String string) {
                dismissLoading();
                // If parsing fails, result stays null; the error-code check then throws and is
                // caught, and the first getter in the next block throws too, which ends in the
                // "查询失败" toast with the lists hidden.
                Result result = null;
                try {
                    result = JSON.parseObject(string, Result.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Result uses the string code "0000" for success, unlike Result2 in the print
                    // and bind handlers, which uses int 0.
                    if (!result.getErrorCode().equals("0000")) {
                        Toast.makeText(AdditionalTicket.this, "查询失败，" + result.getErrorMsg(), Toast.LENGTH_SHORT).show();
                        listview3.setVisibility(View.INVISIBLE);
                        tv_go.setVisibility(View.GONE);
                        tv_back.setVisibility(View.GONE);
                        listview_go.setVisibility(View.GONE);
                        listview_back.setVisibility(View.GONE);
                        // An error response hides the ticket list and both trip sections, and
                        // leaves the ids cleared.
                        string = "";
                        return string;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // A missing list in the response makes toString throw; the catch hides every
                    // list instead of parsing partial data.
                    ticketsJson = result.getTicketapplaystocks().toString();
                    tripPriceJson = result.getTripSpecialTicketPriceList().toString();
                    returnPriceJson = result.getReturnTripSpecialTicketPriceList().toString();
                    ticketBdJson = result.getTicketapplaystockList().toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(AdditionalTicket.this, "查询失败", Toast.LENGTH_SHORT).show();
                    listview3.setVisibility(View.INVISIBLE);
                    tv_go.setVisibility(View.GONE);
                    tv_back.setVisibility(View.GONE);
                    listview_go.setVisibility(View.GONE);
                    listview_back.setVisibility(View.GONE);
                    return string;
                }

                // The four JSON strings are parsed into bean lists that the adapters and the loop
                // below read.
                ticketBeans = (ArrayList<ticketBean>) JSON.parseArray(ticketsJson, ticketBean.class);
                goTrips = (ArrayList<returnTripBean>) JSON.parseArray(tripPriceJson, returnTripBean.class);
                backTrips = (ArrayList<returnTripBean>) JSON.parseArray(returnPriceJson, returnTripBean.class);
                ticketBds = (ArrayList<ticketBdBean>) JSON.parseArray(ticketBdJson, ticketBdBean.class);

                // These hold the priceUp code of the outbound and return ticket; they stay empty
                // when no ticket of that direction is in the list.
                String goIsroundtrip = "";
                String backIsroundtrip = "";
                // isroundtrip1 "0" marks an outbound ticket and "1" a return ticket; if several
                // tickets share a flag, the last one wins. ticketBds is read at the same index i,
                // so it must have at least as many entries as ticketBeans.
                if (ticketBeans.size() > 0) {
                    for (int i = 0; i < ticketBeans.size(); i++) {
                        if (ticketBeans.get(i).getIsroundtrip1().equals("0")) {//去程车票
                            goIsroundtrip = ticketBeans.get(i).getPriceUp();
                            goTicketId = ticketBeans.get(i).getId();
                            if(ticketBds!=null){
                                goTicketEticketNo = ticketBds.get(i).getEticketno();
                            }
                            try{
                                // The ticket's currency id doubles as the spinner position: "2"
                                // selects 人民币 and sets currencyIndex to 2. A null id selects the
                                // placeholder. A non-numeric id would make parseInt throw, which
                                // this code does not catch.
                                currencyId = ticketBeans.get(i).getCurrencyid();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            if(currencyId == null){
                                spinnerBz.setSelection(Integer.parseInt("0"));
                                currencyIndex = 0;
                            }else{
                                spinnerBz.setSelection(Integer.parseInt(currencyId));
                                currencyIndex = Integer.parseInt(currencyId);
                            }
                        } else if (ticketBeans.get(i).getIsroundtrip1().equals("1")) {//返程车票
                            backIsroundtrip = ticketBeans.get(i).getPriceUp();
                            backTicketId = ticketBeans.get(i).getId();
                            if(ticketBds!=null){
                                backTicketEticketNo = ticketBds.get(i).getEticketno();
                            }
                            backCurrencyId = ticketBeans.get(i).getCurrencyid();
                        }
                    }
                    // The ticket list is rebuilt for each query, and this activity receives its
                    // bind taps.
                    listview3.setVisibility(View.VISIBLE);
                    ticketListAdapter = new ticketAdapter(AdditionalTicket.this, ticketBeans);
                    listview3.setAdapter(ticketListAdapter);
                    ticketListAdapter.setItemClickListener(AdditionalTicket.this);

                    //priceUp  1：车票是加价票 2:车票已打印附加票 3：班次不加价 4：婴儿票不需要打印附加票
                    if ("1".equals(goIsroundtrip)) {//车票是加价票
                        tv_go.setVisibility(View.VISIBLE);
                        tv_go.setText("车票为加价票种");
                        // For priceUp codes 1 to 4 the outbound options are cleared and goTicketId
                        // emptied, so printSurcharge cannot send an outbound surcharge. Any other
                        // value, including "" when there is no outbound ticket, shows the option
                        // list.
                        goTrips.clear();
                        goTicketNamePrice = "";
                        goTicketId = "";
                        listview_go.setVisibility(View.GONE);
                    } else if ("2".equals(goIsroundtrip)) {//车票已打印附加票
                        tv_go.setVisibility(View.VISIBLE);
                        tv_go.setText("车票已打印附加票");
                        goTrips.clear();
                        goTicketNamePrice = "";
                        goTicketId = "";
                        listview_go.setVisibility(View.GONE);
                    } else if ("3".equals(goIsroundtrip)) {//车票不加价不打印附加票
                        tv_go.setVisibility(View.VISIBLE);
                        tv_go.setText("班次不加价");
                        goTrips.clear();
                        goTicketNamePrice = "";
                        goTicketId = "";
                        listview_go.setVisibility(View.GONE);
                    } else if ("4".equals(goIsroundtrip)) {//婴儿票不需要打印附加票
                        tv_go.setVisibility(View.VISIBLE);
                        tv_go.setText("婴儿票不需要打印附加票");
                        goTrips.clear();
                        goTicketNamePrice = "";
                        goTicketId = "";
                        listview_go.setVisibility(View.GONE);
                    } else {
                        // A new adapter is built for each query; toggleAll runs on it before the
                        // check listener and the tap listener are attached.
                        tv_go.setVisibility(View.GONE);
                        listview_go.setVisibility(View.VISIBLE);
                        //刷新listview
                        goTripAdapter = new GoTripAdapter(AdditionalTicket.this, goTrips);
                        goTripAdapter.toggleAll();
                        goTripAdapter.setCheckListener(AdditionalTicket.this);
                        listview_go.setAdapter(goTripAdapter);
                        goTripAdapter.setGoListener(AdditionalTicket.this);
                    }

                    // The return direction follows the same four codes: backTicketId and the name
                    // are cleared and the list hidden, while any other value shows the return
                    // options.
                    if ("1".equals(backIsroundtrip)) {//车票是加价票
                        tv_back.setVisibility(View.VISIBLE);
                        tv_back.setText("车票为加价票种");
                        backTrips.clear();
                        backTicketNamePrice = "";
                        backTicketId = "";
                        listview_back.setVisibility(View.GONE);
                    } else if ("2".equals(backIsroundtrip)) {//车票已打印附加票
                        tv_back.setVisibility(View.VISIBLE);
                        tv_back.setText("车票已打印附加票");
                        backTrips.clear();
                        backTicketId = "";
                        backTicketNamePrice = "";
                        listview_back.setVisibility(View.GONE);
                    } else if ("3".equals(backIsroundtrip)) {//车票不加价不打印附加票
                        tv_back.setVisibility(View.VISIBLE);
                        tv_back.setText("班次不加价");
                        backTrips.clear();
                        backTicketId = "";
                        backTicketNamePrice = "";
                        listview_back.setVisibility(View.GONE);
                    } else if ("4".equals(backIsroundtrip)) {//婴儿票不需要打印附加票
                        tv_back.setVisibility(View.VISIBLE);
                        tv_back.setText("婴儿票不需要打印附加票");
                        backTrips.clear();
                        backTicketId = "";
                        backTicketNamePrice = "";
                        listview_back.setVisibility(View.GONE);
                    } else {
                        // A new return adapter is built for each query, with toggleAll run before
                        // both listeners are attached.
                        tv_back.setVisibility(View.GONE);
                        listview_back.setVisibility(View.VISIBLE);
                        //刷新listview
                        backTripAdapter = new ReturnTripAdapter(AdditionalTicket.this, backTrips);
                        backTripAdapter.toggleAll();
                        listview_back.setAdapter(backTripAdapter);
                        backTripAdapter.setCheckListener(AdditionalTicket.this);
                        backTripAdapter.setBackListener(AdditionalTicket.this);
                    }
                }
                return string;
            }

            @Override
            public void onFailure(Throwable error, String msg) {
                // A network failure leaves the fields just reset at the start of the query, so
                // nothing can be printed until a later query succeeds.
                dismissLoading();
                Toast.makeText(AdditionalTicket.this, msg, Toast.LENGTH_LONG).show();
                LogUtil.logDebug("查询失败" + msg);
            }
        });
    }

    /**
     * Runs on a background thread started by showPrintDialog. Non-CS2 devices print each ticket
     * through the static zpSDK_2 calls; CS2 devices hand the list to printTicketsOnPrinter.
     * prePrint runs after the zpSDK_2 loop ends, whether it finished or was stopped.
     */
    private void printTicketsOnDevice(String currency){
        String printflag = "";
        try {
            printflag = App.getOrderId().substring(0, App.getOrderId().indexOf("_"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (printflag.equals("") ||!printflag.equals("CS2")) {
        for (int i = 0; i < printTickets.size(); i++) {
            // spare1 holds the amount as text; "%.2f" formats "15.5" as "15.50" for the amount
            // lines.
            Double payAmt = Double.parseDouble(printTickets.get(i).getSpare1());
            String amount = String.format("%.2f", payAmt);
            // If the first SDK call returns false, the loop shows the toast on the UI thread and
            // returns without calling prePrint.
            if (true != zpSDK_2.a(56.0D, 198.0D)) {
                dismissLoading();
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(AdditionalTicket.this, "创建打印页面失败", Toast.LENGTH_LONG).show();
                    }
                });
                return;
            } else {
                zpSDK_2.a();
            }
                zpSDK_2.b = false;//是否连续打印
                // Each ticket gets three blocks (乘车联, 报销联, 存根联) with the same lines: title, route,
                // date, amount, barcode text passed with the BARCODE2D_QRCODE constant, surcharge
                // number and ticket number. Within a block the second argument grows by 4 per
                // line: 4 to 24, 64 to 84 and 162 to 182.
                zpSDK_2.a(0.0D, 4, " 乘车联(附加费)", "黑体", 3.5D, 0, false, false, false);
                zpSDK_2.a(0.0D, 8, "路线：" + printTickets.get(i).getRouteName(), "黑体", 3.5D, 0, false, false, false);
                zpSDK_2.a(0.0D, 12, "乘车日期：" + printTickets.get(i).getLineDate(), "黑体", 3.5D, 0, false, false, false);
                zpSDK_2.a(0.0D, 16, "金额：" + currency + "  " + amount, "黑体", 3.5D, 0, false, false, false);
                zpSDK_2.a(37.0D, 16, printTickets.get(i).getBarcode(), zpSDK_2.a.BARCODE2D_QRCODE, 3, 3, 0);
                zpSDK_2.a(0.0D, 20, printTickets.get(i).getBarcode() + "(附加票号)", "黑体", 3.5D, 0, false, false, false);
                zpSDK_2.a(0.0D, 24, printTickets.get(i).getOldsysticketno() + "(车票号)", "黑体", 3.5D, 0, false, false, false);
                zpSDK_2.a(0.0D, 64, "报销联(附加费)", "黑体", 3.5D, 0, false, false, false);
                zpSDK_2.a(0.0D, 68, "路线：" + printTickets.get(i).getRouteName(), "黑体", 3.5D, 0, false, false, false);
                zpSDK_2.a(0.0D, 72, "乘车日期：" + printTickets.get(i).getLineDate(), "黑体", 3.5D, 0, false, false, false);
                zpSDK_2.a(0.0D, 76, "金额：" + currency + "  " + amount, "黑体", 3.5D, 0, false, false, false);
                zpSDK_2.a(37.0D, 76, printTickets.get(i).getBarcode(), zpSDK_2.a.BARCODE2D_QRCODE, 3, 3, 0);
                zpSDK_2.a(0.0D, 80, printTickets.get(i).getBarcode() + "(附加票号)", "黑体", 3.5D, 0, false, false, false);
                zpSDK_2.a(0.0D, 84, printTickets.get(i).getOldsysticketno() + "(车票号)", "黑体", 3.5D, 0, false, false, false);
                zpSDK_2.a(0.0D, 162, "存根联（附加费）", "黑体", 3.0D, 0, false, false, false);
                zpSDK_2.a(0.0D, 166, "路线：" + printTickets.get(i).getRouteName(), "黑体", 3.5D, 0, false, false, false);
                zpSDK_2.a(0.0D, 170, "乘车日期：" + printTickets.get(i).getLineDate(), "黑体", 3.5D, 0, false, false, false);
                zpSDK_2.a(0.0D, 174, "金额：" + currency + "  " + amount, "黑体", 3.5D, 0, false, false, false);
                zpSDK_2.a(37.0D, 174, printTickets.get(i).getBarcode(), zpSDK_2.a.BARCODE2D_QRCODE, 3, 3, 0);
                zpSDK_2.a(0.0D, 178, printTickets.get(i).getBarcode() + "(附加票号)", "黑体", 3.5D, 0, false, false, false);
                zpSDK_2.a(0.0D, 182, printTickets.get(i).getOldsysticketno() + "(车票号)", "黑体", 3.5D, 0, false, false, false);
                try {
                    zpSDK_2.a(false);
                    zpSDK_2.b();
                    try {
                        // The device is resolved again from the stored address; if that throws,
                        // printerDevice keeps its earlier value, and if it is null the getName
                        // call throws into the outer catch.
                        printerDevice = btAdapter.getRemoteDevice(App.getServerTime());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogUtil.logDebug("test1234拿到的设备名称：" + printerDevice.getName());
                    // AK912 and Printer devices get argument 10 and every other name gets 7; the
                    // name comes from the device resolved just above.
                    if (printerDevice.getName() != null && ("AK912".equals(printerDevice.getName()) || "Printer".equals(printerDevice.getName()))) {
                        LogUtil.logDebug("test是AK912、Printer的进来。");
                        zpSDK_2.a(10);//AK912、Printer 打印机
                    } else {
                        LogUtil.logDebug("test其他的进来。");
                        try {
                            zpSDK_2.a(7);//其他的打印机
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //监听打印机的状态
                int printResult = 0;
                try {
                    printResult = zpSDK_2.b(8000);
                    LogUtil.logDebug("test111iii11:" + printResult);
                } catch (Exception e) {
                    e.printStackTrace();
                }
              // Any result other than 0 or -128 shows the SDK's message in a modal dialog. A
              // return of 1 decrements i, so the loop's increment reprints the same ticket; any
              // other return breaks out, and prePrint still runs after the loop.
              if(printResult != 0 && printResult != -128) {
                    dismissLoading();
                    // The plain out-of-paper message is replaced by a prompt telling the user to
                    // load paper and press 确定.
                    if ("打印机缺纸".equals(zpSDK_2.a_4.trim())) {
                        zpSDK_2.a_4 = "打印机缺纸，请放好原料点击“确定”继续打印!";
                    }
                    if (messageDialog.showModal(zpSDK_2.a_4, "错误") != 1) {
                        dismissLoading();
                        break;
                    }
                    i--;
                    continue;
                }
            }
            // prePrint starts a network request and shows the loading view, so it is posted to the
            // UI thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    prePrint();
                }
            });
            return;
        }else{
            // CS2 devices reach this branch only after printJob has been created and connected on
            // the same thread in showPrintDialog.
            printTicketsOnPrinter(printTickets);
        }
    }

    /**
     * Prints each ticket through printJob with the same three blocks as the zpSDK_2 path, at 30
     * units per line (20 to 170, 410 to 560, 1250 to 1400), using the currencyCode field for the
     * amount lines.
     */
    private void printTicketsOnPrinter(ArrayList<ticketPrintBean> printTickets) {
        for (int i = 0; i < printTickets.size(); i++) {
            Double payAmt = Double.parseDouble(printTickets.get(i).getSpare1());
            String amount = String.format("%.2f", payAmt);
            // Each ticket starts with printJob.b(456, 1584) and ends with a(0, 3) and b() before
            // its status is read.
            printJob.b(456, 1584);
            printJob.a(0,20,"乘车联(附加费)",2,0,0,false,false);
            printJob.a(0,50,"路线："+printTickets.get(i).getRouteName(),2,0,0,false,false);
            printJob.a(0,80,"乘车日期："+printTickets.get(i).getLineDate(),2,0,0,false,false);
            printJob.a(0,110,"金额："+currencyCode+"  "+amount,2,0,0,false,false);
            printJob.a(250, 110, printTickets.get(i).getBarcode(),0,4,0);
            printJob.a(0,140,printTickets.get(i).getBarcode()+"(附加票号)",2,0,0,false,false);
            printJob.a(0,170,printTickets.get(i).getOldsysticketno()+"(车票号)",2,0,0,false,false);
            printJob.a(0,410,"报销联(附加费)",2,0,0,false,false);
            printJob.a(0,440,"路线："+printTickets.get(i).getRouteName(),2,0,0,false,false);
            printJob.a(0,470,"乘车日期："+printTickets.get(i).getLineDate(),2,0,0,false,false);
            printJob.a(0,500,"金额："+currencyCode+"  "+amount,2,0,0,false,false);
            printJob.a(250, 500, printTickets.get(i).getBarcode(),0,4,0);
            printJob.a(0,530,printTickets.get(i).getBarcode()+"(附加票号)",2,0,0,false,false);
            printJob.a(0,560,printTickets.get(i).getOldsysticketno()+"(车票号)",2,0,0,false,false);
            printJob.a(0,1250,"存根联（附加费）",2,0,0,false,false);
            printJob.a(0,1280,"路线："+printTickets.get(i).getRouteName(),2,0,0,false,false);
            printJob.a(0,1310,"乘车日期："+printTickets.get(i).getLineDate(),2,0,0,false,false);
            printJob.a(0,1340,"金额："+currencyCode+"  "+amount,2,0,0,false,false);
            printJob.a(250, 1340, printTickets.get(i).getBarcode(),0,4,0);
            printJob.a(0,1370,printTickets.get(i).getBarcode()+"(附加票号)",2,0,0,false,false);
            printJob.a(0,1400,printTickets.get(i).getOldsysticketno()+"(车票号)",2,0,0,false,false);
            printJob.a(0,3);
            printJob.b();
            //监听打印机的状态
            LogUtil.logDebug("test111iii:" + printStatus);
            // printStatus is read after each page: 0 goes on, -1 and 1 show the matching prompt,
            // and any other value shows an empty message. A modal return of 1 decrements i; for
            // example a failure at i = 2 sets i to 1, and the loop's increment brings it back to
            // 2.
            printStatus = printJob.c();
            if (printStatus != 0) {
                dismissLoading();
                String printerStatus = "";
                if (printStatus == -1) {
                    printerStatus = "打印机连接异常，请重新启动打印机点击“确定”继续打印！";//打印连接异常
                } else if (printStatus == 1) {
                    printerStatus = "打印机缺纸，请放好原料点击“确定”继续打印!";//打印机缺纸了
                }
                if (messageDialog.showModal(printerStatus, "错误") != 1) {
                    dismissLoading();
                    break;
                }
                i--;
            }
        }
        // printJob.a() is called after the loop and again inside the UI runnable once prePrint has
        // been started.
        printJob.a();
        runOnUiThread(new Runnable() {
            public void run() {
                prePrint();
                printJob.a();
            }
        });
    }

    /**
     * Posts doPrePrint with no parameters after printing; success reruns queryTicket with the
     * field's current text so the ticket list is reloaded.
     */
    private void prePrint() {//调接口
        RequestParams params = new RequestParams();
        LogUtil.logDebug("test12345调用了。。。。。。");
        NetworkRequests.post(this,App.apiUrl + "api/appapi/doPrePrint", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public String onSuccess(String string) {
                // The reload and the loading-view dismissal are posted to the UI thread because
                // they touch views.
                AdditionalTicket.this.runOnUiThread(new Runnable() {
                    public void run() {
                        dismissLoading();
                        queryTicket();
                    }
                });
                LogUtil.logDebug("test1234567" + string);
                return string;
            }

            @Override
            public void onFailure(Throwable error, String msg) {
                // On failure the user gets the transport message and then a second toast asking to
                // issue the ticket again.
                dismissLoading();
                Toast.makeText(AdditionalTicket.this, msg, Toast.LENGTH_LONG).show();
                LogUtil.logDebug("获取线路时间失败，" + msg);
                AdditionalTicket.this.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(AdditionalTicket.this, "附加票更新失败,请重新出票", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * Scans all outbound rows and treats any row with an entry in checkedItems as chosen, whether
     * that entry is true or false; the last such row supplies the name and the three prices. With
     * no entries the fields become empty. Every currencyIndex branch stores the name alone.
     */
    @Override
    public void itemClick_go(View v) {
        goPosition = (Integer) v.getTag();
        HashMap<Integer, Boolean> checkedItems = goTripAdapter.checkedItems;
        String goTicketName = "";
        String goPriceCh = "";
        String goPriceHk = "";
        String goPriceAm = "";
        for (int i = 0; i < goTripAdapter.getCount(); i++) {
            if (checkedItems.get(i) != null)
            {
                returnTripBean bean = (returnTripBean) goTripAdapter.getItem(i);
                goTicketName = bean.getStpName();
                goPriceCh = bean.getStpMoneyCh();
                goPriceHk = bean.getStpMoneyHk();
                goPriceAm = bean.getStpMoneyAm();
            }
        }
        if(currencyIndex == 1){
            AdditionalTicket.this.goTicketNamePrice = goTicketName;
        }else if(currencyIndex == 2){
            AdditionalTicket.this.goTicketNamePrice = goTicketName;
        }else if(currencyIndex == 3){
            AdditionalTicket.this.goTicketNamePrice = goTicketName;
        }else{
            AdditionalTicket.this.goTicketNamePrice = goTicketName;
        }
        // The locals shadow the fields of the same names, so the fields are written through
        // AdditionalTicket.this.
        AdditionalTicket.this.goPriceCh = goPriceCh;
        AdditionalTicket.this.goPriceHk = goPriceHk;
        AdditionalTicket.this.goPriceAm = goPriceAm;
        LogUtil.logDebug("test123456783333333" + goTicketName);
        // The tapped row's bean is read only for the log line.
        returnTripBean bean = (returnTripBean) goTripAdapter.getItem(goPosition);
        String asName = bean.getStpName();
        LogUtil.logDebug("监听到的内容：" + goPosition + asName);
    }

    /**
     * Same scan as itemClick_go over the return rows: the last row with any checkedItems entry
     * sets the return name and prices, and no entries leave them empty.
     */
    @Override
    public void itemClick_back(View v) {
        backPosition = (Integer) v.getTag();
        HashMap<Integer, Boolean> checkedItems = backTripAdapter.checkedItems;
        String backTicketName = "";
        String backPriceCh = "";
        String backPriceHk = "";
        String backPriceAm = "";
        for (int i = 0; i < backTripAdapter.getCount(); i++) {
            if (checkedItems.get(i) != null){
                returnTripBean bean = (returnTripBean) backTripAdapter.getItem(i);
                backTicketName = bean.getStpName();
                backPriceCh = bean.getStpMoneyCh();
                backPriceHk = bean.getStpMoneyHk();
                backPriceAm = bean.getStpMoneyAm();
            }
        }
        if(currencyIndex == 1){
            AdditionalTicket.this.backTicketNamePrice = backTicketName;
        }else if(currencyIndex == 2){
            AdditionalTicket.this.backTicketNamePrice = backTicketName;
        }else if(currencyIndex == 3){
            AdditionalTicket.this.backTicketNamePrice = backTicketName;
        }else{
            AdditionalTicket.this.backTicketNamePrice = backTicketName;
        }
        AdditionalTicket.this.backPriceCh = backPriceCh;
        AdditionalTicket.this.backPriceHk = backPriceHk;
        AdditionalTicket.this.backPriceAm = backPriceAm;
        LogUtil.logDebug("test123456782222222222222222222222" + backTicketName);
        // The tapped return row is read only for logging.
        returnTripBean bean = (returnTripBean) backTripAdapter.getItem(backPosition);
        String aid = bean.getStpName();
        LogUtil.logDebug("监听到的内容2：" + backPosition + aid);
    }

    /**
     * Shows the tickets the server returned for confirmation. 打印 is the negative button and 取消 the
     * positive one, and the dialog cannot be cancelled with back.
     */
    public void showPrintDialog() {
        View book_ticket_print = LayoutInflater.from(this).inflate(R.layout.book_ticket_print, null);
        AlertDialog.Builder builder = App.instance.createDialogBuilder(this);
        builder.setView(book_ticket_print);
        StringBuilder printStr = new StringBuilder();

        // currencyCode follows currencyIndex; index 0 keeps the previous code. printSurcharge
        // rejects index 0 before any request, so that case does not reach this dialog from there.
        if(currencyIndex == 1){
            currencyCode = "HKD";
        }else if(currencyIndex == 2){
            currencyCode = "RMB";
        }else if(currencyIndex == 3){
            currencyCode = "MOP";
        }
        // Each ticket adds date, route, price with currency code, surcharge number and ticket
        // number, followed by a dashed separator.
        for (ticketPrintBean bean : printTickets) {
            printStr.append("\n日期:" + bean.getLineDate() + "\n路线:" + bean.getRouteName() + "\n票价:" + bean.getSpare1() + currencyCode + "\n" + bean.getBarcode() + "(附加票号)\n" + bean.getOldsysticketno() + "(车票号)\n-----------------------");
        }
        TextView customTitleView = new TextView(this);
        customTitleView.setTextSize(20);
        customTitleView.setText("确定打印(共" + printTickets.size() + "张)");
        builder.setCustomTitle(customTitleView);
        TextView tv_ticket_content = (TextView) book_ticket_print.findViewById(R.id.tv_ticket_content);
        tv_ticket_content.setText(printStr.toString());
        builder.setNegativeButton("打印", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                // Sets the dialog's private mShowing field to true through reflection before the
                // print work starts.
                setDialogShowing(dialog, true);
                String printerflag = "";
                try {
                    printerflag = App.getOrderId().substring(0, App.getOrderId().indexOf("_"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // On CS2 devices a background thread creates printJob and connects it to the
                // stored printer address; only a successful connect leads to printTicketsOnDevice,
                // which for CS2 goes on to printTicketsOnPrinter.
                if (printerflag.equals("CS2")) {//手机是CS2默认是连接打印机
                    showLoadingDialog("出票中，请稍后！");
                    new Thread(new Runnable() {
                        public void run() {
                            printJob = new zpSDK.zpSDK.b(AdditionalTicket.this);
                            try {
                                if (printJob == null) {
                                    printJob = new zpSDK.zpSDK.b(AdditionalTicket.this);
                                }
                                if (printJob.a(App.getServerTime())) {//开始连接打印机
                                    printTicketsOnDevice(currencyCode);
                                } else {
                                    dismissLoading();
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(AdditionalTicket.this, "打印机没连接上,请重新登录", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else if (title2.getText().toString().equals("打印机已连接")) {
                    showLoadingDialog("出票中，请稍后！");
                    new Thread(new Runnable() {
                        public void run() {
                            printTicketsOnDevice(currencyCode);
                        }
                    }).start();
                } else {
                    Toast.makeText(AdditionalTicket.this, "请先连接打印机", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //关闭对话框
            }
        });
        // With cancellation off, back and outside taps do not close the dialog; the user must
        // press one of the two buttons.
        builder.setCancelable(false);
        builder.show();
    }


    /**
     * Writes the private mShowing field found on the dialog's superclass, or on the superclass
     * above it if the first lookup fails; a failure at both levels is ignored.
     */
    public void setDialogShowing(DialogInterface dialog, boolean shown) {
        try {
            Field field = dialog.getClass().getSuperclass()
                    .getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, shown);
        } catch (Exception e) {
            try {
                Field field = dialog.getClass().getSuperclass()
                        .getSuperclass().getDeclaredField("mShowing");
                field.setAccessible(true);
                field.set(dialog, shown);
            } catch (Exception e1) {
            }

        }
    }

    /**
     * The tag gives the tapped ticket's row, whose id and route name feed the bind dialog.
     */
    @Override
    public void itemClick_ticket(View v) {
        LogUtil.logDebug("点击了绑定");
        int ticketPosition = (Integer) v.getTag();
        ticketBean bean = (ticketBean) ticketListAdapter.getItem(ticketPosition);
        String ticketId = bean.getId();
        String routeName = bean.getRouteName();
        showBindDialog(ticketId, routeName);
    }

    /**
     * Builds a dialog that binds a surcharge ticket number to the given ticket; 确定 calls
     * bindTicket, which reads ticketNoEdit.
     */
    private void showBindDialog(final String ticketId,String routeName) {//绑定附加票
        View additional_ticket_bd = LayoutInflater.from(this).inflate(R.layout.additional_ticket_bd, null);
        AlertDialog.Builder builder = App.instance.createDialogBuilder(this);
        builder.setView(additional_ticket_bd);
        builder.setTitle("绑定附加票");
        TextView tv_route = (TextView) additional_ticket_bd.findViewById(R.id.tv_route);
        TextView tv = (TextView) additional_ticket_bd.findViewById(R.id.tv);
        // Stored in the field so bindTicket can read the entered number after the dialog closes.
        ticketNoEdit = (EditText) additional_ticket_bd.findViewById(R.id.edt_ticketNo);
        tv_route.setText(routeName);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                bindTicket(ticketId);
            }
        });
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //关闭对话框
                setDialogShowing(dialog, true);
            }
        });
        builder.show();

    }

    /**
     * Marks printing enabled, looks up the bonded printer again, resolves its name and reconnects
     * on a background thread unless the stored state says no connection is needed.
     */
    private void resumePrinter() {
        PrinterState.enabled = true;
        try {
            //查询可以连接的蓝牙适配器
            if (btAdapter.isEnabled()) {
                findBondedPrinter();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.logDebug("mikaonResume()运行-----");
        //查询可以连接的蓝牙适配器
        try {
            // Resolves the device from the stored address; with no address found, getRemoteDevice
            // throws and printerName stays null.
            btAdapter = BluetoothAdapter.getDefaultAdapter();
            printerDevice = btAdapter.getRemoteDevice(App.getServerTime());
            printerName = printerDevice.getName();
            PrinterState.deviceNameKey = printerName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        title2.setVisibility(View.VISIBLE);
        // The label turns green when an opened printer object exists or when a zpSDK_2 connect has
        // left printerBusy set.
        if ((PrinterState.printerOpened && (PrinterState.printer != null)) || PrinterState.printerBusy) {
            title2.setTextColor(getResources().getColor(R.color.green));
            title2.setText("打印机已连接");
            PrinterState.printerReady = true;
        }
        String connectState = PrinterState.connectStateKey;
        // connectDevice is skipped only when connectStateKey is "0" and either printerBusy is set
        // or the name is neither Printer nor HDT312A. For example, "0" with "T10 BT Printer" and
        // not busy is skipped, "0" with "Printer" and not busy connects, and any other state
        // connects.
        if (!("0".equals(connectState) && (PrinterState.printerBusy || !"Printer".equals(printerName)))
                || !("0".equals(connectState) && (PrinterState.printerBusy || !"HDT312A".equals(printerName)))) {
            new Thread(new Runnable() {
                public void run() {
                    connectDevice();
                }
            }).start();
        }
    }

    /**
     * Finds the first bonded device whose name is in the supported list and stores its address
     * through App.setServerTime; with no match the stored address is left unchanged.
     */
    public void findBondedPrinter() {
        // 获取蓝牙适配器
        btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter == null) {
            ToastUtil.showToast(this, "没有找到蓝牙适配器");
        } else {
            if (!btAdapter.isEnabled()) {
                // 蓝牙没开启，请求打开蓝牙
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // Asks the user to turn Bluetooth on with request code 2, but the bonded-device
                // scan below still runs while it is off.
                startActivityForResult(enableIntent, 2);
            }
            if (btAdapter != null) {
                // The bonded devices come in the order the Set returns them, so with several
                // supported printers the first one met wins.
                Set<BluetoothDevice> pairedDevices = btAdapter.getBondedDevices();
                if (pairedDevices != null && pairedDevices.size() > 0) {
                    // 遍历已配对的设备
                    for (BluetoothDevice device : pairedDevices) {
                        // 找到第一台支持型号的蓝牙打印机
                        if (device.getName() != null && ("AK912".equals(device.getName()) || "HDT312A".equals(device.getName()) || "ACT-58LY".equals(device.getName())
                                || "T12 BT Printer".equals(device.getName()) || "T10 BT Printer".equals(device.getName()) || "Printer".equals(device.getName()))) {
                            // 存储此打印机地址
                            App.setServerTime(device.getAddress());
                            // Finding a Printer device clears PrinterState.printer, so
                            // resumePrinter's opened-printer check no longer passes for an old
                            // object.
                            if ("Printer".equals(device.getName())) {
                                PrinterState.printer = null;//清空连接
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs on a background thread from resumePrinter. Printer and HDT312A connect through zpSDK_2
     * unless printerBusy is set; T10, ACT-58LY and T12 devices get a PrinterState.printer object
     * tied to printerHandler. An AK912, though found by findBondedPrinter, matches no branch here.
     */
    private void connectDevice() {
        String deviceName = null;
        BluetoothDevice device = null;
        try {
            btAdapter = BluetoothAdapter.getDefaultAdapter();
            device = btAdapter.getRemoteDevice(App.getServerTime());
            deviceName = device.getName();
            PrinterState.deviceNameKey = deviceName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if ((deviceName != null && "T10 BT Printer".equals(deviceName)) || (deviceName != null && "ACT-58LY".equals(deviceName))
                || (deviceName != null && "T12 BT Printer".equals(deviceName)) || (deviceName != null && "Printer".equals(deviceName)) || (deviceName != null && "HDT312A".equals(deviceName))) {
            // The zpSDK_2 branch needs printerBusy unset, so a successful connect, which sets
            // printerBusy through printerSigned, stops repeat connects by later calls.
            if ((deviceName != null && "Printer".equals(deviceName)) && !PrinterState.printerBusy || (deviceName != null && "HDT312A".equals(deviceName) && !PrinterState.printerBusy)) {
                //真正连接到蓝牙打印设备上
                try {
                    // Only a true result is followed by the two further zpSDK_2 calls; a thrown
                    // exception leaves printerSigned at its earlier value.
                    printerSigned = zpSDK_2.a(btAdapter, device);
                    LogUtil.logDebug("123456sign:" + printerSigned);
                    if (printerSigned) {
                        zpSDK_2.b();
                        zpSDK_2.b(1000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                PrinterState.printerBusy = printerSigned;
            } else if ((deviceName != null && "T10 BT Printer".equals(deviceName)) || (deviceName != null && "ACT-58LY".equals(deviceName))
                    || (deviceName != null && "T12 BT Printer".equals(deviceName))) {
                try {
                    // The returned object is given printerHandler, and the string form of its d()
                    // result becomes connectStateKey, which resumePrinter compares with "0".
                    PrinterState.printer = e.a(device, printerHandler);
                    //连接打印机
                    PrinterState.printer.a();
                    PrinterState.connectStateKey = Integer.toString(PrinterState.printer.d());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs there and
     * can update title2. Message 101 sets the connected state; 102, 103 and 104 clear it.
     */
    private Handler printerHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:   //设备已连接

                    PrinterState.printerOpened = connectPrinter = true;
                    title2.setVisibility(View.VISIBLE);
                    title2.setTextColor(getResources().getColor(R.color.green));
                    title2.setText("打印机已连接");
                    PrinterState.printerReady = true;
                    LogUtil.logDebug("test77打印机连接成功！");
                    break;
                // The three failure codes set the same state; they change the label text but not
                // its colour.
                case 102:   //连接失败
                    PrinterState.printerOpened = connectPrinter = false;
                    title2.setVisibility(View.VISIBLE);
                    title2.setText("打印机无连接");
                    PrinterState.printerReady = false;
                    LogUtil.logDebug("test77打印机连接失败！");
                    break;
                case 103:
                    PrinterState.printerOpened = connectPrinter = false;
                    title2.setVisibility(View.VISIBLE);
                    title2.setText("打印机无连接");
                    PrinterState.printerReady = false;
                    LogUtil.logDebug("test77打印机连接关闭！");
                    break;
                case 104:
                    PrinterState.printerOpened = connectPrinter = false;
                    title2.setVisibility(View.VISIBLE);
                    title2.setText("打印机无连接");
                    PrinterState.printerReady = false;
                    LogUtil.logDebug("test77打印机连接关闭！");
                    break;
            }
        }

    };

    /**
     * Starts HorizonService again whenever it receives a broadcast; as a static class it holds no
     * reference to an activity.
     */
    public static class AlarmReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            context.startService(new Intent(context, HorizonService.class));
        }

    }

    /**
     * Sends the entered surcharge number with the ticket id; an empty field shows a toast and
     * sends nothing.
     */
    private void bindTicket(String ticketId) {
        if (ticketNoEdit.getText().toString().equals("")) {
            Toast.makeText(AdditionalTicket.this, "请输入需要绑定的附加号", Toast.LENGTH_SHORT).show();
        } else {
            RequestParams params = new RequestParams();
            params.add("ticketId", ticketId);
            params.add("specialTiketNo", ticketNoEdit.getText().toString());
            LogUtil.logDebug("test1234567绑定的信息返回：" + App.apiUrl + "api/appapi/bindingSpecialTicket?" + params);
            NetworkRequests.post(this,App.apiUrl + "api/appapi/bindingSpecialTicket", params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    showLoading();
                }

                @Override
                public String onSuccess(String string) {
                    dismissLoading();
                    LogUtil.logDebug("test1234567绑定的信息返回：" + string);
                    Result2 result = JSON.parseObject(string, Result2.class);
                    // An error code of 0 means bound, and the ticket list is reloaded with the
                    // query field's current text.
                    if (result.getErrorCode() != 0) {
                        Toast.makeText(AdditionalTicket.this, "绑定失败，" + result.getErrorMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AdditionalTicket.this, "绑定成功", Toast.LENGTH_SHORT).show();
                        queryTicket();//绑定成功后刷新页面
                    }
                    return string;
                }

                @Override
                public void onFailure(Throwable error, String msg) {
                    dismissLoading();
                    Toast.makeText(AdditionalTicket.this, msg, Toast.LENGTH_LONG).show();
                    LogUtil.logDebug("获取线路时间失败，" + msg);
                }
            });
        }
    }

    /**
     * The log line prints backPosition before it is updated from the tag. With isChecked false the
     * tapped return row's name and prices become the selection; with isChecked true the selection
     * is cleared, so printSurcharge skips the return direction.
     */
    @Override
    public void onItemCheck2(View view, Boolean isChecked) {
        LogUtil.logDebug("test1234这个是得到的内容：" + backPosition);
        backPosition = (Integer) view.getTag();
        HashMap<Integer, Boolean> checkedItems = backTripAdapter.checkedItems;
        if (!isChecked) {
            returnTripBean bean = (returnTripBean) backTripAdapter.getItem(backPosition);
            String backTicketNames = bean.getStpName();
            String backPriceChs = bean.getStpMoneyCh();
            String backPriceHks = bean.getStpMoneyHk();
            String backPriceAms = bean.getStpMoneyAm();
            // Unlike itemClick_back, this writes the backTicketName field, which printSurcharge
            // uses in its "price not set" toast; every currencyIndex branch stores the name alone.
            backTicketName = backTicketNames;
            if(currencyIndex == 1){
                AdditionalTicket.this.backTicketNamePrice = backTicketName ;
            }else if(currencyIndex == 2){
                AdditionalTicket.this.backTicketNamePrice = backTicketName;
            }else if(currencyIndex == 3){
                AdditionalTicket.this.backTicketNamePrice = backTicketName;
            }else{
                AdditionalTicket.this.backTicketNamePrice = backTicketName ;
            }
            AdditionalTicket.this.backPriceCh = backPriceChs;
            AdditionalTicket.this.backPriceHk = backPriceHks;
            AdditionalTicket.this.backPriceAm = backPriceAms;
        } else {
            backTicketNamePrice = "";
            backPriceCh = "";
            backPriceHk = "";
            backPriceAm = "";
        }
        LogUtil.logDebug("test123456782222222222222222222222" + backTicketName);
    }

    /**
     * Outbound counterpart of onItemCheck2: isChecked false records the tapped row's name and
     * prices, and isChecked true clears them so printSurcharge skips the outbound direction.
     */
    @Override
    public void onItemCheck(View view, Boolean isChecked) {
        goPosition = (Integer) view.getTag();
        if (!isChecked) {//没选中
            returnTripBean bean = (returnTripBean) goTripAdapter.getItem(goPosition);
            String goTicketNames = bean.getStpName();
            String goPriceChs = bean.getStpMoneyCh();
            String goPriceHks = bean.getStpMoneyHk();
            String goPriceAms = bean.getStpMoneyAm();
            // Writes the goTicketName field used by printSurcharge's toasts; the currency branches
            // all store the same name.
            goTicketName = goTicketNames;
            if(currencyIndex == 1){
                AdditionalTicket.this.goTicketNamePrice = goTicketName ;
            }else if(currencyIndex == 2){
                AdditionalTicket.this.goTicketNamePrice = goTicketName;
            }else if(currencyIndex == 3){
                AdditionalTicket.this.goTicketNamePrice = goTicketName;
            }else{
                AdditionalTicket.this.goTicketNamePrice = goTicketName ;
            }
            AdditionalTicket.this.goPriceCh = goPriceChs;
            AdditionalTicket.this.goPriceHk = goPriceHks;
            AdditionalTicket.this.goPriceAm = goPriceAms;
        } else {
            goTicketNamePrice = "";
            goPriceCh = "";
            goPriceHk = "";
            goPriceAm = "";
        }
        LogUtil.logDebug("test12345678333333333333333333333" + goTicketName);
    }
}
