/*
 * Orders steps by ascending sequence number alone, so two steps with equal sequences compare as
 * equal whatever their type.
 */
package com.torlavel.social.autoconnect

import java.util.Comparator

class StepOrderComparator : Comparator<AutoConnectStep> {
    override fun compare(
        a: AutoConnectStep,
        b: AutoConnectStep,
    ): Int = compareValues(a.stepSeq, b.stepSeq)
}
