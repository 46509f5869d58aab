/*
 * Inputs for one posting: mode, moment state, optional text, and images.
 */
package com.torlavel.social.viewmodel.status

import app.social.model.MomentState

data class MomentPostingRequest(
    val mode: MomentStatusAction,
    val state: MomentState,
    val text: String?,
    val images: List<MomentPostingImage>,
)
