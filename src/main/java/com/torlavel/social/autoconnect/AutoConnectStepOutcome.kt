/*
 * Sealed result of handling one step: executed with an action, or skipped for an unsupported type
 * or a missing payload.
 */
package com.torlavel.social.autoconnect

/**
 * 步骤的处理结果。
 */
sealed interface AutoConnectStepOutcome {
    /**
     * Every variant carries this, so callers can read it without matching the subtype.
     */
    val stepSeq: Int

    data class Executed(
        override val stepSeq: Int,
        val action: AutoConnectAction,
    ) : AutoConnectStepOutcome

    /** 步骤类型不支持，已跳过 */
    data class SkippedUnsupported(
        override val stepSeq: Int,
        val stepType: AutoConnectStepType,
    ) : AutoConnectStepOutcome

    /** 步骤缺少所需数据，已跳过 */
    data class SkippedMissingPayload(
        override val stepSeq: Int,
        val stepType: AutoConnectStepType,
    ) : AutoConnectStepOutcome
}
