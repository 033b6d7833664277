/*
 * Keeps one TCP connection to a host and port, encrypting outgoing data and splitting incoming
 * bytes into packets for a listener. connect() posts openConnection to the send task. That method
 * resolves the host, opens the socket, creates a session key and reports onConnected. It then
 * re-posts any data queued while offline and schedules receiveLoop on the receive task by way of
 * the UI thread. The first packet sent after connecting is built with PacketCipher.encryptRsaAes
 * from the session key and RSA public key, and later ones with encryptAes and the session key
 * alone. disconnect() clears that flag, closes the streams and socket and recycles both tasks,
 * after which send() drops data.
 */
package org.welnovel.plugin.update.connection;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.util.ArrayDeque;
import java.util.Queue;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.BackgroundTask;
import org.welnovel.messenger.FileLog;

public class EncryptedConnection {

    private final String host;
    private final int port;

    /**
     * Used by the one-argument constructor; the two timeouts are in milliseconds, 7 s for
     * socket.connect and 30 s for each blocking read.
     */
    private static final int DEFAULT_PORT = 8443;
    private static final int CONNECT_TIMEOUT = 7000;
    private static final int SOCKET_TIMEOUT = 30000;
    /**
     * Size of the buffer each read in receiveLoop fills; only the bytes actually read are passed
     * to the packet reader.
     */
    private static final int BUFFER_SIZE = 8192;

    /**
     * Both tasks become null in disconnect, which is why send and startReceiving check for null
     * before posting.
     */
    private BackgroundTask sendQueue, receiveQueue;

    private Socket socket;

    private BufferedInputStream inputStream;
    private BufferedOutputStream outputStream;

    private final PacketCipher.PacketReader packetReader;

    /**
     * connected is set by openConnection and cleared by disconnect, and receiveLoop runs only
     * while it is true; connecting stops connect() from starting a second open while one is in
     * progress.
     */
    private boolean connected = false;
    private volatile boolean connecting = false;
    /**
     * Becomes true after the first full-mode packet and false again in disconnect, so each new
     * connection starts in full mode.
     */
    private volatile boolean sessionSent = false;

    /**
     * Holds data passed to send before the connection is up; every access locks on the queue
     * itself, and disconnect clears it.
     */
    private final Queue<byte[]> pendingQueue = new ArrayDeque<>();

    /**
     * A new key is generated on each successful open and stays null until then.
     */
    private byte[] sessionKey;
    /**
     * Starts as the default key from SessionKeys and can be replaced by setPublicKey; while it is
     * null, full-mode packets cannot be built.
     */
    private byte[] publicKey;

    private ConnectionListener listener;

    /**
     * Callbacks arrive on worker threads: onConnected and onConnectFailed on the send task,
     * onPacketReceived on the receive task, onError on either, and onDisconnected on whichever
     * thread calls disconnect.
     */
    public interface ConnectionListener {
        void onConnected();
        void onDisconnected();
        void onError(Exception e);
        void onPacketReceived(byte[] data);
        void onConnectFailed(Exception e);
    }

    public EncryptedConnection(String host) {
        this(host, DEFAULT_PORT);
    }

    public EncryptedConnection(String host, int port) {
        this.host = host;
        this.port = port;

        this.sendQueue = new BackgroundTask("Connection-Send-" + host + ":" + port);
        this.receiveQueue = new BackgroundTask("Connection-Receive-" + host + ":" + port);

        this.packetReader = new PacketCipher.PacketReader();

        publicKey = SessionKeys.getDefaultPublicKey();
        FileLog.debug("Connection created for " + host + ":" + port + " " + this);
    }

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    public void setPublicKey(byte[] key) {
        this.publicKey = key;
    }

    public byte[] getSessionKey() {
        return sessionKey;
    }

    /**
     * 获取当前连接使用的公钥
     */
    public byte[] getPublicKey() {
        return publicKey;
    }

    /**
     * connecting is set here before posting and is cleared by openConnection, either in its
     * finally block or on the unknown-host path.
     */
    public synchronized void connect() {
        if (isConnected()) {
            FileLog.debug("Already connected to " + host + ":" + port);
            return;
        }

        if (connecting) {
            FileLog.debug("Already connecting to " + host + ":" + port);
            return;
        }
        connecting = true;

        sendQueue.postRunnable(this::openConnection);
    }

    private void openConnection() {
        InetAddress[] addresses = null;
        try {
            // A lookup failure returns before the try with the finally block, so connecting has to
            // be reset here.
            addresses = InetAddress.getAllByName(host);
        } catch (UnknownHostException e) {
            FileLog.error("Unknown host: " + e.getMessage());
            connecting = false;
            if (listener != null) listener.onConnectFailed(e);
            return;
        }

        try {
            FileLog.debug("Connecting to " + host + ":" + port);
            socket = new Socket();
            // Only the first resolved address is tried.
            if (addresses.length > 0) {
                InetAddress address = addresses[0];
                FileLog.debug("Resolved address: " + address.getHostAddress());
                SocketAddress socketAddress = new InetSocketAddress(address, port);
                socket.connect(socketAddress, CONNECT_TIMEOUT);
            }
            // A read blocking longer than this throws SocketTimeoutException, an IOException,
            // which ends receiveLoop and disconnects.
            socket.setSoTimeout(SOCKET_TIMEOUT);
            // Disables Nagle's algorithm so each small packet is sent at once rather than held for
            // coalescing.
            socket.setTcpNoDelay(true);

            inputStream = new BufferedInputStream(socket.getInputStream());
            outputStream = new BufferedOutputStream(socket.getOutputStream());

            // sessionSent is false at this point, either from construction or from disconnect, so
            // the first send after this uses full mode.
            sessionKey = SessionKeys.generateSessionKey();
            connected = true;

            FileLog.debug("Connected successfully");
            if (listener != null) listener.onConnected();

            // Queued items are re-posted through send, so they run on the send task after this
            // runnable, now that connected is true, in their original order.
            flushPendingQueue();

            AndroidUtilities.runOnUIThread(this::startReceiving);
        } catch (Exception e) {
            FileLog.errorWithCause("Connection failed: " + e.getMessage(), e);
            connected = false;
            if (listener != null) listener.onConnectFailed(e);
        } finally {
            connecting = false;
        }
    }

    //发送数据
    public void send(byte[] data) {
        // Reading the field into a local means a disconnect that nulls sendQueue between the check
        // and the post cannot cause a null dereference.
        BackgroundTask queue = sendQueue;
        if (queue == null) {
            FileLog.warning("Connection closed, data dropped");
            return;
        }
        queue.postRunnable(() -> sendEncrypted(data));
    }

    private void sendEncrypted(byte[] data) {
        // Data sent before openConnection finishes lands here and is re-posted by
        // flushPendingQueue once connected.
        if (!isConnected()) {
            synchronized (pendingQueue) {
                pendingQueue.add(data);
                FileLog.debug("Not connected yet, data queued (pending: " + pendingQueue.size() + ")");
                return;
            }
        }

        if (outputStream == null) {
            FileLog.warning("outputStream is null");
            return;
        }

        try {
            byte[] packet ;

            // Example: after connect, the first send finds sessionSent false and uses RSA plus
            // AES, then sets the flag; the second send uses AES only.
            if(sessionSent && sessionKey!=null){
                packet = PacketCipher.encryptAes(data, sessionKey);
                FileLog.debug("Using simplified mode (AES only)");
            }else{
                // The data is dropped without an error callback, and sessionSent stays false.
                if (publicKey == null) {
                    FileLog.error("RSA public key not set, cannot send data");
                    return;
                }

                packet = PacketCipher.encryptRsaAes(data, sessionKey, publicKey);
                FileLog.debug("Using full mode (RSA + AES)");
                setSessionSent(true);
            }

            outputStream.write(packet);
            outputStream.flush();

            FileLog.debug("Send data: " + data.length + " bytes (encrypted bytes: " + packet.length + ")");

        } catch (Exception e) {
            FileLog.errorWithCause("Failed to send data: " + e.getMessage(), e);
            if (listener != null) listener.onError(e);
        }
    }

    /**
     * The lock is held only while items are moved, because send just posts them and encryption
     * happens later on the send task.
     */
    private void flushPendingQueue() {
        synchronized (pendingQueue) {
            if (!pendingQueue.isEmpty()) {
                FileLog.debug("Flushing pending send queue: " + pendingQueue.size() + " items");
                while (!pendingQueue.isEmpty()) {
                    byte[] data = pendingQueue.poll();
                    if (data != null) {
                        send(data);
                    }
                }
            }
        }
    }

    private void startReceiving() {
        if (receiveQueue == null) {
            return;
        }
        receiveQueue.postRunnable(this::receiveLoop);
    }

    /**
     * Reads until connected goes false, end of stream or an IOException, passing each chunk to the
     * packet reader and handing every complete packet to the listener.
     */
    private void receiveLoop() {
        byte[] buffer = new byte[BUFFER_SIZE];
        try {
            while (connected) {
                int len = inputStream.read(buffer);
                if (len == -1) {
                    FileLog.debug("Server closed connection");
                    disconnect();
                    break;
                }
                else if (len > 0) {
                    // 用分包器处理收到的数据
                    byte[] packet = packetReader.readPacket(buffer, 0, len);
                    // An exception from the listener is caught per packet, so one failing packet
                    // does not end the loop or lose the rest.
                    while (packet != null) {
                        try {
                            FileLog.debug("Received packet: " + packet.length + " bytes");
                            if (listener != null) listener.onPacketReceived(packet);
                        } catch (Exception e) {
                            FileLog.errorWithCause("Failed to process packet: " + e.getMessage(), e);
                            if (listener != null) listener.onError(e);
                        }
                        // 继续尝试拼同一次缓冲剩下的分包
                        packet = packetReader.readPacket(new byte[0], 0, 0);
                    }
                }
                else {
                    FileLog.debug("No data read from inputStream");
                }
            }
        } catch (IOException e) {
            // When connected is already false, the exception came from disconnect closing the
            // stream, so it is ignored.
            if (connected) {
                disconnect();
                FileLog.errorWithCause("Failed to receive message: " + e.getMessage(), e);
                if (listener != null) listener.onError(e);
            }
        }
    }


    /**
     * Clearing the flags first stops receiveLoop and makes the IOException caused by closing the
     * stream silent; the method can run on any thread.
     */
    public void disconnect() {
        connected = false;
        connecting = false;
        setSessionSent(false);

        synchronized (pendingQueue) {
            pendingQueue.clear();
        }

        try {
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
        } catch (IOException e) {
            FileLog.errorWithCause("Failed to close inputStream", e);
        }

        try {
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
        } catch (IOException e) {
            FileLog.errorWithCause("Failed to close outputStream", e);
        }

        try {
            if (socket != null && !socket.isClosed()) {
                socket.close();
                socket = null;
            }
        } catch (IOException e) {
            FileLog.errorWithCause("Failed to close socket", e);
        }

        FileLog.debug("Connection closed");
        // Called on every disconnect, even when no connection was ever made.
        if (listener != null) listener.onDisconnected();

        if (sendQueue != null) {
            sendQueue.recycle();
            sendQueue = null;
        }
        if (receiveQueue != null) {
            receiveQueue.recycle();
            receiveQueue = null;
        }

        // Discards any partially assembled packet so it cannot mix with data from a later
        // connection.
        if (packetReader != null) {
            packetReader.reset();
        }
    }

    /**
     * Requires both the flag and an open socket, so a socket closed from elsewhere reads as
     * disconnected even before disconnect runs.
     */
    public boolean isConnected() {
        return connected && socket != null && socket.isConnected() && !socket.isClosed();
    }

    public boolean isConnecting() {
        return connecting;
    }

    public boolean isSessionSent() {
        return sessionSent;
    }

    private void setSessionSent(boolean sessionSent) {
        this.sessionSent = sessionSent;
        if (sessionSent) {
            FileLog.debug("Session protocol sent, subsequent data will use simplified encryption mode");
        }
    }

}
