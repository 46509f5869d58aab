/*
 * Agent kinds with integer codes; plain Gson writes each as its quoted SerializedName string.
 */
package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

enum class AgentType(val value: Int) {
    @SerializedName("1")
    Self(1),

    @SerializedName("2")
    Social(2),

    @SerializedName("3")
    Investor(3),
}
