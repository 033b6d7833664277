/*
 * The Builder starts from today and can be overridden field by field. build wraps the platform
 * dialog with two callbacks: on a pick, the listener gets onDateSet and then onDateSelected; on
 * cancel, it gets onCancel. The day passed back is built in local time.
 */
package org.welnovel.ui.components.DatePicker;

import android.content.Context;

import java.util.Calendar;

/**
 * Picks a day with the platform's date picker dialog, opened on the given year, month (0-11) and
 * day. The listener gets the day's start in ms and the day as [year, month (1-12), day].
 */
public class DatePicker {

    public interface Listener {
        void onDateSet(long timeInMillis);

        void onDateSelected(int[] date);

        void onCancel();
    }

    public static class Builder {

        private final Context context;
        private Listener listener;
        private int year;
        private int month;
        private int day;

        public Builder(Context context) {
            this.context = context;
            // The defaults are today's year, month and day, so unset fields open the picker on the
            // current date.
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }

        public Builder setListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setYear(int year) {
            this.year = year;
            return this;
        }

        /** The month as Calendar counts it, 0 for January. */
        public Builder setMonth(int month) {
            this.month = month;
            return this;
        }

        public Builder setDay(int day) {
            this.day = day;
            return this;
        }

        public android.app.DatePickerDialog build() {
            android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(context, (view, y, m, d) -> {
                if (listener != null) {
                    Calendar calendar = Calendar.getInstance();
                    // clear zeroes every field first, so the millisecond value is the start of the
                    // picked day in the default time zone.
                    calendar.clear();
                    calendar.set(y, m, d);
                    listener.onDateSet(calendar.getTimeInMillis());
                    // The month is shifted to 1-12 for this array only. A pick in the third month
                    // arrives as m = 2 and is stored as 3.
                    listener.onDateSelected(new int[]{y, m + 1, d});
                }
            }, year, month, day);
            dialog.setOnCancelListener(d -> {
                if (listener != null) {
                    listener.onCancel();
                }
            });
            return dialog;
        }
    }
}
