package com.bigkoo.pickerview.listener;

import android.view.View;

/** Stand-in for Android-PickerView's listener: hands the custom layout over to its caller. */
public interface CustomListener {
    void customLayout(View v);
}
