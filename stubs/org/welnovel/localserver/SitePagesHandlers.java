/*
 * Part of the in-process replacement for the messenger's server (see LocalServer): the server's own web
 * pages that the app config names (the developer centre, the app's download page, customer service, the game centre as a
 * mini program, live streaming). It is a small HTTP service on this machine's loopback interface (a free port, none
 * fixed); their addresses go into the server's state (ServerState.pages), which the app config hands on.
 */
package org.welnovel.localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** GET /developer, /download, /support, /game, /live: each a plain page with its title and text. */
public final class SitePagesHandlers {

    private SitePagesHandlers() {
    }

    /** Starts the pages' service and notes their addresses in the server's state. */
    public static void register(LocalServer server) {
        ServerState state = server.state();
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            String host = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + http.getAddress().getPort();
            page(http, "/developer", "Developer center", "Build mini programs and bots for the messenger.");
            page(http, "/download", "Download", "Get the messenger app: " + host + "/download");
            page(http, "/game", "Game center", "Games to play with your friends.");
            page(http, "/support", "Customer service", "Write to us: we answer within a day.");
            page(http, "/live", "Live streaming", "Live rooms to watch.");
            http.start();
            synchronized (state) {
                state.pages.put("developer", host + "/developer");
                state.pages.put("download", host + "/download");
                state.pages.put("support", host + "/support");
                // The game centre opens as a mini program: its link names its app id and name.
                state.pages.put("game", host + "/game?appid=gamecenter&name=Game%20center");
                // The live streaming page: the app appends its own parameters with "&" (openGameLive).
                state.pages.put("live", host + "/live?app=live");
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void page(HttpServer http, String path, String title, String text) {
        http.createContext(path, exchange -> send(exchange, "<html><head><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + text + "</p></body></html>"));
    }

    private static void send(HttpExchange exchange, String html) throws IOException {
        byte[] body = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
