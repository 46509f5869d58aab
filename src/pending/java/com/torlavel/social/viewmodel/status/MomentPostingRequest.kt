package com.torlavel.social.viewmodel.status

import com.torlavel.social.viewmodel.status.StatusOptionCatalog.MomentState

/**
 * images keeps its order and sets the order of file ids sent with the mutation.
 */
internal data class MomentPostingRequest(
    val mode: MomentStatusAction,
    val state: MomentState,
    val text: String?,
    val images: List<MomentPostingImage>,
)
