/*
 * Declares an empty public final class that has no members of its own.
 */
package com.google.android.gms.internal.mlkit_vision_common;

public final class Oou3007ooou3007o {}
