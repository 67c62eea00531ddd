package norraNo.ital;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;

public class httputils2service extends  android.app.Service{
    static httputils2service mostCurrent;
	public static BA processBA;
    private ServiceHelper _service;
    public static Class<?> getObject() {
		return httputils2service.class;
	}
	@Override
	public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        if (processBA == null) {
			processBA = new BA(this, null, null, "norraNo.ital", "norraNo.ital.httputils2service");
            try {
                Class<?> applicationClass = Class.forName(BA.applicationContext.getPackageName() + ".main");
				applicationClass.getMethod("initializeProcessGlobals").invoke(null);
            } catch (Exception e) {
				throw new RuntimeException(e);
            }
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
		_service = new ServiceHelper(this);
        processBA.service = this;
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (httputils2service) Create ***");
            processBA.raiseEvent(null, "service_create");
		}
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                BA.LogInfo("** Service (httputils2service) Start **");
                processBA.raiseEvent(null, "service_start");
            }});
		return android.app.Service.START_NOT_STICKY;
    }
	@Override
	public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (httputils2service) Destroy **");
    	processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
	}
	@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}
public anywheresoftware.b4a.keywords.Common __c = null;
public static anywheresoftware.b4h.okhttp.OkHttpClientWrapper _hc = null;
public static String _rispostaws = "";
public static String _idws = "";
public static String _statows = "";
public static boolean _scartatows = false;
public static String _clides = "";
public static String _totale = "";
public static String  _process_globals() throws Exception{
_hc = new anywheresoftware.b4h.okhttp.OkHttpClientWrapper();
_hc.Initialize("hc");
_rispostaws = "";
_idws = "";
_statows = "";
_scartatows = false;
_clides = "";
_totale = "";
return "";
}
public static String  _norranoitalretail(anywheresoftware.b4a.objects.collections.List _args) throws Exception{
return _inviows(_args,"URLItalRetail","URLItalRetail","UserNameItalRetail","PWDItalRetail","","","");
}
public static String  _inviofeagyo(anywheresoftware.b4a.objects.collections.List _args) throws Exception{
return _inviows(_args,"URLagyoOperazioni","URLagyoAuth","IDagyo","Secretagyo","","","");
}
public static String  _inviofedh(anywheresoftware.b4a.objects.collections.List _args) throws Exception{
return _inviows(_args,"URLDigitalHub","URLDigitalHub","UserNameDH","PasswordDH","","","CodAziendaDH");
}
public static String  _norranoarxivar(anywheresoftware.b4a.objects.collections.List _args) throws Exception{
return _inviows(_args,"URLIXFE","URLIXFE","UserNameIXFE","PWDIXFE","","TokenIXFE","AooIXFE,UOIXFE");
}
public static String  _inviofeseac(anywheresoftware.b4a.objects.collections.List _args) throws Exception{
return _inviows(_args,"URLSEAC","URLSEAC","UserNameSEAC","PWDSEAC","PortaSEAC","","");
}
public static String  _norranosistemi(anywheresoftware.b4a.objects.collections.List _args) throws Exception{
return _inviows(_args,"URLSISTEMI","URLSISTEMI","UserNameSISTEMI","PWDSISTEMI","","","GUIDStrutturaSistemi,GUIDDittaSistemi,InvioImmediatoSistemi");
}
public static String  _norranobluenext(anywheresoftware.b4a.objects.collections.List _args) throws Exception{
return _inviows(_args,"URLBluenext","URLBluenext","UsernameBluenext","PasswordBluenext","","","");
}
public static String  _testwsitalretail(anywheresoftware.b4a.objects.collections.List _args) throws Exception{
return _testws("Web Service Portale Fattura","URLItalRetail","UserNameItalRetail","PWDItalRetail","","");
}
public static String  _testwsagyots(anywheresoftware.b4a.objects.collections.List _args) throws Exception{
return _testws("Web Service agyo TeamSystem","URLagyoAuth","IDagyo","Secretagyo","","");
}
public static String  _testwsixfe(anywheresoftware.b4a.objects.collections.List _args) throws Exception{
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
public static String  _parametrows(String _chiave) throws Exception{
return BA.ObjectToString(main._databasemain.ExecQuerySingleResult2("select Valore from ParametriFE where Chiave=?",new String[]{_chiave}));
}
public static String  _urlws(String _urlkey,String _portkey) throws Exception{
String _url = "";
int _host = 0;
_url = _parametrows(_urlkey).trim();
if (_url.endsWith("/")) { 
_url = _url.substring((int) (0),(int) (_url.length()-1));
 };
if (_portkey.equals("")==anywheresoftware.b4a.keywords.Common.False) { 
// the port goes after the host name: https://host/path becomes https://host:port/path
_host = _url.indexOf("/",(int) (_url.indexOf("://")+3));
if (_host<0) { 
_host = _url.length();
 };
_url = _url.substring((int) (0),_host)+":"+_parametrows(_portkey).trim()+_url.substring(_host);
 };
return _url;
}
public static String  _loginws(String _authurlkey,String _userkey,String _pwdkey,String _portkey,String _tokenkey) throws Exception{
anywheresoftware.b4a.objects.collections.Map _form = null;
anywheresoftware.b4h.okhttp.OkHttpClientWrapper.OkHttpResponse _resp = null;
anywheresoftware.b4a.objects.collections.JSONParser _json = null;
String _token = "";
_form = new anywheresoftware.b4a.objects.collections.Map();
_form.Initialize();
_form.Put((Object)("user"),(Object)(_parametrows(_userkey)));
_form.Put((Object)("password"),(Object)(_parametrows(_pwdkey)));
_resp = _hc.ExecuteWait(mod1.buildMultipartRequest(processBA,_urlws(_authurlkey,_portkey)+"/login",_form,null));
if (_resp.getStatusCode()!=200) { 
_rispostaws = _resp.GetString();
return "";
 };
_json = new anywheresoftware.b4a.objects.collections.JSONParser();
_json.Initialize(_resp.GetString());
_token = BA.ObjectToString(_json.NextObject().Get((Object)("token")));
if (_tokenkey.equals("")==anywheresoftware.b4a.keywords.Common.False) { 
main._databasemain.ExecNonQuery2("update ParametriFE set Valore=? where Chiave=?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_token),(Object)(_tokenkey)}));
 };
return _token;
}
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
_campi2 = anywheresoftware.b4a.keywords.Common.Regex.Split(",",_campi);
{
final int step8 = 1;
final int limit8 = (int) (_campi2.length-1);
_i = 0 ;
for (;_i <= limit8 ;_i = _i + step8 ) {
_campo = _campi2[_i].trim();
if (_campo.equals("")==anywheresoftware.b4a.keywords.Common.False) { 
_form.Put((Object)(_campo),(Object)(_parametrows(_campo)));
 };
 }
};
_fd = new mod1._filedata();
_fd.Initialize();
_fd.Dir = _cartella;
_fd.FileName = _nomefile;
_fd.KeyName = "file";
_fd.ContentType = "application/xml";
_files = new anywheresoftware.b4a.objects.collections.List();
_files.Initialize();
_files.Add((Object)(_fd));
return _hc.ExecuteWait(mod1.buildMultipartRequest(processBA,_urlws(_urlkey,_portkey)+"/upload",_form,_files));
}
public static String  _scambiows(String _cartella,String _nomefile,String _urlkey,String _authurlkey,String _userkey,String _pwdkey,String _portkey,String _tokenkey,String _campi) throws Exception{
String _token = "";
boolean _login = true;
anywheresoftware.b4h.okhttp.OkHttpClientWrapper.OkHttpResponse _resp = null;
anywheresoftware.b4a.objects.collections.JSONParser _json = null;
_idws = "";
_statows = "";
_scartatows = anywheresoftware.b4a.keywords.Common.False;
if (_tokenkey.equals("")==anywheresoftware.b4a.keywords.Common.False) { 
_token = _parametrows(_tokenkey);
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
_resp = _uploadws(_cartella,_nomefile,_urlkey,_portkey,_token,_campi);
 };
if (_resp.getStatusCode()!=200) { 
_rispostaws = _resp.GetString();
// a file the service refuses is not sent again
_scartatows = _resp.getStatusCode()>=400 && _resp.getStatusCode()<500;
return "Invio non riuscito: "+_rispostaws;
 };
_json = new anywheresoftware.b4a.objects.collections.JSONParser();
_json.Initialize(_resp.GetString());
_idws = BA.ObjectToString(_json.NextObject().Get((Object)("id")));
_statows = mod1.parseTsDigitalStatus(processBA,_resp.GetString());
return "";
}
public static String  _inviows(anywheresoftware.b4a.objects.collections.List _args,String _urlkey,String _authurlkey,String _userkey,String _pwdkey,String _portkey,String _tokenkey,String _campi) throws Exception{
String _cartella = "";
String _nomefile = "";
boolean _isbatch = false;
boolean _disablecheck = false;
String _errore = "";
boolean _risposta = true;
String _testo = "";
int _stato = 0;
String _nomebreve = "";
anywheresoftware.b4a.objects.collections.List _dati = null;
try {
_cartella = BA.ObjectToString(_args.Get((int) (0)));
_nomefile = BA.ObjectToString(_args.Get((int) (1)));
_isbatch = BA.ObjectToBoolean(_args.Get((int) (2)));
_disablecheck = BA.ObjectToBoolean(_args.Get((int) (3)));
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
_dati = new anywheresoftware.b4a.objects.collections.List();
_dati.Initialize();
_dati.Add((Object)(_cartella));
_dati.Add((Object)(_nomefile));
anywheresoftware.b4a.keywords.Common.CallSubNew2(processBA,httputils2service.getObject(),"RecuperaDatiXML",_dati);
main._databasemain.BeginTransaction();
if (_errore.equals("")) { 
_testo = "File inviato al Web Service. ID invio: "+_idws+" Stato: "+_statows;
_stato = (int) (4);
_nomebreve = _nomefile.substring(main._fullftpurl.length(),(int) (_nomefile.length()-main._ftphostname.length()));
main._databasemain.ExecNonQuery2("insert into OperazioniFE (DataOra,NomeFile,TipoOperazione,DescrizioneOp,MetodoInvio) values (?,?,2,?,?)",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(mod1.formatDateTimeDash(processBA,anywheresoftware.b4a.keywords.Common.DateTime.getNow())),(Object)(_nomebreve),(Object)(_testo),(Object)(main._sendmethodid)}));
 }else {
_testo = _errore;
_stato = (int) (2);
 };
if ((int)(Double.parseDouble(main._databasemain.ExecQuerySingleResult2("select count(*) from EsitiFE where NomeFile=?",new String[]{_nomefile})))==0) { 
main._databasemain.ExecNonQuery2("insert into EsitiFE (TestoEsito,NomeFile,StatoOperazione,DatiExtra,DataOra,MetodoInvio,DataOraEsito,CliDes,Totale,NFatt,Sezionale,DaInviare) values (?,?,?,?,?,?,?,?,?,?,?,?)",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_testo),(Object)(_nomefile),(Object)(_stato),(Object)(_idws),(Object)(mod1.splitDateTimeParts(processBA,_nomefile)),(Object)(main._sendmethodid),(Object)(mod1.formatDateTimeDash(processBA,anywheresoftware.b4a.keywords.Common.DateTime.getNow())),(Object)(_clides),(Object)(_totale),(Object)(mod1._parseconfigvalue(processBA,_nomefile)),(Object)(mod1.getFourthSplitField(processBA,_nomefile)),(Object)(main._exportrecordcount)}));
 }else {
main._databasemain.ExecNonQuery2("update EsitiFE set TestoEsito=?,StatoOperazione=?,DatiExtra=?,MetodoInvio=?,DataOraEsito=?,DaInviare=? where NomeFile=?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_testo),(Object)(_stato),(Object)(_idws),(Object)(main._sendmethodid),(Object)(mod1.formatDateTimeDash(processBA,anywheresoftware.b4a.keywords.Common.DateTime.getNow())),(Object)(main._exportrecordcount),(Object)(_nomefile)}));
 };
main._databasemain.TransactionSuccessful();
main._databasemain.EndTransaction();
// a sent file goes to Inviati, a refused one to Scartati; otherwise it stays to be sent again
if (_errore.equals("")) { 
anywheresoftware.b4a.keywords.Common.File.Copy(_cartella,_nomefile,main._percorsoinviati,_nomefile);
anywheresoftware.b4a.keywords.Common.File.Delete(_cartella,_nomefile);
 }else if (_scartatows) { 
anywheresoftware.b4a.keywords.Common.File.Copy(_cartella,_nomefile,main._percorsoscartati,_nomefile);
anywheresoftware.b4a.keywords.Common.File.Delete(_cartella,_nomefile);
 };
mod1._writelogmessage(processBA,_nomefile+": "+_testo);
// the outcome for the POS app: the send id, or the service's refusal; with neither the text says it will be retried
main._currentwarningtext = "";
if (_errore.equals("")) { 
main._currenterrortext = _idws;
main._currentstatustext = "";
 }else if (_risposta) { 
main._currenterrortext = "";
main._currentstatustext = "1Errore..._"+s._formattesto(processBA,_errore,(int) (32),"0");
 }else {
main._currenterrortext = "";
main._currentstatustext = "";
 };
if (_isbatch==anywheresoftware.b4a.keywords.Common.False || _disablecheck || mod1._rispostavalida(processBA,_nomefile,main._sendretrydelay)) { 
mod1._attendiresponse(processBA,"",anywheresoftware.b4a.keywords.Common.True,_nomefile);
 };
main._currentstatustext = "";
main._currenterrortext = "";
 } 
       catch (Exception e2) {
			processBA.setLastException(e2);
_errore = "InvioWS: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage();
anywheresoftware.b4a.keywords.Common.LogImpl("",_errore,0);
mod1._writeerrorlog(processBA,_errore);
 };
main._currentlogline = _errore;
main._lasterrortext = "";
mod1.clearMainFlags(processBA);
return "";
}
public static String  _testws(String _titolo,String _authurlkey,String _userkey,String _pwdkey,String _portkey,String _tokenkey) throws Exception{
String _token = "";
try {
_token = _loginws(_authurlkey,_userkey,_pwdkey,_portkey,_tokenkey);
main._testresults.Add((Object)("Test "+_titolo));
if (_token.equals("")==anywheresoftware.b4a.keywords.Common.False) { 
main._testresults.Add((Object)("Connessione al "+_titolo+" eseguita correttamente."));
 }else {
main._testresults.Add((Object)("Accesso al "+_titolo+" non riuscito: "+_rispostaws));
 };
 } 
       catch (Exception e1) {
			processBA.setLastException(e1);
anywheresoftware.b4a.keywords.Common.LogImpl("","TestWS: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage(),0);
mod1._writeerrorlog(processBA,"TestWS: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
main._testresults.Clear();
main._testresults.Add((Object)("Test "+_titolo));
main._testresults.Add((Object)("Connessione al "+_titolo+" non riuscita: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage()));
 };
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,(Object)(main.getObject()),"AttendiRispostaTest");
return "";
}
public static String  _service_create() throws Exception{
return "";
}
public static String  _service_start() throws Exception{
return "";
}
public static String  _service_destroy() throws Exception{
return "";
}
}
