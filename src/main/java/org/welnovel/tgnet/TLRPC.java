/*
 * The protocol's message types: each pairs a static constructor id with public fields, and
 * TLObject's reflection writes and reads exactly those fields, so adding, removing or retyping a
 * public field here changes the wire layout. Most subtypes add no fields, reusing their parent's
 * layout and differing only in id, which is what lets a reader choose the concrete class. Field
 * types decide the encoding: int32, int64, writeBool and writeDouble for scalars, strings and byte
 * arrays without markers, nested types behind an id or NULL, and ArrayList fields as tagged
 * vectors. TLClassStore scans TLRPC before the other holder classes and keeps the first class seen
 * for an id.
 */
package org.welnovel.tgnet;

import java.util.ArrayList;

/**
 * Types of the app's server API (TLRPC): the requests the app sends and the objects in its replies.
 */
public class TLRPC {

    /**
     * The wire form is the id followed by days as an int32, 8 bytes in all.
     */
    public static class AccountDaysTTL extends TLObject {
        public static final int constructor = 0x6b32bc76;

        public int days;
    }

    /**
     * The password reply subtypes below add no fields, so they share these five and only the id
     * tells them apart.
     */
    public static class AccountPassword extends TLObject {
        public static final int constructor = 0x2346a112;

        public String email_unconfirmed_pattern;
        public boolean has_password;
        public boolean has_recovery;
        public String hint;
        /**
         * A null salt goes out as an empty byte array, so null and empty are not told apart after
         * a round trip.
         */
        public byte[] new_salt;
    }

    public static class AccountPasswordNoRecovery extends AccountPassword {
        public static final int constructor = 0x4601fa05;
    }

    public static class AccountPasswordWithRecovery extends AccountPassword {
        public static final int constructor = 0x71fc2adc;
    }

    public static class Authorization extends TLObject {
        public static final int constructor = 0x0632042b;

        public String app_name;
        public String app_version;
        public String country;
        public int date_active;
        public int date_created;
        public String device_model;
        public int flags;
        /**
         * hash is an int64 on the wire, while the other scalar fields here are int32.
         */
        public long hash;
        public String ip;
        public String platform;
        public String system_version;
    }

    public static class Authorizations extends TLObject {
        public static final int constructor = 0x3734044f;

        public int authorization_ttl_days;
        /**
         * The list starts empty, so serializing writes VECTOR with a count of 0. A NULL marker
         * read here replaces the list with null, so code reading a received object should not
         * assume it is non-null.
         */
        public ArrayList<Authorization> authorizations = new ArrayList<>();
    }

    /**
     * A Bool has no fields and is only its id, 4 bytes. TL_boolTrue and TL_boolFalse differ by id
     * alone. A plain boolean field does not use these types; it goes through writeBool.
     */
    public static class Bool extends TLObject {
        public static final int constructor = 0x7ccf0c4c;
    }

    public static class CaptchaParams extends TLObject {
        public static final int constructor = 0x00e4c3f8;

        public String data;
    }

    /**
     * ChatParticipant inherits ChannelParticipant's fields. This subtype and each other
     * ChatParticipant subtype therefore carry admin_rights, banned_rights, can_edit, date,
     * inviter_id, rank and user_id.
     */
    public static class ChannelAdmin extends ChatParticipant {
        public static final int constructor = 0x6eb9494c;
    }

    public static class ChannelCreator extends ChatParticipant {
        public static final int constructor = 0x681e5724;
    }

    public static class ChannelExpansion extends TLObject {
        public static final int constructor = 0x7a811999;

        public int admins_count;
        public int average_age;
        public int female_count;
        public String male_female_ratio;
        public int message_count;
        public int participants_count;
        public int user_count;
    }

    public static class ChannelFull extends ChatFull {
        public static final int constructor = 0x3467efef;
    }

    public static class ChannelMember extends ChatParticipant {
        public static final int constructor = 0x360e948e;

        /**
         * This field is written after the seven inherited ones. Being itself a ChatParticipant, it
         * can nest further, and an unset value is written as the NULL marker.
         */
        public ChatParticipant channelParticipant;
    }

    public static class ChannelMemberBanned extends ChatParticipant {
        public static final int constructor = 0x3dd50969;
    }

    public static class ChannelMemberLeft extends ChatParticipant {
        public static final int constructor = 0x1148a245;
    }

    public static class ChannelParticipant extends TLObject {
        public static final int constructor = 0x72c76b62;

        /**
         * admin_rights and banned_rights are nested objects: each writes its own id first, or NULL
         * when unset. The class read back comes from the stream's id, not from this declared type.
         */
        public ChatAdminRights admin_rights;
        public ChatBannedRights banned_rights;
        public boolean can_edit;
        public int date;
        public int inviter_id;
        public String rank;
        public int user_id;
    }

    public static class ChannelParticipantsAdmins extends ChannelParticipantsFilter {
        public static final int constructor = 0x5d22ece0;
    }

    public static class ChannelParticipantsFilter extends TLObject {
        public static final int constructor = 0x0006a6f2;

        /**
         * Every filter subtype inherits q, so even the recent and admins filters send a query
         * string, which is empty when it is null.
         */
        public String q;
    }

    public static class ChannelParticipantsRecent extends ChannelParticipantsFilter {
        public static final int constructor = 0x12a1ae91;
    }

    public static class ChannelParticipantsSearch extends ChannelParticipantsFilter {
        public static final int constructor = 0x4b322248;
    }

    /**
     * TL_channel and TL_chat add no fields, so only the id separates them from each other and from
     * Chat.
     */
    public static class Chat extends TLObject {
        public static final int constructor = 0x4cd3c874;

        public long access_hash;
        public boolean admin;
        public ChatAdminRights admin_rights;
        public boolean admins_enabled;
        public boolean allBanned;
        public boolean anonymous;
        public String award_config_new;
        public boolean broadcast;
        public boolean creator;
        public int date;
        public boolean democracy;
        public int flags;
        public int id;
        public boolean isPrivateChat;
        public boolean kicked;
        public boolean left;
        public boolean megagroup;
        /**
         * The field is declared as InputChannel, but readValue builds whatever class the stream's
         * id names. If that class is not an InputChannel, the field set in readParams fails with
         * IllegalArgumentException.
         */
        public InputChannel migrated_to;
        public int participants_count;
        /**
         * This type is held in TLRPC2 and is looked up through the same class store as the types
         * here.
         */
        public TLRPC2.ChatPhoto photo;
        public boolean signatures;
        public String title;
        public String username;
        public boolean verified;
    }

    public static class ChatAdminRights extends TLObject {
        public static final int constructor = 0x5c6989fe;

        public boolean ban_users;
        public boolean delete_messages;
        public boolean invite_users;
        public boolean post_messages;
    }

    public static class ChatBannedRights extends TLObject {
        public static final int constructor = 0x0d02c855;

        public boolean embed_links;
        public boolean invite_user;
        public boolean send_games;
        public boolean send_gifs;
        public boolean send_inline;
        public boolean send_media;
        public boolean send_messages;
        public boolean send_stickers;
        public boolean view_messages;
    }

    /**
     * Every ChatFull subtype carries all of these fields. TL_channelFull, by way of ChannelFull,
     * appends nick_name after them.
     */
    public static class ChatFull extends TLObject {
        public static final int constructor = 0x6ed310ca;

        public String about;
        public int admins_count;
        public ChatReactions available_reactions;
        public boolean can_admin_atall;
        public boolean can_view_participants;
        public ChatBannedRights defaultBannedRight;
        public InputGeoPoint geoPoint;
        public boolean hidden_prehistory;
        public int id;
        public int linked_chat_id;
        public int migrated_from_chat_id;
        public int migrated_from_max_id;
        public ChatParticipantsBase participants;
        public int participants_count;
        /**
         * This field is an int64, 8 bytes, unlike the int32 fields around it.
         */
        public long pre_history_date;
        public int pre_history_day;
        public int slowModeSeconds;
        /**
         * Each code is written as tag 1 followed by the int32. For example, [3, 9] adds VECTOR, 2,
         * 1, 3, 1, 9, which is 24 bytes.
         */
        public ArrayList<Integer> tagCodes = new ArrayList<>();
    }

    public static class ChatFullEmpty extends ChatFull {
        public static final int constructor = 0x1588e02e;
    }

    public static class ChatFullLegacy extends ChatFull {
        public static final int constructor = 0x57694d55;
    }

    /**
     * A ChatGeoPoint is an InputGeoPoint under another id with the same four fields.
     * ChatGeoPointEmpty and TL_channelLocationEmpty still send all four.
     */
    public static class ChatGeoPoint extends InputGeoPoint {
        public static final int constructor = 0x08517422;
    }

    public static class ChatGeoPointEmpty extends ChatGeoPoint {
        public static final int constructor = 0x53fd97e0;
    }

    /**
     * ChatInput and the InputChannel types below it keep InputPeer's four fields and add none.
     */
    public static class ChatInput extends InputPeer {
        public static final int constructor = 0x75411655;
    }

    /** The chats (groups and channels) of a chat list request, as the channel list reads them too. */
    public static class ChatListResponse extends ChatsResponse {
        public static final int constructor = 0x479d3dc2;
    }

    public static class ChatMemberAdmin extends ChatParticipant {
        public static final int constructor = 0x18d53498;
    }

    public static class ChatMemberInvited extends ChatParticipant {
        public static final int constructor = 0x1f55291a;
    }

    public static class ChatMemberRegular extends ChatParticipant {
        public static final int constructor = 0x5589c565;
    }

    public static class ChatParticipant extends ChannelParticipant {
        public static final int constructor = 0x272821bc;
    }

    public static class ChatParticipantsBase extends TLObject {
        public static final int constructor = 0x18b06b32;

        public int chat_id;
        /**
         * Items are read by readTagged from their own ids with no check against ChatParticipant.
         * Erasure lets any TLObject land here, and a wrong one fails only when a caller casts it.
         */
        public ArrayList<ChatParticipant> participants = new ArrayList<>();
        public ArrayList<User> users = new ArrayList<>();
        public int version;
    }

    public static class ChatParticipantsList extends ChatParticipantsBase {
        public static final int constructor = 0x1ccc6d4b;
    }

    /**
     * This type has no fields. TL_chatReactionsNone is an id alone, while TL_chatReactionsSome
     * appends a reactions vector.
     */
    public static class ChatReactions extends TLObject {
        public static final int constructor = 0x5c3fe084;
    }

    public static class ChatTransferRequest extends TLObject {
        public static final int constructor = 0x3c3f0f1e;
    }

    public static class ChatsResponse extends TLObject {
        public static final int constructor = 0x6bb540ee;

        /**
         * ChatListResponse inherits this single list under its own id.
         */
        public ArrayList<Chat> chats = new ArrayList<>();
    }

    public static class Contact extends TLObject {
        public static final int constructor = 0x7fb84cc5;

        public boolean mutual;
        public String phone;
        public int user_id;
    }

    public static class CoveredStickerSet extends TLObject {
        public static final int constructor = 0x3b80825a;

        public Document cover;
        /**
         * cover is a single nested object, while covers is a vector in which each Document is
         * written with its own id.
         */
        public ArrayList<Document> covers = new ArrayList<>();
        public StickerSet2 set;
    }

    /**
     * These fields, including the int64 id and the nested notify_settings and peer, form the
     * layout of DialogAd, DialogMeUrlAuth, TL_dialog and TLEmptyItem.
     */
    public static class Dialog2 extends TLObject {
        public static final int constructor = 0x0af6755c;

        public int folder_id;
        public long id;
        public int last_message_date;
        public PeerNotifySettings notify_settings;
        public Peer peer;
        public boolean pinned;
        public int pinnedNum;
        public int top_message;
        public int ttl_period;
        public int unread_count;
        public boolean unread_mark;
        public int unread_mentions_count;
    }

    public static class DialogAd extends Dialog2 {
        public static final int constructor = 0x7e988b53;
    }

    public static class DialogMeUrlAuth extends Dialog2 {
        public static final int constructor = 0x441a066d;
    }

    /**
     * InputDocument and TL_inputDocument extend this class, so they carry every Document field,
     * emoticon included, and getEmoticon too.
     */
    public static class Document extends TLObject {
        public static final int constructor = 0x1b56de7d;

        public long access_hash;
        public ArrayList<DocumentAttribute> attributes = new ArrayList<>();
        public long id;
        public String mime_type;
        public int size;
        public PhotoSize thumb;
        /** The emoji a sticker stands for; null for other documents. */
        public String emoticon;

        /** The emoji this sticker stands for, or "" when it names none. */
        public String getEmoticon() {
            // Methods take no part in the wire layout. Only emoticon is written, and a null one
            // goes as an empty string, so null and empty look alike after a round trip.
            return emoticon != null ? emoticon : "";
        }
    }

    public static class DocumentAttribute extends TLObject {
        public static final int constructor = 0x43e40321;

        public String performer;
        public String title;
    }

    public static class DocumentAttributeAudio extends DocumentAttribute {
        public static final int constructor = 0x4217d471;
    }

    public static class EmptyChatFull extends ChatFull {
        public static final int constructor = 0x3a32368c;
    }

    /**
     * Four int32 fields make 20 bytes with the id.
     */
    public static class EncryptedChat extends TLObject {
        public static final int constructor = 0x2209674b;

        public int admin_id;
        public int id;
        public int ttl;
        public int user_id;
    }

    public static class ExportGroupQrCode extends TLObject {
        public static final int constructor = 0x6d205e3a;
    }

    /**
     * This type takes 20 bytes: the id, dc_id and local_id as int32 each, and volume_id as an
     * int64.
     */
    public static class FileLocation extends TLObject {
        public static final int constructor = 0x6ec10b80;

        public int dc_id;
        public int local_id;
        public long volume_id;
    }

    /**
     * This request has no fields and is its id alone.
     */
    public static class GetAuthorizations extends TLObject {
        public static final int constructor = 0x78d0b390;
    }

    public static class GetHistory extends TLObject {
        public static final int constructor = 0x14c6354e;

        public int add_offset;
        public int limit;
        public InputPeer peer;
    }

    public static class GetHistoryRequest extends TLObject {
        public static final int constructor = 0x0d87f38a;

        public int limit;
        public int max_id;
        /**
         * An InputUser nests as InputPeer's four fields under its own id, 24 bytes in all.
         */
        public InputUser user_id;
    }

    public static class GetStickerSet extends TLObject {
        public static final int constructor = 0x27f8b8ce;

        public InputStickerSet stickerset;
    }

    public static class InputChannel extends ChatInput {
        public static final int constructor = 0x3ec4615e;
    }

    public static class InputChat extends InputPeer {
        public static final int constructor = 0x1b87ffda;
    }

    public static class InputDocument extends Document {
        public static final int constructor = 0x3c1e1f59;
    }

    /**
     * An InputFile has no fields, so this object carries only an id and no file content.
     */
    public static class InputFile extends TLObject {
        public static final int constructor = 0x72853b60;
    }

    public static class InputGeoPoint extends TLObject {
        public static final int constructor = 0x4b111614;

        /**
         * The name has a leading underscore because long is a reserved word in Java. This field
         * and lat both go through writeDouble.
         */
        public double _long;
        public String address;
        public double lat;
        public String name;
    }

    public static class InputMedia extends TLObject {
        public static final int constructor = 0x3a57ca3d;
    }

    /**
     * No InputPeer subtype here adds a field, so each writes these four after its id: 4 + 8 + 3×4
     * = 24 bytes.
     */
    public static class InputPeer extends TLObject {
        public static final int constructor = 0x5cfcf4c9;

        public long access_hash;
        public int channel_id;
        public int chat_id;
        public int user_id;
    }

    public static class InputPeerSelf extends InputPeer {
        public static final int constructor = 0x559ddc93;
    }

    /**
     * Two int64 fields follow the id, 20 bytes in all.
     */
    public static class InputPhoneCall extends TLObject {
        public static final int constructor = 0x6d3bd3be;

        public long access_hash;
        public long id;
    }

    public static class InputStickerSet extends TLObject {
        public static final int constructor = 0x67f7c790;

        public long access_hash;
        public long id;
        public String short_name;
    }

    public static class InputStickerSetID extends InputStickerSet {
        public static final int constructor = 0x6592d9c4;
    }

    public static class InputStickerSetShortName extends InputStickerSet {
        public static final int constructor = 0x48153d5b;
    }

    public static class InputUser extends InputPeer {
        public static final int constructor = 0x7389db39;
    }

    public static class InputUserFull extends InputUser {
        public static final int constructor = 0x024796c0;
    }

    public static class InputUserSelf extends InputUser {
        public static final int constructor = 0x19737b03;
    }

    /**
     * TL_message appends reply_to_msg_id after all of these fields. Each nested field that is
     * unset (action, from_peer, media, reply_markup, to_id) costs 4 bytes, the NULL marker.
     */
    public static class Message extends TLObject {
        public static final int constructor = 0x05679a82;

        public TLRPC2.MessageAction action;
        /**
         * Every public field is part of the layout, attachPath and send_state included. A value
         * meant to stay local would have to be transient or non-public.
         */
        public String attachPath;
        public int audio_played;
        public int convert_state;
        public String converted_string;
        public int date;
        public long dialog_id;
        public int edit_date;
        public int flags;
        public int from_id;
        public Peer from_peer;
        public int id;
        public MessageMedia media;
        public boolean mentioned;
        public String message;
        public boolean out;
        public long random_id;
        public ReplyMarkup reply_markup;
        public int send_state;
        public Peer to_id;
        public boolean unread;
        public boolean with_my_score;
    }

    /**
     * MessageMediaVenue and TL_messageMediaEmpty carry all eight fields. Even an empty media
     * writes its nested slots, each as NULL when unset.
     */
    public static class MessageMedia extends TLObject {
        public static final int constructor = 0x395add91;

        public String address;
        public Document document;
        public TL_game game;
        public InputGeoPoint geo;
        public Photo photo;
        public String title;
        public int ttl_seconds;
        public WebPage webpage;
    }

    public static class MessageMediaVenue extends MessageMedia {
        public static final int constructor = 0x3c24e57a;
    }

    public static class MessageTip extends TLObject {
        public static final int constructor = 0x4a07a7ac;

        public TipAction tipAction;
    }

    /** What a message tip shows: its details as JSON (meta) and its pictures (svgs). */
    public static class TipAction extends TLObject {
        /**
         * TipAction declares no constructor field of its own, so getConstructor returns 0 for it
         * and TLClassStore registers no id for the class.
         */
        public TL_dataJSON meta;
        /**
         * This list is not initialised, unlike the other lists here. An unset svgs writes the NULL
         * marker, and a NULL read back leaves it null.
         */
        public ArrayList<PhotoSize> svgs;
    }

    /**
     * This type reuses the layout of messages_Messages, which is declared near the end of the
     * class.
     */
    public static class Messages extends messages_Messages {
        public static final int constructor = 0x183d4a9d;
    }

    /**
     * The message filter subtypes carry no fields, so a search's filter travels as its 4-byte id
     * alone.
     */
    public static class MessagesFilter extends TLObject {
        public static final int constructor = 0x5ba7cdea;
    }

    public static class ParticipantsFilter extends TLObject {
        public static final int constructor = 0x344f9808;
    }

    public static class ParticipantsFilterRecent extends ParticipantsFilter {
        public static final int constructor = 0x66caa253;
    }

    public static class PasswordRecoveryRequest extends TLObject {
        public static final int constructor = 0x69ab2bdc;

        public String reason;
    }

    /**
     * This type takes 16 bytes: the id and three int32s. PeerChannel, PeerChat and the TL_peer
     * types add no fields, so only the id says which kind a value is.
     */
    public static class Peer extends TLObject {
        public static final int constructor = 0x0ba8c367;

        public int channel_id;
        public int chat_id;
        public int user_id;
    }

    public static class PeerChannel extends Peer {
        public static final int constructor = 0x4e264cc7;
    }

    public static class PeerChat extends Peer {
        public static final int constructor = 0x6c03d67e;
    }

    public static class PeerNotifySettings extends TLObject {
        public static final int constructor = 0x6420570e;

        public int mute_until;
    }

    public static class PeerType extends TLObject {
        public static final int constructor = 0x054073fd;

        public int channel_id;
        public int chat_id;
    }

    /**
     * TL_phoneCall, TL_phoneCallAccepted, TL_phoneCallRequested, TL_phoneCallWaiting and
     * TL_phoneCallDiscarded add no fields, so they differ on the wire by id alone.
     */
    public static class PhoneCall extends TLObject {
        public static final int constructor = 0x519f7fae;

        public long access_hash;
        public int admin_id;
        public int participant_id;
        /**
         * A null byte array among these three goes out as an empty one, so null and empty are not
         * told apart after a round trip.
         */
        public byte[] g_a_hash;
        public byte[] g_a_or_b;
        public byte[] g_b;
        public long id;
        public boolean need_rating;
        public PhoneCallProtocol protocol;
        public PhoneCallDiscardReason reason;
        public int receive_date;
    }

    /**
     * The six TL_phoneCallDiscardReason subtypes have no fields, so each one is just its 4-byte
     * id.
     */
    public static class PhoneCallDiscardReason extends TLObject {
        public static final int constructor = 0x08f9baf0;
    }

    /**
     * Two int32 fields come first, then three writeBool flags. TL_phoneCallProtocol shares this
     * layout.
     */
    public static class PhoneCallProtocol extends TLObject {
        public static final int constructor = 0x4cf47919;

        public int max_layer;
        public int min_layer;
        public boolean udp_p2p;
        public boolean udp_reflector;
        public boolean video_call;
    }

    public static class Photo extends TLObject {
        public static final int constructor = 0x75f535f1;

        public long id;
        /**
         * Each size is nested with its own id, so SvgPhotoSize and TL_photoSizeEmpty items keep
         * their class across a round trip.
         */
        public ArrayList<PhotoSize> sizes = new ArrayList<>();
    }

    /**
     * The size is 4 for the id, plus the location, plus 8. With a null location that is 4 + 4 + 8
     * = 16 bytes; with a FileLocation it is 4 + 20 + 8 = 32 bytes.
     */
    public static class PhotoSize extends TLObject {
        public static final int constructor = 0x022c4da6;

        public FileLocation location;
        public int width;
        public int height;
    }

    public static class PhotoUploadRequest extends TLObject {
        public static final int constructor = 0x10300e3d;

        public InputFile file;
    }

    public static class PrivacyRule extends TLObject {
        public static final int constructor = 0x09cf27e8;

        /**
         * Example: [10, 20] is written as VECTOR, 2, 1, 10, 1, 20, which is 24 bytes after the
         * rule's id. Every PrivacyRule subtype sends this vector, even when it is empty.
         */
        public ArrayList<Integer> users = new ArrayList<>();
    }

    public static class Reaction extends TLObject {
        public static final int constructor = 0x67e853fc;
    }

    public static class ReplyMarkup extends TLObject {
        public static final int constructor = 0x0099db6a;
    }

    public static class RpcError extends TLObject {
        public static final int constructor = 0x705ed438;

        /**
         * code is written first, then text. A null text is sent as an empty string.
         */
        public int code;
        public String text;
    }

    public static class SendMessageResponse extends TLObject {
        public static final int constructor = 0x37b448db;

        public ArrayList<Chat> chats = new ArrayList<>();
        public ArrayList<Update> updates = new ArrayList<>();
        public ArrayList<User> users = new ArrayList<>();
    }

    public static class SetAccountTtlRequest extends TLObject {
        public static final int constructor = 0x41ad8f32;

        /**
         * The value is wrapped in a nested AccountDaysTTL of 8 bytes, where SetAuthorizationTtl
         * sends a bare int32.
         */
        public AccountDaysTTL ttl;
    }

    public static class SetAuthorizationTtl extends TLObject {
        public static final int constructor = 0x2a8f750f;

        public int authorization_ttl_days;
    }

    public static class StatusItem extends TLObject {
        public static final int constructor = 0x23df4c61;

        /** The status's id in the user's list (0 for a plain online/offline status). */
        public int id;
        /** The status's text as the user wrote it (null for a plain online/offline status). */
        public String title;
    }

    /**
     * This reply has no fields and is its id alone.
     */
    public static class StickerInstallResponse extends TLObject {
        public static final int constructor = 0x5b09fe27;
    }

    /**
     * StickerSet extends StickerSetInfo, not StickerSet2, so it carries documents and a nested set
     * rather than the set's own fields.
     */
    public static class StickerSet extends StickerSetInfo {
        public static final int constructor = 0x7a7c7358;
    }

    public static class StickerSet2 extends TLObject {
        public static final int constructor = 0x7f1f1bb8;

        public long access_hash;
        public boolean archived;
        public long id;
        public String short_name;
        public String title;
    }

    public static class StickerSetInfo extends TLObject {
        public static final int constructor = 0x00efc1f5;

        public ArrayList<Document> documents = new ArrayList<>();
        public StickerSet2 set;
    }

    public static class StickerSetsResponse extends TLObject {
        public static final int constructor = 0x672cbc9f;

        /**
         * TLObject items go with their ids, Integer and Long items with tags 1 and 2. Anything
         * else goes as text with tag 3 and comes back as a String.
         */
        public ArrayList<Object> sets = new ArrayList<>();
    }

    public static class SvgPhotoSize extends PhotoSize {
        public static final int constructor = 0x1a6f97fe;
    }

    public static class TLEmptyItem extends Dialog2 {
        public static final int constructor = 0x0c8196a0;

        /**
         * If PotatoTL.Folder is a TLObject, it is nested after Dialog2's fields. A field of any
         * other type would be left off the wire by wireFields.
         */
        public PotatoTL.Folder folder;
    }

    public static class TLInputUser extends InputUser {
        public static final int constructor = 0x457e8614;
    }

    public static class TLSecretChat extends TLRPC2.AdDialog {
        public static final int constructor = 0x37088a03;
    }

    public static class TLUser extends User {
        public static final int constructor = 0x6920e53a;
    }

    public static class TL_account_getPassword extends TLObject {
        public static final int constructor = 0x0728c6b9;
    }

    public static class TL_account_getWallPapers extends TLObject {
        public static final int constructor = 0x0a5f21db;
    }

    public static class TL_account_noPassword extends AccountPassword {
        public static final int constructor = 0x6ded678f;
    }

    public static class TL_account_password extends AccountPassword {
        public static final int constructor = 0x5687a21a;
    }

    public static class TL_account_passwordWithRecovery extends AccountPassword {
        public static final int constructor = 0x250ed969;
    }

    public static class TL_account_updatePasswordSettings extends TLObject {
        public static final int constructor = 0x18bf7566;

        public String current_password;
        public String hint;
        public String new_password;
    }

    public static class TL_appUpdate extends TLObject {
        public static final int constructor = 0x0bb8d7e3;

        public boolean popup;
        public String text;
        public String url;
        public String version;
    }

    /**
     * TLObject is not Serializable, so Java deserialization runs its public no-arg constructor.
     * disableFree and networkType then come back at their defaults.
     */
    public static class TL_auth_authorization extends TLObject implements java.io.Serializable {
        public static final int constructor = 0x6a602bfe;

        public User user;
    }

    public static class TL_auth_checkPassword extends TLObject {
        public static final int constructor = 0x6eed2b6f;

        public String password;
    }

    public static class TL_auth_logOut extends TLObject {
        public static final int constructor = 0x11f05453;
    }

    public static class TL_auth_loginWithPassword extends TLObject {
        public static final int constructor = 0x5c292d18;

        public String account;
        public String captcha_answer;
        public String captcha_token;
        /**
         * login_type is the only int32 here. The four strings go without markers, and null ones go
         * as empty strings.
         */
        public int login_type;
        public String password;
    }

    public static class TL_auth_sendCode extends TLObject {
        public static final int constructor = 0x55c6fbf9;

        public String api_hash;
        /**
         * api_id is a long here, so it takes 8 bytes on the wire.
         */
        public long api_id;
        public String phone_number;
        public String captcha_token;
        public String captcha_answer;
    }

    public static class TL_auth_sentCode extends TLObject {
        public static final int constructor = 0x35266c7b;

        public String phone_code_hash;
        public int timeout;
        public int type;
    }

    public static class TL_auth_signIn extends TLObject {
        public static final int constructor = 0x5b2ebdef;

        public String phone_code;
        public String phone_code_hash;
        public String phone_number;
    }

    public static class TL_auth_signUp extends TLObject {
        public static final int constructor = 0x4756ddd1;

        public String first_name;
        public String last_name;
        public String phone_code_hash;
        public String phone_number;
    }

    public static class TL_availableReaction extends TLObject {
        public static final int constructor = 0x0b7ded17;

        public boolean inactive;
    }

    public static class TL_boolFalse extends Bool {
        public static final int constructor = 0x7b6bca63;
    }

    public static class TL_boolTrue extends Bool {
        public static final int constructor = 0x5e2f23fd;
    }

    public static class TL_captchaParams extends CaptchaParams {
        public static final int constructor = 0x3bdbe506;
    }

    public static class TL_channel extends Chat {
        public static final int constructor = 0x18ef82cd;
    }

    /**
     * nick_name is written after every inherited ChatFull field, so it is the last value of a
     * TL_channelFull.
     */
    public static class TL_channelFull extends ChannelFull {
        public static final int constructor = 0x6c51f5de;

        public String nick_name;
    }

    public static class TL_channelLocationEmpty extends ChatGeoPoint {
        public static final int constructor = 0x11da2fae;
    }

    public static class TL_channelParticipantsRecent extends ChannelParticipantsFilter {
        public static final int constructor = 0x64a851b5;
    }

    /** The users removed from the chat (the blocked row's count). */
    public static class TL_channelParticipantsKicked extends ChannelParticipantsFilter {
        /**
         * Ids with the top bit set, like this one, are negative ints in Java. They still work as
         * map keys and int32 values, and TLClassStore's %x error message prints them as unsigned
         * hex.
         */
        public static final int constructor = 0xa3b54985;
    }

    public static class TL_channelParticipantsSearch extends ChannelParticipantsFilter {
        public static final int constructor = 0x3d3bdd6c;
    }

    public static class TL_channels_channelParticipant extends TLObject {
        public static final int constructor = 0x5992239a;

        public ChatParticipant participant;
    }

    public static class TL_chat extends Chat {
        public static final int constructor = 0x30913e00;
    }

    public static class TL_chatAdminRights extends ChatAdminRights {
        public static final int constructor = 0x045bfb0f;
    }

    public static class TL_chatBannedRights extends ChatBannedRights {
        public static final int constructor = 0x47e038ad;
    }

    public static class TL_chatParticipantCreator extends ChatParticipant {
        public static final int constructor = 0x457182f6;
    }

    public static class TL_chatPhotoEmpty extends TLRPC2.ChatPhoto {
        public static final int constructor = 0x17f5d982;
    }

    public static class TL_chatReactionsNone extends ChatReactions {
        public static final int constructor = 0x1dd4f100;
    }

    public static class TL_chatReactionsSome extends ChatReactions {
        public static final int constructor = 0x148a2d81;

        /**
         * Each reaction is nested with its own id. A TL_reactionEmoji also carries emoticon, while
         * a TL_reactionCustomEmoji carries nothing more.
         */
        public ArrayList<Reaction> reactions = new ArrayList<>();
    }

    public static class TL_checkAppUpdate extends TLObject {
        public static final int constructor = 0x4466b0a9;

        public String source;
    }

    public static class TL_contact extends Contact {
        public static final int constructor = 0x7674eab2;
    }

    public static class TL_contacts_addContact extends TLObject {
        public static final int constructor = 0x71fe0e5e;

        public String first_name;
        public InputUser id;
        public String last_name;
        public String phone;
    }

    public static class TL_contacts_contacts extends TLObject {
        public static final int constructor = 0x0fd2d2a8;

        /**
         * contacts and users are separate vectors, and the items of each keep their class through
         * their own ids.
         */
        public ArrayList<Contact> contacts = new ArrayList<>();
        public int saved_count;
        public ArrayList<User> users = new ArrayList<>();
    }

    public static class TL_contacts_deleteContacts extends TLObject {
        public static final int constructor = 0x047baff2;

        /**
         * Each item is written as a 24-byte InputUser object, so two users take 4 + 4 + 2×24 = 56
         * bytes after the request's id.
         */
        public ArrayList<InputUser> id = new ArrayList<>();
    }

    public static class TL_contacts_found extends TLObject {
        public static final int constructor = 0x04f2ea98;

        public ArrayList<Chat> chats = new ArrayList<>();
        public ArrayList<User> users = new ArrayList<>();
    }

    public static class TL_contacts_getContacts extends TLObject {
        public static final int constructor = 0x3c9baefa;

        public long hash;
    }

    /** Resolves a username to its user or chat (answered with UsersAndChats). */
    public static class TL_contacts_resolveUsername extends TLObject {
        public static final int constructor = 0xf93ccba3;

        public String username;
    }

    public static class TL_contacts_search extends TLObject {
        public static final int constructor = 0x739668e9;

        public int limit;
        public String q;
    }

    public static class TL_dataJSON extends TLObject {
        public static final int constructor = 0x59a24c8c;

        public String data;
    }

    public static class TL_decryptedMessageActionSetMessageTTL extends TLRPC2.MessageAction {
        public static final int constructor = 0x48d96aa5;
    }

    public static class TL_dialog extends Dialog2 {
        public static final int constructor = 0x035b5796;
    }

    public static class TL_encryptedChat extends EncryptedChat {
        public static final int constructor = 0x193641b5;
    }

    public static class TL_fileLocation extends FileLocation {
        public static final int constructor = 0x3fc73da0;
    }

    public static class TL_game extends TLObject {
        public static final int constructor = 0x7627fd26;

        public long access_hash;
        public String description;
        public long id;
        public String short_name;
        public String title;
    }

    public static class TL_help_getPremiumStatus extends TLObject {
        public static final int constructor = 0x69cadcc3;
    }

    /**
     * expires goes as an int32, while paid and premium go through writeBool.
     */
    public static class TL_help_premiumStatus extends TLObject {
        public static final int constructor = 0x2a9407e8;

        public int expires;
        public boolean paid;
        public boolean premium;
    }

    public static class TL_inputChannel extends InputChannel {
        public static final int constructor = 0x6fc2577e;
    }

    public static class TL_inputChannelEmpty extends InputChannel {
        public static final int constructor = 0x72f3d678;
    }

    public static class TL_inputChat extends InputChat {
        public static final int constructor = 0x444c9ffa;
    }

    public static class TL_inputDocument extends InputDocument {
        public static final int constructor = 0x072139a7;
    }

    public static class TL_inputGeoPoint extends InputGeoPoint {
        public static final int constructor = 0x702e30ea;
    }

    public static class TL_inputMessagesFilterDocument extends MessagesFilter {
        public static final int constructor = 0x42834cc1;
    }

    public static class TL_inputMessagesFilterMusic extends MessagesFilter {
        public static final int constructor = 0x00081a4f;
    }

    public static class TL_inputMessagesFilterUrl extends MessagesFilter {
        public static final int constructor = 0x15ff16e9;
    }

    public static class TL_inputMessagesFilterPhotos extends MessagesFilter {
        public static final int constructor = 0x9609a51c;
    }

    public static class TL_inputMessagesFilterVideo extends MessagesFilter {
        public static final int constructor = 0x9fc00e65;
    }

    public static class TL_inputMessagesFilterVoice extends MessagesFilter {
        public static final int constructor = 0x50f5c392;
    }

    public static class TL_inputPeerChannel extends InputPeer {
        public static final int constructor = 0x11667d09;
    }

    public static class TL_inputPeerChat extends InputPeer {
        public static final int constructor = 0x707431a4;
    }

    public static class TL_inputPeerEmpty extends InputPeer {
        public static final int constructor = 0x0f6af900;
    }

    public static class TL_inputPeerSelf extends InputPeerSelf {
        public static final int constructor = 0x6ea2fa6d;
    }

    public static class TL_inputPeerUser extends InputPeer {
        public static final int constructor = 0x187a1547;
    }

    public static class TL_inputPhoneCall extends InputPhoneCall {
        public static final int constructor = 0x37053383;
    }

    public static class TL_inputUser extends InputUser {
        public static final int constructor = 0x2c42bb19;
    }

    public static class TL_inputUserEmpty extends InputUser {
        public static final int constructor = 0x7f2984e3;
    }

    public static class TL_message extends Message {
        public static final int constructor = 0x0cab3cf5;

        /**
         * This field is appended after every Message field, so it is the last value of a
         * TL_message.
         */
        public int reply_to_msg_id;
    }

    public static class TL_messageEncryptedAction extends TLRPC2.MessageAction {
        public static final int constructor = 0x5130fd9f;
    }

    public static class TL_messageMediaEmpty extends MessageMedia {
        public static final int constructor = 0x76de5b6d;
    }

    public static class TL_message_speechTextContent extends TLObject {
        public static final int constructor = 0x42815aaf;

        public String content;
    }

    public static class TL_messages_addChatUser extends TLObject {
        public static final int constructor = 0x0cda197f;

        public int chat_id;
        public InputUser user_id;
        /** How much of the chat's history the new member gets (MsgSyncActivity): -1 none, 0 all, else days; -2 since pre_history_date (ms). */
        public int pre_history_day;
        /**
         * This int64 follows the int32 pre_history_day, and both are always written whichever of
         * them applies.
         */
        public long pre_history_date;
    }

    public static class TL_messages_chatFull extends TLObject {
        public static final int constructor = 0x1536a657;

        public ArrayList<Chat> chats = new ArrayList<>();
        public ChatFull full_chat;
        public ArrayList<User> users = new ArrayList<>();
    }

    public static class TL_messages_chats extends TLObject {
        public static final int constructor = 0x5ea1836f;

        public ArrayList<Chat> chats = new ArrayList<>();
    }

    public static class TL_messages_createChat extends TLObject {
        public static final int constructor = 0x7e5076a8;

        public String title;
        /**
         * Each user is a nested InputUser with its own id.
         */
        public ArrayList<InputUser> users = new ArrayList<>();
        /** The place of a local group; null for another group. */
        public ChatGeoPoint geo_point;
        /** A supergroup (the New group screen's supergroup card) in place of a plain group. */
        public boolean megagroup;
    }

    public static class TL_messages_deleteChatUser extends TLObject {
        public static final int constructor = 0x14759d61;

        public int chat_id;
        public InputUser user_id;
    }

    public static class TL_messages_deleteMessages extends TLObject {
        public static final int constructor = 0x2d9c6e41;

        /**
         * revoke is written before the id vector, and each id in that vector is tagged 1.
         */
        public boolean revoke;
        public ArrayList<Integer> id = new ArrayList<>();
    }

    public static class TL_messages_dhConfig extends messages_DhConfig {
        public static final int constructor = 0x53e41ad5;
    }

    public static class TL_messages_dialogs extends TLObject {
        public static final int constructor = 0x3ad7fc05;

        public ArrayList<Chat> chats = new ArrayList<>();
        public int count;
        /**
         * Each dialog, message, user and chat keeps its class across a round trip through its own
         * id.
         */
        public ArrayList<Dialog2> dialogs = new ArrayList<>();
        public ArrayList<Message> messages = new ArrayList<>();
        public ArrayList<User> users = new ArrayList<>();
    }

    public static class TL_messages_getChats extends TLObject {
        public static final int constructor = 0x646078de;

        public ArrayList<Integer> id = new ArrayList<>();
    }

    public static class TL_messages_getDhConfig extends TLObject {
        public static final int constructor = 0x0c534418;

        public int random_length;
        public int version;
    }

    public static class TL_messages_getDialogs extends TLObject {
        public static final int constructor = 0x6d66f2a9;

        public int folder_id;
        public int limit;
        public int offset_date;
        public int offset_id;
        /**
         * A nested InputPeer takes 24 bytes for any subtype here, or 4 bytes for NULL.
         */
        public InputPeer offset_peer;
    }

    public static class TL_messages_getFullChat extends TLObject {
        public static final int constructor = 0x6d84e267;

        public int chat_id;
    }

    public static class TL_messages_getHistory extends TLObject {
        public static final int constructor = 0x722b2c45;

        public int limit;
        public int offset_id;
        public InputPeer peer;
    }

    public static class TL_messages_search extends TLObject {
        public static final int constructor = 0x79317364;

        /**
         * The filter takes 4 bytes, because the MessagesFilter subtypes have no fields.
         */
        public MessagesFilter filter;
        public int limit;
        public int offset_id;
        public InputPeer peer;
        public String q;
    }

    public static class TL_messages_sendMessage extends TLObject {
        public static final int constructor = 0x6c35061e;

        public String message;
        public InputPeer peer;
        public long random_id;
    }

    public static class TL_peerChannel extends Peer {
        public static final int constructor = 0x161056f6;
    }

    public static class TL_peerChat extends Peer {
        public static final int constructor = 0x22ebfe47;
    }

    public static class TL_peerUser extends Peer {
        public static final int constructor = 0x4ae5daa4;
    }

    public static class TL_phoneCall extends PhoneCall {
        public static final int constructor = 0x0e541f8e;
    }

    public static class TL_phoneCallAccepted extends PhoneCall {
        public static final int constructor = 0x4185abc5;
    }

    public static class TL_phoneCallDiscardReasonBusy extends PhoneCallDiscardReason {
        public static final int constructor = 0x3befd715;
    }

    public static class TL_phoneCallDiscardReasonCancelled extends PhoneCallDiscardReason {
        public static final int constructor = 0x33d9596a;
    }

    public static class TL_phoneCallDiscardReasonDeclined extends PhoneCallDiscardReason {
        public static final int constructor = 0x7afdb623;
    }

    public static class TL_phoneCallDiscardReasonDisconnect extends PhoneCallDiscardReason {
        public static final int constructor = 0x2897b866;
    }

    public static class TL_phoneCallDiscardReasonHangup extends PhoneCallDiscardReason {
        public static final int constructor = 0x6ca667e0;
    }

    public static class TL_phoneCallDiscardReasonMissed extends PhoneCallDiscardReason {
        public static final int constructor = 0x655fff50;
    }

    public static class TL_phoneCallRequested extends PhoneCall {
        public static final int constructor = 0x87eabb53;
    }

    public static class TL_phoneCallWaiting extends PhoneCall {
        public static final int constructor = 0x1b8f4ad1;
    }

    public static class TL_phoneCallDiscarded extends PhoneCall {
        public static final int constructor = 0x79f06594;
    }

    public static class TL_phoneCallProtocol extends PhoneCallProtocol {
        public static final int constructor = 0x7f58e1c7;
    }

    public static class TL_phone_acceptCall extends TLObject {
        public static final int constructor = 0x46a3aa7d;

        /**
         * g_b is written first as a byte array, then the nested peer, then the protocol.
         */
        public byte[] g_b;
        public InputPhoneCall peer;
        public PhoneCallProtocol protocol;
    }

    public static class TL_phone_confirmCall extends TLObject {
        public static final int constructor = 0x5d698aad;

        public byte[] g_a;
        public long key_fingerprint;
        public InputPhoneCall peer;
        public PhoneCallProtocol protocol;
    }

    public static class TL_phone_discardCall extends TLObject {
        public static final int constructor = 0x52dc683d;

        /**
         * connection_id and duration are int32 fields, and video_call is a writeBool flag.
         */
        public int connection_id;
        public int duration;
        public InputPhoneCall peer;
        public PhoneCallDiscardReason reason;
        public boolean video_call;
    }

    public static class TL_phone_getCallConfig extends TLObject {
        public static final int constructor = 0x1367ecbc;
    }

    public static class TL_phone_phoneCall extends TLObject {
        public static final int constructor = 0x4553901f;

        public PhoneCall phone_call;
    }

    public static class TL_phone_receivedCall extends TLObject {
        public static final int constructor = 0x6ec39bcf;

        public InputPhoneCall peer;
    }

    public static class TL_phone_requestCall extends TLObject {
        public static final int constructor = 0x4572f625;

        public byte[] g_a_hash;
        public PhoneCallProtocol protocol;
        public long random_id;
        public InputUser user_id;
    }

    public static class TL_photoSizeEmpty extends PhotoSize {
        public static final int constructor = 0x6640c52d;
    }

    public static class TL_photos_photo extends TLObject {
        public static final int constructor = 0x742cc23f;

        public Photo photo;
    }

    public static class TL_photos_uploadProfilePhoto extends TLObject {
        public static final int constructor = 0x1e8d96ee;

        public InputFile file;
    }

    public static class TL_privacyValueAllowAll extends PrivacyRule {
        public static final int constructor = 0x519551a3;
    }

    public static class TL_privacyValueAllowContacts extends PrivacyRule {
        public static final int constructor = 0x236fef1d;
    }

    public static class TL_privacyValueAllowUsers extends PrivacyRule {
        public static final int constructor = 0x1e51bbd4;
    }

    public static class TL_privacyValueDisallowAll extends PrivacyRule {
        public static final int constructor = 0x1470538d;
    }

    public static class TL_privacyValueDisallowContacts extends PrivacyRule {
        public static final int constructor = 0x55b01ff8;
    }

    /** Only the contacts (the privacy screens read a rule of no other kind as "contacts"). */
    public static class TL_privacyValueContacts extends PrivacyRule {
        public static final int constructor = 0x2b5d6a13;
    }

    public static class TL_reactionCustomEmoji extends Reaction {
        public static final int constructor = 0x4610ecfd;
    }

    public static class TL_reactionEmoji extends Reaction {
        public static final int constructor = 0x15849ea0;

        /**
         * This is the only Reaction subtype here that has a field.
         */
        public String emoticon;
    }

    public static class TL_readVoiceContent extends TLObject {
        public static final int constructor = 0x6dbe89f4;

        public int msg_id;
        public InputPeer peer;
    }

    /** Asks for a document's content (FileLoader.loadFile). */
    public static class TL_upload_getFile extends TLObject {
        public static final int constructor = 0xbe5335be;

        /**
         * Two int64 fields follow the id, 20 bytes in all.
         */
        public long id;
        public long access_hash;
    }

    /** A document's content. */
    public static class TL_upload_file extends TLObject {
        public static final int constructor = 0x096a18d5;

        /**
         * A null bytes array goes out as an empty one.
         */
        public byte[] bytes;
    }

    public static class TL_requestVoiceToText extends TLObject {
        public static final int constructor = 0x26e63cc8;

        public long access_hash;
        public long id;
        public String lang_code;
        public int msg_id;
        public InputPeer peer;
    }

    public static class TL_sendMessageResponse extends SendMessageResponse {
        public static final int constructor = 0x56db0890;
    }

    public static class TL_updateDiscoverySettings extends Update {
        public static final int constructor = 0x7a647561;

        /**
         * Eleven flags are each written with writeBool after the id. Update itself has no fields.
         */
        public boolean show_applet;
        public boolean show_bot_mall;
        public boolean show_fansx;
        public boolean show_game_center;
        public boolean show_live_streaming;
        public boolean show_market;
        public boolean show_nearby_people;
        public boolean show_scan;
        public boolean show_sticker;
        public boolean show_stories;
        public boolean show_user_moment;
    }

    public static class TL_updatePhoneCall extends Update {
        public static final int constructor = 0xab0f6b1e;

        public PhoneCall phone_call;
    }

    public static class TL_updateNewMessage extends Update {
        public static final int constructor = 0x40f6c77b;

        public Message message;
        /**
         * pts is written after the nested message.
         */
        public int pts;
    }

    /**
     * TL_updates and Updates2 add nothing to Updates, so they differ from it by id alone.
     */
    public static class TL_updates extends Updates {
        public static final int constructor = 0x7f5e1fba;
    }

    public static class TL_user extends User {
        public static final int constructor = 0x589f1ae3;
    }

    public static class TL_userContact extends User {
        public static final int constructor = 0x236c6364;
    }

    public static class TL_userEmpty extends User {
        public static final int constructor = 0x4678a8ee;
    }

    public static class TL_userProfilePhoto extends UserProfilePhoto {
        public static final int constructor = 0x4a87f279;

        public long photo_id;
    }

    public static class TL_userStatusEmpty extends UserStatus {
        public static final int constructor = 0x04367459;
    }

    public static class TL_userStatusOffline extends UserStatus {
        public static final int constructor = 0x13f287a0;
    }

    public static class TL_userStatusOnline extends UserStatus {
        public static final int constructor = 0x10e0a05a;
    }

    public static class TL_userStatusRecently extends UserStatus {
        public static final int constructor = 0x7b311f89;
    }

    public static class TL_users_getFullUser extends TLObject {
        public static final int constructor = 0x282dd636;

        public InputUser id;
    }

    public static class TL_users_getUsers extends TLObject {
        public static final int constructor = 0x58dbb56f;

        public ArrayList<InputUser> id = new ArrayList<>();
    }

    public static class TL_wallPaper extends WallPaper {
        public static final int constructor = 0x5c89cdd4;

        /**
         * jpg is appended after WallPaper's bg_color, id and sizes.
         */
        public String jpg;
    }

    public static class TL_wallPaperSolid extends WallPaper {
        public static final int constructor = 0x5ec2a7e6;

        /**
         * As in TL_wallPaper, this jpg is appended after the three WallPaper fields.
         */
        public String jpg;
    }

    public static class TL_webPageEmpty extends WebPage {
        public static final int constructor = 0x7f882654;
    }

    /**
     * Update has no fields, so each subtype brings all of its own.
     */
    public static class Update extends TLObject {
        public static final int constructor = 0x41922d15;
    }

    public static class UpdateProfileRequest extends TLObject {
        public static final int constructor = 0x2936ed19;

        public String about;
        public String first_name;
        public String last_name;
        /**
         * This flag is written with writeBool after the three strings.
         */
        public boolean sync2Moment;
    }

    public static class UpdateUsernameRequest extends TLObject {
        public static final int constructor = 0x15042e99;

        public InputChannel channel;
        public String username;
    }

    public static class Updates extends TLObject {
        public static final int constructor = 0x7692b9cd;

        public ArrayList<Chat> chats = new ArrayList<>();
        public int date;
        public int seq;
        public ArrayList<Update> updates = new ArrayList<>();
        public ArrayList<User> users = new ArrayList<>();
    }

    public static class Updates2 extends Updates {
        public static final int constructor = 0x7f7692b9;
    }

    public static class User extends TLObject {
        public static final int constructor = 0x24ddec97;

        public long access_hash;
        public boolean bot;
        public boolean bot_chat_history;
        public boolean bot_nochats;
        public boolean contact;
        public boolean deleted;
        /**
         * firstName and first_name, like lastName and last_name, are separate wire fields. Setting
         * one does not fill the other.
         */
        public String firstName;
        public String first_name;
        public int flags;
        public int id;
        public String lastName;
        public String last_name;
        public boolean mutual_contact;
        public String phone;
        public UserProfilePhoto photo;
        public boolean premium;
        public boolean self;
        public boolean star;
        public UserStatus status;
        public String username;
        public boolean verified;
    }

    public static class UserFull extends TLObject {
        public static final int constructor = 0x250f57e4;

        public String about;
        public boolean blocked;
        public int common_chats_count;
        public String email;
        public int id;
        public boolean phone_calls_available;
        public int ttl_period;
        /**
         * This is a nested User with its own id, and the id and user_id int32 fields are written
         * alongside it.
         */
        public User user;
        public int user_id;
    }

    /**
     * Two nested FileLocations take 4 + 2×20 = 44 bytes when both are set. TL_userProfilePhoto
     * appends photo_id after them.
     */
    public static class UserProfilePhoto extends TLObject {
        public static final int constructor = 0x00650281;

        public FileLocation photo_big;
        public FileLocation photo_small;
    }

    /**
     * This type inherits StatusItem's id and title, so every UserStatus subtype writes those
     * first, then expires and was_online.
     */
    public static class UserStatus extends StatusItem {
        public static final int constructor = 0x1ba4f8f7;

        public int expires;
        public int was_online;
        /** Under a personal status: the plain online status it was set over (restored when it is cleared). */
        public UserStatus onlineStatus;
    }

    public static class UsersAndChats extends TLObject {
        public static final int constructor = 0x1a65bd8b;

        public ArrayList<Chat> chats = new ArrayList<>();
        public ArrayList<User> users = new ArrayList<>();
    }

    public static class Vector extends TLObject {
        public static final int constructor = 0x42d95036;

        /**
         * The type's own id comes first, then the list under the VECTOR marker. An empty Vector
         * therefore writes three int32s, 12 bytes in all.
         */
        public ArrayList<Object> objects = new ArrayList<>();
    }

    public static class WallPaper extends TLObject {
        public static final int constructor = 0x0342adf4;

        public int bg_color;
        public int id;
        public ArrayList<PhotoSize> sizes = new ArrayList<>();
    }

    public static class WallPapers extends TLObject {
        public static final int constructor = 0x215dbba3;

        /**
         * This is the same Object list as in Vector; TLObject items such as TL_wallPaper keep
         * their class through their ids.
         */
        public ArrayList<Object> objects = new ArrayList<>();
    }

    /**
     * WebPageEmpty and TL_webPageEmpty still carry all seven fields under their own ids.
     */
    public static class WebPage extends TLObject {
        public static final int constructor = 0x29cee7e0;

        public String description;
        public Document document;
        public int embed_height;
        public String embed_url;
        public int embed_width;
        public String site_name;
        public String url;
    }

    public static class WebPageEmpty extends WebPage {
        public static final int constructor = 0x2e8e1074;
    }

    public static class messages_DhConfig extends TLObject {
        public static final int constructor = 0x379dd2a7;

        public int g;
        /**
         * p and random are byte arrays with no marker, and null ones go as empty arrays.
         */
        public byte[] p;
        public byte[] random;
        public int version;
    }

    /**
     * Messages inherits these four fields unchanged and differs only by id.
     */
    public static class messages_Messages extends TLObject {
        public static final int constructor = 0x07a13472;

        public ArrayList<Chat> chats = new ArrayList<>();
        public int count;
        public ArrayList<Message> messages = new ArrayList<>();
        public ArrayList<User> users = new ArrayList<>();
    }

}
