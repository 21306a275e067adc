/*
 * Describes a ticket record, with id, currency, shift code, route, price, round-trip flags and
 * e-ticket number all kept as strings, plus a list of ticketBdBean entries. Only plain getters and
 * setters are present, with no derived values.
 */
package cn.telrinex.coach1.ui.order.bean;

import java.util.List;

public class ticketBean {
    private String id;
    private String currencyid; //币种
    private String bcno;
    private String routeName;

    /**
     * The price is stored as text and is not parsed anywhere in this class.
     */
    private String priceUp;

    public String getPriceUp() {
        return priceUp;
    }

    public void setPriceUp(String priceUp) {
        this.priceUp = priceUp;
    }

    /**
     * The field is typed as ticketBdBean, but the accessors use the raw List type. The setter
     * therefore accepts a list of any element type, and a wrong element fails only when it is read
     * as ticketBdBean.
     */
    private List<ticketBdBean> ticketApplayStockList;

    /**
     * isroundtrip1 and isroundtrip are distinct string fields, so callers compare their text
     * values rather than booleans.
     */
    private String isroundtrip1; //patch 补录
    private String eticketno;
    private String isroundtrip;  //是否是去程

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCurrencyid() {
        return currencyid;
    }

    public void setCurrencyid(String currencyid) {
        this.currencyid = currencyid;
    }

    public String getEticketno() {
        return eticketno;
    }

    public void setEticketno(String eticketno) {
        this.eticketno = eticketno;
    }

    public String getIsroundtrip() {
        return isroundtrip;
    }

    public void setIsroundtrip(String isroundtrip) {
        this.isroundtrip = isroundtrip;
    }

    public String getBcno() {
        return bcno;
    }

    public void setBcno(String bcno) {
        this.bcno = bcno;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public String getIsroundtrip1() {
        return isroundtrip1;
    }

    public void setIsroundtrip1(String isroundtrip1) {
        this.isroundtrip1 = isroundtrip1;
    }

    public List getTicketApplayStockList() {
        return ticketApplayStockList;
    }

    public void setTicketApplayStockList(List ticketApplayStockList) {
        this.ticketApplayStockList = ticketApplayStockList;
    }
}
