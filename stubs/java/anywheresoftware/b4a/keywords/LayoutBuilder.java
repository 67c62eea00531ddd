// Stand-in for the B4A runtime (anywheresoftware.b4a.keywords.LayoutBuilder): the helpers the designer scripts
// (designerscripts.LS_*) call while they place the views of a layout.
package anywheresoftware.b4a.keywords;

import java.util.LinkedHashMap;

import anywheresoftware.b4a.objects.ViewWrapper;

public class LayoutBuilder {
    /** A view of the layout being placed, under its lower-case designer name. */
    public static class ViewWrapperAndAnchor {
        public ViewWrapper<?> vw;

        public ViewWrapperAndAnchor(ViewWrapper<?> vw) {
            this.vw = vw;
        }
    }

    /** Only scaleAll would use the rate, and it has nothing to scale. */
    public static void setScaleRate(double rate) {
    }

    /**
     * Scales the views from the size of the layout's design variant to the screen's, softened by the scale rate.
     * The only variant of these layouts is the default one, made for the screen itself: the factor is 1 whatever
     * the rate, and the views stay where they are.
     */
    public static void scaleAll(LinkedHashMap<String, ViewWrapperAndAnchor> views) {
    }
}
