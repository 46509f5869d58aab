/*
 * Matches any step whose type and sequence both equal those of the captured step, comparing
 * nothing else.
 */
package com.torlavel.social.autoconnect

class StepMatchPredicate(
    private val step: AutoConnectStep,
) : (AutoConnectStep) -> Boolean {
    override fun invoke(it: AutoConnectStep): Boolean =
        it.stepType == step.stepType && it.stepSeq == step.stepSeq
}
