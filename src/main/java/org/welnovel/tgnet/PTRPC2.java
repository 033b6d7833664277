/*
 * Plain data classes for the app's own TL requests and replies. Each class declares only public
 * fields and a static constructor id, and no class here overrides reading or writing. Many classes
 * extend a TLRPC or TLRPC2 type, so an instance can go wherever that base type is expected. The
 * tag classes form the chain TagBase, TagEntry, TagField, Tag, and a Tag gets its code, name and
 * photo from TagEntry through that chain.
 */
package org.welnovel.tgnet;

import java.util.ArrayList;

/**
 * Types of the app's server API (PTRPC2): the requests the app sends and the objects in its replies.
 */
public class PTRPC2 {

    public static class CaptchaAnswer extends TLObject {
        public static final int constructor = 0x46ee8b81;

        public TLRPC.CaptchaParams captcha_answer;
        public String captcha_token;
        public int check_type;
    }

    /**
     * ChangeGroupQrCode and QrChangeRequest have the same three fields and differ only in their
     * constructor id.
     */
    public static class ChangeGroupQrCode extends TLObject {
        public static final int constructor = 0x1c245df6;

        public boolean isReset;
        public TLRPC.InputPeer peer;
        public int style_id;
    }

    /** A group type picked for a chat (EditGroupActivity): its code and name. */
    public static class ChannelInviteResult extends TLObject {
        public static final int constructor = 0x255c5e46;

        public int code;
        public String name;
    }

    /**
     * Adds only a constructor id to TLRPC.ChatGeoPoint, so all of its location fields come from
     * that base.
     */
    public static class ChannelLocation extends TLRPC.ChatGeoPoint {
        public static final int constructor = 0x165b3a51;
    }

    public static class ChannelNickRequest extends TLObject {
        public static final int constructor = 0x119cbd33;

        public TLRPC.InputChannel channel;
        public String nickName;
    }

    public static class FloodResponse extends TLObject {
        public static final int constructor = 0x231cba8c;

        /**
         * The captcha parameters arrive as JSON wrapped in TL_dataJSON, and nothing in this class
         * parses them.
         */
        public TLRPC.TL_dataJSON captcha_para;
        public String captcha_token;
        public int captcha_type;
        public boolean flood;
    }

    /**
     * GetGroupQrCode and QrCodeRequest both hold just a peer and differ only in their constructor
     * id.
     */
    public static class GetGroupQrCode extends TLObject {
        public static final int constructor = 0x625a019f;

        public TLRPC.InputPeer peer;
    }

    public static class GroupQrCode extends TLObject {
        public static final int constructor = 0x14d9c3ca;

        public int date;
        public boolean isUserName;
        public String link;
        public int styleId;
    }

    /**
     * Has no fields, so only its type and constructor id tell it apart from other replies.
     */
    public static class LocationClearResult extends TLObject {
        public static final int constructor = 0x0852a536;
    }

    public static class NearExpansion extends TLObject {
        public static final int constructor = 0x53a1d93d;

        /**
         * The distance is a double here, but PT_peerLocated.distance is an int, so moving a value
         * between them needs a cast.
         */
        public double distance;
        public boolean mom_visible;
    }

    public static class NearUserInfo extends TLObject {
        public static final int constructor = 0x5c2316ef;

        /**
         * The list starts empty, so readers can iterate it without a null check unless something
         * assigns null to it.
         */
        public ArrayList<org.welnovel.messenger.ad.AdDetailInfo> adDetailInfoList = new ArrayList<>();
        public TLRPC.CaptchaParams data;
        public NearExpansion near_expansion;
        public TLRPC.UserFull userFull;
    }

    /**
     * Adds only a constructor id; every field comes from TLRPC2.CaptchaResponse.
     */
    public static class PT_Captcha extends TLRPC2.CaptchaResponse {
        public static final int constructor = 0x5e533099;
    }

    /** A message of a nearby dialog, as sent (TLRPC2.DialogInfo) and as listed. */
    public static class PT_DialogInfo extends TLRPC2.DialogInfo {
        public static final int constructor = 0x2174b0ca;
    }

    /** The messages of a nearby dialog, as the dialog-user request answers them. */
    public static class PT_DialogList extends TLRPC2.DialogUserResponse {
        public static final int constructor = 0x2e357985;

        public ArrayList<PT_DialogInfo> dialog_list = new ArrayList<>();
    }

    public static class PT_NearResponse extends TLObject {
        public static final int constructor = 0x09e41c74;

        /** 1: the message was delivered; otherwise err tells why not. */
        public int flag;
        public String err;
    }

    public static class PT_SentCode extends TLObject {
        public static final int constructor = 0x0ff539a7;

        public String phone_code_hash;
        public int timeout;
        public PT_SentCodeType type;
    }

    /** How a code was sent; {@code length} is the number of characters of the code. */
    public static class PT_SentCodeType extends TLObject {
        /**
         * Declares no constructor id of its own, unlike the other classes here.
         */
        public int length;
    }

    public static class PT_account_BindInfo extends TLObject {
        public static final int constructor = 0x4826a6a2;

        public String email;
        public boolean hasLoginPassword;
    }

    public static class PT_auth_sentCodeCaptcha extends FloodResponse {
        /**
         * A static constructor field is hidden in a subclass, not overridden. Reading constructor
         * through a FloodResponse-typed variable gives 0x231cba8c even when the object is a
         * PT_auth_sentCodeCaptcha.
         */
        public static final int constructor = 0x0d8778be;
    }

    /**
     * Adds only a constructor id to TLRPC.ChannelExpansion.
     */
    public static class PT_channel_ChannelExpansion extends TLRPC.ChannelExpansion {
        public static final int constructor = 0x7ba2b759;
    }

    /** The people near the user: the answer to a nearby request (a DialogResult). */
    public static class PT_nearfulluserinfos extends TLRPC2.DialogResult {
        public static final int constructor = 0x1d97092d;

        public ArrayList<NearUserInfo> user_near_info = new ArrayList<>();
    }

    public static class PT_oauth2Token extends TLObject {
        public static final int constructor = 0x201f650d;

        public String token;
    }

    public static class PT_peerLocated extends TLObject {
        public static final int constructor = 0x71c6a6dc;

        public TLRPC.PeerType peer;
        public int distance;
    }

    /** One subject of the group tags (its name and picture) with the tags under it. */
    public static class PT_tagSubject extends TagItem {
        public static final int constructor = 0x497630c3;

        /**
         * The size field is kept apart from tagFields, and nothing here sets either one from the
         * other.
         */
        public int size;
        /**
         * The subject is a Tag, so it carries a code, name and profilePhoto through TagEntry.
         * PT_tagSubject itself descends through TagItem and TagBase and has none of those fields.
         */
        public Tag subject;
        public ArrayList<Tag> tagFields = new ArrayList<>();
    }

    public static class PT_updatePeerLocated extends TLObject {
        public static final int constructor = 0x7d0af1c3;

        /**
         * The elements are typed Object, so a reader must check and cast each one before using it.
         */
        public ArrayList<Object> peers = new ArrayList<>();
    }

    public static class QrChangeRequest extends TLObject {
        public static final int constructor = 0x28efcb9c;

        public boolean isReset;
        public TLRPC.InputPeer peer;
        public int style_id;
    }

    public static class QrCodeRequest extends TLObject {
        public static final int constructor = 0x50a5489a;

        public TLRPC.InputPeer peer;
    }

    public static class TL_InputMediaBroadcaster extends TLRPC.InputMedia {
        public static final int constructor = 0x74ada06c;

        public long fans_id;
        public String file_id;
        public String first_name;
        public String last_name;
        public String title;
        public String username;
    }

    /**
     * Carries the same fields as TL_InputMediaBroadcaster plus post_id, is_paid and is_video.
     */
    public static class TL_InputMediaPost extends TLRPC.InputMedia {
        public static final int constructor = 0x2e79e14c;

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

    public static class TL_oauth_request extends TLObject {
        public static final int constructor = 0x750b74d2;

        public String client_id;
        /**
         * The scope list starts empty, so a request built without adding scopes sends an empty
         * list.
         */
        public ArrayList<String> scope = new ArrayList<>();
    }

    public static class Tag extends TagField {
        public static final int constructor = 0x17b38010;
    }

    public static class TagBase extends TLObject {
        public static final int constructor = 0x7029e6dc;
    }

    /** A tag (or a subject of tags): its code, name and picture. */
    public static class TagEntry extends TagBase {
        public static final int constructor = 0x1e41cf59;

        public int code;
        public String name;
        public TLRPC.Photo profilePhoto;
    }

    /**
     * Adds no fields. Tag extends it, so it sits between TagEntry and Tag with only its own
     * constructor id.
     */
    public static class TagField extends TagEntry {
        public static final int constructor = 0x6e951771;
    }

    /**
     * Adds no fields, so a TagItem, unlike a TagEntry, has no code, name or photo.
     */
    public static class TagItem extends TagBase {
        public static final int constructor = 0x2f863da3;
    }

}
