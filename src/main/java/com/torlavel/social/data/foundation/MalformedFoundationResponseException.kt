/*
 * Defines one shared failure instance, compared by identity; readResolve keeps it the same
 * instance after deserialization.
 */
package com.torlavel.social.data.foundation

/**
 * Thrown while mapping a foundation response that lacks a required field; the gateways turn it
 * into FoundationError.MalformedResponse.
 */
internal object MalformedFoundationResponseException : IllegalStateException("Malformed foundation response") {
    private fun readResolve(): Any = MalformedFoundationResponseException
}
