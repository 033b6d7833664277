// Stand-in for the file helper the app's files name under this shortened name: whether a file is there.
package com.eclipsesource.v8;

import java.io.File;

public final class a_2 {
    private a_2() {
    }

    /** Whether a file exists at the path. */
    public static boolean a(String path) {
        return path != null && new File(path).isFile();
    }
}
