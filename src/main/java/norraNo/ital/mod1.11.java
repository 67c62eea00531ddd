package norraNo.ital;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;

import java.util.Arrays;

public class mod1 {
	private static mod1 mostCurrent = new mod1();
	
	
/**
 * Copies files whose names start with _fullftpurl and end with _ftphostname from _currenttaxcode
 * to _currentselectedvalue, logs each one and records it in OperazioniFE, handling at most
 * _maxthreads files per call. It always returns an empty string.
 */
public static String  _vercartresif(BA ba, String _ignored) throws Exception{
// set while a transaction has been begun but not yet ended
boolean _intransaction = false;
int k = 0;
int l = 0;
int i = 0;
List _listafiles = new List();
List _listafilesfiltr = new List();
// The try wraps both loops, so one exception ends the whole run; files copied before it stay
// copied and logged.
try {
_listafiles.Initialize();
_listafilesfiltr.Initialize();
// Both folders must exist, otherwise nothing is done.
if (anywheresoftware.b4a.keywords.Common.File.Exists(mostCurrent.mainModule._currenttaxcode,"")) { 
if (anywheresoftware.b4a.keywords.Common.File.Exists(mostCurrent.mainModule._currentselectedvalue,"")) { 
_listafiles = anywheresoftware.b4a.keywords.Common.File.ListFiles(mostCurrent.mainModule._currenttaxcode);
_ret(ba,(int) (300));
{
final int limit = (int) (_listafiles.getSize()-1);
for (i = (int) (0) ; i <= limit; i++) {
// Prefix and suffix are compared in upper case, so the match ignores case.
if (BA.ObjectToString(_listafiles.Get(i)).toUpperCase().startsWith(mostCurrent.mainModule._fullftpurl.toUpperCase())) { 
if (BA.ObjectToString(_listafiles.Get(i)).toUpperCase().endsWith(mostCurrent.mainModule._ftphostname.toUpperCase())) { 
if (_isrecoveryvalid(ba,BA.ObjectToString(_listafiles.Get(i)),mostCurrent.mainModule._maxretryattempts) && _isvalidfilename(ba,BA.ObjectToString(_listafiles.Get(i))) && anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.File.IsDirectory(mostCurrent.mainModule._currenttaxcode,BA.ObjectToString(_listafiles.Get(i))))) { 
_listafilesfiltr.Add(_listafiles.Get(i));
k = (int) (1);
 };
 };
 }
};
}
// k is 1 only when at least one file passed the filter.
if (k==1) { 
{
final int limit = (int) (_listafilesfiltr.getSize()-1);
for (i = (int) (0) ; i <= limit; i++) {
if (BA.ObjectToString(_listafilesfiltr.Get(i)).toUpperCase().startsWith(mostCurrent.mainModule._fullftpurl.toUpperCase()) && BA.ObjectToString(_listafilesfiltr.Get(i)).toUpperCase().endsWith(mostCurrent.mainModule._ftphostname.toUpperCase()) && _isvalidfilename(ba,BA.ObjectToString(_listafilesfiltr.Get(i)))) { 
anywheresoftware.b4a.keywords.Common.File.Copy(mostCurrent.mainModule._currenttaxcode,BA.ObjectToString(_listafilesfiltr.Get(i)),mostCurrent.mainModule._currentselectedvalue,BA.ObjectToString(_listafilesfiltr.Get(i)));
_writelogmessage(ba,"Spostato file residuo: "+BA.ObjectToString(_listafilesfiltr.Get(i))+" nella cartella DaInviare.");
_savefiletopath(ba,mostCurrent.mainModule._currenttaxcode,mostCurrent.mainModule._currentpassword,BA.ObjectToString(_listafilesfiltr.Get(i)));
mostCurrent.mainModule._databasemain.BeginTransaction();
_intransaction = true;
// The stored name drops the prefix and suffix. For example, a 20-character name with a 5-character
// prefix and a 4-character suffix gives substring(5, 16), the middle 11 characters.
mostCurrent.mainModule._databasemain.ExecNonQuery("insert into OperazioniFE (DataOra,NomeFile,TipoOperazione,DescrizioneOp,MetodoInvio) values "+"('"+_formatdatetimedash(ba,anywheresoftware.b4a.keywords.Common.DateTime.getNow())+"','"+BA.ObjectToString(_listafilesfiltr.Get(i)).substring((int) (mostCurrent.mainModule._fullftpurl.length()),(int) (BA.ObjectToString(_listafilesfiltr.Get(i)).length()-mostCurrent.mainModule._ftphostname.length()))+"',1,'Copia in cartella Da Inviare(File residuo.)',"+BA.NumberToString(mostCurrent.mainModule._sendmethodid)+")");
mostCurrent.mainModule._databasemain.TransactionSuccessful();
mostCurrent.mainModule._databasemain.EndTransaction();
_intransaction = false;
// l counts only files that were copied and recorded. If _maxthreads is zero or negative, the check
// below never matches and every filtered file is handled.
l = (int) (l+1);
// stop after the maximum number of files per run
if (l==mostCurrent.mainModule._maxthreads) { 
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
mostCurrent.mainModule._databasemain.TransactionSuccessful();
mostCurrent.mainModule._databasemain.EndTransaction();
 };
return "";
}
/**
 * Splits the trimmed name with the pattern in _servicenotifytitle. The number of fields must equal
 * _filenameparamcount. A name containing a single quote is always rejected, because _vercartresif
 * puts the name inside a quoted SQL literal.
 */
public static boolean  _isvalidfilename(BA ba, String _filename) throws Exception{
String[] _reparam = new String[0];
Arrays.fill(_reparam,"");
// A null name throws here, before the try, so the exception reaches the caller instead of the
// method returning false.
_filename = _filename.trim();
try {
if (_filename!= null && _filename.length()!=0) { 
_reparam = anywheresoftware.b4a.keywords.Common.Regex.Split(mostCurrent.mainModule._servicenotifytitle,_filename);
if (_reparam.length!=mostCurrent.mainModule._filenameparamcount) { 
return anywheresoftware.b4a.keywords.Common.False;
 }else 
{ 
if (mostCurrent.mainModule._filenameparamcount==6) { 
// With 6 fields, the lengths must be 2, 10 and 8, then two non-blank fields, then 14 after
// trimming.
if (_reparam[(int) (0)].length()==2 && _reparam[(int) (1)].length()==10 && _reparam[(int) (2)].length()==8 && _reparam[(int) (3)].trim().length()>0 && _reparam[(int) (4)].trim().length()>0 && _reparam[(int) (5)].trim().length()==14 && anywheresoftware.b4a.keywords.Common.Not(_filename.contains("'"))) { 
 }else {
return anywheresoftware.b4a.keywords.Common.False;
 };
 }else {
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
// Reached only when no check rejected the name.
return anywheresoftware.b4a.keywords.Common.True;
}
/**
 * Appends a header line, the message and a separator line to file _smtppassword in folder
 * _currentport+_dbtablename, creating the folder when it is missing. If _currentport does not
 * exist, it only shows a toast.
 */
public static String  _writelogmessage(BA ba, String _messaggio) throws Exception{
long _dtnow = 0L;
File.OutputStreamWrapper _fileout = null;
File.TextWriterWrapper _writer1 = new File.TextWriterWrapper();
String _tipomessaggio = "";
// The product name is used only in the toast text.
if (mostCurrent.mainModule._currentport.toUpperCase().contains("CASHANDRA")) { 
_tipomessaggio = "CashAndra";
 }else {
_tipomessaggio = "RistorAndro";
 };
if (anywheresoftware.b4a.keywords.Common.File.Exists(mostCurrent.mainModule._currentport,"")) { 
if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.File.Exists(mostCurrent.mainModule._currentport+mostCurrent.mainModule._dbtablename,""))) { 
anywheresoftware.b4a.keywords.Common.File.MakeDir(mostCurrent.mainModule._currentport,mostCurrent.mainModule._dbtablename);
 };
_dtnow = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
// True opens the file for appending, so earlier entries are kept.
_fileout = anywheresoftware.b4a.keywords.Common.File.OpenOutput(mostCurrent.mainModule._currentport+mostCurrent.mainModule._dbtablename,mostCurrent.mainModule._smtppassword,anywheresoftware.b4a.keywords.Common.True);
_writer1.Initialize(_fileout.getObject());
_writer1.WriteLine(anywheresoftware.b4a.keywords.Common.Application.getLabelName()+" ("+mostCurrent.mainModule._appname+") - Data e ora: "+_formatdatetimeslash(ba,_dtnow)+" - Versione SDK: "+BA.NumberToString(mostCurrent.mainModule._sdkversion));
_writer1.WriteLine(_messaggio);
_writer1.WriteLine("************************************************************");
_writer1.Close();
 }else {
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Errore: "+_tipomessaggio+" non è stato installato. Non sono presenti le cartelle necessarie."),anywheresoftware.b4a.keywords.Common.True);
 };
return "";
}
/**
 * Same as _writelogmessage, but it writes to file _smtpserver, puts the separator before the
 * header and adds the recorded exception's message and stack trace.
 */
public static String  _writeerrorlog(BA ba, String _logmessage) throws Exception{
long _dtnow = 0L;
File.OutputStreamWrapper _fileout = null;
File.TextWriterWrapper _writer1 = new File.TextWriterWrapper();
String _tipomessaggio = "";
if (mostCurrent.mainModule._currentport.toUpperCase().contains("CASHANDRA")) { 
_tipomessaggio = "CashAndra";
 }else {
_tipomessaggio = "RistorAndro";
 };
if (anywheresoftware.b4a.keywords.Common.File.Exists(mostCurrent.mainModule._currentport,"")) { 
if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.File.Exists(mostCurrent.mainModule._currentport+mostCurrent.mainModule._dbtablename,""))) { 
anywheresoftware.b4a.keywords.Common.File.MakeDir(mostCurrent.mainModule._currentport,mostCurrent.mainModule._dbtablename);
 };
_dtnow = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
_fileout = anywheresoftware.b4a.keywords.Common.File.OpenOutput(mostCurrent.mainModule._currentport+mostCurrent.mainModule._dbtablename,mostCurrent.mainModule._smtpserver,anywheresoftware.b4a.keywords.Common.True);
_writer1.Initialize(_fileout.getObject());
_writer1.WriteLine("************************************************************");
_writer1.WriteLine(anywheresoftware.b4a.keywords.Common.Application.getLabelName()+" ("+mostCurrent.mainModule._appname+") - Data e ora: "+_formatdatetimeslash(ba,_dtnow)+" - Versione SDK: "+BA.NumberToString(mostCurrent.mainModule._sdkversion));
_writer1.WriteLine(_logmessage);
anywheresoftware.b4a.agraham.threading.Threading.ExceptionWrapper _ex = new anywheresoftware.b4a.agraham.threading.Threading.ExceptionWrapper();
// the exception details are appended only when an exception has been recorded
if (anywheresoftware.b4a.keywords.Common.LastException(ba).IsInitialized()) { 
// The wrapper is what supplies the stack trace as text.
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
/**
 * Holds one file entry. Initialize sets every string to empty and marks the entry as initialized.
 */
public static class _filedata{
public boolean IsInitialized;
public String Dir;
public String FileName;
public String KeyName;
public String ContentType;
public void Initialize() {
IsInitialized = true;
Dir = "";
FileName = "";
KeyName = "";
ContentType = "";
}
@Override
 public String toString() {
 return BA.TypeToString(this, false);
}}
}
