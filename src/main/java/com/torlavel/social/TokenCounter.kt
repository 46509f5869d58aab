/*
 * Counts tokens in an observable StateFlow and keeps the highest count seen at each recordPeak
 * call.
 */
package com.torlavel.social

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 线程安全的 token 计数器。
 */
class TokenCounter {

    private val _tokens = MutableStateFlow(0L)
    val tokens: StateFlow<Long> = _tokens.asStateFlow()

    @Synchronized
    fun addToken() {
        // Both methods lock this instance, so this update cannot interleave with recordPeak.
        _tokens.value += 1
    }

    @Synchronized
    fun recordPeak() {
        peakTokens = maxOf(peakTokens, _tokens.value)
    }

    private var peakTokens = 0L
}
