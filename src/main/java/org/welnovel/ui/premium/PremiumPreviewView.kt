/*
 * Builds a scrollable premium upsell panel with rounded top corners. It shows a header, two
 * subscription tier cells that behave as a radio pair, a list of feature rows, a close icon and a
 * gradient buy button. The init block fills `features` and `tiers` before it builds any view,
 * because the tier cells index `tiers[0]` and `tiers[1]` directly. Tier clicks update
 * `selectedTier` and then the button text. The close icon and buy button only forward to the empty
 * `onClose` and `onBuy` hooks, which subclasses override to respond.
 */
package org.welnovel.ui.premium

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.e1_2
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager

import app.messenger.client.R

import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2 as Theme
import org.welnovel.ui.components.common.RecyclerListView
import org.welnovel.ui.components.LayoutHelper

/**
 * Open so a host can subclass it and override `onClose` and `onBuy`, which are the only ways the
 * panel reports user actions.
 */
open class PremiumPreviewView constructor( context: Context, val baseFragment:BaseFragment) : FrameLayout(context) {
    companion object{
        /**
         * Feature ids run from 0 to 10, and `populateFeatures` adds them in the same ascending
         * order, so each id also equals the feature's index in `features`.
         */
        public const val FEATURE_ARCHIVE = 0
        public const val FEATURE_ADD_FRIEND = 1
        public const val FEATURE_CREATE_GROUP = 2
        public const val FEATURE_JOIN_GROUP = 3
        public const val FEATURE_CAPTION_OF_IMAGE = 4
        public const val FEATURE_UPLOAD_FILE = 5
        public const val FEATURE_CLOUD_SAVE = 6
        public const val FEATURE_VIP_TAG = 7
        public const val FEATURE_LAST_SEEN = 8
        public const val FEATURE_RESTRICT_HARASS = 9
        public const val FEATURE_NO_AD = 10
    }

    /**
     * Assigned late in init, so `updateButtonText` must not run before this assignment. Its first
     * call is the last step of init.
     */
    private val confirmButton:TextView

    public var features = arrayListOf<PremiumFeature>()
    public var tiers = arrayListOf<PremiumTier>()
    /**
     * Set to `tiers[0]` by `populateTiers`, matching the first cell being checked by default.
     * Along the shown code it is non-null after init, but `onBuy` still receives the nullable
     * type.
     */
    public var selectedTier:PremiumTier?=null

    init {
        val shadowDrawable = GradientDrawable()
        shadowDrawable.setColor(Theme.getColor(Theme.key_sheetBackground))
        // The eight radii are x/y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners, so only the two top corners are rounded by 16dp.
        shadowDrawable.cornerRadii = floatArrayOf(
            AndroidUtilities.dpf(16F),AndroidUtilities.dpf(16F),
            AndroidUtilities.dpf(16F),AndroidUtilities.dpf(16F),
            0F,0F,
            0F,0F)
        background = shadowDrawable

        // Must run before the tier cells are built below. With fewer than two tiers, `tiers[1]`
        // would throw IndexOutOfBoundsException.
        populateFeatures(features)
        populateTiers(tiers)
        setPadding(AndroidUtilities.dp(24F),AndroidUtilities.dp(2F),AndroidUtilities.dp(24F),AndroidUtilities.dp(20F))

        val scrollView = NestedScrollView(context,null)
        val vip = e1_2.a(context, 1)

        //add vip image
        val vipImage = ImageView(context)
        // Picks the night or day artwork once at construction. A later theme switch does not
        // update it.
        if(Theme.isNightTheme()){
            vipImage.setImageResource(R.drawable.icon_default_vip_night)
        }else{
            vipImage.setImageResource(R.drawable.icon_default_vip)
        }
        vip.addView(vipImage, LayoutHelper.createLinear(-2,-2,Gravity.CENTER_HORIZONTAL,0,10,0,0))

        //add vip title
        val vipTitle = TextView(context)
        vipTitle.gravity = Gravity.CENTER
        vipTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18F)
        vipTitle.setTextColor(Theme.getColor(Theme.key_titleText))
        // The expiry line is shown only when the user is premium and the expire time is positive;
        // otherwise the generic title is used. The stored time is multiplied by 1000 before
        // formatting, so a value of 86400 is passed as 86400000.
        if(baseFragment.getUserConfig().isPremium() && baseFragment.getPremiumConfig().premiumExpireTime>0){
            vipTitle.text = LocaleController.formatString(R.string.PremiumBuyExpiredHint,
                AndroidUtilities.formatDate(baseFragment.getPremiumConfig().premiumExpireTime*1000,"yyyy-MM-dd"))
        }else {
            vipTitle.text = LocaleController.getString("PremiumTitle", R.string.PremiumTitle)
        }
        vip.addView(vipTitle, LayoutHelper.createLinear(-2,-2,Gravity.CENTER_HORIZONTAL,0,10,0,0))

        //add tier
        val switchButton1 = PremiumTierCell(context)
        // The first cell starts checked so it agrees with the default `selectedTier` set in
        // `populateTiers`.
        switchButton1.setTier(tiers[0], true)
        switchButton1.setChecked(true, false)
        val switchButton2 = PremiumTierCell(context)
        switchButton2.setTier(tiers[1], false)
        // The two listeners form a manual radio group. Each checks its own cell, unchecks the
        // other, and stores the matching tier, so exactly one cell stays checked. The button text
        // is refreshed after the selection changes.
        switchButton1.setOnClickListener { view_ ->
            switchButton1.setChecked(true, true)
            switchButton2.setChecked(false, true)
            selectedTier = tiers[0]
            updateButtonText()
        }
        switchButton2.setOnClickListener {view_->
            switchButton2.setChecked(true, true)
            switchButton1.setChecked(false, true)
            selectedTier = tiers[1]
            updateButtonText()
        }

        val tierLayout = LinearLayout(context)
        tierLayout.orientation = LinearLayout.VERTICAL

        val switchButtonsBackground = GradientDrawable()
        switchButtonsBackground.cornerRadius = AndroidUtilities.dpf(8F)
        switchButtonsBackground.setColor(Theme.getColor(Theme.key_cardBackground))
        tierLayout.background = switchButtonsBackground
        tierLayout.addView(switchButton1)
        tierLayout.addView(switchButton2)
        vip.addView(tierLayout, LayoutHelper.createLinear(-1, -2, Gravity.CENTER, 0, 20, 0, 0))

        //features
        val features_list=RecyclerListView(context,null,null)
        val shadowDrawable2 = GradientDrawable()
        shadowDrawable2.setColor(Theme.getColor(Theme.key_cardBackground))
        shadowDrawable2.cornerRadius = AndroidUtilities.dpf(8F)
        features_list.background = shadowDrawable2
        // Over-scroll glow is turned off on the inner list, which sits inside the
        // NestedScrollView.
        features_list.overScrollMode = View.OVER_SCROLL_NEVER
        features_list.layoutManager = LinearLayoutManager(context)
        // The adapter receives this view after `populateFeatures` has run, so `features` is
        // already filled when the list is attached.
        features_list.adapter=PremiumPreviewAdapter(context,this)
        val moreperm = TextView(context)
        moreperm.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16F)
        moreperm.setTextColor(Theme.getColor(Theme.key_sectionText))
        moreperm.text = LocaleController.getString("PremiumMorePermission",R.string.PremiumMorePermission)
        vip.addView(moreperm,LayoutHelper.createLinear(-2, -2, Gravity.LEFT, 0, 20, 0, 0))
        vip.addView(features_list, LayoutHelper.createLinear(-1, -2, Gravity.CENTER_HORIZONTAL, 0, 20, 0, 0))
        scrollView.addView(vip)
        // The 50dp bottom margin keeps the scrolling content above the 44dp buy button, which is
        // anchored to the bottom of the same frame.
        addView(scrollView,LayoutHelper.createFrame(
            -1F,-1F,
            Gravity.CENTER,
            0F,20F,
            0F,50F))

        //add close image
        val closeimage = ImageView(context)
        closeimage.setImageResource(R.drawable.icon_nav_close)
        closeimage.setColorFilter(Theme.getColor(Theme.key_iconTint))
        closeimage.setOnClickListener {
            onClose()
        }
        // Added after the scroll view, so the FrameLayout draws it on top of the scrolled content.
        addView(closeimage,LayoutHelper.createLinear(-2, -2, Gravity.LEFT, 0, 20, 0, 0))

        //buy button
        confirmButton = TextView(context)
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16F)
        confirmButton.setTextColor(Color.WHITE)
        val buttonDrawable = GradientDrawable()
        buttonDrawable.cornerRadius = AndroidUtilities.dpf(22F)
        buttonDrawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
        // The button uses a two-color horizontal gradient, running left to right.
        buttonDrawable.colors = intArrayOf(Color.parseColor("#827EF7"),Color.parseColor("#C771D2"))
        confirmButton.background = buttonDrawable
        confirmButton.gravity = Gravity.CENTER
        confirmButton.setOnClickListener {
            onBuy(selectedTier)
        }
        // The button is added last so it draws above everything else. It has a fixed width of 240
        // and a height of 44, centered at the bottom inside the frame's padding.
        addView(confirmButton,LayoutHelper.createFrameFixedWidth(240,44F,Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,0F,0F,0F,0F))
        // Shows the default yearly tier's text right away, before any click happens.
        updateButtonText()
    }

    /**
     * Adds eleven features in id order. The first seven carry a default value and a premium value,
     * filled from the premium config. The last four use the shorter constructor with only an icon,
     * title and hint.
     */
    private fun populateFeatures(features:ArrayList<PremiumFeature>){
        features.add(PremiumFeature(
            FEATURE_ARCHIVE,
            R.drawable.icon_member_number,
            LocaleController.getString("PremiumArchive",R.string.PremiumArchive),
            LocaleController.formatKeyString("PremiumArchiveHint", R.string.PremiumArchiveHint,baseFragment.getPremiumConfig().archiveLimitPremium.toString()),
            baseFragment.getPremiumConfig().archiveLimitDefault.toString(),
            baseFragment.getPremiumConfig().archiveLimitPremium.toString()))
        features.add(PremiumFeature(
            FEATURE_ADD_FRIEND,
            R.drawable.icon_member_add_friends,
            LocaleController.getString("PremiumAddFriend",R.string.PremiumAddFriend),
            LocaleController.formatKeyString("PremiumAddFriendHint",R.string.PremiumAddFriendHint,baseFragment.getPremiumConfig().addFriendLimitPremium.toString()),
            baseFragment.getPremiumConfig().addFriendLimitDefault.toString(),
            baseFragment.getPremiumConfig().addFriendLimitPremium.toString()))
        features.add(PremiumFeature(
            FEATURE_CREATE_GROUP,
            R.drawable.icon_member_newgroup,
            LocaleController.getString("PremiumCreateGroup",R.string.PremiumCreateGroup),
            LocaleController.formatKeyString("PremiumGroupHint",R.string.PremiumGroupHint,baseFragment.getPremiumConfig().createGroupLimitPremium.toString()),
            baseFragment.getPremiumConfig().createGroupLimitDefault.toString(),
            baseFragment.getPremiumConfig().createGroupLimitPremium.toString()))
        features.add(PremiumFeature(
            FEATURE_JOIN_GROUP,
            R.drawable.icon_member_addgroup,
            LocaleController.getString("PremiumJoinGroup",R.string.PremiumJoinGroup),
            LocaleController.formatKeyString("PremiumGroupJoinHint",R.string.PremiumGroupJoinHint,baseFragment.getPremiumConfig().joinGroupLimitPremium.toString()),
            baseFragment.getPremiumConfig().joinGroupLimitDefault.toString(),
            baseFragment.getPremiumConfig().joinGroupLimitPremium.toString()))
        features.add(PremiumFeature(
            FEATURE_CAPTION_OF_IMAGE,
            R.drawable.icon_member_text,
            LocaleController.getString("PremiumCaptionOfImage",R.string.PremiumCaptionOfImage),
            LocaleController.getString("PremiumCaptionOfImageHint",R.string.PremiumCaptionOfImageHint),
            baseFragment.getPremiumConfig().captionLimitDefault.toString(),
            baseFragment.getPremiumConfig().captionLimitPremium.toString()))
        // The string concatenation turns the numeric limits into text, the same as calling
        // `toString` on them.
        features.add(PremiumFeature(
            FEATURE_UPLOAD_FILE,
            R.drawable.icon_member_filemax,
            LocaleController.getString("PremiumUploadFile",R.string.PremiumUploadFile),
            LocaleController.getString("PremiumUploadFileHint",R.string.PremiumUploadFileHint),
            ""+baseFragment.getPremiumConfig().uploadFileLimitDefault,
            ""+baseFragment.getPremiumConfig().uploadFileLimitPremium))
        // Integer division turns days into whole months and picks the singular string only when
        // the result is 1. For example, 30 or 45 days give 1 month (singular), 90 days give 3
        // months (plural), and 20 days give 0 months (plural). The premium side is always the
        // "forever" string.
        val month_forever = PremiumFeature(
            FEATURE_CLOUD_SAVE,
            R.drawable.icon_member_save_cloud,
            LocaleController.getString("PremiumCloudSave",R.string.PremiumCloudSave),
            LocaleController.getString("PremiumCloudSaveHint",R.string.PremiumCloudSaveHint),
            LocaleController.formatString(if (baseFragment.getPremiumConfig().cloudSaveDays/30 == 1) R.string.PremiumTimeMonth else R.string.PremiumTimeMonths, baseFragment.getPremiumConfig().cloudSaveDays/30),
            LocaleController.getString("PremiumTimeForever",R.string.PremiumTimeForever))
        features.add(month_forever)
        features.add(PremiumFeature(
            FEATURE_VIP_TAG,
            R.drawable.icon_member_vip_tittle,
            LocaleController.getString("PremiumVipTag",R.string.PremiumVipTag),
            LocaleController.getString("PremiumVipTagHint",R.string.PremiumVipTagHint)))
        features.add(PremiumFeature(
            FEATURE_LAST_SEEN,
            R.drawable.icon_member_online_time,
            LocaleController.getString("PremiumLastSeen",R.string.PremiumLastSeen),
            LocaleController.getString("PremiumLastSeenHint",R.string.PremiumLastSeenHint)))
        features.add(PremiumFeature(
            FEATURE_RESTRICT_HARASS,
            R.drawable.icon_member_news_harass,
            LocaleController.getString("PremiumRestrictHarass",R.string.PremiumRestrictHarass),
            LocaleController.getString("PremiumRestrictHarassHint",R.string.PremiumRestrictHarassHint)))
        features.add(PremiumFeature(
            FEATURE_NO_AD,
            R.drawable.icon_member_ad,
            LocaleController.getString("PremiumNoAd",R.string.PremiumNoAd),
            LocaleController.getString("PremiumNoAdHint",R.string.PremiumNoAdHint)))
    }

    /**
     * Adds the yearly tier at index 0 and the monthly tier at index 1, matching `switchButton1`
     * and `switchButton2`. Values are read from the premium config at construction only, so later
     * config changes are not reflected.
     */
    private fun populateTiers(tiers:ArrayList<PremiumTier>){
        tiers.add(PremiumTier(
            0,
            12,
            baseFragment.getPremiumConfig().yearDiscount,
            baseFragment.getPremiumConfig().yearPrice,
            baseFragment.getPremiumConfig().yearOriginalPrice,
            baseFragment.getPremiumConfig().yearMonthlyPrice))
        // The monthly tier passes 0 for the discount argument and uses `monthPrice` for all three
        // price arguments.
        tiers.add(PremiumTier(
            1,
            1,
            0,
            baseFragment.getPremiumConfig().monthPrice,
            baseFragment.getPremiumConfig().monthPrice,
            baseFragment.getPremiumConfig().monthPrice))
        selectedTier = tiers[0]
    }

    private fun updateButtonText(){
        // If `selectedTier` is null, the text is set to null and the TextView shows nothing.
        confirmButton.text = selectedTier?.getButtonText()
    }

    /**
     * Called from the close icon's click listener. The default does nothing, so the panel never
     * removes itself.
     */
    open fun onClose(){

    }

    /**
     * Receives the tier selected at click time. The default does nothing, so purchasing depends
     * entirely on an override.
     */
    open fun onBuy(tier:PremiumTier?){

    }
}
