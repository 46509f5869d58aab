/*
 * Implementers expose a stop failure as a nullable Throwable property.
 */
package com.torlavel.social.autoconnect

interface StopFailureAware {
    val stopFailure: Throwable?
}
