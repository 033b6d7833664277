/*
 * Shows a moment's text preview of up to two lines above a 44dp strip. The strip's left side holds
 * a like control and a comment label; its right side holds like and comment counters. bindMoment
 * fills the preview, the counters and the like animation's state from a MomentDM, and binds the
 * like row to that moment. Tapping the like row publishes a like through MomentsProtoController,
 * or withdraws the user's own like, then posts COMMENT_UPDATED and replays the animation. The
 * comment label and the right-hand counter group only call JumpToDetailListener.
 */
package org.welnovel.ui.moment.componets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieResult;

import android.annotation.SuppressLint;

import hppz.izmzo.tezssysh.R;

import kotlin.Unit;

import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.MomentsProtoController;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.UserConfig;
import org.welnovel.messenger.config.AppConfig;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.moment.db.dbmodel.CommentDM;
import org.welnovel.ui.moment.db.dbmodel.MomentDM;
import org.welnovel.ui.moment.view.NumberTextView;

@SuppressLint("DefaultLocale")
public class MomentActionBar extends LinearLayout{

    private LottieAnimationView likeAnimationView;
    private TextView likeTextView;
    private TextView commentTextView;
    private TextView hintTextView;
    private TextView contentTextView;
    private LinearLayout likeButton;
    private LinearLayout likeRow;
    private NumberTextView shareCountView;
    private NumberTextView likeCountView;
    private NumberTextView commentCountView;
    /**
     * Read once at construction, so likes go out for the account selected at that time.
     */
    private int currentAccount = UserConfig.selectedAccount;
    private Context context;
    /**
     * Field initializers run before the constructor body, so the theme is known when initViews
     * picks the day or night like animation; a later theme change does not switch an existing bar.
     */
    private boolean isDarkTheme = AppConfig.Companion.getThemeName().equals("Dark");

    private JumpToDetailListener jumpToDetailListener;

    /**
     * Does nothing until setJumpToDetailListener has been called.
     */
    private void onCommentClick(View view) {
        if (jumpToDetailListener != null) {
            jumpToDetailListener.onJumpToDetail();
        }
    }

    public interface JumpToDetailListener {
        void onJumpToDetail();
    }

    /**
     * context is stored before initViews because every child view is created from that field.
     */
    public MomentActionBar(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    // Counts from 10000 on are shown in units of ten thousand ("w")
    private String formatCount(int count) {
        // Zero shows as a single space, leaving the counter blank. From 10000 up, integer division
        // first cuts the value to thousands and a float division by 10 follows: 12345 gives 12,
        // then 1.2, shown as "1.2w".
        String result = count + "";
        if (count == 0) {
            result = " ";
        }
        if (count >= 10000) {
            result = count / 1000 * 1.0f / 10 + "w";
        }
        return result;
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(VERTICAL);

        contentTextView = new TextView(context);
        contentTextView.setTextSize(15);
        contentTextView.setTextColor(Theme2.getColor(Theme2.KEY_SUBTEXT));
        contentTextView.setMaxLines(2);
        contentTextView.setEllipsize(TextUtils.TruncateAt.END);
        // Two lines with an end ellipsis stop long moment text from growing the bar.
        contentLayout.addView(contentTextView, LayoutHelper.createLayout(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 3.0f, 3.0f, 3.0f, 3.0f));
        addView(contentLayout, LayoutHelper.createLayout(LayoutHelper.MATCH_PARENT,LayoutHelper.WRAP_CONTENT));

        FrameLayout rootLayout = new FrameLayout(context);
        rootLayout.setBackgroundColor(Theme2.getColor(Theme2.KEY_BAR_BACKGROUND));
        addView(rootLayout, LayoutHelper.createLayout(LayoutHelper.MATCH_PARENT, 44));

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        rootLayout.addView(linearLayout, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, 44, Gravity.LEFT));

        likeRow = new LinearLayout(context);
        likeRow.setOrientation(HORIZONTAL);
        linearLayout.addView(likeRow, LayoutHelper.createLayout(LayoutHelper.WRAP_CONTENT,LayoutHelper.MATCH_PARENT,10.0f,0,0,0));

        likeAnimationView = new LottieAnimationView(context);
        try {
            // Loaded synchronously from assets during construction. Any failure is printed, and
            // the animation view is still added without a composition.
            LottieResult<LottieComposition> taskLoad = LottieCompositionFactory.fromAssetSync(getContext(), isDarkTheme ? "json/anim/zan_night.json" : "json/anim/zan_day.json");
            LottieComposition composition = taskLoad.getValue();
            if (composition != null) {
                likeAnimationView.setComposition(composition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        likeRow.addView(likeAnimationView, LayoutHelper.createLayout(20,20,Gravity.CENTER_VERTICAL));

        likeTextView = new TextView(context);
        likeTextView.setTextSize(12);
        likeTextView.setText(LocaleController.getString("like", R.string.like));
        likeTextView.setTextColor(Theme2.getColor(Theme2.KEY_SUBTEXT));
        likeRow.addView(likeTextView, LayoutHelper.createLayout(LayoutHelper.WRAP_CONTENT,LayoutHelper.WRAP_CONTENT,Gravity.CENTER_VERTICAL,0,0,0,0));

        commentTextView = new TextView(context);
        commentTextView.setTextSize(12);
        commentTextView.setText(LocaleController.getString("comment", R.string.comment));
        commentTextView.setTextColor(Theme2.getColor(Theme2.KEY_SUBTEXT));
        Drawable drawableComment = ContextCompat.getDrawable(context, R.drawable.btn_pinglun);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // intrinsic size here; without this the icon would have no size.
        drawableComment.setBounds(0, 0, drawableComment.getIntrinsicWidth(), drawableComment.getIntrinsicHeight());
        commentTextView.setCompoundDrawables(drawableComment, null, null, null);
        commentTextView.setCompoundDrawablePadding(8);
        commentTextView.setGravity(Gravity.CENTER_VERTICAL);
        commentTextView.setOnClickListener(this::onCommentClick);
        linearLayout.addView(commentTextView, LayoutHelper.createLayout(LayoutHelper.WRAP_CONTENT,LayoutHelper.MATCH_PARENT,10.0f,0,0,0));

        likeButton  = new LinearLayout(context);
        likeButton.setOrientation(LinearLayout.HORIZONTAL);
        likeButton.setOnClickListener(this::onLikeButtonClick);
        // Right-aligned in the same frame as the left-hand row, with a 10dp end margin.
        rootLayout.addView(likeButton, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, -1.0f, Gravity.RIGHT, 0.0f, 0.0f, 10.0f, 0.0f));

        LinearLayout linearLayout1 = new LinearLayout(context);
        linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
        likeButton.addView(linearLayout1, LayoutHelper.createLayout(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT));

        ImageView imageView1 = new ImageView(context);
        imageView1.setImageResource(R.drawable.btn_zan_unselect);
        linearLayout1.addView(imageView1, LayoutHelper.createLayout(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT,Gravity.CENTER_VERTICAL));

        likeCountView = new NumberTextView(context);
        likeCountView.setTextSize(12);
        likeCountView.setTextColor(Theme2.getColor(Theme2.KEY_SUBTEXT));
        linearLayout1.addView(likeCountView, LayoutHelper.createLayout(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT,Gravity.CENTER_VERTICAL,5,0,0,0));

        LinearLayout linearLayout2 = new LinearLayout(context);
        linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
        likeButton.addView(linearLayout2, LayoutHelper.createLayout(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT,10.0f,0,0,0));

        ImageView imageView2 = new ImageView(context);
        imageView2.setImageResource(R.drawable.btn_pinglun);
        linearLayout2.addView(imageView2, LayoutHelper.createLayout(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT,Gravity.CENTER_VERTICAL));

        commentCountView = new NumberTextView(context);
        commentCountView.setTextSize(12);
        commentCountView.setTextColor(Theme2.getColor(Theme2.KEY_SUBTEXT));
        linearLayout2.addView(commentCountView, LayoutHelper.createLayout(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT,Gravity.CENTER_VERTICAL,5,0,0,0));

    }

    /**
     * The whole right-hand counter group calls the detail listener, just as the comment label
     * does; toggling the like goes through likeRow instead.
     */
    private void onLikeButtonClick(View view) {
        if (jumpToDetailListener != null) {
            jumpToDetailListener.onJumpToDetail();
        }
    }

    /**
     * Success callback for publishComment. It announces the new comment, hands it to applyComment,
     * and then animates the like state, so updateLikeState reads the moment after applyComment has
     * run. Returns null as the Kotlin Unit result.
     */
    private Unit onCommentPosted(MomentDM result, CommentDM dm1) {
        NotificationCenter.getInstance(currentAccount).postNotification(NotificationCenter.COMMENT_UPDATED, 0, dm1);
        MomentsProtoController.Companion.getInstance2(currentAccount).applyComment(result, dm1);
        updateLikeState(result, true);
        return null;
    }

    /**
     * Passed to publishComment as its second callback; it only announces the comment with
     * COMMENT_UPDATED and code 0.
     */
    private Unit deleteComment(CommentDM comment) {
        NotificationCenter.getInstance(currentAccount).postNotification(NotificationCenter.COMMENT_UPDATED, 0, comment);
        return null;
    }

    /**
     * Error callback for retryTask that returns without touching the UI.
     */
    private static Unit onError(Exception e) {
        return null;
    }

    /**
     * Success callback for retryTask that returns without touching the UI.
     */
    private static Unit onSuccess() {
        return null;
    }

    /**
     * Error callback for publishComment; a failed like post changes nothing on screen.
     */
    private static Unit onPostError(Exception e) {
        return null;
    }

    /**
     * Branches on the moment's current like flag. A moment not yet liked publishes a new comment
     * with the argument 1; an already liked one looks up the user's own like comment. If
     * takeOwnLikeComment returns null, nothing is sent and the animation stays as it is.
     */
    private void onLikeClicked(MomentDM result, View it) {
        if (!result.isUpvote()) {
            MomentsProtoController.Companion.getInstance2(currentAccount).publishComment(result, 1, (CommentDM dm1) -> onCommentPosted(result, dm1), (dm) -> deleteComment(dm), MomentActionBar::onPostError,
                    false);
        } else {
            MomentsProtoController.Companion companion = MomentsProtoController.Companion;
            CommentDM comment = companion.getInstance2(currentAccount).takeOwnLikeComment(result);
            if (comment != null) {
                // Code 1 with the moment id is posted before retryTask starts, so listeners hear
                // of the withdrawal without waiting for its callbacks.
                NotificationCenter.getInstance(currentAccount).postNotification(NotificationCenter.COMMENT_UPDATED, 1, result.getMid());
                companion.getInstance2(currentAccount).retryTask(result.getMid(), comment.getAid(), result.getUid(), 2, comment.getTaskId(),
                        MomentActionBar::onSuccess, (Exception exception) -> onError(exception));
                // Animated from the moment as it stands after takeOwnLikeComment.
                updateLikeState(result, true);
            }
        }
    }

    private void updateCommentCount(MomentDM result) {
        // Counts only getTextComments, so likes are not part of this number.
        String commentCountStr = formatCount(result.getTextComments().size());
        commentCountView.setNumber(commentCountStr,false,false);
    }

    private void updateLikeState(MomentDM result, boolean animated) {
        // A running animation is cancelled first so the new speed or progress is not applied on
        // top of one still playing.
        if (likeAnimationView.isAnimating()) {
            likeAnimationView.cancelAnimation();
        }
        if (animated) {
            // Speed 1 plays the like animation forward when liked; -1 plays it in reverse when
            // not.
            likeAnimationView.setSpeed(result.isUpvote() ? 1 : -1);
            likeAnimationView.playAnimation();
        } else {
            // Without animation the view jumps to the last frame when liked or the first frame
            // when not; bindMoment uses this to show the saved state.
            likeAnimationView.setProgress(result.isUpvote() ? 1 : 0);
        }

        String likeCountStr = formatCount(result.upvoteList().size());

        // formatCount blanks a zero, so a moment with no likes shows no number.
        likeCountView.setNumber(likeCountStr,animated,!result.isUpvote());
    }

    public void setJumpToDetailListener(JumpToDetailListener jumpToDetailListener) {
        this.jumpToDetailListener = jumpToDetailListener;
    }

    /**
     * Can be called again on the same bar: the like-row listener is replaced by one bound to the
     * new moment, and the state is set without animation.
     */
    public void bindMoment(MomentDM result) {
        updateLikeState(result, false);
        likeRow.setOnClickListener(it -> this.onLikeClicked(result, it));
        updateCommentCount(result);
        contentTextView.setText(result.getText());
    }
}
