/*
 * Shows a profile screen for one user, mostly bots, with a header that collapses as the list
 * scrolls, floating round action buttons, and a list of tappable setting rows. onFragmentCreate
 * reads the arguments, caches the user, subscribes to NotificationCenter events and computes the
 * row indices. createView builds the views after that and ends by laying out the header.
 * scrollOffset is the shared state behind the header: updateScrollOffset derives it from the first
 * list row, and updateHeaderLayout turns it into positions, scales and fades. Notification
 * callbacks and network replies reload the user, rebuild the row indices and refresh the adapter,
 * the action bar menu and the floating buttons.
 */
package org.welnovel.ui.chat;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.EmojiUtils;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.FragmentFactory;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.MessageObject;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.StringHelper;
import org.welnovel.messenger.UserObject;
import org.welnovel.messenger.query.MediaDataController2;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.ActionBarMenu;
import org.welnovel.ui.ActionBar.ActionBarMenuItem;
import org.welnovel.ui.ActionBar.AlertDialog2;
import org.welnovel.ui.ActionBar.BackDrawable;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.SimpleTextView;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.BotSquare.BotSquareManager;
import org.welnovel.ui.BotSquare.db.BotSquareData;
import org.welnovel.ui.Cells.EmptyCell;
import org.welnovel.ui.Cells.SettingsCell;
import org.welnovel.ui.Cells.ShadowCell;
import org.welnovel.ui.ChatActivity;
import org.welnovel.ui.Contact.ContactInfo;
import org.welnovel.ui.ErrorHandler;
import org.welnovel.ui.MediaActivity;
import org.welnovel.ui.PhotoViewer;
import org.welnovel.ui.ProfileEditFragment;
import org.welnovel.ui.ShareDialogFragment;
import org.welnovel.ui.UserInfoFragment;
import org.welnovel.ui.components.AvatarDrawable;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.components.RequestCallback;
import org.welnovel.ui.components.ResultCallback;
import org.welnovel.ui.components.SnackView;
import org.welnovel.ui.components.VerifiedDrawable;
import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.components.dialog.LoadingDialog;
import org.welnovel.ui.components.voip.CallHelper;
import org.welnovel.ui.moment.db.dbmodel.SettingDM;
import org.welnovel.ui.moment.util.WalletRequestTransformers;
import org.welnovel.ui.nearby.NearbyController2;

import srv.contact.ContactService;

/**
 * Receives the events it subscribes to in onFragmentCreate through didReceivedNotification, and
 * unsubscribes from each of them in onFragmentDestroy.
 */
public class BotProfileActivity extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {

    private ListAdapter listAdapter;

    private BackupImageView avatarImage;
    private TextView statusView;
    private SimpleTextView titleView;
    private LinearLayoutManager layoutManager;
    private RecyclerListView listView;
    private AvatarDrawable avatarDrawable;
    /**
     * Coloured band behind the action bar whose lower edge follows scrollOffset, so it shrinks as
     * the header collapses.
     */
    private HeaderBackgroundView headerBackground;

    /**
     * Floating buttons that are shown while the header is expanded. Child 0 is add contact, 1 is
     * call and 2 is chat; onActionButtonClick relies on this order.
     */
    private ActionButtonsLayout actionButtons;
    private ImageView starIcon;

    /**
     * Action bar menu items that applyButtonsProgress fades in as the header collapses, the
     * reverse of actionButtons. Each may be null when updateActionBarButtons did not add it.
     */
    private ActionBarMenuItem editButton;
    private ActionBarMenuItem addButton;
    private ActionBarMenuItem callButton;
    private ActionBarMenuItem chatButton;

    private SettingDM settingDm;

    /**
     * Changed only while animationsEnabled is true, and set false once scrollOffset reaches 0.
     * When it is false, createOpenAnimator returns null and the transition hooks leave
     * inTransition alone.
     */
    private boolean headerVisible = true;

    private TLRPC.User user;
    private TLRPC.UserFull userFull;
    /**
     * Extra profile data from the loadFullUser callback. updateTitleAndStatus takes the remark and
     * the status icon from it; it stays null until the first successful reply.
     */
    private TLRPC2.UserData userFullInfo;
    private boolean isSelf = false;
    /**
     * If still non-null when the fragment is destroyed, it is sent through applyContactSettings in
     * onFragmentDestroy.
     */
    ContactService.PrivacyRules.PrivacyRulesBuilder pendingContactBuild;
    private int userId;
    private long dialogId;
    /**
     * Row indices are rebuilt by updateRowPositions, where -1 means the row is absent. rowCount
     * includes the spacer rows.
     */
    private int rowCount = 0;
    private int notifyRow;
    private int blacklistRow;
    private int removeFriendRow;
    private int starFriendRow;
    /**
     * Read from the arguments. It keeps the add, call and chat menu items out of the action bar
     * and hides the floating buttons in updateHeaderLayout.
     */
    private boolean privateBanned;
    /**
     * When non-zero, createView adds a bottom bar for banning the user from this chat and loads
     * the user's participant record to get the current banned rights.
     */
    private int banChatId;
    private int sharedMediaRow;
    /**
     * Height of the trailing spacer row. updateHeaderLayout enlarges it so that a short list still
     * has enough scroll range to collapse the header.
     */
    private int bottomPadding = AndroidUtilities.dp(7);
    private int usernameRow;
    private int addToGroupRow;
    private int aboutRow;
    private int shareContactRow;
    private int searchRow;
    /**
     * Local star state. It is flipped when the star row is tapped, sent 200 ms later by
     * setStarFriend, and flipped back when starredChanged reports false.
     */
    private boolean isStarred=false;
    /**
     * Mirrors whether userId is in the controller's blockedUsers. It is re-read on
     * blacklistChanged, and the blacklist switch shows it.
     */
    private boolean blacklisted;

    /**
     * Header offset in pixels, from dp(90) when fully expanded down to 0 when collapsed. It equals
     * the top of list row 0 while that row is on screen.
     */
    private int scrollOffset;
    /**
     * True during a forward open transition with animations on. While it is set,
     * updateScrollOffset does nothing, updateHeaderLayout leaves the list margin alone, and
     * contactsChanged2 defers the menu rebuild through pendingRefresh.
     */
    private boolean inTransition;
    private boolean backAnimation;
    private boolean pendingRefresh;


    /**
     * Membership record taken from a loadChatFull reply; its banned_rights seed the ban screen
     * opened from the bottom bar.
     */
    private TLRPC.ChatParticipant chatParticipant;

    /**
     * While true, onFragmentDestroy resets NearbyController2.instance.
     */
    private boolean registerOnResume=true;

    /**
     * Menu item ids passed to ActionBarMenu.addItem and dispatched in the menu listener in
     * createView. ACTION_OTHER is an overflow item whose sub-items are ACTION_SHARE and
     * ACTION_ADD_TO_HOME.
     */
    private static final int ACTION_OTHER=5;
    private static final int ACTION_SHARE=6;
    private static final int ACTION_ADD_TO_HOME=7;
    private static final int ACTION_ADD_CONTACT=1;
    private static final int ACTION_EDIT=2;
    private static final int ACTION_CALL=3;
    private static final int ACTION_CHAT=4;
    /**
     * Found from the high 32 bits of dialog_id in onFragmentCreate. When set, the title shows a
     * lock icon and the shortcut uses the secret chat's dialog id.
     */
    private TLRPC.EncryptedChat secretChat;
    /**
     * Set only through setAnimationsEnabled, and only when system animations and the
     * view_animations preference allow it; otherwise it stays false.
     */
    private boolean animationsEnabled;
    /**
     * Offset that setAnimationProgress scales by progress: dp(90) when opening, the current
     * scrollOffset when closing.
     */
    private int startScrollOffset;
    private float animationProgress;

    /**
     * Draws a rectangle from the top down to y. Example at density 1 with a 56 px action bar and a
     * 24 px status bar: the measured height is 170, so y is 170 at scrollOffset 90 and 80 at
     * scrollOffset 0, the action bar's bottom edge.
     */
    private class HeaderBackgroundView extends View {

        private Paint backgroundPaint = new Paint();

        public HeaderBackgroundView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int y = getMeasuredHeight() - AndroidUtilities.dp(90) + scrollOffset;
            canvas.drawRect(0, 0, getMeasuredWidth(), y, backgroundPaint);
            // Draws the shared header shadow just under the coloured rectangle so that it moves
            // with it.
            if (parentLayout != null) {
                parentLayout.drawHeaderShadow(canvas, y);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Counts the status bar only when the action bar occupies it, matching the offsets
            // used in updateHeaderLayout.
            final int currentActionBarHeight = ActionBar.getCurrentActionBarHeight() + (actionBar.isStatusBarShown() ? AndroidUtilities.statusBarHeight : 0);
            setMeasuredDimension(width, currentActionBarHeight + AndroidUtilities.dp(90));
        }

        @Override
        public void setBackgroundColor(int color) {
            // Skips the redraw when the colour is unchanged, because setAnimationProgress sets the
            // colour on every animation frame.
            if (color != backgroundPaint.getColor()) {
                backgroundPaint.setColor(color);
                invalidate();
            }
        }
    }

    /**
     * Horizontal row of round floating buttons. Each button's tag is its child index, and a tap
     * sends that index to the listener as the position.
     */
    private class ActionButtonsLayout extends LinearLayout {

        private List<View> buttonViews = new ArrayList<>();
        private float buttonScale;
        private AdapterView.OnItemClickListener itemClickListener;

        public ActionButtonsLayout(Context context) {
            super(context);
            setupButtons();
        }

        private void setupButtons() {
            // With no user, no children are created. updateButtonVisibility uses child indices 0
            // to 2, so it needs this method to have run with a user.
            if(user==null)return;
            setOrientation(LinearLayout.HORIZONTAL);
            //Add
            addButton(im.potato.app.R.drawable.btn_personallist_add_b);

            //Call
            addButton(im.potato.app.R.drawable.btn_personallist_call_b);

            //Chat
            addButton(im.potato.app.R.drawable.btn_personallist_chat_b);

            updateButtonVisibility();
        }

        public void addButton(int resId) {
            final FrameLayout buttonParent = new FrameLayout(getContext());
            // Set before addView, so getChildCount gives 0, 1 and 2 for the three buttons in turn.
            buttonParent.setTag(getChildCount());

            ImageView button = new ImageView(getContext());
            button.setImageResource(resId);
            button.setColorFilter(Theme2.getColor("key_global_light_color"));
            buttonParent.addView(button, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER));


            GradientDrawable shapeDrawable = new GradientDrawable();
            shapeDrawable.setCornerRadius(AndroidUtilities.dp(100));
            shapeDrawable.setColor(Theme2.getColor("key_personalinfo_float_bg"));
            buttonParent.setElevation(AndroidUtilities.dp(4));
            buttonParent.setBackground(shapeDrawable);

            // Each button is 44 dp square with 5 dp margins on every side, inside a pill-shaped
            // background with elevation.
            addView(buttonParent, LayoutHelper.createLinear(44,44,5,5,5,5));

            buttonViews.add(buttonParent);

            buttonParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Buttons stay laid out while scaled down with the header, so taps are ignored
                    // until the scale is above 0.1.
                    if (itemClickListener != null && v.getScaleX()>0.1) {
                        itemClickListener.onItemClick(null, v, (Integer) v.getTag(), 0);
                    }
                }
            });
        }

        public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }


        /**
         * Hides the add button for contacts, bots, notification users, or users with calls
         * disabled. Hides the call button unless cached full info allows calls. Any button left
         * visible gets buttonScale again, so one switched back to VISIBLE matches the current
         * header progress.
         */
        public void updateButtonVisibility() {
            TLRPC.User user = getMessagesController().getUser(userId);
            if(user!=null && (user.contact || user.bot || UserObject.isNotificationUser(user) || getUserConfig().isCallsDisabled(user))){
                getChildAt(0).setVisibility(GONE);
            } else {
                getChildAt(0).setVisibility(VISIBLE);
                getChildAt(0).setScaleX(buttonScale);
                getChildAt(0).setScaleY(buttonScale);
            }

            TLRPC.UserFull userInfo = getMessagesController().getUserFull(userId);
            if(userInfo ==null || !userInfo.phone_calls_available || getUserConfig().isCallsDisabled(user)){
                getChildAt(1).setVisibility(GONE);
            } else {
                getChildAt(1).setVisibility(VISIBLE);
                getChildAt(1).setScaleX(buttonScale);
                getChildAt(1).setScaleY(buttonScale);
            }

            getChildAt(2).setScaleX(buttonScale);
            getChildAt(2).setScaleY(buttonScale);
        }

        /**
         * Applies the header-driven scale and alpha to every button. At exactly 1 it starts spring
         * animations from 0.9 with damping ratio 0.3, which is underdamped, so the buttons
         * overshoot and settle with a bounce.
         */
        public void setScaleProgress(float scale) {
            buttonScale = scale;

            for (View view : buttonViews) {
                view.setScaleX(scale);
                view.setScaleY(scale);
                view.setAlpha(scale);
            }

            if (scale == 1) {
                for (View view : buttonViews) {
                    if (view != null) {
                        SpringAnimation springAnimation = new SpringAnimation(view, DynamicAnimation.SCALE_X, 1.0f)
                                .setStartValue(0.9f)
                                .setStartVelocity(1.1f);
                        springAnimation.getSpring().setDampingRatio(0.3f);
                        springAnimation.start();

                        SpringAnimation springAnimationY = new SpringAnimation(view, DynamicAnimation.SCALE_Y, 1.0f)
                                .setStartValue(0.9f)
                                .setStartVelocity(1.1f);
                        springAnimationY.getSpring().setDampingRatio(0.3f);
                        springAnimationY.start();
                    }
                }
            }
        }
    }

    /**
     * Gives PhotoViewer the on-screen place of the avatar so the viewer can animate from it. It
     * answers only when the requested location matches the user's big photo on local_id, volume_id
     * and dc_id, and returns null otherwise.
     */
    private PhotoViewer.PhotoPlaceholderInfo photoViewerProvider = new PhotoViewer.PhotoViewerProvider() {

        @Override
        public void onClose() {
            // updateTitleAndStatus pauses avatar animation while the viewer shows the big photo;
            // this turns it back on when the viewer closes.
            avatarImage.getImageReceiver().setAllowStartAnimation(true, true);
        }

        @Override
        public PhotoViewer.PlaceInfo getPlaceForPhoto(MessageObject messageObject, TLRPC.FileLocation fileLocation, int index) {
            if(fileLocation==null){
                FileLog.d("fileLocation is null");
                return null;
            }
            TLRPC.FileLocation photoBig = null;
            if (userId != 0) {
                TLRPC.User user = getMessagesController().getUser(userId);
                if (user != null && user.photo != null && user.photo.photo_big != null) {
                    photoBig = user.photo.photo_big;
                }
            }

            if(photoBig!=null && photoBig.local_id == fileLocation.local_id
                    && photoBig.volume_id == fileLocation.volume_id
                    && photoBig.dc_id == fileLocation.dc_id){

                int coords[] = new int[2];
                // Window coordinates give the viewer its start rectangle for the opening
                // animation.
                avatarImage.getLocationInWindow(coords);
                PhotoViewer.PlaceInfo object = new PhotoViewer.PlaceInfo();
                object.viewX = coords[0];
                object.viewY = coords[1] - 0;
                object.parentView=avatarImage;
                object.imageReceiver = avatarImage.getImageReceiver();

                if (userId != 0) {
                    object.dialogId = userId;
                }

                object.thumb=object.imageReceiver.getBitmap();
                FileLog.d("object.thumb:"+object.thumb);
                object.size = -1;
                // Radius and scale let the viewer match the rounded avatar as updateHeaderLayout
                // has scaled it.
                object.radius = avatarImage.getImageReceiver().getRadius();

                object.scale = avatarImage.getScaleX();

                return object;
            } else {
                FileLog.d("photoBig is null");
            }
            return null;
        }
    };

    public BotProfileActivity(Bundle args) {
        super(args);
    }

    public static void ignoreError(Throwable e){}

    public static void startAnimatorSet(AnimatorSet animatorSet) {
        animatorSet.start();
    }

    /**
     * Gives the three action bar items the same scale and alpha. At value 1 it adds the same
     * 0.9-start, 0.3-damping spring bounce that setScaleProgress uses for the floating buttons.
     * Items that were not added are skipped.
     */
    private void applyButtonsProgress(final float value) {
        if(addButton!=null) {
            addButton.setScaleX(value);
            addButton.setScaleY(value);
            addButton.setAlpha(value);
        }

        if(callButton!=null) {
            callButton.setScaleX(value);
            callButton.setScaleY(value);
            callButton.setAlpha(value);
        }

        if(chatButton!=null) {
            chatButton.setScaleX(value);
            chatButton.setScaleY(value);
            chatButton.setAlpha(value);
        }

        if(value==1f){
            if(addButton!=null){
                SpringAnimation springAnimation = new SpringAnimation(addButton, DynamicAnimation.SCALE_X, 1.0f)
                        .setStartValue(0.9f)
                        .setStartVelocity(1.1f);
                springAnimation.getSpring().setDampingRatio(0.3f);
                springAnimation.start();
                SpringAnimation springAnimationY = new SpringAnimation(addButton, DynamicAnimation.SCALE_Y, 1.0f)
                        .setStartValue(0.9f)
                        .setStartVelocity(1.1f);
                springAnimationY.getSpring().setDampingRatio(0.3f);
                springAnimationY.start();
            }

            if(callButton!=null){
                SpringAnimation springAnimation = new SpringAnimation(callButton, DynamicAnimation.SCALE_X, 1.0f)
                        .setStartValue(0.9f)
                        .setStartVelocity(1.1f);
                springAnimation.getSpring().setDampingRatio(0.3f);
                springAnimation.start();
                SpringAnimation springAnimationY = new SpringAnimation(callButton, DynamicAnimation.SCALE_Y, 1.0f)
                        .setStartValue(0.9f)
                        .setStartVelocity(1.1f);
                springAnimationY.getSpring().setDampingRatio(0.3f);
                springAnimationY.start();
            }

            if(chatButton!=null){
                SpringAnimation springAnimation = new SpringAnimation(chatButton, DynamicAnimation.SCALE_X, 1.0f)
                        .setStartValue(0.9f)
                        .setStartVelocity(1.1f);
                springAnimation.getSpring().setDampingRatio(0.3f);
                springAnimation.start();
                SpringAnimation springAnimationY = new SpringAnimation(chatButton, DynamicAnimation.SCALE_Y, 1.0f)
                        .setStartValue(0.9f)
                        .setStartVelocity(1.1f);
                springAnimationY.getSpring().setDampingRatio(0.3f);
                springAnimationY.start();
            }
        }
    }

    /**
     * Runs updateScrollOffset and updateHeaderLayout once, just before the next frame, when
     * measured sizes such as infoLayout's height and the menu width are final. The listener
     * removes itself and returns true so the frame still draws.
     */
    private void scheduleLayoutUpdate() {
        if (fragmentView == null) {
            return;
        }
        fragmentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (fragmentView != null) {
                    updateScrollOffset();

                    updateHeaderLayout();

                    fragmentView.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                return true;
            }
        });
    }

    /**
     * Rebuilds the menu from nothing. For another user who is not banned it adds add (not a
     * contact and not a bot), call (full info allows calls) and chat; contacts also get edit. Your
     * own profile gets only chat. Bots also get an overflow item with Share and Add to home
     * screen.
     */
    private void updateActionBarButtons() {
        final ActionBarMenu menu = actionBar.getActionMenu();
        menu.clearItems();

        if (userId != 0) {
            if(user==null){
                // With no cached user the menu stays empty after clearItems.
                return;
            }

            if (getUserConfig().getClientUserId() != userId) {
                if (!privateBanned) {
                    if (!user.contact && !user.bot) {
                        addButton=menu.addItem(ACTION_ADD_CONTACT, im.potato.app.R.drawable.btn_personallist_add_b);
                    }
                    TLRPC.UserFull userInfo = getMessagesController().getUserFull(userId);
                    if (userInfo != null && userInfo.phone_calls_available) {
                        callButton=menu.addItem(ACTION_CALL, im.potato.app.R.drawable.btn_personallist_call_b);
                    }
                    chatButton=menu.addItem(ACTION_CHAT, im.potato.app.R.drawable.btn_personallist_chat_b);
                }
                if (user.contact) {
                    editButton = menu.addItem(ACTION_EDIT, im.potato.app.R.drawable.btn_personallist_edit);
                }
                // Applies the current fade so new items do not flash at full size. Example:
                // scrollOffset at half of dp(90) gives yOffset 0.5 and progress 1 - 0.5/0.65 ≈
                // 0.23; at yOffset 0.65 or more the progress is 0.
                float yOffset = (float) scrollOffset / AndroidUtilities.dp(90);
                float buttonProgress = yOffset < 0.65f ? 1 - (yOffset / 0.65f) : 0;
                applyButtonsProgress(buttonProgress);
            } else {
                chatButton=menu.addItem(ACTION_CHAT, im.potato.app.R.drawable.btn_personallist_chat_b);
                float yOffset = (float) scrollOffset / AndroidUtilities.dp(90);
                float buttonProgress = yOffset < 0.65f ? 1 - (yOffset / 0.65f) : 0;
                applyButtonsProgress(buttonProgress);
            }
            if (user.bot) {
                ActionBarMenuItem otherItem=menu.addItem(ACTION_OTHER, im.potato.app.R.drawable.ic_ab_other);
                otherItem.addSubItem(ACTION_SHARE, LocaleController.getString("Share", im.potato.app.R.string.Share));
                otherItem.addSubItem(ACTION_ADD_TO_HOME, LocaleController.getString("addToMainScreen", im.potato.app.R.string.AddToBMainPage));
            }
        }
    }

    private void createShortcut(long did) {
        AndroidUtilities.createShortcut(currentAccount,getParentActivity(),did);
    }


    /**
     * Lays out the header from yOffset = scrollOffset / dp(90), which is 1 when expanded and 0
     * when collapsed. The avatar, title block, star and floating buttons interpolate between the
     * action bar row and an expanded position below it.
     */
    private void updateHeaderLayout() {
        int top = actionBar.isStatusBarShown() ? AndroidUtilities.statusBarHeight : 0;
        final int actionBarHeight = ActionBar.getCurrentActionBarHeight() + top;

        // Only touches the layout params when the margin actually changes. A layout pass calls
        // updateScrollOffset, which calls this method again, so an unconditional setLayoutParams
        // would keep requesting layouts.
        if (listView != null && !inTransition) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) listView.getLayoutParams();
            if(layoutParams.topMargin!=actionBarHeight) {
                layoutParams.topMargin = actionBarHeight;
                listView.setLayoutParams(layoutParams);
            }
        }

        float yOffset = (float) scrollOffset / AndroidUtilities.dp(90);

        int h1 = actionBar.isStatusBarShown() ? AndroidUtilities.statusBarHeight : 0;
        // Vertical centre of the action bar row, where the title block sits when collapsed.
        float topEdge = h1 + ActionBar.getCurrentActionBarHeight() / 2;

        int h2=actionBar.isStatusBarShown() ? AndroidUtilities.statusBarHeight : 0;
        final int actionBar2Height = ActionBar.getCurrentActionBarHeight()+h2;

        // Expanded position: 45 dp below the action bar, less half of infoLayout's height, so the
        // block is centred on that line.
        float expandEdge = actionBar2Height + AndroidUtilities.dp(45f) - infoLayout.getMeasuredHeight() / 2f;

        // Centres the floating buttons on the header's lower edge, which moves up by the amount
        // scrolled.
        actionButtons.setTranslationY(actionBarHeight + scrollOffset - actionButtons.getMeasuredHeight() / 2);
        // Floating buttons start showing only after yOffset passes 0.35 and reach full size at 1.
        // Example: yOffset 0.675 gives (0.675 - 0.35) / 0.65 = 0.5.
        actionButtons.setScaleProgress(yOffset > 0.35f ? (yOffset - 0.35f) / 0.65f : 0);

        // Menu items are full at yOffset 0 and gone from 0.65 up, so between 0.35 and 0.65 both
        // sets of buttons are partly visible.
        float buttonProgress = yOffset < 0.65f ? 1 - (yOffset / 0.65f) : 0;
        applyButtonsProgress(buttonProgress);

        // The star grows, fades in and moves to the expanded line with yOffset, and is invisible
        // when the header is collapsed.
        starIcon.setImageAlpha((int) (255 * yOffset));
        starIcon.setScaleX(yOffset);
        starIcon.setScaleY(yOffset);
        starIcon.setTranslationX(-AndroidUtilities.dp(29) * yOffset);
        starIcon.setTranslationY(AndroidUtilities.dp(3) + (expandEdge-topEdge) * yOffset);

        if (avatarImage != null) {
            listView.setTopGlowOffset(scrollOffset);

            float s = actionBar.isStatusBarShown() ? AndroidUtilities.statusBarHeight : 0;
            float aTopF = (1.0f + yOffset) * (ActionBar.getCurrentActionBarHeight() / 2f) + s;

            aTopF = androidx.core.content.res.b_2.a(AndroidUtilities.density, 27f, yOffset, aTopF - 21f * AndroidUtilities.density);

            // Scales the 42 dp avatar up to 60 dp: factor 1 at yOffset 0 and 60/42 ≈ 1.43 at 1.
            // The pivot is the top-left corner, set in createView, so it grows right and down.
            float scale = (18f * yOffset + 42f) / 42f;
            avatarImage.setScaleX(scale);
            avatarImage.setScaleY(scale);
            avatarImage.setTranslationX(-AndroidUtilities.dp(47) * yOffset);
            avatarImage.setTranslationY((float) Math.ceil(aTopF));

            // w1 is the width left beside the menu items, w2 the width with the avatar on the
            // left. Example at density 1 with a 360 px bar and a 100 px menu: w1 = 142, w2 = 213,
            // and yOffset 0.5 gives 177.
            int w1 = actionBar.getMeasuredWidth()
                    - actionBar.getActionMenu().getMeasuredWidth()
                    - AndroidUtilities.dp(118);
            int w2 = actionBar.getMeasuredWidth() - AndroidUtilities.dp(147);
            ViewGroup.LayoutParams lp = infoLayout.getLayoutParams();
            lp.width = (int) ((w2 - w1) * yOffset + w1);
            infoLayout.setLayoutParams(lp);
            infoLayout.requestLayout();

            // The status text shrinks to size 0 and fades out as the header collapses, so only the
            // title remains in the bar.
            statusView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14 * yOffset);

            statusView.setAlpha(yOffset);

            infoLayout.setTranslationX(-AndroidUtilities.dp(29) * yOffset);

            infoLayout.setTranslationY((expandEdge - topEdge) * yOffset);
        }

        // Stretches the trailing spacer when the list is too short to scroll the header closed.
        // Example at density 1 with scrollOffset 90 and bottomPadding 7: the padding becomes 97.
        // On the recursive call 90 is not greater than 97 - 7, so it stops.
        if (layoutManager.findLastCompletelyVisibleItemPosition() == rowCount - 2 && scrollOffset > 0 && scrollOffset > bottomPadding - AndroidUtilities.dp(7)) {
            bottomPadding = AndroidUtilities.dp(7) + scrollOffset;
            listAdapter.notifyDataSetChanged();
            updateHeaderLayout();
        }

        // A banned user never gets the floating buttons, whatever the scroll position.
        if(privateBanned){
            actionButtons.setVisibility(View.GONE);
        }
    }

    /**
     * A long press on the username row offers Copy, which puts the username on the clipboard.
     * Other rows go to showShareDialog, which acts only on usernameRow, so they return false and
     * the press is not consumed.
     */
    private boolean handleLongClick(View view, int position) {
        if (position == usernameRow) {
            TLRPC.User user = getMessagesController().getUser(userId);
            if (user != null) {
                String username = user.username;
                if(username!=null){
                    AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(getParentActivity());
                    builder.setItems(new CharSequence[]{LocaleController.getString("Copy", im.potato.app.R.string.Copy)}, (dialogInterface, i) -> {
                        if (i == 0) {
                            ClipboardManager clipboard = (ClipboardManager) getParentActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setPrimaryClip(ClipData.newPlainText("label", username));
                        }
                    });
                    showDialog(builder.create());

                    return true;
                }
            }
            return false;
        } else {
            return showShareDialog(position);
        }
    }

    private void setChatParticipant(TLObject response){
        // Assumes the reply is a TL_channels_channelParticipant.
        chatParticipant = ((TLRPC.TL_channels_channelParticipant) response).participant;
    }
    private void loadChatParticipant(final TLObject response, TLRPC.RpcError error){
        // Posts to the UI thread; the error argument is not examined.
        AndroidUtilities.runOnUiThread(() -> setChatParticipant(response));
    }

    /**
     * The position is the tapped button's tag: 0 add contact, 1 voice call, 2 open chat.
     */
    private void onActionButtonClick(AdapterView<?> parent, View view, int position, long id){
        if(position==0){
            addContact();
        } else if(position==1){
            //Call

            TLRPC.User user = getMessagesController().getUser(userId);
            if (user != null && getParentActivity() != null) {
                CallHelper.startCall(currentAccount, user, getParentActivity(), getMessagesController().getUserFull(user.id), CallHelper.CALL_TYPE_VOICE);
            }

        } else if(position==2){
            //Chat
            openChat(false);
        }
    }

    private static void startAnimatorSetQuietly(final AnimatorSet animatorSet){
        animatorSet.start();
    }

    private void onParticipantReceived(TLObject response){
        chatParticipant = ((TLRPC.TL_channels_channelParticipant) response).participant;

        // The row layout is recomputed after the participant arrives.
        updateRowPositions();
    }

    private void onFullChatReceived(final TLObject response, TLRPC.RpcError error){
        // A null reply is dropped; a non-null one is handled on the UI thread.
        if (response != null) {
            AndroidUtilities.runOnUiThread(()->onParticipantReceived(response));
        }
    }

    /**
     * Bots are shared as a contact card (type 0); other users as a text link (type 1). See
     * sendToDialogs.
     */
    private void shareToDialogs(ArrayList<Long> dialogIds){

        int type = 0;

        if (!user.bot) {
            type = 1;
        }
        sendToDialogs(dialogIds,type);
    }

    private void onSettingsChanged(SettingDM setting){
        this.getNotificationCenter().postNotificationName(NotificationCenter.settingsChanged);
    }


    private static void ignoreErrorQuietly(final Throwable e){

    }

    /**
     * Requests full user data under this fragment's classGuid. On a non-empty reply it stores the
     * first element and, on the UI thread, refreshes the title, the row indices and the list. An
     * error leaves userFullInfo as it was.
     */
    private void loadUserFullInfo() {
        if(user==null)return;
        this.getMessagesController().loadFullUser(user, this.classGuid,true, new RequestCallback() {
            @Override
            public void onSuccess(Object... response) {
                if(response!=null && response.length!=0){
                    userFullInfo = (TLRPC2.UserData) response[0];
                    AndroidUtilities.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateTitleAndStatus();
                            updateRowPositions();
                            if (listAdapter!=null) {
                                listAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(String errorMsg) {

            }
        },true);
    }

    /**
     * If a chat with this user is already in the back stack, the fragment just finishes so that
     * chat is shown again, first posting openChatSearch when search was asked for. Otherwise it
     * opens a new chat with user_id, but only when checkCanOpenChat allows it.
     */
    private void openChat(boolean openSearch) {
        if (getParentActivity() == null) {
            return;
        }
        if (userId != 0) {
            ChatActivity chatActivity = parentLayout.findFragment(ChatActivity.class);
            if (chatActivity != null && chatActivity.getCurrentUser() != null && chatActivity.getCurrentUser().id == userId) {
                if (openSearch) {
                    getNotificationCenter().postNotificationName(NotificationCenter.openChatSearch);
                }
                finishFragment();
            } else {
                TLRPC.User user = getMessagesController().getUser(userId);
                if (user != null && !(user instanceof TLRPC.TL_userEmpty)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("user_id", userId);
                    if (!getMessagesController().checkCanOpenChat(bundle, this)) {
                        return;
                    }
                    // With this observer removed, a later closeChatScreens no longer reaches this
                    // fragment's removeSelfFromStack branch.
                    getNotificationCenter().removeObserver(this, NotificationCenter.closeChatScreens);
                    presentFragment(FragmentFactory.createChatActivity(getNotificationCenter(), NotificationCenter.closeChatScreens, new Object[0], bundle), true);
                }
            }
        }
    }

    /**
     * Only usernameRow opens the picker, in dialogsType 3. The chosen dialogs go to
     * shareToDialogs, and true tells the caller the event was handled.
     */
    private boolean showShareDialog(final int position){
        if(position==usernameRow){
            ShareDialogFragment fragment = new ShareDialogFragment();
            Bundle bundle=new Bundle();
            bundle.putInt("dialogsType", 3);
            fragment.setArguments(bundle);
            fragment.setCallback(dids->shareToDialogs(dids));
            presentFragment(fragment);
            return true;
        }
        return false;
    }

    private void addContact() {
        if (getParentActivity() == null) {
            return;
        }
        // The loading dialog is dismissed in the callback whatever the result; the contact-list
        // change comes back through contactsChanged2.
        LoadingDialog loadingDialog = new LoadingDialog(getParentActivity());
        showDialog(loadingDialog);
        getContactsController().addContact(user, new ResultCallback() {
            @Override
            public void onResult(final Object... args) {
                loadingDialog.dismissLoading();
            }
        });
    }

    private void applyContactSettings(ContactService.PrivacyRules.PrivacyRulesBuilder builder){
        this.getMomentsController().updateSetting(builder, this::onSettingsChanged, new ErrorHandler());
    }

    /**
     * Sends the star state together with the user's id and access hash, so the user has to be in
     * the messages controller cache.
     */
    private void setStarFriend(boolean isChecked) {
        isStarred = isChecked;
        if (userId != 0) {
            TLRPC.InputUser inputUser = new TLRPC.TL_inputUser();
            inputUser.user_id = userId;
            inputUser.access_hash = getMessagesController().getUser(userId).access_hash;
            getContactsController().setStarred(isStarred, inputUser);
        }
    }

    /**
     * Shares through the system chooser with request code 500. The text is the about text, a space
     * and the profile link when full info has an about text; otherwise it is just the link made
     * from linkPrefix and the username.
     */
    private void shareBot() {
        try {
            TLRPC.User user = getMessagesController().getUser(userId);
            if (user == null) {
                return;
            }
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("text/plain");
            TLRPC.UserFull userInfo = userFull != null ? getMessagesController().getUserFull(userFull.user_id) : null;
            if (userFull != null && userInfo != null && !TextUtils.isEmpty(userInfo.about)) {
                intent.putExtra("android.intent.extra.TEXT",
                        String.format("%s https://" + MessagesController2.linkPrefix + "/%s", userInfo.about, user.username));
            } else {
                intent.putExtra("android.intent.extra.TEXT", String.format("https://" + MessagesController2.linkPrefix + "/%s", user.username));
            }
            startActivityForResult(Intent.createChooser(intent, LocaleController.getString("BotShare", im.potato.app.R.string.BotShare)), 500);
        } catch (Exception e) {
            FileLog.e(e);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rotation changes the action bar height and the widths, so the header is laid out again
        // before the next frame.
        scheduleLayoutUpdate();
    }

    private LinearLayout infoLayout;

    /**
     * Returns null when animations are off or the header is collapsed. Opening drives the progress
     * from 0 to 1 with startScrollOffset at dp(90), so the header grows to full height; closing
     * drives it from 1 to 0 starting at the current offset.
     */
    protected AnimatorSet createOpenAnimator(final boolean isOpen, final Runnable onFinished) {
        if (!animationsEnabled || !headerVisible) {
            return null;
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(180);

        // The list is faded and moved on every frame, so it uses a hardware layer until
        // onAnimationEnd clears it.
        listView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        if (isOpen) {
            startScrollOffset = AndroidUtilities.dp(90);
            setAnimationProgress(0);

            ArrayList<Animator> animators = new ArrayList<>();
            animators.add(ObjectAnimator.ofFloat(this, "animationProgress", 0f, 1.0f));

            animatorSet.playTogether(animators);
        } else {
            startScrollOffset = scrollOffset;

            ArrayList<Animator> animators = new ArrayList<>();
            animators.add(ObjectAnimator.ofFloat(this, "animationProgress", 1.0f, 0));

            animatorSet.playTogether(animators);
        }

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listView.setLayerType(View.LAYER_TYPE_NONE, null);
                onFinished.run();
            }
        });
        animatorSet.setInterpolator(new DecelerateInterpolator());

        // The set is started 50 ms later on the UI thread while the same instance is returned.
        // onFinished runs when it ends.
        AndroidUtilities.runOnUiThreadDelayed(()->startAnimatorSetQuietly(animatorSet), 50);

        return animatorSet;
    }

    @Override
    protected void onDialogDismiss(Dialog dialog) {
        if (listView != null) {
            // Stops a fling so the list does not keep scrolling under the fragment once a dialog
            // closes.
            listView.stopScroll();
        }
    }



    @Override
    public boolean onFragmentCreate() {
        // user_id is required; a zero or uncached user makes this method return false.
        userId = this.arguments.getInt("user_id", 0);
        int chatId = this.arguments.getInt("chat_id", 0);
        privateBanned = this.arguments.getBoolean("privateBanned");
        banChatId = this.arguments.getInt("ban_chat_id", 0);

        if (userId != 0) {
            dialogId = this.arguments.getLong("dialog_id", 0);

            if (dialogId != 0) {
                // The secret chat id is the high 32 bits of dialog_id, as in the shortcut code,
                // which shifts it left by 32.
                secretChat = getMessagesController().getEncryptedChat((int) (dialogId >> 32));
            }
            user = getMessagesController().getUser(userId);

            if (user == null) {
                return false;
            }
            // isSelf decides whether updateRowPositions adds any rows beyond the trailing spacer.
            this.isSelf = userId == getUserConfig().getClientUserId();
            this.getNotificationCenter().addObserver(this, NotificationCenter.updateInterfaces);
            this.getNotificationCenter().addObserver(this, NotificationCenter.userInfoChanged);
            this.getNotificationCenter().addObserver(this, NotificationCenter.blacklistChanged);
            this.getNotificationCenter().addObserver(this, NotificationCenter.userFullChanged);
            this.getNotificationCenter().addObserver(this, NotificationCenter.contactsChanged2);
            if (secretChat != null) {
                this.getNotificationCenter().addObserver(this, NotificationCenter.secretChatMessages);
            }
            blacklisted = getMessagesController().blockedUsers.contains(userId);
            if (user.bot) {
                isBot = true;
                // Bots also request bot info for this classGuid.
                this.getMessagesController().loadBotInfo(user.id, true, classGuid);
            }
            loadUserFullInfo();

            // When the screen is opened from a chat, the user's membership there is fetched, and
            // onFullChatReceived rebuilds the rows from it.
            if (chatId != 0 && chatParticipant == null) {
                TLRPC.Chat chat = getMessagesController().getChat(chatId);
                if (chat != null) {
                    this.getMessagesController().loadChatFull(chat, this.getMessagesController().getUser(userId), (response, error) -> onFullChatReceived(response, error));
                }
            }

            this.getMediaDataController().loadMediaCounts(userId, MediaDataController2.MEDIA_COUNT_TYPE, classGuid,true);

            this.getNotificationCenter().addObserver(this, NotificationCenter.dialogUpdated);
            this.getNotificationCenter().addObserver(this, NotificationCenter.updateInterfaces);
            this.getNotificationCenter().addObserver(this, NotificationCenter.closeChatScreens);
            this.getNotificationCenter().addObserver(this, NotificationCenter.userChanged);
            this.getNotificationCenter().addObserver(this, NotificationCenter.starredChanged);
            // Row indices are ready before createView builds the adapter.
            updateRowPositions();
            return true;
        }
        return false;
    }

    private boolean isBot;

    /**
     * Type 0 sends the user as a contact to each dialog; type 1 sends the profile link text. The
     * loading dialog is dismissed right after the send calls are issued, so it does not wait for
     * delivery.
     */
    public void sendToDialogs(ArrayList<Long> dialogIds, int type) {
        TLRPC.User user = getMessagesController().getUser(userId);
        LoadingDialog loading = new LoadingDialog(getParentActivity());
        this.showDialog(loading);
        if (type == 0) {
            for (long did: dialogIds) {
                this.getSendMessagesHelper().sendContact(user, did, null, null,null);
            }
        } else if (type == 1) {
            String message = "https://"+MessagesController2.linkPrefix+"/" + user.username;
            for (long did: dialogIds) {
                this.getSendMessagesHelper().sendMessage(message, did, null, null, false, null,null,null);
            }
        }
        loading.dismissLoading();
    }

    @Override
    protected ActionBar createActionBar(Context context) {
        ActionBar actionBar = new ActionBar(context){
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return super.onTouchEvent(event);
            }
        };
        // Transparent-looking bar with its own back arrow; setOccupyStatusBar(true) is why the
        // header offsets add statusBarHeight.
        actionBar.setBackgroundDrawable(AvatarDrawable.createBackDrawable(5), false);
        actionBar.setItemsColor(Theme2.getColor("actionBarWhiteIcon"), false);
        actionBar.setItemsColor(Theme2.getColor("actionBarActionModeDefaultIcon"), true);
        actionBar.setBackButtonDrawable(new BackDrawable(false));
        actionBar.setAllowOverlayTitle(false);
        actionBar.setCastShadows(false);
        actionBar.setOccupyStatusBar(true);

        return actionBar;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        this.getNotificationCenter().removeObserver(this, NotificationCenter.dialogUpdated);
        this.getNotificationCenter().removeObserver(this, NotificationCenter.updateInterfaces);
        this.getNotificationCenter().removeObserver(this, NotificationCenter.closeChatScreens);
        this.getNotificationCenter().removeObserver(this, NotificationCenter.starredChanged);
        this.getNotificationCenter().removeObserver(this, NotificationCenter.userChanged);
        if (userId != 0) {
            this.getNotificationCenter().removeObserver(this, NotificationCenter.userInfoChanged);
            this.getNotificationCenter().removeObserver(this, NotificationCenter.blacklistChanged);
            this.getNotificationCenter().removeObserver(this, NotificationCenter.userFullChanged);
            this.getNotificationCenter().removeObserver(this, NotificationCenter.contactsChanged2);
            // Asks for fresh user info and photos as the screen closes.
            this.getMessagesController().refreshUserInfo(userId);
            this.getMessagesController().refreshUserPhotos(userId);
            if (secretChat != null) {
                this.getNotificationCenter().removeObserver(this, NotificationCenter.secretChatMessages);
            }
        }

        if (this.registerOnResume) {
            NearbyController2.instance.reset();
        }

        // A pending privacy change is applied on exit.
        ContactService.PrivacyRules.PrivacyRulesBuilder builder = pendingContactBuild;
        if (builder != null) {
            applyContactSettings(builder);
        }
    }

    @Override
    public View createView(Context context){
        Theme2.createResources(context);
        isViewCreated = true;

        // The header starts fully expanded, so yOffset is 1 until the list reports a scroll.
        scrollOffset = AndroidUtilities.dp(90);

        actionBar.setActionBarMenuListener(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(final int id) {
                if(getParentActivity()==null){
                    return;
                }
                // -1 is the back button.
                if (id == -1) {
                    finishFragment();
                } else if (id == ACTION_SHARE) {
                    shareBot();
                } else if (id == ACTION_ADD_TO_HOME) {
                    try{
                        long dialog_id;
                        // A secret chat's dialog id is its chat id shifted into the high 32 bits,
                        // for example id 5 becomes 5L << 32 = 21474836480. Otherwise it is the
                        // user id.
                        if (secretChat != null) {
                            dialog_id = ((long) secretChat.id) << 32;
                        } else if (userId != 0) {
                            dialog_id= userId;
                        } else {
                            return;
                        }
                        // When a shortcut already exists, addShortcut is called and a toast about
                        // the existing shortcut is shown; otherwise a new one is created.
                        if (AndroidUtilities.isShortcutExists(currentAccount,dialog_id)) {
                            AndroidUtilities.addShortcut(currentAccount,getParentActivity(), dialog_id);
                            AndroidUtilities.showToast(LocaleController.getString("CreateSortcutHasExsitsPleaseDelete", im.potato.app.R.string.CreateSortcutHasExsitsPleaseDelete));
                        } else {
                            createShortcut(dialog_id);
                        }
                    }catch (Exception e){
                        FileLog.e(e);
                    }
                } else if(id==ACTION_ADD_CONTACT){
                    // Menu taps are ignored while an item is scaled to 0.2 or less. For example
                    // yOffset 0.6 gives 1 - 0.6/0.65 ≈ 0.08, so the item is ignored.
                    if(addButton.getScaleX()>0.2) {
                        addContact();
                    }
                } else if(id==ACTION_EDIT){
                    if(editButton.getScaleX()>0.2) {
                        // Your own profile opens the profile editor; anyone else opens
                        // UserInfoFragment for this userId.
                        if(getUserConfig().isCurrentUser(userId))
                          presentFragment(new ProfileEditFragment());
                        else {
                            Bundle bundle = new Bundle();
                            bundle.putInt("user_id", userId);
                          presentFragment(new UserInfoFragment(bundle));
                        }
                    }
                } else if(id==ACTION_CALL){
                    if(callButton.getScaleX()>0.2 && user != null) {
                        CallHelper.startCall(currentAccount, user, getParentActivity(), getMessagesController().getUserFull(user.id), CallHelper.CALL_TYPE_VOICE);
                    }
                } else if(id==ACTION_CHAT){
                    openChat(false);
                }
            }
        });

        // Built before the views exist; with scrollOffset at dp(90) the new items start faded to
        // 0.
        updateActionBarButtons();

        listAdapter = new ListAdapter(context);

        avatarDrawable = new AvatarDrawable();
        avatarDrawable.setCircle(true);

        fragmentView = new FrameLayout(context){
            @Override
            public boolean hasOverlappingRendering() {
                return false;
            }

            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                super.onLayout(changed, l, t, r, b);
                // Every layout pass recomputes scrollOffset, so the header follows size changes as
                // well as scrolling.
                updateScrollOffset();
            }

        };



        FrameLayout frameLayout = (FrameLayout) fragmentView;
        listView = new RecyclerListView(context, null, null){
            @Override
            public boolean hasOverlappingRendering() {
                return false;
            }
        };
        listView.setTag(6);
        listView.setVerticalScrollBarEnabled(false);
        listView.setItemAnimator(null);
        listView.setLayoutAnimation(null);
        // With clipToPadding off, rows scroll up into the dp(90) top padding, which is how the
        // first row's top tracks the header offset.
        listView.setClipToPadding(false);
        layoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        listView.setGlowColor(AvatarDrawable.getThemeColor(5));
        listView.setBackgroundColor(Theme2.getColor("key_contacts_fragment_section_bg"));
        frameLayout.addView(listView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.TOP | Gravity.LEFT));
        listView.setAdapter(listAdapter);

        listView.setOnItemClickListener(new RecyclerListView.OnItemClickListener() {

            private void shareToDialogsCallback(ArrayList<Long> dialogIds){
                sendToDialogs(dialogIds, 0);
            }

            private void toggleStarFriend(){
                setStarFriend(isStarred);
            }

            // Runs when the 150 ms timer fires, so a fast reply never shows the loading dialog;
            // onChatListLoaded disposes the timer.
            private void showLoading(LoadingDialog loadingDialog, Long aLong)throws Exception{
                showDialog(loadingDialog);
            }

            // For each picked dialog the chat id is the negated low 32 bits, for example did -123
            // gives chat 123. The first chat refused by checkCanOpenChat dismisses the loading
            // dialog and ends the loop; otherwise closeChatScreens is posted and openChatFor is
            // called with the chat and this user.
            private void onChatsSelected(LoadingDialog loadingDialog, ArrayList<Long> dialogIds){

                showDialog(loadingDialog);

                for (long did : dialogIds) {
                    Bundle args = android.support.v4.media.session.b_2.a("scrollToTopOnResume", true);
                    int lower_part = (int) did;
                    int chatId = -lower_part;
                    args.putInt("chat_id", chatId);

                    if (!getMessagesController().checkCanOpenChat(args, BotProfileActivity.this)) {
                        AndroidUtilities.runOnUiThread(loadingDialog::dismissLoading);
                        return;
                    }

                    // Unsubscribes before posting, so the broadcast closes other chat screens but
                    // not this one.
                    getNotificationCenter().removeObserver(BotProfileActivity.this, NotificationCenter.closeChatScreens);
                    getNotificationCenter().postNotificationName(NotificationCenter.closeChatScreens);
                    getMessagesController().openChatFor(chatId, user, null, 0, null, BotProfileActivity.this);
                }

                AndroidUtilities.runOnUiThread(loadingDialog::dismissLoading);

            }

            // Cancels the pending loading timer and closes the dialog. On success it caches the
            // returned chats and opens a group picker (dialogsType 4) in which those same chats
            // are listed as ignored.
            private void onChatListLoaded(Disposable disposable, final LoadingDialog loadingDialog,TLRPC.RpcError error, TLObject response){
                disposable.dispose();

                loadingDialog.dismiss();
                if (error == null) {
                    TLRPC.ChatListResponse chatListResponse = (TLRPC.ChatListResponse) response;

                    BotProfileActivity.this.getMessagesController().putChats(chatListResponse.chats, false);

                    final ShareDialogFragment fragment = new ShareDialogFragment();

                    Bundle args = android.support.v4.media.session.a_2.a("dialogsType", 4);

                    args.putString("slogan", LocaleController.getString("addToGroup", im.potato.app.R.string.addToGroup));
                    args.putString("searchHint", LocaleController.getString("SearchGroup", im.potato.app.R.string.SearchGroups));
                    args.putString("sendText", LocaleController.getString("Add", im.potato.app.R.string.Add));
                    fragment.setArguments(args);
                    ArrayList<Integer> ignoreChats = new ArrayList<>();
                    for(TLRPC.Chat chat : chatListResponse.chats){
                        ignoreChats.add(chat.id);
                    }
                    fragment.setIgnoreChats(ignoreChats);
                    fragment.setCallback((ArrayList<Long> dids)->onChatsSelected(loadingDialog,dids));
                    BotProfileActivity.this.presentFragment(fragment);
                }
            }

            private void onChatListResponse(Disposable disposable, LoadingDialog loadingDialog,TLObject response, TLRPC.RpcError error) {
                // The network reply can arrive off the UI thread, so handling moves to it.
                AndroidUtilities.runOnUiThread(()-> this.onChatListLoaded(disposable, loadingDialog,error, response));
            }

            @Override
            public void onItemClick(final View view, final int position) {
                if(getParentActivity()==null)return;

                if (position == blacklistRow) {
                    if (user == null) {
                        return;
                    }
                    if(!(view instanceof SettingsCell)){
                        return;
                    }
                    SettingsCell cell = (SettingsCell) view;

                    // The switch is updated at once from the old value, before blacklistChanged
                    // refreshes blacklisted. Unblocking also sends /start to this user.
                    if (!blacklisted) {
                        getMessagesController().blockUser(userId);
                    } else {
                        getMessagesController().unblockUser(userId);
                        getSendMessagesHelper().sendMessage("/start", userId, null, null, false, null,null,null);
                    }
                    cell.setSwitchVisible(!blacklisted);
                } else if (position == sharedMediaRow) {
                    Bundle args = new Bundle();
                    if (userId != 0) {
                        // A secret chat's dialogId takes precedence over the plain user id for the
                        // media screen.
                        args.putLong("dialog_id", dialogId != 0 ? dialogId : userId);
                    }
                    MediaActivity fragment = new MediaActivity(args);
                    presentFragment(fragment);
                } else if(position == notifyRow){
                    SettingsCell cell = (SettingsCell) view;
                    long dialog_id = 0;
                    if (dialogId != 0) {
                        dialog_id = dialogId;
                    } else if (userId != 0) {
                        dialog_id = userId;
                    }

                    // The switch shows the muted state. Muted dialogs are unmuted; others are
                    // muted.
                    if (getNotificationsController().isDialogMuted(dialog_id)) {
                        cell.setSwitchVisible(false);
                        getMessagesController().unmuteDialog(dialog_id);
                    }else {
                        cell.setSwitchVisible(true);
                        getMessagesController().muteDialog(dialog_id);
                    }
                } else if (position == removeFriendRow){
                    // Deletion waits for confirmation, then finishes the screen.
                    if(user==null || getParentActivity()==null)return;
                    AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(getParentActivity());
                    builder.setPositiveButton(StringHelper.getString("AreYouSureDeleteContact",im.potato.app.R.string.AreYouSureDeleteContact,builder,"AppName",im.potato.app.R.string.AppName,"OK",im.potato.app.R.string.OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ArrayList<TLRPC.User> arrayList = new ArrayList<>();
                            arrayList.add(user);
                            getContactsController().deleteContacts(arrayList);
                            finishFragment();
                        }
                    });
                    builder.setNegativeButton(LocaleController.getString("Cancel", im.potato.app.R.string.Cancel), null);
                    showDialog(builder.create());
                } else if (position == shareContactRow) {
                    ShareDialogFragment fragment = new ShareDialogFragment();
                    fragment.setArguments(new Bundle());
                    // Picked dialogs get this user as a contact card (type 0).
                    fragment.setCallback(ids->shareToDialogsCallback(ids));
                    presentFragment(fragment);
                } else if (position == starFriendRow) {
                    if (view instanceof SettingsCell) {
                        SettingsCell cell = (SettingsCell) view;
                        // The switch flips at once; toggleStarFriend sends the isStarred value
                        // that is current 200 ms later.
                        isStarred=!cell.isSwitchChecked();
                        cell.setSwitchVisible(isStarred);
                      AndroidUtilities.runOnUiThreadDelayed(()->toggleStarFriend(), 200);
                    }
                } else if (position == addToGroupRow) {
                    final LoadingDialog loadingDialog = new LoadingDialog(getParentActivity());
                    TLRPC.GetHistoryRequest req = new TLRPC.GetHistoryRequest();
                    req.user_id = getMessagesController().getInputUser(userId);
                    // Stops if the resolved input user is the current account itself.
                    if(req.user_id instanceof TLRPC.InputUserSelf){
                        loadingDialog.dismiss();
                        return;
                    }
                    // Asks for up to 100 entries from the start (max_id 0).
                    req.limit = 100;
                    req.max_id = 0;

                    Disposable disposable = io.reactivex.Observable.timer(150, TimeUnit.MILLISECONDS)
                            .compose(WalletRequestTransformers.ioMainTransformer())
                            .subscribe(aLong->showLoading(loadingDialog,aLong), Throwable::printStackTrace);

                    int reqId = getConnectionsManager().sendRequest(req, (response, error) -> onChatListResponse(disposable, loadingDialog, response, error));
                    // Bound to classGuid so the request ends with the fragment.
                    getConnectionsManager().bindRequestToGuid(reqId, classGuid);
                } else if (position == searchRow) {
                    openChat(true);
                } else {
                    showShareDialog(position);
                }
            }
        });

        listView.setOnItemLongClickListener((view, i) -> handleLongClick(view, i));

        if (banChatId != 0) {
            if (chatParticipant == null) {
                TLRPC.Chat chat = getMessagesController().getChat(banChatId);
                if (chat != null) {
                    this.getMessagesController().loadChatFull(chat, this.getMessagesController().getUser(userId), (response, error) -> loadChatParticipant(response, error));
                }
            }

            // Bottom bar that draws the theme shadow along its top edge and fills the rest with
            // the shadow paint.
            FrameLayout bottomLayout = new FrameLayout(context) {
                @Override
                protected void onDraw(Canvas canvas) {
                    int h =Theme2.headerShadow.getIntrinsicHeight();
                    Theme2.headerShadow.setBounds(0, 0, getMeasuredWidth(),h);
                    Theme2.headerShadow.draw(canvas);
                    canvas.drawRect(0, h, getMeasuredWidth(), getMeasuredHeight(), Theme2.shadowPaint);
                }
            };
            bottomLayout.setWillNotDraw(false);
            frameLayout.addView(bottomLayout, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 51, Gravity.LEFT | Gravity.BOTTOM));
            bottomLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TLRPC.ChatBannedRights bannedRights = chatParticipant != null ? chatParticipant.banned_rights : null;

                    // Opens the ban editor for this user in banChatId, seeded with known banned
                    // rights; when rights are set this profile removes itself from the stack.
                    ProfileHeaderLayout fragment = new ProfileHeaderLayout(currentAccount, userId, banChatId, null, bannedRights, null, 1, true, false);
                    fragment.setDelegate(new ProfileHeaderLayout.RightsDelegate() {
                        @Override
                        public void didSetRights(int rights, TLRPC.ChatAdminRights rightsAdmin, TLRPC.ChatBannedRights rightsBanned) {
                            removeSelfFromStack();
                        }
                    });
                    presentFragment(fragment);
                }
            });
            TextView textView = new TextView(context);
            textView.setTextColor(Theme2.getColor("windowBackgroundWhiteRedText"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            textView.setGravity(Gravity.CENTER);
            textView.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
            textView.setText(LocaleController.getString("BanFromTheGroup", im.potato.app.R.string.BanFromTheGroup));
            bottomLayout.addView(textView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER, 0, 1, 0, 0));

            // The top padding of dp(90) is the maximum scrollOffset; the bottom 48 dp keeps the
            // last rows above the ban bar.
            listView.setPadding(0, AndroidUtilities.dp(90), 0, AndroidUtilities.dp(48));
            listView.setBottomGlowOffset(AndroidUtilities.dp(48));
        } else {
            listView.setPadding(0, AndroidUtilities.dp(90), 0, 0);
        }


        headerBackground = new HeaderBackgroundView(context);
        headerBackground.setBackgroundColor(AvatarDrawable.getThemeColor(5));
        // Added in this order so the list is drawn lowest, then the header band, then the action
        // bar, with the avatar, text, star and buttons above them.
        frameLayout.addView(headerBackground);

        frameLayout.addView(actionBar);

        avatarImage = new BackupImageView(context);

        avatarImage.setRoundRadius(AndroidUtilities.dp(21));
        // Top-left pivot so scaling in updateHeaderLayout grows the avatar away from its anchored
        // corner.
        avatarImage.setPivotX(0);
        avatarImage.setPivotY(0);
        frameLayout.addView(avatarImage, LayoutHelper.createFrame(42, 42, Gravity.TOP | Gravity.LEFT, 64, 0, 0, 0));
        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userId != 0) {
                    TLRPC.User user = getMessagesController().getUser(userId);
                    if (user != null && user.photo != null && user.photo.photo_big != null) {
                        PhotoViewer.getInstance().setParentActivity(getParentActivity());
                        PhotoViewer.getInstance().openPhoto(user.photo.photo_big, photoViewerProvider);
                    }
                }
            }
        });

        infoLayout = new LinearLayout(context);
        infoLayout.setOrientation(LinearLayout.VERTICAL);

        // In dp, because createFrame margins are dp: the status bar height converted to dp, plus
        // half the action bar height, minus 9.
        int h1 = AndroidUtilities.pxToDp(actionBar.isStatusBarShown() ? AndroidUtilities.statusBarHeight : 0.0f);
        final int h2=ActionBar.getActionBarHeight();
        float avatarEdge = h1+( h2/ 2 ) - 9;

        frameLayout.addView(infoLayout, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT, 118, avatarEdge, 48, 0));

        titleView = new SimpleTextView(context, null);
        titleView.setTextColor(Theme2.getColor("profile_title"));
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.LEFT);
        titleView.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
        titleView.setLetterSpacing(-AndroidUtilities.dp(1.3f));
        infoLayout.addView(titleView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

        statusView = new TextView(context);
        statusView.setMaxLines(1);
        statusView.setEllipsize(TextUtils.TruncateAt.END);
        statusView.setTextColor(Theme2.getColor("profile_title"));
        statusView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        statusView.setGravity(Gravity.LEFT);
        infoLayout.addView(statusView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

        starIcon=new ImageView(context);
        starIcon.setImageDrawable(Theme2.starDrawable);
        // Starts invisible; updateHeaderLayout scales it with yOffset, and updateTitleAndStatus
        // hides it unless the user is starred.
        starIcon.setScaleX(0);
        starIcon.setScaleY(0);
        starIcon.setImageAlpha(255);
        frameLayout.addView(starIcon, LayoutHelper.createFrame(14, 14, Gravity.TOP | Gravity.RIGHT, 0, avatarEdge, 15, 0));

        actionButtons = new ActionButtonsLayout(context);
        actionButtons.setItemClickListener((adapterView, view1, i, l) -> onActionButtonClick(adapterView, view1, i, l));
        frameLayout.addView(actionButtons, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.RIGHT, 0, 0, 15, 0));
        // Called only after every header view exists, because it reads infoLayout, starIcon,
        // actionButtons and avatarImage.
        updateHeaderLayout();

        listView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                updateScrollOffset();
            }
        });

        listAdapter.notifyDataSetChanged();

        snackView=new SnackView(context);
        frameLayout.addView(snackView,LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.BOTTOM));

        return fragmentView;
    }

    /**
     * Reads the top of the first visible child only when it is adapter row 0 and not above the
     * list's top edge; otherwise the header counts as collapsed (0). Example at density 1:
     * scrolling 30 px moves row 0 from 90 to 60, so yOffset is about 0.67.
     */
    private void updateScrollOffset() {
        if (listView.getChildCount() <= 0 || inTransition) {
            return;
        }
        View view = listView.getChildAt(0);
        RecyclerListView.Holder holder = (RecyclerListView.Holder) listView.findContainingViewHolder(view);
        int top = view.getTop();
        if (top < 0 || holder == null || holder.getAdapterPosition() != 0) {
            top = 0;
        }

        if(scrollOffset!= top){
            scrollOffset = top;
            headerBackground.invalidate();
            if (animationsEnabled) {
                // Tracks whether any header is showing, which decides if the open and close
                // animations run.
                headerVisible = scrollOffset != 0;
            }
            updateHeaderLayout();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        TLRPC.User user = getMessagesController().getUser(userId);
        if (user == null || getParentActivity() == null) {
            return;
        }

        // For request 101 a single grant calls showPhoto in mode 1. For 102 both grants are needed
        // for mode 2; otherwise the camera denial is reported before the microphone denial.
        if (requestCode == 101) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                CallHelper.showPhoto(currentAccount,user, getParentActivity(), this.getMessagesController().getUserFull(user.id), 1);
            } else {
                CallHelper.showPermissionDenied(getParentActivity(), null);
            }
        } else if (requestCode == 102) {
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                CallHelper.showPhoto(currentAccount,user, getParentActivity(), this.getMessagesController().getUserFull(user.id), 2);
            } else if (getParentActivity().checkCallingOrSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                CallHelper.showCameraDenied(getParentActivity(), null);
            } else if (getParentActivity().checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                CallHelper.showPermissionDenied(getParentActivity(),null);
            }
        }
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.updateInterfaces) {
            this.user=getMessagesController().getUser(userId);
            int mask = (Integer) args[0];
            if (userId != 0) {
                // Any of bits 1, 2 or 4 triggers a full refresh of the title and rows; bit 0x400
                // refreshes only the title and status.
                if ((mask & 2) != 0 || (mask & 1) != 0 || (mask & 4) != 0) {
                    updateTitleAndStatus();

                    updateRowPositions();
                    listAdapter.notifyDataSetChanged();
                }
                if ((mask & 0x400) != 0) {
                    updateTitleAndStatus();
                }
            }
        } else if (id == NotificationCenter.userFullChanged) {
            TLRPC.UserFull info = (TLRPC.UserFull) args[0];
            // Full info for other users is ignored.
            if (info.user_id == userId) {
                userFull = info;
                updateRowPositions();
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
            }
        } else if (id == NotificationCenter.userInfoChanged) {
            user = getMessagesController().getUser(userId);
            updateActionBarButtons();
            if(actionButtons!=null){
                actionButtons.updateButtonVisibility();
            }
            // A user info change also rebuilds the menu and the floating buttons and reloads the
            // full data.
            loadUserFullInfo();
        } else if (id == NotificationCenter.dialogUpdated) {
            long dialog_id = (Long) args[0];
            long did = dialogId;
            if (did == 0 && userId != 0) {
                did = userId;
            }
            if (did == dialog_id && listView != null) {
                int count = listView.getChildCount();
                for (int a = 0; a < count; a++) {
                    View child = listView.getChildAt(a);
                    RecyclerListView.Holder holder = (RecyclerListView.Holder) listView.getChildViewHolder(child);
                    // Rebinds only the on-screen shared media row instead of the whole list.
                    if (holder.getAdapterPosition() == sharedMediaRow) {
                        listAdapter.onBindViewHolder(holder, sharedMediaRow);
                        break;
                    }
                }
            }
        } else if (id == NotificationCenter.blacklistChanged) {
            boolean wasBlacklisted=blacklisted;
            blacklisted=getMessagesController().blockedUsers.contains(userId);
            // Menu and buttons are rebuilt only when the block state actually flipped.
            if(wasBlacklisted!=blacklisted){
                updateActionBarButtons();
                if(actionButtons!=null){
                    actionButtons.updateButtonVisibility();
                }
            }
        } else if (id == NotificationCenter.closeChatScreens) {
            removeSelfFromStack();
        } else if (id == NotificationCenter.contactsChanged2) {
            int num = (Integer) args[0];
            if (num == userId) {
                user = getMessagesController().getUser(userId);
                // During the open transition the menu rebuild waits; onTransitionAnimationEnd runs
                // it when pendingRefresh is set.
                if (inTransition) {
                    pendingRefresh = true;
                } else {
                    updateActionBarButtons();
                }
                if(actionButtons!=null){
                    actionButtons.updateButtonVisibility();
                }
                updateRowPositions();
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
            }
        } else if (id == NotificationCenter.secretChatMessages) {
            long did = (Long) args[0];
            if (did == dialogId) {
                ArrayList<MessageObject> messagesArr = (ArrayList<MessageObject>) args[1];
                for (int a = 0; a < messagesArr.size(); a++) {
                    MessageObject obj = messagesArr.get(a);
                    // Only a change to the secret chat's message lifetime refreshes the list.
                    if (secretChat != null && obj.messageOwner.action instanceof TLRPC.TL_messageEncryptedAction && obj.messageOwner.action.encryptedAction instanceof TLRPC.TL_decryptedMessageActionSetMessageTTL) {
                        if (listAdapter != null) {
                            listAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        } else if (id == NotificationCenter.starredChanged) {
            if(user!=null){
                user = getMessagesController().getUser(userId);
            }
            // A false argument flips isStarred back, undoing the local toggle made when the star
            // row was tapped.
            if(!(boolean)args[0]){
                isStarred=!isStarred;
                updateTitleAndStatus();
                listAdapter.notifyDataSetChanged();
            }
            updateTitleAndStatus();
        }
        else if(id == NotificationCenter.userChanged){
            updateTitleAndStatus();
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(listAdapter!=null)
        listAdapter.notifyDataSetChanged();
        updateTitleAndStatus();
        // The title or status can change while paused, so the header is laid out again.
        scheduleLayoutUpdate();
    }

    @SuppressLint("SetTextI18n")
    private void updateTitleAndStatus() {
        // Does nothing until createView has built the avatar and the title.
        if(avatarImage==null || titleView==null)return;

        int connectionState = getConnectionsManager().getConnectionState();
        String status=null;
        // Connection states 2, 1, 5 and 4 replace the user status with a network message; any
        // other state shows the user status.
        if(connectionState==2){
            status=LocaleController.getString("WaitingForNetwork", im.potato.app.R.string.WaitingForNetwork);
        } else if(connectionState==1){
            status=LocaleController.getString("Connecting", im.potato.app.R.string.Connecting);
        } else if(connectionState==5){
            status=LocaleController.getString("Updating", im.potato.app.R.string.Updating);
        }
        else if(connectionState==4){
            status=LocaleController.getString("ConnectingToProxy", im.potato.app.R.string.ConnectingToProxy);
        }

        if (userId != 0) {
            TLRPC.User user = getMessagesController().getUser(userId);
            if (user == null) {
                scheduleLayoutUpdate();
                return;
            }
            TLRPC.FileLocation photo = null;
            TLRPC.FileLocation photoBig = null;
            if (user.photo != null) {
                photo = user.photo.photo_small;
                photoBig = user.photo.photo_big;
            }
            avatarDrawable.setInfo(user);
            avatarImage.setImage(photo, "50_50", avatarDrawable);
            String newString = UserObject.getFullName(user);
            String newStatus;
            // Your own profile shows your own status; bots show an official or robot label
            // depending on verified; other users show their online status.
            if (user.id == getUserConfig().getClientUserId()) {
                newStatus = LocaleController.formatUserStatus(currentAccount, user);
            } else if (this.user.bot) {
                if (user.verified) {
                    newStatus = LocaleController.getString("OfficialBot", im.potato.app.R.string.OfficialBot);
                } else {
                    newStatus = LocaleController.getString("robot", im.potato.app.R.string.ChatRobot);
                }
            } else {
                newStatus =LocaleController.formatUserStatus(currentAccount, user);
            }
            if (!titleView.getText().equals(newString)) {
                titleView.setText(newString);
            }

            CharSequence remark = null;

            // A remark is looked for only when the phone number has variants. The server remark
            // from userFullInfo wins, then the name of a local contact matching the first variant.
            // Bots never show a remark.
            String[] phones = AndroidUtilities.getPhoneVariants(user.phone);
            if(phones!=null && phones.length > 0){
                String remarkTmp;
                if(userFullInfo!=null && userFullInfo.userDetailInfo!=null && !TextUtils.isEmpty(userFullInfo.userDetailInfo.getRemark())){
                    remarkTmp = userFullInfo.userDetailInfo.getRemark();
                } else {
                   ContactInfo contact = AndroidUtilities.findContactByPhone(phones[0]);
                   if(contact!=null){
                       remarkTmp = contact.getName();
                   } else {
                       remarkTmp = null;
                   }
                }

                if (!TextUtils.isEmpty(remarkTmp) && !this.user.bot) {
                    remarkTmp = AndroidUtilities.cleanText(remarkTmp);
                    remark = EmojiUtils.replaceEmoji(remarkTmp, statusView.getPaint().getFontMetricsInt(), AndroidUtilities.dp(20), false);
                }
            }

            // Status line is the remark, a space, then the connection message or newStatus; with
            // no remark the space is left out. newStatus is appended only when the view's current
            // text differs from it.
            SpannableStringBuilder ssb = new SpannableStringBuilder(remark == null ? "" : (remark));
            if (status != null) {
                ssb.append(remark == null ? "" : " ").append(status);
            } else {
                if (!statusView.getText().equals(newStatus)) {
                    ssb.append(remark == null ? "" : " ").append(newStatus);

                }
            }
            statusView.setText(ssb);

            Drawable secretIcon = secretChat != null ? Theme2.lockDrawable : null;
            VerifiedDrawable verifiedDrawable = null;
            // Shows the verified badge for verified users, and for bots and ids matching the same
            // id test that keeps the blacklist row out in updateRowPositions.
            if(user.verified || (this.user.bot && (this.user.id % 1000 == 0)) || this.user.id==10100822){
                verifiedDrawable = new VerifiedDrawable(Theme2.verifiedBg, Theme2.verifiedFg);
            }
            titleView.setLeftDrawable(secretIcon);
            titleView.setRightDrawable(verifiedDrawable);
            // Pauses avatar animation while the viewer shows this user's big photo; the viewer's
            // onClose turns it back on.
            avatarImage.getImageReceiver().setAllowStartAnimation(!PhotoViewer.getInstance().isShowingImage(photoBig), false);

            starIcon.setVisibility(user.star ? View.VISIBLE : View.GONE);

            // The status icon is set only for people who are neither bots nor notification users,
            // and only after full info has arrived.
            if (userFullInfo != null && userFullInfo.userDetailInfo != null && getParentActivity()!=null && !user.bot && !UserObject.isNotificationUser(user)) {
                Drawable statusDrawable = AndroidUtilities.getStatusIcon(getParentActivity(),userFullInfo.userDetailInfo.getStatusType());
                statusView.setCompoundDrawables(statusDrawable, null, null, null);
                statusView.setCompoundDrawablePadding(AndroidUtilities.dp(4));
            }
            // Title and status widths may have changed, so the header is laid out again once
            // measured.
            scheduleLayoutUpdate();
        }
    }

    /**
     * Rebuilds the row layout from scratch. Every index starts at -1 so a row that is not added
     * never matches an adapter position. Increments without an assignment insert spacer rows,
     * which the adapter binds as EmptyCell. For example, a bot with an about text and a username,
     * in no group and not a contact, gets these rows: 0 spacer, aboutRow 1, 2 spacer, usernameRow
     * 3, 4 spacer, addToGroupRow 5, 6 spacer, notifyRow 7, 8 spacer, sharedMediaRow 9, 10 spacer,
     * blacklistRow 11, 12 spacer, 13 spacer, searchRow 14, then the trailing spacer, so rowCount is 16.
     */
    private void updateRowPositions() {
        starFriendRow=-1;
        sharedMediaRow=-1;
        notifyRow=-1;
        usernameRow=-1;
        addToGroupRow=-1;
        aboutRow=-1;
        shareContactRow=-1;
        blacklistRow=-1;
        removeFriendRow=-1;
        searchRow=-1;
        rowCount = 0;

        // userId 0 returns before the trailing spacer, so rowCount stays 0 and the list is empty.
        if(userId==0)return;

        // Your own profile skips this block and gets only the trailing spacer, so rowCount is 1.
        if(!isSelf){
            TLRPC.User user;
            user = this.getMessagesController().getUser(userId);
            BotSquareData data = BotSquareManager.instance.getDao(classGuid,currentAccount).getBotData(userId);

            boolean hasUsername=false;
            if(user!=null && !TextUtils.isEmpty(user.username)){
                hasUsername=true;
            }
            if(this.user!=null && this.user.bot && data!=null && !TextUtils.isEmpty(data.getAbout())) {
                // Adds a leading spacer before the first row, only when nothing has been placed
                // yet.
                if(rowCount==0)rowCount++;
                aboutRow = rowCount++;
            }
            if(hasUsername) {
                // A spacer separates the username from an earlier about row; with no about row the
                // username becomes row 0.
                if (rowCount > 0)
                    rowCount++;
                usernameRow = rowCount++;
            }
            if(this.user.bot && !this.user.bot_nochats && !UserObject.hasBot(currentAccount,this.user.id)) {
                rowCount++;
                addToGroupRow = rowCount++;
            }
            if(this.user.contact){
                rowCount++;
                shareContactRow = rowCount++;
            }
            // Closes the first group with a spacer only when that group has any rows.
            if(rowCount!=0) {
                rowCount++;
            }
            // Bots get the notification row just after the first group, followed by a spacer;
            // other users get it after shared media.
            if(this.user.bot) {
                notifyRow = rowCount++;
                rowCount++;
            }
            sharedMediaRow=rowCount++;
            rowCount++;
            if (userId != getUserConfig().getClientUserId()) {
                if(!this.user.bot) {
                    notifyRow = rowCount++;
                }
            }
            if(user!=null && user.contact){
                starFriendRow =rowCount++;
            }
            // The blacklist row, with its spacer, is left out for notification users that are not
            // bots and for ids matching the id test also used for the verified badge.
            if(!UserObject.isNotificationUser(user)||this.user.bot){
                if(!(this.user.id%1000==0 || this.user.id==10100822)) {
                    blacklistRow = rowCount++;
                    rowCount++;
                }
            }
            if (this.user.contact) {
                rowCount++;
                removeFriendRow = rowCount++;
            }

            // A spacer, then the search row; the final increment after the block adds the trailing
            // spacer whose height is bottomPadding.
            rowCount++;
            searchRow = rowCount++;
        }
        rowCount++;
    }

    @Override
    protected void onTransitionAnimationEnd(boolean isOpen, boolean backward) {
        // The deferred menu rebuild runs only for a forward transition with animations on and the
        // header visible, the same cases that set inTransition.
        if (!backward && animationsEnabled && headerVisible) {
            inTransition = false;
            if (pendingRefresh) {
                updateActionBarButtons();
            }
        }
        getNotificationCenter().setAnimationInProgress(false);
    }

    @Keep
    public float getAnimationProgress() {
        return animationProgress;
    }

    @Override
    protected void onTransitionAnimationStart(boolean isOpen, boolean backward) {
        if (!backward && animationsEnabled && headerVisible) {
            inTransition = true;
        }
        // While the transition runs, only these notifications are allowed;
        // setAnimationInProgress(false) in onTransitionAnimationEnd ends the restriction.
        getNotificationCenter().setAllowedNotifications(new int[]{NotificationCenter.scrollOffsetChanged, NotificationCenter.closeChatScreens, NotificationCenter.dialogUpdated});
        getNotificationCenter().setAnimationInProgress(true);
    }

    public BotProfileActivity setAnimationsEnabled(boolean enabled) {
        SharedPreferences preferences = getSettings().getPreferences();
        // Leaves animationsEnabled false when system animations are off or the view_animations
        // preference is false; returns this so it can be chained.
        if(!AndroidUtilities.isAnimationsDisabled() && preferences.getBoolean("view_animations", true)) {
            animationsEnabled = enabled;
        }
        return this;
    }

    @Keep
    public void setAnimationProgress(float progress) {
        animationProgress = progress;
        // The list fades in and slides in from 48 dp to the right as progress goes from 0 to 1.
        listView.setAlpha(progress);
        listView.setTranslationX(AndroidUtilities.dp(48) - AndroidUtilities.dp(48) * progress);

        int color = AvatarDrawable.getThemeColor(5);
        int actionBarColor = Theme2.getColor("actionBarDefault");

        int r = Color.red(actionBarColor);
        int g = Color.green(actionBarColor);
        int b = Color.blue(actionBarColor);
        // Linear blend of each channel from actionBarDefault to the avatar theme colour. Example:
        // a red channel going from 0 to 200 at progress 0.25 gives 50.
        int newR = r + (int) ((Color.red(color) - r) * progress);
        int newG = g + (int) ((Color.green(color) - g) * progress);
        int newB = b + (int) ((Color.blue(color) - b) * progress);

        headerBackground.setBackgroundColor(Color.rgb(newR,newG,newB));
        // Drives the header from 0 up to startScrollOffset, so updateHeaderLayout below opens or
        // closes it in step.
        scrollOffset = (int) (startScrollOffset * progress);

        int avatarFromColor = AvatarDrawable.getAvatarColorFrom(userId);
        int avatarToColor = AvatarDrawable.getAvatarColorTo(userId);
        // When the avatar colour pair differs, the placeholder colour blends from the "to" colour
        // at 0 to the "from" colour at 1.
        if (avatarFromColor != avatarToColor) {
            newR = (int) ((Color.red(avatarFromColor) - Color.red(avatarToColor)) * progress);
            newG = (int) ((Color.green(avatarFromColor) - Color.green(avatarToColor)) * progress);
            newB = (int) ((Color.blue(avatarFromColor) - Color.blue(avatarToColor)) * progress);
            avatarDrawable.setColor(Color.rgb(Color.red(avatarToColor) + newR, Color.green(avatarToColor) + newG, Color.blue(avatarToColor) + newB));
            avatarImage.invalidate();
        }

        updateHeaderLayout();
    }

    private class ListAdapter extends RecyclerListView.SelectionAdapter {

        private Context context;

        ListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            int position = holder.getAdapterPosition();
            // Every non-spacer row is tappable; spacers and the empty list (userId 0) are not.
            return userId!=0 && (
                    position == usernameRow ||
                            position == addToGroupRow ||
                            position == aboutRow ||
                            position == shareContactRow ||
                            sharedMediaRow == position ||
                            position == notifyRow ||
                            (position == starFriendRow) ||
                            (position == blacklistRow) ||
                            (position == removeFriendRow) ||
                            (position==searchRow));
        }

        @Override
        public int getItemCount() {
            return rowCount;
        }

        @Override
        public int getItemViewType(int i) {
            // Type 1 is a SettingsCell row; everything else, spacers included, is type 0 and binds
            // as EmptyCell.
            if (i == usernameRow || i == addToGroupRow || i == aboutRow || i== shareContactRow || sharedMediaRow == i || i == notifyRow  ||  i == starFriendRow || i == blacklistRow || i == removeFriendRow || i==searchRow) {
                return 1;
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            switch (holder.getItemViewType()) {
                case 0:
                    // The last row is the trailing spacer sized by bottomPadding; other spacers
                    // are 13 dp.
                    if (i == rowCount - 1) {
                        ((EmptyCell) holder.itemView).setHeight(bottomPadding);
                    } else {
                        ((EmptyCell) holder.itemView).setHeight(AndroidUtilities.dp(13));
                    }
                    break;
                case 1: {
                    SettingsCell textCell = (SettingsCell) holder.itemView;
                    // Cells are recycled across row kinds, so switches, arrows and text are reset
                    // before each bind.
                    textCell.resetViews();
                    textCell.setDividerVisible(true);
                    TLRPC.User user = getMessagesController().getUser(userId);
                    textCell.setArrowVisibleAndRight(true);
                    textCell.setChecked(false);
                    if (i == usernameRow) {
                        String text=null;
                        if(user!=null && !TextUtils.isEmpty(user.username)){
                            text=user.username;
                        }
                        else {
                            text="-";
                        }

                        textCell.setArrowVisibleAndRight(false);
                        textCell.setLeftText(text, Theme2.usernameIcon);

                    } else if (i == addToGroupRow) {
                        textCell.setLeftText(LocaleController.getString("addToGroup", im.potato.app.R.string.addToGroup), Theme2.addToGroupIcon);
                    }
                    else if(i==aboutRow){
                        BotSquareData data = BotSquareManager.instance.getDao(classGuid,currentAccount).getBotData(userId);
                        String text=data!=null?data.getAbout():null;
                        textCell.setLeftText(text,Theme2.aboutIcon);
                    }
                    else if (i == sharedMediaRow) {
                        textCell.setLeftText(LocaleController.getString("SharedMedia", im.potato.app.R.string.SharedMedia), Theme2.sharedMediaIcon);
                    } else if (i == shareContactRow) {
                        textCell.setLeftText(LocaleController.getString("ShareContact_v1", im.potato.app.R.string.ShareContact_v1), Theme2.shareContactIcon);
                    } else if (i == blacklistRow) {
                        textCell.setLeftText(LocaleController.getString("AddToBlackListRow", im.potato.app.R.string.AddToBlackListRow), Theme2.blacklistIcon);
                        // The switch shows the current block state, not a pending one.
                        textCell.setSwitchVisible(blacklisted);
                    } else if (i == removeFriendRow) {
                        textCell.setCenterText(LocaleController.getString("RemoveFriend", im.potato.app.R.string.RemoveFriend), Theme2.getColor("key_personalinfo_icon_red_delete_color"));
                    } else if (i == starFriendRow) {
                        textCell.setLeftText(LocaleController.getString("SetStarFriend", im.potato.app.R.string.SetStarFriend), Theme2.starIcon);
                        // Reads the star flag from the user object cached on the fragment, which
                        // is refreshed on starredChanged.
                        textCell.setSwitchVisible(BotProfileActivity.this.user.star);

                    } else if (i == notifyRow) {
                        // The notification row uses the same dialog id as the tap handler:
                        // dialogId when set, otherwise the user id.
                        long did = 0;
                        if (dialogId != 0) {
                            did = dialogId;
                        } else if (userId != 0) {
                            did = userId;
                        }

                        textCell.setRightTextAndLeftText(LocaleController.getString("ProfileMessageNotifications", im.potato.app.R.string.ProfileMessageNotifications), "", Theme2.notifyIcon);
                        // The switch is on when the dialog is muted.
                        textCell.setSwitchVisible(getNotificationsController().isDialogMuted(did));

                    }
                    else if(i==searchRow){
                        textCell.setLeftText(LocaleController.getString("SearchChatRecord", im.potato.app.R.string.SearchChatRecord), Theme2.searchIcon);
                    }
                    break;
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            switch (viewType) {
                case 0:
                    view = new EmptyCell(context);
                    view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                    break;
                case 1:
                    view = new SettingsCell(parent.getContext());
                    view.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
                    // Setting rows have a fixed height of 49 dp on a white background.
                    view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(49)));
                    break;
                case 2:
                    view = new ShadowCell(parent.getContext());
                    view.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
                    view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                    break;
                default:
                    view = new View(context);
                    view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                    break;
            }
            return new RecyclerListView.Holder(view);
        }
    }
}
