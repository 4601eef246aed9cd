// Stand-in for the host platform's ThreadPools: the work runs on the submitting thread, so its effects are there when submit returns.
package kd.bos.threads;

import java.util.concurrent.ExecutorService;

import com.google.common.util.concurrent.MoreExecutors;

/**
 * Name and sizes are ignored; the host's pool runs work on its own threads.
 */
public class ThreadPools {
    public static ThreadPool newCachedThreadPool(String name, int coreSize, int maxSize) {
        return new ThreadPool();
    }

    public static ThreadPool newFixedThreadPool(String name, int size) {
        return new ThreadPool();
    }

    public static ExecutorService newExecutorService(String name, int size) {
        return MoreExecutors.newDirectExecutorService();
    }
}
