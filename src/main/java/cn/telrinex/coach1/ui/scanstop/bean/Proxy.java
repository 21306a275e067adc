/*
 * Holds a flat set of customer fields as a serializable bean. These cover identity and parent
 * keys, contact details, settlement and reward settings, numeric up and down limits, Short status
 * flags, audit fields and a pageInfo string. Each private field is reached only through a getter
 * and setter that store or return the value unchanged, with no validation, defaults or derived
 * values, so every field stays null until a caller sets it. Instances are built field by field and
 * collected by ProxyAppVO in its proxyList. Two naming styles sit side by side, camelCase fields
 * and Customer_-prefixed fields, and each accessor follows its own field's spelling.
 */
package cn.telrinex.coach1.ui.scanstop.bean;

import java.io.Serializable;

/**
 * No constructor is declared, so only the implicit no-argument one exists, and equals and hashCode
 * are inherited from Object. Two instances with identical field values therefore compare unequal,
 * and a collection lookup by value will not find a matching record.
 */
public class Proxy implements Serializable {
    /**
     * Typed as String rather than boolean, so whatever text a caller supplies is stored as given,
     * and null is possible until the setter runs.
     */
    private String Customer_preType;//最后几家是否自己预售

    /**
     * The id is a Long while the parent id at the next line is a String, so linking a record to
     * its parent needs an explicit conversion. For example, Long 42 never equals the String "42".
     */
    private Long customerId;
    private String customerParentId;
    private String customerCode;

    private String customerName;
    private String customerNameEn;
    private String customerChargeManIdcard;
    private String customerCity;
    private String customerSaleType;
    private String customerType;
    private String customerMan;
    private String customerCoTel;
    private String customerFex;

    private String customerEmail;
    private String customerCoArr;
    private String customerCoArrEn;
    private String customerLinePower;
    private String customerSettleType;
    private String customerCurrency;

    private String customerRewardType;
    private String customerTeamPower;
    private String customerTeamDiscount;
    /**
     * These four limits are boxed Integers, so each can be null, and no rule ties an up value to
     * its down counterpart.
     */
    private Integer customerUpacount;
    private Integer customerDownAcount;
    private Integer customerUpmoney;

    private Integer customerDownMoney;
    private String customerLevel;
    private String customerSysoutCode;
    private String customerSettleTime;
    private String customerSettleCircle;
    private String remarks;

    /**
     * These flags are boxed Shorts, so each is null until set. Unboxing one, for example in a
     * comparison with a literal such as getCustomerIsAct() == 1, throws NullPointerException when
     * the field is null.
     */
    private Short customerIskeep;
    private String customerContractEff;
    private String customerContractBenefit;
    private Short customerReceivableMode;
    private Short customerNetProxyType;
    private Short customerIsAct;

    private String customerCreaterId;
    /**
     * Creation and modification times are kept as text exactly as supplied. Any parsing or date
     * comparison has to happen in the caller.
     */
    private String customerCreateTime;
    private String customerModifierId;
    private String customerModifyTime;
    private String rewardBrokerageId;
    private String rewardDiscountId;

    private String linePowerId;
    private Short customerIsSaleStop;
    /**
     * The fields from here on start with a capital Customer_ prefix, and their setters assign
     * without this, because each parameter name starts with a lowercase c.
     */
    private String Customer_AreaDiscount;
    private String Customer_PriceModel;
    private String Customer_ParentCode;
    private String Customer_ParentName;

    private String Customer_BuyOutPSW;

    /**
     * Carries paging text alongside the record data. Nothing in this class reads or interprets it.
     */
    private String pageInfo;


    /**
     * JavaBeans introspection derives the property name customer_preType from this accessor, while
     * the field itself is spelled Customer_preType. Mapping by field and mapping by accessor
     * therefore see different keys.
     */
    public String getCustomer_preType() {
        return Customer_preType;
    }

    /**
     * The parameter differs from the field only in the case of its first letter, and Java names
     * are case-sensitive, so the plain assignment reaches the field. If the parameter were renamed
     * to match the field exactly, this line would silently assign the parameter to itself.
     */
    public void setCustomer_preType(String customer_preType) {
        Customer_preType = customer_preType;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public String getCustomerParentId() {
        return customerParentId;
    }

    public void setCustomerParentId(String customerParentId) {
        this.customerParentId = customerParentId;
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

    public String getCustomerNameEn() {
        return customerNameEn;
    }

    public void setCustomerNameEn(String customerNameEn) {
        this.customerNameEn = customerNameEn;
    }

    public String getCustomerChargeManIdcard() {
        return customerChargeManIdcard;
    }

    public void setCustomerChargeManIdcard(String customerChargeManIdcard) {
        this.customerChargeManIdcard = customerChargeManIdcard;
    }

    public String getCustomerCity() {
        return customerCity;
    }

    public void setCustomerCity(String customerCity) {
        this.customerCity = customerCity;
    }

    public String getCustomerSaleType() {
        return customerSaleType;
    }

    public void setCustomerSaleType(String customerSaleType) {
        this.customerSaleType = customerSaleType;
    }

    public String getCustomerType() {
        return customerType;
    }

    public void setCustomerType(String customerType) {
        this.customerType = customerType;
    }

    public String getCustomerMan() {
        return customerMan;
    }

    public void setCustomerMan(String customerMan) {
        this.customerMan = customerMan;
    }

    public String getCustomerCoTel() {
        return customerCoTel;
    }

    public void setCustomerCoTel(String customerCoTel) {
        this.customerCoTel = customerCoTel;
    }

    public String getCustomerFex() {
        return customerFex;
    }

    public void setCustomerFex(String customerFex) {
        this.customerFex = customerFex;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
    }

    public String getCustomerCoArr() {
        return customerCoArr;
    }

    public void setCustomerCoArr(String customerCoArr) {
        this.customerCoArr = customerCoArr;
    }

    public String getCustomerCoArrEn() {
        return customerCoArrEn;
    }

    public void setCustomerCoArrEn(String customerCoArrEn) {
        this.customerCoArrEn = customerCoArrEn;
    }

    public String getCustomerLinePower() {
        return customerLinePower;
    }

    public void setCustomerLinePower(String customerLinePower) {
        this.customerLinePower = customerLinePower;
    }

    public String getCustomerSettleType() {
        return customerSettleType;
    }

    public void setCustomerSettleType(String customerSettleType) {
        this.customerSettleType = customerSettleType;
    }

    public String getCustomerCurrency() {
        return customerCurrency;
    }

    public void setCustomerCurrency(String customerCurrency) {
        this.customerCurrency = customerCurrency;
    }

    public String getCustomerRewardType() {
        return customerRewardType;
    }

    public void setCustomerRewardType(String customerRewardType) {
        this.customerRewardType = customerRewardType;
    }

    public String getCustomerTeamPower() {
        return customerTeamPower;
    }

    public void setCustomerTeamPower(String customerTeamPower) {
        this.customerTeamPower = customerTeamPower;
    }

    public String getCustomerTeamDiscount() {
        return customerTeamDiscount;
    }

    public void setCustomerTeamDiscount(String customerTeamDiscount) {
        this.customerTeamDiscount = customerTeamDiscount;
    }

    /**
     * Returns the boxed value as stored, so a caller assigning it to an int must first handle the
     * null that an unset field yields.
     */
    public Integer getCustomerUpacount() {
        return customerUpacount;
    }

    public void setCustomerUpacount(Integer customerUpacount) {
        this.customerUpacount = customerUpacount;
    }

    public Integer getCustomerDownAcount() {
        return customerDownAcount;
    }

    public void setCustomerDownAcount(Integer customerDownAcount) {
        this.customerDownAcount = customerDownAcount;
    }

    public Integer getCustomerUpmoney() {
        return customerUpmoney;
    }

    public void setCustomerUpmoney(Integer customerUpmoney) {
        this.customerUpmoney = customerUpmoney;
    }

    public Integer getCustomerDownMoney() {
        return customerDownMoney;
    }

    public void setCustomerDownMoney(Integer customerDownMoney) {
        this.customerDownMoney = customerDownMoney;
    }

    public String getCustomerLevel() {
        return customerLevel;
    }

    public void setCustomerLevel(String customerLevel) {
        this.customerLevel = customerLevel;
    }

    public String getCustomerSysoutCode() {
        return customerSysoutCode;
    }

    public void setCustomerSysoutCode(String customerSysoutCode) {
        this.customerSysoutCode = customerSysoutCode;
    }

    public String getCustomerSettleTime() {
        return customerSettleTime;
    }

    public void setCustomerSettleTime(String customerSettleTime) {
        this.customerSettleTime = customerSettleTime;
    }

    public String getCustomerSettleCircle() {
        return customerSettleCircle;
    }

    public void setCustomerSettleCircle(String customerSettleCircle) {
        this.customerSettleCircle = customerSettleCircle;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * Returns the Short as stored. Comparing two such values with == compares references rather
     * than numbers, so equals or shortValue gives the numeric comparison.
     */
    public Short getCustomerIskeep() {
        return customerIskeep;
    }

    public void setCustomerIskeep(Short customerIskeep) {
        this.customerIskeep = customerIskeep;
    }

    public String getCustomerContractEff() {
        return customerContractEff;
    }

    public void setCustomerContractEff(String customerContractEff) {
        this.customerContractEff = customerContractEff;
    }

    public String getCustomerContractBenefit() {
        return customerContractBenefit;
    }

    public void setCustomerContractBenefit(String customerContractBenefit) {
        this.customerContractBenefit = customerContractBenefit;
    }

    public Short getCustomerReceivableMode() {
        return customerReceivableMode;
    }

    public void setCustomerReceivableMode(Short customerReceivableMode) {
        this.customerReceivableMode = customerReceivableMode;
    }

    public Short getCustomerNetProxyType() {
        return customerNetProxyType;
    }

    public void setCustomerNetProxyType(Short customerNetProxyType) {
        this.customerNetProxyType = customerNetProxyType;
    }

    public Short getCustomerIsAct() {
        return customerIsAct;
    }

    public void setCustomerIsAct(Short customerIsAct) {
        this.customerIsAct = customerIsAct;
    }

    public String getCustomerCreaterId() {
        return customerCreaterId;
    }

    public void setCustomerCreaterId(String customerCreaterId) {
        this.customerCreaterId = customerCreaterId;
    }

    public String getCustomerCreateTime() {
        return customerCreateTime;
    }

    public void setCustomerCreateTime(String customerCreateTime) {
        this.customerCreateTime = customerCreateTime;
    }

    public String getCustomerModifierId() {
        return customerModifierId;
    }

    public void setCustomerModifierId(String customerModifierId) {
        this.customerModifierId = customerModifierId;
    }

    public String getCustomerModifyTime() {
        return customerModifyTime;
    }

    public void setCustomerModifyTime(String customerModifyTime) {
        this.customerModifyTime = customerModifyTime;
    }

    public String getRewardBrokerageId() {
        return rewardBrokerageId;
    }

    public void setRewardBrokerageId(String rewardBrokerageId) {
        this.rewardBrokerageId = rewardBrokerageId;
    }

    public String getRewardDiscountId() {
        return rewardDiscountId;
    }

    public void setRewardDiscountId(String rewardDiscountId) {
        this.rewardDiscountId = rewardDiscountId;
    }

    public String getLinePowerId() {
        return linePowerId;
    }

    public void setLinePowerId(String linePowerId) {
        this.linePowerId = linePowerId;
    }

    public Short getCustomerIsSaleStop() {
        return customerIsSaleStop;
    }

    public void setCustomerIsSaleStop(Short customerIsSaleStop) {
        this.customerIsSaleStop = customerIsSaleStop;
    }

    public String getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(String pageInfo) {
        this.pageInfo = pageInfo;
    }

    public String getCustomer_AreaDiscount() {
        return Customer_AreaDiscount;
    }

    /**
     * Same pattern as setCustomer_preType: the lowercase parameter is distinct from the
     * capitalised field, so no this is needed.
     */
    public void setCustomer_AreaDiscount(String customer_AreaDiscount) {
        Customer_AreaDiscount = customer_AreaDiscount;
    }

    public String getCustomer_PriceModel() {
        return Customer_PriceModel;
    }

    public void setCustomer_PriceModel(String customer_PriceModel) {
        Customer_PriceModel = customer_PriceModel;
    }

    public String getCustomer_ParentCode() {
        return Customer_ParentCode;
    }

    public void setCustomer_ParentCode(String customer_ParentCode) {
        Customer_ParentCode = customer_ParentCode;
    }

    public String getCustomer_ParentName() {
        return Customer_ParentName;
    }

    public void setCustomer_ParentName(String customer_ParentName) {
        Customer_ParentName = customer_ParentName;
    }

    public String getCustomer_BuyOutPSW() {
        return Customer_BuyOutPSW;
    }

    public void setCustomer_BuyOutPSW(String customer_BuyOutPSW) {
        Customer_BuyOutPSW = customer_BuyOutPSW;
    }
}
