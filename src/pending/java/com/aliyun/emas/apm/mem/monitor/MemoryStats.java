/*
 * Keeps the last two samples of the Java heap figures from Runtime. Each sample call shifts
 * current into previous and records max, total and free memory as a new MemorySnapshot. Both
 * fields are null before the first sample, and previous stays null until the second.
 */
package com.aliyun.emas.apm.mem.monitor;

/**
 * 收集java 层内存
 */
public class MemoryStats {

    private MemorySnapshot previous;

    private MemorySnapshot current;

    public static MemoryStats getInstance(){
        return SingletonHolder.getInstance();
    }

    public MemorySnapshot getCurrent(){
        return this.current;
    }

    public MemorySnapshot getPrevious(){
        return this.previous;
    }

    public void sample(){
        previous = current;
        current = new MemorySnapshot(
                Runtime.getRuntime().maxMemory(),
                Runtime.getRuntime().totalMemory(),
                Runtime.getRuntime().freeMemory()
        );
    }

    private MemoryStats(){

    }

    public static abstract class SingletonHolder{
        private static final MemoryStats instance =new MemoryStats();

        public static MemoryStats getInstance(){
            return instance;
        }
    }


}
