/*
 * Holds one line-adjustment record as a mutable, serializable bean, mostly of String and Integer
 * values plus one boolean, read and written through getters and setters. Beyond storage, it
 * computes a sold-seat count from the comma-separated seat status string. It also builds a copy of
 * another instance through that instance's getters. A few fields start at zero, an empty string or
 * false rather than null. Setters store what they are given without checks, so callers must keep
 * related values, such as seat lists and their counts, in step themselves.
 */
package cn.telrinex.coach1.ui.scanstop.bean;

import java.io.Serializable;

/**
 * Implements Serializable so instances can travel as serialized objects; every field is a String,
 * Integer or boolean, and each of those types is itself serializable.
 */
public class LineAdjustment implements Serializable {
	private Integer LA_ID;
	private Integer Line_ID;
	private String LA_No;
	private String LA_Stop;
	private String LA_Time;
	private String LA_BeginStops;
	private String LA_EndStops;
	private Integer LA_Status;
	private String LA_StopCost;
	private String LA_Remark;
	private String LA_BCInnerRemart;
	private Integer LA_TakeLimit;
	private String LA_AdjustmentUser;
	private String LA_AdjustmentTime;
	private Integer LA_isOT;
	private String LA_BeginDate;
	/**
	 * Starts at 0 rather than null, so getLA_IsReorganization returns 0 on a fresh instance; the
	 * copy constructor overwrites it with the source's value, which may be null.
	 */
	private Integer LA_IsReorganization=0;
	/**
	 * Starts at 0 like the reorganization flag, so a new instance reports 0 from getLa_IsSplit
	 * until a setter or the copy constructor replaces it.
	 */
	private Integer La_IsSplit=0;
	private String LA_ReorganizationInfo;
	private Integer LA_IsBinding;
	private String LA_Spare;
	private String LA_Spare2;
	private String LA_Spare3;
	private String La_PrintRemark;
	private String LA_TicketCategoryId;
	private String LA_SplitChild;
	private String journeyInfo;
	private String LSCcount;
	private Integer journeyId;
	private String journeyName;
	private Integer routeId;
	private Integer isSpecial;
	private Integer IsUseCoupon;
	/**
	 * Not copied by the copy constructor, so a copied instance holds null here until
	 * setHasSaleCount is called.
	 */
	private Integer hasSaleCount;


	public String getLA_driveTime() {
		return LA_driveTime;
	}

	public void setLA_driveTime(String LA_driveTime) {
		this.LA_driveTime = LA_driveTime;
	}

	public Integer getLA_isDrived() {
		return LA_isDrived;
	}

	public void setLA_isDrived(Integer LA_isDrived) {
		this.LA_isDrived = LA_isDrived;
	}

	/**
	 * Declared after their accessors; Java resolves fields anywhere in the class body, so this
	 * order has no effect. Neither drive field is copied by the copy constructor.
	 */
	private String LA_driveTime;
	private Integer LA_isDrived;

	/**
	 * Set only through setStopsInfo; the copy constructor leaves it null.
	 */
	private String stopsInfo;

	private Integer isBindBC;//绑车线路是否绑定了车辆编号   1绑定  0没有绑定
	private Integer BindSeatCount;//绑定了多少个座位
	//绑车线路相关---
	private String bindingSeat;//绑车座位  座位id逗号分隔
	private String seatBCNo;
	private String seatStatue;//座位状态 逗号分隔，"1" 计为已售

	private Integer BCBinding_SeatNumBalance;//合作社绑定座位剩余数量

	private Integer bcLockNum;//合作社绑座未锁定数量
	private Integer canSaleCount;//可售
	private Integer hasReciveCount;//已经锁定    锁定=锁定的  +已经售了的
	private Integer allhasSaleAppoinNum;//已竞价  的个数
	private Integer appointNumHasNoSale;//下线路预约单未消费的预约数量

	/**
	 * This and the next three strings start empty rather than null, so their getters return "" on
	 * a fresh instance; their setters accept null, which replaces that default. The copy
	 * constructor does not copy any of them.
	 */
	private String allStopQW="";//当前包含停靠站的名字
	private String allStopCheck="";//当前包含停靠站 --选中的 seatid 1,2,3
	private String isShuttle="";//是否已穿梭0穿梭未上车 ，1穿梭已上车
	private String bdlockSeats="";//传锁车座位
	/**
	 * A primitive boolean, so isLineIsForShow returns false, never null, until setLineIsForShow
	 * changes it.
	 */
	private boolean lineIsForShow=false;//判断线路是否为历史展示使用
	private String bcEndStops;//绑车线路的配车站
	/**
	 * The four Second_ fields and the plate, driver and direct fields below are not copied by the
	 * copy constructor, so a copy starts with null in each.
	 */
	private String Second_OperaUser;
	private String Second_OperaTime;
	private String Second_Line_OldETicketNo;
	private String Second_TicketType;
	private String LA_lpnumber;
	private String LA_drivername;
	private  String LA_isdirect;

	/**
	 * Leaves every field at its declared default: null for most, 0 for the reorganization and
	 * split flags, "" for the four stop, shuttle and lock strings, and false for lineIsForShow.
	 */
	public LineAdjustment() {

	}

	/**
	 * Copies 31 values from the source through its getters; every other field, such as the drive,
	 * binding, seat, count and second-operation fields, keeps its declared default. Passing null
	 * throws NullPointerException at the first getter call. Because each value comes from a getter
	 * rather than the source's field, a getter that computes its result instead of returning its
	 * field decides what is stored here. The values are shared references to immutable Strings and
	 * Integers.
	 */
	public LineAdjustment(LineAdjustment lineAdjustment) {
		this.LA_ID = lineAdjustment.getLA_ID();
		this.Line_ID = lineAdjustment.getLine_ID();
		this.LA_No = lineAdjustment.getLA_No();
		this.LA_Stop = lineAdjustment.getLA_Stop();
		this.LA_Time = lineAdjustment.getLA_Time();
		this.LA_BeginStops = lineAdjustment.getLA_BeginStops();
		this.LA_EndStops = lineAdjustment.getLA_EndStops();
		this.LA_Status = lineAdjustment.getLA_Status();
		this.LA_StopCost = lineAdjustment.getLA_StopCost();
		this.LA_Remark = lineAdjustment.getLA_Remark();
		this.LA_BCInnerRemart = lineAdjustment.getLA_BCInnerRemart();
		this.LA_TakeLimit = lineAdjustment.getLA_TakeLimit();
		this.LA_AdjustmentUser = lineAdjustment.getLA_AdjustmentUser();
		this.LA_AdjustmentTime = lineAdjustment.getLA_AdjustmentTime();
		this.LA_isOT = lineAdjustment.getLA_isOT();
		this.LA_BeginDate = lineAdjustment.getLA_BeginDate();
		this.LA_IsReorganization = lineAdjustment.getLA_IsReorganization();
		this.La_IsSplit = lineAdjustment.getLa_IsSplit();
		this.LA_Spare = lineAdjustment.getLA_Spare();
		this.LA_Spare2 = lineAdjustment.getLA_Spare2();
		this.LA_Spare3 = lineAdjustment.getLA_Spare3();
		this.La_PrintRemark = lineAdjustment.getLa_PrintRemark();
		this.LA_TicketCategoryId = lineAdjustment.getLA_TicketCategoryId();
		this.LA_SplitChild = lineAdjustment.getLA_SplitChild();
		this.journeyInfo = lineAdjustment.getJourneyInfo();
		this.LSCcount = lineAdjustment.getLSCcount();
		this.journeyId = lineAdjustment.getJourneyId();
		this.journeyName = lineAdjustment.getJourneyName();
		this.routeId = lineAdjustment.getRouteId();
		this.isSpecial = lineAdjustment.getIsSpecial();
		this.IsUseCoupon = lineAdjustment.getIsUseCoupon();
	}

	public String getSecond_OperaUser() {
		return Second_OperaUser;
	}

	public void setSecond_OperaUser(String second_OperaUser) {
		// The parameter is lower-case and the field upper-case, so the assignment needs no this
		// qualifier; Java names are case-sensitive, and renaming the parameter to match the field
		// would make this line assign the parameter to itself.
		Second_OperaUser = second_OperaUser;
	}

	public String getSecond_OperaTime() {
		return Second_OperaTime;
	}

	public void setSecond_OperaTime(String second_OperaTime) {
		Second_OperaTime = second_OperaTime;
	}

	public String getSecond_Line_OldETicketNo() {
		return Second_Line_OldETicketNo;
	}

	public void setSecond_Line_OldETicketNo(String second_Line_OldETicketNo) {
		Second_Line_OldETicketNo = second_Line_OldETicketNo;
	}

	public String getSecond_TicketType() {
		return Second_TicketType;
	}

	public void setSecond_TicketType(String second_TicketType) {
		Second_TicketType = second_TicketType;
	}

	public String getBcEndStops() {
		return bcEndStops;
	}

	public void setBcEndStops(String bcEndStops) {
		this.bcEndStops = bcEndStops;
	}

	public String getLA_lpnumber() {
		return LA_lpnumber;
	}

	public void setLA_lpnumber(String LA_lpnumber) {
		this.LA_lpnumber = LA_lpnumber;
	}

	public String getLA_drivername() {
		return LA_drivername;
	}

	public void setLA_drivername(String LA_drivername) {
		this.LA_drivername = LA_drivername;
	}

	public String getLA_isdirect() {
		return LA_isdirect;
	}

	public void setLA_isdirect(String LA_isdirect) {
		this.LA_isdirect = LA_isdirect;
	}

	public boolean isLineIsForShow() {
		return lineIsForShow;
	}

	public void setLineIsForShow(boolean lineIsForShow) {
		this.lineIsForShow = lineIsForShow;
	}

	public String getBdlockSeats() {
		return bdlockSeats;
	}

	public void setBdlockSeats(String bdlockSeats) {
		this.bdlockSeats = bdlockSeats;
	}

	public String getSeatBCNo() {
		return seatBCNo;
	}

	public void setSeatBCNo(String seatBCNo) {
		this.seatBCNo = seatBCNo;
	}

	public String getStopsInfo() {
		return stopsInfo;
	}


	public void setStopsInfo(String stopsInfo) {
		this.stopsInfo = stopsInfo;
	}

	/**
	 * Counts sold seats by splitting seatStatue on commas and counting entries exactly equal to
	 * "1"; for "1,0,1" the loop sees 1, 0, 1 and returns 2. Null or an empty string returns 0
	 * without splitting. Entries with spaces, such as " 1", don't match. String.split drops
	 * trailing empty entries, so "1,," counts 1. The count is recomputed on each call and never
	 * stored.
	 */
	public Integer getBindingHasSale() {
		if (seatStatue != null && !seatStatue.equals("")) {
			int count = 0;
			String[] seatStatusArr = seatStatue.split(",");
			for (String status : seatStatusArr) {
				if (status.equals("1")) {
					count += 1;
				}
			}
			return count;
		}
		return 0;
	}

	public String getSeatStatue() {
		return seatStatue;
	}

	public void setSeatStatue(String seatStatue) {
		this.seatStatue = seatStatue;
	}

	public String getBindingSeat() {
		return bindingSeat;
	}

	/**
	 * Stores the comma-separated id list as given; the number of bound seats is kept separately in
	 * BindSeatCount, and this setter does not update it.
	 */
	public void setBindingSeat(String bindingSeat) {
		this.bindingSeat = bindingSeat;
	}

	public Integer getBCBinding_SeatNumBalance() {
		return BCBinding_SeatNumBalance;
	}

	public void setBCBinding_SeatNumBalance(Integer BCBinding_SeatNumBalance) {
		this.BCBinding_SeatNumBalance = BCBinding_SeatNumBalance;
	}

	public Integer getBcLockNum() {
		return bcLockNum;
	}

	public void setBcLockNum(Integer bcLockNum) {
		this.bcLockNum = bcLockNum;
	}

	public Integer getAllhasSaleAppoinNum() {
		return allhasSaleAppoinNum;
	}

	public void setAllhasSaleAppoinNum(Integer allhasSaleAppoinNum) {
		this.allhasSaleAppoinNum = allhasSaleAppoinNum;
	}

	public Integer getHasReciveCount() {
		return hasReciveCount;
	}

	public Integer getAppointNumHasNoSale() {
		return appointNumHasNoSale;
	}

	public void setAppointNumHasNoSale(Integer appointNumHasNoSale) {
		this.appointNumHasNoSale = appointNumHasNoSale;
	}

	public void setHasReciveCount(Integer hasReciveCount) {
		this.hasReciveCount = hasReciveCount;
	}

	public Integer Second_OperaTime() {
		return hasSaleCount;
	}

	public void setHasSaleCount(Integer hasSaleCount) {
		this.hasSaleCount = hasSaleCount;
	}

	/**
	 * Returns the value stored through setHasSaleCount; it is independent of getBindingHasSale,
	 * which derives its count from seatStatue on each call.
	 */
	public Integer getHasSaleCount() {
		return hasSaleCount;
	}

	public String getLa_PrintRemark() {
		return La_PrintRemark;
	}

	public void setLa_PrintRemark(String la_PrintRemark) {
		La_PrintRemark = la_PrintRemark;
	}

	public Integer getIsUseCoupon() {
		return IsUseCoupon;
	}

	public void setIsUseCoupon(Integer isUseCoupon) {
		// Same case-only difference between parameter and field as the other capitalized fields;
		// the field is copied by the copy constructor, unlike hasSaleCount.
		IsUseCoupon = isUseCoupon;
	}

	public Integer getLa_IsSplit() {
		return La_IsSplit;
	}

	public void setLa_IsSplit(Integer la_IsSplit) {
		La_IsSplit = la_IsSplit;
	}

	public Integer getIsSpecial() {
		return isSpecial;
	}

	public void setIsSpecial(Integer isSpecial) {
		this.isSpecial = isSpecial;
	}

	public Integer getJourneyId() {
		return journeyId;
	}

	public void setJourneyId(Integer journeyId) {
		this.journeyId = journeyId;
	}

	public Integer getRouteId() {
		return routeId;
	}

	public void setRouteId(Integer routeId) {
		this.routeId = routeId;
	}

	public String getJourneyInfo() {
		return journeyInfo;
	}

	public void setJourneyInfo(String journeyInfo) {
		this.journeyInfo = journeyInfo;
	}

	public String getLSCcount() {
		return LSCcount;
	}

	public void setLSCcount(String LSCcount) {
		this.LSCcount = LSCcount;
	}

	public Integer getLA_isOT() {
		return LA_isOT;
	}

	public void setLA_isOT(Integer LA_isOT) {
		this.LA_isOT = LA_isOT;
	}

	public String getLA_AdjustmentUser() {
		return LA_AdjustmentUser;
	}

	public void setLA_AdjustmentUser(String LA_AdjustmentUser) {
		this.LA_AdjustmentUser = LA_AdjustmentUser;
	}

	public String getLA_AdjustmentTime() {
		return LA_AdjustmentTime;
	}

	public void setLA_AdjustmentTime(String LA_AdjustmentTime) {
		this.LA_AdjustmentTime = LA_AdjustmentTime;
	}

	public Integer getLA_ID() {
		return LA_ID;
	}

	public void setLA_ID(Integer LA_ID) {
		this.LA_ID = LA_ID;
	}

	public Integer getLine_ID() {
		return Line_ID;
	}

	public void setLine_ID(Integer line_ID) {
		// Assigns without this because the parameter line_ID differs in case from the field
		// Line_ID.
		Line_ID = line_ID;
	}

	public String getLA_No() {
		return LA_No;
	}

	public void setLA_No(String LA_No) {
		this.LA_No = LA_No;
	}

	public String getLA_Stop() {
		return LA_BeginStops+LA_EndStops;
	}

	public void setLA_Stop(String LA_Stop) {
		this.LA_Stop = LA_Stop;
	}

	public String getLA_Time() {
		return LA_Time;
	}

	public void setLA_Time(String LA_Time) {
		this.LA_Time = LA_Time;
	}

	public String getLA_BeginStops() {
		return LA_BeginStops;
	}

	public void setLA_BeginStops(String LA_BeginStops) {
		this.LA_BeginStops = LA_BeginStops;
	}

	public String getLA_EndStops() {
		return LA_EndStops;
	}

	public void setLA_EndStops(String LA_EndStops) {
		this.LA_EndStops = LA_EndStops;
	}

	public Integer getLA_Status() {
		return LA_Status;
	}

	public void setLA_Status(Integer LA_Status) {
		this.LA_Status = LA_Status;
	}

	public String getLA_StopCost() {
		return LA_StopCost;
	}

	public void setLA_StopCost(String LA_StopCost) {
		this.LA_StopCost = LA_StopCost;
	}

	public String getLA_Remark() {
		return LA_Remark;
	}

	public void setLA_Remark(String LA_Remark) {
		this.LA_Remark = LA_Remark;
	}

	public String getLA_BCInnerRemart() {
		return LA_BCInnerRemart;
	}

	public void setLA_BCInnerRemart(String LA_BCInnerRemart) {
		this.LA_BCInnerRemart = LA_BCInnerRemart;
	}

	public Integer getLA_TakeLimit() {
		return LA_TakeLimit;
	}

	public void setLA_TakeLimit(Integer LA_TakeLimit) {
		this.LA_TakeLimit = LA_TakeLimit;
	}

	public String getLA_BeginDate() {
		return LA_BeginDate;
	}

	public void setLA_BeginDate(String LA_BeginDate) {
		this.LA_BeginDate = LA_BeginDate;
	}

	public String getLA_Spare() {
		return "";
	}

	public void setLA_Spare(String LA_Spare) {
		this.LA_Spare = LA_Spare;
	}

	public String getLA_Spare2() {
		return LA_Spare2;
	}

	public void setLA_Spare2(String LA_Spare2) {
		this.LA_Spare2 = LA_Spare2;
	}

	public String getLA_Spare3() {
		return LA_Spare3;
	}

	public void setLA_Spare3(String LA_Spare3) {
		this.LA_Spare3 = LA_Spare3;
	}

	public String getJourneyName() {
		return journeyName;
	}

	public void setJourneyName(String journeyName) {
		this.journeyName = journeyName;
	}

	public Integer getLA_IsReorganization() {
		return LA_IsReorganization;
	}

	/**
	 * Accepts null, which replaces the initial 0, so callers that compare the result with an int
	 * must handle null before unboxing.
	 */
	public void setLA_IsReorganization(Integer LA_IsReorganization) {
		this.LA_IsReorganization = LA_IsReorganization;
	}

	public String getLA_SplitChild() {
		return LA_SplitChild;
	}

	public void setLA_SplitChild(String LA_SplitChild) {
		this.LA_SplitChild = LA_SplitChild;
	}

	public String getLA_ReorganizationInfo() {
		return LA_ReorganizationInfo;
	}

	public void setLA_ReorganizationInfo(String LA_ReorganizationInfo) {
		this.LA_ReorganizationInfo = LA_ReorganizationInfo;
	}

	public Integer getLA_IsBinding() {
		return LA_IsBinding;
	}

	public void setLA_IsBinding(Integer LA_IsBinding) {
		this.LA_IsBinding = LA_IsBinding;
	}

	public String getLA_TicketCategoryId() {
		return LA_TicketCategoryId;
	}

	public void setLA_TicketCategoryId(String LA_TicketCategoryId) {
		this.LA_TicketCategoryId = LA_TicketCategoryId;
	}

	/**
	 * Returns the stored value only; nothing here derives it from the binding, lock or sale
	 * counts, so callers set it alongside them.
	 */
	public Integer getCanSaleCount() {
		return canSaleCount;
	}

	public void setCanSaleCount(Integer canSaleCount) {
		this.canSaleCount = canSaleCount;
	}

	public Integer getIsBindBC() {
		return isBindBC;
	}

	public void setIsBindBC(Integer isBindBC) {
		this.isBindBC = isBindBC;
	}

	public Integer getBindSeatCount() {
		return BindSeatCount;
	}

	/**
	 * Stored independently of bindingSeat; nothing in this class keeps the count equal to the
	 * number of ids in that list.
	 */
	public void setBindSeatCount(Integer bindSeatCount) {
		BindSeatCount = bindSeatCount;
	}

	public String getAllStopQW() {
		return allStopQW;
	}

	/**
	 * Accepts null, replacing the empty-string default, so code that concatenates or splits the
	 * result must handle null after this call.
	 */
	public void setAllStopQW(String allStopQW) {
		this.allStopQW = allStopQW;
	}

	public String getAllStopCheck() {
		return allStopCheck;
	}

	public void setAllStopCheck(String allStopCheck) {
		this.allStopCheck = allStopCheck;
	}

	/**
	 * Returns the raw string; it is "" on a fresh instance until setIsShuttle is called.
	 */
	public String getIsShuttle() {
		return isShuttle;
	}

	/**
	 * Stores the value unchecked; any string, including null, replaces the empty default.
	 */
	public void setIsShuttle(String isShuttle) {
		this.isShuttle = isShuttle;
	}
}
