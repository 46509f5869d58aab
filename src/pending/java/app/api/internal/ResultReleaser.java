/*
 * Once the garbage collector finalizes this object, it passes the held result's field to a static
 * BasePendingResult method.
 */
package app.api.internal;

import com.google.android.gms.common.api.internal.BasePendingResult;

public final class ResultReleaser {
    public final BasePendingResult result;

    public ResultReleaser(BasePendingResult basePendingResult) {
        this.result = basePendingResult;
    }

    @Override
    public final void finalize() throws Throwable {
        BasePendingResult.I丨L(this.result.iI丨LLL1);
        // Calls the superclass finalizer after the static call.
        super.finalize();
    }

}
