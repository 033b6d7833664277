package org.welnovel.ui.Contact;

import android.text.TextUtils;

import java.util.Locale;

/**
 * A country as the contact and profile screens show it: its ISO code (the short name, "CN"), its
 * dialling code ("86") and its name. A country made from its ISO code alone takes its name from
 * the current locale.
 */
public class CountryInfo {

    public String shortname;
    public String code;
    public String name;
    /** The national number's pattern ("XXX XXXX XXXX"), empty when not known. */
    public String phoneFormat = "";

    public CountryInfo() {
    }

    public CountryInfo(String shortname, String code, String name) {
        this.shortname = shortname;
        this.code = code;
        this.name = name;
        if (TextUtils.isEmpty(name)) {
            // screens read the field itself: it holds the locale's name when none is given
            this.name = getName();
        }
    }

    public String getShortName() {
        return shortname;
    }

    public String getCode() {
        return code;
    }

    /** The name given, else the locale's name of the ISO code, else the code itself. */
    public String getName() {
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        if (!TextUtils.isEmpty(shortname)) {
            String display = new Locale("", shortname.toUpperCase(Locale.US)).getDisplayCountry();
            if (!TextUtils.isEmpty(display)) {
                return display;
            }
            return shortname;
        }
        return code != null ? code : "";
    }

    @Override
    public String toString() {
        return getName();
    }
}
