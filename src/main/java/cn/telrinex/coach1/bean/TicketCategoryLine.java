/*
 * Holds one open-ticket category of a line as six strings: ID, ticket type id and name, youHuiFee,
 * pid and currencyName. Each has a getter and setter that store and return it unchanged, and
 * nothing is parsed or checked.
 */
package cn.telrinex.coach1.bean;

/**
 * An open-ticket category of a line, with its ticket type and discount.
 */
public class TicketCategoryLine {

    /**
     * This upper-case field is read and written only through getID and setID.
     */
    private String ID;
    private String ticketTypeId;
    private String ticketType;
    /**
     * Kept as text, so callers must parse it before any arithmetic.
     */
    private String youHuiFee;
    private String pid;
    private String currencyName;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTicketTypeId() {
        return ticketTypeId;
    }

    public void setTicketTypeId(String ticketTypeId) {
        this.ticketTypeId = ticketTypeId;
    }

    public String getTicketType() {
        return ticketType;
    }

    public void setTicketType(String ticketType) {
        this.ticketType = ticketType;
    }

    public String getYouHuiFee() {
        return youHuiFee;
    }

    public void setYouHuiFee(String youHuiFee) {
        this.youHuiFee = youHuiFee;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }
}
