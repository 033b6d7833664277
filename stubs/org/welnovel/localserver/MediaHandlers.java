/*
 * Part of the in-process replacement for the messenger's server (see LocalServer): a chat's shared
 * media and its files, and deleting messages.
 */
package org.welnovel.localserver;

import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Locale;

/**
 * TL_messages_search: the messages of one of the user's dialogs (the peer: a user, himself, or a
 * chat he is a member of) that hold the media the filter names (photos: a photo; videos: a video document;
 * music: a document with a titled audio attribute; voice: an untitled one; documents: any other document;
 * links: a web page; no filter: every message whose text holds q), newest first, older than offset_id when it is set, at most limit.
 */
final class MediaHandlers {

    private MediaHandlers() {
    }

    public static void register(LocalServer server) {
        server.register(TLRPC.TL_messages_search.class, MediaHandlers::search);
        server.register(TLRPC.TL_messages_deleteMessages.class, MediaHandlers::deleteMessages);
        server.register(TLRPC.TL_requestVoiceToText.class, MediaHandlers::voiceToText);
        server.register(TLRPC.TL_readVoiceContent.class, MediaHandlers::readVoiceContent);
        server.register(TLRPC.TL_upload_getFile.class, MediaHandlers::getFile);
    }

    /** TL_upload_getFile: the content of the document of a message the user sees. */
    private static TLObject getFile(Call call, TLRPC.TL_upload_getFile req) {
        for (ServerState.MessageRecord m : call.state.messages) {
            byte[] data = m.file != null ? m.file : m.voice;
            if (data != null && m.media != null && m.media.document != null && m.media.document.id == req.id
                    && call.state.sees(m, call.userId())) {
                TLRPC.TL_upload_file res = new TLRPC.TL_upload_file();
                res.bytes = data;
                return res;
            }
        }
        return Call.error(400, "FILE_ID_INVALID");
    }

    /** The voice message msg_id of the user's dialog with the peer, or null. */
    private static ServerState.MessageRecord voiceMessage(Call call, TLRPC.InputPeer peer, int msgId) {
        int me = call.userId();
        long did = peer == null ? 0 : peer.chat_id != 0 ? -peer.chat_id : peer.user_id != 0 ? peer.user_id : me;
        for (ServerState.MessageRecord m : call.state.messages) {
            if (m.id == msgId && call.state.sees(m, me) && call.state.dialogIdOf(m, me) == did
                    && matches(m, new TLRPC.TL_inputMessagesFilterVoice(), null)) {
                return m;
            }
        }
        return null;
    }

    /** TL_requestVoiceToText: the words the speech service hears in the voice message. */
    private static TLObject voiceToText(Call call, TLRPC.TL_requestVoiceToText req) {
        ServerState.MessageRecord m = voiceMessage(call, req.peer, req.msg_id);
        if (m == null) {
            return Call.error(400, "MESSAGE_ID_INVALID");
        }
        TLRPC.TL_message_speechTextContent res = new TLRPC.TL_message_speechTextContent();
        res.content = SpeechService.recognize(m.voice);
        return res;
    }

    /** TL_readVoiceContent: the user has played the voice message, so he has read it. */
    private static TLObject readVoiceContent(Call call, TLRPC.TL_readVoiceContent req) {
        ServerState.MessageRecord m = voiceMessage(call, req.peer, req.msg_id);
        if (m == null) {
            return Call.error(400, "MESSAGE_ID_INVALID");
        }
        m.readBy.add(call.userId());
        return new TLRPC.TL_boolTrue();
    }

    /** TL_messages_deleteMessages: the user's messages of these ids go for him, or from the server when revoke. */
    private static TLObject deleteMessages(Call call, TLRPC.TL_messages_deleteMessages req) {
        int me = call.userId();
        for (ServerState.MessageRecord m : new ArrayList<>(call.state.messages)) {
            if (req.id.contains(m.id) && call.state.sees(m, me)) {
                if (req.revoke) {
                    call.state.messages.remove(m);
                } else {
                    m.deletedFor.add(me);
                }
            }
        }
        return new TLRPC.TL_boolTrue();
    }

    private static TLObject search(Call call, TLRPC.TL_messages_search req) {
        ServerState state = call.state;
        int me = call.userId();
        long did;
        if (req.peer == null || req.peer instanceof TLRPC.InputPeerSelf || req.peer instanceof TLRPC.TL_inputPeerSelf) {
            did = me;
        } else if (req.peer.chat_id != 0 || req.peer.channel_id != 0) {
            int chatId = req.peer.chat_id != 0 ? req.peer.chat_id : req.peer.channel_id;
            ServerState.ChatRecord c = state.chats.get(chatId);
            if (c == null || !c.members.containsKey(me)) {
                return Call.error(400, "PEER_ID_INVALID");
            }
            did = -chatId;
        } else if (state.users.containsKey(req.peer.user_id)) {
            did = req.peer.user_id;
        } else {
            return Call.error(400, "PEER_ID_INVALID");
        }
        ArrayList<ServerState.MessageRecord> found = new ArrayList<>();
        for (ServerState.MessageRecord m : state.messages) {
            if (state.sees(m, me) && state.dialogIdOf(m, me) == did && (req.offset_id <= 0 || m.id < req.offset_id)
                    && matches(m, req.filter, req.q)) {
                found.add(m);
            }
        }
        Collections.reverse(found);
        TLRPC.Messages res = new TLRPC.Messages();
        res.count = found.size();
        int max = req.limit > 0 ? req.limit : 100;
        LinkedHashSet<Integer> userIds = new LinkedHashSet<>();
        for (int i = 0; i < found.size() && res.messages.size() < max; i++) {
            res.messages.add(state.toMessage(found.get(i), me));
            userIds.add(found.get(i).fromId);
        }
        for (int id : userIds) {
            res.users.add(state.toUser(state.users.get(id), me));
        }
        if (did < 0) {
            res.chats.add(state.toChat(state.chats.get((int) -did), me));
        }
        return res;
    }

    private static boolean matches(ServerState.MessageRecord m, TLRPC.MessagesFilter filter, String q) {
        TLRPC.MessageMedia media = m.media;
        if (filter == null) {
            return q != null && !q.isEmpty() && m.text != null
                    && m.text.toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT));
        }
        if (filter instanceof TLRPC.TL_inputMessagesFilterUrl) {
            return media != null && media.webpage != null;
        }
        if (filter instanceof TLRPC.TL_inputMessagesFilterPhotos) {
            return media != null && media.photo != null;
        }
        if (media == null || media.document == null) {
            return false;
        }
        boolean audio = false;
        boolean music = false;
        for (TLRPC.DocumentAttribute attribute : media.document.attributes) {
            if (attribute instanceof TLRPC.DocumentAttributeAudio) {
                audio = true;
                music = (attribute.title != null && !attribute.title.isEmpty())
                        || (attribute.performer != null && !attribute.performer.isEmpty());
            }
        }
        boolean video = media.document.mime_type != null && media.document.mime_type.startsWith("video/");
        if (filter instanceof TLRPC.TL_inputMessagesFilterMusic) {
            return music;
        }
        if (filter instanceof TLRPC.TL_inputMessagesFilterVoice) {
            return audio && !music;
        }
        if (filter instanceof TLRPC.TL_inputMessagesFilterVideo) {
            return video;
        }
        return filter instanceof TLRPC.TL_inputMessagesFilterDocument && !audio && !video;
    }
}
