// Stand-in for Aliyun SLS's LogProducerHttpTool (com.aliyun.sls.android.producer): the plain HTTP
// request the native producer makes through Java.
package com.aliyun.sls.android.producer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LogProducerHttpTool {
    /** Returns the HTTP status, or -1 when the request fails. headers alternate name and value. */
    public static int android_http_post(String urlString, String method, String[] headers, byte[] body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urlString).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (headers != null) {
                for (int i = 0; i + 1 < headers.length; i += 2) {
                    connection.setRequestProperty(headers[i], headers[i + 1]);
                }
            }
            if (body != null && body.length > 0 && !"GET".equals(method)) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            return connection.getResponseCode();
        } catch (Exception e) {
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
