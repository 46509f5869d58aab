// Stand-in for part of Aliyun EMAS APM that the bundled APM sources use but do not hold
// (com.aliyun.emas.apm.crash.internal.Logger): the crash module's logger, which the registrar
// replaces with the container's.
package com.aliyun.emas.apm.crash.internal;

public final class Logger {
    private static com.aliyun.emas.apm.logger.Logger logger = new com.aliyun.emas.apm.logger.Logger("ApmCrashAnalysis");

    private Logger() {
    }

    public static com.aliyun.emas.apm.logger.Logger getLogger() {
        return logger;
    }

    public static void setLogger(com.aliyun.emas.apm.logger.Logger newLogger) {
        if (newLogger != null) {
            logger = newLogger.getLogger("CrashAnalysis");
        }
    }
}
