/*
 * Holds a CommonDao_Impl and three captured arguments so that a later call given only a
 * continuation forwards them to CommonDao_Impl.delegateUpsertAddressBookAndRelationStage.
 */
package com.torlavel.social.data.local.dao;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class CommonDaoNullableIntQueryFunction implements Function1 {
  public final CommonDao_Impl dao;

  public final String key;

  public final boolean forceRefresh;

  /**
   * Boxed Integer, so null can be captured here and is passed on unchanged.
   */
  public final Integer limit;

  public CommonDaoNullableIntQueryFunction(CommonDao_Impl dao, boolean forceRefresh,
      Integer limit, String key) {
    this.dao = dao;
    this.key = key;
    this.forceRefresh = forceRefresh;
    this.limit = limit;
  }

  @Override
  public final Object invoke(Object continuation) {
    // Arguments go out in key, forceRefresh, limit order, unlike the constructor's order, and the
    // Object is cast to Continuation.
    return CommonDao_Impl.delegateUpsertAddressBookAndRelationStage(dao, key, forceRefresh, limit, (Continuation) continuation);
  }
}
