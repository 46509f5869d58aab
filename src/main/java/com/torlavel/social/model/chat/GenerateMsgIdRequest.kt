package com.torlavel.social.model.chat

import u6c11u53cb.u3007Ooo

/**
 * Generate message IDs request
 */
data class GenerateMsgIdRequest(@u3007Ooo("request_cnt") val requestCnt: Int = 20)
