package com.torlavel.social.model.chat

import com.google.gson.annotations.SerializedName

/**
 * Generate message IDs request
 */
data class GenerateMsgIdRequest(@SerializedName("request_cnt") val requestCnt: Int = 20)
