/*
 * Reports a page-view event listing the enabled product IDs, the timestamps of launches and
 * returns, and the event-rule switches, with a file-backed backlog for sends that fail. start runs
 * once: it records product IDs from the configured components, registers for lifecycle callbacks
 * and requests settings. Each settings result triggers a report of the stored timestamps plus the
 * new one; success deletes the backlog file, and failure appends the new timestamp to it. The
 * executor, settings controller, report client and startup time are read by these callbacks, so
 * their setters belong before start.
 */
package com.aliyun.emas.apm;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.aliyun.emas.apm.lifecycle.AppLifecycleSubject;
import com.aliyun.emas.apm.lifecycle.LifecycleObserver;
import com.aliyun.emas.apm.report.ReportData;
import com.aliyun.emas.apm.report.Sdk;
import com.aliyun.emas.apm.settings.EventRule;
import com.aliyun.emas.apm.settings.Settings;
import com.aliyun.emas.apm.settings.SettingsController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.tasks.OnSuccessListener;
import app.tasks.DetachEvent;

public class PageViewReporter implements LifecycleObserver {
    private Context context;
    private Executor executor;
    private Set components;
    /**
     * elapsedRealtime at the last move to background. It stays 0 until the first one, which keeps
     * onForeground from fetching before any background transition.
     */
    private long lastBackgroundTime = 0L;
    private final AtomicBoolean started = new AtomicBoolean(false);
    private ApmReporter reportClient;
    private StartupTime startupTime;
    private SettingsController settingsController;

    private void fetchSettings(Long timestamp) {
        // Nothing is sent when no component supplied a product ID or no settings controller is
        // set. A null timestamp means only the stored timestamps are reported.
        if (components.isEmpty()) return;
        if (settingsController == null) return;

        settingsController.getSettingsTask().addOnSuccessListener(executor,
                (OnSuccessListener<Settings>) settings -> onSettingsLoaded(timestamp, settings));

    }

    public void start(ApmOptions options) {
        // compareAndSet turns later calls into no-ops, so the observer and product IDs are
        // registered once.
        if (started.compareAndSet(false, true)) {
            context = options.getApplication().getApplicationContext();
            AppLifecycleSubject.getInstance().addObserver(this);

            this.components = new HashSet();
            List components = options.getComponents();
            if (!components.isEmpty()) {
                for (Class clazz : (List<Class>) components) {
                    try {
                        // Each component is instantiated through its no-argument constructor only
                        // to read its product ID. A failure is logged and that component skipped,
                        // and the set drops empty and repeated IDs.
                        BaseComponent component = (BaseComponent) clazz.getDeclaredConstructor().newInstance();
                        final String pid = component.getProductId();
                        if (!TextUtils.isEmpty(pid)) {
                            this.components.add(pid);
                        }
                    } catch (Throwable t) {
                        Log.e("Apm", "fail to get product id", t);
                    }

                }
            }

            fetchSettings(new Date().getTime());
        }
    }

    @Override
    public void onBackground(Activity activity) {
        if (!started.get()) return;

        lastBackgroundTime = SystemClock.elapsedRealtime();
        // A background transition reports only the backlog and adds no new timestamp.
        fetchSettings(null);
    }

    @Override
    public void onForeground(Activity activity) {
        if (!started.get()) return;

        if (lastBackgroundTime != 0) {
            // Refetches only after at least 30 s away, measured on elapsedRealtime. Going to
            // background at 100000 ms and returning at 125000 ms gives 25000 ms, so nothing is
            // fetched.
            if (SystemClock.elapsedRealtime() - lastBackgroundTime >= 30 * 1000) {
                fetchSettings(new Date().getTime());
            }
        }
    }

    private void saveTimestamps(List<Long> timestamps) {
        ObjectOutputStream out;
        // Opening the file in private mode creates or truncates it before the checks below. A null
        // or empty list then deletes it, which is how a successful report clears the backlog. Any
        // I/O error is swallowed.
        try (FileOutputStream fos = context.openFileOutput("emas-apm.adt", Context.MODE_PRIVATE)) {
            out = new ObjectOutputStream(fos);

            try {
                if (timestamps == null || timestamps.isEmpty()) {
                    final File file = new File(context.getFilesDir().getPath() + "/emas-apm.adt");
                    if (file.exists()) {
                        file.delete();
                    }
                } else {
                    // Stored as one serialized Long[] so loadTimestamps can read it back with a
                    // single readObject.
                    final Long[] longs = new Long[timestamps.size()];
                    timestamps.toArray(longs);
                    out.writeObject(longs);
                    out.flush();
                }
            } finally {
                out.close();
            }

        } catch (Throwable e) {
            // pass
        }
    }

    public void setSettingsController(SettingsController settingsController) {
        this.settingsController = settingsController;
    }

    public void setReportClient(ApmReporter reportClient) {
        this.reportClient = reportClient;
    }

    public void setStartupTime(StartupTime startupTime) {
        this.startupTime = startupTime;
    }

    public void setExecutor(Executor executor) {
        this.executor = executor;
    }

    private void onSettingsLoaded(Long timestamp, Settings settings) {
        List timestamps = loadTimestampsWith(timestamp);
        // With nothing stored and no new timestamp there is nothing to report.
        if (timestamps.isEmpty()) return;
        reportStartup(timestamps, timestamp);
    }

    private void reportStartup(List timestamps, Long timestamp) {
        JSONObject payload = null;
        try {
            payload = buildPayload(timestamps);
        } catch (JSONException e) {
            // pass
        }

        if (payload != null) {
            final ApmReporter reportClient = this.reportClient;
            final ReportData reportData = new ReportData("pv", System.currentTimeMillis(),
                    startupTime.getEpochMillis(), payload,
                    new Sdk("1.7.0", "apm"), null, 1,
                    null, null, null,
                    null, false);
            reportClient.report(reportData).addOnCompleteListener(executor, t -> {
                onReportResult(timestamp, t);
            });
        } else {
            // If the payload cannot be built, the new timestamp is kept for the next attempt.
            if (timestamp != null && timestamp > 0) {
                saveTimestamp(timestamp);
            }
        }
    }

    private void onReportResult(Long timestamp, DetachEvent task) {
        // Success needs both the task to succeed and the returned ReportData to report success;
        // the backlog file, whose contents were part of this send, is then deleted. Otherwise the
        // stored timestamps stay and the new one is appended.
        if (task.isSuccessful() && ((ReportData) task.getResult()).getSuccess()) {
            saveTimestamps(null);
        } else {
            if (timestamp != null && timestamp > 0) {
                saveTimestamp(timestamp);
            }
        }
    }

    private JSONObject buildPayload(List timestamps) throws JSONException {
        // Produces, for example,
        // {"components":["a"],"timestamps":[t1,t2],"configs":{"rule":true}}; configs is left out
        // when no settings controller is set.
        final JSONObject rp = new JSONObject();
        final JSONArray jComponents = new JSONArray();
        for (String component : (Set<String>) components) {
            if (!TextUtils.isEmpty(component)) {
                jComponents.put(component);
            }
        }
        rp.put("components", jComponents);


        final JSONArray jTimestamps = new JSONArray();
        for (Long ts : (List<Long>) timestamps) {
            jTimestamps.put(ts);
        }
        rp.put("timestamps", jTimestamps);

        if (settingsController != null) {
            JSONObject configs = new JSONObject();
            for (String k : settingsController.getEventRules().keySet()) {
                EventRule eventRule = (EventRule) settingsController.getEventRules().get(k);
                if (eventRule != null) {
                    configs.put(k, eventRule.isEnable());
                }
            }
            rp.put("configs", configs);
        }
        return rp;
    }

    private List loadTimestampsWith(Long timestamp) {
        List timestamps = loadTimestamps();
        if (timestamp != null && timestamp > 0) {
            timestamps.add(timestamp);
        }
        return timestamps;
    }

    private void saveTimestamp(long timestamp) {
        final List timestamps = loadTimestamps();
        // Keeps at most 600 entries by dropping the oldest before appending.
        if (timestamps.size() >= 600) {
            timestamps.remove(0);
        }
        timestamps.add(timestamp);
        saveTimestamps(timestamps);
    }

    private List loadTimestamps() {
        final List timestamps = new ArrayList();

        try (FileInputStream fis = context.openFileInput("emas-apm.adt")) {
            ObjectInputStream in;
            // Constructing the stream reads its header, so an empty or unreadable file returns an
            // empty list here.
            try {
                in = new ObjectInputStream(fis);
            } catch (Throwable t) {
                return timestamps;
            }

            try {
                // available() is checked after the header has been read; a result of 0, or more
                // than 40960 bytes, is treated as no data.
                int size = 0;
                try {
                    size = fis.available();
                } catch (Throwable t) {
                    // pass
                }

                if (size == 0 || size > 1024 * 40) { // empty or larger than 40 KB
                    return timestamps;
                }

                // A read or cast failure falls to the outer catch, which returns the list as built
                // so far, normally empty.
                final Long[] longs = (Long[]) in.readObject();
                if (longs != null && longs.length > 0) {
                    timestamps.addAll(Arrays.asList(longs));
                }
            } finally {
                in.close();
            }
        } catch (Throwable e) {
            // pass
        }
        return timestamps;
    }
}
