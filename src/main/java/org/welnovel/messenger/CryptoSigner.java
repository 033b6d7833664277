package org.welnovel.messenger;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;

/**
 * Fingerprint payments: an EC key per user, kept in the Android key store and usable only after the user has
 * confirmed a fingerprint. getSignature gives the Signature the fingerprint prompt unlocks; sign signs the
 * payment data with it (Base64 of the signature).
 */
public class CryptoSigner {

    private static final String KEY_STORE = "AndroidKeyStore";
    private static final String ALIAS_PREFIX = "fingerprint_pay_";
    private static volatile CryptoSigner Instance;

    private KeyStore keyStore;

    public static CryptoSigner getInstance() {
        CryptoSigner localInstance = Instance;
        if (localInstance == null) {
            synchronized (CryptoSigner.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new CryptoSigner();
                }
            }
        }
        return localInstance;
    }

    /** The key store alias of the user's payment key. */
    public static String getKeyAlias(int userId) {
        return ALIAS_PREFIX + userId;
    }

    public static String getKeyAlias(long userId) {
        return ALIAS_PREFIX + userId;
    }

    /** The alias a user's key is checked under (as getKeyAlias). */
    public static String encode(int userId) {
        return getKeyAlias(userId);
    }

    private synchronized KeyStore keyStore() {
        if (keyStore == null) {
            try {
                KeyStore store = KeyStore.getInstance(KEY_STORE);
                store.load(null);
                keyStore = store;
            } catch (Exception e) {
                FileLog.e(e);
            }
        }
        return keyStore;
    }

    /** Makes a new key for alias (replacing an old one) that needs a fingerprint for each use. */
    public boolean createKey(String alias) {
        if (Build.VERSION.SDK_INT < 23 || keyStore() == null) {
            return false;
        }
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, KEY_STORE);
            generator.initialize(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_SIGN)
                    .setDigests(KeyProperties.DIGEST_SHA256)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setUserAuthenticationRequired(true)
                    .build());
            generator.generateKeyPair();
            return true;
        } catch (Exception e) {
            FileLog.e(e);
            return false;
        }
    }

    public void deleteKey(String alias) {
        KeyStore store = keyStore();
        if (store == null) {
            return;
        }
        try {
            store.deleteEntry(alias);
        } catch (Exception e) {
            FileLog.e(e);
        }
    }

    public boolean hasKey(String alias) {
        KeyStore store = keyStore();
        if (store == null) {
            return false;
        }
        try {
            return store.containsAlias(alias);
        } catch (Exception e) {
            return false;
        }
    }

    /** Forgets the loaded key store, so the next use reads it again (after keys were added or removed). */
    public synchronized void reset() {
        keyStore = null;
    }

    /** The key exists and can still be used (a new fingerprint enrolment invalidates it). */
    public boolean verify(String alias) {
        return hasKey(alias) && getSignature(alias) != null;
    }

    /** The public key of alias as Base64 of its X.509 form, or "" when there is none. */
    public String getPublicKey(String alias) {
        KeyStore store = keyStore();
        if (store == null) {
            return "";
        }
        try {
            java.security.cert.Certificate certificate = store.getCertificate(alias);
            if (certificate == null) {
                return "";
            }
            PublicKey key = certificate.getPublicKey();
            return Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP);
        } catch (Exception e) {
            FileLog.e(e);
            return "";
        }
    }

    /** A signature ready for the fingerprint prompt to unlock, or null when the key is missing or invalid. */
    public Signature getSignature(String alias) {
        KeyStore store = keyStore();
        if (store == null) {
            return null;
        }
        try {
            PrivateKey key = (PrivateKey) store.getKey(alias, null);
            if (key == null) {
                return null;
            }
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(key);
            return signature;
        } catch (Exception e) {
            FileLog.e(e);
            return null;
        }
    }

    /** data signed with the unlocked signature, as Base64; "" when it cannot be signed. */
    public String sign(byte[] data, Signature signature) {
        if (data == null || signature == null) {
            return "";
        }
        try {
            signature.update(data);
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            FileLog.e(e);
            return "";
        }
    }

    public String signWithSignature(byte[] data, Signature signature) {
        return sign(data, signature);
    }
}
