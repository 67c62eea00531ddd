package norraNo.ital;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.B4AApplication;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.sql.SQL;

/**
 * Static helpers that work through mostCurrent._main. After a call, _databasemain refers to the
 * handle chosen by _mode.
 */
public class mod1 {
private static mod1 mostCurrent = new mod1();

// Creates the invoice-sending database with its default parameters, or updates it when a non-empty one already exists.
public static String  _createinviofedatabase(BA ba,String _mode) throws Exception{
try {
String _tempoke = "";
// This checks only the folder. When the folder is missing nothing is created, and the caller gets
// the not-installed message instead of an empty string.
if (File.Exists(mostCurrent._main._currentport /*String*/ ,"")) { 
// Together the two tests reduce to "the file exists and its size is not zero". A missing file and
// a zero-byte file both fall through to the creation path below.
if (!Common.Not(File.Exists(mostCurrent._main._currentport /*String*/ ,mostCurrent._main._dbfilename /*String*/ ))
		&& !(File.Exists(mostCurrent._main._currentport /*String*/ ,mostCurrent._main._dbfilename /*String*/ )
		&& File.Size(mostCurrent._main._currentport /*String*/ ,mostCurrent._main._dbfilename /*String*/ )==0L)) { 
 // The database is already there and not empty: only select it and update it
if (_mode.equals("R")) { 
// _databasemain becomes another reference to the chosen handle, not a new connection. "R" picks
// _databaselog; any other _mode, including an empty one, picks _databasesecondary.
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/  = mostCurrent._main._databaselog /*anywheresoftware.b4a.sql.SQL*/ ;
 }else {
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/  = mostCurrent._main._databasesecondary /*anywheresoftware.b4a.sql.SQL*/ ;
 };
// The existing file is passed to _updatedatabase as it is. No tables or default rows are written
// on this path, and its result is returned unchanged.
return _updatedatabase(ba,_mode);
 };
// Only a zero-byte file can still exist at this point, because a non-empty one already returned
// above. Deleting it makes Initialize start from a new file before the CREATE TABLE statements
// run.
if (File.Exists(mostCurrent._main._currentport /*String*/ ,mostCurrent._main._dbfilename /*String*/ )) { 
File.Delete(mostCurrent._main._currentport /*String*/ ,mostCurrent._main._dbfilename /*String*/ );
 };
if (_mode.equals("R")) { 
// Initialize with true creates the file if it is absent. The handle opened here is then aliased as
// _databasemain, the same choice by _mode as on the update path.
mostCurrent._main._databaselog /*anywheresoftware.b4a.sql.SQL*/ .Initialize(mostCurrent._main._currentport /*String*/ ,mostCurrent._main._dbfilename /*String*/ ,true);
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/  = mostCurrent._main._databaselog /*anywheresoftware.b4a.sql.SQL*/ ;
 }else {
mostCurrent._main._databasesecondary /*anywheresoftware.b4a.sql.SQL*/ .Initialize(mostCurrent._main._currentport /*String*/ ,mostCurrent._main._dbfilename /*String*/ ,true);
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/  = mostCurrent._main._databasesecondary /*anywheresoftware.b4a.sql.SQL*/ ;
 };
// Every table and default row goes into this one transaction. TransactionSuccessful is reached
// only after the last insert, so an exception in any statement jumps to the catch before the batch
// is marked successful.
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .BeginTransaction();
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("CREATE TABLE OperazioniFE (Chiave integer PRIMARY KEY AUTOINCREMENT,DataOra DateTime Not Null,NomeFile nvarchar(100) Not Null DEFAULT \'\',TipoOperazione int Not Null,DescrizioneOp nvarchar(100) Not Null DEFAULT \'\',MetodoInvio int Not Null)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("CREATE TABLE EsitiFE (Chiave integer PRIMARY KEY AUTOINCREMENT,TestoEsito nvarchar(254) Not Null DEFAULT \'\',NomeFile nvarchar(50) not Null DEFAULT \'\',StatoOperazione integer,DatiExtra nvarchar(100),DataOra DateTime Not Null,MetodoInvio integer,DataOraEsito DateTime Not Null,CliDes nvarchar(100),Totale nvarchar(20),NFatt nvarchar(20) Not Null Default \'\',Sezionale nvarchar(20) Not Null Default \'\',DaInviare bit not NULL default 0)");
// Chiave is the primary key. Inserting the same parameter key twice throws and sends the whole
// creation to the catch block.
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("CREATE TABLE ParametriFE (Chiave nvarchar(30),Valore nvarchar(100),ValoreDefault nvarchar(100),DescBreve nvarchar(50) Not Null DEFAULT \'\',DescEstesa nvarchar(200) Not Null DEFAULT \'\',Tipo nvarchar(20) Not Null DEFAULT \'\',Indice int Not Null Default 0,MetodoInvio int Not Null,PRIMARY KEY(Chiave))");
// MetodoInvio holds a value that matches the Chiave of a MetodiNorraNo row (1 to 11 below), but -1
// here and 100 further down have no such row. Indice restarts at 0 within each MetodoInvio group.
// The starting Valore '0' equals the Chiave of the 'Servizio non configurato' row.
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('ModSaveFE','0','0','Metodo di Invio','Permette di selezionare il metodo di invio per le fatture elettroniche.','S',0,-1)");
// The default folder is computed when the database is created and stored in both Valore and
// ValoreDefault. With an external root of /sdcard, both become /sdcard/FattureElettroniche.
_tempoke = "insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('PercorsoSalvataggio','"+File.getDirRootExternal()+"/FattureElettroniche','"+File.getDirRootExternal()+"/FattureElettroniche','Percorso di Salvataggio','Percorso dove verranno salvati i file .xml delle fatture elettroniche.','BP',0,1)";
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery(_tempoke);
// For Tipo 'L' rows, ValoreDefault holds the choice labels joined by '_' rather than a default
// value; here there are two labels. Valore starts at '0', except MailSSL, which starts at '1' of
// three labels.
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('RinominaUSB','0','Lascia Invariato_Rinomina','Rinomina file come da regole SDI','Permette di selezionare il comportamento del programma al momento del salvataggio del file. Selezionando \"Rinomina\" il nome del file verrà modificato secondo le specifiche dello SDI, altrimenti selezionando \"Lascia invariato\", il file manterrà il nome originale.','L',1,1)");
// Inside these SQL literals an apostrophe is written doubled (l''opzione). A single one would end
// the string, fail the statement and abort the whole creation.
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('PrefissoProgressivo1','','','Prefisso da forzare nel progressivo del file .XML','Se è stata selezionata l''opzione di rinomina del file secondo le convenzioni dello SDI, si può decidere di forzare un prefisso(che dovrà obbligatoriamente essere composto da una combinazione di 2 lettere/cifre) che sostituirà la codifica del numero negozio e del numero cassa. Questo prefisso andrà obbligatoriamente valorizzato se il numero del negozio non rientra nella numerazione da 1 a 129 o se il numero della cassa non rientra nella numerazione da 1 a 10.','S',2,1)");
// Unlike the row above, this save path starts empty in both Valore and ValoreDefault.
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('PercorsoSalvataggioSAF','','','Percorso di Salvataggio','Percorso dove verranno salvati i file .xml delle fatture elettroniche (Versione per Android 6+).','BP',0,2)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('RinominaUSBSAF','0','Lascia Invariato_Rinomina','Rinomina file come da regole SDI','Permette di selezionare il comportamento del programma al momento del salvataggio del file. Selezionando \"Rinomina\" il nome del file verrà modificato secondo le specifiche dello SDI, altrimenti selezionando \"Lascia invariato\", il file manterrà il nome originale.','L',1,2)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('PrefissoProgressivo2','','','Prefisso da forzare nel progressivo del file .XML','Se è stata selezionata l''opzione di rinomina del file secondo le convenzioni dello SDI, si può decidere di forzare un prefisso(che dovrà obbligatoriamente essere composto da una combinazione di 2 lettere/cifre) che sostituirà la codifica del numero negozio e del numero cassa. Questo prefisso andrà obbligatoriamente valorizzato se il numero del negozio non rientra nella numerazione da 1 a 129 o se il numero della cassa non rientra nella numerazione da 1 a 10.','S',2,2)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('IndirizzoFTP','','','Indirizzo del Server FTP','Indirizzo del Server FTP Remoto dove verranno salvati i file .xml delle fatture elettroniche.','S',0,3)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('UtenteFTP','','','Utente del Server FTP','Utente del Server FTP per il salvataggio.','S',1,3)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('PasswordFTP','','','Password del Server FTP','Password del Server FTP Remoto per il salvataggio.','X',2,3)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('PrefissoFTP','','','Prefisso Aggiuntivo del Server FTP','Prefisso Aggiuntivo del Server FTP che permette di indicare una sottocartella rispetto alla Root impostata nel Server.','S',3,3)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('MetodoInvioFTP','0','Attivo_Passivo','Metodo di Invio al Server FTP','Permette di selezionare la tipologia di invio dei file(Attiva o Passiva) al Server FTP Remoto.','L',4,3)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('PortaInvioFTP','21','21','Porta di Invio al Server FTP','Permette di impostare il numero della porta da utilizzare per la comunicazione con il Server FTP Remoto.','SN',5,3)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('RinominaFTP','0','Lascia Invariato_Rinomina','Rinomina file come da regole SDI','Permette di selezionare il comportamento del programma al momento del salvataggio del file. Selezionando \"Rinomina\" il nome del file verrà modificato secondo le specifiche dello SDI, altrimenti selezionando \"Lascia invariato\", il file manterrà il nome originale.','L',6,3)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('FTPSSL','0','SSL Disabilitato_SSL Abilitato(FTPS-SSL Implicito)_SSL Abilitato(FTPES-SSL Esplicito) ','Protocollo di Sicurezza SSL','Parametro che permette di abilitare o meno il protocollo di sicurezza SSL(Implicito o Esplicito) per l''autenticazione.','L',7,3)");
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('PrefissoProgressivo3','','','Prefisso da forzare nel progressivo del file .XML','Se è stata selezionata l''opzione di rinomina del file secondo le convenzioni dello SDI, si può decidere di forzare un prefisso(che dovrà obbligatoriamente essere composto da una combinazione di 2 lettere/cifre) che sostituirà la codifica del numero negozio e del numero cassa. Questo prefisso andrà obbligatoriamente valorizzato se il numero del negozio non rientra nella numerazione da 1 a 129 o se il numero della cassa non rientra nella numerazione da 1 a 10.','S',8,3)");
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
// In the web-service rows the address is stored in Valore and ValoreDefault is left empty. This is
// the opposite of the save-path row, where both columns hold the path.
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
// chiave is the primary key here, so the two rows inserted at the end must keep distinct keys.
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("CREATE TABLE Configurazioni (chiave nvarchar (50) PRIMARY KEY ,valore nvarchar (50) not NULL default '')");
// Servizio and Abilitato default to 0. Rows 0 and 1 are inserted with Servizio 0, row 11 with
// Abilitato 0, and row 99 with both flags at 0.
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery("CREATE TABLE MetodiNorraNo (Chiave int PRIMARY KEY,Valore nvarchar (100) not NULL default '',Servizio bit default 0,Abilitato bit default 0)");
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
// _sql and _sql1 are just other names for the handle in _databasemain, so both inserts stay inside
// the open transaction.
SQL _sql = mostCurrent._main._databasemain;
// Stores the app version code as text; version code 42 becomes '42'.
_sql.ExecNonQuery("insert into Configurazioni(chiave,valore) values('Versione','"+BA.NumberToString(B4AApplication.getVersionCode())+"')");
SQL _sql1 = mostCurrent._main._databasemain;
// Stores _apprevision, so a newly built database records the revision that was current when it was
// created.
_sql1.ExecNonQuery("insert into Configurazioni(chiave,valore) values('VersioneDB','"+BA.NumberToString(mostCurrent._main._apprevision)+"')");
// TransactionSuccessful has to come before EndTransaction. Ending without it rolls back every
// table and row written since BeginTransaction.
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .TransactionSuccessful();
mostCurrent._main._databasemain /*anywheresoftware.b4a.sql.SQL*/ .EndTransaction();
 }
else {
_tempoke = mostCurrent._main._appname +" non è stato installato. Non sono presenti le cartelle necessarie.";
 };
// Empty after a completed creation, or the not-installed message when the folder is missing.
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
}
