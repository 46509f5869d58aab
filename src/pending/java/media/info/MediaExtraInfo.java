/*
 * Mutable holder for a media item's thumbnail string, pixel width and height, duration and
 * orientation, with plain getters and setters and a debug string.
 */
package media.info;

import androidx.camera.camera2.internal.u3007o0u3007o0;

public final class MediaExtraInfo {
    public int height;

    public String videoThumbnail;
    public String orientation;
    public long duration;
    public int width;

    public final long getDuration() {
        return this.duration;
    }

    public final int getHeight() {
        return this.height;
    }

    public final String getOrientation() {
        return this.orientation;
    }

    public final String getVideoThumbnail() {
        return this.videoThumbnail;
    }

    public final int getWidth() {
        return this.width;
    }

    public final void setDuration(long j) {
        this.duration = j;
    }

    public final void setHeight(int i) {
        this.height = i;
    }

    public final void setOrientation(String str) {
        this.orientation = str;
    }

    public final void setVideoThumbnail(String str) {
        this.videoThumbnail = str;
    }

    public final void setWidth(int i) {
        this.width = i;
    }

    /**
     * Appends thumbnail, width, height and duration in that order, and StringBuilder prints null
     * strings as "null". The builder, the orientation and the closing "'}" then go to
     * u3007o0u3007o0.ILil, and its result is returned.
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("MediaExtraInfo{videoThumbnail='");
        sb.append(this.videoThumbnail);
        sb.append("', width=");
        sb.append(this.width);
        sb.append(", height=");
        sb.append(this.height);
        sb.append(", duration=");
        sb.append(this.duration);
        sb.append(", orientation='");
        return u3007o0u3007o0.ILil(sb, this.orientation, "'}");
    }
}
