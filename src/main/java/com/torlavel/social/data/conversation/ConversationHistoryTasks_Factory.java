/*
 * Dagger factory for ConversationHistoryTasks, which needs no dependencies. create hands out one
 * shared factory, while each get() constructs a new ConversationHistoryTasks.
 */
package com.torlavel.social.data.conversation;

import dagger.internal.Factory;

public final class ConversationHistoryTasks_Factory implements Factory<ConversationHistoryTasks> {
  @Override
  public ConversationHistoryTasks get() {
    return newInstance();
  }

  public static ConversationHistoryTasks_Factory create() {
    return InstanceHolder.getInstance();
  }

  public static ConversationHistoryTasks newInstance() {
    return new ConversationHistoryTasks();
  }

  /**
   * The holder defers creating the shared factory until getInstance is first called, relying on
   * JVM class initialization to run that setup once.
   */
  public static final class InstanceHolder {
    private static final ConversationHistoryTasks_Factory INSTANCE = new ConversationHistoryTasks_Factory();

    public static ConversationHistoryTasks_Factory getInstance() {
      return INSTANCE;
    }

    private InstanceHolder() {
    }
  }
}
