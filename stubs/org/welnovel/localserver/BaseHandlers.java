/*
 * Part of the in-process replacement for the messenger's server (see LocalServer).
 */
package org.welnovel.localserver;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;

/**
 * The requests the base screens need: sign-in (code, sign-up, password), the current user, users
 * and chats by id, dialogs and history, sending a message, contacts, the profile, and the premium
 * status. Each reply is computed from the server state; each refusal is the error a real server
 * gives.
 */
public final class BaseHandlers {

    static final int CODE_LENGTH = 5;
    static final int CODE_LIFETIME = 300;
    static final int CODE_ATTEMPTS = 5;

    private BaseHandlers() {
    }

    /** Codes of the generic request that the app's controllers send for dialogs and contacts. */
    public static final long API_DIALOGS = 124;
    public static final long API_CONTACTS = 301;

    public static void register(LocalServer server) {
        server.registerApi(API_DIALOGS, BaseHandlers::apiDialogs);
        server.registerApi(API_CONTACTS, BaseHandlers::apiContacts);

        server.registerUnauthorized(TLRPC.TL_auth_sendCode.class, BaseHandlers::sendCode);
        server.registerUnauthorized(TLRPC.TL_auth_signIn.class, BaseHandlers::signIn);
        // The app's sign-in screen sends the code as "captcha" in TL_auth_signInWithCaptcha.
        server.registerUnauthorized(TLRPC2.TL_auth_signInWithCaptcha.class, (call, req) -> {
            TLRPC.TL_auth_signIn signIn = new TLRPC.TL_auth_signIn();
            signIn.phone_number = req.phone_number;
            signIn.phone_code_hash = req.captcha_hash;
            signIn.phone_code = req.captcha;
            return signIn(call, signIn);
        });
        server.registerUnauthorized(TLRPC.TL_auth_signUp.class, BaseHandlers::signUp);
        server.registerUnauthorized(TLRPC.TL_auth_checkPassword.class, BaseHandlers::checkPassword);
        server.registerUnauthorized(TLRPC.TL_auth_loginWithPassword.class, BaseHandlers::loginWithPassword);
        server.register(TLRPC.TL_auth_logOut.class, BaseHandlers::logOut);

        server.register(TLRPC.GetAuthorizations.class, BaseHandlers::getAuthorizations);
        server.register(TLRPC.SetAuthorizationTtl.class, BaseHandlers::setAuthorizationTtl);
        server.register(TLRPC2.AuthorizationRequest.class, BaseHandlers::terminateSession);

        server.register(TLRPC.TL_users_getUsers.class, BaseHandlers::getUsers);
        server.register(TLRPC.TL_users_getFullUser.class, BaseHandlers::getFullUser);
        server.register(TLRPC.UpdateProfileRequest.class, BaseHandlers::updateProfile);
        server.register(TLRPC.TL_account_getPassword.class, BaseHandlers::getPassword);
        server.register(TLRPC.TL_account_updatePasswordSettings.class, BaseHandlers::updatePassword);
        server.register(TLRPC.TL_help_getPremiumStatus.class, BaseHandlers::premiumStatus);

        server.register(TLRPC.TL_messages_getChats.class, BaseHandlers::getChats);
        server.register(TLRPC.TL_messages_getFullChat.class, BaseHandlers::getFullChat);
        server.register(TLRPC.TL_messages_createChat.class, BaseHandlers::createChat);
        server.register(TLRPC.TL_messages_addChatUser.class, BaseHandlers::addChatUser);
        server.register(TLRPC.TL_messages_deleteChatUser.class, BaseHandlers::deleteChatUser);

        server.register(TLRPC.TL_messages_getDialogs.class, BaseHandlers::getDialogs);
        server.register(TLRPC.TL_messages_getHistory.class, (call, req) -> history(call, req.peer, req.offset_id, 0, req.limit));
        server.register(TLRPC.GetHistory.class, (call, req) -> history(call, req.peer, 0, req.add_offset, req.limit));
        server.register(TLRPC.GetHistoryRequest.class, BaseHandlers::chatsWithUser);
        server.register(TLRPC.TL_messages_sendMessage.class, BaseHandlers::sendMessage);

        server.register(TLRPC.TL_contacts_getContacts.class, BaseHandlers::getContacts);
        server.register(TLRPC.TL_contacts_addContact.class, BaseHandlers::addContact);
        server.register(TLRPC.TL_contacts_deleteContacts.class, BaseHandlers::deleteContacts);
        server.register(TLRPC.TL_contacts_search.class, BaseHandlers::searchContacts);
    }

    // ---- sign-in ----

    static String normalizePhone(String phone) {
        if (phone == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : phone.toCharArray()) {
            if (c >= '0' && c <= '9') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static TLObject sendCode(Call call, TLRPC.TL_auth_sendCode req) {
        String phone = normalizePhone(req.phone_number);
        if (phone.length() < 5 || phone.length() > 15) {
            return Call.error(400, "PHONE_NUMBER_INVALID");
        }
        if (!TextUtils.isEmpty(req.captcha_token)) {
            // The slider captcha that this request answers: the piece's place must match the puzzle's hole.
            JsonObject answer = new JsonObject();
            answer.addProperty("captcha", req.captcha_token);
            try {
                answer.addProperty("input", JsonParser.parseString(req.captcha_answer).getAsJsonObject().get("x").getAsString());
            } catch (RuntimeException e) {
                answer.addProperty("input", "");
            }
            TLObject refused = LoginCaptcha.check(call, answer);
            if (refused != null) {
                return refused;
            }
        }
        ServerState state = call.state;
        // A new code replaces any code still pending for the number.
        state.codes.values().removeIf(c -> c.phone.equals(phone));
        ServerState.PendingCode code = new ServerState.PendingCode();
        code.phone = phone;
        code.hash = Long.toHexString(state.randomLong());
        code.code = state.randomCode(CODE_LENGTH);
        code.expires = state.now() + CODE_LIFETIME;
        state.codes.put(code.hash, code);
        LoginSmsGateway.send(code);
        TLRPC.TL_auth_sentCode sent = new TLRPC.TL_auth_sentCode();
        sent.phone_code_hash = code.hash;
        sent.timeout = 60;
        sent.type = CODE_LENGTH;
        return sent;
    }

    /** The pending code the request names, or the error why it can't be used. */
    private static Object pendingCode(Call call, String phoneNumber, String hash) {
        if (TextUtils.isEmpty(hash)) {
            return Call.error(400, "PHONE_CODE_HASH_EMPTY");
        }
        ServerState.PendingCode code = call.state.codes.get(hash);
        if (code == null || !code.phone.equals(normalizePhone(phoneNumber))) {
            return Call.error(400, "PHONE_CODE_EXPIRED");
        }
        if (call.state.now() > code.expires || code.attempts >= CODE_ATTEMPTS) {
            call.state.codes.remove(hash);
            return Call.error(400, "PHONE_CODE_EXPIRED");
        }
        return code;
    }

    private static TLObject signIn(Call call, TLRPC.TL_auth_signIn req) {
        Object found = pendingCode(call, req.phone_number, req.phone_code_hash);
        if (found instanceof TLRPC.RpcError) {
            return (TLRPC.RpcError) found;
        }
        ServerState.PendingCode code = (ServerState.PendingCode) found;
        if (TextUtils.isEmpty(req.phone_code)) {
            return Call.error(400, "PHONE_CODE_EMPTY");
        }
        if (!code.code.equals(req.phone_code.trim())) {
            code.attempts++;
            return Call.error(400, "PHONE_CODE_INVALID");
        }
        Integer userId = call.state.usersByPhone.get(code.phone);
        if (userId == null) {
            // The code stays valid for sign-up.
            code.attempts = -1;
            return Call.error(400, "PHONE_NUMBER_UNOCCUPIED");
        }
        call.state.codes.remove(code.hash);
        ServerState.UserRecord user = call.state.users.get(userId);
        if (!TextUtils.isEmpty(user.password)) {
            call.session.userId = 0;
            call.session.pendingPasswordUserId = user.id;
            return Call.error(401, "SESSION_PASSWORD_NEEDED");
        }
        return authorize(call, user);
    }


    private static TLObject signUp(Call call, TLRPC.TL_auth_signUp req) {
        Object found = pendingCode(call, req.phone_number, req.phone_code_hash);
        if (found instanceof TLRPC.RpcError) {
            return (TLRPC.RpcError) found;
        }
        ServerState.PendingCode code = (ServerState.PendingCode) found;
        // Sign-up follows a sign-in that proved the code (it marks the code with -1 attempts).
        if (code.attempts != -1) {
            return Call.error(400, "PHONE_CODE_INVALID");
        }
        if (call.state.usersByPhone.containsKey(code.phone)) {
            return Call.error(400, "PHONE_NUMBER_OCCUPIED");
        }
        String first = req.first_name != null ? req.first_name.trim() : "";
        if (first.isEmpty() || first.length() > 64) {
            return Call.error(400, "FIRSTNAME_INVALID");
        }
        String last = req.last_name != null ? req.last_name.trim() : "";
        if (last.length() > 64) {
            return Call.error(400, "LASTNAME_INVALID");
        }
        call.state.codes.remove(code.hash);
        ServerState.UserRecord user = call.state.addUser(code.phone, first, last);
        return authorize(call, user);
    }

    private static TLObject checkPassword(Call call, TLRPC.TL_auth_checkPassword req) {
        int userId = call.session.pendingPasswordUserId;
        if (userId == 0) {
            return Call.error(400, "PASSWORD_HASH_INVALID");
        }
        ServerState.UserRecord user = call.state.users.get(userId);
        if (user == null || req.password == null || !req.password.equals(user.password)) {
            return Call.error(400, "PASSWORD_HASH_INVALID");
        }
        call.session.pendingPasswordUserId = 0;
        return authorize(call, user);
    }

    static final int LOGIN_ATTEMPTS_BEFORE_CAPTCHA = 3;

    /** Login type 1 names the account by phone number; any other type by username. */
    private static TLObject loginWithPassword(Call call, TLRPC.TL_auth_loginWithPassword req) {
        String name = req.account != null ? req.account.trim() : "";
        if (name.isEmpty()) {
            return Call.error(400, "USERNAME_INVALID");
        }
        String key = name.toLowerCase(Locale.ROOT);
        Integer failed = call.state.failedLogins.get(key);
        if (failed != null && failed >= LOGIN_ATTEMPTS_BEFORE_CAPTCHA) {
            TLObject check = LoginCaptcha.checkImage(call, req.captcha_token, req.captcha_answer);
            if (check != null) {
                return check;
            }
        }
        ServerState.UserRecord user = null;
        if (req.login_type == 1) {
            Integer id = call.state.usersByPhone.get(normalizePhone(name));
            user = id != null ? call.state.users.get(id) : null;
        } else {
            for (ServerState.UserRecord u : call.state.users.values()) {
                if (u.username != null && u.username.equalsIgnoreCase(name)) {
                    user = u;
                    break;
                }
            }
        }
        if (user == null || req.password == null || !AccountHandlers.hasLoginPassword(user)
                || !AccountHandlers.passwordMatches(user, org.welnovel.messenger.Utilities.bytesToHex(passwordHash(req.password)))) {
            call.state.failedLogins.put(key, failed != null ? failed + 1 : 1);
            return Call.error(400, user == null ? "USERNAME_NOT_OCCUPIED" : "PASSWORD_HASH_INVALID");
        }
        call.state.failedLogins.remove(key);
        return authorize(call, user);
    }

    static TLObject authorize(Call call, ServerState.UserRecord user) {
        call.session.userId = user.id;
        call.session.signedIn = call.state.now();
        call.session.lastActive = call.state.now();
        call.session.signature = Long.toHexString(call.state.randomLong()) + Long.toHexString(call.state.randomLong());
        user.lastSeen = call.state.now();
        TLRPC.TL_auth_authorization auth = new TLRPC.TL_auth_authorization();
        auth.user = call.state.toUser(user, user.id);
        return auth;
    }

    private static TLObject logOut(Call call, TLRPC.TL_auth_logOut req) {
        call.session.userId = 0;
        call.session.signature = null;
        return new TLRPC.TL_boolTrue();
    }

    // ---- sessions ----

    private static TLObject getAuthorizations(Call call, TLRPC.GetAuthorizations req) {
        TLRPC.Authorizations res = new TLRPC.Authorizations();
        res.authorization_ttl_days = call.me().authorizationTtlDays;
        for (ServerState.Session s : call.state.sessions.values()) {
            if (s.userId != call.userId()) {
                continue;
            }
            TLRPC.Authorization a = new TLRPC.Authorization();
            a.hash = s.authKeyId;
            a.flags = s == call.session ? 1 : 0;
            // A session that has not signed in or sent a request since counts from when it was opened.
            a.date_created = s.signedIn != 0 ? s.signedIn : s.created;
            a.date_active = s.lastActive != 0 ? s.lastActive : a.date_created;
            a.device_model = "Android";
            a.platform = "android";
            a.app_name = "messenger";
            a.ip = "";
            a.country = "";
            res.authorizations.add(a);
        }
        return res;
    }

    private static TLObject setAuthorizationTtl(Call call, TLRPC.SetAuthorizationTtl req) {
        if (req.authorization_ttl_days < 1 || req.authorization_ttl_days > 730) {
            return Call.error(400, "TTL_DAYS_INVALID");
        }
        call.me().authorizationTtlDays = req.authorization_ttl_days;
        return new TLRPC.Updates();
    }

    /** SHA-256 of the password's UTF-8 bytes: what a password check sends instead of the password. */
    static byte[] passwordHash(String password) {
        try {
            return java.security.MessageDigest.getInstance("SHA-256").digest(password.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Ends another session of the user (hash 0: all others). The server asks for proof first
     * (VERIFY_NEED) and takes the password, or a phone code sent to the user's number.
     */
    private static TLObject terminateSession(Call call, TLRPC2.AuthorizationRequest req) {
        if ((req.flags & 1) == 0 || req.verify == null) {
            return Call.error(400, "VERIFY_NEED");
        }
        ServerState.UserRecord me = call.me();
        if (req.verify instanceof TLRPC2.VerifyPassword) {
            byte[] hash = ((TLRPC2.VerifyPassword) req.verify).password_hash;
            if (TextUtils.isEmpty(me.password) || hash == null || !java.util.Arrays.equals(hash, passwordHash(me.password))) {
                return Call.error(400, "PASSWORD_HASH_INVALID");
            }
        } else if (req.verify instanceof TLRPC2.VerifyPhone) {
            TLRPC2.VerifyPhone phone = (TLRPC2.VerifyPhone) req.verify;
            Object found = pendingCode(call, me.phone, phone.phone_code_hash);
            if (found instanceof TLRPC.RpcError) {
                return (TLRPC.RpcError) found;
            }
            ServerState.PendingCode code = (ServerState.PendingCode) found;
            if (phone.phone_code == null || !code.code.equals(phone.phone_code.trim())) {
                code.attempts++;
                return Call.error(400, "PHONE_CODE_INVALID");
            }
            call.state.codes.remove(code.hash);
        } else {
            return Call.error(400, "VERIFY_METHOD_INVALID");
        }
        boolean found = false;
        for (ServerState.Session s : call.state.sessions.values()) {
            if (s != call.session && s.userId == me.id && (req.hash == 0 || s.authKeyId == req.hash)) {
                s.userId = 0;
                s.signature = null;
                found = true;
            }
        }
        if (!found && req.hash != 0) {
            return Call.error(400, "HASH_INVALID");
        }
        return new TLRPC.TL_boolTrue();
    }

    // ---- users ----

    /** The user an InputUser names, or null when it names none or its access hash is wrong. */
    static ServerState.UserRecord resolveUser(Call call, TLRPC.InputUser input) {
        if (input == null || input instanceof TLRPC.TL_inputUserEmpty) {
            return null;
        }
        if (input instanceof TLRPC.InputUserSelf) {
            return call.me();
        }
        ServerState.UserRecord u = call.state.users.get(input.user_id);
        if (u == null || (input.access_hash != 0 && input.access_hash != u.accessHash)) {
            return null;
        }
        return u;
    }

    private static TLObject getUsers(Call call, TLRPC.TL_users_getUsers req) {
        TLRPC.Vector vector = new TLRPC.Vector();
        for (TLRPC.InputUser input : req.id) {
            ServerState.UserRecord u = resolveUser(call, input);
            if (u == null) {
                return Call.error(400, "USER_ID_INVALID");
            }
            vector.objects.add(call.state.toUser(u, call.userId()));
        }
        return vector;
    }

    private static TLObject getFullUser(Call call, TLRPC.TL_users_getFullUser req) {
        ServerState.UserRecord u = resolveUser(call, req.id);
        if (u == null) {
            return Call.error(400, "USER_ID_INVALID");
        }
        if (u.id == call.userId()) {
            return SettingsHandlers.selfUserData(call, u);
        }
        TLRPC.UserFull full = call.state.toUserFull(u, call.userId());
        full.ttl_period = ProfileSettingHandlers.ttlOf(call, u.id);
        if (!call.state.isContact(call.userId(), u.id)) {
            return full;
        }
        // A contact comes with the name the viewer knows him by (the profile settings' nickname row).
        TLRPC2.UserData data = new TLRPC2.UserData();
        data.user_full = full;
        data.userNameInfo = new TLRPC2.UserNameInfo();
        data.userNameInfo.first_name = u.firstName;
        data.userNameInfo.last_name = u.lastName;
        return data;
    }

    private static TLObject updateProfile(Call call, TLRPC.UpdateProfileRequest req) {
        ServerState.UserRecord me = call.me();
        String first = req.first_name != null ? req.first_name.trim() : me.firstName;
        if (first.isEmpty() || first.length() > 64) {
            return Call.error(400, "FIRSTNAME_INVALID");
        }
        if (req.about != null && req.about.length() > 70) {
            return Call.error(400, "ABOUT_TOO_LONG");
        }
        me.firstName = first;
        if (req.last_name != null) {
            me.lastName = req.last_name.trim();
        }
        if (req.about != null) {
            me.about = req.about;
        }
        return call.state.toUser(me, me.id);
    }

    private static TLObject getPassword(Call call, TLRPC.TL_account_getPassword req) {
        ServerState.UserRecord me = call.me();
        if (TextUtils.isEmpty(me.password)) {
            return new TLRPC.TL_account_noPassword();
        }
        TLRPC.TL_account_password password = new TLRPC.TL_account_password();
        password.has_password = true;
        password.hint = me.passwordHint;
        return password;
    }

    private static TLObject updatePassword(Call call, TLRPC.TL_account_updatePasswordSettings req) {
        ServerState.UserRecord me = call.me();
        String current = req.current_password != null ? req.current_password : "";
        String stored = me.password != null ? me.password : "";
        if (!current.equals(stored)) {
            return Call.error(400, "PASSWORD_HASH_INVALID");
        }
        if (req.new_password != null && req.new_password.equals(req.hint) && !req.new_password.isEmpty()) {
            return Call.error(400, "PASSWORD_HINT_INVALID");
        }
        me.password = TextUtils.isEmpty(req.new_password) ? null : req.new_password;
        me.passwordHint = me.password != null ? req.hint : null;
        return new TLRPC.TL_boolTrue();
    }

    /** Premium is paid only when a purchase set it; the server says so, whatever the client thinks. */
    private static TLObject premiumStatus(Call call, TLRPC.TL_help_getPremiumStatus req) {
        ServerState.UserRecord me = call.me();
        TLRPC.TL_help_premiumStatus status = new TLRPC.TL_help_premiumStatus();
        boolean active = me.premium && (me.premiumExpires == 0 || me.premiumExpires > call.state.now());
        status.premium = active;
        status.paid = active;
        status.expires = active ? me.premiumExpires : 0;
        return status;
    }

    // ---- chats ----

    private static TLObject getChats(Call call, TLRPC.TL_messages_getChats req) {
        TLRPC.TL_messages_chats res = new TLRPC.TL_messages_chats();
        for (Integer id : req.id) {
            ServerState.ChatRecord c = id != null ? call.state.chats.get(id) : null;
            if (c == null) {
                return Call.error(400, "CHAT_ID_INVALID");
            }
            res.chats.add(call.state.toChat(c, call.userId()));
        }
        return res;
    }

    private static TLObject getFullChat(Call call, TLRPC.TL_messages_getFullChat req) {
        ServerState.ChatRecord c = call.state.chats.get(req.chat_id);
        if (c == null) {
            return Call.error(400, "CHAT_ID_INVALID");
        }
        if (!c.members.containsKey(call.userId())) {
            return Call.error(400, "CHANNEL_PRIVATE");
        }
        TLRPC.ChatFull full = c.megagroup ? new TLRPC.TL_channelFull() : new TLRPC.ChatFullLegacy();
        full.id = c.id;
        full.about = c.about;
        full.tagCodes.addAll(c.tagCodes);
        // a copy: the client changes its own
        com.google.gson.Gson gson = new com.google.gson.Gson();
        full.defaultBannedRight = gson.fromJson(gson.toJson(c.defaultRights), TLRPC.ChatBannedRights.class);
        full.participants_count = c.members.size();
        full.hidden_prehistory = c.hiddenPrehistory;
        full.slowModeSeconds = c.slowModeSeconds;
        ContactHandlers.Position place = ContactHandlers.of(call.state).groupPlaces.get(c.id);
        if (place != null) {
            full.geoPoint = new TLRPC2.ChannelLocation();
            full.geoPoint.lat = place.latitude;
            full.geoPoint._long = place.longitude;
            full.geoPoint.name = place.name;
            full.geoPoint.address = place.address;
        }
        full.admins_count = (int) c.members.values().stream().filter(m -> m.creator || m.adminRights != null).count();
        TLRPC.ChatParticipantsBase participants = new TLRPC.ChatParticipantsList();
        participants.chat_id = c.id;
        TLRPC.TL_messages_chatFull res = new TLRPC.TL_messages_chatFull();
        for (ServerState.ChatMember m : c.members.values()) {
            TLRPC.ChatParticipant p = m.creator ? new TLRPC.ChannelCreator() : new TLRPC.ChatMemberRegular();
            p.user_id = m.userId;
            p.inviter_id = m.inviterId;
            p.date = m.date;
            p.banned_rights = m.bannedRights;
            participants.participants.add(p);
            res.users.add(call.state.toUser(call.state.users.get(m.userId), call.userId()));
        }
        full.participants = participants;
        res.full_chat = full;
        res.chats.add(call.state.toChat(c, call.userId()));
        return res;
    }

    private static TLObject createChat(Call call, TLRPC.TL_messages_createChat req) {
        String title = req.title != null ? req.title.trim() : "";
        if (title.isEmpty()) {
            return Call.error(400, "CHAT_TITLE_EMPTY");
        }
        ArrayList<Integer> ids = new ArrayList<>();
        for (TLRPC.InputUser input : req.users) {
            ServerState.UserRecord u = resolveUser(call, input);
            if (u == null) {
                return Call.error(400, "USER_ID_INVALID");
            }
            ids.add(u.id);
        }
        if (ids.isEmpty()) {
            return Call.error(400, "USERS_TOO_FEW");
        }
        ServerState.ChatRecord c = call.state.addChat(call.userId(), title, ids);
        c.megagroup = req.megagroup;
        ContactHandlers.placeGroup(call.state, c.id, req.geo_point);
        return chatUpdates(call, c);
    }

    private static TLObject addChatUser(Call call, TLRPC.TL_messages_addChatUser req) {
        ServerState.ChatRecord c = call.state.chats.get(req.chat_id);
        if (c == null) {
            return Call.error(400, "CHAT_ID_INVALID");
        }
        if (!c.members.containsKey(call.userId())) {
            return Call.error(403, "CHAT_WRITE_FORBIDDEN");
        }
        ServerState.UserRecord u = resolveUser(call, req.user_id);
        if (u == null) {
            return Call.error(400, "USER_ID_INVALID");
        }
        if (c.members.containsKey(u.id)) {
            return Call.error(400, "USER_ALREADY_PARTICIPANT");
        }
        ServerState.ChatMember added = call.state.addMember(c, u.id, call.userId());
        // The history he gets: none, all, the last days, or since the chosen date.
        if (req.pre_history_day == -1) {
            added.historyFrom = added.date;
        } else if (req.pre_history_day == -2) {
            added.historyFrom = (int) (req.pre_history_date / 1000);
        } else if (req.pre_history_day > 0) {
            added.historyFrom = added.date - req.pre_history_day * 86400;
        }
        c.kicked.remove(u.id);
        return chatUpdates(call, c);
    }

    private static TLObject deleteChatUser(Call call, TLRPC.TL_messages_deleteChatUser req) {
        ServerState.ChatRecord c = call.state.chats.get(req.chat_id);
        if (c == null) {
            return Call.error(400, "CHAT_ID_INVALID");
        }
        ServerState.UserRecord u = resolveUser(call, req.user_id);
        if (u == null) {
            return Call.error(400, "USER_ID_INVALID");
        }
        ServerState.ChatMember member = c.members.get(u.id);
        if (member == null) {
            return Call.error(400, "USER_NOT_PARTICIPANT");
        }
        // Anyone may leave; removing someone else takes the creator, the one who invited him or
        // an admin with the right to ban (who can't remove the creator).
        if (u.id != call.userId() && c.creatorId != call.userId() && member.inviterId != call.userId()
                && !(GroupHandlers.canBan(c, call.userId()) && u.id != c.creatorId)) {
            return Call.error(403, "CHAT_ADMIN_REQUIRED");
        }
        c.members.remove(u.id);
        if (u.id != call.userId()) {
            c.kicked.add(u.id);
        }
        return chatUpdates(call, c);
    }

    private static TLRPC.Updates chatUpdates(Call call, ServerState.ChatRecord c) {
        TLRPC.TL_updates updates = new TLRPC.TL_updates();
        updates.date = call.state.now();
        updates.chats.add(call.state.toChat(c, call.userId()));
        for (int id : c.members.keySet()) {
            updates.users.add(call.state.toUser(call.state.users.get(id), call.userId()));
        }
        return updates;
    }

    // ---- dialogs and messages ----

    private static TLObject getDialogs(Call call, TLRPC.TL_messages_getDialogs req) {
        ServerState state = call.state;
        int me = call.userId();
        HashMap<Long, ServerState.MessageRecord> top = new HashMap<>();
        HashMap<Long, Integer> unread = new HashMap<>();
        for (ServerState.MessageRecord m : state.messages) {
            if (!state.sees(m, me)) {
                continue;
            }
            long did = state.dialogIdOf(m, me);
            if (m.id <= MainpartHandlers.deletedUpTo(state, me, did)) {
                continue;
            }
            top.put(did, m);
            if (m.fromId != me && !m.readBy.contains(me)) {
                unread.merge(did, 1, Integer::sum);
            }
        }
        ArrayList<TLRPC.Dialog2> dialogs = new ArrayList<>();
        LinkedHashSet<Long> pinned = state.pinned.containsKey(me) ? state.pinned.get(me) : new LinkedHashSet<>();
        for (ServerState.ChatRecord c : state.chats.values()) {
            if (c.members.containsKey(me) && !top.containsKey((long) -c.id)) {
                dialogs.add(dialog(-c.id, 0, c.date, 0, pinned.contains((long) -c.id)));
            }
        }
        for (java.util.Map.Entry<Long, ServerState.MessageRecord> e : top.entrySet()) {
            long did = e.getKey();
            Integer count = unread.get(did);
            dialogs.add(MainpartHandlers.withDialogState(state, me, dialog(did, e.getValue().id, e.getValue().date, count != null ? count : 0, pinned.contains(did))));
        }
        Collections.sort(dialogs, (a, b) -> {
            if (a.pinned != b.pinned) {
                return a.pinned ? -1 : 1;
            }
            if (a.last_message_date != b.last_message_date) {
                return Integer.compare(b.last_message_date, a.last_message_date);
            }
            return Long.compare(b.id, a.id);
        });
        TLRPC.TL_messages_dialogs res = new TLRPC.TL_messages_dialogs();
        res.count = dialogs.size();
        int limit = req.limit > 0 ? req.limit : 100;
        LinkedHashSet<Integer> userIds = new LinkedHashSet<>();
        LinkedHashSet<Integer> chatIds = new LinkedHashSet<>();
        userIds.add(me);
        for (TLRPC.Dialog2 d : dialogs) {
            if (req.offset_date > 0 && d.last_message_date >= req.offset_date && !d.pinned) {
                continue;
            }
            if (res.dialogs.size() >= limit) {
                break;
            }
            res.dialogs.add(d);
            ServerState.MessageRecord m = top.get(d.id);
            if (m != null) {
                res.messages.add(state.toMessage(m, me));
                userIds.add(m.fromId);
            }
            if (d.id > 0) {
                userIds.add((int) d.id);
            } else {
                chatIds.add((int) -d.id);
            }
        }
        for (int id : userIds) {
            ServerState.UserRecord u = state.users.get(id);
            if (u != null) {
                res.users.add(state.toUser(u, me));
            }
        }
        for (int id : chatIds) {
            res.chats.add(state.toChat(state.chats.get(id), me));
        }
        return res;
    }

    private static TLRPC.Dialog2 dialog(long did, int topMessage, int date, int unreadCount, boolean pinned) {
        TLRPC.TL_dialog d = new TLRPC.TL_dialog();
        d.id = did;
        if (did > 0) {
            TLRPC.TL_peerUser peer = new TLRPC.TL_peerUser();
            peer.user_id = (int) did;
            d.peer = peer;
        } else {
            TLRPC.TL_peerChat peer = new TLRPC.TL_peerChat();
            peer.chat_id = (int) -did;
            d.peer = peer;
        }
        d.top_message = topMessage;
        d.last_message_date = date;
        d.unread_count = unreadCount;
        d.pinned = pinned;
        d.notify_settings = new TLRPC.PeerNotifySettings();
        return d;
    }

    /** The dialog id an InputPeer names for the caller, or 0 when it names none he can see. */
    private static long resolvePeer(Call call, TLRPC.InputPeer peer) {
        if (peer == null || peer instanceof TLRPC.TL_inputPeerEmpty) {
            return 0;
        }
        if (peer instanceof TLRPC.TL_inputPeerSelf || peer instanceof TLRPC.InputPeerSelf || peer instanceof TLRPC.InputUserSelf) {
            return call.userId();
        }
        if (peer.chat_id != 0 || peer.channel_id != 0) {
            int chatId = peer.chat_id != 0 ? peer.chat_id : peer.channel_id;
            ServerState.ChatRecord c = call.state.chats.get(chatId);
            return c != null && c.members.containsKey(call.userId()) ? -chatId : 0;
        }
        ServerState.UserRecord u = call.state.users.get(peer.user_id);
        if (u == null || (peer.access_hash != 0 && peer.access_hash != u.accessHash)) {
            return 0;
        }
        return u.id;
    }

    private static TLObject history(Call call, TLRPC.InputPeer peer, int offsetId, int addOffset, int limit) {
        long did = resolvePeer(call, peer);
        if (did == 0) {
            return Call.error(400, "PEER_ID_INVALID");
        }
        return historyOf(call, did, offsetId, addOffset, limit);
    }

    /** The chats that the user (a bot whose profile adds it to groups) shares with me: the group picker leaves them out. */
    private static TLObject chatsWithUser(Call call, TLRPC.GetHistoryRequest req) {
        ServerState.UserRecord u = resolveUser(call, req.user_id);
        if (u == null) {
            return Call.error(400, "USER_ID_INVALID");
        }
        TLRPC.ChatListResponse res = new TLRPC.ChatListResponse();
        for (ServerState.ChatRecord c : call.state.chats.values()) {
            if (c.members.containsKey(call.userId()) && c.members.containsKey(u.id)) {
                res.chats.add(call.state.toChat(c, call.userId()));
            }
        }
        return res;
    }

    /** Newest first, older than offsetId when it is set, skipping addOffset, at most limit. */
    private static TLObject historyOf(Call call, long did, int offsetId, int addOffset, int limit) {
        ServerState state = call.state;
        int me = call.userId();
        ArrayList<ServerState.MessageRecord> all = new ArrayList<>();
        for (ServerState.MessageRecord m : state.messages) {
            if (state.sees(m, me) && state.dialogIdOf(m, me) == did && (offsetId <= 0 || m.id < offsetId)) {
                all.add(m);
            }
        }
        Collections.reverse(all);
        TLRPC.Messages res = new TLRPC.Messages();
        res.count = all.size();
        int max = limit > 0 ? limit : 100;
        LinkedHashSet<Integer> userIds = new LinkedHashSet<>();
        for (int i = Math.max(addOffset, 0); i < all.size() && res.messages.size() < max; i++) {
            ServerState.MessageRecord m = all.get(i);
            res.messages.add(state.toMessage(m, me));
            userIds.add(m.fromId);
            m.readBy.add(me);
        }
        for (int id : userIds) {
            res.users.add(state.toUser(state.users.get(id), me));
        }
        if (did < 0) {
            res.chats.add(state.toChat(state.chats.get((int) -did), me));
        } else if (!userIds.contains((int) did)) {
            res.users.add(state.toUser(state.users.get((int) did), me));
        }
        return res;
    }

    private static TLObject sendMessage(Call call, TLRPC.TL_messages_sendMessage req) {
        String text = req.message != null ? req.message.trim() : "";
        if (text.isEmpty()) {
            return Call.error(400, "MESSAGE_EMPTY");
        }
        if (text.length() > 4096) {
            return Call.error(400, "MESSAGE_TOO_LONG");
        }
        if (req.peer != null && (req.peer.chat_id != 0 || req.peer.channel_id != 0)) {
            int chatId = req.peer.chat_id != 0 ? req.peer.chat_id : req.peer.channel_id;
            ServerState.ChatRecord c = call.state.chats.get(chatId);
            if (c == null) {
                return Call.error(400, "PEER_ID_INVALID");
            }
            if (!c.members.containsKey(call.userId())) {
                return Call.error(403, "CHAT_WRITE_FORBIDDEN");
            }
            ServerState.ChatMember member = c.members.get(call.userId());
            if ((c.defaultRights.send_messages || member.bannedRights != null && member.bannedRights.send_messages)
                    && !member.creator && member.adminRights == null) {
                return Call.error(403, "CHAT_SEND_FORBIDDEN");
            }
            // slow mode: a plain member's next message waits its seconds after his last one
            if (c.slowModeSeconds > 0 && !member.creator && member.adminRights == null) {
                for (ServerState.MessageRecord m : call.state.messages) {
                    int waited = call.state.now() - m.date;
                    if (m.toChatId == c.id && m.fromId == call.userId() && waited < c.slowModeSeconds) {
                        return Call.error(420, "SLOWMODE_WAIT_" + (c.slowModeSeconds - waited));
                    }
                }
            }
        }
        long did = resolvePeer(call, req.peer);
        if (did == 0) {
            return Call.error(400, "PEER_ID_INVALID");
        }
        if (did > 0 && ProfileSettingHandlers.blocks(call.state, (int) did, call.userId())) {
            return Call.error(403, "USER_IS_BLOCKED");
        }
        // A resent request (same random id) does not make a second message.
        for (ServerState.MessageRecord m : call.state.messages) {
            if (req.random_id != 0 && m.randomId == req.random_id && m.fromId == call.userId()) {
                return Call.error(400, "RANDOM_ID_DUPLICATE");
            }
        }
        ServerState.MessageRecord m = did > 0
                ? call.state.addMessage(call.userId(), (int) did, 0, text, req.random_id)
                : call.state.addMessage(call.userId(), 0, (int) -did, text, req.random_id);
        TLRPC.TL_updates updates = new TLRPC.TL_updates();
        updates.date = m.date;
        TLRPC.TL_updateNewMessage update = new TLRPC.TL_updateNewMessage();
        update.message = call.state.toMessage(m, call.userId());
        update.pts = m.id;
        updates.updates.add(update);
        updates.users.add(call.state.toUser(call.me(), call.userId()));
        if (did > 0 && did != call.userId()) {
            updates.users.add(call.state.toUser(call.state.users.get((int) did), call.userId()));
        } else if (did < 0) {
            updates.chats.add(call.state.toChat(call.state.chats.get((int) -did), call.userId()));
        }
        return updates;
    }

    private static int intArg(com.google.gson.JsonObject args, String name, int def) {
        try {
            return args.has(name) && !args.get(name).isJsonNull() ? args.get(name).getAsInt() : def;
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** Each dialog (unread count, pin) with its last message, newest dialog first, from offset, at most limit. */
    private static TLObject apiDialogs(Call call, com.google.gson.JsonObject args) {
        int offset = Math.max(intArg(args, "offset", 0), 0);
        int limit = intArg(args, "limit", 100);
        if (limit <= 0) {
            limit = 100;
        }
        TLRPC.TL_messages_getDialogs all = new TLRPC.TL_messages_getDialogs();
        all.limit = Integer.MAX_VALUE;
        TLRPC.TL_messages_dialogs dialogs = (TLRPC.TL_messages_dialogs) getDialogs(call, all);
        TLRPC.TL_messages_dialogs res = new TLRPC.TL_messages_dialogs();
        LinkedHashSet<Integer> userIds = new LinkedHashSet<>();
        LinkedHashSet<Integer> chatIds = new LinkedHashSet<>();
        int folderId = intArg(args, "folder_id", 0);
        int index = 0;
        for (TLRPC.Message m : dialogs.messages) {
            TLRPC.Dialog2 dialog = null;
            for (TLRPC.Dialog2 d : dialogs.dialogs) {
                if (d.id == m.dialog_id) {
                    dialog = d;
                }
            }
            if (dialog == null || dialog.folder_id != folderId) {
                continue;
            }
            if (index++ < offset) {
                continue;
            }
            if (res.messages.size() >= limit) {
                break;
            }
            res.messages.add(m);
            res.dialogs.add(dialog);
            userIds.add(m.from_id);
            if (m.dialog_id > 0) {
                userIds.add((int) m.dialog_id);
            } else {
                chatIds.add((int) -m.dialog_id);
            }
        }
        res.count = dialogs.messages.size();
        for (TLRPC.User u : dialogs.users) {
            if (userIds.contains(u.id) || u.self) {
                res.users.add(u);
            }
        }
        for (TLRPC.Chat c : dialogs.chats) {
            if (chatIds.contains(c.id)) {
                res.chats.add(c);
            }
        }
        return res;
    }

    /** The caller's contacts, as users. */
    private static TLObject apiContacts(Call call, com.google.gson.JsonObject args) {
        TLRPC.UsersAndChats res = new TLRPC.UsersAndChats();
        for (int id : call.state.contactsOf(call.userId())) {
            ServerState.UserRecord u = call.state.users.get(id);
            if (u != null) {
                res.users.add(call.state.toUser(u, call.userId()));
            }
        }
        return res;
    }

    // ---- contacts ----

    private static TLObject getContacts(Call call, TLRPC.TL_contacts_getContacts req) {
        TLRPC.TL_contacts_contacts res = new TLRPC.TL_contacts_contacts();
        for (int id : call.state.contactsOf(call.userId())) {
            ServerState.UserRecord u = call.state.users.get(id);
            if (u == null) {
                continue;
            }
            TLRPC.TL_contact contact = new TLRPC.TL_contact();
            contact.user_id = id;
            contact.mutual = call.state.isContact(id, call.userId());
            res.contacts.add(contact);
            res.users.add(call.state.toUser(u, call.userId()));
        }
        res.saved_count = res.contacts.size();
        return res;
    }

    private static TLObject addContact(Call call, TLRPC.TL_contacts_addContact req) {
        ServerState.UserRecord u = resolveUser(call, req.id);
        if (u == null) {
            return Call.error(400, "USER_ID_INVALID");
        }
        if (u.id == call.userId()) {
            return Call.error(400, "CONTACT_ID_INVALID");
        }
        ContactHandlers.addContact(call.state, call.userId(), u.id);
        TLRPC.TL_updates updates = new TLRPC.TL_updates();
        updates.date = call.state.now();
        updates.users.add(call.state.toUser(u, call.userId()));
        return updates;
    }

    private static TLObject deleteContacts(Call call, TLRPC.TL_contacts_deleteContacts req) {
        TLRPC.TL_updates updates = new TLRPC.TL_updates();
        updates.date = call.state.now();
        for (TLRPC.InputUser input : req.id) {
            ServerState.UserRecord u = resolveUser(call, input);
            if (u == null || !call.state.isContact(call.userId(), u.id)) {
                return Call.error(400, "CONTACT_ID_INVALID");
            }
        }
        for (TLRPC.InputUser input : req.id) {
            ServerState.UserRecord u = resolveUser(call, input);
            call.state.contactsOf(call.userId()).remove(u.id);
            updates.users.add(call.state.toUser(u, call.userId()));
        }
        return updates;
    }

    private static TLObject searchContacts(Call call, TLRPC.TL_contacts_search req) {
        String q = req.q != null ? req.q.trim().toLowerCase(Locale.ROOT) : "";
        if (q.isEmpty()) {
            return Call.error(400, "QUERY_TOO_SHORT");
        }
        String digits = normalizePhone(q);
        TLRPC.TL_contacts_found res = new TLRPC.TL_contacts_found();
        int limit = req.limit > 0 ? req.limit : 50;
        for (ServerState.UserRecord u : call.state.users.values()) {
            if (res.users.size() >= limit) {
                break;
            }
            String name = (u.firstName + " " + u.lastName).toLowerCase(Locale.ROOT);
            boolean match = name.startsWith(q) || u.lastName.toLowerCase(Locale.ROOT).startsWith(q)
                    || (u.username != null && u.username.toLowerCase(Locale.ROOT).startsWith(q))
                    || (digits.length() == q.replace("+", "").length() && digits.equals(u.phone));
            if (match && u.id != call.userId()) {
                res.users.add(call.state.toUser(u, call.userId()));
            }
        }
        for (ServerState.ChatRecord c : call.state.chats.values()) {
            if (c.members.containsKey(call.userId()) && c.title.toLowerCase(Locale.ROOT).startsWith(q)) {
                res.chats.add(call.state.toChat(c, call.userId()));
            }
        }
        return res;
    }
}
