package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

/**
 * Stand-in for Android-PickerView's options picker: one column of options in a dialog with the
 * caller's layout, whose NumberPicker "options1" holds them.
 */
public class OptionsPickerView {
    private final OnOptionsSelectListener listener;
    private final Dialog dialog;
    private final View layout;
    private final NumberPicker options;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int layoutRes,
                             CustomListener customListener, boolean outSideCancelable) {
        this.listener = listener;
        layout = LayoutInflater.from(context).inflate(layoutRes, null);
        options = (NumberPicker) layout.findViewById(context.getResources()
                .getIdentifier("options1", "id", context.getPackageName()));
        dialog = new Dialog(context);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(outSideCancelable);
        customListener.customLayout(layout);
    }

    public void setPicker(List<?> items) {
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        options.setDisplayedValues(null);
        options.setMinValue(0);
        options.setMaxValue(Math.max(labels.length - 1, 0));
        options.setDisplayedValues(labels.length == 0 ? null : labels);
    }

    public void show() {
        dialog.show();
    }

    /** Hands the current option to the listener. */
    public void returnData() {
        // The second and third options are always 0 here, since this stub has a single column; the
        // library's picker reports the wheel position of each of its up to three columns.
        listener.onOptionsSelect(options.getValue(), 0, 0, layout);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
