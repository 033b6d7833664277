/*
 * Part of the in-process replacement for the messenger's server (see LocalServer): the mini-program
 * service (UrlConfig's applet addresses), which MiniProgramApi reaches over HTTP. It is a small HTTP
 * service on this machine's loopback interface (a free port, none fixed) that answers from the
 * server's state (ServerState.miniPrograms).
 */
package org.welnovel.localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.welnovel.ui.miniProgram.MiniProgramApi;
import org.welnovel.ui.moment.UrlConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * findAppletRecommendList: the app asks for a page (current_page from 1, page_size) of the mini
 * programs; the server answers that page of its list, with the list's size as total.
 */
public final class MiniProgramHandlers {

    /** A mini program the server lists: its id, name, icon address, the address it opens and its blurb. */
    public static final class Program {
        public final String appId;
        public final String name;
        public final String iconUrl;
        public final String appUrl;
        public final String description;

        public Program(String appId, String name, String iconUrl, String appUrl, String description) {
            this.appId = appId;
            this.name = name;
            this.iconUrl = iconUrl;
            this.appUrl = appUrl;
            this.description = description;
        }
    }

    private MiniProgramHandlers() {
    }

    /** Starts the service for the server's state and points UrlConfig's list address at it. */
    public static void register(LocalServer server) {
        ServerState state = server.state();
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            String path = MiniProgramApi.CONSOLE_APPLET_PATH + MiniProgramApi.FIND_RECOMMEND_LIST_PATH;
            http.createContext(path, exchange -> recommendList(state, exchange));
            http.start();
            UrlConfig.getInstance().recommendListUrl = "http://" + InetAddress.getLoopbackAddress().getHostAddress()
                    + ":" + http.getAddress().getPort() + path;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void recommendList(ServerState state, HttpExchange exchange) throws IOException {
        try {
            JSONObject req = new JSONObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            int page = Math.max(1, req.optInt("current_page", 1));
            int size = Math.max(1, req.optInt("page_size", 10));
            JSONArray apps = new JSONArray();
            int total;
            synchronized (state) {
                List<Program> programs = state.miniPrograms;
                total = programs.size();
                for (int i = (page - 1) * size; i < Math.min(total, page * size); i++) {
                    Program p = programs.get(i);
                    apps.put(new JSONObject().put("appId", p.appId).put("name", p.name).put("iconUrl", p.iconUrl)
                            .put("appUrl", p.appUrl).put("description", p.description));
                }
            }
            send(exchange, new JSONObject().put("code", 0).put("msg", "")
                    .put("data", new JSONObject().put("current_page", page).put("total", total).put("apps", apps)));
        } catch (JSONException e) {
            byte[] body = "{\"code\":400,\"msg\":\"BODY_INVALID\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(400, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, JSONObject reply) throws IOException {
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
