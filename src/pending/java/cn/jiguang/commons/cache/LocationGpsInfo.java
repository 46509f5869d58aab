/*
 * Holds one location fix in public fields, with a toString that lists every field and quotes tag
 * and provider.
 */
package cn.jiguang.commons.cache;

import androidx.camera.core.impl.ou30070u30078ou3007;

public class LocationGpsInfo {
    public long time;
    public long fetchTime;
    public String tag;
    public double latitude;
    public double longitude;
    public double altitude;
    public double bearing;
    public double accuracy;
    public double speed;
    public String provider;
    /**
     * Appears as isFromMockProvider in toString.
     */
    public boolean fromMockProvider;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("JLocationGpsInfo{");
        sb.append("time=").append(this.time);
        sb.append(", fetchTime=").append(this.fetchTime);
        sb.append(", tag='").append(this.tag).append('\'');
        sb.append(", latitude=").append(this.latitude);
        sb.append(", longitude=").append(this.longitude);
        sb.append(", altitude=").append(this.altitude);
        sb.append(", bearing=").append(this.bearing);
        sb.append(", accuracy=").append(this.accuracy);
        sb.append(", speed=").append(this.speed);
        sb.append(", provider='").append(this.provider).append('\'');
        sb.append(", isFromMockProvider=");
        return ou30070u30078ou3007.ILil(sb, this.fromMockProvider, '}');
    }
}
