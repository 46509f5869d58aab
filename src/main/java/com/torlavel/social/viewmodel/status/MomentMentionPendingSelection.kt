/*
 * Holds a pending mention selection's offset, trigger length and draft generation together.
 */
package com.torlavel.social.viewmodel.status

data class MomentMentionPendingSelection(
    val offset: Int,
    val triggerLength: Int,
    val draftGeneration: Long,
)
