package com.torlavel.social.viewmodel.taranet

/**
 * Holds at most one deferred action until the gate is both enabled and visible.
 */
internal class ConsumableActionGate(
    var enabled: Boolean,
) {
    var pending: Boolean = false
    var visible: Boolean = false
    // The top-of-stack state when the gate was last disabled.
    var visibleBeforeDisabled: Boolean = false

    /**
     * A pending action is cleared only when it can run; visibility and obscuring are reported even
     * with nothing pending.
     */
    internal fun consumePending(): TaraHelpDetailLifecycleDecision {
        val shouldConsume = pending && enabled && visible
        if (shouldConsume) pending = false
        return TaraHelpDetailLifecycleDecision(
            pageVisible = enabled && visible,
            cardObscured = !visible,
            shouldClearExpired = shouldConsume,
        )
    }
}
