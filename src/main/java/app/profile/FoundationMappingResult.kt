/*
 * Carries a mapped value together with the errors gathered while mapping; there are none by
 * default.
 */
package app.profile

import com.torlavel.social.model.foundation.FoundationError

data class FoundationMappingResult<T>(
    val value: T,
    val errors: List<FoundationError> = emptyList()
)
