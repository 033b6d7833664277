package org.welnovel.ui.components;

/** Hears the outcome of a controller's request: its results on success, the error otherwise. */
public interface RequestCallback {

    void onSuccess(Object... response);

    default void onError(Object error) {
    }

    /** The error as text; a callback that takes any error object gets it there. */
    default void onError(String error) {
        onError((Object) error);
    }
}
