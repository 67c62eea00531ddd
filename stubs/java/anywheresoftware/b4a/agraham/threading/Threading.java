// Stand-in for the Threading library (anywheresoftware.b4a.agraham.threading.Threading): the container of
// SemaphoreWrapper and ExceptionWrapper.
package anywheresoftware.b4a.agraham.threading;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import anywheresoftware.b4a.AbsObjectWrapper;

public class Threading {
    /**
     * A semaphore that starts with no permit. The semantics are chosen so that both callers in the app stay
     * alive:
     * - mod1.sleepSeconds does Initialize(True), WaitFor(ms), Unlock() and relies on WaitFor blocking for the
     *   whole ms when nobody releases: with no permit, WaitFor(ms) is a timed tryAcquire that runs out.
     * - norrano calls Initialize(True) once and Lock() on every HTTP request, on the main thread, with no
     *   Unlock anywhere: Lock() takes a permit only if one is free and never blocks, so no request hangs.
     * Unlock() releases one permit.
     */
    public static class SemaphoreWrapper {
        private Semaphore semaphore;

        /** fair: permits go to the waiting threads in arrival order. */
        public void Initialize(boolean fair) {
            semaphore = new Semaphore(0, fair);
        }

        /** Takes a permit if one is free; never blocks. */
        public void Lock() {
            semaphore.tryAcquire();
        }

        public void Unlock() {
            semaphore.release();
        }

        /** Waits up to ms milliseconds for a permit; true if one was taken. */
        public boolean WaitFor(int ms) {
            try {
                return semaphore.tryAcquire(ms, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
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
