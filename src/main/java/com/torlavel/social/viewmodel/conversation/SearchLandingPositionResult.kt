/*
 * Two possible outcomes of positioning the target. The entries carry no data.
 */
package com.torlavel.social.viewmodel.conversation

internal enum class SearchLandingPositionResult {
    AppliedTop,
    Clamped,
}
