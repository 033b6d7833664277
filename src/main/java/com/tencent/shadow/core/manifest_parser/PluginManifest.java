package com.tencent.shadow.core.manifest_parser;

/**
 * Implements the Shadow runtime's plugin manifest interface with fixed values. Nothing is read
 * from a file at run time, so every entry here must be kept in step with the plugin's own manifest
 * by hand or by whatever produces this class.
 */
public class PluginManifest implements com.tencent.shadow.core.runtime.PluginManifest {

    /**
     * Package name that the getter hands to the runtime. The same prefix also begins the receiver
     * actions and provider authorities further down, so changing it here alone leaves those
     * entries on the old name.
     */
    private static final String applicationPackageName = "hppz.izmzo.tezssysh";
    /**
     * Fully qualified class name, kept as a string so this class needs no compile-time link to it.
     * A rename of that class is not caught by the compiler and only shows up when the name is
     * used.
     */
    private static final String applicationClassName = "org.welnovel.messenger.ApplicationLoader";
    /**
     * Also a plain string naming a runtime class; the same rename caveat applies.
     */
    private static final String appComponentFactory = "com.tencent.shadow.core.runtime.ShadowAppComponentFactory";
    /**
     * Resource id taken from the plugin package's generated R class. It is fixed when this class
     * is compiled, so this class must be rebuilt whenever the resources are regenerated, or the id
     * may point at a different style.
     */
    private static final int applicationTheme = hppz.izmzo.tezssysh.R.style.Theme_TMessages_Start;

    /**
     * One entry per activity: class name, theme id, then three ints whose meaning is set by the
     * ActivityInfo constructor. A 0 in the theme slot appears where no style reference is given,
     * and -1 is the most common last value. Entries can repeat the same numbers, for example 3248
     * and 32 on several activities, so copy a neighbour's values only if the new activity's
     * manifest entry matches it.
     */
    private static final com.tencent.shadow.core.runtime.PluginManifest.ActivityInfo[] activities = new com.tencent.shadow.core.runtime.PluginManifest.ActivityInfo[]{
            new com.tencent.shadow.core.runtime.PluginManifest.ActivityInfo(
                    "org.welnovel.ui.SplashScreenActivity"
                    , hppz.izmzo.tezssysh.R.style.SplashScreenTheme
                    , 0
                    , 0
                    , -1
            )
            , new com.tencent.shadow.core.runtime.PluginManifest.ActivityInfo(
            "org.welnovel.ui.LaunchActivity"
            , 0
            , 3248
            , 32
            , -1
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ActivityInfo(
            "org.welnovel.ui.ShareActivity"
            , hppz.izmzo.tezssysh.R.style.Theme_TMessages_Transparent
            , 3248
            , 32
            , -1
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ActivityInfo(
            "org.welnovel.ui.ManageSpaceActivity"
            , 0
            , 3248
            , 32
            , -1
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ActivityInfo(
            "org.welnovel.ui.IntroActivity"
            , 0
            , 1200
            , 0
            , -1
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ActivityInfo(
            "org.welnovel.messenger.OpenChatReceiver"
            , 0
            , 1200
            , 0
            , -1
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ActivityInfo(
            "org.welnovel.ui.PopupNotificationActivity"
            , hppz.izmzo.tezssysh.R.style.Theme_TMessages_PopupNotification
            , 4080
            , 18
            , -1
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ActivityInfo(
            "org.welnovel.ui.VoIPActivity"
            , hppz.izmzo.tezssysh.R.style.Activity_transparent_theme
            , 3248
            , 0
            , -1
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ActivityInfo(
            "org.welnovel.ui.VoIPPermissionActivity"
            , hppz.izmzo.tezssysh.R.style.Theme_TMessages_Transparent
            , 3248
            , 0
            , -1
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ActivityInfo(
            "org.welnovel.ui.VoIPFeedbackActivity"
            , hppz.izmzo.tezssysh.R.style.Theme_TMessages_TransparentWithAlerts
            , 3248
            , 0
            , -1
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ActivityInfo(
            "org.appspot.apprtc.SettingsActivity"
            , 16973934
            , 0
            , 0
            , 1
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ActivityInfo(
            "org.welnovel.ui.SdkOAuthActivity"
            , 0
            , 0
            , 0
            , -1
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ActivityInfo(
            "org.welnovel.ui.DigitalCurrencyTransferActivity"
            , 0
            , 0
            , 0
            , -1
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ActivityInfo(
            "im.potato.potato_sdk.LoginActivity"
            , 0
            , 1184
            , 0
            , -1
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ActivityInfo(
            "org.welnovel.ui.miniProgram.activity.MiniProgramActivity"
            , org.litepal.R.style.Theme_AppCompat_Light_NoActionBar
            , 1152
            , 0
            , -1
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ActivityInfo(
            "org.welnovel.ui.miniProgram.activity.MiniProgramUIActivity"
            , org.litepal.R.style.Theme_AppCompat_Light_NoActionBar
            , 1152
            , 0
            , -1
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ActivityInfo(
            "org.welnovel.ui.miniProgram.activity.MiniProgramUIActivity2"
            , org.litepal.R.style.Theme_AppCompat_Light_NoActionBar
            , 1152
            , 0
            , -1
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ActivityInfo(
            "org.welnovel.ui.miniProgram.activity.MiniProgramUIActivity3"
            , org.litepal.R.style.Theme_AppCompat_Light_NoActionBar
            , 1152
            , 0
            , -1
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ActivityInfo(
            "org.welnovel.ui.miniProgram.activity.MiniProgramUIActivity4"
            , org.litepal.R.style.Theme_AppCompat_Light_NoActionBar
            , 1152
            , 0
            , -1
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ActivityInfo(
            "org.welnovel.ui.miniProgram.activity.MiniProgramUIActivity5"
            , org.litepal.R.style.Theme_AppCompat_Light_NoActionBar
            , 1152
            , 0
            , -1
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ActivityInfo(
            "org.welnovel.ui.miniProgram.activity.MiniProgramUIActivity6"
            , org.litepal.R.style.Theme_AppCompat_Light_NoActionBar
            , 1152
            , 0
            , -1
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ActivityInfo(
            "com.blankj.utilcode.util.UtilsTransActivity4MainProcess"
            , hppz.izmzo.tezssysh.R.style.ActivityTranslucent
            , 1184
            , 3
            , -1
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ActivityInfo(
            "com.blankj.utilcode.util.UtilsTransActivity"
            , hppz.izmzo.tezssysh.R.style.ActivityTranslucent
            , 1184
            , 3
            , -1
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ActivityInfo(
            "com.web.browser.view.main.ScanActivity"
            , 0
            , 0
            , 0
            , 1
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ActivityInfo(
            "com.gen.mh.webapp_extensions.activities.WebAppActivity"
            , org.litepal.R.style.Theme_AppCompat_Light_NoActionBar
            , 1152
            , 0
            , 14
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ActivityInfo(
            "com.gen.mh.webapp_extensions.activities.OpenWebActivity"
            , org.litepal.R.style.Theme_AppCompat_Light_NoActionBar
            , 1152
            , 16
            , 1
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ActivityInfo(
            "com.gen.mh.webapp_extensions.matisse.ui.WebSdkMatisseActivity"
            , org.litepal.R.style.Theme_AppCompat_Light_NoActionBar
            , 0
            , 0
            , -1
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ActivityInfo(
            "com.gen.mh.webapp_extensions.matisse.internal.ui.AlbumPreviewActivity"
            , 0
            , 0
            , 0
            , -1
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ActivityInfo(
            "com.gen.mh.webapp_extensions.matisse.internal.ui.SelectedPreviewActivity"
            , 0
            , 0
            , 0
            , -1
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ActivityInfo(
            "com.gen.mh.webapp_extensions.activities.TakePhotoActivity"
            , org.litepal.R.style.Theme_AppCompat_Light_NoActionBar
            , 0
            , 0
            , 1
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ActivityInfo(
            "cn.bertsir.zbar.QRActivity"
            , 0
            , 1184
            , 0
            , -1
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ActivityInfo(
            "com.soundcloud.android.crop.CropImageActivity"
            , 0
            , 0
            , 0
            , 1
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ActivityInfo(
            "com.mh.webappStart.test.audio.TestZZBMediaPlayerActivity"
            , 0
            , 0
            , 0
            , -1
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ActivityInfo(
            "com.mh.webappStart.android_plugin_impl.plugins.plugin_impl.media.audio.background.PlayingDetailActivity"
            , org.litepal.R.style.Theme_AppCompat_Light_NoActionBar
            , 1152
            , 0
            , -1
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ActivityInfo(
            "com.mh.webappStart.test.audio.BackgroundPlayActivity"
            , org.litepal.R.style.Theme_AppCompat_Light_NoActionBar
            , 1152
            , 0
            , -1
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ActivityInfo(
            "com.mh.webappStart.test.audio.ManyAudioPlayActivity"
            , org.litepal.R.style.Theme_AppCompat_Light_NoActionBar
            , 1152
            , 0
            , -1
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ActivityInfo(
            "com.mh.webappStart.test.audio.SingleAudioPlayActivity"
            , org.litepal.R.style.Theme_AppCompat_Light_NoActionBar
            , 1152
            , 0
            , -1
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ActivityInfo(
            "com.mh.webappStart.test.CZTestActivity"
            , org.litepal.R.style.Theme_AppCompat_Light_NoActionBar
            , 1152
            , 0
            , -1
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ActivityInfo(
            "com.google.android.gms.auth.api.signin.internal.SignInHubActivity"
            , 16973840
            , 0
            , 0
            , -1
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ActivityInfo(
            "com.google.android.gms.common.api.GoogleApiActivity"
            , 16973840
            , 0
            , 0
            , -1
    )
    };
    /**
     * Services are listed by class name only. The array holds no other data for a service.
     */
    private static final com.tencent.shadow.core.runtime.PluginManifest.ServiceInfo[] services = new com.tencent.shadow.core.runtime.PluginManifest.ServiceInfo[]{
            new com.tencent.shadow.core.runtime.PluginManifest.ServiceInfo(
                    "org.welnovel.messenger.GcmPushListenerService"
            )
            , new com.tencent.shadow.core.runtime.PluginManifest.ServiceInfo(
            "com.google.android.gms.measurement.AppMeasurementService"
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ServiceInfo(
            "org.welnovel.messenger.PtChooserTargetService"
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ServiceInfo(
            "org.welnovel.messenger.BringAppForegroundService"
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ServiceInfo(
            "org.welnovel.messenger.NotificationsService"
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ServiceInfo(
            "org.welnovel.messenger.NotificationRepeat"
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ServiceInfo(
            "org.welnovel.messenger.ClearCacheService"
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ServiceInfo(
            "org.welnovel.messenger.VideoEncodingService"
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ServiceInfo(
            "org.welnovel.messenger.LocationSharingService"
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ServiceInfo(
            "org.welnovel.messenger.voip.VoIPService"
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ServiceInfo(
            "org.welnovel.messenger.MusicPlayerService"
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ServiceInfo(
            "org.welnovel.messenger.MusicBrowserService"
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ServiceInfo(
            "org.welnovel.messenger.FloatingAvatarService"
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ServiceInfo(
            "org.welnovel.ui.Stories.recorder.StoryUploadingService"
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ServiceInfo(
            "com.web.browser.service.downloads.DownloadService"
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ServiceInfo(
            "com.mh.webappStart.android_plugin_impl.plugins.plugin_impl.media.audio.background.PlayService"
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ServiceInfo(
            "com.google.firebase.components.ComponentDiscoveryService"
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ServiceInfo(
            "com.snail.antifake.jni.EmulatorCheckService"
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ServiceInfo(
            "androidx.room.MultiInstanceInvalidationService"
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ServiceInfo(
            "com.google.android.gms.auth.api.signin.RevocationBoundService"
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ServiceInfo(
            "com.google.firebase.messaging.FirebaseMessagingService"
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ServiceInfo(
            "com.google.android.gms.measurement.AppMeasurementJobService"
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ServiceInfo(
            "com.google.firebase.sessions.SessionLifecycleService"
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ServiceInfo(
            "com.google.android.datatransport.runtime.backends.TransportBackendDiscovery"
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ServiceInfo(
            "com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService"
    )
    };
    /**
     * Each receiver has its class name and its action strings. A null action array, used by
     * several entries below, is a separate case from an array that holds actions, and is passed on
     * unchanged.
     */
    private static final com.tencent.shadow.core.runtime.PluginManifest.ReceiverInfo[] receivers = new com.tencent.shadow.core.runtime.PluginManifest.ReceiverInfo[]{
            new com.tencent.shadow.core.runtime.PluginManifest.ReceiverInfo(
                    "com.google.android.gms.measurement.AppMeasurementReceiver"
                    , new String[]{
                    "com.google.android.gms.measurement.UPLOAD"
            }
            )
            , new com.tencent.shadow.core.runtime.PluginManifest.ReceiverInfo(
            "org.welnovel.messenger.AutoMessageHeardReceiver"
            , new String[]{
            "hppz.izmzo.tezssysh.ACTION_MESSAGE_HEARD"
    }
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ReceiverInfo(
            "org.welnovel.messenger.HomeKeyReceiver"
            , new String[]{
            "android.intent.action.CLOSE_SYSTEM_DIALOGS"
    }
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ReceiverInfo(
            "org.welnovel.messenger.AutoMessageReplyReceiver"
            , new String[]{
            "hppz.izmzo.tezssysh.ACTION_MESSAGE_REPLY"
    }
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ReceiverInfo(
            "org.welnovel.messenger.CallReceiver"
            , new String[]{
            "android.intent.action.PHONE_STATE"
    }
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ReceiverInfo(
            "org.welnovel.messenger.MusicPlayerReceiver"
            , new String[]{
            "org.welnovel.android.musicplayer.close",
            "org.welnovel.android.musicplayer.pause",
            "org.welnovel.android.musicplayer.next",
            "org.welnovel.android.musicplayer.play",
            "org.welnovel.android.musicplayer.previous",
            "android.intent.action.MEDIA_BUTTON"
    }
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ReceiverInfo(
            "org.welnovel.messenger.voip.VoIPMediaButtonReceiver"
            , new String[]{
            "android.intent.action.MEDIA_BUTTON"
    }
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ReceiverInfo(
            "org.welnovel.messenger.AppStartReceiver"
            , new String[]{
            "org.welnovel.start",
            "android.intent.action.BOOT_COMPLETED"
    }
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ReceiverInfo(
            "org.welnovel.messenger.WearReplyReceiver"
            , new String[]{
            "org.welnovel.messenger.ACTION_WEAR_REPLY"
    }
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ReceiverInfo(
            "org.welnovel.messenger.StopLiveLocationReceiver"
            , null
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ReceiverInfo(
            "org.welnovel.messenger.PopupReplyReceiver"
            , null
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ReceiverInfo(
            "org.welnovel.messenger.ShareBroadcastReceiver"
            , null
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ReceiverInfo(
            "org.welnovel.messenger.CustomTabsCopyReceiver"
            , null
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ReceiverInfo(
            "org.welnovel.messenger.NotificationDismissReceiver"
            , null
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ReceiverInfo(
            "org.welnovel.messenger.voip.VoIPActionsReceiver"
            , null
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ReceiverInfo(
            "com.adjust.sdk.AdjustReferrerReceiver"
            , new String[]{
            "com.android.vending.INSTALL_REFERRER"
    }
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ReceiverInfo(
            "org.welnovel.plugin.receiver.PluginMaskReceiver"
            , new String[]{
            "org.welnovel.plugin.receiver.action.PLUGIN_MASK"
    }
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ReceiverInfo(
            "org.welnovel.plugin.receiver.VoipPluginReceiver"
            , new String[]{
            "org.welnovel.plugin.receiver.action.VOIP_PLUGIN"
    }
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ReceiverInfo(
            "com.google.firebase.iid.FirebaseInstanceIdReceiver"
            , new String[]{
            "com.google.android.c2dm.intent.RECEIVE"
    }
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ReceiverInfo(
            "androidx.profileinstaller.ProfileInstallReceiver"
            , new String[]{
            "androidx.profileinstaller.action.INSTALL_PROFILE",
            "androidx.profileinstaller.action.SKIP_FILE",
            "androidx.profileinstaller.action.SAVE_PROFILE",
            "androidx.profileinstaller.action.BENCHMARK_OPERATION"
    }
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ReceiverInfo(
            "com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver"
            , null
    )
    };
    /**
     * Each provider has its class name, its authority, and a flag. The authorities begin with the
     * package name, so they must follow any change to it. The flag is true for the file providers
     * and false for the init-style providers.
     */
    private static final com.tencent.shadow.core.runtime.PluginManifest.ProviderInfo[] providers = new com.tencent.shadow.core.runtime.PluginManifest.ProviderInfo[]{
            new com.tencent.shadow.core.runtime.PluginManifest.ProviderInfo(
                    "androidx.core.content.FileProvider",
                    "hppz.izmzo.tezssysh.provider",
                    true
            )
            , new com.tencent.shadow.core.runtime.PluginManifest.ProviderInfo(
            "agent.AgentWebFileProvider",
            "hppz.izmzo.tezssysh.AgentWebFileProvider",
            true
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ProviderInfo(
            "com.blankj.utilcode.util.UtilsFileProvider",
            "hppz.izmzo.tezssysh.utilcode.fileprovider",
            true
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ProviderInfo(
            "com.iceteck.silicompressorr.provider.GenericFileProvider",
            "hppz.izmzo.tezssysh.iceteck.silicompressor.provider",
            true
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ProviderInfo(
            "com.gen.mh.webapp_extensions.utils.WebSdkFileProvider",
            "hppz.izmzo.tezssysh.websdk.fileprovider",
            true
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ProviderInfo(
            "com.squareup.picasso.PicassoProvider",
            "hppz.izmzo.tezssysh.com.squareup.picasso",
            false
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ProviderInfo(
            "com.google.firebase.provider.FirebaseInitProvider",
            "hppz.izmzo.tezssysh.firebaseinitprovider",
            false
    )
            , new com.tencent.shadow.core.runtime.PluginManifest.ProviderInfo(
            "androidx.startup.InitializationProvider",
            "hppz.izmzo.tezssysh.androidx-startup",
            false
    )
    };

    /**
     * This getter and the others below return the static field itself. Every call and every
     * instance shares the same object.
     */
    @Override
    public final String getApplicationPackageName() {
        return applicationPackageName;
    }

    @Override
    public final String getApplicationClassName() {
        return applicationClassName;
    }

    @Override
    public final String getAppComponentFactory() {
        return appComponentFactory;
    }

    @Override
    public final int getApplicationTheme() {
        return applicationTheme;
    }

    /**
     * Returns the shared array itself, not a copy. A caller that writes into it changes what every
     * other caller sees for the rest of the process.
     */
    @Override
    public final com.tencent.shadow.core.runtime.PluginManifest.ActivityInfo[] getActivities() {
        return activities;
    }

    /**
     * Shared array, returned the same way as the activities array.
     */
    @Override
    public final com.tencent.shadow.core.runtime.PluginManifest.ServiceInfo[] getServices() {
        return services;
    }

    /**
     * Shared array. Entries may carry a null action array, so callers must handle that case.
     */
    @Override
    public final com.tencent.shadow.core.runtime.PluginManifest.ReceiverInfo[] getReceivers() {
        return receivers;
    }

    /**
     * Shared array, returned the same way as the activities array.
     */
    @Override
    public final com.tencent.shadow.core.runtime.PluginManifest.ProviderInfo[] getProviders() {
        return providers;
    }
}
