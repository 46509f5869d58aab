/*
 * Produces ConversationMessageSender objects, wiring in the message id manager, the WebSocket
 * client, the conversation DAO and an Android Context. create or the constructor captures the four
 * suppliers, and they are resolved only inside get(). get() forwards their results to newInstance
 * and from there to the sender's constructor. Each get() call resolves every supplier again and
 * returns a new sender.
 */
package com.torlavel.social.data.conversation;

import android.content.Context;

import com.torlavel.social.data.local.dao.ConversationDao;
import com.torlavel.social.manager.ConversationMsgIdManager;
import com.torlavel.social.net.WebSocketClient;

import dagger.internal.Factory;

import tasks.api.Supplier;

public final class ConversationMessageSender_Factory implements Factory<ConversationMessageSender> {
  private final Supplier<ConversationMsgIdManager> msgIdManagerProvider;

  private final Supplier<WebSocketClient> webSocketClientProvider;

  private final Supplier<ConversationDao> conversationDaoProvider;

  /**
   * Which Context this yields is decided by the binding that supplies it, not by this factory.
   */
  private final Supplier<Context> contextProvider;

  public ConversationMessageSender_Factory(
      Supplier<ConversationMsgIdManager> msgIdManagerProvider,
      Supplier<WebSocketClient> webSocketClientProvider,
      Supplier<ConversationDao> conversationDaoProvider, Supplier<Context> contextProvider) {
    this.msgIdManagerProvider = msgIdManagerProvider;
    this.webSocketClientProvider = webSocketClientProvider;
    this.conversationDaoProvider = conversationDaoProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public ConversationMessageSender get() {
    // Arguments are resolved in declaration order: id manager, WebSocket client, DAO, then
    // Context.
    return newInstance(msgIdManagerProvider.get(), webSocketClientProvider.get(), conversationDaoProvider.get(), contextProvider.get());
  }

  public static ConversationMessageSender_Factory create(
      Supplier<ConversationMsgIdManager> msgIdManagerProvider,
      Supplier<WebSocketClient> webSocketClientProvider,
      Supplier<ConversationDao> conversationDaoProvider, Supplier<Context> contextProvider) {
    return new ConversationMessageSender_Factory(msgIdManagerProvider, webSocketClientProvider, conversationDaoProvider, contextProvider);
  }

  public static ConversationMessageSender newInstance(ConversationMsgIdManager msgIdManager,
      WebSocketClient webSocketClient, ConversationDao conversationDao, Context context) {
    return new ConversationMessageSender(msgIdManager, webSocketClient, conversationDao, context);
  }
}
