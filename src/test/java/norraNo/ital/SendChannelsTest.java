/*
 * Runs every invoice send method end to end, and also the settings Test button. Each test writes
 * an electronic invoice into the exchange folder, configures ParametriFE through set and calls the
 * inherited send with a method number. It then checks three things: where the file landed, the
 * EsitiFE row read through outcome, and the text left for the POS app, read through assertTmpRes.
 * The StandIns servers start once per class. Before each test the host and main are rebooted, the
 * mailboxes are emptied, and store 12 and register 3 are fixed, because the renamed file names
 * depend on them.
 */
package norraNo.ital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;


/** Send methods 0-4 through mod1.handleXmlFile (as INVIO calls it) and the Test button, against the stand-ins. */
public class SendChannelsTest extends AppTest {
    /**
     * Expected start of every renamed file: the IT and 01234567890 of invoice's IdTrasmittente,
     * followed by the "_" separator that app sets.
     */
    private static final String SDI = "IT01234567890_";
    /**
     * Static, so it keeps growing across all tests of the class; together with the per-second
     * timestamp it keeps two invoices written in the same second from sharing a name.
     */
    private static int seq;

    @BeforeClass
    public static void servers() throws Exception {
        // Started once for the whole class, because every FTP, FTPS, SMTP and SMTPS test reuses
        // the same ports and mailbox.
        StandIns.start();
    }

    @AfterClass
    public static void stopServers() {
        StandIns.stop();
    }

    @Before
    public void app() throws Exception {
        // sample values for the hidden file-name separator, prefix, suffix and base-36 digits
        main._separatorefile = "_";
        main._prefissofile = "FE";
        main._suffissofile = ".xml";
        main._allowedprefixchars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        // The file-name fields are assigned before booting, so main starts with them already set.
        Host.boot();
        Host.startMain();
        // Each test starts with no received mail, so counts and the index 0 lookups in the mail
        // tests see only their own messages.
        StandIns.mail.purgeEmailFromAllMailboxes();
        // Assigned after startMain, so these are the values in effect when send runs.
        main._numnegozio = 12;
        main._numcassa = 3;
    }

    /** Writes an invoice into the exchange folder, as the POS app does, and returns its name. */
    private static String invoice(String customer, String total) throws Exception {
        // Starts with "FE" and ends with ".xml", the prefix and suffix set in app; the seq part
        // keeps two invoices written in the same second apart.
        String name = "FE_" + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date()) + "_" + (++seq)
                + "_A_0123456789.xml";
        // The customer string is inserted raw inside Anagrafica, so callers pass either a
        // Denominazione element or Nome and Cognome elements; outcome shows how each is recorded.
        Files.writeString(new File(main._percorsoscambio, name).toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<p:FatturaElettronica xmlns:p=\"http://ivaservizi.agenziaentrate.gov.it/docs/xsd/fatture/v1.2\">"
                + "<FatturaElettronicaHeader><DatiTrasmissione><IdTrasmittente><IdPaese>IT</IdPaese>"
                + "<IdCodice>01234567890</IdCodice></IdTrasmittente></DatiTrasmissione><CedentePrestatore>"
                + "<DatiAnagrafici><Anagrafica><Denominazione>Seller</Denominazione></Anagrafica></DatiAnagrafici>"
                + "</CedentePrestatore><CessionarioCommittente><DatiAnagrafici><Anagrafica>" + customer
                + "</Anagrafica></DatiAnagrafici></CessionarioCommittente></FatturaElettronicaHeader>"
                + "<FatturaElettronicaBody><DatiGenerali><DatiGeneraliDocumento><ImportoTotaleDocumento>" + total
                + "</ImportoTotaleDocumento></DatiGeneraliDocumento></DatiGenerali></FatturaElettronicaBody>"
                + "</p:FatturaElettronica>");
        return name;
    }

    /** "StatoOperazione|TestoEsito|CliDes|Totale" of the file's EsitiFE row. */
    private static String outcome(String name) {
        // The columns are joined with "|" in SQL, so one string comparison checks status, text,
        // customer and total at once, for example "4|...|Bar Centrale|122.00".
        return main._databasemain.ExecQuerySingleResult2(
                "select StatoOperazione||'|'||TestoEsito||'|'||CliDes||'|'||Totale from EsitiFE where NomeFile=?",
                new String[] {name});
    }

    /** Reads and removes the message written for the POS app, as the POS app does. */
    private static void assertTmpRes(String name, String start) throws Exception {
        // On success the text starts with "0" and on an error with "1", as the tests below assert.
        String text = tmpRes(name);
        assertTrue(text, text.startsWith(start));
    }

    private static boolean waiting(String name) {
        // A failed send leaves the file in the to-send folder and a successful one does not, so
        // this tells the two apart.
        return new File(main._percorsodainviare, name).exists();
    }

    @Test
    public void pathSaveGivesTheSdiNameAndRecordsCustomerAndTotal() throws Exception {
        // Fresh temporary folder, so the only files in it are the ones this test's sends copy
        // there.
        File dest = Files.createTempDirectory("fe-path").toFile();
        set("PercorsoSalvataggio", dest.getPath());
        set("RinominaUSB", 1);
        String a = invoice("<Denominazione>Bar Centrale</Denominazione>", "122.00");
        send(1, a);
        // store 12, register 3: (12-1)*10+(3-1) = 112 = "34" in base 36; the progressive 1 = "001"
        assertTrue(new File(dest, SDI + "34001.xml").isFile());
        // With RinominaUSB set to 1, only the SDI name is written; the POS name never appears in
        // the destination.
        assertFalse(new File(dest, a).exists());
        assertEquals("4|File copiato correttamente nella cartella di destinazione. Nome modificato in: " + SDI
                + "34001.xml|Bar Centrale|122.00", outcome(a));
        assertTmpRes(a, "0File salvato correttamente.");
        // a forced prefix replaces store and register; Nome and Cognome make the customer
        set("PrefissoProgressivo1", "ZZ");
        String b = invoice("<Nome>Mario</Nome><Cognome>Rossi</Cognome>", "10.50");
        // ProgressivoInvio already reads 1 after the first renamed copy, so this copy gets 002
        // even though its prefix changed.
        send(1, b);
        assertTrue(new File(dest, SDI + "ZZ002.xml").isFile());
        assertTrue(outcome(b), outcome(b).endsWith("|Mario Rossi|10.50"));
        assertEquals("2", param("ProgressivoInvio"));
    }

    @Test
    public void noMethodInBatchRecordsTheInvoiceData() throws Exception {
        String a = invoice("<Denominazione>Bar Centrale</Denominazione>", "7.00");
        // Placed directly in the to-send folder, skipping the exchange step, because handleXmlFile
        // is called on that folder below.
        Files.move(new File(main._percorsoscambio, a).toPath(), new File(main._percorsodainviare, a).toPath());
        main._lastsyncmillis = System.currentTimeMillis();
        set("ModSaveFE", 0);
        main._sendmethodid = 0;
        // handleXmlFile runs with the lock already held, so the lock must be acquired first; the
        // last assertion checks it is released even though nothing was sent.
        assertTrue(mod1._acquirelock(norrano.processBA));
        mod1.handleXmlFile(norrano.processBA, main._percorsodainviare, a, true, false);
        // Status 2 with the configure message, yet the customer and total are still read from the
        // invoice and recorded.
        assertEquals("2|Metodo di invio da configurare. Il file non \u00e8 stato inviato.|Bar Centrale|7.00", outcome(a));
        assertTmpRes(a, "1Attenzione...");
        assertFalse(main._issavelocked);
    }

    @Test
    public void safSaveCopiesIntoThePickedFolderOrReportsTheFailure() throws Exception {
        File dest = Files.createTempDirectory("fe-saf").toFile();
        set("PercorsoSalvataggioSAF", dest.getPath());
        set("RinominaUSBSAF", 1);
        set("PrefissoProgressivo2", "K9");
        String a = invoice("<Denominazione>Bar Centrale</Denominazione>", "5.00");
        send(2, a);
        // Prefix K9 with progressive 001: the counter starts over because this test booted afresh.
        assertTrue(new File(dest, SDI + "K9001.xml").isFile());
        // Neither the POS name nor the SDI name stays waiting after a successful copy.
        assertFalse(waiting(a) || waiting(SDI + "K9001.xml"));
        assertTrue(main._filesaved);
        assertTrue(outcome(a), outcome(a).startsWith("4|File copiato correttamente"));
        assertTmpRes(a, "0File salvato correttamente.");
        set("PercorsoSalvataggioSAF", new File(dest, "gone").getPath());
        set("RinominaUSBSAF", 0);
        String b = invoice("<Denominazione>Bar Centrale</Denominazione>", "5.00");
        send(2, b);
        assertFalse(main._filesaved);
        assertTrue(waiting(b));
        assertTrue(outcome(b), outcome(b).startsWith("2|Impossibile copiare il file"));
        assertTmpRes(b, "1Errore...");
    }

    /**
     * Files go into the "fatture" subfolder of the FTP home; each test creates it before
     * uploading.
     */
    private static void ftp(int port, String ssl, String passive, String password) {
        set("IndirizzoFTP", StandIns.HOST);
        set("PortaInvioFTP", port);
        set("UtenteFTP", StandIns.FTP_USER);
        set("PasswordFTP", password);
        set("PrefissoFTP", "fatture");
        set("FTPSSL", ssl);
        set("MetodoInvioFTP", passive);
    }

    @Test
    public void ftpUploadsInEachModeAndKeepsTheFileWhenTheLoginFails() throws Exception {
        File folder = new File(StandIns.ftpHome, "fatture");
        folder.mkdirs();
        // Each row is a port, the FTPSSL value and the MetodoInvioFTP value: plain FTP with 0 and
        // 0, implicit FTPS with 1 and 1, explicit FTPS with 2 and 1.
        Object[][] modes = {{StandIns.ftpPort, "0", "0"}, {StandIns.ftpsImplicitPort, "1", "1"},
                {StandIns.ftpsExplicitPort, "2", "1"}};
        for (Object[] mode : modes) {
            ftp((Integer) mode[0], (String) mode[1], (String) mode[2], StandIns.FTP_PASSWORD);
            String a = invoice("<Denominazione>Bar Centrale</Denominazione>", "9.90");
            send(3, a);
            // Without RinominaFTP the file is uploaded under its own POS name.
            assertTrue("FTPSSL " + mode[1], new File(folder, a).isFile());
            assertFalse(waiting(a));
            assertTrue(outcome(a), outcome(a).startsWith("4|File inviato correttamente al server FTP.|Bar Centrale"));
            assertTmpRes(a, "0File inviato correttamente al server FTP.");
        }
        set("RinominaFTP", 1);
        set("PrefissoProgressivo3", "AB");
        String r = invoice("<Denominazione>Bar Centrale</Denominazione>", "9.90");
        send(3, r);
        // The three plain uploads above did not advance the progressive, so the first renamed
        // upload is AB001.
        assertTrue(new File(folder, SDI + "AB001.xml").isFile());
        assertTmpRes(r, "0File inviato correttamente al server FTP. Nome modificato in: " + SDI + "AB001.xml");
        set("RinominaFTP", 0);
        // A wrong password on the plain port makes the login fail, and the file must stay waiting.
        ftp(StandIns.ftpPort, "0", "1", "wrong");
        String b = invoice("<Denominazione>Bar Centrale</Denominazione>", "9.90");
        send(3, b);
        assertTrue(waiting(b));
        assertTrue(outcome(b), outcome(b).startsWith("2|Invio al server FTP non riuscito: Login failed"));
        assertTmpRes(b, "1Errore...");
    }

    @Test
    public void aBadPrefixBeforeTheUploadIsReportedAndUnlocks() throws Exception {
        // SbloccaElaborazioneMSG alone writes this message: renaming without prefix and with store 0
        set("RinominaFTP", 1);
        main._numnegozio = 0;
        String a = invoice("<Denominazione>Bar Centrale</Denominazione>", "1.00");
        send(3, a);
        // The failure happens before any connection, so only the message for the POS app is
        // checked.
        assertTmpRes(a, "1Errore..._0Prefisso progressivo");
    }

    /**
     * Two recipients are set, DestinatarioMail1 and DestinatarioMail3, which is why each send
     * yields two messages; DescrizioneMail ends the subject.
     */
    private static void mail(int port, String ssl, String password) {
        set("ServerMail", StandIns.HOST);
        set("PortaServerMail", port);
        set("UtenteMail", StandIns.MAIL_USER);
        set("PasswordMail", password);
        set("DescrizioneMail", "Negozio 12");
        set("DestinatarioMail1", "ufficio@localhost");
        set("DestinatarioMail3", "studio@localhost");
        set("MailSSL", ssl);
    }

    @Test
    public void mailSendsTheInvoiceAsAttachmentOverSmtpAndSmtps() throws Exception {
        // Ports are kept as strings so both columns fit one String array; they are parsed back
        // when passed to mail.
        String[][] modes = {{"" + StandIns.smtpPort, "0"}, {"" + StandIns.smtpsPort, "1"}};
        for (String[] mode : modes) {
            // Emptied on every pass, so the count of 2 covers only this pass's send.
            StandIns.mail.purgeEmailFromAllMailboxes();
            mail(Integer.parseInt(mode[0]), mode[1], StandIns.MAIL_PASSWORD);
            String a = invoice("<Denominazione>Bar Centrale</Denominazione>", "3.30");
            // Read before sending so the attachment can be compared byte for byte with what was
            // written.
            String xml = Files.readString(new File(main._percorsoscambio, a).toPath());
            send(4, a);
            MimeMessage[] got = StandIns.mail.getReceivedMessages();
            // One message per configured recipient.
            assertEquals("MailSSL " + mode[1], 2, got.length);
            assertEquals("Fattura elettronica " + a + " Negozio 12", got[0].getSubject());
            MimeMultipart parts = (MimeMultipart) got[0].getContent();
            // Body part 1 is the attachment, named exactly as the invoice file.
            assertEquals(a, parts.getBodyPart(1).getFileName());
            assertEquals(xml, new String(parts.getBodyPart(1).getInputStream().readAllBytes(), "UTF-8"));
            assertFalse(waiting(a));
            assertTrue(outcome(a), outcome(a).startsWith("4|File inviato correttamente via mail.|Bar Centrale|3.30"));
            assertTmpRes(a, "0File inviato correttamente via mail.");
        }
        // Wrong password on plain SMTP: the send fails and the file stays waiting.
        mail(StandIns.smtpPort, "0", "wrong");
        String b = invoice("<Denominazione>Bar Centrale</Denominazione>", "3.30");
        send(4, b);
        assertTrue(waiting(b));
        assertTrue(outcome(b), outcome(b).startsWith("2|Invio mail non riuscito"));
        assertTmpRes(b, "1Errore...");
    }

    @Test
    public void testButtonReportsFtpAndMailConnections() throws Exception {
        new File(StandIns.ftpHome, "fatture").mkdirs();
        ftp(StandIns.ftpPort, "0", "1", StandIns.FTP_PASSWORD);
        // testButton returns the dialog title at index 0 and the message at index 1.
        String[] ok = testButton(3);
        assertEquals("Test FTP", ok[0]);
        assertEquals("Connessione al server FTP riuscita.", ok[1]);
        ftp(StandIns.ftpPort, "0", "1", "wrong");
        String[] ko = testButton(3);
        assertTrue(ko[1], ko[1].startsWith("Connessione al server FTP non riuscita: Login failed: 530"));
        mail(StandIns.smtpPort, "0", StandIns.MAIL_PASSWORD);
        assertEquals("Mail di test inviata correttamente.", testButton(4)[1]);
        // Index 0 is the test mail, because app emptied the mailboxes and no send preceded it.
        assertEquals("Mail di test", StandIns.mail.getReceivedMessages()[0].getSubject());
        // No server listens on a free port, so the test mail cannot be sent.
        mail(StandIns.freePort(), "0", StandIns.MAIL_PASSWORD);
        String[] none = testButton(4);
        assertEquals("Test Mail", none[0]);
        assertTrue(none[1], none[1].startsWith("Invio della mail di test non riuscito: "));
    }
}
