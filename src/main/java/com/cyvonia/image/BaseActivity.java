package com.cyvonia.image;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * Screens without a title bar, built from their layout and then their views.
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come after super but before setContentView; requesting a window feature once
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getContentViewResId());
        initViews();
    }

    protected abstract int getContentViewResId();

    protected abstract void initViews();
}
