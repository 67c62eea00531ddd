/*
 * Calls mod1's helpers directly with a BA of their own, a work folder under the installed POS
 * folder, and sample separator and alphabet values set in samples, which JUnit runs after the base
 * class's setup. Each test checks return values on ordinary input and on edges (empty, null,
 * out-of-range, missing files), plus the side effects on main's globals, files and databases.
 * file() writes files with a chosen last-modified time, and stamp() builds name timestamps
 * relative to now; together they drive the time-window checks. Two tests need the outside world:
 * the ping test runs the machine's ping, and the multipart test runs a local HTTP server.
 */
package norraNo.ital;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.sql.SQL;
import anywheresoftware.b4h.okhttp.OkHttpClientWrapper;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.util.ByteArrayDataSource;

/**
 * mod1's helpers, called as their callers would: those that no job of the app reaches, and the branches of the
 * reached ones (the lock, the settings file, the multipart request, the status reply) that the jobs' tests miss.
 */
public class Mod1HelpersTest extends AppTest {
    private BA ba;
    private File work;
    /**
     * now is taken once, so every time-window check measures against the same instant.
     */
    private long now;

    @Before
    public void samples() {
        now = System.currentTimeMillis();
        ba = new BA(RuntimeEnvironment.getApplication(), null, null, "norraNo.ital", "norraNo.ital.main");
        // sample values for the hidden file-name separator and base-36 alphabet (tests only)
        main._separatorefile = "_";
        // Digit value equals index here, so Z is 35 in the base checks below.
        main._allowedprefixchars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        // percorsobase points at the installed POS folder so Config.txt and moved files land under
        // it; the exchange folder is the work folder inside it.
        main._percorsobase = Host.installPos("R").getPath();
        work = new File(main._percorsobase, "work");
        work.mkdirs();
        main._percorsoscambio = work.getPath();
    }

    /**
     * The content is the file's own name; the multipart test expects "a.xml" as the uploaded body
     * for that reason.
     */
    private File file(String name, long modified) throws Exception {
        File f = new File(work, name);
        java.nio.file.Files.writeString(f.toPath(), name);
        f.setLastModified(modified);
        return f;
    }

    /**
     * SimpleDateFormat uses the default time zone, the same one GregorianCalendar uses, so the
     * stamps match what the helpers parse.
     */
    private static String stamp(String pattern, long ticks) {
        return new SimpleDateFormat(pattern).format(ticks);
    }

    @Test
    public void formattersWriteTheirPatterns() throws Exception {
        // Month 2 is March because GregorianCalendar months count from 0; the extra 42 ms shows up
        // as ".042".
        long t = new GregorianCalendar(2024, 2, 5, 7, 8, 9).getTimeInMillis() + 42;
        assertEquals("2024-03-05 07:08:09", mod1.formatDateTimeDash(ba, t));
        assertEquals("20240305070809", mod1.formatCompactTimestamp(ba, t));
        assertEquals("2024/03/05 07:08:09", mod1.formatDateTimeSlash(ba, t));
        assertEquals("2024-03-05", mod1.formatDateDash(ba, t));
        assertEquals("07:08:09.042", mod1.formatTimeWithMillis(ba, t));
        // The second and third "_" fields are taken as date and time, with dashes in the time
        // turned into colons: "07-08-09" becomes "07:08:09".
        assertEquals("2024-03-05 07:08:09", mod1.splitDateTimeParts(ba, "IT_2024-03-05_07-08-09_1_2"));
        // formatNowTimestamp must put DateTime's date format back. Its result is the current time,
        // not t, in 17 characters (yyyyMMddHHmmssSSS), so it is only checked to be within 10 s of
        // now.
        String before = DateTime.getDateFormat();
        String nowStamp = mod1.formatNowTimestamp(ba, t);
        assertEquals(before, DateTime.getDateFormat());
        long parsed = new SimpleDateFormat("yyyyMMddHHmmssSSS").parse(nowStamp).getTime();
        assertTrue(nowStamp, nowStamp.length() == 17 && Math.abs(parsed - System.currentTimeMillis()) < 10000);
    }

    @Test
    public void baseConversionsHashesEscapesAndPads() throws Exception {
        assertEquals("1010", mod1.convertToBase(ba, 10, 2));
        // 35 * 36 + 1 = 1261, written as Z (35) then 1.
        assertEquals("Z1", mod1.convertToBase(ba, 35 * 36 + 1, 36));
        assertEquals("0", mod1.convertToBase(ba, 0, 36));
        // Base 37 is larger than the 36-character alphabet, so the result is empty.
        assertEquals("", mod1.convertToBase(ba, 5, 37));
        // Surrounding spaces are ignored; the empty string below decodes to 0.
        assertEquals(35 * 36 + 1, mod1.decodeFromBase36(ba, " Z1 "));
        assertEquals(123456789, mod1.decodeFromBase36(ba, mod1.convertToBase(ba, 123456789, 36)));
        assertEquals(0, mod1.decodeFromBase36(ba, ""));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", mod1.sha256Hex(ba, "abc"));
        // "è" is hashed as its UTF-8 bytes C3 A8, and null gives "" instead of throwing.
        assertEquals(mod1.sha256HexOfBytes(ba, new byte[] {(byte) 0xC3, (byte) 0xA8}), mod1.sha256Hex(ba, "\u00e8"));
        assertEquals("", mod1.sha256Hex(ba, null));
        // Besides the five XML entities, non-ASCII characters become decimal references: é is 233
        // and € is 8364.
        assertEquals("a&amp;b&lt;c&gt;&quot;d&apos;&#233;&#8364;", mod1._escapexml(ba, "a&b<c>\"d'\u00e9\u20ac"));
        assertEquals("007", mod1._padleft(ba, "7", 3, '0'));
        // Padding never cuts: a value already longer than the width comes back unchanged, on both
        // sides.
        assertEquals("1234", mod1._padleft(ba, "1234", 3, '0'));
        assertEquals("ab..", mod1._padright(ba, "ab", 4, '.'));
        assertEquals("abc", mod1._padright(ba, "abc", 2, '.'));
        assertNull(mod1._padleft(ba, null, 3, '0'));
    }

    @Test
    public void fileNamesAreSplitAndChecked() throws Exception {
        // The name is trimmed, ".xml" is matched in any case and dropped, and the rest is split on
        // the "_" separator; any other extension gives an empty array.
        assertArrayEquals(new String[] {"A", "B", "C"}, mod1._recuperodatifilename(ba, " A_B_C.XmL "));
        assertEquals(0, mod1._recuperodatifilename(ba, "A_B_C.txt").length);
        assertTrue(mod1._isvalidfilename(ba, " IT_2024-03-05_07-08-09_1_2_IT12345678.xml "));
        // Each rejected name differs from the accepted one in one point: a shorter last field, a
        // three-letter prefix, a blank field, a quote, or one field fewer.
        assertFalse(mod1._isvalidfilename(ba, "IT_2024-03-05_07-08-09_1_2_IT1234567.xml"));
        assertFalse(mod1._isvalidfilename(ba, "ITA_2024-03-05_07-08-09_1_2_IT12345678.xml"));
        assertFalse(mod1._isvalidfilename(ba, "IT_2024-03-05_07-08-09_ _2_IT12345678.xml"));
        assertFalse(mod1._isvalidfilename(ba, "IT_2024-03-05_07-08-09_1'_2_IT12345678.xml"));
        assertFalse(mod1._isvalidfilename(ba, "IT_2024-03-05_07-08-09_1_IT12345678.xml"));
        // With the expected field count set to 3, any three fields pass, but a quote is still
        // refused.
        main._filenameparamcount = 3;
        assertTrue(mod1._isvalidfilename(ba, "a_b_c"));
        assertFalse(mod1._isvalidfilename(ba, "a'_b_c"));
    }

    @Test
    public void timeWindowsOfNamesAndFiles() throws Exception {
        // Both formats are saved here and compared at the end to show the helpers restore them.
        String formats = DateTime.getDateFormat() + DateTime.getTimeFormat();
        // TmpRes + yyyy-MM-dd_HH-mm-ss: expired once the validity has passed
        assertTrue(mod1.isTmpResExpired(ba, "TmpRes" + stamp("yyyy-MM-dd_HH-mm-ss", now - 400000) + ".txt", 300));
        // 400 s is past the 300 s validity, 100 s is not; the upper-case ".TXT" is still
        // recognised.
        assertFalse(mod1.isTmpResExpired(ba, "TmpRes" + stamp("yyyy-MM-dd_HH-mm-ss", now - 100000) + ".TXT", 300));
        // last modified within +-60 s of now: not valid yet
        assertFalse(mod1._recuperovalido(ba, file("new", now).getName(), 60));
        // Modified 120 s ago, outside the 60 s window, so the file counts as valid.
        assertTrue(mod1._recuperovalido(ba, file("old", now - 120000).getName(), 60));
        // archiving: not yet within +-delta of the name's time, then of the file's last change
        String old = "_1_2_IT12345678.xml";
        // Name time 90 s ago is within 120 s, so not valid even though the file changed 600 s ago;
        // at 180 s it becomes valid.
        assertFalse(mod1._isarchiviazionevalida(ba, file("IT_" + stamp("yyyy-MM-dd_HH-mm-ss", now - 90000) + old, now - 600000).getName(), 120));
        assertTrue(mod1._isarchiviazionevalida(ba, file("IT_" + stamp("yyyy-MM-dd_HH-mm-ss", now - 180000) + old, now - 600000).getName(), 120));
        // The name is 600 s old but the file was just modified, so the second window still blocks;
        // a name without time fields is false.
        assertFalse(mod1._isarchiviazionevalida(ba, file("IT_" + stamp("yyyy-MM-dd_HH-mm-ss", now - 600000) + old, now).getName(), 120));
        assertFalse(mod1._isarchiviazionevalida(ba, "IT.xml", 60));
        // the response stays valid until the last sync time plus the seconds
        main._lastsyncmillis = now - 60000;
        // 60 s ago plus 120 s lies 60 s ahead, still valid; 180 s ago plus 120 s ended 60 s ago.
        assertTrue(mod1._rispostavalida(ba, "", 120));
        main._lastsyncmillis = now - 180000;
        assertFalse(mod1._rispostavalida(ba, "", 120));
        assertEquals(formats, DateTime.getDateFormat() + DateTime.getTimeFormat());
    }

    @Test
    public void filesAreMovedAndCleanedUp() throws Exception {
        File target = new File(main._percorsobase, "moved");
        target.mkdirs();
        file("a.xml", now);
        // The move can rename at the same time; the source is gone afterwards.
        assertTrue(mod1._movefile(ba, work.getPath(), "a.xml", target.getPath(), "b.xml"));
        assertTrue(new File(target, "b.xml").isFile() && !new File(work, "a.xml").exists());
        file("c.xml", now);
        // An existing target name makes the move fail and leaves the source in place.
        assertFalse(mod1._movefile(ba, work.getPath(), "c.xml", target.getPath(), "b.xml"));
        assertTrue(new File(work, "c.xml").isFile());

        // Eight days old with a lower-case ".job" is removed; upper-case ".JOB", another extension
        // and a six-day-old file are all kept.
        long weekAgo = now - 8L * 24 * 3600 * 1000;
        file("old.job", weekAgo);
        file("old.JOB", weekAgo);
        file("old.txt", weekAgo);
        file("new.job", now - 6L * 24 * 3600 * 1000);
        mod1.deleteOldJobFiles(ba, work.getPath());
        assertFalse(new File(work, "old.job").exists());
        assertTrue(new File(work, "old.JOB").exists() && new File(work, "old.txt").exists() && new File(work, "new.job").exists());

        file("TmpRes2024-03-05_07-08-09.txt", now);
        file("TmpRes.tmp", now);
        file("TmpRes1.TXT", now);
        // In the exchange folder, only the file named with a full timestamp and ".txt" is removed;
        // "TmpRes.tmp" and "TmpRes1.TXT" stay.
        mod1.deleteTmpResFiles(ba);
        assertFalse(new File(work, "TmpRes2024-03-05_07-08-09.txt").exists());
        assertTrue(new File(work, "TmpRes.tmp").exists() && new File(work, "TmpRes1.TXT").exists());
    }

    @Test
    public void installedPackagesAndTheirFolders() throws Exception {
        // Installed package names are matched case-sensitively; a package not installed yet reads
        // false.
        assertTrue(mod1._bexistprg(ba, "cassandraRisto.ital"));
        assertFalse(mod1._bexistprg(ba, "cassandraristo.ital"));
        assertFalse(mod1._bexistprg(ba, "cashandra.italretail"));
        Host.installPos("C");
        // the product of the primary configuration is set up last, so its folders are the current ones
        main._configprimary = "R";
        // createFolders sets percorsobase to the folder of the primary configuration's package.
        // The loop below shows the FE subfolders exist for both installed packages.
        mod1.createFolders(ba);
        assertTrue(main._percorsobase, main._percorsobase.endsWith("cassandraRisto.ital"));
        main._configprimary = "C";
        mod1.createFolders(ba);
        assertTrue(main._percorsobase, main._percorsobase.endsWith("cashandra.italretail"));
        assertEquals(main._percorsobase + "/FE/DaInviare", main._percorsodainviare);
        for (String p : new String[] {"cassandraRisto.ital", "cashandra.italretail"})
            for (String d : new String[] {"DaInviare", "Backup", "Obsoleti"})
                assertTrue(p + d, new File(main._percorsobase.replace("cashandra.italretail", p), "FE/" + d).isDirectory());
    }

    @Test
    public void sqlFilesStatementsAndTheBackupDatabase() throws Exception {
        main._databasemain = new SQL();
        main._databasemain.Initialize(work.getPath(), "t.db", true);
        // A statement on a missing table returns false instead of throwing.
        assertTrue(mod1.executeNonQuerySafe(ba, "create table t (a int)"));
        assertFalse(mod1.executeNonQuerySafe(ba, "insert into nothing values (1)"));
        java.nio.file.Files.writeString(new File(work, "ok.sql").toPath(), "insert into t values (1)\ninsert into t values (2)\n");
        // One statement per line: the count of statements run is returned and the file is deleted
        // on success.
        assertEquals(2, mod1.executeQueryFile(ba, work.getPath(), "ok.sql"));
        assertFalse(new File(work, "ok.sql").exists());
        java.nio.file.Files.writeString(new File(work, "bad.sql").toPath(), "insert into t values (3)\nbogus\n");
        // A bad line gives -1 and keeps the file, and the insert of 3 before it does not remain in
        // t (checked next).
        assertEquals(-1, mod1.executeQueryFile(ba, work.getPath(), "bad.sql"));
        assertTrue(new File(work, "bad.sql").exists());
        assertEquals("1,2", main._databasemain.ExecQuerySingleResult("select group_concat(a) from t"));
        java.nio.file.Files.writeString(new File(work, "empty.sql").toPath(), "");
        // An empty file runs nothing, returns 0 and is still deleted.
        assertEquals(0, mod1.executeQueryFile(ba, work.getPath(), "empty.sql"));
        assertFalse(new File(work, "empty.sql").exists());

        SQL backup = new SQL();
        backup.Initialize(work.getPath(), "backup.db", true);
        backup.ExecNonQuery("create table OperazioniFE (Chiave integer, NomeFile text)");
        backup.ExecNonQuery("insert into OperazioniFE values (1, 'a')");
        backup.ExecNonQuery("create table ParametriFE (Chiave text, Valore text)");
        backup.ExecNonQuery("insert into ParametriFE values ('ModSaveFE', '4.0')");
        backup.Close();
        // "4.0" in the backup's ParametriFE is read as 4, and the backup database is closed again
        // afterwards; a missing file gives 0.
        assertEquals(4, mod1._recuperometodoinvio(ba, work.getPath(), "backup.db"));
        assertFalse(main._databasebackup.IsInitialized());
        assertEquals(0, mod1._recuperometodoinvio(ba, work.getPath(), "missing.db"));
    }

    @Test
    public void updateDatabaseRunsTheStepsFromAnOldVersion() throws Exception {
        // The database is created for "R", then cut back by hand to what version 2 had.
        mod1._createinviofedatabase(ba, "R");
        SQL db = main._databasemain;
        // the database as version 2 had it: EsitiFE without DaInviare, no rows of the later steps
        db.ExecNonQuery("drop table EsitiFE");
        db.ExecNonQuery("create table EsitiFE (Chiave integer primary key, NomeFile text)");
        db.ExecNonQuery("insert into EsitiFE (NomeFile) values ('a.xml')");
        db.ExecNonQuery("delete from ParametriFE where Chiave in ('InvioImmediatoSistemi','URLagyoLettura','URLBluenext','UsernameBluenext','PasswordBluenext')");
        db.ExecNonQuery("delete from MetodiNorraNo where Chiave = 11");
        db.ExecNonQuery("update Configurazioni set valore = '2' where chiave = 'VersioneDB'");
        // An empty result means success. The version is raised to apprevision, the added DaInviare
        // column is 0 on the old row, and removed rows are back.
        assertEquals("", mod1.updateDatabase(ba, "R"));
        assertEquals(String.valueOf(main._apprevision), db.ExecQuerySingleResult("select valore from Configurazioni where chiave = 'VersioneDB'"));
        assertEquals("0", db.ExecQuerySingleResult("select DaInviare from EsitiFE"));
        assertEquals("Bluenext - Web Service", db.ExecQuerySingleResult("select Valore from MetodiNorraNo where Chiave = 11"));
        assertEquals("1", db.ExecQuerySingleResult("select count(*) from ParametriFE where Chiave = 'InvioImmediatoSistemi'"));
        assertEquals("1", db.ExecQuerySingleResult("select Abilitato from MetodiNorraNo where Chiave = 5"));
    }

    @Test
    public void pingHostRunsThePingOfTheMachine() throws Exception {
        // "Status" answers with a fixed phrase; "Report" keeps the per-reply lines; "Summary"
        // keeps only the totals; an empty host is unreachable.
        assertEquals("Host online", mod1._pinghost(ba, "127.0.0.1", "Status", 10, 2, false));
        String report = mod1._pinghost(ba, "127.0.0.1", "Report", 1, 2, false);
        assertTrue(report, report.contains("bytes from 127.0.0.1") && report.contains("ident="));
        String summary = mod1._pinghost(ba, "127.0.0.1", "Summary", 1, 2, false);
        assertTrue(summary, summary.contains("1 received") && !summary.contains("bytes from"));
        assertEquals("Host unreachable", mod1._pinghost(ba, "", "Status", 1, 2, false));
    }

    @Test
    public void multipartRequestCarriesTheFieldsAndTheFile() throws Exception {
        // One-element arrays let the handler lambda hand back the header and body.
        final String[] type = new String[1];
        final byte[][] body = new byte[1][];
        // Port 0 lets the system pick a free port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload", ex -> {
            type[0] = ex.getRequestHeaders().getFirst("Content-Type");
            body[0] = ex.getRequestBody().readAllBytes();
            // A length of -1 tells HttpServer the response has no body.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        try {
            Map fields = new Map();
            fields.Initialize();
            fields.Put("token", "t1");
            fields.Put("CodAziendaDH", "42");
            file("a.xml", now);
            mod1._filedata fd = new mod1._filedata();
            fd.Initialize();
            fd.Dir = work.getPath();
            fd.FileName = "a.xml";
            fd.KeyName = "file";
            fd.ContentType = "text/xml";
            List files = new List();
            files.Initialize();
            files.Add(fd);
            OkHttpClientWrapper.OkHttpRequest req = mod1.buildMultipartRequest(ba,
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/upload", fields, files);
            assertEquals(200, new OkHttpClientWrapper().ExecuteWait(req).getStatusCode());
        } finally {
            server.stop(0);
        }
        assertTrue(type[0], type[0].startsWith("multipart/form-data; boundary="));
        // The captured body is parsed back with Jakarta Mail's MIME classes to check each part.
        MimeMultipart parts = new MimeMultipart(new ByteArrayDataSource(body[0], type[0]));
        assertEquals(3, parts.getCount());
        String[] names = {"token", "CodAziendaDH", "file"};
        String[] values = {"t1", "42", "a.xml"};
        for (int i = 0; i < 3; i++) {
            MimeBodyPart p = (MimeBodyPart) parts.getBodyPart(i);
            // Fields come first, in insertion order, then the file; the filename attribute is cut
            // off so one comparison fits all three.
            assertEquals("form-data; name=\"" + names[i] + "\"", p.getHeader("Content-Disposition")[0].replaceAll("; filename=.*", ""));
            assertTrue(new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).startsWith(values[i]));
        }
        MimeBodyPart filePart = (MimeBodyPart) parts.getBodyPart(2);
        assertEquals("a.xml", filePart.getFileName());
        assertEquals("text/xml", filePart.getContentType());
    }

    @Test
    public void tsDigitalStatusTakesTheCurrentSdiEntryOrTheCurrentStatus() throws Exception {
        // The SDI entry marked current wins over currentStatus and comes back trimmed and
        // upper-cased.
        assertEquals("CONSEGNATA", mod1.parseTsDigitalStatus(ba, "{\"currentStatus\":{\"name\":\"wait\"},\"status\":{\"SDI\":["
                + "{\"name\":\"a\",\"current\":false},{\"name\":\" consegnata \",\"current\":true},{\"name\":\"z\",\"current\":false}]}}"));
        // With no current SDI entry, currentStatus's name is used, also trimmed and upper-cased.
        assertEquals("SENT", mod1.parseTsDigitalStatus(ba, "{\"currentStatus\":{\"name\":\" sent \"},\"status\":{\"SDI\":[{\"name\":\"a\",\"current\":false}]}}"));
        assertEquals("", mod1.parseTsDigitalStatus(ba, "not json"));
    }

    @Test
    public void lockFlagsAndConfig() throws Exception {
        main._issavelocked = false;
        // Taking the lock is a test-and-set: it succeeds once, then fails until clearMainFlags
        // clears it together with the passive-mode flag.
        assertTrue(mod1._acquirelock(ba));
        assertTrue(main._issavelocked);
        assertFalse(mod1._acquirelock(ba));
        main._isftppassivemode = true;
        mod1.clearMainFlags(ba);
        assertFalse(main._issavelocked || main._isftppassivemode);
        assertTrue(mod1._acquirelock(ba));

        main._configcaricata = true;
        // Without Config.txt the loaded flag goes false but the map is still initialised; with the
        // file, each key=value line becomes an entry.
        mod1._initconfig(ba);
        assertFalse(main._configcaricata);
        assertTrue(main._settingsmap.IsInitialized());
        java.nio.file.Files.writeString(new File(main._percorsobase, "Config.txt").toPath(), "NumCassa=3\nServer=srv\n");
        mod1._initconfig(ba);
        assertTrue(main._configcaricata);
        assertEquals("3", main._settingsmap.Get("NumCassa"));
        assertEquals("srv", main._settingsmap.Get("Server"));
    }
}
