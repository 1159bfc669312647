/*
 * Opens a date picker seeded from the yyyy-MM-dd text a TextView shows and writes the picked date
 * back into the same TextView in that pattern.
 */
package com.minovel.VATDetectLine.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeUtils {
    private static final String FORMAT = "yyyy-MM-dd";

    /**
     * A date picker starting at the date the TextView shows (else today); the picked date is
     * written into it.
     */
    public static void showTimePickerDialog(Context context, final TextView target) {
        // One formatter both parses the current text and formats the picked date, so read and
        // written text share a pattern; text that fails to parse throws ParseException and the
        // calendar stays at now.
        final SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(target.getText().toString()));
        } catch (ParseException e) {
            // 无日期时从今天开始
        }
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                // The picker's month is zero-based like Calendar.set, so it passes straight
                // through; the time of day stays current, but the pattern drops it.
                picked.set(year, month, dayOfMonth);
                target.setText(format.format(picked.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
