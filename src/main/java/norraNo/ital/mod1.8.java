package norraNo.ital;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;

import java.util.Arrays;

public class mod1 {
    private static mod1 mostCurrent = new mod1();

    // Copies an e-invoice file to the save path and records the operation and its outcome.
    // Returns {error message, rename note}.
    public static String[] _savepathfe1(BA _ba, String _sourcedir, String _savepath, String _filename) throws Exception {
        String _renamenote = "";
        String[] _result = new String[2];
        // Both entries start as empty strings, so callers test for "" rather than null. An empty
        // _result[0] means no error.
        Arrays.fill(_result, "");
        _result[0] = "";
        _result[1] = "";
        List _xmlargs = new List();
        try {
            _xmlargs.Initialize();
            _xmlargs.Add(_sourcedir);
            _xmlargs.Add(_filename);
            httputils2service._clides = httputils2service._clides;
            // CallSubNew2 is given the process BA. When _ba has none, _ba itself is used.
            BA _processba = _ba.processBA == null ? _ba : _ba.processBA;
            // The EsitiFE inserts below read httputils2service._clides and _totale after this
            // call, so it must run before any of them.
            Common.CallSubNew2(_processba, httputils2service.getObject(), "RecuperaDatiXML", _xmlargs);
            httputils2service._clides = httputils2service._clides;
            // An empty file name makes File.Exists test the folder itself.
            if (Common.Not(File.Exists(_savepath, ""))) {
                _result[0] = "Il percorso di salvataggio dei file FE non esiste. Verificare.";
                _writeinfolog(_ba, _result[0]);
                // A source outside the to-send folder is moved there, so the file can still be
                // sent even though the save path is unavailable.
                if (!_sourcedir.equals(main._tosendpath)) {
                    File.Copy(_sourcedir, _filename, main._tosendpath, _filename);
                    main._sql.BeginTransaction();
                    String _now = _formatdatetimedash(_ba, DateTime.getNow());
                    int _prefixlength = main._fileprefix.length();
                    int _namelength = _filename.length();
                    // The prefix and suffix are cut by length only, without checking the name
                    // really has them. For example, a 2-character prefix, a 4-character suffix and
                    // a 20-character name give substring(2, 16).
                    String _shortname = _filename.substring(_prefixlength, _namelength - main._filesuffix.length());
                    main._sql.ExecNonQuery2("insert into OperazioniFE (DataOra,NomeFile,TipoOperazione,DescrizioneOp,MetodoInvio) values (?,?,1,'Copia in cartella Da Inviare(Percorso di salvataggio non disponibile.)',"
                            + BA.NumberToString(main._metodoinvio) + ")",
                            Common.ArrayToList(new Object[]{_now, _shortname}));
                    // The count comes back as a string and is parsed before the int cast. Zero
                    // means there is no outcome row for this file yet, so one is inserted with
                    // CliDes, Totale, NFatt and Sezionale. Otherwise only the status fields are
                    // updated and those four columns keep their values.
                    if ((int) Double.parseDouble(main._sql.ExecQuerySingleResult2("select count(*) from EsitiFE where NomeFile=?",
                            new String[]{_filename})) == 0) {
                        String _filedate = _splitdatetimeparts(_ba, _filename);
                        String _metodo = BA.NumberToString(main._metodoinvio);
                        String _outcometime = _formatdatetimedash(_ba, DateTime.getNow());
                        String _clides = httputils2service._clides;
                        String _totale = httputils2service._totale;
                        String _nfatt = _parseconfigvalue(_ba, _filename);
                        String _sezionale = _getfourthsplitfield(_ba, _filename);
                        main._sql.ExecNonQuery2("insert into EsitiFE (TestoEsito,NomeFile,StatoOperazione,DatiExtra,DataOra,MetodoInvio,DataOraEsito,CliDes,Totale,NFatt,Sezionale,DaInviare) values ('Impossibile copiare il file nella cartella di destinazione.',?,2,'',?,"
                                + _metodo + ",?,?,?,?,?," + BA.NumberToString(main._dainviare) + ")",
                                Common.ArrayToList(new Object[]{_filename, _filedate, _outcometime, _clides, _totale, _nfatt, _sezionale}));
                    } else {
                        String _filedate = _splitdatetimeparts(_ba, _filename);
                        String _metodo = BA.NumberToString(main._metodoinvio);
                        String _outcometime = _formatdatetimedash(_ba, DateTime.getNow());
                        main._sql.ExecNonQuery2("update EsitiFE set TestoEsito='Impossibile copiare il file nella cartella di destinazione.',NomeFile=?,StatoOperazione=2,DatiExtra='',DataOra=?,MetodoInvio="
                                + _metodo + ",DataOraEsito=?,DaInviare="
                                + BA.NumberToString(main._dainviare) + " where NomeFile=?",
                                Common.ArrayToList(new Object[]{_filename, _filedate, _outcometime, _filename}));
                    }
                    main._sql.TransactionSuccessful();
                    main._sql.EndTransaction();
                    // The source is deleted only after the commit, so the copy plus delete acts as
                    // a move. If the database work fails, the file stays in the source folder as
                    // well as in the to-send folder.
                    File.Delete(_sourcedir, _filename);
                    _writeinfolog(_ba, _filename + " spostato nella cartella: " + main._tosendpath);
                    // Set even though the save path is missing, because the file did reach the
                    // to-send folder.
                    main._filesaved = true;
                } else {
                    // The file is already in the to-send folder, so nothing is copied or deleted.
                    // Only DataOra of an existing type-1 OperazioniFE row for this metodo is
                    // refreshed. If no such row exists, OperazioniFE is left unchanged.
                    main._sql.BeginTransaction();
                    String _now = _formatdatetimedash(_ba, DateTime.getNow());
                    int _prefixlength = main._fileprefix.length();
                    int _namelength = _filename.length();
                    String _shortname = _filename.substring(_prefixlength, _namelength - main._filesuffix.length());
                    main._sql.ExecNonQuery2("update OperazioniFE set DataOra=? where NomeFile=? and MetodoInvio="
                            + BA.NumberToString(main._metodoinvio) + " and TipoOperazione=1",
                            Common.ArrayToList(new Object[]{_now, _shortname}));
                    if ((int) Double.parseDouble(main._sql.ExecQuerySingleResult2("select count(*) from EsitiFE where NomeFile=?",
                            new String[]{_filename})) == 0) {
                        String _filedate = _splitdatetimeparts(_ba, _filename);
                        String _metodo = BA.NumberToString(main._metodoinvio);
                        String _outcometime = _formatdatetimedash(_ba, DateTime.getNow());
                        String _clides = httputils2service._clides;
                        String _totale = httputils2service._totale;
                        String _nfatt = _parseconfigvalue(_ba, _filename);
                        String _sezionale = _getfourthsplitfield(_ba, _filename);
                        main._sql.ExecNonQuery2("insert into esitife (TestoEsito,NomeFile,StatoOperazione,DatiExtra,DataOra,MetodoInvio,DataOraEsito,CliDes,Totale,NFatt,Sezionale,DaInviare) values ('Impossibile copiare il file nella cartella di destinazione.',?,2,'',?,"
                                + _metodo + ",?,?,?,?,?," + BA.NumberToString(main._dainviare) + ")",
                                Common.ArrayToList(new Object[]{_filename, _filedate, _outcometime, _clides, _totale, _nfatt, _sezionale}));
                    } else {
                        String _filedate = _splitdatetimeparts(_ba, _filename);
                        String _metodo = BA.NumberToString(main._metodoinvio);
                        String _outcometime = _formatdatetimedash(_ba, DateTime.getNow());
                        main._sql.ExecNonQuery2("update EsitiFE set TestoEsito='Impossibile copiare il file nella cartella di destinazione.',NomeFile=?,StatoOperazione=2,DatiExtra='',DataOra=?,MetodoInvio="
                                + _metodo + ",DataOraEsito=?,DaInviare="
                                + BA.NumberToString(main._dainviare) + " where NomeFile=?",
                                Common.ArrayToList(new Object[]{_filename, _filedate, _outcometime, _filename}));
                    }
                    main._sql.TransactionSuccessful();
                    main._sql.EndTransaction();
                    main._filesaved = true;
                }
            } else {
                // The copy happens before the transaction starts. If it throws, the database is
                // untouched and the source file stays where it is.
                File.Copy(_sourcedir, _filename, _savepath, _filename);
                main._sql.BeginTransaction();
                String _now = _formatdatetimedash(_ba, DateTime.getNow());
                int _prefixlength = main._fileprefix.length();
                int _namelength = _filename.length();
                String _shortname = _filename.substring(_prefixlength, _namelength - main._filesuffix.length());
                main._sql.ExecNonQuery2("insert into OperazioniFE (DataOra,NomeFile,TipoOperazione,DescrizioneOp,MetodoInvio) values (?,?,1,'Copia in cartella di salvataggio eseguita.',"
                        + BA.NumberToString(main._metodoinvio) + ")",
                        Common.ArrayToList(new Object[]{_now, _shortname}));
                // Counted once, before any rename, so the insert-or-update choice below keys on
                // the original file name even if the file is renamed on disk afterwards.
                int _outcomecount = (int) Double.parseDouble(main._sql.ExecQuerySingleResult2("select count(*) from EsitiFE where NomeFile=?",
                        new String[]{_filename}));
                // The labelled block lets the metodo 1 branch write its stato 4 outcome and then
                // skip the folder checks below, so each call writes at most one EsitiFE row.
                // Control falls through to those checks when metodo is not 1 or when the save path
                // is the to-send folder.
                outcome: {
                    if (main._metodoinvio == 1) {
                        if (!_savepath.equals(main._tosendpath)) {
                            // Renaming runs only when the parameter value is exactly "1".
                            if (main._sql.ExecQuerySingleResult("Select Valore from ParametriFE where Chiave='RinominaUSB' and MetodoInvio=1")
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
                                if (BA.ObjectToBoolean(_renameout.Get(2))) {
                                    // Any file already holding the new name in the folder
                                    // GeneraNomeXML reports is removed first. The saved file is
                                    // then copied under the new name and the old name is deleted.
                                    // The EsitiFE row still uses the original name, with the note
                                    // appended to its text.
                                    File.Delete(BA.ObjectToString(_renameout.Get(0)), BA.ObjectToString(_renameout.Get(1)));
                                    _renamenote = " Nome modificato in: " + BA.ObjectToString(_renameout.Get(1));
                                    File.Copy(_savepath, _filename, _savepath, BA.ObjectToString(_renameout.Get(1)));
                                    File.Delete(_savepath, _filename);
                                } else {
                                    _renamenote = "Non \u00e8 stato possibile rinominare il file.";
                                }
                                // The rename note reaches the caller only on this path; everywhere
                                // else _result[1] stays empty.
                                _result[1] = _renamenote;
                            }
                            if (_outcomecount == 0) {
                                String _filedate = _splitdatetimeparts(_ba, _filename);
                                String _metodo = BA.NumberToString(main._metodoinvio);
                                String _outcometime = _formatdatetimedash(_ba, DateTime.getNow());
                                String _clides = httputils2service._clides;
                                String _totale = httputils2service._totale;
                                String _nfatt = _parseconfigvalue(_ba, _filename);
                                String _sezionale = _getfourthsplitfield(_ba, _filename);
                                main._sql.ExecNonQuery2("insert into esitife (TestoEsito,NomeFile,StatoOperazione,DatiExtra,DataOra,MetodoInvio,DataOraEsito,CliDes,Totale,NFatt,Sezionale,DaInviare) values (?,?,4,'',?,"
                                        + _metodo + ",?,?,?,?,?," + BA.NumberToString(main._dainviare) + ")",
                                        Common.ArrayToList(new Object[]{"File copiato correttamente nella cartella di destinazione." + _renamenote,
                                                _filename, _filedate, _outcometime, _clides, _totale, _nfatt, _sezionale}));
                                break outcome;
                            }
                            String _filedate = _splitdatetimeparts(_ba, _filename);
                            String _metodo = BA.NumberToString(main._metodoinvio);
                            String _outcometime = _formatdatetimedash(_ba, DateTime.getNow());
                            main._sql.ExecNonQuery2("update EsitiFE set TestoEsito=?,NomeFile=?,StatoOperazione=4,DatiExtra='',DataOra=?,MetodoInvio="
                                    + _metodo + ",DataOraEsito=?,DaInviare="
                                    + BA.NumberToString(main._dainviare) + " where NomeFile=?",
                                    Common.ArrayToList(new Object[]{"File copiato correttamente nella cartella di destinazione." + _renamenote,
                                            _filename, _filedate, _outcometime, _filename}));
                            break outcome;
                        }
                    }
                    // No outcome is recorded for files saved into one of the application's own folders
                    if (!_savepath.equals(main._sentpath)) {
                        if (!_savepath.equals(main._backuppath)) {
                            if (!_savepath.equals(main._rejectedpath)) {
                                if (!_savepath.equals(main._receivedpath)) {
                                    if (!_savepath.equals(main._deliveredpath)) {
                                        if (!_savepath.equals(main._notificationspath)) {
                                            if (!_savepath.equals(main._outcomespath)) {
                                                if (!_savepath.equals(main._archivepath)) {
                                                    // Reached only when the save path matches none of
                                                    // the eight application folders above. The to-send
                                                    // folder is not among them, so saving there records
                                                    // stato 0.
                                                    if (_outcomecount == 0) {
                                                        String _filedate = _splitdatetimeparts(_ba, _filename);
                                                        String _metodo = BA.NumberToString(main._metodoinvio);
                                                        String _outcometime = _formatdatetimedash(_ba, DateTime.getNow());
                                                        String _clides = httputils2service._clides;
                                                        String _totale = httputils2service._totale;
                                                        String _nfatt = _parseconfigvalue(_ba, _filename);
                                                        String _sezionale = _getfourthsplitfield(_ba, _filename);
                                                        main._sql.ExecNonQuery2("insert into esitife (TestoEsito,NomeFile,StatoOperazione,DatiExtra,DataOra,MetodoInvio,DataOraEsito,CliDes,Totale,NFatt,Sezionale,DaInviare) values ('File preso in carico e copiato nella cartella di invio.',?,0,'',?,"
                                                                + _metodo + ",?,?,?,?,?,"
                                                                + BA.NumberToString(main._dainviare)
                                                                + ")",
                                                                Common.ArrayToList(new Object[]{_filename, _filedate, _outcometime, _clides, _totale, _nfatt, _sezionale}));
                                                    } else {
                                                        String _filedate = _splitdatetimeparts(_ba, _filename);
                                                        String _metodo = BA.NumberToString(main._metodoinvio);
                                                        String _outcometime = _formatdatetimedash(_ba, DateTime.getNow());
                                                        main._sql.ExecNonQuery2("update EsitiFE set TestoEsito='File preso in carico e copiato nella cartella di invio.',NomeFile=?,StatoOperazione=0,DatiExtra='',DataOra=?,MetodoInvio="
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
                main._sql.TransactionSuccessful();
                main._sql.EndTransaction();
                main._filesaved = true;
                // The backup copy reads from the source folder, so it must run before the source
                // file is deleted below.
                if (main._metodoinvio == 1) {
                    if (!_savepath.equals(main._tosendpath)) {
                        File.Copy(_sourcedir, _filename, main._backuppath, _filename);
                    }
                }
                File.Delete(_sourcedir, _filename);
                _writeinfolog(_ba, _filename + " spostato nella cartella: " + _savepath);
            }
        } catch (Exception e) {
            (_ba.processBA == null ? _ba : _ba.processBA).setLastException(e);
            Common.LogImpl("22883735", "SavePathFE1: " + Common.LastException(_ba).getMessage(), 0);
            _writeerrorlog(_ba, "SavePathFE1: " + Common.LastException(_ba).getMessage());
            _result[0] = "SavePathFE1: " + Common.LastException(_ba).getMessage();
        }
        return _result;
    }
}
