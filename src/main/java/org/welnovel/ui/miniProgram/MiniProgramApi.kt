/*
 * Wraps the mini program HTTP endpoints as static calls. Each method picks a URL from UrlConfig,
 * builds a JSON body through wrapper, and sends it with an asynchronous okhttp builder. Its
 * Callback then turns the parsed response into a RequestDelegate call, a NotificationCenter post,
 * a toast or nothing. Account data is read per call from UserConfig, either for the selected
 * account or for a uid passed in. Icon caching chains two steps: downloadMiniProgramIcon asks the
 * share info endpoint for a logo URL, then cacheAppIcon loads it with Glide and hands the bitmap
 * to MiniProgramManager. No method returns a value; network outcomes arrive later through
 * callbacks.
 */
package org.welnovel.ui.miniProgram

import android.content.Context
import android.graphics.Bitmap
import android.widget.Toast
import app.potato.messenger.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.gson.Gson
import kotlin.jvm.JvmStatic
import okhttp3.Call
import org.json.JSONObject
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.ApplicationLoader
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.ToastHelper
import org.welnovel.messenger.UserConfig
import org.welnovel.messenger.UserObject
import org.welnovel.messenger.okhttp.builder.GetBuilder
import org.welnovel.messenger.okhttp.builder.PostStringBuilder
import org.welnovel.messenger.okhttp.callback.Callback
import org.welnovel.ui.components.RequestDelegate
import org.welnovel.ui.moment.UrlConfig

object MiniProgramApi {
    private const val TAG = "MiniProgramNetwork"

    /**
     * Relative endpoint paths kept as constants; the request methods in this object read complete
     * URLs from UrlConfig instead.
     */
    const val CONSOLE_APPLET_PATH = "/console/applet"
    const val CONSOLE_PROGRAM_PATH = "/console/program"
    const val SHARE_INFO_PATH = "/shareinfo"
    const val FINE_USED_LIST_PATH = "/fineUsedList"
    const val USED_PATH = "/used"
    const val DELETE_MRU_PATH = "/delmru"
    const val GET_BY_NAME_PATH = "/getByName"
    const val FIND_RECOMMEND_LIST_PATH = "/findAppletRecommendList"
    const val GET_LOGO_BY_NAME_PATH = "/getAppletLogoByName"
    const val SAVE_SHARE_INFO_PATH = "/saveShareInfo"
    const val SAVE_USER_STATISTIC_PATH = "/saveProgramUserStatisticApp"
    const val SAVE_USER_CLOSED_APP_PATH = "/saveUserClosedApp"
    const val GET_APPLET_DISCOVERY_PATH = "/getAppletDiscovery"
    const val SAVE_APPLET_DISCOVERY_PATH = "/saveAppletDiscovery"
    const val FIND_AD_LIST_PATH = "/findAppAdList"

    @JvmStatic
    fun reportAppLaunch(appId: String, fromType: Int) {
        // A fromType of -1 skips the report entirely, so no request is built and no refresh
        // notification is posted.
        if (fromType == -1) return
        val builder = PostStringBuilder()
            .url(UrlConfig.getInstance().usedUrl)

        wrapper ({
            // uid comes from the selected account and is sent as a number; device_type is fixed at
            // 0 and from_type passes the caller's value through.
            put("uid", UserConfig.getInstance(UserConfig.selectedAccount).getCurrentUserId())
            put("app_id", appId)
            put("device_type", 0)
            put("from_type", fromType)
        }) {

            // The builder gets its content only once the JSON is ready. The request is sent
            // asynchronously; once the server has recorded the launch, a shown recent list
            // (RecentUseFragment) reloads the used list.
            builder.content(it)
            builder.build().execute(object : Callback<MiniProgramResult?>() {
                // Failures are ignored, so no refresh notification follows a failed report.
                override fun onError(call: Call, e: Exception, id: Int) {
                }

                override fun onResponse(b: MiniProgramResult?, id: Int) {
                    // Only a non-null result whose isSuccess is true posts RECENT_USE_REFRESH, on
                    // the selected account's NotificationCenter.
                    if (b?.isSuccess == true) NotificationCenter.getInstance(UserConfig.selectedAccount).postNotificationName(NotificationCenter.RECENT_USE_REFRESH)
                }
            })


        }
    }

    @JvmStatic
    fun queryAppUsed(uid: Int, appId: String, callback: RequestDelegate?) {
        // Posts uid and app_id to the URL UrlConfig calls delMruUrl; the callback only tells
        // whether some response arrived.
        val builder = PostStringBuilder()
            .url(UrlConfig.getInstance().delMruUrl)

        wrapper({
            put("uid", uid)
            put("app_id", appId)
        }){
            builder.content(it)
            builder.build().execute(object : Callback<MiniProgramResult?>() {
                override fun onError(call: Call, e: Exception, id: Int) {
                    // Network or parse errors report false to the caller.
                    callback?.run(false)
                }

                override fun onResponse(b: MiniProgramResult?, id: Int) {
                    // A null body calls nothing, so the caller may get no callback at all; a
                    // non-null body reports true without checking any success flag in it.
                    if (b != null) {
                        callback?.run(true)
                    }
                }
            })
        }
    }

    @JvmStatic
    fun cacheAppIcon(context: Context, appId: String, url: String) {
        // Glide loads the URL as a Bitmap in the background through submit(); the returned future
        // is not kept, so the listener is the only place the result is used.
        Glide.with(context)
            .asBitmap()
            .listener(object : RequestListener<Bitmap?> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Bitmap?>,
                    isFirstResource: Boolean
                ): Boolean {
                    FileLog.e("downloadIconAndCache error:$e")
                    // Returning false lets Glide go on with its normal failure handling after the
                    // error is logged.
                    return false
                }

                override fun onResourceReady(
                    resource: Bitmap?,
                    model: Any,
                    target: Target<Bitmap?>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // The decoded bitmap, nullable by the signature, is stored through
                    // MiniProgramManager under appId.
                    MiniProgramManager.saveAppIcon(appId, resource)
                    // Returning true tells Glide the resource was handled here, so it is not
                    // passed on to the target.
                    return true
                }
            })
            .load(url)
            .submit()
    }

    @JvmStatic
    fun downloadMiniProgramIcon(context: Context, appId: String) {
        // First step of icon caching: the share info endpoint returns the app's details, whose
        // logo URL is then handed to cacheAppIcon.
        val builder = PostStringBuilder()
            .url(UrlConfig.getInstance().shareInfoUrl)

        wrapper({
            put("app_id", appId)
            // Unlike reportAppLaunch, the uid here is sent as a string.
            put("uid", UserConfig.getInstance(UserConfig.selectedAccount).getCurrentUserId().toString())
        }) {
            builder.content(it)
            builder.build().execute(object : Callback<MiniProgramIconResponse?>() {
                override fun onError(call: Call, e: Exception, id: Int) {
                    FileLog.e("getMiniProgramIcon error:$e")
                }

                override fun onResponse(b: MiniProgramIconResponse?, id: Int) {
                    // Nothing is cached when the response or its data is null; the logo value is
                    // passed on as it is.
                    if (b?.data != null) {
                        cacheAppIcon(context, appId, b.data.logo)
                    }
                }
            })
        }
    }

    @JvmStatic
    fun fetchAppList(callback: RequestDelegate) {
        // Plain GET with no body, so this call does not go through wrapper.
        val builder = GetBuilder().url(UrlConfig.getInstance().appAdListUrl)
        builder.build().execute(object : Callback<AppListResponse?>() {
            // Errors never reach the callback.
            override fun onError(call: Call?, e: Exception?, id: Int) {
            }

            override fun onResponse(b: AppListResponse?, id: Int) {
                // The callback gets the apps list, or null when the body or its data is missing.
                callback.run(b?.data?.apps)
            }
        })
    }

    @JvmStatic
    fun fetchUserApps(callback: RequestDelegate?) {
        val builder = PostStringBuilder()
            .url(UrlConfig.getInstance().appletDiscoveryUrl)

        wrapper ({
            // Sends the selected account's clientUserId as a string, not the getCurrentUserId
            // value other calls use.
            put("uid", UserConfig.getInstance(UserConfig.selectedAccount).clientUserId.toString())
        }) {

            builder.content(it)
            builder.build().execute(object : Callback<UserAppsResponse?>() {
                override fun onError(call: Call, e: Exception, id: Int) {
                    // Errors deliver null, while a response with null data delivers nothing, so
                    // null reaches callers only on failure.
                    callback?.run(null)
                }

                override fun onResponse(b: UserAppsResponse?, id: Int) {
                    if (b?.data != null) callback?.run(b.data)
                }
            })

        }
    }

    @JvmStatic
    fun saveUserClosedApp(appId: String) {
        // Fire-and-forget report: both the response and any error are ignored.
        val builder = PostStringBuilder()
            .url(UrlConfig.getInstance().saveClosedAppUrl)

        wrapper ({
            put("uid", UserConfig.getInstance(UserConfig.selectedAccount).clientUserId.toString())
            put("app_id", appId)
            put("device_type", 0)
        }) {

            builder.content(it)
            builder.build().execute(object : Callback<MiniProgramResult?>() {
                override fun onError(call: Call, e: Exception, id: Int) {
                }

                override fun onResponse(b: MiniProgramResult?, id: Int) {
                }
            })

        }
    }

    @JvmStatic
    fun fetchAppDetail(uid: Int, appId: String, callback: RequestDelegate) {
        // The offline check runs before any request is built; when it fails the user sees a long
        // toast and callback is never called.
        if (!AndroidUtilities.isNetworkAvailable(ApplicationLoader.getContext())) {
            ToastHelper.show("InternetError", R.string.InternetError, ApplicationLoader.getContext(), Toast.LENGTH_LONG)
            return
        }

        val builder = PostStringBuilder().url(UrlConfig.getInstance().shareInfoUrl)

        wrapper({
            put("app_id", appId)
            // The uid argument selects the UserConfig account, and that account's clientUserId is
            // what is sent.
            put("uid", UserConfig.getInstance(uid).clientUserId.toString())
        }){
            builder.content(it)

            builder.build().execute(object : Callback<MiniProgramIconResponse?>() {
                override fun onError(call: Call, e: Exception,id: Int) {
                    // Request errors show a toast but do not call callback either.
                    AndroidUtilities.showToast(LocaleController.getString("InternetError", R.string.InternetError))
                }
                override fun onResponse(response: MiniProgramIconResponse?,id: Int) {
                    // With a non-null response the callback gets its data field, which may itself
                    // be null.
                    response?.run { callback.run(data) }
                }
            })

        }

    }

    @JvmStatic
    fun fetchUsedApps(uid: Int, callback: RequestDelegate) {
        // Lists the apps used by the account uid; the result also sets MiniProgramManager's
        // foreground flag.
        val builder = PostStringBuilder().url(UrlConfig.getInstance().usedListUrl)

        wrapper ({ put("uid", uid)}){
            builder.content(it)
            builder.build().execute(object : Callback<UsedAppsResponse?>() {
                override fun onError(call: Call, e: java.lang.Exception, id: Int) {
                    // An error clears the foreground flag without calling callback.
                    MiniProgramManager.setForeground(false)
                }

                override fun onResponse(response: UsedAppsResponse?, id: Int) {
                    response?.run {
                        // Example: an empty list sets foreground to false yet still calls callback
                        // with that empty list, while one or more entries set it to true.
                        MiniProgramManager.setForeground(data.size > 0)
                        callback.run(data)
                    }
                }
            })

        }
    }

    @JvmStatic
    fun fetchAppletList(page: Int, callback: RequestDelegate?) {
        // Page size is fixed at 10 and app_type is sent empty; page is passed through unchanged.
        val builder = PostStringBuilder().url(UrlConfig.getInstance().recommendListUrl)

        wrapper({
            put("current_page", page)
            put("page_size", 10)
            put("app_type", "")
        }) {
            builder.content(it)
            builder.build().execute(object : Callback<AppletListResponse?>() {
                override fun onError(call: Call, e: Exception,id: Int) {
                    // Errors deliver null when a callback was given.
                    callback?.run { callback.run(null) }
                }
                override fun onResponse(response: AppletListResponse?,id: Int) {
                    response?.run {
                        // Only a non-null apps list is delivered; a response with missing data or
                        // apps calls nothing.
                        if (callback != null && data != null && data.apps != null) {
                            callback.run(data.apps)
                        }
                    }
                }
            })
        }
    }


    /**
     * Builds the JSON request body and passes its string form to [makeRequest].
     */
    private fun wrapper(body: JSONObject.() -> Unit, makeRequest: (String) -> Unit) {
        // apply runs the caller's put calls on a fresh JSONObject, so each request gets its own
        // body.
        val json = JSONObject().apply(body)

        // toString gives the compact JSON text that the builders send as the POST content.
        val content = json.toString()
        makeRequest(content)
    }

    @JvmStatic
    fun fetchAppletSettings(){
        // Posts only the selected account's uid, as a string, to the save discovery URL; both
        // callbacks are empty.
        val builder = PostStringBuilder().url(UrlConfig.getInstance().saveDiscoveryUrl)

        wrapper ({
            put("uid", UserConfig.getInstance(UserConfig.selectedAccount).clientUserId.toString())
        }) {
            builder.content(it)
            builder.build().execute(object : Callback<MiniProgramResult?>() {
                override fun onError(call: Call, e: Exception,id: Int) {}
                override fun onResponse(b: MiniProgramResult?,id: Int) {}
            })
        }
    }

    @JvmStatic
    fun saveShareInfo(uid: Int, appId: String, shareInfo: String?){
        // shareInfo may be null, and org.json's put with a null value removes the key, so the body
        // then holds only app_id and uid.
        val builder = PostStringBuilder().url(UrlConfig.getInstance().saveShareInfoUrl)

        wrapper({
            put("share_info", shareInfo)
            put("app_id", appId)
            put("uid", UserConfig.getInstance(uid).clientUserId.toString())
        }){
            builder.content(it)
            builder.build().execute(object : Callback<MiniProgramResult?>() {
                override fun onError(call: Call, e: Exception,id: Int) {}
                override fun onResponse(b: MiniProgramResult?,id: Int) {}
            })
        }
    }

    @JvmStatic
    fun searchApplets(uid:Int, page: Int, title: String, callback: RequestDelegate?) {
        // Searches by title with a page size of 20; here uid is sent as the raw argument in string
        // form, not mapped through UserConfig.
        val builder = PostStringBuilder().url(UrlConfig.getInstance().byNameUrl)

        wrapper ({
            put("uid", uid.toString())
            put("current_page", page)
            put("page_size", 20)
            put("title", title)
        }){
            builder.content(it)
            builder.build().execute(object : Callback<AppletSearchResponse?>() {

                override fun onError(call: Call, e: java.lang.Exception, id: Int) {
                    // Errors show a server error toast and give no callback.
                    AndroidUtilities.showLongToast(LocaleController.getString("ServerInternal", R.string.ServerInternal))
                }

                override fun onResponse(b: AppletSearchResponse?,id: Int) {
                    if (b != null) {
                        // The whole response object is delivered, not just its list.
                        callback?.run { callback.run(b) }
                    }
                }
            })
        }
    }

    @JvmStatic
    fun openAndCacheApp(uid: Int, appId: String, firstFlag: Boolean, secondFlag: Boolean){
        // Same offline guard as fetchAppDetail: a toast and no request.
        if (!AndroidUtilities.isNetworkAvailable(ApplicationLoader.getContext())) {
            ToastHelper.show("InternetError", R.string.InternetError, ApplicationLoader.getContext(), Toast.LENGTH_LONG)
            return
        }

        val builder = PostStringBuilder().url(UrlConfig.getInstance().shareInfoUrl)

        wrapper({
            put("app_id", appId)
            put("uid", UserConfig.getInstance(uid).clientUserId.toString())
        }) {
            builder.content(it)

            builder.build().execute(object : Callback<MiniProgramIconResponse?>() {
                override fun onError(call: Call,e: java.lang.Exception, id: Int) {
                    ToastHelper.show("InternetError",
                        R.string.InternetError,
                        ApplicationLoader.getContext(),
                        Toast.LENGTH_LONG
                    )
                }

                override fun onResponse(b: MiniProgramIconResponse?,id: Int) {
                    if (b != null) {
                        // data is serialized back to a JSON string with Gson so it can travel as a
                        // notification argument; null data becomes the text null.
                        val str = Gson().toJson(b.data)
                        // Posted on uid's NotificationCenter with the JSON, appId, firstFlag and
                        // secondFlag in that order, the two flags passed through unchanged.
                        NotificationCenter.getInstance(uid).postNotification(NotificationCenter.miniProgramNotification, str, appId, firstFlag, secondFlag)
                    }
                }
            })
        }
    }

    @JvmStatic
    fun reportPhoneAppUsage(uid: Int, appId: String) {
        val builder = PostStringBuilder().url(UrlConfig.getInstance().saveStatisticUrl)

        // Without a phone on the account, phoneNumber is empty and is still split and sent.
        val hasPhone = UserObject.hasPhone(UserConfig.getInstance(uid).currentUser)
        val phoneNumber = if (hasPhone) UserConfig.getInstance(uid).currentUser.phone else ""
        val phones = AndroidUtilities.splitPhoneNumber(phoneNumber)
        // countryCode is the first part returned by splitPhoneNumber; a null or empty result
        // leaves it empty.
        val countryCode = if (phones != null && phones.size > 0) phones[0] else ""

        wrapper({
            // The uid sent and the phone both come from the account given by the uid
            // argument.
            put("uid", UserConfig.getInstance(uid).clientUserId.toString())
            put("country_code", countryCode)
            // The full phone number is sent alongside the separate country code.
            put("phone", phoneNumber)
            put("app_id", appId)
            put("device_type", 0)
        }){
            builder.content(it)
            builder.build().execute(object : Callback<MiniProgramResult?>() {
                // Fire-and-forget, like saveUserClosedApp: errors and responses are both ignored.
                override fun onError(call: Call, e: java.lang.Exception, id: Int) {
                }

                override fun onResponse(b: MiniProgramResult?,id: Int) {
                }
            })
        }
    }

}
