package org.welnovel.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The completion callback of a request whose success needs nothing more from the screen that
 * sent it (deleting a moment, retrying a task, a snack's cancel action): the screen has already
 * shown the change, so finishing the request changes nothing.
 */
public class ChatRequestCallback implements Function0<Unit> {

    @Override
    public Unit invoke() {
        return Unit.INSTANCE;
    }
}
