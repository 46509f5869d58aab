/*
 * Mutable holder of three public fields with no methods or behaviour of its own.
 */
package com.google.android.gms.internal.mlkit_vision_common;

public final class oOoOO {

    public u3007O8oou30078o8 I1I;

    public oo88 IL1Iii;

    public zziv ILil;
}
