// Stand-in for the B4A StringUtils library (anywheresoftware.b4a.objects.StringUtils): only constructed by the app.
package anywheresoftware.b4a.objects;

public class StringUtils {
}
