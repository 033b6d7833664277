/*
 * Holds direct references to the nine required child views of one close-notification item, whose
 * root is a LinearLayout. Both switch fields use the Switch class imported from the app's own
 * ui.components package, not android.widget.Switch. Views come from either inflating the item
 * layout or binding an existing tree, and bind fails fast with a NullPointerException naming the
 * first id it cannot find.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.components.Switch;

public final class StatesCloseNotifyItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Switch syncToMomentSwitch;

    @NonNull
    public final View divider;

    @NonNull
    public final LinearLayout bottomLayout;

    @NonNull
    public final FrameLayout syncToMomentLayout;

    @NonNull
    public final Switch secondarySwitch;

    @NonNull
    public final TextView clearStatusText;

    @NonNull
    public final TextView labelText;

    @NonNull
    public final TextView promptText;

    @NonNull
    public final TextView syncToMomentText;

    /**
     * Private constructor fed only by bind, so every field it sets has already been checked
     * non-null.
     */
    private StatesCloseNotifyItemBinding(@NonNull LinearLayout rootView, @NonNull Switch cbSync2Moment, @NonNull View divider, @NonNull LinearLayout layoutBottom, @NonNull FrameLayout layoutSync2Moment, @NonNull Switch switch0, @NonNull TextView tvClearStatus, @NonNull TextView tvLabel, @NonNull TextView tvPrompt, @NonNull TextView tvSync2Moment) {
        this.rootView = rootView;
        this.syncToMomentSwitch = cbSync2Moment;
        this.divider = divider;
        this.bottomLayout = layoutBottom;
        this.syncToMomentLayout = layoutSync2Moment;
        this.secondarySwitch = switch0;
        this.clearStatusText = tvClearStatus;
        this.labelText = tvLabel;
        this.promptText = tvPrompt;
        this.syncToMomentText = tvSync2Moment;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StatesCloseNotifyItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates the item with no parent, so the root gets no container layout params and is not
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static StatesCloseNotifyItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the item's own root comes back; when a parent is given, it
        // still supplies layout params for that root.
        View root = inflater.inflate(R.layout.states_activity_close_nofity_item_layout, parent, false);
        // parent must be non-null when attachToParent is true, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StatesCloseNotifyItemBinding bind(@NonNull View rootView) {
        // Resolve each required child view; the first missing one breaks out with its id.
        int id;
        missingId: {
            // id is set before every lookup so the code after the labeled block knows which view
            // was missing.
            id = R.id.cbSync2Moment;
            // The found view must be an instance of the imported Switch component.
            Switch syncToMomentSwitch = ViewBindings.findChildViewById(rootView, id);
            if (syncToMomentSwitch == null) {
                break missingId;
            }
            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }
            id = R.id.layoutBottom;
            LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
            if (bottomLayout == null) {
                break missingId;
            }
            id = R.id.layoutSync2Moment;
            FrameLayout syncToMomentLayout = ViewBindings.findChildViewById(rootView, id);
            if (syncToMomentLayout == null) {
                break missingId;
            }
            id = R.id.switch0;
            Switch secondarySwitch = ViewBindings.findChildViewById(rootView, id);
            if (secondarySwitch == null) {
                break missingId;
            }
            id = R.id.tvClearStatus;
            TextView clearStatusText = ViewBindings.findChildViewById(rootView, id);
            if (clearStatusText == null) {
                break missingId;
            }
            id = R.id.tvLabel;
            TextView labelText = ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }
            id = R.id.tvPrompt;
            TextView promptText = ViewBindings.findChildViewById(rootView, id);
            if (promptText == null) {
                break missingId;
            }
            id = R.id.tvSync2Moment;
            TextView syncToMomentText = ViewBindings.findChildViewById(rootView, id);
            if (syncToMomentText == null) {
                break missingId;
            }

            // The cast requires the layout root to be a LinearLayout; a different root type throws
            // ClassCastException.
            return new StatesCloseNotifyItemBinding((LinearLayout) rootView, syncToMomentSwitch,
                    divider, bottomLayout, syncToMomentLayout, secondarySwitch, clearStatusText,
                    labelText, promptText, syncToMomentText);
        }
        // Reached only by a break; for example, if tvPrompt is absent, id still equals
        // R.id.tvPrompt and getResourceName turns it into a readable name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
