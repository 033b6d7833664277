package org.welnovel.ui.moment.ui;

import org.welnovel.messenger.FileLog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The error callback of an album request whose failure the screen does not show (a further page,
 * the cover upload): the error is only logged.
 */
class IgnoreErrorCallback implements Function1<Exception, Unit> {

    @Override
    public Unit invoke(Exception e) {
        FileLog.e(e);
        return Unit.INSTANCE;
    }
}
