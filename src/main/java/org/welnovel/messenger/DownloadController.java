package org.welnovel.messenger;

import android.content.SharedPreferences;
import android.text.TextUtils;

import org.welnovel.messenger.config.AppConfig2;

/**
 * Stand-in written from its one caller, AutoDownloadSettingsFragment: which media this account
 * downloads on its own, per network (mobile, WiFi, roaming). A preset holds, for contacts,
 * private chats, groups and channels (mask[0..3]), the media types as bits (1 photos, 4 videos,
 * 8 files), and for each type the largest size downloaded (sizes, by typeToIndex). The presets
 * being edited (mobilePreset, wifiPreset, roamingPreset) are kept in the account's main settings
 * under those names; applyPresets makes them the current ones.
 */
public class DownloadController {

    /** One network's auto-download choices. */
    public static class Preset {
        public int[] mask = new int[4];
        public int[] sizes = new int[8];

        Preset(int photoMask, int photoSize, int videoSize, int fileSize) {
            for (int a = 0; a < mask.length; a++) {
                mask[a] = photoMask;
            }
            sizes[typeToIndex(1)] = photoSize;
            sizes[typeToIndex(4)] = videoSize;
            sizes[typeToIndex(8)] = fileSize;
        }

        Preset(Preset other) {
            set(other);
        }

        void set(Preset other) {
            System.arraycopy(other.mask, 0, mask, 0, mask.length);
            System.arraycopy(other.sizes, 0, sizes, 0, sizes.length);
        }

        /** Reads a preset written by toString; false when the text is not one. */
        boolean parse(String text) {
            if (TextUtils.isEmpty(text)) {
                return false;
            }
            String[] parts = text.split("_");
            if (parts.length != mask.length + sizes.length) {
                return false;
            }
            try {
                for (int a = 0; a < mask.length; a++) {
                    mask[a] = Integer.parseInt(parts[a]);
                }
                for (int a = 0; a < sizes.length; a++) {
                    sizes[a] = Integer.parseInt(parts[mask.length + a]);
                }
                return true;
            } catch (NumberFormatException e) {
                return false;
            }
        }

        /** The masks then the sizes, joined by "_" (what the settings keep). */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            for (int value : mask) {
                builder.append(value).append('_');
            }
            for (int a = 0; a < sizes.length; a++) {
                builder.append(sizes[a]);
                if (a < sizes.length - 1) {
                    builder.append('_');
                }
            }
            return builder.toString();
        }
    }

    private static final DownloadController[] instances = new DownloadController[UserConfig.MAX_ACCOUNT_COUNT];

    public static synchronized DownloadController getInstance(int account) {
        if (instances[account] == null) {
            instances[account] = new DownloadController(account);
        }
        return instances[account];
    }

    /** The slot of a media type bit (1, 4, 8 ...) in a preset's sizes. */
    public static int typeToIndex(int type) {
        return Integer.numberOfTrailingZeros(type);
    }

    private final int account;

    public final Preset mobilePreset = new Preset(1, 1024 * 1024, 10 * 1024 * 1024, 1024 * 1024);
    public final Preset wifiPreset = new Preset(1 | 4 | 8, 1024 * 1024, 15 * 1024 * 1024, 3 * 1024 * 1024);
    public final Preset roamingPreset = new Preset(0, 1024 * 1024, 1024 * 1024, 1024 * 1024);
    private final Preset currentMobilePreset;
    private final Preset currentWiFiPreset;
    private final Preset currentRoamingPreset;

    private DownloadController(int account) {
        this.account = account;
        currentMobilePreset = new Preset(mobilePreset);
        currentWiFiPreset = new Preset(wifiPreset);
        currentRoamingPreset = new Preset(roamingPreset);
        applyPresets();
    }

    public Preset getCurrentMobilePreset() {
        return currentMobilePreset;
    }

    public Preset getCurrentWiFiPreset() {
        return currentWiFiPreset;
    }

    public Preset getCurrentRoamingPreset() {
        return currentRoamingPreset;
    }

    /** Reads the edited presets from the settings and makes them the current ones. */
    public void applyPresets() {
        SharedPreferences preferences = AppConfig2.getInstance(account).getPreferences();
        mobilePreset.parse(preferences.getString("mobilePreset", null));
        wifiPreset.parse(preferences.getString("wifiPreset", null));
        roamingPreset.parse(preferences.getString("roamingPreset", null));
        currentMobilePreset.set(mobilePreset);
        currentWiFiPreset.set(wifiPreset);
        currentRoamingPreset.set(roamingPreset);
    }
}
