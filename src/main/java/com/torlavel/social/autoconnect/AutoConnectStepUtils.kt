package com.torlavel.social.autoconnect

object AutoConnectStepUtils {
    /**
     * Compile-time switch; while false, the development-only repeat-target path stays off.
     */
    const val DISCOVER_AUTO_CONNECT_DEVELOPMENT_REPEAT_TARGET_ENABLED = false
    /**
     * Zero means consecutive step dispatches are not throttled.
     */
    const val DISCOVER_AUTO_CONNECT_STEP_DISPATCH_MIN_INTERVAL_MS = 0L
    const val DISCOVER_AUTO_CONNECT_SKILL_LIST_BROWSE_MS = 0L
    /**
     * User-facing text shown when an auto-connect run fails; kept as escaped Unicode.
     */
    const val DISCOVER_AUTO_CONNECT_FAILED_MESSAGE = "Tara\u7a81\u7136\u7d2f\u4e86\uff0c\u4f60\u81ea\u5df1\u5237\u4e00\u4f1a\u5427..."
    /**
     * User-facing text shown when the target user has already been explored in an earlier run.
     */
    const val DISCOVER_AUTO_CONNECT_ALREADY_EXPLORED_MESSAGE = "\u5df2\u7ecf\u5e26\u4f60\u770b\u8fc7\u5979\u5566\uff0c\u540c\u4e00\u4e2a\u4eba\u53ea\u63a2\u7d22\u4e00\u6b21\u54e6\uff5e"

    // Maps a closing step to the step that opened it; any other step has no counterpart.
    @JvmStatic
    fun toOpenStep(type: AutoConnectStepType): AutoConnectStepType? {
        return when (type) {
            AutoConnectStepType.BackgroundImageClose -> AutoConnectStepType.BackgroundImageOpen
            AutoConnectStepType.AvatarImageClose -> AutoConnectStepType.AvatarImageOpen
            AutoConnectStepType.DemandImageClose -> AutoConnectStepType.DemandImageOpen
            AutoConnectStepType.DemandClose -> AutoConnectStepType.DemandOpen
            AutoConnectStepType.MomentImageClose -> AutoConnectStepType.MomentImageOpen
            AutoConnectStepType.SkillListClose -> AutoConnectStepType.SkillList

            else -> null
        }
    }

    /**
     * Builds a compact log line of the queue as "stepSeq:stepType" entries joined by commas, e.g.
     * "3:DemandOpen,4:DemandClose".
     */
    @JvmStatic
    fun summarizeStepQueue(steps: List<AutoConnectStep>): String {
        // An empty queue prints "empty" rather than a blank string.
        if (steps.isEmpty()) return "empty"
        return steps.joinToString(",") { step ->
            "${step.stepSeq}:${step.stepType}"
        }
    }
}
