/*
 * Orders steps by ascending stepSeq, and steps with equal sequence numbers compare as equal.
 */
package com.torlavel.social.autoconnect

internal class StepSeqComparator : Comparator<AutoConnectStep> {
    override fun compare(
        o1: AutoConnectStep,
        o2: AutoConnectStep
    ): Int = compareValues(o1.stepSeq, o2.stepSeq)
}
