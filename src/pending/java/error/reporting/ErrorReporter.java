/*
 * Hands an error callback to the shared registry, but only while the static isValid flag is true.
 */
package error.reporting;

import error.callback.ErrorCallback;

import error.registry.ErrorCallbackRegistry;

public final class ErrorReporter {
    public static boolean isValid = true;

    public static void setErrorCallback(ErrorCallback errorCallback) {
        if (isValid) {
            ErrorCallbackRegistry.getInstance().setErrorCallback(errorCallback);
        }
    }
}
