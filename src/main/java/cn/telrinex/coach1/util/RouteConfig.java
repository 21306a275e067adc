/*
 * Holds route settings for the scan-stop screens as static strings and refreshes them through POST
 * requests to one servlet, each request differing only in its action parameter. Each success
 * callback stores the response body in one static field, and a failure changes nothing. One
 * instance is created while the class initializes, and its constructor copies the fetched and
 * default fields into the live ones. Some requests write a live field directly. Others write only
 * a fetched or default field, which reaches a live field only through that constructor copy.
 */
package cn.telrinex.coach1.util;

import cn.telrinex.coach1.app.App;
import cn.telrinex.coach1.NetworkRequests;
import cn.telrinex.coach1.ui.scanstop.helper.DateRequestParams;

import com.loopj.android.http.AsyncHttpResponseHandler;

public class RouteConfig
{
    /**
     * Live values. requestShortRoute, requestShortJou, requestTransshipStop,
     * requestHkToSzLongRoute and requestRouteNotShowAtManager write these directly.
     */
    private static  String routeNotShowAtManager;
    private static  String scanRouteLink;
    private static  String scanDetection;
    private static  String shortJourney;
    private static  String shortRoute;
    private static  String shortJou;
    private static  String transshipStop;
    private static  String longRoute;
    private static  String hkToSzLongRoute;
    private static  String routeSort;

    /**
     * Written by the success callbacks of requestRouteNotShowAtManager, requestScanRouteLink,
     * requestScanDetection and requestShortJourney, and copied into the live fields only by the
     * constructor.
     */
    private static String fetchedRouteNotShowAtManager;
    private static String fetchedScanRouteLink;
    private static String fetchedScanDetection;
    private static String fetchedShortJourney;



    /**
     * Only routeSortDefault is assigned, by requestRouteSort; the others are never assigned here
     * and are read only in the constructor.
     */
    private static String shortRouteDefault;
    private static String shortJouDefault;
    private static String transshipStopDefault;
    private static String longRouteDefault;
    private static String hkToSzLongRouteDefault;
    private static String routeSortDefault;
    /**
     * Declared before the static block, so it is already null when that block calls getInstance.
     */
    private  static RouteConfig instance = null;



    private boolean configLoaded = false;
    private boolean configDirty = false;

    static {
        // Creates the instance as soon as the class initializes, before any request method here
        // can run, so the constructor sees every fetched and default field still null.
        getInstance();
    }


    /**
     * Copies fetched values and defaults into the live fields; since getInstance builds the object
     * only while instance is null, this copy happens once per class load.
     */
    private RouteConfig() {
        routeNotShowAtManager = fetchedRouteNotShowAtManager;
        scanRouteLink= fetchedScanRouteLink;
        scanDetection = fetchedScanDetection;
        shortJourney = fetchedShortJourney;

        shortRoute = shortRouteDefault;
        shortJou = shortJouDefault;
        setTransshipStop(transshipStopDefault);
        longRoute = longRouteDefault;
        routeSort = routeSortDefault;
        setHkToSzLongRoute(hkToSzLongRouteDefault);

        LogUtil.logDebug("test777這裡來沒");
        // Logs every live value right after the copy, which shows what the fetched and default
        // fields held at construction.
        LogUtil.logDebug("test77routenotshowatmanager:"+routeNotShowAtManager+"scanRouteLink:"+scanRouteLink+
                "scanDection:"+scanDetection+"shortjourney:"+shortJourney
                +"shortRoute:"+shortRoute+"shortJou："+shortJou+"transshipStop:"+transshipStop+"longRoute:"+longRoute+"routesort:"+routeSort+"hkToSzLongRoute:"+ hkToSzLongRoute);

    }

    /**
     * Lazily creates the single instance; later calls return the same object and do not repeat the
     * constructor's copy.
     */
    public  static RouteConfig getInstance() {
        if (instance==null){
            instance = new RouteConfig();
        }
        return instance;
    }


    /**
     * Null until the callback of requestShortRoute has stored a response, because the constructor
     * copies a null default.
     */
    public static String getShortRoute() {
        return shortRoute;
    }

    public static String getTransshipStop() {
        return transshipStop;
    }

    /**
     * Used by the constructor and by the callback of requestTransshipStop; the value is replaced
     * without any check.
     */
    public static void setTransshipStop(String transshipStop) {
        RouteConfig.transshipStop = transshipStop;
    }

    public static void setHkToSzLongRoute(String hkToSzLongRoute) {
        RouteConfig.hkToSzLongRoute = hkToSzLongRoute;
    }

    /**
     * line/ScanStopJsonServlet.do?action=ShortRoute
     */
    public static void requestShortRoute() {

        // The action name is the only parameter, and every request method posts to the same
        // servlet path appended to App.apiUrl.
        DateRequestParams params = new DateRequestParams();
        params.put("action", "ShortRoute");

        String url = App.apiUrl + "line/ScanStopJsonServlet.do";

        // The result arrives in the handler rather than as a return value, so shortRoute changes
        // only when onSuccess runs and earlier readers see the previous value.
        NetworkRequests.post(App.getAppContext(), url, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public String onSuccess(String content) {
                        LogUtil.logDebug("test77ShortRoute:" + content+"AppURL"+App.apiUrl);
                        shortRoute = content;
                        return content;
                    }
                    // An empty onFailure leaves the last stored value in place and reports
                    // nothing; the same holds for every request below.
                    @Override
                    public void onFailure(Throwable error, String content) {
                    }


                });
    }
    /**
     * line/ScanStopJsonServlet.do?action=Routenotshowatmanager
     */
    public static void requestRouteNotShowAtManager() {

        DateRequestParams params = new DateRequestParams();
        params.put("action", "Routenotshowatmanager");

        String url = App.apiUrl + "line/ScanStopJsonServlet.do";

        NetworkRequests.post(App.getAppContext(), url, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public String onSuccess(String content) {
                        LogUtil.logDebug("test777Routenotshowatmanager" + content);
                        // Writes the fetched field and mirrors it into the live field at once, so
                        // this value does not depend on the constructor copy.
                        fetchedRouteNotShowAtManager = content;
                        routeNotShowAtManager = fetchedRouteNotShowAtManager;
                        return content;
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                    }


                });
    }
    /*
         * line/ScanStopJsonServlet.do?action=Routesort
         */
    public static void requestRouteSort() {

        DateRequestParams params = new DateRequestParams();
        params.put("action", "Routesort");

        String url = App.apiUrl + "line/ScanStopJsonServlet.do";

        NetworkRequests.post(App.getAppContext(), url, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public String onSuccess(String content) {
                        LogUtil.logDebug("test777Routesort:" + content);
                        // Writes routeSortDefault rather than routeSort; routeSort takes that
                        // value only when the constructor runs.
                        routeSortDefault = content;
                        return content;
                    }
                    @Override
                    public void onFailure(Throwable error, String content) {
                    }


                });
    }
    /*
     * line/ScanStopJsonServlet.do?action=Shortjourney

     */
    public static void  requestShortJourney () {

        DateRequestParams params = new DateRequestParams();
        params.put("action", "Shortjourney");

        String url = App.apiUrl + "line/ScanStopJsonServlet.do";

        NetworkRequests.post(App.getAppContext(), url, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public String onSuccess(String content) {
                        LogUtil.logDebug("test777Shortjourney:" + content);
                        // Only fetchedShortJourney is set; the live shortJourney is filled from it
                        // solely in the constructor.
                        fetchedShortJourney = content;
                        return content;
                    }
                    @Override
                    public void onFailure(Throwable error, String content) {
                    }


                });
    }

    /**
     * line/ScanStopJsonServlet.do?action=TransshipStop
     */
    public static void  requestTransshipStop () {

        DateRequestParams params = new DateRequestParams();
        params.put("action", "TransshipStop");

        String url = App.apiUrl + "line/ScanStopJsonServlet.do";

        NetworkRequests.post(App.getAppContext(), url, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public String onSuccess(String content) {
                        LogUtil.logDebug("test777TransshipStop:" + content);
                        // Goes through the setter, so the live transshipStop is replaced directly;
                        // without a successful response it keeps its prior value, which starts as
                        // null.
                        setTransshipStop(content);
                        return content;
                    }
                    @Override
                    public void onFailure(Throwable error, String content) {
                    }


                });
    }

    /**
     * line/ScanStopJsonServlet.do?action=hkToSzLongRoute
     */
    public static void  requestHkToSzLongRoute() {

        DateRequestParams params = new DateRequestParams();
        params.put("action", "hkToSzLongRoute");

        String url = App.apiUrl + "line/ScanStopJsonServlet.do";

        NetworkRequests.post(App.getAppContext(), url, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public String onSuccess(String content) {
                        LogUtil.logDebug("test777hkToSzLongRoute"+content);
                        // Replaces the live hkToSzLongRoute through its setter, the same way
                        // requestTransshipStop does.
                        setHkToSzLongRoute(content);
                        return content;
                    }
                    @Override
                    public void onFailure(Throwable error, String content) {
                    }


                });
    }
    /**
     * line/ScanStopJsonServlet.do?action=ScanRouteLink
     */
    public static void  requestScanRouteLink() {

        DateRequestParams params = new DateRequestParams();
        params.put("action", "ScanRouteLink");

        String url = App.apiUrl + "line/ScanStopJsonServlet.do";

        NetworkRequests.post(App.getAppContext(), url, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public String onSuccess(String content) {
                        LogUtil.logDebug("test777ScanRouteLink:" + content);
                        // Only the fetched copy is updated; scanRouteLink itself is assigned
                        // solely in the constructor.
                        fetchedScanRouteLink = content;
                        return content;
                    }
                    @Override
                    public void onFailure(Throwable error, String content) {
                    }


                });
    }
    /*
     * line/ScanStopJsonServlet.do?action=ScanDection

     */
    public static void  requestScanDetection() {

        DateRequestParams params = new DateRequestParams();
        params.put("action", "ScanDection");

        String url = App.apiUrl + "line/ScanStopJsonServlet.do";

        NetworkRequests.post(App.getAppContext(), url, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public String onSuccess(String content) {
                        LogUtil.logDebug("test777ScanDection:" + content);
                        // Updates fetchedScanDetection only; scanDetection is assigned from it
                        // solely in the constructor.
                        fetchedScanDetection = content;
                        return content;
                    }
                    @Override
                    public void onFailure(Throwable error, String content) {
                    }


                });
    }



    /**
     * line/ScanStopJsonServlet.do?action=ShortJou
     */
    public static void requestShortJou() {

        DateRequestParams params = new DateRequestParams();
        params.put("action", "ShortJou");

        String url = App.apiUrl + "line/ScanStopJsonServlet.do";

        NetworkRequests.post(App.getAppContext(), url, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public String onSuccess(String content) {
                        LogUtil.logDebug("test777ShortJou:" + content);
                        // Assigns the live shortJou directly and leaves shortJouDefault untouched.
                        shortJou = content;
                        return content;
                    }
                    @Override
                    public void onFailure(Throwable error, String content) {
                    }


                });
    }

}
