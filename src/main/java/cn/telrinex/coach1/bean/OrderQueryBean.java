/*
 * Holds one ticket line of an order as a flat, mutable record: route and stations, dates and
 * times, per-line prices and shares, passenger details, check and refund flags, and a few
 * main-order values stored alongside. Each bound field carries a FieldBind key spelled exactly
 * like the field itself, and values go in and out only through plain getters and setters.
 * getSecond_RealMoney is the one method that does work: when the paid amount is still 0 it copies
 * Second_Line_Cost into it and keeps that copy. Setters accept any value, null included, and no
 * field is checked against another.
 */
package cn.telrinex.coach1.bean;

import com.loopj.android.http.FieldBind;

import java.io.Serializable;

/**
 * Nothing here validates or links fields, so a caller can hold an instance in any partly filled
 * state; the Serializable contract means every non-null field object, including LineAdjustment,
 * must itself be serializable for Java serialization to succeed.
 */
public class OrderQueryBean implements Serializable {

	/**
	 * The fixed serialVersionUID keeps Java-serialized instances readable across builds; changing
	 * it makes previously written streams fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -3792618967931453659L;
	/**
	 * Every FieldBind value in this class repeats its field name, with the same case and
	 * underscores, so when renaming a field keep the annotation string in step or decide
	 * deliberately which of the two names changes.
	 */
	@FieldBind("Second_OperaUser")
	private String Second_OperaUser;
	@FieldBind("Second_OperaTime")
	private String Second_OperaTime;
	/**
	 * Second_Trip starts as the string "0", not null, so getSecond_Trip returns "0" until a setter
	 * replaces it; it is kept as text, so compare it as a String rather than parsing it.
	 */
	@FieldBind("Second_Trip")
	private String Second_Trip = "0";
	@FieldBind("Second_isRoundtrip")
	private String Second_isRoundtrip;
	@FieldBind("Second_isBD")
	private String Second_isBD;
	@FieldBind("Second_Line_OldETicketNo")
	private String Second_Line_OldETicketNo;
	@FieldBind("Second_ProxyId")
	private String Second_ProxyId;
	@FieldBind("Second_ProxyCode")
	private String Second_ProxyCode;
	/**
	 * The only nested object in the record; it stays null until set, and because the class is
	 * Serializable a non-null LineAdjustment that is not serializable makes writing this object
	 * throw NotSerializableException.
	 */
	@FieldBind("lineAdjustment")
	private LineAdjustment lineAdjustment;
	@FieldBind("MainOrder_Time")
	private String MainOrder_Time;
	/**
	 * The ticket count is kept as a String, so arithmetic on it needs parsing first, and a null or
	 * non-numeric value fails at that parse.
	 */
	@FieldBind("ticketNum")
	private String ticketNum;
	@FieldBind("Spare1")
	private String Spare1;
	@FieldBind("Spare2")
	private String Spare2;

	@FieldBind("Spare3")
	private String Spare3;
	@FieldBind("Spare4")
	private String Spare4;
	/**
	 * The ID and flag fields use Integer rather than int, so an absent value stays null; assigning
	 * one to an int unboxes it and throws NullPointerException when it is null.
	 */
	@FieldBind("Second_LineType")
	private Integer Second_LineType;
	@FieldBind("Second_ID")
	private Integer Second_ID;
	@FieldBind("MainOrder_ID")
	private Integer MainOrder_ID;
	@FieldBind("Second_Line_ID")
	private Integer Second_Line_ID;
	@FieldBind("Second_Line_BeginStation")
	private String Second_Line_BeginStation;
	@FieldBind("Second_Line_BeginStation_ID")
	private Integer Second_Line_BeginStation_ID;
	@FieldBind("Second_Line_EngStation")
	private String Second_Line_EngStation;
	@FieldBind("Second_Line_EngStation_ID")
	private Integer Second_Line_EngStation_ID;
	@FieldBind("RouteName")
	private String RouteName;

	@FieldBind("Second_Line_Date")
	private String Second_Line_Date;
	@FieldBind("Second_Start_Time")
	private String Second_Start_Time;
	@FieldBind("Second_SiteDate")
	private String Second_SiteDate;
	@FieldBind("Second_Line_Time")
	private String Second_Line_Time;
	@FieldBind("LineArr_Date")
	private String LineArr_Date; // 到达日期
	@FieldBind("LineArr_Time")
	private String LineArr_Time; // 达到时间
	/**
	 * The boxed Float amounts default to null, unlike the four primitive float amounts near the
	 * end, which default to 0 and can never be null.
	 */
	@FieldBind("Second_Line_Course")
	private Float Second_Line_Course;
	@FieldBind("Second_Share_Name2")
	private String Second_Share_Name2;
	@FieldBind("Second_Share_Name3")
	private String Second_Share_Name3;
	@FieldBind("Second_Share_Cost1")
	private Float Second_Share_Cost1;
	@FieldBind("Second_Share_Cost2")
	private Float Second_Share_Cost2;
	@FieldBind("Second_Share_Cost3")
	private Float Second_Share_Cost3;
	@FieldBind("Second_Share_Cost4")
	private Float Second_Share_Cost4;
	/**
	 * Second_Line_Cost is the fallback source for getSecond_RealMoney, so it must be set before
	 * that getter is first called while the paid amount is still 0.
	 */
	@FieldBind("Second_Line_Cost")
	private Float Second_Line_Cost;
	@FieldBind("Second_Line_ETicketNo")
	private String Second_Line_ETicketNo;
	@FieldBind("Second_Line_IsUsed")
	private Integer Second_Line_IsUsed;
	@FieldBind("Second_Line_QRefund")
	private Integer Second_Line_QRefund;
	@FieldBind("Second_Line_IsRefund")
	private Integer Second_Line_IsRefund;
	@FieldBind("Second_Line_IsFenRun")
	private Integer Second_Line_IsFenRun;
	@FieldBind("Second_Line_FenMark")
	private String Second_Line_FenMark;
	@FieldBind("Second_CheckPort")
	private String Second_CheckPort;
	/**
	 * Second_Pay is an Integer, while the payment amounts around it are Float, so it is not an
	 * amount field.
	 */
	@FieldBind("Second_Pay")
	private Integer Second_Pay;
	@FieldBind("Second_PayService")
	private Float Second_PayService;
	@FieldBind("Second_OriginPrice")
	private Float Second_OriginPrice;
	@FieldBind("Second_RealOriginPrice")
	private Float Second_RealOriginPrice;
	/**
	 * Passenger details are plain Strings with no format checks; whatever the setter receives is
	 * stored as is.
	 */
	@FieldBind("Passenger_Name")
	private String Passenger_Name;
	@FieldBind("Passenger_Phone")
	private String Passenger_Phone;
	@FieldBind("Passenger_Card")
	private String Passenger_Card;
	@FieldBind("HasChosenLine_IsOpen")
	private Integer HasChosenLine_IsOpen;
	@FieldBind("HasChosenLine_OpenEfficDay")
	private Integer HasChosenLine_OpenEfficDay;
	@FieldBind("Seat")
	private Integer Seat;
	@FieldBind("TicketCategory")
	private Integer TicketCategory;
	@FieldBind("TicketCategoryName")
	private String TicketCategoryName;
	@FieldBind("TicketTypeId")
	private Integer TicketTypeId;
	@FieldBind("TicketTypeName")
	private String TicketTypeName;
	@FieldBind("Integral")
	private Integer Integral;
	@FieldBind("Integral_Flag")
	private Integer Integral_Flag;
	@FieldBind("Line_BC")
	private String Line_BC;
	@FieldBind("IsOpenTicket")
	private Integer IsOpenTicket;
	@FieldBind("Line_WebServicesType")
	private String Line_WebServicesType;
	/**
	 * CurrencyInfo, PrintInfo and Couponinfo are free-form Strings, so any structure inside them
	 * is up to the code that reads them.
	 */
	@FieldBind("CurrencyInfo")
	private String CurrencyInfo;
	// 区分正常票和储存卡及特殊车票
	@FieldBind("TemporaryClasses_ID")
	private Integer TemporaryClasses_ID;
	// 站务手机号
	@FieldBind("Facility_Id")
	private String Facility_Id;
	@FieldBind("PrintInfo")
	private String PrintInfo;
	@FieldBind("TicketId")
	private Integer TicketId;
	// 优惠卷编号
	@FieldBind("Couponinfo")
	private String Couponinfo = "0";

	// 字段是否检票
	@FieldBind("Second_Line_IsChecked")
	private String Second_Line_IsChecked;
	// 该张票是否是已检票
	public String getSecond_Line_IsChecked() {
		// Returns the stored String as is, so it is null until set.
		return Second_Line_IsChecked;
	}

	public void setSecond_Line_IsChecked(String second_Line_IsChecked) {
		Second_Line_IsChecked = second_Line_IsChecked;
	}

	/**
	 * Declared between methods, but field position has no effect on how Java stores or serializes
	 * it.
	 */
	@FieldBind("Scan_BCInfo")
	private String Scan_BCInfo;

	// 该张票扫码的信息
	public String getScan_BCInfo() {
		return Scan_BCInfo;
	}

	public void setScan_BCInfo(String scan_BCInfo) {
		Scan_BCInfo = scan_BCInfo;
	}

	/**
	 * TicketingUserName and TicketingTime are Strings, so the time is not parsed or validated
	 * here.
	 */
	@FieldBind("TicketingUserName")
	private String TicketingUserName;
	@FieldBind("TicketingTime")
	private String TicketingTime;

	@FieldBind("Second_TicketType")
	private Integer Second_TicketType;

	@FieldBind("Remark")
	private String Remark;

	@FieldBind("RouteId")
	private Integer RouteId;

	@FieldBind("PageInfo")
	private String PageInfo;
	// 总订单信息
	@FieldBind("MainOrder_PayType")
	private String MainOrder_PayType;

	/**
	 * The main-order values are all kept as Strings, even the ID-like and flag-like ones, unlike
	 * MainOrder_ID and MainOrder_Time above, which sit apart from this group.
	 */
	@FieldBind("MainOrder_IsSuccess")
	private String MainOrder_IsSuccess;

	@FieldBind("MainOrder_No")
	private String MainOrder_No;

	@FieldBind("MainOrder_TimeOut")
	private String MainOrder_TimeOut;

	/**
	 * MainOrder_Cost is a String while the per-line amounts are Float, so parse it before
	 * comparing or adding it to them.
	 */
	@FieldBind("MainOrder_Cost")
	private String MainOrder_Cost;
	@FieldBind("ticketSpe")
	private String ticketSpe;
	//实际应该支付的金额
	@FieldBind("Second_RealMoney")
	private float Second_RealMoney = 0;
	/**
	 * These three amounts and Second_RealMoney are primitive floats set to 0; nothing in this
	 * class derives the paid amount from the discount, send-money or reduction values, so any such
	 * sum is left to callers.
	 */
	@FieldBind("Second_YouHui")
	private float Second_YouHui = 0;
	//满xx之后减少xx元
	@FieldBind("Second_SendMoney")
	private float Second_SendMoney = 0;
	//直接减少多少元
	@FieldBind("Second_Discount")
	private float Second_Discount = 0;

	/**
	 * Acts as a lazy default: a stored 0 is read as not yet set, and the line cost is copied in on
	 * first read. Example: RealMoney 0 and Line_Cost 25.5 give 25.5 and store it; a later
	 * setSecond_Line_Cost(30) still returns 25.5.
	 */
	public float getSecond_RealMoney() {
		// Exact comparison with 0 is the only test, so a genuinely free line (paid amount 0) also
		// falls through to the line cost each time it is read.
		if (Second_RealMoney == 0)
			Second_RealMoney = this.Second_Line_Cost;
		// After the fallback has run once with a non-zero cost, later reads skip the copy and
		// return the stored value.
		return Second_RealMoney;
	}

	/**
	 * Storing 0 here re-arms the fallback, so the next getSecond_RealMoney call copies
	 * Second_Line_Cost again.
	 */
	public void setSecond_RealMoney(float second_RealMoney) {
		Second_RealMoney = second_RealMoney;
	}

	/**
	 * Returns the stored amount directly; unlike the paid amount, it has no fallback and stays 0
	 * until set.
	 */
	public float getSecond_SendMoney() {
		return Second_SendMoney;
	}

	public void setSecond_SendMoney(float second_SendMoney) {
		Second_SendMoney = second_SendMoney;
	}

	public float getSecond_YouHui() {
		return Second_YouHui;
	}

	public void setSecond_YouHui(float second_YouHui) {
		Second_YouHui = second_YouHui;
	}

	public float getSecond_Discount() {
		return Second_Discount;
	}

	public void setSecond_Discount(float second_Discount) {
		Second_Discount = second_Discount;
	}

	public String getSecond_OperaUser() {
		return Second_OperaUser;
	}

	public void setSecond_OperaUser(String second_OperaUser) {
		Second_OperaUser = second_OperaUser;
	}

	public String getSecond_OperaTime() {
		return Second_OperaTime;
	}

	public void setSecond_OperaTime(String second_OperaTime) {
		Second_OperaTime = second_OperaTime;
	}

	public String getTicketSpe() {
		return ticketSpe;
	}

	public void setTicketSpe(String ticketSpe) {
		this.ticketSpe = ticketSpe;
	}

	/**
	 * Returns "0" for a fresh instance because of the field's initial value, not null like most
	 * String getters here.
	 */
	public String getSecond_Trip() {
		return Second_Trip;
	}

	public void setSecond_Trip(String second_Trip) {
		Second_Trip = second_Trip;
	}

	public String getSecond_isRoundtrip() {
		return Second_isRoundtrip;
	}

	public void setSecond_isRoundtrip(String second_isRoundtrip) {
		Second_isRoundtrip = second_isRoundtrip;
	}

	public String getSecond_isBD() {
		return Second_isBD;
	}

	public void setSecond_isBD(String second_isBD) {
		Second_isBD = second_isBD;
	}

	public String getSecond_Line_OldETicketNo() {
		return Second_Line_OldETicketNo;
	}

	public void setSecond_Line_OldETicketNo(String second_Line_OldETicketNo) {
		Second_Line_OldETicketNo = second_Line_OldETicketNo;
	}

	public String getSecond_ProxyId() {
		return Second_ProxyId;
	}

	public void setSecond_ProxyId(String second_ProxyId) {
		Second_ProxyId = second_ProxyId;
	}

	public String getSecond_ProxyCode() {
		return Second_ProxyCode;
	}

	public void setSecond_ProxyCode(String second_ProxyCode) {
		Second_ProxyCode = second_ProxyCode;
	}

	/**
	 * Returns the stored reference itself, so changes made through the returned object show up in
	 * this record too.
	 */
	public LineAdjustment getLineAdjustment() {
		return lineAdjustment;
	}

	/**
	 * Stores the reference it receives, so the caller and this record share the same
	 * LineAdjustment afterwards.
	 */
	public void setLineAdjustment(LineAdjustment lineAdjustment) {
		this.lineAdjustment = lineAdjustment;
	}

	public String getMainOrder_Time() {
		return MainOrder_Time;
	}

	public void setMainOrder_Time(String mainOrder_Time) {
		MainOrder_Time = mainOrder_Time;
	}

	public Integer getTicketId() {
		return TicketId;
	}

	public void setTicketId(Integer ticketId) {
		TicketId = ticketId;
	}

	public String getSpare1() {
		return Spare1;
	}

	public void setSpare1(String spare1) {
		Spare1 = spare1;
	}

	public String getSpare2() {
		return Spare2;
	}

	public void setSpare2(String spare2) {
		Spare2 = spare2;
	}

	public String getSpare3() {
		return Spare3;
	}

	public void setSpare3(String spare3) {
		Spare3 = spare3;
	}

	public String getSpare4() {
		return Spare4;
	}

	public void setSpare4(String spare4) {
		Spare4 = spare4;
	}

	public Integer getSecond_LineType() {
		return Second_LineType;
	}

	public void setSecond_LineType(Integer second_LineType) {
		Second_LineType = second_LineType;
	}

	public Integer getSecond_ID() {
		return Second_ID;
	}

	public void setSecond_ID(Integer second_ID) {
		Second_ID = second_ID;
	}

	public Integer getMainOrder_ID() {
		return MainOrder_ID;
	}

	public void setMainOrder_ID(Integer mainOrder_ID) {
		MainOrder_ID = mainOrder_ID;
	}

	public Integer getSecond_Line_ID() {
		return Second_Line_ID;
	}

	public void setSecond_Line_ID(Integer second_Line_ID) {
		Second_Line_ID = second_Line_ID;
	}

	public String getSecond_Line_BeginStation() {
		return Second_Line_BeginStation;
	}

	public void setSecond_Line_BeginStation(String second_Line_BeginStation) {
		Second_Line_BeginStation = second_Line_BeginStation;
	}

	public Integer getSecond_Line_BeginStation_ID() {
		return Second_Line_BeginStation_ID;
	}

	public void setSecond_Line_BeginStation_ID(Integer second_Line_BeginStation_ID) {
		Second_Line_BeginStation_ID = second_Line_BeginStation_ID;
	}

	public String getSecond_Line_EngStation() {
		return Second_Line_EngStation;
	}

	public void setSecond_Line_EngStation(String second_Line_EngStation) {
		Second_Line_EngStation = second_Line_EngStation;
	}

	public Integer getSecond_Line_EngStation_ID() {
		return Second_Line_EngStation_ID;
	}

	public void setSecond_Line_EngStation_ID(Integer second_Line_EngStation_ID) {
		Second_Line_EngStation_ID = second_Line_EngStation_ID;
	}

	public String getRouteName() {
		return RouteName;
	}

	public void setRouteName(String routeName) {
		RouteName = routeName;
	}

	public String getSecond_Line_Date() {
		return Second_Line_Date;
	}

	public void setSecond_Line_Date(String second_Line_Date) {
		Second_Line_Date = second_Line_Date;
	}

	public String getSecond_Start_Time() {
		return Second_Start_Time;
	}

	public void setSecond_Start_Time(String second_Start_Time) {
		Second_Start_Time = second_Start_Time;
	}

	public String getSecond_SiteDate() {
		return Second_SiteDate;
	}

	public void setSecond_SiteDate(String second_SiteDate) {
		Second_SiteDate = second_SiteDate;
	}

	public String getSecond_Line_Time() {
		return Second_Line_Time;
	}

	public void setSecond_Line_Time(String second_Line_Time) {
		Second_Line_Time = second_Line_Time;
	}

	public String getLineArr_Date() {
		return LineArr_Date;
	}

	public void setLineArr_Date(String lineArr_Date) {
		LineArr_Date = lineArr_Date;
	}

	public String getLineArr_Time() {
		return LineArr_Time;
	}

	public void setLineArr_Time(String lineArr_Time) {
		LineArr_Time = lineArr_Time;
	}

	public Float getSecond_Line_Course() {
		return Second_Line_Course;
	}

	public void setSecond_Line_Course(Float second_Line_Course) {
		Second_Line_Course = second_Line_Course;
	}

	public String getSecond_Share_Name2() {
		return Second_Share_Name2;
	}

	public void setSecond_Share_Name2(String second_Share_Name2) {
		Second_Share_Name2 = second_Share_Name2;
	}

	public String getSecond_Share_Name3() {
		return Second_Share_Name3;
	}

	public void setSecond_Share_Name3(String second_Share_Name3) {
		Second_Share_Name3 = second_Share_Name3;
	}

	public Float getSecond_Share_Cost1() {
		return Second_Share_Cost1;
	}

	public void setSecond_Share_Cost1(Float second_Share_Cost1) {
		Second_Share_Cost1 = second_Share_Cost1;
	}

	public Float getSecond_Share_Cost2() {
		return Second_Share_Cost2;
	}

	public void setSecond_Share_Cost2(Float second_Share_Cost2) {
		Second_Share_Cost2 = second_Share_Cost2;
	}

	public Float getSecond_Share_Cost3() {
		return Second_Share_Cost3;
	}

	public void setSecond_Share_Cost3(Float second_Share_Cost3) {
		Second_Share_Cost3 = second_Share_Cost3;
	}

	public Float getSecond_Share_Cost4() {
		return Second_Share_Cost4;
	}

	public void setSecond_Share_Cost4(Float second_Share_Cost4) {
		Second_Share_Cost4 = second_Share_Cost4;
	}

	/**
	 * May return null when no cost has been set; callers that unbox the result need to check
	 * first.
	 */
	public Float getSecond_Line_Cost() {
		return Second_Line_Cost;
	}

	/**
	 * Changing the cost after getSecond_RealMoney has stored a non-zero value does not update that
	 * value; call setSecond_RealMoney(0) first if the paid amount should follow the new cost.
	 */
	public void setSecond_Line_Cost(Float second_Line_Cost) {
		Second_Line_Cost = second_Line_Cost;
	}

	public String getSecond_Line_ETicketNo() {
		return Second_Line_ETicketNo;
	}

	public void setSecond_Line_ETicketNo(String second_Line_ETicketNo) {
		Second_Line_ETicketNo = second_Line_ETicketNo;
	}

	/**
	 * IsUsed, QRefund, IsRefund and IsFenRun come back as Integer, so null is possible and
	 * distinct from 0.
	 */
	public Integer getSecond_Line_IsUsed() {
		return Second_Line_IsUsed;
	}

	public void setSecond_Line_IsUsed(Integer second_Line_IsUsed) {
		Second_Line_IsUsed = second_Line_IsUsed;
	}

	public Integer getSecond_Line_QRefund() {
		return Second_Line_QRefund;
	}

	public void setSecond_Line_QRefund(Integer second_Line_QRefund) {
		Second_Line_QRefund = second_Line_QRefund;
	}

	public Integer getSecond_Line_IsRefund() {
		return Second_Line_IsRefund;
	}

	public void setSecond_Line_IsRefund(Integer second_Line_IsRefund) {
		Second_Line_IsRefund = second_Line_IsRefund;
	}

	public Integer getSecond_Line_IsFenRun() {
		return Second_Line_IsFenRun;
	}

	public void setSecond_Line_IsFenRun(Integer second_Line_IsFenRun) {
		Second_Line_IsFenRun = second_Line_IsFenRun;
	}

	public String getSecond_Line_FenMark() {
		return Second_Line_FenMark;
	}

	public void setSecond_Line_FenMark(String second_Line_FenMark) {
		Second_Line_FenMark = second_Line_FenMark;
	}

	public String getSecond_CheckPort() {
		return Second_CheckPort;
	}

	public void setSecond_CheckPort(String second_CheckPort) {
		Second_CheckPort = second_CheckPort;
	}

	/**
	 * Returns an Integer that may be null; compare with equals or unbox only after a null check.
	 */
	public Integer getSecond_Pay() {
		return Second_Pay;
	}

	public void setSecond_Pay(Integer second_Pay) {
		Second_Pay = second_Pay;
	}

	public Float getSecond_PayService() {
		return Second_PayService;
	}

	public void setSecond_PayService(Float second_PayService) {
		Second_PayService = second_PayService;
	}

	public Float getSecond_OriginPrice() {
		return Second_OriginPrice;
	}

	public void setSecond_OriginPrice(Float second_OriginPrice) {
		Second_OriginPrice = second_OriginPrice;
	}

	/**
	 * Second_OriginPrice and Second_RealOriginPrice are stored independently; neither is computed
	 * from the other or from Second_Line_Cost.
	 */
	public Float getSecond_RealOriginPrice() {
		return Second_RealOriginPrice;
	}

	public void setSecond_RealOriginPrice(Float second_RealOriginPrice) {
		Second_RealOriginPrice = second_RealOriginPrice;
	}

	public String getPassenger_Name() {
		return Passenger_Name;
	}

	public void setPassenger_Name(String passenger_Name) {
		Passenger_Name = passenger_Name;
	}

	public String getPassenger_Phone() {
		return Passenger_Phone;
	}

	public void setPassenger_Phone(String passenger_Phone) {
		Passenger_Phone = passenger_Phone;
	}

	public String getPassenger_Card() {
		return Passenger_Card;
	}

	public void setPassenger_Card(String passenger_Card) {
		Passenger_Card = passenger_Card;
	}

	public Integer getHasChosenLine_IsOpen() {
		return HasChosenLine_IsOpen;
	}

	public void setHasChosenLine_IsOpen(Integer hasChosenLine_IsOpen) {
		HasChosenLine_IsOpen = hasChosenLine_IsOpen;
	}

	public Integer getHasChosenLine_OpenEfficDay() {
		return HasChosenLine_OpenEfficDay;
	}

	public void setHasChosenLine_OpenEfficDay(Integer hasChosenLine_OpenEfficDay) {
		HasChosenLine_OpenEfficDay = hasChosenLine_OpenEfficDay;
	}

	public Integer getSeat() {
		return Seat;
	}

	public void setSeat(Integer seat) {
		Seat = seat;
	}

	public Integer getTicketCategory() {
		return TicketCategory;
	}

	public void setTicketCategory(Integer ticketCategory) {
		TicketCategory = ticketCategory;
	}

	public String getTicketCategoryName() {
		return TicketCategoryName;
	}

	public void setTicketCategoryName(String ticketCategoryName) {
		TicketCategoryName = ticketCategoryName;
	}

	public Integer getTicketTypeId() {
		return TicketTypeId;
	}

	public void setTicketTypeId(Integer ticketTypeId) {
		TicketTypeId = ticketTypeId;
	}

	public String getTicketTypeName() {
		return TicketTypeName;
	}

	public void setTicketTypeName(String ticketTypeName) {
		TicketTypeName = ticketTypeName;
	}

	public Integer getIntegral() {
		return Integral;
	}

	public void setIntegral(Integer integral) {
		Integral = integral;
	}

	public Integer getIntegral_Flag() {
		return Integral_Flag;
	}

	public void setIntegral_Flag(Integer integral_Flag) {
		Integral_Flag = integral_Flag;
	}

	public String getLine_BC() {
		return Line_BC;
	}

	public void setLine_BC(String line_BC) {
		Line_BC = line_BC;
	}

	public Integer getIsOpenTicket() {
		return IsOpenTicket;
	}

	public void setIsOpenTicket(Integer isOpenTicket) {
		IsOpenTicket = isOpenTicket;
	}

	public String getLine_WebServicesType() {
		return Line_WebServicesType;
	}

	public void setLine_WebServicesType(String line_WebServicesType) {
		Line_WebServicesType = line_WebServicesType;
	}

	// 区分正常票和储存卡及特殊车票
	public Integer getTemporaryClasses_ID() {
		// Returns the stored Integer as is, null until set.
		return TemporaryClasses_ID;
	}

	public void setTemporaryClasses_ID(Integer temporaryClasses_ID) {
		TemporaryClasses_ID = temporaryClasses_ID;
	}

	// 站务联系方式
	public String getFacility_Id() {
		// Returns the stored String as is; it is not parsed or checked here.
		return Facility_Id;
	}

	public void setFacility_Id(String facility_Id) {
		Facility_Id = facility_Id;
	}

	// 打印信息
	public String getPrintInfo() {
		return PrintInfo;
	}

	public void setPrintInfo(String printInfo) {
		PrintInfo = printInfo;
	}

	public String getCurrencyInfo() {
		return CurrencyInfo;
	}

	public void setCurrencyInfo(String currencyInfo) {
		CurrencyInfo = currencyInfo;
	}

	/**
	 * Returns "0" for a fresh instance because of the field's initial value; setting null replaces
	 * that default.
	 */
	public String getCouponinfo() {
		return Couponinfo;
	}

	public void setCouponinfo(String couponinfo) {
		Couponinfo = couponinfo;
	}

	/**
	 * IsTicketing is declared among the methods but is bound and accessed like every other field.
	 */
	@FieldBind("IsTicketing")
	private Integer IsTicketing;

	/**
	 * Returns an Integer, so null is possible until something sets it.
	 */
	public Integer getIsTicketing() {
		return IsTicketing;
	}

	public void setIsTicketing(Integer isTicketing) {
		IsTicketing = isTicketing;
	}

	public String getTicketingUserName() {
		return TicketingUserName;
	}

	public void setTicketingUserName(String ticketingUserName) {
		TicketingUserName = ticketingUserName;
	}

	public String getTicketingTime() {
		return TicketingTime;
	}

	public void setTicketingTime(String ticketingTime) {
		TicketingTime = ticketingTime;
	}

	public Integer getSecond_TicketType() {
		return Second_TicketType;
	}

	public void setSecond_TicketType(Integer second_TicketType) {
		Second_TicketType = second_TicketType;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	// 车次ID
	public Integer getRouteId() {
		// Returns the stored Integer as is, null until set.
		return RouteId;
	}

	public void setRouteId(Integer routeId) {
		RouteId = routeId;
	}

	public String getPageInfo() {
		return PageInfo;
	}

	public void setPageInfo(String pageInfo) {
		PageInfo = pageInfo;
	}

	public String getMainOrder_PayType() {
		return MainOrder_PayType;
	}

	public void setMainOrder_PayType(String mainOrder_PayType) {
		MainOrder_PayType = mainOrder_PayType;
	}

	public String getMainOrder_IsSuccess() {
		return MainOrder_IsSuccess;
	}

	public void setMainOrder_IsSuccess(String mainOrder_IsSuccess) {
		MainOrder_IsSuccess = mainOrder_IsSuccess;
	}

	public String getMainOrder_No() {
		return MainOrder_No;
	}

	public void setMainOrder_No(String mainOrder_No) {
		MainOrder_No = mainOrder_No;
	}

	public String getMainOrder_TimeOut() {
		return MainOrder_TimeOut;
	}

	public void setMainOrder_TimeOut(String mainOrder_TimeOut) {
		MainOrder_TimeOut = mainOrder_TimeOut;
	}

	/**
	 * Returns the raw String, which may be null or not numeric; nothing here parses it.
	 */
	public String getMainOrder_Cost() {
		return MainOrder_Cost;
	}

	public void setMainOrder_Cost(String mainOrder_Cost) {
		MainOrder_Cost = mainOrder_Cost;
	}

	/**
	 * Returns the stored String unchanged; parse it before using it as a number.
	 */
	public String getTicketNum() {
		return ticketNum;
	}

	public void setTicketNum(String ticketNum) {
		this.ticketNum = ticketNum;
	}
}
