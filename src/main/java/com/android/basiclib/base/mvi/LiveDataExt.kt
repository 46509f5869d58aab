/*
 * Lets an observer react only when chosen properties of a LiveData state change. Each observeState
 * maps the state to a tuple of those property values, drops equal consecutive tuples with
 * distinctUntilChanged, and destructures the tuple into the action.
 */
package com.android.basiclib.base.mvi

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import kotlin.reflect.KProperty1

/**
 * LiveData#observe 的扩展，用于在特定状态变更时触发操作（单属性）
 */
inline fun <T, A> LiveData<T>.observeState(
    lifecycleOwner: LifecycleOwner,
    prop1: KProperty1<T, A>,
    crossinline action: (A) -> Unit
) =
    map {
        // Wrapping the value in a data class makes changes compare by equals, so a property going
        // 1, 1, 2 fires the action twice.
        StateTuple1(prop1.get(it))
    }.distinctUntilChanged().observe(lifecycleOwner) { (a) -> action(a) }

/**
 * LiveData#observe 的扩展，用于在特定状态变更时触发操作（双属性）
 */
inline fun <T, A, B> LiveData<T>.observeState(
    lifecycleOwner: LifecycleOwner,
    prop1: KProperty1<T, A>,
    prop2: KProperty1<T, B>,
    crossinline action: (a: A, b: B) -> Unit
) =
    map {
        StateTuple2(prop1.get(it), prop2.get(it))
    }.distinctUntilChanged().observe(lifecycleOwner) { (a, b) -> action(a, b) }

/**
 * 可变ViewState变更
 */
inline fun <reified T : Any> MutableLiveData<T>.setState(reducer: T.() -> T) {
    // When the current value is null, the reducer is skipped and the value stays null.
    value = value?.let(reducer)
}

/**
 * LiveData#observe 的扩展，用于在特定状态变更时触发操作（三属性）
 */
inline fun <T, A, B, C> LiveData<T>.observeState(
    lifecycleOwner: LifecycleOwner,
    prop1: KProperty1<T, A>,
    prop2: KProperty1<T, B>,
    prop3: KProperty1<T, C>,
    crossinline action: (a: A, b: B, c: C) -> Unit
) =
    map {
        StateTuple3(prop1.get(it), prop2.get(it), prop3.get(it))
    }.distinctUntilChanged().observe(lifecycleOwner) { (a, b, c) -> action(a, b, c) }
