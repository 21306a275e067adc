/*
 * Checks three pieces of the HTTP layer in isolation: how RequestParams form-encodes its values,
 * how AsyncHttpResponseHandler passes a response through its layered callbacks, and how XmlHepler
 * maps repeated XML items onto beans. Responses are built in memory and fed straight to the
 * handler. The main looper is idled before asserting, because the callbacks are only recorded once
 * queued work has run.
 */
package com.loopj.android.http;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import cn.telrinex.coach1.bean.LineAdjustment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {

    @Test
    public void paramsAreAUtf8FormThatDropsNullsAndKeepsAddedValues() throws Exception {
        RequestParams params = new RequestParams();
        // put replaces the earlier User value and a null put is dropped, while add keeps both seat
        // values. The encoded body therefore holds only the second name in UTF-8 percent form,
        // then seat=1&seat=2.
        params.put("User", "张三,1 2&3");
        params.put("proxyCode", null);
        params.put("User", "李四");
        params.add("seat", "1");
        params.add("seat", "2");
        assertEquals("User=%E6%9D%8E%E5%9B%9B&seat=1&seat=2", EntityUtils.toString(params.getEntity()));
    }

    private static HttpResponse reply(int status, String body) throws Exception {
        HttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, "reason");
        response.setEntity(new StringEntity(body, "UTF-8"));
        return response;
    }

    @Test
    public void aReplyReachesEachOnSuccessAndAnErrorStatusHandsItsBodyToOnFailure() throws Exception {
        List<String> calls = new ArrayList<>();
        // Each override records its call and then delegates to super, so the list shows how one
        // callback leads into the next.
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, String content) {
                calls.add("headers " + statusCode);
                super.onSuccess(statusCode, headers, content);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                calls.add("status " + statusCode);
                super.onSuccess(statusCode, content);
            }

            @Override
            public String onSuccess(String content) {
                calls.add("content " + content);
                return content;
            }

            @Override
            public void onFailure(Throwable error, String content) {
                calls.add("failure " + content);
                super.onFailure(error, content);
            }

            @Override
            public void onFailure(Throwable error) {
                calls.add("error " + error.getClass().getSimpleName());
            }
        };
        // The 200 reply passes from the headers overload through the status overload to the
        // content one. The 400 reply reaches onFailure with its body, and super then calls the
        // Throwable-only overload with an HttpResponseException.
        handler.sendResponseMessage(reply(200, "T,登录成功"));
        handler.sendResponseMessage(reply(400, "请选择门市地点"));
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("headers 200", "status 200", "content T,登录成功",
                "failure 请选择门市地点", "error HttpResponseException"), calls);
    }

    @Test
    public void xmlItemsBecomeBeansByTheirFieldNames() throws Exception {
        // Each lineAdjustment element inside tree becomes one LineAdjustment, with child elements
        // set on the bean fields of the same name. errCode and errmsg come from the top level.
        Result<LineAdjustment> result = XmlHepler.parse("<result><errCode>0</errCode><errmsg>ok</errmsg><tree>"
                + "<lineAdjustment><laId>7</laId><beginTime>08:30</beginTime><canSaleCount>12</canSaleCount></lineAdjustment>"
                + "<lineAdjustment><laId>8</laId><beginTime>09:30</beginTime></lineAdjustment>"
                + "</tree></result>", "lineAdjustment", LineAdjustment.class, "tree");
        assertEquals(0, result.getErrCode());
        assertEquals("ok", result.getErrmsg());
        assertEquals(2, result.getData().size());
        assertEquals("08:30", result.getData().get(0).getBeginTime());
        // Numbers are kept as strings on the bean, and the second item omits canSaleCount but
        // still parses.
        assertEquals("12", result.getData().get(0).getCanSaleCount());
        assertEquals("8", result.getData().get(1).getLaId());
    }
}
