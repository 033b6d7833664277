/*
 * The screen shows the theme's name and two buttons, and its outcome is settled when the fragment
 * is destroyed. The applied flag decides whether onFragmentDestroy restores the earlier theme, and
 * only an Apply whose applyThemeFile call returns non-null sets it. The action bar's back item,
 * the system back and Cancel all close without setting it, so each of them falls back to the theme
 * in use before.
 */
package org.welnovel.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.app.R;
import org.welnovel.ui.ActionBar.BackDrawable;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;

import java.io.File;

/**
 * The preview of a theme file opened from a chat: the file's colours stand applied for the time
 * of the preview; "Apply" keeps them, "Cancel" or back goes to the theme in use before.
 */
public class ThemePreviewActivity extends BaseFragment {

    private final File themeFile;
    private final Theme2.ThemeInfo themeInfo;
    /**
     * It is written only by the Apply button and read once, in onFragmentDestroy.
     */
    private boolean applied;

    public ThemePreviewActivity(File file, Theme2.ThemeInfo info) {
        themeFile = file;
        themeInfo = info;
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonDrawable(new BackDrawable(false));
        actionBar.setTitle(themeInfo.getName());
        actionBar.setActionBarMenuOnItemClick(new org.welnovel.ui.ActionBar.ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // -1 is the action bar's back item; closing here leaves applied false, so the
                // earlier theme comes back.
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
        int padding = AndroidUtilities.dp(16);
        layout.setPadding(padding, padding, padding, padding);
        TextView name = new TextView(context);
        name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        name.setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"));
        name.setText(themeInfo.getName());
        layout.addView(name);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        buttons.addView(button(context, LocaleController.getString("Cancel", R.string.Cancel), v -> finishFragment()));
        buttons.addView(button(context, LocaleController.getString("ApplyTheme", R.string.ApplyTheme), v -> {
            // The flag is set before finishFragment so it is in place whenever onFragmentDestroy
            // reads it. A null result from applyThemeFile leaves it false, and the earlier theme
            // is then restored.
            applied = Theme2.applyThemeFile(themeFile, themeInfo.getName(), false) != null;
            finishFragment();
        }));
        layout.addView(buttons);
        fragmentView = layout;
        return fragmentView;
    }

    /**
     * Builds a flat text button with 16dp text and 12dp padding on every side, coloured with the
     * theme's dialogButton colour.
     */
    private static TextView button(Context context, String text, View.OnClickListener listener) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        button.setTextColor(Theme2.getColor("dialogButton"));
        int padding = AndroidUtilities.dp(12);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(listener);
        return button;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // This is skipped after a successful Apply, so the new theme stays; any other way out
        // restores the previous theme.
        if (!applied) {
            Theme2.applyPreviousTheme();
        }
    }
}
