/*
 * Unchecked exception with the standard RuntimeException constructors plus a varargs form that
 * formats its message. A call with exactly a String and a Throwable picks the message-and-cause
 * constructor, because Java prefers non-varargs overloads.
 */
package com.lanrilor.snest.sdk.exception;

public class SdkModelDefineException extends RuntimeException {

    public SdkModelDefineException() {
        super();
    }

    public SdkModelDefineException(String message) {
        super(message);
    }

    public SdkModelDefineException(String message, Throwable cause) {
        super(message, cause);
    }

    public SdkModelDefineException(Throwable cause) {
        super(cause);
    }

    /**
     * The message is String.format(format, args), e.g. "模型%s..." with a class name.
     */
    public SdkModelDefineException(String format, Object... args) {
        // If the specifiers in format don't match args, String.format throws
        // IllegalFormatException here before the exception exists.
        super(String.format(format, args));
    }

    protected SdkModelDefineException(String message, Throwable cause, boolean enableSuppression,
        boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
