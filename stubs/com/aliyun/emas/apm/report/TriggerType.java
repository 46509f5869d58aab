// Stand-in for part of Aliyun EMAS APM that the bundled APM sources use but do not hold
// (com.aliyun.emas.apm.report.TriggerType): what prompted a round of report sending.
package com.aliyun.emas.apm.report;

public enum TriggerType {
    SWITCHING_FG,
    SWITCHING_BG,
    PERIODIC
}
