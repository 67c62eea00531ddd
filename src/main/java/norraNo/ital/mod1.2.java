package norraNo.ital;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;

import flm.b4a.archiver.ArchiverForB4A;

import java.util.Arrays;

public class mod1 {
    private static mod1 mostCurrent = new mod1();

    /**
     * Collects up to i matching files from folder s and has the starter service zip them into s as
     * str_<timestamp>.zip. It does nothing unless exactly i files qualify. Errors are only logged,
     * and "" is always returned.
     */
    public static String compressAndArchive(BA ba, int i, String s, int i2, String str) throws Exception {
        try {
            new ArchiverForB4A();
            String formatCompactTimestamp = formatCompactTimestamp(ba, DateTime.getNow());
            List initialize = new List();
            List initialize4 = new List();
            boolean z = false;
            initialize.Initialize();
            initialize4.Initialize();
            if (File.Exists(s, "")) {
                List listFiles = File.ListFiles(s);
                if (listFiles.getSize() > 0) {
                    sleepSeconds(ba, 300);
                    int size = listFiles.getSize() - 1;
                    int i3 = 0;
                    while (true) {
                        if (i3 > size) {
                            break;
                        }
                        String objectToString = BA.ObjectToString(listFiles.Get(i3));
                        // A file is taken only if its name starts with the panel tag and ends with
                        // the FTP host name, ignoring case, passes both validity checks, and is
                        // not a directory.
                        if (objectToString.toUpperCase().startsWith(main.currentPanelTag.toUpperCase()) && objectToString.toUpperCase().endsWith(main.ftpHostName.toUpperCase()) && isArchiveValid(ba, objectToString, i2) && isValidFileName(ba, objectToString) && Common.Not(File.IsDirectory(s, objectToString))) {
                            initialize4.Add(listFiles.Get(i3));
                            z = true;
                            // Stops at i files, so one call never archives more than i.
                            if (initialize4.getSize() >= i) {
                                break;
                            }
                        }
                        i3++;
                    }
                }
            }
            int size2 = initialize4.getSize();
            int i4 = 0;
            // With i >= 1, this is true only when exactly i files were collected. A smaller batch
            // is left for a later call.
            if (size2 >= i && z && initialize4.getSize() != 0) {
                String[] strArr = new String[initialize4.getSize()];
                Arrays.fill(strArr, "");
                int size3 = initialize4.getSize() - 1;
                for (int i5 = 0; i5 <= size3; i5++) {
                    strArr[i5] = BA.ObjectToString(initialize4.Get(i5));
                }
                // Cleared before the call so the wait loop below can only end early on a fresh
                // signal.
                main.isServiceRunning = false;
                initialize.Initialize();
                // Entries go in one list, so their positions are the order CompressioneZip
                // receives them: source folder, file names, destination folder, zip name, "".
                initialize.Add(s);
                initialize.Add(strArr);
                initialize.Add(s);
                initialize.Add(str + "_" + formatCompactTimestamp + ".zip");
                initialize.Add("");
                Common.CallSubNew2(ba.processBA == null ? ba : ba.processBA, starter.getObject(), "CompressioneZip", initialize);
                // Wait for the starter service to signal completion, giving up after a few rounds
                while (true) {
                    // Loops while the flag is false and i4 <= 3. That is at most four rounds of
                    // sleepSeconds(ba, 3000).
                    if (!(Common.Not(main.isServiceRunning || i4 > 3))) {
                        break;
                    }
                    Common.DoEvents();
                    sleepSeconds(ba, 3000);
                    Common.DoEvents();
                    i4++;
                }
                initialize.Clear();
                // Source files are deleted only when the service set the flag. On a timeout they
                // stay in place.
                if (main.isServiceRunning) {
                    int length = strArr.length - 1;
                    for (int i7 = 0; i7 <= length; i7++) {
                        String str2 = strArr[i7];
                        if (str2.toUpperCase().endsWith(main.ftpHostName.toUpperCase())) {
                            File.Delete(s, str2);
                        }
                    }
                    Common.LogImpl("25111934", "ComprimiXML2: Compressi ed archiviati " + BA.NumberToString(strArr.length) + " file nell'archivio: " + str + "_" + formatCompactTimestamp + ".zip", 0);
                    writeInfoLog(ba, "ComprimiXML2: Compressi ed archiviati " + BA.NumberToString(strArr.length) + " file nell'archivio: " + str + "_" + formatCompactTimestamp + ".zip");
                } else {
                    Common.LogImpl("25111937", "ComprimiXML2: Problemi di compressione dei file per la cartella: " + s + ". Il file .zip non è stato creato.", 0);
                    writeInfoLog(ba, "ComprimiXML2: Problemi di compressione dei file per la cartella: " + s + ". Il file .zip non è stato creato.");
                }
                // Reset so the next call starts from false.
                main.isServiceRunning = false;
            }
        } catch (Exception e) {
            (ba.processBA == null ? ba : ba.processBA).setLastException(e);
            Common.LogImpl("25111946", "ComprimiXML2: " + Common.LastException(ba).getMessage(), 0);
            writeErrorLog(ba, "ComprimiXML2: " + Common.LastException(ba).getMessage());
        }
        return "";
    }

    /**
     * Writes j in base i using characters of main.dbHelperSql as digits. Example: j=10, i=2 takes
     * digit indices 1,0,1,0. A base outside 2..length returns "".
     */
    public static String convertToBase(BA ba, long j, int i) throws Exception {
        try {
            String str = main.dbHelperSql;
            if (i < 2 || i > str.length()) {
                return "";
            }
            String str2 = "";
            while (j >= i) {
                int i2 = (int) (j % i);
                j = (long) ((double) (j - i2) / i);
                str2 = str.substring(i2, i2 + 1) + str2;
            }
            // This is the leading digit, left over once j < i.
            if (j > 0) {
                str2 = str.substring((int) j, (int) (1 + j)) + str2;
            }
            // Zero or negative j produces no digits and returns "0".
            return str2.equals("") ? BA.NumberToString(0) : str2;
        } catch (Exception e) {
            (ba.processBA == null ? ba : ba.processBA).setLastException(e);
            Common.LogImpl("24587551", "ConvertToBase: " + Common.LastException(ba).getMessage(), 0);
            writeErrorLog(ba, "ConvertToBase: " + Common.LastException(ba).getMessage());
            return BA.NumberToString(0);
        }
    }

    public static String createFolders(BA ba) throws Exception {
        try {
            // Both setups run if both packages are installed. Only the order changes with the
            // device model.
            if (main.deviceModel.equals("R")) {
                if (isPackageInstalled(ba, "cashandra.italretail")) {
                    setupPaths(ba, "C");
                }
                if (isPackageInstalled(ba, "cassandraRisto.ital")) {
                    setupPaths(ba, "R");
                }
            } else {
                if (isPackageInstalled(ba, "cassandraRisto.ital")) {
                    setupPaths(ba, "R");
                }
                if (isPackageInstalled(ba, "cashandra.italretail")) {
                    setupPaths(ba, "C");
                }
            }
        } catch (Exception e) {
            (ba.processBA == null ? ba : ba.processBA).setLastException(e);
            Common.LogImpl("23670038", "CreaCartelle: " + Common.LastException(ba).getMessage(), 0);
            writeErrorLog(ba, "CreaCartelle: " + Common.LastException(ba).getMessage());
        }
        return "";
    }

    public static String createFoldersMoveResidues(BA ba, String str) throws Exception {
        try {
            String str2 = "R";
            String str3 = "cassandraRisto.ital";
            // Any value other than "C" (case and spaces ignored) selects "R".
            if (str.toUpperCase().trim().equals("C")) {
                str3 = "cashandra.italretail";
                str2 = "C";
            }
            if (isPackageInstalled(ba, str3)) {
                setupPaths(ba, str2);
                createNorraNoDatabase(ba, str2);
                // If this value is not numeric, an exception skips the residual checks that
                // follow.
                main.sendMethodId = (int) Double.parseDouble(main.databaseMain.ExecQuerySingleResult("select Valore from ParametriFE where Chiave='ModSaveFE'"));
                checkResidualFiles(ba, str2);
                deleteTmpResFiles(ba);
            }
        } catch (Exception e) {
            (ba.processBA == null ? ba : ba.processBA).setLastException(e);
            Common.LogImpl("23735575", "CreaCartelleSpostaResidui: " + Common.LastException(ba).getMessage(), 0);
            writeErrorLog(ba, "CreaCartelleSpostaResidui: " + Common.LastException(ba).getMessage());
        }
        return "";
    }
}
