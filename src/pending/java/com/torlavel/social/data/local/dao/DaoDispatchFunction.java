/*
 * A single continuation-taking function serves two DAO call paths: kind picks the target, and the
 * receiver and two argument slots are cast to that target's parameter types. Callers build it with
 * whatever values the chosen branch expects, then invoke it with a continuation.
 */
package com.torlavel.social.data.local.dao;

import com.torlavel.social.data.local.entities.ConversationHomeRefreshSnapshot;
import com.torlavel.social.data.local.entities.UserProfileEntity;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class DaoDispatchFunction implements Function1 {
  public final int kind;

  public final Object receiver;

  public final Object firstArg;

  public final Object secondArg;

  public DaoDispatchFunction(Object receiver, Object firstArg, Object secondArg, int kind) {
    this.kind = kind;
    this.receiver = receiver;
    this.firstArg = firstArg;
    this.secondArg = secondArg;
  }

  @Override
  public final Object invoke(Object continuation) {
    // Only 0 routes to the conversation home-list replacement; every other value falls to the user
    // profile update. The stored objects must match the chosen branch's types, or the casts throw
    // ClassCastException.
    switch (kind) {
      case 0:
        return ConversationDao_Impl.invokeReplaceHomeListItems((ConversationDao_Impl) this.receiver, (List) this.firstArg,  (ConversationHomeRefreshSnapshot) this.secondArg,  (Continuation) continuation);
      default:
        return UserDao_Impl.invokeUpdateProfileForCurrentOwner((UserDao_Impl) this.receiver, (UserProfileEntity) this.firstArg,  (String) this.secondArg,  (Continuation) continuation);
    }
  }
}
