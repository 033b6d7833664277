package org.welnovel.plugin.update.connection;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The packets of an encrypted connection. Each one is framed as a 4-byte big-endian length and the
 * body: a mode byte (0: AES only, 1: the session key under RSA first), for mode 1 the RSA block's
 * 2-byte length and the block, then a 16-byte IV and the data under AES-CBC with the session key.
 */
public final class PacketCipher {

    private static final SecureRandom random = new SecureRandom();

    private PacketCipher() {
    }

    public static byte[] encryptAes(byte[] data, byte[] sessionKey) throws Exception {
        return frame((byte) 0, null, aes(data, sessionKey));
    }

    public static byte[] encryptRsaAes(byte[] data, byte[] sessionKey, byte[] publicKey) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(publicKey));
        Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, key);
        return frame((byte) 1, rsa.doFinal(sessionKey), aes(data, sessionKey));
    }

    private static byte[] aes(byte[] data, byte[] sessionKey) throws Exception {
        byte[] iv = new byte[16];
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sessionKey, "AES"), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(data);
        return ByteBuffer.allocate(iv.length + encrypted.length).put(iv).put(encrypted).array();
    }

    private static byte[] frame(byte mode, byte[] rsaBlock, byte[] aesPart) {
        int bodyLength = 1 + (rsaBlock != null ? 2 + rsaBlock.length : 0) + aesPart.length;
        ByteBuffer buffer = ByteBuffer.allocate(4 + bodyLength);
        buffer.putInt(bodyLength).put(mode);
        if (rsaBlock != null) {
            buffer.putShort((short) rsaBlock.length).put(rsaBlock);
        }
        return buffer.put(aesPart).array();
    }

    /** Joins the bytes read from the socket into whole packets (their bodies, length removed). */
    public static class PacketReader {

        private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

        /** Adds the bytes read and returns the next whole packet, or null until one is complete. */
        public synchronized byte[] readPacket(byte[] buffer, int offset, int length) {
            pending.write(buffer, offset, length);
            byte[] all = pending.toByteArray();
            if (all.length < 4) {
                return null;
            }
            int bodyLength = ByteBuffer.wrap(all, 0, 4).getInt();
            if (bodyLength < 0 || all.length < 4 + bodyLength) {
                return null;
            }
            byte[] packet = new byte[bodyLength];
            System.arraycopy(all, 4, packet, 0, bodyLength);
            pending.reset();
            pending.write(all, 4 + bodyLength, all.length - 4 - bodyLength);
            return packet;
        }

        /** Drops any half-read packet. */
        public synchronized void reset() {
            pending.reset();
        }
    }
}
