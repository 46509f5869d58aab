/*
 * Signals that a moment cannot be shown, with a fixed message.
 */
package com.torlavel.social.data.interaction

class MomentUnavailableException : IllegalStateException("Moment is unavailable")
