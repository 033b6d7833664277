/*
 * Wraps item_rpm_theme, a LinearLayout root that holds a theme image and a theme name TextView.
 * bind looks them up in that order and throws a NullPointerException naming the first id missing.
 * inflate builds the root detached, adds it to the parent when asked, and then binds it.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.welnovel.messenger.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemRpmThemeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView themeImg;

    @NonNull
    public final TextView themeName;

    private ItemRpmThemeBinding(@NonNull LinearLayout rootView, @NonNull ImageView themeImg, @NonNull TextView themeName) {
        this.rootView = rootView;
        this.themeImg = themeImg;
        this.themeName = themeName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    @SuppressWarnings("UnnecessaryLocalVariable")
    public static ItemRpmThemeBinding bind(@NonNull View view) {
        // Leaves the block with the id of the first view that is missing.
        int id;
        // Each lookup stores its id before searching, so breaking out carries that id to the error
        // path below.
        missingId: {
            id = R.id.themeImg;
            ImageView themeImg = ViewBindings.findChildViewById(view, id);
            if (themeImg == null) {
                break missingId;
            }

            id = R.id.themeName;
            TextView themeName = ViewBindings.findChildViewById(view, id);
            if (themeName == null) {
                break missingId;
            }

            // A root that is not a LinearLayout throws ClassCastException here.
            return new ItemRpmThemeBinding((LinearLayout) view, themeImg, themeName);
        }
        // With themeImg found and themeName absent, id last held R.id.themeName, so the message is
        // "Missing required view with ID: " followed by its "package:id/themeName" name.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ItemRpmThemeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemRpmThemeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params while the view stays detached, and when attachToParent
        // is true the parent must not be null.
        View root = inflater.inflate(R.layout.item_rpm_theme, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
