/*
 * Checked exception carrying a message and an optional cause, so callers must catch or declare it.
 */
package com.quamelio.lc2.foundation.exceptions;

public class CannotRetryException extends Exception {
    public CannotRetryException(String detailMessage) {
        super(detailMessage);
    }

    public CannotRetryException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
