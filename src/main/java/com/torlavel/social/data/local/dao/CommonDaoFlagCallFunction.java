/*
 * Holds a DAO, a key and a flag so that a call to CommonDao_Impl.runWithStringAndFlag can run
 * later, once invoke receives its Continuation.
 */
package com.torlavel.social.data.local.dao;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class CommonDaoFlagCallFunction implements Function1 {
    public final CommonDao_Impl dao;
    public final String key;
    public final boolean flag;

    /**
     * Takes the flag before the key, but invoke passes the key before the flag.
     */
    public CommonDaoFlagCallFunction(CommonDao_Impl dao, boolean flag, String key) {
        this.dao = dao;
        this.key = key;
        this.flag = flag;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object continuation) {
        return CommonDao_Impl.runWithStringAndFlag(this.dao, this.key, this.flag, (Continuation) continuation);
    }
}
