package org.welnovel.ui.wallet.adapter;

import java.io.Serializable;

/**
 * One choice in the buy-coin lists: a coin, or a way to pay for it (bank card, e-wallet ...), as the
 * server lists it. rate and base give its price ("1 base = rate coin"); a type that is not visible
 * stays out of the rate list; selected marks the user's choice, enabled whether it can be chosen
 * directly (a coin that is not enabled opens its own pay types instead).
 */
public class CoinType implements Serializable {
    public String key = "";
    public String name = "";
    public String icon = "";
    public String desc = "";
    public String rate = "";
    public String base = "";
    public boolean visible = true;
    public boolean enabled = true;
    public boolean selected;

    public CoinType() {
    }

    public CoinType(String key, String name) {
        this.key = key;
        this.name = name;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CoinType)) {
            return false;
        }
        CoinType other = (CoinType) o;
        return key != null ? key.equals(other.key) : other.key == null;
    }

    @Override
    public int hashCode() {
        return key != null ? key.hashCode() : 0;
    }
}
