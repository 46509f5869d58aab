/*
 * Enumerates the four actions a profile handoff can resolve to.
 */
package com.torlavel.social.model.presentation

enum class ProfileSharedDemandHandoffAction {
    None,
    Wait,
    Open,
    ShowEndedToast,
}
