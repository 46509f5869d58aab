/*
 * A checked exception that builds its message through u3007u3007088u3007OO.ILil with the
 * "[ErrorMessage]: " prefix. getMessage puts the cause's message first. Only the three-argument
 * constructor, which the two-argument one delegates to, passes the new exception to
 * ExceptionReporter.
 */
package com.aliyun.emas.apm.remote.log;

import androidx.camera.camera2.internal.u3007u3007088u3007OO;

/**
 * 描述：logger自带异常类
 */
public class LogException extends Exception {
    private Boolean reported;

    public LogException(String message) {
        super(u3007u3007088u3007OO.ILil("[ErrorMessage]: ", message));
        this.reported = Boolean.FALSE;
    }

    public LogException(String message, Throwable cause) {
        this(message, cause, Boolean.FALSE);
    }

    public LogException(String message, Throwable cause, Boolean reported) {
        super(u3007u3007088u3007OO.ILil("[ErrorMessage]: ", message), cause);
        this.reported = Boolean.FALSE;
        // The flag is stored as given, and reporting happens whatever its value.
        this.reported = reported;
        ExceptionReporter.report(this);
    }

    public LogException(Throwable cause) {
        super(cause);
        this.reported = Boolean.FALSE;
    }

    public Boolean getReported() {
        return this.reported;
    }

    @Override
    public String getMessage() {
        String msg = super.getMessage();
        // With a cause whose message is "x", the result is "x", a newline, then this exception's
        // own message.
        if (getCause() != null) {
            return getCause().getMessage() + "\n" + msg;
        }
        return msg;
    }
}
