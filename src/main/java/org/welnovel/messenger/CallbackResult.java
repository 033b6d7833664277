package org.welnovel.messenger;

/** The outcome the sign-in screen (OAuth) hands back to the page that asked: an OauthResult. */
public class CallbackResult extends OauthResult {
}
