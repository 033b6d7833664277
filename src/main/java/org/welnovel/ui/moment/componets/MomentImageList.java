package org.welnovel.ui.moment.componets;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.moment.componets.spannable.ClickableTextSpan;
import org.welnovel.ui.moment.componets.spannable.GravityHighlightMovementMethod;
import org.welnovel.ui.moment.db.dbmodel.CommentDM;
import org.welnovel.ui.moment.messenger.MomentHelper;

/**
 * The names of the users who upvoted a moment, one after another separated by commas, each name
 * a link that reports its position in the upvote list. Inline style leads the names with the like
 * icon; icon style leaves the icon to a view beside the list. When there are downvotes, the
 * dislike sign and their count follow the names.
 */
public class MomentImageList extends TextView {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener itemClickListener;
    private boolean inlineStyle;
    private boolean iconStyle;
    private final int currentAccount = UserConfig.selectedAccount;

    public MomentImageList(Context context) {
        super(context);
        setMovementMethod(new GravityHighlightMovementMethod(0xffd6d6d6));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /** Leads the names with the like icon, inside the text. */
    public void setInlineStyle(boolean inline) {
        inlineStyle = inline;
    }

    /** The like icon is drawn by a view beside the list, so the text carries none. */
    public void setIconStyle(boolean icon) {
        iconStyle = icon;
    }

    public void setMaxLineWidth(int width) {
        setMaxWidth(width);
    }

    public void setVotes(List<CommentDM> upvotes, List<CommentDM> downvotes) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (inlineStyle && !iconStyle) {
            builder.append("  ");
            builder.setSpan(new ImageSpan(getContext(), R.drawable.moments_like, ImageSpan.ALIGN_BASELINE), 0, 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        int linkColor = Theme2.getColor("location_momentLocationCancle");
        int count = upvotes == null ? 0 : upvotes.size();
        for (int i = 0; i < count; i++) {
            CommentDM vote = upvotes.get(i);
            if (vote == null) {
                continue;
            }
            if (builder.length() > 0 && i > 0) {
                builder.append(", ");
            }
            TLRPC.User user = MessagesController2.getInstance(currentAccount).getUser(vote.getUid());
            String name = user != null ? MomentHelper.getInstance().getUserName(user) : String.valueOf(vote.getUid());
            int start = builder.length();
            builder.append(name);
            final int position = i;
            builder.setSpan(new ClickableTextSpan(linkColor) {
                @Override
                public void onClick(View widget) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        int downCount = downvotes == null ? 0 : downvotes.size();
        if (downCount > 0) {
            builder.append("   ");
            int sign = builder.length() - 2;
            builder.setSpan(new ImageSpan(getContext(), R.drawable.moments_unlike_sign, ImageSpan.ALIGN_BASELINE), sign, sign + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(String.valueOf(downCount));
        }
        setText(builder);
    }
}
