/*
 * One read of scanner input state: revision, session, phase, route status and which actions are
 * allowed.
 */
package com.torlavel.social.ui.screens.message.scanner

internal data class QrInputSnapshot(
    val revision: Long,
    val sessionId: Long,
    val phase: QrInputPhase,
    val canUseActions: Boolean,
    val canDrainGallery: Boolean,
    val canBindCamera: Boolean,
    val routeActive: Boolean,
    val routeResumed: Boolean
)
