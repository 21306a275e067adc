/*
 * Holds one ticket's details: status, several price figures and e-ticket numbers. It also holds
 * origin and destination, printing details, ticket type, owner and sale flag. It then holds bcNo,
 * stops, begin time and seat for leg 1 and for leg 2, with a boolean flag between them. Every
 * value is stored exactly as set through getters and setters, with no checks, and nothing ties the
 * flag to the leg-2 fields. The class does not implement Serializable.
 */
package cn.telrinex.coach1.bean;

import java.util.List;

/**
 * 相关于两端票实体类
 *
 */
public class TicketInfoVO {

	/**
	 * These six price and status fields are Strings with no Javadoc. They are stored and returned
	 * unchanged, so amounts keep whatever text format was set and nothing here computes one from
	 * another.
	 */
	private String statusName;
	private String firstPrice;
	private String barginPrice;
	private String zhekoujia;
	private String yongjin;
	private String settlePrice;
	/*
	 * 操作历史
	 */
	private List<Ticketapplaystock2> operatorHistory;
	/**
	 * 电子票号
	 */
	private String eticketNo;
	/**
	 * 原电子票号
	 */
	private String oldEticketNo;
	/**
	 * 始发地
	 */
	private String beginGeogName;
	/**
	 * 始发地编码
	 */
	private String beginGeogId;
	/**
	 * 目的地
	 */
	private String endGeogName;
	/**
	 * 目的地编码
	 */
	private String endGeogId;
	/**
	 * 打印人
	 */
	private String printUserCode;
	/**
	 * 打印时间
	 */
	private String printTime;
	/**
	 * 票类型编码
	 */
	private String ticketSpeciesId;
	/**
	 * 票类型名称
	 */
	private String ticketSpeciesName;
	/**
	 * 有效期限
	 */
	private String efflimitTime;
	/**
	 * 所有者代码
	 */
	private String owner;
	/**
	 * 所有者名称
	 */
	private String ownerName;
	/**
	 * 出售标志
	 */
	private String signFlag;
	/**
	 * 出售标志名称
	 */
	private String signFlagName;
	/**
	 * 币种
	 */
	private String currency;
	/**
	 * 第一程班次
	 */
	private String bcNo1;
	/**
	 * 第一程起始站
	 */
	private String beginStop1;
	/**
	 * 第一程目的站
	 */
	private String endStop1;
	/**
	 * 第一程起始时间
	 */
	private String beginTime1;
	/**
	 * 第一程座位号
	 */
	private String seat1;
	/**
	 * 是否是转签票
	 */
	private boolean isDoubleTicket;
	/**
	 * 第二程班次
	 */
	private String bcNo2;
	/**
	 * 第二程起始站
	 */
	private String beginStop2;
	/**
	 * 第二程目的站
	 */
	private String endStop2;
	/**
	 * 第二程起始时间
	 */
	private String beginTime2;
	/**
	 * 第二程座位号
	 */
	private String seat2;

	/**
	 * The getters and setters below pair one-to-one with the fields, in declaration order.
	 */
	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public String getFirstPrice() {
		return firstPrice;
	}

	public void setFirstPrice(String firstPrice) {
		this.firstPrice = firstPrice;
	}

	public String getBarginPrice() {
		return barginPrice;
	}

	public void setBarginPrice(String barginPrice) {
		this.barginPrice = barginPrice;
	}

	public String getZhekoujia() {
		return zhekoujia;
	}

	public void setZhekoujia(String zhekoujia) {
		this.zhekoujia = zhekoujia;
	}

	public String getYongjin() {
		return yongjin;
	}

	public void setYongjin(String yongjin) {
		this.yongjin = yongjin;
	}

	public String getSettlePrice() {
		return settlePrice;
	}

	public void setSettlePrice(String settlePrice) {
		this.settlePrice = settlePrice;
	}

	/**
	 * Returns the held list itself, or null if setOperatorHistory was never called; changes made
	 * through the returned list change this object.
	 */
	public List<Ticketapplaystock2> getOperatorHistory() {
		return operatorHistory;
	}

	public void setOperatorHistory(List<Ticketapplaystock2> operatorHistory) {
		this.operatorHistory = operatorHistory;
	}

	public String getEticketNo() {
		return eticketNo;
	}

	public void setEticketNo(String eticketNo) {
		this.eticketNo = eticketNo;
	}

	/**
	 * oldEticketNo is independent of eticketNo; setting one never updates the other.
	 */
	public String getOldEticketNo() {
		return oldEticketNo;
	}

	public void setOldEticketNo(String oldEticketNo) {
		this.oldEticketNo = oldEticketNo;
	}

	public String getBeginGeogName() {
		return beginGeogName;
	}

	public void setBeginGeogName(String beginGeogName) {
		this.beginGeogName = beginGeogName;
	}

	public String getBeginGeogId() {
		return beginGeogId;
	}

	public void setBeginGeogId(String beginGeogId) {
		this.beginGeogId = beginGeogId;
	}

	public String getEndGeogName() {
		return endGeogName;
	}

	public void setEndGeogName(String endGeogName) {
		this.endGeogName = endGeogName;
	}

	public String getEndGeogId() {
		return endGeogId;
	}

	public void setEndGeogId(String endGeogId) {
		this.endGeogId = endGeogId;
	}

	public String getPrintUserCode() {
		return printUserCode;
	}

	public void setPrintUserCode(String printUserCode) {
		this.printUserCode = printUserCode;
	}

	/**
	 * printTime is a String, so no date format is enforced.
	 */
	public String getPrintTime() {
		return printTime;
	}

	public void setPrintTime(String printTime) {
		this.printTime = printTime;
	}

	public String getTicketSpeciesId() {
		return ticketSpeciesId;
	}

	public void setTicketSpeciesId(String ticketSpeciesId) {
		this.ticketSpeciesId = ticketSpeciesId;
	}

	public String getTicketSpeciesName() {
		return ticketSpeciesName;
	}

	public void setTicketSpeciesName(String ticketSpeciesName) {
		this.ticketSpeciesName = ticketSpeciesName;
	}

	/**
	 * efflimitTime is likewise text and is never parsed here.
	 */
	public String getEfflimitTime() {
		return efflimitTime;
	}

	public void setEfflimitTime(String efflimitTime) {
		this.efflimitTime = efflimitTime;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public String getSignFlag() {
		return signFlag;
	}

	public void setSignFlag(String signFlag) {
		this.signFlag = signFlag;
	}

	public String getSignFlagName() {
		return signFlagName;
	}

	public void setSignFlagName(String signFlagName) {
		this.signFlagName = signFlagName;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	/**
	 * bcNo1 and bcNo2 are separate fields; the suffix 1 or 2 marks which leg a value belongs to,
	 * for the stop, time and seat fields as well.
	 */
	public String getBcNo1() {
		return bcNo1;
	}

	public void setBcNo1(String bcNo1) {
		this.bcNo1 = bcNo1;
	}

	public String getBeginStop1() {
		return beginStop1;
	}

	public void setBeginStop1(String beginStop1) {
		this.beginStop1 = beginStop1;
	}

	public String getEndStop1() {
		return endStop1;
	}

	public void setEndStop1(String endStop1) {
		this.endStop1 = endStop1;
	}

	/**
	 * beginTime1 is text and is returned exactly as set.
	 */
	public String getBeginTime1() {
		return beginTime1;
	}

	public void setBeginTime1(String beginTime1) {
		this.beginTime1 = beginTime1;
	}

	public String getSeat1() {
		return seat1;
	}

	public void setSeat1(String seat1) {
		this.seat1 = seat1;
	}

	/**
	 * A boolean field defaults to false, so a new instance reports false here until
	 * setDoubleTicket(true) is called.
	 */
	public boolean isDoubleTicket() {
		return isDoubleTicket;
	}

	/**
	 * Follows bean naming for a boolean: isDoubleTicket() reads it and setDoubleTicket writes it;
	 * the parameter shadows the field, hence the this prefix.
	 */
	public void setDoubleTicket(boolean isDoubleTicket) {
		this.isDoubleTicket = isDoubleTicket;
	}

	/**
	 * The leg-2 getters return whatever was set, or null, regardless of isDoubleTicket; no code
	 * here clears them when the flag is false.
	 */
	public String getBcNo2() {
		return bcNo2;
	}

	public void setBcNo2(String bcNo2) {
		this.bcNo2 = bcNo2;
	}

	public String getBeginStop2() {
		return beginStop2;
	}

	public void setBeginStop2(String beginStop2) {
		this.beginStop2 = beginStop2;
	}

	public String getEndStop2() {
		return endStop2;
	}

	public void setEndStop2(String endStop2) {
		this.endStop2 = endStop2;
	}

	/**
	 * beginTime2 is stored as text, like beginTime1.
	 */
	public String getBeginTime2() {
		return beginTime2;
	}

	public void setBeginTime2(String beginTime2) {
		this.beginTime2 = beginTime2;
	}

	/**
	 * seat2 is the last of the leg-2 fields and, like seat1, is a String returned unchanged.
	 */
	public String getSeat2() {
		return seat2;
	}

	public void setSeat2(String seat2) {
		this.seat2 = seat2;
	}
}
