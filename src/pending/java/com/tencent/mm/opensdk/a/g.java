/*
 * Builds payment report events and hands them to a lazily created b sink. a(Context, String,
 * BaseReq) opens a per-thread session for request types 5 and 27 and sends pay_start at once.
 * Step, success and failure calls on that same thread then add pay_launch events that share the
 * session's trace id, with a one-time pay_launch start placed before the first. Success and
 * failure end the session by removing it from the ThreadLocal, while response reporting builds
 * events from passed-in values with no session. Static fields cache version strings and the sink,
 * and the entry points log and swallow what they throw.
 */
package com.tencent.mm.opensdk.a;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 支付链路上报门面。内部用 ThreadLocal 持有当前线程的支付会话，
 * 内部异常都会被吞掉并打 warn，不影响业务流程。
 */
public final class g {

    private static final String TAG = "MicroMsg.SDK.PayReport";

    // 对应 f.Q（pay_type）字段取值
    private static final String PAY_TYPE_PAY = "pay";
    private static final String PAY_TYPE_JOINTPAY = "jointpay";

    // 一次支付会话的运行状态。只在当前线程可见，收口处手动 remove。
    public static final class a {
        String J;          // traceId
        String appId;
        String Q;          // pay_type
        String prepayId;
        String partnerId;
        long aq;           // 开始时的绝对时间
        long ar;           // 开始时的单调时钟，算相对耗时不受系统时间跳变影响
        boolean as;        // pay_launch 的 start event 是否已上送，保证每会话只送一次
    }

    /**
     * This lock is used only by c() when creating the sink.
     */
    private static final Object ae = new Object();
    // 上报通道：懒加载单例，双检查锁。
    private static volatile com.tencent.mm.opensdk.a.a ad;
    // 上报总开关。
    private static volatile boolean ac = true;
    // SDK 版本串
    private static volatile String af;
    // 微信客户端版本号
    private static volatile String ai;
    // 系统版本号
    private static volatile String ag;
    // 系统 SDK_INT
    private static volatile int ah;

    // 当前线程的支付会话
    private static final ThreadLocal<a> aj = new ThreadLocal<>();

    /**
     * 为支付类请求建立本线程会话，并立即上送 pay_start。
     */
    public static void a(Context context, String appId, BaseReq req) {
        try {
            if (!ac) {
                return;
            }
            if (req == null) {
                return;
            }
            String payType;
            int type = req.getType();
            // Type 5 maps to "pay" and type 27 to "jointpay". Any other type clears a leftover
            // session, so later launch calls on this thread report nothing.
            if (type == 5) {
                payType = PAY_TYPE_PAY;
            } else if (type == 27) {
                payType = PAY_TYPE_JOINTPAY;
            } else {
                payType = null;
            }
            if (payType == null) {
                aj.remove();
                return;
            }
            // This reads the client version into ai once, before any event copies it.
            b(context);

            a session = new a();
            // Each attempt gets a fresh trace id. aq, the wall-clock start, is passed on through
            // i.a for end-to-end timing, while ar, the monotonic start, measures launch durations.
            session.J = UUID.randomUUID().toString();
            session.appId = appId;
            session.Q = payType;
            session.aq = System.currentTimeMillis();
            session.ar = SystemClock.elapsedRealtime();

            // Only a PayReq supplies prepayId and partnerId. Otherwise both stay null, and the
            // later i.a calls guarded by prepayId are skipped.
            if (req instanceof PayReq) {
                PayReq payReq = (PayReq) req;
                session.prepayId = payReq.prepayId;
                session.partnerId = payReq.partnerId;
            }
            aj.set(session);

            f start = b(session);
            start.R = "pay_start";
            start.S = "start";
            start.T = "start";
            List<f> events = new ArrayList<>(1);
            events.add(start);
            // With sync set to true the sink copies and queues this event at once instead of
            // buffering it. The session's as flag stays false, so the first pay_launch event still
            // gets its own start event.
            b(events, true);
        } catch (Throwable t) {
            Log.w(TAG, "onSendReqEnter ex: " + t.getMessage());
        }
    }

    /**
     * 有 prepayId 时把会话信息交给 i 记录，然后上送 pending 数据。
     */
    public static void a(Context context) {
        try {
            a session = aj.get();
            // Without a session nothing happens, and the flush is skipped too.
            if (session == null) {
                return;
            }
            // A null or empty prepayId skips i.a, but the pending buffer is still flushed.
            if (session.prepayId != null && session.prepayId.length() > 0) {
                i.a(context, session.prepayId,
                        session.J, session.aq, session.partnerId);
            }
            d();
        } catch (Throwable t) {
            Log.w(TAG, "onBeforePayLaunch ex: " + t.getMessage());
        }
    }

    /**
     * 按 prepayId 把 resp 信息交给 i 处理。
     */
    public static void a(Context context, String appId, String payType,
                         String prepayId, int respCode, String errStr) {
        try {
            if (!ac) {
                return;
            }
            // No session is needed here. Everything that h and i.a receive comes from the
            // arguments.
            h listener = new h(
                    context, appId, payType, prepayId, respCode, errStr);
            i.a(context, prepayId, listener);
        } catch (Throwable t) {
            Log.w(TAG, "onPayResp ex: " + t.getMessage());
        }
    }

    /**
     * 组装 start 和 resp_received 两个 event 一起上送；
     * state 为空或没有 traceId 时生成新的 traceId。
     */
    public static void a(Context context, String appId, String payType,
                         String prepayId, int respCode, String errStr,
                         i.b state) {
        try {
            b(context);

            String traceId = state != null ? state.J : null;
            // When state is null, traceStartTime is 0, which disables the end-to-end duration
            // below.
            long traceStartTime = state != null ? state.aq : 0;
            if (traceId == null || traceId.length() <= 0) {
                // The fallback id is new, so these events cannot share a trace id with the launch
                // events of this payment.
                traceId = UUID.randomUUID().toString();
            }

            f start = a(appId, payType, prepayId, traceId);
            start.partnerId = state != null ? state.partnerId : null;
            start.R = "pay_resp";
            start.S = "start";
            start.T = "start";

            f resp = a(appId, payType, prepayId, traceId);
            resp.partnerId = state != null ? state.partnerId : null;
            resp.R = "pay_resp";
            resp.S = "resp_received";
            resp.Z = respCode;
            // A respCode of 0 is success and -2 is cancel. Any other value, for example -1, is
            // marked fail with both error fields set.
            if (respCode == 0) {
                resp.T = "success";
                resp.result = "success";
            } else if (respCode == -2) {
                resp.T = "cancel";
                resp.result = "cancel";
                resp.V = "user_cancel";
            } else {
                resp.T = "fail";
                resp.result = "fail";
                resp.V = "resp_fail";
                resp.U = "callback_rejected";
            }
            // 有开始时间才记录 e2e 耗时
            if (traceStartTime > 0) {
                long elapsed = resp.P - traceStartTime;
                if (elapsed >= 0) {
                    resp.W = elapsed;
                    resp.X = "e2e";
                }
            }
            if (errStr != null && errStr.length() > 0) {
                JSONObject detail = new JSONObject();
                // Long messages are cut to 128 characters, so a 300-character errStr keeps only
                // its first 128.
                detail.putOpt("err_str", errStr.length() > 128
                        ? errStr.substring(0, 128) : errStr);
                resp.ab = detail;
            }

            List<f> events = new ArrayList<>(2);
            events.add(start);
            events.add(resp);
            // Both events are buffered rather than sent directly, then d() queues a flush right
            // away.
            b(events, false);

            d();
        } catch (Throwable t) {
            Log.w(TAG, "buildAndEmitPayResp ex: " + t.getMessage());
        }
    }

    /**
     * 上报启动失败，有 prepayId 时同时通知 i。
     */
    public static void a(Context context, String stepName, String detail,
                         String errorType, String errorDetail) {
        // Passing true lets a non-empty prepayId also be reported through i.a.
        a(context, stepName, detail, errorType, errorDetail, true);
    }

    private static void a(Context context, String stepName, String detail,
                          String errorType, String errorDetail,
                          boolean sendPrepayId) {
        try {
            a session = aj.get();
            if (session == null) {
                return;
            }
            f ev = b(session);
            ev.R = "pay_launch";
            ev.S = stepName;
            ev.T = "fail";
            ev.Y = detail;
            ev.V = errorType;
            ev.U = errorDetail;
            // The duration is taken from the monotonic start, so it is unaffected by wall-clock
            // changes and is at least 0.
            ev.W = a(session);
            ev.X = "launch";
            // The event is buffered, preceded by the launch start event if this is the session's
            // first launch event.
            a(session, ev);

            d();

            // The i.a report is made only after the flush has been queued.
            if (sendPrepayId && session.prepayId != null
                    && session.prepayId.length() > 0) {
                i.a(context, session.prepayId, session.J);
            }
        } catch (Throwable t) {
            Log.w(TAG, "onLaunchFail ex: " + t.getMessage());
        } finally {
            // The finally block ends the session even after an exception, so later launch calls on
            // this thread report nothing until a new session opens.
            aj.remove();
        }
    }

    /**
     * 上报启动成功，耗时从会话开始算起。
     */
    public static void a(String step, String extra) {
        try {
            a session = aj.get();
            if (session == null) {
                return;
            }
            f ev = b(session);
            ev.R = "pay_launch";
            ev.S = step;
            ev.T = "success";
            ev.Y = extra;
            ev.W = a(session);
            ev.X = "launch";
            a(session, ev);

            d();
        } catch (Throwable t) {
            Log.w(TAG, "onLaunchSuccess ex: " + t.getMessage());
        } finally {
            // A success is terminal, so the session is removed whether or not reporting worked.
            aj.remove();
        }
    }

    /**
     * 上报启动失败，不通知 i。
     */
    public static void a(String step, String errorType, String errorDetail) {
        // This path passes a null context and false, so i.a is never called from here.
        a(null, step, null, errorType, errorDetail, false);
    }

    /**
     * 记录一个状态为 pass 的阶段点。
     */
    public static void d(String step) {
        // "pass" is not one of the statuses e(String) keeps, so these events carry T = "info".
        a(step, "pass", (JSONObject) null);
    }

    /**
     * 记录启动链路里的阶段点（不算终结）。
     */
    public static void a(String name, String status, JSONObject detail) {
        try {
            a session = aj.get();
            if (session == null) {
                return;
            }
            f event = b(session);
            event.R = "pay_launch";
            event.S = name;
            event.T = e(status);
            if (detail != null) {
                event.ab = detail;
            }
            // A step is buffered but not flushed, so it is sent with a later flush.
            a(session, event);
        } catch (Throwable t) {
            Log.w(TAG, "onStep ex: " + t.getMessage());
        }
    }

    /**
     * 手动清当前线程的支付会话。
     */
    public static void clear() {
        aj.remove();
    }

    private static void a(a session, f target) {
        List<f> events = new ArrayList<>(2);
        // For example, the first step call buffers [start, step], and each later call on the
        // session buffers only [step].
        if (!session.as) {
            session.as = true;
            f start = b(session);
            start.R = "pay_launch";
            start.S = "start";
            start.T = "start";
            events.add(start);
        }
        events.add(target);
        b(events, false);
    }

    private static long a(a session) {
        // A negative elapsed time is clamped to 0, so the duration is never below zero.
        long elapsed = SystemClock.elapsedRealtime() - session.ar;
        return elapsed >= 0 ? elapsed : 0;
    }

    private static void b(List<f> events, boolean forceSync) {
        com.tencent.mm.opensdk.a.a sink = c();
        // c() returns null when reporting is off, and an empty list is dropped before reaching the
        // sink.
        if (sink == null || events.isEmpty()) {
            return;
        }
        try {
            sink.a(events, forceSync);
        } catch (Throwable t) {
            Log.w(TAG, "emit ex: " + t.getMessage());
        }
    }

    private static com.tencent.mm.opensdk.a.a c() {
        if (!ac) {
            return null;
        }
        // The volatile field is read into a local so that the common path does only one read. The
        // second check, made under ae, keeps creation to a single b.
        com.tencent.mm.opensdk.a.a instance = ad;
        if (instance == null) {
            synchronized (ae) {
                instance = ad;
                if (instance == null) {
                    instance = new b();
                    ad = instance;
                }
            }
        }
        return instance;
    }

    private static void d() {
        com.tencent.mm.opensdk.a.a instance = c();
        if (instance == null) {
            return;
        }
        try {
            // Only the sink's own failure is caught here. The upload itself is queued for later.
            instance.flush();
        } catch (Throwable t) {
            Log.w(TAG, "flush ex: " + t.getMessage());
        }
    }

    private static f b(a session) {
        f event = new f();
        event.H = "android";
        event.I = "opensdk";
        event.J = session.J;
        event.appId = session.appId;
        event.prepayId = session.prepayId;
        event.partnerId = session.partnerId;
        event.Q = session.Q;
        event.P = System.currentTimeMillis();
        event.K = e();
        event.L = ai;
        // M and N come from their cached getters. L is ai, which stays null until b(Context) has
        // run with a non-null context.
        event.M = f();
        event.N = g();
        return event;
    }

    /**
     * 没有会话上下文时拼装事件用，所有信息都由入参传入。
     */
    private static f a(String appId, String payType,
                       String prepayId, String traceId) {
        // Unlike b(a), this leaves partnerId unset, so the caller must fill it in.
        f e = new f();
        e.H = "android";
        e.I = "opensdk";
        e.J = traceId;
        e.appId = appId;
        e.prepayId = prepayId;
        e.Q = payType;
        e.P = System.currentTimeMillis();
        e.K = e();
        e.L = ai;
        e.M = f();
        e.N = g();
        return e;
    }

    private static void b(Context context) {
        // A null context leaves ai null, so a later call that has a context tries again. Once set,
        // even to "", the lookup is not repeated.
        if (ai != null || context == null) {
            return;
        }
        String v = "";
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                // The lookup uses a fixed package name. If that package is missing it throws,
                // which is swallowed and leaves the version as "".
                PackageInfo info = pm.getPackageInfo("com.tencent.mm", 0);
                if (info != null && info.versionName != null) {
                    v = info.versionName;
                }
            }
        } catch (Throwable ignore) {
        }
        ai = v;
    }

    private static String e() {
        String version = af;
        if (version == null) {
            // The constant is computed on first use and then served from af.
            version = "android 6.8.40";
            af = version;
        }
        return version;
    }

    private static int g() {
        int value = ah;
        // 0 acts as the not-yet-read marker. A failure stores -1, so the read is not retried.
        if (value == 0) {
            try {
                value = Build.VERSION.SDK_INT;
            } catch (Throwable ignore) {
                value = -1;
            }
            ah = value;
        }
        return value;
    }

    private static String f() {
        String value = ag;
        // A failure caches "", so Build.VERSION.RELEASE is not read again.
        if (value == null) {
            try {
                value = Build.VERSION.RELEASE;
            } catch (Throwable ignore) {
                value = "";
            }
            ag = value;
        }
        return value;
    }

    private static String e(String value) {
        // Calling equals on the literal keeps a null status safe. Anything other than "fail" or
        // "degrade", such as "pass" or null, becomes "info".
        if ("fail".equals(value)) {
            return "fail";
        }
        if ("degrade".equals(value)) {
            return "degrade";
        }
        return "info";
    }

}
