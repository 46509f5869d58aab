/*
 * Singleton exception with no message, so every throw shares one instance and stack trace.
 */
package com.torlavel.social.image

internal object PublishException : Exception()
