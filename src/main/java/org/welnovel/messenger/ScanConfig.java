package org.welnovel.messenger;

/** How the QR scan screen is set up (passed to it as JSON): the tips shown and what to scan for. */
public class ScanConfig {
    private String tips;
    private int type;

    public ScanConfig(String tips, int type) {
        this.tips = tips;
        this.type = type;
    }

    public String getTips() {
        return tips;
    }

    public int getType() {
        return type;
    }
}
