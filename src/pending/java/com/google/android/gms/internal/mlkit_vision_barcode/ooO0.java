/*
 * Failure listener that ignores the exception and stores the long captured at construction into
 * the holder's ILil field through its set method.
 */
package com.google.android.gms.internal.mlkit_vision_barcode;

import app.tasks.OnFailureListener;

public final class ooO0 implements OnFailureListener {
    public final u30070oO zza;
    public final long zzb;

    public ooO0(u30070oO holder, long value) {
        this.zza = holder;
        this.zzb = value;
    }

    @Override
    public final void onFailure(Exception exc) {
        u30070oO holder = this.zza;
        long value = this.zzb;
        holder.ILil.set(value);
    }
}
