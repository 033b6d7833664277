package org.welnovel.messenger;

/**
 * The mini program a web page asks to launch (sent as JSON): its id and name.
 */
public class MiniProgramParams {
    public String appId;
    public String appName;
}
