// Stand-in for part of Aliyun EMAS APM that the bundled APM sources use but do not hold
// (com.aliyun.emas.apm.performance.ApmPerformanceComponent): the marker that enables the performance product in ApmOptions.
package com.aliyun.emas.apm.performance;

import com.aliyun.emas.apm.BaseComponent;

public class ApmPerformanceComponent extends BaseComponent {
    @Override
    public String getProductId() {
        return "performance";
    }
}
