package org.welnovel.ui.myviews;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Watches the country-code field of the retrieve-password page: it keeps the code's digits (at
 * most four) and, once a code is typed in full, hands the focus on to the page's phone field.
 */
public class EmailTextWatcher implements TextWatcher {

    private final EditText field;
    private final RetrievePasswordView page;
    private boolean editing;

    public EmailTextWatcher(EditText field, RetrievePasswordView page) {
        this.field = field;
        this.page = page;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (editing) {
            return;
        }
        String digits = s.toString().replaceAll("[^0-9]", "");
        if (digits.length() > 4) {
            digits = digits.substring(0, 4);
        }
        if (!digits.contentEquals(s)) {
            editing = true;
            field.setText(digits);
            field.setSelection(digits.length());
            editing = false;
        }
        if (digits.length() == 4) {
            android.view.View next = page.findViewById(hppz.izmzo.tezssysh.R.id.edit_phone);
            if (next != null) {
                next.requestFocus();
            }
        }
    }
}
