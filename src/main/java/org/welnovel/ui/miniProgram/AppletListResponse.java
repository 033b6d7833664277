/*
 * Adds one page of recommended mini programs under data, as its page fields and MiniProgramAppInfo
 * records, to MiniProgramResult's code and message.
 */
package org.welnovel.ui.miniProgram;

import java.util.ArrayList;

/** One page of the recommended mini programs. */
public class AppletListResponse extends MiniProgramResult {

    public Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        public int current_page;
        public int total;
        public ArrayList<MiniProgramAppInfo> apps;

        public ArrayList<MiniProgramAppInfo> getApps() {
            return apps;
        }
    }
}
