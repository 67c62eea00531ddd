// Stand-in for the B4A Core library (anywheresoftware.b4a.objects.SpinnerWrapper): a Spinner of strings; raises
// <event>_itemclick(position, value) when the user picks an item.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;

import anywheresoftware.b4a.BA;

public class SpinnerWrapper extends ViewWrapper<SpinnerWrapper.B4ASpinner> {
    public static class B4ASpinner extends Spinner {
        final ArrayAdapter<String> items;
        /**
         * The position selected by the code (or the automatic first one); a selection of another position is the
         * user's pick. Android reports every selection later, while laying out, so the two cannot be told apart
         * when they are reported.
         */
        int knownPosition;

        public B4ASpinner(Context context) {
            super(context);
            items = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, new ArrayList<String>());
            items.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            setAdapter(items);
        }
    }

    @Override
    protected B4ASpinner createView(Context context) {
        return new B4ASpinner(context);
    }

    /** Only the item click: an AdapterView takes no click listener. */
    @Override
    void wireEvents(final BA ba, final String event) {
        final B4ASpinner spinner = getObject();
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == spinner.knownPosition)
                    return;
                spinner.knownPosition = position;
                ba.raiseEvent(spinner, event + "_itemclick", position, spinner.items.getItem(position));
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void Add(String item) {
        getObject().items.add(item);
    }

    public void setSelectedIndex(int index) {
        B4ASpinner spinner = getObject();
        spinner.knownPosition = index;
        spinner.setSelection(index);
    }

    public int getSelectedIndex() {
        return getObject().getSelectedItemPosition();
    }
}
