/*
 * Adds one page of search results under data, as its page fields and AppInfo records, to
 * MiniProgramResult's code and message.
 */
package org.welnovel.ui.miniProgram;

import java.util.ArrayList;

/** One page of mini programs found by name. */
public class AppletSearchResponse extends MiniProgramResult {

    public Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        public int current_page;
        public int total;
        public ArrayList<AppInfo> apps;

        public ArrayList<AppInfo> getApps() {
            return apps;
        }
    }
}
