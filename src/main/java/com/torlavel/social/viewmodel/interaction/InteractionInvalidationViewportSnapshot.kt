/*
 * Holds one captured viewport state: visibility, exact-top position, epoch and nullable head id.
 */
package com.torlavel.social.viewmodel.interaction

data class InteractionInvalidationViewportSnapshot(
    internal val captureId: Long,
    internal val wasVisible: Boolean,
    internal val wasExactlyAtTop: Boolean,
    internal val viewportEpoch: Long,
    internal val headId: String?
)
