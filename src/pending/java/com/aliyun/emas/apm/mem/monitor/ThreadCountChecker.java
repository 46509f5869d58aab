/*
 * Reads the process thread count from ProcStatusReader on each check and returns true once it has
 * stayed above the threshold for three calls in a row. The count and threshold are logged to
 * MonitorLog. Any call at or below the threshold runs reset, which clears the streak and the
 * message, so a single dip starts the count again.
 */
package com.aliyun.emas.apm.mem.monitor;

import androidx.compose.foundation.u3007O8;

public class ThreadCountChecker implements MonitorCheck {

    private int exceedCount;

    private String message = "";

    @Override
    public boolean check(LargeObjectConfig config) {
        boolean ret = false;
        ProcStatusReader.getInstance().refresh();

        int threadCount = ProcStatusReader.getInstance().getCurrent().getThreads();

        int threadNumThreshold;
        // A threshold that is zero or negative falls back to 700.
        if (config.getThreadThreshold() > 0) {
            threadNumThreshold = config.getThreadThreshold();
        } else {
            threadNumThreshold = 700;
        }
        MonitorLog.instance.put("threadCount", Long.toString(threadCount));
        MonitorLog.instance.put("threadNumThreshold", Integer.toString(threadNumThreshold));
        if (threadCount > threadNumThreshold) {
            exceedCount ++;
        } else {
            reset();
        }

        // With threshold 700, counts of 710, 720 and 705 return false, false and true. A fourth
        // over-limit call also returns true, because exceedCount keeps growing.
        if (exceedCount >= 3) {
            ret = true;
        } else {
            ret = false;
        }

        if (ret) {
            message = u3007O8.ILil("thread count is ", threadCount, ", exceed threshold ", threadNumThreshold);
        }

        return ret;
    }

    public void reset() {
        exceedCount = 0;

        message  = "";
    }

    @Override
    public String getMessage() {
        return message;
    }

}
