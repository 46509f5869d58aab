package com.torlavel.social.model

import u6c11u53cb.u3007Ooo

/**
 * The guide type is sent as a plain int under novice_guide_type.
 */
data class FinishGuideRequest(
    @u3007Ooo("novice_guide_type")
    val guideType: Int,
)
