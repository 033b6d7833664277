package org.welnovel.messenger;

/** Switches for features this build offers or leaves out. */
public final class FeatureFlags {

    private FeatureFlags() {
    }

    /** Whether a phone number may be bound to (or changed on) an account from its security settings. */
    public static boolean phoneBindingEnabled = true;
}
