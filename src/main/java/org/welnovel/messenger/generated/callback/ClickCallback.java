package org.welnovel.messenger.generated.callback;

import android.view.View;

/**
 * The click listener a data binding puts on a view whose layout sets an onClick expression: it hands the click to
 * the binding, with the number that tells the binding which expression to run.
 */
public final class ClickCallback implements View.OnClickListener {
    final ClickHandler mListener;
    final int mSourceId;

    public ClickCallback(ClickHandler listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(View callbackArg_0) {
        mListener._internalCallbackOnClick(mSourceId, callbackArg_0);
    }

    /** Implemented by a data binding with click expressions: runs the expression numbered sourceId. */
    public interface ClickHandler {
        void _internalCallbackOnClick(int sourceId, View callbackArg_0);
    }
}
