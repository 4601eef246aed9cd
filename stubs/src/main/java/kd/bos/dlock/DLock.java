// Stand-in for the host platform's DLock: a lock by name, held in this process.
package kd.bos.dlock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class DLock {
    private static final Map<String, ReentrantLock> LOCKS = new ConcurrentHashMap<>();
    private final ReentrantLock lock;

    private DLock(String name) {
        lock = LOCKS.computeIfAbsent(name, key -> new ReentrantLock());
    }

    public static DLock create(String name) {
        return new DLock(name);
    }

    public boolean tryLock() {
        return lock.tryLock();
    }

    public boolean tryLock(long millis) {
        try {
            return lock.tryLock(millis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    public void unlock() {
        // An unlock from a thread that does not hold the lock is silently skipped here. A bare
        // ReentrantLock would throw IllegalMonitorStateException in that case.
        if (lock.isHeldByCurrentThread()) {
            lock.unlock();
        }
    }
}
