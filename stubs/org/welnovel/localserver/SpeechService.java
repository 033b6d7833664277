/*
 * A plain stand-in for the speech recognition service behind the server's voice to text (no
 * recognizer can be had here): the microphone stand-in records what is said as the words
 * themselves (UTF-8 text in place of sound), so the service hears those words in the voice data.
 */
package org.welnovel.localserver;

import java.nio.charset.StandardCharsets;

final class SpeechService {

    private SpeechService() {
    }

    /** The words said in the recording, one space between them; "" for none (or no recording). */
    static String recognize(byte[] voice) {
        if (voice == null) {
            return "";
        }
        return new String(voice, StandardCharsets.UTF_8).replaceAll("[^\\p{L}\\p{N}\\p{P}]+", " ").trim();
    }
}
