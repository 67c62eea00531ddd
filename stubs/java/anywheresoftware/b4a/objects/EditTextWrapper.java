// Stand-in for the B4A Core library (anywheresoftware.b4a.objects.EditTextWrapper): wraps an EditText; raises
// <event>_textchanged(old, new) on every change (also when the code sets the text) and <event>_enterpressed.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.widget.EditText;

import anywheresoftware.b4a.BA;

public class EditTextWrapper extends TextViewBase<EditText> {
    @Override
    protected EditText createView(Context context) {
        return new EditText(context);
    }

    @Override
    void wireEvents(final BA ba, final String event) {
        super.wireEvents(ba, event);
        final EditText view = getObject();
        view.addTextChangedListener(new TextWatcher() {
            private String old;

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                old = s.toString();
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                ba.raiseEvent(view, event + "_textchanged", old, s.toString());
            }
        });
        // The Enter key reaches the listener as a down and an up event; an IME action comes without an event.
        view.setOnEditorActionListener((v, actionId, e) -> {
            if (e == null || e.getAction() == KeyEvent.ACTION_DOWN)
                ba.raiseEvent(v, event + "_enterpressed");
            return false;
        });
    }

    public void setHint(String hint) {
        getObject().setHint(hint);
    }

    /** An android.text.InputType value (1 text, 2 number). */
    public void setInputType(int type) {
        getObject().setInputType(type);
    }

    public void setPasswordMode(boolean password) {
        getObject().setTransformationMethod(password ? PasswordTransformationMethod.getInstance() : null);
    }

    /** Moves the cursor. */
    public void setSelectionStart(int position) {
        getObject().setSelection(position);
    }
}
