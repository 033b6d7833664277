/*
 * The four periods are listed as settings rows, and the row equal to the "ttl" argument gets a
 * check mark. A tap calls setTtl, which sends the choice through MessagesController.setUserTtl and
 * waits for its callback. The sending flag stops a second tap from starting another request while
 * one is out. An RpcError reply shows its text and keeps the screen open; any other reply closes
 * it.
 */
package org.welnovel.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.ToastHelper;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.Cells.TextSettingsCell;
import org.welnovel.ui.components.LayoutHelper;

/**
 * The auto-delete timer of a chat ("type" 1: the private chat with the user "id"; "ttl" the
 * current one). Choosing a period saves it on the server, then the screen closes.
 */
public class TtlSettingFragment extends BaseFragment {

    /** The periods offered: off, a day, a week, a month. */
    private static final int[] PERIODS = {0, 86400, 604800, 2678400};

    /**
     * This is true from the moment a request is sent until its callback runs, whether the reply is
     * a success or an error.
     */
    private boolean sending;

    public TtlSettingFragment(Bundle args) {
        super(args);
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setTitle(LocaleController.getString("AutoDeleteMessages", R.string.AutoDeleteMessages));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });

        fragmentView = new FrameLayout(context);
        fragmentView.setBackgroundColor(Theme2.getColor("windowBackgroundGray"));
        ScrollView scrollView = new ScrollView(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(layout, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        ((FrameLayout) fragmentView).addView(scrollView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        // The default of 0 gives the Off row the check when no "ttl" is passed; a value not in
        // PERIODS checks no row.
        int current = arguments.getInt("ttl", 0);
        for (int ttl : PERIODS) {
            TextSettingsCell cell = new TextSettingsCell(context);
            // 0 shows the Off label; every other period, such as 86400 for the day row, is turned
            // into text by LocaleController.formatTTLString.
            String text = ttl == 0 ? LocaleController.getString("AutoDeleteOff", R.string.AutoDeleteOff) : LocaleController.formatTTLString(ttl);
            cell.setTextAndValue(text, ttl == current ? "\u2713" : "", true);
            cell.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
            // ttl is each row's own loop value, so every row's listener sends its own period.
            cell.setOnClickListener(v -> setTtl(ttl));
            layout.addView(cell, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        }
        return fragmentView;
    }

    private void setTtl(int ttl) {
        // Only type 1, a private chat, is handled; for any other type, or while a request is out,
        // a tap does nothing.
        if (sending || arguments.getInt("type", 0) != 1) {
            return;
        }
        sending = true;
        // The "id" argument is the user whose chat timer changes, and the reply reaches the
        // callback as args[0].
        getMessagesController().setUserTtl(arguments.getInt("id", 0), ttl, args -> {
            sending = false;
            // On an error the flag is already cleared, so the user can pick again; the toast is
            // shown only while the activity is still attached.
            if (args[0] instanceof TLRPC.RpcError) {
                Context context = getParentActivity();
                if (context != null) {
                    ToastHelper.show(((TLRPC.RpcError) args[0]).text, context, 1);
                }
                return;
            }
            // Any reply that isn't an RpcError counts as success and closes the screen.
            finishFragment();
        });
    }
}
