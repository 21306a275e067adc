/*
 * Holds one route's descriptive fields as a serializable bean. These cover ids and names, begin
 * and end cities and stops, direction, remark, audit fields, status, pageInfo, a long-or-short
 * marker, a shuttle-sale flag and currency. Most String fields start as the empty string, so their
 * getters return "" rather than null until a setter stores something else. Two fields break this
 * pattern: IsUseShuttleSale (an Integer) and currencyCode start as null. toString renders every
 * field for logging or debugging.
 */
package cn.telrinex.coach1.ui.scanstop.bean;

import java.io.Serializable;

/**
 * Setters accept null without checks, so the empty-string defaults hold only until a caller passes
 * null explicitly.
 */
public class Route implements Serializable {

    /**
     * Initialised to "" so that reads on a fresh instance never return null.
     */
    private String RouteID = "";

    private String RouteCode = "";

    private String RouteName = "";

    private String RouteEnName = "";

    private String RouteBeginCity = "";
    private String RouteBeginCityName = "";//始发站
    private String RouteEndCity = "";
    private String RouteEndCityName = "";//终点站
    private String RouteDirection = "";

    private String RouteBeginStops = "";

    private String RouteEndStops = "";

    private String RouteRemark = "";

    private String RouteCreater = "";

    private String RouteCreateTime = "";

    private String RouteUpdateUser = "";

    private String RouteUpdateTime = "";

    private String RouteStatu = "";

    /**
     * pageInfo travels with the route data and also appears in toString.
     */
    private String pageInfo = "";
    private String RouteIsLongOrShort = "";

    /**
     * Boxed Integer with no initialiser, so it is null on a fresh instance, unlike the String
     * fields above. Unboxing it before it is set throws NullPointerException.
     */
    private Integer IsUseShuttleSale;
    private String currency = "";
    /**
     * Declared without an initialiser, unlike currency just above, so a fresh instance reports
     * null here but "" for currency.
     */
    private String currencyCode;

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Integer getIsUseShuttleSale() {
        return IsUseShuttleSale;
    }

    public void setIsUseShuttleSale(Integer isUseShuttleSale) {
        IsUseShuttleSale = isUseShuttleSale;
    }

    public String getRouteBeginCityName() {
        return RouteBeginCityName;
    }

    public void setRouteBeginCityName(String routeBeginCityName) {
        RouteBeginCityName = routeBeginCityName;
    }

    public String getRouteEndCityName() {
        return RouteEndCityName;
    }

    public void setRouteEndCityName(String routeEndCityName) {
        RouteEndCityName = routeEndCityName;
    }

    public String getRouteID() {
        return RouteID;
    }

    /**
     * The parameter has exactly the field's name, so this is required here to reach the field.
     * Without it the assignment would only change the parameter.
     */
    public void setRouteID(String RouteID) {
        this.RouteID = RouteID;
    }

    public String getRouteCode() {
        return RouteCode;
    }

    public void setRouteCode(String RouteCode) {
        this.RouteCode = RouteCode;
    }

    public String getRouteName() {
        return RouteName;
    }

    public void setRouteName(String RouteName) {
        this.RouteName = RouteName;
    }

    public String getRouteEnName() {
        return RouteEnName;
    }

    public void setRouteEnName(String RouteEnName) {
        this.RouteEnName = RouteEnName;
    }

    public String getRouteBeginCity() {
        return RouteBeginCity;
    }

    public void setRouteBeginCity(String RouteBeginCity) {
        this.RouteBeginCity = RouteBeginCity;
    }

    public String getRouteEndCity() {
        return RouteEndCity;
    }

    public void setRouteEndCity(String RouteEndCity) {
        this.RouteEndCity = RouteEndCity;
    }

    public String getRouteDirection() {
        return RouteDirection;
    }

    public void setRouteDirection(String RouteDirection) {
        this.RouteDirection = RouteDirection;
    }

    public String getRouteBeginStops() {
        return RouteBeginStops;
    }

    public void setRouteBeginStops(String RouteBeginStops) {
        this.RouteBeginStops = RouteBeginStops;
    }

    public String getRouteEndStops() {
        return RouteEndStops;
    }

    public void setRouteEndStops(String RouteEndStops) {
        this.RouteEndStops = RouteEndStops;
    }

    public String getRouteRemark() {
        return RouteRemark;
    }

    public void setRouteRemark(String RouteRemark) {
        this.RouteRemark = RouteRemark;
    }

    public String getRouteCreater() {
        return RouteCreater;
    }

    public void setRouteCreater(String RouteCreater) {
        this.RouteCreater = RouteCreater;
    }

    public String getRouteCreateTime() {
        return RouteCreateTime;
    }

    public void setRouteCreateTime(String RouteCreateTime) {
        this.RouteCreateTime = RouteCreateTime;
    }

    public String getRouteUpdateUser() {
        return RouteUpdateUser;
    }

    public void setRouteUpdateUser(String RouteUpdateUser) {
        this.RouteUpdateUser = RouteUpdateUser;
    }

    public String getRouteUpdateTime() {
        return RouteUpdateTime;
    }

    public void setRouteUpdateTime(String RouteUpdateTime) {
        this.RouteUpdateTime = RouteUpdateTime;
    }

    public String getRouteStatu() {
        return RouteStatu;
    }

    public void setRouteStatu(String RouteStatu) {
        this.RouteStatu = RouteStatu;
    }

    public String getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(String pageInfo) {
        this.pageInfo = pageInfo;
    }

    public String getRouteIsLongOrShort() {
        return RouteIsLongOrShort;
    }

    /**
     * The lowercase parameter routeIsLongOrShort differs from the field RouteIsLongOrShort, so the
     * assignment without this still reaches the field.
     */
    public void setRouteIsLongOrShort(String routeIsLongOrShort) {
        RouteIsLongOrShort = routeIsLongOrShort;
    }

    @Override
    public String toString() {
        // Prints fields in a fixed order that ends with RouteIsLongOrShort, even though that field
        // is declared earlier. String values are wrapped in single quotes and IsUseShuttleSale is
        // left unquoted. On a fresh instance with only RouteID set to "R1", the output begins
        // Route{RouteID='R1', RouteCode='' and includes IsUseShuttleSale=null and
        // currencyCode='null'. The quoted null appears because concatenating a null String yields
        // the text null inside the quotes.
        return "Route{" +
                "RouteID='" + RouteID + '\'' +
                ", RouteCode='" + RouteCode + '\'' +
                ", RouteName='" + RouteName + '\'' +
                ", RouteEnName='" + RouteEnName + '\'' +
                ", RouteBeginCity='" + RouteBeginCity + '\'' +
                ", RouteBeginCityName='" + RouteBeginCityName + '\'' +
                ", RouteEndCity='" + RouteEndCity + '\'' +
                ", RouteEndCityName='" + RouteEndCityName + '\'' +
                ", RouteDirection='" + RouteDirection + '\'' +
                ", RouteBeginStops='" + RouteBeginStops + '\'' +
                ", RouteEndStops='" + RouteEndStops + '\'' +
                ", RouteRemark='" + RouteRemark + '\'' +
                ", RouteCreater='" + RouteCreater + '\'' +
                ", RouteCreateTime='" + RouteCreateTime + '\'' +
                ", RouteUpdateUser='" + RouteUpdateUser + '\'' +
                ", RouteUpdateTime='" + RouteUpdateTime + '\'' +
                ", RouteStatu='" + RouteStatu + '\'' +
                ", pageInfo='" + pageInfo + '\'' +
                ", IsUseShuttleSale=" + IsUseShuttleSale +
                ", currency='" + currency + '\'' +
                ", currencyCode='" + currencyCode + '\'' +
                ", RouteIsLongOrShort='" + RouteIsLongOrShort + '\'' +
                '}';
    }
}
