// Stand-in for Taobao Olympic (strict-mode style checks of the APM adapter) (com.taobao.monitor.olympic.OlympicPerformanceCompat): the policy of which checks run. The checks are not
// rebuilt: the policy is kept and nothing is checked.
package com.taobao.monitor.olympic;

import java.util.LinkedHashSet;
import java.util.Set;

public final class OlympicPerformanceCompat {
    private static volatile Policy policy;

    private OlympicPerformanceCompat() {
    }

    public static void setPerformancePolicy(Policy newPolicy) {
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

            public Builder detectActivityLeaked() {
                checks.add("detectActivityLeaked");
                return this;
            }

            public Builder detectMainThreadBlocked() {
                checks.add("detectMainThreadBlocked");
                return this;
            }

            public Builder detectMultiBindService() {
                checks.add("detectMultiBindService");
                return this;
            }

            public Builder detectMultiRegisterReceiver() {
                checks.add("detectMultiRegisterReceiver");
                return this;
            }

            public Builder detectOverBitmap() {
                checks.add("detectOverBitmap");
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
