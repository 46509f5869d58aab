// Stand-in for part of Aliyun EMAS APM that the bundled APM sources use but do not hold
// (com.aliyun.emas.apm.util.SampleUtils): whether this event falls inside a sample rate from 0 to 1.
package com.aliyun.emas.apm.util;

import java.util.Random;

public final class SampleUtils {
    public static final SampleUtils INSTANCE = new SampleUtils();
    private final Random random = new Random();

    private SampleUtils() {
    }

    public boolean hitSample(double rate) {
        return random.nextDouble() < rate;
    }
}
