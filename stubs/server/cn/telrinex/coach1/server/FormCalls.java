package cn.telrinex.coach1.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import cn.telrinex.coach1.server.StandInServer.Reply;
import cn.telrinex.coach1.server.StandInServer.Request;

/**
 * The stand-in server's calls for the reports (ui/form: four HTML pages computed from the orders,
 * prints and scans it holds) and the schedule service (ui/schedule: a SOAP endpoint whose methods
 * list, add and change runs; each answers one string holding
 * {@code <root><errCode>..</errCode><errmsg>..</errmsg><row>..</row>..</root>}).
 */
class FormCalls {

    static final String SOAP = "services/ScheduleService";

    static void register(final StandInServer server) {
        final JSONObject state = server.state;

        // 操作员售出订单记录: the orders the user sold between the dates
        server.on("servlet/CurrenSaleServlet.do", request -> {
            List<String[]> rows = new ArrayList<>();
            int tickets = 0, amount = 0;
            for (JSONObject order : rows(state, "formOrders", "seller", request.get("userCode"), request.get("beginDate"), request.get("endDate"))) {
                rows.add(new String[]{order.getString("orderNo"), order.getString("date"), order.getString("route"),
                        order.getString("tickets"), order.getString("amount")});
                tickets += order.getIntValue("tickets");
                amount += order.getIntValue("amount");
            }
            return page("操作员售出订单记录", request.get("userCode"), request.get("beginDate") + " 至 " + request.get("endDate"),
                    new String[]{"订单号", "日期", "路线", "张数", "金额"}, rows, "共 " + rows.size() + " 单 " + tickets + " 张，金额 " + amount);
        });

        // 柜台订单记录: the tickets the user printed at the counter between the dates
        server.on("servlet/CurrenterSaleServlet.do", request -> {
            List<String[]> rows = new ArrayList<>();
            int amount = 0;
            for (JSONObject print : rows(state, "formPrints", "user", request.get("userCode"), request.get("beginDate"), request.get("endDate"))) {
                rows.add(new String[]{print.getString("ticketNo"), print.getString("orderNo"), print.getString("date"), print.getString("price")});
                amount += print.getIntValue("price");
            }
            return page("柜台订单记录", request.get("userCode"), request.get("beginDate") + " 至 " + request.get("endDate"),
                    new String[]{"票号", "订单号", "日期", "票价"}, rows, "共 " + rows.size() + " 张，金额 " + amount);
        });

        // 查看操作员扫描数: the user's scans between the dates, counted per day
        server.on("servlet/AppPrintServlet.do", request -> {
            Map<String, Integer> perDay = new TreeMap<>();
            int total = 0;
            for (JSONObject scan : rows(state, "formScans", "user", request.get("userName"), request.get("beginDate"), request.get("endDate"))) {
                perDay.merge(scan.getString("date"), 1, Integer::sum);
                total++;
            }
            List<String[]> rows = new ArrayList<>();
            for (Map.Entry<String, Integer> day : perDay.entrySet()) rows.add(new String[]{day.getKey(), String.valueOf(day.getValue())});
            return page("操作员扫描数", request.get("userName"), request.get("beginDate") + " 至 " + request.get("endDate"),
                    new String[]{"日期", "扫描数"}, rows, "共 " + total + " 张");
        });

        // 关口未转乘报表: the tickets scanned on the day within [beginTime, endTime) that did not transfer
        server.on("servlet/DifferentLineCheckServlet.do", "produceExcel9", request -> {
            String date = request.get("beginDate"), begin = request.get("beginTime"), end = request.get("endTime");
            List<String[]> rows = new ArrayList<>();
            for (Object item : state.getJSONArray("formScans")) {
                JSONObject scan = (JSONObject) item;
                String time = scan.getString("time");
                if (scan.getString("date").equals(date) && !scan.getBooleanValue("transferred")
                        && begin != null && end != null && time.compareTo(begin) >= 0 && time.compareTo(end) < 0) {
                    rows.add(new String[]{scan.getString("ticketNo"), time, scan.getString("stop")});
                }
            }
            return page("关口未转乘报表", null, date + " " + begin + " - " + end,
                    new String[]{"票号", "扫描时间", "站点"}, rows, "共 " + rows.size() + " 人未转乘");
        });

        server.on(SOAP, request -> soap(state, request));
    }

    /** The rows of the list whose owner field is the user and whose date lies between the two dates. */
    private static List<JSONObject> rows(JSONObject state, String list, String owner, String user, String begin, String end) {
        List<JSONObject> rows = new ArrayList<>();
        if (begin == null || end == null) return rows;
        for (Object item : state.getJSONArray(list)) {
            JSONObject row = (JSONObject) item;
            String date = row.getString("date");
            if (row.getString(owner).equals(user) && date.compareTo(begin) >= 0 && date.compareTo(end) <= 0) rows.add(row);
        }
        return rows;
    }

    private static Reply page(String title, String user, String range, String[] heads, List<String[]> rows, String total) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>").append(title).append("</h3><p>");
        if (user != null) html.append("操作员：").append(escape(user)).append(" ");
        html.append(escape(range)).append("</p><table border=\"1\"><tr>");
        for (String head : heads) html.append("<th>").append(head).append("</th>");
        html.append("</tr>");
        for (String[] row : rows) {
            html.append("<tr>");
            for (String cell : row) html.append("<td>").append(escape(cell)).append("</td>");
            html.append("</tr>");
        }
        html.append("</table><p>").append(total).append("</p></body></html>");
        return new Reply(200, "text/html;charset=UTF-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---- the schedule service (SOAP) ----

    private static Reply soap(JSONObject state, Request request) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element body = (Element) factory.newDocumentBuilder().parse(new InputSource(new StringReader(request.body)))
                .getDocumentElement().getElementsByTagNameNS("*", "Body").item(0);
        Element call = firstElement(body.getFirstChild());
        String method = call.getLocalName().trim();
        Map<String, String> args = new LinkedHashMap<>();
        for (Element arg = firstElement(call.getFirstChild()); arg != null; arg = firstElement(arg.getNextSibling())) {
            args.put(arg.getLocalName(), arg.getTextContent());
        }
        String result = call(state, method, args);
        String reply = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><ns2:" + method + "Response xmlns:ns2=\"" + call.getNamespaceURI() + "\"><return>" + escape(result)
                + "</return></ns2:" + method + "Response></soap:Body></soap:Envelope>";
        return new Reply(200, "text/xml;charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    private static Element firstElement(Node node) {
        while (node != null && node.getNodeType() != Node.ELEMENT_NODE) node = node.getNextSibling();
        return (Element) node;
    }

    private static String call(JSONObject state, String method, Map<String, String> args) {
        JSONArray lines = state.getJSONArray("schedLines");
        List<JSONObject> rows = new ArrayList<>();
        switch (method) {
            case "TKQueryLine":
                for (Object line : lines) rows.add((JSONObject) line);
                return result(state, 0, "", rows);
            case "TKAddLine": {
                JSONObject route = route(state, args.get("arg2"));
                if (route == null) return result(state, 1, "没有此路线", rows);
                for (Object item : lines) {
                    JSONObject line = (JSONObject) item;
                    if (line.getString("lineBc").equals(args.get("arg0")) && line.getString("lineDate").equals(args.get("arg10"))) {
                        return result(state, 2, "班次号已存在", rows);
                    }
                }
                int id = 0;
                for (Object line : lines) id = Math.max(id, ((JSONObject) line).getIntValue("lineId"));
                JSONObject line = new JSONObject(new LinkedHashMap<>());
                line.put("lineId", String.valueOf(id + 1));
                line.put("lineBc", args.get("arg0"));
                line.put("lineTime", args.get("arg1"));
                line.put("lineDate", args.get("arg10"));
                line.put("routeId", route.getString("id"));
                line.put("seats", args.get("arg6"));
                line.put("price", route.getString("price"));
                line.put("onLinePrice", route.getString("onLinePrice"));
                line.put("proxyPrice", route.getString("proxyPrice"));
                line.put("operator", args.get("arg9"));
                lines.add(line);
                rows.add(line);
                return result(state, 0, "新增班次成功：" + line.getString("lineDate") + " " + line.getString("lineTime") + " " + line.getString("lineBc"), rows);
            }
            case "TKModifyLine":
                for (Object item : lines) {
                    JSONObject line = (JSONObject) item;
                    if (line.getString("lineId").equals(args.get("arg3"))) {
                        line.put("lineBc", args.get("arg0"));
                        line.put("lineTime", args.get("arg1"));
                        line.put("price", args.get("arg4"));
                        line.put("onLinePrice", args.get("arg5"));
                        line.put("proxyPrice", args.get("arg6"));
                        line.put("seats", args.get("arg7"));
                        line.put("operator", args.get("arg10"));
                        rows.add(line);
                        return result(state, 0, "修改班次成功：" + line.getString("lineBc"), rows);
                    }
                }
                return result(state, 1, "没有此班次", rows);
            case "TKUpdateLinePrice":
                if (route(state, args.get("arg0")) == null) return result(state, 1, "没有此路线", rows);
                for (Object item : lines) {
                    JSONObject line = (JSONObject) item;
                    if (line.getString("routeId").equals(args.get("arg0"))) {
                        line.put("price", args.get("arg1"));
                        line.put("onLinePrice", args.get("arg2"));
                        line.put("proxyPrice", args.get("arg3"));
                        line.put("operator", args.get("arg4"));
                        rows.add(line);
                    }
                }
                return result(state, 0, "已修改 " + rows.size() + " 个班次的票价", rows);
            default:
                return result(state, 9, "没有此方法：" + method, rows);
        }
    }

    private static JSONObject route(JSONObject state, String id) {
        for (Object route : state.getJSONArray("schedRoutes")) {
            if (((JSONObject) route).getString("id").equals(id)) return (JSONObject) route;
        }
        return null;
    }

    /** The reply string; each row has LineInfo's fields, stations being every trip as "id-begin-end,...". */
    private static String result(JSONObject state, int errCode, String errmsg, List<JSONObject> lines) {
        StringBuilder stations = new StringBuilder();
        for (Object item : state.getJSONArray("schedRoutes")) {
            JSONObject route = (JSONObject) item;
            if (stations.length() > 0) stations.append(',');
            stations.append(route.getString("id")).append('-').append(route.getString("begin")).append('-').append(route.getString("end"));
        }
        StringBuilder xml = new StringBuilder("<root><errCode>").append(errCode).append("</errCode><errmsg>")
                .append(escape(errmsg)).append("</errmsg>");
        for (JSONObject line : lines) {
            JSONObject route = route(state, line.getString("routeId"));
            xml.append("<row>");
            field(xml, "lineId", line.getString("lineId"));
            field(xml, "lineBc", line.getString("lineBc"));
            field(xml, "lineDate", line.getString("lineDate"));
            field(xml, "lineTime", line.getString("lineTime"));
            field(xml, "beginStationName", route.getString("begin"));
            field(xml, "endStationName", route.getString("end"));
            field(xml, "SeatCount", line.getString("seats"));
            field(xml, "lineStationPrice", line.getString("price"));
            field(xml, "onLinePrice", line.getString("onLinePrice"));
            field(xml, "lineProxyPrice", line.getString("proxyPrice"));
            field(xml, "stations", stations.toString());
            xml.append("</row>");
        }
        return xml.append("</root>").toString();
    }

    private static void field(StringBuilder xml, String name, String value) {
        xml.append('<').append(name).append('>').append(escape(value)).append("</").append(name).append('>');
    }

    private static String escape(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
