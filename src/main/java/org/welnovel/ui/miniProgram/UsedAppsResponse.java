package org.welnovel.ui.miniProgram;

import java.util.ArrayList;

/** The mini programs the user used lately, newest first. */
public class UsedAppsResponse extends MiniProgramResult {

    public ArrayList<MiniProgramObject> data = new ArrayList<>();

    public ArrayList<MiniProgramObject> getData() {
        return data;
    }
}
