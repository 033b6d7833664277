package org.welnovel.ui.components;

/** A view's or helper's "it happened" callback; what the arguments carry is set by each caller. */
public interface ActionCallback {
    void onAction(Object... args);
}
