/*
 * Holds a title and a subtitle, empty by default, behind getters only; the layout is that of
 * DetectionInfo without the flag and the mode. A static initializer registers the shared default
 * instance through zzV, and getInstance and getDefaultInstance return it. zzg serves the
 * superclass's operations: the cached initialization byte, the field description, new instances, a
 * builder-like object or the default.
 */
package app.model;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o8ou3007u3007Ou30078O;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.ou3007u3007800;

public final class TitlePair extends ou3007u3007800 implements o8ou3007u3007Ou30078O {
    private static final TitlePair DEFAULT_INSTANCE;
    private int bitField0_;
    private byte memoizedIsInitialized = 2;
    private String title_ = "";
    private String subtitle_ = "";

    static {
        TitlePair titlePair = new TitlePair();
        DEFAULT_INSTANCE = titlePair;
        ou3007u3007800.zzV(TitlePair.class, titlePair);
    }

    public static TitlePair getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static TitlePair getInstance() {
        return DEFAULT_INSTANCE;
    }

    public final String getSubtitle() {
        return this.subtitle_;
    }

    public final String getTitle() {
        return this.title_;
    }

    @Override // com.google.android.gms.internal.mlkit_vision_barcode_bundled.ou3007u3007800
    public final Object zzg(int i, Object arg1, Object arg2) {
        // op = i - 1; values other than 0, 2, 3, 4 and 5 fall through, storing 1 for a non-null
        // arg1 or 0 for null and returning null, so i 2 with a null arg1 stores 0.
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
                    return new com.google.android.gms.internal.mlkit_vision_barcode_bundled.u3007O(null);
                }
                return new TitlePair();
            }
            Object[] objects = {"", "", ""};
            return ou3007u3007800.zzS(DEFAULT_INSTANCE, 
            "", objects);
        }
        return Byte.valueOf(this.memoizedIsInitialized);
    }
}
