/*
 * Holds one ticket record as a serializable bean of text identifiers, flags, stops, times and
 * Float amounts, beside a class-wide map that can cache records under String keys. Values arrive
 * either one setter at a time or all at once through the copy constructor, which reads a source
 * instance through its getters. Accessors store and return values exactly as given, with no
 * parsing, range check or null check. The no-argument constructor leaves four fields at "0", seven
 * Float amounts at 0f and all other instance fields null. No method here reads or writes the
 * static map.
 */
package cn.telrinex.coach1.ui.scanstop.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Being Serializable, an instance is written with all its instance fields when it goes through
 * Java object serialization. The static cache map is never part of that form, so a deserialized
 * record brings no cache entries with it.
 */
public class Ticketapplaystock implements Serializable
{

	/**
	 * A single HashMap belongs to the class rather than to any instance and lives as long as the
	 * class is loaded. Entries stay until some code removes them, a put under an existing key
	 * replaces the earlier record, and a null key or null value is accepted.
	 */
	public static Map<String,Ticketapplaystock> cacheTicketList = new HashMap<String,Ticketapplaystock>();
	
	/**
	 * Identifiers are plain text with no uniqueness or non-null check, so two records with the
	 * same id or barcode can exist side by side. The cache map keeps one record per key, whatever
	 * key its callers choose.
	 */
	private  String      id                         ;
	private  String      ticketNo                   ;
	private String      barcode                    ;
	private String      ticketType                 ;
	private  String      lineClass                  ;
	/**
	 * The "0" default holds only for objects made by the no-argument constructor. The copy
	 * constructor overwrites it with whatever the source returns, which is null if the source was
	 * set that way.
	 */
	private  String      lineClassCashCoupon="0"    ;
	/**
	 * This price is text, unlike the Float amounts further down, so arithmetic that mixes it with
	 * them needs parsing first. A non-numeric value is not rejected when it is stored.
	 */
	private  String      fristPrice="0"                 ;
	private  String      owner                      ;
	private  String      getOnStop                  ;
	private  String      getOffStop                 ;
	/**
	 * Times and dates throughout are Strings with no enforced format. Sorting or comparing them as
	 * text matches time order only when every producer uses the same fixed-width layout.
	 */
	private  String      efflimitTime               ;
	/**
	 * Flags named is... are Strings rather than booleans, so any text can be stored and comparison
	 * must use string equality. Null is a separate state from every stored value.
	 */
	private  String      isRoundtrip                ;
	private  String      isRoundtrip1               ;
	private  String      createUser                 ;
	private  String      createTime                 ;
	private  String      modifyUser                 ;
	private  String      modifyTime                 ;
	private  String      printHistoryId             ;
	private  String      isChange                   ;
	private  String      isGroup                    ;
	private  String      signFlag                   ;
	private  String      isDelayed                  ;
	/**
	 * This count is kept as text, so incrementing it means parsing, adding and formatting the
	 * result back. A null value makes Integer.parseInt throw NumberFormatException.
	 */
	private  String      delayNum                   ;
	private  String      isSaled                    ;
	private  String      isSysTicket                ;
	private  String      isSettled                  ;
	private  String      states                     ;
	private  String      isLocked                   ;
	private  String      remarks                    ;
	private  String      ticketFileId               ;
	private  String      ticketCatory               ;
	/**
	 * Capitalised and underscored names are matched by accessors such as getMainOrder_No. Code
	 * that maps by field name sees these exact spellings, while code that maps by getter sees
	 * names derived from the accessors, so renaming only one side changes one view and not the
	 * other.
	 */
	private  String 	   MainOrder_No               ;
	private  String 	   ETicketNO                  ;
	private  String 	   Second_Line_ID             ;
	private  String 	   Line_Time                  ;
	private  String 	   Line_BeginStop_ID          ;
	private  String 	   Line_EndStop_ID          		;
	private  String 	   Line_Date          				;
	private  String 	   Line_Start_Time          	  ;
	private  String 	   Line_Stop_Time             ;
	private  String 	   IsUsed                     ;
	private  String 	   IsOpen                     ;
	private  String 	   OpenEffDay                 ;
	private  String 	   Seat                       ;
	/**
	 * The amounts start at 0f, so unboxing them on a freshly built object yields 0.0 rather than
	 * throwing. A setter call with null, or a copy from a source holding null, removes that
	 * default.
	 */
	private  Float 			   OriginPrice=0f              ;
	private  Float 			   Brokerage=0f                ;
	private  Float 			   Commission=0f               ;
	private  Float 			   youhuiFee=0f                ;
	private Float youhuiFeeSk=0f;
	private  Float 			   BarginPrice=0f              ;
	private  Float 			   SettlePrice=0f              ;
	private  String 	   IsRefund                   ;
	private  String 	   Passenger_Name             ;
	private  String 	   Passenger_Phone            ;
	private  String 	   Order_Time                 ;
	private  String 	   IsSuccess                  ;
	private  String 	   PayType                    ;
	private  String 	   IsOperation                ;
	private  String 	   SendOrderTime              ;
	private  String 	   Facility_id                ;
	private  String 	   UserId                     ;
	private  String userName                 ;
	private  String 	   isproxyer                  ;
	private  String 	   ticketSpecies              ;
	/**
	 * This amount is text rather than Float, so it does not share the 0f default and starts null
	 * on a new object.
	 */
	private  String 	   TurnoverPrice              ;
	private  String 	   Couponinfo                 ;
	private  String 	   currency                   ;
	private  String 	   currencyName                   ;
	private  String 	   Order_Second_ID                   ;
	private  String 	   Ishistory                   ;

	private  String BcNo                   ;
	private  String checkUser              ;
	private  String checkTime              ;
	private  String YsdNo                  ;
	private  String YsdTime                ;
	
	private String Second_Line_Type       			;
	private String ticketTypeName                 ;
	private String BookSeatUser                   ;
	private String BookSeatTime                   ;
	private String BookSeatState                  ;
	private String refundUser                     ;
	private String refundTime                     ;
	/**
	 * This Float has no initialiser, so it is the one amount that is null on a freshly built
	 * object.
	 */
	private Float refundHandFee                  ;
	private String YsdNoRefund                    ;
	private String BCSeatNum                      ;
	private String BCJourney                      ;
	private String BCJourneyName                  ;
	private String TicketCategoryName             ;
	private String goOnArea                       ;
	private String goOffArea                      ;
	private String goOnAreaId                       ;
	private String goOffAreaId                      ;
	private String OrderUser                      ;
	private String IsAct                      ;
	private String LSCcount                      ;
	private String OldSysticketNO                       ;
	private String OutSysticketNO                       ;
	private String isSettledTime                       ;
	private String RefundReason                       ;
	private String LockTicket							;
	/**
	 * Like the other "0" defaults, this can become null through its setter or through a copy, and
	 * getRouteId then returns null rather than "0".
	 */
	private String RouteId="0";	//路线ID
	private String ticketPriceName;//票价名称
	private String isMonthSettle;//是否为月结订单
	private String spare1;//备用字段1
	private String spare2;//备用字段2
	private String spare3;//备用字段3
	private String spare4;//备用字段4
	private String currencyID;//币种ID
	private String vipId;//vip客户ID
	private String printCount;//票据打印次数
	private String printUserCode;//票据打印人ID
	private String printTime;//打印时间
	/**
	 * Paging values travel on the record itself, all as text. Nothing here ties PageNow, PageSize
	 * and rsCount together, so a page size of "0" or a page past the end is not caught.
	 */
	private String PageInfo;
	private String PageNow;
	private String PageSize;
	private String rsCount;
	/**
	 * This also defaults to "0". A copy of a fresh record reads "0" too, because the copy
	 * constructor carries over the source's value.
	 */
	private String isPrePay="0";//是否为预定订单
	private String remark;

	/**
	 * Scan state is set only through setScanstates. The copy constructor leaves it out, so a copy
	 * starts with null here.
	 */
	private String scanstates;
	/**
	 * Builds a field-by-field copy of another record by calling each of its getters in declaration
	 * order and assigning the result, which replaces the field initialisers. Passing null throws
	 * NullPointerException at the first getter call, before any field is set. The copy is shallow,
	 * but String and Float are immutable, so later setter calls on either object do not change the
	 * other.
	 */
	public Ticketapplaystock(Ticketapplaystock ticketapplaystocks)
	{
		// Example: if the source came from the no-argument constructor and then had setId("7") and
		// setScanstates("x") called, the copy returns "7" from getId, "0" from getIsPrePay and
		// null from getScanstates.
		this.id = ticketapplaystocks.getId();
		this.ticketNo = ticketapplaystocks.getTicketNo();
		this.barcode = ticketapplaystocks.getBarcode();
		this.ticketType = ticketapplaystocks.getTicketType();
		this.lineClass = ticketapplaystocks.getLineClass();
		this.lineClassCashCoupon = ticketapplaystocks.getLineClassCashCoupon();
		this.fristPrice = ticketapplaystocks.getFristPrice();
		this.owner = ticketapplaystocks.getOwner();
		this.getOnStop = ticketapplaystocks.getGetOnStop();
		this.getOffStop = ticketapplaystocks.getGetOffStop();
		this.efflimitTime = ticketapplaystocks.getEfflimitTime();
		this.isRoundtrip = ticketapplaystocks.getIsRoundtrip();
		this.isRoundtrip1 = ticketapplaystocks.getIsRoundtrip1();
		this.createUser = ticketapplaystocks.getCreateUser();
		this.createTime = ticketapplaystocks.getCreateTime();
		this.modifyUser = ticketapplaystocks.getModifyUser();
		this.modifyTime = ticketapplaystocks.getModifyTime();
		this.printHistoryId = ticketapplaystocks.getPrintHistoryId();
		this.isChange = ticketapplaystocks.getIsChange();
		this.isGroup = ticketapplaystocks.getIsGroup();
		this.signFlag = ticketapplaystocks.getSignFlag();
		this.isDelayed = ticketapplaystocks.getIsDelayed();
		this.delayNum = ticketapplaystocks.getDelayNum();
		this.isSaled = ticketapplaystocks.getIsSaled();
		this.isSysTicket = ticketapplaystocks.getIsSysTicket();
		this.isSettled = ticketapplaystocks.getIsSettled();
		this.states = ticketapplaystocks.getStates();
		this.isLocked = ticketapplaystocks.getIsLocked();
		this.remarks = ticketapplaystocks.getRemarks();
		this.ticketFileId = ticketapplaystocks.getTicketFileId();
		this.ticketCatory = ticketapplaystocks.getTicketCatory();
		this.MainOrder_No = ticketapplaystocks.getMainOrder_No();
		this.ETicketNO = ticketapplaystocks.getETicketNO();
		this.Second_Line_ID = ticketapplaystocks.getSecond_Line_ID();
		this.Line_Time = ticketapplaystocks.getLine_Time();
		this.Line_BeginStop_ID = ticketapplaystocks.getLine_BeginStop_ID();
		this.Line_EndStop_ID = ticketapplaystocks.getLine_EndStop_ID();
		this.Line_Date = ticketapplaystocks.getLine_Date();
		this.Line_Start_Time = ticketapplaystocks.getLine_Start_Time();
		this.Line_Stop_Time = ticketapplaystocks.getLine_Stop_Time();
		this.IsUsed = ticketapplaystocks.getIsUsed();
		this.IsOpen = ticketapplaystocks.getIsOpen();
		this.OpenEffDay = ticketapplaystocks.getOpenEffDay();
		this.Seat = ticketapplaystocks.getSeat();
		// Float references are copied as they are, so a null in the source stays null here instead
		// of falling back to 0f.
		this.OriginPrice = ticketapplaystocks.getOriginPrice();
		this.Brokerage = ticketapplaystocks.getBrokerage();
		this.Commission = ticketapplaystocks.getCommission();
		// youhuiFee is copied but youhuiFeeSk is not, so after this block a copy's youhuiFeeSk
		// still holds the initial 0f, whatever the source held.
		this.youhuiFee = ticketapplaystocks.getYouhuiFee();
		this.BarginPrice = ticketapplaystocks.getBarginPrice();
		this.SettlePrice = ticketapplaystocks.getSettlePrice();
		this.IsRefund = ticketapplaystocks.getIsRefund();
		this.Passenger_Name = ticketapplaystocks.getPassenger_Name();
		this.Passenger_Phone = ticketapplaystocks.getPassenger_Phone();
		this.Order_Time = ticketapplaystocks.getOrder_Time();
		this.IsSuccess = ticketapplaystocks.getIsSuccess();
		this.PayType = ticketapplaystocks.getPayType();
		this.IsOperation = ticketapplaystocks.getIsOperation();
		this.SendOrderTime = ticketapplaystocks.getSendOrderTime();
		this.Facility_id = ticketapplaystocks.getFacility_id();
		this.UserId = ticketapplaystocks.getUserId();
		this.userName = ticketapplaystocks.getUserName();
		this.isproxyer = ticketapplaystocks.getIsproxyer();
		this.ticketSpecies = ticketapplaystocks.getTicketSpecies();
		this.TurnoverPrice = ticketapplaystocks.getTurnoverPrice();
		this.Couponinfo = ticketapplaystocks.getCouponinfo();
		this.currency = ticketapplaystocks.getCurrency();
		this.currencyName = ticketapplaystocks.getCurrencyName();
		this.Order_Second_ID = ticketapplaystocks.getOrder_Second_ID();
		this.Ishistory = ticketapplaystocks.getIshistory();
		this.BcNo = ticketapplaystocks.getBcNo();
		this.checkUser = ticketapplaystocks.getCheckUser();
		this.checkTime = ticketapplaystocks.getCheckTime();
		this.YsdNo = ticketapplaystocks.getYsdNo();
		this.YsdTime = ticketapplaystocks.getYsdTime();
		this.Second_Line_Type = ticketapplaystocks.getSecond_Line_Type();
		this.ticketTypeName = ticketapplaystocks.getTicketTypeName();
		this.BookSeatUser = ticketapplaystocks.getBookSeatUser();
		this.BookSeatTime = ticketapplaystocks.getBookSeatTime();
		this.BookSeatState = ticketapplaystocks.getBookSeatState();
		this.refundUser = ticketapplaystocks.getRefundUser();
		this.refundTime = ticketapplaystocks.getRefundTime();
		// A fresh source holds null here, so a copy of a fresh source also holds null, not 0f.
		this.refundHandFee = ticketapplaystocks.getRefundHandFee();
		this.YsdNoRefund = ticketapplaystocks.getYsdNoRefund();
		this.BCSeatNum = ticketapplaystocks.getBCSeatNum();
		this.BCJourney = ticketapplaystocks.getBCJourney();
		this.BCJourneyName = ticketapplaystocks.getBCJourneyName();
		this.TicketCategoryName = ticketapplaystocks.getTicketCategoryName();
		this.goOnArea = ticketapplaystocks.getGoOnArea();
		this.goOffArea = ticketapplaystocks.getGoOffArea();
		this.goOnAreaId = ticketapplaystocks.getGoOnAreaId();
		this.goOffAreaId = ticketapplaystocks.getGoOffAreaId();
		this.OrderUser = ticketapplaystocks.getOrderUser();
		this.IsAct = ticketapplaystocks.getIsAct();
		this.LSCcount = ticketapplaystocks.getLSCcount();
		this.OldSysticketNO = ticketapplaystocks.getOldSysticketNO();
		this.OutSysticketNO = ticketapplaystocks.getOutSysticketNO();
		this.isSettledTime = ticketapplaystocks.getIsSettledTime();
		this.RefundReason = ticketapplaystocks.getRefundReason();
		this.LockTicket = ticketapplaystocks.getLockTicket();
		// RouteId and isPrePay take the source's value even when it is null, so a copy shows "0"
		// only when the source still held its default.
		this.RouteId = ticketapplaystocks.getRouteId();
		this.ticketPriceName = ticketapplaystocks.getTicketPriceName();
		this.isMonthSettle = ticketapplaystocks.getIsMonthSettle();
		this.spare1 = ticketapplaystocks.getSpare1();
		this.spare2 = ticketapplaystocks.getSpare2();
		this.spare3 = ticketapplaystocks.getSpare3();
		this.spare4 = ticketapplaystocks.getSpare4();
		this.currencyID = ticketapplaystocks.getCurrencyID();
		this.vipId = ticketapplaystocks.getVipId();
		this.printCount = ticketapplaystocks.getPrintCount();
		this.printUserCode = ticketapplaystocks.getPrintUserCode();
		this.printTime = ticketapplaystocks.getPrintTime();
		this.PageInfo = ticketapplaystocks.getPageInfo();
		this.PageNow = ticketapplaystocks.getPageNow();
		this.PageSize = ticketapplaystocks.getPageSize();
		this.rsCount = ticketapplaystocks.getRsCount();
		this.isPrePay = ticketapplaystocks.getIsPrePay();
		// This is the last assignment. Neither scanstates nor youhuiFeeSk is among the copied
		// fields, so after construction they still hold null and 0f.
		this.remark = ticketapplaystocks.getRemark();

	}
	/**
	 * Leaves every field at its initialiser, so this is the only constructor whose result is
	 * certain to hold the "0" and 0f defaults without any setter calls.
	 */
	public Ticketapplaystock()
	{

	}

	/**
	 * Returns null on a new object, and on any copy, until setScanstates is called on that object
	 * itself.
	 */
	public String getScanstates() {
		return scanstates;
	}

	public void setScanstates(String scanstates) {
		this.scanstates = scanstates;
	}

	/**
	 * Returns 0f on a fresh object or a copy unless it has been set. If the setter received null,
	 * this returns null, and unboxing that to float throws NullPointerException.
	 */
	public Float getYouhuiFeeSk() {
		return youhuiFeeSk;
	}

	public void setYouhuiFeeSk(Float youhuiFeeSk) {
		this.youhuiFeeSk = youhuiFeeSk;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Returns "0" on a fresh record. The value is text, so a test should use "0".equals(...)
	 * rather than ==, which compares object identity and not content.
	 */
	public String getIsPrePay()
	{
		return isPrePay;
	}

	public void setIsPrePay(String isPrePay)
	{
		this.isPrePay = isPrePay;
	}

	public String getLine_Time()
	{
		return Line_Time;
	}

	/**
	 * The parameter differs from the field only in the case of its first letter, and Java treats
	 * these as distinct names, so the bare Line_Time here is the field. Renaming the parameter to
	 * exactly Line_Time would turn this into a self-assignment that leaves the field unchanged.
	 */
	public void setLine_Time(String line_Time)
	{
		Line_Time = line_Time;
	}

	/**
	 * Returns the stored text, which is null on a fresh record, so reading a page number needs a
	 * null check before parsing.
	 */
	public String getPageNow()
	{
		return PageNow;
	}

	public void setPageNow(String pageNow)
	{
		PageNow = pageNow;
	}

	public String getPageSize()
	{
		return PageSize;
	}

	public void setPageSize(String pageSize)
	{
		PageSize = pageSize;
	}

	public String getRsCount()
	{
		return rsCount;
	}

	public void setRsCount(String rsCount)
	{
		this.rsCount = rsCount;
	}

	/**
	 * Each of the four spare slots accepts and returns any text, null included, and the copy
	 * constructor carries each of them over.
	 */
	public String getSpare1()
	{
		return spare1;
	}

	public void setSpare1(String spare1)
	{
		this.spare1 = spare1;
	}

	public String getSpare2()
	{
		return spare2;
	}

	public void setSpare2(String spare2)
	{
		this.spare2 = spare2;
	}

	public String getSpare3()
	{
		return spare3;
	}

	public void setSpare3(String spare3)
	{
		this.spare3 = spare3;
	}

	public String getSpare4()
	{
		return spare4;
	}

	public void setSpare4(String spare4)
	{
		this.spare4 = spare4;
	}

	/**
	 * Returns null on a fresh record because, unlike isPrePay, this flag has no "0" default.
	 */
	public String getIsMonthSettle()
	{
		return isMonthSettle;
	}

	public void setIsMonthSettle(String isMonthSettle)
	{
		this.isMonthSettle = isMonthSettle;
	}

	public String getTicketPriceName()
	{
		return ticketPriceName;
	}

	public void setTicketPriceName(String ticketPriceName)
	{
		this.ticketPriceName = ticketPriceName;
	}

	public String getGoOnAreaId()
	{
		return goOnAreaId;
	}

	public void setGoOnAreaId(String goOnAreaId)
	{
		this.goOnAreaId = goOnAreaId;
	}

	public String getGoOffAreaId()
	{
		return goOffAreaId;
	}

	public void setGoOffAreaId(String goOffAreaId)
	{
		this.goOffAreaId = goOffAreaId;
	}

	public String getRefundReason()
	{
		return RefundReason;
	}

	/**
	 * The parameter and field differ only in case, as in setLine_Time, so the unqualified name on
	 * the left is the field.
	 */
	public void setRefundReason(String refundReason)
	{
		RefundReason = refundReason;
	}

	public String getIsSettledTime()
	{
		return isSettledTime;
	}

	public void setIsSettledTime(String isSettledTime)
	{
		this.isSettledTime = isSettledTime;
	}

	public String getOldSysticketNO()
	{
		return OldSysticketNO;
	}

	public void setOldSysticketNO(String oldSysticketNO)
	{
		OldSysticketNO = oldSysticketNO;
	}

	public String getOutSysticketNO()
	{
		return OutSysticketNO;
	}

	public void setOutSysticketNO(String outSysticketNO)
	{
		OutSysticketNO = outSysticketNO;
	}

	public String getIsAct()
	{
		return IsAct;
	}

	public void setIsAct(String isAct)
	{
		IsAct = isAct;
	}

	public String getOrderUser()
	{
		return OrderUser;
	}

	public void setOrderUser(String orderUser)
	{
		OrderUser = orderUser;
	}

	/**
	 * Returns null on a fresh record, because no id is generated here.
	 */
	public String getId()
	{
		return id;
	}
	public void setId(String id)
	{
		this.id = id;
	}
	public String getTicketNo()
	{
		return ticketNo;
	}
	public void setTicketNo(String ticketNo)
	{
		this.ticketNo = ticketNo;
	}
	public String getBarcode()
	{
		return barcode;
	}
	/**
	 * Stores the barcode exactly as given, keeping surrounding spaces or a null, so equality
	 * checks against another barcode succeed only on an exact String match.
	 */
	public void setBarcode(String barcode)
	{
		this.barcode = barcode;
	}
	public String getTicketType()
	{
		return ticketType;
	}
	public void setTicketType(String ticketType)
	{
		this.ticketType = ticketType;
	}
	public String getLineClass()
	{
		return lineClass;
	}
	public void setLineClass(String lineClass)
	{
		this.lineClass = lineClass;
	}
	public String getLineClassCashCoupon()
	{
		return lineClassCashCoupon;
	}
	public void setLineClassCashCoupon(String lineClassCashCoupon)
	{
		this.lineClassCashCoupon = lineClassCashCoupon;
	}
	/**
	 * Returns "0" on a fresh record. Parsing is up to the caller: Float.parseFloat("12.5") gives
	 * 12.5f, and a non-numeric value throws NumberFormatException.
	 */
	public String getFristPrice()
	{
		return fristPrice;
	}
	public void setFristPrice(String fristPrice)
	{
		this.fristPrice = fristPrice;
	}
	public String getOwner()
	{
		return owner;
	}
	public void setOwner(String owner)
	{
		this.owner = owner;
	}
	public String getGetOnStop()
	{
		return getOnStop;
	}
	public void setGetOnStop(String getOnStop)
	{
		this.getOnStop = getOnStop;
	}
	public String getGetOffStop()
	{
		return getOffStop;
	}
	public void setGetOffStop(String getOffStop)
	{
		this.getOffStop = getOffStop;
	}
	public String getEfflimitTime()
	{
		return efflimitTime;
	}
	public void setEfflimitTime(String efflimitTime)
	{
		this.efflimitTime = efflimitTime;
	}
	/**
	 * isRoundtrip and isRoundtrip1 are independent fields, so setting one never changes the other.
	 */
	public String getIsRoundtrip()
	{
		return isRoundtrip;
	}
	public void setIsRoundtrip(String isRoundtrip)
	{
		this.isRoundtrip = isRoundtrip;
	}
	public String getIsRoundtrip1()
	{
		return isRoundtrip1;
	}
	public void setIsRoundtrip1(String isRoundtrip1)
	{
		this.isRoundtrip1 = isRoundtrip1;
	}
	public String getCreateUser()
	{
		return createUser;
	}
	public void setCreateUser(String createUser)
	{
		this.createUser = createUser;
	}
	public String getCreateTime()
	{
		return createTime;
	}
	public void setCreateTime(String createTime)
	{
		this.createTime = createTime;
	}
	public String getModifyUser()
	{
		return modifyUser;
	}
	public void setModifyUser(String modifyUser)
	{
		this.modifyUser = modifyUser;
	}
	public String getModifyTime()
	{
		return modifyTime;
	}
	public void setModifyTime(String modifyTime)
	{
		this.modifyTime = modifyTime;
	}
	public String getPrintHistoryId()
	{
		return printHistoryId;
	}
	public void setPrintHistoryId(String printHistoryId)
	{
		this.printHistoryId = printHistoryId;
	}
	public String getIsChange()
	{
		return isChange;
	}
	public void setIsChange(String isChange)
	{
		this.isChange = isChange;
	}
	public String getIsGroup()
	{
		return isGroup;
	}
	public void setIsGroup(String isGroup)
	{
		this.isGroup = isGroup;
	}
	public String getSignFlag()
	{
		return signFlag;
	}
	public void setSignFlag(String signFlag)
	{
		this.signFlag = signFlag;
	}
	public String getIsDelayed()
	{
		return isDelayed;
	}
	public void setIsDelayed(String isDelayed)
	{
		this.isDelayed = isDelayed;
	}
	public String getDelayNum()
	{
		return delayNum;
	}
	public void setDelayNum(String delayNum)
	{
		this.delayNum = delayNum;
	}
	public String getIsSaled()
	{
		return isSaled;
	}
	public void setIsSaled(String isSaled)
	{
		this.isSaled = isSaled;
	}
	public String getIsSysTicket()
	{
		return isSysTicket;
	}
	public void setIsSysTicket(String isSysTicket)
	{
		this.isSysTicket = isSysTicket;
	}
	public String getIsSettled()
	{
		return isSettled;
	}
	public void setIsSettled(String isSettled)
	{
		this.isSettled = isSettled;
	}
	public String getStates()
	{
		return states;
	}
	public void setStates(String states)
	{
		this.states = states;
	}
	public String getIsLocked()
	{
		return isLocked;
	}
	public void setIsLocked(String isLocked)
	{
		this.isLocked = isLocked;
	}
	public String getRemarks()
	{
		return remarks;
	}
	public void setRemarks(String remarks)
	{
		this.remarks = remarks;
	}
	public String getTicketFileId()
	{
		return ticketFileId;
	}
	public void setTicketFileId(String ticketFileId)
	{
		this.ticketFileId = ticketFileId;
	}
	public String getTicketCatory()
	{
		return ticketCatory;
	}
	public void setTicketCatory(String ticketCatory)
	{
		this.ticketCatory = ticketCatory;
	}
	public String getMainOrder_No()
	{
		return MainOrder_No;
	}
	public void setMainOrder_No(String mainOrder_No)
	{
		MainOrder_No = mainOrder_No;
	}
	public String getETicketNO()
	{
		return ETicketNO;
	}
	public void setETicketNO(String eTicketNO)
	{
		ETicketNO = eTicketNO;
	}
	public String getSecond_Line_ID()
	{
		return Second_Line_ID;
	}
	public void setSecond_Line_ID(String second_Line_ID)
	{
		Second_Line_ID = second_Line_ID;
	}
	public String getLine_EndStop_ID()
	{
		return Line_EndStop_ID;
	}
	public void setLine_EndStop_ID(String line_EndStop_ID)
	{
		Line_EndStop_ID = line_EndStop_ID;
	}
	public String getLine_Date()
	{
		return Line_Date;
	}
	public void setLine_Date(String line_Date)
	{
		Line_Date = line_Date;
	}
	public String getLine_Start_Time()
	{
		return Line_Start_Time;
	}
	public void setLine_Start_Time(String line_Start_Time)
	{
		Line_Start_Time = line_Start_Time;
	}
	public String getLine_Stop_Time()
	{
		return Line_Stop_Time;
	}
	public void setLine_Stop_Time(String line_Stop_Time)
	{
		Line_Stop_Time = line_Stop_Time;
	}
	public String getIsUsed()
	{
		return IsUsed;
	}
	public void setIsUsed(String isUsed)
	{
		IsUsed = isUsed;
	}
	public String getIsOpen()
	{
		return IsOpen;
	}
	public void setIsOpen(String isOpen)
	{
		IsOpen = isOpen;
	}
	public String getOpenEffDay()
	{
		return OpenEffDay;
	}
	public void setOpenEffDay(String openEffDay)
	{
		OpenEffDay = openEffDay;
	}
	public String getSeat()
	{
		return Seat;
	}
	public void setSeat(String seat)
	{
		Seat = seat;
	}

	/**
	 * Returns the boxed amount, 0f on a fresh record. Compare such values with equals or
	 * floatValue, not ==, because two Float objects with the same value need not be the same
	 * object.
	 */
	public Float getOriginPrice() {
		return OriginPrice;
	}

	public void setOriginPrice(Float originPrice) {
		OriginPrice = originPrice;
	}

	public Float getBrokerage() {
		return Brokerage;
	}

	public void setBrokerage(Float brokerage) {
		Brokerage = brokerage;
	}

	public Float getCommission() {
		return Commission;
	}

	public void setCommission(Float commission) {
		Commission = commission;
	}

	public Float getYouhuiFee() {
		return youhuiFee;
	}

	/**
	 * Changing youhuiFee leaves youhuiFeeSk untouched, because the two amounts are stored
	 * independently.
	 */
	public void setYouhuiFee(Float youhuiFee) {
		this.youhuiFee = youhuiFee;
	}

	public Float getBarginPrice() {
		return BarginPrice;
	}

	public void setBarginPrice(Float barginPrice) {
		BarginPrice = barginPrice;
	}

	public Float getSettlePrice() {
		return SettlePrice;
	}

	/**
	 * No relation between this and OriginPrice, BarginPrice or the fees is enforced. Each amount
	 * is set on its own, so a settle price above the origin price is stored as given.
	 */
	public void setSettlePrice(Float settlePrice) {
		SettlePrice = settlePrice;
	}

	public String getIsRefund()
	{
		return IsRefund;
	}
	public void setIsRefund(String isRefund)
	{
		IsRefund = isRefund;
	}
	public String getPassenger_Name()
	{
		return Passenger_Name;
	}
	public void setPassenger_Name(String passenger_Name)
	{
		Passenger_Name = passenger_Name;
	}
	public String getPassenger_Phone()
	{
		return Passenger_Phone;
	}
	public void setPassenger_Phone(String passenger_Phone)
	{
		Passenger_Phone = passenger_Phone;
	}
	public String getOrder_Time()
	{
		return Order_Time;
	}
	public void setOrder_Time(String order_Time)
	{
		Order_Time = order_Time;
	}
	public String getIsSuccess()
	{
		return IsSuccess;
	}
	public void setIsSuccess(String isSuccess)
	{
		IsSuccess = isSuccess;
	}
	public String getPayType()
	{
		return PayType;
	}
	public void setPayType(String payType)
	{
		PayType = payType;
	}
	public String getIsOperation()
	{
		return IsOperation;
	}
	public void setIsOperation(String isOperation)
	{
		IsOperation = isOperation;
	}
	public String getSendOrderTime()
	{
		return SendOrderTime;
	}
	public void setSendOrderTime(String sendOrderTime)
	{
		SendOrderTime = sendOrderTime;
	}
	public String getFacility_id()
	{
		return Facility_id;
	}
	public void setFacility_id(String facility_id)
	{
		Facility_id = facility_id;
	}
	public String getUserId()
	{
		return UserId;
	}
	public void setUserId(String userId)
	{
		UserId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getIsproxyer() {
		return isproxyer;
	}
	public void setIsproxyer(String isproxyer) {
		this.isproxyer = isproxyer;
	}
	public String getTicketSpecies() {
		return ticketSpecies;
	}
	public void setTicketSpecies(String ticketSpecies) {
		this.ticketSpecies = ticketSpecies;
	}
	/**
	 * Returns text, which is null on a fresh record, unlike the Float amounts that default to 0f.
	 */
	public String getTurnoverPrice() {
		return TurnoverPrice;
	}
	public void setTurnoverPrice(String turnoverPrice) {
		TurnoverPrice = turnoverPrice;
	}
	public String getCouponinfo() {
		return Couponinfo;
	}
	public void setCouponinfo(String couponinfo) {
		Couponinfo = couponinfo;
	}
	public String getCurrency() {
		return currency;
	}
	/**
	 * currency, currencyName and currencyID are three separate fields, so setting one does not
	 * update the others.
	 */
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public String getCurrencyName() {
		return currencyName;
	}
	public void setCurrencyName(String currencyName) {
		this.currencyName = currencyName;
	}
	public String getOrder_Second_ID() {
		return Order_Second_ID;
	}
	public void setOrder_Second_ID(String order_Second_ID) {
		Order_Second_ID = order_Second_ID;
	}
	public String getIshistory() {
		return Ishistory;
	}
	public void setIshistory(String ishistory) {
		Ishistory = ishistory;
	}
	public String getBcNo() {
		return BcNo;
	}
	public void setBcNo(String bcNo) {
		BcNo = bcNo;
	}
	public String getCheckUser() {
		return checkUser;
	}
	public void setCheckUser(String checkUser) {
		this.checkUser = checkUser;
	}
	public String getCheckTime() {
		return checkTime;
	}
	public void setCheckTime(String checkTime) {
		this.checkTime = checkTime;
	}
	public String getYsdNo() {
		return YsdNo;
	}
	public void setYsdNo(String ysdNo) {
		YsdNo = ysdNo;
	}
	public String getYsdTime() {
		return YsdTime;
	}
	public void setYsdTime(String ysdTime) {
		YsdTime = ysdTime;
	}
	public String getSecond_Line_Type() {
		return Second_Line_Type;
	}
	public void setSecond_Line_Type(String second_Line_Type) {
		Second_Line_Type = second_Line_Type;
	}
	public String getTicketTypeName() {
		return ticketTypeName;
	}
	public void setTicketTypeName(String ticketTypeName) {
		this.ticketTypeName = ticketTypeName;
	}
	public String getBookSeatUser() {
		return BookSeatUser;
	}
	public void setBookSeatUser(String bookSeatUser) {
		BookSeatUser = bookSeatUser;
	}
	public String getBookSeatTime() {
		return BookSeatTime;
	}
	public void setBookSeatTime(String bookSeatTime) {
		BookSeatTime = bookSeatTime;
	}
	public String getBookSeatState() {
		return BookSeatState;
	}
	/**
	 * Book seat user, time and state each have their own setter, and nothing here keeps them
	 * consistent with one another.
	 */
	public void setBookSeatState(String bookSeatState) {
		BookSeatState = bookSeatState;
	}
	public String getRefundUser() {
		return refundUser;
	}
	public void setRefundUser(String refundUser) {
		this.refundUser = refundUser;
	}
	public String getRefundTime() {
		return refundTime;
	}
	public void setRefundTime(String refundTime) {
		this.refundTime = refundTime;
	}
	/**
	 * Returns null on a fresh record, so float f = r.getRefundHandFee(); throws
	 * NullPointerException there. Check for null before unboxing.
	 */
	public Float getRefundHandFee() {
		return refundHandFee;
	}
	public void setRefundHandFee(Float refundHandFee) {
		this.refundHandFee = refundHandFee;
	}
	public String getYsdNoRefund() {
		return YsdNoRefund;
	}
	public void setYsdNoRefund(String ysdNoRefund) {
		YsdNoRefund = ysdNoRefund;
	}
	public String getBCSeatNum() {
		return BCSeatNum;
	}
	public void setBCSeatNum(String bCSeatNum) {
		BCSeatNum = bCSeatNum;
	}
	public String getBCJourney() {
		return BCJourney;
	}
	public void setBCJourney(String bCJourney) {
		BCJourney = bCJourney;
	}
	public String getBCJourneyName() {
		return BCJourneyName;
	}
	public void setBCJourneyName(String bCJourneyName) {
		BCJourneyName = bCJourneyName;
	}
	public String getTicketCategoryName() {
		return TicketCategoryName;
	}
	public void setTicketCategoryName(String ticketCategoryName) {
		TicketCategoryName = ticketCategoryName;
	}
	public String getGoOnArea() {
		return goOnArea;
	}
	/**
	 * The area name and its id are separate fields with separate setters, so updating one leaves
	 * the other as it was.
	 */
	public void setGoOnArea(String goOnArea) {
		this.goOnArea = goOnArea;
	}
	public String getGoOffArea() {
		return goOffArea;
	}
	public void setGoOffArea(String goOffArea) {
		this.goOffArea = goOffArea;
	}
	public String getPageInfo()
	{
		return PageInfo;
	}
	public void setPageInfo(String pageInfo)
	{
		PageInfo = pageInfo;
	}
	public String getLine_BeginStop_ID()
	{
		return Line_BeginStop_ID;
	}
	public void setLine_BeginStop_ID(String line_BeginStop_ID)
	{
		Line_BeginStop_ID = line_BeginStop_ID;
	}
	public String getLSCcount()
	{
		return LSCcount;
	}
	public void setLSCcount(String lSCcount)
	{
		LSCcount = lSCcount;
	}
	public String getLockTicket()
	{
		return LockTicket;
	}
	public void setLockTicket(String lockTicket)
	{
		LockTicket = lockTicket;
	}
	/**
	 * Returns "0" on a fresh record, and the source's value, null included, on a copy.
	 */
	public String getRouteId()
	{
		return RouteId;
	}
	public void setRouteId(String routeId)
	{
		this.RouteId = routeId;
	}
	public String getCurrencyID()
	{
		return currencyID;
	}
	public void setCurrencyID(String currencyID)
	{
		this.currencyID = currencyID;
	}
	public String getVipId()
	{
		return vipId;
	}
	public void setVipId(String vipId)
	{
		this.vipId = vipId;
	}
	/**
	 * The print count is text. After parsing, "2" plus one gives 3, which must be turned back into
	 * "3" with String.valueOf before it is passed to setPrintCount.
	 */
	public String getPrintCount()
	{
		return printCount;
	}
	public void setPrintCount(String printCount)
	{
		this.printCount = printCount;
	}
	public String getPrintUserCode()
	{
		return printUserCode;
	}
	public void setPrintUserCode(String printUserCode)
	{
		this.printUserCode = printUserCode;
	}
	public String getPrintTime()
	{
		return printTime;
	}
	/**
	 * Stores the time as given, with no format check. Nothing updates printCount or printUserCode
	 * alongside it, so each of the three print fields changes only through its own setter.
	 */
	public void setPrintTime(String printTime)
	{
		this.printTime = printTime;
	}
}
