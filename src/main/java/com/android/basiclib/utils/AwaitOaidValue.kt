/*
 * Suspends until OaidManager.oaidFlow first emits true, then returns it.
 */
package com.android.basiclib.utils

import kotlinx.coroutines.flow.first

suspend fun awaitOaid() = OaidManager.oaidFlow.first {
  it
}
