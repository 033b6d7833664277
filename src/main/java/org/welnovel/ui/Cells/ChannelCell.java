/*
 * Shows one channel as a list row with a round avatar, a title, a subtitle and a clear button at
 * the far end. The subtitle joins a fixed prefix from MessagesController2.cacheDir with the
 * channel username. The owner builds the cell once, passing a click listener for the button, then
 * calls setChannel for each channel it binds; getChat returns the channel bound last. Each child's
 * gravity and side margins mirror when LocaleController.isRtl is set, and onMeasure gives a fixed
 * height that grows for the last row.
 */
package org.welnovel.ui.Cells;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.LocaleController;
import org.welnovel.ui.ActionBar.SimpleTextView;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.LinkSpan;
import org.welnovel.ui.components.AvatarDrawable;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.tgnet.TLRPC;

public class ChannelCell extends FrameLayout {

    private ImageView clearButton;
    private BackupImageView avatarView;
    private SimpleTextView titleView;
    private SimpleTextView subtitleView;
    private TLRPC.Chat chat;
    /**
     * Read only by onMeasure; true adds 12dp below the row.
     */
    private boolean lastItem;
    private AvatarDrawable avatarDrawable = new AvatarDrawable();

    public ChannelCell(Context context, OnClickListener clickListener) {
        super(context);
        avatarView = new BackupImageView(context);
        // A 24dp radius on a 48dp view makes the avatar a full circle.
        avatarView.setRoundRadius(AndroidUtilities.dp(24));

        addView(avatarView,
                LayoutHelper.createFrame(48, 48, (LocaleController.isRtl ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP, LocaleController.isRtl ? 0 : 12, 12, LocaleController.isRtl ? 12 : 0, 0));

        titleView = new SimpleTextView(context,null);
        titleView.setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"));
        titleView.setTextSize(17);
        titleView.setGravity((LocaleController.isRtl ? Gravity.RIGHT : Gravity.LEFT)
                | Gravity.TOP);
        // The 73dp start margin clears the avatar (12dp margin plus 48dp width) with 13dp to
        // spare, and the 62dp end margin keeps the text off the 48dp clear button and its 7dp
        // margin.
        addView(titleView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 20, (LocaleController.isRtl ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP, LocaleController.isRtl ? 62 : 73, 15.5f, LocaleController.isRtl ? 73 : 62, 0));

        subtitleView = new SimpleTextView(context,null);
        subtitleView.setTextSize(14);
        subtitleView.setTextColor(Theme2.getColor("windowBackgroundWhiteGrayText"));
        subtitleView.setLinkTextColor(Theme2.getColor("windowBackgroundWhiteLinkText"));
        subtitleView.setGravity((LocaleController.isRtl ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP);
        addView(subtitleView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 20, (LocaleController.isRtl ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP, LocaleController.isRtl ? 62 : 73, 38.5f, LocaleController.isRtl ? 73 : 62, 0));

        clearButton = new ImageView(context);
        clearButton.setScaleType(ImageView.ScaleType.CENTER);
        clearButton.setImageResource(R.drawable.msg_panel_clear);
        // The listener fires for taps on the button only; the cell adds no click handling of its
        // own.
        clearButton.setOnClickListener(clickListener);
        clearButton.setColorFilter(new PorterDuffColorFilter(Theme2
                .getColor("windowBackgroundWhiteGrayText"), PorterDuff.Mode.MULTIPLY));
        // Gravity is the opposite of the avatar's, so the button sits at the end edge in both
        // directions.
        addView(clearButton, LayoutHelper.createFrame(48, 48, (LocaleController.isRtl ? Gravity.LEFT : Gravity.RIGHT) | Gravity.TOP, LocaleController.isRtl ? 7 : 0, 12, LocaleController.isRtl ? 0 : 7, 0));
    }

    public TLRPC.Chat getChat() {
        return chat;
    }

    public ImageView getClearButton() {
        return clearButton;
    }

    public SimpleTextView getTitleView() {
        return titleView;
    }

    public SimpleTextView getSubtitleView() {
        return subtitleView;
    }

    /**
     * channel must be non-null, since its fields are read at once. When the channel has no photo,
     * photo stays null and only the AvatarDrawable built from the channel goes to the image view
     * with it.
     */
    public void setChannel(TLRPC.Chat channel, boolean last) {
        TLRPC.FileLocation photo = null;
        if (channel.photo != null) {
            photo = channel.photo.photo_small;
        }
        String str = MessagesController2.cacheDir + "/";
        chat = channel;
        avatarDrawable.setInfo(channel);
        titleView.setText(channel.title);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str + channel.username);
        // The LinkSpan covers only the username, from the end of the prefix to the end of the
        // text. With a 10-character prefix and username "abc" it spans positions 10 to 13, so only
        // that part takes the link color set on subtitleView.
        spannableStringBuilder.setSpan(new LinkSpan(""), str.length(), spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        subtitleView.setText(spannableStringBuilder);
        avatarView.setImage(photo,"50_50",avatarDrawable);
        // Stored for the next onMeasure, which turns it into the extra 12dp of height.
        lastItem = last;
    }

    /**
     * Rebuilds the fallback drawable from the chat bound by setChannel, so call it only after a
     * bind. It redraws the avatar view but requests no new photo.
     */
    public void refreshAvatar() {
        avatarDrawable.setInfo(chat);
        avatarView.invalidate();
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is kept from the parent; height is forced to 60dp, or 72dp when lastItem is true.
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(60 + (lastItem ? 12 : 0)), MeasureSpec.EXACTLY));
    }
}
