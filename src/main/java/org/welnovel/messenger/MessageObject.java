package org.welnovel.messenger;

import android.text.StaticLayout;
import android.text.TextUtils;

import org.welnovel.tgnet.TLRPC;

import java.util.ArrayList;

/**
 * A message as the screens show it: the server's {@link TLRPC.Message} (messageOwner) with its
 * type, text, thumbnails and the layout of a voice message's converted text.
 */
public class MessageObject {

    public static final int TYPE_TEXT = 0;
    public static final int TYPE_PHOTO = 1;
    public static final int TYPE_VOICE = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_GEO = 4;
    public static final int TYPE_ROUND_VIDEO = 5;
    public static final int TYPE_DOCUMENT = 9;
    public static final int TYPE_ACTION = 10;
    public static final int TYPE_STICKER = 13;
    public static final int TYPE_MUSIC = 14;

    /** One word of a voice message's converted text, laid out on its own. */
    public static class ConvertedWord {
        public StaticLayout layout;
        public float offsetX;
        public float offsetY;
        public int length;
    }

    public int currentAccount;
    public TLRPC.Message messageOwner;
    public CharSequence messageText;
    public CharSequence caption;
    public String message;
    public int type = TYPE_TEXT;
    public boolean forceUpdate;
    public boolean needsRelayout;
    public float audioProgress;
    public ArrayList<TLRPC.PhotoSize> photoThumbs;
    public ArrayList<TLRPC.PhotoSize> photoThumbs2;

    public boolean convertRequested;
    public StaticLayout convertedTextLayout;
    public int convertedTextWidth;
    public int convertedTextHeight;
    public ArrayList<ConvertedWord> convertedWords;

    private long dialogId;

    public MessageObject(int accountNum, TLRPC.Message message, boolean generateLayout) {
        currentAccount = accountNum;
        messageOwner = message;
        dialogId = computeDialogId(accountNum, message);
        type = computeType(message);
    }

    private static long computeDialogId(int account, TLRPC.Message message) {
        if (message == null || message.to_id == null) {
            return 0;
        }
        if (message.to_id.channel_id != 0) {
            return -message.to_id.channel_id;
        }
        if (message.to_id.chat_id != 0) {
            return -message.to_id.chat_id;
        }
        return message.from_id;
    }

    private static int computeType(TLRPC.Message message) {
        if (message == null) {
            return TYPE_TEXT;
        }
        if (message.action != null) {
            return TYPE_ACTION;
        }
        TLRPC.MessageMedia media = message.media;
        if (media == null) {
            return TYPE_TEXT;
        }
        if (media.photo != null) {
            return TYPE_PHOTO;
        }
        if (media.geo != null) {
            return TYPE_GEO;
        }
        if (media.document != null) {
            return isMusicDocument(media.document) ? TYPE_MUSIC : TYPE_DOCUMENT;
        }
        return TYPE_TEXT;
    }

    private static boolean isMusicDocument(TLRPC.Document document) {
        for (int a = 0; a < document.attributes.size(); a++) {
            if (document.attributes.get(a) instanceof TLRPC.DocumentAttributeAudio) {
                return true;
            }
        }
        return false;
    }

    public int getId() {
        return messageOwner != null ? messageOwner.id : 0;
    }

    public long getDialogId() {
        return dialogId;
    }

    public void setDialogId(long dialogId) {
        this.dialogId = dialogId;
    }

    /** The chat id of a group or channel message, else 0. */
    public int getChatId() {
        if (messageOwner == null || messageOwner.to_id == null) {
            return 0;
        }
        return messageOwner.to_id.channel_id != 0 ? messageOwner.to_id.channel_id : messageOwner.to_id.chat_id;
    }

    public boolean isOut() {
        return messageOwner != null && messageOwner.out;
    }

    public boolean isOutOwner() {
        return isOut();
    }

    public boolean isFromUser() {
        return messageOwner != null && messageOwner.from_id > 0;
    }

    public TLRPC.Document getDocument() {
        return getDocument(messageOwner);
    }

    public static TLRPC.Document getDocument(TLRPC.Message message) {
        if (message == null || message.media == null) {
            return null;
        }
        return message.media.document;
    }

    public boolean isMusic() {
        return type == TYPE_MUSIC;
    }

    public boolean isDocument() {
        return type == TYPE_DOCUMENT;
    }

    public boolean isPhoto() {
        return type == TYPE_PHOTO;
    }

    public String getMusicTitle() {
        TLRPC.Document document = getDocument();
        if (document != null) {
            for (int a = 0; a < document.attributes.size(); a++) {
                TLRPC.DocumentAttribute attribute = document.attributes.get(a);
                if (attribute instanceof TLRPC.DocumentAttributeAudio && !TextUtils.isEmpty(attribute.title)) {
                    return attribute.title;
                }
            }
        }
        return LocaleController.getString("AudioUnknownTitle", R.string.AudioUnknownTitle);
    }

    public String getMusicAuthor() {
        TLRPC.Document document = getDocument();
        if (document != null) {
            for (int a = 0; a < document.attributes.size(); a++) {
                TLRPC.DocumentAttribute attribute = document.attributes.get(a);
                if (attribute instanceof TLRPC.DocumentAttributeAudio && !TextUtils.isEmpty(attribute.performer)) {
                    return attribute.performer;
                }
            }
        }
        return LocaleController.getString("AudioUnknownArtist", R.string.AudioUnknownArtist);
    }

    public boolean hasBottomButtons() {
        return false;
    }
}
