// Stand-in for the plug-in runtime's manifest contract: what a plug-in declares (application, theme,
// activities, services, receivers, providers), as the app's generated manifest class hands it over.
package com.tencent.shadow.core.runtime;

public interface PluginManifest {

    String getApplicationPackageName();

    String getApplicationClassName();

    String getAppComponentFactory();

    int getApplicationTheme();

    ActivityInfo[] getActivities();

    ServiceInfo[] getServices();

    ReceiverInfo[] getReceivers();

    ProviderInfo[] getProviders();

    class ComponentInfo {
        public final String className;

        public ComponentInfo(String className) {
            this.className = className;
        }
    }

    /** An activity: its class, theme, configuration changes it handles, soft input mode and screen orientation. */
    class ActivityInfo extends ComponentInfo {
        public final int theme;
        public final int configChanges;
        public final int softInputMode;
        public final int screenOrientation;

        public ActivityInfo(String className, int theme, int configChanges, int softInputMode, int screenOrientation) {
            super(className);
            this.theme = theme;
            this.configChanges = configChanges;
            this.softInputMode = softInputMode;
            this.screenOrientation = screenOrientation;
        }
    }

    class ServiceInfo extends ComponentInfo {
        public ServiceInfo(String className) {
            super(className);
        }
    }

    /** A receiver and the actions it listens for (null: none declared). */
    class ReceiverInfo extends ComponentInfo {
        public final String[] actions;

        public ReceiverInfo(String className, String[] actions) {
            super(className);
            this.actions = actions;
        }
    }

    class ProviderInfo extends ComponentInfo {
        public final String authorities;
        public final boolean grantUriPermissions;

        public ProviderInfo(String className, String authorities, boolean grantUriPermissions) {
            super(className);
            this.authorities = authorities;
            this.grantUriPermissions = grantUriPermissions;
        }
    }
}
