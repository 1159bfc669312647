/*
 * Cordova activity that, once the base setup in onCreate has run, loads the configured launch URL
 * into its web view.
 */
package com.cyvonia.gmt.test;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

public class DisguiseActivity extends CordovaActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUrl(launchUrl);
    }
}
