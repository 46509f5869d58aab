/*
 * Holds a DAO, a key and a boxed Integer so that a call to CommonDao_Impl.runWithStringAndInteger
 * can run later, once invoke receives its Continuation.
 */
package com.torlavel.social.data.local.dao;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class CommonDaoIdCallFunction implements Function1 {
    public final CommonDao_Impl dao;
    public final String key;
    /**
     * Boxed, so it can be null, and it is forwarded unchanged.
     */
    public final Integer value;

    /**
     * Takes the value before the key, but invoke passes the key first.
     */
    public CommonDaoIdCallFunction(CommonDao_Impl dao, Integer value, String key) {
        this.dao = dao;
        this.key = key;
        this.value = value;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object continuation) {
        return CommonDao_Impl.runWithStringAndInteger(this.dao, this.key, this.value, (Continuation) continuation);
    }
}
