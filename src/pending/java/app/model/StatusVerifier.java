/*
 * Accepts exactly the integers 0 to 4 through IL1Iii; DetectionInfo puts the shared INSTANCE into
 * its field description.
 */
package app.model;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.OOu3007800Oo8;

public final class StatusVerifier implements OOu3007800Oo8 {
    public static final StatusVerifier INSTANCE = new StatusVerifier();

    @Override // com.google.android.gms.internal.mlkit_vision_barcode_bundled.OOu3007800Oo8
    public final boolean IL1Iii(int i) {
        // For example, 4 is accepted, while 5 or -1 returns false.
        if (i != 0) {
            return i == 1 || i == 2 || i == 3 || i == 4;
        }
        return true;
    }
}
