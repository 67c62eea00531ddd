/*
 * Lays out the settings screen for the given screen size. After a general scaling pass, each named
 * view gets its left, top, width and height as fixed fractions of width and height, so the layout
 * stretches with the screen. Every listed key must be in the map, because get returns null for a
 * missing key and the next call would then throw NullPointerException.
 */
package norraNo.ital.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_settings {

public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
		// The rate is set first so that the scaleAll pass on the next line uses 0.3.
		LayoutBuilder.setScaleRate(0.3);
		LayoutBuilder.scaleAll(views);
		views.get("pnl_main").vw.setLeft((int)(0d*width));views.get("pnl_main").vw.setWidth((int)((1d*width)-(0d*width)));views.get("pnl_main").vw.setTop((int)(0d*height));views.get("pnl_main").vw.setHeight((int)((1d*height)-(0d*height)));
		views.get("pplu").vw.setLeft((int)(0d*width));views.get("pplu").vw.setWidth((int)((1d*width)-(0d*width)));views.get("pplu").vw.setTop((int)(0.15d*height));views.get("pplu").vw.setHeight((int)((1d*height)-(0.15d*height)));
		// Each width or height is the far edge minus the near edge, truncated by the int cast. For
		// example, with width 1001 the left edge is 150 (from 150.15) and the width is 700 (850.85
		// minus 150.15, which is 700.7).
		views.get("btn_sceltametodoinvio").vw.setLeft((int)(0.15d*width));views.get("btn_sceltametodoinvio").vw.setWidth((int)((0.85d*width)-(0.15d*width)));views.get("btn_sceltametodoinvio").vw.setTop((int)(0.07d*height));views.get("btn_sceltametodoinvio").vw.setHeight((int)((0.15d*height)-(0.07d*height)));
		views.get("btn_exitsave").vw.setLeft((int)(0.8d*width));views.get("btn_exitsave").vw.setWidth((int)((1d*width)-(0.8d*width)));views.get("btn_exitsave").vw.setTop((int)(0.92d*height));views.get("btn_exitsave").vw.setHeight((int)((1d*height)-(0.92d*height)));
		// This button and btn_exitsave share the bottom band from 0.92 to 1.0 of the height, at
		// opposite ends.
		views.get("btn_exit").vw.setLeft((int)(0d*width));views.get("btn_exit").vw.setWidth((int)((0.2d*width)-(0d*width)));views.get("btn_exit").vw.setTop((int)(0.92d*height));views.get("btn_exit").vw.setHeight((int)((1d*height)-(0.92d*height)));
		views.get("lblversione").vw.setLeft((int)(0d*width));views.get("lblversione").vw.setWidth((int)((0.3d*width)-(0d*width)));views.get("lblversione").vw.setTop((int)(0.87d*height));views.get("lblversione").vw.setHeight((int)((0.95d*height)-(0.87d*height)));
		views.get("lbl_titolo_settings").vw.setLeft((int)(0.15d*width));views.get("lbl_titolo_settings").vw.setWidth((int)((0.85d*width)-(0.15d*width)));views.get("lbl_titolo_settings").vw.setTop((int)(0d*height));views.get("lbl_titolo_settings").vw.setHeight((int)((0.07d*height)-(0d*height)));
		views.get("btn_exitgriglia").vw.setLeft((int)(0d*width));views.get("btn_exitgriglia").vw.setWidth((int)((0.14d*width)-(0d*width)));views.get("btn_exitgriglia").vw.setTop((int)(0d*height));views.get("btn_exitgriglia").vw.setHeight((int)((0.15d*height)-(0d*height)));
		// This view and btntest share the right column that starts at 0.86 of the width.
		views.get("pconferma").vw.setLeft((int)(0.86d*width));views.get("pconferma").vw.setWidth((int)((1d*width)-(0.86d*width)));views.get("pconferma").vw.setTop((int)(0d*height));views.get("pconferma").vw.setHeight((int)((0.14d*height)-(0d*height)));
		views.get("btntest").vw.setLeft((int)(0.86d*width));views.get("btntest").vw.setWidth((int)((1d*width)-(0.86d*width)));views.get("btntest").vw.setTop((int)(0.15d*height));views.get("btntest").vw.setHeight((int)((0.28d*height)-(0.15d*height)));

		
	}
}
