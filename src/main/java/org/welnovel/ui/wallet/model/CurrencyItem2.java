package org.welnovel.ui.wallet.model;

import java.io.Serializable;

/**
 * One row of a currency (or other single-choice) picker: the text shown, its icon (a URL or the
 * name of a drawable) and the value it stands for, which defaults to the text.
 */
public class CurrencyItem2 implements Serializable {

    public String name = "";
    public String icon = "";
    public String value;

    public CurrencyItem2() {
    }

    public CurrencyItem2(String name, String icon) {
        this(name, icon, null);
    }

    public CurrencyItem2(String name, String icon, String value) {
        this.name = name != null ? name : "";
        this.icon = icon != null ? icon : "";
        this.value = value;
    }

    public String getName() {
        return name;
    }

    /** The text, as the currency rows name it. */
    public String getCoin_name() {
        return name;
    }

    /** The icon, as the currency rows name it. */
    public String getPic_url() {
        return icon;
    }

    public String getIcon() {
        return icon;
    }

    /** The value of the row; the text where none was given. */
    public String getValue() {
        return value != null ? value : name;
    }

    @Override
    public String toString() {
        return name;
    }
}
