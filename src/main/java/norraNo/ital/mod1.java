/*
 * Static helpers that prepare and drive the handling of invoice XML files for one of two host
 * products. ImpostaPerc derives the shared folder paths in main. _createinviofedatabase and
 * updateDatabase create or upgrade the SQLite database and point main._databasemain at it.
 * handleXmlFile backs a file up, copies it into the DaInviare folder and passes it to the
 * configured send method, mostly by calling subs of httputils2service. All shared state lives in
 * static fields of main, so the paths must be set before any database or file call, and most
 * methods catch their own errors and write them to the system log and an error file.
 */
package norraNo.ital;
import android.graphics.Bitmap;
import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.agraham.dialogs.InputDialog;
import anywheresoftware.b4a.agraham.encryption.CipherWrapper;
import anywheresoftware.b4a.agraham.reflection.Reflection;
import anywheresoftware.b4a.agraham.threading.Threading;
import anywheresoftware.b4a.keywords.B4AApplication;
import anywheresoftware.b4a.keywords.Bit;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.Gravity;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.collections.JSONParser;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.PackageManagerWrapper;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4a.sql.SQL;
import anywheresoftware.b4h.okhttp.OkHttpClientWrapper;

import b4a.example.dateutils;


import java.util.Arrays;

/**
 * Only static members are used. The instance fields below are never assigned here and stay null,
 * yet expressions such as mostCurrent._main._percorsobase still work, because Java resolves a
 * static field through its declared type without dereferencing the instance.
 */
public class mod1 {
    /**
     * This is the single instance, used only as the qualifier in mostCurrent._main and
     * mostCurrent._dateutils expressions.
     */
    private static mod1 mostCurrent = new mod1();
    public Common __c = null;
    public dateutils _dateutils = null;
    public main _main = null;
    public starter _starter = null;
    public s _s = null;
    public httputils2service _httputils2service = null;
    public norrano _norrano = null;
    public dbutil _dbutil = null;

    /**
     * Always throws. The module has no instance object, so nothing can obtain one through this
     * method.
     */
    public static Object getObject() {
        throw new RuntimeException("Code module does not support this method.");
    }

    /**
     * Returns true only when the current time lies outside both windows of delta seconds: the one
     * around the timestamp written in the file name and the one around the file's last
     * modification time. Any exception gives false, so the file is treated as not ready yet.
     * Examples are a name with fewer than three fields, or fields that do not parse.
     */
    public static boolean _isarchiviazionevalida(BA ba, String nomeFile, int delta) throws Exception {
        // the current formats are restored on every exit path
        String oldDateFormat = DateTime.getDateFormat();
        String oldTimeFormat = DateTime.getTimeFormat();
        boolean risultato;
        try {
            // The modification time is read first. The second window, in the else branch, is built
            // from it.
            long lastModified = File.LastModified(main._percorsoscambio, nomeFile);
            dateutils._period periodoPiu = new dateutils._period();
            dateutils._period periodoMeno = new dateutils._period();
            periodoPiu.Initialize();
            periodoMeno.Initialize();
            // The same period is used with opposite signs: periodoPiu moves a time forward by
            // delta seconds and periodoMeno moves it back.
            periodoPiu.Seconds = delta;
            periodoMeno.Seconds = delta * -1;
            // These patterns must match the name fields exactly: field 1 as yyyy-MM-dd and field 2
            // as HH-mm-ss. A mismatch makes DateTimeParse throw, and the catch returns false.
            DateTime.setDateFormat("yyyy-MM-dd");
            DateTime.setTimeFormat("HH-mm-ss");
            // the file name holds the date and the time between separators
            String[] parti = Regex.Split(main._separatorefile, nomeFile);
            // Field 0 is skipped and only fields 1 and 2 are read, so a name with fewer than three
            // fields throws here. The separator is used as a regular-expression pattern, not as
            // literal text.
            long dataFile = DateTime.DateTimeParse(parti[1], parti[2]);
            long tPlus = dateutils._addperiod(ba, dataFile, periodoPiu);
            long tMinus1 = dateutils._addperiod(ba, dataFile, periodoMeno);
            boolean fuoriIntervallo;
            // The window runs from the file name's time minus delta to it plus delta; e.g. delta =
            // 60 gives file time - 60 s to file time + 60 s. A current time strictly inside it
            // returns false.
            if (DateTime.getNow() < tPlus) {
                if (DateTime.getNow() > tMinus1) {
                    fuoriIntervallo = false;
                } else {
                    fuoriIntervallo = true;
                }
            } else {
                fuoriIntervallo = true;
            }
            // Inside the window around the name's timestamp the method answers false at once and
            // never looks at the modification time.
            if (Common.Not(fuoriIntervallo)) {
                DateTime.setDateFormat(oldDateFormat);
                DateTime.setTimeFormat(oldTimeFormat);
                risultato = false;
            } else {
                // Second check, on the modification time. Worked case: delta 300, name time
                // 10:00:00, modified at 10:04:00, now 10:06:00. The name window, 09:55:00 to
                // 10:05:00, does not contain now. The modification window, 09:59:00 to 10:09:00,
                // does, so false is returned.
                long modificaPiu = dateutils._addperiod(ba, lastModified, periodoPiu);
                long modificaMeno = dateutils._addperiod(ba, lastModified, periodoMeno);
                DateTime.setDateFormat(oldDateFormat);
                DateTime.setTimeFormat(oldTimeFormat);
                if (DateTime.getNow() < modificaPiu) {
                    if (DateTime.getNow() > modificaMeno) {
                        // This early return leaves the formats correct, because they were restored
                        // just above.
                        return false;
                    }
                }
                risultato = true;
            }
        } catch (Exception e) {
            (ba.processBA == null ? ba : ba.processBA).setLastException(e);
            // The message goes to both the system log and the error file, read back through
            // LastException right after it was recorded.
            Common.LogImpl("24194382", "ArchiviazioneValida: " + Common.LastException(ba).getMessage(), 0);
            _writeerrorlog(ba, "ArchiviazioneValida: " + Common.LastException(ba).getMessage());
            DateTime.setDateFormat(oldDateFormat);
            DateTime.setTimeFormat(oldTimeFormat);
            risultato = false;
        }
        return risultato;
    }

    /**
     * Writes the text to show for nomeFile as a TmpRes result file in the exchange folder and may
     * release the main flags. It then deletes expired result files. It always returns an empty
     * string, and failures are only logged.
     */
    public static String _attendiresponse(BA ba, String messaggio, boolean mostra, String nomeFile) throws Exception {
        String cartella = main._percorsoscambio;
        try {
            String testo;
            // Text priority: a non-empty main._rispostainattesa wins, then main._messaggioesito,
            // then the messaggio argument. For example, with both globals empty and messaggio "X",
            // the text is "X".
            if (!main._messaggioesito.equals("")) {
                testo = main._messaggioesito;
            } else {
                testo = messaggio;
            }
            if (!main._rispostainattesa.equals("")) {
                testo = main._rispostainattesa;
            }
            // An empty text is built from main._idinvio. A blank id gives the retry message, an id
            // containing ERRORE in any case gives a warning, and any other id gives the success
            // message with that id.
            if (testo.equals("")) {
                if (main._idinvio.trim().equals("")) {
                    testo = "_1Invio non riuscito.\n_0Il tentativo verr\u00e0 ripetuto.\n";
                } else {
                    if (main._idinvio.toUpperCase().contains("ERRORE")) {
                        testo = "_1Attenzione._" + s._formattesto(ba, "_" + main._idinvio, 32, "0");
                    } else {
                        testo = "_1File inviato con successo.\n_0ID invio fattura: " + main._idinvio;
                    }
                    // The id is cleared once it has been used, so the next call does not report
                    // the same send again.
                    main._idinvio = "";
                }
            } else {
                // Whenever main._rispostainattesa is not empty, the final text is this timeout
                // message, not the pending text itself.
                if (!main._rispostainattesa.equals("")) {
                    testo = "_1In attesa di esito.\n_0Timeout della risposta.";
                }
            }
            // The file name's separators become "|" before formatting. Every "|" in the combined
            // text then becomes main._separatorevisualizzato, so a "|" already present in the
            // message is replaced too.
            String testoFile = testo + "_"
                    + s._formattesto(ba, "File:\"" + nomeFile.replace(main._separatorefile, "|") + "\"", 32, "0");
            String testoFinale = testoFile.replace("|", main._separatorevisualizzato);
            // Leftovers from an earlier call are removed, so WriteString starts from an empty
            // temporary file.
            if (File.Exists(main._percorsoscambio, "TmpRes.txt")) {
                File.Delete(main._percorsoscambio, "TmpRes.txt");
            }
            if (File.Exists(main._percorsoscambio, "TmpRes.tmp")) {
                File.Delete(main._percorsoscambio, "TmpRes.tmp");
            }
            // The content goes to TmpRes.tmp first and is renamed afterwards, so a file with a
            // TmpRes...txt name appears only once its text is complete.
            File.WriteString(main._percorsoscambio, "TmpRes.tmp", testoFinale);
            sleepMillis(ba, 200);
            // Characters 3 to 21 of the name form the suffix. With a one-character separator and
            // the six-field layout that _isvalidfilename checks (2, 10 and 8 characters first),
            // these are the date field, a separator and the time field. That makes the 19
            // characters that isTmpResExpired parses back. _movefile does nothing when the target
            // already exists, and a name shorter than 22 characters throws.
            _movefile(ba, main._percorsoscambio, "TmpRes.tmp", main._percorsoscambio, "TmpRes" + nomeFile.substring(3, 22) + ".txt");
            Common.LogImpl("23866686", "TmpRes" + formatDateDash(ba, DateTime.getNow()) + nomeFile.substring(13, 22) + ".txt", 0);
            sleepMillis(ba, 200);
            // If the rename did not happen, the temporary file is deleted here and its text is
            // discarded.
            if (File.Exists(main._percorsoscambio, "TmpRes.tmp")) {
                File.Delete(main._percorsoscambio, "TmpRes.tmp");
            }
            // With the database open and mostra true, the flags are released only when the
            // MetodiNorraNo row of the current ModSaveFE method has a Servizio other than 1. With
            // the rows that _createinviofedatabase writes, that means methods 0, 1 and 99.
            if (main._databasemain.IsInitialized() && mostra) {
                if (!main._databasemain.ExecQuerySingleResult("Select servizio from MetodiNorraNo as F where F.Chiave=(select Valore from ParametriFE where Chiave='ModSaveFE')")
                        .equals(BA.NumberToString(1))) {
                    clearMainFlags(ba);
                    sleepMillis(ba, 200);
                }
            } else {
                if (mostra) {
                    clearMainFlags(ba);
                }
                sleepMillis(ba, 200);
            }
            // remove the result files that are no longer valid
            BA.IterableList elenco = File.ListFiles(cartella);
            int size = elenco.getSize();
            for (int i = 0; i < size; i++) {
                String nome = BA.ObjectToString(elenco.Get(i));
                if (nome.toUpperCase().startsWith("TMPRES") && nome.toUpperCase().endsWith(".TXT")) {
                    if (isTmpResExpired(ba, nome, main._sendretrydelay)) {
                        File.Delete(cartella, nome);
                    }
                }
            }
        } catch (Exception e) {
            (ba.processBA == null ? ba : ba.processBA).setLastException(e);
            Common.LogImpl("23866719", "AttendiResponse: " + Common.LastException(ba).getMessage(), 0);
            _writeerrorlog(ba, "AttendiResponse: " + Common.LastException(ba).getMessage());
        }
        return "";
    }

    /**
     * Copies the file into the backup folder and records a TipoOperazione 0 row in OperazioniFE in
     * its own transaction. Returns an empty string on success, or the error text prefixed with
     * "BackupXMLFE: ".
     */
    public static String _backupxmlfe(BA ba, String cartella, String nomeFile) throws Exception {
        String errore = "";
        boolean transazioneAperta = false;
        try {
            // The folder created here is the one ImpostaPerc stores in main._percorsobackup: the
            // base folder plus /FE/Backup.
            if (Common.Not(File.Exists(main._percorsobackup, ""))) {
                File.MakeDir(main._percorsobase + "/FE", "Backup");
            }
            File.Copy(cartella, nomeFile, main._percorsobackup, nomeFile);
            main._databasemain.BeginTransaction();
            transazioneAperta = true;
            String dataOra = formatDateTimeDash(ba, DateTime.getNow());
            // NomeFile is stored without the file prefix and suffix. For example, a 20-character
            // name with a 3-character prefix and a 4-character suffix stores characters 3 to 15. A
            // name shorter than prefix plus suffix makes substring throw.
            int inizio = main._prefissofile.length();
            int lunghezza = nomeFile.length();
            String nomeFileDb = nomeFile.substring(inizio, lunghezza - main._suffissofile.length());
            List argomenti = new List();
            argomenti.Initialize();
            argomenti.Add(dataOra);
            argomenti.Add(nomeFileDb);
            // The send method id is concatenated into the SQL text, while the date and the name
            // are passed as parameters.
            main._databasemain.ExecNonQuery2("insert into OperazioniFE (DataOra,NomeFile,TipoOperazione,DescrizioneOp,MetodoInvio) values (?,?,0,'Copia in cartella di archiviazione eseguita.',"
                    + BA.NumberToString(main._sendmethodid) + ")", argomenti);
            main._databasemain.TransactionSuccessful();
            main._databasemain.EndTransaction();
            transazioneAperta = false;
            _writelogmessage(ba, "File: " + nomeFile + " correttamente copiato nella cartella di backup.");
        } catch (Exception e) {
            (ba.processBA == null ? ba : ba.processBA).setLastException(e);
            // Ending without TransactionSuccessful rolls the insert back, but the file copied
            // above stays in the backup folder.
            if (transazioneAperta) {
                main._databasemain.EndTransaction();
            }
            Common.LogImpl("22949147", "BackupXMLFE: " + Common.LastException(ba).getMessage(), 0);
            _writeerrorlog(ba, "BackupXMLFE: " + Common.LastException(ba).getMessage());
            errore = "BackupXMLFE: " + Common.LastException(ba).getMessage();
        }
        return errore;
    }

    /**
     * Searches the installed package names one by one with an exact, case-sensitive comparison.
     * Errors are logged and give false.
     */
    public static boolean _bexistprg(BA ba, String nomePacchetto) throws Exception {
        try {
            PackageManagerWrapper wrapper = new PackageManagerWrapper();
            List pacchetti = wrapper.GetInstalledPackages();
            int ultimo = pacchetti.getSize() - 1;
            for (int i = 0; i <= ultimo; i++) {
                if (BA.ObjectToString(pacchetti.Get(i)).equals(nomePacchetto)) {
                    return true;
                }
            }
        } catch (Exception e) {
            (ba.processBA == null ? ba : ba.processBA).setLastException(e);
            Common.LogImpl("23604498", "bExistPrg: " + Common.LastException(ba).getMessage(), 0);
            _writeerrorlog(ba, "bExistPrg: " + Common.LastException(ba).getMessage());
        }
        return false;
    }

    /**
     * Collects up to maxFiles matching files from the folder and has the starter service zip them into it as
     * zipPrefix_<timestamp>.zip. It does nothing unless exactly maxFiles files qualify. Errors are only logged,
     * and "" is always returned.
     */
    public static String compressAndArchive(BA ba, int maxFiles, String folder, int delta, String zipPrefix) throws Exception {
        try {
            // The stamp is taken once at the start, so the zip name is fixed before the long wait
            // below.
            String stamp = formatCompactTimestamp(ba, DateTime.getNow());
            List args = new List();
            List selected = new List();
            boolean found = false;
            args.Initialize();
            selected.Initialize();
            if (File.Exists(folder, "")) {
                List files = File.ListFiles(folder);
                if (files.getSize() > 0) {
                    // Pauses 300 ms between listing the folder and checking each file.
                    sleepMillis(ba, 300);
                    int size = files.getSize() - 1;
                    int index = 0;
                    while (true) {
                        if (index > size) {
                            break;
                        }
                        String fileName = BA.ObjectToString(files.Get(index));
                        // A file is taken only if its name starts with the file-name prefix and ends
                        // with the file-name suffix, ignoring case, passes both validity checks, and is
                        // not a directory.
                        if (fileName.toUpperCase().startsWith(main._prefissofile.toUpperCase()) && fileName.toUpperCase().endsWith(main._suffissofile.toUpperCase()) && _isarchiviazionevalida(ba, fileName, delta) && _isvalidfilename(ba, fileName) && Common.Not(File.IsDirectory(folder, fileName))) {
                            selected.Add(files.Get(index));
                            found = true;
                            // Stops at maxFiles files, so one call never archives more than maxFiles.
                            if (selected.getSize() >= maxFiles) {
                                break;
                            }
                        }
                        index++;
                    }
                }
            }
            // With maxFiles 0 or less, the break above fires after the first accepted file and the
            // check below passes, so exactly one file is archived.
            int count = selected.getSize();
            int round = 0;
            // With maxFiles >= 1, this is true only when exactly maxFiles files were collected. A smaller batch
            // is left for a later call.
            if (count >= maxFiles && found && selected.getSize() != 0) {
                // The names are copied into a plain String array, which is the form that
                // CompressioneZip receives in its argument list.
                String[] names = new String[selected.getSize()];
                Arrays.fill(names, "");
                int size3 = selected.getSize() - 1;
                for (int i5 = 0; i5 <= size3; i5++) {
                    names[i5] = BA.ObjectToString(selected.Get(i5));
                }
                // The completion flag is cleared before the call, so a true value left from an
                // earlier run cannot end the wait below early.
                main._zipcompletato = false;
                args.Initialize();
                // Arguments in order: source folder, file names, destination folder, zip name and
                // an empty string.
                args.Add(folder);
                args.Add(names);
                args.Add(folder);
                args.Add(zipPrefix + "_" + stamp + ".zip");
                args.Add("");
                Common.CallSubNew2(ba.processBA == null ? ba : ba.processBA, starter.getObject(), "CompressioneZip", args);
                // Wait for the starter service to signal completion, giving up after a few rounds
                while (true) {
                    // Loops while the flag is false and round <= 3. That is at most four rounds of
                    // sleepMillis(ba, 3000).
                    if (!(Common.Not(main._zipcompletato || round > 3))) {
                        break;
                    }
                    Common.DoEvents();
                    sleepMillis(ba, 3000);
                    Common.DoEvents();
                    round++;
                }
                args.Clear();
                // Sources are deleted only after success, and only those ending with the suffix.
                // On failure or timeout the files stay for a later call.
                if (main._zipcompletato) {
                    int length = names.length - 1;
                    for (int i7 = 0; i7 <= length; i7++) {
                        String name = names[i7];
                        if (name.toUpperCase().endsWith(main._suffissofile.toUpperCase())) {
                            File.Delete(folder, name);
                        }
                    }
                    Common.LogImpl("25111934", "ComprimiXML2: Compressi ed archiviati " + BA.NumberToString(names.length) + " file nell'archivio: " + zipPrefix + "_" + stamp + ".zip", 0);
                    _writelogmessage(ba, "ComprimiXML2: Compressi ed archiviati " + BA.NumberToString(names.length) + " file nell'archivio: " + zipPrefix + "_" + stamp + ".zip");
                } else {
                    Common.LogImpl("25111937", "ComprimiXML2: Problemi di compressione dei file per la cartella: " + folder + ". Il file .zip non è stato creato.", 0);
                    _writelogmessage(ba, "ComprimiXML2: Problemi di compressione dei file per la cartella: " + folder + ". Il file .zip non è stato creato.");
                }
                // The flag is reset afterwards, so it is false again however the wait ended.
                main._zipcompletato = false;
            }
        } catch (Exception e) {
            (ba.processBA == null ? ba : ba.processBA).setLastException(e);
            Common.LogImpl("25111946", "ComprimiXML2: " + Common.LastException(ba).getMessage(), 0);
            _writeerrorlog(ba, "ComprimiXML2: " + Common.LastException(ba).getMessage());
        }
        return "";
    }

    /**
     * Writes value in base using characters of main._allowedprefixchars as digits. Example: 10 in base 2 takes
     * digit indices 1,0,1,0. A base outside 2..length returns "".
     */
    public static String convertToBase(BA ba, long value, int base) throws Exception {
        try {
            String digits = main._allowedprefixchars;
            if (base < 2 || base > digits.length()) {
                return "";
            }
            String result = "";
            // Digits come out least significant first and are prepended. Worked: value 37 in base
            // 36 gives 37 % 36 = 1 and value becomes (37 - 1) / 36 = 1. The result holds the
            // character at index 1, and the step below prepends index 1 again, giving two
            // characters that are both at index 1.
            while (value >= base) {
                int digit = (int) (value % base);
                value = (value - digit) / base;
                result = digits.substring(digit, digit + 1) + result;
            }
            // This is the leading digit, left over once value < base.
            if (value > 0) {
                result = digits.substring((int) value, (int) (1 + value)) + result;
            }
            // Zero or negative value produces no digits and returns "0".
            return result.equals("") ? BA.NumberToString(0) : result;
        } catch (Exception e) {
            (ba.processBA == null ? ba : ba.processBA).setLastException(e);
            Common.LogImpl("24587551", "ConvertToBase: " + Common.LastException(ba).getMessage(), 0);
            _writeerrorlog(ba, "ConvertToBase: " + Common.LastException(ba).getMessage());
            // On any exception the result is "0", the same text as for a zero value.
            return BA.NumberToString(0);
        }
    }

    /**
     * Sets the paths for each product whose package is installed. ImpostaPerc overwrites the same
     * shared fields in main, so the later call wins when both are installed: with
     * main._configprimary "R" the "R" paths remain, and with any other value the "C" paths remain.
     */
    public static String createFolders(BA ba) throws Exception {
        try {
            if (main._configprimary.equals("R")) {
                if (_bexistprg(ba, "cashandra.italretail")) {
                    ImpostaPerc(ba, "C");
                }
                if (_bexistprg(ba, "cassandraRisto.ital")) {
                    ImpostaPerc(ba, "R");
                }
            } else {
                if (_bexistprg(ba, "cassandraRisto.ital")) {
                    ImpostaPerc(ba, "R");
                }
                if (_bexistprg(ba, "cashandra.italretail")) {
                    ImpostaPerc(ba, "C");
                }
            }
        } catch (Exception e) {
            (ba.processBA == null ? ba : ba.processBA).setLastException(e);
            Common.LogImpl("23670038", "CreaCartelle: " + Common.LastException(ba).getMessage(), 0);
            _writeerrorlog(ba, "CreaCartelle: " + Common.LastException(ba).getMessage());
        }
        return "";
    }

    /**
     * Works only when the package of the chosen product is installed. The product is "C" when
     * product trims and upper-cases to "C", and "R" for anything else. Steps in order: set paths,
     * create or update the database, read the send method, move residue files, delete all TmpRes
     * files. Each step uses what the one before stored in main.
     */
    public static String createFoldersMoveResidues(BA ba, String product) throws Exception {
        try {
            String code = "R";
            String packageName = "cassandraRisto.ital";
            if (product.toUpperCase().trim().equals("C")) {
                packageName = "cashandra.italretail";
                code = "C";
            }
            if (_bexistprg(ba, packageName)) {
                ImpostaPerc(ba, code);
                _createinviofedatabase(ba, code);
                // A Valore that is not numeric throws here, and the residue and cleanup steps are
                // then skipped.
                main._sendmethodid = (int) Double.parseDouble(main._databasemain.ExecQuerySingleResult("select Valore from ParametriFE where Chiave='ModSaveFE'"));
                _vercartresif(ba, code);
                deleteTmpResFiles(ba);
            }
        } catch (Exception e) {
            (ba.processBA == null ? ba : ba.processBA).setLastException(e);
            Common.LogImpl("23735575", "CreaCartelleSpostaResidui: " + Common.LastException(ba).getMessage(), 0);
            _writeerrorlog(ba, "CreaCartelleSpostaResidui: " + Common.LastException(ba).getMessage());
        }
        return "";
    }

    // Re-applies the configuration just saved for the product: its folders, its database and the
    // send method read back from ParametriFE. The product code is passed on as the SETTINGS request
    // passed it (norrano), so the folders and database are those the settings screen edited.
    public static String _salvaimpostazioni(BA ba, String prog) throws Exception {
        try {
            // ImpostaPerc trims and upper-cases prog, but _createinviofedatabase compares it
            // exactly with "R". So prog should already be "R" or "C" for both to pick the same
            // product.
            ImpostaPerc(ba, prog);
            _createinviofedatabase(ba, prog);
            main._sendmethodid = (int) Double.parseDouble(main._databasemain.ExecQuerySingleResult("select Valore from ParametriFE where Chiave='ModSaveFE'"));
        } catch (Exception e) {
            (ba.processBA == null ? ba : ba.processBA).setLastException(e);
            Common.LogImpl("23801089", "SalvaImpostazioni: " + Common.LastException(ba).getMessage(), 0);
            _writeerrorlog(ba, "SalvaImpostazioni: " + Common.LastException(ba).getMessage());
        }
        return "";
    }

// Creates the invoice-sending database with its default parameters, or updates it when a non-empty one already exists.
// After a call, _databasemain refers to the handle chosen by _mode.
public static String  _createinviofedatabase(BA ba,String _mode) throws Exception{
try {
String _tempoke = "";
// Without the base folder nothing is created, and the not-installed text is returned.
if (File.Exists(mostCurrent._main._percorsobase /*String*/ ,"")) { 
// Only an existing, non-empty file counts as a database. A zero-byte file falls through and is
// deleted and rebuilt.
if (!Common.Not(File.Exists(mostCurrent._main._percorsobase /*String*/ ,mostCurrent._main._dbfilename /*String*/ ))
		&& !(File.Exists(mostCurrent._main._percorsobase /*String*/ ,mostCurrent._main._dbfilename /*String*/ )
		&& File.Size(mostCurrent._main._percorsobase /*String*/ ,mostCurrent._main._dbfilename /*String*/ )==0L)) { 
 // The database is already there and not empty: only select it and update it
if (_mode.equals("R")) { 
// _databasemain becomes another reference to the chosen handle, not a new connection. "R" picks
// _databaseristo; any other _mode, including an empty one, picks _databaseretail.
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/  = mostCurrent._main._databaseristo /*anywheresoftware.b4a.sql.SQL*/ ;
 }else {
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/  = mostCurrent._main._databaseretail /*anywheresoftware.b4a.sql.SQL*/ ;
 };
// The existing file is passed to updateDatabase as it is. No tables or default rows are written
// on this path, and its result is returned unchanged.
return updateDatabase(ba,_mode);
 };
// Reached for a missing or empty file. The empty file is removed so that Initialize below creates
// a fresh database.
if (File.Exists(mostCurrent._main._percorsobase /*String*/ ,mostCurrent._main._dbfilename /*String*/ )) { 
File.Delete(mostCurrent._main._percorsobase /*String*/ ,mostCurrent._main._dbfilename /*String*/ );
 };
if (_mode.equals("R")) { 
// The third argument true lets Initialize create the database file.
mostCurrent._main._databaseristo /*anywheresoftware.b4a.sql.SQL*/ .Initialize(mostCurrent._main._percorsobase /*String*/ ,mostCurrent._main._dbfilename /*String*/ ,true);
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/  = mostCurrent._main._databaseristo /*anywheresoftware.b4a.sql.SQL*/ ;
 }else {
mostCurrent._main._databaseretail /*anywheresoftware.b4a.sql.SQL*/ .Initialize(mostCurrent._main._percorsobase /*String*/ ,mostCurrent._main._dbfilename /*String*/ ,true);
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/  = mostCurrent._main._databaseretail /*anywheresoftware.b4a.sql.SQL*/ ;
 };
// The tables and all default rows are written inside one transaction, which is committed at the
// end of this block.
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .BeginTransaction();
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("CREATE TABLE OperazioniFE (Chiave integer PRIMARY KEY AUTOINCREMENT,DataOra DateTime Not Null,NomeFile nvarchar(100) Not Null DEFAULT \'\',TipoOperazione int Not Null,DescrizioneOp nvarchar(100) Not Null DEFAULT \'\',MetodoInvio int Not Null)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("CREATE TABLE EsitiFE (Chiave integer PRIMARY KEY AUTOINCREMENT,TestoEsito nvarchar(254) Not Null DEFAULT \'\',NomeFile nvarchar(50) not Null DEFAULT \'\',StatoOperazione integer,DatiExtra nvarchar(100),DataOra DateTime Not Null,MetodoInvio integer,DataOraEsito DateTime Not Null,CliDes nvarchar(100),Totale nvarchar(20),NFatt nvarchar(20) Not Null Default \'\',Sezionale nvarchar(20) Not Null Default \'\',DaInviare bit not NULL default 0)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("CREATE TABLE ParametriFE (Chiave nvarchar(30),Valore nvarchar(100),ValoreDefault nvarchar(100),DescBreve nvarchar(50) Not Null DEFAULT \'\',DescEstesa nvarchar(200) Not Null DEFAULT \'\',Tipo nvarchar(20) Not Null DEFAULT \'\',Indice int Not Null Default 0,MetodoInvio int Not Null,PRIMARY KEY(Chiave))");
// MetodoInvio holds a value that matches the Chiave of a MetodiNorraNo row (1 to 11 below), but -1
// here and 100 further down have no such row. Indice restarts at 0 within each MetodoInvio group.
// The starting Valore '0' equals the Chiave of the 'Servizio non configurato' row.
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('ModSaveFE','0','0','Metodo di Invio','Permette di selezionare il metodo di invio per le fatture elettroniche.','S',0,-1)");
_tempoke = "insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('PercorsoSalvataggio','"+File.getDirRootExternal()+"/FattureElettroniche','"+File.getDirRootExternal()+"/FattureElettroniche','Percorso di Salvataggio','Percorso dove verranno salvati i file .xml delle fatture elettroniche.','BP',0,1)";
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery(_tempoke);
// Rows of Tipo 'L' keep their options in ValoreDefault, separated by "_", and Valore holds a
// zero-based index. handleXmlFile treats a RinominaUSB Valore of "1" as rename, which is the
// second option.
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('RinominaUSB','0','Lascia Invariato_Rinomina','Rinomina file come da regole SDI','Permette di selezionare il comportamento del programma al momento del salvataggio del file. Selezionando \"Rinomina\" il nome del file verrà modificato secondo le specifiche dello SDI, altrimenti selezionando \"Lascia invariato\", il file manterrà il nome originale.','L',1,1)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('PrefissoProgressivo1','','','Prefisso da forzare nel progressivo del file .XML','Se è stata selezionata l''opzione di rinomina del file secondo le convenzioni dello SDI, si può decidere di forzare un prefisso(che dovrà obbligatoriamente essere composto da una combinazione di 2 lettere/cifre) che sostituirà la codifica del numero negozio e del numero cassa. Questo prefisso andrà obbligatoriamente valorizzato se il numero del negozio non rientra nella numerazione da 1 a 129 o se il numero della cassa non rientra nella numerazione da 1 a 10.','S',2,1)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('PercorsoSalvataggioSAF','','','Percorso di Salvataggio','Percorso dove verranno salvati i file .xml delle fatture elettroniche (Versione per Android 6+).','BP',0,2)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('RinominaUSBSAF','0','Lascia Invariato_Rinomina','Rinomina file come da regole SDI','Permette di selezionare il comportamento del programma al momento del salvataggio del file. Selezionando \"Rinomina\" il nome del file verrà modificato secondo le specifiche dello SDI, altrimenti selezionando \"Lascia invariato\", il file manterrà il nome originale.','L',1,2)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('PrefissoProgressivo2','','','Prefisso da forzare nel progressivo del file .XML','Se è stata selezionata l''opzione di rinomina del file secondo le convenzioni dello SDI, si può decidere di forzare un prefisso(che dovrà obbligatoriamente essere composto da una combinazione di 2 lettere/cifre) che sostituirà la codifica del numero negozio e del numero cassa. Questo prefisso andrà obbligatoriamente valorizzato se il numero del negozio non rientra nella numerazione da 1 a 129 o se il numero della cassa non rientra nella numerazione da 1 a 10.','S',2,2)");
// Method 3 group, Indice 0 to 8: server, user, password, remote prefix, active or passive mode,
// port 21, rename, SSL mode and progressive prefix.
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('IndirizzoFTP','','','Indirizzo del Server FTP','Indirizzo del Server FTP Remoto dove verranno salvati i file .xml delle fatture elettroniche.','S',0,3)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('UtenteFTP','','','Utente del Server FTP','Utente del Server FTP per il salvataggio.','S',1,3)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('PasswordFTP','','','Password del Server FTP','Password del Server FTP Remoto per il salvataggio.','X',2,3)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('PrefissoFTP','','','Prefisso Aggiuntivo del Server FTP','Prefisso Aggiuntivo del Server FTP che permette di indicare una sottocartella rispetto alla Root impostata nel Server.','S',3,3)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('MetodoInvioFTP','0','Attivo_Passivo','Metodo di Invio al Server FTP','Permette di selezionare la tipologia di invio dei file(Attiva o Passiva) al Server FTP Remoto.','L',4,3)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('PortaInvioFTP','21','21','Porta di Invio al Server FTP','Permette di impostare il numero della porta da utilizzare per la comunicazione con il Server FTP Remoto.','SN',5,3)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('RinominaFTP','0','Lascia Invariato_Rinomina','Rinomina file come da regole SDI','Permette di selezionare il comportamento del programma al momento del salvataggio del file. Selezionando \"Rinomina\" il nome del file verrà modificato secondo le specifiche dello SDI, altrimenti selezionando \"Lascia invariato\", il file manterrà il nome originale.','L',6,3)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('FTPSSL','0','SSL Disabilitato_SSL Abilitato(FTPS-SSL Implicito)_SSL Abilitato(FTPES-SSL Esplicito) ','Protocollo di Sicurezza SSL','Parametro che permette di abilitare o meno il protocollo di sicurezza SSL(Implicito o Esplicito) per l''autenticazione.','L',7,3)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('PrefissoProgressivo3','','','Prefisso da forzare nel progressivo del file .XML','Se è stata selezionata l''opzione di rinomina del file secondo le convenzioni dello SDI, si può decidere di forzare un prefisso(che dovrà obbligatoriamente essere composto da una combinazione di 2 lettere/cifre) che sostituirà la codifica del numero negozio e del numero cassa. Questo prefisso andrà obbligatoriamente valorizzato se il numero del negozio non rientra nella numerazione da 1 a 129 o se il numero della cassa non rientra nella numerazione da 1 a 10.','S',8,3)");
// Method 4 group, Indice 0 to 9: mail server, port, user, password, subject text, three
// recipients, security mode and progressive prefix. The security mode defaults to '1', the second
// listed option.
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('ServerMail','','','Server SMTP/SMTPS','Nome del Server SMTP/SMTPS che verrà utilizzato per l''invio delle mail contenenti i file .XML delle fatture.','S',0,4)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('PortaServerMail','','','Porta del Server di posta elettronica','Porta del Server di posta elettronica che verrà utilizzato per l''invio delle mail contenenti i file .XML delle fatture.','SN',1,4)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('UtenteMail','','','Nome Utente dell`indirizzo di posta elettronica','Nome Utente dell''indirizzo di posta elettronica che verrà utilizzato per l''invio delle mail contenenti i file .XML delle fatture.','S',2,4)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('PasswordMail','','','Password dell`indirizzo di posta elettronica','Password dell''indirizzo di posta elettronica che verrà utilizzato per l''invio delle mail contenenti i file .XML delle fatture.','X',3,4)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('DescrizioneMail','','','Descrizione aggiuntiva per l`oggetto della mail','Descrizione aggiuntiva che verrà riportata nell''oggetto delle mail che verranno inviate.','S',4,4)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('DestinatarioMail1','','','Destinatario Mail Numero 1','Primo indirizzo del destinatario delle mail contenenti i file .XML delle fatture elettroniche.','S',5,4)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('DestinatarioMail2','','','Destinatario Mail Numero 2','Secondo indirizzo del destinatario delle mail contenenti i file .XML delle fatture elettroniche.','S',6,4)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('DestinatarioMail3','','','Destinatario Mail Numero 3','Terzo indirizzo del destinatario delle mail contenenti i file .XML delle fatture elettroniche.','S',7,4)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('MailSSL','1','SSL Disabilitato_SSL Abilitato_TLS Abilitato','Protocollo di Sicurezza SSL/TLS','Parametro che permette di abilitare o meno il protocollo di sicurezza SSL o TLS per l''autenticazione.','L',8,4)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('PrefissoProgressivo4','','','Prefisso da forzare nel progressivo del file .XML','Se è stata selezionata l''opzione di rinomina del file secondo le convenzioni dello SDI, si può decidere di forzare un prefisso(che dovrà obbligatoriamente essere composto da una combinazione di 2 lettere/cifre) che sostituirà la codifica del numero negozio e del numero cassa. Questo prefisso andrà obbligatoriamente valorizzato se il numero del negozio non rientra nella numerazione da 1 a 129 o se il numero della cassa non rientra nella numerazione da 1 a 10.','S',9,4)");
// Methods 5 to 11 hold web-service settings. Each group starts with a base-address row at Indice
// 0, followed by credentials and service-specific codes.
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('URLagyoAuth','https://b2b-auth-service.agyo.io','','URL Autenticazione Web Service Agyo','Indirizzo di base da utilizzare per l''autenticazione del Web Service TeamSystem agyo','S',0,6)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('URLagyoOperazioni','https://b2bwrite-api.agyo.io','','URL Principale Web Service Agyo','Indirizzo di base da utilizzare per le operazioni di scrittura del Web Service TeamSystem agyo','S',1,6)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('IDagyo','','','ID Sistema agyo','ID da utilizzare con il Web Service TeamSystem agyo','S',2,6)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('Secretagyo','','','Codice Secret agyo','Codice di autorizzazione da utilizzare con il Web Service TeamSystem agyo','S',3,6)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('URLagyoLettura','https://b2bread-api.agyo.io','','URL Operazioni di lettura Web Service Agyo','Indirizzo di base da utilizzare per le operazioni di lettura del Web Service TeamSystem agyo','S',4,6)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('URLDigitalHub','https://digitalhub.zucchetti.it/fatelw/services/fatelwV1','','URL di collegamento Web Service Digital Hub - Zucchetti','Indirizzo di base da utilizzare per il collegamento con il Web Service Digital Hub - Zucchetti','S',0,7)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('UserNameDH','','','Username Digital Hub -Zucchetti','Username da utilizzare con il Web Service Digital Hub - Zucchetti','S',1,7)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('PasswordDH','','','Password di autenticazione Digital Hub - Zucchetti','Password da utilizzare con il Web Service Digital Hub - Zucchetti','S',2,7)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('CodAziendaDH','','','Codice Azienda Digital Hub - Zucchetti','Codice Azienda da utilizzare con il Web Service Digital Hub - Zucchetti','S',3,7)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('URLIXFE','https://ixapi.arxivar.it','','URL Web Service IX-FE','Indirizzo di base da utilizzare per il Web Service IX-FE','S',0,8)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('UserNameIXFE','','','Username IX-FE','Username da utilizzare con il Web Service IX-FE','S',1,8)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('PWDIXFE','','','Password IX-FE','Password da utilizzare con il Web Service IX-FE','S',2,8)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('AooIXFE','','','Codice Area Organizzativa Omogenea IX-FE','Codice dell''Area Organizzativa Omogenea(Aoo) da utilizzare con il Web Service IX-FE','S',3,8)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('UOIXFE','','','Codice Unità Organizzativa IX-FE','Codice dell''Unità Organizzativa(UO) da utilizzare con il Web Service IX-FE','S',4,8)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('URLItalRetail','https://ws-fattura.acmesoft.example/api/customservices/v1','','URL Portale Fattura','Indirizzo di base da utilizzare per il Web Service Portale Fattura - Acmesoft','S',0,5)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('UserNameItalRetail','','','Username Portale Fattura','Username da utilizzare con il Web Service Portale Fattura - Acmesoft','S',1,5)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('PWDItalRetail','','','Password Portale Fattura','Password da utilizzare con il Web Service Portale Fattura - Acmesoft','S',2,5)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('URLSEAC','https://fattext.seac.it/','','URL Web Service SEAC','Indirizzo di base da utilizzare per il Web Service SEAC','S',0,9)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('UserNameSEAC','','','Username SEAC','Username da utilizzare con il Web Service SEAC per il login','S',1,9)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('PWDSEAC','','','Password SEAC','Password da utilizzare con il Web Service SEAC','S',2,9)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('PortaSEAC','443','','Porta Web Service SEAC','Porta da utilizzare con il Web Service SEAC per la connessione','S',3,9)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('URLSISTEMI','https://serviziext.sistemi.com/BcWCF/','','URL Web Service Sportello Fatture','Indirizzo di base da utilizzare per il Web Service Sportello Fatture - Sistemi','S',0,10)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('UserNameSISTEMI','','','Username Sportello Fatture','Username da utilizzare con il Web Service Sportello Fatture - Sistemi per il login','S',1,10)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('PWDSISTEMI','','','Password Sportello Fatture','Password da utilizzare con il Web Service Sportello Fatture - Sistemi','S',2,10)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('GUIDStrutturaSistemi','','','GUID Struttura Sportello Fatture','Codice identificativo della struttura da impostare nel Web Service Sportello Fatture - Sistemi','S',3,10)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('GUIDDittaSistemi','','','GUID Ditta Sportello Fatture','Codice identificativo della ditta da impostare nel Web Service Sportello Fatture - Sistemi','S',4,10)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('InvioImmediatoSistemi','0','Invio Fatture con Conferma_Invio Fatture Immediato','Modalità di caricamento fatture','Opzione che permette di abilitare o meno l''invio immediato delle fatture allo SdI, oppure l''invio solo a seguito di una conferma dell''utente nel portale web di Sistemi','L',5,10)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('URLBluenext','https://servizi.bluenext.it/b2bwebapi','','URL Servizi Bluenext','Indirizzo di base da utilizzare per le operazioni di lettura del Web Service Bluenext','S',0,11)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('UsernameBluenext','','','Username Servizi Bluenext','Username da utilizzare per l''accesso al Web Service Bluenext','S',1,11)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('PasswordBluenext','','','Password Servizi Bluenext','Password da utilizzare per l''accesso al Web Service Bluenext','S',2,11)");
// ProgressivoInvio and TokenIXFE sit under MetodoInvio 100, a value with no MetodiNorraNo row.
// ProgressivoInvio starts at '0'.
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('ProgressivoInvio','0','','Progressivo di invio','Progressivo di invio generico','S',0,100)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('TokenIXFE','','','Token di autenticazione IX-FE','Token di autenticazione utilizzato per il Web Service IX-FE Abletech','S',1,100)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("CREATE TABLE Configurazioni (chiave nvarchar (50) PRIMARY KEY ,valore nvarchar (50) not NULL default '')");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("CREATE TABLE MetodiNorraNo (Chiave int PRIMARY KEY,Valore nvarchar (100) not NULL default '',Servizio bit default 0,Abilitato bit default 0)");
// Servizio is 0 for methods 0, 1 and 99 and 1 for methods 2 to 11. _attendiresponse releases the
// main flags only when the method's Servizio is not 1. Method 11 starts disabled, and 99 is the
// key that updateDatabase also forces for the 'Nessuno' row.
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into MetodiNorraNo (Chiave,Valore,Servizio,Abilitato) values (0,'Servizio non configurato',0,1)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into MetodiNorraNo (Chiave,Valore,Servizio,Abilitato) values (1,'Salvataggio su percorso',0,1)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into MetodiNorraNo (Chiave,Valore,Servizio,Abilitato) values (2,'Salvataggio su percorso - (Android 6+)',1,1)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into MetodiNorraNo (Chiave,Valore,Servizio,Abilitato) values (3,'Server FTP Generico',1,1)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into MetodiNorraNo (Chiave,Valore,Servizio,Abilitato) values (4,'Mail con file .XML allegato',1,1)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into MetodiNorraNo (Chiave,Valore,Servizio,Abilitato) values (5,'Portale Fattura (Acmesoft) - Web Service',1,1)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into MetodiNorraNo (Chiave,Valore,Servizio,Abilitato) values (6,'Agyo (Team System) - Web Service',1,1)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into MetodiNorraNo (Chiave,Valore,Servizio,Abilitato) values (7,'Digital Hub (Zucchetti) - Web Service',1,1)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into MetodiNorraNo (Chiave,Valore,Servizio,Abilitato) values (8,'IX-FE (AbleTech) - Web Service',1,1)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into MetodiNorraNo (Chiave,Valore,Servizio,Abilitato) values (9,'Servizio SEAC - Web Service',1,1)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into MetodiNorraNo (Chiave,Valore,Servizio,Abilitato) values (10,'Sportello Fatture (Sistemi) - Web Service',1,1)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into MetodiNorraNo (Chiave,Valore,Servizio,Abilitato) values (11,'Bluenext - Web Service',1,0)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into MetodiNorraNo (Chiave,Valore,Servizio,Abilitato) values (99,'Nessuno',0,0)");
// Versione gets the app's version code and VersioneDB gets main._apprevision. A freshly built
// database is therefore already current, and updateDatabase runs none of its steps on it.
mostCurrent._main._databasemain.ExecNonQuery("insert into Configurazioni(chiave,valore) values('Versione','"+BA.NumberToString(B4AApplication.getVersionCode())+"')");
mostCurrent._main._databasemain.ExecNonQuery("insert into Configurazioni(chiave,valore) values('VersioneDB','"+BA.NumberToString(mostCurrent._main._apprevision)+"')");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .TransactionSuccessful();
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .EndTransaction();
 }
else {
_tempoke = mostCurrent._main._appname +" non è stato installato. Non sono presenti le cartelle necessarie.";
 };
return _tempoke;
} 
       catch (Exception e30) {
(ba.processBA == null ? ba : ba.processBA).setLastException(e30);
// LastException returns the exception stored on the line above. The same message therefore goes to
// the error log, the system log and the return value, each prefixed with "CreaDBNorraNo: ".
_writeerrorlog(ba,"CreaDBNorraNo: "+Common.LastException(ba).getMessage());
Common.LogImpl("23211583","CreaDBNorraNo: "+Common.LastException(ba).getMessage(),0);
return "CreaDBNorraNo: "+Common.LastException(ba).getMessage();
 }
}

    /**
     * One file part for buildMultipartRequest. Dir and FileName locate the file to stream, KeyName
     * is the form field name, and ContentType goes into the part header. Initialize sets every
     * string to empty.
     */
    public static class _filedata {
        public boolean IsInitialized;
        public String Dir;
        public String FileName;
        public String KeyName;
        public String ContentType;

        public void Initialize() {
            this.IsInitialized = true;
            this.Dir = "";
            this.FileName = "";
            this.KeyName = "";
            this.ContentType = "";
        }

        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }
    }

    /**
     * Builds a white row panel with a bold label on the left and a "Test Invio" button on the
     * right. The button is visible and enabled only for some send methods. The panel is returned
     * even when a step fails, so the caller may get it with only some views added.
     */
    public static PanelWrapper createListItemTitle(BA ba, int rowHeight, String captionText) throws Exception {
        PanelWrapper holderPanel = null;
        try {
            holderPanel = new PanelWrapper();
            holderPanel.Initialize(ba, "");
            holderPanel.setColor(Colors.White);
            ButtonWrapper testButton = new ButtonWrapper();
            // Clicks are raised as events with the BottoneTest prefix, and the tag carries the
            // same text.
            testButton.Initialize(ba, "BottoneTest");
            testButton.setTag("BottoneTest");
            testButton.setText(BA.ObjectToCharSequence("Test Invio"));
            testButton.setTextSize(20.0f);
            testButton.setGravity(Bit.Or(Gravity.CENTER_HORIZONTAL, Gravity.CENTER_VERTICAL));
            testButton.setTypeface(TypefaceWrapper.DEFAULT_BOLD);
            testButton.setTextColor(Colors.Black);
            // A ModSaveFE Valore that is not numeric throws here. The button then exists but has
            // not been added, and an empty panel is returned.
            int modeFe = (int) Double.parseDouble(main._databasemain.ExecQuerySingleResult("select Valore from ParametriFE where Chiave='ModSaveFE'"));
            // The button takes the right 20% of the row width. The title label added below takes the left 45%.
            holderPanel.AddView(testButton.getObject(), Common.PerXToCurrent(80.0f, ba), Common.DipToCurrent(0), Common.PerXToCurrent(20.0f, ba), rowHeight);
            // Methods 3 to 11 show the button. Methods 0, 1, 2 and 99, and any other value, hide
            // and disable it. Method 2 is hidden even though its MetodiNorraNo row has Servizio 1.
            switch (modeFe) {
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                    testButton.setVisible(true);
                    testButton.setEnabled(true);
                    break;
                default:
                    testButton.setVisible(false);
                    testButton.setEnabled(false);
                    break;
            }
            LabelWrapper titleLabel = new LabelWrapper();
            titleLabel.Initialize(ba, "");
            titleLabel.setText(BA.ObjectToCharSequence(captionText));
            titleLabel.setTextSize(20.0f);
            titleLabel.setGravity(Bit.Or(Gravity.LEFT, Gravity.CENTER_VERTICAL));
            titleLabel.setTypeface(TypefaceWrapper.DEFAULT_BOLD);
            titleLabel.setTextColor(Colors.Black);
            holderPanel.AddView(titleLabel.getObject(), Common.PerXToCurrent(0.0f, ba), Common.DipToCurrent(0), Common.PerXToCurrent(45.0f, ba), rowHeight);
        } catch (Exception e) {
            (ba.processBA == null ? ba : ba.processBA).setLastException(e);
            Common.LogImpl("23473450", "CreateListItemFLGTitle: " + Common.LastException(ba).getMessage(), 0);
            _writeerrorlog(ba, "CreateListItemFLGTitle: " + Common.LastException(ba).getMessage());
        }
        return holderPanel;
    }

    /**
     * Builds a POST request whose multipart/form-data body is assembled in memory. The body holds
     * one part per map entry in the map's order, then one part per _filedata with the file's
     * bytes, then the closing delimiter. A null or uninitialized map or list is skipped, so with
     * neither the body holds only the closing delimiter.
     */
    public static OkHttpClientWrapper.OkHttpRequest buildMultipartRequest(BA ba, String url, Map formFields, List fileParts) throws Exception {
        int partIndex;
        File.OutputStreamWrapper requestBody = new File.OutputStreamWrapper();
        // 20 is only the starting capacity of the in-memory stream, which grows as parts are
        // written.
        requestBody.InitializeToBytesArray(20);
        // Multipart lines must end in CRLF. Each delimiter line must be "--" followed by the
        // boundary declared in the Content-Type set below. The closing delimiter also carries
        // a trailing "--".
        String lineFeed = BA.ObjectToString(Common.Chr(13)) + BA.ObjectToString(Common.Chr(10));
        if (formFields != null && formFields.IsInitialized()) {
            int stop = formFields.getSize() - 1;
            partIndex = 0;
            while (partIndex <= stop) {
                // Field names and values are inserted as they are, without escaping, and encoded
                // as UTF-8.
                byte[] chunk = ("-----------------------------1461124740692" + lineFeed + "Content-Disposition: form-data; name=\"" + BA.ObjectToString(formFields.GetKeyAt(partIndex)) + "\"" + lineFeed + lineFeed + BA.ObjectToString(formFields.GetValueAt(partIndex)) + lineFeed).getBytes("UTF8");
                requestBody.WriteBytes(chunk, 0, chunk.length);
                partIndex++;
            }
        }
        if (fileParts != null && fileParts.IsInitialized()) {
            int stop = fileParts.getSize() - 1;
            partIndex = 0;
            while (partIndex <= stop) {
                // Each list item must be a _filedata; any other type fails this cast.
                _filedata currentFile = (_filedata) fileParts.Get(partIndex);
                byte[] headerBytes = ("-----------------------------1461124740692" + lineFeed + "Content-Disposition: form-data; name=\"" + currentFile.KeyName + "\"; filename=\"" + currentFile.FileName + "\"" + lineFeed + "Content-Type: " + currentFile.ContentType + lineFeed + lineFeed).getBytes("UTF8");
                requestBody.WriteBytes(headerBytes, 0, headerBytes.length);
                File.InputStreamWrapper fileStream = File.OpenInput(currentFile.Dir, currentFile.FileName);
                // Copy2 streams the whole file into the body, so every file ends up fully held in
                // the byte array before the request is built.
                File.Copy2(fileStream.getObject(), requestBody.getObject());
                // The CRLF after the file bytes ends the part before the next delimiter.
                byte[] footerBytes = lineFeed.getBytes("UTF8");
                requestBody.WriteBytes(footerBytes, 0, footerBytes.length);
                partIndex++;
            }
        }
        byte[] endBytes = (lineFeed + "-----------------------------1461124740692--" + lineFeed).getBytes("UTF8");
        requestBody.WriteBytes(endBytes, 0, endBytes.length);
        byte[] bodyBytes = requestBody.ToBytesArray();
        OkHttpClientWrapper.OkHttpRequest httpRequest = new OkHttpClientWrapper.OkHttpRequest();
        httpRequest.InitializePost2(url, bodyBytes);
        // This boundary must stay in step with the delimiter strings written above.
        // Changing one without the others makes the body unparseable as multipart.
        httpRequest.SetContentType(new StringBuilder().append("multipart/form-data; boundary=").append("---------------------------1461124740692").toString());
        httpRequest.SetContentEncoding("UTF8");
        return httpRequest;
    }

    /**
     * Joins name fields 1 and 2 with a space and turns the dashes of the time field into colons.
     * For example, with fields 1 and 2 being a date and "10-30-05", the result is that date, a
     * space and "10:30:05". Dashes in the date field stay, and fewer than three fields throws to
     * the caller.
     */
    public static String splitDateTimeParts(BA ba, String timestampText) throws Exception {
        String[] pieces = Regex.Split(main._separatorefile, timestampText);
        return pieces[1] + " " + pieces[2].replace("-", ":");
    }

    /**
     * Builds zero-padded "yyyy-MM-dd HH:mm:ss" from the DateTime getters, without using the
     * current DateTime formats. Month 3, for example, becomes "03". It supplies the DataOra and
     * DataOraEsito values.
     */
    public static String formatDateTimeDash(BA ba, long baseDate) throws Exception {
        return Common.NumberFormat2(Common.DateTime.GetYear(baseDate), 4, 0, 0, false)
                + "-"
                + Common.NumberFormat2(Common.DateTime.GetMonth(baseDate), 2, 0, 0, false)
                + "-"
                + Common.NumberFormat2(Common.DateTime.GetDayOfMonth(baseDate), 2, 0, 0, false)
                + " "
                + Common.NumberFormat2(Common.DateTime.GetHour(baseDate), 2, 0, 0, false)
                + ":"
                + Common.NumberFormat2(Common.DateTime.GetMinute(baseDate), 2, 0, 0, false)
                + ":"
                + Common.NumberFormat2(Common.DateTime.GetSecond(baseDate), 2, 0, 0, false);
    }

    /**
     * Same fields as formatDateTimeDash without separators, giving 14 digits for a four-digit
     * year. compressAndArchive uses it in zip names.
     */
    public static String formatCompactTimestamp(BA ba, long baseDate) throws Exception {
        return Common.NumberFormat2(Common.DateTime.GetYear(baseDate), 4, 0, 0, false)
                + Common.NumberFormat2(Common.DateTime.GetMonth(baseDate), 2, 0, 0, false)
                + Common.NumberFormat2(Common.DateTime.GetDayOfMonth(baseDate), 2, 0, 0, false)
                + Common.NumberFormat2(Common.DateTime.GetHour(baseDate), 2, 0, 0, false)
                + Common.NumberFormat2(Common.DateTime.GetMinute(baseDate), 2, 0, 0, false)
                + Common.NumberFormat2(Common.DateTime.GetSecond(baseDate), 2, 0, 0, false);
    }

    /**
     * Slash-separated variant, used in the header lines of both log files.
     */
    public static String formatDateTimeSlash(BA ba, long baseDate) throws Exception {
        return Common.NumberFormat2(Common.DateTime.GetYear(baseDate), 4, 0, 0, false)
                + "/"
                + Common.NumberFormat2(Common.DateTime.GetMonth(baseDate), 2, 0, 0, false)
                + "/"
                + Common.NumberFormat2(Common.DateTime.GetDayOfMonth(baseDate), 2, 0, 0, false)
                + " "
                + Common.NumberFormat2(Common.DateTime.GetHour(baseDate), 2, 0, 0, false)
                + ":"
                + Common.NumberFormat2(Common.DateTime.GetMinute(baseDate), 2, 0, 0, false)
                + ":"
                + Common.NumberFormat2(Common.DateTime.GetSecond(baseDate), 2, 0, 0, false);
    }

    /**
     * Formats the current time, not baseDate, as 17 digits including milliseconds. It switches the
     * shared date format and then restores it.
     */
    public static String formatNowTimestamp(BA ba, long baseDate) throws Exception {
        String previousFormat = Common.DateTime.getDateFormat();
        Common.DateTime.setDateFormat("yyyyMMddHHmmssSSS");
        String result = Common.DateTime.Date(Common.DateTime.getNow());
        Common.DateTime.setDateFormat(previousFormat);
        return result;
    }

    /**
     * Returns only the zero-padded date part, "yyyy-MM-dd".
     */
    public static String formatDateDash(BA ba, long baseDate) throws Exception {
        return Common.NumberFormat2(Common.DateTime.GetYear(baseDate), 4, 0, 0, false)
                + "-"
                + Common.NumberFormat2(Common.DateTime.GetMonth(baseDate), 2, 0, 0, false)
                + "-"
                + Common.NumberFormat2(Common.DateTime.GetDayOfMonth(baseDate), 2, 0, 0, false);
    }

    /**
     * Reads the trimmed text from its last character to its first. The digit is the character's
     * index in main._allowedprefixchars, weighted by 36 to the power of its distance from the end.
     * Worked: characters at indices 2 and 1 give 2 × 36 + 1 = 73. The weight is 36 whatever the
     * alphabet's length, a character missing from the alphabet adds minus its weight, and empty
     * text gives 0.
     */
    public static int decodeFromBase36(BA ba, String encodedValue) throws Exception {
        int result = 0;
        try {
            String normalizedValue = encodedValue.trim();
            String alphabet = main._allowedprefixchars;
            if (normalizedValue.length() != 0) {
                int stop = normalizedValue.length() - 1;
                int index = 0;
                while (index <= stop) {
                    // The double product is added through compound assignment, which narrows the
                    // sum back to int.
                    result += alphabet.indexOf(normalizedValue.substring(normalizedValue.length() - 1 - index, normalizedValue.length() - index))
                            * Common.Power(36.0d, index);
                    index++;
                }
            }
        } catch (Exception e) {
            (ba.processBA == null ? ba : ba.processBA).setLastException(e);
            Common.LogImpl("24653076", "DecodeFromBase36: " + Common.LastException(ba).getMessage(), 0);
            _writeerrorlog(ba, "DecodeFromBase36: " + Common.LastException(ba).getMessage());
        }
        return result;
    }

    /**
     * Deletes files ending in ".job" (case-sensitive) whose modification time is more than seven
     * days before now. A file modified eight days ago goes and one from six days ago stays.
     * Nothing is caught, so a failing listing or delete reaches the caller.
     */
    public static String deleteOldJobFiles(BA ba, String baseDirectory) throws Exception {
        long now = Common.DateTime.getNow();
        dateutils._period retentionPeriod = new dateutils._period();
        retentionPeriod.Days = -7;
        long threshold = dateutils._addperiod(ba, now, retentionPeriod);
        List files = File.ListFiles(baseDirectory);
        int stop = files.getSize() - 1;
        int index = 0;
        while (index <= stop) {
            String currentFile = BA.ObjectToString(files.Get(index));
            if (currentFile.endsWith(".job") && File.LastModified(baseDirectory, currentFile) < threshold) {
                File.Delete(baseDirectory, currentFile);
            }
            index++;
        }
        return "";
    }

    /**
     * Deletes every file in the exchange folder whose name starts with "TmpRes" and ends with
     * ".txt". Matching is case-sensitive and ignores age, unlike the expiry-based cleanup in
     * _attendiresponse.
     */
    public static String deleteTmpResFiles(BA ba) throws Exception {
        try {
            List files = File.ListFiles(main._percorsoscambio);
            if (files.getSize() > 0) {
                int stop = files.getSize() - 1;
                int index = 0;
                while (index <= stop) {
                    String currentFile = BA.ObjectToString(files.Get(index));
                    if (currentFile.startsWith("TmpRes") && currentFile.endsWith(".txt")) {
                        File.Delete(main._percorsoscambio, currentFile);
                    }
                    index++;
                }
            }
        } catch (Exception e) {
            (ba.processBA == null ? ba : ba.processBA).setLastException(e);
            Common.LogImpl("23997712", "EliminaRes: " + Common.LastException(ba).getMessage(), 0);
            _writeerrorlog(ba, "EliminaRes: " + Common.LastException(ba).getMessage());
        }
        return "";
    }

    /**
     * Runs each line of the file as one SQL statement inside a single transaction, then deletes
     * the file. Returns the number of statements run, or 0 for an empty file, which is still
     * deleted. Returns -1 when anything fails; the transaction is then rolled back and the file
     * kept.
     */
    public static int executeQueryFile(BA ba, String baseDirectory, String fileName) throws Exception {
        int statementsExecuted = 0;
        File.TextReaderWrapper reader = new File.TextReaderWrapper();
        boolean transactionStarted = false;
        try {
            if (File.Size(baseDirectory, fileName) > 0L) {
                main._databasemain.BeginTransaction();
                transactionStarted = true;
                reader.Initialize(File.OpenInput(baseDirectory, fileName).getObject());
                // Lines are executed one by one, so every line must hold a complete statement.
                for (String currentStatement = reader.ReadLine(); currentStatement != null; currentStatement = reader.ReadLine()) {
                    main._databasemain.ExecNonQuery(currentStatement);
                    statementsExecuted++;
                }
                reader.Close();
                // Without TransactionSuccessful, the EndTransaction below rolls back every
                // statement from this file.
                main._databasemain.TransactionSuccessful();
            }
            File.Delete(baseDirectory, fileName);
        } catch (Exception e) {
            (ba.processBA == null ? ba : ba.processBA).setLastException(e);
            Common.LogImpl("24522009", "EseguiQuery: " + Common.LastException(ba).getMessage(), 0);
            _writeerrorlog(ba, "EseguiQuery: " + Common.LastException(ba).getMessage());
            statementsExecuted = -1;
        }
        // EndTransaction runs after the catch so that it happens on both paths. It commits after
        // TransactionSuccessful and rolls back otherwise.
        if (transactionStarted) {
            main._databasemain.EndTransaction();
        }
        if (reader.IsInitialized()) {
            reader.Close();
        }
        return statementsExecuted;
    }

    /**
     * Returns the upper-cased status name from a JSON response. It takes the name of the first
     * entry in status.SDI whose current flag is true, or else currentStatus.name. Worked: for
     * entries {current:false,name:"a"} and {current:true,name:"b"} the result is "B". When no
     * entry is current, currentStatus.name is used.
     */
    public static String parseTsDigitalStatus(BA ba, String jsonResponse) throws Exception {
        boolean currentFound = false;
        String fallbackStatus = "";
        String currentStatus = "";
        try {
            JSONParser parser = new JSONParser();
            parser.Initialize(jsonResponse);
            Map responseRoot = parser.NextObject();
            Map currentStatusMap = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) responseRoot.Get("currentStatus"));
            fallbackStatus = BA.ObjectToString(currentStatusMap.Get("name"));
            Map statusMap = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) responseRoot.Get("status"));
            List statusList = (List) AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List) statusMap.Get("SDI"));
            if (statusList.IsInitialized()) {
                int stop = statusList.getSize() - 1;
                int index = 0;
                while (index <= stop) {
                    Map tmpMap = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) statusList.Get(index));
                    currentFound = BA.ObjectToBoolean(tmpMap.Get("current"));
                    currentStatus = BA.ObjectToString(tmpMap.Get("name"));
                    // If no entry is current, currentStatus keeps the last entry's name, but the
                    // check after the loop ignores it because currentFound is false.
                    if (currentFound) {
                        break;
                    }
                    index++;
                }
            }
        } catch (Exception e) {
            (ba.processBA == null ? ba : ba.processBA).setLastException(e);
            Common.LogImpl("25242956", "EsitoJSONTSDigital: " + Common.LastException(ba).getMessage(), 0);
            _writeerrorlog(ba, "EsitoJSONTSDigital: " + Common.LastException(ba).getMessage());
        }
        // A parse failure after the fallback name was read still returns that name.
        if (currentFound && !currentStatus.trim().equals("")) {
            return currentStatus.trim().toUpperCase();
        }
        return fallbackStatus.trim().toUpperCase();
    }

    /**
     * True once the current time is past the timestamp in the name plus validitySeconds. With
     * validity 600, a file expires ten minutes after the stamp in its name. A middle part that
     * does not match yyyy-MM-dd_HH-mm-ss makes DateParse throw to the caller.
     */
    public static boolean isTmpResExpired(BA ba, String tmpResFileName, int validitySeconds) throws Exception {
        dateutils._period validityPeriod = new dateutils._period();
        validityPeriod.Initialize();
        validityPeriod.Seconds = validitySeconds;
        String previousFormat = Common.DateTime.getDateFormat();
        // The date format is process-wide and is restored before returning. The format is changed so that
        // DateParse accepts the file-name timestamp.
        Common.DateTime.setDateFormat("yyyy-MM-dd_HH-mm-ss");
        // Both extension spellings are removed because _attendiresponse matches .txt in any case.
        // Other spellings such as ".Txt" stay in the text and fail to parse.
        String datePart = tmpResFileName
                .replace("TmpRes", "")
                .replace(".txt", "")
                .replace(".TXT", "");
        long expirationDate = dateutils._addperiod(ba, Common.DateTime.DateParse(datePart), validityPeriod);
        Common.DateTime.setDateFormat(previousFormat);
        return Common.DateTime.getNow() > expirationDate;
    }

    /**
     * Runs one statement and reports success instead of throwing. updateDatabase uses it to add
     * the DaInviare column, which databases built by _createinviofedatabase already have, so that
     * failure does not abort the upgrade.
     */
    public static boolean executeNonQuerySafe(BA ba, String sqlStatement) throws Exception {
        try {
            main._databasemain.ExecNonQuery(sqlStatement);
            return true;
        } catch (Exception e) {
            (ba.processBA != null ? ba.processBA : ba).setLastException(e);
            return false;
        }
    }

	/**
	 * Returns an error text, or an empty string when nothing failed. Outside batch mode the file
	 * is first backed up and copied to the DaInviare folder. Exceptions are caught, logged and returned
	 * with the "GestisciXML: " prefix.
	 */
	public static String handleXmlFile(BA ba, String folderPath, String fileName, boolean isBatch, boolean disableResponseCheck) throws Exception {
		// args is reused for every handler call below and re-initialized before each use.
		List args = new List();
		// retVals holds what _savepathfe1 returns: [0] the error text and [1] the rename note.
		String[] retVals = new String[2];
		Arrays.fill(retVals, "");
		List dataArgs = new List();
		String prefixValid = "";
		List renameResult = new List();
		String err;
		try {
			err = "";
			if (Common.Not(isBatch)) {
				// In interactive mode the file is backed up first. Only if that works is it copied
				// into DaInviare, and _savepathfe1 then deletes the source.
				err = _backupxmlfe(ba, folderPath, fileName);
				if (err.equals("")) {
					retVals = _savepathfe1(ba, folderPath, main._percorsodainviare, fileName);
					err = retVals[0];
					// From here on the copy in the DaInviare folder is the source for every send
					// method.
					folderPath = main._percorsodainviare;
					sleepMillis(ba, 200);
				}
			}
			if (err.equals("")) {
				// Cleared before the switch, so methods outside 1 to 4 keep an empty prefix.
				main._progressiveprefix = "";
				// Send methods 1-4 read their rename flag and progressive prefix from the parameters
				switch (BA.switchObjectToInt(main._sendmethodid, 1, 2, 3, 4)) {
					// BA.switchObjectToInt returns the position of the match in its list, not the
					// id. Case 0 is method 1, case 1 is method 2, case 2 is method 3 and case 3 is
					// method 4.
					case 0: {
						if (main._databasemain.ExecQuerySingleResult("select Valore from ParametriFE where Chiave='RinominaUSB' and MetodoInvio="
								+ BA.NumberToString(main._sendmethodid)).equals("1")) {
							main._renamefile = true;
						} else {
							main._renamefile = false;
						}
						main._progressiveprefix = main._databasemain.ExecQuerySingleResult("select Valore from ParametriFE where Chiave='PrefissoProgressivo1' and MetodoInvio="
								+ BA.NumberToString(main._sendmethodid));
						break;
					}
					case 1: {
						if (main._databasemain.ExecQuerySingleResult("select Valore from ParametriFE where Chiave='RinominaUSBSAF' and MetodoInvio="
								+ BA.NumberToString(main._sendmethodid)).equals("1")) {
							main._renamefile = true;
						} else {
							main._renamefile = false;
						}
						main._progressiveprefix = main._databasemain.ExecQuerySingleResult("select Valore from ParametriFE where Chiave='PrefissoProgressivo2' and MetodoInvio="
								+ BA.NumberToString(main._sendmethodid));
						break;
					}
					case 2: {
						if (main._databasemain.ExecQuerySingleResult("select Valore from ParametriFE where Chiave='RinominaFTP' and MetodoInvio="
								+ BA.NumberToString(main._sendmethodid)).equals("1")) {
							main._renamefile = true;
						} else {
							main._renamefile = false;
						}
						main._progressiveprefix = main._databasemain.ExecQuerySingleResult("select Valore from ParametriFE where Chiave='PrefissoProgressivo3' and MetodoInvio="
								+ BA.NumberToString(main._sendmethodid));
						break;
					}
					case 3: {
						if (BA.ObjectToString(true).equals("1")) {
							main._renamefile = true;
						} else {
							main._renamefile = false;
						}
						main._progressiveprefix = main._databasemain.ExecQuerySingleResult("select Valore from ParametriFE where Chiave='PrefissoProgressivo4' and MetodoInvio="
								+ BA.NumberToString(main._sendmethodid));
						break;
					}
					default: {
						main._renamefile = false;
						main._progressiveprefix = "";
						break;
					}
				}
				// Trimmed, so a prefix padded with spaces still counts as two characters.
				main._progressiveprefix = main._progressiveprefix.trim();
				// Without a prefix the store and register numbers must be in range; a prefix must be two characters long
				if (main._renamefile) {
					if (main._progressiveprefix.equals("")) {
						// Worked: with no prefix, store 129 and register 10 pass. Store 130 or
						// register 0 fails, and both numbers are then zeroed. A prefix such as
						// "A1" passes; a three-character prefix fails and is cleared.
						if (main._numnegozio > 0 && main._numnegozio < 130 && main._numcassa > 0 && main._numcassa < 11) {
							// prefixValid holds "true" or "false" as text. When renaming is off it
							// stays empty, and it is read only after main._renamefile has been
							// checked.
							prefixValid = BA.ObjectToString(true);
						} else {
							prefixValid = BA.ObjectToString(false);
							main._numcassa = 0;
							main._numnegozio = 0;
						}
					} else if (main._progressiveprefix.length() == 2) {
						prefixValid = BA.ObjectToString(true);
					} else {
						prefixValid = BA.ObjectToString(false);
						main._progressiveprefix = "";
					}
				}
				// Positions again: case 0 is method 0, case 1 is method 99, and cases 2 to 12 are
				// methods 1 to 11. Any other id reaches default, does nothing and returns an empty
				// err.
				switch (BA.switchObjectToInt(main._sendmethodid, 0, 99, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11)) {
					case 0:
					case 1: {
						// No send method configured
						if (isBatch) {
							// In batch mode the outcome row in EsitiFE is written here, in one
							// transaction.
							dataArgs.Initialize();
							dataArgs.Add(folderPath);
							dataArgs.Add(fileName);
							// This runs before the insert below reads
							// httputils2service._clides and _totale.
							Common.CallSubNew2(ba.processBA == null ? ba : ba.processBA, httputils2service.getObject(), "RecuperaDatiXML", dataArgs);
							main._databasemain.BeginTransaction();
							if (main._sendmethodid == 10) {
								File.Delete(folderPath, fileName);
								// Upsert by NomeFile. A new row gets client, total, invoice number
								// and sectional from httputils2service and the name. An existing
								// row keeps those columns and changes only its text, state, dates,
								// method and DaInviare flag.
								if ((int) Double.parseDouble(main._databasemain.ExecQuerySingleResult2("select count(*) from EsitiFE where NomeFile=?",
										new String[]{fileName})) == 0) {
									String fileDateTime = splitDateTimeParts(ba, fileName);
									String methodId = BA.NumberToString(main._sendmethodid);
									String resultDateTime = formatDateTimeDash(ba, DateTime.getNow());
									String clientDescription = httputils2service._clides;
									String documentTotal = httputils2service._totale;
									String invoiceNumber = _getnfatt(ba, fileName);
									String sectional = getSezionale(ba, fileName);
									main._databasemain.ExecNonQuery2("insert into esitife (TestoEsito,NomeFile,StatoOperazione,DatiExtra,DataOra,MetodoInvio,DataOraEsito,CliDes,Totale,NFatt,Sezionale,DaInviare) values ('Nessun metodo di invio configurato. Una copia del file \u00e8 stata archiviata.',?,1,'',?,"
											+ methodId + ",?,?,?,?,?,"
											+ BA.NumberToString(main._dainviare) + ")",
											Common.ArrayToList(new Object[]{fileName, fileDateTime, resultDateTime, clientDescription, documentTotal, invoiceNumber, sectional}));
								} else {
									String fileDateTime = splitDateTimeParts(ba, fileName);
									String methodId = BA.NumberToString(main._sendmethodid);
									String resultDateTime = formatDateTimeDash(ba, DateTime.getNow());
									main._databasemain.ExecNonQuery2("update EsitiFE set TestoEsito='Nessun metodo di invio configurato. Una copia del file \u00e8 stata archiviata.',NomeFile=?,StatoOperazione=1,DatiExtra='',DataOra=?,MetodoInvio="
											+ methodId + ",DataOraEsito=?,DaInviare="
											+ BA.NumberToString(main._dainviare)
											+ " where NomeFile=?",
											Common.ArrayToList(new Object[]{fileName, fileDateTime, resultDateTime, fileName}));
								}
							} else {
								// State 2, with the message that a send method still has to be
								// configured.
								if ((int) Double.parseDouble(main._databasemain.ExecQuerySingleResult2("select count(*) from EsitiFE where NomeFile=?",
										new String[]{fileName})) == 0) {
									String fileDateTime = splitDateTimeParts(ba, fileName);
									String methodId = BA.NumberToString(main._sendmethodid);
									String resultDateTime = formatDateTimeDash(ba, DateTime.getNow());
									String clientDescription = httputils2service._clides;
									String documentTotal = httputils2service._totale;
									String invoiceNumber = _getnfatt(ba, fileName);
									String sectional = getSezionale(ba, fileName);
									main._databasemain.ExecNonQuery2("insert into esitife (TestoEsito,NomeFile,StatoOperazione,DatiExtra,DataOra,MetodoInvio,DataOraEsito,CliDes,Totale,NFatt,Sezionale,DaInviare) values ('Metodo di invio da configurare. Il file non \u00e8 stato inviato.',?,2,'',?,"
											+ methodId + ",?,?,?,?,?,"
											+ BA.NumberToString(main._dainviare) + ")",
											Common.ArrayToList(new Object[]{fileName, fileDateTime, resultDateTime, clientDescription, documentTotal, invoiceNumber, sectional}));
								} else {
									String fileDateTime = splitDateTimeParts(ba, fileName);
									String methodId = BA.NumberToString(main._sendmethodid);
									String resultDateTime = formatDateTimeDash(ba, DateTime.getNow());
									main._databasemain.ExecNonQuery2("update EsitiFE set TestoEsito='Metodo di invio da configurare. Il file non \u00e8 stato inviato.',NomeFile=?,StatoOperazione=2,DatiExtra='',DataOra=?,MetodoInvio="
											+ methodId + ",DataOraEsito=?,DaInviare="
											+ BA.NumberToString(main._dainviare)
											+ " where NomeFile=?",
											Common.ArrayToList(new Object[]{fileName, fileDateTime, resultDateTime, fileName}));
								}
							}
							main._databasemain.TransactionSuccessful();
							main._databasemain.EndTransaction();
							main._filesaved = true;
						}
						// Outside batch mode the message is always shown. In batch mode it is
						// shown only when _rispostavalida is true.
						if (isBatch && !_rispostavalida(ba, fileName, main._sendretrydelay)) {
							break;
						}
						if (main._sendmethodid == 10) {
							_attendiresponse(ba,
									s._formattesto(ba,
									"Nessun metodo di invio configurato. Una copia del file \u00e8 stata archiviata.",
									32, BA.NumberToString(0)), true, fileName);
							break;
						}
						// For method 0 or 99 the file is reported as not sent, through the result
						// file.
						_attendiresponse(ba,
								"1Attenzione..._" + s._formattesto(ba,
								"Metodo di invio da configurare, il file non \u00e8 stato inviato.", 32,
								BA.NumberToString(0)), true, fileName);
						break;
					}
					case 2: {
						// Save to the configured path
						if (main._renamefile && !BA.ObjectToBoolean(prefixValid)) {
							if (isBatch && !_rispostavalida(ba, fileName, main._sendretrydelay)) {
								Common.ToastMessageShow(BA.ObjectToCharSequence("Fatture in attesa di invio. Verificare il prefisso del progressivo. Nome file: "
										+ fileName), true);
							} else {
								err = "Prefisso progressivo o numero negozio e cassa non configurati correttamente. Verificare. Il file non e' stato salvato sul percorso impostato.";
								_attendiresponse(ba,
										"1Errore..._" + s._formattesto(ba,
										"Prefisso progressivo o numero negozio e cassa non configurati correttamente. Verificare. Il file non e' stato salvato sul percorso impostato.",
										32, "0"), true, fileName);
							}
							_writelogmessage(ba,
									"Fatture in attesa di invio. Verificare il prefisso del progressivo. Nome file: "
									+ fileName);
							break;
						}
						// The configured destination folder for method 1 is read from ParametriFE.
						String savePath = main._databasemain.ExecQuerySingleResult("Select valore from ParametriFE where Chiave='PercorsoSalvataggio' and MetodoInvio="
								+ BA.NumberToString(main._sendmethodid));
						// The application's own folders are not valid save paths
						if (savePath.equals(main._percorsodainviare)
								|| savePath.equals(main._percorsoscartatisdi)
								|| savePath.equals(main._percorsocaricati)
								|| savePath.equals(main._percorsobackup)
								|| savePath.equals(main._percorsomancataconsegna)
								|| savePath.equals(main._percorsoesiti)
								|| savePath.equals(main._percorsoemessisdi)
								|| savePath.equals(main._percorsoinviati)
								|| savePath.equals(main._percorsoscartati)
								|| savePath.equals(main._percorsoobsoleti)) {
							// Whole strings are compared, so only an exact match with one of these
							// paths is refused.
							err = "Percorso di salvataggio non trovato o non valido: " + savePath;
						} else {
							// _savepathfe1 copies the file to the destination, records it, may
							// rename it and removes the DaInviare copy.
							retVals = _savepathfe1(ba, folderPath, savePath, fileName);
							err = retVals[0];
						}
						// A batch call past the response window ends here without a message,
						// keeping err for the caller.
						if (isBatch && !_rispostavalida(ba, fileName, main._sendretrydelay)) {
							break;
						}
						if (!err.trim().equals("")) {
							_attendiresponse(ba, "1Errore..._" + s._formattesto(ba, err, 32, "0"), true, fileName);
							break;
						}
						String renameNote;
						// The rename note gets the same separator swap that _attendiresponse
						// applies to the file name, and is then appended.
						if (!retVals[1].trim().equals("")) {
							String note = retVals[1];
							String formattedNote = "_" + s._formattesto(ba,
									note.replace(main._separatorefile, "|").trim(), 32, BA.NumberToString(0));
							renameNote = formattedNote.replace("|", main._separatorevisualizzato);
						} else {
							renameNote = "";
						}
						_attendiresponse(ba, "0File salvato correttamente." + renameNote, true, fileName);
						break;
					}
					case 3: {
						// Save through the storage access framework
						if (main._renamefile && !BA.ObjectToBoolean(prefixValid)) {
							err = "Prefisso progressivo o numero negozio e cassa non configurati correttamente. Verificare. Il file non e' stato salvato sul percorso impostato.";
							args.Initialize();
							args.Add(fileName);
							args.Add(true);
							args.Add("1Errore..._" + s._formattesto(ba,
									"Prefisso progressivo o numero negozio e cassa non configurati correttamente. Verificare. Il file non e' stato salvato sul percorso impostato.",
									32, "0"));
							if (isBatch && !_rispostavalida(ba, fileName, main._sendretrydelay)) {
								Common.ToastMessageShow(BA.ObjectToCharSequence("Fatture in attesa di invio. Verificare il prefisso del progressivo. Nome file: "
										+ fileName), true);
							} else {
								err = "Prefisso progressivo o numero negozio e cassa non configurati correttamente. Verificare. Il file non e' stato salvato sul percorso impostato.";
								_attendiresponse(ba,
										"1Errore..._" + s._formattesto(ba,
										"Prefisso progressivo o numero negozio e cassa non configurati correttamente. Verificare. Il file non e' stato salvato sul percorso impostato.",
										32, "0"), true, fileName);
							}
							_writelogmessage(ba,
									"Fatture in attesa di invio. Verificare il prefisso del progressivo. Nome file: "
									+ fileName);
							Common.CallSubNew2(ba.processBA == null ? ba : ba.processBA, httputils2service.getObject(), "SbloccaElaborazioneMSG",
									args);
							break;
						}
						String savePath = main._databasemain.ExecQuerySingleResult("Select valore from ParametriFE where Chiave='PercorsoSalvataggioSAF' and MetodoInvio="
								+ BA.NumberToString(main._sendmethodid));
						// Continues only when the saved path is not one of the application's own
						// folders.
						if (!(savePath.equals(main._percorsodainviare)
								|| savePath.equals(main._percorsoscartatisdi)
								|| savePath.equals(main._percorsocaricati)
								|| savePath.equals(main._percorsobackup)
								|| savePath.equals(main._percorsomancataconsegna)
								|| savePath.equals(main._percorsoesiti)
								|| savePath.equals(main._percorsoemessisdi)
								|| savePath.equals(main._percorsoinviati)
								|| savePath.equals(main._percorsoscartati)
								|| savePath.equals(main._percorsoobsoleti))) {
							renameResult.Initialize();
							// The rename setting is read with the literal method 2, which equals
							// the current id in this case.
							if (main._databasemain.ExecQuerySingleResult("Select Valore from ParametriFE where Chiave='RinominaUSBSAF' and MetodoInvio=2")
									.equals("1")) {
								args.Initialize();
								args.Add(folderPath);
								args.Add(fileName);
								args.Add(true);
								// GeneraNomeXML fills renameResult in place: [0] folder, [1] new
								// name, [2] whether a new name was made.
								args.Add(renameResult.getObject());
								Common.CallSubNew2(ba.processBA == null ? ba : ba.processBA,
										httputils2service.getObject(),
										"GeneraNomeXML", args);
								// renameResult holds: new folder, new file name, renamed flag
								String renameNote;
								if (BA.ObjectToBoolean(renameResult.Get(2))) {
									renameNote = " Nome modificato in: "
											+ BA.ObjectToString(renameResult.Get(1));
									// The renamed copy is made in the returned folder, and the
									// original file is left in place.
									File.Copy(folderPath, fileName,
											BA.ObjectToString(renameResult.Get(0)),
											BA.ObjectToString(renameResult.Get(1)));
								} else {
									renameNote = "Non \u00e8 stato possibile rinominare il file.";
								}
								retVals[1] = renameNote;
							} else {
								// These placeholders let Get(2) read as false below when renaming
								// is off.
								renameResult.Add("");
								renameResult.Add("");
								renameResult.Add(false);
							}
							// main._filesaved is cleared before the handler runs and is not set
							// again on this path here.
							main._filesaved = false;
							args.Initialize();
							// SalvataggioSAF receives the file to copy (the renamed copy when
							// there is one), the original name, the destination, the rename result
							// and the batch flag.
							if (BA.ObjectToBoolean(renameResult.Get(2))) {
								args.Add(renameResult.Get(0));
								args.Add(renameResult.Get(1));
							} else {
								args.Add(folderPath);
								args.Add(fileName);
							}
							args.Add(fileName);
							args.Add(savePath);
							args.Add(renameResult.getObject());
							args.Add(isBatch);
							Common.CallSubNew2(ba.processBA == null ? ba : ba.processBA,
									httputils2service.getObject(),
									"SalvataggioSAF", args);
							break;
						}
						// Reached only when the saved path is one of the application's own
						// folders.
						if (isBatch && !_rispostavalida(ba, fileName, main._sendretrydelay)) {
							Common.ToastMessageShow(BA.ObjectToCharSequence("Percorso di salvataggio non trovato o non valido: "
									+ savePath), true);
						} else {
							String message = "Percorso di salvataggio non trovato o non valido: " + savePath;
							String separator = main._separatorefile;
							_attendiresponse(ba,
									"1Errore..._"
									+ s._formattesto(ba, message.replace(separator, main._separatorevisualizzato), 32, "0"),
									true, fileName);
						}
						_writelogmessage(ba, "Percorso di salvataggio non trovato o non valido: " + savePath);
						// err is set on both routes through this block, and processing is unlocked
						// through SbloccaElaborazioneMSG as well.
						err = "Percorso di salvataggio non trovato o non valido: " + savePath;
						args.Initialize();
						args.Add(fileName);
						args.Add(true);
						args.Add("1Errore..._" + s._formattesto(ba, err, 32, "0"));
						Common.CallSubNew2(ba.processBA == null ? ba : ba.processBA, httputils2service.getObject(), "SbloccaElaborazioneMSG", args);
						break;
					}
					case 4: {
						// Send to the FTP server
						if (main._renamefile && !BA.ObjectToBoolean(prefixValid)) {
							// Method 3 with an invalid prefix. err is assigned before the window
							// check, so it is set on both routes, and no result file is written
							// here.
							err = "Prefisso progressivo o numero negozio e cassa non configurati correttamente. Verificare. Il file non e' stato inviato al server FTP.";
							args.Initialize();
							args.Add(fileName);
							args.Add(true);
							args.Add("1Errore..._" + s._formattesto(ba,
									"Prefisso progressivo o numero negozio e cassa non configurati correttamente. Verificare. Il file non e' stato inviato al server FTP.",
									32, "0"));
							if (isBatch && !_rispostavalida(ba, fileName, main._sendretrydelay)) {
								Common.ToastMessageShow(BA.ObjectToCharSequence("Fatture in attesa di invio. Verificare il prefisso del progressivo. Nome file: "
										+ fileName), true);
							} else {
								err = "Prefisso progressivo o numero negozio e cassa non configurati correttamente. Verificare. Il file non e' stato inviato al server FTP.";
							}
							_writelogmessage(ba,
									"Fatture in attesa di invio. Verificare il prefisso del progressivo. Nome file: "
									+ fileName);
							Common.CallSubNew2(ba.processBA == null ? ba : ba.processBA, httputils2service.getObject(), "SbloccaElaborazioneMSG",
									args);
							break;
						}
						// _preparasending lists every eligible file in DaInviare into
						// main._filedainviare, not only this one. StartFTP then gets this file
						// name and the batch flag.
						_preparasending(ba, main._percorsodainviare);
						args.Initialize();
						args.Add(fileName);
						args.Add(isBatch);
						Common.CallSubNew2(ba.processBA == null ? ba : ba.processBA, httputils2service.getObject(), "StartFTP", args);
						break;
					}
					case 5: {
						// Send by mail
						if (main._renamefile && !BA.ObjectToBoolean(prefixValid)) {
							// Method 4 with an invalid prefix unlocks and logs without checking
							// the response window, and shows no toast.
							err = "Prefisso progressivo o numero negozio e cassa non configurati correttamente. Verificare. Il file non e' stato inviato via mail.";
							args.Initialize();
							args.Add(fileName);
							args.Add(true);
							args.Add("1Errore..._" + s._formattesto(ba,
									"Prefisso progressivo o numero negozio e cassa non configurati correttamente. Verificare. Il file non e' stato inviato via mail.",
									32, "0"));
							Common.CallSubNew2(ba.processBA == null ? ba : ba.processBA, httputils2service.getObject(), "SbloccaElaborazioneMSG",
									args);
							_writelogmessage(ba,
									"Prefisso progressivo o numero negozio e cassa non configurati correttamente. Verificare. Il file non e' stato inviato via mail.");
							break;
						}
						// The mail handler gets the file name, the batch flag, the folder, the
						// method id and main._configprimary.
						_preparasending(ba, main._percorsodainviare);
						args.Initialize();
						args.Add(fileName);
						args.Add(isBatch);
						args.Add(folderPath);
						args.Add(main._sendmethodid);
						args.Add(main._configprimary);
						Common.CallSubNew2(ba.processBA == null ? ba : ba.processBA, httputils2service.getObject(), "InvioMail", args);
						break;
					}
					case 6: {
						// Methods 5 to 11 each get the folder, the file name, the batch flag and
						// disableResponseCheck, in that order.
						args.Initialize();
						args.Add(folderPath);
						args.Add(fileName);
						args.Add(isBatch);
						args.Add(disableResponseCheck);
						Common.CallSubNew2(ba.processBA == null ? ba : ba.processBA, httputils2service.getObject(), "NorraNoItalRetail", args);
						// err takes main._erroreinvio right after the handler call, and
						// _erroreinvio is cleared. Cases 7 to 12 repeat this pattern with their
						// own handler.
						err = main._erroreinvio;
						main._erroreinvio = "";
						break;
					}
					case 7: {
						args.Initialize();
						args.Add(folderPath);
						args.Add(fileName);
						args.Add(isBatch);
						args.Add(disableResponseCheck);
						Common.CallSubNew2(ba.processBA == null ? ba : ba.processBA, httputils2service.getObject(), "InvioFEagyo", args);
						err = main._erroreinvio;
						main._erroreinvio = "";
						break;
					}
					case 8: {
						args.Initialize();
						args.Add(folderPath);
						args.Add(fileName);
						args.Add(isBatch);
						args.Add(disableResponseCheck);
						Common.CallSubNew2(ba.processBA == null ? ba : ba.processBA, httputils2service.getObject(), "InvioFEDH", args);
						err = main._erroreinvio;
						main._erroreinvio = "";
						break;
					}
					case 9: {
						args.Initialize();
						args.Add(folderPath);
						args.Add(fileName);
						args.Add(isBatch);
						args.Add(disableResponseCheck);
						Common.CallSubNew2(ba.processBA == null ? ba : ba.processBA, httputils2service.getObject(), "NorraNoArxivar", args);
						err = main._erroreinvio;
						main._erroreinvio = "";
						break;
					}
					case 10: {
						args.Initialize();
						args.Add(folderPath);
						args.Add(fileName);
						args.Add(isBatch);
						args.Add(disableResponseCheck);
						Common.CallSubNew2(ba.processBA == null ? ba : ba.processBA, httputils2service.getObject(), "InvioFESEAC", args);
						err = main._erroreinvio;
						main._erroreinvio = "";
						break;
					}
					case 11: {
						args.Initialize();
						args.Add(folderPath);
						args.Add(fileName);
						args.Add(isBatch);
						args.Add(disableResponseCheck);
						Common.CallSubNew2(ba.processBA == null ? ba : ba.processBA, httputils2service.getObject(), "NorraNoSistemi", args);
						err = main._erroreinvio;
						main._erroreinvio = "";
						break;
					}
					case 12: {
						args.Initialize();
						args.Add(folderPath);
						args.Add(fileName);
						args.Add(isBatch);
						args.Add(disableResponseCheck);
						Common.CallSubNew2(ba.processBA == null ? ba : ba.processBA, httputils2service.getObject(), "NorraNoBluenext", args);
						err = main._erroreinvio;
						main._erroreinvio = "";
						break;
					}
					default:
						break;
				}
			} else {
				// This branch handles a failed backup or copy. The message is shown only when
				// _rispostavalida is true, and err keeps the failure text.
				if (_rispostavalida(ba, fileName, main._sendretrydelay)) {
					_attendiresponse(ba,
							"1Errore..._" + s._formattesto(ba,
							"Si sono verificati dei problemi nel servizio di invio delle Fatture Elettroniche: " + err,
							32, BA.NumberToString(0)), true, fileName);
				}
			}
		} catch (Exception e) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e);
			Common.LogImpl("23015148", "GestisciXML: " + Common.LastException(ba).getMessage(), 0);
			_writeerrorlog(ba, "GestisciXML: " + Common.LastException(ba).getMessage());
			if (_rispostavalida(ba, fileName, main._sendretrydelay)) {
				_attendiresponse(ba,
						"1Errore..._" + s._formattesto(ba,
						"Si sono verificati dei problemi nel servizio di invio delle Fatture Elettroniche: "
						+ Common.LastException(ba).getMessage(), 32, BA.NumberToString(0)), true, fileName);
			}
			err = "GestisciXML: " + Common.LastException(ba).getMessage();
		}
		return err;
	}

    /**
     * Sets every path in main for product "R" or "C" (trimmed, any case), creating the folder tree
     * when any expected folder is missing. Any other code is handled as "C" for the paths and the
     * toast label, and it always re-creates the folders.
     */
    public static String ImpostaPerc(BA ba, String vTipoProdotto) throws Exception {
        String wApp;
        boolean vVerificaEsistenzaCartelle = true;
        vTipoProdotto = vTipoProdotto.trim().toUpperCase();
        wApp = vTipoProdotto.equals("R") ? "RistorAndro" : "CashAndra";
        try {
            // The folders are kept only when every one of them already exists
            switch (BA.switchObjectToInt(vTipoProdotto, "R", "C")) {
                case 0:
                    // The eleven checks are nested so that the innermost break, reached only when
                    // all folders exist, skips the false assignment below. Worked: if only Esiti
                    // is missing, control falls out of the nest and the folders are created.
                    if (File.Exists(Common.File.getDirRootExternal() + "/Android/data/cassandraRisto.ital/files/FE/Backup", "")) {
                        if (File.Exists(Common.File.getDirRootExternal() + "/Android/data/cassandraRisto.ital/files/FE/MancataConsegna", "")) {
                            if (File.Exists(Common.File.getDirRootExternal() + "/Android/data/cassandraRisto.ital/files/FE/Obsoleti", "")) {
                                if (File.Exists(Common.File.getDirRootExternal() + "/Android/data/cassandraRisto.ital/files/FE/DaInviare", "")) {
                                    if (File.Exists(Common.File.getDirRootExternal() + "/Android/data/cassandraRisto.ital/files/FE/Inviati", "")) {
                                        if (File.Exists(Common.File.getDirRootExternal() + "/Android/data/cassandraRisto.ital/files/FE/Caricati", "")) {
                                            if (File.Exists(Common.File.getDirRootExternal() + "/Android/data/cassandraRisto.ital/files/FE/Scartati", "")) {
                                                if (File.Exists(Common.File.getDirRootExternal() + "/Android/data/cassandraRisto.ital/files/FE/ScartatiSDI", "")) {
                                                    if (File.Exists(Common.File.getDirRootExternal() + "/Android/data/cassandraRisto.ital/files/FE/EmessiSDI", "")) {
                                                        if (File.Exists(Common.File.getDirRootExternal() + "/Android/data/cassandraRisto.ital/files/FE/Esiti", "")) {
                                                            if (File.Exists(Common.File.getDirRootExternal() + "/Android/data/cassandraRisto.ital/files/LOG", "")) {
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    vVerificaEsistenzaCartelle = false;
                    break;
                case 1:
                    if (File.Exists(Common.File.getDirRootExternal() + "/Android/data/cashandra.italretail/files/FE/Backup", "")) {
                        if (File.Exists(Common.File.getDirRootExternal() + "/Android/data/cashandra.italretail/files/FE/MancataConsegna", "")) {
                            if (File.Exists(Common.File.getDirRootExternal() + "/Android/data/cashandra.italretail/files/FE/Obsoleti", "")) {
                                if (File.Exists(Common.File.getDirRootExternal() + "/Android/data/cashandra.italretail/files/FE/DaInviare", "")) {
                                    if (File.Exists(Common.File.getDirRootExternal() + "/Android/data/cashandra.italretail/files/FE/Inviati", "")) {
                                        if (File.Exists(Common.File.getDirRootExternal() + "/Android/data/cashandra.italretail/files/FE/Caricati", "")) {
                                            if (File.Exists(Common.File.getDirRootExternal() + "/Android/data/cashandra.italretail/files/FE/Scartati", "")) {
                                                if (File.Exists(Common.File.getDirRootExternal() + "/Android/data/cashandra.italretail/files/FE/ScartatiSDI", "")) {
                                                    if (File.Exists(Common.File.getDirRootExternal() + "/Android/data/cashandra.italretail/files/FE/EmessiSDI", "")) {
                                                        if (File.Exists(Common.File.getDirRootExternal() + "/Android/data/cashandra.italretail/files/FE/Esiti", "")) {
                                                            if (File.Exists(Common.File.getDirRootExternal() + "/Android/data/cashandra.italretail/files/LOG", "")) {
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    vVerificaEsistenzaCartelle = false;
                    break;
                default:
                    // An unknown product code always leads to folder creation.
                    vVerificaEsistenzaCartelle = false;
                    break;
            }
            if (Common.Not(vVerificaEsistenzaCartelle)) {
                if (vTipoProdotto.equals("R")) {
                    // MakeDir creates intermediate folders, so each call builds the whole chain
                    // under the external root.
                    File.MakeDir(Common.File.getDirRootExternal(), "Android/data/cassandraRisto.ital/files/LOG");
                    File.MakeDir(Common.File.getDirRootExternal(), "Android/data/cassandraRisto.ital/files/FE/Backup");
                } else {
                    File.MakeDir(Common.File.getDirRootExternal(), "Android/data/cashandra.italretail/files/LOG");
                    File.MakeDir(Common.File.getDirRootExternal(), "Android/data/cashandra.italretail/files/FE/Backup");
                }
            }
            // Derives the product app's folder from this app's own external folder by swapping the
            // package name. For example, "/storage/emulated/0/Android/data/norraNo.ital/files"
            // becomes ".../Android/data/cassandraRisto.ital/files". If the package name does not
            // appear in the path, the path is left unchanged.
            main._percorsobase = Common.File.getDirDefaultExternal();
            if (vTipoProdotto.equals("R")) {
                main._percorsobase = main._percorsobase.replace("norraNo.ital", "cassandraRisto.ital");
                // The exchange folder is built under the external root, not under the product's
                // base folder.
                main._percorsoscambio = Common.File.getDirRootExternal() + main._sottocartellaristo;
            } else {
                main._percorsobase = main._percorsobase.replace("norraNo.ital", "cashandra.italretail");
                main._percorsoscambio = Common.File.getDirRootExternal() + main._sottocartellaretail;
            }
            if (Common.Not(vVerificaEsistenzaCartelle)) {
                // These folders are created under the derived base, which is where every path
                // stored below points.
                File.MakeDir(main._percorsobase, "/FE");
                File.MakeDir(main._percorsobase + "/FE", "DaInviare");
                File.MakeDir(main._percorsobase + "/FE", "Inviati");
                File.MakeDir(main._percorsobase + "/FE", "Caricati");
                File.MakeDir(main._percorsobase + "/FE", "Scartati");
                File.MakeDir(main._percorsobase + "/FE", "Backup");
                File.MakeDir(main._percorsobase + "/FE", "Esiti");
                File.MakeDir(main._percorsobase + "/FE", "ScartatiSDI");
                File.MakeDir(main._percorsobase + "/FE", "EmessiSDI");
                File.MakeDir(main._percorsobase + "/FE", "MancataConsegna");
                File.MakeDir(main._percorsobase + "/FE", "Obsoleti");
                File.MakeDir(main._percorsobase, "/LOG");
            }
            // Re-initialized on each call, so the list holds exactly the ten folder names added
            // below, in the order they are added.
            main._elencocartelle.Initialize();
            main._percorsofe = main._percorsobase + "/FE";
            main._percorsodainviare = main._percorsobase + "/FE/DaInviare";
            main._elencocartelle.Add("DaInviare");
            main._percorsobackup = main._percorsobase + "/FE/Backup";
            main._elencocartelle.Add("Backup");
            // The current folder is reset to DaInviare each time the paths are set.
            main._percorsocorrente = main._percorsodainviare;
            main._percorsoinviati = main._percorsobase + "/FE/Inviati";
            main._elencocartelle.Add("Inviati");
            main._percorsocaricati = main._percorsobase + "/FE/Caricati";
            main._elencocartelle.Add("Caricati");
            main._percorsoscartati = main._percorsobase + "/FE/Scartati";
            main._elencocartelle.Add("Scartati");
            main._percorsoscartatisdi = main._percorsobase + "/FE/ScartatiSDI";
            main._elencocartelle.Add("ScartatiSDI");
            main._percorsoesiti = main._percorsobase + "/FE/Esiti";
            main._elencocartelle.Add("Esiti");
            main._percorsoemessisdi = main._percorsobase + "/FE/EmessiSDI";
            main._elencocartelle.Add("EmessiSDI");
            main._percorsomancataconsegna = main._percorsobase + "/FE/MancataConsegna";
            main._elencocartelle.Add("MancataConsegna");
            main._percorsoobsoleti = main._percorsobase + "/FE/Obsoleti";
            main._elencocartelle.Add("Obsoleti");
            // The extra folder is created only when the base exists. Otherwise a toast reports the
            // product as not installed, and the paths above stay stored.
            if (File.Exists(main._percorsobase, "")) {
                if (Common.Not(File.Exists(main._percorsobase + main._cartellaaggiuntiva, ""))) {
                    File.MakeDir(main._percorsobase, main._cartellaaggiuntiva);
                }
            } else {
                Common.ToastMessageShow(BA.ObjectToCharSequence(wApp + " non è stato installato. Non sono presenti le cartelle necessarie."), true);
            }
        } catch (Exception e) {
            (ba.processBA == null ? ba : ba.processBA).setLastException(e);
            _writeerrorlog(ba, "ImpostaPercorsi: " + Common.LastException(ba).getMessage());
            Common.LogImpl("22752644", "ImpostaPercorsi: " + Common.LastException(ba).getMessage(), 0);
        }
        return "";
    }

	/**
	 * Loads main._settingsmap from Config.txt in the base folder and sets main._configcaricata.
	 * Without the file, the existing map is kept (initialized empty if it was not) and the flag is
	 * false.
	 */
	public static String _initconfig(BA ba) throws Exception {
		try {
			if (Common.Not(mostCurrent._main._settingsmap.IsInitialized())) {
				mostCurrent._main._settingsmap.Initialize();
			}
			if (File.Exists(mostCurrent._main._percorsobase, "Config.txt")) {
				mostCurrent._main._settingsmap = File.ReadMap(mostCurrent._main._percorsobase, "Config.txt");
				mostCurrent._main._configcaricata = true;
			} else {
				mostCurrent._main._configcaricata = false;
			}
		} catch (Exception e21) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e21);
			Common.LogImpl("22818096", "InitConfig: " + Common.LastException(ba).getMessage(), 0);
			_writeerrorlog(ba, "InitConfig: " + Common.LastException(ba).getMessage());
		}
		return "";
	}

	// Waits up to five rounds for the flag to clear, then takes it.
	public static boolean _acquirelock(BA ba) throws Exception {
		boolean _pronto = true;
		int _i = 0;
		try {
			// Each round sleeps 400 ms and services events, so the wait lasts about two seconds at
			// most.
			while (mostCurrent._main._issavelocked && _i < 5) {
				sleepMillis(ba, 400);
				Common.DoEvents();
				_i = _i + 1;
			}
			// The counter decides, not the flag. If the flag clears during the fifth wait, _i is
			// already 5 and false is returned without taking the lock.
			if (_i < 5) {
				// Released by clearMainFlags, which sets this same flag back to false.
				mostCurrent._main._issavelocked = true;
				_pronto = true;
			} else {
				_pronto = false;
			}
		} catch (Exception e13) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e13);
			_writeerrorlog(ba, "Lock: " + Common.LastException(ba).getMessage());
			_pronto = false;
		}
		return _pronto;
	}

	public static String _getnfatt(BA ba, String _seq) throws Exception {
		String _data = "";
		// Here the file-name separator is the split pattern and _seq the text, and the fourth field is
		// taken. Fewer than four fields throws, and nothing here catches it. With pattern ";" the
		// text "a;b;c; 'x' " gives x.
		_data = Regex.Split(mostCurrent._main._separatorefile, _seq)[3].trim();
		return _data.replace("'", "");
	}

	/**
	 * Prepends copies of _pad until the text reaches _length. Text that is already that long or
	 * longer, and null, come back unchanged. For example, "7", 3, '0' gives "007".
	 */
	public static String _padleft(BA ba, String _value, int _length, char _pad) throws Exception {
		int _pad_len = 0;
		int _i = 0;
		String _pad1 = "";
		if (_value != null && _value.length() < _length) {
			_pad_len = _length - _value.length();
			_pad1 = "";
			for (_i = 1; _i <= _pad_len; _i++) {
				_pad1 = _pad1 + BA.ObjectToString(_pad);
			}
			_value = _pad1 + _value;
		}
		return _value;
	}

	/**
	 * Same rule, with the padding on the right. For example, "7", 3, '0' gives "700".
	 */
	public static String _padright(BA ba, String _value, int _length, char _pad) throws Exception {
		int _pad_len = 0;
		int _i = 0;
		String _pad1 = "";
		if (_value != null && _value.length() < _length) {
			_pad_len = _length - _value.length();
			_pad1 = "";
			for (_i = 1; _i <= _pad_len; _i++) {
				_pad1 = _pad1 + BA.ObjectToString(_pad);
			}
			_value = _value + _pad1;
		}
		return _value;
	}

	/**
	 * Runs the system ping with _pingcount probes and a -W timeout. "Report" adds -v, "Summary"
	 * and "Status" add -q, and any other type adds nothing. Only "Status" maps success to a fixed
	 * text; other types return the raw output.
	 */
	public static String _pinghost(BA ba, String _addr, String _type, int _pingcount, int _timeout, boolean _isdebug) throws Exception {
		Phone _ph = null;
		String _ret = "";
		StringBuilderWrapper _output = null;
		String _params = "";
		_ph = new Phone();
		_output = new StringBuilderWrapper();
		_output.Initialize();
		if (_type.equals("Report")) {
			_params = "-v ";
		}
		if (_type.equals("Summary") || _type.equals("Status")) {
			_params = "-q ";
		}
		_ph.Shell("ping -c " + BA.NumberToString(_pingcount) + " -W " + BA.NumberToString(_timeout) + " " + _params + _addr,
				(String[]) (Common.Null), (StringBuilder) (_output.getObject()), (StringBuilder) (Common.Null));
		// Empty output counts as unreachable. "Unreachable" must match in its exact case, while
		// the loss and received texts are tested on lower-cased output.
		if (_output.getLength() == 0 || _output.ToString().contains("Unreachable")
				|| _output.ToString().toLowerCase().contains("100% packet loss")
				|| _output.ToString().toLowerCase().contains(" 0 received")) {
			_ret = "Host unreachable";
		} else {
			Common.LogImpl("21966093", _output.ToString(), 0);
			if (_type.equals("Status")) {
				_ret = "Host online";
			} else {
				_ret = _output.ToString();
			}
		}
		return _ret;
	}

	/**
	 * Rebuilds main._filedainviare from the names of the eligible files in the given folder. After
	 * an error, the list keeps the names added before it.
	 */
	public static String _preparasending(BA ba, String _selectedfolder) throws Exception {
		List _files = null;
		int _i = 0;
		String _fname = "";
		try {
			// Cleared first, so no names from an earlier call remain.
			mostCurrent._main._filedainviare.Initialize();
			mostCurrent._main._filedainviare.Clear();
			_files = File.ListFiles(_selectedfolder);
			final int limit3 = _files.getSize() - 1;
			for (_i = 0; _i <= limit3; _i++) {
				_fname = BA.ObjectToString(_files.Get(_i));
				// A file is kept only if its name ends with the file-name suffix and starts with the
				// prefix, ignoring case. It must also pass the name check and not be a directory.
				if (_fname.toUpperCase().endsWith(mostCurrent._main._suffissofile.toUpperCase())) {
					if (_fname.toUpperCase().startsWith(mostCurrent._main._prefissofile.toUpperCase()) && _isvalidfilename(ba, _fname)) {
						if (Common.Not(File.IsDirectory(_selectedfolder, _fname))) {
							mostCurrent._main._filedainviare.Add((Object) (_fname));
						}
					}
				}
			}
		} catch (Exception e22) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e22);
			_writeerrorlog(ba, "PreparaInvio: " + Common.LastException(ba).getMessage());
			Common.LogImpl("23801103", "PreparaInvio: " + Common.LastException(ba).getMessage(), 0);
		}
		return "";
	}

	public static String _process_globals() throws Exception {
		return "";
	}

	/**
	 * Removes the last four characters of a trimmed name ending in .xml (any case) and splits the
	 * rest on underscores. For example, "A_B_C.xml" gives {"A", "B", "C"}. Other names, and
	 * errors, give an empty array.
	 */
	public static String[] _recuperodatifilename(BA ba, String _ftpname) throws Exception {
		String[] _parti = null;
		_parti = new String[0];
		Arrays.fill(_parti, "");
		try {
			_ftpname = _ftpname.trim();
			if (_ftpname.toUpperCase().endsWith(".XML")) {
				// drop the ".xml" extension, then split the name on underscores
				_ftpname = _ftpname.substring(0, _ftpname.length() - 4);
				_parti = Regex.Split("_", _ftpname);
			}
		} catch (Exception e7) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e7);
			Common.LogImpl("25177357", "RecuperoDatiFileName: " + Common.LastException(ba).getMessage(), 0);
			_writeerrorlog(ba, "RecuperoDatiFileName: " + Common.LastException(ba).getMessage());
		}
		return _parti;
	}

	/**
	 * Opens the named database in the given folder through main._databasebackup and reads its
	 * ModSaveFE value as the send method. The handle is closed again before returning. Returns 0
	 * when the database cannot be opened or read.
	 */
	public static int _recuperometodoinvio(BA ba, String _backupdirectory, String _databasename) throws Exception {
		List _modfilelist = null;
		SQL.CursorWrapper _rsrec = null;
		int _remote = 0;
		int _ii = 0;
		_modfilelist = new List();
		_rsrec = new SQL.CursorWrapper();
		try {
			_modfilelist.Initialize();
			// A handle that is already open is closed first, so the handle ends up on the
			// requested file.
			if (mostCurrent._main._databasebackup.IsInitialized()) {
				mostCurrent._main._databasebackup.Close();
			}
			// false means a missing file is not created, so Initialize fails and the result is 0.
			mostCurrent._main._databasebackup.Initialize(_backupdirectory, _databasename, false);
			if (mostCurrent._main._databasebackup.IsInitialized()) {
				_rsrec = (SQL.CursorWrapper) (AbsObjectWrapper.ConvertToWrapper(new SQL.CursorWrapper(),
						mostCurrent._main._databasebackup.ExecQuery("select max(chiave) as Chiave1 from operazionife group by nomefile")));
				if (_rsrec.getRowCount() > 0) {
					final int limit6 = _rsrec.getRowCount() - 1;
					for (_ii = 0; _ii <= limit6; _ii++) {
						_rsrec.setPosition(_ii);
						_modfilelist.Add((Object) (_rsrec.GetString("Chiave1")));
					}
				}
				_rsrec.Close();
				_remote = (int) (Double.parseDouble(mostCurrent._main._databasebackup.ExecQuerySingleResult("select Valore from ParametriFE where Chiave='ModSaveFE'")));
			} else {
				_remote = 0;
			}
		} catch (Exception e13) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e13);
			_writeerrorlog(ba, "RecuperoMetodoInvio " + Common.LastException(ba).getMessage());
			Common.LogImpl("25046340", "RecuperoMetodoInvio: " + Common.LastException(ba).getMessage(), 0);
			_remote = 0;
		}
		if (mostCurrent._main._databasebackup.IsInitialized()) {
			mostCurrent._main._databasebackup.Close();
		}
		if (_rsrec.IsInitialized()) {
			_rsrec.Close();
		}
		return _remote;
	}

	// False while the file's modification time lies within the given number of seconds of now.
	public static boolean _recuperovalido(BA ba, String _filename, int _minuti) throws Exception {
		long _dta = 0L;
		long _dta_plus = 0L;
		long _dta_minus = 0L;
		dateutils._period _pperiod = null;
		dateutils._period _mperiod = null;
		String _olddateformat = "";
		_olddateformat = DateTime.getDateFormat();
		try {
			_dta = File.LastModified(mostCurrent._main._percorsoscambio, _filename);
			_pperiod = new dateutils._period();
			_mperiod = new dateutils._period();
			_pperiod.Initialize();
			_mperiod.Initialize();
			// _minuti is applied as seconds: 120 gives a window of two minutes on either side of
			// the modification time.
			_pperiod.Seconds = _minuti;
			_mperiod.Seconds = _minuti * -1;
			DateTime.setDateFormat("yyyy-MM-dd_HH-mm-ss");
			_dta_plus = mostCurrent._dateutils._addperiod(ba, _dta, _pperiod);
			_dta_minus = mostCurrent._dateutils._addperiod(ba, _dta, _mperiod);
			DateTime.setDateFormat(_olddateformat);
			if (DateTime.getNow() < _dta_plus && DateTime.getNow() > _dta_minus) {
				return false;
			}
			return true;
		} catch (Exception e24) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e24);
			Common.LogImpl("24128809", "RecuperoValido: " + Common.LastException(ba).getMessage(), 0);
			_writeerrorlog(ba, "RecuperoValido: " + Common.LastException(ba).getMessage());
			DateTime.setDateFormat(_olddateformat);
			// An error gives false, so _vercartresif leaves the file for a later call.
			return false;
		}
	}

	/**
	 * Moves a file with java.io.File.renameTo. Returns false without doing anything when an
	 * argument is null, the source is missing, the target already exists, or both resolve to the
	 * same path. Otherwise it returns renameTo's result, which is false when the platform cannot
	 * rename, for example across storage volumes.
	 */
	public static boolean _movefile(BA ba, String _sourcedir, String _sourcefilename, String _targetdir, String _targetfilename) throws Exception {
		Reflection _ref = null;
		String _source = "";
		String _target = "";
		Object _newfile = null;
		_ref = new Reflection();
		_newfile = new Object();
		if (_sourcefilename != null && _targetfilename != null && _sourcedir != null && _targetdir != null
				&& File.Exists(_sourcedir, _sourcefilename) && Common.Not(File.Exists(_targetdir, _targetfilename))) {
			_target = File.Combine(_targetdir, _targetfilename);
			_source = File.Combine(_sourcedir, _sourcefilename);
			if (Common.Not(_target.equals(_source))) {
				// java.io.File.renameTo moves the source file onto the target path
				_newfile = _ref.CreateObject2("java.io.File", new Object[]{(Object) (_target)}, new String[]{"java.lang.String"});
				_ref.Target = _ref.CreateObject2("java.io.File", new Object[]{(Object) (_source)}, new String[]{"java.lang.String"});
				return BA.ObjectToBoolean(_ref.RunMethod4("renameTo", new Object[]{_newfile}, new String[]{"java.io.File"}));
			}
		}
		return false;
	}

	/**
	 * Escapes text for XML one character at a time, so an "&" produced by a replacement is never
	 * escaped again. For example, "a<b & c" becomes "a&lt;b &amp; c".
	 */
	public static String _escapexml(BA ba, String _value) throws Exception {
		StringBuilderWrapper _sb = null;
		String _c = "";
		int _i = 0;
		_sb = new StringBuilderWrapper();
		_sb.Initialize();
		final int limit4 = _value.length() - 1;
		for (_i = 0; _i <= limit4; _i++) {
			_c = BA.ObjectToString(_value.charAt(_i));
			// Anything above 128 becomes a numeric reference before the switch is reached, so 233
			// becomes "&#233;". A null value throws.
			if (Common.Asc(BA.ObjectToChar(_c)) > 128) {
				_c = "&#" + BA.NumberToString(Common.Asc(BA.ObjectToChar(_c))) + ";";
			} else {
				// Characters up to 128 that match none of the first five entries are appended
				// unchanged.
				switch (BA.switchObjectToInt(_c, "&", "<", ">", "\"", "'", BA.ObjectToString(Common.Chr(180)), "\u20ac")) {
					case 0:
						_c = "&amp;";
						break;
					case 1:
						_c = "&lt;";
						break;
					case 2:
						_c = "&gt;";
						break;
					case 3:
						_c = "&quot;";
						break;
					case 4:
						_c = "&apos;";
						break;
					case 5:
						_c = "&apos;";
						break;
					case 6:
						_c = "EURO";
						break;
				}
			}
			_sb.Append(_c);
		}
		return _sb.ToString();
	}

	// True while the last sync time plus the given number of seconds has not passed yet.
	public static boolean _rispostavalida(BA ba, String _maxkeyfile, int _minuti) throws Exception {
		long _dta = 0L;
		long _dta_plus = 0L;
		dateutils._period _pperiod = null;
		String _olddateformat = "";
		_olddateformat = DateTime.getDateFormat();
		try {
			_pperiod = new dateutils._period();
			_pperiod.Initialize();
			// _minuti is applied as seconds. Worked: with the last sync at time T and a value of
			// 30, true is returned up to T + 30 s and false afterwards.
			_pperiod.Seconds = _minuti;
			DateTime.setDateFormat("yyyy-MM-dd_HH-mm-ss");
			_dta = mostCurrent._main._lastsyncmillis;
			_dta_plus = mostCurrent._dateutils._addperiod(ba, _dta, _pperiod);
			DateTime.setDateFormat(_olddateformat);
			if (DateTime.getNow() > _dta_plus) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e12) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e12);
			Common.LogImpl("24063265", "RispostaValida: " + Common.LastException(ba).getMessage(), 0);
			_writeerrorlog(ba, "RispostaValida: " + Common.LastException(ba).getMessage());
			DateTime.setDateFormat(_olddateformat);
			return false;
		}
	}

    // Copies an e-invoice file to the save path and records the operation and its outcome.
    // Returns {error message, rename note}.
    public static String[] _savepathfe1(BA _ba, String _sourcedir, String _savepath, String _filename) throws Exception {
        String _renamenote = "";
        // _result[0] is the error text and [1] the rename note; both start empty.
        String[] _result = new String[2];
        Arrays.fill(_result, "");
        List _xmlargs = new List();
        try {
            _xmlargs.Initialize();
            _xmlargs.Add(_sourcedir);
            _xmlargs.Add(_filename);
            BA _processba = _ba.processBA == null ? _ba : _ba.processBA;
            // RecuperaDatiXML fills httputils2service._clides and _totale, which the outcome
            // inserts below read.
            Common.CallSubNew2(_processba, httputils2service.getObject(), "RecuperaDatiXML", _xmlargs);
            // The save path is missing. _result[0] is set and returned even though the file is
            // still handled below.
            if (Common.Not(File.Exists(_savepath, ""))) {
                _result[0] = "Il percorso di salvataggio dei file FE non esiste. Verificare.";
                _writelogmessage(_ba, _result[0]);
                // From another folder, the file is moved into DaInviare: copied, recorded as
                // TipoOperazione 1 with StatoOperazione 2, and deleted at the source.
                if (!_sourcedir.equals(main._percorsodainviare)) {
                    File.Copy(_sourcedir, _filename, main._percorsodainviare, _filename);
                    main._databasemain.BeginTransaction();
                    String _now = formatDateTimeDash(_ba, DateTime.getNow());
                    int _prefixlength = main._prefissofile.length();
                    int _namelength = _filename.length();
                    String _shortname = _filename.substring(_prefixlength, _namelength - main._suffissofile.length());
                    main._databasemain.ExecNonQuery2("insert into OperazioniFE (DataOra,NomeFile,TipoOperazione,DescrizioneOp,MetodoInvio) values (?,?,1,'Copia in cartella Da Inviare(Percorso di salvataggio non disponibile.)',"
                            + BA.NumberToString(main._sendmethodid) + ")",
                            Common.ArrayToList(new Object[]{_now, _shortname}));
                    if ((int) Double.parseDouble(main._databasemain.ExecQuerySingleResult2("select count(*) from EsitiFE where NomeFile=?",
                            new String[]{_filename})) == 0) {
                        String _filedate = splitDateTimeParts(_ba, _filename);
                        String _metodo = BA.NumberToString(main._sendmethodid);
                        String _outcometime = formatDateTimeDash(_ba, DateTime.getNow());
                        String _clides = httputils2service._clides;
                        String _totale = httputils2service._totale;
                        String _nfatt = _getnfatt(_ba, _filename);
                        String _sezionale = getSezionale(_ba, _filename);
                        main._databasemain.ExecNonQuery2("insert into EsitiFE (TestoEsito,NomeFile,StatoOperazione,DatiExtra,DataOra,MetodoInvio,DataOraEsito,CliDes,Totale,NFatt,Sezionale,DaInviare) values ('Impossibile copiare il file nella cartella di destinazione.',?,2,'',?,"
                                + _metodo + ",?,?,?,?,?," + BA.NumberToString(main._dainviare) + ")",
                                Common.ArrayToList(new Object[]{_filename, _filedate, _outcometime, _clides, _totale, _nfatt, _sezionale}));
                    } else {
                        String _filedate = splitDateTimeParts(_ba, _filename);
                        String _metodo = BA.NumberToString(main._sendmethodid);
                        String _outcometime = formatDateTimeDash(_ba, DateTime.getNow());
                        main._databasemain.ExecNonQuery2("update EsitiFE set TestoEsito='Impossibile copiare il file nella cartella di destinazione.',NomeFile=?,StatoOperazione=2,DatiExtra='',DataOra=?,MetodoInvio="
                                + _metodo + ",DataOraEsito=?,DaInviare="
                                + BA.NumberToString(main._dainviare) + " where NomeFile=?",
                                Common.ArrayToList(new Object[]{_filename, _filedate, _outcometime, _filename}));
                    }
                    main._databasemain.TransactionSuccessful();
                    main._databasemain.EndTransaction();
                    File.Delete(_sourcedir, _filename);
                    _writelogmessage(_ba, _filename + " spostato nella cartella: " + main._percorsodainviare);
                    main._filesaved = true;
                } else {
                    // The file is already in DaInviare, so it stays there. The existing
                    // TipoOperazione 1 row for this name and method only gets a new DataOra.
                    main._databasemain.BeginTransaction();
                    String _now = formatDateTimeDash(_ba, DateTime.getNow());
                    int _prefixlength = main._prefissofile.length();
                    int _namelength = _filename.length();
                    String _shortname = _filename.substring(_prefixlength, _namelength - main._suffissofile.length());
                    main._databasemain.ExecNonQuery2("update OperazioniFE set DataOra=? where NomeFile=? and MetodoInvio="
                            + BA.NumberToString(main._sendmethodid) + " and TipoOperazione=1",
                            Common.ArrayToList(new Object[]{_now, _shortname}));
                    if ((int) Double.parseDouble(main._databasemain.ExecQuerySingleResult2("select count(*) from EsitiFE where NomeFile=?",
                            new String[]{_filename})) == 0) {
                        String _filedate = splitDateTimeParts(_ba, _filename);
                        String _metodo = BA.NumberToString(main._sendmethodid);
                        String _outcometime = formatDateTimeDash(_ba, DateTime.getNow());
                        String _clides = httputils2service._clides;
                        String _totale = httputils2service._totale;
                        String _nfatt = _getnfatt(_ba, _filename);
                        String _sezionale = getSezionale(_ba, _filename);
                        main._databasemain.ExecNonQuery2("insert into esitife (TestoEsito,NomeFile,StatoOperazione,DatiExtra,DataOra,MetodoInvio,DataOraEsito,CliDes,Totale,NFatt,Sezionale,DaInviare) values ('Impossibile copiare il file nella cartella di destinazione.',?,2,'',?,"
                                + _metodo + ",?,?,?,?,?," + BA.NumberToString(main._dainviare) + ")",
                                Common.ArrayToList(new Object[]{_filename, _filedate, _outcometime, _clides, _totale, _nfatt, _sezionale}));
                    } else {
                        String _filedate = splitDateTimeParts(_ba, _filename);
                        String _metodo = BA.NumberToString(main._sendmethodid);
                        String _outcometime = formatDateTimeDash(_ba, DateTime.getNow());
                        main._databasemain.ExecNonQuery2("update EsitiFE set TestoEsito='Impossibile copiare il file nella cartella di destinazione.',NomeFile=?,StatoOperazione=2,DatiExtra='',DataOra=?,MetodoInvio="
                                + _metodo + ",DataOraEsito=?,DaInviare="
                                + BA.NumberToString(main._dainviare) + " where NomeFile=?",
                                Common.ArrayToList(new Object[]{_filename, _filedate, _outcometime, _filename}));
                    }
                    main._databasemain.TransactionSuccessful();
                    main._databasemain.EndTransaction();
                    main._filesaved = true;
                }
            } else {
                // The save path exists. The file is copied, TipoOperazione 1 is recorded and the
                // outcome is written, all committed together. The source is deleted at the end,
                // which makes this a move.
                File.Copy(_sourcedir, _filename, _savepath, _filename);
                main._databasemain.BeginTransaction();
                String _now = formatDateTimeDash(_ba, DateTime.getNow());
                int _prefixlength = main._prefissofile.length();
                int _namelength = _filename.length();
                String _shortname = _filename.substring(_prefixlength, _namelength - main._suffissofile.length());
                main._databasemain.ExecNonQuery2("insert into OperazioniFE (DataOra,NomeFile,TipoOperazione,DescrizioneOp,MetodoInvio) values (?,?,1,'Copia in cartella di salvataggio eseguita.',"
                        + BA.NumberToString(main._sendmethodid) + ")",
                        Common.ArrayToList(new Object[]{_now, _shortname}));
                // The outcome count is taken once here and used by both upserts in the block
                // below.
                int _outcomecount = (int) Double.parseDouble(main._databasemain.ExecQuerySingleResult2("select count(*) from EsitiFE where NomeFile=?",
                        new String[]{_filename}));
                outcome: {
                    // Method 1 saving outside DaInviare records state 4, with the rename note
                    // appended to the text. The break leaves the block, so the generic state 0
                    // record is skipped.
                    if (main._sendmethodid == 1) {
                        if (!_savepath.equals(main._percorsodainviare)) {
                            if (main._databasemain.ExecQuerySingleResult("Select Valore from ParametriFE where Chiave='RinominaUSB' and MetodoInvio=1")
                                    .equals("1")) {
                                List _renameargs = new List();
                                // Filled by GeneraNomeXML: 0 = folder, 1 = new name, 2 = renamed
                                List _renameout = new List();
                                _renameout.Initialize();
                                _renameargs.Initialize();
                                _renameargs.Add(_savepath);
                                _renameargs.Add(_filename);
                                _renameargs.Add(true);
                                _renameargs.Add(_renameout.getObject());
                                BA _renameba = _ba.processBA == null ? _ba : _ba.processBA;
                                Common.CallSubNew2(_renameba, httputils2service.getObject(), "GeneraNomeXML", _renameargs);
                                // On rename, any file already at the new name is deleted first.
                                // The original is copied to the new name in the save path, and the
                                // original name is then removed.
                                if (BA.ObjectToBoolean(_renameout.Get(2))) {
                                    File.Delete(BA.ObjectToString(_renameout.Get(0)), BA.ObjectToString(_renameout.Get(1)));
                                    _renamenote = " Nome modificato in: " + BA.ObjectToString(_renameout.Get(1));
                                    File.Copy(_savepath, _filename, _savepath, BA.ObjectToString(_renameout.Get(1)));
                                    File.Delete(_savepath, _filename);
                                } else {
                                    _renamenote = "Non \u00e8 stato possibile rinominare il file.";
                                }
                                _result[1] = _renamenote;
                            }
                            if (_outcomecount == 0) {
                                String _filedate = splitDateTimeParts(_ba, _filename);
                                String _metodo = BA.NumberToString(main._sendmethodid);
                                String _outcometime = formatDateTimeDash(_ba, DateTime.getNow());
                                String _clides = httputils2service._clides;
                                String _totale = httputils2service._totale;
                                String _nfatt = _getnfatt(_ba, _filename);
                                String _sezionale = getSezionale(_ba, _filename);
                                main._databasemain.ExecNonQuery2("insert into esitife (TestoEsito,NomeFile,StatoOperazione,DatiExtra,DataOra,MetodoInvio,DataOraEsito,CliDes,Totale,NFatt,Sezionale,DaInviare) values (?,?,4,'',?,"
                                        + _metodo + ",?,?,?,?,?," + BA.NumberToString(main._dainviare) + ")",
                                        Common.ArrayToList(new Object[]{"File copiato correttamente nella cartella di destinazione." + _renamenote,
                                                _filename, _filedate, _outcometime, _clides, _totale, _nfatt, _sezionale}));
                                break outcome;
                            }
                            String _filedate = splitDateTimeParts(_ba, _filename);
                            String _metodo = BA.NumberToString(main._sendmethodid);
                            String _outcometime = formatDateTimeDash(_ba, DateTime.getNow());
                            main._databasemain.ExecNonQuery2("update EsitiFE set TestoEsito=?,NomeFile=?,StatoOperazione=4,DatiExtra='',DataOra=?,MetodoInvio="
                                    + _metodo + ",DataOraEsito=?,DaInviare="
                                    + BA.NumberToString(main._dainviare) + " where NomeFile=?",
                                    Common.ArrayToList(new Object[]{"File copiato correttamente nella cartella di destinazione." + _renamenote,
                                            _filename, _filedate, _outcometime, _filename}));
                            break outcome;
                        }
                    }
                    // No outcome is recorded for files saved into one of the application's own folders
                    if (!_savepath.equals(main._percorsoinviati)) {
                        if (!_savepath.equals(main._percorsobackup)) {
                            if (!_savepath.equals(main._percorsoscartati)) {
                                if (!_savepath.equals(main._percorsocaricati)) {
                                    if (!_savepath.equals(main._percorsomancataconsegna)) {
                                        if (!_savepath.equals(main._percorsoemessisdi)) {
                                            if (!_savepath.equals(main._percorsoesiti)) {
                                                if (!_savepath.equals(main._percorsoobsoleti)) {
                                                    if (_outcomecount == 0) {
                                                        String _filedate = splitDateTimeParts(_ba, _filename);
                                                        String _metodo = BA.NumberToString(main._sendmethodid);
                                                        String _outcometime = formatDateTimeDash(_ba, DateTime.getNow());
                                                        String _clides = httputils2service._clides;
                                                        String _totale = httputils2service._totale;
                                                        String _nfatt = _getnfatt(_ba, _filename);
                                                        String _sezionale = getSezionale(_ba, _filename);
                                                        main._databasemain.ExecNonQuery2("insert into esitife (TestoEsito,NomeFile,StatoOperazione,DatiExtra,DataOra,MetodoInvio,DataOraEsito,CliDes,Totale,NFatt,Sezionale,DaInviare) values ('File preso in carico e copiato nella cartella di invio.',?,0,'',?,"
                                                                + _metodo + ",?,?,?,?,?,"
                                                                + BA.NumberToString(main._dainviare)
                                                                + ")",
                                                                Common.ArrayToList(new Object[]{_filename, _filedate, _outcometime, _clides, _totale, _nfatt, _sezionale}));
                                                    } else {
                                                        String _filedate = splitDateTimeParts(_ba, _filename);
                                                        String _metodo = BA.NumberToString(main._sendmethodid);
                                                        String _outcometime = formatDateTimeDash(_ba, DateTime.getNow());
                                                        main._databasemain.ExecNonQuery2("update EsitiFE set TestoEsito='File preso in carico e copiato nella cartella di invio.',NomeFile=?,StatoOperazione=0,DatiExtra='',DataOra=?,MetodoInvio="
                                                                + _metodo + ",DataOraEsito=?,DaInviare="
                                                                + BA.NumberToString(main._dainviare)
                                                                + " where NomeFile=?",
                                                                Common.ArrayToList(new Object[]{_filename, _filedate, _outcometime, _filename}));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                main._databasemain.TransactionSuccessful();
                main._databasemain.EndTransaction();
                main._filesaved = true;
                // Method 1 saving outside DaInviare also copies the source into Backup before
                // deleting it.
                if (main._sendmethodid == 1) {
                    if (!_savepath.equals(main._percorsodainviare)) {
                        File.Copy(_sourcedir, _filename, main._percorsobackup, _filename);
                    }
                }
                File.Delete(_sourcedir, _filename);
                _writelogmessage(_ba, _filename + " spostato nella cartella: " + _savepath);
            }
        } catch (Exception e) {
            (_ba.processBA == null ? _ba : _ba.processBA).setLastException(e);
            Common.LogImpl("22883735", "SavePathFE1: " + Common.LastException(_ba).getMessage(), 0);
            _writeerrorlog(_ba, "SavePathFE1: " + Common.LastException(_ba).getMessage());
            _result[0] = "SavePathFE1: " + Common.LastException(_ba).getMessage();
        }
        return _result;
    }

    //returns { folder, file name }; both empty when the dialog is cancelled or fails
    public static String[] chooseFileOrFolder(BA ba, String strType, String strFilter, String strInitialFolder) throws Exception{
        InputDialog.FileDialog fd = new InputDialog.FileDialog();
        String RispostaNomeCartella;
        String[] RispostaCartellaTotale = new String[2];
        Arrays.fill(RispostaCartellaTotale,"");
try {
        // An empty folder or "/root" leaves the dialog's own starting path. An existing folder is
        // used as given, and anything else starts at the external root.
        if ((strInitialFolder.equals("")) || (strInitialFolder.equals("/root"))) {
        } else if (Common.File.Exists(strInitialFolder, "")) {
            fd.setFilePath(strInitialFolder);
        } else {
            fd.setFilePath(Common.File.getDirRootExternal());
        }
        // The type is compared ignoring case. Any value other than CARTELLA selects file mode,
        // with strFilter as the filter.
        if (strType.toUpperCase().equals("CARTELLA")) {
            fd.setShowOnlyFolders(true);
            RispostaNomeCartella = "Scegliere una cartella...";
        } else {
            fd.setFileFilter(strFilter);
            RispostaNomeCartella = "Scegliere un file...";
        }
        int RispostaDialogo = fd.Show(BA.ObjectToCharSequence(RispostaNomeCartella), "Conferma", "Annulla", "", ba, (Bitmap) Common.Null);
        if (RispostaDialogo == Common.DialogResponse.POSITIVE) {
            if (strType.toUpperCase().equals("CARTELLA")) {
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
                mod1._writeerrorlog(ba, "SceltaFileCartella: " + Common.LastException(ba).getMessage());

                RispostaCartellaTotale[0] = "";
                RispostaCartellaTotale[1] = "";
            }
            return RispostaCartellaTotale;
        }

    /**
     * Splits with main._separatorefile as the regex and returns the field at index 4, trimmed and
     * without single quotes, or "" when that field is "-". A line with fewer than five fields
     * throws out of the method, since nothing here catches it.
     */
    public static String getSezionale(BA ba,  String strEntireLine ) throws Exception{
        String strRead[];

 strRead = Common.Regex.Split(main._separatorefile, strEntireLine);
        // Compared after trimming, so a field of " - " also gives an empty result.
        if (strRead[4].trim().equals("-")) {
            return "";
        } else {
            return strRead[4].trim().replace("'", "");
        }
}

    /**
     * Returns the SHA-256 digest of the text's UTF-8 bytes as 64 lower-case hex characters.
     * Returns an empty string when hashing fails, for example on a null text.
     */
    public static String sha256Hex(BA ba, String strToEncode) throws Exception{
        String strReturnValues = "";
        CipherWrapper.MessageDigestWrapper digest = new CipherWrapper.MessageDigestWrapper();
        ByteConverter byc = new ByteConverter();
 
try {
        String strHex;
        strHex = byc.HexFromBytes( digest.GetMessageDigest(strToEncode.getBytes("UTF8"), "SHA-256"));
        strReturnValues = strHex.toLowerCase();
} catch(Exception e1) {
    (ba.processBA == null ? ba : ba.processBA).setLastException(e1);Common.LogImpl("23342352", "SHA256Hash: " + Common.LastException(ba).getMessage(), 0);
                mod1._writeerrorlog(ba, "SHA256Hash: " + Common.LastException(ba).getMessage());
            } 
        
                return strReturnValues;

        }

    /**
     * Same digest and format for raw bytes, with an empty string on failure.
     */
    public static String sha256HexOfBytes(BA ba,  byte[] byteToEncode ) throws Exception{
        String strReturnValues = ""; 
        CipherWrapper.MessageDigestWrapper digest = new CipherWrapper.MessageDigestWrapper();
        ByteConverter byc = new ByteConverter();

try {
        String strHex;
        strHex = byc.HexFromBytes( digest.GetMessageDigest(byteToEncode,"SHA-256"));
        strReturnValues = strHex.toLowerCase();
} catch(Exception e1) {
    (ba.processBA == null ? ba : ba.processBA).setLastException(e1);Common.LogImpl("23407888", "SHA256HashByte: " + Common.LastException(ba).getMessage(), 0);
                mod1._writeerrorlog(ba, "SHA256HashByte: " + Common.LastException(ba).getMessage());
            } 
        
                return strReturnValues;
}
    //blocks the calling thread by waiting on a semaphore that nobody releases
    public static String sleepMillis(BA ba, int msToWait) throws Exception{
        // Zero or a negative value returns at once. The wait does not call DoEvents, so callers
        // that need events serviced call it themselves, as compressAndArchive does.
        if (msToWait>0) {
            Threading.SemaphoreWrapper semaphore = new Threading.SemaphoreWrapper();
semaphore.Initialize(true);
            semaphore.WaitFor(msToWait);
semaphore.Unlock();
        }
        return "";
}
    //formats the time of day as HH:mm:ss.mmm
    public static String formatTimeWithMillis(BA ba, long timeToFormat) throws Exception{
        long startingCount;
        String StrDay;
        // The date is rebuilt as MM/dd/yyyy and the time to the whole second, then both are parsed
        // back and subtracted. The parse uses the current DateTime formats, so the result is right
        // only while they read these layouts. A time 123 ms past the second then yields
        // HH:mm:ss.123.
        StrDay = Common.NumberFormat2( Common.DateTime.GetMonth(timeToFormat),2,0,0,false) + "/" + Common.NumberFormat2( Common.DateTime.GetDayOfMonth(timeToFormat),2,0,0,false) + "/" + Common.NumberFormat2( Common.DateTime.GetYear(timeToFormat),4,0,0,false);
        //milliseconds beyond the whole second
        startingCount = timeToFormat - Common.DateTime.DateTimeParse(StrDay, Common.NumberFormat2( Common.DateTime.GetHour(timeToFormat),2,0,0,false) + ":" + Common.NumberFormat2( Common.DateTime.GetMinute(timeToFormat),2,0,0,false) + ":" + Common.NumberFormat2( Common.DateTime.GetSecond(timeToFormat),2,0,0,false));
        StrDay = Common.NumberFormat2( Common.DateTime.GetHour(timeToFormat),2,0,0,false) + ":" + Common.NumberFormat2( Common.DateTime.GetMinute(timeToFormat),2,0,0,false) + ":" + Common.NumberFormat2( Common.DateTime.GetSecond(timeToFormat),2,0,0,false) + "." + Common.NumberFormat2(startingCount, 3,0,0,false);

        return StrDay;
}
    /**
     * Releases the save lock taken by _acquirelock and clears the passive-mode flag in one step.
     * _attendiresponse calls it.
     */
    public static String clearMainFlags(BA ba) throws Exception{
        try {
            main._issavelocked = false;
            main._isftppassivemode = false;
        } catch (Exception e) {
            (ba.processBA == null ? ba : ba.processBA).setLastException(e);mod1._writeerrorlog(ba, "UnLock: " + Common.LastException(ba).getMessage());
        }
        
                return "";
    }
    /**
     * Brings the chosen database's configuration tables up to main._apprevision. TipoDB "R" selects
     * _databaseristo; any other value, including null, selects _databaseretail. Returns myResult
     * when no step throws, otherwise a message starting with "UpdateDB: ".
     */
    public static String updateDatabase(BA ba,String TipoDB) throws Exception{ 
 String myResult;
 try {
 myResult = "";
//apro database
if ((TipoDB).equals("R")) { 
if (anywheresoftware.b4a.keywords.Common.Not(mostCurrent._main._databaseristo.IsInitialized())) { 
mostCurrent._main._databaseristo.Initialize(mostCurrent._main._percorsobase,mostCurrent._main._dbfilename,anywheresoftware.b4a.keywords.Common.True);
 };
mostCurrent._main._databasemain = mostCurrent._main._databaseristo;
 }else {
if (anywheresoftware.b4a.keywords.Common.Not(mostCurrent._main._databaseretail.IsInitialized())) { 
mostCurrent._main._databaseretail.Initialize(mostCurrent._main._percorsobase,mostCurrent._main._dbfilename,anywheresoftware.b4a.keywords.Common.True);
 };
mostCurrent._main._databasemain = mostCurrent._main._databaseretail;
 };
// VersioneDB is compared as a number below, so "9" is correctly below "10". A non-numeric value
// throws and ends in the catch.
String _currentdb = mostCurrent._main._databasemain.ExecQuerySingleResult("select valore from Configurazioni where chiave='VersioneDB'");
if (_currentdb== null) { 
_currentdb = "";};
_currentdb = _currentdb.trim();
// A missing or blank VersioneDB counts as version 0, so every step below runs. The row written
// here already holds _apprevision, but the local value stays "0": with _apprevision 17 the table
// says 17 while steps 2 to 17 still run in this same call.
if ((_currentdb).equals("")) { 
_currentdb = "0";
mostCurrent._main._databasemain.BeginTransaction();
mostCurrent._main._databasemain.ExecNonQuery("delete from Configurazioni where chiave='VersioneDB'");
mostCurrent._main._databasemain.ExecNonQuery("insert into Configurazioni(chiave,valore) values('VersioneDB','"+BA.NumberToString(mostCurrent._main._apprevision)+"')");
mostCurrent._main._databasemain.TransactionSuccessful();
mostCurrent._main._databasemain.EndTransaction();
 };
 // apply every schema step newer than the stored DB version
if (Double.parseDouble(_currentdb)<mostCurrent._main._apprevision) { 
mostCurrent._main._databasemain.BeginTransaction();
if (Double.parseDouble(_currentdb)<2) { 
// In the delete-then-insert steps, deletes come first because Chiave is the primary key of
// ParametriFE and MetodiNorraNo. Re-running such a step therefore does not hit duplicate keys.
mostCurrent._main._databasemain.ExecNonQuery("update MetodiNorraNo set Chiave=99 where Valore='Nessuno'");
mostCurrent._main._databasemain.ExecNonQuery("delete from ParametriFE where Chiave='PrefissoProgressivo1'");
mostCurrent._main._databasemain.ExecNonQuery("delete from ParametriFE where Chiave='PrefissoProgressivo2'");
mostCurrent._main._databasemain.ExecNonQuery("delete from ParametriFE where Chiave='PrefissoProgressivo3'");
mostCurrent._main._databasemain.ExecNonQuery("delete from ParametriFE where Chiave='PrefissoProgressivo4'");
mostCurrent._main._databasemain.ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('PrefissoProgressivo1','','','Prefisso da forzare nel progressivo del file .XML','Se è stata selezionata l''opzione di rinomina del file secondo le convenzioni dello SDI, si può decidere di forzare un prefisso(che dovrà obbligatoriamente essere composto da una combinazione di 2 lettere/cifre) che sostituirà la codifica del numero negozio e del numero cassa. Questo prefisso andrà obbligatoriamente valorizzato se il numero del negozio non rientra nella numerazione da 1 a 129 o se il numero della cassa non rientra nella numerazione da 1 a 10.','S',2,1)");
mostCurrent._main._databasemain.ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('PrefissoProgressivo2','','','Prefisso da forzare nel progressivo del file .XML','Se è stata selezionata l''opzione di rinomina del file secondo le convenzioni dello SDI, si può decidere di forzare un prefisso(che dovrà obbligatoriamente essere composto da una combinazione di 2 lettere/cifre) che sostituirà la codifica del numero negozio e del numero cassa. Questo prefisso andrà obbligatoriamente valorizzato se il numero del negozio non rientra nella numerazione da 1 a 129 o se il numero della cassa non rientra nella numerazione da 1 a 10.','S',2,2)");
mostCurrent._main._databasemain.ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('PrefissoProgressivo3','','','Prefisso da forzare nel progressivo del file .XML','Se è stata selezionata l''opzione di rinomina del file secondo le convenzioni dello SDI, si può decidere di forzare un prefisso(che dovrà obbligatoriamente essere composto da una combinazione di 2 lettere/cifre) che sostituirà la codifica del numero negozio e del numero cassa. Questo prefisso andrà obbligatoriamente valorizzato se il numero del negozio non rientra nella numerazione da 1 a 129 o se il numero della cassa non rientra nella numerazione da 1 a 10.','S',8,3)");
mostCurrent._main._databasemain.ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('PrefissoProgressivo4','','','Prefisso da forzare nel progressivo del file .XML','Se è stata selezionata l''opzione di rinomina del file secondo le convenzioni dello SDI, si può decidere di forzare un prefisso(che dovrà obbligatoriamente essere composto da una combinazione di 2 lettere/cifre) che sostituirà la codifica del numero negozio e del numero cassa. Questo prefisso andrà obbligatoriamente valorizzato se il numero del negozio non rientra nella numerazione da 1 a 129 o se il numero della cassa non rientra nella numerazione da 1 a 10.','S',9,4)");
mostCurrent._main._databasemain.ExecNonQuery("update ParametriFE set Valore='https://digitalhub.zucchetti.it/fatelw/services/fatelwV1' where Chiave='URLDigitalHub'");
 };
if (Double.parseDouble(_currentdb)<3) { 
// executeNonQuerySafe is used here because databases created by _createinviofedatabase already
// have this column, and the ALTER would fail on them.
executeNonQuerySafe(ba,"alter table EsitiFE add DaInviare bit not NULL default 0");
mostCurrent._main._databasemain.ExecNonQuery("update MetodiNorraNo set Servizio=1,Abilitato=1 where Chiave=2");
 };
if (Double.parseDouble(_currentdb)<4) { 
// Repeats the key change from the <2 step, so a database stored at 2 or 3 gets it too.
mostCurrent._main._databasemain.ExecNonQuery("update MetodiNorraNo set Chiave=99 where Valore='Nessuno'");
mostCurrent._main._databasemain.ExecNonQuery("delete from MetodiNorraNo where Chiave=5");
mostCurrent._main._databasemain.ExecNonQuery("delete from ParametriFE where Chiave='URLItalRetail'");
mostCurrent._main._databasemain.ExecNonQuery("delete from ParametriFE where Chiave='UserNameItalRetail'");
mostCurrent._main._databasemain.ExecNonQuery("delete from ParametriFE where Chiave='PWDItalRetail'");
// Method 5 is re-inserted disabled. Later steps disable it again and the <10 step enables it, so a
// database below 10 ends with it enabled.
mostCurrent._main._databasemain.ExecNonQuery("insert into MetodiNorraNo (Chiave,Valore,Servizio,Abilitato) values (5,'Portale Fattura (ItalRetail) - Web Service',1,0)");
mostCurrent._main._databasemain.ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('URLItalRetail','https://ws-fattura.italretail.it/api/customservices/v1','','URL Portale Fattura','Indirizzo di base da utilizzare per il Web Service Portale Fattura - ItalRetail','S',0,5)");
mostCurrent._main._databasemain.ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('UserNameItalRetail','','','Username Portale Fattura','Username da utilizzare con il Web Service Portale Fattura - ItalRetail','S',1,5)");
mostCurrent._main._databasemain.ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('PWDItalRetail','','','Password Portale Fattura','Password da utilizzare con il Web Service Portale Fattura - ItalRetail','S',2,5)");
 };
if (Double.parseDouble(_currentdb)<5) { 
mostCurrent._main._databasemain.ExecNonQuery("delete from MetodiNorraNo where Chiave=9");
mostCurrent._main._databasemain.ExecNonQuery("delete from ParametriFE where Chiave='URLSEAC'");
mostCurrent._main._databasemain.ExecNonQuery("delete from ParametriFE where Chiave='UserNameSEAC'");
mostCurrent._main._databasemain.ExecNonQuery("delete from ParametriFE where Chiave='PWDSEAC'");
mostCurrent._main._databasemain.ExecNonQuery("delete from ParametriFE where Chiave='PortaSEAC'");
mostCurrent._main._databasemain.ExecNonQuery("delete from ParametriFE where Chiave='ClientIDSEAC'");
mostCurrent._main._databasemain.ExecNonQuery("insert into MetodiNorraNo (Chiave,Valore,Servizio,Abilitato) values (9,'Servizio SEAC - Web Service',1,1)");
mostCurrent._main._databasemain.ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('URLSEAC','https://fattext.seac.it/','','URL Web Service SEAC','Indirizzo di base da utilizzare per il Web Service SEAC','S',0,9)");
mostCurrent._main._databasemain.ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('UserNameSEAC','','','Username SEAC','Username da utilizzare con il Web Service SEAC per il login','S',1,9)");
mostCurrent._main._databasemain.ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('PWDSEAC','','','Password SEAC','Password da utilizzare con il Web Service SEAC','S',2,9)");
mostCurrent._main._databasemain.ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('PortaSEAC','443','','Porta Web Service SEAC','Porta da utilizzare con il Web Service SEAC per la connessione','S',3,9)");
mostCurrent._main._databasemain.ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('ClientIDSEAC','','','ClientID Web Service SEAC','Codice ClientID da impostare utilizzando il Web Service SEAC per identificare in modo univoco il sistema che effettua il collegamento','S',4,9)");
 };
if (Double.parseDouble(_currentdb)<7) { 
mostCurrent._main._databasemain.ExecNonQuery("update MetodiNorraNo set Abilitato=0 where Chiave=5");
mostCurrent._main._databasemain.ExecNonQuery("update MetodiNorraNo set Abilitato=0 where Chiave=9");
// Some steps rewrite VersioneDB along the way. The final update after the last step sets it again
// in any case.
mostCurrent._main._databasemain.ExecNonQuery("delete from Configurazioni where Chiave='VersioneDB'");
mostCurrent._main._databasemain.ExecNonQuery("insert into Configurazioni(chiave,valore) values('VersioneDB','"+BA.NumberToString(mostCurrent._main._apprevision)+"')");
 };
if (Double.parseDouble(_currentdb)<8) { 
mostCurrent._main._databasemain.ExecNonQuery("update MetodiNorraNo set Abilitato=1 where Chiave=9");
mostCurrent._main._databasemain.ExecNonQuery("delete from Configurazioni where Chiave='VersioneDB'");
mostCurrent._main._databasemain.ExecNonQuery("insert into Configurazioni(Chiave,valore) values('VersioneDB','"+BA.NumberToString(mostCurrent._main._apprevision)+"')");
 };
if (Double.parseDouble(_currentdb)<9) { 
mostCurrent._main._databasemain.ExecNonQuery("delete from MetodiNorraNo where Chiave=10");
mostCurrent._main._databasemain.ExecNonQuery("insert into MetodiNorraNo (Chiave,Valore,Servizio,Abilitato) values (10,'Sportello Fatture (Sistemi) - Web Service',1,1)");
mostCurrent._main._databasemain.ExecNonQuery("delete from ParametriFE where Chiave='URLSISTEMI'");
mostCurrent._main._databasemain.ExecNonQuery("delete from ParametriFE where Chiave='UserNameSISTEMI'");
mostCurrent._main._databasemain.ExecNonQuery("delete from ParametriFE where Chiave='PWDSISTEMI'");
mostCurrent._main._databasemain.ExecNonQuery("delete from ParametriFE where Chiave='GUIDStrutturaSistemi'");
mostCurrent._main._databasemain.ExecNonQuery("delete from ParametriFE where Chiave='GUIDDittaSistemi'");
mostCurrent._main._databasemain.ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('URLSISTEMI','https://serviziext.sistemi.com/BcWCF/','','URL Web Service Sportello Fatture','Indirizzo di base da utilizzare per il Web Service Sportello Fatture - Sistemi','S',0,10)");
mostCurrent._main._databasemain.ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('UserNameSISTEMI','','','Username Sportello Fatture','Username da utilizzare con il Web Service Sportello Fatture - Sistemi per il login','S',1,10)");
mostCurrent._main._databasemain.ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('PWDSISTEMI','','','Password Sportello Fatture','Password da utilizzare con il Web Service Sportello Fatture - Sistemi','S',2,10)");
mostCurrent._main._databasemain.ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('GUIDStrutturaSistemi','','','GUID Struttura Sportello Fatture','Codice identificativo della struttura da impostare nel Web Service Sportello Fatture - Sistemi','S',3,10)");
mostCurrent._main._databasemain.ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('GUIDDittaSistemi','','','GUID Ditta Sportello Fatture','Codice identificativo della ditta da impostare nel Web Service Sportello Fatture - Sistemi','S',4,10)");
mostCurrent._main._databasemain.ExecNonQuery("delete from Configurazioni where Chiave='VersioneDB'");
mostCurrent._main._databasemain.ExecNonQuery("insert into Configurazioni(Chiave,valore) values('VersioneDB','"+BA.NumberToString(mostCurrent._main._apprevision)+"')");
mostCurrent._main._databasemain.ExecNonQuery("update MetodiNorraNo set Abilitato=0 where Chiave=5");
mostCurrent._main._databasemain.ExecNonQuery("update MetodiNorraNo set Valore='Portale Fattura (ItalRetail) - Web Service' where Chiave=5");
mostCurrent._main._databasemain.ExecNonQuery("update ParametriFE set DescBreve='URL Portale Fattura',DescEstesa='Indirizzo di base da utilizzare per il Web Service Portale Fattura - ItalRetail' where Chiave='URLItalRetail'");
mostCurrent._main._databasemain.ExecNonQuery("update ParametriFE set DescBreve='Username Portale Fattura',DescEstesa='Username da utilizzare con il Web Service Portale Fattura - ItalRetail' where Chiave='UserNameItalRetail'");
mostCurrent._main._databasemain.ExecNonQuery("update ParametriFE set DescBreve='Password Portale Fattura',DescEstesa='Password da utilizzare con il Web Service Portale Fattura - ItalRetail' where Chiave='PWDItalRetail'");
 };
if (Double.parseDouble(_currentdb)<10) { 
mostCurrent._main._databasemain.ExecNonQuery("update MetodiNorraNo set Abilitato=1 where Chiave=5");
mostCurrent._main._databasemain.ExecNonQuery("update ParametriFE set Valore='https://ws-fattura.italretail.it/api/customservices/v1' where Chiave='URLItalRetail'");
 };
if (Double.parseDouble(_currentdb)<11) { 
mostCurrent._main._databasemain.ExecNonQuery("update MetodiNorraNo set Abilitato=1 where Chiave=9");
mostCurrent._main._databasemain.ExecNonQuery("update MetodiNorraNo set Abilitato=1 where Chiave=10");
mostCurrent._main._databasemain.ExecNonQuery("update ParametriFE set Valore='https://serviziext.sistemi.com/BcWCF/' where Chiave='URLSISTEMI'");
mostCurrent._main._databasemain.ExecNonQuery("update ParametriFE set DescBreve='Server SMTP/SMTPS',DescEstesa='Nome del Server SMTP/SMTPS che verrà utilizzato per l''invio delle mail contenenti i file .XML delle fatture.' where Chiave='ServerMail'");
 };
if (Double.parseDouble(_currentdb)<12) { 
mostCurrent._main._databasemain.ExecNonQuery("delete from ParametriFE where Chiave='ClientIDSEAC'");
 };
if (Double.parseDouble(_currentdb)<13) { 
mostCurrent._main._databasemain.ExecNonQuery("update ParametriFE set ValoreDefault='SSL Disabilitato_SSL Abilitato_TLS Abilitato' where Chiave='MailSSL'");
mostCurrent._main._databasemain.ExecNonQuery("update ParametriFE set DescBreve='Protocollo di Sicurezza SSL/TLS' where Chiave='MailSSL'");
mostCurrent._main._databasemain.ExecNonQuery("update ParametriFE set DescEstesa='Parametro che permette di abilitare o meno il protocollo di sicurezza SSL o TLS per l''autenticazione.' where Chiave='MailSSL'");
 };
if (Double.parseDouble(_currentdb)<14) { 
mostCurrent._main._databasemain.ExecNonQuery("update ParametriFE set Valore='https://serviziext.sistemi.com/BcWCF/' where Chiave='URLSISTEMI'");
 };
if (Double.parseDouble(_currentdb)<15) { 
// The steps for 15, 16 and 17 insert without deleting first, so they need their rows to be absent.
// Otherwise the primary key makes the statement fail, and the whole upgrade returns an error.
mostCurrent._main._databasemain.ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('InvioImmediatoSistemi','0','Invio Fatture con Conferma_Invio Fatture Immediato','Modalità di caricamento fatture','Opzione che permette di abilitare o meno l''invio immediato delle fatture allo SdI, oppure l''invio solo a seguito di una conferma dell''utente nel portale web di Sistemi','L',5,10)");
 };
if (Double.parseDouble(_currentdb)<16) { 
mostCurrent._main._databasemain.ExecNonQuery("update ParametriFE set Valore='https://b2b-auth-service.agyo.io' where Chiave='URLagyoAuth'");
mostCurrent._main._databasemain.ExecNonQuery("update ParametriFE set Valore='https://b2bwrite-api.agyo.io' where Chiave='URLagyoOperazioni'");
mostCurrent._main._databasemain.ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('URLagyoLettura','https://b2bread-api.agyo.io','','URL Operazioni di lettura Web Service Agyo','Indirizzo di base da utilizzare per le operazioni di lettura del Web Service TeamSystem agyo','S',4,6)");
 };
if (Double.parseDouble(_currentdb)<17) { 
mostCurrent._main._databasemain.ExecNonQuery("insert into MetodiNorraNo (Chiave,Valore,Servizio,Abilitato) values (11,'Bluenext - Web Service',1,0)");
mostCurrent._main._databasemain.ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('URLBluenext','https://servizi.bluenext.it/b2bwebapi','','URL Servizi Bluenext','Indirizzo di base da utilizzare per le operazioni di lettura del Web Service Bluenext','S',0,11)");
mostCurrent._main._databasemain.ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('UsernameBluenext','','','Username Servizi Bluenext','Username da utilizzare per l''accesso al Web Service Bluenext','S',1,11)");
mostCurrent._main._databasemain.ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('PasswordBluenext','','','Password Servizi Bluenext','Password da utilizzare per l''accesso al Web Service Bluenext','S',2,11)");
 };
// Versione and VersioneDB are refreshed last, inside the same transaction.
mostCurrent._main._databasemain.ExecNonQuery("update Configurazioni set valore='"+BA.NumberToString(anywheresoftware.b4a.keywords.Common.Application.getVersionCode())+"' where chiave='Versione'");
mostCurrent._main._databasemain.ExecNonQuery("update Configurazioni set valore='"+BA.NumberToString(mostCurrent._main._apprevision)+"' where chiave='VersioneDB'");
mostCurrent._main._databasemain.TransactionSuccessful();
mostCurrent._main._databasemain.EndTransaction();
_writelogmessage(ba,"UpdateDB: Aggiornamento DB alla versione "+BA.NumberToString(mostCurrent._main._apprevision)+" completato correttamente.");
 };
 } 
       catch (Exception e) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e); 
Common.LogImpl("23277067","UpdateDB: "+Common.LastException(ba).getMessage(),0);
_writeerrorlog(ba,"UpdateDB: "+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage());
// On failure the returned text starts with "UpdateDB: ", and _createinviofedatabase passes it on
// unchanged.
if (true) return ("UpdateDB: "+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage());
 };
return (myResult);
}
	
	
/**
 * Copies files whose names start with _prefissofile and end with _suffissofile from _percorsoscambio
 * to _currentselectedvalue, logs each one and records it in OperazioniFE, handling at most
 * _maxfileresidui files per call. It always returns an empty string.
 */
public static String  _vercartresif(BA ba, String _ignored) throws Exception{
// set while a transaction has been begun but not yet ended
boolean _intransaction = false;
int k = 0;
int l = 0;
int i = 0;
List _listafiles = new List();
List _listafilesfiltr = new List();
try {
_listafiles.Initialize();
_listafilesfiltr.Initialize();
// Both the exchange folder and main._currentselectedvalue must exist; otherwise nothing happens.
if (anywheresoftware.b4a.keywords.Common.File.Exists(mostCurrent._main._percorsoscambio,"")) { 
if (anywheresoftware.b4a.keywords.Common.File.Exists(mostCurrent._main._currentselectedvalue,"")) { 
_listafiles = anywheresoftware.b4a.keywords.Common.File.ListFiles(mostCurrent._main._percorsoscambio);
sleepMillis(ba,(int) (300));
{
final int limit = (int) (_listafiles.getSize()-1);
for (i = (int) (0) ; i <= limit; i++) {
if (BA.ObjectToString(_listafiles.Get(i)).toUpperCase().startsWith(mostCurrent._main._prefissofile.toUpperCase())) { 
if (BA.ObjectToString(_listafiles.Get(i)).toUpperCase().endsWith(mostCurrent._main._suffissofile.toUpperCase())) { 
// A file qualifies only outside the _recuperovalido window, so files modified within
// _deltarecupero seconds of now are left for a later call.
if (_recuperovalido(ba,BA.ObjectToString(_listafiles.Get(i)),mostCurrent._main._deltarecupero) && _isvalidfilename(ba,BA.ObjectToString(_listafiles.Get(i))) && anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.File.IsDirectory(mostCurrent._main._percorsoscambio,BA.ObjectToString(_listafiles.Get(i))))) { 
_listafilesfiltr.Add(_listafiles.Get(i));
// k only records that at least one file qualified.
k = (int) (1);
 };
 };
 }
};
}
if (k==1) { 
{
final int limit = (int) (_listafilesfiltr.getSize()-1);
for (i = (int) (0) ; i <= limit; i++) {
// The same name checks are repeated on the filtered list.
if (BA.ObjectToString(_listafilesfiltr.Get(i)).toUpperCase().startsWith(mostCurrent._main._prefissofile.toUpperCase()) && BA.ObjectToString(_listafilesfiltr.Get(i)).toUpperCase().endsWith(mostCurrent._main._suffissofile.toUpperCase()) && _isvalidfilename(ba,BA.ObjectToString(_listafilesfiltr.Get(i)))) { 
// Each residue file is copied to main._currentselectedvalue first. _savepathfe1 then copies it
// into DaInviare, records it and deletes it from the exchange folder.
anywheresoftware.b4a.keywords.Common.File.Copy(mostCurrent._main._percorsoscambio,BA.ObjectToString(_listafilesfiltr.Get(i)),mostCurrent._main._currentselectedvalue,BA.ObjectToString(_listafilesfiltr.Get(i)));
_writelogmessage(ba,"Spostato file residuo: "+BA.ObjectToString(_listafilesfiltr.Get(i))+" nella cartella DaInviare.");
_savepathfe1(ba,mostCurrent._main._percorsoscambio,mostCurrent._main._percorsodainviare,BA.ObjectToString(_listafilesfiltr.Get(i)));
mostCurrent._main._databasemain.BeginTransaction();
_intransaction = true;
// This writes a second OperazioniFE row for the same file, in addition to the one _savepathfe1
// writes. NomeFile is stored without prefix and suffix, as in _backupxmlfe.
mostCurrent._main._databasemain.ExecNonQuery("insert into OperazioniFE (DataOra,NomeFile,TipoOperazione,DescrizioneOp,MetodoInvio) values "+"('"+formatDateTimeDash(ba,anywheresoftware.b4a.keywords.Common.DateTime.getNow())+"','"+BA.ObjectToString(_listafilesfiltr.Get(i)).substring((int) (mostCurrent._main._prefissofile.length()),(int) (BA.ObjectToString(_listafilesfiltr.Get(i)).length()-mostCurrent._main._suffissofile.length()))+"',1,'Copia in cartella Da Inviare(File residuo.)',"+BA.NumberToString(mostCurrent._main._sendmethodid)+")");
mostCurrent._main._databasemain.TransactionSuccessful();
mostCurrent._main._databasemain.EndTransaction();
_intransaction = false;
// l counts only files that were copied and recorded. If _maxfileresidui is zero or negative, the check
// below never matches and every filtered file is handled.
l = (int) (l+1);
// stop after the maximum number of files per run
if (l==mostCurrent._main._maxfileresidui) { 
break;
 };
 };
 }
};
 };
 };
 };
 } 
       catch (Exception e) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("23539005","VerificaFileResidui: "+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage(),0);
_writeerrorlog(ba,"VerificaFileResidui: "+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage());
 };
// closes a transaction left open by a failed insert
if (_intransaction) { 
// The open transaction is marked successful before it is ended, so it is committed rather than
// rolled back.
mostCurrent._main._databasemain.TransactionSuccessful();
mostCurrent._main._databasemain.EndTransaction();
 };
return "";
}
/**
 * Splits the trimmed name with the pattern in _separatorefile. The number of fields must equal
 * _filenameparamcount. A name containing a single quote is always rejected, because _vercartresif
 * puts the name inside a quoted SQL literal.
 */
public static boolean  _isvalidfilename(BA ba, String _filename) throws Exception{
String[] _reparam = new String[0];
Arrays.fill(_reparam,"");
// The name is trimmed before the try, so a null name throws to the caller instead of returning
// false.
_filename = _filename.trim();
try {
if (_filename!= null && _filename.length()!=0) { 
_reparam = anywheresoftware.b4a.keywords.Common.Regex.Split(mostCurrent._main._separatorefile,_filename);
if (_reparam.length!=mostCurrent._main._filenameparamcount) { 
return anywheresoftware.b4a.keywords.Common.False;
 }else 
{ 
if (mostCurrent._main._filenameparamcount==6) { 
// Worked, with separator "_" and count 6: fields of 2, 10 and 8 characters, then two non-blank
// fields, then a final field of 14 characters after trimming, pass when the name has no single
// quote. A field 2 of 7 characters fails.
if (_reparam[(int) (0)].length()==2 && _reparam[(int) (1)].length()==10 && _reparam[(int) (2)].length()==8 && _reparam[(int) (3)].trim().length()>0 && _reparam[(int) (4)].trim().length()>0 && _reparam[(int) (5)].trim().length()==14 && anywheresoftware.b4a.keywords.Common.Not(_filename.contains("'"))) { 
 }else {
return anywheresoftware.b4a.keywords.Common.False;
 };
 }else {
// For any other configured count, only the quote rule applies.
if (anywheresoftware.b4a.keywords.Common.Not(_filename.contains("'"))) { 
 }else {
return anywheresoftware.b4a.keywords.Common.False;
 };
 };};
 }else {
return anywheresoftware.b4a.keywords.Common.False;
 };
 } 
       catch (Exception e) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e);
_writeerrorlog(ba,"VerificaNumParamNome "+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage());
anywheresoftware.b4a.keywords.Common.LogImpl("24980767","VerificaNumParamNome: "+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage(),0);
return anywheresoftware.b4a.keywords.Common.False;
 };
return anywheresoftware.b4a.keywords.Common.True;
}
/**
 * Appends a header line, the message and a separator line to file _fileloginfo in folder
 * _percorsobase+_cartellalog, creating the folder when it is missing. If _percorsobase does not
 * exist, it only shows a toast.
 */
public static String  _writelogmessage(BA ba, String _messaggio) throws Exception{
long _dtnow = 0L;
File.OutputStreamWrapper _fileout = null;
File.TextWriterWrapper _writer1 = new File.TextWriterWrapper();
String _tipomessaggio = "";
// The product label used in the toast depends on whether the base path contains the text tested
// here, ignoring case.
if (mostCurrent._main._percorsobase.toUpperCase().contains("CASHANDRA")) { 
_tipomessaggio = "CashAndra";
 }else {
_tipomessaggio = "RistorAndro";
 };
if (anywheresoftware.b4a.keywords.Common.File.Exists(mostCurrent._main._percorsobase,"")) { 
if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.File.Exists(mostCurrent._main._percorsobase+mostCurrent._main._cartellalog,""))) { 
anywheresoftware.b4a.keywords.Common.File.MakeDir(mostCurrent._main._percorsobase,mostCurrent._main._cartellalog);
 };
_dtnow = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
// The log file is opened in append mode, so each call adds a three-line entry: a header with date
// and SDK version, the message, and a separator line.
_fileout = anywheresoftware.b4a.keywords.Common.File.OpenOutput(mostCurrent._main._percorsobase+mostCurrent._main._cartellalog,mostCurrent._main._fileloginfo,anywheresoftware.b4a.keywords.Common.True);
_writer1.Initialize(_fileout.getObject());
_writer1.WriteLine(anywheresoftware.b4a.keywords.Common.Application.getLabelName()+" ("+mostCurrent._main._appname+") - Data e ora: "+formatDateTimeSlash(ba,_dtnow)+" - Versione SDK: "+BA.NumberToString(mostCurrent._main._sdkversion));
_writer1.WriteLine(_messaggio);
_writer1.WriteLine("************************************************************");
// The writer is closed on each call, which releases the file between entries.
_writer1.Close();
 }else {
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Errore: "+_tipomessaggio+" non è stato installato. Non sono presenti le cartelle necessarie."),anywheresoftware.b4a.keywords.Common.True);
 };
return "";
}
/**
 * Same as _writelogmessage, but it writes to file _filelogerrori, puts the separator before the
 * header and adds the recorded exception's message and stack trace.
 */
public static String  _writeerrorlog(BA ba, String _logmessage) throws Exception{
long _dtnow = 0L;
File.OutputStreamWrapper _fileout = null;
File.TextWriterWrapper _writer1 = new File.TextWriterWrapper();
String _tipomessaggio = "";
if (mostCurrent._main._percorsobase.toUpperCase().contains("CASHANDRA")) { 
_tipomessaggio = "CashAndra";
 }else {
_tipomessaggio = "RistorAndro";
 };
if (anywheresoftware.b4a.keywords.Common.File.Exists(mostCurrent._main._percorsobase,"")) { 
if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.File.Exists(mostCurrent._main._percorsobase+mostCurrent._main._cartellalog,""))) { 
anywheresoftware.b4a.keywords.Common.File.MakeDir(mostCurrent._main._percorsobase,mostCurrent._main._cartellalog);
 };
_dtnow = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
_fileout = anywheresoftware.b4a.keywords.Common.File.OpenOutput(mostCurrent._main._percorsobase+mostCurrent._main._cartellalog,mostCurrent._main._filelogerrori,anywheresoftware.b4a.keywords.Common.True);
_writer1.Initialize(_fileout.getObject());
_writer1.WriteLine("************************************************************");
_writer1.WriteLine(anywheresoftware.b4a.keywords.Common.Application.getLabelName()+" ("+mostCurrent._main._appname+") - Data e ora: "+formatDateTimeSlash(ba,_dtnow)+" - Versione SDK: "+BA.NumberToString(mostCurrent._main._sdkversion));
_writer1.WriteLine(_logmessage);
anywheresoftware.b4a.agraham.threading.Threading.ExceptionWrapper _ex = new anywheresoftware.b4a.agraham.threading.Threading.ExceptionWrapper();
// the exception details are appended only when an exception has been recorded
if (anywheresoftware.b4a.keywords.Common.LastException(ba).IsInitialized()) { 
// LastException is whatever was recorded last. The callers in this file record the current
// exception just before calling, so these details belong to the error being logged.
_ex = (anywheresoftware.b4a.agraham.threading.Threading.ExceptionWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.agraham.threading.Threading.ExceptionWrapper(), (Exception)(anywheresoftware.b4a.keywords.Common.LastException(ba).getObject()));
_writer1.WriteLine(_ex.getMessage());
_writer1.WriteLine(_ex.getStackTrace());
_writer1.WriteLine("************************************************************");
 };
_writer1.Close();
 }else {
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Errore: "+_tipomessaggio+" non è stato installato. Non sono presenti le cartelle necessarie."),anywheresoftware.b4a.keywords.Common.True);
 };
return "";
}
}
