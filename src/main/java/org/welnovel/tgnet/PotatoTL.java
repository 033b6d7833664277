package org.welnovel.tgnet;

/**
 * Types of the app's own server extensions that sit beside the TLRPC ones: user badges, chat folders,
 * the chat-owner-changed service action and payment tokens.
 */
public class PotatoTL {

    /** The badge shown beside a user's name (verified, official, premium ...), shown like a status. */
    public static class UserBadge extends TLRPC2.UserStatus {
        public static final int constructor = 0x2b6f1a01;

        public static final int BADGE_VERIFIED = 1;
        public static final int BADGE_OFFICIAL = 2;
        public static final int BADGE_PREMIUM = 3;

        /** Which badge it is (BADGE_...). */
        public int badge;
        public long document_id;

        /** A badge is set by the server, never by the user. */
        @Override
        public boolean isSystem() {
            return true;
        }

        @Override
        public boolean isPreset() {
            return true;
        }
    }

    /** A folder of dialogs, shown as one dialog row. */
    public static class Folder extends TLObject {
        public static final int constructor = 0x2b6f1a02;

        public int id;
        public String title;
        public TLRPC2.ChatPhoto photo;
    }

    /** Service action: the group's owner handed the group to another member. */
    public static class ActionChatOwnerChanged extends TLRPC2.MessageAction {
        public static final int constructor = 0x2b6f1a03;

        public int owner;
        public int to_user;
    }

    /** Asks the server for a payment token; the request's JSON is in data, its kind in header. */
    public static class TL_requestToken extends TLObject {
        public static final int constructor = 0x2b6f1a04;

        public TLRPC.TL_dataJSON data;
        public long header;
    }

    /**
     * A game a page shared into a chat: its description as the page wrote it (JSON: type, title, desc, link, icon,
     * logo, friendicon) in game_data, and read from it, shareGameData.
     */
    public static class MessageMediaShareGame extends TLRPC.MessageMedia {
        public static final int constructor = 0x2b6f1a06;

        public String game_data;
        public transient org.welnovel.ui.GameWebView.ShareGameData shareGameData;

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            super.readParams(stream, exception);
            shareGameData = null;
            try {
                com.google.gson.JsonObject json = com.google.gson.JsonParser.parseString(game_data).getAsJsonObject();
                org.welnovel.ui.GameWebView.ShareGameData data = new org.welnovel.ui.GameWebView.ShareGameData();
                data.setType(text(json, "type"));
                data.setTitle(text(json, "title"));
                data.setDesc(text(json, "desc"));
                data.setLink(text(json, "link"));
                data.setIcon(text(json, "icon"));
                data.setFriendIcon(text(json, "friendicon"));
                shareGameData = data;
            } catch (Exception e) {
                // not a game's JSON: the chat shows the message's text
            }
        }

        private static String text(com.google.gson.JsonObject json, String name) {
            return json.has(name) && json.get(name).isJsonPrimitive() ? json.get(name).getAsString() : "";
        }
    }

    /** The server's receipt of a payment, as JSON. */
    public static class TL_paymentReceipt extends TLObject {
        public static final int constructor = 0x2b6f1a05;

        public TLRPC.TL_dataJSON data;
    }
}
