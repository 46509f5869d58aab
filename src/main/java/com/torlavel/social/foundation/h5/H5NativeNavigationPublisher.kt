/*
 * Lets the H5 container publish a native route through a PortTimeout by turning a submit-active
 * flag into the revocation stream that publishSession expects. The work runs inside
 * coroutineScope, so it is cancelled with the caller, and the call returns only after its child
 * coroutines finish.
 */
package com.torlavel.social.foundation.h5

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

/** The H5 container's native navigation port (with its timeout) that publishes resolved routes. */
internal typealias H5NativeNavigationPublisher = PortTimeout

/**
 * Navigates to [destination] for the bridge owned by [ownerEntryId] and waits until the new
 * entry shows; the submit going inactive ([isSubmitActive] turning false) revokes the wait.
 */
internal suspend fun PortTimeout.publish(
    ownerEntryId: String,
    isDocumentActive: suspend () -> Boolean,
    destination: H5NativeRouteDestination,
    isSubmitActive: MutableStateFlow<Boolean>,
): H5PublishResult = coroutineScope {
    // Each false value of isSubmitActive becomes one Unit revocation, and true values are dropped.
    // Because it is a StateFlow, a flag that is already false when collection starts emits a
    // revocation at once.
    publishSession(
        scope = this,
        ownerEntryId = ownerEntryId,
        isDocumentActive = isDocumentActive,
        destination = destination,
        documentRevocations = isSubmitActive.filter { !it }.map { },
    )
}
