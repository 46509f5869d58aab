/*
 * Wraps one string value as a typed access rule fingerprint.
 */
package com.torlavel.social.foundation.h5

data class H5AccessRuleFingerprint(
    val value: String,
)
