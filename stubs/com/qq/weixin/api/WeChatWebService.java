package com.qq.weixin.api;

import android.net.Uri;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for WeChat's web service (api.weixin.qq.com/sns/): an HTTP server on a free loopback
 * port of this machine. The WeChat app (played by the start command and the tests) hands out a
 * sign-in code for a user (code); oauth2/access_token takes a code once and answers an access
 * token with the user's openid; userinfo answers the profile of the token's user. A refusal is
 * WeChat's errcode and errmsg.
 */
public class WeChatWebService {
    private static WeChatWebService instance;
    private final HttpServer server;
    /** Each user's id, by nickname; the codes not yet taken and the tokens, with their user. */
    private final Map<String, String> users = new HashMap<String, String>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, String> tokens = new HashMap<String, String>();

    private WeChatWebService() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/sns/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Uri uri = Uri.parse(exchange.getRequestURI().toString());
                byte[] body = answer(uri).toString().getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
    }

    /** The service, started on first use. */
    public static synchronized WeChatWebService getInstance() throws IOException {
        if (instance == null) {
            instance = new WeChatWebService();
        }
        return instance;
    }

    /** The base address the app calls (GetAccessTokenTask.WX_API). */
    public String getAddress() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/sns/";
    }

    /** A new sign-in code for the user of that nickname, a new user the first time. */
    public synchronized String code(String nickname) {
        if (!users.containsKey(nickname)) {
            users.put(nickname, UUID.randomUUID().toString());
        }
        String code = UUID.randomUUID().toString();
        codes.put(code, nickname);
        return code;
    }

    private synchronized JSONObject answer(Uri uri) {
        try {
            if (uri.getPath().endsWith("/oauth2/access_token")) {
                String user = codes.remove(uri.getQueryParameter("code"));
                if (user == null) {
                    return new JSONObject().put("errcode", 40029).put("errmsg", "invalid code");
                }
                String token = UUID.randomUUID().toString();
                tokens.put(token, user);
                return new JSONObject().put("access_token", token).put("openid", "o" + users.get(user));
            }
            String user = tokens.get(uri.getQueryParameter("access_token"));
            if (user == null || !("o" + users.get(user)).equals(uri.getQueryParameter("openid"))) {
                return new JSONObject().put("errcode", user == null ? 40014 : 40003)
                        .put("errmsg", user == null ? "invalid access_token" : "invalid openid");
            }
            return new JSONObject().put("openid", "o" + users.get(user)).put("nickname", user)
                    .put("headimgurl", "").put("unionid", "u" + users.get(user));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
