/*
 * Holds an exchangeable-ticket agent's id, code, name and customerSysoutcode as strings, each
 * behind a getter and setter that store and return the reference without checks. Every field stays
 * null until it is set, and the class keeps no other state.
 */
package cn.telrinex.coach1.bean;

/**
 * An agent whose tickets can be exchanged.
 */
public class ChangTickeProxy {

    /**
     * The id is kept as a String, not a number.
     */
    private String customerId;
    private String customerCode;
    private String customerName;
    private String customerSysoutcode;

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerSysoutcode() {
        return customerSysoutcode;
    }

    public void setCustomerSysoutcode(String customerSysoutcode) {
        this.customerSysoutcode = customerSysoutcode;
    }
}
