package norraNo.ital;

import android.graphics.Bitmap;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.agraham.dialogs.InputDialog;
import anywheresoftware.b4a.agraham.encryption.CipherWrapper;
import anywheresoftware.b4a.agraham.threading.Threading;
import anywheresoftware.b4a.keywords.Common;

import java.util.Arrays;

public class mod1 {
private static mod1 mostCurrent = new mod1();

    //returns { folder, file name }; both empty when the dialog is cancelled or fails
    public static String[] chooseFileOrFolder(BA ba, String strType, String filterXXXX, String strInitialFolder) throws Exception{
        InputDialog.FileDialog fd = new InputDialog.FileDialog();
        String RispostaNomeCartella;
        String[] RispostaCartellaTotale = new String[2];
        // Prefilled so the caller never gets a null element, even when the catch runs before any
        // assignment.
        Arrays.fill(RispostaCartellaTotale,"");
try {
        // An empty folder or "/root" leaves the dialog on its own start path. An existing folder
        // is used as given, and anything else falls back to the external storage root. A null
        // folder throws here and ends in the catch, giving the empty pair.
        if ((strInitialFolder.equals("")) || (strInitialFolder.equals("/root"))) {
        } else if (Common.File.Exists(strInitialFolder, "")) {
            fd.setFilePath(strInitialFolder);
        } else {
            fd.setFilePath(Common.File.getDirRootExternal());
        }
        if (strType.toUpperCase().equals("CARTELLA")) {
            fd.setShowOnlyFolders(true);
            RispostaNomeCartella = "Scegliere una cartella...";
        } else {
            fd.setFileFilter(filterXXXX);
            RispostaNomeCartella = "Scegliere un file...";
        }
        int RispostaRaggiungibilita = fd.Show(BA.ObjectToCharSequence(RispostaNomeCartella), "Conferma", "Annulla", "", ba, (Bitmap) Common.Null);
        if (RispostaRaggiungibilita == Common.DialogResponse.POSITIVE) {
            if (strType.equals("Cartella")) {
                RispostaCartellaTotale[0] = fd.getFilePath();                               //Prelevo il percorso della cartella
                RispostaCartellaTotale[1] = "";                                             //Nessun nome file: solo il percorso
            } else {
                RispostaCartellaTotale[0] = fd.getFilePath();                               //Prelevo il percorso della cartella
                RispostaCartellaTotale[1] = fd.getChosenName();                             //Metto il nome del file selezionato
            }
        } else {
            RispostaCartellaTotale[0] = "";
            RispostaCartellaTotale[1] = "";
        }
} catch(Exception e1) {
    (ba.processBA == null ? ba : ba.processBA).setLastException(e1);
                Common.LogImpl("23932207", "SceltaFileCartella: " + Common.LastException(ba).getMessage(), 0);
                mod1.writeErrorLog(ba, "SceltaFileCartella: " + Common.LastException(ba).getMessage());

                RispostaCartellaTotale[0] = "";
                RispostaCartellaTotale[1] = "";
            }
            return RispostaCartellaTotale;
        }

    /**
     * Splits with main.selectedPath as the regex and returns the field at index 4, trimmed and
     * without single quotes, or "" when that field is "-". A line with fewer than five fields
     * throws out of the method, since nothing here catches it.
     */
    public static String getFourthSplitField(BA ba,  String strEntireLine ) throws Exception{
        String strRead[];

 strRead = Common.Regex.Split(main.selectedPath, strEntireLine);
        if (strRead[4].trim().equals("-")) {
            return "";
        } else {
            return strRead[4].trim().replace("'", "");
        }
}

    public static String sha256Hex(BA ba, String strToEncode) throws Exception{
        String strReturnValues = "";
        CipherWrapper.MessageDigestWrapper md5c = new CipherWrapper.MessageDigestWrapper();
        ByteConverter byc = new ByteConverter();
 
try {
        String arrVetBytes;
        // The text is hashed as UTF-8 bytes, and the 32-byte digest becomes 64 lowercase hex
        // characters. On any failure, including a null input, the error is logged and "" is
        // returned.
        arrVetBytes = byc.HexFromBytes( md5c.GetMessageDigest(strToEncode.getBytes("UTF8"), "SHA-256"));
        strReturnValues = arrVetBytes.toLowerCase();
} catch(Exception e1) {
    (ba.processBA == null ? ba : ba.processBA).setLastException(e1);Common.LogImpl("23342352", "SHA256Hash: " + Common.LastException(ba).getMessage(), 0);
                mod1.writeErrorLog(ba, "SHA256Hash: " + Common.LastException(ba).getMessage());
            } 
        
                return strReturnValues;

        }

    public static String sha256HexOfBytes(BA ba,  byte[] byteToEncode ) throws Exception{
        String strReturnValues = ""; 
        CipherWrapper.MessageDigestWrapper md5c = new CipherWrapper.MessageDigestWrapper();
        ByteConverter byc = new ByteConverter();

try {
        String arrVetBytes;
        // Same digest for raw bytes, with "" returned when hashing fails.
        arrVetBytes = byc.HexFromBytes( md5c.GetMessageDigest(byteToEncode,"SHA-256"));
        strReturnValues = arrVetBytes.toLowerCase();
} catch(Exception e1) {
    (ba.processBA == null ? ba : ba.processBA).setLastException(e1);Common.LogImpl("23407888", "SHA256HashByte: " + Common.LastException(ba).getMessage(), 0);
                mod1.writeErrorLog(ba, "SHA256HashByte: " + Common.LastException(ba).getMessage());
            } 
        
                return strReturnValues;
}
    //blocks the calling thread by waiting on a semaphore that nobody releases
    public static String sleepSeconds(BA ba, int secsToWait) throws Exception{
        // Zero or negative waits return at once. The result is always "".
        if (secsToWait>0) {
            if (1000L > 0L) {
            Threading.SemaphoreWrapper semaphore = new Threading.SemaphoreWrapper();
semaphore.Initialize(true);
            semaphore.WaitFor((int) (1000.0 / 1000.0 * secsToWait));
semaphore.Unlock();
            }
        }
        return "";
}
    //formats the time of day as HH:mm:ss.mmm
    public static String formatTimeWithMillis(BA ba, long timeToFormat) throws Exception{
        long startingCount;
        String StrDay;
        // The day string is month/day/year, so parsing it back relies on the date format in use
        // having that order. With the whole-second time added, the parsed value lacks only the
        // milliseconds.
        StrDay = Common.NumberFormat2( Common.DateTime_2.GetMonth(timeToFormat),2,0,0,false) + "/" + Common.NumberFormat2( Common.DateTime_2.GetDayOfMonth(timeToFormat),2,0,0,false) + "/" + Common.NumberFormat2( Common.DateTime_2.GetYear(timeToFormat),4,0,0,false);
        //milliseconds beyond the whole second
        startingCount = timeToFormat - Common.DateTime_2.DateTimeParse(StrDay, Common.NumberFormat2( Common.DateTime_2.GetHour(timeToFormat),2,0,0,false) + ":" + Common.NumberFormat2( Common.DateTime_2.GetMinute(timeToFormat),2,0,0,false) + ":" + Common.NumberFormat2( Common.DateTime_2.GetSecond(timeToFormat),2,0,0,false));
        // The remainder is padded to three digits, e.g. 10:15:30 plus 42 ms gives "10:15:30.042".
        StrDay = Common.NumberFormat2( Common.DateTime_2.GetHour(timeToFormat),2,0,0,false) + ":" + Common.NumberFormat2( Common.DateTime_2.GetMinute(timeToFormat),2,0,0,false) + ":" + Common.NumberFormat2( Common.DateTime_2.GetSecond(timeToFormat),2,0,0,false) + "." + Common.NumberFormat2(startingCount, 3,0,0,false);

        return StrDay;
}
    public static String clearMainFlags(BA ba) throws Exception{
        try {
            // Both flags are reset together. The result is always "".
            main.isAutoSendEnabled = false;
            main.isFtpPassiveMode = false;
        } catch (Exception e) {
            (ba.processBA == null ? ba : ba.processBA).setLastException(e);mod1.writeErrorLog(ba, "UnLock: " + Common.LastException(ba).getMessage());
        }
        
                return "";
    }
}
