package app.social.model

import serialization.JsonKey

/**
 * All three fields are required strings, with no defaults.
 */
data class DemandTemplate(
    @JsonKey("demand")
    val demand: String,
    @JsonKey("desc")
    val desc: String,
    @JsonKey("prompt")
    val prompt: String,
)
