/*
 * Holds a server reply made of an error code and message plus four lists: ticket stock entries
 * under two field names, and special ticket prices for the return and outbound trips. Each field
 * has a plain getter and setter.
 */
package cn.telrinex.coach1.ui.order.bean;

import java.util.List;

public class Result {
    private String errorCode;
    private String errorMsg; //错误描述
    /**
     * The lists are raw, so callers cast the elements themselves, and none is initialized, so a
     * getter returns null until its setter runs.
     */
    private List ticketapplaystocks;
    private List returnTripSpecialTicketPriceList; //返程
    private List tripSpecialTicketPriceList; //去程
    /**
     * This field is separate from ticketapplaystocks, with its own accessors; setting one leaves
     * the other unchanged.
     */
    private List ticketapplaystockList;

  public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public List getTicketapplaystocks() {
        return ticketapplaystocks;
    }

    public void setTicketapplaystocks(List ticketapplaystocks) {
        this.ticketapplaystocks = ticketapplaystocks;
    }

    public List getReturnTripSpecialTicketPriceList() {
        return returnTripSpecialTicketPriceList;
    }

    public void setReturnTripSpecialTicketPriceList(List returnTripSpecialTicketPriceList) {
        this.returnTripSpecialTicketPriceList = returnTripSpecialTicketPriceList;
    }

    public List getTripSpecialTicketPriceList() {
        return tripSpecialTicketPriceList;
    }

    public void setTripSpecialTicketPriceList(List tripSpecialTicketPriceList) {
        this.tripSpecialTicketPriceList = tripSpecialTicketPriceList;
    }

    public List getTicketapplaystockList() {
        return ticketapplaystockList;
    }

    public void setTicketapplaystockList(List ticketapplaystockList) {
        this.ticketapplaystockList = ticketapplaystockList;
    }
}
