/*
 * Sends electronic invoice XML files from a pending folder to a configured destination and records
 * each outcome. The destinations are an HTTP web service (login, then multipart upload), an FTP
 * server, mail over SMTP, or a local folder. Every URL, credential and option is read from
 * ParametriFE through _parametro, using keys that each entry point passes in. Web service calls
 * block on ExecuteWait. FTP and mail finish later in completion events, so the file name, batch
 * flag and note are kept in static fields between the start call and the event. Outcomes go
 * through _concludiinvio, which reads customer and total from the XML, writes EsitiFE and
 * OperazioniFE, then writes the reply for the POS app and clears main's flags, while test entry
 * points only check login or connection and report through _esitotest.
 */
package norraNo.ital;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;

/**
 * Android service whose lifecycle callbacks raise BA events. The sending logic is in static
 * methods that take a List of arguments, and static fields carry the state shared between them.
 */
public class httputils2service extends  android.app.Service{
    /**
     * Set in onCreate and cleared in onDestroy, so it is null while the service is not running.
     */
    static httputils2service mostCurrent;
	/**
	 * Built once per process, on the first onCreate, and kept after destroy; every event raise and
	 * helper call below uses it.
	 */
	public static BA processBA;
    private ServiceHelper _service;
    public static Class<?> getObject() {
		return httputils2service.class;
	}
	@Override
	public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // Only the first creation in a process builds processBA, runs main's
        // initializeProcessGlobals by reflection and loads the event subs; a later re-creation
        // reuses all of them.
        if (processBA == null) {
			processBA = new BA(this, null, null, "norraNo.ital", "norraNo.ital.httputils2service");
            try {
                Class<?> applicationClass = Class.forName(BA.applicationContext.getPackageName() + ".main");
				applicationClass.getMethod("initializeProcessGlobals").invoke(null);
            } catch (Exception e) {
				// Any reflection failure stops creation, since the service cannot work without
				// main's globals.
				throw new RuntimeException(e);
            }
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
		_service = new ServiceHelper(this);
        processBA.service = this;
        // service_create is raised only when the helper reports that the start may proceed from
        // here.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (httputils2service) Create ***");
            processBA.raiseEvent(null, "service_create");
		}
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	// The start event is passed to the helper as a Runnable rather than raised directly, so
    	// the helper decides when it runs.
    	ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                BA.LogInfo("** Service (httputils2service) Start **");
                processBA.raiseEvent(null, "service_start");
            }});
		// Not sticky: if the system kills the service, it is not recreated until another start
		// request arrives.
		return android.app.Service.START_NOT_STICKY;
    }
	@Override
	public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (httputils2service) Destroy **");
    	processBA.raiseEvent(null, "service_destroy");
        // Cleared after the destroy event, so handlers of that event still see the service.
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
	}
	@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		// Binding is not supported; the service is used only through start requests.
		return null;
	}
public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * One HTTP client shared by login and upload. ExecuteWait blocks until the response arrives, so
 * each web service call gets its response back directly.
 */
public static anywheresoftware.b4h.okhttp.OkHttpClientWrapper _hc = null;
/**
 * Body of the last failed login or upload, used in the error texts built by _scambiows and
 * _testws.
 */
public static String _rispostaws = "";
/**
 * _idws, _statows and _scartatows hold the results of the last _scambiows and are read by _inviows
 * right after it returns.
 */
public static String _idws = "";
public static String _statows = "";
public static boolean _scartatows = false;
/**
 * Filled by _recuperadatixml and read by the EsitiFE insert in _concludiinvio.
 */
public static String _clides = "";
public static String _totale = "";
/**
 * Initialized again by _inizializzamail before each send.
 */
public static anywheresoftware.b4a.net.SMTPWrapper _smtp = null;
/**
 * FTP send state, kept between _startftp and the upload completion event.
 */
public static String _ftpnomefile = "";
public static String _ftpnota = "";
public static boolean _ftpbatch = false;
/**
 * Mail send state, kept between _inviomail and the sent event.
 */
public static String _mailnomefile = "";
public static String _mailcartella = "";
public static boolean _mailbatch = false;
/**
 * Resets every shared value, creates the HTTP client with the event prefix hc, and creates a new
 * SMTP wrapper.
 */
public static String  _process_globals() throws Exception{
_hc = new anywheresoftware.b4h.okhttp.OkHttpClientWrapper();
_hc.Initialize("hc");
_rispostaws = "";
_idws = "";
_statows = "";
_scartatows = false;
_clides = "";
_totale = "";
_smtp = new anywheresoftware.b4a.net.SMTPWrapper();
_ftpnomefile = "";
_ftpnota = "";
_ftpbatch = false;
_mailnomefile = "";
_mailcartella = "";
_mailbatch = false;
return "";
}
/**
 * Each entry point from here to _norranobluenext passes one destination's ParametriFE keys: upload
 * URL, login URL, user, password, port, stored token and extra form fields. An empty key turns
 * that option off.
 */
public static String  _norranoitalretail(anywheresoftware.b4a.objects.collections.List _args) throws Exception{
return _inviows(_args,"URLItalRetail","URLItalRetail","UserNameItalRetail","PWDItalRetail","","","");
}
public static String  _inviofeagyo(anywheresoftware.b4a.objects.collections.List _args) throws Exception{
// Only this destination uses two different URL keys, one for login and one for upload.
return _inviows(_args,"URLagyoOperazioni","URLagyoAuth","IDagyo","Secretagyo","","","");
}
public static String  _inviofedh(anywheresoftware.b4a.objects.collections.List _args) throws Exception{
return _inviows(_args,"URLDigitalHub","URLDigitalHub","UserNameDH","PasswordDH","","","CodAziendaDH");
}
public static String  _norranoarxivar(anywheresoftware.b4a.objects.collections.List _args) throws Exception{
// Only this destination keeps its token in the parameters, and it sends two extra fields with
// their stored values.
return _inviows(_args,"URLIXFE","URLIXFE","UserNameIXFE","PWDIXFE","","TokenIXFE","AooIXFE,UOIXFE");
}
public static String  _inviofeseac(anywheresoftware.b4a.objects.collections.List _args) throws Exception{
// Only this destination puts a port into its URLs.
return _inviows(_args,"URLSEAC","URLSEAC","UserNameSEAC","PWDSEAC","PortaSEAC","","");
}
public static String  _norranosistemi(anywheresoftware.b4a.objects.collections.List _args) throws Exception{
return _inviows(_args,"URLSISTEMI","URLSISTEMI","UserNameSISTEMI","PWDSISTEMI","","","GUIDStrutturaSistemi,GUIDDittaSistemi,InvioImmediatoSistemi");
}
public static String  _norranobluenext(anywheresoftware.b4a.objects.collections.List _args) throws Exception{
return _inviows(_args,"URLBluenext","URLBluenext","UsernameBluenext","PasswordBluenext","","","");
}
/**
 * Test entry points only try the login, with a title used in the result; they pass no upload URL
 * and no extra fields.
 */
public static String  _testwsitalretail(anywheresoftware.b4a.objects.collections.List _args) throws Exception{
return _testws("Web Service Portale Fattura","URLItalRetail","UserNameItalRetail","PWDItalRetail","","");
}
public static String  _testwsagyots(anywheresoftware.b4a.objects.collections.List _args) throws Exception{
return _testws("Web Service agyo TeamSystem","URLagyoAuth","IDagyo","Secretagyo","","");
}
public static String  _testwsixfe(anywheresoftware.b4a.objects.collections.List _args) throws Exception{
// With a token key given, a successful test also stores the new token.
return _testws("Web Service IX-FE","URLIXFE","UserNameIXFE","PWDIXFE","","TokenIXFE");
}
public static String  _testwsseac(anywheresoftware.b4a.objects.collections.List _args) throws Exception{
return _testws("Web Service SEAC","URLSEAC","UserNameSEAC","PWDSEAC","PortaSEAC","");
}
public static String  _testwssistemi(anywheresoftware.b4a.objects.collections.List _args) throws Exception{
return _testws("Web Service Sportello Fatture - Sistemi","URLSISTEMI","UserNameSISTEMI","PWDSISTEMI","","");
}
public static String  _testwsbluenext(anywheresoftware.b4a.objects.collections.List _args) throws Exception{
return _testws("Web Service Bluenext","URLBluenext","UsernameBluenext","PasswordBluenext","","");
}
/**
 * Returns the stored URL without a trailing slash, so callers can append /login or /upload.
 */
public static String  _urlws(String _urlkey,String _portkey) throws Exception{
String _url = "";
int _host = 0;
_url = _parametro(_urlkey).trim();
if (_url.endsWith("/")) { 
_url = _url.substring((int) (0),(int) (_url.length()-1));
 };
if (_portkey.equals("")==anywheresoftware.b4a.keywords.Common.False) { 
// the port goes after the host name: https://host/path becomes https://host:port/path
_host = _url.indexOf("/",(int) (_url.indexOf("://")+3));
if (_host<0) { 
_host = _url.length();
 };
_url = _url.substring((int) (0),_host)+":"+_parametro(_portkey).trim()+_url.substring(_host);
 };
return _url;
}
/**
 * Posts user and password as a multipart form to the login URL and returns the token from the JSON
 * reply. When the status is not 200 it returns an empty string and keeps the reply body in
 * _rispostaws.
 */
public static String  _loginws(String _authurlkey,String _userkey,String _pwdkey,String _portkey,String _tokenkey) throws Exception{
anywheresoftware.b4a.objects.collections.Map _form = null;
anywheresoftware.b4h.okhttp.OkHttpClientWrapper.OkHttpResponse _resp = null;
anywheresoftware.b4a.objects.collections.JSONParser _json = null;
String _token = "";
_form = new anywheresoftware.b4a.objects.collections.Map();
_form.Initialize();
_form.Put((Object)("user"),(Object)(_parametro(_userkey)));
_form.Put((Object)("password"),(Object)(_parametro(_pwdkey)));
_resp = _hc.ExecuteWait(mod1.buildMultipartRequest(processBA,_urlws(_authurlkey,_portkey)+"/login",_form,null));
if (_resp.getStatusCode()!=200) { 
_rispostaws = _resp.GetString();
return "";
 };
_json = new anywheresoftware.b4a.objects.collections.JSONParser();
_json.Initialize(_resp.GetString());
_token = BA.ObjectToString(_json.NextObject().Get((Object)("token")));
// With a token key, the token is stored so that the next _scambiows can upload with it and skip
// the login.
if (_tokenkey.equals("")==anywheresoftware.b4a.keywords.Common.False) { 
main._databasemain.ExecNonQuery2("update ParametriFE set Valore=? where Chiave=?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_token),(Object)(_tokenkey)}));
 };
return _token;
}
/**
 * Posts the token, any extra fields and the XML file as a multipart form to the upload URL, and
 * returns the raw response whatever its status.
 */
public static anywheresoftware.b4h.okhttp.OkHttpClientWrapper.OkHttpResponse  _uploadws(String _cartella,String _nomefile,String _urlkey,String _portkey,String _token,String _campi) throws Exception{
anywheresoftware.b4a.objects.collections.Map _form = null;
anywheresoftware.b4a.objects.collections.List _files = null;
mod1._filedata _fd = null;
String[] _campi2 = null;
int _i = 0;
String _campo = "";
_form = new anywheresoftware.b4a.objects.collections.Map();
_form.Initialize();
_form.Put((Object)("token"),(Object)(_token));
// _campi lists parameter keys, and each one is sent as a field of that name carrying its stored
// value: A,B gives fields A and B. Blank entries are skipped, so an empty list adds no fields.
_campi2 = anywheresoftware.b4a.keywords.Common.Regex.Split(",",_campi);
{
final int step8 = 1;
final int limit8 = (int) (_campi2.length-1);
_i = 0 ;
for (;_i <= limit8 ;_i = _i + step8 ) {
_campo = _campi2[_i].trim();
if (_campo.equals("")==anywheresoftware.b4a.keywords.Common.False) { 
_form.Put((Object)(_campo),(Object)(_parametro(_campo)));
 };
 }
};
_fd = new mod1._filedata();
_fd.Initialize();
_fd.Dir = _cartella;
_fd.FileName = _nomefile;
// The file goes in the part named file, typed as XML.
_fd.KeyName = "file";
_fd.ContentType = "application/xml";
_files = new anywheresoftware.b4a.objects.collections.List();
_files.Initialize();
_files.Add((Object)(_fd));
return _hc.ExecuteWait(mod1.buildMultipartRequest(processBA,_urlws(_urlkey,_portkey)+"/upload",_form,_files));
}
/**
 * Returns an empty string when the upload succeeds, otherwise an error text. The id, status and
 * refusal flag are left in the shared fields.
 */
public static String  _scambiows(String _cartella,String _nomefile,String _urlkey,String _authurlkey,String _userkey,String _pwdkey,String _portkey,String _tokenkey,String _campi) throws Exception{
String _token = "";
boolean _login = true;
anywheresoftware.b4h.okhttp.OkHttpClientWrapper.OkHttpResponse _resp = null;
anywheresoftware.b4a.objects.collections.JSONParser _json = null;
// Reset first, so a failed send never reports the previous file's id or status.
_idws = "";
_statows = "";
_scartatows = anywheresoftware.b4a.keywords.Common.False;
// With no token key, or no stored token, _login stays true and the first request is a fresh login.
// With a stored token, any reply other than 401 is kept as the result.
if (_tokenkey.equals("")==anywheresoftware.b4a.keywords.Common.False) { 
_token = _parametro(_tokenkey);
if (_token.equals("")==anywheresoftware.b4a.keywords.Common.False) { 
_resp = _uploadws(_cartella,_nomefile,_urlkey,_portkey,_token,_campi);
// a kept token that the service no longer accepts is renewed with a new login
_login = _resp.getStatusCode()==401;
 };
 };
if (_login) { 
_token = _loginws(_authurlkey,_userkey,_pwdkey,_portkey,_tokenkey);
if (_token.equals("")) { 
return "Autenticazione non riuscita: "+_rispostaws;
 };
// After a fresh login the upload runs once more with the new token; if that fails too, the error
// below is returned.
_resp = _uploadws(_cartella,_nomefile,_urlkey,_portkey,_token,_campi);
 };
// Only 200 counts as success. A 401 after a fresh login is in the 4xx range, so the file is
// treated as refused; a 5xx leaves _scartatows false and the file in place.
if (_resp.getStatusCode()!=200) { 
_rispostaws = _resp.GetString();
// a file the service refuses is not sent again
_scartatows = _resp.getStatusCode()>=400 && _resp.getStatusCode()<500;
return "Invio non riuscito: "+_rispostaws;
 };
_json = new anywheresoftware.b4a.objects.collections.JSONParser();
_json.Initialize(_resp.GetString());
// The reply must be a JSON object with an id; mod1 reads the status text from the same body.
_idws = BA.ObjectToString(_json.NextObject().Get((Object)("id")));
_statows = mod1.parseTsDigitalStatus(processBA,_resp.GetString());
return "";
}
/**
 * args: folder, file name, batch flag, and a flag that turns off the batch check.
 */
public static String  _inviows(anywheresoftware.b4a.objects.collections.List _args,String _urlkey,String _authurlkey,String _userkey,String _pwdkey,String _portkey,String _tokenkey,String _campi) throws Exception{
String _cartella = "";
String _nomefile = "";
boolean _isbatch = false;
boolean _disablecheck = false;
String _errore = "";
boolean _risposta = true;
String _testo = "";
try {
_cartella = BA.ObjectToString(_args.Get((int) (0)));
_nomefile = BA.ObjectToString(_args.Get((int) (1)));
_isbatch = BA.ObjectToBoolean(_args.Get((int) (2)));
_disablecheck = BA.ObjectToBoolean(_args.Get((int) (3)));
// Only failures of the exchange itself end up here. Errors that _scambiows returns as text keep
// _risposta true.
try {
_errore = _scambiows(_cartella,_nomefile,_urlkey,_authurlkey,_userkey,_pwdkey,_portkey,_tokenkey,_campi);
 } 
       catch (Exception e1) {
			processBA.setLastException(e1);
// no answer from the service: the file stays in DaInviare and is sent again
_risposta = anywheresoftware.b4a.keywords.Common.False;
_errore = "InvioWS: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage();
anywheresoftware.b4a.keywords.Common.LogImpl("",_errore,0);
mod1._writeerrorlog(processBA,_errore);
 };
// the outcome for the POS app: the send id, or the service's refusal; with neither the text says it will be retried
main._rispostainattesa = "";
main._idinvio = "";
main._messaggioesito = "";
if (_errore.equals("")) { 
_testo = "File inviato al Web Service. ID invio: "+_idws+" Stato: "+_statows;
main._idinvio = _idws;
// The batch check applies only when batch is on and the check is not turned off: batch true with
// the check off passes false, so the message is always written. Success records state 4, with the
// text as the operation and the send id as extra data.
_concludiinvio(_cartella,_nomefile,_isbatch && _disablecheck==anywheresoftware.b4a.keywords.Common.False,(int) (4),_testo,_testo,"",_idws);
 }else {
_testo = _errore;
if (_risposta) { 
main._messaggioesito = "1Errore..._"+s._formattesto(processBA,_errore,(int) (32),"0");
 };
// Failure records state 2 with no operation, so no OperazioniFE row is added.
_concludiinvio(_cartella,_nomefile,_isbatch && _disablecheck==anywheresoftware.b4a.keywords.Common.False,(int) (2),_testo,"","","");
 };
// _messaggioesito and _idinvio are set only for the duration of _concludiinvio and are cleared as
// soon as it returns.
main._messaggioesito = "";
main._idinvio = "";
// a sent file goes to Inviati, a refused one to Scartati; otherwise it stays to be sent again
if (_errore.equals("")) { 
// The file is moved only after _concludiinvio, which still reads it from its folder for the
// customer and total.
anywheresoftware.b4a.keywords.Common.File.Copy(_cartella,_nomefile,main._percorsoinviati,_nomefile);
anywheresoftware.b4a.keywords.Common.File.Delete(_cartella,_nomefile);
 }else if (_scartatows) { 
anywheresoftware.b4a.keywords.Common.File.Copy(_cartella,_nomefile,main._percorsoscartati,_nomefile);
anywheresoftware.b4a.keywords.Common.File.Delete(_cartella,_nomefile);
 };
mod1._writelogmessage(processBA,_nomefile+": "+_testo);
 } 
       catch (Exception e2) {
			// Reached on bad args or a failed copy or delete; the flags are cleared here because
			// _concludiinvio may not have run.
			processBA.setLastException(e2);
_errore = "InvioWS: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage();
anywheresoftware.b4a.keywords.Common.LogImpl("",_errore,0);
mod1._writeerrorlog(processBA,_errore);
main._lasterrortext = "";
mod1.clearMainFlags(processBA);
 };
// Empty after a success, otherwise the last error text.
main._erroreinvio = _errore;
return "";
}
/**
 * Checks only that the login succeeds. The outcome (success, refusal or exception) always goes to
 * _esitotest.
 */
public static String  _testws(String _titolo,String _authurlkey,String _userkey,String _pwdkey,String _portkey,String _tokenkey) throws Exception{
try {
if (_loginws(_authurlkey,_userkey,_pwdkey,_portkey,_tokenkey).equals("")==anywheresoftware.b4a.keywords.Common.False) { 
_esitotest("Test "+_titolo,"Connessione al "+_titolo+" eseguita correttamente.");
 }else {
_esitotest("Test "+_titolo,"Accesso al "+_titolo+" non riuscito: "+_rispostaws);
 };
 } 
       catch (Exception e1) {
			processBA.setLastException(e1);
anywheresoftware.b4a.keywords.Common.LogImpl("","TestWS: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage(),0);
mod1._writeerrorlog(processBA,"TestWS: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
_esitotest("Test "+_titolo,"Connessione al "+_titolo+" non riuscita: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
 };
return "";
}
/**
 * Empty handlers for the events raised by the lifecycle callbacks above.
 */
public static String  _service_create() throws Exception{
return "";
}
public static String  _service_start() throws Exception{
return "";
}
public static String  _service_destroy() throws Exception{
return "";
}
/**
 * args: folder and file name. The customer name comes from the first CessionarioCommittente:
 * Denominazione or, when that is empty, Nome and Cognome joined and trimmed, so a missing Cognome
 * leaves no trailing space.
 */
public static String  _recuperadatixml(anywheresoftware.b4a.objects.collections.List _args) throws Exception{
org.w3c.dom.Document _doc = null;
org.w3c.dom.NodeList _committente = null;
org.w3c.dom.Element _anagrafica = null;
try {
// the callers write CliDes and Totale into EsitiFE right after this call
_clides = "";
_totale = "";
_doc = _leggixml(BA.ObjectToString(_args.Get(0)),BA.ObjectToString(_args.Get(1)));
_committente = _doc.getElementsByTagName("CessionarioCommittente");
if (_committente.getLength()>0) { 
// Searching inside this element keeps the lookup from picking up a Denominazione outside the
// customer block.
_anagrafica = (org.w3c.dom.Element)(_committente.item((int) (0)));
_clides = _testoxml(_anagrafica,"Denominazione");
if (_clides.equals("")) { 
_clides = (_testoxml(_anagrafica,"Nome")+" "+_testoxml(_anagrafica,"Cognome")).trim();
 };
 };
// The total is the first ImportoTotaleDocumento anywhere in the document, or empty when there is
// none.
_totale = _testoxml(_doc.getDocumentElement(),"ImportoTotaleDocumento");
} 
       catch (Exception e) {
			// On failure the fields keep whatever was set before the error; a file that cannot be
			// parsed leaves both empty.
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("","RecuperaDatiXML: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage(),0);
mod1._writeerrorlog(processBA,"RecuperaDatiXML: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
};
return "";
}
public static org.w3c.dom.Document  _leggixml(String _cartella,String _nomefile) throws Exception{
// The default factory is not namespace-aware, so later lookups match tag names exactly as written
// in the file.
return javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new java.io.File(anywheresoftware.b4a.keywords.Common.File.Combine(_cartella,_nomefile)));
}
public static String  _testoxml(org.w3c.dom.Element _nodo,String _tag) throws Exception{
org.w3c.dom.NodeList _elenco = null;
// the text of the first element with that name under the node, or ""
_elenco = _nodo.getElementsByTagName(_tag);
// getElementsByTagName searches every depth in document order, so the first match may lie in any
// nested block.
if (_elenco.getLength()==0) { 
return "";
 };
return _elenco.item((int) (0)).getTextContent().trim();
}
/**
 * args: entry 0 is the folder, entry 1 the file name, and entry 3 a java.util.List owned by the
 * caller that receives folder, name and renamed flag.
 */
public static String  _generanomexml(anywheresoftware.b4a.objects.collections.List _args) throws Exception{
anywheresoftware.b4a.objects.collections.List _risultato = null;
String _idcodice = "";
String _prefisso = "";
long _progressivo = 0L;
boolean _rinominato = false;
_risultato = new anywheresoftware.b4a.objects.collections.List();
// The result list wraps the caller's list, so the caller sees the entries added below without any
// return value.
_risultato.setObject((java.util.List)(_args.Get((int) (3))));
try {
// SDI name: IT + the sender's IdCodice + "_" + 2 characters for the store and register (or the
// forced prefix) + the progressive in 3 base-36 characters
_idcodice = _testoxml(_leggixml(BA.ObjectToString(_args.Get(0)),BA.ObjectToString(_args.Get(1))).getDocumentElement(),"IdCodice");
if (_idcodice.equals("")==anywheresoftware.b4a.keywords.Common.False) { 
_prefisso = main._progressiveprefix;
// Example for the default code: store 3 and register 2 give (3-1)*10+2-1 = 21, which is L in base
// 36 and 0L after padding to two characters.
if (_prefisso.equals("")) { 
// store 1-129 and register 1-10 give a number from 0 to 1289, at most "ZT" in base 36
_prefisso = mod1._padleft(processBA,mod1.convertToBase(processBA,(long) ((main._numnegozio-1)*10+main._numcassa-1),(int) (36)),(int) (2),BA.ObjectToChar("0"));
 };
// The stored counter is read, increased and written back before the name is built, so a number is
// used up even if the send fails later.
_progressivo = (long) (Double.parseDouble(main._databasemain.ExecQuerySingleResult("select Valore from ParametriFE where Chiave='ProgressivoInvio'"))+1);
// "ZZZ" (46655) is the last progressive that fits, then the count starts again
if (_progressivo>46655) { 
_progressivo = (long) (1);
 };
// Example: a stored 45 becomes 46, which is 1A in base 36 and 01A after padding; a stored 46655
// becomes 46656 and wraps to 1, written as 001.
main._databasemain.ExecNonQuery2("update ParametriFE set Valore=? where Chiave='ProgressivoInvio'",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(BA.NumberToString(_progressivo))}));
_risultato.Add(_args.Get((int) (0)));
// For example, IdCodice X with prefix 0L and progressive 01A gives ITX_0L01A, followed by main's
// file suffix.
_risultato.Add((Object)("IT"+_idcodice+"_"+_prefisso+mod1._padleft(processBA,mod1.convertToBase(processBA,_progressivo,(int) (36)),(int) (3),BA.ObjectToChar("0"))+main._suffissofile));
_risultato.Add((Object)(anywheresoftware.b4a.keywords.Common.True));
_rinominato = anywheresoftware.b4a.keywords.Common.True;
 };
} 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("","GeneraNomeXML: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage(),0);
mod1._writeerrorlog(processBA,"GeneraNomeXML: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
};
// When IdCodice is missing or any step throws, anything added is cleared and the original folder
// and name are returned with the flag false.
if (_rinominato==anywheresoftware.b4a.keywords.Common.False) { 
// the callers read three entries: folder, name, renamed flag
_risultato.Clear();
_risultato.Add(_args.Get((int) (0)));
_risultato.Add(_args.Get((int) (1)));
_risultato.Add((Object)(anywheresoftware.b4a.keywords.Common.False));
 };
return "";
}
/**
 * Reads one setting from ParametriFE by key. Settings are read here each time they are used, so a
 * change applies to the next send.
 */
public static String  _parametro(String _chiave) throws Exception{
return main._databasemain.ExecQuerySingleResult2("select Valore from ParametriFE where Chiave=?",new String[]{_chiave});
}
/**
 * Arguments: folder and name of the XML, batch flag, state code for EsitiFE, outcome text,
 * operation text for OperazioniFE (empty means no row), message for the POS app, and extra data
 * such as the send id.
 */
public static String  _concludiinvio(String _cartella,String _nomefile,boolean _batch,int _stato,String _testoesito,String _operazione,String _messaggio,String _datiextra) throws Exception{
anywheresoftware.b4a.objects.collections.List _xmlargs = null;
String _nomebreve = "";
try {
// records the outcome as SavePathFE1 does, writes the message for the POS app, then unlocks
_xmlargs = new anywheresoftware.b4a.objects.collections.List();
_xmlargs.Initialize();
_xmlargs.Add((Object)(_cartella));
_xmlargs.Add((Object)(_nomefile));
_recuperadatixml(_xmlargs);
// The short name drops the lengths of main's prefix and suffix: with a 3-character prefix and
// .xml, ABCfattura1.xml gives fattura1. A name shorter than both throws, and the database writes
// are skipped.
_nomebreve = _nomefile.substring(main._prefissofile.length(),_nomefile.length()-main._suffissofile.length());
// The operation row and the outcome row are written in one transaction.
main._databasemain.BeginTransaction();
if (_operazione.equals("")==anywheresoftware.b4a.keywords.Common.False) { 
main._databasemain.ExecNonQuery2("insert into OperazioniFE (DataOra,NomeFile,TipoOperazione,DescrizioneOp,MetodoInvio) values (?,?,1,?,"+BA.NumberToString(main._sendmethodid)+")",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(mod1.formatDateTimeDash(processBA,anywheresoftware.b4a.keywords.Common.DateTime.getNow())),(Object)(_nomebreve),(Object)(_operazione)}));
 };
// EsitiFE keeps one row per file name, inserted the first time and updated after that. The update
// leaves CliDes, Totale, NFatt and Sezionale alone, so those keep their first recorded values.
if ((int)(Double.parseDouble(main._databasemain.ExecQuerySingleResult2("select count(*) from EsitiFE where NomeFile=?",new String[]{_nomefile})))==0) { 
// DataOra is taken from the file name and DataOraEsito is the current time. State, send method and
// DaInviare go into the SQL text as numbers.
main._databasemain.ExecNonQuery2("insert into EsitiFE (TestoEsito,NomeFile,StatoOperazione,DatiExtra,DataOra,MetodoInvio,DataOraEsito,CliDes,Totale,NFatt,Sezionale,DaInviare) values (?,?,"+BA.NumberToString(_stato)+",?,?,"+BA.NumberToString(main._sendmethodid)+",?,?,?,?,?,"+BA.NumberToString(main._dainviare)+")",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_testoesito),(Object)(_nomefile),(Object)(_datiextra),(Object)(mod1.splitDateTimeParts(processBA,_nomefile)),(Object)(mod1.formatDateTimeDash(processBA,anywheresoftware.b4a.keywords.Common.DateTime.getNow())),(Object)(_clides),(Object)(_totale),(Object)(mod1._getnfatt(processBA,_nomefile)),(Object)(mod1.getSezionale(processBA,_nomefile))}));
 }else {
main._databasemain.ExecNonQuery2("update EsitiFE set TestoEsito=?,StatoOperazione="+BA.NumberToString(_stato)+",DatiExtra=?,DataOra=?,MetodoInvio="+BA.NumberToString(main._sendmethodid)+",DataOraEsito=?,DaInviare="+BA.NumberToString(main._dainviare)+" where NomeFile=?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_testoesito),(Object)(_datiextra),(Object)(mod1.splitDateTimeParts(processBA,_nomefile)),(Object)(mod1.formatDateTimeDash(processBA,anywheresoftware.b4a.keywords.Common.DateTime.getNow())),(Object)(_nomefile)}));
 };
main._databasemain.TransactionSuccessful();
main._databasemain.EndTransaction();
} 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("","ConcludiInvio: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage(),0);
mod1._writeerrorlog(processBA,"ConcludiInvio: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
};
// in batch mode the message is written only while the POS app still waits for it
if (_batch==anywheresoftware.b4a.keywords.Common.False || mod1._rispostavalida(processBA,_nomefile,main._sendretrydelay)) { 
mod1._attendiresponse(processBA,_messaggio,anywheresoftware.b4a.keywords.Common.True,_nomefile);
 };
// These lines run even when the database step above failed, because its exception is caught.
main._lasterrortext = "";
mod1.clearMainFlags(processBA);
return "";
}
/**
 * Unlocks the POS app with a message without recording any outcome.
 */
public static String  _sbloccaelaborazionemsg(anywheresoftware.b4a.objects.collections.List _args) throws Exception{
// the file name, show, the message
mod1._attendiresponse(processBA,BA.ObjectToString(_args.Get((int) (2))),BA.ObjectToBoolean(_args.Get((int) (1))),BA.ObjectToString(_args.Get((int) (0))));
main._lasterrortext = "";
mod1.clearMainFlags(processBA);
return "";
}
/**
 * args: folder and name of the file to copy, its original name in DaInviare, the destination
 * folder, the result list from _generanomexml, and the batch flag.
 */
public static String  _salvataggiosaf(anywheresoftware.b4a.objects.collections.List _args) throws Exception{
String _cartella = "";
String _nomefile = "";
String _nomeoriginale = "";
String _destinazione = "";
anywheresoftware.b4a.objects.collections.List _rinomina = null;
boolean _batch = false;
String _nota = "";
_cartella = BA.ObjectToString(_args.Get((int) (0)));
_nomefile = BA.ObjectToString(_args.Get((int) (1)));
_nomeoriginale = BA.ObjectToString(_args.Get((int) (2)));
_destinazione = BA.ObjectToString(_args.Get((int) (3)));
_rinomina = new anywheresoftware.b4a.objects.collections.List();
_rinomina.setObject((java.util.List)(_args.Get((int) (4))));
_batch = BA.ObjectToBoolean(_args.Get((int) (5)));
try {
// The note shows the new name only when _generanomexml renamed the file.
if (BA.ObjectToBoolean(_rinomina.Get((int) (2)))) { 
_nota = " Nome modificato in: "+BA.ObjectToString(_rinomina.Get((int) (1)));
 };
// The file keeps its name in the destination.
anywheresoftware.b4a.keywords.Common.File.Copy(_cartella,_nomefile,_destinazione,_nomefile);
main._filesaved = anywheresoftware.b4a.keywords.Common.True;
// The outcome is recorded under the original name, and before the deletes below, because
// _concludiinvio reads that file for the customer and total.
_concludiinvio(main._percorsodainviare,_nomeoriginale,_batch,(int) (4),"File copiato correttamente nella cartella di destinazione."+_nota,"Copia in cartella di salvataggio eseguita.","0File salvato correttamente."+_nota,"");
// the file now lives in the chosen folder: the renamed copy and the original leave DaInviare
anywheresoftware.b4a.keywords.Common.File.Delete(_cartella,_nomefile);
anywheresoftware.b4a.keywords.Common.File.Delete(main._percorsodainviare,_nomeoriginale);
mod1._writelogmessage(processBA,_nomeoriginale+" spostato nella cartella: "+_destinazione);
} 
       catch (Exception e) {
			// When the copy fails, nothing is deleted and state 2 is recorded with an error
			// message.
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("","SalvataggioSAF: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage(),0);
mod1._writeerrorlog(processBA,"SalvataggioSAF: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
_concludiinvio(main._percorsodainviare,_nomeoriginale,_batch,(int) (2),"Impossibile copiare il file nella cartella di destinazione.","","1Errore..._"+s._formattesto(processBA,"Impossibile copiare il file nella cartella di destinazione: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage(),(int) (32),"0"),"");
};
return "";
}
/**
 * Sets up the shared FTP client from the settings. A blank or non-numeric PortaInvioFTP makes
 * parseDouble throw, and the callers catch that.
 */
public static String  _inizializzaftp() throws Exception{
String _ssl = "";
_ssl = _parametro("FTPSSL").trim();
main._ftpclient.Initialize(processBA,"FTP",_parametro("IndirizzoFTP").trim(),(int)(Double.parseDouble(_parametro("PortaInvioFTP").trim())),_parametro("UtenteFTP").trim(),_parametro("PasswordFTP"));
// MetodoInvioFTP: 0 active, 1 passive. FTPSSL: 0 none, 1 implicit (FTPS), 2 explicit (FTPES)
main._ftpclient.setPassiveMode(_parametro("MetodoInvioFTP").trim().equals("1"));
// Any FTPSSL value other than 1 or 2 leaves both SSL modes off.
main._ftpclient.setUseSSL(_ssl.equals("1"));
main._ftpclient.setUseSSLExplicit(_ssl.equals("2"));
// Server certificates are checked by main's trust manager.
main._ftpclient.SetCustomSSLTrustManager((Object)(main._trustmanager.getObject()));
return "";
}
public static String  _cartellaftp() throws Exception{
String _percorso = "";
// PrefissoFTP is a subfolder of the server's root
_percorso = _parametro("PrefissoFTP").trim();
// fatture becomes fatture/, while an empty prefix stays empty, so the remote path is just the file
// name.
if (_percorso.equals("")==anywheresoftware.b4a.keywords.Common.False && _percorso.endsWith("/")==anywheresoftware.b4a.keywords.Common.False) { 
_percorso = _percorso+"/";
 };
return _percorso;
}
/**
 * args: file name in DaInviare and batch flag. The upload finishes in _ftp_uploadcompleted, which
 * reads the static fields set here, so uploads must run one at a time.
 */
public static String  _startftp(anywheresoftware.b4a.objects.collections.List _args) throws Exception{
anywheresoftware.b4a.objects.collections.List _rinomina = null;
anywheresoftware.b4a.objects.collections.List _argomenti = null;
String _nomeremoto = "";
_ftpnomefile = BA.ObjectToString(_args.Get((int) (0)));
_ftpbatch = BA.ObjectToBoolean(_args.Get((int) (1)));
_ftpnota = "";
_nomeremoto = _ftpnomefile;
try {
// with RinominaFTP the file is stored on the server under its SDI name
if (main._renamefile) { 
_rinomina = new anywheresoftware.b4a.objects.collections.List();
_rinomina.Initialize();
_argomenti = new anywheresoftware.b4a.objects.collections.List();
_argomenti.Initialize();
_argomenti.Add((Object)(main._percorsodainviare));
_argomenti.Add((Object)(_ftpnomefile));
_argomenti.Add((Object)(anywheresoftware.b4a.keywords.Common.True));
_argomenti.Add(_rinomina.getObject());
// The rename result arrives in _rinomina through entry 3 of the list. The local file keeps its
// name; only the copy on the server is named differently.
_generanomexml(_argomenti);
if (BA.ObjectToBoolean(_rinomina.Get((int) (2)))) { 
_nomeremoto = BA.ObjectToString(_rinomina.Get((int) (1)));
_ftpnota = " Nome modificato in: "+_nomeremoto;
 }else {
_ftpnota = " Non è stato possibile rinominare il file.";
 };
 };
_inizializzaftp();
// The false argument uploads the file as binary.
main._ftpclient.UploadFile(processBA,main._percorsodainviare,_ftpnomefile,anywheresoftware.b4a.keywords.Common.False,_cartellaftp()+_nomeremoto);
} 
       catch (Exception e) {
			// Failures while setting up or starting the upload end up here and are recorded at
			// once with state 2.
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("","StartFTP: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage(),0);
mod1._writeerrorlog(processBA,"StartFTP: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
_concludiinvio(main._percorsodainviare,_ftpnomefile,_ftpbatch,(int) (2),"Invio al server FTP non riuscito.","","1Errore..._"+s._formattesto(processBA,"Invio al server FTP non riuscito: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage(),(int) (32),"0"),"");
};
return "";
}
/**
 * Raised by the FTP client, set up with the event prefix FTP, when the upload ends. The file is
 * deleted from DaInviare only on success, and only after the outcome is recorded.
 */
public static String  _ftp_uploadcompleted(String _serverpath,boolean _success) throws Exception{
if (_success) { 
_concludiinvio(main._percorsodainviare,_ftpnomefile,_ftpbatch,(int) (4),"File inviato correttamente al server FTP."+_ftpnota,"Invio al server FTP eseguito.","0File inviato correttamente al server FTP."+_ftpnota,"");
anywheresoftware.b4a.keywords.Common.File.Delete(main._percorsodainviare,_ftpnomefile);
 }else {
// the file stays in DaInviare and the refresh sends it again
mod1._writelogmessage(processBA,"Invio al server FTP non riuscito: "+_ftpnomefile+" "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
_concludiinvio(main._percorsodainviare,_ftpnomefile,_ftpbatch,(int) (2),"Invio al server FTP non riuscito: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage(),"","1Errore..._"+s._formattesto(processBA,"Invio al server FTP non riuscito: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage(),(int) (32),"0"),"");
 };
return "";
}
/**
 * Lists the configured folder to check the connection. The result arrives in _ftp_listcompleted,
 * so only setup errors are reported here.
 */
public static String  _testftp(anywheresoftware.b4a.objects.collections.List _args) throws Exception{
try {
_inizializzaftp();
main._ftpclient.List(processBA,_cartellaftp());
} 
       catch (Exception e) {
			processBA.setLastException(e);
_esitotest("Test FTP","Test di comunicazione FTP non riuscito: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
};
return "";
}
/**
 * The listing itself is not used; only success decides the message.
 */
public static String  _ftp_listcompleted(String _serverpath,boolean _success,Object[] _folders,Object[] _files) throws Exception{
if (_success) { 
_esitotest("Test FTP","Connessione al server FTP riuscita.");
 }else {
_esitotest("Test FTP","Connessione al server FTP non riuscita: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
 };
return "";
}
public static String  _esitotest(String _titolo,String _messaggio) throws Exception{
// AttendiRispostaTest shows entry 1 under the title in entry 0
main._testresults.Add((Object)(_titolo));
main._testresults.Add((Object)(_messaggio));
// CallSubDelayed queues the call to main instead of running it inline, so main shows the result
// after the current code returns.
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,(Object)(main.getObject()),"AttendiRispostaTest");
return "";
}
/**
 * Sets up the shared SMTP client. The event name picks the completion handler: Mail leads to
 * _mail_messagesent and TestMail to _testmail_messagesent. A non-numeric port throws, as for FTP.
 */
public static String  _inizializzamail(String _evento) throws Exception{
String _ssl = "";
int _i = 0;
_smtp.Initialize(_parametro("ServerMail").trim(),(int)(Double.parseDouble(_parametro("PortaServerMail").trim())),_parametro("UtenteMail").trim(),_parametro("PasswordMail"),_evento);
// MailSSL: 0 none, 1 SSL, 2 TLS
_ssl = _parametro("MailSSL").trim();
_smtp.setUseSSL(_ssl.equals("1"));
_smtp.setStartTLSMode(_ssl.equals("2"));
// Up to three recipients, DestinatarioMail1 to DestinatarioMail3; blank ones are skipped.
for (_i = 1; _i <= 3; _i++) {
if (_parametro("DestinatarioMail"+BA.NumberToString(_i)).trim().equals("")==anywheresoftware.b4a.keywords.Common.False) { 
_smtp.getTo().Add((Object)(_parametro("DestinatarioMail"+BA.NumberToString(_i)).trim()));
 };
}
;
return "";
}
/**
 * args: file name, batch flag, folder. They are kept in static fields because the result arrives
 * later in _mail_messagesent.
 */
public static String  _inviomail(anywheresoftware.b4a.objects.collections.List _args) throws Exception{
_mailnomefile = BA.ObjectToString(_args.Get((int) (0)));
_mailbatch = BA.ObjectToBoolean(_args.Get((int) (1)));
_mailcartella = BA.ObjectToString(_args.Get((int) (2)));
try {
_inizializzamail("Mail");
// Trimmed so that an empty DescrizioneMail leaves no trailing space.
_smtp.setSubject(("Fattura elettronica "+_mailnomefile+" "+_parametro("DescrizioneMail")).trim());
_smtp.setBody("In allegato il file .XML della fattura elettronica "+_mailnomefile+".");
_smtp.AddAttachment(_mailcartella,_mailnomefile);
_smtp.Send(processBA);
} 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("","InvioMail: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage(),0);
mod1._writeerrorlog(processBA,"InvioMail: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
_concludiinvio(_mailcartella,_mailnomefile,_mailbatch,(int) (2),"Invio mail non riuscito.","","1Errore..._"+s._formattesto(processBA,"Invio mail non riuscito: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage(),(int) (32),"0"),"");
};
return "";
}
/**
 * On success the file is deleted from the folder it was attached from, after the outcome is
 * recorded.
 */
public static String  _mail_messagesent(boolean _success) throws Exception{
if (_success) { 
_concludiinvio(_mailcartella,_mailnomefile,_mailbatch,(int) (4),"File inviato correttamente via mail.","Invio mail eseguito.","0File inviato correttamente via mail.","");
anywheresoftware.b4a.keywords.Common.File.Delete(_mailcartella,_mailnomefile);
 }else {
// the file stays in DaInviare and the refresh sends it again
mod1._writelogmessage(processBA,"Invio mail non riuscito: "+_mailnomefile+" "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
_concludiinvio(_mailcartella,_mailnomefile,_mailbatch,(int) (2),"Invio mail non riuscito: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage(),"","1Errore..._"+s._formattesto(processBA,"Invio mail non riuscito: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage(),(int) (32),"0"),"");
 };
return "";
}
/**
 * Same settings and recipients as a real send, but with no attachment; the result arrives in
 * _testmail_messagesent.
 */
public static String  _testmail(anywheresoftware.b4a.objects.collections.List _args) throws Exception{
try {
_inizializzamail("TestMail");
_smtp.setSubject("Mail di test");
_smtp.setBody("Mail di test per l'invio delle fatture elettroniche.");
_smtp.Send(processBA);
} 
       catch (Exception e) {
			processBA.setLastException(e);
_esitotest("Test Mail","Invio della mail di test non riuscito: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
};
return "";
}
public static String  _testmail_messagesent(boolean _success) throws Exception{
if (_success) { 
_esitotest("Test Mail","Mail di test inviata correttamente.");
 }else {
_esitotest("Test Mail","Invio della mail di test non riuscito: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
 };
return "";
}
}
