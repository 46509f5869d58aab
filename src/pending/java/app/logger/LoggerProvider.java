package app.logger;

import logging.LoggerFactory;
import source.LogSource;

/** Logger factory backed by a log source. */
public final class LoggerProvider implements LoggerFactory {

  /** Args is empty */
  public static final String[] EMPTY_ARGS = {"[]"};

  /** Log source */
  public final LogSource logger;

  public LoggerProvider(LogSource logger) {
    this.logger = logger;
  }
}
