package org.welnovel.ui.ptactivities;

/**
 * The follow-up of a QR login's answer, run once its toast has shown: the login screen closes.
 */
class LoginResultDelayed implements Runnable {
    final LoginResultListener listener;

    LoginResultDelayed(LoginResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.task.activity.finishFragment();
    }
}
