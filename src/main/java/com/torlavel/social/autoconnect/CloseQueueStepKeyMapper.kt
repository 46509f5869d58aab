package com.torlavel.social.autoconnect

/** Maps an event to its close-queue summary key. */
internal object CloseQueueStepKeyMapper : (AutoConnectImageCloseEvent) -> Any {
    /**
     * Returns Any, so keys are compared by their own equality.
     */
    override fun invoke(event: AutoConnectImageCloseEvent): Any = event.stepKey()
}
