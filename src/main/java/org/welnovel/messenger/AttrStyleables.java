package org.welnovel.messenger;

import hppz.izmzo.tezssysh.R;

/**
 * The attribute sets of the app's own views, for obtainStyledAttributes; each view reads its values by index
 * (the order of the attributes in res/values/msga.xml).
 */
public final class AttrStyleables {

    private AttrStyleables() {
    }

    /** WalletButtonCell: 0 style (integer). */
    public static final class styleable {
        public static final int[] WalletButtonCell = R.styleable.WalletButtonCell;
    }

    /**
     * MiniProgramLayout: 0 showBack, 1 inActivity. QRCoverView: 0 corner color, 1 corner length, 2 corners
     * outside, 3 corner thickness, 4 laser color, 5 show laser, 6 mask color, 7 frame height, 8 frame width.
     */
    public static final class Styleable {
        public static final int[] MiniProgramLayout = R.styleable.MiniProgramLayout;
        public static final int[] QRCoverView = R.styleable.QRCoverView;
    }
}
