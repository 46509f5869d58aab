/*
 * Holds one crash-analysis setting: whether ptrace-based collection is turned off. Because the
 * constructor is private, instances come only from Builder, which starts the flag at false and
 * fixes it into a new object when build() is called.
 */
package com.aliyun.emas.apm.crash;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.aliyun.emas.apm.ApmProductOptions;

@Keep
public class CrashAnalysisOptions extends ApmProductOptions {

    private final boolean ptraceDisabled;

    /**
     * Private, so the Builder is the only way to create these options, and the flag cannot change
     * after construction.
     */
    private CrashAnalysisOptions(boolean ptraceDisabled) {
        this.ptraceDisabled = ptraceDisabled;
    }

    public boolean isPtraceDisabled() {
        return ptraceDisabled;
    }

    /**
     * Builder for {@link CrashAnalysisOptions}
     */
    @Keep
    public static final class Builder {

        /**
         * Default used when setPtraceDisabled is never called, so build() on a fresh Builder gives
         * isPtraceDisabled() == false.
         */
        private boolean ptraceDisabled = false;

        public Builder() {
        }

        /**
         * @param ptraceDisabled bool 是否需要禁用Ptrace采集, 默认false
         */
        @NonNull
        public Builder setPtraceDisabled(boolean ptraceDisabled) {
            this.ptraceDisabled = ptraceDisabled;
            return this;
        }

        /**
         * Build immutable {@link CrashAnalysisOptions} from the builder.
         *
         * @return {@link CrashAnalysisOptions}
         */
        @NonNull
        public CrashAnalysisOptions build() {
            // Each call makes a new instance from the current flag, so later setter calls on this
            // Builder leave options that were already built unchanged.
            return new CrashAnalysisOptions(ptraceDisabled);
        }
    }
}
