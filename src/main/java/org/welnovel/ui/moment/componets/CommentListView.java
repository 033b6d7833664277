/*
 * Renders a moment's comments as a vertical stack of rows, one inflated item_comment view per
 * CommentDM, rebuilding every row from the stored list whenever the list, the text colour or the
 * content colour changes. Each row's text is the author name, an optional reply-target name and
 * the parsed comment body. Taps on a name span go to OnUserNameClickListener. A long press opens a
 * popup menu. Its copy and share actions read only the body, using the name-prefix length stored
 * in the text view's tag. Its delete entry is reported to OnItemClickListener with the row
 * position, as a passed-through tap is. Removal first animates the row's height to zero and then
 * rebuilds.
 */
package org.welnovel.ui.moment.componets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import hppz.izmzo.tezssysh.R;

import java.util.ArrayList;
import java.util.List;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.EmojiUtils;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.moment.componets.spannable.ClickableTextSpan;
import org.welnovel.ui.moment.componets.spannable.GravityHighlightMovementMethod;
import org.welnovel.ui.moment.db.dbmodel.CommentDM;
import org.welnovel.ui.moment.messenger.MomentHelper;
import org.welnovel.ui.moment.messenger.MomentTextParser;
import org.welnovel.ui.moment.view.MomentContentTextView;

import org.jetbrains.annotations.NotNull;

public class CommentListView extends LinearLayout {
    private static final String TAG = "CommentListView";
    /**
     * Receives the row position both for taps passed through by the movement method and for the
     * Delete menu entry, so the callback alone does not tell the two apart.
     */
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    /**
     * Counts the requestLayout calls made from drawChild; once it reaches 10 no more are made
     * until resetEmojiFixCount sets it back to zero.
     */
    private int emojiFixCount;
    private int textColor;
    private int highlightColor;
    /**
     * Stored by reference from setComments and removeCommentWithAnimation, not copied;
     * refreshViews reads each CommentDM from it by index.
     */
    private List<CommentDM> comments;
    private OnUserNameClickListener userNameClickListener;
    /**
     * Created on the first row build and reused for every later row.
     */
    private LayoutInflater inflater;
    /**
     * Read once when the view is constructed, so a later change of the selected account does not
     * affect user lookups or the own-comment check here.
     */
    private int currentAccount = UserConfig.selectedAccount;

    public CommentListView(Context context) {
        super(context);
        initDefaults();
    }

    /**
     * These constructors also call initDefaults, so textColor and highlightColor start from the
     * defaults until they are set.
     */
    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
    }

    public CommentListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaults();
    }

    /**
     * Shares only the comment body. The tag holds the name-prefix length set in createCommentView,
     * so the substring skips "name: " or "name Reply other: ". The context cast means this view
     * must be hosted in a LaunchActivity.
     */
    private void shareComment(MomentContentTextView commentTv) {
        int startSelection = (int) commentTv.getTag();
        String copy = commentTv.getText().toString().substring(startSelection);
        MomentHelper.getInstance().showChatPicker((LaunchActivity) getContext(), copy);
    }

    /**
     * Uses the same prefix skip as shareComment, so only the body reaches the clipboard.
     */
    private void copyComment(MomentContentTextView commentTv) {
        int startSelection = (int) commentTv.getTag();
        String copy = commentTv.getText().toString().substring(startSelection);
        MomentHelper.getInstance().copyToClipboard(copy);
    }


    @NotNull
    private MomentHelper.MenuItem2[] getMenuItems(CommentDM comment) {
        if (comment.getUid() == UserConfig.getInstance(currentAccount).getClientUserId()) {
            return getOwnMenuItems();
        } else {
            return getOtherMenuItems();
        }
    }

    private void notifyItemClick(int position) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position);
        }
    }

    /**
     * Scans the loaded comments for one written by userId and asks MessagesController2 for that
     * uid. Returns null when no comment author matches, and the caller passes that result straight
     * to getUserName.
     */
    private TLRPC.User findUserByUid(int userId) {
        for (CommentDM comment : comments) {
            if (comment.getUid() == userId) {
                return MessagesController2.getInstance(currentAccount).getUser(comment.getUid());
            }
        }
        return null;
    }

    /**
     * Builds the row for comments[position]. It is inflated with a null parent, so it has no
     * layout params until refreshViews adds it. With the English Reply label a reply reads "Alice
     * Reply Bob: hello", both names are clickable, and the tag becomes 17, the length of "Alice
     * Reply Bob: ".
     */
    private View createCommentView(final int position) {
        if (inflater == null) {
            inflater = LayoutInflater.from(getContext());
        }
        View commentLayout = inflater.inflate(R.layout.item_comment, null, false);
        final MomentContentTextView commentTv = commentLayout.findViewById(R.id.commentTv);
        final LinearLayout copy_container = commentLayout.findViewById(R.id.copytext_container);
        commentTv.setTextColor(Theme2.getColor("moment_commentContentColor"));

        // A new movement method per row, because onCommentLinkClick reads its pass-through state
        // for this row only; highlightColor is given for both colour arguments.
        final GravityHighlightMovementMethod movementMethod = new GravityHighlightMovementMethod(highlightColor, highlightColor);
        CommentDM comment = comments.get(position);
        TLRPC.User user = MessagesController2.getInstance(currentAccount).getUser(comment.getUid());
        // Spaces are stripped before the length check below, so "A B" is shown and measured as
        // "AB".
        String userName = MomentHelper.getInstance().getUserName(user).replace(" ", "");
        String toUserName = "";
        TLRPC.User toUser;
        // A toUid of 0 means the comment is not a reply, so neither the Reply label nor a target
        // name is added.
        if (comment.getToUid() != 0) {
            toUser = MessagesController2.getInstance(currentAccount).getUser(comment.getToUid());
            if (toUser == null) {
                toUser = findUserByUid(comment.getToUid());
            }
            toUserName = MomentHelper.getInstance().getUserName(toUser).replace(" ", "");
        }

        // Shorten long names without cutting through an emoji that spans position 12
        if (userName != null && userName.length() > 12) {
            List<MomentHelper.EmojiRange> ranges = MomentHelper.splitEmojiRanges(userName);
            int endIndex = 12;
            for (int i = 0; i < ranges.size(); i++) {
                MomentHelper.EmojiRange range = ranges.get(i);
                int emojiStart = range.start;
                int emojiEnd = range.start + range.length;
                // When an emoji crosses index 12, the cut is made where it starts; otherwise it is
                // made at 12. For example, an emoji at 11 to 13 gives an 11 character prefix.
                if (emojiStart < 12 && emojiEnd > 12) {
                    endIndex = range.start;
                    break;
                }
            }
            // With no emoji crossing index 12, a 15-character name becomes its first 12 characters
            // plus "...".
            userName = userName.substring(0, endIndex) + "...";
        }

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        // The uid travels as text and is turned back into an int with Integer.parseInt when the
        // span is tapped.
        stringBuilder.append(makeUserNameSpan(userName, comment.getUid() + ""));
        if (comment.getToUid() != 0) {
            stringBuilder.append(" ").append(LocaleController.getString("Reply", R.string.Reply)).append(" ");
            stringBuilder.append(makeUserNameSpan(toUserName, comment.getToUid() + ""));
        }
        stringBuilder.append(":").append(" ");
        // Saved before the body is added so copy and share can skip the name prefix; the "emoji"
        // tag below goes on the row layout.
        commentTv.setTag(stringBuilder.length());

        String content = comment.getContent();
        if (EmojiUtils.isEmojiEnabled()) {
            // With emoji enabled the row layout is tagged, so the Integer tag on the text view
            // stays for copyComment and shareComment.
            commentLayout.setTag("emoji");
        }
        commentTv.setEmojiEnabled(true);
        // Only the body goes through the parser; emoji are then sized from this text view's paint
        // metrics at 14dp, and the name spans built above are left untouched.
        SpannableStringBuilder sb = MomentTextParser.parse(content, null);
        EmojiUtils.applyEmoji(sb, commentTv.getPaint().getFontMetricsInt(), AndroidUtilities.dp(14), false);
        stringBuilder.append(sb);

        commentTv.setText(stringBuilder);
        commentTv.setMovementMethod(movementMethod);
        commentTv.prepareLinks();
        // Taps on the row text reach the item listener only through onCommentLinkClick.
        commentTv.setOnClickListener(it -> onCommentLinkClick(movementMethod, position, it));
        // long-press menu: copy, share and, for own comments, delete
        MomentHelper.MenuItem2[] menuItems = getMenuItems(comment);
        // Built once per row and reused for every long press on it. The values 0, 1 and 2 match
        // both the ids and the positions of the entries from getMenuItems, and 2 exists only in
        // the own-comment menu.
        final PopupWindow popupWindow = MomentHelper.getInstance().createMenuPopupDefault(getContext(), menuItems, new MomentHelper.ItemClickListener() {
            @Override
            public void onItemSelected(int it) {
                if (it == 0) {
                    copyComment(commentTv);
                } else if (it == 1) {
                    shareComment(commentTv);
                } else if (it == 2) {
                    notifyItemClick(position);
                }
            }

            @Override
            public void onDismiss() {
                // Fully transparent, undoing the highlight that showPopup applied to the
                // container.
                copy_container.setBackgroundColor(0x00ffffff);
            }
        });
        commentTv.setOnLongPressListener((view, x, y) -> {
            showPopup(popupWindow, copy_container, view, x, y);
        });
        return commentLayout;
    }

    @NotNull
    private MomentHelper.MenuItem2[] getOtherMenuItems() {
        return new MomentHelper.MenuItem2[]{new MomentHelper.MenuItem2(0, LocaleController.getString("Copy", R.string.Copy)),
                new MomentHelper.MenuItem2(1, LocaleController.getString("share", R.string.share))};
    }

    @NotNull
    private MomentHelper.MenuItem2[] getOwnMenuItems() {
        return new MomentHelper.MenuItem2[]{new MomentHelper.MenuItem2(0, LocaleController.getString("Copy", R.string.Copy)),
                new MomentHelper.MenuItem2(1, LocaleController.getString("share", R.string.share)),
                new MomentHelper.MenuItem2(2, LocaleController.getString("Delete", R.string.Delete))};
    }

    /**
     * Forwards the tap with the row position only when the row's movement method reports
     * getPassToTv as true; otherwise the click stops here.
     */
    private void onCommentLinkClick(GravityHighlightMovementMethod movementMethod, int position, View it) {
        boolean handled = movementMethod.getPassToTv();
        if (handled) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position);
            }
        }
    }

    /**
     * Places the popup 50dp left of and above the press point. On a screen where dp(50) is 150 px,
     * a press at (300, 400) shows it at (150, 250). The container keeps the popup background
     * colour until onDismiss clears it.
     */
    private static void showPopup(PopupWindow popupWindow, LinearLayout copy_container, View view, int x, int y) {
        popupWindow.showAtLocation(view, Gravity.TOP | Gravity.START, x - AndroidUtilities.dp(50), y - AndroidUtilities.dp(50));
        copy_container.setBackgroundColor(Theme2.getColor(Theme2.KEY_POPUP_BACKGROUND));
    }

    @NonNull
    private SpannableString makeUserNameSpan(String textStr, String uid) {
        SpannableString userSpan = new SpannableString(textStr);
        // Each span captures its own uid string, so a tap on the reply-target name reports that
        // user, not the row author.
        userSpan.setSpan(new ClickableTextSpan(textColor) {
            @Override
            public void onClick(View widget) {
                if (userNameClickListener != null) {
                    userNameClickListener.onUserNameClick(Integer.parseInt(uid));
                }
            }
        }, 0, userSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return userSpan;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public void setOnUserNameClickListener(OnUserNameClickListener onUserNameClickListener) {
        this.userNameClickListener = onUserNameClickListener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return itemClickListener;
    }

    public OnItemLongClickListener getOnItemLongClickListener() {
        return itemLongClickListener;
    }

    /**
     * Called from every constructor. textColor colours the name spans and highlightColor feeds the
     * movement method; each row uses the values current when it is built.
     */
    protected void initDefaults() {
        textColor = Theme2.getColor(Theme2.KEY_commentTextColor);
        highlightColor = 0xffd6d6d6;
    }

    /**
     * Discards every row and rebuilds all of them from comments, so each change costs a full
     * rebuild; a null or empty list leaves the view empty.
     */
    public void refreshViews() {
        this.removeAllViews();
        if (this.comments == null || this.comments.size() == 0) return;

        int count = this.comments.size();
        for (int position = 0; position < count; position++) {
            View commentView = createCommentView(position);
            if (commentView == null) {
                throw new NullPointerException("listview item layout is null, please check getView()...");
            }
            // Rows take full width and wrap their text height; adding at index position keeps the
            // children in list order.
            addView(commentView, position, LayoutHelper.createLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * The caller passes the list with the item already gone, while position names the child still
     * on screen. An empty list clears the rows at once. If no child sits at position, the new list
     * is stored but nothing is redrawn.
     */
    public void removeCommentWithAnimation(List<CommentDM> comments, int position) {
        this.comments = comments;
        if (this.comments == null || this.comments.size() == 0) {
            refreshViews();
            return;
        }
        View child = getChildAt(position);
        if (child == null) {
            return;
        }
        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        // Margins are counted so the collapse removes all the space the row occupies; a 120 px row
        // with 10 px top and bottom margins gives 140.
        final int originHeight = child.getHeight() + layoutParams.topMargin + layoutParams.bottomMargin;

        // Hidden rather than removed, so its slot keeps taking space while it shrinks.
        child.setVisibility(INVISIBLE);
        ValueAnimator va = ValueAnimator.ofInt(0, originHeight);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int marginValue = (int) valueAnimator.getAnimatedValue();
                // The height falls from originHeight to 0 as the animated value rises; at 70 of
                // 140 the row is 70 px tall.
                child.getLayoutParams().height = originHeight - marginValue;
                requestLayout();
            }
        });
        va.setDuration(300);
        va.start();
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // After the 300 ms collapse the whole list is rebuilt from the new comments, which
                // also drops the shrunken row.
                refreshViews();
            }
        });
    }

    public void setCommentContentColor(int color) {
        // Writes a shared theme colour that createCommentView reads for every row, so any other
        // view reading the same key sees it too; the rebuild applies it here.
        Theme2.setColor("moment_commentContentColor", color, false);
        refreshViews();
    }

    /** Drops the rows shown and forgets the list (the caller's list itself is left as it is). */
    public void clearComments() {
        this.comments = new ArrayList<>();
        removeAllViews();
    }

    public void setComments(List<CommentDM> comments) {
        // A null argument becomes an empty list, so later size checks never see null; a non-null
        // list is kept as given.
        this.comments = comments == null ? new ArrayList<>() : comments;
        refreshViews();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        // A rebuild is needed because each name span captures the colour when its row is made.
        refreshViews();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Only visible TextView children tagged "emoji" get a relayout, at most 10 in total across
        // all children until resetEmojiFixCount.
        if (emojiFixCount < 10 && child != null && child instanceof TextView) {
            if (child.getVisibility() == View.VISIBLE && "emoji".equals(child.getTag())) {
                child.requestLayout();
                emojiFixCount++;
            }
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    /**
     * Lets drawChild make up to 10 more relayout requests.
     */
    public void resetEmojiFixCount() {
        emojiFixCount = 0;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int commentPosition);
    }

    public interface OnUserNameClickListener {
        void onUserNameClick(int uid);
    }

    public interface OnItemClickListener {
        void onItemClick(int commentPosition);
    }
}
