/*
 * A moment row with a left column 76 wide that holds a title, and a gray right panel. The panel
 * stacks a share caption above a 45-square thumbnail with up to two lines of text beside it. The
 * text setters pass their strings through EmojiUtils.replaceEmoji, then hand the current global
 * emoji setting to the view before refreshing it. Images are set either directly as a bitmap or
 * through Glide with center-crop and full disk caching. Taps on the gray panel are forwarded to
 * the ClickDelegate when one is set.
 */
package org.welnovel.ui.moment.cells;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.EmojiUtils;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.moment.componets.EmojiTextView;
import org.welnovel.ui.moment.view.MomentTextView;

public class MomentTextImageCell extends FrameLayout {

    private final ImageView image;
    private final EmojiTextView contentText;
    private final EmojiTextView shareText;
    private final LinearLayout contentLayout;
    private final FrameLayout imageContainer;
    private final MomentTextView titleText;
    /**
     * Null until setDelegate is called; panel taps are ignored until then.
     */
    private ClickDelegate delegate;

    private Context context;

    public MomentTextImageCell(@NonNull Context context) {
        super(context);
        this.context = context;

        FrameLayout container = new FrameLayout(context);
        addView(container, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // 左边部分
        FrameLayout leftLayout = new FrameLayout(context);
        // The left column is a fixed 76 wide, and the right panel starts with a left margin of 76
        // so the two meet without overlapping.
        container.addView(leftLayout, LayoutHelper.createFrame(76, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.LEFT));

        titleText = new MomentTextView(context);
        leftLayout.addView(titleText, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0));
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextColor(Theme2.getColor("moment_blackTextColor"));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.px28));

        // 右边
        LinearLayout contentParent = new LinearLayout(context);
        // Margins of 7 at the top and bottom and 13 on the right inset the gray panel from the
        // cell edges.
        container.addView(contentParent, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL, 76, 7, 13, 7));
        contentParent.setOrientation(LinearLayout.VERTICAL);

        contentLayout = new LinearLayout(context);
        contentParent.addView(contentLayout, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 5, 0, 0, 0));
        contentLayout.setBackgroundColor(Theme2.getColor("moment_albumBackgroundGray"));
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        shareText = new EmojiTextView(context);
        contentLayout.addView(shareText, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 5, 5, 0, 0));
        shareText.setGravity(Gravity.CENTER_VERTICAL);
        shareText.setMaxLines(2);
        shareText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.px26));
        shareText.setEllipsize(TextUtils.TruncateAt.END);
        shareText.setTextColor(Theme2.getColor("moment_contentTextColor"));

        imageContainer = new FrameLayout(context);
        contentLayout.addView(imageContainer, LayoutHelper.createLinear(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL));
        // The 5dp padding on every side frames the thumbnail and its text inside the gray panel.
        imageContainer.setPadding(AndroidUtilities.dp(5), AndroidUtilities.dp(5), AndroidUtilities.dp(5), AndroidUtilities.dp(5));

        image = new ImageView(context);
        // The thumbnail is 45 wide and contentText starts at a left margin of 48, leaving a gap of
        // 3 between them.
        imageContainer.addView(image, LayoutHelper.createFrame(45, 45, Gravity.CENTER_VERTICAL));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // header_bg is shown until a setImage call replaces it.
        image.setImageResource(R.drawable.header_bg);

        contentText = new EmojiTextView(context);
        imageContainer.addView(contentText, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT, 48, 1, 0, 0));
        contentText.setMaxLines(2);
        contentText.setEllipsize(TextUtils.TruncateAt.END);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.px22));
        contentText.setTextColor(Theme2.getColor("moment_contentTextColorGray"));

        // The listener sits on the gray panel only, so taps on the left title column do not reach
        // the delegate.
        contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onClick3();
                }
            }
        });
    }

    public void setImage(Bitmap bitmap) {
        image.setImageBitmap(bitmap);
    }

    public void setContent(String content) {
        // content is dereferenced at once, so null throws. Emoji are sized to dp(14) using the
        // font metrics of Theme2.textPaint.
        CharSequence emojiText = EmojiUtils.replaceEmoji(SpannableString.valueOf(content.replace('\n', '\n')), Theme2.textPaint.getFontMetricsInt(), AndroidUtilities.dp(14), false);
        boolean enabled = EmojiUtils.isEmojiEnabled();
        contentText.setText(emojiText);
        contentText.setEmojiEnabled(enabled);
        contentText.refreshEmoji();
    }

    public void setContentVisible(boolean shown) {
        contentText.setVisibility(shown ? VISIBLE : GONE);
    }

    public void setText(SpannableStringBuilder stringBuilder) {
        // The literal text "==" is treated as a marker for an empty title; any other text is shown
        // as given.
        if (stringBuilder.toString().equals("==")) {
            titleText.setText(new SpannableStringBuilder(""));
        } else
            titleText.setText(stringBuilder);
        // refresh is called on every path, including the empty one, so the view redraws with the
        // new text.
        titleText.refresh();
    }

    public void setTitleVisible(boolean sn) {
        if (sn) {
            titleText.setVisibility(VISIBLE);
        } else {
            // INVISIBLE keeps the title's measured space, so the column layout does not shift when
            // it is hidden.
            titleText.setVisibility(INVISIBLE);
        }
    }

    public void setDelegate(ClickDelegate delegate) {
        this.delegate = delegate;
    }

    public void setImageResource(int resId) {
        // Going through Glide means a resource load replaces any Glide request still pending on
        // the same ImageView. setImage(Bitmap) bypasses Glide, so a pending load can still
        // overwrite a bitmap set that way.
        RequestOptions options = new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(getContext()).load(resId).apply(options).into(image);
    }

    public void setImageUrl(String url) {
        // The gallery background is shown until the URL finishes loading.
        RequestOptions options = new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_gallery_background);
        Glide.with(getContext()).load(url).apply(options).into(image);
    }

    public void updateTitleLayout(boolean isText, int state) {
        // 是文本
        if (isText) {
            // Only the text case changes the layout, centring the title both ways with a top
            // margin of 10. Otherwise the current params are left as they are, so a recycled row
            // keeps a text layout applied earlier.
            titleText.setLayoutParams(LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 10, 0, 0));
        }
    }

    public void setShareText(String share) {
    	// Newlines become spaces so the caption flows as one run and fills up to the two-line
    	// limit before ellipsizing.
    	CharSequence emojiText = EmojiUtils.replaceEmoji(SpannableString.valueOf(share.replace('\n', ' ')), Theme2.textPaint.getFontMetricsInt(), AndroidUtilities.dp(14), false);
        boolean enabled = EmojiUtils.isEmojiEnabled();
        shareText.setText(emojiText);
        shareText.setEmojiEnabled(enabled);
        shareText.refreshEmoji();
    }

    public void setShareTextVisible(boolean shown) {
        shareText.setVisibility(shown ? VISIBLE : GONE);
    }

    /**
     * The single callback is fired from the gray panel's click listener.
     */
    public interface ClickDelegate {
        void onClick3();
    }
}
