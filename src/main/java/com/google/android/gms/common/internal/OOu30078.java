package com.google.android.gms.common.internal;

import android.text.TextUtils;

/**
 * Argument and state checks, as the callers use them: each throws when its check fails and returns
 * the checked value otherwise.
 */
public final class OOu30078 {
    private OOu30078() {
    }

    /** Requires a non-empty string; the message comes first. */
    public static String I丨L(String message, String value) {
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException(message);
        }
        return value;
    }

    public static void IL1Iii(boolean expression, Object message) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
    }

    public static <T> T I1I(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }

    public static <T> T Ilil(T reference) {
        return I1I(reference);
    }

    public static <T> T l丨Li1LL(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }

    public static void iI丨LLL1(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
