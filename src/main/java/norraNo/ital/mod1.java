package norraNo.ital;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.PackageManagerWrapper;
import anywheresoftware.b4a.sql.SQL;

import b4a.example.dateutils;

import java.util.Arrays;

public class mod1 {
    private static mod1 mostCurrent = new mod1();
    public Common __c = null;
    public dateutils _dateutils = null;
    public main _main = null;
    public starter _starter = null;
    public s _s = null;
    public httputils2service _httputils2service = null;
    public norrano _norrano = null;
    public dbutil _dbutil = null;

    public static Object getObject() {
        throw new RuntimeException("Code module does not support this method.");
    }

    public static boolean _isarchiviazionevalida(BA ba, String nomeFile, int delta) throws Exception {
        // the current formats are restored on every exit path
        String oldDateFormat = DateTime.getDateFormat();
        String oldTimeFormat = DateTime.getTimeFormat();
        Arrays.fill(new String[0], "");
        boolean risultato;
        try {
            long lastModified = File.LastModified(main._cartellalavoro, nomeFile);
            dateutils._period periodoPiu = new dateutils._period();
            dateutils._period periodoMeno = new dateutils._period();
            periodoPiu.Initialize();
            periodoMeno.Initialize();
            periodoPiu.Seconds = delta;
            periodoMeno.Seconds = delta * -1;
            // DateTimeParse reads parti[1] and parti[2] with these two formats, so they must match
            // how the name was written.
            DateTime.setDateFormat("yyyy-MM-dd");
            DateTime.setTimeFormat("HH-mm-ss");
            // the file name holds the date and the time between separators
            String[] parti = Regex.Split(main._separatore, nomeFile);
            String dataTmpRes = parti[1] + "_" + parti[2];
            long dataFile = DateTime.DateTimeParse(parti[1], parti[2]);
            long tMinus = dateutils._addperiod(ba, dataFile, periodoPiu);
            long tPlus = dateutils._addperiod(ba, tMinus, periodoPiu);
            long tMinus1 = dateutils._addperiod(ba, tMinus, periodoMeno);
            boolean fuoriIntervallo;
            // The window runs from the file name's time (tMinus1 works out to dataFile) to
            // dataFile + 2*delta; e.g. delta = 60 gives file time to file time + 120 s. A current
            // time strictly inside it returns false.
            if (DateTime.getNow() < tPlus) {
                if (DateTime.getNow() > tMinus1) {
                    fuoriIntervallo = false;
                } else {
                    fuoriIntervallo = true;
                }
            } else {
                fuoriIntervallo = true;
            }
            if (Common.Not(fuoriIntervallo)) {
                DateTime.setDateFormat(oldDateFormat);
                DateTime.setTimeFormat(oldTimeFormat);
                risultato = false;
            } else {
                // When outside the file-name window, the last-modified time plus or minus delta is
                // checked too. Being strictly inside that window also gives false; only being
                // outside both gives true.
                long modificaPiu = dateutils._addperiod(ba, lastModified, periodoPiu);
                long modificaMeno = dateutils._addperiod(ba, lastModified, periodoMeno);
                DateTime.setDateFormat(oldDateFormat);
                DateTime.setTimeFormat(oldTimeFormat);
                // The formats are already restored above, so returning early here leaves no
                // altered global state.
                if (DateTime.getNow() < modificaPiu) {
                    if (DateTime.getNow() > modificaMeno) {
                        return false;
                    }
                }
                risultato = true;
            }
        } catch (Exception e) {
            (ba.processBA == null ? ba : ba.processBA).setLastException(e);
            Common.LogImpl("24194382", "ArchiviazioneValida: " + Common.LastException(ba).getMessage(), 0);
            _errorelogerror(ba, "ArchiviazioneValida: " + Common.LastException(ba).getMessage());
            DateTime.setDateFormat(oldDateFormat);
            DateTime.setTimeFormat(oldTimeFormat);
            risultato = false;
        }
        return risultato;
    }

    public static String _attendiresponse(BA ba, String messaggio, boolean mostra, String nomeFile) throws Exception {
        String cartella = main._cartellalavoro;
        try {
            String testo;
            if (!main._messaggioesito.equals("")) {
                testo = main._messaggioesito;
            } else {
                testo = messaggio;
            }
            // A non-empty rispostainattesa always ends as the timeout text below, whatever
            // messaggioesito or messaggio held.
            if (!main._rispostainattesa.equals("")) {
                testo = main._rispostainattesa;
            }
            if (testo.equals("")) {
                // When every source is empty, the text comes from idinvio, which is cleared once
                // used so the next call does not show it again.
                if (main._idinvio.trim().equals("")) {
                    testo = "_1Invio non riuscito.\n_0Il tentativo verr\u00e0 ripetuto.\n";
                } else {
                    if (main._idinvio.toUpperCase().contains("ERRORE")) {
                        testo = "_1Attenzione._" + s._formattesto(ba, "_" + main._idinvio, 32, "0");
                    } else {
                        testo = "_1File inviato con successo.\n_0ID invio fattura: " + main._idinvio;
                    }
                    main._idinvio = "";
                }
            } else {
                if (!main._rispostainattesa.equals("")) {
                    testo = "_1In attesa di esito.\n_0Timeout della risposta.";
                }
            }
            // The separator becomes "|" and every "|" then becomes separatorevisualizzato, so any
            // "|" already in testo changes as well.
            String testoFile = testo + "_"
                    + s._formattesto(ba, "File:\"" + nomeFile.replace(main._separatore, "|") + "\"", 32, "0");
            String testoFinale = testoFile.replace("|", main._separatorevisualizzato);
            if (File.Exists(main._cartellalavoro, "TmpRes.txt")) {
                File.Delete(main._cartellalavoro, "TmpRes.txt");
            }
            if (File.Exists(main._cartellalavoro, "TmpRes.tmp")) {
                File.Delete(main._cartellalavoro, "TmpRes.tmp");
            }
            // The text is written to a fixed temporary name first and then copied to the final
            // name, so the final file appears only after the write is complete.
            File.WriteString(main._cartellalavoro, "TmpRes.tmp", testoFinale);
            _pausa(ba, 200);
            String cartellaOrigine = main._cartellalavoro;
            // nomeFile must have at least 22 characters, or substring throws and only the catch
            // runs.
            _copiafile(ba, cartellaOrigine, "TmpRes.tmp", main._cartellalavoro, "TmpRes" + nomeFile.substring(3, 22) + ".txt");
            Common.LogImpl("23866686", "TmpRes" + _formatdatanomefile(ba, DateTime.getNow()) + nomeFile.substring(13, 22) + ".txt", 0);
            _pausa(ba, 200);
            if (File.Exists(main._cartellalavoro, "TmpRes.tmp")) {
                File.Delete(main._cartellalavoro, "TmpRes.tmp");
            }
            if (main._databasemain.IsInitialized() && mostra) {
                // The result is not shown when the configured method's servizio is "1".
                if (!main._databasemain.ExecQuerySingleResult("Select servizio from MetodiNorraNo as F where F.Chiave=(select Valore from ParametriFE where Chiave='ModSaveFE')")
                        .equals(BA.NumberToString(1))) {
                    _mostraesito(ba);
                    _pausa(ba, 200);
                }
            } else {
                if (mostra) {
                    _mostraesito(ba);
                }
                _pausa(ba, 200);
            }
            // remove the result files that are no longer valid
            BA.IterableList elenco = File.ListFiles(cartella);
            int size = elenco.getSize();
            for (int i = 0; i < size; i++) {
                String nome = BA.ObjectToString(elenco.Get(i));
                if (nome.toUpperCase().startsWith("TMPRES") && nome.toUpperCase().endsWith(".TXT")) {
                    // The tested name depends only on nomeFile and the current time, not on the
                    // listed name, so every matching file gets the same answer.
                    String nomeTmpRes = "TmpRes" + _formatdatanomefile(ba, DateTime.getNow()) + nomeFile.substring(13);
                    if (_istmpresvalida(ba, nomeTmpRes, main._deltatmpres)) {
                        File.Delete(cartella, nome);
                    }
                }
            }
        } catch (Exception e) {
            (ba.processBA == null ? ba : ba.processBA).setLastException(e);
            Common.LogImpl("23866719", "AttendiResponse: " + Common.LastException(ba).getMessage(), 0);
            _errorelogerror(ba, "AttendiResponse: " + Common.LastException(ba).getMessage());
        }
        // Always returns an empty string, even after an error.
        return "";
    }

    public static String _backupxmlfe(BA ba, String cartella, String nomeFile) throws Exception {
        String errore = "";
        try {
            if (Common.Not(File.Exists(main._cartellabackup, ""))) {
                File.MakeDir(main._cartellabase + "/FE", "Backup");
            }
            // The database record is written only after the copy succeeds.
            File.Copy(cartella, nomeFile, main._cartellabackup, nomeFile);
            main._databasemain.BeginTransaction();
            SQL sql = main._databasemain;
            String dataOra = _formatdataora(ba, DateTime.getNow());
            int inizio = main._prefissofile.length();
            int lunghezza = nomeFile.length();
            // Strips prefix and extension. For example, a 3-character prefix, a 4-character
            // extension and a 20-character name give substring(3, 16).
            String nomeFileDb = nomeFile.substring(inizio, lunghezza - main._estensionefile.length());
            List argomenti = new List();
            argomenti.Initialize();
            argomenti.Add(dataOra);
            argomenti.Add(nomeFileDb);
            sql.ExecNonQuery2("insert into OperazioniFE (DataOra,NomeFile,TipoOperazione,DescrizioneOp,MetodoInvio) values (?,?,0,'Copia in cartella di archiviazione eseguita.',"
                    + BA.NumberToString(main._metodoinvio) + ")", argomenti);
            main._databasemain.TransactionSuccessful();
            main._databasemain.EndTransaction();
            _infolog(ba, "File: " + nomeFile + " correttamente copiato nella cartella di backup.");
        } catch (Exception e) {
            (ba.processBA == null ? ba : ba.processBA).setLastException(e);
            Common.LogImpl("22949147", "BackupXMLFE: " + Common.LastException(ba).getMessage(), 0);
            _errorelogerror(ba, "BackupXMLFE: " + Common.LastException(ba).getMessage());
            errore = "BackupXMLFE: " + Common.LastException(ba).getMessage();
        }
        // Returns an empty string on success, or the error message.
        return errore;
    }

    public static boolean _bexistprg(BA ba, String nomePacchetto) throws Exception {
        try {
            PackageManagerWrapper wrapper = new PackageManagerWrapper();
            List pacchetti = wrapper.GetInstalledPackages();
            int ultimo = pacchetti.getSize() - 1;
            // Exact, case-sensitive match. An error while listing packages gives false.
            for (int i = 0; i <= ultimo; i++) {
                if (BA.ObjectToString(pacchetti.Get(i)).equals(nomePacchetto)) {
                    return true;
                }
            }
        } catch (Exception e) {
            (ba.processBA == null ? ba : ba.processBA).setLastException(e);
            Common.LogImpl("23604498", "bExistPrg: " + Common.LastException(ba).getMessage(), 0);
            _errorelogerror(ba, "bExistPrg: " + Common.LastException(ba).getMessage());
        }
        return false;
    }
}
