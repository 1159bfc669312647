/*
 * Checked exception for bridge failures; Bridge.handle throws it for an unknown command name.
 */
package com.evdelin.bridge;

public class BridgeException extends Exception {
    private static final long serialVersionUID = -885567415439796072L;

    public BridgeException() {
        super();
    }

    /**
     * Only the message and cause are kept; the suppression and stack-trace flags are ignored.
     */
    public BridgeException(String message, Throwable cause, boolean enableSuppression,
                           boolean writableStackTrace) {
        super(message, cause);
    }

    public BridgeException(String message, Throwable cause) {
        super(message, cause);
    }

    public BridgeException(String message) {
        super(message);
    }

    public BridgeException(Throwable cause) {
        super(cause);
    }

}
