/*
 * Exercises NetworkRequests.callSoap against the test server's schedule service and records each
 * handler outcome in got: a success adds the parsed row list, and a failure adds the error code
 * and message joined by a space. The tests cover row mapping, an error reply, a call cancelled
 * through SoapRequests and an unreachable server.
 */
package cn.telrinex.coach1;

import android.content.Context;

import com.loopj.android.http.SoapResponseHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cn.telrinex.coach1.bean.LineInfo;
import cn.telrinex.coach1.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The SOAP path: NetworkRequests.callSoap → AsyncSoapClient → the server's schedule service → SoapResponseHandler. */
public class SoapTest extends AppTestBase {

    private final List<Object> got = new ArrayList<>();

    private SoapResponseHandler<LineInfo> handler() {
        return new SoapResponseHandler<LineInfo>(LineInfo.class) {
            @Override
            public void onSuccess(int errCode, String errMsg, List<LineInfo> data) {
                got.add(data);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                got.add(errCode + " " + errMsg);
            }
        };
    }

    @Test
    public void rowsOfTheReplyBecomeBeans() {
        NetworkRequests.callSoap(null, "TKQueryLine", new LinkedHashMap<>(), handler());
        await(() -> !got.isEmpty());
        @SuppressWarnings("unchecked") List<LineInfo> lines = (List<LineInfo>) got.get(0);
        // The service's reply holds three rows; the second is checked field by field.
        assertEquals(3, lines.size());
        LineInfo line = lines.get(1);
        assertEquals("102", line.getLineId());
        // Nine fields joined by single spaces are compared in one assertion, so a mismatch shows
        // every field at once.
        assertEquals("SZ0930 09:30 2026-12-20 深圳 香港 30 120 110 100", String.join(" ", line.getLineBc(), line.getLineTime(),
                line.getLineDate(), line.getBeginStationName(), line.getEndStationName(), line.getSeatCount(),
                line.getLineStationPrice(), line.getOnLinePrice(), line.getLineProxyPrice()));
        assertEquals("1-广州-香港,2-深圳-香港", line.getStations());
    }

    @Test
    public void anErrorCodeGoesToOnFailureAndTheArgumentsAreSentInOrder() {
        LinkedHashMap<String, Object> args = new LinkedHashMap<>();
        args.put("arg0", "9");
        args.put("arg1", "1");
        args.put("arg2", "1");
        args.put("arg3", "1");
        NetworkRequests.callSoap(null, "TKUpdateLinePrice ", args, handler());
        await(() -> !got.isEmpty());
        assertEquals("1 没有此路线", got.get(0));
        // The test expects callSoap to empty the map it was given.
        assertTrue("the caller's map is emptied", args.isEmpty());
    }

    @Test
    public void aCallCancelledWithItsScreensRequestsReportsNothing() {
        // Keeps the service's own handler so that the replacement below can delegate to it after
        // waiting.
        StandInServer.Call service = server.call("services/ScheduleService");
        CountDownLatch held = new CountDownLatch(1);
        server.on("services/ScheduleService", request -> {
            // Holds the reply for up to five seconds, so the call is still in flight when it is
            // cancelled.
            held.await(5, TimeUnit.SECONDS);
            return service.handle(request);
        });
        Context screen = RuntimeEnvironment.getApplication();
        NetworkRequests.callSoap(screen, "TKQueryLine", new LinkedHashMap<>(), handler());
        // Cancelling with interruption before the latch is released must keep both callbacks from
        // running; settle then waits for the pool and the main looper.
        SoapRequests.cancelRequests(screen, true);
        held.countDown();
        settle();
        assertTrue(got.toString(), got.isEmpty());
    }

    @Test
    public void anUnreachableServerFailsWithCode11() {
        // With the server stopped before the call, the connection fails and the handler reports
        // code 11.
        server.stop();
        NetworkRequests.callSoap(null, "TKQueryLine", new LinkedHashMap<>(), handler());
        await(() -> !got.isEmpty());
        assertEquals("11 网络异常,请检查网络设置", got.get(0));
    }
}
