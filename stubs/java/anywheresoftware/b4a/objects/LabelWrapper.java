// Stand-in for the B4A Core library (anywheresoftware.b4a.objects.LabelWrapper): wraps a TextView.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.widget.TextView;

public class LabelWrapper extends TextViewBase<TextView> {
    @Override
    protected TextView createView(Context context) {
        return new TextView(context);
    }
}
