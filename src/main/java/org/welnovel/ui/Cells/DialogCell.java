package org.welnovel.ui.Cells;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.ReplacementSpan;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;

import androidx.annotation.Keep;

import java.util.ArrayList;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.ChatAvatarUtils;
import org.welnovel.messenger.ChatObject;
import org.welnovel.messenger.ContactsController;
import org.welnovel.messenger.DialogObject;
import org.welnovel.messenger.EmojiUtils;
import org.welnovel.messenger.FileLoader;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.ImageReceiver;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.MessageObject;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.MessagesStorage;
import org.welnovel.messenger.R;
import org.welnovel.messenger.ThumbDrawable;
import org.welnovel.messenger.UserConfig;
import org.welnovel.messenger.UserObject;
import org.welnovel.messenger.ad.AdInfo;
import org.welnovel.messenger.config.AccountConfig;
import org.welnovel.messenger.query.MediaDataController2;
import org.welnovel.tgnet.PotatoTL;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;
import org.welnovel.ui.ActionBar.OffsetUtils;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.GameWebView;
import org.welnovel.ui.Stories.StoriesUtils;
import org.welnovel.ui.components.AvatarDrawable;
import org.welnovel.ui.components.CubicBezierInterpolator;
import org.welnovel.ui.components.GeneralCheckBox;
import org.welnovel.ui.components.MediaIconDrawable;
import org.welnovel.ui.components.PinnedDrawable;
import org.welnovel.ui.components.RLottieDrawable;
import org.welnovel.ui.components.StaticLayoutEx;
import org.welnovel.ui.components.TypefaceColorSpan;
import org.welnovel.ui.myviews.StatusView;

@SuppressLint("ViewConstructor")
public class DialogCell extends BaseCell {

    private static final String TAG = "DialogCell";
    private int unreadCount;
    private boolean showPremium;
    private int unreadMentionCount;
    private boolean hasUnread;
    private TLRPC2.DraftMessage draftMessage;
    private boolean showDoubleCheck;
    private boolean selected;
    private int sendState;
    private boolean dialogMuted;
    private boolean anonymous;
    private TLRPC.ChatFull chatFull;
    private boolean showTtl;
    private boolean ignoreMuted;
    private MessageObject messageObject;
    private int dialogIndex;
    private boolean swipeOpen;
    private GeneralCheckBox checkBox;
    private boolean showReadIcon;
    private int dialogsType;
    private boolean showError;
    DialogCellDelegate delegate;
    private int checkLeft;
    private int halfCheckLeft;
    private boolean clickAnimating;
    private float clickProgress;
    private PinnedDrawable pinnedDrawable;
    private long lastDrawRealtime;
    private RLottieDrawable archiveDrawable;
    private float clipProgress;
    private int topClip;
    private int bottomClip;
    private int messageLeft;
    private int avatarLeft;
    private StaticLayout messageLayout;
    private float archiveBackgroundProgress;
    private int nameLeft;
    private StaticLayout subMessageLayout;
    private float archiveIconScale;
    private StaticLayout nameLayout;
    private boolean drawClock;
    private boolean archiveAnimStarted;
    private boolean showPrefixIcon;
    private int clockLeft;
    private float pinnedAnimProgress;
    private float textLineHeight;
    private boolean swipeActive;
    private boolean showBot;
    private boolean pinnedStatusEnabled;
    private TLRPC.Dialog2 dialog;
    private boolean reordering;
    private TLRPC.Chat savedChat;
    private float reorderProgress;
    private CharSequence customName;
    private boolean animationPending;
    private StatusView statusView;
    private float swipeProgress;
    private boolean checkable;
    private boolean highlighted;
    private ImageView groupIconView;
    private boolean pinned;
    private boolean showStatus;
    private int pinLeft;
    private StaticLayout ttlLayout;
    private boolean showCounter;
    private DialogCellData dialogData;
    private int iconsLeft;
    private long dialogId;
    private int countLeft;
    private int countWidth;
    private TLRPC2.ChatPhoto folderPhoto;
    private int folderId;
    private float translationX;
    private StaticLayout countLayout;
    private int folderDialogsCount;
    private boolean showMention;
    private boolean showNamesInFolder;
    private boolean mentionVisible;
    private int archiveFolder;
    private int mentionLeft;
    private int folderOffset;
    private int prefixLeft;
    private int mentionWidth;
    private int editDate;
    private float builderLength;
    private boolean hasData;
    private int timeLeft;
    private int lastMessageDate;
    private StaticLayout timeLayout;
    private boolean showVerified;
    private boolean unreadMark;
    private long lastDrawTimeStamp = 0L;
    private final int groupIconSize = AndroidUtilities.dp(18.0F);
    public ImageReceiver avatarReceiver = new ImageReceiver(this);
    private AvatarDrawable avatarDrawable = new AvatarDrawable();
    private BounceInterpolator bounceInterpolator = new BounceInterpolator();
    private int checkWidth = AndroidUtilities.dp(52.0F);
    private TLRPC.User user = null;
    private TLRPC.Chat chat = null;
    private TLRPC.EncryptedChat encryptedChat = null;
    private CharSequence lastText = null;
    public boolean drawDividerFlag = false;
    private final int baseOffset = AndroidUtilities.dp(-3.0F);
    private final int nameTop = AndroidUtilities.dp(10.0F) + baseOffset;
    private final int prefixTop = nameTop;
    private final int timeTop = AndroidUtilities.dp(11.0F) + baseOffset;
    private final int checkTop = AndroidUtilities.dp(1.0F) + timeTop;
    private final int folderNameTop = prefixTop;
    private final int messageTop = AndroidUtilities.dp(35.0F) + baseOffset;
    private final int folderMessageTop = messageTop;
    private final int messageLines;
    private final int clockTop;
    private final int pinTop;
    private final int countTop;
    private int maxTextRight;
    private final int statusSize;
    private final int avatarTop;
    private final RectF rectF;
    private boolean enablePinnedStatus;
    private int groupOrChannel;
    private boolean forceDoubleCheck;
    private ArrayList<MessageObject> thumbMessages;
    private ThumbDrawable[] thumbDrawables;
    private MediaIconDrawable mediaIcon;
    public final StoriesUtils.AvatarStoryParams dialogClickHandler;
    private Context context;
    private int currentAccount;

    public DialogCell(int currentAccount, Context context, boolean needCheck) {
        super(context);
        messageLines = 2;
        clockTop = AndroidUtilities.dp(39.0F) + baseOffset;
        pinTop = AndroidUtilities.dp(39.0F) + baseOffset;
        countTop = AndroidUtilities.dp(39.0F) + baseOffset;
        maxTextRight = Integer.MIN_VALUE;
        statusSize = AndroidUtilities.dp(24.0F);
        avatarTop = AndroidUtilities.dp(9.0F);
        rectF = new RectF();
        enablePinnedStatus = true;
        groupOrChannel = 0;
        forceDoubleCheck = false;
        thumbMessages = new ArrayList<>();
        thumbDrawables = new ThumbDrawable[]{
                new ThumbDrawable(this), new ThumbDrawable(this),
                new ThumbDrawable(this)
        };
        mediaIcon = new MediaIconDrawable(this);
        dialogClickHandler = new StoriesUtils.AvatarStoryParams(false, null) {
            @Override
            public void onAvatarClick() {
                DialogCell cell = DialogCell.this;
                DialogCellDelegate cellDelegate = cell.delegate;
                if (cellDelegate == null) {
                    return;
                }
                cellDelegate.onDialogClick(cell);
            }

            @Override
            public void openStory(long storyDialogId, Runnable onDone) {
                DialogCell cell = DialogCell.this;
                if (cell.delegate == null) {
                    return;
                }
                if (cell.folderId != 0) {
                    cell.delegate.onFolderClick();
                } else if (cell.delegate != null) {
                    cell.delegate.onDialogSwipe(cell, onDone);
                }
            }
        };
        this.context = context;
        this.currentAccount = currentAccount;
        init(context, needCheck);
    }

    /**
     * Draws a bordered dot at the avatar's lower-right for online users. It shifts with the swipe
     * and is hidden while checkboxes show.
     */
    private void drawOnlineDot(Canvas canvas) {
        if (checkable) {
            return;
        }
        if (LocaleController.isUserOnline(currentAccount, user) && !ChatObject.isOnlineHidden(currentAccount, user) && !isInFolder()) {
            canvas.drawCircle(AndroidUtilities.dp(66) - Math.abs(translationX), AndroidUtilities.dp(54),
                    AndroidUtilities.dp(6), Theme2.onlineDotBorderPaint);
            canvas.drawCircle(AndroidUtilities.dp(66) - Math.abs(translationX), AndroidUtilities.dp(54),
                    AndroidUtilities.dp(5), Theme2.onlineDotPaint);
        }
    }

    private MessageObject getTopMessage() {
        ArrayList<TLRPC.Dialog2> dialogs = MessagesController2.getInstance(currentAccount).getDialogs(folderId);
        MessageObject topMessage = null;
        if (!dialogs.isEmpty()) {
            for (int a = 0, size = dialogs.size(); a < size; a++) {
                TLRPC.Dialog2 folderDialog = dialogs.get(a);
                MessageObject object = MessagesController2.getInstance(currentAccount).dialogMessage.get(folderDialog.id);
                if (object != null && (topMessage == null || object.messageOwner.date > topMessage.messageOwner.date)) {
                    topMessage = object;
                }
                // Dialogs are scanned in list order. The first unpinned dialog ends the search
                // once some message has been found. Pinned dialogs before it can still supply a
                // newer message.
                if (folderDialog.pinnedNum == 0 && topMessage != null) {
                    return topMessage;
                }
            }
        }
        return topMessage;
    }

    private CharSequence buildFolderDialogsNames() {
        ArrayList<TLRPC.Dialog2> dialogs = MessagesController2.getInstance(currentAccount).getDialogs(folderId);
        folderDialogsCount = dialogs.size();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int a = 0, size = dialogs.size(); a < size; a++) {
            TLRPC.Dialog2 folderDialog = dialogs.get(a);
            TLRPC.Chat dialogChat = null;
            TLRPC.User dialogUser;
            if (DialogObject.isEncryptedDialog(folderDialog.id)) {
                // Encrypted dialog ids keep the encrypted chat id in the high 32 bits.
                TLRPC.EncryptedChat dialogEncryptedChat = MessagesController2.getInstance(currentAccount).getEncryptedChat((int) (folderDialog.id >> 32));
                if (dialogEncryptedChat != null) {
                    dialogUser = MessagesController2.getInstance(currentAccount).getUser(dialogEncryptedChat.user_id);
                } else {
                    dialogUser = null;
                }
            } else {
                // A positive low half is a user id; otherwise its negation is a chat id.
                int lowerId = (int) folderDialog.id;
                if (lowerId > 0) {
                    dialogUser = MessagesController2.getInstance(currentAccount).getUser(lowerId);
                } else {
                    dialogChat = MessagesController2.getInstance(currentAccount).getChat(-lowerId);
                    dialogUser = null;
                }
            }
            String title;
            if (dialogChat != null) {
                title = dialogChat.title.replace('\n', ' ');
            } else {
                if (dialogUser == null) {
                    continue;
                }
                if (UserObject.isDeleted(dialogUser)) {
                    title = LocaleController.getString("HiddenName", R.string.HiddenName);
                } else {
                    ContactsController.getInstance(currentAccount);
                    title = ContactsController.formatName(dialogUser.first_name, dialogUser.last_name, true).replace('\n', ' ');
                }
            }
            if (builder.length() > 0) {
                builder.append(", ");
            }
            int start = builder.length();
            int end = title.length() + start;
            builder.append(title);
            if (folderDialog.unread_count > 0) {
                builder.setSpan(new TypefaceColorSpan(AndroidUtilities.getTypeface("fonts/rmedium.ttf"), 0,
                        Theme2.getColor("chats_nameArchived")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Stops adding names once the text passes 150 characters. The row shows only a short
            // prefix, so listing more names would be wasted work. The last name can still push the
            // length past 150.
            if (builder.length() > 150) {
                break;
            }
        }
        if (MessagesController2.getInstance(currentAccount).storiesController.getStoriesCount(true) > 0) {
            // The outer check already guarantees a positive count. Math.max only keeps the plural
            // argument at least 1.
            int storiesCount = Math.max(1, MessagesController2.getInstance(currentAccount).storiesController.getStoriesCount(true));
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(LocaleController.formatPluralString("Stories", storiesCount));
        }
        return EmojiUtils.replaceEmoji(builder, Theme2.dialogsNamePaint.getFontMetricsInt(), AndroidUtilities.dp(17), false);
    }

    /**
     * Builds up to three thumbnails for the last message: one per album item in a media group, or
     * a file icon for documents. Returns an empty list while a typing string is shown or thumbs
     * are hidden.
     */
    private ArrayList<Drawable> buildThumbs(ArrayList<MessageObject> groupMessages) {
        ArrayList<Drawable> thumbs = new ArrayList<>();
        MessageObject current = messageObject;
        if (current != null && lastText == null && !current.isThumbHidden()) {
            thumbMessages.clear();
            if (messageObject.getGroupId() != 0L && groupMessages != null && !groupMessages.isEmpty()
                    && groupMessages.get(0).getGroupId() == messageObject.getGroupId()) {
                thumbMessages.addAll(groupMessages);
            } else {
                thumbMessages.add(messageObject);
            }
            int count = thumbMessages.size();
            if (count > thumbDrawables.length) {
                count = thumbDrawables.length;
            }
            for (int a = 0; a < count; a++) {
                MessageObject message = thumbMessages.get(a);
                Drawable drawable = null;
                if (messageObject.isPhoto() || messageObject.isVideo() || messageObject.isGif()) {
                    ArrayList<TLRPC.PhotoSize> photoThumbs = message.photoThumbs;
                    TLRPC.PhotoSize size = FileLoader.getClosestPhotoSizeWithSize(
                            photoThumbs != null && !photoThumbs.isEmpty() ? message.photoThumbs : message.photoThumbs2,
                            AndroidUtilities.dp(15));
                    TLRPC.FileLocation location = size != null ? size.location : null;
                    ThumbDrawable thumb = thumbDrawables[a];
                    // A slot reused for another message drops its old parent before the new image
                    // is loaded.
                    if (thumb.getMessageObject() != message) {
                        thumbDrawables[a].getImageReceiver().setParentObject(null);
                    }
                    thumbDrawables[a].getImageReceiver().setImageLocation(location, "30_30", null, null, null, 0);
                    thumbDrawables[a].getPadding().set(0, 0, AndroidUtilities.dp(2), 0);
                    thumbDrawables[a].setBounds(0, 0, AndroidUtilities.dp(17), AndroidUtilities.dp(15));
                    thumbDrawables[a].setDrawPlay(messageObject.isVideo() || messageObject.isRoundVideo());
                    drawable = thumb;
                }
                if (drawable == null && messageObject.isDocument() && !messageObject.isMusic() && !messageObject.isVoice()
                        && !messageObject.isSticker()) {
                    MediaIconDrawable icon = mediaIcon;
                    drawable = icon;
                    icon.setOutgoing(message.isOut());
                    mediaIcon.setBounds(0, 0, AndroidUtilities.dp(15), AndroidUtilities.dp(15));
                    mediaIcon.setLabel(message.getFileExtension(), AndroidUtilities.dp(4));
                }
                if (drawable != null) {
                    thumbs.add(drawable);
                }
            }
        }
        return thumbs;
    }

    private ArrayList<TLRPC.Dialog2> getDialogsList() {
        int type = dialogsType;
        if (type == 0) {
            return MessagesController2.getInstance(currentAccount).getDialogs(archiveFolder);
        }
        if (type == 1) {
            return MessagesController2.getInstance(currentAccount).serverDialogs;
        }
        if (type == 2) {
            return MessagesController2.getInstance(currentAccount).writableDialogs;
        }
        if (type == 3) {
            return MessagesController2.getInstance(currentAccount).forwardDialogs;
        }
        return null;
    }

    // Forces the muted (small dot) style of the unread counter.
    private boolean forceMutedCounter() {
        return false;
    }

    private void init(Context context, boolean needCheck) {
        Theme2.createDialogsResources(context);
        avatarReceiver.setRoundRadius(AndroidUtilities.dp(28));

        checkBox = new GeneralCheckBox(context);
        checkBox.setRoundStyle(true);
        checkBox.setVisibility(needCheck ? View.VISIBLE : View.INVISIBLE);
        addView(checkBox);

        Paint.FontMetrics fontMetrics = Theme2.dialogsCountTextPaint.getFontMetrics();
        textLineHeight = fontMetrics.descent - fontMetrics.ascent;

        statusView = new StatusView(context);
        statusView.setVisibility(View.GONE);
        addView(statusView);

        groupIconView = new ImageView(context);
        groupIconView.setElevation(context.getResources().getDimension(R.dimen.groupIconElevation));
        groupIconView.setTranslationZ(context.getResources().getDimension(R.dimen.groupIconZ));
        groupIconView.setBackgroundResource(R.drawable.dialog_list_group_circle_bg);
        int padding = AndroidUtilities.dp(3);
        groupIconView.setPadding(padding, padding, padding, padding);
        groupIconView.setVisibility(View.GONE);
        addView(groupIconView);
    }

    // Shifts the laid out elements to the right while the selection checkbox is shown.
    private void applyCheckOffset() {
        // Called once per layout rebuild. Calling it twice would add the checkbox offset twice.
        int offset = checkable ? checkWidth : 0;
        prefixLeft += offset;
        nameLeft += offset;
        messageLeft += offset;
        iconsLeft += offset;
        int avatarX = avatarLeft += offset;
        countLeft += offset;
        avatarReceiver.setImageCoords(avatarX, avatarTop, AndroidUtilities.dp(56), AndroidUtilities.dp(56));
        RectF avatarRect = dialogClickHandler.originalAvatarRect;
        avatarRect.set(avatarLeft, avatarTop, AndroidUtilities.dp(56) + avatarLeft, AndroidUtilities.dp(56) + avatarTop);
        Drawable drawable = Theme2.dialogsAvatarFrameDrawable;
        int left = avatarLeft;
        int top = avatarTop;
        int right = AndroidUtilities.dp(56) + left;
        CellDrawableUtils.setBoundsWithDpHeight(56.0F, avatarTop, drawable, left, top, right);
    }

    private void updateGroupIcon() {
        if (this.chat != null) {
            groupIconView.setVisibility(View.VISIBLE);
            if (ChatObject.isBasicGroup(this.chat)) {
                groupIconView.setImageDrawable(Theme2.basicGroupIconDrawable);
            } else {
                TLRPC.Chat currentChat = this.chat;
                if (currentChat.anonymous) {
                    groupIconView.setImageDrawable(Theme2.anonymousGroupIconDrawable);
                } else if (currentChat.megagroup) {
                    groupIconView.setImageDrawable(Theme2.megagroupIconDrawable);
                } else {
                    groupIconView.setImageDrawable(Theme2.channelIconDrawable);
                }
            }
        } else {
            groupIconView.setVisibility(View.GONE);
        }
    }

    private void updateStatusView() {
        showStatus = false;
        TLRPC.User currentUser = this.user;
        PotatoTL.UserBadge badge;
        if (currentUser != null && encryptedChat == null) {
            badge = UserObject.getUserBadge(currentAccount, currentUser);
            showStatus = !UserObject.isUserSelf(this.user) && badge != null && !isCheckBoxVisible();
        } else {
            badge = null;
        }
        if (showStatus) {
            statusView.setStatus(badge);
        } else {
            statusView.setVisibility(View.GONE);
        }
    }

    /**
     * Inserts one placeholder character per thumbnail at the start, iterating backwards so they
     * keep their order. Albums without a caption also get a count label.
     */
    private CharSequence prependThumbs(CharSequence message, ArrayList<Drawable> thumbs, ArrayList<MessageObject> groupMessages) {
        if (thumbs == null) {
            return message;
        }
        SpannableStringBuilder builder;
        if (message instanceof SpannableStringBuilder) {
            builder = (SpannableStringBuilder) message;
        } else {
            builder = new SpannableStringBuilder(message);
        }
        for (int a = thumbs.size() - 1; a >= 0; a--) {
            Drawable drawable = thumbs.get(a);
            if (drawable != null) {
                builder.insert(0, "P");
                builder.setSpan(new ImageSpan(drawable, 2), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        MessageObject current = messageObject;
        if (current != null && groupMessages != null && TextUtils.isEmpty(current.caption) && groupMessages.size() > 1) {
            boolean hasVideo = false;
            boolean hasPhoto = false;
            for (int a = 0; a < groupMessages.size(); a++) {
                hasVideo |= groupMessages.get(a).isVideo();
                hasPhoto |= groupMessages.get(a).isPhoto();
            }
            if (hasVideo && hasPhoto) {
                builder.append(groupMessages.size() + LocaleController.getString("Media", R.string.Media));
            } else if (hasVideo) {
                builder.append(LocaleController.formatPluralString("Videos", groupMessages.size()));
            } else if (hasPhoto) {
                builder.append(LocaleController.formatPluralString("Photos", groupMessages.size()));
            }
        }
        return builder;
    }

    public void setDimmed() {
        setAlpha(0.5F);
    }

    public void clearDimmed() {
        setAlpha(1.0F);
    }

    public void setCheckable(boolean enable) {
        checkable = enable;
        if (checkBox == null) {
            return;
        }
        checkBox.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        requestLayout();
        invalidate();
    }

    public TLRPC.Dialog2 getDialog() {
        return dialog;
    }

    public long getDialogId() {
        return dialogId;
    }

    public MessageObject getMessageObject() {
        return messageObject;
    }

    public boolean isCheckBoxVisible() {
        return checkBox != null && checkBox.getVisibility() == View.VISIBLE;
    }

    public boolean isChecked() {
        return checkBox != null && checkBox.isChecked();
    }

    public boolean hasAdData() {
        return dialogData != null;
    }

    public boolean isFolderChat() {
        return folderId > 0;
    }

    public boolean isInFolder() {
        return folderId != 0;
    }

    public boolean isUnreadMark() {
        return unreadMark;
    }

    public boolean hasUnmutedUnread() {
        return (unreadCount != 0 || unreadMark) && !dialogMuted;
    }

    /**
     * Only pinned rows can reorder. Unpinned rows are forced out of reordering.
     */
    public void setReordering(boolean reordering, boolean animated) {
        boolean isPinned = this.pinned;
        if (!isPinned && reordering || this.reordering == reordering) {
            if (!isPinned) {
                this.reordering = false;
            }
            return;
        }
        this.reordering = reordering;
        if (animated) {
            // The animated path starts from the opposite end and is advanced in onDraw.
            reorderProgress = reordering ? 0.0F : 1.0F;
        } else {
            reorderProgress = reordering ? 1.0F : 0.0F;
        }
        invalidate();
    }

    public void refreshServiceMessage() {
        updateServiceMessage(true);
    }

    /**
     * Rebuilds service-message text for group chats. The placeholders "un1" and "un2" are replaced
     * by the sender and the target user.
     */
    public void updateServiceMessage(boolean update) {
        if (messageObject == null || !ChatObject.isGroupChat(currentAccount, messageObject.getChatId())) {
            return;
        }
        MessageObject message = messageObject;
        TLRPC.Message msg = message.messageOwner;
        TLRPC.User user = MessagesController2.getInstance(currentAccount).getUser(message.messageOwner.from_id);
        TLRPC2.MessageAction action = msg.action;
        if (action instanceof TLRPC2.ActionChangedPhoto) {
            if (message.messageOwner.out) {
                message.messageText = message.replaceWithLink(LocaleController.getString("ActionChangedPhoto", R.string.ActionChangedPhoto), "un1", user);
            } else {
                message.messageText = message.replaceWithLink(LocaleController.getString("ActionChangedPhoto", R.string.ActionChangedPhoto), "un1", user);
            }
        } else if (action instanceof TLRPC2.ActionLeftUser) {
            if (action.user_id == msg.from_id) {
                if (msg.out) {
                    message.messageText = LocaleController.getString("ActionYouLeftUser", R.string.ActionYouLeftUser);
                } else {
                    message.messageText = message.replaceUserLink(LocaleController.getString("ActionLeftUser", R.string.ActionLeftUser), "un1", user, true);
                }
            } else {
                TLRPC.User who = MessagesController2.getInstance(currentAccount).getUser(msg.action.user_id);
                message.messageText = message.replaceUserLink(LocaleController.getString("ActionKickUser", R.string.ActionKickUser), "un2", who, true);
                message.messageText = message.replaceUserLink(message.messageText, "un1", user, false);
            }
        } else if (action instanceof TLRPC2.ActionCreateGroup) {
            if (msg.out) {
                message.messageText = LocaleController.getString("ActionYouCreateGroup", R.string.ActionYouCreateGroup);
            } else {
                message.messageText = message.replaceWithLink(LocaleController.getString("ActionCreateGroup", R.string.ActionCreateGroup), "un1", user);
                message.messageText = message.messageText.toString().concat(String.format("\"%s\"", msg.action.title));
            }
        } else if (action instanceof TLRPC2.ActionAddUser) {
            int singleUserId = action.user_id;
            // A single-user add may carry its id only in the users list.
            if (singleUserId == 0 && action.users.size() == 1) {
                singleUserId = msg.action.users.get(0).intValue();
            }
            if (singleUserId != 0) {
                TLRPC.User whoUser = MessagesController2.getInstance(currentAccount).getUser(singleUserId);
                if (singleUserId == msg.from_id) {
                    if (singleUserId == UserConfig.getInstance(currentAccount).getClientUserId()) {
                        message.messageText = LocaleController.getString("ChannelMegaJoined", R.string.ChannelMegaJoined);
                    } else {
                        message.messageText = message.replaceUserLink(LocaleController.getString("ActionAddUserSelfMega", R.string.ActionAddUserSelfMega), "un1", user, true);
                    }
                } else if (msg.out) {
                    message.messageText = message.replaceUserLink(LocaleController.getString("ActionAddUser", R.string.ActionAddUser), "un2", whoUser, true);
                    message.messageText = message.replaceUserLink(message.messageText, "un1", user, false);
                } else if (singleUserId == UserConfig.getInstance(currentAccount).getClientUserId()) {
                    if (msg.to_id.channel_id != 0) {
                        message.messageText = message.replaceUserLink(LocaleController.getString("MegaAddedBy", R.string.MegaAddedBy), "un1", user, false);
                    } else {
                        message.messageText = message.replaceUserLink(LocaleController.getString("ActionAddUserYou", R.string.ActionAddUserYou), "un1", user, false);
                    }
                } else {
                    message.messageText = message.replaceUserLink(LocaleController.getString("ActionAddUser", R.string.ActionAddUser), "un2", whoUser, true);
                    message.messageText = message.replaceUserLink(message.messageText, "un1", user, false);
                }
            } else if (msg.out) {
                message.messageText = message.replaceUsersLink(LocaleController.getString("ActionYouAddUser", R.string.ActionYouAddUser), "un2", msg.action.users, null, true);
            } else {
                message.messageText = message.replaceUsersLink(LocaleController.getString("ActionAddUser", R.string.ActionAddUser), "un2", msg.action.users, null, true);
                message.messageText = message.replaceWithLink(message.messageText, "un1", user);
            }
        } else if (action instanceof TLRPC2.ActionRemovedPhoto) {
            if (msg.out) {
                message.messageText = LocaleController.getString("ActionYouRemovedPhoto", R.string.ActionYouRemovedPhoto);
            } else {
                message.messageText = message.replaceWithLink(LocaleController.getString("ActionRemovedPhoto", R.string.ActionRemovedPhoto), "un1", user);
            }
        } else if (action instanceof TLRPC2.ActionChangedTitle) {
            FileLog.debug("changetitle ");
            if (msg.out) {
                message.messageText = LocaleController.getString("ActionYouChangedTitle", R.string.ActionYouChangedTitle).replace("un2", msg.action.title);
            } else {
                message.messageText = message.replaceWithLink(LocaleController.getString("ActionChangedTitle", R.string.ActionChangedTitle).replace("un2", msg.action.title), "un1", user);
            }
            FileLog.debug("changetitle " + message.messageText);
        } else if (action instanceof TLRPC2.ActionPinMessage) {
            message.generatePinMessageText(user, MessagesController2.getInstance(currentAccount).getChat(message.getChatId()));
        } else if (action instanceof PotatoTL.ActionChatOwnerChanged) {
            PotatoTL.ActionChatOwnerChanged actionChatOwnerChanged = (PotatoTL.ActionChatOwnerChanged) action;
            MessagesController2.getInstance(currentAccount).getUser(actionChatOwnerChanged.owner);
            TLRPC.User nextOwner = MessagesController2.getInstance(currentAccount).getUser(actionChatOwnerChanged.to_user);
            if (UserConfig.getInstance(currentAccount).getClientUserId() == actionChatOwnerChanged.to_user) {
                message.messageText = LocaleController.getString("ActionTransferGroupSelf", R.string.ActionTransferGroupSelf);
            } else {
                message.messageText = message.replaceUserLink(LocaleController.getString("ActionTransferGroup", R.string.ActionTransferGroup), "un1", nextOwner, true);
            }
        }
        if (update) {
            update(0);
        }
    }

    /**
     * Brings the animation state back to rest for a freshly attached or recycled row.
     */
    public void resetAnimations() {
        boolean archivePinned = pinnedStatusEnabled = AccountConfig.Companion.getInstance(currentAccount).isArchivePinned();
        float progress = archivePinned ? 0.0F : 1.0F;
        pinnedAnimProgress = progress;
        avatarDrawable.setArchivedProgress(progress);
        clipProgress = 0.0F;
        swipeActive = false;
        reorderProgress = !pinned || !reordering ? 0.0F : 1.0F;
        animationPending = true;
        swipeProgress = 0.0F;
        setTranslationX(0.0F);
        setTranslationY(0.0F);
    }

    public void setPinnedDrawable(PinnedDrawable drawable) {
        pinnedDrawable = drawable;
    }

    public void setBottomClip(int value) {
        bottomClip = value;
    }

    public void setChecked(boolean checked, boolean animated) {
        if (checkBox == null) {
            return;
        }
        checkBox.setTranslationX(0.0F);
        checkBox.setChecked(checked, animated);
        updateMessageLayouts();
        invalidate();
    }

    /**
     * Shows a single message without dialog data. Counters are zeroed; only the unread flag comes
     * from the message.
     */
    public void setMessageDialog(long dialog_id, MessageObject messageObject, int date) {
        dialogData = null;
        dialogId = dialog_id;
        this.messageObject = messageObject;
        hasData = false;
        lastMessageDate = date;
        editDate = messageObject != null ? messageObject.messageOwner.edit_date : 0;
        unreadCount = 0;
        unreadMark = false;
        unreadMentionCount = 0;
        hasUnread = messageObject != null && messageObject.isUnread();
        if (this.messageObject != null) {
            sendState = this.messageObject.messageOwner.send_state;
        }
        update(0);
    }

    /**
     * Ad rows keep only cell data. Peers and the message come from nothing else.
     */
    public void setAdDialog(TLRPC2.AdDialog ad, int index) {
        dialogIndex = index;
        hasData = true;
        dialog = ad;
        DialogCellData data = this.dialogData = new DialogCellData();
        messageObject = null;
        customName = null;
        AdInfo adInfo = ad.adInfo;
        if (adInfo != null) {
            data.adText = adInfo.getText();
            this.dialogData.nickName = ad.adInfo.getNickNameNoNull();
            this.dialogData.headUrl = ad.adInfo.getHead();
            DialogCellData current = this.dialogData;
            current.isAd = true;
            current.hideAdTag = ad.adInfo.hideAdTag();
            this.dialogData.disableClose = ad.adInfo.disableClose();
        }
        update(0);
    }

    public void setDialog(TLRPC.Dialog2 dialog) {
        setDialogNamed(dialog, null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            dialogClickHandler.checkOnTouchEvent(event, this);
        }
        return super.dispatchTouchEvent(event);
    }

    public void setDialogWithType(TLRPC.Dialog2 dialog, int index, int type) {
        dialogData = null;
        dialogId = dialog.id;
        this.dialog = dialog;
        hasData = true;
        dialogIndex = index;
        dialogsType = type;
        messageObject = null;
        update(0);
    }

    public void setDialogInFolder(TLRPC.Dialog2 dialog, int index, int type, int folder) {
        dialogData = null;
        dialogId = dialog.id;
        this.dialog = dialog;
        hasData = true;
        dialogIndex = index;
        dialogsType = type;
        messageObject = null;
        // A folder item takes its id and photo from the folder. Any other dialog clears folderId.
        if (dialog instanceof TLRPC.TLEmptyItem) {
            PotatoTL.Folder dialogFolder = ((TLRPC.TLEmptyItem) dialog).folder;
            folderId = dialogFolder.id;
            folderPhoto = dialogFolder.photo;
            if (pinnedDrawable != null) {
                pinnedDrawable.attachCell(this);
            }
        } else {
            folderId = 0;
        }
        archiveFolder = folder;
        folderOffset = 0;
        update(0);
    }

    public void setDialogNamed(TLRPC.Dialog2 dialog, CharSequence name) {
        dialogData = null;
        this.dialog = dialog;
        dialogId = dialog.id;
        hasData = true;
        customName = name;
        messageObject = null;
        update(0);
    }

    @Keep
    public float getClipProgress() {
        return clipProgress;
    }

    @Override
    public float getTranslationX() {
        return translationX;
    }

    public void setDialogWithGroup(TLRPC.Dialog2 dialog, CharSequence name, int groupOrChannel) {
        dialogData = null;
        this.dialog = dialog;
        dialogId = dialog.id;
        this.groupOrChannel = groupOrChannel;
        hasData = true;
        customName = name;
        messageObject = null;
        update(0);
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    public void setDialogCellData(DialogCellData dialogCellData) {
        this.dialogData = dialogCellData;
        this.messageObject = null;
        update(0);
    }

    public void setDelegate(DialogCellDelegate delegate) {
        this.delegate = delegate;
    }

    public void setDialogIndex(int index) {
        dialogIndex = index;
    }

    public void setCellSelected(boolean value) {
        if (selected != value) {
            invalidate();
        }
        selected = value;
    }

    /** Whether the row is the user's own chat, whose folder row lists the names of the chats in it. */
    public void setShowNamesInFolder(boolean value) {
        if (showNamesInFolder != value) {
            showNamesInFolder = value;
            invalidate();
        }
    }

    /** Whether the list shows the rows compact, with the mention mark beside the counter. */
    public void setMentionVisible(boolean value) {
        if (mentionVisible != value) {
            mentionVisible = value;
            invalidate();
        }
    }

    public void setEnablePinnedStatus(boolean enablePinnedStatus) {
        this.enablePinnedStatus = enablePinnedStatus;
    }

    public void setIgnoreMuted(boolean value) {
        ignoreMuted = value;
    }

    public void setForceDoubleCheck(boolean value) {
        forceDoubleCheck = value;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        avatarReceiver.onAttachedToWindow();
        resetAnimations();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        swipeActive = false;
        swipeOpen = false;
        archiveBackgroundProgress = 0.0F;
        animationPending = false;
        reorderProgress = pinned && reordering ? 1.0F : 0.0F;
        avatarReceiver.onDetachedFromWindow();
        if (archiveDrawable != null) {
            archiveDrawable.stop();
            archiveDrawable.setProgress(0.0F);
            archiveDrawable.setCallback(null);
            // Drops the shared archive drawable so it no longer calls back into a detached view.
            archiveDrawable = null;
            archiveAnimStarted = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing has been set yet, so nothing is drawn.
        if (dialogId == 0L && dialogData == null) {
            return;
        }
        long newTime = SystemClock.elapsedRealtime();
        long dt = newTime - lastDrawRealtime;
        // The frame delta is capped at 17ms, about one 60fps frame. After a long pause, animations
        // therefore advance by one step instead of jumping to the end.
        if (dt > 17L) {
            dt = 17L;
        }
        lastDrawRealtime = newTime;
        boolean update;
        // With no swipe in progress the archive animation is released, so a later swipe restarts
        // it from progress 0.
        if (translationX == 0.0F && swipeProgress == 0.0F) {
            if (archiveDrawable != null) {
                archiveDrawable.stop();
                archiveDrawable.setProgress(0.0F);
                archiveDrawable.setCallback(null);
                archiveDrawable = null;
                archiveAnimStarted = false;
            }
            update = true;
        } else {
            canvas.save();
            Theme2.getColor("chats_archiveBackground");
            int revealColor = Theme2.getColor("chats_archivePinBackground");
            int backgroundColor;
            String archiveText;
            if (folderId != 0) {
                archiveText = "";
                if (pinnedStatusEnabled) {
                    backgroundColor = Theme2.getColor("chats_archivePinBackground");
                    archiveDrawable = Theme2.dialogsFolderSwipeDrawable;
                } else {
                    backgroundColor = Theme2.getColor("chats_archiveBackground");
                    archiveDrawable = Theme2.dialogsFolderSwipeDrawable;
                }
            } else if (archiveFolder == 0) {
                backgroundColor = Theme2.getColor("chats_archiveBackground");
                revealColor = Theme2.getColor("chats_archivePinBackground");
                archiveText = LocaleController.getString("Archive", R.string.Archive);
                archiveDrawable = Theme2.dialogsArchiveDrawable;
            } else {
                backgroundColor = Theme2.getColor("chats_archivePinBackground");
                revealColor = Theme2.getColor("chats_archiveBackground");
                archiveText = LocaleController.getString("Unarchive", R.string.Unarchive);
                archiveDrawable = Theme2.dialogsUnarchiveDrawable;
            }

            // The archive icon animation starts once the swipe passes 43dp. This is the same
            // offset at which the icon is centred.
            if (!archiveAnimStarted && Math.abs(translationX) > AndroidUtilities.dp(43)) {
                archiveAnimStarted = true;
                archiveDrawable.setProgress(0.0F);
                archiveDrawable.setCallback(this);
                archiveDrawable.start();
            }

            float width = getMeasuredWidth();
            float x = translationX + width;

            // The solid swipe background is drawn only until the circular reveal has fully covered
            // it.
            if (archiveBackgroundProgress < 1.0F) {
                Theme2.dialogsBackgroundPaint.setColor(backgroundColor);
                canvas.drawRect(x - AndroidUtilities.dp(8), 0, getMeasuredWidth(), getMeasuredHeight(), Theme2.dialogsBackgroundPaint);
                // The arrow layer of the shared archive drawable is recoloured to match the
                // current background. The static flag prevents repainting it on every frame, in
                // every cell.
                if (archiveBackgroundProgress == 0.0F && Theme2.dialogsArchiveArrowRecolored) {
                    Theme2.dialogsArchiveDrawable.setLayerColor("Arrow.**", Theme2.getNonAnimatedColor("chats_archiveBackground"));
                    Theme2.dialogsArchiveArrowRecolored = false;
                }
            }

            int iconX = getMeasuredWidth() - AndroidUtilities.dp(43) - archiveDrawable.getIntrinsicWidth() / 2;
            int iconY = AndroidUtilities.dp(12);
            int cx = archiveDrawable.getIntrinsicWidth() / 2 + iconX;
            int cy = archiveDrawable.getIntrinsicHeight() / 2 + iconY;

            if (archiveBackgroundProgress > 0.0F) {
                canvas.save();
                canvas.clipRect(x - AndroidUtilities.dp(8), 0, getMeasuredWidth(), getMeasuredHeight());
                Theme2.dialogsBackgroundPaint.setColor(revealColor);
                // The reveal circle's final radius is the distance from the icon centre to the
                // bottom-left corner of the cell, so the circle reaches the far corner. For
                // example, cx = 300 and cy = 40 with a height of 74 gives sqrt(34² + 300²), which
                // is about 302.
                int dy = cy - getMeasuredHeight();
                float finalRadius = (float) Math.sqrt((cy - getMeasuredHeight()) * dy + cx * cx);
                canvas.drawCircle(cx, cy, AndroidUtilities.accelerateInterpolator.getInterpolation(archiveBackgroundProgress) * finalRadius,
                        Theme2.dialogsBackgroundPaint);
                canvas.restore();
                if (!Theme2.dialogsArchiveArrowRecolored) {
                    Theme2.dialogsArchiveDrawable.setLayerColor("Arrow.**", Theme2.getNonAnimatedColor("chats_archivePinBackground"));
                    Theme2.dialogsArchiveArrowRecolored = true;
                }
            }

            canvas.save();
            canvas.translate(iconX, iconY);
            if (archiveIconScale != 0.0F && archiveIconScale != 1.0F) {
                // The bounce output lies in 0..1, so the icon scales between 0.5 and 1.5 while
                // archiveIconScale is strictly between 0 and 1.
                float scale = bounceInterpolator.getInterpolation(archiveIconScale) + 0.5F;
                canvas.scale(scale, scale, archiveDrawable.getIntrinsicWidth() / 2, archiveDrawable.getIntrinsicHeight() / 2);
            }
            if (!checkable) {
                setDrawableBounds(archiveDrawable, 0, 0);
                archiveDrawable.draw(canvas);
            }
            canvas.restore();

            // The label is clipped to the revealed strip, so it is uncovered together with the
            // swipe.
            canvas.clipRect(x, 0, getMeasuredWidth(), getMeasuredHeight());
            int textWidth = (int) Math.ceil(Theme2.dialogsCountTextPaint.measureText(archiveText));
            canvas.drawText(archiveText, getMeasuredWidth() - AndroidUtilities.dp(43) - textWidth / 2,
                    AndroidUtilities.dp(59), Theme2.dialogsArchiveTextPaint);
            canvas.restore();
            update = true;
        }

        // Content is drawn shifted by the swipe offset. The matching restore is near the end of
        // onDraw and must stay paired with this save.
        if (translationX != 0.0F) {
            canvas.save();
            canvas.translate(translationX, 0);
            if (checkBox != null) {
                // The checkbox is a child view, not drawn on this canvas, so it is moved
                // separately.
                checkBox.setTranslationX(translationX);
            }
        }

        if (selected) {
            canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), Theme2.dialogsSelectedPaint);
        }

        if (folderId != 0 && (!AccountConfig.Companion.getInstance(currentAccount).isArchivePinned() || pinnedAnimProgress != 0.0F)) {
            Theme2.dialogsBackgroundPaint.setColor(AndroidUtilities.getOffsetColor(0, Theme2.getColor("chats_pinnedOverlay"), pinnedAnimProgress, 1.0F));
            canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), Theme2.dialogsBackgroundPaint);
        } else if (pinned || highlighted) {
            Theme2.dialogsBackgroundPaint.setColor(Theme2.getColor("key_dayF8F8F8_nigh010101"));
            canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), Theme2.dialogsBackgroundPaint);
        }

        if (translationX == 0.0F && swipeProgress == 0.0F) {
            if (folderId != 0 && AccountConfig.Companion.getInstance(currentAccount).isArchivePinned()) {
                Theme2.dialogsBackgroundPaint.setColor(Theme2.getColor("chats_pinnedOverlay"));
                canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), Theme2.dialogsBackgroundPaint);
            }
        } else {
            canvas.save();
            Theme2.dialogsBackgroundPaint.setColor(Theme2.getColor("windowBackgroundWhite"));
            rectF.set(getMeasuredWidth() - AndroidUtilities.dp(64), 0, getMeasuredWidth(), getMeasuredHeight());
            canvas.drawRoundRect(rectF, AndroidUtilities.dp(8) * swipeProgress, AndroidUtilities.dp(8) * swipeProgress, Theme2.dialogsBackgroundPaint);
            if (folderId != 0 && (!AccountConfig.Companion.getInstance(currentAccount).isArchivePinned() || pinnedAnimProgress != 0.0F)) {
                Theme2.dialogsBackgroundPaint.setColor(AndroidUtilities.getOffsetColor(0, Theme2.getColor("chats_pinnedOverlay"), pinnedAnimProgress, 1.0F));
                canvas.drawRoundRect(rectF, AndroidUtilities.dp(8) * swipeProgress, AndroidUtilities.dp(8) * swipeProgress, Theme2.dialogsBackgroundPaint);
            } else if (pinned || highlighted) {
                Theme2.dialogsBackgroundPaint.setColor(Theme2.getColor("chats_pinnedOverlay"));
                canvas.drawRoundRect(rectF, AndroidUtilities.dp(8) * swipeProgress, AndroidUtilities.dp(8) * swipeProgress, Theme2.dialogsBackgroundPaint);
            }
            canvas.restore();
        }

        if (showPrefixIcon) {
            setDrawableBounds(Theme2.dialogsLockDrawable, prefixLeft, prefixTop);
            Theme2.dialogsLockDrawable.draw(canvas);
        } else if (showBot) {
            setDrawableBounds(Theme2.dialogsBotDrawable, prefixLeft, prefixTop);
            Theme2.dialogsBotDrawable.draw(canvas);
        }

        // In folder rows the name position is recomputed on each draw and ignores the layout pass.
        // The checkbox width is added back manually.
        if (isInFolder()) {
            if (!LocaleController.isRTL) {
                nameLeft = AndroidUtilities.dp(85) + (checkable ? checkWidth : 0);
            } else {
                nameLeft = AndroidUtilities.dp(14) + (checkable ? checkWidth : 0);
            }
        }

        if (nameLayout != null) {
            canvas.save();
            canvas.translate(nameLeft, folderId == 0 ? nameTop : folderNameTop);
            nameLayout.draw(canvas);
            canvas.restore();
        }

        if (timeLayout != null && folderId == 0) {
            canvas.save();
            canvas.translate(timeLeft, timeTop);
            timeLayout.draw(canvas);
            canvas.restore();
        }

        if (messageLayout != null) {
            canvas.save();
            canvas.translate(messageLeft, folderId == 0 ? messageTop : folderMessageTop);
            try {
                messageLayout.draw(canvas);
            } catch (Exception e) {
                FileLog.logException(e);
            }
            canvas.restore();
        }
        if (subMessageLayout != null) {
            canvas.save();
            int offset = AndroidUtilities.dp(20);
            canvas.translate(messageLeft, (folderId == 0 ? messageTop : folderMessageTop) + offset);
            try {
                subMessageLayout.draw(canvas);
            } catch (Exception e) {
                FileLog.logException(e);
            }
            canvas.restore();
        }

        if (showError) {
            setDrawableBounds(Theme2.dialogsErrorDrawable, checkLeft, checkTop);
            Theme2.dialogsErrorDrawable.draw(canvas);
        } else if (showReadIcon && !isInFolder() && !checkable) {
            if (showDoubleCheck) {
                setDrawableBounds(Theme2.dialogsHalfCheckDrawable, halfCheckLeft, checkTop);
                Theme2.dialogsHalfCheckDrawable.draw(canvas);
                setDrawableBounds(Theme2.dialogsCheckDrawable, checkLeft, checkTop);
                Theme2.dialogsCheckDrawable.draw(canvas);
            } else {
                setDrawableBounds(Theme2.dialogsCheckDrawable, checkLeft, checkTop);
                Theme2.dialogsCheckDrawable.draw(canvas);
            }
        }

        int iconsX = iconsLeft;
        if (showPremium) {
            Drawable drawable = Theme2.dialogsPremiumDrawable;
            setDrawableBoundsAt(drawable, iconsX, nameTop - (drawable.getIntrinsicWidth() - nameLayout.getHeight()) / 2.0F);
            Theme2.dialogsPremiumDrawable.draw(canvas);
            iconsX = OffsetUtils.advance(6.0F, Theme2.dialogsPremiumDrawable.getIntrinsicWidth(), iconsX);
        }
        if (anonymous) {
            float top = nameTop - (AndroidUtilities.dp(14) - nameLayout.getHeight()) / 2.0F;
            Theme2.dialogsAnonymousDrawable.setBounds(iconsX, (int) top, AndroidUtilities.dp(14) + iconsX,
                    (int) (top + AndroidUtilities.dp(14)));
            Theme2.dialogsAnonymousDrawable.draw(canvas);
            iconsX = OffsetUtils.advance(6.0F, Theme2.dialogsAnonymousDrawable.getIntrinsicWidth(), iconsX);
        }
        if (showVerified) {
            Drawable drawable = Theme2.dialogsVerifiedDrawable;
            setDrawableBoundsAt(drawable, iconsX, nameTop - (drawable.getIntrinsicWidth() - nameLayout.getHeight()) / 2.0F);
            Theme2.dialogsVerifiedDrawable.draw(canvas);
            iconsX = OffsetUtils.advance(6.0F, Theme2.dialogsVerifiedDrawable.getIntrinsicWidth(), iconsX);
        }
        if (dialogMuted) {
            Drawable drawable = Theme2.dialogsMuteDrawable;
            setDrawableBoundsAt(drawable, iconsX, nameTop - (drawable.getIntrinsicWidth() - nameLayout.getHeight()) / 2.0F);
            Theme2.dialogsMuteDrawable.draw(canvas);
            iconsX = OffsetUtils.advance(4.0F, Theme2.dialogsMuteDrawable.getIntrinsicWidth(), iconsX);
        }
        if (showTtl) {
            float top = nameTop - (Theme2.dialogsTtlDrawable.getIntrinsicWidth() - nameLayout.getHeight()) / 2.0F;
            Drawable drawable = Theme2.dialogsTtlDrawable;
            float left = iconsX;
            setDrawableBoundsAt(drawable, left, top);
            Theme2.dialogsTtlDrawable.draw(canvas);
            int textLeft = (int) Math.ceil((Theme2.dialogsTtlDrawable.getIntrinsicWidth() - ttlLayout.getWidth()) / 2.0F + left);
            canvas.save();
            canvas.translate(textLeft, top + AndroidUtilities.dp(1));
            ttlLayout.draw(canvas);
            canvas.restore();
        }

        if (reordering || reorderProgress != 0.0F) {
            Theme2.dialogsReorderDrawable.setAlpha((int) (reorderProgress * 255.0F));
            setDrawableBounds(Theme2.dialogsReorderDrawable, pinLeft, pinTop);
            Theme2.dialogsReorderDrawable.draw(canvas);
        }

        if (drawClock) {
            int alpha = (int) ((1.0F - reorderProgress) * 255.0F);
            Theme2.dialogsClockDrawable.setAlpha(alpha);
            Theme2.dialogsClockBackgroundPaint.setAlpha(alpha);
            rectF.set(clockLeft, clockTop, AndroidUtilities.dp(23) + clockLeft, AndroidUtilities.dp(23) + clockTop);
            float density = AndroidUtilities.density;
            canvas.drawRoundRect(rectF, 11.5F * density, density * 11.5F, Theme2.dialogsClockBackgroundPaint);
            setDrawableBounds(Theme2.dialogsClockDrawable, AndroidUtilities.dp(5.5F) + clockLeft, AndroidUtilities.dp(5) + clockTop);
            Theme2.dialogsClockDrawable.draw(canvas);
        } else if (!showCounter && !showMention) {
            if (pinned) {
                Theme2.dialogsPinnedDrawable.setAlpha((int) ((1.0F - reorderProgress) * 255.0F));
                setDrawableBounds(Theme2.dialogsPinnedDrawable, pinLeft, pinTop);
                Theme2.dialogsPinnedDrawable.draw(canvas);
            }
        } else {
            // A muted dialog that has a mention hides the counter and the unread mark, leaving
            // only the mention badge.
            boolean muted = dialogMuted;
            if (muted && showMention) {
                showCounter = false;
                unreadMark = false;
            }
            // While reordering, badges are cleared so that the reorder handle takes their place.
            if (reordering) {
                showMention = false;
                showCounter = false;
            }
            if (showCounter) {
                Paint countPaint;
                if (!muted && folderId == 0) {
                    countPaint = Theme2.dialogsCountPaint;
                } else {
                    countPaint = Theme2.dialogsCountGrayPaint;
                }
                countPaint.setAlpha((int) ((1.0F - reorderProgress) * 255.0F));
                Theme2.dialogsCountTextPaint.setAlpha((int) ((1.0F - reorderProgress) * 255.0F));
                // Muted dialogs and secret chats draw a small 10dp dot instead of a numbered pill,
                // unless muting is ignored.
                if (dialogMuted && !ignoreMuted || showPrefixIcon || forceMutedCounter()) {
                    if (unreadMark && unreadCount < 1) {
                        int left = countLeft;
                        // For muted dialogs the unread-mark drawable is moved 10dp left.
                        if (dialogMuted) {
                            left -= AndroidUtilities.dp(10);
                        }
                        if (!checkable) {
                            setDrawableBounds(Theme2.dialogsUnreadMarkMutedDrawable, left, AndroidUtilities.dp(2) + countTop);
                            Theme2.dialogsUnreadMarkMutedDrawable.draw(canvas);
                        }
                    } else {
                        int left = countLeft;
                        int right = countWidth + left;
                        rectF.set(left, countTop, right, AndroidUtilities.dp(10) + countTop);
                        canvas.drawRoundRect(rectF, AndroidUtilities.dp(10), AndroidUtilities.dp(10), countPaint);
                    }
                } else if (unreadMark && unreadCount < 1) {
                    int left = countLeft;
                    if (!checkable) {
                        setDrawableBounds(Theme2.dialogsUnreadMarkDrawable, left, AndroidUtilities.dp(2) + countTop);
                        Theme2.dialogsUnreadMarkDrawable.draw(canvas);
                    }
                } else {
                    int left = countLeft;
                    int right = countWidth + left;
                    rectF.set(left, countTop, right, AndroidUtilities.dp(20) + countTop);
                    canvas.drawRoundRect(rectF, AndroidUtilities.dp(10), AndroidUtilities.dp(10), countPaint);
                    canvas.save();
                    Layout layout = countLayout;
                    if (layout != null) {
                        float offsetX = (countWidth - layout.getWidth()) / 2 + countLeft;
                        float offsetY = countTop;
                        // Centres the count text vertically in the 20dp pill, using the line
                        // height measured in init.
                        canvas.translate(offsetX, (AndroidUtilities.dp(20) - textLineHeight) / 2.0F + offsetY);
                        countLayout.draw(canvas);
                    }
                    canvas.restore();
                }
            }
            if (showMention) {
                Theme2.dialogsCountPaint.setAlpha((int) ((1.0F - reorderProgress) * 255.0F));
                int left = mentionLeft;
                int count = unreadCount;
                // The mention badge takes the counter's position when no separate counter is
                // shown, that is when the count is at most 1, the dialog is muted, or there is
                // only an unread mark.
                if (count > 1 && !dialogMuted || unreadMark) {
                    if (count <= 1 && unreadMark) {
                        left = countLeft;
                    }
                } else {
                    left = countLeft;
                }
                // A left edge outside the cell, or 0 when no counter was ever laid out, is snapped
                // to 15dp from the right edge. On tablets the widest width seen so far is
                // remembered in maxTextRight.
                if ((left <= 0 || left > getMeasuredWidth()) && (unreadCount <= 1 || dialogMuted)) {
                    int max;
                    if (AndroidUtilities.isTablet()) {
                        max = Math.max(maxTextRight, getMeasuredWidth());
                    } else {
                        max = getMeasuredWidth();
                    }
                    maxTextRight = max;
                    left = max - (AndroidUtilities.dpRound(15.0F) + mentionWidth);
                }
                mentionLeft = left;
                rectF.set(left, countTop, left + mentionWidth, countTop + mentionWidth);
                canvas.drawRoundRect(rectF, AndroidUtilities.dp(10), AndroidUtilities.dp(10), Theme2.dialogsCountPaint);
                setDrawableBoundsRect(Theme2.dialogsMentionDrawable, AndroidUtilities.dp(3) + mentionLeft, AndroidUtilities.dp(3) + countTop,
                        AndroidUtilities.dp(14), AndroidUtilities.dp(14));
                Theme2.dialogsMentionDrawable.draw(canvas);
            }
        }

        DialogCellData data = dialogData;
        if (data != null && data.isAd && !data.hideAdTag) {
            setDrawableBounds(Theme2.dialogsAdTagDrawable, getMeasuredWidth() - Theme2.dialogsAdTagDrawable.getIntrinsicWidth() - AndroidUtilities.dp(14), pinTop);
            Theme2.dialogsAdTagDrawable.draw(canvas);
        }

        if (clickAnimating) {
            canvas.save();
            // clickProgress runs from 0 to 170ms. It is mapped to 0..1 and bounced, giving a scale
            // between 0.5 and 1.5 around the avatar centre.
            float scale = bounceInterpolator.getInterpolation(clickProgress / 170.0F) + 0.5F;
            canvas.scale(scale, scale, avatarReceiver.getCenterX(), avatarReceiver.getCenterY());
        }
        PinnedDrawable drawable;
        // A folder row's avatar is drawn by the pinned drawable when it is attached and drawing.
        // Otherwise the regular avatar is drawn here.
        if (folderId == 0 || (drawable = pinnedDrawable) == null || !drawable.isDrawingAvatar()) {
            StoriesUtils.drawAvatarWithStory(dialogId, canvas, avatarReceiver, dialogClickHandler);
        }
        if (clickAnimating) {
            canvas.restore();
        }

        if (translationX != 0.0F) {
            canvas.restore();
        }

        // The pinned drawable avatar is drawn outside the translated canvas and only when the row
        // is not swiped.
        if (folderId != 0 && translationX == 0.0F) {
            if (pinnedDrawable != null) {
                pinnedDrawable.drawAvatar(canvas);
            }
        }

        if (drawDividerFlag) {
            if (LocaleController.isRTL) {
                canvas.drawLine(0, getMeasuredHeight() - 1, getMeasuredWidth() - AndroidUtilities.dp(85), getMeasuredHeight() - 1, Theme2.dividerPaint);
            } else {
                canvas.drawLine(AndroidUtilities.dp(85), getMeasuredHeight() - 1, getMeasuredWidth(), getMeasuredHeight() - 1, Theme2.dividerPaint);
            }
        }

        boolean changed = false;
        if (reordering || reorderProgress != 0.0F) {
            if (reordering) {
                if (reorderProgress < 1.0F) {
                    // Reorder handle fade over 170ms. dt / 170 is the fraction for this frame,
                    // clamped to 0..1.
                    reorderProgress += dt / 170.0F;
                    if (reorderProgress > 1.0F) {
                        reorderProgress = 1.0F;
                    }
                    changed = true;
                }
            } else if (reorderProgress > 0.0F) {
                reorderProgress -= dt / 170.0F;
                if (reorderProgress < 0.0F) {
                    reorderProgress = 0.0F;
                }
                changed = true;
            }
        }

        if (pinnedStatusEnabled) {
            if (pinnedAnimProgress > 0.0F) {
                // The pinned/archived transition takes 230ms. Only avatars in mode 2 (folder
                // avatars) follow it.
                pinnedAnimProgress -= dt / 230.0F;
                if (pinnedAnimProgress < 0.0F) {
                    pinnedAnimProgress = 0.0F;
                }
                if (avatarDrawable.getAvatarMode() == 2) {
                    avatarDrawable.setArchivedProgress(CubicBezierInterpolator.DEFAULT.getInterpolation(pinnedAnimProgress));
                }
                changed = true;
            }
        } else if (pinnedAnimProgress < 1.0F) {
            pinnedAnimProgress += dt / 230.0F;
            if (pinnedAnimProgress > 1.0F) {
                pinnedAnimProgress = 1.0F;
            }
            if (avatarDrawable.getAvatarMode() == 2) {
                avatarDrawable.setArchivedProgress(CubicBezierInterpolator.DEFAULT.getInterpolation(pinnedAnimProgress));
            }
            changed = true;
        }

        if (clickAnimating) {
            clickProgress += (float) dt;
            if (clickProgress >= 170.0F) {
                clickProgress = 170.0F;
                clickAnimating = false;
            }
            changed = true;
        }

        if (swipeOpen) {
            if (archiveIconScale < 1.0F) {
                // The icon scale grows over 170ms while the swipe is open. It is reset to 0 only
                // after reaching exactly 1, when the swipe closes.
                archiveIconScale += dt / 170.0F;
                if (archiveIconScale > 1.0F) {
                    archiveIconScale = 1.0F;
                    changed = true;
                }
            }
            if (archiveBackgroundProgress < 1.0F) {
                // The circular reveal takes 300ms in either direction. Once it has settled, redraw
                // continues only if another animation changed this frame.
                archiveBackgroundProgress += dt / 300.0F;
                if (archiveBackgroundProgress > 1.0F) {
                    archiveBackgroundProgress = 1.0F;
                }
            } else {
                update = changed;
            }
        } else {
            if (archiveIconScale == 1.0F) {
                archiveIconScale = 0.0F;
                changed = true;
            }
            if (archiveBackgroundProgress > 0.0F) {
                archiveBackgroundProgress -= dt / 300.0F;
                if (archiveBackgroundProgress < 0.0F) {
                    archiveBackgroundProgress = 0.0F;
                }
            } else {
                update = changed;
            }
        }

        drawOnlineDot(canvas);

        if (isInFolder()) {
            // Folder rows never show a checkbox. This is enforced on each draw because
            // setCheckable can make it visible again.
            checkBox.setVisibility(View.GONE);
        }

        if (update) {
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (dialogClickHandler.checkOnTouchEvent(event, this)) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Skips layout until the row has content, because nameLayout would not exist yet.
        if (dialogId == 0L && dialogData == null) {
            return;
        }
        int groupIconLeft;
        if (!LocaleController.isRTL) {
            int imageX = avatarReceiver.getImageX();
            // The group badge sits near the avatar's lower corner. It mirrors to the other side
            // for right-to-left layouts.
            groupIconLeft = AndroidUtilities.dp(44) + imageX - checkBox.getMeasuredWidth() / 2;
        } else {
            int imageX = avatarReceiver.getImageX();
            groupIconLeft = avatarReceiver.getImageWidth() + imageX - checkBox.getMeasuredWidth() / 2 - AndroidUtilities.dp(44);
        }
        int groupIconTop = AndroidUtilities.dp(39);
        if (checkBox != null) {
            int checkX = AndroidUtilities.dp(16);
            int checkY = AndroidUtilities.dp(27);
            checkBox.layout(checkX, checkY, checkBox.getMeasuredWidth() + checkX, checkBox.getMeasuredHeight() + checkY);
        }
        // Text layouts depend on the measured width, so they are rebuilt only when the bounds
        // change.
        if (changed) {
            try {
                updateMessageLayouts();
            } catch (Exception e) {
                FileLog.logException(e);
            }
        }
        float nameX = nameLeft;
        int nameEnd = (int) (nameLayout.getLineWidth(0) + nameX);
        int statusLeft = AndroidUtilities.dp(3) + nameEnd;
        // Centres the 24dp status view vertically on the name's first line.
        int statusTop = (int) (nameTop - (statusSize - nameLayout.getHeight()) / 2.0F);
        statusView.layout(statusLeft, statusTop, statusLeft + statusSize, statusSize + statusTop);
        int iconLeft = AndroidUtilities.dp(6) + groupIconLeft;
        int iconTop = AndroidUtilities.dp(6) + groupIconTop;
        groupIconView.layout(iconLeft, iconTop, iconLeft + groupIconSize, groupIconSize + iconTop);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getVisibility() == View.GONE) {
            setMeasuredDimension(0, 0);
        } else {
            if (checkBox != null) {
                checkBox.measure(
                        View.MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(22), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(22), View.MeasureSpec.EXACTLY)
                );
            }
            // The row is 74dp tall, plus 1px when a divider is drawn at the bottom.
            setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), AndroidUtilities.dp(74) + (drawDividerFlag ? 1 : 0));
            statusView.measure(View.MeasureSpec.makeMeasureSpec(statusSize, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(statusSize, View.MeasureSpec.EXACTLY));
            topClip = 0;
            // Each measure pass resets the clip to the full height.
            bottomClip = getMeasuredHeight();
            groupIconView.measure(View.MeasureSpec.makeMeasureSpec(groupIconSize, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(groupIconSize, View.MeasureSpec.EXACTLY));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dialogClickHandler.checkOnTouchEvent(event, this)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setSwipeActive(boolean value) {
        swipeActive = value;
    }

    public void setTopClip(int value) {
        topClip = value;
    }

    @Keep
    public void setClipProgress(float value) {
        clipProgress = value;
        invalidate();
    }

    @Override
    public void setTranslationX(float value) {
        // The translation is truncated to whole pixels before it is stored, so comparisons with 0
        // are exact.
        float newTranslation = this.translationX = (int) value;
        boolean open = false;
        // Returning to 0 resets the archive animation and re-reads the pinned setting, so the next
        // swipe starts fresh.
        if (archiveDrawable != null && newTranslation == 0.0F) {
            archiveDrawable.setProgress(0.0F);
            archiveAnimStarted = false;
            pinnedStatusEnabled = AccountConfig.Companion.getInstance(currentAccount).isArchivePinned();
            archiveBackgroundProgress = 0.0F;
            swipeActive = false;
        }
        float current = this.translationX;
        if (current != 0.0F) {
            swipeActive = true;
        }
        if (swipeActive) {
            boolean wasOpen = swipeOpen;
            // The swipe counts as open past 30% of the width. For example, 0.3 × 1080 = 324px.
            if (Math.abs(current) >= getMeasuredWidth() * 0.3F) {
                open = true;
            }
            swipeOpen = open;
            // Haptic feedback fires only on an open/closed change while the pinned status still
            // matches the stored setting.
            if (wasOpen != open && pinnedStatusEnabled == AccountConfig.Companion.getInstance(currentAccount).isArchivePinned()) {
                try {
                    performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                } catch (Exception ignore) {
                }
            }
        }
        invalidate();
    }

    public void updateRippleBounds() {
        if (pinnedDrawable != null) {
            pinnedDrawable.avatarCenterY = avatarReceiver.getCenterY();
            pinnedDrawable.avatarCenterX = avatarReceiver.getCenterX();
            pinnedDrawable.avatarRadius = avatarReceiver.getImageWidth() / 2.0F;
            pinnedDrawable.avatarRoundRadius = avatarReceiver.getRoundRadius();
            pinnedDrawable.updateAvatarBounds();
        }
    }

    /**
     * mask 0 rebuilds everything from the dialog. A non-zero mask is a set of change flags: the
     * rebuild goes ahead only if a flag that matters for this row reports a real change, otherwise
     * the method just invalidates. A mask of -1 always rebuilds but skips reloading the dialog
     * fields.
     */
    public void update(int mask) {
        lastDrawTimeStamp = System.nanoTime();
        DialogCellData data = this.dialogData;
        TLRPC.FileLocation photo = null;
        // stays true for folder cells, whose avatar is set up separately
        boolean skipAvatarImage = true;
        if (data != null) {
            lastMessageDate = data.date;
            int count = data.unreadCount;
            hasUnread = count != 0;
            unreadCount = count;
            pinned = data.pinned;
            dialogMuted = data.secret;
            showTtl = false;
            showPremium = false;
            avatarDrawable.setInfo(data.avatarId, data.nickName, null, false);
            avatarReceiver.setImageUrl(this.dialogData.headUrl, "50_50", avatarDrawable, null, 0);
            highlighted = this.dialogData.isAd && (MessagesController2.getInstance(currentAccount).isSelectionMode() || isChecked());
            this.user = null;
            this.chat = null;
            encryptedChat = null;
        } else {
            if (hasData) {
                // Prefers the controller's current dialog object and falls back to the one passed
                // in when it is not registered.
                TLRPC.Dialog2 newDialog = MessagesController2.getInstance(currentAccount).dialogsDict.get(dialogId);
                if (newDialog == null) {
                    newDialog = dialog;
                }
                dialog = newDialog;
                if (newDialog != null) {
                    if (mask == 0) {
                        MessageObject message;
                        // A cleared history shows no last message, even if one is still cached.
                        if (MessagesController2.getInstance(currentAccount).isDialogHistoryCleared(newDialog.id)) {
                            message = null;
                        } else {
                            message = MessagesController2.getInstance(currentAccount).dialogMessage.get(newDialog.id);
                        }
                        messageObject = message;
                        hasUnread = message != null && message.isUnread();
                        // A folder row takes its unread count from storage and never shows
                        // mentions.
                        if (newDialog instanceof TLRPC.TLEmptyItem) {
                            unreadCount = MessagesStorage.getInstance(currentAccount).getArchiveUnreadCount();
                            unreadMentionCount = 0;
                        } else {
                            unreadCount = newDialog.unread_count;
                            unreadMentionCount = newDialog.unread_mentions_count;
                        }
                        unreadMark = newDialog.unread_mark;
                        MessageObject current = messageObject;
                        editDate = current != null ? current.messageOwner.edit_date : 0;
                        lastMessageDate = newDialog.last_message_date;
                        // Rows inside folders are never shown as pinned.
                        pinned = enablePinnedStatus && folderId == 0 && newDialog.pinned;
                        if (current != null) {
                            sendState = current.messageOwner.send_state;
                        }
                    }
                } else {
                    unreadCount = 0;
                    unreadMentionCount = 0;
                    editDate = 0;
                    lastMessageDate = 0;
                }
            } else {
                pinned = false;
            }

            if (mask != 0 && mask != -1) {
                // Flag 4 refreshes the user object and its status badge without rebuilding the
                // text.
                if (this.user != null && (mask & 4) != 0) {
                    TLRPC.User newUser = MessagesController2.getInstance(currentAccount).getUser(this.user.id);
                    if (newUser != null) {
                        this.user = newUser;
                    }
                    MessagesController2.getInstance(currentAccount).loadUserStatus(this.user);
                    updateStatusView();
                    invalidate();
                }
                boolean continueUpdate;
                if (hasData && (mask & 0x40) != 0) {
                    CharSequence printString = MessagesController2.getInstance(currentAccount).printingStrings.get(dialogId);
                    CharSequence last = lastText;
                    // Flag 0x40 rebuilds only when the typing string appeared, disappeared or
                    // changed. A null compared with a null is no change.
                    continueUpdate = last != null && printString == null || last == null && printString != null
                            || last != null && printString != null && !last.equals(printString);
                } else {
                    continueUpdate = false;
                }
                if (!continueUpdate && (mask & 2) != 0 && this.chat == null) {
                    continueUpdate = true;
                }
                if (!continueUpdate && (mask & 1) != 0 && this.chat == null) {
                    continueUpdate = true;
                }
                if (!continueUpdate && (mask & 8) != 0 && this.user == null) {
                    continueUpdate = true;
                }
                if (!continueUpdate && (mask & 0x10) != 0 && this.user == null) {
                    continueUpdate = true;
                }
                if (!continueUpdate && (mask & 0x100) != 0) {
                    MessageObject current = messageObject;
                    if (current != null && hasUnread != current.isUnread()) {
                        hasUnread = messageObject.isUnread();
                        continueUpdate = true;
                    } else if (hasData) {
                        TLRPC.Dialog2 newDialog = MessagesController2.getInstance(currentAccount).dialogsDict.get(dialogId);
                        int newCount;
                        int newMentionCount;
                        if (newDialog instanceof TLRPC.TLEmptyItem) {
                            newCount = MessagesStorage.getInstance(currentAccount).getArchiveUnreadCount();
                            newMentionCount = 0;
                        } else if (newDialog != null) {
                            newCount = newDialog.unread_count;
                            newMentionCount = newDialog.unread_mentions_count;
                        } else {
                            newCount = 0;
                            newMentionCount = 0;
                        }
                        if (newDialog != null) {
                            int oldCount = unreadCount;
                            if (oldCount != newCount || unreadMark != newDialog.unread_mark || unreadMentionCount != newMentionCount) {
                                // The count dropping to zero also clears the manual unread mark,
                                // both here and on the dialog object.
                                if (oldCount != newCount && newCount == 0) {
                                    unreadMark = false;
                                    newDialog.unread_mark = false;
                                }
                                unreadCount = newCount;
                                unreadMentionCount = newMentionCount;
                                unreadMark = newDialog.unread_mark;
                                continueUpdate = true;
                            }
                        }
                    }
                }
                if (!continueUpdate && (mask & 0x1000) != 0) {
                    MessageObject current = messageObject;
                    if (current != null) {
                        int newState = current.messageOwner.send_state;
                        if (sendState != newState) {
                            sendState = newState;
                            continueUpdate = true;
                        }
                    }
                }
                if (!continueUpdate) {
                    invalidate();
                    return;
                }
            }

            // Peers are cleared and then resolved again from the dialog id, so stale user or chat
            // data cannot linger from a recycled row.
            this.user = null;
            this.chat = null;
            encryptedChat = null;
            long did;
            if (folderId != 0) {
                dialogMuted = false;
                showTtl = false;
                showPremium = false;
                messageObject = getTopMessage();
                did = 0L;
            } else {
                dialogMuted = hasData && MessagesController2.getInstance(currentAccount).isDialogMuted(dialogId);
                did = dialogId;
                TLRPC.Dialog2 currentDialog = dialog;
                int ttl;
                if (currentDialog == null) {
                    ttl = 0;
                } else {
                    ttl = currentDialog.ttl_period;
                }
                boolean ttlVisible = ttl > 0 && hasData && !checkable;
                showTtl = ttlVisible;
                if (ttlVisible) {
                    String text = LocaleController.formatTtl(ttl);
                    TextPaint ttlPaint = Theme2.dialogsTtlPaint;
                    ttlLayout = new StaticLayout(text, ttlPaint, (int) Math.ceil(ttlPaint.measureText(text)),
                            Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                }
            }

            if (did != 0L) {
                int lowerId = (int) did;
                // Dialog ids pack two ints. A non-zero low half is a user (positive) or a chat
                // (negative). A low half of 0 means an encrypted chat whose id is in the high 32
                // bits.
                int highId = (int) (did >> 32);
                if (lowerId != 0) {
                    if (lowerId < 0) {
                        TLRPC.Chat found = MessagesController2.getInstance(currentAccount).getChat(-lowerId);
                        this.chat = found;
                        // Migrated chats are shown as their target channel, but only for rows that
                        // have no dialog data.
                        if (!hasData && found != null && found.migrated_to != null) {
                            TLRPC.Chat migrated = MessagesController2.getInstance(currentAccount).getChat(this.chat.migrated_to.channel_id);
                            if (migrated != null) {
                                this.chat = migrated;
                            }
                        }
                        // When the chat is not in the controller, the saved chat is used if there
                        // is one.
                        if (this.chat == null) {
                            TLRPC.Chat fallback = savedChat;
                            if (fallback != null) {
                                this.chat = fallback;
                            }
                        }
                    } else {
                        this.user = MessagesController2.getInstance(currentAccount).getUser(lowerId);
                    }
                } else if ((encryptedChat = MessagesController2.getInstance(currentAccount).getEncryptedChat(highId)) != null) {
                    this.user = MessagesController2.getInstance(currentAccount).getUser(encryptedChat.user_id);
                }
            }

            if (folderId != 0) {
                try {
                    avatarDrawable.clear();
                    avatarDrawable.setAvatarType(0);
                    avatarDrawable.setAvatarMode(2);
                    avatarReceiver.setImage(null, "50_50", avatarDrawable, null, 0);
                } catch (Exception e) {
                    Log.e("DialogCell", e.toString());
                }
                photo = null;
            } else {
                avatarDrawable.clear();
                avatarDrawable.setAvatarMode(0);
                TLRPC.User currentUser = this.user;
                if (currentUser != null) {
                    showPremium = currentUser.premium;
                    avatarDrawable.setUser(currentUser);
                    if (UserObject.isUserSelf(this.user)) {
                        avatarDrawable.setAvatarType(1);
                    } else {
                        photo = UserObject.getSmallPhoto(this.user, false);
                    }
                } else {
                    TLRPC.Chat currentChat = this.chat;
                    if (currentChat != null) {
                        TLRPC2.ChatPhoto chatPhoto = currentChat.photo;
                        if (chatPhoto != null) {
                            photo = chatPhoto.photo_small;
                        }
                        avatarDrawable.setChat(currentChat);
                    } else {
                        avatarDrawable.clear();
                    }
                }
                skipAvatarImage = false;
            }

            TLRPC.Chat currentChat = this.chat;
            TLRPC2.ChatPhoto chatPhoto;
            ArrayList<TLRPC2.ChatPhotoUser> users;
            // Chats carrying member photos get a composed group avatar, which replaces the single
            // photo.
            if (currentChat != null && (chatPhoto = currentChat.photo) != null && (users = chatPhoto.users) != null) {
                Bitmap bitmap = ChatAvatarUtils.createGroupAvatar(users, AndroidUtilities.dp(56), AndroidUtilities.dp(56));
                avatarReceiver.setImageBitmap(bitmap);
            } else if (!skipAvatarImage) {
                avatarReceiver.setImage(photo, "50_50", avatarDrawable, null, 0);
            }
        }
        if (this.chat != null) {
            updateGroupIcon();
        }
        // Before the first measure the widths are 0, so laying out text would give zero-width
        // layouts. A layout pass is requested instead, and onLayout rebuilds the text.
        if (getMeasuredWidth() == 0 && getMeasuredHeight() == 0) {
            requestLayout();
        } else {
            updateMessageLayouts();
        }
        updateServiceMessage(false);
        invalidate();
    }

    public void startClickAnimation() {
        if (avatarDrawable.getAvatarMode() != 2) {
            return;
        }
        clickAnimating = true;
        clickProgress = 0.0F;
        Theme2.dialogsArchiveAvatarDrawable.setProgress(0.0F);
        Theme2.dialogsArchiveAvatarDrawable.start();
        invalidate();
    }

    /**
     * Computes every text layout and position from the current data. It needs a measured width.
     */
    @SuppressLint("DefaultLocale")
    public void updateMessageLayouts() {
        folderDialogsCount = 0;
        CharSequence messageString;
        if (hasData) {
            messageString = MessagesController2.getInstance(currentAccount).printingStrings.get(dialogId);
        } else {
            messageString = null;
        }
        TextPaint currentNamePaint = Theme2.dialogsNamePaint;
        TextPaint currentMessagePaint = Theme2.dialogsMessagePaint;
        showPrefixIcon = false;
        showBot = false;
        showStatus = false;
        showVerified = false;
        showPremium = false;
        anonymous = false;
        highlighted = false;
        boolean isSelf = UserObject.isUserSelf(this.user);
        boolean canShowChecks = !isSelf;
        // "|<br>|" marks where the sender name is split from the message text
        String messageFormat;
        if (folderId != 0) {
            // Folder rows use positional arguments so that the second argument comes first. Folder
            // text is never split, so this format has no marker.
            messageFormat = "%2$s: \u2068%1$s\u2069";
        } else {
            // The ordinary format puts the sender and the text on separate lines, joined by the
            // "|<br>|" marker. The text is wrapped in first-strong isolate marks so that a
            // right-to-left sender name cannot reorder it.
            messageFormat = "%s: \n\u2068|<br>|%s\u2069";
            if (this.user != null || ChatObject.isBasicGroup(this.chat)) {
                // A user's or basic group's row is never split (buildLayout keeps its single line), so it takes no marker.
                messageFormat = "%s: \u2068%s\u2069";
            }
        }
        DialogCellData data = this.dialogData;
        boolean checkMessage;
        String timeString;
        String countString;
        String nameString;
        String mentionString;
        boolean drawTime;
        if (data != null) {
            int messageType = data.messageType;
            if (messageType == 2) {
                if (!isInFolder()) {
                    showPrefixIcon = true;
                }
                if (!LocaleController.isRTL) {
                    prefixLeft = AndroidUtilities.dp(85);
                    int offset = AndroidUtilities.dp(89);
                    nameLeft = Theme2.dialogsLockDrawable.getIntrinsicWidth() + offset;
                } else {
                    prefixLeft = getMeasuredWidth() - AndroidUtilities.dp(85) - Theme2.dialogsLockDrawable.getIntrinsicWidth();
                    nameLeft = AndroidUtilities.dp(14);
                }
            } else {
                showVerified = data.verified;
                if (messageType == 1) {
                    isInFolder();
                    if (!LocaleController.isRTL) {
                        prefixLeft = AndroidUtilities.dp(85);
                        nameLeft = AndroidUtilities.dp(85);
                    } else {
                        prefixLeft = getMeasuredWidth() - AndroidUtilities.dp(85);
                        nameLeft = AndroidUtilities.dp(14);
                    }
                } else if (!LocaleController.isRTL) {
                    nameLeft = AndroidUtilities.dp(85);
                } else {
                    nameLeft = AndroidUtilities.dp(14);
                }
            }
            DialogCellData current = this.dialogData;
            if (current.messageType == 1) {
                String fromYou = LocaleController.getString("FromYou", R.string.FromYou);
                DialogCellData currentData = this.dialogData;
                SpannableStringBuilder builder;
                if (currentData.outgoing) {
                    currentMessagePaint = Theme2.dialogsMessagePrintingPaint;
                    builder = SpannableStringBuilder.valueOf(String.format(messageFormat, fromYou, currentData.adText));
                    builder.setSpan(new ForegroundColorSpan(Theme2.getColor("chats_attachMessage")), fromYou.length() + 2,
                            builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    String text = currentData.adText;
                    builder = SpannableStringBuilder.valueOf(String.format(messageFormat, fromYou,
                            (text.length() > 150 ? text.substring(0, 150) : text).replace('\n', ' ')));
                }
                if (builder.length() > 0) {
                    builder.setSpan(new ForegroundColorSpan(Theme2.getColor("chats_nameMessage")), 0, fromYou.length() + 1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                messageString = EmojiUtils.replaceEmoji(builder, Theme2.dialogsMessageEmojiPaint.getFontMetricsInt(), AndroidUtilities.dp(20), false);
                checkMessage = false;
            } else {
                messageString = current.adText;
                if (current.outgoing) {
                    currentMessagePaint = Theme2.dialogsMessagePrintingPaint;
                }
                checkMessage = true;
            }
            timeString = LocaleController.stringForMessageListDate(this.dialogData.date);
            int count = this.dialogData.unreadCount;
            if (count != 0) {
                showCounter = true;
                countString = String.format("%d", count);
            } else {
                showCounter = false;
                countString = null;
            }
            DialogCellData currentData = this.dialogData;
            if (currentData.mentioned) {
                showDoubleCheck = true;
                showReadIcon = true;
                showError = false;
                drawClock = false;
            } else {
                showDoubleCheck = false;
                showReadIcon = false;
                showError = false;
                drawClock = false;
            }
            nameString = currentData.nickName;
            if (currentData.messageType == 2) {
                currentNamePaint = Theme2.dialogsNameEncryptedPaint;
            }
            highlighted = currentData.isAd && (MessagesController2.getInstance(currentAccount).isSelectionMode() || isChecked());
            mentionString = null;
            drawTime = false;
        } else {
            if (encryptedChat != null) {
                if (!isInFolder()) {
                    showPrefixIcon = true;
                }
                if (!LocaleController.isRTL) {
                    prefixLeft = AndroidUtilities.dp(85);
                    int offset = AndroidUtilities.dp(89);
                    nameLeft = Theme2.dialogsLockDrawable.getIntrinsicWidth() + offset;
                } else {
                    prefixLeft = getMeasuredWidth() - AndroidUtilities.dp(85) - Theme2.dialogsLockDrawable.getIntrinsicWidth();
                    nameLeft = AndroidUtilities.dp(14);
                }
            } else {
                TLRPC.Chat currentChat = this.chat;
                if (currentChat != null) {
                    if (currentChat.id >= 0 && (!ChatObject.isChannel(currentChat) || this.chat.megagroup || isInFolder())) {
                        if (this.chat.megagroup) {
                            isInFolder();
                        } else {
                            isInFolder();
                        }
                    }
                    TLRPC.Chat shownChat = this.chat;
                    showVerified = shownChat.verified && folderId == 0;
                    anonymous = shownChat.anonymous;
                    if (!LocaleController.isRTL) {
                        prefixLeft = AndroidUtilities.dp(85);
                        if (this.chat.megagroup) {
                            nameLeft = AndroidUtilities.dp(85);
                        } else {
                            nameLeft = AndroidUtilities.dp(85);
                        }
                    } else {
                        if (shownChat.megagroup) {
                            prefixLeft = getMeasuredWidth() - AndroidUtilities.dp(85);
                        } else {
                            prefixLeft = getMeasuredWidth() - AndroidUtilities.dp(85);
                        }
                        nameLeft = AndroidUtilities.dp(14);
                    }
                } else {
                    if (!LocaleController.isRTL) {
                        nameLeft = AndroidUtilities.dp(85);
                    } else {
                        nameLeft = AndroidUtilities.dp(14);
                    }
                    TLRPC.User currentUser = this.user;
                    if (currentUser != null) {
                        if (currentUser.bot && folderId == 0) {
                            showBot = true;
                            if (!LocaleController.isRTL) {
                                prefixLeft = AndroidUtilities.dp(85);
                                int offset = AndroidUtilities.dp(89);
                                nameLeft = Theme2.dialogsBotDrawable.getIntrinsicWidth() + offset;
                            } else {
                                prefixLeft = getMeasuredWidth() - AndroidUtilities.dp(85) - Theme2.dialogsBotDrawable.getIntrinsicWidth();
                                nameLeft = AndroidUtilities.dp(14);
                            }
                        }
                        TLRPC.User shownUser = this.user;
                        showVerified = shownUser.verified && folderId == 0;
                        showPremium = !shownUser.self && shownUser.premium;
                        MessagesController2.getInstance(currentAccount).loadUserStatus(this.user);
                    } else {
                        showPremium = false;
                    }
                }
            }

            int messageDate = lastMessageDate;
            if (messageDate == 0) {
                MessageObject current = messageObject;
                if (current != null) {
                    messageDate = current.messageOwner.date;
                }
            }
            draftCheck:
            {
                if (hasData) {
                    TLRPC2.DraftMessage draft = MediaDataController2.getInstance(currentAccount).getDraft(dialogId);
                    draftMessage = draft;
                    // A draft stays only if there is no newer unread message. If the draft is
                    // empty without a reply, or older than an unread message, it is dropped.
                    if (draft == null || (!TextUtils.isEmpty(draft.message) || draftMessage.reply_to_msg_id != 0)
                            && (messageDate <= draftMessage.date || unreadCount == 0)) {
                        // In a channel without posting rights, and in chats that were left or
                        // where the user was kicked, no draft is shown.
                        if (ChatObject.isChannel(this.chat)) {
                            TLRPC.Chat channel = this.chat;
                            if (!channel.megagroup && !channel.creator) {
                                TLRPC.ChatAdminRights adminRights = channel.admin_rights;
                                if (adminRights == null || !adminRights.post_messages) {
                                    countString = null;
                                    draftMessage = null;
                                    break draftCheck;
                                }
                            }
                        }
                        TLRPC.Chat currentChat = this.chat;
                        if (currentChat == null || !currentChat.left && !currentChat.kicked) {
                            countString = null;
                        } else {
                            countString = null;
                            draftMessage = null;
                        }
                    } else {
                        countString = null;
                        draftMessage = null;
                    }
                } else {
                    countString = null;
                    draftMessage = null;
                }
            }

            if (messageString != null) {
                lastText = messageString;
                currentMessagePaint = Theme2.dialogsMessagePrintingPaint;
                checkMessage = true;
                drawTime = true;
            } else {
                lastText = null;
                TLRPC2.DraftMessage draft = draftMessage;
                if (draft == null) {
                    MessageObject message = messageObject;
                    if (message == null) {
                        TLRPC.EncryptedChat currentEncryptedChat = encryptedChat;
                        if (currentEncryptedChat != null) {
                            currentMessagePaint = Theme2.dialogsMessagePrintingPaint;
                            if (currentEncryptedChat instanceof TLRPC2.EncryptedChatRequested) {
                                messageString = LocaleController.getString("EncryptionProcessing", R.string.EncryptionProcessing);
                                checkMessage = true;
                                countString = null;
                                drawTime = true;
                            } else if (currentEncryptedChat instanceof TLRPC2.EncryptedChatWaiting) {
                                TLRPC.User currentUser = this.user;
                                String firstName;
                                if (currentUser != null && (firstName = currentUser.first_name) != null) {
                                    messageString = LocaleController.formatString("AwaitingEncryption", R.string.AwaitingEncryption, firstName);
                                    drawTime = true;
                                    checkMessage = true;
                                    countString = null;
                                } else {
                                    messageString = LocaleController.formatString("AwaitingEncryption", R.string.AwaitingEncryption, "");
                                    checkMessage = true;
                                    countString = null;
                                    drawTime = true;
                                }
                            } else if (currentEncryptedChat instanceof TLRPC2.EncryptedChatDiscarded) {
                                messageString = LocaleController.getString("EncryptionRejected", R.string.EncryptionRejected);
                                checkMessage = true;
                                countString = null;
                                drawTime = true;
                            } else if (currentEncryptedChat instanceof TLRPC2.EncryptedChatActive) {
                                if (currentEncryptedChat.admin_id == UserConfig.getInstance(currentAccount).getClientUserId()) {
                                    TLRPC.User currentUser = this.user;
                                    String firstName;
                                    if (currentUser != null && (firstName = currentUser.first_name) != null) {
                                        messageString = LocaleController.formatString("EncryptedChatStartedOutgoing",
                                                R.string.EncryptedChatStartedOutgoing, firstName);
                                        drawTime = true;
                                        checkMessage = true;
                                        countString = null;
                                    } else {
                                        messageString = LocaleController.formatString("EncryptedChatStartedOutgoing",
                                                R.string.EncryptedChatStartedOutgoing, "");
                                        checkMessage = true;
                                        countString = null;
                                        drawTime = true;
                                    }
                                } else {
                                    messageString = LocaleController.getString("EncryptedChatStartedIncoming",
                                            R.string.EncryptedChatStartedIncoming);
                                    checkMessage = true;
                                    countString = null;
                                    drawTime = true;
                                }
                            } else {
                                messageString = "";
                                checkMessage = true;
                                countString = null;
                                drawTime = true;
                            }
                        } else {
                            messageString = "";
                            checkMessage = true;
                            countString = null;
                            drawTime = true;
                        }
                    } else {
                        TLRPC.User fromUser;
                        TLRPC.Chat fromChat;
                        if (message.isFromUser()) {
                            fromUser = MessagesController2.getInstance(currentAccount).getUser(messageObject.messageOwner.from_id);
                            fromChat = null;
                        } else {
                            fromChat = MessagesController2.getInstance(currentAccount).getChat(messageObject.messageOwner.to_id.channel_id);
                            fromUser = null;
                        }
                        // In the forward picker, the self dialog shows the saved-messages hint
                        // instead of the last message.
                        if (dialogsType != 3 || !UserObject.isUserSelf(this.user)) {
                            if (folderId != 0) {
                                messageString = buildFolderDialogsNames();
                                int archiveUnread = MessagesStorage.getInstance(currentAccount).getArchiveUnreadCount();
                                countString = archiveUnread > 0 ? "" + archiveUnread : null;
                                checkMessage = false;
                                drawTime = true;
                            } else {
                                MessageObject current = messageObject;
                                TLRPC.Message owner = current.messageOwner;
                                if (owner instanceof TLRPC2.MessageService) {
                                    if (ChatObject.isChannel(this.chat)
                                            && messageObject.messageOwner.action instanceof TLRPC2.ActionEmpty) {
                                        messageString = "";
                                        canShowChecks = false;
                                    } else {
                                        messageString = messageObject.messageText;
                                    }
                                    currentMessagePaint = Theme2.dialogsMessagePrintingPaint;
                                    checkMessage = true;
                                    countString = null;
                                    drawTime = true;
                                } else {
                                    TLRPC.Chat currentChat = this.chat;
                                    // In group chats the sender's name is prefixed. A member
                                    // nickname replaces the user name when set.
                                    if (currentChat != null && currentChat.id > 0 && fromChat == null) {
                                        String senderName;
                                        if (current.isOut()) {
                                            senderName = LocaleController.getString("FromYou", R.string.FromYou);
                                        } else if (fromUser != null) {
                                            senderName = UserObject.getUserName(fromUser).replace("\n", "");
                                            if (!TextUtils.isEmpty(ChatObject.getMemberNickname(currentAccount, this.chat.id, fromUser.id))) {
                                                senderName = ChatObject.getMemberNickname(currentAccount, this.chat.id, fromUser.id);
                                            }
                                        } else {
                                            senderName = LocaleController.getString("HiddenName", R.string.HiddenName);
                                        }
                                        MessageObject shown = messageObject;
                                        CharSequence caption = shown.caption;
                                        SpannableStringBuilder builder;
                                        if (caption != null) {
                                            String text = caption.toString();
                                            // Captions and texts are cut to 150 characters and
                                            // flattened to one line before formatting.
                                            builder = SpannableStringBuilder.valueOf(String.format(messageFormat, senderName,
                                                    (text.length() > 150 ? text.substring(0, 150) : text).replace('\n', ' ')));
                                        } else if (shown.messageOwner.media != null && !shown.isMediaEmpty()) {
                                            currentMessagePaint = Theme2.dialogsMessagePrintingPaint;
                                            MessageObject mediaMessage = messageObject;
                                            TLRPC.MessageMedia media = mediaMessage.messageOwner.media;
                                            if (media instanceof TLRPC2.MessageMediaGame) {
                                                builder = SpannableStringBuilder.valueOf(String.format("%s: \ud83c\udfae \u2068%s\u2069",
                                                        senderName, media.game.title));
                                            } else if (media instanceof PotatoTL.MessageMediaShareGame) {
                                                GameWebView.ShareGameData shareGameData = ((PotatoTL.MessageMediaShareGame) media).shareGameData;
                                                if (shareGameData != null) {
                                                    builder = SpannableStringBuilder.valueOf(String.format("%s: \ud83c\udfae \u2068%s\u2069",
                                                            senderName, shareGameData.getTitle()));
                                                } else {
                                                    builder = SpannableStringBuilder.valueOf(String.format(messageFormat, senderName, mediaMessage.messageText));
                                                }
                                            } else if (mediaMessage.type == 14) {
                                                builder = SpannableStringBuilder.valueOf(String.format("%s: \ud83c\udfa7 \u2068%s - %s\u2069",
                                                        senderName, mediaMessage.getMusicAuthor(), messageObject.getMusicTitle()));
                                            } else {
                                                builder = SpannableStringBuilder.valueOf(String.format(messageFormat, senderName, mediaMessage.messageText));
                                            }
                                            // The attachment colour starts after "name: ", which
                                            // is the name length plus 2.
                                            builder.setSpan(new ForegroundColorSpan(Theme2.getColor("chats_attachMessage")),
                                                    senderName.length() + 2, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        } else {
                                            String text = messageObject.messageOwner.message;
                                            if (text != null) {
                                                builder = SpannableStringBuilder.valueOf(String.format(messageFormat, senderName,
                                                        (text.length() > 150 ? text.substring(0, 150) : text).replace('\n', ' ')));
                                            } else {
                                                builder = SpannableStringBuilder.valueOf("");
                                            }
                                        }
                                        if (builder.length() > 0) {
                                            // The sender colour covers the name and its colon,
                                            // which is the name length plus 1.
                                            builder.setSpan(new ForegroundColorSpan(Theme2.getColor("chats_nameMessage")), 0,
                                                    senderName.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        }
                                        messageString = EmojiUtils.replaceEmoji(builder, Theme2.dialogsMessageEmojiPaint.getFontMetricsInt(),
                                                AndroidUtilities.dp(20), false);
                                        builderLength = builder.length();
                                        countString = null;
                                        drawTime = true;
                                        checkMessage = false;
                                    } else {
                                        TLRPC.MessageMedia media = owner.media;
                                        if (media instanceof TLRPC2.MessageMediaPhoto
                                                && media.photo instanceof TLRPC2.PhotoEmpty
                                                && media.ttl_seconds != 0) {
                                            messageString = LocaleController.getString("AttachPhotoExpired", R.string.AttachPhotoExpired);
                                        } else if (media instanceof TLRPC2.MessageMediaDocument
                                                && media.document instanceof TLRPC2.DocumentEmpty
                                                && media.ttl_seconds != 0) {
                                            messageString = LocaleController.getString("AttachVideoExpired", R.string.AttachVideoExpired);
                                        } else if (media instanceof TLRPC2.MessageMediaSticker) {
                                            messageString = LocaleController.getString("StickerPaperScissorRock", R.string.StickerPaperScissorRock);
                                        } else {
                                            messageString = current.caption;
                                            if (messageString == null) {
                                                if (media instanceof TLRPC2.MessageMediaGame) {
                                                    messageString = "\ud83c\udfae "
                                                            + messageObject.messageOwner.media.game.title;
                                                } else if (media instanceof PotatoTL.MessageMediaShareGame) {
                                                    PotatoTL.MessageMediaShareGame shareGame = (PotatoTL.MessageMediaShareGame) media;
                                                    if (shareGame.shareGameData != null) {
                                                        messageString = "\ud83c\udfae " + shareGame.shareGameData.getTitle();
                                                    } else {
                                                        messageString = current.messageText;
                                                    }
                                                } else if (current.type == 14) {
                                                    messageString = String.format("\ud83c\udfa7 %s - %s", current.getMusicAuthor(), messageObject.getMusicTitle());
                                                } else {
                                                    messageString = current.messageText;
                                                }
                                                MessageObject shown = messageObject;
                                                if (shown.messageOwner.media != null && !shown.isMediaEmpty()) {
                                                    currentMessagePaint = Theme2.dialogsMessagePrintingPaint;
                                                }
                                            }
                                        }
                                        checkMessage = true;
                                        countString = null;
                                        drawTime = true;
                                    }
                                }
                            }
                        } else {
                            messageString = LocaleController.getString("SavedMessagesInfo", R.string.SavedMessagesInfo);
                            checkMessage = true;
                            drawTime = false;
                            canShowChecks = false;
                            countString = null;
                        }
                    }
                    if (messageString == "" && folderId != 0 && messageObject == null) {
                        messageString = buildFolderDialogsNames();
                    }
                } else {
                    if (TextUtils.isEmpty(draft.message)) {
                        String draftLabel = LocaleController.getString("Draft", R.string.Draft);
                        SpannableStringBuilder builder = SpannableStringBuilder.valueOf(draftLabel);
                        builder.setSpan(new ForegroundColorSpan(Theme2.getColor("chats_draft")), 0, draftLabel.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if (messageObject.messageOwner.media instanceof TLRPC2.MessageMediaSticker) {
                            builder.append(" ");
                            builder.append(LocaleController.getString("StickerPaperScissorRock", R.string.StickerPaperScissorRock));
                        }
                        messageString = builder;
                    } else {
                        String message = draftMessage.message;
                        String text = message.length() > 150 ? message.substring(0, 150) : message;
                        String draftLabel = LocaleController.getString("Draft", R.string.Draft);
                        SpannableStringBuilder builder = SpannableStringBuilder.valueOf(String.format(messageFormat, draftLabel,
                                text.replace('\n', ' ')));
                        builder.setSpan(new ForegroundColorSpan(Theme2.getColor("chats_draft")), 0, draftLabel.length() + 1,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        messageString = EmojiUtils.replaceEmoji(builder, Theme2.dialogsMessageEmojiPaint.getFontMetricsInt(),
                                AndroidUtilities.dp(20), false);
                    }
                    countString = null;
                    checkMessage = false;
                    drawTime = true;
                }
            }

            TLRPC2.DraftMessage currentDraft = draftMessage;
            if (currentDraft != null) {
                timeString = LocaleController.stringForMessageListDate(currentDraft.date);
            } else {
                int date = lastMessageDate;
                if (date != 0) {
                    timeString = LocaleController.stringForMessageListDate(date);
                } else {
                    MessageObject current = messageObject;
                    if (current != null) {
                        timeString = LocaleController.stringForMessageListDate(current.messageOwner.date);
                    } else {
                        timeString = "";
                    }
                }
            }

            MessageObject current = messageObject;
            if (current == null) {
                showDoubleCheck = false;
                showReadIcon = false;
                showError = false;
                showCounter = false;
                showMention = false;
                drawClock = false;
                mentionString = null;
            } else {
                // Folder rows sum unread messages and mentions. The total goes to the mention
                // badge when mentions are at least as many as messages.
                if (folderId != 0) {
                    int count = unreadCount;
                    int mentionCount = unreadMentionCount;
                    if (count + mentionCount > 0) {
                        if (count <= mentionCount) {
                            showCounter = false;
                            showMention = true;
                            mentionString = String.format("%d", count + mentionCount);
                        } else {
                            showCounter = true;
                            showMention = false;
                            countString = String.format("%d", count + mentionCount);
                            mentionString = null;
                        }
                    } else {
                        showCounter = false;
                        showMention = false;
                        mentionString = null;
                    }
                } else {
                    int count = unreadCount;
                    // A single unread message that is also the single unread mention shows only
                    // the "@" badge, not a "1" counter. Any other positive count shows the
                    // counter.
                    if (count > 0 && (count != 1 || count != unreadMentionCount || !current.messageOwner.mentioned)) {
                        showCounter = true;
                        // Counts from 1000 up are shown in thousands, truncated: 1000 gives "1K"
                        // and 23999 gives "23K". This keeps the pill narrow.
                        countString = count < 1000 ? String.format("%d", count)
                                : String.format("%dK", count / 1000);
                    } else if (unreadMark) {
                        showCounter = true;
                        countString = "";
                    } else {
                        showCounter = false;
                    }
                    if (unreadMentionCount != 0) {
                        showMention = true;
                        mentionString = "@";
                    } else {
                        showMention = false;
                        mentionString = null;
                    }
                }
                MessageObject lastMessage;
                // Delivery ticks appear only for our own last message when no draft is shown and
                // the message is not an empty service action.
                if (messageObject.isOutOwner() && draftMessage == null && canShowChecks
                        && !((lastMessage = messageObject).messageOwner.action instanceof TLRPC2.ActionEmpty)) {
                    if (lastMessage.isSendError()) {
                        showDoubleCheck = false;
                        showReadIcon = false;
                        if (!isInFolder()) {
                            showError = true;
                        }
                        drawClock = false;
                    } else if (messageObject.isSending()) {
                        showDoubleCheck = false;
                        showReadIcon = false;
                        showError = false;
                        drawClock = true;
                        showCounter = false;
                        showMention = false;
                    } else if (messageObject.isSent()) {
                        if (forceDoubleCheck) {
                            showDoubleCheck = true;
                            showReadIcon = true;
                            showError = false;
                            drawClock = false;
                        } else {
                            // Channels and system users always show the double tick, because reads
                            // are not tracked there.
                            showDoubleCheck = !messageObject.isUnread() || ChatObject.isChannel(this.chat) && !this.chat.megagroup
                                    || UserObject.isSystemUser(this.user);
                            showReadIcon = true;
                            showError = false;
                            drawClock = false;
                        }
                    }
                } else {
                    showDoubleCheck = false;
                    showReadIcon = false;
                    showError = false;
                    drawClock = false;
                }
            }

            if (folderId != 0) {
                nameString = LocaleController.getString("ArchivedChats", R.string.ArchivedChats);
            } else {
                TLRPC.User currentUser = this.user;
                if (currentUser != null) {
                    if (UserObject.isUserSelf(currentUser) && dialogsType == 3) {
                        highlighted = true;
                    }
                    if (encryptedChat != null) {
                        currentNamePaint = Theme2.dialogsNameEncryptedPaint;
                    }
                }
                nameString = DialogObject.getDialogTitle(this.chat, this.user, lastDrawTimeStamp);
            }
            if (DialogObject.isDeletedTitle(nameString)) {
                FileLog.debug("Deleted title, massage is \"" + messageString + "\"");
            }
            // The highlight is set again here, so only an open swipe or a checked box keep it.
            // This overrides the values set earlier.
            highlighted = swipeOpen || isChecked();
        }

        updateStatusView();
        updateGroupIcon();

        int timeWidth;
        // Member-count rows (groupOrChannel > 0) show no time.
        if (drawTime && groupOrChannel <= 0) {
            timeWidth = (int) Math.ceil(Theme2.dialogsTimePaint.measureText(timeString));
            timeLayout = new StaticLayout(timeString, Theme2.dialogsTimePaint, timeWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            if (!LocaleController.isRTL) {
                timeLeft = getMeasuredWidth() - AndroidUtilities.dp(16) - timeWidth;
            } else {
                timeLeft = AndroidUtilities.dp(16);
            }
        } else {
            timeLayout = null;
            timeLeft = 0;
            timeWidth = 0;
        }

        int nameWidth;
        if (!LocaleController.isRTL) {
            // The name width is whatever remains after side margins, the time and each visible
            // icon. In right-to-left layouts each icon also moves nameLeft right by its width.
            nameWidth = getMeasuredWidth() - nameLeft - AndroidUtilities.dp(14) - timeWidth;
        } else {
            nameWidth = getMeasuredWidth() - nameLeft - AndroidUtilities.dp(85) - timeWidth;
            nameLeft += timeWidth;
        }
        nameWidth -= (checkable ? checkWidth : 0);

        if (showPrefixIcon) {
            nameWidth -= Theme2.dialogsLockDrawable.getIntrinsicWidth() + AndroidUtilities.dp(4);
        } else if (showBot) {
            nameWidth -= Theme2.dialogsBotDrawable.getIntrinsicWidth() + AndroidUtilities.dp(4);
        }

        if (showError) {
            int w = Theme2.dialogsErrorDrawable.getIntrinsicWidth() + AndroidUtilities.dp(5);
            nameWidth -= w;
            if (!LocaleController.isRTL) {
                checkLeft = timeLeft - w;
            } else {
                checkLeft = AndroidUtilities.dp(5) + timeLeft + timeWidth;
                nameLeft += w;
            }
        } else if (showReadIcon) {
            int w = Theme2.dialogsCheckDrawable.getIntrinsicWidth() + AndroidUtilities.dp(5);
            nameWidth -= w;
            if (showDoubleCheck) {
                // The half-check overlaps the full check by 8dp, so only the non-overlapping part
                // is subtracted.
                nameWidth -= Theme2.dialogsHalfCheckDrawable.getIntrinsicWidth() - AndroidUtilities.dp(8);
                if (!LocaleController.isRTL) {
                    checkLeft = (halfCheckLeft = timeLeft - w) - AndroidUtilities.dp(2);
                } else {
                    int start = timeLeft + timeWidth;
                    int left = checkLeft = AndroidUtilities.dp(1) + start;
                    halfCheckLeft = AndroidUtilities.dp(4.5F) + left;
                    nameLeft = Theme2.dialogsHalfCheckDrawable.getIntrinsicWidth() + w - AndroidUtilities.dp(8) + nameLeft;
                }
            } else if (!LocaleController.isRTL) {
                checkLeft = timeLeft - w;
            } else {
                checkLeft = AndroidUtilities.dp(4) + timeLeft + timeWidth;
                nameLeft += w;
            }
        }

        if (showStatus) {
            int w = AndroidUtilities.dp(29);
            nameWidth -= w;
            if (LocaleController.isRTL) {
                nameLeft += w;
            }
        }

        if (showPremium) {
            int w = Theme2.dialogsPremiumDrawable.getIntrinsicWidth() + AndroidUtilities.dp(6);
            nameWidth -= w;
            if (LocaleController.isRTL) {
                nameLeft += w;
            }
        }

        if (showVerified) {
            int w = Theme2.dialogsVerifiedDrawable.getIntrinsicWidth() + AndroidUtilities.dp(6);
            nameWidth -= w;
            if (LocaleController.isRTL) {
                nameLeft += w;
            }
        }

        if (anonymous) {
            int w = Theme2.dialogsAnonymousDrawable.getIntrinsicWidth() + AndroidUtilities.dp(6);
            nameWidth -= w;
            if (LocaleController.isRTL) {
                nameLeft += w;
            }
        }

        if (dialogMuted) {
            int w = Theme2.dialogsMuteDrawable.getIntrinsicWidth() + AndroidUtilities.dp(6);
            nameWidth -= w;
            if (LocaleController.isRTL) {
                nameLeft += w;
            }
        }

        if (showTtl) {
            int w = Theme2.dialogsTtlDrawable.getIntrinsicWidth() + AndroidUtilities.dp(6);
            nameWidth -= w;
            if (LocaleController.isRTL) {
                nameLeft += w;
            }
        }

        // The name is given at least 12dp. Ellipsizing leaves another 12dp margin inside that
        // width.
        int nameMaxWidth = Math.max(AndroidUtilities.dp(12), nameWidth);
        try {
            CharSequence name = customName;
            CharSequence nameText = name != null
                    ? TextUtils.ellipsize(name, currentNamePaint, nameMaxWidth - AndroidUtilities.dp(12), TextUtils.TruncateAt.END)
                    : TextUtils.ellipsize(nameString.replace('\n', ' '), currentNamePaint, nameMaxWidth - AndroidUtilities.dp(12),
                    TextUtils.TruncateAt.END);
            nameLayout = new StaticLayout(nameText, currentNamePaint, nameMaxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        } catch (Exception e) {
            FileLog.logException(e);
        }

        // The message width leaves 125dp for the avatar column and right margin, minus the
        // checkbox when shown.
        int messageWidth = getMeasuredWidth() - AndroidUtilities.dp(125);
        avatarLeft = 0;
        if (!LocaleController.isRTL) {
            messageLeft = AndroidUtilities.dp(85);
            avatarLeft = AndroidUtilities.dp(AndroidUtilities.isSmallScreen() ? 13 : 16);
        } else {
            messageLeft = AndroidUtilities.dp(21);
            avatarLeft = getMeasuredWidth() - AndroidUtilities.dp(AndroidUtilities.isSmallScreen() ? 65 : 61);
        }
        int availableMessageWidth = messageWidth - (checkable ? checkWidth : 0);

        if (pinned) {
            if (!LocaleController.isRTL) {
                pinLeft = getMeasuredWidth() - Theme2.dialogsPinnedDrawable.getIntrinsicWidth() - AndroidUtilities.dp(14);
            } else {
                pinLeft = AndroidUtilities.dp(14);
            }
        }

        if (drawClock) {
            int w = AndroidUtilities.dp(31);
            if (!LocaleController.isRTL) {
                clockLeft = getMeasuredWidth() - AndroidUtilities.dp(34);
            } else {
                clockLeft = AndroidUtilities.dp(11);
                messageLeft += w;
            }
        } else if (countString == null && mentionString == null) {
            if (pinned) {
                int w = Theme2.dialogsPinnedDrawable.getIntrinsicWidth() + AndroidUtilities.dp(8);
                if (!LocaleController.isRTL) {
                    pinLeft = getMeasuredWidth() - Theme2.dialogsPinnedDrawable.getIntrinsicWidth() - AndroidUtilities.dp(14);
                } else {
                    pinLeft = AndroidUtilities.dp(14);
                    messageLeft += w;
                }
            }
            showCounter = false;
            showMention = false;
        } else {
            if (countString != null) {
                // Muted rows use a fixed 10dp dot, so no text layout is built for them.
                if (dialogMuted && !ignoreMuted || showPrefixIcon || forceMutedCounter()) {
                    countWidth = AndroidUtilities.dp(10);
                } else {
                    // The counter pill is at least 20dp wide and grows with the text. One extra
                    // "1" is measured so the text keeps side padding inside the rounded rect. For
                    // example, "5" measures as "51", which is usually under 20dp, so the pill
                    // stays 20dp; "999" measures as "9991" and widens the pill.
                    countWidth = Math.max(AndroidUtilities.dp(20), (int) Math.ceil(Theme2.dialogsCountTextPaint.measureText(countString.concat("1"))));
                    countLayout = new StaticLayout(countString, Theme2.dialogsCountTextPaint, countWidth, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
                }
                if (!LocaleController.isRTL) {
                    countLeft = getMeasuredWidth() - AndroidUtilities.dp(16) - countWidth;
                } else {
                    countLeft = AndroidUtilities.dp(16);
                    messageLeft += countWidth;
                }
                showCounter = true;
            } else {
                countWidth = 0;
            }

            if (mentionString != null) {
                if (folderId != 0) {
                    mentionWidth = Math.max(AndroidUtilities.dp(20), (int) Math.ceil(Theme2.dialogsCountTextPaint.measureText(mentionString)));
                } else {
                    mentionWidth = AndroidUtilities.dp(20);
                }
                if (!LocaleController.isRTL) {
                    int left = countLeft;
                    // The mention badge sits 7dp left of the counter, or 7dp from the right edge
                    // when there is no counter.
                    mentionLeft = (left == 0 ? getMeasuredWidth() : left) - mentionWidth - AndroidUtilities.dp(7);
                } else {
                    int left;
                    if (countWidth != 0) {
                        int end = countLeft + countWidth;
                        left = AndroidUtilities.dp(7) + end;
                    } else {
                        left = AndroidUtilities.dp(14);
                    }
                    mentionLeft = left;
                    messageLeft += mentionWidth;
                }
                showMention = true;
            }
        }

        // Plain message text is capped at 150 characters and prepared before emoji replacement at
        // 17dp.
        if (checkMessage) {
            if (messageString == null) {
                messageString = "";
            }
            String text = messageString.toString();
            messageString = EmojiUtils.replaceEmoji(AndroidUtilities.prepareMessageText(text.length() > 150 ? text.subSequence(0, 150) : text),
                    Theme2.dialogsMessageEmojiPaint.getFontMetricsInt(), AndroidUtilities.dp(17), false);
        }

        int messageMaxWidth = Math.max(AndroidUtilities.dp(12), availableMessageWidth);
        float messageMaxWidthF = messageMaxWidth;
        ArrayList<MessageObject> groupMessages = new ArrayList<>();
        MessageObject current = messageObject;
        if (current != null && current.getGroupId() != 0L) {
            groupMessages = MessagesController2.getInstance(currentAccount).groupedDialogMessages.get(dialogId);
        }
        ArrayList<Drawable> thumbs = buildThumbs(groupMessages);
        CharSequence firstLine;
        CharSequence secondLine;
        // Only channels and supergroup-style chats split the sender line from the message line.
        // Users and basic groups keep a single line.
        if (this.user == null) {
            TLRPC.Chat currentChat = this.chat;
            if (currentChat == null || !ChatObject.isBasicGroup(currentChat)) {
                CharSequence ellipsized = TextUtils.ellipsize(messageString, currentMessagePaint, messageMaxWidthF, TextUtils.TruncateAt.END);
                String text = messageString.toString();
                // The marker is present only when the non-folder message format was used. The text
                // before it becomes the coloured sender line and the text after it becomes the
                // sub-message line.
                if (text.contains("|<br>|")) {
                    int index = text.indexOf("|<br>|");
                    String sender = text.substring(0, index);
                    MessageObject shown = messageObject;
                    if (shown != null) {
                        TLRPC.Peer fromPeer = shown.messageOwner.from_peer;
                        if (fromPeer != null && fromPeer.channel_id != 0) {
                            TLRPC.Chat fromChannel = MessagesController2.getInstance(currentAccount).getChat(messageObject.messageOwner.from_peer.channel_id);
                            if (fromChannel != null) {
                                sender = agent.PathBuilder.join(new StringBuilder(), fromChannel.title, ":");
                            }
                        }
                    }
                    SpannableStringBuilder builder = SpannableStringBuilder.valueOf(sender);
                    builder.setSpan(new ForegroundColorSpan(Theme2.getColor("chats_nameMessage")), 0, sender.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    firstLine = TextUtils.ellipsize(EmojiUtils.replaceEmoji(builder, Theme2.dialogsMessageEmojiPaint.getFontMetricsInt(),
                            AndroidUtilities.dp(20), false), currentMessagePaint, messageMaxWidthF, TextUtils.TruncateAt.END);
                    // Skips the 6 characters of the "|<br>|" marker, so the second line starts
                    // right after it.
                    index += 6;
                    secondLine = prependThumbs(text.substring(index, text.length()), thumbs, groupMessages);
                } else {
                    firstLine = prependThumbs(ellipsized, thumbs, groupMessages);
                    secondLine = "";
                }
            } else {
                firstLine = prependThumbs(messageString, thumbs, groupMessages);
                secondLine = "";
            }
        } else {
            firstLine = prependThumbs(messageString, thumbs, groupMessages);
            secondLine = "";
        }

        // Member-count mode replaces the message with the participant count.
        if (this.chat != null) {
            if (groupOrChannel == 1) {
                currentMessagePaint = Theme2.dialogsMemberCountPaint;
                firstLine = this.chat.participants_count + LocaleController.getString("GroupMemberCount", R.string.GroupMemberCount);
            } else if (groupOrChannel == 2) {
                currentMessagePaint = Theme2.dialogsMemberCountPaint;
                firstLine = this.chat.participants_count + LocaleController.getString("ChannelMemberCount", R.string.ChannelMemberCount);
            }
        }

        try {
            // The first line wraps to at most 2 lines and is ellipsized at the end.
            messageLayout = StaticLayoutEx.createStaticLayout(firstLine, currentMessagePaint, messageMaxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F,
                    AndroidUtilities.dp(1), false, TextUtils.TruncateAt.END, messageMaxWidth, 2);
        } catch (Exception e) {
            FileLog.debug((firstLine == null ? "" : firstLine) + " create message layout error!");
            FileLog.logException(e);
        }

        // The second line leaves 15dp for the mention badge when it is shown.
        float secondLineWidth = messageMaxWidthF - AndroidUtilities.dp(showMention ? 15.0F : 0.0F);
        CharSequence secondLineText = TextUtils.ellipsize(secondLine, currentMessagePaint, secondLineWidth, TextUtils.TruncateAt.END);
        try {
            if (this.user == null) {
                TLRPC.Chat currentChat = this.chat;
                if (currentChat != null && !ChatObject.isBasicGroup(currentChat)) {
                    if (!"".equals(secondLineText.toString())) {
                        subMessageLayout = new StaticLayout(secondLineText, currentMessagePaint, (int) secondLineWidth,
                                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                    } else {
                        subMessageLayout = null;
                    }
                } else {
                    subMessageLayout = null;
                }
            } else {
                subMessageLayout = null;
            }
        } catch (Exception e) {
            FileLog.debug((secondLineText != null ? secondLineText : "") + " create group message layout error!");
            FileLog.logException(e);
        }

        if (LocaleController.isRTL) {
            StaticLayout layout = nameLayout;
            if (layout != null && layout.getLineCount() > 0) {
                float lineLeft = nameLayout.getLineLeft(0);
                double lineWidth = Math.ceil(nameLayout.getLineWidth(0));
                double left = nameLeft;
                double maxWidth = nameMaxWidth;
                double diff = maxWidth - lineWidth;
                // In right-to-left layouts icons are placed left of the text end, stepping left by
                // each icon's width.
                int iconsStart = iconsLeft = (int) (left + diff - AndroidUtilities.dp(6));
                if (showStatus) {
                    iconsLeft = AndroidUtilities.dp(29) + iconsStart;
                }
                if (showVerified) {
                    iconsLeft -= Theme2.dialogsVerifiedDrawable.getIntrinsicWidth();
                }
                if (anonymous) {
                    iconsLeft -= Theme2.dialogsAnonymousDrawable.getIntrinsicWidth();
                }
                if (dialogMuted) {
                    iconsLeft -= Theme2.dialogsMuteDrawable.getIntrinsicWidth();
                }
                if (showTtl) {
                    iconsLeft -= Theme2.dialogsTtlDrawable.getIntrinsicWidth();
                }
                if (showPremium) {
                    iconsLeft -= Theme2.dialogsPremiumDrawable.getIntrinsicWidth();
                }
                // Left-aligned right-to-left text narrower than the box is shifted so that it ends
                // at the right edge.
                if (lineLeft == 0.0F && lineWidth < maxWidth) {
                    nameLeft = (int) (nameLeft + diff);
                }
            }
            StaticLayout message = messageLayout;
            if (message != null && message.getLineCount() > 0 && messageLayout.getLineLeft(0) == 0.0F) {
                double lineWidth = Math.ceil(messageLayout.getLineWidth(0));
                double maxWidth = messageMaxWidth;
                if (lineWidth < maxWidth) {
                    messageLeft = (int) (maxWidth - lineWidth + messageLeft);
                }
            }
        } else {
            StaticLayout layout = nameLayout;
            if (layout != null && layout.getLineCount() > 0) {
                float lineRight = nameLayout.getLineRight(0);
                // Right-aligned text that is narrower than the box is shifted left, so the layout
                // starts where the text starts.
                if (lineRight == nameMaxWidth) {
                    double lineWidth = Math.ceil(nameLayout.getLineWidth(0));
                    double maxWidth = nameMaxWidth;
                    if (lineWidth < maxWidth) {
                        nameLeft = (int) (nameLeft - (maxWidth - lineWidth));
                    }
                }
                if (dialogMuted || showVerified || showTtl || showPremium || anonymous) {
                    // Icons follow the name text 6dp after its right end, and a further 29dp when
                    // the status view is shown.
                    iconsLeft = (int) (nameLeft + lineRight + AndroidUtilities.dp(6));
                }
                if (showStatus) {
                    int left = iconsLeft;
                    iconsLeft = AndroidUtilities.dp(29) + left;
                }
            }
            StaticLayout message = messageLayout;
            if (message != null && message.getLineCount() > 0 && messageLayout.getLineRight(0) == messageMaxWidthF) {
                double lineWidth = Math.ceil(messageLayout.getLineWidth(0));
                double maxWidth = messageMaxWidth;
                if (lineWidth < maxWidth) {
                    messageLeft = (int) (messageLeft - (maxWidth - lineWidth));
                }
            }
        }
        // Must run last, after every left position is final, because it adds the checkbox offset
        // once.
        applyCheckOffset();
    }

    public void checkCurrentDialogIndex() {
        ArrayList<TLRPC.Dialog2> dialogsArray = getDialogsList();
        if (dialogsArray == null) {
            return;
        }
        int index = dialogIndex;
        // Out-of-range indexes are ignored because the list may have shrunk.
        if (index >= 0 && index < dialogsArray.size()) {
            TLRPC.Dialog2 currentDialog = dialogsArray.get(dialogIndex);
            TLRPC2.DraftMessage newDraftMessage = MediaDataController2.getInstance(currentAccount).getDraft(this.dialogId);
            MessageObject newMessageObject;
            if (folderId != 0) {
                newMessageObject = getTopMessage();
            } else {
                newMessageObject = MessagesController2.getInstance(currentAccount).dialogMessage.get(currentDialog.id);
            }
            if (this.dialogId == currentDialog.id) {
                MessageObject current = messageObject;
                if ((current == null || current.getId() == currentDialog.top_message)
                        && (newMessageObject == null || newMessageObject.messageOwner.edit_date == editDate)
                        && unreadCount == currentDialog.unread_count && unreadMentionCount == currentDialog.unread_mentions_count
                        && unreadMark == currentDialog.unread_mark) {
                    MessageObject shown = messageObject;
                    // Rebuilding is skipped when the message, draft, counts, mark and pin are
                    // unchanged.
                    if (shown == newMessageObject && (shown != null || newMessageObject == null) && newDraftMessage == draftMessage
                            && pinned == currentDialog.pinned) {
                        return;
                    }
                }
            }
            long oldDialogId = this.dialogId;
            long newDialogId = currentDialog.id;
            boolean dialogChanged = oldDialogId != newDialogId;
            this.dialogId = newDialogId;
            if (currentDialog instanceof TLRPC.TLEmptyItem) {
                folderId = ((TLRPC.TLEmptyItem) currentDialog).folder.id;
            } else {
                folderId = 0;
            }
            update(0);
            // A row reused for another dialog snaps its reorder handle instead of animating it.
            if (dialogChanged) {
                reorderProgress = pinned && reordering ? 1.0F : 0.0F;
            }
        }
    }

    public static class DialogCellData {
        public String nickName;
        public String adText;
        public int avatarId;
        public int unreadCount;
        public boolean pinned;
        public boolean secret;
        public int messageType;
        public int date;
        public boolean verified;
        public boolean outgoing;
        public boolean mentioned;
        public String headUrl;
        public boolean isAd;
        public boolean hideAdTag;
        public boolean disableClose;
    }

    /**
     * What the row tells its list. The list adapter (DialogAdapter) answers under the onCell names; the row's
     * own calls reach those (a swipe is onCellSwipe, the menu a long press), the rest do nothing unless overridden.
     */
    public interface DialogCellDelegate {
        default void onDialogClick(DialogCell cell) {
        }

        default void onDialogSwipe(DialogCell cell, Runnable onDone) {
            onCellSwipe(cell, onDone);
        }

        default boolean isSwipeEnabled() {
            return true;
        }

        default void onDialogMenu(DialogCell cell) {
            onCellLongPress(cell);
        }

        default void onFolderClick() {
        }

        default void onDialogSelected(DialogCell cell) {
        }

        /** The row was swiped (to open its dialog's stories); onDone runs when that is over. */
        void onCellSwipe(DialogCell cell, Runnable onDone);

        void onCellRelease(DialogCell cell);

        void onCellLongPress(DialogCell cell);

        void onCellsChanged();

        void onCellDetached(DialogCell cell);
    }

    public static class FixedWidthSpan extends ReplacementSpan {
        private int width;

        public FixedWidthSpan(int w) {
            width = w;
        }

        /**
         * Draws nothing; the span only reserves width.
         */
        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                Paint paint) {
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            if (fm == null) {
                fm = paint.getFontMetricsInt();
            }
            if (fm != null) {
                // Makes the span's line almost zero height (ascent -1), so it only adds horizontal
                // width.
                fm.bottom = fm.descent = 1 - (fm.descent - fm.ascent);
                fm.ascent = -1;
                fm.top = -1;
            }
            return width;
        }
    }
}
