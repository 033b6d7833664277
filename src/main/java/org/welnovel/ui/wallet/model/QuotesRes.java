package org.welnovel.ui.wallet.model;

import java.io.Serializable;
import java.util.ArrayList;

/** The reply to the quotes request (code 33): one quote per coin and base currency. */
public class QuotesRes implements Serializable {
    public ArrayList<CurrencyItem> quotes = new ArrayList<>();
}
