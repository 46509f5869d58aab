/*
 * Ties a compatibility mode to an environment signature and classification time.
 */
package com.torlavel.social.ime

internal data class ImeCompatibilityRecord(
    val mode: ImeCompatibilityMode,
    val signature: ImeEnvironmentSignature,
    val classifiedAtEpochMs: Long,
)
