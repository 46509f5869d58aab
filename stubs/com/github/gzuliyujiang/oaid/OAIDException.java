// Stand-in for the Android_CN_OAID library's OAIDException (com.github.gzuliyujiang.oaid): a failure
// to read the device's advertising id.
package com.github.gzuliyujiang.oaid;

public class OAIDException extends RuntimeException {
    public OAIDException(String message) {
        super(message);
    }

    public OAIDException(Throwable cause) {
        super(cause);
    }
}
