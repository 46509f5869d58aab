/*
 * ObjectParser that delegates to CrashReportJsonParser.parseThread and returns its result typed as
 * Object.
 */
package com.aliyun.emas.apm.crash;

import android.util.JsonReader;

import java.io.IOException;

public final class ThreadJsonAdapter implements CrashReportJsonParser.ObjectParser {
    @Override
    public final Object parse(JsonReader jsonReader) throws IOException {
        return CrashReportJsonParser.parseThread(jsonReader);
    }
}
