/*
 * Runs the app's main tabbed screen: a ViewPager whose pages list always holds the contacts, chats
 * and more pages, adds the game page when a feedback URL exists and the wallet page when any
 * wallet is enabled, and is driven by a bottom tab bar and a builder-made action bar. createView
 * must call initActionBar, then initPages, then createMainLayout, because the layout reads the
 * page objects and menu ids those steps create. currentPage is an index into pages, so every
 * page-kind test goes through getPageAt and instanceof. Notifications registered in
 * onFragmentCreate drive the menus, badges, guides and page changes, while onResume, onPause and
 * onFragmentDestroy gate the prompts and release the pages.
 */
package org.welnovel.ui.ptactivities;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tencent.shadow.core.runtime.ShadowActivity;

import java.util.ArrayList;

import app.potato.messenger.R;
import org.welnovel.logstatistic.StatEvent;
import org.welnovel.logstatistic.StatLogger;
import org.welnovel.messenger.AccountManager;
import org.welnovel.messenger.ApplicationLoader;
import org.welnovel.messenger.ContactsController;
import org.welnovel.messenger.DeepLinkRouter;
import org.welnovel.messenger.DialogTexts;
import org.welnovel.messenger.IncomingCallState;
import org.welnovel.messenger.InviteLinkRouter;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.MediaController;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.SyncManager;
import org.welnovel.messenger.TermsHelper;
import org.welnovel.messenger.UnreadCounter;
import org.welnovel.messenger.UserConfig;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.config.AppConfig;
import org.welnovel.messenger.utils.AqLauncher;
import org.welnovel.messenger.voip.BackgroundPermissionHelper;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.ActionBarMenu;
import org.welnovel.ui.ActionBar.ActionBarMenuItem;
import org.welnovel.ui.ActionBar.ActionBarMenuView;
import org.welnovel.ui.ActionBar.AlertDialog2;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.ActionBar.TopMarginHelper;
import org.welnovel.ui.ActionBar.builder.ActionBarBuilderListener;
import org.welnovel.ui.ActionBar.builder.MainActionBarBuilder;
import org.welnovel.ui.Contact.AddContactActivity;
import org.welnovel.ui.Contact.NewFriendsFragment;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.NoOpClickListener;
import org.welnovel.ui.VoIPActivity;
import org.welnovel.ui.Stories.StoriesView;
import org.welnovel.ui.bottombar.BottomBar;
import org.welnovel.ui.components.FragmentContextView;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.components.RequestDelegate;
import org.welnovel.ui.components.SnackView;
import org.welnovel.ui.components.ContactsList.ContactsListFragment;
import org.welnovel.ui.components.dialog.qrcodeDialog.QrCodeDialog;
import org.welnovel.ui.components.voip.FloatWindowManager;
import org.welnovel.ui.BroadcastCreateFragment;
import org.welnovel.ui.CreateGroupFragment;
import org.welnovel.ui.main.ChatsPage;
import org.welnovel.ui.main.ContactsView;
import org.welnovel.ui.main.DigitalWalletView;
import org.welnovel.ui.main.DiscoveryView;
import org.welnovel.ui.main.GameCenterView;
import org.welnovel.ui.main.MainPage;
import org.welnovel.ui.miniProgram.MiniProgramUtils;
import org.welnovel.ui.moment.UrlConfig;
import org.welnovel.ui.myviews.MainViewPager;
import org.welnovel.ui.userguidance.GuidanceHelper;
import org.welnovel.ui.wallet.CollectQrCodeActivity;
import org.welnovel.ui.wallet.WalletSettingActivity;

/**
 * Observes every event handled in didReceivedNotification and listens to the action bar builder,
 * which calls it back when search expands, collapses, closes or its text changes.
 */
public class MainActivity_V2 extends BaseFragment implements NotificationCenter.NotificationCenterDelegate, ActionBarBuilderListener {

    private static final String TAG = "MainActivity_V2 ";

    /**
     * Created in initActionBar, which createView calls; most menu code checks it for null before
     * calling it.
     */
    protected MainActionBarBuilder actionBarBuilder;

    /**
     * Stored at the start of createView; the selection bar colours and the guide overlays read it,
     * so they work only once createView has run.
     */
    private Context context;

    private BottomBar bottomBar;
    private MainViewPager viewPager;
    private PageAdapter pagerAdapter;
    /**
     * Index into pages, not a fixed tab number: the game and wallet pages come and go, so one
     * index can name different pages over time, and code asks for the page kind through
     * isContactsPage, isChatsPage and the like.
     */
    private int currentPage;
    /**
     * Starts as contacts, chats, more, then game and wallet when enabled; PageAdapter serves
     * exactly this list, so every change to it has to be followed by notifyDataSetChanged on the
     * adapter.
     */
    private ArrayList<MainPage> pages = new ArrayList<>();

    private FrameLayout rootLayout;
    /**
     * Set while the action bar search is expanded (onSearchExpand) and cleared in
     * onSearchCollapse; updateMenuItems and updateToolbarState show fewer items while it is set.
     */
    protected boolean inBackground;
    protected boolean menuSuppressed;
    /**
     * These menu ids stay 0 until updateActionBarIds copies them from the builder inside
     * initActionBar.
     */
    protected int deleteMenuId = 0;
    protected int headerMenuId = 0;
    protected int contactsMenuId = 0;
    protected int groupMenuId = 0;
    protected int readMenuId = 0;
    protected int unreadMenuId = 0;
    protected int muteMenuId = 0;
    protected int clearCacheMenuId = 0;

    /**
     * Views of the bottom selection bar shared by the chats and contacts edit modes;
     * initSelectionBar finds them inside layoutDeleteContact and starts the bar hidden.
     */
    private RelativeLayout deleteContactLayout;
    private TextView deleteButton;
    private TextView selectedCountText;
    private TextView selectAllText;
    protected int unmuteMenuId = 0;
    protected int cancelMenuId = 0;
    protected int pinMenuId = 0;
    protected int unpinMenuId = 0;
    protected int moveMenuId = 0;
    protected int walletMenuId = 0;
    protected int discoverMenuId = 0;
    protected int gameMenuId = 0;
    private int homeMenuId = 0;
    private int searchMenuId = 0;
    private int scanMenuId = 0;
    private int addMenuId = 0;
    private int friendsMenuId = 0;
    private int settingsMenuId = 0;
    protected int shareMenuId = 0;
    protected int forwardMenuId = 0;
    protected int hideMenuId = 0;
    protected int contactMenuId = 0;
    protected int markReadMenuId = 0;
    protected int markUnreadMenuId = 0;
    protected int reminderMenuId = 0;
    protected int dismissMenuId = 0;

    /**
     * Assigned from outside; createMainLayout adds it to the top of the root frame, 81 dp high
     * with child clipping turned off, only when it is already non-null at that moment.
     */
    public StoriesView storiesView;
    /**
     * Read from the "newAccount" argument in createView with true as default; only an explicit
     * false plays the account switching hint.
     */
    private boolean isNewAccount;
    public FrameLayout overlayContainer;
    private TextView switchAccountHint;
    /**
     * Kept so animateSwitchHint can cancel a running slide before starting the opposite one.
     */
    private ObjectAnimator hintAnimator;
    private boolean switching = true;

    /**
     * Created on each initPages call and kept even while out of pages, so updateBottomBarHint and
     * updateDiscoverTab can put the game and wallet pages back into the list later.
     */
    private ChatsPage chatsPage;
    private ContactsView contactsPage;
    private DiscoveryView morePage;
    private GameCenterView discoverPage;
    private DigitalWalletView walletPage;

    /**
     * Set by onReminderIntervalChanged when the interval has passed since the last showing;
     * showGentleReminderDialog clears it as soon as it shows the dialog.
     */
    private boolean showGentleReminder;
    /**
     * Null whenever no add-self QR guide is open; the delayed task in onResume creates one only
     * while it is null, and its dismiss listener sets it back to null.
     */
    private QrCodeDialog guideDialog;
    /**
     * Built on the first showRecommendFriendTip call and reused afterwards.
     */
    private AlertDialog2 recommendDialog;
    /**
     * Built the first time the game page becomes current, then reused as the bottom bar background
     * for that page.
     */
    private GradientDrawable tabGradient;
    private SharedPreferences preferences;
    /**
     * Latest first visible row of the chats list, reported through the chats page listener; the
     * floating mini program view is shown only while this is 0 or less, that is, while the list
     * sits at its top.
     */
    private int firstVisibleItem;
    /**
     * True until the first onResume that does not show the add-self guide; that resume shows the
     * background permission dialogs once.
     */
    private boolean firstLaunch = true;

    /**
     * Negative button of showRecommendFriendDialog: records guide step 6 as shown and saves it for
     * the current account, without turning friend recommendation on.
     */
    private void dismissNotificationGuide(DialogInterface dialog, int which) {
        GuidanceHelper.markShown(6, 1);
        GuidanceHelper.saveProgress(currentAccount, 6);
    }

    /**
     * Opens the QR scanner right away when the camera permission is held; otherwise asks for it
     * with request code 20, and onRequestPermissionsResultFragment opens the scanner when that
     * request comes back granted.
     */
    private void requestCameraPermission() {
        if (((Context) getParentActivity()).checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ((ShadowActivity) getParentActivity()).requestPermissions(new String[]{Manifest.permission.CAMERA}, 20);
            return;
        }
        presentFragment(new QrScanActivity());
    }

    private static void ignoreClickA(View view) {

    }

    /**
     * Only tells the wallet page to run its onDestroy; it neither re-creates the page nor changes
     * the pages list.
     */
    private void refreshWalletPage() {
        if (walletPage != null) {
            walletPage.onDestroy();
        }
    }

    /**
     * Shared by onBarDoubleClick, onContactsTabClick and onChatsTabClick to detect double clicks:
     * a click more than 1000 ms after the stored time stores the new time, one within 1000 ms
     * triggers the action and resets it to 0. For example, clicks at 5000 and 5600 ms are 600 ms
     * apart, a double click; a third at 5900 then compares with 0 and starts over.
     */
    private long lastClickTime = 0;


    /**
     * True between onResume and onPause; guides, the gentle reminder and requestWalletPage act at
     * once only while it is set.
     */
    private boolean resumed = false;
    /**
     * Set by the mainScreenReady notification and cleared in onFragmentDestroy; no guide overlay
     * is tried while it is false.
     */
    private boolean canShowPrompt = false;
    /**
     * Set by miniPlayerBlocked and cleared by miniPlayerAllowed; while set, the floating mini
     * program view stays hidden on the chats page.
     */
    private boolean skipPrompt = false;
    /**
     * Set to true just before a tab click moves the pager and handed to bottomBar.selectTab in
     * onPageSelected; initPager and updateDiscoverTab set it back to false.
     */
    private boolean programmaticScroll = false;

    private int pendingFlags;
    /**
     * Bit flag (1 << 3, that is 8) in pendingFlags: requestWalletPage sets it when the screen is
     * not resumed, and applyPendingActions tests it with a mask on the next resume.
     */
    private final static int PENDING_WALLET_TAB = 1 << 3;


    /**
     * Which wallet view to open on the next resume: PENDING_ACTION_PT_WALLET opens the assets
     * page, PENDING_ACTION_WEB3_WALLET the wallet home, 0 means nothing; applyPendingActions
     * resets it to 0.
     */
    private int pendingAction;

    private final static int PENDING_ACTION_PT_WALLET = 1;
    private final static int PENDING_ACTION_WEB3_WALLET = 2;

    /**
     * Items returned by the builder with their click handlers attached in initActionBar; lockItem
     * stays null until then, which updateToolbarState and getLeftMenuWidth check.
     */
    private ActionBarMenuItem lockItem;
    protected ActionBarMenuItem searchItem;
    protected ActionBarMenuItem selectItem;
    protected ActionBarMenuItem newFriendsItem;
    protected ActionBarMenuItem contactsEditItem;
    protected ActionBarMenuItem addMenuItem;
    protected ActionBarMenuItem sortItem;
    protected ActionBarMenuItem filterItem;
    protected ActionBarMenuItem historyItem;
    protected ActionBarMenuItem pinItem;
    protected ActionBarMenuItem muteItem;
    protected ActionBarMenuItem moreItem;
    protected ActionBarMenuItem archiveItem;
    protected ActionBarMenuItem walletItem;
    private ActionBarMenu bannerView;
    private ActionBarMenuView leftMenuView;

    /**
     * Undoes addNotificationObservers entry by entry, so both lists must be changed together. The
     * five per-account events come off every activated account except the selected one, matching
     * how they were added; the rest come off the global center and this account's center.
     */
    private void removeNotificationObservers() {
        for (int a = 0; a < UserConfig.getActivatedAccounts().size(); a++) {
            int id = UserConfig.getActivatedAccounts().get(a);
            if (id == UserConfig.selectedAccount) {
                continue;
            }
            NotificationCenter.getInstance(id).removeObserver(this, NotificationCenter.updateInterfaces);
            NotificationCenter.getInstance(id).removeObserver(this, NotificationCenter.dialogsUnreadCounterChanged);
            NotificationCenter.getInstance(id).removeObserver(this, NotificationCenter.messagesRead);
            NotificationCenter.getInstance(id).removeObserver(this, NotificationCenter.messagesDeleted);
            NotificationCenter.getInstance(id).removeObserver(this, NotificationCenter.dialogsNeedReload);
        }
        getGlobalNotificationCenter().removeObserver(this, NotificationCenter.passcodeLockChanged);
        getGlobalNotificationCenter().removeObserver(this, NotificationCenter.unreadCountersUpdated);
        getNotificationCenter().removeObserver(this, NotificationCenter.mainPagesReload);
        getNotificationCenter().removeObserver(this, NotificationCenter.mainPagesRefresh);
        getNotificationCenter().removeObserver(this, NotificationCenter.voipStarted);
        getNotificationCenter().removeObserver(this, NotificationCenter.openWalletTab);
        getNotificationCenter().removeObserver(this, NotificationCenter.voipStateChanged);
        getNotificationCenter().removeObserver(this, NotificationCenter.storiesUpdated);
        getNotificationCenter().removeObserver(this, NotificationCenter.contactsSyncFinished);
        getGlobalNotificationCenter().removeObserver(this, NotificationCenter.miniPlayerAllowed);
        getGlobalNotificationCenter().removeObserver(this, NotificationCenter.miniPlayerBlocked);
        getGlobalNotificationCenter().removeObserver(this, NotificationCenter.guideCheckRequested);
        getGlobalNotificationCenter().removeObserver(this, NotificationCenter.guidesPending);
        getNotificationCenter().removeObserver(this, NotificationCenter.mainScreenReady);
        getNotificationCenter().removeObserver(this, NotificationCenter.showIncomingCallScreen);
        getNotificationCenter().removeObserver(this, NotificationCenter.connectionStateChanged);
        getNotificationCenter().removeObserver(this, NotificationCenter.disablePagerSwipe);
        getNotificationCenter().removeObserver(this, NotificationCenter.enablePagerSwipe);
        getNotificationCenter().removeObserver(this, NotificationCenter.reloadBotConfig);
        getNotificationCenter().removeObserver(this, NotificationCenter.walletConfigChanged);
        getNotificationCenter().removeObserver(this, NotificationCenter.walletInfoChanged);
        getNotificationCenter().removeObserver(this, NotificationCenter.discoveryConfigChanged);
        getNotificationCenter().removeObserver(this, NotificationCenter.contactsTitleRefresh);
        getNotificationCenter().removeObserver(this, NotificationCenter.miniPlayerVisibilityCheck);
        getNotificationCenter().removeObserver(this, NotificationCenter.locationServiceStart);
        getNotificationCenter().removeObserver(this, NotificationCenter.walletTitleRefresh);
        getNotificationCenter().removeObserver(this, NotificationCenter.walletStateRefresh);
        getNotificationCenter().removeObserver(this, NotificationCenter.userDataReloaded);
    }


    private static void ignoreClickB(View view) {

    }


    /**
     * Profile item click: while the builder is in selection mode it behaves like back, letting the
     * current page leave its selection; otherwise it opens SelfSettingsFragment.
     */
    private void onAddClick(View view) {
        if (actionBarBuilder.isInSelectionMode()) {
            onBackPressed();
        } else {
            presentFragment(new SelfSettingsFragment());
        }
    }

    private void refreshContactsPage() {
        if (contactsPage != null) {
            contactsPage.onDestroy();
        }
    }

    /**
     * Toggles UserConfig.appLocked with XOR, so true becomes false and false becomes true,
     * persists it, refreshes the toolbar and posts passcodeToggled so other observers learn of the
     * change.
     */
    private void onLockClick(View view) {
        UserConfig.appLocked ^= true;
        getUserConfig().saveConfig(false);
        updateToolbarState();
        getNotificationCenter().postNotificationName(NotificationCenter.passcodeToggled);
    }

    private void refreshChatsPage() {
        if (chatsPage != null) {
            chatsPage.onDestroy();
        }
    }

    /**
     * Closes the search field when it is open; otherwise this item opens AddContactActivity rather
     * than a search.
     */
    private void onSearchClick(View view) {
        if (actionBar.isSearchFieldVisible()) {
            actionBar.closeSearchField();
        } else {
            presentFragment(new AddContactActivity());
        }
    }

    private void refreshMorePage() {
        if (morePage != null) {
            morePage.onDestroy();
        }
    }

    /**
     * Acts only on the contacts page; onPageSelected hides the contacts edit item on every other
     * page.
     */
    private void onContactsEditClick(View view) {
        if (isContactsPage(currentPage)) {
            contactsPage.enterEditMode();
        }
    }


    /**
     * Tests only that the chats page is current, not whether it is in edit mode; the select-all
     * handler uses it to choose between the chats and the contacts selection.
     */
    public boolean isChatsSelecting() {
        return isChatsPage(currentPage);
    }

    // reason: 0 refresh, 1 search opened, 2 selection mode changed, 3 archive toggled
    private void updateMenuItems(int reason) {
        // A running switch animation is cancelled before the new item set is applied.
        if (switchAnimator != null && switchAnimator.isRunning()) {
            switchAnimator.cancel();
        }

        // The contacts menu shows only with a passcode: reason 0 always, reason 1 only when
        // inBackground is false, reason 2 only when neither the chats nor the contacts page is
        // editing, reason 3 never. onSearchExpand sets inBackground before asking with reason 1,
        // so on that path it stays hidden.
        boolean showContactsMenu = false;
        if (UserConfig.hasPasscode()) {
            if (reason == 1 && !inBackground) {
                showContactsMenu = true;
            } else if (reason == 2) {
                showContactsMenu = !((chatsPage != null && chatsPage.isEditMode())
                        || (contactsPage != null && contactsPage.isEditing()));
            } else if (reason == 0) {
                showContactsMenu = true;
            }
        }

        // Ids collected here end up visible; every other id is hidden by hideOtherMenus below.
        ArrayList<Integer> menuIds = new ArrayList<>();
        if (showContactsMenu) {
            menuIds.add(contactsMenuId);
            if (!(this instanceof ArchivedDialogsActivity) && actionBarBuilder != null) {
                actionBarBuilder.showAddButtons();
            }
        }
        if (viewPager != null) {
            // Contacts page: delete shows only while its list is not scrolled, read and unread
            // only on a plain refresh (reason 0), and nothing is added while search is open.
            if (isContactsPage(currentPage)) {
                if (!inBackground) {
                    if (!contactsPage.isContactListScrolled()) {
                        menuIds.add(deleteMenuId);
                    }
                    if (reason == 0) {
                        menuIds.add(unreadMenuId);
                        menuIds.add(readMenuId);
                    }
                }
            } else if (isChatsPage(currentPage)) {
                // Chats page in edit mode: reason 3 adds only move, and any other reason clears
                // the list, including a contacts id added above, so every item hides. Outside edit
                // mode delete, read and group show unless search is open.
                if (chatsPage != null && chatsPage.isEditMode()) {
                    if (reason == 3) {
                        menuIds.add(moveMenuId);
                    } else {
                        menuIds.clear();
                    }
                } else {
                    if (!inBackground) {
                        menuIds.add(deleteMenuId);
                        menuIds.add(readMenuId);
                        menuIds.add(groupMenuId);
                    }
                }
            } else if (isWalletPage(currentPage)) {
                // The wallet page shows its menu only while no wallet is selected on it; the more
                // page always shows discover and game.
                if (!walletPage.getWalletSelected()) {
                    menuIds.add(walletMenuId);
                }
            } else if (isMorePage(currentPage)) {
                menuIds.add(discoverMenuId);
                menuIds.add(gameMenuId);
            }
        } else {
            // new Integer makes ArrayList call remove(Object); with a plain int it would call
            // remove(int) and treat the id as an index.
            menuIds.remove(new Integer(contactsMenuId));
            if (!inBackground && !menuSuppressed) {
                menuIds.add(deleteMenuId);
                menuIds.add(readMenuId);
            } else {
                // With search open or the menu suppressed, a list that is not suppressed is
                // emptied so nothing shows.
                if (!menuSuppressed && !menuIds.isEmpty()) {
                    menuIds.clear();
                }
            }
        }
        // Showing the list and then hiding all other ids leaves exactly menuIds visible, both
        // steps animated.
        if (actionBarBuilder != null) {
            actionBarBuilder.showMenuItems(menuIds, true);
            actionBarBuilder.hideOtherMenus(menuIds, true);
        }

    }

    /**
     * Welcome panels for the two wallet kinds; initViews gives them colours, no-op click listeners
     * that take their taps, and a top margin that puts them below the action bar.
     */
    public View welcomePtWallet;
    public View welcomeWeb3Wallet;
    public View welcomePtContent;
    public View welcomeWeb3Content;

    /**
     * Called once from onFragmentCreate. Unread related events are watched on every activated
     * account except the selected one, because updateUnreadBadge counts only other accounts; the
     * selected account's screen events come from getNotificationCenter.
     */
    private void addNotificationObservers() {
        for (int a = 0; a < UserConfig.getActivatedAccounts().size(); a++) {
            int id = UserConfig.getActivatedAccounts().get(a);
            if (id == UserConfig.selectedAccount) {
                continue;
            }
            NotificationCenter.getInstance(id).addObserver(this, NotificationCenter.updateInterfaces);
            NotificationCenter.getInstance(id).addObserver(this, NotificationCenter.dialogsUnreadCounterChanged);
            NotificationCenter.getInstance(id).addObserver(this, NotificationCenter.messagesRead);
            NotificationCenter.getInstance(id).addObserver(this, NotificationCenter.messagesDeleted);
            NotificationCenter.getInstance(id).addObserver(this, NotificationCenter.dialogsNeedReload);
        }
        getGlobalNotificationCenter().addObserver(this, NotificationCenter.passcodeLockChanged);
        getGlobalNotificationCenter().addObserver(this, NotificationCenter.unreadCountersUpdated);
        getNotificationCenter().addObserver(this, NotificationCenter.mainPagesReload);
        getNotificationCenter().addObserver(this, NotificationCenter.mainPagesRefresh);
        getNotificationCenter().addObserver(this, NotificationCenter.openWalletTab);
        getNotificationCenter().addObserver(this, NotificationCenter.voipStarted);
        getNotificationCenter().addObserver(this, NotificationCenter.voipStateChanged);
        getNotificationCenter().addObserver(this, NotificationCenter.storiesUpdated);
        getNotificationCenter().addObserver(this, NotificationCenter.contactsSyncFinished);
        getGlobalNotificationCenter().addObserver(this, NotificationCenter.miniPlayerAllowed);
        getGlobalNotificationCenter().addObserver(this, NotificationCenter.miniPlayerBlocked);
        getGlobalNotificationCenter().addObserver(this, NotificationCenter.guideCheckRequested);
        getGlobalNotificationCenter().addObserver(this, NotificationCenter.guidesPending);
        getNotificationCenter().addObserver(this, NotificationCenter.mainScreenReady);
        getNotificationCenter().addObserver(this, NotificationCenter.showIncomingCallScreen);
        getNotificationCenter().addObserver(this, NotificationCenter.connectionStateChanged);
        getNotificationCenter().addObserver(this, NotificationCenter.disablePagerSwipe);
        getNotificationCenter().addObserver(this, NotificationCenter.enablePagerSwipe);
        getNotificationCenter().addObserver(this, NotificationCenter.reloadBotConfig);
        getNotificationCenter().addObserver(this, NotificationCenter.walletConfigChanged);
        getNotificationCenter().addObserver(this, NotificationCenter.walletInfoChanged);
        getNotificationCenter().addObserver(this, NotificationCenter.discoveryConfigChanged);
        getNotificationCenter().addObserver(this, NotificationCenter.contactsTitleRefresh);
        getNotificationCenter().addObserver(this, NotificationCenter.miniPlayerVisibilityCheck);
        getNotificationCenter().addObserver(this, NotificationCenter.locationServiceStart);
        getNotificationCenter().addObserver(this, NotificationCenter.walletTitleRefresh);
        getNotificationCenter().addObserver(this, NotificationCenter.walletStateRefresh);
        getNotificationCenter().addObserver(this, NotificationCenter.userDataReloaded);
    }

    private void onContactsClick(View view) {
        presentFragment(new AddContactActivity());
    }

    /**
     * True when the feedback URL is non-empty; this decides whether the game page is in pages and
     * whether its tab is visible.
     */
    private boolean hasMomentText() {
        return !TextUtils.isEmpty(UrlConfig.getInstance().getFeedbackUrl());
    }

    /**
     * Slides the hint with translationY to 0 to show it, or up by its own measured height to hide
     * it; a running slide is cancelled first so two animations never move it at once.
     */
    private void animateSwitchHint(boolean show) {
        if (hintAnimator != null && hintAnimator.isRunning()) {
            hintAnimator.cancel();
        }
        hintAnimator = ObjectAnimator
                .ofFloat(switchAccountHint, "translationY", show ? 0 :
                        -switchAccountHint.getMeasuredHeight());
        hintAnimator.start();
    }

    private void onWalletClick(View view) {
        presentFragment(new CollectQrCodeActivity());
    }


    /**
     * DialogTexts.apply receives the builder and three string keys, and its return value becomes
     * the positive button's label; that button opens this app's system settings page, while cancel
     * only closes the dialog.
     */
    private void showNotificationPermissionDialog() {
        AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(getParentActivity());
        builder.setPositiveButton(DialogTexts.apply("AppName", R.string.AppName, builder, "NotificationPermisionCheck",
                R.string.NotificationPermisionCheck, "SETTINGS", R.string.SETTINGS),
                this::openAppSettings);
        builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);
        showDialog(builder.create());
    }

    public static void ignoreClickD(View view) {

    }

    /**
     * Single route to the floating mini program view; syncPlayerVisibility and onSearchExpand go
     * through it.
     */
    private void setPlayerVisible(boolean value) {
        MiniProgramUtils.setFloatingVisible(value);
    }

    private void onBroadcastClick(View view) {
        // checkFeatureEnabled can refuse the broadcast_create feature, and then nothing opens.
        if (!getMessagesController().checkFeatureEnabled("broadcast_create", this)) {
            return;
        }
        presentFragment(new BroadcastCreateFragment());
    }

    /**
     * Posts the tip through the UI thread queue instead of showing it inside the caller's call.
     */
    private void scheduleRecommendTip() {
        AndroidUtilities.runOnUIThread(this::showRecommendFriendTip);
    }

    public static void ignoreClickC(View view) {

    }

    /**
     * Stops the location service unless location is allowed, the controller has it enabled and
     * value is true, swallowing any exception from stop; starting passes the client user id as a
     * string. For example, value true while location is not allowed still stops it.
     */
    private void setLocationServiceRunning(boolean value) {
        if (!UserConfig.isLocationAllowed() || !getMessagesController().locationEnabled || !value) {
            try {
                AqLauncher.INSTANCE.stop(getParentActivity());
            } catch (Exception e) {

            }
        } else {
            AqLauncher.INSTANCE.start(getParentActivity(), "" + getUserConfig().getClientUserId());
        }

    }

    private void onNewGroupClick(View view) {
        presentFragment(new CreateGroupFragment());
    }

    /**
     * True when either the regular or the web3 wallet is enabled; the wallet page and its tab
     * exist only then.
     */
    private boolean isWalletEnabled() {
        boolean enabled = getMessagesController().isWalletEnabled();
        boolean web3Enabled = getMessagesController().isWeb3WalletEnabled();
        return enabled || web3Enabled;
    }

    /**
     * Loads the reminder interval; the result arrives in onReminderIntervalChanged.
     */
    final void subscribeSettings() {
        getMessagesController().loadReminderInterval(this::onReminderIntervalChanged);
    }

    private void onCameraClick(View view) {
        requestCameraPermission();
    }


    /**
     * Returns true only when the step 8 guide was shown, anchored at the action bar; it needs the
     * anchor view, canShowPrompt and resumed. Both callbacks save step 8 and post guideFinished;
     * the first opens SelfSettingsFragment, the second calls checkPendingGuides so a later step in
     * the chain can come up.
     */
    private boolean tryShowPermissionOverlay() {
        if (actionBar == null || actionBar.getAnchorView() == null) {
            return false;
        }
        if (!canShowPrompt) {
            return false;
        }
        if (!resumed) {
            return false;
        }
        return GuidanceHelper.showGuide(currentAccount, context, actionBar.getAnchorView(), new RequestDelegate() {
                    @Override
                    public void run(Object... response) {
                        GuidanceHelper.saveProgress(currentAccount, 8);
                        getNotificationCenter().postNotificationName(NotificationCenter.guideFinished);
                        presentFragment(new SelfSettingsFragment());
                    }
                }, new RequestDelegate() {
                    @Override
                    public void run(Object... response) {
                        GuidanceHelper.saveProgress(currentAccount, 8);
                        getNotificationCenter().postNotificationName(NotificationCenter.guideFinished);
                        checkPendingGuides();
                    }
                }, 8,
                1
        );

    }

    /**
     * Tries the guides in a fixed order and stops at the first one shown, so at most one appears
     * per call: the action bar overlay, then the story guide, then, when both are refused and the
     * screen is ready and resumed, the recommend-friend tip if step 6 is still due, otherwise the
     * reminder settings load.
     */
    private void checkPendingGuides() {
        if (tryShowPermissionOverlay()) {
            return;
        }
        if (tryShowStoryGuide()) {
            return;
        }
        if (canShowPrompt && resumed) {
            if (GuidanceHelper.shouldShow(6, 1)) {
                scheduleRecommendTip();
            } else {
                subscribeSettings();
            }
        }
    }

    /**
     * Opens a searchable multi-select list with an index and no header, covering friends, groups,
     * channels, bots, official accounts and self.
     */
    private void onContactsListClick(View view) {
        ContactsListFragment listFragment = new ContactsListFragment();
        listFragment.enableFriends().enableGroups().enableChannels().enableBots().enableOfficial().enableSelf();
        listFragment.setSearchEnabled(true).setMultiSelect(true).setShowIndex(true).setShowHeader(false);
        presentFragment(listFragment);
    }

    /**
     * Same guards as tryShowPermissionOverlay, including the action bar anchor, but the step 11
     * guide is drawn over overlayContainer. Its first callback passes the click to the chats
     * page's story handling; the second continues the guide chain.
     */
    private boolean tryShowStoryGuide() {
        if (actionBar == null || actionBar.getAnchorView() == null) {
            return false;
        }
        if (!canShowPrompt) {
            return false;
        }
        if (!resumed) {
            return false;
        }
        return GuidanceHelper.showGuide(currentAccount, context, overlayContainer, new RequestDelegate() {
                    @Override
                    public void run(Object... response) {
                        GuidanceHelper.saveProgress(currentAccount, 11);
                        getNotificationCenter().postNotificationName(NotificationCenter.guideFinished);
                        chatsPage.onStoryGuideClicked();
                    }
                }, new RequestDelegate() {
                    @Override
                    public void run(Object... response) {
                        GuidanceHelper.saveProgress(currentAccount, 11);
                        getNotificationCenter().postNotificationName(NotificationCenter.guideFinished);
                        checkPendingGuides();
                    }
                }, 11,
                1);
    }

    /**
     * Initialises AppConfig and marks the first launch as over; createView runs it after the
     * layout has been built.
     */
    @RequiresApi(api = 19)
    private void initConfig() {
        AppConfig config = AppConfig.INSTANCE;
        config.init();
        config.setFirstLaunch(false);
    }

    private void onAddToFolderClick(View view) {
        // Each chats selection action below does nothing unless the chats page is current and
        // exists.
        if (canUseChatsPage()) {
            chatsPage.addSelectedToFolder();
        }
    }

    private void showGentleReminderDialog() {
        // Shows at most once per reminder interval: the flag is cleared and the current server
        // time stored as the last showing before the dialog opens. While the screen is not resumed
        // it returns and leaves the flag set.
        if (!showGentleReminder || getParentActivity() == null) {
            return;
        }
        if (!resumed) {
            return;
        }
        showGentleReminder = false;
        getReminderPrefs().setLastShownTime(getConnectionsManager().getCurrentTime());
        new AlertDialog2.AlertDialogBuilder(getParentActivity())
                .setTitle(LocaleController.getString("GentleReminder", R.string.GentleReminder))
                .setMessage(LocaleController.getString("AntiTraudTips", R.string.AntiTraudTips))
                .setPositiveButton(LocaleController.getString("GotIt", R.string.GotIt), null)
                .create().show();
    }

    private void onArchiveClick(View view) {
        if (canUseChatsPage()) {
            chatsPage.archiveSelected();
        }
    }

    /**
     * The game tab shows only when a feedback URL exists and the chats page has not locked the
     * tab. The app config that brings the URL may come after the pages were made: the game page
     * then joins the pager after the more page, the page shown staying shown.
     */
    private void updateBottomBarHint() {
        // Does nothing, not even the tab visibility, when the chats page is missing or locks the
        // game tab. The page is only ever added here; when the URL goes away just the tab is
        // hidden.
        if (chatsPage != null && !chatsPage.isGameTabLocked()) {
            boolean show = hasMomentText();
            if (show && pagerAdapter != null && !pages.contains(discoverPage) && pages.contains(morePage)) {
                // The shown page is captured before the insert and its new index looked up after
                // it. For example, with [contacts, chats, more, wallet] showing wallet at 3, game
                // goes in at 3 and wallet moves to 4, so the pager is set to 4.
                View shown = getPageAt(currentPage);
                pages.add(pages.indexOf(morePage) + 1, discoverPage);
                // initPages ran onCreate only for pages in the list at that time, so the game page
                // gets it here when it joins.
                discoverPage.onCreate();
                pagerAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(pages.indexOf(shown), false);
            }
            bottomBar.getGameTab().setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void onDeleteClick(View view) {
        if (canUseChatsPage()) {
            chatsPage.deleteSelected();
        }
    }

    private void applyPendingActions() {
        // Runs from onResume. Nothing pending is applied unless a wallet is enabled, and the
        // wallet tab is clicked only when the wallet page is in pages.
        if (isWalletEnabled()) {
            if ((pendingFlags & PENDING_WALLET_TAB) > 0) {
                if (walletPage != null && pages.contains(walletPage)) {
                    bottomBar.getWalletTab().performClick();
                }
            }
            if (pendingAction == PENDING_ACTION_PT_WALLET) {
                if (walletPage != null) {
                    walletPage.showAssetsPage();
                }
            } else if (pendingAction == PENDING_ACTION_WEB3_WALLET) {
                if (walletPage != null) {
                    walletPage.showWalletHome();
                }
            }
        }
        // Both pending values are cleared in every case, so a request made while every wallet is
        // disabled is dropped.
        pendingFlags = 0;
        pendingAction = 0;
    }

    private void onMoveClick(View view) {
        if (canUseChatsPage()) {
            chatsPage.moveSelected();
        }
    }

    /**
     * Expects the hosting activity to be a LaunchActivity; the cast throws a ClassCastException
     * for any other host.
     */
    private void refreshLaunchState() {
        ((LaunchActivity) getParentActivity()).refreshLayout();
    }

    private void onSetReadClick(View view) {
        if (canUseChatsPage()) {
            chatsPage.markSelectedRead();
        }
    }

    /**
     * Closes an open search and leaves contacts edit mode; tab switches, page scrolls and every
     * menu refresh except reasons 1 and 2 pass through it.
     */
    private void closeSearchAndSync() {
        if (actionBar.isSearchFieldVisible()) {
            actionBar.closeSearchField();
        }
        resetContactsSelection();
    }

    /**
     * Looks through the activated accounts other than the selected one and stops at the first with
     * unread messages. The dot shows only when such an account exists and search is closed;
     * accountsUnreadChanged is posted with the result even without a bar. Example: accounts [0, 1,
     * 2] with 1 selected and account 2 at 5 unread gives true.
     */
    private void updateUnreadBadge() {
        boolean backgroundVisible;
        boolean show = false;
        for (int a = 0; a < UserConfig.getActivatedAccounts().size(); a++) {
            int id = UserConfig.getActivatedAccounts().get(a);
            if (id == UserConfig.selectedAccount) {
                continue;
            }
            backgroundVisible = UnreadCounter.getInstance(id).getUnreadCount() > 0;
            if (backgroundVisible) {
                show = true;
                break;
            }
        }
        if (actionBarBuilder != null && actionBar != null) {
            backgroundVisible = !actionBar.isSearchFieldVisible();
            actionBarBuilder.setUnreadDotVisible(backgroundVisible && show);
        }
        NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.accountsUnreadChanged, show);
    }

    /**
     * Acts only on the contacts page; elsewhere the contacts page keeps its edit mode.
     */
    private void resetContactsSelection() {
        if (isContactsPage(currentPage)) {
            if (contactsPage != null) {
                contactsPage.setEditMode(false);
            }
        }
    }

    private void onForwardClick(View view) {
        if (canUseChatsPage()) {
            chatsPage.forwardSelected();
        }
    }

    private void updateToolbarState() {
        // No-op until initActionBar has set lockItem.
        if (lockItem == null) {
            return;
        }
        if (UserConfig.hasPasscode()) {
            if (UserConfig.appLocked) {
                lockItem.setIcon(R.drawable.icon_chat_nav_lock);
            } else {
                lockItem.setIcon(R.drawable.icon_chat_nav_lock);
            }
        }
        // While search is open only the delete item is set, to 0 (View.VISIBLE) with a passcode
        // and 8 (View.GONE) without; otherwise the full menu refresh runs.
        if (inBackground) {
            if (actionBarBuilder != null) {
                actionBarBuilder.setMenuVisibility(deleteMenuId, UserConfig.hasPasscode() ? 0 : 8, false);
            }
        } else {
            updateMenus();
        }
    }

    private void scheduleRecommendDialog() {
        // Posts the dialog through the UI thread queue.
        AndroidUtilities.runOnUIThread(this::showRecommendFriendDialog);
    }

    private void onShareClick(View view) {
        if (canUseChatsPage()) {
            chatsPage.forwardSelected();
        }
    }

    /**
     * Needs walletPage, whose background colour is read here, so initPages must run first; it also
     * finds the bottomBar and viewPager that setupBottomBar and initPager then use.
     */
    private void initViews(View view) {
        initSelectionBar(view);
        switchAccountHint = view.findViewById(R.id.switchAccountHint);
        bottomBar = view.findViewById(R.id.bottomBarLayout);
        viewPager = view.findViewById(R.id.viewPager);
        view.findViewById(R.id.divider).setBackgroundColor(Theme2.getColor("dialogDividerLine"));
        undoView = view.findViewById(R.id.undoView);
        view.findViewById(R.id.wallet_bg).setBackgroundColor(walletPage.getBackgroundColor());
        welcomePtWallet = view.findViewById(R.id.view_welcome_pt_wallet);
        welcomeWeb3Wallet = view.findViewById(R.id.view_welcome_web3_wallet);

        ((TextView) view.findViewById(R.id.tv_welcome_to_pt)).setTextColor(Theme2.getColor("key_day007ee5_nightffffff"));
        ((TextView) view.findViewById(R.id.tv_pt_welcome)).setTextColor(Theme2.getColor("key_day007ee5_nightffffff"));

        welcomePtContent = view.findViewById(R.id.welcome_pt_content);
        welcomeWeb3Content = view.findViewById(R.id.welcome_web3_content);

        welcomePtWallet.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
        welcomeWeb3Wallet.setBackgroundColor(Color.WHITE);

        // Both welcome panels get a top margin of action bar height plus status bar height, so
        // they start just below the bar that is drawn over the pages.
        ViewGroup.MarginLayoutParams welcomePtContentLp = (ViewGroup.MarginLayoutParams) welcomePtWallet.getLayoutParams();
        welcomePtContentLp.topMargin = ActionBar.getCurrentActionBarHeight() + AndroidUtilities.statusBarHeight;
        welcomePtWallet.setLayoutParams(welcomePtContentLp);

        // A click listener makes each panel take its taps, so touches on it do not reach the pages
        // underneath.
        welcomePtWallet.setOnClickListener(new NoOpClickListener());
        welcomeWeb3Wallet.setOnClickListener(new NoOpClickListener());

        ViewGroup.MarginLayoutParams welcomeWeb3ContentLp = (ViewGroup.MarginLayoutParams) welcomeWeb3Wallet.getLayoutParams();
        welcomeWeb3ContentLp.topMargin = ActionBar.getCurrentActionBarHeight() + AndroidUtilities.statusBarHeight;
        welcomeWeb3Wallet.setLayoutParams(welcomeWeb3ContentLp);
    }

    private void onSortClick(View view) {
        // Sort, filter and history act only on the chats page.
        if (isChatsPage(currentPage)) {
            if (chatsPage != null) {
                chatsPage.sortDialogs();
            }
        }
    }


    /**
     * Slides the hint in with the switching text; after 500 ms onSwitchedAccount swaps the text,
     * and 100 ms after that the hint slides out.
     */
    private void showSwitchingAccount() {
        animateSwitchHint(true);
        switchAccountHint.setText(LocaleController.getString("SwitchingAccount", R.string.SwitchingAccount));
        switchAccountHint.postDelayed(this::onSwitchedAccount, 500);
    }

    /**
     * Returns alpha, scaleX and scaleY animators heading to 1 to show or 0 to hide, or an empty
     * list for a null item so it adds nothing to a combined set. A hide makes the item GONE when
     * the alpha animator ends; a show sets it VISIBLE only 100 ms after the start.
     */
    private ArrayList<Animator> createFadeAnimators(ActionBarMenuItem menuItem, boolean show) {
        ArrayList<Animator> animators = new ArrayList<>();
        if (menuItem != null) {
            Animator alphaAnimator = ObjectAnimator.ofFloat(menuItem, "alpha", show ? 1f : 0);
            animators.add(alphaAnimator);
            animators.add(ObjectAnimator.ofFloat(menuItem, "scaleX", show ? 1f : 0));
            animators.add(ObjectAnimator.ofFloat(menuItem, "scaleY", show ? 1f : 0));
            alphaAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!show) {
                        menuItem.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    if (show) {
                        AndroidUtilities.runOnUIThreadDelayed(new Runnable() {
                            @Override
                            public void run() {
                                menuItem.setVisibility(View.VISIBLE);
                            }
                        }, 100);
                    }
                }
            });
        }
        return animators;
    }

    private AnimatorSet switchAnimator;


    private void onFilterClick(View view) {
        if (isChatsPage(currentPage)) {
            if (chatsPage != null) {
                chatsPage.filterDialogs();
            }
        }
    }

    /**
     * Adds or removes the wallet page so that pages matches whether any wallet is enabled. The
     * wallet page is inserted right after morePage; for example, with pages [contacts, chats,
     * more, game] it goes in at index 3. If morePage is missing, nothing is changed. After an
     * insert the pager stays on the page it showed; after a removal it may show a different page
     * than before.
     */
    private void updateDiscoverTab() {
        boolean showWallet = isWalletEnabled();
        // Cleared so onPageSelected passes false to bottomBar.selectTab for the pager moves below.
        programmaticScroll = false;
        if (pagerAdapter != null) {
            if (showWallet && !pages.contains(walletPage)) {
                int index = pages.indexOf(morePage);
                // Without morePage in the list it returns before even the tab visibility is
                // updated.
                if (index < 0) {
                    return;
                }
                View shown = getPageAt(currentPage);
                pages.add(index + 1, walletPage);
                pagerAdapter.notifyDataSetChanged();
                closeSearchAndSync();
                viewPager.setCurrentItem(pages.indexOf(shown), false);
            } else if (!showWallet && pages.contains(walletPage)) {
                // After a removal the same index is kept. With [contacts, chats, more, game,
                // wallet] showing game at 3, removing wallet keeps 3 and game; showing wallet at
                // 4, the pager clamps 4 to the last index 3 and shows game.
                pages.remove(walletPage);
                pagerAdapter.notifyDataSetChanged();
                closeSearchAndSync();
                viewPager.setCurrentItem(currentPage, false);
            }
        }
        // The wallet tab is touched only when its visibility differs from the wanted state.
        if (showWallet && bottomBar.getWalletTab().getVisibility() != View.VISIBLE) {
            bottomBar.getWalletTab().setVisibility(View.VISIBLE);
        } else if (!showWallet && bottomBar.getWalletTab().getVisibility() == View.VISIBLE) {
            bottomBar.getWalletTab().setVisibility(View.GONE);
        }
    }

    private void onHistoryClick(View view) {
        if (isChatsPage(currentPage)) {
            if (chatsPage != null) {
                chatsPage.openHistory();
            }
        }
    }


    /**
     * Maps the page kind at an index to the bottom bar's tab number, so the tab follows the kind
     * rather than the position: contacts 0, chats 1, more 2, game 3, wallet 4. With [contacts,
     * chats, more, wallet], index 3 gives 4; an index outside pages also gives 0.
     */
    private int getPageType(int index) {
        int type = 0;
        if (isContactsPage(index)) {
            type = 0;
        } else if (isChatsPage(index)) {
            type = 1;
        } else if (isMorePage(index)) {
            type = 2;
        } else if (isDiscoverPage(index)) {
            type = 3;
        } else if (isWalletPage(index)) {
            type = 4;
        }
        return type;
    }

    private void onAddContactClick(View view) {
        // Guest accounts cannot open the new friends screen.
        if (!getUserConfig().isGuest()) {
            presentFragment(new NewFriendsFragment());
        }
    }


    /**
     * With chats current the page handles the select item itself. With contacts current every
     * contact is selected or every selection cleared, then the delete text gets the colour used
     * when nothing is selected, and select-all gets it too when the account has no contacts (a
     * null list counts as 0).
     */
    private void onSelectionBarClick(View view) {
        if (canUseChatsPage()) {
            if (chatsPage != null) {
                chatsPage.onSelectMenuClick();
            }
        } else if (isContactsPageActive()) {
            if (contactsPage != null) {
                if (contactsPage.isAllSelected()) contactsPage.clearAllSelected(); else contactsPage.selectAllContacts();
            }
            if (selectAllText != null) {
                deleteButton.setTextColor(Theme2.isDarkTheme() ? context.getResources().getColor(R.color.color979799) : context.getResources().getColor(R.color.colorb2b2b2));
                int c = (ContactsController.getInstance(currentAccount).contacts == null ? 0 : ContactsController.getInstance(currentAccount).contacts.size());
                if (c <= 0) {
                    selectAllText.setTextColor(Theme2.isDarkTheme() ? context.getResources().getColor(R.color.color979799) : context.getResources().getColor(R.color.colorb2b2b2));
                } else {
                    selectAllText.setTextColor(Theme2.getColor("actionBarDefaultIcon"));
                }
            }
        }
    }

    private void onPinChatClick(View view) {
        if (canUseChatsPage()) {
            chatsPage.pinSelected();
        }
    }

    private void onMuteChatClick(View view) {
        if (canUseChatsPage()) {
            chatsPage.muteSelected();
        }
    }

    /**
     * Returns null for an index outside pages; since instanceof is false for null, every isXxxPage
     * check is false for such an index.
     */
    private View getPageAt(int pos) {
        if (pos >= 0 && pos < pages.size()) {
            return pages.get(pos);
        } else {
            return null;
        }
    }

    private void onNotifyClick(View view) {
        if (canUseChatsPage()) {
            chatsPage.notifySelected();
        }
    }

    private void onWalletOpenClick(View view) {
        presentFragment(new WalletSettingActivity());
    }

    private boolean canUseChatsPage() {
        return isChatsPage(currentPage) && chatsPage != null;
    }

    private void onMoreTabRefresh(View view) {
        morePage.refresh();
    }


    /**
     * Both are made and linked to each other in createContextViews; the getters below hand them
     * out.
     */
    private FragmentContextView secondaryContextView;
    private FragmentContextView primaryContextView;

    /**
     * A second click on the action bar within 1000 ms scrolls contacts to the top or puts the
     * chats page into select mode, depending on which page is current.
     */
    private void onBarDoubleClick(View view) {
        if (System.currentTimeMillis() - lastClickTime > 1000) {
            lastClickTime = System.currentTimeMillis();
        } else {
            if (isContactsPage(currentPage)) {
                if (contactsPage != null) {
                    contactsPage.scrollToTop();
                }
            }
            if (isChatsPage(currentPage)) {
                if (chatsPage != null) {
                    chatsPage.enterSelectMode();
                }
            }
            lastClickTime = 0;
        }
    }

    /**
     * Wires the chats page callbacks that drive the selection bar, menus, archive icon, unread
     * count and first visible row; when chatsPage is null none of this is wired, but the unread
     * badge is refreshed either way.
     */
    private void setupChatsPageListener() {
        if (chatsPage != null) {
            chatsPage.setArchiveActionListener(new ChatsPage.ArchiveActionListener() {
                @Override
                public void onEditModeChanged() {
                    // Entering or leaving chats edit mode resets the count text to 0 and hides the
                    // delete button, which only contacts edit mode shows.
                    if (deleteButton != null) {
                        deleteButton.setVisibility(View.GONE);
                    }
                    if (selectedCountText != null) {
                        selectedCountText.setText(String.format(LocaleController.getString("SelectedTitle", R.string.SelectedTitle), 0));
                    }
                    if (actionBar != null && chatsPage != null) {
                        // Entering edit mode turns on selection mode, locks paging and shows the
                        // selection bar; leaving undoes this and runs onSelectionChanged with 0 to
                        // hide the selection items and clear the subtitle. Reason 2 then refreshes
                        // the menu without closing search.
                        if (chatsPage.isEditMode()) {
                            if (actionBarBuilder != null) {
                                actionBarBuilder.setSelectionMode(true, true);
                            }
                            setPagerEnabled(false);
                            deleteContactLayout.setVisibility(View.VISIBLE);
                            selectAllText.setText(LocaleController.getString("SelectAll", R.string.SelectAll));
                        } else {
                            if (actionBarBuilder != null) {
                                actionBarBuilder.setSelectionMode(false, true);
                            }

                            setPagerEnabled(true);
                            deleteContactLayout.setVisibility(View.GONE);
                            onSelectionChanged(0, false, false);
                        }
                        updateMenuWithReason(2);
                    }
                    if (viewPager != null && chatsPage != null) {
                        viewPager.setSwipeEnabled(!chatsPage.isEditMode());
                    }
                }

                @Override
                public void onArchiveVisibilityChanged(boolean z) {
                    // The icon follows whether the archive is shown; reason 3 then closes search
                    // and, in edit mode, leaves only the move item.
                    archiveItem.setIcon(z ? R.drawable.btn_archive_hide : R.drawable.btn_archive_display);
                    updateMenuWithReason(3);
                }

                @Override
                public void onShowClearCache() {
                    if (actionBarBuilder != null) {
                        actionBarBuilder.showItem(clearCacheMenuId, true);
                    }
                }

                @Override
                public void onContactMenuChanged(boolean withUnreadDialogs) {
                    if (actionBarBuilder != null) {
                        if (withUnreadDialogs) {
                            actionBarBuilder.showItem(cancelMenuId, contactMenuId, false);
                        } else {
                            actionBarBuilder.hideItem(cancelMenuId, contactMenuId, false);
                        }
                    }
                }

                // The hide item is always hidden; share shows only when nothing selected can be
                // unarchived.
                @Override
                public void onShareMenuChanged(boolean canUnarchive) {
                    if (actionBarBuilder == null) {
                        return;
                    }
                    actionBarBuilder.hideItem(cancelMenuId, hideMenuId, false);
                    if (canUnarchive) {
                        actionBarBuilder.hideItem(cancelMenuId, shareMenuId, false);
                    } else {
                        actionBarBuilder.showItem(cancelMenuId, shareMenuId, false);
                    }
                }

                // Forward is hidden for archive selections and shown otherwise.
                @Override
                public void onForwardMenuChanged(boolean isArchive) {

                    if (actionBarBuilder != null) {
                        if (isArchive) {
                            actionBarBuilder.hideItem(cancelMenuId, forwardMenuId, false);
                        } else {
                            actionBarBuilder.showItem(cancelMenuId, forwardMenuId, false);
                        }
                    }
                }

                // Exactly one of mark read and mark unread shows: a read selection offers mark
                // unread, an unread one mark read.
                @Override
                public void onReadMenuChanged(boolean read) {
                    if (actionBarBuilder != null) {
                        if (read) {
                            actionBarBuilder.showItem(cancelMenuId, markUnreadMenuId, false);
                            actionBarBuilder.hideItem(cancelMenuId, markReadMenuId, false);
                        } else {
                            actionBarBuilder.showItem(cancelMenuId, markReadMenuId, false);
                            actionBarBuilder.hideItem(cancelMenuId, markUnreadMenuId, false);
                        }
                    }
                }

                @Override
                public void onUnreadCountChanged(int count) {
                    if (bottomBar != null) {
                        bottomBar.setUnreadCount(count);
                    }
                }

                @Override
                public void onFirstVisibleItemChanged(int firstVisibleItem) {
                    // Stored for the floating mini program view, which shows only while this is 0
                    // or less.
                    MainActivity_V2.this.firstVisibleItem = firstVisibleItem;
                }

                @Override
                public void onScrolled(int selectedCount, @Nullable RecyclerView listView) {
                }

                @Override
                public void onSelectionChanged(int selectedCount, boolean canUnarchive, boolean hasUnmutedSelectedDialogs) {

                    // With a selection that cannot be unarchived, clear cache shows, and the
                    // cancel item too when no unmuted dialog is selected. With nothing selected
                    // the subtitle is emptied, seven selection items are hidden and, if still
                    // editing, the page's select mode is set to 0.
                    if (selectedCount > 0) {
                        if (!canUnarchive) {
                            if (actionBarBuilder != null) {
                                actionBarBuilder.showItem(clearCacheMenuId, false);
                                if (!hasUnmutedSelectedDialogs) {
                                    actionBarBuilder.showItem(cancelMenuId, false);
                                }
                            }
                        }
                    } else {
                        actionBar.setSubtitle("");
                        if (actionBarBuilder != null) {
                            ArrayList<Integer> ids = new ArrayList<>();
                            ids.add(clearCacheMenuId);
                            ids.add(muteMenuId);
                            ids.add(unmuteMenuId);
                            ids.add(cancelMenuId);
                            ids.add(pinMenuId);
                            ids.add(unpinMenuId);
                            ids.add(moveMenuId);
                            actionBarBuilder.hideMenus(ids, false);
                        }
                        if (chatsPage != null && chatsPage.isEditMode()) {
                            chatsPage.setSelectMode(0);
                        }
                    }
                }

                @Override
                public void onReminderMenuChanged(boolean hasReminder, boolean hasDismiss) {
                    if (actionBarBuilder == null) {
                        return;
                    }
                    // With a reminder, the reminder item shows when dismiss is also possible and
                    // the dismiss item otherwise, the other one hidden; without a reminder both
                    // are hidden.
                    if (hasReminder) {
                        if (hasDismiss) {
                            actionBarBuilder.showItem(cancelMenuId, reminderMenuId, false);
                            actionBarBuilder.hideItem(cancelMenuId, dismissMenuId, false);
                        } else {
                            actionBarBuilder.showItem(cancelMenuId, dismissMenuId, false);
                            actionBarBuilder.hideItem(cancelMenuId, reminderMenuId, false);
                        }
                    } else {
                        ArrayList<Integer> ids = new ArrayList<>(2);
                        ids.add(dismissMenuId);
                        ids.add(reminderMenuId);
                        actionBarBuilder.hideSubMenus(cancelMenuId, ids, false);
                    }
                }

                @Override
                public void onMuteMenuChanged(boolean canUnmute) {
                    // Exactly one of the mute and unmute items stays visible, chosen by canUnmute.
                    if (actionBarBuilder != null) {
                        if (canUnmute) {
                            actionBarBuilder.showItem(muteMenuId, false);
                            actionBarBuilder.hideItem(unmuteMenuId, false);
                        } else {
                            actionBarBuilder.showItem(unmuteMenuId, false);
                            actionBarBuilder.hideItem(muteMenuId, false);
                        }
                    }
                }

                @Override
                public void onPinMenuChanged(boolean canPin, int selectedCount) {
                    // The pin or unpin item is picked by canPin, then both are hidden when nothing
                    // is selected, so canPin true with 0 selected ends with neither visible.
                    if (actionBarBuilder != null) {
                        if (canPin) {
                            actionBarBuilder.showItem(pinMenuId, false);
                            actionBarBuilder.hideItem(unpinMenuId, false);
                        } else {
                            actionBarBuilder.hideItem(pinMenuId, false);
                            actionBarBuilder.showItem(unpinMenuId, false);
                        }
                        if (selectedCount == 0) {
                            actionBarBuilder.hideItem(pinMenuId, false);
                            actionBarBuilder.hideItem(unpinMenuId, false);
                        }
                    }
                }
            });
        }
        updateUnreadBadge();
    }

    private void onContactsTabClick(View view) {
        // On the contacts page a double click scrolls it to the top; from any other page the chats
        // menus close and the pager jumps to contacts, marked as a tab click through
        // programmaticScroll.
        if (isContactsPage(currentPage)) {
            if (System.currentTimeMillis() - lastClickTime > 1000) {
                lastClickTime = System.currentTimeMillis();
            } else {
                if (contactsPage != null) {
                    contactsPage.scrollToTop();
                }
                lastClickTime = 0;
            }
        } else {
            chatsPage.closeMenus();
            programmaticScroll = true;
            viewPager.setCurrentItem(pages.indexOf(contactsPage), false);
        }
    }

    private void onChatsTabClick(View view) {
        // On the chats page a double click scrolls it up; elsewhere search closes first and the
        // page is checked again before the jump to chats.
        if (isChatsPage(currentPage)) {
            if (System.currentTimeMillis() - lastClickTime > 1000) {
                lastClickTime = System.currentTimeMillis();
            } else {
                chatsPage.scrollToTop();
                lastClickTime = 0;
            }
        } else {
            closeSearchAndSync();

            if (isChatsPage(currentPage)) {
                return;
            }

            programmaticScroll = true;

            viewPager.setCurrentItem(pages.indexOf(chatsPage), false);
        }
    }


    private void showVoipFloating() {
        // The floating call window needs the overlay permission; without it nothing is shown.
        if (Settings.canDrawOverlays(getParentActivity())) {
            FloatWindowManager.getInstance().show(getParentActivity());
        }
    }

    private void onDiscoverTabClick(View view) {
        // Each switch to the game page logs a statistics event with the session time and user id;
        // clicking the game tab while it is current logs nothing.
        if (isDiscoverPage(currentPage)) {
            return;
        }
        StatLogger.INSTANCE.log(new StatEvent(ConnectionsManager.getInstance(currentAccount).getSessionTime(), getUserConfig().getClientUserId(), 0));
        closeSearchAndSync();
        programmaticScroll = true;
        viewPager.setCurrentItem(pages.indexOf(discoverPage), false);
    }

    /**
     * Runs from onFragmentCreate after addNotificationObservers, starting the account's loads of
     * user, settings, contacts and configs.
     */
    private void initSettings() {
        getMessagesController().loadFullUser(getUserConfig().getCurrentUser(), classGuid, true, null, true);
        getMessagesController().loadSettings();
        getMessagesController().getStoriesController().load();

        getContactsController().reloadContacts(false, 0);
        getMessagesController().loadFilters();
        getMessagesController().loadSuggestions();

        getMessagesController().loadBotConfig();

        getMessagesController().loadAppConfig();
        getMessagesController().loadWalletConfig();
        getMessagesController().loadStickerSets();
    }

    private void onMoreTabClick(View view) {
        // Returns early on the more page; otherwise closes the chats menus and search, then jumps
        // to the more page as a tab click.
        if (isMorePage(currentPage)) {
            return;
        }
        chatsPage.closeMenus();
        closeSearchAndSync();
        programmaticScroll = true;
        viewPager.setCurrentItem(pages.indexOf(morePage), false);
    }

    /**
     * Finds the selection bar, starts it hidden and gives the delete text the colour used while
     * nothing is selected; delete asks the contacts page to confirm deleting its selection.
     */
    private void initSelectionBar(View view) {
        deleteContactLayout = view.findViewById(R.id.layoutDeleteContact);
        deleteContactLayout.setVisibility(View.GONE);
        deleteContactLayout.setBackgroundColor(Theme2.getColor("bottomBarDefault"));
        deleteButton = deleteContactLayout.findViewById(R.id.tvDelete);
        deleteButton.setText(LocaleController.getString("delete", R.string.delete));
        deleteButton.setTextColor(Theme2.isDarkTheme() ? context.getResources().getColor(R.color.color979799) : context.getResources().getColor(R.color.colorb2b2b2));
        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (contactsPage != null) {
                    contactsPage.confirmDeleteSelected();
                }
            }
        });
        selectedCountText = deleteContactLayout.findViewById(R.id.tvSelected);
        selectAllText = deleteContactLayout.findViewById(R.id.tvSelectAll);
        selectAllText.setText(LocaleController.getString("SelectAll", R.string.SelectAll));
        selectAllText.setTextColor(Theme2.getColor("actionBarDefaultIcon"));
        selectAllText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Select-all toggles the chats selection when chats is current, otherwise the
                // contacts selection; with no contacts (a null list counts as 0) the contacts
                // branch does nothing. Selecting every contact gives the delete text its active
                // colour, clearing sets the count back to 0 and the inactive colour.
                if (isChatsSelecting()) {
                    if (chatsPage != null) {
                        if (chatsPage.isAllSelected()) {
                            selectAllText.setText(LocaleController.getString("SelectAll", R.string.SelectAll));
                            chatsPage.unselectAll();
                        } else {
                            selectAllText.setText(LocaleController.getString("UnSelectAll", R.string.UnSelectAll));
                            chatsPage.selectAll();
                        }
                    }
                } else {
                    int c = (ContactsController.getInstance(currentAccount).contacts == null ? 0 : ContactsController.getInstance(currentAccount).contacts.size());
                    if (c <= 0) {
                        return;
                    }
                    if (contactsPage != null) {
                        if (contactsPage.isAllSelected()) {
                            selectAllText.setText(LocaleController.getString("SelectAll", R.string.SelectAll));
                            contactsPage.clearAllSelected();
                            selectedCountText.setText(String.format(LocaleController.getString("SelectedTitle", R.string.SelectedTitle), 0));
                            deleteButton.setTextColor(Theme2.isDarkTheme() ? context.getResources().getColor(R.color.color979799) : context.getResources().getColor(R.color.colorb2b2b2));
                        } else {
                            selectAllText.setText(LocaleController.getString("UnSelectAll", R.string.UnSelectAll));
                            contactsPage.selectAllContacts();
                            deleteButton.setTextColor(context.getResources().getColor(R.color.colorfa5f4b));
                        }
                    }

                }
            }
        });
    }

    private void onWalletTabClick(View view) {
        // Returns early on the wallet page. The chats menus close before the presence check, so a
        // click while the wallet page is absent still closes them.
        if (isWalletPage(currentPage)) {
            return;
        }
        chatsPage.closeMenus();
        if (!pages.contains(walletPage)) {
            return;
        }
        closeSearchAndSync();
        programmaticScroll = true;
        viewPager.setCurrentItem(pages.indexOf(walletPage), false);
    }

    /**
     * Rebuilds all five pages from scratch: the list and the pager's child views are cleared
     * first, so old pages are dropped. Contacts, chats and more are always listed, game only with
     * a feedback URL, wallet only when a wallet is enabled.
     */
    private void initPages() {
        pages.clear();
        if (viewPager != null) {
            viewPager.removeAllViews();
        }

        contactsPage = new ContactsView(this);
        contactsPage.setSelectionListener(this::updateContactsTitle);

        morePage = new DiscoveryView(this);
        morePage.setStateListener(this::updateMorePage);

        chatsPage = new ChatsPage(this, 0);
        chatsPage.setSelectedCountListener(this::updateSelectedCount);

        discoverPage = new GameCenterView(this);
        walletPage = new DigitalWalletView(this);
        // The contacts header callbacks show delete with the header and hide it without; read and
        // unread show unless the page is editing. They act only while contacts is current.
        contactsPage.setScrollCallback(
                new ContactsView.ScrollCallback() {
                    @Override
                    public void onSearchOpened() {
                    }

                    @Override
                    public void onHeaderShown() {
                        if (isContactsPageActive()) {
                            actionBarBuilder.showItem(deleteMenuId, false);
                            if (contactsPage.isEditing()) {
                                actionBarBuilder.hideItem(readMenuId, false);
                                actionBarBuilder.hideItem(unreadMenuId, false);
                            } else {
                                actionBarBuilder.showItem(readMenuId, false);
                                actionBarBuilder.showItem(unreadMenuId, false);
                            }
                        }
                    }

                    @Override
                    public void onHeaderHidden() {
                        if (isContactsPageActive()) {
                            actionBarBuilder.hideItem(deleteMenuId, false);
                            if (contactsPage.isEditing()) {
                                actionBarBuilder.hideItem(readMenuId, false);
                                actionBarBuilder.hideItem(unreadMenuId, false);
                            } else {
                                actionBarBuilder.showItem(readMenuId, false);
                                actionBarBuilder.showItem(unreadMenuId, false);
                            }
                        }
                    }
                }
        );

        // Clearing a selection leaves edit mode and hides the bar. A count is compared with the
        // contacts list size: with 12 contacts, 12 selected reads as all and the label becomes
        // UnSelectAll, 11 as not all. A null list counts as 0, so any positive count reads as all.
        contactsPage.setSelectionCountListener(
                new ContactsView.SelectionCountListener() {
                    @Override
                    public void onSelectionCleared() {
                        contactsPage.setEditMode(false);
                        setPagerEnabled(true);
                        deleteContactLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSelectionCountChanged(int selectedItems) {
                        if (selectedItems > 0) {
                            deleteButton.setTextColor(context.getResources().getColor(R.color.colorfa5f4b));

                            if (selectedItems >= (ContactsController.getInstance(currentAccount).contacts == null ? 0 : ContactsController.getInstance(currentAccount).contacts.size())) {
                                if (selectAllText != null && contactsPage != null) {
                                    contactsPage.setAllSelected(true);
                                    selectAllText.setText(LocaleController.getString("UnSelectAll", R.string.UnSelectAll));
                                }
                            } else {
                                if (selectAllText != null && contactsPage != null) {
                                    contactsPage.setAllSelected(false);
                                    selectAllText.setText(LocaleController.getString("SelectAll", R.string.SelectAll));
                                }
                            }
                            selectedCountText.setText(String.format(LocaleController.getString("SelectedTitle", R.string.SelectedTitle), selectedItems));
                        } else {
                            deleteButton.setTextColor(Theme2.isDarkTheme() ? context.getResources().getColor(R.color.color979799) : context.getResources().getColor(R.color.colorb2b2b2));
                            if (selectAllText != null && contactsPage != null) {
                                contactsPage.setAllSelected(false);
                                selectAllText.setText(LocaleController.getString("SelectAll", R.string.SelectAll));
                            }
                        }
                    }
                }
        );
        pages.add(contactsPage);
        pages.add(chatsPage);
        pages.add(morePage);
        if (hasMomentText()) {
            pages.add(discoverPage);
        }
        if (isWalletEnabled()) {
            pages.add(walletPage);
        }
        // Only listed pages get onCreate here; updateBottomBarHint calls it for the game page when
        // it joins later.
        for (int i = 0; i < pages.size(); i++) {
            MainPage page = pages.get(i);
            page.onCreate();
        }
    }


    /**
     * Contacts edit mode listener, doing for contacts what onEditModeChanged does for chats.
     * Entering uses reason 2, which keeps search open; leaving uses reason 0, which closes search
     * and clears the contacts selection.
     */
    private void updateContactsTitle() {
        if (selectedCountText != null) {
            selectedCountText.setText(String.format(LocaleController.getString("SelectedTitle", R.string.SelectedTitle), 0));
        }
        if (actionBar != null && contactsPage != null) {
            if (contactsPage.isEditing()) {
                actionBarBuilder.setSelectionMode(true, true);

                setPagerEnabled(false);
                deleteContactLayout.setVisibility(View.VISIBLE);
                selectAllText.setText(LocaleController.getString("SelectAll", R.string.SelectAll));
                updateMenuWithReason(2);
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                actionBarBuilder.setSelectionMode(false, true);

                setPagerEnabled(true);
                deleteContactLayout.setVisibility(View.GONE);
                updateMenuWithReason(0);
                deleteButton.setVisibility(View.GONE);
            }
        }
        if (viewPager != null && contactsPage != null) {
            viewPager.setSwipeEnabled(!contactsPage.isEditing());
        }
    }

    private void initLoader() {
        // Casts the global application context to ApplicationLoader and attaches the hosting
        // activity; onResume runs it every time.
        ApplicationLoader loader = (ApplicationLoader) ApplicationLoader.applicationContext;
        loader.attachActivity(getParentActivity());
    }

    private void updateMorePage() {
        // Swipe is blocked only while the more page is current with its detail open; for example,
        // an open detail while the chats page is current leaves swipe on.
        viewPager.setSwipeEnabled(!morePage.isDetailOpen() || !isMorePage(currentPage));
        bottomBar.updateStyle(getBottomBarStyle(), true);
    }

    /**
     * Each router gets its listener before checkPending runs, so anything checkPending hands on
     * reaches these handlers; onResume and a granted request 100 both call this.
     */
    private void registerDeepLinks() {
        InviteLinkRouter.getInstance().setListener(this::onLinkReceived);
        InviteLinkRouter.getInstance().checkPending();

        DeepLinkRouter.getInstance().setListener(this::onDeepLinkReceived);
        DeepLinkRouter.getInstance().checkPending();
    }

    /**
     * Compares the selected count with the dialogs that can be selected, subtracting secret chats
     * and empty items. With 10 dialogs of which 2 are secret and 1 empty the total is 7, so 7
     * selected shows UnSelectAll and 6 shows SelectAll; a null list gives a total of 0.
     */
    private void updateSelectedCount(int count) {
        ArrayList<TLRPC.Dialog2> list = chatsPage.getDialogs();
        int totalCount = list == null ? 0 : chatsPage.getDialogs().size();
        if (list != null) {
            for (TLRPC.Dialog2 dialog2 : list) {
                if (dialog2 instanceof TLRPC.TLSecretChat || dialog2 instanceof TLRPC.TLEmptyItem) {
                    totalCount--;
                }
            }
        }
        selectedCountText.setText(String.format(LocaleController.getString("SelectedTitle", R.string.SelectedTitle), count));
        if (count >= totalCount) {
            if (selectAllText != null && chatsPage != null) {
                selectAllText.setText(LocaleController.getString("UnSelectAll", R.string.UnSelectAll));
            }
        } else {
            if (selectAllText != null && chatsPage != null) {
                selectAllText.setText(LocaleController.getString("SelectAll", R.string.SelectAll));
            }
        }
    }

    /**
     * Attaches the adapter and page listener, then starts on the chats page, which initPages
     * always puts at index 1. currentPage is set before setCurrentItem so code running during that
     * call already sees chats as current.
     */
    private void initPager() {
        pagerAdapter = new PageAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int i, float p, int i1) {
                // Every scroll step closes search and ends chats select mode, so neither survives
                // a page change.
                closeSearchAndSync();
                if (chatsPage != null && chatsPage.isEditMode()) {
                    chatsPage.setSelectMode(0);
                }

                // only the pages around the scroll position stay visible
                for (int j = 0; j < pages.size(); j++) {
                    View page = pages.get(j);

                    if (j == i || j == i + 1) {

                        if (page.getVisibility() != View.VISIBLE) {
                            page.setVisibility(View.VISIBLE);
                        }
                    } else if (j != i && j != i + 1) {

                        if (page.getVisibility() != View.GONE) {
                            page.setVisibility(View.GONE);
                        }

                    }
                }

                // The chats page closes its menus while it is the current page during a scroll.
                View currentPage = getPageAt(MainActivity_V2.this.currentPage);
                if (currentPage instanceof ChatsPage) {
                    ((ChatsPage) currentPage).closeMenus();
                }

            }

            @Override
            public void onPageSelected(int i) {
                // prePage is read before currentPage changes, because the old page must be told it
                // is no longer current. If a page was removed, prePage may be past the end of
                // the list and is then skipped.
                int prePage = currentPage;
                currentPage = i;

                // The tab is chosen by page kind, with programmaticScroll telling the bar whether
                // a tab click started the move.
                bottomBar.selectTab(getPageType(i), programmaticScroll);
                updateMenus();
                // A light status bar is asked for except on the wallet and game pages, and then
                // only when the theme is not dark.
                if (!isWalletCurrent() && !isDiscoverPage(currentPage)) {
                    AndroidUtilities.setLightStatusBar(((ShadowActivity) getParentActivity()).getWindow(), !Theme2.isDarkTheme());
                } else {
                    AndroidUtilities.setLightStatusBar(((ShadowActivity) getParentActivity()).getWindow(), false);
                }
                if (isDiscoverPage(currentPage)) {
                    if (actionBarBuilder != null) {
                        actionBarBuilder.setTitle(LocaleController.getString("Game", R.string.Game));
                    }
                }
                if (isChatsPage(currentPage)) {
                    if (actionBarBuilder != null) {
                        actionBarBuilder.setTitle(LocaleController.getString("CustomChat", R.string.CustomChat));
                        actionBarBuilder.showAddButtons();
                    }
                }
                if (isWalletPage(currentPage)) {
                    if (actionBarBuilder != null) {
                        // With the web3 wallet enabled the title is left empty; otherwise it reads
                        // Wallet.
                        if (getMessagesController().isWeb3WalletEnabled()) {
                            actionBarBuilder.setTitle("");
                        } else {
                            actionBarBuilder.setTitle(LocaleController.getString("Wallet", R.string.Wallet));
                        }
                    }
                    if (actionBarBuilder != null) {
                        actionBarBuilder.showWalletMenus();
                    }
                }
                if (isContactsPage(i)) {
                    if (actionBarBuilder != null) {
                        actionBarBuilder.setTitle(LocaleController.getString("Contacts", R.string.Contacts));
                        // The contacts edit item is visible only on the contacts page.
                        contactsEditItem.setHidden(false);
                        actionBarBuilder.showContactsMenus();
                    }
                } else {
                    contactsEditItem.setHidden(true);
                }
                if (isMorePage(MainActivity_V2.this.currentPage)) {
                    if (actionBarBuilder != null) {
                        actionBarBuilder.setTitle(LocaleController.getString("AttachDiscovery", R.string.AttachDiscovery));
                    }
                    // The more page keeps swipe off while a detail is open; every other page turns
                    // swipe back on.
                    viewPager.setSwipeEnabled(!morePage.isDetailOpen());
                    getNotificationCenter().postNotificationName(NotificationCenter.discoveryConfigChanged);
                } else {
                    viewPager.setSwipeEnabled(true);
                }


                refreshLaunchState();
                // The floating mini program view shows only on the chats page, with no prompt
                // skip, no overlay on the host and the list at its top.
                if (isChatsPage(currentPage)) {
                    if (!skipPrompt && !getMainHost().isOverlayShowing()) {
                        syncPlayerVisibility(MainActivity_V2.this, firstVisibleItem <= 0);
                    } else {
                        syncPlayerVisibility(MainActivity_V2.this, false);
                    }
                } else {
                    syncPlayerVisibility(MainActivity_V2.this, false);
                }

                if (prePage >= 0 && prePage < pages.size()) {
                    pages.get(prePage).setCurrent(false);
                }
                pages.get(currentPage).setCurrent(true);
                // The game page gets a two-colour top-to-bottom gradient on the bottom bar, built
                // once; other pages use the theme colour.
                if (isDiscoverPage(currentPage)) {
                    if (tabGradient == null) {
                        tabGradient = new GradientDrawable();
                        tabGradient.setShape(GradientDrawable.RECTANGLE);
                        tabGradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                        tabGradient.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
                        tabGradient.setColors(new int[]{0xFF2E324B, 0xFF1D1E34});
                    }
                    bottomBar.setBackground(tabGradient);
                } else {
                    bottomBar.setBackgroundColor(Theme2.getColor("bottomBarDefault"));
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        int chatsPagePos = pages.indexOf(chatsPage);
        currentPage = chatsPagePos;
        programmaticScroll = false;
        viewPager.setCurrentItem(chatsPagePos, false);

        updateMenus();
    }

    private void postInitNotification() {
        getNotificationCenter().postNotificationName(NotificationCenter.inviteLinkReceived, "10");
    }

    /**
     * Builds the root frame, inflates main_layout into it, then adds the context views and the
     * action bar in that order; later children of a FrameLayout draw on top, so the bar lies over
     * both. initViews must run before setupBottomBar and initPager because it finds the bottom bar
     * and the pager.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void createMainLayout() {
        fragmentView = new FrameLayout(context);
        hasOwnFragmentView = true;
        fragmentView.setBackgroundColor(Theme2.getColor("global_window_background"));

        rootLayout = (FrameLayout) fragmentView;
        View view = ((ShadowActivity) getParentActivity()).getLayoutInflater().inflate(R.layout.main_layout, null);
        rootLayout.addView(view, LayoutHelper.createFrame(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        );
        createContextViews();
        // The bar stands in this frame over the pages, which start at its top (not below it).
        actionBar.setAddToContainer(false);
        ((FrameLayout) fragmentView).addView(actionBar,
                LayoutHelper.createFrame(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT));

        initViews(view);
        setupBottomBar();
        initPager();
        setupChatsPageListener();


        if (storiesView != null) {
            rootLayout.setClipChildren(false);
            rootLayout.addView(storiesView,
                    LayoutHelper.createFrameWithMargins(ViewGroup.LayoutParams.MATCH_PARENT, 81, Gravity.TOP,
                            0, 0, 0, 0));
        }

    }

    /**
     * Binds each tab to its click handler and shows the wallet tab only when a wallet is enabled.
     */
    private void setupBottomBar() {
        bottomBar.setAccount(currentAccount);
        bottomBar.setBackgroundColor(Theme2.getColor("bottomBarDefault"));
        bottomBar.getContactsTab().setOnClickListener(this::onContactsTabClick);
        bottomBar.getChatsTab().setOnClickListener(this::onChatsTabClick);
        bottomBar.getGameTab().setOnClickListener(this::onDiscoverTabClick);
        bottomBar.getDiscoveryTab().setOnClickListener(this::onMoreTabClick);
        bottomBar.getWalletTab().setOnClickListener(this::onWalletTabClick);
        boolean showWallet = isWalletEnabled();
        if (showWallet && bottomBar.getWalletTab().getVisibility() != View.VISIBLE) {
            bottomBar.getWalletTab().setVisibility(View.VISIBLE);
        } else if (!showWallet && bottomBar.getWalletTab().getVisibility() == View.VISIBLE) {
            bottomBar.getWalletTab().setVisibility(View.GONE);
        }
    }

    /**
     * The received Uri is not passed on; only the inviteLinkReceived notification is posted on the
     * UI thread.
     */
    private void onLinkReceived(Uri uri) {
        AndroidUtilities.runOnUIThread(this::postInitNotification);
    }

    private boolean isContactsPageActive() {
        return isContactsPage(currentPage);
    }

    private void notifyStatus11() {
        getNotificationCenter().postNotificationName(NotificationCenter.deepLinkReceived, "11");
    }

    private boolean isContactsPage(int pos) {
        return getPageAt(pos) instanceof ContactsView;
    }

    /**
     * Makes two separate UI thread posts: first the deepLinkReceived notification, then the
     * opening of the link.
     */
    private void onDeepLinkReceived(Uri uri) {
        AndroidUtilities.runOnUIThread(this::notifyStatus11);
        AndroidUtilities.runOnUIThread(() -> openDeepLink(uri));
    }

    /** A mini program's link opens the mini program; pt://resolve?domain=NAME (or pt:resolve?...) opens that user's profile. */
    private void openDeepLink(Uri uri) {
        Uri link = uri.isOpaque() ? Uri.parse(uri.getScheme() + "://" + uri.getEncodedSchemeSpecificPart()) : uri;
        String domain = link.isOpaque() ? null : link.getQueryParameter("domain");
        if (!MiniProgramUtils.handleMiniProgramUrl(getParentActivity(), uri.toString(), 0) && domain != null) {
            getMessagesController().openByUserName(domain, this, 0);
        }
    }

    /**
     * Dismisses the dialog and opens the system details page for this package in a new task.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", ((Context) getParentActivity()).getPackageName(), null);
        intent.setData(uri);
        ((Context) getParentActivity()).startActivity(intent);
    }


    /**
     * Static route used from the page listener in initPager.
     */
    static void syncPlayerVisibility(MainActivity_V2 activity, boolean visible) {
        activity.setPlayerVisible(visible);
    }

    private boolean isChatsPage(int pos) {
        return getPageAt(pos) instanceof ChatsPage;
    }

    /**
     * Accepting turns friend recommendation on and records steps 6 and 7 as shown; cancelling
     * records step 6 only.
     */
    private void onRecommendAccepted(DialogInterface dialog, int which) {
        AccountManager.getInstance(getContext()).setRecommendFriendEnabled(true);
        GuidanceHelper.markShown(6, 1);
        GuidanceHelper.saveProgress(currentAccount, 6);
        GuidanceHelper.markShown(7, 1);
        GuidanceHelper.saveProgress(currentAccount, 7);
    }

    private boolean isMorePage(int pos) {
        return getPageAt(pos) instanceof DiscoveryView;
    }

    private void onRecommendCanceled(DialogInterface dialog, int which) {
        GuidanceHelper.markShown(6, 1);
        GuidanceHelper.saveProgress(currentAccount, 6);
    }

    private boolean isDiscoverPage(int pos) {
        return getPageAt(pos) instanceof GameCenterView;
    }

    /**
     * Reuses one dialog that cannot be cancelled by back or an outside touch, and does not show it
     * again while it is already showing.
     */
    private void showRecommendFriendTip() {
        if (getParentActivity() == null) {
            return;
        }
        if (recommendDialog == null) {
            AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(getParentActivity());
            builder.setTitle(LocaleController.getString("RecommendFriendTipTitle", R.string.RecommendFriendTipTitle));
            builder.setMessage(LocaleController.getString("RecommendFriendTip", R.string.RecommendFriendTip));

            SpannableString spannableString = new SpannableString(
                    LocaleController.getString("RecommendFriendTipEnable", R.string.RecommendFriendTipEnable)
            );
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setPositiveButton(spannableString, this::onRecommendAccepted);
            builder.setNegativeButton(LocaleController.getString("RecommendFriendTipCancel", R.string.RecommendFriendTipCancel),
                    this::onRecommendCanceled);
            builder.setOnDismissListener(new RecommendTipDismissListener(this));
            recommendDialog = builder.create();
            recommendDialog.setCancelable(false);
            recommendDialog.setCanceledOnTouchOutside(false);
        }
        if (recommendDialog.isShowing()) {
            return;
        }
        recommendDialog.show();
    }

    private void hideSwitchHint() {
        animateSwitchHint(false);
    }

    private boolean isWalletPage(int pos) {
        return getPageAt(pos) instanceof DigitalWalletView;
    }

    private void onSwitchedAccount() {
        switchAccountHint.setText(LocaleController.getString("SwitchedAccount", R.string.SwitchedAccount));
        switchAccountHint.postDelayed(() -> animateSwitchHint(false), 100);
    }


    /**
     * args must hold at least one value; anything other than a ReminderUpdate is ignored. The
     * reminder is due when the interval is positive and the last showing plus it lies before the
     * server time: interval 86400, last 1000, now 90000 gives 87400 < 90000, so it shows; interval
     * 0 never shows.
     */
    private void onReminderIntervalChanged(Object[] args) {
        Object intent = args[0];
        if (intent instanceof TLRPC2.ReminderUpdate) {
            TLRPC2.ReminderUpdate updates = (TLRPC2.ReminderUpdate) intent;
            long value = updates.interval;
            getReminderPrefs().setInterval(value);
            showGentleReminder = value > 0 && (getReminderPrefs().getLastShownTime() + value) < getConnectionsManager().getCurrentTime();
            showGentleReminderDialog();
        }
    }

    /**
     * Unlike showRecommendFriendTip, builds a new non-cancellable dialog on every call; its cancel
     * records only step 6 through dismissNotificationGuide.
     */
    private void showRecommendFriendDialog() {
        if (getParentActivity() == null) {
            return;
        }
        AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(getParentActivity());
        builder.setTitle(LocaleController.getString("RecommendFriendTipTitle", R.string.RecommendFriendTipTitle));
        builder.setMessage(LocaleController.getString("RecommendFriendTip", R.string.RecommendFriendTip));

        SpannableString spannableString = new SpannableString(
                LocaleController.getString("RecommendFriendTipEnable", R.string.RecommendFriendTipEnable)
        );
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setPositiveButton(spannableString, this::onRecommendEnableClick);
        builder.setNegativeButton(LocaleController.getString("RecommendFriendTipCancel", R.string.RecommendFriendTipCancel),
                this::dismissNotificationGuide);
        AlertDialog2 dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * False whenever the host is not a LaunchActivity.
     */
    private boolean isLaunchInitDone() {
        return getParentActivity() instanceof LaunchActivity ? ((LaunchActivity) getParentActivity()).isInitDone() : false;
    }

    private void onRecommendEnableClick(DialogInterface dialog, int which) {
        AccountManager.getInstance(getContext()).setRecommendFriendEnabled(true);
        GuidanceHelper.markShown(6, 1);
        GuidanceHelper.saveProgress(currentAccount, 6);
        GuidanceHelper.markShown(7, 1);
        GuidanceHelper.saveProgress(currentAccount, 7);
    }

    /**
     * Restores the bar and clears inBackground before the refresh, so the menus are rebuilt as
     * outside search.
     */
    @Override
    public void onSearchCollapse() {
        if (actionBarBuilder != null) {
            actionBarBuilder.setAddButtonVisible(true);
            actionBarBuilder.setTitleVisible(true);
            actionBarBuilder.setMenuVisible(true);
        }
        inBackground = false;
        if (isChatsPage(currentPage)) {
            chatsPage.onSearchCollapsed();
        }
        updateMenus();
    }

    public void createContextViews() {
        // fragmentView must already be the frame made in createMainLayout; with anything else no
        // context view is added.
        if (!(fragmentView instanceof ViewGroup)) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) fragmentView;
        secondaryContextView = new FragmentContextView(context, this, true) {

            // Records the padding and pushes the pager down by it, adding 36 dp while the extra
            // view is visible.
            @Keep
            @Override
            public void setTopPadding(float value) {
                topPadding = value;
                if (extraView != null && extraView.getVisibility() == VISIBLE) {
                    value += AndroidUtilities.dp(36);
                }
                MainActivity_V2.this.viewPager.setPadding(0, (int) value, 0, 0);
            }

            @Override
            public void updateTopMargin(int top) {
            }

        };
        viewGroup.addView(secondaryContextView,
                LayoutHelper.createFrameWithMargins(ViewGroup.LayoutParams.MATCH_PARENT,
                        39,
                        Gravity.TOP | Gravity.LEFT,
                        0,
                        actionBar.getContextViewTop(),
                        0,
                        0));
        primaryContextView = new FragmentContextView(context, this, false) {

            // Same pager padding as the secondary view; while the extra view is visible it is also
            // placed at the bar height plus the value without the 36 dp.
            @Keep
            @Override
            public void setTopPadding(float value) {
                topPadding = value;
                float padding = value;
                if (extraView != null && extraView.getVisibility() == VISIBLE) {
                    padding += AndroidUtilities.dp(36);
                }
                MainActivity_V2.this.viewPager.setPadding(0, (int) padding, 0, 0);
                if (extraView.getVisibility() == VISIBLE) {
                    ((FrameLayout.LayoutParams) extraView.getLayoutParams()).topMargin =
                            MainActivity_V2.this.actionBar.getBarHeight() + (int) value;
                }
            }

            // The top margin comes from TopMarginHelper with 72 while the extra view is visible,
            // else 36, together with the bar height and the given top.
            @Override
            public void updateTopMargin(int top) {
                FrameLayout.LayoutParams layoutParams =
                        (FrameLayout.LayoutParams) getLayoutParams();
                int defaultHeight = MainActivity_V2.this.actionBar.getBarHeight();
                layoutParams.topMargin = TopMarginHelper.calculate(extraView.getVisibility() == VISIBLE ? 72 : 36, defaultHeight, top);
            }
        };
        viewGroup.addView(primaryContextView,
                LayoutHelper.createFrameWithMargins(ViewGroup.LayoutParams.MATCH_PARENT,
                        39,
                        Gravity.TOP | Gravity.LEFT,
                        0,
                        actionBar.getContextViewTop(),
                        0,
                        0));
        // Each context view is told of the other.
        primaryContextView.setOtherContextView(secondaryContextView);
        secondaryContextView.setOtherContextView(primaryContextView);
    }

    @Override
    public void onSearchClose() {
        actionBar.closeSearchField();
    }

    /**
     * Hides the title, add button, menu and floating view, and sets inBackground before the reason
     * 1 refresh, which keeps the search field open.
     */
    @Override
    public void onSearchExpand() {
        if (actionBarBuilder != null) {
            actionBarBuilder.setAddButtonVisible(false);
            actionBarBuilder.setTitleVisible(false);
            actionBarBuilder.setMenuVisible(false);
        }
        setPlayerVisible(false);
        inBackground = true;
        if (isChatsPage(currentPage)) {
            chatsPage.onSearchExpanded(null);
        }
        updateMenuWithReason(1);
    }

    public void N6() {

    }

    /**
     * Only the chats page is searched; text typed on other pages is ignored.
     */
    @Override
    public void onSearchTextChanged(@Nullable EditText editText) {
        String request = editText.getText().toString();
        if (isChatsPage(currentPage)) {
            chatsPage.search(request);
        }
    }

    public void updateMenus() {
        updateMenuWithReason(0);
    }

    /**
     * Every reason except 1 (search opened) and 2 (a page's edit mode changed) first closes search
     * and clears contacts selection: opening search would close the field that is being opened,
     * entering edit mode would leave it again.
     */
    protected void updateMenuWithReason(int reason) {
        if (reason != 1 && reason != 2) {
            closeSearchAndSync();
        }
        updateMenuItems(reason);
    }

    /**
     * Back goes to the current page, whose result says whether it was handled.
     */
    @Override
    public boolean onBackPressed() {
        return pages.get(currentPage).onBackPressed();
    }

    @Override
    protected void onBecomeFullyHidden() {
    }

    public void T6() {

    }

    /**
     * Setting the same adapter again makes the pager rebuild its page views, and the saved page is
     * then restored; the landscape flag is set on the controller before the more page relayouts.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (viewPager != null) {
            viewPager.setAdapter(pagerAdapter);
            programmaticScroll = true;
            viewPager.setCurrentItem(currentPage);
        }
        if (morePage != null) {
            morePage.resetLayout();
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                getMessagesController().landscape = true;
                morePage.relayout();
            } else {
                getMessagesController().landscape = false;
                morePage.relayout();
            }
        }

        if (moreItem != null) {
            moreItem.relayout();
        }
    }

    /**
     * Restores the soft input mode and lets the chats page react when it is current.
     */
    @Override
    protected void onDialogDismiss(Dialog dialog) {
        AndroidUtilities.restoreSoftInputMode(getParentActivity(), 100);
        if (isChatsPage(currentPage)) {
            if (chatsPage != null) {
                chatsPage.onDialogDismissed();
            }
        }
    }

    public BottomBar getBottomBar() {
        return bottomBar;
    }

    /**
     * Observers are added before any of the loads start; the method always reports success.
     */
    @Override
    public boolean onFragmentCreate() {
        addNotificationObservers();
        initSettings();
        getMessagesController().loadGlobalConfig();
        getMessagesController().loadPrivacy();
        getMessagesStorage().cleanup();
        getMessagesController().getSecretChatManager().checkChats();
        return true;
    }

    /**
     * After observers are removed, every listed page is destroyed, guides are stopped by clearing
     * canShowPrompt and the location service is stopped.
     */
    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        removeNotificationObservers();
        for (int i = 0; i < pages.size(); i++) {
            MainPage page = pages.get(i);
            page.onDestroy();
        }
        canShowPrompt = false;
        setLocationServiceRunning(false);

        if (walletPage != null) {
            walletPage.resetWalletContent();
        }

        if (morePage != null) {
            morePage.release();
        }
    }

    public FragmentContextView getPrimaryContextView() {
        return primaryContextView;
    }

    public FragmentContextView getSecondaryContextView() {
        return secondaryContextView;
    }

    /**
     * Fixed order: context first, then the action bar and its ids, then the pages, then the layout
     * that reads both. Swipe back is turned off for this root screen.
     */
    @Override
    public View createView(Context context) {
        this.context = context;
        swipeBackEnabled = false;

        initActionBar(context);
        initPages();

        createMainLayout();

        initConfig();

        setLocationServiceRunning(true);
        GuidanceHelper.init(currentAccount);
        MessagesController2.getInstance(currentAccount).recalculateConferences();
        MessagesController2.getInstance(currentAccount).recalculateFeedbackDialogs();
        getUserConfig().checkAccount();

        // The terms request runs at most once, because the asked flag is set before requesting.
        if (!TermsHelper.INSTANCE.isGranted(getParentActivity()) && !AppConfig.INSTANCE.isPermissionAsked()) {
            AppConfig.INSTANCE.setPermissionAsked(true);
            TermsHelper.INSTANCE.request(getParentActivity(), TermsHelper.INSTANCE.getRequestCode());
        }
        isNewAccount = arguments.getBoolean("newAccount", true);
        if (!isNewAccount) {
            showSwitchingAccount();
        }
        return rootLayout;
    }

    public int getLeftMenuWidth() {
        // Width of the lock item while it is visible, else 0.
        if (lockItem != null && lockItem.getVisibility() == View.VISIBLE) {
            return lockItem.getMeasuredWidth();
        }
        return 0;
    }

    /**
     * Chats select mode ends only when no group or broadcast creation screen is in the stack, so a
     * selection made for those screens survives.
     */
    @Override
    public void onPause() {
        super.onPause();
        AndroidUtilities.setLightStatusBar(((ShadowActivity) getParentActivity()).getWindow(), !Theme2.isDarkTheme());
        MiniProgramUtils.setFloatingVisible(false);
        if (isChatsPage(currentPage) && chatsPage != null
                && !parentLayout.containsFragment(CreateGroupFragment.class)
                && !parentLayout.containsFragment(BroadcastCreateFragment.class)) {
            chatsPage.setSelectMode(0);
        }
        resumed = false;
        if (walletPage != null) {
            walletPage.onPause();
        }
    }

    public SnackView getUndoView() {
        return undoView;
    }

    /**
     * Code 20 is the camera request from requestCameraPermission. Code 100 needs at least two
     * results, both granted, before deep links register and sync starts; 19 and others are
     * ignored.
     */
    @Override
    public void onRequestPermissionsResultFragment(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResultFragment(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 19:
                break;
            case 20:
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    presentFragment(new QrScanActivity());
                }
                break;
            case 100:
                if (grantResults.length > 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    registerDeepLinks();
                    SyncManager.getInstance().start();
                }
                break;
            default:
                break;
        }
    }


    public void didReceivedNotification(int id, int account, Object... args) {
        // Each branch handles one event; only the per-account unread events look at account.
        if (id == NotificationCenter.passcodeLockChanged) {
            updateToolbarState();
        } else if (id == NotificationCenter.openWalletTab) {
            // Jumps to the index of walletPage, and only when the wallet page is in the list.
            int walletIndex = pages.indexOf(walletPage);
            if (viewPager != null && walletIndex >= 0) {
                currentPage = walletIndex;
                viewPager.setCurrentItem(walletIndex, false);
            }
        } else if (id == NotificationCenter.voipStarted || id == NotificationCenter.voipStateChanged) {
            showVoipFloating();
        } else if (id == NotificationCenter.connectionStateChanged) {
            // Connection state 3 reloads contacts and state 2 asks for a contacts reload; the add
            // buttons are refreshed in every state.
            if (3 == getConnectionsManager().getConnectionState()) {
                getContactsController().reloadContacts(false, 0);
            }
            if (getConnectionsManager().getConnectionState() == 2) {
                getNotificationCenter().postNotificationName(NotificationCenter.contactsReloadRequest);
            }
            if (actionBarBuilder != null) {
                actionBarBuilder.showAddButtons();
            }
        } else if (id == NotificationCenter.contactsSyncFinished) {
            getNotificationCenter().postNotificationName(NotificationCenter.contactsReloadRequest);
        } else if (id == NotificationCenter.miniPlayerAllowed) {
            skipPrompt = false;
            // Allowing the floating view shows it only on the chats page, with the list at its top
            // and the screen resumed.
            MiniProgramUtils.setFloatingVisible(isChatsPage(currentPage) && firstVisibleItem <= 0 && resumed);
        } else if (id == NotificationCenter.miniPlayerBlocked) {
            skipPrompt = true;
            // Blocking it also dismisses the add menu popup when that is showing.
            if ((addMenuItem != null && addMenuItem.getPopupWindow() != null) && addMenuItem.getPopupWindow().isShowing()) {
                addMenuItem.getPopupWindow().dismiss();
            }
        } else if (id == NotificationCenter.guideCheckRequested) {
            // When the step 1 guide (count 2) is not due, guideFinished is posted right away.
            if (!GuidanceHelper.shouldShow(1, 2)) {
                getNotificationCenter().postNotificationName(NotificationCenter.guideFinished);
            }
        } else if (id == NotificationCenter.guidesPending) {
            // Pending guides are tried only on the chats page while resumed.
            if (resumed && isChatsPage(currentPage)) {
                checkPendingGuides();
            }
        } else if (id == NotificationCenter.mainScreenReady) {
            // Marks the screen ready for prompts and resets the helper before starting the guide
            // chain.
            canShowPrompt = true;
            GuidanceHelper.reset();
            checkPendingGuides();
        } else if (id == NotificationCenter.showIncomingCallScreen) {
            // A call came in while the app is in front: its screen opens over this one.
            if (IncomingCallState.getInstance().isPending() && getParentActivity() != null) {
                IncomingCallState.getInstance().setPending(false);
                getParentActivity().startActivity(new Intent(getParentActivity(), VoIPActivity.class));
            }
        } else if (id == NotificationCenter.disablePagerSwipe) {
            setPagerEnabled(false);
        } else if (id == NotificationCenter.enablePagerSwipe) {
            setPagerEnabled(true);
        } else if (id == NotificationCenter.discoveryConfigChanged) {
            // Returns before any tab update while the add menu does not exist. Otherwise the
            // search sub item follows collectEnabled, then the wallet and game pages are matched
            // to the config.
            if (addMenuItem == null) {
                return;
            }
            if (MessagesController2.getInstance(currentAccount).collectEnabled) {
                addMenuItem.showSubItem(searchMenuId);
            } else {
                addMenuItem.hideSubItem(searchMenuId);
            }
            bottomBar.updateStyle(getBottomBarStyle(), false);
            updateDiscoverTab();
            updateBottomBarHint();
        } else if (id == NotificationCenter.reloadBotConfig) {
            getMessagesController().loadBotConfig();
        } else if (id == NotificationCenter.dialogsNeedReload || id == NotificationCenter.updateInterfaces || id == NotificationCenter.dialogsUnreadCounterChanged
                || id == NotificationCenter.messagesRead || id == NotificationCenter.messagesDeleted) {
            // The badge counts only other accounts, so events of the selected account skip it. Bit
            // value 2 in the first argument of updateInterfaces refreshes the bar title with the
            // user name unless selection mode is on.
            if (account != UserConfig.selectedAccount) {
                updateUnreadBadge();
            }
            if (id == NotificationCenter.updateInterfaces && args != null && (((int) args[0] & 2) > 0)) {
                if (actionBarBuilder != null && !actionBarBuilder.isInSelectionMode()) {
                    actionBar.setTitle(getMessagesController().getUserName(getUserConfig().getClientUserId()), false);
                }
            }
        } else if (id == NotificationCenter.unreadCountersUpdated) {
            updateUnreadBadge();
        } else if (id == NotificationCenter.contactsTitleRefresh) {
            if (actionBarBuilder != null) {
                actionBarBuilder.showContactsMenus();
            }
        } else if (id == NotificationCenter.miniPlayerVisibilityCheck) {
            // Acts only when this screen is topmost on the chats page with no overlay showing;
            // finished launch init or skipPrompt hides the view.
            if (isChatsPage(currentPage) && parentLayout.getLastFragment() instanceof MainActivity_V2) {
                if (!getMainHost().isOverlayShowing()) {
                    if (isLaunchInitDone() || skipPrompt) {
                        MiniProgramUtils.setFloatingVisible(false);
                    } else {
                        MiniProgramUtils.setFloatingVisible(firstVisibleItem <= 0);
                    }
                }
            }
        } else if (id == NotificationCenter.locationServiceStart) {
            setLocationServiceRunning(true);
        } else if (id == NotificationCenter.walletTitleRefresh || id == NotificationCenter.walletStateRefresh) {
            if (actionBarBuilder != null) {
                actionBarBuilder.showWalletMenus();
            }
        } else if (id == NotificationCenter.userDataReloaded) {
            // Reloads the full user only when the reloaded id is the current user's.
            int requestId = (int) args[0];
            boolean relayout = requestId == getUserConfig().getClientUserId();
            if (relayout) {
                getMessagesController().loadFullUser(getUserConfig().getCurrentUser(), classGuid, true, null, true);
            }
        }
    }

    /**
     * resumed is set before checkPendingGuides, which needs it, and before applyPendingActions,
     * whose wallet tab click then runs on a resumed screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        AndroidUtilities.setLightStatusBar(((ShadowActivity) getParentActivity()).getWindow(), !isWalletCurrent() && !isDiscoverPage(currentPage) && !Theme2.isDarkTheme());
        initLoader();
        getGlobalNotificationCenter().postNotificationName(NotificationCenter.newsAutoDownload);
        MediaController.getInstance().setBaseActivity(getParentActivity(), true);
        registerDeepLinks();
        // The IS_SDK flag is used once: posted, then reset in arguments so later resumes skip it.
        if (arguments != null && arguments.getBoolean("IS_SDK", false)) {
            getNotificationCenter().postNotificationName(NotificationCenter.sdkLaunchRequested);
            arguments.putBoolean("IS_SDK", false);
        }
        if (isChatsPage(currentPage)) {
            if (isLaunchInitDone() || skipPrompt || getMainHost().isOverlayShowing()) {
                MiniProgramUtils.setFloatingVisible(false);
            } else {
                MiniProgramUtils.setFloatingVisible(firstVisibleItem <= 0);
            }
        }
        // Any pending share is dropped on resume.
        if (getMessagesController().pendingShare != null) {
            getMessagesController().pendingShare = null;
        }

        resumed = true;

        checkPendingGuides();
        if (chatsPage != null) {
            chatsPage.onResume();
        }
        if (morePage != null) {
            morePage.onResume();
        }
        applyPendingActions();

        if (isWalletPage(currentPage)) {
            walletPage.onResume();
        }

        updateBottomBarHint();

        if (getMessagesController().hasPendingUpdate()) {
            getMessagesController().applyPendingUpdate();
        }

        // Chats menus are restored except on the wallet page; ArchivedDialogsActivity subclasses
        // skip this block.
        if (actionBarBuilder != null && !(this instanceof ArchivedDialogsActivity)) {

            if (!isWalletPage(currentPage)) {
                actionBarBuilder.showChatsMenus();
            }
            actionBarBuilder.showAddButtons();
            if (storiesView != null) storiesView.invalidate();
        }

        // openFirstTab is used once and moves to index 0, the contacts page.
        if (getMessagesController().openFirstTab) {
            getMessagesController().openFirstTab = false;
            viewPager.setCurrentItem(0, false);
        }

        if (getMessagesController().showAddSelfGuide) {
            // After 500 ms the flag is cleared and the QR guide shown unless one is already open;
            // its dismiss listener clears guideDialog.
            AndroidUtilities.runOnUIThreadDelayed(new Runnable() {

                private void clearDialog() {
                    guideDialog = null;

                }

                @Override
                public void run() {
                    getMessagesController().showAddSelfGuide = false;
                    if (guideDialog == null) {
                        guideDialog = new QrCodeDialog.Companion.Builder()
                                .setBaseFragment(MainActivity_V2.this)
                                .setType(2)
                                .setBottomType(0)
                                .setShowButtons(true)
                                .build();
                        guideDialog.setDismissListener(this::clearDialog);
                        guideDialog.show();
                    }
                }
            }, 500);
        } else if (firstLaunch) {
            // The background permission dialogs come on the first resume only, and never on a
            // resume that shows the add-self guide.
            firstLaunch = false;
            BackgroundPermissionHelper.getInstance().showPermissionDialogs(getParentActivity());
        }
        AndroidUtilities.applyWindowMode(getParentActivity(), 1);
    }

    public void initActionBar(Context context) {
        // Menu ids are copied before addSubItem uses them; before this every id would be 0.
        actionBarBuilder = new MainActionBarBuilder(this);
        updateActionBarIds(actionBarBuilder);
        actionBarBuilder.addListener(this);
        actionBar = actionBarBuilder.getActionBar();
        actionBar.setTitleVisible(false);
        actionBar.setAllowClick(true);
        actionBarBuilder.getProfileItem().setOnItemClick(this::onAddClick);
        lockItem = actionBarBuilder.getLockItem().setOnItemClick(this::onLockClick);
        searchItem = actionBarBuilder.getSearchItem().setOnItemClick(this::onSearchClick);
        contactsEditItem = actionBarBuilder.getContactsEditItem().setOnItemClick(this::onContactsEditClick);
        addMenuItem = actionBarBuilder.getAddMenuItem()
                .addSubItem(homeMenuId, this::onContactsClick)
                .addSubItem(searchMenuId, this::onWalletClick)
                .addSubItem(addMenuId, this::onBroadcastClick)
                .addSubItem(scanMenuId, this::onNewGroupClick)
                .addSubItem(settingsMenuId, view -> requestCameraPermission())
                .addSubItem(friendsMenuId, this::onContactsListClick)
                .addSubItem(shareMenuId, this::onAddToFolderClick)
                .addSubItem(forwardMenuId, this::onArchiveClick)
                .addSubItem(contactMenuId, this::onDeleteClick)
                .addSubItem(markReadMenuId, this::onMoveClick)
                .addSubItem(markUnreadMenuId, this::onSetReadClick)
                .addSubItem(reminderMenuId, this::onForwardClick)
                .addSubItem(dismissMenuId, this::onShareClick);
        sortItem = actionBarBuilder.getSortItem().setOnItemClick(this::onSortClick);
        filterItem = actionBarBuilder.getFilterItem().setOnItemClick(this::onFilterClick);
        historyItem = actionBarBuilder.getHistoryItem().setOnItemClick(this::onHistoryClick);
        newFriendsItem = actionBarBuilder.getNewFriendsItem().setOnItemClick(this::onAddContactClick);
        selectItem = actionBarBuilder.getSelectItem().setOnItemClick(this::onSelectionBarClick);
        pinItem = actionBarBuilder.getPinItem().setOnItemClick(this::onPinChatClick);
        muteItem = actionBarBuilder.getMuteItem().setOnItemClick(this::onMuteChatClick);
        moreItem = actionBarBuilder.getMoreItem();
        archiveItem = actionBarBuilder.getArchiveItem().setOnItemClick(this::onNotifyClick);
        walletItem = actionBarBuilder.getWalletItem().setOnItemClick(this::onWalletOpenClick);
        actionBarBuilder.getRefreshItem().setOnItemClick(this::onMoreTabRefresh);
        bannerView = actionBarBuilder.getMenu();
        leftMenuView = actionBarBuilder.getMenuView();
        // A click on the bar itself goes to the double click check.
        actionBar.setOnClickListener(this::onBarDoubleClick);
    }

    /**
     * Copies every menu id from the builder; initActionBar calls it once before binding handlers.
     */
    private void updateActionBarIds(MainActionBarBuilder actionBarBuilder) {
        deleteMenuId = actionBarBuilder.getDeleteMenuId();
        headerMenuId = actionBarBuilder.getHeaderMenuId();
        contactsMenuId = actionBarBuilder.getContactsMenuId();
        groupMenuId = actionBarBuilder.getGroupMenuId();
        readMenuId = actionBarBuilder.getReadMenuId();
        unreadMenuId = actionBarBuilder.getUnreadMenuId();
        clearCacheMenuId = actionBarBuilder.getClearCacheMenuId();
        muteMenuId = actionBarBuilder.getMuteMenuId();
        unmuteMenuId = actionBarBuilder.getUnmuteMenuId();
        cancelMenuId = actionBarBuilder.getCancelMenuId();
        pinMenuId = actionBarBuilder.getPinMenuId();
        unpinMenuId = actionBarBuilder.getUnpinMenuId();
        moveMenuId = actionBarBuilder.getMoveMenuId();
        walletMenuId = actionBarBuilder.getWalletMenuId();
        discoverMenuId = actionBarBuilder.getDiscoverMenuId();
        gameMenuId = actionBarBuilder.getGameMenuId();

        shareMenuId = actionBarBuilder.getShareMenuId();
        forwardMenuId = actionBarBuilder.getForwardMenuId();
        hideMenuId = actionBarBuilder.getHideMenuId();
        contactMenuId = actionBarBuilder.getContactMenuId();
        markReadMenuId = actionBarBuilder.getMarkReadMenuId();
        markUnreadMenuId = actionBarBuilder.getMarkUnreadMenuId();
        reminderMenuId = actionBarBuilder.getReminderMenuId();
        dismissMenuId = actionBarBuilder.getDismissMenuId();

        searchMenuId = actionBarBuilder.getSearchMenuId();
        homeMenuId = actionBarBuilder.getHomeMenuId();
        scanMenuId = actionBarBuilder.getScanMenuId();
        addMenuId = actionBarBuilder.getAddMenuId();
        friendsMenuId = actionBarBuilder.getFriendsMenuId();
        settingsMenuId = actionBarBuilder.getSettingsMenuId();
    }

    @Override
    public void onMenuUpdated() {

    }

    @Override
    public boolean canShowSearch() {
        return true;
    }

    public boolean isWalletCurrent() {
        return isWalletPage(currentPage);
    }

    @Override
    public void onSearchPressed(@Nullable EditText editText) {

    }

    public void setPagerEnabled(boolean enabled) {
        if (viewPager != null) {
            viewPager.setSwipeEnabled(enabled);
        }
    }

    public void requestWalletPage(boolean isWeb3) {
        // While resumed the wallet tab is clicked now; otherwise the tab waits for the next
        // onResume. The wallet kind is stored in pendingAction in both cases and applied only on
        // the next resume, even when the tab was clicked now.
        if (resumed) {
            bottomBar.getWalletTab().performClick();
        } else {
            pendingFlags = PENDING_WALLET_TAB;
        }
        if (isWeb3) {
            pendingAction = PENDING_ACTION_WEB3_WALLET;
        } else {
            pendingAction = PENDING_ACTION_PT_WALLET;
        }
    }

    /**
     * Serves the pages list directly; each page view is its own pager item object.
     */
    private class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager re-create pages on notifyDataSetChanged
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The page view itself is added to the container and returned, which isViewFromObject
            // then matches by identity.
            View v = pages.get(position);
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the page view from the container; the page object itself stays in pages or
            // in its field.
            View view = (View) object;
            container.removeView(view);
        }
    }

    /** The bottom bar is drawn light over an open detail of the more page, else in its default style. */
    private int getBottomBarStyle() {
        return morePage != null && morePage.isDetailOpen() && isMorePage(currentPage) ? BottomBar.STYLE_LIGHT : BottomBar.STYLE_DEFAULT;
    }

    /** The main screen's action bar: the pages lay themselves out under it and open its search. */
    public ActionBar getMainActionBar() {
        return actionBar;
    }

    /** Shows or hides the bottom tab bar (hidden while the contacts page searches). */
    public void setTabBarVisible(boolean visible) {
        if (bottomBar != null) {
            bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** A back press the screen takes before its pages: an open search field of the bar closes. */
    public boolean handlesBackPress() {
        if (actionBar != null && actionBar.isSearchFieldVisible()) {
            actionBar.closeSearchField();
            return true;
        }
        return false;
    }

    /**
     * The chats page shows no dialog (ChatsPage tells its host); the main screen keeps its bar as it
     * is, the archive screen overrides this for its title.
     */
    public void onPrimaryTabEmpty() {
    }
}
