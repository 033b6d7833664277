/*
 * Shows one user's profile and keeps it current. onFragmentCreate resolves the user id, prefers
 * the controller's cached user over the one given to setUser, registers three notifications and
 * asks for the full user; onFragmentDestroy removes the same three observers. createView builds
 * one scrolling column of header, info rows, album preview, shared-media row and buttons, then
 * fills it through updateViews. Each notification, and the reply to adding the contact, rereads
 * the user from the controller and calls updateViews again. setUser only counts when it is called
 * before the fragment is created.
 */
package org.welnovel.ui.chat;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.UserObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.Cells.AlbumPreviewCell;
import org.welnovel.ui.ChatActivity;
import org.welnovel.ui.MediaActivity;
import org.welnovel.ui.UserInfoFragment;
import org.welnovel.ui.components.AvatarDrawable;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.moment.ui.PersonAlbumActivity;

import hppz.izmzo.tezssysh.R;

/**
 * The profile of a user ("user_id"): photo, name, last seen, username, phone and bio, his moments'
 * latest pictures (a tap opens his album), the shared media of the chat with him, with buttons to write to him, to see his details and,
 * for someone not yet in the contacts, to add him. {@link #setUser} shows what the caller already
 * knows until the server's data arrives.
 */
public class UserProfileActivity extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Stays 0 until onFragmentCreate; it comes from the "user_id" argument or, failing that, from
     * the user given to setUser.
     */
    private int userId;
    /**
     * After a successful onFragmentCreate this is never null: the cached user, the caller's user,
     * or a stub carrying only the id.
     */
    private TLRPC.User user;

    private BackupImageView avatarImage;
    private final AvatarDrawable avatarDrawable = new AvatarDrawable();
    private TextView nameView;
    private TextView statusView;
    private TextView usernameView;
    private TextView phoneView;
    private TextView aboutView;
    /**
     * Kept as a field because updateViews shows or hides it each time the data changes.
     */
    private TextView addContactButton;

    public UserProfileActivity(Bundle args) {
        super(args);
    }

    /** The user as far as the caller knows him (shown until the server's copy arrives). */
    public UserProfileActivity setUser(TLRPC.User user) {
        this.user = user;
        return this;
    }

    /** The screen to present for the user of the arguments. */
    public BaseFragment build() {
        return this;
    }

    public int getUserId() {
        return userId;
    }

    @Override
    public boolean onFragmentCreate() {
        // With "user_id" 42 the id is 42; with no argument but a user whose id is 42 set through
        // setUser, the next lines give 42 as well.
        userId = arguments != null ? arguments.getInt("user_id", 0) : 0;
        if (userId == 0 && user != null) {
            userId = user.id;
        }
        // Returning false refuses creation, so a screen with no usable id is never shown.
        if (userId == 0) {
            return false;
        }
        // The controller's copy wins over the caller's; the caller's copy is put into the
        // controller so later getUser calls in this class find it.
        TLRPC.User known = getMessagesController().getUser(userId);
        if (known != null) {
            user = known;
        } else if (user != null) {
            getMessagesController().putUser(user, true);
        } else {
            // A stub with only the id lets updateViews run before the server answers; name and
            // rows stay mostly empty until then.
            user = new TLRPC.User();
            user.id = userId;
        }
        // These three registrations must stay paired with the removals in onFragmentDestroy, or
        // the center keeps calling a finished screen.
        getNotificationCenter().addObserver(this, NotificationCenter.userInfoDidLoad);
        getNotificationCenter().addObserver(this, NotificationCenter.updateInterfaces);
        getNotificationCenter().addObserver(this, NotificationCenter.contactsDidLoad);
        // The result is handled by didReceivedNotification when userInfoDidLoad arrives carrying
        // this userId.
        getMessagesController().loadFullUser(user, classGuid, true, null);
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        getNotificationCenter().removeObserver(this, NotificationCenter.userInfoDidLoad);
        getNotificationCenter().removeObserver(this, NotificationCenter.updateInterfaces);
        getNotificationCenter().removeObserver(this, NotificationCenter.contactsDidLoad);
        super.onFragmentDestroy();
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setAllowOverlayTitle(true);
        actionBar.setTitle(LocaleController.getString("UserInfo", R.string.UserInfo));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // -1 is the back button; 1 is the settings item added below.
                if (id == -1) {
                    finishFragment();
                } else if (id == 1) {
                    // The settings of the chat with him get the profile's arguments ("privateBanned", "dialog_id").
                    presentFragment(new ProfileSettingFragment(arguments));
                }
            }
        });
        // The id 1 here has to match the branch in the click handler above.
        actionBar.createMenu().addItem(1, LocaleController.getString("settings", R.string.settings));

        ScrollView scrollView = new ScrollView(context);
        scrollView.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
        // Once fragmentView is set, nameView and the other views exist, which is what updateViews
        // checks before touching them.
        fragmentView = scrollView;

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        scrollView.addView(layout, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        avatarImage = new BackupImageView(context);
        // A radius of 40dp on an 80dp square draws the avatar as a circle.
        avatarImage.setRoundRadius(AndroidUtilities.dp(40));
        layout.addView(avatarImage, LayoutHelper.createLinear(80, 80, Gravity.CENTER_HORIZONTAL, 0, 24, 0, 0));

        nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        nameView.setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"));
        nameView.setGravity(Gravity.CENTER);
        layout.addView(nameView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 16, 12, 16, 0));

        statusView = new TextView(context);
        statusView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        statusView.setTextColor(Theme2.getColor("windowBackgroundWhiteGrayText"));
        layout.addView(statusView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 16, 4, 16, 16));

        // The order of these calls is the order of the rows on screen; setRow later hides any row
        // that has no value.
        usernameView = addRow(context, layout);
        phoneView = addRow(context, layout);
        aboutView = addRow(context, layout);

        // His moments: the latest pictures of them; a tap opens his album.
        AlbumPreviewCell albumCell = new AlbumPreviewCell(context);
        albumCell.setBackgroundDrawable(Theme2.getSelectorDrawable(false));
        albumCell.setOnClickListener(v -> presentFragment(new PersonAlbumActivity(user)));
        layout.addView(albumCell, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        // The preview loads by userId, so it needs the id resolved in onFragmentCreate.
        albumCell.loadAlbumImages(LocaleController.getString("Moments", R.string.Moments), userId, false);

        // The media, files and links of the chat with him, as a bot's profile shows them.
        TextView mediaRow = addRow(context, layout);
        mediaRow.setText(LocaleController.getString("SharedMedia", R.string.SharedMedia));
        mediaRow.setBackgroundDrawable(Theme2.getSelectorDrawable(false));
        mediaRow.setOnClickListener(v -> {
            Bundle args = new Bundle();
            // The chat with a user is addressed by his user id widened to a long, so 42 becomes
            // the dialog id 42L.
            args.putLong("dialog_id", userId);
            presentFragment(new MediaActivity(args));
        });

        TextView messageButton = addButton(context, layout, LocaleController.getString("SendMessage", R.string.SendMessage));
        messageButton.setOnClickListener(v -> openChat());
        TextView infoButton = addButton(context, layout, LocaleController.getString("ContactDetails", R.string.ContactDetails));
        infoButton.setOnClickListener(v -> {
            Bundle args = new Bundle();
            args.putInt("user_id", userId);
            presentFragment(new UserInfoFragment(args));
        });
        addContactButton = addButton(context, layout, LocaleController.getString("AddContact", R.string.AddContact));
        addContactButton.setOnClickListener(v -> addContact());
        // Filling the views here covers a user who is already cached, since no notification may
        // follow.
        updateViews();
        return fragmentView;
    }

    private TextView addRow(Context context, LinearLayout layout) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        view.setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"));
        view.setPadding(AndroidUtilities.dp(21), AndroidUtilities.dp(10), AndroidUtilities.dp(21), AndroidUtilities.dp(10));
        layout.addView(view, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        return view;
    }

    private TextView addButton(Context context, LinearLayout layout, CharSequence text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        view.setTextColor(Theme2.getColor("windowBackgroundWhiteBlueText"));
        view.setGravity(Gravity.CENTER);
        view.setBackgroundDrawable(Theme2.getSelectorDrawable(true));
        layout.addView(view, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 48, Gravity.CENTER_HORIZONTAL, 0, 4, 0, 0));
        return view;
    }

    private void updateViews() {
        if (nameView == null || user == null) {
            return;
        }
        avatarDrawable.setInfo(user);
        // The small photo is used when the user has one; otherwise the avatar drawable built from
        // the user stands in.
        avatarImage.setImage(user.photo != null ? user.photo.photo_small : null, "50_50", avatarDrawable);
        // A remark saved for this contact replaces his own name in the header.
        String remark = getContactsController().getRemark(userId);
        nameView.setText(!TextUtils.isEmpty(remark) ? remark : UserObject.getUserName(user));
        // Bots show the word "Bot" instead of a last-seen status.
        statusView.setText(user.bot ? LocaleController.getString("Bot", R.string.Bot) : LocaleController.formatUserStatus(currentAccount, user));
        // A username "news" shows as "@news"; an empty one passes null, and setRow hides the row.
        setRow(usernameView, !TextUtils.isEmpty(user.username) ? "@" + user.username : null, "Username", R.string.Username);
        setRow(phoneView, !TextUtils.isEmpty(user.phone) ? "+" + user.phone : null, "PhoneMobile", R.string.PhoneMobile);
        // The full user is looked up first, then the user_full inside the user data; when both are
        // missing the bio row is hidden.
        TLRPC.UserFull full = getMessagesController().getUserFull(userId);
        if (full == null) {
            TLRPC2.UserData data = getMessagesController().getUserData(userId);
            full = data != null ? data.user_full : null;
        }
        setRow(aboutView, full != null ? full.about : null, "UserBio", R.string.UserBio);
        boolean self = getUserConfig().isClientUser(userId);
        // The button shows only for another person who is neither a contact nor a bot.
        addContactButton.setVisibility(self || user.contact || user.bot ? View.GONE : View.VISIBLE);
    }

    private void setRow(TextView row, String value, String key, int res) {
        // A null or empty value hides the row; otherwise the label and the value stand on two
        // lines, e.g. "Username\n@news".
        if (TextUtils.isEmpty(value)) {
            row.setVisibility(View.GONE);
            return;
        }
        row.setVisibility(View.VISIBLE);
        row.setText(LocaleController.getString(key, res) + "\n" + value);
    }

    private void openChat() {
        Bundle args = new Bundle();
        args.putInt("user_id", userId);
        presentFragment(new ChatActivity(args));
    }

    /** Adds the user to the contacts under his own name; the reply updates the screen. */
    private void addContact() {
        // The contact is saved under the user's own first name, last name and phone, with no names
        // typed by the viewer.
        TLRPC.TL_contacts_addContact req = new TLRPC.TL_contacts_addContact();
        req.id = getMessagesController().getInputUser(user);
        req.first_name = user.first_name;
        req.last_name = user.last_name;
        req.phone = user.phone;
        getMessagesController().sendRequest(req, args -> {
            // On an error the server's text shows as a toast and the screen is left unchanged.
            if (args[0] instanceof TLRPC.RpcError) {
                showToast(((TLRPC.RpcError) args[0]).text);
                return;
            }
            TLRPC.User fresh = getMessagesController().getUser(userId);
            if (fresh != null) {
                user = fresh;
            }
            // The flag is set on whichever copy is current, so updateViews hides the add button at
            // once; requestContacts then reloads the contact list.
            user.contact = true;
            getContactsController().requestContacts(null, null);
            updateViews();
        });
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.userInfoDidLoad) {
            // Only an Integer equal to this userId counts; loads for other users are ignored.
            if (args.length > 0 && args[0] instanceof Integer && (Integer) args[0] == userId) {
                TLRPC.User fresh = getMessagesController().getUser(userId);
                if (fresh != null) {
                    user = fresh;
                }
                // When the full user carries a user, that user is stored first and read back, so
                // the screen shows the controller's stored copy.
                if (args.length > 1 && args[1] instanceof TLRPC.UserFull && ((TLRPC.UserFull) args[1]).user != null) {
                    getMessagesController().putUser(((TLRPC.UserFull) args[1]).user, false);
                    user = getMessagesController().getUser(userId);
                }
                updateViews();
            }
        } else if (id == NotificationCenter.updateInterfaces || id == NotificationCenter.contactsDidLoad) {
            // Both notifications can change the status, the remark or the contact flag, so the
            // user is reread and every view is refilled.
            TLRPC.User fresh = getMessagesController().getUser(userId);
            if (fresh != null) {
                user = fresh;
            }
            updateViews();
        }
    }
}
