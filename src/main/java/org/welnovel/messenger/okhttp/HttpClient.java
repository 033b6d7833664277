package org.welnovel.messenger.okhttp;

import org.welnovel.messenger.okhttp.builder.RequestBuilder;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The app's HTTP client and the conversion of its request builders into OkHttp requests. The addresses come
 * from the callers' settings (UrlConfig); with none set, building the request fails and the caller's error
 * path runs.
 */
public class HttpClient {

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static volatile HttpClient Instance;

    private final OkHttpClient client;

    public HttpClient(OkHttpClient okHttpClient) {
        OkHttpClient.Builder builder = okHttpClient != null ? okHttpClient.newBuilder() : new OkHttpClient.Builder();
        client = builder
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /** The shared client (made from okHttpClient's settings the first time, or from defaults when null). */
    public static HttpClient getInstance(OkHttpClient okHttpClient) {
        HttpClient localInstance = Instance;
        if (localInstance == null) {
            synchronized (HttpClient.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new HttpClient(okHttpClient);
                }
            }
        }
        return localInstance;
    }

    public static HttpClient getInstance() {
        return getInstance(null);
    }

    public OkHttpClient getClient() {
        return client;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    /** A request of method to url: GET and HEAD carry the parameters in the query, the others as a JSON body. */
    public static Request.Builder request(HttpMethod method, String url, RequestParams params, Map<String, String> headers) {
        if (url == null) {
            throw new IllegalArgumentException("no url");
        }
        HttpMethod m = method != null ? method : HttpMethod.GET;
        Request.Builder builder = new Request.Builder();
        if (m.hasBody()) {
            builder.url(url);
            builder.method(m.name(), RequestBody.create(JSON, params != null ? params.toJson() : "{}"));
        } else {
            HttpUrl parsed = HttpUrl.parse(url);
            if (parsed == null) {
                throw new IllegalArgumentException("bad url: " + url);
            }
            HttpUrl.Builder urlBuilder = parsed.newBuilder();
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.getParams().entrySet()) {
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
                }
            }
            builder.url(urlBuilder.build());
            builder.method(m.name(), null);
        }
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        return builder;
    }

    public static Request.Builder requestOf(RequestBuilder builder) {
        return request(builder.getMethod(), builder.getUrl(), builder.getParams(), builder.getHeaders());
    }

    public static Request.Builder newRequest(RequestBuilder builder) {
        return requestOf(builder);
    }
}
