/*
 * Receives a result string, which the module uses to resolve its promise.
 */
package com.minovel.VATDetectLine.utils;

public interface VatResultCallback {
    void getResult(String result);
}
