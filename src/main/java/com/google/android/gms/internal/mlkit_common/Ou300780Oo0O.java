package com.google.android.gms.internal.mlkit_common;

/** A state check: throws IllegalStateException with the message when the expression is false. */
public final class Ou300780Oo0O {
    private Ou300780Oo0O() {
    }

    public static void IL1Iii(boolean expression, String message) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }
}
