package org.welnovel.ui.wallet.adapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A coin of the pay-type sheet with the ways it can be paid for (types). */
public class PayTypeInfo implements Serializable {
    public CoinType coinType = new CoinType();
    public List<CoinType> types = new ArrayList<>();

    public PayTypeInfo() {
    }

    public PayTypeInfo(CoinType coinType, List<CoinType> types) {
        this.coinType = coinType;
        this.types = types;
    }
}
