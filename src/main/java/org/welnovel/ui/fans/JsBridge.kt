package org.welnovel.ui.fans

import agent.AgentWeb
import android.webkit.JavascriptInterface
import com.tencent.shadow.core.runtime.ShadowActivity
import org.welnovel.messenger.AndroidUtilities

/** What the fans web page asks of the app (FansView's and FansXAgentWeb's handlers). */
abstract class JsBridge {
    abstract fun getHostActivity(): ShadowActivity

    /** An action the page posts, with its value (FansView's name); by default [handleAction]. */
    open fun handleJsAction(action: String, value: String?) = handleAction(action, value)

    /** The same under FansXAgentWeb's name. */
    open fun handleAction(action: String, data: String?) {}

    open fun onPageFinished(url: String?) {}

    open fun onMessage(message: String?) {}
}

/** The object the fans page reaches as `Android`: each call hands its action to the bridge on the main thread. */
class FansJsInterface(val agentWeb: AgentWeb, private val bridge: JsBridge) {
    @JavascriptInterface
    fun call(action: String, value: String?) = AndroidUtilities.runOnUIThread { bridge.handleJsAction(action, value) }
}

typealias AndroidJsInterface = FansJsInterface

/** The host screen of the fans page. */
typealias FansXActivity = FansFragment

/** A post or a broadcaster the page shares into a chat. */
class ShareData(
    var type: String = "", var isVideo: Boolean = false, var postId: String = "", var title: String = "",
    var firstName: String = "", var lastName: String = "", var username: String = "", var fansId: String = "",
    var coverId: String = "", var fileId: String = "", var isPaid: Boolean = false, var photoId: String = "",
)

/** The answer to the page's top-up ("recharge"): "success" or "failed", with the trade's number. */
class RechargeResult(var result: String = "", var tradeNo: String = "")
