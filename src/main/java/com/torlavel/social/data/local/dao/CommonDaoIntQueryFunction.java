/*
 * Holds a CommonDao_Impl and three captured arguments so that a later call supplying only a
 * coroutine continuation can forward everything to CommonDao_Impl.delegateUpsertUserRelationship.
 */
package com.torlavel.social.data.local.dao;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class CommonDaoIntQueryFunction implements Function1 {
  public final CommonDao_Impl dao;

  public final String key;

  public final boolean forceRefresh;

  public final int limit;

  public CommonDaoIntQueryFunction(CommonDao_Impl dao, boolean forceRefresh, int limit,
      String key) {
    this.dao = dao;
    this.key = key;
    this.forceRefresh = forceRefresh;
    this.limit = limit;
  }

  @Override
  public final Object invoke(Object continuation) {
    // Arguments go out in key, forceRefresh, limit order, unlike the constructor's order. The
    // incoming Object is cast to Continuation, so any other type throws ClassCastException.
    return CommonDao_Impl.delegateUpsertUserRelationship(dao, key, forceRefresh, limit, (Continuation) continuation);
  }
}
