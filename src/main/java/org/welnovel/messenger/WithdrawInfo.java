package org.welnovel.messenger;

import java.io.Serializable;

/** The details of a withdrawal record: where it went (1 Alipay, 2 bank card). */
public class WithdrawInfo implements Serializable {
    public int withdrawType;

    public int getWithdrawType() {
        return withdrawType;
    }
}
