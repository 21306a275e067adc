/*
 * Keeps routes, stops, runs, tickets, departures and additional coaches in one shared JSON state
 * object, and answers each registered action by reading or changing that state in place. A run is
 * found from an LA_No by dropping its first eight characters (the day) and any "|"-separated tail,
 * then matching the rest against a run's "no", so one run row serves any day. A ticket counts as
 * checked on a run only while its "checked" object holds that LA_No. Scans, undos and transfers
 * change the ticket objects directly, and the reports recount from them on each request.
 */
package cn.telrinex.coach1.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import cn.telrinex.coach1.server.StandInServer.Reply;
import cn.telrinex.coach1.server.StandInServer.Request;

/**
 * The stand-in server's calls for scanning at a stop (ui/scanstop) and for RouteConfig: routes,
 * stops and runs (a run is a daily schedule; its LA_No is the day yyyyMMdd and the run's "no"),
 * e-tickets checked in, moved and undone, system-out tickets, seats, departures and the reports
 * computed from them. Replies marked "encoded" are Base64 of gzip, errors start with ".".
 */
class ScanstopCalls {

    static final String SERVLET = "line/ScanStopJsonServlet.do";

    private final JSONObject state;
    private int scanSeq;

    private ScanstopCalls(JSONObject state) {
        this.state = state;
        state.put("scanOpened", new JSONArray());
        state.put("scanDrives", new JSONObject());
        state.put("scanAdditional", new JSONArray());
    }

    static void register(StandInServer server) {
        final ScanstopCalls c = new ScanstopCalls(server.state);
        for (final String action : c.state.getJSONObject("routeConfig").keySet()) {
            server.on(SERVLET, action, r -> Reply.text(c.state.getJSONObject("routeConfig").getString(action)));
        }
        server.on(SERVLET, "getDefaultInfo", c::defaultInfo);
        server.on(SERVLET, "getLine", c::lines);
        server.on(SERVLET, "getstopinfo", c::stopInfo);
        server.on(SERVLET, "getscanline", c::scanLines);
        server.on(SERVLET, "getSystemOutLineAdjuestmentInfo", c::systemOutInfo);
        server.on(SERVLET, "SHOWPRICEINFO", c::prices);
        server.on(SERVLET, "cancelTicket", c::cancelTicket);
        server.on(SERVLET, "cancelLastJCTicket", c::cancelLastAirportTicket);
        server.on(SERVLET, "getStopQWInfo", r -> Reply.text(c.stopSummary(r.get("bcNo"), r.get("beginStop"))));
        server.on(SERVLET, "doDrive", c::drive);
        server.on(SERVLET, "handReleaseSeat", c::releaseSeats);
        server.on(SERVLET, "getForms", c::forms);
        server.on(SERVLET, "getChangeInfo", c::changeInfo);
        server.on("comm/System_User_Servlet.do", "setDefaultStop", c::setDefaultStop);
        server.on("sys/sysuser/updateSysRoute", c::updateRoutes);
        server.on("api/appapi/doSystemOutScan", c::systemOutScan);
        server.on("api/appapi/shortScan", r -> Reply.text(c.scan(r, true)));
        server.on("api/appapi/transferCheckTicket", r -> Reply.text(c.scan(r, false)));
        // the booking screen asks the same call for its own runs (BookCalls)
        final StandInServer.Call bookingSeats = server.call("api/appapi/getSeatForCheckTicket");
        server.on("api/appapi/getSeatForCheckTicket", r -> c.run(r.get("chxValue")) != null ? c.seats(r) : bookingSeats.handle(r));
        server.on("api/appapi/showDetail", c::seatDetails);
        server.on("servlet/ProxyActionApp.do", c::agents);
        server.on("servlet/SearchTicketServlet.do", "searchTicketForApp", c::searchTicket);
        // the gate, standby runs, the transfer report and the per-stop statistics
        server.on(SERVLET, "getRouteByDirection", c::routesByDirection);
        server.on(SERVLET, "getEndStopByRoute", c::endStopsByRoute);
        server.on(SERVLET, "getDirectionByRouteId", r -> Reply.text(c.route(r.get("routeid")).getString("RouteDirection")));
        server.on(SERVLET, "getChangeTimes", c::changeTimes);
        server.on(SERVLET, "getGateChangeInfo", c::gateInfo);
        server.on(SERVLET, "delOutSystemTicket", c::deleteSystemOutTicket);
        server.on(SERVLET, "getCanOpenLas", c::standbyRuns);
        server.on("line/LineAdjustmentServlet.do", "modifyStatue", c::openRun);
        server.on(SERVLET, "changeBcTime", c::openRunAtTime);
        server.on(SERVLET, "getTransshipInfo", c::transshipInfo);
        server.on(SERVLET, "doTransship", c::transship);
        server.on(SERVLET, "getQWAndScanInfo", c::stopStatistics);
        server.on(SERVLET, "differentlinecheckAdditional", c::addAdditional);
    }

    // ---- state ----

    private JSONArray rows(String key) {
        return state.getJSONArray(key);
    }

    private JSONObject find(String key, String field, Object value) {
        for (Object row : rows(key)) {
            if (String.valueOf(((JSONObject) row).get(field)).equals(String.valueOf(value))) return (JSONObject) row;
        }
        return null;
    }

    private JSONObject route(String id) {
        return find("scanRoutes", "RouteID", id);
    }

    private String stopName(String id) {
        JSONObject stop = find("scanStops", "FN_ID", id);
        return stop == null ? "" : stop.getString("FN_Name");
    }

    private JSONObject user(Request r) {
        return find("scanUsers", "name", r.session.get("user"));
    }

    /** The request's day as yyyyMMdd (the app's shared date is yyyy-MM-dd). */
    private static String day(String date) {
        return date == null ? new SimpleDateFormat("yyyyMMdd").format(new Date()) : date.replace("-", "");
    }

    private static String laNo(JSONObject run, String day) {
        return day + run.getString("no");
    }

    /** The run of an LA_No, also as the first part of "LA_No|Line_ID|IsSpecial". */
    private JSONObject run(String laNo) {
        if (laNo == null || laNo.length() <= 8) return null;
        return find("scanRuns", "no", laNo.split("\\|")[0].substring(8));
    }

    private List<String> stops(JSONObject run) {
        return run.getJSONArray("stops").toJavaList(String.class);
    }

    private String time(JSONObject run, String stop) {
        int i = stops(run).indexOf(stop);
        return run.getJSONArray("times").getString(Math.max(i, 0));
    }

    private boolean open(JSONObject run, String day) {
        return !run.getBooleanValue("standby") || rows("scanOpened").contains(laNo(run, day));
    }

    /** The run as the app's LineAdjustment: begin stops and end stops in run order, a time each. */
    private JSONObject la(JSONObject run, String day, String beginStop) {
        JSONObject route = route(run.getString("routeId"));
        StringBuilder begin = new StringBuilder();
        List<String> end = new ArrayList<String>();
        for (String stop : stops(run)) {
            if (route.getJSONArray("beginStops").contains(stop)) begin.append(stop).append('-');
            else end.add(stop);
        }
        JSONObject la = new JSONObject(true);
        la.put("LA_ID", run.getInteger("LA_ID"));
        la.put("Line_ID", run.getInteger("routeId"));
        la.put("routeId", run.getInteger("routeId"));
        la.put("isSpecial", 0);
        la.put("LA_No", laNo(run, day));
        la.put("journeyName", run.getString("no"));
        la.put("LA_BeginStops", begin.toString());
        la.put("LA_EndStops", String.join("-", end));
        la.put("LA_Time", String.join("-", run.getJSONArray("times").toJavaList(String.class)));
        la.put("LA_Spare2", beginStop == null ? run.getJSONArray("times").getString(0) : time(run, beginStop));
        la.put("LA_Spare3", route.getString("RouteCode"));
        la.put("LA_BeginDate", day.substring(0, 4) + "-" + day.substring(4, 6) + "-" + day.substring(6));
        return la;
    }

    private JSONObject ticket(String no) {
        return find("scanTickets", "ticketNo", no);
    }

    private JSONObject ticketRun(JSONObject ticket) {
        return find("scanRuns", "LA_ID", ticket.getInteger("run"));
    }

    /** The tickets of a run; a ticket is "checked" on an LA_No once scanned there. */
    private List<JSONObject> tickets(JSONObject run) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Object t : rows("scanTickets")) {
            if (((JSONObject) t).getInteger("run").equals(run.getInteger("LA_ID"))) list.add((JSONObject) t);
        }
        return list;
    }

    private static boolean checkedOn(JSONObject ticket, String laNo) {
        JSONObject checked = ticket.getJSONObject("checked");
        return checked != null && checked.getString("bcNo").equals(laNo);
    }

    private void history(JSONObject ticket, Request r, String operation, String laNo) {
        JSONObject row = new JSONObject(true);
        row.put("createrTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        row.put("bcno", laNo);
        row.put("seatNo", ticket.getString("seatNo"));
        row.put("getOnStop", stopName(ticket.getString("beginStop")));
        row.put("getOffStop", stopName(ticket.getString("endStop")));
        row.put("operateName", operation);
        row.put("createrId", r.session.get("user"));
        ticket.getJSONArray("history").add(row);
    }

    private static Reply encoded(Object value) throws IOException {
        String text = value instanceof String ? (String) value : JSON.toJSONString(value);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return Reply.text(Base64.getEncoder().encodeToString(bytes.toByteArray()));
    }

    private static List<String[]> pairs(List<String> ids, ScanstopCalls c) {
        List<String[]> pairs = new ArrayList<String[]>();
        for (String id : ids) pairs.add(new String[] { id, c.stopName(id) });
        return pairs;
    }

    // ---- routes, stops, runs ----

    private Reply defaultInfo(Request r) {
        JSONObject user = user(r);
        return Reply.text(user == null ? "-" : user.getString("defaultRoute") + "-" + user.getString("defaultStop"));
    }

    private Reply setDefaultStop(Request r) {
        JSONObject user = user(r);
        if (user == null) return Reply.text("F-未登录");
        user.put("defaultRoute", r.get("routeId"));
        user.put("defaultStop", r.get("stationID"));
        return Reply.text("T");
    }

    /** isSearch=0: the user's own routes; otherwise all routes. Encoded Route[]. */
    private Reply lines(Request r) throws IOException {
        JSONObject user = user(r);
        JSONArray list = new JSONArray();
        for (Object row : rows("scanRoutes")) {
            JSONObject route = (JSONObject) row;
            if ("0".equals(r.get("isSearch")) && user != null && !user.getJSONArray("routes").contains(route.getString("RouteID"))) continue;
            list.add(routeVO(route));
        }
        return encoded(list);
    }

    private JSONObject routeVO(JSONObject route) {
        JSONObject vo = new JSONObject(true);
        for (String key : new String[] { "RouteID", "RouteCode", "RouteName", "RouteDirection" }) vo.put(key, route.get(key));
        vo.put("RouteBeginStops", String.join("-", route.getJSONArray("beginStops").toJavaList(String.class)));
        vo.put("RouteEndStops", String.join("-", route.getJSONArray("endStops").toJavaList(String.class)));
        return vo;
    }

    private Reply updateRoutes(Request r) {
        JSONObject user = user(r);
        JSONObject reply = new JSONObject();
        if (user == null) {
            reply.put("errCode", "0001");
            reply.put("errmsg", "未登录");
            return Reply.json(reply);
        }
        String ids = r.get("searchRrouteId");
        JSONArray routes = new JSONArray();
        for (Object row : rows("scanRoutes")) {
            String id = ((JSONObject) row).getString("RouteID");
            if (ids == null || ids.isEmpty() || Arrays.asList(ids.split(",")).contains(id)) routes.add(id);
        }
        user.put("routes", routes);
        reply.put("errCode", "0000");
        return Reply.json(reply);
    }

    /** Encoded {"befnMap":{routeId:[stops]},"fnMap":{routeId:[stops]}}. */
    private Reply stopInfo(Request r) throws IOException {
        JSONObject route = route(r.get("routeid"));
        if (route == null) return Reply.text(".没有此路线");
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("befnMap", stopMap(route, "beginStops"));
        map.put("fnMap", stopMap(route, "endStops"));
        return encoded(map);
    }

    private JSONObject stopMap(JSONObject route, String key) {
        JSONArray list = new JSONArray();
        for (Object id : route.getJSONArray(key)) {
            JSONObject stop = find("scanStops", "FN_ID", id);
            JSONObject node = new JSONObject(true);
            node.put("FN_ID", stop.getString("FN_ID"));
            node.put("FN_Name", stop.getString("FN_Name"));
            node.put("FN_Sort", stop.getString("FN_Sort"));
            list.add(node);
        }
        JSONObject map = new JSONObject(true);
        map.put(route.getString("RouteID"), list);
        return map;
    }

    /** The open runs of the day, filtered by whichever of routeId, direction, beginStop and endStop come. */
    private Reply scanLines(Request r) {
        return Reply.json(runs(r, day(r.get("date"))));
    }

    private JSONArray runs(Request r, String day) {
        String beginStop = r.get("beginStop"), endStop = r.get("endStop");
        JSONArray list = new JSONArray();
        for (Object row : rows("scanRuns")) {
            JSONObject run = (JSONObject) row;
            JSONObject route = route(run.getString("routeId"));
            List<String> stops = stops(run);
            if (!open(run, day)
                    || (r.get("routeId") != null && !r.get("routeId").equals(run.getString("routeId")))
                    || (r.get("direction") != null && !r.get("direction").equals(route.getString("RouteDirection")))
                    || (beginStop != null && !stops.contains(beginStop))
                    || (endStop != null && stops.indexOf(endStop) <= (beginStop == null ? -1 : stops.indexOf(beginStop)))) {
                continue;
            }
            list.add(la(run, day, beginStop));
        }
        return list;
    }

    /** The chosen run (in-system, first) and the other routes' runs that go on from its end stop. */
    private Reply systemOutInfo(Request r) {
        JSONObject current = run(r.get("bcNo"));
        if (current == null) return Reply.text(".没有此班次");
        String day = r.get("bcNo").substring(0, 8);
        JSONArray list = new JSONArray();
        list.add(systemOutVO(current, day, null));
        for (Object row : rows("scanRuns")) {
            JSONObject run = (JSONObject) row;
            if (!run.getString("routeId").equals(current.getString("routeId")) && open(run, day)
                    && route(run.getString("routeId")).getJSONArray("beginStops").contains(r.get("endStop"))) {
                list.add(systemOutVO(run, day, r.get("endStop")));
            }
        }
        return Reply.json(list);
    }

    private JSONObject systemOutVO(JSONObject run, String day, String from) {
        JSONObject route = route(run.getString("routeId"));
        JSONObject endStops = new JSONObject(true);
        for (String stop : stops(run)) {
            if (route.getJSONArray("endStops").contains(stop)) endStops.put(stop, stopName(stop));
        }
        JSONObject vo = new JSONObject(true);
        vo.put("laId", run.getString("LA_ID"));
        vo.put("laNo", laNo(run, day));
        vo.put("routeId", route.getString("RouteID"));
        vo.put("routeName", route.getString("RouteName"));
        vo.put("lineId", route.getString("RouteID"));
        vo.put("endStops", endStops);
        vo.put("laPrices", new JSONArray());
        return vo;
    }

    /** Encoded Ticketprice2[] of the run's route. */
    private Reply prices(Request r) throws IOException {
        JSONObject run = run(r.get("bcNo"));
        if (run == null) return Reply.text(".没有此班次");
        JSONArray list = new JSONArray();
        int id = 0;
        for (Object row : rows("scanPrices")) {
            JSONObject price = (JSONObject) row;
            if (!price.getString("routeId").equals(run.getString("routeId"))) continue;
            JSONObject vo = (JSONObject) price.clone();
            vo.remove("routeId");
            vo.put("id", ++id);
            list.add(vo);
        }
        return encoded(list);
    }

    // ---- scanning ----

    /**
     * transferCheckTicket and shortScan: the ticket is checked in on the chosen run (lineTime, or
     * bcno from the seat page). A ticket of another route or run first gets ChangeRoute/ChangeTime,
     * and the "second" request moves it to the chosen run. On the short route a ticket of another
     * route changes at the stop: with no end stop it asks for one (notTake), with an end stop the
     * run does not serve it asks first (notFindBinding).
     */
    String scan(Request r, boolean shortScan) {
        String laNo = r.get("lineTime") != null ? r.get("lineTime") : r.get("bcno");
        JSONObject run = run(laNo);
        if (run == null) return ".没有此班次";
        JSONObject ticket = ticket(r.get("ticketNo"));
        if (ticket == null) return "F-票号不存在 " + r.get("ticketNo");
        if (ticket.getJSONObject("checked") != null) return "F-该票已扫描 " + ticket.getJSONObject("checked").getString("bcNo");
        boolean second = "second".equals(r.get("reqTime"));
        JSONObject from = ticketRun(ticket);
        JSONObject route = route(run.getString("routeId"));
        boolean otherRoute = !from.getString("routeId").equals(run.getString("routeId"));
        boolean transfer = shortScan && otherRoute;
        if (transfer) {
            List<String> ends = route.getJSONArray("endStops").toJavaList(String.class);
            if (r.get("longEndStop") != null) ticket.put("endStop", r.get("longEndStop"));
            if (ticket.getString("endStop").isEmpty()) return "notTake-" + JSON.toJSONString(pairs(ends, this));
            if (!ends.contains(ticket.getString("endStop")) && !second) {
                return "notFindBinding-" + stopName(ticket.getString("endStop"));
            }
        } else if (otherRoute && !second) {
            return "ChangeRoute-" + route(from.getString("routeId")).getString("RouteName");
        } else if (from != run && !second) {
            return "ChangeTime-" + time(from, ticket.getString("beginStop"));
        }
        if (from != run) {
            ticket.put("changedFrom", laNo.substring(0, 8) + from.getString("no"));
            ticket.put("run", run.getInteger("LA_ID"));
            if (otherRoute) {
                ticket.put("beginStop", r.get("beginStop"));
                if (!transfer) ticket.put("endStop", r.get("endStop"));
            }
        }
        checkIn(ticket, r, laNo, transfer ? "转乘" : "检票");
        return (transfer ? "A-转乘成功 " : "T-检票成功 ") + ticket.getString("ticketNo") + " 座位" + ticket.getString("seatNo");
    }

    private void checkIn(JSONObject ticket, Request r, String laNo, String operation) {
        JSONObject checked = new JSONObject(true);
        checked.put("bcNo", laNo);
        checked.put("stop", r.get("beginStop"));
        checked.put("time", new SimpleDateFormat("HH:mm").format(new Date()));
        checked.put("seq", ++scanSeq);
        checked.put("kind", operation);
        checked.put("user", r.session.get("user"));
        ticket.put("checked", checked);
        history(ticket, r, operation, laNo);
    }

    /** Registers sysoutNumber tickets of another system on the chosen run, checked in at once. */
    private Reply systemOutScan(Request r) {
        JSONObject run = run(r.get("la"));
        if (run == null) return Reply.text(".没有此班次");
        String no = r.get("ticketNo");
        if (ticket(no) != null) return Reply.text("F-该票已登记 " + no);
        if (find("scanAgents", "customerCode", r.get("proxyId")) == null) return Reply.text(".没有此代理");
        int count = Math.max(1, Integer.parseInt(r.get("sysoutNumber") == null || r.get("sysoutNumber").isEmpty() ? "1" : r.get("sysoutNumber")));
        String[] price = r.get("selPrice").split("/");
        for (int i = 1; i <= count; i++) {
            JSONObject ticket = new JSONObject(true);
            ticket.put("ticketNo", i == 1 ? no : no + "S" + i);
            ticket.put("run", run.getInteger("LA_ID"));
            ticket.put("beginStop", r.get("beginStop"));
            ticket.put("endStop", r.get("systemOutEndStop"));
            ticket.put("seatNo", "");
            ticket.put("passenger", r.get("ticketFor"));
            ticket.put("phone", "");
            ticket.put("owner", r.get("proxyId"));
            ticket.put("price", r.get("finalPrice"));
            ticket.put("firstPrice", r.get("piaomianPrice"));
            ticket.put("currency", r.get("currency"));
            ticket.put("ticketType", price.length > 2 ? price[2] : "");
            ticket.put("systemOut", true);
            ticket.put("history", new JSONArray());
            rows("scanTickets").add(ticket);
            checkIn(ticket, r, r.get("la"), "系统外票");
        }
        return Reply.text("D-系统外票登记成功 " + no + " x" + count);
    }

    private Reply cancelTicket(Request r) {
        JSONObject ticket = ticket(r.get("ticketNo"));
        if (ticket == null) return Reply.text("票号不存在 " + r.get("ticketNo"));
        if (ticket.getJSONObject("checked") == null) return Reply.text("该票未扫描 " + r.get("ticketNo"));
        String laNo = ticket.getJSONObject("checked").getString("bcNo");
        ticket.remove("checked");
        history(ticket, r, "扫错更正", laNo);
        return Reply.text("扫错更正成功 " + r.get("ticketNo"));
    }

    /** Undoes the last scan at the stop of a ticket to an airport. */
    private Reply cancelLastAirportTicket(Request r) {
        JSONObject last = null;
        for (Object row : rows("scanTickets")) {
            JSONObject ticket = (JSONObject) row;
            JSONObject checked = ticket.getJSONObject("checked");
            JSONObject end = find("scanStops", "FN_ID", ticket.getString("endStop"));
            if (checked != null && checked.getString("stop").equals(r.get("beginStop")) && end != null && end.getBooleanValue("airport")
                    && (last == null || checked.getIntValue("seq") > last.getJSONObject("checked").getIntValue("seq"))) {
                last = ticket;
            }
        }
        if (last == null) return Reply.text("没有可更正的机场票");
        String laNo = last.getJSONObject("checked").getString("bcNo");
        last.remove("checked");
        history(last, r, "更正机场票", laNo);
        return Reply.text("已更正机场票 " + last.getString("ticketNo"));
    }

    // ---- departure ----

    private String stopSummary(String laNo, String stop) {
        JSONObject run = run(laNo);
        if (run == null) return "没有此班次";
        int due = 0, checked = 0;
        for (JSONObject ticket : tickets(run)) {
            if (ticket.getString("beginStop").equals(stop)) due++;
            if (checkedOn(ticket, laNo.split("\\|")[0]) && ticket.getJSONObject("checked").getString("stop").equals(stop)) checked++;
        }
        return stopName(stop) + " " + time(run, stop) + " 应到" + due + "人 已扫描" + checked + "人";
    }

    private Reply drive(Request r) {
        String laNo = r.get("bcNo");
        if (run(laNo) == null) return Reply.text("2-没有此班次");
        String key = laNo + "@" + r.get("beginStop");
        JSONObject drives = state.getJSONObject("scanDrives");
        if (drives.containsKey(key)) return Reply.text("1-车辆已开出");
        String time = r.get("time").substring(0, 2) + ":" + r.get("time").substring(2);
        JSONObject drive = new JSONObject(true);
        drive.put("lpnumber", r.get("lpnumber"));
        drive.put("time", time);
        drive.put("endStop", r.get("endStop"));
        drives.put(key, drive);
        return Reply.text("0-" + r.get("lpnumber") + " " + time + " 开出\n" + stopSummary(laNo, r.get("beginStop")));
    }

    // ---- seats ----

    /** Encoded HTML: a cell per seat, abbr 1 free, 2 a ticket's, 3 reserved. */
    private Reply seats(Request r) throws IOException {
        String laNo = r.get("chxValue") == null ? null : r.get("chxValue").split("\\|")[0];
        JSONObject run = run(laNo);
        if (run == null) return Reply.text(".没有此班次");
        List<String> taken = new ArrayList<String>();
        for (JSONObject ticket : tickets(run)) taken.add(ticket.getString("seatNo"));
        StringBuilder html = new StringBuilder("<html><head></head><body><table><tr>");
        for (int seat = 1; seat <= run.getIntValue("seats"); seat++) {
            String no = String.valueOf(seat);
            String abbr = run.getJSONArray("reserved").contains(no) ? "3" : taken.contains(no) ? "2" : "1";
            html.append("<td abbr=\"").append(abbr).append("\" seatbcno=\"").append(laNo).append("\">").append(no).append("</td>");
            if (seat % 4 == 0) html.append("</tr><tr>");
        }
        return encoded(html.append("</tr></table></body></html>").toString());
    }

    private Reply releaseSeats(Request r) {
        JSONObject run = run(r.get("chxValue"));
        if (run == null) return Reply.text(".没有此班次");
        List<String> released = new ArrayList<String>();
        for (String seat : r.get("yuliuSeat").split(",")) {
            if (run.getJSONArray("reserved").remove(seat.trim())) released.add(seat.trim());
        }
        return Reply.text(released.isEmpty() ? "E-没有可释放的预留座" : "A-释放座位 " + String.join(",", released));
    }

    /** The run's tickets as SingleDetailsVO[]: Ride once checked in, Transfer once changed onto it. */
    private Reply seatDetails(Request r) {
        String laNo = r.get("chxValue").split("\\|")[0];
        JSONObject run = run(laNo);
        if (run == null) return Reply.text(".没有此班次");
        JSONArray list = new JSONArray();
        for (JSONObject ticket : tickets(run)) {
            boolean checked = checkedOn(ticket, laNo);
            String status = !checked ? "NotScan" : "转乘".equals(ticket.getJSONObject("checked").getString("kind")) ? "Transfer" : "Ride";
            JSONObject vo = new JSONObject(true);
            vo.put("seatNo", ticket.getString("seatNo"));
            vo.put("status", checked ? "已扫描" : "未扫描");
            vo.put("beginStop", stopName(ticket.getString("beginStop")));
            vo.put("endStop", stopName(ticket.getString("endStop")));
            vo.put("ticketNo", ticket.getString("ticketNo"));
            vo.put("oldTicketNo", ticket.getString("oldTicketNo") == null ? "" : ticket.getString("oldTicketNo"));
            vo.put("bcNo", laNo);
            vo.put("beginTime", time(run, ticket.getString("beginStop")));
            vo.put("routeId", run.getString("routeId"));
            vo.put("beginStopId", ticket.getString("beginStop"));
            vo.put("endStopId", ticket.getString("endStop"));
            vo.put("scan", checked);
            vo.put("scanStatus", status);
            list.add(vo);
        }
        return Reply.json(list);
    }

    // ---- agents and ticket search ----

    /** Encoded ProxyAppVO, three agents a page; pageInfo "start-end-pages-total". */
    private Reply agents(Request r) throws IOException {
        int size = 3, page = Integer.parseInt(r.get("pageNo")), total = rows("scanAgents").size();
        int pages = (total + size - 1) / size, start = (page - 1) * size;
        JSONArray list = new JSONArray();
        for (int i = start; i < Math.min(total, start + size); i++) {
            JSONObject agent = (JSONObject) rows("scanAgents").getJSONObject(i).clone();
            agent.put("pageInfo", (start + 1) + "-" + Math.min(total, start + size) + "-" + pages + "-" + total);
            list.add(agent);
        }
        JSONObject vo = new JSONObject(true);
        vo.put("pageNo", String.valueOf(page));
        vo.put("pageSize", String.valueOf(size));
        vo.put("proxyList", list);
        return encoded(vo);
    }

    /** searchType 1 by ticket number, 4 by old ticket number: TicketInfoVO with its history. */
    private Reply searchTicket(Request r) {
        JSONObject ticket = find("scanTickets", "4".equals(r.get("searchType")) ? "oldTicketNo" : "ticketNo", r.get("searchContent"));
        if (ticket == null) return Reply.text(".没有找到车票 " + r.get("searchContent"));
        JSONObject run = ticketRun(ticket);
        JSONObject agent = find("scanAgents", "customerCode", ticket.getString("owner"));
        JSONObject vo = new JSONObject(true);
        vo.put("eticketNo", ticket.getString("ticketNo"));
        vo.put("oldEticketNo", ticket.containsKey("oldTicketNo") ? ticket.getString("oldTicketNo") : "");
        vo.put("signFlagName", ticket.containsKey("systemOut") ? "系统外" : "正常");
        vo.put("statusName", ticket.getJSONObject("checked") != null ? "已检票" : "未检票");
        vo.put("firstPrice", ticket.containsKey("firstPrice") ? ticket.getString("firstPrice") : ticket.getString("price"));
        vo.put("barginPrice", ticket.getString("price"));
        vo.put("zhekoujia", ticket.getString("price"));
        vo.put("yongjin", "0");
        vo.put("settlePrice", ticket.getString("price"));
        vo.put("currency", ticket.getString("currency"));
        vo.put("ticketSpeciesName", ticket.getString("ticketType"));
        vo.put("beginGeogName", stopName(ticket.getString("beginStop")));
        vo.put("endGeogName", stopName(ticket.getString("endStop")));
        vo.put("owner", ticket.getString("owner"));
        vo.put("ownerName", agent == null ? "" : agent.getString("customerName"));
        vo.put("bcNo1", laNo(run, day(r.get("date"))));
        vo.put("beginStop1", stopName(ticket.getString("beginStop")));
        vo.put("endStop1", stopName(ticket.getString("endStop")));
        vo.put("beginTime1", time(run, ticket.getString("beginStop")));
        vo.put("seat1", ticket.getString("seatNo"));
        vo.put("operatorHistory", ticket.getJSONArray("history"));
        return Reply.json(vo);
    }

    // ---- reports ----

    /** The route's runs of a day: tickets, checked in, not yet. */
    private Reply forms(Request r) {
        String day = day(r.get("todate"));
        StringBuilder html = new StringBuilder("<html><body><table border=\"1\"><tr><th>班次</th><th>时间</th><th>票数</th><th>已扫描</th><th>未扫描</th></tr>");
        for (Object row : rows("scanRuns")) {
            JSONObject run = (JSONObject) row;
            if (!run.getString("routeId").equals(r.get("torouteid")) || !open(run, day)) continue;
            int count = 0, checked = 0;
            for (JSONObject ticket : tickets(run)) {
                count++;
                if (checkedOn(ticket, laNo(run, day))) checked++;
            }
            html.append("<tr><td>").append(laNo(run, day)).append("</td><td>").append(run.getJSONArray("times").getString(0))
                    .append("</td><td>").append(count).append("</td><td>").append(checked).append("</td><td>").append(count - checked).append("</td></tr>");
        }
        return Reply.text(html.append("</table></body></html>").toString());
    }

    /** Per stop of a run: due, checked in, changed onto it from another run. */
    private Reply changeInfo(Request r) {
        String laNo = r.get("laNo");
        JSONObject run = run(laNo);
        if (run == null) return Reply.text(".没有此班次");
        StringBuilder html = new StringBuilder("<html><body><p>" + laNo + "</p><table border=\"1\"><tr><th>上站</th><th>应到</th><th>已扫描</th><th>转入</th></tr>");
        for (String stop : stops(run)) {
            int due = 0, checked = 0, changed = 0;
            for (JSONObject ticket : tickets(run)) {
                if (!ticket.getString("beginStop").equals(stop)) continue;
                due++;
                if (checkedOn(ticket, laNo)) checked++;
                if (ticket.containsKey("changedFrom")) changed++;
            }
            if (due > 0) {
                html.append("<tr><td>").append(stopName(stop)).append("</td><td>").append(due).append("</td><td>").append(checked)
                        .append("</td><td>").append(changed).append("</td></tr>");
            }
        }
        return Reply.text(html.append("</table></body></html>").toString());
    }

    // ---- the gate ----

    private List<String> transshipStops() {
        return Arrays.asList(state.getJSONObject("routeConfig").getString("TransshipStop").split("/"));
    }

    /** As the app's findTransshipTime: the time at the first begin stop that is a transfer stop, else the first time. */
    private String transshipTime(JSONObject run) {
        JSONArray begin = route(run.getString("routeId")).getJSONArray("beginStops");
        for (String stop : stops(run)) {
            if (begin.contains(stop) && transshipStops().contains(stop)) return time(run, stop);
        }
        return run.getJSONArray("times").getString(0);
    }

    private Reply routesByDirection(Request r) throws IOException {
        JSONArray list = new JSONArray();
        for (Object row : rows("scanRoutes")) {
            if (((JSONObject) row).getString("RouteDirection").equals(r.get("direction"))) list.add(routeVO((JSONObject) row));
        }
        return encoded(list);
    }

    private Reply endStopsByRoute(Request r) throws IOException {
        JSONArray list = new JSONArray();
        List<String> ids = new ArrayList<String>();
        for (Object row : rows("scanRoutes")) {
            JSONObject route = (JSONObject) row;
            if (!route.getString("RouteDirection").equals(r.get("direction"))
                    || (r.get("routeid") != null && !r.get("routeid").equals(route.getString("RouteID")))) {
                continue;
            }
            for (Object node : stopMap(route, "endStops").getJSONArray(route.getString("RouteID"))) {
                if (!ids.contains(((JSONObject) node).getString("FN_ID"))) {
                    ids.add(((JSONObject) node).getString("FN_ID"));
                    list.add(node);
                }
            }
        }
        return encoded(list);
    }

    /** The checked-in tickets of the day's runs in the direction (route and end stop if given), with their run. */
    private List<Object[]> checkedTickets(Request r) {
        String day = day(r.get("date"));
        List<Object[]> list = new ArrayList<Object[]>();
        for (Object row : rows("scanRuns")) {
            JSONObject run = (JSONObject) row;
            if (!open(run, day) || !route(run.getString("routeId")).getString("RouteDirection").equals(r.get("direction"))
                    || (r.get("routeId") != null && !r.get("routeId").equals(run.getString("routeId")))) {
                continue;
            }
            for (JSONObject ticket : tickets(run)) {
                if (checkedOn(ticket, laNo(run, day)) && (r.get("endStop") == null || r.get("endStop").equals(ticket.getString("endStop")))) {
                    list.add(new Object[] { ticket, run });
                }
            }
        }
        return list;
    }

    private Reply changeTimes(Request r) {
        JSONArray times = new JSONArray();
        for (Object[] scanned : checkedTickets(r)) times.add(transshipTime((JSONObject) scanned[1]));
        return Reply.json(times);
    }

    /** The passengers through the gate at a change time; status 1 once their coach has left their stop. */
    private Reply gateInfo(Request r) {
        String day = day(r.get("date"));
        JSONArray data = new JSONArray();
        List<String> plates = new ArrayList<String>();
        for (Object[] scanned : checkedTickets(r)) {
            JSONObject ticket = (JSONObject) scanned[0], run = (JSONObject) scanned[1];
            if (!transshipTime(run).equals(r.get("time"))) continue;
            JSONObject drive = state.getJSONObject("scanDrives").getJSONObject(laNo(run, day) + "@" + ticket.getString("beginStop"));
            JSONObject vo = new JSONObject(true);
            vo.put("getOnStopId", Integer.parseInt(ticket.getString("beginStop")));
            vo.put("getOnStop", stopName(ticket.getString("beginStop")));
            vo.put("getDownStop", stopName(ticket.getString("endStop")));
            vo.put("lpNumber", drive == null ? "" : drive.getString("lpnumber"));
            vo.put("ticketNo", ticket.getString("ticketNo"));
            vo.put("optioner", ticket.getJSONObject("checked").getString("user"));
            vo.put("phone", ticket.getString("phone"));
            vo.put("getOnTime", ticket.getJSONObject("checked").getString("time"));
            vo.put("reachTime", r.get("time"));
            vo.put("status", drive == null ? 0 : 1);
            data.add(vo);
            if (drive != null && !plates.contains(drive.getString("lpnumber"))) plates.add(drive.getString("lpnumber"));
        }
        JSONObject reply = new JSONObject(true);
        reply.put("data", data);
        reply.put("lpnumber", plates.isEmpty() ? "" : "车牌: " + String.join(",", plates));
        return Reply.json(reply);
    }

    private Reply deleteSystemOutTicket(Request r) {
        JSONObject ticket = ticket(r.get("ticketno"));
        return Reply.text(ticket != null && ticket.getBooleanValue("systemOut") && rows("scanTickets").remove(ticket) ? "1" : "0");
    }

    // ---- standby runs ----

    /** The route's standby runs through both stops not yet open on the day; "all" when the route has none. */
    private Reply standbyRuns(Request r) {
        String day = day(r.get("totalDate"));
        boolean any = false;
        JSONArray list = new JSONArray();
        for (Object row : rows("scanRuns")) {
            JSONObject run = (JSONObject) row;
            if (!run.getString("routeId").equals(r.get("routeId")) || !run.getBooleanValue("standby")) continue;
            any = true;
            List<String> stops = stops(run);
            if (!open(run, day) && stops.indexOf(r.get("beginStop")) >= 0 && stops.indexOf(r.get("endStop")) > stops.indexOf(r.get("beginStop"))) {
                list.add(la(run, day, r.get("beginStop")));
            }
        }
        return any ? Reply.json(list) : Reply.text("all");
    }

    private Reply openRun(Request r) {
        String laNo = r.get("chxValue").split("\\|")[0];
        JSONObject run = run(laNo);
        if (run == null || !run.getBooleanValue("standby") || rows("scanOpened").contains(laNo) || !"1".equals(r.get("rdStatus"))) {
            return Reply.text("F");
        }
        rows("scanOpened").add(laNo);
        return Reply.text("T");
    }

    /** A run at a time of one's own: the route's first run shifted so it leaves the begin stop then. */
    private Reply openRunAtTime(Request r) {
        JSONObject template = find("scanRuns", "routeId", r.get("routeId"));
        String no = r.get("routeId") + "X" + r.get("time").replace(":", "");
        if (template == null || find("scanRuns", "no", no) != null) return Reply.text("F");
        int shift = minutes(r.get("time")) - minutes(time(template, r.get("beginStop")));
        JSONArray times = new JSONArray();
        for (Object t : template.getJSONArray("times")) {
            int m = ((minutes((String) t) + shift) % 1440 + 1440) % 1440;
            times.add(String.format("%02d:%02d", m / 60, m % 60));
        }
        JSONObject run = new JSONObject(true);
        run.put("LA_ID", template.getIntValue("LA_ID") * 100 + rows("scanRuns").size());
        run.put("routeId", r.get("routeId"));
        run.put("no", no);
        run.put("stops", template.getJSONArray("stops"));
        run.put("times", times);
        run.put("seats", template.getIntValue("seats"));
        run.put("reserved", new JSONArray());
        run.put("standby", true);
        rows("scanRuns").add(run);
        rows("scanOpened").add(laNo(run, day(r.get("totalDate"))));
        return Reply.text("T");
    }

    private static int minutes(String time) {
        return Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3, 5));
    }

    // ---- transfers ----

    /** A ticket changes at a transfer stop when a route leaving from there serves its end stop. */
    private boolean changes(JSONObject ticket) {
        for (Object row : rows("scanRoutes")) {
            JSONObject route = (JSONObject) row;
            if (route.getJSONArray("endStops").contains(ticket.getString("endStop"))
                    && !Collections.disjoint(route.getJSONArray("beginStops"), transshipStops())) {
                return true;
            }
        }
        return false;
    }

    /** The run (the blank-named parameter holds its LA_No), with earlier runs' waiting passengers when timePrevious. */
    private Reply transshipInfo(Request r) {
        String laNo = r.get("");
        JSONObject chosen = run(laNo);
        if (chosen == null) return Reply.text(".没有此班次");
        String day = laNo.substring(0, 8);
        JSONArray transships = new JSONArray(), collect = new JSONArray(), diff = new JSONArray();
        for (Object row : rows("scanRuns")) {
            JSONObject run = (JSONObject) row;
            boolean earlier = "true".equals(r.get("timePrevious")) && run.getString("routeId").equals(chosen.getString("routeId"))
                    && open(run, day) && transshipTime(run).compareTo(transshipTime(chosen)) < 0;
            if (run != chosen && !earlier) continue;
            int count = 0, done = 0;
            for (JSONObject ticket : tickets(run)) {
                if (!checkedOn(ticket, laNo(run, day)) || !changes(ticket) || (run != chosen && ticket.getBooleanValue("transshipped"))
                        || (r.get("endStop") != null && !r.get("endStop").equals(ticket.getString("endStop")))) {
                    continue;
                }
                JSONObject vo = new JSONObject(true);
                vo.put("reachTime", transferTime(run));
                vo.put("username", ticket.getString("passenger"));
                vo.put("getOnTime", time(run, ticket.getString("beginStop")));
                vo.put("phone", ticket.getString("phone"));
                vo.put("ticketNo", ticket.getString("ticketNo"));
                vo.put("getDownStop", stopName(ticket.getString("endStop")));
                vo.put("getOnStop", stopName(ticket.getString("beginStop")));
                vo.put("status", ticket.getBooleanValue("transshipped") ? 1 : 0);
                transships.add(vo);
                count++;
                if (ticket.getBooleanValue("transshipped")) done++;
            }
            collect.add("<p>" + run.getString("no") + " " + transferTime(run) + " 转乘" + count + "人 已转乘" + done + "人</p>");
            diff.addAll(additions(laNo(run, day)));
        }
        JSONObject reply = new JSONObject(true);
        reply.put("transships", transships);
        reply.put("collect", collect);
        reply.put("diffAddResult", diff);
        return Reply.json(reply);
    }

    /** The time the run reaches its transfer stop. */
    private String transferTime(JSONObject run) {
        for (String stop : stops(run)) {
            if (transshipStops().contains(stop)) return time(run, stop);
        }
        return run.getJSONArray("times").getString(0);
    }

    private Reply transship(Request r) {
        JSONObject ticket = ticket(r.get("ticketno"));
        if (ticket == null || ticket.getJSONObject("checked") == null) return Reply.text("F-该票未扫描");
        if (ticket.getBooleanValue("transshipped")) return Reply.text("F-已转乘");
        ticket.put("transshipped", true);
        history(ticket, r, "转乘", ticket.getJSONObject("checked").getString("bcNo"));
        return Reply.text("T-转乘成功 " + ticket.getString("ticketNo"));
    }

    // ---- per-stop statistics ----

    /** Counts "due,checked" per boarding stop and end stop, of the run's tickets and of those changed onto it. */
    private Reply stopStatistics(Request r) {
        String laNo = r.get("chxValue").split("\\|")[0];
        JSONObject run = run(laNo);
        if (run == null) return Reply.text(".没有此班次");
        JSONObject route = route(run.getString("routeId"));
        JSONObject total = new JSONObject(true), trans = new JSONObject(true), diff = new JSONObject(true);
        JSONArray data = new JSONArray();
        for (String stop : stops(run)) {
            if (!route.getJSONArray("beginStops").contains(stop)) continue;
            String label = time(run, stop) + " " + stopName(stop);
            Map<String, int[]> all = new LinkedHashMap<String, int[]>(), changed = new LinkedHashMap<String, int[]>();
            for (JSONObject ticket : tickets(run)) {
                if (!ticket.getString("beginStop").equals(stop) || ticket.getString("endStop").isEmpty()) continue;
                for (Map<String, int[]> counts : ticket.containsKey("changedFrom") ? Arrays.asList(all, changed) : Arrays.asList(all)) {
                    int[] n = counts.computeIfAbsent(stopName(ticket.getString("endStop")), k -> new int[2]);
                    n[0]++;
                    if (checkedOn(ticket, laNo)) n[1]++;
                }
            }
            total.put(label, counted(all));
            if (!changed.isEmpty()) trans.put(label, counted(changed));
            JSONObject row = new JSONObject(true);
            row.put("stop", stopName(stop));
            row.put("counts", counted(all));
            data.add(row);
        }
        List<String> ends = new ArrayList<String>(), names = new ArrayList<String>();
        for (String stop : stops(run)) {
            if (route.getJSONArray("endStops").contains(stop)) {
                ends.add(stop);
                names.add(stopName(stop));
            }
        }
        int n = 0;
        for (Object row : rows("scanAdditional")) {
            JSONObject add = (JSONObject) row;
            if (!add.getString("laNo").equals(laNo)) continue;
            JSONObject counts = new JSONObject(true);
            counts.put("_lpnumber", add.getString("count") + "," + add.getString("count"));
            counts.put("_bcinfo", laNo);
            counts.put(stopName(add.getString("endStop")) + "_" + add.getString("endStop"), add.getString("count") + ",0");
            diff.put(add.getString("time") + " 加班" + (++n), counts);
        }
        JSONObject reply = new JSONObject(true);
        reply.put("data", data);
        reply.put("totalData", total);
        reply.put("totalDiffData", diff);
        reply.put("totalTransData", trans);
        reply.put("endStopInfo", Arrays.asList(laNo + "_" + transshipTime(run) + " " + run.getString("no") + "_"
                + String.join("-", ends) + "_" + String.join("-", names)));
        reply.put("diffAddResult", additions(laNo));
        return Reply.json(reply);
    }

    private static JSONObject counted(Map<String, int[]> counts) {
        JSONObject map = new JSONObject(true);
        for (Map.Entry<String, int[]> e : counts.entrySet()) map.put(e.getKey(), e.getValue()[0] + "," + e.getValue()[1]);
        return map;
    }

    /** The additional coaches of a run as "no_route_time_endStop_count_date_user". */
    private List<String> additions(String laNo) {
        List<String> list = new ArrayList<String>();
        for (Object row : rows("scanAdditional")) {
            JSONObject add = (JSONObject) row;
            if (!add.getString("laNo").equals(laNo)) continue;
            JSONObject run = run(laNo);
            list.add(String.join("_", run.getString("no"), route(run.getString("routeId")).getString("RouteName"), add.getString("time"),
                    stopName(add.getString("endStop")), add.getString("count"), add.getString("date"), add.getString("user")));
        }
        return list;
    }

    /** An additional coach for a run (the blank-named parameter holds its LA_No) to an end stop. */
    private Reply addAdditional(Request r) {
        if (run(r.get("")) == null) return Reply.text(".没有此班次");
        JSONObject add = new JSONObject(true);
        add.put("laNo", r.get(""));
        add.put("beginStop", r.get("beginStop"));
        add.put("endStop", r.get("endStop"));
        add.put("count", r.get("count"));
        add.put("time", r.get("time"));
        add.put("text", r.get("additionalText"));
        add.put("date", r.get("beginDate"));
        add.put("user", String.valueOf(r.session.get("user")));
        rows("scanAdditional").add(add);
        return Reply.text("success");
    }
}
