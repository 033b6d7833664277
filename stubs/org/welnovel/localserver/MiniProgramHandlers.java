/*
 * Part of the in-process replacement for the messenger's server (see LocalServer): the mini-program
 * service (UrlConfig's applet addresses), which MiniProgramApi reaches over HTTP. It is a small HTTP
 * service on this machine's loopback interface (a free port, none fixed) that answers from the
 * server's state (ServerState.miniPrograms, usedMiniPrograms).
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
 * getByName: the same paging over the mini programs whose name holds the title (any case), each with
 * the link that names it (its address with its id, name and icon as appid, name and icon).
 * used: a user (uid) opened a mini program (app_id), which becomes the first of his used list;
 * fineUsedList: that list; delmru: a mini program taken off it.
 * shareinfo: what a share of one mini program (app_id) carries: its name, blurb, address and icon.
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
            String base = MiniProgramApi.CONSOLE_APPLET_PATH;
            http.createContext(base + MiniProgramApi.GET_BY_NAME_PATH, exchange -> search(state, exchange));
            http.createContext(base + MiniProgramApi.USED_PATH, exchange -> used(state, exchange, true));
            http.createContext(base + MiniProgramApi.DELETE_MRU_PATH, exchange -> used(state, exchange, false));
            http.createContext(base + MiniProgramApi.FINE_USED_LIST_PATH, exchange -> usedList(state, exchange));
            http.createContext(base + MiniProgramApi.SHARE_INFO_PATH, exchange -> shareInfo(state, exchange));
            http.start();
            String host = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + http.getAddress().getPort();
            UrlConfig config = UrlConfig.getInstance();
            config.recommendListUrl = host + path;
            config.byNameUrl = host + base + MiniProgramApi.GET_BY_NAME_PATH;
            config.usedUrl = host + base + MiniProgramApi.USED_PATH;
            config.delMruUrl = host + base + MiniProgramApi.DELETE_MRU_PATH;
            config.usedListUrl = host + base + MiniProgramApi.FINE_USED_LIST_PATH;
            config.shareInfoUrl = host + base + MiniProgramApi.SHARE_INFO_PATH;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void recommendList(ServerState state, HttpExchange exchange) throws IOException {
        try {
            JSONObject req = request(exchange);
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
            refuse(exchange);
        }
    }

    private static JSONObject request(HttpExchange exchange) throws IOException, JSONException {
        return new JSONObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
    }

    private static int uid(JSONObject req) {
        try {
            return Integer.parseInt(req.optString("uid", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Program find(ServerState state, String appId) {
        for (Program p : state.miniPrograms) {
            if (p.appId.equals(appId)) {
                return p;
            }
        }
        return null;
    }

    private static void search(ServerState state, HttpExchange exchange) throws IOException {
        try {
            JSONObject req = request(exchange);
            String title = req.optString("title", "").toLowerCase(java.util.Locale.ROOT);
            int page = Math.max(1, req.optInt("current_page", 1));
            int size = Math.max(1, req.optInt("page_size", 20));
            java.util.ArrayList<Program> found = new java.util.ArrayList<>();
            synchronized (state) {
                for (Program p : state.miniPrograms) {
                    if (!title.isEmpty() && p.name.toLowerCase(java.util.Locale.ROOT).contains(title)) {
                        found.add(p);
                    }
                }
            }
            JSONArray apps = new JSONArray();
            for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
                Program p = found.get(i);
                apps.put(new JSONObject().put("app_id", p.appId).put("title", p.name).put("desc", p.description)
                        .put("link", link(p)).put("logo", p.iconUrl));
            }
            send(exchange, new JSONObject().put("code", 0).put("msg", "")
                    .put("data", new JSONObject().put("current_page", page).put("total", found.size()).put("apps", apps)));
        } catch (JSONException e) {
            refuse(exchange);
        }
    }

    /** The link that names the mini program: its address with its id, name and icon as query parameters. */
    private static String link(Program p) {
        return p.appUrl + (p.appUrl.contains("?") ? "&" : "?") + "appid=" + encode(p.appId) + "&name=" + encode(p.name)
                + "&icon=" + encode(p.iconUrl);
    }

    private static String encode(String value) {
        return java.net.URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
    }

    /** Puts the app first in the user's used list (opened) or takes it off (removed). */
    private static void used(ServerState state, HttpExchange exchange, boolean opened) throws IOException {
        try {
            JSONObject req = request(exchange);
            String appId = req.optString("app_id", "");
            synchronized (state) {
                if (appId.isEmpty() || (opened && find(state, appId) == null)) {
                    refuse(exchange);
                    return;
                }
                java.util.ArrayList<String> used = state.usedMiniPrograms.computeIfAbsent(uid(req), k -> new java.util.ArrayList<>());
                used.remove(appId);
                if (opened) {
                    used.add(0, appId);
                }
            }
            send(exchange, new JSONObject().put("code", 0).put("msg", ""));
        } catch (JSONException e) {
            refuse(exchange);
        }
    }

    private static void usedList(ServerState state, HttpExchange exchange) throws IOException {
        try {
            JSONObject req = request(exchange);
            JSONArray apps = new JSONArray();
            synchronized (state) {
                for (String appId : state.usedMiniPrograms.getOrDefault(uid(req), new java.util.ArrayList<>())) {
                    Program p = find(state, appId);
                    if (p != null) {
                        apps.put(new JSONObject().put("appId", p.appId).put("name", p.name).put("iconUrl", p.iconUrl)
                                .put("miniProgramUrl", p.appUrl));
                    }
                }
            }
            send(exchange, new JSONObject().put("code", 0).put("msg", "").put("data", apps));
        } catch (JSONException e) {
            refuse(exchange);
        }
    }

    private static void shareInfo(ServerState state, HttpExchange exchange) throws IOException {
        try {
            JSONObject req = request(exchange);
            Program p;
            synchronized (state) {
                p = find(state, req.optString("app_id", ""));
            }
            if (p == null) {
                refuse(exchange);
                return;
            }
            send(exchange, new JSONObject().put("code", 0).put("msg", "").put("data", new JSONObject()
                    .put("type", "miniprogram").put("title", p.name).put("desc", p.description).put("link", p.appUrl)
                    .put("icon", p.iconUrl).put("logo", p.iconUrl).put("friendicon", p.iconUrl)));
        } catch (JSONException e) {
            refuse(exchange);
        }
    }

    private static void refuse(HttpExchange exchange) throws IOException {
        byte[] body = "{\"code\":400,\"msg\":\"BODY_INVALID\"}".getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(400, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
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
