package org.welnovel.ui.Cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

import hppz.izmzo.tezssysh.R;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.UserConfig;
import org.welnovel.messenger.query.MediaDataController2;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.LayoutHelper;

/**
 * A sticker set in a list: its first sticker as the cover, its title and how many stickers it has
 * (with the use count the server reports for it, where there is one). Type 1 (the installed sets)
 * has an options button at the end.
 */
public class StickerSetCell extends FrameLayout {

    private final BackupImageView imageView;
    private final TextView titleView;
    private final TextView countView;
    private final ImageView optionsButton;
    private final TextView addButton;
    private final Paint dividerPaint = new Paint();
    private final int type;
    private boolean needDivider;
    private TLRPC.StickerSet stickerSet;

    public StickerSetCell(Context context, int type) {
        super(context);
        this.type = type;
        setWillNotDraw(false);

        imageView = new BackupImageView(context);
        addView(imageView, LayoutHelper.createFrame(48, 48, Gravity.START | Gravity.CENTER_VERTICAL, 15, 8, 0, 8));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setTextColor(Theme2.getColor("key_global_general_text_color"));
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(titleView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));
        countView = new TextView(context);
        countView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        countView.setTextColor(0xff787878);
        countView.setSingleLine();
        texts.addView(countView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.START, 0, 3, 0, 0));
        addView(texts, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL, 75, 0, type == 1 ? 52 : 15, 0));

        optionsButton = new ImageView(context);
        optionsButton.setScaleType(ImageView.ScaleType.CENTER);
        optionsButton.setImageResource(R.drawable.btn_more);
        optionsButton.setColorFilter(Theme2.getColor("key_dayb2b2b2_night979799"));
        optionsButton.setVisibility(type == 1 ? VISIBLE : GONE);
        addView(optionsButton, LayoutHelper.createFrame(48, 48, Gravity.END | Gravity.CENTER_VERTICAL, 0, 0, 4, 0));

        addButton = new TextView(context);
        addButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        addButton.setGravity(Gravity.CENTER);
        addButton.setPadding(AndroidUtilities.dp(12), 0, AndroidUtilities.dp(12), 0);
        addButton.setVisibility(GONE);
        addView(addButton, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, 30, Gravity.END | Gravity.CENTER_VERTICAL, 0, 0, 15, 0));

        dividerPaint.setColor(Theme2.getColor("divider_global"));
    }

    /**
     * Shows the set. divider draws a line under the row (all but the last); usages maps set ids to
     * the use count the server reports, and may be null.
     */
    public void setStickersSet(TLRPC.StickerSet set, boolean divider, HashMap<Long, TLRPC2.StickerUsage> usages) {
        stickerSet = set;
        needDivider = divider;
        if (set == null || set.set == null) {
            titleView.setText("");
            countView.setText("");
            imageView.setImageDrawable(null);
            invalidate();
            return;
        }
        titleView.setText(set.set.title != null ? set.set.title : set.set.short_name);
        int count = set.documents != null ? set.documents.size() : 0;
        String countText = LocaleController.formatPluralString("Stickers", count);
        TLRPC2.StickerUsage usage = usages != null ? usages.get(set.set.id) : null;
        if (usage != null) {
            countText += " · " + usage.amount;
        }
        countView.setText(countText);
        if (count > 0) {
            TLRPC.Document cover = set.documents.get(0);
            imageView.setAnimatedSticker(cover, "48_48", cover.thumb, cover.size);
        } else {
            imageView.setImageDrawable(null);
        }
        invalidate();
    }

    /** Shows a set of the sticker store: its title, cover and how many stickers it has. */
    public void setStickerSet(TLRPC.CoveredStickerSet set) {
        TLRPC.StickerSet info = new TLRPC.StickerSet();
        info.set = set.set;
        info.documents.addAll(set.covers);
        if (info.documents.isEmpty() && set.cover != null) {
            info.documents.add(set.cover);
        }
        setStickersSet(info, true, null);
    }

    /** Adds the use count (when known, {@code amount} >= 0) after the store set's sticker count. */
    public void setAmount(long amount, TLRPC.CoveredStickerSet set) {
        if (amount >= 0 && set != null && set.set != null) {
            countView.setText(LocaleController.formatPluralString("Stickers", set.covers.size()) + " · " + amount);
        }
    }

    public void setAddVisible(boolean visible) {
        addButton.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The add button shows Added for an installed set or one whose install is on its way. */
    public void setInstalled(long setId, boolean pending) {
        boolean installed = pending || MediaDataController2.getInstance(UserConfig.selectedAccount).isStickerSetInstalled(setId);
        addButton.setText(LocaleController.getString(installed ? "Added" : "Add", installed ? R.string.Added : R.string.Add));
        addButton.setTextColor(installed ? 0xff787878 : 0xff3d8aff);
        addButton.setEnabled(!installed);
    }

    public void setOnAddClickListener(OnClickListener listener) {
        addButton.setOnClickListener(listener);
    }

    public TLRPC.StickerSet getStickersSet() {
        return stickerSet;
    }

    /** What the options button at the end of the row does (type 1 only). */
    public void setOnOptionsClick(OnClickListener listener) {
        optionsButton.setOnClickListener(listener);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (needDivider) {
            canvas.drawLine(AndroidUtilities.dp(75), getHeight() - 1, getWidth(), getHeight() - 1, dividerPaint);
        }
    }
}
