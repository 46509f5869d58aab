/*
 * Stateless validator, shared through the static IL1Iii instance, that tests an int against a
 * fixed set.
 */
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

public final class O0O implements OOu3007800Oo8 {
    public static final O0O IL1Iii = new O0O();

    // Accepts the enum numbers 0 to 3.
    @Override // com.google.android.gms.internal.mlkit_vision_barcode_bundled.OOu3007800Oo8
    public final boolean IL1Iii(int value) {
        // For example, 4 or -1 returns false.
        return value == 0 || value == 1 || value == 2 || value == 3;
    }
}
