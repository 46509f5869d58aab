/*
 * Created by Ooou30078oo0O.zzg(5); passes that class's shared zzb, from ILil(), to its base.
 */
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

public final class o0O00 extends O0o8u30070u3007oO<Ooou30078oo0O, o0O00> implements o8ou3007u3007Ou30078O {
    public o0O00() {
        super(Ooou30078oo0O.ILil());
    }
}
