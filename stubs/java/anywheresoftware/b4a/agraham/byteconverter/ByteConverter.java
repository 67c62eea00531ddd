// Stand-in for the ByteConverter library (anywheresoftware.b4a.agraham.byteconverter.ByteConverter): byte arrays
// as hex text.
package anywheresoftware.b4a.agraham.byteconverter;

public class ByteConverter {
    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    /** Two upper-case hex digits per byte. */
    public String HexFromBytes(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes)
            hex.append(DIGITS[(b >> 4) & 0xF]).append(DIGITS[b & 0xF]);
        return hex.toString();
    }
}
