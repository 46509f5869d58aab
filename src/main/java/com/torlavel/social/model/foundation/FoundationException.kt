/*
 * Wraps a FoundationError as an Exception whose message is the error's own text or a fallback,
 * e.g. BusinessError(7) gives "Business error 7"; only TransportError supplies a cause.
 */
package com.torlavel.social.model.foundation

class FoundationException(val error: FoundationError) : Exception(
    when (error) {
        is FoundationError.TransportError -> error.cause.message ?: "Transport error"
        is FoundationError.BusinessError -> error.userMessage ?: "Business error ${error.code}"
        is FoundationError.MalformedResponse -> "Malformed ${error.scope.name.lowercase()} response"
        is FoundationError.UnsupportedType -> "Unsupported type ${error.rawValue}"
    },
    (error as? FoundationError.TransportError)?.cause
)
