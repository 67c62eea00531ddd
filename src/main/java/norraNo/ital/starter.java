/*
 * Android service that sets up the process-wide BA once per process, has main initialise its
 * globals by reflection, and turns the service lifecycle into the service_create, service_start
 * and service_destroy events handled by the _service_* subs. Creating the service starts
 * TimerRefresh. On each tick, unless configuration is open or no pending folder is set, the timer
 * lists the pending folder and hands each file to mod1.handleXmlFile under the shared save lock in
 * main. _compressionezip zips a file list and signals success through main._zipcompletato.
 */
package norraNo.ital;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;

public class starter extends  android.app.Service{
    static starter mostCurrent;
	public static BA processBA;
    private ServiceHelper _service;
    public static Class<?> getObject() {
		return starter.class;
	}
	@Override
	public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // Only the first creation in a process builds the BA, runs the globals and loads the subs;
        // a service recreated later reuses processBA and only rebinds itself below.
        if (processBA == null) {
			processBA = new BA(this, null, null, "norraNo.ital", "norraNo.ital.starter");
            try {
                // The main class is found as the package name plus ".main"; if the class or
                // initializeProcessGlobals is missing, the wrapped RuntimeException makes onCreate
                // fail.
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
        // service_create is raised here only when StarterHelper.startFromServiceCreate returns
        // true.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (starter) Create ***");
            processBA.raiseEvent(null, "service_create");
		}
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	// service_start is not raised directly; the Runnable is handed to StarterHelper, which
    	// runs it.
    	ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                BA.LogInfo("** Service (starter) Start **");
                processBA.raiseEvent(null, "service_start");
            }});
		// START_NOT_STICKY means Android does not restart this service on its own after killing
		// the process.
		return android.app.Service.START_NOT_STICKY;
    }
	@Override
	public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (starter) Destroy **");
    	// The destroy event is raised before service and mostCurrent are cleared, so the sub still
    	// runs with them set.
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
public static boolean _prima = false;
public static anywheresoftware.b4a.objects.Timer _timerrefresh = null;
public static anywheresoftware.b4a.objects.Timer _timerstart = null;
public static String  _process_globals() throws Exception{
_prima = false;
_timerrefresh = new anywheresoftware.b4a.objects.Timer();
_timerstart = new anywheresoftware.b4a.objects.Timer();
return "";
}
public static String  _service_create() throws Exception{
// the refresh resends the files left in the DaInviare folder
_timerrefresh.Initialize(processBA,"TimerRefresh",main._refreshintervalms);
_timerrefresh.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
public static String  _service_start() throws Exception{
return "";
}
public static String  _service_destroy() throws Exception{
_timerrefresh.setEnabled(anywheresoftware.b4a.keywords.Common.False);
return "";
}
public static String  _timerrefresh_tick() throws Exception{
int _i = 0;
try {
// An empty pending path means the folders are not set up yet, so the tick does nothing and waits
// for the next one.
if (main._inconfigprocedure || main._percorsodainviare.equals("")) {
return "";
};
mod1._preparasending(processBA,main._percorsodainviare);
for (_i = 0; _i <= main._filedainviare.getSize() - 1; _i++) {
// Checked before each file: if the save lock is already held or cannot be taken, the tick stops
// and the remaining files wait for a later tick.
if (main._issavelocked || mod1._acquirelock(processBA) == anywheresoftware.b4a.keywords.Common.False) {
return "";
};
main._lasterrortext = "Invio dei file in attesa.";
mod1.handleXmlFile(processBA,main._percorsodainviare,BA.ObjectToString(main._filedainviare.Get(_i)),anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.False);
// Flags and error text are cleared right after the call only when the configured method's servizio
// value is not "1"; otherwise the lock is left set when the call returns.
if (main._databasemain.ExecQuerySingleResult("Select servizio from MetodiNorraNo as F where F.Chiave=(select Valore from ParametriFE where Chiave='ModSaveFE')").equals(BA.NumberToString(1)) == anywheresoftware.b4a.keywords.Common.False) {
main._lasterrortext = "";
mod1.clearMainFlags(processBA);
};
}
} catch (Exception e) {
// The failure is logged and written to the error log and the method still returns normally, so the
// timer keeps ticking.
processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("","TimerRefresh_Tick: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage(),0);
mod1._writeerrorlog(processBA,"TimerRefresh_Tick: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
};
return "";
}
/**
 * _args holds the source folder, a String[] of names, the destination folder and the zip name.
 * _zipcompletato is set true only when ZipFiles reports as many files as were named, and it is
 * never set false here.
 */
public static String  _compressionezip(anywheresoftware.b4a.objects.collections.List _args) throws Exception{
flm.b4a.archiver.ArchiverForB4A _archiver = null;
try {
_archiver = new flm.b4a.archiver.ArchiverForB4A();
// source folder, file names, destination folder, zip name
if (_archiver.ZipFiles(BA.ObjectToString(_args.Get(0)),(String[])(_args.Get(1)),BA.ObjectToString(_args.Get(2)),BA.ObjectToString(_args.Get(3)))==((String[])(_args.Get(1))).length) {
main._zipcompletato = anywheresoftware.b4a.keywords.Common.True;
};
} catch (Exception e) {
processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("","CompressioneZip: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage(),0);
mod1._writeerrorlog(processBA,"CompressioneZip: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
};
return "";
}
}
