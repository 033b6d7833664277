package org.welnovel.ui.floating

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.Gravity
import android.view.View
import com.google.gson.Gson
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.ApplicationLoader
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.NotificationCenter
import org.welnovel.ui.ActionBar.AlertDialog2
import org.welnovel.ui.floating.view.FloatViewOverlay
import org.welnovel.ui.miniProgram.MiniProgramObject
import org.welnovel.ui.miniProgram.MiniProgramUtils
import hppz.izmzo.tezssysh.R

/**
 * Keeps the mini programs the user has put into the floating window (up to [MAX_ITEMS]), where the
 * window sits, and whether it shows. The window hides while one of its mini programs is in front
 * and comes back when it goes; a tap on an item brings that mini program back. Listeners hear of
 * every change through floatingWindowChanged.
 */
object FloatWindowManager {

    const val MAX_ITEMS = 5
    private const val PREFS = "floating_window"

    private val gson = Gson()
    private var layoutInfo: FloatingItems.FloatingLayoutInfo? = null
    private var loaded = false
    private var visible = false
    private var resumedAppId: String? = null

    private fun load() {
        if (loaded) return
        loaded = true
        val json = ApplicationLoader.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString("layout", null) ?: return
        layoutInfo = try {
            gson.fromJson(json, FloatingItems.FloatingLayoutInfo::class.java)
        } catch (e: Exception) {
            null
        }
    }

    private fun save() {
        ApplicationLoader.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString("layout", layoutInfo?.let { gson.toJson(it) }).apply()
        NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.floatingWindowChanged)
    }

    /** The floating window's items and position; null while it holds nothing. */
    @JvmStatic
    fun getFocusedItemInfo(): FloatingItems.FloatingLayoutInfo? {
        load()
        return layoutInfo
    }

    @JvmStatic
    fun getFloatingCount(): Int = getFocusedItemInfo()?.getItems()?.size ?: 0

    /** Height of the area at the screen's bottom where a dragged window is dropped to delete it. */
    @JvmStatic
    fun getFloatWidth(): Int = AndroidUtilities.dp(114f)

    @JvmStatic
    fun isLandscape(): Boolean =
        ApplicationLoader.applicationContext.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    @JvmStatic
    fun hasOverlayPermission(context: Context?): Boolean {
        val ctx = context ?: return false
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(ctx)
    }

    @JvmStatic
    fun containsFloatingById(appId: String?): Boolean =
        appId != null && getFocusedItemInfo()?.getItems()?.any { it.miniProgram?.appId == appId } == true

    @JvmStatic
    fun containsFloating(obj: MiniProgramObject?): Boolean = containsFloatingById(obj?.appId)

    /** Adds the mini program; false when the window is full or the mini program is in it already. */
    @JvmStatic
    fun insertFloating(obj: MiniProgramObject): Boolean {
        load()
        val info = layoutInfo ?: FloatingItems.FloatingLayoutInfo().also { layoutInfo = it }
        val items = info.getItems()
        if (items.size >= MAX_ITEMS || items.any { it.miniProgram?.appId == obj.appId }) {
            return false
        }
        items.add(FloatingItems.FloatingItem(obj))
        save()
        return true
    }

    @JvmStatic
    fun removeFloating(obj: MiniProgramObject?) {
        val info = getFocusedItemInfo() ?: return
        if (obj == null) return
        if (info.getItems().removeAll { it.miniProgram?.appId == obj.appId }) {
            if (info.getItems().isEmpty()) {
                layoutInfo = null
                visible = false
                window?.dismiss()
            }
            save()
        }
    }

    /** Empties the floating window and hides it. */
    @JvmStatic
    fun dismissAll() {
        load()
        layoutInfo = null
        visible = false
        window?.dismiss()
        save()
    }

    @JvmStatic
    fun isShowing(): Boolean = visible && getFloatingCount() > 0

    /** Shows the window again (when it has items). */
    @JvmStatic
    fun showFloatingWindow() {
        visible = getFloatingCount() > 0
        if (visible) {
            getWindow().show()
        }
        NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.floatingWindowChanged)
    }

    @JvmStatic
    fun hideFloatingWindow() {
        visible = false
        window?.takeIf { it.isShown() }?.hide()
        NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.floatingWindowChanged)
    }

    private var window: FloatWindowImpl? = null

    /**
     * The floating window (made on first use): the window's view at its saved spot (by default
     * 67dp from the top right corner); a tap on it opens the stack of its mini programs.
     */
    private fun getWindow(): FloatWindowImpl {
        window?.let { return it }
        val context = ApplicationLoader.applicationContext
        val content = View.inflate(context, R.layout.floating_view_layout_in_pt, null)
        val position = getFocusedItemInfo()?.getPosition()
        val builder = FloatViewOverlay.FloatViewAnimator(context, content)
        if (position != null && (position.x != 0 || position.y != 0)) {
            builder.setPosition(position.x, position.y).setGravity(Gravity.START or Gravity.TOP, position.x, position.y)
        } else {
            val corner = AndroidUtilities.dpRound(67f)
            builder.setGravity(Gravity.START or Gravity.TOP, AndroidUtilities.getDisplaySize().x - corner, corner)
        }
        val created = FloatWindowImpl(builder)
        content.setOnClickListener { created.createCover() }
        window = created
        return created
    }

    /** A mini program came to the front: the window hides while it is one of the window's. */
    @JvmStatic
    fun onActivityResume(activity: Activity?, obj: MiniProgramObject?) {
        resumedAppId = obj?.appId
        if (containsFloating(obj)) hideFloatingWindow()
    }

    /** The mini program went to the back: the window shows again. */
    @JvmStatic
    fun onActivityPause(activity: Activity?, obj: MiniProgramObject?) {
        if (resumedAppId == obj?.appId) resumedAppId = null
        showFloatingWindow()
    }

    /** Places the window back at its saved spot (after the mini program's video left it). */
    @JvmStatic
    fun resetFloatingView(activity: Activity) {
        showFloatingWindow()
    }

    /** A tap on an item: its mini program comes to the front. */
    @JvmStatic
    fun dispatchClick(obj: MiniProgramObject?) {
        obj ?: return
        val context = ApplicationLoader.applicationContext
        try {
            context.startActivity(MiniProgramUtils.buildLaunchIntent(context, obj))
        } catch (e: Exception) {
            FileLog.e(e)
        }
    }

    /** Asks for the permission to draw over other apps, which the floating window needs. */
    @JvmStatic
    fun showPermissionDialog(activity: Activity?) {
        activity ?: return
        AlertDialog2.AlertDialogBuilder(activity)
            .setTitle(LocaleController.getString("AppName", R.string.AppName))
            .setMessage(LocaleController.getString("FloatingPermissionNeeded", R.string.FloatingPermissionNeeded))
            .setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null)
            .setPositiveButton(LocaleController.getString("PermissionOpenSettings", R.string.PermissionOpenSettings)) { _, _ ->
                try {
                    val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName))
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    FileLog.e(e)
                }
            }
            .show()
    }
}
