/*
 * A plain stand-in for the device's microphone (none can be had under the JVM, where the platform's
 * recorder writes nothing): what is said into it is its sound, and a recording that ends gets the
 * words said since it began, as UTF-8 text in place of sound (the server's speech stand-in hears
 * them back).
 */
package org.welnovel.devices;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class Microphone {

    private static final StringBuilder heard = new StringBuilder();

    private Microphone() {
    }

    /** Someone speaks into the microphone. */
    public static synchronized void say(String words) {
        heard.append(words).append(' ');
    }

    /** Writes what was heard to the recording's file, and listens afresh. */
    public static synchronized void record(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(heard.toString().getBytes(StandardCharsets.UTF_8));
        }
        heard.setLength(0);
    }
}
