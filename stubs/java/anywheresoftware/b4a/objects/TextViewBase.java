// Part of the stand-in for the B4A Core library: the text members shared by LabelWrapper, ButtonWrapper and
// EditTextWrapper (not a B4A class).
package anywheresoftware.b4a.objects;

import android.graphics.Typeface;
import android.widget.TextView;

abstract class TextViewBase<T extends TextView> extends ViewWrapper<T> {
    public void setText(CharSequence text) {
        getObject().setText(text);
    }

    public String getText() {
        return getObject().getText().toString();
    }

    public void setTextColor(int color) {
        getObject().setTextColor(color);
    }

    /** In sp. */
    public void setTextSize(float size) {
        getObject().setTextSize(size);
    }

    public void setGravity(int gravity) {
        getObject().setGravity(gravity);
    }

    public void setTypeface(Typeface typeface) {
        getObject().setTypeface(typeface);
    }
}
