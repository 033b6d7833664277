/*
 * Shows a full-screen gender picker under a transparent action bar and, once a gender is chosen,
 * sends a profile update that carries it. The request reuses the current about text, names and
 * detail fields from userController.userData, with the detail fields and the new gender packed as
 * JSON. On success the cached detail info is rebuilt from the sent values and saved to the account
 * preferences, profile-change notifications go out, and the nearby people list replaces this
 * fragment. With no network only a toast is shown, and a request error is only logged.
 */
package org.welnovel.ui.nearby.ui

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.google.gson.Gson
import hppz.izmzo.tezssysh.R
import org.appspot.apprtc.DebugLog
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.ApplicationLoader
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.UserDetailInfo
import org.welnovel.tgnet.TLRPC
import org.welnovel.tgnet.TLRPC2
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.NearbyPeopleActivity
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.moment.messenger.MomentHelper
import org.welnovel.ui.moment.util.MomentUtils
import org.welnovel.ui.nearby.view.GenderPickerView

class GenderSelectFragment : BaseFragment() {

   override fun createView(context: Context): View {
        actionBar.setOccupyStatusBar(true)
        actionBar.setAddToContainer(false)
        // A zero alpha leaves the bar transparent over the picker; the bar is added to the frame
        // after the picker, so it is drawn on top of it.
        actionBar.background.alpha = 0
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setItemsColor(Theme2.getColor("key_greeter_setsex_sexbg"), false)
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                // -1 is the back button's item id.
                when (id) {
                    -1 -> finishFragment()
                }
            }
        })

        fragmentView = FrameLayout(context).also {
            it as FrameLayout
            val genderPickerView = GenderPickerView(context)
            genderPickerView.setListener(object : GenderPickerView.Listener {
                // Gender changes are ignored; only a confirmed selection triggers saving.
                override fun onGenderChanged(gender: Int) {
                }

                override fun onGenderSelected(gender: Int) {
                    saveGender(gender)
                }

            })
            it.addView(genderPickerView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT))
            it.addView(actionBar)
        }
        return fragmentView
    }

    private fun saveGender(gender: Int) {
        // The network check comes before anything is built, so an offline tap sends nothing and
        // leaves the stored profile untouched.
        if (!MomentUtils.isNetworkAvailable(ApplicationLoader.applicationContext)) {
            MomentHelper.getInstance().showToast(LocaleController.getString("networkUnavailable", R.string.networkUnavailable))//"网络不可用"
            return
        }

        val dto = userController.userData
        val secureReq = TLRPC2.ProfileUpdateRequest()
        // The profile may not be loaded yet, so every field read from it is null-guarded.
        secureReq.about = dto?.user_full?.about ?:""
        secureReq.first_name = dto?.user_full?.user?.first_name
        secureReq.last_name = dto?.user_full?.user?.last_name
        val data = HashMap<String, Any?>()
        data["birth_date"] = dto?.userDetailInfo?.birthDate()
        data["contact_source"] = dto?.userDetailInfo?.contactSource()
        data["gender"] = gender
        data["country_short2"] = dto?.userDetailInfo?.countryShort2()

        val captchaParams = TLRPC.CaptchaParams()
        // The detail fields travel as one JSON object in the request's data field, so gender 1 is
        // sent as "gender":1 next to the other three entries.
        captchaParams.data = Gson().toJson(data)
        secureReq.data = captchaParams

        requestManager.sendRequest(secureReq) { _, error ->
            AndroidUtilities.runOnUIThread {
                if (error == null) {
                    var userData = userController.userData

                    var deatilInfo = userData?.userDetailInfo
                    // The detail info is replaced only if one already exists, using the values
                    // that were sent; if none exists it stays null and nothing is written to
                    // preferences.
                    if (deatilInfo != null) {
                        val birthDate = if (data.containsKey("birth_date")) data["birth_date"] as Long else 0L
                        val contactSource = if (data.containsKey("contact_source")) data["contact_source"] as Int else 0
                        val gender = if (data.containsKey("gender")) data["gender"] as Int else 2
                        val countryShort2 = data["country_short2"].toString() + ""
                        deatilInfo = UserDetailInfo(birthDate, contactSource, gender, countryShort2)
                    }
                    userData?.userDetailInfo = deatilInfo
                    if (deatilInfo != null) {
                        // The whole user data object is serialized under "selfUserInfo" so the new
                        // gender is kept in the account preferences.
                        val editor = accountInstance.sharedPreferences.edit()
                        editor.putString(
                            "selfUserInfo"
                            , AndroidUtilities.serialize(userData))
                        editor.apply()
                    }


                    notificationCenter.postNotificationName(NotificationCenter.profileUpdated)
                    notificationCenter.postNotificationName(
                        NotificationCenter.userInfoChanged,
                        1
                    )
                    presentFragment(NearbyPeopleActivity(), true)
                } else {
                    // On error the user stays on the picker and can choose again.
                    DebugLog.e("TL_account_updateProfilePt " + error.code, error.text)
                }
            }
        }
    }
}
