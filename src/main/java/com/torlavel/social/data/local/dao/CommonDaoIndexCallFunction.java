/*
 * Holds a DAO, a key and an int so that a call to CommonDao_Impl.runWithStringAndInt can run
 * later, once invoke receives its Continuation.
 */
package com.torlavel.social.data.local.dao;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class CommonDaoIndexCallFunction implements Function1 {
    public final CommonDao_Impl dao;
    public final String key;
    public final int value;

    /**
     * Takes the value before the key, but invoke passes the key first.
     */
    public CommonDaoIndexCallFunction(CommonDao_Impl dao, int value, String key) {
        this.dao = dao;
        this.key = key;
        this.value = value;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object continuation) {
        return CommonDao_Impl.runWithStringAndInt(this.dao, this.key, this.value, (Continuation) continuation);
    }
}
