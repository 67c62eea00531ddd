// Stand-in for the B4A Core library (anywheresoftware.b4a.objects.CSBuilder): the builder of styled text; the app
// only creates one and never builds with it.
package anywheresoftware.b4a.objects;

public class CSBuilder {
}
