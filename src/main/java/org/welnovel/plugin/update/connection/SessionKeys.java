package org.welnovel.plugin.update.connection;

import java.security.SecureRandom;

/** The keys of an encrypted connection: a fresh AES session key per connection, and the server's RSA public key. */
public final class SessionKeys {

    private static final SecureRandom random = new SecureRandom();

    /** The server's public key (X.509 encoded) when none is set; this build ships none, so callers set it. */
    private static byte[] defaultPublicKey;

    private SessionKeys() {
    }

    public static byte[] getDefaultPublicKey() {
        return defaultPublicKey;
    }

    public static void setDefaultPublicKey(byte[] key) {
        defaultPublicKey = key;
    }

    /** A random 256-bit AES key. */
    public static byte[] generateSessionKey() {
        byte[] key = new byte[32];
        random.nextBytes(key);
        return key;
    }
}
