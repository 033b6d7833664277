// Stand-in for Google sign-in's client: there is no Google account service in this build, so sign-in is refused.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

    /** The sign-in screen Play services would show; no app answers it, so the chooser comes back cancelled. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public GoogleSignInOptions getOptions() {
        return options;
    }

    /** Asks for the sign-in screen; without Play services this is a chooser with nothing in it. */
    public Intent getSignInIntent() {
        return Intent.createChooser(new Intent(ACTION_SIGN_IN), null);
    }

    /** Nothing was granted, so there is nothing to revoke: done at once. */
    public Task<Void> revokeAccess() {
        return Task.forResult(null);
    }
}
