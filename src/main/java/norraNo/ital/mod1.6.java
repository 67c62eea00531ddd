package norraNo.ital;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.streams.File;

public class mod1 {
    private static mod1 mostCurrent = new mod1();

    /**
     * Points the shared paths in main at the data folder of the product app chosen by
     * vTipoProdotto: "R" selects cassandraRisto.ital and any other value selects
     * cashandra.italretail. Missing folders are created first. Always returns "", so callers learn
     * of failure only through the error log or the toast.
     */
    public static String ImpostaPerc(BA ba, String vTipoProdotto) throws Exception {
        String wApp;
        boolean vVerificaEsistenzaCartelle = true;
        // Trimmed and upper-cased, so " r " behaves as "R". A null type throws here, before the
        // try block, and reaches the caller.
        vTipoProdotto = vTipoProdotto.trim().toUpperCase();
        // wApp is used only in the toast shown when the base folder is missing.
        wApp = vTipoProdotto.equals("C") ? "CashAndra" : "RistorAndro";
        try {
            // The folders are kept only when every one of them already exists
            switch (BA.switchObjectToInt(vTipoProdotto, "R", "C")) {
                case 0:
                    File file = Common.File;
                    if (File.Exists(Common.File.getDirRootExternal() + "/Android/data/cassandraRisto.ital/files/FE/Backup", "")) {
                        File file2 = Common.File;
                        if (File.Exists(Common.File.getDirRootExternal() + "/Android/data/cassandraRisto.ital/files/FE/MancataConsegna", "")) {
                            File file3 = Common.File;
                            if (File.Exists(Common.File.getDirRootExternal() + "/Android/data/cassandraRisto.ital/files/FE/Obsoleti", "")) {
                                File file4 = Common.File;
                                if (File.Exists(Common.File.getDirRootExternal() + "/Android/data/cassandraRisto.ital/files/FE/DaInviare", "")) {
                                    File file5 = Common.File;
                                    if (File.Exists(Common.File.getDirRootExternal() + "/Android/data/cassandraRisto.ital/files/FE/Inviati", "")) {
                                        File file6 = Common.File;
                                        if (File.Exists(Common.File.getDirRootExternal() + "/Android/data/cassandraRisto.ital/files/FE/Caricati", "")) {
                                            File file7 = Common.File;
                                            if (File.Exists(Common.File.getDirRootExternal() + "/Android/data/cassandraRisto.ital/files/FE/Scartati", "")) {
                                                File file8 = Common.File;
                                                if (File.Exists(Common.File.getDirRootExternal() + "/Android/data/cassandraRisto.ital/files/FE/ScartatiSDI", "")) {
                                                    File file9 = Common.File;
                                                    if (File.Exists(Common.File.getDirRootExternal() + "/Android/data/cassandraRisto.ital/files/FE/EmessiSDI", "")) {
                                                        File file10 = Common.File;
                                                        if (File.Exists(Common.File.getDirRootExternal() + "/Android/data/cassandraRisto.ital/files/FE/Esiti", "")) {
                                                            File file11 = Common.File;
                                                            if (File.Exists(Common.File.getDirRootExternal() + "/Android/data/cassandraRisto.ital/files/LOG", "")) {
                                                                // Leaving the switch here keeps
                                                                // vVerificaEsistenzaCartelle true, which skips both
                                                                // creation blocks below.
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
                    // Reached when any one of the eleven folders is missing. A single gap triggers
                    // the whole creation pass.
                    vVerificaEsistenzaCartelle = false;
                    break;
                case 1:
                    File file12 = Common.File;
                    if (File.Exists(Common.File.getDirRootExternal() + "/Android/data/cashandra.italretail/files/FE/Backup", "")) {
                        File file13 = Common.File;
                        if (File.Exists(Common.File.getDirRootExternal() + "/Android/data/cashandra.italretail/files/FE/MancataConsegna", "")) {
                            File file14 = Common.File;
                            if (File.Exists(Common.File.getDirRootExternal() + "/Android/data/cashandra.italretail/files/FE/Obsoleti", "")) {
                                File file15 = Common.File;
                                if (File.Exists(Common.File.getDirRootExternal() + "/Android/data/cashandra.italretail/files/FE/DaInviare", "")) {
                                    File file16 = Common.File;
                                    if (File.Exists(Common.File.getDirRootExternal() + "/Android/data/cashandra.italretail/files/FE/Inviati", "")) {
                                        File file17 = Common.File;
                                        if (File.Exists(Common.File.getDirRootExternal() + "/Android/data/cashandra.italretail/files/FE/Caricati", "")) {
                                            File file18 = Common.File;
                                            if (File.Exists(Common.File.getDirRootExternal() + "/Android/data/cashandra.italretail/files/FE/Scartati", "")) {
                                                File file19 = Common.File;
                                                if (File.Exists(Common.File.getDirRootExternal() + "/Android/data/cashandra.italretail/files/FE/ScartatiSDI", "")) {
                                                    File file20 = Common.File;
                                                    if (File.Exists(Common.File.getDirRootExternal() + "/Android/data/cashandra.italretail/files/FE/EmessiSDI", "")) {
                                                        File file21 = Common.File;
                                                        if (File.Exists(Common.File.getDirRootExternal() + "/Android/data/cashandra.italretail/files/FE/Esiti", "")) {
                                                            File file22 = Common.File;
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
                // An unrecognised type skips the check and always runs the creation pass. Because
                // it is not "R", it gets the retail paths below.
                default:
                    vVerificaEsistenzaCartelle = false;
                    break;
            }
            // Only LOG and FE/Backup are made here, from the external root. The remaining FE
            // subfolders are made later from _percorsobase.
            if (Common.Not(vVerificaEsistenzaCartelle)) {
                if (vTipoProdotto.equals("R")) {
                    File file23 = Common.File;
                    File.MakeDir(Common.File.getDirRootExternal(), "Android/data/cassandraRisto.ital/files/LOG");
                    File file24 = Common.File;
                    File.MakeDir(Common.File.getDirRootExternal(), "Android/data/cassandraRisto.ital/files/FE/Backup");
                } else {
                    File file25 = Common.File;
                    File.MakeDir(Common.File.getDirRootExternal(), "Android/data/cashandra.italretail/files/LOG");
                    File file26 = Common.File;
                    File.MakeDir(Common.File.getDirRootExternal(), "Android/data/cashandra.italretail/files/FE/Backup");
                }
            }
            main mainRef = mostCurrent._main;
            File file27 = Common.File;
            // Derives the product app's folder from this app's own external folder by swapping the
            // package name. For example, "/storage/emulated/0/Android/data/norraNo.ital/files"
            // becomes ".../Android/data/cassandraRisto.ital/files". If the package name does not
            // appear in the path, the path is left unchanged.
            main._percorsobase = Common.File.getDirDefaultExternal();
            if (vTipoProdotto.equals("R")) {
                main mainRef2 = mostCurrent._main;
                main mainRef3 = mostCurrent._main;
                main._percorsobase = main._percorsobase.replace("norraNo.ital", "cassandraRisto.ital");
                main mainRef4 = mostCurrent._main;
                File file28 = Common.File;
                String dirRootExternal = Common.File.getDirRootExternal();
                main mainRef5 = mostCurrent._main;
                // The root and the subfolder are joined with no separator, so _sottocartellaristo
                // has to start with its own "/".
                main._percorsoesterno = dirRootExternal + main._sottocartellaristo;
            } else {
                main mainRef6 = mostCurrent._main;
                main mainRef7 = mostCurrent._main;
                main._percorsobase = main._percorsobase.replace("norraNo.ital", "cashandra.italretail");
                main mainRef8 = mostCurrent._main;
                File file29 = Common.File;
                String dirRootExternal2 = Common.File.getDirRootExternal();
                main mainRef9 = mostCurrent._main;
                // Same joining as in the ristorante branch: _sottocartellaretail has to carry its
                // own leading "/".
                main._percorsoesterno = dirRootExternal2 + main._sottocartellaretail;
            }
            // This block creates the folders under the derived _percorsobase. FE has to come first
            // because every later call nests inside it.
            if (Common.Not(vVerificaEsistenzaCartelle)) {
                File file30 = Common.File;
                main mainRef10 = mostCurrent._main;
                File.MakeDir(main._percorsobase, "/FE");
                File file31 = Common.File;
                main mainRef11 = mostCurrent._main;
                File.MakeDir(main._percorsobase + "/FE", "DaInviare");
                File file32 = Common.File;
                main mainRef12 = mostCurrent._main;
                File.MakeDir(main._percorsobase + "/FE", "Inviati");
                File file33 = Common.File;
                main mainRef13 = mostCurrent._main;
                File.MakeDir(main._percorsobase + "/FE", "Caricati");
                File file34 = Common.File;
                main mainRef14 = mostCurrent._main;
                File.MakeDir(main._percorsobase + "/FE", "Scartati");
                File file35 = Common.File;
                main mainRef15 = mostCurrent._main;
                File.MakeDir(main._percorsobase + "/FE", "Backup");
                File file36 = Common.File;
                main mainRef16 = mostCurrent._main;
                File.MakeDir(main._percorsobase + "/FE", "Esiti");
                File file37 = Common.File;
                main mainRef17 = mostCurrent._main;
                File.MakeDir(main._percorsobase + "/FE", "ScartatiSDI");
                File file38 = Common.File;
                main mainRef18 = mostCurrent._main;
                File.MakeDir(main._percorsobase + "/FE", "EmessiSDI");
                File file39 = Common.File;
                main mainRef19 = mostCurrent._main;
                File.MakeDir(main._percorsobase + "/FE", "MancataConsegna");
                File file40 = Common.File;
                main mainRef20 = mostCurrent._main;
                File.MakeDir(main._percorsobase + "/FE", "Obsoleti");
                File file41 = Common.File;
                main mainRef21 = mostCurrent._main;
                File.MakeDir(main._percorsobase, "/LOG");
            }
            main mainRef22 = mostCurrent._main;
            // Re-initialising gives an empty list, so calling this method again does not add the
            // folder names twice.
            main._elencocartelle.Initialize();
            main mainRef23 = mostCurrent._main;
            main mainRef24 = mostCurrent._main;
            main._percorsofe = main._percorsobase + "/FE";
            main mainRef25 = mostCurrent._main;
            main mainRef26 = mostCurrent._main;
            main._percorsodainviare = main._percorsobase + "/FE/DaInviare";
            main mainRef27 = mostCurrent._main;
            // The list order follows the Add calls: DaInviare at index 0, then Backup, Inviati,
            // Caricati, Scartati, ScartatiSDI, Esiti, EmessiSDI, MancataConsegna, and Obsoleti at
            // index 9.
            main._elencocartelle.Add("DaInviare");
            main mainRef28 = mostCurrent._main;
            main mainRef29 = mostCurrent._main;
            main._percorsobackup = main._percorsobase + "/FE/Backup";
            main mainRef30 = mostCurrent._main;
            main._elencocartelle.Add("Backup");
            main mainRef31 = mostCurrent._main;
            main mainRef32 = mostCurrent._main;
            // Set only after _percorsodainviare is built. The current folder always starts as
            // DaInviare.
            main._percorsocorrente = main._percorsodainviare;
            main mainRef33 = mostCurrent._main;
            main mainRef34 = mostCurrent._main;
            main._percorsoinviati = main._percorsobase + "/FE/Inviati";
            main mainRef35 = mostCurrent._main;
            main._elencocartelle.Add("Inviati");
            main mainRef36 = mostCurrent._main;
            main mainRef37 = mostCurrent._main;
            main._percorsocaricati = main._percorsobase + "/FE/Caricati";
            main mainRef38 = mostCurrent._main;
            main._elencocartelle.Add("Caricati");
            main mainRef39 = mostCurrent._main;
            main mainRef40 = mostCurrent._main;
            main._percorsoscartati = main._percorsobase + "/FE/Scartati";
            main mainRef41 = mostCurrent._main;
            main._elencocartelle.Add("Scartati");
            main mainRef42 = mostCurrent._main;
            main mainRef43 = mostCurrent._main;
            main._percorsoscartatisdi = main._percorsobase + "/FE/ScartatiSDI";
            main mainRef44 = mostCurrent._main;
            main._elencocartelle.Add("ScartatiSDI");
            main mainRef45 = mostCurrent._main;
            main mainRef46 = mostCurrent._main;
            main._percorsoesiti = main._percorsobase + "/FE/Esiti";
            main mainRef47 = mostCurrent._main;
            main._elencocartelle.Add("Esiti");
            main mainRef48 = mostCurrent._main;
            main mainRef49 = mostCurrent._main;
            main._percorsoemessisdi = main._percorsobase + "/FE/EmessiSDI";
            main mainRef50 = mostCurrent._main;
            main._elencocartelle.Add("EmessiSDI");
            main mainRef51 = mostCurrent._main;
            main mainRef52 = mostCurrent._main;
            main._percorsomancataconsegna = main._percorsobase + "/FE/MancataConsegna";
            main mainRef53 = mostCurrent._main;
            main._elencocartelle.Add("MancataConsegna");
            main mainRef54 = mostCurrent._main;
            main mainRef55 = mostCurrent._main;
            main._percorsoobsoleti = main._percorsobase + "/FE/Obsoleti";
            main mainRef56 = mostCurrent._main;
            main._elencocartelle.Add("Obsoleti");
            File file42 = Common.File;
            main mainRef57 = mostCurrent._main;
            // The path fields above are assigned even if the base folder is missing. Only the
            // extra folder and the toast depend on this check.
            if (File.Exists(main._percorsobase, "")) {
                File file43 = Common.File;
                main mainRef58 = mostCurrent._main;
                main mainRef59 = mostCurrent._main;
                // _cartellaaggiuntiva is appended without a separator in the existence check, so
                // it needs its own leading "/" for the check to match the folder made below.
                if (Common.Not(File.Exists(main._percorsobase + main._cartellaaggiuntiva, ""))) {
                    File file44 = Common.File;
                    main mainRef60 = mostCurrent._main;
                    String str = main._percorsobase;
                    main mainRef61 = mostCurrent._main;
                    File.MakeDir(str, main._cartellaaggiuntiva);
                }
            } else {
                // The true flag shows the toast for the long duration.
                Common.ToastMessageShow(BA.ObjectToCharSequence(wApp + " non è stato installato. Non sono presenti le cartelle necessarie."), true);
            }
        } catch (Exception e) {
            (ba.processBA == null ? ba : ba.processBA).setLastException(e);
            writeErrorLog(ba, "ImpostaPercorsi: " + Common.LastException(ba).getMessage());
            Common.LogImpl("22752644", "ImpostaPercorsi: " + Common.LastException(ba).getMessage(), 0);
        }
        return "";
    }
}
