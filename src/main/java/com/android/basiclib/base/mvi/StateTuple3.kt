package com.android.basiclib.base.mvi

/**
 * Equal only when all three fields are equal, so a change to any counts as a new state.
 */
data class StateTuple3<out A, out B, out C>(
    val a: A,
    val b: B,
    val c: C
)
