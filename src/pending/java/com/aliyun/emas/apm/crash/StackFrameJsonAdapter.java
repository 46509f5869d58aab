/*
 * ObjectParser that delegates to CrashReportJsonParser.parseStackFrame and returns its result
 * typed as Object.
 */
package com.aliyun.emas.apm.crash;

import android.util.JsonReader;

import java.io.IOException;

public final class StackFrameJsonAdapter implements CrashReportJsonParser.ObjectParser {
    @Override
    public final Object parse(JsonReader jsonReader) throws IOException {
        return CrashReportJsonParser.parseStackFrame(jsonReader);
    }
}
