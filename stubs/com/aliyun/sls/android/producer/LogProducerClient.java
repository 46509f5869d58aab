// Stand-in for Aliyun SLS's LogProducerClient (com.aliyun.sls.android.producer). Log shipping is not
// rebuilt: records are written to the device log instead of being sent.
package com.aliyun.sls.android.producer;

public class LogProducerClient {
    /**
     * Never queues or sends the record and ignores flush, unlike the SLS client.
     */
    public int addLog(Log log, int flush) {
        android.util.Log.d("LogProducerClient", "time=" + log.getLogTime() + " " + log.getContent());
        return 0;
    }
}
