/*
 * Stand-in for the web-app SDK's plug-in base (the SDK is not served): a named handler that a web app's page
 * calls with its parameters (JSON text) and that answers through the page's callback.
 */
package com.gen.mh.webapps;

public abstract class Plugin {

    /** The page's callback: takes the plug-in's answer (a JSON object or a result object). */
    public interface PluginCallback {
        void response(Object result);
    }

    private final String name;

    public Plugin(String name) {
        this.name = name;
    }

    /** The name the page calls the plug-in by. */
    public String getName() {
        return name;
    }

    public abstract void process(String params, PluginCallback callback);
}
