// Stand-in for part of Aliyun EMAS APM that the bundled APM sources use but do not hold
// (com.aliyun.emas.apm.util.UUIDUtils).
package com.aliyun.emas.apm.util;

import java.util.UUID;

public final class UUIDUtils {
    private UUIDUtils() {
    }

    public static String getUUID() {
        return UUID.randomUUID().toString();
    }
}
