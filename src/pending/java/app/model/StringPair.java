/*
 * Holds a name and a label, both empty strings by default and read through getters only. The
 * static initializer builds one default instance and registers it through zzV, and both static
 * accessors return it. The superclass reaches all other behaviour through zzg, which by operation
 * number returns or records a cached initialization byte, describes the fields, creates a new
 * instance or builder-like object, or returns the default.
 */
package app.model;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o8ou3007u3007Ou30078O;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.ou3007u3007800;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.u3007u3007O8000u3007O;

public final class StringPair extends ou3007u3007800 implements o8ou3007u3007Ou30078O {
    private static final StringPair DEFAULT_INSTANCE;
    private int bitField0_;
    /**
     * The starting value 2 differs from the 0 and 1 that zzg writes; zzg's op 0 branch reports
     * whichever value is held.
     */
    private byte memoizedIsInitialized = 2;
    private String name_ = "";
    private String label_ = "";

    static {
        StringPair stringPair = new StringPair();
        DEFAULT_INSTANCE = stringPair;
        ou3007u3007800.zzV(StringPair.class, stringPair);
    }

    public static StringPair getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static StringPair getInstance() {
        return DEFAULT_INSTANCE;
    }

    public final String getLabel() {
        return this.label_;
    }

    public final String getName() {
        return this.name_;
    }

    @Override // com.google.android.gms.internal.mlkit_vision_barcode_bundled.ou3007u3007800
    public final Object zzg(int i, Object arg1, Object arg2) {
        // i 1, 3, 4, 5 and 6 reach the byte, description, new StringPair, builder and default
        // branches; every other i sets the byte to 1 when arg1 is non-null and to 0 otherwise,
        // then returns null.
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
                    // initialized is 0 on this path, so the builder-like object receives 0.
                    return new u3007u3007O8000u3007O(initialized);
                }
                return new StringPair();
            }
            Object[] objects = {"", "", ""};
            return ou3007u3007800.zzS(DEFAULT_INSTANCE, 
            "", objects);
        }
        return Byte.valueOf(this.memoizedIsInitialized);
    }
}
