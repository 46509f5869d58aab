/*
 * Shuts down the given manager when present; a null manager does nothing.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.manager.VolcAsrManager

internal class ShutdownAsrJob(
    private val manager: VolcAsrManager?,
) {
    suspend operator fun invoke() {
        manager?.shutdown()
    }
}
