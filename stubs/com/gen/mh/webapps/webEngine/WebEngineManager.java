// Stand-in for the web app SDK's engine registry (the SDK is not served by any registry).
package com.gen.mh.webapps.webEngine;

import com.gen.mh.webapps.webEngine.impl.DefaultWebEngine;

/** Holds the engine that every page of the process makes its web view with. */
public class WebEngineManager {

    private static final WebEngineManager INSTANCE = new WebEngineManager();

    private DefaultWebEngine webEngine = new DefaultWebEngine();

    public static WebEngineManager getInstance() {
        return INSTANCE;
    }

    public void setWebEngine(DefaultWebEngine webEngine) {
        this.webEngine = webEngine;
    }

    public DefaultWebEngine getWebEngine() {
        return webEngine;
    }
}
