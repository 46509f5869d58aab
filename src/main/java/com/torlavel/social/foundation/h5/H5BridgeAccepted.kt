/*
 * Admission outcome carrying the accepted request binding, printed as Accepted(binding=...).
 */
package com.torlavel.social.foundation.h5

internal data class H5BridgeAccepted(
    val binding: H5BridgeRequestBinding
) : H5BridgeRequestAdmission {
    override fun toString(): String = "Accepted(binding=$binding)"
}
