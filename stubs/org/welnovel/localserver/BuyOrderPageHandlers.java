/*
 * Part of the in-process replacement for the messenger's server (see LocalServer): the coin-buying order page that
 * the wallet information names (buycoins_order_url), which the buy page's "Order" item and a paid order open. It is a
 * small HTTP service on this machine's loopback interface (a free port, none fixed); each user's page has an address
 * of its own (a random key his wallet keeps) and lists his orders as the server's state holds them.
 */
package org.welnovel.localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** GET /buyorders?key=...: the orders of the wallet with that key, newest first; an unknown key is refused (404). */
public final class BuyOrderPageHandlers {

    private static final String PATH = "/buyorders";

    private BuyOrderPageHandlers() {
    }

    /** Starts the page's service and gives the wallet part its address. */
    static void register(LocalServer server, WalletHandlers wallet) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            http.createContext(PATH, exchange -> page(server.state(), wallet, exchange));
            http.start();
            wallet.orderPage = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + http.getAddress().getPort() + PATH;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void page(ServerState state, WalletHandlers wallet, HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String key = null;
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("key=")) {
                key = pair.substring(4);
            }
        }
        StringBuilder rows = new StringBuilder();
        boolean found = false;
        synchronized (state) {
            for (WalletHandlers.Wallet w : wallet.wallets.values()) {
                if (key != null && key.equals(w.orderPageKey)) {
                    found = true;
                    List<WalletHandlers.Order> orders = new ArrayList<>(w.orders.values());
                    Collections.reverse(orders);
                    for (WalletHandlers.Order o : orders) {
                        rows.append(row(o, WalletHandlers.statusOf(state, o)));
                    }
                }
            }
        }
        if (!found) {
            FeedbackPageHandlers.send(exchange, 404, "<html><body><p>No such order page.</p></body></html>");
            return;
        }
        FeedbackPageHandlers.send(exchange, 200, "<html><head><meta name=\"viewport\" content=\"width=device-width\"><title>Orders</title></head><body>"
                + "<h3>Orders</h3>" + (rows.length() == 0 ? "<p>No orders yet.</p>" : "<table>" + rows + "</table>") + "</body></html>");
    }

    /** One order: its number and time (UTC), the coins bought, the amount paid and its state. */
    private static String row(WalletHandlers.Order o, String status) {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        String state = "success".equals(status) ? "Paid" : "cancel".equals(status) ? "Cancelled" : "expire".equals(status) ? "Expired" : "Unpaid";
        return "<tr><td>" + o.orderNo + "</td><td>" + utc.format(new Date(o.created * 1000L)) + "</td><td>"
                + o.amount.divide(o.price, 6, RoundingMode.DOWN).toPlainString() + " " + o.coin + "</td><td>"
                + o.amount.setScale(2, RoundingMode.HALF_UP).toPlainString() + " " + o.currency + "</td><td>" + state + "</td></tr>";
    }
}
