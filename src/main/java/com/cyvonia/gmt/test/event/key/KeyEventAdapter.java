/*
 * Callback contract for forwarding key up and key down events.
 */
package com.cyvonia.gmt.test.event.key;

import android.view.KeyEvent;

public interface KeyEventAdapter {
    boolean onKeyUp(int keyCode, KeyEvent event);
    boolean onKeyDown(int keyCode, KeyEvent event);
}
