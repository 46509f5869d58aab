/*
 * Reports whether the given binding's document id equals the id of the session's current active
 * binding.
 */
package com.torlavel.social.ui.screens.h5

import com.torlavel.social.foundation.h5.H5DocumentBinding

internal suspend fun H5ContainerViewModel.isBindingActive(
    binding: H5DocumentBinding,
): Boolean = documentSession?.activeBinding?.documentId == binding.documentId
