/*
 * Accepts a step outcome as a suspending call and does nothing with it.
 */
package com.torlavel.social.autoconnect

class CoordinatorActionResultHandler {
    suspend operator fun invoke(result: AutoConnectStepOutcome) {}
}
