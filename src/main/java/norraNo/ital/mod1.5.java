package norraNo.ital;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.sql.SQL;

import java.util.Arrays;

public class mod1 {
	private static mod1 mostCurrent = new mod1();

	/**
	 * Returns an error text, or an empty string when nothing failed. Outside batch mode the file
	 * is first backed up and copied to backupFolder. Exceptions are caught, logged and returned
	 * with the "GestisciXML: " prefix.
	 */
	public static String handleXmlFile(BA ba, String folderPath, String fileName, boolean isBatch, boolean disableResponseCheck) throws Exception {
		List args = new List();
		String[] retVals = new String[2];
		Arrays.fill(retVals, "");
		List dataArgs = new List();
		String prefixValid = "";
		Arrays.fill(new String[0], "");
		List renameResult = new List();
		String err;
		try {
			err = "";
			if (Common.Not(isBatch)) {
				err = backupXmlFile(ba, folderPath, fileName);
				if (err.equals("")) {
					// retVals[0] is the error text (empty on success) and retVals[1] is a note
					// that case 2 shows after a successful save.
					retVals = saveXmlToPath(ba, folderPath, main.backupFolder, fileName);
					err = retVals[0];
					// From here on the copy in the backup folder is the source for every send
					// method.
					folderPath = main.backupFolder;
					pause(ba, 200);
				}
			}
			if (err.equals("")) {
				main.progressivePrefix = "";
				// Send methods 1-4 read their rename flag and progressive prefix from the parameters
				switch (BA.switchObjectToInt(main.sendMethodId, 1, 2, 3, 4)) {
					case 0: {
						if (main.database.ExecQuerySingleResult("select Valore from ParametriFE where Chiave='RinominaUSB' and MetodoInvio="
								+ BA.NumberToString(main.sendMethodId)).equals("1")) {
							main.renameFile = true;
						} else {
							main.renameFile = false;
						}
						main.progressivePrefix = main.database.ExecQuerySingleResult("select Valore from ParametriFE where Chiave='PrefissoProgressivo1' and MetodoInvio="
								+ BA.NumberToString(main.sendMethodId));
						break;
					}
					case 1: {
						if (main.database.ExecQuerySingleResult("select Valore from ParametriFE where Chiave='RinominaUSBSAF' and MetodoInvio="
								+ BA.NumberToString(main.sendMethodId)).equals("1")) {
							main.renameFile = true;
						} else {
							main.renameFile = false;
						}
						main.progressivePrefix = main.database.ExecQuerySingleResult("select Valore from ParametriFE where Chiave='PrefissoProgressivo2' and MetodoInvio="
								+ BA.NumberToString(main.sendMethodId));
						break;
					}
					case 2: {
						if (main.database.ExecQuerySingleResult("select Valore from ParametriFE where Chiave='RinominaFTP' and MetodoInvio="
								+ BA.NumberToString(main.sendMethodId)).equals("1")) {
							main.renameFile = true;
						} else {
							main.renameFile = false;
						}
						main.progressivePrefix = main.database.ExecQuerySingleResult("select Valore from ParametriFE where Chiave='PrefissoProgressivo3' and MetodoInvio="
								+ BA.NumberToString(main.sendMethodId));
						break;
					}
					case 3: {
						if (BA.ObjectToString(true).equals("1")) {
							main.renameFile = true;
						} else {
							main.renameFile = false;
						}
						main.progressivePrefix = main.database.ExecQuerySingleResult("select Valore from ParametriFE where Chiave='PrefissoProgressivo4' and MetodoInvio="
								+ BA.NumberToString(main.sendMethodId));
						break;
					}
					default: {
						main.renameFile = false;
						main.progressivePrefix = "";
						break;
					}
				}
				// Trimming makes a prefix of only spaces count as empty, so the store and register
				// check applies instead.
				main.progressivePrefix = main.progressivePrefix.trim();
				// Without a prefix the store and register numbers must be in range; a prefix must be two characters long
				if (main.renameFile) {
					if (main.progressivePrefix.equals("")) {
						// Valid ranges are store 1 to 129 and register 1 to 10. Outside them, both
						// numbers are reset to 0.
						if (main.storeNumber > 0 && main.storeNumber < 130 && main.registerNumber > 0 && main.registerNumber < 11) {
							prefixValid = BA.ObjectToString(true);
						} else {
							prefixValid = BA.ObjectToString(false);
							main.registerNumber = 0;
							main.storeNumber = 0;
						}
					} else if (main.progressivePrefix.length() == 2) {
						prefixValid = BA.ObjectToString(true);
					} else {
						prefixValid = BA.ObjectToString(false);
						main.progressivePrefix = "";
					}
				}
				// Values map to cases by position: 0 and 99 go to case 0 and 1, then methods 1 to
				// 11 go to cases 2 to 12. So case 2 is method 1, case 3 is method 2, case 4 is
				// method 3 (FTP) and case 5 is method 4 (mail).
				switch (BA.switchObjectToInt(main.sendMethodId, 0, 99, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11)) {
					case 0:
					case 1: {
						// No send method configured
						if (isBatch) {
							dataArgs.Initialize();
							dataArgs.Add(folderPath);
							dataArgs.Add(fileName);
							// This runs before the insert below reads
							// httputils2service.clientDescription and documentTotal.
							Common.CallSubNew2(ba.processBA == null ? ba : ba.processBA, httputils2service.getObject(), "RecuperaDatiXML", dataArgs);
							// The row count and the insert or update share one transaction,
							// committed at the end of the batch block.
							main.database.BeginTransaction();
							if (main.sendMethodId == 10) {
								File.Delete(folderPath, fileName);
								if ((int) Double.parseDouble(main.database.ExecQuerySingleResult2("select count(*) from EsitiFE where NomeFile=?",
										new String[]{fileName})) == 0) {
									SQL sql = main.database;
									String fileDateTime = formatFileDateTime(ba, fileName);
									String methodId = BA.NumberToString(main.sendMethodId);
									String resultDateTime = formatDateTime(ba, DateTime.getNow());
									String clientDescription = httputils2service.clientDescription;
									String documentTotal = httputils2service.documentTotal;
									String invoiceNumber = getInvoiceNumber(ba, fileName);
									String sectional = getSectional(ba, fileName);
									sql.ExecNonQuery2("insert into esitife (TestoEsito,NomeFile,StatoOperazione,DatiExtra,DataOra,MetodoInvio,DataOraEsito,CliDes,Totale,NFatt,Sezionale,DaInviare) values ('Nessun metodo di invio configurato. Una copia del file \u00e8 stata archiviata.',?,1,'',?,"
											+ methodId + ",?,?,?,?,?,"
											+ BA.NumberToString(main.pendingInvoices) + ")",
											Common.ArrayToList(new Object[]{fileName, fileDateTime, resultDateTime, clientDescription, documentTotal, invoiceNumber, sectional}));
								} else {
									SQL sql = main.database;
									String fileDateTime = formatFileDateTime(ba, fileName);
									String methodId = BA.NumberToString(main.sendMethodId);
									String resultDateTime = formatDateTime(ba, DateTime.getNow());
									sql.ExecNonQuery2("update EsitiFE set TestoEsito='Nessun metodo di invio configurato. Una copia del file \u00e8 stata archiviata.',NomeFile=?,StatoOperazione=1,DatiExtra='',DataOra=?,MetodoInvio="
											+ methodId + ",DataOraEsito=?,DaInviare="
											+ BA.NumberToString(main.pendingInvoices)
											+ " where NomeFile=?",
											Common.ArrayToList(new Object[]{fileName, fileDateTime, resultDateTime, fileName}));
								}
							} else {
								// The count comes back as text and is parsed through double. A
								// file name that already has a row is updated instead of inserted
								// a second time. The update leaves CliDes, Totale, NFatt and
								// Sezionale unchanged.
								if ((int) Double.parseDouble(main.database.ExecQuerySingleResult2("select count(*) from EsitiFE where NomeFile=?",
										new String[]{fileName})) == 0) {
									SQL sql = main.database;
									String fileDateTime = formatFileDateTime(ba, fileName);
									String methodId = BA.NumberToString(main.sendMethodId);
									String resultDateTime = formatDateTime(ba, DateTime.getNow());
									String clientDescription = httputils2service.clientDescription;
									String documentTotal = httputils2service.documentTotal;
									String invoiceNumber = getInvoiceNumber(ba, fileName);
									String sectional = getSectional(ba, fileName);
									sql.ExecNonQuery2("insert into esitife (TestoEsito,NomeFile,StatoOperazione,DatiExtra,DataOra,MetodoInvio,DataOraEsito,CliDes,Totale,NFatt,Sezionale,DaInviare) values ('Metodo di invio da configurare. Il file non \u00e8 stato inviato.',?,2,'',?,"
											+ methodId + ",?,?,?,?,?,"
											+ BA.NumberToString(main.pendingInvoices) + ")",
											Common.ArrayToList(new Object[]{fileName, fileDateTime, resultDateTime, clientDescription, documentTotal, invoiceNumber, sectional}));
								} else {
									SQL sql = main.database;
									String fileDateTime = formatFileDateTime(ba, fileName);
									String methodId = BA.NumberToString(main.sendMethodId);
									String resultDateTime = formatDateTime(ba, DateTime.getNow());
									sql.ExecNonQuery2("update EsitiFE set TestoEsito='Metodo di invio da configurare. Il file non \u00e8 stato inviato.',NomeFile=?,StatoOperazione=2,DatiExtra='',DataOra=?,MetodoInvio="
											+ methodId + ",DataOraEsito=?,DaInviare="
											+ BA.NumberToString(main.pendingInvoices)
											+ " where NomeFile=?",
											Common.ArrayToList(new Object[]{fileName, fileDateTime, resultDateTime, fileName}));
								}
							}
							main.database.TransactionSuccessful();
							main.database.EndTransaction();
							main.importDone = true;
						}
						// Outside batch mode the message is always shown. In batch mode it is
						// shown only when checkResponse succeeds.
						if (isBatch && !checkResponse(ba, fileName, main.responseCheckSeconds)) {
							break;
						}
						if (main.sendMethodId == 10) {
							waitForMsg(ba,
									s.formatForDisplay(ba,
									"Nessun metodo di invio configurato. Una copia del file \u00e8 stata archiviata.",
									32, BA.NumberToString(0)), true, fileName);
							break;
						}
						waitForMsg(ba,
								"1Attenzione..._" + s.formatForDisplay(ba,
								"Metodo di invio da configurare, il file non \u00e8 stato inviato.", 32,
								BA.NumberToString(0)), true, fileName);
						break;
					}
					case 2: {
						// Save to the configured path
						if (main.renameFile && !BA.ObjectToBoolean(prefixValid)) {
							// In batch mode with a failed response check, only a toast is shown
							// and err is not set. The log entry is written in both cases.
							if (isBatch && !checkResponse(ba, fileName, main.responseCheckSeconds)) {
								Common.ToastMessageShow(BA.ObjectToCharSequence("Fatture in attesa di invio. Verificare il prefisso del progressivo. Nome file: "
										+ fileName), true);
							} else {
								err = "Prefisso progressivo o numero negozio e cassa non configurati correttamente. Verificare. Il file non e' stato salvato sul percorso impostato.";
								waitForMsg(ba,
										"1Errore..._" + s.formatForDisplay(ba,
										"Prefisso progressivo o numero negozio e cassa non configurati correttamente. Verificare. Il file non e' stato salvato sul percorso impostato.",
										32, "0"), true, fileName);
							}
							logError(ba,
									"Fatture in attesa di invio. Verificare il prefisso del progressivo. Nome file: "
									+ fileName);
							break;
						}
						String savePath = main.database.ExecQuerySingleResult("Select valore from ParametriFE where Chiave='PercorsoSalvataggio' and MetodoInvio="
								+ BA.NumberToString(main.sendMethodId));
						// The application's own folders are not valid save paths
						if (savePath.equals(main.backupFolder)
								|| savePath.equals(main.internalFolder)
								|| savePath.equals(main.xmlFolder)
								|| savePath.equals(main.archiveFolder)
								|| savePath.equals(main.tempFolder)
								|| savePath.equals(main.internalFolder)
								|| savePath.equals(main.logFolder)
								|| savePath.equals(main.appFolder)
								|| savePath.equals(main.appFolder)
								|| savePath.equals(main.sentFolder)
								|| savePath.equals(main.errorFolder)
								|| savePath.equals(main.databaseFolder)) {
							err = "Percorso di salvataggio non trovato o non valido: " + savePath;
						} else {
							// The save runs only when the configured path matches none of the
							// application's folders. The match is exact string equality.
							retVals = saveXmlToPath(ba, folderPath, savePath, fileName);
							err = retVals[0];
						}
						if (isBatch && !checkResponse(ba, fileName, main.responseCheckSeconds)) {
							break;
						}
						if (!err.trim().equals("")) {
							waitForMsg(ba, "1Errore..._" + s.formatForDisplay(ba, err, 32, "0"), true, fileName);
							break;
						}
						String renameNote;
						if (!retVals[1].trim().equals("")) {
							String note = retVals[1];
							// Line separators become "|" so the note is formatted to width 32 as
							// one string. Each "|" is then turned into a display line break,
							// including any "|" already in the note.
							String formattedNote = "_" + s.formatForDisplay(ba,
									note.replace(main.lineSeparator, "|").trim(), 32, BA.NumberToString(0));
							renameNote = formattedNote.replace("|", main.displayLineSeparator);
						} else {
							renameNote = "";
						}
						// The first character of each message is 0 on success and 1 on errors and
						// warnings, as used throughout this method.
						waitForMsg(ba, "0File salvato correttamente." + renameNote, true, fileName);
						break;
					}
					case 3: {
						// Save through the storage access framework
						if (main.renameFile && !BA.ObjectToBoolean(prefixValid)) {
							err = "Prefisso progressivo o numero negozio e cassa non configurati correttamente. Verificare. Il file non e' stato salvato sul percorso impostato.";
							// These arguments are built before the branch so
							// SbloccaElaborazioneMSG receives the error text whichever message
							// path is taken.
							args.Initialize();
							args.Add(fileName);
							args.Add(true);
							args.Add("1Errore..._" + s.formatForDisplay(ba,
									"Prefisso progressivo o numero negozio e cassa non configurati correttamente. Verificare. Il file non e' stato salvato sul percorso impostato.",
									32, "0"));
							if (isBatch && !checkResponse(ba, fileName, main.responseCheckSeconds)) {
								Common.ToastMessageShow(BA.ObjectToCharSequence("Fatture in attesa di invio. Verificare il prefisso del progressivo. Nome file: "
										+ fileName), true);
							} else {
								err = "Prefisso progressivo o numero negozio e cassa non configurati correttamente. Verificare. Il file non e' stato salvato sul percorso impostato.";
								waitForMsg(ba,
										"1Errore..._" + s.formatForDisplay(ba,
										"Prefisso progressivo o numero negozio e cassa non configurati correttamente. Verificare. Il file non e' stato salvato sul percorso impostato.",
										32, "0"), true, fileName);
							}
							logError(ba,
									"Fatture in attesa di invio. Verificare il prefisso del progressivo. Nome file: "
									+ fileName);
							Common.CallSubNew2(ba.processBA == null ? ba : ba.processBA, httputils2service.getObject(), "SbloccaElaborazioneMSG",
									args);
							break;
						}
						String savePath = main.database.ExecQuerySingleResult("Select valore from ParametriFE where Chiave='PercorsoSalvataggioSAF' and MetodoInvio="
								+ BA.NumberToString(main.sendMethodId));
						if (!(savePath.equals(main.backupFolder)
								|| savePath.equals(main.internalFolder)
								|| savePath.equals(main.xmlFolder)
								|| savePath.equals(main.archiveFolder)
								|| savePath.equals(main.tempFolder)
								|| savePath.equals(main.internalFolder)
								|| savePath.equals(main.logFolder)
								|| savePath.equals(main.appFolder)
								|| savePath.equals(main.appFolder)
								|| savePath.equals(main.sentFolder)
								|| savePath.equals(main.errorFolder)
								|| savePath.equals(main.databaseFolder))) {
							renameResult.Initialize();
							// The parameter is read for MetodoInvio=2, the only method that
							// reaches this case.
							if (main.database.ExecQuerySingleResult("Select Valore from ParametriFE where Chiave='RinominaUSBSAF' and MetodoInvio=2")
									.equals("1")) {
								args.Initialize();
								args.Add(folderPath);
								args.Add(fileName);
								args.Add(true);
								// The list object is passed so GeneraNomeXML can fill it. Entry 0
								// is the new folder, entry 1 the new name and entry 2 the renamed
								// flag.
								args.Add(renameResult.getObject());
								Common.CallSubNew2(ba.processBA == null ? ba : ba.processBA,
										httputils2service.getObject(),
										"GeneraNomeXML", args);
								// renameResult holds: new folder, new file name, renamed flag
								String renameNote;
								if (BA.ObjectToBoolean(renameResult.Get(2))) {
									renameNote = " Nome modificato in: "
											+ BA.ObjectToString(renameResult.Get(1));
									// The renamed file is a copy, so the original under fileName
									// stays in place.
									File.Copy(folderPath, fileName,
											BA.ObjectToString(renameResult.Get(0)),
											BA.ObjectToString(renameResult.Get(1)));
								} else {
									renameNote = "Non \u00e8 stato possibile rinominare il file.";
								}
								retVals[1] = renameNote;
							} else {
								// These placeholders keep renameResult at three entries, so the
								// Get(2) below also works when renaming is off.
								renameResult.Add("");
								renameResult.Add("");
								renameResult.Add(false);
							}
							// Cleared before SalvataggioSAF is started.
							main.safSaveCompleted = false;
							args.Initialize();
							// The source is the renamed copy when there is one, otherwise the
							// original. The original fileName is always passed as the third
							// argument.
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
						String invalidPathMessage = "Percorso di salvataggio non trovato o non valido: " + savePath;
						// In batch mode with a failed check only a toast is shown. In every case
						// the error is logged, err is set and SbloccaElaborazioneMSG is called.
						if (isBatch && !checkResponse(ba, fileName, main.responseCheckSeconds)) {
							Common.ToastMessageShow(BA.ObjectToCharSequence("Percorso di salvataggio non trovato o non valido: "
									+ savePath), true);
						} else {
							String message = "Percorso di salvataggio non trovato o non valido: " + savePath;
							String separator = main.lineSeparator;
							waitForMsg(ba,
									"1Errore..._"
									+ s.formatForDisplay(ba, message.replace(separator, main.displayLineSeparator), 32, "0"),
									true, fileName);
						}
						logError(ba, "Percorso di salvataggio non trovato o non valido: " + savePath);
						err = "Percorso di salvataggio non trovato o non valido: " + savePath;
						args.Initialize();
						args.Add(fileName);
						args.Add(true);
						args.Add("1Errore..._" + s.formatForDisplay(ba, err, 32, "0"));
						Common.CallSubNew2(ba.processBA == null ? ba : ba.processBA, httputils2service.getObject(), "SbloccaElaborazioneMSG", args);
						break;
					}
					case 4: {
						// Send to the FTP server
						if (main.renameFile && !BA.ObjectToBoolean(prefixValid)) {
							err = "Prefisso progressivo o numero negozio e cassa non configurati correttamente. Verificare. Il file non e' stato inviato al server FTP.";
							args.Initialize();
							args.Add(fileName);
							args.Add(true);
							args.Add("1Errore..._" + s.formatForDisplay(ba,
									"Prefisso progressivo o numero negozio e cassa non configurati correttamente. Verificare. Il file non e' stato inviato al server FTP.",
									32, "0"));
							if (isBatch && !checkResponse(ba, fileName, main.responseCheckSeconds)) {
								Common.ToastMessageShow(BA.ObjectToCharSequence("Fatture in attesa di invio. Verificare il prefisso del progressivo. Nome file: "
										+ fileName), true);
							} else {
								err = "Prefisso progressivo o numero negozio e cassa non configurati correttamente. Verificare. Il file non e' stato inviato al server FTP.";
							}
							logError(ba,
									"Fatture in attesa di invio. Verificare il prefisso del progressivo. Nome file: "
									+ fileName);
							Common.CallSubNew2(ba.processBA == null ? ba : ba.processBA, httputils2service.getObject(), "SbloccaElaborazioneMSG",
									args);
							break;
						}
						// The backup folder is prepared before the FTP and mail handlers start.
						preparePath(ba, main.backupFolder);
						args.Initialize();
						args.Add(fileName);
						args.Add(isBatch);
						Common.CallSubNew2(ba.processBA == null ? ba : ba.processBA, httputils2service.getObject(), "StartFTP", args);
						break;
					}
					case 5: {
						// Send by mail
						if (main.renameFile && !BA.ObjectToBoolean(prefixValid)) {
							err = "Prefisso progressivo o numero negozio e cassa non configurati correttamente. Verificare. Il file non e' stato inviato via mail.";
							args.Initialize();
							args.Add(fileName);
							args.Add(true);
							args.Add("1Errore..._" + s.formatForDisplay(ba,
									"Prefisso progressivo o numero negozio e cassa non configurati correttamente. Verificare. Il file non e' stato inviato via mail.",
									32, "0"));
							Common.CallSubNew2(ba.processBA == null ? ba : ba.processBA, httputils2service.getObject(), "SbloccaElaborazioneMSG",
									args);
							logError(ba,
									"Prefisso progressivo o numero negozio e cassa non configurati correttamente. Verificare. Il file non e' stato inviato via mail.");
							break;
						}
						preparePath(ba, main.backupFolder);
						args.Initialize();
						args.Add(fileName);
						args.Add(isBatch);
						args.Add(folderPath);
						args.Add(main.sendMethodId);
						args.Add(main.primarySendConfig);
						Common.CallSubNew2(ba.processBA == null ? ba : ba.processBA, httputils2service.getObject(), "InvioMail", args);
						break;
					}
					case 6: {
						args.Initialize();
						args.Add(folderPath);
						args.Add(fileName);
						args.Add(isBatch);
						args.Add(disableResponseCheck);
						Common.CallSubNew2(ba.processBA == null ? ba : ba.processBA, httputils2service.getObject(), "NorraNoItalRetail", args);
						// err takes main.currentLogLine right after the handler call, and
						// selectedPath is cleared. Cases 7 to 12 repeat this pattern with their
						// own handler.
						err = main.currentLogLine;
						main.selectedPath = "";
						break;
					}
					case 7: {
						args.Initialize();
						args.Add(folderPath);
						args.Add(fileName);
						args.Add(isBatch);
						args.Add(disableResponseCheck);
						Common.CallSubNew2(ba.processBA == null ? ba : ba.processBA, httputils2service.getObject(), "InvioFEagyo", args);
						err = main.currentLogLine;
						main.selectedPath = "";
						break;
					}
					case 8: {
						args.Initialize();
						args.Add(folderPath);
						args.Add(fileName);
						args.Add(isBatch);
						args.Add(disableResponseCheck);
						Common.CallSubNew2(ba.processBA == null ? ba : ba.processBA, httputils2service.getObject(), "InvioFEDH", args);
						err = main.currentLogLine;
						main.selectedPath = "";
						break;
					}
					case 9: {
						args.Initialize();
						args.Add(folderPath);
						args.Add(fileName);
						args.Add(isBatch);
						args.Add(disableResponseCheck);
						Common.CallSubNew2(ba.processBA == null ? ba : ba.processBA, httputils2service.getObject(), "NorraNoArxivar", args);
						err = main.currentLogLine;
						main.selectedPath = "";
						break;
					}
					case 10: {
						args.Initialize();
						args.Add(folderPath);
						args.Add(fileName);
						args.Add(isBatch);
						args.Add(disableResponseCheck);
						Common.CallSubNew2(ba.processBA == null ? ba : ba.processBA, httputils2service.getObject(), "InvioFESEAC", args);
						err = main.currentLogLine;
						main.selectedPath = "";
						break;
					}
					case 11: {
						args.Initialize();
						args.Add(folderPath);
						args.Add(fileName);
						args.Add(isBatch);
						args.Add(disableResponseCheck);
						Common.CallSubNew2(ba.processBA == null ? ba : ba.processBA, httputils2service.getObject(), "NorraNoSistemi", args);
						err = main.currentLogLine;
						main.selectedPath = "";
						break;
					}
					case 12: {
						args.Initialize();
						args.Add(folderPath);
						args.Add(fileName);
						args.Add(isBatch);
						args.Add(disableResponseCheck);
						Common.CallSubNew2(ba.processBA == null ? ba : ba.processBA, httputils2service.getObject(), "NorraNoBluenext", args);
						err = main.currentLogLine;
						main.selectedPath = "";
						break;
					}
					default:
						break;
				}
			} else {
				// This branch handles a failed backup or copy. The message is shown only when
				// checkResponse succeeds, and err keeps the failure text.
				if (checkResponse(ba, fileName, main.responseCheckSeconds)) {
					waitForMsg(ba,
							"1Errore..._" + s.formatForDisplay(ba,
							"Si sono verificati dei problemi nel servizio di invio delle Fatture Elettroniche: " + err,
							32, BA.NumberToString(0)), true, fileName);
				}
			}
		} catch (Exception e) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e);
			Common.LogImpl("23015148", "GestisciXML: " + Common.LastException(ba).getMessage(), 0);
			logException(ba, "GestisciXML: " + Common.LastException(ba).getMessage());
			if (checkResponse(ba, fileName, main.responseCheckSeconds)) {
				waitForMsg(ba,
						"1Errore..._" + s.formatForDisplay(ba,
						"Si sono verificati dei problemi nel servizio di invio delle Fatture Elettroniche: "
						+ Common.LastException(ba).getMessage(), 32, BA.NumberToString(0)), true, fileName);
			}
			err = "GestisciXML: " + Common.LastException(ba).getMessage();
		}
		return err;
	}
}
