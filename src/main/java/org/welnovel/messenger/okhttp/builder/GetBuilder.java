/*
 * Builds a GET RequestCall whose request is assembled inside a lambda from the inherited url,
 * params, headers and tag, so URL errors surface when that lambda runs rather than in build().
 */
package org.welnovel.messenger.okhttp.builder;

import org.welnovel.messenger.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/** A GET request; the parameters go into the query. */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    public RequestCall build() {
        return new RequestCall(id, () -> {
            // A null url is parsed as an empty string, which HttpUrl.parse rejects, so it ends in
            // the exception below.
            HttpUrl parsed = HttpUrl.parse(url != null ? url : "");
            if (parsed == null) {
                throw new IllegalArgumentException("bad url: " + url);
            }
            HttpUrl.Builder urlBuilder = parsed.newBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            Request.Builder builder = new Request.Builder().url(urlBuilder.build()).get().tag(tag);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
            return builder.build();
        });
    }
}
