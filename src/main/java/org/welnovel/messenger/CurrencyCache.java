package org.welnovel.messenger;

/**
 * The red packet currency the user chose last (RedpacketManager.setCurrentCurrency), kept in the
 * account's settings so it outlives the screen.
 */
public class CurrencyCache {

    private final int currentAccount;

    public CurrencyCache(int account) {
        currentAccount = account;
    }

    public void setCurrency(String currency) {
        AccountInstance.getInstance(currentAccount).getMainSettings().edit().putString("rpm_currency", currency).apply();
    }
}
