package org.welnovel.ui.moment.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.welnovel.messenger.FileLog;

/**
 * The error callback of a moments request whose failure the screen does not show (a vote, a
 * withdrawn vote): the error is only logged.
 */
public class DefaultErrorCallback implements Function1<Exception, Unit> {

    @Override
    public Unit invoke(Exception e) {
        FileLog.e(e);
        return Unit.INSTANCE;
    }
}
