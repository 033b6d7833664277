package org.welnovel.ui.wallet.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The ways the wallet lets the user confirm a payment (the reply to the pay-config request):
 * "pwdpay" (payment password), "fingerpay" (fingerprint token), "facepay", "nosecrectpay" (small
 * amounts without a password), each with whether it is on and the values a payment with it sends.
 */
public class PayConfigRes implements Serializable {

    public ArrayList<PayWay> payway_get = new ArrayList<>();

    public ArrayList<PayWay> getPayway_get() {
        return payway_get;
    }

    /** One way of confirming a payment. */
    public static class PayWay implements Serializable {
        public String type = "";
        /** 1 on. */
        public int support;
        /** The one-time value a payment with this way sends back (password hashing salt). */
        public String nonce = "";
        /** The device token of fingerprint and no-password pay. */
        public String token = "";
        /** The highest amount no-password pay may move. */
        public String limit = "0";

        public String getType() {
            return type;
        }

        public int getSupport() {
            return support;
        }

        public String getNonce() {
            return nonce;
        }

        public String getToken() {
            return token;
        }
    }
}
