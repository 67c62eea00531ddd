// Stand-in for the B4A Core library (anywheresoftware.b4a.keywords.Bit): bitwise helpers.
package anywheresoftware.b4a.keywords;

public class Bit {
    public static int Or(int a, int b) {
        return a | b;
    }
}
