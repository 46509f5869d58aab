/*
 * Chooses between two deferred DAO calls by kind. Kind 0 runs ConversationDao_Impl.runWithSet with
 * a Set, and any other kind runs MomentDao_Impl.runWithString with a String. Both calls get the
 * Continuation that invoke receives.
 */
package com.torlavel.social.data.local.dao;

import java.util.Set;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class DaoCallSwitchFunction implements Function1 {
    public final int kind;
    public final Object dao;
    public final Object argument;

    public DaoCallSwitchFunction(int kind, Object dao, Object argument) {
        this.kind = kind;
        this.dao = dao;
        this.argument = argument;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object continuation) {
        int kind = this.kind;
        Object argument = this.argument;
        Object dao = this.dao;
        // The casts follow kind, so a dao or argument of the wrong type throws ClassCastException
        // here rather than at construction.
        switch (kind) {
            case 0:
                return ConversationDao_Impl.runWithSet((ConversationDao_Impl) dao, (Set) argument, (Continuation) continuation);
            default:
                return MomentDao_Impl.runWithString((MomentDao_Impl) dao, (String) argument, (Continuation) continuation);
        }
    }
}
