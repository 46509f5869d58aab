/*
 * Value for one step: a type, a sequence number, and three optional parts that default to null.
 */
package com.torlavel.social.autoconnect

data class AutoConnectStep(
    val stepType: AutoConnectStepType,
    val stepSeq: Int,
    val demand: AutoConnectDemandStep? = null,
    val moment: AutoConnectMomentStep? = null,
    val skill: AutoConnectSkillStep? = null
) {
    /**
     * Read from stepType on each access.
     */
    val isUnsupported: Boolean get() = stepType.unsupported
}
