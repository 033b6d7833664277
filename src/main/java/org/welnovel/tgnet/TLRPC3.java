package org.welnovel.tgnet;

import java.util.ArrayList;

/**
 * Types of the app's server API (TLRPC3): the requests the app sends and the objects in its replies.
 */
public class TLRPC3 {

    public static class BankInfo extends TLObject {
        public static final int constructor = 0x3b10c87a;
    }

    public static class BankInfoResponse extends TLObject {
        public static final int constructor = 0x61ae0e87;

        public String bankCode;
        public String color;
        public String icon;
        public String iconLength;
    }

    public static class GetBankInfo extends TLObject {
        public static final int constructor = 0x32a0d1cd;
    }

    public static class TLRPCRequest extends TLObject {
        public static final int constructor = 0x3a4dd8ea;

        public long requestCode;
        public int requestId;
    }

    public static class WalletRequest extends TLObject {
        public static final int constructor = 0x3f0a5b91;

        public TLRPC2.MessageAction action;
        public int code;
        public String data;
        public int e;
        public long header;
        public int id;
        public String message;
        public String result;
    }

}
