package org.welnovel.ui.moment.cells;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.AvatarDrawable;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.LayoutHelper;

/**
 * A row of the moment message list: the sender's avatar and name, what they did (a comment's text
 * or a like/dislike mark), when, and on the trailing side a preview of the moment it is about (its
 * text, a picture or video thumbnail, or an audio or file mark). A tap anywhere goes to the
 * delegate; the avatar is left for the caller (getHeadImage).
 */
public class OpinionMsgCell extends FrameLayout {

    /** A tap on the row. */
    public interface OpinionMsgDelegate {
        void onCellClick();
    }

    private BackupImageView headImage;
    private TextView nameTextView;
    /** The comment text, or the highlighted "deleted" text. */
    private TextView cContent;
    /** The like or dislike mark of a vote. */
    private ImageView opnImage;
    private TextView dateTextViwe;
    /** The moment's text preview. */
    private TextView mContent;
    /** The moment's picture or video thumbnail. */
    private BackupImageView mediaImage;
    /** The play mark over a video thumbnail, or the audio/file mark. */
    private ImageView mediaMark;
    private View divider;

    private OpinionMsgDelegate delegate;

    public OpinionMsgCell(Context context) {
        super(context);
        int start = LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT;
        int end = LocaleController.isRTL ? Gravity.LEFT : Gravity.RIGHT;

        headImage = new BackupImageView(context);
        headImage.setRoundRadius(AndroidUtilities.dp(20));
        addView(headImage, LayoutHelper.createFrame(40, 40, start | Gravity.TOP, 15, 12, 15, 0));

        nameTextView = new TextView(context);
        nameTextView.setTextColor(Theme2.getColor("moment_itemUserNameColor"));
        nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        nameTextView.setSingleLine(true);
        nameTextView.setEllipsize(TextUtils.TruncateAt.END);
        nameTextView.setGravity(start);
        addView(nameTextView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, start | Gravity.TOP,
                LocaleController.isRTL ? 90 : 67, 12, LocaleController.isRTL ? 67 : 90, 0));

        cContent = new TextView(context);
        cContent.setTextColor(Theme2.getColor("moment_contentTextColorGray"));
        cContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        cContent.setMaxLines(3);
        cContent.setEllipsize(TextUtils.TruncateAt.END);
        cContent.setGravity(start);
        addView(cContent, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, start | Gravity.TOP,
                LocaleController.isRTL ? 90 : 67, 34, LocaleController.isRTL ? 67 : 90, 0));

        opnImage = new ImageView(context);
        opnImage.setScaleType(ImageView.ScaleType.CENTER);
        opnImage.setVisibility(GONE);
        addView(opnImage, LayoutHelper.createFrame(20, 20, start | Gravity.TOP,
                LocaleController.isRTL ? 0 : 67, 34, LocaleController.isRTL ? 67 : 0, 0));

        dateTextViwe = new TextView(context);
        dateTextViwe.setTextColor(Theme2.getColor("moment_dateTextColor"));
        dateTextViwe.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        dateTextViwe.setSingleLine(true);
        dateTextViwe.setGravity(start);
        addView(dateTextViwe, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, start | Gravity.BOTTOM,
                LocaleController.isRTL ? 90 : 67, 0, LocaleController.isRTL ? 67 : 90, 10));

        mContent = new TextView(context);
        mContent.setTextColor(Theme2.getColor("moment_contentTextColor"));
        mContent.setBackgroundColor(Theme2.getColor("moment_albumBackgroundGray"));
        mContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mContent.setMaxLines(3);
        mContent.setEllipsize(TextUtils.TruncateAt.END);
        mContent.setPadding(AndroidUtilities.dp(4), AndroidUtilities.dp(4), AndroidUtilities.dp(4), AndroidUtilities.dp(4));
        mContent.setVisibility(GONE);
        addView(mContent, LayoutHelper.createFrame(64, 64, end | Gravity.TOP, 15, 12, 15, 0));

        mediaImage = new BackupImageView(context);
        mediaImage.setVisibility(GONE);
        addView(mediaImage, LayoutHelper.createFrame(64, 64, end | Gravity.TOP, 15, 12, 15, 0));

        mediaMark = new ImageView(context);
        mediaMark.setScaleType(ImageView.ScaleType.CENTER);
        mediaMark.setVisibility(GONE);
        addView(mediaMark, LayoutHelper.createFrame(64, 64, end | Gravity.TOP, 15, 12, 15, 0));

        divider = new View(context);
        divider.setBackgroundColor(Theme2.getColor("divider"));
        addView(divider, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 1, start | Gravity.BOTTOM,
                LocaleController.isRTL ? 0 : 67, 0, LocaleController.isRTL ? 67 : 0, 0));

        setMinimumHeight(AndroidUtilities.dp(88));
        setOnClickListener(v -> {
            if (delegate != null) {
                delegate.onCellClick();
            }
        });
    }

    public void setDelegate(OpinionMsgDelegate delegate) {
        this.delegate = delegate;
    }

    public BackupImageView getHeadImage() {
        return headImage;
    }

    public void setHeadUser(TLRPC.User user) {
        TLRPC.FileLocation photo = null;
        if (user != null && user.photo != null && user.photo.photo_small != null) {
            photo = user.photo.photo_small;
        }
        headImage.setImageLocation(photo, "50_50", new AvatarDrawable(user, false, true));
    }

    public void setName(String name) {
        nameTextView.setText(name);
    }

    public void setDate(String date) {
        dateTextViwe.setText(date);
    }

    /** Shows text (e.g. the deleted mark) in place of the comment or vote. */
    public void setComment(CharSequence text) {
        opnImage.setVisibility(GONE);
        cContent.setVisibility(VISIBLE);
        cContent.setText(text);
    }

    public void setCommentText(String text) {
        setComment(text);
    }

    /** A vote: the like mark when liked, the dislike mark otherwise. */
    public void setLikeState(boolean liked) {
        cContent.setVisibility(GONE);
        opnImage.setImageResource(liked ? R.drawable.moments_like : R.drawable.moments_unlike);
        opnImage.setVisibility(VISIBLE);
    }

    /** The moment is text only: its text is previewed. */
    public void setContentText(String text) {
        hidePreview();
        mContent.setText(text);
        mContent.setVisibility(VISIBLE);
    }

    /** The moment's picture or video: its thumbnail (the media itself when there is none), with a play mark for a video. */
    public void setMedia(String media, String thumb, boolean isVideo) {
        hidePreview();
        mediaImage.setImage(TextUtils.isEmpty(thumb) ? media : thumb, "64_64", null);
        mediaImage.setVisibility(VISIBLE);
        if (isVideo) {
            mediaMark.setImageResource(R.drawable.ic_play);
            mediaMark.setVisibility(VISIBLE);
        }
    }

    /** The moment is a voice recording. */
    public void showAudioView() {
        hidePreview();
        mediaMark.setImageResource(R.drawable.attach_audio);
        mediaMark.setBackgroundColor(Theme2.getColor("moment_albumBackgroundGray"));
        mediaMark.setVisibility(VISIBLE);
    }

    /** The moment shares a file: its thumbnail when it has one, else the file mark. */
    public void setMomentFile(String media, String thumb) {
        hidePreview();
        if (!TextUtils.isEmpty(thumb)) {
            mediaImage.setImage(thumb, "64_64", null);
            mediaImage.setVisibility(VISIBLE);
        } else {
            mediaMark.setImageResource(R.drawable.icon_file_other);
            mediaMark.setBackgroundColor(Theme2.getColor("moment_albumBackgroundGray"));
            mediaMark.setVisibility(VISIBLE);
        }
    }

    private void hidePreview() {
        mContent.setVisibility(GONE);
        mediaImage.setVisibility(GONE);
        mediaMark.setVisibility(GONE);
        mediaMark.setBackground(null);
    }
}
