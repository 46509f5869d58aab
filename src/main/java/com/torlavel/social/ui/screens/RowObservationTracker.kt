package com.torlavel.social.ui.screens

/**
 * Holds row observation state. The map keeps entries in insertion order, and activeObservation is
 * stored separately from it.
 */
class RowObservationTracker {
    /**
     * Records a successor row's starting and latest top offset in pixels, along with removal,
     * upward-frame and reported flags.
     */
    data class ActiveObservation(
        val targetRowId: String,
        val successorRowId: String,
        val initialSuccessorTopPx: Int,
        var lastSuccessorTopPx: Int,
        var targetRemoved: Boolean = false,
        var upwardFrameCount: Int = 0,
        var animationReported: Boolean = false
    )

    var activeObservation: ActiveObservation? = null
    val observations = LinkedHashMap<String, ActiveObservation>()
}
