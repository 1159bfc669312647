/*
 * Callback that delivers an error text together with an image's position.
 */
package com.cyvonia.image.inter;

public interface ExplainResult {
    void explainMessage(String errorInfo,int imagePos);
}
