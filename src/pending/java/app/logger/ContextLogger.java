/*
 * Pairs a fixed tag with a logger so debug and warning calls need only the message; each call
 * passes type -1 and wraps its arguments in an Object array.
 */
package app.logger;

import com.alibaba.sdk.android.logger.LogLevel;

import logging.Logger;

/** Contextual logger. */
public final class ContextLogger {
  public final String tag;
  public final Logger logger;

  public ContextLogger(String tag, Logger logger) {
    this.tag = tag;
    this.logger = logger;
  }

  public final void debug(String message) {
    logger.log(-1, LogLevel.DEBUG, tag, new Object[] {message});
  }

  public final void warn(String message, Throwable throwable) {
    logger.log(-1, LogLevel.WARN, tag, new Object[] {message, throwable});
  }
}
