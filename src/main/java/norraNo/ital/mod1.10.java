package norraNo.ital;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

public class mod1 {
	private static mod1 mostCurrent = new mod1();
    /**
     * Brings the chosen database's configuration tables up to _configmode. TipoDB "R" selects
     * _databaselog; any other value, including null, selects _databasesecondary. Returns myResult
     * when no step throws, otherwise a message starting with "UpdateDB: ".
     */
    public static String updateDatabase(BA ba,String TipoDB) throws Exception{ 
 String myResult;
 try {
 myResult = "";
//apro database
if ((TipoDB).equals("R")) { 
if (anywheresoftware.b4a.keywords.Common.Not(mostCurrent.mainModule._databaselog.IsInitialized())) { 
mostCurrent.mainModule._databaselog.Initialize(mostCurrent.mainModule._currentport,mostCurrent.mainModule._dbfilename,anywheresoftware.b4a.keywords.Common.True);
 };
// _databasemain becomes an alias for the chosen handle, so every query and the transaction below
// run on it and the other handle is left untouched.
mostCurrent.mainModule._databasemain = mostCurrent.mainModule._databaselog;
 }else {
if (anywheresoftware.b4a.keywords.Common.Not(mostCurrent.mainModule._databasesecondary.IsInitialized())) { 
mostCurrent.mainModule._databasesecondary.Initialize(mostCurrent.mainModule._currentport,mostCurrent.mainModule._dbfilename,anywheresoftware.b4a.keywords.Common.True);
 };
mostCurrent.mainModule._databasemain = mostCurrent.mainModule._databasesecondary;
 };
// A null result is mapped to an empty string, so a missing row and a blank value follow the same
// path.
String _currentdb = mostCurrent.mainModule._databasemain.ExecQuerySingleResult("select valore from Configurazioni where chiave='VersioneDB'");
if (_currentdb== null) { 
_currentdb = "";};
_currentdb = _currentdb.trim();
// A missing or blank VersioneDB counts as version 0, so every step below runs. The row written
// here already holds _configmode, but the local value stays "0": with _configmode 17 the table
// says 17 while steps 2 to 17 still run in this same call.
if ((_currentdb).equals("")) { 
_currentdb = "0";
mostCurrent.mainModule._databasemain.BeginTransaction();
mostCurrent.mainModule._databasemain.ExecNonQuery("delete from Configurazioni where chiave='VersioneDB'");
mostCurrent.mainModule._databasemain.ExecNonQuery("insert into Configurazioni(chiave,valore) values('VersioneDB','"+BA.NumberToString(mostCurrent.mainModule._configmode)+"')");
mostCurrent.mainModule._databasemain.TransactionSuccessful();
mostCurrent.mainModule._databasemain.EndTransaction();
 };
 // apply every schema step newer than the stored DB version
if (Double.parseDouble(_currentdb)<mostCurrent.mainModule._configmode) { 
// All steps share this one transaction, which is marked successful only at the end, so the whole
// upgrade commits together or not at all.
mostCurrent.mainModule._databasemain.BeginTransaction();
if (Double.parseDouble(_currentdb)<2) { 
mostCurrent.mainModule._databasemain.ExecNonQuery("update MetodiNorraNo set Chiave=99 where Valore='Nessuno'");
// Each insert in this step is preceded by a delete of the same Chiave, so repeating the step
// leaves one row per key instead of duplicates.
mostCurrent.mainModule._databasemain.ExecNonQuery("delete from ParametriFE where Chiave='PrefissoProgressivo1'");
mostCurrent.mainModule._databasemain.ExecNonQuery("delete from ParametriFE where Chiave='PrefissoProgressivo2'");
mostCurrent.mainModule._databasemain.ExecNonQuery("delete from ParametriFE where Chiave='PrefissoProgressivo3'");
mostCurrent.mainModule._databasemain.ExecNonQuery("delete from ParametriFE where Chiave='PrefissoProgressivo4'");
// Inside these SQL literals an apostrophe is written as two single quotes (l''opzione). Any edit
// to the Italian descriptions must keep that doubling or the statement breaks.
mostCurrent.mainModule._databasemain.ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('PrefissoProgressivo1','','','Prefisso da forzare nel progressivo del file .XML','Se è stata selezionata l''opzione di rinomina del file secondo le convenzioni dello SDI, si può decidere di forzare un prefisso(che dovrà obbligatoriamente essere composto da una combinazione di 2 lettere/cifre) che sostituirà la codifica del numero negozio e del numero cassa. Questo prefisso andrà obbligatoriamente valorizzato se il numero del negozio non rientra nella numerazione da 1 a 129 o se il numero della cassa non rientra nella numerazione da 1 a 10.','S',2,1)");
mostCurrent.mainModule._databasemain.ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('PrefissoProgressivo2','','','Prefisso da forzare nel progressivo del file .XML','Se è stata selezionata l''opzione di rinomina del file secondo le convenzioni dello SDI, si può decidere di forzare un prefisso(che dovrà obbligatoriamente essere composto da una combinazione di 2 lettere/cifre) che sostituirà la codifica del numero negozio e del numero cassa. Questo prefisso andrà obbligatoriamente valorizzato se il numero del negozio non rientra nella numerazione da 1 a 129 o se il numero della cassa non rientra nella numerazione da 1 a 10.','S',2,2)");
mostCurrent.mainModule._databasemain.ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('PrefissoProgressivo3','','','Prefisso da forzare nel progressivo del file .XML','Se è stata selezionata l''opzione di rinomina del file secondo le convenzioni dello SDI, si può decidere di forzare un prefisso(che dovrà obbligatoriamente essere composto da una combinazione di 2 lettere/cifre) che sostituirà la codifica del numero negozio e del numero cassa. Questo prefisso andrà obbligatoriamente valorizzato se il numero del negozio non rientra nella numerazione da 1 a 129 o se il numero della cassa non rientra nella numerazione da 1 a 10.','S',8,3)");
mostCurrent.mainModule._databasemain.ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('PrefissoProgressivo4','','','Prefisso da forzare nel progressivo del file .XML','Se è stata selezionata l''opzione di rinomina del file secondo le convenzioni dello SDI, si può decidere di forzare un prefisso(che dovrà obbligatoriamente essere composto da una combinazione di 2 lettere/cifre) che sostituirà la codifica del numero negozio e del numero cassa. Questo prefisso andrà obbligatoriamente valorizzato se il numero del negozio non rientra nella numerazione da 1 a 129 o se il numero della cassa non rientra nella numerazione da 1 a 10.','S',9,4)");
mostCurrent.mainModule._databasemain.ExecNonQuery("update ParametriFE set Valore='https://digitalhub.zucchetti.it/fatelw/services/fatelwV1' where Chiave='URLDigitalHub'");
 };
if (Double.parseDouble(_currentdb)<3) { 
// The new column is NOT NULL with a default of 0, so every existing EsitiFE row gets DaInviare = 0
// when it is added.
executeNonQuerySafe(ba,"alter table EsitiFE add DaInviare bit not NULL default 0");
mostCurrent.mainModule._databasemain.ExecNonQuery("update MetodiNorraNo set Servizio=1,Abilitato=1 where Chiave=2");
 };
if (Double.parseDouble(_currentdb)<4) { 
mostCurrent.mainModule._databasemain.ExecNonQuery("update MetodiNorraNo set Chiave=99 where Valore='Nessuno'");
mostCurrent.mainModule._databasemain.ExecNonQuery("delete from MetodiNorraNo where Chiave=5");
mostCurrent.mainModule._databasemain.ExecNonQuery("delete from ParametriFE where Chiave='URLItalRetail'");
mostCurrent.mainModule._databasemain.ExecNonQuery("delete from ParametriFE where Chiave='UserNameItalRetail'");
mostCurrent.mainModule._databasemain.ExecNonQuery("delete from ParametriFE where Chiave='PWDItalRetail'");
mostCurrent.mainModule._databasemain.ExecNonQuery("insert into MetodiNorraNo (Chiave,Valore,Servizio,Abilitato) values (5,'Portale Fattura (ItalRetail) - Web Service',1,0)");
mostCurrent.mainModule._databasemain.ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('URLItalRetail','https://ws-fattura.italretail.it/api/customservices/v1','','URL Portale Fattura','Indirizzo di base da utilizzare per il Web Service Portale Fattura - ItalRetail','S',0,5)");
mostCurrent.mainModule._databasemain.ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('UserNameItalRetail','','','Username Portale Fattura','Username da utilizzare con il Web Service Portale Fattura - ItalRetail','S',1,5)");
mostCurrent.mainModule._databasemain.ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('PWDItalRetail','','','Password Portale Fattura','Password da utilizzare con il Web Service Portale Fattura - ItalRetail','S',2,5)");
 };
if (Double.parseDouble(_currentdb)<5) { 
mostCurrent.mainModule._databasemain.ExecNonQuery("delete from MetodiNorraNo where Chiave=9");
mostCurrent.mainModule._databasemain.ExecNonQuery("delete from ParametriFE where Chiave='URLSEAC'");
mostCurrent.mainModule._databasemain.ExecNonQuery("delete from ParametriFE where Chiave='UserNameSEAC'");
mostCurrent.mainModule._databasemain.ExecNonQuery("delete from ParametriFE where Chiave='PWDSEAC'");
mostCurrent.mainModule._databasemain.ExecNonQuery("delete from ParametriFE where Chiave='PortaSEAC'");
mostCurrent.mainModule._databasemain.ExecNonQuery("delete from ParametriFE where Chiave='ClientIDSEAC'");
mostCurrent.mainModule._databasemain.ExecNonQuery("insert into MetodiNorraNo (Chiave,Valore,Servizio,Abilitato) values (9,'Servizio SEAC - Web Service',1,1)");
mostCurrent.mainModule._databasemain.ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('URLSEAC','https://fattext.seac.it/','','URL Web Service SEAC','Indirizzo di base da utilizzare per il Web Service SEAC','S',0,9)");
mostCurrent.mainModule._databasemain.ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('UserNameSEAC','','','Username SEAC','Username da utilizzare con il Web Service SEAC per il login','S',1,9)");
mostCurrent.mainModule._databasemain.ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('PWDSEAC','','','Password SEAC','Password da utilizzare con il Web Service SEAC','S',2,9)");
mostCurrent.mainModule._databasemain.ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('PortaSEAC','443','','Porta Web Service SEAC','Porta da utilizzare con il Web Service SEAC per la connessione','S',3,9)");
mostCurrent.mainModule._databasemain.ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('ClientIDSEAC','','','ClientID Web Service SEAC','Codice ClientID da impostare utilizzando il Web Service SEAC per identificare in modo univoco il sistema che effettua il collegamento','S',4,9)");
 };
// Steps run in ascending order and later ones override earlier ones. This step disables Chiave 5
// and 9. Step 8 re-enables 9. Step 9 disables 5 again, and step 10 re-enables it. Reordering these
// blocks changes the final Abilitato values for a database that is upgraded across them.
if (Double.parseDouble(_currentdb)<7) { 
mostCurrent.mainModule._databasemain.ExecNonQuery("update MetodiNorraNo set Abilitato=0 where Chiave=5");
mostCurrent.mainModule._databasemain.ExecNonQuery("update MetodiNorraNo set Abilitato=0 where Chiave=9");
mostCurrent.mainModule._databasemain.ExecNonQuery("delete from Configurazioni where Chiave='VersioneDB'");
mostCurrent.mainModule._databasemain.ExecNonQuery("insert into Configurazioni(chiave,valore) values('VersioneDB','"+BA.NumberToString(mostCurrent.mainModule._configmode)+"')");
 };
if (Double.parseDouble(_currentdb)<8) { 
mostCurrent.mainModule._databasemain.ExecNonQuery("update MetodiNorraNo set Abilitato=1 where Chiave=9");
mostCurrent.mainModule._databasemain.ExecNonQuery("delete from Configurazioni where Chiave='VersioneDB'");
mostCurrent.mainModule._databasemain.ExecNonQuery("insert into Configurazioni(Chiave,valore) values('VersioneDB','"+BA.NumberToString(mostCurrent.mainModule._configmode)+"')");
 };
if (Double.parseDouble(_currentdb)<9) { 
mostCurrent.mainModule._databasemain.ExecNonQuery("delete from MetodiNorraNo where Chiave=10");
mostCurrent.mainModule._databasemain.ExecNonQuery("insert into MetodiNorraNo (Chiave,Valore,Servizio,Abilitato) values (10,'Sportello Fatture (Sistemi) - Web Service',1,1)");
mostCurrent.mainModule._databasemain.ExecNonQuery("delete from ParametriFE where Chiave='URLSISTEMI'");
mostCurrent.mainModule._databasemain.ExecNonQuery("delete from ParametriFE where Chiave='UserNameSISTEMI'");
mostCurrent.mainModule._databasemain.ExecNonQuery("delete from ParametriFE where Chiave='PWDSISTEMI'");
mostCurrent.mainModule._databasemain.ExecNonQuery("delete from ParametriFE where Chiave='GUIDStrutturaSistemi'");
mostCurrent.mainModule._databasemain.ExecNonQuery("delete from ParametriFE where Chiave='GUIDDittaSistemi'");
mostCurrent.mainModule._databasemain.ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('URLSISTEMI','https://serviziext.sistemi.com/BcWCF/','','URL Web Service Sportello Fatture','Indirizzo di base da utilizzare per il Web Service Sportello Fatture - Sistemi','S',0,10)");
mostCurrent.mainModule._databasemain.ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('UserNameSISTEMI','','','Username Sportello Fatture','Username da utilizzare con il Web Service Sportello Fatture - Sistemi per il login','S',1,10)");
mostCurrent.mainModule._databasemain.ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('PWDSISTEMI','','','Password Sportello Fatture','Password da utilizzare con il Web Service Sportello Fatture - Sistemi','S',2,10)");
mostCurrent.mainModule._databasemain.ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('GUIDStrutturaSistemi','','','GUID Struttura Sportello Fatture','Codice identificativo della struttura da impostare nel Web Service Sportello Fatture - Sistemi','S',3,10)");
mostCurrent.mainModule._databasemain.ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('GUIDDittaSistemi','','','GUID Ditta Sportello Fatture','Codice identificativo della ditta da impostare nel Web Service Sportello Fatture - Sistemi','S',4,10)");
mostCurrent.mainModule._databasemain.ExecNonQuery("delete from Configurazioni where Chiave='VersioneDB'");
mostCurrent.mainModule._databasemain.ExecNonQuery("insert into Configurazioni(Chiave,valore) values('VersioneDB','"+BA.NumberToString(mostCurrent.mainModule._configmode)+"')");
mostCurrent.mainModule._databasemain.ExecNonQuery("update MetodiNorraNo set Abilitato=0 where Chiave=5");
mostCurrent.mainModule._databasemain.ExecNonQuery("update MetodiNorraNo set Valore='Portale Fattura (ItalRetail) - Web Service' where Chiave=5");
mostCurrent.mainModule._databasemain.ExecNonQuery("update ParametriFE set DescBreve='URL Portale Fattura',DescEstesa='Indirizzo di base da utilizzare per il Web Service Portale Fattura - ItalRetail' where Chiave='URLItalRetail'");
mostCurrent.mainModule._databasemain.ExecNonQuery("update ParametriFE set DescBreve='Username Portale Fattura',DescEstesa='Username da utilizzare con il Web Service Portale Fattura - ItalRetail' where Chiave='UserNameItalRetail'");
mostCurrent.mainModule._databasemain.ExecNonQuery("update ParametriFE set DescBreve='Password Portale Fattura',DescEstesa='Password da utilizzare con il Web Service Portale Fattura - ItalRetail' where Chiave='PWDItalRetail'");
 };
if (Double.parseDouble(_currentdb)<10) { 
mostCurrent.mainModule._databasemain.ExecNonQuery("update MetodiNorraNo set Abilitato=1 where Chiave=5");
mostCurrent.mainModule._databasemain.ExecNonQuery("update ParametriFE set Valore='https://ws-fattura.italretail.it/api/customservices/v1' where Chiave='URLItalRetail'");
 };
if (Double.parseDouble(_currentdb)<11) { 
mostCurrent.mainModule._databasemain.ExecNonQuery("update MetodiNorraNo set Abilitato=1 where Chiave=9");
mostCurrent.mainModule._databasemain.ExecNonQuery("update MetodiNorraNo set Abilitato=1 where Chiave=10");
mostCurrent.mainModule._databasemain.ExecNonQuery("update ParametriFE set Valore='https://serviziext.sistemi.com/BcWCF/' where Chiave='URLSISTEMI'");
mostCurrent.mainModule._databasemain.ExecNonQuery("update ParametriFE set DescBreve='Server SMTP/SMTPS',DescEstesa='Nome del Server SMTP/SMTPS che verrà utilizzato per l''invio delle mail contenenti i file .XML delle fatture.' where Chiave='ServerMail'");
 };
if (Double.parseDouble(_currentdb)<12) { 
mostCurrent.mainModule._databasemain.ExecNonQuery("delete from ParametriFE where Chiave='ClientIDSEAC'");
 };
if (Double.parseDouble(_currentdb)<13) { 
mostCurrent.mainModule._databasemain.ExecNonQuery("update ParametriFE set ValoreDefault='SSL Disabilitato_SSL Abilitato_TLS Abilitato' where Chiave='MailSSL'");
mostCurrent.mainModule._databasemain.ExecNonQuery("update ParametriFE set DescBreve='Protocollo di Sicurezza SSL/TLS' where Chiave='MailSSL'");
mostCurrent.mainModule._databasemain.ExecNonQuery("update ParametriFE set DescEstesa='Parametro che permette di abilitare o meno il protocollo di sicurezza SSL o TLS per l''autenticazione.' where Chiave='MailSSL'");
 };
if (Double.parseDouble(_currentdb)<14) { 
mostCurrent.mainModule._databasemain.ExecNonQuery("update ParametriFE set Valore='https://serviziext.sistemi.com/BcWCF/' where Chiave='URLSISTEMI'");
 };
if (Double.parseDouble(_currentdb)<15) { 
mostCurrent.mainModule._databasemain.ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('InvioImmediatoSistemi','0','Invio Fatture con Conferma_Invio Fatture Immediato','Modalità di caricamento fatture','Opzione che permette di abilitare o meno l''invio immediato delle fatture allo SdI, oppure l''invio solo a seguito di una conferma dell''utente nel portale web di Sistemi','L',5,10)");
 };
if (Double.parseDouble(_currentdb)<16) { 
mostCurrent.mainModule._databasemain.ExecNonQuery("update ParametriFE set Valore='https://b2b-auth-service.agyo.io' where Chiave='URLagyoAuth'");
mostCurrent.mainModule._databasemain.ExecNonQuery("update ParametriFE set Valore='https://b2bwrite-api.agyo.io' where Chiave='URLagyoOperazioni'");
mostCurrent.mainModule._databasemain.ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('URLagyoLettura','https://b2bread-api.agyo.io','','URL Operazioni di lettura Web Service Agyo','Indirizzo di base da utilizzare per le operazioni di lettura del Web Service TeamSystem agyo','S',4,6)");
 };
if (Double.parseDouble(_currentdb)<17) { 
mostCurrent.mainModule._databasemain.ExecNonQuery("insert into MetodiNorraNo (Chiave,Valore,Servizio,Abilitato) values (11,'Bluenext - Web Service',1,0)");
mostCurrent.mainModule._databasemain.ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('URLBluenext','https://servizi.bluenext.it/b2bwebapi','','URL Servizi Bluenext','Indirizzo di base da utilizzare per le operazioni di lettura del Web Service Bluenext','S',0,11)");
mostCurrent.mainModule._databasemain.ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('UsernameBluenext','','','Username Servizi Bluenext','Username da utilizzare per l''accesso al Web Service Bluenext','S',1,11)");
mostCurrent.mainModule._databasemain.ExecNonQuery("insert into ParametriFE (Chiave,Valore,ValoreDefault,DescBreve,DescEstesa,Tipo,Indice,MetodoInvio) values ('PasswordBluenext','','','Password Servizi Bluenext','Password da utilizzare per l''accesso al Web Service Bluenext','S',2,11)");
 };
// This is an update only, so the application version code is stored only if a 'Versione' row
// already exists.
mostCurrent.mainModule._databasemain.ExecNonQuery("update Configurazioni set valore='"+BA.NumberToString(anywheresoftware.b4a.keywords.Common.Application.getVersionCode())+"' where chiave='Versione'");
// The VersioneDB row always exists here. Either it already held a value, or it was deleted and
// reinserted above, so a plain update is enough.
mostCurrent.mainModule._databasemain.ExecNonQuery("update Configurazioni set valore='"+BA.NumberToString(mostCurrent.mainModule._configmode)+"' where chiave='VersioneDB'");
mostCurrent.mainModule._databasemain.TransactionSuccessful();
mostCurrent.mainModule._databasemain.EndTransaction();
writeInfoLog(ba,"UpdateDB: Aggiornamento DB alla versione "+BA.NumberToString(mostCurrent.mainModule._configmode)+" completato correttamente.");
 };
 } 
       catch (Exception e) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e); 
// LastException returns the exception stored on the line above, so the log, the error log and the
// returned text all carry the same message.
Common.LogImpl("23277067","UpdateDB: "+Common.LastException(ba).getMessage(),0);
writeErrorLog(ba,"UpdateDB: "+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage());
// Any failure, including a non-numeric stored version, returns "UpdateDB: " followed by the
// exception message instead of rethrowing.
if (true) return ("UpdateDB: "+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage());
 };
// myResult is never changed from its initial empty value, so this return covers both a completed
// upgrade and a database that was already current.
return (myResult);
}
}
