/*
 * Builds a POST RequestCall whose url-encoded form body is made from the inherited params when the
 * lambda runs, with the headers and tag added afterwards.
 */
package org.welnovel.messenger.okhttp.builder;

import org.welnovel.messenger.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/** A POST request of form fields. */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

    @Override
    public RequestCall build() {
        return new RequestCall(id, () -> {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null parameter value is sent as an empty field rather than dropped.
                form.add(entry.getKey(), entry.getValue() != null ? entry.getValue() : "");
            }
            Request.Builder builder = new Request.Builder().url(url).post(form.build()).tag(tag);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
            return builder.build();
        });
    }
}
