/*
 * Message type with a shared default instance zzb registered through zzV. zzg returns the constant
 * byte 1 for code 1. For code 3 it returns a zzS description whose entry array includes O88.class,
 * for 4 a new instance, for 5 a new ou3007u30070u3007u3007o8u3007 and for 6 zzb; every other code
 * gives null.
 */
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

public final class o0ooOoOo extends ou3007u3007800<o0ooOoOo, ou3007u30070u3007u3007o8u3007> implements o8ou3007u3007Ou30078O {
    private static final o0ooOoOo zzb = new o0ooOoOo();
    private int zzd;
    private OOOu30078Ou300780 zzf;
    private u3007o88 zzg;
    private ou3007u3007 zze = ou3007u3007800.zzP();

    static {
        ou3007u3007800.zzV(o0ooOoOo.class, zzb);
    }

    public static o0ooOoOo ILil() {
        return zzb;
    }

    @Override // com.google.android.gms.internal.mlkit_vision_barcode_bundled.ou3007u3007800
    public final Object zzg(int methodToInvoke, Object arg0, Object arg1) {
        int i = methodToInvoke - 1;
        if (i == 0) {
            return (byte) 1;
        }
        if (i == 2) {
            return ou3007u3007800.zzS(zzb, "", new Object[]{"", "", O88.class, "", ""});
        }
        if (i == 3) {
            return new o0ooOoOo();
        }
        if (i == 4) {
            return new ou3007u30070u3007u3007o8u3007();
        }
        if (i != 5) {
            return null;
        }
        return zzb;
    }
}
