package cn.telrinex.coach1.ui.book;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import cn.telrinex.coach1.R;
import cn.telrinex.coach1.app.App;
import cn.telrinex.coach1.base.BaseActivity;
import cn.telrinex.coach1.bean.BeginStop;
import cn.telrinex.coach1.bean.EndStop;
import cn.telrinex.coach1.bean.LineAdjustment;
import cn.telrinex.coach1.bean.MenberMoneyBean;
import cn.telrinex.coach1.bean.TicketCategoryLine;
import cn.telrinex.coach1.bean.TicketPrice;
import cn.telrinex.coach1.bean.YouHuibean;
import cn.telrinex.coach1.util.PrinterState;
import cn.telrinex.coach1.util.LogUtil;
import cn.telrinex.coach1.util.ToastUtil;
import com.loopj.android.http.RequestParams;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
 * 长途车票预定界面
 */
public class BookLongTrip extends BaseActivity implements View.OnClickListener {
    // 设置支付方式
    public enum PayType {
        /**
         * Constant names are matched by PayType.valueOf against payMethod, so renaming one changes
         * which payMethod string is accepted.
         */
        cash,              //现金
        Octopuscard,      //八达通
        VISA,              //VISA
        UnionPay,          //银联
        MasterCard,        //MasterCard
        WeChatpay,         //微信
        alipay,            //支付宝
        Mcardalipay,       //会员卡
    }

    private Button startCityButton;
    private Button arrivalCityButton;
    private Button beginStopButton;
    private Button btnEndStop;
    // 回程
    private Button backBeginStopButton, backEndStopButton;
    private List<TicketPrice> ticketPrices;
    private List<LineAdjustment> departTimeLines;
    private List<LineAdjustment> onlineLineAdjustmentList;
    private BaseActivity activity;
    @BindView(R.id.tvGetPayType)
    TextView tvGetPayType;
    private TextView dateText2, timeText, ticketTypeText, ticketCountView;
    // 回程线路属性
    private int routeId;
    private TextView currencyText, returnTimeView, returnDateView;
    private AlertDialog departTimeDialog, returnTimeDialog, payDialog;
    private List<MenberMoneyBean> memberMoneyList;

    private String cardNo, clubCardDiscount;

		private List<YouHuibean> couponList=new ArrayList<YouHuibean>();
		private String[] arrayV={""};
		private String couponPriceValue="0";
		private String defaultPrice="0";
		private String concessionCount="0";
		private String lineId="";
		/**
		 * -1 means no member-card gift chosen; otherwise it indexes memberMoneyList.
		 */
		private int selectedIndex=-1;

    private BookTickePrint ticketPrinter = null;

	@BindView(R.id.tvGetSeat)
	TextView tvGetSeat;
	/**
	 * Must equal a PayType constant name exactly, case included; the default "cash" maps to
	 * PayType.cash.
	 */
	private String payMethod = "cash";
	private String pendingOrderNo = "";
	/**
	 * -1 means no coupon chosen; otherwise it indexes couponList.
	 */
	private int couponIndex = -1;
  /**
   * Starts printing for the chosen pay type. Seat selection and lineId are cleared first, so every
   * payment path begins with no seat chosen.
   */
  private void submitPayment() {
      lineId = "";
      tvGetSeat.setText("未选位");

      // "open" in the time field marks an open-time ticket. Those calls append ",<pid>" from the
      // ticket type tag, read as a TicketCategoryLine.
      boolean isOpenTurn = "open".equals(timeText.getText());
      switch (getPayType()) {
          case cash:
            LogUtil.logWarn("开始现金售票");
            if (isOpenTurn) {
              try {
                // Only the cash path passes the pending order number and then empties it, so a
                // later cash sale cannot reuse it. This happens even when starting the payment
                // throws.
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

        // Member-card payment is reported to the printer as "card", not as the constant name.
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
        // A missing time tag is let through only when the time reads "open".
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

        EndStop endStop = (EndStop) arrivalCityButton.getTag();
        System.out.println("");
        LineAdjustment line = (LineAdjustment) timeText.getTag();
        // Nine pipe-separated fields in fixed order, e.g.
        // lano|times|laId|lineId|isp|isUsercou|ticketCategoryIds|costStop|canSaleCount.
        // back_selectRunTime below uses the same layout.
        String strSelLineInfo = line.getLano() + "|" +
                line.getTimes() + "|" + line.getLaId() +
                "|" + line.getLineId() + "|" + line.getIsp() + "|" + line.getIsUsercou() +
                "|" + line.getTicketCategoryIds() + "|" + line.getCostStop() + "|" + line.getCanSaleCount()
        ;
        TicketPrice ticketPrice = (TicketPrice) ticketTypeText.getTag();
        // Seventeen underscore-separated fields in positional order. A value containing "_" would
        // shift every field after it.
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

        params.put("payType", tvGetPayType.getTag().toString());
        LogUtil.logDebug("test7777" + tvGetPayType.getTag().toString());
        params.put("action", "takeapporder");

        // Keeps the first ten characters, the length of a yyyy-MM-dd date. Shorter text throws
        // StringIndexOutOfBoundsException.
        params.put("totalDate", dateText2.getText().toString().substring(0, 10));
        params.put("goRouteId", endStop.getId());
        params.put("realBuyNum", ticketCountView.getText().toString());
        params.put("currency", App.getPhone());
        // "0" means one-way. It is replaced with routeId only for round-trip ticket types.
        params.put("realBackRouteId", "0");

        String passName = "", passPhone = "";
        params.put("passName", passName);
        params.put("passPhone", passPhone);

        params.put("selBeginStops", ((BeginStop) beginStopButton.getTag()).getId());
        params.put("selEndStops", ((EndStop) btnEndStop.getTag()).getId());
        params.put("selLineInfo", strSelLineInfo);
        // Return-leg keys are always sent, empty for one-way, and filled in below for round trips.
        params.put("back_on_statiion", "");
        params.put("back_off_statiion", "");
        params.put("back_selectRunTime", "");
        params.put("ticketTypes", strTicketTypeInfo);
				params.put("bookDateBack", "");

				if (couponIndex != -1) {
					LogUtil.logDebug("67890whichYh："+couponIndex);
					// The first two characters of the user id pick the coupon price. An id shorter
					// than two characters throws here.
					String prefix = App.getLoginUserId().substring(0, 2).toLowerCase();
					// For "hk"/"ma" users the currency label decides between the RMB and HK coupon
					// amount. All other users always get the RMB amount.
					if ("hk".equalsIgnoreCase(prefix.toLowerCase())|| "ma".equalsIgnoreCase(prefix.toLowerCase())){
						if (currencyText.getText().toString().equals("人民币")){
							params.put("cuponPrice", couponList.get(couponIndex).getStpMoneyCh());
							couponPriceValue = couponList.get(couponIndex).getStpMoneyCh();
							// PrinterState.offStatus is updated while params are being built, so
							// it keeps this value even if a later check returns null.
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

				if (selectedIndex != -1) {
					params.put("gitID",
									memberMoneyList.get(selectedIndex).getGiftId());
					LogUtil.logDebug("12345678获取会员卡优惠券："+memberMoneyList.get(selectedIndex).getGiftId());
				}
        // Round-trip ticket types require a positive routeId; otherwise no request is built.
        if ("1".equals(ticketPrice.getIsroundtrip())) {
          if (routeId <= 0) {
            Toast.makeText(this, "回程线路ID为空", Toast.LENGTH_LONG).show();
            return null;
          }
          params.put("realBackRouteId", String.valueOf(routeId));

          String back_on_statiion = "0";
          String back_off_statiion = "0";
          // Return stops are sent only once a return time is chosen. Otherwise they stay "0".
          if (backBeginStopButton.getTag() != null && returnTimeView.getTag() != null) {
            back_on_statiion = ((BeginStop) backBeginStopButton.getTag()).getId();
          }
          if (backEndStopButton.getTag() != null && returnTimeView.getTag() != null) {
            back_off_statiion = ((EndStop) backEndStopButton.getTag()).getId();
          }
          // Without a return time, back_selectRunTime stays "0" and bookDateBack stays "".
          String back_selectRunTime = "0";
          String bookDateBack = "";
          if (returnTimeView.getTag() != null) {
            LineAdjustment lineTag = (LineAdjustment) returnTimeView.getTag();

            back_selectRunTime = lineTag.getLano() +
                    "|" + lineTag.getTimes() + "|" + lineTag.getLaId() +
                    "|" + lineTag.getLineId() +
                    "|" + lineTag.getIsp() +
                    "|" + lineTag.getIsUsercou() +
                    "|" + lineTag.getTicketCategoryIds() +
                    "|" + lineTag.getCostStop() +
                    "|" + lineTag.getCanSaleCount();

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
              departDate = sdf.parse(dateText2.getText().toString().substring(0, 10));
            } catch (ParseException e) {
              e.printStackTrace();
              Toast.makeText(this, "去程日期转换错误", Toast.LENGTH_LONG).show();
              return null;
            }
            // Rejects a departure later than the return. The same day on both legs is allowed.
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
      // Throws IllegalArgumentException if payMethod names no PayType constant.
      return PayType.valueOf(payMethod);
    }

    // 清空回程时间选择
    private void resetReturnTime() {
        returnTimeView.setText("请选择");
        returnTimeView.setTag(null);
        returnTimeDialog = null;
        onlineLineAdjustmentList = null;
    }

    // 清空去程时间选择
    private void resetDepartTime() {
        timeText.setText("请选择");
        timeText.setTag(null);
        departTimeDialog = null;
        departTimeLines = null;
    }

    // 清空票型票价选择
    private void resetTicketType() {
        ticketTypeText.setText("请选择");
        ticketTypeText.setTag(null);
        payDialog = null;
        ticketPrices = null;
    }
}
