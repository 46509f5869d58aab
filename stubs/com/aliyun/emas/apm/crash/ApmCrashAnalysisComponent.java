// Stand-in for part of Aliyun EMAS APM that the bundled APM sources use but do not hold
// (com.aliyun.emas.apm.crash.ApmCrashAnalysisComponent): the marker that enables the crash-analysis product in ApmOptions.
package com.aliyun.emas.apm.crash;

import com.aliyun.emas.apm.BaseComponent;

public class ApmCrashAnalysisComponent extends BaseComponent {
    @Override
    public String getProductId() {
        return "crashAnalysis";
    }
}
