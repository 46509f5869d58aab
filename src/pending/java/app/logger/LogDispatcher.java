package app.logger;

import com.alibaba.sdk.android.logger.LogLevel;

import java.util.ArrayList;

import sinks.LogSink;
import sinks.ToggleableSink;

/** Log dispatcher. */
public final class LogDispatcher implements LogSink {

  /** Default sink shared by all {@link LogDispatcher} instances. */
  public static final AndroidLogSink DEFAULT_SINK = new AndroidLogSink();

  /** Log destination sink */
  public LogSink sink;

  /** Log config */
  public final LogConfig config;

  /** Set of sinks to dispatch log to */
  public final ArrayList<LogSink> sinks;

  public LogDispatcher(LogConfig config) {
    this.sinks = new ArrayList<>();
    this.sink = DEFAULT_SINK;
    this.config = config;
  }

  /**
   * Checks if the sink is loggable for the log level.
   *
   * @param logSink - the sink to be checked
   * @param level - the log level
   */
  public final boolean isLoggable(LogSink logSink, LogLevel level) {
    // A toggleable sink decides by its own flags and ignores the level; if those calls throw, the
    // method falls through to false.
    if (logSink != null && logSink instanceof ToggleableSink) {
      try {
        return (((ToggleableSink) logSink).isEnabled())
            && ((ToggleableSink) logSink).shouldLog();
      } catch (Throwable ignored) {
        /**ignored*/

      }
    } else {
      // Other sinks pass when the level's ordinal is at or above the configured level's, which
      // relies on the LogLevel enum being declared in ascending severity.
      return config.enabled && level.ordinal() >= config.level.ordinal();
    }

   return false;
  }

  @Override
  public final void write(LogLevel level, String tag, String message) {
    // Every sink write is wrapped so one failing sink never stops the others or reaches the
    // caller.
    if (isLoggable(sink, level)) {
      try {
        sink.write(level, tag, message);
      } catch (Throwable throwable) {
        /**ignored*/
      }
    }
    try {
      // The outer catch also covers the list being modified while it is iterated.
      for (LogSink logSink : sinks) {
        // Do not log if sink is not loggable.
        if (isLoggable(logSink, level)) {
          try {
            logSink.write(level, tag, message);
          } catch (Throwable throwable) {
            /**ignored*/
          }
        }
      }
    } catch (Throwable throwable) {
      /**ignored*/
    }
  }
}
