/*
 * Serializable holder for one passenger's ticket request: name, certificate type and number,
 * ticket type, ticket count, free-ticket count and seat list, each a String with a plain getter
 * and setter. Counts are kept as text and nothing here parses or checks them. Values such as
 * ticketType or freeTicketCount are stored exactly as set, null included.
 */
package cn.telrinex.coach1.bean;

import java.io.Serializable;

/**
 * 乘客票类型
 *
 */
public class PsgTicket implements Serializable{

	/**
	 * 序列号，系统默认
	 */
	private static final long serialVersionUID = -8478525896566235273L;
	/**
	 * 乘客名称
	 */
	private String psgName;
	
	/**
	 * 乘客证件类型
	 */
	private String psgCerType;
	/**
	 * 乘客证件号码
	 */
	private String PsgCerNo;
	/**
	 * 票类型，F全价、T半价  NG新生/儿童
	 */
	private String ticketType;
	/**
	 * 购票数
	 */
	private String ticketCount;
	/**
	 * 免票数，免票的为 NG
	 */
	private String freeTicketCount;
	/**
	 * 指定座位数量，前面SX_card专用
	 */
	private String seatList;
	public String getPsgName() {
		return psgName;
	}
	public void setPsgName(String psgName) {
		this.psgName = psgName;
	}
	public String getPsgCerType() {
		return psgCerType;
	}
	public void setPsgCerType(String psgCerType) {
		this.psgCerType = psgCerType;
	}
	public String getTicketType() {
		return ticketType;
	}
	public void setTicketType(String ticketType) {
		this.ticketType = ticketType;
	}
	public String getTicketCount() {
		return ticketCount;
	}
	public void setTicketCount(String ticketCount) {
		this.ticketCount = ticketCount;
	}
	public String getSeatList() {
		return seatList;
	}
	public void setSeatList(String seatList) {
		this.seatList = seatList;
	}
	public String getFreeTicketCount() {
		return freeTicketCount;
	}
	public void setFreeTicketCount(String freeTicketCount) {
		this.freeTicketCount = freeTicketCount;
	}
	public String getPsgCerNo() {
		return PsgCerNo;
	}
	/**
	 * PsgCerNo starts with a capital, so the parameter psgCerNo does not shadow it and the
	 * assignment needs no this prefix.
	 */
	public void setPsgCerNo(String psgCerNo) {
		PsgCerNo = psgCerNo;
	}
	
}
