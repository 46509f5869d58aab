/*
 * Wraps a Kotlin Function1 as an androidx Function over lists, delegating to
 * DataSource.Factory.I1I.
 */
package androidx.paging;

import androidx.arch.core.util.Function;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class Oo0 implements Function {
    public final Function1 IL1Iii;

    public Oo0(Function1 function1) {
        this.IL1Iii = function1;
    }

    @Override
    public final Object apply(Object obj) {
        // Any input that is not a List fails here with ClassCastException.
        return DataSource.Factory.I1I((List) obj, this.IL1Iii);
    }
}
