// Stand-in for the Reflection library (anywheresoftware.b4a.agraham.reflection.Reflection): creates objects and
// calls methods by name, with the parameter types given as class names.
package anywheresoftware.b4a.agraham.reflection;

import java.lang.reflect.InvocationTargetException;

public class Reflection {
    /** The object RunMethod4 calls its method on. */
    public Object Target;

    /** new className(args...), choosing the constructor by the given parameter class names. */
    public Object CreateObject2(String className, Object[] args, String[] types) throws Exception {
        try {
            return Class.forName(className).getConstructor(classes(types)).newInstance(args);
        } catch (InvocationTargetException e) {
            throw unwrap(e);
        }
    }

    /** Target.method(args...), choosing the method by the given parameter class names. */
    public Object RunMethod4(String method, Object[] args, String[] types) throws Exception {
        try {
            return Target.getClass().getMethod(method, classes(types)).invoke(Target, args);
        } catch (InvocationTargetException e) {
            throw unwrap(e);
        }
    }

    private static Class<?>[] classes(String[] names) throws ClassNotFoundException {
        Class<?>[] classes = new Class<?>[names.length];
        for (int i = 0; i < names.length; i++)
            classes[i] = Class.forName(names[i]);
        return classes;
    }

    private static Exception unwrap(InvocationTargetException e) {
        return e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
    }
}
