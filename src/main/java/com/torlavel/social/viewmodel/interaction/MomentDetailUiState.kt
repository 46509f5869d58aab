/*
 * Nullable moment and author plus isMine; the defaults describe an empty state.
 */
package com.torlavel.social.viewmodel.interaction

import app.social.model.Moment
import app.social.model.UserProfile

data class MomentDetailUiState(
    val moment: Moment? = null,
    val author: UserProfile? = null,
    val isMine: Boolean = false
)
