package org.welnovel.tgnet;

import java.util.ArrayList;

/**
 * Types of the app's server API (TLRPC3): the requests the app sends and the objects in its replies.
 */
public class TLRPC3 {

    public static class BankInfo extends TLObject {
        public static final int constructor = 0x3b10c87a;
    }

    /** A bank's look (its code, colour and icon): the BankInfo a GetBankInfo asks for. */
    public static class BankInfoResponse extends BankInfo {
        public static final int constructor = 0x61ae0e87;

        public String bankCode;
        public String color;
        public byte[] icon;
        public int iconLength;
    }

    public static class GetBankInfo extends TLObject {
        public static final int constructor = 0x32a0d1cd;

        private String bankCode;

        public String getBankCode() {
            return bankCode;
        }

        public void setBankCode(String bankCode) {
            this.bankCode = bankCode;
        }
    }

    public static class WalletRequest extends TLObject {
        public static final int constructor = 0x3f0a5b91;

        public TLRPC.CaptchaParams data;
        public long id;
    }

}
