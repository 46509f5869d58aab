/*
 * Turns a loaded agent config into a user-context-changed signal tagged Tara; the config's
 * contents are not read.
 */
package com.torlavel.social.ui.screens.h5

import app.social.model.AgentConfig
import com.torlavel.social.foundation.h5.H5UserContextChangeReason

internal fun H5ContainerViewModel.onAgentConfigLoaded(config: AgentConfig) {
    emitUserContextChanged(H5UserContextChangeReason.Tara)
}
