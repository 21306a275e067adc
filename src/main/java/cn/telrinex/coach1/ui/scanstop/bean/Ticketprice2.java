/*
 * Holds one ticket price record as plain fields, each with a getter and a setter, and has no logic
 * of its own: a value stored through a setter comes back unchanged from the matching getter.
 * Amounts and rule figures are primitive floats, while identifiers and dates are strings or boxed
 * Integers. The class implements Serializable, so a whole record can be written with Java
 * serialization.
 */
package cn.telrinex.coach1.ui.scanstop.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape. Adding,
 * removing or retyping a field changes that value and makes earlier serialized records unreadable
 * by the new class.
 */
public class Ticketprice2 implements Serializable{
	/**
	 * Boxed Integer fields like this one start as null, so unboxing a getter result into an int
	 * before the setter has run throws NullPointerException.
	 */
	private Integer id;
	private Integer pid;
	private String ticketType;
	private String ticketTypeId;
	private String currencyStr;
	/**
	 * Currency and prices are kept as raw strings; the class does no parsing, so their format is
	 * whatever the caller stores.
	 */
	private String pricesStr;
	private String pageInfo;
	/**
	 * The effective dates are plain strings with no parsing or range check, so nothing here
	 * requires the begin date to come before the end date.
	 */
	private String effBeginDate;
	private String effEndDate;
	private Integer spareField1;
	private String spareField2;
	private String spareField3;
	private String spareField4;
	private String spareField5;
	private String pids;
	private String paliasName;

	private String ticketCategoryId;
	private String ticketCategoryName;

	/**
	 * The float fields start at 0 when never set, so an unset fare or rule reads as 0 rather than
	 * as missing, unlike the Integer and String fields which read as null.
	 */
	private float fee;//成人的票价
	private float afeeF;//儿童票价
	private float datePre;//平日提前天数优惠规则
	private float beginStopPre;
	private float endStopPre;
	private float proxyPre;
	private float tuiPre;
	private float lineTimePre;
	private float yuSeatPre;
	private float proxyDIsCountPre;
	private float yufuPre;

	private float youhuidiscount;//优惠折扣
	private Integer settingMethod;
	/**
	 * This field starts non-null, so its getter returns an empty string until a setter replaces
	 * it; passing null to the setter still stores null.
	 */
	private String PJisRoundtrip = "";
	/**
	 * Unlike fee and afeeF, this amount is kept as a String, so it has no numeric default and is
	 * null until set.
	 */
	private String online_fee;

	public String getTicketCategoryId() {
		return ticketCategoryId;
	}

	public String getPids() {
		return pids;
	}

	public void setPids(String pids) {
		this.pids = pids;
	}

	public String getPaliasName() {
		return paliasName;
	}

	public void setPaliasName(String paliasName) {
		this.paliasName = paliasName;
	}

	public void setTicketCategoryId(String ticketCategoryId) {
		this.ticketCategoryId = ticketCategoryId;
	}

	public String getTicketCategoryName() {
		return ticketCategoryName;
	}

	public void setTicketCategoryName(String ticketCategoryName) {
		this.ticketCategoryName = ticketCategoryName;
	}

	public String getSpareField5() {
		return spareField5;
	}
	public void setSpareField5(String spareField5) {
		this.spareField5 = spareField5;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Integer getPid() {
		return pid;
	}
	public void setPid(Integer pid) {
		this.pid = pid;
	}
	public String getTicketType() {
		return ticketType;
	}
	public void setTicketType(String ticketType) {
		this.ticketType = ticketType;
	}
	public String getTicketTypeId() {
		return ticketTypeId;
	}
	public void setTicketTypeId(String ticketTypeId) {
		this.ticketTypeId = ticketTypeId;
	}
	public String getCurrencyStr() {
		return currencyStr;
	}
	public void setCurrencyStr(String currencyStr) {
		this.currencyStr = currencyStr;
	}
	public String getPricesStr() {
		return pricesStr;
	}
	public void setPricesStr(String pricesStr) {
		this.pricesStr = pricesStr;
	}
	public String getEffBeginDate() {
		return effBeginDate;
	}
	public void setEffBeginDate(String effBeginDate) {
		this.effBeginDate = effBeginDate;
	}
	public String getEffEndDate() {
		return effEndDate;
	}
	public void setEffEndDate(String effEndDate) {
		this.effEndDate = effEndDate;
	}
	public Integer getSettingMethod() {
		return settingMethod;
	}
	public void setSettingMethod(Integer settingMethod) {
		this.settingMethod = settingMethod;
	}
	public Integer getSpareField1() {
		return spareField1;
	}
	public void setSpareField1(Integer spareField1) {
		this.spareField1 = spareField1;
	}
	public String getSpareField2() {
		return spareField2;
	}
	public void setSpareField2(String spareField2) {
		this.spareField2 = spareField2;
	}
	public String getSpareField3() {
		return spareField3;
	}
	public void setSpareField3(String spareField3) {
		this.spareField3 = spareField3;
	}
	public String getSpareField4() {
		return spareField4;
	}
	public void setSpareField4(String spareField4) {
		this.spareField4 = spareField4;
	}
	public String getPageInfo() {
		return pageInfo;
	}
	public void setPageInfo(String pageInfo) {
		this.pageInfo = pageInfo;
	}
	public String getPJisRoundtrip() {
		return PJisRoundtrip;
	}
	/**
	 * The parameter name differs from the field only in the case of its first letter, so the
	 * assignment reaches the field without needing this.
	 */
	public void setPJisRoundtrip(String pJisRoundtrip) {
		PJisRoundtrip = pJisRoundtrip;
	}
	public float getFee() {
		return fee;
	}
	public void setFee(float fee) {
		this.fee = fee;
	}
	public float getAfeeF() {
		return afeeF;
	}
	public void setAfeeF(float afeeF) {
		this.afeeF = afeeF;
	}
	public float getDatePre() {
		return datePre;
	}
	public void setDatePre(float datePre) {
		this.datePre = datePre;
	}
	public float getBeginStopPre() {
		return beginStopPre;
	}
	public void setBeginStopPre(float beginStopPre) {
		this.beginStopPre = beginStopPre;
	}
	public float getEndStopPre() {
		return endStopPre;
	}
	public void setEndStopPre(float endStopPre) {
		this.endStopPre = endStopPre;
	}
	public float getProxyPre() {
		return proxyPre;
	}
	public void setProxyPre(float proxyPre) {
		this.proxyPre = proxyPre;
	}
	public float getTuiPre() {
		return tuiPre;
	}
	public void setTuiPre(float tuiPre) {
		this.tuiPre = tuiPre;
	}
	public float getLineTimePre() {
		return lineTimePre;
	}
	public void setLineTimePre(float lineTimePre) {
		this.lineTimePre = lineTimePre;
	}
	public float getYuSeatPre() {
		return yuSeatPre;
	}
	public void setYuSeatPre(float yuSeatPre) {
		this.yuSeatPre = yuSeatPre;
	}
	public float getProxyDIsCountPre() {
		return proxyDIsCountPre;
	}
	public void setProxyDIsCountPre(float proxyDIsCountPre) {
		this.proxyDIsCountPre = proxyDIsCountPre;
	}
	public float getYufuPre() {
		return yufuPre;
	}
	public void setYufuPre(float yufuPre) {
		this.yufuPre = yufuPre;
	}

	public float getYouhuidiscount() {
		return youhuidiscount;
	}

	public void setYouhuidiscount(float youhuidiscount) {
		this.youhuidiscount = youhuidiscount;
	}

	public String getOnline_fee() {
		return online_fee;
	}

	public void setOnline_fee(String online_fee) {
		this.online_fee = online_fee;
	}
}
