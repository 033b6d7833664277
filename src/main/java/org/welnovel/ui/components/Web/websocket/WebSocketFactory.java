package org.welnovel.ui.components.Web.websocket;

import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Web sockets for a page whose web view has none of its own, added to the page as "WebSocketFactory": the page
 * opens one with getInstance(url) (its id back), sends with send(id, text) and closes with close(id); each event
 * (onopen, onmessage, onclose, onerror) comes back through the page's WebSocket.triggerEvent({_target, type, data}).
 */
public class WebSocketFactory {

    private static final OkHttpClient client = new OkHttpClient();

    private final Handler handler;
    private final WebView webView;
    private final Map<String, WebSocket> sockets = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger();

    public WebSocketFactory(Handler handler, WebView webView) {
        this.handler = handler;
        this.webView = webView;
    }

    @JavascriptInterface
    public String getInstance(String url) {
        String id = "WebSocket" + nextId.incrementAndGet();
        WebSocket socket = client.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                dispatch(id, "onopen", null);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                dispatch(id, "onmessage", text);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                sockets.remove(id);
                dispatch(id, "onclose", reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                sockets.remove(id);
                dispatch(id, "onerror", t.getMessage());
            }
        });
        sockets.put(id, socket);
        return id;
    }

    @JavascriptInterface
    public boolean send(String id, String text) {
        WebSocket socket = sockets.get(id);
        return socket != null && socket.send(text);
    }

    @JavascriptInterface
    public void close(String id) {
        WebSocket socket = sockets.remove(id);
        if (socket != null) {
            socket.close(1000, null);
        }
    }

    /** Hands one event to the page, on the web view's thread. */
    private void dispatch(String id, String type, String data) {
        try {
            JSONObject event = new JSONObject();
            event.put("_target", id);
            event.put("type", type);
            event.put("data", data == null ? "" : data);
            String script = "javascript:WebSocket.triggerEvent(" + event.toString().replace("%", "%25") + ")";
            handler.post(() -> webView.loadUrl(script));
        } catch (Exception ignore) {
            // the event cannot be written as JSON: the page does not get it
        }
    }
}
