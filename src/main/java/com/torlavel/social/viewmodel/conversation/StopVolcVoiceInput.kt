/*
 * Ends Volc speech recognition by telling the manager to stop listening.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.manager.VolcAsrManager

private suspend fun stopVolcVoiceInput(manager: VolcAsrManager) {
    manager.stopListening()
}
