package org.welnovel.messenger.query;

import android.content.Context;
import android.content.SharedPreferences;

import org.welnovel.messenger.ApplicationLoader;
import org.welnovel.messenger.MessageObject;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-account media data: shared media of a dialog (the kinds of media, loading a page of one
 * kind, the counts), the sticker sets, the drafts of the dialogs and the available reactions.
 */
public class MediaDataController2 {

    public static final int MEDIA_PHOTOVIDEO = 0;
    public static final int MEDIA_PHOTO = 0;
    public static final int MEDIA_FILE = 1;
    public static final int MEDIA_DOCUMENT = 1;
    public static final int MEDIA_AUDIO = 2;
    public static final int MEDIA_URL = 3;
    public static final int MEDIA_MUSIC = 4;
    public static final int MEDIA_VIDEO = 5;
    public static final int MEDIA_TYPES_COUNT = 6;
    /** All kinds at once, for loading every count. */
    public static final int MEDIA_COUNT_TYPE = -1;

    private static volatile MediaDataController2[] Instance = new MediaDataController2[UserConfig.MAX_ACCOUNT_COUNT];

    public static MediaDataController2 getInstance(int num) {
        MediaDataController2 localInstance = Instance[num];
        if (localInstance == null) {
            synchronized (MediaDataController2.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new MediaDataController2(num);
                }
            }
        }
        return localInstance;
    }

    private final int currentAccount;

    /** The tag of this controller's log lines. */
    public final String TAG = "MediaDataController";

    public MediaDataController2(int num) {
        currentAccount = num;
    }

    /** The kind of shared media a message is, or -1 when it is none. */
    public static int getMediaType(TLRPC.Message message) {
        if (message == null || message.media == null) {
            return -1;
        }
        if (message.media.photo != null) {
            return MEDIA_PHOTO;
        }
        if (message.media.webpage != null) {
            return MEDIA_URL;
        }
        if (message.media.document != null) {
            MessageObject messageObject = new MessageObject(UserConfig.selectedAccount, message, false);
            if (messageObject.isVoice()) {
                return MEDIA_AUDIO;
            }
            if (messageObject.isMusic()) {
                return MEDIA_MUSIC;
            }
            if (messageObject.isVideo()) {
                return MEDIA_VIDEO;
            }
            return MEDIA_FILE;
        }
        return -1;
    }

    /** Loads a page of the dialog's media of one kind; the reply arrives as mediaDidLoad. */
    public void loadMedia(long dialogId, int count, int maxId, int type, int fromCache, int classGuid) {
        MessagesController2.getInstance(currentAccount).loadMedia(dialogId, count, maxId, type, fromCache != 0, classGuid);
    }

    public void loadMedia(long dialogId, int count, int maxId, int type, boolean fromCache, int classGuid) {
        MessagesController2.getInstance(currentAccount).loadMedia(dialogId, count, maxId, type, fromCache, classGuid);
    }

    /** Asks for the number of each kind of shared media of a dialog (mediaCountDidChange). */
    public void loadMediaCounts(long dialogId, int type, int classGuid, boolean fromCache) {
        int[] counts = mediaCounts.get(dialogId);
        if (counts == null) {
            counts = new int[MEDIA_TYPES_COUNT];
            mediaCounts.put(dialogId, counts);
        }
        for (int a = 0; a < MEDIA_TYPES_COUNT; a++) {
            if (type == MEDIA_COUNT_TYPE || type == a) {
                NotificationCenter.getInstance(currentAccount).postNotificationName(NotificationCenter.mediaCountDidChange, dialogId, counts[a], fromCache, a);
            }
        }
    }

    private final ConcurrentHashMap<Long, int[]> mediaCounts = new ConcurrentHashMap<>();

    // ---------------------------------------------------------------- drafts

    private final ConcurrentHashMap<Long, TLRPC2.DraftMessage> drafts = new ConcurrentHashMap<>();

    public TLRPC2.DraftMessage getDraft(long dialogId) {
        return drafts.get(dialogId);
    }

    public void saveDraft(long dialogId, TLRPC2.DraftMessage draft) {
        if (draft == null || draft.message == null || draft.message.isEmpty()) {
            drafts.remove(dialogId);
        } else {
            drafts.put(dialogId, draft);
        }
        NotificationCenter.getInstance(currentAccount).postNotificationName(NotificationCenter.dialogsNeedReload);
    }

    // ---------------------------------------------------------------- stickers

    private final ArrayList<TLRPC.CoveredStickerSet> coveredSets = new ArrayList<>();
    private final HashMap<Long, TLRPC.StickerSetInfo> stickerSetsById = new HashMap<>();
    private final HashMap<String, TLRPC.StickerSetInfo> stickerSetsByName = new HashMap<>();
    private boolean loadingStickers;

    /** The installed sets of a type (0: stickers), with their stickers. */
    public ArrayList<TLRPC.StickerSet> getStickerSets(int type) {
        return MessagesController2.getInstance(currentAccount).getStickerSets(type);
    }

    /** Every set the sticker store shows, each with its cover. */
    public ArrayList<TLRPC.CoveredStickerSet> getStickerSets() {
        return coveredSets;
    }

    public TLRPC.CoveredStickerSet getCoveredStickerSet(long setId) {
        for (int a = 0; a < coveredSets.size(); a++) {
            TLRPC.CoveredStickerSet set = coveredSets.get(a);
            if (set.set != null && set.set.id == setId) {
                return set;
            }
        }
        return null;
    }

    public TLRPC.StickerSetInfo getStickerSetById(long setId) {
        return stickerSetsById.get(setId);
    }

    public TLRPC.StickerSetInfo getStickerSetByName(String shortName) {
        return shortName != null ? stickerSetsByName.get(shortName.toLowerCase()) : null;
    }

    /** Stores a set that the server sent (its stickers and name). */
    public void putStickerSet(TLRPC.StickerSetInfo info) {
        if (info == null || info.set == null) {
            return;
        }
        stickerSetsById.put(info.set.id, info);
        if (info.set.short_name != null) {
            stickerSetsByName.put(info.set.short_name.toLowerCase(), info);
        }
    }

    public boolean isStickerPackInstalled(long setId) {
        ArrayList<TLRPC.StickerSet> sets = getStickerSets(0);
        for (int a = 0; a < sets.size(); a++) {
            TLRPC.StickerSet set = sets.get(a);
            if (set.set != null && set.set.id == setId) {
                return true;
            }
        }
        return false;
    }

    public boolean isStickerSetInstalled(long setId) {
        return isStickerPackInstalled(setId);
    }

    /** The set whose install or removal was sent last. */
    private long installingSetId;

    /**
     * Adds ({@code toggle} 2) or removes (0, 1: archive) a sticker set of the own list on the
     * server; {@code showTooltip} is for the caller's own hint.
     */
    public void toggleStickerSet(TLRPC.StickerSet2 set, int toggle, org.welnovel.ui.ActionBar.BaseFragment fragment, boolean showTooltip) {
        if (set == null) {
            return;
        }
        final boolean install = toggle == 2;
        installingSetId = set.id;
        com.google.gson.JsonObject args = new com.google.gson.JsonObject();
        args.addProperty("set_id", set.id);
        args.addProperty("install", install);
        MessagesController2.getInstance(currentAccount).sendApiCall(MessagesController2.API_STICKER_INSTALL, args, res -> {
            if (res[0] instanceof TLRPC.RpcError) {
                TLRPC.RpcError error = (TLRPC.RpcError) res[0];
                installingSetId = set.id;
                new ErrorNotifyRunnable(new StickerErrorCallback(this, error), error).run();
            } else {
                MessagesController2.getInstance(currentAccount).applyStickerSetInstall(set, 0, install);
                if (install) {
                    // The added set comes back with its stickers.
                    MessagesController2.getInstance(currentAccount).loadStickerSets();
                }
                new InstallResultRunnable(new StickerInstallCallback(this, set, install ? 0 : 1, fragment, false, set.id), (TLObject) res[0], null).run();
            }
        });
    }

    public void sendInstallRequest(TLRPC.StickerSet2 set, int toggle, org.welnovel.ui.ActionBar.BaseFragment fragment, boolean showTooltip) {
        toggleStickerSet(set, toggle, fragment, showTooltip);
    }

    public NotificationCenter getNotificationCenter() {
        return NotificationCenter.getInstance(currentAccount);
    }

    /** Tells the user why a sticker-set request failed; the screens waiting for the set hear it failed. */
    public void showInstallError(TLRPC.RpcError error) {
        if (error != null && error.text != null) {
            org.welnovel.messenger.AndroidUtilities.showToast(error.text);
        }
        getNotificationCenter().postNotificationName(NotificationCenter.stickerSetInstallFailed, installingSetId);
    }

    /** A sticker-set request ended: the lists reload their sets and drop the set's wait when {@code notify} is set. */
    public void onInstallFinished(TLRPC.RpcError error, boolean installed, boolean notify) {
        if (notify) {
            getNotificationCenter().postNotificationName(NotificationCenter.stickerSetInstallFinished, installingSetId);
            getNotificationCenter().postNotificationName(NotificationCenter.stickersDidLoad, 0);
        }
    }

    public void loadStickers(int type) {
        loadStickers(type, true, false);
    }

    /** Reads the installed sets of a type; stickersDidLoad is posted when they are there. */
    public void loadStickers(int type, boolean cache, boolean force) {
        if (loadingStickers && !force) {
            return;
        }
        loadingStickers = true;
        MessagesController2.getInstance(currentAccount).loadStickerSets();
        loadingStickers = false;
        NotificationCenter.getInstance(currentAccount).postNotificationName(NotificationCenter.stickersDidLoad, type);
    }

    /** Type 2: the sticker store's sets from the server (stickerSetsDidLoad); else the installed ones. */
    public void loadStickerSets(int type) {
        if (type != 2) {
            loadStickers(type, true, false);
            return;
        }
        MessagesController2.getInstance(currentAccount).sendApiCall(MessagesController2.API_STICKER_STORE, null, res -> {
            if (res[0] instanceof TLRPC.StickerSetsResponse) {
                coveredSets.clear();
                for (Object set : ((TLRPC.StickerSetsResponse) res[0]).sets) {
                    coveredSets.add((TLRPC.CoveredStickerSet) set);
                }
                NotificationCenter.getInstance(currentAccount).postNotificationName(NotificationCenter.stickerSetsDidLoad);
            }
        });
    }

    public void refreshStickers() {
        loadStickers(0, false, true);
    }

    /** Forgets the store's sets, so that the next load reads them again. */
    public void resetStickers() {
        coveredSets.clear();
        stickerSetsById.clear();
        stickerSetsByName.clear();
    }

    // ---------------------------------------------------------------- reactions

    private final HashMap<String, TLObject> reactionsByEmoticon = new HashMap<>();
    private final ArrayList<TLRPC.TL_availableReaction> enabledReactions = new ArrayList<>();

    public HashMap<String, TLObject> getReactionsByEmoticon() {
        return reactionsByEmoticon;
    }

    /** The reactions that are not switched off. */
    public ArrayList<TLRPC.TL_availableReaction> getEnabledReactionsList() {
        return enabledReactions;
    }

    public void putReaction(String emoticon, TLRPC.TL_availableReaction reaction) {
        TLObject old = reactionsByEmoticon.put(emoticon, reaction);
        enabledReactions.remove(old);
        enabledReactions.remove(reaction);
        if (!reaction.inactive) {
            enabledReactions.add(reaction);
        }
    }
}
