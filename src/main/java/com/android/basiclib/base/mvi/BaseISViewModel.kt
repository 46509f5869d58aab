/*
 * Runs a unidirectional loop. Intents go into an unlimited channel and are drained in order by a
 * single coroutine, started in init, which calls handleIntent for each one. State is a StateFlow
 * seeded by initUiState and changed only through sendUiState or updateUiState.
 */
package com.android.basiclib.base.mvi

import androidx.lifecycle.viewModelScope
import com.android.basiclib.base.vm.BaseViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * 包含意图与状态数据的MVI
 * */
abstract class BaseISViewModel<I : IUiIntent, S : IUiState> : BaseViewModel() {
    //状态
    private val _uiStateFlow = MutableStateFlow(initUiState())

    val uiStateFlow: StateFlow<S> = _uiStateFlow

    /**
     * This runs while the base class is being constructed, before subclass property initializers,
     * so it must not read subclass fields.
     */
    abstract fun initUiState(): S

    // 意图
    private val _uiIntentFlow = Channel<I>(capacity = Channel.UNLIMITED)

    init {
        viewModelScope.launch {
            _uiIntentFlow.receiveAsFlow().collect {
                handleIntent(it)
            }
        }
    }

    abstract fun handleIntent(intent: I)

    /**
     * 发送意图
     */
    infix fun sendUiIntent(uiIntent: I) {
        viewModelScope.launch {
            _uiIntentFlow.send(uiIntent)
        }
    }

    /**
     * 直接替换状态
     */
    fun sendUiState(s: S) {
        _uiStateFlow.value = s
    }

    /**
     * 通过lambda更新状态，比较并替换失败时重试
     */
    fun updateUiState(reducer: (S) -> S){
        // Loops until no other writer changed the value between the read and the write, so the
        // reducer can run several times and should have no side effects.
        while (true) {
            val oldState = _uiStateFlow.value
            val newState = reducer(_uiStateFlow.value)
            if (_uiStateFlow.compareAndSet(oldState, newState)) break
        }
    }
}
