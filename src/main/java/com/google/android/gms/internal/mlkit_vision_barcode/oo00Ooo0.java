/*
 * Declares a final class whose equals and hashCode both throw a NullPointerException instead of
 * returning.
 */
package com.google.android.gms.internal.mlkit_vision_barcode;

import androidx.annotation.Nullable;

public final class oo00Ooo0 {
    @Override
    public final boolean equals(@Nullable Object obj) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
