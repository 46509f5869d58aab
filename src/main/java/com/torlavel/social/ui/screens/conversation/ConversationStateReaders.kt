/*
 * Plain getters and one setter over Compose State and MutableState; each function only touches
 * value and keeps nothing of its own.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.unit.Dp

// Reads and writes of Compose state holders that the conversation screen's callback classes
// share. Each reads the value at call time, so a callback built once sees the latest state.

internal fun <T> readViewModelState(state: State<T>): T = state.value

/**
 * Without a distinct JVM name, this extension and the function above would both compile to a
 * static readViewModelState(State) and clash; the same holds for each Of pair below.
 */
@JvmName("readViewModelStateOf")
internal fun <T> State<T>.readViewModelState(): T = value

internal fun <T> readShareState(state: State<T>): T = state.value

@JvmName("readShareStateOf")
internal fun <T> State<T>.readShareState(): T = value

internal fun <T> readImeState(state: State<T>): T = state.value

@JvmName("readImeStateOf")
internal fun <T> State<T>.readImeState(): T = value

internal fun readMutableFlag(state: State<Boolean>): Boolean = state.value

@JvmName("readMutableFlagOf")
internal fun State<Boolean>.readMutableFlag(): Boolean = value

internal fun readDpAsFloat(state: State<Dp>): Dp = state.value

@JvmName("readDpAsFloatOf")
internal fun State<Dp>.readDpAsFloat(): Dp = value

internal fun State<Float>.readFloatState(): Float = value

internal fun setFlagState(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}
