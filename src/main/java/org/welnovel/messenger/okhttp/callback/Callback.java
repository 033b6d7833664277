package org.welnovel.messenger.okhttp.callback;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The answer to a request, on the main thread: onResponse with the body read as T (the type argument of the
 * callback's class, from JSON; a String callback gets the text), or onError.
 */
public abstract class Callback<T> {

    private static final Gson gson = new Gson();

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);

    /** The type T the subclass names (String when it names none). */
    protected Type responseType() {
        Type type = getClass().getGenericSuperclass();
        Class<?> cls = getClass();
        while (!(type instanceof ParameterizedType) && cls != null && cls != Callback.class) {
            cls = cls.getSuperclass();
            type = cls != null ? cls.getGenericSuperclass() : null;
        }
        if (type instanceof ParameterizedType) {
            return ((ParameterizedType) type).getActualTypeArguments()[0];
        }
        return String.class;
    }

    @SuppressWarnings("unchecked")
    public T parseNetworkResponse(Response response, int id) throws Exception {
        String body = response.body() != null ? response.body().string() : "";
        Type type = responseType();
        if (type == String.class) {
            return (T) body;
        }
        return gson.fromJson(body, type);
    }
}
