package org.welnovel.ui.wallet.model;

/** The reply to a change of the display currency: the wallet's figures in the new currency. */
public class WalletChangeCurrencyRs extends BaseRes {
    public String currency = "";
    public WalletMainInfo coin_detail = new WalletMainInfo();
}
