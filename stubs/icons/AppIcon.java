package icons;

import android.graphics.drawable.Icon;

/** Stand-in for the plug-in host's icon wrapper: a drawable resource of the app, as an Icon when asked. */
public final class AppIcon {

    public static final Companion Companion = new Companion();

    private final int resId;

    private AppIcon(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }

    public Icon toIcon() {
        return Icon.createWithResource(org.welnovel.messenger.ApplicationLoader.applicationContext, resId);
    }

    public static final class Companion {
        public AppIcon fromResource(int resId) {
            return new AppIcon(resId);
        }
    }
}
