/*
 * Subclass of O0o8u30070u3007oO whose constructor passes O8u3007Oo00o.ILil() to its base.
 */
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

public final class Oou3007ooou3007o extends O0o8u30070u3007oO<O8u3007Oo00o, Oou3007ooou3007o> implements o8ou3007u3007Ou30078O {
    public Oou3007ooou3007o() {
        super(O8u3007Oo00o.ILil());
    }
}
