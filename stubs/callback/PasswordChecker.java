package callback;

import android.content.Context;

/**
 * Stand-in for the password dialog library's checker interface (the library is not served): tells
 * whether an entered password may be used; a checker that says no may tell the user why.
 */
public interface PasswordChecker {
    boolean check(Context context, CharSequence password);
}
