/*
 * Builder for RegionList, handed out by RegionList.newBuilder and by zzg code 5.
 */
package app.barcode.config;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.O0o8u30070u3007oO;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o8ou3007u3007Ou30078O;

public final class RegionListBuilder extends O0o8u30070u3007oO implements o8ou3007u3007Ou30078O {
    // Always fails; the int constructor is the usable one.
    public RegionListBuilder() {
        super(null);
        throw null;
    }

    public RegionListBuilder(int i) {
        // The int is ignored; the builder is seeded with RegionList's shared default.
        super(RegionList.getDefaultInstance());
    }
}
