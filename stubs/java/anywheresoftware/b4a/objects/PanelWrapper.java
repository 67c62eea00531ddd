// Stand-in for the B4A Core library (anywheresoftware.b4a.objects.PanelWrapper): a panel, an absolute layout
// (BALayout) whose views sit at pixel positions.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.collections.List;

public class PanelWrapper extends ViewWrapper<ViewGroup> {
    @Override
    protected ViewGroup createView(Context context) {
        return new BALayout(context);
    }

    public void AddView(View view, int left, int top, int width, int height) {
        getObject().addView(view, new BALayout.LayoutParams(left, top, width, height));
    }

    public ConcreteViewWrapper GetView(int index) {
        ConcreteViewWrapper w = new ConcreteViewWrapper();
        w.setObject(getObject().getChildAt(index));
        return w;
    }

    /** Every view inside the panel, at any depth, each before its own children. */
    public BA.IterableList GetAllViewsRecursive() {
        List views = new List();
        views.Initialize();
        addDescendants(getObject(), views);
        return views;
    }

    private static void addDescendants(ViewGroup group, List views) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            views.Add(child);
            if (child instanceof ViewGroup)
                addDescendants((ViewGroup) child, views);
        }
    }
}
