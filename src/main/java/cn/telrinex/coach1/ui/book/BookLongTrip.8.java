package cn.telrinex.coach1.ui.book;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.os.CountDownTimer;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import cn.telrinex.coach1.R;
import cn.telrinex.coach1.app.App;
import cn.telrinex.coach1.base.BaseActivity;
import cn.telrinex.coach1.bean.BeginStop;
import cn.telrinex.coach1.bean.EndStop;
import cn.telrinex.coach1.bean.LineAdjustment;
import cn.telrinex.coach1.bean.YouHuibean;
import cn.telrinex.coach1.util.LogUtil;
import cn.telrinex.coach1.util.ToastUtil;
import cn.telrinex.coach1.util.PrefsUtils;
import cn.telrinex.dialog.DatePickerDialog;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Shown by every dialog method through its getText/getTag checks: each selector shows the choice
 * as text and keeps the chosen bean in the view tag, with a null tag meaning nothing is chosen.
 */
public class BookLongTrip extends BaseActivity implements View.OnClickListener {

    private BaseActivity activity;
    private Button startCityButton, arrivalCityButton;
    private Button getCodeButton;

    private AlertDialog startCityDialog;

    private AlertDialog endStopDialog;

    private Button beginStopButton, btnEndStop;

    private int routeId;

    private AlertDialog beginStopDialog;
    private List<EndStop> allEndStops;
    private AlertDialog backBeginStopDialog, backEndStopDialog;
    private Button backBeginStopButton, backEndStopButton;
    private List<BeginStop> backBeginStops;

    /**
     * Start cities for showStartCityDialog. Each entry's id packs that city's end stops, which
     * loadEndStops parses.
     */
    private List<BeginStop> beginStops;

    /**
     * Outbound departure stops listed by showBeginStopDialog.
     */
    private List<BeginStop> beginStops2;

    /**
     * endStops is rebuilt by loadEndStops; the outbound end-stop dialog lists endStops2.
     */
    private List<EndStop> endStops, endStops2;


    private AlertDialog cancelDialog;

    private Spinner spinner;
    @BindView(R.id.tvGetSeat)
    TextView tvGetSeat;
    private TextView memberIdText;

    private TextView dateText2, timeText, returnTimeView, returnDateView, ticketCountView;
    public static BluetoothAdapter bluetoothAdapter;
    private TextView dateLabel, returnDateLabel;
    private ScrollView scrollView;
    private NfcAdapter nfcAdapter;
    private DatePickerDialog departDatePicker;
    private DatePickerDialog loadingDialog2;
    private AlertDialog departTimeDialog, returnTimeDialog;
    /**
     * Return departure times, listed by showReturnTimeDialog.
     */
    private List<LineAdjustment> onlineLineAdjustmentList;
    private String url;
    private List<YouHuibean> couponList = new ArrayList<YouHuibean>();
    private String[] arrayV = {""};
    private String discountValue = "0";
    /**
     * Outbound departure times. When null or empty, only the placeholder and "open" are offered.
     */
    private List<LineAdjustment> departTimeLines;

    private String lineId = "";
    private String beginStopId = "";
    private String backSeatInfo = "";
    private String defaultTime = "";

    private String returnTime = "";
    private String lastEndStopId = "";

    public enum PayType {
        cash, Octopuscard, VISA, UnionPay, MasterCard, WeChatpay, alipay, Mcardalipay;
    }

    // 手动选择回程日期
    private void showReturnDatePicker() {

        // The picker is built once. The seed date applies only on first use; later shows keep the
        // picker's own state.
        if (departDatePicker == null) {
            final Calendar c = Calendar.getInstance();
            // This pattern, with two spaces before the weekday, must match the one onDateSet
            // writes, or the parse fails.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  EEE");
            try {
                // The return picker is seeded from the outbound date text. On a parse failure the
                // calendar stays at the current time.
                c.setTime(sdf.parse(dateText2.getText().toString()));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            departDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(Calendar calendar) {
                    returnDateView.setText(DateFormat.format("yyyy-MM-dd  EEE", calendar).toString());
                    PrefsUtils.saveString(BookLongTrip.this, "bookDefaultBackDate", returnDateView.getText().toString());
                    // Return options depend on the date, so the return route is reloaded after
                    // each change.
                    loadBackRoute();

                    departDatePicker.dismiss();
                }
            }, c, new Date(), null);

        }
        departDatePicker.show();
    }

    private void showDepartDatePicker() {
        if (loadingDialog2 == null) {
            final Calendar c = Calendar.getInstance();
            // This pattern must match the one written in onDateSet below, so a chosen date can be
            // parsed again on the next build.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  EEE");
            try {
                c.setTime(sdf.parse(dateText2.getText().toString()));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            loadingDialog2 = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(Calendar calendar) {
                    dateText2.setText(DateFormat.format("yyyy-MM-dd  EEE", calendar).toString());
                    PrefsUtils.saveString(BookLongTrip.this, "bookDefaultDate", dateText2.getText().toString());
                    // Outbound times depend on the date, so line info is reloaded.
                    loadLineInfoOnline();
                    loadingDialog2.dismiss();
                }
            }, c, new Date(), null);

        }
        loadingDialog2.show();
    }

    public void showReturnTimeDialog() {
        // Both stop checks are waived when the outbound time is "open".
        if (backBeginStopButton.getTag() == null && !"open".equals(timeText.getText())) {
            ToastUtil.showToast(this, "请先选择回程始发站");
            return;
        }
        if (backEndStopButton.getTag() == null && !"open".equals(timeText.getText())) {
            ToastUtil.showToast(this, "请先选择回程目的地");
            return;
        }
        if (onlineLineAdjustmentList == null || onlineLineAdjustmentList.size() == 0) {
            ToastUtil.showToast(this, "没有回程时间");
            return;
        }
        // 手动选择时间

        if (returnTimeDialog == null) {
            AlertDialog.Builder dialog = App.instance.createDialogBuilder(this);
            // Slot 0 is the "please choose" placeholder, so list item j sits at index j + 1. With
            // 3 times the array has 4 entries.
            String[] returnTime = new String[onlineLineAdjustmentList.size() + 1];
            returnTime[0] = "请选择";
            for (int j = 0; j < onlineLineAdjustmentList.size(); j++) {
                returnTime[j + 1] = onlineLineAdjustmentList.get(j).getStopTime() + ",可售" + onlineLineAdjustmentList.get(j).getCanSaleCount();

            }
            // The items are fixed when the dialog is first built; later changes to
            // onlineLineAdjustmentList are not shown until returnTimeDialog is reset.
            dialog.setSingleChoiceItems(returnTime, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int j) {
                    if (j == 0) {
                        returnTimeView.setText("请选择");
                        returnTimeView.setTag(null);
                        // A seat picked for the old time no longer applies, so the seat state is
                        // set back to not chosen.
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
        // With no outbound times the dialog is rebuilt on every call, and departTimeDialog is
        // overwritten each time.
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
                        timeText.setText("open");
                        // "open" attaches no LineAdjustment, so the tag is cleared while prices
                        // are still searched.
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
                // Two fixed slots come first: placeholder and "open". With 3 lines the array holds
                // 5 entries, and item 4 maps to departTimeLines index 2.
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
                            defaultTime = departTimeLines.get(j - 2).getStopTime();
                            timeText.setText(departTimeLines.get(j - 2).getStopTime() + ",可售"
                                    + departTimeLines.get(j - 2).getCanSaleCount());

                            timeText.setTag(departTimeLines.get(j - 2));
                            // 票数达到 10 张及以上时重置为 1
                            if (Integer.parseInt(ticketCountView.getText().toString()) > 10 || Integer.parseInt(ticketCountView.getText().toString()) == 10) {
                                ticketCountView.setText("1");
                                ticketCountView.setTag(Integer.valueOf(1));
                            }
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
                departTimeDialog.show();
            }
        }

    }

    // 回程起发站
    private void showReturnBeginStopDialog() {
        // Without return departure stops the dialog is not shown at all.
        if (backBeginStops == null || backBeginStops.size() == 0) {
            Toast.makeText(this, "没有回程始发站", Toast.LENGTH_LONG).show();
            return;
        }

        if (backBeginStopDialog == null) {

            AlertDialog.Builder cityDialog = App.instance.createDialogBuilder(this);
            String[] titles = new String[backBeginStops.size() + 1];
            titles[0] = "请选择";
            for (int i = 0; i < backBeginStops.size(); i++) {
                titles[i + 1] = backBeginStops.get(i).getName();
            }

            cityDialog.setSingleChoiceItems(titles, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        backBeginStopButton.setText("请选择");
                        backBeginStopButton.setTag(null);

                        // Clearing the return departure stop also clears the chosen return time,
                        // which depended on it.
                        returnTimeView.setText("请选择");
                        returnTimeView.setTag(null);

                    } else {
                        backBeginStopButton.setText(backBeginStops.get(which - 1).getName());
                        backBeginStopButton.setTag(backBeginStops.get(which - 1));
                        PrefsUtils.saveString(BookLongTrip.this, "longDefaultBackBeginNode", backBeginStops.get(which - 1).getId());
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

        // The try covers only building and showing the dialog. The click handler runs later,
        // outside it.
        try {
            if (beginStops2 == null || beginStops2.size() == 0) {
                ToastUtil.showToast(activity, "没有始发站");
                return;
            }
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
                            // Coupons are keyed on the arrival city's tag, not on the chosen stop.
                            // They are reloaded only when both stops are set and that id differs
                            // from lastEndStopId.
                            EndStop endStop = (EndStop) arrivalCityButton.getTag();
                            LogUtil.logDebug("67890路线ID:" + endStop.getId());
                            if (btnEndStop.getTag() != null) {
                                if (lastEndStopId != endStop.getId()) {
                                    // Old coupon data is dropped before reloading so stale entries
                                    // are not offered for the new route.
                                    arrayV = null;
                                    couponList.clear();
                                    loadCoupons();
                                }
                            }

                            PrefsUtils.saveString(BookLongTrip.this, "longDefaultBeginNode", beginStops2.get(which - 1).getId());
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
        // Return end stops come from allEndStops, not from the outbound end-stop lists.
        if (allEndStops == null || allEndStops.size() == 0) {
            Toast.makeText(this, "没有回程目的站", Toast.LENGTH_LONG).show();
            return;
        }

        if (backEndStopDialog == null) {

            AlertDialog.Builder cityDialog = App.instance.createDialogBuilder(this);
            String[] titles = new String[allEndStops.size() + 1];
            titles[0] = "请选择";
            for (int i = 0; i < allEndStops.size(); i++) {
                titles[i + 1] = allEndStops.get(i).getName();
            }

            cityDialog.setSingleChoiceItems(titles, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        backEndStopButton.setText("请选择");
                        backEndStopButton.setTag(null);

                        // Clearing the return end stop also clears the return time that depended
                        // on it.
                        returnTimeView.setText("请选择");
                        returnTimeView.setTag(null);
                    } else {
                        backEndStopButton.setText(allEndStops.get(which - 1).getName());
                        backEndStopButton.setTag(allEndStops.get(which - 1));
                        PrefsUtils.saveString(BookLongTrip.this, "longDefaultBackEndNode", allEndStops.get(which - 1).getId());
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
                        // Same coupon rule as for the departure stop: reload only when the other
                        // end is chosen too and the arrival city's id changed.
                        EndStop endStop = (EndStop) arrivalCityButton.getTag();
                        LogUtil.logDebug("67890路线ID:" + endStop.getId());
                        if (beginStopButton.getTag() != null) {
                            if (lastEndStopId != endStop.getId()) {
                                arrayV = null;
                                couponList.clear();
                                loadCoupons();
                            }
                        }

                        PrefsUtils.saveString(BookLongTrip.this, "longDefaultEndNode",
                                endStops2.get(which - 1).getId());
                        loadLineInfoOnline();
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
        // The city list is fixed when startCityDialog is first built.
        if (beginStops == null || beginStops.size() == 0) {
            ToastUtil.showToast(activity, "没有出发城市");
            return;
        }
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

                        PrefsUtils.saveString(BookLongTrip.this, "longDefaultStartCity", beginStops.get(which - 1).getId());
                        // A new start city changes which end stops exist, so they are rebuilt from
                        // its id.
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
        // Requires a BeginStop in the start-city tag; it is only called after one is chosen.
        String endStopIds = ((BeginStop) startCityButton.getTag()).getId();
        // 以逗号分隔的各项，每项以 # 分隔：第 2 段为 id，第 3 段为名称
        String[] endStopIds_Array = endStopIds.split(",");
        if (endStops == null) {
            endStops = new ArrayList<>();
        }
        // The list is reused and emptied, so anything holding a reference to it sees the new
        // contents.
        endStops.clear();
        for (String endStopId : endStopIds_Array) {
            EndStop endStop = new EndStop();
            String[] endStopId_Array = endStopId.split("#");
            endStop.setId(endStopId_Array[1]);
            endStop.setName(endStopId_Array[2]);
            endStops.add(endStop);
        }
        cancelDialog = null;

        // The old arrival city may not belong to the new start city, so it is cleared before the
        // default is reapplied.
        arrivalCityButton.setTag(null);
        arrivalCityButton.setText("请选择");
        loadDefaultEndCity();

    }

    /**
     * 验证码重发倒计时
     */
    class ResendCodeTimer extends CountDownTimer {

        // millisInFuture 总共多少时间
        // countDownInterval 间隔时间
        private ResendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        // 倒数过程中调用
        @Override
        public void onTick(long l) {
            // The button stays unclickable for the whole countdown, so no new code can be
            // requested until onFinish.
            getCodeButton.setBackgroundColor(Color.parseColor("#B6B6D8"));
            getCodeButton.setClickable(false);
            // l is in milliseconds and the division truncates: 59,500 ms shows "(59)".
            getCodeButton.setText("(" + l / 1000L + ") 秒后可重发");
        }

        // 计时完毕时触发
        @Override
        public void onFinish() {
            getCodeButton.setTextColor(getResources().getColor(R.color.white));
            getCodeButton.setText("重新获取验证码");

            // Clickability is restored only here, when the timer ends.
            getCodeButton.setClickable(true);
            getCodeButton.setBackgroundColor(Color.parseColor("#4EB84A"));
        }
    }

}
