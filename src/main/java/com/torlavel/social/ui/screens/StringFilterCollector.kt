/*
 * Passes an upstream value downstream only when it equals the target. For target "a", "a" passes,
 * while "b" and null are dropped.
 */
package com.torlavel.social.ui.screens

import kotlinx.coroutines.flow.FlowCollector

internal class StringFilterCollector(
    private val downstream: FlowCollector<String>,
    private val target: String
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val text = value as String?
        if (text != null && text == target) downstream.emit(text)
    }
}
