package lorvanor

/**
 * Result of the shared Demand handoff.
 */
sealed interface DemandHandoffResult {

    /**
     * The handoff result states; only Success carries a snapshot id, which may be null.
     */
    object Idle : DemandHandoffResult

    object Ready : DemandHandoffResult

    object Busy : DemandHandoffResult

    /**
     * Target accepted the handoff; [visibleSnapshotId] is the snapshot that
     * is now visible.
     */
    data class Success(
        val visibleSnapshotId: String?,
    ) : DemandHandoffResult
}
