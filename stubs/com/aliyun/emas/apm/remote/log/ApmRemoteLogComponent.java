// Stand-in for part of Aliyun EMAS APM that the bundled APM sources use but do not hold
// (com.aliyun.emas.apm.remote.log.ApmRemoteLogComponent): the marker that enables the remote-log product in ApmOptions.
package com.aliyun.emas.apm.remote.log;

import com.aliyun.emas.apm.BaseComponent;

public class ApmRemoteLogComponent extends BaseComponent {
    @Override
    public String getProductId() {
        return "remoteLog";
    }
}
