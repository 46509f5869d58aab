// Stand-in for Taobao TLog (the APM adapter's file log) (com.taobao.tao.log.monitor.DefaultTLogMonitorImpl): TLog's own monitor.
package com.taobao.tao.log.monitor;

public class DefaultTLogMonitorImpl {
}
