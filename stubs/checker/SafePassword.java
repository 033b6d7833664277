package checker;

import android.content.Context;
import android.widget.Toast;

import callback.PasswordChecker;

/**
 * Stand-in for the password dialog library's default checker: refuses a password that is empty,
 * made of one repeated character, or a run of consecutive digits (123456, 654321).
 */
public class SafePassword implements PasswordChecker {

    @Override
    public boolean check(Context context, CharSequence password) {
        if (password == null || password.length() == 0) {
            return false;
        }
        if (isRepeated(password) || isSequence(password, 1) || isSequence(password, -1)) {
            if (context != null) {
                Toast.makeText(context, "Password is too simple", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        return true;
    }

    private static boolean isRepeated(CharSequence text) {
        for (int i = 1; i < text.length(); i++) {
            if (text.charAt(i) != text.charAt(0)) {
                return false;
            }
        }
        return text.length() > 1;
    }

    private static boolean isSequence(CharSequence text, int step) {
        if (text.length() < 3) {
            return false;
        }
        for (int i = 1; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i)) || text.charAt(i) - text.charAt(i - 1) != step) {
                return false;
            }
        }
        return true;
    }
}
