package com.torlavel.social.data.conversation

import java.util.UUID

/**
 * A message id made on the device for a message that never got a server id, so it can be stored
 * as failed and retried later.
 */
internal fun localFailedConversationMessageId(): String = "local_failed_${UUID.randomUUID()}"
