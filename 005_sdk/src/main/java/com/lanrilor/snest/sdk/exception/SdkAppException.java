package com.lanrilor.snest.sdk.exception;

import com.lanrilor.snest.engine.exception.SnestException;

import org.springframework.lang.NonNull;

public abstract class SdkAppException extends SnestException {
    /**
     * Static, so it is shared by every subclass. getDefaultMsg returns it unless overridden.
     */
    private static String msg = "APP未知异常";
    /**
     * Each concrete subclass must supply its own error code.
     */
    public abstract int getErrorCode();
    public String getDefaultMsg(){
        return msg;
    };

    public SdkAppException() {
    }

    public SdkAppException(Throwable cause) {
        super(cause);
    }

    public SdkAppException(String messageFormat, Object... args) {
        super(messageFormat, args);
    }

    public SdkAppException(Throwable cause, String messageFormat, Object... args){
        super(cause, null, null, messageFormat, args);
    }

    public SdkAppException(String message) {
        super(message);
    }

    public SdkAppException(String message, Throwable cause) {
        super(message, cause);
    }

    protected SdkAppException(Throwable cause, boolean enableSuppression, boolean writableStackTrace, @NonNull String messageFormat, Object... messageArgs) {
        super(cause, enableSuppression, writableStackTrace, messageFormat, messageArgs);
    }
}
