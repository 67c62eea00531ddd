// Stand-in for the B4A Core library (anywheresoftware.b4a.objects.ConcreteViewWrapper): wraps any view.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.View;

public class ConcreteViewWrapper extends ViewWrapper<View> {
    @Override
    protected View createView(Context context) {
        return new View(context);
    }
}
