/*
 * Bundles the server's code and message, inherited from MiniProgramResult, with the advertised
 * apps as AppInfo2 records nested under data.
 */
package org.welnovel.ui.miniProgram;

import java.util.ArrayList;

/** The advertised apps of the recommend list. */
public class AppListResponse extends MiniProgramResult {

    public Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        public ArrayList<AppInfo2> apps;

        public ArrayList<AppInfo2> getApps() {
            return apps;
        }
    }
}
