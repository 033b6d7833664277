/*
 * Holds the settings shared by the request builders; each setter returns this cast to T, the
 * concrete builder type, so chained calls still reach the subclass's build().
 */
package org.welnovel.messenger.okhttp.builder;

import org.welnovel.messenger.okhttp.request.RequestCall;

import java.util.LinkedHashMap;

/** The common part of the chained builders: address, headers, form/query parameters, an id for the callback. */
@SuppressWarnings("unchecked")
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {

    protected String url;
    protected Object tag;
    /**
     * These maps keep insertion order: a repeated key replaces its earlier value but keeps its
     * first position, so only one header or parameter is sent per name.
     */
    protected final LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    protected int id;

    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    public T id(int id) {
        this.id = id;
        return (T) this;
    }

    public T addHeader(String key, String val) {
        headers.put(key, val);
        return (T) this;
    }

    public T addParams(String key, String val) {
        params.put(key, val);
        return (T) this;
    }

    public abstract RequestCall build();
}
