/*
 * Dispose handle for a DisposableEffect: when the effect leaves composition, it logs the
 * navigation controller hash captured at creation.
 */
package com.torlavel.social.ui

import androidx.compose.runtime.DisposableEffectResult
import logging.AppLogger
import android.util.Log

class MainAppKt_MainApp_5_invoke_inlined_onDispose_1(val navControllerHash: Int) : DisposableEffectResult {
    override fun dispose() {
        AppLogger.i("MainApp", "mainApp dispose navControllerHash=$navControllerHash", null, Log.INFO)
    }
}
