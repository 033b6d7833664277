package org.welnovel.messenger;

/**
 * The data of a web captcha (captcha_type 3) as the server sends it in captcha_para.data: the page
 * the slider screen loads in its web view.
 */
public class CaptchaRedirect {

    public String href;
}
