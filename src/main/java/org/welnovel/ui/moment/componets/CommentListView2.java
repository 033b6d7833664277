/*
 * Renders a moment's comments as a vertical stack of rows, each built from one CommentDM as a
 * single text line of the form author, optional reply target, colon, content. setComments, the
 * colour setters and setLinkColor all end in reloadViews, which drops every child and rebuilds
 * each row from the current list with createCommentView. Author and reply-target names become
 * clickable spans that report their uid string to OnUserNameClickListener. A tap elsewhere on a
 * row reports its index to OnItemClickListener. Users are resolved through MessagesController2 for
 * the account that was selected when the view was created.
 */
package org.welnovel.ui.moment.componets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import hppz.izmzo.tezssysh.R;

import java.util.ArrayList;
import java.util.List;

import org.welnovel.messenger.EmojiUtils;
import org.welnovel.messenger.UserConfig;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.LocaleController;
import org.welnovel.tgnet.TLRPC.User;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.moment.componets.spannable.ClickableTextSpan;
import org.welnovel.ui.moment.componets.spannable.GravityHighlightMovementMethod;
import org.welnovel.ui.moment.db.dbmodel.CommentDM;
import org.welnovel.ui.moment.messenger.MomentHelper;
import org.welnovel.ui.moment.messenger.MomentTextParser;

/**
 * Vertical-style list of comment rows, each inflated from item_comment and rebuilt wholesale by
 * reloadViews whenever data or colours change. Only the one-argument constructor sets context; all
 * three constructors set the link and highlight colours through initDefaults.
 */
public class CommentListView2 extends LinearLayout{

    private Context context;

    private List<CommentDM> comments;

    private LayoutInflater inflater;

    private OnItemClickListener onItemClickListener;
    private CommentListView2.OnItemLongClickListener onItemLongClickListener;
    private CommentListView2.OnUserNameClickListener onUserNameClickListener;
    private CommentListView2.OnUserAvatarClickListener onUserAvatarClickListener;

    /**
     * Read once at creation, so a later account switch does not change which controller resolves
     * comment users.
     */
    private int accountId = UserConfig.selectedAccount;

    private int linkColor;
    private int highlightColor;


    public CommentListView2(Context paramContext) {
        super(paramContext);
        this.context = paramContext;
        initDefaults();
    }

    public CommentListView2(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        initDefaults();
    }


    public CommentListView2(Context paramContext,
                             AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        initDefaults();
    }

    /**
     * Returns the controller's user for uid only if some comment in the current list was written
     * by uid, otherwise null. comments must be non-null here.
     */
    private User findUserByUid(int uid){
        for (CommentDM com : comments) {
            if(com.getUid() == uid){
                return MessagesController2.getInstance(accountId).getUser(com.getUid());
            }
        }
        return null;
    }

    private View createCommentView(final int pos) {
        // The inflater is created on first use and reused for every later row.
        if (inflater == null)
            inflater = LayoutInflater.from(getContext());
        View rootView = inflater.inflate(R.layout.item_comment, null, false);
        EmojiTextView textView = (EmojiTextView) rootView.findViewById(R.id.commentTv);
        textView.setTextColor(Theme2.getColor("moment_commentContentColor"));
        // Each row gets its own movement method, so press state stays separate per row. Both
        // colours passed are highlightColor.
        GravityHighlightMovementMethod movementMethod = new GravityHighlightMovementMethod(highlightColor, highlightColor);
        CommentDM comment = comments.get(pos);

        // The author is resolved for this view's account, and spaces are stripped from both names
        // before the length check below.
        User user = MessagesController2.getInstance(accountId).getUser(comment.getUid());
        //计算显示限制字数
        String fromName = MomentHelper.getInstance().getUserName(user).replace(" ","");
        String toName = "";
        // A toUid of 0 marks a plain comment. toName then stays empty and no reply part is added.
        if(comment.getToUid() != 0){
            User toUser =  MessagesController2.getInstance(accountId).getUser(comment.getToUid());
            if(toUser == null){
                toUser = findUserByUid(comment.getToUid());
            }
            toName = MomentHelper.getInstance().getUserName(toUser).replace(" ","");
        }

        // Names over 12 chars are cut to 12 plus "...". If an emoji range covers index 9 or crosses
        // the cut at 12, the cut moves to that emoji's start so no surrogate pair or emoji sequence is split. For
        // example, an emoji at 8..10 gives "first 8 chars...".
        if(fromName != null && fromName.length() > 12){
            int limitLength = 12;
            // 第9个字符落在表情中间时，从该表情开头截断
            List<MomentHelper.EmojiRange> emojis = MomentHelper.splitEmojiRanges(fromName);
            // The first emoji in list order that matches wins. For example, a 15-char name with an
            // emoji at 11..13 crosses 12, so limitLength becomes 11 and the result is the first 11
            // chars plus "...".
            for(int i=0;i<emojis.size();i++){
                MomentHelper.EmojiRange emojiRange = emojis.get(i);
                if((emojiRange.start <= 9 && (emojiRange.start + emojiRange.length) > 9)
                        || (emojiRange.start < limitLength && (emojiRange.start + emojiRange.length) > limitLength)){
                    limitLength = emojiRange.start;
                    break;
                }
            }
            String name = fromName.substring(0,limitLength) + "...";
            fromName = name;
        }
        SpannableStringBuilder commentString = new SpannableStringBuilder();
        SpannableString userNameString = createClickableName(fromName, comment.getUid() + "");
        commentString.append(userNameString);
        if (!TextUtils.isEmpty(toName)) {
            commentString.append(" " + LocaleController.getString("Reply", R.string.Reply) + " ");
            userNameString = createClickableName(toName, comment.getToUid() + "");
            commentString.append(userNameString);
        }
        // The separator follows the last name in both forms, e.g. "Ann Reply Bob: hi" or "Ann:
        // hi", with the Reply word localized.
        commentString.append(": ");

        String content = comment.getContent();
        if (EmojiUtils.isEmojiEnabled()) {
            textView.setTag("emoji");
        }
        textView.setSelectable(true);
        // Content is parsed by MomentTextParser, then its emoji are replaced and sized to 14dp
        // against this text view's font metrics before being appended after the names.
        SpannableStringBuilder stringBuilder = MomentTextParser.parse(content, null);
        EmojiUtils.replaceEmoji(stringBuilder, textView.getPaint().getFontMetricsInt(), AndroidUtilities.dp(14), false);
        commentString.append(stringBuilder);
        textView.setText(commentString);
        textView.setMovementMethod(movementMethod);
        textView.updateSelection();
        // pos is captured when the row is built, so it matches the list only until the list
        // changes and reloadViews rebuilds the rows.
        rootView.setOnClickListener( (View v) -> {
                handleCommentClick(movementMethod,pos,v);
        });
        return rootView;
    }

    private void handleCommentClick(GravityHighlightMovementMethod movementMethod, int pos,View v) {
      // The movement method decides whether a tap counts as a row tap. When getPassToTv() is
      // false, nothing is reported.
      if (movementMethod.getPassToTv()) {
            if (onItemClickListener != null)
                onItemClickListener.onItemClick(pos);
        }
    }

    @NonNull
    private SpannableString createClickableName(final String name, final String uid) {
        SpannableString userNameString = new SpannableString(name);
        // The span covers the whole name and carries the uid as a string. With no name listener
        // set, tapping it does nothing.
        userNameString.setSpan(new ClickableTextSpan(linkColor) {
            @Override
            public void onClick(View widget) {
                if (onUserNameClickListener != null)
                    onUserNameClickListener.onUserNameClick(uid);
            }
        }, 0, userNameString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return userNameString;
    }

    public List<CommentDM> getComments(){
        return comments;
    }

    public OnItemClickListener getOnItemClickListener(){
        return onItemClickListener;
    }

    protected void initDefaults(){
        // Called from every constructor. The link colour comes from the theme, and the press
        // highlight is a fixed opaque colour.
        linkColor = Theme2.getColor("location_momentLocationCancle");
        highlightColor = 0xffd6d6d6;
    }

    public void reloadViews(){
        // Clearing every child first keeps rows from accumulating. A null or empty list leaves the
        // view empty.
        removeAllViews();
        if (comments == null || comments.size() == 0)
            return;

        for (int i = 0; i < comments.size(); i++) {
            View v = createCommentView(i);
            if (v == null)
                throw new NullPointerException("listview item layout is null, please check getView()...");

            // Inserting at i into the freshly emptied layout keeps child order equal to list
            // order.
            addView(v, i, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void addCommentAnimated(List<CommentDM> datas, int index){
        // The new list is stored at once, but the visible rows keep showing old data until the
        // animation ends and reloadViews rebuilds them.
        comments = datas;
        if (comments == null || comments.size() == 0)
            return;

        // index must name an existing child. Its height plus its top and bottom margins is the
        // animation range.
        final View child = getChildAt(index);
        final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        final int originalHeight = child.getHeight() + lp.topMargin + lp.bottomMargin;
        child.setVisibility(View.INVISIBLE);
        ValueAnimator animator = ValueAnimator.ofInt(0, originalHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = ((Integer) animation.getAnimatedValue()).intValue();
                // The row shrinks as the value grows while it stays hidden. For example, a 100px
                // row goes from 100 to 0 over 300ms.
                child.getLayoutParams().height = originalHeight - value;
                requestLayout();
            }

        });
        animator.setDuration(300);
        animator.start();
        // The listener is attached after start(), which still works because the end callback
        // arrives on a later frame on this thread.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                reloadViews();
            }
        });
    }

    public void setCommentContentColor(int color){
        // Writes the colour into the shared Theme2 key without saving it, so every view that later
        // reads that key sees it. The rebuild then applies it to these rows.
        Theme2.setColor("moment_commentContentColor",color,false);
        reloadViews();

    }

    public void setDateTextColor(int color){
        Theme2.setColor("moment_dateTextColor",color,false);
        reloadViews();
    }

    public void setComments(List<CommentDM> datas){
        if(datas == null){
            // A null list becomes an empty one, so getComments and later rebuilds see an empty
            // list rather than null.
            this.comments = new ArrayList<>();
        }else{
            this.comments = datas ;
        }
        reloadViews();
    }

    public void setLinkColor(int color){
        // Stored locally and applied only to the name spans created by the rebuild that follows.
        linkColor = color;
        reloadViews();
    }

    @Override
    protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2,
                            int paramInt3, int paramInt4) {
        super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(
            CommentListView2.OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public void setOnUserAvatarClickListener(CommentListView2.OnUserAvatarClickListener onUserAvatarClickListener) {
        this.onUserAvatarClickListener = onUserAvatarClickListener;
    }

    public void setOnUserNameClickListener(CommentListView2.OnUserNameClickListener onUserNameClickListener) {
        this.onUserNameClickListener = onUserNameClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    public interface OnUserNameClickListener{
        void onUserNameClick(String uid);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int pos);
    }

    public interface OnUserAvatarClickListener {
        void onUserAvatarClick(String uid);
    }

}
