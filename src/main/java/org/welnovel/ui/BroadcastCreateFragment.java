/*
 * Builds a screen that creates a channel from a title and a description, laid out as two fields in
 * a vertical layout. The action bar's back item closes the screen, and its done item calls
 * createBroadcast. createBroadcast trims the title and shakes the field if the title is empty;
 * otherwise it sends the generic call API_CREATE_BROADCAST with "title" and "about". When the
 * reply is an RpcError, its text is shown as a toast. When the reply is Updates with at least one
 * chat, the first chat is stored and a ChatActivity is opened on its id.
 */
package org.welnovel.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.EditTextBoldCursor;
import org.welnovel.ui.components.LayoutHelper;

import hppz.izmzo.tezssysh.R;

/**
 * Creates a channel (a broadcast: only its admins write, everyone else reads): its name and
 * description; done creates it on the server and opens it.
 */
public class BroadcastCreateFragment extends BaseFragment {

    /** Code of the generic call that creates a channel. */
    public static final long API_CREATE_BROADCAST = 701;
    /**
     * Both limits are enforced while typing by a LengthFilter, so text past the limit is never
     * entered and the request needs no length check of its own.
     */
    public static final int MAX_TITLE = 128;
    public static final int MAX_ABOUT = 255;
    /**
     * This id tells done apart from the back arrow, which reaches onItemClick as -1.
     */
    private static final int done_button = 1;

    private EditTextBoldCursor nameField;
    private EditTextBoldCursor descriptionField;
    /**
     * Set from the moment the call is sent until its callback runs, so a second tap on done cannot
     * send a duplicate create request.
     */
    private boolean creating;

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setAllowOverlayTitle(true);
        actionBar.setTitle(LocaleController.getString("NewChannel", R.string.NewChannel));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                } else if (id == done_button) {
                    createBroadcast();
                }
            }
        });
        actionBar.createMenu().addItem(done_button, LocaleController.getString("Done", R.string.Done));

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
        // Assigning fragmentView makes this layout the view the base fragment shows.
        fragmentView = layout;

        nameField = new EditTextBoldCursor(context);
        nameField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        nameField.setSingleLine(true);
        nameField.setHint(LocaleController.getString("EnterChannelName", R.string.EnterChannelName));
        nameField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_TITLE)});
        layout.addView(nameField, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 24, 24, 24, 0));

        descriptionField = new EditTextBoldCursor(context);
        descriptionField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        descriptionField.setHint(LocaleController.getString("DescriptionPlaceholder", R.string.DescriptionPlaceholder));
        descriptionField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_ABOUT)});
        layout.addView(descriptionField, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 24, 16, 24, 0));
        return fragmentView;
    }

    private void createBroadcast() {
        // nameField is still null if done is tapped before createView has run.
        if (creating || nameField == null) {
            return;
        }
        // The text is trimmed, so a title of only spaces counts as empty and is rejected.
        String title = nameField.getText().toString().trim();
        if (title.isEmpty()) {
            AndroidUtilities.shakeView(nameField);
            return;
        }
        creating = true;
        JsonObject args = new JsonObject();
        args.addProperty("title", title);
        args.addProperty("about", descriptionField.getText().toString().trim());
        getMessagesController().sendApiCall(API_CREATE_BROADCAST, args, res -> {
            // The flag is cleared first, whatever the outcome, so the user can retry after an
            // error or an unexpected reply.
            creating = false;
            if (res[0] instanceof TLRPC.RpcError) {
                showToast(((TLRPC.RpcError) res[0]).text);
                return;
            }
            // Any other reply type, or Updates without chats, ends quietly and leaves the form
            // open.
            if (!(res[0] instanceof TLRPC.Updates) || ((TLRPC.Updates) res[0]).chats.isEmpty()) {
                return;
            }
            TLRPC.Chat chat = ((TLRPC.Updates) res[0]).chats.get(0);
            // The chat is stored before the ChatActivity opens so that the chat can be found by
            // the "chat_id" passed in the bundle.
            getMessagesController().putChat(chat, false);
            Bundle bundle = new Bundle();
            bundle.putInt("chat_id", chat.id);
            presentFragment(new ChatActivity(bundle), true);
        });
    }
}
