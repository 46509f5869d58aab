// Stand-in for Aliyun SLS's LogProducerCallback (com.aliyun.sls.android.producer): the send result.
package com.aliyun.sls.android.producer;

public interface LogProducerCallback {
    void onCall(int resultCode, String reqId, String errorMessage, int logBytes, int compressedBytes);
}
