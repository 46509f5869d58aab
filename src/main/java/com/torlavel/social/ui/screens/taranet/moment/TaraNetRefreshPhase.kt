/*
 * Four refresh phases whose declaration order fixes their ordinals and comparisons.
 */
package com.torlavel.social.ui.screens.taranet.moment

enum class TaraNetRefreshPhase {
    Hidden,
    Pulling,
    Squashing,
    Streaming,
}
