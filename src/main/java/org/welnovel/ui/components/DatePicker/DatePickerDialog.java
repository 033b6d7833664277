/*
 * Like DatePicker, the Builder defaults to today and create wraps the platform dialog. In
 * addition, a non-zero minDate limits how early a day can be picked. On a pick, only onDateSet is
 * called, with the start of the picked day. onCancel is passed through as well. The month goes to
 * the dialog unchanged, counted from 0.
 */
package org.welnovel.ui.components.DatePicker;

import android.app.Dialog;
import android.content.Context;

import java.util.Calendar;

/**
 * Picks a day: the platform's date picker dialog, opened on the given year, month and day and
 * limited to the given earliest date. The listener gets the chosen day's start as a timestamp in
 * ms, or onCancel.
 */
public class DatePickerDialog {

    public interface OnDateSetListener {
        void onDateSet(long timestamp);

        void onDatesSelected(int[] dates);

        void onCancel();
    }

    public static class Builder {

        private final Context context;
        private OnDateSetListener listener;
        private int year;
        private int month;
        private int dayOfMonth;
        /**
         * Zero means no lower limit, so setMinDate(0) leaves the picker unrestricted.
         */
        private long minDate;

        public Builder(Context context) {
            this.context = context;
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        }

        public Builder setListener(OnDateSetListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setYear(int year) {
            this.year = year;
            return this;
        }

        public Builder setMonth(int month) {
            this.month = month;
            return this;
        }

        public Builder setDayOfMonth(int dayOfMonth) {
            this.dayOfMonth = dayOfMonth;
            return this;
        }

        public Builder setMinDate(long minDate) {
            this.minDate = minDate;
            return this;
        }

        public Dialog create() {
            android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(context, (view, y, m, d) -> {
                if (listener != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.clear();
                    // Clearing the calendar before setting the day gives midnight local time
                    // rather than the current time of day.
                    calendar.set(y, m, d);
                    listener.onDateSet(calendar.getTimeInMillis());
                }
            }, year, month, dayOfMonth);
            // The limit is applied to the dialog's picker only when one was set. The default of 0
            // skips it.
            if (minDate != 0) {
                dialog.getDatePicker().setMinDate(minDate);
            }
            // Runs only when the dialog is cancelled. A completed pick reports through onDateSet
            // instead.
            dialog.setOnCancelListener(d -> {
                if (listener != null) {
                    listener.onCancel();
                }
            });
            return dialog;
        }
    }
}
