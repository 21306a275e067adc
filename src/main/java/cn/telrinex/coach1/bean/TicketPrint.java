/*
 * Carries the data for one printed ticket as twenty-nine String fields, each tied by a FieldBind
 * annotation to a key that spells the field name exactly. The class only stores and returns these
 * values. Dates, times, prices and flags such as IsMidStop, IsVirtual and isChangeTicket all stay
 * as text. It is Serializable with a pinned version id, and toString writes every field on one
 * line.
 */
package cn.telrinex.coach1.bean;

import com.loopj.android.http.FieldBind;

import java.io.Serializable;

public class TicketPrint implements Serializable {
	/**
	 * Pinned so that serialized instances keep the same version id when fields are added or
	 * reordered.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Most keys start with a capital letter, matching their fields. The last four, from selPayType
	 * through printTime, start lower-case. Each key's casing must stay exactly as written rather
	 * than being made uniform.
	 */
	@FieldBind("BeginSiteDate")
	private String BeginSiteDate;
	@FieldBind("SiteTime")
	private String SiteTime;
	@FieldBind("BeginSite")
	private String BeginSite;
	@FieldBind("EndSite")
	private String EndSite;
	@FieldBind("CurrencyInfo")
	private String CurrencyInfo;
	@FieldBind("Price")
	private String Price;
	@FieldBind("ETicketNo")
	private String ETicketNo;
	@FieldBind("Piaozhong")
	private String Piaozhong;
	@FieldBind("CaBinName")
	private String CaBinName;
	@FieldBind("No")
	private String No;
	@FieldBind("TicketTypeName")
	private String TicketTypeName;
	@FieldBind("TicketCategoryName")
	private String TicketCategoryName;
	/**
	 * PrintTimeShort and printTime are separate fields under separate keys. Nothing here derives
	 * one from the other, so each must be set on its own.
	 */
	@FieldBind("PrintTimeShort")
	private String PrintTimeShort;
	@FieldBind("UserName")
	private String UserName;
	@FieldBind("PrintInfo")
	private String PrintInfo;
	@FieldBind("TripInfo")
	private String TripInfo;
	/**
	 * Flags are held as strings rather than booleans. Testing one needs a string comparison plus a
	 * null check, and no allowed values are defined in this class.
	 */
	@FieldBind("IsMidStop")
	private String IsMidStop;
	@FieldBind("RoundtripInfo")
	private String RoundtripInfo;
	@FieldBind("RouteName")
	private String RouteName; 
	@FieldBind("RouteDirection")
	private String RouteDirection;
	@FieldBind("EffTime")
	private String EffTime;
	@FieldBind("IsVirtual")
	private String IsVirtual;
	@FieldBind("MainOrderID")
	private String MainOrderID;
	@FieldBind("StartCity")
	private String StartCity;
	@FieldBind("MainOrderNo")
	private String MainOrderNo;
	@FieldBind("selPayType")
	private String selPayType;
	@FieldBind("laBcinnerremart")
	private String laBcinnerremart;
	@FieldBind("isChangeTicket")
	private String isChangeTicket;
	@FieldBind("printTime")
	private String printTime;
	/**
	 * Capitalized fields are assigned without this because the lower-case parameter names do not
	 * shadow them. Fields whose names equal their parameter, such as printTime, selPayType and
	 * isChangeTicket, need this.
	 */
	public String getStartCity() {
		return StartCity;
	}
	public void setStartCity(String startCity) {
		StartCity = startCity;
	}
	public String getPrintTime() {
		return printTime;
	}
	public void setPrintTime(String printTime) {
		this.printTime = printTime;
	}
	public String getMainOrderNo() {
		return MainOrderNo;
	}
	public void setMainOrderNo(String mainOrderNo) {
		MainOrderNo = mainOrderNo;
	}
	public String getBeginSiteDate() {
		return BeginSiteDate;
	}
	public void setBeginSiteDate(String beginSiteDate) {
		BeginSiteDate = beginSiteDate;
	}
	public String getSiteTime() {
		return SiteTime;
	}
	public void setSiteTime(String siteTime) {
		SiteTime = siteTime;
	}
	public String getBeginSite() {
		return BeginSite;
	}
	public void setBeginSite(String beginSite) {
		BeginSite = beginSite;
	}
	public String getEndSite() {
		return EndSite;
	}
	public void setEndSite(String endSite) {
		EndSite = endSite;
	}
	public String getCurrencyInfo() {
		return CurrencyInfo;
	}
	public void setCurrencyInfo(String currencyInfo) {
		CurrencyInfo = currencyInfo;
	}
	public String getPrice() {
		return Price;
	}
	public void setPrice(String price) {
		Price = price;
	}
	/**
	 * The accessors keep the field's casing after get and set, which gives names like getETicketNo
	 * and getCaBinName.
	 */
	public String getETicketNo() {
		return ETicketNo;
	}
	public void setETicketNo(String eTicketNo) {
		ETicketNo = eTicketNo;
	}
	public String getPiaozhong() {
		return Piaozhong;
	}
	public void setPiaozhong(String piaozhong) {
		Piaozhong = piaozhong;
	}
	public String getCaBinName() {
		return CaBinName;
	}
	public void setCaBinName(String caBinName) {
		CaBinName = caBinName;
	}
	/**
	 * A field named No is legal Java, and its accessors come out as getNo and setNo.
	 */
	public String getNo() {
		return No;
	}
	public void setNo(String no) {
		No = no;
	}
	public String getTicketTypeName() {
		return TicketTypeName;
	}
	public void setTicketTypeName(String ticketTypeName) {
		TicketTypeName = ticketTypeName;
	}
	public String getTicketCategoryName() {
		return TicketCategoryName;
	}
	public void setTicketCategoryName(String ticketCategoryName) {
		TicketCategoryName = ticketCategoryName;
	}
	public String getPrintTimeShort() {
		return PrintTimeShort;
	}
	public void setPrintTimeShort(String printTimeShort) {
		PrintTimeShort = printTimeShort;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getPrintInfo() {
		return PrintInfo;
	}
	public void setPrintInfo(String printInfo) {
		PrintInfo = printInfo;
	}
	public String getTripInfo() {
		return TripInfo;
	}
	public void setTripInfo(String tripInfo) {
		TripInfo = tripInfo;
	}
	public String getIsMidStop() {
		return IsMidStop;
	}
	public void setIsMidStop(String isMidStop) {
		IsMidStop = isMidStop;
	}
	public String getRoundtripInfo() {
		return RoundtripInfo;
	}
	public void setRoundtripInfo(String roundtripInfo) {
		RoundtripInfo = roundtripInfo;
	}
	public String getRouteName() {
		return RouteName;
	}
	public void setRouteName(String routeName) {
		RouteName = routeName;
	}
	public String getRouteDirection() {
		return RouteDirection;
	}
	public void setRouteDirection(String routeDirection) {
		RouteDirection = routeDirection;
	}
	public String getEffTime() {
		return EffTime;
	}
	public void setEffTime(String effTime) {
		EffTime = effTime;
	}
	public String getIsVirtual() {
		return IsVirtual;
	}
	public void setIsVirtual(String isVirtual) {
		IsVirtual = isVirtual;
	}
	public String getMainOrderID() {
		return MainOrderID;
	}
	public void setMainOrderID(String mainOrderID) {
		MainOrderID = mainOrderID;
	}
	public String getSelPayType() {
		return selPayType;
	}
	public void setSelPayType(String selPayType) {
		this.selPayType = selPayType;
	}
	
	public String getIsChangeTicket() {
		return isChangeTicket;
	}
	public void setIsChangeTicket(String isChangeTicket) {
		this.isChangeTicket = isChangeTicket;
	}
	public String getLaBcinnerremart() {
		return laBcinnerremart;
	}
	public void setLaBcinnerremart(String laBcinnerremart) {
		this.laBcinnerremart = laBcinnerremart;
	}
	@Override
	public String toString() {
		// Concatenates all twenty-nine fields in single quotes, almost in declaration order,
		// except that isChangeTicket is printed before laBcinnerremart. Null fields appear as the
		// text null, and quotes inside values are not escaped.
		return "TicketPrint{BeginSiteDate='" + BeginSiteDate + "', SiteTime='" + SiteTime + "', BeginSite='" + BeginSite
				+ "', EndSite='" + EndSite + "', CurrencyInfo='" + CurrencyInfo + "', Price='" + Price
				+ "', ETicketNo='" + ETicketNo + "', Piaozhong='" + Piaozhong + "', CaBinName='" + CaBinName + "', No='"
				+ No + "', TicketTypeName='" + TicketTypeName + "', TicketCategoryName='" + TicketCategoryName
				+ "', PrintTimeShort='" + PrintTimeShort + "', UserName='" + UserName + "', PrintInfo='" + PrintInfo
				+ "', TripInfo='" + TripInfo + "', IsMidStop='" + IsMidStop + "', RoundtripInfo='" + RoundtripInfo
				+ "', RouteName='" + RouteName + "', RouteDirection='" + RouteDirection + "', EffTime='" + EffTime
				+ "', IsVirtual='" + IsVirtual + "', MainOrderID='" + MainOrderID + "', StartCity='" + StartCity
				+ "', MainOrderNo='" + MainOrderNo + "', selPayType='" + selPayType + "', isChangeTicket='"
				+ isChangeTicket + "', laBcinnerremart='" + laBcinnerremart + "', printTime='" + printTime + "'}";
	}
	
	
}
