/*
 * Drives the booking, seat, print and surcharge endpoints of a StandInServer with plain HTTP form
 * posts, and reads the replies with the app's own XmlHepler and fastjson parsers, so each answer
 * is checked in the shape the app consumes. JUnit builds a new server, constructed with port 0,
 * before each test and stops it afterwards. The post helper keeps the session cookie and the last
 * status code in fields, so all calls in one test share the server's session. Each status
 * assertion refers to the post made just before it. The lines and book helpers fix one route and
 * one stop pair, so the seat counts asserted follow the server's state as the test books.
 */
package cn.telrinex.coach1.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.Result;
import com.loopj.android.http.XmlHepler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Base64;
import java.util.List;
import java.util.zip.GZIPInputStream;

import cn.telrinex.coach1.bean.CNHKBusOrder;
import cn.telrinex.coach1.bean.LineAdjustment;
import cn.telrinex.coach1.bean.TicketPrice;
import cn.telrinex.coach1.bean.TicketPrint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The booking and order calls of the stand-in server, read with the app's own parsers. */
public class BookServerTest {

    /**
     * Created anew before each test; apiAddress supplies the host and port that every post is sent
     * to.
     */
    private StandInServer server;
    /**
     * Holds only the name=value part of the last Set-Cookie header and stays null until a response
     * sets one; it is sent back on every later post in the same test.
     */
    private String cookie;
    /**
     * Response code of the most recent post; a later post overwrites it, so it must be read right
     * after the call it belongs to.
     */
    private int status;

    @Before
    public void start() throws Exception {
        server = new StandInServer(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Takes params as alternating name and value pairs and sends them as a form body, so an odd
     * count throws at params[i + 1]; for example ("a", "1", "b", "c d") is sent as a=1&b=c+d.
     * Returns the body as UTF-8 text, taken from the error stream for codes of 300 and up, or ""
     * when that stream is null.
     */
    private String post(String path, String... params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            // Only values are URL-encoded, so names must already be form-safe; the '&' goes before
            // every pair but the first.
            form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + server.apiAddress() + "/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (cookie != null) c.setRequestProperty("Cookie", cookie);
        c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        // getResponseCode sends the request, so it has to come before the headers and the body are
        // read.
        status = c.getResponseCode();
        // Keeps the text before the first ';', e.g. "sid=abc; Path=/" becomes "sid=abc", dropping
        // the attributes that a Cookie header must not carry.
        if (c.getHeaderField("Set-Cookie") != null) cookie = c.getHeaderField("Set-Cookie").split(";")[0];
        // HttpURLConnection throws from getInputStream on error codes, so failures such as the 500
        // for a taken seat are read from getErrorStream.
        InputStream in = status < 300 ? c.getInputStream() : c.getErrorStream();
        return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Asks for the runs of route 5_1 from stop 102 to 201 on the date, and turns each
     * lineAdjustment element into a LineAdjustment in the server's order.
     */
    private List<LineAdjustment> lines(String date) throws Exception {
        String xml = post("api/appapi/showLineInfoOnlineProxy", "action", "showLineInfoOnlineProxy", "routeId", "5_1",
                "beginStop", "102", "endStop", "201", "totalDate", date);
        Result<LineAdjustment> r = XmlHepler.parse(xml, "lineAdjustment", LineAdjustment.class, "tree");
        return r.getData();
    }

    /**
     * Books count tickets on the run with pay type 2 and returns the body, which on success is the
     * main order number; seats is a comma-separated list, or "" for none. selLineInfo ends with
     * the run's getCanSaleCount as it was when that LineAdjustment was fetched.
     */
    private String book(LineAdjustment line, String count, String seats) throws Exception {
        return post("api/appapi/takeapporder", "action", "takeapporder", "payType", "2", "totalDate", line.getBeginDate(),
                "goRouteId", "5_1", "realBuyNum", count, "currency", "2", "realBackRouteId", "0", "selBeginStops", "102", "selEndStops", "201",
                "selLineInfo", String.join("|", line.getLano(), line.getTimes(), line.getLaId(), line.getLineId(), "1", "0", "1", "0", line.getCanSaleCount()),
                "ticketTypes", "120-100_1_成人票_1_普通_0_0", "seatNo", seats);
    }

    @Test
    public void bookingTakesSeatsAndPrintsTheIssuedOrder() throws Exception {
        // Three days ahead keeps the date in the future whenever the test runs; the same string
        // feeds every query and chx.
        String date = LocalDate.now().plusDays(3).toString();
        List<LineAdjustment> lines = lines(date);
        assertEquals(2, lines.size());
        LineAdjustment first = lines.get(0);
        assertEquals("09:50", first.getStopTime());
        assertEquals("38", first.getCanSaleCount());

        // chx joins the date, the run's lano, its lineId and 1, and the price and seat queries use
        // it to name this run.
        String chx = date + first.getLano() + "|" + first.getLineId() + "|1";
        String prices = post("line/Agency_AbookServlet.do", "action", "showPriceInfoApp", "beginStop", "102", "endStop", "201", "chxValue", chx);
        List<TicketPrice> types = XmlHepler.<TicketPrice>parse(prices, "TicketPrice", TicketPrice.class, "tree").getData();
        assertEquals("1-2", types.get(0).getCurrencyStr());
        assertEquals("120-100", types.get(0).getPricesStr());

        // Takes seats 10 and 11 on the first run; the count falls from 38 to 36, which is read
        // fresh because first still holds 38.
        String no = book(first, "2", "10,11");
        assertEquals(200, status);
        assertEquals("36", lines(date).get(0).getCanSaleCount());
        String seatPage = post("api/appapi/getSeatForCheckTicket", "action", "getSeatForCheckTicket", "chxValue", chx, "beginStop", "102", "endStop", "201");
        // The seat page comes back as Base64 of gzip data: it is decoded, gunzipped and read as
        // UTF-8 HTML, where the booked seat 10 now appears with abbr="0" and the run's laId.
        String html = new String(new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(seatPage))).readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html.contains("<td abbr=\"0\" seatbcno=\"" + first.getLaId() + "\">10</td>"));
        // Booking seat 11 a second time is refused with a 500 status, and the message is read from
        // the error stream.
        assertTrue(book(first, "1", "11").startsWith("座位11已占用,不同重复使用同一班次的同一座位！"));
        assertEquals(500, status);
        assertEquals("5-余位不足3", book(lines.get(1), "3", ""));

        // getPrintInfo lists the two tickets just issued, both carrying the order number that the
        // booking returned.
        JSONObject info = JSON.parseObject(post("APPAPI/SyntInquiry/printTicketSI.jsp", "action", "getPrintInfo"));
        List<TicketPrint> tickets = JSON.parseArray(info.getJSONArray("data").toString(), TicketPrint.class);
        assertEquals(2, tickets.size());
        assertEquals(no, tickets.get(0).getMainOrderNo());
        assertEquals("深圳湾口岸", tickets.get(0).getBeginSite());
        String nos = tickets.get(0).getETicketNo() + "/" + tickets.get(1).getETicketNo();
        String order = tickets.get(0).getMainOrderID();
        // ticketNos is the e-ticket numbers joined by '/' with a trailing '/'; with type 1 and
        // both numbers, the reply is "2".
        assertEquals("2", post("servlet/SearchResultServlet.do", "action", "updateOrderSecondBeforePrint", "type", "1", "ticketNos", nos + "/", "mainorderID", order));
        // Without type but with returnString, the reply echoes returnString; after these two calls
        // getPrintInfo lists one ticket.
        assertEquals(order + ",,,..." + tickets.get(0).getETicketNo(), post("servlet/SearchResultServlet.do", "action", "updateOrderSecondBeforePrint",
                "ticketNos", tickets.get(0).getETicketNo() + "/", "mainorderID", order, "returnString", order + ",,,..." + tickets.get(0).getETicketNo()));
        info = JSON.parseObject(post("APPAPI/SyntInquiry/printTicketSI.jsp", "action", "getPrintInfo"));
        assertEquals(1, info.getJSONArray("data").size());
    }

    @Test
    public void ordersAreFoundGivenADepartureAndSurcharged() throws Exception {
        // Search by phone, success flag 1 and departure stop 101 on page 1 finds two orders in the
        // server's state.
        String page = post("servlet/ShowOrderServlet.do", "action", "getTicketCertificatePageList", "Passenger_Phone", "13812345678",
                "MainOrder_IsSuccess", "1", "IsTicketing", "-1", "app", "true", "pageNo", "1", "Second_Line_BeginStation_ID", "101");
        List<CNHKBusOrder> rows = JSON.parseArray(JSON.parseObject(page).getJSONArray("data").toString(), CNHKBusOrder.class);
        assertEquals(2, rows.size());
        assertEquals("陈大文", rows.get(0).getPassenger_Name());

        // Ticket numbers are comma-separated with a trailing comma; for 7100000005 and 7100000007,
        // checkStop answers the text false.
        assertEquals("false", post("servlet/ShowOrderServlet.do", "action", "checkStop", "orderTicketNo", "7100000005,7100000007,"));
        String xml = post("api/appapi/showLineInfo", "action", "showLineInfo", "orderTicketNo", "7100000005,7100000006,");
        LineAdjustment line = XmlHepler.<LineAdjustment>parse(xml, "lineAdjustment", LineAdjustment.class, "tree").getData().get(0);
        // selbcinfo is the first offered run's begin date and lano, then '|' laId '|' begin time.
        assertEquals("2", post("api/appapi/demSelLine", "action", "demSelLine", "orderTicketNo", "7100000005,7100000006,",
                "selbcinfo", line.getBeginDate() + line.getLano() + "|" + line.getLaId() + "|" + line.getBeginTime()));

        JSONObject found = JSON.parseObject(post("api/appapi/querySurchargeTicket", "ticketNo", "7100000009"));
        assertEquals("0000", found.getString("errorCode"));
        assertEquals("5008", found.getJSONArray("ticketapplaystocks").getJSONObject(0).getString("id"));
        // specialTicketNamePrice holds name-amount pairs split by '/', and ticketIds holds the
        // stock ids found above; this reply's errorCode is an int 0, unlike the lookup's string
        // "0000".
        JSONObject printed = JSON.parseObject(post("api/appapi/surchargeTicketPrint", "specialTicketNamePrice", "燃油附加费-12.0000/节日附加费-25.0000",
                "ticketIds", "5008,5009", "currencyId", "1", "isPc", "0"));
        assertEquals(0, printed.getIntValue("errorCode"));
        assertEquals("港币", printed.getJSONArray("ticketapplaystockList").getJSONObject(0).getString("currencyName"));
        assertEquals("2", post("api/appapi/doPrePrint"));
        found = JSON.parseObject(post("api/appapi/querySurchargeTicket", "ticketNo", "7100000008"));
        assertEquals("2", found.getJSONArray("ticketapplaystocks").getJSONObject(1).getString("priceUp"));
        // A ticket number the server does not hold yields errorCode 1001.
        assertEquals("1001", JSON.parseObject(post("api/appapi/querySurchargeTicket", "ticketNo", "7199999999")).getString("errorCode"));
    }
}
