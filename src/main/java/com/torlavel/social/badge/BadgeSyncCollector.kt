/*
 * Collects integer badge counts and applies them to a BadgeCoordinator for one fixed generation.
 * While the shared invalidSnapshot flag is set, nonzero values are dropped. Only a zero can clear
 * the flag, and only if the coordinator is still started, has an account and is on this
 * generation. Once the flag is clear, every value goes to writeAbsoluteIfCurrent together with
 * this collector's generation.
 */
package com.torlavel.social.badge

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

internal class BadgeSyncCollector(
    private val invalidSnapshot: Ref.BooleanRef,
    private val coordinator: BadgeCoordinator,
    private val generation: Long,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        if (invalidSnapshot.element) {
            if (value == 0) {
                val accepted =
                    synchronized(coordinator.lock) {
                        val current =
                            coordinator.started &&
                                coordinator.accountId != null &&
                                coordinator.generation == generation
                        if (current) {
                            coordinator.projectionGeneration = generation
                        }
                        current
                    }
                // A zero from a stale generation leaves the flag set, so later counts keep being
                // ignored.
                invalidSnapshot.element = !accepted
            }
        } else {
            writeAbsoluteIfCurrent(coordinator, generation, value)
        }
    }
}
