/*
 * Moves the app between screens held in an ActionBarLayout stack, and opens a few web pages. Most
 * openers share one pattern: if findFragment finds the target class in the stack, returnToFragment
 * goes back to it. Otherwise resetToRoot runs before a new instance is presented, so repeated
 * calls do not stack duplicates. Each FromFragment variant only passes the fragment's parentLayout
 * to the matching layout function. The URL entries build their address from UrlConfig.instance and
 * hand it to BrowserUtils.openUrl instead of pushing a fragment.
 */
package org.welnovel.messenger

import android.content.DialogInterface
import android.os.Bundle
import hppz.izmzo.tezssysh.R
import java.net.URLEncoder
import java.util.Locale
import org.welnovel.messenger.browser.BrowserUtils
import org.welnovel.ui.ActionBar.ActionBarLayout
import org.welnovel.ui.ActionBar.AlertDialog2
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.VirtualCurrencyActivity
import org.welnovel.ui.fans.FansFragment
import org.welnovel.ui.miniProgram.activity.RecentUseFragment
import org.welnovel.ui.moment.UrlConfig
import org.welnovel.ui.ptactivities.MainActivity_V2
import org.welnovel.ui.wallet.BuyCoinFragment
import org.welnovel.ui.wallet.ChargeActivity
import org.welnovel.ui.wallet.WithdrawActivity

/**
 * Delegates to openWallet further down, which targets WithdrawActivity.
 */
fun openWalletFromFragment(fragment: BaseFragment) {
    openWallet(fragment.parentLayout)
}

// 跳转虚拟货币
fun showVirtualCurrency(parentLayout: ActionBarLayout) {
    val v = parentLayout.findFragment(VirtualCurrencyActivity::class.java)
    // An existing screen is reused only if it was opened with the current appStoreUrlValue. If
    // that value has changed since, the stack is reset and a new screen is built with the new URL.
    if (v != null && v.getInitialUrl() == UrlConfig.instance.appStoreUrlValue) {
        parentLayout.returnToFragment(VirtualCurrencyActivity::class.java)
    } else {
        parentLayout.resetToRoot()
        val args = Bundle()
        args.putString("url", UrlConfig.instance.appStoreUrlValue)
        args.putBoolean("showNav", false)
        args.putBoolean("swipeBackEnabled", false)
        parentLayout.presentFragment(VirtualCurrencyActivity(args))
    }
}

fun showVirtualCurrencyFromFragment(fragment: BaseFragment) = showVirtualCurrency(fragment.parentLayout)

// 跳转法币购买USDT页面
fun openBuyCoin(parentLayout: ActionBarLayout, coinType: String?) {
    // Currently only support USDT/USDH fiat buy.
    if (coinType != "usdt-trc20" && coinType != "usdh-trc20") {
        // A coinType outside the two accepted values, including null, only shows this dismissable
        // dialog and leaves the stack untouched.
        val builder = AlertDialog2(parentLayout.context, 0)
        builder.setMessage(LocaleController.getString("BuyCoinTypeNotSupported", R.string.BuyCoinTypeNotSupported))
        builder.setCancelable(true)
        // dismissDialog has the (DialogInterface?, Int) shape of a click listener, so it is passed
        // as a function reference.
        builder.setButton(DialogInterface.BUTTON_POSITIVE, LocaleController.getString("OK", R.string.OK), ::dismissDialog)
        builder.show()
    } else {
        // An existing BuyCoinFragment is reused as it stands, so a coinType different from the one
        // it was opened with is not applied.
        val v = parentLayout.findFragment(BuyCoinFragment::class.java)
        if (v != null) {
            parentLayout.returnToFragment(BuyCoinFragment::class.java)
        } else {
            parentLayout.resetToRoot()
            val buyCoinFragment = BuyCoinFragment()
            val args = Bundle()
            // Locale.ROOT gives the same upper-case result in every device language, so
            // "usdt-trc20" always becomes "USDT-TRC20".
            args.putString("coinType", coinType.uppercase(Locale.ROOT))
            buyCoinFragment.setArguments(args)
            parentLayout.presentFragment(buyCoinFragment)
        }
    }
}

fun openBuyCoinFromFragment(fragment: BaseFragment, coinType: String) = openBuyCoin(fragment.parentLayout, coinType)

/**
 * The safe call makes a null dialog a no-op, and the button index is ignored.
 */
private fun dismissDialog(di: DialogInterface?, i: Int) {
    di?.dismiss()
}

// 进入钱包页面
fun openWalletHome(parentLayout: ActionBarLayout) {
    val v = parentLayout.findFragment(ChargeActivity::class.java)
    if (v != null) {
        parentLayout.returnToFragment(ChargeActivity::class.java)
    } else {
        parentLayout.resetToRoot()
        parentLayout.presentFragment(ChargeActivity())
    }
}
fun openWalletHomeFromFragment(fragment: BaseFragment) = openWalletHome(fragment.parentLayout)

/**
 * Sends false to requestWalletPage, and showMainTabs sends true. If MainActivity_V2 is not in the
 * stack, nothing happens.
 */
fun hideMainTabs( parentLayout: ActionBarLayout) {
    val v = parentLayout.findFragment(MainActivity_V2::class.java)
    v?.requestWalletPage(false)
}

// 退出钱包到im主界面
fun goToLastFragment(fragment: BaseFragment) {
    // Index 0 is the main screen at the stack's bottom: every screen above it closes.
    fragment.popToIndex(0)
    // Posted only after the pop, so observers see the stack already cut back.
    fragment.notificationCenter.postNotificationName(NotificationCenter.walletExit)
}

// 跳转粉丝平台
fun openFansPage(parentLayout: ActionBarLayout, bundle: Bundle? = null) =
    openFansPageWithAnimation(parentLayout, bundle, false)

fun openFansPageWithAnimation(parentLayout: ActionBarLayout, bundle: Bundle? = null, animation: Boolean = false) {
    if (parentLayout.containsFragment(FansFragment::class.java)) {
        parentLayout.showFragment(FansFragment(bundle), animation)
    } else {
        parentLayout.showFragment(FansFragment(bundle), animation)
    }
}

fun openMomentUrlFromFragment(fragment: BaseFragment) {
    BrowserUtils.openUrl(fragment.parentLayout.context, UrlConfig.instance.callbackUrl)
}

/**
 * Parameters are appended with "&", so signUrl must already carry a query string. For example,
 * roomId 42 adds "&roomid=42". A Long needs no encoding.
 */
fun openGameLive(parentLayout: ActionBarLayout, roomId: Long? = null, appData: PaymentApi.AppData? = null) {
    var url = UrlConfig.instance.signUrl
    if (roomId != null) {
        url += "&roomid=$roomId"
    }
    if (appData != null) {
        // The values are URL encoded, so a "&" or "=" inside them stays within its parameter.
        url += "&token=${encodeParam(appData.token)}&entryUid=${encodeParam(appData.entryUid)}" +
            "&appletid=${encodeParam(appData.appid)}&url=${encodeParam(appData.url)}"
    }
    // The token and the parameters after it are left out of the log
    FileLog.debug("openGameLive url = ${url.substringBefore("&token=")}")
    BrowserUtils.openUrl(parentLayout.context, url)
}

/**
 * Any?.toString() turns null into "null", which is then sent as a literal value. URLEncoder
 * encodes a space as "+".
 */
private fun encodeParam(value: Any?): String = URLEncoder.encode(value.toString(), "UTF-8")

fun openGameLiveFromFragment(fragment: BaseFragment, roomId: Long? = null, appData: PaymentApi.AppData? = null) = openGameLive(fragment.parentLayout, roomId, appData)

// 进入小程序页面
fun openMiniProgram(parentLayout: ActionBarLayout) {
    val v = parentLayout.findFragment(RecentUseFragment::class.java)
    if (v != null) {
        parentLayout.returnToFragment(RecentUseFragment::class.java)
    } else {
        parentLayout.resetToRoot()
        parentLayout.presentFragment(RecentUseFragment())
    }
}
fun openMiniProgramFromFragment(fragment: BaseFragment) = openMiniProgram(fragment.parentLayout)

// 进入会员分享页面
fun openMomentPage(parentLayout: ActionBarLayout) {
    BrowserUtils.openUrl(parentLayout.context, UrlConfig.instance.shareUrl)
}

fun openMomentPageFromFragment(fragment: BaseFragment) = openMomentPage(fragment.parentLayout)

fun resetToIndexTwo(fragment: BaseFragment) {
    // Does the same as goToLastFragment, but the stack is popped down to index 2 instead of 0
    // before walletExit is posted.
    fragment.popToIndex(2)
    fragment.notificationCenter.postNotificationName(NotificationCenter.walletExit)
}


fun showMainTabs(parentLayout: ActionBarLayout) {
    val v = parentLayout.findFragment(MainActivity_V2::class.java)
    v?.requestWalletPage(true)
}

/**
 * Uses the same find-or-reset-and-present pattern as the other openers, targeting
 * WithdrawActivity.
 */
fun openWallet(parentLayout: ActionBarLayout) {
    val v = parentLayout.findFragment(WithdrawActivity::class.java)
    if (v != null) {
        parentLayout.returnToFragment(WithdrawActivity::class.java)
    } else {
        parentLayout.resetToRoot()
        parentLayout.presentFragment(WithdrawActivity())
    }
}
