/*
 * Counts the process's open file descriptors on each check call and returns true once the count
 * has stayed above the threshold for three calls in a row. FdStats is refreshed first, so
 * getFdCount reflects this call, and the count and threshold are also put into MonitorLog. Any
 * call at or below the threshold runs reset, which clears both the streak and the message.
 */
package com.aliyun.emas.apm.mem.monitor;

import androidx.compose.foundation.u3007O8;

public class FdCountChecker implements MonitorCheck{

    /**
     * Number of consecutive over-threshold calls; the first call within the limit sets it back to
     * zero.
     */
    private int exceedCount;

    private String message = "";

    @Override
    public boolean check(LargeObjectConfig config) {
        boolean ret = false;
        FdStats.getInstance().refresh();
        FdCount fdCount = FdStats.getInstance().getFdCount();
        int count = fdCount.getCount();
        int fdCountThreshold;
        // A threshold that is zero or negative falls back to 700, so with a config value of 0, a
        // count of 701 descriptors counts as exceeding.
        if (config.getFdThreshold() > 0) {
            fdCountThreshold = config.getFdThreshold();
        } else {
            fdCountThreshold = 700;
        }
        MonitorLog.instance.put("fdCount", Long.toString(count));
        MonitorLog.instance.put("fdNumThreshold", Integer.toString(fdCountThreshold));
        if (count > fdCountThreshold) {
            exceedCount ++;
        } else {
            reset();
        }

        if (exceedCount >= 3) {
            ret = true;
        } else {
            ret = false;
        }

        if (ret) {
            message = u3007O8.ILil("file description count is ", count, ", exceed threshold ", fdCountThreshold);
        }

        return ret;
    }

    public void reset() {
        exceedCount = 0;
        message = "";
    }

    @Override
    public String getMessage() {
        return message;
    }

}
