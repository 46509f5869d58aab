/*
 * ObjectParser that delegates to CrashReportJsonParser.parseBinaryImage and returns its result
 * typed as Object.
 */
package com.aliyun.emas.apm.crash;

import android.util.JsonReader;

import java.io.IOException;

public final class BinaryImageJsonAdapter implements CrashReportJsonParser.ObjectParser {
    @Override
    public final Object parse(JsonReader jsonReader) throws IOException {
        return CrashReportJsonParser.parseBinaryImage(jsonReader);
    }
}
