/*
 * Holds a titled list of message strings for one session, agent and chat user, mapped to
 * snake_case JSON keys by Gson.
 */
package app.chat.model

import com.google.gson.annotations.SerializedName

data class ConveyedMsg(
    @field:SerializedName("title")
    val title: String,
    @field:SerializedName("session_id")
    val sessionId: String,
    @field:SerializedName("agent_id")
    val agentId: String,
    @field:SerializedName("chat_user_id")
    val chatUserId: String,
    @field:SerializedName("msg_list")
    val msgList: List<String>
)
