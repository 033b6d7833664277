/*
 * Shows a scrolling grid of recently used emoji, the colored emoji pages from EmojiData and the
 * user's non-archived sticker sets, with a title row at the start of each section, and reports
 * picks through onStickerSelectedListener. The adapter flattens the sections into one position
 * space, so a position is sorted into header, emoji or sticker by walking the per-section counts
 * that reloadEmojis sets up. A long press on an emoji cell that takes a tone opens one shared
 * PopupWindow holding a tone selector; that cell's own touch handler then moves the highlight and
 * commits the choice on release. The adapter stays empty until onSizeChanged sets the grid spans
 * and calls reloadEmojis, and onScrolled turns the first visible row into a page number.
 */
package org.welnovel.ui.myviews

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.Emoji
import org.welnovel.messenger.EmojiData
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.UserConfig
import org.welnovel.messenger.query.MediaDataController2
import org.welnovel.tgnet.TLRPC
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.Cells.StickerEmojiCell

class EmojiPanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * The span count given in init is replaced in onSizeChanged once the width is known.
     */
    private val gridLayoutManager: GridLayoutManager
    private val emojiAdapter: EmojiAdapter
    private val skinToneView: SkinToneSelectorView
    /**
     * Scratch buffer for getLocationOnScreen, shared by the long-press handler and the touch
     * handler; each call overwrites it, so a value must be read before the next call.
     */
    private val screenLocation = IntArray(2)
    private val popupWindow: PopupWindow
    /**
     * Flat list of the documents of every shown sticker set, in set order; sticker cells index
     * into it by position.
     */
    private val stickerList: ArrayList<TLRPC.Document> = ArrayList()
    /**
     * Maps a section index, numbered the same way as in getSectionItemCount, to that sticker set's
     * documents; its size is the number of sticker sections.
     */
    private val stickersByPage: MutableMap<Int, ArrayList<TLRPC.Document>> = hashMapOf()

    /**
     * 计算 每一个emoji的尺寸
     */
    private fun computeEmojiSize(): Int
            = AndroidUtilities.dp(if (AndroidUtilities.isTablet()) {
        // Also sets the cell width inside the tone popup and the step that onTouchEvent uses to
        // turn a touch x into a tone.
        40.0f
    } else {
        32.0f
    })


    /**
     * 计算 每一列的宽度
     */
    private fun computeColumnWidth(): Int
            = AndroidUtilities.dp(if (AndroidUtilities.isTablet()) {
        60.0f
    } else {
        50.0f
    })

    /**
     * 计算pop的高度
     */
    private fun computePopupHeight(): Int
            = AndroidUtilities.dp(if (AndroidUtilities.isTablet()) {
        64.0f
    } else {
        56.0f
    })

    /**
     * 计算pop的宽度
     */
    private fun computePopupWidth(): Int
            = AndroidUtilities.dp((((if (AndroidUtilities.isTablet()) {
        // Six tone cells plus gaps and margins: on a phone (32 * 6 + 10) + 20 = 222 dp, on a
        // tablet 270 dp.
        40
    } else {
        32
    }) * 6) + 10) + 20.0f)

    private fun computeStickerColumnWidth(): Int {

        // Width of a sticker column; onSizeChanged combines it with computeColumnWidth to build
        // the grid spans.
        return AndroidUtilities.dp(if (AndroidUtilities.isTablet()) {
            90.0f
        } else {
            82.0f
        })
    }


    /**
     * section:分段
     */
    fun scrollToSection(section: Int) {
        // Callers number sections as if the recent section always exists, so section 1 is the
        // first colored page; without recent emoji the index is shifted down by one to match the
        // adapter. onScrolled applies the reverse shift.
        val sectionStartPosition = this.emojiAdapter.getSectionStartPosition(
            if (!this.emojiAdapter.hasRecentEmojis()) {
                section - 1
            } else {
                section
            }
        )
        // An out-of-range section gives -1 and scrolls to the top; otherwise the start is clamped
        // to the last item and placed at the top edge with no offset.
        this.gridLayoutManager.scrollToPositionWithOffset(
            if (sectionStartPosition < 0) {
                0
            } else if (sectionStartPosition >= this.emojiAdapter.itemCount - 1) {
                this.emojiAdapter.itemCount - 1
            } else {
                sectionStartPosition
            }, 0
        )
    }

    /**
     * Receives the section of the first visible row, numbered with the recent section always
     * counted (see onScrolled).
     */
    var onPageChangeListener: ((Int) -> Unit)? = null

    /**
     * Receives the code returned by Emoji.fixEmoji for emoji picks, or the TLRPC.Document for
     * sticker picks, hence the Any type.
     */
    var onStickerSelectedListener: ((Any) -> Unit)? = null

    /**
     * Set by reloadEmojis to one past the first sticker header; positions at or above it that are
     * not headers are sticker cells.
     */
    private var stickersStartPosition = 0 // 贴纸条目在列表中开始的位置

    /**
     * Popup content: a background with an arrow pointing at the pressed cell and six variants of
     * its emoji in a row, index 0 plain and 1 to 5 with a tone string added; selectedTone marks
     * the highlighted variant.
     */
    private inner class SkinToneSelectorView(context: Context?) : View(context) {
        private val paint: Paint
        private val highlightRect: RectF
        var emoji: String? = null
            private set
        private val backgroundDrawable: Drawable
        /**
         * Redraws only when the value actually changes, so move events that stay on the same cell
         * trigger no redraw.
         */
        var selectedTone: Int = 0
            set(value) {
                if (field != value) {
                    field = value
                    invalidate()
                }
            }
        private val arrowDrawable: Drawable
        /**
         * X of the arrow's centre inside the popup, in pixels, set by setEmojiWithOffset.
         */
        private var offset: Int = 0

        init {
            this.paint = Paint(Paint.ANTI_ALIAS_FLAG)
            this.highlightRect = RectF()
            this.backgroundDrawable = resources.getDrawable(R.drawable.stickers_back_all)
            this.arrowDrawable = resources.getDrawable(R.drawable.stickers_back_arrow)
        }

        /**
         * Must be called before the popup is shown so that the arrow and variants are drawn for
         * the pressed cell; it also sets the color onDraw uses for the highlight.
         */
        fun setEmojiWithOffset(str: String?, offset: Int) {
            this.emoji = str
            this.offset = offset
            this.paint.color = 788529152
            invalidate()
        }

        protected override fun onDraw(canvas: Canvas) {
            this.backgroundDrawable.setBounds(
                0,
                0,
                measuredWidth,
                AndroidUtilities.dp(if (AndroidUtilities.isTablet()) 60.0f else 52.0f)
            )
            this.backgroundDrawable.draw(canvas)
            // The arrow is 18 dp wide, centred on offset, and starts 4.5 dp above the background's
            // bottom edge, reaching 8 dp down so that it crosses that edge.
            this.arrowDrawable.setBounds(
                this.offset - AndroidUtilities.dp(9.0f),
                AndroidUtilities.dp(if (AndroidUtilities.isTablet()) 55.5f else 47.5f),
                this.offset + AndroidUtilities.dp(9.0f),
                AndroidUtilities.dp((if (AndroidUtilities.isTablet()) 55.5f else 47.5f) + 8)
            )
            this.arrowDrawable.draw(canvas)
            // Only the frame is drawn until an emoji has been set.
            if (!(this.emoji == null)) {
                for (a in 0..5) {
                    // Cell a starts at size * a + (4a + 5) dp; on a phone cell 2 starts at 64 + 13
                    // = 77 dp, giving a 5 dp lead and 4 dp gaps, which onTouchEvent inverts to
                    // find the touched tone.
                    val drawable: Drawable?
                    val xOffset =
                        (computeEmojiSize() * a) + AndroidUtilities.dp(((a * 4) + 5).toFloat())
                    val yOffset = AndroidUtilities.dp(9.0f)
                    // The highlight reaches 3.5 dp above and 3 dp below the cell, with 4 dp
                    // corners.
                    if (this.selectedTone == a) {
                        this.highlightRect.set(
                            xOffset.toFloat(),
                            (yOffset - AndroidUtilities.dpf2(3.5f).toInt()).toFloat(),
                            (xOffset + computeEmojiSize()).toFloat(),
                            (yOffset + (computeEmojiSize() + AndroidUtilities.dp(3.0f))).toFloat()
                        )
                        canvas.drawRoundRect(
                            this.highlightRect,
                            AndroidUtilities.dp(4.0f).toFloat(),
                            AndroidUtilities.dp(4.0f).toFloat(),
                            this.paint
                        )
                    }
                    var emoji = this.emoji
                    // Variant 0 is the bare emoji; 1 to 5 each add their tone string through
                    // Emoji.addColorToCode, in the same order the long-press handler and
                    // onTouchEvent use.
                    if (a != 0) {
                        val tone = when (a) {
                            1 -> "\ud83c\udffb"
                            2 -> "\ud83c\udffc"
                            3 -> "\ud83c\udffd"
                            4 -> "\ud83c\udffe"
                            5 -> "\ud83c\udfff"
                            else -> ""
                        }
                        emoji = Emoji.addColorToCode(emoji, tone)
                    }
                    drawable = Emoji.getEmojiBigDrawable(emoji)
                    // A code with no big drawable leaves its cell blank, but the cell can still be
                    // selected by touch position.
                    if (!(drawable == null)) {
                        drawable.setBounds(
                            xOffset,
                            yOffset,
                            xOffset + computeEmojiSize(),
                            yOffset + computeEmojiSize()
                        )
                        drawable.draw(canvas)
                    }
                }
            }
        }
    }

    /**
     * One emoji cell; its tag holds the bare emoji code without a tone, which every handler reads
     * back as a String.
     */
    private inner class EmojiImageView(context: Context) : AppCompatImageView(context) {
        /**
         * 最近使用的emoji为true，不再叠加已保存的肤色
         */
        var isPlainEmoji: Boolean = false
        /**
         * True from a successful long press until the finger lifts or the gesture is cancelled;
         * while it is set, onTouchEvent drives the tone selector.
         */
        private var isSelecting: Boolean = false
        /**
         * Last touch point, kept by onTouchEvent because the long-click callback receives no
         * MotionEvent.
         */
        private var lastX: Float = 0.0f
        private var lastY: Float = 0.0f
        /**
         * Touch point at the long press; -10000 marks that the finger has already moved past the
         * slop distance.
         */
        private var longPressStartX: Float = 0.0f
        private var longPressStartY: Float = 0.0f


        init {
            // A plain tap picks the shown emoji, with the saved tone added unless isPlainEmoji is
            // set.
            setOnClickListener {
                selectEmoji(null)
            }
            setOnLongClickListener { view : View ->
                if (!EmojiData.coloredEmojis.contains(view.tag as String)) {
                    return@setOnLongClickListener false
                }
                this@EmojiImageView.isSelecting = true
                this@EmojiImageView.longPressStartX = this@EmojiImageView.lastX
                this@EmojiImageView.longPressStartY = this@EmojiImageView.lastY
                // Preselects the saved tone for this emoji, or the plain variant when none is
                // saved; a saved string outside the five keeps the previous selection.
                val skinTone =
                    Emoji.emojiColor[UserConfig.selectedAccount][view.tag as String]
                if (skinTone != null) {
                    when (skinTone) {
                        "\ud83c\udffb" -> this@EmojiPanelView.skinToneView.selectedTone = 1
                        "\ud83c\udffc" -> this@EmojiPanelView.skinToneView.selectedTone = 2
                        "\ud83c\udffd" -> this@EmojiPanelView.skinToneView.selectedTone = 3
                        "\ud83c\udffe" -> this@EmojiPanelView.skinToneView.selectedTone = 4
                        "\ud83c\udfff" -> this@EmojiPanelView.skinToneView.selectedTone = 5
                        else -> {
                        }
                    }
                } else {
                    this@EmojiPanelView.skinToneView.selectedTone = 0
                }
                view.getLocationOnScreen(this@EmojiPanelView.screenLocation)
                // How far left of the cell the popup starts, so that the selected variant sits
                // over the pressed cell: on a phone with tone 2 it is 64 dp + (8 − 1) dp = 71 dp.
                var offsetTotal = (this@EmojiPanelView.computeEmojiSize() * this@EmojiPanelView.skinToneView.selectedTone) + AndroidUtilities.dp(
                    ((this@EmojiPanelView.skinToneView.selectedTone * 4) - (if (!AndroidUtilities.isTablet()) 1 else 5)).toFloat()
                )
                // Keeps the popup 5 dp inside the screen: if its left edge x − offsetTotal would
                // fall short of 5 dp, offsetTotal shrinks by the shortfall so the edge lands at 5
                // dp; the next branch grows it by the overflow on the right.
                if ((this@EmojiPanelView.screenLocation[0] - offsetTotal) < AndroidUtilities.dp(5.0f)) {
                    offsetTotal += this@EmojiPanelView.screenLocation[0] - offsetTotal - AndroidUtilities.dp(5.0f)
                } else if ((this@EmojiPanelView.screenLocation[0] - offsetTotal) + this@EmojiPanelView.computePopupWidth() > AndroidUtilities.displaySize.x - AndroidUtilities.dp(
                        5.0f
                    )
                ) {
                    offsetTotal += ((this@EmojiPanelView.screenLocation[0] - offsetTotal) + this@EmojiPanelView.computePopupWidth()) - (AndroidUtilities.displaySize.x - AndroidUtilities.dp(
                        5.0f
                    ))
                }
                // A cell partly scrolled above the list has a negative top; subtracting it moves
                // the popup down by that amount.
                var additionalHeight = 0
                if (view.top < 0) {
                    additionalHeight = view.top
                }
                // Because the popup starts offsetTotal left of the cell, this puts the arrow
                // centre 22 dp (30 dp on a tablet) plus half a dp into the pressed cell.
                this@EmojiPanelView.skinToneView.setEmojiWithOffset(
                    view.tag as String, AndroidUtilities.dp(if (AndroidUtilities.isTablet()) {
                        30.0f
                    } else {
                        22.0f
                    }) + offsetTotal + AndroidUtilities.dpf2(
                        0.5f
                    ).toInt()
                )
                this@EmojiPanelView.popupWindow.setFocusable(true)
                // The popup is placed above the cell: the y offset lifts it by the cell height and
                // the popup height, then lowers it by half the gap between the cell height and the
                // emoji size.
                this@EmojiPanelView.popupWindow.showAsDropDown(
                    view,
                    -offsetTotal,
                    ((-view.measuredHeight) - this@EmojiPanelView.computePopupHeight()) + ((view.measuredHeight - this@EmojiPanelView.computeEmojiSize()) / 2) - additionalHeight
                )
                // Stops the RecyclerView from turning the drag into a scroll, so move events keep
                // reaching this cell's onTouchEvent.
                view.parent.requestDisallowInterceptTouchEvent(true)
                return@setOnLongClickListener true
            }
            setBackgroundDrawable(Theme2.getSelectorDrawable(false))
            scaleType = ImageView.ScaleType.CENTER
        }

        /**
         * With null, it picks the tagged emoji, adds the saved tone unless isPlainEmoji is set,
         * records it in recent emoji and notifies the listener; with a code, it only notifies, so
         * a tone chosen on a recent cell does not add a new recent entry.
         */
        private fun selectEmoji(emoji: String?) {
            var code = emoji ?:tag as String

            val spannable :Any = SpannableStringBuilder().append(code)
            if (emoji == null){
                if (!isPlainEmoji){
                    val skinTone = Emoji.emojiColor[UserConfig.selectedAccount][code]
                    if (skinTone != null) {
                        code = Emoji.addColorToCode(code, skinTone)
                    }
                }
                Emoji.addRecentEmoji(code)
                Emoji.saveRecentEmoji()
                if (onStickerSelectedListener != null){
                    onStickerSelectedListener?.invoke(Emoji.fixEmoji(code))
                }
            }else{
                onStickerSelectedListener?.invoke(Emoji.fixEmoji(emoji))
            }
        }

        /**
         * The height is fixed at 40 dp whatever the layout params ask for; the width follows the
         * span the grid gives.
         */
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            setMeasuredDimension(
                MeasureSpec.getSize(widthMeasureSpec),
                AndroidUtilities.dp(40.0f)
            )
        }

        @SuppressLint("ClickableViewAccessibility")
        public override fun onTouchEvent(event: MotionEvent): Boolean {
            if (isSelecting) {
                // Actions 1 and 3 are MotionEvent.ACTION_UP and ACTION_CANCEL; both commit the
                // highlighted tone if the popup is still open.
                if (event.action == 1 || event.action == 3) {
                    if (popupWindow.isShowing) {
                        popupWindow.dismiss()
                        // Maps the tone index back to its tone string; 0 means the plain emoji.
                        val emoji: String? = when (skinToneView.selectedTone) {
                            1 -> "\ud83c\udffb"
                            2 -> "\ud83c\udffc"
                            3 -> "\ud83c\udffd"
                            4 -> "\ud83c\udffe"
                            5 -> "\ud83c\udfff"
                            else -> null
                        }
                        var oe = tag as String
                        // Recent cells send the toned code once without storing it. Cells on
                        // colored pages store or clear the tone for the current account, redraw
                        // with it, and then pick through selectEmoji(null), which reads the stored
                        // tone back.
                        if (isPlainEmoji){
                            if (emoji != null) {
                                selectEmoji(Emoji.addColorToCode(oe, emoji))
                            }else{
                                selectEmoji(oe)
                            }
                        }else{
                            if (emoji != null) {
                                Emoji.emojiColor[UserConfig.selectedAccount][oe] = emoji
                                oe = Emoji.addColorToCode(oe, emoji)
                            } else {
                                Emoji.emojiColor[UserConfig.selectedAccount].remove(oe)
                            }
                            setImageDrawable(Emoji.getEmojiBigDrawable(oe))
                            selectEmoji(null)
                            // Saves the per-account tone map that was changed just above.
                            Emoji.saveEmojiColors()
                        }
                    }
                    // Reset even when the popup was already dismissed, so later events return to
                    // normal handling.
                    isSelecting = false
                    longPressStartX = -10000.0f
                    longPressStartY = -10000.0f
                } else if (event.action == 2){
                    var needCheck = false
                    if (longPressStartX !=-10000.0f){
                        if (Math.abs(longPressStartX-event.x) > AndroidUtilities.getPixelsInCM(0.2f,true)
                            ||Math.abs(longPressStartY-event.y) > AndroidUtilities.getPixelsInCM(0.2f,false)
                            ){
                            needCheck = true
                            longPressStartX = -10000.0f
                            longPressStartY = -10000.0f
                        }
                    } else {
                        needCheck = true
                    }
                    if (needCheck){
                        // Converts the touch to a screen x, then measures from 3 dp inside the
                        // popup's left edge in steps of one cell plus 4 dp: on a phone at density
                        // 1, a point 80 px past that start gives 80 / 36 = 2, so tone 2; results
                        // beyond either end clamp to 0 or 5.
                        getLocationOnScreen(screenLocation)
                        val locationX = event.x + screenLocation[0]
                        skinToneView.getLocationOnScreen(screenLocation)
                        val startX = screenLocation[0] + AndroidUtilities.dp(3.0f)
                        val locationTone = (locationX - startX) / (computeEmojiSize() + AndroidUtilities.dp(4.0f))
                        var finalTone :Int =  locationTone.toInt()
                        if (finalTone < 0){
                            finalTone = 0
                        } else if (finalTone > 5){
                            finalTone = 5
                        }
                        skinToneView.selectedTone = finalTone
                    }
                }
            }
            // Recorded for every event, including those handled above, so the long-click callback
            // sees where the press is.
            lastX = event.x
            lastY = event.y
            // super still runs so that click and long-click detection keep working.
            return super.onTouchEvent(event)
        }
    }

    /**
     * Each section is one header followed by its items, so a section's size is its item count + 1.
     * Sections are numbered with recent emoji first (when present), then each
     * EmojiData.dataColored page, then each sticker set kept by reloadEmojis.
     */
    inner class EmojiAdapter : Adapter<ViewHolder>() {
        private val recentEmojis :MutableList<String> = ArrayList()
        /**
         * Nine fixed titles, the first for the recent section; reloadEmojis adds one title per
         * shown sticker set after them.
         */
        private val sectionTitles :MutableList<String> = mutableListOf(
            LocaleController.getString("FrequentlyUsed", R.string.FrequentlyUsed),
            LocaleController.getString("SmileysAndPeople", R.string.SmileysAndPeople),
            LocaleController.getString("AnimalsAndNature", R.string.AnimalsAndNature),
            LocaleController.getString("FoodAndDrink", R.string.FoodAndDrink),
            LocaleController.getString("Sport", R.string.Sport),
            LocaleController.getString("TravelAndPlaces", R.string.TravelAndPlaces),
            LocaleController.getString("Flags", R.string.Flags),
            LocaleController.getString("Symbols", R.string.Symbols),
            LocaleController.getString("Objects", R.string.Objects)
        )
        /**
         * Length of the fixed part, used to cut the old sticker titles on each reload.
         */
        private val fixedTitleCount = sectionTitles.size
        /**
         * Total rows including headers; only reloadEmojis updates it.
         */
        private var itemCount = 0

        /**
         * Titles are stored as if the recent section exists; without recent emoji, section 0 is
         * the first colored page, so the title index moves up by one. Indexes past the list give
         * an empty title.
         */
        private fun getSectionTitle(section: Int): String {
            if (section < 0) {
                return ""
            }
            if (recentEmojis.isNotEmpty() && section < sectionTitles.size) {
                return sectionTitles[section]
            }
            return if (recentEmojis.isNotEmpty() || section + 1 >= sectionTitles.size) {
                ""
            } else sectionTitles[section + 1]
        }

        /**
         * Sum of the sizes of the sections before this one; -1 for an index outside 0 until
         * getSectionCount().
         */
        fun getSectionStartPosition(section: Int): Int {
            if (section < 0 || section > getSectionCount() - 1) {
                return -1
            }
            var start = 0
            for (a in 0 until section) {
                start += getSectionItemCount(a)
            }
            return start
        }

        fun hasRecentEmojis(): Boolean {
            return this.recentEmojis.isNotEmpty()
        }

        fun reloadEmojis() {
            Emoji.loadRecentEmoji()
            this.recentEmojis.clear()
            // Copies the current account's recent emoji; every count below depends on it.
            this.recentEmojis.addAll(Emoji.recentEmoji[UserConfig.selectedAccount])
            var count = 0

            // n tracks the index of the last section counted, starting at 0 after the recent
            // section or at -1 without it, so the sticker keys follow getSectionItemCount's
            // numbering.
            var n = if (this.recentEmojis.size > 0) {
                count = this.recentEmojis.size + 1
                0
            } else {
                -1
            }
            var a = 0
            // Each colored page adds its emoji plus one header.
            while (a < EmojiData.dataColored.size) {
                count += EmojiData.dataColored[a].size + 1
                n++
                a++
            }
            stickerList.clear()
            stickersByPage.clear()
            // Drops the sticker titles from the last load so that the titles stay aligned with
            // stickersByPage.
            this.sectionTitles.subList(fixedTitleCount, this.sectionTitles.size).clear()
            val stickerSets =
                MediaDataController2.getInstance(UserConfig.selectedAccount).getStickerSets(0)
            // count is now the position of the first sticker header, so the first sticker cell is
            // the next position. For example, 3 recent emoji and two pages of 10 and 20 give 4 +
            // 11 + 21 = 36, a header at 36 and stickers from 37.
            stickersStartPosition = count + 1
            a = 0
            while (a < stickerSets.size) {
                val pack = stickerSets[a]
                // Archived or empty sets get no section, title or key, so n advances only for
                // shown sets.
                if (!pack.set.archived  && pack.documents != null && pack.documents.isNotEmpty()) {
                    n++
                    stickerList.addAll(pack.documents)
                    stickersByPage[n] = pack.documents
                    this.sectionTitles.add(pack.set.title)
                    count += pack.documents.size + 1
                }
                a++
            }
            this.itemCount = count
            // A full refresh, since the positions of every section can move.
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return this.itemCount
        }

        override fun getItemViewType(position: Int): Int {
            // Headers are checked first, so a sticker-section header past stickersStartPosition is
            // still type 0; type 1 is an emoji cell and type 2 a sticker cell.
            return if (getPositionInSection(position) == 0) {
                0
            } else if (position >= this@EmojiPanelView.stickersStartPosition) {
            2
            } else {
                1
            }
        }

        /**
         * Returns the items plus one header, or 0 outside the range. With recent emoji, section 0
         * is recent and sections 1 to size are colored pages; without, pages are 0 to size − 1.
         * Higher indexes are read from stickersByPage, whose keys reloadEmojis assigned with this
         * same numbering.
         */
        fun getSectionItemCount(section: Int): Int {
            if (section < 0 || section > getSectionCount() - 1) {
                return 0
            }
            var count = if (this.recentEmojis.size > 0) {
                if (section == 0) {
                    this.recentEmojis.size
                } else if (section > EmojiData.dataColored.size) {
                    stickersByPage[section]!!.size
                } else {
                    EmojiData.dataColored[section - 1].size
                }
            } else if (section > EmojiData.dataColored.size - 1) {
                stickersByPage[section]!!.size
            } else {
                EmojiData.dataColored[section].size
            }
            return count + 1
        }

        /**
         * Gives 0 for a header, 1 and up for items, and -1 for positions outside every section.
         * Like getSectionIndex, it walks section sizes from the start, so its cost grows with the
         * number of sections.
         */
        fun getPositionInSection(position: Int): Int {
            val section = this.getSectionIndex(position)
            if (section < 0) {
                return -1
            }
            var start = 0
            for (a in 0 until section) {
                start += this.getSectionItemCount(a)
            }
            return position - start
        }

        /**
         * Returns the first section whose running total passes the position; -1 for negative
         * positions or positions past the last section.
         */
        fun getSectionIndex(position: Int): Int {
            if (position < 0) {
                return -1
            }
            var n = 0
            val count = this.getSectionCount()
            for (a in 0 until  count) {
                n += this.getSectionItemCount(a)
                if (position < n) {
                    return a
                }
            }
            return -1
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val view = holder.itemView
            when (this.getItemViewType(position)) {
                0 -> {
                    (view as TextView).text = this.getSectionTitle(this.getSectionIndex(position))
                    return
                }
                1 -> {
                    // Only EmojiImageView holders are bound; any other view is left as it is.
                    if (view is EmojiImageView) {
                        val section = this.getSectionIndex(position)
                        // Minus one skips the header.
                        val index = this.getPositionInSection(position) - 1
                        val text: String
                        val originalEmoji: String
                        if (section < 0 || position < 0) {
                            return
                        }
                        // Page -1 is the recent section; recent codes are shown as stored and
                        // marked plain, so no saved tone is added to them again.
                        val page = if (this.recentEmojis.size > 0) section - 1 else section
                        if (page == -1) {
                            originalEmoji = this.recentEmojis[index]
                            view.isPlainEmoji = true
                            text = originalEmoji
                        } else {
                            // Colored pages show the saved tone for this emoji if there is one,
                            // but the tag keeps the bare code so that the handlers can look up and
                            // change the tone.
                            text = EmojiData.dataColored[page][index]
                            val skinTone =
                                Emoji.emojiColor[UserConfig.selectedAccount][text]
                            originalEmoji = if (skinTone != null) {
                                Emoji.addColorToCode(text, skinTone)
                            } else {
                                text
                            }
                            view.isPlainEmoji = false
                        }
                        view.setImageDrawable(Emoji.getEmojiBigDrawable(originalEmoji))
                        view.setTag(text)
                        return
                    }
                    return
                }
                2 -> {
                    // Counts the sticker headers to skip, starting from -1 for the first sticker
                    // section: in the example above, the first sticker at 37 gives 37 − 37 + 1 − 1
                    // = 0, and each later sticker section subtracts one more header.
                    val section = this.getSectionIndex(position) - (if (this.recentEmojis.size > 0) 1 else 0) - EmojiData.dataColored.size - 1
                    val sticker = stickerList[position - stickersStartPosition - section - 1]
                    (holder.itemView as StickerEmojiCell).setSticker(sticker, false)
                    // Set again on every bind so the click sends the document this recycled cell
                    // now shows.
                    holder.itemView.setOnClickListener {
                        if (onStickerSelectedListener != null) {
                            onStickerSelectedListener?.invoke(sticker)
                        }
                    }
                    return
                }
                else -> {
                    return
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view :View
            // Type 1 gives an emoji cell, type 2 a sticker cell, and any other type a bold title
            // row across the full width.
            when (viewType) {
                1 -> {
                    val view2 = EmojiImageView(parent.context)
                    view2.layoutParams = RecyclerView.LayoutParams(-1, computeEmojiSize())
                    view = view2
                }
                2 -> {
                    val stickerCell = object : StickerEmojiCell(context) {}
                    view = stickerCell
                }
                else -> {
                    val view3 = TextView(parent.context)
                    view = view3
                    view3.typeface = Typeface.DEFAULT_BOLD
                    view3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f)
                    view3.setPadding(
                        AndroidUtilities.dp(7.0f),
                        AndroidUtilities.dp(3.0f),
                        AndroidUtilities.dp(7.0f),
                        AndroidUtilities.dp(3.0f)
                    )
                    view3.setTextColor(Theme2.getColor("key_section_text_color1"))
                    view3.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
                }
            }
            return object : ViewHolder(view) {}
        }

        fun getSectionCount(): Int {
            // Sticker sections are counted through stickersByPage, so the total includes them only
            // after reloadEmojis.
            return (if (this.recentEmojis.size > 0) 1 else 0) + EmojiData.dataColored.size + stickersByPage.size
        }
    }

    init {
        // The popup and selector are built once and reused by every emoji cell.
        val initHeight = computePopupHeight()

        skinToneView = SkinToneSelectorView(getContext())
        popupWindow = PopupWindow(skinToneView,computePopupWidth(),initHeight)
        popupWindow.isOutsideTouchable = true
        popupWindow.isClippingEnabled = true
        // 2 is PopupWindow.INPUT_METHOD_NOT_NEEDED.
        popupWindow.inputMethodMode = 2
        popupWindow.softInputMode = 0
        // Focusable in touch mode so that the key listener below can receive the menu key and
        // dismiss the popup.
        popupWindow.contentView.isFocusableInTouchMode = true
        popupWindow.contentView.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_MENU && event.repeatCount == 0 && event.action == KeyEvent.ACTION_UP && popupWindow.isShowing) {
                popupWindow.dismiss()
                true
            } else {
                false
            }
        }
        // A provisional span count; onSizeChanged replaces it and adds the span lookup.
        this.gridLayoutManager =
            GridLayoutManager(getContext(), AndroidUtilities.displaySize.x / computeColumnWidth())
        this.emojiAdapter = EmojiAdapter()
        // Reports the section of the first visible row, shifted up by one without recent emoji so
        // that the numbering matches what scrollToSection takes.
        addOnScrollListener(object :OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val section :Int = emojiAdapter.getSectionIndex(gridLayoutManager.findFirstVisibleItemPosition())
                onPageChangeListener?.invoke(
                    if (!emojiAdapter.hasRecentEmojis()) section + 1 else section
                )
            }
        })
        layoutManager = this.gridLayoutManager
        adapter = this.emojiAdapter
    }

    protected override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Spans are the product of the two per-row counts so that both row kinds fill the width:
        // at 410 px wide and density 1 on a phone, 410 / 82 = 5 and 410 / 50 = 8 give 40 spans;
        // emoji take 5 spans, so 8 fit per row, stickers take 8, so 5 fit, and headers take all
        // 40.
        this.gridLayoutManager.setSpanCount(
            (w / computeStickerColumnWidth()) * (w / computeColumnWidth())
        )
        this.gridLayoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup(){
            override fun getSpanSize(position: Int): Int {
                return when (this@EmojiPanelView.emojiAdapter.getItemViewType(position)) {
                    0 -> this@EmojiPanelView.gridLayoutManager.spanCount
                    1 -> w / computeStickerColumnWidth()
                    else -> w / computeColumnWidth()
                }
            }
        })
        // Loading here means the adapter stays empty until the view first gets a size, and it
        // reloads on every size change.
        this.emojiAdapter.reloadEmojis()
    }

    fun canScrollUp(): Boolean {
        // Also true when no item is completely visible, since the manager then reports -1.
        return this.gridLayoutManager.findFirstCompletelyVisibleItemPosition() != 0
    }

    fun isShowingFirstSection(): Boolean {
        // The first visible row may be the first header (position 0) or any row of the first section.
        return this.emojiAdapter.getSectionIndex(this.gridLayoutManager.findFirstVisibleItemPosition()) == 0
    }
}
