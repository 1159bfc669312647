/*
 * Callback that reports a click as an integer position.
 */
package com.cyvonia.image.inter;

public interface ExplainClickResult {
    void explainClick(int pos);
}
