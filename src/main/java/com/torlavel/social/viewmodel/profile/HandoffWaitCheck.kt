/*
 * Returns true for any handoff action other than Wait, and false only for Wait.
 */
package com.torlavel.social.viewmodel.profile

import com.torlavel.social.model.presentation.ProfileSharedDemandHandoffAction

internal class HandoffWaitCheck {
    suspend operator fun invoke(action: ProfileSharedDemandHandoffAction): Boolean {
        return action != ProfileSharedDemandHandoffAction.Wait
    }
}
