// Stand-in for the Threading library (anywheresoftware.b4a.agraham.threading.Threading): the container of
// SemaphoreWrapper and ExceptionWrapper.
package anywheresoftware.b4a.agraham.threading;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.locks.ReentrantLock;

import anywheresoftware.b4a.AbsObjectWrapper;

public class Threading {
    /**
     * A reentrant lock, free at the start: Lock() takes it, waiting while another thread holds it, and
     * Unlock() gives it back (norrano takes it for each HTTP request and frees it when the request ends). The
     * thread that holds it takes it again at once and frees it with as many Unlocks (a request that comes in
     * while another waits on the main thread runs on that thread); an Unlock from a thread that does not hold
     * it frees nothing. WaitFor(ms) waits up to ms milliseconds for the next Unlock(): mod1.sleepMillis waits
     * on one that nobody unlocks, so it waits the whole time.
     */
    public static class SemaphoreWrapper {
        private ReentrantLock lock;
        private int unlocks;

        /** fair: the lock goes to the waiting threads in arrival order. */
        public void Initialize(boolean fair) {
            lock = new ReentrantLock(fair);
        }

        public void Lock() {
            lock.lock();
        }

        public synchronized void Unlock() {
            if (lock.isHeldByCurrentThread())
                lock.unlock();
            unlocks++;
            notifyAll();
        }

        /** Waits up to ms milliseconds for the next Unlock; true if one came. */
        public synchronized boolean WaitFor(int ms) {
            int seen = unlocks;
            long end = System.currentTimeMillis() + ms;
            try {
                for (long left = ms; unlocks == seen && left > 0; left = end - System.currentTimeMillis())
                    wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return unlocks != seen;
        }
    }

    /** Wraps an Exception, giving its message and its stack trace as text. */
    public static class ExceptionWrapper extends AbsObjectWrapper<Exception> {
        public String getMessage() {
            Exception e = getObject();
            return e.getMessage() == null ? e.toString() : e.getMessage();
        }

        public String getStackTrace() {
            StringWriter text = new StringWriter();
            getObject().printStackTrace(new PrintWriter(text));
            return text.toString();
        }
    }
}
