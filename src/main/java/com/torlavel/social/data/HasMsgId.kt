/*
 * True only when the response carries a non-empty msgId string.
 */
package com.torlavel.social.data

import com.torlavel.social.model.chat.GenerateMsgIdResponse

private fun GenerateMsgIdResponse.hasMsgId(): Boolean {
    return msgId.isNotEmpty()
}
