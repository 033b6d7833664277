package org.welnovel.messenger;

import java.io.Serializable;

/** A text the server gives in several languages: simplified and traditional Chinese, and English. */
public class LocalizedString implements Serializable {
    public String zh_cn = "";
    public String zh_tw = "";
    public String en = "";

    public String getSimplifiedChinese() {
        return zh_cn != null ? zh_cn : "";
    }

    public String getTraditionalChinese() {
        return zh_tw != null ? zh_tw : "";
    }

    /** The English text; the simplified Chinese one where there is none. */
    public String getDefaultValue() {
        return en != null && !en.isEmpty() ? en : getSimplifiedChinese();
    }
}
