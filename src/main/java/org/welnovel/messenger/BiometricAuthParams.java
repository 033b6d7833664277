package org.welnovel.messenger;

/**
 * What a web page sends (as JSON) when it asks for a biometric check: the tip shown to the user.
 */
public class BiometricAuthParams {
    public String auth_tips;
}
