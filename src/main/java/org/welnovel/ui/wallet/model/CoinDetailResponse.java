package org.welnovel.ui.wallet.model;

/** The reply to a coin-detail request: the wallet's figures in the asked currency. */
public class CoinDetailResponse extends BaseRes {
    public WalletMainInfo coin_detail = new WalletMainInfo();
}
