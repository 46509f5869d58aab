/*
 * Message type with a shared default instance zzb, registered through zzV and also passed to zzI
 * with the number 308676116 and type zzhf.MESSAGE. zzg dispatches on methodToInvoke: 1 reads the
 * flag zzl, 3 returns the zzS description, 4 gives a new message, 5 gives a new u3007o0u3007o0,
 * and 6 gives zzb.
 */
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

public final class Oo0 extends ou3007u3007800<Oo0, u3007o0u3007o0> implements o8ou3007u3007Ou30078O {
    private static final Oo0 zzb = new Oo0();
    private int zzd;
    private O8u3007Oo00o zzj;
    private O0O8u30070o8 zzk;
    /**
     * Starts at 2; any zzg code outside 1 and 3 to 6 replaces it with 0 or 1.
     */
    private byte zzl = 2;
    private String zze = "";
    private String zzf = "";
    private Oo8Ou3007u3007 zzg = ou3007u3007800.zzO();
    private String zzh = "";
    private String zzi = "";

    static {
        ou3007u3007800.zzV(Oo0.class, zzb);
        ou3007u3007800.zzI(O0O8u30070o8.I丨L(), zzb, zzb, null, 308676116, zzhf.MESSAGE, Oo0.class);
    }

    public static Oo0 ILil() {
        return zzb;
    }

    @Override // com.google.android.gms.internal.mlkit_vision_barcode_bundled.ou3007u3007800
    public final Object zzg(int methodToInvoke, Object arg0, Object arg1) {
        int i = methodToInvoke - 1;
        if (i == 0) {
            return zzl;
        }
        if (i == 2) {
            return ou3007u3007800.zzS(zzb, "", new Object[]{"", "", "", "", u3007oO.IL1Iii, "", "", "", ""});
        }
        if (i == 3) {
            return new Oo0();
        }
        if (i == 4) {
            return new u3007o0u3007o0();
        }
        // Every other code lands here, including 2: zzg(2, null, null) stores 0, while a non-null
        // arg0 stores 1.
        if (i != 5) {
            // remembers whether an argument was passed in
            zzl = arg0 == null ? (byte) 0 : (byte) 1;
            return null;
        }
        return zzb;
    }
}
