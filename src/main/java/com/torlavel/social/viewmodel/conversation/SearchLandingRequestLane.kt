/*
 * Three request lanes. laneName gives each one its snake_case log and timeline name.
 */
package com.torlavel.social.viewmodel.conversation

internal enum class SearchLandingRequestLane {
    TargetOlder,
    TargetNewer,
    Latest,
}
