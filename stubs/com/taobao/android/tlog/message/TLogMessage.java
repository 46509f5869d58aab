// Stand-in for Taobao TLog (the APM adapter's file log) (com.taobao.android.tlog.message.TLogMessage): receives server commands. Remote log is not rebuilt.
package com.taobao.android.tlog.message;

public class TLogMessage {
}
