/*
 * Callback with no arguments; each implementer decides what OnCheckCallBack does.
 */
package com.cyvonia.image.inter;

public interface CheckResult {
    void OnCheckCallBack();
}
