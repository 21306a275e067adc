package cn.telrinex.coach1.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import cn.telrinex.coach1.server.StandInServer.Reply;
import cn.telrinex.coach1.server.StandInServer.Request;

/**
 * The stand-in server's calls for Login and CheckUpdate: the store check, the login and the
 * update check with its download.
 */
class LoginCalls {

    static final String LOGIN = "APPAPI/AdminUser/AdminUser_Ajax.jsp";

    static void register(final StandInServer server) {
        final JSONObject state = server.state;

        // loginFlag=loginCheck: the user's customer type, and the stores of a type that needs one
        server.on("sys/sysuser/login", request -> {
            JSONObject user = user(state, request.get("username"));
            JSONObject reply = new JSONObject();
            if (user == null) return Reply.json(reply);
            reply.put("customerType", user.getString("customerType"));
            if (user.containsKey("stores")) reply.put("store", stores(state, user));
            return Reply.json(reply);
        });

        server.on(LOGIN, request -> {
            String[] nameAndPassword = String.valueOf(request.get("User")).split(",", 2);
            JSONObject user = user(state, nameAndPassword[0]);
            if (user == null || nameAndPassword.length < 2 || !user.getString("password").equals(nameAndPassword[1])) {
                return Reply.text("F,用户名或密码错误");
            }
            String storeId = request.get("storeid");
            if (user.containsKey("stores")) {
                if (storeId == null || storeId.isEmpty()) return Reply.status(400, "请选择门市地点");
                if (!user.getJSONArray("stores").contains(storeId)) return Reply.text("F,门市不属于此用户");
            }
            request.session.put("user", user.getString("name"));
            request.session.put("store", storeId);
            return Reply.text(String.join(",", "T", "登录成功", user.getString("name"), user.getString("customerType"),
                    storeId == null ? "" : storeId, "", "", state.getString("settlementMonth")));
        });

        server.on(LOGIN, "appCheckUpdate", request -> {
            JSONObject app = state.getJSONObject("app");
            JSONObject info = new JSONObject();
            info.put("version", app.getString("version"));
            info.put("notes", app.getString("notes"));
            info.put("url", request.baseUrl + app.getString("file"));
            info.put("mustupdate", app.getString("mustupdate"));
            JSONObject reply = new JSONObject();
            reply.put("errCode", 0);
            reply.put("errmsg", "");
            reply.put("data", Collections.singletonList(info));
            return Reply.json(reply);
        });

        server.on(state.getJSONObject("app").getString("file"), request -> {
            JSONObject app = state.getJSONObject("app");
            return new Reply(200, "application/vnd.android.package-archive",
                    app.getString("content").getBytes(StandardCharsets.UTF_8));
        });
    }

    static JSONObject user(JSONObject state, String name) {
        for (Object user : state.getJSONArray("users")) {
            if (((JSONObject) user).getString("name").equals(name)) return (JSONObject) user;
        }
        return null;
    }

    private static JSONArray stores(JSONObject state, JSONObject user) {
        JSONArray stores = new JSONArray();
        for (Object store : state.getJSONArray("stores")) {
            if (user.getJSONArray("stores").contains(((JSONObject) store).getString("id"))) stores.add(store);
        }
        return stores;
    }
}
