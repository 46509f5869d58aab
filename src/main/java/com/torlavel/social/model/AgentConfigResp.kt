/*
 * Response wrapper whose only field is an AgentConfig, read from the JSON key agent_config.
 */
package com.torlavel.social.model

import androidx.compose.runtime.internal.StabilityInferred
import app.social.model.AgentConfig
import com.google.gson.annotations.SerializedName

@StabilityInferred(parameters = 0)
data class AgentConfigResp(
    @SerializedName("agent_config") val agentConfig: AgentConfig,
)
