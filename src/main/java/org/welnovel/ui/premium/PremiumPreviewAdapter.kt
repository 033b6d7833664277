/*
 * Feeds a RecyclerView one FeatureCell row per entry of previewView.features, with a single view
 * type. The adapter keeps no copy of the list: it reads features again for every count and bind.
 * So a change to that list shows only after the adapter is notified, as RecyclerView requires.
 * Holders are anonymous ViewHolders, and binding casts itemView back to FeatureCell.
 */
package org.welnovel.ui.premium

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.ui.ActionBar.Theme2 as Theme
import org.welnovel.ui.components.LayoutHelper

/**
 * The feature list of the premium preview: one row per entry of the view's features, with the
 * feature's icon, title and hint, and for a limit the free value against the premium one.
 */
class PremiumPreviewAdapter(private val context: Context, private val previewView: PremiumPreviewView) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Lays out three layers inside a frame with 16 dp side padding: a 28 dp icon at the start, a
     * text column inset 40 dp from the start and 90 dp from the end, and a value column at the
     * end. Each value is capped at 86 dp, so the value column fits in the 90 dp the texts leave,
     * with about 4 dp to spare.
     */
    private class FeatureCell(context: Context) : FrameLayout(context) {
        val iconView = ImageView(context)
        val titleView = TextView(context)
        val hintView = TextView(context)
        val defaultView = TextView(context)
        val premiumView = TextView(context)

        init {
            setPadding(AndroidUtilities.dp(16f), AndroidUtilities.dp(12f), AndroidUtilities.dp(16f), AndroidUtilities.dp(12f))
            iconView.scaleType = ImageView.ScaleType.CENTER_INSIDE
            // With a 28 dp icon and the texts starting at 40 dp, 12 dp separates the icon from the
            // title.
            addView(iconView, LayoutHelper.createFrame(28, 28f, Gravity.START or Gravity.CENTER_VERTICAL))

            val texts = LinearLayout(context)
            texts.orientation = LinearLayout.VERTICAL
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            titleView.setTextColor(Theme.getColor(Theme.key_titleText))
            // One line, cut with an ellipsis at the end, so a long title cannot make the row
            // taller.
            titleView.setSingleLine()
            titleView.ellipsize = TextUtils.TruncateAt.END
            texts.addView(titleView, LayoutHelper.createLinear(-2, -2))
            hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            hintView.setTextColor(Theme.getColor(Theme.key_sectionText))
            texts.addView(hintView, LayoutHelper.createLinear(-2, -2, Gravity.START, 0, 2, 0, 0))
            addView(texts, LayoutHelper.createFrame(-1, -2f, Gravity.START or Gravity.CENTER_VERTICAL, 40f, 0f, 90f, 0f))

            val values = LinearLayout(context)
            // The two values stand one over the other in the 90 dp the texts leave: side by side, long ones ran over the title.
            values.orientation = LinearLayout.VERTICAL
            values.gravity = Gravity.END
            // This cap is what keeps a long value within the 90 dp reserved at the end; without it
            // the value would run under the title.
            defaultView.maxWidth = AndroidUtilities.dp(86f)
            defaultView.gravity = Gravity.END
            premiumView.maxWidth = AndroidUtilities.dp(86f)
            premiumView.gravity = Gravity.END
            defaultView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            defaultView.setTextColor(Theme.getColor(Theme.key_sectionText))
            values.addView(defaultView, LayoutHelper.createLinear(-2, -2))
            premiumView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            // The premium value uses a fixed accent colour rather than a theme key, so it looks
            // the same in every theme.
            premiumView.setTextColor(android.graphics.Color.parseColor("#827EF7"))
            values.addView(premiumView, LayoutHelper.createLinear(-2, -2, Gravity.END, 0, 2, 0, 0))
            addView(values, LayoutHelper.createFrame(-2, -2f, Gravity.END or Gravity.CENTER_VERTICAL))
        }

        fun bind(feature: PremiumFeature) {
            iconView.setImageResource(feature.icon)
            titleView.text = feature.title
            hintView.text = feature.hint
            // GONE removes the hint's space too, so the shorter text column stays vertically
            // centred against the icon.
            hintView.visibility = if (feature.hint.isEmpty()) GONE else VISIBLE
            defaultView.text = feature.defaultValue
            premiumView.text = feature.premiumValue
            // Cells are reused between features, so both visibilities are set on every bind. A
            // premium-only feature, with both values empty, hides them both.
            val hasValues = feature.hasValues()
            defaultView.visibility = if (hasValues) VISIBLE else GONE
            premiumView.visibility = if (hasValues) VISIBLE else GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val cell = FeatureCell(context)
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each row spans the list's width and is
        // as tall as its content.
        cell.layoutParams = RecyclerView.LayoutParams(-1, -2)
        return object : RecyclerView.ViewHolder(cell) {}
    }

    /**
     * The position indexes features directly, the same list getItemCount measures.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as FeatureCell).bind(previewView.features[position])
    }

    override fun getItemCount(): Int = previewView.features.size
}
