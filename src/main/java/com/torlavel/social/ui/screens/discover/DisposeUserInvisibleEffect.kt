/*
 * On dispose, reads the shared reference at that moment and reports that user as invisible to
 * SafeCheckManager; a null reference does nothing.
 */
package com.torlavel.social.ui.screens.discover

import androidx.compose.runtime.DisposableEffectResult
import com.torlavel.social.manager.SafeCheckManager
import kotlin.jvm.internal.Ref

private class DisposeUserInvisibleEffect(
    private val userIdRef: Ref.ObjectRef<String?>
) : DisposableEffectResult {
    override fun dispose() {
        userIdRef.element?.let { uid ->
            SafeCheckManager.onUserInvisible(uid)
        }
    }
}
