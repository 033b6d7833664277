/*
 * Sends the red-packet requests for one account and handles their replies. Each request carries a
 * JSON string inside a CaptchaParams wrapper and is sent through the connections manager. Replies
 * are scanned for RpmUpdate entries. Their JSON is parsed, and any other updates go to the
 * messages controller on the stage queue. Callers get the outcome through a RequestDelegate: a
 * parsed object, an integer marker, or a localized message from translateErrorCode or
 * translateResultCode. Currency balances and exchange rates taken from replies are kept in
 * concurrent maps, and the formatting and conversion helpers read them. History is paged per type
 * using loading and end-reached flags, and repeat checks of the same packet from the same screen
 * are dropped.
 */
package org.welnovel.messenger.redpacket;

import android.text.TextUtils;

import org.welnovel.messenger.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.Utilities;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.BaseController;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.LocaleController;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;
import org.welnovel.ui.components.RequestDelegate;
import org.welnovel.ui.redpacket.jsondata.CurrencyRate;
import org.welnovel.ui.redpacket.jsondata.ExchangeKeyJsonData;
import org.welnovel.ui.redpacket.jsondata.ExchangeKeyResult;
import org.welnovel.ui.redpacket.jsondata.RpmInfoJsonData;
import org.welnovel.ui.redpacket.jsondata.RedPacketJsonBase;
import org.welnovel.ui.redpacket.jsondata.RedPacketJsonModels;
import org.welnovel.ui.redpacket.jsondata.SendRpmResultJsonData;

import androidx.annotation.NonNull;

import static org.welnovel.messenger.FileLog.TAG;

/**
 * There is one manager per account slot. BaseController binds it to that account's connections,
 * messages, user config and notification centers, so requests and dispatched updates stay within
 * that account.
 */
public class RedPacketManager extends BaseController {
    public final static String SYMBOL_LTC = "LTC";
    public final static String SYMBOL_ETH = "ETH";
    public final static int BASE_YEAR = 2019;
    public final static String TYPE_DIGICCY = "DIGICCY";
    public final static String CURRENCY_USD = "USD";
    public final static int TYPE_NONE = 0;
    public final static int TYPE_COMMON = 1;
    /**
     * PAGE_SIZE is both the page limit put into each history request and the threshold for
     * deciding that history has ended: a page shorter than this marks the end.
     */
    public final static int PAGE_SIZE = 20;
    public static int SCOPE_GROUP = 1;
    public static int SCOPE_SINGLE = 2;
    public static int SCOPE_RANDOM = 3;
    public static int MODE_FIRST = 1;
    public static int MODE_SECOND = 2;
    public static int MODE_THIRD = 3;
    /**
     * DEFAULT_SCALE gives ten decimal places when a currency has no cached balance to take its
     * precision from, or when the text to measure is empty.
     */
    public final static int DEFAULT_SCALE = 10;
    public final static String SYMBOL_BTC = "BTC";
    /**
     * The array is indexed by account number, so getInstance only accepts 0 to 4; any other index
     * throws ArrayIndexOutOfBoundsException.
     */
    private static volatile RedPacketManager[] INSTANCES = new RedPacketManager[5];
    /**
     * primaryPage holds the accumulated history for type 1; secondaryPage holds it for every other
     * type value. Both are filled by onHistoryResult: replaced when the offset is 0, appended to
     * otherwise.
     */
    public SendRpmResultJsonData.RpmHistoryResult primaryPage;
    public SendRpmResultJsonData.RpmHistoryResult secondaryPage;
    /**
     * Both flag arrays have length two and are indexed by history type, so the type passed to the
     * history methods must be 0 or 1.
     */
    public boolean[] loadingFlags = new boolean[2];
    public boolean[] endReachedFlags = new boolean[2];
    /**
     * historyRequestId is the id of the most recent history request only; cancelHistoryRequest
     * targets it even if that request has already finished.
     */
    private int historyRequestId;
    /**
     * cachedLimit is static, so every account instance shares it. onGetRpmV2Response overwrites it
     * with the limit from the latest successful config reply.
     */
    private static int cachedLimit;
    /**
     * pendingRequestId holds whichever of send, receive, query, check, key exchange or list
     * request was sent last; -1 means none. Each new request overwrites it, so only the latest can
     * be cancelled.
     */
    private int pendingRequestId = -1;
    /**
     * checkRequestId remembers the id of the last check request. checkRpm compares it with
     * pendingRequestId to tell whether the newest pending request is a check.
     */
    private int checkRequestId = -1;
    /**
     * Keys are packet ids as strings; values are the classGuid of the screen that asked. An entry
     * lives from sending the check until its reply arrives or pending requests are cancelled.
     */
    private ConcurrentHashMap<String, Integer> checkRequestIds = new ConcurrentHashMap<>();
    private String selectedCurrency;
    // 交换汇率值缓存
    public ConcurrentHashMap<String, HashMap<String, String>> exchangeRates = new ConcurrentHashMap<>();
    // 货币类型缓存
    public ConcurrentHashMap<String, SendRpmResultJsonData.CurrencyBalance> currencies = new ConcurrentHashMap<>();

    private RedPacketManager(int instance) {
        super(instance);
    }

    /**
     * Uses double-checked locking. The slot is read once without a lock and read again while
     * holding the class lock, so concurrent first calls for the same account build only one
     * manager.
     */
    public static RedPacketManager getInstance(int num) {
        RedPacketManager localInstance = INSTANCES[num];
        if (localInstance == null) {
            synchronized (RedPacketManager.class) {
                localInstance = INSTANCES[num];
                if (localInstance == null) {
                    INSTANCES[num] = localInstance = new RedPacketManager(num);
                }
            }
        }
        return localInstance;
    }

    /**
     * When the chat has been deactivated, the error is posted as a global redPacketError
     * notification on the UI thread and the callback is not run. Other errors give the callback a
     * localized string. A SendMessageResponse is unpacked together with the request's symbol, and
     * any other success runs the callback with no arguments.
     */
    private void onSendRpmResponse(RedPacketJsonModels.SendData data, RequestDelegate callBack, TLObject response, TLRPC.RpcError error) {
        if (error != null) {
            if (error.text.equals("ErrSendRpmChatDeactivated")) {
                AndroidUtilities.runOnUIThread(new ChatDeactivatedRunnable(error));
            } else {
                callBack.run(translateErrorCode("sendRpm", error.text));
            }
        } else {
            if (response instanceof TLRPC.SendMessageResponse) {
                handleSendRpmSuccess(data.getSymbol(), (TLRPC.SendMessageResponse) response, callBack);
            } else {
                callBack.run();
            }
        }
    }

    /**
     * Runs on the UI thread after every history reply. The loaded notification is posted with the
     * offset even on failure, so listeners always stop waiting; an error adds a global
     * notification with -1 and the localized message.
     */
    private void onQueryHistoryByYearResult(int offset, TLRPC.RpcError error) {
        getNotificationCenter().postNotificationName(NotificationCenter.redPacketHistoryLoaded, offset);
        if (error != null) {
            getGlobalNotificationCenter().postNotificationName(NotificationCenter.redPacketError, -1, translateErrorCode("queryHistoryByYear", error.text));
        }
    }

    /**
     * Each incoming balance is merged with the cached entry of the same symbol through fillData
     * before it replaces that entry. The new entries are collected in a local map and added in one
     * putAll. Null entries and a null list are ignored, and symbols absent from the reply keep
     * their old cached values.
     */
    private void cacheCurrencies(ArrayList<SendRpmResultJsonData.CurrencyBalance> currencys) {
        if (currencys == null) {
            return;
        }
        HashMap<String, SendRpmResultJsonData.CurrencyBalance> currencies = new HashMap<>();
        HashMap<String, HashMap<String, String>> rates = new HashMap<>();
        for (int i = 0; i < currencys.size(); i++) {
            SendRpmResultJsonData.CurrencyBalance currencyBalance = currencys.get(i);
            if (currencyBalance != null) {
                SendRpmResultJsonData.CurrencyBalance current = this.currencies.get(currencyBalance.getSymbol());
                currencyBalance.fillData(current);
                currencies.put(currencyBalance.getSymbol(), currencyBalance);
            }
        }
        this.currencies.putAll(currencies);
        this.exchangeRates.putAll(rates);
    }

    /**
     * 缓存兑换汇率
     */
    private void cacheExchangeRates(String symbol, List<CurrencyRate> currencyRates) {
        // Rates are stored as symbol → (legal money → rate). The inner map is created the first
        // time a symbol appears. A later rate for the same legal money overwrites the earlier one,
        // and null entries are skipped.
        if (currencyRates == null || TextUtils.isEmpty(symbol)) {
            return;
        }
        for (int i = 0; i < currencyRates.size(); i++) {
            CurrencyRate rate = currencyRates.get(i);
            if (rate != null) {
                HashMap<String, String> symbolRate = this.exchangeRates.get(symbol);
                if (symbolRate == null) {
                    symbolRate = new HashMap<>();
                    exchangeRates.put(symbol, symbolRate);
                }
                symbolRate.put(rate.getLegalMoney(), rate.getRate());
            }
        }
    }

    /**
     * The loading flag is cleared before anything else, so a failed or empty reply still lets the
     * next page be requested.
     */
    private void onHistoryResult(int offset, int type, TLObject response, TLRPC.RpcError error) {
        loadingFlags[type] = false;
        if (error == null && response != null && response instanceof TLRPC.SendMessageResponse) {
            TLRPC.SendMessageResponse history = (TLRPC.SendMessageResponse) response;
            if (history.updates != null) {
                for (int i = 0; i < history.updates.size(); i++) {
                    TLRPC.Update update = history.updates.get(i);
                    // Only RpmUpdate entries are consumed here; every other update is left in the
                    // list for the messages controller.
                    if (update == null || !(update instanceof TLRPC2.RpmUpdate)) {
                        continue;
                    }
                    TLRPC2.RpmUpdate rpmUpdate = (TLRPC2.RpmUpdate) update;
                    SendRpmResultJsonData.RpmHistoryResult result = SendRpmResultJsonData.RpmHistoryResult.parse(rpmUpdate.data.data);
                    if (result != null) {
                        // A page shorter than PAGE_SIZE means there is nothing more to fetch. For
                        // example, 7 entries set the end flag, while exactly 20 entries leave it
                        // clear and allow another request.
                        if (result.getDetail() == null || result.getDetail().size() == 0 || result.getDetail().size() < PAGE_SIZE) {
                            endReachedFlags[type] = true;
                        }
                        boolean isPrimary = type == 1;
                        // With a nonzero offset the page is appended to the stored list, and it is
                        // dropped if nothing is stored yet for that type. Offset 0 replaces the
                        // stored page outright.
                        if (offset != 0) {
                            if (isPrimary) {
                                if (primaryPage != null && primaryPage.getDetail() != null && result.getDetail() != null) {
                                    primaryPage.getDetail().addAll(result.getDetail());
                                }
                            } else {
                                if (secondaryPage != null && secondaryPage.getDetail() != null && result.getDetail() != null) {
                                    secondaryPage.getDetail().addAll(result.getDetail());
                                }
                            }
                        } else {
                            if (isPrimary) {
                                primaryPage = result;
                            } else {
                                secondaryPage = result;
                            }
                        }
                    }
                    // The consumed update is removed, and the index is stepped back so the element
                    // that shifts into this slot is not skipped.
                    history.updates.remove(update);
                    i--;
                }
                // The remaining updates are processed on the stage queue, apart from the parsing
                // done on the network callback.
                Utilities.stageQueue.postRunnable(() -> dispatchPageUpdates(history));
            }
        }
        AndroidUtilities.runOnUIThread(() -> onQueryHistoryByYearResult(offset, error));
    }

    private void dispatchPageUpdates(TLRPC.SendMessageResponse res) {
        getMessagesController().processUpdates(res, false);
    }

    /**
     * Only the first RpmUpdate is used: it is parsed, removed so the messages controller never
     * shows it, and the loop stops. Balances are cached only for result code 0. The callback
     * receives the parsed data whatever its code, or the integer 0 when no RpmUpdate was found or
     * parsing returned null.
     */
    private void handleSendRpmSuccess(String symbol, final TLRPC.SendMessageResponse res, RequestDelegate callBack) {
        // 处理redpacket协议，不能直接展示
        RedPacketJsonModels.RedPacketRpmData rpmData = null;
        for (int i = 0; i < res.updates.size(); i++) {
            TLRPC.Update u = res.updates.get(i);
            if (u instanceof TLRPC2.RpmUpdate) {
                TLRPC.CaptchaParams captchaParams = ((TLRPC2.RpmUpdate) u).data;
                rpmData = RedPacketJsonModels.RedPacketRpmData.parse(captchaParams.data);
                if (rpmData != null && rpmData.getResultCode() == 0) {
                    cacheCurrencies(rpmData.getCurrencys());
                }
                res.updates.remove(u);
                break;
            }
        }
        Utilities.stageQueue.postRunnable(() -> dispatchSendUpdates(res));
        if (rpmData == null) {
            callBack.run(0);
        } else {
            callBack.run(rpmData);
        }
    }

    private void dispatchSendUpdates(TLRPC.SendMessageResponse res) {
        getMessagesController().processUpdates(res, false);
    }

    /**
     * Works as a test-and-set. It returns true when a load of this type is already running;
     * otherwise it marks the type as loading and returns false, so the caller may go ahead.
     */
    private boolean isLoadingAndMark(int type) {
        if (loadingFlags[type]) {
            return true;
        }
        loadingFlags[type] = true;
        return false;
    }

    /**
     * Counts significant decimal places. Trailing zeros and then a bare trailing dot are stripped.
     * For example "0.0100" becomes "0.01" and gives 2, and "5.000" becomes "5." then "5" and gives
     * 0. Text without a fractional part gives 0, and empty text gives DEFAULT_SCALE.
     */
    private int countDecimals(String maxAmount) {
        if (TextUtils.isEmpty(maxAmount)) {
            return DEFAULT_SCALE;
        }
        // 现将小数点后面的无效的0去除
        if (maxAmount.indexOf(".") > 0) {
            //正则表达
            maxAmount = maxAmount.replaceAll("0+?$", "");
            maxAmount = maxAmount.replaceAll("[.]$", "");
        }
        String[] temp = maxAmount.split("\\.");
        if (temp.length > 1) {
            return temp[1].length();
        } else {
            return 0;
        }
    }

    @NonNull
    private TLRPC2.RpmHistoryQuery buildHistoryRequest(int offset, int year, int type) {
        SendRpmResultJsonData.RpmHistoryRequest request = new SendRpmResultJsonData.RpmHistoryRequest();
        request.setLimit2(PAGE_SIZE);
        request.setOffset(offset);
        request.setTotal(true);
        request.setYear(year);
        request.setTypeCode(type);

        TLRPC2.RpmHistoryQuery req = new TLRPC2.RpmHistoryQuery();
        req.flags = 1;
        req.type = TYPE_COMMON;

        req.data = new TLRPC.CaptchaParams();
        req.data.data = request.toJson();
        return req;
    }

    private void dispatchCheckUpdates(TLRPC.Updates2 updates2) {
        getMessagesController().processUpdates(updates2, false);
    }

    /**
     * The deduplication key is removed first, on both error and success, so checkRpm accepts a new
     * check for this packet once any reply has arrived.
     */
    private void onCheckRpmResult(RpmInfoJsonData.RpmRequestData checkRpmJsonData, RequestDelegate callback, TLObject response, TLRPC.RpcError error) {
        checkRequestIds.remove(String.valueOf(checkRpmJsonData.getRPMId()));
        if (error != null) {
            callback.run(translateErrorCode("checkRpm", error.text));
        } else {
            Object resultData = null;
            if (response instanceof TLRPC.Updates2) {
                TLRPC.Updates2 updates2 = (TLRPC.Updates2) response;
                if (updates2.updates != null) {
                    // Users carried by the reply are registered before the remaining updates are
                    // dispatched on the stage queue.
                    getMessagesController().putUsers(updates2.users, false);
                    Object toRemoveObj = null;
                    SendRpmResultJsonData.RpmInfoData info = null;
                    // The loop does not stop at the first match, so if several RpmUpdates arrive,
                    // the last one is parsed into the result and removed. Exchange rates are
                    // cached only when its result code is 2.
                    for (int i = 0; i < updates2.updates.size(); i++) {
                        TLRPC.Update upd = updates2.updates.get(i);
                        if (upd != null && upd instanceof TLRPC2.RpmUpdate) {
                            toRemoveObj = upd;
                            TLRPC.CaptchaParams params = ((TLRPC2.RpmUpdate) upd).data;
                            info = SendRpmResultJsonData.RpmInfoData.parse(params.data);
                            if (info != null && info.getResultCode() == 2) {
                                cacheExchangeRates(info.getSymbol2(), info.getCurrencyRates3());
                            }
                        }
                    }
                    if (toRemoveObj != null) {
                        updates2.updates.remove(toRemoveObj);
                    }
                    Utilities.stageQueue.postRunnable(() -> dispatchReceiveUpdates(updates2));
                    resultData = info;
                }
            }
            // 打开红包回调
            callback.run(resultData);
        }
    }

    private void dispatchReceiveUpdates(TLRPC.Updates2 updates2) {
        getMessagesController().processUpdates(updates2, false);
    }

    /**
     * The parsed config is used only when its result code is 0. A null parse gives the generic
     * internal-error text, and a nonzero code gives translateResultCode's message. On success,
     * balances are cached and the shared limit is stored. A reply of any other class reaches the
     * callback as null.
     */
    private void onGetRpmV2Response(RequestDelegate callback, TLObject response, TLRPC.RpcError error) {
        FileLog.debug(TAG, "walletrpm ---success");
        if (error == null) {
            RedPacketJsonModels.RpmConfig getResult = null;
            if (response instanceof TLRPC2.RpmResponse) {
                getResult = RedPacketJsonModels.RpmConfig.parse(((TLRPC2.RpmResponse) response).getResult);
                if (getResult == null || getResult.getResultCode() != 0) {
                    callback.run(getResult == null ? LocaleController.getString("InternalError", R.string.InternalError) : translateResultCode("getRpm_v2", getResult.getResultCode()));
                    return;
                }
                cacheCurrencies(getResult.getCurrencyBalances());
                cachedLimit = getResult.getLimit();
            }
            callback.run(getResult);
        } else {
            // An invalid-phone error gives the integer -1 instead of a message, so the caller can
            // tell this case apart from the localized strings returned for other errors.
            if (error.text.equals("ErrLcPhoneInvalid")) {
                callback.run(-1);
                return;
            }
            callback.run(translateErrorCode("getRpm_v2", error.text));
        }
    }

    /**
     * 处理交换公钥的返回
     */
    private void onExchangePublicKeyResult(RequestDelegate callback, TLObject response, TLRPC.RpcError error) {
        // A reply with an empty public key is turned into the internal-error text and logged; a
        // non-empty key passes the parsed result on. When the reply has no data wrapper, the
        // callback receives null. When there is no error but the reply is not an RpmResponse, the
        // callback is not run.
        String internalError = null;
        ExchangeKeyResult result = null;
        if (error == null && response != null && response instanceof TLRPC2.RpmResponse) {
            TLRPC.CaptchaParams params = ((TLRPC2.RpmResponse) response).data;
            if (params != null) {
                result = ExchangeKeyResult.parse(params.data);
                if (TextUtils.isEmpty(result.getPublicKey())) {
                    internalError = LocaleController.getString("InternalError", R.string.InternalError);
                }
            }
            if (internalError != null) {
                callback.run(internalError);
                FileLog.error(TAG,"RPM-> exchange pubkey respone empty");
            } else {
                callback.run(result);
            }
        }
        if (error != null) {
            callback.run(translateErrorCode("exchangePublicKey", error.text));
        }
    }

    /**
     * Only the first RpmUpdate is consumed: it is removed, parsed and returned. Rates are cached
     * whenever the info carries them, regardless of its result code. The other updates are
     * processed on the stage queue, and the callback gets the info or null.
     */
    private void onQueryRpmResult(RequestDelegate callback, TLObject response, TLRPC.RpcError error) {
        if (error == null) {
            Object result = null;
            if (response instanceof TLRPC.Updates2) {
                TLRPC.Updates2 updates2 = (TLRPC.Updates2) response;
                getMessagesController().putUsers(updates2.users, false);
                if (updates2.updates != null) {
                    for (int i = 0; i < updates2.updates.size(); i++) {
                        TLRPC.Update upd = updates2.updates.get(i);
                        if (upd != null && upd instanceof TLRPC2.RpmUpdate) {
                            updates2.updates.remove(upd);
                            TLRPC.CaptchaParams params = ((TLRPC2.RpmUpdate) upd).data;
                            SendRpmResultJsonData.RpmInfoData info = SendRpmResultJsonData.RpmInfoData.parse(params.data);
                            if (info != null && info.getCurrencyRates3() != null) {
                                cacheExchangeRates(info.getSymbol2(), info.getCurrencyRates3());
                            }
                            result = info;
                            break;
                        }
                    }
                    Utilities.stageQueue.postRunnable(() -> dispatchCheckUpdates(updates2));
                }
            }
            callback.run(result);
        } else {
            callback.run(translateErrorCode("queryRpm", error.text));
        }
    }

    /**
     * mtp 包结构里返回的错误信息
     */
    public String translateErrorCode(String method, String error) {
        FileLog.error(TAG, "RPM->" + method + "->" + error);
        String temp = "";
        switch (error) {
            case "ErrorReqPayment":
            case "ErrParseRpmRespCodeNotExists":
            case "ErrorRpcPayment":
            case "ErrRequestMessageType":
            case "ErrParseRpmResp":
            case "InternalError_3306":
            case "InternalError_3307":
            case "ErrorDecPayment":
            case "ErrInternalError":
                temp = LocaleController.getString("InternalError", R.string.InternalError);
                break;
            case "ErrorRequestInvalid":
                temp = LocaleController.getString("InvalidRequest", R.string.InvalidRequest);
                break;
            case "InternalError_3308":
            case "InternalError_3309":
            case "InternalError_3310":
            case "InternalError_3312":
                temp = LocaleController.getString("RedpacketNotExist", R.string.RedpacketNotExist);
                break;
            case "InternalError_3313":
                temp = LocaleController.getString("SendRedpacketFailt", R.string.SendRedpacketFailt);
                break;
            case "ErrRecvChatDeactivated":
                temp = LocaleController.getString("GetSuperGroupUserFailt", R.string.GetSuperGroupUserFailt);
                break;
            case "ErrorPeerSelfRpmDenied":
                temp = LocaleController.getString("CantSendRedpacketToSelf", R.string.CantSendRedpacketToSelf);
                break;
            case "ErrPeerSystemRpmDenied":
                temp = LocaleController.getString("CantSendRedpacketToService", R.string.CantSendRedpacketToService);
                break;
            case "ErrPeerBotRpmDenied":
                temp = LocaleController.getString("CantSendRedpacketToBot", R.string.CantSendRedpacketToBot);
                break;
            case "ErrPeerUserNotMutualContact":
            case "ErrRpmInvalidFriendRpm":
                temp = LocaleController.getString("CantSendRedpacketToNotFriend", R.string.CantSendRedpacketToNotFriend);
                break;
            case "ErrPeerUserNotExists":
                temp = LocaleController.getString("NoResultOfPersion", R.string.NoResultOfPersion);
                break;
            case "ErrInvalidPeerType":
                temp = LocaleController.getString("InvalidUser", R.string.InvalidUser);
                break;
            case "ErrInvalidPeerLuckyRpm":
                temp = LocaleController.getString("OnlySendCommonRedpacket", R.string.OnlySendCommonRedpacket);
                break;
            case "ErrRpmPrivacyDenied":
                temp = LocaleController.getString("UserNotReceiveMsg", R.string.UserNotReceiveMsg);
                break;
            case "ErrRPMPeerBlocked":
                temp = LocaleController.getString("SendMessagePrivacyDenied", R.string.SendMessagePrivacyDenied);
                break;
            case "ErrRpmPeerNotInChatGroup":
                temp = LocaleController.getString("NotExistGroup", R.string.NotExistGroup);
                break;
            case "ErrRpmPeerNotInChanGroup":
                temp = LocaleController.getString("NotExistSuperGroup", R.string.NotExistSuperGroup);
                break;
            case "ErrRPmChanPrivacyDenied":
                temp = LocaleController.getString("ErrRPmChanPrivacyDenied", R.string.ErrRPmChanPrivacyDenied);
                break;
            case "InternalError_3315":
                temp = LocaleController.getString("RedpacketBeenReceived1", R.string.RedpacketBeenReceived1);
                break;
            case "ErrLcPhoneInvalid":
                temp = LocaleController.getString("AccountNoPermission", R.string.AccountNoPermission);
                break;
            case "ErrRecvRpmPeerNotInChanGroup":
                temp = LocaleController.getString("RecvNotExistSuperGroup", R.string.RecvNotExistSuperGroup);
                break;
            case "ErrSendRpmChatDeactivated":
                temp = LocaleController.getString("ErrSendRpmChatDeactivated", R.string.ErrSendRpmChatDeactivated);
                break;
            // 全剧的
            case "CHAT_RESTRICTED": //CHAT_RESTRICTED 团体封禁
            case "CHANNEL_RESTRICTED": //CHANNEL_RESTRICTED 频道封禁
                temp = LocaleController.getString("GroupIsSealed", R.string.GroupIsSealed);
                break;
            default:
                temp = LocaleController.getString("InternalError", R.string.InternalError);
                break;
        }
        return temp;
    }

    /**
     * resultCode 对应的提示
     */
    public String translateResultCode(String method, int result) {
        FileLog.error(TAG, "RPM->" + method + " error code-> " + result);
        String temp = "";
        switch (result) {
            case 0:
            case 2:
                temp = LocaleController.getString("InternetError", R.string.InternetError);
                break;
            case 3:
            case 4:
                temp = LocaleController.getString("InternalError", R.string.InternalError);
                break;
            case 15:
                temp = LocaleController.getString("AccountBlocked", R.string.AccountBlocked);
                break;
            case 16:
                temp = LocaleController.getString("NoPasswordGuide", R.string.NoPasswordGuide);
                break;
            case 17:
                temp = LocaleController.getString("WrongPayPassword", R.string.WrongPayPassword);
                break;
            case 18:
                temp = LocaleController.getString("ExceedMaxmium", R.string.ExceedMaxmium);
                break;
            case 22:
                temp = LocaleController.getString("ExceedDayLimit", R.string.ExceedDayLimit);
                break;
            case 5:
                temp = LocaleController.getString("BalanceLow", R.string.BalanceLow);
                break;
            case 1700:
                temp = LocaleController.getString("RpmAmountSmall", R.string.RpmAmountSmall);
                break;
            case 23:
                temp = LocaleController.getString("PromptDayMax", R.string.PromptDayMax);
                break;
            case 25:
                temp = LocaleController.getString("LowVersion", R.string.LowVersion);
                break;
            case 27:
                temp = LocaleController.getString("AccountBlocked", R.string.AccountBlocked);
                break;
            case 28:
                temp = LocaleController.getString("WrongPayPassword", R.string.WrongPayPassword);
                break;
            case 1715:
                temp = LocaleController.getString("OpenInOther", R.string.OpenInOther);
                break;
            case 1701:
                temp = LocaleController.getString("OverAmountUpperLimit", R.string.OverAmountUpperLimit);
                break;
            case 1704:
                temp = LocaleController.getString("UserLocked", R.string.UserLocked);
                break;
            case 1705: // 双重验证失败
                temp = LocaleController.getString("DoubleVerifiNoPass", R.string.DoubleVerifiNoPass);
                break;
            case 1714: // 已领取
                temp = LocaleController.getString("RedpacketHasBeenAllReceived", R.string.RedpacketHasBeenAllReceived);
                break;
            case 20:
                temp = LocaleController.getString("InvalidCode", R.string.InvalidCode);
                break;
            default:
                temp = LocaleController.getString("InternalError", R.string.InternalError);
                break;
        }
        return temp;
    }

    /**
     * Does nothing while a page of the same type is still loading. Offset 0 starts a new listing:
     * resetLoadState clears the type's flags and cancels the previous history request before the
     * first page is sent.
     */
    public void queryHistoryByYear(int offset, int year, int type) {
        int reqId;
        if (isLoadingAndMark(type)) {
            return;
        }

        if (offset == 0) {
            resetLoadState(type);
        }

        TLRPC2.RpmHistoryQuery req = buildHistoryRequest(offset, year, type);

        // The id is kept so cancelHistoryRequest and the reset methods can abort this page.
        reqId = getConnectionsManager().sendRequest(req, (response, error) -> onHistoryPageResult(offset, type, response, error));
        historyRequestId = reqId;
    }

    private void onHistoryPageResult(int offset, int type, TLObject response, TLRPC.RpcError error) {
        onHistoryResult(offset, type, response, error);
    }

    /**
     * The reply is handled by onQueryRpmResult. The request id replaces pendingRequestId, so
     * cancelPendingRequest would abort this query.
     */
    public void queryRpm(RedPacketJsonModels.GetRedPacketDetailRequest request, final RequestDelegate callback) {
        TLRPC2.RpmQueryRequest req = new TLRPC2.RpmQueryRequest();
        req.flags = 1;
        req.type = TYPE_COMMON;
        req.data = new TLRPC.CaptchaParams();
        req.data.data = request.toJson();

        pendingRequestId = getConnectionsManager().sendRequest(req, (response, error) -> onQueryRpmResult(callback, response, error));
    }

    /**
     * The peer and message id identify the message whose packet is being received; the request's
     * JSON goes in the data wrapper.
     */
    public void receiveRpm(TLRPC.InputPeer peer, int messageId, RedPacketJsonModels.RedPacketRequest request, final RequestDelegate callback) {
        TLRPC2.RpmReceiveRequest req = new TLRPC2.RpmReceiveRequest();
        req.flags = 1;
        req.type = TYPE_COMMON;
        req.peer = peer;
        req.id = messageId;
        req.data = new TLRPC.CaptchaParams();
        req.data.data = request.toJson();

        pendingRequestId = getConnectionsManager().sendRequest(req, (response, error) -> onReceiveRpmResult(callback, response, error));
    }

    /**
     * Updates are queued for processing before the list is scanned, and the RpmUpdate is not
     * removed here, so the messages controller receives it too. If several RpmUpdates arrive, the
     * last one is used.
     */
    private void onReceiveRpmResult(RequestDelegate callback, TLObject response, TLRPC.RpcError error) {
        if (error == null) {
            Object result = null;
            if (response instanceof TLRPC.Updates2) {
                TLRPC.Updates2 updates2 = (TLRPC.Updates2) response;
                Utilities.stageQueue.postRunnable(() -> dispatchReceiveUpdatesAgain(updates2));

                for (int i = 0; i < updates2.updates.size(); i++) {
                    TLRPC.Update upd = updates2.updates.get(i);
                    if (upd != null && upd instanceof TLRPC2.RpmUpdate) {
                        TLRPC.CaptchaParams params = ((TLRPC2.RpmUpdate) upd).data;
                        SendRpmResultJsonData.RpmInfoData info = SendRpmResultJsonData.RpmInfoData.parse(params.data);
                        if (info != null && info.getCurrencyRates3() != null) {
                            cacheExchangeRates(info.getSymbol2(), info.getCurrencyRates3());
                        }
                        result = info;
                    }
                }
            }

            // With no parsed info the method returns without running the callback, so the caller
            // gets no answer for that reply.
            if (result == null) {
                return;
            }
            SendRpmResultJsonData.RpmInfoData info = (SendRpmResultJsonData.RpmInfoData) result;
            int code = info.getResultCode();

            // Codes 0, 1713, 1714 and 1715 give the caller the info itself, so it can show the
            // packet state. Any other code becomes a message; for example 5 gives the BalanceLow
            // text.
            switch (code) {
                case 0:
                case 1713:
                case 1714:
                case 1715:
                    callback.run(info);
                    break;
                default:
                    callback.run(translateResultCode("rpm_v2-receive rpm--", info.getResultCode()));
                    break;
            }
        } else {
            callback.run(translateErrorCode("receiveRpm", error.text));
        }
    }

    private void dispatchReceiveUpdatesAgain(TLRPC.Updates2 updates2) {
        getMessagesController().processUpdates(updates2, false);
    }

    /**
     * random_id is the current time in milliseconds, so two sends in the same millisecond share
     * one value. The request object is kept for the reply handler, which reads its symbol.
     */
    public void sendRpm(TLRPC.InputPeer peer, final RedPacketJsonModels.SendData request, final RequestDelegate callBack) {
        TLRPC2.RpmSendRequest req = new TLRPC2.RpmSendRequest();
        req.flags = 2;
        req.type = TYPE_COMMON;
        req.peer = peer;
        req.random_id = System.currentTimeMillis();
        req.data = new TLRPC.CaptchaParams();
        req.data.data = request.toJson();

        pendingRequestId = getConnectionsManager().sendRequest(req, (response, error) -> onSendRpmResponse(request, callBack, response, error));
    }

    public void setSelectedCurrency(String currency) {
        this.selectedCurrency = currency;
    }

    public void cancelHistoryRequest() {
        getConnectionsManager().cancelRequest(historyRequestId, false);
    }

    /**
     * Does nothing when no request is pending, so calling it twice is harmless. The false argument
     * is passed straight to the connections manager.
     */
    public void cancelPendingRequest() {
        if (pendingRequestId > 0) {
            getConnectionsManager().cancelRequest(pendingRequestId, false);
            pendingRequestId = -1;
            // A cancelled check never answers, so its packet may be checked again.
            checkRequestIds.clear();
        }
    }

    /**
     * A repeat check for the same packet from the same classGuid is dropped while the first is
     * still waiting, and the callback is not run. A different classGuid proceeds and takes over
     * the entry.
     */
    public void checkRpm(int classGuid, int messageId, TLRPC.InputPeer peer, final RpmInfoJsonData.RpmRequestData request, final RequestDelegate callback) {
        if (checkRequestIds.containsKey(String.valueOf(request.getRPMId())) && checkRequestIds.get(String.valueOf(request.getRPMId())) == classGuid) {
            return;
        }
        // An earlier check still in flight is cancelled before the check is sent, while it is the
        // most recent pending request (a send, receive or query in flight is left to finish).
        if (checkRequestId == pendingRequestId) {
            cancelPendingRequest();
        }
        TLRPC2.RpmCheckRequest req = new TLRPC2.RpmCheckRequest();
        req.data = new TLRPC.CaptchaParams();
        req.flags = 1;
        req.type = TYPE_COMMON;
        req.data.data = request.toJson();
        req.msgId = messageId;
        req.peer = peer;

        // The key is stored before the request is sent, so even an immediate reply finds the entry
        // to remove.
        checkRequestIds.put(String.valueOf(request.getRPMId()), classGuid);
        pendingRequestId = getConnectionsManager().sendRequest(req, (response1, error1) -> onCheckRpmResult(request, callback, response1, error1));
        checkRequestId = pendingRequestId;
    }

    /**
     * Clears both history types and drops both accumulated pages, then cancels the last history
     * request; resetLoadState resets only one type and keeps the pages.
     */
    public void resetAllLoadState() {
        for (int i = 0; i < 2; i++) {
            endReachedFlags[i] = false;
            loadingFlags[i] = false;
            primaryPage = null;
            secondaryPage = null;
        }
        cancelHistoryRequest();
    }

    public void resetLoadState(int type) {
        endReachedFlags[type] = false;
        loadingFlags[type] = false;
        cancelHistoryRequest();
    }

    /**
     * Returns null when either input is empty and "0" when either is not a number. The product is
     * cut to two places toward zero: for example "1.5" × "6543.219" = 9814.8285 becomes "9814.82".
     */
    public String multiplyAmountByRate(String amount, String rate) {
        if (TextUtils.isEmpty(amount) || TextUtils.isEmpty(rate)) {
            return null;
        }
        try {
            BigDecimal decimal1 = new BigDecimal(amount);
            BigDecimal decimal2 = new BigDecimal(rate);
            BigDecimal result = decimal1.multiply(decimal2).setScale(2, BigDecimal.ROUND_DOWN);
            return result.toString();
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * Looks up the rate as base currency → legal money. A missing rate comes back null, so
     * multiplyAmountByRate also returns null.
     */
    public String convertToLegal(String legalMoney, String baseCurrency, String amount) {
        if (TextUtils.isEmpty(legalMoney) || TextUtils.isEmpty(baseCurrency)) {
            return null;
        }
        String rate = getExchangeRate(baseCurrency, legalMoney);
        return multiplyAmountByRate(amount, rate);
    }

    /**
     * Replaces a null or empty conversion with "0" for display.
     */
    public String convertToLegalOrZero(String legalMoney, String baseCurrency, String amount) {
        String value = convertToLegal(legalMoney, baseCurrency, amount);
        return TextUtils.isEmpty(value) ? "0" : value;
    }

    /**
     * 交换公钥
     */
    public void exchangePublicKey(final ExchangeKeyJsonData data, final RequestDelegate callback) {
        TLRPC2.RpmExchangeKeyRequest req = new TLRPC2.RpmExchangeKeyRequest();
        req.data = new TLRPC.CaptchaParams();
        req.data.data = data.toJson();
        pendingRequestId = getConnectionsManager().sendRequest(req, (response, error) -> onExchangePublicKeyResult(callback, response, error));
    }

    /**
     * Returns null for an empty amount and the amount unchanged when no currency is given.
     * Otherwise precision comes from the cached balance of that currency.
     */
    public String formatAmount(String baseCurrency, String amount) {
        if (TextUtils.isEmpty(amount)) {
            return null;
        }
        if (TextUtils.isEmpty(baseCurrency)) {
            return amount;
        }
        SendRpmResultJsonData.CurrencyBalance balance = currencies.get(baseCurrency);
        return formatAmountWithScale(baseCurrency, amount, balance);
    }

    public String formatAmountWithScale(String baseCurrency, String amount, SendRpmResultJsonData.CurrencyBalance object) {
        int scale = 0;
        // Precision is the number of decimal places in the balance's limit. toPlainString removes
        // exponent notation first: a limit of 1.0E-4 becomes "0.00010", which is trimmed to
        // "0.0001" and gives 4.
        scale = object == null ? DEFAULT_SCALE : countDecimals(new BigDecimal(String.valueOf(object.getLimit())).toPlainString());

        if (scale < 0) {
            switch (baseCurrency) {
                case RedPacketManager.SYMBOL_LTC:
                    scale = 3;
                    break;
                case RedPacketManager.SYMBOL_ETH:
                    scale = 4;
                    break;
                case RedPacketManager.SYMBOL_BTC:
                    scale = 5;
                    break;
                default:
                    scale = DEFAULT_SCALE;
                    break;
            }
        }
        // The amount is cut toward zero at that scale. With scale 4, "0.123456" becomes "0.1234",
        // while "0.00005" becomes zero and is returned as "0". An amount that cannot be parsed
        // also gives "0".
        try {
            BigDecimal decimal1 = new BigDecimal(amount);
            BigDecimal result = decimal1.setScale(scale, BigDecimal.ROUND_DOWN);
            if (result.compareTo(BigDecimal.ZERO) == 0) {
                return "0";
            }
            return result.toString();
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * Guarantees a non-empty string for display, replacing a null or empty result with "0".
     */
    public String formatAmountOrZero(String baseCurrency, String amount) {
        String value = formatAmount(baseCurrency, amount);
        return TextUtils.isEmpty(value) ? "0" : value;
    }

    /**
     * The limit of -1 keeps empty trailing pieces, so "5." splits into ["5", ""]. The contains
     * check guards the access to split[1]. For example "2.500" gives "2.5", while "3.000" and "5."
     * give their integer parts "3" and "5".
     */
    public String trimTrailingZeros(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String[] split = value.split("\\.", -1);
        if (value.contains(".") && !TextUtils.isEmpty(split[1]) && new BigDecimal(split[1]).compareTo(BigDecimal.ZERO) != 0) {
            return value.replaceAll("0*$", "");
        } else {
            return split[0];
        }
    }

    /**
     * Divides a whole number of cents by 100 at two decimal places; for example 12345 gives
     * "123.45" and -5 gives "-0.05".
     */
    public String formatCents(long money) {
        BigDecimal decimal1 = new BigDecimal(money);
        BigDecimal decimal2 = new BigDecimal("100");
        BigDecimal result = decimal1.divide(decimal2, 2, BigDecimal.ROUND_DOWN);
        return result.toString();
    }

    /**
     * Returns the cached integer balance as text, or "0" when no currency is given or none is
     * cached for that symbol.
     */
    public String getBalance(String baseCurrency) {
        if (TextUtils.isEmpty(baseCurrency)) {
            return "0";
        }
        SendRpmResultJsonData.CurrencyBalance object = currencies.get(baseCurrency);
        if (object == null) {
            return "0";
        }
        int balance = object.getBalance();
        if (TextUtils.isEmpty(String.valueOf(balance))) {
            return "0";
        } else {
            return String.valueOf(balance);
        }
    }

    public String getSelectedCurrency() {
        return this.selectedCurrency;
    }

    /**
     * Returns the cached limit through String.valueOf(float), which uses exponent form for very
     * small values, for example 1.0E-4. Returns "0" when there is nothing cached.
     */
    public String getLimit(String baseCurrency) {
        if (TextUtils.isEmpty(baseCurrency)) {
            return "0";
        }
        SendRpmResultJsonData.CurrencyBalance object = currencies.get(baseCurrency);
        if (object == null) {
            return "0";
        }
        float limit = object.getLimit();
        if (TextUtils.isEmpty(String.valueOf(limit))) {
            return "0";
        } else {
            return String.valueOf(limit);
        }
    }

    /**
     * CNY is fixed at two places. A currency with no cached balance gets DEFAULT_SCALE; otherwise
     * the count comes from the limit's float text, for example 0.01 gives "0.01" and 2.
     */
    public int getDecimalPlaces(String baseCurrency) {
        if (TextUtils.isEmpty(baseCurrency)) {
            return 0;
        }
        if (baseCurrency.equals("CNY")) {
            return 2;
        }
        SendRpmResultJsonData.CurrencyBalance object = currencies.get(baseCurrency);
        if (object == null) {
            return RedPacketManager.DEFAULT_SCALE;
        }
        return countDecimals(object.getLimit() + "");
    }

    /**
     * 从缓存中获取兑换汇率
     */
    public String getExchangeRate(String symbol, String legalMoney) {
        if (this.exchangeRates == null) {
            return null;
        }
        symbol = symbol.toUpperCase();
        legalMoney = legalMoney.toUpperCase();
        HashMap<String, String> symbolRate = this.exchangeRates.get(symbol);
        if (symbolRate == null) {
            return null;
        }
        return symbolRate.get(legalMoney);
    }

    /**
     * Returns the string "-1" instead of a null or empty rate, so callers can test for a missing
     * rate without checking for null.
     */
    public String getExchangeRateOrDefault(String symbol, String legalMoney) {
        String result = getExchangeRate(symbol, legalMoney);
        if (TextUtils.isEmpty(result)) {
            result = "-1";
        }
        return result;
    }

    /**
     * Setting flag bit 2 is what makes the request carry TYPE_COMMON. The payload holds this
     * account's client user id. The reply goes through onGetRpmV2Response, which refills the
     * currency cache and the shared limit.
     */
    public void queryRpmList(final RequestDelegate callback) {
        TLRPC2.RpmListRequest req = new TLRPC2.RpmListRequest();
        int flags = 0;
        flags |= 2;
        req.flag = flags;
        if ((flags & 2) != 0) {
            req.type = TYPE_COMMON;
        }
        req.redpackt = new TLRPC.CaptchaParams();
        req.redpackt.data = new RedPacketJsonModels.GetCurrencyRequest(getUserConfig().getClientUserId()).toJson();
        pendingRequestId = getConnectionsManager().sendRequest(req, (response, error) -> onGetRpmV2Response(callback, response, error));
    }

    // 群组停用时发送红包失败的提示
    public class ChatDeactivatedRunnable implements Runnable {
        /**
         * The error is captured when the send fails, and the message is built and posted globally
         * on the UI thread when the runnable executes.
         */
        final TLRPC.RpcError error;

        ChatDeactivatedRunnable(TLRPC.RpcError error) {
            this.error = error;
        }

        @Override
        public void run() {
            getGlobalNotificationCenter().postNotificationName(NotificationCenter.redPacketError, -1, translateErrorCode("sendRpm", this.error.text));
        }
    }
}
