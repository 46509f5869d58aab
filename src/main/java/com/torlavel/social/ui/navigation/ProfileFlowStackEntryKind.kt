/*
 * A plain four-value enum with no serialization support, unlike the route types beside it.
 */
package com.torlavel.social.ui.navigation

enum class ProfileFlowStackEntryKind {
    PROFILE_GRAPH,
    USER_PROFILE,
    FLOW_ROOT,
    OTHER,
}
