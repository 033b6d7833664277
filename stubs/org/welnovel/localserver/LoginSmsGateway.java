/*
 * Stand-in for the SMS and e-mail gateway that the messenger's server sends its sign-in and verification
 * codes through (part of the in-process server replacement, see LocalServer). No text message or mail
 * leaves this machine: each code is written to the log (tag "SMS", and standard output), where the user of
 * this build reads it.
 */
package org.welnovel.localserver;

import android.util.Log;

public final class LoginSmsGateway {

    private LoginSmsGateway() {
    }

    /** Sends the code of a pending code to its phone number or e-mail address. */
    public static void send(ServerState.PendingCode code) {
        String line = (AccountHandlers.isEmail(code.phone) ? "mail to " : "SMS to +") + code.phone
                + ": your verification code is " + code.code;
        Log.i("SMS", line);
        System.out.println("[SMS] " + line);
    }
}
