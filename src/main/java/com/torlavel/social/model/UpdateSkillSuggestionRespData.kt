package com.torlavel.social.model

import app.social.model.TaraObservation
import u6c11u53cb.u3007Ooo

/**
 * Response wraps a single Observation under the "observation" key; the field is non-null.
 */
data class UpdateSkillSuggestionRespData(
    @u3007Ooo("observation")
    val observation: TaraObservation
)
