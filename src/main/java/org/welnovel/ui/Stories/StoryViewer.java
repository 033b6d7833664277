package org.welnovel.ui.Stories;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.Stories.ui.StoryFragmentHost;

/**
 * Opens a dialog's stories over a screen (the screen's getStoryViewer): the stories screen is pushed on the
 * screen's stack, and the close listener, when set, runs once it is shown.
 */
public class StoryViewer {

    /** Where the row of a dialog is on the screen (the viewer opens from it); null when it is not shown. */
    public interface PlaceProvider {
        View findView(long dialogId);
    }

    private final BaseFragment fragment;
    private Runnable onCloseListener;

    public StoryViewer(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public void setOnCloseListener(Runnable listener) {
        onCloseListener = listener;
    }

    /** Shows the stories of dialogId, when its row (as placeProvider finds it) is still on the screen. */
    public void open(Activity activity, long dialogId, PlaceProvider placeProvider) {
        if (activity == null || (placeProvider != null && placeProvider.findView(dialogId) == null)) {
            return;
        }
        Bundle args = new Bundle();
        args.putLong("dialog_id", dialogId);
        fragment.presentFragment(new StoryFragmentHost(args, null));
        Runnable listener = onCloseListener;
        onCloseListener = null;
        if (listener != null) {
            listener.run();
        }
    }
}
