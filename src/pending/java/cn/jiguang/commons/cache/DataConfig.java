/*
 * Holds the per-id settings for collection timing, reporting, background state and cache expiry.
 * It has plain getters and setters and two renderings: toJson, which uses short keys, and a
 * readable toString.
 */
package cn.jiguang.commons.cache;

import androidx.activity.O8u3007oO8u300788;

import org.json.JSONException;
import org.json.JSONObject;

public final class DataConfig {

    public final long getCoolStartCollectDelay() { return coolStartCollectDelay; }

    /**
     * collectCount is stored as an int and widened to long here.
     */
    public final long getCollectCount() { return (long) collectCount; }

    public final int getId() { return id; }

    public final long getReportInterval() { return reportInterval; }

    public final long getRegisterProtectionTime() { return registerProtectionTime; }

    public final long getCollectInterval() { return collectInterval; }

    public final int getBackgroundState() { return backgroundState; }

    public final int getMethodFreq() { return methodFreq; }

    /**
     * CacheManager uses this value only when it is zero or more. A negative value makes it fall
     * back to its default expiry.
     */
    public final long getExpiredTime() {
        return this.expiredTime;
    }

    private int id;
    private long coolStartCollectDelay;
    private long reportDelay;
    private long collectInterval;
    private long reportInterval;
    private int backgroundState;
    private int methodFreq;
    private long registerProtectionTime;
    private long expiredTime;
    private int collectCount;

    /**
     * Key mapping: ci is id, sc is coolStartCollectDelay, sr is reportDelay, bc is
     * collectInterval, br is reportInterval, bg is backgroundState, md is methodFreq, rp is
     * registerProtectionTime, de is expiredTime and scc is collectCount. Returns null if put
     * throws JSONException.
     */
    public final JSONObject toJson() {
        try {
            return new JSONObject()
                    .put("ci", this.id)
                    .put("sc", this.coolStartCollectDelay)
                    .put("sr", this.reportDelay)
                    .put("bc", this.collectInterval)
                    .put("br", this.reportInterval)
                    .put("bg", this.backgroundState)
                    .put("md", this.methodFreq)
                    .put("rp", this.registerProtectionTime)
                    .put("de", this.expiredTime)
                    .put("scc", this.collectCount);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public final String toString() {
        // Lists every field, including reportDelay, which has no getter.
        StringBuilder sb = new StringBuilder("JDataConfig{");
        sb.append("id=").append(id);
        sb.append(", coolStartCollectDelay=").append(coolStartCollectDelay);
        sb.append(", reportDelay=").append(reportDelay);
        sb.append(", collectInterval=").append(collectInterval);
        sb.append(", reportInterval=").append(reportInterval);
        sb.append(", backgroundState=").append(backgroundState);
        sb.append(", methodFreq=").append(methodFreq);
        sb.append(", registerProtectionTime=").append(registerProtectionTime);
        sb.append(", expiredTime=").append(expiredTime);
        sb.append(", collectCount=");
        return O8u3007oO8u300788.I1I(sb, collectCount, '}');
    }

    /**
     * The int setters widen into the long fields, so values set this way stay within int range.
     * registerProtectionTime and expiredTime take a long directly.
     */
    public final void setCoolStartCollectDelay(int delay) { this.coolStartCollectDelay = (long) delay; }

    public final void setCollectCount(int count) { this.collectCount = count; }

    public final void setReportInterval(int interval) { this.reportInterval = (long) interval; }

    public final void setReportDelay(int delay) { this.reportDelay = (long) delay; }

    public final void setId(int id) { this.id = id; }

    public final void setCollectInterval(int interval) { this.collectInterval = (long) interval; }

    public final void setBackgroundState(int state) { this.backgroundState = state; }

    public final void setMethodFreq(int freq) { this.methodFreq = freq; }

    public final void setRegisterProtectionTime(long time) { this.registerProtectionTime = time; }

    public final void setExpiredTime(long time) {
        this.expiredTime = time;
    }
}
