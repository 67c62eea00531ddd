package norraNo.ital;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Bit;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.Gravity;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.collections.JSONParser;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4h.okhttp.OkHttpClientWrapper;

import b4a.example.dateutils;

public class mod1 {
    private static mod1 mostCurrent = new mod1();

    /**
     * Describes one file part for buildMultipartRequest. Dir and FileName locate the file, KeyName
     * is the form field name, and ContentType goes into the part header.
     */
    public static class _filedata {
        public boolean IsInitialized;
        public String Dir;
        public String FileName;
        public String KeyName;
        public String ContentType;

        public void Initialize() {
            this.IsInitialized = true;
            this.Dir = "";
            this.FileName = "";
            this.KeyName = "";
            this.ContentType = "";
        }

        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }
    }

    public static PanelWrapper createListItemTitle(BA ba, int rowHeight, String captionText) throws Exception {
        PanelWrapper holderPanel = null;
        try {
            holderPanel = new PanelWrapper();
            holderPanel.Initialize(ba, "");
            holderPanel.setColor(Colors.White);
            ButtonWrapper testButton = new ButtonWrapper();
            testButton.Initialize(ba, "BottoneTest");
            testButton.setTag("BottoneTest");
            testButton.setText(BA.ObjectToCharSequence("Test Invio"));
            testButton.setTextSize(20.0f);
            testButton.setGravity(Bit.Or(Gravity.CENTER_HORIZONTAL, Gravity.CENTER_VERTICAL));
            testButton.setTypeface(TypefaceWrapper.DEFAULT_BOLD);
            testButton.setTextColor(Colors.Black);
            // The stored value is parsed as a double and truncated. A non-numeric value throws
            // before the button is added, and the panel is returned without button or label.
            int modeFe = (int) Double.parseDouble(main.databaseMain.ExecQuerySingleResult("select Valore from ParametriFE where Chiave='ModSaveFE'"));
            // The button takes the right 20% of the row width. The label at 88 takes the left 45%.
            holderPanel.AddView(testButton.getObject(), Common.PerXToCurrent(80.0f, ba), Common.DipToCurrent(0), Common.PerXToCurrent(20.0f, ba), rowHeight);
            // The test button is shown and clickable only for modes 3 to 11.
            switch (modeFe) {
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                    testButton.setVisible(true);
                    testButton.setEnabled(true);
                    break;
                default:
                    testButton.setVisible(false);
                    testButton.setEnabled(false);
                    break;
            }
            LabelWrapper titleLabel = new LabelWrapper();
            titleLabel.Initialize(ba, "");
            titleLabel.setText(BA.ObjectToCharSequence(captionText));
            titleLabel.setTextSize(20.0f);
            titleLabel.setGravity(Bit.Or(Gravity.LEFT, Gravity.CENTER_VERTICAL));
            titleLabel.setTypeface(TypefaceWrapper.DEFAULT_BOLD);
            titleLabel.setTextColor(Colors.Black);
            holderPanel.AddView(titleLabel.getObject(), Common.PerXToCurrent(0.0f, ba), Common.DipToCurrent(0), Common.PerXToCurrent(45.0f, ba), rowHeight);
        } catch (Exception e) {
            (ba.processBA == null ? ba : ba.processBA).setLastException(e);
            Common.LogImpl("23473450", "CreateListItemFLGTitle: " + Common.LastException(ba).getMessage(), 0);
            writeErrorLog(ba, "CreateListItemFLGTitle: " + Common.LastException(ba).getMessage());
        }
        return holderPanel;
    }

    /**
     * Builds a multipart/form-data POST in memory. Form fields are written first, in map order,
     * then each _filedata part, then the closing delimiter. A null or uninitialized map or list is
     * skipped, so with both absent the body is only the closing delimiter.
     */
    public static OkHttpClientWrapper.OkHttpRequest buildMultipartRequest(BA ba, String url, Map formFields, List fileParts) throws Exception {
        int partIndex;
        File.OutputStreamWrapper requestBody = new File.OutputStreamWrapper();
        requestBody.InitializeToBytesArray(20);
        // Multipart lines must end in CRLF. Each delimiter line must be "--" followed by the
        // boundary declared in the Content-Type at 132. The closing delimiter at 127 also carries
        // a trailing "--".
        String lineFeed = BA.ObjectToString(Common.Chr(13)) + BA.ObjectToString(Common.Chr(10));
        if (formFields != null && formFields.IsInitialized()) {
            int stop = formFields.getSize() - 1;
            partIndex = 0;
            while (partIndex <= stop) {
                byte[] chunk = ("-----------------------------1461124740692" + lineFeed + "Content-Disposition: form-data; name=\"" + BA.ObjectToString(formFields.GetKeyAt(partIndex)) + "\"" + lineFeed + lineFeed + BA.ObjectToString(formFields.GetValueAt(partIndex)) + lineFeed).getBytes("UTF8");
                requestBody.WriteBytes(chunk, 0, chunk.length);
                partIndex++;
            }
        }
        if (fileParts != null && fileParts.IsInitialized()) {
            new _filedata();
            int stop = fileParts.getSize() - 1;
            partIndex = 0;
            while (partIndex <= stop) {
                _filedata currentFile = (_filedata) fileParts.Get(partIndex);
                byte[] headerBytes = ("-----------------------------1461124740692" + lineFeed + "Content-Disposition: form-data; name=\"" + currentFile.KeyName + "\"; filename=\"" + currentFile.FileName + "\";Content-Type: " + currentFile.ContentType + lineFeed + lineFeed).getBytes("UTF8");
                requestBody.WriteBytes(headerBytes, 0, headerBytes.length);
                new File.InputStreamWrapper();
                File.InputStreamWrapper fileStream = File.OpenInput(currentFile.Dir, currentFile.FileName);
                // The whole file is copied into the in-memory body, so request size and memory
                // grow with the file size.
                File.Copy2(fileStream.getObject(), requestBody.getObject());
                byte[] footerBytes = lineFeed.getBytes("UTF8");
                requestBody.WriteBytes(footerBytes, 0, footerBytes.length);
                partIndex++;
            }
        }
        byte[] endBytes = (lineFeed + "-----------------------------1461124740692--" + lineFeed).getBytes("UTF8");
        requestBody.WriteBytes(endBytes, 0, endBytes.length);
        byte[] bodyBytes = requestBody.ToBytesArray();
        OkHttpClientWrapper.OkHttpRequest httpRequest = new OkHttpClientWrapper.OkHttpRequest();
        httpRequest.InitializePost2(url, bodyBytes);
        // This boundary must stay in step with the delimiter strings written at 106, 117 and 127.
        // Changing one without the others makes the body unparseable as multipart.
        httpRequest.SetContentType(new StringBuilder().append("multipart/form-data; boundary=").append("---------------------------1461124740692").toString());
        httpRequest.SetContentEncoding("UTF8");
        return httpRequest;
    }

    /**
     * Needs Regex.Split to produce at least three pieces; otherwise indexing throws. Only the
     * second and third pieces are used, with dashes in the third turned into colons.
     */
    public static String splitDateTimeParts(BA ba, String timestampText) throws Exception {
        String[] pieces = Regex.Split(main.serviceNotifyTitle, timestampText);
        return pieces[1] + " " + pieces[2].replace("-", ":");
    }

    public static String formatDateTimeDash(BA ba, long baseDate) throws Exception {
        // NumberFormat2 pads to the minimum digit count with no decimals or grouping. For example,
        // month 3 becomes "03".
        return Common.NumberFormat2(Common.DateTime_2.GetYear(baseDate), 4, 0, 0, false)
                + "-"
                + Common.NumberFormat2(Common.DateTime_2.GetMonth(baseDate), 2, 0, 0, false)
                + "-"
                + Common.NumberFormat2(Common.DateTime_2.GetDayOfMonth(baseDate), 2, 0, 0, false)
                + " "
                + Common.NumberFormat2(Common.DateTime_2.GetHour(baseDate), 2, 0, 0, false)
                + ":"
                + Common.NumberFormat2(Common.DateTime_2.GetMinute(baseDate), 2, 0, 0, false)
                + ":"
                + Common.NumberFormat2(Common.DateTime_2.GetSecond(baseDate), 2, 0, 0, false);
    }

    public static String formatCompactTimestamp(BA ba, long baseDate) throws Exception {
        // Produces 14 digits with no separators, as yyyyMMddHHmmss.
        return Common.NumberFormat2(Common.DateTime_2.GetYear(baseDate), 4, 0, 0, false)
                + Common.NumberFormat2(Common.DateTime_2.GetMonth(baseDate), 2, 0, 0, false)
                + Common.NumberFormat2(Common.DateTime_2.GetDayOfMonth(baseDate), 2, 0, 0, false)
                + Common.NumberFormat2(Common.DateTime_2.GetHour(baseDate), 2, 0, 0, false)
                + Common.NumberFormat2(Common.DateTime_2.GetMinute(baseDate), 2, 0, 0, false)
                + Common.NumberFormat2(Common.DateTime_2.GetSecond(baseDate), 2, 0, 0, false);
    }

    public static String formatDateTimeSlash(BA ba, long baseDate) throws Exception {
        return Common.NumberFormat2(Common.DateTime_2.GetYear(baseDate), 4, 0, 0, false)
                + "/"
                + Common.NumberFormat2(Common.DateTime_2.GetMonth(baseDate), 2, 0, 0, false)
                + "/"
                + Common.NumberFormat2(Common.DateTime_2.GetDayOfMonth(baseDate), 2, 0, 0, false)
                + " "
                + Common.NumberFormat2(Common.DateTime_2.GetHour(baseDate), 2, 0, 0, false)
                + ":"
                + Common.NumberFormat2(Common.DateTime_2.GetMinute(baseDate), 2, 0, 0, false)
                + ":"
                + Common.NumberFormat2(Common.DateTime_2.GetSecond(baseDate), 2, 0, 0, false);
    }

    /**
     * baseDate is ignored and the current time is formatted as 17 digits, down to milliseconds.
     * The global date format is swapped and then restored so that other callers keep theirs.
     */
    public static String formatNowTimestamp(BA ba, long baseDate) throws Exception {
        String previousFormat = Common.DateTime_2.getDateFormat();
        Common.DateTime_2.setDateFormat("yyyyMMddHHmmssSSS");
        String result = Common.DateTime_2.Date(Common.DateTime_2.getNow());
        Common.DateTime_2.setDateFormat(previousFormat);
        return result;
    }

    public static String formatDateDash(BA ba, long baseDate) throws Exception {
        return Common.NumberFormat2(Common.DateTime_2.GetYear(baseDate), 4, 0, 0, false)
                + "-"
                + Common.NumberFormat2(Common.DateTime_2.GetMonth(baseDate), 2, 0, 0, false)
                + "-"
                + Common.NumberFormat2(Common.DateTime_2.GetDayOfMonth(baseDate), 2, 0, 0, false);
    }

    /**
     * Each character's position in the alphabet string is its digit value. The rightmost character
     * has weight 36^0. For example, characters at positions 1 and 2 give 1*36 + 2 = 38.
     */
    public static int decodeFromBase36(BA ba, String encodedValue) throws Exception {
        int result = 0;
        try {
            String normalizedValue = encodedValue.trim();
            String alphabet = main.mailSubjectPrefix;
            // Empty or all-blank input returns 0. A null input throws inside the try, which logs
            // the error and also returns 0.
            if (normalizedValue.length() != 0) {
                int stop = normalizedValue.length() - 1;
                int index = 0;
                while (index <= stop) {
                    // A character missing from the alphabet yields indexOf -1 and subtracts from
                    // the total. The double product is narrowed to int by the compound assignment.
                    result += alphabet.indexOf(normalizedValue.substring(normalizedValue.length() - 1 - index, normalizedValue.length() - index))
                            * Common.Power(36.0d, index);
                    index++;
                }
            }
        } catch (Exception e) {
            (ba.processBA == null ? ba : ba.processBA).setLastException(e);
            Common.LogImpl("24653076", "DecodeFromBase36: " + Common.LastException(ba).getMessage(), 0);
            writeErrorLog(ba, "DecodeFromBase36: " + Common.LastException(ba).getMessage());
        }
        return result;
    }

    /**
     * Deletes ".job" files last modified more than seven days ago. The suffix check is
     * case-sensitive, and errors propagate to the caller.
     */
    public static String deleteOldJobFiles(BA ba, String baseDirectory) throws Exception {
        new List().Initialize();
        long now = Common.DateTime_2.getNow();
        dateutils._period retentionPeriod = new dateutils._period();
        retentionPeriod.Days = -7;
        long threshold = dateutils._addperiod(ba, now, retentionPeriod);
        List files = File.ListFiles(baseDirectory);
        int stop = files.getSize() - 1;
        int index = 0;
        while (index <= stop) {
            String currentFile = BA.ObjectToString(files.Get(index));
            if (currentFile.endsWith(".job") && File.LastModified(baseDirectory, currentFile) < threshold) {
                File.Delete(baseDirectory, currentFile);
            }
            index++;
        }
        return "";
    }

    public static String deleteTmpResFiles(BA ba) throws Exception {
        try {
            new List().Initialize();
            List files = File.ListFiles(main.currentTaxCode);
            if (files.getSize() > 0) {
                int stop = files.getSize() - 1;
                int index = 0;
                while (index <= stop) {
                    String currentFile = BA.ObjectToString(files.Get(index));
                    // Matching is case-sensitive here, unlike the name parsing in isTmpResExpired,
                    // which also strips ".TXT".
                    if (currentFile.startsWith("TmpRes") && currentFile.endsWith(".txt")) {
                        File.Delete(main.currentTaxCode, currentFile);
                    }
                    index++;
                }
            }
        } catch (Exception e) {
            (ba.processBA == null ? ba : ba.processBA).setLastException(e);
            Common.LogImpl("23997712", "EliminaRes: " + Common.LastException(ba).getMessage(), 0);
            writeErrorLog(ba, "EliminaRes: " + Common.LastException(ba).getMessage());
        }
        return "";
    }

    /**
     * Runs one SQL statement per line, all in a single transaction. Returns the number executed,
     * or -1 on any failure.
     */
    public static int executeQueryFile(BA ba, String baseDirectory, String fileName) throws Exception {
        int statementsExecuted = 0;
        File.TextReaderWrapper reader = new File.TextReaderWrapper();
        boolean transactionStarted = false;
        try {
            if (File.Size(baseDirectory, fileName) > 0L) {
                main.databaseMain.BeginTransaction();
                transactionStarted = true;
                reader.Initialize(File.OpenInput(baseDirectory, fileName).getObject());
                for (String currentStatement = reader.ReadLine(); currentStatement != null; currentStatement = reader.ReadLine()) {
                    main.databaseMain.ExecNonQuery(currentStatement);
                    statementsExecuted++;
                }
                reader.Close();
                // Without TransactionSuccessful, the EndTransaction at 283 rolls back every
                // statement from this file.
                main.databaseMain.TransactionSuccessful();
            }
            // Reached only when no statement failed, so a failing file is kept and an empty file
            // is deleted.
            File.Delete(baseDirectory, fileName);
        } catch (Exception e) {
            (ba.processBA == null ? ba : ba.processBA).setLastException(e);
            Common.LogImpl("24522009", "EseguiQuery: " + Common.LastException(ba).getMessage(), 0);
            writeErrorLog(ba, "EseguiQuery: " + Common.LastException(ba).getMessage());
            statementsExecuted = -1;
        }
        // Runs on both the success and the failure path, so the transaction is always closed once
        // it has begun.
        if (transactionStarted) {
            main.databaseMain.EndTransaction();
        }
        if (reader.IsInitialized()) {
            reader.Close();
        }
        return statementsExecuted;
    }

    /**
     * Returns the name of the first SDI entry marked current, trimmed and upper-cased. Otherwise
     * returns currentStatus.name.
     */
    public static String parseTsDigitalStatus(BA ba, String jsonResponse) throws Exception {
        boolean currentFound = false;
        String fallbackStatus = "";
        String currentStatus = "";
        try {
            JSONParser parser = new JSONParser();
            new Map();
            new List().Initialize();
            parser.Initialize(jsonResponse);
            Map responseRoot = parser.NextObject();
            new Map();
            Map currentStatusMap = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) responseRoot.Get("currentStatus"));
            fallbackStatus = BA.ObjectToString(currentStatusMap.Get("name"));
            Map statusMap = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) responseRoot.Get("status"));
            List statusList = (List) AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List) statusMap.Get("SDI"));
            if (statusList.IsInitialized()) {
                int stop = statusList.getSize() - 1;
                int index = 0;
                while (index <= stop) {
                    Map tmpMap = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) statusList.Get(index));
                    currentFound = BA.ObjectToBoolean(tmpMap.Get("current"));
                    currentStatus = BA.ObjectToString(tmpMap.Get("name"));
                    // If no entry is current, currentStatus keeps the last entry's name, but the
                    // check at 324 ignores it because currentFound is false.
                    if (currentFound) {
                        break;
                    }
                    index++;
                }
            }
        } catch (Exception e) {
            (ba.processBA == null ? ba : ba.processBA).setLastException(e);
            Common.LogImpl("25242956", "EsitoJSONTSDigital: " + Common.LastException(ba).getMessage(), 0);
            writeErrorLog(ba, "EsitoJSONTSDigital: " + Common.LastException(ba).getMessage());
        }
        // A parse failure after 303 still returns the fallback name read before the error.
        if (currentFound && !currentStatus.trim().equals("")) {
            return currentStatus.trim().toUpperCase();
        }
        return fallbackStatus.trim().toUpperCase();
    }

    /**
     * The file name is expected as "TmpRes" + yyyy-MM-dd_HH-mm-ss + ".txt". It counts as expired
     * once now is later than that timestamp plus validitySeconds. For example, 300 gives five
     * minutes.
     */
    public static boolean isTmpResExpired(BA ba, String tmpResFileName, int validitySeconds) throws Exception {
        dateutils._period validityPeriod = new dateutils._period();
        validityPeriod.Initialize();
        validityPeriod.Seconds = validitySeconds;
        String previousFormat = Common.DateTime_2.getDateFormat();
        // The date format is process-wide and is restored at 341. The format is changed so that
        // DateParse accepts the file-name timestamp.
        Common.DateTime_2.setDateFormat("yyyy-MM-dd_HH-mm-ss");
        String datePart = tmpResFileName
                .replace("TmpRes", "")
                .replace(".txt", "")
                .replace(".TXT", "");
        long expirationDate = dateutils._addperiod(ba, Common.DateTime_2.DateParse(datePart), validityPeriod);
        Common.DateTime_2.setDateFormat(previousFormat);
        return Common.DateTime_2.getNow() > expirationDate;
    }

    /**
     * Returns false instead of throwing. The exception is only stored as the last exception and is
     * not logged.
     */
    public static boolean executeNonQuerySafe(BA ba, String sqlStatement) throws Exception {
        try {
            main.databaseMain.ExecNonQuery(sqlStatement);
            return true;
        } catch (Exception e) {
            (ba.processBA != null ? ba.processBA : ba).setLastException(e);
            return false;
        }
    }
}
