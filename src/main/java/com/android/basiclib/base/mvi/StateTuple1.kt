/*
 * Holds one selected state value so that observeState can compare snapshots by equals.
 */
package com.android.basiclib.base.mvi

data class StateTuple1<out A>(
    val a: A
)
