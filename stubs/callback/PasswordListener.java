package callback;

import android.content.DialogInterface;

/** Stand-in for the password dialog library's button listener: hears the entered password. */
public interface PasswordListener {
    void onClick(DialogInterface dialog, int which, String password);
}
