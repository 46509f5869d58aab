/*
 * Pairs two selected state values, which the two-property observeState destructures as (a, b).
 */
package com.android.basiclib.base.mvi

data class StateTuple2<out A, out B>(
    val a: A,
    val b: B
)
