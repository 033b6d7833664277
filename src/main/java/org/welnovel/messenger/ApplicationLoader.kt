package org.welnovel.messenger

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.tencent.shadow.core.runtime.ShadowApplication
import java.io.File

/**
 * The app's Application. The files reach the process-wide context and main-thread handler through
 * its companion under several names; each of them answers with the same objects.
 */
class ApplicationLoader : ShadowApplication() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        application = this
        Companion.applicationContext = this
        currentCtx = this
        contextHolder.appContext = this
        org.welnovel.ui.components.CallOverlayManager.getInstance()
    }

    fun getContext(): Context = this

    fun getAppContext(): Context = this

    /** Hands out the application context and the main-thread handler to code that may run before onCreate. */
    class ContextHolder {
        @Volatile
        internal var appContext: Context? = null
        private val mainHandler = Handler(Looper.getMainLooper())

        fun getAppContext(): Context? = appContext

        fun getMainHandler(): Handler = mainHandler
    }

    companion object {
        // lateinit fields of a companion are public static fields of ApplicationLoader for Java callers.
        lateinit var instance: ApplicationLoader

        lateinit var application: ApplicationLoader

        lateinit var applicationContext: Context

        lateinit var currentCtx: Context

        @JvmField
        val contextHolder = ContextHolder()

        /** The app's settings on this device. */
        @JvmField
        val appConfig: org.welnovel.messenger.config.AppConfig = org.welnovel.messenger.config.AppConfig.instance

        @JvmField
        @Volatile
        var applicationHandler: Handler = contextHolder.getMainHandler()

        @JvmField
        @Volatile
        var applicationPaused = false

        @JvmField
        @Volatile
        var isScreenOn = true

        val appContext: Context
            @JvmName("appContextValue") get() = applicationContext

        val context: Context
            @JvmName("contextValue") get() = applicationContext

        fun appContext(): Context = applicationContext

        fun getAppContext(): Context = applicationContext

        fun getContext(): Context = applicationContext

        fun getApplicationHandler(): Handler = applicationHandler

        @JvmStatic
        fun getFilesDirFixed(): File {
            val dir = applicationContext.filesDir
            dir.mkdirs()
            return dir
        }
    }

    /** The activity in use becomes the current context (currentCtx). */
    fun attachActivity(activity: android.app.Activity?) {
        if (activity != null) {
            currentCtx = activity
        }
    }
}
