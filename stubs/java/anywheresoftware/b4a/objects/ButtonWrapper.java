// Stand-in for the B4A Core library (anywheresoftware.b4a.objects.ButtonWrapper): wraps a Button.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.widget.Button;

public class ButtonWrapper extends TextViewBase<Button> {
    @Override
    protected Button createView(Context context) {
        return new Button(context);
    }
}
