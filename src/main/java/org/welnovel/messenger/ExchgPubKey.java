package org.welnovel.messenger;

/**
 * A public key exchange with the wallet server. As a request it carries the session's auth key id and our public
 * point (publickey, hex); the reply has errno ("ERR_OK" on success), code, and in data the server's public point,
 * the id of that key (pubkeyid), and for a wrong password the tries (errortimes) and the freeze time.
 */
public class ExchgPubKey {

    public static class Data {
        public String publickey;
        public int pubkeyid;
        public int errortimes;
        public int freezeTime;

        public String getPublickey() {
            return publickey;
        }

        public int getPubkeyid() {
            return pubkeyid;
        }

        public int getErrortimes() {
            return errortimes;
        }

        public int getFreezeTime() {
            return freezeTime;
        }
    }

    public long authkeyid;
    public String publickey;
    public String errno;
    public int code;
    public Data data = new Data();
    /** What went wrong, when errno is not "ERR_OK". */
    public String des;

    public ExchgPubKey() {
    }

    public ExchgPubKey(long authKeyId, String publicKey) {
        this.authkeyid = authKeyId;
        this.publickey = publicKey;
    }

    public String getErrno() {
        return errno;
    }

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }
}
