/*
 * Labels a step as type and sequence joined by a hash, so type X with seq 3 gives "X#3".
 */
package com.torlavel.social.autoconnect

internal object StepLabelFormatter : (AutoConnectStep) -> String {
    override fun invoke(step: AutoConnectStep): String = "${step.stepType}#${step.stepSeq}"
}
