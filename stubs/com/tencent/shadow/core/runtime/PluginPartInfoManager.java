// Stand-in for the plug-in runtime's registry of loaded plug-ins: outside a plug-in host the one
// "plug-in" is this app, whatever class loader asks.
package com.tencent.shadow.core.runtime;

import org.welnovel.messenger.ApplicationLoader;

public final class PluginPartInfoManager {
    private PluginPartInfoManager() {
    }

    public static PluginPartInfo getPluginInfo(ClassLoader classLoader) {
        return new PluginPartInfo(ApplicationLoader.application);
    }

    public static final class PluginPartInfo {
        public final ShadowApplication application;

        PluginPartInfo(ShadowApplication application) {
            this.application = application;
        }
    }
}
