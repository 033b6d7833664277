package org.welnovel.ui.components;

import android.content.Context;

import org.welnovel.ui.myviews.EmptyView;

/**
 * The empty view of a list that can be searched: a loading state while results come in, then the
 * "no result" text.
 */
public class NoResultView extends EmptyView {

    public NoResultView(Context context) {
        super(context);
    }
}
