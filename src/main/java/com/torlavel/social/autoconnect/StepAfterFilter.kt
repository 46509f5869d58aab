package com.torlavel.social.autoconnect

/** Keeps events whose step sequence comes after the opening step, or all events when none is known. */
internal class StepAfterFilter(
    private val openStepSeq: Int?,
) : (AutoConnectImageCloseEvent) -> Boolean {
    /**
     * A null opening sequence keeps every event; otherwise only strictly later steps pass.
     */
    override fun invoke(event: AutoConnectImageCloseEvent): Boolean = openStepSeq == null || event.stepSeq > openStepSeq
}
