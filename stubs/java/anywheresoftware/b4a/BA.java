// Stand-in for the B4A runtime (anywheresoftware.b4a.BA): the context of a module (one per process and one
// per activity). It indexes a module's subs, raises events on them, resumes waiting subs and converts values.
package anywheresoftware.b4a;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Locale;

public class BA {
    public static Application applicationContext;
    public static String packageName;
    public static final Locale cul = Locale.US;
    public static Handler handler = new Handler(Looper.getMainLooper());
    /** The exception stored by the last setLastException, read back by Common.LastException. */
    public static Exception lastException;

    public final Context context;
    public final Activity activity;
    public final BA processBA;
    public final BALayout vg;
    public final SharedProcessBA sharedProcessBA;
    public final String className;
    public HashMap<String, Method> htSubs;
    public Service service;
    private boolean activityPaused = true;

    public BA(Context context, BALayout vg, BA processBA, String notUsed, String className) {
        this.context = context;
        this.vg = vg;
        this.processBA = processBA;
        this.className = className;
        this.activity = context instanceof Activity ? (Activity) context : null;
        this.sharedProcessBA = processBA == null ? new SharedProcessBA() : processBA.sharedProcessBA;
        if (processBA != null)
            htSubs = processBA.htSubs;
        applicationContext = (Application) context.getApplicationContext();
        packageName = applicationContext.getPackageName();
        if (handler.getLooper() != Looper.getMainLooper())
            handler = new Handler(Looper.getMainLooper());
    }

    public static class SharedProcessBA {
        public WeakReference<BA> activityBA;
        public Object sender;
        final HashMap<String, ResumableSub> waitingSubs = new HashMap<String, ResumableSub>();
        final HashMap<Integer, IOnActivityResult> results = new HashMap<Integer, IOnActivityResult>();
        int lastRequestCode = 1000;
    }

    /** A read-only indexable list, as returned by File.ListFiles. */
    public interface IterableList {
        Object Get(int index);

        int getSize();
    }

    /** The state machine of a sub that contains Wait For. */
    public abstract static class ResumableSub {
        public int state;
        public int catchState;

        public abstract void resume(BA ba, Object[] result) throws Exception;
    }

    /** Receives the result of an activity started with startActivityForResult. */
    public interface IOnActivityResult {
        void ResultArrived(int resultCode, Intent intent);
    }

    public void loadHtSubs(Class<?> cls) {
        htSubs = new HashMap<String, Method>();
        for (Method m : cls.getDeclaredMethods()) {
            if (Modifier.isStatic(m.getModifiers()) && m.getName().startsWith("_")) {
                m.setAccessible(true);
                htSubs.put(m.getName().substring(1).toLowerCase(cul), m);
            }
        }
    }

    private BA owner() {
        return processBA == null ? this : processBA;
    }

    public boolean subExists(String sub) {
        HashMap<String, Method> subs = owner().htSubs;
        return subs != null && subs.containsKey(sub.toLowerCase(cul));
    }

    public void setActivityPaused(boolean paused) {
        owner().activityPaused = paused;
    }

    public boolean isActivityPaused() {
        return owner().activityPaused;
    }

    public Object raiseEvent(Object sender, String event, Object... params) {
        return raiseEvent2(sender, false, event, false, params);
    }

    /** Calls the sub of the event (or resumes the sub waiting for it); a paused activity gets no event. */
    public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub,
            Object... params) {
        BA owner = owner();
        event = event.toLowerCase(cul);
        if (!allowDuringPause && owner.activityPaused) {
            LogInfo("ignoring event: " + event);
            return null;
        }
        Object previousSender = sharedProcessBA.sender;
        sharedProcessBA.sender = sender;
        try {
            ResumableSub waiting = sharedProcessBA.waitingSubs.remove(event);
            if (waiting != null) {
                waiting.resume(owner, params);
                return null;
            }
            Method m = owner.htSubs == null ? null : owner.htSubs.get(event);
            if (m == null) {
                if (throwErrorIfMissingSub)
                    throw new RuntimeException("Sub " + event + " was not found.");
                return null;
            }
            return m.invoke(null, params == null ? new Object[0] : params);
        } catch (InvocationTargetException e) {
            Log.e("B4A", "Error occurred in sub " + event + " (" + className + ")", e.getCause());
            return null;
        } catch (RuntimeException e) {
            if (throwErrorIfMissingSub)
                throw e;
            Log.e("B4A", "Error occurred in sub " + event + " (" + className + ")", e);
            return null;
        } catch (Exception e) {
            Log.e("B4A", "Error occurred in sub " + event + " (" + className + ")", e);
            return null;
        } finally {
            sharedProcessBA.sender = previousSender;
        }
    }

    public void raiseEventFromUI(final Object sender, final String event, final Object... params) {
        handler.post(new Runnable() {
            public void run() {
                raiseEvent(sender, event, params);
            }
        });
    }

    /**
     * The container and taskId arguments are ignored in this stub, whereas the B4A runtime uses
     * them to mark the background task as finished before it raises the event.
     */
    public void raiseEventFromDifferentThread(final Object sender, Object container, int taskId, final String event,
            final boolean throwErrorIfMissingSub, final Object[] params) {
        handler.post(new Runnable() {
            public void run() {
                raiseEvent2(sender, false, event, throwErrorIfMissingSub, params);
            }
        });
    }

    /** Registers the sub that Wait For suspends until the event is raised. */
    public void waitFor(String event, ResumableSub sub) {
        sharedProcessBA.waitingSubs.put(event.toLowerCase(cul), sub);
    }

    /**
     * This stub always answers false and never runs a hook sub, whereas the B4A runtime looks up a
     * sub of the module named by the hook and calls it with the arguments, returning whether it
     * handled the call.
     */
    public boolean runHook(String hook, Object target, Object[] args) {
        return false;
    }

    public void setLastException(Exception e) {
        lastException = e;
    }

    public void startActivityForResult(IOnActivityResult callback, Intent intent) {
        BA ba = sharedProcessBA.activityBA == null ? null : sharedProcessBA.activityBA.get();
        if (ba == null || ba.activity == null)
            throw new RuntimeException("startActivityForResult needs a visible activity.");
        int code = ++sharedProcessBA.lastRequestCode;
        sharedProcessBA.results.put(code, callback);
        ba.activity.startActivityForResult(intent, code);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IOnActivityResult callback = sharedProcessBA.results.remove(requestCode);
        if (callback != null)
            callback.ResultArrived(resultCode, data);
    }

    /**
     * This stub always gives false, whereas the B4A runtime reports true when the module runs
     * under the rapid debugger's shell.
     */
    public static boolean isShellModeRuntimeCheck(BA ba) {
        return false;
    }

    public static void LogInfo(String message) {
        Log.i("B4A", message);
    }

    public static <T extends Enum<T>> T getEnumFromString(Class<T> cls, String name) {
        return Enum.valueOf(cls, name);
    }

    public static String NumberToString(double value) {
        if (value == Math.rint(value) && Math.abs(value) < 1e15)
            return Long.toString((long) value);
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    public static String NumberToString(long value) {
        return Long.toString(value);
    }

    public static String NumberToString(int value) {
        return Integer.toString(value);
    }

    public static String ObjectToString(Object o) {
        if (o instanceof Double || o instanceof Float)
            return NumberToString(((Number) o).doubleValue());
        return String.valueOf(o);
    }

    public static CharSequence ObjectToCharSequence(Object o) {
        return o instanceof CharSequence ? (CharSequence) o : ObjectToString(o);
    }

    public static boolean ObjectToBoolean(Object o) {
        if (o instanceof Boolean)
            return (Boolean) o;
        String s = String.valueOf(o);
        if (s.equalsIgnoreCase("true"))
            return true;
        if (s.equalsIgnoreCase("false"))
            return false;
        throw new RuntimeException("Cannot parse: " + s + " as boolean");
    }

    public static char ObjectToChar(Object o) {
        if (o instanceof Character)
            return (Character) o;
        if (o instanceof Number)
            return (char) ((Number) o).intValue();
        return String.valueOf(o).charAt(0);
    }

    public static double ObjectToNumber(Object o) {
        if (o instanceof Number)
            return ((Number) o).doubleValue();
        if (o instanceof Character)
            return (Character) o;
        return Double.parseDouble(String.valueOf(o));
    }

    /** The index of the first value equal to the tested one (numbers by value, others as text), else -1. */
    public static int switchObjectToInt(Object test, Object... values) {
        for (int i = 0; i < values.length; i++) {
            if (test instanceof Number && values[i] instanceof Number) {
                if (((Number) test).doubleValue() == ((Number) values[i]).doubleValue())
                    return i;
            } else if (ObjectToString(test).equals(ObjectToString(values[i]))) {
                return i;
            }
        }
        return -1;
    }

    /** "[field=value, ...]" of a type's public fields. */
    public static String TypeToString(Object o, boolean register) {
        StringBuilder sb = new StringBuilder("[");
        for (Field f : o.getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers()))
                continue;
            if (sb.length() > 1)
                sb.append(", ");
            try {
                sb.append(f.getName()).append('=').append(ObjectToString(f.get(o)));
            } catch (IllegalAccessException e) {
                sb.append(f.getName()).append("=?");
            }
        }
        return sb.append(']').toString();
    }
}
