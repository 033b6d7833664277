package org.welnovel.ui.redpacket.jsondata;

import java.io.Serializable;

/** The most that may be sent in one red packet of a coin. */
public class SymbolLimit implements Serializable {

    private String symbol;
    private String limit;

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }
}
