/*
 * Filter that forwards a log call to the logger only when the dispatcher's main sink or any of its
 * extra sinks accepts the level, judged by the dispatcher's isLoggable; rejected calls are
 * dropped.
 */
package app.logger;

import com.alibaba.sdk.android.logger.LogLevel;

import java.util.Iterator;

import logging.LogFilter;
import logging.Logger;
import sinks.LogSink;

/** A filtered logger. */
public final class FilteredLogger implements LogFilter {

  public final LogDispatcher dispatcher;

  public FilteredLogger(LogDispatcher dispatcher) {
    this.dispatcher = dispatcher;
  }

  @Override
  public final void log(Logger logger, int type, LogLevel level, String tag, Object[] msgs) {
    // The extra sinks are scanned only when the main sink rejects the level.
    boolean loggable = dispatcher.isLoggable(dispatcher.sink, level);
    if (!loggable) {
      // Forward when any of the additional sinks accepts the level.
      try {
        Iterator<LogSink> iterator = dispatcher.sinks.iterator();
        while (iterator.hasNext()) {
          if (dispatcher.isLoggable(iterator.next(), level)) {
            loggable = true;
            break;
          }
        }
      } catch (Throwable ignored) {
        // An exception during the scan drops the call.
        loggable = false;
      }
    }
    if (loggable) {
      logger.log(type, level, tag, msgs);
    }
  }
}
