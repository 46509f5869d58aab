/*
 * Publishes the message tab's upgrade prompt state as a StateFlow, recomputed after every input
 * change from the click flag and eligibility. Once the prompt is shown or dismissed, the state
 * stays at a default ConversationUpgradePromptState for the life of the object.
 */
package com.torlavel.social.viewmodel.message

import com.torlavel.social.viewmodel.conversation.ConversationUpgradePromptInput
import com.torlavel.social.viewmodel.conversation.ConversationUpgradePromptState

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 消息Tab ViewModel。
 *
 * 由 ConversationUpgradePromptState.evaluate() 计算升级提示状态并以 StateFlow 输出。
 */
class MessageTabViewModel(
    initialIm3Eligible: Boolean = false,
) {
    /**
     * Assigning these vars directly does not refresh the state until one of the event methods
     * below runs.
     */
    var messageTabClickedByUser: Boolean = false
    var im3Eligible: Boolean = initialIm3Eligible

    /** Set once the prompt was shown; it is not offered again. */
    private var promptShown = false

    /**
     * computeState runs during construction, which works because the fields it reads are declared
     * and initialized above this line.
     */
    private val mutableState = MutableStateFlow(computeState())
    val state: StateFlow<ConversationUpgradePromptState> = mutableState.asStateFlow()

    private fun computeState(): ConversationUpgradePromptState =
        if (promptShown) {
            ConversationUpgradePromptState()
        } else {
            ConversationUpgradePromptState.evaluate(
                ConversationUpgradePromptInput(
                    messageTabClickedByUser,
                    im3Eligible,
                ),
            )
        }

    fun updateInputs(isIm3Eligible: Boolean) {
        im3Eligible = isIm3Eligible
        mutableState.value = computeState()
    }

    fun onMessageTabClickedByUser() {
        messageTabClickedByUser = true
        mutableState.value = computeState()
    }

    fun onUpgradePromptShown() {
        promptShown = true
        mutableState.value = computeState()
    }

    /**
     * Dismissal has the same effect as showing: the prompt is never offered again.
     */
    fun onUpgradePromptDismissed() {
        promptShown = true
        mutableState.value = computeState()
    }
}
