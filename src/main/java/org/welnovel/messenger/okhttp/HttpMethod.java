package org.welnovel.messenger.okhttp;

/** The HTTP methods the requests use. */
public enum HttpMethod {
    GET, POST, PUT, DELETE, HEAD, PATCH;

    public boolean hasBody() {
        return this == POST || this == PUT || this == PATCH || this == DELETE;
    }
}
