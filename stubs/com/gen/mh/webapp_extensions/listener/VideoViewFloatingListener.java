// Stand-in for the web app SDK's floating video callbacks (the SDK is not served by any registry).
package com.gen.mh.webapp_extensions.listener;

/** Told when the page's video starts floating over other screens and when its floating window closes. */
public interface VideoViewFloatingListener {

    void onFloatingClose();

    void onFloatingStart();
}
