package org.welnovel.ui.bottombar;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.UserConfig;
import org.welnovel.ui.ActionBar.Theme2;

import hppz.izmzo.tezssysh.R;

/**
 * The tab bar at the bottom of the main screen: contacts, chats, game (the discover page), more
 * (the discovery tab) and wallet. The screen wires each tab's click and tells the bar which page
 * shows (selectTab, by page type: 0 contacts, 1 chats, 2 more, 3 discover, 4 wallet); the chats
 * tab carries the unread badge. updateStyle switches between the plain bar and the one drawn over
 * an open detail of the more page.
 */
public class BottomBar extends LinearLayout {

    public static final int TYPE_CONTACTS = 0;
    public static final int TYPE_CHATS = 1;
    public static final int TYPE_MORE = 2;
    public static final int TYPE_DISCOVER = 3;
    public static final int TYPE_WALLET = 4;

    /** The plain bar. */
    public static final int STYLE_DEFAULT = 0;
    /** The bar over an open detail: labels in the light text colour. */
    public static final int STYLE_LIGHT = 1;

    private final FrameLayout contactsTab;
    private final FrameLayout chatsTab;
    private final FrameLayout gameTab;
    private final FrameLayout discoveryTab;
    private final FrameLayout walletTab;
    private final FrameLayout[] tabs;
    private final TextView unreadBadge;
    private int account = UserConfig.selectedAccount;
    private int selectedType = TYPE_CHATS;
    private int style = STYLE_DEFAULT;
    private int unreadCount;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        contactsTab = createTab(LocaleController.getString("Contacts", R.string.Contacts));
        chatsTab = createTab(LocaleController.getString("Chats", R.string.Chats));
        gameTab = createTab(LocaleController.getString("Game", R.string.Game));
        discoveryTab = createTab(LocaleController.getString("More", R.string.More));
        walletTab = createTab(LocaleController.getString("Wallet", R.string.Wallet));
        tabs = new FrameLayout[]{contactsTab, chatsTab, discoveryTab, gameTab, walletTab};
        addView(contactsTab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        addView(chatsTab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        addView(gameTab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        addView(discoveryTab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        addView(walletTab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));

        unreadBadge = new TextView(context);
        unreadBadge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        unreadBadge.setTextColor(0xffffffff);
        unreadBadge.setGravity(Gravity.CENTER);
        unreadBadge.setMinWidth(AndroidUtilities.dp(18));
        unreadBadge.setPadding(AndroidUtilities.dp(5), 0, AndroidUtilities.dp(5), 0);
        GradientDrawable badgeBackground = new GradientDrawable();
        badgeBackground.setColor(0xffff3b30);
        badgeBackground.setCornerRadius(AndroidUtilities.dp(9));
        unreadBadge.setBackground(badgeBackground);
        unreadBadge.setVisibility(GONE);
        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, AndroidUtilities.dp(18), Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        badgeParams.topMargin = AndroidUtilities.dp(4);
        badgeParams.leftMargin = AndroidUtilities.dp(22);
        chatsTab.addView(unreadBadge, badgeParams);
        updateColors();
    }

    private FrameLayout createTab(String title) {
        FrameLayout tab = new FrameLayout(getContext());
        TextView label = new TextView(getContext());
        label.setText(title);
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        label.setGravity(Gravity.CENTER);
        label.setSingleLine(true);
        tab.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        return tab;
    }

    public void setAccount(int account) {
        this.account = account;
    }

    public int getAccount() {
        return account;
    }

    public View getContactsTab() {
        return contactsTab;
    }

    public View getChatsTab() {
        return chatsTab;
    }

    /** The tab of the discover page (games and mini programs). */
    public View getGameTab() {
        return gameTab;
    }

    /** The tab of the more page. */
    public View getDiscoveryTab() {
        return discoveryTab;
    }

    public View getWalletTab() {
        return walletTab;
    }

    /**
     * Marks the tab of this page type as selected. programmatic says the page was changed by code
     * rather than by a swipe; the mark is the same either way.
     */
    public void selectTab(int type, boolean programmatic) {
        if (type < TYPE_CONTACTS || type > TYPE_WALLET) {
            return;
        }
        selectedType = type;
        updateColors();
    }

    public int getSelectedType() {
        return selectedType;
    }

    /** Shows the count on the chats tab; 0 or less hides the badge, above 99 shows "99+". */
    public void setUnreadCount(int count) {
        unreadCount = count;
        if (count <= 0) {
            unreadBadge.setVisibility(GONE);
        } else {
            unreadBadge.setText(count > 99 ? "99+" : String.valueOf(count));
            unreadBadge.setVisibility(VISIBLE);
        }
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void updateStyle(int style, boolean animated) {
        if (this.style == style) {
            return;
        }
        this.style = style;
        if (animated) {
            setAlpha(0.6f);
            animate().alpha(1f).setDuration(150).start();
        }
        updateColors();
    }

    public int getStyle() {
        return style;
    }

    private void updateColors() {
        int normal = style == STYLE_LIGHT ? 0xccffffff : Theme2.getColor(Theme2.key_hintText);
        int selected = style == STYLE_LIGHT ? 0xffffffff : Theme2.getColor(Theme2.key_accent);
        for (int i = 0; i < tabs.length; i++) {
            TextView label = (TextView) tabs[i].getChildAt(0);
            boolean isSelected = i == selectedType;
            label.setTextColor(isSelected ? selected : normal);
            label.setTypeface(isSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }
}
