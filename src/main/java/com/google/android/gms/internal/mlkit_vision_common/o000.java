/*
 * Final class whose equals and hashCode overrides both throw rather than return a result.
 */
package com.google.android.gms.internal.mlkit_vision_common;

import androidx.annotation.Nullable;

public final class o000 {
    @Override
    public final boolean equals(@Nullable Object other) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
