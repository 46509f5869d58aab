/*
 * Adds one-shot effects on top of the intent and state view model: subclasses emit effects with
 * sendEffect, and the UI collects them from uiEffectFlow.
 */
package com.android.basiclib.base.mvi

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

/**
 * 需要添加一次性事件数据的情况下使用
 * */
abstract class BaseEISViewModel<E : IUIEffect, I : IUiIntent, S : IUiState> : BaseISViewModel<I, S>() {
    // 事件
    private val _effectFlow = MutableSharedFlow<E>()
    val uiEffectFlow by lazy {
        _effectFlow.asSharedFlow()
    }

    // 在viewModelScope中构建事件，结果非空时发送
    fun sendEffect(builder: suspend ()->E?) = viewModelScope.launch {
        val effect = builder()
        effect?.let { _effectFlow.emit(it) }
    }
    /**
     * 发送副作用（一次性事件）
     */
    suspend fun sendEffect(effect: E) {
        // The shared flow has no replay or buffer, so emit suspends until every current collector
        // takes the effect, and an effect sent while nothing collects is lost.
        _effectFlow.emit(effect)
    }
}
