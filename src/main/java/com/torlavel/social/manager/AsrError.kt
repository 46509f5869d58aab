/*
 * Describes an error at an AsrStage; recoverable unless flagged otherwise.
 */
package com.torlavel.social.manager

data class AsrError(
    val stage: AsrStage,
    val code: Int? = null,
    val message: String,
    val recoverable: Boolean = true,
)
