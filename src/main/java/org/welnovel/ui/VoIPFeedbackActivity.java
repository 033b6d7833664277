package org.welnovel.ui;

import android.app.Activity;

/**
 * The call rating screen the call service opens after a call the server asks a rating for
 * (call_id, call_access_hash). The server replacement asks for none, so it only closes.
 */
public class VoIPFeedbackActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        finish();
    }
}
