/*
 * Wraps hms_game_top_async_login, whose FrameLayout root also serves as loginNoticeView and holds
 * a LinearLayout background and a TextView. bind casts the root first, then looks up top_notice_bg
 * and top_notice_text in that order, and throws a NullPointerException naming the first one
 * missing. inflate builds the root detached, adds it to the parent only when asked, and then binds
 * it.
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

import org.welnovel.messenger.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class HmsGameTopAsyncLoginBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Uses the fully qualified form of the same FrameLayout class, and bind fills it with the root
     * view itself, so it is identical to rootView.
     */
    @NonNull
    public final android.widget.FrameLayout loginNoticeView;

    @NonNull
    public final LinearLayout topNoticeBg;

    @NonNull
    public final TextView topNoticeText;

    private HmsGameTopAsyncLoginBinding(@NonNull FrameLayout rootView, @NonNull android.widget.FrameLayout loginNoticeView, @NonNull LinearLayout topNoticeBg, @NonNull TextView topNoticeText) {
        this.rootView = rootView;
        this.loginNoticeView = loginNoticeView;
        this.topNoticeBg = topNoticeBg;
        this.topNoticeText = topNoticeText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    @SuppressWarnings("UnnecessaryLocalVariable")
    public static HmsGameTopAsyncLoginBinding bind(@NonNull View view) {
        // Leaves the block with the id of the first view that is missing.
        int id;
        missingId: {
            // The root is cast before any lookup, so a root of the wrong type fails with
            // ClassCastException before any missing child is reported.
            android.widget.FrameLayout loginNoticeView = (android.widget.FrameLayout) view;

            id = R.id.top_notice_bg;
            // findChildViewById searches below the root, which is why the root itself needs no
            // lookup.
            LinearLayout topNoticeBg = ViewBindings.findChildViewById(view, id);
            if (topNoticeBg == null) {
                break missingId;
            }

            id = R.id.top_notice_text;
            TextView topNoticeText = ViewBindings.findChildViewById(view, id);
            if (topNoticeText == null) {
                break missingId;
            }

            return new HmsGameTopAsyncLoginBinding((FrameLayout) view, loginNoticeView, topNoticeBg, topNoticeText);
        }
        // If top_notice_bg is present but top_notice_text is absent, id last held
        // R.id.top_notice_text and the message names that resource.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static HmsGameTopAsyncLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HmsGameTopAsyncLoginBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent set to true requires a non-null parent, because addView is called on it
        // directly.
        View root = inflater.inflate(R.layout.hms_game_top_async_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
