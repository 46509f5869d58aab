/*
 * Writes messages to logcat at the priority matching their level, splitting text longer than 4000
 * characters into consecutive entries with the same tag and level.
 */
package app.logger;

import android.util.Log;

import com.alibaba.sdk.android.logger.LogLevel;

import sinks.LogSink;

/** The logger sink that writes message to logcat. */
public final class AndroidLogSink implements LogSink {
  @Override
  public final void write(LogLevel level, String tag, String message) {
    String remainder = null;
    if (message.length() > 4000) { // Long messages are written in chunks of 4000 characters.
      remainder = message.substring(4000);
      message = message.substring(0, 4000);
    }
    switch (level) {
      case DEBUG:
        Log.d(tag, message);
        break;
      case INFO:
        Log.i(tag, message);
        break;
      case WARN:
        Log.w(tag, message);
        break;
      case ERROR:
        Log.e(tag, message);
        break;
      // Other levels reach no logcat call.
      default:
        break;
    }
    // Recursion writes the rest, so 9000 characters become entries of 4000, 4000 and 1000.
    if (remainder != null) {
      write(level, tag, remainder);
    }
  }
}
