/*
 * Turns a step that arrived without its payload into a skipped outcome that keeps the step's
 * sequence number and type.
 */
package com.torlavel.social.autoconnect

internal object StepRecordMapper {
    fun missingPayload(step: AutoConnectStep): AutoConnectStepOutcome =
        AutoConnectStepOutcome.SkippedMissingPayload(
            step.stepSeq,
            step.stepType
        )
}
