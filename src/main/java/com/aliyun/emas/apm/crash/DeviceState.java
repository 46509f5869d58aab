/*
 * Immutable snapshot of device conditions at one moment. Every field is public and final and is
 * set once in a constructor; screen dimensions and three boolean status flags are grouped into
 * nested value types. Nothing is validated, so the timestamp base, the scale of battery and memory
 * values and the meaning of thermal levels depend entirely on whoever builds the snapshot.
 */
package com.aliyun.emas.apm.crash;

public class DeviceState {

    public final long timestamp;
    public final ScreenSize size;
    public final DeviceFlags flags;
    public final int processCount;
    public final int threadCount;
    public final double batteryLevel;
    public final double memoryUsage;
    public final int thermalState;

    /**
     * Stores each argument as given; size and flags are not checked, so a caller can pass null and
     * readers must allow for it.
     */
    public DeviceState(final long timestamp,
                       final ScreenSize size,
                       final DeviceFlags flags,
                       final int processCount,
                       final int threadCount,
                       final double batteryLevel,
                       final double memoryUsage,
                       final int thermalState) {
        this.timestamp = timestamp;
        this.size = size;
        this.flags = flags;
        this.processCount = processCount;
        this.threadCount = threadCount;
        this.batteryLevel = batteryLevel;
        this.memoryUsage = memoryUsage;
        this.thermalState = thermalState;
    }

    /**
     * Bundles the three booleans so they travel into DeviceState as a single constructor argument.
     */
    public static class DeviceFlags {
        /**
         * Whether the device is currently charging.
         */
        public final boolean isCharging;
        /**
         * Whether the device is currently connected (to a charger).
         */
        public final boolean isConnected;
        /**
         * Whether the application is in the foreground.
         */
        public final boolean isForeground;


        public DeviceFlags(final boolean isCharging,
                           final boolean isConnected,
                           boolean isForeground) {
            this.isCharging = isCharging;
            this.isConnected = isConnected;
            this.isForeground = isForeground;
        }
    }


    /**
     * Plain width and height pair with no bounds check; units are whatever the caller supplies.
     */
    public static class ScreenSize {
        public final int width;
        public final int height;
        public ScreenSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
