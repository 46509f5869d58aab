/*
 * Runs submitted tasks on a single worker thread with a bounded queue of 500. When the worker and
 * its queue are both full, the rejection handler parks the task in an overflow list capped at 200
 * entries. A separate scheduler thread wakes every second and moves at most one parked task back
 * into the worker. The overflow list is the state the rejection handler and the drain task share,
 * and both lock on it.
 */
package com.aliyun.emas.apm.remote.log;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 描述：单线程执行任务；线程池拒绝的任务暂存到队列，每秒取出一个重新提交
 */
public class TaskQueueExecutor {
    /**
     * Created when the class loads, and the constructor starts the scheduler, so the one-second
     * drain timer runs from then on.
     */
    private static TaskQueueExecutor s_instance = new TaskQueueExecutor();
    private final ScheduledExecutorService scheduler;
    protected final ScheduledFuture drainFuture;
    private final ThreadPoolExecutor executor;
    private final Queue pendingTasks;
    private final Runnable drainTask;
    private final RejectedExecutionHandler rejectionHandler;

    private TaskQueueExecutor() {
        this.pendingTasks = new LinkedList();
        this.rejectionHandler = new RejectedExecutionHandler() {
            public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor_) {
                synchronized (TaskQueueExecutor.this.pendingTasks) {
                    // At the cap, the oldest parked task is dropped before the new one is
                    // appended. With 200 parked, the 201st rejection evicts the head, so the list
                    // keeps the newest 200.
                    if (TaskQueueExecutor.this.pendingTasks.size() >= 200) {
                        TaskQueueExecutor.this.pendingTasks.poll();
                    }
                    TaskQueueExecutor.this.pendingTasks.offer(runnable);
                }
            }
        };
        this.scheduler = Executors.newScheduledThreadPool(1);
        // Core and maximum size are both 1 and the queue holds 500. With one task running and 500
        // queued, the next task goes to rejectionHandler instead of throwing
        // RejectedExecutionException.
        this.executor = new ThreadPoolExecutor(1, 1, 5000, TimeUnit.MILLISECONDS, new ArrayBlockingQueue(500), new ThreadFactory() {
            public Thread newThread(Runnable r) {
                return new Thread(r, "oss-android-log-thread");
            }
        }, this.rejectionHandler);
        this.drainTask = new Runnable() {
            public void run() {
                Runnable task = null;
                synchronized (TaskQueueExecutor.this.pendingTasks) {
                    if (TaskQueueExecutor.this.shouldDrain().booleanValue()) {
                        task = (Runnable) TaskQueueExecutor.this.pendingTasks.poll();
                    }
                }
                // execute runs outside the lock. If the worker is still full, the handler
                // re-appends the task to the tail of pendingTasks.
                if (task != null) {
                    TaskQueueExecutor.this.executor.execute(task);
                }
            }
        };
        // Initial delay 0 and period 1000 ms, so at most one parked task is resubmitted per
        // second; 200 parked tasks take about 200 seconds to drain.
        this.drainFuture = this.scheduler.scheduleAtFixedRate(this.drainTask, 0, 1000, TimeUnit.MILLISECONDS);
    }

    private Boolean shouldDrain() {
        return Boolean.valueOf(!this.pendingTasks.isEmpty());
    }

    public static TaskQueueExecutor getInstance() {
        if (s_instance == null) {
            s_instance = new TaskQueueExecutor();
        }
        return s_instance;
    }

    /**
     * Null commands are ignored; the rest go straight to the worker and overflow into pendingTasks
     * when it is saturated.
     */
    public void execute(Runnable command) {
        if (command != null) {
            this.executor.execute(command);
        }
    }
}
