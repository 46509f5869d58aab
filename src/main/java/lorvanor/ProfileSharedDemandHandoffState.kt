package lorvanor

/**
 * Target-side state for the shared Demand handoff. Tracks the snapshot the
 * target expected to see and whether it has been consumed.
 */
data class ProfileSharedDemandHandoffState(
    val expectedSnapshotId: String? = null,
    val consumed: Boolean = false,
)
