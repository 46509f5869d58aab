/*
 * Carries only a user id; equality compares that id.
 */
package com.torlavel.social.viewmodel.interaction

data class MomentDetailAuthorRefreshRequest(val userId: String)
