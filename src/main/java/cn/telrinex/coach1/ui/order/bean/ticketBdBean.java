/*
 * Holds a single electronic ticket number, the element type that ticketBean declares for its stock
 * list.
 */
package cn.telrinex.coach1.ui.order.bean;

public class ticketBdBean {

    private String eticketno;


    public String getEticketno() {
        return eticketno;
    }

    public void setEticketno(String eticketno) {
        this.eticketno = eticketno;
    }
}
