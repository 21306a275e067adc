package cn.telrinex.coach1.ui.book;

import android.bluetooth.BluetoothAdapter;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import cn.telrinex.coach1.R;
import cn.telrinex.coach1.base.BaseActivity;

public class BookLongTrip extends BaseActivity implements View.OnClickListener {

    private RadioButton modeButton1;

    private RadioButton modeButton2;
    private RadioGroup modeGroup;
    private Spinner changeTicketSpinner;
    /**
     * goRow1 to goRow8 are shown in ascending order by showGoRows, so row n only appears when the
     * count is at least n.
     */
    private LinearLayout goRow1;

    private LinearLayout goRow2;

    private LinearLayout goRow3;

    private LinearLayout goRow4;

    private LinearLayout goRow5;

    private LinearLayout goRow6;

    private LinearLayout goRow7;

    private LinearLayout goRow8;

    /**
     * backRow1 to backRow8 follow the same ascending rule in showBackRows.
     */
    private LinearLayout backRow1;

    private LinearLayout backRow2;

    private LinearLayout backRow3;

    private LinearLayout backRow4;

    private LinearLayout backRow5;

    private LinearLayout backRow6;

    private LinearLayout backRow7;

    private LinearLayout backRow8;

    private EditText detailEdit1;

    private EditText detailEdit2;

    private EditText detailEdit3;

    private EditText detailEdit4;

    private EditText detailEdit5;

    private EditText detailEdit6;

    private EditText detailEdit7;

    private EditText detailEdit8;

    private EditText backEdit1;

    private EditText backEdit2;

    private EditText backEdit3;

    private EditText backEdit4;

    private EditText backEdit5;

    private EditText backEdit6;

    private EditText backEdit7;

    private EditText backEdit8;
    private EditText backPrice1;

    private EditText backPrice2;

    private EditText backPrice3;

    private EditText backPrice4;

    private EditText backPrice5;

    private EditText backPrice6;

    private EditText backPrice7;

    private EditText backPrice8;

    private EditText goEdit1;

    private EditText goEdit2;

    private EditText goEdit3;

    private EditText goEdit4;

    private EditText goEdit5;

    private EditText goEdit6;

    private EditText goEdit7;

    private EditText goEdit8;

    private EditText goPriceEdit1;

    private EditText goPriceEdit2;

    private EditText goPriceEdit3;

    private EditText goPriceEdit4;

    private EditText goPriceEdit5;

    private EditText goPriceEdit6;

    private EditText goPriceEdit7;

    private EditText goPriceEdit8;

    private EditText detailEdit17;

    private EditText detailEdit18;

    private EditText detailEdit19;

    private EditText detailEdit20;

    private EditText detailEdit21;

    private EditText detailEdit22;

    private EditText detailEdit23;

    private EditText detailEdit24;

    /**
     * detailText17 to detailText24 are the second field of the first segment for rows 1 to 8 in
     * mode 0 of buildPayload.
     */
    private String detailText17;

    private String detailText18;

    private String detailText19;

    private String detailText20;

    private String detailText21;

    private String detailText22;

    private String detailText23;

    private String detailText24;

    private String detailText25;

    private String detailText27;

    private String detailText28;

    private String detailText29;

    private String detailText30;

    private String detailText31;

    private String detailText32;
    private ScrollView goScroll;
    private ScrollView allScroll;
    private ScrollView scrollView;
    private String backName1;
    private String backName2;
    private String backName3;
    private String backName4;
    private String backName5;
    private String backName6;
    private String backName7;
    private String backName8;
    /**
     * detailText1 to detailText8 open row n in mode 0 of buildPayload, and detailText9 to
     * detailText16 open that row's second segment.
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

    /**
     * backCode n and backName n form the single segment of row n in mode 1 of buildPayload, code
     * first.
     */
    private String backCode1;

    private String backCode2;

    private String backCode3;

    private String backCode4;

    private String backCode5;

    private String backCode6;

    private String backCode7;

    private String backCode8;
    /**
     * One-element arrays, so an adapter built from either one shows a single entry instead of
     * none.
     */
    private String[] defaultOptions = {""};
    private String[] changeTicketOptions = {""};
    /**
     * Static and public, so one adapter is shared by every instance of this activity and outlives
     * any single one.
     */
    public static BluetoothAdapter bluetoothAdapter;

    public enum PayType {
        cash, Octopuscard, VISA, UnionPay, MasterCard, WeChatpay, alipay, Mcardalipay
    }

    // 显示去程行
    private void showGoRows(String rows) {
        // Rows are only ever made visible here, never hidden, so calling with a smaller count
        // after a larger one leaves the extra rows showing. A value other than "1" to "8" changes
        // nothing. A null string throws NullPointerException, because a switch on a String calls
        // hashCode on it.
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
        // Same rule as for the outbound rows: the count is cumulative and show-only. For example,
        // "3" shows backRow1 to backRow3 and leaves rows 4 to 8 as they were. Unknown counts are
        // ignored, and null throws.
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
        // The result is null when dailyNumber is neither 0 nor 1, or when rows is not "1" to "8".
        // Comparing on the literal side means a null rows also yields null instead of throwing.
        // Values are joined without escaping, so a "," or "#" inside one would shift the fields
        // for whoever splits the string.
        String expansion = null;
        // Mode 0: each row adds two "#" segments of two fields each, so rows "n" gives 2n
        // segments. For example, "1" gives four values laid out as "a,b#c,d".
        if (dailyNumber == 0) {
            // Each branch repeats all earlier rows in the same order, so a change to one row must
            // be made in every later branch too.
            if ("1".equals(rows)) {
                expansion = detailText1 + "," + detailText17 + "#" + detailText9 + ","
                        + detailText25;
            } else if ("2".equals(rows)) {
                expansion = detailText1 + "," + detailText17 + "#" + detailText9 + "," + detailText25
                        + "#" + detailText2 + "," + detailText18 + "#" + detailText10 + ","
                        + detailText25;
            } else if ("3".equals(rows)) {
                expansion = detailText1 + "," + detailText17 + "#" + detailText9 + "," + detailText25
                        + "#" + detailText2 + "," + detailText18 + "#" + detailText10 + ","
                        + detailText25 + "#" + detailText3 + "," + detailText19 + "#" + detailText11
                        + "," + detailText27;

            } else if ("4".equals(rows)) {
                expansion = detailText1 + "," + detailText17 + "#" + detailText9 + "," + detailText25
                        + "#" + detailText2 + "," + detailText18 + "#" + detailText10 + ","
                        + detailText25 + "#" + detailText3 + "," + detailText19 + "#" + detailText11
                        + "," + detailText27 + "#" + detailText4 + "," + detailText20 + "#"
                        + detailText12 + "," + detailText28;
            } else if ("5".equals(rows)) {
                expansion = detailText1 + "," + detailText17 + "#" + detailText9 + "," + detailText25
                        + "#" + detailText2 + "," + detailText18 + "#" + detailText10 + ","
                        + detailText25 + "#" + detailText3 + "," + detailText19 + "#" + detailText11
                        + "," + detailText27 + "#" + detailText4 + "," + detailText20 + "#"
                        + detailText12 + "," + detailText28 + "#" + detailText5 + "," + detailText21
                        + "#" + detailText13 + "," + detailText29;
            } else if ("6".equals(rows)) {
                expansion = detailText1 + "," + detailText17 + "#" + detailText9 + "," + detailText25
                        + "#" + detailText2 + "," + detailText18 + "#" + detailText10 + ","
                        + detailText25 + "#" + detailText3 + "," + detailText19 + "#" + detailText11
                        + "," + detailText27 + "#" + detailText4 + "," + detailText20 + "#"
                        + detailText12 + "," + detailText28 + "#" + detailText5 + "," + detailText21
                        + "#" + detailText13 + "," + detailText29 + "#" + detailText6 + ","
                        + detailText22 + "#" + detailText14 + "," + detailText30;
            } else if ("7".equals(rows)) {
                expansion = detailText1 + "," + detailText17 + "#" + detailText9 + "," + detailText25
                        + "#" + detailText2 + "," + detailText18 + "#" + detailText10 + ","
                        + detailText25 + "#" + detailText3 + "," + detailText19 + "#" + detailText11
                        + "," + detailText27 + "#" + detailText4 + "," + detailText20 + "#"
                        + detailText12 + "," + detailText28 + "#" + detailText5 + "," + detailText21
                        + "#" + detailText13 + "," + detailText29 + "#" + detailText6 + ","
                        + detailText22 + "#" + detailText14 + "," + detailText30 + "#" + detailText7
                        + "," + detailText23 + "#" + detailText15 + "," + detailText31;
            } else if ("8".equals(rows)) {
                expansion = detailText1 + "," + detailText17 + "#" + detailText9 + "," + detailText25
                        + "#" + detailText2 + "," + detailText18 + "#" + detailText10 + ","
                        + detailText25 + "#" + detailText3 + "," + detailText19 + "#" + detailText11
                        + "," + detailText27 + "#" + detailText4 + "," + detailText20 + "#"
                        + detailText12 + "," + detailText28 + "#" + detailText5 + "," + detailText21
                        + "#" + detailText13 + "," + detailText29 + "#" + detailText6 + ","
                        + detailText22 + "#" + detailText14 + "," + detailText30 + "#" + detailText7
                        + "," + detailText23 + "#" + detailText15 + "," + detailText31 + "#"
                        + detailText8 + "," + detailText24 + "#" + detailText16 + "," + detailText32;
            }

        } else if (dailyNumber == 1) {
            // Mode 1: each row adds one segment, code then name. Rows "2" with codes "A","B" and
            // names "x","y" gives "A,x#B,y".
            if ("1".equals(rows)) {
                // A field that was never assigned concatenates as the text "null" rather than
                // failing.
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
        // Callers must be ready for null here, for the reasons above.
        return expansion;
    }

    /**
     * Every id must exist in the given view with the cast type, or the field ends up null or the
     * cast throws ClassCastException. Outbound rows map to ll1..ll8 and return rows to ll11..ll88.
     * Row n of each group must line up with the row number used by showGoRows and showBackRows.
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
        // Ids edt_n_price are bound to detailEdit17 through detailEdit24, so detailEdit(16+n) is
        // the price box of outbound row n.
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
        // allScroll must be found here, since the last step of this method makes it visible.
        allScroll = (ScrollView) view.findViewById(R.id.scro_all);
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
        scrollView = (ScrollView) view.findViewById(R.id.scro_back);
        // modeGroup must be bound before the check call that follows, or that call throws
        // NullPointerException.
        modeGroup = (RadioGroup) view.findViewById(R.id.rg);
        modeGroup.check(0);
        // Start state: only the combined scroll view shows; the go and return scroll views start
        // hidden.
        scrollView.setVisibility(View.GONE);
        goScroll.setVisibility(View.GONE);
        allScroll.setVisibility(View.VISIBLE);
    }

    private void fillRouteSpinner() {
        // The adapter keeps the array it is given now. Assigning a new array to
        // changeTicketOptions later leaves the spinner unchanged until this method runs again.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, changeTicketOptions);
        // changeTicketSpinner must already be bound, or this throws NullPointerException.
        changeTicketSpinner.setAdapter(adapter);
    }

}
