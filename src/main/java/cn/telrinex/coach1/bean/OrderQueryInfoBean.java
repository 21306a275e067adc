/*
 * Carries one order-detail record as plain String values. It holds the main order's pay type,
 * cost, number, success flag and time, and a second leg's line, stations, time, seat, cost and
 * e-ticket number. It also holds the passenger's name, card and phone. Each field is tagged with a
 * FieldBind key spelled exactly like the field, capitals and underscores included. Most fields
 * have a getter and setter that store and return the value unchanged, null included. The class is
 * Serializable with a fixed serialVersionUID, so adding, removing or retyping fields changes its
 * serialized form.
 */
package cn.telrinex.coach1.bean;

import com.loopj.android.http.FieldBind;

import java.io.Serializable;

public class OrderQueryInfoBean implements Serializable{
	
	/** 订单详情记录实体类
	 */
	private static final long serialVersionUID = 2772164714252173683L;
	/**
	 * The FieldBind value is a string separate from the field name, so renaming the field leaves
	 * the key unchanged and changing the key leaves the field name unchanged.
	 */
	@FieldBind("orderPayType")
	private String orderPayType;
	
	public String getOrderPayType() {
		return orderPayType;
	}
	public void setOrderPayType(String orderPayType) {
		this.orderPayType = orderPayType;
	}
	@FieldBind("lineVehi")
	private String lineVehi;
	@FieldBind("remark")
	private String remark;

	public String getLineVehi() {
		return lineVehi;
	}
	public void setLineVehi(String lineVehi) {
		this.lineVehi = lineVehi;
	}
	@FieldBind("passengerPhone")
	private String passengerPhone;
	
	public String getPassengerPhone() {
		return passengerPhone;
	}
	public void setPassengerPhone(String passengerPhone) {
		this.passengerPhone = passengerPhone;
	}
	@FieldBind("mainorderCost")
	private String mainorderCost;
	
	/**
	 * Cost is kept as text and nothing here parses it, so its number format is whatever was
	 * stored.
	 */
	public String getMainorderCost() {
		return mainorderCost;
	}
	public void setMainorderCost(String mainorderCost) {
		this.mainorderCost = mainorderCost;
	}
	@FieldBind("mainorderNo")
	private String mainorderNo;
	
	public String getMainorderNo() {
		return mainorderNo;
	}
	public void setMainorderNo(String mainorderNo) {
		this.mainorderNo = mainorderNo;
	}
	
	/**
	 * The success flag is a String rather than a boolean, so any text, or null, is held as is and
	 * no conversion happens here.
	 */
	@FieldBind("mainorderIssuccess")
	private String mainorderIssuccess;
	public String getMainorderIssuccess() {
		return mainorderIssuccess;
	}
	
	public void setMainorderIssuccess(String mainorderIssuccess) {
		this.mainorderIssuccess = mainorderIssuccess;
	}
	@FieldBind("MainOrderTime")
    private String MainOrderTime;
	
	public String getMainOrderTime() {
		return MainOrderTime;
	}
	/**
	 * The field name starts with a capital letter and the parameter does not, so Java treats them
	 * as different names and the plain assignment needs no this prefix.
	 */
	public void setMainOrderTime(String mainOrderTime) {
		MainOrderTime = mainOrderTime;
	}
	@FieldBind("SecondLineAbbr")
	private String SecondLineAbbr;            
	
	public String getSecondLineAbbr() {
		return SecondLineAbbr;
	}
	public void setSecondLineAbbr(String secondLineAbbr) {
		SecondLineAbbr = secondLineAbbr;
	}
	@FieldBind("SecondLineBeginStation") 
	private String SecondLineBeginStation;    

	public String getSecondLineBeginStation() {
		return SecondLineBeginStation;
	}
	public void setSecondLineBeginStation(String secondLineBeginStation) {
		SecondLineBeginStation = secondLineBeginStation;
	}
	@FieldBind("SecondLineEndStation")
	private String SecondLineEndStation;      
	
	public String getSecondLineEndStation() {
		return SecondLineEndStation;
	}
	public void setSecondLineEndStation(String secondLineEndStation) {
		SecondLineEndStation = secondLineEndStation;
	}
	@FieldBind("SecondLineTime")
	private String SecondLineTime;           
	
	public String getSecondLineTime() {
		return SecondLineTime;
	}
	public void setSecondLineTime(String secondLineTime) {
		SecondLineTime = secondLineTime;
	}
	/**
	 * Like mainorderIssuccess, this flag is text and is stored without any check on its value.
	 */
	@FieldBind("SecondLineIsFenRun")
	private String SecondLineIsFenRun;     
	
	public String getSecondLineIsFenRun() {
		return SecondLineIsFenRun;
	}
	public void setSecondLineIsFenRun(String secondLineIsFenRun) {
		SecondLineIsFenRun = secondLineIsFenRun;
	}
	@FieldBind("seat")
	private String seat;

	public String getSeat() {
		return seat;
	}

	public void setSeat(String seat) {
		this.seat = seat;
	}
	/**
	 * secondStartTime has its own key, separate from SecondLineTime; the two values are stored
	 * independently and neither setter touches the other.
	 */
	@FieldBind("secondStartTime")
	private String secondStartTime;

	public String getSecondStartTime() {
		return secondStartTime;
	}
	public void setSecondStartTime(String secondStartTime) {
		this.secondStartTime = secondStartTime;
	}
	
	@FieldBind("Passenger_Name")
	private String Passenger_Name;                  

	/**
	 * The accessor names keep the field's underscore, so the getter is getPassenger_Name, not
	 * getPassengerName.
	 */
	public String getPassenger_Name() {
		return Passenger_Name;
	}
	public void setPassenger_Name(String passenger_Name) {
		Passenger_Name = passenger_Name;
	}
	@FieldBind("Passenger_Card")
	private String Passenger_Card;       
	
	public String getPassenger_Card() {
		return Passenger_Card;
	}
	public void setPassenger_Card(String passenger_Card) {
		Passenger_Card = passenger_Card;
	}

	
	@FieldBind("Second_SiteDate")
	private String Second_SiteDate;     
	
	public String getSecond_SiteDate() {
		return Second_SiteDate;
	}
	public void setSecond_SiteDate(String second_SiteDate) {
		Second_SiteDate = second_SiteDate;
	}
	@FieldBind("Line_BC")
    private String Line_BC;          

	public String getLine_BC() {
		return Line_BC;
	}
	public void setLine_BC(String line_BC) {
		Line_BC = line_BC;
	}

	@FieldBind("PiaoZhong")
	private String PiaoZhong;   
	
	public String getPiaoZhong() {
		return PiaoZhong;
	}
	public void setPiaoZhong(String piaoZhong) {
		PiaoZhong = piaoZhong;
	}
	/**
	 * Second_Line_Cost, like mainorderCost, is a String and is neither parsed nor checked.
	 */
	@FieldBind("Second_Line_Cost")
	private String Second_Line_Cost;   
	
	public String getSecond_Line_Cost() {
		return Second_Line_Cost;
	}
	public void setSecond_Line_Cost(String second_Line_Cost) {
		Second_Line_Cost = second_Line_Cost;
	}
	
	@FieldBind("Second_Line_ETicketNo")
	private String Second_Line_ETicketNo;
	
	/**
	 * Returns the stored Second_Line_ETicketNo value, or null if the setter was never called.
	 */
	public String getSecond_Line_ETicketNo() {
		return Second_Line_ETicketNo;
	}

	public void setSecond_Line_ETicketNo(String second_Line_ETicketNo) {
		Second_Line_ETicketNo = second_Line_ETicketNo;
	}
}
