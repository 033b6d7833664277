package org.welnovel.ui.wallet.model;

/**
 * The reply to a withdrawal or transfer: result "ok" (done; coin_detail then carries the wallet's
 * new assets and figures), "pending" (accepted, being processed) or "fail" (e and message say why),
 * and the page of the order.
 */
public class WithdrawResponse extends BaseRes {
    public String result = "";
    public String orderdetail_url = "";
    public WalletMainInfo coin_detail = new WalletMainInfo();
}
