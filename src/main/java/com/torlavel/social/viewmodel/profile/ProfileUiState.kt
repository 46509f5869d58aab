/*
 * Holds profile UI values that all default to null or false; addedAddressBook is a nullable
 * Boolean, so null stays distinct from false.
 */
package com.torlavel.social.viewmodel.profile

import com.torlavel.social.model.conversation.RelationStage
import app.social.model.SkillCard

data class ProfileUiState(
    val skillCard: SkillCard? = null,
    val hasUsedRequestUpdate: Boolean = false,
    val hasAdded: Boolean = false,
    val relationStage: RelationStage? = null,
    val addedAddressBook: Boolean? = null,
)
