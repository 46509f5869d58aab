/*
 * ObjectParser that delegates to CrashReportJsonParser.parseMetadata and returns its result typed
 * as Object.
 */
package com.aliyun.emas.apm.crash;

import android.util.JsonReader;

import java.io.IOException;

public final class MetadataJsonAdapter implements CrashReportJsonParser.ObjectParser {
    @Override
    public final Object parse(JsonReader jsonReader) throws IOException {
        return CrashReportJsonParser.parseMetadata(jsonReader);
    }
}
