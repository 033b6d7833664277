/*
 * Runs work on four named background looper threads and supplies the shared SecureRandom, hex and
 * Base64 conversion, digests, AES-CBC and secp256k1 ECDH helpers. The payment-password path runs
 * through them in order: generateKeyPair makes our pair, computeSharedSecret combines its private
 * key with the peer's point (decoded by pointBytes and publicKeyFrom), and getAesPwdKey hashes the
 * padded password and encrypts it under halves of that secret. isGoodPrime and isGoodGaAndGb check
 * Diffie-Hellman parameters. sortParams and buildMapData turn parameters into a key-sorted
 * key=value string. Most helpers report failure by returning null, "" or an empty array after
 * logging, rather than by throwing.
 */
package org.welnovel.messenger;

import android.os.Handler;
import android.os.Looper;

import android.util.Base64;

import org.json.JSONObject;
import org.spongycastle.jce.ECNamedCurveTable;
import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.jce.spec.ECNamedCurveParameterSpec;
import org.spongycastle.jce.spec.ECPublicKeySpec;
import org.spongycastle.math.ec.ECPoint;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Background queues, the shared random source, hashes and the crypto helpers the wallet and sign-in code use.
 */
public class Utilities {

    /** A named background thread with its own looper; runnables posted to it run one after another. */
    public static class DispatchQueue extends Thread {

        /**
         * Written once by the queue's own thread in run(); volatile so threads that pass the latch
         * see the handler.
         */
        private volatile Handler handler;
        /**
         * Opened once the looper exists; every post or cancel waits on it, so work can be queued
         * right after construction without racing run().
         */
        private final CountDownLatch syncLatch = new CountDownLatch(1);

        /**
         * The thread starts inside the constructor and is a daemon, so the queues never hold the
         * process open.
         */
        public DispatchQueue(final String threadName) {
            setName(threadName);
            setDaemon(true);
            start();
        }

        @Override
        public void run() {
            // The looper must be prepared before a Handler is built on this thread; the latch is
            // released only after the handler is assigned.
            Looper.prepare();
            handler = new Handler(Looper.myLooper());
            syncLatch.countDown();
            Looper.loop();
        }

        /**
         * Blocks the caller until run() has released the latch, so later calls return without
         * waiting.
         */
        private Handler handler() {
            try {
                syncLatch.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of swallowing it, then returns whatever
                // handler is set at that moment.
                Thread.currentThread().interrupt();
            }
            return handler;
        }

        public boolean postRunnable(Runnable runnable) {
            return postRunnable(runnable, 0);
        }

        public boolean postRunnable(Runnable runnable, long delay) {
            // A zero or negative delay is posted for immediate execution; runnables then run in
            // posting order on this one thread.
            if (delay <= 0) {
                return handler().post(runnable);
            }
            return handler().postDelayed(runnable, delay);
        }

        public void cancelRunnable(Runnable runnable) {
            // Removes only pending posts of this exact Runnable instance; one already running is
            // not stopped.
            handler().removeCallbacks(runnable);
        }

        public void cleanupQueue() {
            // A null token clears every pending runnable and message on this queue.
            handler().removeCallbacksAndMessages(null);
        }
    }

    /**
     * The four queues are built, and their threads started, when the class is first used.
     */
    public static volatile DispatchQueue stageQueue = new DispatchQueue("stageQueue");
    public static volatile DispatchQueue globalQueue = new DispatchQueue("globalQueue");
    public static volatile DispatchQueue searchQueue = new DispatchQueue("searchQueue");
    public static volatile DispatchQueue contactsQueue = new DispatchQueue("contactsQueue");

    public static final SecureRandom random = new SecureRandom();

    /**
     * Upper-case digits; getAesPwdKey sends its cipher text in this form, while toHex gives lower
     * case.
     */
    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        // Each byte becomes two characters, high nibble first: byte 0x3F gives "3F".
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking with 0xFF turns a negative byte such as -1 into 255 before the nibbles are
            // taken.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    // ---- hex, Base64, numbers ----

    private static final char[] hexLower = "0123456789abcdef".toCharArray();

    /** Lower-case hex. */
    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexLower[v >>> 4];
            hexChars[j * 2 + 1] = hexLower[v & 0x0F];
        }
        return new String(hexChars);
    }

    public static String toHexString(byte[] bytes) {
        return toHex(bytes);
    }

    public static String bytesToString(byte[] bytes) {
        return toHex(bytes);
    }

    public static byte[] hexToBytes(String hex) {
        if (hex == null) {
            return null;
        }
        int len = hex.length();
        // Two characters make one byte; with an odd length the last character is dropped, so "abc"
        // gives one byte, 0xAB.
        byte[] data = new byte[len / 2];
        for (int i = 0; i + 1 < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character.digit(hex.charAt(i + 1), 16));
        }
        return data;
    }

    public static String encodeBytes(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /** The first 8 bytes as a little-endian long. */
    public static long bytesToLong(byte[] bytes) {
        // Needs at least 8 bytes. Byte 0 is least significant; byte 7 is left unmasked because its
        // sign-extended bits are shifted out past bit 63.
        return (((long) bytes[7]) << 56) + (((long) bytes[6] & 0xFF) << 48) + (((long) bytes[5] & 0xFF) << 40) + (((long) bytes[4] & 0xFF) << 32)
                + (((long) bytes[3] & 0xFF) << 24) + (((long) bytes[2] & 0xFF) << 16) + (((long) bytes[1] & 0xFF) << 8) + ((long) bytes[0] & 0xFF);
    }

    /**
     * An optional minus sign followed by digits; find() takes the first such run anywhere in the
     * text.
     */
    private static final Pattern pattern = Pattern.compile("-?[0-9]+");

    /** The first integer in the text (0 when there is none). */
    public static Integer parseInt(Object value) {
        if (value == null) {
            return 0;
        }
        // Numbers are truncated by intValue, so 3.9 gives 3.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (!(value instanceof CharSequence)) {
            // Any other object is matched against its String.valueOf text.
            value = String.valueOf(value);
        }
        int val = 0;
        try {
            // "abc-12x3" gives -12; a run too big for an int, such as "99999999999", makes
            // Integer.parseInt throw and the result stays 0.
            java.util.regex.Matcher matcher = pattern.matcher((CharSequence) value);
            if (matcher.find()) {
                val = Integer.parseInt(matcher.group(0));
            }
        } catch (Exception ignore) {
        }
        return val;
    }

    // ---- hashes ----

    private static byte[] digest(String algorithm, byte[] data, int offset, int length) {
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            // Null data hashes nothing, so the result is the digest of empty input rather than an
            // error.
            if (data != null) {
                md.update(data, offset, length);
            }
            return md.digest();
        } catch (Exception e) {
            FileLog.e(e);
            // An unavailable algorithm yields an empty array, which callers must tell apart from a
            // real digest.
            return new byte[0];
        }
    }

    public static byte[] computeSHA1(byte[] convertme) {
        return digest("SHA-1", convertme, 0, convertme != null ? convertme.length : 0);
    }

    /**
     * Hashes only len bytes starting at offset; the range must lie inside the array.
     */
    public static byte[] computeSHA256(byte[] convertme, int offset, int len) {
        return digest("SHA-256", convertme, offset, len);
    }

    public static byte[] computeSHA256(byte[] convertme) {
        return digest("SHA-256", convertme, 0, convertme != null ? convertme.length : 0);
    }

    /** The password bytes padded (padBytes): the first step of every payment password hash, before SHA-256 with "PCPAY". */
    public static byte[] hashBytes(byte[] bytes) {
        return padBytes(bytes);
    }

    public static byte[] computeHash(byte[] bytes) {
        return computeSHA256(bytes);
    }

    /** The password bytes padded (as hashBytes), before SHA-256 with "PCPAY". */
    public static byte[] computeDigest(byte[] bytes) {
        return padBytes(bytes);
    }

    public static byte[] md5(byte[] bytes) {
        return digest("MD5", bytes, 0, bytes != null ? bytes.length : 0);
    }

    public static String MD5(String md5) {
        if (md5 == null) {
            return null;
        }
        // The text is taken as UTF-8 and the digest returned as 32 lower-case hex characters.
        return toHex(md5(md5.getBytes(StandardCharsets.UTF_8)));
    }

    /** The bytes padded to whole 16-byte blocks (PKCS#7), as the password is before it is hashed. */
    public static byte[] padBytes(byte[] bytes) {
        if (bytes == null) {
            bytes = new byte[0];
        }
        // Always adds 1 to 16 bytes: 5 bytes get 11 bytes of value 11 to make 16, a full 16 bytes
        // gain a whole block of 16s to make 32, and empty input becomes 16 bytes of 16.
        int pad = 16 - bytes.length % 16;
        byte[] result = new byte[bytes.length + pad];
        System.arraycopy(bytes, 0, result, 0, bytes.length);
        for (int a = bytes.length; a < result.length; a++) {
            result[a] = (byte) pad;
        }
        return result;
    }

    public static byte[] prepare(byte[] bytes) {
        return padBytes(bytes);
    }

    public static byte[] prepareKey(byte[] bytes) {
        return padBytes(bytes);
    }

    public static byte[] prepareBytes(byte[] bytes) {
        return padBytes(bytes);
    }

    // ---- AES ----

    /** A text key as 16 bytes (cut, or filled with zeros). */
    private static byte[] keyBytes(String key) {
        // Always 16 bytes, so AES-128: "abc" becomes its three bytes followed by 13 zeros, and a
        // longer UTF-8 key is cut at byte 16, possibly inside a character.
        byte[] result = new byte[16];
        if (key != null) {
            byte[] raw = key.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(raw, 0, result, 0, Math.min(16, raw.length));
        }
        return result;
    }

    private static byte[] aes(int mode, String transformation, byte[] data, byte[] iv, byte[] key) {
        // Any null argument short-circuits to null before a cipher is created.
        if (data == null || iv == null || key == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            // A key or iv that is not a valid AES length makes init throw, which ends in the null
            // return.
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (Exception e) {
            FileLog.e(e);
            return null;
        }
    }

    /** AES-CBC with PKCS#5 padding; iv and key are the 16-byte halves taken from a shared key. */
    public static byte[] aesCbcEncrypt(byte[] data, byte[] iv, byte[] key) {
        // PKCS#5 padding always lengthens the output to the next whole block: 32 bytes in give 48
        // bytes out.
        return aes(Cipher.ENCRYPT_MODE, "AES/CBC/PKCS5Padding", data, iv, key);
    }

    public static byte[] aesCbcDecrypt(byte[] data, byte[] iv, byte[] key) {
        return aes(Cipher.DECRYPT_MODE, "AES/CBC/PKCS5Padding", data, iv, key);
    }

    public static byte[] aesEncrypt(byte[] data, byte[] iv, byte[] key) {
        return aesCbcEncrypt(data, iv, key);
    }

    public static byte[] encrypt(byte[] data, byte[] iv, byte[] key) {
        return aesCbcEncrypt(data, iv, key);
    }

    public static byte[] encryptAes(byte[] data, byte[] iv, byte[] key) {
        return aesCbcEncrypt(data, iv, key);
    }

    /** AES-CBC with PKCS#5 padding under a text key and iv. */
    public static byte[] encrypt(byte[] data, String key, String iv) {
        // Note the argument order: the first text goes to the key and the second to the iv, while
        // aesCbcEncrypt takes iv before key.
        return aesCbcEncrypt(data, keyBytes(iv), keyBytes(key));
    }

    public static byte[] aesDecrypt(byte[] data, String key, String iv) {
        return aesCbcDecrypt(data, keyBytes(iv), keyBytes(key));
    }

    /** AES-CBC without padding under a text key and iv; the trailing zero bytes of the last block are dropped. */
    public static byte[] aesCbcNoPaddingDecrypt(byte[] data, String key, String iv) {
        // Without padding the data must be a whole number of 16-byte blocks; otherwise the cipher
        // throws, aes returns null and this method returns an empty array.
        byte[] result = aes(Cipher.DECRYPT_MODE, "AES/CBC/NoPadding", data, keyBytes(iv), keyBytes(key));
        if (result == null) {
            return new byte[0];
        }
        int end = result.length;
        // Strips every trailing zero byte, including any that were part of the plaintext itself.
        while (end > 0 && result[end - 1] == 0) {
            end--;
        }
        // When nothing was stripped the decrypted array is returned as is, without copying.
        if (end == result.length) {
            return result;
        }
        byte[] trimmed = new byte[end];
        System.arraycopy(result, 0, trimmed, 0, end);
        return trimmed;
    }

    // ---- EC key exchange ----

    private static final String CURVE = "secp256k1";
    private static volatile Provider provider;

    /**
     * Double-checked lazy creation; the volatile field lets other threads see a fully built
     * provider.
     */
    private static Provider provider() {
        if (provider == null) {
            synchronized (Utilities.class) {
                if (provider == null) {
                    provider = new BouncyCastleProvider();
                }
            }
        }
        return provider;
    }

    /** A new EC key pair on secp256k1 (its public key is a BCECPublicKey), or null. */
    public static KeyPair generateKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", provider());
            // Uses the shared SecureRandom; the private key is a scalar on secp256k1, so the ECDH
            // secret it yields is 32 bytes.
            generator.initialize(new java.security.spec.ECGenParameterSpec(CURVE), random);
            return generator.generateKeyPair();
        } catch (Exception e) {
            FileLog.e(e);
            return null;
        }
    }

    public static KeyPair generateEcKeyPair() {
        return generateKeyPair();
    }

    /** An EC point sent as hex (or Base64) of its encoding, as a public key; null when it is no point of the curve. */
    private static PublicKey publicKeyFrom(byte[] encodedPoint) {
        try {
            ECNamedCurveParameterSpec spec = ECNamedCurveTable.getParameterSpec(CURVE);
            // decodePoint accepts the SEC1 point encodings, compressed (33 bytes) or uncompressed
            // (65 bytes); bytes that do not describe a point on the curve throw and end in null.
            ECPoint point = spec.getCurve().decodePoint(encodedPoint);
            KeyFactory factory = KeyFactory.getInstance("EC", provider());
            return factory.generatePublic(new ECPublicKeySpec(point, spec));
        } catch (Exception e) {
            FileLog.e(e);
            return null;
        }
    }

    private static byte[] pointBytes(String publicKey) {
        if (publicKey == null || publicKey.length() == 0) {
            return null;
        }
        // An even-length string of only hex digits is read as hex; anything else is tried as
        // Base64, so Base64 text made only of hex characters with even length is read as hex.
        if (publicKey.matches("[0-9a-fA-F]+") && publicKey.length() % 2 == 0) {
            return hexToBytes(publicKey);
        }
        try {
            // An empty result or bad Base64 fails later in decodePoint, giving null from the
            // caller.
            return Base64.decode(publicKey, Base64.DEFAULT);
        } catch (Exception e) {
            return null;
        }
    }

    /** The ECDH secret (32 bytes) of our private key and the peer's public point, or null. */
    public static byte[] computeSharedSecret(PrivateKey privateKey, byte[] peerPoint) {
        if (privateKey == null || peerPoint == null) {
            return null;
        }
        try {
            // A peer point that fails to decode ends the agreement early with null, not an
            // exception.
            PublicKey peer = publicKeyFrom(peerPoint);
            if (peer == null) {
                return null;
            }
            KeyAgreement agreement = KeyAgreement.getInstance("ECDH", provider());
            agreement.init(privateKey);
            // A single doPhase with lastPhase true completes two-party ECDH.
            agreement.doPhase(peer, true);
            // Only the shared point's x coordinate is returned, 32 bytes on this curve.
            return agreement.generateSecret();
        } catch (Exception e) {
            FileLog.e(e);
            return null;
        }
    }

    public static byte[] computeSharedSecret(PrivateKey privateKey, String peerPoint) {
        return computeSharedSecret(privateKey, pointBytes(peerPoint));
    }

    public static byte[] computeSharedKey(PrivateKey privateKey, String peerPoint) {
        return computeSharedSecret(privateKey, peerPoint);
    }

    public static byte[] computeSharedKey(PrivateKey privateKey, byte[] peerPoint) {
        return computeSharedSecret(privateKey, peerPoint);
    }

    /** The session key the server hands over as its own public point: the ECDH secret with our key. */
    public static byte[] decryptKey(PrivateKey privateKey, String encryptedKey) {
        return computeSharedSecret(privateKey, encryptedKey);
    }

    public static byte[] decryptKey(PrivateKey privateKey, byte[] encryptedKey) {
        return computeSharedSecret(privateKey, encryptedKey);
    }

    /**
     * The payment password as the server takes it: SHA-256 over the padded password and "PCPAY", encrypted with
     * AES-CBC under the shared key of keyPair and publicKey (iv its first 16 bytes, key its last 16), in hex;
     * "" when any step fails.
     */
    public static String getAesPwdKey(String password, String publicKey, KeyPair keyPair) {
        if (password == null || keyPair == null) {
            return "";
        }
        byte[] shared = computeSharedSecret(keyPair.getPrivate(), publicKey);
        // Fewer than 16 bytes could not fill both the iv and the key, so such a secret is
        // rejected.
        if (shared == null || shared.length < 16) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // Hashes the padded password bytes followed by the five ASCII bytes of "PCPAY", giving
            // 32 bytes.
            digest.update(padBytes(password.getBytes(StandardCharsets.UTF_8)));
            byte[] hash = digest.digest("PCPAY".getBytes(StandardCharsets.UTF_8));
            byte[] iv = new byte[16];
            byte[] key = new byte[16];
            // With a 32-byte secret, bytes 0 to 15 become the iv and bytes 16 to 31 the key, so
            // the two never overlap.
            System.arraycopy(shared, 0, iv, 0, 16);
            System.arraycopy(shared, shared.length - 16, key, 0, 16);
            // The 32-byte hash plus a full padding block gives 48 bytes, sent as 96 upper-case hex
            // characters.
            byte[] encrypted = aesCbcEncrypt(hash, iv, key);
            return encrypted != null ? bytesToHex(encrypted) : "";
        } catch (Exception e) {
            FileLog.e(e);
            return "";
        }
    }

    // ---- Diffie-Hellman checks (calls) ----

    /** p is a 2048-bit safe prime and g generates the subgroup as the call protocol requires. */
    public static boolean isGoodPrime(byte[] prime, int g) {
        // 256 bytes with the top bit of the first byte set (negative as a Java byte) means p is
        // exactly 2048 bits; g must be between 2 and 7.
        if (!(g >= 2 && g <= 7) || prime == null || prime.length != 256 || prime[0] >= 0) {
            return false;
        }
        BigInteger dhBI = new BigInteger(1, prime);
        // Each residue condition makes g a quadratic residue mod p, so it generates the subgroup
        // of order (p-1)/2; g = 4 needs no check because it is already a square.
        if (g == 2) {
            if (dhBI.mod(BigInteger.valueOf(8)).intValue() != 7) {
                return false;
            }
        } else if (g == 3) {
            if (dhBI.mod(BigInteger.valueOf(3)).intValue() != 2) {
                return false;
            }
        } else if (g == 5) {
            int mod = dhBI.mod(BigInteger.valueOf(5)).intValue();
            if (mod != 1 && mod != 4) {
                return false;
            }
        } else if (g == 6) {
            int mod = dhBI.mod(BigInteger.valueOf(24)).intValue();
            if (mod != 19 && mod != 23) {
                return false;
            }
        } else if (g == 7) {
            int mod = dhBI.mod(BigInteger.valueOf(7)).intValue();
            if (mod != 3 && mod != 5 && mod != 6) {
                return false;
            }
        }
        // p must be a safe prime: both p and (p-1)/2 pass 30 rounds of probable-prime testing.
        BigInteger half = dhBI.subtract(BigInteger.ONE).divide(BigInteger.valueOf(2));
        return dhBI.isProbablePrime(30) && half.isProbablePrime(30);
    }

    /** 1 < g_a < p - 1, and g_a is not within 2^(2048-64) of either end. */
    public static boolean isGoodGaAndGb(BigInteger g_a, BigInteger p) {
        // 2^1984 is a margin of 64 bits below 2048, so values too near 0 or too near p are
        // refused.
        BigInteger bound = BigInteger.valueOf(2).pow(2048 - 64);
        return !(g_a.compareTo(BigInteger.ONE) <= 0 || g_a.compareTo(p.subtract(BigInteger.ONE)) >= 0
                || g_a.compareTo(bound) < 0 || g_a.compareTo(p.subtract(bound)) >= 0);
    }

    // ---- signed parameters ----

    /** The parameters (a Map or a JSONObject) sorted by name. */
    public static TreeMap<String, Object> sortParams(Object params) {
        TreeMap<String, Object> sorted = new TreeMap<>();
        // Map keys are turned into Strings with String.valueOf and null keys are skipped; the
        // TreeMap orders keys by String comparison, so "B" sorts before "a".
        if (params instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) params).entrySet()) {
                if (entry.getKey() != null) {
                    sorted.put(String.valueOf(entry.getKey()), entry.getValue());
                }
            }
        } else if (params instanceof JSONObject) {
            JSONObject json = (JSONObject) params;
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // opt keeps JSONObject.NULL values, and buildMapData later drops them.
                sorted.put(key, json.opt(key));
            }
        } else if (params instanceof String) {
            try {
                // A String is parsed as a JSON object and sorted the same way; text that is not
                // valid JSON, like any other input type, gives an empty map.
                return sortParams(new JSONObject((String) params));
            } catch (Exception e) {
                FileLog.e(e);
            }
        }
        return sorted;
    }

    public static TreeMap<String, Object> sortMap(Object params) {
        return sortParams(params);
    }

    /** key=value pairs joined with '&' in the map's order, leaving out empty values. */
    public static String buildMapData(Map<String, ?> params) {
        StringBuilder builder = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            Object value = entry.getValue();
            // Null, JSON null and values whose text is empty are all left out, so {a=1, b="", c=2}
            // gives "a=1&c=2".
            if (value == null || value == JSONObject.NULL || String.valueOf(value).length() == 0) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append('&');
            }
            // Keys and values go in as their plain text, without URL encoding; with a map from
            // sortParams the pairs come out sorted by key.
            builder.append(entry.getKey()).append('=').append(value);
        }
        return builder.toString();
    }

    public static String mapToString(Map<String, ?> params) {
        return buildMapData(params);
    }

    // ---- hidden strings ----

    /**
     * The app hides a few of its own strings (an address) in an encoded form and decodes them here. This build
     * carries no decoder for them: the value stays hidden and the caller gets null.
     */
    public static String decrypt(String hidden) {
        // Returns null for any input, so every caller must handle a null result.
        return null;
    }
}
