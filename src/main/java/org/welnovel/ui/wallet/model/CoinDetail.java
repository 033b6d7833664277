package org.welnovel.ui.wallet.model;

import java.util.ArrayList;

/** The reply to the deposit-data request (code 4): the deposit data of each coin asked for. */
public class CoinDetail extends BaseRes {
    public ArrayList<CoinDataResponse.CoinData> address = new ArrayList<>();
}
