// Stand-in for the B4A Core library (anywheresoftware.b4a.objects.drawable.StateListDrawable): wraps Android's
// StateListDrawable, a drawable per view state.
package anywheresoftware.b4a.objects.drawable;

import android.graphics.drawable.Drawable;

import anywheresoftware.b4a.AbsObjectWrapper;

public class StateListDrawable extends AbsObjectWrapper<android.graphics.drawable.StateListDrawable> {
    public void Initialize() {
        setObject(new android.graphics.drawable.StateListDrawable());
    }

    /** The drawable shows when the view's state matches the state set (a negative id means "not"). */
    public void AddState2(int[] stateSet, Drawable drawable) {
        getObject().addState(stateSet, drawable);
    }
}
