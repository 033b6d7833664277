/*
 * Shows a collapsible tip panel for a MessageTip inside a FrameLayout. setMsgTip resets the panel
 * and flags, parses the tip's meta JSON into MetaData, and then runs bindMeta, updateState and
 * updateVisibility; for status 2 it also starts a countdown through showTip. Three click handlers
 * wired in init switch between collapsed, tip-expanded and detail-expanded layouts, tracked by the
 * boolean fields, and report the new height to OnOffsetListener. The returned timer lets the
 * caller stop the running countdown.
 */
package org.welnovel.ui.myviews

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.potato.messenger.R
import com.blankj.utilcode.util.GsonUtils
import java.util.Locale
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.MetaData
import org.welnovel.messenger.UserConfig
import org.welnovel.messenger.databinding.DragWindowViewBinding
import org.welnovel.tgnet.ConnectionsManager
import org.welnovel.tgnet.TLRPC.MessageTip
import org.welnovel.tgnet.TLRPC.PhotoSize
import org.welnovel.tgnet.TLRPC.SvgPhotoSize
import org.welnovel.ui.ActionBar.Theme2

class DragWindowView constructor(
    context: Context
) : FrameLayout(context) {

    /**
     * Inflated with attachToRoot set, so the layout's root is added as a child of this
     * FrameLayout.
     */
    private val binding: DragWindowViewBinding =
        DragWindowViewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Called only on the two expanding paths (toggleTip and toggleDetails); collapsing reports
     * nothing.
     */
    var listener: OnOffsetListener? = null
    /**
     * Holds the last timer made by startCountdown; it is cancelled before a new one starts and in
     * setMsgTip.
     */
    private var timer: CountDownTimer? = null

    /**
     * Set only after setMsgTip parses meta; toggleTip reads it to decide whether to show the
     * periods row.
     */
    private var hasMeta = false
    /**
     * True while linerLottery is hidden, so the next tvHistoryLottery click shows it.
     */
    private var detailVisible = true
    /**
     * True while the next linerNotExpand click may expand relatExpand; expanding clears it and
     * collapsing sets it again.
     */
    private var tipVisible = true
    /**
     * Cleared by updateVisibility when both images are SvgPhotoSize; toggleTip then leaves
     * tvFrontData visible.
     */
    private var showSecondary = true
    /**
     * Pixel height of the second image from bindMeta; setMsgTip does not reset it, so a tip
     * without images keeps the previous value.
     */
    private var expandedHeight = 0

    companion object {
        const val STATE_LOADING = 0
        const val STATE_BETTING = 1
        const val STATE_SEALED = 2
        const val STATE_SEALED_ALT = 3
        const val STATE_OPENED = 4
        val tag: String = "DragWindowView"
    }

    init {
        binding.apply {
            // The background is chosen once, from the theme active at construction.
            linerLottery.setBackgroundResource(
                if (Theme2.isDarkTheme()) R.drawable.message_tip_bg_dark else R.drawable.message_tip_bg
            )
            imgLeftArrow.setImageDrawable(Theme2.leftArrowDrawable)

            linerNotExpand.setOnClickListener {
                toggleTip(this@DragWindowView)
            }

            linerExpand.setOnClickListener {
                resetPanel(this@DragWindowView)
            }

            tvHistoryLottery.setOnClickListener {
                toggleDetails(this@DragWindowView)
            }
        }
    }

    /**
     * Expands only if tipVisible is set and relatExpand is GONE; any other combination falls to
     * the collapse branch.
     */
    private fun toggleTip(view: DragWindowView) {
        if (view.tipVisible && binding.relatExpand?.visibility == GONE) {
            binding.apply {
                relatExpand?.visibility = VISIBLE
                shadowNotExpands?.visibility = GONE
            }
            view.tipVisible = false

            if (view.hasMeta) {
                binding.relatPeriods?.visibility = VISIBLE
                if (view.showSecondary) {
                    binding.tvFrontData?.visibility = GONE
                }
                binding.tvNotData?.visibility = GONE
            }

            // Reports 135dp converted by AndroidUtilities.dpHeight as the new offset.
            view.listener?.onOffsetChanged(AndroidUtilities.dpHeight(135f))
        } else {
            binding.relatExpand?.visibility = GONE
            view.tipVisible = true
        }
    }

    /**
     * Acts only while the shadow is hidden, then hides both sections and restores both flags and
     * the down arrow. It reports no offset.
     */
    private fun resetPanel(view: DragWindowView) {
        if (binding.shadowNotExpands?.visibility == GONE) {
            binding.shadowNotExpands?.visibility = VISIBLE

            binding.apply {
                relatExpand?.visibility = GONE
                linerLottery?.visibility = GONE
            }

            view.detailVisible = true
            view.tipVisible = true

            // 更新箭头方向
            binding.tvHistoryLottery?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0, 0, R.drawable.icon_ariview_arrow_down, 0
            )
        }
    }

    /**
     * The detail offset adds the second image's height, for example dpHeight(145) plus an
     * expandedHeight of 300 px.
     */
    private fun toggleDetails(view: DragWindowView) {
        if (view.detailVisible) {
            binding.linerLottery?.visibility = VISIBLE
            view.detailVisible = false
            binding.tvHistoryLottery?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0, 0, R.drawable.icon_ariview_arrow_up, 0
            )
            view.listener?.onOffsetChanged(
                AndroidUtilities.dpHeight(145f) + view.expandedHeight
            )
        } else {
            binding.linerLottery?.visibility = GONE
            binding.tvHistoryLottery?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0, 0, R.drawable.icon_ariview_arrow_down, 0
            )
            view.detailVisible = true
        }
    }

    /**
     * Picks a text color, a background color string and a label for each state; 2 and 3 share one
     * style. Unknown values reuse the loading background and keep the themed text color.
     */
    private fun updateState(state: Int = STATE_LOADING) {
        // Both backgrounds must be GradientDrawable instances for the casts and setColor calls
        // below.
        val drawable = binding.linerNotExpand?.background as GradientDrawable
        val gradientDrawable = binding.tvBetStatus?.background as GradientDrawable
        var textColor = Theme2.getColor(Theme2.key_tipStatusText)
        var bgColor: String
        var desc: String

        when (state) {
            0 -> {
                textColor = Theme2.getColor(Theme2.key_tipStatusText)
                bgColor = "#FF2EB7F0"
                desc = "数据\n获取中"
            }
            1 -> {
                textColor = Color.parseColor("#FF19B370")
                bgColor = "#D7FFEE"
                desc = "下注中"
            }
            2, 3 -> {
                textColor = Color.parseColor("#FFE83F58")
                bgColor = "#FFD9DE"
                desc = "封盘"
            }
            4 -> {
                textColor = Color.parseColor("#007EE5")
                bgColor = "#C3F1FF"
                desc = "开奖"
            }
            else -> {
                bgColor = "#FF2EB7F0"
                desc = "数据获取中"
            }
        }

        // This overwrites tvMsg text and color, including any text showTip set just before in
        // setMsgTip, until the countdown callback writes again.
        binding.tvMsg.setTextColor(textColor)
        drawable.setColor(Color.parseColor(bgColor))
        binding.tvMsg.text = desc
        binding.tvBetStatus.setTextColor(textColor)
        // For state 4, tvBetStatus shows a different fixed label than tvMsg.
        binding.tvBetStatus.text = if (desc == "开奖") "已开奖" else desc
        gradientDrawable.setColor(Color.parseColor(bgColor))
    }

    /**
     * Zero starts nothing and keeps the old timer; any nonzero value, negative included, is
     * treated as seconds and multiplied by 1000.
     */
    private fun startCountdown(remainingTime: Long = 0L, countdown: (Long) -> Unit) {
        if (remainingTime != 0L) {
            timer?.cancel()
            timer = TipCountDownTimer(countdown, remainingTime * 1000).start()
        }
    }

    /**
     * Subtracts the account's current server time from endDate; a null endDate gives 0, which
     * means no countdown.
     */
    private fun getRemainingTime(endDate: Long?): Long {
        return endDate?.let {
            val serverTime = ConnectionsManager.getInstance(UserConfig.selectedAccount).getCurrentTime()
            (it - serverTime)
        } ?: 0L
    }

    /**
     * Scales each image to a 250dp width while keeping its aspect ratio. For example, a 500x300
     * source at a width of 750 px gets 750*300/500 = 450 px, and the image key becomes "750_450".
     */
    private fun bindMeta(meta: MetaData, gifs: ArrayList<PhotoSize>?) {
        binding.tvPeriod.text = meta.title
        binding.tvBetNumber.text = "下注人数：${meta.count}"

        if (gifs != null) {
            val screenSize = AndroidUtilities.displaySize
            val screenWidth = screenSize.x
            val screenHeight = screenSize.y
            val contentWidth = AndroidUtilities.dp(250f)
            // A non-null list must hold at least two entries, since indexes 0 and 1 are read.
            val first = gifs[0]
            val firstHeight = 1f * first.height / first.width * contentWidth

            with(binding.imgSvg.layoutParams) {
                width = contentWidth
                height = firstHeight.toInt()
                binding.imgSvg.layoutParams = this
                binding.imgSvg.imageReceiver?.setImage(
                    first,
                    String.format(Locale.US, "%d_%d", contentWidth, firstHeight.toInt())
                )
            }

            val second = gifs[1]

            with(binding.imgSvgLottery.layoutParams) {
                val secondHeight = 1f * second.height / second.width * contentWidth
                width = contentWidth
                height = secondHeight.toInt()
                // This value is added to the offset in toggleDetails.
                expandedHeight = height
                binding.imgSvgLottery.layoutParams = this
                binding.imgSvgLottery.imageReceiver?.setImage(
                    second,
                    String.format(Locale.US, "%d_%d", contentWidth, height)
                )
            }
        }
    }

    /**
     * Uses the localized sealing title and starts a countdown only when the truncated time is
     * nonzero; otherwise it shows the bare title once.
     */
    private fun showTip(remainingTime: Long = 0L) {
        val tip = LocaleController.getString(
            "sealingDisc", R.string.sealingDisc
        )
        binding.tvMsg.setTextColor(Theme2.getColor("key_profile_nickname"))

        if (remainingTime.toInt() != 0) {
            startCountdown(remainingTime) { seconds ->
                setTipText(tip, seconds)
            }
        } else {
            setTipText(tip, 0)
        }
    }

    /**
     * tvMsg puts the seconds on a new line, while tvBetStatus separates them with a tab. The span
     * covers characters 0 to 2 of the combined text.
     */
    private fun setTipText(title: String, countdown: Long) {
        val tipText = StringBuilder().append(title).append(
            if (countdown.toInt() != 0) "\n$countdown" + "s" else ""
        ).toString()

        val spannableString = SpannableString(tipText).apply {
            if (countdown.toInt() != 0) {
                setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF323232")),
                    0, 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
            }
        }
        binding.tvMsg?.text = spannableString
        binding.tvBetStatus?.text = StringBuilder().append(title).append(
            if (countdown.toInt() != 0) "\t$countdown" + "s" else ""
        ).toString()
    }

    /**
     * State 0 shows only the no-data view. Other states choose a layout by which of the two images
     * are SvgPhotoSize.
     */
    private fun updateVisibility(gifs: ArrayList<PhotoSize>?, state: Int = STATE_LOADING) {

        if (state == 0) {
            binding.linerLottery?.visibility = GONE
            binding.tvHistoryLottery?.visibility =GONE
            binding.relatPeriods?.visibility = GONE
            binding.tvNotData?.visibility = VISIBLE
        }else{
            // When gifs is null neither check matches, so the last branch runs.
            if (gifs?.get(0) is SvgPhotoSize && gifs?.get(1) is SvgPhotoSize) {
                binding.tvNotData?.visibility = GONE
                binding.tvHistoryLottery?.visibility = INVISIBLE
                binding.imgSvg?.visibility = GONE
                binding.linerLottery?.visibility = GONE
                binding.tvFrontData?.visibility = VISIBLE
                binding.relatPeriods?.visibility = VISIBLE

                // toggleTip reads this flag and keeps tvFrontData visible.
                showSecondary = false
            } else if (gifs?.get(1) is SvgPhotoSize) {

                binding.tvHistoryLottery?.visibility = INVISIBLE
                binding.relatPeriods?.visibility = VISIBLE
                binding.linerLottery?.visibility = GONE
                binding.tvNotData?.visibility = GONE
                binding.tvFrontData?.visibility = GONE
                binding.imgSvg?.visibility = VISIBLE

            } else {
                binding.apply {
                    tvHistoryLottery?.visibility = VISIBLE
                    relatPeriods?.visibility = VISIBLE
                    tvFrontData?.visibility = GONE
                    tvNotData?.visibility = GONE
                    imgSvg?.visibility = VISIBLE
                }
            }
        }

    }

    /**
     * Resets the panel to the tip-expanded layout and the flags to their start values before
     * binding the new tip.
     */
    fun setMsgTip(msgTip: MessageTip?): CountDownTimer? {
        binding.apply {
            shadowNotExpands?.visibility = GONE
            relatExpand?.visibility = VISIBLE
            linerLottery?.visibility = GONE
            tvHistoryLottery?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0, 0, R.drawable.icon_ariview_arrow_down, 0
            )
        }
        detailVisible = true
        tipVisible = true
        hasMeta = false
        showSecondary = true
        // The old timer's finish callback runs before it is cancelled.
        timer?.onFinish()
        timer?.cancel()

        val tipAction = msgTip?.tipAction

        // Missing meta, including a null tip, shows the loading style and the no-data view.
        if (tipAction?.meta == null) {
            updateState(state =  STATE_LOADING)
            updateVisibility(tipAction?.svgs,  STATE_LOADING)
        } else {
            val meta = GsonUtils.fromJson(tipAction.meta.data, MetaData::class.java)
            // Status 2 starts the seal countdown before updateState restyles the views.
            if (meta.statu == 2) {
                val endDate = meta.end_date
                val remainingTime = getRemainingTime(endDate)
                showTip(remainingTime)
            }

            hasMeta = true
            bindMeta(meta, tipAction.svgs)
            updateState(meta.statu)
            updateVisibility(tipAction.svgs, meta.statu)
        }

        // If no new countdown started, this is the earlier, already cancelled timer, or null.
        return timer
    }

    /**
     * Offsets are pixel values computed through AndroidUtilities.
     */
    interface OnOffsetListener {
        fun onOffsetChanged(offset: Int)
    }
}
