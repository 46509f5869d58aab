/*
 * Declares an H5LaunchRequest handler that ignores every request and does nothing.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.foundation.h5.H5LaunchRequest

private val ConversationDetailContentViewerLauncher = { _: H5LaunchRequest -> }
