// Stand-in for Taobao Olympic (strict-mode style checks of the APM adapter) (com.taobao.monitor.olympic.OlympicThreadCompat): the policy of which checks run. The checks are not
// rebuilt: the policy is kept and nothing is checked.
package com.taobao.monitor.olympic;

import java.util.LinkedHashSet;
import java.util.Set;

public final class OlympicThreadCompat {
    private static volatile Policy policy;

    private OlympicThreadCompat() {
    }

    public static void setPolicy(Policy newPolicy) {
        policy = newPolicy;
    }

    public static final class Policy {
        public final Set<String> checks;
        public final boolean penaltyLog;

        Policy(Set<String> checks, boolean penaltyLog) {
            this.checks = checks;
            this.penaltyLog = penaltyLog;
        }

        public static final class Builder {
            private final Set<String> checks = new LinkedHashSet<>();
            private boolean penaltyLog;

            public Builder detectCustomSlowCalls() {
                checks.add("detectCustomSlowCalls");
                return this;
            }

            public Builder detectResourceMismatches() {
                checks.add("detectResourceMismatches");
                return this;
            }

            public Builder detectUnbufferedIo() {
                checks.add("detectUnbufferedIo");
                return this;
            }

            public Builder penaltyLog() {
                penaltyLog = true;
                return this;
            }

            public Policy build() {
                return new Policy(new LinkedHashSet<>(checks), penaltyLog);
            }
        }
    }
}
