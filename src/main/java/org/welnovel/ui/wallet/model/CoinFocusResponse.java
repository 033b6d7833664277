package org.welnovel.ui.wallet.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The reply to a follow request: every coin that may be followed and whether it is, and the
 * wallet's figures of the followed coins after the change.
 */
public class CoinFocusResponse extends BaseRes {

    public ArrayList<CoinFocusItem> focus_list = new ArrayList<>();
    public WalletMainInfo coin_detail = new WalletMainInfo();

    /** One coin of the list. */
    public static class CoinFocusItem implements Serializable {
        public String coin_type = "";
        public String coin_name = "";
        public String pic_url = "";
        /** 1 followed. */
        public int focus_status;
    }
}
