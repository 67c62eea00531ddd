package norraNo.ital;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

import java.util.ArrayList;

public class s {
    private static s mostCurrent = new s();
    public Common __c = null;

    public static Object getObject() {
        throw new RuntimeException("Code module does not support this method.");
    }

    public static String _process_globals() throws Exception {
        return "";
    }

    // Wraps the text at the given width: each line becomes a display segment made of the style
    // digit and the line, and the segments are joined with "_". A word longer than the width is
    // cut.
    public static String _formattesto(BA ba, String testo, int larghezza, String stile) throws Exception {
        ArrayList<String> righe = new ArrayList<String>();
        String riga = "";
        for (String parola : testo.trim().split(" +")) {
            while (parola.length() > larghezza) {
                if (!riga.equals("")) {
                    righe.add(riga);
                    riga = "";
                }
                righe.add(parola.substring(0, larghezza));
                parola = parola.substring(larghezza);
            }
            if (!riga.equals("") && riga.length() + 1 + parola.length() > larghezza) {
                righe.add(riga);
                riga = "";
            }
            riga = riga.equals("") ? parola : riga + " " + parola;
        }
        righe.add(riga);
        return stile + String.join("_" + stile, righe);
    }

    public static String _limitstring(BA ba, String testo, long lunghezza) throws Exception {
        if (testo.length() > lunghezza) {
            return testo.substring(0, (int) lunghezza);
        }
        return testo;
    }
}
