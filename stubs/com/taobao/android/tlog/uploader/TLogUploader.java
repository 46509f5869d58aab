// Stand-in for Taobao TLog (the APM adapter's file log) (com.taobao.android.tlog.uploader.TLogUploader): uploads log files. Remote log is not rebuilt.
package com.taobao.android.tlog.uploader;

public class TLogUploader {
}
