package org.welnovel.messenger;

/**
 * The wallet server's reply to a public key exchange: errno ("ERR_OK" on success), code, and in data its public
 * point (publickey, hex), the id of that key (pubkeyid), and for a wrong password the tries (errortimes) and
 * the freeze time.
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

    public String errno;
    public int code;
    public Data data = new Data();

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
