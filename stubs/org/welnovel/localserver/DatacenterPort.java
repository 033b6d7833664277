/*
 * Part of the in-process replacement for the messenger's server (see LocalServer): the address the network
 * checks test (NetworkHealthController pings it and connects to it). A port on the loopback address that takes
 * each connection and closes it; opened once, on first use, by a daemon thread.
 */
package org.welnovel.localserver;

import org.welnovel.tgnet.ConnectionsManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

final class DatacenterPort {

    private static ServerSocket socket;

    private DatacenterPort() {
    }

    static synchronized ConnectionsManager.DatacenterInfo info() {
        if (socket == null) {
            try {
                ServerSocket s = new ServerSocket();
                s.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
                Thread accept = new Thread(() -> {
                    while (true) {
                        try (Socket ignored = s.accept()) {
                            // The connection is the check: it is taken, then closed.
                        } catch (IOException e) {
                            return;
                        }
                    }
                }, "datacenter-port");
                accept.setDaemon(true);
                accept.start();
                socket = s;
            } catch (IOException e) {
                return new ConnectionsManager.DatacenterInfo(InetAddress.getLoopbackAddress().getHostAddress(), 0, 0);
            }
        }
        return new ConnectionsManager.DatacenterInfo(socket.getInetAddress().getHostAddress(), socket.getLocalPort(), 0);
    }
}
