/*
 * Drives norrano's HTTP server as the POS app does, through Host, with paths of five
 * "@_@_@"-separated parts: empty, command, file, version and a final field. Each test boots the
 * app and starts main, then checks the reply text and the files, database rows and main flags each
 * command leaves. Most tests also check that the save lock is free once a command ends, so later
 * commands are not refused. upload() builds the multipart body INVIOESITI expects from records
 * written as a B4X object.
 */
package norraNo.ital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.randomaccessfile.RandomAccessFile;

/** norrano's HTTP server: each command sent as the POS app sends it, to the running app. */
public class RequestTest extends AppTest {
    static String req(String command, String file) throws Exception {
        return Host.get("/@_@_@" + command + "@_@_@" + file + "@_@_@117@_@_@x");
    }

    static void start() {
        Host.boot();
        Host.startMain();
    }

    static String read(String dir, String name) throws Exception {
        return Files.readString(new File(dir, name).toPath());
    }

    static String one(String sql, String... args) {
        return main._databasemain.ExecQuerySingleResult2(sql, args);
    }

    @Test
    public void critalAnswersTheMethodAndTheItalRetailAccount() throws Exception {
        start();
        main._databasemain.ExecNonQuery("update ParametriFE set Valore='u1' where Chiave='UserNameItalRetail'");
        main._databasemain.ExecNonQuery("update ParametriFE set Valore='p1' where Chiave='PWDItalRetail'");
        String url = param("URLItalRetail");
        // The reply joins 0, the URL, the user name and the password with the same "@_@_@"
        // separator.
        assertEquals("0@_@_@" + url + "@_@_@u1@_@_@p1", req("CRITAL", "x"));
        // the request freed the request lock: another thread takes it at once
        Thread other = new Thread(norrano._requestlock::Lock);
        other.setDaemon(true);
        other.start();
        other.join(5000);
        assertFalse("the request lock is still held", other.isAlive());
    }

    @Test
    public void settingsRewritesConfigTakesTheLockAndBringsMainForward() throws Exception {
        start();
        // The content "Q_Z" is replaced by "_". SETTINGS also takes the lock, opens configuration,
        // resets the method to 0 and shows pnl_main.
        Files.writeString(new File(main.mostCurrent.getFilesDir(), "Config.txt").toPath(), "Q_Z");
        assertEquals("OK_SETTINGS", req("SETTINGS", "x"));
        assertEquals("_", read(main.mostCurrent.getFilesDir().toString(), "Config.txt"));
        assertTrue(main._inconfigprocedure && main._issavelocked);
        assertEquals(0, main._sendmethodid);
        assertTrue(main.mostCurrent._pnl_main.getVisible());
        // while the settings screen is open
        assertEquals("OK_SETTINGS", req("SETTINGS", "x"));
        // While configuration is open, SQL and INVIO are refused with their own messages.
        assertTrue(req("SQL", "x").startsWith("Servizio occupato, chiudere la schermata di configurazione"));
        assertTrue(req("INVIO", "x").endsWith("Servizio non disponibile. Configurazione in corso."));
        // while another operation holds the lock
        main._inconfigprocedure = false;
        assertTrue(req("SETTINGS", "x").startsWith("Errore: Servizio occupato, impostazioni non disponibili."));
        assertTrue(req("SQL", "x").startsWith("Servizio occupato, riprovare a breve."));
        assertTrue(req("INVIOESITI", "x").startsWith("Servizio occupato, impostazioni non disponibili."));
    }

    /** A name as the POS app writes it: the time of the export, taken as the time of the outcome. */
    static String invoiceName() {
        // "IT_" is 3 characters and the timestamp 19, so tmpRes' substring(3, 22) is exactly the
        // timestamp.
        return "IT_" + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date()) + "_12_A_1234567890.xml";
    }

    @Test
    public void invioSavesTheFileAndAnswersThroughATmpResFile() throws Exception {
        start();
        String name = invoiceName();
        Files.writeString(new File(main._rootexportfolder, name).toPath(), "<x/>");
        // without the POS app's Config.txt the settings cannot be read
        assertTrue(req("INVIO", name).startsWith("Errore..._"));
        assertFalse(main._issavelocked);
        Files.writeString(new File(main._percorsobase, "Config.txt").toPath(), "NumCassa=1\nServer=s\n");
        // an outcome older than the retry delay is removed, a recent one stays
        String recent = "TmpRes" + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date(System.currentTimeMillis() - 30000)) + ".txt";
        Files.writeString(new File(main._percorsoscambio, "TmpRes2020-01-01_10-00-00.txt").toPath(), "old");
        Files.writeString(new File(main._percorsoscambio, recent).toPath(), "new");
        // An empty reply means the outcome is written to a TmpRes file. The file is copied to
        // Backup and DaInviare, removed from the export folder and recorded with state 0.
        assertEquals("", req("INVIO", name));
        assertFalse(new File(main._percorsoscambio, "TmpRes2020-01-01_10-00-00.txt").exists());
        assertTrue(new File(main._percorsoscambio, recent).exists());
        assertFalse(main._issavelocked);
        assertTrue(new File(main._percorsobackup, name).isFile());
        assertTrue(new File(main._percorsodainviare, name).isFile());
        assertFalse(new File(main._rootexportfolder, name).exists());
        assertEquals("0", one("select StatoOperazione from EsitiFE where NomeFile=?", name));
        String tmpRes = tmpRes(name);
        assertTrue(tmpRes, tmpRes.startsWith("1Attenzione..._") && tmpRes.contains("Metodo di invio da configurare"));
        // A file not in the export folder is answered with its name.
        assertTrue(req("INVIO", "no.xml").endsWith("File no.xml non presente nella cartella."));
    }

    @Test
    public void invioAfterAProductSwitchArchivesTheFileAndMovesItOn() throws Exception {
        start();
        main._configprimary = "R";
        String name = invoiceName();
        Files.writeString(new File(main._rootexportfolder, name).toPath(), "<x/>");
        // After the switch the primary configuration is cleared and Config.txt is rewritten as
        // "_".
        assertEquals("", req("INVIO", name));
        assertEquals("", main._configprimary);
        assertEquals("_", read(main.mostCurrent.getFilesDir().toString(), "Config.txt"));
        assertFalse(main._issavelocked);
        assertFalse(new File(main._rootexportfolder, name).exists());
        // ImpostaPerc("") set up the retail product's folders: the file was archived and moved on there
        File retail = new File(main._percorsobase.replace("cassandraRisto.ital", "cashandra.italretail"), "FE");
        assertTrue(new File(retail, "Backup/" + name).isFile());
        assertTrue(new File(retail, "DaInviare/" + name).isFile());
    }

    static String upload(String fileName, List records) throws Exception {
        // The records are written as one B4X object at position 0; with null the file stays empty.
        File dat = File.createTempFile("esiti", ".dat");
        RandomAccessFile raf = new RandomAccessFile();
        raf.Initialize(dat.getParent(), dat.getName(), false);
        if (records != null)
            raf.WriteB4XObject(records, 0);
        raf.Close();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The body is built by hand with boundary "B" and the field name "upfile" that INVIOESITI
        // reads.
        body.write(("--B\r\nContent-Disposition: form-data; name=\"upfile\"; filename=\"" + fileName + "\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(Files.readAllBytes(dat.toPath()));
        body.write("\r\n--B--\r\n".getBytes(StandardCharsets.UTF_8));
        return Host.request(main._portaserver, "/@_@_@INVIOESITI@_@_@x@_@_@117@_@_@x",
                "multipart/form-data; boundary=B", body.toByteArray());
    }

    static Map record(String name, String text) {
        Map m = new Map();
        m.Initialize();
        m.Put("NomeFile", name);
        m.Put("TestoEsito", text);
        m.Put("DataOra", "2024-01-01 10:00:00");
        m.Put("DataOraEsito", "2024-01-02 10:00:00");
        return m;
    }

    static List records(Map... maps) {
        List l = new List();
        l.Initialize();
        for (Map m : maps)
            l.Add(m.getObject());
        return l;
    }

    @Test
    public void invioEsitiStoresTheUploadAndUpdatesOrAddsTheOutcomes() throws Exception {
        start();
        assertEquals("", upload("Esiti.dat", records(record("a.xml", "old"))));
        assertTrue(new File(main._percorsoesiti, "Esiti.dat").isFile());
        // a client that names the file with its folder: the file is still saved in FE/Esiti
        assertEquals("", upload("dir/Esiti.dat", records(record("a.xml", "new"), record("b.xml", "sent"))));
        assertFalse(new File(main._percorsoesiti, "dir").exists());
        assertEquals("new", one("select TestoEsito from EsitiFE where NomeFile=?", "a.xml"));
        assertEquals("sent", one("select TestoEsito from EsitiFE where NomeFile=?", "b.xml"));
        assertEquals("2", one("select count(*) from EsitiFE"));
        assertFalse(main._issavelocked);
        // an empty Esiti.dat
        assertEquals("Err", upload("Esiti.dat", null));
    }

    @Test
    public void sqlRunsTmpSqlAndAnswersTheCountOrTheFailure() throws Exception {
        start();
        String dir = main._percorsoscambio;
        Files.writeString(new File(dir, "Tmp.sql").toPath(),
                "insert into OperazioniFE (DataOra,NomeFile,TipoOperazione,MetodoInvio) values ('d','q1',0,0)\n"
                + "update OperazioniFE set NomeFile='q2' where NomeFile='q1'\n");
        // Two statements give the count 2, and Tmp.sql is deleted after success.
        assertEquals("2 Query eseguite con successo.", req("SQL", "x"));
        assertEquals("1", one("select count(*) from OperazioniFE where NomeFile=?", "q2"));
        assertFalse(new File(dir, "Tmp.sql").exists());
        assertEquals("Il file con i comandi SQL non è stato trovato.", req("SQL", "x"));
        Files.writeString(new File(dir, "Tmp.sql").toPath(), "delete from OperazioniFE\nnot sql\n");
        // The failing file leaves q2 in place, so its delete did not remain, and the file is kept.
        assertEquals("Si sono verificati dei problemi nell'esecuzione del file delle query.", req("SQL", "x"));
        assertEquals("1", one("select count(*) from OperazioniFE where NomeFile=?", "q2"));
        assertFalse(main._issavelocked);
    }

    @Test
    public void malformedRequestsAreRefused() throws Exception {
        start();
        String wrong = "Errore...\nErrore nei parametri di richiamo del servizio.";
        // Refused: only four parts, text before the first separator, and an unknown command. A
        // different version is refused with both versions in the reply.
        assertEquals(wrong, Host.get("/@_@_@CRITAL@_@_@x@_@_@117"));
        assertEquals(wrong, Host.get("/R@_@_@CRITAL@_@_@x@_@_@117@_@_@x"));
        assertEquals(wrong, req("NOPE", "x"));
        assertTrue(Host.get("/@_@_@CRITAL@_@_@x@_@_@99@_@_@x").endsWith("Versione attuale: 1.17 Versione richiesta: 99"));
    }
}
