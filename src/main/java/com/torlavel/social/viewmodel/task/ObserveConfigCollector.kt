/*
 * Turns each agent config emission into a UI state update that sets the color, and replaces the
 * prompt only while the publish step is INPUT_CONTENT.
 */
package com.torlavel.social.viewmodel.task

import app.social.model.AgentConfig

import com.torlavel.social.utils.toTextFieldValue

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

class ObserveConfigCollector(
    private val model: TaskViewModel
) : FlowCollector<AgentConfig?> {
    override suspend fun emit(config: AgentConfig?) {
        // A null config clears the color and, on that step, sets an empty prompt; on other steps
        // the prompt is kept.
        model._uiState.update { state ->
            state.copy(
                color = config?.color?.uiColor,
                prompt = if (state.currentStep == TaskTaskPublishStep.INPUT_CONTENT) (config?.demandPrompt ?: "").toTextFieldValue() else state.prompt
            )
        }
    }

}
