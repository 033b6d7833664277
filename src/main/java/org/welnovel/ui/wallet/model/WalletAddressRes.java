package org.welnovel.ui.wallet.model;

import java.io.Serializable;
import java.util.ArrayList;

/** The user's saved withdrawal addresses of a coin (the reply to the address-list request). */
public class WalletAddressRes implements Serializable {

    public ArrayList<WalletAddress> list = new ArrayList<>();

    public ArrayList<WalletAddress> getList() {
        return list;
    }

    /** One saved address. */
    public static class WalletAddress implements Serializable {
        public long id;
        public String coinType = "";
        public String chain = "";
        public String address = "";
        public String memo = "";
        /** The user's name for the address. */
        public String remark = "";


        /** The title of the address's row: its name, or the address itself where it has none. */
        public String name() {
            return remark.isEmpty() ? address : remark;
        }

        /** The line under the title: the address where the row shows a name, else the chain. */
        public String subtitle() {
            return remark.isEmpty() ? chain : address;
        }

        public String getAddress() {
            return address;
        }

        @Override
        public String toString() {
            return remark.isEmpty() ? address : remark;
        }
    }
}
