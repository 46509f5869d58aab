/*
 * Holds one Wi-Fi observation in public fields (time, SSID, state, signal level and MAC address),
 * and its toString quotes each string field.
 */
package cn.jiguang.commons.cache;

import androidx.camera.camera2.internal.u3007o0u3007o0;

public final class LocationWifiInfo {
    public long time;
    public String ssid;
    public String state;
    public int level;
    public String macAddress;

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("JLocationWifiInfo{");
        sb.append("time=").append(this.time);
        sb.append(", ssid='").append(this.ssid).append('\'');
        sb.append(", state='").append(this.state).append('\'');
        sb.append(", level=").append(this.level);
        sb.append(", macAddress='");
        return u3007o0u3007o0.ILil(sb, this.macAddress, "'}");
    }
}
