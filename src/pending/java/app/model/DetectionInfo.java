/*
 * Holds a record with a title, a subtitle, an enabled flag and an integer mode, read through
 * getters over fields that default to empty strings, false and 0. A static initializer builds one
 * shared default instance and registers it with the superclass through zzV, and both static
 * accessors return that same object. The superclass reaches everything else through zzg, where an
 * integer picks the operation: report or record the cached initialization byte, describe the
 * fields, create a new instance or builder-like object, or return the default.
 */
package app.model;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.Oo808O8;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o8ou3007u3007Ou30078O;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.ou3007u3007800;

public final class DetectionInfo extends ou3007u3007800 implements o8ou3007u3007Ou30078O {
    private static final DetectionInfo DEFAULT_INSTANCE;
    private int bitField0_;
    private boolean enabled_;
    private int mode_;
    /**
     * Starts at 2, a value apart from the 0 or 1 that zzg's fallback branch stores; zzg's first
     * branch returns whatever is held here.
     */
    private byte memoizedIsInitialized = 2;
    private String title_ = "";
    private String subtitle_ = "";

    static {
        DetectionInfo detectionInfo = new DetectionInfo();
        DEFAULT_INSTANCE = detectionInfo;
        ou3007u3007800.zzV(DetectionInfo.class, detectionInfo);
    }

    public static DetectionInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static DetectionInfo getInstance() {
        return DEFAULT_INSTANCE;
    }

    public final String getTitle() {
        return this.title_;
    }

    public final String getSubtitle() {
        return this.subtitle_;
    }

    /**
     * Maps the stored value one higher, so 0..4 become 1..5 and mode_ 3 gives 4; any other stored
     * value, such as 7 or -1, falls to 1, the same result as 0.
     */
    public final int getMode() {
        switch (this.mode_) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 5;
            default:
                return 1;
        }
    }

    @Override // com.google.android.gms.internal.mlkit_vision_barcode_bundled.ou3007u3007800
    public final Object zzg(int i, Object arg1, Object arg2) {
        // With op = i - 1, i 1 returns the cached byte, i 3 builds the field description, i 4 a
        // new instance, i 5 a builder-like object and i 6 the default; every other i, such as 2,
        // stores 1 if arg1 is non-null or 0 if it is null, then returns null.
        int op = i - 1;
        if (op != 0) {
            int initialized = 0;
            if (op != 2) {
                if (op != 3) {
                    if (op != 4) {
                        if (op == 5) {
                            return DEFAULT_INSTANCE;
                        }
                        if (arg1 != null) {
                            initialized = 1;
                        }
                        this.memoizedIsInitialized = (byte) initialized;
                        return null;
                    }
                    // initialized is still 0 on this path, so the builder-like object is always
                    // built with 0.
                    return new Oo808O8(initialized);
                }
                return new DetectionInfo();
            }
            // StatusVerifier.INSTANCE accepts 0 through 4, the same stored values that getMode
            // maps explicitly.
            Object[] objects = {"", "", "", StatusVerifier.INSTANCE, "", ""};
            return ou3007u3007800.zzS(DEFAULT_INSTANCE, 
            "", objects);
        }
        return Byte.valueOf(this.memoizedIsInitialized);
    }
}
