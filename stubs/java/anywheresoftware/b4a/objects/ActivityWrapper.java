// Stand-in for the B4A Core library (anywheresoftware.b4a.objects.ActivityWrapper): wraps the activity's root
// BALayout and loads the designer layouts into it.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.LayoutBuilder;

public class ActivityWrapper extends ViewWrapper<BALayout> {
    public ActivityWrapper(BA ba, String eventName) {
        reinitializeForShell(ba, eventName);
    }

    @Override
    protected BALayout createView(Context context) {
        return new BALayout(context);
    }

    /** In shell mode the activity gets a new BA: wrap its layout. */
    public void reinitializeForShell(BA ba, String eventName) {
        setObject(ba.vg);
        wireEvents(ba, eventName.toLowerCase(BA.cul));
    }

    /**
     * Inflates res/layout/<name>.xml into the activity. Each view tagged T is set into the activity's field _t (a
     * view wrapper) and raises its events as T_click etc.; then the layout's designer script places the views.
     */
    public void LoadLayout(String name, BA ba) throws Exception {
        String file = name.toLowerCase(BA.cul);
        BALayout layout = getObject();
        int id = ba.context.getResources().getIdentifier(file, "layout", BA.packageName);
        if (id == 0)
            throw new RuntimeException("Layout not found: " + name);
        int first = layout.getChildCount();
        LayoutInflater.from(ba.context).inflate(id, layout, true);
        LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views =
                new LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor>();
        for (int i = first; i < layout.getChildCount(); i++)
            bind(layout.getChildAt(i), ba, views);
        int width = layout.getWidth();
        int height = layout.getHeight();
        if (width == 0 || height == 0) {
            DisplayMetrics dm = ba.context.getResources().getDisplayMetrics();
            width = dm.widthPixels;
            height = dm.heightPixels;
        }
        Class<?> script = Class.forName(BA.packageName + ".designerscripts.LS_" + file);
        try {
            script.getMethod("LS_general", LinkedHashMap.class, int.class, int.class, float.class)
                    .invoke(null, views, width, height, BALayout.scale);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }

    /** Binds the view and, in layout order, the views inside it. */
    @SuppressWarnings("unchecked")
    private static void bind(View view, BA ba, LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views)
            throws Exception {
        if (view.getTag() instanceof String) {
            String tag = (String) view.getTag();
            ViewWrapper<View> wrapper = (ViewWrapper<View>) fieldWrapper(ba.activity, "_" + tag.toLowerCase(BA.cul));
            wrapper.setObject(view);
            wrapper.wireEvents(ba, tag.toLowerCase(BA.cul));
            views.put(tag.toLowerCase(BA.cul), new LayoutBuilder.ViewWrapperAndAnchor(wrapper));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                bind(group.getChildAt(i), ba, views);
        }
    }

    /** The wrapper held by the activity's public instance field, or a new one when the activity declares none. */
    private static ViewWrapper<?> fieldWrapper(Object activity, String name) throws Exception {
        Field f;
        try {
            f = activity.getClass().getField(name);
        } catch (NoSuchFieldException e) {
            return new ConcreteViewWrapper();
        }
        if (Modifier.isStatic(f.getModifiers()))
            return new ConcreteViewWrapper();
        ViewWrapper<?> wrapper = (ViewWrapper<?>) f.get(activity);
        if (wrapper == null) {
            wrapper = (ViewWrapper<?>) f.getType().getDeclaredConstructor().newInstance();
            f.set(activity, wrapper);
        }
        return wrapper;
    }
}
