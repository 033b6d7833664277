package org.welnovel.ui.miniProgram;

import org.welnovel.ui.GameWebView;

/** The mini-program server's answer about one app: what a share of it carries (title, blurb, link, logo). */
public class MiniProgramIconResponse extends MiniProgramResult {

    public GameWebView.ShareGameDataForJson data;

    public GameWebView.ShareGameDataForJson getData() {
        return data;
    }
}
