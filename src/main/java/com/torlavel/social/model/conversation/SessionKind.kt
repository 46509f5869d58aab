/*
 * Session kinds that Gson reads and writes under the names "0" to "3", each matching its value.
 */
package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

enum class SessionKind(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    AgentDirect(1),
    @SerializedName("2")
    OneSidedTaraGroup(2),
    @SerializedName("3")
    MutualTaraGroup(3);
}
