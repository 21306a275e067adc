package cn.telrinex.coach1.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import cn.telrinex.coach1.server.StandInServer.Reply;
import cn.telrinex.coach1.server.StandInServer.Request;

import static cn.telrinex.coach1.server.BookCalls.find;
import static cn.telrinex.coach1.server.BookCalls.number;
import static cn.telrinex.coach1.server.BookCalls.route;
import static cn.telrinex.coach1.server.BookCalls.run;
import static cn.telrinex.coach1.server.BookCalls.str;
import static cn.telrinex.coach1.server.BookCalls.ticket;

/**
 * The stand-in server's calls for the order screens (OrderQuery, OrderQueryInfo, SelStopActivity,
 * AdditionalTicket), on the orders and e-tickets BookCalls keeps: the order query, the stop list,
 * departures and setting them, the print view (which the session's next getPrintInfo answers for),
 * the print status, and surcharge tickets (the session keeps those of its last request until
 * doPrePrint binds them to their tickets).
 */
class OrderCalls {

    private static final String[] CURRENCY_PRICES = {"stpMoneyHk", "stpMoneyCh", "stpMoneyAm"};

    static void register(final StandInServer server) {
        final JSONObject state = server.state;
        final String orders = "servlet/ShowOrderServlet.do";

        // one row per e-ticket; MainOrder_IsSuccess=1 leaves out cancelled and refunded orders, IsTicketing -1 means printed or not
        server.on(orders, "getTicketCertificatePageList", r -> {
            JSONArray rows = new JSONArray();
            for (JSONObject[] found : BookCalls.tickets(state)) {
                JSONObject order = found[0], t = found[1];
                if (!matches(r.get("Passenger_Phone"), order.getString("phone")) || !matches(r.get("MainOrder_No"), order.getString("no"))
                        || !matches(r.get("txtSecond_Line_ETicketNo"), t.getString("no")) || !matches(r.get("Second_Line_Date"), t.getString("date"))
                        || !matches(r.get("Second_Line_BeginStation_ID"), t.getString("begin")) || !matches(r.get("Second_Line_EngStation_ID"), t.getString("end"))
                        || !str(order.getString("name")).contains(str(r.get("Passenger_Name")))
                        || "1".equals(r.get("MainOrder_IsSuccess")) && ("3".equals(order.getString("status")) || "4".equals(order.getString("status")))
                        || !"-1".equals(str(r.get("IsTicketing"))) && !matches(r.get("IsTicketing"), t.getString("printed"))) {
                    continue;
                }
                rows.add(row(state, order, t));
            }
            int page = Math.max(1, (int) number(r.get("pageNo"))), size = 50;
            JSONArray data = new JSONArray(rows.subList(Math.min(rows.size(), (page - 1) * size), Math.min(rows.size(), page * size)));
            return BookCalls.result(0, "", data);
        });

        // "true" when all the e-tickets share their begin and end stops
        server.on(orders, "checkStop", r -> {
            List<JSONObject> tickets = tickets(state, r.get("orderTicketNo"));
            boolean same = tickets != null;
            for (int i = 1; same && i < tickets.size(); i++) {
                same = tickets.get(i).getString("begin").equals(tickets.get(0).getString("begin")) && tickets.get(i).getString("end").equals(tickets.get(0).getString("end"));
            }
            return Reply.text(String.valueOf(same));
        });

        server.on(orders, "getFNListJson", r -> {
            JSONArray nodes = new JSONArray();
            for (Object o : state.getJSONArray("bookStops")) {
                JSONObject node = new JSONObject(true);
                node.put("FN_ID", ((JSONObject) o).getString("id"));
                node.put("FN_Name", ((JSONObject) o).getString("name"));
                nodes.add(node);
            }
            return Reply.json(nodes);
        });

        // the runs with seats for all the e-tickets, on their route and date (today for tickets without one), from their begin stop
        server.on("api/appapi/showLineInfo", r -> {
            List<JSONObject> tickets = tickets(state, r.get("orderTicketNo"));
            StringBuilder items = new StringBuilder();
            if (tickets != null && sameRoute(tickets)) {
                JSONObject t = tickets.get(0);
                String date = t.getString("date").isEmpty() ? LocalDate.now().toString() : t.getString("date");
                String begin = r.get("ETicketStopId") != null ? r.get("ETicketStopId") : t.getString("begin");
                for (JSONObject run : BookCalls.runs(state, route(state, t.getString("route")), date)) {
                    if (BookCalls.left(run) >= tickets.size()) items.append(BookCalls.lineItem(state, run, begin));
                }
            }
            return Reply.text(BookCalls.xml(0, "", "tree", items.toString()));
        });

        // selbcinfo = beginDate + lano|laId|beginTime: the e-tickets move to that run, each with a seat
        server.on("api/appapi/demSelLine", r -> {
            String[] info = str(r.get("selbcinfo")).split("\\|");
            JSONObject run = info.length > 1 ? run(state, info[1]) : null;
            List<JSONObject> tickets = tickets(state, r.get("orderTicketNo"));
            if (run == null || tickets == null) return Reply.status(500, "没有此班次或车票");
            List<JSONObject> moving = new ArrayList<>();
            for (JSONObject t : tickets) {
                if (!t.getString("route").equals(run.getString("route"))) return Reply.status(500, "车票与班次线路不符");
                if (!t.getString("laId").equals(run.getString("laId"))) moving.add(t);
            }
            List<String> seats;
            try {
                seats = BookCalls.pickSeats(run, new ArrayList<String>(), moving.size());
            } catch (BookCalls.Refused e) {
                return e.reply;
            }
            for (int i = 0; i < moving.size(); i++) {
                JSONObject t = moving.get(i);
                BookCalls.freeSeat(state, t);
                run.getJSONArray("taken").add(seats.get(i));
                t.put("laId", run.getString("laId"));
                t.put("date", run.getString("date"));
                t.put("seat", seats.get(i));
            }
            return Reply.text(String.valueOf(moving.size()));
        });

        // remembers the e-tickets for the session's next getPrintInfo and shows what will print
        server.on("api/appapi/ticketPrintView", r -> {
            List<String> nos = new ArrayList<>();
            for (String no : str(r.get("sno")).split(",")) if (!no.trim().isEmpty()) nos.add(no.trim());
            r.session.put(BookCalls.PRINT, nos);
            JSONArray data = BookCalls.printRows(state, nos);
            return data.isEmpty() ? BookCalls.result(1, "没有可打印的车票", data) : BookCalls.result(0, "", data);
        });

        // the ticket may be printed again; the reason is kept
        server.on("api/appapi/updateOutTicketStatus", r -> {
            JSONObject[] found = ticket(state, r.get("eticketno"));
            JSONObject reply = new JSONObject(true);
            if (found == null || str(r.get("updateRemark")).isEmpty()) {
                reply.put("errorCode", "1");
                reply.put("errorMsg", found == null ? "没有此车票" : "请选择原因");
                return Reply.json(reply);
            }
            found[1].put("printed", "0");
            found[1].put("remark", r.get("updateRemark"));
            reply.put("errorCode", "0");
            reply.put("errorMsg", "");
            return Reply.json(reply);
        });

        // the ticket's legs (outbound first) with what may be added to them
        server.on("api/appapi/querySurchargeTicket", r -> {
            JSONObject[] found = ticket(state, str(r.get("ticketNo")).trim());
            JSONObject reply = new JSONObject(true);
            if (found == null || !"1".equals(found[0].getString("status"))) {
                reply.put("errorCode", "1001");
                reply.put("errorMsg", "没有此车票");
                return Reply.json(reply);
            }
            List<JSONObject> legs = new ArrayList<>();
            legs.add(found[1]);
            JSONObject[] pair = found[1].getString("pair") == null ? null : ticket(state, found[1].getString("pair"));
            if (pair != null) legs.add("1".equals(found[1].getString("leg")) ? 0 : 1, pair[1]);
            JSONArray stocks = new JSONArray(), bound = new JSONArray(), go = new JSONArray(), back = new JSONArray();
            for (JSONObject t : legs) {
                JSONObject run = run(state, t.getString("laId"));
                JSONObject stock = new JSONObject(true);
                stock.put("id", t.getString("id"));
                stock.put("currencyid", found[0].getString("currency"));
                stock.put("bcno", run == null ? "" : run.getString("times"));
                stock.put("routeName", route(state, t.getString("route")).getString("name"));
                stock.put("priceUp", priceUp(state, t));
                JSONArray list = new JSONArray();
                for (Object no : t.getJSONArray("surcharges")) {
                    JSONObject item = new JSONObject();
                    item.put("eticketno", no);
                    list.add(item);
                }
                stock.put("ticketApplayStockList", list);
                stock.put("isroundtrip1", t.getString("leg"));
                stock.put("eticketno", t.getString("no"));
                stock.put("isroundtrip", t.getString("roundtrip"));
                stocks.add(stock);
                JSONObject first = new JSONObject();
                first.put("eticketno", list.isEmpty() ? "" : list.getJSONObject(0).getString("eticketno"));
                bound.add(first);
                for (JSONObject surcharge : surcharges(state, t)) {
                    JSONObject row = (JSONObject) surcharge.clone();
                    row.remove("routes");
                    ("0".equals(t.getString("leg")) ? go : back).add(row);
                }
            }
            reply.put("errorCode", "0000");
            reply.put("errorMsg", "");
            reply.put("ticketapplaystocks", stocks);
            reply.put("tripSpecialTicketPriceList", go);
            reply.put("returnTripSpecialTicketPriceList", back);
            reply.put("ticketapplaystockList", bound);
            return Reply.json(reply);
        });

        // specialTicketNamePrice "name-price[/name-price]" for ticketIds "id[,id]": surcharge tickets for the session, bound by doPrePrint
        server.on("api/appapi/surchargeTicketPrint", r -> {
            String[] namePrices = str(r.get("specialTicketNamePrice")).split("/");
            String[] ids = str(r.get("ticketIds")).split(",");
            if (namePrices.length != ids.length) return result2(1, "附加票与车票不对应", null);
            long next = 8100000000L;
            for (JSONObject[] t : BookCalls.tickets(state)) {
                for (Object no : t[1].getJSONArray("surcharges")) next = Math.max(next, (long) number(String.valueOf(no)));
            }
            JSONArray printed = new JSONArray();
            for (int i = 0; i < ids.length; i++) {
                JSONObject[] found = null;
                for (JSONObject[] t : BookCalls.tickets(state)) if (t[1].getString("id").equals(ids[i].trim())) found = t;
                int dash = namePrices[i].lastIndexOf('-');
                if (found == null || dash < 0) return result2(1, "没有此车票", null);
                if (!"0".equals(priceUp(state, found[1]))) return result2(1, "车票" + found[1].getString("no") + "不能加打附加票", null);
                JSONObject surcharge = null;
                for (JSONObject s : surcharges(state, found[1])) if (s.getString("stpName").equals(namePrices[i].substring(0, dash))) surcharge = s;
                if (surcharge == null) return result2(1, namePrices[i].substring(0, dash) + "不适用于此车票", null);
                BigDecimal price = new BigDecimal(String.valueOf(number(namePrices[i].substring(dash + 1))));
                String currency = null;
                for (int c = 0; c < CURRENCY_PRICES.length; c++) {
                    BigDecimal own = new BigDecimal(String.valueOf(number(surcharge.getString(CURRENCY_PRICES[c]))));
                    if (own.signum() > 0 && own.compareTo(price) == 0) currency = String.valueOf(c + 1);
                }
                if (currency == null) return result2(1, surcharge.getString("stpName") + "价格不符", null);
                JSONObject ticket = new JSONObject(true);
                ticket.put("id", found[1].getString("id"));
                ticket.put("eticketno", String.valueOf(++next));
                ticket.put("barcode", String.valueOf(next));
                ticket.put("routeName", route(state, found[1].getString("route")).getString("name"));
                ticket.put("spare1", price.setScale(2).toPlainString());
                ticket.put("currencyName", state.getJSONObject("bookCurrencies").getString(currency));
                ticket.put("lineDate", found[1].getString("date"));
                ticket.put("oldsysticketno", found[1].getString("no"));
                printed.add(ticket);
            }
            r.session.put("surcharge", printed);
            return result2(0, "", printed);
        });

        // binds the session's last requested surcharge tickets to their tickets
        server.on("api/appapi/doPrePrint", r -> {
            JSONArray printed = (JSONArray) r.session.remove("surcharge");
            int n = 0;
            for (Object o : printed == null ? new JSONArray() : printed) {
                JSONObject surcharge = (JSONObject) o;
                for (JSONObject[] t : BookCalls.tickets(state)) {
                    if (t[1].getString("id").equals(surcharge.getString("id"))) {
                        t[1].getJSONArray("surcharges").add(surcharge.getString("barcode"));
                        n++;
                    }
                }
            }
            return Reply.text(String.valueOf(n));
        });

        server.on("api/appapi/bindingSpecialTicket", r -> {
            String no = str(r.get("specialTiketNo")).trim();
            JSONObject[] found = null;
            for (JSONObject[] t : BookCalls.tickets(state)) {
                if (t[1].getString("id").equals(r.get("ticketId"))) found = t;
                if (t[1].getJSONArray("surcharges").contains(no)) return result2(1, "附加票号" + no + "已绑定", null);
            }
            if (found == null) return result2(1, "没有此车票", null);
            if (no.isEmpty()) return result2(1, "请输入附加票号", null);
            if (!"0".equals(priceUp(state, found[1]))) return result2(1, "车票" + found[1].getString("no") + "不能绑定附加票", null);
            found[1].getJSONArray("surcharges").add(no);
            return result2(0, "", null);
        });
    }

    private static boolean matches(String filter, String value) {
        return filter == null || filter.isEmpty() || filter.equals(value);
    }

    /** The e-tickets of a comma list of numbers, or null when one is unknown. */
    private static List<JSONObject> tickets(JSONObject state, String nos) {
        List<JSONObject> tickets = new ArrayList<>();
        for (String no : str(nos).split(",")) {
            if (no.trim().isEmpty()) continue;
            JSONObject[] found = ticket(state, no.trim());
            if (found == null) return null;
            tickets.add(found[1]);
        }
        return tickets.isEmpty() ? null : tickets;
    }

    private static boolean sameRoute(List<JSONObject> tickets) {
        for (JSONObject t : tickets) if (!t.getString("route").equals(tickets.get(0).getString("route"))) return false;
        return true;
    }

    private static JSONObject row(JSONObject state, JSONObject order, JSONObject t) {
        JSONObject run = run(state, t.getString("laId"));
        JSONObject row = new JSONObject(true);
        row.put("second_OperaUser", order.getString("user"));
        row.put("second_Line_Time", run == null ? "" : run.getString("time"));
        row.put("second_RealOriginPrice", t.getString("price"));
        row.put("second_Line_BeginStation_ID", t.getString("begin"));
        row.put("ticketTypeName", t.getString("typeName"));
        row.put("Passenger_Phone", order.getString("phone"));
        row.put("MainOrder_PayType", order.getString("payType"));
        row.put("second_Line_BeginStation", BookCalls.stopName(state, t.getString("begin")));
        row.put("second_Line_EngStation", BookCalls.stopName(state, t.getString("end")));
        row.put("second_SiteDate", t.getString("date"));
        row.put("second_Start_Time", run == null ? "" : BookCalls.stopTime(route(state, t.getString("route")), run, t.getString("begin")));
        row.put("Passenger_Name", order.getString("name"));
        row.put("spare3", t.getString("seat").isEmpty() ? "" : "座位" + t.getString("seat"));
        row.put("isTicketing", t.getString("printed"));
        row.put("mainOrder_IsSuccess", order.getString("status"));
        row.put("second_Line_ETicketNo", t.getString("no"));
        row.put("mainOrder_No", order.getString("no"));
        row.put("mainOrder_Time", order.getString("time"));
        return row;
    }

    /** The surcharges of the ticket's run: none for a ticket without a run or a run that takes none. */
    private static List<JSONObject> surcharges(JSONObject state, JSONObject t) {
        List<JSONObject> surcharges = new ArrayList<>();
        JSONObject run = run(state, t.getString("laId"));
        if (run == null || !run.getBooleanValue("surcharge")) return surcharges;
        for (Object o : state.getJSONArray("bookSurcharges")) {
            if (((JSONObject) o).getJSONArray("routes").contains(t.getString("route"))) surcharges.add((JSONObject) o);
        }
        return surcharges;
    }

    /** "1" raised ticket type, "2" surcharge already bound, "3" run takes none, "4" infant ticket, "0" surcharges may be chosen. */
    private static String priceUp(JSONObject state, JSONObject t) {
        JSONObject type = find(state.getJSONArray("bookTicketTypes"), "id", t.getString("type"));
        if (type != null && type.getBooleanValue("raised")) return "1";
        if (!t.getJSONArray("surcharges").isEmpty()) return "2";
        if (surcharges(state, t).isEmpty()) return "3";
        if (type != null && type.getBooleanValue("infant")) return "4";
        return "0";
    }

    private static Reply result2(int errorCode, String errorMsg, JSONArray tickets) {
        JSONObject reply = new JSONObject(true);
        reply.put("errorCode", errorCode);
        reply.put("errorMsg", errorMsg);
        if (tickets != null) reply.put("ticketapplaystockList", tickets);
        return Reply.json(reply);
    }
}
