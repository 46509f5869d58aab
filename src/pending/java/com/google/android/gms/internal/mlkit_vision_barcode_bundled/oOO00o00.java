package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

public final class oOO00o00 {
    // Clears the Ilil flag of the message's zzc holder if it is set.
    public static void IL1Iii(Object messageLite) {
        u3007O8OO fieldData = ((ou3007u3007800) messageLite).zzc;
        if (fieldData.Ilil) {
            fieldData.Ilil = false;
        }
    }
}
