package com.torlavel.social.model.chat

import u6c11u53cb.u3007Ooo

/**
 * Generate message IDs response
 */
data class GenerateMsgIdResponse(@u3007Ooo("msg_id") val msgId: List<String>)
