/*
 * Declares the wire types of the app's server API as nested static classes. Most classes pair a
 * constructor id with public fields that a request or a reply fills in. A subclass, declared here
 * or in TLRPC, either adds fields or only stands as a separate variant, so the class itself can
 * carry the choice. Nearly all the code is plain data. The few methods parse an ad from its JSON
 * after the base read, set a red packet's status, give null-safe name getters and test a user
 * status's type. Instances share no state beyond the static constants.
 */
package org.welnovel.tgnet;

import java.util.ArrayList;

/**
 * Types of the app's server API (TLRPC2): the requests the app sends and the objects in its replies.
 */
public class TLRPC2 {

    public static class ActionAddUser extends MessageAction {
        /**
         * Each type declares its own static constructor id. A static field in a subclass hides the
         * parent's field rather than overriding it, so ActionAddUser.constructor and
         * MessageAction.constructor stay distinct. The value read depends on the class named in
         * the expression, not on the runtime type of the object.
         */
        public static final int constructor = 0x0c69034c;
    }

    public static class ActionChangedPhoto extends MessageAction {
        public static final int constructor = 0x0be2d116;
    }

    public static class ActionChangedTitle extends MessageAction {
        public static final int constructor = 0x34632d65;
    }

    public static class ActionCreateGroup extends MessageAction {
        public static final int constructor = 0x6a478972;
    }

    public static class ActionEmpty extends MessageAction {
        public static final int constructor = 0x358755e5;
    }

    public static class ActionLeftUser extends MessageAction {
        public static final int constructor = 0x07858949;
    }

    public static class ActionPinMessage extends MessageAction {
        public static final int constructor = 0x39b2c984;
    }

    public static class ActionRemovedPhoto extends MessageAction {
        public static final int constructor = 0x6a9df8fa;
    }

    public static class AdDialog extends TLRPC.Dialog2 {
        public static final int constructor = 0x6d899ef4;

        /** The ad, as JSON on the wire (ad_info) and read from it (adInfo). */
        public String ad_info;
        /**
         * transient keeps adInfo out of Java serialization, so an instance restored that way holds
         * null here even when ad_info is set, until readParams runs again.
         */
        public transient org.welnovel.messenger.ad.AdInfo adInfo;

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            super.readParams(stream, exception);
            // Runs after super.readParams, so adInfo reflects ad_info as it stands once the base
            // read returns. adInfo is replaced on every call with whatever AdInfo.fromJson gives
            // for the current string.
            adInfo = org.welnovel.messenger.ad.AdInfo.fromJson(ad_info);
        }
    }

    public static class AuthorizationRequest extends TLObject {
        public static final int constructor = 0x2bcc5eb6;

        public int flags;
        public long hash;
        /**
         * Can hold a VerifyEmail, VerifyPassword or VerifyPhone, each with its own credential
         * fields. VerifyMethod itself declares none, so the subclass put here is what marks the
         * way the account is proven.
         */
        public VerifyMethod verify;
    }

    public static class BotMenuInfo extends TLObject {
        public static final int constructor = 0x7bfc2b9f;
    }

    /**
     * Adds nothing to FloodResponse, so it carries the same flood flag and the same captcha type,
     * token and parameters. Only its class and constructor id set it apart.
     */
    public static class CaptchaResponse extends FloodResponse {
        public static final int constructor = 0x2ac49499;
    }

    public static class ChannelLocation extends TLRPC.ChatGeoPoint {
        public static final int constructor = 0x24ecb2cb;
    }

    public static class ChatPhoto extends TLObject {
        public static final int constructor = 0x1c6a519b;

        public TLRPC.FileLocation photo_big;
        public TLRPC.FileLocation photo_small;
        /**
         * Starts as an empty list and is never null on a new instance, so members can be added
         * without a null check.
         */
        public ArrayList<ChatPhotoUser> users = new ArrayList<>();
    }

    /** A member shown in a group's composed avatar: the member's id, name and small photo. */
    public static class ChatPhotoUser extends TLObject {
        public static final int constructor = 0x4c350717;

        public int user_id;
        public String first_name;
        public String last_name;
        public TLRPC.FileLocation photo_small;
    }

    public static class CheckLoginRequest extends TLObject {
        public static final int constructor = 0x4ed3aab1;

        public byte[] token;
    }

    public static class CheckPhoneCodeRequest extends TLObject {
        public static final int constructor = 0x5d3204ba;

        /**
         * Takes a VerifyTypeDefault or a VerifyTypeAlternate. Neither subclass adds fields to
         * VerifyType, so the subclass chosen is the whole of the information.
         */
        public VerifyType id;
        /**
         * Takes a CodeVerification or its PhoneCodeVerification subclass, which adds no fields.
         * Either way the request carries phone_code together with phone_code_hash.
         */
        public CodeVerification verify;
    }

    public static class ClearRequest extends TLObject {
        public static final int constructor = 0x235cac0b;

        public int user_id;
    }

    public static class CodeVerification extends TLObject {
        public static final int constructor = 0x0e4783ec;

        public String phone_code;
        public String phone_code_hash;
    }

    public static class CoinConfigRequest extends TLObject {
        public static final int constructor = 0x76f4b53e;

        public TLRPC.CaptchaParams config;
        public int id;
        public TLRPC.InputPeer peer;
    }

    public static class ContactApplyFrom extends TLObject {
        public static final int constructor = 0x33dec13a;

        public TLRPC.InputUser inputUser;
    }

    public static class ContactApplyRequest extends TLObject {
        public static final int constructor = 0x3f6eea8d;

        public ContactApplyFrom contactApplyFrom;
        /**
         * The request holds two InputUser references, the one inside contactApplyFrom and this
         * top-level one. Each is set on its own, and setting one does not fill the other.
         */
        public TLRPC.InputUser inputUser;
    }

    public static class ContactRemoveRequest extends TLObject {
        public static final int constructor = 0x52be5f56;

        public int user_id;
    }

    public static class CountRequest extends TLObject {
        public static final int constructor = 0x04c68db4;

        public int user_id;
    }

    public static class DialogInfo extends TLObject {
        public static final int constructor = 0x7b8e21ee;

        public String caller_name;
        public String content;
        public String dialog_id;
        /**
         * A primitive double, so it defaults to 0.0 and can never be null.
         * DialogUpdateRequest.dis, by contrast, is boxed.
         */
        public double dis;
        public String target_name;
        public int to_uid;
        public int type;
        public int uid;
    }

    public static class DialogInfoRequest extends TLObject {
        public static final int constructor = 0x34f4228f;

        public String dialog_id;
        public int from_id;
        public int uid;
    }

    public static class DialogResult extends TLObject {
        public static final int constructor = 0x3bdaf481;
    }

    public static class DialogUpdateRequest extends TLObject {
        public static final int constructor = 0x576ea9a0;

        public long access_hash;
        public String caller_name;
        public String content;
        public String dialog_id;
        /**
         * Boxed Double, so unlike the double dis of DialogInfo and NearMsgInfo it starts null on a
         * new request. Unboxing it while null, for example by passing it where a double is
         * expected, throws NullPointerException.
         */
        public Double dis;
        public int from_id;
        public int sex;
        public String target_name;
        public int typ;
        public int uid;
    }

    public static class DialogUserRequest extends TLObject {
        public static final int constructor = 0x1c7b66e4;

        public long access_hash;
        public String dialog_id;
        public int from_id;
        public int uid;
    }

    public static class DialogUserResponse extends TLObject {
        public static final int constructor = 0x790b4fa6;
    }

    public static class DocumentEmpty extends TLRPC.Document {
        public static final int constructor = 0x68dfa0f5;
    }

    public static class DraftMessage extends TLObject {
        public static final int constructor = 0x0d8bd19d;

        public int date;
        public String message;
        public int reply_to_msg_id;
    }

    public static class EmailSignInRequest extends TLObject {
        public static final int constructor = 0x38f7c665;

        public String email;
        public String email_code;
        public String email_code_hash;
    }

    public static class EmailSignUpRequest extends TLObject {
        public static final int constructor = 0x1b325419;

        public String email;
        public String email_code;
        public String email_code_hash;
    }

    public static class EncryptedChatActive extends TLRPC.EncryptedChat {
        public static final int constructor = 0x65880743;
    }

    public static class EncryptedChatDiscarded extends TLRPC.EncryptedChat {
        public static final int constructor = 0x1c514e3f;
    }

    public static class EncryptedChatRequested extends TLRPC.EncryptedChat {
        public static final int constructor = 0x072ef2f1;
    }

    public static class EncryptedChatWaiting extends TLRPC.EncryptedChat {
        public static final int constructor = 0x69af6a53;
    }

    public static class FloodResponse extends TLObject {
        public static final int constructor = 0x7712775a;

        public TLRPC.TL_dataJSON captcha_para;
        public String captcha_token;
        public int captcha_type;
        public boolean flood;
    }

    public static class FraudAlert extends TLObject {
        public static final int constructor = 0x389c7051;

        public boolean closed;
        public int id;
        public String message;
        public TLRPC.Peer peer;
        public int type;
    }

    /**
     * FraudAlertEmpty and FraudAlertPlain both add no fields. They inherit closed, id, message,
     * peer and type from FraudAlert and differ only by class and constructor id.
     */
    public static class FraudAlertEmpty extends FraudAlert {
        public static final int constructor = 0x24dca948;
    }

    public static class FraudAlertPlain extends FraudAlert {
        public static final int constructor = 0x553bf643;
    }

    public static class FromDialogRequest extends TLObject {
        public static final int constructor = 0x56226a61;

        public String dialog_id;
        public int from_id;
        public int user_id;
    }

    public static class GetChatsRequest extends TLObject {
        public static final int constructor = 0x49c92986;

        public int type;
    }

    public static class GoogleBindRequest extends TLObject {
        public static final int constructor = 0x600ae355;

        public String firstName;
        public String lastName;
        public String token;
    }

    public static class GroupQrCode extends TLObject {
        public static final int constructor = 0x6e30c22f;

        public String link;
        public int styleId;
    }

    public static class GuidanceStatus extends TLObject {
        public static final int constructor = 0x1f6d970e;

        public int guidanceStatus;
    }

    /**
     * Its six fields recur in InputMediaPost, but neither class extends the other. Code that
     * handles both has to read each class's fields separately.
     */
    public static class InputMediaBroadcaster extends TLRPC.InputMedia {
        public static final int constructor = 0x437242d1;

        public long fans_id;
        public String file_id;
        public String first_name;
        public String last_name;
        public String title;
        public String username;
    }

    /**
     * Repeats InputMediaBroadcaster's fans_id, file_id, names, title and username, and adds
     * post_id, is_paid and is_video. A new instance has both flags false and post_id set to 0.
     */
    public static class InputMediaPost extends TLRPC.InputMedia {
        public static final int constructor = 0x7e293c21;

        public long fans_id;
        public String file_id;
        public String first_name;
        public boolean is_paid;
        public boolean is_video;
        public String last_name;
        public long post_id;
        public String title;
        public String username;
    }

    public static class LocationRequest extends TLObject {
        public static final int constructor = 0x06645ea8;

        public double _long;
        public TLRPC.InputGeoPoint inputGeoPoint;
        public double lat;
    }

    public static class LoginOk extends TLObject {
        public static final int constructor = 0x019e9453;
    }

    public static class LoginRequest extends TLObject {
        public static final int constructor = 0x5c13033a;

        public byte[] token;
    }

    public static class MediaRpm extends TLRPC.MessageMedia {
        public static final int constructor = 0x1887aa23;

        public org.welnovel.ui.redpacket.jsondata.RedPacketJsonModels.RedPacketRpmData rpmData;

        /** Set once this client opened the packet. */
        public static final int STATUS_OPENED = 1;
        /** Set once every share of the packet was taken. */
        public static final int STATUS_ALL_RECEIVED = 2;
        /** Set once the packet expired unclaimed. */
        public static final int STATUS_EXPIRED = 3;

        /**
         * 0, the default on a new instance, means no status has been set yet. Afterwards it holds
         * one of the three STATUS_* values.
         */
        public int status;

        /**
         * Moves the status only from 0, so a packet already all received or expired keeps that
         * status when it is opened. For example, status 2 stays 2 after markOpened(), while status
         * 0 becomes 1.
         */
        public void markOpened() {
            if (status == 0) {
                status = STATUS_OPENED;
            }
        }

        /**
         * Overwrites any earlier status, STATUS_OPENED or STATUS_EXPIRED included. Between
         * markAllReceived and markExpired, whichever is called last decides the status.
         */
        public void markAllReceived() {
            status = STATUS_ALL_RECEIVED;
        }

        public void markExpired() {
            status = STATUS_EXPIRED;
        }
    }

    /**
     * Base of the Action* service-message variants, none of which adds fields. Every variant
     * therefore carries title, user_id and users, whether or not its kind of action fills them.
     */
    public static class MessageAction extends TLObject {
        public static final int constructor = 0x0eb6d46e;

        public String title;
        public int user_id;
        /**
         * Starts empty and is never null on a new instance. It holds user ids as boxed Integers,
         * so remove(int) on it removes by position, not by id.
         */
        public ArrayList<Integer> users = new ArrayList<>();
        /** What an encrypted chat's service message (TL_messageEncryptedAction) carries. */
        public MessageAction encryptedAction;
    }

    public static class MessageMediaDocument extends TLRPC.MessageMedia {
        public static final int constructor = 0x22fdbafa;
    }

    public static class MessageMediaGame extends TLRPC.MessageMedia {
        public static final int constructor = 0x7b4f3036;
    }

    public static class MessageMediaPhoto extends TLRPC.MessageMedia {
        public static final int constructor = 0x3fdbba8b;
    }

    public static class MessageMediaSticker extends TLRPC.MessageMedia {
        public static final int constructor = 0x14e053e3;
    }

    public static class MessageService extends TLRPC.Message {
        public static final int constructor = 0x55df5ebd;
    }

    public static class NearMsgEvent extends TLObject {
        public static final int constructor = 0x1b8f42e8;
    }

    public static class NearMsgInfo extends TLObject {
        public static final int constructor = 0x0544cd22;

        public int create_uid;
        public String dialog_id;
        public double dis;
        public int from_id;
        public int is_confirm;
        public String last_msg;
        public int user_id;
    }

    public static class NearMsgUserInfo extends TLObject {
        public static final int constructor = 0x42c9f996;

        public TLRPC.CaptchaParams data;
        public NearMsgInfo msg_info;
        public TLRPC.UserFull userFull;
        public int user_id;
    }

    public static class NearMsgUserInfos extends TLObject {
        public static final int constructor = 0x02a03083;

        /**
         * Starts as an empty list, so a page with no entries can be walked without a null check.
         */
        public ArrayList<NearMsgUserInfo> nearMsgUserInfos = new ArrayList<>();
        public int offest;
    }

    public static class NearbyChat extends TLObject {
        public static final int constructor = 0x70235c60;

        public int distance;
        public TLRPC.Peer peer;
    }

    /** A group near the user (its peer and distance), as the nearby-groups update lists it. */
    public static class NearbyGroup extends NearbyChat {
        public static final int constructor = 0x16e4d1c5;
    }

    public static class NearbyGroupsUpdate extends TLRPC.Update {
        public static final int constructor = 0x01c692df;

        /**
         * Starts empty. Each element is a NearbyGroup and so carries the group's peer and its
         * distance as an int.
         */
        public ArrayList<NearbyGroup> peers = new ArrayList<>();
    }

    public static class NearbyPeers extends TLObject {
        public static final int constructor = 0x5235b7da;

        /**
         * Starts empty. Through PeerItem, RecommendGroup and TaggedChat, each element carries a
         * peer and a list of string tags.
         */
        public ArrayList<PeerItem> peers = new ArrayList<>();
    }

    public static class NearbyRequest extends TLObject {
        public static final int constructor = 0x3bf29370;

        public long access_hash;
        public int dis;
        public double latitude;
        public int limit;
        public double longitude;
        public int sex;
        public int user_id;
    }

    public static class OAuth2Token extends TLObject {
        public static final int constructor = 0x5587f74a;

        public String token;
    }

    public static class PageRequest extends TLObject {
        public static final int constructor = 0x558a2bae;

        public long access_hash;
        public int offest;
        public int user_id;
    }

    public static class PasswordInfo extends TLObject {
        public static final int constructor = 0x0737227f;
    }

    /** One recommended group of a NearbyPeers page (its peer and tags). */
    public static class PeerItem extends RecommendGroup {
        public static final int constructor = 0x4da6a078;
    }

    public static class PeersRequest extends TLObject {
        public static final int constructor = 0x7a70d3a8;

        public int lastChannelId;
    }

    public static class PhoneCodeVerification extends CodeVerification {
        public static final int constructor = 0x482d4d19;
    }

    public static class PhotoEmpty extends TLRPC.Photo {
        public static final int constructor = 0x0dc2db51;
    }

    public static class ProfileUpdateRequest extends TLObject {
        public static final int constructor = 0x6b1b961b;

        public String about;
        public TLRPC.CaptchaParams data;
        public String first_name;
        public String last_name;
    }

    /**
     * Base of TLContact, which adds access_hash, and through TLContact of RecommendUser, which
     * adds nothing. All three carry user_id, the names, the photo, count and friend_type.
     */
    public static class RecommendFriendInfo extends TLObject {
        public static final int constructor = 0x0d53fcc0;

        public int count;
        public String first_name;
        public int friend_type;
        public String last_name;
        public TLRPC.UserProfilePhoto photo;
        public int user_id;
    }

    /** A recommended group: a tagged chat (its peer and tags). */
    public static class RecommendGroup extends TaggedChat {
        public static final int constructor = 0x539c9ddf;
    }

    /** A recommended user; the chat list keeps him as a contact row (TLContact). */
    public static class RecommendUser extends TLContact {
        public static final int constructor = 0x5a5adc3b;
    }

    public static class RecommendUserList extends TLObject {
        public static final int constructor = 0x61116ac6;

        public ArrayList<RecommendUser> infos = new ArrayList<>();
    }

    /**
     * A report about what a LaunchRequest names (a user, a chat or some of its messages) with the
     * reason chosen (ReportFragment's REASON_*).
     */
    public static class ReportRequest extends TLObject {
        public static final int constructor = 0x3e9047b1;

        public String peer_id;
        public int type;
        public int megaType;
        /**
         * Starts empty and is never null on a new request. It holds message ids as boxed Integers,
         * so remove(int) removes by position.
         */
        public ArrayList<Integer> ids = new ArrayList<>();
        public int reason;
    }

    public static class RedPacketMedia extends TLRPC.MessageMedia {
        public static final int constructor = 0x5ddf510c;

        public org.welnovel.ui.redpacket.jsondata.RedPacketJsonModels.RedPacketRpmData rpmData;

        /** Set once this client opened the packet. */
        public static final int STATUS_OPENED = 1;
        /** Set once every share of the packet was taken. */
        public static final int STATUS_ALL_RECEIVED = 2;
        /** Set once the packet expired unclaimed. */
        public static final int STATUS_EXPIRED = 3;

        /**
         * Uses the same STATUS_* values as MediaRpm, but here both setters overwrite
         * unconditionally. No method sets STATUS_OPENED, so that value is reached only by
         * assigning status directly.
         */
        public int status;

        public void setAllReceived() {
            status = STATUS_ALL_RECEIVED;
        }

        public void setExpired() {
            status = STATUS_EXPIRED;
        }
    }

    /**
     * A transfer, or (deal) a guaranteed deal, as a chat message carries it: jsonData is its
     * ResponseHolder (msgId, transId, coin_type, amount) in JSON.
     */
    public static class TransferMedia extends TLRPC.MessageMedia {
        /**
         * Kept as the raw JSON string, and this class does not parse it. Every reader has to
         * decode the ResponseHolder fields itself.
         */
        public String jsonData;
        public boolean deal;
    }

    public static class ReminderUpdate extends TLRPC.Update {
        public static final int constructor = 0x62ff3f1d;

        public int interval;
    }

    public static class RequestMessage extends TLObject {
        public static final int constructor = 0x7e81aae4;

        public TLRPC.CaptchaParams data;
        public long header;
    }

    public static class RequestOAuth2 extends TLObject {
        public static final int constructor = 0x2cd256ea;

        public String client_id;
        /**
         * Declared as a List but initialised to an empty ArrayList, so scopes can be added at once
         * without a null check.
         */
        public java.util.List<String> scope = new ArrayList<>();
    }

    public static class ResetNicknamesRequest extends TLObject {
        public static final int constructor = 0x20d0ea78;

        public TLRPC.InputChannel channel;
        public String nickName;
    }

    public static class ResetRequest extends TLObject {
        public static final int constructor = 0x7e9f9a39;

        public String dialog_id;
        public int uid;
    }

    public static class ResponseMessage extends TLObject {
        public static final int constructor = 0x2b474e65;

        public TLRPC.CaptchaParams data;
    }

    public static class RetrievePasswordResult extends TLObject {
        public static final int constructor = 0x1415eef9;

        /** The hash of the code sent to the account (the reset names it with the code). */
        public String phone_code_hash;
        public int length;
    }

    public static class RewardSubmitRequest extends TLObject {
        public static final int constructor = 0x1f7a5294;

        public TLRPC.CaptchaParams config;
        public int id;
        public TLRPC.InputPeer peer;
    }

    public static class RpmCheckRequest extends TLObject {
        public static final int constructor = 0x01bb532d;

        public TLRPC.CaptchaParams data;
        public int flags;
        public int msgId;
        public TLRPC.InputPeer peer;
        public int type;
    }

    public static class RpmExchangeKeyRequest extends TLObject {
        public static final int constructor = 0x01c1df81;

        public TLRPC.CaptchaParams data;
    }

    public static class RpmHistoryQuery extends TLObject {
        public static final int constructor = 0x4a3e618a;

        public TLRPC.CaptchaParams data;
        public int flags;
        public int type;
    }

    public static class RpmListRequest extends TLObject {
        public static final int constructor = 0x1a8a35a7;

        public int flag;
        public TLRPC.CaptchaParams redpackt;
        public int type;
    }

    public static class RpmQueryRequest extends TLObject {
        public static final int constructor = 0x01dfc9e6;

        public TLRPC.CaptchaParams data;
        public int flags;
        public int type;
    }

    public static class RpmReceiveRequest extends TLObject {
        public static final int constructor = 0x707681e3;

        public TLRPC.CaptchaParams data;
        public int flags;
        public int id;
        public TLRPC.InputPeer peer;
        public int type;
    }

    public static class RpmResponse extends TLObject {
        public static final int constructor = 0x03c68341;

        public TLRPC.CaptchaParams data;
        public String getResult;
    }

    public static class RpmSendRequest extends TLObject {
        public static final int constructor = 0x1c8c7129;

        public TLRPC.CaptchaParams data;
        public int flags;
        public TLRPC.InputPeer peer;
        public long random_id;
        public int type;
    }

    public static class RpmUpdate extends TLRPC.Update {
        public static final int constructor = 0x6283c578;

        public TLRPC.CaptchaParams data;
    }

    public static class SendEmailCodeRequest extends TLObject {
        public static final int constructor = 0x3f95adcf;

        /** How a failed request is named in the app's error log. */
        public static final String LOG_PREFIX = "sendEmailCode";

        public String api_hash;
        public long api_id;
        public String email;
        public boolean for_sign_in;
    }

    public static class SendEmailRequest extends TLObject {
        public static final int constructor = 0x2abc8401;

        public String api_hash;
        public long api_id;
        public String email;
        public boolean for_other;
    }

    public static class SendPhoneCodeRequest extends TLObject {
        public static final int constructor = 0x3b2d9985;

        public VerifyType id;
    }

    public static class SendSmsRequest extends TLObject {
        public static final int constructor = 0x747aff71;

        public SmsId id;
    }

    public static class SendSmsResponse extends TLObject {
        public static final int constructor = 0x798629f4;

        public String phone_code_hash;
    }

    public static class SentPhoneCode extends TLObject {
        public static final int constructor = 0x671e8b68;

        public String phone_code_hash;
    }

    public static class SmsId extends TLObject {
        public static final int constructor = 0x792d33c5;
    }

    public static class StatusRequest extends TLObject {
        public static final int constructor = 0x0b1bb770;

        public long access_hash;
        public int uid;
    }

    public static class StickerUsage extends TLObject {
        public static final int constructor = 0x4d65a6ed;

        /** How often the set was used. */
        public long amount;
    }

    public static class SubmitRewardRequest extends TLObject {
        public static final int constructor = 0x18ff7cc9;

        public TLRPC.CaptchaParams config;
        public String data;
        public int id;
        public TLRPC.InputPeer peer;
    }

    public static class TLContact extends RecommendFriendInfo {
        public static final int constructor = 0x196246d2;

        public long access_hash;
    }

    /**
     * TLContactApplyFrom and TL_contactApplyFromUser both extend ContactApplyFrom without adding
     * fields. Either one carries a single inputUser, and the class picked is the only difference.
     */
    public static class TLContactApplyFrom extends ContactApplyFrom {
        public static final int constructor = 0x2f03660e;
    }

    public static class TL_applyContact extends TLObject {
        public static final int constructor = 0x722db047;

        public ContactApplyFrom contactApplyFrom;
    }

    public static class TL_auth_signInWithCaptcha extends TLObject {
        public static final int constructor = 0x02df83ad;

        public String captcha;
        public String captcha_hash;
        public String phone_number;
    }

    /**
     * Adds nothing to ChannelLocation, which in turn adds nothing to TLRPC.ChatGeoPoint. This
     * chain of three types differs only in its constructor ids.
     */
    public static class TL_channelLocation extends ChannelLocation {
        public static final int constructor = 0x49a1c815;
    }

    public static class TL_checkRpm_request extends TLObject {
        public static final int constructor = 0x78b5266b;

        public TLRPC.CaptchaParams data;
        public int msgId;
        public TLRPC.InputPeer peer;
    }

    public static class TL_contactApplyFromUser extends ContactApplyFrom {
        public static final int constructor = 0x4e5c8590;
    }

    public static class TL_exchangePublicKey_request extends TLObject {
        public static final int constructor = 0x51c60349;

        public TLRPC.CaptchaParams data;
    }

    public static class TL_getGuidanceStatus extends TLObject {
        public static final int constructor = 0x5025a392;

        public int type;
    }

    public static class TL_getQrCode extends TLObject {
        public static final int constructor = 0x6437c1e4;

        public boolean isReset;
        public TLRPC.InputPeer peer;
        public int style_id;
    }

    public static class TL_getRecommendUsers extends TLObject {
        public static final int constructor = 0x6597486f;

        public long hash;
        public int page;
        public int type;
    }

    public static class TL_getRpmRequestResult extends TLObject {
        public static final int constructor = 0x51ded9a0;

        public org.welnovel.ui.redpacket.jsondata.RpmResultData getResult;
    }

    public static class TL_ignoreRecommendUser extends TLObject {
        public static final int constructor = 0x247c4c96;

        public int user_id;
    }

    /**
     * Adds date to GroupQrCode's link and styleId. A plain GroupQrCode has no date, so code that
     * needs one must check for this subclass.
     */
    public static class TL_qrCode extends GroupQrCode {
        public static final int constructor = 0x6743f227;

        public int date;
    }

    public static class TL_queryRpm_request extends TLObject {
        public static final int constructor = 0x28ecdce9;

        public TLRPC.CaptchaParams data;
    }

    public static class TL_receiveRpm_request extends TLObject {
        public static final int constructor = 0x1ff0d359;

        public TLRPC.CaptchaParams data;
        public int id;
        public TLRPC.InputPeer peer;
    }

    public static class TL_rpm_his_request extends TLObject {
        public static final int constructor = 0x1d224f6a;

        public TLRPC.CaptchaParams data;
    }

    public static class TL_sendRpm_request extends TLObject {
        public static final int constructor = 0x6bc5181e;

        public TLRPC.CaptchaParams data;
        public TLRPC.InputPeer peer;
        public long random_id;
    }

    public static class TL_updatesendResult extends TLRPC.Update {
        public static final int constructor = 0x21e84d9f;

        public org.welnovel.ui.redpacket.jsondata.SendRpmResultJsonData sendResult;
    }

    public static class TL_updatesendRpmSpecialOneField extends TLRPC.Update {
        public static final int constructor = 0x5a273e9c;

        public TLRPC.TL_dataJSON data;
    }

    public static class TL_walletInfo_request extends TLObject {
        public static final int constructor = 0x013e57c9;

        public TLRPC.CaptchaParams redpacket;
    }

    /**
     * Adds no fields, so it carries WalletRequest's data and header unchanged under its own
     * constructor id.
     */
    public static class TL_walletRequest extends WalletRequest {
        public static final int constructor = 0x70cb572e;
    }

    public static class TaggedChat extends TLObject {
        public static final int constructor = 0x6bbfc528;

        public TLRPC.Peer peer;
        /**
         * Starts empty. Subclasses such as RecommendGroup and PeerItem inherit both this list and
         * peer.
         */
        public ArrayList<String> tags = new ArrayList<>();
    }

    /**
     * Has the same pair of fields as WalletRequest, a JSON body and a header, and resembles
     * RequestMessage, whose body is CaptchaParams instead. The three classes are unrelated, so
     * none can be passed where another is expected.
     */
    public static class TgRequest extends TLObject {
        public static final int constructor = 0x4a8b5175;

        public TLRPC.TL_dataJSON data;
        public long header;
    }

    public static class TlContactRequest extends TLObject {
        public static final int constructor = 0x3a08f983;

        public int date;
        public int from_id;
        public int source;
        public String source_name;
    }

    /** The requests to become the user's contact (who asked and when), with the users who asked. */
    public static class TlContactRequests extends TLRPC.UsersAndChats {
        public static final int constructor = 0x3a08f984;

        /**
         * Starts empty. Each TlContactRequest names its sender only by from_id, so the sender's
         * name and photo have to be looked up elsewhere by that id.
         */
        public ArrayList<TlContactRequest> requests = new ArrayList<>();
    }

    public static class ToggleAllBannedRequest extends TLObject {
        public static final int constructor = 0x16305323;

        public TLRPC.InputChannel inputChannel;
        public boolean quiet;
    }

    /**
     * Holds the same two fields as ToggleAllBannedRequest, a channel and a quiet flag, under its
     * own name for the channel. The two request classes are separate types.
     */
    public static class TogglePrivateChatRequest extends TLObject {
        public static final int constructor = 0x0970744f;

        public TLRPC.InputChannel channel;
        public boolean quiet;
    }

    /** The own status: the greetings from people nearby that wait unread, with the own user. */
    public static class UnreadNotify extends TLRPC.UsersAndChats {
        public static final int constructor = 0x7315e855;

        public int count;
        public String first_name;
        public String last_name;
        public TLRPC.UserProfilePhoto photo;
        public int uid;
    }

    public static class UpdatesResult extends TLObject {
        public static final int constructor = 0x24455f9e;

        public TLRPC.InputChannel channel;
    }

    public static class UploadRequest extends TLObject {
        public static final int constructor = 0x3b704f85;

        public long access_hash;
        public int date;
        public double latitude;
        public double longitude;
        public String phone;
        public int sex;
        public int user_id;
    }

    /**
     * Bundles three views of one user: UserDetailInfo, the viewer's UserNameInfo and the
     * TLRPC.UserFull. Each field starts null on a new instance, and nothing here fills them.
     */
    public static class UserData extends TLObject {
        public static final int constructor = 0x33a0d195;

        public org.welnovel.messenger.UserDetailInfo userDetailInfo;
        public UserNameInfo userNameInfo;
        public TLRPC.UserFull user_full;
    }

    public static class UserDetailRequest extends TLObject {
        public static final int constructor = 0x6a8d07e1;

        public int sex;
        public int user_id;
    }

    /**
     * Adds the two binding flags to PTRPC2.PT_account_BindInfo. Both default to false on a new
     * instance.
     */
    public static class UserFullInfo extends PTRPC2.PT_account_BindInfo {
        public static final int constructor = 0x57a075c0;

        public boolean bindAppleId;
        public boolean bindGoogleId;
    }

    public static class UserNameInfo extends TLObject {
        public static final int constructor = 0x5198677c;

        /** The name the viewer gave the user (his remark), and the chat the contact came from. */
        public String first_name;
        public String last_name;
        public String note;
        public String source_chat_name;

        /**
         * Returns "" for a null first_name, so callers can join names without a null check.
         * getLastName and getSourceChatName apply the same rule to their fields.
         */
        public String getFirstName() {
            return first_name != null ? first_name : "";
        }

        public String getLastName() {
            return last_name != null ? last_name : "";
        }

        /**
         * Unlike the other getters, this one returns note as stored, so a null note comes back as
         * null and callers must check for it.
         */
        public String getNote() {
            return note;
        }

        public String getSourceChatName() {
            return source_chat_name != null ? source_chat_name : "";
        }
    }

    /**
     * Within TLRPC2 the simple name UserStatus means this nested class, so its parent has to be
     * written TLRPC.UserStatus. Code elsewhere must qualify the name to say which of the two types
     * it means.
     */
    public static class UserStatus extends TLRPC.UserStatus {
        public static final int constructor = 0x6c867c90;

        /** How long the status lasts, in seconds; 0 keeps it until it is cleared. */
        public long duration;
        public String emoji;
        public TLRPC.Document sticker_doc;
        /**
         * Holds one of the TYPE_* values. A new instance defaults to 0, which is TYPE_CUSTOM.
         */
        public int type;

        /** A status the user wrote himself: he may edit and delete it. */
        public static final int TYPE_CUSTOM = 0;
        /** A status the app offers: it may be edited but not deleted. */
        public static final int TYPE_PRESET = 1;
        /** A status the system sets: read-only. */
        public static final int TYPE_SYSTEM = 2;

        /**
         * True only when type is TYPE_SYSTEM, that is 2. It is false for TYPE_CUSTOM, TYPE_PRESET
         * and any other value.
         */
        public boolean isSystem() {
            return type == TYPE_SYSTEM;
        }

        /**
         * Compares type against TYPE_CUSTOM only, so it returns true for TYPE_PRESET, for
         * TYPE_SYSTEM and for any other nonzero type. For example, type 2 makes both isPreset()
         * and isSystem() true, so call isSystem() first to tell the two apart.
         */
        public boolean isPreset() {
            return type != TYPE_CUSTOM;
        }
    }

    public static class VerifyEmail extends VerifyMethod {
        public static final int constructor = 0x4850bb20;

        public String email;
        public String emailCode;
        public String emailCodeHahs;
    }

    public static class VerifyInfo extends TLObject {
        public static final int constructor = 0x6632e26b;
    }

    /**
     * The base type for AuthorizationRequest.verify. It declares no fields of its own;
     * VerifyEmail, VerifyPassword and VerifyPhone each add the fields for their own way of proving
     * the account.
     */
    public static class VerifyMethod extends TLObject {
        public static final int constructor = 0x32706d4a;
    }

    public static class VerifyPassword extends VerifyMethod {
        public static final int constructor = 0x2fa62283;

        public byte[] password_hash;
    }

    public static class VerifyPhone extends VerifyMethod {
        public static final int constructor = 0x6b8d5089;

        public String phone_code;
        public String phone_code_hash;
    }

    /**
     * Base of VerifyTypeAlternate and VerifyTypeDefault. None of the three declares fields, so an
     * instance stands only for its class.
     */
    public static class VerifyType extends TLObject {
        public static final int constructor = 0x21658415;
    }

    public static class VerifyTypeAlternate extends VerifyType {
        public static final int constructor = 0x2b975ead;
    }

    public static class VerifyTypeDefault extends VerifyType {
        public static final int constructor = 0x5578ec82;
    }

    public static class WalletRequest extends TLObject {
        public static final int constructor = 0x06f18079;

        public TLRPC.TL_dataJSON data;
        public long header;
    }

}
