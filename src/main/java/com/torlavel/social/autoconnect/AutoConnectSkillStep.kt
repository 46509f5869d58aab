/*
 * Wraps a single skill id as one auto-connect step.
 */
package com.torlavel.social.autoconnect

data class AutoConnectSkillStep(
    val skillId: String,
)
