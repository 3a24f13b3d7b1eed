// Stand-in of the engine that hosts the apps: a plain replacement, not the engine itself.
package com.lanrilor.snest.engine.exception;

import org.slf4j.helpers.MessageFormatter;

/** The engine's exception; messages take slf4j's {} placeholders. */
public class SnestException extends RuntimeException {

    public SnestException() {
        super();
    }

    public SnestException(Throwable cause) {
        super(cause);
    }

    public SnestException(String message, Throwable cause) {
        super(message, cause);
    }

    public SnestException(String messageFormat, Object... args) {
        super(format(messageFormat, args));
    }

    public SnestException(Throwable cause, String messageFormat, Object... args) {
        super(format(messageFormat, args), cause);
    }

    public SnestException(Throwable cause, Boolean enableSuppression, Boolean writableStackTrace, String messageFormat, Object... args) {
        super(format(messageFormat, args), cause, !Boolean.FALSE.equals(enableSuppression), !Boolean.FALSE.equals(writableStackTrace));
    }

    private static String format(String messageFormat, Object... args) {
        return MessageFormatter.arrayFormat(messageFormat, args).getMessage();
    }
}
