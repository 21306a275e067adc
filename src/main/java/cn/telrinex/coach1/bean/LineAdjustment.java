/*
 * Holds one scheduled run's data as thirteen String fields, each tagged with FieldBind, and is
 * Serializable. No value is parsed or validated: flags, counts, dates and times stay text, and
 * unset fields stay null. toString prints every field, which makes an instance readable at a
 * glance.
 */
package cn.telrinex.coach1.bean;

import com.loopj.android.http.FieldBind;

import java.io.Serializable;

/**
 * Serializable schedule record.
 */
public class LineAdjustment implements Serializable {

	/**
	 * Changing this id makes earlier serialized instances fail to deserialize, while fields added
	 * later simply read back as null.
	 */
	private static final long serialVersionUID = 1L;

	/** 车牌号码 */
	@FieldBind(value = "lano")
	private String lano;
	
	/** 班次号 */
	@FieldBind(value = "times")
	private String times;
	
	/** 班次ID */
	@FieldBind(value = "laId")
	private String laId;
	
	/** 发车日期 */
	@FieldBind(value = "beginDate")
	private String beginDate;
	
	/** 线路ID */
	@FieldBind(value = "lineId")
	private String lineId;
	
	/** 出发时间 */
	@FieldBind(value = "beginTime")
	private String beginTime;
	
	/** 是否是顺风班次 */
	@FieldBind(value = "isShuttle")
	private String isShuttle;
	
	/** 是否允许跨站 */
	@FieldBind(value = "isp")
	private String isp;
	
	/** 是否总人数与设定标准人数相等 */
	@FieldBind(value = "isUsercou")
	private String isUsercou;
	
	/** 车票类型 */
	@FieldBind(value = "ticketCategoryIds")
	private String ticketCategoryIds;
	
	/** 停售 */
	@FieldBind(value = "costStop")
	private String costStop;

	/**
	 * Like every field here, this count arrives as text, so parse it before comparing or
	 * computing, and expect null when it was never set.
	 */
	@FieldBind(value = "canSaleCount")
	private String canSaleCount;

	/**
	 * This is separate from costStop above; both are plain strings with no format enforced here.
	 */
	@FieldBind(value = "stopTime")
	private String stopTime;

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getLano() {
		return lano;
	}

	public void setLano(String lano) {
		this.lano = lano;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public String getLaId() {
		return laId;
	}

	public void setLaId(String laId) {
		this.laId = laId;
	}

	public String getLineId() {
		return lineId;
	}

	public void setLineId(String lineId) {
		this.lineId = lineId;
	}

	/**
	 * Yes/no values such as this one are strings, so callers compare text rather than test a
	 * boolean, and null means unset.
	 */
	public String getIsShuttle() {
		return isShuttle;
	}

	public void setIsShuttle(String isShuttle) {
		this.isShuttle = isShuttle;
	}

	public String getIsp() {
		return isp;
	}

	public void setIsp(String isp) {
		this.isp = isp;
	}

	public String getIsUsercou() {
		return isUsercou;
	}

	public void setIsUsercou(String isUsercou) {
		this.isUsercou = isUsercou;
	}

	public String getTicketCategoryIds() {
		return ticketCategoryIds;
	}

	public void setTicketCategoryIds(String ticketCategoryIds) {
		this.ticketCategoryIds = ticketCategoryIds;
	}

	public String getCostStop() {
		return costStop;
	}

	public void setCostStop(String costStop) {
		this.costStop = costStop;
	}

	/**
	 * A static accessor for the version id, readable without an instance; it always returns 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getCanSaleCount() {
		return canSaleCount;
	}

	public void setCanSaleCount(String canSaleCount) {
		this.canSaleCount = canSaleCount;
	}

	public String getStopTime() {
		return stopTime;
	}

	public void setStopTime(String stopTime) {
		this.stopTime = stopTime;
	}

	/**
	 * Prints all thirteen fields in declaration order, each in single quotes; a null field shows
	 * as the text null inside the quotes, for example lano='null'.
	 */
	@Override
	public String toString() {
		return "LineAdjustment{" +
				"lano='" + lano + '\'' +
				", times='" + times + '\'' +
				", laId='" + laId + '\'' +
				", beginDate='" + beginDate + '\'' +
				", lineId='" + lineId + '\'' +
				", beginTime='" + beginTime + '\'' +
				", isShuttle='" + isShuttle + '\'' +
				", isp='" + isp + '\'' +
				", isUsercou='" + isUsercou + '\'' +
				", ticketCategoryIds='" + ticketCategoryIds + '\'' +
				", costStop='" + costStop + '\'' +
				", canSaleCount='" + canSaleCount + '\'' +
				", stopTime='" + stopTime + '\'' +
				'}';
	}
}
