/*
 * Two intents for positioning the landing target. The entries carry no data.
 */
package com.torlavel.social.viewmodel.conversation

enum class SearchLandingPositionIntent {
    MustTop,
    AllowLegalClamp,
}
