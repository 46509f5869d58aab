package com.torlavel.social.model

import u6c11u53cb.u3007Ooo

/**
 * The cursor is required here, while a null limit is left for the server to decide.
 */
data class ListTaraObservationRequest(
    @u3007Ooo("cursor")
    val cursor: String?,

    @u3007Ooo("limit")
    val limit: Int? = null,
)
