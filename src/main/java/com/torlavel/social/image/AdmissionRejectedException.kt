/*
 * As an object it is one shared instance, so its stack trace is filled once, not per failure.
 */
package com.torlavel.social.image

internal object AdmissionRejectedException : Exception()
