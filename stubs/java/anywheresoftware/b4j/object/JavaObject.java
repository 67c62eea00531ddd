// Stand-in for the JavaObject library (anywheresoftware.b4j.object.JavaObject): wraps any object and calls its
// public methods by name through reflection.
package anywheresoftware.b4j.object;

import android.app.Activity;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;

public class JavaObject extends AbsObjectWrapper<Object> {
    /** Targets the visible activity, or the application context when none is visible. */
    public JavaObject InitializeContext(BA ba) {
        Activity activity = Msgbox.activityOf(ba);
        setObject(activity != null ? activity : BA.applicationContext);
        return this;
    }

    /** Calls the public method with this name whose parameters accept the arguments (boxed for primitives). */
    public Object RunMethod(String name, Object[] args) throws Exception {
        Object target = getObject();
        Object[] values = args == null ? new Object[0] : args;
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(name) && accepts(m.getParameterTypes(), values)) {
                try {
                    return m.invoke(target, values);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                }
            }
        }
        throw new NoSuchMethodException(target.getClass().getName() + "." + name + " with " + values.length
                + " matching argument(s)");
    }

    private static boolean accepts(Class<?>[] types, Object[] values) {
        if (types.length != values.length)
            return false;
        for (int i = 0; i < types.length; i++) {
            Class<?> type = types[i];
            Object value = values[i];
            if (value == null) {
                if (type.isPrimitive())
                    return false;
            } else if (type.isPrimitive()) {
                // the element of a one-slot primitive array, read back, is boxed: its class is the wrapper class
                if (Array.get(Array.newInstance(type, 1), 0).getClass() != value.getClass())
                    return false;
            } else if (!type.isInstance(value)) {
                return false;
            }
        }
        return true;
    }
}
