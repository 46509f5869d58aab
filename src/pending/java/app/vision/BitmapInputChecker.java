package app.vision;

import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.Preconditions;

import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import image.InputImage;

/** Checks whether frames seem to be passed as a bitmap. */
public final class BitmapInputChecker {

  public static final com.google.android.gms.common.internal.GmsLogger LOGGER =
      new com.google.android.gms.common.internal.GmsLogger("StreamingFormatChecker", "");

  /**
   * Five Bitmap frames within five seconds, roughly one per second or faster, count as a stream.
   */
  private static final int TIMESTAMP_QUEUE_SIZE = 5;

  /** Stores frame timestamps used to calculate the frame rate. */
  public final LinkedList<Long> timestamps = new LinkedList<>();

  /** Stores the last timestamp when a warning was logged. */
  public long lastWarningTime = -1;

  public final void checkFrame(@NonNull InputImage frame) {
    // We only care about InputImage objects given as a Bitmap (format -1).
    if (frame.getFormat() != -1) {
      return;
    }
    long currentTimestamp = SystemClock.elapsedRealtime();
    // The list keeps only the newest five timestamps, oldest first.
    timestamps.add(currentTimestamp);
    if (timestamps.size() > TIMESTAMP_QUEUE_SIZE) {
      timestamps.removeFirst();
    }
    if (timestamps.size() == TIMESTAMP_QUEUE_SIZE) {
      Long firstTimestamp = timestamps.peekFirst();
      Preconditions.checkNotNull(firstTimestamp);
      // Warns when five frames span under 5000 ms, and at most once every five seconds after the
      // first warning; -1 means no warning has been logged yet.
      if (currentTimestamp - firstTimestamp < 5000L
          && (lastWarningTime == -1
              || currentTimestamp - lastWarningTime
                  >= TimeUnit.SECONDS.toMillis(5L))) {
        lastWarningTime = currentTimestamp;
        // 5 matches the android.util.Log WARN priority.
        if (LOGGER.canLog(5)) {
          Log.w(
              "StreamingFormatChecker",
              LOGGER.I1I(
                  "ML Kit has detected that you seem to pass camera frames to the detector as a Bitmap"
                      + " object. This is inefficient. Please use YUV_420_888 format for camera2 API"
                      + " or NV21 format for (legacy) camera API and directly pass down the byte"
                      + " array to ML Kit."));
        }
      }
    }
  }
}
