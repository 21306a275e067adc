package cn.telrinex.coach1.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import cn.telrinex.coach1.server.StandInServer.Reply;
import cn.telrinex.coach1.server.StandInServer.Request;

/**
 * The stand-in server's calls for booking (BookLongTrip, BookSeatActivity) and ticket printing
 * (BookTickePrint), and the data they share with OrderCalls: routes with their stops, runs (the
 * seed's bookRuns, one per day from the day the server starts, with their taken seats) and
 * orders with their e-tickets. The session keeps the e-tickets the next getPrintInfo answers for
 * (those of the last issue, or of OrderCalls' ticketPrintView).
 */
class BookCalls {

    static final String PRINT = "print";

    /** A request refused with the reply its caller expects. */
    static class Refused extends Exception {
        final Reply reply;

        Refused(int status, String text) {
            super(text);
            reply = Reply.status(status, text);
        }
    }

    static void register(final StandInServer server) {
        final JSONObject state = server.state;
        prepare(state);

        server.on("api/restful/getPayTypeList2", r -> {
            JSONObject reply = new JSONObject(true);
            reply.put("payTypeList", state.getJSONArray("bookPayTypes"));
            return Reply.json(reply);
        });

        // errmsg: startCityId/startCityName|endCityId#routeId#endCityName,...&... for each start city
        server.on("APPAPI/SyntInquiry/agency/agency_abook.jsp", "APPGetRoute", r -> {
            List<String> records = new ArrayList<>();
            for (Object o : state.getJSONArray("bookCities")) {
                JSONObject city = (JSONObject) o;
                if (!city.getBooleanValue("start")) continue;
                List<String> ends = new ArrayList<>();
                for (Object p : state.getJSONArray("bookRoutes")) {
                    JSONObject route = (JSONObject) p;
                    if (!route.getString("from").equals(city.getString("id"))) continue;
                    ends.add(route.getString("to") + "#" + route.getString("id") + "#"
                            + find(state.getJSONArray("bookCities"), "id", route.getString("to")).getString("name"));
                }
                if (!ends.isEmpty()) records.add(city.getString("id") + "/" + city.getString("name") + "|" + String.join(",", ends));
            }
            return result(0, String.join("&", records), new JSONArray());
        });

        server.on("line/Shuttle_BookSeatServlet.do", "showStops", r -> {
            JSONObject route = route(state, r.get("routeId"));
            if (route == null) return Reply.text(xml(1, "没有此线路", "stop", ""));
            return Reply.text(xml(0, "", "stop", stopItems(state, route, null, null)));
        });

        // the return route's stops, the outbound end stop first among its begin stops and the outbound begin stop first among its end stops
        server.on("line/Agency_AbookServlet.do", "showBackStops", r -> {
            JSONObject route = route(state, r.get("routeId"));
            JSONObject back = route == null ? null : route(state, route.getString("back"));
            if (back == null) return Reply.text(xml(1, "没有回程线路", "stop", ""));
            return Reply.text(xml(0, "", "stop", stopItems(state, back, r.get("selEndStops"), r.get("selBeginStops"))));
        });

        server.on("line/Agency_AbookServlet.do", "showbackroute", r -> {
            JSONObject route = route(state, r.get("routeId"));
            if (route == null || route.getString("back") == null || beginMinutes(route, r.get("selBeginStops")) < 0) return Reply.text("");
            return Reply.text(route.getString("back"));
        });

        // the ticket types of the run named by chxValue (date + lano|lineId|isp), with parallel currency and price lists
        server.on("line/Agency_AbookServlet.do", "showPriceInfoApp", r -> {
            String chx = str(r.get("chxValue"));
            String[] parts = chx.split("\\|");
            JSONObject run = chx.length() < 10 || parts.length < 2 ? null : run(state, chx.substring(0, 10), parts[1]);
            JSONObject route = run == null ? null : route(state, run.getString("route"));
            if (route == null || beginMinutes(route, r.get("beginStop")) < 0 || !isEnd(route, r.get("endStop"))) {
                return Reply.status(500, "无对应班次信息");
            }
            StringBuilder items = new StringBuilder();
            for (JSONObject type : ticketTypes(state, run.getString("route"))) {
                List<String> currencies = new ArrayList<>(type.getJSONObject("prices").keySet());
                Collections.sort(currencies);
                List<String> prices = new ArrayList<>();
                for (String c : currencies) prices.add(type.getJSONObject("prices").getString(c));
                JSONObject row = new JSONObject(true);
                row.put("ticketTypeId", type.getString("id"));
                row.put("ticketType", type.getString("name"));
                row.put("CurrencyStr", String.join("-", currencies));
                row.put("PricesStr", String.join("-", prices));
                row.put("ticketTypeName", type.getString("name"));
                row.put("showticketTypeName", type.getString("name"));
                row.put("ticketCategoryId", type.getString("category"));
                row.put("ticketCategoryName", type.getString("categoryName"));
                row.put("isroundtrip", type.getString("roundtrip"));
                row.put("fee", "0");
                row.put("datePre", run.getString("date"));
                row.put("beginStopPre", r.get("beginStop"));
                row.put("endStopPre", r.get("endStop"));
                row.put("proxyPre", "0");
                row.put("tuiPre", "0");
                row.put("lineTimePre", run.getString("time"));
                row.put("yuSeatPre", String.valueOf(left(run)));
                row.put("proxyDIsCountPre", "0");
                row.put("yufuPre", "0");
                row.put("youhuidiscount", "0");
                items.append(item("TicketPrice", row));
            }
            return Reply.text(xml(0, "", "tree", items.toString()));
        });

        // the runs of a route on a date from a begin stop: action showLineInfoOnlineProxy (routeId "5_1") and showLineInfo (the return route's id)
        server.on("api/appapi/showLineInfoOnlineProxy", r -> {
            JSONObject route = route(state, r.get("routeId"));
            StringBuilder items = new StringBuilder();
            if (route != null && beginMinutes(route, r.get("beginStop")) >= 0 && isEnd(route, r.get("endStop"))) {
                for (JSONObject run : runs(state, route, r.get("totalDate"))) items.append(lineItem(state, run, r.get("beginStop")));
            }
            return Reply.text(xml(0, "", "tree", items.toString()));
        });

        server.on("api/appapi/backCoupon", r -> {
            JSONArray coupons = new JSONArray();
            for (Object o : state.getJSONArray("bookCoupons")) {
                JSONObject coupon = (JSONObject) o;
                if (!coupon.getJSONArray("routes").contains(r.get("routeId"))) continue;
                JSONObject row = new JSONObject(true);
                for (String key : new String[]{"store_ids", "stpName", "stpId", "stpMoneyCh", "stpMoneyHk", "stpMoneyAm"}) row.put(key, coupon.get(key));
                coupons.add(row);
            }
            return coupons.isEmpty() ? Reply.text("null") : Reply.json(coupons);
        });

        // open-ticket categories of the routes from the start city to the end city; remembered for the open issue's stops
        server.on("api/appapi/showAppOPENTicketCategoryLineXML", r -> {
            JSONObject start = find(state.getJSONArray("bookCities"), "name", r.get("startCityNameStr"));
            String currency = r.get("appcurrencyID");
            JSONArray rows = new JSONArray();
            for (Object o : state.getJSONArray("bookOpenCategories")) {
                JSONObject category = (JSONObject) o;
                JSONObject route = route(state, category.getString("route"));
                double price = number(category.getJSONObject("prices").getString(currency));
                if (start == null || !route.getString("from").equals(start.getString("id")) || !route.getString("to").equals(r.get("endCity"))
                        || beginMinutes(route, r.get("beginStop")) < 0 || !isEnd(route, r.get("endStop")) || price <= 0) continue;
                JSONObject row = new JSONObject(true);
                row.put("ID", category.getString("ID"));
                row.put("ticketTypeId", category.getString("ticketTypeId"));
                row.put("ticketType", category.getString("ticketType"));
                row.put("youHuiFee", text(price));
                row.put("pid", category.getString("pid"));
                row.put("currencyName", state.getJSONObject("bookCurrencies").getString(currency));
                rows.add(row);
            }
            if (rows.isEmpty()) return Reply.status(500, "0");
            JSONObject query = new JSONObject();
            query.put("begin", r.get("beginStop"));
            query.put("end", r.get("endStop"));
            r.session.put("openQuery", query);
            return Reply.json(rows);
        });

        // base64 of the gzipped seat page: free seats abbr="6", taken ones abbr="0"; a failure starts with '.'
        server.on("api/appapi/getSeatForCheckTicket", r -> {
            String chx = str(r.get("chxValue"));
            String[] parts = chx.split("\\|");
            JSONObject run = chx.length() < 10 || parts.length < 2 ? null : run(state, chx.substring(0, 10), parts[1]);
            if (run == null) return Reply.text(".没有此班次");
            JSONObject route = route(state, run.getString("route"));
            if (beginMinutes(route, r.get("beginStop")) < 0 || !isEnd(route, r.get("endStop"))) return Reply.text(".站点不在此班次线路上");
            StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                    .append(run.getString("times")).append("</title></head><body><table border=\"1\">");
            int seats = run.getIntValue("seats");
            for (int n = 1; n <= seats; n++) {
                if (n % 4 == 1) page.append("<tr>");
                page.append("<td abbr=\"").append(run.getJSONArray("taken").contains(String.valueOf(n)) ? "0" : "6")
                        .append("\" seatbcno=\"").append(run.getString("laId")).append("\">").append(n).append("</td>");
                if (n % 4 == 0 || n == seats) page.append("</tr>");
            }
            page.append("</table></body></html>");
            return Reply.text(gzipBase64(page.toString()));
        });

        server.on("api/appapi/forTickets", r -> Reply.json(state.getJSONArray("bookAgents")));

        server.on("api/appapi/getMember", r -> {
            JSONObject member = member(state, str(r.get("phone")));
            JSONObject reply = new JSONObject(true);
            if (member == null || !member.getBooleanValue("active") || route(state, r.get("routeId")) == null) {
                reply.put("code", "-9999");
                reply.put("msg", member == null ? "没有此会员卡" : !member.getBooleanValue("active") ? "会员已禁用" : "没有此线路");
                return Reply.json(reply);
            }
            JSONObject info = new JSONObject(true);
            for (String key : new String[]{"telPhone", "cradNo", "creadUserName", "chargeAmount", "integral", "depositRate", "redempList"}) info.put(key, member.get(key));
            reply.put("code", "0000");
            reply.put("msg", "");
            reply.put("currencyId", member.getString("currencyId"));
            reply.put("hyInfo", info);
            return Reply.json(reply);
        });

        server.on("api/appapi/takeapporder", r -> {
            try {
                return Reply.text(issueScheduled(state, r));
            } catch (Refused e) {
                return e.reply;
            }
        });

        // both open actions post here: TakeSingleDanAPPOPENTicket (pid 3) and TakeSingleShuangAPPOPENTicket (pid 4)
        server.on("api/appapi/TakeSingleDanAPPOPENTicket", r -> {
            try {
                return Reply.text(issueOpen(state, r));
            } catch (Refused e) {
                return e.reply;
            }
        });

        server.on("APPAPI/SyntInquiry/printTicketSI.jsp", "getPrintInfo", r -> {
            JSONArray data = printRows(state, r.session.get(PRINT));
            return data.isEmpty() ? result(1, "没有待打印的车票", data) : result(0, "", data);
        });

        server.on("api/restful/getExchangeRate", r -> {
            JSONObject exchange = new JSONObject();
            exchange.put("exchangerate", state.getString("bookExchangeRate"));
            JSONObject reply = new JSONObject(true);
            reply.put("code", "0000");
            reply.put("exchange", exchange);
            return Reply.json(reply);
        });

        // the member pays the tickets' sum from the balance
        server.on("api/restful/Spendmoney", r -> {
            JSONObject member = member(state, str(r.get("phone")));
            double sum = number(r.get("yingshouPriceSum"));
            JSONObject reply = new JSONObject(true);
            boolean known = member != null;
            for (String no : str(r.get("eticketno")).split("/")) known &= ticket(state, no) != null;
            if (!known || sum < 0 || number(member.getString("chargeAmount")) < sum) {
                reply.put("code", "FAIL");
                reply.put("msg", known ? "会员余额不足" : "会员或车票不存在");
                return Reply.json(reply);
            }
            member.put("chargeAmount", text(number(member.getString("chargeAmount")) - sum));
            reply.put("code", "SUCCESS");
            reply.put("msg", "");
            return Reply.json(reply);
        });

        // before printing (type=1): the tickets are checked and marked as printing, the reply their count or "0";
        // after printing one ticket (no type): it is marked printed and returnString comes back
        server.on("servlet/SearchResultServlet.do", "updateOrderSecondBeforePrint", r -> {
            List<String> orderIds = new ArrayList<>();
            for (String id : str(r.get("mainorderID")).split(",")) orderIds.add(id.trim());
            List<JSONObject> tickets = new ArrayList<>();
            for (String no : str(r.get("ticketNos")).split("/")) {
                if (no.isEmpty()) continue;
                JSONObject[] found = ticket(state, no);
                if (found == null || !orderIds.contains(found[0].getString("id")) || !"1".equals(found[0].getString("status"))) return Reply.text("0");
                tickets.add(found[1]);
            }
            if (tickets.isEmpty()) return Reply.text("0");
            boolean before = "1".equals(r.get("type"));
            for (JSONObject t : tickets) {
                if (before && "1".equals(t.getString("printed"))) return Reply.text("0");
            }
            for (JSONObject t : tickets) {
                t.put("printState", before ? "printing" : "printed");
                if (!before) {
                    t.put("printed", "1");
                    t.put("printTime", now());
                }
            }
            return Reply.text(before ? String.valueOf(tickets.size()) : str(r.get("returnString")));
        });

        server.on("servlet/SearchResultServlet.do", "beginPrint", r -> Reply.text(markTickets(state, r.get("eticketno"), "printing", null)));

        server.on("servlet/SearchResultServlet.do", "appPrintInfo", r -> Reply.text(markTickets(state, r.get("eticketno"), "error", r.get("errormsg"))));

        // cancels an unprinted order and frees its seats
        server.on("servlet/SearchResultServlet.do", "cancelOrderShuttle", r -> {
            JSONObject order = find(state.getJSONArray("bookOrders"), "id", r.get("orderId"));
            if (order == null || "3".equals(order.getString("status"))) return Reply.text("订单不存在或已取消");
            for (Object o : order.getJSONArray("tickets")) {
                if ("1".equals(((JSONObject) o).getString("printed"))) return Reply.text("订单已出票，不能取消");
            }
            for (Object o : order.getJSONArray("tickets")) freeSeat(state, (JSONObject) o);
            order.put("status", "3");
            return Reply.text("订单" + order.getString("no") + "已取消");
        });
    }

    // ---- issuing ----

    private static String issueScheduled(JSONObject state, Request r) throws Refused {
        String[] line = str(r.get("selLineInfo")).split("\\|");
        JSONObject go = line.length > 2 ? run(state, line[2]) : null;
        JSONObject route = go == null ? null : route(state, go.getString("route"));
        String begin = r.get("selBeginStops"), end = r.get("selEndStops");
        if (route == null || !go.getString("date").equals(r.get("totalDate")) || !route.getString("id").equals(r.get("goRouteId"))
                || beginMinutes(route, begin) < 0 || !isEnd(route, end)) {
            throw new Refused(500, "0");
        }
        String[] types = str(r.get("ticketTypes")).split("_");
        JSONObject type = types.length > 1 ? find(state.getJSONArray("bookTicketTypes"), "id", types[1]) : null;
        String currency = r.get("currency");
        double price = type == null || !type.getJSONArray("routes").contains(go.getString("route")) ? 0
                : number(type.getJSONObject("prices").getString(currency));
        int count = (int) number(r.get("realBuyNum"));
        if (price <= 0 || count < 1) throw new Refused(500, "0");

        List<String> goWanted = new ArrayList<>(), backWanted = new ArrayList<>();
        String seatNo = str(r.get("seatNo"));
        if (seatNo.contains("#")) {
            for (String pair : seatNo.split("#")) {
                String[] seats = pair.split(",");
                if (!seats[0].trim().isEmpty()) goWanted.add(seats[0].trim());
                if (seats.length > 1 && !"8888".equals(seats[1].trim())) backWanted.add(seats[1].trim());
            }
        } else {
            for (String seat : seatNo.split(",")) if (!seat.trim().isEmpty()) goWanted.add(seat.trim());
        }
        List<String> goSeats = pickSeats(go, goWanted, count);

        boolean round = "1".equals(type.getString("roundtrip"));
        JSONObject backRoute = null, back = null;
        List<String> backSeats = null;
        String[] backStops = null;
        if (round) {
            backRoute = route(state, r.get("realBackRouteId"));
            if (backRoute == null || !backRoute.getString("id").split("_")[0].equals(route.getString("back"))) throw new Refused(500, "0");
            String[] backLine = str(r.get("back_selectRunTime")).split("\\|");
            if (backLine.length > 2) {
                back = run(state, backLine[2]);
                if (back == null || !back.getString("route").equals(route.getString("back")) || !back.getString("date").equals(r.get("bookDateBack"))) {
                    throw new Refused(500, "0");
                }
                backSeats = pickSeats(back, backWanted, count);
            }
            backStops = backStops(backRoute, r.get("back_on_statiion"), r.get("back_off_statiion"), begin, end);
        }
        JSONObject extras = extras(state, r, false, currency, price * count, route.getString("id"));

        go.getJSONArray("taken").addAll(goSeats);
        if (backSeats != null) back.getJSONArray("taken").addAll(backSeats);
        JSONObject order = newOrder(state, r, r.get("payType"), currency, extras);
        double goPrice = round ? Math.floor(price / 2) : price;
        for (int i = 0; i < count; i++) {
            JSONObject t = newTicket(state, order, route, go, begin, end, goSeats.get(i), type.getString("name"), type.getString("id"), goPrice, "0", round);
            if (round) {
                JSONObject b = newTicket(state, order, backRoute, back, backStops[0], backStops[1], backSeats == null ? "" : backSeats.get(i),
                        type.getString("name"), type.getString("id"), price - goPrice, "1", true);
                t.put("pair", b.getString("no"));
                b.put("pair", t.getString("no"));
            }
        }
        return issued(r, order);
    }

    private static String issueOpen(JSONObject state, Request r) throws Refused {
        JSONObject category = find(state.getJSONArray("bookOpenCategories"), "ID", r.get("ticketCategoryLineID"));
        String action = "4".equals(category == null ? null : category.getString("pid")) ? "TakeSingleShuangAPPOPENTicket" : "TakeSingleDanAPPOPENTicket";
        String currency = r.get("currencyId");
        double price = category == null ? 0 : number(category.getJSONObject("prices").getString(currency));
        int count = (int) number(r.get("ticketCount"));
        if (!action.equals(r.get("action")) || !"open".equals(r.get("isopen")) || price <= 0 || count < 1) return "0";
        JSONObject route = route(state, category.getString("route"));
        // the stops of the session's category query, when they are on this route
        JSONObject query = (JSONObject) r.session.get("openQuery");
        String begin = query != null && beginMinutes(route, query.getString("begin")) >= 0 ? query.getString("begin") : firstBegin(route);
        String end = query != null && isEnd(route, query.getString("end")) ? query.getString("end") : route.getJSONArray("end").getString(0);
        boolean round = "4".equals(category.getString("pid"));
        JSONObject backRoute = round ? route(state, route.getString("back")) : null;
        if (round && backRoute == null) return "0";
        JSONObject extras = extras(state, r, true, currency, price * count, route.getString("id"));

        JSONObject order = newOrder(state, r, str(r.get("paymentpattern")), currency, extras);
        double goPrice = round ? Math.floor(price / 2) : price;
        for (int i = 0; i < count; i++) {
            JSONObject t = newTicket(state, order, route, null, begin, end, "", category.getString("ticketType"), category.getString("ticketTypeId"), goPrice, "0", round);
            if (round) {
                String[] stops = backStops(backRoute, null, null, begin, end);
                JSONObject b = newTicket(state, order, backRoute, null, stops[0], stops[1], "", category.getString("ticketType"), category.getString("ticketTypeId"),
                        price - goPrice, "1", true);
                t.put("pair", b.getString("no"));
                b.put("pair", t.getString("no"));
            }
        }
        return issued(r, order);
    }

    /** Marks the new order's e-tickets for the session's next getPrintInfo; the reply is the main order number. */
    private static String issued(Request r, JSONObject order) {
        List<String> nos = new ArrayList<>();
        for (Object o : order.getJSONArray("tickets")) nos.add(((JSONObject) o).getString("no"));
        r.session.put(PRINT, nos);
        return order.getString("no");
    }

    /**
     * The coupon, member-card payment and exchanged tickets of an issue, checked; the member is
     * debited here, after every other check. The open path's replies are plain (status 200) and
     * worded as it matches them, the scheduled path's failures come as errors.
     */
    private static JSONObject extras(JSONObject state, Request r, boolean open, String currency, double amount, String routeId) throws Refused {
        JSONObject extras = new JSONObject(true);
        String couponName = str(r.get("cuponName"));
        if (!couponName.isEmpty()) {
            JSONObject coupon = find(state.getJSONArray("bookCoupons"), "stpName", couponName);
            if (coupon == null || !coupon.getJSONArray("routes").contains(routeId)) throw new Refused(200, "F-优惠券不适用于此线路");
            String code = str(r.get("employeeNumber"));
            if ("THE CLUB".equals(couponName)) {
                int n = code.matches("TC\\d{5}") ? Integer.parseInt(code.substring(2)) : 0;
                if (n < 1 || n > 2000) throw new Refused(200, "F-验证填入号码必须是TC00001-TC02000 之内");
                for (Object o : state.getJSONArray("bookOrders")) {
                    if (code.equals(((JSONObject) o).getString("couponCode"))) throw new Refused(open ? 200 : 500, "-5,该现金券已使用，不可重复使用！");
                }
                extras.put("couponCode", code);
            }
            double off = number(coupon.getString("1".equals(currency) ? "stpMoneyHk" : "3".equals(currency) ? "stpMoneyAm" : "stpMoneyCh"));
            extras.put("coupon", couponName);
            amount = Math.max(0, amount - off);
        }
        if ("1".equals(r.get("is_changeTicket"))) {
            String agentId = r.get("customerId");
            if (agentId != null && find(state.getJSONArray("bookAgents"), "customerId", agentId) == null) {
                throw open ? new Refused(200, "java.lang.RuntimeException: F-代理餘額不足或账户不存在，不能继续！") : new Refused(500, "-1,代理信息不匹配，不能繼續");
            }
            JSONArray old = new JSONArray(), prices = new JSONArray();
            for (String pair : str(r.get("ticketInfo")).split("#")) {
                String[] noPrice = pair.split(",");
                if (noPrice.length < 2 || noPrice[0].trim().isEmpty() || noPrice[1].trim().isEmpty()) throw new Refused(200, "F-票号或票价不能为空");
                for (Object o : state.getJSONArray("bookOrders")) {
                    JSONArray exchanged = ((JSONObject) o).getJSONArray("exchanged");
                    if (old.contains(noPrice[0].trim()) || exchanged != null && exchanged.contains(noPrice[0].trim())) {
                        throw new Refused(200, "F-该票号已存在，不能继续！");
                    }
                }
                old.add(noPrice[0].trim());
                prices.add(noPrice[1].trim());
            }
            extras.put("agent", agentId);
            extras.put("exchanged", old);
            extras.put("exchangedPrices", prices);
        }
        String phone = str(r.get("telPhoneAndCradKey"));
        if (!phone.isEmpty()) {
            JSONObject member = member(state, phone);
            if (member == null || !member.getBooleanValue("active")) throw open ? new Refused(200, "F-会员已禁用") : new Refused(500, "-1, 会员已禁用!");
            if (!member.getString("currencyId").equals(currency)) {
                throw open ? new Refused(200, "-1 会员没有存款记录，会员无对应币种存款!") : new Refused(500, "-1,会员没有存款记录，会员无对应币种存款!");
            }
            double pay = amount * number(member.getString("depositRate"));
            String[] gift = str(r.get("memberGift")).split("/");
            for (Object o : member.getJSONArray("redempList")) {
                if (((JSONObject) o).getString("id").equals(gift[0])) pay = Math.max(0, pay - number(((JSONObject) o).getString("memberGiftmoney")));
            }
            double balance = number(member.getString("chargeAmount"));
            if (balance < pay) throw open ? new Refused(200, "-1 会员余额不足，请充值后再购票!") : new Refused(500, "-1,会员余额不足，请充值后再购票!");
            member.put("chargeAmount", text(balance - pay));
            extras.put("member", member.getString("cradNo"));
            amount = pay;
        }
        extras.put("total", text(amount));
        return extras;
    }

    /** The seats a booking gets on a run: the wanted ones (all free), the rest the lowest free numbers. */
    static List<String> pickSeats(JSONObject run, List<String> wanted, int count) throws Refused {
        if (count > left(run)) throw new Refused(500, "5-余位不足" + count);
        JSONArray taken = run.getJSONArray("taken");
        List<String> seats = new ArrayList<>();
        for (String seat : wanted) {
            if (seats.size() == count) break;
            if (taken.contains(seat)) throw new Refused(500, "座位" + seat + "已占用,不同重复使用同一班次的同一座位！");
            if (number(seat) < 1 || number(seat) > run.getIntValue("seats")) throw new Refused(500, "F-座位" + seat + "不存在");
            seats.add(seat);
        }
        for (int n = 1; seats.size() < count; n++) {
            if (!taken.contains(String.valueOf(n)) && !seats.contains(String.valueOf(n))) seats.add(String.valueOf(n));
        }
        return seats;
    }

    /** The return leg's stops: the given ones when they are on the return route, else the outbound stops reversed, else its first ones. */
    private static String[] backStops(JSONObject backRoute, String on, String off, String outBegin, String outEnd) {
        String begin = beginMinutes(backRoute, on) >= 0 ? on : beginMinutes(backRoute, outEnd) >= 0 ? outEnd : firstBegin(backRoute);
        String end = isEnd(backRoute, off) ? off : isEnd(backRoute, outBegin) ? outBegin : backRoute.getJSONArray("end").getString(0);
        return new String[]{begin, end};
    }

    private static JSONObject newOrder(JSONObject state, Request r, String payType, String currency, JSONObject extras) {
        JSONArray orders = state.getJSONArray("bookOrders");
        long id = 0, no = 0;
        for (Object o : orders) {
            id = Math.max(id, Long.parseLong(((JSONObject) o).getString("id")));
            no = Math.max(no, Long.parseLong(((JSONObject) o).getString("no")));
        }
        JSONObject order = new JSONObject(true);
        order.put("id", String.valueOf(id + 1));
        order.put("no", String.format("%016d", no + 1));
        order.put("user", str((String) r.session.get("user")));
        order.put("phone", str(r.get("passPhone")));
        order.put("name", str(r.get("passName")));
        order.put("payType", "".equals(str(r.get("telPhoneAndCradKey"))) ? payType : "94");
        order.put("status", "1");
        order.put("currency", currency);
        order.put("time", now());
        order.putAll(extras);
        order.put("tickets", new JSONArray());
        orders.add(order);
        return order;
    }

    private static JSONObject newTicket(JSONObject state, JSONObject order, JSONObject route, JSONObject run, String begin, String end, String seat,
                                        String typeName, String typeId, double price, String leg, boolean round) {
        long id = 0, no = 0;
        for (JSONObject[] t : tickets(state)) {
            id = Math.max(id, Long.parseLong(t[1].getString("id")));
            no = Math.max(no, Long.parseLong(t[1].getString("no")));
        }
        JSONObject t = new JSONObject(true);
        t.put("id", String.valueOf(id + 1));
        t.put("no", String.valueOf(no + 1));
        t.put("route", route.getString("id").split("_")[0]);
        t.put("laId", run == null ? "" : run.getString("laId"));
        t.put("date", run == null ? "" : run.getString("date"));
        t.put("begin", begin);
        t.put("end", end);
        t.put("seat", seat);
        t.put("type", typeId);
        t.put("typeName", typeName);
        t.put("price", text(price));
        t.put("leg", leg);
        t.put("roundtrip", round ? "1" : "0");
        t.put("printed", "0");
        t.put("surcharges", new JSONArray());
        order.getJSONArray("tickets").add(t);
        return t;
    }

    static void freeSeat(JSONObject state, JSONObject ticket) {
        JSONObject run = run(state, ticket.getString("laId"));
        if (run != null) run.getJSONArray("taken").remove(ticket.getString("seat"));
    }

    private static String markTickets(JSONObject state, String nos, String printState, String error) {
        int n = 0;
        for (String no : str(nos).split("-")) {
            JSONObject[] found = ticket(state, no);
            if (found == null) continue;
            found[1].put("printState", printState);
            if (error != null) found[1].put("printError", error);
            n++;
        }
        return String.valueOf(n);
    }

    // ---- printing ----

    /** The TicketPrint rows of the given e-tickets that are paid and not printed yet. */
    static JSONArray printRows(JSONObject state, Object nos) {
        JSONArray data = new JSONArray();
        if (!(nos instanceof List)) return data;
        for (Object no : (List<?>) nos) {
            JSONObject[] found = ticket(state, String.valueOf(no));
            if (found == null || !"1".equals(found[0].getString("status")) || "1".equals(found[1].getString("printed"))) continue;
            data.add(printRow(state, found[0], found[1]));
        }
        return data;
    }

    static JSONObject printRow(JSONObject state, JSONObject order, JSONObject t) {
        JSONObject route = route(state, t.getString("route"));
        JSONObject run = run(state, t.getString("laId"));
        boolean round = "1".equals(t.getString("roundtrip"));
        JSONObject p = new JSONObject(true);
        p.put("BeginSiteDate", run == null ? "OPEN" : run.getString("date"));
        p.put("SiteTime", run == null ? "" : stopTime(route, run, t.getString("begin")));
        p.put("BeginSite", stopName(state, t.getString("begin")));
        p.put("EndSite", stopName(state, t.getString("end")));
        p.put("CurrencyInfo", state.getJSONObject("bookCurrencies").getString(order.getString("currency")));
        p.put("Price", t.getString("price"));
        p.put("ETicketNo", t.getString("no"));
        p.put("Piaozhong", run == null ? "OPEN票" : "定期票");
        p.put("CaBinName", route.getString("cabin"));
        p.put("No", t.getString("seat"));
        p.put("TicketTypeName", t.getString("typeName"));
        p.put("TicketCategoryName", round ? "往返" : "单程");
        p.put("PrintTimeShort", LocalDateTime.now().format(DateTimeFormatter.ofPattern("MM-dd HH:mm")));
        p.put("UserName", order.getString("user"));
        p.put("PrintInfo", order.getString("coupon") == null ? "" : order.getString("coupon"));
        p.put("TripInfo", round ? ("0".equals(t.getString("leg")) ? "去程" : "回程") : "");
        p.put("IsMidStop", beginMinutes(route, t.getString("begin")) > 0 ? "1" : "0");
        p.put("RoundtripInfo", round ? "1" : "0");
        p.put("RouteName", route.getString("name"));
        p.put("RouteDirection", "0".equals(t.getString("leg")) ? "去程" : "回程");
        p.put("EffTime", run == null ? LocalDate.parse(order.getString("time").substring(0, 10)).plusYears(1).toString() : run.getString("date"));
        p.put("IsVirtual", "0");
        p.put("MainOrderID", order.getString("id"));
        p.put("StartCity", find(state.getJSONArray("bookCities"), "id", route.getString("from")).getString("name"));
        p.put("MainOrderNo", order.getString("no"));
        p.put("selPayType", order.getString("payType"));
        p.put("laBcinnerremart", run == null ? "" : run.getString("times"));
        p.put("isChangeTicket", order.containsKey("exchanged") ? "1" : "0");
        p.put("printTime", now());
        return p;
    }

    // ---- the data model ----

    /** Dates the seed's runs and seeded tickets from today, and fills the seeded tickets' defaults. */
    private static void prepare(JSONObject state) {
        LocalDate today = LocalDate.now();
        JSONArray runs = new JSONArray();
        for (Object o : state.getJSONArray("bookRuns")) {
            JSONObject template = (JSONObject) o;
            for (int day = 0; day < template.getIntValue("days"); day++) {
                JSONObject run = (JSONObject) template.clone();
                String date = today.plusDays(day).toString();
                run.remove("days");
                run.put("date", date);
                run.put("laId", template.getString("lineId") + date.replace("-", ""));
                run.put("taken", new JSONArray(new ArrayList<Object>(template.getJSONArray("taken"))));
                runs.add(run);
            }
        }
        state.put("bookRunDays", runs);
        for (Object o : state.getJSONArray("bookOrders")) {
            JSONObject order = (JSONObject) o;
            order.put("time", today.minusDays(1) + " 10:00:00");
            JSONObject first = null;
            for (Object p : order.getJSONArray("tickets")) {
                JSONObject t = (JSONObject) p;
                JSONObject run = t.containsKey("day") ? run(state, today.plusDays(t.getIntValue("day")).toString(), t.getString("lineId")) : null;
                t.put("laId", run == null ? "" : run.getString("laId"));
                t.put("date", run == null ? "" : run.getString("date"));
                if (run != null) run.getJSONArray("taken").add(t.getString("seat"));
                if (!t.containsKey("seat")) t.put("seat", "");
                t.put("typeName", find(state.getJSONArray("bookTicketTypes"), "id", t.getString("type")).getString("name"));
                for (String[] d : new String[][]{{"leg", "0"}, {"roundtrip", "0"}, {"printed", "0"}}) if (!t.containsKey(d[0])) t.put(d[0], d[1]);
                t.put("surcharges", new JSONArray());
                if ("1".equals(t.getString("leg")) && first != null) {
                    first.put("pair", t.getString("no"));
                    t.put("pair", first.getString("no"));
                }
                first = t;
            }
        }
    }

    static JSONObject find(JSONArray list, String key, String value) {
        for (Object o : list) {
            if (((JSONObject) o).getString(key) != null && ((JSONObject) o).getString(key).equals(value)) return (JSONObject) o;
        }
        return null;
    }

    /** A route by its id ("5_1") or number ("5"). */
    static JSONObject route(JSONObject state, String id) {
        String no = str(id).split("_")[0];
        for (Object o : state.getJSONArray("bookRoutes")) {
            if (((JSONObject) o).getString("id").split("_")[0].equals(no)) return (JSONObject) o;
        }
        return null;
    }

    /** Minutes from the run's start to a begin stop of the route, or -1 when it is none. */
    static int beginMinutes(JSONObject route, String stop) {
        for (Object o : route.getJSONArray("begin")) {
            if (((JSONObject) o).getString("stop").equals(stop)) return ((JSONObject) o).getIntValue("min");
        }
        return -1;
    }

    static boolean isEnd(JSONObject route, String stop) {
        return route.getJSONArray("end").contains(stop);
    }

    private static String firstBegin(JSONObject route) {
        return route.getJSONArray("begin").getJSONObject(0).getString("stop");
    }

    static String stopName(JSONObject state, String id) {
        JSONObject stop = find(state.getJSONArray("bookStops"), "id", id);
        return stop == null ? "" : stop.getString("name");
    }

    static String stopTime(JSONObject route, JSONObject run, String begin) {
        return LocalTime.parse(run.getString("time")).plusMinutes(Math.max(0, beginMinutes(route, begin))).toString();
    }

    static JSONObject run(JSONObject state, String laId) {
        return find(state.getJSONArray("bookRunDays"), "laId", laId);
    }

    static JSONObject run(JSONObject state, String date, String lineId) {
        return run(state, str(lineId) + str(date).replace("-", ""));
    }

    /** The runs of a route on a date, by time. */
    static List<JSONObject> runs(JSONObject state, JSONObject route, String date) {
        List<JSONObject> runs = new ArrayList<>();
        for (Object o : state.getJSONArray("bookRunDays")) {
            JSONObject run = (JSONObject) o;
            if (run.getString("route").equals(route.getString("id").split("_")[0]) && run.getString("date").equals(date)) runs.add(run);
        }
        runs.sort(Comparator.comparing(run -> run.getString("time")));
        return runs;
    }

    static int left(JSONObject run) {
        return run.getIntValue("seats") - run.getJSONArray("taken").size();
    }

    private static List<JSONObject> ticketTypes(JSONObject state, String routeNo) {
        List<JSONObject> types = new ArrayList<>();
        for (Object o : state.getJSONArray("bookTicketTypes")) {
            if (((JSONObject) o).getJSONArray("routes").contains(routeNo)) types.add((JSONObject) o);
        }
        return types;
    }

    /** Every e-ticket with its order: {order, ticket}. */
    static List<JSONObject[]> tickets(JSONObject state) {
        List<JSONObject[]> all = new ArrayList<>();
        for (Object o : state.getJSONArray("bookOrders")) {
            for (Object t : ((JSONObject) o).getJSONArray("tickets")) all.add(new JSONObject[]{(JSONObject) o, (JSONObject) t});
        }
        return all;
    }

    /** An e-ticket by its number, with its order, or null. */
    static JSONObject[] ticket(JSONObject state, String no) {
        for (JSONObject[] t : tickets(state)) if (t[1].getString("no").equals(no)) return t;
        return null;
    }

    static JSONObject member(JSONObject state, String cardOrPhone) {
        JSONObject member = find(state.getJSONArray("bookMembers"), "cradNo", cardOrPhone);
        return member != null ? member : find(state.getJSONArray("bookMembers"), "telPhone", cardOrPhone);
    }

    // ---- reply formats ----

    /** A lineAdjustment item for a run seen from a begin stop. */
    static String lineItem(JSONObject state, JSONObject run, String begin) {
        JSONObject route = route(state, run.getString("route"));
        List<String> typeIds = new ArrayList<>();
        for (JSONObject type : ticketTypes(state, run.getString("route"))) typeIds.add(type.getString("id"));
        String at = stopTime(route, run, begin);
        JSONObject row = new JSONObject(true);
        row.put("lano", run.getString("lano"));
        row.put("times", run.getString("times"));
        row.put("laId", run.getString("laId"));
        row.put("beginDate", run.getString("date"));
        row.put("lineId", run.getString("lineId"));
        row.put("beginTime", at);
        row.put("isShuttle", "0");
        row.put("isp", "1");
        row.put("isUsercou", "0");
        row.put("ticketCategoryIds", String.join(",", typeIds));
        row.put("costStop", "0");
        row.put("canSaleCount", String.valueOf(left(run)));
        row.put("stopTime", at);
        return item("lineAdjustment", row);
    }

    private static String stopItems(JSONObject state, JSONObject route, String firstBegin, String firstEnd) {
        List<String> begins = new ArrayList<>(), ends = new ArrayList<>();
        for (Object o : route.getJSONArray("begin")) begins.add(((JSONObject) o).getString("stop"));
        for (Object o : route.getJSONArray("end")) ends.add((String) o);
        if (begins.remove(firstBegin)) begins.add(0, firstBegin);
        if (ends.remove(firstEnd)) ends.add(0, firstEnd);
        StringBuilder items = new StringBuilder();
        for (String stop : begins) items.append(stopItem(state, "BeginStop", stop));
        for (String stop : ends) items.append(stopItem(state, "EndStop", stop));
        return items.toString();
    }

    private static String stopItem(JSONObject state, String tag, String stop) {
        JSONObject row = new JSONObject(true);
        row.put("id", stop);
        row.put("name", stopName(state, stop));
        return item(tag, row);
    }

    static String item(String tag, Map<String, Object> fields) {
        StringBuilder b = new StringBuilder("<").append(tag).append('>');
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            b.append('<').append(field.getKey()).append('>').append(escape(String.valueOf(field.getValue())))
                    .append("</").append(field.getKey()).append('>');
        }
        return b.append("</").append(tag).append('>').toString();
    }

    /** The XML XmlHepler reads: errCode, errmsg and the items inside their group. */
    static String xml(int errCode, String errmsg, String group, String items) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><errCode>" + errCode + "</errCode><errmsg>" + escape(errmsg)
                + "</errmsg><" + group + ">" + items + "</" + group + "></root>";
    }

    static Reply result(int errCode, String errmsg, JSONArray data) {
        JSONObject reply = new JSONObject(true);
        reply.put("errCode", errCode);
        reply.put("errmsg", errmsg);
        reply.put("data", data);
        return Reply.json(reply);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String gzipBase64(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    static String str(String value) {
        return value == null ? "" : value;
    }

    /** A number from text, 0 when it is none. */
    static double number(String value) {
        try {
            return Double.parseDouble(str(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** An amount as text: "100", "55.5". */
    static String text(double amount) {
        return new BigDecimal(String.valueOf(amount)).stripTrailingZeros().toPlainString();
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
