/*
 * Describes one ticket's scan state as a serializable bean. It holds seat number, used-status
 * text, begin and end stop names and ids, current and previous ticket numbers, bcNo, routeId, a
 * begin time and a three-state ScanStatus. All fields are plain values set and read through
 * accessors, with no logic linking them. The deprecated boolean isScan and the ScanStatus field
 * are stored independently, so setting one leaves the other unchanged.
 */
package cn.telrinex.coach1.ui.scanstop.bean;

import java.io.Serializable;

public class SingleDetailsVO implements Serializable {

    /**
     * A fixed serialVersionUID keeps previously serialized instances readable while this value
     * stays the same. Changing it makes earlier serialized data fail to deserialize.
     */
    private static final long serialVersionUID = 0L;
    private String seatNo;

    public String getSeatNo() {
        return seatNo;
    }

    public void setSeatNo(String seatNo) {
        this.seatNo = seatNo;
    }
    //---------------站点票用--------------------------------------------------
    private String status;//票是否被使用

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
    //-------------------------------------------------------------------------

    //-------------------多站选择使用-------------------------------------------
    private String beginStop;
    /**
     * The stop names here and the stop ids further down are separate fields with separate setters.
     * A caller that changes one must update the other itself.
     */
    private String endStop;

    public String getBeginStop() {
        return beginStop;
    }

    public void setBeginStop(String beginStop) {
        this.beginStop = beginStop;
    }

    public String getEndStop() {
        return endStop;
    }

    public void setEndStop(String endStop) {
        this.endStop = endStop;
    }

    private String ticketNo;
    /**
     * oldTicketNo is stored alongside ticketNo and is never derived from it here.
     */
    private String oldTicketNo;

    public String getTicketNo() {
        return ticketNo;
    }

    public void setTicketNo(String ticketNo) {
        this.ticketNo = ticketNo;
    }

    public String getOldTicketNo() {
        return oldTicketNo;
    }

    public void setOldTicketNo(String oldTicketNo) {
        this.oldTicketNo = oldTicketNo;
    }

    private String bcNo;

    public String getBcNo() {
        return bcNo;
    }

    public void setBcNo(String bcNo) {
        this.bcNo = bcNo;
    }
    //====================等候时间==============================================================================//
    private String beginTime;

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }
    //====================等候时间==============================================================================//

    private boolean isScan;

    /**
     * Deprecated, but still serialized and readable. The value is independent of scanStatus.
     */
    @Deprecated
    public boolean isScan() {
        return isScan;
    }

    /**
     * Stores only the boolean and does not touch scanStatus. With JavaBeans naming, this pair
     * exposes a property called scan.
     */
    @Deprecated
    public void setScan(boolean scan) {
        isScan = scan;
    }

    private String routeId;

    private String beginStopId;

    private String endStopId;


    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public String getBeginStopId() {
        return beginStopId;
    }

    public void setBeginStopId(String beginStopId) {
        this.beginStopId = beginStopId;
    }

    public String getEndStopId() {
        return endStopId;
    }

    public void setEndStopId(String endStopId) {
        this.endStopId = endStopId;
    }

    /**
     * Returns null on a fresh instance, because scanStatus has no initialiser. Callers switching
     * on the value must handle that case before the switch.
     */
    public ScanStatus getScanStatus() {
        return scanStatus;
    }

    public void setScanStatus(ScanStatus scanStatus) {
        this.scanStatus = scanStatus;
    }

    /**
     * Field declarations may follow the methods that use them in Java, so this placement has no
     * effect on behaviour.
     */
    private ScanStatus scanStatus;

    /**
     * Has three constants. Their names and ordinals (NotScan 0, Ride 1, Transfer 2) shift if
     * constants are reordered or inserted, which affects any stored ordinal values.
     */
    public static enum ScanStatus{
        NotScan,    // 未核销
        Ride,        // 已核销（下车）
        Transfer    // 已核销（过站）
    }

}
