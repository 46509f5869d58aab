/*
 * Immutable identity card screen state whose defaults describe a first load: refreshing, with no
 * owner, no content and nothing saving.
 */
package com.torlavel.social.viewmodel.profile

import com.torlavel.social.ui.screens.profile.card.IdentityCardContent

data class IdentityCardUiState(
    val ownerUserId: String? = null,
    val content: IdentityCardContent? = null,
    val refreshing: Boolean = true,
    val canRetry: Boolean = false,
    val saving: Boolean = false,
    val qrTransitionWitness: String? = null
)
