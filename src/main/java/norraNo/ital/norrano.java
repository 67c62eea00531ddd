/*
 * Runs an Android foreground service that hosts an embedded HTTP server and answers requests whose
 * path encodes a product, a command, a file name, a version code and a final flag segment. The
 * Android lifecycle methods build one shared process BA, initialize process globals by reflection
 * on the main class, and forward create, start and destroy to the underscore event subs through
 * raiseEvent. Each request takes a semaphore, restarts companion services if they are paused,
 * reloads configuration into fields of main, and then dispatches on the command. The commands read
 * parameters, accept uploaded results, rewrite configuration, process an exchange file or run an
 * SQL file. A one-shot timer on the starter module rechecks the companion services afterwards, and
 * all modules are reached through static fields and the mostCurrent instance.
 */
package norraNo.ital;

import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;

import java.lang.reflect.Method;

/**
 * Android service whose live instance is published in mostCurrent and in processBA.service; every
 * handler below is static and reaches other modules through that instance.
 */
public class norrano extends  android.app.Service{
	/**
	 * Receiver that turns any broadcast into a start of this service, so a broadcast can wake the
	 * service even when it is not running.
	 */
	public static class norrano_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
            BA.LogInfo("** Receiver (norrano) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, norrano.class);
			// The original broadcast is attached under b4a_internal_intent only when one exists,
			// so the service start carries it along for the start handling.
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
            // The service is started through the library helper rather than by calling
            // context.startService directly.
            ServiceHelper.StarterHelper.startServiceFromReceiver (context, in, false, BA.class);
		}

	}
    /**
     * Set in onCreate and cleared in onDestroy; the static handlers dereference it to reach _main,
     * _helpers, _starter and _service, so they depend on the service having been created.
     */
    static norrano mostCurrent;
	/**
	 * Built once per process on the first onCreate and kept after onDestroy, so a recreated
	 * service reuses the same BA, its loaded subs and its globals.
	 */
	public static BA processBA;
    private ServiceHelper _service;
    public static Class<?> getObject() {
		return norrano.class;
	}
	@Override
	public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // Only the first creation in the process builds the BA, initializes globals and indexes
        // subs; later creations skip straight to the per-instance setup at the ServiceHelper line.
        if (processBA == null) {
			processBA = new BA(this, null, null, "norraNo.ital", "norraNo.ital.norrano");
			if (BA.isShellModeRuntimeCheck(processBA)) {
				processBA.raiseEvent2(null, true, "SHELL", false);
			}
            try {
                // Loads the package's main class by name and invokes its static
                // initializeProcessGlobals; any reflection failure is rethrown as a
                // RuntimeException, which aborts service creation.
                Class<?> applicationClass = Class.forName(BA.applicationContext.getPackageName() + ".main");
				Method processGlobalsMethod = applicationClass.getMethod("initializeProcessGlobals");
				processGlobalsMethod.invoke(null, null);
            } catch (Exception e) {
				throw new RuntimeException(e);
            }
            
            // Indexes this class's methods so that raiseEvent and htSubs.get("service_start") can
            // find subs such as _service_create and _service_start by their lower-case names.
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
		// A fresh helper per instance; _service_create and _service_destroy use it through
		// mostCurrent._service for StartForeground and StopForeground.
		_service = new ServiceHelper(this);
        processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "norraNo.ital.norrano", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        // When the helper reports that creation may proceed now, service_create is raised here;
        // otherwise it is raised later by the deferred runnable in onStartCommand, before the
        // first start is handled.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (norrano) Create ***");
            processBA.raiseEvent(null, "service_create");
		}
        processBA.runHook("oncreate", this, null);
    }
		@Override
	public void onStart(android.content.Intent intent, int startId) {
		// The legacy start callback is routed into onStartCommand with zero flags and startId, so
		// both entry points share one path.
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	// If the helper takes the runnable, start handling is left to it; otherwise the queued
    	// runnable first raises service_create and then handleStart, so create always precedes
    	// start on that path.
    	if (ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }}))
			;
		else {
			ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
				public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (norrano) Create **");
                    processBA.raiseEvent(null, "service_create");
					handleStart(intent);
                    // Removing the wait entry after the work has finished lets the helper know
                    // that the deferred create-and-start has completed.
                    ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
		}
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// START_NOT_STICKY tells Android not to recreate the service after it is killed unless a
		// new start command arrives.
		return android.app.Service.START_NOT_STICKY;
    }
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (norrano) Start **");
    	// The start sub is looked up by name; when it declares a parameter, the start intent is
    	// wrapped through the helper and passed along, otherwise the sub is raised with no
    	// arguments.
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		if (startEvent.getParameterTypes().length > 0) {
    			anywheresoftware.b4a.objects.IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
    			processBA.raiseEvent(null, "service_start", iw);
    		}
    		else {
    			processBA.raiseEvent(null, "service_start");
    		}
    	}
    }
	
	@Override
	public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (norrano) Destroy **");
    	// service_destroy is raised before mostCurrent is cleared because _service_destroy reads
    	// mostCurrent._service to stop the foreground state.
    	processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		// The BA is marked paused and the references are dropped, but processBA itself is kept for
		// a later recreation of the service.
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * Single embedded server, created in _process_globals and started in _service_create on main's
 * port; its TempFolder is where uploads land before they are copied.
 */
public static anywheresoftware.b4a.objects.HttpServer _httpserver = null;
public static anywheresoftware.b4a.objects.collections.Map _servicemap = null;
/**
 * Semaphore that serializes request handling; it is created in _process_globals but initialized
 * only in _service_create, so requests rely on creation having reached that step.
 */
public static anywheresoftware.b4a.agraham.threading.Threading.SemaphoreWrapper _requestlock = null;
/**
 * Prefix placed in front of the log and error lines written by the request and timer handlers.
 */
public static String _servicetag = "";
public norraNo.ital.main _main = null;
public norraNo.ital.starter _starter = null;
public b4a.example.dateutils _dateutils = null;
public norraNo.ital.mod1 _helpers = null;
public norraNo.ital.s _s = null;
public norraNo.ital.httputils2service _httputils2service = null;
public norraNo.ital.dbutil _dbutil = null;
  /**
   * Polls whether the file can be opened, up to six times (i runs 0 through 5), sleeping 500 ms
   * after each miss. It returns true on the first successful open, so a file that appears during
   * the third sleep is found when i is 3. After six misses, roughly three seconds of sleeping, it
   * returns false.
   */
  public static boolean waitForFile(String _sfolder,String _sfile) throws Exception{
int _i = 0;
{
final int step1 = 1;
final int limit1 = (int) (5);
_i = 0 ;
for (;_i <= limit1 ;_i = _i + step1 ) {
if (_fileismissing(_sfolder,_sfile)==anywheresoftware.b4a.keywords.Common.True) { 
mostCurrent._helpers.sleepMillis(processBA,500);
 }else {
return anywheresoftware.b4a.keywords.Common.True;
 };
 }
};
return anywheresoftware.b4a.keywords.Common.False;
}
public static boolean  _fileismissing(String _sfolder,String _sfile) throws Exception{
anywheresoftware.b4a.objects.streams.File.TextReaderWrapper _sr = null;
anywheresoftware.b4a.objects.streams.File.InputStreamWrapper _input = null;
// the file counts as missing while it cannot be opened for reading
try {
// The reader is opened and closed again at once; only whether this throws matters, and nothing is
// read.
_sr = new anywheresoftware.b4a.objects.streams.File.TextReaderWrapper();
_input = anywheresoftware.b4a.keywords.Common.File.OpenInput(_sfolder,_sfile);
_sr.Initialize((java.io.InputStream)(_input.getObject()));
_sr.Close();
 } 
       catch (Exception e11) {
			// The exception is stored so that LastException reflects the failure, but it is not
			// logged here.
			processBA.setLastException(e11);
return anywheresoftware.b4a.keywords.Common.True;
 };
return anywheresoftware.b4a.keywords.Common.False;
}
/**
 * Moves an uploaded results file from the server temp folder into main's results folder, deletes
 * the temp copy, then reconciles the results with the database and replies with an empty body on
 * success or "Err". The error text and main flags are reset at the end on both the success and the
 * failure path, undoing the busy state that the INVIOESITI branch set before calling.
 */
public static String  _handleuploadfile(anywheresoftware.b4a.objects.Servlet.ServletRequestWrapper _req,anywheresoftware.b4a.objects.Servlet.ServletResponseWrapper _resp) throws Exception{
String _filename = "";
int _i = 0;
try {
// Returns the temp file name of the part named upfile, which is used below as a name inside
// _httpserver.TempFolder.
_filename = _req.GetUploadedFile("upfile");
// retry the copy while the uploaded file is still busy
{
final int step5 = 1;
// Up to 31 copy attempts (i runs 0 through 30) spaced 300 ms apart, which is about nine seconds of
// retrying.
final int limit5 = (int) (30);
_i = 0 ;
for (;_i <= limit5 ;_i = _i + step5 ) {
try {
// The destination name keeps only the last path segment of the upfile parameter via File.getName,
// so a parameter of dir/a.xml is stored as a.xml.
anywheresoftware.b4a.keywords.Common.File.Copy(_httpserver.TempFolder,_filename,mostCurrent._main._percorsoesiti,new java.io.File(_req.GetParameter("upfile")).getName());
break;
 } 
       catch (Exception e9) {
			processBA.setLastException(e9);
mostCurrent._helpers.sleepMillis(processBA,300);
 };
 }
// A break leaves i within the limit, so i goes past 30 only when every attempt failed; the last
// copy exception is then rethrown and the outer catch replies Err.
if (_i>limit5) throw anywheresoftware.b4a.keywords.Common.LastException(processBA).getObject();
};
// The temp copy is deleted only after a successful copy, because a failed copy has already jumped
// to the catch.
anywheresoftware.b4a.keywords.Common.File.Delete(_httpserver.TempFolder,_filename);
// A true result means Esiti.dat existed, was not empty and was fully processed; every other
// outcome yields the Err reply.
if (_checksentresults()==anywheresoftware.b4a.keywords.Common.True) { 
_resp.SendString("");}
else {
_resp.SendString("Err");};
 } 
       catch (Exception e13) {
			processBA.setLastException(e13);
anywheresoftware.b4a.keywords.Common.LogImpl("","HandleUploadFile: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage(),0);
_resp.SendString("Err");
mostCurrent._helpers._writeerrorlog(processBA,"HandleUploadFile: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
 };
mostCurrent._main._lasterrortext = "";
mostCurrent._helpers.clearMainFlags(processBA);
return "";
}
/**
 * Handler for the timer that the request paths initialize with the event name RestartTimer.
 */
public static String  _restarttimer_tick() throws Exception{
// one shot: the request handler arms it again only when it is not enabled
mostCurrent._starter._timerstart.setEnabled(anywheresoftware.b4a.keywords.Common.False);
try {
// Each companion service is started again only if it is paused; a failure is logged and written to
// the error log, not rethrown.
if (anywheresoftware.b4a.keywords.Common.IsPaused(processBA,mostCurrent._starter.getObject())) { 
anywheresoftware.b4a.keywords.Common.StartService(processBA,mostCurrent._starter.getObject());
 };
if (anywheresoftware.b4a.keywords.Common.IsPaused(processBA,mostCurrent._httputils2service.getObject())) { 
anywheresoftware.b4a.keywords.Common.StartService(processBA,mostCurrent._httputils2service.getObject());
 };
 } 
       catch (Exception e7) {
			processBA.setLastException(e7);
anywheresoftware.b4a.keywords.Common.LogImpl("",_servicetag+" - RestartTimer_Tick: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage(),0);
mostCurrent._helpers._writeerrorlog(processBA,_servicetag+" - RestartTimer_Tick: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
 };
return "";
}
public static String  _sendresponse(String _sreply,anywheresoftware.b4a.objects.Servlet.ServletResponseWrapper _res) throws Exception{
_res.SendString(_sreply);
return "";
}
/**
 * Creates the static server, map and semaphore objects; none of them is usable until
 * _service_create initializes them.
 */
public static String  _process_globals() throws Exception{
_httpserver = new anywheresoftware.b4a.objects.HttpServer();
_servicemap = new anywheresoftware.b4a.objects.collections.Map();
_requestlock = new anywheresoftware.b4a.agraham.threading.Threading.SemaphoreWrapper();
_servicetag = norraNo.ital.main.decryptString(new byte[]{},725927);
return "";
}
/**
 * Request handler raised by the server that _service_create initialized with the event prefix
 * ServerFE. It checks the companion services, takes the request lock, parses the URI, reloads
 * configuration and dispatches on the second segment to one of five commands. Every reply is a
 * plain string, and the restart timer is armed on the way out.
 */
public static String  _serverfe_handlerequest(anywheresoftware.b4a.objects.Servlet.ServletRequestWrapper _req,anywheresoftware.b4a.objects.Servlet.ServletResponseWrapper _resp) throws Exception{
String[] _parts = null;
String _tipoprodotto = "";
String _versionerichiesta = "";
String _srvur = "";
String _sauth = "";
String _ssuffisso = "";
String _filename = "";
String _ffolder = "";
String _sser = "";
String _scassa = "";
String _sret = "";
String _iserv = "";
int _row = 0;
// Starts as an empty array and is replaced by the result of the split once the URI has been read.
_parts = new String[(int) (0)];
java.util.Arrays.fill(_parts,"");
anywheresoftware.b4a.keywords.Common.LogImpl("",_servicetag+" - ServerFE_HandleRequest",0);
try {
try {
// The service check sits in its own try so that a failure there is only logged and the request is
// still handled.
if (anywheresoftware.b4a.keywords.Common.IsPaused(processBA,mostCurrent._starter.getObject())) { 
mostCurrent._helpers._writelogmessage(processBA,_servicetag+" - ServerFE_HandleRequest: Riavvio Servizi - Starter");
anywheresoftware.b4a.keywords.Common.StartService(processBA,mostCurrent._starter.getObject());
anywheresoftware.b4a.keywords.Common.LogImpl("",_servicetag+" - ServerFE_HandleRequest: Riavvio Servizi - Starter",0);
 }else {
anywheresoftware.b4a.keywords.Common.LogImpl("",_servicetag+" - ServerFE_HandleRequest Starter OK",0);
 };
if (anywheresoftware.b4a.keywords.Common.IsPaused(processBA,mostCurrent._httputils2service.getObject())) { 
mostCurrent._helpers._writelogmessage(processBA,_servicetag+" - ServerFE_HandleRequest: Riavvio Servizi - HttpUtils2Service");
anywheresoftware.b4a.keywords.Common.StartService(processBA,mostCurrent._httputils2service.getObject());
anywheresoftware.b4a.keywords.Common.LogImpl("",_servicetag+" - ServerFE_HandleRequest: Riavvio Servizi - HttpUtils2Service",0);
 }else {
anywheresoftware.b4a.keywords.Common.LogImpl("",_servicetag+" - ServerFE_HandleRequest HttpUtils2Service OK",0);
 };
 } 
       catch (Exception e18) {
			processBA.setLastException(e18);
mostCurrent._helpers._writeerrorlog(processBA,_servicetag+" - ServerFE_HandleRequest - Verifica Servizi: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
anywheresoftware.b4a.keywords.Common.LogImpl("",_servicetag+" - ServerFE_HandleRequest - Verifica Servizi: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage(),0);
 };
// These per-request result fields in main are cleared before the lock is taken, so each request
// starts from empty values.
mostCurrent._main._erroreinvio = "";
mostCurrent._main._rispostainattesa = "";
mostCurrent._main._messaggioesito = "";
mostCurrent._main._idinvio = "";
// The lock is held from here to the finally block, which releases it on every exit, including the
// early returns in the INVIO branch and any thrown exception.
_requestlock.Lock();
_srvur = _req.getRequestURI();
// Every slash is removed before the split, so a path such as /a/b becomes ab; the segments must
// therefore be separated by whatever main's split regex matches, not by slashes.
_srvur = _srvur.replace("/","");
_parts = anywheresoftware.b4a.keywords.Common.Regex.Split(mostCurrent._main._requestsplitregex,_srvur);
// Configuration is reloaded on every request; when it fails to load, the store number, till number
// and server name fall back to 0, 0 and an empty string.
mostCurrent._helpers._initconfig(processBA);
if (mostCurrent._main._configcaricata==anywheresoftware.b4a.keywords.Common.True) { 
_sser = BA.ObjectToString(mostCurrent._main._settingsmap.GetDefault((Object)(""),(Object)(0)));
if (anywheresoftware.b4a.keywords.Common.IsNumber(_sser)) { 
// The setting is formatted with no decimals and no grouping and parsed back to an int, so a stored
// 7.0 becomes 7; a value that is not a number gives 0.
mostCurrent._main._numnegozio = (int)(Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat2((double)(Double.parseDouble(_sser)),(int) (1),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.False)));
 }else {
mostCurrent._main._numnegozio = (int) (0);
 };
_scassa = BA.ObjectToString(mostCurrent._main._settingsmap.GetDefault((Object)("NumCassa"),(Object)(0)));
if (anywheresoftware.b4a.keywords.Common.IsNumber(_scassa)) { 
mostCurrent._main._numcassa = (int)(Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat2((double)(Double.parseDouble(_scassa)),(int) (1),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.False)));
 }else {
mostCurrent._main._numcassa = (int) (0);
 };
mostCurrent._main._nomeserver = BA.ObjectToString(mostCurrent._main._settingsmap.GetDefault((Object)("Server"),(Object)("")));
 }else {
mostCurrent._main._numnegozio = (int) (0);
mostCurrent._main._numcassa = (int) (0);
mostCurrent._main._nomeserver = "";
 };
_tipoprodotto = _parts[(int) (0)].toUpperCase().trim();
// At least five segments are needed because indexes 3 and 4 are read: product, command, file name,
// version code and the final flag segment.
if (_parts.length>=5 && (_tipoprodotto.toUpperCase().trim().equals("") || _tipoprodotto.toUpperCase().trim().equals(""))) { 
_versionerichiesta = _parts[(int) (3)].trim()+"";
_sauth = _parts[(int) (4)].trim()+"";
// The version segment must equal the app's versionCode written as a decimal string, for example
// 105; any other value takes the version-error reply further down.
if (_versionerichiesta.equals(BA.NumberToString(anywheresoftware.b4a.keywords.Common.Application.getVersionCode()))) { 
_ssuffisso = "";
// _dainviare is set to 1 or 0 from the fifth segment and read elsewhere in main.
if (_parts[(int) (4)].trim().toUpperCase().equals("")) { 
mostCurrent._main._dainviare = (int) (1);
_ssuffisso = "";
 }else {
mostCurrent._main._dainviare = (int) (0);
 };
// Upper-casing the command makes the match case-insensitive; the returned index selects CRITAL
// through SQL in order, and an unmatched command goes to the default case.
switch (BA.switchObjectToInt(_parts[(int) (1)].toUpperCase(),"CRITAL","INVIOESITI","SETTINGS","INVIO","SQL")) {
case 0: {
// Replies with four ParametriFE values joined by the @_@_@ delimiter in a fixed order, starting
// with ModSaveFE, so the client must split the reply by position.
_sret = mostCurrent._main._databasemain.ExecQuerySingleResult("select Valore from ParametriFE where Chiave='ModSaveFE'");
_sret = _sret+"@_@_@"+mostCurrent._main._databasemain.ExecQuerySingleResult("select Valore from ParametriFE where Chiave='URLItalRetail' and MetodoInvio=5");
_sret = _sret+"@_@_@"+mostCurrent._main._databasemain.ExecQuerySingleResult("select Valore from ParametriFE where Chiave='UserNameItalRetail' and MetodoInvio=5");
_sret = _sret+"@_@_@"+mostCurrent._main._databasemain.ExecQuerySingleResult("select Valore from ParametriFE where Chiave='PWDItalRetail' and MetodoInvio=5");
anywheresoftware.b4a.keywords.Common.LogImpl("","ServerFE_HandleRequest: Chiamata CRITAL",0);
mostCurrent._helpers._writelogmessage(processBA,"ServerFE_HandleRequest"+": "+"Chiamata CRITAL.");
_resp.SendString(_sret);
 break; }
case 1: {
// Results are accepted only when neither the save lock nor the configuration procedure is active;
// the busy reply appends main's last error text so the client can see what is in progress.
if (mostCurrent._main._issavelocked==anywheresoftware.b4a.keywords.Common.False && mostCurrent._main._inconfigprocedure==anywheresoftware.b4a.keywords.Common.False) { 
mostCurrent._helpers._acquirelock(processBA);
mostCurrent._main._lasterrortext = "Invio esiti verso il server(1).";
// The upload is processed only when the request's product matches the configured primary product
// and the configured suffix passes the check; otherwise the flags are reset and a wrong-program
// message is sent.
if (_tipoprodotto.equals(mostCurrent._main._configprimary) && mostCurrent._main._suffissoconfig.equals("")) { 
if (_tipoprodotto.toUpperCase().equals("")) { 
_ffolder = mostCurrent._main._rootexportfolder+"";
 }else {
_ffolder = mostCurrent._main._rootarchivefolder+"";
 };
mostCurrent._helpers.ImpostaPerc(processBA,_tipoprodotto);
mostCurrent._helpers._createinviofedatabase(processBA,_tipoprodotto);
_handleuploadfile(_req,_resp);
 }else {
mostCurrent._main._lasterrortext = "";
mostCurrent._helpers.clearMainFlags(processBA);
_resp.SendString("Il programma NorraNo del Server non è impostato con il programma corretto(RistorAndro/CashAndra).");
 };
 }else {
_resp.SendString("Servizio occupato, impostazioni non disponibili. Riprovare a breve. "+mostCurrent._main._lasterrortext);
 };
 break; }
case 2: {
mostCurrent._main._istestinprogress = anywheresoftware.b4a.keywords.Common.True;
if (mostCurrent._main._issavelocked==anywheresoftware.b4a.keywords.Common.False && mostCurrent._main._inconfigprocedure==anywheresoftware.b4a.keywords.Common.False) { 
mostCurrent._helpers._acquirelock(processBA);
mostCurrent._main._lasterrortext = "Impostazione della configurazione in corso.";
// Config.txt is deleted and rewritten as the upper-cased, trimmed product, an underscore, and the
// suffix; the in-memory values below are set to match before the configuration is reloaded.
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"Config.txt")) { 
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"Config.txt");
 };
anywheresoftware.b4a.keywords.Common.File.WriteString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"Config.txt",_tipoprodotto.toUpperCase().trim()+"_"+_ssuffisso.toUpperCase().trim());
mostCurrent._main._configprimary = _tipoprodotto.toUpperCase().trim();
mostCurrent._main._suffissoconfig = _ssuffisso.toUpperCase().trim();
mostCurrent._helpers.ImpostaPerc(processBA,_tipoprodotto);
mostCurrent._helpers._initconfig(processBA);
if (mostCurrent._main._configcaricata==anywheresoftware.b4a.keywords.Common.True) { 
_sser = BA.ObjectToString(mostCurrent._main._settingsmap.GetDefault((Object)(""),(Object)(0)));
if (anywheresoftware.b4a.keywords.Common.IsNumber(_sser)) { 
mostCurrent._main._numnegozio = (int)(Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat2((double)(Double.parseDouble(_sser)),(int) (1),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.False)));
 }else {
mostCurrent._main._numnegozio = (int) (0);
 };
_scassa = BA.ObjectToString(mostCurrent._main._settingsmap.GetDefault((Object)("NumCassa"),(Object)(0)));
if (anywheresoftware.b4a.keywords.Common.IsNumber(_scassa)) { 
mostCurrent._main._numcassa = (int)(Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat2((double)(Double.parseDouble(_scassa)),(int) (1),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.False)));
 }else {
mostCurrent._main._numcassa = (int) (0);
 };
mostCurrent._main._nomeserver = BA.ObjectToString(mostCurrent._main._settingsmap.GetDefault((Object)("Server"),(Object)("")));
 }else {
mostCurrent._main._numnegozio = (int) (0);
mostCurrent._main._numcassa = (int) (0);
mostCurrent._main._nomeserver = "";
 };
mostCurrent._helpers._createinviofedatabase(processBA,_tipoprodotto);
// ModSaveFE is parsed as a number; a value that is not numeric throws, and the outer catch replies
// with the error message.
mostCurrent._main._sendmethodid = (int)(Double.parseDouble(mostCurrent._main._databasemain.ExecQuerySingleResult("select Valore from ParametriFE where Chiave='ModSaveFE'")));
// While this flag is true, INVIO and SQL refuse work, and a further SETTINGS request only reopens
// Main and replies OK_SETTINGS.
mostCurrent._main._inconfigprocedure = anywheresoftware.b4a.keywords.Common.True;
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)("Main"));
_resp.SendString("OK_SETTINGS");
 }else {
// A repeated SETTINGS request during a configuration that is not refreshing still succeeds without
// rewriting anything; any other busy state gets an error reply and a toast.
if (mostCurrent._main._inconfigprocedure==anywheresoftware.b4a.keywords.Common.True && mostCurrent._main._isrefreshing==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)("Main"));
_resp.SendString("OK_SETTINGS");
 }else {
_resp.SendString("Errore: Servizio occupato, impostazioni non disponibili. Riprovare a breve. "+mostCurrent._main._lasterrortext);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Errore: Servizio occupato, impostazioni non disponibili. Riprovare a breve. "+mostCurrent._main._lasterrortext),anywheresoftware.b4a.keywords.Common.False);
 };
 };
 break; }
case 3: {
if (_parts.length>=3) { 
_filename = _parts[(int) (2)];
// INVIO is refused while the configuration procedure runs; the file is looked up in the export or
// archive root depending on the product.
if (mostCurrent._main._inconfigprocedure==anywheresoftware.b4a.keywords.Common.False) { 
if (_tipoprodotto.toUpperCase().equals("")) { 
_ffolder = mostCurrent._main._rootexportfolder+"";
 }else {
_ffolder = mostCurrent._main._rootarchivefolder+"";
 };
if (anywheresoftware.b4a.keywords.Common.File.Exists(_ffolder,_filename)==anywheresoftware.b4a.keywords.Common.True) { 
// There are three outcomes: a product matching the configured one is processed normally; a
// mismatch under the save lock is refused; any other mismatch reconfigures the service for the
// requested product and stores the file.
if (_tipoprodotto.equals(mostCurrent._main._configprimary)) { 
// When the lock cannot be taken, the else branch further down still replies with an empty body,
// logs the postponement and sets _isloadingdata.
if (mostCurrent._helpers._acquirelock(processBA)==anywheresoftware.b4a.keywords.Common.True) { 
mostCurrent._main._lasterrortext = "Elaborazione dei file in corso(1).";
mostCurrent._helpers.ImpostaPerc(processBA,_tipoprodotto);
mostCurrent._helpers._createinviofedatabase(processBA,_tipoprodotto);
mostCurrent._main._sendmethodid = (int)(Double.parseDouble(mostCurrent._main._databasemain.ExecQuerySingleResult("select Valore from ParametriFE where Chiave='ModSaveFE'")));
if (mostCurrent._main._configcaricata==anywheresoftware.b4a.keywords.Common.True) { 
// The sync time is taken from the file's modification time in the exchange folder before the file
// is handed to handleXmlFile.
mostCurrent._main._lastsyncmillis = anywheresoftware.b4a.keywords.Common.File.LastModified(mostCurrent._main._percorsoscambio,_filename);
mostCurrent._helpers.handleXmlFile(processBA,mostCurrent._main._percorsoscambio,_filename,anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.False);
_resp.SendString("");
// This early return skips the timer code at the end of the handler, so the timer is armed here;
// the finally block still releases the request lock.
if (anywheresoftware.b4a.keywords.Common.Not(mostCurrent._starter._timerstart.getEnabled())) { 
mostCurrent._starter._timerstart.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._starter._timerstart.Initialize(processBA,"RestartTimer",mostCurrent._main._refreshintervalms);
mostCurrent._starter._timerstart.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 };
return "";
 }else {
_resp.SendString("Errore..._"+mostCurrent._s._formattesto(processBA,"Non è stato possibile inizializzare correttamente le variabili del programma.",32,"0"));
mostCurrent._helpers._writelogmessage(processBA,"***Non è stato possibile inizializzare correttamente le variabili del programma.***");
if ("".equals("") == false) { 
mostCurrent._helpers._writeerrorlog(processBA,"ServerFE_HandleRequest"+": "+"");
 };
// After a configuration failure, the main flags are cleared only when the service value for the
// current ModSaveFE method is not 1, or when the database is not initialized; otherwise they stay
// set.
if (mostCurrent._main._databasemain.IsInitialized()==anywheresoftware.b4a.keywords.Common.True) { 
_iserv = mostCurrent._main._databasemain.ExecQuerySingleResult("Select servizio from MetodiNorraNo as F where F.Chiave=(select Valore from ParametriFE where Chiave='ModSaveFE')");
if (_iserv.equals(BA.NumberToString(1))==anywheresoftware.b4a.keywords.Common.False) { 
mostCurrent._main._lasterrortext = "";
mostCurrent._helpers.clearMainFlags(processBA);
mostCurrent._helpers.sleepMillis(processBA,200);
 };
 }else {
mostCurrent._main._lasterrortext = "";
mostCurrent._helpers.clearMainFlags(processBA);
mostCurrent._helpers.sleepMillis(processBA,200);
 };
 };
 }else {
// A busy service still answers with an empty body, the same reply as success, and only logs that
// the file is postponed.
_resp.SendString("");
anywheresoftware.b4a.keywords.Common.LogImpl("","File "+_filename+" Servizio occupato, esito non disponibile, operazione posticipata. "+mostCurrent._main._lasterrortext,0);
mostCurrent._helpers._writelogmessage(processBA,"File "+_filename+" Servizio occupato, esito non disponibile, operazione posticipata. "+mostCurrent._main._lasterrortext);
mostCurrent._main._isloadingdata = anywheresoftware.b4a.keywords.Common.True;
 };
 }else if (mostCurrent._main._issavelocked==anywheresoftware.b4a.keywords.Common.True) { 
_resp.SendString("Errore: Servizio non configurato correttamente per il programma installato. Esito non disponibile. Operazione posticipata. Configurare il servizio FE.");
mostCurrent._helpers._writelogmessage(processBA,"File "+_filename+" Attenzione: Servizio non configurato correttamente per il programma installato. Esito non disponibile, operazione posticipata.");
 }else {
mostCurrent._helpers._acquirelock(processBA);
mostCurrent._main._lasterrortext = "Verifica dei percorsi e salvataggio file.";
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"Config.txt")) { 
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"Config.txt");
 };
anywheresoftware.b4a.keywords.Common.File.WriteString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"Config.txt",_tipoprodotto.toUpperCase().trim()+"_"+_ssuffisso.toUpperCase().trim());
mostCurrent._main._configprimary = _tipoprodotto.toUpperCase().trim();
mostCurrent._main._suffissoconfig = _ssuffisso.toUpperCase().trim();
mostCurrent._helpers.ImpostaPerc(processBA,_tipoprodotto);
mostCurrent._helpers._createinviofedatabase(processBA,_tipoprodotto);
mostCurrent._helpers._writelogmessage(processBA,"File "+_filename+" Servizio configurato correttamente per il programma installato. Esito non disponibile, operazione posticipata.");
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Servizio impostato correttamente per il programma in uso."),anywheresoftware.b4a.keywords.Common.False);
mostCurrent._helpers._backupxmlfe(processBA,_ffolder,_filename);
mostCurrent._helpers._savepathfe1(processBA,_ffolder,mostCurrent._main._percorsodainviare,_filename);
mostCurrent._helpers.createFoldersMoveResidues(processBA,mostCurrent._main._configprimary);
mostCurrent._main._lasterrortext = "";
mostCurrent._helpers.clearMainFlags(processBA);
_resp.SendString("");
// This path also returns early, so it arms the restart timer itself in the same way as the code at
// the end of the handler.
if (anywheresoftware.b4a.keywords.Common.Not(mostCurrent._starter._timerstart.getEnabled())) { 
mostCurrent._starter._timerstart.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._starter._timerstart.Initialize(processBA,"RestartTimer",mostCurrent._main._refreshintervalms);
mostCurrent._starter._timerstart.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 };
return "";
 };
 }else {
_resp.SendString("Errore..."+anywheresoftware.b4a.keywords.Common.CRLF+"File "+_filename+" non presente nella cartella.");
mostCurrent._helpers._writelogmessage(processBA,"File "+_filename+" non presente nella cartella.");
 };
 }else {
_resp.SendString("Errore Attenzione..."+anywheresoftware.b4a.keywords.Common.CRLF+"Servizio non disponibile. Configurazione in corso.");
mostCurrent._helpers._writelogmessage(processBA,"Servizio non disponibile. Configurazione in corso.");
 };
 }else {
_resp.SendString("Errore..."+anywheresoftware.b4a.keywords.Common.CRLF+"Numero dei parametri di richiamo del servizio non corretto.");
mostCurrent._helpers._writelogmessage(processBA,"KO_INVIO_Parametri Mancanti");
 };
 break; }
case 4: {
if (mostCurrent._main._inconfigprocedure==anywheresoftware.b4a.keywords.Common.False && mostCurrent._main._issavelocked==anywheresoftware.b4a.keywords.Common.False) { 
mostCurrent._helpers._acquirelock(processBA);
mostCurrent._main._lasterrortext = "Esecuzione query di servizio.";
// SQL first reconfigures the service when the request's product differs from the configured one,
// in the same way as the INVIO mismatch branch.
if (_tipoprodotto.equals(mostCurrent._main._configprimary)==anywheresoftware.b4a.keywords.Common.False) { 
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"Config.txt")) { 
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"Config.txt");
 };
anywheresoftware.b4a.keywords.Common.File.WriteString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"Config.txt",_tipoprodotto.toUpperCase().trim()+"_"+_ssuffisso.toUpperCase().trim());
mostCurrent._main._configprimary = _tipoprodotto.toUpperCase().trim();
mostCurrent._main._suffissoconfig = _ssuffisso.toUpperCase().trim();
mostCurrent._helpers.ImpostaPerc(processBA,_tipoprodotto);
mostCurrent._helpers._createinviofedatabase(processBA,_tipoprodotto);
mostCurrent._helpers._writelogmessage(processBA,"File "+_filename+" Servizio configurato correttamente per il programma installato. Esito non disponibile, operazione posticipata.");
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Servizio impostato correttamente per il programma in uso."),anywheresoftware.b4a.keywords.Common.False);
mostCurrent._helpers.createFoldersMoveResidues(processBA,mostCurrent._main._configprimary);
 };
if (anywheresoftware.b4a.keywords.Common.File.Exists(mostCurrent._main._percorsoscambio,"Tmp.sql")) { 
// A negative count means the query file failed; 0, 1 and larger counts choose the messages, so 3
// gives "3 Query eseguite con successo."
_row = mostCurrent._helpers.executeQueryFile(processBA,mostCurrent._main._percorsoscambio,"Tmp.sql");
if (_row>=0) { 
if (_row==0) { 
_resp.SendString("Nessuna query presente nel file.");
 }else if(_row==1) { 
_resp.SendString("1 Query eseguita con successo.");
 }else {
_resp.SendString(BA.NumberToString(_row)+" Query eseguite con successo.");
 };
 }else {
_resp.SendString("Si sono verificati dei problemi nell'esecuzione del file delle query.");
 };
 }else {
_resp.SendString("Il file con i comandi SQL non è stato trovato.");
 };
mostCurrent._main._lasterrortext = "";
mostCurrent._helpers.clearMainFlags(processBA);
 }else {
// The busy reply tells the client to close the configuration screen when that procedure is the
// cause; otherwise it asks the client to retry.
if (mostCurrent._main._inconfigprocedure==anywheresoftware.b4a.keywords.Common.True) { 
_resp.SendString("Servizio occupato, chiudere la schermata di configurazione dell'NorraNo e riprovare. "+mostCurrent._main._lasterrortext);
 }else {
_resp.SendString("Servizio occupato, riprovare a breve. "+mostCurrent._main._lasterrortext);
 };
 };
 break; }
default: {
_resp.SendString("Errore..."+anywheresoftware.b4a.keywords.Common.CRLF+"Errore nei parametri di richiamo del servizio.");
mostCurrent._helpers._writelogmessage(processBA,"KO_Errore nei parametri di richiamo del servizio.");
 break; }
}
;
 }else {
// show the requested version code as a dotted version number
if (_versionerichiesta.length()>2) { 
// The last two digits become the minor part, so 105 is shown as 1.05; a code of two digits or
// fewer is shown unchanged.
_versionerichiesta = _versionerichiesta.substring((int) (0),(int) (_versionerichiesta.length()-2))+"."+_versionerichiesta.substring((int) (_versionerichiesta.length()-2));};
_resp.SendString("Errore..."+anywheresoftware.b4a.keywords.Common.CRLF+"Versione del programma NorraNo non corretta. Versione attuale: "+anywheresoftware.b4a.keywords.Common.Application.getVersionName()+" Versione richiesta: "+_versionerichiesta);
mostCurrent._helpers._writelogmessage(processBA,"KO_Errore versione programma NorraNo. Versione attuale: "+anywheresoftware.b4a.keywords.Common.Application.getVersionName()+" Versione richiesta: "+_versionerichiesta);
 };
 }else {
// This reply covers a URI with fewer than five segments or a product that fails the check.
_resp.SendString("Errore..."+anywheresoftware.b4a.keywords.Common.CRLF+"Errore nei parametri di richiamo del servizio.");
mostCurrent._helpers._writelogmessage(processBA,"KO_Errore nei parametri di richiamo del servizio.");
 };
 } 
       catch (Exception e539) {
			// Any exception from parsing, the database or file work is logged and returned to the
			// client with its message, and the lock is then released in finally.
			processBA.setLastException(e539);
anywheresoftware.b4a.keywords.Common.LogImpl("","ServerFE_HandleRequest: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage(),0);
mostCurrent._helpers._writeerrorlog(processBA,"ServerFE_HandleRequest: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
_resp.SendString("Errore: ServerFE_HandleRequest"+anywheresoftware.b4a.keywords.Common.CRLF+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
 } finally {
_requestlock.Unlock();
 };
// The restart timer is armed only when it is not already running: it is disabled, reinitialized
// with the RestartTimer event and main's refresh interval, and then enabled.
if (anywheresoftware.b4a.keywords.Common.Not(mostCurrent._starter._timerstart.getEnabled())) { 
mostCurrent._starter._timerstart.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._starter._timerstart.Initialize(processBA,"RestartTimer",mostCurrent._main._refreshintervalms);
mostCurrent._starter._timerstart.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 };
return "";
}
/**
 * Initializes the map, starts the server on main's port, shows a notification that opens Main and
 * moves the service to the foreground with id 1, which _service_destroy stops. The request lock is
 * initialized last, and any exception is only logged, so the service stays alive without a working
 * server.
 */
public static String  _service_create() throws Exception{
anywheresoftware.b4a.objects.NotificationWrapper _notification = null;
try {
_servicemap.Initialize();
_httpserver.Initialize(processBA,"ServerFE");
_httpserver.Start(mostCurrent._main._portaserver);
_notification = new anywheresoftware.b4a.objects.NotificationWrapper();
_notification.Initialize();
_notification.setIcon("invio2");
_notification.setVibrate(anywheresoftware.b4a.keywords.Common.True);
_notification.SetInfoNew((anywheresoftware.b4a.BA)(processBA),BA.ObjectToCharSequence("NorraNo."),BA.ObjectToCharSequence("Servizio NorraNo Esempio in esecuzione."),(java.lang.Class<?>)(mostCurrent._main.getObject()));
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("NorraNo in esecuzione."),anywheresoftware.b4a.keywords.Common.False);
mostCurrent._service.StartForeground((int) (1),(android.app.Notification)(_notification.getObject()));
_requestlock.Initialize(anywheresoftware.b4a.keywords.Common.True);
 } 
       catch (Exception e12) {
			processBA.setLastException(e12);
anywheresoftware.b4a.keywords.Common.LogImpl("","Service_Create: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage(),0);
mostCurrent._helpers._writeerrorlog(processBA,"Service_Create: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
 };
return "";
}
/**
 * Stops the server and the foreground state using the same notification id 1 as StartForeground.
 */
public static String  _service_destroy() throws Exception{
_httpserver.Stop();
mostCurrent._service.StopForeground((int) (1));
return "";
}
/**
 * The start sub takes a parameter, so handleStart wraps the start intent for it, but the sub
 * itself does nothing.
 */
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
return "";
}
/**
 * Reconciles Esiti.dat with the EsitiFE table. The file holds one serialized list of maps; each
 * map whose NomeFile already has a row updates that row, and the rest are saved as new rows. The
 * result is true only after a full pass over an initialized, non-empty list; a missing or empty
 * file, an uninitialized list or any error gives false.
 */
public static boolean  _checksentresults() throws Exception{
anywheresoftware.b4a.randomaccessfile.RandomAccessFile _raf = null;
anywheresoftware.b4a.objects.collections.List _r = null;
anywheresoftware.b4a.objects.collections.Map _m = null;
anywheresoftware.b4a.objects.collections.Map _where = null;
anywheresoftware.b4a.objects.collections.List _toremove = null;
int _i = 0;
try {
if (anywheresoftware.b4a.keywords.Common.File.Exists(mostCurrent._main._percorsoesiti,"Esiti.dat")) { 
_raf = new anywheresoftware.b4a.randomaccessfile.RandomAccessFile();
_raf.Initialize(mostCurrent._main._percorsoesiti,"Esiti.dat",anywheresoftware.b4a.keywords.Common.False);
// An empty file is closed at once and counts as nothing to reconcile.
if (_raf.getSize()==0) { 
_raf.Close();
return anywheresoftware.b4a.keywords.Common.False;
 };
_r = new anywheresoftware.b4a.objects.collections.List();
// The whole list is read from position 0 and the file is closed before any database work, so it is
// not held open during the updates.
_r.setObject((java.util.List)(_raf.ReadB4XObject((long) (0))));
_raf.Close();
_toremove = new anywheresoftware.b4a.objects.collections.List();
_toremove.Initialize();
if (_r.IsInitialized()) { 
{
final int step10 = 1;
final int limit10 = (int) (_r.getSize()-1);
_i = 0 ;
for (;_i <= limit10 ;_i = _i + step10 ) {
_m = new anywheresoftware.b4a.objects.collections.Map();
_m.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_r.Get(_i)));
// The parameterized count decides between update and insert: more than 0 rows with that NomeFile
// means the map updates the existing row.
if ((double)(Double.parseDouble(mostCurrent._main._databasemain.ExecQuerySingleResult2("Select count(*) from EsitiFE where NomeFile=?",new String[]{BA.ObjectToString(_m.GetDefault((Object)("NomeFile"),(Object)("")))})))>0) { 
_where = new anywheresoftware.b4a.objects.collections.Map();
_where.Initialize();
_where.Put((Object)("NomeFile"),_m.GetDefault((Object)("NomeFile"),(Object)("")));
mostCurrent._dbutil._updaterecord(processBA,mostCurrent._main._databasemain,"EsitiFE",_m,_where);
// Indexes are collected rather than removed inside this loop so that positions do not shift while
// the list is still being walked.
_toremove.Add((Object)(_i));
 };
 }
};
// remove from the highest index down so the remaining indexes stay valid
_toremove.Sort(anywheresoftware.b4a.keywords.Common.False);
{
final int step20 = 1;
final int limit20 = (int) (_toremove.getSize()-1);
_i = 0 ;
for (;_i <= limit20 ;_i = _i + step20 ) {
// With indexes sorted descending, for example 2 then 0, removing index 2 first leaves index 0
// still pointing at the intended map.
_r.RemoveAt((int) (BA.ObjectToNumber(_toremove.Get(_i))));
 }
};
if (_r.getSize()>0) { 
// Only maps with no existing row are left, and they are saved as new EsitiFE rows; an empty
// remainder skips the save.
mostCurrent._dbutil._savelist(processBA,mostCurrent._main._databasemain,"EsitiFE",_r);
 };
return anywheresoftware.b4a.keywords.Common.True;
 };
 };
 } 
       catch (Exception e46) {
			processBA.setLastException(e46);
// The file is closed on failure only if it was opened, and the error is logged under the
// Verificafiles label.
if (_raf != null) _raf.Close();
anywheresoftware.b4a.keywords.Common.LogImpl("","Verificafiles: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage(),0);
mostCurrent._helpers._writeerrorlog(processBA,"Verificafiles: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
 };
return anywheresoftware.b4a.keywords.Common.False;
}
}
