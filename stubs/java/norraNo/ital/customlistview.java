// Stand-in for the app's class module CustomListView (norraNo.ital.customlistview), missing from the project: a
// vertical scrolling list of panels, each in a row of its own height.
package norraNo.ital;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;

public class customlistview {
    /** The colour of the rows added from now on. */
    public int _backgroundcolor;
    public int _pressedcolor;
    private ScrollView scroll;
    private Rows rows;

    /** The rows one under the other; as tall as they are together, so the ScrollView can scroll them. */
    private static class Rows extends BALayout {
        Rows(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getLayoutParams().height, MeasureSpec.EXACTLY));
        }
    }

    /** The colours keep the values set before. */
    public String _initialize(BA ba, Object callback, String eventName) {
        scroll = new ScrollView(ba.context);
        rows = new Rows(ba.context);
        scroll.addView(rows, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return "";
    }

    public ConcreteViewWrapper _asview() {
        ConcreteViewWrapper view = new ConcreteViewWrapper();
        view.setObject(scroll);
        return view;
    }

    /** Appends the panel at the bottom, full width and the given height, in a row of the background colour. */
    public String _add(PanelWrapper pnl, int height, Object value) {
        BALayout row = new BALayout(rows.getContext());
        row.setBackgroundColor(_backgroundcolor);
        row.addView(pnl.getObject(), new BALayout.LayoutParams(0, 0, ViewGroup.LayoutParams.MATCH_PARENT, height));
        int top = rows.getLayoutParams().height;
        rows.addView(row, new BALayout.LayoutParams(0, top, ViewGroup.LayoutParams.MATCH_PARENT, height));
        rows.getLayoutParams().height = top + height;
        rows.requestLayout();
        return "";
    }

    public String _clear() {
        rows.removeAllViews();
        rows.getLayoutParams().height = 0;
        rows.requestLayout();
        return "";
    }

    public PanelWrapper _getpanel(int index) {
        PanelWrapper panel = new PanelWrapper();
        panel.setObject((ViewGroup) ((ViewGroup) rows.getChildAt(index)).getChildAt(0));
        return panel;
    }

    /** The index of the row holding the view, as text; "-1" when the view is not in the list. */
    public String _getitemfromview(ConcreteViewWrapper v) {
        View view = v.getObject();
        while (view.getParent() instanceof View && view.getParent() != rows)
            view = (View) view.getParent();
        return BA.NumberToString(view.getParent() == rows ? rows.indexOfChild(view) : -1);
    }
}
