package org.welnovel.messenger;

/** Checks the code a password reset sent to an e-mail address (or phone) before the new password is set. */
public interface EmailVerificationManager {

    /** The callback gets the server's Updates when the code is right, else its error. */
    void verifyResetEmail(String email, String code, String codeHash, Object extra, MessagesController2.ArgsCallback callback);
}
