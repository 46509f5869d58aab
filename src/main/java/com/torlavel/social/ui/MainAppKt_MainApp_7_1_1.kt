/*
 * A callback taking a Long that ignores it and does nothing.
 */
package com.torlavel.social.ui

internal object MainAppKt_MainApp_7_1_1 : Function1<Long, Unit> {
    override fun invoke(it: Long) {
    }
}
