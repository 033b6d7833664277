package org.welnovel.ui.moment.messenger;

import org.welnovel.ui.MomentMediaViewer;
import org.welnovel.ui.components.RequestDelegate;

/**
 * Called when a payment code read from a moment's picture is accepted and the payment screen is
 * about to open: the media viewer, kept open for payment codes (see MomentHelper.handleQrContent),
 * closes now.
 */
class PayQrResultCallback implements RequestDelegate {
    final MomentHelper helper;

    PayQrResultCallback(final MomentHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run(Object... args) {
        MomentMediaViewer.getInstance().closeViewer(false);
    }
}
