package org.welnovel.ui.moment.ui;

import org.welnovel.messenger.FileLog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The error callback of deleting a moment from the album viewer. The album has already taken the
 * moment off its lists, so a refusal is only logged.
 */
class DeleteMomentCallback implements Function1<Exception, Unit> {

    @Override
    public Unit invoke(Exception e) {
        FileLog.e("delete moment failed: " + e.getMessage());
        return Unit.INSTANCE;
    }
}
