/*
 * Closed set of failure kinds, each holding its detail: a Throwable, a code and message, a
 * MalformedScope, or a raw value.
 */
package com.torlavel.social.model.foundation

sealed interface FoundationError {
    data class TransportError(val cause: Throwable) : FoundationError
    data class BusinessError(val code: Int, val userMessage: String? = null) : FoundationError
    data class MalformedResponse(val scope: MalformedScope) : FoundationError
    data class UnsupportedType(val rawValue: Int) : FoundationError
}
