// Stand-in for part of Aliyun EMAS APM that the bundled APM sources use but do not hold
// (com.aliyun.emas.apm.ApmSession): the id of this run of the app, shared by all reports.
package com.aliyun.emas.apm;

import java.util.UUID;

public class ApmSession {
    private final String sessionId = UUID.randomUUID().toString().replace("-", "");

    public String getSessionId() {
        return sessionId;
    }
}
