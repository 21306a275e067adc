/*
 * Carries the fields of one printable ticket as strings: ticket number, barcode, route name, shift
 * number, currency, release date and original paper ticket number, as the field comments label
 * them. It has plain accessors and a toString that prints every field.
 */
package cn.telrinex.coach1.ui.order.bean;

public class ticketPrintBean {
    private String id; //id
    private String eticketno; //票号
    private String barcode; //条码
    private String routeName; //线路名称
    private String spare1; //班次号
    private String currencyName; //币种
    /**
     * Stored as text with no date parsing here, so its format is whatever the setter receives.
     */
    private String lineDate; //放行日期
    private String oldsysticketno; //原纸质票号


    public String getEticketno() {
        return eticketno;
    }

    public void setEticketno(String eticketno) {
        this.eticketno = eticketno;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public String getSpare1() {
        return spare1;
    }

    public void setSpare1(String spare1) {
        this.spare1 = spare1;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public String getLineDate() {
        return lineDate;
    }

    public void setLineDate(String lineDate) {
        this.lineDate = lineDate;
    }

    public String getOldsysticketno() {
        return oldsysticketno;
    }

    public void setOldsysticketno(String oldsysticketno) {
        this.oldsysticketno = oldsysticketno;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Lists every field in declaration order, each wrapped in single quotes, so a missing barcode
     * prints as barcode='null' instead of being left out.
     */
    @Override
    public String toString() {
        return "ticketPrintBean{" +
                "id='" + id + '\'' +
                ", eticketno='" + eticketno + '\'' +
                ", barcode='" + barcode + '\'' +
                ", routeName='" + routeName + '\'' +
                ", spare1='" + spare1 + '\'' +
                ", currencyName='" + currencyName + '\'' +
                ", lineDate='" + lineDate + '\'' +
                ", oldsysticketno='" + oldsysticketno + '\'' +
                '}';
    }
}
