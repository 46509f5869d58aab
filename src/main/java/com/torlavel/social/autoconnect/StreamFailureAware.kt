/*
 * Implementers expose a stream failure as a nullable Throwable property.
 */
package com.torlavel.social.autoconnect

interface StreamFailureAware {
    val streamFailure: Throwable?
}
