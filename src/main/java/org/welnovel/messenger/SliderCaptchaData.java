package org.welnovel.messenger;

/**
 * The data of a slider captcha (captcha_type 1) as the server sends it in captcha_para.data: the
 * background picture, the piece to drag onto it, and the piece's top on the 540-high background.
 */
public class SliderCaptchaData {

    public String bg;
    public String fg;
    public float y;
}
