package cn.telrinex.coach1.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import cn.telrinex.coach1.server.StandInServer.Reply;
import cn.telrinex.coach1.server.StandInServer.Request;

/**
 * The stand-in server's calls for the bridge scan (ui/islandscan): the departure times of a day
 * and direction, scanning tickets onto a departure, recording a departure (plate and time),
 * head counts with remarks, the detail list, cancelling a transfer and the two HTML reports.
 * Seed rows (bridgeRuns, bridgeTickets, bridgeScans, bridgeRemarks) give their date as a day
 * offset from today; the scans, departures (a scan's plate) and remarks the calls make go to
 * bridgeScans and bridgeRemarks.
 */
class IslandCalls {

    static final String RELOGIN = "连接超时或服务器已重启,请重新登录！";
    private static final String[] ROUTES = {"珠海往人工岛", "人工岛往珠海"};

    static void register(final StandInServer server) {
        final JSONObject state = server.state;
        for (String key : new String[]{"bridgeRuns", "bridgeTickets", "bridgeScans", "bridgeRemarks"}) {
            for (Object row : state.getJSONArray(key)) {
                Calendar day = Calendar.getInstance();
                day.add(Calendar.DAY_OF_MONTH, ((JSONObject) row).getIntValue("day"));
                ((JSONObject) row).put("date", new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()));
            }
        }

        on(server, "api/appapi/isLandScanLine", request -> {
            List<Object> times = new ArrayList<Object>();
            for (Object run : state.getJSONArray("bridgeRuns")) {
                JSONObject r = (JSONObject) run;
                String direction = request.get("routeDirection");
                if (r.getString("date").equals(request.get("busDate")) && (direction == null || r.getString("direction").equals(direction))) {
                    times.addAll(r.getJSONArray("times"));
                }
            }
            return Reply.text(times.isEmpty() ? "" : JSON.toJSONString(times));
        });

        on(server, "api/appapi/bridgeNotDrivePerson", request -> {
            int count = 0;
            for (JSONObject scan : scans(state, request.get("date"), request.get("direction"), request.get("lineTime"))) {
                if (!scan.containsKey("plate")) count++;
            }
            return Reply.text("T-" + count);
        });

        on(server, "api/appapi/bridgeScan", request -> {
            String date = request.get("date"), direction = request.get("direction"), lineTime = request.get("lineTime");
            if (!hasRun(state, date, direction, lineTime)) return Reply.text("F-没有此班次");
            JSONObject ticket = ticket(state, request.get("ticketNo"));
            if (ticket == null) return Reply.text("F-无此车票");
            if (!ticket.getString("date").equals(date)) return Reply.text("F-车票日期不符");
            if (!ticket.getString("direction").equals(direction)) return Reply.text("F-车票方向不符");
            for (Object scan : state.getJSONArray("bridgeScans")) {
                if (((JSONObject) scan).getString("ticketNo").equals(ticket.getString("ticketNo"))) {
                    return Reply.text("F-车票已扫描 " + ((JSONObject) scan).getString("lineTime"));
                }
            }
            JSONObject scan = new JSONObject();
            scan.put("ticketNo", ticket.getString("ticketNo"));
            scan.put("date", date);
            scan.put("direction", direction);
            scan.put("lineTime", lineTime);
            state.getJSONArray("bridgeScans").add(scan);
            return Reply.text("T-扫描成功 " + ticket.getString("onStop") + "-" + ticket.getString("offStop"));
        });

        // a departure: the scanned passengers not yet gone leave on this plate
        on(server, "api/appapi/bridgeDrive", request -> {
            List<JSONObject> waiting = new ArrayList<JSONObject>();
            for (JSONObject scan : scans(state, request.get("date"), request.get("direction"), request.get("lineTime"))) {
                if (!scan.containsKey("plate")) waiting.add(scan);
            }
            if (waiting.isEmpty()) return Reply.text("F-没有待开车的乘客");
            for (JSONObject scan : waiting) {
                scan.put("plate", request.get("lpnumber"));
                scan.put("driveTime", request.get("driveTime"));
            }
            return Reply.text("T-开车成功");
        });

        on(server, "api/appapi/ckeckPeopleCounting", request -> {
            String date = request.get("busDate"), direction = request.get("routeDirection"), stopTime = request.get("stopTime");
            Map<String, Map<String, String>> scanInfo = new TreeMap<String, Map<String, String>>();
            for (Object run : state.getJSONArray("bridgeRuns")) {
                JSONObject r = (JSONObject) run;
                if (!r.getString("date").equals(date) || !r.getString("direction").equals(direction)) continue;
                for (Object time : r.getJSONArray("times")) {
                    Map<String, String> stops = new LinkedHashMap<String, String>();
                    Map<String, int[]> counts = new TreeMap<String, int[]>();
                    for (JSONObject scan : scans(state, date, direction, (String) time)) {
                        int[] count = counts.computeIfAbsent(ticket(state, scan.getString("ticketNo")).getString("onStop"), k -> new int[2]);
                        count[0]++;
                        if (scan.containsKey("plate")) count[1]++;
                    }
                    stops.put("bcInfo", " " + String.join(" ", drivers(state, date, direction, (String) time)));
                    for (Map.Entry<String, int[]> count : counts.entrySet()) {
                        stops.put(count.getKey(), count.getValue()[0] + "," + count.getValue()[1]);
                    }
                    scanInfo.put((String) time, stops);
                }
            }
            if (scanInfo.isEmpty()) return Reply.text("");
            List<JSONObject> scans = scans(state, date, direction, stopTime);
            int gone = 0;
            for (JSONObject scan : scans) {
                if (scan.containsKey("plate")) gone++;
            }
            List<String> remarks = new ArrayList<String>();
            for (Object remark : state.getJSONArray("bridgeRemarks")) {
                JSONObject r = (JSONObject) remark;
                if (r.getString("date").equals(date) && r.getString("direction").equals(direction) && r.getString("lineTime").equals(stopTime)) {
                    remarks.add(r.getString("count") + "_" + r.getString("text") + "_" + "（实载" + r.getString("realLoad") + "）");
                }
            }
            JSONObject reply = new JSONObject();
            reply.put("changeScanInfo", drivers(state, date, direction, stopTime));
            reply.put("scanInfo", scanInfo);
            reply.put("scanRemark", remarks);
            reply.put("allScanCount", new String[]{scans.size() + "," + gone});
            return Reply.json(reply);
        });

        on(server, "api/appapi/addRemark", request -> {
            JSONObject remark = new JSONObject();
            remark.put("date", request.get("busDate"));
            remark.put("direction", request.get("routeDirection"));
            remark.put("lineTime", request.get("stopTime"));
            remark.put("count", request.get("count"));
            remark.put("text", request.get("additionalText"));
            remark.put("realLoad", scans(state, request.get("busDate"), request.get("routeDirection"), request.get("stopTime")).size());
            state.getJSONArray("bridgeRemarks").add(remark);
            return Reply.text("success");
        });

        // checkType 0: the departure's scanned tickets and the day's unscanned ones, 1: scanned, 2: unscanned
        on(server, "api/appapi/checkDetail", request -> {
            String date = request.get("busDate"), direction = request.get("routeDirection"), type = request.get("checkType");
            JSONArray rows = new JSONArray();
            if (!"2".equals(type)) {
                for (JSONObject scan : scans(state, date, direction, request.get("stopTime"))) {
                    rows.add(row(ticket(state, scan.getString("ticketNo")), 1));
                }
            }
            if (!"1".equals(type)) {
                for (Object ticket : state.getJSONArray("bridgeTickets")) {
                    JSONObject t = (JSONObject) ticket;
                    if (t.getString("date").equals(date) && t.getString("direction").equals(direction)
                            && scans(state, date, direction, null).stream().noneMatch(s -> s.getString("ticketNo").equals(t.getString("ticketNo")))) {
                        rows.add(row(t, 0));
                    }
                }
            }
            JSONObject reply = new JSONObject();
            reply.put("scanCount", rows.size());
            reply.put("changeScanDrivers", drivers(state, date, direction, request.get("stopTime")));
            reply.put("scanDetail", rows);
            return Reply.json(reply);
        });

        on(server, "api/appapi/bridgeCancelScan", request -> {
            for (Iterator<JSONObject> it = scans(state, request.get("date"), request.get("direction"), null).iterator(); it.hasNext(); ) {
                JSONObject scan = it.next();
                if (scan.getString("ticketNo").equals(request.get("ticketNo"))) {
                    state.getJSONArray("bridgeScans").remove(scan);
                    return Reply.text("T-取消成功");
                }
            }
            return Reply.text("F-没有此换乘记录");
        });

        // today's transfers in one direction, per departure
        on(server, "api/appapi/getTodayScanRecord", request -> {
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            return page(state, "已换乘今日总计 " + today + " " + route(request.get("routeDirection")),
                    today, request.get("routeDirection"), "00:00", "24:00");
        });

        on(server, "scan/middle/timeScan", request -> page(state,
                "人工岛时段统计 " + request.get("beginDate") + " " + route(request.get("direction")) + " "
                        + request.get("beginTime") + "-" + request.get("endTime"),
                request.get("beginDate"), request.get("direction"), request.get("beginTime"), request.get("endTime")));
    }

    /** Every call answers the relogin text when the session has no logged-in user. */
    private static void on(StandInServer server, String path, StandInServer.Call call) {
        server.on(path, request -> request.session.get("user") == null ? Reply.text(RELOGIN) : call.handle(request));
    }

    /** The bridge scans of a departure (any departure of the day when lineTime is null). */
    private static List<JSONObject> scans(JSONObject state, String date, String direction, String lineTime) {
        List<JSONObject> scans = new ArrayList<JSONObject>();
        for (Object scan : state.getJSONArray("bridgeScans")) {
            JSONObject s = (JSONObject) scan;
            if (s.getString("date").equals(date) && s.getString("direction").equals(direction)
                    && (lineTime == null || s.getString("lineTime").equals(lineTime))) {
                scans.add(s);
            }
        }
        return scans;
    }

    /** A departure's plates as "plate_driveTime_count". */
    private static List<String> drivers(JSONObject state, String date, String direction, String lineTime) {
        Map<String, Integer> counts = new TreeMap<String, Integer>();
        for (JSONObject scan : scans(state, date, direction, lineTime)) {
            if (scan.containsKey("plate")) counts.merge(scan.getString("plate") + "_" + scan.getString("driveTime"), 1, Integer::sum);
        }
        List<String> drivers = new ArrayList<String>();
        for (Map.Entry<String, Integer> count : counts.entrySet()) drivers.add(count.getKey() + "_" + count.getValue());
        return drivers;
    }

    private static boolean hasRun(JSONObject state, String date, String direction, String lineTime) {
        for (Object run : state.getJSONArray("bridgeRuns")) {
            JSONObject r = (JSONObject) run;
            if (r.getString("date").equals(date) && r.getString("direction").equals(direction) && r.getJSONArray("times").contains(lineTime)) return true;
        }
        return false;
    }

    private static JSONObject ticket(JSONObject state, String ticketNo) {
        for (Object ticket : state.getJSONArray("bridgeTickets")) {
            if (((JSONObject) ticket).getString("ticketNo").equals(ticketNo)) return (JSONObject) ticket;
        }
        return null;
    }

    private static JSONObject row(JSONObject ticket, int isTrans) {
        JSONObject row = new JSONObject();
        row.put("eticketNo", ticket.getString("ticketNo"));
        row.put("scanOnStopName", ticket.getString("onStop"));
        row.put("scanOffStopName", ticket.getString("offStop"));
        row.put("passengerPhone", ticket.getString("phone"));
        row.put("isTrans", isTrans);
        return row;
    }

    private static String route(String direction) {
        return "1".equals(direction) ? ROUTES[1] : ROUTES[0];
    }

    /** An HTML table of a day's transfers in one direction, per departure from begin up to end. */
    private static Reply page(JSONObject state, String title, String date, String direction, String begin, String end) {
        Map<String, int[]> counts = new TreeMap<String, int[]>();
        int[] total = new int[2];
        for (JSONObject scan : scans(state, date, direction, null)) {
            String time = scan.getString("lineTime");
            if (time.compareTo(begin) < 0 || time.compareTo(end) >= 0) continue;
            int[] count = counts.computeIfAbsent(time, k -> new int[2]);
            count[0]++;
            total[0]++;
            if (scan.containsKey("plate")) {
                count[1]++;
                total[1]++;
            }
        }
        StringBuilder html = new StringBuilder("<html><body><h3>").append(title)
                .append("</h3><table border=\"1\"><tr><th>班次</th><th>已换乘</th><th>已开车</th></tr>");
        for (Map.Entry<String, int[]> count : counts.entrySet()) {
            html.append("<tr><td>").append(count.getKey()).append("</td><td>").append(count.getValue()[0])
                    .append("</td><td>").append(count.getValue()[1]).append("</td></tr>");
        }
        html.append("<tr><td>合计</td><td>").append(total[0]).append("</td><td>").append(total[1]).append("</td></tr></table></body></html>");
        return new Reply(200, "text/html;charset=UTF-8", html.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
