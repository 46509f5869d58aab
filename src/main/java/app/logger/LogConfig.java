package app.logger;

import com.alibaba.sdk.android.logger.LogLevel;

/** Log config */
public final class LogConfig {

  /** Whether log is enabled */
  public final boolean enabled;

  /** Log level */
  public LogLevel level;

  public LogConfig() {
    // Logging is always on; only the level threshold below filters.
    enabled = true;
    level = DEFAULT_LEVEL;
  }

  /**
   * WARN by default, so DEBUG and INFO are dropped unless the level is lowered.
   */
  public static final LogLevel DEFAULT_LEVEL = LogLevel.WARN;
}
