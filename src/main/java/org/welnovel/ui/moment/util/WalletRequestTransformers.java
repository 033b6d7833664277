package org.welnovel.ui.moment.util;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The threading of the app's requests: the work runs on the io scheduler and its results arrive
 * on the main thread; the timeout forms fail a request that gives no answer in time.
 */
public final class WalletRequestTransformers {

    /** Seconds a request may take before it fails with a timeout. */
    public static final long REQUEST_TIMEOUT_SECONDS = 30;

    private WalletRequestTransformers() {
    }

    public static <T> ObservableTransformer<T, T> ioMainTransformer() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return ioMainTransformer();
    }

    public static <T> ObservableTransformer<T, T> ioToMain() {
        return ioMainTransformer();
    }

    /** A reply model of a request: read on the io scheduler, delivered on the main thread. */
    public static <T> ObservableTransformer<T, T> modelTransformer() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** As {@link #ioMainTransformer()}, failing when no reply comes within the timeout. */
    public static <T> ObservableTransformer<T, T> timeoutTransformer() {
        return WalletRequestTransformers::withTimeout;
    }

    public static <T> Observable<T> withTimeout(Observable<T> upstream) {
        return upstream.timeout(REQUEST_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> ObservableSource<T> withModelMapping(Observable<T> upstream) {
        return upstream.observeOn(AndroidSchedulers.mainThread());
    }
}
