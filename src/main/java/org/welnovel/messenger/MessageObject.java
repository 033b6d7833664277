package org.welnovel.messenger;

import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * A message as the screens show it: the server's {@link TLRPC.Message} (messageOwner) with its
 * type, shown text, thumbnails, send state, and the layout of a voice message's converted text.
 */
public class MessageObject {

    public static final int TYPE_TEXT = 0;
    public static final int TYPE_PHOTO = 1;
    public static final int TYPE_VOICE = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_GEO = 4;
    public static final int TYPE_ROUND_VIDEO = 5;
    public static final int TYPE_GIF = 8;
    public static final int TYPE_DOCUMENT = 9;
    public static final int TYPE_ACTION = 10;
    public static final int TYPE_STICKER = 13;
    public static final int TYPE_MUSIC = 14;

    public static final int MESSAGE_SEND_STATE_SENT = 0;
    public static final int MESSAGE_SEND_STATE_SENDING = 1;
    public static final int MESSAGE_SEND_STATE_SEND_ERROR = 2;

    /** Voice-to-text states of messageOwner.convert_state: collapsed, converting, shown. */
    public static final int CONVERT_NONE = 0;
    public static final int CONVERT_REQUESTED = 1;
    public static final int CONVERT_SHOWN = 2;
    /** The server refused to convert this message. */
    public static final int CONVERT_BLOCKED = 3;

    private static TextPaint convertedTextPaint;

    /** One line of a voice message's converted text, laid out on its own. */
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
    public boolean voiceTextRequested;
    public float audioProgress;
    public int audioProgressSec;
    public ArrayList<TLRPC.PhotoSize> photoThumbs;
    public ArrayList<TLRPC.PhotoSize> photoThumbs2;
    public long groupId;

    public boolean convertRequested;
    public StaticLayout convertedTextLayout;
    public int convertedTextWidth;
    public int convertedTextHeight;
    public ArrayList<ConvertedWord> convertedWords;

    /** The sender's name as a preview shows it, set by the screen that made the message. */
    public String senderName;
    /** The message this one answers, for a preview that shows the reply. */
    public MessageObject replyMessage;
    /** A date row of a message list rather than a message. */
    public boolean isDateObject;
    /** The kind of cell that shows it in a message list: 0 a message bubble, 1 a date or service row. */
    public int contentType;

    /** As the three-argument form; users is the list of users the message names (unused here). */
    public MessageObject(int accountNum, TLRPC.Message message, java.util.AbstractMap<Integer, TLRPC.User> users, boolean generateLayout) {
        this(accountNum, message, generateLayout);
    }

    public MessageObject(int accountNum, TLRPC.Message message, boolean generateLayout) {
        currentAccount = accountNum;
        messageOwner = message;
        this.message = message != null ? message.message : null;
        type = computeType(message);
        messageText = message != null && message.message != null ? message.message : "";
        if (message != null && message.media != null && message.media.photo != null) {
            photoThumbs = new ArrayList<>();
        }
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
            if (isAudioDocument(media.document)) {
                return isVoiceDocument(media.document) ? TYPE_VOICE : TYPE_MUSIC;
            }
            return TYPE_DOCUMENT;
        }
        return TYPE_TEXT;
    }

    private static boolean isAudioDocument(TLRPC.Document document) {
        for (int a = 0; a < document.attributes.size(); a++) {
            if (document.attributes.get(a) instanceof TLRPC.DocumentAttributeAudio) {
                return true;
            }
        }
        return false;
    }

    /** A voice note: an audio document with neither title nor performer. */
    private static boolean isVoiceDocument(TLRPC.Document document) {
        for (int a = 0; a < document.attributes.size(); a++) {
            TLRPC.DocumentAttribute attribute = document.attributes.get(a);
            if (attribute instanceof TLRPC.DocumentAttributeAudio) {
                return TextUtils.isEmpty(attribute.title) && TextUtils.isEmpty(attribute.performer);
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- ids

    public int getId() {
        return messageOwner != null ? messageOwner.id : 0;
    }

    /** The dialog of the message: the server's dialog id, else taken from the peer it was sent to. */
    public long getDialogId() {
        if (messageOwner == null) {
            return 0;
        }
        if (messageOwner.dialog_id != 0) {
            return messageOwner.dialog_id;
        }
        TLRPC.Peer peer = messageOwner.to_id;
        if (peer != null) {
            if (peer.channel_id != 0) {
                return -peer.channel_id;
            }
            if (peer.chat_id != 0) {
                return -peer.chat_id;
            }
            if (isOut() && peer.user_id != 0) {
                return peer.user_id;
            }
        }
        return messageOwner.from_id;
    }

    /** The read position the message stands for: its id. */
    public int getStatus() {
        return getId();
    }

    /** The chat id of a group or channel message, else 0. */
    public int getChatId() {
        if (messageOwner == null || messageOwner.to_id == null) {
            return 0;
        }
        return messageOwner.to_id.channel_id != 0 ? messageOwner.to_id.channel_id : messageOwner.to_id.chat_id;
    }

    /** The id that groups the messages of one album, or 0. */
    public long getGroupId() {
        return groupId;
    }

    // ---------------------------------------------------------------- direction and state

    public boolean isOut() {
        return messageOwner != null && messageOwner.out;
    }

    public boolean isOutOwner() {
        return isOut();
    }

    public boolean isFromUser() {
        return messageOwner != null && messageOwner.from_id > 0;
    }

    public boolean isUnread() {
        return messageOwner != null && messageOwner.unread;
    }

    public boolean isSending() {
        return messageOwner != null && messageOwner.send_state == MESSAGE_SEND_STATE_SENDING && messageOwner.id < 0;
    }

    public boolean isSendError() {
        return messageOwner != null && messageOwner.send_state == MESSAGE_SEND_STATE_SEND_ERROR && messageOwner.id < 0;
    }

    public boolean isSent() {
        return messageOwner != null && (messageOwner.send_state == MESSAGE_SEND_STATE_SENT || messageOwner.id > 0);
    }

    /** The sender's avatar is drawn beside incoming messages of users in groups. */
    public boolean needDrawAvatar() {
        return isFromUser() && !isOut() && getChatId() != 0;
    }

    /** Own messages, and any message when {@code chat} is one the own user administers, can be deleted. */
    public boolean canDeleteMessage(TLRPC.Chat chat) {
        if (messageOwner == null || messageOwner.id < 0 && !isSendError()) {
            return false;
        }
        if (chat == null) {
            chat = getChatId() != 0 ? MessagesController2.getInstance(currentAccount).getChat(getChatId()) : null;
        }
        if (chat == null) {
            return true;
        }
        return isOut() || ChatObject.isAdmin(chat);
    }

    public boolean hasBottomButtons() {
        return false;
    }

    // ---------------------------------------------------------------- media

    public TLRPC.Document getDocument() {
        return getDocument(messageOwner);
    }

    public static TLRPC.Document getDocument(TLRPC.Message message) {
        if (message == null || message.media == null) {
            return null;
        }
        return message.media.document;
    }

    /** The media attached to a message, or null. */
    public static TLObject getAttachedMedia(TLRPC.Message message) {
        if (message == null || message.media == null) {
            return null;
        }
        if (message.media.document != null) {
            return message.media.document;
        }
        if (message.media.photo != null) {
            return message.media.photo;
        }
        return message.media.webpage;
    }

    /** Why the media may not be shown (a reason text), or null when it may. */
    public static String getMediaRestriction(TLRPC.Message message) {
        if (message == null || message.media == null) {
            return null;
        }
        return message.media.document == null && message.media.photo == null && message.media.webpage == null ? "empty" : null;
    }

    /** Photos, videos, GIFs and documents that have their file can be previewed. */
    public static boolean canPreview(MessageObject messageObject) {
        if (messageObject == null || messageObject.messageOwner == null || messageObject.messageOwner.media == null) {
            return false;
        }
        return messageObject.isPhoto() || messageObject.isVideo() || messageObject.isGif() || messageObject.isDocument();
    }

    public boolean isMediaEmpty() {
        return messageOwner == null || messageOwner.media == null
                || messageOwner.media.document == null && messageOwner.media.photo == null && messageOwner.media.geo == null && messageOwner.media.webpage == null;
    }

    public boolean isPhoto() {
        return type == TYPE_PHOTO;
    }

    public boolean isVideo() {
        return type == TYPE_VIDEO || getMimeType().startsWith("video/");
    }

    public static boolean isVideo(MessageObject messageObject) {
        return messageObject != null && messageObject.isVideo();
    }

    public boolean isRoundVideo() {
        return type == TYPE_ROUND_VIDEO;
    }

    public boolean isGif() {
        return type == TYPE_GIF || "image/gif".equals(getMimeType());
    }

    public boolean isSticker() {
        return type == TYPE_STICKER || "image/webp".equals(getMimeType());
    }

    public static boolean isAnimatedSticker(TLRPC.Document document) {
        return document != null && document.thumb instanceof TLRPC.SvgPhotoSize;
    }

    /** A sticker document: a webp image, as isSticker() judges a message. */
    public static boolean isSticker(TLRPC.Document document) {
        return document != null && "image/webp".equals(document.mime_type);
    }

    /** The image format a document's picture is loaded as, from its mime type (webp, png, else jpg). */
    public static String getDocumentFilter(TLRPC.Document document) {
        String mime = document != null ? document.mime_type : null;
        if ("image/webp".equals(mime)) {
            return "webp";
        }
        if ("image/png".equals(mime)) {
            return "png";
        }
        return "jpg";
    }

    public boolean isDocument() {
        return type == TYPE_DOCUMENT;
    }

    public boolean isMusic() {
        return type == TYPE_MUSIC;
    }

    public boolean isVoice() {
        return type == TYPE_VOICE;
    }

    public boolean isAudio() {
        return type == TYPE_VOICE || type == TYPE_MUSIC;
    }

    /** Media that disappears after viewing. */
    public boolean isSecretMedia() {
        return false;
    }

    /** The thumb is hidden for secret media. */
    public boolean isThumbHidden() {
        return isSecretMedia();
    }

    public static TLRPC.FileLocation getDocumentThumb(TLRPC.Document document) {
        if (document == null || document.thumb == null) {
            return null;
        }
        return document.thumb.location;
    }

    /** The file name the document was sent with: its title, or its name on disk. */
    public String getDocumentName() {
        TLRPC.Document document = getDocument();
        if (document == null) {
            return "";
        }
        for (int a = 0; a < document.attributes.size(); a++) {
            TLRPC.DocumentAttribute attribute = document.attributes.get(a);
            if (!TextUtils.isEmpty(attribute.title)) {
                return attribute.title;
            }
        }
        return FileLoader.getDocumentFileName(document);
    }

    /** The name the message's file goes by: the document's name, else the name of the file on disk. */
    public String getFileName() {
        String name = getDocumentName();
        if (TextUtils.isEmpty(name) && messageOwner != null && !TextUtils.isEmpty(messageOwner.attachPath)) {
            name = new File(messageOwner.attachPath).getName();
        }
        return name;
    }

    /** The type of the file, from the extension of the file the message has on disk, else the document's own type. */
    public String getMimeType() {
        File file = messageOwner != null && !TextUtils.isEmpty(messageOwner.attachPath) ? new File(messageOwner.attachPath) : null;
        String extension = file != null ? getExtension(file.getName()) : "";
        if (extension.isEmpty()) {
            TLRPC.Document document = getDocument();
            if (document != null && !TextUtils.isEmpty(document.mime_type)) {
                return document.mime_type;
            }
            if (type == TYPE_PHOTO) {
                return "image/jpeg";
            }
            if (type == TYPE_MUSIC || type == TYPE_VOICE) {
                return "audio/ogg";
            }
            return "";
        }
        String mime = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return mime != null ? mime : "";
    }

    private static String getExtension(String name) {
        int dot = name != null ? name.lastIndexOf('.') : -1;
        return dot >= 0 && dot < name.length() - 1 ? name.substring(dot + 1).toLowerCase(Locale.US) : "";
    }

    /** The extension shown on a document's icon ("PDF" ...). */
    public String getFileExtension() {
        String extension = getExtension(getDocumentName());
        if (extension.isEmpty() && messageOwner != null) {
            extension = getExtension(messageOwner.attachPath);
        }
        return extension.toUpperCase(Locale.US);
    }

    /** The length of an audio or video in seconds. */
    public int getDuration() {
        TLRPC.Document document = getDocument();
        if (document == null) {
            return 0;
        }
        // The length is read from the file once it is on disk.
        File file = FileLoader.getMessageFile(messageOwner);
        if (file == null) {
            return 0;
        }
        android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String value = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value != null ? (int) (Long.parseLong(value) / 1000) : 0;
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignore) {
            }
        }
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

    // ---------------------------------------------------------------- voice to text

    public boolean supportsVoiceToText() {
        return isVoice() && !isSecretMedia();
    }

    public boolean canConvertVoice() {
        return supportsVoiceToText() && MessagesController2.getInstance(currentAccount).voiceToTextEnabled && !isConvertBlocked();
    }

    public boolean isConvertBlocked() {
        return messageOwner != null && messageOwner.convert_state == CONVERT_BLOCKED;
    }

    public boolean isVoiceTextDisabled() {
        return !canConvertVoice();
    }

    /** A request for the text is out: VoiceToTextController keeps convert_state at 1 until the text comes. */
    public boolean isVoiceConverting() {
        return messageOwner != null && messageOwner.convert_state == CONVERT_REQUESTED;
    }

    public boolean isVoiceConverted() {
        return messageOwner != null && messageOwner.convert_state == CONVERT_SHOWN && !TextUtils.isEmpty(messageOwner.converted_string);
    }

    public boolean hasVoiceText() {
        return messageOwner != null && !TextUtils.isEmpty(messageOwner.converted_string);
    }

    /** Lays out the converted text of a voice message, whole and word by word. */
    public void generateConvertedLayout(String text) {
        if (text == null) {
            text = "";
        }
        if (convertedTextPaint == null) {
            convertedTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
            convertedTextPaint.setTextSize(AndroidUtilities.dp(MessagesController2.fontSize));
        }
        int maxWidth = Math.min(AndroidUtilities.displaySize.x, AndroidUtilities.displaySize.y) - AndroidUtilities.dp(120);
        if (maxWidth <= 0) {
            maxWidth = AndroidUtilities.dp(240);
        }
        convertedTextLayout = new StaticLayout(text, convertedTextPaint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        float width = 0;
        for (int a = 0; a < convertedTextLayout.getLineCount(); a++) {
            width = Math.max(width, convertedTextLayout.getLineWidth(a));
        }
        convertedTextWidth = (int) Math.ceil(width);
        convertedTextHeight = convertedTextLayout.getHeight();
        convertedWords = new ArrayList<>();
        for (int line = 0; line < convertedTextLayout.getLineCount(); line++) {
            int start = convertedTextLayout.getLineStart(line);
            int end = convertedTextLayout.getLineEnd(line);
            // ChatVoiceToTextDrawer places each one at its offsetY alone: one per line.
            String lineText = text.substring(start, end);
            ConvertedWord word = new ConvertedWord();
            word.layout = new StaticLayout(lineText, convertedTextPaint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            word.offsetY = convertedTextLayout.getLineTop(line);
            word.length = lineText.length();
            convertedWords.add(word);
        }
    }

    // ---------------------------------------------------------------- service message texts

    /** Replaces {@code key} in {@code source} with the user's name. */
    public CharSequence replaceWithLink(CharSequence source, String key, TLObject object) {
        if (source == null) {
            return "";
        }
        int start = TextUtils.indexOf(source, key);
        if (start < 0) {
            return source;
        }
        String name;
        if (object instanceof TLRPC.User) {
            name = UserObject.getUserName((TLRPC.User) object);
        } else if (object instanceof TLRPC.Chat) {
            name = ((TLRPC.Chat) object).title;
        } else {
            name = "";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(source);
        builder.replace(start, start + key.length(), name != null ? name : "");
        return builder;
    }

    /** Like {@link #replaceWithLink}; {@code shortName} uses the first name only. */
    public CharSequence replaceUserLink(CharSequence source, String key, TLRPC.User user, boolean shortName) {
        if (source == null) {
            return "";
        }
        int start = TextUtils.indexOf(source, key);
        if (start < 0) {
            return source;
        }
        String name = shortName ? UserObject.getFirstName(user) : UserObject.getUserName(user);
        SpannableStringBuilder builder = new SpannableStringBuilder(source);
        builder.replace(start, start + key.length(), name);
        return builder;
    }

    /** Replaces {@code key} with the names of the users, joined by commas. */
    public CharSequence replaceUsersLink(CharSequence source, String key, ArrayList<Integer> userIds, ArrayList<TLRPC.User> users, boolean shortNames) {
        if (source == null) {
            return "";
        }
        int start = TextUtils.indexOf(source, key);
        if (start < 0) {
            return source;
        }
        StringBuilder names = new StringBuilder();
        MessagesController2 controller = MessagesController2.getInstance(currentAccount);
        int count = userIds != null ? userIds.size() : users != null ? users.size() : 0;
        for (int a = 0; a < count; a++) {
            TLRPC.User user = userIds != null ? controller.getUser(userIds.get(a)) : users.get(a);
            if (user == null) {
                continue;
            }
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(shortNames ? UserObject.getFirstName(user) : UserObject.getUserName(user));
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(source);
        builder.replace(start, start + key.length(), names);
        return builder;
    }

    /** The text of a "pinned a message" service message. */
    public void generatePinMessageText(TLRPC.User fromUser, TLRPC.Chat chat) {
        TLObject from = fromUser != null ? fromUser : chat;
        messageText = replaceWithLink(LocaleController.getString("ActionPinnedNoText", R.string.ActionPinnedNoText), "un1", from);
    }
}
