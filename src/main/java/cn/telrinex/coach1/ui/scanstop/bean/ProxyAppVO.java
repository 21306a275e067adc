/*
 * Bundles search criteria for customer lookups with a list of Proxy results. The criteria are
 * codes, names, city, level, sale type, contact phone and activity flag, plus ids, an ordering
 * flag, paging numbers and an outSystem string. Every criterion is a String with a plain accessor
 * pair. The list is set only through a constructor and read through getProxyList, so callers fill
 * it by adding to the returned list. Unlike Proxy, this class is not Serializable.
 */
package cn.telrinex.coach1.ui.scanstop.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The pageNo and pageSize fields are Strings, so any arithmetic on them needs parsing. For
 * example, page "3" of size "20" starts at index 40 only after converting both.
 */
public class ProxyAppVO {
    private String customer_CoTel9;//预留电话

    /**
     * customer_ID and customer_IDS are separate fields with independent accessors, and nothing
     * here relates one to the other.
     */
    private String customer_ID;
    private String customer_IDS;
    private String customer_Code9;//服务商代码
    private String customer_ParentCode9;//分享码
    private String customer_SaleType9;// 1 为邀请码
    private String customer_city9;//城市
    private String customer_Name9;//服务商名字
    private String customer_Man9;//服务商联系人
    private String customer_IsAct9;
    private String customer_level9;//服务商等级

    /**
     * The accessor pair for this field is getoRDERBYFLAGASC and setoRDERBYFLAGASC, which follow
     * the field's lowercase first letter.
     */
    private String oRDERBYFLAGASC;
    private String pageNo;// 分页页号
    private String pageSize; //每页页数
    private String outSystem;

    /**
     * Has no setter, so it is fixed by whichever constructor ran.
     */
    private List<Proxy> proxyList;

    /**
     * Starts with an empty ArrayList, so getProxyList never returns null for an instance made this
     * way.
     */
    public  ProxyAppVO(){
        proxyList = new ArrayList<>();
    }

    /**
     * Keeps the caller's list reference as given. Changes made through either reference are seen
     * by both, and passing null makes getProxyList return null.
     */
    public  ProxyAppVO(List<Proxy> proxyList ){
        this.proxyList = proxyList;
    }

    /**
     * Returns the live list rather than a copy, which is how callers add or remove Proxy entries.
     */
    public List<Proxy> getProxyList() {
        return proxyList;
    }

    public String getCustomer_Code9() {
        return customer_Code9;
    }

    public void setCustomer_Code9(String customer_Code9) {
        this.customer_Code9 = customer_Code9;
    }

    public String getCustomer_Name9() {
        return customer_Name9;
    }

    public void setCustomer_Name9(String customer_Name9) {
        this.customer_Name9 = customer_Name9;
    }

    public String getCustomer_level9() {
        return customer_level9;
    }

    public void setCustomer_level9(String customer_level9) {
        this.customer_level9 = customer_level9;
    }

    public String getCustomer_city9() {
        return customer_city9;
    }

    public void setCustomer_city9(String customer_city9) {
        this.customer_city9 = customer_city9;
    }

    public String getCustomer_ParentCode9() {
        return customer_ParentCode9;
    }

    public void setCustomer_ParentCode9(String customer_ParentCode9) {
        this.customer_ParentCode9 = customer_ParentCode9;
    }

    public String getCustomer_SaleType9() {
        return customer_SaleType9;
    }

    public void setCustomer_SaleType9(String customer_SaleType9) {
        this.customer_SaleType9 = customer_SaleType9;
    }

    public String getCustomer_Man9() {
        return customer_Man9;
    }

    public void setCustomer_Man9(String customer_Man9) {
        this.customer_Man9 = customer_Man9;
    }

    public String getCustomer_CoTel9() {
        return customer_CoTel9;
    }

    public void setCustomer_CoTel9(String customer_CoTel9) {
        this.customer_CoTel9 = customer_CoTel9;
    }

    public String getCustomer_IsAct9() {
        return customer_IsAct9;
    }

    public void setCustomer_IsAct9(String customer_IsAct9) {
        this.customer_IsAct9 = customer_IsAct9;
    }

    public String getCustomer_ID() {
        return customer_ID;
    }

    public void setCustomer_ID(String customer_ID) {
        this.customer_ID = customer_ID;
    }

    public String getCustomer_IDS() {
        return customer_IDS;
    }

    public void setCustomer_IDS(String customer_IDS) {
        this.customer_IDS = customer_IDS;
    }

    public String getOutSystem() {
        return outSystem;
    }

    public void setOutSystem(String outSystem) {
        this.outSystem = outSystem;
    }

    public String getoRDERBYFLAGASC() {
        return oRDERBYFLAGASC;
    }

    public void setoRDERBYFLAGASC(String oRDERBYFLAGASC) {
        this.oRDERBYFLAGASC = oRDERBYFLAGASC;
    }

    public String getPageNo() {
        return pageNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }
}
