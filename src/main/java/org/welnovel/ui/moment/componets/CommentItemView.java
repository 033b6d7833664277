/*
 * Builds one comment row in code: a round 28dp avatar on the left, and beside it a column holding
 * a name-and-date line above the comment text. Setters fill each part independently. setName and
 * setContent ignore null, and setUser ignores a null user, so in those cases the previous content
 * stays on screen.
 */
package org.welnovel.ui.moment.componets;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.tgnet.TLRPC.FileLocation;
import org.welnovel.tgnet.TLRPC.User;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.AvatarDrawable;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.moment.componets.spannable.CommentContentView;

public class CommentItemView extends FrameLayout {
    private Context context;

    private BackupImageView avatarView;
    private TextView nameView;
    private TextView dateView;
    private CommentContentView contentView;

    public CommentItemView(@NonNull Context context) {
        super(context);
        this.context = context;
        setPadding(AndroidUtilities.dp(5), AndroidUtilities.dp(3), AndroidUtilities.dp(0), AndroidUtilities.dp(3));
        avatarView = new BackupImageView(context);
        // A 14dp radius on a 28dp square makes the avatar a circle.
        addView(avatarView, LayoutHelper.createFrame(28, 28, Gravity.LEFT,
                0, 4, 0, 4));
        avatarView.setRoundRadius(AndroidUtilities.dp(14));

        LinearLayout leftLayout = new LinearLayout(context);
        // The 35dp left margin clears the 28dp avatar and leaves a 7dp gap before the text column.
        addView(leftLayout, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.LEFT, 35, 0, 0, 0));
        leftLayout.setOrientation(LinearLayout.VERTICAL);

        FrameLayout nameLayout = new FrameLayout(context);
        leftLayout.addView(nameLayout,LayoutHelper.createLinear(
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        nameView = new TextView(context);
        // The name stays on one line with an ellipsis so long names do not wrap. The date shares
        // this FrameLayout and is aligned right.
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setLines(1);
        nameLayout.addView(nameView, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT,0, 2, 0, 0));
        // getDimension already returns pixels, so the size is set with COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen.px24));
        nameView.setTextColor(Theme2.getColor("moment_commentNameColor"));

        dateView =new TextView(context);
        nameLayout.addView(dateView, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT,0, 2, 5, 0));
        dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen.px22));
        dateView.setTextColor(Theme2.getColor("moment_dateTextColor"));

        contentView = new CommentContentView(context);
        leftLayout.addView(contentView, LayoutHelper.createLinearWithMargins(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT, 0, 2, 0, 0));
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen.px24));
        contentView.setFocusable(false);
        contentView.setTextColor(Theme2.getColor("moment_commentContentColor"));
    }

    public BackupImageView getAvatarView() {
        return avatarView;
    }

    public CommentContentView getContentView() {
        return contentView;
    }

    public TextView getNameView() {
        return nameView;
    }

    public void setUser(final User user){
        FileLocation location = null;
        if(user != null){
            // Uses the small profile photo only when both photo and photo_small exist. Otherwise
            // location stays null and the AvatarDrawable built from the user is shown instead.
            location = (user.photo == null ||user. photo.photo_small == null) ? null : user. photo.photo_small;
            AvatarDrawable avatarDrawable = new AvatarDrawable(user, false, true);
            avatarView.setImage(location, "50_50", avatarDrawable);
        }
    }

    public void setContent(SpannableStringBuilder sppsb){
        if(sppsb != null){
            contentView.setText(sppsb);
        }
    }

    public void setDate(long date){
        // date is in seconds and is multiplied out to milliseconds for dayFormatter. For example,
        // 1700000000 becomes 1700000000000.
        dateView.setText(LocaleController.getInstance().dayFormatter.format(date * 1000L));
    }

    public void setName(SpannableStringBuilder sppsb){
        if(sppsb != null){
            nameView.setText(sppsb);
        }
    }

    public void setContentVisibility(int flag){
        // Only flag 1 hides the text; 0 and every other value show it.
        if(flag == 1){
            contentView.setVisibility(GONE);
        }else if(flag == 0){
            contentView.setVisibility(VISIBLE);
        }else{
            contentView.setVisibility(VISIBLE);
        }
    }
}
