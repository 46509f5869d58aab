/*
 * Empty annotation type; the encoders in this package pass Oo0.class along with every field number
 * they describe.
 */
package com.google.android.gms.internal.mlkit_vision_common;

public @interface Oo0 {}
