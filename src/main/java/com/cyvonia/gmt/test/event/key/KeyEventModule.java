/*
 * Forwards key presses from the hosting activity to JS: the module registers itself with the
 * EventListenerManager when built, offers itself as its KeyEventAdapter, and turns each down or up
 * into a device event carrying the key code.
 */
package com.cyvonia.gmt.test.event.key;

import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.cyvonia.gmt.test.EventListenerManager;
import com.cyvonia.gmt.test.NectarEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * Sends the activity's key events to JS as the device events "keyDown" and "keyUp" with their key
 * code. It leaves the keys unconsumed.
 */
public class KeyEventModule extends ReactContextBaseJavaModule implements NectarEventListener, KeyEventAdapter {
    public static final String EVENT_KEY_DOWN = "keyDown";
    public static final String EVENT_KEY_UP = "keyUp";

    public KeyEventModule(ReactApplicationContext reactContext, EventListenerManager manager) {
        super(reactContext);
        // Registration happens once here and this class never undoes it, so the manager keeps the
        // module for as long as the manager lives.
        manager.addEventListener(this);
    }

    @Override
    public String getName() {
        return "KeyEventModule";
    }

    @Override
    public String onEvent(String type, @Nullable WritableMap param) {
        // Events raised before the JS instance is active are dropped, not queued.
        if (getReactApplicationContext().hasActiveCatalystInstance()) {
            getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(type, param);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getAdapter(Class<T> classes) {
        // Any other adapter type gets null, which NectarActivity skips.
        return classes == KeyEventAdapter.class ? (T) this : null;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        onEvent(EVENT_KEY_UP, keyCode(keyCode));
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        onEvent(EVENT_KEY_DOWN, keyCode(keyCode));
        return false;
    }

    private static WritableMap keyCode(int keyCode) {
        WritableMap map = Arguments.createMap();
        // Payload shape: the back key, code 4, gives {keyCode: 4}.
        map.putInt("keyCode", keyCode);
        return map;
    }
}
