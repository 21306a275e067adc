/*
 * Carries one record as a mutable bean: an int id, a set of string fields and an int status, each
 * read and written through its own getter and setter with no checks or conversions. No field is
 * initialised, so string getters return null and int getters return 0 until set.
 */
package cn.telrinex.coach1.ui.scanstop.bean;

public class GateInfoAppVO {


    /**
     * STATUS_OFF equals 0, which is also the default of status, so an instance whose status was
     * never set reads as STATUS_OFF.
     */
    public static final int STATUS_OFF = 0;
    public static final int STATUS_ON = 1;

    /**
     * Defaults to 0 when unset, so a zero id cannot be told apart from one that was never
     * assigned.
     */
    private int getOnStopId;
    private String getOnStop;
    private String getDownStop;
    private String lpNumber;
    private String ticketNo;
    private String optioner;
    private String phone;
    private String getOnTime;
    private String reachTime;
    private String getOnArea;
    private String getOffArea;

    public String getGetOnArea() {
        return getOnArea;
    }

    public void setGetOnArea(String getOnArea) {
        this.getOnArea = getOnArea;
    }

    public String getGetOffArea() {
        return getOffArea;
    }

    public void setGetOffArea(String getOffArea) {
        this.getOffArea = getOffArea;
    }

    /**
     * setStatus accepts any int, not only STATUS_OFF or STATUS_ON.
     */
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getReachTime() {
        return reachTime;
    }

    public void setReachTime(String reachTime) {
        this.reachTime = reachTime;
    }

    public String getGetOnTime() {
        return getOnTime;
    }

    public void setGetOnTime(String getOnTime) {
        this.getOnTime = getOnTime;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTicketNo() {
        return ticketNo;
    }

    public void setTicketNo(String ticketNo) {
        this.ticketNo = ticketNo;
    }

    public String getGetDownStop() {
        return getDownStop;
    }

    public void setGetDownStop(String getDownStop) {
        this.getDownStop = getDownStop;
    }

    public String getGetOnStop() {
        return getOnStop;
    }

    public void setGetOnStop(String getOnStop) {
        this.getOnStop = getOnStop;
    }

    public String getOptioner() {
        return optioner;
    }

    public void setOptioner(String optioner) {
        this.optioner = optioner;
    }


    public int getGetOnStopId() {
        return getOnStopId;
    }

    public void setGetOnStopId(int getOnStopId) {
        this.getOnStopId = getOnStopId;
    }

    public String getLpNumber() {
        return lpNumber;
    }

    public void setLpNumber(String lpNumber) {
        this.lpNumber = lpNumber;
    }
}
