package org.welnovel.ui.miniProgram;

import java.util.ArrayList;

/** The mini programs the user's discovery page lists. */
public class UserAppsResponse extends MiniProgramResult {

    public ArrayList<MiniProgramAppInfo> data;

    public ArrayList<MiniProgramAppInfo> getData() {
        return data;
    }
}
