package norraNo.ital;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.reflection.Reflection;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4a.sql.SQL;

import b4a.example.dateutils;

import java.util.Arrays;

public class mod1 {
	private static mod1 mostCurrent = new mod1();

	public static String _initconfig(BA ba) throws Exception {
		try {
			// The map is initialized first so it is usable even when no config file exists. A file
			// read replaces the map wholesale.
			if (Common.Not(mostCurrent._main._settingsmap.IsInitialized())) {
				mostCurrent._main._settingsmap.Initialize();
			}
			if (File.Exists(mostCurrent._main._currentport, "Config.txt")) {
				mostCurrent._main._settingsmap = File.ReadMap(mostCurrent._main._currentport, "Config.txt");
				// If reading fails, this flag keeps its earlier value.
				mostCurrent._main._isftpselected = true;
			} else {
				mostCurrent._main._isftpselected = false;
			}
		} catch (Exception e21) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e21);
			Common.LogImpl("22818096", "InitConfig: " + Common.LastException(ba).getMessage(), 0);
			_writeerrorlog(ba, "InitConfig: " + Common.LastException(ba).getMessage());
		}
		return "";
	}

	// Waits up to five rounds for the flag to clear, then takes it.
	public static boolean _acquirelock(BA ba) throws Exception {
		boolean _pronto = true;
		int _i = 0;
		try {
			while (mostCurrent._main._isautosendenabled && _i < 5) {
				_sleepseconds(ba, 400);
				Common.DoEvents();
				_i = _i + 1;
			}
			// Reaching here with _i below 5 means the flag was seen clear, so setting it takes the
			// lock; nothing in this method clears it again.
			if (_i < 5) {
				mostCurrent._main._isautosendenabled = true;
				_pronto = true;
			} else {
				_pronto = false;
			}
		} catch (Exception e13) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e13);
			_writeerrorlog(ba, "Lock: " + Common.LastException(ba).getMessage());
			_pronto = false;
		}
		return _pronto;
	}

	public static String _parseconfigvalue(BA ba, String _seq) throws Exception {
		String _data = "";
		// Here the selected path is the split pattern and _seq the text, and the fourth field is
		// taken. Fewer than four fields throws, and nothing here catches it. With pattern ";" the
		// text "a;b;c; 'x' " gives x.
		_data = Regex.Split(mostCurrent._main._selectedpath, _seq)[3].trim();
		return _data.replace("'", "");
	}

	public static String _padleft(BA ba, String _value, int _length, char _pad) throws Exception {
		int _pad_len = 0;
		int _i = 0;
		String _pad1 = "";
		// A null value, or one already at or past the length, comes back unchanged and is never
		// cut. ("7", 3, '0') gives "007".
		if (_value != null && _value.length() < _length) {
			_pad_len = _length - _value.length();
			_pad1 = "";
			for (_i = 1; _i <= _pad_len; _i++) {
				_pad1 = _pad1 + BA.ObjectToString(_pad);
			}
			_value = _pad1 + _value;
		}
		return _value;
	}

	public static String _padright(BA ba, String _value, int _length, char _pad) throws Exception {
		int _pad_len = 0;
		int _i = 0;
		String _pad1 = "";
		// Same rules as _padleft, with padding added on the right.
		if (_value != null && _value.length() < _length) {
			_pad_len = _length - _value.length();
			_pad1 = "";
			for (_i = 1; _i <= _pad_len; _i++) {
				_pad1 = _pad1 + BA.ObjectToString(_pad);
			}
			_value = _value + _pad1;
		}
		return _value;
	}

	public static String _pinghost(BA ba, String _addr, String _type, int _pingcount, int _timeout, boolean _isdebug) throws Exception {
		Phone _ph = null;
		String _ret = "";
		StringBuilderWrapper _output = null;
		String _params = "";
		_ph = new Phone();
		_output = new StringBuilderWrapper();
		_output.Initialize();
		// "Report" adds -v, and "Summary" or "Status" add -q. Any other type runs the command with
		// neither.
		if (_type.equals("Report")) {
			_params = "-v ";
		}
		if (_type.equals("Summary") || _type.equals("Status")) {
			_params = "-q ";
		}
		_ph.Shell("ping -c " + BA.NumberToString(_pingcount) + " -W " + BA.NumberToString(_timeout) + " " + _params + _addr,
				(String[]) (Common.Null), (StringBuilder) (_output.getObject()), (StringBuilder) (Common.Null));
		// Empty output, "Unreachable" (case-sensitive) or either loss phrase all count as
		// unreachable.
		if (_output.getLength() == 0 || _output.ToString().contains("Unreachable")
				|| _output.ToString().toLowerCase().contains("100% packet loss")
				|| _output.ToString().toLowerCase().contains("0 received")) {
			_ret = "Host unreachable";
		} else {
			Common.LogImpl("21966093", _output.ToString(), 0);
			// Only "Status" gets the short text; other types get the full command output.
			if (_type.equals("Status")) {
				_ret = "Host online";
			} else {
				_ret = _output.ToString();
			}
		}
		return _ret;
	}

	public static String _preparasending(BA ba, String _selectedfolder) throws Exception {
		List _files = null;
		int _i = 0;
		String _fname = "";
		try {
			mostCurrent._main._ftpresults.Initialize();
			// On error the list keeps the names added before the failure.
			mostCurrent._main._ftpresults.Clear();
			_files = File.ListFiles(_selectedfolder);
			final int limit3 = _files.getSize() - 1;
			for (_i = 0; _i <= limit3; _i++) {
				_fname = BA.ObjectToString(_files.Get(_i));
				// A file is kept only if its name ends with the host name and starts with the full
				// URL, ignoring case. It must also pass the name check and not be a directory.
				if (_fname.toUpperCase().endsWith(mostCurrent._main._ftphostname.toUpperCase())) {
					if (_fname.toUpperCase().startsWith(mostCurrent._main._fullftpurl.toUpperCase()) && _isvalidfilename(ba, _fname)) {
						if (Common.Not(File.IsDirectory(_selectedfolder, _fname))) {
							mostCurrent._main._ftpresults.Add((Object) (_fname));
						}
					}
				}
			}
		} catch (Exception e22) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e22);
			_writeerrorlog(ba, "PreparaInvio: " + Common.LastException(ba).getMessage());
			Common.LogImpl("23801103", "PreparaInvio: " + Common.LastException(ba).getMessage(), 0);
		}
		return "";
	}

	public static String _process_globals() throws Exception {
		return "";
	}

	public static String[] _recuperodatifilename(BA ba, String _ftpname) throws Exception {
		String[] _ftpname_dbg = null;
		_ftpname_dbg = new String[0];
		Arrays.fill(_ftpname_dbg, "");
		try {
			_ftpname = _ftpname.trim();
			// Names not ending in .XML, ignoring case, and any error give an empty array.
			// "A_B_C.xml" gives A, B, C.
			if (_ftpname.toUpperCase().endsWith(".XML")) {
				// drop the ".xml" extension, then split the name on underscores
				_ftpname = _ftpname.substring(0, _ftpname.length() - 4);
				_ftpname_dbg = Regex.Split("_", _ftpname);
			}
		} catch (Exception e7) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e7);
			Common.LogImpl("25177357", "RecuperoDatiFileName: " + Common.LastException(ba).getMessage(), 0);
			_writeerrorlog(ba, "RecuperoDatiFileName: " + Common.LastException(ba).getMessage());
		}
		return _ftpname_dbg;
	}

	public static int _recuperometodoinvio(BA ba, String _backupdirectory, String _databasename) throws Exception {
		List _modfilelist = null;
		SQL.CursorWrapper _rsrec = null;
		int _remote = 0;
		int _ii = 0;
		_modfilelist = new List();
		_rsrec = new SQL.CursorWrapper();
		try {
			_modfilelist.Initialize();
			// Any connection still open is closed first, because the backup database is reopened
			// each call.
			if (mostCurrent._main._databasebackup.IsInitialized()) {
				mostCurrent._main._databasebackup.Close();
			}
			mostCurrent._main._databasebackup.Initialize(_backupdirectory, _databasename, false);
			if (mostCurrent._main._databasebackup.IsInitialized()) {
				_rsrec = (SQL.CursorWrapper) (AbsObjectWrapper.ConvertToWrapper(new SQL.CursorWrapper(),
						mostCurrent._main._databasebackup.ExecQuery("select max(chiave) as Chiave1 from operazionife group by nomefile")));
				if (_rsrec.getRowCount() > 0) {
					final int limit6 = _rsrec.getRowCount() - 1;
					for (_ii = 0; _ii <= limit6; _ii++) {
						_rsrec.setPosition(_ii);
						_modfilelist.Add((Object) (_rsrec.GetString("Chiave1")));
					}
				}
				_rsrec.Close();
				// The value is parsed as a number and truncated, so "1.0" gives 1. A missing row
				// or non-numeric text throws and ends in 0.
				_remote = (int) (Double.parseDouble(mostCurrent._main._databasebackup.ExecQuerySingleResult("select Valore from ParametriFE where Chiave='ModSaveFE'")));
			} else {
				_remote = 0;
			}
		} catch (Exception e13) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e13);
			_writeerrorlog(ba, "RecuperoMetodoInvio " + Common.LastException(ba).getMessage());
			Common.LogImpl("25046340", "RecuperoMetodoInvio: " + Common.LastException(ba).getMessage(), 0);
			_remote = 0;
		}
		// The database and cursor are closed here whether the query worked or not.
		if (mostCurrent._main._databasebackup.IsInitialized()) {
			mostCurrent._main._databasebackup.Close();
		}
		if (_rsrec.IsInitialized()) {
			_rsrec.Close();
		}
		return _remote;
	}

	// False while the file's modification time lies within the given number of seconds of now.
	public static boolean _recuperovalido(BA ba, String _filename, int _minuti) throws Exception {
		long _dta = 0L;
		long _dta_plus = 0L;
		long _dta_minus = 0L;
		dateutils._period _pperiod = null;
		dateutils._period _mperiod = null;
		String _olddateformat = "";
		_olddateformat = DateTime.getDateFormat();
		try {
			_dta = File.LastModified(mostCurrent._main._currenttaxcode, _filename);
			_pperiod = new dateutils._period();
			_mperiod = new dateutils._period();
			_pperiod.Initialize();
			_mperiod.Initialize();
			_pperiod.Seconds = _minuti;
			_mperiod.Seconds = _minuti * -1;
			// The date format is process-wide, so it is switched only around the period arithmetic
			// and restored on both the normal and error paths.
			DateTime.setDateFormat("yyyy-MM-dd_HH-mm-ss");
			_dta_plus = mostCurrent._dateutils._addperiod(ba, _dta, _pperiod);
			_dta_minus = mostCurrent._dateutils._addperiod(ba, _dta, _mperiod);
			DateTime.setDateFormat(_olddateformat);
			// The window is plus or minus _minuti seconds. For a file modified at 10:00:00 with
			// 60, now 10:00:30 gives false and 10:01:30 gives true. Any error also gives false.
			if (DateTime.getNow() < _dta_plus && DateTime.getNow() > _dta_minus) {
				return false;
			}
			return true;
		} catch (Exception e24) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e24);
			Common.LogImpl("24128809", "RecuperoValido: " + Common.LastException(ba).getMessage(), 0);
			_writeerrorlog(ba, "RecuperoValido: " + Common.LastException(ba).getMessage());
			DateTime.setDateFormat(_olddateformat);
			return false;
		}
	}

	public static boolean _movefile(BA ba, String _sourcedir, String _sourcefilename, String _targetdir, String _targetfilename) throws Exception {
		Reflection _ref = null;
		String _source = "";
		String _target = "";
		Object _newfile = null;
		_ref = new Reflection();
		_newfile = new Object();
		if (_sourcefilename != null && _targetfilename != null && _sourcedir != null && _targetdir != null
				&& File.Exists(_sourcedir, _sourcefilename) && Common.Not(File.Exists(_targetdir, _targetfilename))) {
			_target = File.Combine(_targetdir, _targetfilename);
			_source = File.Combine(_sourcedir, _sourcefilename);
			// Identical paths return false without touching the file.
			if (Common.Not(_target.equals(_source))) {
				// java.io.File.renameTo moves the source file onto the target path
				_newfile = _ref.CreateObject2("java.io.File", new Object[]{(Object) (_target)}, new String[]{"java.lang.String"});
				_ref.Target = _ref.CreateObject2("java.io.File", new Object[]{(Object) (_source)}, new String[]{"java.lang.String"});
				// renameTo reports failure with false rather than throwing.
				return BA.ObjectToBoolean(_ref.RunMethod4("renameTo", new Object[]{_newfile}, new String[]{"java.io.File"}));
			}
		}
		return false;
	}

	public static String _escapexml(BA ba, String _value) throws Exception {
		StringBuilderWrapper _sb = null;
		String _c = "";
		int _i = 0;
		_sb = new StringBuilderWrapper();
		_sb.Initialize();
		final int limit4 = _value.length() - 1;
		for (_i = 0; _i <= limit4; _i++) {
			_c = BA.ObjectToString(_value.charAt(_i));
			// Anything above 128 becomes a numeric reference before the switch is reached, so 233
			// becomes "&#233;". A null value throws.
			if (Common.Asc(BA.ObjectToChar(_c)) > 128) {
				_c = "&#" + BA.NumberToString(Common.Asc(BA.ObjectToChar(_c))) + ";";
			} else {
				switch (BA.switchObjectToInt(_c, "&", "<", ">", "\"", "'", BA.ObjectToString(Common.Chr(180)), "\u20ac")) {
					case 0:
						_c = "&amp;";
						break;
					case 1:
						_c = "&lt;";
						break;
					case 2:
						_c = "&gt;";
						break;
					case 3:
						_c = "&quot;";
						break;
					case 4:
						_c = "&apos;";
						break;
					case 5:
						_c = "&apos;";
						break;
					case 6:
						_c = "EURO";
						break;
				}
			}
			_sb.Append(_c);
		}
		return _sb.ToString();
	}

	// True while the last sync time plus the given number of seconds has not passed yet.
	public static boolean _rispostavalida(BA ba, String _maxkeyfile, int _minuti) throws Exception {
		long _dta = 0L;
		long _dta_plus = 0L;
		dateutils._period _pperiod = null;
		String _olddateformat = "";
		_olddateformat = DateTime.getDateFormat();
		try {
			_pperiod = new dateutils._period();
			_pperiod.Initialize();
			_pperiod.Seconds = _minuti;
			DateTime.setDateFormat("yyyy-MM-dd_HH-mm-ss");
			_dta = mostCurrent._main._lastsynctime;
			// With last sync at 10:00:00 and 120, this is true up to and including 10:02:00. Any
			// error gives false.
			_dta_plus = mostCurrent._dateutils._addperiod(ba, _dta, _pperiod);
			DateTime.setDateFormat(_olddateformat);
			if (DateTime.getNow() > _dta_plus) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e12) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e12);
			Common.LogImpl("24063265", "RispostaValida: " + Common.LastException(ba).getMessage(), 0);
			_writeerrorlog(ba, "RispostaValida: " + Common.LastException(ba).getMessage());
			DateTime.setDateFormat(_olddateformat);
			return false;
		}
	}
}
