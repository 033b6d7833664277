/*
 * Builds outgoing messages for one account and sends them. A text with no reply and no params goes
 * as the server's own sendMessage request; every other kind is packed into a JSON object and
 * handed to the private send, which adds the dialog, chat, channel and random ids and issues the
 * generic call. On success, both paths post messageReceivedByServer with the dialog id and the
 * reply, and an RpcError posts nothing. sendTextMessage, sendText and sendUrlToDialog forward to
 * sendMessage, and sendMediaEntries forwards to sendPhotos. One instance per account is created
 * lazily by getInstance.
 */
package org.welnovel.messenger;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.welnovel.tgnet.PTRPC2;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Per-account sending of messages: text, forwards, contacts, stickers, photos and the app's own
 * media (posts, broadcasters). Each send goes to the server as one request of the generic call
 * {@link #API_SEND_MESSAGE}; the reply's users and chats update {@link MessagesController2}.
 */
public class SendMessagesHelper extends BaseController {

    /** Code of the generic send call (see {@link MessagesController2#sendApiCall}). */
    public static final long API_SEND_MESSAGE = 201;


    /** A message of the app's own media for one dialog (fans pages). */
    public static class SendRequest {
        /**
         * Zero makes send drop the request.
         */
        public long dialogId;
        /**
         * Checked before broadcasterMedia: when both are set, only the post is sent.
         */
        public PTRPC2.TL_InputMediaPost postMedia;
        public PTRPC2.TL_InputMediaBroadcaster broadcasterMedia;
    }

    /** The same, in the form the mini-program pages fill. */
    public static class SendParams {
        public long dialogId;
        /**
         * As in SendRequest, post wins over broadcaster when both are set.
         */
        public TLRPC2.InputMediaPost post;
        public TLRPC2.InputMediaBroadcaster broadcaster;
    }

    /**
     * One slot per account, filled lazily. volatile covers only the array reference, not its
     * slots, so the null re-check is repeated under the class lock.
     */
    private static volatile SendMessagesHelper[] Instance = new SendMessagesHelper[UserConfig.MAX_ACCOUNT_COUNT];

    public static SendMessagesHelper getInstance(int num) {
        SendMessagesHelper localInstance = Instance[num];
        if (localInstance == null) {
            synchronized (SendMessagesHelper.class) {
                // The second read under the lock keeps two threads from both creating an instance
                // for the same account.
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new SendMessagesHelper(num);
                }
            }
        }
        return localInstance;
    }

    public SendMessagesHelper(int instance) {
        super(instance);
    }


    /** Sends one message: the peer of {@code dialogId} and the content in {@code content}. */
    private void send(long dialogId, JsonObject content) {
        // A zero dialog or null content is dropped with no request and no notification.
        if (dialogId == 0 || content == null) {
            return;
        }
        TLRPC.InputPeer peer = getMessagesController().getInputPeer(dialogId);
        // The ids are written into the caller's object, so content passed in is changed in place.
        content.addProperty("dialog_id", dialogId);
        content.addProperty("chat_id", peer.chat_id);
        content.addProperty("channel_id", peer.channel_id);
        // Each call draws a new random_id, so two sends of identical content are still distinct
        // requests.
        content.addProperty("random_id", Utilities.random.nextLong());
        // Only success is reported; on RpcError nothing is posted.
        getMessagesController().sendApiCall(API_SEND_MESSAGE, content, args -> {
            if (!(args[0] instanceof TLRPC.RpcError)) {
                NotificationCenter.getInstance(currentAccount).postNotificationName(NotificationCenter.messageReceivedByServer, dialogId, args[0]);
            }
        });
    }

    /** A text message; {@code searchLinks} lets the server add a link preview. */
    public void sendMessage(String message, long dialogId, MessageObject replyToMsg, TLRPC.WebPage webPage, boolean searchLinks, ArrayList<TLObject> entities, TLRPC.ReplyMarkup replyMarkup, HashMap<String, String> params) {
        // Null or empty text, or dialog 0, sends nothing.
        if (TextUtils.isEmpty(message) || dialogId == 0) {
            return;
        }
        // Example: sendText("hi", 5) has no reply and null params, so it takes this path. Adding a
        // reply or any param moves the same text to the JSON path.
        if (replyToMsg == null && (params == null || params.isEmpty())) {
            // A plain text message goes as the server's own send request.
            TLRPC.TL_messages_sendMessage req = new TLRPC.TL_messages_sendMessage();
            req.message = message;
            req.peer = getMessagesController().getInputPeer(dialogId);
            req.random_id = Utilities.random.nextLong();
            getMessagesController().sendRequest(req, args -> {
                if (!(args[0] instanceof TLRPC.RpcError)) {
                    NotificationCenter.getInstance(currentAccount).postNotificationName(NotificationCenter.messageReceivedByServer, dialogId, args[0]);
                }
            });
            return;
        }
        JsonObject content = new JsonObject();
        content.addProperty("message", message);
        // The inverse of searchLinks: sendText passes true, so no_webpage is false.
        content.addProperty("no_webpage", !searchLinks);
        if (replyToMsg != null) {
            content.addProperty("reply_to_msg_id", replyToMsg.getId());
        }
        if (params != null) {
            for (HashMap.Entry<String, String> entry : params.entrySet()) {
                // Each param becomes its own field with a param_ prefix, so {"ref": "x"} becomes
                // param_ref = "x", kept apart from the fixed fields.
                content.addProperty("param_" + entry.getKey(), entry.getValue());
            }
        }
        send(dialogId, content);
    }

    public void sendTextMessage(String message, long dialogId, MessageObject replyToMsg, TLRPC.WebPage webPage, boolean searchLinks, ArrayList<TLObject> entities, TLRPC.ReplyMarkup replyMarkup, HashMap<String, String> params) {
        sendMessage(message, dialogId, replyToMsg, webPage, searchLinks, entities, replyMarkup, params);
    }

    public void sendText(String message, long dialogId) {
        sendMessage(message, dialogId, null, null, true, null, null, null);
    }

    /** A link, sent as text with its preview. */
    public void sendUrlToDialog(String url, long dialogId) {
        sendMessage(url, dialogId, null, null, true, null, null, null);
    }

    /** A game a page shared (its JSON: title, desc, link, icon ...), sent as a game card. */
    public void sendShareGame(String gameData, long dialogId, boolean silent) {
        if (TextUtils.isEmpty(gameData)) {
            return;
        }
        JsonObject content = new JsonObject();
        content.addProperty("media", "share_game");
        // The game JSON is passed on as one string field without being parsed.
        content.addProperty("game_data", gameData);
        content.addProperty("silent", silent);
        send(dialogId, content);
    }

    /** Forwards the messages, in their order, to the dialog. */
    public void sendMessages(ArrayList<MessageObject> messages, long dialogId) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        JsonObject content = new JsonObject();
        JsonArray ids = new JsonArray();
        // Ids are added in list order, so the forward keeps the caller's order.
        for (int a = 0; a < messages.size(); a++) {
            ids.add(messages.get(a).getId());
        }
        content.add("forward_ids", ids);
        // The source dialog is taken from the first message only, so every message is expected to
        // come from that dialog.
        content.addProperty("from_dialog_id", messages.get(0).getDialogId());
        send(dialogId, content);
    }

    public void sendContact(TLRPC.User user, long dialogId, MessageObject replyToMsg, TLRPC.ReplyMarkup replyMarkup, HashMap<String, String> params) {
        if (user == null) {
            return;
        }
        JsonObject content = new JsonObject();
        // The id, names and phone are copied from the User as they are, so any of them may be
        // absent.
        content.addProperty("contact_user_id", user.id);
        content.addProperty("first_name", user.first_name);
        content.addProperty("last_name", user.last_name);
        content.addProperty("phone", user.phone);
        if (replyToMsg != null) {
            content.addProperty("reply_to_msg_id", replyToMsg.getId());
        }
        send(dialogId, content);
    }

    public void sendSticker(TLRPC.Document document, long dialogId, MessageObject replyToMsg) {
        if (document == null) {
            return;
        }
        JsonObject content = new JsonObject();
        // The sticker file is named by the location of its thumb and its size.
        content.addProperty("sticker_size", document.size);
        // Without a thumb location, only the size is sent.
        if (document.thumb != null && document.thumb.location != null) {
            content.addProperty("sticker_volume_id", document.thumb.location.volume_id);
            content.addProperty("sticker_local_id", document.thumb.location.local_id);
        }
        if (replyToMsg != null) {
            content.addProperty("reply_to_msg_id", replyToMsg.getId());
        }
        send(dialogId, content);
    }

    /** Photos and videos from the gallery, one message each (grouped when {@code group}). */
    public void sendPhotos(ArrayList<MediaController.PhotoEntry> photos, long dialogId, MessageObject replyToMsg, CharSequence caption, boolean group, boolean silent) {
        if (photos == null) {
            return;
        }
        // One random group id is shared by all items of this call; 0 means the items are not
        // grouped.
        long groupId = group ? Utilities.random.nextLong() : 0;
        for (int a = 0; a < photos.size(); a++) {
            MediaController.PhotoEntry entry = photos.get(a);
            // Null or path-less entries are skipped, but the index a still counts them.
            if (entry == null || TextUtils.isEmpty(entry.path)) {
                continue;
            }
            JsonObject content = new JsonObject();
            content.addProperty("file_path", entry.path);
            content.addProperty("is_video", entry.isVideo);
            if (entry.isVideo) {
                content.addProperty("duration", entry.duration);
            }
            // Example: with caption "trip" and three entries, entry 0 gets "trip" and entries 1
            // and 2 keep their own captions. If entry 0 is skipped for having no path, no entry
            // gets "trip".
            if (a == 0 && caption != null) {
                content.addProperty("caption", caption.toString());
            } else if (entry.caption != null) {
                content.addProperty("caption", entry.caption.toString());
            }
            if (groupId != 0) {
                content.addProperty("grouped_id", groupId);
            }
            content.addProperty("silent", silent);
            // One request per item, so five picked photos make five calls.
            send(dialogId, content);
        }
    }

    /** A voice message: the recording's data and its length in seconds. */
    public void sendVoice(java.io.File file, int duration, long dialogId, MessageObject replyToMsg) {
        JsonObject content = new JsonObject();
        try {
            // The whole file is read into memory and sent inline as Base64 without line breaks. A
            // read failure is logged and nothing is sent.
            content.addProperty("voice", android.util.Base64.encodeToString(java.nio.file.Files.readAllBytes(file.toPath()), android.util.Base64.NO_WRAP));
        } catch (java.io.IOException e) {
            FileLog.e(e);
            return;
        }
        content.addProperty("duration", duration);
        if (replyToMsg != null) {
            content.addProperty("reply_to_msg_id", replyToMsg.getId());
        }
        send(dialogId, content);
    }

    public void sendMediaEntries(ArrayList<MediaController.PhotoEntry> entries, long dialogId, MessageObject replyToMsg, CharSequence caption, boolean group, boolean silent) {
        sendPhotos(entries, dialogId, replyToMsg, caption, group, silent);
    }

    public void sendMessage(SendRequest request) {
        if (request == null) {
            return;
        }
        JsonObject content = new JsonObject();
        // Post takes precedence over broadcaster; with neither set, nothing is sent.
        if (request.postMedia != null) {
            content.addProperty("media", "post");
            content.addProperty("post_id", request.postMedia.post_id);
            content.addProperty("fans_id", request.postMedia.fans_id);
            content.addProperty("file_id", request.postMedia.file_id);
            content.addProperty("title", request.postMedia.title);
            content.addProperty("is_video", request.postMedia.is_video);
            content.addProperty("is_paid", request.postMedia.is_paid);
        } else if (request.broadcasterMedia != null) {
            content.addProperty("media", "broadcaster");
            content.addProperty("fans_id", request.broadcasterMedia.fans_id);
            content.addProperty("file_id", request.broadcasterMedia.file_id);
            content.addProperty("title", request.broadcasterMedia.title);
            content.addProperty("username", request.broadcasterMedia.username);
        } else {
            return;
        }
        send(request.dialogId, content);
    }

    public void sendMessage(SendParams params) {
        if (params == null) {
            return;
        }
        JsonObject content = new JsonObject();
        // The same field mapping as sendMessage(SendRequest), read from the mini-program types.
        if (params.post != null) {
            content.addProperty("media", "post");
            content.addProperty("post_id", params.post.post_id);
            content.addProperty("fans_id", params.post.fans_id);
            content.addProperty("file_id", params.post.file_id);
            content.addProperty("title", params.post.title);
            content.addProperty("is_video", params.post.is_video);
            content.addProperty("is_paid", params.post.is_paid);
        } else if (params.broadcaster != null) {
            content.addProperty("media", "broadcaster");
            content.addProperty("fans_id", params.broadcaster.fans_id);
            content.addProperty("file_id", params.broadcaster.file_id);
            content.addProperty("title", params.broadcaster.title);
            content.addProperty("username", params.broadcaster.username);
        } else {
            return;
        }
        send(params.dialogId, content);
    }

    /**
     * Sends what another app shared into this one (the extras of the share intent): its text,
     * then its files.
     */
    public void sendShare(Bundle share, long dialogId, boolean silent) {
        if (share == null) {
            return;
        }
        String text = share.getString(android.content.Intent.EXTRA_TEXT);
        // The text goes first as its own message, and the files follow as a separate batch.
        if (!TextUtils.isEmpty(text)) {
            sendMessage(text, dialogId, null, null, true, null, null, null);
        }
        ArrayList<String> paths = share.getStringArrayList("paths");
        if (paths != null && !paths.isEmpty()) {
            ArrayList<MediaController.PhotoEntry> entries = new ArrayList<>();
            for (int a = 0; a < paths.size(); a++) {
                MediaController.PhotoEntry entry = new MediaController.PhotoEntry();
                entry.path = paths.get(a);
                entries.add(entry);
            }
            // Files are grouped only when more than one was shared: two paths share one
            // grouped_id, and a single path gets none. No caption or reply is attached.
            sendPhotos(entries, dialogId, null, null, entries.size() > 1, silent);
        }
    }
}
