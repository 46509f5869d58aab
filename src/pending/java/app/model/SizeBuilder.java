/*
 * Builder-like companion for Size2, returned by Size2.newBuilder and by zzg; its base starts from
 * the default instance of Size2.
 */
package app.model;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.O0o8u30070u3007oO;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o8ou3007u3007Ou30078O;

public final class SizeBuilder extends O0o8u30070u3007oO implements o8ou3007u3007Ou30078O {
    // Not meant to be used; always fails.
    public SizeBuilder() {
        super(null);
        throw null;
    }

    /**
     * The int is ignored; Size2's zzg passes 0 here.
     */
    public SizeBuilder(int i) {
        super(Size2.getDefaultInstance());
    }
}
