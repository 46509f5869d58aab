/*
 * Appends the file and line of the first stack frame outside the logger SDK package, e.g.
 * (Main.java:42), then passes the message to println with type, level and tag unchanged.
 */
package app.logger;

import androidx.camera.camera2.internal.ou3007ooou3007u3007u3007;

import com.alibaba.sdk.android.logger.LogLevel;

import logging.LogInterceptor;
import logging.Logger;

/** Appends the caller's source location to each message. */
public final class CallerLocationLogger implements LogInterceptor {

  @Override
  public final void log(Logger logger, int type, LogLevel level, String tag, String message) {
    StringBuilder msgBuilder = ou3007ooou3007u3007u3007.I丨iL(message);
    // Frame 0 of this fresh Throwable is this method itself, so the search starts at 1.
    StackTraceElement[] stackTrace = new Throwable().getStackTrace();
    // Stays empty if every frame is in the SDK.
    String callerLocation = "";
    // Skip frames that belong to the logger SDK itself.
    for (int i = 1; i < stackTrace.length; i++) {
      String callerClassName = stackTrace[i].getClassName();
      if (!callerClassName.startsWith("com.alibaba.sdk.android.logger")) {
        callerLocation = "(" + stackTrace[i].getFileName() + ":" + stackTrace[i].getLineNumber() + ")";
        break;
      }
    }
    msgBuilder.append(callerLocation);
    logger.println(type, level, tag, msgBuilder.toString());
  }
}
