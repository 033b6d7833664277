/*
 * Part of the in-process replacement for the messenger's server (see LocalServer): the suggestion
 * (feedback) web page that the About page's suggestion row opens in WebPageActivity (UrlConfig's
 * suggestion address). It is a small HTTP service on this machine's loopback interface (a free port,
 * none fixed): the page is a plain form, and a suggestion sent from it is kept in the server's state
 * (ServerState.feedback).
 */
package org.welnovel.localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.welnovel.ui.moment.UrlConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * GET /feedback: the page (the app adds lang, os, version and device to its query, the phone after
 * "#"). POST /feedback with the form's text (and phone): kept, answered with a thank-you page; an
 * empty text is refused (400) with the form again.
 */
public final class FeedbackPageHandlers {

    private static final String PATH = "/feedback";

    private FeedbackPageHandlers() {
    }

    /** Starts the page's service for the server's state and points UrlConfig's suggestion address at it. */
    public static void register(LocalServer server) {
        ServerState state = server.state();
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            http.createContext(PATH, exchange -> page(state, exchange));
            http.start();
            UrlConfig.getInstance().setSuggestionUrl("http://" + InetAddress.getLoopbackAddress().getHostAddress()
                    + ":" + http.getAddress().getPort() + PATH);
            state.pages.put("feedback", UrlConfig.getInstance().getSuggestionUrl());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void page(ServerState state, HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 200, form(""));
            return;
        }
        String text = "";
        String phone = "";
        for (String pair : new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if ("text".equals(key)) {
                text = value.trim();
            } else if ("phone".equals(key)) {
                phone = value;
            }
        }
        if (text.isEmpty()) {
            send(exchange, 400, form("Please write your suggestion."));
            return;
        }
        synchronized (state) {
            state.feedback.add(phone.isEmpty() ? text : phone + ": " + text);
        }
        send(exchange, 200, "<html><body><p>Thank you for your suggestion.</p></body></html>");
    }

    /** The form; the page copies the phone from the address's "#phone=" into its hidden field. */
    private static String form(String notice) {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width\"></head><body>"
                + "<h3>Suggestion</h3><p>" + notice + "</p>"
                + "<form method=\"post\" action=\"" + PATH + "\">"
                + "<textarea name=\"text\" rows=\"6\" style=\"width:100%\"></textarea>"
                + "<input type=\"hidden\" name=\"phone\" id=\"phone\">"
                + "<button type=\"submit\">Send</button></form>"
                + "<script>var m=location.hash.match(/phone=([^&]*)/);"
                + "if(m)document.getElementById('phone').value=decodeURIComponent(m[1]);</script>"
                + "</body></html>";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Answers with the HTML page (also the order page's answer). */
    static void send(HttpExchange exchange, int status, String html) throws IOException {
        byte[] body = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
