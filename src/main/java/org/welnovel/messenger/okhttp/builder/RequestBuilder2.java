package org.welnovel.messenger.okhttp.builder;

import org.welnovel.messenger.okhttp.HttpMethod;
import org.welnovel.messenger.okhttp.RequestParams;

import java.util.LinkedHashMap;
import java.util.Map;

/** The same request description as RequestBuilder, set through setters (HttpClient.newRequest builds it). */
public class RequestBuilder2 {

    private HttpMethod method = HttpMethod.GET;
    private String url;
    private RequestParams params;
    private final LinkedHashMap<String, String> headers = new LinkedHashMap<>();

    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setParams(RequestParams params) {
        this.params = params;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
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
        return headers;
    }
}
