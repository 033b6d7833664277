package org.welnovel.ui;

import android.view.View;

/**
 * A click listener that does nothing: set on a view that covers others (the wallet welcome
 * screens), it takes the clicks so they do not reach the views underneath.
 */
public class NoOpClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
    }
}
