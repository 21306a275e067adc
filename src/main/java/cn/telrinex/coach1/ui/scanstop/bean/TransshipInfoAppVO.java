/*
 * Carries one passenger's ticket and stop details as string fields, together with an int sign-in
 * status compared against the two constants declared here. A toString method prints every field.
 */
package cn.telrinex.coach1.ui.scanstop.bean;

public class TransshipInfoAppVO {

    private String reachTime;

    private String username;

    private String getOnTime;

    private String phone;

    private String ticketNo;

    private String getDownStop;

    private String getOnStop;

    // 扫描到签到成功的状态为1
    private int status;

    public final static int STATUS_ON = 1;

    //扫码但是服务器还没处理签到数据
    public final static int STATUS_OFF = 0;

    public int getStatus() {
        return status;
    }

    /**
     * Stores any int without checking it against STATUS_ON or STATUS_OFF. A new instance reads 0,
     * which matches STATUS_OFF, until this is called.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getReachTime() {
        return reachTime;
    }

    public void setReachTime(String reachTime) {
        this.reachTime = reachTime;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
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

    @Override
    public String toString() {
        // Strings are wrapped in single quotes, so a null field prints as 'null'. Status is
        // printed first, and the fields after it do not follow the declaration order.
        return  "TransshipInfoAppVO{" +
                "status=" + status +
                ", reachTime='" + reachTime + '\'' +
                ", username='" + username + '\'' +
                ", getOnTime='" + getOnTime + '\'' +
                ", getOnStop='" + getOnStop + '\'' +
                ", getDownStop='" + getDownStop + '\'' +
                ", phone='" + phone + '\'' +
                ", ticketNo='" + ticketNo + '\'' +
                '}';
    }
}
