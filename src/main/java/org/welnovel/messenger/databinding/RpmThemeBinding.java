/*
 * Wraps the layout_rpm_theme layout, whose root is a ScrollView, exposing a LinearLayout, a
 * RecyclerListView and two TextViews. inflate creates the view tree and passes it to bind, which
 * finds the four children by id and then either builds the binding or throws naming the first one
 * missing.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.welnovel.messenger.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.ui.components.common.RecyclerListView;

public final class RpmThemeBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final LinearLayout themeLayout;

    @NonNull
    public final RecyclerListView themeListView;

    @NonNull
    public final TextView themeText;

    @NonNull
    public final TextView themeTitle;

    private RpmThemeBinding(@NonNull ScrollView rootView, @NonNull LinearLayout themeLayout,
            @NonNull RecyclerListView themeListView, @NonNull TextView themeText,
            @NonNull TextView themeTitle) {
        this.rootView = rootView;
        this.themeLayout = themeLayout;
        this.themeListView = themeListView;
        this.themeText = themeText;
        this.themeTitle = themeTitle;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static RpmThemeBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut with no parent and no attach; the caller places getRoot() wherever it needs it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RpmThemeBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached, so the returned view is the ScrollView root itself; a non-null
        // parent still supplies layout params, and it must be non-null whenever attachToParent is
        // true, since addView is called on it.
        View root = inflater.inflate(R.layout.layout_rpm_theme, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RpmThemeBinding bind(@NonNull View rootView) {
        // After the block, id names the lookup that failed; for example, if only themeText is
        // missing, themeLayout and themeListView pass and id is R.id.themeText when the exception
        // is built.
        int id;
        missingId: {
            id = R.id.themeLayout;
            LinearLayout themeLayout = ViewBindings.findChildViewById(rootView, id);
            if (themeLayout == null) {
                break missingId;
            }

            id = R.id.themeListView;
            RecyclerListView themeListView = ViewBindings.findChildViewById(rootView, id);
            if (themeListView == null) {
                break missingId;
            }

            id = R.id.themeText;
            TextView themeText = ViewBindings.findChildViewById(rootView, id);
            if (themeText == null) {
                break missingId;
            }

            id = R.id.themeTitle;
            TextView themeTitle = ViewBindings.findChildViewById(rootView, id);
            if (themeTitle == null) {
                break missingId;
            }

            // The cast requires the layout root to be a ScrollView, which getRoot then returns
            // with that type.
            return new RpmThemeBinding((ScrollView) rootView, themeLayout, themeListView,
                themeText, themeTitle);
        }
        // Converts the integer id to its resource name so the exception message says which view is
        // absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
