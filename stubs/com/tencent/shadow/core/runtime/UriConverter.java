// Stand-in for the plug-in runtime's Uri rewriting: with no plug-in host there is nothing to rewrite.
package com.tencent.shadow.core.runtime;

import android.net.Uri;

public final class UriConverter {
    private UriConverter() {
    }

    public static Uri parse(String uriString) {
        return Uri.parse(uriString);
    }
}
