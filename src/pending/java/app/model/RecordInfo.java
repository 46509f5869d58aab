/*
 * Holds a record with an integer kind and three strings (prefix, tag and suffix), each empty by
 * default and read through getters. The static initializer creates the single default instance and
 * registers it with zzV, and both static accessors return it. zzg is the operation switch the
 * superclass calls; here it keeps no initialization cache, reports 1, and puts
 * ModeVerifier.INSTANCE in the field description, whose accepted values 0..2 match those getKind
 * maps.
 */
package app.model;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o8ou3007u3007Ou30078O;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.ou3007u30070u3007u3007o8u3007;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.ou3007u3007800;

public final class RecordInfo extends ou3007u3007800 implements o8ou3007u3007Ou30078O {
    private static final RecordInfo DEFAULT_INSTANCE;
    private int bitField0_;
    private int kind_;
    private String prefix_ = "";
    private String tag_ = "";
    private String suffix_ = "";

    static {
        RecordInfo recordInfo = new RecordInfo();
        DEFAULT_INSTANCE = recordInfo;
        ou3007u3007800.zzV(RecordInfo.class, recordInfo);
    }

    public static RecordInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static RecordInfo getInstance() {
        return DEFAULT_INSTANCE;
    }

    public final String getSuffix() {
        return this.suffix_;
    }

    public final String getPrefix() {
        return this.prefix_;
    }

    /**
     * Stored 0, 1 and 2 become 1, 2 and 3, so kind_ 2 returns 3; an out-of-range value like 5
     * returns 1, which cannot be told apart from 0.
     */
    public final int getKind() {
        switch (this.kind_) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            default:
                return 1;
        }
    }

    public final String getTag() {
        return this.tag_;
    }

    @Override // com.google.android.gms.internal.mlkit_vision_barcode_bundled.ou3007u3007800
    public final Object zzg(int i, Object arg1, Object arg2) {
        // With op = i - 1, i 1 returns 1, i 3 the description, i 4 a new RecordInfo, i 5 a
        // builder-like object and i 6 the default; any other i returns null.
        int op = i - 1;
        if (op == 0) {
            return (byte) 1;
        }
        if (op != 2) {
            if (op != 3) {
                if (op != 4) {
                    if (op != 5) {
                        return null;
                    }
                    return DEFAULT_INSTANCE;
                }
                return new ou3007u30070u3007u3007o8u3007(null);
            }
            return new RecordInfo();
        }
        Object[] objects = {"", "", ModeVerifier.INSTANCE, "", "", ""};
        return ou3007u3007800.zzS(DEFAULT_INSTANCE, 
        "", objects);
    }
}
