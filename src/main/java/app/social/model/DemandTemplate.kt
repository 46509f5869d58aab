/*
 * Holds a demand template: demand text, a description and a prompt, each bound to its own JSON
 * key.
 */
package app.social.model

import com.google.gson.annotations.SerializedName

data class DemandTemplate(
    @SerializedName("demand")
    val demand: String,
    @SerializedName("desc")
    val desc: String,
    @SerializedName("prompt")
    val prompt: String,
)
