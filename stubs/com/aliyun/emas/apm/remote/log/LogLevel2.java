// Stand-in for part of Aliyun EMAS APM that the bundled APM sources use but do not hold
// (com.aliyun.emas.apm.remote.log.LogLevel2): the remote log's levels, in ascending severity.
package com.aliyun.emas.apm.remote.log;

public enum LogLevel2 {
    V,
    D,
    I,
    W,
    E
}
