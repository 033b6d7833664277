/*
 * The Builder gathers items, a preselected position, a confirm label and a listener. build() turns
 * them into an AlertDialog with a radio list, which it returns without showing. The checked
 * position lives in a one-element array shared by the list-click and confirm lambdas. Confirming
 * reports the entry at that position. Cancelling (back or touching outside) reports onCancel.
 */
package org.welnovel.ui.components.DatePicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Picks one entry of a list: a dialog of choices with a confirm button; the listener gets the entry and its position. */
public class SingleChoicePicker {

    public interface Listener {
        void onItemSelected(String item, int position);

        void onCancel();
    }

    public static class Builder {

        private final Context context;
        private final List<String> items = new ArrayList<>();
        private int selectedPosition;
        private String confirmText;
        private Listener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setItems(List<String> items) {
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
            return this;
        }

        public Builder setSelectedPosition(int position) {
            selectedPosition = position;
            return this;
        }

        public Builder setConfirmText(String text) {
            confirmText = text;
            return this;
        }

        public Builder setListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public Dialog build() {
            // A one-element array so the lambdas can change it. An out-of-range preselection falls
            // back to 0; for example, 5 with 3 items gives 0.
            final int[] checked = {selectedPosition >= 0 && selectedPosition < items.size() ? selectedPosition : 0};
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Tapping a choice only records it; nothing is reported until the confirm button is
            // pressed.
            builder.setSingleChoiceItems(items.toArray(new String[0]), checked[0], (dialog, which) -> checked[0] = which);
            // Without confirm text, the platform's "OK" string is used.
            builder.setPositiveButton(confirmText != null ? confirmText : context.getString(android.R.string.ok), (dialog, which) -> {
                // Guards the empty list, where the default 0 has no entry.
                if (listener != null && checked[0] < items.size()) {
                    listener.onItemSelected(items.get(checked[0]), checked[0]);
                }
            });
            builder.setOnCancelListener(dialog -> {
                if (listener != null) {
                    listener.onCancel();
                }
            });
            return builder.create();
        }
    }
}
