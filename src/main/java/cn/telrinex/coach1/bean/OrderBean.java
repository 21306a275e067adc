/*
 * Carries one ticket order as mostly string fields with getters and setters. These cover route and
 * station names and codes, schedule date and time, customer details, payment and order status,
 * prices, refund count and a list of PsgTicket entries. Some fields carry a @FieldBind key,
 * several of which differ from the field name or are Chinese labels; the rest carry none. As a
 * Serializable class, everything it holds, including each PsgTicket in the list, must be
 * serializable for an order to be written out.
 */
package cn.telrinex.coach1.bean;

import com.loopj.android.http.FieldBind;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderBean implements Serializable {

	/**
	 * Orders serialized under this value only deserialize while it stays unchanged.
	 */
	private static final long serialVersionUID = 3141134219161019992L;
	/**
	 * Key and field name disagree here and in the next three fields: satrtCity is keyed
	 * "TKCustName", payStatus "orderPayType", orderStatus "TKFlag" and payType "TKPayType", so
	 * searching for a field's name will not find its key.
	 */
	@FieldBind("TKCustName")
	private String satrtCity;
	@FieldBind("orderPayType")
	private String payStatus;
	@FieldBind("TKFlag")
	private String orderStatus;
	 private String username;//用户帐号
	@FieldBind("TKPayType")
	 private String payType;//支付方式
	@FieldBind("takeNum")
	 private String takeNum;//取票码
	 /**
	  * Starts as an empty list, so getPsgTicket returns a non-null list unless setPsgTicket has
	  * been given null.
	  */
	 private List<PsgTicket> psgTicket = new ArrayList<>();
	 private String waitStation;//中间站
	 private String price;//票价
	 private String startStation;//起点站
	 /**
	  * lineVehi and carType are both commented as vehicle type but are separate fields; setting
	  * one does not change the other.
	  */
	 private String lineVehi;//车型
	 private String endStation;//终点站
	 private String schDate;//出发日期
	 /**
	  * Keyed by a Chinese label meaning total fare instead of the field name, as are orderNo,
	  * outEffTime, outTime, stTranId and takeOrderTime below.
	  */
	 @FieldBind("总票价")
	 private String total;//总票价
	 private String endStationCode;//终点站编码
	 private String schTime;//出发时间
	 private String from;
	 private String carType;//车型
	 @FieldBind("订单号")
	 private String orderNo;
	 private String endCity;

	 private String startStationCode;//起点站编号
	 private String waitStationCode;//中间站编号
	 @FieldBind("refundnum")
	 private String refundNum;//退票数量
	 private String provider;//票务公司ID
	 private String custName;//客户名称
	 private String schCode;//班次号

	 @FieldBind("过期时间")
	 private String outEffTime;//过期时间

	   /**
	    * Held as a long, unlike the String outEffTime, so an order that never had it set reports 0
	    * rather than null from getOutTime.
	    */
	   @FieldBind("有效时间")
    private long outTime;//有效时间

	 @FieldBind("锁票事务id")
	 private String stTranId;//锁票事务id

	 @FieldBind("操作时间")
	 private String takeOrderTime;//操作时间

	 private String allType;//通兑类型


	 public String getLineVehi() {
		 return lineVehi;
	 }

	 public void setLineVehi(String lineVehi) {
		 this.lineVehi = lineVehi;
	 }

	 public String getStTranId() {
		 return stTranId;
	 }

	 public void setStTranId(String stTranId) {
		 this.stTranId = stTranId;
	 }

	 public String getOutEffTime() {
		 return outEffTime;
	 }

	 public void setOutEffTime(String outEffTime) {
		 this.outEffTime = outEffTime;
	 }

	 public String getTakeOrderTime() {
		 return takeOrderTime;
	 }

	 public void setTakeOrderTime(String takeOrderTime) {
		 this.takeOrderTime = takeOrderTime;
	 }

	 public String getAllType() {
		 return allType;
	 }

	 public void setAllType(String allType) {
		 this.allType = allType;
	 }

	 public String getUsername() {
		 return username;
	 }

	 public void setUsername(String username) {
		 this.username = username;
	 }

	 public String getPayType() {
		 return payType;
	 }

	 public void setPayType(String payType) {
		 this.payType = payType;
	 }

	 public String getTakeNum() {
		 return takeNum;
	 }

	 public void setTakeNum(String takeNum) {
		 this.takeNum = takeNum;
	 }

	 public String getRefundNum() {
		 return refundNum;
	 }

	 public void setRefundNum(String refundNum) {
		 this.refundNum = refundNum;
	 }

	 public String getStartStationCode() {
		 return startStationCode;
	 }

	 public void setStartStationCode(String startStationCode) {
		 this.startStationCode = startStationCode;
	 }

	 public String getWaitStationCode() {
		 return waitStationCode;
	 }

	 public void setWaitStationCode(String waitStationCode) {
		 this.waitStationCode = waitStationCode;
	 }

	 public String getProvider() {
		 return provider;
	 }

	 public void setProvider(String provider) {
		 this.provider = provider;
	 }

	 public String getSchDate() {
		 return schDate;
	 }

	 public void setSchDate(String schDate) {
		 this.schDate = schDate;
	 }

	 public String getSchCode() {
		 return schCode;
	 }

	 public void setSchCode(String schCode) {
		 this.schCode = schCode;
	 }

	 private String custID;

	 public String getCustID() {
		 return custID;
	 }

	 public void setCustID(String custID) {
		 this.custID = custID;
	 }

	 private String custTel;

	 public String getCustTel() {
		 return custTel;
	 }

	 public void setCustTel(String custTel) {
		 this.custTel = custTel;
	 }

	 public String getCustName() {
		 return custName;
	 }

	 public void setCustName(String custName) {
		 this.custName = custName;
	 }

	 private String custCerType;//证件类型

	 public String getCustCerType() {
		 return custCerType;
	 }

	 public void setCustCerType(String custCerType) {
		 this.custCerType = custCerType;
	 }

	 private String custCerNo;//客户的证件号码
	 public String getCustCerNo() {
		 return custCerNo;
	 }

	 public void setCustCerNo(String custCerNo) {
		 this.custCerNo = custCerNo;
	 }

	 private String dstNode;//目的地

	 public String getDstNode() {
		 return dstNode;
	 }

	 public void setDstNode(String dstNode) {
		 this.dstNode = dstNode;
	 }

	 /**
	  * Stores the caller's list itself rather than a copy, so later changes to that list show up
	  * in this order; null is accepted and then returned by getPsgTicket.
	  */
	 public void setPsgTicket(List<PsgTicket> psgTicket) {
		 this.psgTicket = psgTicket;
	 }

	 /**
	  * Returns the live list, so adding or removing a ticket through it changes this order.
	  */
	 public List<PsgTicket> getPsgTicket() {
		 return psgTicket;
	 }   

	 public String getFrom() {
		 return from;
	 }

	 public void setFrom(String from) {
		 this.from = from;
	 }

	 public String getSatrtCity() {
		 return satrtCity;
	 }

	 public void setSatrtCity(String satrtCity) {
		 this.satrtCity = satrtCity;
	 }

	 public String getEndCity() {
		 return endCity;
	 }

	 public void setEndCity(String endCity) {
		 this.endCity = endCity;
	 }

	 public String getPrice() {
		 return price;
	 }

	 public void setPrice(String price) {
		 this.price = price;
	 }

	 public String getTotal() {
		 return total;
	 }

	 public void setTotal(String total) {
		 this.total = total;
	 }

	 public String getPayStatus() {
		 return payStatus;
	 }

	 public void setPayStatus(String payStatus) {
		 this.payStatus = payStatus;
	 }

	 public String getOrderStatus() {
		 return orderStatus;
	 }

	 public void setOrderStatus(String orderStatus) {
		 this.orderStatus = orderStatus;
	 }

	 public String getStartStation() {
		 return startStation;
	 }

	 public void setStartStation(String startStation) {
		 this.startStation = startStation;
	 }

	 public String getWaitStation() {
		 return waitStation;
	 }

	 public void setWaitStation(String waitStation) {
		 this.waitStation = waitStation;
	 }

	 public String getSchTime() {
		 return schTime;
	 }

	 public void setSchTime(String schTime) {
		 this.schTime = schTime;
	 }

	 public String getEndStation() {
		 return endStation;
	 }

	 public void setEndStation(String endStation) {
		 this.endStation = endStation;
	 }

	 public String getEndStationCode() {
		 return endStationCode;
	 }

	 public void setEndStationCode(String endStationCode) {
		 this.endStationCode = endStationCode;
	 }

	 public String getOrderNo() {
		 return orderNo;
	 }

	 public void setOrderNo(String orderNo) {
		 this.orderNo = orderNo;
	 }

	 public String getCarType() {
		 return carType;
	 }

	 public void setCarType(String carType) {
		 this.carType = carType;
	 }

	 public long getOutTime() {
		 return outTime;
	 }

	 public void setOutTime(long outTime) {
		 this.outTime = outTime;
	 }
}
