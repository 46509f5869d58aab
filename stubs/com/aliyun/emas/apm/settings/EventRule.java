// Stand-in for part of Aliyun EMAS APM that the bundled APM sources use but do not hold
// (com.aliyun.emas.apm.settings.EventRule): whether an event kind is collected, and at what rate.
package com.aliyun.emas.apm.settings;

public class EventRule {
    private String eventId;
    private boolean enable;
    private double sampleRate = 1.0;
    private double globalSampleRate = 1.0;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /** The event's own rate times the global rate, from 0 to 1. */
    public double getSampleRate() {
        return sampleRate * globalSampleRate;
    }

    public void setSampleRate(double sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setGlobalSampleRate(double globalSampleRate) {
        this.globalSampleRate = globalSampleRate;
    }
}
