/*
 * Holds a latitude and a longitude as doubles, both 0.0 by default and read through getters only.
 * A static initializer creates the shared default instance and passes it to zzV, and getInstance
 * and getDefaultInstance both return it. zzg is the one entry point the superclass calls, choosing
 * by its integer argument among the cached initialization byte, a field description, a fresh
 * instance, a builder-like object or the default.
 */
package app.model;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o8ou3007u3007Ou30078O;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.ou3007u3007800;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.u30070o0ou30078Ou3007;

public final class GeoPoint extends ou3007u3007800 implements o8ou3007u3007Ou30078O {
    private static final GeoPoint DEFAULT_INSTANCE;
    private int bitField0_;
    private double latitude_;
    private double longitude_;
    /**
     * Begins at 2; zzg's op 0 branch returns it, and the fallback branch overwrites it with 0 or
     * 1.
     */
    private byte memoizedIsInitialized = 2;

    static {
        GeoPoint geoPoint = new GeoPoint();
        DEFAULT_INSTANCE = geoPoint;
        ou3007u3007800.zzV(GeoPoint.class, geoPoint);
    }

    public static GeoPoint getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static GeoPoint getInstance() {
        return DEFAULT_INSTANCE;
    }

    public final double getLatitude() {
        return this.latitude_;
    }

    public final double getLongitude() {
        return this.longitude_;
    }

    @Override // com.google.android.gms.internal.mlkit_vision_barcode_bundled.ou3007u3007800
    public final Object zzg(int i, Object arg1, Object arg2) {
        // With op = i - 1, i 1, 3, 4, 5 and 6 reach the byte, description, new GeoPoint, builder
        // and default branches; any other i sets the byte from arg1, so a non-null arg1 gives 1
        // and null gives 0.
        int op = i - 1;
        if (op != 0) {
            if (op != 2) {
                if (op != 3) {
                    if (op != 4) {
                        if (op == 5) {
                            return DEFAULT_INSTANCE;
                        }
                        this.memoizedIsInitialized = arg1 == null ? (byte) 0 : (byte) 1;
                        return null;
                    }
                    return new u30070o0ou30078Ou3007(null);
                }
                return new GeoPoint();
            }
            Object[] objects = {"", "", ""};
            return ou3007u3007800.zzS(DEFAULT_INSTANCE, 
            "", objects);
        }
        return Byte.valueOf(this.memoizedIsInitialized);
    }
}
