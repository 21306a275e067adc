/*
 * Holds one scanned ticket record: its e-ticket number, boarding and alighting stop names,
 * passenger phone and an int transfer flag. The record has plain getters and setters and a
 * toString that prints every field.
 */
package cn.telrinex.coach1.ui.islandscan.bean;

public class IslandFormsBean {
    public static final int STATUS_OFF = 0;
    public static final int STATUS_ON = 1;

    private String eticketNo;
    private String scanOnStopName;
    private String scanOffStopName;
    private String passengerPhone;
    /**
     * ScanDetailAdapter treats 1 as transferred (green text) and any other value, including the
     * default 0, as not transferred.
     */
    private int isTrans;

    public String getEticketNo() {
        return eticketNo;
    }

    public void setEticketNo(String eticketNo) {
        this.eticketNo = eticketNo;
    }

    public String getScanOnStopName() {
        return scanOnStopName;
    }

    public void setScanOnStopName(String scanOnStopName) {
        this.scanOnStopName = scanOnStopName;
    }

    public String getScanOffStopName() {
        return scanOffStopName;
    }

    public void setScanOffStopName(String scanOffStopName) {
        this.scanOffStopName = scanOffStopName;
    }

    public String getPassengerPhone() {
        return passengerPhone;
    }

    public void setPassengerPhone(String passengerPhone) {
        this.passengerPhone = passengerPhone;
    }

    public int getIsTrans() {
        return isTrans;
    }

    public void setIsTrans(int isTrans) {
        this.isTrans = isTrans;
    }

    @Override
    public String toString() {
        // isTrans is wrapped in quotes the same way as the string fields, for example isTrans='1'.
        return "IslandFormsBean{" +
                "eticketNo='" + eticketNo + '\'' +
                ", scanOnStopName='" + scanOnStopName + '\'' +
                ", scanOffStopName='" + scanOffStopName + '\'' +
                ", passengerPhone='" + passengerPhone + '\'' +
                ", isTrans='" + isTrans + '\'' +
                '}';
    }
}
