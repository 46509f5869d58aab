/*
 * Predicate that is true for every scan phase except Navigated.
 */
package com.torlavel.social.ui.screens.message.scanner

internal object QrScanPhaseFilter {
    fun isNotNavigated(phase: QrScanPhase): Boolean = phase != QrScanPhase.Navigated
}
