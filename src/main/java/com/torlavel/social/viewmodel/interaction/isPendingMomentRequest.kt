/*
 * Checks, while holding the coordinator's lock, whether the given request is the active
 * coordinator's pending request.
 */
package com.torlavel.social.viewmodel.interaction

private fun InteractionViewModel.isPendingMomentRequest(request: MomentOpenRequest): Boolean {
    return synchronized(momentOpenCoordinator) {
        momentOpenCoordinator.active && momentOpenCoordinator.pendingRequest == request
    }
}
