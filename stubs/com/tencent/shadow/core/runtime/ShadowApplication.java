// Stand-in for the plug-in runtime's application base: outside the plug-in host it is a plain Application.
package com.tencent.shadow.core.runtime;

import android.app.Application;

public class ShadowApplication extends Application {
}
