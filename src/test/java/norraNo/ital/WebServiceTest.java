package norraNo.ital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import anywheresoftware.b4a.keywords.Common;

/** Send methods 5 to 11 through mod1.handleXmlFile (as norrano's INVIO calls it) and the Test button. */
public class WebServiceTest extends AppTest {
    /** Named with the time of the export, as the POS app names it: older outcomes are cleaned away. */
    static String NAME;
    static final String XML = "<FatturaElettronica>17</FatturaElettronica>";

    @Before
    public void standIn() throws Exception {
        NAME = "FE" + RequestTest.invoiceName().substring(2).replace("_12_", "_17_");
        WsStandIn.start();
        Host.startMain();
        // sample values for the hidden file-name parts: prefix, suffix and field separator
        main._prefissofile = "FE_";
        main._suffissofile = ".xml";
        main._separatorefile = "_";
        accounts();
    }

    /** Points the seven services' settings at the stand-in, with its account and codes. */
    static void accounts() {
        String[][] accounts = {{"URLItalRetail", "italretail", "UserNameItalRetail", "PWDItalRetail"},
                {"URLagyoOperazioni", "agyo", "IDagyo", "Secretagyo"}, {"URLDigitalHub", "dh", "UserNameDH", "PasswordDH"},
                {"URLIXFE", "ixfe", "UserNameIXFE", "PWDIXFE"}, {"URLSISTEMI", "sistemi", "UserNameSISTEMI", "PWDSISTEMI"},
                {"URLBluenext", "bluenext", "UsernameBluenext", "PasswordBluenext"}, {"URLSEAC", "seac", "UserNameSEAC", "PWDSEAC"}};
        for (String[] a : accounts) {
            set(a[0], WsStandIn.base(a[1]));
            set(a[2], WsStandIn.USER);
            set(a[3], WsStandIn.PASSWORD);
        }
        set("URLagyoAuth", WsStandIn.base("agyo-auth"));
        set("URLSEAC", "http://127.0.0.1/seac/");
        set("PortaSEAC", WsStandIn.port);
        set("InvioImmediatoSistemi", "1");
        for (Map.Entry<String, String> e : WsStandIn.EXTRA.entrySet())
            set(e.getKey(), e.getValue());
    }

    @After
    public void stopStandIn() {
        WsStandIn.stop();
    }

    static String esito(String name, String column) {
        return main._databasemain.ExecQuerySingleResult2("select " + column + " from EsitiFE where NomeFile=?", new String[] {name});
    }

    /** The file arrives from the POS app and norrano's INVIO hands it on with the lock taken. */
    static String send(int method, String name, String content) throws Exception {
        Common.File.WriteString(main._percorsoscambio, name, content);
        return send(method, name);
    }

    /** Sends the sample invoice and checks upload, EsitiFE, the TmpRes text and the file's move to Inviati. */
    static String assertSent(int method, String service) throws Exception {
        assertEquals("", send(method, NAME, XML));
        String stored = new String(Files.readAllBytes(new File(WsStandIn.home, service + "/" + NAME).toPath()), "UTF-8");
        assertTrue(stored, stored.startsWith(XML));
        String id = esito(NAME, "DatiExtra");
        assertTrue(id, id.startsWith(service.toUpperCase() + "-"));
        assertEquals("4", esito(NAME, "StatoOperazione"));
        assertEquals("" + method, esito(NAME, "MetodoInvio"));
        String res = tmpRes(NAME);
        assertTrue(res, res.contains("File inviato con successo") && res.contains(id));
        assertTrue(new File(main._percorsoinviati, NAME).isFile());
        assertFalse(new File(main._percorsodainviare, NAME).exists());
        return esito(NAME, "TestoEsito");
    }

    @Test
    public void italRetail() throws Exception {
        assertSent(5, "italretail");
    }

    @Test
    public void agyoLogsInAtItsAuthService() throws Exception {
        assertSent(6, "agyo");
    }

    @Test
    public void digitalHubSendsItsCompanyCode() throws Exception {
        assertSent(7, "dh");
    }

    @Test
    public void ixfeRenewsAKeptTokenThatIsRefused() throws Exception {
        set("TokenIXFE", "ixfe-stale");
        assertSent(8, "ixfe");
        assertTrue(param("TokenIXFE").startsWith("ixfe-") && !param("TokenIXFE").equals("ixfe-stale"));
    }

    @Test
    public void seacPutsItsPortIntoTheUrl() throws Exception {
        assertSent(9, "seac");
    }

    @Test
    public void sistemiSendsItsGuidsAndTheImmediateFlag() throws Exception {
        set("InvioImmediatoSistemi", "0");
        assertTrue(assertSent(10, "sistemi").contains("Stato: DA CONFERMARE"));
    }

    @Test
    public void bluenext() throws Exception {
        assertSent(11, "bluenext");
    }

    @Test
    public void refusalsAreRecordedAndToldAndTheLockIsFreed() throws Exception {
        // wrong account: not sent, kept in DaInviare for the next try
        set("PWDItalRetail", "wrong");
        String err = send(5, NAME, XML);
        assertEquals("Autenticazione non riuscita: Utente o password non validi.", err);
        assertEquals("2", esito(NAME, "StatoOperazione"));
        assertEquals(err, esito(NAME, "TestoEsito"));
        assertTrue(tmpRes(NAME).contains("Utente o password non validi"));
        assertTrue(new File(main._percorsodainviare, NAME).isFile());
        assertFalse(new File(WsStandIn.home, "italretail/" + NAME).exists());
        // an empty file is refused by the service with its text and goes to Scartati
        String empty = NAME.replace("_17_", "_18_");
        err = send(11, empty, "");
        assertEquals("Invio non riuscito: File vuoto o mancante: la fattura non e' stata accettata.", err);
        assertEquals("2", esito(empty, "StatoOperazione"));
        String res = tmpRes(NAME);
        assertTrue(res, res.contains("la fattura non e'"));
        assertTrue(new File(main._percorsoscartati, empty).isFile());
        // no answer at all: kept in DaInviare, and the POS app is told that it will be tried again
        String silent = NAME.replace("_17_", "_19_");
        set("URLBluenext", "http://127.0.0.1:" + StandIns.freePort());
        assertTrue(send(11, silent, XML).startsWith("InvioWS: "));
        assertTrue(tmpRes(NAME).contains("Il tentativo verr\u00e0 ripetuto"));
        assertTrue(new File(main._percorsodainviare, silent).isFile());
    }

    /**
     * INVIO through norrano while the web service keeps its answer: a CRITAL that comes in meanwhile runs inside
     * the INVIO's wait on the main thread and is answered, the INVIO then ends with its outcome, and later
     * requests are answered.
     */
    @Test
    public void aRequestWhileInvioWaitsForTheServiceIsAnswered() throws Exception {
        Files.writeString(new File(main._rootexportfolder, NAME).toPath(), XML);
        assertTrue(RequestTest.req("INVIO", NAME).startsWith("Errore..._"));
        Files.writeString(new File(main._percorsobase, "Config.txt").toPath(), "NumCassa=1\nServer=s\n");
        accounts();
        String[] crital = new String[1];
        HttpServer slow = HttpServer.create(new InetSocketAddress(StandIns.HOST, 0), 0);
        slow.createContext("/login", ex -> {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL("http://" + StandIns.HOST + ":" + main._portaserver
                        + "/@_@_@CRITAL@_@_@x@_@_@117@_@_@x").openConnection();
                c.setReadTimeout(10000);
                crital[0] = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            } catch (Exception e) {
                crital[0] = e.toString();
                norrano._requestlock.Unlock(); // lets the waiting request go on, so that the test fails and ends
            }
            ex.sendResponseHeaders(401, 0);
            ex.getResponseBody().write("Utente o password non validi.".getBytes(StandardCharsets.UTF_8));
            ex.close();
        });
        slow.start();
        String url = "http://" + StandIns.HOST + ":" + slow.getAddress().getPort();
        set("URLItalRetail", url);
        set("ModSaveFE", 5);
        try {
            assertEquals("", RequestTest.req("INVIO", NAME));
        } finally {
            slow.stop(0);
        }
        String answer = "5@_@_@" + url + "@_@_@" + WsStandIn.USER + "@_@_@" + WsStandIn.PASSWORD;
        assertEquals(answer, crital[0]);
        String res = tmpRes(NAME);
        assertTrue(res, res.contains("Utente o password non validi"));
        assertEquals("2", esito(NAME, "StatoOperazione"));
        assertEquals(answer, RequestTest.req("CRITAL", "x"));
    }

    @Test
    public void connectionTestsLogInAndShowTheOutcome() throws Exception {
        String[] shown = testButton(9);
        assertEquals("Test Web Service SEAC", shown[0]);
        assertEquals("Connessione al Web Service SEAC eseguita correttamente.", shown[1]);
        set("PWDSEAC", "wrong");
        shown = testButton(9);
        assertEquals("Accesso al Web Service SEAC non riuscito: Utente o password non validi.", shown[1]);
    }
}
