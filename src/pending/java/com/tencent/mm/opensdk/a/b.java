/*
 * Collects payment report events and submits upload work to a fixed two-thread pool, logging and
 * swallowing each failure. a(List, boolean) either queues a copied batch as a task straight away
 * or appends to the shared list E, which is capped at 200 entries by dropping the oldest. flush()
 * queues another task, and the static a(b) empties E under its lock and uploads the copy. An
 * upload turns the events into one JSON array, wraps it in a URL-encoded form body and POSTs it,
 * stopping quietly at any step that yields null.
 */
package com.tencent.mm.opensdk.a;

import com.tencent.mm.opensdk.utils.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付上报 sink，负责 event 的攒批与后台上送。
 * pending 队列超过 200 条时丢弃最旧的，上送在后台线程池中执行。
 */
public final class b implements a {
    private static final String KEY_ID = "<report-key-id>";
    private static final String UPLOAD_URL = "https://log.wechatpay.cn/mmpayendpointreport/opensdkreport";
    private static final String TAG = "MicroMsg.SDK.PayReport";

    /**
     * Connect and read each wait up to 5 seconds, so a stalled server cannot hold a pool thread
     * indefinitely at either stage.
     */
    private static final int CONNECT_TIMEOUT_MS = 5000;
    private static final int READ_TIMEOUT_MS = 5000;
    // pending 队列的条数上限。
    private static final int MAX_PENDING = 200;

    // 多线程写入，靠 synchronized(E) 保护；取出时一次性拷贝。
    private final List<f> E = new ArrayList<>();
    /**
     * At most two submitted tasks run at a time. Further tasks wait in the fixed pool's unbounded
     * queue.
     */
    private final ExecutorService D;

    public b() {
        this.D = Executors.newFixedThreadPool(2, new c(this));
    }

    /**
     * sync 为 true 时立即在后台上送，否则登记到内存缓冲区，等 flush 再上送；异常只打日志。
     */
    @Override
    public void a(List<f> events, boolean sync) {
        // Null or empty input returns early, so no task is queued and E is left untouched.
        if (events == null || events.isEmpty()) {
            return;
        }
        try {
            if (sync) {
                // The list is copied so that later changes by the caller cannot alter the batch
                // already handed to the pool.
                List<f> tasks = new ArrayList<>(events);
                D.execute(new d(this, tasks));
            } else {
                synchronized (E) {
                    E.addAll(events);
                    // 内存满时丢最旧的。
                    while (E.size() > MAX_PENDING) {
                        // For example, 195 pending events plus 10 new ones gives 205, so index 0
                        // is removed five times, leaving the newest 200.
                        E.remove(0);
                    }
                }
            }
        } catch (Throwable t) {
            // RejectedExecutionException from a pool that no longer accepts tasks also lands here,
            // and the batch is lost.
            Log.w(TAG, "report drop: " + t.getMessage());
        }
    }

    /**
     * 在后台线程上送 pending 中的全部 event。
     */
    @Override
    public void flush() {
        try {
            // There is no empty check here, so a task is queued even when E holds nothing.
            D.execute(new e(this));
        } catch (Throwable t) {
            Log.w(TAG, "flush drop: " + t.getMessage());
        }
    }

    /**
     * 取出 pending 全部 event，一次性上送。
     */
    public static void a(b owner) {
        List<f> snapshot;
        // Copying and clearing under one lock means an event added concurrently goes into either
        // this snapshot or a later drain, never both and never neither.
        synchronized (owner.E) {
            if (owner.E.isEmpty()) {
                return;
            }
            snapshot = new ArrayList<>(owner.E);
            owner.E.clear();
        }
        // The upload runs after the lock is released, so threads appending to E do not wait on
        // network I/O.
        a(snapshot);
    }

    /**
     * 直接上送给定的 event。
     */
    public static void c(List<f> events) {
        a(events);
    }

    private static void a(List<f> events) {
        // A null from either builder ends the chain before any connection is opened.
        String eventsJson = b(events);
        if (eventsJson == null) {
            return;
        }
        String body = b(eventsJson);
        if (body == null) {
            return;
        }
        c(body);
    }

    /**
     * 把 event list 拼成 [{...},{...}] 字符串，没有内容时返回 null。
     */
    private static String b(List<f> events) {
        try {
            JSONArray array = new JSONArray();
            for (int i = 0; i < events.size(); i++) {
                f event = events.get(i);
                // Null entries, and entries whose b() returns null, are skipped. A list of only
                // such entries yields an empty array, which gives null.
                if (event == null) {
                    continue;
                }
                JSONObject obj = event.b();
                if (obj != null) {
                    array.put(obj);
                }
            }
            return array.length() == 0 ? null : array.toString();
        } catch (Throwable t) {
            Log.w(TAG, "buildEventsJson fail: " + t.getMessage());
            return null;
        }
    }

    /**
     * 拼上送用的整段 form body：keyid + events 两字段 urlencoded。
     */
    private static String b(String eventsJson) {
        try {
            // This produces keyid=<encoded key>&events=<encoded JSON>. Encoding turns the JSON's
            // brackets, quotes and commas into %XX escapes so form parsing keeps the array whole.
            return "keyid=" + URLEncoder.encode(KEY_ID, "UTF-8")
                    + "&events=" + URLEncoder.encode(eventsJson, "UTF-8");
        } catch (Throwable t) {
            Log.w(TAG, "buildBody fail: " + t.getMessage());
            return null;
        }
    }

    /**
     * POST 到 UPLOAD_URL，返回 true 代表 2xx。
     */
    private static boolean c(String body) {
        HttpURLConnection conn = null;
        OutputStream os = null;
        try {
            conn = (HttpURLConnection) new URL(UPLOAD_URL).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            byte[] bodyBytes = body.getBytes("UTF-8");
            // The header uses the UTF-8 byte count, which is the number of bytes actually written.
            conn.setRequestProperty("Content-Length", String.valueOf(bodyBytes.length));
            os = conn.getOutputStream();
            os.write(bodyBytes);
            os.flush();

            int code = conn.getResponseCode();
            // For example, 200 or 204 counts as success, while 404 or 500 is logged and returns
            // false.
            boolean success = code >= 200 && code < 300;
            // 成功取 InputStream，非 2xx 取 ErrorStream；都要消费干净再 disconnect。
            InputStream stream = success ? conn.getInputStream() : conn.getErrorStream();
            // Either stream is drained and closed. A null error stream is handled inside
            // a(InputStream).
            a(stream);
            if (success) {
                return true;
            }
            Log.w(TAG, "report http code=" + code);
            return false;
        } catch (IOException e) {
            Log.w(TAG, "report io ex: " + e.getMessage());
        } catch (Throwable t) {
            Log.w(TAG, "report ex: " + t.getMessage());
        } finally {
            // This cleanup also runs on the return paths above: the output stream is closed first,
            // then the connection is disconnected, and errors from either are ignored.
            if (os != null) {
                try {
                    os.close();
                } catch (Throwable ignore) {
                }
            }
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Throwable ignore) {
                }
            }
        }
        // This is reached only after one of the catch blocks has run.
        return false;
    }

    /**
     * 读完并关闭 stream。
     */
    private static void a(InputStream stream) {
        if (stream == null) {
            return;
        }
        try {
            // A single 512-byte buffer is reused and its contents are discarded; reading only
            // drains the stream to its end.
            byte[] buffer = new byte[512];
            while (stream.read(buffer) != -1) {
            }
        } catch (Throwable ignore) {
        } finally {
            try {
                stream.close();
            } catch (Throwable ignore) {
            }
        }
    }
}
