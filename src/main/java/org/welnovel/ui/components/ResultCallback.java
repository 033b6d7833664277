package org.welnovel.ui.components;

/**
 * Hears the result of an operation. A listener overrides the typed form (one result) or the
 * untyped form (the results as arguments); a typed result reaches an untyped listener as its only
 * argument.
 */
public interface ResultCallback<T> {

    default void onResult(T result) {
        onResult(new Object[]{result});
    }

    default void onResult(Object... args) {
    }
}
