package cn.telrinex.coach1.ui.order.bean;

import java.util.List;

/**
 * Reply of the surcharge-ticket print and binding calls: a numeric error code (0 = success), a
 * message and the printed surcharge tickets.
 */
public class Result2 {
    private int errorCode;
    private String errorMsg;
    private List ticketapplaystockList;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public List getTicketapplaystockList() {
        return ticketapplaystockList;
    }

    public void setTicketapplaystockList(List ticketapplaystockList) {
        this.ticketapplaystockList = ticketapplaystockList;
    }
}
