package org.welnovel.ui.moment.ui;

import org.welnovel.messenger.MomentsProtoController;
import org.welnovel.ui.moment.db.dbmodel.SettingDM;

/**
 * The callback for the settings copy known on this device: the album's footer waits for the
 * server's copy instead, so the known one is left unused.
 */
class IgnoreSettingCallback implements MomentsProtoController.SettingCallback {

    @Override
    public void onSettingLoaded(SettingDM setting) {
    }
}
