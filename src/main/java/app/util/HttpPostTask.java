/*
 * Runnable that sends one request with method GET, the given headers and an empty body through the
 * log producer's HTTP helper.
 */
package app.util;

import com.aliyun.sls.android.producer.LogProducerHttpTool;

public final class HttpPostTask implements Runnable {

    public final String url;
    public final String[] headers;

    public HttpPostTask(String url, String[] headers) {
        this.url = url;
        this.headers = headers;
    }

    @Override
    public final void run() {
        byte[] data = new byte[0];
        LogProducerHttpTool.android_http_post(url, "GET", headers, data);
    }

}
