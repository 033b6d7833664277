/*
 * Builds a contact-list header: a 48dp search bar stacked above a 64dp share row holding an icon
 * and a label, both mirrored for right-to-left locales. Tapping the search bar opens search mode,
 * and tapping the share row calls the registered ShareListener. Search callbacks go straight to
 * the inner SearchView. setShareListener must be called before the share row can be tapped,
 * because the click handler calls the listener without a null check.
 */
package org.welnovel.ui.Contact;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.SearchView;

public class ContactShareView extends FrameLayout {

    /**
     * Stays null until setShareListener is called; it is read only when the share row is clicked.
     */
    private ShareListener shareListener;
    private SearchView searchView = null;

    public ContactShareView(@NonNull Context context) {
        super(context);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        addView(layout);

        searchView = new SearchView(context);
        searchView.setHint(LocaleController.getString("SearchContact", R.string.SearchContact));
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard stops repeated taps from restarting the show animation while search
                // mode is already open.
                if (!searchView.isSearchMode()) {
                    searchView.showSearchAnimated();
                }
            }
        });
        layout.addView(searchView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, AndroidUtilities.dp(48)));

        FrameLayout shareLayout = new FrameLayout(context);
        // The colour comes straight from the dark-theme check, near-black in dark mode and white
        // otherwise, rather than from a theme colour key.
        shareLayout.setBackgroundColor((Color.parseColor(Theme2.isDarkTheme() ? "#ff1c1c1e" : "#ffffffff")));
        shareLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                shareListener.onShareClick();
            }
        });
        layout.addView(shareLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, AndroidUtilities.dp(64)));

        ImageView imageView = new ImageView(context);
        // Vertically centred, and pinned to the right edge in RTL or the left edge otherwise, with
        // 16dp margins on both sides.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | (LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT));
        layoutParams.setMargins(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), 0);
        Drawable drawable = getResources().getDrawable(R.drawable.icon_contact_sharepotato);
        // MULTIPLY tints the icon's pixels with the theme's light colour.
        drawable.setColorFilter(Theme2.getColor("key_global_light_color"), PorterDuff.Mode.MULTIPLY);
        imageView.setImageDrawable(drawable);
        shareLayout.addView(imageView, layoutParams);

        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        textView.setText(LocaleController.getString("SharePotato", R.string.SharePotato));
        textView.setTextColor(Theme2.getColor(Theme2.key_windowBackgroundWhiteBlackText));
        layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | (LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT));
        // The 59dp margin goes on the same leading edge as the icon, left in LTR and right in RTL,
        // so the label starts past the icon instead of overlapping it.
        layoutParams.setMargins(LocaleController.isRTL ? 0 : AndroidUtilities.dp(59), 0, LocaleController.isRTL ? AndroidUtilities.dp(59) : 0, 0);
        shareLayout.addView(textView, layoutParams);
    }

    public SearchView getSearchView() {
        return searchView;
    }

    public void setShareListener(ShareListener listener) {
        shareListener = listener;
    }

    public void setSearchListener(SearchView.SearchCallback callback) {
        searchView.setCallback(callback);
    }

    /**
     * Does the same as setSearchListener; both forward the callback to searchView.
     */
    public void setSearchCallback(SearchView.SearchCallback callback) {
        searchView.setCallback(callback);

    }

    /**
     * Implemented by the host to react when the share row is tapped.
     */
    public interface ShareListener {
        void onShareClick();
    }
}
