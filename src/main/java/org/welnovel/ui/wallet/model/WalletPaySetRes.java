package org.welnovel.ui.wallet.model;

import java.io.Serializable;

/**
 * The state of the wallet's payment ways (the reply to the pay-setting query and to a change of
 * it): per way whether it is on (status) and the device tokens (tokens), and the action just done
 * ("set" or "cancel").
 */
public class WalletPaySetRes extends BaseRes {

    public String action = "";
    public Result result = new Result();

    public Result getResult() {
        return result;
    }

    public static class Result implements Serializable {
        public Status status = new Status();
        public Tokens tokens = new Tokens();

        /** 1 on, 0 off, per way. */
        public static class Status implements Serializable {
            public int pwdpay;
            public int fingerpay;
            public int facepay;
            public int nosecrectpay;
            /** The highest amount of a payment without password. */
            public String nosecrect_limit = "0";
        }

        /** The tokens this device pays with, per way; empty when none. */
        public static class Tokens implements Serializable {
            public String fingerpay = "";
            public String facepay = "";
            public String nosecrectpay = "";
        }

        /** 0 when the change asked for was made. */
        public int operResult;

        /** Texts that come with the state: the limit of one payment without password, as shown. */
        public Extention extention = new Extention();

        public static class Extention implements Serializable {
            public String nopwd_single_limit_tips = "";
        }
    }
}
