/*
 * Forwards the target user id to the discover view model's auto-connect entry admission check.
 */
package com.torlavel.social.ui.screens

import com.torlavel.social.viewmodel.discover.DiscoverViewModel

private suspend fun evaluateAutoConnectEntry(
    viewModel: DiscoverViewModel,
    targetUserId: String,
) = viewModel.evaluateAutoConnectEntryAdmission(targetUserId)
