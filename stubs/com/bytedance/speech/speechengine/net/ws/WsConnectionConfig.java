// Stand-in for the ByteDance speech engine's WsConnectionConfig (com.bytedance.speech.speechengine.net.ws):
// where and how the socket connects.
package com.bytedance.speech.speechengine.net.ws;

import java.util.HashMap;
import java.util.Map;

public class WsConnectionConfig {
    public String url;
    public Map<String, String> headers = new HashMap<>();
    /** Milliseconds. */
    public long connectTimeout;
}
