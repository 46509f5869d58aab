/*
 * Pairs a conversation share ingress coordinator with an H5 message callback and declares no
 * methods.
 */
package com.torlavel.social.foundation.h5

import com.torlavel.social.data.conversation.ConversationShareIngressCoordinator

class H5ConversationShareBridge(
    private val ingressCoordinator: ConversationShareIngressCoordinator,
    private val clipboard: H5MessageCallback,
)
