/*
 * Keeps one red-packet controller per account and wraps the red-packet server calls. Most calls
 * put a JSON payload into a TL_captchaParams, send it through the connections manager, and hand
 * the parsed result or a localized error text to a RequestDelegate. Replies that carry
 * TL_updatesendRpmSpecialOneField or TL_updatesendResult are unpacked here, and in most paths that
 * entry is removed before the other updates go to processUpdates. Coin data and exchange rates
 * learned from replies are merged into currencyMap and exchangeRates, which the formatting and
 * conversion helpers then read. History pages for two types build up in typeOneHistory and
 * typeTwoHistory, guarded by loadingFlags and endReachedFlags.
 */
package org.welnovel.messenger;

import android.text.TextUtils;

import app.potato.messenger.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;
import org.welnovel.ui.components.RequestDelegate;
import org.welnovel.ui.redpacket.RedpacketTheme;
import org.welnovel.ui.redpacket.jsondata.CheckRpmJsonData;
import org.welnovel.ui.redpacket.jsondata.CoinInfo;
import org.welnovel.ui.redpacket.jsondata.CurrencyRate;
import org.welnovel.ui.redpacket.jsondata.ExchangeKeyJsonData;
import org.welnovel.ui.redpacket.jsondata.ExchangeKeyResult;
import org.welnovel.ui.redpacket.jsondata.HistoryQueryJsonData;
import org.welnovel.ui.redpacket.jsondata.QueryRpmJsonData;
import org.welnovel.ui.redpacket.jsondata.ReceiveRpmJsonData;
import org.welnovel.ui.redpacket.jsondata.RedpacketHistoryData;
import org.welnovel.ui.redpacket.jsondata.RpmInfoJsonData;
import org.welnovel.ui.redpacket.jsondata.RpmResultData;
import org.welnovel.ui.redpacket.jsondata.SendRpmJsonData;
import org.welnovel.ui.redpacket.jsondata.SendRpmResultJsonData;
import org.welnovel.ui.redpacket.jsondata.WalletInfoJsonData;

import org.jetbrains.annotations.NotNull;

import static org.welnovel.messenger.FileLog.TAG;

public class RedpacketManager extends BaseController {

    /**
     * Scale used by the formatters when a symbol has no CoinInfo or its limit string is empty.
     */
    public static final int DEFAULT_DECIMALS = 10;

    public static final String SYMBOL_BTC = "BTC";
    public static final String SYMBOL_LTC = "LTC";
    public static final String SYMBOL_ETH = "ETH";
    public static final String SYMBOL_CNY = "CNY";

    public static final String THEME_DEFAULT = "default";
    public static final String THEME_HAPPY_BIRTHDAY = "happybirthday";
    public static final String THEME_MERRY_CHRISTMAS = "merrychristmas";
    public static final String THEME_KINDNESS = "kindness";

    public static final int BASE_YEAR = 2019;

    public static final String CURRENCY_TYPE_DIGICCY = "DIGICCY";
    public static final String CURRENCY_USD = "USD";

    public static final int STATUS_NONE     = 0;
    public static final int STATUS_ACTIVE   = 1;

    /**
     * Static, so all account instances share one list. Each constructor call clears and refills it
     * through initThemes.
     */
    private static ArrayList<RedpacketTheme> themes = new ArrayList<>();
    public static final BigDecimal MAX_AMOUNT = new BigDecimal(1000000);

    public static int TYPE_PRIMARY = 1;
    public static int TYPE_SECONDARY = 2;
    public static int TYPE_TERTIARY = 3;

    /**
     * Holds one slot per account number, so getInstance accepts indexes 0 to 4 only.
     */
    private static volatile RedpacketManager[] instances = new RedpacketManager[5];

    public static final int PAGE_SIZE_UNUSED = 4;
    public static final int PAGE_LIMIT = 20;
    public static final int TYPE_ONE = 1;

    public static final int TYPE_TWO = 2;

    public static final int TYPE_THREE = 3;

    private String currentCurrency;

    private RedpacketTheme currentTheme;
    private RedpacketTheme defaultTheme;

    /**
     * Indexed directly by the type value passed to loadHistory. tryStartLoading sets the slot and
     * handleHistoryPage clears it.
     */
    public boolean[] loadingFlags = new boolean[2]; // Item[] loading flag
    /**
     * Set once a page comes back with fewer than PAGE_LIMIT records. Cleared again when a load
     * restarts at offset 0 or reset runs.
     */
    public boolean[] endReachedFlags = new boolean[2];// Item[] Reached the end/top
    /**
     * Holds only the most recent history request, for both types. cancelHistoryRequest can
     * therefore reach only that one.
     */
    private int requestId;
    public RedpacketHistoryData typeOneHistory;
    public RedpacketHistoryData typeTwoHistory;

    /**
     * Holds -1 when nothing is pending. cancelPendingRequest acts only on a positive value and
     * then puts -1 back.
     */
    private int pendingRequestId = -1;
    /**
     * Set to the id of the last check sent. checkRpm compares it with pendingRequestId to see
     * whether that check is still the newest pending request.
     */
    private int checkRequestId = -1;
    /**
     * Maps a check key to the guid that started the check, not to a request id. Entries are added
     * in checkRpm and removed in handleCheckRpmResponse, or cleared all at once by
     * cancelPendingRequest.
     */
    private ConcurrentHashMap<String, Integer> requestIdsByKey = new ConcurrentHashMap<>();

    /**
     * Coin symbol to a table of legal-currency code to rate string. updateCurrencies replaces a
     * symbol's whole table, while cacheCurrencyRates merges single entries into it.
     */
    public ConcurrentHashMap<String, HashMap<String, String>> exchangeRates = new ConcurrentHashMap<>();
    /**
     * Coin symbol to its CoinInfo. updateCurrencies adds and overwrites entries but never removes
     * them.
     */
    public ConcurrentHashMap<String, CoinInfo> currencyMap = new ConcurrentHashMap<>();

    /**
     * Double-checked creation. The unsynchronized read returns fast once a slot is filled, and the
     * second read inside the lock stops two threads from both building an instance for the same
     * number.
     */
    public static RedpacketManager getInstance(int num) {
        RedpacketManager localInstance = instances[num];
        if (localInstance == null) {
            synchronized (RedpacketManager.class) {
                localInstance = instances[num];
                if (localInstance == null) {
                    instances[num] = localInstance = new RedpacketManager(num);
                }
            }
        }
        return localInstance;
    }

    private RedpacketManager(int num) {
        super(num);
        // Rebuilds the shared static theme list and sets this instance's defaultTheme.
        initThemes();
    }

    public void requestExchange(String exchangeToCurrency, String amount){
        // Delegates to the wallet request manager for this account. Nothing is returned or stored
        // here.
        org.welnovel.messenger.wallet.WalletRequestManager.Companion.getInstance(currentAccount).queryExchangeRateForApp(false, exchangeToCurrency,amount);
    }

    public ArrayList<RedpacketTheme> getThemes() {
        return themes;
    }

    /**
     * Only the three non-default theme ids have an animation file. THEME_DEFAULT, any unknown id
     * and null all return null.
     */
    public String getThemeAnimationPath(String themeId) {
        if (themeId == null) {
            return null;
        }

        switch (themeId) {
            case THEME_HAPPY_BIRTHDAY:
                return "json/anim/happybirthday.json";
            case THEME_MERRY_CHRISTMAS:
                return "json/anim/merrychristmas.json";
            case THEME_KINDNESS:
                return "json/anim/kindness.json";
        }

        return null;
    }

    public void initThemes() {
        // Clears first so that a second instance, or a repeated call, does not append duplicate
        // entries to the shared list. The list order is default, birthday, Christmas, kindness.
        themes.clear();

        defaultTheme = new RedpacketTheme();
        defaultTheme.setIcon(R.drawable.btn_redpacket_blessing);
        defaultTheme.setName(LocaleController.getString("RpmThemeDefault", R.string.RpmThemeDefault));
        defaultTheme.setId(THEME_DEFAULT);
        defaultTheme.setHint(LocaleController.getString("RpmAboutHint", R.string.RpmAboutHint));
        themes.add(defaultTheme);

        RedpacketTheme happyBirthdayTheme = new RedpacketTheme();
        happyBirthdayTheme.setIcon(R.drawable.btn_redpacket_happybirthday);
        happyBirthdayTheme.setName(LocaleController.getString("RpmThemeBirthday", R.string.RpmThemeBirthday));
        happyBirthdayTheme.setId(THEME_HAPPY_BIRTHDAY);
        happyBirthdayTheme.setHint(LocaleController.getString("RpmThemeBirthdayHint", R.string.RpmThemeBirthdayHint));
        themes.add(happyBirthdayTheme);

        RedpacketTheme merryChristmasTheme = new RedpacketTheme();
        merryChristmasTheme.setIcon(R.drawable.btn_redpacket_merrychristmas);
        merryChristmasTheme.setName(LocaleController.getString("RpmThemeChristmas", R.string.RpmThemeChristmas));
        merryChristmasTheme.setId(THEME_MERRY_CHRISTMAS);
        merryChristmasTheme.setHint(LocaleController.getString("RpmThemeChristmasHint", R.string.RpmThemeChristmasHint));
        themes.add(merryChristmasTheme);

        RedpacketTheme kindnessTheme = new RedpacketTheme();
        kindnessTheme.setIcon(R.drawable.btn_redpacket_kindness);
        kindnessTheme.setName(LocaleController.getString("RpmThemeKindness", R.string.RpmThemeKindness));
        kindnessTheme.setId(THEME_KINDNESS);
        kindnessTheme.setHint(LocaleController.getString("RpmThemeKindnessHint", R.string.RpmThemeKindnessHint));
        themes.add(kindnessTheme);
    }

    public boolean isZeroAmount(String amount) {
        // Treats null and empty as zero. A non-numeric string makes the BigDecimal constructor
        // throw NumberFormatException. compareTo is used instead of equals, so "0.00" counts as
        // zero even though its scale differs.
        if (amount == null || amount.isEmpty()) {
            return true;
        }

        return new BigDecimal(amount).compareTo(BigDecimal.ZERO) == 0;
    }

    public void updateCurrencies(ArrayList<CoinInfo> currencies) {
        if (currencies == null) {
            return;
        }

        // The new entries are collected in local maps and only copied in at the end. Lookups
        // inside the loop therefore still see the previous CoinInfo for each symbol.
        HashMap<String, CoinInfo> currencyMap = new HashMap<>();
        HashMap<String, HashMap<String, String>> rateMap = new HashMap<>();
        CoinInfo old;
        for (int i = 0; i < currencies.size(); i++) {
            CoinInfo item = currencies.get(i);
            if (item == null) {
                continue;
            }
            old = this.currencyMap.get(item.getSymbol());
            // Hands the previous entry for the same symbol, or null if there was none, to fillData
            // before the new item replaces it.
            item.fillData(old);

            currencyMap.put(item.getSymbol(), item);

            List<CurrencyRate> legalRates = item.getCurrencyRates();

            // A coin with no rate list leaves its old rate table in place. A coin with a list gets
            // a new table that replaces the old one whole.
            if (legalRates != null) {
                HashMap<String, String> tmp = new HashMap<>();
                for (int j = 0; j < legalRates.size(); j++) {
                    CurrencyRate rate = legalRates.get(j);
                    if (rate != null) {
                        tmp.put(rate.getLegalMoney(), rate.getRate());
                    }
                }
                rateMap.put(item.getSymbol(), tmp);
            }
        }
        // putAll only adds and overwrites, so symbols missing from this list keep their earlier
        // CoinInfo and rates.
        this.currencyMap.putAll(currencyMap);
        this.exchangeRates.putAll(rateMap);
    }

    public void loadHistory(final int year, final int type, final int offset) {
        // tryStartLoading returns true while a page of this type is already in flight, so a second
        // call is dropped and not queued.
        if (tryStartLoading(type)) {
            return;
        }
        // Offset 0 means a fresh first page: the end flag is cleared and the previous history
        // request is cancelled.
        if (offset == 0) {
            resetLoadState(type);
        }
        TLRPC2.TL_rpm_his_request req = buildHistoryRequest(year, type, offset);
        // Only the latest request id is kept. The callback keeps type and offset so
        // handleHistoryPage knows where to put the page.
        requestId = getConnectionsManager().sendRequest(req, (response, error) -> handleHistoryPage(type, offset, response, error));
    }

    public void cancelHistoryRequest() {
        getConnectionsManager().cancelRequest(requestId, false);
    }

    @NotNull
    private TLRPC2.TL_rpm_his_request buildHistoryRequest(int year, int type, int offset) {
        HistoryQueryJsonData data = new HistoryQueryJsonData();
        data.setLimit(PAGE_LIMIT);
        data.setOffset(offset);
        // newest is 1 only for the first page. For example, offset 0 sends newest=1 and offset 20
        // sends newest=0, always with limit 20.
        data.setNewest(offset == 0 ? 1 : 0);
        data.setYear(year);
        data.setType(type);
        TLRPC2.TL_rpm_his_request req = new TLRPC2.TL_rpm_his_request();
        req.data = new TLRPC.TL_captchaParams();
        req.data.data = data.toJson();
        return req;
    }

    public void queryRpm(QueryRpmJsonData content, RequestDelegate delegate) {
        TLRPC2.TL_queryRpm_request req = new TLRPC2.TL_queryRpm_request();
        req.data = new TLRPC.TL_captchaParams();
        req.data.data = content.toJson();
        // Overwrites pendingRequestId, so an earlier pending query, receive, send, check, key
        // exchange or wallet call can no longer be cancelled through it.
        pendingRequestId = getConnectionsManager().sendRequest(req, (response, error) -> handleQueryRpmResponse(delegate, response, error));
    }

    public void cancelPendingRequest() {
        if (pendingRequestId > 0) {
            getConnectionsManager().cancelRequest(pendingRequestId, false);
            pendingRequestId = -1;
            // A cancelled check never answers, so its key may be checked again.
            requestIdsByKey.clear();
        }
    }

    public void receiveRpm(TLRPC.InputPeer peer, int id, ReceiveRpmJsonData content, RequestDelegate delegate) {
        TLRPC2.TL_receiveRpm_request req = new TLRPC2.TL_receiveRpm_request();
        req.peer = peer;
        req.id = id;
        req.data = new TLRPC.TL_captchaParams();
        req.data.data = content.toJson();
        pendingRequestId = getConnectionsManager().sendRequest(req, (response, error) -> handleReceiveRpmResponse(delegate, response, error));
    }

    public void sendRpm(TLRPC.InputPeer peer, final SendRpmJsonData data, RequestDelegate callBack) {
        TLRPC2.TL_sendRpm_request req = new TLRPC2.TL_sendRpm_request();
        req.peer = peer;
        // random_id is the current time in milliseconds at the moment of sending.
        req.random_id = System.currentTimeMillis();
        req.data = new TLRPC.TL_captchaParams();
        req.data.data = data.toJson();
        pendingRequestId = getConnectionsManager().sendRequest(req, (response, error) -> handleSendRpmResponse(data, callBack, response, error));
    }

    public void checkRpm(int guid, int msgId, TLRPC.InputPeer peer, final CheckRpmJsonData data, RequestDelegate delegate) {
        // With null data no request is sent and the delegate is never called.
        if (data == null) {
            return;
        }

        // When a check for the same key is already pending and its stored value equals guid, this
        // call is skipped. The stored value is the guid of the caller that started that check.
        // The entry is removed when the response arrives.
        if (requestIdsByKey.containsKey(data.getKey())) {
            Integer reqGuid = requestIdsByKey.get(data.getKey());
            if (reqGuid != null && reqGuid == guid) {
                return;
            }
        }

        // An earlier check is cancelled first while it is still the most recent pending request.
        // queryRpm, receiveRpm, sendRpm, checkRpm, exchangePublicKey and queryWalletInfo all share
        // pendingRequestId, so only the most recent one can be cancelled.
        if (checkRequestId == pendingRequestId) {
            cancelPendingRequest();
        }

        TLRPC2.TL_checkRpm_request req = new TLRPC2.TL_checkRpm_request();
        req.data = new TLRPC.TL_captchaParams();
        req.data.data = data.toJson();
        req.msgId = msgId;
        req.peer = peer;
        FileLog.d(TAG, "rpm check start -- " + System.currentTimeMillis());
        // The entry is stored before the request goes out. handleCheckRpmResponse removes it by
        // key when the response arrives.
        requestIdsByKey.put(data.getKey(), guid);
        pendingRequestId = getConnectionsManager().sendRequest(req, (response, error) -> handleCheckRpmResponse(data, delegate, response, error));
        // Remembered so the next checkRpm can tell whether this check is still the one
        // pendingRequestId points at.
        checkRequestId = pendingRequestId;
    }

    /**
     * 切换单位
     */
    public void setCurrentCurrency(String unit) {
        currentCurrency = unit;
        // Also passes the unit to the currency cache, so the two values stay in step.
        getCurrencyCache().setCurrency(unit);
    }

    /**
     * 切换主题
     */
    public void setCurrentTheme(RedpacketTheme theme) {
        currentTheme = theme;
    }

    /**
     * 重置
     */
    public void reset() {
        // Runs over both slots of the two flag arrays. Both history lists are dropped, so the next
        // loadHistory call builds them again from the page it gets.
        for (int i = 0; i < 2; i++) {
            endReachedFlags[i] = false;// Reached the end/top
            loadingFlags[i] = false; // loading flag
            typeOneHistory = null;
            typeTwoHistory = null;
        }
        // Cancels only the last history request recorded in requestId.
        cancelHistoryRequest();
    }

    public void setDefaultTheme(RedpacketTheme theme) {
        defaultTheme = theme;
    }


    public String multiplyAmount(String amount, String rate) {
        // Null or empty input returns null, and unparseable input returns "0". Example: "0.5"
        // times "7.129" is 3.5645, which is cut down, not rounded, to "3.56".
        if (TextUtils.isEmpty(amount) || TextUtils.isEmpty(rate)) {
            return null;
        }

        try {
            BigDecimal amountBigDecimal = new BigDecimal(amount);
            BigDecimal rateBigDecimal = new BigDecimal(rate);

            return amountBigDecimal.multiply(rateBigDecimal).setScale(2, BigDecimal.ROUND_DOWN).toString();
        } catch (Exception e) {
            return "0";
        }
    }

    public String convertToLegal(String legal, String coin, String amount) {
        if (TextUtils.isEmpty(legal) || TextUtils.isEmpty(coin)) {
            return null;
        }

        // getRate upper-cases both codes. If no rate is known the result is null, and
        // multiplyAmount then returns null.
        String rate = getRate(coin, legal);
        return multiplyAmount(amount, rate);
    }

    public String convertToLegalOrZero(String legal, String coin, String amount) {
        String tmp = convertToLegal(legal, coin, amount);
        // Turns both null and empty results into "0", for example when no rate is cached for the
        // pair.
        return TextUtils.isEmpty(tmp) ? "0" : tmp;
    }

    public void exchangePublicKey(final ExchangeKeyJsonData epkjd, final RequestDelegate delegate) {
        TLRPC2.TL_exchangePublicKey_request req = new TLRPC2.TL_exchangePublicKey_request();
        req.data = new TLRPC.TL_captchaParams();
        req.data.data = epkjd.toJson();
        // The reply is handled in handleExchangeKeyResponse. The request also takes over
        // pendingRequestId.
        pendingRequestId = getConnectionsManager().sendRequest(req, (response, error) -> handleExchangeKeyResponse(delegate, response, error));
    }

    /** The ways to pay [amount] of [symbol] (code 30, as the wallet asks it), posted as pwdRpPayConfigLoaded. */
    public void requestPayConfig(String symbol, String amount) {
        TLRPC2.TgRequest req = new TLRPC2.TgRequest();
        req.header = 30L;
        req.data = new org.welnovel.ui.wallet.model.PayConfigReq("origin", symbol, amount).toJson();
        // The result is handled on the UI thread. Any reply that is not a CaptchaParams posts
        // walletRequestError with the server text, or the localized internal-error text when there
        // is no error object.
        getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (response instanceof TLRPC.CaptchaParams) {
                getNotificationCenter().postNotificationName(NotificationCenter.pwdRpPayConfigLoaded,
                        new com.google.gson.Gson().fromJson(((TLRPC.CaptchaParams) response).data, org.welnovel.ui.wallet.model.PayConfigRes.class));
            } else {
                getNotificationCenter().postNotificationName(NotificationCenter.walletRequestError,
                        error != null ? error.text : LocaleController.getString("InternalError", R.string.InternalError));
            }
        }));
    }

    public String formatAmount(String symbol, String amount) {
        // Empty amount gives null and empty symbol gives the amount unchanged. An unknown symbol
        // reaches formatAmountWithCurrency with a null currency and uses DEFAULT_DECIMALS.
        if (TextUtils.isEmpty(amount)) {
            return null;
        }

        if (TextUtils.isEmpty(symbol)) {
            return amount;
        }

        return formatAmountWithCurrency(symbol, amount, currencyMap.get(symbol));
    }

    public String formatAmountWithCurrency(String symbol, String amount, CoinInfo currency) {
        // The scale comes from the number of significant decimals in the coin's limit. For
        // example, limit "0.0100" gives 2, so "1.23999" becomes "1.23".
        int decimals = currency == null ? DEFAULT_DECIMALS : countDecimals(currency.getLimit());
        if (decimals < 0) {
            switch (symbol) {
                case SYMBOL_BTC:
                    decimals = 5;
                    break;
                case SYMBOL_LTC:
                    decimals = 3;
                    break;
                case SYMBOL_ETH:
                    decimals = 4;
                    break;
                case SYMBOL_CNY:
                    decimals = 2;
                    break;
                default:
                    decimals = DEFAULT_DECIMALS;
            }
        }

        try {
            // ROUND_DOWN cuts off extra digits instead of rounding them. Unparseable input returns
            // "0". For example, "0.00000123" at scale 4 gives a zero value, which is printed as
            // "0.0000".
            BigDecimal tmp = new BigDecimal(amount).setScale(decimals, BigDecimal.ROUND_DOWN);
            if (tmp.compareTo(BigDecimal.ZERO) == 0) {
                return BigDecimal.ZERO.setScale(decimals, BigDecimal.ROUND_DOWN).toPlainString();
            }
            return tmp.toPlainString();
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * 格式化金额
     */
    public String formatBalance(String symbol, String amount) {
        // 人名币按2位小数显示
        if (symbol.equals(SYMBOL_CNY)) {
            // CNY always uses two decimals, whatever the coin table says. For example, "12.349"
            // gives "12.34". symbol must not be null, because equals is called on it.
            try {
                BigDecimal tmp = new BigDecimal(amount).setScale(2, BigDecimal.ROUND_DOWN);
                if (tmp.compareTo(BigDecimal.ZERO) == 0) {
                    return BigDecimal.ZERO.setScale(2, BigDecimal.ROUND_DOWN).toString();
                }
                return tmp.toString();
            } catch (Exception e) {
                return "0";
            }
        }

        String r = formatAmount(symbol, amount);
        // For other symbols an empty result becomes "0".
        return TextUtils.isEmpty(r) ? "0" : r;
    }

    public String trimTrailingZeros(String amount) {
        if (TextUtils.isEmpty(amount)) {
            return "";
        }
        // The limit of -1 keeps an empty part after a trailing dot, so "4." splits into "4" and ""
        // and parts[1] exists.
        String[] parts = amount.split("\\.", -1);
        // An amount with no dot, an empty fraction or an all-zero fraction returns only the
        // integer part. For example, "2.000" gives "2" and "7" gives "7". This also keeps "100"
        // from losing its zeros in the regex below.
        if (!amount.contains(".") || TextUtils.isEmpty(parts[1]) || 0 == new BigDecimal(parts[1]).compareTo(BigDecimal.ZERO)) {
            return parts[0];
        }
        // Only a non-zero fraction gets here, so stripping zeros at the end cannot reach the
        // integer part. For example, "1.500" gives "1.5".
        return amount.replaceAll("0*$", "");
    }

    public String getBalance(String symbol) {
        if (TextUtils.isEmpty(symbol)) {
            return "0";
        }
        CoinInfo currency = currencyMap.get(symbol);
        if (currency == null) {
            return "0";
        }

        // Gives "0" for an empty symbol, an unknown symbol or an empty balance, so callers always
        // get a number string.
        String tmp = currency.getBalance();
        return TextUtils.isEmpty(tmp) ? "0" : tmp;
    }

    public String getIconUrl(String symbol) {
        CoinInfo currency = getCurrency(symbol);
        if (currency == null) {
            return null;
        }

        return currency.getIconurl();
    }

    public String getCurrencyName(String symbol) {
        CoinInfo currency = getCurrency(symbol);
        String name = currency == null ? null : currency.getName();
        // Falls back to the symbol itself when the coin is unknown or has no name.
        return name == null ? symbol : name;
    }

    public CoinInfo getCurrency(String symbol) {
        return currencyMap.get(symbol);
    }

    public String getCurrentCurrency() {
        return currentCurrency;
    }

    public RedpacketTheme getCurrentTheme() {
        // Falls back to the default theme until setCurrentTheme has been called with a non-null
        // theme.
        return currentTheme == null ? defaultTheme : currentTheme;
    }

    public RedpacketTheme getDefaultTheme() {
        return defaultTheme;
    }

    public String getLimit(String symbol) {
        if (TextUtils.isEmpty(symbol)) {
            return "0";
        }
        CoinInfo currency = currencyMap.get(symbol);
        if (currency == null) {
            return "0";
        }

        String tmp = currency.getLimit();
        // Same "0" fallbacks as getBalance, applied to the coin's limit string.
        return TextUtils.isEmpty(tmp) ? "0" : tmp;
    }

    public int getDecimalsLimit(String symbol) {
        // An empty symbol gives 0 decimals, but a symbol with no CoinInfo gives DEFAULT_DECIMALS.
        // For example, limit "0.001" gives 3.
        if (TextUtils.isEmpty(symbol)) {
            return 0;
        }

        CoinInfo currency = currencyMap.get(symbol);
        if (currency == null) {
            return DEFAULT_DECIMALS;
        }

        return countDecimals(currency.getLimit());
    }

    public String getRate(String coin, String currency) {
        if (exchangeRates == null) {
            return null;
        }
        // Both codes are upper-cased, so a table is found only if it was stored under an
        // upper-case symbol and legal code. coin and currency must not be null.
        coin = coin.toUpperCase();
        currency = currency.toUpperCase();

        HashMap<String, String> table = exchangeRates.get(coin);
        if (table == null) {
            return null;
        }

        return table.get(currency);
    }

    public String getRateOrDefault(String coin, String currency) {
        String tmp = getRate(coin, currency);
        // "-1" is the value returned when no rate is known or the rate is empty.
        return TextUtils.isEmpty(tmp) ? "-1" : tmp;
    }

    /**
     * 获取钱包信息
     */
    public void queryWalletInfo(final RequestDelegate delegate) {
        TLRPC2.TL_walletInfo_request req = new TLRPC2.TL_walletInfo_request();
        req.redpacket = new TLRPC.TL_captchaParams();
        req.redpacket.data = new WalletInfoJsonData(getUserConfig().getClientUserId()).toJson();
        // handleGetRpmResponse passes the returned coin list to updateCurrencies before calling
        // the delegate.
        pendingRequestId = getConnectionsManager().sendRequest(req, (response, error) -> handleGetRpmResponse(delegate, response, error));
    }

    private int countDecimals(String limit) {
        if (TextUtils.isEmpty(limit)) {
            return DEFAULT_DECIMALS;
        }
        // Trailing zeros are stripped only when a dot appears after the first character. For
        // example, "1.000" becomes "1" with 0 decimals, and ".5" is left as it is and counts 1
        // decimal.
        if (limit.indexOf(".") > 0) {
            // strip trailing zeros, then a trailing dot
            limit = limit.replaceAll("0+?$", "");
            limit = limit.replaceAll("[.]$", "");
        }
        // A limit with no fraction, such as "10", splits into one part and counts 0 decimals.
        String[] ss = limit.split("\\.");
        if (ss.length > 1) {
            return ss[1].length();
        } else {
            return 0;
        }
    }

    private boolean tryStartLoading(int currentType) {
        // Returns true when a load of this type is already running. Otherwise it marks the type as
        // loading and returns false so the caller goes on.
        if (loadingFlags[currentType]) {
            return true;
        }
        loadingFlags[currentType] = true;
        return false;
    }

    private void resetLoadState(int type) {
        endReachedFlags[type] = false;
        loadingFlags[type] = false;
        // Cancels whatever history request was last recorded, whichever type it was for.
        cancelHistoryRequest();
    }

    private void handleHistoryPage(final int currentType, final int offset, TLObject response, TLRPC.RpcError error) {
        // The loading flag is cleared before parsing, so a new page can be asked for even when
        // this reply fails or has no usable data.
        loadingFlags[currentType] = false;

        if (error == null && response instanceof TLRPC.TL_sendMessageResponse) {
            final TLRPC.TL_sendMessageResponse a = (TLRPC.TL_sendMessageResponse) response;
            if (a.updates != null) {
                boolean removed = false;
                for (int i = 0; i < a.updates.size(); i++) {
                    TLRPC.Update item = a.updates.get(i);
                    if (item instanceof TLRPC2.TL_updatesendRpmSpecialOneField) {
                        TLRPC2.TL_updatesendRpmSpecialOneField update = (TLRPC2.TL_updatesendRpmSpecialOneField) item;
                        final RedpacketHistoryData response1 = RedpacketHistoryData.parse(update.data.data);
                        if (response1 != null) {
                            // A short page marks the end. For example, 13 records against
                            // PAGE_LIMIT 20 sets the flag, and so does a missing or empty record
                            // list.
                            if (response1.getRecords() == null || response1.getRecords().size() == 0 || response1.getRecords().size() < PAGE_LIMIT) {
                                endReachedFlags[currentType] = true;
                            }

                            boolean isFirstPage = offset == 0;

                            // A later page is appended only when both the stored list and the new
                            // list exist. Otherwise the page is dropped. Type 1 goes to
                            // typeOneHistory and every other type goes to typeTwoHistory.
                            if (!isFirstPage) {
                                if (currentType == 1) {
                                    RedpacketHistoryData old = typeOneHistory;
                                    if (old != null && old.getRecords() != null && response1.getRecords() != null) {
                                        typeOneHistory.getRecords().addAll(response1.getRecords());
                                    }
                                } else {
                                    RedpacketHistoryData old = typeTwoHistory;
                                    if (old != null && old.getRecords() != null && response1.getRecords() != null) {
                                        typeTwoHistory.getRecords().addAll(response1.getRecords());
                                    }
                                }
                            } else {
                                // The first page replaces the stored history for its type instead
                                // of adding to it.
                                if (currentType == 1) {
                                    typeOneHistory = response1;
                                } else {
                                    typeTwoHistory = response1;
                                }
                            }
                        }

                        // The special-field update is stripped before the response is forwarded,
                        // so processUpdates only sees the ordinary updates. The index steps back
                        // after the removal, so the element that shifts into slot i is still
                        // visited. One stageQueue post is queued per response.
                        a.updates.remove(item);
                        i--;
                        removed = true;
                    }
                }
                if (removed) {
                    // Forwarding happens only when a special-field update was taken out. A reply
                    // with no such update is not passed to processUpdates here.
                    Utilities.stageQueue.postRunnable(() -> postHistoryUpdates(a));
                }
            }
        }

        // Runs on the UI thread for every reply, success or error. Listeners get the offset and
        // can tell a first page from a later one.
        AndroidUtilities.runOnUIThread(() -> onHistoryYearResult(offset, error));
    }

    private void onHistoryYearResult(int offset, TLRPC.RpcError error) {
        // rmpHistoryLoaded is posted even on error, so listeners can clear their loading state.
        // The failure notice follows it, with -1 and the localized text.
        getNotificationCenter().postNotificationName(NotificationCenter.rpmHistoryLoaded, offset);
        if (error != null) {
            getNotificationCenter().postNotificationName(NotificationCenter.rpmRequestFailed, -1, toErrorMessage("queryHistoryByYear", error.text));
        }
    }

    private void postHistoryUpdates(TLRPC.TL_sendMessageResponse response) {
        getMessagesController().processUpdates(response, false);
    }

    private void handleSendRpmResponse(SendRpmJsonData data, RequestDelegate callBack, TLObject response, TLRPC.RpcError error) {
        // A success that is not a TL_sendMessageResponse calls the callback with no arguments. An
        // error passes the localized message.
        if (error == null) {
            if (response instanceof TLRPC.TL_sendMessageResponse) {
                TLRPC.TL_sendMessageResponse a = (TLRPC.TL_sendMessageResponse) response;
                handleSendResult(data.getSymbol(), a, callBack);
            } else {
                callBack.run();
            }
        } else {
            callBack.run(toErrorMessage("sendRpm", error.text));
        }
    }

    private void handleSendResult(String symbol, final TLRPC.TL_sendMessageResponse response, RequestDelegate callBack) {
        SendRpmResultJsonData tmp = null;

        // Only the first TL_updatesendResult is used. It is removed before the updates are
        // forwarded, and the loop stops there, so the removal does not disturb the iteration.
        for (int i = 0; i < response.updates.size(); i++) {
            TLRPC.Update update = response.updates.get(i);
            if (update instanceof TLRPC2.TL_updatesendResult) {
                TLRPC2.TL_updatesendResult item = (TLRPC2.TL_updatesendResult) update;
                tmp = item.sendResult;
                if (tmp != null) {
                    // Result code -1 refreshes the whole coin list from the reply. Code 0 caches
                    // only the rates for the symbol that was sent.
                    if (tmp.getResultCode() == -1) {
                        updateCurrencies(tmp.getCurrencys());
                    } else if (tmp.getResultCode() == 0) {
                        cacheCurrencyRates(symbol, tmp.getCurrencyRates2());
                    }
                }

                response.updates.remove(item);

                break;
            }
        }

        // The remaining updates go to processUpdates on the stage queue, while the callback runs
        // now with the send result, or null if none was found.
        Utilities.stageQueue.postRunnable(() -> postSendUpdates(response));

        callBack.run(tmp);
    }

    private void postSendUpdates(TLRPC.TL_sendMessageResponse response) {
        getMessagesController().processUpdates(response, false);
    }

    private void handleCheckRpmResponse(CheckRpmJsonData data, RequestDelegate delegate, TLObject response, TLRPC.RpcError error) {
        // The key is freed first, so a later checkRpm for the same key and guid is allowed again,
        // whatever this reply holds.
        requestIdsByKey.remove(data.getKey());
        FileLog.d(TAG, "rpm check response -- " + System.currentTimeMillis());
        if (error == null) {
            final TLRPC.Updates response1;
            if (response instanceof TLRPC.Updates) {
                response1 = (TLRPC.Updates) response;
                if (response1.updates != null) {

                    RpmInfoJsonData r = null;
                    TLRPC.Update updateToRemove = null;

                    // The loop does not stop at the first match, so with several special-field
                    // updates the last one wins: it supplies r and is the only one removed.
                    for (int i = 0; i < response1.updates.size(); i++) {
                        TLRPC.Update item = response1.updates.get(i);
                        if (item != null && item instanceof TLRPC2.TL_updatesendRpmSpecialOneField) {
                            TLRPC2.TL_updatesendRpmSpecialOneField update = (TLRPC2.TL_updatesendRpmSpecialOneField) item;
                            r = RpmInfoJsonData.parse(update.data.data);
                            // Rates are cached only when the result code is 2.
                            if (r != null && r.getResultCode() == 2) {
                                cacheCurrencyRates(r.getSymbol(), r.getCurrencyRates());
                            }

                            updateToRemove = update;
                        }
                    }

                    if (updateToRemove != null) {
                        response1.updates.remove(updateToRemove);
                    }

                    final RpmInfoJsonData finalR = r;
                    Utilities.stageQueue.postRunnable(() -> postCheckUpdates(response1));

                    // The delegate gets the parsed info, or null when the reply had no such update
                    // or no update list, or a localized error text on failure.
                    delegate.run(finalR);
                } else {
                    delegate.run(null);
                }
            } else {
                delegate.run(null);
            }
        } else {
            delegate.run(toErrorMessage("checkRpm", error.text));
        }
    }

    private void postCheckUpdates(TLRPC.Updates updates) {
        getMessagesController().processUpdates(updates, false);
    }

    private void handleGetRpmResponse(RequestDelegate delegate, TLObject response, TLRPC.RpcError error) {
        if (error == null) {
            RpmResultData finalR = null;
            if (response instanceof TLRPC2.TL_getRpmRequestResult) {
                finalR = ((TLRPC2.TL_getRpmRequestResult) response).getResult;
                if (finalR != null) {
                    // The coin list is merged before the delegate runs, so readers of currencyMap
                    // see it when the delegate is called.
                    updateCurrencies(finalR.getCoinInfos());
                }
            }
            delegate.run(finalR);
        } else {
            delegate.run(toErrorMessage("getRpm", error.text));
        }
    }

    private void handleExchangeKeyResponse(RequestDelegate delegate, TLObject response, TLRPC.RpcError error) {
        if (error == null) {
            // A success of any other type calls no delegate, and the caller waits without an
            // answer.
            if (response instanceof TLRPC2.TL_updatesendRpmSpecialOneField) {
                ExchangeKeyResult r = null;
                String warn = null;

                TLRPC2.TL_updatesendRpmSpecialOneField tmp = (TLRPC2.TL_updatesendRpmSpecialOneField) response;
                if (tmp.data != null) {
                    r = ExchangeKeyResult.parse(tmp.data.data);
                    // An empty public key is reported as the localized internal-error text and
                    // logged, instead of passing the result on.
                    if (TextUtils.isEmpty(r.getPublicKey())) {
                        warn =  LocaleController.getString("InternalError", R.string.InternalError);
                    }
                }
                if (warn != null) {
                    delegate.run(warn);
                    FileLog.e(TAG, "RPM-> exchange pubkey respone empty");
                } else {
                    delegate.run(r);
                }
            }
        }

        // Errors are checked separately, after the success branch, and are mapped through
        // toErrorMessage.
        if (error != null) {
            delegate.run(toErrorMessage("exchangePublicKey", error.text));
        }
    }

    private void handleReceiveRpmResponse(RequestDelegate delegate, TLObject response, TLRPC.RpcError error) {
        if (error == null) {
            RpmInfoJsonData r = null;
            if (response instanceof TLRPC.Updates) {
                final TLRPC.Updates tmp = (TLRPC.Updates) response;
                // The whole update list, special field included, is queued for processUpdates
                // before the loop reads it. This path does not strip that update.
                Utilities.stageQueue.postRunnable(() -> postReceiveUpdates(tmp));

                for (int i = 0; i < tmp.updates.size(); i++) {
                    TLRPC.Update item = tmp.updates.get(i);
                    if (item instanceof TLRPC2.TL_updatesendRpmSpecialOneField) {
                        TLRPC2.TL_updatesendRpmSpecialOneField update = (TLRPC2.TL_updatesendRpmSpecialOneField) item;
                        r = RpmInfoJsonData.parse(update.data.data);
                        // With several special-field updates, r is taken from the last one. Rates
                        // are cached for each one that carries a rate list.
                        if (r != null && r.getCurrencyRates() != null) {
                            cacheCurrencyRates(r.getSymbol(), r.getCurrencyRates());
                        }
                    }
                }
            }

            delegate.run(r);
        } else {
            delegate.run(toErrorMessage("receiveRpm", error.text));
        }
    }

    private void postReceiveUpdates(TLRPC.Updates updates) {
        getMessagesController().processUpdates(updates, false);
    }

    private void handleQueryRpmResponse(RequestDelegate delegate, TLObject response, TLRPC.RpcError error) {
        if (error == null) {
            RpmInfoJsonData r = null;
            if (response instanceof TLRPC.Updates) {
                final TLRPC.Updates tmp = (TLRPC.Updates) response;
                // Users from the reply are stored before the updates are processed.
                getMessagesController().putUsers(tmp.users, false);
                if (tmp.updates != null) {
                    for (int i = 0; i < tmp.updates.size(); i++) {
                        TLRPC.Update item = tmp.updates.get(i);
                        if (item instanceof TLRPC2.TL_updatesendRpmSpecialOneField) {
                            // Removing during the loop is harmless here because the loop breaks
                            // right after. Only the first special-field update is taken out and
                            // parsed.
                            tmp.updates.remove(item);
                            TLRPC2.TL_updatesendRpmSpecialOneField update = (TLRPC2.TL_updatesendRpmSpecialOneField) item;
                            r = RpmInfoJsonData.parse(update.data.data);
                            if (r != null && r.getCurrencyRates() != null) {
                                cacheCurrencyRates(r.getSymbol(), r.getCurrencyRates());
                            }
                            break;
                        }
                    }
                    // Unlike the other handlers, this one calls processUpdates directly on the
                    // callback's thread instead of posting it to the stage queue.
                    getMessagesController().processUpdates(tmp, false);
                }
            }
            delegate.run(r);
        } else {
            delegate.run(toErrorMessage("queryRpm", error.text));
        }
    }

    private void cacheCurrencyRates(String symbol, List<CurrencyRate> data) {
        // Merges rates for one symbol: each legal code is set or overwritten, and other codes
        // already in the table stay. Null entries are skipped.
        if (data == null || TextUtils.isEmpty(symbol)) {
            return;
        }

        for (int i = 0; i < data.size(); i++) {
            CurrencyRate rate = data.get(i);
            if (rate == null) {
                continue;
            }
            HashMap<String, String> table = exchangeRates.get(symbol);
            // A table is created on the first rate for a symbol that has none yet.
            if (table == null) {
                table = new HashMap<>();
                exchangeRates.put(symbol, table);
            }
            table.put(rate.getLegalMoney(), rate.getRate());
        }
    }

    private String toErrorMessage(String method, String error) {
        // The method name and raw server text are logged, and then mapped to a localized message.
        // Codes not listed get the generic internal-error text.
        FileLog.e(TAG, "RPM->" + method + "->" + error);
        String r = null;
        switch (error) {
            case "ErrorRequestInvalid":
                r = LocaleController.getString("InvalidRequest", R.string.InvalidRequest);
                break;
            case "ErrInvalidPeerType":
                r  = LocaleController.getString("InvalidUser", R.string.InvalidUser);
                break;
            case "InternalError_3310":
            case "InternalError_3309":
            case "InternalError_3308":
            case "InternalError_3312":
                r = LocaleController.getString("RedpacketNotExist", R.string.RedpacketNotExist);
                break;
            case "InternalError_3313":
                r = LocaleController.getString("SendRedpacketFailt", R.string.SendRedpacketFailt);
                break;
            case "ErrRecvChatDeactivated":
                r = LocaleController.getString("GetSuperGroupUserFailt", R.string.GetSuperGroupUserFailt);
                break;
            case "ErrorPeerSelfRpmDenied":
                r = LocaleController.getString("CantSendRedpacketToSelf", R.string.CantSendRedpacketToSelf);
                break;
            case "ErrPeerSystemRpmDenied":
                r = LocaleController.getString("CantSendRedpacketToService", R.string.CantSendRedpacketToService);
                break;
            case "ErrPeerBotRpmDenied":
                r = LocaleController.getString("CantSendRedpacketToBot", R.string.CantSendRedpacketToBot);
                break;
            case "ErrPeerUserNotMutualContact":
            case "ErrRpmInvalidFriendRpm":
                r = LocaleController.getString("CantSendRedpacketToNotFriend", R.string.CantSendRedpacketToNotFriend);
                break;
            case "ErrPeerUserNotExists":
                r = LocaleController.getString("NoResultOfPersion", R.string.NoResultOfPersion);
                break;
            case "ErrInvalidPeerLuckyRpm":
                r = LocaleController.getString("OnlySendCommonRedpacket", R.string.OnlySendCommonRedpacket);
                break;
            case "ErrRpmPrivacyDenied":
                r = LocaleController.getString("UserNotReceiveMsg", R.string.UserNotReceiveMsg);
                break;
            case "ErrRPMPeerBlocked":
                r = LocaleController.getString("SendMessagePrivacyDenied", R.string.SendMessagePrivacyDenied);
                break;
            case "ErrRpmPeerNotInChatGroup":
                r = LocaleController.getString("NotExistGroup", R.string.NotExistGroup);
                break;
            case "ErrRpmPeerNotInChanGroup":
                r = LocaleController.getString("NotExistSuperGroup", R.string.NotExistSuperGroup);
                break;
            case "ErrRPmChanPrivacyDenied":
                r = LocaleController.getString("ErrRPmChanPrivacyDenied", R.string.ErrRPmChanPrivacyDenied);
                break;
            case "InternalError_3315":
                r = LocaleController.getString("RedpacketBeenReceived1", R.string.RedpacketBeenReceived1);
                break;
            case "ErrRecvRpmPeerNotInChanGroup":
                r = LocaleController.getString("RecvNotExistSuperGroup", R.string.RecvNotExistSuperGroup);
                break;
            case "CHAT_RESTRICTED":
            case "CHANNEL_RESTRICTED":
                r = LocaleController.getString("GroupIsSealed", R.string.GroupIsSealed);
                break;
            default:
                r = LocaleController.getString("InternalError", R.string.InternalError);
        }

        return r;
    }

    /**
     * Whether the user has set a payment password and bound an e-mail (asked with the wallet
     * query, as queryWalletInfo): the delegate gets a GetRpmResultJsonData_v2, or the error text.
     */
    public void queryRpmStatus(final RequestDelegate delegate) {
        TLRPC2.TL_walletInfo_request req = new TLRPC2.TL_walletInfo_request();
        req.redpacket = new TLRPC.TL_captchaParams();
        req.redpacket.data = new WalletInfoJsonData(getUserConfig().getClientUserId()).toJson();
        // Not stored in pendingRequestId, so cancelPendingRequest cannot cancel this call.
        getConnectionsManager().sendRequest(req, (response, error) -> {
            if (response instanceof TLRPC2.TL_getRpmRequestResult && ((TLRPC2.TL_getRpmRequestResult) response).getResult != null) {
                org.welnovel.ui.redpacket.jsondata.RpmResultData result = ((TLRPC2.TL_getRpmRequestResult) response).getResult;
                // Only the two flags are copied into a new JSON object, which is then parsed into
                // the v2 model handed to the delegate.
                com.google.gson.JsonObject status = new com.google.gson.JsonObject();
                status.addProperty("payPasswordSet", result.hasPayPassword());
                status.addProperty("emailSet", result.hasEmail());
                delegate.run(org.welnovel.ui.redpacket.jsondata.RedPacketJsonModels.GetRpmResultJsonData_v2.parse(status.toString()));
            } else {
                // Anything without a usable result gives the error text, or an empty string when
                // there is no error object.
                delegate.run(error != null ? error.text : "");
            }
        });
    }
}
