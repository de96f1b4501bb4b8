/*
 * Unchecked subtype of IllegalArgumentException whose constructors pass their arguments to the
 * parent, so handlers for IllegalArgumentException also catch it.
 */
package com.quamelio.lc2.foundation.exceptions;

public class FormException extends IllegalArgumentException {

    public FormException() {

    }

    public FormException(String s) {
        super(s);
    }

    public FormException(String message, Throwable cause) {
        super(message, cause);
    }

    public FormException(Throwable cause) {
        super(cause);
    }
}
