/*
 * Holds the parts of a request (method, address, parameters, headers) as plain mutable state. The
 * chained methods and the setters write the same fields, and the getters read them back unchanged.
 */
package org.welnovel.messenger.okhttp.builder;

import org.welnovel.messenger.okhttp.HttpMethod;
import org.welnovel.messenger.okhttp.RequestParams;

import java.util.LinkedHashMap;
import java.util.Map;

/** Method, address, parameters and headers of a request, set one after another (HttpClient.requestOf builds it). */
public class RequestBuilder {

    /**
     * GET until a method is set.
     */
    private HttpMethod method = HttpMethod.GET;
    private String url;
    private RequestParams params;
    /**
     * Insertion order is kept, and putting a name again replaces its value in place, so each name
     * carries one value.
     */
    private final LinkedHashMap<String, String> headers = new LinkedHashMap<>();

    public RequestBuilder method(HttpMethod method) {
        this.method = method;
        return this;
    }

    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder params(RequestParams params) {
        this.params = params;
        return this;
    }

    public RequestBuilder header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    // The same description set through setters.

    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setParams(RequestParams params) {
        this.params = params;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public RequestParams getParams() {
        return params;
    }

    public Map<String, String> getHeaders() {
        // The live map, not a copy: changes made through it alter this builder's headers.
        return headers;
    }
}
