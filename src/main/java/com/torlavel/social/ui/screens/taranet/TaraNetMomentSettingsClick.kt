/*
 * Builds a click handler that passes the captured representative card to onSettingsClick.
 */
package com.torlavel.social.ui.screens.taranet

import app.social.model.MomentFeedCardUiModel

private fun TaraNetMomentSettingsClick(
    onSettingsClick: (MomentFeedCardUiModel) -> Unit,
    representative: MomentFeedCardUiModel
) = { onSettingsClick(representative) }
