/*
 * Stand-in for the web-SDK's QR login service (UrlConfig's qrcode address), which can't be had: a small
 * HTTP service on this machine's loopback interface (a free port, none fixed) that keeps its login
 * sessions in memory. A site or program that wants the user's login opens a session (newSession) and
 * shows its code; the app's QrLoginActivity asks "info" for the client that showed it and answers "login"
 * (agree or refuse). A session is answered once; an unknown or answered session is refused.
 */
package org.welnovel.localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.welnovel.ui.moment.UrlConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;

public final class QrLoginWebService {

    /** A login session: the client that opened it and the user's answer (null while none came). */
    public static final class Session {
        public String clientId;
        public String clientName;
        public String clientIcon;
        public Boolean agreed;
    }

    private final HashMap<String, Session> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    /** Starts the service and points UrlConfig's qrcode address at it. */
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/qrcode/info", this::info);
        server.createContext("/qrcode/login", this::login);
        server.start();
        UrlConfig.getInstance().setQrcodeUrl("http://" + InetAddress.getLoopbackAddress().getHostAddress()
                + ":" + server.getAddress().getPort() + "/qrcode/");
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Opens a session for the client; gives back what its code holds (session_id and client_id, JSON). */
    public synchronized String newSession(String clientName, String clientIcon) {
        Session session = new Session();
        session.clientId = Long.toHexString(random.nextLong());
        session.clientName = clientName;
        session.clientIcon = clientIcon;
        String id = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(id, session);
        try {
            return new JSONObject().put("session_id", id).put("client_id", session.clientId).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized Session session(String sessionId) {
        return sessions.get(sessionId);
    }

    /** The session the request names that still waits for its answer, or null. */
    private Session open(HashMap<String, String> params) {
        Session session = sessions.get(params.get("session_id"));
        return session != null && session.agreed == null && session.clientId.equals(params.get("client_id")) ? session : null;
    }

    private void info(HttpExchange exchange) throws IOException {
        HashMap<String, String> params = params(exchange.getRequestURI().getRawQuery());
        JSONObject reply = new JSONObject();
        try {
            synchronized (this) {
                Session session = open(params);
                if (session == null) {
                    reply.put("code", 404).put("msg", "SESSION_INVALID");
                } else {
                    reply.put("code", 0).put("data", new JSONObject()
                            .put("client_name", session.clientName)
                            .put("client_icon", session.clientIcon));
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        send(exchange, reply);
    }

    private void login(HttpExchange exchange) throws IOException {
        HashMap<String, String> params = params(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        boolean success;
        synchronized (this) {
            Session session = open(params);
            success = session != null;
            if (success) {
                session.agreed = Boolean.parseBoolean(params.get("agree"));
            }
        }
        try {
            send(exchange, new JSONObject().put("success", success));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static HashMap<String, String> params(String encoded) {
        HashMap<String, String> params = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return params;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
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
