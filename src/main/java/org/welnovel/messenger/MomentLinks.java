package org.welnovel.messenger;

/**
 * The addresses of the app's how-to pages (adding friends, private chats, groups, moments, red
 * packets, bots, editing the profile), as a server configuration gives them; empty until one does.
 */
public class MomentLinks {

    public String addFriendUrl = "";
    public String privateChatUrl = "";
    public String groupCreateUrl = "";
    public String groupAddUrl = "";
    public String momentUrl = "";
    public String redPacketUrl = "";
    public String botUsageUrl = "";
    public String editInfoUrl = "";

    public String getAddFriendUrl() {
        return addFriendUrl;
    }

    public String getPrivateChatUrl() {
        return privateChatUrl;
    }

    public String getGroupCreateUrl() {
        return groupCreateUrl;
    }

    public String getGroupAddUrl() {
        return groupAddUrl;
    }

    public String getMomentUrl() {
        return momentUrl;
    }

    public String getRedPacketUrl() {
        return redPacketUrl;
    }

    public String getBotUsageUrl() {
        return botUsageUrl;
    }

    public String getEditInfoUrl() {
        return editInfoUrl;
    }
}
