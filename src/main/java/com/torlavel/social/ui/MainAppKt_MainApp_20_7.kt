/*
 * A do-nothing zero-argument callback for any Function0<Unit> slot.
 */
package com.torlavel.social.ui

/*
 * 空操作回调。
 */
internal object MainAppKt_MainApp_20_7 : Function0<Unit> {
    override fun invoke() {
    }
}
