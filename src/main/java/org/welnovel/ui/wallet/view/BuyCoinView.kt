/*
 * Builds the coin purchase panel. It inflates a data-bound layout, creates a FastBuyCoinViewModel
 * around the hosting fragment and binding, and wires three lists: coin amounts, payment types and
 * a rate summary. The adapter of each list is also registered with the view model. The view model
 * is created first because the coin and pay type adapters take it, and the style holder is built
 * next because the coin adapter takes it. Construction ends by asking the view model to fetch the
 * pay configuration for the starting coin type.
 */
package org.welnovel.ui.wallet.view

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.welnovel.messenger.R

import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.databinding.FastBuyCoinBinding
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.VirtualCurrencyActivity
import org.welnovel.ui.myviews.LinkMovementHelper
import org.welnovel.ui.wallet.adapter.FastCoinAdapter
import org.welnovel.ui.wallet.adapter.BuyCoinRateListAdapter
import org.welnovel.ui.wallet.adapter.PayTypeAdapter
import org.welnovel.ui.wallet.viewModel.FastBuyCoinViewModel

/**
 * Takes the hosting fragment, which launches the help screen and supplies the activity for the
 * config fetch, and the coin type to load first.
 */
class BuyCoinView(
    context: Context,
    val baseFragment: BaseFragment,
    defaultCoinType: String
) : FrameLayout(context) {

    private lateinit var binding: FastBuyCoinBinding
    /**
     * Shared by the binding, the adapters made in init and the click handlers of both question
     * texts; the coin and pay type adapters take it at construction, so it must exist before them.
     */
    var viewModel: FastBuyCoinViewModel
    private var styles: BuyCoinStyles
    private var coinAdapter: FastCoinAdapter? = null
    private var hostContext: Context? = null
    /**
     * Read only during init here, by the rate list adapter and the pay config fetch; assigning it
     * afterwards does not change what either was given.
     */
    var coinType: String = defaultCoinType

    init {
        val inflater = LayoutInflater.from(context)
        binding = FastBuyCoinBinding.inflate(inflater)
        viewModel = FastBuyCoinViewModel(baseFragment, binding)
        styles = BuyCoinStyles()
        // Created after styles because it takes that same instance.
        val coinAdapter = FastCoinAdapter(styles, viewModel)
        this.coinAdapter = coinAdapter
        viewModel.setCoinAdapter(coinAdapter)
        binding.setViewState(BuyCoinStyles())
        binding.setPayViewModel(viewModel)
        with(binding.selectListView) {
            // Coin choices are laid out three per row.
            layoutManager = GridLayoutManager(context, 3)
            adapter = coinAdapter
        }

        with(binding.payIconList) {
            // Payment methods scroll sideways in a single row.
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            val ipAdapter = PayTypeAdapter(context, viewModel)
            viewModel.setPaymentAdapter(ipAdapter)
            adapter = ipAdapter
        }
        // The question texts carry ClickableSpans, which respond to taps only when the TextView
        // has a link-aware movement method.
        binding.questionText.movementMethod = LinkMovementHelper.getInstance()

        with(binding.rateTextList) {
            layoutManager = LinearLayoutManager(context)
            val rateAdapter = BuyCoinRateListAdapter(coinType)
            viewModel.setSummaryAdapter(rateAdapter)
            adapter = rateAdapter
        }
        // inflate(inflater) was called without a parent, so the root is not attached yet and is
        // added here as the only child of this FrameLayout.
        addView(binding.root)
        // Runs after all three adapters have been registered with the view model.
        viewModel.fetchPayConfig(baseFragment.getParentActivity(), coinType)
    }

    /**
     * Assembles the question text in this order: a first segment in the red notice color, four
     * plain segments, a help link, the localized word for "or" padded with spaces, and a support
     * link on a tag background. Spans are set on each SpannableString before it is appended, and
     * appending it to the builder keeps those spans at their shifted offsets.
     */
    fun buildQuestionText(): SpannableStringBuilder {
        val specialColor = Theme2.getColor("key_red_notice_color")
        val questionSb = SpannableStringBuilder()
        val text1 = LocaleController.getString("buyCoinQuestionText1", R.string.buyCoinQuestionText1)
        val spannableString1 = SpannableString(text1)
        spannableString1.setSpan(ForegroundColorSpan(specialColor), 0, spannableString1.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        questionSb.append(spannableString1)
        val text2 = LocaleController.getString("buyCoinQuestionText2", R.string.buyCoinQuestionText2)
        questionSb.append(text2)
        questionSb.append(LocaleController.getString("buyCoinQuestionText3", R.string.buyCoinQuestionText3))
        questionSb.append(LocaleController.getString("buyCoinQuestionText4", R.string.buyCoinQuestionText4))
        questionSb.append(LocaleController.getString("buyCoinQuestionText5", R.string.buyCoinQuestionText5))

        val helpString = LocaleController.getString("buyCoinQuestionHelp", R.string.buyCoinQuestionHelp)
        val spannableString2 = SpannableString(helpString)
        spannableString2.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Does nothing when the view model has no recharge help address, so this link
                // never opens VirtualCurrencyActivity with an empty url.
                if (viewModel.getRechargeHelp().isNullOrEmpty()) return
                val args = Bundle()
                args.putString("url", viewModel.getRechargeHelp())
                baseFragment.presentFragment(VirtualCurrencyActivity(args))
            }

            // Replaces ClickableSpan's default look, which underlines the text and uses the view's
            // link color, with no underline and the theme link color.
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
                ds.color = Theme2.getColor(Theme2.key_linkText)
            }
        }, 0, spannableString2.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        questionSb.append(spannableString2)

        questionSb.append(" " + LocaleController.getString("buyCoinOr", R.string.buyCoinOr) + " ")
        val kefu = LocaleController.getString("buyCoinSupport", R.string.buyCoinSupport)
        val spannableString3 = SpannableString(kefu)
        val drawable = Theme2.getTintedDrawable(Theme2.getColor(Theme2.key_linkText), R.drawable.icon_customer)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        spannableString3.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                viewModel.openOnlineService()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
                ds.color = Theme2.getColor(Theme2.key_linkText)
            }
        }, 0, kefu.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The background span covers the same range as the click span, so the whole support label
        // shows the tag background.
        spannableString3.setSpan(
            ColorBackgroundSpan(Theme2.getColor(Theme2.key_tagBackground), -1),
            0, kefu.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        questionSb.append(spannableString3)
        return questionSb
    }

    /**
     * Variant of the question text that inserts the wallet name, in its own color, into the second
     * segment. It uses the "_" variants of segments two and four and has no fifth segment. Here
     * the help link calls openOnlineService, the same as the support link, instead of opening a
     * help page.
     */
    fun buildQuestionTextWithCoin(): SpannableStringBuilder {
        val specialColor = -0x84b00
        val coinStr = LocaleController.getString("buyCoinQuestionText2_", R.string.buyCoinQuestionText2_)
        val text2 = SpannableStringBuilder(coinStr)
        with(text2) {
            // "u1" in the text is a placeholder for the wallet name
            val indexStart = indexOf("u1")
            val coinTypeStr = LocaleController.getString("EEWallet", R.string.EEWallet)
            // The localized text must contain u1, since indexOf gives -1 when it is missing. For
            // example, in "Pay by u1 now" u1 starts at 7, so characters 7 to 9 become the wallet
            // name; with a 6-character name the color span below covers 7 to 13.
            replace(indexStart, indexStart + 2, coinTypeStr)
            setSpan(
                ForegroundColorSpan(specialColor),
                indexStart,
                indexStart + coinTypeStr.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        val questionSb = SpannableStringBuilder()
        val text1 = LocaleController.getString("buyCoinQuestionText1", R.string.buyCoinQuestionText1)
        val spannableString1 = SpannableString(text1)
        spannableString1.setSpan(ForegroundColorSpan(Theme2.getColor("key_red_notice_color")), 0, spannableString1.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        questionSb.append(spannableString1)
        questionSb.append(text2)
        questionSb.append(LocaleController.getString("buyCoinQuestionText3", R.string.buyCoinQuestionText3))
        questionSb.append(LocaleController.getString("buyCoinQuestionText4_", R.string.buyCoinQuestionText4_))

        val helpString = LocaleController.getString("buyCoinQuestionHelp", R.string.buyCoinQuestionHelp)
        val spannableString2 = SpannableString(helpString)
        spannableString2.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                viewModel.openOnlineService()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
                ds.color = Theme2.getColor(Theme2.key_linkText)
            }
        }, 0, spannableString2.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        questionSb.append(spannableString2)

        questionSb.append(" " + LocaleController.getString("buyCoinOr", R.string.buyCoinOr) + " ")
        val kefu = LocaleController.getString("buyCoinSupport", R.string.buyCoinSupport)
        val spannableString3 = SpannableString(kefu)
        val drawable = Theme2.getTintedDrawable(Theme2.getColor(Theme2.key_linkText), R.drawable.icon_customer)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        spannableString3.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                viewModel.openOnlineService()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
                ds.color = Theme2.getColor(Theme2.key_linkText)
            }
        }, 0, kefu.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString3.setSpan(
            ColorBackgroundSpan(Theme2.getColor(Theme2.key_tagBackground), -1),
            0, kefu.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        questionSb.append(spannableString3)
        return questionSb
    }

    /**
     * Holds the theme colors, drawables and prepared question texts that the layout and the coin
     * adapter read. It is an inner class so that its initializers can call the outer build
     * methods. Every value is read from Theme2 once, when an instance is constructed.
     */
    inner class BuyCoinStyles {
        val mainTextColor = Theme2.getColor("key_buy_coin_main_text")
        val selectedTextColor = Theme2.getColor("key_buy_coin_selected_text")
        val promptTextColor = Theme2.getColor("key_buy_coin_prompt_text")
        val iconDrawable = Theme2.createRoundRectDrawable(AndroidUtilities.dp(10f), Theme2.getColor(Theme2.key_linkText))
        val checkedButtonBg = Theme2.createSelectorDrawable(Theme2.getColor("key_buy_coin_checked_button_bg"))
        /**
         * The first matching state set wins: an enabled button gets the checked text color, and a
         * disabled one, matched by the negated state, gets the unchecked color.
         */
        val buttonTextColors = ColorStateList(arrayOf(
            intArrayOf(android.R.attr.state_enabled),
            intArrayOf(-android.R.attr.state_enabled)
        ), intArrayOf(Theme2.getColor("key_buy_coin_button_checked_text"), Theme2.getColor("key_buy_coin_button_unchecked_text")))

        val containerBgColor = Theme2.getColor("key_buy_coin_container_bg")
        val containerBg = createShapeDrawable(Theme2.getColor("key_buy_coin_container_bg"))
        val containerBgSmall = createShapeDrawable(Theme2.getColor("key_buy_coin_container_bg"), AndroidUtilities.dp(10f))
        val containerBgLarge = createShapeDrawable(Theme2.getColor("key_buy_coin_container_bg"), AndroidUtilities.dp(10f))
        val editUnderlineColor = Theme2.getColor("key_buy_coin_edit_underline")
        /**
         * Built once per instance; the click handlers inside read viewModel only when tapped, not
         * while the text is built.
         */
        val questionTextBuilder = buildQuestionText()
        val helpTextBuilder = buildQuestionTextWithCoin()
        val questionTextColor = Theme2.getColor("key_buy_coin_question_text")
        val sectionBg = createShapeDrawable(Theme2.getColor("graySection"))
    }

}
