/*
 * Drives a settings screen that edits per-method configuration rows stored in a SQLite table, and
 * forwards every Android lifecycle, key, menu and permission callback into named events on a
 * shared process BA. The static handlers below are looked up by name, and they reach the views
 * only through mostCurrent. On creation the screen cleans the internal cache, normalises
 * Config.txt, loads the "Settings" layout, hides itself and restarts paused services. When
 * _inconfigprocedure is set, resuming rebuilds a grid of parameter rows for the method in
 * _sendmethodid, and _pconferma_click writes the edited values back in one transaction. The exit
 * buttons re-arm the starter timers and call _activity_resume again, which then takes the hide
 * path.
 */
package norraNo.ital;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.B4AApplication;
import anywheresoftware.b4a.keywords.Bit;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.Gravity;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.net.FTPWrapper;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.CSBuilder;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.SFtpWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.SpinnerWrapper;
import anywheresoftware.b4a.objects.StringUtils;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.drawable.GradientDrawable;
import anywheresoftware.b4a.objects.drawable.StateListDrawable;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4a.sql.SQL;
import anywheresoftware.b4j.object.JavaObject;

import b4a.example.dateutils;

import com.maximus.id.id;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The Android activity and its B4A event handlers share one class: instance fields hold the view
 * wrappers for the current layout, and static fields hold state that survives activity recreation.
 */
public class main extends Activity implements B4AActivity{
	/**
	 * Instance that is currently in front. onCreate and onResume set it, and onPause clears it
	 * unless dontPause is set. Every static handler dereferences it, so they must only run while
	 * an instance is current.
	 */
	public static main mostCurrent;
	/**
	 * Set once WaitForLayout has seen a measured layout and called afterFirstLayout. onCreate
	 * resets it, so each new instance runs its creation events exactly once.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create event of the process has been raised; it is passed to
	 * that handler as its FirstTime argument and is then cleared.
	 */
	static boolean isFirst = true;
    /**
     * Ensures that initializeProcessGlobals runs the _process_globals chain only once per process,
     * even though afterFirstLayout calls it on every creation.
     */
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Process-wide BA, built by the first onCreate from the application context. It outlives
	 * individual activity instances, and all events, hooks and service calls go through it.
	 */
	public static BA processBA;
	/**
	 * Per-instance BA bound to the BALayout. It is created only in afterFirstLayout, so it is null
	 * while the first layout is pending, and onResume relies on that null.
	 */
	BA activityBA;
	 /**
	  * Menu items collected through addMenuItem. The list is created lazily on the first add, and
	  * onCreateOptionsMenu turns each entry into a real MenuItem.
	  */
	 ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
    /**
     * Weak reference to an instance that was paused without finishing. A later onCreate finishes
     * it so two instances do not stay alive; onDestroy clears it.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * When true, onPause still raises activity_pause but neither marks the process paused nor
     * clears mostCurrent.
     */
    public static boolean dontPause;
    ActivityWrapper _activity;
    /**
     * Cached answer to whether an activity_keypress handler exists; null means it has not been
     * looked up yet. onKeyUpSubExist plays the same role for activity_keyup.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;

    /**
     * Four key arrays used by decryptString. Slots 0 to 2 are filled once per process from package
     * data; slot 3 is rebuilt on every call from that call's version argument.
     */
    private static byte[][] decryptKeys;

    public static String _appname = "";
    public static String _appsubtitle = "";
    public static String _appupdateurl = "";
    /**
     * Appended to the version name in _lblversione by _setupui.
     */
    public static int _apprevision = 0;
    public static String _appserverurl = "";
    public static String _appsupportemail = "";
    public static String _appvendorname = "";
    public static String _applicensekey = "";
    /**
     * Character limit for _txtvalue. _pvalore_textchanged enforces it while typing, ignoring CR
     * and LF, and _pvalore_enterpressed passes it as the limit for most PARAMETRIE values.
     */
    public static int _valuemaxlength = 0;
    public static Phone _phonehelper = null;
    /**
     * Reset to 0 by _process_globals and read from the device only when activity_create runs with
     * FirstTime true. It gates the SDK 21 mail warning and the SDK 23 requirement for method 2.
     */
    public static int _sdkversion = 0;
    /**
     * First underscore-separated field of Config.txt, trimmed and upper-cased. It picks the title
     * text and colour in _setupui and is sent as the first parameter of each connection test.
     */
    public static String _configprimary = "";
    public static int _ftptimeout = 0;
    public static FTPWrapper _ftpclient = null;
    public static SFtpWrapper _sftpclient = null;
    public static FTPWrapper.CustomTrustManager _trustmanager = null;
    public static List _pendinglogs = null;
    /**
     * Result of a connection test. _attendirispostatest shows it only when it holds exactly two
     * items: the title at index 0 and the message at index 1.
     */
    public static List _testresults = null;
    public static int _retrycount = 0;
    public static int _sendretrydelay = 0;
    public static int _deltarecupero = 0;
    public static int _retentionseconds = 0;
    public static int _archiveseconds = 0;
    public static int _cleanupdays = 0;
    public static String _currentselectedvalue = "";
    public static String _logprefix = "";
    public static long _lastsyncmillis = 0L;
    public static Map _pendingsends = null;
    /**
     * When true, _activity_resume builds and shows the parameter grid instead of hiding the
     * screen. Both exit buttons clear it before calling _activity_resume.
     */
    public static boolean _inconfigprocedure = false;
    public static boolean _isuploading = false;
    public static boolean _issendingmail = false;
    public static boolean _zipcompletato = false;
    public static boolean _isdebugmode = false;
    public static String _separatorefile = "";
    public static int _maxfileresidui = 0;
    public static String _storagefoldername = "";
    public static String _ftpremotefolder = "";
    public static String _allowedprefixchars = "";
    public static String _mailsenderaddress = "";
    public static String _inboxfoldername = "";
    public static String _mailauthuser = "";
    public static String _webserviceurl = "";
    public static String _webservicenamespace = "";
    public static String _webservicesoapaction = "";
    public static String _outputfileextension = "";
    public static String _rootexportfolder = "";
    public static String _rootarchivefolder = "";
    public static String _outboxfoldername = "";
    public static String _sentfoldername = "";
    /**
     * Interval restored on starter._timerrefresh when the configuration screen is left.
     */
    public static int _refreshintervalms = 0;
    public static int _sftptimeout = 0;
    public static String _cartellalog = "";
    public static String _filelogerrori = "";
    public static String _fileloginfo = "";
    public static String _suffissofile = "";
    public static int _maxattachmentspermail = 0;
    public static int _maxloglines = 0;
    /**
     * Interval used when re-arming starter._timerstart, whose tick is handled by
     * _restarttimer_tick.
     */
    public static int _restartintervalms = 0;
    public static boolean _isftppassivemode = false;
    public static boolean _issslenabled = false;
    public static String _ftppassword = "";
    public static String _ftpusername = "";
    public static int _lastselectedindex = 0;
    public static String _prefissofile = "";
    public static String _currentfilename = "";
    public static String _currentparamkey = "";
    public static String _pendingparamvalue = "";
    public static String _currentsubject = "";
    public static String _currentrecipient = "";
    public static String _currentmessagebody = "";
    public static String _currentfilepath = "";
    public static String _currentcodevalue = "";
    public static String _percorsoscambio = "";
    public static String _currenthost = "";
    public static String _copyfolder = "";
    public static String _percorsodainviare = "";
    public static String _percorsobase = "";
    public static String _currentinfotext = "";
    public static String _externalfoldername = "";
    public static boolean _configcaricata = false;
    public static int _numnegozio = 0;
    public static int _portaserver = 0;
    public static int _selectedrowindex = 0;
    public static boolean _processflag = false;
    public static StringUtils _stringutils = null;
    public static SQL _dbhelpersql = null;
    public static SQL _databaseristo = null;
    public static SQL _databaseretail = null;
    public static SQL _databasemain = null;
    public static String _currenttargetfolder = "";
    public static String _currentsourcefolder = "";
    public static String _selectedfolderpath = "";
    public static File.TextWriterWrapper _logwriter = null;
    public static String _erroreinvio = "";
    public static String _idinvio = "";
    public static String _rispostainattesa = "";
    public static String _messaggioesito = "";
    public static String[] _configvalues = null;
    public static int _rowheight = 0;
    public static boolean _issavelocked = false;
    /**
     * Key of the active send/save method. It filters ParametriFE rows through MetodoInvio and
     * picks the label in MetodiNorraNo. _btn_sceltametodoinvio_click reloads it from the ModSaveFE
     * row.
     */
    public static int _sendmethodid = 0;
    public static boolean _istestinprogress = false;
    public static int _lastmethodid = 0;
    public static int _numcassa = 0;
    public static int _maxrowsshown = 0;
    public static int _dainviare = 0;
    public static int _currentcolumnindex = 0;
    public static boolean _isediting = false;
    public static boolean _isexportready = false;
    public static String _suffissoconfig = "";
    public static Map _parammapdesc = null;
    public static Map _parammaptype = null;
    public static Map _currentvaluetext = null;
    public static Map _parammapdefault = null;
    public static Map _parammapkey = null;
    public static Map _parammaptag = null;
    public static Map _parammaphelp = null;
    public static Map _parammapdetail = null;
    public static boolean _isvaluechanged = false;
    public static boolean _isrefreshing = false;
    public static String _nomeserver = "";
    public static int _exportrowcount = 0;
    public static int _exportcolumncount = 0;
    public static String _exportfilesuffix = "";
    public static String _exportfileheader = "";
    public static boolean _isexportdone = false;
    public static String _exportsubfolder = "";
    public static String _exportdateformat = "";
    public static String _configsecondary = "";
    public static int _exportfilecount = 0;
    public static String _mainlistview = "";
    public static String _secondarylistview = "";
    public static String _pendingitemtext = "";
    public static List _exportrowlist = null;
    public static CSBuilder _exporttextbuilder = null;
    /**
     * _globals sets it to true for each new instance. Whichever of activity_create and
     * activity_resume sees it first initialises the two list views and attaches _pgdyellow to
     * _pplu, then clears it, so the list is never added twice.
     */
    public static boolean _firstload = false;
    /**
     * Base colour passed to _getstatedrawable for the exit buttons; _globals sets it on each
     * creation.
     */
    public static int _buttoncolor = 0;
    public static String _currentselectedkey = "";
    /**
     * True while code fills rows or the cursor. The change handlers test it so that programmatic
     * setText or selection does not enable the confirm button.
     */
    public static boolean _isloadingdata = false;
    /**
     * Folder name returned by the SAF picker in ResumableSub_SceltaSAF. It is cleared after being
     * stored or when no folder was chosen.
     */
    public static String _chosenstoragepath = "";
    public static String _percorsocorrente = "";
    public static String _percorsobackup = "";
    public static String _percorsofe = "";
    public static String _percorsoinviati = "";
    public static String _percorsocaricati = "";
    public static String _percorsoscartati = "";
    public static String _percorsoscartatisdi = "";
    public static String _percorsoesiti = "";
    public static String _percorsoemessisdi = "";
    public static String _percorsomancataconsegna = "";
    public static String _percorsoobsoleti = "";
    public static String _sottocartellaristo = "";
    public static String _sottocartellaretail = "";
    public static String _cartellaaggiuntiva = "";
    public static String _dbfilename = "";
    public static String _requestsplitregex = "";
    public static String _separatorevisualizzato = "";
    public static String _lasterrortext = "";
    public static String _progressiveprefix = "";
    public static List _elencocartelle = null;
    public static List _filedainviare = null;
    public static Map _settingsmap = null;
    public static SQL _databasebackup = null;
    public static boolean _filesaved = false;
    public static boolean _renamefile = false;
    public static int _filenameparamcount = 0;

    public Common __c = null;
    public LabelWrapper _lcodice = null;
    public EditTextWrapper _pcodint = null;
    public LabelWrapper _ldes = null;
    public PanelWrapper _pplu = null;
    public ButtonWrapper _btn_exitgriglia = null;
    public LabelWrapper _lbldescription = null;
    public EditTextWrapper _txtvalue = null;
    /**
     * Cursor over the current method's ParametriFE rows, ordered by Indice and then DescBreve.
     * _crea_row reads Indice at its current position, so the caller must position it on the row
     * being built. It is closed before every reopen.
     */
    public SQL.CursorWrapper _cursoreparametri = null;
    public PanelWrapper _pnl_main = null;
    public ButtonWrapper _btn_exitsave = null;
    public LabelWrapper _lbl_titolo_settings = null;
    public ButtonWrapper _btn_exit = null;
    public ButtonWrapper _pconferma = null;
    public ButtonWrapper _btn_sceltametodoinvio = null;
    /**
     * Both list views are initialised on first load. Only _pgdyellow is added to _pplu and
     * receives the parameter rows; _gestiscipressione reads panels from _pgridview2.
     */
    public customlistview _pgridview2 = null;
    public customlistview _pgdyellow = null;
    /**
     * Replaced by _crea_row with the row whose key is "0", which is the first row built by
     * _setupui.
     */
    public PanelWrapper _firstviewrow = null;
    public LabelWrapper _lblversione = null;
    public ButtonWrapper _btntest = null;
    public dateutils _dateutils = null;
    public starter _starter = null;
    public mod1 _mod1 = null;
    public s _s = null;
    public httputils2service _httputils2service = null;
    public norrano _norrano = null;
    public dbutil _dbutil = null;

@Override
 public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else, so that the static handlers and WaitForLayout target this
        // instance.
        mostCurrent = this;
		// The first creation in the process builds processBA, loads the handler table from this
		// class and records the display density for dip conversions. A later creation instead
		// finishes an older instance that is still alive.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "norraNo.ital", "norraNo.ital.main");
            processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
            
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			// The p != this check keeps an instance from finishing itself when it is recreated
			// with the same object.
			if (p != null && p != this) {
				BA.LogInfo("Killing previous instance (main).");
				p.finish();
			}
		}
        // The activity counts as paused until afterFirstLayout has raised activity_create and
        // activity_resume.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
		
        // Drops the shared link to the previous activity BA; afterFirstLayout installs the new one
        // once the layout is measured.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		// Reset so that WaitForLayout runs afterFirstLayout once for this instance.
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // The layout wait is posted here with a 5 ms delay only when the starter helper returns
        // true; the helper also receives wl.
        if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Polls every 5 ms until the layout has a width. It then pins the measured size into the
	 * layout params and calls afterFirstLayout on the current instance. It stops if the layout
	 * step already ran or no instance is current.
	 */
	static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout)
				return;
			if (mostCurrent == null)
				return;
            
			// A width of 0 means the view has not been measured yet, so the check is retried on
			// the next post.
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			// Copies the measured height and width into the layout params, so the root keeps the
			// size it had at first layout.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	/**
	 * Builds the activity BA and wrapper, then raises globals, activity_create and activity_resume
	 * in that order. The mostCurrent checks before and after the create event stop a stale
	 * instance from continuing if another one became current while the handler ran.
	 */
	private void afterFirstLayout() {
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "norraNo.ital", "norraNo.ital.main");
        
        processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        // Restarts view id numbering for the new layout.
        ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        // Extra events raised only when the runtime reports shell mode; the wrapper is
        // reinitialised afterwards.
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "norraNo.ital.main", processBA, activityBA, _activity, Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
        }
        // Order matters: process globals must exist before _globals runs, and _globals must create
        // the view wrappers and set _firstload before activity_create loads the layout into them.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (main) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		// Cleared after the first create, so every later creation in the process reports FirstTime
		// as false.
		isFirst = false;
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (main) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // On API 11 and above the options menu is invalidated through reflection, so items added
        // during activity_create appear.
        if (Build.VERSION.SDK_INT >= 11) {
			try {
				Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
	@Override
	public void addMenuItem(B4AMenuItem item) {
		// The list is created on first use, so a screen that never adds items keeps menuItems
		// null, and onCreateOptionsMenu then returns false.
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
        try {
            // The action bar home button is enabled through reflection only when an
            // activity_actionbarhomeclick handler exists; any failure is printed and ignored.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A hook that returns true takes over menu creation entirely.
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;
		if (menuItems == null)
			return false;
		for (B4AMenuItem bmi : menuItems) {
			MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
         		if (Build.VERSION.SDK_INT >= 11) {
				try {
                    if (bmi.addToBar) {
				        // The value 1 is MenuItem.SHOW_AS_ACTION_IF_ROOM, applied only to items
				        // flagged addToBar.
				        MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, 1);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The event name is lower-cased with BA.cul before "_click" is appended; for example,
			// "Save" raises save_click.
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
        
		return true;
	}   
 @Override
 public boolean onOptionsItemSelected(MenuItem item) {
    // The action bar home button is routed to activity_actionbarhomeclick and consumed; every
    // other item goes to the default handling.
    if (item.getItemId() == android.R.id.home) {
        processBA.raiseEvent(null, "activity_actionbarhomeclick");
        return true;
    }
    else
        return super.onOptionsItemSelected(item); 
}
@Override
 public boolean onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
    return true;
    
 }
 @Override
 protected void onStart() {
    super.onStart();
    processBA.runHook("onstart", this, null);
}
 @Override
 protected void onStop() {
    super.onStop();
    processBA.runHook("onstop", this, null);
}
@Override
public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       // The focus event is raised only when its handler exists, which avoids a lookup miss on
       // every focus change.
       if (processBA.subExists("activity_windowfocuschanged"))
    	   processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
}
	private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		public boolean onMenuItemClick(MenuItem item) {
			// The item title is passed as the event sender, and the click always counts as
			// handled.
			processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    /**
     * Class token that other code uses to address this module, for example in customlistview
     * initialisation and CallSub targets.
     */
    public static Class<?> getObject() {
		return main.class;
	}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Hooks get the key first; a true result consumes it before any handler lookup.
    	if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
    		return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			// On API 18 and above, Back is consumed at once and the handler is posted to run after
			// this dispatch returns. Other keys run the handler synchronously and fall through to
			// super when it declines them.
			if (keyCode == KeyEvent.KEYCODE_BACK &&
					Build.VERSION.SDK_INT >= 18) {
				HandleKeyDelayed hkd = new HandleKeyDelayed();
				hkd.kc = keyCode;
				BA.handler.post(hkd);
				return true;
			}
			else {
				boolean res = new HandleKeyDelayed().runDirectly(keyCode);
				if (res)
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Runs the activity_keypress handler either directly or as a posted Runnable for Back; kc
	 * carries the key code into run.
	 */
	private class HandleKeyDelayed implements Runnable {
		int kc;
		public void run() {
			runDirectly(kc);
		}
		public boolean runDirectly(int keyCode) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			// A null result counts the same as true, meaning consumed. A false result for Back
			// finishes the activity; a false result for any other key is left to the default
			// handling.
			if (res == null || res == true) {
                return true;
            }
            else if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				return true;
			}
            return false;
		}
		
	}
    @Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
    	if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
    		return true;
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		// Same pattern as onKeyDown but without special handling for Back: a null or true result
		// consumes the key-up.
		if (onKeyUpSubExist) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
				return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls return it rather than the launch intent.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        // Skipped while creation is pending (no wrapper yet) and for an instance that is no longer
        // current.
        if (_activity == null || this != mostCurrent)
            return;
        Msgbox.dismiss(true);
        // The log text and the later state change differ depending on dontPause; activity_pause is
        // raised in both cases with isFinishing as UserClosed.
        if (!dontPause)
            BA.LogInfo("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        else
            BA.LogInfo("** Activity (main) Pause event (activity is not paused). **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }

        // A pause that is not a finish keeps a weak reference, so a new instance can later finish
        // this one in onCreate.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}
@Override
	public void onDestroy() {
        super.onDestroy();
		// Forgets the previous instance, so a later onCreate does not try to finish a destroyed
		// activity.
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    @Override 
	public void onResume() {
		super.onResume();
        // Becomes current again. The resume event is posted only when the activity BA already
        // exists, as the inline note says.
        mostCurrent = this;
        Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    /**
     * Raises activity_resume later on the handler. It gives up if another instance became current
     * or this one paused in the meantime. The weak reference keeps a pending message from holding
     * the activity alive.
     */
    private static class ResumeMessage implements Runnable {
        private final WeakReference<Activity> activity;
        public ResumeMessage(Activity activity) {
            this.activity = new WeakReference<Activity>(activity);
        }
        public void run() {
            main mc = mostCurrent;
            if (mc == null || mc != activity.get())
                return;
            processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (main) Resume **");
            if (mc != mostCurrent)
                return;
            processBA.raiseEvent(mc._activity, "activity_resume", (Object[])null);
        }
    }
     @Override
	 protected void onActivityResult(int requestCode, int resultCode,
	      Intent data) {
         // processBA dispatches the result to whatever registered for this request code, and the
         // hooks are told afterwards.
         processBA.onActivityResult(requestCode, resultCode, data);
         processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	 }
    private static void initializeGlobals() {
		// Raises the globals event, which runs _globals to create fresh view wrappers for this
		// instance.
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
    @Override
    public void onRequestPermissionsResult(int requestCode,
        String permissions[], int[] grantResults) {
        for (int i = 0;i < permissions.length;i++) {
            Object[] o;
            // A grant result of 0 is PackageManager.PERMISSION_GRANTED. For example, permissions
            // [A, B] with results [0, -1] raise (A, true) and then (B, false).
            if (grantResults[i] == 0)
                o = new Object[] {permissions[i], true};
            else
                o = new Object[] {permissions[i], false};
            // One activity_permissionresult event is raised per permission, sent through the
            // different-thread path so it is queued rather than run inline.
            processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
        }
        
    }
/**
 * Returns true while an instance is current, that is between its resume and a pause that clears
 * mostCurrent.
 */
public static boolean isAnyActivityVisible() {
    boolean vis = false;
vis = vis | (main.mostCurrent != null);
return vis;}

public static void initializeProcessGlobals() {
    // The flag is set before the chain runs, so a failing module is not retried on a later
    // creation; the failure surfaces as a RuntimeException wrapping the cause.
    if (processGlobalsRun == false) {
        processGlobalsRun = true;
        try {
            dateutils._process_globals();
            main._process_globals();
            starter._process_globals();
            mod1._process_globals();
            s._process_globals();
            httputils2service._process_globals();
            norrano._process_globals();
            dbutil._process_globals();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

/**
 * Returns the bytes of data after four XOR passes, decoded as UTF-8. The passes run inside the
 * instance initialiser of an anonymous Runnable whose run method is empty, so constructing that
 * object performs the work. The array passed in is modified in place.
 */
public static String decryptString(byte[] data, int version) throws Exception {

   new Runnable(){

         {
    // Derives a per-call integer from version by integer division and an offset; only its four
    // bytes are used below.
    int key = version / 9 + 245449;

    // The package name, version name and version code are read once per process and reused on
    // later calls.
    if( decryptKeys == null ) {
      decryptKeys = new byte[4][];
      decryptKeys[0] = BA.packageName.getBytes("UTF8"); //package name
      decryptKeys[1] = BA.applicationContext.getPackageManager().getPackageInfo(BA.packageName, 0).versionName.getBytes("UTF8"); //version string
      if( decryptKeys[1].length == 0 ) { decryptKeys[1] = "".getBytes("UTF8"); }
      decryptKeys[2] = new byte[1]; //version code (1 byte)
      // The cast keeps only the low byte of versionCode.
      decryptKeys[2][0] = (byte) (BA.applicationContext.getPackageManager().getPackageInfo(BA.packageName, 0).versionCode);
    }

    // Stores the derived integer big-endian: the most significant byte is in slot 0 and the least
    // significant in slot 3.
    decryptKeys[3] = new byte[4];
    decryptKeys[3][3] = (byte) key;
    decryptKeys[3][2] = (byte) (key >>> 8);
    decryptKeys[3][1] = (byte) (key >>> 16);
    decryptKeys[3][0] = (byte) (key >>> 24);

    // Each of the four key arrays is applied in turn, cycling through the key with j % length, so
    // keys shorter than the data repeat.
    for(int i = 0;i < 4;i++) { 
      for(int j = 0;j < data.length;j++) {
    data[j] = (byte) (data[j] ^ decryptKeys[i][ j % decryptKeys[i].length ]);
      }
    }

  }

    public void run() { }

   };

  return new String(data, "UTF8");

}

public static String _activity_create(boolean _firsttime) throws Exception {
    try {
        // Runs only on FirstTime. It deletes plain files in the internal cache and leaves
        // subdirectories in place.
        if (File.Exists(File.getDirInternalCache(), "") && _firsttime) {
            BA.IterableList _cachefiles = File.ListFiles(File.getDirInternalCache());
            int _size = _cachefiles.getSize();
            for (int _i = 0; _i < _size; _i++) {
                String _fn = BA.ObjectToString(_cachefiles.Get(_i));
                if (Common.Not(File.IsDirectory(File.getDirInternalCache(), _fn))) {
                    File.Delete(File.getDirInternalCache(), _fn);
                }
            }
        }
    } catch (Exception e) {
        // A failure while cleaning is logged to both logs, and creation continues.
        processBA.setLastException(e);
        Common.LogImpl("", "Activity_Create: " + Common.LastException(mostCurrent.activityBA).getMessage(), 0);
        mod1._writeerrorlog(mostCurrent.activityBA,
                "Activity_Create: " + Common.LastException(mostCurrent.activityBA).getMessage());
    }
    if (File.Exists(File.getDirInternal(), "Config.txt")) {
        String _line = File.ReadString(File.getDirInternal(), "Config.txt");
        // Split on "_": for example, " abc_def " gives " abc" and "def ", which become "ABC" and
        // "DEF" after trim and upper-casing.
        String[] _cfg = Regex.Split("_", _line);
        _configprimary = _cfg[0];
        _configprimary = _configprimary.trim();
        _configprimary = _configprimary.toUpperCase();
        // Content without a second field leaves the secondary value empty.
        if (_cfg.length > 1) {
            _configsecondary = _cfg[1];
            _configsecondary = _configsecondary.trim();
            _configsecondary = _configsecondary.toUpperCase();
        } else {
            _configsecondary = "";
        }
        if (!_configprimary.equals("") && !_configprimary.equals("")
                || !_configsecondary.equals("") && !_configsecondary.equals("")) {
            _configprimary = "";
            _configsecondary = "";
            File.Delete(File.getDirInternal(), "Config.txt");
            File.WriteString(File.getDirInternal(), "Config.txt", _configprimary + "_" + _configsecondary);
        }
    } else {
        // When the file is missing, both values are reset and the file is written, so later starts
        // find it.
        _configprimary = "";
        _configsecondary = "";
        File.WriteString(File.getDirInternal(), "Config.txt", _configprimary + "_" + _configsecondary);
    }
    if (_firsttime) {
        // Read only on FirstTime; a recreation in the same process keeps the earlier value.
        _sdkversion = Phone.getSdkVersion();
    }
    // The primary config value is passed to mod1 before the copy folder is cleaned.
    mod1.createFoldersMoveResidues(mostCurrent.activityBA, _configprimary);
    _elimina_cpy(_copyfolder);
    try {
        // Each service is restarted only if it is paused. A failure is logged with _logprefix and
        // does not stop creation.
        if (Common.IsPaused(processBA, httputils2service.getObject())) {
            mod1._writelogmessage(mostCurrent.activityBA,
                    _logprefix + " - Activity_Create: Riavvio Servizi - HttpUtils2Service");
            Common.StartService(processBA, httputils2service.getObject());
            Common.LogImpl("", _logprefix + " - Activity_Create: Riavvio Servizi - HttpUtils2Service", 0);
        }
    } catch (Exception e) {
        processBA.setLastException(e);
        mod1._writeerrorlog(mostCurrent.activityBA,
                _logprefix + " - Activity_Create - Verifica Servizi: "
                + Common.LastException(mostCurrent.activityBA).getMessage());
        Common.LogImpl("", _logprefix + " - Activity_Create - Verifica Servizi: "
                + Common.LastException(mostCurrent.activityBA).getMessage(), 0);
    }
    // Loading the layout binds the wrappers that _globals created, so it must precede any use of
    // the buttons, panels or list views below.
    mostCurrent._activity.LoadLayout("Settings", mostCurrent.activityBA);
    // Each exit button gets its own state drawable built from _buttoncolor with corner radius 30.
    mostCurrent._btn_exit.setBackground(_getstatedrawable(_buttoncolor, 30).getObject());
    mostCurrent._btn_exitsave.setBackground(_getstatedrawable(_buttoncolor, 30).getObject());
    if (_firstload) {
        mostCurrent._pgridview2._initialize(mostCurrent.activityBA, getObject(), "");
        mostCurrent._pgridview2._backgroundcolor = Colors.RGB(245, 245, 245);
        mostCurrent._pgridview2._pressedcolor = Colors.White;
        mostCurrent._pgdyellow._pressedcolor = Colors.White;
        mostCurrent._pgdyellow._backgroundcolor = Colors.Black;
        mostCurrent._pgdyellow._initialize(mostCurrent.activityBA, getObject(), "");
        // _pgdyellow fills _pplu from its top-left corner across the full width; its height is the
        // full screen height minus 70 dip.
        mostCurrent._pplu.AddView((View) mostCurrent._pgdyellow._asview().getObject(),
                Common.PerXToCurrent(0.0F, mostCurrent.activityBA),
                Common.PerYToCurrent(0.0F, mostCurrent.activityBA),
                Common.PerXToCurrent(100.0F, mostCurrent.activityBA),
                Common.PerYToCurrent(100.0F, mostCurrent.activityBA) - Common.DipToCurrent(70));
        _firstload = false;
    }
    // The screen starts hidden and its task is moved to the back; only the configuration path in
    // _activity_resume shows the panel.
    _shhidemain();
    mod1._writelogmessage(mostCurrent.activityBA, _logprefix + " - Activity_Create");
    Common.LogImpl("", _logprefix + " - Activity_Create", 0);
    starter._prima = true;
    try {
        // Both the starter and norrano services are checked and restarted if paused, with one
        // shared error log for the pair.
        if (Common.IsPaused(processBA, starter.getObject())) {
            mod1._writelogmessage(mostCurrent.activityBA, _logprefix + " - Activity_Create: Riavvio Servizi - Starter");
            Common.StartService(processBA, starter.getObject());
            Common.LogImpl("", _logprefix + " - Activity_Create: Riavvio Servizi - Starter", 0);
        }
        if (Common.IsPaused(processBA, norrano.getObject())) {
            mod1._writelogmessage(mostCurrent.activityBA, _logprefix + " - Activity_Create: Riavvio Servizi - NorraNo");
            Common.StartService(processBA, norrano.getObject());
            Common.LogImpl("", _logprefix + " - Activity_Create: Riavvio Servizi - NorraNo", 0);
        }
    } catch (Exception e) {
        processBA.setLastException(e);
        mod1._writeerrorlog(mostCurrent.activityBA,
                _logprefix + " - Activity_Create - Verifica Servizi: "
                + Common.LastException(mostCurrent.activityBA).getMessage());
        Common.LogImpl("", _logprefix + " - Activity_Create - Verifica Servizi: "
                + Common.LastException(mostCurrent.activityBA).getMessage(), 0);
    }
    return "";
}
public static String _activity_minimize() throws Exception {
    // A JavaObject on the process context calls Activity.moveTaskToBack(true), which sends the
    // whole task to the background without finishing it.
    JavaObject _ao = new JavaObject();
    _ao.InitializeContext(processBA);
    _ao.RunMethod("moveTaskToBack", new Object[]{true});
    return "";
}
public static String _activity_pause(boolean _userclosed) throws Exception {
    return "";
}
public static String _activity_resume() throws Exception {
    // This repeats the first-load block of _activity_create, so the list views are set up exactly
    // once whichever handler runs first with _firstload true.
    if (_firstload) {
        mostCurrent._pgridview2._initialize(mostCurrent.activityBA, getObject(), "");
        mostCurrent._pgridview2._backgroundcolor = Colors.RGB(245, 245, 245);
        mostCurrent._pgridview2._pressedcolor = Colors.White;
        mostCurrent._pgdyellow._pressedcolor = Colors.White;
        mostCurrent._pgdyellow._backgroundcolor = Colors.Black;
        mostCurrent._pgdyellow._initialize(mostCurrent.activityBA, getObject(), "");
        mostCurrent._pplu.AddView((View) mostCurrent._pgdyellow._asview().getObject(),
                Common.PerXToCurrent(0.0F, mostCurrent.activityBA),
                Common.PerYToCurrent(0.0F, mostCurrent.activityBA),
                Common.PerXToCurrent(100.0F, mostCurrent.activityBA),
                Common.PerYToCurrent(100.0F, mostCurrent.activityBA) - Common.DipToCurrent(70));
        _firstload = false;
    }
    if (_inconfigprocedure) {
        // _setupui clears _isloadingdata when it returns, so the flag is set again here and stays
        // true until the end of this method.
        _setupui();
        _isloadingdata = true;
        // The method id and its label from MetodiNorraNo are logged; the label is queried once for
        // each of the two logs.
        Common.LogImpl("", "Activity_Resume: Ingresso nella procedura di configurazione. Metodo di salvataggio attivo: "
                + BA.NumberToString(_sendmethodid) + " - "
                + _databasemain.ExecQuerySingleResult("select Valore from MetodiNorraNo where chiave="
                + BA.NumberToString(_sendmethodid)), 0);
        mod1._writelogmessage(mostCurrent.activityBA,
                "Activity_Resume: Ingresso nella procedura di configurazione. Metodo di salvataggio attivo: "
                + BA.NumberToString(_sendmethodid) + " - "
                + _databasemain.ExecQuerySingleResult("select Valore from MetodiNorraNo where chiave="
                + BA.NumberToString(_sendmethodid)));
        _shshowmain();
    } else {
        // Outside configuration the screen hides and minimises, then checks and restarts the
        // starter and httputils2service services if paused.
        _shhidemain();
        try {
            if (Common.IsPaused(processBA, starter.getObject())) {
                mod1._writelogmessage(mostCurrent.activityBA, _logprefix + " - Activity_Resume: Riavvio Servizi - Starter");
                Common.StartService(processBA, starter.getObject());
                Common.LogImpl("", _logprefix + " - Activity_Resume: Riavvio Servizi - Starter", 0);
            }
            if (Common.IsPaused(processBA, httputils2service.getObject())) {
                mod1._writelogmessage(mostCurrent.activityBA,
                        _logprefix + " - Activity_Resume: Riavvio Servizi - HttpUtils2Service");
                Common.StartService(processBA, httputils2service.getObject());
                Common.LogImpl("", _logprefix + " - Activity_Resume: Riavvio Servizi - HttpUtils2Service", 0);
            }
        } catch (Exception e) {
            processBA.setLastException(e);
            mod1._writeerrorlog(mostCurrent.activityBA,
                    _logprefix + " - Activity_Resume - Verifica Servizi: "
                    + Common.LastException(mostCurrent.activityBA).getMessage());
            Common.LogImpl("", _logprefix + " - Activity_Resume - Verifica Servizi: "
                    + Common.LastException(mostCurrent.activityBA).getMessage(), 0);
        }
    }
    _isloadingdata = false;
    return "";
}
public static String _allineauigridview() throws Exception {
    // The title row is 70 dip high and gets a 71 dip slot in the list, leaving a 1 dip gap below
    // it.
    int _toppbtnaltezza = Common.DipToCurrent(70);
    mostCurrent._pgdyellow._add(mod1.createListItemTitle(mostCurrent.activityBA, _toppbtnaltezza, "Impostazioni:"),
            _toppbtnaltezza + Common.DipToCurrent(1), "");
    return "";
}
public static String _attendirispostatest() throws Exception {
    try {
        // Whether the test succeeded or not, the flag is cleared, the progress dialog is hidden
        // and both panels are re-enabled before any message is shown.
        _istestinprogress = false;
        Common.ProgressDialogHide();
        mostCurrent._pnl_main.setEnabled(true);
        mostCurrent._pplu.setEnabled(true);
        // Msgbox takes the message first and the title second, so index 1 is shown as the message
        // and index 0 as the title. Any other size shows the generic warning and leaves the list
        // as it is.
        if (_testresults.IsInitialized() && _testresults.getSize() == 2) {
            Common.Msgbox(BA.ObjectToCharSequence(_testresults.Get(1)),
                    BA.ObjectToCharSequence(_testresults.Get(0)), mostCurrent.activityBA);
            _testresults.Clear();
        } else {
            Common.Msgbox(BA.ObjectToCharSequence("Si sono verificati dei problemi durante la procedura di test della connessione."),
                    BA.ObjectToCharSequence("Attenzione..."), mostCurrent.activityBA);
        }
        // After the result is shown for methods 8 and 10, the Main activity is started again.
        switch (_sendmethodid) {
            case 8:
            case 10:
                Common.StartActivity(processBA, "Main");
                break;
            default:
                break;
        }
    } catch (Exception e) {
        processBA.setLastException(e);
        Common.LogImpl("", "AttendiRispostaTest: " + Common.LastException(mostCurrent.activityBA).getMessage(), 0);
        mod1._writeerrorlog(mostCurrent.activityBA,
                "AttendiRispostaTest: " + Common.LastException(mostCurrent.activityBA).getMessage());
        _istestinprogress = false;
        Common.ProgressDialogHide();
        mostCurrent._pnl_main.setEnabled(true);
        mostCurrent._pplu.setEnabled(true);
        // The error path repeats the cleanup, empties any partial results and reports through a
        // toast instead of a dialog.
        if (_testresults.IsInitialized()) {
            _testresults.Clear();
        }
        Common.ToastMessageShow(BA.ObjectToCharSequence("Si sono verificati dei problemi durante la procedura di test della connessione."),
                true);
    }
    return "";
}
public static String _bottonetest_click() throws Exception {
    try {
        // An enabled confirm button means there are unsaved edits, so the test is refused until
        // they are confirmed.
        if (mostCurrent._pconferma.getEnabled()) {
            Common.Msgbox(BA.ObjectToCharSequence("Le impostazioni non sono ancora state salvate. Confermarle prima di procedere con il test."),
                    BA.ObjectToCharSequence("Attenzione..."), mostCurrent.activityBA);
        } else {
            _testresults.Initialize();
            _testresults.Clear();
            // Every test receives the same parameter list: the primary config value followed by
            // the method id.
            List _params = new List();
            _params.Initialize();
            _params.Add(_configprimary);
            _params.Add(_sendmethodid);
            // Methods 3 to 11 each lock both panels, set _istestinprogress, show a progress dialog
            // that cannot be cancelled, and call a httputils2service sub by name. Any other method
            // id, including 1 and 2, does nothing.
            switch (_sendmethodid) {
                case 3: {
                    mostCurrent._pnl_main.setEnabled(false);
                    mostCurrent._pplu.setEnabled(false);
                    _istestinprogress = true;
                    Common.ProgressDialogShow2(mostCurrent.activityBA,
                            BA.ObjectToCharSequence("Test di comunicazione FTP..."), false);
                    Common.CallSubNew2(processBA, httputils2service.getObject(), "TestFTP", _params);
                    break;
                }
                case 4: {
                    mostCurrent._pnl_main.setEnabled(false);
                    mostCurrent._pplu.setEnabled(false);
                    // The MailSSL value for the current method is read and trimmed. On SDK levels
                    // below 21, a value of "2" triggers a compatibility warning, but the test
                    // still runs.
                    String _risutt = _databasemain.ExecQuerySingleResult("Select Valore from ParametriFE where Chiave='MailSSL' and MetodoInvio="
                            + BA.NumberToString(_sendmethodid)).trim();
                    if (_sdkversion < 21 && _risutt.equals("2")) {
                        Common.Msgbox(BA.ObjectToCharSequence("La versione di Android del sistema potrebbe non essere pienamente compatibile con le impostazioni di sicurezza TLS selezionate per l'invio della mail."),
                                BA.ObjectToCharSequence("Attenzione..."), mostCurrent.activityBA);
                    }
                    _istestinprogress = true;
                    Common.ProgressDialogShow2(mostCurrent.activityBA,
                            BA.ObjectToCharSequence("Invio mail di test..."), false);
                    Common.CallSubNew2(processBA, httputils2service.getObject(), "TestMail", _params);
                    break;
                }
                case 5: {
                    mostCurrent._pnl_main.setEnabled(false);
                    mostCurrent._pplu.setEnabled(false);
                    _istestinprogress = true;
                    Common.ProgressDialogShow2(mostCurrent.activityBA,
                            BA.ObjectToCharSequence("Test di comunicazione con il Web Service Portale Fattura - Northwind..."),
                            false);
                    Common.CallSubNew2(processBA, httputils2service.getObject(), "TestWSItalRetail", _params);
                    break;
                }
                case 6: {
                    mostCurrent._pnl_main.setEnabled(false);
                    mostCurrent._pplu.setEnabled(false);
                    _istestinprogress = true;
                    Common.ProgressDialogShow2(mostCurrent.activityBA,
                            BA.ObjectToCharSequence("Test di comunicazione con il Web Service agyo TeamSystem..."),
                            false);
                    Common.CallSubNew2(processBA, httputils2service.getObject(), "TestWSagyoTS", _params);
                    break;
                }
                case 7: {
                    mostCurrent._pnl_main.setEnabled(false);
                    mostCurrent._pplu.setEnabled(false);
                    _istestinprogress = true;
                    Common.ProgressDialogShow2(mostCurrent.activityBA,
                            BA.ObjectToCharSequence("Test di comunicazione con il Web Service Digital Hub - Zucchetti..."),
                            false);
                    Common.CallSubNew2(processBA, httputils2service.getObject(), "", _params);
                    break;
                }
                case 8: {
                    mostCurrent._pnl_main.setEnabled(false);
                    mostCurrent._pplu.setEnabled(false);
                    _istestinprogress = true;
                    Common.ProgressDialogShow2(mostCurrent.activityBA,
                            BA.ObjectToCharSequence("Test di comunicazione con il Web Service IX-FE..."), false);
                    Common.CallSubNew2(processBA, httputils2service.getObject(), "TestWSIXFE", _params);
                    break;
                }
                case 9: {
                    mostCurrent._pnl_main.setEnabled(false);
                    mostCurrent._pplu.setEnabled(false);
                    _istestinprogress = true;
                    Common.ProgressDialogShow2(mostCurrent.activityBA,
                            BA.ObjectToCharSequence("Test di comunicazione con il Web Service SEAC..."), false);
                    Common.CallSubNew2(processBA, httputils2service.getObject(), "TestWSSEAC", _params);
                    break;
                }
                case 10: {
                    mostCurrent._pnl_main.setEnabled(false);
                    mostCurrent._pplu.setEnabled(false);
                    _istestinprogress = true;
                    Common.ProgressDialogShow2(mostCurrent.activityBA,
                            BA.ObjectToCharSequence("Test di comunicazione con il Web Service Sportello Fatture - Sistemi..."),
                            false);
                    Common.CallSubNew2(processBA, httputils2service.getObject(), "TestWSSistemi", _params);
                    break;
                }
                case 11: {
                    mostCurrent._pnl_main.setEnabled(false);
                    mostCurrent._pplu.setEnabled(false);
                    _istestinprogress = true;
                    Common.ProgressDialogShow2(mostCurrent.activityBA,
                            BA.ObjectToCharSequence("Test di comunicazione con il Web Service Bluenext..."),
                            false);
                    Common.CallSubNew2(processBA, httputils2service.getObject(), "TestWSBluenext", _params);
                    break;
                }
                default:
                    break;
            }
        }
    } catch (Exception e) {
        processBA.setLastException(e);
        mod1._writeerrorlog(mostCurrent.activityBA,
                "BottoneTest_Click: " + Common.LastException(mostCurrent.activityBA).getMessage());
        Common.LogImpl("", "BottoneTest_Click: " + Common.LastException(mostCurrent.activityBA).getMessage(), 0);
    }
    return "";
}
public static String _bpdes_click() throws Exception {
    return "";
}
public static String _bpdes_longclick() throws Exception {
    return "";
}
public static String _btn_confcasse_click() throws Exception {
    // Each of these buttons stores a section key and rebuilds the grid; the key is later read by
    // _pvalore_enterpressed and _updatelistview.
    _currentselectedkey = "clientse";
    _setupui();
    return "";
}
public static String _btn_confcasse_longclick() throws Exception {
    // The long-click handlers only show a toast.
    Common.ToastMessageShow(BA.ObjectToCharSequence("Funzione da implementare"), false);
    return "";
}
public static String _btn_confiva_click() throws Exception {
    _currentselectedkey = "ivae";
    _setupui();
    return "";
}
public static String _btn_confiva_longclick() throws Exception {
    Common.ToastMessageShow(BA.ObjectToCharSequence("Funzione da implementare"), false);
    return "";
}
public static String _btn_confparametri_click() throws Exception {
    _currentselectedkey = "parametrie";
    _setupui();
    return "";
}
public static String _btn_confparametri_longclick() throws Exception {
    Common.ToastMessageShow(BA.ObjectToCharSequence("Funzione da implementare"), false);
    return "";
}
public static String _btn_confreparti_click() throws Exception {
    _currentselectedkey = "repartie";
    _setupui();
    return "";
}
public static String _btn_confreparti_longclick() throws Exception {
    Common.ToastMessageShow(BA.ObjectToCharSequence("Funzione da implementare"), false);
    return "";
}
public static String _btn_exit_click() throws Exception {
    return "";
}
public static String _btn_exitgriglia_click() throws Exception {
    // The confirm button is greyed out before leaving. This method does not write pending grid
    // edits; only _pconferma_click does.
    mostCurrent._pconferma.setEnabled(false);
    mostCurrent._pconferma.setColor(Colors.LightGray);
    mostCurrent._pconferma.setTextColor(Colors.Gray);
    _issavelocked = false;
    _inconfigprocedure = false;
    // With "memory" saving, the default folder is created when it is the configured path
    if (_sendmethodid == 1) {
        // For method 1, the default folder under external storage is created only when it is the
        // stored save path.
        String _percorso = _databasemain.ExecQuerySingleResult("select Valore from ParametriFE where Chiave='PercorsoSalvataggio' and MetodoInvio=1");
        if (_percorso.equals(File.getDirRootExternal() + "/FattureElettroniche")) {
            File.MakeDir(File.getDirRootExternal(), "FattureElettroniche");
        }
    }
    // Settings are saved through mod1 with the primary config value before the flags are cleared
    // and the timers restarted.
    mod1._salvaimpostazioni(mostCurrent.activityBA, _configprimary);
    _currentselectedvalue = "";
    mod1.clearMainFlags(mostCurrent.activityBA);
    Common.LogImpl("", "btn_ExitGriglia_Click: Uscita dalla procedura di configurazione. Metodo di salvataggio attivo: "
            + BA.NumberToString(_sendmethodid) + " - "
            + _databasemain.ExecQuerySingleResult("select Valore from MetodiNorraNo where chiave="
            + BA.NumberToString(_sendmethodid)), 0);
    mod1._writelogmessage(mostCurrent.activityBA,
            "btn_ExitGriglia_Click: Uscita dalla procedura di configurazione. Metodo di salvataggio attivo: "
            + BA.NumberToString(_sendmethodid) + " - "
            + _databasemain.ExecQuerySingleResult("select Valore from MetodiNorraNo where chiave="
            + BA.NumberToString(_sendmethodid)));
    // Restores the refresh interval and enables the refresh timer.
    starter._timerrefresh.setInterval(_refreshintervalms);
    starter._timerrefresh.setEnabled(true);
    // A 200 ms pause is taken before the restart timer is checked.
    mod1.sleepMillis(mostCurrent.activityBA, 200);
    // The restart timer is re-armed only when it is not already running, so an active countdown is
    // not reset. It is bound to the RestartTimer event, which _restarttimer_tick handles.
    if (Common.Not(starter._timerstart.getEnabled())) {
        starter._timerstart.setEnabled(false);
        starter._timerstart.Initialize(processBA, "RestartTimer", _restartintervalms);
        starter._timerstart.setEnabled(true);
    }
    // With _inconfigprocedure now false, this call takes the hide-and-restart-services path.
    _activity_resume();
    return "";
}
/**
 * Leaves configuration like _btn_exitgriglia_click, but it does not save through mod1 or grey out
 * the confirm button. _getfromgridview has an empty body here.
 */
public static String _btn_exitsave_click() throws Exception {
    _getfromgridview();
    _inconfigprocedure = false;
    starter._timerrefresh.setInterval(_refreshintervalms);
    _currentselectedvalue = "";
    mod1.clearMainFlags(mostCurrent.activityBA);
    starter._timerrefresh.setEnabled(true);
    mod1.sleepMillis(mostCurrent.activityBA, 200);
    if (Common.Not(starter._timerstart.getEnabled())) {
        starter._timerstart.setEnabled(false);
        starter._timerstart.Initialize(processBA, "RestartTimer", _restartintervalms);
        starter._timerstart.setEnabled(true);
    }
    _activity_resume();
    return "";
}
public static String _btn_sceltametodoinvio_click() throws Exception {
    List _lvalori = new List();
    SQL.CursorWrapper _c = null;
    try {
        _lvalori.Initialize();
        _c = new SQL.CursorWrapper();
        _c = (SQL.CursorWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.CursorWrapper(),
                _databasemain.ExecQuery("Select Chiave,Valore from MetodiNorraNo where Abilitato=1 order by Chiave"));
        int _last = _c.getRowCount() - 1;
        for (int _i = 0; _i <= _last; _i++) {
            _c.setPosition(_i);
            _lvalori.Add(_c.GetString("Chiave") + " - " + _c.GetString("Valore"));
        }
        _c.Close();
        int _indice = -1;
        // The list is requested again until it returns a non-negative index, so the user cannot
        // leave without choosing.
        while (_indice < 0) {
            _indice = id.InputList1(_lvalori, "Selezionare un metodo di Invio/Salvataggio", mostCurrent.activityBA);
        }
        // The key is the text before " - ": for example, "4 - X" splits into "4" and "X", giving
        // 4.
        int _metodoscelto = (int) Double.parseDouble(Regex.Split(" - ", BA.ObjectToString(_lvalori.Get(_indice)))[0]);
        if (_metodoscelto != _sendmethodid) {
            // Method 2 requires SDK 23 or later. If refused, nothing is stored and the previous
            // method remains in the database.
            if (_metodoscelto == 2 && _sdkversion < 23) {
                Common.Msgbox2(BA.ObjectToCharSequence("Per questo tipo di salvataggio \u00e8 necessaria una versione di Android 6 o superiore."),
                        BA.ObjectToCharSequence("Parametri di configurazione"), "", "", "",
                        (Bitmap) Common.Null, mostCurrent.activityBA);
            } else {
                mostCurrent._btn_sceltametodoinvio.setText(BA.ObjectToCharSequence("Metodo Invio: "
                        + _databasemain.ExecQuerySingleResult("Select Valore from MetodiNorraNo where Abilitato=1 and Chiave="
                        + BA.NumberToString(_metodoscelto))));
                _databasemain.BeginTransaction();
                // The chosen key is written to the ModSaveFE row inside a transaction.
                _databasemain.ExecNonQuery("update ParametriFE set Valore='" + BA.NumberToString(_metodoscelto)
                        + "' where Chiave='ModSaveFE'");
                _databasemain.TransactionSuccessful();
                _databasemain.EndTransaction();
            }
        }
        // _sendmethodid is always reloaded from ModSaveFE, so it mirrors the stored value even
        // when the choice was refused or unchanged.
        _sendmethodid = (int) Double.parseDouble(_databasemain.ExecQuerySingleResult("select Valore from ParametriFE where Chiave='ModSaveFE'"));
        mod1._writelogmessage(mostCurrent.activityBA,
                "Impostato il metodo di invio: "
                + _databasemain.ExecQuerySingleResult("select Valore from MetodiNorraNo where Chiave="
                + BA.NumberToString(_sendmethodid)));
        // The grid is rebuilt for the method now in effect.
        _setupui();
    } catch (Exception e) {
        processBA.setLastException(e);
        mod1._writeerrorlog(mostCurrent.activityBA,
                "btn_SceltaInvio_Click: " + Common.LastException(mostCurrent.activityBA).getMessage());
        Common.LogImpl("", "btn_SceltaInvio_Click: " + Common.LastException(mostCurrent.activityBA).getMessage(), 0);
    }
    if (_c.IsInitialized()) {
        _c.Close();
    }
    return "";
}
public static String _btntest_click() throws Exception {
    return "";
}
/**
 * Builds one 100%-wide row: an index label from 0 to 10%, the short description from 10 to 50%,
 * one value editor from 50 to 90%, a help button from 90 to 100%, and a hidden label holding the
 * row key. Of the three editor wrappers passed in, only the one matching the row's Tipo is
 * initialised and added. On failure the error is logged and the row is returned as far as it was
 * built.
 */
public static PanelWrapper _crea_row(String _chiave_par, String _descbreve_par, int _paltezza_par, String _defvalue_par,
        EditTextWrapper _edttextborder, SpinnerWrapper _spntextborder, ButtonWrapper _abtnpathtextborder1) throws Exception {
    PanelWrapper _row = new PanelWrapper();
    try {
        _row.Initialize(mostCurrent.activityBA, "");
        _row.setColor(Colors.White);
        LabelWrapper _sel = new LabelWrapper();
        _sel.Initialize(mostCurrent.activityBA, "selrow");
        _sel.setGravity(Bit.Or(Gravity.CENTER_VERTICAL, Gravity.CENTER));
        // Reads Indice from the cursor's current position, which _setupui sets before each call.
        _sel.setText(BA.ObjectToCharSequence(mostCurrent._cursoreparametri.GetString("Indice")));
        _sel.setTextSize(14.0F);
        _sel.setTextColor(Colors.Black);
        _sel.setTypeface(TypefaceWrapper.DEFAULT_BOLD);
        _sel.setColor(Colors.White);
        LabelWrapper _des = new LabelWrapper();
        _des.Initialize(mostCurrent.activityBA, "selrow");
        _des.setGravity(Bit.Or(Gravity.CENTER_VERTICAL, Gravity.LEFT));
        _des.setText(BA.ObjectToCharSequence(_descbreve_par));
        _des.setTextSize(14.0F);
        _des.setTextColor(Colors.Black);
        _des.setColor(Colors.LightGray);
        ButtonWrapper _aahelpborder = new ButtonWrapper();
        _aahelpborder.Initialize(mostCurrent.activityBA, "Help");
        _aahelpborder.setGravity(Bit.Or(Gravity.CENTER_VERTICAL, Gravity.LEFT));
        _aahelpborder.setText(BA.ObjectToCharSequence("?"));
        _aahelpborder.setTextSize(14.0F);
        _aahelpborder.setTextColor(Colors.Black);
        _aahelpborder.setColor(Colors.LightGray);
        // The help button's tag is the short description, which _help_click uses to fetch
        // DescEstesa.
        _aahelpborder.setTag(_descbreve_par);
        // Every lookup in this method finds the row by DescBreve and method, so DescBreve must be
        // unique within a method.
        String _itipo = _databasemain.ExecQuerySingleResult("select Tipo from ParametriFE where DescBreve='"
                + _descbreve_par + "' and MetodoInvio=" + BA.NumberToString(_sendmethodid));
        // The index from Tipo chooses the editor: 0 to 2 give an EditText, 3 a Spinner, 4 a path
        // button, and any other value adds no editor.
        switch (BA.switchObjectToInt(_itipo, "", "", "", "", "")) {
            case 0:
            case 1:
            case 2: {
                _edttextborder.Initialize(mostCurrent.activityBA, "ModValore");
                _edttextborder.setGravity(Bit.Or(Gravity.CENTER_VERTICAL, Gravity.LEFT));
                if (_itipo.equals("")) {
                    // The input type is 2 (the number class) or 1 (the text class), depending on
                    // Tipo.
                    _edttextborder.setInputType(2);
                } else {
                    _edttextborder.setInputType(1);
                }
                // The default value is shown as the hint, and the stored value as the text.
                _edttextborder.setHint(_databasemain.ExecQuerySingleResult("select ValoreDefault from ParametriFE where DescBreve='"
                        + _descbreve_par + "' and MetodoInvio=" + BA.NumberToString(_sendmethodid)));
                _edttextborder.setText(BA.ObjectToCharSequence(_databasemain.ExecQuerySingleResult("select Valore from ParametriFE where DescBreve='"
                        + _descbreve_par + "' and MetodoInvio=" + BA.NumberToString(_sendmethodid))));
                _edttextborder.setTextSize(14.0F);
                _edttextborder.setTextColor(Colors.Black);
                _edttextborder.setColor(Colors.White);
                // The tag joins the parameter key and Tipo with "__"; _pconferma_click splits it
                // back on that separator.
                _edttextborder.setTag(""
                        + _databasemain.ExecQuerySingleResult("select Chiave from ParametriFE where DescBreve='"
                        + _descbreve_par + "' and MetodoInvio=" + BA.NumberToString(_sendmethodid)) + "__" + _itipo);
                if (_itipo.equals("")) {
                    _edttextborder.setPasswordMode(true);
                }
                break;
            }
            case 3: {
                _spntextborder.Initialize(mostCurrent.activityBA, "SceltaValore");
                // The options come from ValoreDefault split on "_", and the stored Valore is the
                // selected index. For example, "A_B_C" with Valore "1" selects "B". A non-numeric
                // Valore throws, and the row ends in the catch.
                String[] _valoripossibili = Regex.Split("_",
                        _databasemain.ExecQuerySingleResult("select ValoreDefault from ParametriFE where DescBreve='"
                        + _descbreve_par + "' and MetodoInvio=" + BA.NumberToString(_sendmethodid)));
                int _last = _valoripossibili.length - 1;
                for (int _i = 0; _i <= _last; _i++) {
                    _spntextborder.Add(_valoripossibili[_i]);
                }
                _spntextborder.setSelectedIndex((int) Double.parseDouble(_databasemain.ExecQuerySingleResult("select Valore from ParametriFE where DescBreve='"
                        + _descbreve_par + "' and MetodoInvio=" + BA.NumberToString(_sendmethodid))));
                // The "@SPIN@" prefix marks this view for the spinner case in _pconferma_click.
                _spntextborder.setTag("@SPIN@__"
                        + _databasemain.ExecQuerySingleResult("select Chiave from ParametriFE where DescBreve='"
                        + _descbreve_par + "' and MetodoInvio=" + BA.NumberToString(_sendmethodid)));
                break;
            }
            case 4: {
                _abtnpathtextborder1.Initialize(mostCurrent.activityBA, "SceltaPercorso");
                // The "@BTN@" prefix marks this view for the path-button case in _pconferma_click;
                // the key and Tipo follow it.
                _abtnpathtextborder1.setTag("@BTN@__"
                        + _databasemain.ExecQuerySingleResult("select Chiave from ParametriFE where DescBreve='"
                        + _descbreve_par + "' and MetodoInvio=" + BA.NumberToString(_sendmethodid)) + "__" + _itipo);
                if (_databasemain.ExecQuerySingleResult("select Valore from ParametriFE where DescBreve='"
                        + _descbreve_par + "' and MetodoInvio=" + BA.NumberToString(_sendmethodid)).equals("")) {
                    _abtnpathtextborder1.setText(BA.ObjectToCharSequence(_databasemain.ExecQuerySingleResult("select ValoreDefault from ParametriFE where DescBreve='"
                            + _descbreve_par + "' and MetodoInvio=" + BA.NumberToString(_sendmethodid))));
                } else {
                    _abtnpathtextborder1.setText(BA.ObjectToCharSequence(_databasemain.ExecQuerySingleResult("select Valore from ParametriFE where DescBreve='"
                            + _descbreve_par + "' and MetodoInvio=" + BA.NumberToString(_sendmethodid))));
                }
                break;
            }
            default:
                break;
        }
        LabelWrapper _str = new LabelWrapper();
        _str.Initialize(mostCurrent.activityBA, "");
        _str.setText(BA.ObjectToCharSequence(_chiave_par));
        _str.setVisible(false);
        // Widths are percentages of the screen width, and every part uses the row height passed
        // in.
        _row.AddView((View) _sel.getObject(), Common.PerXToCurrent(0.0F, mostCurrent.activityBA), 0,
                Common.PerXToCurrent(10.0F, mostCurrent.activityBA), _paltezza_par);
        _row.AddView((View) _des.getObject(), Common.PerXToCurrent(10.0F, mostCurrent.activityBA), 0,
                Common.PerXToCurrent(40.0F, mostCurrent.activityBA), _paltezza_par);
        switch (BA.switchObjectToInt(_itipo, "", "", "", "", "")) {
            case 0:
            case 1:
            case 2:
                _row.AddView((View) _edttextborder.getObject(), Common.PerXToCurrent(50.0F, mostCurrent.activityBA), 0,
                        Common.PerXToCurrent(40.0F, mostCurrent.activityBA), _paltezza_par);
                break;
            case 3:
                // The spinner and the path button are 3 dip taller than the row height.
                _row.AddView((View) _spntextborder.getObject(), Common.PerXToCurrent(50.0F, mostCurrent.activityBA), 0,
                        Common.PerXToCurrent(40.0F, mostCurrent.activityBA), Common.DipToCurrent(3) + _paltezza_par);
                break;
            case 4:
                _row.AddView((View) _abtnpathtextborder1.getObject(), Common.PerXToCurrent(50.0F, mostCurrent.activityBA), 0,
                        Common.PerXToCurrent(40.0F, mostCurrent.activityBA), Common.DipToCurrent(3) + _paltezza_par);
                break;
            default:
                break;
        }
        _row.AddView((View) _aahelpborder.getObject(), Common.PerXToCurrent(90.0F, mostCurrent.activityBA), 0,
                Common.PerXToCurrent(10.0F, mostCurrent.activityBA), _paltezza_par);
        _row.AddView((View) _str.getObject(), Common.DipToCurrent(330), 0, Common.DipToCurrent(10), _paltezza_par);
        // The row with key "0", which is the first row built, becomes _firstviewrow.
        if (_chiave_par.equals(BA.NumberToString(0))) {
            mostCurrent._firstviewrow = _row;
        }
    } catch (Exception e) {
        processBA.setLastException(e);
        mod1._writeerrorlog(mostCurrent.activityBA, Common.LastException(mostCurrent.activityBA).getMessage());
    }
    return _row;
}
public static String _elimina_cpy(String _folder2del) throws Exception {
    try {
        // Deletes the files that pass the name test. Any failure is logged to both logs, and the
        // method returns normally.
        List _filelist = File.ListFiles(_folder2del);
        int _last = _filelist.getSize() - 1;
        for (int _i = 0; _i <= _last; _i++) {
            String _afile = BA.ObjectToString(_filelist.Get(_i));
            if (_afile.endsWith("")) {
                File.Delete(_folder2del, _afile);
            }
        }
    } catch (Exception e) {
        processBA.setLastException(e);
        Common.LogImpl("", "EliminaCPY: " + Common.LastException(mostCurrent.activityBA).getMessage(), 0);
        mod1._writeerrorlog(mostCurrent.activityBA,
                "EliminaCPY: " + Common.LastException(mostCurrent.activityBA).getMessage());
    }
    return "";
}
public static String _globals() throws Exception {
    // Runs on every creation through the globals event, before activity_create. It creates new
    // wrappers for LoadLayout to bind and resets the per-instance flags, including _firstload.
    mostCurrent._lcodice = new LabelWrapper();
    mostCurrent._pcodint = new EditTextWrapper();
    mostCurrent._ldes = new LabelWrapper();
    mostCurrent._pplu = new PanelWrapper();
    mostCurrent._btn_exitgriglia = new ButtonWrapper();
    mostCurrent._lbldescription = new LabelWrapper();
    mostCurrent._txtvalue = new EditTextWrapper();
    mostCurrent._cursoreparametri = new SQL.CursorWrapper();
    _firstload = true;
    mostCurrent._pnl_main = new PanelWrapper();
    mostCurrent._btn_exitsave = new ButtonWrapper();
    mostCurrent._lbl_titolo_settings = new LabelWrapper();
    mostCurrent._btn_exit = new ButtonWrapper();
    _buttoncolor = Colors.Blue;
    mostCurrent._pconferma = new ButtonWrapper();
    mostCurrent._btn_exitgriglia = new ButtonWrapper();
    mostCurrent._pplu = new PanelWrapper();
    mostCurrent._btn_sceltametodoinvio = new ButtonWrapper();
    mostCurrent._pgridview2 = new customlistview();
    mostCurrent._pgdyellow = new customlistview();
    _currentselectedkey = "";
    mostCurrent._firstviewrow = new PanelWrapper();
    _isloadingdata = false;
    mostCurrent._lblversione = new LabelWrapper();
    mostCurrent._btntest = new ButtonWrapper();
    _chosenstoragepath = "";
    return "";
}
public static String _help_click() throws Exception {
    // The sender is the help button; its tag is the short description set by _crea_row.
    ButtonWrapper _button = (ButtonWrapper) AbsObjectWrapper.ConvertToWrapper(new ButtonWrapper(),
            (Button) Common.Sender(mostCurrent.activityBA));
    Common.Msgbox(BA.ObjectToCharSequence(_databasemain.ExecQuerySingleResult("select DescEstesa from ParametriFE where DescBreve='"
            + BA.ObjectToString(_button.getTag()) + "' and MetodoInvio="
            + BA.NumberToString(_sendmethodid))),
            BA.ObjectToCharSequence("Informazioni sul parametro"), mostCurrent.activityBA);
    return "";
}
public static String _setupui() throws Exception {
    try {
        // The flag is held for the whole rebuild and cleared after the catch, so change events
        // from the new editors are ignored even if building fails.
        _isloadingdata = true;
        // The primary config value chooses between two title texts and two panel colours.
        if (_configprimary.equals("")) {
            mostCurrent._lbl_titolo_settings.setColor(-16249443);
            mostCurrent._pnl_main.setColor(-16249443);
            mostCurrent._lbl_titolo_settings.setText(BA.ObjectToCharSequence("Gestione Parametri NorraNo CashAndra"));
        } else {
            mostCurrent._lbl_titolo_settings.setColor(Colors.RGB(128, 3, 106));
            mostCurrent._pnl_main.setColor(Colors.RGB(128, 3, 106));
            mostCurrent._lbl_titolo_settings.setText(BA.ObjectToCharSequence("Gestione Parametri NorraNo RistorAndro"));
        }
        mostCurrent._lbl_titolo_settings.setTag("Gestione Tabella Parametri");
        // Shows the app name, the version name and then _apprevision.
        mostCurrent._lblversione.setText(BA.ObjectToCharSequence(_appname + " - " + B4AApplication.getVersionName() + ""
                + BA.NumberToString(_apprevision)));
        mostCurrent._lblversione.setTextColor(Colors.Gray);
        mostCurrent._btn_sceltametodoinvio.setText(BA.ObjectToCharSequence(_databasemain.ExecQuerySingleResult("select Valore from MetodiNorraNo where chiave="
                + BA.NumberToString(_sendmethodid))));
        // The list is cleared and the title row re-added before the parameter rows, so the title
        // is always the first item.
        mostCurrent._pgdyellow._clear();
        _allineauigridview();
        if (mostCurrent._cursoreparametri.IsInitialized()) {
            mostCurrent._cursoreparametri.Close();
        }
        // The cursor is reopened for the current method in Indice then DescBreve order and stays
        // open after the loop; _updatelistview closes it before reopening.
        mostCurrent._cursoreparametri = (SQL.CursorWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.CursorWrapper(),
                _databasemain.ExecQuery("Select * from ParametriFE where MetodoInvio="
                + BA.NumberToString(_sendmethodid) + " order by Indice,DescBreve"));
        mostCurrent._pgridview2._clear();
        if (mostCurrent._cursoreparametri.getRowCount() > 0) {
            int _last = mostCurrent._cursoreparametri.getRowCount() - 1;
            for (int _i = 0; _i <= _last; _i++) {
                mostCurrent._cursoreparametri.setPosition(_i);
                EditTextWrapper _edttextborder = new EditTextWrapper();
                SpinnerWrapper _spntextborder = new SpinnerWrapper();
                ButtonWrapper _abtnpathtextborder1 = new ButtonWrapper();
                // Each row's key is its loop index as text, and its list value is DescBreve. Each
                // row takes 60 dip, so five parameters occupy 300 dip below the 71 dip title slot.
                mostCurrent._pgdyellow._add(_crea_row(BA.NumberToString(_i),
                        mostCurrent._cursoreparametri.GetString("DescBreve"),
                        Common.DipToCurrent(60), "Default", _edttextborder, _spntextborder, _abtnpathtextborder1),
                        Common.DipToCurrent(60), mostCurrent._cursoreparametri.GetString("DescBreve"));
            }
            // Empty spacer so the last rows can scroll above the keyboard
            PanelWrapper _panelfake = new PanelWrapper();
            _panelfake.Initialize(mostCurrent.activityBA, "PannelloVuoto");
            _panelfake.setColor(Colors.Transparent);
            _panelfake.setEnabled(false);
            _panelfake.setVisible(false);
            _panelfake.SendToBack();
            mostCurrent._pgdyellow._add(_panelfake, Common.DipToCurrent(480), "");
        }
        // Freshly loaded values match the database, so the confirm button starts disabled and
        // grey.
        mostCurrent._pconferma.setEnabled(false);
        mostCurrent._pconferma.setColor(Colors.LightGray);
        mostCurrent._pconferma.setTextColor(Colors.Gray);
    } catch (Exception e) {
        processBA.setLastException(e);
        mod1._writeerrorlog(mostCurrent.activityBA, Common.LastException(mostCurrent.activityBA).getMessage());
    }
    _isloadingdata = false;
    return "";
}
public static String _modvalore_textchanged(String _old, String _new) throws Exception {
    // The confirm button is enabled once, on a user change that differs from the old text; typing
    // while it is already green does nothing.
    if (Common.Not(_isloadingdata) && Common.Not(mostCurrent._pconferma.getEnabled()) && !_old.equals(_new)) {
        mostCurrent._pconferma.setEnabled(true);
        mostCurrent._pconferma.setColor(Colors.Green);
        mostCurrent._pconferma.setTextColor(Colors.Black);
    }
    return "";
}
public static String _shshowmain() throws Exception {
    // Brings the panel to the front on a black background.
    mostCurrent._activity.setColor(Colors.Black);
    mostCurrent._pnl_main.setVisible(true);
    mostCurrent._pnl_main.setEnabled(true);
    mostCurrent._pnl_main.BringToFront();
    return "";
}
public static String _shhidemain() throws Exception {
    // Hides the panel on a transparent background. It also moves the task to the back, so every
    // hide minimises the app.
    mostCurrent._activity.setColor(Colors.Transparent);
    mostCurrent._pnl_main.SendToBack();
    mostCurrent._pnl_main.setVisible(false);
    mostCurrent._pnl_main.setEnabled(false);
    _activity_minimize();
    return "";
}
public static String _pconferma_click() throws Exception {
    // true while the transaction is open and must be committed after an error in the loop
    boolean _successo = false;
    try {
        _databasemain.BeginTransaction();
        _successo = true;
        // Walks every descendant of _pplu, so all rows in the list are saved in one transaction.
        PanelWrapper _pnlchildren = mostCurrent._pplu;
        BA.IterableList _allviews = _pnlchildren.GetAllViewsRecursive();
        int _size = _allviews.getSize();
        for (int _i = 0; _i < _size; _i++) {
            ConcreteViewWrapper _cv = (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                    (View) _allviews.Get(_i));
            // Only EditText, spinner and Button views take part; their tag is split on "__" to get
            // a prefix and a parameter key.
            if (_cv.getObjectOrNull() instanceof EditText
                    || _cv.getObjectOrNull() instanceof SpinnerWrapper.B4ASpinner
                    || _cv.getObjectOrNull() instanceof Button) {
                String[] _partitag = Regex.Split("__", BA.ObjectToString(_cv.getTag()));
                switch (BA.switchObjectToInt(_partitag[0], "", "@SPIN@", "@BTN@")) {
                    case 0: {
                        EditTextWrapper _edttextborder = (EditTextWrapper) AbsObjectWrapper.ConvertToWrapper(new EditTextWrapper(),
                                (EditText) _cv.getObject());
                        _edttextborder.setText(BA.ObjectToCharSequence(_edttextborder.getText().trim()));
                        // For the progressive-prefix parameter, the text is upper-cased and only
                        // characters found in _allowedprefixchars are kept. The result is cut to
                        // two characters, and a single character goes to mod1._padleft with length
                        // 2 and "0". For example, if "A" and "7" were allowed, "a7b" becomes "A7"
                        // and "abcd" keeps only "A".
                        if (_partitag[1].contains("PrefissoProgressivo")) {
                            String _prefissoapp = _edttextborder.getText();
                            _prefissoapp.replace("/", "");
                            _prefissoapp.replace("\\", "");
                            _prefissoapp.replace("?", "");
                            _prefissoapp.replace("\"", "");
                            _prefissoapp.replace(":", "");
                            _prefissoapp.replace("*", "");
                            _prefissoapp.replace("<", "");
                            _prefissoapp.replace(">", "");
                            _prefissoapp.replace("|", "");
                            _prefissoapp.replace("'", "");
                            _prefissoapp.replace("_", "");
                            _prefissoapp.replace("@", "");
                            _prefissoapp.replace("-", "");
                            _prefissoapp.replace(" ", "");
                            _prefissoapp.replace(",", "");
                            String _ps = _prefissoapp.toUpperCase().trim();
                            String _pppdef = "";
                            int _last = _ps.length() - 1;
                            for (int _j = 0; _j <= _last; _j++) {
                                String _ch = _ps.substring(_j, _j + 1);
                                if (_allowedprefixchars.contains(_ch)) {
                                    _pppdef = _pppdef + _ch;
                                }
                            }
                            if (_pppdef.length() == 1) {
                                _pppdef = mod1._padleft(mostCurrent.activityBA, _pppdef, 2, BA.ObjectToChar("0"));
                            }
                            if (_pppdef.length() > 2) {
                                _pppdef = _pppdef.substring(0, 2);
                            }
                            _edttextborder.setText(BA.ObjectToCharSequence(_pppdef));
                        }
                        // Single quotes are doubled so the value fits inside the quoted SQL
                        // literal; the row is chosen by the key taken from the tag.
                        _databasemain.ExecNonQuery("update ParametriFE set Valore='"
                                + _edttextborder.getText().replace("'", "''") + "' where Chiave='" + _partitag[1] + "'");
                        break;
                    }
                    case 1: {
                        SpinnerWrapper _spntextborder = (SpinnerWrapper) AbsObjectWrapper.ConvertToWrapper(new SpinnerWrapper(),
                                (SpinnerWrapper.B4ASpinner) _cv.getObject());
                        // A spinner stores its selected index as text, the same format _crea_row
                        // reads back.
                        _databasemain.ExecNonQuery("update ParametriFE set Valore='"
                                + BA.NumberToString(_spntextborder.getSelectedIndex())
                                + "' where Chiave='" + _partitag[1] + "'");
                        break;
                    }
                    case 2: {
                        ButtonWrapper _abtnpathtextborder1 = (ButtonWrapper) AbsObjectWrapper.ConvertToWrapper(new ButtonWrapper(),
                                (Button) _cv.getObject());
                        // A path button stores its visible text, with quotes doubled.
                        _databasemain.ExecNonQuery("update ParametriFE set Valore='"
                                + _abtnpathtextborder1.getText().replace("'", "''") + "' where Chiave='" + _partitag[1] + "'");
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        // After the commit, the button is greyed out and the method and its label are logged.
        _databasemain.TransactionSuccessful();
        _databasemain.EndTransaction();
        _successo = false;
        mostCurrent._pconferma.setEnabled(false);
        mostCurrent._pconferma.setColor(Colors.LightGray);
        mostCurrent._pconferma.setTextColor(Colors.Gray);
        mod1._writelogmessage(mostCurrent.activityBA,
                "Salvataggio dei parametri di configurazione. Metodo di salvataggio attivo: "
                + BA.NumberToString(_sendmethodid) + " - "
                + _databasemain.ExecQuerySingleResult("select Valore from MetodiNorraNo where chiave="
                + BA.NumberToString(_sendmethodid)));
    } catch (Exception e) {
        processBA.setLastException(e);
        Common.ProgressDialogHide();
        mod1._writeerrorlog(mostCurrent.activityBA,
                "pConferma_Click: " + Common.LastException(mostCurrent.activityBA).getMessage());
        Common.LogImpl("", "pConferma_Click: " + Common.LastException(mostCurrent.activityBA).getMessage(), 0);
    }
    // Cleared on both success and failure.
    _issavelocked = false;
    if (_successo) {
        _databasemain.TransactionSuccessful();
        _databasemain.EndTransaction();
    }
    return "";
}
public static String _pdes_enterpressed() throws Exception {
    EditTextWrapper _et = (EditTextWrapper) AbsObjectWrapper.ConvertToWrapper(new EditTextWrapper(),
            (EditText) Common.Sender(mostCurrent.activityBA));
    // Enter in this field enables the confirm button unconditionally.
    mostCurrent._pconferma.setEnabled(true);
    mostCurrent._pconferma.setColor(Colors.Green);
    mostCurrent._pconferma.setTextColor(Colors.Black);
    return "";
}
public static String _pdes_focuschanged(boolean _hasfocus) throws Exception {
    return "";
}
/**
 * Runs once per process through initializeProcessGlobals and sets every static to its default. The
 * density-based row height below depends on the device scale that onCreate set first.
 */
public static String _process_globals() throws Exception {
    _appname = decryptString(new byte[]{}, 385774);
    _appsubtitle = decryptString(new byte[]{}, 239178);
    _appupdateurl = decryptString(new byte[]{}, 555599);
    _apprevision = 17;
    _appserverurl = decryptString(new byte[]{}, 923407);
    _appsupportemail = decryptString(new byte[]{}, 852592);
    _appvendorname = decryptString(new byte[]{}, 691154);
    _applicensekey = decryptString(new byte[]{}, 145631);
    _valuemaxlength = 50;
    _phonehelper = new Phone();
    _sdkversion = 0;
    _configprimary = decryptString(new byte[]{}, 819354);
    _ftptimeout = 20000;
    _ftpclient = new FTPWrapper();
    _sftpclient = new SFtpWrapper();
    _trustmanager = new FTPWrapper.CustomTrustManager();
    _pendinglogs = new List();
    _testresults = new List();
    _retrycount = 0;
    _sendretrydelay = 70;
    _deltarecupero = 120;
    // 2,592,000 seconds is 30 × 86,400, which matches the 30 days in _cleanupdays.
    _retentionseconds = 2592000;
    // 7,776,000 seconds is 90 × 86,400.
    _archiveseconds = 7776000;
    _cleanupdays = 30;
    _currentselectedvalue = "";
    _logprefix = decryptString(new byte[]{}, 603879);
    _lastsyncmillis = 0L;
    _pendingsends = new Map();
    _inconfigprocedure = false;
    _isuploading = false;
    _issendingmail = false;
    _zipcompletato = false;
    _isdebugmode = false;
    _separatorefile = decryptString(new byte[]{}, 599620);
    _maxfileresidui = 6;
    _storagefoldername = decryptString(new byte[]{}, 777542);
    _ftpremotefolder = decryptString(new byte[]{}, 439016);
    _allowedprefixchars = decryptString(new byte[]{}, 440464);
    _mailsenderaddress = decryptString(new byte[]{}, 470501);
    _inboxfoldername = decryptString(new byte[]{}, 357770);
    _mailauthuser = decryptString(new byte[]{}, 433720);
    _webserviceurl = decryptString(new byte[]{}, 814438);
    _webservicenamespace = decryptString(new byte[]{}, 712100);
    _webservicesoapaction = decryptString(new byte[]{}, 974836);
    _outputfileextension = decryptString(new byte[]{}, 333631);
    _rootexportfolder = File.getDirRootExternal() + decryptString(new byte[]{}, 930582);
    _rootarchivefolder = File.getDirRootExternal() + decryptString(new byte[]{}, 944751);
    _outboxfoldername = decryptString(new byte[]{}, 460977);
    _sentfoldername = decryptString(new byte[]{}, 504926);
    // 11 seconds between refresh ticks.
    _refreshintervalms = 11000;
    _sftptimeout = 20000;
    _cartellalog = decryptString(new byte[]{}, 236479);
    _filelogerrori = decryptString(new byte[]{}, 93410);
    _fileloginfo = decryptString(new byte[]{}, 184906);
    _suffissofile = decryptString(new byte[]{}, 326936);
    _maxattachmentspermail = 100;
    _maxloglines = 20;
    // 180,000 ms is three minutes.
    _restartintervalms = 180000;
    _isftppassivemode = false;
    _issslenabled = false;
    _ftppassword = decryptString(new byte[]{}, 985915);
    _ftpusername = decryptString(new byte[]{}, 258451);
    // -1 means no item is selected yet.
    _lastselectedindex = -1;
    _prefissofile = decryptString(new byte[]{}, 337893);
    _currentfilename = decryptString(new byte[]{}, 47096) + _separatorefile;
    _currentparamkey = "";
    _pendingparamvalue = "";
    _currentsubject = "";
    _currentrecipient = "";
    _currentmessagebody = "";
    _currentfilepath = "";
    _currentcodevalue = "";
    _percorsoscambio = "";
    _currenthost = "";
    _copyfolder = "";
    _percorsodainviare = "";
    _percorsobase = "";
    _currentinfotext = "";
    _externalfoldername = "";
    _configcaricata = false;
    _numnegozio = 46653;
    _portaserver = 12512;
    _selectedrowindex = 0;
    _processflag = false;
    _stringutils = new StringUtils();
    _dbhelpersql = new SQL();
    _databaseristo = new SQL();
    _databaseretail = new SQL();
    _databasemain = new SQL();
    _ftpclient = new FTPWrapper();
    _currenttargetfolder = decryptString(new byte[]{}, 57842);
    _currentsourcefolder = "";
    _selectedfolderpath = "";
    _logwriter = new File.TextWriterWrapper();
    _erroreinvio = "";
    _idinvio = "";
    _rispostainattesa = "";
    _messaggioesito = "";
    // The three slots start empty rather than null.
    _configvalues = new String[3];
    Arrays.fill(_configvalues, "");
    // 50 dip converted to pixels with the scale recorded in onCreate.
    _rowheight = Common.DipToCurrent(50);
    _issavelocked = false;
    _sendmethodid = 0;
    _istestinprogress = false;
    _lastmethodid = 0;
    _numcassa = 0;
    _maxrowsshown = 170;
    _dainviare = 3;
    _currentcolumnindex = 2;
    _isediting = false;
    _isexportready = false;
    _suffissoconfig = "";
    _parammapdesc = new Map();
    _parammaptype = new Map();
    _currentvaluetext = new Map();
    _parammapdefault = new Map();
    _parammapkey = new Map();
    _parammaptag = new Map();
    _parammaphelp = new Map();
    _parammapdetail = new Map();
    _isvaluechanged = false;
    _isrefreshing = false;
    _nomeserver = "";
    _exportrowcount = 0;
    _exportcolumncount = 0;
    _exportfilesuffix = "";
    _exportfileheader = decryptString(new byte[]{}, 870932);
    _isexportdone = false;
    _exportsubfolder = decryptString(new byte[]{}, 761208);
    _exportdateformat = decryptString(new byte[]{}, 416619);
    _configsecondary = decryptString(new byte[]{}, 778239);
    _exportfilecount = 0;
    _mainlistview = decryptString(new byte[]{}, 154717);
    _secondarylistview = decryptString(new byte[]{}, 136097);
    _pendingitemtext = "";
    _exportrowlist = new List();
    _exporttextbuilder = new CSBuilder();
    _percorsocorrente = "";
    _percorsobackup = "";
    _percorsofe = "";
    _percorsoinviati = "";
    _percorsocaricati = "";
    _percorsoscartati = "";
    _percorsoscartatisdi = "";
    _percorsoesiti = "";
    _percorsoemessisdi = "";
    _percorsomancataconsegna = "";
    _percorsoobsoleti = "";
    _sottocartellaristo = "";
    _sottocartellaretail = "";
    _cartellaaggiuntiva = "";
    _dbfilename = "NorraNo.db";
    _requestsplitregex = "@_@_@";
    _separatorevisualizzato = "";
    _lasterrortext = "";
    _progressiveprefix = "";
    _elencocartelle = new List();
    _filedainviare = new List();
    _settingsmap = new Map();
    _databasebackup = new SQL();
    _filesaved = false;
    _renamefile = false;
    _filenameparamcount = 6;
    return "";
}
public static String _pvalore_enterpressed() throws Exception {
    try {
        // CR (13) and LF (10) are removed first, so Enter never leaves a line break in the value.
        mostCurrent._txtvalue.setText(BA.ObjectToCharSequence(mostCurrent._txtvalue.getText()
                .replace(BA.ObjectToString(Character.valueOf(Common.Chr(13))), "")));
        mostCurrent._txtvalue.setText(BA.ObjectToCharSequence(mostCurrent._txtvalue.getText()
                .replace(BA.ObjectToString(Character.valueOf(Common.Chr(10))), "")));
        // The key is upper-cased before matching, so "repartie" set by _btn_confreparti_click
        // matches "REPARTIE". Keys other than these two get only the line-break cleanup.
        switch (BA.switchObjectToInt(_currentselectedkey.toUpperCase(), "REPARTIE", "PARAMETRIE")) {
            case 0: {
                // Double and single quotes are stripped, the text is trimmed, and it is passed to
                // s._limitstring with 7 as the limit.
                mostCurrent._txtvalue.setText(BA.ObjectToCharSequence(s._limitstring(mostCurrent.activityBA,
                        mostCurrent._txtvalue.getText().replace("\"", "").replace("'", "").trim(), 7L)));
                break;
            }
            case 1: {
                // The "Default Contropartita" parameter also uses 7. The break leaves the switch
                // before the _valuemaxlength limit applies.
                if (mostCurrent._lbldescription.getText().equals("Default Contropartita")) {
                    mostCurrent._txtvalue.setText(BA.ObjectToCharSequence(s._limitstring(mostCurrent.activityBA,
                            mostCurrent._txtvalue.getText().replace("\"", "").replace("'", "").trim(), 7L)));
                    break;
                }
                mostCurrent._txtvalue.setText(BA.ObjectToCharSequence(s._limitstring(mostCurrent.activityBA,
                        mostCurrent._txtvalue.getText().replace("\"", "").replace("'", "").trim(), _valuemaxlength)));
                break;
            }
            default:
                break;
        }
        mostCurrent._pconferma.setEnabled(true);
        mostCurrent._pconferma.setColor(Colors.Green);
        mostCurrent._pconferma.setTextColor(Colors.Black);
    } catch (Exception e) {
        processBA.setLastException(e);
        Common.LogImpl("", "pValore_EnterPressed: " + Common.LastException(mostCurrent.activityBA).getMessage(), 0);
        mod1._writeerrorlog(mostCurrent.activityBA,
                "pValore_EnterPressed: " + Common.LastException(mostCurrent.activityBA).getMessage());
    }
    return "";
}
public static String _pvalore_focuschanged(boolean _hasfocus) throws Exception {
    return "";
}
public static String _pvalore_textchanged(String _old, String _new) throws Exception {
    try {
        // Length is counted without CR and LF. With a limit of 50, an edit that makes 51 visible
        // characters restores the old text and puts the cursor at its end.
        if (_new.replace(BA.ObjectToString(Character.valueOf(Common.Chr(13))), "")
                .replace(BA.ObjectToString(Character.valueOf(Common.Chr(10))), "").length() > _valuemaxlength) {
            mostCurrent._txtvalue.setText(BA.ObjectToCharSequence(_old));
            mostCurrent._txtvalue.setSelectionStart(_old.length());
        }
        // Enables the confirm button without recolouring it, and only for user changes.
        if (Common.Not(_isloadingdata) && Common.Not(mostCurrent._pconferma.getEnabled())) {
            mostCurrent._pconferma.setEnabled(true);
        }
    } catch (Exception e) {
        processBA.setLastException(e);
        Common.LogImpl("", "pValore_TextChanged: " + Common.LastException(mostCurrent.activityBA).getMessage(), 0);
        mod1._writeerrorlog(mostCurrent.activityBA,
                "pValore_TextChanged: " + Common.LastException(mostCurrent.activityBA).getMessage());
    }
    return "";
}
public static String _gestiscipressione(ConcreteViewWrapper _v) throws Exception {
    try {
        // Maps the pressed view to its list item in _pgridview2, takes that panel's child at index
        // 2, and parses its text as the cursor position.
        int _pos = (int) Double.parseDouble(mostCurrent._pgridview2._getitemfromview(_v));
        PanelWrapper _row = mostCurrent._pgridview2._getpanel(_pos);
        LabelWrapper _indexlabel = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                (TextView) _row.GetView(2).getObject());
        _updatelistview((int) Double.parseDouble(_indexlabel.getText()));
        Common.ProgressDialogHide();
    } catch (Exception e) {
        processBA.setLastException(e);
        mod1._writeerrorlog(mostCurrent.activityBA, Common.LastException(mostCurrent.activityBA).getMessage());
    }
    return "";
}
public static String _getfromgridview() throws Exception {
    return "";
}
public static String _restarttimer_tick() throws Exception {
    // one shot: the callers arm it again only when it is not enabled
    starter._timerstart.setEnabled(false);
    try {
        // Each of the three services is restarted only if paused. Errors are logged through
        // processBA, so this tick does not need an activity in front.
        if (Common.IsPaused(processBA, starter.getObject())) {
            Common.StartService(processBA, starter.getObject());
        }
        if (Common.IsPaused(processBA, httputils2service.getObject())) {
            Common.StartService(processBA, httputils2service.getObject());
        }
        if (Common.IsPaused(processBA, norrano.getObject())) {
            Common.StartService(processBA, norrano.getObject());
        }
    } catch (Exception e) {
        processBA.setLastException(e);
        Common.LogImpl("", _logprefix + " - RestartTimer_Tick: " + Common.LastException(processBA).getMessage(), 0);
        mod1._writeerrorlog(processBA, _logprefix + " - RestartTimer_Tick: " + Common.LastException(processBA).getMessage());
    }
    return "";
}
public static String _sceltapercorso_click() throws Exception {
    ButtonWrapper _button = new ButtonWrapper();
    try {
        // A sender that is not a Button leaves the wrapper uninitialised, and nothing happens.
        if (Common.Sender(mostCurrent.activityBA) instanceof Button) {
            _button = (ButtonWrapper) AbsObjectWrapper.ConvertToWrapper(new ButtonWrapper(),
                    (Button) Common.Sender(mostCurrent.activityBA));
        }
        if (_button.IsInitialized()) {
            // Method 2 uses the SAF picker; other methods use mod1's chooser, starting from the
            // path on the button.
            if (_sendmethodid == 2) {
                _sceltasaf();
            } else {
                String _percorso = mod1.chooseFileOrFolder(mostCurrent.activityBA, "Cartella", "", _button.getText())[0];
                // A blank result leaves the button unchanged. A path that was picked is shown on
                // the button and is saved only when the user confirms.
                if (!_percorso.trim().equals("")) {
                    _button.setText(BA.ObjectToCharSequence(_percorso));
                    mostCurrent._pconferma.setEnabled(true);
                    mostCurrent._pconferma.setColor(Colors.Green);
                    mostCurrent._pconferma.setTextColor(Colors.Black);
                }
            }
        }
    } catch (Exception e) {
        processBA.setLastException(e);
        Common.LogImpl("", "SceltaPercorso_Click: " + Common.LastException(mostCurrent.activityBA).getMessage(), 0);
        mod1._writeerrorlog(mostCurrent.activityBA,
                "SceltaPercorso_Click: " + Common.LastException(mostCurrent.activityBA).getMessage());
    }
    return "";
}
public static String _sceltapercorso_longclick() throws Exception {
    ButtonWrapper _button = new ButtonWrapper();
    try {
        if (Common.Sender(mostCurrent.activityBA) instanceof Button) {
            _button = (ButtonWrapper) AbsObjectWrapper.ConvertToWrapper(new ButtonWrapper(),
                    (Button) Common.Sender(mostCurrent.activityBA));
        }
        // Only for method 1, a long press resets the path to the FattureElettroniche folder under
        // external storage and enables confirm if the path changed.
        if (_button.IsInitialized() && _sendmethodid == 1) {
            if (!_button.getText().equals(File.getDirRootExternal() + "/FattureElettroniche")) {
                _button.setText(BA.ObjectToCharSequence(File.getDirRootExternal() + "/FattureElettroniche"));
                mostCurrent._pconferma.setEnabled(true);
                mostCurrent._pconferma.setColor(Colors.Green);
                mostCurrent._pconferma.setTextColor(Colors.Black);
            }
        }
    } catch (Exception e) {
        processBA.setLastException(e);
        Common.LogImpl("", "SceltaPercorso_LongClick: " + Common.LastException(mostCurrent.activityBA).getMessage(), 0);
        mod1._writeerrorlog(mostCurrent.activityBA,
                "SceltaPercorso_LongClick: " + Common.LastException(mostCurrent.activityBA).getMessage());
    }
    return "";
}
public static void _sceltasaf() throws Exception {
    // The parent is null; the sub reads and writes only static members of main.
    new ResumableSub_SceltaSAF(null).resume(processBA, null);
}
/**
 * ResumableSub_SceltaSAF waits on this event name; the body itself does nothing.
 */
public static void _storage_externalfolderavailable() throws Exception {
}
public static String _sceltavalore_itemclick(int _position, Object _value) throws Exception {
    // A spinner selection enables confirm even while _isloadingdata is set, unlike
    // _spdes_itemclick.
    mostCurrent._pconferma.setEnabled(true);
    mostCurrent._pconferma.setColor(Colors.Green);
    mostCurrent._pconferma.setTextColor(Colors.Black);
    return "";
}
public static String _selrow_click() throws Exception {
    return "";
}
public static StateListDrawable _getstatedrawable(int _c, int _rdip) throws Exception {
    // The normal look is a top-to-bottom gradient black, c, c, black; the pressed look is c,
    // black, c.
    int[] _colors = new int[]{Colors.RGB(0, 0, 0), _c, _c, Colors.RGB(0, 0, 0)};
    StateListDrawable _getstatelistdrawable = new StateListDrawable();
    GradientDrawable _d = new GradientDrawable();
    _d.Initialize(BA.getEnumFromString(android.graphics.drawable.GradientDrawable.Orientation.class, "TOP_BOTTOM"), _colors);
    // _rdip is passed to setCornerRadius without a dip conversion.
    _d.setCornerRadius(_rdip);
    int[] _colors2 = new int[]{_c, Colors.RGB(0, 0, 0), _c};
    GradientDrawable _d2 = new GradientDrawable();
    _d2.Initialize(BA.getEnumFromString(android.graphics.drawable.GradientDrawable.Orientation.class, "TOP_BOTTOM"), _colors2);
    _d2.setCornerRadius(_rdip);
    _getstatelistdrawable.Initialize();
    // The first matching state wins: enabled and not pressed gets _d, and any pressed state gets
    // _d2. A disabled, unpressed button matches neither entry.
    _getstatelistdrawable.AddState2(new int[]{android.R.attr.state_enabled, -android.R.attr.state_pressed}, _d.getObject());
    _getstatelistdrawable.AddState2(new int[]{android.R.attr.state_pressed}, _d2.getObject());
    return _getstatelistdrawable;
}
public static String _spdes_itemclick(int _position, Object _value) throws Exception {
    // Enables confirm only for user selections while it is still off, without recolouring it.
    if (Common.Not(_isloadingdata) && Common.Not(mostCurrent._pconferma.getEnabled())) {
        mostCurrent._pconferma.setEnabled(true);
    }
    return "";
}
public static String _updatelistview(int _position) throws Exception {
    try {
        _isloadingdata = true;
        if (mostCurrent._cursoreparametri.IsInitialized()) {
            mostCurrent._cursoreparametri.Close();
        }
        // Reopens the cursor in the same order as _setupui, so position indexes match the row
        // order. An out-of-range position throws and is logged.
        mostCurrent._cursoreparametri = (SQL.CursorWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.CursorWrapper(),
                _databasemain.ExecQuery("Select * from ParametriFE where MetodoInvio="
                + BA.NumberToString(_sendmethodid) + " order by Indice,DescBreve"));
        mostCurrent._cursoreparametri.setPosition(_position);
        mostCurrent._pcodint.setText(BA.ObjectToCharSequence(mostCurrent._cursoreparametri.GetString("Valore")));
        // Only the "ivae" section also shows the natura column, under a "Natura:" label.
        switch (BA.switchObjectToInt(_currentselectedkey, "ivae")) {
            case 0:
                mostCurrent._lbldescription.setText(BA.ObjectToCharSequence("Natura:"));
                mostCurrent._txtvalue.setText(BA.ObjectToCharSequence(mostCurrent._cursoreparametri.GetString("natura")));
                break;
            default:
                break;
        }
    } catch (Exception e) {
        processBA.setLastException(e);
        mod1._writeerrorlog(mostCurrent.activityBA, Common.LastException(mostCurrent.activityBA).getMessage());
    }
    _isloadingdata = false;
    return "";
}

/**
 * Lets the user pick a folder through the storage picker, then stores its name as
 * PercorsoSalvataggioSAF. The resume method is a state machine: it returns while waiting for
 * storage_externalfolderavailable and is called again when that event arrives. Failures jump to
 * state 16 and are logged.
 */
public static class ResumableSub_SceltaSAF extends BA.ResumableSub {
    String _nomesub = "";
    externalstorage._externalfile _destpath = null;
    externalstorage _storage = null;
    CanvasWrapper.BitmapWrapper _iconainvio = null;
    main parent;

    public ResumableSub_SceltaSAF(main parent) {
        this.parent = parent;
    }

    @Override
    public void resume(BA ba, Object[] result) throws Exception {
        // The outer loop re-enters the switch after a caught exception, with state set to the
        // pending catchState.
        while (true) {
            try {
                while (true) {
                    switch (state) {
                        case -1:
                            break;
                        case 0:
                            state = 1;
                            _nomesub = "SceltaSAF";
                            continue;
                        case 1:
                            // State 17 is the end state, and errors in states 3 onwards are routed
                            // to 16.
                            state = 17;
                            catchState = 16;
                            state = 3;
                            continue;
                        case 3: {
                            state = 4;
                            catchState = 16;
                            _destpath = new externalstorage._externalfile();
                            _storage = new externalstorage();
                            _storage._initialize(main.processBA, main.getObject(), "Storage");
                            // Opens the directory picker; the false argument is forwarded to
                            // _selectdir as given.
                            _storage._selectdir(false);
                            // Suspends this sub until the event fires. The break then reaches the
                            // return, and the next call to resume continues at state 18.
                            Common.WaitFor("storage_externalfolderavailable", main.processBA, this, null);
                            state = 18;
                            break;
                        }
                        case 4:
                            state = 9;
                            // An uninitialised root means no folder was chosen; the warning is
                            // shown and the stored choice is cleared.
                            if (Common.Not(_storage._root.IsInitialized)) {
                                state = 6;
                                continue;
                            }
                            state = 8;
                            continue;
                        case 6: {
                            state = 9;
                            Common.Msgbox2(BA.ObjectToCharSequence("Non \u00e8 stata selezionata la destinazione per il salvataggio."),
                                    BA.ObjectToCharSequence("Configurazione salvataggio"), "", "", "",
                                    _iconainvio.getObject(), main.mostCurrent.activityBA);
                            main._chosenstoragepath = "";
                            continue;
                        }
                        case 8: {
                            state = 9;
                            _destpath = _storage._root;
                            // Only the trimmed Name of the chosen root is kept.
                            main._chosenstoragepath = _destpath.Name.trim();
                            continue;
                        }
                        case 9: {
                            state = 14;
                            if (!main._chosenstoragepath.equals("")) {
                                state = 11;
                                continue;
                            }
                            state = 13;
                            continue;
                        }
                        case 11: {
                            state = 14;
                            // The name is written inside its own transaction, and the grid is
                            // rebuilt from the database. _pconferma_click then writes the rebuilt
                            // grid's values back and greys out the button.
                            main._databasemain.BeginTransaction();
                            main._databasemain.ExecNonQuery("update ParametriFE set Valore='"
                                    + main._chosenstoragepath.replace("'", "''")
                                    + "' where Chiave='PercorsoSalvataggioSAF'");
                            main._databasemain.TransactionSuccessful();
                            main._databasemain.EndTransaction();
                            main._chosenstoragepath = "";
                            main._setupui();
                            main._pconferma_click();
                            continue;
                        }
                        case 13:
                            state = 14;
                            Common.Msgbox(BA.ObjectToCharSequence("Problemi nella selezione del percorso di salvataggio."),
                                    BA.ObjectToCharSequence("Attenzione"), main.mostCurrent.activityBA);
                            continue;
                        case 14:
                            state = 17;
                            continue;
                        case 16: {
                            state = 17;
                            // Clearing catchState means a second exception is rethrown to the
                            // caller instead of looping.
                            catchState = 0;
                            Common.LogImpl("", _nomesub + ": "
                                    + Common.LastException(main.mostCurrent.activityBA).getMessage(), 0);
                            mod1._writeerrorlog(main.mostCurrent.activityBA,
                                    _nomesub + ": " + Common.LastException(main.mostCurrent.activityBA).getMessage());
                            continue;
                        }
                        case 17:
                            state = -1;
                            catchState = 0;
                            continue;
                        case 18: {
                            state = 4;
                            _iconainvio = new CanvasWrapper.BitmapWrapper();
                            // The icon is loaded from assets after the wait, because the warning
                            // dialog in state 6 uses it.
                            _iconainvio.Initialize(File.getDirAssets(), "IconaInvio.png");
                            continue;
                        }
                        default:
                            continue;
                    }
                    return;
                }
            } catch (Exception e) {
                // With no active catch state the exception propagates; otherwise it is recorded
                // and execution resumes at the catch state.
                if (catchState == 0) {
                    throw e;
                }
                state = catchState;
                main.processBA.setLastException(e);
            }
        }
    }
}

/**
 * A record of years, months, days, hours, minutes and seconds. Initialize zeroes every field and
 * marks it initialised, and toString delegates to BA.TypeToString.
 */
public static class _period {
    public boolean IsInitialized;
    public int Years;
    public int Months;
    public int Days;
    public int Hours;
    public int Minutes;
    public int Seconds;

    public void Initialize() {
        IsInitialized = true;
        Years = 0;
        Months = 0;
        Days = 0;
        Hours = 0;
        Minutes = 0;
        Seconds = 0;
    }

    @Override
    public String toString() {
        return BA.TypeToString(this, false);
    }
}
}
