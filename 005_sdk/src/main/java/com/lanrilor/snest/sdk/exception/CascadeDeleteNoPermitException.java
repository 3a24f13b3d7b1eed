/*
 * Unchecked exception offering the standard RuntimeException constructors, each passing its
 * arguments straight to the superclass, so it can carry a message, a cause, both or neither
 * without a throws clause.
 */
package com.lanrilor.snest.sdk.exception;

public class CascadeDeleteNoPermitException extends RuntimeException{
    public CascadeDeleteNoPermitException() {
        super();
    }

    public CascadeDeleteNoPermitException(String message) {
        super(message);
    }

    public CascadeDeleteNoPermitException(String message, Throwable cause) {
        super(message, cause);
    }

    public CascadeDeleteNoPermitException(Throwable cause) {
        super(cause);
    }

    protected CascadeDeleteNoPermitException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
