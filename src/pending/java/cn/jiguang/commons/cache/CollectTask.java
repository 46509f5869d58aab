/*
 * Serves as the base for tag-named collection tasks. Subclasses supply the tag and the enable
 * switch. The schedule methods wrap the task in a CollectRunnable and hand it to TaskExecutor on
 * the given queue, either at once or after a delay from FrequencyController. Static helpers keep
 * per-tag timestamps in SpStore under tag + "_blt" for the last biz time and tag + "_rlt" for the
 * last report time.
 */
package cn.jiguang.commons.cache;

import androidx.activity.result.u3007o0u3007o0;
import androidx.compose.animation.O8u3007oO8u300788;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public abstract class CollectTask {

    public abstract String getTag();

    /**
     * Empty hook that subclasses may override.
     */
    public void onCollectData(boolean success, JSONObject data) {
    }

    public abstract void setCollectEnabled(boolean enabled);

    private CollectRunnable newCollectTask(String key, boolean isReport, JSONObject extra) {
        return new CollectRunnable(this, key, extra, isReport);
    }

    /**
     * Returns 0 when nothing was recorded or the read throws.
     */
    public static long getLastBizTime(String tag) {
        long value = 0;
        try {
            SpStore sp = SpStore.getInstance();
            String key = tag + "_blt";
            value = sp.getLong(key, 0L);
        } catch (Throwable e) {
            O8u3007oO8u300788.Ilil(e, new StringBuilder("get last biz time failed: "), "JCommon");
        }
        return value;
    }

    /**
     * Passes isReport false with no extra. scheduleCollectWithExtra and scheduleReport both pass
     * isReport true.
     */
    public final void scheduleCollect(TaskQueue queue) {
        scheduleCollectInternal(queue, false, null);
    }

    public final void scheduleCollectWithExtra(TaskQueue queue, JSONObject extra) {
        scheduleCollectInternal(queue, true, extra);
    }

    /**
     * The tag from getTag serves both as the runnable's key and as the FrequencyController lookup
     * key.
     */
    private void scheduleCollectInternal(TaskQueue queue, boolean isReport, JSONObject extra) {
        try {
            String key = getTag();
            CollectRunnable task = newCollectTask(key, isReport, extra);
            scheduleTask(key, queue, task);
        } catch (Throwable e) {
            O8u3007oO8u300788.Ilil(e, new StringBuilder("schedule collect failed, err:"), "JCommon");
        }
    }

    public final void scheduleReport(TaskQueue queue) {
        scheduleCollectInternal(queue, true, null);
    }

    /**
     * Overwrites the stored value with the current wall-clock time in milliseconds. getLastBizTime
     * reads it back.
     */
    public static void recordBizTime(String tag) {
        try {
            long now = System.currentTimeMillis();
            SpStore sp = SpStore.getInstance();
            String key = tag + "_blt";
            sp.putLong(key, now);
        } catch (Throwable e) {
            O8u3007oO8u300788.Ilil(e, new StringBuilder("record biz time failed: "), "JCommon");
        }
    }

    /**
     * Returns 0 when no report time was set or the read throws.
     */
    public static long getLastReportTime(String tag) {
        long value = 0;
        try {
            SpStore sp = SpStore.getInstance();
            String key = tag + "_rlt";
            value = sp.getLong(key, 0L);
        } catch (Throwable e) {
            O8u3007oO8u300788.Ilil(e, new StringBuilder("get last report time failed: "), "JCommon");
        }
        return value;
    }

    public static void setLastReportTime(String tag) {
        try {
            long now = System.currentTimeMillis();
            SpStore sp = SpStore.getInstance();
            String key = tag + "_rlt";
            sp.putLong(key, now);
        } catch (Throwable e) {
            O8u3007oO8u300788.Ilil(e, new StringBuilder("set last report time failed: "), "JCommon");
        }
    }

    // Runs the task right away, or after the delay computed for this tag.
    private void scheduleTask(String tag, TaskQueue queue, Runnable task) {
        try {
            int frequency = FrequencyController.getInstance().getFrequency(tag);
            long interval = FrequencyController.getInstance().getInterval(tag);
            long delay = FrequencyController.getInstance().computeDelay(tag, frequency, interval);
            // A delay of zero or less submits the task directly. A positive delay wraps it in
            // DelayedTaskRunnable, which is given the target queue, and schedules that wrapper in
            // milliseconds.
            if (delay > 0) {
                DelayedTaskRunnable delayed = new DelayedTaskRunnable(this, task, queue);
                TaskExecutor.getInstance().schedule(delayed, delay, TimeUnit.MILLISECONDS);
            } else {
                TaskExecutor.getInstance().submit(task, queue);
            }
        } catch (Throwable e) {
            O8u3007oO8u300788.Ilil(e, u3007o0u3007o0.I1I("schedule task failed, tag:", tag, ", err:"), "JCommon");
        }
    }
}
