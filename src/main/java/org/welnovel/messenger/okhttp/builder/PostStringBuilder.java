/*
 * Builds a POST whose body is a string. The content and mediaType methods only set fields, and
 * build gives RequestCall a factory that makes the okhttp Request when the call is executed, from
 * the field values at that moment.
 */
package org.welnovel.messenger.okhttp.builder;

import org.welnovel.messenger.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/** A POST request whose body is a string (JSON unless another media type is set). */
public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {

    private String content = "";
    private MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

    public PostStringBuilder content(String content) {
        // A null content becomes the empty string, so the body is always built from a non-null
        // string.
        this.content = content != null ? content : "";
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    public RequestCall build() {
        return new RequestCall(id, () -> {
            Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(mediaType, content)).tag(tag);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
            return builder.build();
        });
    }
}
