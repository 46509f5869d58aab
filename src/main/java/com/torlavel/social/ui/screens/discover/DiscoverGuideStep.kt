/*
 * Ordered steps of the Discover guide, each with a 1-based step number; FINISHED is 3.
 */
package com.torlavel.social.ui.screens.discover

enum class DiscoverGuideStep(val step: Int) {
    SLIDING_LEFT(1),
    TAP_CHAT(2),
    FINISHED(3)
}
