/*
 * Resolves string keys to ARGB colours for a light and a dark theme, and keeps shared paints and
 * drawables painted in them. A lookup tries currentColors (overrides from setColor or a theme
 * file), then the defaults table that putDefaults fills, then a key that spells out its own two
 * colours, then a guess from the key's words. It takes whichever half of the pair isDarkTheme
 * picks. The class initializer fills the table first, then builds and colours the shared
 * resources; createResources and applyCommonColors repaint them after a change. Theme files add
 * overrides and may bring a wallpaper picture, which is saved to the app's files and cached as a
 * drawable.
 */
package org.welnovel.ui.ActionBar;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextPaint;

import com.airbnb.lottie.LottieDrawable;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.ApplicationLoader;

import java.io.File;
import java.util.HashMap;

/**
 * The app's colours and the paints and drawables drawn with them. A colour is named by a key (a String);
 * each key has a colour for the light and one for the dark theme. Keys may be written with or without the
 * "key_" prefix, and a key of the form key_dayRRGGBB_nightRRGGBB carries its two colours in its name.
 * Theme is the same thing under an older name: its callers are pointed here.
 */
public class Theme2 {

    /**
     * Name of the private preferences file that holds the hand-picked light or dark choice.
     * preferences() opens it; isDarkTheme reads it and setDarkTheme writes it, both under
     * PREF_DARK.
     */
    private static final String PREFS = "themeconfig";
    /**
     * Boolean preference read by isDarkTheme when no value is cached yet, and written by
     * setDarkTheme. A missing value counts as false, so the light theme is used until a choice is
     * stored.
     */
    private static final String PREF_DARK = "isDarkTheme";

    /**
     * Each value is a two-element array: index 0 is the light colour, index 1 the dark one. Keys
     * are stored as putDefaults spells them, mostly without the "key_" prefix. The table is filled
     * once in the static block before any lookup, and nothing in this class changes it afterwards.
     */
    private static final HashMap<String, int[]> defaultColors = new HashMap<>();
    /** Colours set at run time (setColor, applyThemeFile), over the defaults, for the current theme. */
    private static final HashMap<String, Integer> currentColors = new HashMap<>();
    /**
     * Null until isDarkTheme first reads the preference; after that it caches the hand-picked
     * choice so later calls skip the preferences read. setDarkTheme overwrites it. While the
     * account's automatic theme is on, isDarkTheme answers from the system and never looks at this
     * field.
     */
    private static Boolean dark;

    // region colour keys
    public static final String ACTION_BAR_BACKGROUND = "key_action_bar_background";
    public static final String ACTION_BAR_COLOR = "key_action_bar_color";
    public static final String ACTION_DELETE_ICON = "key_action_delete_icon";
    /**
     * Same string as key_accent, so both constants always return the same colour, and an override
     * set through either one reaches the other. keyAccentColor is a different key: it uses the
     * separate table entry "accentColor".
     */
    public static final String COLOR_ACCENT = "key_accent";
    public static final String COLOR_HINT = "key_hint";
    public static final String COLOR_TEXT_CANCEL = "key_text_cancel";
    public static final String COLOR_TEXT_NORMAL = "key_text_normal";
    /**
     * "text_primary" after stripping, which is a different table entry from keyTextPrimary's
     * "textPrimary". The two pairs are equal today, but setColor on one spelling does not change
     * the other, because overrides are kept per normalized string.
     */
    public static final String COLOR_TEXT_PRIMARY = "key_text_primary";
    public static final String COLOR_TEXT_SECONDARY = "key_text_secondary";
    public static final String COLOR_TEXT_SELECTED = "key_text_selected";
    public static final String COLOR_TEXT_TIP = "key_text_tip";
    public static final String GROUP_ICON = "key_group_icon";
    /**
     * Resolves through the "background" entry. The entries that createResources and
     * applyCommonColors read for their grounds are "windowBackgroundWhite" and "actionBarDefault",
     * which are separate entries in the table.
     */
    public static final String KEY_BACKGROUND = "key_background";
    public static final String KEY_BAR_BACKGROUND = "key_bar_background";
    public static final String KEY_BUTTON_BACKGROUND_DISABLED = "key_button_background_disabled";
    public static final String KEY_BUTTON_TEXT = "key_button_text";
    public static final String KEY_BUTTON_TEXT_DISABLED = "key_button_text_disabled";
    /**
     * "hint_text" after stripping. The table also has "hint", "hintText" and "hintTextColorKey",
     * and the constants COLOR_HINT, key_hintText and hintTextColorKey reach those. All four
     * currently hold the same pair, but each can be overridden on its own.
     */
    public static final String KEY_HINT_TEXT = "key_hint_text";
    public static final String KEY_LINK_TEXT = "key_link_text";
    public static final String KEY_LOCATION_TEXT = "key_location_text";
    public static final String KEY_MORE_BUTTON_BACKGROUND = "key_more_button_background";
    public static final String KEY_POPUP_BACKGROUND = "key_popup_background";
    public static final String KEY_SETTINGS_TITLE = "key_settings_title";
    public static final String KEY_SETTINGS_VALUE = "key_settings_value";
    public static final String KEY_SUBTEXT = "key_subtext";
    /**
     * KEY_TEXT, TEXT_COLOR_KEY, keyText and key_text are all the string "key_text". Any of them
     * resolves through the "text" entry, and an override set through one of them is seen by all
     * four.
     */
    public static final String KEY_TEXT = "key_text";
    public static final String KEY_TEXT_ACCENT = "key_text_accent";
    public static final String KEY_TEXT_PRIMARY = "key_text_primary";
    public static final String KEY_TEXT_SECONDARY = "key_text_secondary";
    public static final String KEY_TIP_TEXT = "key_tip_text";
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_TITLE_TEXT = "key_title_text";
    public static final String KEY_commentTextColor = "key_commentTextColor";
    /** The "+" of a list's bar (the channel list's new channel). */
    public static final int MENU_ICON = R.drawable.icon_nav_add;
    /** The grey square an icon shows until its picture loads. */
    public static final Drawable PLACEHOLDER_ICON = new android.graphics.drawable.ColorDrawable(0xffdddddd);
    /**
     * Resolves through "global_theme_color". createButtonDrawable reads the same entry, through
     * the prefixed form, for the main button's fill and its darkened pressed fill.
     */
    public static final String PRIMARY_COLOR_KEY = "key_global_theme_color";
    /**
     * "secondary_text" has no table entry and does not have the day…_night… form. getDefaultColor
     * therefore falls to colorByName, which finds "secondary" and returns the grey pair. hasColor
     * answers false for this key unless an override has been set.
     */
    public static final String SECONDARY_COLOR_KEY = "key_secondary_text";
    public static final String TEXT_COLOR_KEY = "key_text";
    /**
     * Not final: null until createResources builds it as a dp(6) rounded rectangle in the
     * "windowBackgroundWhite" colour. applyCommonColors recolours it on every repaint, and
     * setDrawableColor skips it quietly while it is still null.
     */
    public static Drawable SELECTED_BACKGROUND;
    /**
     * backgroundKey, buttonTextColorKey, footerTextColorKey, hintTextColorKey and iconColorKey
     * each carry their own field name after the prefix. Each of those names has a table entry of
     * exactly that spelling, so they never reach colorByName.
     */
    public static final String backgroundKey = "key_backgroundKey";
    public static final String buttonTextColorKey = "key_buttonTextColorKey";
    public static final String footerTextColorKey = "key_footerTextColorKey";
    public static final String hintTextColorKey = "key_hintTextColorKey";
    public static final String iconColorKey = "key_iconColorKey";
    /**
     * "accentColor" is its own table entry, separate from "accent" (COLOR_ACCENT, key_accent). The
     * two hold equal pairs now, and an override on one leaves the other unchanged.
     */
    public static final String keyAccentColor = "key_accentColor";
    public static final String keyActionBarTitle = "key_actionBarTitle";
    public static final String keyCellBackground = "key_cellBackground";
    public static final String keyFailureColor = "key_failureColor";
    /**
     * Resolves through the short entry "icon". colorByName is never asked about it, because
     * findDefault finds the entry in its second step.
     */
    public static final String keyIcon = "key_icon";
    public static final String keyPrimary = "key_primary";
    public static final String keyPrimaryText = "key_primaryText";
    public static final String keyPromptText = "key_promptText";
    public static final String keySecondaryText = "key_secondaryText";
    /**
     * Fourth name for "key_text"; see KEY_TEXT.
     */
    public static final String keyText = "key_text";
    public static final String keyTextPrimary = "key_textPrimary";
    public static final String keyTextSecondary = "key_textSecondary";
    public static final String keyTipText = "key_tipText";
    public static final String keyTitleText = "key_titleText";
    public static final String key_accent = "key_accent";
    /** The text on an accent fill (the login's main buttons). */
    public static final String key_accentText = "key_accentText";
    /**
     * Resolves through "actionBarBackground". The shared actionBarBackground drawable is coloured
     * from a different entry, "actionBarDefault", so an override on this key does not repaint that
     * drawable.
     */
    public static final String key_actionBarBackground = "key_actionBarBackground";
    public static final String key_actionBarDefaultSelector = "key_actionBarDefaultSelector";
    public static final String key_actionBarIcon = "key_actionBarIcon";
    public static final String key_actionBarItems = "key_actionBarItems";
    public static final String key_actionBarTitle = "key_actionBarTitle";
    public static final String key_albumHeaderItems = "key_albumHeaderItems";
    public static final String key_albumHeaderTitle = "key_albumHeaderTitle";
    public static final String key_association_color = "key_association_color";
    public static final String key_buttonBackground = "key_buttonBackground";
    /**
     * "buttonBorder"; key_button_border below uses "button_border". These are two table entries
     * that are overridden independently.
     */
    public static final String key_buttonBorder = "key_buttonBorder";
    public static final String key_buttonText = "key_buttonText";
    public static final String key_button_border = "key_button_border";
    public static final String key_button_pressed = "key_button_pressed";
    public static final String key_cardBackground = "key_cardBackground";
    /**
     * Same string as keyCellBackground, so both constants read the "cellBackground" entry.
     */
    public static final String key_cellBackground = "key_cellBackground";
    public static final String key_cellText = "key_cellText";
    public static final String key_chat_messageTextOut = "key_chat_messageTextOut";
    public static final String key_confirmButton = "key_confirmButton";
    public static final String key_confirmButtonText = "key_confirmButtonText";
    public static final String key_contactAddFriendIcon = "key_contactAddFriendIcon";
    public static final String key_dialogButtonText = "key_dialogButtonText";
    public static final String key_dialogTextBlack = "key_dialogTextBlack";
    public static final String key_dialogTextColor = "key_dialogTextColor";
    public static final String key_dialogTextRed = "key_dialogTextRed";
    public static final String key_disabledText = "key_disabledText";
    public static final String key_divider = "key_divider";
    public static final String key_featuredStickers_addButton = "key_featuredStickers_addButton";
    public static final String key_filterText = "key_filterText";
    public static final String key_global_background_color = "key_global_background_color";
    public static final String key_global_selection_color = "key_global_selection_color";
    public static final String key_groupcreate_hintText = "key_groupcreate_hintText";
    public static final String key_highlight = "key_highlight";
    /**
     * "hintText" entry; see KEY_HINT_TEXT for the other spellings of the hint colour.
     */
    public static final String key_hintText = "key_hintText";
    public static final String key_iconTint = "key_iconTint";
    public static final String key_iconsGreyColor2 = "key_iconsGreyColor2";
    public static final String key_inputText = "key_inputText";
    public static final String key_linkText = "key_linkText";
    public static final String key_listItemText = "key_listItemText";
    public static final String key_locationText = "key_locationText";
    public static final String key_loginAccent = "key_loginAccent";
    public static final String key_loginButtonStroke = "key_loginButtonStroke";
    public static final String key_loginButtonText = "key_loginButtonText";
    public static final String key_momentActionBarText = "key_momentActionBarText";
    public static final String key_momentContentSelected = "key_momentContentSelected";
    public static final String key_moment_itemIcon = "key_moment_itemIcon";
    public static final String key_moment_labelText = "key_moment_labelText";
    public static final String key_moment_popupBg = "key_moment_popupBg";
    public static final String key_myUsernameText = "key_myUsernameText";
    public static final String key_nearbyGrayText = "key_nearbyGrayText";
    public static final String key_nearbyJoinText = "key_nearbyJoinText";
    public static final String key_nearbyNameText = "key_nearbyNameText";
    public static final String key_nearbyTopUnselect = "key_nearbyTopUnselect";
    public static final String key_phoneContactTitle = "key_phoneContactTitle";
    public static final String key_primaryText = "key_primaryText";
    public static final String key_profileNameText = "key_profileNameText";
    /**
     * "prompt_text"; key_prompt_text_color ("prompt_text_color") and keyPromptText ("promptText")
     * are two further table entries for the same pair.
     */
    public static final String key_prompt_text = "key_prompt_text";
    public static final String key_prompt_text_color = "key_prompt_text_color";
    public static final String key_ptc_bgGradientA_3 = "key_ptc_bgGradientA_3";
    public static final String key_rpHintText = "key_rpHintText";
    public static final String key_rpLightText = "key_rpLightText";
    public static final String key_rpLinkText = "key_rpLinkText";
    public static final String key_rpMainText = "key_rpMainText";
    public static final String key_rpScopeText = "key_rpScopeText";
    public static final String key_rpSecondaryText = "key_rpSecondaryText";
    public static final String key_rpSendButton = "key_rpSendButton";
    /**
     * Same string as keySecondaryText; both read the "secondaryText" entry. SECONDARY_COLOR_KEY is
     * a different string and is resolved by name instead.
     */
    public static final String key_secondaryText = "key_secondaryText";
    public static final String key_sectionText = "key_sectionText";
    public static final String key_sheetBackground = "key_sheetBackground";
    public static final String key_showMoreText = "key_showMoreText";
    public static final String key_strokeColor = "key_strokeColor";
    public static final String key_tabActiveText = "key_tabActiveText";
    public static final String key_tabSelector = "key_tabSelector";
    public static final String key_tabUnactiveText = "key_tabUnactiveText";
    public static final String key_tagBackground = "key_tagBackground";
    /**
     * Same string as KEY_TEXT, TEXT_COLOR_KEY and keyText.
     */
    public static final String key_text = "key_text";
    public static final String key_textPrimary = "key_textPrimary";
    public static final String key_textSecondary = "key_textSecondary";
    public static final String key_tipStatusText = "key_tipStatusText";
    public static final String key_tipText = "key_tipText";
    public static final String key_titleText = "key_titleText";
    /**
     * Same string as KEY_TITLE_TEXT, so both read "title_text". key_titleText and keyTitleText
     * share "titleText", a separate entry.
     */
    public static final String key_title_text = "key_title_text";
    public static final String key_voiceToTextIcon = "key_voiceToTextIcon";
    public static final String key_walletHeaderBg = "key_walletHeaderBg";
    public static final String key_walletPrimary = "key_walletPrimary";
    public static final String key_webProgress = "key_webProgress";
    public static final String key_webShareBackground = "key_webShareBackground";
    /**
     * "white" entry: its dark half differs from its light half, so this key follows the theme like
     * any window ground.
     */
    public static final String key_white = "key_white";
    public static final String key_windowBackgroundWhiteBlackText = "key_windowBackgroundWhiteBlackText";
    public static final String key_windowBackgroundWhiteBlueText3 = "key_windowBackgroundWhiteBlueText3";
    public static final String key_windowBackgroundWhiteGrayText4 = "key_windowBackgroundWhiteGrayText4";
    public static final String key_windowBackgroundWhitePinkText = "key_windowBackgroundWhitePinkText";
    /**
     * "textColorKey" is its own table entry, not the "text" entry that KEY_TEXT reaches.
     */
    public static final String textColorKey = "key_textColorKey";
    /**
     * Resolves through "titleTextKey", which sits in the table beside "title", "title_text" and
     * "titleText".
     */
    public static final String titleTextKey = "key_titleTextKey";
    // endregion

    // region shared paints and drawables (createResources fills and colours them)

    public static Drawable aboutIcon;
    public static Drawable actionBarAddIcon;
    public static Drawable actionBarBackIcon;
    public static Drawable actionBarBackground;
    public static Drawable addContactDrawable;
    public static Drawable addFriendIconDrawable;
    public static Drawable addMemberDrawable;
    public static Drawable addToGroupIcon;
    public static Drawable adminDrawable;
    public static Drawable albumIconDrawable;
    public static Drawable anonymousGroupIconDrawable;
    public static Drawable anonymousIcon;
    public static Drawable archiveDrawable;
    public static Drawable arrowDrawable;
    public static Drawable avatarBroadcastDrawable;
    public static Drawable avatarDrawableBackground;
    public static Drawable avatarDrawableForeground;
    public static Drawable avatarGhostDrawable;
    public static Drawable avatarPlaceholder;
    public static Drawable avatarPrimaryDrawable;
    public static Drawable avatarSavedDrawable;
    public static Drawable avatarSecondaryDrawable;
    public static Drawable backDrawable;
    public static Drawable backIconDrawable;
    public static Drawable balanceIconDrawable;
    public static Drawable basicGroupIconDrawable;
    public static Drawable bestLuckDrawable;
    public static Drawable blacklistIcon;
    public static Drawable broadcastIcon;
    public static Drawable cardBackground;
    public static Drawable cardBackgroundDrawable;
    public static Drawable channelIconDrawable;
    public static Drawable chatHistoryHiddenDrawable;
    public static Drawable chatHistoryVisibleDrawable;
    public static Drawable chatTypeAnonymousDrawable;
    public static Drawable chatTypeGroupDrawable;
    public static Drawable chatTypeMegagroupDrawable;
    public static Drawable checkDrawable;
    public static Drawable clearCacheDrawable;
    public static Drawable clearHistoryDrawable;
    public static Drawable coinDrawable;
    public static Drawable coinPlaceholderDrawable;
    public static Drawable collectionCodeDrawable;
    /**
     * Set by applyCommonColors from "key_global_light_color", not from the "accent" entry. It is
     * therefore only current after a repaint.
     */
    public static int colorAccent;
    public static Drawable commentBackgroundDrawable;
    public static Drawable convertIconInDarkDrawable;
    public static Drawable convertIconInDrawable;
    public static Drawable convertIconOutDarkDrawable;
    public static Drawable convertIconOutDrawable;
    public static Drawable createGroupDrawable;
    public static Drawable creatorDrawable;
    /**
     * Set to 0 in the static block; nothing else in this class assigns it.
     */
    public static int defaultActionBarStyle;
    public static Drawable deleteDrawable;
    public static Drawable dialogsAdTagDrawable;
    public static Drawable dialogsAnonymousDrawable;
    /**
     * Set to false in the static block; nothing in this class reads it or changes it.
     */
    public static boolean dialogsArchiveArrowRecolored;
    /**
     * createResources makes it as an empty LottieDrawable, and no composition is given to it here.
     */
    public static LottieDrawable dialogsArchiveAvatarDrawable;
    /**
     * createResources wraps the btn_archive_hide resource in it; dialogsFolderSwipeDrawable is
     * built the same way around its own copy.
     */
    public static org.welnovel.ui.components.RLottieDrawable dialogsArchiveDrawable;
    /**
     * Paints are created with anti-aliasing when the class loads. applyCommonColors sets each
     * one's colour and, where the paint draws text, its size through AndroidUtilities.dp, so the
     * sizes are pixels for the device's density.
     */
    public static TextPaint dialogsArchiveTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public static Drawable dialogsAvatarFrameDrawable;
    public static TextPaint dialogsBackgroundPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public static Drawable dialogsBotDrawable;
    public static Drawable dialogsCheckDrawable;
    public static TextPaint dialogsClockBackgroundPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public static Drawable dialogsClockDrawable;
    public static TextPaint dialogsCountGrayPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public static TextPaint dialogsCountPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public static TextPaint dialogsCountTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public static Drawable dialogsErrorDrawable;
    public static org.welnovel.ui.components.RLottieDrawable dialogsFolderSwipeDrawable;
    public static Drawable dialogsHalfCheckDrawable;
    public static Drawable dialogsLockDrawable;
    public static TextPaint dialogsMemberCountPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public static Drawable dialogsMentionDrawable;
    public static TextPaint dialogsMessageEmojiPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public static TextPaint dialogsMessagePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public static TextPaint dialogsMessagePrintingPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public static Drawable dialogsMuteDrawable;
    public static TextPaint dialogsNameEncryptedPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public static TextPaint dialogsNamePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public static Drawable dialogsPinnedDrawable;
    public static Drawable dialogsPremiumDrawable;
    public static Drawable dialogsReorderDrawable;
    public static TextPaint dialogsSelectedPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public static TextPaint dialogsTimePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public static Drawable dialogsTtlDrawable;
    public static TextPaint dialogsTtlPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public static org.welnovel.ui.components.RLottieDrawable dialogsUnarchiveDrawable;
    public static Drawable dialogsUnreadMarkDrawable;
    public static Drawable dialogsUnreadMarkMutedDrawable;
    public static Drawable dialogsVerifiedDrawable;
    public static Drawable dialogs_broadcastDrawable;
    public static Drawable dialogs_groupDrawable;
    /**
     * applyCommonColors gives this paint the "divider" colour and a stroke width of 1 raw pixel;
     * getDividerPaint makes new paints that take a width in dp instead.
     */
    public static TextPaint dividerPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public static Drawable groupIcon;
    public static Drawable headerShadow;
    public static Drawable inviteIcon;
    public static Drawable leaveChatDrawable;
    public static Drawable leaveDrawable;
    public static Drawable leftArrowDrawable;
    public static Drawable lockDrawable;
    public static Drawable markReadDrawable;
    public static Drawable markUnreadDrawable;
    /**
     * Set by applyCommonColors to a fixed value that does not depend on the theme or on any key.
     */
    public static int mediaViewerItemsColor;
    public static Drawable megagroupIcon;
    public static Drawable megagroupIconDrawable;
    public static TextPaint messageTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public static Drawable momentLikeDrawable;
    public static TextPaint momentTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public static Drawable moreIconDrawable;
    public static Drawable movingDialogs_anonymousDrawable;
    public static Drawable movingDialogs_groupDrawable;
    public static Drawable muteDrawable;
    public static Drawable newChannelDrawable;
    public static Drawable newGroupDrawable;
    public static Drawable newSecretChatDrawable;
    public static Drawable notifyIcon;
    public static TextPaint onlineDotBorderPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public static TextPaint onlineDotPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public static Drawable photoPlaceholderDrawable;
    public static Drawable pinDrawable;
    public static Drawable playIconDrawable;
    /**
     * Two rows of two: row 0 holds two separately loaded copies of btn_music_play, row 1 two
     * copies of btn_music_pause. Because each copy is mutated on its own, tinting one copy leaves
     * the others as they are.
     */
    public static Drawable[][] playPauseDrawables;
    public static Drawable privateChatDrawable;
    public static Drawable progressDrawable;
    public static Drawable readDetailDrawable;
    public static Drawable readDrawable;
    public static Drawable recordTimerCancelDrawable;
    public static Drawable recordTimerDrawable;
    public static Drawable recordTimerKnockDrawable;
    public static Drawable reportDrawable;
    public static Drawable rpmArrowRightDrawable;
    public static Drawable rpmBestLuckDrawable;
    public static Drawable rpmDetailHeaderDrawable;
    public static Drawable rpmDigitalDrawable;
    public static Drawable rpmHeaderBackgroundDrawable;
    public static Drawable rpmLegalDrawable;
    public static Drawable scanDrawable;
    public static Drawable searchDrawable;
    public static Drawable searchIcon;
    public static Drawable searchIconDrawable;
    public static Drawable secretIcon;
    public static TextPaint selectedPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public static TextPaint shadowPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public static Drawable shareContactIcon;
    public static Drawable sharedMediaIcon;
    public static Drawable slideDeleteDrawable;
    public static Drawable slideDeleteIcon;
    public static Drawable starDrawable;
    public static Drawable starIcon;
    public static TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public static Drawable transparent;
    public static Drawable trendDrawable;
    public static Drawable trendIconDrawable;
    public static Drawable unarchiveDrawable;
    public static Drawable unmuteDrawable;
    public static Drawable unpinDrawable;
    public static Drawable unreadDrawable;
    public static Drawable usernameIcon;
    public static Drawable verifiedBg;
    public static Drawable verifiedFg;
    public static Drawable verifiedIcon;
    public static TextPaint voiceDotPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public static TextPaint voiceDotReadPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public static Drawable voiceInBubbleDrawable;
    public static Drawable voiceOutBubbleDrawable;
    public static Drawable voiceTextInDrawable;
    public static Drawable voiceTextOutDrawable;
    public static TextPaint voiceToTextButtonPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public static TextPaint voiceToTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public static Drawable webAddToDesktopDrawable;
    public static Drawable webAddToHomeScreenDrawable;
    public static Drawable webCopyLinkDrawable;
    public static Drawable webRelaunchMiniProgramDrawable;
    public static Drawable webReportDrawable;
    public static Drawable webShareFloatingDrawable;
    public static Drawable webShareFriendDrawable;
    public static Drawable webShareLinkDrawable;
    public static Drawable webShareMomentsDrawable;
    /** The placeholder shown for an avatar or a coin icon that is not loaded. */
    public static Drawable DEFAULT_AVATAR;

    /**
     * Built lazily by reloadWallpaper. applyThemeFile and clearOtherWallpaper set it back to null,
     * so the next getCachedWallpaper builds it again; setDarkTheme does not reset it.
     */
    private static Drawable cachedWallpaper;
    /**
     * True only when the last non-temporary applyThemeFile wrote a picture to wallpaper.jpg. While
     * it is true, clearOtherWallpaper leaves that file in place.
     */
    private static boolean wallpaperFromTheme;
    /**
     * The last theme file applied with temporary false; applyPreviousTheme reads its file again.
     * setDarkTheme leaves it as it is.
     */
    private static ThemeInfo currentThemeInfo;

    // endregion

    static {
        // The defaults must be in place before createResources or applyCommonColors call getColor,
        // since every lookup without an override ends in the table. The paints and maps declared
        // above already exist here, because Java runs static initializers in the order they appear
        // in the text.
        putDefaults();
        defaultActionBarStyle = 0;
        dialogsArchiveArrowRecolored = false;
        // When the class loads before an application context exists, no drawable resource can be
        // read. Only the paints get their colours, and a later createResources call with a context
        // builds the drawables.
        if (ApplicationLoader.applicationContext != null) {
            createResources(ApplicationLoader.applicationContext);
        } else {
            applyCommonColors();
        }
    }

    /**
     * Stores the pair as a new two-element array; a second put for the same key replaces the
     * first.
     */
    private static void put(String key, int light, int darkColor) {
        defaultColors.put(key, new int[]{light, darkColor});
    }

    /**
     * Strips a single leading "key_": "key_divider" becomes "divider", while "divider" and null
     * come back unchanged. Only one prefix goes, so "key_key_x" becomes "key_x".
     */
    private static String normalize(String key) {
        return key != null && key.startsWith("key_") ? key.substring(4) : key;
    }

    /**
     * Tries the key exactly as given, then without its prefix, then as a day…_night… key. Example:
     * "key_global_light_color" misses the first lookup and hits "global_light_color".
     * "key_graySectionText" hits the first lookup, because that entry is stored with its prefix.
     * The result is null only for keys that colorByName must answer; table arrays come back as
     * stored, so callers only read them.
     */
    private static int[] findDefault(String key) {
        if (key == null) {
            return null;
        }
        int[] pair = defaultColors.get(key);
        if (pair == null) {
            pair = defaultColors.get(normalize(key));
        }
        if (pair == null) {
            pair = parseDayNightKey(normalize(key));
        }
        return pair;
    }

    /** dayRRGGBB_nightRRGGBB: the key names its light and its dark colour. */
    private static int[] parseDayNightKey(String key) {
        // Works on the normalized key, so "key_day…" and "day…" are both accepted. Anything that
        // does not start with "day" is not this form.
        if (key == null || !key.startsWith("day")) {
            return null;
        }
        // The light colour is the text between "day" and "_night"; the dark colour is everything
        // after "_night", which is six characters long, hence sep + 6.
        int sep = key.indexOf("_night");
        if (sep < 0) {
            return null;
        }
        try {
            // Parsed as a long, because eight hex digits with a high alpha byte, such as
            // "FF112233", exceed Integer.MAX_VALUE and Integer.parseInt would throw. The cast to
            // int keeps the low 32 bits, so the ARGB bits come through intact.
            int light = (int) Long.parseLong(key.substring(3, sep), 16);
            int night = (int) Long.parseLong(key.substring(sep + 6), 16);
            String d = key.substring(3, sep);
            String n = key.substring(sep + 6);
            // Six digits carry no alpha, so the top byte is forced opaque. Eight digits keep the
            // alpha they give. Example: "day112233_night445566" parses to 0x112233 and 0x445566,
            // which become 0xFF112233 and 0xFF445566.
            if (d.length() == 6) {
                light |= 0xff000000;
            }
            if (n.length() == 6) {
                night |= 0xff000000;
            }
            return new int[]{light, night};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Throws a NullPointerException while ApplicationLoader.applicationContext is null;
     * isDarkTheme and setDarkTheme catch it.
     */
    private static SharedPreferences preferences() {
        return ApplicationLoader.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Colours for one view tree that differ from the app's theme (a dark popup over a light screen, say). */
    public interface ResourcesProvider {
        /** The colour for the key, or null for the theme's. */
        Integer getColor(String key);

        /**
         * A colour from the provider wins. Null falls back to the global lookup, which still
         * applies the overrides and the light or dark choice.
         */
        default int getColorOrDefault(String key) {
            Integer color = getColor(key);
            return color != null ? color : Theme2.getColor(key);
        }
    }

    // region theme mode

    /**
     * Whether the dark theme is in use: with the automatic night theme on (the account's "isAutoTheme"), the system's
     * night mode; else the one chosen by hand, light with none chosen.
     */
    public static boolean isDarkTheme() {
        // The account's preferences file is "mainconfig" for account 0 and "mainconfig" plus the
        // number otherwise, so account 2 reads "mainconfig2". When "isAutoTheme" is set there, the
        // system's night mode decides.
        try {
            int account = org.welnovel.messenger.UserConfig.selectedAccount;
            if (ApplicationLoader.applicationContext.getSharedPreferences(account == 0 ? "mainconfig" : "mainconfig" + account,
                    Context.MODE_PRIVATE).getBoolean("isAutoTheme", false)) {
                // The system answer is not cached in dark, so turning automatic mode off again
                // brings back the stored hand-picked choice.
                return isSystemNightMode();
            }
        } catch (Exception ignore) {
            // no application context yet: the kept choice
        }
        // Read only once per process. After that the cached value answers, until setDarkTheme
        // replaces it.
        if (dark == null) {
            boolean d = false;
            try {
                d = preferences().getBoolean(PREF_DARK, false);
            } catch (Exception ignore) {
                // no application context yet: light theme
            }
            dark = d;
        }
        return dark;
    }

    /**
     * isDark, isNight, isNightMode, isNightTheme, isCurrentThemeNight and isCurrentThemeDark all
     * return isDarkTheme unchanged, so each of them honours automatic mode in the same way.
     */
    public static boolean isDark() {
        return isDarkTheme();
    }

    public static boolean isNight() {
        return isDarkTheme();
    }

    public static boolean isNightMode() {
        return isDarkTheme();
    }

    public static boolean isNightTheme() {
        return isDarkTheme();
    }

    public static boolean isCurrentThemeNight() {
        return isDarkTheme();
    }

    public static boolean isCurrentThemeDark() {
        return isDarkTheme();
    }

    /**
     * True only in light mode with no override at all. A theme file's colours make it false even
     * if they equal the defaults.
     */
    public static boolean isDefaultTheme() {
        return !isDarkTheme() && currentColors.isEmpty();
    }

    /**
     * Any override counts, down to a single setColor, and it does not matter whether the theme is
     * light or dark.
     */
    public static boolean isCustomTheme() {
        return !currentColors.isEmpty();
    }

    /** The night mode the system asks for (what "follow the system" applies). */
    public static boolean isSystemNightMode() {
        Context context = ApplicationLoader.applicationContext;
        // Without an application context, the system's own resources supply the configuration, so
        // the check still has something to read during early start-up.
        Configuration configuration = context != null ? context.getResources().getConfiguration() : Resources.getSystem().getConfiguration();
        // Only the night bits of uiMode are compared, so both UI_MODE_NIGHT_NO and
        // UI_MODE_NIGHT_UNDEFINED count as day.
        return (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /** Switches between the light and the dark theme and keeps the choice. */
    public static void setDarkTheme(boolean isDark) {
        // The cache is set before the preferences write, so this process sees the new mode even
        // when the write throws and the choice is lost at the next start.
        dark = isDark;
        try {
            preferences().edit().putBoolean(PREF_DARK, isDark).apply();
        } catch (Exception ignore) {
            // no application context: kept for this run only
        }
        // Drops every override, a theme file's colours included; currentThemeInfo is kept, so
        // applyPreviousTheme can bring them back. Only the shared paints and the drawables listed
        // in applyCommonColors are repainted. Drawables made earlier by the create… methods and
        // the cached wallpaper keep the old colours.
        currentColors.clear();
        refreshColors();
    }

    // endregion

    // region colours

    public static int getColor(String key) {
        // Overrides are stored under the normalized key, so the first lookup usually misses and
        // the second finds the value. For example, setColor("key_divider", c, false) stores
        // "divider", and getColor("key_divider") then returns c from the second lookup. A null key
        // skips straight to the defaults.
        if (key != null) {
            Integer set = currentColors.get(key);
            if (set == null) {
                set = currentColors.get(normalize(key));
            }
            if (set != null) {
                return set;
            }
        }
        return getDefaultColor(key);
    }

    /** The colour of the key in the current theme, ignoring any colour animation in progress. */
    public static int getNonAnimatedColor(String key) {
        // No animation state is kept in this class, so the result is always getColor's.
        return getColor(key);
    }

    public static int themeColor(String key) {
        return getColor(key);
    }

    public static int getDefaultColor(String key) {
        // The light or dark half is chosen on each call, so after setDarkTheme the next call
        // already returns the other colour. colorByName always returns a pair, so the index is
        // never taken on null.
        int[] pair = findDefault(key);
        if (pair == null) {
            pair = colorByName(normalize(key));
        }
        return isDarkTheme() ? pair[1] : pair[0];
    }

    /** A key missing from the table: its name tells the colour (...RedText red, ...GrayText grey, ...), else text black. */
    private static int[] colorByName(String key) {
        // Lowercased with Locale.ROOT so that the device language cannot change the letters, as a
        // Turkish locale would for "I". A null key becomes empty, and matches none of the words
        // below, so it gets the last pair.
        String k = key != null ? key.toLowerCase(java.util.Locale.ROOT) : "";
        // The checks run in this order, and the first word found wins. Matching is on substrings,
        // not whole words: an unlisted "linkHintText" contains "link" and takes the second pair,
        // although it also contains "hint".
        if (k.contains("red") || k.contains("error") || k.contains("delete")) {
            return new int[]{0xFFFF3B30, 0xFFFF453A};
        }
        if (k.contains("blue") || k.contains("link") || k.contains("accent")) {
            return new int[]{0xFF007EE5, 0xFF0A84FF};
        }
        if (k.contains("green")) {
            return new int[]{0xFF34C759, 0xFF30D158};
        }
        // Reached only when no earlier word matched. Any key containing "value" or "secondary"
        // counts as grey here, as SECONDARY_COLOR_KEY does.
        if (k.contains("gray") || k.contains("grey") || k.contains("hint") || k.contains("value") || k.contains("secondary")) {
            return new int[]{0xFF999999, 0xFF8D8D93};
        }
        // Every key that names no known word gets the text pair: a null key, "global_red_dot" if
        // it were missing from the table, or any other name.
        return new int[]{0xFF222222, 0xFFE5E5E7};
    }

    public static boolean hasColor(String key) {
        // Overrides are checked under the normalized key only, which is how setColor and
        // applyThemeFile store them. Keys that only colorByName can answer give false, even though
        // getColor still returns a colour for them. A null key gives false.
        return currentColors.containsKey(normalize(key)) || findDefault(key) != null;
    }

    /** Sets a key's colour for the current theme; useDefault drops the set colour again. */
    public static void setColor(String key, int color, boolean useDefault) {
        // "key_x" and "x" share one override, because the key is normalized first. Nothing is
        // repainted here; refreshColors brings the shared paints and drawables up to date.
        String k = normalize(key);
        if (useDefault) {
            currentColors.remove(k);
        } else {
            currentColors.put(k, color);
        }
    }

    /** Brings the shared paints and drawables to the current theme's colours. */
    public static void refreshColors() {
        // Repaints the existing paints and the drawables listed in applyCommonColors. It builds no
        // drawable, so before createResources has had a context, only the paints change.
        applyCommonColors();
    }

    // endregion

    private static void putDefaults() {
        // Keys are case-sensitive, so "checkBox" and "checkbox" are two entries. A later put for
        // the same key would replace an earlier one. Adding an entry here changes the result for
        // any key that used to fall back to colorByName.
        put("2e3134_ffffff", 0xFF2E3134, 0xFFFFFFFF);
        put("93979B", 0xFF93979B, 0xFF93979B);
        put("accent", 0xFF007EE5, 0xFF0A84FF);
        put("accentColor", 0xFF007EE5, 0xFF0A84FF);
        put("accentText", 0xFFFFFFFF, 0xFFFFFFFF);
        put("action_bar_background", 0xFFFFFFFF, 0xFF1C1C1E);
        put("action_bar_color", 0xFFFFFFFF, 0xFF1C1C1E);
        put("action_delete_icon", 0xFFFF3B30, 0xFFFF453A);
        put("actionBarActionModeDefault", 0xFFFFFFFF, 0xFF1C1C1E);
        put("actionBarActionModeDefaultIcon", 0xFF8E8E93, 0xFFAEAEB2);
        put("actionBarActionModeDefaultSelector", 0x0F000000, 0x1AFFFFFF);
        put("actionBarActionModeDefaultTop", 0xFFFFFFFF, 0xFF1C1C1E);
        put("actionBarBackground", 0xFFFFFFFF, 0xFF1C1C1E);
        put("actionBarDefault", 0xFFFFFFFF, 0xFF1C1C1E);
        put("actionBarDefaultIcon", 0xFF8E8E93, 0xFFAEAEB2);
        put("actionBarDefaultSearch", 0xFF222222, 0xFFE5E5E7);
        put("actionBarDefaultSearchPlaceholder", 0xFF999999, 0xFF8D8D93);
        put("actionBarDefaultSelector", 0x0F000000, 0x1AFFFFFF);
        put("actionBarDefaultSubmenuBackground", 0xFFFFFFFF, 0xFF1C1C1E);
        put("actionBarDefaultSubmenuItem", 0xFF222222, 0xFFE5E5E7);
        put("actionBarDefaultSubmenuItemIcon", 0xFF8E8E93, 0xFFAEAEB2);
        put("actionBarDefaultSubtitle", 0xFF999999, 0xFF8D8D93);
        put("actionBarDefaultTitle", 0xFF222222, 0xFFE5E5E7);
        put("actionBarIcon", 0xFF8E8E93, 0xFFAEAEB2);
        put("actionBarItems", 0xFF8E8E93, 0xFFAEAEB2);
        put("actionBarTitle", 0xFF222222, 0xFFE5E5E7);
        put("actionBarWhiteIcon", 0xFFFFFFFF, 0xFFFFFFFF);
        put("add_contact_user_label_status_bg_color_added", 0xFFFFFFFF, 0xFF1C1C1E);
        put("add_contact_user_label_status_bg_color_normal", 0xFFFFFFFF, 0xFF1C1C1E);
        put("album_photo_default_thumb_icon_color", 0xFFFFFFFF, 0xFF1C1C1E);
        put("album_photo_default_thumb_layout_bg_color", 0xFFFFFFFF, 0xFF1C1C1E);
        put("albumHeaderItems", 0xFF8E8E93, 0xFFAEAEB2);
        put("albumHeaderTitle", 0xFF222222, 0xFFE5E5E7);
        put("allfile_main_tab_border_color", 0xFFE6E6E6, 0xFF2C2C2E);
        put("allfile_main_tab_checked_bg_color", 0xFF007EE5, 0xFF0A84FF);
        put("allfile_main_tab_checked_text_color", 0xFFFFFFFF, 0xFFFFFFFF);
        put("allfile_main_tab_normal_bg_color", 0xFFFFFFFF, 0xFF1C1C1E);
        put("allfile_main_tab_normal_text_color", 0xFF222222, 0xFFE5E5E7);
        put("association_color", 0xFF007EE5, 0xFF0A84FF);
        put("audioIconOut", 0xFF8E8E93, 0xFFAEAEB2);
        put("avatar_backgroundActionBarBlue", 0xFF007EE5, 0xFF0A84FF);
        put("avatar_backgroundBlue", 0xFF007EE5, 0xFF0A84FF);
        put("avatar_backgroundCyan", 0xFFFFFFFF, 0xFF1C1C1E);
        put("avatar_backgroundGreen", 0xFF34C759, 0xFF30D158);
        put("avatar_backgroundOrange", 0xFFFFFFFF, 0xFF1C1C1E);
        put("avatar_backgroundPink", 0xFFFFFFFF, 0xFF1C1C1E);
        put("avatar_backgroundRed", 0xFFFF3B30, 0xFFFF453A);
        put("avatar_backgroundViolet", 0xFFFFFFFF, 0xFF1C1C1E);
        put("avatar_text", 0xFFFFFFFF, 0xFFFFFFFF);
        put("background", 0xFFFFFFFF, 0xFF1C1C1E);
        put("background_global", 0xFFFFFFFF, 0xFF1C1C1E);
        put("backgroundKey", 0xFFFFFFFF, 0xFF1C1C1E);
        put("bar_background", 0xFFFFFFFF, 0xFF1C1C1E);
        put("bottom_dialog_bg", 0xFFFFFFFF, 0xFF1C1C1E);
        put("bottomBarDefault", 0xFFFFFFFF, 0xFF1C1C1E);
        put("button_background_disabled", 0xFFB2D8F7, 0xFF3A3A3C);
        put("button_border", 0xFFE6E6E6, 0xFF2C2C2E);
        put("button_pressed", 0xFF007EE5, 0xFF0A84FF);
        put("button_text", 0xFF007EE5, 0xFF0A84FF);
        put("button_text_disabled", 0xFF999999, 0xFF8D8D93);
        put("buttonBackground", 0xFF007EE5, 0xFF0A84FF);
        put("buttonBorder", 0xFFE6E6E6, 0xFF2C2C2E);
        put("buttonText", 0xFF007EE5, 0xFF0A84FF);
        put("buttonTextColorKey", 0xFF007EE5, 0xFF0A84FF);
        put("buy_coin_button_checked_text", 0xFFFFFFFF, 0xFFFFFFFF);
        put("buy_coin_button_unchecked_text", 0xFF222222, 0xFFE5E5E7);
        put("buy_coin_checked_button_bg", 0xFF007EE5, 0xFF0A84FF);
        put("buy_coin_container_bg", 0xFFFFFFFF, 0xFF1C1C1E);
        put("buy_coin_count_down_color", 0xFFFF9500, 0xFFFF9F0A);
        put("buy_coin_dialog_not_transferred", 0xFFFF3B30, 0xFFFF453A);
        put("buy_coin_dialog_transferred", 0xFFFF3B30, 0xFFFF453A);
        put("buy_coin_edit_underline", 0xFFE6E6E6, 0xFF2C2C2E);
        put("buy_coin_hint_text", 0xFF8E8E93, 0xFF8E8E93);
        put("buy_coin_main_text", 0xFF222222, 0xFFE5E5E7);
        put("buy_coin_note_text", 0xFF8E8E93, 0xFF8E8E93);
        put("buy_coin_otc_or_buy_btn", 0xFFFF9500, 0xFFFF9F0A);
        put("buy_coin_pay_type_divider", 0xFFE6E6E6, 0xFF2C2C2E);
        put("buy_coin_pay_type_divider1", 0xFFE6E6E6, 0xFF2C2C2E);
        put("buy_coin_prompt_text", 0xFFFF9500, 0xFFFF9F0A);
        put("buy_coin_question_text", 0xFF8E8E93, 0xFF8E8E93);
        put("buy_coin_selected_text", 0xFFFF9500, 0xFFFF9F0A);
        put("buy_coin_unchecked_button_bg", 0xFFFFFFFF, 0xFF1C1C1E);
        put("buyCoinAssetBgColor", 0xFFFFFFFF, 0xFF1C1C1E);
        put("cameraImage", 0xFF8E8E93, 0xFFAEAEB2);
        put("cardBackground", 0xFFFFFFFF, 0xFF1C1C1E);
        put("cContent", 0xFF222222, 0xFFE5E5E7);
        put("cellBackground", 0xFFFFFFFF, 0xFF1C1C1E);
        put("cellText", 0xFF222222, 0xFFE5E5E7);
        put("channel_intro_create", 0xFF222222, 0xFFE5E5E7);
        put("chat_bannedBackgroud", 0xFFE5E5EA, 0xFF2C2C2E);
        put("chat_bannedTextColor", 0xFF222222, 0xFFE5E5E7);
        put("chat_bot_menu_bg", 0xFFFFFFFF, 0xFF1C1C1E);
        put("chat_bot_menu_icon", 0xFF8E8E93, 0xFFAEAEB2);
        put("chat_bot_menu_text", 0xFF222222, 0xFFE5E5E7);
        put("chat_mediaLoaderPhoto", 0xFF007EE5, 0xFF0A84FF);
        put("chat_mediaLoaderPhotoIcon", 0xFF007EE5, 0xFF0A84FF);
        put("chat_messageTextIn", 0xFF222222, 0xFFE5E5E7);
        put("chat_messageTextOut", 0xFF222222, 0xFFE5E5E7);
        put("chat_potato_rpm_bg_color", 0xFFFFFFFF, 0xFF1C1C1E);
        put("chat_potato_rpm_button_default_color", 0xFF007EE5, 0xFF0A84FF);
        put("chat_potato_rpm_default_hint_color", 0xFF999999, 0xFF8D8D93);
        put("chat_potato_rpm_default_text_color", 0xFF222222, 0xFFE5E5E7);
        put("chat_potato_rpm_event_hint_color", 0xFF999999, 0xFF8D8D93);
        put("chat_potato_rpm_event_text_color", 0xFF222222, 0xFFE5E5E7);
        put("chat_potato_rpm_prompt_color", 0xFFE8F2FC, 0xFF1A2633);
        put("chat_potato_rpm_received_hint", 0xFF999999, 0xFF8D8D93);
        put("chat_potato_rpm_white_color", 0xFFFFFFFF, 0xFF1C1C1E);
        put("chat_topPanelClose", 0xFF222222, 0xFFE5E5E7);
        put("chat_transfer_bg", 0xFFFFFFFF, 0xFF1C1C1E);
        put("chat_wallpaper", 0xFFFFFFFF, 0xFF1C1C1E);
        put("chats_actionMessage", 0xFF007EE5, 0xFF0A84FF);
        put("chats_archiveBackground", 0xFF6F7A87, 0xFF48484A);
        put("chats_archivePinBackground", 0xFF9FAAB3, 0xFF636366);
        put("chats_archiveText", 0xFFFFFFFF, 0xFFFFFFFF);
        put("chats_attachMessage", 0xFF222222, 0xFFE5E5E7);
        put("chats_date", 0xFF999999, 0xFF8D8D93);
        put("chats_draft", 0xFF222222, 0xFFE5E5E7);
        put("chats_message", 0xFF999999, 0xFF8D8D93);
        put("chats_name", 0xFF222222, 0xFFE5E5E7);
        put("chats_name1", 0xFF222222, 0xFFE5E5E7);
        put("chats_nameArchived", 0xFF222222, 0xFFE5E5E7);
        put("chats_nameMessage", 0xFF222222, 0xFFE5E5E7);
        put("chats_onlineCircle", 0xFF34C759, 0xFF30D158);
        put("chats_pinnedIcon", 0xFFA8A8A8, 0xFF636366);
        put("chats_pinnedOverlay", 0xFFF4F4F5, 0xFF2C2C2E);
        put("chats_secretIcon", 0xFF00A60E, 0xFF30D158);
        put("chats_secretName", 0xFF00A60E, 0xFF30D158);
        put("chats_secretName1", 0xFF222222, 0xFFE5E5E7);
        put("chats_unreadCounter", 0xFF007EE5, 0xFF0A84FF);
        put("chats_unreadCounterMuted", 0xFFC7C7CC, 0xFF48484A);
        put("chats_unreadCounterText", 0xFFFFFFFF, 0xFFFFFFFF);
        put("chats_verifiedBackground", 0xFF33A8E6, 0xFF0A84FF);
        put("chats_verifiedCheck", 0xFFFFFFFF, 0xFFFFFFFF);
        put("checkBox", 0xFF007EE5, 0xFF0A84FF);
        put("checkbox", 0xFF007EE5, 0xFF0A84FF);
        put("checkboxCheck", 0xFF007EE5, 0xFF0A84FF);
        put("closeButton", 0xFF007EE5, 0xFF0A84FF);
        put("commentTextColor", 0xFF222222, 0xFFE5E5E7);
        put("common_dialog_background", 0xFFFFFFFF, 0xFF1C1C1E);
        put("common_dialog_btn_negative", 0xFF999999, 0xFF8D8D93);
        put("common_dialog_btn_positive", 0xFF007EE5, 0xFF0A84FF);
        put("common_dialog_divider", 0xFFE6E6E6, 0xFF2C2C2E);
        put("common_dialog_text", 0xFF222222, 0xFFE5E5E7);
        put("confirmButton", 0xFF007EE5, 0xFF0A84FF);
        put("confirmButtonText", 0xFFFFFFFF, 0xFFFFFFFF);
        put("contact_apply_status_text_color", 0xFF222222, 0xFFE5E5E7);
        put("contactAddFriendIcon", 0xFF8E8E93, 0xFFAEAEB2);
        put("contactNameText", 0xFF222222, 0xFFE5E5E7);
        put("contacts_count", 0xFF999999, 0xFF8D8D93);
        put("contacts_fragment_section_bg", 0xFFF5F5F5, 0xFF000000);
        put("contacts_fragment_text_color_1", 0xFF222222, 0xFFE5E5E7);
        put("contacts_search_bg", 0xFFFFFFFF, 0xFF1C1C1E);
        put("contentView", 0xFF222222, 0xFFE5E5E7);
        put("contextProgressInner2", 0xFF007EE5, 0xFF0A84FF);
        put("contextProgressOuter2", 0xFF007EE5, 0xFF0A84FF);
        put("countView", 0xFF999999, 0xFF8D8D93);
        put("create_type_view_bg", 0xFFFFFFFF, 0xFF1C1C1E);
        put("dark", 0xFF222222, 0xFFE5E5E7);
        put("dateTextView", 0xFF999999, 0xFF8D8D93);
        put("dateTextViwe", 0xFF999999, 0xFF8D8D93);
        put("day", 0xFF222222, 0xFFE5E5E7);
        put("day_nightf9decd", 0xFFF9DECD, 0xFFF9DECD);
        put("day_nightfcedcf", 0xFFFCEDCF, 0xFFFCEDCF);
        put("dayF8F8F8_nigh010101", 0xFFF8F8F8, 0xFF010101);
        put("DEEFEA_20322F", 0xFFDEEFEA, 0xFF20322F);
        put("detailExTextView", 0xFF999999, 0xFF8D8D93);
        put("detailTextView", 0xFF999999, 0xFF8D8D93);
        put("dialog_button_disable", 0xFF999999, 0xFF8D8D93);
        put("dialog_edit_bg_color", 0xFFFFFFFF, 0xFF1C1C1E);
        put("dialog_edit_stroke_color", 0xFFE6E6E6, 0xFF2C2C2E);
        put("dialog_message_text_without_dark", 0xFF222222, 0xFFE5E5E7);
        put("dialogBackground", 0xFFFFFFFF, 0xFF1C1C1E);
        put("dialogBackgroundForWallet", 0xFFFFFFFF, 0xFF1C1C1E);
        put("dialogButton", 0xFF007EE5, 0xFF0A84FF);
        put("dialogButtonText", 0xFF007EE5, 0xFF0A84FF);
        put("dialogDividerLine", 0xFFE6E6E6, 0xFF2C2C2E);
        put("dialogIcon", 0xFF8E8E93, 0xFFAEAEB2);
        put("dialogIcon2", 0xFF8E8E93, 0xFFAEAEB2);
        put("dialogInputField", 0xFFDBDBDB, 0xFF3A3A3C);
        put("dialogInputFieldActivated", 0xFF007EE5, 0xFF0A84FF);
        put("dialogRoundCheckBox", 0xFF007EE5, 0xFF0A84FF);
        put("dialogRoundCheckBoxCheck", 0xFF007EE5, 0xFF0A84FF);
        put("dialogScrollGlow", 0xFFE6E6E6, 0xFF2C2C2E);
        put("dialogTextBlack", 0xFF222222, 0xFFE5E5E7);
        put("dialogTextColor", 0xFF222222, 0xFFE5E5E7);
        put("dialogTextGray2", 0xFF999999, 0xFF8D8D93);
        put("dialogTextHint", 0xFF999999, 0xFF8D8D93);
        put("dialogTextRed", 0xFFFF3B30, 0xFFFF453A);
        put("disabledText", 0xFF999999, 0xFF8D8D93);
        put("discoveryBackground", 0xFFFFFFFF, 0xFF1C1C1E);
        put("discoveryItemBackground", 0xFFFFFFFF, 0xFF1C1C1E);
        put("divider", 0xFFE6E6E6, 0xFF2C2C2E);
        put("divider_global", 0xFFE6E6E6, 0xFF2C2C2E);
        put("docoment_cell_music_control_icon_color", 0xFFFFFFFF, 0xFF1C1C1E);
        put("emptyListPlaceholder", 0xFF999999, 0xFF8D8D93);
        put("extTextView", 0xFF222222, 0xFFE5E5E7);
        put("failureColor", 0xFFFF3B30, 0xFFFF453A);
        put("fastCreateGroupDot", 0xFF222222, 0xFFE5E5E7);
        put("featuredStickers_addButton", 0xFFFF3B30, 0xFFFF453A);
        put("ffa94b", 0xFFFFA94B, 0xFFFFA94B);
        put("ffcb92", 0xFFFFCB92, 0xFFFFCB92);
        put("ffe051", 0xFFFFE051, 0xFFFFE051);
        put("FFE1E1_3C262A", 0xFFFFE1E1, 0xFF3C262A);
        put("files_folderIcon", 0xFF8E8E93, 0xFFAEAEB2);
        put("files_folderIconBackground", 0xFFFFFFFF, 0xFF1C1C1E);
        put("files_iconText", 0xFF8E8E93, 0xFFAEAEB2);
        put("filterText", 0xFF222222, 0xFFE5E5E7);
        put("fingerprint_alert_bg", 0xFFFFFFFF, 0xFF1C1C1E);
        put("fingerprint_alert_divider", 0xFFE6E6E6, 0xFF2C2C2E);
        put("fingerprint_alert_icon", 0xFF8E8E93, 0xFFAEAEB2);
        put("fingerprint_alert_text", 0xFF222222, 0xFFE5E5E7);
        put("footerTextColorKey", 0xFF999999, 0xFF8D8D93);
        put("fragmentBackground", 0xFFFFFFFF, 0xFF1C1C1E);
        put("fragmentWhiteBackground", 0xFFFFFFFF, 0xFF1C1C1E);
        put("frameLayout", 0xFF222222, 0xFFE5E5E7);
        put("global_background_color", 0xFFFFFFFF, 0xFF1C1C1E);
        put("global_black_text_color", 0xFF222222, 0xFFE5E5E7);
        put("global_dark_divider", 0xFFE6E6E6, 0xFF2C2C2E);
        put("global_disable_theme_color", 0xFFB2D8F7, 0xFF3A3A3C);
        put("global_divider", 0xFFE6E6E6, 0xFF2C2C2E);
        put("global_f7f7f7_1c1c1e", 0xFFF7F7F7, 0xFF1C1C1E);
        put("global_general_text_color", 0xFF222222, 0xFFE5E5E7);
        put("global_hint_label_text_color", 0xFF999999, 0xFF8D8D93);
        put("global_hint_text_color", 0xFF999999, 0xFF8D8D93);
        put("global_item_background", 0xFFFFFFFF, 0xFF1C1C1E);
        put("global_item_bg", 0xFFFFFFFF, 0xFF1C1C1E);
        put("global_light_color", 0xFF222222, 0xFFE5E5E7);
        put("global_red_dot_color", 0xFFFF3B30, 0xFFFF453A);
        put("global_selection_color", 0xFF222222, 0xFFE5E5E7);
        put("global_slide_item_delete_bg", 0xFFFF3B30, 0xFFFF453A);
        put("global_slide_item_delete_disable_bg", 0xFFB2D8F7, 0xFF3A3A3C);
        put("global_theme_color", 0xFF007EE5, 0xFF0A84FF);
        put("global_user_item_user_name_color", 0xFF8E8E93, 0xFFAEAEB2);
        put("global_window_background", 0xFFFFFFFF, 0xFF1C1C1E);
        put("graySection", 0xFFF2F2F7, 0xFF2C2C2E);
        // Stored with its prefix, so only a caller passing "key_graySectionText" reaches it:
        // findDefault's first lookup hits. "graySectionText" finds nothing, because normalize
        // never adds a prefix. The two prefixed group_tab entries work the same way, so
        // "key_group_tab_textNormal" gets its own pair, not the pair of "group_tab_textNormal".
        put("key_graySectionText", 0xFF222222, 0xFFAEAEB2);
        put("key_group_tab_textNormal", 0xFF999999, 0xFF8D8D93);
        put("key_group_tab_textSelected", 0xFF007EE5, 0xFF0A84FF);
        put("greeter_location_tipcolor", 0xFF999999, 0xFF8D8D93);
        put("greeter_nearbypeo_loadbg", 0xFFFFFFFF, 0xFF1C1C1E);
        put("greeter_nearbypeo_loadcomplete", 0xFF222222, 0xFFE5E5E7);
        put("greeter_nearbypeo_loadRipple", 0xFF222222, 0xFFE5E5E7);
        put("greeter_nearbypeo_sheetbg", 0xFFFFFFFF, 0xFF1C1C1E);
        put("greeter_notifybg", 0xFFFFFFFF, 0xFF1C1C1E);
        put("greeter_setsex_sexbg", 0xFFFFFFFF, 0xFF1C1C1E);
        put("greeter_userinfo_bg", 0xFFFFFFFF, 0xFF1C1C1E);
        put("greeter_userinfo_chatbg", 0xFFFFFFFF, 0xFF1C1C1E);
        put("greeter_userinfo_chatcontentbg", 0xFFFFFFFF, 0xFF1C1C1E);
        put("greeter_userinfo_chattext", 0xFF222222, 0xFFE5E5E7);
        put("greeter_userinfo_dis", 0xFF222222, 0xFFE5E5E7);
        put("greeter_userinfo_name", 0xFF222222, 0xFFE5E5E7);
        put("greeter_userinfo_reply", 0xFF222222, 0xFFE5E5E7);
        put("group_icon", 0xFF34C759, 0xFF30D158);
        put("group_image_title", 0xFF34C759, 0xFF30D158);
        put("group_info_label_bg", 0xFFFFFFFF, 0xFF1C1C1E);
        put("group_intro_create", 0xFF1E9E45, 0xFF30D158);
        put("group_intro_layout", 0xFFF5F5F5, 0xFF000000);
        put("group_intro_text", 0xFF787878, 0xFF8D8D93);
        put("group_intro_title", 0xFF222222, 0xFFE5E5E7);
        put("group_label_arrow_color", 0xFF34C759, 0xFF30D158);
        put("group_label_divider", 0xFFE6E6E6, 0xFF2C2C2E);
        put("group_label_sub_label_bg_checked", 0xFF007EE5, 0xFF0A84FF);
        put("group_label_sub_label_bg_unchecked", 0xFFFFFFFF, 0xFF1C1C1E);
        put("group_label_sub_label_text_checked", 0xFF34C759, 0xFF30D158);
        put("group_label_sub_label_text_unchecked", 0xFF34C759, 0xFF30D158);
        put("group_tab_textNormal", 0xFF222222, 0xFFE5E5E7);
        put("group_tab_textSelected", 0xFF34C759, 0xFF30D158);
        put("group_tagSelectButton", 0xFF34C759, 0xFF30D158);
        put("groupcreate_hintText", 0xFF999999, 0xFF8D8D93);
        put("highlight", 0xFF222222, 0xFFE5E5E7);
        put("hint", 0xFF999999, 0xFF8D8D93);
        put("hint_text", 0xFF999999, 0xFF8D8D93);
        put("hintText", 0xFF999999, 0xFF8D8D93);
        put("hintTextColorKey", 0xFF999999, 0xFF8D8D93);
        put("icon", 0xFF8E8E93, 0xFFAEAEB2);
        put("iconColorKey", 0xFF8E8E93, 0xFFAEAEB2);
        put("iconsGreyColor2", 0xFF999999, 0xFF8D8D93);
        put("iconTint", 0xFF8E8E93, 0xFFAEAEB2);
        put("inappPlayerBackground", 0xFFFFFFFF, 0xFF1C1C1E);
        put("inappPlayerClose", 0xFF222222, 0xFFE5E5E7);
        put("inappPlayerPerformer", 0xFF222222, 0xFFE5E5E7);
        put("inappPlayerPlayPause", 0xFF222222, 0xFFE5E5E7);
        put("inappPlayerTitle", 0xFF222222, 0xFFE5E5E7);
        put("inputText", 0xFF222222, 0xFFE5E5E7);
        put("item_right_text_gray_color", 0xFF999999, 0xFF8D8D93);
        put("keyboard_record_button_color", 0xFF007EE5, 0xFF0A84FF);
        put("keyboard_record_hint_bar_color", 0xFF999999, 0xFF8D8D93);
        put("keyboard_record_timer_bg_scolor", 0xFFFFFFFF, 0xFF1C1C1E);
        put("keyboard_record_timer_text_ecolor", 0xFF999999, 0xFF8D8D93);
        put("keyboard_record_timer_text_scolor", 0xFF999999, 0xFF8D8D93);
        put("knockDoor", 0xFF222222, 0xFFE5E5E7);
        put("knockDoorLight", 0xFF222222, 0xFFE5E5E7);
        put("knockDoorOpen", 0xFF222222, 0xFFE5E5E7);
        put("knockDoorStroke", 0xFFE6E6E6, 0xFF2C2C2E);
        put("kongbai", 0xFF222222, 0xFFE5E5E7);
        put("labelCreateGroupDot", 0xFF999999, 0xFF8D8D93);
        put("light", 0xFF222222, 0xFFE5E5E7);
        put("link_text", 0xFF007EE5, 0xFF0A84FF);
        put("linkColor", 0xFF007EE5, 0xFF0A84FF);
        put("linkText", 0xFF007EE5, 0xFF0A84FF);
        put("listItemText", 0xFF8E8E93, 0xFFAEAEB2);
        // The translucent press colour that getSelectorDrawable, createSelectorDrawable and
        // createRoundRectSelectorDrawable lay over a background through blend; applyCommonColors
        // also gives it to dialogsSelectedPaint and selectedPaint.
        put("listSelectorSDK21", 0x0F000000, 0x1AFFFFFF);
        put("loaction_cell_icon_bg", 0xFFFFFFFF, 0xFF1C1C1E);
        put("loading_circle_color_1", 0xFF222222, 0xFFE5E5E7);
        put("loading_circle_color_2", 0xFF222222, 0xFFE5E5E7);
        put("loading_rocket_color", 0xFF222222, 0xFFE5E5E7);
        put("loadingView", 0xFF222222, 0xFFE5E5E7);
        put("location_momentLocationCancle", 0xFF222222, 0xFFE5E5E7);
        put("location_text", 0xFF222222, 0xFFE5E5E7);
        put("locationCreateGroupDot", 0xFF222222, 0xFFE5E5E7);
        put("locationText", 0xFF222222, 0xFFE5E5E7);
        put("loginAccent", 0xFF007EE5, 0xFF0A84FF);
        put("loginButtonStroke", 0xFFE6E6E6, 0xFF2C2C2E);
        put("loginButtonText", 0xFF007EE5, 0xFF0A84FF);
        put("mainColor", 0xFF222222, 0xFFE5E5E7);
        put("mContent", 0xFF222222, 0xFFE5E5E7);
        put("menu_icon", 0xFF8E8E93, 0xFFAEAEB2);
        put("miniProgramDropdownListBg", 0xFFFFFFFF, 0xFF1C1C1E);
        put("miniProgramDropdownListBgInActivity", 0xFFFFFFFF, 0xFF1C1C1E);
        put("miniProgramRecentActivityBG", 0xFFFFFFFF, 0xFF1C1C1E);
        put("miniProgramRecentlyAdapterItemBG", 0xFFFFFFFF, 0xFF1C1C1E);
        put("miniProgramRecentlyAdapterItemLine", 0xFFE6E6E6, 0xFF2C2C2E);
        put("miniProgramRecentUserText", 0xFF222222, 0xFFE5E5E7);
        put("miniProgramSearchViewBG", 0xFFFFFFFF, 0xFF1C1C1E);
        put("miniProgramTitleText", 0xFF222222, 0xFFE5E5E7);
        put("moment_albumBackgroundGray", 0xFFF5F5F5, 0xFF000000);
        put("moment_albumBackgroundIconColor", 0xFFFFFFFF, 0xFF1C1C1E);
        put("moment_albumCameraIconColor", 0xFF8E8E93, 0xFFAEAEB2);
        put("moment_blackTextColor", 0xFF222222, 0xFFE5E5E7);
        put("moment_commentBackgroundColor", 0xFFFFFFFF, 0xFF1C1C1E);
        put("moment_commentContentColor", 0xFF222222, 0xFFE5E5E7);
        put("moment_commentNameColor", 0xFF222222, 0xFFE5E5E7);
        put("moment_contentTextColor", 0xFF222222, 0xFFE5E5E7);
        put("moment_contentTextColorGray", 0xFF999999, 0xFF8D8D93);
        put("moment_dateTextColor", 0xFF999999, 0xFF8D8D93);
        put("moment_deleteTextColor", 0xFFFF3B30, 0xFFFF453A);
        put("moment_itemContentText", 0xFF8E8E93, 0xFFAEAEB2);
        put("moment_itemIcon", 0xFF8E8E93, 0xFFAEAEB2);
        put("moment_itemUserNameColor", 0xFF8E8E93, 0xFFAEAEB2);
        put("moment_labelText", 0xFF999999, 0xFF8D8D93);
        put("moment_popupBg", 0xFFFFFFFF, 0xFF1C1C1E);
        put("moment_sendHintTextColor", 0xFF999999, 0xFF8D8D93);
        put("moment_sendItemTextColor", 0xFF8E8E93, 0xFFAEAEB2);
        put("moment_sendTextColor", 0xFF222222, 0xFFE5E5E7);
        put("moment_supportIconColor", 0xFF8E8E93, 0xFFAEAEB2);
        put("moment_supportTextColor", 0xFF222222, 0xFFE5E5E7);
        put("moment_textplusColor", 0xFF222222, 0xFFE5E5E7);
        put("moment_windowBackgroundColor", 0xFFFFFFFF, 0xFF1C1C1E);
        put("momentActionBarText", 0xFF222222, 0xFFE5E5E7);
        put("momentContentSelected", 0xFF007EE5, 0xFF0A84FF);
        put("momment_headerNameColor", 0xFF222222, 0xFFE5E5E7);
        put("more_button_background", 0xFF007EE5, 0xFF0A84FF);
        put("myUsernameText", 0xFF222222, 0xFFE5E5E7);
        put("nameTextView", 0xFF222222, 0xFFE5E5E7);
        put("nearbyGrayText", 0xFF999999, 0xFF8D8D93);
        put("nearbyGroup_add", 0xFF34C759, 0xFF30D158);
        put("nearbyGroup_added", 0xFF34C759, 0xFF30D158);
        put("nearbyInformationBg", 0xFFFFFFFF, 0xFF1C1C1E);
        put("nearbyJoinText", 0xFF222222, 0xFFE5E5E7);
        put("nearbyNameText", 0xFF222222, 0xFFE5E5E7);
        put("nearbyTopSelect", 0xFFFFFFFF, 0xFFE5E5E7);
        put("nearbyTopUnselect", 0xFFEEEEEE, 0xFFC7C7CC);
        put("networkDiagnosis_textColor", 0xFF222222, 0xFFE5E5E7);
        put("night", 0xFF222222, 0xFFE5E5E7);
        put("oauthLogin", 0xFFFFFFFF, 0xFF1C1C1E);
        put("onlineTextView", 0xFF999999, 0xFF8D8D93);
        put("onlyText", 0xFF222222, 0xFFE5E5E7);
        put("opnImage", 0xFF8E8E93, 0xFFAEAEB2);
        put("opt_bar_line_bg", 0xFFDDDDDD, 0xFF48484A);
        put("opt_bar_line_cover", 0xFF007EE5, 0xFF0A84FF);
        put("pay_password_verify_hint", 0xFF999999, 0xFF8D8D93);
        put("pay_select_done_text_disable", 0xFF999999, 0xFF8D8D93);
        put("pay_select_done_text_enable", 0xFF222222, 0xFFE5E5E7);
        put("pay_select_list_container_bg", 0x0F000000, 0x1AFFFFFF);
        put("pay_type_icon_text", 0xFF8E8E93, 0xFFAEAEB2);
        put("pay_view_balance", 0xFF222222, 0xFFE5E5E7);
        put("pay_view_divider", 0xFFE6E6E6, 0xFF2C2C2E);
        put("paymentSettingItem", 0xFF8E8E93, 0xFFAEAEB2);
        put("personalinfo_float_bg", 0xFFFFFFFF, 0xFF1C1C1E);
        put("personalinfo_hint_color", 0xFF999999, 0xFF8D8D93);
        put("personalinfo_icon_blue_color", 0xFF007EE5, 0xFF0A84FF);
        put("personalinfo_icon_glay_color", 0xFF999999, 0xFF8D8D93);
        put("personalinfo_icon_red_color", 0xFFFF3B30, 0xFFFF453A);
        put("personalinfo_icon_red_delete_color", 0xFFFF3B30, 0xFFFF453A);
        put("personalinfo_logout_color", 0xFF222222, 0xFFE5E5E7);
        put("phoneContactTitle", 0xFF222222, 0xFFE5E5E7);
        put("phoneNumContainer", 0xFFFFFFFF, 0xFF1C1C1E);
        put("placeholder_icon", 0xFF999999, 0xFF8D8D93);
        put("playButton", 0xFF007EE5, 0xFF0A84FF);
        put("popup_background", 0xFFFFFFFF, 0xFF1C1C1E);
        put("primary", 0xFF007EE5, 0xFF0A84FF);
        put("primaryText", 0xFF222222, 0xFFE5E5E7);
        put("profile_detail_content", 0xFF999999, 0xFF8D8D93);
        put("profile_label_text", 0xFF999999, 0xFF8D8D93);
        put("profile_nickname", 0xFF222222, 0xFFE5E5E7);
        put("profile_sub_text", 0xFF999999, 0xFF8D8D93);
        put("profile_title", 0xFF222222, 0xFFE5E5E7);
        put("profileNameText", 0xFF222222, 0xFFE5E5E7);
        put("progressBar", 0xFF007EE5, 0xFF0A84FF);
        put("progressCircle", 0xFF007EE5, 0xFF0A84FF);
        put("prompt_text", 0xFF999999, 0xFF8D8D93);
        put("prompt_text_color", 0xFF999999, 0xFF8D8D93);
        put("promptText", 0xFF999999, 0xFF8D8D93);
        put("ptc_bgGradientA_3", 0xFFFFFFFF, 0xFF1C1C1E);
        put("qrcode_dialog_button_color1", 0xFF007EE5, 0xFF0A84FF);
        put("qrcode_dialog_button_color2", 0xFF007EE5, 0xFF0A84FF);
        put("radioBackground", 0xFFFFFFFF, 0xFF1C1C1E);
        put("radioBackgroundChecked", 0xFF007EE5, 0xFF0A84FF);
        put("radioButton", 0xFF007EE5, 0xFF0A84FF);
        put("rechargeButtonBg", 0xFF007EE5, 0xFF0A84FF);
        put("rechargeButtonText", 0xFFFFFFFF, 0xFFFFFFFF);
        put("rechargeDivider", 0xFFE6E6E6, 0xFF2C2C2E);
        put("rechargeHelp", 0xFF222222, 0xFFE5E5E7);
        put("rechargeHintTextColor", 0xFF999999, 0xFF8D8D93);
        put("rechargeTextColor", 0xFF222222, 0xFFE5E5E7);
        put("recommend_friends_action_bar_bg", 0xFFFFFFFF, 0xFF1C1C1E);
        put("recommend_friends_bg", 0xFFFFFFFF, 0xFF1C1C1E);
        put("recommend_friends_dialog_item_bg", 0xFFFFFFFF, 0xFF1C1C1E);
        put("recommend_friends_dialog_top", 0xFF222222, 0xFFE5E5E7);
        put("red_notice_color", 0xFFFF3B30, 0xFFFF453A);
        put("redpacket_coin_label_balance_color", 0xFFFF3B30, 0xFFFF453A);
        put("redpacket_coin_list_unselect_bg_color", 0x0F000000, 0x1AFFFFFF);
        put("redpacket_coin_trend_color", 0xFFFF3B30, 0xFFFF453A);
        put("redpacket_from_name_text_color", 0xFFFF3B30, 0xFFFF453A);
        put("redpacket_reddetail_color", 0xFFFF3B30, 0xFFFF453A);
        put("redpacket_wish_text_color", 0xFFFF3B30, 0xFFFF453A);
        put("register_verify_loaddingbg", 0xFFFFFFFF, 0xFF1C1C1E);
        put("register_verify_seekbarbg", 0xFFFFFFFF, 0xFF1C1C1E);
        put("register_verify_seekbartext", 0xFF222222, 0xFFE5E5E7);
        put("register_verify_sliderTitle", 0xFF222222, 0xFFE5E5E7);
        put("register_verify_sliderViewBg", 0xFFFFFFFF, 0xFF1C1C1E);
        put("rewardContainerBg", 0xFFFFFFFF, 0xFF1C1C1E);
        put("rewardDivider", 0xFFE6E6E6, 0xFF2C2C2E);
        put("rightContainer", 0xFFFFFFFF, 0xFF1C1C1E);
        put("rpHintText", 0xFF999999, 0xFF8D8D93);
        put("rpLightText", 0xFF222222, 0xFFE5E5E7);
        put("rpLinkText", 0xFF007EE5, 0xFF0A84FF);
        put("rpm_best_luck_color", 0xFF222222, 0xFFE5E5E7);
        put("rpm_theme_color", 0xFF007EE5, 0xFF0A84FF);
        put("rpm_type_select_bg_color", 0x0F000000, 0x1AFFFFFF);
        put("rpm_type_select_divider_color", 0xFFE6E6E6, 0xFF2C2C2E);
        put("RpmAboutHint", 0xFF999999, 0xFF8D8D93);
        put("rpMainText", 0xFF222222, 0xFFE5E5E7);
        put("RpmThemeBirthday", 0xFF007EE5, 0xFF0A84FF);
        put("RpmThemeBirthdayHint", 0xFF999999, 0xFF8D8D93);
        put("RpmThemeChristmas", 0xFF007EE5, 0xFF0A84FF);
        put("RpmThemeChristmasHint", 0xFF999999, 0xFF8D8D93);
        put("RpmThemeDefault", 0xFF007EE5, 0xFF0A84FF);
        put("RpmThemeKindness", 0xFF007EE5, 0xFF0A84FF);
        put("RpmThemeKindnessHint", 0xFF999999, 0xFF8D8D93);
        put("rpScopeText", 0xFF222222, 0xFFE5E5E7);
        put("rpSecondaryText", 0xFF999999, 0xFF8D8D93);
        put("rpSendButton", 0xFF007EE5, 0xFF0A84FF);
        put("sate_itemSubTextColor", 0xFF999999, 0xFF8D8D93);
        put("search_group_item_added_btn_bg_color", 0xFF007EE5, 0xFF0A84FF);
        put("search_group_item_added_btn_text_color", 0xFF34C759, 0xFF30D158);
        put("search_group_item_brief_text_color", 0xFF34C759, 0xFF30D158);
        put("search_group_item_divider_color", 0xFFE6E6E6, 0xFF2C2C2E);
        put("search_group_item_info_text_color", 0xFF34C759, 0xFF30D158);
        put("search_group_item_unadd_btn_bg_color", 0xFF007EE5, 0xFF0A84FF);
        put("search_group_item_unadd_btn_text_color", 0xFF34C759, 0xFF30D158);
        put("search_group_sort_border_color", 0xFFE6E6E6, 0xFF2C2C2E);
        put("search_group_sorts_tab_text_unselect_color", 0xFF34C759, 0xFF30D158);
        put("search_view_clear_btn_bg", 0xFF007EE5, 0xFF0A84FF);
        put("search_view_clear_btn_x", 0xFF007EE5, 0xFF0A84FF);
        put("search_view_hint_text_color", 0xFF999999, 0xFF8D8D93);
        put("secondaryText", 0xFF999999, 0xFF8D8D93);
        put("section_text_color1", 0xFF222222, 0xFFE5E5E7);
        put("section_text_color2", 0xFF222222, 0xFFE5E5E7);
        put("sectionText", 0xFF222222, 0xFFE5E5E7);
        put("selected_background", 0x0F000000, 0x1AFFFFFF);
        put("sessions_devicesImage", 0xFF8E8E93, 0xFFAEAEB2);
        put("setRewardBg", 0xFFFFFFFF, 0xFF1C1C1E);
        put("setRewardCurrency", 0xFF222222, 0xFFE5E5E7);
        put("setRewardErrorBg", 0xFFFF3B30, 0xFFFF453A);
        put("setRewardErrorContent", 0xFFFF3B30, 0xFFFF453A);
        put("setRewardItemContent", 0xFF8E8E93, 0xFFAEAEB2);
        put("setRewardItemContentHint", 0xFF999999, 0xFF8D8D93);
        put("settings_title", 0xFF222222, 0xFFE5E5E7);
        put("settings_value", 0xFF999999, 0xFF8D8D93);
        put("share_list_bg", 0xFFFFFFFF, 0xFF1C1C1E);
        put("share_media_tab_color_1", 0xFF007EE5, 0xFF0A84FF);
        put("share_media_tab_color_2", 0xFFFFFFFF, 0xFF1C1C1E);
        put("share_select_bg", 0x0F000000, 0x1AFFFFFF);
        put("sharedMedia_photoPlaceholder", 0xFFEDEDED, 0xFF2C2C2E);
        put("sharedMedia_startStopLoadIcon", 0xFFFF3B30, 0xFFFF453A);
        put("shareGameTitle", 0xFF222222, 0xFFE5E5E7);
        put("shareTextView", 0xFF222222, 0xFFE5E5E7);
        put("shareToChatSelect", 0xFF007EE5, 0xFF0A84FF);
        put("shareToChatSelectText", 0xFFFFFFFF, 0xFFFFFFFF);
        put("shareToContactsSelect", 0xFFFFFFFF, 0xFF2C2C2E);
        put("shareToContactsSelectText", 0xFF222222, 0xFFE5E5E7);
        put("sheetBackground", 0xFFFFFFFF, 0xFF1C1C1E);
        put("showMoreText", 0xFF222222, 0xFFE5E5E7);
        put("sms_veri_code_text", 0xFF222222, 0xFFE5E5E7);
        put("sms_veri_error_text", 0xFFFF3B30, 0xFFFF453A);
        put("sms_veri_phone_num_text", 0xFF222222, 0xFFE5E5E7);
        put("sms_veri_phone_text", 0xFF222222, 0xFFE5E5E7);
        put("sms_veri_quick_send_text1", 0xFF222222, 0xFFE5E5E7);
        put("sms_veri_send_bg", 0xFF007EE5, 0xFF0A84FF);
        put("sms_veri_send_text", 0xFF222222, 0xFFE5E5E7);
        put("sms_veri_sent_bg", 0xFFFFFFFF, 0xFF1C1C1E);
        put("sms_veri_timer_bg_disable", 0xFFB2D8F7, 0xFF3A3A3C);
        put("sms_veri_timer_bg_enable", 0xFFFFFFFF, 0xFF1C1C1E);
        put("sms_veri_verifying_bg", 0xFFFFFFFF, 0xFF1C1C1E);
        put("state_itemTextColor", 0xFF8E8E93, 0xFFAEAEB2);
        put("statusColor", 0xFF222222, 0xFFE5E5E7);
        put("statusImageView", 0xFF8E8E93, 0xFFAEAEB2);
        put("sticker_add_progress_bg_color", 0xFFFFFFFF, 0xFF1C1C1E);
        put("sticker_addbtn_active_text_color", 0xFFFFFFFF, 0xFF1C1C1E);
        put("sticker_addbtn_unactive_bg_color", 0xFFF0F0F0, 0xFF2C2C2E);
        put("sticker_addbtn_unactive_text_color", 0xFF999999, 0xFF8D8D93);
        put("sticker_list_bg_color", 0xFFFFFFFF, 0xFF1C1C1E);
        put("sticker_preview_close_btn_color", 0xFF007EE5, 0xFF0A84FF);
        put("sticker_preview_divider", 0xFFE6E6E6, 0xFF2C2C2E);
        put("sticker_section_title_text_color", 0xFF222222, 0xFFE5E5E7);
        put("sticker_window_bg_color", 0xFFFFFFFF, 0xFF1C1C1E);
        put("strokeColor", 0xFFE6E6E6, 0xFF2C2C2E);
        put("subtext", 0xFF999999, 0xFF8D8D93);
        put("switchThumb", 0xFFFFFFFF, 0xFF1C1C1E);
        put("switchThumbChecked", 0xFF007EE5, 0xFF0A84FF);
        put("switchTrack", 0xFF007EE5, 0xFF0A84FF);
        put("switchTrackChecked", 0xFF007EE5, 0xFF0A84FF);
        put("tabActiveText", 0xFF007EE5, 0xFF0A84FF);
        put("tabSelector", 0x0F000000, 0x1AFFFFFF);
        put("tabUnactiveText", 0xFF999999, 0xFF8D8D93);
        put("tagBackground", 0xFF007EE5, 0xFF0A84FF);
        put("text", 0xFF222222, 0xFFE5E5E7);
        put("text_accent", 0xFF007EE5, 0xFF0A84FF);
        put("text_cancel", 0xFF999999, 0xFF8D8D93);
        put("text_functional", 0xFF222222, 0xFFE5E5E7);
        put("text_important", 0xFFFF3B30, 0xFFFF453A);
        put("text_normal", 0xFF222222, 0xFFE5E5E7);
        put("text_primary", 0xFF222222, 0xFFE5E5E7);
        put("text_secondary", 0xFF999999, 0xFF8D8D93);
        put("text_selected", 0xFF007EE5, 0xFF0A84FF);
        put("text_subTitle", 0xFF999999, 0xFF8D8D93);
        put("text_tip", 0xFF999999, 0xFF8D8D93);
        put("textBlackWithWitle", 0xFF222222, 0xFFE5E5E7);
        put("textColorKey", 0xFF222222, 0xFFE5E5E7);
        put("textPrimary", 0xFF222222, 0xFFE5E5E7);
        put("textSecondary", 0xFF999999, 0xFF8D8D93);
        put("textView", 0xFF222222, 0xFFE5E5E7);
        put("thumbImageView", 0xFFFFFFFF, 0xFF1C1C1E);
        put("tip_text", 0xFF999999, 0xFF8D8D93);
        put("tipStatusText", 0xFF999999, 0xFF8D8D93);
        put("tipText", 0xFF999999, 0xFF8D8D93);
        put("title", 0xFF222222, 0xFFE5E5E7);
        put("title_text", 0xFF222222, 0xFFE5E5E7);
        put("titleText", 0xFF222222, 0xFFE5E5E7);
        put("titleTextKey", 0xFF222222, 0xFFE5E5E7);
        put("titleTextView", 0xFF222222, 0xFFE5E5E7);
        // Its alpha byte is below 0xFF and both halves are equal, so toasts made by
        // createRoundRectDrawable(float) look the same in either theme and let what lies under
        // them show faintly.
        put("undo_background", 0xE6222222, 0xE6222222);
        put("valueTextView", 0xFF999999, 0xFF8D8D93);
        put("voiceReplyTipText", 0xFF999999, 0xFF8D8D93);
        put("voiceToTextIcon", 0xFF8E8E93, 0xFFAEAEB2);
        put("wallet_card_bg", 0xFFFFFFFF, 0xFF1C1C1E);
        put("wallet_divider", 0xFFE6E6E6, 0xFF2C2C2E);
        put("walletAddFocusBg", 0xFFFFFFFF, 0xFF1C1C1E);
        put("walletAddFocusDivider", 0xFFE6E6E6, 0xFF2C2C2E);
        put("walletAddFocusItemName", 0xFF007EE5, 0xFF0A84FF);
        put("walletAssetDetailContentBg", 0xFFFFFFFF, 0xFF1C1C1E);
        put("walletAssetDetailCurrentPrice", 0xFF999999, 0xFF8D8D93);
        put("walletAssetDetailDivider", 0xFFE6E6E6, 0xFF2C2C2E);
        put("walletAssetDetailHint", 0xFF999999, 0xFF8D8D93);
        put("walletAssetDetailText", 0xFF999999, 0xFF8D8D93);
        put("walletAssetDetailValue", 0xFF999999, 0xFF8D8D93);
        put("walletAssetDivider", 0xFFE6E6E6, 0xFF2C2C2E);
        put("walletAssetText", 0xFF222222, 0xFFE5E5E7);
        put("walletBg", 0xFFFFFFFF, 0xFF1C1C1E);
        put("walletBtnText", 0xFF007EE5, 0xFF0A84FF);
        put("walletChargeAddressBg", 0xFFFFFFFF, 0xFF1C1C1E);
        put("walletChargeAddressSwitchNormal", 0xFF007EE5, 0xFF0A84FF);
        put("walletChargeAddressSwitchSelected", 0xFF007EE5, 0xFF0A84FF);
        put("walletChargeCoinName", 0xFFFF9500, 0xFFFF9F0A);
        put("walletChargeCoinTip", 0xFFFF9500, 0xFFFF9F0A);
        put("walletChargeCopyBg", 0xFFFFFFFF, 0xFF1C1C1E);
        put("walletChargeDividerDarker", 0xFFE6E6E6, 0xFF2C2C2E);
        put("walletChargeMemo", 0xFF222222, 0xFFE5E5E7);
        put("walletChargeRuleContent", 0xFF222222, 0xFFE5E5E7);
        put("walletChargeRuleTitle", 0xFF222222, 0xFFE5E5E7);
        put("walletContainerBg", 0xFFFFFFFF, 0xFF1C1C1E);
        put("walletFocusAddIconBg", 0xFFFFFFFF, 0xFF1C1C1E);
        put("walletFocusItemBg", 0xFFFFFFFF, 0xFF1C1C1E);
        put("walletFocusItemName", 0xFF007EE5, 0xFF0A84FF);
        put("walletFocusItemQuotationGreen", 0xFF34C759, 0xFF30D158);
        put("walletFocusItemQuotationRed", 0xFFFF3B30, 0xFFFF453A);
        put("walletFocusItemValue", 0xFF999999, 0xFF8D8D93);
        put("walletFocusTip", 0xFF999999, 0xFF8D8D93);
        put("walletHeaderBg", 0xFF007EE5, 0xFF0A84FF);
        put("walletKLineAuxPriceColor", 0xFFE6E6E6, 0xFF2C2C2E);
        put("walletKLineEntryDetailBg", 0xFFFFFFFF, 0xFF1C1C1E);
        put("walletKLineEntryDetailBorder", 0xFFE6E6E6, 0xFF2C2C2E);
        put("walletKLineEntryDetailCrosshairColor", 0xFFE6E6E6, 0xFF2C2C2E);
        put("walletKLineEntryDetailLabelColor", 0xFF999999, 0xFF8D8D93);
        put("walletKLineEntryDetailText", 0xFF222222, 0xFFE5E5E7);
        put("walletKLineGridColor", 0xFFE6E6E6, 0xFF2C2C2E);
        put("walletKLineLabelColor", 0xFF999999, 0xFF8D8D93);
        put("walletKLineTabCheckedBgColor", 0xFF007EE5, 0xFF0A84FF);
        put("walletKLineTypeSelectedColor", 0xFFE6E6E6, 0xFF2C2C2E);
        put("walletKLineTypeUnSelectedColor", 0xFFE6E6E6, 0xFF2C2C2E);
        put("walletPrimary", 0xFF007EE5, 0xFF0A84FF);
        put("walletRechargeContainerBg", 0xFFFFFFFF, 0xFF1C1C1E);
        put("walletSettingIcon", 0xFF8E8E93, 0xFFAEAEB2);
        put("walletSettingText", 0xFF222222, 0xFFE5E5E7);
        put("walletSettingTextHint", 0xFF999999, 0xFF8D8D93);
        put("walletTransferDotFrom", 0xFF222222, 0xFFE5E5E7);
        put("walletTransferDotTo", 0xFF222222, 0xFFE5E5E7);
        put("walletTransferInputHint", 0xFF999999, 0xFF8D8D93);
        put("walletTransferTextCoin", 0xFFFF9500, 0xFFFF9F0A);
        put("walletTransferTextHint", 0xFF999999, 0xFF8D8D93);
        put("walletTransferTextHintDarker", 0xFF999999, 0xFF8D8D93);
        put("walletTransferTextNormal", 0xFF222222, 0xFFE5E5E7);
        put("walletWithdrawCoinName", 0xFFFF9500, 0xFFFF9F0A);
        put("walletWithdrawCoinTip", 0xFFFF9500, 0xFFFF9F0A);
        put("walletWithdrawDivider", 0xFFE6E6E6, 0xFF2C2C2E);
        put("walletWithdrawError", 0xFFFF3B30, 0xFFFF453A);
        put("walletWithdrawErrorBg", 0xFFFFEBEA, 0xFF3A2020);
        put("walletWithdrawInputHint", 0xFF999999, 0xFF8D8D93);
        put("walletWithdrawSymbol", 0xFF222222, 0xFFE5E5E7);
        put("webProgress", 0xFF007EE5, 0xFF0A84FF);
        put("webShareBackground", 0xFFFFFFFF, 0xFF1C1C1E);
        put("webShareCancleText", 0xFF222222, 0xFFE5E5E7);
        put("webShareDivider", 0xFFE6E6E6, 0xFF2C2C2E);
        put("white", 0xFFFFFFFF, 0xFF1C1C1E);
        put("white_black_text_color", 0xFF222222, 0xFFE5E5E7);
        put("windowBackgroundGray", 0xFFF5F5F5, 0xFF000000);
        put("windowBackgroundGray1", 0xFFF5F5F5, 0xFF000000);
        put("windowBackgroundGrayShadow", 0xFFF0F0F0, 0xFF000000);
        put("windowBackgroundRedText", 0xFFFF3B30, 0xFFFF453A);
        put("windowBackgroundWhite", 0xFFFFFFFF, 0xFF1C1C1E);
        put("windowBackgroundWhiteBlackText", 0xFF222222, 0xFFE5E5E7);
        put("windowBackgroundWhiteBlueHeader", 0xFF007EE5, 0xFF0A84FF);
        put("windowBackgroundWhiteBlueText", 0xFF007EE5, 0xFF0A84FF);
        put("windowBackgroundWhiteBlueText3", 0xFF007EE5, 0xFF0A84FF);
        put("windowBackgroundWhiteBlueText4", 0xFF007EE5, 0xFF0A84FF);
        put("windowBackgroundWhiteGrayIcon", 0xFF999999, 0xFF8D8D93);
        put("windowBackgroundWhiteGrayText", 0xFF999999, 0xFF8D8D93);
        put("windowBackgroundWhiteGrayText2", 0xFF999999, 0xFF8D8D93);
        put("windowBackgroundWhiteGrayText3", 0xFF999999, 0xFF8D8D93);
        put("windowBackgroundWhiteGrayText4", 0xFF999999, 0xFF8D8D93);
        put("windowBackgroundWhiteGrayText5", 0xFF999999, 0xFF8D8D93);
        put("windowBackgroundWhiteGrayText6", 0xFF999999, 0xFF8D8D93);
        put("windowBackgroundWhiteHintText", 0xFF999999, 0xFF8D8D93);
        put("windowBackgroundWhiteHintText2", 0xFF999999, 0xFF8D8D93);
        put("windowBackgroundWhiteInputField", 0xFFDBDBDB, 0xFF3A3A3C);
        put("windowBackgroundWhiteInputFieldActivated", 0xFF007EE5, 0xFF0A84FF);
        put("windowBackgroundWhiteLinkText", 0xFF007EE5, 0xFF0A84FF);
        put("windowBackgroundWhitePinkText", 0xFFFF3B30, 0xFFFF453A);
        put("windowBackgroundWhiteRedText", 0xFFFF3B30, 0xFFFF453A);
        put("windowBackgroundWhiteRedText2", 0xFFFF3B30, 0xFFFF453A);
        put("windowBackgroundWhiteValueText", 0xFF999999, 0xFF8D8D93);
    }

    // region drawables

    public static Drawable createRoundRectDrawable(int rad, int defaultColor) {
        // Eight values: an x and a y radius for each of the four corners. With no inset and no
        // inner radii the shape is filled. A ShapeDrawable made this way has no intrinsic size, so
        // it takes the bounds it is given.
        ShapeDrawable defaultDrawable = new ShapeDrawable(new RoundRectShape(new float[]{rad, rad, rad, rad, rad, rad, rad, rad}, null, null));
        defaultDrawable.getPaint().setColor(defaultColor);
        return defaultDrawable;
    }

    /** A rounded rectangle in the key's colour that shows the pressed key's colour while pressed. */
    public static Drawable createRoundRectDrawable(int rad, String colorKey, String pressedColorKey) {
        // A StateListDrawable uses the first state set that matches, and the empty set matches
        // anything, so it has to be added last. Both pressed and selected show the pressed key's
        // colour. All colours are read now, so a later theme change does not reach this drawable.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, createRoundRectDrawable(rad, getColor(pressedColorKey)));
        drawable.addState(new int[]{android.R.attr.state_selected}, createRoundRectDrawable(rad, getColor(pressedColorKey)));
        drawable.addState(new int[0], createRoundRectDrawable(rad, getColor(colorKey)));
        return drawable;
    }

    public static Drawable createRoundRectSelectorDrawable(int rad, int color) {
        // The press colour comes from "listSelectorSDK21", and the other overload lays it over
        // color.
        return createRoundRectSelectorDrawable(rad, color, getColor("listSelectorSDK21"));
    }

    public static Drawable createRoundRectSelectorDrawable(int rad, int color, int pressedColor) {
        StateListDrawable drawable = new StateListDrawable();
        // The pressed fill is color with the press colour blended over it; for an opaque color the
        // result stays opaque.
        drawable.addState(new int[]{android.R.attr.state_pressed}, createRoundRectDrawable(rad, blend(color, pressedColor)));
        drawable.addState(new int[0], createRoundRectDrawable(rad, color));
        return drawable;
    }

    public static Drawable createCircleDrawable(int size, int color) {
        OvalShape ovalShape = new OvalShape();
        // The oval is resized and the intrinsic size set so that layouts which measure the
        // drawable get size by size rather than -1.
        ovalShape.resize(size, size);
        ShapeDrawable defaultDrawable = new ShapeDrawable(ovalShape);
        defaultDrawable.setIntrinsicWidth(size);
        defaultDrawable.setIntrinsicHeight(size);
        defaultDrawable.getPaint().setColor(color);
        return defaultDrawable;
    }

    /** The list-row selector: the theme's press colour, on a transparent (or white) ground. */
    public static Drawable getSelectorDrawable(boolean whiteBackground) {
        // Without a white ground the background colour is 0, fully transparent. blend then returns
        // the press colour itself, so only the pressed and selected states show anything.
        return getSelectorDrawable(getColor("listSelectorSDK21"), whiteBackground ? getColor("windowBackgroundWhite") : 0);
    }

    /**
     * Background and press fills are plain ColorDrawables; the colours are taken now and not
     * updated later.
     */
    public static Drawable getSelectorDrawable(int pressedColor, int backgroundColor) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(blend(backgroundColor, pressedColor)));
        drawable.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(blend(backgroundColor, pressedColor)));
        drawable.addState(new int[0], new ColorDrawable(backgroundColor));
        return drawable;
    }

    /**
     * createSelectorDrawable() and createSelectorDrawable(boolean) give the same drawable as
     * getSelectorDrawable; the int overload uses the given colour as the ground.
     */
    public static Drawable createSelectorDrawable() {
        return getSelectorDrawable(false);
    }

    public static Drawable createSelectorDrawable(boolean whiteBackground) {
        return getSelectorDrawable(whiteBackground);
    }

    public static Drawable createSelectorDrawable(int backgroundColor) {
        return getSelectorDrawable(getColor("listSelectorSDK21"), backgroundColor);
    }

    /** Lays the translucent colour over the opaque one. */
    static int blend(int base, int over) {
        // Alpha-weighted mix of each colour channel. For example, over with alpha 0x33 has a
        // weight of 51/255, a fifth, so a base channel of 100 keeps four fifths and comes out near
        // 80 (the cast truncates) when over's channel is 0.
        float a = Color.alpha(over) / 255f;
        // A fully transparent base gives back over unchanged, alpha included, instead of mixing
        // into nothing.
        if (Color.alpha(base) == 0) {
            return over;
        }
        int r = (int) (Color.red(over) * a + Color.red(base) * (1 - a));
        int g = (int) (Color.green(over) * a + Color.green(base) * (1 - a));
        int b = (int) (Color.blue(over) * a + Color.blue(base) * (1 - a));
        // The result keeps the base's alpha, so an opaque base gives an opaque mix.
        return Color.argb(Color.alpha(base), r, g, b);
    }

    public static Drawable getTintedDrawable(Context context, int resId, int color) {
        return createTintedDrawable(context, resId, color);
    }

    public static Drawable getTintedDrawable(int color, int resId) {
        return createTintedDrawable(color, resId);
    }

    public static Drawable createTintedDrawable(Context context, int resId, int color) {
        // mutate gives this drawable its own state, so the filter does not tint other drawables
        // loaded from the same resource. SRC_IN keeps the picture's alpha and replaces its colour
        // with color.
        Drawable drawable = context.getResources().getDrawable(resId).mutate();
        drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        return drawable;
    }

    public static Drawable createTintedDrawable(int color, int resId) {
        // Uses the application context; the argument order here is colour first, then resource id,
        // the reverse of the Context overload.
        return createTintedDrawable(ApplicationLoader.applicationContext, resId, color);
    }

    public static Drawable createDrawable(Context context, int resId, int color) {
        return createTintedDrawable(context, resId, color);
    }

    public static Drawable getThemedDrawable(Context context, int resId, String key) {
        return createTintedDrawable(context, resId, getColor(key));
    }

    public static Drawable getDrawable(Context context, int resId, String key) {
        return getThemedDrawable(context, resId, key);
    }

    public static Drawable getDrawable(Context context, int resId, int color) {
        return createTintedDrawable(context, resId, color);
    }

    /**
     * ShapeDrawable and GradientDrawable get a new fill colour; any other kind, a
     * StateListDrawable or a bitmap among them, is tinted through an SRC_IN filter. Null is
     * skipped, so callers may pass shared drawables that have not been created yet.
     */
    public static void setDrawableColor(Drawable drawable, int color) {
        if (drawable == null) {
            return;
        }
        if (drawable instanceof ShapeDrawable) {
            ((ShapeDrawable) drawable).getPaint().setColor(color);
        } else if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColor(color);
        } else {
            drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        }
    }

    /**
     * The same transparent-ground list selector as getSelectorDrawable(false); the theme's button
     * colours are not used.
     */
    public static Drawable getButtonBackgroundDrawable() {
        return getSelectorDrawable(false);
    }

    // endregion

    // region resources

    /** A theme read from a theme file: its name, its file and whether it is a dark one. */
    public static class ThemeInfo {
        /**
         * name is the caller's label. pathToFile is the absolute path the theme was read from,
         * which applyPreviousTheme opens again. isDark comes from the file's window background
         * brightness and does not follow setDarkTheme.
         */
        public String name;
        public String pathToFile;
        public boolean isDark;

        public ThemeInfo(String name, String pathToFile, boolean isDark) {
            this.name = name;
            this.pathToFile = pathToFile;
            this.isDark = isDark;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Each call returns a mutated copy, so tinting one result never changes another. Any failure,
     * such as a missing resource, gives null instead of an exception, so a shared drawable may
     * stay null.
     */
    private static Drawable resource(Context context, int resId) {
        try {
            return context.getResources().getDrawable(resId).mutate();
        } catch (Exception e) {
            return null;
        }
    }

    /** A dot in the key's colour, for the icons that have no picture of their own. */
    private static Drawable shape(String key) {
        // The colour is read once here. applyCommonColors repaints only the dots it lists by name.
        int size = AndroidUtilities.dp(20);
        return createCircleDrawable(size, getColor(key));
    }

    /** Makes the shared drawables (once) and brings the shared paints and drawables to the theme's colours. */
    public static void createResources(Context context) {
        // Without a context no resource can be loaded, so only the paints and the already existing
        // drawables are recoloured.
        if (context == null) {
            applyCommonColors();
            return;
        }
        // DEFAULT_AVATAR is assigned last in this block, so a non-null value means the drawables
        // were already built, and later calls only recolour. If its resource load returns null,
        // the whole block runs again on the next call and replaces every drawable.
        if (DEFAULT_AVATAR == null) {
            aboutIcon = resource(context, R.drawable.icon_mine_about);
            actionBarAddIcon = resource(context, R.drawable.icon_nav_add);
            actionBarBackIcon = resource(context, R.drawable.ic_ab_back);
            // A ColorDrawable, so applyCommonColors can repaint it in place with the
            // "actionBarDefault" colour.
            actionBarBackground = new ColorDrawable(getColor("actionBarDefault"));
            addContactDrawable = resource(context, R.drawable.icon_dropdown_addcontact);
            addFriendIconDrawable = resource(context, R.drawable.icon_contact_addfriend);
            addMemberDrawable = resource(context, R.drawable.icon_member_add_friends);
            addToGroupIcon = resource(context, R.drawable.icon_member_addgroup);
            adminDrawable = resource(context, R.drawable.icon_member_vip_tittle);
            albumIconDrawable = resource(context, R.drawable.icon_mine_album_new);
            anonymousGroupIconDrawable = resource(context, R.drawable.img_newgroup_anonymous_night);
            anonymousIcon = resource(context, R.drawable.img_newgroup_anonymous_night);
            archiveDrawable = resource(context, R.drawable.btn_archive_hide);
            arrowDrawable = resource(context, R.drawable.icon_list_arrow);
            // The avatar dots are recoloured by applyCommonColors, so a theme change repaints them
            // without a rebuild.
            avatarBroadcastDrawable = shape("avatar_backgroundBlue");
            avatarDrawableBackground = shape("avatar_backgroundBlue");
            avatarDrawableForeground = shape("avatar_text");
            avatarGhostDrawable = shape("avatar_backgroundBlue");
            avatarPlaceholder = resource(context, R.drawable.ic_transfer_avatar_def);
            avatarPrimaryDrawable = shape("avatar_backgroundBlue");
            avatarSavedDrawable = shape("avatar_backgroundBlue");
            avatarSecondaryDrawable = shape("avatar_backgroundBlue");
            backDrawable = resource(context, R.drawable.ic_ab_back);
            backIconDrawable = resource(context, R.drawable.ic_ab_back);
            balanceIconDrawable = resource(context, R.drawable.icon_balancedetail_null);
            basicGroupIconDrawable = resource(context, R.drawable.img_newgroup_group_night);
            bestLuckDrawable = resource(context, R.drawable.icon_redpacket_best);
            // "key_global_red_color" has no table entry, so the colour comes from colorByName,
            // which finds "red" in "global_red_color" and returns its first pair.
            blacklistIcon = shape("key_global_red_color");
            broadcastIcon = shape("key_global_light_color");
            // cardBackground and cardBackgroundDrawable are two separate objects with the same
            // shape and colour; recolouring one leaves the other as it is.
            cardBackground = createRoundRectDrawable(AndroidUtilities.dp(10), getColor("windowBackgroundWhite"));
            cardBackgroundDrawable = createRoundRectDrawable(AndroidUtilities.dp(10), getColor("windowBackgroundWhite"));
            channelIconDrawable = shape("key_global_light_color");
            chatHistoryHiddenDrawable = shape("actionBarDefaultIcon");
            chatHistoryVisibleDrawable = shape("actionBarDefaultIcon");
            chatTypeAnonymousDrawable = resource(context, R.drawable.img_newgroup_anonymous_night);
            chatTypeGroupDrawable = resource(context, R.drawable.img_newgroup_group_night);
            chatTypeMegagroupDrawable = resource(context, R.drawable.img_newgroup_supergroup_night);
            checkDrawable = resource(context, R.drawable.round_check2);
            clearCacheDrawable = resource(context, R.drawable.icon_nav_delete);
            clearHistoryDrawable = resource(context, R.drawable.icon_nav_delete);
            coinDrawable = resource(context, R.drawable.btn_dw_home_assets_coin);
            coinPlaceholderDrawable = resource(context, R.drawable.btn_dw_home_assets_coin);
            collectionCodeDrawable = resource(context, R.drawable.icon_wallet_collect);
            commentBackgroundDrawable = createRoundRectDrawable(AndroidUtilities.dp(10), getColor("moment_albumBackgroundGray"));
            convertIconInDarkDrawable = resource(context, R.drawable.ic_voice_text);
            convertIconInDrawable = resource(context, R.drawable.ic_voice_text);
            convertIconOutDarkDrawable = resource(context, R.drawable.ic_voice_text);
            convertIconOutDrawable = resource(context, R.drawable.ic_voice_text);
            createGroupDrawable = resource(context, R.drawable.icon_member_newgroup);
            creatorDrawable = resource(context, R.drawable.icon_member_vip_tittle);
            deleteDrawable = resource(context, R.drawable.icon_nav_delete);
            dialogsAdTagDrawable = shape("chats_pinnedOverlay");
            dialogsAnonymousDrawable = resource(context, R.drawable.img_newgroup_anonymous_night);
            // The archive and unarchive icons are wrapped in RLottieDrawable around a freshly
            // loaded copy of the resource.
            dialogsArchiveDrawable = new org.welnovel.ui.components.RLottieDrawable(resource(context, R.drawable.btn_archive_hide));
            dialogsAvatarFrameDrawable = shape("key_global_light_color");
            dialogsBotDrawable = resource(context, R.drawable.icon_discover_robot);
            dialogsCheckDrawable = resource(context, R.drawable.round_check2);
            dialogsClockDrawable = resource(context, R.drawable.phototime);
            dialogsErrorDrawable = resource(context, R.drawable.ic_fingerprint_error);
            dialogsFolderSwipeDrawable = new org.welnovel.ui.components.RLottieDrawable(resource(context, R.drawable.btn_archive_hide));
            dialogsHalfCheckDrawable = resource(context, R.drawable.round_check2);
            dialogsLockDrawable = resource(context, R.drawable.icon_chat_nav_lock);
            dialogsMentionDrawable = shape("chats_unreadCounter");
            dialogsMuteDrawable = resource(context, R.drawable.icon_nav_mute);
            dialogsPinnedDrawable = resource(context, R.drawable.icon_nav_stick);
            dialogsPremiumDrawable = resource(context, R.drawable.icon_member_vip_tittle);
            dialogsReorderDrawable = shape("chats_pinnedIcon");
            dialogsTtlDrawable = shape("chats_secretIcon");
            dialogsUnarchiveDrawable = new org.welnovel.ui.components.RLottieDrawable(resource(context, R.drawable.btn_archive_display));
            dialogsUnreadMarkDrawable = resource(context, R.drawable.unread_shape2);
            dialogsUnreadMarkMutedDrawable = resource(context, R.drawable.unread_shape2);
            dialogsVerifiedDrawable = shape("chats_verifiedBackground");
            dialogs_broadcastDrawable = shape("key_global_light_color");
            dialogs_groupDrawable = resource(context, R.drawable.img_newgroup_group_night);
            groupIcon = resource(context, R.drawable.img_newgroup_group_night);
            headerShadow = resource(context, R.drawable.header_shadow_reverse);
            inviteIcon = resource(context, R.drawable.icon_contact_sharepotato);
            leaveChatDrawable = resource(context, R.drawable.icon_nav_close);
            leaveDrawable = resource(context, R.drawable.icon_nav_close);
            leftArrowDrawable = resource(context, R.drawable.icon_guide_arrow_l);
            lockDrawable = resource(context, R.drawable.icon_chat_nav_lock);
            markReadDrawable = resource(context, R.drawable.round_check2);
            markUnreadDrawable = resource(context, R.drawable.unread_shape2);
            megagroupIcon = resource(context, R.drawable.img_newgroup_supergroup_night);
            megagroupIconDrawable = resource(context, R.drawable.img_newgroup_supergroup_night);
            momentLikeDrawable = resource(context, R.drawable.moments_like);
            moreIconDrawable = resource(context, R.drawable.icon_nav_more);
            movingDialogs_anonymousDrawable = resource(context, R.drawable.img_newgroup_anonymous_night);
            movingDialogs_groupDrawable = resource(context, R.drawable.img_newgroup_group_night);
            muteDrawable = resource(context, R.drawable.icon_nav_mute);
            newChannelDrawable = shape("key_global_light_color");
            newGroupDrawable = resource(context, R.drawable.icon_member_newgroup);
            newSecretChatDrawable = resource(context, R.drawable.icon_chat_nav_lock);
            notifyIcon = resource(context, R.drawable.icon_mine_notification);
            photoPlaceholderDrawable = resource(context, R.drawable.nophotos);
            pinDrawable = resource(context, R.drawable.icon_nav_stick);
            playIconDrawable = resource(context, R.drawable.ic_play);
            privateChatDrawable = resource(context, R.drawable.icon_chat_nav_lock);
            progressDrawable = shape("key_global_light_color");
            readDetailDrawable = resource(context, R.drawable.icon_arrow_right);
            readDrawable = resource(context, R.drawable.round_check2);
            // Rounded grounds coloured through prefixed keys. getColor strips the prefix, so the
            // keyboard timer key reads the "keyboard_record_timer_bg_scolor" entry.
            recordTimerCancelDrawable = createRoundRectDrawable(AndroidUtilities.dp(10), getColor("key_global_red_color"));
            recordTimerDrawable = createRoundRectDrawable(AndroidUtilities.dp(10), getColor("key_keyboard_record_timer_bg_scolor"));
            recordTimerKnockDrawable = createRoundRectDrawable(AndroidUtilities.dp(10), getColor("key_global_light_color"));
            reportDrawable = resource(context, R.drawable.icon_applet_report);
            rpmArrowRightDrawable = resource(context, R.drawable.icon_rpm_arrow_right);
            rpmBestLuckDrawable = resource(context, R.drawable.icon_redpacket_best);
            rpmDetailHeaderDrawable = resource(context, R.drawable.header_bg);
            rpmDigitalDrawable = resource(context, R.drawable.btn_dw_home_assets_coin);
            rpmHeaderBackgroundDrawable = resource(context, R.drawable.header_bg);
            rpmLegalDrawable = resource(context, R.drawable.icon_default_redpacket);
            scanDrawable = resource(context, R.drawable.icon_a_scan);
            // Built here, while its field is declared with the key constants; applyCommonColors
            // keeps it in the "windowBackgroundWhite" colour.
            SELECTED_BACKGROUND = createRoundRectDrawable(AndroidUtilities.dp(6), getColor("windowBackgroundWhite"));
            searchDrawable = resource(context, R.drawable.icon_nav_search);
            searchIcon = resource(context, R.drawable.icon_nav_search);
            searchIconDrawable = resource(context, R.drawable.icon_information_search);
            secretIcon = resource(context, R.drawable.icon_chat_nav_lock);
            shareContactIcon = resource(context, R.drawable.icon_contact_sharepotato);
            sharedMediaIcon = resource(context, R.drawable.icon_mine_album_new);
            slideDeleteDrawable = resource(context, R.drawable.icon_sticker_more_delete);
            slideDeleteIcon = resource(context, R.drawable.icon_sticker_more_delete);
            starDrawable = resource(context, R.drawable.icon_member_vip_tittle);
            starIcon = resource(context, R.drawable.icon_member_vip_tittle);
            transparent = resource(context, R.drawable.transparent);
            trendDrawable = resource(context, R.drawable.icon_ariview_arrow_up);
            trendIconDrawable = resource(context, R.drawable.icon_ariview_arrow_up);
            unarchiveDrawable = resource(context, R.drawable.btn_archive_display);
            unmuteDrawable = resource(context, R.drawable.icon_nav_unmute);
            unpinDrawable = resource(context, R.drawable.icon_nav_cancelstick);
            unreadDrawable = resource(context, R.drawable.unread_shape2);
            usernameIcon = resource(context, R.drawable.icon_login_username_b);
            verifiedBg = shape("chats_verifiedBackground");
            verifiedFg = shape("chats_verifiedCheck");
            verifiedIcon = shape("chats_verifiedBackground");
            voiceInBubbleDrawable = resource(context, R.drawable.ic_voice_fold);
            voiceOutBubbleDrawable = resource(context, R.drawable.ic_voice_fold);
            voiceTextInDrawable = resource(context, R.drawable.ic_voice_text);
            voiceTextOutDrawable = resource(context, R.drawable.ic_voice_text);
            webAddToDesktopDrawable = resource(context, R.drawable.icon_applet_addtodesktop);
            webAddToHomeScreenDrawable = resource(context, R.drawable.icon_applet_addtodesktop);
            webCopyLinkDrawable = resource(context, R.drawable.icon_wallet_copycode);
            webRelaunchMiniProgramDrawable = resource(context, R.drawable.icon_mine_refresh);
            webReportDrawable = resource(context, R.drawable.icon_applet_report);
            webShareFloatingDrawable = resource(context, R.drawable.icon_applet_addtoapplet);
            webShareFriendDrawable = resource(context, R.drawable.btn_game_share_friend);
            webShareLinkDrawable = resource(context, R.drawable.icon_a_share);
            webShareMomentsDrawable = resource(context, R.drawable.btn_game_share_moments);
            // Row 0 holds play and row 1 pause. Each cell is a separate resource load, so the
            // copies can be tinted independently.
            playPauseDrawables = new Drawable[][]{
                    {resource(context, R.drawable.btn_music_play), resource(context, R.drawable.btn_music_play)},
                    {resource(context, R.drawable.btn_music_pause), resource(context, R.drawable.btn_music_pause)}};
            dialogsArchiveAvatarDrawable = new LottieDrawable();
            // Assigned last, because the guard above tests this field to decide whether the block
            // still has to run.
            DEFAULT_AVATAR = resource(context, R.drawable.ic_transfer_avatar_def);
        }
        // Runs even when the drawables already existed, so every call repaints the shared
        // resources in the theme's current colours.
        applyCommonColors();
    }

    /**
     * createCommonResources uses the application context; the dialogs, chat and Rpm variants below
     * take a context. All four run the same createResources.
     */
    public static void createCommonResources() {
        createResources(ApplicationLoader.applicationContext);
    }

    public static void createDialogsResources(Context context) {
        createResources(context);
    }

    public static void createChatResources(Context context) {
        createResources(context);
    }

    public static void createRpmResources(Context context) {
        createResources(context);
    }

    private static void applyCommonColors() {
        // Reads every colour from getColor at call time, so overrides and the light or dark choice
        // both apply. Text sizes go through AndroidUtilities.dp and so are pixels for the device's
        // density.
        dialogsArchiveTextPaint.setColor(getColor("chats_archiveText"));
        dialogsArchiveTextPaint.setTextSize(AndroidUtilities.dp(13));
        dialogsBackgroundPaint.setColor(getColor("windowBackgroundWhite"));
        dialogsClockBackgroundPaint.setColor(getColor("windowBackgroundWhite"));
        dialogsCountGrayPaint.setColor(getColor("chats_unreadCounterMuted"));
        dialogsCountPaint.setColor(getColor("chats_unreadCounter"));
        dialogsCountTextPaint.setColor(getColor("chats_unreadCounterText"));
        dialogsCountTextPaint.setTextSize(AndroidUtilities.dp(13));
        dialogsMemberCountPaint.setColor(getColor("chats_message"));
        dialogsMemberCountPaint.setTextSize(AndroidUtilities.dp(16));
        dialogsMessageEmojiPaint.setColor(getColor("chats_message"));
        dialogsMessageEmojiPaint.setTextSize(AndroidUtilities.dp(16));
        dialogsMessagePaint.setColor(getColor("chats_message"));
        dialogsMessagePaint.setTextSize(AndroidUtilities.dp(16));
        dialogsMessagePrintingPaint.setColor(getColor("chats_actionMessage"));
        dialogsMessagePrintingPaint.setTextSize(AndroidUtilities.dp(16));
        dialogsNameEncryptedPaint.setColor(getColor("chats_secretName"));
        dialogsNameEncryptedPaint.setTextSize(AndroidUtilities.dp(17));
        dialogsNamePaint.setColor(getColor("chats_name"));
        dialogsNamePaint.setTextSize(AndroidUtilities.dp(17));
        dialogsSelectedPaint.setColor(getColor("listSelectorSDK21"));
        dialogsTimePaint.setColor(getColor("chats_date"));
        dialogsTimePaint.setTextSize(AndroidUtilities.dp(13));
        dialogsTtlPaint.setColor(getColor("chats_secretName"));
        dialogsTtlPaint.setTextSize(AndroidUtilities.dp(11));
        dividerPaint.setColor(getColor("divider"));
        messageTextPaint.setColor(getColor("chat_messageTextIn"));
        messageTextPaint.setTextSize(AndroidUtilities.dp(16));
        momentTextPaint.setColor(getColor("moment_contentTextColor"));
        momentTextPaint.setTextSize(AndroidUtilities.dp(16));
        onlineDotBorderPaint.setColor(getColor("windowBackgroundWhite"));
        onlineDotPaint.setColor(getColor("chats_onlineCircle"));
        selectedPaint.setColor(getColor("listSelectorSDK21"));
        shadowPaint.setColor(getColor("windowBackgroundGrayShadow"));
        textPaint.setColor(getColor("windowBackgroundWhiteBlackText"));
        textPaint.setTextSize(AndroidUtilities.dp(16));
        // Colours for the voice-message dot and the voice-to-text button come from prefixed keys
        // that resolve to "global_light_color" and "global_hint_text_color".
        voiceDotPaint.setColor(getColor("key_global_light_color"));
        voiceDotReadPaint.setColor(getColor("key_global_hint_text_color"));
        voiceToTextButtonPaint.setColor(getColor("key_global_light_color"));
        voiceToTextButtonPaint.setTextSize(AndroidUtilities.dp(14));
        // The label sits on the button (voiceToTextButtonPaint): the window colour on it.
        voiceToTextPaint.setColor(getColor("windowBackgroundWhite"));
        voiceToTextPaint.setTextSize(AndroidUtilities.dp(14));
        // A raw width of 1 pixel, not dp, so the line stays one device pixel thick at any density.
        dividerPaint.setStrokeWidth(1);
        mediaViewerItemsColor = 0xffffffff;
        // Follows "key_global_light_color", the same entry as the voice dot and the default dot
        // drawables.
        colorAccent = getColor("key_global_light_color");
        // Checked by type because the field is null before createResources and could be replaced
        // by another kind of drawable. Only a ColorDrawable can be recoloured in place like this.
        if (actionBarBackground instanceof ColorDrawable) {
            ((ColorDrawable) actionBarBackground).setColor(getColor("actionBarDefault"));
        }
        if (cardBackground != null) {
            setDrawableColor(cardBackground, getColor("windowBackgroundWhite"));
        }
        // setDrawableColor does nothing on null, so this and the calls below are harmless before
        // createResources has built the drawables.
        setDrawableColor(cardBackgroundDrawable, getColor("windowBackgroundWhite"));
        setDrawableColor(SELECTED_BACKGROUND, getColor("windowBackgroundWhite"));
        setDrawableColor(commentBackgroundDrawable, getColor("moment_albumBackgroundGray"));
        setDrawableColor(recordTimerCancelDrawable, getColor("key_global_red_color"));
        setDrawableColor(recordTimerDrawable, getColor("key_keyboard_record_timer_bg_scolor"));
        setDrawableColor(recordTimerKnockDrawable, getColor("key_global_light_color"));
        setDrawableColor(avatarBroadcastDrawable, getColor("avatar_backgroundBlue"));
        setDrawableColor(avatarDrawableBackground, getColor("avatar_backgroundBlue"));
        setDrawableColor(avatarDrawableForeground, getColor("avatar_text"));
        setDrawableColor(avatarGhostDrawable, getColor("avatar_backgroundBlue"));
        setDrawableColor(avatarPrimaryDrawable, getColor("avatar_backgroundBlue"));
        setDrawableColor(avatarSavedDrawable, getColor("avatar_backgroundBlue"));
        setDrawableColor(avatarSecondaryDrawable, getColor("avatar_backgroundBlue"));
        setDrawableColor(blacklistIcon, getColor("key_global_red_color"));
        setDrawableColor(broadcastIcon, getColor("key_global_light_color"));
        setDrawableColor(channelIconDrawable, getColor("key_global_light_color"));
        setDrawableColor(chatHistoryHiddenDrawable, getColor("actionBarDefaultIcon"));
        setDrawableColor(chatHistoryVisibleDrawable, getColor("actionBarDefaultIcon"));
        setDrawableColor(dialogsAdTagDrawable, getColor("chats_pinnedOverlay"));
        setDrawableColor(dialogsAvatarFrameDrawable, getColor("key_global_light_color"));
        setDrawableColor(dialogsMentionDrawable, getColor("chats_unreadCounter"));
        setDrawableColor(dialogsReorderDrawable, getColor("chats_pinnedIcon"));
        setDrawableColor(dialogsTtlDrawable, getColor("chats_secretIcon"));
        setDrawableColor(dialogsVerifiedDrawable, getColor("chats_verifiedBackground"));
        setDrawableColor(dialogs_broadcastDrawable, getColor("key_global_light_color"));
        setDrawableColor(newChannelDrawable, getColor("key_global_light_color"));
        setDrawableColor(progressDrawable, getColor("key_global_light_color"));
        setDrawableColor(verifiedBg, getColor("chats_verifiedBackground"));
        setDrawableColor(verifiedFg, getColor("chats_verifiedCheck"));
        setDrawableColor(verifiedIcon, getColor("chats_verifiedBackground"));
    }

    /** A paint for a divider line of the given width (dp). */
    public static Paint getDividerPaint(float width) {
        // A new paint on each call, so callers can change it without touching the shared
        // dividerPaint. The width is taken in dp and converted to pixels.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getColor("divider"));
        paint.setStrokeWidth(AndroidUtilities.dp(width));
        return paint;
    }

    public static Paint getLinePaint(float width) {
        return getDividerPaint(width);
    }

    // endregion

    // region more drawables

    /** A round rectangle with a border: the radius, the border's colour and width, the fill. */
    public static Drawable createRoundRectDrawable(int rad, int strokeColor, int strokeWidth, int fillColor) {
        // Argument order is radius, border colour, border width, fill. createStrokeRoundDrawable
        // and createRoundDrawable take fill before width and colour, so swapping overloads needs
        // the arguments reordered.
        return createBorderedRoundRectDrawable(rad, strokeColor, strokeWidth, fillColor);
    }

    public static Drawable createBorderedRoundRectDrawable(float rad, int strokeColor, int strokeWidth, int fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        // GradientDrawable takes the radius in pixels, and one radius rounds all four corners.
        drawable.setCornerRadius(rad);
        drawable.setColor(fillColor);
        // A width of 0 or less gives no border at all, and strokeColor is then ignored.
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        return drawable;
    }

    public static Drawable createRoundRectStrokeDrawable(int rad, int strokeColor, int strokeWidth, int fillColor) {
        return createBorderedRoundRectDrawable(rad, strokeColor, strokeWidth, fillColor);
    }

    public static Drawable createStrokeDrawable(float rad, int strokeColor, int strokeWidth, int fillColor) {
        return createBorderedRoundRectDrawable(rad, strokeColor, strokeWidth, fillColor);
    }

    /** The radius, the fill, then the border's width and colour. */
    public static Drawable createStrokeRoundDrawable(int rad, int fillColor, int strokeWidth, int strokeColor) {
        // Fill comes second here and the border colour last; the call puts them back into
        // createBorderedRoundRectDrawable's order.
        return createBorderedRoundRectDrawable(rad, strokeColor, strokeWidth, fillColor);
    }

    public static Drawable createRoundDrawable(float rad, int fillColor, int strokeWidth, int strokeColor) {
        return createBorderedRoundRectDrawable(rad, strokeColor, strokeWidth, fillColor);
    }

    /** The dark translucent rounded ground of a toast. */
    public static Drawable createRoundRectDrawable(float rad) {
        // The one-argument overload takes a float. Its fill is "undo_background", read now, and
        // the 0, 0 border arguments mean no border.
        return createBorderedRoundRectDrawable(rad, 0, 0, getColor("undo_background"));
    }

    public static Drawable createToastBackground(int rad) {
        // The int radius widens to float, which selects the toast overload; there is no
        // one-argument int overload to take it.
        return createRoundRectDrawable(rad);
    }

    public static Drawable createRoundSelectorDrawable(int rad, int color, int pressedColor) {
        StateListDrawable drawable = new StateListDrawable();
        // Both colours are used as given, with no blend. Unlike createRoundRectSelectorDrawable,
        // pressedColor here is the whole pressed fill.
        drawable.addState(new int[]{android.R.attr.state_pressed}, createRoundRectDrawable(rad, pressedColor));
        drawable.addState(new int[0], createRoundRectDrawable(rad, color));
        return drawable;
    }

    /** A rounded button ground in the enabled colour, or the disabled colour while the view is disabled. */
    public static Drawable createStateDrawable(float rad, int enabledColor, int disabledColor) {
        StateListDrawable drawable = new StateListDrawable();
        // The minus sign makes the state match only while the view is disabled. Placed first, it
        // wins over the empty set below.
        drawable.addState(new int[]{-android.R.attr.state_enabled}, createBorderedRoundRectDrawable(rad, 0, 0, disabledColor));
        drawable.addState(new int[0], createBorderedRoundRectDrawable(rad, 0, 0, enabledColor));
        return drawable;
    }

    /** The app's main button: the accent colour, grey while disabled, darker while pressed. */
    public static Drawable createButtonDrawable() {
        StateListDrawable drawable = new StateListDrawable();
        int rad = AndroidUtilities.dp(10);
        // Disabled is tested first, so a disabled button never shows the pressed fill even if the
        // view reports pressed.
        drawable.addState(new int[]{-android.R.attr.state_enabled}, createRoundRectDrawable(rad, getColor("key_global_disable_theme_color")));
        // The pressed fill is the theme colour with alpha 0x33 black blended over it: each channel
        // keeps about four fifths of its value, and the alpha stays that of the theme colour.
        drawable.addState(new int[]{android.R.attr.state_pressed}, createRoundRectDrawable(rad, blend(getColor("key_global_theme_color"), 0x33000000)));
        drawable.addState(new int[0], createRoundRectDrawable(rad, getColor("key_global_theme_color")));
        return drawable;
    }

    public static Drawable createButtonBackground() {
        return createButtonDrawable();
    }

    /** The drawable with a press highlight over it. */
    public static Drawable getRippleBackground(Drawable background) {
        StateListDrawable drawable = new StateListDrawable();
        // The pressed copy is built from the constant state and mutated, so its filter does not
        // reach the normal background. A drawable without a constant state gets no pressed state
        // at all.
        Drawable pressed = background != null && background.getConstantState() != null ? background.getConstantState().newDrawable().mutate() : null;
        if (pressed != null) {
            // SRC_ATOP darkens only the pixels the background already paints, so transparent
            // corners stay transparent while pressed.
            pressed.setColorFilter(new PorterDuffColorFilter(0x22000000, PorterDuff.Mode.SRC_ATOP));
            drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        }
        // A null background gives an empty StateListDrawable, which draws nothing.
        if (background != null) {
            drawable.addState(new int[0], background);
        }
        return drawable;
    }

    public static Drawable getDefaultBackground() {
        // A new ColorDrawable with the colour as it is now; a later theme change does not repaint
        // it.
        return new ColorDrawable(getColor("windowBackgroundWhite"));
    }

    public static Drawable createSelectorDrawable(Drawable background) {
        return getRippleBackground(background);
    }

    public static Drawable createCircleDrawable(int size, int color, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        drawable.setSize(size, size);
        // The 1 dp border is added only when a border colour is given and it differs from the
        // fill; otherwise the circle has no border.
        if (strokeColor != 0 && strokeColor != color) {
            drawable.setStroke(AndroidUtilities.dp(1), strokeColor);
        }
        return drawable;
    }

    /** A circle with the icon in its middle. */
    public static Drawable createCircleDrawable(int size, Drawable icon, int circleColor) {
        // The icon is drawn over the circle, and setCombinedDrawableColor can later recolour
        // either of them separately.
        return new CircleIconDrawable(size, circleColor, icon);
    }

    public static Drawable createCircleDrawableWithIcon(int size, int iconRes) {
        // Circle colour 0 has zero alpha, so CircleIconDrawable draws no circle and shows only the
        // icon. A resource id of 0, or a failed load, gives an empty drawable of the given size.
        Drawable icon = iconRes != 0 ? resource(ApplicationLoader.applicationContext, iconRes) : null;
        return new CircleIconDrawable(size, 0, icon);
    }

    public static Drawable createCircleIconDrawable(int size, int circleColor, int iconRes) {
        Drawable icon = iconRes != 0 ? resource(ApplicationLoader.applicationContext, iconRes) : null;
        return new CircleIconDrawable(size, circleColor, icon);
    }

    /** The drawable resource tinted with the colour. */
    public static Drawable createColoredDrawable(int color, int resId) {
        return createTintedDrawable(color, resId);
    }

    public static Drawable getResDrawableWithColor(int color, int resId) {
        return createTintedDrawable(color, resId);
    }

    public static Drawable getTintedDrawable(int color, Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // Mutates the drawable passed in and returns it. The tint applies to that object itself,
        // not to a copy, and the method returns null for null.
        Drawable d = drawable.mutate();
        d.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        return d;
    }

    /** An edit field's underline: the field colour, the active colour while focused. */
    public static Drawable createEditTextDrawable(Context context, boolean alert) {
        StateListDrawable drawable = new StateListDrawable();
        // Focused shows the activated colour, any other state the plain field colour. alert picks
        // the dialog keys instead of the window keys.
        drawable.addState(new int[]{android.R.attr.state_focused}, underline(getColor(alert ? "dialogInputFieldActivated" : "windowBackgroundWhiteInputFieldActivated")));
        drawable.addState(new int[0], underline(getColor(alert ? "dialogInputField" : "windowBackgroundWhiteInputField")));
        return drawable;
    }

    private static Drawable underline(int color) {
        GradientDrawable line = new GradientDrawable();
        line.setColor(color);
        // The only layer is a 1 dp strip gravity-pinned to the bottom and stretched across the
        // width, so the field shows an underline rather than a filled box.
        android.graphics.drawable.LayerDrawable layer = new android.graphics.drawable.LayerDrawable(new Drawable[]{line});
        layer.setLayerInset(0, 0, 0, 0, 0);
        layer.setLayerGravity(0, android.view.Gravity.BOTTOM | android.view.Gravity.FILL_HORIZONTAL);
        layer.setLayerHeight(0, AndroidUtilities.dp(1));
        return layer;
    }

    /** Sets the circle's colour (iconColor false) or its icon's colour (true) of a drawable made by createCircleDrawable. */
    public static void setCombinedDrawableColor(Drawable drawable, int color, boolean iconColor) {
        // Reaches into CircleIconDrawable's fields directly. The icon is tinted with SRC_IN, the
        // circle through its paint. Any other drawable falls back to setDrawableColor, which
        // ignores iconColor.
        if (drawable instanceof CircleIconDrawable) {
            CircleIconDrawable circle = (CircleIconDrawable) drawable;
            if (iconColor) {
                if (circle.icon != null) {
                    circle.icon.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
                }
            } else {
                circle.paint.setColor(color);
            }
            // Required so that a view already showing the drawable redraws in the new colour.
            drawable.invalidateSelf();
        } else {
            setDrawableColor(drawable, color);
        }
    }

    public static void setDrawableColor(Drawable drawable, int color, boolean iconColor) {
        setCombinedDrawableColor(drawable, color, iconColor);
    }

    /** Fills the shape with the key's colour and gives back the corner radius (dp) in pixels. */
    public static float setColorAndGetRadius(String key, GradientDrawable drawable, float radius) {
        // Sets only the fill. The returned pixel radius is not applied to the drawable, so the
        // caller still has to call setCornerRadius with it. getRoundRadius, applyColor,
        // applyDrawableColor and applyBackground below do the same.
        drawable.setColor(getColor(key));
        return AndroidUtilities.dp(radius);
    }

    public static float getRoundRadius(String key, GradientDrawable drawable, float radius) {
        return setColorAndGetRadius(key, drawable, radius);
    }

    public static float applyColor(String key, GradientDrawable drawable, float radius) {
        return setColorAndGetRadius(key, drawable, radius);
    }

    public static float applyDrawableColor(String key, GradientDrawable drawable, float radius) {
        return setColorAndGetRadius(key, drawable, radius);
    }

    public static float applyBackground(String key, GradientDrawable drawable, float radius) {
        return setColorAndGetRadius(key, drawable, radius);
    }

    /** A circle of a colour with an icon centred in it. */
    static class CircleIconDrawable extends Drawable {
        /**
         * The paint draws the circle; size is the intrinsic width and height reported to layouts.
         */
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Drawable icon;
        final int size;

        CircleIconDrawable(int size, int color, Drawable icon) {
            this.size = size;
            this.icon = icon;
            paint.setColor(color);
        }

        @Override
        public void draw(Canvas canvas) {
            android.graphics.Rect bounds = getBounds();
            // The circle fills the smaller side of the bounds; for bounds of 48 by 40 pixels the
            // radius is 20.
            float r = Math.min(bounds.width(), bounds.height()) / 2f;
            // A colour with zero alpha skips the circle, which is how the circles made with colour
            // 0 show only their icon.
            if (Color.alpha(paint.getColor()) != 0) {
                canvas.drawCircle(bounds.centerX(), bounds.centerY(), r, paint);
            }
            if (icon != null) {
                // An icon without an intrinsic size is drawn r pixels square. With bounds of 48 by
                // 48 (r 24) and a 24-pixel icon, the icon spans 12 pixels either side of the
                // centre.
                int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : (int) r;
                int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : (int) r;
                icon.setBounds(bounds.centerX() - w / 2, bounds.centerY() - h / 2, bounds.centerX() + w / 2, bounds.centerY() + h / 2);
                icon.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            // Alpha reaches both the circle and the icon, so the whole drawable fades together.
            paint.setAlpha(alpha);
            if (icon != null) {
                icon.setAlpha(alpha);
            }
        }

        @Override
        public void setColorFilter(android.graphics.ColorFilter colorFilter) {
            // The filter applies to the circle only; the icon keeps its own filter, which
            // setCombinedDrawableColor sets.
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Always reported as translucent, because the area outside the circle is never
            // painted.
            return android.graphics.PixelFormat.TRANSLUCENT;
        }

        @Override
        public int getIntrinsicWidth() {
            // Both intrinsic dimensions are size, so the drawable measures as a square.
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }
    }

    // endregion

    // region wallpaper and theme files

    private static File wallpaperFile() {
        // A fixed file in the app's files directory that applyThemeFile writes, reloadWallpaper
        // reads and clearOtherWallpaper deletes.
        return new File(ApplicationLoader.applicationContext.getFilesDir(), "wallpaper.jpg");
    }

    /** The chat background: the picture chosen (or brought by a theme file), else the theme's colour. */
    public static Drawable getCachedWallpaper() {
        return getCachedWallpaper(false);
    }

    public static Drawable getCachedWallpaper(boolean reload) {
        // Reloads only when nothing is cached or the caller asks for it, so a picture that changed
        // on disk is not seen until the cache is reset.
        if (cachedWallpaper == null || reload) {
            reloadWallpaper();
        }
        return cachedWallpaper;
    }

    public static void reloadWallpaper() {
        // Cleared first, so a failed decode cannot leave the old picture in place.
        cachedWallpaper = null;
        try {
            File file = wallpaperFile();
            if (file.exists()) {
                // decodeFile returns null for bytes it cannot decode, and that case falls through
                // to the colour below like a missing file.
                android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(file.getAbsolutePath());
                if (bitmap != null) {
                    cachedWallpaper = new android.graphics.drawable.BitmapDrawable(ApplicationLoader.applicationContext.getResources(), bitmap);
                }
            }
        } catch (Exception ignore) {
            // unreadable picture: the colour below
        }
        // The fallback is a plain colour drawable taken from "chat_wallpaper" at load time, so it
        // follows the theme only after the next reload.
        if (cachedWallpaper == null) {
            cachedWallpaper = new ColorDrawable(getColor("chat_wallpaper"));
        }
    }

    /**
     * Reports the flag applyThemeFile set, not whether wallpaper.jpg currently exists.
     */
    public static boolean hasWallpaperFromTheme() {
        return wallpaperFromTheme;
    }

    /** Drops the picture chosen by hand, so the theme's own background shows again. */
    public static void clearOtherWallpaper() {
        try {
            File file = wallpaperFile();
            // A picture that came from a theme file is kept; only a picture chosen by hand is
            // deleted.
            if (file.exists() && !wallpaperFromTheme) {
                file.delete();
            }
        } catch (Exception ignore) {
            // nothing to drop
        }
        // Reset whether or not a file was deleted, so the next getCachedWallpaper reads the disk
        // or falls back to the colour.
        cachedWallpaper = null;
    }

    /**
     * Same as getCachedWallpaper(false): the cached picture, or the theme colour when there is
     * none.
     */
    public static Drawable getBackgroundDrawable() {
        return getCachedWallpaper(false);
    }

    /**
     * Reads a theme file (lines "key=colour", the colour as a number or #hex; a line "WPS" starts the
     * wallpaper picture's bytes, up to "WPE") and applies its colours. Null when the file holds no colour.
     */
    public static ThemeInfo applyThemeFile(File file, String themeName, boolean temporary) {
        // A missing file or a null file gives null, and the current colours stay as they are.
        if (file == null || !file.exists()) {
            return null;
        }
        HashMap<String, Integer> colors = new HashMap<>();
        boolean wallpaper = false;
        try (java.io.FileInputStream stream = new java.io.FileInputStream(file)) {
            // The buffer is the file's full length. The loop below repeats reads, because a single
            // read may return fewer bytes, and it stops early at end of stream.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int r = stream.read(bytes, read, bytes.length - read);
                if (r < 0) {
                    break;
                }
                read += r;
            }
            // Only the bytes actually read are decoded, so a file that shrank while being read
            // gives shorter text instead of trailing zeros.
            String content = new String(bytes, 0, read, "UTF-8");
            int wps = content.indexOf("WPS\n");
            // Colour lines are searched only before the "WPS" marker, so the picture's bytes are
            // never parsed as "key=value".
            String colorsPart = wps >= 0 ? content.substring(0, wps) : content;
            for (String line : colorsPart.split("\n")) {
                int eq = line.indexOf('=');
                // Lines without "=" or starting with it are skipped; a line holding neither a key
                // nor a colour adds nothing.
                if (eq <= 0 || line.startsWith("#") && eq < 0) {
                    continue;
                }
                // trim also drops a trailing carriage return, so files with Windows line ends
                // parse the same way.
                String key = line.substring(0, eq).trim();
                String value = line.substring(eq + 1).trim();
                try {
                    // "#" values go through Color.parseColor, which takes #RRGGBB or #AARRGGBB;
                    // other values are decimal ints, where -1 gives all bits set. For example,
                    // "key_divider=#FF112233" stores 0xFF112233 under "divider". Unparseable
                    // values are skipped.
                    int color = value.startsWith("#") ? Color.parseColor(value) : Integer.parseInt(value);
                    colors.put(normalize(key), color);
                } catch (Exception ignore) {
                    // not a colour line
                }
            }
            if (wps >= 0 && !temporary) {
                // Decoded again as ISO-8859-1, which maps each byte to exactly one character, so
                // string positions equal byte offsets and the picture can be copied from the raw
                // array. Positions in the UTF-8 text would not match bytes after any multibyte
                // character.
                String raw = new String(bytes, 0, read, "ISO-8859-1");
                int rawWps = raw.indexOf("WPS\n");
                // The picture starts right after the four bytes "WPS\n". It ends at the last "WPE"
                // that comes after the marker, or else at the end of the data.
                int start = rawWps + 4;
                int end = read;
                int wpe = raw.lastIndexOf("WPE");
                if (wpe > rawWps) {
                    end = wpe;
                }
                // Only a non-empty picture is written, and a temporary preview never writes one.
                if (end > start) {
                    try (java.io.FileOutputStream out = new java.io.FileOutputStream(wallpaperFile())) {
                        out.write(bytes, start, end - start);
                    }
                    wallpaper = true;
                }
            }
        } catch (Exception e) {
            return null;
        }
        // A file without any colour line gives null, and the overrides remain as they were.
        if (colors.isEmpty()) {
            return null;
        }
        // Merged over the existing overrides rather than replacing them, so keys this file does
        // not name keep earlier values; applyPreviousTheme clears first when it needs a clean set.
        currentColors.putAll(colors);
        if (!temporary) {
            wallpaperFromTheme = wallpaper;
        }
        Integer background = colors.get("windowBackgroundWhite");
        // Dark when the average of the window background's three channels, in integer division, is
        // below 128: channels 30, 30 and 40 average 33 and count as dark, while 200, 200, 200
        // count as light. A file without that key counts as light.
        boolean isDarkFile = background != null && (Color.red(background) + Color.green(background) + Color.blue(background)) / 3 < 128;
        ThemeInfo info = new ThemeInfo(themeName, file.getAbsolutePath(), isDarkFile);
        // A preview does not replace the theme that applyPreviousTheme returns to.
        if (!temporary) {
            currentThemeInfo = info;
        }
        // The cache is cleared so that the next wallpaper read picks up a new picture or the new
        // "chat_wallpaper" colour.
        cachedWallpaper = null;
        applyCommonColors();
        return info;
    }

    /** Goes back from a previewed theme file to the theme in use before. */
    public static void applyPreviousTheme() {
        // Clears everything first, so a previewed file's colours do not linger beneath the
        // restored ones.
        currentColors.clear();
        if (currentThemeInfo != null) {
            // Read as temporary, so the saved picture is not rewritten and currentThemeInfo stays
            // pointing at the same file.
            applyThemeFile(new File(currentThemeInfo.pathToFile), currentThemeInfo.name, true);
        }
        // Repaints even when there was no theme to restore or the file gave no colours, so the
        // shared paints always end on the defaults or the restored overrides.
        applyCommonColors();
    }

    // endregion

    /** The colour of a dialog's or a picker screen's action ("Done"): the dialog button colour. */
    public static final String AdaptiveDialogActionColor = "dialogButton";
    // region members the pay screens read

    /** The image of the action bar's back button. */
    public static final int backButtonImage = R.drawable.ic_ab_back;

    // endregion
}
