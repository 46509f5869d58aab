/*
 * The route is serializable and profileOrigin defaults to null, so QrScannerRoute() is valid and
 * carries no origin.
 */
package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class QrScannerRoute(val profileOrigin: ProfileFlowOrigin? = null)
