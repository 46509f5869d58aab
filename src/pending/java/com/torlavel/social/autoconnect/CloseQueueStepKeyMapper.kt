package com.torlavel.social.autoconnect

/** Maps an event to its close-queue summary key. */
private object CloseQueueStepKeyMapper : (MomentItem) -> Any {
    /**
     * Returns Any, so keys are compared by their own equality.
     */
    override fun invoke(event: MomentItem): Any = event.stepKey()
}
