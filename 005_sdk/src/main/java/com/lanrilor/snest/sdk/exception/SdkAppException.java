/*
 * Abstract base for the SDK's exceptions on top of SnestException. Each subclass must report an
 * error code through getErrorCode and may override getDefaultMsg, whose base text is a generic
 * unknown-app-error message. The constructors only forward to SnestException, which decides how a
 * format and its arguments become the message.
 */
package com.lanrilor.snest.sdk.exception;

import com.lanrilor.snest.engine.exception.SnestException;

import org.springframework.lang.NonNull;

/**
 * sdk 发生的异常基类
 *
 */
public abstract class SdkAppException extends SnestException {
    //------------ 初始化默认 ---------------
    /**
     * Static, so it is shared by every subclass. getDefaultMsg returns it unless overridden.
     */
    private static String msg = "APP未知异常";
    // 获取错误码
    /**
     * Each concrete subclass must supply its own error code.
     */
    public abstract int getErrorCode();
    // 获取默认Msg
    public String getDefaultMsg(){
        // The field is private, so subclasses supply their own default text by overriding this
        // method.
        return msg;
    }

    /**
     * Basic constructor
     */
    public SdkAppException() {
    }

    /**
     * <p> Basic constructor. </p>
     *
     * @param cause thrown cause
     */
    public SdkAppException(Throwable cause) {
        super(cause);
    }

    /**
     * <p> Basic constructor. </p>
     *
     * @param messageFormat error message format
     * @param args          message arguments
     */
    public SdkAppException(String messageFormat, Object... args) {
        super(messageFormat, args);
    }

    /**
     * <p> Basic constructor. </p>
     *
     * @param cause         underlying cause
     * @param messageFormat error message format
     * @param args          message arguments
     */
    public SdkAppException(Throwable cause, String messageFormat, Object... args){
        // Passes null for the two middle arguments of the five-argument SnestException
        // constructor, whereas the protected constructor below passes explicit boolean flags.
        super(cause, null, null, messageFormat, args);
    }

    /**
     * @param message 错误信息
     */
    public SdkAppException(String message) {
        // Reaches the format-and-arguments constructor of SnestException with an empty argument
        // array.
        super(message);
    }

    /**
     * @param message 错误信息
     * @param cause   异常来源
     */
    public SdkAppException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * <p> Advanced constructor. </p>
     *
     * @param cause             underlying cause
     * @param enableSuppression whether suppression is enabled or disabled
     * @param writableStackTrace whether the stack trace should be writable
     * @param messageFormat      error message format
     * @param messageArgs        message arguments
     */
    protected SdkAppException(Throwable cause, boolean enableSuppression, boolean writableStackTrace, @NonNull String messageFormat, Object... messageArgs) {
        super(cause, enableSuppression, writableStackTrace, messageFormat, messageArgs);
    }
}
