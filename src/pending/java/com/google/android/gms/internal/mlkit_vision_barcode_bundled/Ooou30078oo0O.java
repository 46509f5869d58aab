/*
 * Message type with a shared default instance zzb registered through zzV. zzg subtracts one from
 * methodToInvoke and maps code 1 to the constant byte 1, 3 to a zzS description with three
 * entries, 4 to a new instance, 5 to a new o0O00, 6 to zzb, and every other code, such as 2 or 7,
 * to null.
 */
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

public final class Ooou30078oo0O extends ou3007u3007800<Ooou30078oo0O, o0O00> implements o8ou3007u3007Ou30078O {
    private static final Ooou30078oo0O zzb = new Ooou30078oo0O();
    private int zzd;
    private ou3007u3007 zze = ou3007u3007800.zzP();
    private String zzf = "";

    static {
        ou3007u3007800.zzV(Ooou30078oo0O.class, zzb);
    }

    public static Ooou30078oo0O ILil() {
        return zzb;
    }

    @Override // com.google.android.gms.internal.mlkit_vision_barcode_bundled.ou3007u3007800
    public final Object zzg(int methodToInvoke, Object arg0, Object arg1) {
        int i = methodToInvoke - 1;
        if (i == 0) {
            return (byte) 1;
        }
        if (i == 2) {
            return ou3007u3007800.zzS(zzb, "", new Object[]{"", "", ""});
        }
        if (i == 3) {
            return new Ooou30078oo0O();
        }
        if (i == 4) {
            return new o0O00();
        }
        if (i != 5) {
            return null;
        }
        return zzb;
    }
}
