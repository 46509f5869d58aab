// Stand-in for Aliyun SLS's Log (com.aliyun.sls.android.producer): one log record of key/value
// contents.
package com.aliyun.sls.android.producer;

import java.util.LinkedHashMap;
import java.util.Map;

public class Log {
    private final Map<String, String> content = new LinkedHashMap<>();
    private long logTime = System.currentTimeMillis() / 1000L;

    public void putContent(String key, String value) {
        content.put(key, value);
    }

    public void putContent(String key, int value) {
        content.put(key, String.valueOf(value));
    }

    public void putContent(String key, long value) {
        content.put(key, String.valueOf(value));
    }

    public void putContent(String key, double value) {
        content.put(key, String.valueOf(value));
    }

    public void setLogTime(long seconds) {
        logTime = seconds;
    }

    public long getLogTime() {
        return logTime;
    }

    public Map<String, String> getContent() {
        return content;
    }
}
