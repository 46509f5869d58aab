package com.torlavel.social.model.chat

import com.google.gson.annotations.SerializedName

/**
 * Generate message IDs response
 */
data class GenerateMsgIdResponse(@SerializedName("msg_id") val msgId: List<String>)
