// Stand-in for AliHA's Plugin (com.alibaba.ha.adapter): the names of the high-availability plugins.
package com.alibaba.ha.adapter;

public enum Plugin {
    crashreporter,
    ut,
    tlog,
    apm,
    networkmonitor,
    olympic,
    watch
}
