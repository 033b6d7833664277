// Stand-in for Google Play services' OnCompleteListener (this build has no Play services).
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
