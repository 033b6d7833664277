package org.welnovel.ui.components;

/**
 * A general callback of the app's managers and views: whatever the operation yields (a reply, an
 * error, a flag, a list ...) arrives as the arguments of {@link #run}. Unlike
 * {@link org.welnovel.tgnet.RequestDelegate}, which receives the server's reply to one request, the
 * meaning of the arguments is set by each operation.
 */
public interface RequestDelegate {
    void run(Object... args);
}
