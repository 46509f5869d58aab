/*
 * Holds one shared FdCount built from the number of entries listed under /proc/self/fd. refresh
 * replaces it, and getFdCount returns the last result, which is null until refresh has run once.
 */
package com.aliyun.emas.apm.mem.monitor;

import java.io.File;

/**
 * fd计数收集
 */
public class FdStats {

    private FdCount fdCount;

    public static FdStats getInstance(){
        return SingletonHolder.getInstance();
    }

    public FdCount getFdCount(){
        return this.fdCount;
    }

    public void refresh(){
        String procDir = "/proc/self/fd";
        File fdDir = new File(procDir);
        File[] fds = fdDir.listFiles();
        // listFiles returns null when the directory can't be listed, so the count becomes 0
        // instead of failing.
        if(fds == null){
            fdCount = new FdCount(0);
        }else {
            fdCount = new FdCount(fds.length);
        }
    }

    private FdStats(){

    }

    public static abstract class SingletonHolder{
        private static final FdStats instance = new FdStats();

        public static FdStats getInstance(){
            return instance;
        }
    }
}
