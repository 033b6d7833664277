package org.welnovel.messenger;

/** A web captcha's data (captcha_type 3) under the name the browse screen reads it: the page to load (href). */
public class CaptchaLink extends CaptchaRedirect {
}
