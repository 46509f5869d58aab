package com.torlavel.social.ui.navigation

import androidx.compose.runtime.staticCompositionLocalOf

/**
 * A static composition local holding the share launcher; reads fall back to
 * UninstalledConversationShareLauncher unless a provider supplies one.
 */
val LocalConversationShareLauncher =
    staticCompositionLocalOf<ConversationShareLauncher> { UninstalledConversationShareLauncher }
