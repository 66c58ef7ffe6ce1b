/*
 * Shares one process-wide pool of five worker threads. Further tasks wait in the pool's queue
 * until a thread becomes free.
 */
package cn.alrarel.baselibjy.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池
 */
public class ThreadPoolProxyFactory {
    private static final ExecutorService normalThreadPoolProxy = Executors.newFixedThreadPool(5);

    public static ExecutorService getNormalThreadPoolProxy() {
        return normalThreadPoolProxy;
    }
}
