/*
 * The request id keeps two opens of the same moment unequal.
 */
package com.torlavel.social.viewmodel.interaction

data class MomentOpenRequest(val momentId: String, internal val requestId: Long)
