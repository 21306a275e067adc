/*
 * Holds one adjustment entry as a serializable bean. It has an id and number, route and line ids,
 * a route name, a map of end stops keyed by String, and a list of Ticketprice2 prices. Each field
 * is set and read through a plain accessor pair with no validation.
 */
package cn.telrinex.coach1.ui.scanstop.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SystemOutLineAdjuestmentInfoVO implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances compatible while the class keeps this
     * value.
     */
    private static final long serialVersionUID = 9111078202422874852L;

    private String laId;

    private String laNo;

    private String routeId;

    // 路线名称
    private String routeName;

    private String lineId;

    /**
     * Both keys and values are Strings. The map stays null until setEndStops is called.
     */
    private Map<String, String> endStops;

    private List<Ticketprice2> laPrices;
    public String getLaId() {
        return laId;
    }

    public void setLaId(String laId) {
        this.laId = laId;
    }

    public String getLaNo() {
        return laNo;
    }

    public void setLaNo(String laNo) {
        this.laNo = laNo;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public Map<String, String> getEndStops() {
        return endStops;
    }

    /**
     * Stores the caller's map reference as given, so later changes to that map show through
     * getEndStops. The same holds for the list passed to setLaPrices.
     */
    public void setEndStops(Map<String, String> endStops) {
        this.endStops = endStops;
    }

    public List<Ticketprice2> getLaPrices() {
        return laPrices;
    }

    public void setLaPrices(List<Ticketprice2> laPrices) {
        this.laPrices = laPrices;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }
}
