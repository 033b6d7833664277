/*
 * Runs a request built lazily by a factory: execute first asks the factory for the Request, then
 * enqueues it on the okhttp client and turns each outcome into one onError or onResponse posted to
 * the main thread. A factory failure never reaches the network and is reported with an UnsentCall.
 * The call field holds the latest attempt so that cancel can stop it; before execute, cancel does
 * nothing.
 */
package org.welnovel.messenger.okhttp.request;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.okhttp.HttpClient;
import org.welnovel.messenger.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/** A built request: execute sends it through HttpClient and hands the result to the callback on the main thread. */
public class RequestCall {

    private final int id;
    private final Callable<Request> requestFactory;
    private Call call;

    public RequestCall(int id, Callable<Request> requestFactory) {
        this.id = id;
        this.requestFactory = requestFactory;
    }

    public Call getCall() {
        return call;
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    public <T> void execute(final Callback<T> callback) {
        final Request request;
        try {
            // The factory runs here, on the caller's thread, so a bad address or any other build
            // error surfaces now rather than on a network thread.
            request = requestFactory.call();
        } catch (Exception e) {
            call = new UnsentCall(e);
            if (callback != null) {
                AndroidUtilities.runOnUIThread(() -> callback.onError(call, e, id));
            }
            return;
        }
        // Stored before enqueue so that cancel can reach the call while it is in flight.
        call = HttpClient.getInstance(null).getClient().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    AndroidUtilities.runOnUIThread(() -> callback.onError(call, e, id));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // With no callback the response is still closed, so its connection is released.
                if (callback == null) {
                    response.close();
                    return;
                }
                try {
                    // isSuccessful is true only for codes 200 to 299. A 404, for example, becomes
                    // an IOException whose text starts with "request failed: 404".
                    if (!response.isSuccessful()) {
                        IOException e = new IOException("request failed: " + response.code() + " " + response.message());
                        AndroidUtilities.runOnUIThread(() -> callback.onError(call, e, id));
                        return;
                    }
                    // Parsing reads the body here, on okhttp's callback thread, and only the
                    // parsed value is posted to the main thread.
                    final T result = callback.parseNetworkResponse(response, id);
                    AndroidUtilities.runOnUIThread(() -> callback.onResponse(result, id));
                } catch (Exception e) {
                    AndroidUtilities.runOnUIThread(() -> callback.onError(call, e, id));
                } finally {
                    // Runs on every path, the early return included, so the body is closed whether
                    // it was read or not.
                    response.close();
                }
            }
        });
    }

    /**
     * The call of a request that could not be built (no or a bad address): it was never sent, and
     * running it fails with the reason. Callbacks get it so that their call is never null.
     */
    static final class UnsentCall implements Call {
        private final Exception reason;
        private volatile boolean canceled;

        UnsentCall(Exception reason) {
            this.reason = reason;
        }

        @Override
        public Request request() {
            throw new IllegalStateException("request not built", reason);
        }

        @Override
        public Response execute() throws IOException {
            throw new IOException("request not built", reason);
        }

        @Override
        public void enqueue(okhttp3.Callback responseCallback) {
            // Reports the failure at once, on the caller's thread, instead of queuing it.
            responseCallback.onFailure(this, new IOException("request not built", reason));
        }

        @Override
        public void cancel() {
            canceled = true;
        }

        @Override
        public boolean isExecuted() {
            return false;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public okio.Timeout timeout() {
            return okio.Timeout.NONE;
        }

        @Override
        public Call clone() {
            return new UnsentCall(reason);
        }
    }
}
