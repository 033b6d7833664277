package org.welnovel.ui.moment.messenger;

import org.welnovel.ui.ActionBar.BaseFragment;

/**
 * Runs after the moment's media action sheet has closed: hands the QR code text read from the
 * picture to the helper, which opens what the code names.
 */
class ActionSheetQrScanRunnable implements Runnable {
    final MomentHelper helper;
    final String result;
    final BaseFragment fragment;

    ActionSheetQrScanRunnable(final MomentHelper helper, final String result, final BaseFragment fragment) {
        this.helper = helper;
        this.result = result;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        helper.handleScanResult(result, fragment);
    }
}
