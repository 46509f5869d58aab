/*
 * Chooses between two deferred DAO calls by kind. Kind 0 runs CommonDao_Impl.runWithUserDemand
 * with a UserDemandEntity, and any other kind runs MomentDao_Impl.runWithMoments with a
 * MomentEntity array. Both calls finish with the Continuation that invoke receives.
 */
package com.torlavel.social.data.local.dao;

import com.torlavel.social.data.local.entities.MomentEntity;
import com.torlavel.social.data.local.entities.UserDemandEntity;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class CommonMomentCallFunction implements Function1 {
    public final int kind;
    /**
     * Typed as Object because it holds either DAO. invoke casts dao and argument to match kind, so
     * a mismatched pair fails with ClassCastException when invoked, not when constructed.
     */
    public final Object dao;
    public final Object argument;

    public CommonMomentCallFunction(int kind, Object dao, Object argument) {
        this.kind = kind;
        this.dao = dao;
        this.argument = argument;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object continuation) {
        int kind = this.kind;
        Object argument = this.argument;
        Object dao = this.dao;
        switch (kind) {
            case 0:
                return CommonDao_Impl.runWithUserDemand((CommonDao_Impl) dao, (UserDemandEntity) argument, (Continuation) continuation);
            default:
                return MomentDao_Impl.runWithMoments((MomentDao_Impl) dao, (MomentEntity[]) argument, (Continuation) continuation);
        }
    }
}
